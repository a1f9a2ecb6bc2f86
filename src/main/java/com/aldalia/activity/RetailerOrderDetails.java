/*
 * Shows one retailer bill: its header comes from the launching intent's extras, and its line items
 * are cached in the SQLite table tbl_Retailer_Order_Details. onCreate binds the views, reads the
 * extras and purges cached rows synced at least seven days ago. onStart then either posts a
 * GetBillItems request through serviceModel, or reads straight from the cache when there is no
 * internet. update upserts each returned item into the cache and then reloads from it, so the
 * ListView is always filled from the database and never from the response itself. The list's
 * scroll position is kept in a static Parcelable between onPause and the next load.
 */
package com.aldalia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.MargApp;
import com.aldalia.R;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.adapter.RetailerProductAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.OrderList;
import com.aldalia.datasets.ProductList;
import com.aldalia.models.RetOrderDetailTableResponse;
import com.aldalia.models.RetailerOrderDetailResponse;
import com.aldalia.utility.MyProgressDialog;
import com.aldalia.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Observable;

public class RetailerOrderDetails extends BaseActivityRX implements View.OnClickListener {
    private LinearLayout llOrderDetail, llOtherDetail, llAmtDispatchDetail;
    private LinearLayout llOrderDetailDispatchDetail, llPreviewDispatchDetail, llReOrder, llShortageDispatchDetail;
    private TextView txtShippedDispatchDetail, txtDeliverdDispatchDetail, txtRatingDispatchDetail;
    LinearLayout linearLayoutBack, layoutPartyCall, callDelieveryBoy;
    LinearLayout salesManLayout, delieveryLayout, salesManCallLayout, billLayout;
    private ImageView imgShippedDispatchDetail, imgDeliverdDispatchDetail, imgRatingDispatchDetail;
    private TextView txtAmountDispatchDetail;
    String ORID = "--", PartyName = "--", address = "--", ORNO = "--", server_id = "";
    ArrayList<String> arList = new ArrayList<>();
    DataBase db;
    TextView tvComName, tvAmt, tvPartyAddress, tvPartyName, tvDate, tvON, tvPartyNo, tvBillNo, tvBillValue;
    TextView tvDelieveryBoyName, tvMark, tvCase, tvLrDate, tvGrNo, tvAgainstForm, tvDueDays,
            tvBank, TvDelieveredBy, tvTransport, tvSalesMan;
    TextView tvBookedBy, tvPhoneNo, tvRemark;
    View tvTransportView;
    private ListView lv_productlist;
    private String companyname, compId;
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Rows read back from the cache for the current bill; callToLoadOrderItem clears and refills
     * it on every load.
     */
    public ArrayList<RetOrderDetailTableResponse> retail_product_list = new ArrayList<>();
    private Dialog myProgressDialog;
    RetailerProductAdapter adapter;
    /**
     * Static, so the saved scroll state is shared by every instance of this screen, and the next
     * successful load of any instance restores it.
     */
    static Parcelable state1;
    private String partyCode;
    ImageView dispatch_g, dispatch_r, billed_g, billed_r, submit_g, submit_r;
    String date, amount, from, partyNumber, numberToCall;
    String Salesmemo = "", voucher = "0", billNo = "", billValue = "", salesManNO = "", delBoyNO = "";
    String billFMTO, billFMT;
    private ArrayList<OrderList> OrderListArray = new ArrayList<>();
    private ArrayList<ProductList> arAddedProduct = new ArrayList<>();
    private double amt = 0.00;
    /**
     * Carries the GetBillItems request; a RetailerOrderDetailResponse coming back is processed in
     * update.
     */
    private ServiceModel serviceModel = new ServiceModel();

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    /*
     * Initialization of Activity
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_order_detail);
        // Views and the db helper are created first, because deletePreviousRecord opens db.
        initialiseAll();
        // Must run before the bill check below, which reads billNo from the extras.
        getIntentData();
        //Delete data older than seven days
        deletePreviousRecord();

        // A missing or empty bill number hides the whole bill block; otherwise the number is
        // rendered as HTML in a larger red font.
        if (Utils.replaceNull(billNo).equalsIgnoreCase("")) {
            billLayout.setVisibility(View.GONE);
        } else {
            billLayout.setVisibility(View.VISIBLE);
            String billno = "Bill No : <font color='#e04c49'> <big>" + billNo + "</big></font>";
            tvBillNo.setText(Html.fromHtml(billno));
        }


    }

    private void getIntentData() {
        PartyName = getIntent().getStringExtra("partyName");
        address = getIntent().getStringExtra("address");
        ORNO = getIntent().getStringExtra("ordNo");
        date = getIntent().getStringExtra("date");
        amount = getIntent().getStringExtra("amt");
        partyNumber = getIntent().getStringExtra("partyNumber");
        numberToCall = getIntent().getStringExtra("numberToCall");
        billNo = getIntent().getStringExtra("billno");
        billValue = getIntent().getStringExtra("billvalue");
    }


    /**
     * Looks up every view once, loads the company name from the COMP_NAME preference, and builds
     * the db helper and the progress dialog that later methods rely on.
     */
    private void initialiseAll() {
        lv_productlist = findViewById(R.id.lv_productlist);
        llOrderDetail = findViewById(R.id.llOrderDetail);
        llOtherDetail = findViewById(R.id.llOtherDetail);
        llAmtDispatchDetail = findViewById(R.id.llAmtDispatchDetail);
        imgShippedDispatchDetail = findViewById(R.id.imgShippedDispatchDetail);
        imgDeliverdDispatchDetail = findViewById(R.id.imgDeliverdDispatchDetail);
        imgRatingDispatchDetail = findViewById(R.id.imgRatingDispatchDetail);
        txtShippedDispatchDetail = findViewById(R.id.txtShippedDispatchDetail);
        txtDeliverdDispatchDetail = findViewById(R.id.txtDeliverdDispatchDetail);
        txtRatingDispatchDetail = findViewById(R.id.txtRatingDispatchDetail);
        salesManCallLayout = findViewById(R.id.salesManCallLayout);
        billLayout = findViewById(R.id.billLayout);
        txtAmountDispatchDetail = findViewById(R.id.txtAmountDispatchDetail);

        tvBillNo = findViewById(R.id.tvBillNo);
        tvBillValue = findViewById(R.id.tvBillValue);

        tvComName = findViewById(R.id.tvComName);
        tvComName.setText(MargApp.getPreferences("COMP_NAME", ""));
        tvON = findViewById(R.id.tvON);
        tvAmt = findViewById(R.id.tvAmt);
        tvDate = findViewById(R.id.tvDate);
        tvPartyName = findViewById(R.id.tvPartyName);
        tvPartyAddress = findViewById(R.id.tvPartyAddress);

        tvDelieveryBoyName = findViewById(R.id.tvDelieveryBoyName);
        callDelieveryBoy = findViewById(R.id.callDelieveryBoy);

        tvMark = findViewById(R.id.tvMark);
        tvCase = findViewById(R.id.tvCase);
        tvLrDate = findViewById(R.id.tvLrDate);
        tvGrNo = findViewById(R.id.tvGrNo);
        tvAgainstForm = findViewById(R.id.tvAgainstForm);
        tvDueDays = findViewById(R.id.tvDueDays);
        tvBank = findViewById(R.id.tvBank);
        TvDelieveredBy = findViewById(R.id.TvDelieveredBy);
        tvTransport = findViewById(R.id.tvTransport);


        tvSalesMan = findViewById(R.id.tvSalesMan);

        tvBookedBy = findViewById(R.id.tvBookedBy);
        tvPhoneNo = findViewById(R.id.tvPhoneNo);
        tvRemark = findViewById(R.id.tvRemark);
        tvPartyNo = findViewById(R.id.tvPartyNo);

        salesManLayout = findViewById(R.id.salesManLayout);

        delieveryLayout = findViewById(R.id.delieveryLayout);
        layoutPartyCall = findViewById(R.id.layoutPartyCall);

        db = new DataBase(this);

        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);

