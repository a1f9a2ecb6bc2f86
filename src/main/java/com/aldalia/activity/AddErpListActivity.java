/*
 * Shows the referral leads of the current company from a local tbl_leads table and refreshes that
 * table from the GetRefferalLead service. On start it deletes rows synced more than seven days
 * ago. It then reads the company's stored syncDate and either asks the user whether to sync or
 * loads the local rows at once. A sync posts through serviceModelData; update receives the
 * LmsListResponse, upserts each lead by LeadID and CompID, stamps syncDate and reloads the list.
 * Every load runs callToLoadLeadList, which builds a query from the search text and the sub_filter
 * clause set by the filter boxes, date picker and status dialog, then passes the rows plus a
 * header row to setLmsAdapter.
 */
package com.aldalia.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.MargApp;
import com.aldalia.R;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.adapter.LmsListAdapter;
import com.aldalia.custom_font.EditText_Roboto_Meidum;
import com.aldalia.database.DataBase;
import com.aldalia.models.LmsListResponse;
import com.aldalia.models.RefferalLeadList;
import com.aldalia.utility.MyProgressDialog;
import com.aldalia.utility.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;

/**
 * Serves as the click listener for the five filter boxes, the filter toggle, the back bar and the
 * sync icon, and implements update(Observable, Object), where service responses arrive.
 */
public class AddErpListActivity extends BaseActivityRX implements View.OnClickListener {

    private RecyclerView rv_leads;
    private LinearLayout ll_no_result;
    private CardView cardview_filter;

    private CheckBox cb_all, cb_today, cb_custom, cb_lead_status, cb_lic_status;
    /**
     * Model that callLeadAPI posts requests through; getModel hands it to the base class.
     */
    private ServiceModel serviceModelData = new ServiceModel();

    private EditText_Roboto_Meidum edt_lead_search;
    private String referralCode = "";
    /**
     * Marker drawn on the right of whichever filter box was tapped last. initView gives it 30x30
     * bounds, which setCompoundDrawables needs before it can draw the drawable.
     */
    private Drawable checkedDrawable = null;
    /**
     * 0 all, 1 today, 2 custom date, 3 lead status, 4 licence status, as set in onClick; the sync
     * icon sets it back to 0.
     */
    private int filterType = 0;
    private LinearLayout ll_filter_leads;
    private LmsListAdapter lmsListAdapter = null;

    /**
     * Rebuilt on every callToLoadLeadList: the matching rows plus one header row, reversed so the
     * header comes first.
     */
    private ArrayList<RefferalLeadList> referralLeadList = null;
    private DataBase db;
    private Dialog myProgressDialog;
    private LinearLayout ll_back_lms_list;
    private ImageView img_sync_lead;
    private TextView txt_sync_time;
    private TextView txt_gap_sync;

    /**
     * Last syncDate read from tbl_leads or set by updateSyncDate. Empty means no stored sync for
     * the company, which calltoLoadLmsData treats as the first-sync case.
     */
    String syncDate = "";
    /**
     * Cutoff text built by deletePreviousRecord in yyyy-MM-dd HH:mm:ss form.
     */
    String LastsevenDate = "";
    /**
     * SQL fragment appended after the CompID condition in callToLoadLeadList, starting with AND;
     * empty means no extra filter. It is kept across keystrokes, so typed search text narrows the
     * filter already chosen.
     */
    String sub_filter = "";
    /**
     * Last date chosen in the picker, in yyyy-MM-dd form.
     */
    String date = "";
    String fdate = "";


    @Override
    public Observable getModel() {
        // Returns the ServiceModel that callLeadAPI posts through; update is where its
        // LmsListResponse results are handled.
        return serviceModelData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_erp_list_activity);
        // initView must run first because it creates db, which deletePreviousRecord and
        // calltoLoadLmsData open.
        initView();
        // Sets referralCode, which callLeadAPI sends as ReferralCode.
        loadReferralCode();
        // Pruning runs before calltoLoadLmsData reads syncDate, so old rows no longer count as the
        // last sync; if every row was older than seven days, syncDate comes back empty and the
        // first-sync prompt appears.
        deletePreviousRecord();
        calltoLoadLmsData();


