/*
 * Shows online payment transactions for the current company from the local table
 * tbl_online_payment_transaction, and refreshes that table from the remote "GetMpTrans" request.
 * onCreate binds the views, deletes rows synced a week or more ago, then reads the stored syncDate
 * to decide whether to offer a sync or just load the cached rows. A sync posts through
 * serviceModelData, and the reply reaches update(), which writes the rows (or restamps syncDate)
 * and reloads the list. getPaymentData rebuilds paymentListDataFinal from the table, using
 * filterDayType and the search text, and setPaymentListAdapter shows it. syncDate and
 * filterDayType are shared by all of these steps.
 */
package com.aldalia.payments;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.MargApp;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.R;
import com.aldalia.custom_font.EditText_Roboto_Meidum;
import com.aldalia.database.DataBase;
import com.aldalia.utility.MyProgressDialog;
import com.aldalia.utility.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;

/**
 * Acts as the click listener for the back row, sync icon, filter toggle and the three filter
 * checkboxes, and receives server replies for the model returned by getModel() in update().
 */
public class PaymentCollectionListActivity extends BaseActivityRX implements View.OnClickListener {
    private LinearLayout ll_back_payment_collection, ll_no_result, ll_filter_payments;
    private CardView cardview_filter;
    private TextView txt_comp_name, txt_sync_time, txt_gap_sync;
    private RecyclerView rv_payment_collection;
    private ImageView img_sync_Payment;
    private CheckBox chkboxAll, chkboxToday, chkboxYesterday;
    private EditText_Roboto_Meidum edt_payment_search;
    /**
     * 0 means all rows, 1 means transactionDate equals today's value, and 2 means yesterday's
     * value; any other value falls through to the unfiltered query in getPaymentData.
     */
    private int filterDayType = 0;
    /**
     * Given 30x30 bounds in initView, because setCompoundDrawables draws a drawable at its own
     * bounds; it marks the selected filter by appearing at the right of that checkbox.
     */
    private Drawable checkedDrawable = null;

