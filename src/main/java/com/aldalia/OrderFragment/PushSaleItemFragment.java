/*
 * Shows the selected party's push-sale items: product codes from tbl_Focus_NearExp_Dump, each
 * joined to product master, company, rate and cart data, in a RecyclerView whose rows can be saved
 * to tbl_Cart. When the tab becomes visible, calltoLoadPushData checks the party's last sync date
 * and either asks whether to sync or loads at once. SyncPushSale refreshes the local dump table
 * from a web service and then always starts PsuhItemsData, which rebuilds the lists off the UI
 * thread. Three per-type buckets are filled in the background and merged into productMasterSearch
 * on the UI thread, while productMasterSearchP holds name-search results. The flag field records
 * which of those two lists the adapter shows, and saveToCart reads positions from that same list.
 */
package com.aldalia.OrderFragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.MargApp;
import com.aldalia.Order.CartDetailInterface;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.activity.R;
import com.aldalia.adapter.PushSaleItemAdapterNew;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the CartDetailInterface callback for PushSaleItemAdapterNew, which is built with this
 * fragment as its listener; only saveToCart does work, the other callbacks are empty.
 */
public class PushSaleItemFragment extends Fragment implements CartDetailInterface {

    public RecyclerView listItems;
    ProgressBar pBarSearchProductOne;
    LinearLayout ll_progress;
    DataBase db;
    private LinearLayout layoutNoResult;
    /**
     * Scratch values for the stock-type-1 calculation in proFromProductMaster, overwritten for
     * every product read.
     */
    int minValue;
    int retrievalStock;

    /**
     * Per-type buckets filled by proFromProductMaster: arrayType2 takes dump type "1", arrayType1
     * takes type "2", and arrayType3 takes any other type.
     */
    ArrayList<ProductMaster> arrayType2 = new ArrayList<>();
    ArrayList<ProductMaster> arrayType1 = new ArrayList<>();
    ArrayList<ProductMaster> arrayType3 = new ArrayList<>();
    /**
     * productMasterSearch is the full merged list; productMasterSearchP holds copies of items
     * whose names match a search prefix.
     */
    ArrayList<ProductMaster> productMasterSearch = new ArrayList<>();
    ArrayList<ProductMaster> productMasterSearchP = new ArrayList<>();

