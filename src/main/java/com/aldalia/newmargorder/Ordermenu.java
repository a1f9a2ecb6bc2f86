/*
 * Runs the main menu screen of a sales order and collection app, with the SQLite helper db shared
 * by every step. onCreate and onStart read the stored user row for the company in the COMP_ID
 * preference. From it they pick the visible menu groups, right flags, sync labels and stored
 * version parts, and start fused location updates whose latest fix is kept in mCurrentLocation.
 * onClick toggles inline button groups and opens other screens, some only after a rights or
 * permission check. Three AsyncTasks talk to WebServices: getRefreshAll reloads a wiped company
 * one reply at a time using vIndex, getData syncs login, location and server change arrays, and
 * uploadAllLocalData sends pending orders and then collections through CalltoUpdateCollection.
 */
package com.aldalia.newmargorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.aldalia.DispatchSatatusNew.DispatchStatus;
import com.aldalia.activity.DeleteOrder;
import com.aldalia.activity.LoginActivity;
import com.aldalia.activity.Outstanding;
import com.aldalia.collections.CollectionListManual;
import com.aldalia.collections.TagList;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ManualSubmitArray;
import com.aldalia.datasets.OrderList;
import com.aldalia.datasets.taginglist;
import com.aldalia.introslider.PrefManager;
import com.aldalia.introslider.WelcomeActivity;
import com.aldalia.pushNotification.NotificationMessageActivity;
import com.aldalia.services.WebServices;
import com.aldalia.stockstatus.StockStatus;
import com.aldalia.utility.Utils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.udinic.ActivitySplitAnimation.utils.ActivitySplitAnimationUtil;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as its own click listener, Play Services connection and failure callback,
 * location listener and location-settings result callback. Every callback method below therefore
 * works on this one screen's fields: mCurrentLocation, the toggle states and the shared db helper.
 */
public class Ordermenu extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<LocationSettingsResult> {
    /**
     * Fastest interval for location updates, in milliseconds. createLocationRequest passes the
     * literal 5000, which is the same value, so changing only this constant has no effect on the
     * request.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;
    /**
     * Bundle keys for the saved location state. onSaveInstanceState and updateValuesFromBundle use
     * the same strings as literals, so these constants and those literals have to change together.
     */
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * Request code for the location-settings resolution dialog. onResult passes the literal 1 and
     * onActivityResult matches on 1. It equals PERMISSION_REQUEST_CODE, but permission answers
     * arrive through onRequestPermissionsResult, so the two never collide.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Log tag that matches the literal "location-settings" written by the location callbacks
     * below.
     */
    protected static final String TAG = "location-settings";
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;
    /**
     * vIndex starts at "0" and is sent with every refresh request; getRefreshAll replaces it with
     * the Index of each reply so the next request continues from there. storedVersionPart1 and
     * storedVersionPart2 are filled by onStart from EVersion and compared in getData. Date holds
     * the stored or server CurrentDate string that feeds both sync labels.
     */
    String cmpName = "", strIMEI = "", vIndex = "0", userId = "", password = "", COMPID = "",
            storedVersionPart1 = "", storedVersionPart2 = "", balDate, Date, CompanyName, UserName;
    Button order, orderlist, message, dispatchStatus, outstanding, btnSync, deleteorder, neworder,
            paymentmanagement, dispatchmant, newcollection, manualcollection, collectionList, pdc,
            collectionDelete, JMOptions, JMConfig, btnJMProfile, JMTrasnHistory, JMMapMyDevice, JMSMSEmail, btnHelp;
    Button ExpiryAgeing, StockSales;
    ArrayList<String> type = new ArrayList<String>();
    TextView tvAppversion, tvCompanyName, tvmrname, tvgapSync;
    private TextView tvSynctime;
    public static String version = "";
    /**
     * Counts sync taps made while no location fix exists; the btnSync branch lets the sync proceed
     * once the count has reached 2.
     */
    int clickCount = 0;
    static String responsee = "";
    String eVersion = "";
    /**
     * Pending order rows (status '0') collected by deleteRequired and read by uploadAllLocalData;
     * deleteRequired clears it before each fill.
     */
    ArrayList<OrderList> OrderListArray = new ArrayList<OrderList>();
    /**
     * i and c hold the open or closed state of the order and collection groups, and each toggle
     * branch in onClick resets the other one's value. k toggles the financial group.
     * myBackgroundThread also writes i, stepping it from 0 to 5 as its colour index.
     */
    int i = 0, k = 0, c = 0, jm = 0;
    private ProgressDialog mProgressDialog;
    private ProgressDialog pd;
    /**
     * One-character right flags taken from user_rights by onCreate and getData.onPostExecute.
     * onClick compares them with "Y". strType holds the Type column, which is tested against "A"
     * and "S".
     */
    private String strType = "", oR = "", outR = "", pdcR = "", stockR = "", DisR = "", collR = "";
    /**
     * Stays null until a user row is read. onCreate calls equalsIgnoreCase on it inside a try, so
     * when no row exists the exception skips the rights and visibility setup.
     */
    private String userRights;

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Shared DataBase helper created in initializedAll. Most methods open and close it around
     * their own queries, while deleteRequired expects its caller to have opened it.
     */
    DataBase db;
    private String strtagno = "";
    private String cmpID = "";
    ArrayList<taginglist> TagDetailListArray = new ArrayList<taginglist>();
    /**
     * Manual collection rows loaded by CalltoUpdateCollection; cleared at the start of every load
     * so rows are never sent twice from one list.
     */
    private ArrayList<ManualSubmitArray> products = new ArrayList<ManualSubmitArray>();

    /**
     * Static so that stopProgress can hide it without an instance; it points at the view of the
     * most recent Ordermenu that ran initializedAll.
     */
    static ProgressBar progressBarLoading;

    /**
     * App-indexing client, kept apart from mGoogleApiClient, which serves location. onStart
     * connects it and onStop ends the indexed view and disconnects it.
     */
    private GoogleApiClient client;
    /**
     * Latest location fix, taken from getLastLocation in onConnected or from onLocationChanged, or
     * restored from the bundle. It is null until one arrives, and getData then sends blank
     * latitude, longitude and address.
     */
    protected Location mCurrentLocation;
    protected GoogleApiClient mGoogleApiClient;
    protected String mLastUpdateTime;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Boxed flag set to true when requestLocationUpdates reports back and to false after removal.
     * onResume unboxes it, so onCreate assigns false before anything can read it.
     */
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

    /**
     * Sets up the toolbar and views, shows the app version, reads Type and user_rights to choose
     * visible menu groups, then builds the location chain and the app-index client. The toolbar
     * step, the rights step and the location step each have their own try. A failure in the
     * version step instead jumps to the outer catch and skips everything after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_screen);
        try {

            toolbar = (Toolbar) findViewById(R.id.appbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setLogo(R.drawable.app_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run first: it creates db and finds every view that the later steps and onStart
        // touch, so moving it down leaves those fields null.
        initializedAll();

        PackageInfo pInfo = null;
        try {
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // If getPackageInfo failed, pInfo is still null and this line throws. The outer catch
            // takes that exception, so the rights and location setup below are skipped too.
            // version is static and is shown again by the appVersion menu item.
            version = pInfo.versionName;
            version = "V " + version;
            tvAppversion.setText(version);

            try {
                db.open();
                // Reads Type and user_rights for the company stored under COMP_ID. When several
                // rows match, the loop keeps overwriting, so the last row wins.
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
                    // In onClick, oR gates the order group, outR the outstanding screen, pdcR the
                    // PDC screen, stockR the stock screen and collR the collection group. A
                    // user_rights value too short for these indices throws here, and the catch
                    // then skips the visibility setup below.
                    oR = right[1];
                    outR = right[2];
                    pdcR = right[3];
                    stockR = right[4];
                    DisR = right[5];
                    collR = right[6];
                }
                user.close();
                db.close();

                // Type "A" reveals the ledger, financial report and stock views, and "S" reveals
                // the order and collection groups with their dividers. Any other type leaves the
                // layout's default visibility.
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
                // On recreation this may replace the defaults just set with the saved flag, fix
                // and time; each key is applied only when present.
                updateValuesFromBundle(savedInstanceState);

                // The order matters: the settings request is built from mLocationRequest, and the
                // settings check needs both mGoogleApiClient and mLocationSettingsRequest. Its
                // answer reaches onResult, which can start updates.
                buildGoogleApiClient();
                createLocationRequest();
                buildLocationSettingsRequest();
                checkLocationSettings();
                // Built here but connected only in onStart; onStop calls AppIndexApi.end and
                // disconnect on it, so it must exist before the first onStart.
                client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws a RuntimeException on every call.
     */
    public void forceCrash() {
        throw new RuntimeException("This is a crash");
    }

