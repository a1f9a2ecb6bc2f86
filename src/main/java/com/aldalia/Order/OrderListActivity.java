/*
 * Lists a salesman's orders in three modes: pending local orders (status '0'), uploaded orders
 * (status '1'), both read from tbl_OrderMain, and retailer orders cached in tbl_Retailer_Order. A
 * date filter set from tabs or checkboxes is stored in the date/from fields, and
 * calltoaLoadListOrder rebuilds the static DateArray and the list adapter from it. Syncing runs in
 * two steps: uploadAllLocalData uploads pending rows or writes them to an offline file, then
 * getDispatch pulls dispatch, bill and rating data into server-side tables that the list joins per
 * row. Static fields (db, act, lvOrderList, cbAll, DateArray) are assigned in onCreate and then
 * shared with the static helpers, so onCreate must run before callToLoadPrint, deleteValues or
 * calltoaLoadListOrder.
 */
package com.aldalia.Order;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.DispatchAndDelieveryStatus;
import com.aldalia.activity.R;
import com.aldalia.activity.RetailerOrderDetails;
import com.aldalia.adapter.ListoforderAdapter;
import com.aldalia.adapter.RetailOrderAdapter;
import com.aldalia.backgroundservices.OrderListSync;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ExpArray;
import com.aldalia.datasets.OrderList;
import com.aldalia.models.RetailerOrderResponse;
import com.aldalia.models.RetailerOrderTableResponse;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivityRX  implements
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener,
        View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Shared database helper. Every method opens it before its queries and closes it afterwards;
     * the static methods reach it through this field, so it must be created in onCreate first.
     */
    static DataBase db;
    private static ListView lvOrderList;
    private static LinearLayout layoutNoResult;
    /**
     * Passed to each new ListoforderAdapter. The white delete icon increments it, and the red icon
     * (with nothing selected), a confirmed delete and onStop reset it to 0. The next reload then
     * builds the adapter with the new value.
     */
    public static int visibleCount;
    LinearLayout linearLayoutBack;
    RelativeLayout rlTagDeleteDispatch; ImageView imgDeleteWhite;
    private Button btnAddMore;
    ImageView imgDeleteRed;
    private ImageView imgSyncCenter;
    private TextView txtSyncCenterLeft;
    private TextView txtSyncCenterRight;
    /**
     * Read inside calltoaLoadListOrder: while it is checked, every reloaded row is flagged as
     * selected, and while it is unchecked, every flag is cleared.
     */
    static CheckBox cbAll;
    /**
     * Activity reference set in onCreate. The static methods use it to build adapters and to start
     * the print screen.
     */
    static Activity act;
    /**
     * Number of distinct pending order numbers. calltoSetPendingOrderCount recomputes it and shows
     * it in the pending tab title.
     */
    int pendingCount = 0;
    ProgressDialog pd;
    /**
     * Filled by uploadAllLocalData with every pending row. It is cleared at the start of each run,
     * so data from an earlier run never leaks into the next one.
     */
    ArrayList<OrderList> OrderListArray = new ArrayList<OrderList>();
    /**
     * Scroll state of the list saved in onPause. Each reload restores it after swapping the
     * adapter, so replacing the adapter does not jump back to the top.
     */
    static Parcelable state;

    private CheckBox chkboxAll, chkboxToday, chkboxTmrw, chkboxDate;
    private CardView cardview_filter;
    private LinearLayout ll_filter_orderlist;
    /**
     * date holds dd-MM-yyyy, or "" for no date filter. from is "", "today", "yesterday" or
     * "custom"; the pair is passed to calltoaLoadListOrder as date/dateFilter.
     */
    String date = "", from = "", fdate = "";
    private int fYear, fMonth, fDay;

    /**
     * Rows shown in the order list. Index i matches list position i, which the item click handler
     * and deleteValues both depend on. Every call to calltoaLoadListOrder clears and refills it.
     */
    public static ArrayList<ExpArray> DateArray = new ArrayList<ExpArray>();
    /**
     * Lines of the order being printed, rebuilt by callToLoadPrint on each call.
     */
    static ArrayList<ExpArray> printArray = new ArrayList<ExpArray>();

    /**
     * Selects the list mode. 'uploadedOrder' loads status '1' rows, and any other value loads
     * status '0'. The tab clicks set it to 'pendingOrder', 'uploadedOrder' or 'sync', and it is
     * also passed on to OrderListSync and saveIniFile.
     */
    String queryFor = "";
    /**
     * Phone column of tbl_UserMaster. It is printed on receipts.
     */
    static String phoneNo = "";
    /**
     * SName column of tbl_UserMaster. It is printed as the salesman on receipts.
     */
    static String salesManName = "";
    /**
     * offline_status read from tbl_UserMaster just before an upload. It is handed to
     * uploadAllLocalData.
     */
    String offline_status = "";
    /**
     * Tick mark drawn on the chosen filter checkbox. It needs explicit bounds because
     * setCompoundDrawables does not measure the drawable itself.
     */
    private Drawable checkedDrawable = null;
    /**
     * Last non-empty search text typed into edtOrderSearch.
     */
    public String order_no_or_party_name = "";
    TextView tvUploadedOrder;
    TextView tvPendingOrder;
    TextView txt_retailer_order;
    public EditText edtOrderSearch;
    /**
     * Request code for the storage permission request. onRequestPermissionsResult matches it
     * through the literal case 100, so the two must stay equal.
     */
    private int PERMISSION_REQUEST_CODE = 100;
    private LinearLayout llDispatchSearch;
    private ImageView imgCal, search_img_dispatch;
    private RelativeLayout rel_search_dispatch;
    private View view_delete_partition;
    private SearchView searchDispatch;
    private Button btn_saveoffline;
    /**
     * Address2 and Address3 of the company joined with a comma (cursor columns 4 and 5). It is
     * printed under the company name on receipts.
     */
    static String compDetails = "";
    private TabLayout orderlist_tab;
    /**
     * Request model for the retailer order call. getModel returns it, and the
     * RetailerOrderResponse results it produces are handled in update.
     */
    public ServiceModel serviceModel = new ServiceModel();
    /**
     * Retailer orders currently shown. Index matches list position while isRetailerOrder is true.
     */
    public ArrayList<RetailerOrderTableResponse> retail_order_list = new ArrayList<>();

    /**
     * Binds the views and registers the click handlers and search watcher, then registers the sync
     * broadcast receiver. The list itself is first filled later, from onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Crash reporting setup is wrapped in try/catch, so a failure there only logs and the
            // screen still opens.
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.listofordernew);
        // The 30x30 bounds are required here because the checkboxes use setCompoundDrawables,
        // which draws nothing for a drawable without bounds.
        checkedDrawable = getResources().getDrawable(R.drawable.checked_filter);
        checkedDrawable.setBounds(0, 0, 30, 30);
        // act and db must be assigned before anything below can reach the static list and print
        // helpers.
        act = this;
        db = new DataBase(getApplicationContext());

        try {
            // An exception while reading the extra sets queryFor to '' (pending mode). A null
            // extra is stored as is.
            queryFor = getIntent().getStringExtra("queryFor");
        } catch (Exception e) {
            queryFor = "";
            e.printStackTrace();
        }

        chkboxAll = (CheckBox) findViewById(R.id.chkboxAll);
        chkboxToday = (CheckBox) findViewById(R.id.chkboxToday);
        chkboxTmrw = (CheckBox) findViewById(R.id.chkboxTmrw);
        chkboxDate = (CheckBox) findViewById(R.id.chkboxDate);
        cardview_filter = (CardView) findViewById(R.id.cardview_filter);
        ll_filter_orderlist = (LinearLayout) findViewById(R.id.ll_filter_orderlist);
        rlTagDeleteDispatch = (RelativeLayout) findViewById(R.id.rlTagDeleteDispatch);
        edtOrderSearch = (EditText) findViewById(R.id.edtOrderSearch);

        ll_filter_orderlist.setOnClickListener(this);
        chkboxAll.setOnClickListener(this);
        chkboxToday.setOnClickListener(this);
        chkboxTmrw.setOnClickListener(this);
        chkboxDate.setOnClickListener(this);

        layoutNoResult = (LinearLayout) findViewById(R.id.layoutNoResult);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        lvOrderList = (ListView) findViewById(R.id.lvOrderList);

        btnAddMore = (Button) findViewById(R.id.btnAddMore);
        imgSyncCenter = (ImageView) findViewById(R.id.imgSyncCenter);
        imgSyncCenter.setOnClickListener(this);

        txtSyncCenterLeft = (TextView) findViewById(R.id.txtSyncCenterLeft);
        txtSyncCenterRight = (TextView) findViewById(R.id.txtSyncCenterRight);

        cbAll = (CheckBox) findViewById(R.id.cbAll);
        imgDeleteRed = (ImageView) findViewById(R.id.imgDeleteRed);
        imgDeleteWhite = (ImageView) findViewById(R.id.imgDeleteWhite);

        TextView tvCompnayName = (TextView) findViewById(R.id.tvCompnayName);
        tvCompnayName.setText(MargApp.getPreferences("COMP_NAME", ""));

        orderlist_tab = (TabLayout) findViewById(R.id.orderlist_tab);
        // The tab listener is attached inside setTabLayout only after all four tabs are added, so
        // creating the tabs triggers no load.
        setTabLayout();

        searchDispatch = (SearchView) findViewById(R.id.searchDispatch);
        imgCal = (ImageView) findViewById(R.id.imgCal);
        search_img_dispatch = (ImageView) findViewById(R.id.search_img_dispatch);
        rel_search_dispatch = (RelativeLayout) findViewById(R.id.rel_search_dispatch);
        llDispatchSearch = (LinearLayout) findViewById(R.id.llDispatchSearch);
        llDispatchSearch.setOnClickListener(this);
        view_delete_partition = findViewById(R.id.view_delete_partition);
        btn_saveoffline = (Button) findViewById(R.id.btn_saveoffline);
        btn_saveoffline.setOnClickListener(this);

        tvPendingOrder = (TextView) findViewById(R.id.tvPendingOrder);
        tvPendingOrder.setOnClickListener(this);
        tvUploadedOrder = (TextView) findViewById(R.id.tvUploadedOrder);
        tvUploadedOrder.setOnClickListener(this);
        txt_retailer_order = (TextView) findViewById(R.id.txt_retailer_order);
        txt_retailer_order.setOnClickListener(this);
        txt_retailer_order.setVisibility(View.VISIBLE);

        edtOrderSearch.setText("");
        edtOrderSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit with a non-empty text reloads the list, filtered by the current date
                // filter plus the search text. Clearing the field causes no reload, so the last
                // filtered rows stay on screen until another action reloads the list.
                if (edtOrderSearch.getText().toString().trim() != "") {
                    int textLength = s.toString().length();
                    if (textLength > 0) {
                        order_no_or_party_name = edtOrderSearch.getText().toString();
                        calltoaLoadListOrder(date, from, queryFor, order_no_or_party_name, true);
                    }
                }
            }
        });

        imgDeleteRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Red icon: if at least one row is selected, a delete confirmation is shown.
                // Otherwise the icon leaves selection mode by resetting visibleCount, hiding cbAll
                // and reloading.
                boolean check = false;
                for (int k = 0; k < DateArray.size(); k++) {
                    if (DateArray.get(k).isSelected()) {
                        check = true;
                    }
                }

                if (check) {
                    askDeleteSweetAlert();
                } else {
                    try {
                        visibleCount = 0;
                        calltoaLoadListOrder(date, from, queryFor, "", false);
                        cbAll.setVisibility(View.GONE);
                        cbAll.setChecked(false);
                        imgDeleteWhite.setVisibility(View.VISIBLE);
                        imgDeleteRed.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        imgDeleteWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // White icon enters selection mode. visibleCount is raised before the reload
                    // so the new adapter is built with it, and cbAll becomes visible.
                    visibleCount++;
                    imgDeleteWhite.setVisibility(View.GONE);
                    imgDeleteRed.setVisibility(View.VISIBLE);
                    cbAll.setVisibility(View.VISIBLE);
                    calltoaLoadListOrder(date, from, queryFor, "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both branches reload in the same way. The difference comes from
                    // calltoaLoadListOrder reading cbAll.isChecked, so checking the box selects
                    // every row and unchecking clears every row.
                    if (cbAll.isChecked()) {
                        calltoaLoadListOrder(date, from, queryFor, "", false);
                    } else {
                        calltoaLoadListOrder(date, from, queryFor, "", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For order rows, the clicked position indexes DateArray and the order's fields go
                // to DispatchAndDelieveryStatus as extras. 'orID' is added only when the status is
                // not '0', that is, for orders that already have a server id.
                if (!isRetailerOrder) {
                    try {
                        Intent intentDispatch = new Intent(OrderListActivity.this, DispatchAndDelieveryStatus.class);
                        intentDispatch.putExtra("status", DateArray.get(position).getStatus().toString());
                        intentDispatch.putExtra("partyListName", DateArray.get(position).getPartygroup().toString());
                        intentDispatch.putExtra("address", DateArray.get(position).getAddress());
                        intentDispatch.putExtra("ordNo", DateArray.get(position).getoNo().toString());
                        intentDispatch.putExtra("server_id", Utils.replaceNull(DateArray.get(position).getSERVERID()));
                        intentDispatch.putExtra("date", DateArray.get(position).getDate());
                        intentDispatch.putExtra("amt", DateArray.get(position).getAmount());
                        intentDispatch.putExtra("partyNumber", DateArray.get(position).getPartyNumber());
                        intentDispatch.putExtra("numberToCall", DateArray.get(position).getPartyNumberToCall());
                        intentDispatch.putExtra("voucher", Utils.replaceNull((DateArray.get(position).getVoucherNo())));
                        intentDispatch.putExtra("billno", DateArray.get(position).getBillVcn());
                        intentDispatch.putExtra("billvalue", DateArray.get(position).getAmountDispatch());
                        intentDispatch.putExtra("from", "ORDERLIST");
                        if (!DateArray.get(position).getStatus().equalsIgnoreCase("0")) {
                            intentDispatch.putExtra("orID", DateArray.get(position).getSERVERID().toString());
                        }
                        startActivity(intentDispatch);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Retailer rows open RetailerOrderDetails only when the text form of the
                        // bill number is non-empty. An empty bill number shows a toast instead.
                        if (String.valueOf(retail_order_list.get(position).getBillNo()) != null && String.valueOf(retail_order_list.get(position).getBillNo()).length() > 0) {
                            Intent intentDispatch = new Intent(OrderListActivity.this, RetailerOrderDetails.class);
                            intentDispatch.putExtra("partyName", retail_order_list.get(position).getRetailerName());
                            intentDispatch.putExtra("address", retail_order_list.get(position).getAddress());
                            intentDispatch.putExtra("ordNo", String.valueOf(retail_order_list.get(position).getOrderid()));
                            intentDispatch.putExtra("date", String.valueOf(retail_order_list.get(position).getOrderDate()));
                            intentDispatch.putExtra("amt", String.valueOf(retail_order_list.get(position).getAmount()));
                            intentDispatch.putExtra("partyNumber", retail_order_list.get(position).getMobile());
                            intentDispatch.putExtra("numberToCall", retail_order_list.get(position).getMobile());
                            intentDispatch.putExtra("billno", String.valueOf(retail_order_list.get(position).getBillNo()));
                            intentDispatch.putExtra("billvalue", String.valueOf(retail_order_list.get(position).getBillValue()));
                            startActivity(intentDispatch);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            Toast.makeText(OrderListActivity.this, "Bill not generated yet", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Any local broadcast 'orderListSyncResult' makes mMessageReceiver recount the pending
        // orders and reload the list. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("orderListSyncResult"));
    }

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    /**
     * On confirm, deleteValues runs before the reload. The reload clears DateArray, so reversing
     * the order would lose the selection flags and delete nothing. The selection-mode UI is then
     * reset.
     */
    private void askDeleteSweetAlert() {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Delete Receipts")
                .setContentText("Do you want to delete the selected Receipts?")
                .setCancelText("Cancel")
                .setConfirmText("Delete")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        try {
                            visibleCount = 0;
                            deleteValues();
                            calltoaLoadListOrder(date, from, queryFor, "", false);
                            cbAll.setVisibility(View.GONE);
                            cbAll.setChecked(false);
                            imgDeleteWhite.setVisibility(View.VISIBLE);
                            imgDeleteRed.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    /**
     * Builds the All/Today/Yesterday/Date tabs and sets the font by walking each tab view's
     * children and setting the typeface on every TextView. Reselecting a tab runs the same action
     * as selecting it, so tapping Date again reopens the picker.
     */
    private void setTabLayout() {
        orderlist_tab.setTabMode(TabLayout.MODE_FIXED);
        orderlist_tab.addTab(orderlist_tab.newTab().setText("All"));
        orderlist_tab.addTab(orderlist_tab.newTab().setText("Today"));
        orderlist_tab.addTab(orderlist_tab.newTab().setText("Yesterday"));
        orderlist_tab.addTab(orderlist_tab.newTab().setText("Date"));
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        ViewGroup vg = (ViewGroup) orderlist_tab.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(font, Typeface.NORMAL);
                }
            }
        }
        Utils.setCustomFontAndStyle(orderlist_tab, 0, this);
        orderlist_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        orderlist_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                callToLoadTabAction(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                callToLoadTabAction(tab);
            }
        });
    }

    /**
     * Maps the tab position to the date filter. 0 clears it. 1 sets today's dd-MM-yyyy with
     * 'today'. 2 sets the previous date with 'yesterday'. 3 opens a date picker and loads nothing
     * until onDateSet fires.
     */
    private void callToLoadTabAction(TabLayout.Tab tab) {
        Utils.setCustomFontAndStyle(orderlist_tab, tab.getPosition(), this);
        if (tab.getPosition() == 0) {
            date = "";
            from = "";
            calltoaLoadListOrder(date, from, queryFor, "", false);
        } else if (tab.getPosition() == 1) {
            date = Utils.getCurrentDateddMMyyyy();
            from = "today";
            calltoaLoadListOrder(date, from, queryFor, "", false);
        } else if (tab.getPosition() == 2) {
            try {
                date = Utils.getPreviousDate();
                from = "yesterday";
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calltoaLoadListOrder(date, from, queryFor, "", false);
        } else if (tab.getPosition() == 3) {
            // date is cleared before the picker opens, while from keeps its old value. If the
            // picker is dismissed, the next reload finds an empty date and applies no date clause.
            date = "";
            Calendar now = Calendar.getInstance();
            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    OrderListActivity.this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
        }
    }

    /**
     * Routes the screen's clicks. The filter checkboxes mirror the tab actions, the sync icon and
     * the three mode labels start loads or uploads, and the save-offline button writes pending
     * orders to a file.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saveoffline:
                //convert order into offline file and save locally
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Save Offline")
                        .setContentText("Do you want to generate offline order file and move to uploaded?")
                        .setConfirmText("Yes, Generate")
                        .setCancelText("No, Ignore")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // This progress dialog is dismissed in
                                // uploadAllLocalData.onPostExecute. It is created before execute
                                // so pd is never null there.
                                pd = ProgressDialog.show(OrderListActivity.this, "", "Please wait..", true, false);
                                pd.setCancelable(true);
                                pd.setCanceledOnTouchOutside(false);
                                String SalesmanId = "";
                                try {
                                    db.open();
                                    // Reads the salesman id and offline_status for the current
                                    // company. If several rows match, the last row's values win.
                                    // The salesman id becomes the offline file name passed to
                                    // uploadAllLocalData.
                                    Cursor cur1 = db.getAll("SELECT salemanid,offline_status FROM tbl_UserMaster WHERE CompanyID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                                    if (cur1.moveToFirst()) {
                                        do {
                                            SalesmanId = cur1.getString(0);
                                            offline_status = cur1.getString(1);
                                        } while (cur1.moveToNext());
                                    }
                                    cur1.close();
                                    db.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                new uploadAllLocalData(true, SalesmanId, offline_status).execute();
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();
                break;

            case R.id.linearLayoutBack:
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.ll_filter_orderlist:
                // Toggles the filter card between visible and gone.
                if (cardview_filter.getVisibility() == View.VISIBLE) {
                    cardview_filter.setVisibility(View.GONE);
                } else {
                    cardview_filter.setVisibility(View.VISIBLE);
                }
                break;

            // Each filter checkbox shows the tick only on itself, hides the card, sets date and
            // from the same way as the matching tab, and reloads.
            case R.id.chkboxAll:
                chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                cardview_filter.setVisibility(View.GONE);
                date = "";
                from = "";
                calltoaLoadListOrder(date, from, queryFor, "", false);
                break;

            case R.id.chkboxToday:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                cardview_filter.setVisibility(View.GONE);
                date = Utils.getCurrentDateddMMyyyy();
                from = "today";
                calltoaLoadListOrder(date, from, queryFor, "", false);
                break;

            case R.id.chkboxTmrw:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                cardview_filter.setVisibility(View.GONE);
                try {
                    date = Utils.getPreviousDate();
                    from = "yesterday";
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calltoaLoadListOrder(date, from, queryFor, "", false);
                break;

            case R.id.chkboxDate:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, checkedDrawable, null);
                cardview_filter.setVisibility(View.GONE);
                // date is set to today before the picker opens, but no reload happens here. The
                // list changes only when onDateSet below runs.
                date = Utils.getCurrentDateddMMyyyy();
                fdate = Utils.getCurrentDateddMMyyyy();
                from = "custom";

                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                fYear = c.get(Calendar.YEAR);
                fMonth = c.get(Calendar.MONTH);
                fDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                android.app.DatePickerDialog dpd = new android.app.DatePickerDialog(this, new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        DecimalFormat mFormat = new DecimalFormat("00");
                        // DecimalFormat("00") pads single digits, and the zero-based month gets 1
                        // added. Day 5 and month index 0 therefore produce '05-01-' followed by
                        // the year. fdate holds the same value with slashes.
                        date = mFormat.format(Double.valueOf(dayOfMonth)) + "-" + mFormat.format(Double.valueOf((month + 1))) + "-" + year;
                        fdate = mFormat.format(Double.valueOf(dayOfMonth)) + "/" + mFormat.format(Double.valueOf((month + 1))) + "/" + year;
                        calltoaLoadListOrder(date, from, queryFor, "", false);
                    }
                }, fYear, fMonth, fDay);
                dpd.show();
                break;

            case R.id.imgSyncCenter:
                if (Utils.haveInternet(OrderListActivity.this)) {
                    // In pending mode the sync icon asks first and then uploads local orders,
                    // which chains into getDispatch. In the other modes it runs getDispatch
                    // directly. Without internet it only shows a toast.
                    if (queryFor.equalsIgnoreCase("pendingOrder")) {
                        try {
                            db.open();
                            // offline_status is refreshed here so the confirm handler below passes
                            // the current value to the upload.
                            Cursor cur1 = db.getAll("SELECT offline_status FROM tbl_UserMaster WHERE CompanyID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                            if (cur1.moveToFirst()) {
                                do {
                                    offline_status = cur1.getString(0);
                                } while (cur1.moveToNext());
                            }
                            cur1.close();
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Sync?")
                                .setContentText("You have Pending Order in list. Do you want to upload it?")
                                .setConfirmText("Yes,Upload")
                                .setCancelText("No,Ignore")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        pd = ProgressDialog.show(OrderListActivity.this, "", "Please wait..", true, false);
                                        pd.setCancelable(true);
                                        pd.setCanceledOnTouchOutside(false);
                                        new uploadAllLocalData(false, null, offline_status).execute();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                    } else {
                        pd = ProgressDialog.show(OrderListActivity.this, "", "Please wait..", true, false);
                        pd.setCancelable(true);
                        pd.setCanceledOnTouchOutside(false);
                        new getDispatch().execute();
                    }
                } else {
                    Toast.makeText(OrderListActivity.this, "Internet is not available !", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tvPendingOrder:
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and above, storage permission is requested when the pending tab
                    // opens, since saving offline writes a file. The tab switch goes ahead whether
                    // or not it is granted.
                    if (!checkPermission(OrderListActivity.this)) {
                        requestPermission(OrderListActivity.this);
                    }
                }
                tvPendingOrder.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvUploadedOrder.setTextColor(getResources().getColor(R.color.black));
                txt_retailer_order.setTextColor(getResources().getColor(R.color.black));
                ll_filter_orderlist.setVisibility(View.GONE);
                rlTagDeleteDispatch.setVisibility(View.GONE);
                btn_saveoffline.setVisibility(View.VISIBLE);
                view_delete_partition.setVisibility(View.GONE);
                queryFor = "pendingOrder";
                isRetailerOrder = false;
                // With internet, OrderListSync is started and its broadcast reloads the list.
                // Without internet the list is built from local rows at once.
                if (Utils.haveInternet(this)) {
                    callService();
                } else {
                    calltoLoadOrder();
                }
                break;

            case R.id.tvUploadedOrder:
                tvUploadedOrder.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvPendingOrder.setTextColor(getResources().getColor(R.color.black));
                txt_retailer_order.setTextColor(getResources().getColor(R.color.black));
                ll_filter_orderlist.setVisibility(View.VISIBLE);
                rlTagDeleteDispatch.setVisibility(View.VISIBLE);
                btn_saveoffline.setVisibility(View.GONE);
                view_delete_partition.setVisibility(View.VISIBLE);
                queryFor = "uploadedOrder";
                isRetailerOrder = false;
                if (Utils.haveInternet(this)) {
                    callService();
                } else {
                    calltoLoadOrder();
                }

                break;

            case R.id.txt_retailer_order:
                // Retailer mode first deletes cached retailer orders older than seven days, then
                // shows a progress dialog. That dialog is dismissed only by
                // callToLoadRetailerOrder, which both branches end in.
                deletePreviousRecord();
                isRetailerOrder = true;
                txt_retailer_order.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvUploadedOrder.setTextColor(getResources().getColor(R.color.black));
                tvPendingOrder.setTextColor(getResources().getColor(R.color.black));
                ll_filter_orderlist.setVisibility(View.GONE);
                rlTagDeleteDispatch.setVisibility(View.GONE);
                btn_saveoffline.setVisibility(View.GONE);
                view_delete_partition.setVisibility(View.GONE);
                queryFor = "sync";
                pd = ProgressDialog.show(OrderListActivity.this, "", "Please wait..", true, false);
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                if (Utils.haveInternet(this)) {
                    CallRetailersOrderService();
                } else {
                    callToLoadRetailerOrder();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cut-off timestamp in yyyy-MM-dd HH:mm:ss, computed by deletePreviousRecord.
     */
    String LastsevenDate = "";

    /**
     * Deletes cached retailer orders whose syncDate is seven days or more in the past. The <=
     * comparison is on text, which follows time order because the format runs from year down to
     * seconds, and each matching syncDate value is passed to deleteOne.
     */
    private void deletePreviousRecord() {
        try {
            long timeStampSync = System.currentTimeMillis();
            Calendar calendarsync = Calendar.getInstance();
            calendarsync.setTimeInMillis(timeStampSync);
            SimpleDateFormat sdfSyncDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            calendarsync.add(Calendar.DAY_OF_YEAR, -7);    //set this as -7 days previous records
            LastsevenDate = sdfSyncDate.format(calendarsync.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor c = null;
        try {
            db.open();
            c = db.getAll("Select syncDate from tbl_Retailer_Order where syncDate <= '" + LastsevenDate + "'");
            if (c.moveToFirst()) {
                do {
                    // Null or empty syncDate values are skipped, so rows without a sync time are
                    // never deleted here.
                    if (c.getString(0) != null && !c.getString(0).equals("") && c.getString(0).length() > 0) {
                        db.deleteOne("tbl_Retailer_Order", "syncDate", "'" + c.getString(0) + "'", "v", true);
                    }
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * true while retailer orders are shown. It decides which list the item click reads, and lets
     * onStart refetch retailer orders when the screen comes back.
     */
    private boolean isRetailerOrder = false;

    /**
     * Runs on every return to the screen. In retailer mode it refetches or reloads the retailer
     * orders. Otherwise it refreshes the company details used for printing and starts the order
     * sync, or loads locally when there is no internet.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isRetailerOrder) {
            pd = ProgressDialog.show(OrderListActivity.this, "", "Please wait..", true, false);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            if (Utils.haveInternet(OrderListActivity.this)) {
                CallRetailersOrderService();
            } else {
                callToLoadRetailerOrder();
            }
        } else {
            try {
                db.open();
                Cursor cur = db.getAll("SELECT company_name,Branch,Licence,Address1,Address2,Address3,Phone,Mobile,Email,Contact,SName FROM tbl_UserMaster WHERE CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'");
                if (cur.moveToFirst()) {
                    do {
                        try {
                            compDetails = cur.getString(4) + ", " + cur.getString(5);
                            phoneNo = cur.getString(6);
                            salesManName = cur.getString(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            callService();
        }
    }

    /**
     * Offline load path. It refreshes the pending count and the last dispatch sync labels, reloads
     * the company details for printing, and puts the tick on 'All'. The reload then still uses the
     * current date and from fields.
     */
    private void calltoLoadOrder() {
        calltoSetPendingOrderCount();
        txtSyncCenterLeft.setText(MargApp.getPreferences("dispathDateTime", ""));
        // The right label shows the difference between the stored last dispatch sync time and the
        // current time, as computed by Utils.diffreceTwoDateTime.
        txtSyncCenterRight.setText(Utils.diffreceTwoDateTime(MargApp.getPreferences("dispathDateTime", ""), Utils.getCurrenttime()));

        try {
            db.open();
            Cursor cur = db.getAll("SELECT company_name,Branch,Licence,Address1,Address2,Address3,Phone,Mobile,Email,Contact,SName FROM tbl_UserMaster WHERE CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'");

            if (cur.moveToFirst()) {
                do {
                    try {
                        compDetails = cur.getString(4) + ", " + cur.getString(5);
                        phoneNo = cur.getString(6);
                        salesManName = cur.getString(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
        chkboxToday.setCompoundDrawables(null, null, null, null);
        chkboxTmrw.setCompoundDrawables(null, null, null, null);
        chkboxDate.setCompoundDrawables(null, null, null, null);
        cardview_filter.setVisibility(View.GONE);
        calltoaLoadListOrder(date, from, queryFor, "", false);
    }

    private void calltoSetPendingOrderCount() {
        try {
            db.open();
            // group by mOrderNo returns one row per order, so the cursor's row count is the number
            // of pending orders. Five rows spread over three order numbers give 3.
            Cursor cur = db.getAll("SELECT mOrderNo FROM tbl_OrderMain where " + " CompID ='" + MargApp.getPreferences("COMP_ID", "") + "' AND status='0' group by mOrderNo");
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                pendingCount = cur.getCount();
            } else {
                pendingCount = 0;
            }
            cur.close();
        } catch (Exception e) {
            pendingCount = 0;
            e.printStackTrace();
        } finally {
            db.close();
        }

        if (pendingCount > 0) {
            tvPendingOrder.setText("Pending Orders" + " (" + pendingCount + ")");
        } else {
            tvPendingOrder.setText("Pending Orders");
        }
    }

    @Override
    public void onPause() {
        // The scroll state is saved before the screen goes to the background, so the next reload
        // can restore it.
        state = lvOrderList.onSaveInstanceState();
        super.onPause();
    }

    /**
     * Downloads dispatch data for the company and salesman and upserts it into the local tables
     * that calltoaLoadListOrder joins. serverResponse stays 'No' unless the service returns an
     * object, and onPostExecute reports failure on 'No'.
     */
    private class getDispatch extends AsyncTask<String, Void, CombineDataSet> {
        String serverResponse = "No";

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet order = null;
            String compID;
            String salesManId;
            compID = "";
            salesManId = "";

            try {
                db.open();
                String compId = MargApp.getPreferences("COMP_ID", "");
                // Takes CompanyID and salemanid from the last tbl_UserMaster row of the current
                // company. Both stay '' if nothing matches, and they are still sent to the
                // service.
                Cursor cur = db.getAll("Select CompanyID,salemanid from tbl_UserMaster" + "  WHERE CompanyID ='" + compId + "'");
                if (cur.moveToFirst()) {
                    do {
                        compID = cur.getString(0);
                        salesManId = cur.getString(1);
                    } while (cur.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            try {
                // Sends the stored 'dispathDateTime' value along with the ids. A null result, or
                // an exception in the call, leaves serverResponse 'No'.
                order = WebServices.SyncDetails(compID, salesManId, "S", Utils.repNull(MargApp.getPreferences("dispathDateTime", "").toString()));
                if (order == null) {
                    serverResponse = "No";
                    return order;
                } else {

                    if (order == null) {
                        db.close();
                        return null;
                    }
                    try {
                        serverResponse = "YES";
                        // The status is compared with the exact spelling 'Sucess', ignoring case.
                        // Any other status skips all writes and keeps the stored sync time.
                        if (order.getStatus().equalsIgnoreCase("Sucess")) {
                            // The new sync time is stored only after every section and row is
                            // written, so a later sync fetches again anything that failed.
                            boolean allWritten = true;
                            JSONObject jso = order.getJosnObj();
                            db.open();
                            // OrderMain is not in its own try block. If that array is missing, the
                            // exception goes to the outer catch, which skips OrderInfo, Rating and
                            // the sync-time update.
                            JSONArray jArrMainData = jso.getJSONArray("OrderMain");
                            if (jArrMainData.length() > 0) {
                                for (int i = 0; i < jArrMainData.length(); i++) {
                                    JSONObject JSON = jArrMainData.getJSONObject(i);
                                    ContentValues values = new ContentValues();
                                    // Amount has its spaces stripped and dt goes through
                                    // Utils.convertDF before storage. Tag is always written as '0'
                                    // for server rows.
                                    values.put("Amount", Utils.repNull(JSON.getString("Amount")).replaceAll(" ", ""));
                                    values.put("code", Utils.repNull(JSON.getString("code")));
                                    values.put("companyid", Utils.repNull(JSON.getString("companyid")));
                                    values.put("dt", Utils.convertDF(JSON.getString("dt")));
                                    values.put("profit", Utils.repNull(JSON.getString("profit")));
                                    values.put("smccode", Utils.repNull(JSON.getString("smccode")));
                                    values.put("vcn", Utils.repNull(JSON.getString("vcn")));
                                    values.put("voucher", Utils.repNull(JSON.getString("voucher")));
                                    values.put("shopcode", Utils.repNull(JSON.getString("shopcode")));
                                    values.put("area", Utils.repNull(JSON.getString("area")));
                                    values.put("Tag", "0");
                                    values.put("BillfmtO", Utils.repNull(JSON.getString("BillfmtO")));
                                    values.put("Billfmt", Utils.repNull(JSON.getString("Billfmt")));
                                    values.put("OrderNo", Utils.repNull(JSON.getString("OrderNo")));
                                    values.put("Salesmemo", Utils.repNull(JSON.getString("Salesmemo")));
                                    values.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                                    String voucherNumber = Utils.repNull(JSON.getString("voucher"));

                                    try {
                                        // Upsert keyed on voucher plus CompID: an existing row is
                                        // updated, otherwise a new row is inserted. sqlString
                                        // doubles single quotes so a voucher containing a quote
                                        // stays inside its literal.
                                        Cursor cur = db.getAll("Select vcn from tbl_OrderMain_Server_New" + " where voucher=" + sqlString(voucherNumber) + "  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                                        if (cur.getCount() > 0) {
                                            db.update("tbl_OrderMain_Server_New", values, "voucher", sqlString(Utils.repNull(JSON.getString("voucher"))) + " AND CompID=" + sqlString(MargApp.getPreferences("COMP_ID", "")), "v", true);
                                        } else {
                                            db.insert("tbl_OrderMain_Server_New", values);
                                        }
                                        cur.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        allWritten = false;
                                    }
                                }
                            }
                            try {
                                // Dispatch dates are keyed by OrderID plus CompID.
                                // calltoaLoadListOrder later matches OrderID against the order's
                                // SERVERID to show bill and dispatch dates.
                                JSONArray jArrDetData = jso.getJSONArray("OrderInfo");
                                if (jArrDetData.length() > 0) {
                                    for (int i = 0; i < jArrDetData.length(); i++) {
                                        JSONObject JSON = jArrDetData.getJSONObject(i);
                                        ContentValues values = new ContentValues();
                                        values.put("voucher", Utils.replaceNullOne(JSON.getString("voucher")));
                                        values.put("OrderID", Utils.replaceNullOne(JSON.getString("OrderID")));
                                        values.put("dateisu", Utils.replaceNullOne(JSON.getString("dateisu")));
                                        values.put("datedis", Utils.replaceNullOne(JSON.getString("datedis")));
                                        values.put("datesub", Utils.replaceNullOne(JSON.getString("datesub")));
                                        values.put("CompanyIDD", Utils.replaceNullOne(compID));
                                        values.put("CompID", MargApp.getPreferences("COMP_ID", ""));

                                        try {
                                            Cursor cur = db.getAll("Select OrderID from tbl_dispatchOrderInfo" + " where OrderID=" + sqlString(Utils.replaceNullOne(JSON.getString("OrderID"))) + "  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                                            if (cur.getCount() > 0) {
                                                db.update("tbl_dispatchOrderInfo", values, "OrderID", sqlString(Utils.replaceNullOne(JSON.getString("OrderID"))) + " AND CompID=" + sqlString(MargApp.getPreferences("COMP_ID", "")), "v", true);
                                            } else {
                                                db.insert("tbl_dispatchOrderInfo", values);
                                            }
                                            cur.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            allWritten = false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                allWritten = false;
                            }

                            try {
                                // Ratings are upserted by voucher plus CompID, in the same
                                // select-then-update-or-insert pattern as the sections above.
                                JSONArray jArrDetData = jso.getJSONArray("Rating");
                                if (jArrDetData.length() > 0) {
                                    for (int i = 0; i < jArrDetData.length(); i++) {
                                        JSONObject JSON = jArrDetData.getJSONObject(i);
                                        ContentValues values = new ContentValues();
                                        values.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                                        values.put("voucher", Utils.replaceNullOne(JSON.getString("voucher")));
                                        values.put("Rate", Utils.replaceNullOne(JSON.getString("Rate")));
                                        values.put("date", Utils.replaceNullOne(JSON.getString("date")));
                                        try {
                                            Cursor cur = db.getAll("Select voucher from tbl_Rating" + " where voucher=" + sqlString(Utils.replaceNullOne(JSON.getString("voucher"))) + "  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                                            if (cur.getCount() > 0) {
                                                db.update("tbl_Rating", values, "voucher", sqlString(Utils.replaceNullOne(JSON.getString("voucher"))) + " AND CompID=" + sqlString(MargApp.getPreferences("COMP_ID", "")), "v", true);
                                            } else {
                                                db.insert("tbl_Rating", values);
                                            }
                                            cur.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            allWritten = false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                allWritten = false;
                            }
                            if (allWritten) {
                                MargApp.savePreferences("dispathDateTime", order.getDatetime().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return order;
        }

        /**
         * pd is always shown before execute by both callers, and it is dismissed here first. On
         * failure only an error message appears. Otherwise the sync labels and the list are
         * refreshed before the result message is shown.
         */
        @Override
        protected void onPostExecute(CombineDataSet o) {
            if (pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
            }
            if (serverResponse.equalsIgnoreCase("No")) {
                Utils.messageError(OrderListActivity.this, "Failed", "Server Not Responding / Internet Connectivity Issue");
                return;
            } else {
                try {
                    txtSyncCenterLeft.setText(MargApp.getPreferences("dispathDateTime", ""));
                    txtSyncCenterRight.setText(Utils.diffreceTwoDateTime(MargApp.getPreferences("dispathDateTime", ""), Utils.getCurrenttime()));

                    calltoaLoadListOrder(date, from, queryFor, "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A status 'Falure' shows the server's message in a success-style dialog. Any
                    // other status shows nothing more, and a null result ends up in the catch.
                    if (o.getStatus().equalsIgnoreCase("Sucess")) {
                        Utils.messageSucess(OrderListActivity.this, "Done", "Successfully synced");
                    } else if (o.getStatus().equalsIgnoreCase("Falure")) {
                        Utils.messageSucess(OrderListActivity.this, "Done", o.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a fixed-width text receipt for the local order whose SERVERID equals OrderNo, and
     * starts BluetoothPrinterActivity with it. It relies on the static db, act, compDetails,
     * phoneNo and salesManName, so onCreate and a company details load must have run first. Any
     * failure in the middle only logs, and nothing is printed.
     */
    public static void callToLoadPrint(String OrderNo) {
        String title = "";

        // Column headings: Condition 'Y' or 'O' adds a +FREE column, and RatePrinting 'YES' adds
        // RATE. That gives four possible title lines.
        if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("O")) {
            if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                title = "ITEM    QTY+FREE   RATE    AMT\n";
            } else {
                title = "ITEM    QTY+FREE        AMT\n";
            }

        } else {
            if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                title = "ITEM    QTY     RATE    AMT\n";
            } else {
                title = "ITEM    QTY         AMT\n";
            }

        }
        String key = "";
        try {
            key = MargApp.getPreferences("ACStatus", "");
            try {

                printArray.clear();

                db.open();
                // One ExpArray per product row of the order, newest mOrderNo first. Row 0 supplies
                // the header fields (id, party, date, remark, mode, priority, status, delivery
                // charge).
                Cursor cur = db.getAll("SELECT  SERVERID,status,createddate,partyName,amount,qty,delCharge,productcode,productName,free,orderRemark,delPriority,deliveryMode,convertBy FROM tbl_OrderMain WHERE SERVERID=" + sqlString(OrderNo) + " AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY mOrderNo DESC");
                if (cur.moveToFirst()) {
                    do {
                        ExpArray pArray = new ExpArray();
                        pArray.setSERVERID(cur.getString(0));
                        pArray.setStatus(cur.getString(1));
                        pArray.setDate(cur.getString(2));
                        pArray.setPartyName(cur.getString(3));
                        pArray.setAmount(Utils.getTwoDecimalPlaces(String.valueOf(cur.getDouble(4))));
                        pArray.setQty(cur.getString(5));
                        pArray.setDelCharge(cur.getString(6));
                        pArray.setProductNamer(cur.getString(8));
                        pArray.setFree(cur.getString(9));
                        pArray.setOrderRemark(cur.getString(10));
                        pArray.setDelPriority(cur.getString(11));
                        pArray.setDeliveryMode(cur.getString(12));
                        pArray.setConvertBy(cur.getString(13));

                        try {

                            String productCode = cur.getString(7);
                            Cursor sRates = db.getAll("Select stock,Rate,RateB,RateC,RateD from tbl_ProductMaster" + " where code='" + productCode + "'" + "  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                            if (sRates.moveToFirst()) {
                                do {
                                    // The second character of the ACStatus preference picks the
                                    // price column: 'B' uses RateB, 'C' RateC and 'D' RateD. Any
                                    // other character, or an empty key, uses Rate. A key shorter
                                    // than two characters throws, and that row keeps no rate.
                                    if (!key.equalsIgnoreCase("")) {
                                        if (key.substring(1, 2).equalsIgnoreCase("B")) {
                                            pArray.setRate(sRates.getString(2));

                                        } else {
                                            if (key.substring(1, 2).equalsIgnoreCase("C")) {
                                                pArray.setRate(sRates.getString(3));

                                            } else {
                                                if (key.substring(1, 2).equalsIgnoreCase("D")) {
                                                    pArray.setRate(sRates.getString(4));

                                                } else {
                                                    pArray.setRate(sRates.getString(1));

                                                }
                                            }
                                        }
                                    } else {
                                        pArray.setRate(sRates.getString(1));

                                    }
                                } while (sRates.moveToNext());
                            }
                            sRates.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        printArray.add(pArray);
                    } while (cur.moveToNext());
                }
                cur.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int count = 0;
        double totalQty = 0;
        double free = 0;
        String delchargeval = "";
        String items = "";
        Double totalcalAmt = 0.00;
        String comp = "";
        try {

            try {
                // The delivery charge comes from the first line. Empty becomes '50', and the regex
                // strips leading zeros while keeping a lone zero, so '050' gives '50' and '000'
                // gives '0'. A non-integer such as '50.0' makes parseInt throw, and the method
                // returns without printing.
                delchargeval = printArray.get(0).getDelCharge();
            } catch (Exception e) {

            }
            if (delchargeval.equalsIgnoreCase("")) {
                delchargeval = "50";
            }
            delchargeval = delchargeval.replaceFirst("^0+(?!$)", "");
            int delCharge = Integer.parseInt(delchargeval);

            try {
                db.open();
                String query = "SELECT Licence FROM tbl_UserMaster WHERE CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'";
                Cursor cur = db.getSingle(query);
                if (cur.moveToFirst()) {
                    do {
                        comp = cur.getString(0);
                    } while (cur.moveToNext());
                }
                cur.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String relMiniVal = "";
            // An empty Licence selects one minimum-order-value preference and a non-empty Licence
            // the other. If the chosen preference is empty or not numeric, Double.valueOf throws
            // and nothing is printed.
            if (comp.equalsIgnoreCase("")) {
                relMiniVal = MargApp.getPreferences("MinValNonMargUser", "");
            } else {
                relMiniVal = MargApp.getPreferences("MiniValMargUser", "");
            }

            Double MiniVal = Double.valueOf(relMiniVal);
            Double baltotal = Double.valueOf("0.00");
            for (int i = 0; i < printArray.size(); i++) {
                // A line with a conversion factor is priced per unit as rate / convertBy * qty.
                // Rate 120, convertBy 12 and qty 30 give 120/12*30 = 300. Other lines use rate *
                // qty.
                if (!printArray.get(i).getConvertBy().equalsIgnoreCase("") && !printArray.get(i).getConvertBy().equalsIgnoreCase(null) && !printArray.get(i).getConvertBy().equalsIgnoreCase("0") && !printArray.get(i).getConvertBy().equalsIgnoreCase("0.0")) {
                    Double newTotal = Double.valueOf(0);
                    Double rate = Double.valueOf(printArray.get(i).getRate());
                    Double convertBY = Double.valueOf(printArray.get(i).getConvertBy());
                    Double qty = Double.valueOf(printArray.get(i).getQty());

                    rate = rate / convertBY;
                    newTotal = rate * qty;
                    baltotal = baltotal + newTotal;
                } else {
                    baltotal = baltotal + Double.valueOf(printArray.get(i).getRate()) * Double.valueOf(printArray.get(i).getQty());
                }
            }

            Double valTotal = Double.valueOf(baltotal);
            totalcalAmt = valTotal;

            // Delivery charge applies only when the estimated total is below the minimum and the
            // charge is positive. With a minimum of 500, a total of 300 and a charge of 50,
            // conditionDelievery becomes true and the payable amount printed later is 350.
            if (valTotal >= MiniVal || delCharge <= 0) {
                conditionDelievery = false;
            } else {
                conditionDelievery = true;
            }

            for (int i = 0; i < printArray.size(); i++) {
                totalQty += Double.valueOf(String.valueOf(printArray.get(i).getQty()));
                free += Double.valueOf(String.valueOf(printArray.get(i).getFree()));

                String item = printArray.get(i).getProductNamer();
                String qty = "";
                String rate = "";
                String amt = "";
                String Free = "";
                if (!printArray.get(i).getConvertBy().equalsIgnoreCase("") && !printArray.get(i).getConvertBy().equalsIgnoreCase(null) && !printArray.get(i).getConvertBy().equalsIgnoreCase("0") && !printArray.get(i).getConvertBy().equalsIgnoreCase("0.0")) {

                    // Utils.getBoxAndQty returns 'box|remainder', which is split on the pipe and
                    // shown as 'box:remainder' in the quantity column. The amount uses the same
                    // per-unit pricing as the total above.
                    String getQty = Utils.getBoxAndQty(printArray.get(i).getQty(), printArray.get(i).getConvertBy());
                    String[] split = getQty.split("\\|");
                    String box = split[0];
                    String remainingQty = split[1];
                    qty = Utils.displayValue(Utils.displayValue(box) + ":" + Utils.displayValue(remainingQty));
                    rate = printArray.get(i).getRate();
                    Double amount = Double.valueOf(0);
                    Double rateStr = Double.valueOf(printArray.get(i).getRate());
                    Double convertBY = Double.valueOf(printArray.get(i).getConvertBy());
                    Double qtyStr = Double.valueOf(printArray.get(i).getQty());

                    rateStr = rateStr / convertBY;
                    amount = rateStr * qtyStr;
                    amt = String.format("%1.2f", Double.valueOf(amount)).concat("\n");

                } else {
                    qty = printArray.get(i).getQty();
                    rate = printArray.get(i).getRate();
                    amt = String.format("%1.2f", Double.valueOf((Double.parseDouble(printArray.get(i).getRate()) * Double.parseDouble(printArray.get(i).getQty())))).concat("\n");
                }
                // Padding to 51 spaces always pushes the name past 32 characters, so every name is
                // cut to exactly 30 characters. That keeps the later columns aligned.
                String repeatSpace = "                                                   ";
                item = item + repeatSpace;
                String space3 = "   ";

                // The amount includes its trailing newline in the 8-character width. '300.00\n' is
                // 7 characters, so it gets one leading space. Rate is right-aligned to 8
                // characters and quantity to 3.
                int l = 8 - amt.length();
                for (int count_ = 0; count_ < l; count_++) {
                    amt = " " + amt;
                }
                l = 8 - rate.length();
                for (int count_ = 0; count_ < l; count_++) {
                    rate = " " + rate;
                }
                l = 3 - qty.length();
                for (int count_ = 0; count_ < l; count_++) {
                    qty = " " + qty;
                }
                Free = "" + printArray.get(i).getFree();
                try {
                    if (item.length() > 32) {
                        item = item.substring(0, 30);
                    }
                } catch (Exception e) {
                }

                try {
                    count++;
                    if (count <= 9) {
                        // When Condition is set and not 'N', a non-zero free quantity is printed
                        // after the quantity as '+free'. Otherwise free goods are left out of the
                        // line.
                        if (!MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") && !MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
                            if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                                if ((TextUtils.isEmpty(Free) || Free.equalsIgnoreCase("0"))) {
                                    items = items + String.valueOf(count) + ". " + item.concat("") + "     " + qty + " " + rate + space3 + amt;
                                } else {
                                    items = items + String.valueOf(count) + ". " + item.concat("") + "     " + qty + "+" + Utils.displayValue(Free) + " " + rate + space3 + amt;
                                }
                            } else {
                                if ((TextUtils.isEmpty(Free) || Free.equalsIgnoreCase("0"))) {
                                    items = items + String.valueOf(count) + ". " + item.concat("") + "     " + qty + "        " + amt;
                                } else {
                                    items = items + String.valueOf(count) + ". " + item.concat("") + "     " + qty + "+" + Utils.displayValue(Free) + "        " + amt;
                                }
                            }

                        } else {
                            if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                                items = items + String.valueOf(count) + ". " + item.concat("") + "     " + qty + "  " + rate + space3 + amt;
                            } else {
                                items = items + String.valueOf(count) + ". " + item.concat("") + "     " + qty + "         " + amt;
                            }
                        }
                    } else {
                        if (!MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") && !MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
                            if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                                if ((TextUtils.isEmpty(Free) || Free.equalsIgnoreCase("0"))) {
                                    items = items + String.valueOf(count) + "." + item.concat("") + "     " + qty + " " + rate + space3 + amt;
                                } else {
                                    items = items + String.valueOf(count) + "." + item.concat("") + "     " + qty + "+" + Utils.displayValue(Free) + " " + rate + space3 + amt;
                                }
                            } else {
                                if ((TextUtils.isEmpty(Free) || Free.equalsIgnoreCase("0"))) {
                                    items = items + String.valueOf(count) + "." + item.concat("") + "     " + qty + "        " + amt;
                                } else {
                                    items = items + String.valueOf(count) + "." + item.concat("") + "     " + Utils.displayValue(qty) + "+" + Free + "        " + amt;
                                }
                            }

                        } else {
                            if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                                items = items + String.valueOf(count) + "." + item.concat("") + "     " + qty + "  " + rate + space3 + amt;
                            } else {
                                items = items + String.valueOf(count) + "." + item.concat("") + "     " + qty + "         " + amt;

                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            String delTotal = "";
            // With Condition empty or 'N', only ordered quantity is totalled. Otherwise free
            // quantity is added to the printed total.
            if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
                delTotal = "Total Item Qty   : " + totalQty + "\n";
            } else {
                delTotal = "Total Item Qty   : " + String.valueOf(totalQty + free) + "\n";
            }

            String header = "";
            String footer = "";
            Intent printIntent;
            // The delivery-charge receipt adds remark, mode, priority and the charge. For an
            // uploaded order (status '1') the stored line charge is printed, and otherwise the
            // current DelCharge preference is printed.
            if (conditionDelievery) {
                Double payableAmt = 0.00;
                try {
                    payableAmt = totalcalAmt + Double.valueOf(delchargeval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String createdDelCharge = "";
                if (!printArray.get(0).getStatus().equalsIgnoreCase("1")) {
                    createdDelCharge = MargApp.getPreferences("DelCharge", "");
                } else {
                    createdDelCharge = delchargeval;
                }

                header = "      " + MargApp.getPreferences("COMP_NAME", "") + "\n      " + compDetails + "\n      Tel:" + phoneNo + "\n--------------------------------\n" + "ORDER N0 : " + printArray.get(0).getSERVERID() + "\nFROM     : " + printArray.get(0).getPartyName() + "\nDATE     : " + printArray.get(0).getDate() + "\nRemark   : " + printArray.get(0).getOrderRemark() + "\nMode     : " + printArray.get(0).getDeliveryMode() + "\nPriority : " + printArray.get(0).getDelPriority() + "\n--------------------------------\n" + title + "" + "--------------------------------\n" + items + "--------------------------------\nTotal Item Count : " + String.valueOf(count) + "\n" + delTotal + "Delivery Charge  : " + createdDelCharge + "\n";
                // ShowDecimal 'YES' formats the estimate with Utils.strictTwoDecimalPlaces, and
                // any other value uses Utils.getTwoDecimalPlaces.
                if (MargApp.getPreferences("ShowDecimal", "").equalsIgnoreCase("YES")) {
                    footer = "ESTD. Amount     : " + MargApp.getRupeesSymbol().trim() + Utils.strictTwoDecimalPlaces(String.valueOf(payableAmt)) + "\n";
                } else {
                    footer = "ESTD. Amount     : " + MargApp.getRupeesSymbol().trim() + Utils.getTwoDecimalPlaces(String.valueOf(payableAmt)) + "\n";
                }
                String sale = "-------------------------------\n" + "SALESMAN : " + salesManName + "\nAcme Softworks : eOrder App \n       Have a nice day ! \n                        \n *******************************                        \n                         \n                         \n ";

                String finalMsg = header + footer + sale;

                printIntent = new Intent(act, BluetoothPrinterActivity.class);
                printIntent.putExtra("headerText", "Printing Order");
                printIntent.putExtra("PrintMsg", finalMsg);
                printIntent.putExtra("fromScreen", "Order");
                act.startActivity(printIntent);

            } else {
                // Receipt without delivery charge: a shorter header, and the estimate is the line
                // total alone.
                String OrderId = "";
                try {
                    OrderId = printArray.get(0).getSERVERID();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                header = "      " + MargApp.getPreferences("COMP_NAME", "") + "\n      " + compDetails + "\n      Tel:" + phoneNo + "\n------------------------------\n" + "ORDER N0 : " + OrderId + "\nFROM : " + printArray.get(0).getPartyName() + "\nDATE : " + printArray.get(0).getDate() + "\n--------------------------------\n" + title + "" + "--------------------------------\n" + items + "--------------------------------\nTotal Item Count : " + String.valueOf(count) + "\n" + delTotal;
                if (MargApp.getPreferences("ShowDecimal", "").equalsIgnoreCase("YES")) {
                    footer = "ESTD. Amount     : " + MargApp.getRupeesSymbol().trim() + Utils.strictTwoDecimalPlaces(String.valueOf(totalcalAmt)) + "\n";
                } else {
                    footer = "ESTD. Amount     : " + MargApp.getRupeesSymbol().trim() + Utils.getTwoDecimalPlaces(String.valueOf(totalcalAmt)) + "\n";
                }
                String sale = "--------------------------------\n" + "SALESMAN : " + salesManName + "\nAcme Softworks : eOrder App\n       Have a nice day !\n                         \n *******************************                        \n                         \n                         \n ";

                String finalMsg = header + footer + sale;
                printIntent = new Intent(act, BluetoothPrinterActivity.class);
                printIntent.putExtra("headerText", "Printing Order");
                printIntent.putExtra("PrintMsg", finalMsg);
                printIntent.putExtra("fromScreen", "Order");
                act.startActivity(printIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by each callToLoadPrint run, and read later in the same run to choose the receipt
     * layout.
     */
    static boolean conditionDelievery;

    /**
     * Wraps a value in single quotes and doubles any quote inside it, so it's becomes 'it''s'. A
     * null value becomes the text 'null' because of String.valueOf.
     */
    private static String sqlString(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Rebuilds DateArray and the list adapter from tbl_OrderMain for the current company. It
     * filters by status from queryFor, by the date filter and optionally by search text. Uploaded
     * rows are grouped by SERVERID and pending rows by mOrderNo, and each group gives the amount
     * sum and row count.
     */
    private static void calltoaLoadListOrder(String date, String dateFilter, String queryFor, String orderNo_or_partyName, Boolean isSearchData) {
        try {
            DateArray.clear();
            db.open();
            Cursor cur = null;
            String status = "";
            if (queryFor.equalsIgnoreCase("uploadedOrder")) {
                status = "1";
            } else {
                status = "0";
            }

            String query = "SELECT  mOrderNo,status,createddate,partyName,SERVERID,party_add ,SUM(amount),count(oid),partyNumber,numberToCall,offline_status FROM tbl_OrderMain WHERE CompID = '" + MargApp.getPreferences("COMP_ID", "") + "'" + " AND status ='" + status + "'";
            // An empty date means no date clause. 'today', 'yesterday' and 'custom' all match
            // createddate exactly. 'uptoDate' uses a BETWEEN range starting at the fixed lower
            // bound.
            if (!date.equalsIgnoreCase("")) {
                if (dateFilter.equalsIgnoreCase("today") || dateFilter.equalsIgnoreCase("yesterday") || dateFilter.equalsIgnoreCase("custom")) {
                    query = query + "AND createddate='" + date + "'";
                } else if (dateFilter.equalsIgnoreCase("uptoDate")) {
                    query = query + "AND createddate BETWEEN '01-01-2016' AND '" + date + "'";
                }
            }

            if (isSearchData) {
                // A one-character search term adds no clause, so typing a single letter lists
                // every order in the date filter. Longer terms match SERVERID or partyName either
                // exactly or as a substring.
                if (orderNo_or_partyName.length() != 1) {
                    // quotes are doubled so the typed text stays inside the SQL literals
                    String search = orderNo_or_partyName.replace("'", "''");
                    query = query + "AND (SERVERID LIKE '" + search + "'" + "OR SERVERID LIKE '%" + search + "%'" +
                            "OR partyName LIKE '" + search + "'" + "OR partyName LIKE '%" + search + "%')";
                }
            }

            if (status.equals("1")) {
                cur = db.getAll(query + "  group by SERVERID ORDER BY SERVERID DESC");
            } else {
                cur = db.getAll(query + "  group by mOrderNo ORDER BY mOrderNo DESC");
            }

            if (cur.moveToFirst()) {
                do {
                    ExpArray pArray = new ExpArray();
                    pArray.setoNo(cur.getString(0));
                    pArray.setStatus(cur.getString(1));
                    pArray.setDate(cur.getString(2));
                    pArray.setPartygroup(cur.getString(3));
                    pArray.setSERVERID(cur.getString(4));
                    pArray.setAmount(Utils.getTwoDecimalPlaces(String.valueOf(cur.getDouble(6))));
                    pArray.setAddress(cur.getString(5));
                    pArray.setItemCount(cur.getString(7));
                    pArray.setPartyNumber(cur.getString(8));
                    pArray.setPartyNumberToCall(cur.getString(9));
                    pArray.setOffline_status(cur.getString(10));

                    String vcn = "";
                    try {
                        // Dispatch dates and the voucher are looked up by matching the order's
                        // SERVERID against OrderID. If several rows match, the last one wins.
                        // Pending orders usually have no match and leave these fields unset.
                        Cursor cur1 = db.getSingle("SELECT dateisu,datedis,voucher,datesub FROM tbl_dispatchOrderInfo where OrderID = " + sqlString(cur.getString(4)) + " AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                        if (cur1.moveToFirst()) {
                            do {
                                pArray.setBillDate(cur1.getString(0));
                                pArray.setDispatchdate(cur1.getString(1));
                                pArray.setVoucherNo(Utils.replaceNull(cur1.getString(2)));
                                vcn = cur1.getString(2);
                                pArray.setSubmitDate(cur1.getString(3));
                            } while (cur1.moveToNext());
                        }
                        cur1.close();
                    } catch (Exception e) {
                    }

                    try {
                        // The voucher found above selects the downloaded bill number and billed
                        // amount. With no voucher the lookup uses an empty literal.
                        Cursor cur11 = db.getSingle("SELECT vcn,Amount FROM tbl_OrderMain_Server_New" + " where voucher=" + sqlString(vcn) + "  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                        if (cur11.moveToFirst()) {
                            do {
                                pArray.setBillVcn(Utils.replaceNullOne(cur11.getString(0)));
                                pArray.setAmountDispatch(Utils.replaceNullOne(cur11.getString(1)));
                            } while (cur11.moveToNext());
                        }
                        cur11.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (cbAll.isChecked()) {
                        pArray.setIsSelected(true);
                    } else {
                        pArray.setIsSelected(false);
                    }
                    DateArray.add(pArray);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the first row's item count is '0', the list view is left unchanged, showing
        // whatever it showed before. Otherwise rows are sorted by date text in descending order,
        // and a row with a null date compares equal.
        if (DateArray.size() > 0) {
            if (!DateArray.get(0).getItemCount().equalsIgnoreCase("0")) {
                Collections.sort(DateArray, new Comparator<ExpArray>() {
                    @Override
                    public int compare(ExpArray lhs, ExpArray rhs) {
                        if (lhs.getDate() != null && rhs.getDate() != null) {
                            return rhs.getDate().compareTo(lhs.getDate());
                        } else {
                            return 0;
                        }
                    }
                });

                // A new adapter is built on every reload with the current visibleCount. The saved
                // scroll state is restored afterwards, so the list keeps its position.
                ListoforderAdapter headerListAdapter1 = new ListoforderAdapter(act, R.layout.inflate_order_list, DateArray, visibleCount);
                headerListAdapter1.notifyDataSetChanged();
                lvOrderList.invalidateViews();
                lvOrderList.setAdapter(headerListAdapter1);
                lvOrderList.setVisibility(View.VISIBLE);
                if (state != null) {
                    lvOrderList.onRestoreInstanceState(state);
                }
                layoutNoResult.setVisibility(View.GONE);
                lvOrderList.setVisibility(View.VISIBLE);
            }
        } else {
            layoutNoResult.setVisibility(View.VISIBLE);
            lvOrderList.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the Date tab's picker. Days up to 9 get a leading zero, and since the month is
     * zero-based, monthOfYear < 9 means months 1 to 9 are padded. The result is dd-MM-yyyy with
     * from set to 'custom'.
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String day1 = "", month = "";
        if (dayOfMonth <= 9) {
            day1 = "0" + String.valueOf(dayOfMonth);
        } else {
            day1 = String.valueOf(dayOfMonth);
        }
        if (monthOfYear < 9) {
            month = "0" + String.valueOf(monthOfYear + 1);
        } else {
            month = String.valueOf(monthOfYear + 1);
        }
        date = day1 + "-" + month + "-" + String.valueOf(year);
        from = "custom";
        calltoaLoadListOrder(date, from, queryFor, "", false);
    }

    /**
     * true only when Utils.hasPermissions reports that both storage permissions in my_permissions
     * are granted.
     */
    private boolean checkPermission(Activity activity) {
        if ((Utils.hasPermissions(activity, my_permissions))) {
            return true;
        } else {
            return false;
        }
    }

    private String[] my_permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Requests the storage permissions when they are not granted. When they already are, it only
     * shows the toast.
     */
    private void requestPermission(Activity activity) {
        if ((Utils.hasPermissions(activity, my_permissions))) {
            Toast.makeText(MargApp.getContext(), "Write External Storage permission allows us to create files. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, my_permissions, PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Writes pending orders as one JSON object to an ini file named after the salesman id. Each
     * list becomes a single string: '[101, _, 102]' turns into '[101_102]', because ', _, '
     * becomes '_' and the remaining spaces are removed. On API 23 and above it writes only with
     * permission, and otherwise it requests permission and writes nothing.
     */
    private void WriteFileWithPermissions(ArrayList<String> mOrderId, ArrayList<String> iONo, ArrayList<String> partyCode, ArrayList<String> compCode, ArrayList<String> type_, ArrayList<String> salesmanID, ArrayList<String> iproductcode, ArrayList<String> iQty, ArrayList<String> iFree, String lat, String lng, String address, String gpsId, String userType, String orderFrom, String orderRemark, String version, String others, String transport, String paymode, Activity act, String fileName) {
        try {
            String[] strTag = {"OrderID", "OrderNo", "CustomerID", "CompanyID", "Type", "Sid", "ProductCode", "Quantity"
                    , "Free", "Lat", "Lng", "Address", "GpsID", "userType", "OrderFrom", "OrderRemarks", "Version", "Others", "Transport", "Paymode"};
            // Values are aligned by index with strTag, so both arrays must keep the same order and
            // length. Single values such as lat and address have their spaces encoded as %20
            // instead of removed.
            String strValues[] = {mOrderId.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    iONo.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    partyCode.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    compCode.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    type_.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    salesmanID.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    iproductcode.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    iQty.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    iFree.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "").toString(),
                    lat.toString().trim().replaceAll(" ", "%20"),
                    lng.toString().trim().replaceAll(" ", "%20"),
                    address.toString().trim().replaceAll(" ", "%20"),
                    gpsId.toString().trim().replaceAll(" ", "%20"),
                    userType.trim().replaceAll(" ", ""),
                    orderFrom,
                    orderRemark.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", ""),
                    version,
                    others,
                    transport.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", ""),
                    paymode.toString().replaceAll(", _, ", "_").trim().replaceAll(" ", "")};

            JSONObject obj = new JSONObject();
            try {
                for (int index = 0; index < strTag.length; index++) {
                    obj.put(strTag[index], strValues[index]);
                }
                if (act != null) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if ((checkPermission(act))) {
                            Utils.saveIniFile(obj, act, fileName, queryFor);
                        } else {
                            requestPermission(act);
                        }
                    } else {
                        Utils.saveIniFile(obj, act, fileName, queryFor);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every tbl_OrderMain row whose mOrderNo belongs to a selected row in DateArray, which
     * removes whole orders. It must run before DateArray is reloaded, or the selection is lost.
     */
    public static void deleteValues() {
        try {
            db.open();
            for (int i = 0; i < DateArray.size(); i++) {
                if (DateArray.get(i).isSelected()) {
                    db.deleteMultiple("tbl_OrderMain", "mOrderNo", "'" + DateArray.get(i).getoNo() + "'", true);
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs whether the first permission was granted. Writing happens on a later save attempt,
     * not here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Collects every pending row of the company into parallel lists. It then either uploads them,
     * or writes them to a file when isSaveOffline is true. orderNo is a field because
     * onPostExecute uses it to mark rows after a file save.
     */
    private class uploadAllLocalData extends AsyncTask<String, Void, CombineDataSet> {
        String offline_status = "";
        String serverResponse = "";
        String salesManId = "";
        ArrayList<String> orderNo = new ArrayList<>();
        boolean isSaveOffline;
        boolean fileWritten = false;

        public uploadAllLocalData(boolean isSaveOffline, String salesManId, String offline_status) {
            this.isSaveOffline = isSaveOffline;
            this.salesManId = salesManId;
            this.offline_status = offline_status;
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet order = null;
            ArrayList<String> mOrderId = new ArrayList<>();
            ArrayList<String> customerCode = new ArrayList<>();
            ArrayList<String> compID = new ArrayList<>();
            ArrayList<String> orderType = new ArrayList<>();
            ArrayList<String> salesmanCode = new ArrayList<>();
            ArrayList<String> productcode = new ArrayList<>();
            ArrayList<String> qty = new ArrayList<>();
            ArrayList<String> free = new ArrayList<>();
            ArrayList<String> remark = new ArrayList<>();
            ArrayList<String> delPriority = new ArrayList<>();
            ArrayList<String> delmode = new ArrayList<>();
            ArrayList<String> party_order_code = new ArrayList<>();

            mOrderId.clear();
            customerCode.clear();
            compID.clear();
            orderType.clear();
            salesmanCode.clear();
            productcode.clear();
            qty.clear();
            free.clear();
            orderNo.clear();
            remark.clear();
            delPriority.clear();
            delmode.clear();
            party_order_code.clear();

            try {
                db.open();
                OrderListArray.clear();
                // All status '0' rows of the company, one OrderList per product row. The loop
                // below requeries each row by mOrderNo and mOrderId.
                Cursor cur = db.getAll("SELECT mOrderId,mOrderNo,createddate,productcode,productName,qty,partyName," +
                        "free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address,orderRemark,delPriority,deliveryMode," +
                        " party_order_code,offline_status" +
                        " FROM tbl_OrderMain where status='0' " + " AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                if (cur.moveToFirst()) {
                    do {
                        OrderList orderItem = new OrderList();
                        orderItem.setmOrderId(cur.getString(0));
                        orderItem.setmOrderNo(cur.getString(1));
                        orderItem.setCreatedDate(cur.getString(2));
                        orderItem.setProductCode(cur.getString(3));
                        orderItem.setProdName(cur.getString(4));
                        orderItem.setQty(cur.getString(5));
                        orderItem.setPartyName(cur.getString(6));
                        orderItem.setFree(cur.getString(7));
                        orderItem.setCustomerID(cur.getString(8));
                        orderItem.setCompanyID(cur.getString(9));
                        orderItem.setSid(cur.getString(10));
                        orderItem.setSalesmanType(cur.getString(11));
                        orderItem.setStatus(cur.getString(12));
                        orderItem.setRowid(cur.getString(13));
                        orderItem.setGpsID(cur.getString(14));
                        orderItem.setLat(cur.getString(15));
                        orderItem.setLng(cur.getString(16));
                        orderItem.setAddress(cur.getString(17));
                        orderItem.setOrderRemark(cur.getString(18));
                        orderItem.setDelPriority(cur.getString(19));
                        orderItem.setDeliveryMode(cur.getString(20));
                        orderItem.setParty_order_code(cur.getString(21));
                        orderItem.setOffline_status(cur.getString(22));
                        OrderListArray.add(orderItem);
                    } while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String orderLat = "";
                String orderLng = "";
                String orderAddress = "";
                String orderGpsId = "";

                for (int i = 0; i < OrderListArray.size(); i++) {
                    String ordno = OrderListArray.get(i).getmOrderNo();
                    String mOrderId1 = OrderListArray.get(i).getmOrderId();

                    // Before every row after the first, '_' is added to each list. This keeps the
                    // lists index-aligned and marks row boundaries, which the file writer turns
                    // into underscores.
                    if (i > 0) {
                        mOrderId.add("_");
                        orderNo.add("_");
                        customerCode.add("_");
                        compID.add("_");
                        orderType.add("_");
                        salesmanCode.add("_");
                        productcode.add("_");
                        qty.add("_");
                        free.add("_");
                        remark.add("_");
                        delPriority.add("_");
                        delmode.add("_");
                        party_order_code.add("_");
                    }
                    Cursor cur_ = db.getAll("Select mOrderId,mOrderNo,custID,cpmID,Type,sID,productcode,qty,free,lat,lng,address,gpsId,orderRemark,delPriority,deliveryMode,party_order_code,offline_status " + " FROM tbl_OrderMain " + " where mOrderNo='" + ordno + "' AND mOrderId='" + mOrderId1 + "' AND status='0' " + " AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                    if (cur_.moveToFirst()) {
                        do {
                            mOrderId.add(cur_.getString(0));
                            orderNo.add(cur_.getString(1));
                            customerCode.add(cur_.getString(2));
                            compID.add(cur_.getString(3));
                            orderType.add(cur_.getString(4));
                            salesmanCode.add(cur_.getString(5));
                            productcode.add(cur_.getString(6));
                            qty.add(cur_.getString(7));
                            free.add(cur_.getString(8));
                            // Location and address come from the last row fetched, so a single set
                            // is sent for the whole upload.
                            orderLat = cur_.getString(9);
                            orderLng = cur_.getString(10);
                            orderAddress = cur_.getString(11);
                            orderGpsId = cur_.getString(12);
                            remark.add(cur_.getString(13));
                            delPriority.add(cur_.getString(14));
                            delmode.add(cur_.getString(15));
                            party_order_code.add(cur_.getString(16));
                        } while (cur_.moveToNext());
                    }
                    cur_.close();
                }
                db.close();

                try {
                    if (OrderListArray.size() > 0) {
                        serverResponse = "No";
                        if (isSaveOffline) {
                            // In offline mode, success is decided by the permission check before
                            // writing. order stays null, so the method returns at the null check
                            // just below with serverResponse 'No'.
                            fileWritten = Build.VERSION.SDK_INT < 23 || checkPermission(OrderListActivity.this);
                            WriteFileWithPermissions(mOrderId, orderNo, party_order_code, compID, orderType, salesmanCode, productcode, qty, free, orderLat, orderLng, orderAddress, orderGpsId, "1", "eOrder", remark.toString(), "1", "", delmode.toString(), delPriority.toString(), OrderListActivity.this, salesManId);
                        } else {
                            order = WebServices.uploadDataActualRest(mOrderId, orderNo, customerCode, compID, orderType, salesmanCode, productcode, qty, free, orderLat, orderLng, orderAddress, orderGpsId, "1", "eOrder", remark.toString(), "1", "", delmode.toString(), delPriority.toString(), null);
                        }
                        // With no pending rows this block is skipped, order stays null and
                        // serverResponse stays ''. onPostExecute then treats the run as a success
                        // and goes on to getDispatch.
                        if (order == null) {
                            serverResponse = "No";
                            return order;
                        }
                    }
                    if (order == null) {
                        return null;
                    }
                    serverResponse = "YES";
                    if (order != null) {
                        if (order.getStatus().equalsIgnoreCase("Sucess")) {
                            JSONObject jso = order.getJosnObj();
                            try {
                                db.open();
                                JSONArray jArrMainData = jso.getJSONArray("OrderDetails");
                                for (int i = 0; i < jArrMainData.length(); i++) {
                                    JSONObject JSON = jArrMainData.getJSONObject(i);
                                    ContentValues values = new ContentValues();
                                    values.put("SERVERID", Utils.repNull(JSON.getString("OrderNo")));
                                    values.put("status", "1");
                                    // Each returned OrderDetails entry maps the local order number
                                    // (OrderID) to its server number (OrderNo). Every row with
                                    // that mOrderNo gets that SERVERID and status '1'.
                                    db.update("tbl_OrderMain", values, "mOrderNo", sqlString(Utils.repNull(JSON.getString("OrderID"))), "sd", true);
                                }
                                db.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return order;
        }

        /**
         * After an online upload, a 'No' response dismisses pd and shows an error. Otherwise the
         * pending count is refreshed and getDispatch is posted to the main thread, and it
         * dismisses pd and reloads the list. The offline branch marks rows but reloads nothing.
         */
        @Override
        protected void onPostExecute(CombineDataSet o) {
            if (!isSaveOffline) {
                if (serverResponse.equalsIgnoreCase("No")) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                        pd.cancel();
                    }
                    Utils.messageError(OrderListActivity.this, "Failed", "Server Not Responding / Internet Connectivity Issue");
                    return;
                } else {
                    calltoSetPendingOrderCount();
                    Handler handler = new Handler(getApplicationContext().getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new getDispatch().execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                //mark the saved orders as uploaded
                try {
                    db.open();
                    // In offline mode, once the file is written, every order number written to it,
                    // including the "_" separators, is marked uploaded, and its own number is
                    // stored as SERVERID. Without the file the orders stay pending.
                    for (int a = 0; fileWritten && a < orderNo.size(); a++) {
                        ContentValues values = new ContentValues();
                        values.put("SERVERID", orderNo.get(a));
                        values.put("status", "1");
                        db.update("tbl_OrderMain", values, "mOrderNo", "'" + orderNo.get(a) + "'", "sd", true);
                    }
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pd.isShowing()) {
                    pd.dismiss();
                    pd.cancel();
                }
            }
        }
    }

    /**
     * Resets the count so the next adapter is built with 0 after the screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        visibleCount = 0;
    }


    /**
     * Matches the registration in onCreate, so the receiver does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }
    }

    /**
     * Starts OrderListSync with the current queryFor only when its ServiceIsRun flag is false, so
     * repeated calls do not start it twice. Without internet it loads locally instead.
     */
    private void callService() {
        if (Utils.haveInternet(this)) {
            if (!OrderListSync.ServiceIsRun) {
                Intent intent = new Intent(this, OrderListSync.class);
                intent.putExtra("queryFor", queryFor);
                startService(intent);
            }
        } else {
            calltoLoadOrder();
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The pending count is refreshed before the list reload. The filter and mode in place
            // when the broadcast arrives are used.
            calltoSetPendingOrderCount();
            calltoaLoadListOrder(date, from, queryFor, "", false);
        }
    };

    /**
     * Sends the last stored syncDate for this company (the last row read wins, '' if none or on
     * error) as 'fdate' in a 'SalesmenOrderList' request. The response arrives in update, which
     * then shows the cached list.
     */
    private void CallRetailersOrderService() {
        String lastSyncDate = "";
        try {
            db.open();
            Cursor cur1 = db.getAll("SELECT syncDate FROM tbl_Retailer_Order where supplierId ='" + MargApp.getPreferences("COMP_ID", "") + "'");
            if (cur1.moveToFirst()) {
                do {
                    lastSyncDate = cur1.getString(0);
                } while (cur1.moveToNext());
            }

            cur1.close();
            db.close();
        } catch (Exception e) {
            lastSyncDate = "";
        }

        if (Utils.haveInternet(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("compid", MargApp.getPreferences("COMP_ID", ""));
            map.put("salesmenid", Utils.getUserId(this));
            map.put("fdate", lastSyncDate);
            serviceModel.doPostRequest(map, "SalesmenOrderList");
        } else {
            callToLoadRetailerOrder();
        }
    }

    // Stores the retailer orders received from the service, then shows the stored list.
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            if (arg.getClass() == RetailerOrderResponse.class) {
                RetailerOrderResponse responseData = (RetailerOrderResponse) arg;
                // 'Success' here has a different spelling from the 'Sucess' used by the order
                // sync. Any other status skips storage and shows the cached rows.
                if (responseData.getStatus().equalsIgnoreCase("Success")) {
                    ContentValues values = null;
                    try {
                        db.open();
                        if (responseData.getData().getTable().size() > 0) {
                            for (int i = 0; i < responseData.getData().getTable().size(); i++) {
                                values = new ContentValues();
                                values.put("orderId", Utils.repNull(String.valueOf(responseData.getData().getTable().get(i).getOrderid())));
                                values.put("orderDate", Utils.repNull(responseData.getData().getTable().get(i).getOrderDate()));
                                values.put("retailerId", Utils.repNull(String.valueOf(responseData.getData().getTable().get(i).getRetailerid())));
                                values.put("retailerName", Utils.repNull(responseData.getData().getTable().get(i).getRetailerName()));
                                values.put("supplierId", Utils.repNull(String.valueOf(responseData.getData().getTable().get(i).getSupplierid())));
                                values.put("supplierName", Utils.repNull(responseData.getData().getTable().get(i).getSupplerName()));
                                values.put("amount", Utils.repNull(String.valueOf(responseData.getData().getTable().get(i).getAmount())));
                                values.put("totalItem", Utils.repNull(String.valueOf(responseData.getData().getTable().get(i).getTotalItem())));
                                values.put("Address", Utils.repNull(String.valueOf(responseData.getData().getTable().get(i).getAddress())));
                                values.put("billNo", Utils.repNull(responseData.getData().getTable().get(i).getBillNo()));
                                values.put("billValue", Utils.repNull(String.valueOf(responseData.getData().getTable().get(i).getBillValue())));
                                values.put("invoiceNo", Utils.repNull(responseData.getData().getTable().get(i).getInvoiceNo()));
                                values.put("orderStatus", Utils.repNull(String.valueOf(responseData.getData().getTable().get(i).getOrderStatus())));
                                values.put("mobile", Utils.repNull(responseData.getData().getTable().get(i).getMobile()));
                                values.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                                // Each stored row gets the current time as syncDate.
                                // deletePreviousRecord uses it to drop rows after seven days.
                                values.put("syncDate", Utils.getCurrentDateAndTimeSql());
                                // Existence is checked on orderId alone, and the update matches
                                // orderId and CompID, so a new orderId is inserted and a known one
                                // is overwritten.
                                if (!db.checkIfRecordExist("tbl_Retailer_Order", "orderId", String.valueOf(responseData.getData().getTable().get(i).getOrderid()))) {
                                    db.insert("tbl_Retailer_Order", values);
                                } else {
                                    db.updateOnTwoConditions("tbl_Retailer_Order", values, "orderId", "'" + String.valueOf(responseData.getData().getTable().get(i).getOrderid()) + "'", "v", true,
                                            "CompID", "'" + MargApp.getPreferences("COMP_ID", "") + "'");
                                }
                            }
                        }
                        db.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callToLoadRetailerOrder();
                } else {
                    callToLoadRetailerOrder();
                }
            }
        }
    }

    /**
     * Shows cached retailer orders for the company and always ends by dismissing pd, so every
     * caller must show pd first. An empty or unparsable bill value becomes 0.0.
     */
    private void callToLoadRetailerOrder() {
        Cursor cursor = null;
        try {
            retail_order_list.clear();
            db.open();
            String query = "SELECT orderId,orderDate,retailerId,retailerName,supplierId,supplierName," +
                    "amount,totalItem,Address,billNo,billValue,mobile,orderStatus,invoiceNo FROM tbl_Retailer_Order WHERE CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
            cursor = db.getAll(query);
            if (cursor.moveToFirst()) {
                do {
                    RetailerOrderTableResponse orderResponse = new RetailerOrderTableResponse();
                    // Numeric columns are parsed with Integer.parseInt and Float.valueOf. A bad
                    // value in any of them throws to the outer catch, and the rows read before it
                    // are still shown.
                    orderResponse.setOrderid(Integer.parseInt(cursor.getString(0)));
                    orderResponse.setOrderDate(cursor.getString(1));
                    orderResponse.setRetailerid(Integer.parseInt(cursor.getString(2)));
                    orderResponse.setRetailerName(cursor.getString(3));
                    orderResponse.setSupplierid(Integer.parseInt(cursor.getString(4)));
                    orderResponse.setSupplerName(cursor.getString(5));
                    orderResponse.setAmount(Float.valueOf(cursor.getString(6)));
                    orderResponse.setTotalItem(Integer.parseInt(cursor.getString(7)));
                    orderResponse.setAddress(cursor.getString(8));
                    orderResponse.setBillNo(cursor.getString(9));
                    try {
                        if (cursor.getString(10) != null && cursor.getString(10).length() > 0) {
                            orderResponse.setBillValue(Float.valueOf(cursor.getString(10)));
                        } else {
                            orderResponse.setBillValue(0.0f);
                        }
                    } catch (NumberFormatException ne) {
                        orderResponse.setBillValue(0.0f);
                        ne.printStackTrace();
                    }
                    orderResponse.setMobile(cursor.getString(11));
                    orderResponse.setOrderStatus(Integer.parseInt(cursor.getString(12)));
                    orderResponse.setInvoiceNo(cursor.getString(13));
                    retail_order_list.add(orderResponse);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No rows shows the empty-result layout. Otherwise a new adapter replaces the current one
        // and the saved scroll state is restored, in the same way as the order list.
        if (retail_order_list.size() > 0) {
            RetailOrderAdapter headerListAdapter1 = new RetailOrderAdapter(act, R.layout.inflate_order_list, retail_order_list, visibleCount);
            headerListAdapter1.notifyDataSetChanged();
            lvOrderList.invalidateViews();
            lvOrderList.setAdapter(headerListAdapter1);
            lvOrderList.setVisibility(View.VISIBLE);
            if (state != null) {
                lvOrderList.onRestoreInstanceState(state);
            }
            layoutNoResult.setVisibility(View.GONE);
            lvOrderList.setVisibility(View.VISIBLE);
        } else {
            layoutNoResult.setVisibility(View.VISIBLE);
            lvOrderList.setVisibility(View.GONE);
        }
        if (pd.isShowing()) {
            pd.dismiss();
            pd.cancel();
        }
    }
}