    /**
     * Account status string from preferences; its second character picks the rate column in
     * proFromProductMaster.
     */
    String AcStatus="";
    /**
     * 1 when the adapter shows productMasterSearch, 2 when it shows productMasterSearchP;
     * saveToCart indexes the matching list by the adapter position.
     */
    int flag = 0;
    /**
     * Holds [company name, company type] for the product being built; replaced on each call to
     * getCompany.
     */
    ArrayList<String> company1 = new ArrayList<>();
    private PushSaleItemAdapterNew pushSaleItemAdapterNew = null;
    private SyncPushSale syncPushSale = null;
    private PsuhItemsData pushItemsData = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the fragment opens and resizes the window when the
        // keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.push_sale_fragment, container, false);
        initAll(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every time this page becomes visible the save button is shown and the whole load flow
        // runs again, so the sync prompt can appear on each visit.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            OrderViaProductActivity.btnSaveRecord.setVisibility(View.VISIBLE);
                calltoLoadPushData();
        }
    }

    private void initAll(View view) {
        db = new DataBase(getContext());
        pBarSearchProductOne = (ProgressBar) view.findViewById(R.id.pBarSearchProductOne);
        ll_progress = view.findViewById(R.id.ll_progress);
        layoutNoResult = (LinearLayout) view.findViewById(R.id.layoutNoResult);
        listItems = (RecyclerView) view.findViewById(R.id.listItems);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        listItems.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listItems.setLayoutManager(layoutManager);
        // Read once here; if the stored value is shorter than two characters, the rate lookup
        // falls back to the plain Rate column.
        AcStatus = MargApp.getPreferences("ACStatus","");
        listItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still handle the touch, so scrolling works
                // while the keyboard is dismissed.
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    /**
     * Wraps a value in single quotes and doubles any single quote inside it, so it can be placed
     * straight into the SQL text built here; for example it's becomes 'it''s'. A null value is
     * turned into the text null and quoted like any other string.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Chooses between a server sync and a local load using the party's stored PushSaleSyncDate: no
     * date leads to a sync prompt, a date for which Utils.CompareTwoDates returns "2" leads to a
     * prompt that shows the date, and any other date loads local data with no prompt.
     */
    private void calltoLoadPushData() {
        String pushSaleSyncDate = "";
        try {
            db.open();
            // If several party rows match, the loop keeps the last one's date; no row, or any
            // error while reading, leaves the date empty, which counts as never synced.
            Cursor cursorPushSale = db.getAll("SELECT PushSaleSyncDate FROM tbl_PartyMaster where code = " + sqlText(PartySelectionForNewOrderActivity.code) + " AND CompID =" + sqlText(MargApp.getPreferences("COMP_ID", "")));
            if (cursorPushSale.moveToFirst()) {
                do {
                    pushSaleSyncDate = cursorPushSale.getString(0);
                } while (cursorPushSale.moveToNext());
            }
            cursorPushSale.close();
            db.close();
        } catch (Exception e) {
            pushSaleSyncDate = "";
        }
        try {
            // An empty date is also what SyncPushSale leaves in place when the server returns no
            // items, so the prompt keeps coming back until a sync brings at least one item.
            if (pushSaleSyncDate.equalsIgnoreCase("")) {
                /* Push Sale Items Sync*/
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Push Sale Items")
                        .setContentText("Sync Push Sale Item?")
                        .setCancelText("No")
                        .setConfirmText("Yes,Sync")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Choosing No skips the server and lists whatever the local dump
                                // table already holds.
                                sDialog.cancel();
                                ll_progress.setVisibility(View.VISIBLE);
                                pushItemsData = new PsuhItemsData();
                                // Passing an empty search string makes PsuhItemsData query by
                                // product code alone, with no name filter.
                                pushItemsData.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                // The sync runs only with a connection; without one the error is
                                // shown and nothing is loaded.
                                if (Utils.haveInternet(getContext())) {
                                    syncPushSale = new SyncPushSale();
                                    // SyncPushSale shows the progress layout itself in
                                    // onPreExecute, and its onPostExecute starts the local load.
                                    syncPushSale.execute();
                                    if (!Utils.isStableConnection(getContext())) {
                                        Toast.makeText(getActivity(), "Your internet connection is slow, request might take some time", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Utils.messageError(getActivity(), "Oops", "No Iternet Connectivity");
                                }
                            }
                        }).show();
            } else {
                // Only the result "2" from Utils.CompareTwoDates triggers this second prompt;
                // every other result goes straight to the local load below.
                if (Utils.CompareTwoDates(pushSaleSyncDate).equalsIgnoreCase("2")) {
                    /* Push Sale Items Sync*/
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Push Sale Items")
                            .setContentText("You have push sale items sync on " + pushSaleSyncDate + " Do you want to sync ?")
                            .setCancelText("No")
                            .setConfirmText("Yes,Sync")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    ll_progress.setVisibility(View.VISIBLE);
                                    pushItemsData = new PsuhItemsData();
                                    pushItemsData.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    if (Utils.haveInternet(getContext())) {
                                        ll_progress.setVisibility(View.VISIBLE);
                                        syncPushSale = new SyncPushSale();
                                        syncPushSale.execute();
                                        if (!Utils.isStableConnection(getContext())) {
                                            Toast.makeText(getActivity(), "Your internet connection is slow, request might take some time", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Utils.messageError(getActivity(), "Oops", "No Iternet Connectivity");
                                    }
                                }
                            }).show();
                } else {
                    // The stored sync is taken as current, so the list is rebuilt from local
                    // tables without asking.
                    ll_progress.setVisibility(View.VISIBLE);
                    pushItemsData = new PsuhItemsData();
                    pushItemsData.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Downloads push-sale items for the selected party, replaces that party's rows in
     * tbl_Focus_NearExp_Dump and records the sync date; whatever the outcome, it then starts a
     * local reload.
     */
    class SyncPushSale extends AsyncTask<String, Integer, CombineDataSet> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {
            CombineDataSet combineDataSet = null;
            try {
                String compID = "";
                try {
                    db.open();
                    // The company ID sent to the server is the CompanyID of the last matching
                    // tbl_UserMaster row; if no row matches, an empty string is sent.
                    Cursor cursorCompID = db.getAll("SELECT CompanyID FROM tbl_UserMaster WHERE CompanyID =" + sqlText(MargApp.getPreferences("COMP_ID", "")));
                    if (cursorCompID.moveToFirst()) {
                        do {
                            compID = cursorCompID.getString(0);
                        } while (cursorCompID.moveToNext());
                    }
                    cursorCompID.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // "#" in the party code is swapped for "_" in the value sent to the server, but
                // local rows are still stored under the unchanged code.
                combineDataSet = WebServices.pushSaleSync(compID, PartySelectionForNewOrderActivity.code.replaceAll("#", "_"));
                // Rows change only when the status equals "Sucess", compared without regard to
                // case; any other status, or a null result, leaves local data as it is.
                if (combineDataSet != null && combineDataSet.getStatus().equalsIgnoreCase("Sucess")) {
                    try {
                        JSONObject jObj = combineDataSet.getJosnObj();
                        db.open();
                        JSONArray NearExpiryDumpItem = jObj.getJSONArray("NearExpiryDumpItem");
                        int i;
                        JSONObject currData;
                        ContentValues contentValues;
                        // Old rows are deleted and the sync date stamped only when the server
                        // sends at least one item; an empty array keeps the previous rows and the
                        // previous date.
                        if (NearExpiryDumpItem.length() > 0) {
                            try {
                                db.deleteMultiple("tbl_Focus_NearExp_Dump", "codep", sqlText(PartySelectionForNewOrderActivity.code), true);
                                ContentValues values1 = new ContentValues();
                                values1.put("PushSaleSyncDate", Utils.CurrentDate().toString());
                                db.update("tbl_PartyMaster", values1, "code", sqlText(PartySelectionForNewOrderActivity.code), "sd", true);
                            } catch (Exception e) {
                            }
                        }
                        // Each server item becomes one row tied to the current party and company;
                        // spaces are stripped from the product code so it matches the code column
                        // of tbl_ProductMaster.
                        for (i = 0; i < NearExpiryDumpItem.length(); i++) {
                            currData = NearExpiryDumpItem.getJSONObject(i);
                            contentValues = new ContentValues();
                            contentValues.put("code", Utils.repNull(currData.getString("code").replaceAll(" ", "").trim()));
                            contentValues.put("codep", PartySelectionForNewOrderActivity.code);
                            contentValues.put("Dt", Utils.repNull(currData.getString("Dt")));
                            contentValues.put("type", Utils.repNull(currData.getString("Type")));
                            contentValues.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                            db.insert("tbl_Focus_NearExp_Dump", contentValues);
                        }
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
            return combineDataSet;

        }

        @Override
        protected void onPostExecute(CombineDataSet combineDataSet) {
            super.onPostExecute(combineDataSet);
            // The reload runs even after a failed or empty sync, so the list always shows the
            // current local data.
            ll_progress.setVisibility(View.GONE);
            pushItemsData = new PsuhItemsData();
            pushItemsData.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "");
        }
    }

    /**
     * Required by CartDetailInterface; no action is taken here.
     */
    @Override
    public void openWindow(LinearLayout viewLayout){
    }

    @Override
    public void itemClickedPosition(int pos){
    }

    @Override
    public void updateCart(int position) {

    }

    /**
     * Saves the item at the adapter position into tbl_Cart for the current company and party. The
     * list read depends on flag: with flag 2 the position refers to the filtered search list. An
     * existing cart row for the same company, party and product is updated and stamped with
     * updatedAt; otherwise a new row is inserted with createdAt. Any error is shown as a toast and
     * the database is closed in finally either way.
     */
    @Override
    public void saveToCart(int position) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("compId", MargApp.getPreferences("COMP_ID", ""));
            contentValues.put("salesmanId", MargApp.getPreferences("SALESMANID", ""));
            contentValues.put("partyCode", OrderViaProductActivity.pCode);
            contentValues.put("partyArea", OrderViaProductActivity.pArea);
            contentValues.put("PartyAreaName", OrderViaProductActivity.pAreaName);
            if (flag == 1) {
                contentValues.put("productCode", productMasterSearch.get(position).getCode());
                contentValues.put("productName", productMasterSearch.get(position).getName());
                contentValues.put("rate", productMasterSearch.get(position).getRate());
                contentValues.put("mrp", productMasterSearch.get(position).getMrp());
                contentValues.put("free", productMasterSearch.get(position).getFree());
                contentValues.put("qty", productMasterSearch.get(position).getQty());
                contentValues.put("tax", productMasterSearch.get(position).getTaxCGST());
                contentValues.put("disc", productMasterSearch.get(position).getPro_discount());
                contentValues.put("stock", productMasterSearch.get(position).getStock());
                contentValues.put("compName", productMasterSearch.get(position).getCompany());
                contentValues.put("ConvertBy", productMasterSearch.get(position).getConvertBy());
                contentValues.put("Deal", productMasterSearch.get(position).getDeal());
                contentValues.put("FreeMultiUnit", productMasterSearch.get(position).getFreeDisplay());
                contentValues.put("ImageURL", productMasterSearch.get(position).getImageURL());
                contentValues.put("Unit", productMasterSearch.get(position).getUnit());
            } else {
                contentValues.put("productCode", productMasterSearchP.get(position).getCode());
                contentValues.put("productName", productMasterSearchP.get(position).getName());
                contentValues.put("rate", productMasterSearchP.get(position).getRate());
                contentValues.put("mrp", productMasterSearchP.get(position).getMrp());
                contentValues.put("free", productMasterSearchP.get(position).getFree());
                contentValues.put("qty", productMasterSearchP.get(position).getQty());
                contentValues.put("tax", productMasterSearchP.get(position).getTaxCGST());
                contentValues.put("disc", productMasterSearchP.get(position).getPro_discount());
                contentValues.put("stock", productMasterSearchP.get(position).getStock());
                contentValues.put("compName", productMasterSearchP.get(position).getCompany());
                contentValues.put("ConvertBy", productMasterSearchP.get(position).getConvertBy());
                contentValues.put("Deal", productMasterSearchP.get(position).getDeal());
                contentValues.put("FreeMultiUnit", productMasterSearchP.get(position).getFreeDisplay());
                contentValues.put("ImageURL", productMasterSearchP.get(position).getImageURL());
                contentValues.put("Unit", productMasterSearchP.get(position).getUnit());
            }
            // Each save writes status "0", including when an existing cart row is overwritten.
            contentValues.put("status", "0");
            db.open();
            // The same timestamp feeds updatedAt on an update or createdAt on an insert, never
            // both.
            long updatedAt = System.currentTimeMillis();
            Cursor cursorIfExistQty;
            if (flag == 1) {
                cursorIfExistQty = db.getAll("Select _id from tbl_Cart where compId=" + sqlText(MargApp.getPreferences("COMP_ID", "")) + " AND partyCode=" + sqlText(OrderViaProductActivity.pCode) + " AND productCode=" + sqlText(productMasterSearch.get(position).getCode()));
            } else {
                cursorIfExistQty = db.getAll("Select _id from tbl_Cart where compId=" + sqlText(MargApp.getPreferences("COMP_ID", "")) + " AND partyCode=" + sqlText(OrderViaProductActivity.pCode) + " AND productCode=" + sqlText(productMasterSearchP.get(position).getCode()));
            }
            // Only the count matters here; the _id values themselves are not read.
            if (cursorIfExistQty.getCount() > 0) {
                contentValues.put("updatedAt", updatedAt);
                if (flag == 1) {
                    db.updateOnThreeConditions("tbl_Cart", contentValues, "compId", sqlText(MargApp.getPreferences("COMP_ID", "")), "partyCode", sqlText(OrderViaProductActivity.pCode), "productCode", sqlText(productMasterSearch.get(position).getCode()), "v", true);
                } else {
                    db.updateOnThreeConditions("tbl_Cart", contentValues, "compId", sqlText(MargApp.getPreferences("COMP_ID", "")), "partyCode", sqlText(OrderViaProductActivity.pCode), "productCode", sqlText(productMasterSearchP.get(position).getCode()), "v", true);
                }
            } else {
                contentValues.put("createdAt", updatedAt);
                db.insert("tbl_Cart", contentValues);
            }
            cursorIfExistQty.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            try {
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds one ProductMaster for a dump-table code and appends it to the bucket for its dump
     * type. name is the search text plus "%", fnd is the dump type and dt is the dump date, or ""
     * for type 1. Nothing is added when the product code is not found, and any exception drops the
     * item without stopping the caller's loop.
     */
    private void proFromProductMaster(String name, String code, String fnd, String dt) {
        try {

            String rateColumn = "Rate";
            try {

                // The second character of AcStatus selects the price column: B, C or D choose
                // RateB, RateC or RateD, anything else keeps Rate. For example "AB" selects RateB.
                if (AcStatus.substring(1, 2).equalsIgnoreCase("B")) {
                    rateColumn = "RateB";
                } else if (AcStatus.substring(1, 2).equalsIgnoreCase("C")) {
                    rateColumn = "RateC";
                } else if (AcStatus.substring(1, 2).equalsIgnoreCase("D")) {
                    rateColumn = "RateD";
                }
            } catch (Exception ex) {

            }
            Cursor cursor;
            // name is always at least "%", so a length above 1 means real search text was given;
            // "ab" becomes "ab%" and also filters by name prefix through LIKE, while an empty
            // search gives "%" and matches on code alone.
            if (name.length() > 1)
                cursor = db.getSingle("SELECT rid,gcode,catcode,code,name,stock,remark,MRP,curbatch,exp,Rate,Deal,Free,PRate,Minimum," +
                        "SColour,NRStock,DumpStock,Unit,ImageURL," + rateColumn + ",TaxPercentage, convertBy FROM tbl_ProductMaster where code = " + sqlText(code) + " AND name LIKE " + sqlText(name) + " AND CompID =" + sqlText(MargApp.getPreferences("COMP_ID", "")) + " ORDER BY name COLLATE NOCASE ASC");
            else
                cursor = db.getSingle("SELECT rid,gcode,catcode,code,name,stock,remark,MRP,curbatch,exp,Rate,Deal,Free,PRate,Minimum," +
                        "SColour,NRStock,DumpStock,Unit,ImageURL," + rateColumn + ",TaxPercentage, convertBy FROM tbl_ProductMaster where code = " + sqlText(code) + " AND CompID =" + sqlText(MargApp.getPreferences("COMP_ID", "")) + " ORDER BY name COLLATE NOCASE ASC");


            if (cursor.moveToFirst()) {
                ProductMaster p = new ProductMaster();
                // Column 1 (gcode) is the company code used for both company lookups below.
                String compcode = cursor.getString(1);
                try {
                    // First sets the company from a tbl_Stype row with sgcode 'ZZZZZZ'; the name
                    // from getCompany a few steps later replaces it.
                    Cursor cursorComp = db.getSingle("SELECT name FROM tbl_Stype where sgcode='ZZZZZZ' AND scode=" + sqlText(compcode) + " AND CompID =" + sqlText(MargApp.getPreferences("COMP_ID", "")));
                    if (cursorComp.moveToFirst()) {
                        do {
                            p.setCompany(cursorComp.getString(0));
                        } while (cursorComp.moveToNext());
                    }
                    cursorComp.close();
                } catch (Exception e) {

                }
                p.setRid(cursor.getString(0));
                p.setGcode(cursor.getString(1));
                p.setCatcode(cursor.getString(2));
                p.setCode(cursor.getString(3));
                p.setName(cursor.getString(4));
                String stockValue = cursor.getString(5);
                // The stock is kept as a whole number by dropping everything after the first dot,
                // so "12.50" becomes "12".
                String[] splitStr = stockValue.split("\\.");

                // For stock type 1 the minimum level is held back from the shown stock
                if (OrderViaProductActivity.stockType.equalsIgnoreCase("1")){
                    // Column 14 is Minimum, truncated the same way; for example stock "10.0" with
                    // minimum "15.0" gives 10 - 15 = -5, clamped to 0 below.
                    minValue =  Integer.parseInt(String.valueOf(cursor.getString(14)).split("\\.")[0]);
                    retrievalStock = Integer.valueOf(splitStr[0]) - minValue;
                    if(retrievalStock<0){
                        retrievalStock =0;
                    }
                    p.setStock(String.valueOf(retrievalStock));
                }else {
                    p.setStock(splitStr[0]);
                }

                p.setRemark(cursor.getString(6));
                company1.clear();
                company1 = getCompany(cursor.getString(1));
                if (company1.isEmpty()) {
                    cursor.close();
                }
                p.setCompany(company1.get(0));

                try {

                    // The company type A, B or C picks entry 0, 1 or 2 of
                    // OrderViaProductActivity.MiscSplit as the discount; any other type keeps "0".
                    String discount = "0";
                    if (company1.get(1).equalsIgnoreCase("A")) {
                        discount = OrderViaProductActivity.MiscSplit.get(0);
                    }

                    if (company1.get(1).equalsIgnoreCase("B")) {
                        discount = OrderViaProductActivity.MiscSplit.get(1);
                    }

                    if (company1.get(1).equalsIgnoreCase("C")) {
                        discount = OrderViaProductActivity.MiscSplit.get(2);
                    }

                    // A blank or "0" discount is stored as "0"; any failure in this block, such as
                    // a missing type or a short MiscSplit, also falls back to "0".
                    if (discount.replaceAll(" ", "").equalsIgnoreCase("") || discount.equalsIgnoreCase("0")) {
                        p.setPro_discount("0");
                    } else {
                        p.setPro_discount(discount);
                    }

                } catch (Exception ex) {

                    p.setPro_discount("0");
                }
                p.setMrp(cursor.getString(7));
                p.setCurbatch(cursor.getString(8));
                p.setExp(cursor.getString(9));
                p.setDeal(cursor.getString(11));
                p.setFreeDisplay(cursor.getString(12));
                p.setpRate(cursor.getString(13));
                p.setSColour(cursor.getString(15));
                p.setNRStock(cursor.getString(16));
                p.setDumpStock(cursor.getString(17));
                p.setUnit(cursor.getString(18));
                // The image URL is built from the company ID and the ImageURL column value, joined
                // by "_".
                p.setImageURL("http://media.example/items/item_".concat(MargApp.getPreferences("COMP_ID", "")).concat("_").concat(cursor.getString(19)));
                // Column 20 is whichever rate column was chosen from AcStatus, so the shown rate
                // follows the party's price level.
                p.setRate(cursor.getString(20));
                p.setTaxPercentage(cursor.getString(21));
                p.setConvertBy(cursor.getString(22));
                p.setFNDType(fnd);
                if (!dt.equalsIgnoreCase("")) {
                    // Dump type 2 rows carry a date, which is converted by
                    // Utils.dyasBtweenTwoDates before it is stored; rows without a date get an
                    // empty Dt.
                    p.setDt(Utils.dyasBtweenTwoDates(dt));
                } else {
                    p.setDt("");
                }

                try {
                    // Pre-fills quantity and free from an existing cart row for this party, so
                    // items already in the cart show their saved values.
                    Cursor cursor1 = db.getAll("Select qty,free from tbl_Cart where compId=" + sqlText(MargApp.getPreferences("COMP_ID", "")) + " AND partyCode=" + sqlText(OrderViaProductActivity.pCode) + " AND productCode=" + sqlText(cursor.getString(3)));
                    if (cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        p.setQty(cursor1.getString(0));
                        // A free value of "" or "0" is shown as blank.
                        if (cursor1.getString(1).equalsIgnoreCase("") || cursor1.getString(1).equalsIgnoreCase("0")) {
                            p.setFree("");
                        } else {
                            p.setFree(cursor1.getString(1));
                        }
                    }
                    cursor1.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Dump type "1" goes to arrayType2 and type "2" to arrayType1, so the bucket names
                // do not match the type numbers.
                if (fnd.equalsIgnoreCase("1")) {
                    arrayType2.add(p);
                } else if (fnd.equalsIgnoreCase("2")) {
                    arrayType1.add(p);
                } else {
                    arrayType3.add(p);
                }
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns [name, Type] from the first tbl_Stype row with this scode in the current company, an
     * empty list when there is no such row, or ["", ""] when the query fails.
     */
    private ArrayList<String> getCompany(String scode) {
        ArrayList<String> CompanyName = new ArrayList<>();
        CompanyName.clear();
        try {
            Cursor cursorCompanyName = db.getAll("Select name,Type from tbl_Stype where scode=" + sqlText(scode) + " AND CompID=" + sqlText(MargApp.getPreferences("COMP_ID", "")));
            if (cursorCompanyName.getCount() > 0) {
                cursorCompanyName.moveToFirst();
                CompanyName.add(0, cursorCompanyName.getString(0));
                CompanyName.add(1, cursorCompanyName.getString(1));
            }
            cursorCompanyName.close();
        } catch (Exception e) {
            CompanyName.add(0, "");
            CompanyName.add(1, "");
        }
        return CompanyName;
    }

    /**
     * Rebuilds the displayed list from local tables. params[0] is the search text, "" for the
     * plain load. It reads type 1 dump codes for the company and type 2 dump codes for the
     * selected party, builds each product through proFromProductMaster, sorts each bucket by name,
     * and merges the buckets on the UI thread.
     */
    class PsuhItemsData extends AsyncTask<String, Integer, String> {

        String searchBoxValue = "";
        String name = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the shared lists and notifying the current adapter empties the visible list
            // before the background work starts filling them again.
            arrayType2.clear();
            arrayType1.clear();
            arrayType3.clear();
            productMasterSearch.clear();
            productMasterSearchP.clear();
            if (pushSaleItemAdapterNew != null) {
                pushSaleItemAdapterNew.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            arrayType2.clear();
            arrayType1.clear();
            arrayType3.clear();
            try {
                // With no parameter the exception is caught and name stays "", so the product
                // lookup then ignores names.
                searchBoxValue = params[0];
                name = searchBoxValue.toString().trim() + "%";
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.open();

                try {
                    // Type 1 codes are read for the whole company, not per party, and are passed
                    // an empty date.
                    Cursor cursor = db.getAll("SELECT DISTINCT code,type FROM tbl_Focus_NearExp_Dump where type = '1' AND CompID =" + sqlText(MargApp.getPreferences("COMP_ID", "")) + " ORDER BY type COLLATE NOCASE ASC");
                    if (cursor.moveToFirst()) {
                        do {
                            proFromProductMaster(name, cursor.getString(0), cursor.getString(1), "");

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Type 2 codes are limited to the selected party and carry their Dt value through
                // to the product.
                Cursor cursor = db.getAll("SELECT DISTINCT code,type,Dt FROM tbl_Focus_NearExp_Dump where codep = " + sqlText(PartySelectionForNewOrderActivity.code) + " AND type='2' AND CompID =" + sqlText(MargApp.getPreferences("COMP_ID", "")));
                if (cursor.moveToFirst()) {
                    do {
                        proFromProductMaster(name, cursor.getString(0), cursor.getString(1), cursor.getString(2));

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception ex) {
            }

            // Runs after both queries whether or not they succeeded, so the connection opened
            // above is closed on every path that gets this far.
            db.close();

            // Each bucket is ordered by name on its own; the order between buckets is set when
            // they are merged below.
            Collections.sort(arrayType3, Utils.nameComparator);
            Collections.sort(arrayType2, Utils.nameComparator);
            Collections.sort(arrayType1, Utils.nameComparator);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Final order is other dump types first, then type 1, then type 2, each already sorted
            // by name.
            productMasterSearch.addAll(arrayType3);
            productMasterSearch.addAll(arrayType2);
            productMasterSearch.addAll(arrayType1);

            try {
                // A new adapter over the full list is bound on each load, with this fragment as
                // its cart callback.
                pushSaleItemAdapterNew = new PushSaleItemAdapterNew(productMasterSearch, PushSaleItemFragment.this);
                pushSaleItemAdapterNew.notifyDataSetChanged();
                listItems.setAdapter(pushSaleItemAdapterNew);
                // An empty result hides the list and shows the no-result layout instead.
                if(productMasterSearch.size()>0){
                    listItems.setVisibility(View.VISIBLE);
                    layoutNoResult.setVisibility(View.GONE);
                }else {
                    listItems.setVisibility(View.GONE);
                    layoutNoResult.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Marks the full list as the one on screen, so saveToCart reads positions from
            // productMasterSearch.
            flag = 1;
            ll_progress.setVisibility(View.GONE);

        }
    }

    /**
     * Starts a fresh PsuhItemsData with the given search text, first cancelling a task that is
     * still pending or running; the serial executor runs loads one after another.
     */
    public void loadData(String searchText){
        if (pushItemsData != null && (pushItemsData.getStatus() == AsyncTask.Status.RUNNING || pushItemsData.getStatus() == AsyncTask.Status.PENDING)) {
            pushItemsData.cancel(true);
        }
        pushItemsData = new PsuhItemsData();
        pushItemsData.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, searchText);
    }

    /**
     * Required by CartDetailInterface; no action is taken here.
     */
    @Override
    public void deleteItem(String searchText, String codep ,String proCode ){

    }

    /**
     * Filters the already loaded full list in memory, without touching the database, by a
     * case-insensitive name prefix. Names shorter than the search text are skipped. Matches are
     * copied field by field into new ProductMaster objects in productMasterSearchP, and that list
     * is bound with flag set to 2 so saves use filtered positions.
     */
    public void searchPushSaleItems(String searchByText){
        if (searchByText.length() > 0) {
            productMasterSearchP.clear();
            for (int i = 0; i < productMasterSearch.size(); i++) {
                // Guards the prefix test: a name shorter than the search text cannot start with
                // it, and such names never reach the block that sets flag.
                if (searchByText.length() <= productMasterSearch.get(i).getName().length()) {
                    try {
                        // Both sides are lowercased and the search text is trimmed, so "  AMO"
                        // matches a name beginning "Amox".
                        if (productMasterSearch.get(i).getName().toString().toLowerCase().startsWith(searchByText.toLowerCase().trim())) {
                            ProductMaster productMaster1 = new ProductMaster();
                            productMaster1.setRid(productMasterSearch.get(i).getRid().toString());
                            productMaster1.setName(productMasterSearch.get(i).getName().toString());
                            productMasterSearch.get(i).getCompany();
                            productMaster1.setCompany(Utils.replaceNull(productMasterSearch.get(i).getCompany().toString()));
                            productMaster1.setRemark(productMasterSearch.get(i).getRemark().toString());
                            productMaster1.setStock(productMasterSearch.get(i).getStock().toString());
                            productMaster1.setCode(productMasterSearch.get(i).getCode().toString());
                            productMaster1.setGcode(productMasterSearch.get(i).getGcode());
                            productMaster1.setCatcode(productMasterSearch.get(i).getCatcode());
                            productMaster1.setMrp(productMasterSearch.get(i).getMrp());
                            productMaster1.setCurbatch(productMasterSearch.get(i).getCurbatch());
                            productMaster1.setExp(productMasterSearch.get(i).getExp());
                            productMaster1.setRate(productMasterSearch.get(i).getRate());
                            productMaster1.setDeal(productMasterSearch.get(i).getDeal());
                            productMaster1.setFreeDisplay(productMasterSearch.get(i).getFreeDisplay());
                            productMaster1.setFree(productMasterSearch.get(i).getFree());
                            productMaster1.setQty(productMasterSearch.get(i).getQty());
                            productMaster1.setpRate(productMasterSearch.get(i).getpRate());
                            productMaster1.setNRStock(productMasterSearch.get(i).getNRStock());
                            productMaster1.setDumpStock(productMasterSearch.get(i).getDumpStock());
                            productMaster1.setFNDType(productMasterSearch.get(i).getFNDType());
                            productMaster1.setUnit(productMasterSearch.get(i).getUnit());
                            productMaster1.setImageURL(productMasterSearch.get(i).getImageURL());
                            productMaster1.setDt(productMasterSearch.get(i).getDt());
                            productMaster1.setConvertBy(productMasterSearch.get(i).getConvertBy());
                            // Cart saves from the filtered view use these copied objects, so qty
                            // and free are copied along with the product details.
                            productMasterSearchP.add(productMaster1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        pushSaleItemAdapterNew = new PushSaleItemAdapterNew(productMasterSearchP, this);
                        listItems.setAdapter(pushSaleItemAdapterNew);
                        listItems.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set only when at least one name is long enough to be tested, even if no name
                    // actually matched; otherwise flag keeps its previous value.
                    flag = 2;
                }
            }
        } else {
            // An empty search rebinds the full list and points flag back at it.
            pushSaleItemAdapterNew = new PushSaleItemAdapterNew(productMasterSearch, this);
            flag = 1;
            listItems.setAdapter(pushSaleItemAdapterNew);
        }
    }
}
