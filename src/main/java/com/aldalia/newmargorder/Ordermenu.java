package com.aldalia.newmargorder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ManualSubmitArray;
import com.aldalia.datasets.OrderList;
import com.aldalia.datasets.taginglist;
import com.aldalia.introslider.PrefManager;
import com.aldalia.introslider.WelcomeActivity;
import com.aldalia.stockstatus.StockStatus;
import com.aldalia.utility.Utils;
import java.util.ArrayList;
import java.util.Date;

// This file is an excerpt of a larger class. It covers the activity's startup, the options
// menu handling, the data refresh flow and the view wiring. The members used here that are
// declared elsewhere in the class are:
//   private void updateValuesFromBundle(Bundle savedInstanceState)
//   protected synchronized void buildGoogleApiClient()
//   protected void createLocationRequest()
//   protected void buildLocationSettingsRequest()
//   protected void checkLocationSettings()
//   private void deleteAllRecordsForCompany(String comp_id)
//   class getRefreshAll extends AsyncTask<String, Integer, CombineDataSet>
public class Ordermenu extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<LocationSettingsResult> {
    /**
     * Fastest rate accepted for location updates, in milliseconds: 5000 ms is 5 s, half of
     * UPDATE_INTERVAL_IN_MILLISECONDS.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * Has the same value, 1, as PERMISSION_REQUEST_CODE. The two never meet because permission
     * results and settings-dialog results arrive through different activity callbacks.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    protected static final String TAG = "location-settings";
    /**
     * Preferred location update interval: 10000 ms is 10 s.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;
    String cmpName = "", strIMEI = "", vIndex = "0", userId = "", password = "", COMPID = "",
            ONE = "", TWO = "", balDate, Date, CompanyName, UserName;
    Button order, orderlist, message, dispatchStatus, outstanding, btnSync, deleteorder, neworder,
            paymentmanagement, dispatchmant, newcollection, manualcollection, collectionList, pdc,
            collectionDelete, JMOptions, JMConfig, btnJMProfile, JMTrasnHistory, JMMapMyDevice, JMSMSEmail, btnHelp;
    Button ExpiryAgeing, StockSales;
    ArrayList<String> type = new ArrayList<String>();
    TextView tvAppversion, tvCompanyName, tvmrname, tvgapSync;
    private TextView tvSynctime;
    /**
     * Static, so it is shared by every instance of this activity. It holds the last value set in
     * onCreate, such as "V " followed by the package versionName.
     */
    public static String version = "";
    int clickCount = 0;
    static String responsee = "";
    String eVersion = "";
    ArrayList<OrderList> OrderListArray = new ArrayList<OrderList>();
    int i = 0, k = 0, c = 0, jm = 0;
    private ProgressDialog mProgressDialog;
    private ProgressDialog pd;
    private String strType = "", oR = "", outR = "", pdcR = "", stockR = "", DisR = "", collR = "";
    private String userRights;

    private static final int PERMISSION_REQUEST_CODE = 1;
    DataBase db;
    private String strtagno = "";
    private String cmpID = "";
    ArrayList<taginglist> TagDetailListArray = new ArrayList<taginglist>();
    private ArrayList<ManualSubmitArray> products = new ArrayList<ManualSubmitArray>();

    /**
     * Static, so it keeps a reference to the view of the most recently created instance.
     */
    static ProgressBar progressBarLoading;

    private GoogleApiClient client;
    protected Location mCurrentLocation;
    protected GoogleApiClient mGoogleApiClient;
    protected String mLastUpdateTime;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected Boolean mRequestingLocationUpdates;

    SweetAlertDialog sweetAlertDialog;
    EditText tagno;