        // Live search over the local table only; typing never calls the service.
        edt_lead_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads without search text but keeps sub_filter. A single
                // character changes nothing, because search starts at two characters, the same
                // limit callToLoadLeadList checks.
                if (edt_lead_search.getText().toString().length() == 0) {
                    callToLoadLeadList("", sub_filter);
                } else if (edt_lead_search.getText().toString().length() > 1) {
                    callToLoadLeadList(edt_lead_search.getText().toString(), sub_filter);
                }
            }
        });
    }

    /**
     * Binds the views, registers this activity as click listener, prepares the check marker and
     * creates the DataBase helper on the application context.
     */
    private void initView() {
        myProgressDialog = new MyProgressDialog().progressDialog(this);
        rv_leads = (RecyclerView) findViewById(R.id.rv_leads);
        ll_no_result = (LinearLayout) findViewById(R.id.ll_no_result);
        cardview_filter = (CardView) findViewById(R.id.cardview_filter);

        cb_all = (CheckBox) findViewById(R.id.cb_all);
        cb_today = (CheckBox) findViewById(R.id.cb_today);
        cb_custom = (CheckBox) findViewById(R.id.cb_custom);
        cb_lead_status = (CheckBox) findViewById(R.id.cb_lead_status);
        cb_lic_status = (CheckBox) findViewById(R.id.cb_lic_status);

        edt_lead_search = (EditText_Roboto_Meidum) findViewById(R.id.edt_lead_search);

        ll_filter_leads = (LinearLayout) findViewById(R.id.ll_filter_leads);

        ll_filter_leads = (LinearLayout) findViewById(R.id.ll_filter_leads);
        ll_back_lms_list = (LinearLayout) findViewById(R.id.ll_back_lms_list);
        img_sync_lead = (ImageView) findViewById(R.id.img_sync_lead);
        txt_sync_time = (TextView) findViewById(R.id.txt_sync_time);
        txt_gap_sync = (TextView) findViewById(R.id.txt_gap_sync);


        cb_all.setOnClickListener(this);
        cb_today.setOnClickListener(this);
        cb_custom.setOnClickListener(this);
        cb_lead_status.setOnClickListener(this);
        cb_lic_status.setOnClickListener(this);
        ll_filter_leads.setOnClickListener(this);
        ll_back_lms_list.setOnClickListener(this);
        img_sync_lead.setOnClickListener(this);


        checkedDrawable = getResources().getDrawable(R.drawable.checked_filter);
        checkedDrawable.setBounds(0, 0, 30, 30);
        // db is opened and closed around each use rather than kept open.
        db = new DataBase(getApplicationContext());
    }

    private void loadReferralCode() {
        referralCode = Utils.getreferralCode(this);
    }


    // method for delete previous record from db
    private void deletePreviousRecord() {

        // The cutoff is seven days before now. If building it throws, LastsevenDate keeps its
        // previous value, which is empty on a fresh activity.
        try {
            long milliSeconds = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(milliSeconds);
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            c.add(Calendar.DAY_OF_YEAR, -7);

            LastsevenDate = dateFormat1.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor cursor = null;

        try {
            db.open();
            // The cutoff is compared as text, which follows time order as long as syncDate is
            // stored in the same zero-padded format. A row synced eight days ago sorts below the
            // cutoff and is selected; one synced yesterday is not. Unlike the other queries, this
            // one has no CompID condition.
            cursor = db.getAll("Select syncDate from tbl_leads where syncDate <= '" + LastsevenDate + "'");
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) != null && !cursor.getString(0).equals("") && cursor
                            .getString(0)
                            .length() > 0) {
                        // Deletes every row that carries this exact syncDate, so rows stamped
                        // together go in one call. Later cursor rows with the same value find
                        // nothing left to delete. Null or empty stamps are skipped.
                        db.deleteOne("tbl_leads", "syncDate", "'" + cursor.getString(0) + "'", "v", true);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and connection are released even when the query throws.
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

    }


    /**
     * Stamps every tbl_leads row of the current company with the current time, using a local
     * DataBase instead of the field. It then shows that time. txt_gap_sync gets the difference
     * between syncDate and the current time, both taken within this method.
     */
    private void updateSyncDate() {
        DataBase db = new DataBase(this);
        try {
            db.open();
            ContentValues contentValues = new ContentValues();
            contentValues.put("syncDate", Utils.getCurrentDateAndTimeSql());
            db.update("tbl_leads", contentValues, "CompID", "'" + MargApp.getPreferences("COMP_ID", "") + "'", "sd", true);
        } catch (Exception e) {
        } finally {
            // Closed in finally, so a failed update still releases the connection.
            db.close();
        }

        syncDate = Utils.getCurrentDateAndTimeSql();
        txt_sync_time.setText(Utils.convertDateFormate(Utils.getCurrentDateAndTimeSql()));
        txt_gap_sync.setText(Utils.diffreceTwoDateTime(syncDate, Utils.getCurrentDateAndTimeSql()));
    }

    /**
     * Posts ReferralCode and FDate to GetRefferalLead through serviceModelData. The reply comes
     * back through update, which also dismisses the progress dialog shown here. Callers pass an
     * empty FDate on first sync, the stored syncDate when the last sync was on an earlier day, and
     * the current time from the sync icon. Without internet only a toast appears and nothing is
     * sent.
     */
    private void callLeadAPI(String mdate) {
        if (Utils.haveInternet(this)) {
            myProgressDialog.show();

            try {
                HashMap<String, String> data = new HashMap<>();
                data.put("ReferralCode", referralCode);
                data.put("FDate", mdate);
                serviceModelData.doPostRequest(data, "GetRefferalLead");
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles results delivered by the model. Only LmsListResponse arguments are processed, but
     * the progress dialog is dismissed on every call, including one with a null argument.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            if (arg.getClass() == LmsListResponse.class) {
                LmsListResponse mLmsListResponse = (LmsListResponse) arg;

                // On Success with a non-null list, each lead is upserted and the list reloads. On
                // any other status the local rows are shown and the status text is toasted.
                if (mLmsListResponse.getStatus().equalsIgnoreCase("Success")) {

                    if (mLmsListResponse.getRefferalLeadList() != null) {
                        Toast.makeText(this, "" + mLmsListResponse.getStatus(), Toast.LENGTH_SHORT).show();
                        try {
                            db.open();
                            // An empty list leaves the rows as they are and only refreshes their
                            // syncDate; updateSyncDate runs again after the reload in either case.
                            if (mLmsListResponse.getRefferalLeadList().size() > 0) {
                                for (int i = 0; i < mLmsListResponse.getRefferalLeadList().size(); i++) {
                                    ContentValues contentValues = new ContentValues();
                                    // Each value goes through Utils.repNull. For object-valued
                                    // getters, String.valueOf first turns a null into the text
                                    // null before repNull sees it.
                                    contentValues.put("LeadID", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList().get(i).getId())));
                                    contentValues.put("ReferralCode", Utils.repNull(mLmsListResponse.getRefferalLeadList().get(i).getReferralCode()));
                                    contentValues.put("Status", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList().get(i).getStatus())));
                                    contentValues.put("LicenceNo", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList().get(i).getLicenceNo())));
                                    contentValues.put("ActionType", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList().get(i).getActionType())));
                                    contentValues.put("MobileNo", Utils.repNull(mLmsListResponse.getRefferalLeadList().get(i).getMobileNo()));
                                    contentValues.put("RefferalName", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList().get(i).getRefferalName())));
                                    contentValues.put("RefferalPincode", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList().get(i).getRefferalPincode())));
                                    contentValues.put("Createon", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList().get(i).getCreateon())));
                                    contentValues.put("LicenceStatus", Utils.repNull(mLmsListResponse.getRefferalLeadList().get(i).getLicenceStatus()));
                                    contentValues.put("LicIssuedate", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList().get(i).getLicIssuedate())));
                                    contentValues.put("IsLeadRedeeem", Utils.repNull(mLmsListResponse.getRefferalLeadList().get(i).getIsLeadRedeeem()));
                                    contentValues.put("IsLicIssueRedeem", Utils.repNull(String.valueOf(mLmsListResponse.getRefferalLeadList()
                                            .get(i).getIsLicIssueRedeem())));
                                    contentValues.put("LeadSource", Utils.repNull(mLmsListResponse.getRefferalLeadList()
                                            .get(i).getLeadSource()));
                                    contentValues.put("PartnerName", Utils.repNull(mLmsListResponse.getRefferalLeadList()
                                            .get(i).getPartnerName()));
                                    contentValues.put("PartnerMobile", Utils.repNull(mLmsListResponse.getRefferalLeadList()
                                            .get(i).getPartnerMobile()));
                                    contentValues.put("DaysLeft", Utils.repNull(mLmsListResponse.getRefferalLeadList()
                                            .get(i).getDaysLeft()));
                                    // Each upserted row gets the current time as syncDate and the
                                    // stored COMP_ID, which every list query filters on.
                                    contentValues.put("syncDate", Utils.getCurrentDateAndTimeSql());
                                    contentValues.put("CompID", MargApp.getPreferences("COMP_ID", ""));

                                    // The update matches both LeadID and CompID; a lead it does
                                    // not find for this company is inserted.
                                    if (!db.updateOnTwoConditions("tbl_leads", contentValues, "LeadID", "'" + mLmsListResponse
                                                .getRefferalLeadList().get(i).getId() + "'", "v", true, "CompID", "'" + MargApp.getPreferences("COMP_ID", "") + "'")) {
                                        db.insert("tbl_leads", contentValues);
                                    }

                                }
                            } else {
                                updateSyncDate();
                            }

                            // Closed here and again in finally.
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }

                    }
                    // Reloads with no search text and no filter clause, whatever sub_filter and
                    // the checkbox marker currently hold.
                    callToLoadLeadList("", "");

                    // save sync date
                    updateSyncDate();

                } else {
                    callToLoadLeadList("", "");
                    Toast.makeText(this, "" + mLmsListResponse.getStatus(), Toast.LENGTH_SHORT).show();

                }
            }
        }

        // Runs on every path, so the dialog shown by callLeadAPI is closed whether the status was
        // Success or not.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }


    /**
     * Updates the sync labels, then shows either the list or the empty view. referralLeadList
     * always holds the header row added by callToLoadLeadList, so a size above 1 means at least
     * one real lead; a size of 1 means header only, and the no-result view appears. A new layout
     * manager and adapter are built on each call.
     */
    private void setLmsAdapter() {

        txt_sync_time.setText(Utils.convertDateFormate(Utils.getCurrentDateAndTimeSql()));
        txt_gap_sync.setText(Utils.diffreceTwoDateTime(syncDate, Utils.getCurrentDateAndTimeSql()));

        if (referralLeadList.size() > 1) {

            LinearLayoutManager mlLinearLayoutManager = new LinearLayoutManager(this);
            mlLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_leads.setLayoutManager(mlLinearLayoutManager);
            lmsListAdapter = new LmsListAdapter(referralLeadList, this);
            lmsListAdapter.notifyDataSetChanged();
            rv_leads.setAdapter(lmsListAdapter);

            rv_leads.setVisibility(View.VISIBLE);
            ll_no_result.setVisibility(View.GONE);

        } else {
            rv_leads.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
        }

        // Closes the progress dialog that callers show before loading.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }

    }

    /**
     * Decides on start whether to sync. It reads the company's syncDate, and the loop keeps the
     * value from the last cursor row. It then compares that value's day with today.
     */
    private void calltoLoadLmsData() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            db.open();
            Cursor cursor = db.getAll("SELECT syncDate FROM tbl_leads where CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
            if (cursor.moveToFirst()) {
                do {
                    syncDate = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            // If the query throws, the catch sets syncDate to empty and the first-sync prompt
            // follows.
            cursor.close();
            db.close();
        } catch (Exception e) {
            syncDate = "";
        }

        Date startDate = null, endDate = null;
        try {


            // parse(String) with yyyy-MM-dd reads only the leading date, so any time part after it
            // is ignored. If parsing fails, both dates stay null and the final branch loads local
            // rows.
            if (!syncDate.equalsIgnoreCase("")) {
                try {
                    startDate = simpleDateFormat.parse(syncDate);
                    endDate = simpleDateFormat.parse(Utils.getCurrentDateAndTimeSql());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // No stored sync: the user chooses between a fetch with an empty FDate and showing
            // whatever is stored locally.
            if (syncDate.equalsIgnoreCase("")) {

                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Lead Items")
                        .setContentText("Sync Lead Data?")
                        .setCancelText("No")
                        .setConfirmText("Yes,Sync")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                // Shown here because callToLoadLeadList ends in setLmsAdapter,
                                // which dismisses it.
                                myProgressDialog.show();
                                callToLoadLeadList("", "");
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                // Internet is checked here and again inside callLeadAPI. The
                                // slow-connection toast only follows a request that has already
                                // been sent.
                                if (Utils.haveInternet(AddErpListActivity.this)) {

                                    callLeadAPI("");
                                    if (!Utils.isStableConnection(AddErpListActivity.this)) {
                                        Toast.makeText(AddErpListActivity.this, "Your internet connection is slow, request might take some time", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Utils.messageError(AddErpListActivity.this, "Oops", "No Internet Connectivity");
                                }

                            }
                        })
                        .show();
            } else if (startDate != null && endDate != null && startDate.before(endDate)) {
                // The stored sync is from an earlier day. A sync made yesterday parses to a date
                // before today, so this prompt offers a fetch from syncDate. A sync made earlier
                // today gives equal dates and falls through to the final branch.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Lead Data")
                        .setContentText("You have Lead items sync on " + syncDate + " Do you want to sync ?")
                        .setCancelText("No")
                        .setConfirmText("Yes,Sync")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                myProgressDialog.show();
                                callToLoadLeadList("", "");
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                if (Utils.haveInternet(AddErpListActivity.this)) {

                                    // Sends the stored syncDate as FDate.
                                    callLeadAPI(syncDate);
                                    if (!Utils.isStableConnection(AddErpListActivity.this)) {
                                        Toast.makeText(AddErpListActivity.this, "Your internet connection is slow, request might take some time", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Utils.messageError(AddErpListActivity.this, "Oops", "No Iternet Connectivity");
                                }

                            }
                        })
                        .show();
            } else {
                // Already synced today: shows local rows without asking.
                myProgressDialog.show();
                callToLoadLeadList("", "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds referralLeadList from tbl_leads for the current company and hands it to
     * setLmsAdapter. search is applied only when longer than one character. subFilter is appended
     * as given, right after the previous clause.
     */
    private void callToLoadLeadList(String search, String subFilter) {
        try {
            // A new list each time, so an adapter built earlier keeps its old list.
            referralLeadList = new ArrayList<>();
            referralLeadList.clear();

            db.open();
            // The column order fixes the cursor indices read below. Indices 14 and 15 (syncDate,
            // CompID) are selected but not copied; PartnerName, PartnerMobile and DaysLeft are
            // read at 16 to 18.
            String query = "SELECT LeadID,ReferralCode," +
                    "Status," +
                    "LicenceNo," +
                    "ActionType," +
                    "MobileNo," +
                    "RefferalName," +
                    "RefferalPincode," +
                    "Createon," +
                    "LicenceStatus," +
                    "LicIssuedate," +
                    "IsLeadRedeeem," +
                    "IsLicIssueRedeem," +
                    "LeadSource,syncDate,CompID," +
                    "PartnerName," +
                    " PartnerMobile," +
                    " DaysLeft" +

                    " FROM tbl_leads WHERE CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";

            if (search.length() > 1) {
                // escape quotes so typed text stays inside the SQL literals
                String safeSearch = search.replace("'", "''");
                // Matches leads whose name or mobile number equals or contains the text; typing 98
                // matches any MobileNo containing 98.
                String searchQuery = "AND (RefferalName LIKE '" + safeSearch + "' OR RefferalName LIKE '%" + safeSearch + "%'" +
                        " OR MobileNo LIKE '" + safeSearch + "' OR MobileNo LIKE '%" + safeSearch + "%')";
                query = query + searchQuery;
            }

            if (subFilter.length() > 0) {
                query = query + subFilter;
            }

            Cursor cursor = db.getAll(query);
            if (cursor.moveToFirst()) {
                do {
                    RefferalLeadList mRefferalLeadList = new RefferalLeadList();
                    // LeadID is parsed as an integer. A non-numeric value throws, the catch prints
                    // it, and the rows collected before it are still shown.
                    mRefferalLeadList.setId(Integer.parseInt(cursor.getString(0)));
                    mRefferalLeadList.setReferralCode(cursor.getString(1));
                    mRefferalLeadList.setStatus(cursor.getString(2));
                    mRefferalLeadList.setLicenceNo(cursor.getString(3));
                    mRefferalLeadList.setActionType(cursor.getString(4));
                    mRefferalLeadList.setMobileNo(cursor.getString(5));
                    mRefferalLeadList.setRefferalName(cursor.getString(6));
                    mRefferalLeadList.setRefferalPincode(cursor.getString(7));
                    mRefferalLeadList.setCreateon(cursor.getString(8));
                    mRefferalLeadList.setLicenceStatus(cursor.getString(9));
                    mRefferalLeadList.setLicIssuedate(cursor.getString(10));
                    mRefferalLeadList.setIsLeadRedeeem(cursor.getString(11));
                    mRefferalLeadList.setIsLicIssueRedeem(cursor.getString(12));
                    mRefferalLeadList.setLeadSource(cursor.getString(13));
                    mRefferalLeadList.setPartnerName(cursor.getString(16));
                    mRefferalLeadList.setPartnerMobile(cursor.getString(17));
                    mRefferalLeadList.setDaysLeft(cursor.getString(18));
                    referralLeadList.add(mRefferalLeadList);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Header row with id 0 and column captions, added after the data rows.
        RefferalLeadList mRefferalLeadList = new RefferalLeadList();
        mRefferalLeadList.setId(0);
        mRefferalLeadList.setMobileNo("Ref. Mobile");
        mRefferalLeadList.setRefferalName("Ref. Name");
        mRefferalLeadList.setRefferalPincode("Ref. Pincode");
        mRefferalLeadList.setLicenceNo("Licence No");
        mRefferalLeadList.setStatus("Lead Status");
        mRefferalLeadList.setCreateon("Date");
        mRefferalLeadList.setLicenceStatus("Licence Status");
        mRefferalLeadList.setReferralCode("");
        mRefferalLeadList.setActionType("");
        mRefferalLeadList.setLicIssuedate("");
        mRefferalLeadList.setIsLeadRedeeem("");
        mRefferalLeadList.setIsLicIssueRedeem("");
        mRefferalLeadList.setLeadSource("");
        referralLeadList.add(mRefferalLeadList);

        // Reversing puts the header, added last, at position 0 and lists the data rows opposite to
        // cursor order; rows A, B, C reach the adapter as header, C, B, A.
        Collections.reverse(referralLeadList);

        // Runs even after a failed query. In that case only the header is present and the
        // no-result view appears.
        setLmsAdapter();
    }

    /**
     * Each filter box moves the marker to itself, clears it from the other four, records
     * filterType and hides the filter card.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cb_all:
                cb_all.setCompoundDrawables(null, null, checkedDrawable, null);
                cb_today.setCompoundDrawables(null, null, null, null);
                cb_custom.setCompoundDrawables(null, null, null, null);
                cb_lead_status.setCompoundDrawables(null, null, null, null);
                cb_lic_status.setCompoundDrawables(null, null, null, null);
                filterType = 0;
                cardview_filter.setVisibility(View.GONE);

                // All: clears the clause. Search text is not passed, so every lead shows even if
                // the search box still holds text.
                sub_filter = "";
                callToLoadLeadList("", sub_filter);
                break;

            case R.id.cb_today:
                cb_all.setCompoundDrawables(null, null, null, null);
                cb_today.setCompoundDrawables(null, null, checkedDrawable, null);
                cb_custom.setCompoundDrawables(null, null, null, null);
                cb_lead_status.setCompoundDrawables(null, null, null, null);
                cb_lic_status.setCompoundDrawables(null, null, null, null);
                filterType = 1;
                cardview_filter.setVisibility(View.GONE);
                // Today: matches rows whose Createon contains the date string from
                // Utils.getCurrentDateAndTimeSql1.
                sub_filter = "AND Createon LIKE '%" + Utils.getCurrentDateAndTimeSql1() + "%'";
                callToLoadLeadList("", sub_filter);
                break;
            case R.id.cb_custom:
                cb_all.setCompoundDrawables(null, null, null, null);
                cb_today.setCompoundDrawables(null, null, null, null);
                cb_custom.setCompoundDrawables(null, null, checkedDrawable, null);
                cb_lead_status.setCompoundDrawables(null, null, null, null);
                cb_lic_status.setCompoundDrawables(null, null, null, null);
                filterType = 2;
                // Custom: the clause is cleared now, but the list reloads only once a date is set
                // in the picker.
                sub_filter = "";
                cardview_filter.setVisibility(View.GONE);
                openDatePicker();
                break;
            case R.id.cb_lead_status:
                cb_all.setCompoundDrawables(null, null, null, null);
                cb_today.setCompoundDrawables(null, null, null, null);
                cb_custom.setCompoundDrawables(null, null, null, null);
                cb_lead_status.setCompoundDrawables(null, null, checkedDrawable, null);
                cb_lic_status.setCompoundDrawables(null, null, null, null);
                filterType = 3;
                cardview_filter.setVisibility(View.GONE);
                // Status filters pick the value in a dialog; the string tells showFilterDialog
                // which column to use.
                showFilterDialog("3");
                break;
            case R.id.cb_lic_status:
                cb_all.setCompoundDrawables(null, null, null, null);
                cb_today.setCompoundDrawables(null, null, null, null);
                cb_custom.setCompoundDrawables(null, null, null, null);
                cb_lead_status.setCompoundDrawables(null, null, null, null);
                cb_lic_status.setCompoundDrawables(null, null, checkedDrawable, null);
                filterType = 4;
                cardview_filter.setVisibility(View.GONE);

                showFilterDialog("4");
                break;
            case R.id.ll_filter_leads:
                // Toggles the filter card between shown and hidden.
                if (cardview_filter.getVisibility() == View.VISIBLE) {
                    cardview_filter.setVisibility(View.GONE);
                } else {
                    cardview_filter.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_back_lms_list:
                onBackPressed();
                break;

            case R.id.img_sync_lead:
                // Sync icon: fetches with the current time as FDate. The reload after the response
                // ignores filters, and sub_filter and filterType are reset to none.
                callLeadAPI(Utils.getCurrentDateAndTimeSql());
                sub_filter = "";
                filterType = 0;
                break;
        }
    }

    /**
     * Today's date in Calendar fields, used as the picker's first selection; the month is 0-based.
     */
    private int fDay;
    private int fMonth;
    private int fYear;

    private void openDatePicker() {
        // date and fdate start as today's date from Utils.getCurrentDateddMMyyyy. date is
        // overwritten when the user sets a date.
        date = Utils.getCurrentDateddMMyyyy();
        fdate = Utils.getCurrentDateddMMyyyy();
        final Calendar c = Calendar.getInstance();
        fYear = c.get(Calendar.YEAR);
        fMonth = c.get(Calendar.MONTH);
        fDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        DecimalFormat formatter = new DecimalFormat("00");
                        // monthOfYear is 0-based, hence the +1, and both parts are zero-padded:
                        // monthOfYear 2 and dayOfMonth 5 give year-03-05. The LIKE below matches
                        // that text anywhere in Createon.
                        date = year + "-" + formatter.format((monthOfYear + 1)) + "-" + formatter.format((dayOfMonth));
                        sub_filter = " AND Createon LIKE '%" + date + "%'";
                        callToLoadLeadList("", sub_filter);

                    }
                },
                fYear, fMonth, fDay);
        datePickerDialog.show();
    }

    /**
     * Offers Done, Pending and Reject. The value "3" filters on Status, and any other value
     * filters on LicenceStatus. Each choice dismisses the dialog, sets sub_filter and reloads
     * without search text.
     */
    private void showFilterDialog(String filterTypeL) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_lms_sub_filter, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Back and outside taps do not close it; the three option listeners each dismiss it.
        alertDialog.setCancelable(false);
        // A transparent window lets the inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txt_filter_done = (TextView) alertLayout.findViewById(R.id.txt_filter_done);
        TextView txt_filter_pending = (TextView) alertLayout.findViewById(R.id.txt_filter_pending);
        TextView txt_filter_rejected = (TextView) alertLayout.findViewById(R.id.txt_filter_rejected);

        txt_filter_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (filterTypeL.equalsIgnoreCase("3")) {
                    sub_filter = " AND Status ='Done'";
                } else {
                    sub_filter = " AND LicenceStatus ='Done'";
                }
                callToLoadLeadList("", sub_filter);
            }
        });

        txt_filter_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (filterTypeL.equalsIgnoreCase("3")) {
                    sub_filter = " AND Status ='Pending'";
                } else {
                    sub_filter = " AND LicenceStatus ='Pending'";
                }
                callToLoadLeadList("", sub_filter);
            }
        });

        txt_filter_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (filterTypeL.equalsIgnoreCase("3")) {
                    sub_filter = " AND Status ='Reject'";
                } else {
                    sub_filter = " AND LicenceStatus ='Reject'";
                }
                callToLoadLeadList("", sub_filter);
            }
        });
        alertDialog.setView(alertLayout);
        alertDialog.show();

    }

    @Override
    protected void onResume() {
        // The filter card starts hidden each time the screen comes back to the foreground.
        cardview_filter.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies a fade transition to the finish started by super.onBackPressed.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