    ///Menu Bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail, menu);
        return true;
    }

    /**
     * Handles toolbar menu items. Each handled id returns true so the event stops here, and
     * unknown ids fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //If the action bar is clicked, respond appropriately
        switch (id) {
            // Builds a plain-text share intent with a fixed subject and body and lets the user
            // pick the target through a chooser.
            case R.id.share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);  //share via
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "eOrder - Salesman mobile app");       // subject
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I  am using eOrder Salesman Order & Collection app."
                            + "This app works Online/Offline. You will get Online Party Balance, Outstanding,Stocks,"
                            + "Order Tracking,Bill Preview,Short Supply & GPS Tracking with Push Sale and Focus Items. It's very easy to use and advance app. "
                            + "Download from google play store http://bit.ly/1MHT8D7");  //body
                    startActivity(Intent.createChooser(shareIntent, "Share this app using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.appVersion:
                Toast.makeText(getApplicationContext(), version, Toast.LENGTH_LONG).show();
                return true;
            // Marks the intro as not yet seen so that WelcomeActivity shows it again, then
            // finishes this screen so that Back does not return to the menu.
            case R.id.appPreview:
                prefManager = new PrefManager(this);
                prefManager.setFirstTimeLaunch(true);
                startActivity(new Intent(Ordermenu.this, WelcomeActivity.class));
                finish();
                return true;
            // Opens the app's store page through a market URI. Without an app that handles it,
            // startActivity throws and the catch only prints the error.
            case R.id.rateUs:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.aldalia.newmargorder&hl=en"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            // Asks before logging out. Yes stores logout=1 in the splash preferences, finishes
            // this screen and opens LoginActivity, and No only closes the dialog.
            case R.id.logout:
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    builder.setMessage("Do you want to logout ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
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
            // Passes cmpID, the CompanyID loaded in onStart, under the cmpname extra.
            case R.id.detail:
                try {
                    Intent in = new Intent(this, HeaderDialogActivity.class);
                    in.putExtra("cmpname", cmpID);
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            // A refresh deletes all local data of the company, so it is offered only with a
            // connection and only after the user confirms; refreshData checks the connection again
            // before doing anything.
            case R.id.refresh:
                if (Utils.haveInternet(getApplicationContext())) {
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

    /**
     * Shows a blocking progress dialog, reads the company login from tbl_CompanyMaster, wipes the
     * company's local rows and starts getRefreshAll to reload them. The login must be read before
     * deleteAllRecordsForCompany, because that call also removes the tbl_CompanyMaster row.
     * userId, password and COMPID are fields so every later request can reuse them.
     */
    private void refreshData() {
        try {
            if (Utils.haveInternet(Ordermenu.this)) {
                // Indeterminate and not cancelable. getRefreshAll.onPostExecute cancels it once
                // the reload ends, fails, or is handed over to the service.
                mProgressDialog = ProgressDialog.show(Ordermenu.this,
                        "", "Please wait..", true,
                        false);
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mProgressDialog.setCancelable(false);
                mProgressDialog.setContentView(R.layout.demo);
                mProgressDialog.setCanceledOnTouchOutside(false);
                db.open();
                try {
                    COMPID = SplashScreen.getPreferences(
                            "COMP_ID", "");
                    // With no company row the fields keep their earlier values, which are empty on
                    // first use, and query errors are swallowed by the empty catch.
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
                // Runs on the main thread before the task starts, so the tables are already empty
                // when the first reply is written.
                deleteAllRecordsForCompany(COMPID);
                new getRefreshAll().execute();
                Toast.makeText(Ordermenu.this, Utils.getNetworkType(Ordermenu.this) + "You have more data to download, Please wait..", Toast.LENGTH_LONG).show();
            } else {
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
     * Finds every view by id and registers this activity as click listener for the buttons that
     * onClick compares against. It also creates db, so it has to run before any database access.
     */
    private void initializedAll() {
        message = (Button) findViewById(R.id.message);
        message.setOnClickListener(this);

        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);

        JMOptions = (Button) findViewById(R.id.JMOptions);
        JMOptions.setOnClickListener(this);
        jiomoneyview = findViewById(R.id.jiomoneyview);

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

        viewS1 = findViewById(R.id.viewS1);
        viewS2 = findViewById(R.id.viewS2);
        viewS3 = findViewById(R.id.viewS3);
        viewA1 = findViewById(R.id.viewA1);
        viewA2 = findViewById(R.id.viewA2);
        viewstock = findViewById(R.id.viewstock);

        tvgapSync = (TextView) findViewById(R.id.tvgapSync);
        tvSynctime = (TextView) findViewById(R.id.tvSynctime);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvCompanyName.setOnClickListener(this);
        tvmrname = (TextView) findViewById(R.id.tvmrname);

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
        middle_view = findViewById(R.id.middle_view);
        middle_view_financial = findViewById(R.id.middle_view_financial);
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



	/**
	 * Compares the clicked view against each field in turn. The checks are separate ifs, not
	 * else-ifs, and only one matches because each field is a different view. Toggle branches show
	 * or hide inline groups, while the others open a screen, some after a rights or permission
	 * check.
	 */
	@Override
	public void onClick(View v) {


		// Without the order right only a toast appears. With it, i=0 shows the group, sets i=1 and
		// hides collections, and i=1 hides it and sets c=1. Starting from i=0, c=0: an order tap
		// shows the group (i=1), and a Collections tap then shows collections and hides orders
		// (c=1, i=0).
		if (v == order) {
			try {
				if(oR.equalsIgnoreCase("Y")){
					if(i==0){
						middle_view.setVisibility(View.VISIBLE);
						i=1;
						middle_view_Collections.setVisibility(View.GONE);
					}
					else if(i==1){
						middle_view.setVisibility(View.GONE);
						i=0;
						c=1;					}
				}
				else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// k alternates between 0 and 1 to show and hide the financial group. No other branch
		// changes k, so this toggle is independent of the order and collection groups.
		if (v == FinancialReport) {
			try {
					if(k==0){
						middle_view_financial.setVisibility(View.VISIBLE);
						k=1;
					}
					else if(k==1){
						middle_view_financial.setVisibility(View.GONE);
						k=0;
					}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (v == dispatchStatus) {
			Intent dispatchStatus = new Intent(getApplicationContext(), DispatchStatus.class);
			startActivity(dispatchStatus);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}


		// From API 23 the party screen opens only if location and phone-state permissions are
		// already held. Otherwise checkAndRequestPermissions asks for them, and
		// onRequestPermissionsResult opens the screen once both are granted. Older versions grant
		// permissions at install time, so the screen opens directly.
		if (v == neworder) {
			try {
				if(Build.VERSION.SDK_INT >= 23){
					if(checkAndRequestPermissions()) {
						Intent neworder = new Intent(getApplicationContext(), Enter_party.class);
						startActivity(neworder);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				}else {

					Intent neworder = new Intent(getApplicationContext(), Enter_party.class);
					startActivity(neworder);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (v == orderlist) {
			Intent orderL = new Intent(getApplicationContext(), ListOfOrderNew.class);
			startActivity(orderL);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}

		if (v == deleteorder) {
			Intent orderL = new Intent(getApplicationContext(), DeleteOrder.class);
			startActivity(orderL);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}

		// Without the collection right only a toast appears. With it, c=0 shows the collection
		// group, scrolls, hides the order group and one further view, and sets i=0 so the next
		// order tap opens the order group again. c=1 hides the collection group and sets i=1.
		if (v == Collections) {
			try {
				if(collR.equalsIgnoreCase("Y")){
					if(c==0){
						middle_view_Collections.setVisibility(View.VISIBLE);
						c=1;
						Utils.calltoScroll(scrollView);
						middle_view.setVisibility(View.GONE);
						jiomoneyview.setVisibility(View.GONE);
						i=0;
					}
					else if(c==1){
						middle_view_Collections.setVisibility(View.GONE);
						c=0;
						i=1;
					}
				}else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (v == newcollection) {
			Intent i = new Intent(getApplicationContext(), TagList.class);
			startActivity(i);
		}


		if (v == collectionList) {
			Intent orderL = new Intent(getApplicationContext(), CollectionListManual.class);
			startActivity(orderL);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}

		if(v==PurchageSummary){
			Toast.makeText(getApplicationContext(), "Comming soon...", Toast.LENGTH_SHORT).show();
		}
		if(v==paymentmanagement){
			Toast.makeText(getApplicationContext(), "Comming soon...", Toast.LENGTH_SHORT).show();
		}

		// Opens the PDC screen when Type is "S" and pdcR is "Y", or when Type is "A" and
		// user_rights is empty. Because && binds tighter than ||, an "A" user with any non-empty
		// rights string is refused.
		if (v == pdc) {
			try {
				if(strType.equalsIgnoreCase("S") && pdcR.equalsIgnoreCase("Y")
						|| strType.equalsIgnoreCase("A") && userRights.equalsIgnoreCase("")){

					Intent orderPdc = new Intent(getApplicationContext(), Pdc.class);
					startActivity(orderPdc);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Same rule as the PDC branch, using outR for "S" users.
		if (v == outstanding) {
			try {
				if(strType.equalsIgnoreCase("S") && outR.equalsIgnoreCase("Y")
						|| strType.equalsIgnoreCase("A") && userRights.equalsIgnoreCase("")){
					Intent orderOut = new Intent(getApplicationContext(), Outstanding.class);
					startActivity(orderOut);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Same rule again with stockR.
		if (v == StockStatus) {
			try {
				if(strType.equalsIgnoreCase("S") && stockR.equalsIgnoreCase("Y")
						|| strType.equalsIgnoreCase("A") && userRights.equalsIgnoreCase("")){
					// StockStatus.class names the imported stock screen class, not the Button
					// field of the same name, because a class literal always resolves to a type.
					Intent stockstatus = new Intent(this, StockStatus.class);
					startActivity(stockstatus);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (v == btnHelp) {
			Utils.LoadDialog(this, this);
		}


		if(v == message){
			Intent intent=new Intent(Ordermenu.this,NotificationMessageActivity.class);
			startActivity(intent);
		}

		// Stores "Rs" as the amountFormat preference on every tap. Without a fix, the first two
		// taps only raise clickCount and ask the user to wait. From the third tap on clickCount
		// stays at 2, so the confirmation dialog opens even without a fix and getData sends blank
		// coordinates.
		if (v == btnSync) {
			try {
				SplashScreen.savePreferences("amountFormat", "Rs");

				if(mCurrentLocation == null && clickCount!=2) {
					clickCount++;
					Toast.makeText(Ordermenu.this, "Please wait 10 to 20 seconds..", Toast.LENGTH_SHORT).show();
				}else {
					if (Utils.haveInternet(Ordermenu.this)) {

						AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						builder.setMessage(
								"Are you sure you want to sync, It will take some time.")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												// pd is created here. getData, uploadAllLocalData
												// and loginAgainUSER later dismiss it, and they
												// assume this dialog already exists.
												pd = ProgressDialog.show(Ordermenu.this, "","Please wait, It will take some time..", true, false);
												pd.setCancelable(false);
												pd.setCanceledOnTouchOutside(false);
												getData get = new getData();
												get.execute();
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();

					} else
						Utils.customDialog(this, "Internet is not available. Please connect to the internet !");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Passes CompanyName, which onStart loads from the SName column, under the same cmpname
		// extra that the detail menu item fills with cmpID.
		if (v == tvCompanyName) {
			Intent ent = new Intent(this, HeaderDialogActivity.class);
			ent.putExtra("cmpname", CompanyName);
			startActivity(ent);
		}

	}



	/**
	 * Cancels the split animation before the superclass stop, then ends the app-index view started
	 * in onStart and disconnects that client. mGoogleApiClient stays connected until onDestroy.
	 */
	@Override
	protected void onStop() {
		ActivitySplitAnimationUtil.cancel();
		super.onStop();

		Action viewAction = Action.newAction(
				"http://schema.org/ViewAction",
				"Ordermenu Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.aldalia.newmargorder/http/host/path")
		);
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}

	/**
	 * Loads the stored version parts from EVersion, connects both Play Services clients, loads the
	 * company and user names, and chooses the last-sync text. getData compares server versions
	 * against storedVersionPart1 and storedVersionPart2, so they must be loaded here before any
	 * sync runs.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		try {
			db.open();
			eVersion = "";
			String compID = SplashScreen.getPreferences("COMP_ID", "");
			Cursor cur = db
					.getAll("SELECT EVersion from tbl_UserMaster where CompanyID='"+compID+"'");
			if (cur.moveToFirst()) {
				do {
					eVersion = cur.getString(0);
				} while (cur.moveToNext());
			}

			if (!eVersion.equalsIgnoreCase("")) {
				// EVersion needs at least three dash-separated parts; for "a-b-c", storedVersionPart1
				// is "b" and storedVersionPart2 is "c". With only two parts storedVersionPart1 is
				// updated before the exception, and storedVersionPart2 keeps its old value.
				String[] eVersionSplit = eVersion.split("-");
				storedVersionPart1 = eVersionSplit[1];
				storedVersionPart2 = eVersionSplit[2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed outside the try so the helper is closed even when the EVersion read or split
		// throws.
		db.close();
		// Connecting mGoogleApiClient is what triggers onConnected, where the last known location
		// is picked up if no fix is held yet.
		client.connect();
		mGoogleApiClient.connect();
		try {
			CompanyName = "";
			UserName = "";
			Date = "";
			balDate="";

			db.open();
			// CompanyName comes from SName, UserName from salemanid, cmpID from CompanyID and
			// cmpName from company_name. cmpID is the id that later filters pending orders and
			// collections.
			Cursor c = db
					.getAll("SELECT SName,salemanid,Date,CompanyID,company_name FROM tbl_UserMaster where CompanyID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
			if (c.moveToFirst()) {
				do {
					CompanyName = c.getString(0);
					UserName = c.getString(1);
					Date = c.getString(2);
					cmpID= c.getString(3);
					cmpName = c.getString(4);
				} while (c.moveToNext());
			}
			c.close();
			// Html.fromHtml wraps the company name in a white font tag so the toolbar title is
			// drawn in white.
			toolbar.setTitle(Html.fromHtml("<font color='#ffffff'>" + cmpName + "</font>"));

			tvmrname.setText(UserName);
			try {
				Cursor cbalDate = db.getAll("SELECT dateStatus FROM tbl_UserMaster where CompanyID='"+SplashScreen.getPreferences("COMP_ID","")+"' ");
				if (cbalDate.moveToFirst()) {
					do {
						balDate = cbalDate.getString(0);
					} while (cbalDate.moveToNext());
				}
				cbalDate.close();
				db.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			// A dateStatus of "0", as both the refresh and the sync store, shows Date. Otherwise
			// the two strings are compared with compareTo and the later one in string order is
			// shown. When they are equal, the text is left unchanged.
			if(!balDate.equalsIgnoreCase("0")){
				if(Date.compareTo(balDate) < 0){
					tvSynctime.setText("Last Sync on " + Utils.convertDateFormate(balDate));
				}else if(Date.compareTo(balDate) > 0){
					tvSynctime.setText("Last Sync on " + Utils.convertDateFormate(Date));
				}
			}else{
				tvSynctime.setText("Last Sync on " + Utils.convertDateFormate(Date));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs outside the try, so the gap label uses whatever Date holds even when the load above
		// failed.
		tvgapSync.setText(Utils.diffreceTwoDateTime(Date,Utils.getCurrenttime()));
		Action viewAction = Action.newAction(
				"http://schema.org/ViewAction",
				"Ordermenu Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.aldalia.newmargorder/http/host/path")
		);
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	/**
	 * Hides the shared loading bar. progressBarLoading must have been set by initializedAll of
	 * some Ordermenu, otherwise this call throws.
	 */
	public static void stopProgress() {
		progressBarLoading.setVisibility(View.GONE);
	}

	/**
	 * Returns false when the server's Company_Deletion_Date equals the stored one. Otherwise it
	 * returns true, copies the stored company id, salesman id and password into the CMPID, SID and
	 * PWD preferences, and collects the pending orders. It does not open db itself, so the caller
	 * must have opened it, as getData does before its user loop.
	 */
	private boolean deleteRequired(String compDel) {
		String res = "";
		Boolean returnValue = null;
		try {
			// Without a stored row, res stays "". A non-empty server date then counts as changed,
			// while an empty server date counts as unchanged.
			Cursor cc = db.getAll("Select Company_Deletion_Date from tbl_UserMaster where CompanyID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
			if (cc.moveToFirst()) {
				do {
					res = cc.getString(0);

				} while (cc.moveToNext());
			}
			cc.close();
		} catch (Exception e1) {
		}


		try {
			if (compDel.equalsIgnoreCase(res)) {
				returnValue = false;
			} else if (compDel.equalsIgnoreCase(res)) {
				// same check as above; never reached
			} else {
				returnValue = true;
				Cursor cc;
				try {
					cc = db.getAll("Select CompanyID,salemanid,password from tbl_UserMaster where CompanyID='"+SplashScreen.getPreferences("COMP_ID","")+"'");
					if (cc.moveToFirst()) {
						do {
							SplashScreen.savePreferences("CMPID",
									cc.getString(0));
							SplashScreen.savePreferences("SID",
									cc.getString(1));
							SplashScreen.savePreferences("PWD",
									cc.getString(2));
						} while (cc.moveToNext());
					}
					cc.close();
				} catch (Exception e) {
				}

				// Pending orders are uploaded only when a deletion is required
				try {
					OrderListArray.clear();
					// Pending orders are the rows with status '0' for cmpID. Each row becomes one
					// OrderList, so an order with several product lines appears once per line.
					cc = db.getAll("SELECT mOrderId,mOrderNo,createddate,productcode,productName,qty,partyName,free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address FROM tbl_OrderMain where status='0' AND CompID='"+cmpID+"' ");
					if (cc.moveToFirst()) {
						do {
							OrderList oList = new OrderList();
							oList.setmOrderId(cc.getString(0));
							oList.setmOrderNo(cc.getString(1));
							oList.setCreatedDate(cc.getString(2));
							oList.setProductCode(cc.getString(3));
							oList.setProdName(cc.getString(4));
							oList.setQty(cc.getString(5));
							oList.setPartyName(cc.getString(6));
							oList.setFree(cc.getString(7));
							oList.setCustomerID(cc.getString(8));
							oList.setCompanyID(cc.getString(9));
							oList.setSid(cc.getString(10));
							oList.setSalesmanType(cc.getString(11));
							oList.setStatus(cc.getString(12));
							oList.setRowid(cc.getString(13));
							oList.setGpsID(cc.getString(14));
							oList.setLat(cc.getString(15));
							oList.setLng(cc.getString(16));
							oList.setAddress(cc.getString(17));
							OrderListArray.add(oList);
						} while (cc.moveToNext());
					}
					cc.close();
					// The upload starts only when at least one pending row exists. Its runnable
					// goes to the main queue before the wipe runnable that getData posts after
					// this method returns true, so the upload runs first.
					if (OrderListArray.size() > 0) {

						// Create handler to perform execution in UI thread
						Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
						// Create the runnable
						Runnable myRunnable = new Runnable() {
							@Override
							public void run() {
								try {
								   // Runs on the main looper and waits there with get() for the
								   // upload task's result; interruptions and task failures are
								   // only printed.
								   CombineDataSet orderdataset = new uploadAllLocalData().execute().get();
								}catch(InterruptedException ex){
									ex.printStackTrace();
								}
								catch(ExecutionException ex){
									ex.printStackTrace();
								}
							}
								};

						// Post the runnable on handler
						mainHandler.post(myRunnable);

					}
				} catch (Exception e1) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * Uploads collections in two passes. First the manual rows (status '0', type 'manual', current
	 * cmpID) go to uploadCollectionNew as parallel lists, then rows with SUBMITTED 'YES' go to
	 * uploadTagCollection. Sent rows are deleted only when the reply is exactly "Sucess", ignoring
	 * case; any other reply or an exception leaves them for a later run. uploadAllLocalData calls
	 * this on its worker thread.
	 */
	private void CalltoUpdateCollection() {
		try {
			products.clear();

			db.open();
			// Selects the 25 columns in the order the ManualSubmitArray constructor expects them;
			// the trailing false is the constructor's last argument.
			Cursor cursor = db
					.getAll("SELECT COMPANYID,COLLECTIONID,PAYMENTTYPE,RCPTAMT,CHQNO,CHQDT,PYMNTDATE,SID,CODEArray,PARTYNAME,TAGDETAILID,oid,SVOUCHER,BillNoArray,perticularArray,adjBillRemarkArray,SHOWINGAMT,paymentTypeID,otherOption,VOUCHER,SHORT,REMARK,bank,branch,PYMNTDATESHOWING FROM tbl_tagdetail  where status = '"
							+ "0"
							+ "' AND type='"
							+ "manual"
							+"' AND CompID='"+cmpID+"'"
							+ "");
			if (cursor.moveToFirst()) {
				do {
					ManualSubmitArray manualCollection = new ManualSubmitArray(cursor.getString(0),  //CompanyID
							cursor.getString(1),//CollectionID
							cursor.getString(2),//PaymentType
							cursor.getString(3),//Amount
							cursor.getString(4),//ChequeDDNo
							cursor.getString(5),//ChequeDDDate
							cursor.getString(6),//Date
							cursor.getString(7),//SalesmanID
							cursor.getString(8),//PartyArrayID
							cursor.getString(9),//PartyName
							cursor.getString(10),//TagDetailID
							cursor.getString(11),//OID
							cursor.getString(12),//SVOUCHER
							cursor.getString(13),//BILLNOARRAY
							cursor.getString(14),//PERTICULARARRAY
							cursor.getString(15),//ADJBILLREMARKARRAY
							cursor.getString(16),//SHOWINGAMT
							cursor.getString(17),//paymentTypeID
							cursor.getString(18),//otherOption
							cursor.getString(19),//voucher
							cursor.getString(20),//shortAmt
							cursor.getString(21),//remark
							cursor.getString(22),//bank
							cursor.getString(23),//branch
							cursor.getString(24),//PYMNTDATESHOWING
							false);

					products.add(manualCollection);

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			/**send collection array**/
			String cmpID1 = "";
			ArrayList<String> TagDetailArray = new ArrayList<String>();
			ArrayList<String> PaymentTypeArray = new ArrayList<String>();
			ArrayList<String> AmountArray = new ArrayList<String>();
			ArrayList<String> ChqDDNoArray = new ArrayList<String>();
			ArrayList<String> ChqDDDateArray = new ArrayList<String>();
			ArrayList<String> PaymentDateArray = new ArrayList<String>();
			ArrayList<String> PartyCodeArray = new ArrayList<String>();
			ArrayList<String> VoucherArray = new ArrayList<String>();
			ArrayList<String> ShortArray = new ArrayList<String>();
			ArrayList<String> RemarkArray = new ArrayList<String>();
			ArrayList<String> BankArray = new ArrayList<String>();
			ArrayList<String> BranchArray = new ArrayList<String>();
			ArrayList<String> ItemArray = new ArrayList<String>();
			ArrayList<String> QtyArray = new ArrayList<String>();
			ArrayList<String> SIDArray = new ArrayList<String>();
			ArrayList<String> OIDArray = new ArrayList<String>();
			ArrayList<String> SVoucherArray = new ArrayList<String>();
			ArrayList<String> BillNoArray = new ArrayList<String>();
			ArrayList<String> perticularArray = new ArrayList<String>();
			ArrayList<String> adjBillRemarkArray = new ArrayList<String>();
			ArrayList<String> paymentTypeIdArray = new ArrayList<String>();
			ArrayList<String> otherOptionArray = new ArrayList<String>();

			// Every list gets one entry per row in the same order, so index n in each list
			// describes the nth collection.
			for (int i = 0; i < products.size(); i++) {
				try {
					// cmpID1 ends up as the CompanyID of the last row. With no rows it stays "",
					// and the web method is still called with empty lists.
					cmpID1=products.get(i).CompanyID;
					TagDetailArray.add(products.get(i).TagDetailID);
					PaymentTypeArray.add(products.get(i).PaymentType);
					AmountArray.add(products.get(i).Amount);
					ChqDDNoArray.add(products.get(i).ChequeDDNo);
					ChqDDDateArray.add(products.get(i).ChequeDDDate);
					PaymentDateArray.add(products.get(i).CollectionDate);
					SIDArray.add(products.get(i).SalesmanRowID);
					PartyCodeArray.add(products.get(i).PartyID);
					VoucherArray.add(products.get(i).VOUCHER);
					ShortArray.add(products.get(i).SHORT);
					RemarkArray.add(products.get(i).REMARK);
					BankArray.add(products.get(i).bank);
					BranchArray.add(products.get(i).branch);
					// Item and quantity are not part of manual collections; empty strings keep
					// these lists the same length as the others.
					QtyArray.add("");
					ItemArray.add("");
					OIDArray.add(products.get(i).OID);
					SVoucherArray.add(products.get(i).SVOUCHER);
					BillNoArray.add(products.get(i).BillNoArray);
					perticularArray.add(products.get(i).perticularArray);
					adjBillRemarkArray.add(products.get(i).adjBillRemarkArray);
					paymentTypeIdArray.add(products.get(i).paymentTypeID);
					otherOptionArray.add(products.get(i).otherOption);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/***
			 * call to web method
			 */
			try {
				String strResponse = WebServices.uploadCollectionNew(cmpID1, "0", TagDetailArray, VoucherArray,
						PaymentDateArray, AmountArray,
						ShortArray, ChqDDNoArray, ChqDDDateArray, RemarkArray, BankArray, BranchArray, ItemArray,
						QtyArray, PartyCodeArray, SIDArray,SVoucherArray,BillNoArray,perticularArray,adjBillRemarkArray,paymentTypeIdArray,"","","","",otherOptionArray);

				if (strResponse != null && strResponse.equalsIgnoreCase("Sucess")) {
					db.open();

					for (int i = 0; i < products.size(); i++) {
						try {
							// Deletes by oid, one call per uploaded row, and a failed delete only
							// skips that row.
							db.deleteOne("tbl_tagdetail", "oid", "'" + products.get(i).OID + "'", "v", true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

			/*****TAGG COLLECTION****/
		try {

			/**Send tag collection data**/
			TagDetailListArray.clear();

			db.open();
			// Tag rows are chosen by SUBMITTED 'YES' and company only, with no status filter,
			// unlike the manual pass above.
			Cursor cursor = db
					.getAll("SELECT COMPANYID,TAGDETAILID,TAGNO,VCN,DATE,CODE,VOUCHER,DUEDATE,BILLVAL,BALANCE,SMCODE,PYMNTDATE,RCPTAMT,SHORT,CHQNO,CHQDT,bank,branch,REMARK,STATUS,PARTYNAME,ITEMARRAY,QTYARRAY,SID,SVOUCHER,BillNoArray,perticularArray,adjBillRemarkArray FROM tbl_tagdetail where SUBMITTED = "
							+ "'YES'" + " AND CompID='"+cmpID+"'" + "");
			if (cursor.moveToFirst()) {
				do {
					taginglist master = new taginglist();
					master.setCOMPANYID(cursor.getString(0));
					master.setTAGDETAILID(cursor.getString(1));
					master.setTAGNO(cursor.getString(2));
					master.setVCN(cursor.getString(3));
					master.setDATE(cursor.getString(4));
					master.setCODE(cursor.getString(5));
					master.setVOUCHER(cursor.getString(6));
					master.setDUEDATE(cursor.getString(7));
					master.setBILLVAL(cursor.getString(8));
					master.setBALANCE(cursor.getString(9));
					master.setSMCODE(cursor.getString(10));
					master.setPYMNTDATE(cursor.getString(11));
					master.setRCPTAMT(cursor.getString(12));
					master.setSHORT(cursor.getString(13));
					master.setCHQNO(cursor.getString(14));
					master.setCHQDT(cursor.getString(15));
					master.setBank(cursor.getString(16));
					master.setBranch(cursor.getString(17));
					master.setREMARK(cursor.getString(18));
					master.setSTATUS(cursor.getString(19));
					master.setPARTYNAME(cursor.getString(20));
					master.setITEMARRAY(cursor.getString(21));
					master.setQTYARRAY(cursor.getString(22));
					master.setSID(cursor.getString(23));
					master.setSVOUCHER(cursor.getString(24));
					master.setBillNoArray(cursor.getString(25));
					master.setPerticularArray(cursor.getString(26));
					master.setAdjBillRemarkArray(cursor.getString(27));

					TagDetailListArray.add(master);

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			/**send collection array**/
			ArrayList<String> VoucherArray = new ArrayList<String>();
			ArrayList<String> PaymentDateArray = new ArrayList<String>();
			ArrayList<String> RcptAmtArray = new ArrayList<String>();
			ArrayList<String> ShortArray = new ArrayList<String>();
			ArrayList<String> ChqNoArray = new ArrayList<String>();
			ArrayList<String> ChqDateArray = new ArrayList<String>();
			ArrayList<String> RemarkArray = new ArrayList<String>();
			ArrayList<String> BankArray = new ArrayList<String>();
			ArrayList<String> BranchArray = new ArrayList<String>();
			ArrayList<String> TagDetailArray = new ArrayList<String>();
			ArrayList<String> ItemArray = new ArrayList<String>();
			ArrayList<String> QtyArray = new ArrayList<String>();
			ArrayList<String> PartyCodeArray = new ArrayList<String>();
			ArrayList<String> SIDArray = new ArrayList<String>();
			ArrayList<String> SVoucherArray = new ArrayList<String>();
			ArrayList<String> BillNoArray = new ArrayList<String>();
			ArrayList<String> perticularArray = new ArrayList<String>();
			ArrayList<String> adjBillRemarkArray = new ArrayList<String>();

			// Builds the tag upload lists in the same index-aligned way as the manual pass, one
			// entry per submitted row.
			for (int i = 0; i < TagDetailListArray.size(); i++) {
				VoucherArray.add(TagDetailListArray.get(i).getVOUCHER());
				PaymentDateArray.add(TagDetailListArray.get(i).getPYMNTDATE());
				RcptAmtArray.add(TagDetailListArray.get(i).getRCPTAMT());
				ShortArray.add(TagDetailListArray.get(i).getSHORT());
				ChqNoArray.add(TagDetailListArray.get(i).getCHQNO());
				ChqDateArray.add(TagDetailListArray.get(i).getCHQDT());
				RemarkArray.add(TagDetailListArray.get(i).getREMARK());
				BankArray.add(TagDetailListArray.get(i).getBank());
				BranchArray.add(TagDetailListArray.get(i).getBranch());
				TagDetailArray.add(TagDetailListArray.get(i).getTAGDETAILID());
				ItemArray.add(TagDetailListArray.get(i).getITEMARRAY());
				QtyArray.add(TagDetailListArray.get(i).getQTYARRAY());
				SIDArray.add(TagDetailListArray.get(i).getSID());
				SVoucherArray.add(TagDetailListArray.get(i).getSVOUCHER());
				// Replaces every '#' in the party code with the dagger character U+2020 before
				// upload.
				PartyCodeArray.add(TagDetailListArray.get(i).getCODE().replaceAll("#", "\u2020"));

				BillNoArray.add(TagDetailListArray.get(i).getBillNoArray());
				perticularArray.add(TagDetailListArray.get(i).getPerticularArray());
				adjBillRemarkArray.add(TagDetailListArray.get(i).getAdjBillRemarkArray());

			}

		    // The company id and tag number for the whole upload come from the first row. With no
		    // submitted rows get(0) throws, the catch below takes the exception, and
		    // uploadTagCollection is not called.
		    String strcmpId=TagDetailListArray.get(0).getCOMPANYID().toString();
		    String strtagno=TagDetailListArray.get(0).getTAGNO().toString();

			String strResponse = WebServices.uploadTagCollection(strcmpId,strtagno,
					TagDetailArray, VoucherArray, PaymentDateArray,
					RcptAmtArray, ShortArray, ChqNoArray, ChqDateArray,
					RemarkArray, BankArray, BranchArray, ItemArray, QtyArray,
					PartyCodeArray, SIDArray,SVoucherArray,BillNoArray,perticularArray,adjBillRemarkArray);

			// A null reply and any reply other than "Sucess" both leave the tag rows in place.
			if (strResponse != null) {
				if (strResponse.equalsIgnoreCase("Sucess")) {
					try {
						db.open();

						for(int p =0 ; p < TagDetailListArray.size() ; p++) {

							// Deletes each uploaded row by its TAGDETAILID; all deletes share one
							// open and close of db.
							db.deleteMultiple("tbl_tagdetail",
									"TAGDETAILID",
									"'" + TagDetailListArray.get(p).getTAGDETAILID() + "'", true);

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
	}

	/**
	 * Restarts updates after a pause only when the client is connected and updates had been
	 * running. The first start comes from onResult or onActivityResult.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mGoogleApiClient.disconnect();
	}

	/**
	 * Updates fields based on data stored in the bundle.
	 *
	 * @param savedInstanceState The activity state saved in the Bundle.
	 */
	private void updateValuesFromBundle(Bundle savedInstanceState) {
		// Each key is checked separately, so a bundle missing one key keeps the default that
		// onCreate set just before this call.
		if (savedInstanceState != null) {
			if (savedInstanceState.keySet().contains
					("requesting-location-updates")) {
				mRequestingLocationUpdates = savedInstanceState.getBoolean(
						"requesting-location-updates");
			}
			if (savedInstanceState.keySet().contains("location")) {
				mCurrentLocation = savedInstanceState.getParcelable("location");
			}
			if (savedInstanceState.keySet().contains("last-updated-time-string")) {
				mLastUpdateTime = savedInstanceState.getString("last-updated-time-string");
			}
		}
	}

	/**
	 * Builds a GoogleApiClient. Uses {@code #addApi} to request the
	 * LocationServices API.
	 */
	protected synchronized void buildGoogleApiClient() {
		Log.i("location-settings", "Building GoogleApiClient");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	/**
	 * Sets up the location request with a 10 second interval, a 5 second fastest
	 * interval and high accuracy priority.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// Sets the desired interval for active location updates. This interval is
		// inexact. You may not receive updates at all if no location sources are available, or
		// you may receive them slower than requested. You may also receive updates faster than
		// requested if other applications are requesting location at a faster interval.
		mLocationRequest.setInterval(10000);
		// Sets the fastest rate for active location updates. This interval is exact, and your
		// application will never receive updates faster than this value.
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
	 * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
	 * if a device has the needed location settings.
	 */
	protected void buildLocationSettingsRequest() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(mLocationRequest).setAlwaysShow(true);
		// Stored in a field because checkLocationSettings, which runs next in onCreate, reads it
		// from there.
		mLocationSettingsRequest = builder.build();
	}


	/**
	 * Check if the device's location settings are adequate for the app's needs using the
	 * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
	 * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
	 */
	protected void checkLocationSettings() {
		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(
						mGoogleApiClient,
						mLocationSettingsRequest
				);
		// The answer is delivered to onResult of this activity, which implements ResultCallback.
		result.setResultCallback(this);
	}

	/**
	 * SUCCESS starts updates at once. RESOLUTION_REQUIRED opens the system dialog with request
	 * code 1, and the flow continues in onActivityResult. SETTINGS_CHANGE_UNAVAILABLE only logs,
	 * so no updates start, and mCurrentLocation depends on the last known fix read in onConnected.
	 */
	@Override
	public void onResult(LocationSettingsResult locationSettingsResult) {
		final Status status = locationSettingsResult.getStatus();
		switch (status.getStatusCode()) {
			case LocationSettingsStatusCodes.SUCCESS:
				Log.i("location-settings", "All location settings are satisfied.");
				startLocationUpdates();
				break;
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				Log.i("location-settings", "Location settings are not satisfied. Show the user " +
						"a dialog to" +
						"upgrade location settings ");

				try {
					// Show the dialog by calling startResolutionForResult(), and check the
					// result
					// in onActivityResult().
					status.startResolutionForResult(Ordermenu.this, 1);
				} catch (IntentSender.SendIntentException e) {
					Log.i("location-settings", "PendingIntent unable to execute request.");
				}
				break;
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				Log.i("location-settings", "Location settings are inadequate, and cannot be fixed " +
						"here. Dialog not created.");
				break;
		}
	}

	/**
	 * Only request code 1, the settings dialog, is handled. Accepting starts updates, and
	 * declining leaves them off, so sync then relies on the last known fix or the third-tap rule.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Check for the integer request code originally supplied to startResolutionForResult().
			case 1:
				switch (resultCode) {
					case Activity.RESULT_OK:
						Log.i("location-settings", "User agreed to make required location settings changes.");
						startLocationUpdates();

						break;
					case Activity.RESULT_CANCELED:
						Log.i("location-settings", "User chose not to make required location settings changes.");

						break;
				}
				break;
		}
	}

	/**
	 * Requests location updates from the FusedLocationApi.
	 */
	protected void startLocationUpdates() {

		// From API 23 updates are requested only when both fine and coarse location are already
		// granted. Otherwise nothing happens and no prompt appears here; permission requests
		// happen only from the new-order tap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				LocationServices.FusedLocationApi.requestLocationUpdates(
						mGoogleApiClient,
						mLocationRequest,
						this
				).setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						// Set inside the callback whatever status is returned, so the flag turns
						// true even if the request itself was refused.
						mRequestingLocationUpdates = true;
					}
				});
			}
		} else {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient,
					mLocationRequest,
					this
			).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					mRequestingLocationUpdates = true;
				}
			});
		}
	}

	/**
	 * Removes location updates from the FusedLocationApi.
	 */
	protected void stopLocationUpdates() {
		// The flag becomes false once removal reports back, so onResume will not restart updates
		// afterwards.
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient,
				this
		).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				mRequestingLocationUpdates = false;
			}
		});
	}

	/**
	 * Runs when a GoogleApiClient object successfully connects.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Seeds the fix from the last known location only when none is held, for example none
		// restored from the bundle. getLastLocation may return null, and btnSync then keeps
		// counting taps.
		if (mCurrentLocation == null) {
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			// Here Date means java.util.Date: in a new expression the name refers to the type, not
			// to the String field Date.
			mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		}
	}

	/**
	 * Callback that fires when the location changes.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Every update replaces the held fix and records the local time it arrived, so getData
		// always sends the most recent coordinates.
		mCurrentLocation = location;
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		if (mCurrentLocation != null) {

		}
	}

	/**
	 * Runs when the GoogleApiClient object is temporarily in a disconnected state.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		Log.i("location-settings", "Connection suspended");


	}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Refer to the reference doc for ConnectionResult to see what error codes might
        // be returned in onConnectionFailed.
        Log.i("location-settings", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());

    }

    /**
     * Writes the three keys that updateValuesFromBundle reads back when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            savedInstanceState.putBoolean("requesting-location-updates", mRequestingLocationUpdates);
            savedInstanceState.putParcelable("location", mCurrentLocation);
            savedInstanceState.putString("last-updated-time-string", mLastUpdateTime);
            super.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * Reverse-geocodes mCurrentLocation and joins the first result's address line, locality, admin
     * area, country and postal code with spaces. A missing part appears as the text null, because
     * string concatenation prints null that way. Any failure, including no fix or an empty result
     * list, returns "". getData calls it on its worker thread.
     */
    public String getAddress() {
        String adrs;
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            // Asks for at most one result; get(0) on an empty list throws and takes the catch
            // path.
            List<Address> addressList = geocoder.getFromLocation(
                    mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), 1);
            String addrs = addressList.get(0).getAddressLine(0);
            String city = addressList.get(0).getLocality();
            String state = addressList.get(0).getAdminArea();
            String country = addressList.get(0).getCountryName();
            String postalCode = addressList.get(0).getPostalCode();

            adrs = addrs + " " + city + " " + state + " " + country + " " + postalCode;

        } catch (Exception ex) {
            adrs = "";
            ex.printStackTrace();
        }
        return adrs;
    }

    /**
     * Called from getData when the server's area codes differ from the stored ones. It copies the
     * stored company id, salesman id and password into the CMPID, SID and PWD preferences. Then,
     * on the main thread, it closes pd, clears the shared preferences, wipes the company's local
     * data and opens CompanySelectionActivity.
     */
    private void loginAgainUSER() {
        try {

            db.open();

            Cursor cur_signIn = db.getAll("Select CompanyID,salemanid,password"
                    + " from tbl_UserMaster where CompanyID='" + SplashScreen.getPreferences("CompID", "") + "'");
            if (cur_signIn.moveToFirst()) {
                do {
                    SplashScreen.savePreferences("CMPID", cur_signIn.getString(0));
                    SplashScreen.savePreferences("SID", cur_signIn.getString(1));
                    SplashScreen.savePreferences("PWD", cur_signIn.getString(2));

                } while (cur_signIn.moveToNext());
            }
            cur_signIn.close();
            db.close();
            try {
                // The UI steps are posted because the caller runs on a worker thread; the dialog
                // and activity calls need the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        SplashScreen.clearSharePref();
                        deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));

                        Intent ent = new Intent(Ordermenu.this, CompanySelectionActivity.class);
                        startActivity(ent);
                        finish();

                    }
                });
            } catch (Exception exp) {
                exp.printStackTrace();
            }

        } catch (Exception exp) {
        }
    }


    /**
     * Starts a thread that every 500 ms switches rlOrderMail's background and the toolbar colour
     * on the UI thread. It steps i through 0 to 5 and back to 0, so the six gradient and colour
     * pairs repeat every three seconds. The loop ends only if the thread is interrupted.
     */
    public void myBackgroundThread() {
        Thread th = new Thread() {
            public void run() {
                try {
                    while (true) {
                        sleep(500); // Repeat this loop every half second
                        runOnUiThread(new Runnable()     // start actions in UI thread
                        {
                            @Override
                            public void run() {

                                if (i == 0) {

                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    // setBackground does not exist below Jelly Bean, so older
                                    // versions use setBackgroundDrawable with the same drawable.
                                    if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {

                                        rlOrderMail.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
                                    } else {
                                        rlOrderMail.setBackground(getResources().getDrawable(R.drawable.gradient));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
                                    }
                                    i = 1;
                                } else if (i == 1) {
                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                                        rlOrderMail.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient1));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color1));
                                    } else {

                                        rlOrderMail.setBackground(getResources().getDrawable(R.drawable.gradient1));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color1));
                                    }
                                    i = 2;
                                } else if (i == 2) {
                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                                        rlOrderMail.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient2));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color2));
                                    } else {
                                        rlOrderMail.setBackground(getResources().getDrawable(R.drawable.gradient2));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color2));
                                    }
                                    i = 3;
                                } else if (i == 3) {
                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                                        rlOrderMail.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient3));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color3));
                                    } else {
                                        rlOrderMail.setBackground(getResources().getDrawable(R.drawable.gradient3));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color3));
                                    }
                                    i = 4;
                                } else if (i == 4) {
                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                                        rlOrderMail.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient4));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color4));
                                    } else {
                                        rlOrderMail.setBackground(getResources().getDrawable(R.drawable.gradient4));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color4));
                                    }
                                    i = 5;
                                } else if (i == 5) {
                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                                        rlOrderMail.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient5));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color_light));
                                    } else {
                                        rlOrderMail.setBackground(getResources().getDrawable(R.drawable.gradient5));
                                        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color_light));
                                    }
                                    i = 0;
                                }

                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        th.start();
    }

    /**
     * Loads bottom_up once and shares the same Animation instance. order and Collections start it
     * immediately, while the other buttons only get it attached through setAnimation.
     */
    private void addAnimation() {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        order.startAnimation(myAnim);
        Collections.startAnimation(myAnim);
        dispatchStatus.setAnimation(myAnim);
        outstanding.setAnimation(myAnim);
        pdc.setAnimation(myAnim);
        StockStatus.setAnimation(myAnim);
        JMOptions.setAnimation(myAnim);
        message.setAnimation(myAnim);
    }

    /**
     * Returns true only when both ACCESS_FINE_LOCATION and READ_PHONE_STATE are held. Otherwise it
     * requests just the missing ones under code 1 and returns false, and the answer arrives in
     * onRequestPermissionsResult. Example: with location granted and phone state denied, only
     * READ_PHONE_STATE is requested.
     */
    private boolean checkAndRequestPermissions() {
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int fineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (fineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        // Returning false stops the new-order branch here; the screen is opened later by
        // onRequestPermissionsResult instead.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Continues the new-order tap after a permission prompt. When both permissions are granted,
     * the party screen opens. When either is denied and Android would show a rationale, a dialog
     * offers to ask again or to finish the screen; otherwise only a toast points to the settings.
     * An empty grantResults, from a cancelled prompt, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Both permissions are first assumed granted. One that was not requested, because
                // it was already held, then does not fail the check, and the real results
                // overwrite only the ones that were asked for.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for READ_PHONE_STATE,ACCESS_FINE_LOCATION
                    if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Intent neworder = new Intent(getApplicationContext(), Enter_party.class);
                        startActivity(neworder);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                    } else {
                        // shouldShowRequestPermissionRationale is false after a denial with "don't
                        // ask again", which leads to the toast branch instead of the dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showDialogOK("Phone State and Location Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // quit the app
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "Go to settings and enable location and Telephony manager / Phone permissions", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        }

    }

    /**
     * Uses one listener for both buttons; the caller tells them apart by the which argument,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Deletes every row of the given company from each local table in turn. Each delete has its
     * own empty catch, so a missing table or a failed delete does not stop the rest. The helper is
     * opened at the start and closed at the end.
     */
    private void deleteAllRecordsForCompany(String comp_id) {
        db.open();
        try {
            db.deleteMultiple("tbl_Pin", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_Pin", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_LatLong", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_LatLong", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_Progress", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_LiveSMS", "Comp_id", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            // Removing the company's tbl_UserMaster and tbl_CompanyMaster rows also removes its
            // stored login and rights, which is why refreshData reads the login before calling
            // this.
            db.deleteMultiple("tbl_UserMaster", "CompanyID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_PartyMaster", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_TagPartyMaster", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_ProductMaster", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_Stype", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_Stype", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_Outstanding", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_Pdc", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_lgledger", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_OrderMain", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_OrderMain_Server", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_OrderMain_Server_New", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_Billformate", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_Collection", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_tagmain", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_tagdetail", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_OrderMainOnSync", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_OrderDetails", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_Dashboard", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_JioMoney", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }

        try {
            db.deleteMultiple("tbl_Collection", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_dispatchOrderInfo", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_Rating", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_CompanyMaster", "CompanyID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_Conditions", "CompID", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            db.deleteMultiple("tbl_CompanyMaster", "CompanyID", "'" + comp_id + "'", true);
        } catch (Exception ex) {

        }
        db.close();
    }

    /**
     * Downloads one reply of a company's full data and writes it into the tables that refreshData
     * emptied. doInBackground sends the stored login with vIndex, stores the user, party, product,
     * Stype, outstanding, PDC and focus arrays, and keeps the reply's Index in vIndex.
     * onPostExecute then finishes, fetches again through goforMore, or hands over to
     * Utils.runService.
     */
    class getRefreshAll extends AsyncTask<String, Integer, CombineDataSet> {
        @Override
        protected CombineDataSet doInBackground(String... arg0) {
            CombineDataSet TotalCombiObj=null;
            try{
                // The IMEI read here is sent with the request and stored in tbl_UserMaster below.
                strIMEI = Utils.getIMEI(Ordermenu.this);
                Log.d("Service Started","Service Started service "+vIndex);
                if (Utils.haveInternet(Ordermenu.this)) {
                    // Date, flag and location parameters are sent empty, and vIndex carries the
                    // Index from the previous reply, which is "0" at first.
                    TotalCombiObj = WebServices.CheckDetails(userId, password,"", strIMEI, "", COMPID, "", "", "", "", vIndex);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Oops, No Internet Available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // No internet, no reply or an exception all return null, and onPostExecute then
                // only closes the dialog.
                if(TotalCombiObj==null){
                    return null;
                }
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
            /*-----------check status-----------------*/
            try {
                // A status other than "Sucess", ignoring case, is returned without touching the
                // database so that onPostExecute can show the server's message.
                if(!TotalCombiObj.getStatus().equalsIgnoreCase("Sucess")){
                    return TotalCombiObj;
                }
            }catch(Exception e){
                e.printStackTrace();
                return TotalCombiObj;
            }
            try {
                db.open();
                String compID=COMPID;
                JSONObject jobj=TotalCombiObj.getJosnObj();
                /*-----------strat fetching object USERMASTER---------*/
                try {
                    // One object per authorised user row. Each object writes the merchant-details
                    // row, the condition row and the user and company master rows for compID.
                    JSONArray USERMASTER = jobj.getJSONArray("authorised");
                    if (USERMASTER.length() > 0) {
                        for (int i = 0; i < USERMASTER.length(); i++) {
                            JSONObject USERMASTER_OBJ = USERMASTER.getJSONObject(i);
                            /*------Start Fetching Jio Money Details---------*/
                            try{
                                ContentValues jiocv = new ContentValues();
                                String strJio = USERMASTER_OBJ.getString("Remarks");
                                // Remarks of at least 56 characters is read as four fixed-width
                                // fields, [0,15), [15,30), [30,40) with every space removed, and
                                // [40,56). A shorter value stores "0" in all four. The row is then
                                // updated when one exists for compID and inserted otherwise, and
                                // any error skips only this block.
                                if (strJio.length() >= 56) {
                                    jiocv.put("superMerchantId", strJio.substring(0, 15));
                                    jiocv.put("JioMarchantID", strJio.substring(15,30));
                                    jiocv.put("JioTerminalID", strJio.substring(30, 40).replaceAll("  ", " ").replaceAll(" ", ""));
                                    jiocv.put("ActivationCode", strJio.substring(40, 56));
                                    Log.d("Lenght ", "good");
                                } else {
                                    jiocv.put("superMerchantId", "0");
                                    jiocv.put("JioMarchantID", "0");
                                    jiocv.put("JioTerminalID", "0");
                                    jiocv.put("ActivationCode", "0");
                                }
                                jiocv.put("merName", Utils.repNull(USERMASTER_OBJ.getString("SName")));
                                jiocv.put("businessName","Pharma Business");
                                jiocv.put("tipPermission", "tipPermission");
                                jiocv.put("tipPercent", "tipPercent");
                                jiocv.put("notificationNumber", "notificationNumber");
                                jiocv.put("CompID", compID);

                                Cursor curwithaddmobile = db.getSingle("SELECT superMerchantId,JioMarchantID FROM tbl_JioMoney where CompID=" + DatabaseUtils.sqlEscapeString(compID));
                                if (curwithaddmobile.getCount() > 0) {
                                    db.update("tbl_JioMoney", jiocv, "CompID", DatabaseUtils.sqlEscapeString(compID), "marg", true);
                                    curwithaddmobile.close();
                                } else {
                                    db.insert("tbl_JioMoney", jiocv);
                                    curwithaddmobile.close();
                                }
                                /*-----------End Fetching Jio Money Details---------*/
                            }catch (Exception e){

                            }

                            ContentValues list=new ContentValues();
                            ContentValues cvMaster=new ContentValues();
                            // vIndex is replaced by this row's Index so the next request continues
                            // from it; with several user rows the last row's Index wins.
                            vIndex = Utils.repNull(USERMASTER_OBJ.getString("Index"));
                            list.put("CustomerID", Utils.repNull(USERMASTER_OBJ.getString("SalesmanRowID")));
                            list.put("Date", Utils.repNull(USERMASTER_OBJ.getString("CurrentDate")));
                            list.put("Type", Utils.repNull(USERMASTER_OBJ.getString("Type")));
                            list.put("GpsRowId", Utils.repNull(USERMASTER_OBJ.getString("GpsRowId")));
                            list.put("user_rights", Utils.repNull(USERMASTER_OBJ.getString("user_rights")));

                            // dateStatus "0" makes onStart show Date as the last sync time.
                            list.put("dateStatus", "0");
                            list.put("Licence", Utils.repNull(USERMASTER_OBJ.getString("Licence")));
                            list.put("Address1", Utils.repNull(USERMASTER_OBJ.getString("Address1")));
                            list.put("Address2", Utils.repNull(USERMASTER_OBJ.getString("Address2")));
                            list.put("Address3", Utils.repNull(USERMASTER_OBJ.getString("Address3")));
                            list.put("Branch", Utils.repNull(USERMASTER_OBJ.getString("Branch")));
                            list.put("Phone", Utils.repNull(USERMASTER_OBJ.getString("Phone")));
                            list.put("Mobile", Utils.repNull(USERMASTER_OBJ.getString("Mobile")));
                            list.put("Email", Utils.repNull(USERMASTER_OBJ.getString("Email")));
                            list.put("Contact", Utils.repNull(USERMASTER_OBJ.getString("Contact")));
                            list.put("Tin", Utils.repNull(USERMASTER_OBJ.getString("Tin")));
                            list.put("Condition", Utils.repNull(USERMASTER_OBJ.getString("Condition")));
                            list.put("Company_Deletion_Date", Utils.repNull(USERMASTER_OBJ.getString("Company_Deletion_Date")));
                            list.put("company_name", Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));
                            list.put("Deleted_Status", Utils.repNull(USERMASTER_OBJ.getString("Deleted_Status")));
                            list.put("SName", Utils.repNull(USERMASTER_OBJ.getString("SName")));
                            list.put("AreaCodes", Utils.repNull(USERMASTER_OBJ.getString("Area")).replaceAll(" ","").trim());
                            list.put("MargEmail", Utils.repNull(USERMASTER_OBJ.getString("MargEmail")));

                            // CompanyID, salemanid and password come from the refresh login held
                            // in the fields, not from the reply.
                            list.put("CompanyID",Utils.repNull(compID));
                            list.put("salemanid", Utils.repNull(userId));
                            list.put("password", Utils.repNull(password));
                            list.put("vIndex", vIndex);
                            list.put("IMEI", strIMEI);
                            list.put("EVersion", USERMASTER_OBJ.getString("EVersion"));

                            cvMaster.put("CompanyID", Utils.repNull(compID));
                            cvMaster.put("UserID", userId);
                            cvMaster.put("CompanyName", Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));
                            cvMaster.put("Address1", Utils.repNull(USERMASTER_OBJ.getString("Address1")));
                            cvMaster.put("Phone", Utils.repNull(USERMASTER_OBJ.getString("Phone")));
                            cvMaster.put("Mobile", Utils.repNull(USERMASTER_OBJ.getString("Mobile")));
                            cvMaster.put("Password", password);
                            cvMaster.put("DispathDateTime", "");
                            cvMaster.put("MessageDateTime", "");
                            /*-----------------start fetch Condition table---------------*/
                            try{
                                ContentValues cvSplashValues = new ContentValues();
                                cvSplashValues.put("CompID", compID);
                                cvSplashValues.put("CompName", Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));
                                // A Condition that is empty or only spaces stores the defaults N,
                                // Y, 500 and 1000 and an empty delivery charge.
                                if(Utils.repNull(USERMASTER_OBJ.getString("Condition").replaceAll(" ", "")).equalsIgnoreCase("")){
                                    cvSplashValues.put("Condition", "N");
                                    cvSplashValues.put("StockLimit","Y");
                                    cvSplashValues.put("MiniValMargUser", "500");
                                    cvSplashValues.put("MinValNonMargUser", "1000");
                                    cvSplashValues.put("DelCharge", "");
                                }else {
                                    // fixed-width string: [0] free condition, [1] stock limit, [2,6) min value for Marg users,
                                    // [6,10) min value for non-Marg users, [17,20) delivery charge
                                    String strCondi =Utils.repNull(USERMASTER_OBJ.getString("Condition")).replaceAll("   ","000").replaceAll("  ","00").replaceAll(" ","0");
                                    // Runs of three, two and one spaces have already become zeros.
                                    // Example: "YI 500 800" becomes "YI05000800" and yields Y, I,
                                    // "0500" and "0800". The string has only 10 characters, so
                                    // substring(17,20) throws and the delivery charge becomes
                                    // "50".
                                    String freeConditon="",StockLimit="",MiniValMargUser="",MinValNonMargUser="",DelCharge="";
                                    try{
                                        // Only "Y" maps to Y here, and any other character, or
                                        // none, becomes N. getData's version of this parsing also
                                        // maps "O" to Y.
                                        freeConditon= strCondi.substring(0,1);
                                        if(freeConditon.equalsIgnoreCase("Y")){
                                            freeConditon="Y";
                                        }else {
                                            freeConditon="N";
                                        }
                                    }catch (Exception e){
                                        freeConditon="N";
                                    }
                                    try{
                                        StockLimit=strCondi.substring(1,2);
                                        if(StockLimit.equalsIgnoreCase("Y")){
                                            StockLimit="Y";
                                        }else if(StockLimit.equalsIgnoreCase("I")){
                                            StockLimit="I";
                                        }else {
                                            StockLimit="N";
                                        }
                                    }catch (Exception e){
                                        StockLimit="N";
                                    }
                                    try{
                                        // A four-character slice can never equal "" or " ", so the
                                        // 500 default comes only from the exception, when strCondi
                                        // is shorter than 6 characters. The same holds for the
                                        // 1000 and 50 defaults below.
                                        MiniValMargUser=strCondi.substring(2,6);
                                        if(MiniValMargUser.equalsIgnoreCase("") || MiniValMargUser.equalsIgnoreCase(" ")){
                                            MiniValMargUser="500";
                                        }
                                    }catch (Exception e){
                                        MiniValMargUser="500";
                                    }
                                    try{
                                        MinValNonMargUser= strCondi.substring(6,10);
                                        if(MinValNonMargUser.equalsIgnoreCase("") || MinValNonMargUser.equalsIgnoreCase(" ")){
                                            MinValNonMargUser="1000";
                                        }
                                    }catch (Exception e){
                                        MinValNonMargUser="1000";
                                    }
                                    try{
                                        DelCharge=strCondi.substring(17,20);
                                        if(DelCharge.equalsIgnoreCase("") ||DelCharge.equalsIgnoreCase(" ") ){
                                            DelCharge="50";
                                        }
                                    }catch (Exception e){
                                        DelCharge="50";
                                    }
                                    cvSplashValues.put("Condition", freeConditon.toString());
                                    cvSplashValues.put("StockLimit",StockLimit.toString());
                                    cvSplashValues.put("MiniValMargUser", MiniValMargUser.toString());
                                    cvSplashValues.put("MinValNonMargUser", MinValNonMargUser.toString());
                                    cvSplashValues.put("DelCharge", DelCharge);
                                }
                                // Inserted rather than upserted, because refreshData emptied
                                // tbl_Conditions for this company before the first request.
                                db.insert("tbl_Conditions", cvSplashValues);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            /*-----------------end fetch Condition table---------------*/
                            /*---strat ordersetting ---------*/
                            try{
                                String srowId=USERMASTER_OBJ.getString("SalesmanRowID");
                                // An existing row for this salesman and company keeps its orderNo
                                // and collectionNo, and that row and the company row are updated
                                // in place.
                                Cursor curwithmargUserMaster=db.getSingle("SELECT CustomerID,orderNo,collectionNo FROM tbl_UserMaster where CustomerID="+DatabaseUtils.sqlEscapeString(srowId)+" AND CompanyID="+DatabaseUtils.sqlEscapeString(compID));
                                if(curwithmargUserMaster.getCount()>0)
                                {
                                    list.put("orderNo", curwithmargUserMaster.getString(1));
                                    list.put("collectionNo", curwithmargUserMaster.getString(2));
                                    db.update("tbl_UserMaster", list, "CompanyID", DatabaseUtils.sqlEscapeString(compID),"sd", true);
                                    db.update("tbl_CompanyMaster",cvMaster, "CompanyID", DatabaseUtils.sqlEscapeString(compID),"sd", true);
                                }else{
                                    // No row for this salesman exists, so any rows for the company
                                    // are removed and written fresh, once OrderMaxrid is parsed.
                                    String strOrMax = Utils.repNull(USERMASTER_OBJ.getString("OrderMaxrid"));
                                    // orderNo starts one past OrderMaxrid, so "41" gives "42", and
                                    // collectionNo restarts at "1". A non-numeric OrderMaxrid
                                    // throws here, before anything is deleted, and the catch
                                    // leaves both tables as they were.
                                    int val = Integer.parseInt(strOrMax);
                                    db.deleteOne("tbl_UserMaster", "CompanyID", DatabaseUtils.sqlEscapeString(compID), "v", true);
                                    db.deleteOne("tbl_CompanyMaster", "CompanyID", DatabaseUtils.sqlEscapeString(compID), "v", true);
                                    list.put("orderNo", Integer.toString((val + 1)));
                                    list.put("collectionNo", "1");
                                    db.insert("tbl_CompanyMaster",cvMaster);
                                    db.insert("tbl_UserMaster", list);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            /*---end ordersetting ---------*/
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                /*-----------strat fetching party master ----------*/
                try {
                    JSONArray PARTYMASTER = jobj.getJSONArray("party");
                    try {
                        if (PARTYMASTER.length() > 0) {
                            Log.d("MyLog 1 ","Start");

                            // The 33 placeholders match the 33 values bound below in table column
                            // order. The statement is compiled once and reused for every row, with
                            // clearBindings between rows.
                            String PartyMasterStatementString = "INSERT INTO tbl_PartyMaster VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                            Log.d("MyLog 2 ","sql "+PartyMasterStatementString);
                            SQLiteStatement PartyMasterStatement = db.compileStatment(PartyMasterStatementString);
                            Log.d("MyLog 2 ","statement return ");
                            // All party rows are inserted inside one transaction opened through
                            // the helper's BeginTransaction and closed by EndTransaction.
                            db.BeginTransaction();
                            for (int i = 0; i < PARTYMASTER.length(); i++) {

                                JSONObject PARTYMASTER_OBJ = PARTYMASTER.getJSONObject(i);
                                PartyMasterStatement.clearBindings();
                                PartyMasterStatement.bindString(1, Utils.repNull(PARTYMASTER_OBJ.getString("rid")));
                                // Area, code and gcode have their spaces removed so that they
                                // match the space-free AreaCodes value stored above.
                                PartyMasterStatement.bindString(2, Utils.repNull(PARTYMASTER_OBJ.getString("area")).replaceAll(" ", "").trim());
                                PartyMasterStatement.bindString(3, Utils.repNull(PARTYMASTER_OBJ.getString("code").replaceAll(" ", "").trim()));
                                PartyMasterStatement.bindString(4, Utils.repNull(PARTYMASTER_OBJ.getString("address")));
                                PartyMasterStatement.bindString(5, Utils.repNull(PARTYMASTER_OBJ.getString("name")));
                                PartyMasterStatement.bindString(6, Utils.repNull(PARTYMASTER_OBJ.getString("balance")));
                                PartyMasterStatement.bindString(7, Utils.repNull(PARTYMASTER_OBJ.getString("gcode").replaceAll(" ", "").trim()));
                                PartyMasterStatement.bindString(8,Utils.repNull(PARTYMASTER_OBJ.getString("opening")) );
                                PartyMasterStatement.bindString(9, Utils.repNull(PARTYMASTER_OBJ.getString("Is_Deleted")));
                                PartyMasterStatement.bindString(10, Utils.repNull(PARTYMASTER_OBJ.getString("phone1")));
                                PartyMasterStatement.bindString(11, Utils.repNull(PARTYMASTER_OBJ.getString("phone2")));
                                PartyMasterStatement.bindString(12, Utils.repNull(PARTYMASTER_OBJ.getString("phone3")));
                                PartyMasterStatement.bindString(13, Utils.repNull(PARTYMASTER_OBJ.getString("phone4")));
                                PartyMasterStatement.bindString(14, Utils.repNull(PARTYMASTER_OBJ.getString("email1")));
                                PartyMasterStatement.bindString(15, Utils.repNull(PARTYMASTER_OBJ.getString("email2")));
                                PartyMasterStatement.bindString(16, Utils.repNull(PARTYMASTER_OBJ.getString("email3")));
                                PartyMasterStatement.bindString(17,Utils.repNull(PARTYMASTER_OBJ.getString("bank")) );
                                PartyMasterStatement.bindString(18,Utils.repNull(PARTYMASTER_OBJ.getString("branch")) );
                                PartyMasterStatement.bindString(19, Utils.repNull(PARTYMASTER_OBJ.getString("Mon")));
                                PartyMasterStatement.bindString(20, Utils.repNull(PARTYMASTER_OBJ.getString("Tue")));
                                PartyMasterStatement.bindString(21, Utils.repNull(PARTYMASTER_OBJ.getString("Wed")));
                                PartyMasterStatement.bindString(22, Utils.repNull(PARTYMASTER_OBJ.getString("Thu")));
                                PartyMasterStatement.bindString(23, Utils.repNull(PARTYMASTER_OBJ.getString("Fri")));
                                PartyMasterStatement.bindString(24, Utils.repNull(PARTYMASTER_OBJ.getString("Sat")));
                                PartyMasterStatement.bindString(25, Utils.repNull(PARTYMASTER_OBJ.getString("Sun")));
                                PartyMasterStatement.bindString(26, Utils.repNull(PARTYMASTER_OBJ.getString("SColor")));
                                PartyMasterStatement.bindString(27, Utils.repNull(PARTYMASTER_OBJ.getString("StockType")));
                                PartyMasterStatement.bindString(28, Utils.repNull(PARTYMASTER_OBJ.getString("PartyLat")));
                                PartyMasterStatement.bindString(29,Utils.repNull(PARTYMASTER_OBJ.getString("PartyLng")) );
                                PartyMasterStatement.bindString(30, Utils.repNull(PARTYMASTER_OBJ.getString("AcStatus")));
                                // Column 31 is left empty, and column 33 gets the company id so
                                // that later deletes by CompID find the row.
                                PartyMasterStatement.bindString(31, "");
                                PartyMasterStatement.bindString(32, Utils.repNull(PARTYMASTER_OBJ.getString("pdc")));//pdc
                                PartyMasterStatement.bindString(33, compID);
                                db.bulkInsertion(PartyMasterStatement);
                            }
                            db.EndTransaction();
                        }
                    }catch (Exception e){
                        Log.d("MyLog 5 Exception ",""+e.getMessage());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                /*----------------end fetching party master----------*/
                /*--strat fetching product master ------------------*/
                JSONArray PRODUCTMASTER = jobj.getJSONArray("pro");
                // "pro" is read outside any inner try, so a reply without it throws to the outer
                // catch. That catch returns the result and skips the Stype, outstanding, PDC and
                // focus sections.
                if (PRODUCTMASTER.length() > 0) {
                    // 41 placeholders: columns 1 to 29 come from direct fields and fixed blanks,
                    // and columns 30 to 41 are filled from the remarks list.
                    String strData = "INSERT INTO tbl_ProductMaster  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    SQLiteStatement ProductMasterstatement = db.compileStatment(strData);
                    db.BeginTransaction();
                    for (int i = 0; i < PRODUCTMASTER.length(); i++) {
                        JSONObject PRODUCTMASTER_OBJ = PRODUCTMASTER.getJSONObject(i);
                        try {
                            ProductMasterstatement.clearBindings();
                            ProductMasterstatement.bindString(1, PRODUCTMASTER_OBJ.getString("rid"));
                            ProductMasterstatement.bindString(2, PRODUCTMASTER_OBJ.getString("gcode").replaceAll(" ", "").trim());
                            ProductMasterstatement.bindString(3, PRODUCTMASTER_OBJ.getString("catcode"));
                            ProductMasterstatement.bindString(4, PRODUCTMASTER_OBJ.getString("code"));
                            ProductMasterstatement.bindString(5,PRODUCTMASTER_OBJ.getString("name"));
                            ProductMasterstatement.bindString(6, PRODUCTMASTER_OBJ.getString("stock"));
                            ProductMasterstatement.bindString(7, Utils.repNull(PRODUCTMASTER_OBJ.getString("company")));
                            ProductMasterstatement.bindString(8, PRODUCTMASTER_OBJ.getString("shopcode"));
                            ProductMasterstatement.bindString(9, PRODUCTMASTER_OBJ.getString("MRP"));
                            ProductMasterstatement.bindString(10, PRODUCTMASTER_OBJ.getString("Is_Deleted"));
                            ProductMasterstatement.bindString(11, PRODUCTMASTER_OBJ.getString("curbatch"));
                            ProductMasterstatement.bindString(12, PRODUCTMASTER_OBJ.getString("exp"));
                            ProductMasterstatement.bindString(13, Utils.repNull(PRODUCTMASTER_OBJ.getString("remark")));
                            ProductMasterstatement.bindString(14, PRODUCTMASTER_OBJ.getString("Rate"));
                            ProductMasterstatement.bindString(15, PRODUCTMASTER_OBJ.getString("PRate"));
                            ProductMasterstatement.bindString(16, PRODUCTMASTER_OBJ.getString("Deal"));
                            ProductMasterstatement.bindString(17, PRODUCTMASTER_OBJ.getString("Free"));
                            ProductMasterstatement.bindString(18, PRODUCTMASTER_OBJ.getString("Minimum"));
                            // Columns 19 to 25 are always stored empty during a refresh.
                            ProductMasterstatement.bindString(19, "");
                            ProductMasterstatement.bindString(20, "");
                            ProductMasterstatement.bindString(21, "");
                            ProductMasterstatement.bindString(22, "");
                            ProductMasterstatement.bindString(23, "");
                            ProductMasterstatement.bindString(24, "");
                            ProductMasterstatement.bindString(25, "");
                            ProductMasterstatement.bindString(26, PRODUCTMASTER_OBJ.getString("SColor"));
                            ProductMasterstatement.bindString(27, PRODUCTMASTER_OBJ.getString("NRStock"));
                            ProductMasterstatement.bindString(28, PRODUCTMASTER_OBJ.getString("DumpStock"));
                            ProductMasterstatement.bindString(29, compID);
                            /*--------------remarks holds ';'-separated values; missing entries get defaults--------------*/
                            String remarks = Utils.repNull(PRODUCTMASTER_OBJ.getString("remarks"));
                            // Example: remarks "a;b;c" fills columns 36 to 38 with a, b and c and
                            // columns 39 to 41 with "". Columns 30 to 33 fall back to Rate, 34 to
                            // "PCS" and 35 to "", because indices 3 and above are missing.
                            String[] remarkList = remarks.split(";");
                            try {
                                ProductMasterstatement.bindString(30, remarkList[6].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(30, PRODUCTMASTER_OBJ.getString("Rate"));
                            }
                            try {
                                ProductMasterstatement.bindString(31, remarkList[7].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(31, PRODUCTMASTER_OBJ.getString("Rate"));
                            }
                            try {
                                ProductMasterstatement.bindString(32, remarkList[8].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(32, PRODUCTMASTER_OBJ.getString("Rate"));
                            }
                            try {
                                ProductMasterstatement.bindString(33, remarkList[9].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(33, PRODUCTMASTER_OBJ.getString("Rate"));
                            }
                            try {
                                ProductMasterstatement.bindString(34, remarkList[10].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(34, "PCS");
                            }
                            try {
                                ProductMasterstatement.bindString(35, remarkList[11].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(35, "");
                            }
                            try {
                                ProductMasterstatement.bindString(36, remarkList[0].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(36, "");
                            }
                            try {
                                ProductMasterstatement.bindString(37, remarkList[1].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(37, "");
                            }
                            try {
                                ProductMasterstatement.bindString(38, remarkList[2].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(38, "");
                            }
                            try {
                                ProductMasterstatement.bindString(39, remarkList[3].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(39, "");
                            }
                            try {
                                ProductMasterstatement.bindString(40, remarkList[4].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(40, "");
                            }
                            try {
                                ProductMasterstatement.bindString(41, remarkList[5].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(41, "");
                            }
                            // A failed insert is ignored and the loop moves on to the next
                            // product, so one bad row does not stop the rest.
                            try {
                                db.bulkInsertion(ProductMasterstatement);
                            }catch (Exception e){

                            }
                        }catch (Exception e){
                            // the row is skipped
                        }
                    }
                    db.EndTransaction();
                }
                //----------++++++++++++++++++== end fetching product master ============----------

                /*-------------+++++++++++++++++++++++++++==strat fetching Tbl_STYPE+++++++++++++++++++++++++++---------------*/
                try {
                    JSONArray STYPE = jobj.getJSONArray("Stype");
                    if (STYPE.length() > 0) {

                        String strData = "INSERT INTO tbl_Stype  VALUES (?,?,?,?,?,?,?);";
                        SQLiteStatement statement = db.compileStatment(strData);
                        db.BeginTransaction();
                        for (int i = 0; i < STYPE.length(); i++) {
                            JSONObject STYPE_OBJ = STYPE.getJSONObject(i);
                            statement.clearBindings();
                            statement.bindString(1, Utils.repNull(STYPE_OBJ.getString("rid")));
                            statement.bindString(2, Utils.repNull(STYPE_OBJ.getString("sgcode")));
                            // The chained replacements end by removing every space, so "A  B" is
                            // stored as "AB".
                            statement.bindString(3, Utils.repNull(STYPE_OBJ.getString("scode")).replaceAll("      ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", "").trim());
                            statement.bindString(4, Utils.repNull(STYPE_OBJ.getString("name")));
                            statement.bindString(5,Utils.repNull(STYPE_OBJ.getString("Is_Deleted")));
                            statement.bindString(6,"");
                            statement.bindString(7, compID);
                            db.bulkInsertion(statement);
                        }
                        db.EndTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /*-------------===========================end fetching Tbl_STYPE==========================---------------*/

                /*------------------strat updating tbl_Outstanding--------------------*/
                JSONArray OUTSTANDING = jobj.getJSONArray("Outstanding");
                // Like "pro", the Outstanding array is read outside a try, so its absence ends the
                // write phase through the outer catch.
                if (OUTSTANDING.length() > 0) {
                    // 14 placeholders; column 13 is stored empty and column 14 holds the company
                    // id, the same pattern as the other bulk tables.
                    String strData = "INSERT INTO tbl_Outstanding  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    SQLiteStatement statementOut = db.compileStatment(strData);
                    db.BeginTransaction();
                    for (int i = 0; i < OUTSTANDING.length(); i++) {
                        try {
                            JSONObject OUTSTANDING_OBJ = OUTSTANDING.getJSONObject(i);
                            statementOut.clearBindings();
                            statementOut.bindString(1, Utils.repNull(OUTSTANDING_OBJ.getString("rid")));
                            statementOut.bindString(2, Utils.repNull(OUTSTANDING_OBJ.getString("code").replaceAll(" ", "").trim()));
                            statementOut.bindString(3, Utils.repNull(OUTSTANDING_OBJ.getString("amount")));
                            statementOut.bindString(4, Utils.repNull(OUTSTANDING_OBJ.getString("billno")));
                            statementOut.bindString(5, Utils.repNull(OUTSTANDING_OBJ.getString("date")));
                            statementOut.bindString(6, Utils.repNull(OUTSTANDING_OBJ.getString("duedays")));
                            statementOut.bindString(7, Utils.repNull(OUTSTANDING_OBJ.getString("Voucher")));
                            statementOut.bindString(8, Utils.repNull(OUTSTANDING_OBJ.getString("billval")));
                            statementOut.bindString(9, Utils.repNull(OUTSTANDING_OBJ.getString("shopcode")));
                            statementOut.bindString(10, Utils.repNull(OUTSTANDING_OBJ.getString("Is_Deleted")));
                            statementOut.bindString(11, Utils.repNull(OUTSTANDING_OBJ.getString("SVOUCHER")));
                            statementOut.bindString(12, Utils.repNull(OUTSTANDING_OBJ.getString("Area")).replaceAll(" ", "").trim());
                            statementOut.bindString(13, "");
                            statementOut.bindString(14, compID);
                            db.bulkInsertion(statementOut);
                        } catch (Exception e) {
                            // the row is skipped
                        }
                    }
                    db.EndTransaction();
                }
                /*------------------end updating  database tbl_Outstanding End--------------------*/
                /*----------strart parsing array PDC---------*/
                JSONArray PDC = jobj.getJSONArray("Pdc");
                // Each PDC row has its own try, so a malformed entry is skipped and the remaining
                // rows are still inserted.
                try {
                    if (PDC.length() > 0) {
                        String strData = "INSERT INTO tbl_Pdc  VALUES (?,?,?,?,?,?,?,?,?,?);";
                        SQLiteStatement statement = db.compileStatment(strData);
                        db.BeginTransaction();
                        for (int i = 0; i < PDC.length(); i++) {
                            try {
                                JSONObject PDC_OBJ = PDC.getJSONObject(i);
                                statement.clearBindings();
                                statement.bindString(1, Utils.repNull(PDC_OBJ.getString("rid")));
                                statement.bindString(2, Utils.repNull(PDC_OBJ.getString("code").replaceAll(" ", "").trim()));
                                statement.bindString(3, Utils.repNull(PDC_OBJ.getString("amount")));
                                statement.bindString(4, Utils.repNull(PDC_OBJ.getString("chqno")));
                                statement.bindString(5, Utils.repNull(PDC_OBJ.getString("chqdt")));
                                statement.bindString(6, Utils.repNull(PDC_OBJ.getString("Is_Deleted")));
                                statement.bindString(7, Utils.repNull(PDC_OBJ.getString("shopcode")));
                                statement.bindString(8, Utils.repNull(PDC_OBJ.getString("Area")).replaceAll(" ", "").trim());
                                statement.bindString(9, "");
                                statement.bindString(10, compID);
                                db.bulkInsertion(statement);
                            } catch (Exception e) {
                                // the row is skipped
                            }
                        }
                        db.EndTransaction();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                /*-----------strat FocusProduct----------*/
                try {
                    // Focus products are inserted as type "1" rows for this company; nothing is
                    // deleted beforehand.
                    JSONArray FOCUSPRODUCT = jobj.getJSONArray("FocusProduct");
                    for (int i = 0; i < FOCUSPRODUCT.length(); i++) {
                        JSONObject FP_OBJ=FOCUSPRODUCT.getJSONObject(i);
                        ContentValues cv=new ContentValues();
                        cv.put("name",Utils.repNull(FP_OBJ.getString("name")));
                        cv.put("code",Utils.repNull(FP_OBJ.getString("code").replaceAll(" ","").trim()));
                        cv.put("type","1");
                        cv.put("CompID",compID);
                        db.insert("tbl_Focus_NearExp_Dump",cv);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                /*-------------end FocusProduct-----------------*/
                return TotalCombiObj;
            }catch(Exception e){
                e.printStackTrace();
                return TotalCombiObj;
            }
        }

    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setMessage("Loading, please wait.. " + progress[0] + "%");
        mProgressDialog.setProgress(progress[0]);
    }

        /**
         * On "Sucess", if the reply's party, pro, Stype, Outstanding and Pdc arrays are all empty,
         * the refresh is complete: tbl_Progress gets flag 1, logout is reset to "0" and a success
         * dialog appears. Otherwise a vIndex below 10000000 fetches again through goforMore, and a
         * value at or above it starts Utils.runService and restarts this activity.
         */
        @Override
        protected void onPostExecute(CombineDataSet result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if (result.getStatus()
                            .equalsIgnoreCase(
                                    "Sucess")) {

                        try {
                            // Nothing left to download: mark the refresh as complete
                            if ((result.getJosnObj()
                                    .getJSONArray("party")
                                    .length() == 0)
                                    && (result.getJosnObj()
                                    .getJSONArray("pro")
                                    .length()) == 0
                                    && (result
                                    .getJosnObj()
                                    .getJSONArray("Stype")
                                    .length() == 0)
                                    && (result
                                    .getJosnObj()
                                    .getJSONArray("Outstanding")
                                    .length() == 0)
                                    && (result
                                    .getJosnObj()
                                    .getJSONArray("Pdc")
                                    .length() == 0)) {
                                // Marks the company's progress row with flag 1 and closes the
                                // progress dialog; write errors are dropped by the empty catch.
                                db.open();
                                try {
                                    ContentValues cv = new ContentValues();
                                    cv.put("progressBar",
                                            "progressBar");
                                    cv.put("flag",
                                            "1");
                                    cv.put("CompID", COMPID);
                                    db.update(
                                            "tbl_Progress",
                                            cv,
                                            "CompID",
                                            "'"
                                                    + COMPID
                                                    + "'",
                                            "sd",
                                            true);
                                } catch (Exception e) {
                                }

                                mProgressDialog.cancel();
                                SplashScreen.savePreferences(
                                        "logout", "0");
                                db.close();
                                new SweetAlertDialog(
                                        Ordermenu.this,
                                        SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(
                                                "Done !")
                                        .setContentText(
                                                "Wow, All the data has been refreshed !")
                                        .show();

                            } else {
                                // vIndex is the Index stored by doInBackground. A non-numeric
                                // value throws NumberFormatException, which the JSONException
                                // catch does not take, so the outer catch prints it and the dialog
                                // stays open.
                                if ((Integer.parseInt(vIndex)) < 10000000) {
                                    Log.d("Service Started",
                                            "Service Started called from login goforMore() ");

                                    goforMore();
                                } else {
                                    try {
                                        Log.d("Service Started",
                                                "Service Started ready 1 ");
                                        // Above the threshold the remaining work goes to
                                        // Utils.runService, and the activity is restarted so it
                                        // reloads from the refilled tables.
                                        Utils.runService(Ordermenu.this);
                                        Log.d("Service Started",
                                                "Service Started ready 2 ");
                                        mProgressDialog
                                                .cancel();
                                        SplashScreen.savePreferences(
                                                "logout", "0");
                                        Intent i = new Intent(
                                                Ordermenu.this,
                                                Ordermenu.class);
                                        startActivity(i);
                                        finish();
                                    } catch (Exception ex) {

                                    }

                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    } else {
                        // A non-success status closes the dialog and shows the server's message.
                        // The local tables stay as the wipe and any earlier replies left them.
                        try {
                            mProgressDialog.cancel();
                            Utils.customDialog(
                                    Ordermenu.this,
                                    result.getMessage()
                                            .toString());
                        } catch (Exception ex) {
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // A null result, from no internet, no reply or an exception, closes the dialog;
                // the message call that follows is guarded by an empty catch.
                try {
                    mProgressDialog.cancel();
                    Utils.customDialog(
                            Ordermenu.this,
                            result.getMessage().toString());
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Starts the next request with the vIndex left by this one. Without internet the dialog
         * closes with a message, and the rows loaded so far stay in place.
         */
        private void goforMore() {
            try {
                if (!(Utils
                        .haveInternet(Ordermenu.this))) {
                    mProgressDialog.cancel();
                    Utils.customDialog(
                            Ordermenu.this,
                            "Internet is not available. Please connect to the internet !");

                } else {

                    // A new task instance is needed for each request because an AsyncTask can
                    // execute only once.
                    new getRefreshAll().execute();
                    Toast.makeText(Ordermenu.this,
                            Utils.getNetworkType(Ordermenu.this)
                                    + "You have more data to download, Please wait..",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
/**
 * Sends the pending orders in OrderListArray, marks the accepted ones as sent, and then uploads
 * collections. Orders are flattened into parallel lists with one entry per line and "_" between
 * orders. With no pending orders it goes straight to CalltoUpdateCollection. The result is the
 * upload reply, or null when nothing was sent or a step failed.
 */
private class uploadAllLocalData extends
            AsyncTask<String, Void, CombineDataSet> {


        @Override
        protected CombineDataSet doInBackground(String... params) {

            // Stays null unless uploadDataActual is called and returns a reply.
            CombineDataSet user = null;

            ArrayList<String> orderId = new ArrayList<String>();
            ArrayList<String> orderNo = new ArrayList<String>();
            ArrayList<String> cmpid = new ArrayList<String>();
            ArrayList<String> customerid = new ArrayList<String>();
            ArrayList<String> userTuyp = new ArrayList<String>();
            ArrayList<String> productCode = new ArrayList<String>();
            ArrayList<String> qty = new ArrayList<String>();
            ArrayList<String> SalesmanType = new ArrayList<String>();
            ArrayList<String> SId = new ArrayList<String>();
            ArrayList<String> Free = new ArrayList<String>();
            ArrayList<String> Type = new ArrayList<String>();
            String lat = "";
            String lng = "";
            String Address = "";
            String gpsId = "";

            db.open();
            String oNo = "";
            try {

                // OrderListArray was filled by deleteRequired; every entry is looked up again here
                // so only rows still pending are sent.
                for (int c = 0; c < OrderListArray.size(); c++) {
                    oNo = OrderListArray.get(c).getmOrderNo();

                    // "_" separates the rows of consecutive orders
                    if (c > 0) {
                        // Example: two one-line orders give orderId [a1, "_", b1]. No leading
                        // separator is added because the first entry has c equal to 0.
                        orderId.add("_");
                        orderNo.add("_");
                        cmpid.add("_");
                        userTuyp.add("_");
                        customerid.add("_");
                        productCode.add("_");
                        qty.add("_");
                        Free.add("_");
                        SalesmanType.add("_");
                        SId.add("_");
                        Type.add("_");
                    }
                    // Only the unsent row (status '0') of the current cmpID that this entry stands
                    // for is read, by its order number and line id, so each line is sent once and
                    // orders already marked "1" are not uploaded again.
                    Cursor cursor = db
                            .getAll("Select mOrderId,mOrderNo,custID,cpmID,Type,sID,productcode,qty,free,lat,lng,address,gpsId  FROM "
                                    + "tbl_OrderMain"
                                    + "  where mOrderNo=" + DatabaseUtils.sqlEscapeString(oNo) + " AND mOrderId=" + DatabaseUtils.sqlEscapeString(OrderListArray.get(c).getmOrderId()) + " AND status='0' AND CompID='" + cmpID + "'");
                    if (cursor.moveToFirst()) {
                        do {
                            orderId.add(cursor.getString(0));
                            orderNo.add(cursor.getString(1));
                            customerid.add(cursor.getString(2));
                            cmpid.add(cursor.getString(3));
                            Type.add(cursor.getString(4));
                            SId.add(cursor.getString(5));
                            productCode.add(cursor.getString(6));
                            qty.add(cursor.getString(7));
                            Free.add(cursor.getString(8));
                            // These are overwritten on every row, so only the last row's
                            // coordinates, address and GPS id reach the upload.
                            lat=cursor.getString(9);
                            lng=cursor.getString(10);
                            Address=cursor.getString(11);
                            gpsId=cursor.getString(12);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                db.close();
                try {
                    // With entries present the orders are sent, and with none only the collections
                    // are sent, so an empty list never produces an order request.
                    if (OrderListArray.size() > 0)
                        user = WebServices.uploadDataActual(orderId,
                                orderNo, customerid, cmpid, Type,
                                SId, productCode, qty, Free,lat,lng,Address,gpsId);
                    else if (OrderListArray.size() <= 0) {

                        CalltoUpdateCollection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a reply with status "Sucess" marks orders and continues to collections; any
                // other reply leaves the orders pending for a later run.
                if (user != null) {
                    try {
                        if (user != null
                                && user.getStatus().equalsIgnoreCase(
                                "Sucess")) {
                            try {
                                final JSONObject jobj = user.getJosnObj();
                                db.open();

                                JSONArray OrderDetails = jobj
                                        .getJSONArray("OrderDetails");

                                // Mark each uploaded order as sent and store its server id
                                for (int i = 0; i < OrderDetails.length(); i++) {

                                    JSONObject orderDetail = OrderDetails
                                            .getJSONObject(i);

                                    ContentValues cv = new ContentValues();
                                    cv.put("SERVERID",
                                            Utils.repNull(orderDetail
                                                    .getString("OrderNo")));
                                    cv.put("status", "1");
                                    // Matches rows by mOrderNo, using the reply's OrderID, and by
                                    // CompID. SERVERID gets the reply's OrderNo, and status 1
                                    // keeps deleteRequired and this task from picking the order
                                    // again.
                                    db.updateOnTwoConditions("tbl_OrderMain",cv,"mOrderNo",DatabaseUtils.sqlEscapeString(Utils.repNull(orderDetail.getString("OrderID"))),"sd",true,"CompID","'"+cmpID+"'");

                                }

                                db.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Collections go up after a successful order upload, or directly when
                            // there were no orders; a failed order upload leaves both for a later
                            // run.
                            CalltoUpdateCollection();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {

                    user = null;

                }
            } catch (Exception e) {
                e.printStackTrace();
                user = null;
            }

            return user;
        }

        @Override
        protected void onPostExecute(final CombineDataSet result) {
            // Only dismisses pd, so this task relies on the sync flow having created that dialog.
            if (pd.isShowing())
                pd.dismiss();
        }

    }


	/**
	 * Runs the sync started from btnSync. It sends the stored login, the stored Date passed
	 * through Utils.minusOneMinute, and the current location and address. It then applies the
	 * deletion, area and version rules to the user rows and the server's change arrays to the
	 * local tables. _N arrays are upserted by rid within the company, _B and _R arrays update
	 * stored rows, and _D arrays delete them.
	 */
	class getData extends AsyncTask<String,Integer,CombineDataSet>
	{
		// Sends the login details to the server and stores the returned master data locally.

		@Override
		protected CombineDataSet doInBackground(String... arg0) {

			String salesmanId = "",compId="",password="";
			String lattitude="",longitude="",date="",imieNo="",address="";
			String gpsId="",allowedAreacodes="";
			try {
				// Geocoding runs here on the worker thread; without a fix getAddress returns "",
				// and the address is blanked again below.
				address = getAddress();
			} catch (Exception e1) {
			}
			try {
				db.open();
				// The company's user rows supply the login, IMEI, GPS row id and the AreaCodes
				// compared later; with several rows the last one wins.
				Cursor cursor = db.getAll("SELECT CompanyID,salemanid,password,Date,IMEI,GpsRowId,AreaCodes FROM tbl_UserMaster where CompanyID='"+ 
						SplashScreen.getPreferences("COMP_ID", "")+"' ");

				if (cursor.moveToFirst()) 
				{
					do{
						compId = cursor.getString(0);
						salesmanId = cursor.getString(1);
						password = cursor.getString(2);
						date = Utils.minusOneMinute(cursor.getString(3));
						imieNo = cursor.getString(4);
						gpsId = cursor.getString(5);
						allowedAreacodes  = cursor.getString(6)  ;
					}while(cursor.moveToNext()); 
				}
				cursor.close();
			} catch (Exception e) { e.printStackTrace(); }	

			db.close();
			CombineDataSet user;
			try 
			{ 
				// Without a fix, latitude, longitude and address are sent blank; btnSync allows
				// that from its third tap.
				if(mCurrentLocation != null)
				{
					lattitude=String.valueOf(mCurrentLocation.getLatitude());
					longitude=String.valueOf(mCurrentLocation.getLongitude());
				}
				else if(mCurrentLocation == null)
				{
					lattitude = "";
					longitude = "";
					address = "";
				}
				
				// Sends flag "1" and Index "0", whereas the refresh sends its running vIndex. A
				// null reply returns null at once.
				user = WebServices.CheckDetails(salesmanId, password, date,
						imieNo, "1",compId,lattitude,longitude,address,gpsId,"0");

			    if(user == null)
                    return null;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				return null;
			}

			try {
				JSONObject jobj = user.getJosnObj();

				db.open();
				try
				{
					// This message wipes the company's local data and moves to company selection,
					// and the user loop in the else branch is skipped.
					if(user.getMessage().equalsIgnoreCase("User Already Deleted")){

						deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));
						Intent ent = new Intent(Ordermenu.this,CompanySelectionActivity.class);
						startActivity(ent);
						finish();

					}else
					{
						//--------------Start: USERMASTER  ------------------------

						JSONArray USERMASTER =jobj.getJSONArray("authorised");

						// For each authorised row the checks run in order: area codes,
						// Deleted_Status, deletion date, then the version. After that come the
						// condition, merchant-details and user master writes.
						for(int i=0;i<USERMASTER.length();i++)
						{
							JSONObject USERMASTER_OBJ;
							String compare_for_deleteData;
							String allwedAreas;
							try {
								USERMASTER_OBJ = USERMASTER.getJSONObject(i);

								// Date is updated from the reply before any check, so the sync
								// labels show the server's CurrentDate even if a later step for
								// this row fails.
								Date =USERMASTER_OBJ.getString("CurrentDate");
								compare_for_deleteData =USERMASTER_OBJ.getString("Company_Deletion_Date");
								allwedAreas =USERMASTER_OBJ.getString("Area").replaceAll(" ", "");
							} catch (Exception e) {
								// Any missing key ends the whole user loop, not just this row.
								break;
							}
							if(!allwedAreas.equalsIgnoreCase(allowedAreacodes))
							{
								try
								{
									// Checks whether the area codes were changed on the server

									ArrayList<String> strlocalAreaCodes = new ArrayList<String>();
									ArrayList<String> strlocalServerCodes = new ArrayList<String>();

									// Both strings are split on the listed punctuation. Example:
									// local "01,02,03" and server "01,05" give [01,02,03] and
									// [01,05]; only two positions are compared, 02 differs from
									// 05, and loginAgainUSER runs. A server list that only appends
									// codes, such as "01,02,03,04", matches and triggers nothing.
									StringTokenizer tok1 = new StringTokenizer(allowedAreacodes,":`~!@#$%^&*()-_+=\\.,><?");
									while (tok1.hasMoreTokens()) 
									{
										strlocalAreaCodes.add(tok1.nextToken());
									}

									StringTokenizer tok2 = new StringTokenizer(allwedAreas,":`~!@#$%^&*()-_+=\\.,><?");
									while (tok2.hasMoreTokens()) 
									{
										strlocalServerCodes.add(tok2.nextToken());
									}
									
									int sizeOfTheShortestList = Math.min( strlocalAreaCodes.size(), strlocalServerCodes.size() ); 
																		
									// Every differing position calls loginAgainUSER, so several
									// differences post its logout steps several times.
									for(int p = 0; p < sizeOfTheShortestList; p++)
									{
										if(!strlocalServerCodes.get(p).equals(strlocalAreaCodes.get(p)))
										{
											loginAgainUSER();
										}
									}


								}
								catch (Exception e) {
								}

							}
							try {
								
									// Deleted_Status "1" wipes the company, opens company
									// selection and finishes; the loop still continues to the
									// deletion-date check for the same row.
									if(USERMASTER_OBJ.getString("Deleted_Status").equalsIgnoreCase("1"))
									{
										pd.dismiss();	
										pd.cancel(); 
										deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));
										Intent ent = new Intent(Ordermenu.this,CompanySelectionActivity.class);
										startActivity(ent);
										finish();
										finish();
										Toast.makeText(getApplicationContext(),"User has been deleted by admin !! Please contact your administration." , Toast.LENGTH_LONG).show();
										
									}
									// deleteRequired returns true when Company_Deletion_Date
									// differs from the stored date. The wipe is posted to the main
									// thread after any order upload that deleteRequired itself
									// posted.
									if(deleteRequired(compare_for_deleteData))
									{
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(new Runnable() {
											public void run() {

												pd.dismiss();
												deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));

												Intent ent = new Intent(Ordermenu.this,CompanySelectionActivity.class);
												startActivity(ent);
												finish();
											}
										});
									
									}
									
									// Version check: if anything was deleted by admin the company data is removed.
									// The updates below only run when the version info is present and unchanged.

									if(USERMASTER_OBJ.getString("EVersion").equalsIgnoreCase(""))
									{
										continue;
									}

									// Reached only when EVersion is non-empty; the split below
									// needs at least three dash-separated parts.
									String vStr = USERMASTER_OBJ.getString("EVersion");

									// EVersion must have at least three "-" parts. For example
									// "x-4-7" gives serverVersionPart1="4", serverVersionPart2="7". Fewer parts throw, and the
									// catch below ends the whole user loop.
									String[] serverVersionParts = vStr.split("-");
									String serverVersionPart1 = serverVersionParts[1];
									String serverVersionPart2 = serverVersionParts[2];

									// While storedVersionPart1 or storedVersionPart2 is empty, the
									// version comparison is skipped. So are the condition, merchant
									// and user master writes for this row.
									if((storedVersionPart1.equalsIgnoreCase("")) || (storedVersionPart2.equalsIgnoreCase("")))
									{
										continue;
									}

									// A version other than the stored parts wipes the company data.
									// The continue then skips the writes below, so nothing is written
									// back for this row.
									if(!(serverVersionPart1.equalsIgnoreCase(storedVersionPart1) && serverVersionPart2.equalsIgnoreCase(storedVersionPart2)))
									{
										deleteAllRecordsForCompany(SplashScreen.getPreferences("COMP_ID", ""));
										Toast.makeText(getApplicationContext(),"Admin has deleted all the company data, You can re-login to load the data again !", Toast.LENGTH_LONG).show();
										
										Intent ent = new Intent(Ordermenu.this,CompanySelectionActivity.class);
										startActivity(ent);
										finish();
										continue;
									}

							} catch (Exception e) {
								break;
							}
							
							// The condition values go both into tbl_Conditions and into the splash
							// preferences. A blank Condition writes only the table, so the
							// preferences keep their earlier values.
							ContentValues splashValues;
							try{
								splashValues = new ContentValues();
								splashValues.put("CompID", compId);

								splashValues.put("CompName",Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));

								// The blank check strips every space first, so a Condition made
								// only of spaces takes the default branch.
								String strCondi = Utils.repNull(USERMASTER_OBJ.getString("Condition").replaceAll(" ", ""));

								if(strCondi.equalsIgnoreCase(""))
								{
									splashValues.put("Condition", "N");
									splashValues.put("StockLimit", "Y") ;
									splashValues.put("MiniValMargUser", "500");
									splashValues.put("MinValNonMargUser", "1000");
									splashValues.put("DelCharge","");
								}
								else
								{
									// The non-blank branch rereads the raw value and turns runs of
									// spaces into zeros, the same layout that getRefreshAll
									// parses.
									strCondi = Utils.repNull(USERMASTER_OBJ.getString("Condition"));
									strCondi = strCondi.replaceAll("   ", "000");
									strCondi = strCondi.replaceAll("  ", "00");									
									strCondi = strCondi.replaceAll(" ", "0");
									
									String freeConditon;
									try {
										freeConditon=strCondi.substring(0,1);

										// Here "O" also maps to Y, besides "Y" itself; every other
										// character becomes N.
										if (freeConditon.equalsIgnoreCase("Y")||freeConditon.equalsIgnoreCase("O"))
											freeConditon="Y";
										else
											freeConditon="N";
									} catch (Exception e) {
										freeConditon="N";
									}

									String StockLimit;
									try {
										StockLimit=strCondi.substring(1,2);

										if (StockLimit.equalsIgnoreCase("Y"))
											StockLimit="Y";
										else if(StockLimit.equalsIgnoreCase("I"))
											StockLimit="I";
										else
											StockLimit="N";
									} catch (Exception e) {
										StockLimit="N";
									}

									String MiniValMargUser;
									try {
										MiniValMargUser=strCondi.substring(2,6);

										if (MiniValMargUser.equalsIgnoreCase("")||MiniValMargUser.equalsIgnoreCase(" "))
											MiniValMargUser="500";
									} catch (Exception e) {
										MiniValMargUser="500";
									}

									String MinValNonMargUser;
									try {
										MinValNonMargUser=strCondi.substring(6,10);

										if (MinValNonMargUser.equalsIgnoreCase("")||MinValNonMargUser.equalsIgnoreCase(" "))
											MinValNonMargUser="1000";
									} catch (Exception e) {
										MinValNonMargUser="1000";
									}

									String DelCharge;
									try {
										DelCharge=strCondi.substring(17,20);

										if (DelCharge.equalsIgnoreCase("")||DelCharge.equalsIgnoreCase(" "))
											DelCharge="50";
									} catch (Exception e) {
										DelCharge="50";
									}

									splashValues.put("Condition",freeConditon.toString());
									// Each parsed value is mirrored into the preference of the
									// same name so other screens can read it without a query.
									SplashScreen.savePreferences("Condition", freeConditon.toString());
									splashValues.put("StockLimit", StockLimit.toString()) ;
									SplashScreen.savePreferences("StockLimit", StockLimit.toString());
									splashValues.put("MiniValMargUser", MiniValMargUser.toString());
									SplashScreen.savePreferences("MiniValMargUser", MiniValMargUser.toString());
									splashValues.put("MinValNonMargUser", MinValNonMargUser.toString());
									SplashScreen.savePreferences("MinValNonMargUser", MinValNonMargUser.toString());
									splashValues.put("DelCharge",DelCharge);
									SplashScreen.savePreferences("DelCharge", DelCharge);
								}

								try {
								   // Upserts by CompID: the row is updated when one exists and
								   // inserted otherwise, and errors are dropped.
								   Cursor cursor = db.getSingle("SELECT CompID FROM tbl_Conditions where CompID='"+ compId +"'");
								   if(cursor.getCount()>0)
								   {
									   db.update("tbl_Conditions", splashValues, "CompID", "'"+ compId + "'", "marg", true);
									   
									   cursor.close();
								   }
								   else
								   {
									   db.insert("tbl_Conditions", splashValues);
									   
									   cursor.close();
								   }
								   
								} 
								catch (Exception e) {e.getMessage();}	
								

							}catch(Exception e){}


							ContentValues jiocv;
							try{
										// Uses the same 56-character fixed-width Remarks layout as
										// getRefreshAll and upserts the merchant-details row by
										// CompID.
										String strJio = USERMASTER_OBJ.getString("Remarks");

									jiocv = new ContentValues();


									if(strJio.length() >= 56)
									{
										jiocv.put("superMerchantId", strJio.substring(0, 15));
										jiocv.put("JioMarchantID", strJio.substring(15, 30));
										jiocv.put("JioTerminalID", strJio.substring(30, 40).replaceAll("  ", " ").replaceAll(" ", ""));
										jiocv.put("ActivationCode", strJio.substring(40, 56));
										
										Log.d("Lenght ", "good");

									}
									else
									{
										jiocv.put("superMerchantId", "0");
										jiocv.put("JioMarchantID", "0");
										jiocv.put("JioTerminalID", "0");
										jiocv.put("ActivationCode", "0");
									}
									
									jiocv.put("merName", Utils.repNull(USERMASTER_OBJ.getString("SName")));
									jiocv.put("businessName", "Pharma Business");
									jiocv.put("tipPermission", "tipPermission");
									jiocv.put("tipPercent", "tipPercent");
									jiocv.put("notificationNumber", "notificationNumber");
									jiocv.put("CompID", compId);
																		

								try {
								   Cursor cursor = db.getSingle("SELECT superMerchantId,JioMarchantID FROM tbl_JioMoney where CompID='"+ compId +"'");
								   if(cursor.getCount()>0)
								   {
									   db.update("tbl_JioMoney", jiocv, "CompID", "'"+ compId + "'", "marg", true);
									   
									   cursor.close();
								   }
								   else
								   {
									   db.insert("tbl_JioMoney", jiocv);
									   
									   cursor.close();
								   }
								   
								} 
								catch (Exception e) {e.getMessage();}	
								  
							}catch(Exception e){}
							//------------------------------------*********** Data inserted in tbl_UserMaster table ******************---------------------------------------
							ContentValues list;
							try 
							{
								// The user row is rebuilt from the reply, and the salesman row id
								// is also saved as the SALESMANID preference; a missing key ends
								// the user loop.
								list = new ContentValues();
								list.put("CompanyID", Utils.repNull(USERMASTER_OBJ.getString("CompanyID")));
								list.put("CustomerID", USERMASTER_OBJ.getString("SalesmanRowID"));
								SplashScreen.savePreferences("SALESMANID", Utils.repNull(USERMASTER_OBJ.getString("SalesmanRowID")));
								list.put("Date", USERMASTER_OBJ.getString("CurrentDate"));
								list.put("Type", USERMASTER_OBJ.getString("Type"));
								list.put("user_rights", Utils.repNull(USERMASTER_OBJ.getString("user_rights")));
								list.put("dateStatus", "0");
								list.put("Licence", Utils.repNull(USERMASTER_OBJ.getString("Licence")));
								list.put("Address1", Utils.repNull(USERMASTER_OBJ.getString("Address1")));
								list.put("Address2", Utils.repNull(USERMASTER_OBJ.getString("Address2")));
								list.put("Address3", Utils.repNull(USERMASTER_OBJ.getString("Address3")));
								list.put("Branch", Utils.repNull(USERMASTER_OBJ.getString("Branch")));
								list.put("Phone", Utils.repNull(USERMASTER_OBJ.getString("Phone")));
								list.put("Mobile", Utils.repNull(USERMASTER_OBJ.getString("Mobile")));
								list.put("Email", Utils.repNull(USERMASTER_OBJ.getString("Email")));
								list.put("Contact", Utils.repNull(USERMASTER_OBJ.getString("Contact")));
								list.put("Tin", Utils.repNull(USERMASTER_OBJ.getString("Tin")));
								list.put("Condition", Utils.repNull(USERMASTER_OBJ.getString("Condition")));
								list.put("Company_Deletion_Date",Utils.repNull(USERMASTER_OBJ.getString("Company_Deletion_Date")));
								list.put("company_name", Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));
								
								list.put("Deleted_Status", Utils.repNull(USERMASTER_OBJ.getString("Deleted_Status")));
								
								list.put("SName", Utils.repNull(USERMASTER_OBJ.getString("SName")));
								list.put("AreaCodes", Utils.repNull(USERMASTER_OBJ.getString("Area")).replaceAll(" ", "").trim());
								list.put("MargEmail", Utils.repNull(USERMASTER_OBJ.getString("MargEmail")));
							} 
							catch (Exception e) 
							{
								break;
							}

							try 
							{
								Date =USERMASTER_OBJ.getString("CurrentDate");
								String srowId = USERMASTER_OBJ.getString("SalesmanRowID");
								// Matched by CustomerID only. list carries no orderNo or
								// collectionNo, so this update does not set those columns.
								db.update("tbl_UserMaster", list, "CustomerID", DatabaseUtils.sqlEscapeString(srowId), "sd", true);
									
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}

						}
					}
					//--------------------END: USERMASTER --------------------------------
				}
				catch (Exception e)
				{
				}

				//---------------Data inserted in tbl_PartyMaster---------------------

				JSONArray PARTYMASTER =jobj.getJSONArray("party_N");
				// party_N is read outside a try. A reply missing it, or any later array read the
				// same way, throws to the catch at the end, which skips the remaining arrays and
				// the label update.
				for(int i=0;i<PARTYMASTER.length();i++)
				{
					try{
						JSONObject PARTYMASTER_OBJ;

						PARTYMASTER_OBJ = PARTYMASTER.getJSONObject(i);

							 ContentValues list1 = new ContentValues();

							 list1.put("rid",Utils.repNull(PARTYMASTER_OBJ.getString("rid")));
							 list1.put("area",Utils.repNull(PARTYMASTER_OBJ.getString("area")).replaceAll(" ", "").trim());
							 list1.put("code",Utils.repNull(PARTYMASTER_OBJ.getString("code").replaceAll(" ", "").trim()));
							 list1.put("address",Utils.repNull(PARTYMASTER_OBJ.getString("address")));
							 list1.put("name",Utils.repNull(PARTYMASTER_OBJ.getString("name")));
							 list1.put("balance",Utils.repNull(PARTYMASTER_OBJ.getString("balance")));
							 list1.put("pdc",Utils.repNull(PARTYMASTER_OBJ.getString("pdc")));
							 list1.put("gcode",Utils.repNull(PARTYMASTER_OBJ.getString("gcode").replaceAll(" ", "").trim()));
							 list1.put("opening",Utils.repNull(PARTYMASTER_OBJ.getString("opening")));
							 list1.put("Is_Deleted",Utils.repNull(PARTYMASTER_OBJ.getString("Is_Deleted")));
							 
							 list1.put("phone1",Utils.repNull(PARTYMASTER_OBJ.getString("phone1")));
							 list1.put("phone2",Utils.repNull(PARTYMASTER_OBJ.getString("phone2")));
							 list1.put("phone3",Utils.repNull(PARTYMASTER_OBJ.getString("phone3")));
							 list1.put("phone4",Utils.repNull(PARTYMASTER_OBJ.getString("phone4")));
							 
							 list1.put("email1",Utils.repNull(PARTYMASTER_OBJ.getString("email1")));
							 list1.put("email2",Utils.repNull(PARTYMASTER_OBJ.getString("email2")));
							 list1.put("email3",Utils.repNull(PARTYMASTER_OBJ.getString("email3")));
							
							 list1.put("bank",Utils.repNull(PARTYMASTER_OBJ.getString("bank")));
							 list1.put("branch",Utils.repNull(PARTYMASTER_OBJ.getString("branch")));							
							 list1.put("StockType",Utils.repNull(PARTYMASTER_OBJ.getString("StockType")));

							 list1.put("Mon",Utils.repNull(PARTYMASTER_OBJ.getString("Mon")));
							 list1.put("Tue",Utils.repNull(PARTYMASTER_OBJ.getString("Tue")));
							 list1.put("Wed",Utils.repNull(PARTYMASTER_OBJ.getString("Wed")));
							 list1.put("Thu",Utils.repNull(PARTYMASTER_OBJ.getString("Thu")));
							 list1.put("Fri",Utils.repNull(PARTYMASTER_OBJ.getString("Fri")));
							 list1.put("Sat",Utils.repNull(PARTYMASTER_OBJ.getString("Sat")));
							 list1.put("Sun",Utils.repNull(PARTYMASTER_OBJ.getString("Sun")));
							 
							 list1.put("SColour",Utils.repNull(PARTYMASTER_OBJ.getString("SColor")));
							 list1.put("PartyLat",Utils.repNull(PARTYMASTER_OBJ.getString("PartyLat")));
							 list1.put("PartyLng",Utils.repNull(PARTYMASTER_OBJ.getString("PartyLng")));
							 list1.put("AcStatus",Utils.repNull(PARTYMASTER_OBJ.getString("AcStatus")));
							 list1.put("CompID", compId);
							 list1.put("PushSaleSyncDate", "");

							 try 
							 {
								 // Upserts the party by rid within the company: an existing row is
								 // updated, and a new one is inserted.
								 Cursor cur = 	db.getAll("Select rid from tbl_PartyMaster where rid="+DatabaseUtils.sqlEscapeString(Utils.repNull(PARTYMASTER_OBJ.getString("rid")))+" AND  CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"' ");
								 if(cur.getCount() > 0)
								 {

									db.updateOnTwoConditions("tbl_PartyMaster", list1, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(PARTYMASTER_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
								 }
								 else
								 {
									 db.insert("tbl_PartyMaster", list1);
								 }
								  
							 } 
							 catch (Exception e) 
							 {
								 e.printStackTrace();
							 }

					}catch(Exception e){ e.printStackTrace(); }
				}

				//--------------------***** End : Data inserted in tbl_PartyMaster ************----------------------

				// *************Update the amount in tbl_PartyMaster from Party_B****************----------------	

				try
				{
					// party_B updates the balance, PDC, opening, weekday, colour and location
					// fields of parties already stored; an rid not stored locally creates nothing.
					JSONArray PARTYB =jobj.getJSONArray("party_B");
					for(int i=0;i<PARTYB.length();i++)
					{
						try{

							JSONObject PARTYB_OBJ;

							PARTYB_OBJ = PARTYB.getJSONObject(i);

								 ContentValues list2 = new ContentValues();
								 list2.put("rid",Utils.repNull(PARTYB_OBJ.getString("rid")));
								 list2.put("code",Utils.repNull(PARTYB_OBJ.getString("code")).replaceAll(" ", "").trim());

								 list2.put("balance",Utils.repNull(PARTYB_OBJ.getString("balance")));
								 list2.put("pdc",Utils.repNull(PARTYB_OBJ.getString("pdc")));
								 list2.put("Opening",Utils.repNull(PARTYB_OBJ.getString("Opening")));

								 list2.put("StockType",Utils.repNull(PARTYB_OBJ.getString("StockType")));
								 list2.put("Mon",Utils.repNull(PARTYB_OBJ.getString("Mon")));
								 list2.put("Tue",Utils.repNull(PARTYB_OBJ.getString("Tue")));
								 list2.put("Wed",Utils.repNull(PARTYB_OBJ.getString("Wed")));
								 list2.put("Thu",Utils.repNull(PARTYB_OBJ.getString("Thu")));
								 list2.put("Fri",Utils.repNull(PARTYB_OBJ.getString("Fri")));
								 list2.put("Sat",Utils.repNull(PARTYB_OBJ.getString("Sat")));
								 list2.put("Sun",Utils.repNull(PARTYB_OBJ.getString("Sun")));
								 list2.put("SColour",Utils.repNull(PARTYB_OBJ.getString("SColor")));

								 list2.put("PartyLat",Utils.repNull(PARTYB_OBJ.getString("PartyLat")));
								 list2.put("PartyLng",Utils.repNull(PARTYB_OBJ.getString("PartyLng")));

								 list2.put("CompID", compId);

								 // Updates by rid and CompID together, so a party with the same
								 // rid under another company is untouched.
								 db.updateOnTwoConditions("tbl_PartyMaster", list2, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(PARTYB_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
							}catch(Exception e){}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				//--------------------*******Update balance In Tbl_PartyMaster From Party_B End----------------------
				//----------------------------------*********Delete Data from tbl_PartyMaster

				JSONArray PARTYD =jobj.getJSONArray("party_D");
				// Each party_D entry deletes the party with that rid in this company; failures
				// skip only that entry.
				for(int i=0;i<PARTYD.length();i++)
				{
					try{
						JSONObject PARTYD_OBJ;

						PARTYD_OBJ = PARTYD.getJSONObject(i);

							 ContentValues list3 = new ContentValues();
							 list3.put("rid",Utils.repNull(PARTYD_OBJ.getString("rid")));
							 db.deleteOneOnMultiple("tbl_PartyMaster", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(PARTYD_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}catch(Exception e){}
				}


				//*****************************END********************************
				JSONArray pro_N =jobj.getJSONArray("pro_N");
				// pro_N upserts products. Each entry has its own try, so a malformed product is
				// skipped and the rest are still applied.
				for(int i=0;i<pro_N.length();i++)
				{
					try {
						JSONObject pro_N_OBJ;

						pro_N_OBJ = pro_N.getJSONObject(i);
						ContentValues list5;

						list5 = new ContentValues();
						list5.put("rid", pro_N_OBJ.getString("rid"));
						list5.put("gcode", pro_N_OBJ.getString("gcode").replaceAll(" ", "").trim());
						list5.put("catcode", pro_N_OBJ.getString("catcode"));
						list5.put("code", pro_N_OBJ.getString("code"));
						list5.put("name", pro_N_OBJ.getString("name"));
						list5.put("stock", pro_N_OBJ.getString("stock"));
						list5.put("remark", Utils.repNull(pro_N_OBJ.getString("remark")));
						list5.put("company", Utils.repNull(pro_N_OBJ.getString("company")));
						list5.put("shopcode", pro_N_OBJ.getString("shopcode"));
						list5.put("MRP", pro_N_OBJ.getString("MRP"));
						list5.put("Is_Deleted", pro_N_OBJ.getString("Is_Deleted"));
						list5.put("curbatch", pro_N_OBJ.getString("curbatch"));
						list5.put("exp", pro_N_OBJ.getString("exp"));
						list5.put("Rate", pro_N_OBJ.getString("Rate"));
						list5.put("Deal", pro_N_OBJ.getString("Deal"));
						list5.put("Free", pro_N_OBJ.getString("Free"));
						list5.put("PRate", pro_N_OBJ.getString("PRate"));
						list5.put("Minimum", pro_N_OBJ.getString("Minimum"));								
						list5.put("SColour", pro_N_OBJ.getString("SColor"));
						
						list5.put("NRStock", pro_N_OBJ.getString("NRStock"));
						list5.put("DumpStock", pro_N_OBJ.getString("DumpStock"));
						list5.put("CompID", compId);

						// The remarks parts fill the tax, conversion, extra rate, cost, unit and
						// image columns. A missing part falls back to Rate for RateB to Cost, to
						// "PCS" for Unit, and to "" for the rest.
						String remarks = Utils.repNull(pro_N_OBJ.getString("remarks"));
						String str[] = remarks.split("12;1;1;1;1;1;1;1;1;1;1;1");

						try {
							list5.put("TaxType",str[0].toString());
						} catch (Exception e) {
							list5.put("TaxType","");
						}

						try {
							list5.put("TaxPercentage",str[1].toString());
						} catch (Exception e) {
							list5.put("TaxPercentage","");
						}

						try {
							list5.put("SCPercentage",str[2].toString());
						} catch (Exception e) {
							list5.put("SCPercentage","");
						}

						try {
							list5.put("LocalSaleType",str[3].toString());
						} catch (Exception e) {
							list5.put("LocalSaleType","");
						}
						
						try {
							list5.put("MRPTaxType",str[4].toString());
						} catch (Exception e) {
							list5.put("MRPTaxType","");
						}
						
						try {
							list5.put("ConvertBy",str[5].toString());
						} catch (Exception e) {
							list5.put("ConvertBy","");
						}

						try {

							list5.put("RateB",str[6].toString());
						} catch (Exception e) {

							list5.put("RateB",pro_N_OBJ.getString("Rate"));
						}

						try {
							list5.put("RateC",str[7].toString());

						} catch (Exception e) {

							list5.put("RateC",pro_N_OBJ.getString("Rate"));
						}

						try {
							list5.put("RateD",str[8].toString());
						} catch (Exception e) {

							list5.put("RateD",pro_N_OBJ.getString("Rate"));
						}

						try {
							list5.put("Cost",str[9].toString());
						} catch (Exception e) {

							list5.put("Cost",pro_N_OBJ.getString("Rate"));
						}

						try {
							list5.put("Unit",str[10].toString());
						} catch (Exception e) {

							list5.put("Unit","PCS");
						}

						try {
							list5.put("ImageURL",str[11].toString());
						} catch (Exception e) {

							list5.put("ImageURL","");
						}

						try 
						{
							// Upserts by rid and company: an existing product is updated with
							// every field, and a new one is inserted.
							Cursor cur = 	db.getAll("Select rid from tbl_ProductMaster where rid="+ DatabaseUtils.sqlEscapeString(Utils.repNull(pro_N_OBJ.getString("rid")))+" AND CompID='"+compId+"'");

							if(cur.getCount()>0)
							{
								 db.updateOnTwoConditions("tbl_ProductMaster", list5, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(pro_N_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
							}
							else
							{
							    db.insert("tbl_ProductMaster", list5);
							}
							
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}

					}catch(Exception e){}
				}
				//--------------------------------***********End---------------------------

				//-------------------***************Update Product_B Table Data************--------------------------------

				JSONArray pro_B =jobj.getJSONArray("pro_B");
				// pro_B changes only stock, minimum and colour fields, plus the codes, of products
				// already stored locally.
				for(int i=0;i<pro_B.length();i++)
				{
					try{
						JSONObject pro_B_OBJ;

						pro_B_OBJ = pro_B.getJSONObject(i);

							ContentValues list6 = new ContentValues();

							list6.put("rid",Utils.repNull(pro_B_OBJ.getString("rid")));
							list6.put("gcode",Utils.repNull(pro_B_OBJ.getString("gcode")));
							list6.put("code",Utils.repNull(pro_B_OBJ.getString("code")));
							list6.put("stock",Utils.repNull(pro_B_OBJ.getString("stock")));
							list6.put("Minimum",Utils.repNull(pro_B_OBJ.getString("Minimum")));
							 list6.put("SColour",Utils.repNull(pro_B_OBJ.getString("SColor")));

							list6.put("CompID", compId);

							// Matches on rid and CompID; a product not stored locally is not
							// created here.
							db.updateOnTwoConditions("tbl_ProductMaster", list6, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(pro_B_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}catch(Exception e){}
				}
				//---------------------------------***** Update Product_B Table Data End **************------------------

				//-------------------------*******Update Product From Pro_R table******---------------------------------

				JSONArray pro_R =jobj.getJSONArray("pro_R");
				// pro_R changes only the MRP, rate, deal, free and purchase rate fields of stored
				// products.
				for(int i=0;i<pro_R.length();i++)
				{
					try{

						JSONObject pro_R_OBJ;
						pro_R_OBJ = pro_R.getJSONObject(i);

							ContentValues list9 = new ContentValues();
							list9.put("rid",Utils.repNull(pro_R_OBJ.getString("rid")));
							list9.put("MRP",Utils.repNull(pro_R_OBJ.getString("MRP")));
							list9.put("Rate",Utils.repNull(pro_R_OBJ.getString("Rate")));
							list9.put("Deal",Utils.repNull(pro_R_OBJ.getString("Deal")));
							list9.put("Free",Utils.repNull(pro_R_OBJ.getString("Free")));
							list9.put("PRate",Utils.repNull(pro_R_OBJ.getString("PRate")));

							list9.put("CompID", compId);
							db.updateOnTwoConditions("tbl_ProductMaster", list9, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(pro_R_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");

					}catch(Exception e){}
				}
				//-----------------------********End Update Product From above table********-----------------------------

				//-----------------------------******Delete From Product_master table*************-----------------------

				JSONArray ProD =jobj.getJSONArray("pro_D");
				// Each pro_D entry deletes the product with that rid in this company.
				for(int i=0;i<ProD.length();i++)
				{
					JSONObject ProD_OBJ;
					try{
						ProD_OBJ = ProD.getJSONObject(i);

							 ContentValues list7 = new ContentValues();
							 list7.put("rid",Utils.repNull(ProD_OBJ.getString("rid")));
							 db.deleteOneOnMultiple("tbl_ProductMaster", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(ProD_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}catch(Exception e){}
				}
				//-------------------------*******Delete From Product_master table End**********---------------------

				//----------------------**********Insert Data into Stype Table **************------------------------------
				JSONArray Stype_N =jobj.getJSONArray("Stype_N");
				// Stype_N upserts by rid within the company; errors skip only that entry.
				for(int i=0;i<Stype_N.length();i++)
				{
					try{
						JSONObject Stype_N_OBJ;
						Stype_N_OBJ = Stype_N.getJSONObject(i);

							ContentValues list12 = new ContentValues();
							list12.put("rid",Utils.repNull(Stype_N_OBJ.getString("rid")));
							list12.put("sgcode",Utils.repNull(Stype_N_OBJ.getString("sgcode")));
							list12.put("scode",Utils.repNull(Stype_N_OBJ.getString("scode").replaceAll(" ", "")).trim());
							list12.put("name",Utils.repNull(Stype_N_OBJ.getString("name")));
							list12.put("Is_Deleted",Utils.repNull(Stype_N_OBJ.getString("Is_Deleted")));
							list12.put("CompID", compId);

							try 
							{
								// Chooses between update and insert depending on whether a row
								// with this rid already exists for compId.
								Cursor cur = 	db.getAll("Select rid from tbl_Stype where rid="+DatabaseUtils.sqlEscapeString(Utils.repNull(Stype_N_OBJ.getString("rid")))+" AND CompID='"+compId+"'");
								if(cur.getCount()>0)
								{
									db.updateOnTwoConditions("tbl_Stype", list12, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Stype_N_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
								}
								else
								{
									db.insert("tbl_Stype", list12);
								}
								
							} 
							catch (Exception e) 
							{
								
							}
								
						}catch(Exception e){}
				}
				//-------------------------*****************Data Inserted in tbl_Stype End*******---------------------

				//-----------------------*****************Delete Data from Tbl_Stype table***********----------------------

				JSONArray Stype_D =jobj.getJSONArray("Stype_D");
				// Each Stype_D entry deletes the Stype row with that rid in this company.
				for(int i=0;i<Stype_D.length();i++)
				{
					try{
						JSONObject Stype_D_OBJ;
						Stype_D_OBJ = Stype_D.getJSONObject(i);

							ContentValues list13 = new ContentValues();
							list13.put("rid",Utils.repNull(Stype_D_OBJ.getString("rid")));
							db.deleteOneOnMultiple("tbl_Stype", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Stype_D_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}catch(Exception e){}
				}
				//----------------*********Data Deleted from Stype_D table*******-----------------------------------------

				//------------------------**********Outstanding_N data inserted into tbl_Outstanding table*************-----------
				
				JSONArray OUTSTANDING =jobj.getJSONArray("Outstanding_N");
				// The try wraps the whole loop, so the first failing Outstanding_N entry stops the
				// remaining ones, unlike the per-entry tries of the party and product loops.
				try{
					for(int i=0;i<OUTSTANDING.length();i++)
					{
						JSONObject OUTSTANDING_OBJ;
						OUTSTANDING_OBJ = OUTSTANDING.getJSONObject(i);

							ContentValues list14 = new ContentValues();
							list14.put("rid",Utils.repNull(OUTSTANDING_OBJ.getString("rid")));
							list14.put("code",Utils.repNull(OUTSTANDING_OBJ.getString("code").replaceAll(" ", "")));
							list14.put("amount",Utils.repNull(OUTSTANDING_OBJ.getString("amount")));
							
							list14.put("billno",Utils.repNull(OUTSTANDING_OBJ.getString("billno")));
							list14.put("date",Utils.repNull(OUTSTANDING_OBJ.getString("date")));
							list14.put("duedays",Utils.repNull(OUTSTANDING_OBJ.getString("duedays")));
							list14.put("Voucher",Utils.repNull(OUTSTANDING_OBJ.getString("Voucher")));
							list14.put("billval",Utils.repNull(OUTSTANDING_OBJ.getString("billval")));
							list14.put("shopcode",Utils.repNull(OUTSTANDING_OBJ.getString("shopcode")));
							list14.put("SVOUCHER",Utils.repNull(OUTSTANDING_OBJ.getString("SVOUCHER")));

							list14.put("Area",Utils.repNull(OUTSTANDING_OBJ.getString("Area")).replaceAll(" ", "").trim());
							list14.put("Is_Deleted",Utils.repNull(OUTSTANDING_OBJ.getString("Is_Deleted")));
							list14.put("CompID", compId);

							// Chooses between update and insert for the outstanding row depending
							// on whether its rid is already stored.
							Cursor cur = 	db.getAll("Select rid from tbl_Outstanding where rid="+DatabaseUtils.sqlEscapeString(Utils.repNull(OUTSTANDING_OBJ.getString("rid")))
											+ "AND CompID='"+ cmpID + "'");
							if(cur.getCount()>0)
							{
								 db.updateOnTwoConditions("tbl_Outstanding", list14, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(OUTSTANDING_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
							}
							else
							{
								db.insert("tbl_Outstanding", list14);
							}
					}
				}catch(Exception e){ e.printStackTrace(); }
				//-----------------------**********End(Outstanding data inserted into Table)---------------------

				//-------------------***Delete Data From tbl_Outstanding table which is in Outstanding_D**------------

				JSONArray Outstanding_D =jobj.getJSONArray("Outstanding_D");
				try{
					for(int i=0;i<Outstanding_D.length();i++)
					{
						JSONObject Out_D_OBJ;
						Out_D_OBJ = Outstanding_D.getJSONObject(i);

							 ContentValues list16 = new ContentValues();
							 list16.put("rid",Utils.repNull(Out_D_OBJ.getString("rid")));
							 
							 db.deleteOneOnMultiple("tbl_Outstanding", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Out_D_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}
				}catch(Exception e){ e.printStackTrace(); }
				//------------------------********Delete Data From tbl_Outstanding table END************---------------------
				//--------------------------***********Data update in tbl_Outstanding according to Outstanding_B table**-----------------
				JSONArray Outstanding_B =jobj.getJSONArray("Outstanding_B");
				// Outstanding_B changes only the amount of stored outstanding rows, matched by rid
				// and company.
				try{
					for(int i=0;i<Outstanding_B.length();i++)
					{
						JSONObject Outstanding_B_OBJ;
						Outstanding_B_OBJ = Outstanding_B.getJSONObject(i);

							 ContentValues list17 = new ContentValues();
							 list17.put("rid",Utils.repNull(Outstanding_B_OBJ.getString("rid")));
							 list17.put("amount",Utils.repNull(Outstanding_B_OBJ.getString("amount")));
							 list17.put("CompID", compId);

							 db.updateOnTwoConditions("tbl_Outstanding", list17, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Outstanding_B_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}
				}catch(Exception e){}
				//---------------------------************End*********------------------------------------------------------
				//---------------------------***********Insert Data into tbl_Pdc table from Master(pdc_N)************-------------------

				JSONArray Pdc_N =jobj.getJSONArray("Pdc_N");
				// Pdc_N upserts by rid within the company; as with Outstanding_N, the first
				// failure ends the loop.
				try{
					for(int i=0;i<Pdc_N.length();i++)
					{
						JSONObject Pdc_N_OBJ;
						Pdc_N_OBJ = Pdc_N.getJSONObject(i);

							 ContentValues list18 = new ContentValues();
							 list18.put("rid",Utils.repNull(Pdc_N_OBJ.getString("rid")));
							 list18.put("code",Utils.repNull(Pdc_N_OBJ.getString("code").replaceAll(" ", "").trim()));
							 list18.put("amount",Utils.repNull(Pdc_N_OBJ.getString("amount")));
							 list18.put("chqno",Utils.repNull(Pdc_N_OBJ.getString("chqno")));
							 list18.put("chqdt",Utils.repNull(Pdc_N_OBJ.getString("chqdt")));
							 list18.put("shopcode",Utils.repNull(Pdc_N_OBJ.getString("shopcode")));
							 list18.put("Area",Utils.repNull(Pdc_N_OBJ.getString("Area")).replaceAll(" ", "").trim());
							 list18.put("Is_Deleted",Utils.repNull(Pdc_N_OBJ.getString("Is_Deleted")));	
							 list18.put("CompID", compId);

							 Cursor cur = 	db.getAll("Select rid from tbl_Pdc where rid="+DatabaseUtils.sqlEscapeString(Utils.repNull(Pdc_N_OBJ.getString("rid")))
											 + " AND CompID='"+ compId + "'");
							if(cur.getCount()>0)
							{
								 db.updateOnTwoConditions("tbl_Pdc", list18, "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Pdc_N_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
							}
							else
							{
								db.insert("tbl_Pdc", list18);
							}
					}
				}catch(Exception e){}
				//------------------------------------****************Add Data into tbl_Pdc End**********-------------------

				//-----------------------------***Delete Data From tbl_Pdc table which is in Pdc_D**********--------------------

				JSONArray Pdc_D =jobj.getJSONArray("Pdc_D");
				// Each Pdc_D entry deletes the PDC row with that rid in this company.
				try{
					for(int i=0;i<Pdc_D.length();i++)
					{
						JSONObject Pdc_D_OBJ;
						Pdc_D_OBJ = Pdc_D.getJSONObject(i);

							 ContentValues list32 = new ContentValues();
							 list32.put("rid",Utils.repNull(Pdc_D_OBJ.getString("rid")));

							 db.deleteOneOnMultiple("tbl_Pdc", "rid", DatabaseUtils.sqlEscapeString(Utils.repNull(Pdc_D_OBJ.getString("rid"))), "v", true, "CompID", "'" + compId + "'");
					}
				}catch(Exception e){ e.printStackTrace(); }

				JSONArray FOCUSPRODUCT =jobj.getJSONArray("FocusProduct");
				// An empty FocusProduct list leaves the stored focus rows unchanged.
				if(FOCUSPRODUCT.length()>0)
				{
					//************DELETE ALL Previously INSERTED FOCUS RECORD***********//	
					String type = "1";

					// Deletes every type "1" row, of any company, before inserting the new list
					// for compId.
					db.deleteMultiple("tbl_Focus_NearExp_Dump", "type", "'" + type + "'", true);						
					for(int i=0;i<FOCUSPRODUCT.length();i++)
					{
						JSONObject FP_OBJ;
						FP_OBJ = FOCUSPRODUCT.getJSONObject(i);
						ContentValues list33;

						list33 = new ContentValues();
						list33.put("name",Utils.repNull(FP_OBJ.getString("name")));
						list33.put("code",Utils.repNull(FP_OBJ.getString("code").replaceAll(" ", "").trim()));
						list33.put("type","1");
						list33.put("CompID", compId);
						db.insert("tbl_Focus_NearExp_Dump", list33);
					}
				}
				//-------------------------------***********End************---------------------------

				//-----------------------------************start **************----------------------
				JSONArray OrderMain =jobj.getJSONArray("OrderMain");
				try{
					for(int i=0;i<Pdc_D.length();i++)
					{
						JSONObject Pdc_D_OBJ;
						Pdc_D_OBJ = Pdc_D.getJSONObject(i);

							 ContentValues list34 = new ContentValues();
							 list34.put("rrid",Utils.repNull(Pdc_D_OBJ.getString("rrid")));
							 list34.put("voucher",Utils.repNull(Pdc_D_OBJ.getString("voucher")));
							 list34.put("vcn",Utils.repNull(Pdc_D_OBJ.getString("vcn")));
							 list34.put("date",Utils.repNull(Pdc_D_OBJ.getString("date")));
							 list34.put("amount",Utils.repNull(Pdc_D_OBJ.getString("amount")));
							 list34.put("string",Utils.repNull(Pdc_D_OBJ.getString("string")));

							 db.deleteOneOnMultiple("tbl_OrderMain", "rrid", DatabaseUtils.sqlEscapeString(Utils.repNull(Pdc_D_OBJ.getString("rrid"))), "v", true, "CompID", "'" + compId + "'");
					}
				}catch(Exception e){ e.printStackTrace(); }
				//--------------------------------************End***************------------------
				Handler handler = new Handler(Looper.getMainLooper());
				
				// The labels are updated through a main-thread post, because this method runs on a
				// worker thread.
				handler.post(new Runnable() {
					public void run() {
						tvSynctime.setText("Last Sync on "+Utils.convertDateFormate(Date));
						tvgapSync.setText(Utils.diffreceTwoDateTime(Date, Utils.getCurrenttime()));
					}
				});

				// Reaching here means every array read succeeded; pd is left open for
				// onPostExecute to close.
				return user;

			} catch (Exception e) {
				// Any failure ends the sync; the dialog is closed below.
			}

			// Reached only when the try above threw. user is returned unchanged, so onPostExecute
			// still judges success by its status.
			try 
			{
				if(pd!=null && pd.isShowing())
					pd.dismiss();	
				return user;
				
			} catch (Exception e) {
			
				e.printStackTrace();
				return null;
			}
		}


        /**
         * Refreshes the sync labels from Date. On "Sucess" it rereads Type and user_rights and
         * reapplies the menu visibility and right flags as onCreate does, since the sync may have
         * changed them. pd is dismissed on every path.
         */
        @Override
        protected void onPostExecute(CombineDataSet list) {
            super.onPostExecute(list);
            try {
                tvSynctime.setText("Last Sync on " + Utils.convertDateFormate(Date));
                tvgapSync.setText(Utils.diffreceTwoDateTime(Date, Utils.getCurrenttime()));
                if (list != null && list.getStatus().equalsIgnoreCase("Sucess")) {
                    try {
                        db.open();

                        Cursor cur = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster where CompanyID='" + SplashScreen.getPreferences("CompanyID", "") + "'");
                        if (cur.moveToFirst()) {
                            do {
                                strType = cur.getString(0);
                                userRights = cur.getString(1);

                            } while (cur.moveToNext());
                        }
                        // The flags are replaced only when user_rights is non-empty; otherwise the
                        // values from onCreate stay in force.
                        if (!userRights.equalsIgnoreCase("")) {
                            String[] rights = userRights.split("");
                            // one character per right: order, delivery, PDC, stock, dispatch, collection
                            oR = rights[1];
                            outR = rights[2];
                            pdcR = rights[3];
                            stockR = rights[4];
                            DisR = rights[5];
                            collR = rights[6];


                        }
                        cur.close();
                        db.close();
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


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Closed here on success because doInBackground leaves the dialog open when
                    // every step worked.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }


                } else {
                    // A non-success reply shows the server's message as a toast before the dialog
                    // is closed.
                    Toast.makeText(Ordermenu.this, list.getMessage(), Toast.LENGTH_SHORT).show();
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(Ordermenu.this, list.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