    private ServiceModel serviceModelData = new ServiceModel();
    /**
     * paymentListData holds the last server batch before it is inserted; paymentListDataFinal is
     * rebuilt from the table on every getPaymentData call and is the list the adapter shows.
     */
    private ArrayList<MargPayTransactionModel> paymentListData = null, paymentListDataFinal = null;
    private PaymentCollectionListAdapter paymentCollectionListAdapter = null;
    private Dialog myProgressDialog;
    private SyncPaymentData syncPaymentData = null;
    /**
     * syncDate is the stored sync timestamp for the company, and an empty value means no cached
     * rows. LastsevenDate is the pruning cutoff computed in deletePreviousRecord.
     */
    String syncDate = "", LastsevenDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_collection_list);
        // initView must run first, because the later steps use the progress dialog and the header
        // views it binds.
        initView();
        // Pruning runs before the load, so calltoLoadPaymentData reads syncDate only from
        // surviving rows; if every row is pruned, syncDate is empty and the full-sync prompt
        // appears.
        deletePreviousRecord();
        calltoLoadPaymentData();
    }

    // Removes transactions whose sync date is seven or more days old
    private void deletePreviousRecord() {

        try {
            long unixTime = System.currentTimeMillis() ;

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(unixTime);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The cutoff is exactly seven days before now, to the second: if now is day D at
            // 10:15:00, the cutoff is day D-7 at 10:15:00.
            cal.add(Calendar.DAY_OF_YEAR, -7);
            // The query compares this text with syncDate as strings, so the ordering is correct
            // only when stored values use the same zero-padded yyyy-MM-dd HH:mm:ss layout.
            LastsevenDate = df.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataBase trandb = new DataBase(PaymentCollectionListActivity.this);
        Cursor oldTransactions = null;
        try {
            trandb.open();
            oldTransactions = trandb.getAll("Select syncDate from tbl_online_payment_transaction where syncDate <= '" + LastsevenDate + "'");

            // Each non-empty syncDate found is wrapped in single quotes and passed to deleteOne
            // for the syncDate column. Rows that share a timestamp lead to repeated calls with the
            // same value.
            if (oldTransactions.moveToFirst()) {
                do {
                    String quotedSyncDate = "";
                    if (oldTransactions.getString(0) != null) {
                        if (!oldTransactions.getString(0).equals("") && oldTransactions.getString(0).length() > 0) {
                            quotedSyncDate = "'" + oldTransactions.getString(0) + "'";
                            trandb.deleteOne("tbl_online_payment_transaction", "syncDate", quotedSyncDate, "v", true);
                        }
                    }
                } while (oldTransactions.moveToNext());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (oldTransactions != null) {
                oldTransactions.close();
            }
            trandb.close();
        }

    }

    private void initView() {
        txt_comp_name = (TextView) findViewById(R.id.txt_comp_name);
        ll_back_payment_collection = (LinearLayout) findViewById(R.id.ll_back_payment_collection);
        ll_filter_payments = (LinearLayout) findViewById(R.id.ll_filter_payments);
        cardview_filter = (CardView) findViewById(R.id.cardview_filter);
        ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
        rv_payment_collection = (RecyclerView) findViewById(R.id.rv_payment_collection);
        txt_sync_time = (TextView) findViewById(R.id.txt_sync_time);
        img_sync_Payment = (ImageView) findViewById(R.id.img_sync_Payment);
        txt_gap_sync = (TextView) findViewById(R.id.txt_gap_sync);
        edt_payment_search = (EditText_Roboto_Meidum) findViewById(R.id.edt_payment_search);
        chkboxAll = (CheckBox) findViewById(R.id.chkboxAll);
        chkboxToday = (CheckBox) findViewById(R.id.chkboxToday);
        chkboxYesterday = (CheckBox) findViewById(R.id.chkboxYesterday);
        checkedDrawable = getResources().getDrawable(R.drawable.checked_filter);
        checkedDrawable.setBounds(0, 0, 30, 30);

        myProgressDialog = new MyProgressDialog().progressDialog(PaymentCollectionListActivity.this);

        ll_back_payment_collection.setOnClickListener(this);
        img_sync_Payment.setOnClickListener(this);
        ll_filter_payments.setOnClickListener(this);
        chkboxAll.setOnClickListener(this);
        chkboxToday.setOnClickListener(this);
        chkboxYesterday.setOnClickListener(this);

        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher.
        edt_payment_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text reloads the list without a name filter. A single character leaves the
                // list unchanged, and two or more characters search: typing "a" does nothing, then
                // "ab" filters on "ab".
                if (edt_payment_search.getText().toString().length() == 0) {
                    getPaymentData("");
                } else if (edt_payment_search.getText().toString().length() > 1) {
                    getPaymentData(edt_payment_search.getText().toString());
                }
            }
        });
    }

    /**
     * Does nothing except show a toast when offline. Otherwise it shows the progress dialog and
     * posts the company id, salesman code and fdate; the reply arrives later in update(), which
     * dismisses the dialog. fdate is "" on a first sync, the stored syncDate on a prompted resync,
     * and the current timestamp when the sync icon is pressed.
     */
    private void callPaymentAPI(String date) {
        if (Utils.haveInternet(PaymentCollectionListActivity.this)) {
            myProgressDialog.show();

            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("payeeMerchantId", MargApp.getPreferences("COMP_ID", ""));
                params.put("SalesmanCode", Utils.getSalesmanCode(this));
                params.put("fdate", date);
                serviceModelData.doPostRequest(params, "GetMpTrans");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(PaymentCollectionListActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Observable getModel() {
        return serviceModelData;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            if (data.getClass() == PaymentCollectionResponse.class) {
                PaymentCollectionResponse res = (PaymentCollectionResponse) data;
                if (res.getStatus().equalsIgnoreCase("Success")) {
                    try {
                        // A null or empty transaction list does not insert anything;
                        // updateSyncDate then restamps the existing rows, so the next launch sees
                        // a fresh syncDate.
                        if (res.getData().getMargPayTransactionModels() != null && res.getData().getMargPayTransactionModels().size() > 0) {
                            paymentListData = new ArrayList<>();
                            paymentListData.addAll(res.getData().getMargPayTransactionModels());
                            insertOnlinePaymentData(paymentListData);
                            // Set after the insert so that the header shown by
                            // setPaymentListAdapter reflects the sync that just finished.
                            syncDate = Utils.getCurrentDateAndTimeSql();
                        } else {
                            updateSyncDate();
                        }

                        if (myProgressDialog != null) {
                            myProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even if the insert threw, so after any successful status the screen is
                    // refreshed from the table.
                    getPaymentData("");
                } else {
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    Toast.makeText(PaymentCollectionListActivity.this, res.getErrorMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Writes the current timestamp into syncDate for every row of the current company, then
     * updates the header. Because syncDate and "now" are taken at almost the same moment, the gap
     * text shows a near-zero difference. A failed update is ignored, but the header is still
     * updated.
     */
    private void updateSyncDate() {
        DataBase db = new DataBase(PaymentCollectionListActivity.this);
        try {
            db.open();
            ContentValues values = new ContentValues();
            values.put("syncDate", Utils.getCurrentDateAndTimeSql());

            db.update("tbl_online_payment_transaction", values, "CompID", "'" + MargApp.getPreferences("COMP_ID", "") + "'", "sd", true);

        } catch (Exception ex) {
        } finally {
            db.close();
        }
        syncDate = Utils.getCurrentDateAndTimeSql();
        txt_sync_time.setText(Utils.convertDateFormate(Utils.getCurrentDateAndTimeSql()));
        txt_gap_sync.setText(Utils.diffreceTwoDateTime(syncDate, Utils.getCurrentDateAndTimeSql()));
    }

    /**
     * Inserts one row per transaction and stamps each with the current time as syncDate and with
     * the company id. A SQLException stops the remaining inserts, and the finally block still
     * closes the database.
     */
    private void insertOnlinePaymentData(ArrayList<MargPayTransactionModel> list) {
        DataBase db = new DataBase(PaymentCollectionListActivity.this);
        try {
            db.open();
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();

                values.put("transactionDate", Utils.repNull(list.get(i).getTransactionDate()));
                values.put("transactionAmount", Utils.displayValue(String.valueOf(list.get(i).getTransactionAmount())));
                values.put("transStatus", Utils.repNull(list.get(i).getTransStatus()));
                values.put("merchantCode", Utils.repNull(list.get(i).getMerchantCode()));
                values.put("salesmanCode", Utils.repNull(list.get(i).getSalesmanCode()));
                values.put("referralCode", Utils.repNull(list.get(i).getReferralCode()));
                values.put("payeeMerchantId", Integer.valueOf(list.get(i).getPayeeMerchantId()));
                values.put("partyCode", Utils.repNull(Utils.Rtrim(list.get(i).getPartycode())));
                values.put("partyId", Utils.repNull(list.get(i).getPartyid()));

                // Trailing spaces are trimmed and quotes doubled for the SQL literal, so a code
                // such as O'NEIL becomes O''NEIL.
                String partyCode = String.valueOf(Utils.Rtrim(list.get(i).getPartycode())).replace("'", "''");
                String data = "SELECT name FROM tbl_PartyMaster where code='" + partyCode + "' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "'";
                String name = "";
                Cursor mcursor = null;
                try {
                    mcursor = db.getAll(data);
                    // If several party records match, the loop keeps the last name; if none match,
                    // partyName is stored as an empty string.
                    if (mcursor.moveToFirst()) {
                        do {
                            name = mcursor.getString(0);
                        } while (mcursor.moveToNext());
                    }
                    mcursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                values.put("partyName", name);
                values.put("syncDate", Utils.getCurrentDateAndTimeSql());
                values.put("CompID", Utils.repNull(MargApp.getPreferences("COMP_ID", "")));
                db.insert("tbl_online_payment_transaction", values);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Needs paymentListDataFinal to be non-null; getPaymentData always assigns it first. A new
     * layout manager and adapter are built on each call, and an empty list hides the RecyclerView
     * and shows the no-result view.
     */
    private void setPaymentListAdapter() {
        txt_sync_time.setText(Utils.convertDateFormate(syncDate));
        txt_gap_sync.setText(Utils.diffreceTwoDateTime(syncDate, Utils.getCurrentDateAndTimeSql()));
        if (paymentListDataFinal.size() > 0) {
            LinearLayoutManager mylayoutmanager1 = new LinearLayoutManager(PaymentCollectionListActivity.this);
            mylayoutmanager1.setOrientation(LinearLayoutManager.VERTICAL);
            rv_payment_collection.setLayoutManager(mylayoutmanager1);
            paymentCollectionListAdapter = new PaymentCollectionListAdapter(paymentListDataFinal);
            paymentCollectionListAdapter.notifyDataSetChanged();
            rv_payment_collection.setAdapter(paymentCollectionListAdapter);
            rv_payment_collection.setVisibility(View.VISIBLE);
            ll_no_result.setVisibility(View.GONE);
        } else {
            rv_payment_collection.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses between three paths. With no stored syncDate it offers a full sync (fdate ""); with
     * a syncDate from an earlier day it offers a resync from that value; otherwise it loads the
     * cached rows directly.
     */
    private void calltoLoadPaymentData() {
        DataBase Db = new DataBase(PaymentCollectionListActivity.this);
        // Only the yyyy-MM-dd prefix matters, because parse ignores trailing text, so both dates
        // become midnight of their day. A sync at 23:59 on day D and a launch at 00:01 on day D+1
        // counts as "before" and prompts; any time on the same day does not.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date lastSyncDate = null, currentDate = null;

        try {

            String syncDateQuery = "SELECT syncDate FROM tbl_online_payment_transaction where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";

            Cursor mCursor = null;
            try {
                Db.open();
                mCursor = Db.getAll(syncDateQuery);
                if (mCursor.moveToFirst()) {
                    // The loop leaves syncDate holding the value from the last row returned for
                    // the company.
                    do {
                        syncDate = mCursor.getString(0);
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
                Db.close();
            } catch (Exception ex) {
                // Any read failure is treated as "never synced", which leads to the full-sync
                // prompt.
                syncDate = "";
            }

            // If parsing fails, both dates stay null and the code falls through to the direct-load
            // branch.
            if (!syncDate.equalsIgnoreCase("")) {
                try {
                    lastSyncDate = sdf1.parse(syncDate);
                    currentDate = sdf1.parse(Utils.getCurrentDateAndTimeSql());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (syncDate.equalsIgnoreCase("")) {
                new SweetAlertDialog(PaymentCollectionListActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Online Transactions").setContentText("Sync Online Transactions?")
                        .setCancelText("No").setConfirmText("Yes,Sync")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Declining shows the dialog and loads the cached rows;
                                // getPaymentData dismisses the dialog when it finishes.
                                sDialog.cancel();
                                myProgressDialog.show();
                                getPaymentData("");
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                if (Utils.haveInternet(PaymentCollectionListActivity.this)) {
                                    // The progress dialog is not shown here because callPaymentAPI
                                    // shows it itself.
                                    callPaymentAPI("");
                                    if (!Utils.isStableConnection(PaymentCollectionListActivity.this)) {
                                        Toast.makeText(PaymentCollectionListActivity.this, "Your internet connection is slow, request might take some time", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Utils.messageError(PaymentCollectionListActivity.this, "Oops", "No Iternet Connectivity");
                                }
                            }
                        })
                        .show();
            } else if (lastSyncDate != null && currentDate != null && lastSyncDate.before(currentDate)) {
                new SweetAlertDialog(PaymentCollectionListActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Online Transactions").setContentText("You have Transactions sync on " + Utils.convertDF2(syncDate) + " Do you want to sync ?")
                        .setCancelText("No").setConfirmText("Yes,Sync")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                myProgressDialog.show();
                                getPaymentData("");
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                if (Utils.haveInternet(PaymentCollectionListActivity.this)) {
                                    myProgressDialog.show();
                                    // Sends the stored syncDate as fdate instead of the empty
                                    // value used for a first sync.
                                    callPaymentAPI(syncDate);
                                    if (!Utils.isStableConnection(PaymentCollectionListActivity.this)) {
                                        Toast.makeText(PaymentCollectionListActivity.this, "Your internet connection is slow, request might take some time", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Utils.messageError(PaymentCollectionListActivity.this, "Oops", "No Iternet Connectivity");
                                }
                            }
                        })
                        .show();
            } else {
                // Same-day sync, or dates that could not be parsed: load from the table without
                // prompting.
                myProgressDialog.show();
                getPaymentData("");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a query for the current company from filterDayType and str, then maps each row into
     * paymentListDataFinal. For example, filterDayType 1 with str "ram" returns rows whose
     * partyName contains "ram" and whose transactionDate LIKE today's value.
     */
    private void getPaymentData(String str) {
        DataBase db = new DataBase(PaymentCollectionListActivity.this);
        paymentListDataFinal = new ArrayList<>();

        try {
            db.open();
            // Escape quotes in the search text before placing it in the SQL literal
            str = str.replace("'", "''");
            Cursor mCursor = null;
            String query = "";
            if (filterDayType == 0) { //All
                if (str.length() > 0) {
                    query = "SELECT transactionDate,transactionAmount,transStatus,merchantCode,salesmanCode,referralCode,payeeMerchantId,partyCode,partyId,partyName,syncDate FROM tbl_online_payment_transaction where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'AND (partyName LIKE '" + str + "' OR partyName LIKE '%" + str + "%')";
                } else {
                    query = "SELECT transactionDate,transactionAmount,transStatus,merchantCode,salesmanCode,referralCode,payeeMerchantId,partyCode,partyId,partyName,syncDate FROM tbl_online_payment_transaction where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
                }
            } else if (filterDayType == 1) { //Today
                // With no wildcard, LIKE here matches only a transactionDate equal to this value
                // (SQLite ignores ASCII case).
                String currentdate = Utils.getCurrentDateAndTimeSql1();

                if (str.length() > 0) {
                    query = "SELECT transactionDate,transactionAmount,transStatus,merchantCode,salesmanCode,referralCode,payeeMerchantId,partyCode,partyId,partyName,syncDate FROM tbl_online_payment_transaction where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'AND (partyName LIKE '" + str + "' OR partyName LIKE '%" + str + "%')AND (transactionDate LIKE '" + currentdate + "')";
                } else {
                    query = "SELECT transactionDate,transactionAmount,transStatus,merchantCode,salesmanCode,referralCode,payeeMerchantId,partyCode,partyId,partyName,syncDate FROM tbl_online_payment_transaction where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'AND (transactionDate LIKE '" + currentdate + "')";
                }
            } else if (filterDayType == 2) { //Yesterday
                String yesterdayDate = Utils.getYesterdayDate1();
                if (str.length() > 0) {
                    query = "SELECT transactionDate,transactionAmount,transStatus,merchantCode,salesmanCode,referralCode,payeeMerchantId,partyCode,partyId,partyName,syncDate FROM tbl_online_payment_transaction where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'AND (partyName LIKE '" + str + "' OR partyName LIKE '%" + str + "%')AND (transactionDate LIKE '" + yesterdayDate + "')";
                } else {
                    query = "SELECT transactionDate,transactionAmount,transStatus,merchantCode,salesmanCode,referralCode,payeeMerchantId,partyCode,partyId,partyName,syncDate FROM tbl_online_payment_transaction where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'AND (transactionDate LIKE '" + yesterdayDate + "')";
                }
            } else {
                query = "SELECT transactionDate,transactionAmount,transStatus,merchantCode,salesmanCode,referralCode,payeeMerchantId,partyCode,partyId,partyName,syncDate FROM tbl_online_payment_transaction where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
            }

            // The selected syncDate column (index 10) is not copied into the model.
            mCursor = db.getAll(query);
            if (mCursor.moveToFirst()) {
                do {
                    MargPayTransactionModel mData = new MargPayTransactionModel();
                    mData.setTransactionDate(mCursor.getString(0));
                    // A null or non-numeric amount or merchant id throws here; the catch below
                    // keeps the rows read so far, and those are displayed.
                    mData.setTransactionAmount(Float.valueOf(mCursor.getString(1)));
                    mData.setTransStatus(mCursor.getString(2));
                    mData.setMerchantCode(mCursor.getString(3));
                    mData.setSalesmanCode(mCursor.getString(4));
                    mData.setReferralCode(mCursor.getString(5));
                    mData.setPayeeMerchantId(Integer.parseInt(mCursor.getString(6)));
                    mData.setPartycode(mCursor.getString(7));
                    mData.setPartyid(mCursor.getString(8));
                    mData.setPartyname(mCursor.getString(9));
                    paymentListDataFinal.add(mData);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Closing, showing the list and dismissing the dialog happen after any error too, which
        // balances the show() calls made before this method runs.
        db.close();
        setPaymentListAdapter();
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back_payment_collection:
                onBackPressed();
                break;

            case R.id.img_sync_Payment:
                // A manual sync sends the current timestamp as fdate, unlike the prompted syncs in
                // calltoLoadPaymentData.
                String date = Utils.getCurrentDateAndTimeSql();
                callPaymentAPI(date);
                break;

            case R.id.ll_filter_payments:
                if (cardview_filter.getVisibility() == View.VISIBLE) {
                    cardview_filter.setVisibility(View.GONE);
                } else {
                    cardview_filter.setVisibility(View.VISIBLE);
                }
                break;

            // The three checkboxes act as one choice: only the picked one gets checkedDrawable,
            // the card closes, and the current search text is reapplied under the new
            // filterDayType.
            case R.id.chkboxAll:
                chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxYesterday.setCompoundDrawables(null, null, null, null);
                filterDayType = 0;
                cardview_filter.setVisibility(View.GONE);
                getPaymentData(edt_payment_search.getText().toString());
                break;

            case R.id.chkboxToday:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxYesterday.setCompoundDrawables(null, null, null, null);
                filterDayType = 1;
                cardview_filter.setVisibility(View.GONE);
                getPaymentData(edt_payment_search.getText().toString());
                break;

            case R.id.chkboxYesterday:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxYesterday.setCompoundDrawables(null, null, checkedDrawable, null);
                filterDayType = 2;
                cardview_filter.setVisibility(View.GONE);
                getPaymentData(edt_payment_search.getText().toString());
                break;
        }
    }

    @Override
    protected void onResume() {
        // The filter card is hidden whenever the screen returns to the foreground.
        cardview_filter.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * When executed, it clears both lists on the UI thread, then calls callPaymentAPI with the
     * first argument. The reply still arrives through update(), so onPostExecute adds nothing.
     */
    class SyncPaymentData extends AsyncTask<String, Integer, String> {
        String date_time = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (paymentListData != null) {
                paymentListData.clear();
            }

            if (paymentListDataFinal != null) {
                paymentListDataFinal.clear();
            }
        }

        @Override
        protected String doInBackground(String... datetime) {
            // Read outside the try block, so execute must be given at least one string.
            date_time = datetime[0];
            try {
                callPaymentAPI(date_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
