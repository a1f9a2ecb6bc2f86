/*
 * Shows the favorite products of the party picked for a new order and lets a listed item be
 * written into the local cart table. When the fragment becomes visible it reads the party's
 * favorite sync date and either offers a server sync or loads straight from the local tables. A
 * sync runs a background task that posts a request through serviceModel; update then replaces the
 * party's stored favorites and reloads the list. A load joins each favorite code with
 * tbl_ProductMaster, tbl_Stype and tbl_Cart into ProductMaster objects shown by
 * FavoriteItemAdapter, whose row positions saveToCart later reads.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.MargApp;
import com.aldalia.Order.CartDetailInterface;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseFragmentJava;
import com.aldalia.activity.R;
import com.aldalia.adapter.FavoriteItemAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.models.FavoriteResponse;
import com.aldalia.models.FavoriteTableResponse;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Observable;

public class FavoriteItemFragment extends BaseFragmentJava implements CartDetailInterface {
    /**
     * Single database handle shared by every method here, including the background sync task; each
     * user opens it before its queries and closes it afterwards.
     */
    DataBase db;
    ProgressBar pb_favorite_item;
    RecyclerView rv_favorite_items;
    LinearLayout ll_progress_bar, ll_no_result;
    /**
     * Collects the products built by proFromProductMaster during one load; it is sorted and then
     * copied into productMasterSearch.
     */
    ArrayList<ProductMaster> arrayType1 = new ArrayList<>();
    /**
     * List handed to FavoriteItemAdapter; when flag is 1, saveToCart reads the clicked position
     * from this list, so both must hold the same order.
     */
    ArrayList<ProductMaster> productMasterSearch = new ArrayList<>();
    /**
     * List that saveToCart reads when flag is not 1; each load clears it together with the other
     * lists.
     */
    ArrayList<ProductMaster> productMasterSearchP = new ArrayList<>();
    /**
     * Read once from preferences in initAll; proFromProductMaster uses its second character to
     * choose the rate column.
     */
    String AcStatus = "";
    /**
     * flag is set to 1 at the end of every load and picks the list saveToCart reads; minValue and
     * retrievalStock hold the stock figures of the product being built.
     */
    int flag = 0, minValue, retrievalStock;
    /**
     * Holds the name and type returned by getCompany for the product currently being built.
     */
    ArrayList<String> company1 = new ArrayList<>();

    /**
     * Most recent sync task; a new one is created for every sync.
     */
    private SyncFavoriteItems syncFavoriteItems = null;
    private FavoriteItemAdapter favoriteItemAdapter = null;

    /**
     * Observable that sends the favorites request; getModel exposes it and update handles the
     * FavoriteResponse it reports.
     */
    public ServiceModel serviceModel = new ServiceModel();

    /**
     * Returns serviceModel, whose results arrive in update.
     */
    @Override
    public Observable getModel() {
        return serviceModel;
    }

    /**
     * Keeps the soft keyboard hidden and lets the window resize for it, then inflates the layout
     * and binds its views; data is loaded later from setUserVisibleHint, not here.
     */
    @Override
    protected View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.favorite_item_fragment, container, false);
        initAll(view);
        return view;
    }

    /**
     * Binds the views, gives the RecyclerView a vertical linear layout and reads the account
     * status needed by later loads.
     */
    private void initAll(View view) {
        db = new DataBase(getContext());
        pb_favorite_item = view.findViewById(R.id.pb_favorite_item);
        ll_progress_bar = view.findViewById(R.id.ll_progress_bar);
        ll_no_result = view.findViewById(R.id.ll_no_result);
        rv_favorite_items = view.findViewById(R.id.rv_favorite_items);
        rv_favorite_items.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_favorite_items.setLayoutManager(layoutManager);
        // Must be set before any load, because proFromProductMaster picks its rate column from
        // this value.
        AcStatus = MargApp.getPreferences("ACStatus", "");
        rv_favorite_items.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the list closes the keyboard left open by other input on the screen.
                Utils.hideKeyboard(getActivity());
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and its rows still get taps.
                return false;
            }
        });
    }

    /**
     * Each time the tab becomes visible, the shown list is cleared, the host activity's save
     * button is made visible and the sync-or-load decision runs; a false hint only reaches super.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            productMasterSearch.clear();
            OrderViaProductActivity.btnSaveRecord.setVisibility(View.VISIBLE);
            calltoLoadfavoriteData();
        }
    }

    /**
     * Chooses how favorites are loaded: a blank sync date prompts a first sync, a CompareTwoDates
     * result of "2" prompts a re-sync showing the stored date, and any other result loads the
     * local rows at once. Choosing No in either prompt also loads local rows.
     */
    private void calltoLoadfavoriteData() {
        String favoritesSyncDate = "";
        try {
            db.open();
            // If several party rows match, the loop leaves the value of the last one; the code and
            // company id are quoted through sqlLiteral.
            Cursor cp2 = db.getAll("SELECT FavoriteSyncDate FROM tbl_PartyMaster where code = " + sqlLiteral(PartySelectionForNewOrderActivity.code) + " AND CompID =" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")));
            if (cp2.moveToFirst()) {
                do {
                    favoritesSyncDate = cp2.getString(0);
                } while (cp2.moveToNext());
            }
            cp2.close();
            db.close();
        } catch (Exception e) {
            // Any failure while reading the date is treated as never synced, so the first-sync
            // prompt is shown.
            favoritesSyncDate = "";
        }

        try {
            if (favoritesSyncDate.equalsIgnoreCase("")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Favorite Items")
                        .setContentText("Sync Favorite Item?")
                        .setCancelText("No")
                        .setConfirmText("Yes,Sync")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                ll_progress_bar.setVisibility(View.VISIBLE);
                                // An empty filter makes the load include every stored favorite of
                                // this party.
                                favoriteItemsData("");
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                // Without a connection only an error message is shown; nothing is
                                // loaded and the list keeps its current content.
                                if (Utils.haveInternet(getContext())) {
                                    // A fresh task is created because an AsyncTask instance can be
                                    // executed only once.
                                    syncFavoriteItems = new SyncFavoriteItems();
                                    syncFavoriteItems.execute();
                                    // The toast only warns; the request that was already started
                                    // keeps running.
                                    if (!Utils.isStableConnection(getContext())) {
                                        Toast.makeText(getActivity(), "Your internet connection is slow, request might take some time", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Utils.messageError(getActivity(), "Oops", "No Iternet Connectivity");
                                }
                            }
                        })
                        .show();
            } else if (Utils.CompareTwoDates(favoritesSyncDate).equalsIgnoreCase("2")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Favorite Sale Items")
                        .setContentText("You have Favorite items sync on " + favoritesSyncDate + " Do you want to sync ?")
                        .setCancelText("No")
                        .setConfirmText("Yes,Sync")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                ll_progress_bar.setVisibility(View.VISIBLE);
                                favoriteItemsData("");
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                if (Utils.haveInternet(getContext())) {
                                    // The progress bar is shown here as well as in the task's
                                    // onPreExecute.
                                    ll_progress_bar.setVisibility(View.VISIBLE);
                                    syncFavoriteItems = new SyncFavoriteItems();
                                    syncFavoriteItems.execute();
                                    if (!Utils.isStableConnection(getContext())) {
                                        Toast.makeText(getActivity(), "Your internet connection is slow, request might take some time", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Utils.messageError(getActivity(), "Oops", "No Iternet Connectivity");
                                }
                            }
                        })
                        .show();
            } else {
                // A stored date with any other comparison result loads local favorites without
                // asking.
                ll_progress_bar.setVisibility(View.VISIBLE);
                favoriteItemsData("");
            }
        } catch (Exception e) {

        }
    }

    /**
     * This fragment takes no action for these CartDetailInterface callbacks; only saveToCart does
     * work.
     */
    @Override
    public void updateCart(int position) {

    }

    @Override
    public void deleteItem(String name, String code, String uid) {

    }

    @Override
    public void openWindow(LinearLayout layout) {

    }

    /**
     * Writes the product at position, from the list chosen by flag, into tbl_Cart for the current
     * company and party: an existing row for that product code is updated, otherwise a new row is
     * inserted. An invalid position throws inside the inner try, which prints the error and shows
     * its message in a toast.
     */
    @Override
    public void saveToCart(final int position) {
        try {
            // One timestamp is taken so the row gets the same value whether it is inserted or
            // updated.
            long createdAt = System.currentTimeMillis();
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("compId", MargApp.getPreferences("COMP_ID", ""));
                initialValues.put("salesmanId", MargApp.getPreferences("SALESMANID", ""));
                initialValues.put("partyCode", OrderViaProductActivity.pCode);
                initialValues.put("partyArea", OrderViaProductActivity.pArea);
                initialValues.put("PartyAreaName", OrderViaProductActivity.pAreaName);
                // After any load flag is 1, so the values come from productMasterSearch, the list
                // whose positions match the adapter rows.
                if (flag == 1) {
                    initialValues.put("productCode", productMasterSearch.get(position).getCode());
                    initialValues.put("productName", productMasterSearch.get(position).getName());
                    initialValues.put("rate", productMasterSearch.get(position).getRate());
                    initialValues.put("mrp", productMasterSearch.get(position).getMrp());
                    initialValues.put("free", productMasterSearch.get(position).getFree());
                    initialValues.put("qty", productMasterSearch.get(position).getQty());
                    initialValues.put("tax", productMasterSearch.get(position).getTaxCGST());
                    initialValues.put("disc", productMasterSearch.get(position).getPro_discount());
                    initialValues.put("stock", productMasterSearch.get(position).getStock());
                    initialValues.put("compName", productMasterSearch.get(position).getCompany());
                    initialValues.put("ConvertBy", productMasterSearch.get(position).getConvertBy());
                    initialValues.put("Deal", productMasterSearch.get(position).getDeal());
                    initialValues.put("FreeMultiUnit", productMasterSearch.get(position).getFreeDisplay());
                    initialValues.put("ImageURL", productMasterSearch.get(position).getImageURL());
                    initialValues.put("Unit", productMasterSearch.get(position).getUnit());
                } else {
                    initialValues.put("productCode", productMasterSearchP.get(position).getCode());
                    initialValues.put("productName", productMasterSearchP.get(position).getName());
                    initialValues.put("rate", productMasterSearchP.get(position).getRate());
                    initialValues.put("mrp", productMasterSearchP.get(position).getMrp());
                    initialValues.put("free", productMasterSearchP.get(position).getFree());
                    initialValues.put("qty", productMasterSearchP.get(position).getQty());
                    initialValues.put("tax", productMasterSearchP.get(position).getTaxCGST());
                    initialValues.put("disc", productMasterSearchP.get(position).getPro_discount());
                    initialValues.put("stock", productMasterSearchP.get(position).getStock());
                    initialValues.put("compName", productMasterSearchP.get(position).getCompany());
                    initialValues.put("ConvertBy", productMasterSearchP.get(position).getConvertBy());
                    initialValues.put("Deal", productMasterSearchP.get(position).getDeal());
                    initialValues.put("FreeMultiUnit", productMasterSearchP.get(position).getFreeDisplay());
                    initialValues.put("ImageURL", productMasterSearchP.get(position).getImageURL());
                    initialValues.put("Unit", productMasterSearchP.get(position).getUnit());
                }
                // Status "0" is written on both the insert and the update path.
                initialValues.put("status", "0");
                db.open();
                Cursor c;
                if (flag == 1) {
                    // The lookup matches company, party and product code, the same three values
                    // the update below uses, so a found row is the one that gets updated.
                    c = db.getAll("Select _id from tbl_Cart where compId=" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")) + " AND partyCode=" + sqlLiteral(OrderViaProductActivity.pCode) + " AND productCode=" + sqlLiteral(productMasterSearch.get(position).getCode()));
                } else {
                    c = db.getAll("Select _id from tbl_Cart where compId=" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")) + " AND partyCode=" + sqlLiteral(OrderViaProductActivity.pCode) + " AND productCode=" + sqlLiteral(productMasterSearchP.get(position).getCode()));
                }
                int count = c.getCount();
                c.close();
                // Existing cart row for this product is updated, otherwise a new row is inserted
                if (count > 0) {
                    // Only updatedAt is added on this path, so an existing row keeps its original
                    // createdAt.
                    initialValues.put("updatedAt", createdAt);
                    if (flag == 1)
                        db.updateOnThreeConditions("tbl_Cart", initialValues, "compId", sqlLiteral(MargApp.getPreferences("COMP_ID", "")), "partyCode", sqlLiteral(OrderViaProductActivity.pCode), "productCode", sqlLiteral(productMasterSearch.get(position).getCode()), "v", true);
                    else
                        db.updateOnThreeConditions("tbl_Cart", initialValues, "compId", sqlLiteral(MargApp.getPreferences("COMP_ID", "")), "partyCode", sqlLiteral(OrderViaProductActivity.pCode), "productCode", sqlLiteral(productMasterSearchP.get(position).getCode()), "v", true);
                } else {
                    initialValues.put("createdAt", createdAt);
                    db.insert("tbl_Cart", initialValues);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // Runs whether or not the write succeeded, so the handle is not left open after a
                // failure.
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar, then off the main thread reads the company id and posts the
     * favorites request. The server's answer does not come back through onPostExecute; it reaches
     * update through serviceModel, which also hides the progress bar.
     */
    class SyncFavoriteItems extends AsyncTask<String, Integer, CombineDataSet> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {
            String id = "";
            try {
                db.open();
                // The query filters on the stored COMP_ID, so the id is that same value when a
                // user row exists and stays "" when none does; for example, COMP_ID "12" with a
                // matching row gives "12".
                Cursor user = db.getAll("SELECT CompanyID FROM tbl_UserMaster WHERE CompanyID =" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")));
                if (user.moveToFirst()) {
                    do {
                        id = user.getString(0);
                    } while (user.moveToNext());
                }
                user.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The party code is taken from the static field on
                // PartySelectionForNewOrderActivity; exceptions from sending the request are
                // discarded.
                syncFavoriteItemService(id, PartySelectionForNewOrderActivity.code);
            } catch (Exception e) {
            }
            // Always returns null, since the result is delivered to update instead.
            return null;
        }

        @Override
        protected void onPostExecute(CombineDataSet companyProviderModels) {
            super.onPostExecute(companyProviderModels);
        }
    }

    /**
     * Rebuilds the displayed list on the calling thread: clears the lists, builds a name pattern,
     * creates one product per favorite row of the current party and company, sorts by name,
     * installs a new adapter and switches between the list and the no-result view. update calls it
     * after a sync, and loadData passes its argument in as the filter.
     */
    public void favoriteItemsData(String filterText) {
        arrayType1.clear();
        productMasterSearch.clear();
        productMasterSearchP.clear();
        arrayType1.clear();
        productMasterSearch.clear();
        productMasterSearchP.clear();

        String fText = "";
        try {
            // Quotes are doubled so the filter text stays a literal inside the LIKE clause
            fText = filterText.trim().replace("'", "''") + "%";
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.open();
            try {
                // DISTINCT works on code, type and Dt together, so one code stored with two
                // different dates yields two rows and two list entries; the final order comes from
                // the name sort below.
                Cursor cb = db.getAll("SELECT DISTINCT code,type,Dt FROM tbl_Favorite_products where codep = " + sqlLiteral(PartySelectionForNewOrderActivity.code) + " AND CompID =" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")) + " ORDER BY type COLLATE NOCASE ASC");
                if (cb.moveToFirst()) {
                    do {
                        proFromProductMaster(fText, cb.getString(0), cb.getString(1), "");
                    } while (cb.moveToNext());
                }
                cb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        // Closed even when the query failed, since the failure is caught above.
        if (db != null)
            db.close();

        // The SQL order by type is replaced here by the order of Utils.nameComparator.
        Collections.sort(arrayType1, Utils.nameComparator);

        productMasterSearch.addAll(arrayType1);

        try {
            // A new adapter is built on each load over productMasterSearch and gets this fragment
            // as its CartDetailInterface, so its callbacks reach saveToCart.
            favoriteItemAdapter = new FavoriteItemAdapter(productMasterSearch, this);
            favoriteItemAdapter.notifyDataSetChanged();
            rv_favorite_items.setAdapter(favoriteItemAdapter);
            if (productMasterSearch.size() > 0) {
                rv_favorite_items.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                rv_favorite_items.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From here on saveToCart reads productMasterSearch, the list just given to the adapter.
        flag = 1;
        ll_progress_bar.setVisibility(View.GONE);
    }

    /**
     * Looks up one product by code, plus a name prefix when namePattern is longer than one
     * character, and appends a filled ProductMaster to arrayType1. It uses the handle already
     * opened by favoriteItemsData and neither opens nor closes it. No matching row, or any
     * exception before the final add, means nothing is added.
     */
    private void proFromProductMaster(String namePattern, String productCode, String Type, String Dt) {
        Cursor cp = null;
        try {
            // Rate column is chosen from the second character of the account status
            String Rate = "Rate";
            try {
                // For example, an AcStatus whose second character is "C" reads RateC; a status
                // shorter than two characters makes substring throw, and the empty catch keeps
                // "Rate".
                if (AcStatus.substring(1, 2).equalsIgnoreCase("B")) {
                    Rate = "RateB";
                } else if (AcStatus.substring(1, 2).equalsIgnoreCase("C")) {
                    Rate = "RateC";
                } else if (AcStatus.substring(1, 2).equalsIgnoreCase("D")) {
                    Rate = "RateD";
                }
            } catch (Exception e) {
            }
            if (namePattern.length() > 1) {
                // namePattern goes in without sqlLiteral, so it must already have its quotes doubled, as
                // favoriteItemsData does.
                cp = db.getSingle("SELECT rid,gcode,catcode,code,name,stock,remark,MRP,curbatch,exp,Rate,Deal,Free,PRate,Minimum,SColour,NRStock,DumpStock,Unit,ImageURL," + Rate + ",TaxPercentage, convertBy FROM tbl_ProductMaster where code = " + sqlLiteral(productCode) + " AND name LIKE '" + namePattern + "' AND CompID =" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")) + " ORDER BY name COLLATE NOCASE ASC");
            } else {
                cp = db.getSingle("SELECT rid,gcode,catcode,code,name,stock,remark,MRP,curbatch,exp,Rate,Deal,Free,PRate,Minimum,SColour,NRStock,DumpStock,Unit,ImageURL," + Rate + ",TaxPercentage, convertBy FROM tbl_ProductMaster where code = " + sqlLiteral(productCode) + " AND CompID =" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")) + " ORDER BY name COLLATE NOCASE ASC");
            }
            // Only the first matching product row is used.
            if (cp.moveToFirst()) {
                ProductMaster productMaster = new ProductMaster();
                String companyCode = cp.getString(1);
                Cursor cps2;
                try {
                    cps2 = db.getSingle("SELECT name FROM tbl_Stype where sgcode='ZZZZZZ' AND scode=" + sqlLiteral(companyCode) + " AND CompID =" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")));
                    if (cps2.moveToFirst()) {
                        do {
                            // The first product column is the group code, used here as the scode
                            // key of tbl_Stype.
                            cps2.getString(0);
                            productMaster.setCompany(cps2.getString(0));
                        } while (cps2.moveToNext());
                    }
                    cps2.close();
                } catch (Exception e) {
                }
                productMaster.setRid(cp.getString(0));
                productMaster.setGcode(cp.getString(1));
                productMaster.setCatcode(cp.getString(2));
                productMaster.setCode(cp.getString(3));
                productMaster.setName(cp.getString(4));
                String Stock1 = cp.getString(5);
                // Only the whole-number part of the stored stock is kept.
                String[] Stock = Stock1.split("\\.");
                // When stockType is "1", the Minimum column is subtracted and the result is
                // clamped at zero: stock "25.000" with minimum "5.00" gives 20, while minimum "30"
                // gives -5, shown as 0. Otherwise "25.000" is shown as 25.
                if (OrderViaProductActivity.stockType.equalsIgnoreCase("1")) {
                    minValue = Integer.parseInt(String.valueOf(cp.getString(14)).split("\\.")[0]);
                    retrievalStock = Integer.valueOf(Stock[0]) - minValue;
                    if (retrievalStock < 0) {
                        retrievalStock = 0;
                    }
                    productMaster.setStock(String.valueOf(retrievalStock));
                } else {
                    productMaster.setStock(Stock[0]);
                }
                productMaster.setRemark(cp.getString(6));

                company1.clear();
                company1 = getCompany(cp.getString(1));
                // When getCompany finds no row it returns an empty list, so get(0) throws, the
                // outer catch handles it and this product is left out of the list.
                productMaster.setCompany(company1.get(0));
                String Disc = "";
                // Company type A, B or C selects entry 0, 1 or 2 of MiscSplit, and any other type
                // gives "". For example, type "B" with entries "5", "10", "0" gives 10. A blank or
                // "0" value, or a missing entry that throws, stores "0".
                try {
                    if (company1.get(1).equalsIgnoreCase("A")) {
                        Disc = OrderViaProductActivity.MiscSplit.get(0);
                    } else {
                        Disc = "";
                    }
                    if (company1.get(1).equalsIgnoreCase("B")) {
                        Disc = OrderViaProductActivity.MiscSplit.get(1);
                    }
                    if (company1.get(1).equalsIgnoreCase("C")) {
                        Disc = OrderViaProductActivity.MiscSplit.get(2);
                    }
                    if (Disc.replaceAll(" ", "").equalsIgnoreCase("") || Disc.equalsIgnoreCase("0")) {
                        productMaster.setPro_discount("0");
                    } else {
                        productMaster.setPro_discount(Disc);
                    }
                } catch (Exception e) {
                    productMaster.setPro_discount("0");
                }
                productMaster.setMrp(cp.getString(7));
                productMaster.setCurbatch(cp.getString(8));
                productMaster.setExp(cp.getString(9));
                productMaster.setDeal(cp.getString(11));
                productMaster.setFreeDisplay(cp.getString(12));
                productMaster.setpRate(cp.getString(13));
                productMaster.setSColour(cp.getString(15));
                productMaster.setNRStock(cp.getString(16));
                productMaster.setDumpStock(cp.getString(17));
                productMaster.setUnit(cp.getString(18));
                // The image address is built from the company id, an underscore and the ImageURL
                // column.
                productMaster.setImageURL("http://images.example/items/item_".concat(MargApp.getPreferences("COMP_ID", "")).concat("_").concat(cp.getString(19)));
                productMaster.setRate(cp.getString(20));
                productMaster.setTaxPercentage(cp.getString(21));
                productMaster.setConvertBy(cp.getString(22));
                productMaster.setFNDType(Type);
                // An empty Dt stores an empty value; any other value is converted by
                // Utils.dyasBtweenTwoDates.
                if (!Dt.equalsIgnoreCase("")) {
                    productMaster.setDt(Utils.dyasBtweenTwoDates(Dt));
                } else {
                    productMaster.setDt("");
                }
                try {
                    // When this party already has the product in the cart, its quantity and free
                    // count are prefilled from the first cart row; a free count of "" or "0" is
                    // shown blank.
                    Cursor cp1 = db.getAll("Select qty,free from tbl_Cart where compId=" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")) + " AND partyCode=" + sqlLiteral(OrderViaProductActivity.pCode) + " AND productCode=" + sqlLiteral(cp.getString(3)));
                    if (cp1.getCount() > 0) {
                        cp1.moveToFirst();
                        productMaster.setQty(cp1.getString(0));
                        if (cp1.getString(1).equalsIgnoreCase("") || cp1.getString(1).equalsIgnoreCase("0")) {
                            productMaster.setFree("");
                        } else {
                            productMaster.setFree(cp1.getString(1));
                        }
                    }
                    cp1.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added only after every field has been set, so a failure part-way through leaves
                // no half-filled entry.
                arrayType1.add(productMaster);
            }
            cp.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The product cursor is also closed when building fails.
            if (cp != null)
                cp.close();
        }
    }

    /**
     * Returns the name and Type of the first tbl_Stype row matching the code and current company.
     * With no row the list is empty, and an exception adds two empty strings after whatever was
     * already added.
     */
    private ArrayList<String> getCompany(String pCode) {
        ArrayList<String> a = new ArrayList<>();
        a.clear();
        try {
            String query = "Select name,Type from tbl_Stype where scode=" + sqlLiteral(pCode) + " AND CompID=" + sqlLiteral(MargApp.getPreferences("COMP_ID", ""));
            Cursor cu = db.getAll(query);
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                a.add(0, cu.getString(0));
                a.add(1, cu.getString(1));
            }
            cu.close();
        } catch (Exception e) {
            a.add(0, "");
            a.add(1, "");
        }
        return a;
    }

    /**
     * Turns the value into a quoted SQL string literal with inner quotes doubled: O'Ne becomes
     * 'O''Ne', and a null value becomes the text null in quotes.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Posts the company id and party code to the FavouriteProduct request; the response comes back
     * through update.
     */
    private void syncFavoriteItemService(String compId, String partyCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("companyid", compId);
        params.put("pcode", partyCode);
        serviceModel.doPostRequest(params, "FavouriteProduct");
    }

    @Override
    public void itemClickedPosition(int position) {

    }

    /**
     * Passes its argument straight through as the name filter of a load.
     */
    public void loadData(String compapartycode) {
        favoriteItemsData(compapartycode);
    }

    /**
     * Acts only on an object of exactly FavoriteResponse class. On a "Success" status, matched
     * case-insensitively, it replaces the stored favorites and reloads the list; the progress bar
     * is hidden for any FavoriteResponse, whatever its status, while any other object leaves it
     * showing.
     */
    @Override
    public void update(Observable observable, Object object) {
        if (object != null) {
            FavoriteResponse favoriteResponse = null;
            if (object != null && object.getClass() == FavoriteResponse.class) {
                favoriteResponse = (FavoriteResponse) object;
                if (favoriteResponse.getStatus().equalsIgnoreCase("Success")) {
                    try {
                        db.open();
                        // On success this party's stored favorites of the current company are
                        // removed before the new rows are inserted, so the table holds only the
                        // server list. An empty table still removes them but does not update the
                        // sync date or reload the list. The sync date too is the current company's.
                        db.deleteOneOnTwoCondition("tbl_Favorite_products", "codep", sqlLiteral(PartySelectionForNewOrderActivity.code), "v", true, "CompID", sqlLiteral(MargApp.getPreferences("COMP_ID", "")));
                        if (favoriteResponse.getData().getTable().size() > 0) {
                            try {
                                ContentValues initialValues = new ContentValues();
                                // This stored date is what calltoLoadfavoriteData later reads back
                                // and compares to decide whether to offer another sync.
                                initialValues.put("FavoriteSyncDate", Utils.CurrentDate().toString());
                                db.updateOnTwoConditions("tbl_PartyMaster", initialValues, "code", sqlLiteral(PartySelectionForNewOrderActivity.code), "sd", true, "CompID", sqlLiteral(MargApp.getPreferences("COMP_ID", "")));
                            }catch (Exception e){}
                            for (int i = 0; i < favoriteResponse.getData().getTable().size(); i++) {
                                ContentValues initialValues = new ContentValues();
                                // All spaces are removed from the code so it matches the product
                                // codes looked up during a load.
                                initialValues.put("code", Utils.repNull(favoriteResponse.getData().getTable().get(i).getCode().replaceAll(" ","").trim()));
                                initialValues.put("codep", PartySelectionForNewOrderActivity.code);
                                initialValues.put("Dt", Utils.repNull(favoriteResponse.getData().getTable().get(i).getCrdate()));
                                // Every row stored from the server gets type "1".
                                initialValues.put("type", "1");
                                initialValues.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                                db.insert("tbl_Favorite_products", initialValues);
                            }
                            // Closed before the reload, because favoriteItemsData opens the handle
                            // itself.
                            db.close();
                            favoriteItemsData("");
                        } else {
                            db.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        db.close();
                    }
                }
                // Runs for both success and failure responses, so a failed sync does not leave the
                // progress bar showing.
                ll_progress_bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter shares productMasterSearch, so its data is emptied too; the next load fills the
     * lists again.
     */
    @Override
    public void onStop() {
        super.onStop();
        arrayType1.clear();
        productMasterSearch.clear();
        productMasterSearchP.clear();
    }

    /**
     * Clears the same three lists as onStop when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        arrayType1.clear();
        productMasterSearch.clear();
        productMasterSearchP.clear();
    }
}