        // Shown by callOrderDetailAPI and dismissed at the end of callToLoadOrderItem.
        myProgressDialog = new MyProgressDialog().progressDialog(this);

    }

    /**
     * Cut-off timestamp for the cache purge, in the same "yyyy-MM-dd HH:mm:ss" text form used for
     * syncDate.
     */
    String LastsevenDate = "";

    /**
     * Computes a timestamp exactly seven days back from now. Then, for each cached row whose
     * syncDate is at or before it, deletes rows by that syncDate. The comparison is a plain string
     * comparison in SQL. It orders correctly because every field in the format is fixed-width and
     * zero-padded, with the most significant field first.
     */
    private void deletePreviousRecord() {
        try {
            long millis1 = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis1);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // DAY_OF_YEAR arithmetic rolls across month and year boundaries, so subtracting 7
            // always lands a full week earlier.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            LastsevenDate = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor cursor = null;
        try {
            db.open();
            String SqlQuery = "Select syncDate from tbl_Retailer_Order_Details where syncDate <= '" + LastsevenDate + "'";
            cursor = db.getAll(SqlQuery);

            if (cursor.moveToFirst()) {
                do {
                    // Skips null or empty syncDate values, so a blank stamp never becomes a delete
                    // condition.
                    if (cursor.getString(0) != null && !cursor.getString(0).equals("") && cursor.getString(0).length() > 0) {
                        db.deleteOne("tbl_Retailer_Order_Details", "syncDate", "'" + cursor.getString(0) + "'", "v", true);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and the database are closed even if the query or a delete throws.
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener; it closes the screen with a fade
        // transition.
        if (v.getId() == R.id.linearLayoutBack) {
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }


    /**
     * Runs each time the screen becomes visible, so returning to it refetches the items when
     * online. The header fields are filled after the load is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Utils.haveInternet(this)) {
            callOrderDetailAPI();
        } else {
            callToLoadOrderItem();
        }
        setAllValues();
    }


    /**
     * Fills the header from the intent extras. Each optional field is hidden or left as it is when
     * its value is missing, and the "other details" section is always hidden.
     */
    private void setAllValues() {
        tvPartyName.setText(PartyName);
        tvPartyAddress.setText(address);
        llOtherDetail.setVisibility(View.GONE);
        // The bill value is shown with the rupee symbol only when the bill value extra is
        // non-empty; otherwise the dispatch amount line is hidden.
        if (this.billValue != null && !Utils.replaceNull(this.billValue).equalsIgnoreCase("")) {

            String total_amt = (this.billValue == null && !Utils.replaceNull(this.billValue).equalsIgnoreCase("")) ? Utils.displayValue(Utils.replaceNull(amount)) : this.billValue;
            if (total_amt != null && total_amt.length() > 0) {
                txtAmountDispatchDetail.setVisibility(View.VISIBLE);
                txtAmountDispatchDetail.setText(MargApp.getRupeesSymbol() + total_amt);
            }
        } else {
            txtAmountDispatchDetail.setVisibility(View.GONE);
        }

        try {
            // The order number is rendered as HTML in the same red, enlarged style as the bill
            // number.
            if (ORNO != null && ORNO.toString().length() > 0) {
                String orderno = "Order No : <font color='#e04c49'> <big>" + ORNO + "</big></font>";
                tvON.setText(Html.fromHtml(orderno));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!partyNumber.equalsIgnoreCase("")) {
            tvPartyNo.setText(partyNumber);
            tvPartyNo.setVisibility(View.VISIBLE);
        } else {
            tvPartyNo.setVisibility(View.GONE);
        }
        try {
            // An empty date hides the date row. So does any exception while building the HTML
            // text.
            if (date != null && date.length() > 0) {
                String datef = "Date : <font color='#238bbd'> <big>" + date + "</big></font>";
                tvDate.setText(Html.fromHtml(datef));
            } else
                tvDate.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            tvDate.setVisibility(View.GONE);
        }

        String amt = "";
        try {
            // The amount is formatted by Utils.displayValue. It is shown only when the result is
            // non-empty and not "NA"; otherwise tvAmt keeps its layout default.
            amt = Utils.displayValue(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (amt != null && amt.length() > 0 && !amt.equals("NA")) {
            tvAmt.setVisibility(View.VISIBLE);
            tvAmt.setText(MargApp.getRupeesSymbol() + amt);
        }
        // A non-empty date marks the "shipped" step of the progress indicator green.
        if (!getIntent().getStringExtra("date").equalsIgnoreCase("")) {
            imgShippedDispatchDetail.setColorFilter(getResources().getColor(R.color.row_font_green));
            txtShippedDispatchDetail.setTextColor(getResources().getColor(R.color.row_font_green));
            // setBackgroundTintList exists only from API 21, hence the version guard; older
            // devices get only the colour filter and the text colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                imgShippedDispatchDetail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.row_font_green)));
        }
    }

    /**
     * Posts the bill number and the COMP_ID preference to the GetBillItems service. Connectivity
     * is checked again here; when offline, the method falls back to the cached rows and shows a
     * toast.
     */
    private void callOrderDetailAPI() {
        if (Utils.haveInternet(this)) {
            myProgressDialog.show();
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("billnumber", billNo);
                params.put("companyid", MargApp.getPreferences("COMP_ID", ""));
                serviceModel.doPostRequest(params, "GetBillItems");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callToLoadOrderItem();
            Toast.makeText(RetailerOrderDetails.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void update(Observable o, Object response1) {
        if (response1 != null && response1.getClass() == RetailerOrderDetailResponse.class) {
            RetailerOrderDetailResponse response = (RetailerOrderDetailResponse) response1;
            if (response.getStatus().equalsIgnoreCase("Success")) {

                try {
                    db.open();
                    if (response.getData().getTable().size() > 0) {
                        for (int iii = 0; iii < response.getData().getTable().size(); iii++) {

                            // Numeric fields are stored as their String.valueOf text.
                            // callToLoadOrderItem parses them back with Float.valueOf, or
                            // Integer.parseInt for SrNo.
                            ContentValues cv = new ContentValues();
                            cv.put("orderId", Utils.repNull(ORNO));
                            cv.put("billNo", Utils.repNull(billNo));
                            cv.put("ProductCompany", Utils.repNull(response.getData().getTable().get(iii).getProductCompany()));
                            cv.put("ProductCode", Utils.repNull(response.getData().getTable().get(iii).getProductCode()));
                            cv.put("ProductName", Utils.repNull(response.getData().getTable().get(iii).getProductName()));
                            cv.put("Rate", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getRate())));
                            cv.put("MRP", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getMRP())));
                            cv.put("Qty", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getQty())));
                            cv.put("Qtyfree", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getQtyfree())));
                            cv.put("DiscountPercent", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getDiscountPercent())));
                            cv.put("DiscountAmount", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getDiscountAmount())));
                            cv.put("AmountWithoutTax", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getAmountWithoutTax())));
                            cv.put("TaxAmount", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getTaxAmount())));
                            cv.put("SrNo", Utils.repNull(String.valueOf(response.getData().getTable().get(iii).getSrNo())));
                            cv.put("ConvertBy", "");
                            cv.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                            // Stamps the row with the current time. deletePreviousRecord uses this
                            // stamp to expire rows after seven days, and a refetch refreshes it.
                            cv.put("syncDate", Utils.getCurrentDateAndTimeSql());

                            // ProductCode, billNo and CompID together identify a cached row. An
                            // existing match is updated in place instead of inserted, so
                            // refetching the same bill does not duplicate items.
                            if (!db.checkRecordWithCondition("tbl_Retailer_Order_Details", "ProductCode", response.getData().getTable().get(iii).getProductCode(), "billNo", String.valueOf(billNo), "CompID",MargApp.getPreferences("COMP_ID", ""))) {
                                db.insert("tbl_Retailer_Order_Details", cv);
                            } else {
                                // Values are embedded as quoted SQL literals, with each single
                                // quote doubled. For example, a code O'K becomes 'O''K'.
                                db.updateOnThreeConditions("tbl_Retailer_Order_Details", cv, "billNo", "'" + String.valueOf(billNo).replace("'", "''") + "'", "CompID", "'" + MargApp.getPreferences("COMP_ID", "") + "'", "ProductCode", "'" + String.valueOf(response.getData().getTable().get(iii).getProductCode()).replace("'", "''") + "'", "v", true);

                            }
                        }
                    }
                    // Reached only when no exception is thrown. The reload below opens and closes
                    // the database again itself.
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callToLoadOrderItem();

            } else {
                callToLoadOrderItem();
            }
        }
    }

    /**
     * Rebuilds retail_product_list from the cached rows matching the current billNo and COMP_ID
     * preference. It then binds a new adapter, restores any saved scroll state, and dismisses the
     * progress dialog.
     */
    private void callToLoadOrderItem() {
        Cursor cursor = null;
        try {
            // Cleared first, so repeated calls from onStart or update do not append duplicates.
            retail_product_list.clear();
            db.open();

            // Column order here fixes the cursor indexes used below: ProductCompany is index 0
            // through ConvertBy at index 12.
            String sql = "SELECT " +
                    "ProductCompany," +   //0
                    "ProductCode," +
                    "ProductName," +
                    "Rate," +
                    "MRP," +
                    "Qty," +
                    "Qtyfree," +
                    "DiscountPercent," +
                    "DiscountAmount," +
                    "AmountWithoutTax," +
                    "TaxAmount," +
                    "SrNo," +
                    "ConvertBy " +   //12

                    "FROM tbl_Retailer_Order_Details " +
                    "WHERE billNo = '" + String.valueOf(billNo).replace("'", "''") + "' " +
                    "AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";

            cursor = db.getAll(sql);
            if (cursor.moveToFirst()) {
                do {
                    RetOrderDetailTableResponse retOrderDetailTableResponse = new RetOrderDetailTableResponse();
                    retOrderDetailTableResponse.setProductCompany(cursor.getString(0));
                    retOrderDetailTableResponse.setProductCode(cursor.getString(1));
                    retOrderDetailTableResponse.setProductName(cursor.getString(2));
                    // If parsing a stored value throws, the catch below ends the loop. Rows added
                    // before that point are still displayed.
                    retOrderDetailTableResponse.setRate(Float.valueOf(cursor.getString(3)));
                    retOrderDetailTableResponse.setMRP(Float.valueOf(cursor.getString(4)));
                    retOrderDetailTableResponse.setQty(Float.valueOf(cursor.getString(5)));
                    retOrderDetailTableResponse.setQtyfree(Float.valueOf(cursor.getString(6)));
                    retOrderDetailTableResponse.setDiscountPercent(Float.valueOf(cursor.getString(7)));
                    retOrderDetailTableResponse.setDiscountAmount(Float.valueOf(cursor.getString(8)));
                    retOrderDetailTableResponse.setAmountWithoutTax(Float.valueOf(cursor.getString(9)));
                    retOrderDetailTableResponse.setTaxAmount(Float.valueOf(cursor.getString(10)));
                    retOrderDetailTableResponse.setSrNo(Integer.parseInt(cursor.getString(11)));
                    retOrderDetailTableResponse.setConvertBy(cursor.getString(12));

                    retail_product_list.add(retOrderDetailTableResponse);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed whether or not the query succeeded, before the adapter is
            // built.
            db.close();
        }

        // An empty result hides the list instead of showing an empty ListView.
        if (retail_product_list.size() > 0) {
            RetailerProductAdapter adapter = new RetailerProductAdapter(RetailerOrderDetails.this, R.layout.layout_inflator_order_info, retail_product_list);
            adapter.notifyDataSetChanged();
            lv_productlist.invalidateViews();
            lv_productlist.setAdapter(adapter);
            lv_productlist.setVisibility(View.VISIBLE);
            // Restoring after setAdapter lets the ListView return to the position saved in
            // onPause, once the new data is bound.
            if (state1 != null) {
                lv_productlist.onRestoreInstanceState(state1);
            }
            lv_productlist.setVisibility(View.VISIBLE);
        } else {
            lv_productlist.setVisibility(View.GONE);
        }

        // Dismissed on both the online and the offline path, since each path ends here.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }


    /**
     * Saves the ListView's scroll state into the static field before the screen is paused, so the
     * next load can restore it.
     */
    @Override
    public void onPause() {
        // save ListView state @ onPause
        state1 = lv_productlist.onSaveInstanceState();
        super.onPause();
    }
}