    private Toolbar toolbar;
    private RelativeLayout rlOrderMail;
    private ScrollView scrollView;
    private View v;
    private View viewS1;
    private View viewS2;
    private View viewS3;
    private View viewA1;
    private View viewA2;
    private View viewstock;
    View jiomoneyview;
    View middle_view, middle_view_Collections, middle_view_financial;
    View PL, Trial, Debtors, Creditors, CashBank;
    Button StockStatus;
    Button FinancialReport, Ledger, Collections, PurchageSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_screen);
        // A missing appbar or action bar is only logged, and the screen continues without the
        // logo.
        try {

            toolbar = (Toolbar) findViewById(R.id.appbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setLogo(R.drawable.app_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This must run before the code below, because it creates db and looks up every view that
        // the user type switches on.
        initializedAll();

        PackageInfo pInfo = null;
        try {
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            version = pInfo.versionName;
            version = "V " + version;
            tvAppversion.setText(version);

            try {
                db.open();
                Cursor user = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster where CompanyID='" + SplashScreen.getPreferences(
                        "COMP_ID", "") + "'");
                if (user.moveToFirst()) {
                    do {
                        strType = user.getString(0);
                        userRights = user.getString(1);

                    } while (user.moveToNext());
                }
                if (!userRights.equalsIgnoreCase("")) {
                    // each character of user_rights is one right flag
                    String[] right = userRights.split("");
                    // Only indexes 1 to 6 are read, and index 0 is not. A result with fewer than 7
                    // entries throws here. The catch at 188 then also skips the type-based
                    // visibility.
                    oR = right[1];
                    outR = right[2];
                    pdcR = right[3];
                    stockR = right[4];
                    DisR = right[5];
                    collR = right[6];
                }
                user.close();
                db.close();

                // Only types "A" and "S" reveal extra entries. Any other type leaves the layout's
                // default visibility.
                if (strType.equalsIgnoreCase("A")) {
                    Ledger.setVisibility(View.VISIBLE);
                    viewA1.setVisibility(View.VISIBLE);
                    FinancialReport.setVisibility(View.VISIBLE);
                    viewA2.setVisibility(View.VISIBLE);
                    viewstock.setVisibility(View.VISIBLE);
                } else if (strType.equalsIgnoreCase("S")) {
                    order.setVisibility(View.VISIBLE);
                    viewS1.setVisibility(View.VISIBLE);
                    viewS2.setVisibility(View.VISIBLE);
                    Collections.setVisibility(View.VISIBLE);
                    viewS3.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Update values using data stored in the Bundle.
                mRequestingLocationUpdates = false;
                mLastUpdateTime = "";
                updateValuesFromBundle(savedInstanceState);

                buildGoogleApiClient();
                createLocationRequest();
                buildLocationSettingsRequest();
                checkLocationSettings();
                // This is a second client, used only for the App Indexing API. It is separate from
                // mGoogleApiClient, which serves location.
                client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always throws. Nothing in this method catches the exception.
     */
    public void forceCrash() {
        throw new RuntimeException("This is a crash");
    }

    ///Menu Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //If the action bar is clicked, respond appropriately
        switch (id) {
            case R.id.share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);  //share via
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "eOrder - Salesman mobile app");       // subject
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I  am using eOrder Salesman Order & Collection app."
                            + "This app works Online/Offline. You will get Online Party Balance, Outstanding,Stocks,"
                            + "Order Tracking,Bill Preview,Short Supply & GPS Tracking with Push Sale and Focus Items. It's very easy to use and advance app. "
                            + "Download from google play store http://bit.ly/1MHT8D7");  //body
                    // The chooser lets the user pick the target app each time. Any failure is only
                    // logged.
                    startActivity(Intent.createChooser(shareIntent, "Share this app using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.appVersion:
                Toast.makeText(getApplicationContext(), version, Toast.LENGTH_LONG).show();
                return true;
            case R.id.appPreview:
                // The flag is set before WelcomeActivity starts. This activity then finishes, so
                // Back does not return to it.
                prefManager = new PrefManager(this);
                prefManager.setFirstTimeLaunch(true);
                startActivity(new Intent(Ordermenu.this, WelcomeActivity.class));
                finish();
                return true;
            case R.id.rateUs:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // If no app handles the market: scheme, the resulting exception is only logged
                    // and nothing opens.
                    intent.setData(Uri.parse("market://details?id=com.aldalia.newmargorder&hl=en"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.logout:
                try {
                    // The dialog is not cancelable, so the user must answer Yes or No.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    builder.setMessage("Do you want to logout ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            // The logout flag is saved before this activity
                                            // finishes and the login screen opens.
                                            SplashScreen.savePreferences("logout", "1");
                                            finish();
                                            Intent intent = new Intent(
                                                    Ordermenu.this,
                                                    LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(" No ",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.faq:
                Toast.makeText(getApplicationContext(), "Coming Soon !", Toast.LENGTH_LONG).show();
                return true;
            case R.id.detail:
                try {
                    Intent in = new Intent(this, HeaderDialogActivity.class);
                    in.putExtra("cmpname", cmpID);
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.refresh:
                // Internet is checked here before the dialog is shown. refreshData checks again
                // because the user may confirm later.
                if (Utils.haveInternet(getApplicationContext())) {
                    // Confirming deletes the stored data for the current company before reloading,
                    // so the user is asked first.
                    new SweetAlertDialog(Ordermenu.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Refresh Data ?")
                            .setContentText("All the data for this company will be deleted and load again ! It might take some time ")
                            .setConfirmText("Yes")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    refreshData();
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            }).show();
                } else {
                    new SweetAlertDialog(Ordermenu.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Internet is not Available!")
                            .show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshData() {
        // Shows a blocking progress dialog, reads the company's login values, deletes the
        // company's local records and starts getRefreshAll. The dialog is not dismissed in this
        // method.
        try {
            if (Utils.haveInternet(Ordermenu.this)) {
                // The dialog cannot be dismissed by Back or by touching outside it. Its own layout
                // replaces the default content, on a transparent window.
                mProgressDialog = ProgressDialog.show(Ordermenu.this,
                        "", "Please wait..", true,
                        false);
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setContentView(R.layout.demo);
                mProgressDialog.setCanceledOnTouchOutside(false);
                db.open();
                try {
                    // userId and password are read before the delete and the reload task start.
                    // This way they hold the stored values while the task runs.
                    COMPID = SplashScreen.getPreferences(
                            "COMP_ID", "");
                    Cursor cursor = db.getAll("SELECT UserID,Password from tbl_CompanyMaster WHERE CompanyID='" + COMPID + "'");
                    if (cursor.moveToFirst()) {
                        do {
                            userId = cursor.getString(0);
                            password = cursor.getString(1);
                        } while (cursor.moveToNext());
                    }

                } catch (Exception e2) {
                }
                db.close();
                // Deletion runs on the calling thread before the reload task is started. The
                // delete therefore finishes before any new data is written.
                deleteAllRecordsForCompany(COMPID);
                new getRefreshAll().execute();
                Toast.makeText(Ordermenu.this, Utils.getNetworkType(Ordermenu.this) + "You have more data to download, Please wait..", Toast.LENGTH_LONG).show();
            } else {
                // This closes a dialog left from an earlier refresh, if there is one, before the
                // error is shown.
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                Utils.customDialog(
                        Ordermenu.this,
                        "Internet is not available. Please connect to the internet !");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PrefManager prefManager;

    /**
     * Looks up the views, attaches this activity as the click listener and creates db. It must run
     * before any code that reads these fields, because until then they are null.
     */
    private void initializedAll() {
        message = (Button) findViewById(R.id.message);
        message.setOnClickListener(this);

        // Stored in a static field, so code without an instance of this activity can reach the
        // progress bar.
        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);

        JMOptions = (Button) findViewById(R.id.JMOptions);
        JMOptions.setOnClickListener(this);
        jiomoneyview = (View) findViewById(R.id.jiomoneyview);

        JMConfig = (Button) findViewById(R.id.JMConfig);
        JMConfig.setOnClickListener(this);
        btnJMProfile = (Button) findViewById(R.id.btnJMProfile);
        btnJMProfile.setOnClickListener(this);
        JMTrasnHistory = (Button) findViewById(R.id.JMTrasnHistory);
        JMTrasnHistory.setOnClickListener(this);
        JMMapMyDevice = (Button) findViewById(R.id.JMMapMyDevice);
        JMMapMyDevice.setOnClickListener(this);
        JMSMSEmail = (Button) findViewById(R.id.JMSMSEmail);
        JMSMSEmail.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        viewS1 = (View) findViewById(R.id.viewS1);
        viewS2 = (View) findViewById(R.id.viewS2);
        viewS3 = (View) findViewById(R.id.viewS3);
        viewA1 = (View) findViewById(R.id.viewA1);
        viewA2 = (View) findViewById(R.id.viewA2);
        viewstock = (View) findViewById(R.id.viewstock);

        tvgapSync = (TextView) findViewById(R.id.tvgapSync);
        tvSynctime = (TextView) findViewById(R.id.tvSynctime);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvCompanyName.setOnClickListener(this);
        tvmrname = (TextView) findViewById(R.id.tvmrname);

        // Uses the application context, so db does not hold a reference to this activity.
        db = new DataBase(getApplicationContext());

        tvAppversion = (TextView) findViewById(R.id.tvAppversion);
        order = (Button) findViewById(R.id.order);
        order.setOnClickListener(this);
        dispatchStatus = (Button) findViewById(R.id.dispatchStatus);
        dispatchStatus.setOnClickListener(this);
        neworder = (Button) findViewById(R.id.neworder);
        neworder.setOnClickListener(this);
        newcollection = (Button) findViewById(R.id.newcollection);
        newcollection.setOnClickListener(this);
        manualcollection = (Button) findViewById(R.id.manualcollection);
        manualcollection.setOnClickListener(this);
        collectionList = (Button) findViewById(R.id.collectionList);
        collectionList.setOnClickListener(this);
        collectionDelete = (Button) findViewById(R.id.collectionDelete);
        collectionDelete.setOnClickListener(this);

        orderlist = (Button) findViewById(R.id.orderlist);
        orderlist.setOnClickListener(this);

        pdc = (Button) findViewById(R.id.pdc);
        pdc.setOnClickListener(this);

        outstanding = (Button) findViewById(R.id.outstanding);
        outstanding.setOnClickListener(this);

        deleteorder = (Button) findViewById(R.id.deleteorder);
        deleteorder.setOnClickListener(this);

        dispatchmant = (Button) findViewById(R.id.dispatchmant);
        dispatchmant.setOnClickListener(this);
        paymentmanagement = (Button) findViewById(R.id.paymentmanagement);
        paymentmanagement.setOnClickListener(this);
        pdc = (Button) findViewById(R.id.pdc);

        btnSync = (Button) findViewById(R.id.btnSync);
        btnSync.setOnClickListener(this);

        btnHelp = (Button) findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(this);

        // middle views
        middle_view = (View) findViewById(R.id.middle_view);
        middle_view_financial = (View) findViewById(R.id.middle_view_financial);
        // Some of the views here are only shown or hidden, so they get no click listener.
        middle_view_Collections = findViewById(R.id.middle_view_Collections);

        StockStatus = (Button) findViewById(R.id.StockStatus);
        StockStatus.setOnClickListener(this);

        FinancialReport = (Button) findViewById(R.id.FinancialReport);
        FinancialReport.setOnClickListener(this);
        Ledger = (Button) findViewById(R.id.Ledger);
        Ledger.setOnClickListener(this);
        Collections = (Button) findViewById(R.id.Collections);
        Collections.setOnClickListener(this);

        PurchageSummary = (Button) findViewById(R.id.PurchageSummary);
        PurchageSummary.setOnClickListener(this);

        PL = (Button) findViewById(R.id.PL);
        PL.setOnClickListener(this);

        Trial = (Button) findViewById(R.id.Trial);
        Trial.setOnClickListener(this);

        Debtors = (Button) findViewById(R.id.Debtors);
        Debtors.setOnClickListener(this);

        Creditors = (Button) findViewById(R.id.Creditors);
        Creditors.setOnClickListener(this);

        CashBank = (Button) findViewById(R.id.CashBank);
        CashBank.setOnClickListener(this);

    }

}
