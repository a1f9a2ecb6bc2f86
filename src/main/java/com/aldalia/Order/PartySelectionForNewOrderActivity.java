/*
 * Lists customer parties from the local SQLite party table so a salesman can pick one and start an
 * order. The list can be filtered to all parties, the visits for today, tomorrow or a chosen date,
 * parties with cart items, selected areas, or distance from the device. Filter clicks set the
 * static dayType, strdayType and strdays state. A GetDataListing task then runs getDatas in the
 * background to fill partyMasterSearch, and on the main thread calltoSetAdapter copies those rows
 * into PartySearchRecycler rows, sorted by distance when asked. Fused location fixes set sLatLng,
 * and distance() measures from it to each party's stored coordinates. Tapping a party opens an
 * action dialog for the credit check before OrderViaProductActivity, calling, location update, QR
 * codes and payment links, whose network replies come back through update(). The upload button
 * sends each checked party's cart as an order, one party after another on a worker thread, through
 * UploadCartItems.
 */
package com.aldalia.Order;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.aldalia.MargApp;
import com.aldalia.PartyListOfMapActivity;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.AddErpLeadActivity;
import com.aldalia.activity.CallChoosyActivity;
import com.aldalia.activity.R;
import com.aldalia.adapter.AreaSearchAdapter;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.custom_font.MyButton;
import com.aldalia.custom_font.MyTextView_Roboto_Medium;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.OrderList;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.datasets.PartyMasterSelected;
import com.aldalia.datasets.ProductList;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.marshmallowPermission.CheckPermissionForMarshmallo;
import com.aldalia.models.CollectionPaymentModel;
import com.aldalia.models.CollectionPaymentResponse;
import com.aldalia.models.PaymentTokenRequest;
import com.aldalia.models.PaymentTokenResponse;
import com.aldalia.services.WebServices;
import com.aldalia.utility.CommonWebView;
import com.aldalia.utility.GPSTracker;
import com.aldalia.utility.MyProgressDialog;
import com.aldalia.utility.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import io.fabric.sdk.android.Fabric;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Filter and navigation taps arrive in onClick and date picks in onDateSet. Party rows and their
 * checkboxes call onItemClick, onItemChecked and onMainParty, and area rows call onAreaSelected.
 * Replies from serviceModelData arrive in update.
 */
public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {

    /**
     * Shares the value 8695 with my_location_permission_code. Every permission request in this
     * class passes my_location_permission_code, and onRequestPermissionsResult does not look at
     * the request code, so the two values never need to be told apart.
     */
    public static final int LOCATION_REQUEST = 8695;
    private static final int my_location_permission_code = 8695;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Same number as the literal 199 that enableLoc passes to startResolutionForResult and that
     * onActivityResult matches. A cancelled result for it finishes the activity.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * cName, code and pCode describe the party tapped last in onItemClick. pCode is also
     * overwritten by onStart's area rebuild and by UploadCartItems for each uploaded party.
     * sendlatlong writes coordinates to the row whose rid equals pCode, so these statics must
     * still name the intended party when such a task runs.
     */
    public static String cName;
    public static String curAddress;
    public static String pCode;
    /**
     * Cleared and refilled by the call row of the party dialog just before CallChoosyActivity
     * starts. It only ever holds the first non-empty phone of phone1 to phone4, so its size is 0
     * or 1.
     */
    public static ArrayList<String> callNo = new ArrayList<>();
    /**
     * Filter mode, shared by every instance because it is static: 0 all parties, 1 today's visits,
     * 2 tomorrow's, 3 a picked date, 4 selected areas. getDatas and the search watcher only run a
     * query branch when dayType and strdayType agree, for example 1 with "today".
     */
    private static int dayType = 0;
    /**
     * One of "all", "today", "tomorrow", "date", "Cart" or "Area". The "Cart" and "Area" branches
     * ignore dayType, and GetDataListing passes this text to calltoSetAdapter, where "Cart" turns
     * on the upload bar.
     */
    public static String strdayType = "all";
    /**
     * Text from Utils.getTodayDay or Utils.getTomarrow. It is pasted unquoted into the SQL as the
     * left side of "= '1' OR ... = '3'", so it must be something the party table query accepts as
     * an expression. It is empty in the all mode, which never uses it.
     */
    private static String strdays = "";
    public static String proAmount = "0";
    /**
     * Party code of the tapped party. The outstanding-bill query in calltoCheckLimits and both
     * location upload tasks use it, while the local table updates use pCode, the rid.
     */
    public static String code = "";
    /**
     * Result of geocoding the party's saved coordinates, set by the location row handler.
     * LocationClass only tests it for null.
     */
    public static String savedAdd = "";
    /**
     * Device position from the latest fused fix, or 0.0 before any fix. The location update button
     * treats a zero latitude or longitude as having no position.
     */
    public static double myLatitude = 0.0;
    public static double myLongitude = 0.0;
    /**
     * Mirror of the party search text, kept so the query can rank names that start with it. It is
     * reset to empty on create and whenever the box is cleared.
     */
    public static String val5 = "";
    /**
     * Rids of checked parties, as strings. getCartListData fills it from the cart table and
     * onItemChecked changes it. The upload button and the counter label read its size, and
     * calltoDeleteCartItems deletes the cart of each member.
     */
    public static HashSet arPartyChecked = new HashSet();
    /**
     * Last place geocoded by the private getAddress(double, double), which may be the device or a
     * party, whichever ran last. The dialog labels and the map screen read their feature name,
     * locality and postal code from it.
     */
    public static Address address = null;
    private PartySearchRecycler adapter;
    AreaSearchAdapter areaSearchAdapter;
    MyButton btnUploadCart;
    private CardView cardview_filter;
    CheckBox cb_all_areas;
    private CheckBox chkboxAll, chkboxAllPartiesMap;
    private CheckBox chkboxArea;
    private CheckBox chkboxCart, chkboxDate, chkboxDistance, chkboxTmrw, chkboxToday;
    /**
     * Helper opened and closed around each query. calltoCheckLimits and UploadCartItems assign a
     * new DataBase to it, so every later user works with that instance.
     */
    private DataBase db;
    EditText edtAreaSearch;
    private EditText edtPartySearch;
    /**
     * Only created in onCreate when the device is online and stable. Distances are computed only
     * when it is non-null, so an offline start leaves every row without a distance.
     */
    public FusedLocationProviderClient fusedLocationApi;
    private GoogleApiClient googleApiClient;
    GPSTracker gpsTracker;
    private ImageView ic_close_party_search;
    ImageView imgCartParties;
    LinearLayout layoutNoResult, layoutSBox, layoutSeachCross, layoutSearchOk, layoutUploadCart, linearLayoutBack, llDoneAreaSelection, ll_close_area_dialog;
    private LinearLayout ll_filter_party;
    LinearLayout ll_total_cart_item;
    /**
     * Rebuilt by initLocation on each resume. stopLocationUpdates removes the current one first,
     * so only one callback is registered at a time.
     */
    private LocationCallback locationCallback;
    /**
     * Built once in onCreate, under the same online check as fusedLocationApi, and passed to
     * requestLocationUpdates.
     */
    private LocationRequest locationRequest;
    private Location location_status;
    private RecyclerView lvItems;
    private Dialog myProgressDialog;
    String pMargPayEmail, pMargPayMobile;
    ProgressDialog pd;
    ProgressBar progressBar;
    AlertDialog referralDialog;
    private RelativeLayout rel_progress;
    RecyclerView rv_area_list;
    TabLayout tab_layout;
    TextView textView1;
    /**
     * Shows arPartyChecked.size(). onItemChecked and calltoSetAdapter refresh it.
     */
    MyTextView_Roboto_Medium tvCheckedPartyCount;
    TextView tvComName;
    TextView tvCurrenMain;
    TextView tvOrder;
    TextView tvSaveAddMain;
    TextView tv_cart_item_count;
    private TextView txtNoParty;
    /**
     * Observable network model. getModel hands it to the base class, and getPaymenttoken and
     * makePayment send their requests through it so that the replies reach update.
     */
    private ServiceModel serviceModelData = new ServiceModel();

    /**
     * Parties whose upload the server accepted. UploadCartItems increments it in the background,
     * and onPostExecute compares it with arPartyChecked.size() to decide whether the carts are
     * cleared.
     */
    int uploadServerCount = 0;
    /**
     * Finished UploadCartItems runs, whether they succeeded or not. The progress dialog closes
     * when it equals the number of checked parties.
     */
    int uploadFinishedCount = 0;

    ArrayList<OrderList> OrderListArray = new ArrayList<>();
    /**
     * Party codes already wrapped in single quotes, for example "'12'", which getCartListData
     * joins into cartQuery.
     */
    ArrayList<String> pCodeCart = new ArrayList<>();
    /**
     * Parenthesised list for the "rid IN" clause of the cart queries, for example "('12','15')".
     * getCartListData rebuilds it.
     */
    String cartQuery = "";
    private String CompanyName = "";
    private String UserName = "";
    /**
     * Rows from the latest getDatas or search query. onItemChecked indexes it by position,
     * UploadCartItems looks up party details in it, and the area dialog builds its party lists
     * from it.
     */
    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<>();
    /**
     * Adapter rows built by calltoSetAdapter in the same order as partyMasterSearch. The location
     * upload tasks change the row at the tapped position.
     */
    ArrayList<PartyMasterFinalSelected> partyRows = new ArrayList<>();
    /**
     * Every area read from tbl_Stype, each with an areaChecked flag. addDataAreaFilterParty
     * rebuilds it with all flags false, and the done handler of the area dialog sets the flags.
     */
    ArrayList<PartyMaster> areaListsDataList = new ArrayList<>();
    /**
     * Rows currently listed in the area dialog, checked areas first. The checkboxes in that dialog
     * change their flags.
     */
    ArrayList<PartyMasterSelected> tempSelectedArea = new ArrayList<>();
    /**
     * Parties of the chosen areas, built when the area dialog is confirmed. The dayType 4 search,
     * sortbyDistance, updateAdapter and onStart read it. It is empty in every other mode, because
     * the All filter clears it.
     */
    ArrayList<PartyMasterFinalSelected> tempSelectedMainList = new ArrayList<>();
    String strAddrss = "";

    /**
     * Must return the same serviceModelData that the payment requests use, or update never sees
     * their replies.
     */
    @Override
    public Observable getModel() {
        return serviceModelData;
    }


    LocationManager manager = null;

    /**
     * Written by onStart's area rebuild. The map intents in sendlatlong, sendlatlong1 and
     * LocationClass read these fields, not the final locals of the same name inside onItemClick.
     */
    String partylatitude = "0.0";
    String partylongitude = "0.0";

    /**
     * Filled from tbl_UserMaster by GetDataListing.onPostExecute. When several rows match, the
     * last one wins.
     */
    String CustomerID = "";
    /**
     * MargPayCode is the raw code from the user table, and the payment row and mapping QR are
     * shown only when it is non-empty. MargPayCodePayment is the part after the first "^", set by
     * getDataForPayment, and goes into the payment request as the merchant id.
     */
    String MargPayCode = "", MargPayCodePayment = "";
    /**
     * User code read with the user table. It is part of the mapping QR text.
     */
    String salesmanCode = "";
    /**
     * Set to "Other" by the location row. The upload and location tasks open a map only when it
     * equals "locationOnMap".
     */
    String place = "";
    /**
     * Credit settings and balance of the tapped party. calltoCheckLimits resets them to empty and
     * then reads them from tbl_PartyMaster.
     */
    String CLimit = "", CBills = "", CDays = "", CType = "";
    String balance = "";
    /**
     * Holds both the credit alert text built by calltoCheckLimits and the result text that
     * UploadCartItems shows in its dialog.
     */
    String message = "";
    String outComeCreditCheck = "";
    /**
     * Cart lines of the party being uploaded and names of products whose order row could not be
     * prepared. UploadCartItems clears both at the start of each run, so they only describe the
     * current party.
     */
    ArrayList<ProductList> arAddedProduct = new ArrayList<>();
    ArrayList<String> arProductUploadFailed = new ArrayList<>();

    /**
     * Tick drawn at the right of whichever filter checkbox is active. Each filter handler clears
     * the tick on every other checkbox.
     */
    private Drawable checkedDrawable = null;
    /**
     * The list load in progress. Each new load cancels a pending or running one first. A cancelled
     * AsyncTask never runs onPostExecute, so only the newest load rebuilds the adapter.
     */
    private GetDataListing getDataListing = null;
    /**
     * Area list load. showAreaFilter cancels the previous one before starting a new one.
     */
    private AddFilterAreaData addFilterAreaData = null;
    private double dist = 0.0;
    /**
     * Scratch holder for the party being measured, overwritten for every row that has coordinates.
     * sLatLng is the device position from the latest fix or last known location.
     */
    private LatLng eLatLng = null;
    private LatLng sLatLng = null;

    /**
     * Turned on by the distance filter and off by the All filter. While set, every list rebuild
     * puts rows with a distance in ascending order.
     */
    private boolean isSortByDistance = false;
    /**
     * Ensures the location permission dialog is requested at most once per activity instance, so
     * denying it does not bring it back on every resume.
     */
    private boolean locationPermissionRequested = false;
    /**
     * Chosen in the payment dialog: true sends the payment link by SMS, false shows it as a QR
     * code. update reads it when the token and the link arrive.
     */
    public Boolean isPaymentMessage = false;
    /**
     * Details of the tapped party, copied in onItemClick for the payment request and the payment
     * QR dialog. pcode is the party's code, not its rid.
     */
    String pcode = "", margpayEmail = "", margpayMobile = "", partyFullName = "", partyAddress = "", MargPayUID = "";
    String partyBalance1 = "";


    /**
     * Runs addDataAreaFilterParty off the main thread to refresh areaListsDataList. There is no
     * onPostExecute, so nothing on screen changes when it ends.
     */
    class AddFilterAreaData extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {


            addDataAreaFilterParty();
            return null;


        }


    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Crash reporting is set up inside its own try, so a failure there is only logged and
            // the screen still opens.
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.enter_party_mob);

        // The location client and request exist only if the device is online now. Otherwise both
        // stay null, and the null checks on fusedLocationApi elsewhere skip distance work.
        if (Utils.haveInternet(this) && Utils.isStableConnection(this)) {
            fusedLocationApi = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Fixes come every 2 minutes (2 × 60 × 1000 ms), never faster than 1 minute, and only
            // after the device has moved at least 1640 metres.
            locationRequest.setInterval(2 * 60 * 1000);
            locationRequest.setFastestInterval(1 * 60 * 1000);
            locationRequest.setSmallestDisplacement(1640f);
        }

        // initView has to run first, because onClickView attaches listeners to the checkboxes it
        // finds.
        initView();
        onClickView();

        ic_close_party_search.setVisibility(View.GONE);

        ll_total_cart_item.setVisibility(View.VISIBLE);

        val5 = "";

        // setCompoundDrawables only draws a drawable that has bounds, so the tick gets a 30 × 30
        // pixel box here.
        checkedDrawable = getResources().getDrawable(R.drawable.checked_filter);
        checkedDrawable.setBounds(0, 0, 30, 30);

        // Any touch on the list closes the filter card and hides the keyboard. Returning false
        // lets the RecyclerView still scroll and handle taps.
        lvItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cardview_filter.setVisibility(View.GONE);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edtPartySearch.getWindowToken(), 0);
                return false;
            }
        });

        // Clearing the text here fires the search watcher with an empty string, which reloads the
        // whole filtered list. The keyboard is then shown again so typing can continue.
        ic_close_party_search.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (edtPartySearch.getText().toString().length() > 0) {
                    edtPartySearch.setText("");
                    ic_close_party_search.setVisibility(View.GONE);
                }
                edtPartySearch.setFocusableInTouchMode(true);
                Utils.showKeyboard(PartySelectionForNewOrderActivity.this, edtPartySearch);
                return false;
            }
        });

        // Every keystroke re-runs the search. In the area mode it filters the list in memory.
        // Otherwise an empty box reloads the mode's list, and any other text runs a SQL query
        // limited to 200 rows.
        edtPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {

                    // The clear icon appears only from two typed characters on, so a single
                    // character can only be removed by deleting it.
                    if (s.length() >= 2) {
                        ic_close_party_search.setVisibility(View.VISIBLE);
                    } else {
                        ic_close_party_search.setVisibility(View.GONE);
                    }

                    ArrayList<PartyMasterFinalSelected> sortedList = new ArrayList<>();
                    ArrayList<PartyMasterFinalSelected> tempList = new ArrayList<>();


                    int strlength = edtPartySearch.getText().length();
                    val5 = edtPartySearch.getText().toString();

                    // dayType 4: filter the already loaded list in memory
                    if (dayType == 4) {
                        ArrayList<PartyMasterFinalSelected> filteredList = new ArrayList<>();
                        // Case-insensitive substring match on the name. For example "mart" matches
                        // "CITY MART" and "Smart Traders".
                        for (int i = 0; i < tempSelectedMainList.size(); i++) {
                            String item = tempSelectedMainList.get(i).getName();
                            if (item.toUpperCase().contains(edtPartySearch.getText().toString().toUpperCase())) {
                                filteredList.add(tempSelectedMainList.get(i));
                            }
                        }
                        // Rows with a distance are put first and the rest are appended before
                        // sorting. A pair in which either side lacks a distance compares as equal,
                        // so the stable sort leaves those rows where the partition put them.
                        if (isSortByDistance) {
                            for (PartyMasterFinalSelected partyMasterFinalSelected : filteredList) {
                                if (partyMasterFinalSelected.getDistanceLocation() != null) {
                                    sortedList.add(partyMasterFinalSelected);
                                } else {
                                    tempList.add(partyMasterFinalSelected);
                                }
                            }
                            sortedList.addAll(tempList);
                            Collections.sort(sortedList, new Comparator<PartyMasterFinalSelected>() {
                                @Override
                                public int compare(PartyMasterFinalSelected o1, PartyMasterFinalSelected o2) {
                                    if (o1.getDistanceLocation() != null && o2.getDistanceLocation() != null)
                                        return Double.valueOf(o1.getDistanceLocation()).compareTo(Double.valueOf(o2.getDistanceLocation()));
                                    else return 0;
                                }
                            });
                        }

                        // The adapter receives the sorted list when distance sorting is on. The
                        // no-result check below still uses filteredList, which has the same size.
                        if (isSortByDistance) {
                            adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, sortedList, "");
                            lvItems.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, filteredList, "");
                            lvItems.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                        if (filteredList.size() > 0) {
                            layoutNoResult.setVisibility(View.GONE);
                            lvItems.setVisibility(View.VISIBLE);
                        } else {
                            layoutNoResult.setVisibility(View.VISIBLE);
                            lvItems.setVisibility(View.GONE);
                        }

                    } else {
                        // An empty box reloads the whole list for the current mode, cancelling any
                        // load still in progress.
                        if (strlength == 0) {
                            if (getDataListing != null && (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                                    getDataListing.getStatus().equals(AsyncTask.Status.RUNNING))) {
                                getDataListing.cancel(true);
                            }
                            getDataListing = new GetDataListing();
                            getDataListing.execute();
                            val5 = "";
                        } else {

                            // The old results are dropped before the new query, so a failed query
                            // leaves the list empty.
                            partyMasterSearch.clear();

                            // Two spaces in a row only show a toast. partyMasterSearch has already
                            // been cleared, but the adapter is not rebuilt, so the previous rows
                            // stay on screen.
                            if (edtPartySearch.getText().toString().contains("  ")) {
                                Toast.makeText(PartySelectionForNewOrderActivity.this, "Your are entering blank space", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (edtPartySearch.getText().length() > 0) {
                                    try {
                                        // single quotes are doubled so the typed text stays inside the SQL literals
                                        String strQuery = edtPartySearch.getText().toString().replace("'", "''") + "%";
                                        // The same text without the trailing % feeds the ORDER BY,
                                        // which ranks names that start with the typed text ahead
                                        // of the others.
                                        String searchText = PartySelectionForNewOrderActivity.val5.replace("'", "''");


                                        db.open();

                                        String Sql = "";
                                        Cursor mCursor = null;
                                        // The name may start with the text, or contain a word that
                                        // starts with it. For example "gal" finds "Galaxy Traders"
                                        // (rank 1, prefix match) and "New Galaxy Mart" (rank 2).
                                        // Ties are ordered by name and at most 200 rows are
                                        // returned.
                                        if (strdayType.equalsIgnoreCase("all") && dayType == 0) {
                                            Sql = "SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster"
                                                    + " where CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') ORDER BY case  lower(substr(name,1,length('" + searchText + "'))) when lower('" + searchText + "') then 1 else 2 end,name LIMIT 200";
                                            mCursor = db.getAll(Sql);
                                        } else if (strdayType.equalsIgnoreCase("today") && dayType == 1) {
                                            mCursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster where CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') "
                                                    + "AND (" + strdays + " = '1' OR " + strdays + " = '3') ORDER BY case  lower(substr(name,1,length('" + searchText + "'))) when lower('" + searchText + "') then 1 else 2 end,name LIMIT 200");
                                        } else if (strdayType.equalsIgnoreCase("tomorrow") && dayType == 2) {
                                            mCursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster where CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') "
                                                    + "AND (" + strdays + " = '1' OR " + strdays + " = '3') ORDER BY case  lower(substr(name,1,length('" + searchText + "'))) when lower('" + searchText + "') then 1 else 2 end,name LIMIT 200");
                                        } else if (strdayType.equalsIgnoreCase("date") && dayType == 3) {
                                            mCursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster where CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') "
                                                    + "AND (" + strdays + " = '1' OR " + strdays + " = '3') ORDER BY case  lower(substr(name,1,length('" + searchText + "'))) when lower('" + searchText + "') then 1 else 2 end,name LIMIT 200");
                                        } else if (strdayType.equalsIgnoreCase("Cart")) {
                                            mCursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster where gcode LIKE 'C6%' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') AND rid IN " + cartQuery + " ORDER BY name COLLATE NOCASE ASC");
                                        }


                                        // When no branch matched, mCursor is still null and this
                                        // call throws. The outer catch of onTextChanged swallows
                                        // it, and calltoSetAdapter is skipped.
                                        if (mCursor.moveToFirst()) {
                                            do {
                                                PartyMaster partyMaster = new PartyMaster();

                                                partyMaster.setRid(mCursor.getString(0));
                                                partyMaster.setArea(Utils.Rtrim(mCursor.getString(1)));
                                                partyMaster.setCode(mCursor.getString(2));
                                                partyMaster.setAddress(mCursor.getString(3));
                                                partyMaster.setName((mCursor.getString(4)));
                                                partyMaster.setBalance((mCursor.getString(5)));
                                                partyMaster.setPdc(mCursor.getString(6));
                                                // The chain ends by removing every space, so "98 76"
                                                // becomes "9876". A null phone in any of the four
                                                // columns throws here, and the outer catch stops the
                                                // loop with only the rows added so far.
                                                String phone1 = (mCursor.getString(7)).replaceAll("      ", "     ");
                                                phone1 = phone1.replaceAll("     ", "    ");
                                                phone1 = phone1.replaceAll("    ", "   ");
                                                phone1 = phone1.replaceAll("   ", "  ");
                                                phone1 = phone1.replaceAll("  ", " ");
                                                phone1 = phone1.replaceAll(" ", "");
                                                partyMaster.setPhone1(phone1);
                                                partyMaster.setEmail1(mCursor.getString(8));

                                                partyMaster.setBank(mCursor.getString(9));
                                                partyMaster.setBranch(mCursor.getString(10));
                                                partyMaster.setStockType(mCursor.getString(11));
                                                partyMaster.setSColour((mCursor.getString(12)));

                                                String phone2 = mCursor.getString(13).replaceAll("      ", "     ");
                                                phone2 = phone2.replaceAll("     ", "    ");
                                                phone2 = phone2.replaceAll("    ", "   ");
                                                phone2 = phone2.replaceAll("   ", "  ");
                                                phone2 = phone2.replaceAll("  ", " ");
                                                phone2 = phone2.replaceAll(" ", "");
                                                partyMaster.setPhone2(phone2);

                                                String phone3 = mCursor.getString(14).replaceAll("      ", "     ");
                                                phone3 = phone3.replaceAll("     ", "    ");
                                                phone3 = phone3.replaceAll("    ", "   ");
                                                phone3 = phone3.replaceAll("   ", "  ");
                                                phone3 = phone3.replaceAll("  ", " ");
                                                phone3 = phone3.replaceAll(" ", "");
                                                partyMaster.setPhone3(phone3);

                                                String phone4 = mCursor.getString(15).replaceAll("      ", "     ");
                                                phone4 = phone4.replaceAll("     ", "    ");
                                                phone4 = phone4.replaceAll("    ", "   ");
                                                phone4 = phone4.replaceAll("   ", "  ");
                                                phone4 = phone4.replaceAll("  ", " ");
                                                phone4 = phone4.replaceAll(" ", "");
                                                partyMaster.setPhone4(phone4);

                                                partyMaster.setAcStatus(mCursor.getString(16));
                                                partyMaster.setMisc(mCursor.getString(17));
                                                partyMaster.setPartyLat(mCursor.getString(18));
                                                partyMaster.setPartyLng(mCursor.getString(19));
                                                partyMaster.setMargpayMobile((mCursor.getString(20)));
                                                partyMaster.setMargpayEmail((mCursor.getString(21)));

                                                // Checkbox state comes from arPartyChecked only in
                                                // the cart mode. In every other mode rows start
                                                // unchecked, although the set keeps its members.
                                                if (strdayType.equalsIgnoreCase("cart")) {

                                                    if (arPartyChecked.contains(mCursor.getString(0))) {
                                                        partyMaster.setSelected(true);
                                                    } else {
                                                        partyMaster.setSelected(false);
                                                    }
                                                } else {
                                                    partyMaster.setSelected(false);
                                                }

                                                try {
                                                    // count() always returns one row, so the cart count
                                                    // is set even when it is 0. It counts the cart rows
                                                    // of this party whose salesmanId is not null.
                                                    Cursor countCursor = db.getAll("Select count(salesmanId) from tbl_Cart where compId='" + MargApp.getPreferences("COMP_ID", "") + "' AND partyCode='" + mCursor.getString(0) + "'");
                                                    countCursor.moveToFirst();
                                                    if (countCursor.getCount() > 0) {
                                                        partyMaster.setCartCount(String.valueOf(countCursor.getInt(0)));
                                                    } else {
                                                        partyMaster.setCartCount("");
                                                    }
                                                    countCursor.close();
                                                } catch (Exception e) {
                                                    partyMaster.setCartCount("");
                                                }

                                                partyMasterSearch.add(partyMaster);
                                            } while (mCursor.moveToNext());
                                        }

                                        mCursor.close();
                                        db.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The type passed is empty, so the upload bar stays hidden in search
                            // results even in the cart mode.
                            calltoSetAdapter("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Uses the GPS provider flag only. When it is off, it asks through showSettingsAlert.
     */
    private void CheckGps() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            showSettingsAlert();
        }
    }

    /**
     * "Yes" opens the system location settings and stores PartyWiseMap = "Yes". onClickView reads
     * that setting to show the map and distance filters the next time the screen is built. "No"
     * stores "No", which hides them.
     */
    public void showSettingsAlert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS is not Enabled!");
        alertDialog.setMessage("Do you want to turn on GPS?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                PartySelectionForNewOrderActivity.this.startActivity(intent);
                MargApp.savePreferences("PartyWiseMap", "Yes");
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MargApp.savePreferences("PartyWiseMap", "No");
                dialog.cancel();
            }
        });

        alertDialog.create().show();

    }


    /**
     * Removes the previous callback first, so that repeated resumes do not stack location
     * listeners. Then it builds a callback that stores each fix, re-sorts the list and geocodes
     * the new position.
     */
    private void initLocation() {
        stopLocationUpdates();
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        location_status = location;
                        myLatitude = location.getLatitude();
                        myLongitude = location.getLongitude();
                        sLatLng = new LatLng(myLatitude, myLongitude);
                        // eLatLng is only set once some party row has had its distance computed.
                        // Until then a fix only records the position and the list is not
                        // refreshed.
                        if (sLatLng != null && eLatLng != null) {
                            Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(sLatLng, eLatLng)));
                            updateAdapter();
                            getAddress(myLatitude, myLongitude);
                        }
                    }
                }
            }
        };

        // Updates start only with fine location granted. Otherwise both location permissions are
        // requested once, and onRequestPermissionsResult starts the updates if either one is
        // granted.
        if (checkAndRequestPermissions()) {
            getCurrentLocation();
            startLocationUpdates();
        } else if (!locationPermissionRequested) {
            locationPermissionRequested = true;
            ActivityCompat.requestPermissions(PartySelectionForNewOrderActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, my_location_permission_code);
        }
    }

    /**
     * When no area list exists, the list is rebuilt from partyMasterSearch, which also computes
     * fresh distances. Otherwise it re-sorts tempSelectedMainList by the distances already stored
     * in its rows, and only while distance sorting is on.
     */
    private void updateAdapter() {
        if (tempSelectedMainList.size() == 0) {
            calltoSetAdapter("");
        } else {
            if (isSortByDistance) {
                // Parties with a known distance first, then the rest, sorted by distance
                ArrayList<PartyMasterFinalSelected> tempList = new ArrayList<>();
                ArrayList<PartyMasterFinalSelected> tempNewList = new ArrayList<>();
                for (PartyMasterFinalSelected party : tempSelectedMainList) {
                    if (party.getDistanceLocation() != null) {
                        tempList.add(party);
                    } else {
                        tempNewList.add(party);
                    }
                }
                tempList.addAll(tempNewList);
                Collections.sort(tempList, new Comparator<PartyMasterFinalSelected>() {
                    @Override
                    public int compare(PartyMasterFinalSelected o1, PartyMasterFinalSelected o2) {
                        if (o1.getDistanceLocation() != null && o2.getDistanceLocation() != null) {
                            return Double.valueOf(o1.getDistanceLocation()).compareTo(Double.valueOf(o2.getDistanceLocation()));
                        }
                        return 0;
                    }
                });
                adapter = new PartySearchRecycler(this, tempList, "");
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Either fine or coarse permission is enough to continue. When both are missing,
        // permissions are asked for at most once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!locationPermissionRequested) {
                locationPermissionRequested = true;
                ActivityCompat.requestPermissions(PartySelectionForNewOrderActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, my_location_permission_code);
            }
            return;
        }
        // Only periodic updates are started here. getCurrentLocation is not called, so the first
        // position comes with the first update.
        startLocationUpdates();
    }

    /**
     * Relies on fusedLocationApi and locationRequest from onCreate and on the callback built by
     * initLocation. Without internet, or with an unstable connection, no updates are requested.
     */
    private void startLocationUpdates() {
        if (Utils.haveInternet(this)) {
            if (Utils.isStableConnection(this)) {
                // A null Looper delivers the callbacks on the calling thread's looper, which is
                // the main thread here, so the callback may touch views directly.
                fusedLocationApi.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);

            }
        }
    }

    /**
     * Both checks are needed, because onPause can run before initLocation has ever built a
     * callback, or with no client when the screen was created offline.
     */
    private void stopLocationUpdates() {
        if (fusedLocationApi != null && locationCallback != null) {
            fusedLocationApi.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Reads the last known position once, to give sLatLng a value before the periodic updates
     * arrive. A null result, when no fix has been made yet, changes nothing.
     */
    private void getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request the permission & return
            ActivityCompat.requestPermissions(PartySelectionForNewOrderActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, my_location_permission_code);
            return;
        }
        fusedLocationApi.getLastLocation().addOnSuccessListener(PartySelectionForNewOrderActivity.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    location_status = location;
                    myLatitude = location.getLatitude();
                    myLongitude = location.getLongitude();
                    sLatLng = new LatLng(myLatitude, myLongitude);
                    getAddress(myLatitude, myLongitude);
                }
            }
        });
    }

    /**
     * Opens the order screen with the party's details. number_to_call puts a comma only after
     * phone1, so phones "9876", "1234" and "5555" give "9876,12345555".
     */
    private void callNextActivity(PartyMaster values) {

        String number_to_call = values.getPhone1().concat(",").concat(values.getPhone2()).concat(values.getPhone3());
        Intent i = new Intent(PartySelectionForNewOrderActivity.this, OrderViaProductActivity.class);
        i.putExtra("cName", values.getName().toString());
        i.putExtra("pCode", values.getRid().toString());
        i.putExtra("pArea", values.getArea().toString());
        i.putExtra("code", values.getCode().toString());
        i.putExtra("balance", values.getBalance());
        i.putExtra("stockType", values.getStockType());
        i.putExtra("itemCmp", "");
        i.putExtra("scode", "");
        i.putExtra("mOrderNo", "");
        i.putExtra("party_add", values.getAddress());
        i.putExtra("party_number", values.getPhone4());
        i.putExtra("number_to_call", number_to_call);
        i.putExtra("Misc", values.getMisc());
        // The account status is passed through the preferences rather than as an extra.
        MargApp.savePreferences("ACStatus", values.getAcStatus());
        startActivity(i);
        overridePendingTransition(com.aldalia.activity.R.anim.fadein, com.aldalia.activity.R.anim.fadeout);

    }

    /**
     * Error-style alert for the full credit type. Confirm ("Allow Order") closes it and opens the
     * order screen, and cancel only closes it.
     */
    private void loadSweetAlert(String title, String message, String confirmText, String cancelText, PartyMaster party) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.setCancelText(cancelText);
        sweetAlertDialog.setConfirmText(confirmText);
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                callNextActivity(party);
            }
        });
        sweetAlertDialog.show();

    }

    /**
     * Warning-style alert for the partial credit type, with no cancel button. Its confirm always
     * proceeds to the order screen.
     */
    private void loadSweetAlertOkProceed(String title, String message, String confirmText, String cancelText, PartyMaster party) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.setConfirmText(confirmText);
        sweetAlertDialog.showCancelButton(false);
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                callNextActivity(party);
            }
        });
        sweetAlertDialog.show();

    }

    /**
     * Fills the current-address label from the last geocoded address. It returns early when
     * neither the GPS nor the network provider is enabled, or on API 19 and above when the
     * location mode is not high accuracy.
     */
    private void refreshLocation() {
        LocationManager localLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;
        int mode = 0;
        try {
            isGPSEnabled = localLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isNetworkEnabled = localLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // LOCATION_MODE is read on every version, but it is only enforced on API 19 and above. A
        // missing setting leaves mode 0, which fails this test.
        if (Build.VERSION.SDK_INT >= 19) {
            if (mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                return;
        }
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        } else if (address != null) {
            tvCurrenMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
        }
    }

    private void initView() {
        // The application context is used so that the helper does not hold on to this activity.
        db = new DataBase(this.getApplicationContext());

        chkboxAll = findViewById(com.aldalia.activity.R.id.chkboxAll);
        chkboxToday = findViewById(com.aldalia.activity.R.id.chkboxToday);
        chkboxTmrw = findViewById(com.aldalia.activity.R.id.chkboxTmrw);
        chkboxDate = findViewById(com.aldalia.activity.R.id.chkboxDate);
        chkboxCart = findViewById(com.aldalia.activity.R.id.chkboxCart);
        chkboxArea = findViewById(com.aldalia.activity.R.id.chkboxArea);
        chkboxAllPartiesMap = findViewById(com.aldalia.activity.R.id.chkboxAllPartiesMap);
        chkboxDistance = findViewById(com.aldalia.activity.R.id.chkboxDistance);
        ll_filter_party = findViewById(com.aldalia.activity.R.id.ll_filter_party);
        cardview_filter = findViewById(com.aldalia.activity.R.id.cardview_filter);
        imgCartParties = findViewById(com.aldalia.activity.R.id.imgCartParties);
        tvComName = findViewById(com.aldalia.activity.R.id.tvComName);
        lvItems = findViewById(com.aldalia.activity.R.id.lvItems);
        lvItems.setLayoutManager(new LinearLayoutManager(this));
        edtPartySearch = findViewById(com.aldalia.activity.R.id.edtPartySearch);
        txtNoParty = findViewById(com.aldalia.activity.R.id.txtNoParty);
        textView1 = findViewById(com.aldalia.activity.R.id.textView1);
        layoutNoResult = findViewById(com.aldalia.activity.R.id.layoutNoResult);
        layoutNoResult.setVisibility(View.GONE);
        layoutSearchOk = findViewById(com.aldalia.activity.R.id.layoutSearchOk);
        layoutSeachCross = findViewById(com.aldalia.activity.R.id.layoutSeachCross);
        layoutSBox = findViewById(com.aldalia.activity.R.id.layoutSBox);
        linearLayoutBack = findViewById(com.aldalia.activity.R.id.linearLayoutBack);
        btnUploadCart = findViewById(com.aldalia.activity.R.id.btnUploadCart);
        ll_total_cart_item = findViewById(com.aldalia.activity.R.id.ll_total_cart_item);
        rel_progress = findViewById(com.aldalia.activity.R.id.rel_progress);
        tvCheckedPartyCount = findViewById(com.aldalia.activity.R.id.tvPartyCount);
        layoutUploadCart = findViewById(com.aldalia.activity.R.id.layoutUploadCart);
        tv_cart_item_count = findViewById(com.aldalia.activity.R.id.tv_cart_item_count);
        ic_close_party_search = findViewById(com.aldalia.activity.R.id.ic_close_party_search);

        // arPartyChecked is static, so clearing it here stops checks from an earlier screen
        // carrying over. uploadServerCount is reset for the same reason.
        arPartyChecked.clear();
        uploadServerCount = 0;
    }

    private void onClickView() {
        // The map and distance filters are shown only when the PartyWiseMap setting is "Yes", as
        // stored by showSettingsAlert.
        String partyWiseMap = MargApp.getPreferences("PartyWiseMap", "");

        if (partyWiseMap.equalsIgnoreCase("Yes")) {
            chkboxAllPartiesMap.setVisibility(View.VISIBLE);
            chkboxDistance.setVisibility(View.VISIBLE);
        } else {
            chkboxAllPartiesMap.setVisibility(View.GONE);
            chkboxDistance.setVisibility(View.GONE);
        }
        chkboxAll.setOnClickListener(this);
        chkboxToday.setOnClickListener(this);
        chkboxTmrw.setOnClickListener(this);
        chkboxDate.setOnClickListener(this);
        chkboxCart.setOnClickListener(this);
        chkboxArea.setOnClickListener(this);
        chkboxAllPartiesMap.setOnClickListener(this);
        chkboxDistance.setOnClickListener(this);
        ll_filter_party.setOnClickListener(this);
        imgCartParties.setOnClickListener(this);
        layoutSearchOk.setOnClickListener(this);
        layoutSeachCross.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
        btnUploadCart.setOnClickListener(this);
        ll_total_cart_item.setOnClickListener(this);
    }

    /**
     * Refills arPartyChecked with every party that has cart rows, builds cartQuery from their
     * codes and reloads the list in the cart mode. dayType is left unchanged.
     */
    private void getCartListData() {

        try {
            arPartyChecked.clear();
            pCodeCart.clear();
            db.open();

            Cursor cart = db.getAll("Select distinct partyCode from tbl_cart WHERE compId='" + MargApp.getPreferences("COMP_ID", "") + "'");

            if (cart.moveToFirst()) {
                do {
                    pCodeCart.add("'" + cart.getString(0) + "'");
                    arPartyChecked.add(cart.getString(0));
                } while (cart.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.close();
        }
        // Codes 12 and 15 give "('12','15')". With an empty cart the result is "()", an empty IN
        // list that SQLite accepts and that matches no rows.
        cartQuery = "(";
        for (int i = 0; i < pCodeCart.size(); i++) {
            if (i > 0) {
                cartQuery = cartQuery.concat("," + pCodeCart.get(i));
            } else {
                cartQuery = cartQuery.concat(pCodeCart.get(i));
            }

        }
        // Double quotes are removed from the joined list before it is placed in the SQL.
        cartQuery = cartQuery.replaceAll("[\"]", "");
        cartQuery = cartQuery.concat(")");

        strdayType = "Cart";
        if (getDataListing != null && (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) || getDataListing.getStatus().equals(AsyncTask.Status.RUNNING))) {
            getDataListing.cancel(true);

        }
        getDataListing = new GetDataListing();
        getDataListing.execute();

    }

    /**
     * Marks "All" as the active filter and reloads the list with whatever mode the static fields
     * hold. onStart calls it for every mode except areas.
     */
    private void calltoSetData() {

        txtNoParty.setText("No Retailer Found");

        chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
        chkboxToday.setCompoundDrawables(null, null, null, null);
        chkboxTmrw.setCompoundDrawables(null, null, null, null);
        chkboxDate.setCompoundDrawables(null, null, null, null);
        chkboxCart.setCompoundDrawables(null, null, null, null);
        chkboxArea.setCompoundDrawables(null, null, null, null);
        chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
        chkboxDistance.setCompoundDrawables(null, null, null, null);

        cardview_filter.setVisibility(View.GONE);

        if (getDataListing != null) {
            if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                    getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                getDataListing.cancel(true);
            }
        }

        getDataListing = new GetDataListing();
        // The thread-pool executor lets this load run alongside the other AsyncTasks, which use
        // execute and so run one at a time on the serial executor.
        getDataListing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The static filter state is reset before finishing, so the next instance starts in
            // the all mode.
            case com.aldalia.activity.R.id.linearLayoutBack:
                dayType = 0;
                strdayType = "all";
                strdays = "";
                finish();
                break;
            case com.aldalia.activity.R.id.btnUploadCart:
                // The upload needs internet and at least one checked party. Both counters restart
                // at zero because onPostExecute compares them with the size of arPartyChecked.
                if (Utils.haveInternet(getApplication())) {
                    if (arPartyChecked.size() > 0) {
                        uploadServerCount = 0;
                        uploadFinishedCount = 0;
                        pd = ProgressDialog.show(PartySelectionForNewOrderActivity.this, "", "Uploading Cart Items to Server...", true, false);
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        Handler handler = new Handler();
                        // The upload loop runs on its own thread, so the progress dialog can draw
                        // and the screen stays responsive while parties are sent.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The set is copied to an array first, so the loop walks a fixed
                                // list even though calltoDeleteCartItems clears arPartyChecked on
                                // the main thread.
                                Object[] objects = arPartyChecked.toArray();
                                for (int x = 0; x < objects.length; x++) {
                                    try {
                                        // get() blocks this worker thread until the party's
                                        // background work has finished. The parties therefore run
                                        // one after another and never share arAddedProduct, pCode
                                        // or db at the same time.
                                        new UploadCartItems().execute(objects[x].toString()).get();
                                        // onPostExecute is queued on the main thread before get()
                                        // returns, so this waits until it has run before the next
                                        // party starts.
                                        final CountDownLatch postDone = new CountDownLatch(1);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                postDone.countDown();
                                            }
                                        });
                                        postDone.await();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();

                    } else {
                        Toast.makeText(getApplicationContext(), "No Party Selected !", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_LONG).show();
                }

                break;

            // Both the cart counter and the cart icon switch the list to parties with cart items.
            case com.aldalia.activity.R.id.ll_total_cart_item:
            case com.aldalia.activity.R.id.imgCartParties:
                getCartListData();
                break;

            case com.aldalia.activity.R.id.ll_filter_party:
                if (cardview_filter.getVisibility() == View.VISIBLE) {
                    cardview_filter.setVisibility(View.GONE);
                } else {
                    cardview_filter.setVisibility(View.VISIBLE);
                }
                break;

            // Distance sorting is turned off and the area selection dropped before the all mode
            // loads.
            case com.aldalia.activity.R.id.chkboxAll:
                isSortByDistance = false;
                tempSelectedMainList.clear();

                dayType = 0;
                strdayType = "all";
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (getDataListing != null) {
                    if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                            getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        getDataListing.cancel(true);
                    }
                }

                getDataListing = new GetDataListing();
                getDataListing.execute();
                // Run areawise filter
                showAreaFilter();
                // This rebuild uses partyMasterSearch as it stands, which still holds the previous
                // mode's rows until GetDataListing's onPostExecute rebuilds the list again.
                if (!isSortByDistance)
                    calltoSetAdapter("");
                break;

            // strdays is derived from today's date, so the query keeps only parties whose visit
            // column for that day is '1' or '3'.
            case com.aldalia.activity.R.id.chkboxToday:
                dayType = 1;
                strdayType = "today";
                strdays = Utils.getTodayDay(Utils.CurrentDate());
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (getDataListing != null) {
                    if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                            getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        getDataListing.cancel(true);
                    }
                }

                getDataListing = new GetDataListing();
                getDataListing.execute();
                // Run areawise filter
                showAreaFilter();
                break;

            // The area mode does not query by day. GetAreaListing loads every party in the
            // background, and the dialog opens at once over the areas that AddFilterAreaData has
            // already read.
            case com.aldalia.activity.R.id.chkboxArea:
                dayType = 4;
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                strdayType = "Area";

                new GetAreaListing().execute();

                openAreaDialog();
                break;

            // Only the picker opens here. The load started below still uses the old dayType, and
            // onDateSet switches to dayType 3 and reloads once a date is chosen.
            case com.aldalia.activity.R.id.chkboxDate:
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );

                // Dates before today cannot be picked in this picker. The picker that onDateSet
                // reopens has no minimum date, so onDateSet checks the date itself.
                datePickerDialog.setMinDate(calendar);
                datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");

                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (getDataListing != null) {
                    if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                            getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        getDataListing.cancel(true);
                    }
                }

                getDataListing = new GetDataListing();
                getDataListing.execute();
                // Run areawise filter
                showAreaFilter();

                break;

            // strdays comes from Utils.getTomarrow, and the query keeps parties whose visit column
            // for that day is '1' or '3'.
            case com.aldalia.activity.R.id.chkboxTmrw:
                dayType = 2;
                strdayType = "tomorrow";
                strdays = Utils.getTomarrow();
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (getDataListing != null) {
                    if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                            getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        getDataListing.cancel(true);
                    }
                }

                getDataListing = new GetDataListing();
                getDataListing.execute();
                // Run areawise filter
                showAreaFilter();
                break;

            // getCartListData sets strdayType to "Cart" and starts the load, so the upload bar
            // appears once it finishes.
            case com.aldalia.activity.R.id.chkboxCart:
                txtNoParty.setText("No item in cart");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                getCartListData();
                break;

            // The map opens only when the PartyWiseMap setting is "Yes". Otherwise this filter
            // only moves the tick.
            case com.aldalia.activity.R.id.chkboxAllPartiesMap:
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (MargApp.getPreferences("PartyWiseMap", "").equalsIgnoreCase("Yes")) {
                    openPartiesMapList();
                }

                break;

            // Only sorting changes. The rows stay those of the current mode.
            case com.aldalia.activity.R.id.chkboxDistance:
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, checkedDrawable, null);

                cardview_filter.setVisibility(View.GONE);

                // Run to sort datas by distance.
                sortbyDistance();
                break;


            // The cross hides the search box and shows the search button. The search button does
            // the reverse.
            case com.aldalia.activity.R.id.layoutSeachCross:
                layoutSBox.setVisibility(View.GONE);
                layoutSeachCross.setVisibility(View.GONE);
                layoutSearchOk.setVisibility(View.VISIBLE);
                break;
            case com.aldalia.activity.R.id.layoutSearchOk:
                layoutSBox.setVisibility(View.VISIBLE);
                layoutSeachCross.setVisibility(View.VISIBLE);
                layoutSearchOk.setVisibility(View.GONE);

                break;

        }
    }

    // To sort datas by distance.
    private void sortbyDistance() {
        // The flag stays on for every later rebuild. Without an area list, calltoSetAdapter
        // rebuilds and sorts partyMasterSearch. Otherwise the area list is sorted with the
        // distances already stored in its rows.
        isSortByDistance = true;
        if (tempSelectedMainList.size() == 0) {
            calltoSetAdapter("");
        } else {
            if (isSortByDistance) {
                ArrayList<PartyMasterFinalSelected> tempSelectedMainListWithLocations = new ArrayList<>();//for location
                ArrayList<PartyMasterFinalSelected> tempSelectedMainListWithoutLocations = new ArrayList<>(); //for no location

                for (PartyMasterFinalSelected partyMasterFinalSelected : tempSelectedMainList) {
                    if (partyMasterFinalSelected.getDistanceLocation() != null) {
                        tempSelectedMainListWithLocations.add(partyMasterFinalSelected);
                    } else {
                        tempSelectedMainListWithoutLocations.add(partyMasterFinalSelected);
                    }
                }

                tempSelectedMainListWithLocations.addAll(tempSelectedMainListWithoutLocations);

                Collections.sort(tempSelectedMainListWithLocations, new Comparator<PartyMasterFinalSelected>() {
                    @Override
                    public int compare(PartyMasterFinalSelected listdata, PartyMasterFinalSelected t1) {

                        if (listdata.getDistanceLocation() != null && t1.getDistanceLocation() != null) {
                            Double distance1 = Double.valueOf(listdata.getDistanceLocation());
                            Double distance2 = Double.valueOf(t1.getDistanceLocation());

                            return distance1.compareTo(distance2);
                        } else {
                            return 0;
                        }

                    }
                });

                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, tempSelectedMainListWithLocations, "");
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }


    }

    // To show all parties in a map for party wise visit or planning.
    private void openPartiesMapList() {
        // Nothing opens until an address has been geocoded. The area list is sent as
        // "partyMasterFinal" when it exists, and otherwise the loaded parties go as "markerlist",
        // so the map screen receives one key or the other.
        if (address != null) {
            if (tempSelectedMainList.size() > 0) {
                startActivity(new Intent(PartySelectionForNewOrderActivity.this, PartyListOfMapActivity.class)
                        .putExtra("partyMasterFinal", tempSelectedMainList)
                        .putExtra("startLat", myLatitude)
                        .putExtra("startLng", myLongitude)
                        .putExtra("partyaddress", "")
                        .putExtra("address", address.getFeatureName()
                                + ", " + address.getLocality()
                                + ", " + address.getPostalCode())
                );

            } else {
                startActivity(new Intent(PartySelectionForNewOrderActivity.this, PartyListOfMapActivity.class)
                        .putExtra("markerlist", partyMasterSearch)
                        .putExtra("startLat", myLatitude)
                        .putExtra("startLng", myLongitude)
                        .putExtra("partyaddress", "")
                        .putExtra("address", address.getFeatureName()
                                + ", " + address.getLocality()
                                + ", " + address.getPostalCode())
                );
            }
        }
    }

    // Show Areawise
    private void showAreaFilter() {
        // calltoSetAdapter also calls this, so each list rebuild reloads the area table. A load
        // still in progress is cancelled first.
        if (addFilterAreaData != null) {
            addFilterAreaData.cancel(true);
        }
        addFilterAreaData = new AddFilterAreaData();
        addFilterAreaData.execute();
    }

    @Override
    public void onItemClick(final PartyMaster partyData, final int pos) {
        final Dialog dialog = new Dialog(PartySelectionForNewOrderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.aldalia.activity.R.layout.layout_order_flow_prompt_one);
        tvOrder = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvOrder);
        // In the cart mode the order action reads "Add Items", because the party already has cart
        // lines.
        if (strdayType.equalsIgnoreCase("cart")){
            tvOrder.setText("Add Items");
        }else {
            tvOrder.setText("Order");
        }
        TextView tvTitle = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvTitle);
        TextView tvPartyAddress = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvPartyAddress);
        LinearLayout rlVisit = (LinearLayout) dialog.findViewById(com.aldalia.activity.R.id.rlVisited);
        LinearLayout rlCmpLocation = (LinearLayout) dialog.findViewById(com.aldalia.activity.R.id.rlCmpLocation);
        LinearLayout rlcallTOCompany = (LinearLayout) dialog.findViewById(com.aldalia.activity.R.id.rlcallTOCompany);
        LinearLayout ll_qr_code = (LinearLayout) dialog.findViewById(R.id.ll_qr_code);
        tvSaveAddMain = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvSaveAddMain);
        tvCurrenMain = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvCurrenMain);
        TextView txt_qr_know_more = (TextView) dialog.findViewById(R.id.txt_qr_know_more);
         TextView txt_qr_mapping = (TextView) dialog.findViewById(R.id.txt_qr_mapping);
         TextView txt_qr_payment = (TextView) dialog.findViewById(R.id.txt_qr_payment);
         TextView txt_qr_app_download = (TextView) dialog.findViewById(R.id.txt_qr_app_download);
         TextView erpLeadDrawer = (TextView) dialog.findViewById(R.id.txt_erp_lead);

         LinearLayout linear2 = (LinearLayout) dialog.findViewById(R.id.linear2);
         TextView tvGuide = (TextView) dialog.findViewById(R.id.tvGuide);
        LinearLayout updateLocc = (LinearLayout) dialog.findViewById(R.id.updateLocc);

         // These final locals hide the partylatitude and partylongitude fields inside this
         // dialog's listeners.
         final String partylatitude = partyData.getPartyLat(); // party latitude and longitude value
         final String partylongitude = partyData.getPartyLng();

         final String partyName = partyData.getName();             // party name variable
         final String partyBalance = partyData.getBalance();
         // pMargPayMobile and pMargPayEmail are what the QR dialog shows and what its cancel
         // button restores. sendlatlong1 replaces them after a successful save.
         pMargPayMobile = partyData.getMargpayMobile();
         pMargPayEmail = partyData.getMargpayEmail();
         pcode = partyData.getCode();   // party code value
         partyFullName = partyName;
         partyAddress = partyData.getAddress();
         margpayEmail = partyData.getMargpayEmail();
         margpayMobile = partyData.getMargpayMobile();
         partyBalance1 = partyData.getBalance();
        try {
            if (!partylatitude.equalsIgnoreCase("") && !partylongitude.equalsIgnoreCase("")) {

                savedAdd = "" ;
            }else {

                savedAdd = "";
            }
        }catch (Exception e){

            e.printStackTrace();
        }

        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a maps directions view toward the party's stored latitude and longitude.
                // Empty coordinates are not checked here.
                Intent navigation = new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr="+partylatitude+","+partylongitude));
                startActivity(navigation);
            }
        });

        rlVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(PartySelectionForNewOrderActivity.this, "Coming soon!", Toast.LENGTH_SHORT).show();
            }
        });

        // A party with a null name, address, code or rid throws here. The remaining fields keep
        // their values from the previous party, and the dialog still opens.
        try {
            tvTitle.setText(partyData.getName().toString());
            tvPartyAddress.setText(partyData.getAddress().toString());
            strAddrss = partyData.getAddress();
            cName = partyData.getName().toString();
            code = partyData.getCode().toString();
            pCode = partyData.getRid().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //*****************Make Order Flow**************************
        LinearLayout rlMkeOrder = (LinearLayout) dialog.findViewById(com.aldalia.activity.R.id.rlMakeOrder);
        // The dialog closes first. A party whose credit type is S, F or O returns here, because
        // the alerts shown by calltoCheckLimits decide whether the order screen opens. An empty
        // type, or any other type, opens it directly.
        rlMkeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    String cRequirement="";
                    if (dayType == 4){
                        cRequirement = calltoCheckLimits(partyData);

                        if (cRequirement.equalsIgnoreCase("S")) { //Stop
                            return;
                        } else if (cRequirement.equalsIgnoreCase("F")) { //Full

                            return;
                        } else if (cRequirement.equalsIgnoreCase("O")) { //partial

                            return;
                        }
                    }
                    else{
                        cRequirement = calltoCheckLimits(partyData);

                        if (cRequirement.equalsIgnoreCase("S")) { //Stop
                            return;
                        } else if (cRequirement.equalsIgnoreCase("F")) { //Full

                            return;
                        } else if (cRequirement.equalsIgnoreCase("O")) { //partial

                            return;
                        }
                    }
                    callNextActivity(partyData);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            //**********************calltoCheckLimits**********************
            private String calltoCheckLimits(final PartyMaster partyData) {
                // Returns the party's credit type after showing any alert it needs. It returns ""
                // when an F or O party is within all limits, so the caller can proceed at once.
                CLimit = "";
                CBills = "";
                CDays = "";
                CType = "";
                balance = "";
                // A new DataBase is assigned to the shared field, and every later user of db gets
                // this instance.
                db = new DataBase(getApplicationContext());
                db.open();
                try {
                    // single quotes are doubled so values cannot break out of the SQL literal
                    String creditQuery = "Select CLimit,CBills,CDays,CType,balance from tbl_PartyMaster where rid='" + String.valueOf(partyData.getRid()).replace("'", "''") + "' AND CompID='" + String.valueOf(MargApp.getPreferences("COMP_ID", "")).replace("'", "''") + "'";

                    Cursor c = db.getAll(creditQuery);
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        CLimit = c.getString(0);
                        CBills = c.getString(1);
                        CDays = c.getString(2);
                        CType = c.getString(3);
                        balance = c.getString(4);
                    }
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
                //******************Billing Stopped****************************
                if (CType.equalsIgnoreCase("S")) {

                    Utils.messageError(PartySelectionForNewOrderActivity.this, "Billing Stopped", "Billing Stopped for this Party,Please contact your Admin");
                } else if (CType.equalsIgnoreCase("F") || CType.equalsIgnoreCase("O")) { //*****Full OR Partial Check Credit Limit********************
                    // An empty or non-numeric limit leaves CreditLimit at 0, which switches off
                    // the balance test below.
                    double CreditLimit = 0;
                    try {
                        CreditLimit = Double.parseDouble(CLimit);
                    } catch (Exception e) {
                    }
                    //*******************check Balance**********************************
                    double Balance = Double.valueOf(balance);
                    String balanceExceeded;
                    // Example: balance "62000" and limit "50000" give "Y". A limit of 0 or less
                    // never marks the balance as exceeded.
                    if (Balance >= CreditLimit && !(CreditLimit <= 0)) {
                        balanceExceeded = "Y";
                    } else {
                        balanceExceeded = "N";
                    }
                    String dateRecived = "", noOfBills = "";
                    String DaysExceeded = "N";
                    String bilssExceeded = "N";
                    try {  //******************Days***********************************************************

                        // Outstanding bills are looked up by the party code in the code field, not
                        // by the rid used above.
                        String outstandingQuery = "SELECT date FROM tbl_Outstanding where code = '" + String.valueOf(code).replace("'", "''") + "' AND CompID='" + String.valueOf(MargApp.getPreferences("COMP_ID", "")).replace("'", "''") + "'" + " ORDER BY billno COLLATE NOCASE ASC";
                        db.open();
                        Cursor c = db.getAll(outstandingQuery);
                        if (c.moveToFirst()) {
                            do {
                                // The first bill whose age, as reported by
                                // Utils.getDifferenceBetweenTwoDates, reaches CDays marks the days
                                // as exceeded and keeps that bill's date. parseInt runs before the
                                // "0" test, so a non-integer CDays throws, and the catch keeps
                                // whatever flags were set until then.
                                if (DaysExceeded.equalsIgnoreCase("N") && Utils.getDifferenceBetweenTwoDates(c.getString(0)) >= Integer.parseInt(CDays) && !CDays.equalsIgnoreCase("0")) {
                                    DaysExceeded = "Y";
                                    dateRecived = c.getString(0);

                                }
                                // noOfBills is the count of every outstanding row, and it is
                                // compared with CBills. Example: 4 rows against CBills "3" give
                                // "Y" with noOfBills "4". A CBills of "0" turns this test off.
                                if (!CBills.equalsIgnoreCase("0")) {
                                    noOfBills = String.valueOf(c.getCount());
                                    if (c.getCount() >= Integer.parseInt(CBills)) {
                                        bilssExceeded = "Y";
                                    }
                                }
                            } while (c.moveToNext());
                        } else
                            DaysExceeded = "N";
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        db.close();
                    }

                    if (CType.equalsIgnoreCase("F") || CType.equalsIgnoreCase("O")) { //****************Conditions for full/Partial Credit Limit Exceed********************************************

                        message = "";
                        // With nothing exceeded, CType is cleared, so the method returns "" and
                        // the caller opens the order screen without an alert.
                        if (!balanceExceeded.equalsIgnoreCase("Y") && !DaysExceeded.equalsIgnoreCase("Y") && !bilssExceeded.equalsIgnoreCase("Y")) {
                            CType = "";
                        } else {

                            // The parts are joined with no separator. With balance and bills
                            // exceeded the text reads "62000 BALANCE …limit for this party is :
                            // 50000" directly followed by "4 BILLS…". The payment request line
                            // always ends it.
                            if (balanceExceeded.equalsIgnoreCase("Y"))  //check Balance Exceed

                                message += balance + " BALANCE \n\nAllowed Credit limit for this party is : " + CLimit;

                            if (DaysExceeded.equalsIgnoreCase("Y"))  //Days Exceed
                                message += Utils.getDifferenceBetweenTwoDates(dateRecived) + " DAYS\n\nAllowed Credit days for this party is: " + CDays;


                            if (bilssExceeded.equalsIgnoreCase("Y")) //Bills Exceed
                                message += noOfBills + " BILLS\n\nAllowed Credit Bills for this Party is: " + CBills;
                            message += "\nKindly Request Customer for IMMEDIATE PAYMENT";
                        }

                        // Both branches call the same alerts. F lets the user choose between
                        // allowing and refusing the order, and O only warns before proceeding.
                        if (dayType == 4){
                            if (CType.equalsIgnoreCase("F"))

                                loadSweetAlert("CREDIT LIMIT Exceed ! ", message, "Allow Order", "Disallow",partyData);
                            else if (CType.equalsIgnoreCase("O")) {

                                loadSweetAlertOkProceed("CREDIT LIMIT Exceed ! ", message, "Ok,Proceed", "",partyData);
                            }

                        }else{
                            if (CType.equalsIgnoreCase("F"))

                                loadSweetAlert("CREDIT LIMIT Exceed ! ", message, "Allow Order", "Disallow",partyData);
                            else if (CType.equalsIgnoreCase("O")) {

                                loadSweetAlertOkProceed("CREDIT LIMIT Exceed ! ", message, "Ok,Proceed", "",partyData);
                            }
                        }

                    }

                }
                return CType;
            }
        });

        //*******************call TO Company**********************************
        rlcallTOCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    CheckPermissionForMarshmallo checkPermissionForMarshmallo = new CheckPermissionForMarshmallo();
                    if (!checkPermissionForMarshmallo.checkPermission(PartySelectionForNewOrderActivity.this))
                        checkPermissionForMarshmallo.requestPermission(PartySelectionForNewOrderActivity.this);
                    else {
                        // Only the first non-empty phone is kept, so CallChoosyActivity is started
                        // with a list of exactly one number, or not at all.
                        callNo.clear();
                        if (!partyData.getPhone1().equalsIgnoreCase(""))
                            callNo.add(partyData.getPhone1());
                        else if (!partyData.getPhone2().equalsIgnoreCase(""))
                            callNo.add(partyData.getPhone2());
                        else if (!partyData.getPhone3().equalsIgnoreCase(""))
                            callNo.add(partyData.getPhone3());
                        else if (!partyData.getPhone4().equalsIgnoreCase(""))
                            callNo.add(partyData.getPhone4());

                        if (callNo.size() > 0) {
                            Intent i = new Intent(PartySelectionForNewOrderActivity.this, CallChoosyActivity.class);
                            startActivity(i);
                        } else if (callNo.size() == 0) {
                            Toast.makeText(getApplicationContext(), "Phone No is not Available", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + callNo.get(0)));
                            startActivity(intent);
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        //******************Location************************************
        progressBar = (ProgressBar) dialog.findViewById(com.aldalia.activity.R.id.progressBar);
        // Opening the panel geocodes the saved party position and the device position. Tapping it
        // again only hides the panel.
        rlCmpLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (partylatitude != null && partylongitude != null && !partylatitude.equalsIgnoreCase("") && !partylongitude.equalsIgnoreCase("")) {

                    // The primitive double arguments select the private getAddress(double,
                    // double), which also replaces the shared address field with the party's
                    // place. This geocoding runs on the main thread.
                    savedAdd = getAddress(Double.parseDouble(partylatitude), Double.parseDouble(partylongitude));
                }
                place = "Other";
                if (linear2.getVisibility() == View.VISIBLE) {
                    linear2.setVisibility(View.GONE);
                } else {

                    linear2.setVisibility(View.VISIBLE);
                    refreshLocation();
                    new LocationClass().execute();
                }
            }
        });

        //************************************************************************
        updateLocc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isOnlineINET(PartySelectionForNewOrderActivity.this)) {
                    if (myLatitude != 0d && myLongitude != 0d) {
                pd = ProgressDialog.show(PartySelectionForNewOrderActivity.this, "", "Updating...", true, false);
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        dialog.cancel();
                        new sendlatlong(partyData,pos, pMargPayEmail,pMargPayMobile).execute();
                    } else {
                        Toast.makeText(PartySelectionForNewOrderActivity.this, "No location to update !", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Internet is not available, try again !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // MargPayCode is loaded by GetDataListing.onPostExecute, so the payment row stays hidden
        // until that load has finished once.
        if (MargPayCode != null && !MargPayCode.equals("")){
            txt_qr_payment.setVisibility(View.VISIBLE);
            txt_qr_know_more.setText(Html.fromHtml("<font color='#000000'>"+ getResources().getString(R.string.generate_qr_for_retailer) + "</font>" +"<font color='#d44334'>" + "  Know more " + "&#8702;" + "</font>"));
        }else {
            txt_qr_payment.setVisibility(View.GONE);
        }
        txt_qr_know_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showKnowMoreDialog();
            }
        });
        // The mapping QR needs a referral code. Without one, a join prompt appears instead.
        txt_qr_mapping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String code = Utils.getreferralCode(PartySelectionForNewOrderActivity.this);
                if (code == null || code.length() == 0) {
                    dialogJoinRefProgram();
                    dialog.dismiss();
                }else {
                    String marg = "";
                    // marg is the text after the first "^", for example "AB^12345" gives "12345".
                    // A code without "^" leaves marg empty, which hides the id row in the QR
                    // dialog.
                    if (MargPayCode != null &&  MargPayCode.length() > 0 & MargPayCode.contains("^"))
                    {
                        String[] arrSplit = MargPayCode.split("\\^");
                        marg  = arrSplit[1];
                    }
                    // The fields are joined with "|" as marg, company id, salesman code, party rid
                    // and referral code. For example "12345|7|S01|88|R9".
                    final String merchantQRcodeString = marg + "|" + MargApp.getPreferences("COMP_ID", "") + "|" + salesmanCode + "|" + partyData.getRid() + "|" + Utils.getreferralCode(PartySelectionForNewOrderActivity.this);

                    // The QR bitmap is generated as plain text at a size of 1000 pixels.
                    QRGEncoder qrgEncoder = new QRGEncoder(merchantQRcodeString, null, QRGContents.Type.TEXT, 1000);

                    qrgEncoder.setColorBlack(Color.BLACK);
                    qrgEncoder.setColorWhite(Color.WHITE);
                    try {
                        Bitmap bitmap = qrgEncoder.getBitmap();
                        final Dialog qrcodeDialog = new Dialog(PartySelectionForNewOrderActivity.this);
                        qrcodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        qrcodeDialog.setContentView(R.layout.dialog_qr_code);
                        ImageView ic_close_qr_dialog = (ImageView) qrcodeDialog.findViewById(R.id.ic_close_qr_dialog);
                        ImageView iv_qr_code = (ImageView) qrcodeDialog.findViewById(R.id.iv_qr_code);
                        TextView txt_header = (TextView) qrcodeDialog.findViewById(R.id.txt_header);
                        TextView txt_party_name = (TextView) qrcodeDialog.findViewById(R.id.txt_party_name);
                        TextView txt_party_outstanding_amt = (TextView) qrcodeDialog.findViewById(R.id.txt_party_outstanding_amt);
                        final EditText edt_email = (EditText) qrcodeDialog.findViewById(R.id.edt_email);
                        final EditText edt_mobile = (EditText) qrcodeDialog.findViewById(R.id.edt_mobile);
                        Button btn_edit_details = (Button) qrcodeDialog.findViewById(R.id.btn_edit_details);
                        final LinearLayout ll_save_cancel = (LinearLayout) qrcodeDialog.findViewById(R.id.ll_save_cancel);
                        LinearLayout ll_margpay_id = (LinearLayout) qrcodeDialog.findViewById(R.id.ll_margpay_id);
                        Button btn_save_details = (Button) qrcodeDialog.findViewById(R.id.btn_save_details);
                        Button btn_cancel_details = (Button) qrcodeDialog.findViewById(R.id.btn_cancel_details);

                        txt_header.setText(Html.fromHtml("<font color='#000000'>"+ getResources().getString(R.string.generate_qr_for_retailer) + "</font>" +"<font color='#d44334'>" + "  Know more " + "&#8702;" + "</font>"));
                        iv_qr_code.setImageBitmap(bitmap);
                        txt_party_name.setText(partyName);
                        txt_party_outstanding_amt.setText(partyBalance);
                        edt_mobile.setText(pMargPayMobile);
                        edt_email.setText(pMargPayEmail);
                        // The contact fields are read-only until the edit button is pressed.
                        edt_mobile.setEnabled(false);
                        edt_email.setEnabled(false);
                        if (marg.equalsIgnoreCase("")){
                            ll_margpay_id.setVisibility(View.GONE);
                        }else {
                            ll_margpay_id.setVisibility(View.VISIBLE);
                        }

                        txt_header.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showKnowMoreDialog();
                            }
                        });

                        ic_close_qr_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                qrcodeDialog.dismiss();
                            }
                        });
                        btn_edit_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ll_save_cancel.getVisibility() != View.VISIBLE) {
                                    ll_save_cancel.setVisibility(View.VISIBLE);
                                    btn_edit_details.setVisibility(View.GONE);
                                    edt_mobile.setSelection(edt_mobile.getText().toString().length());
                                    edt_email.setSelection(edt_email.getText().toString().length());
                                    edt_mobile.setEnabled(true);
                                    edt_email.setEnabled(true);
                                }
                            }
                        });
                        // At least one contact is required. A mobile shorter than 10 characters or
                        // an email rejected by Utils.isEmailValid stops the save with a toast.
                        btn_save_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (TextUtils.isEmpty(edt_mobile.getText().toString()) && TextUtils.isEmpty(edt_email.getText().toString())) {
                                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Please provide email id or mobile no", Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(edt_mobile.getText().toString()) && edt_mobile.getText().toString().length() < 10) {
                                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Please enter a valid phone no.", Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(edt_email.getText().toString()) && !Utils.isEmailValid(edt_email.getText().toString())) {
                                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Please enter a valid email id", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!TextUtils.isEmpty(edt_email.getText().toString()) || !TextUtils.isEmpty(edt_mobile.getText().toString())) {
                                        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this)) {
                                            // The device position is uploaded together with the
                                            // contacts. No progress dialog is opened on this path,
                                            // and sendlatlong1 checks pd for null before
                                            // dismissing it.
                                            sendlatlong1 sendlatlong = new sendlatlong1(partyData,pos,edt_email.getText().toString(),edt_mobile.getText().toString());
                                            sendlatlong.execute();
                                        } else {
                                            Toast.makeText(PartySelectionForNewOrderActivity.this, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // The fields go back to read-only as soon as the task has
                                    // started, whatever the server later replies.
                                    ll_save_cancel.setVisibility(View.GONE);
                                    btn_edit_details.setVisibility(View.VISIBLE);
                                    edt_mobile.setEnabled(false);
                                    edt_email.setEnabled(false);
                                }
                            }
                        });
                        // Restores the last saved contacts. sendlatlong1 updates pMargPayMobile
                        // and pMargPayEmail only after the server accepts a save.
                        btn_cancel_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ll_save_cancel.setVisibility(View.GONE);
                                btn_edit_details.setVisibility(View.VISIBLE);
                                edt_mobile.setText(pMargPayMobile);
                                edt_email.setText(pMargPayEmail);

                                edt_mobile.setEnabled(false);
                                edt_email.setEnabled(false);
                            }
                        });
                        qrcodeDialog.show();

                    } catch (Exception e) {
                        Log.v("AT", e.toString());
                    }
                }
            }
        });
        // Both choices fetch a payment token first. isPaymentMessage decides in update whether the
        // link is sent by SMS or shown as a QR code.
        txt_qr_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PartySelectionForNewOrderActivity.this);
                View view1 = getLayoutInflater().inflate(R.layout.dialog_referral, null);

                LinearLayout llsendSmsLink = (LinearLayout) view1.findViewById(R.id.ll_send_sms_link);
                LinearLayout llqrcode = (LinearLayout) view1.findViewById(R.id.ll_qr_code);
                ImageView imgCloseReferral = (ImageView) view1.findViewById(R.id.imgCloseReferral);
                TextView tv_party_name = view1.findViewById(R.id.tv_party_name);

                tv_party_name.setText(partyName);

                llsendSmsLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaymentMessage = true;
                        referralDialog.dismiss();
                        getPaymenttoken();
                    }
                });
                llqrcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaymentMessage = false;
                        referralDialog.dismiss();
                        getPaymenttoken();
                    }
                });

                imgCloseReferral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        referralDialog.dismiss();

                    }
                });

                alertDialog.setView(view1);
                referralDialog = alertDialog.create();
                referralDialog.show();
            }
        });
        // Shows a QR code of the app's store page together with the same text as a link.
        txt_qr_app_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                final String merchantQRcodeString = "https://play.google.com/store/apps/details?id=com.aldalia.id4678986401325";
                QRGEncoder qrgEncoder = new QRGEncoder(merchantQRcodeString, null, QRGContents.Type.TEXT, 1000);

                qrgEncoder.setColorBlack(Color.BLACK);
                qrgEncoder.setColorWhite(Color.WHITE);
                try {
                    Bitmap bitmap = qrgEncoder.getBitmap();
                    final Dialog dialog1 = new Dialog(PartySelectionForNewOrderActivity.this);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.dialog_qr_app_download);
                    ImageView ic_close_qr_dialog = (ImageView) dialog1.findViewById(R.id.ic_close_download_qr_dialog);
                    ImageView iv_qr_code = (ImageView) dialog1.findViewById(R.id.iv_app_download_qr_code);
                    TextView txt_qr_app_download_link = (TextView) dialog1.findViewById(R.id.txt_qr_app_download_link);

                    iv_qr_code.setImageBitmap(bitmap);
                    txt_qr_app_download_link.setText(merchantQRcodeString);

                    ic_close_qr_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();

                } catch (Exception e) {
                    Log.v("AT", e.toString());
                }
            }
        });
        // Lead creation needs a referral code. The lead gets the party name and the first
        // non-empty phone, or "" when the party has none.
        erpLeadDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = Utils.getreferralCode(PartySelectionForNewOrderActivity.this);
                if (code == null || code.length() == 0) {
                    dialogJoinRefProgram();
                    dialog.dismiss();
                }else {
                    Intent intent = new Intent(PartySelectionForNewOrderActivity.this, AddErpLeadActivity.class);
                    String partyContact_no = "";
                    if (!partyData.getPhone1().equalsIgnoreCase(""))
                        partyContact_no = partyData.getPhone1();
                    else if (!partyData.getPhone2().equalsIgnoreCase(""))
                        partyContact_no = partyData.getPhone2();
                    else if (!partyData.getPhone3().equalsIgnoreCase(""))
                        partyContact_no = partyData.getPhone3();
                    else if (!partyData.getPhone4().equalsIgnoreCase(""))
                        partyContact_no = partyData.getPhone4();

                    intent.putExtra("ref_mob_no", partyContact_no);
                    intent.putExtra("ref_name", partyData.getName());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    /**
     * Join opens the referral page in CommonWebView and then finishes this screen. Cancel only
     * closes the prompt.
     */
    private void dialogJoinRefProgram() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Referral Code");
        pDialog.setContentText("Please join referral program to avail this option.");
        pDialog.setConfirmText("Join");
        pDialog.setCancelText("Cancel");
        pDialog.setCancelable(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
            }
        })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), CommonWebView.class);
                        intent.putExtra("url", Utils.generate_referral_url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        finish();
                    }
                })
                .show();
    }

    //region PopUp
    public void showKnowMoreDialog() {
        try {
            final Dialog dialog = new Dialog(PartySelectionForNewOrderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_know_more);

            ImageView ivClose = (ImageView) dialog.findViewById(R.id.ic_close_know_more_dialog);
            TextView txt_know_more1 = (TextView) dialog.findViewById(R.id.txt_know_more1);
            TextView txt_know_more2 = (TextView) dialog.findViewById(R.id.txt_know_more2);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception w) {
            Log.v("AT", w.toString());
        }
    }
    //endregion

    //region Interfaces
    @Override
    public void onItemChecked(int position, boolean isChecked) {

        if (isChecked) {
            arPartyChecked.add(partyMasterSearch.get(position).getRid());
        } else {
            arPartyChecked.remove(partyMasterSearch.get(position).getRid());
        }

        partyMasterSearch.get(position).setSelected(isChecked);
        tvCheckedPartyCount.setText("" + arPartyChecked.size());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            String arrivalDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = sdf.parse(Utils.CurrentDate());
            Date date2 = sdf.parse(arrivalDate);

            // Today and later dates are accepted, because only a today that is strictly after the
            // picked date fails.
            if (!date1.after(date2)) {
                strdays = Utils.getTodayDay(arrivalDate);
                dayType = 3;
                strdayType = "date";
                if (getDataListing != null && (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) || getDataListing.getStatus().equals(AsyncTask.Status.RUNNING))) {
                    getDataListing.cancel(true);
                }
                getDataListing = new GetDataListing();
                getDataListing.execute();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(PartySelectionForNewOrderActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setMessage("Order can't be submit for previous date, You should be select current or future date !!")
                        .setCancelable(false)
                        .setPositiveButton(" Ok ", new DialogInterface.OnClickListener() {
                            // OK reopens a picker at today's date so a valid date can be chosen,
                            // and the dialog then closes.
                            public void onClick(DialogInterface dialog, int id) {
                                Calendar cCurrent_date = Calendar.getInstance();
                                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(PartySelectionForNewOrderActivity.this, cCurrent_date.get(Calendar.YEAR), cCurrent_date.get(Calendar.MONTH), cCurrent_date.get(Calendar.DAY_OF_MONTH));
                                datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
                                dialog.cancel();
                            }
                        }).setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region Override Methods
    @Override
    public void onBackPressed() {
        dayType = 0;
        strdayType = "all";
        strdays = "";
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (dayType == 4) {
            // With strdayType "all", dayType 0 is what lets the all branch of getDatas match. That
            // happens after the area dialog was closed with areas still checked. With "Area", the
            // Area branch loads every party whatever dayType is.
            dayType = 0;
            getDatas();
            dayType = 4;
            ArrayList<PartyMasterFinalSelected> sendFilteredList = new ArrayList<>();
            for (int selectedIndex = 0; selectedIndex < tempSelectedMainList.size(); selectedIndex++) {
                for (int PartyMasterIndex = 0; PartyMasterIndex < partyMasterSearch.size(); PartyMasterIndex++) {
                    // Selected parties are found again by name, ignoring case. Two parties with
                    // the same name both match, and pCode ends up with the rid of the last match.
                    if (partyMasterSearch.get(PartyMasterIndex).getName().toUpperCase().equalsIgnoreCase(tempSelectedMainList.get(selectedIndex).getName().toUpperCase())) {
                        pCode = partyMasterSearch.get(PartyMasterIndex).getRid();

                        PartyMasterFinalSelected pfl = new PartyMasterFinalSelected();
                        pfl.setAreaChecked(partyMasterSearch.get(PartyMasterIndex).isAreaChecked());
                        pfl.setArea(Utils.Rtrim(partyMasterSearch.get(PartyMasterIndex).getArea()));
                        pfl.setAddress(partyMasterSearch.get(PartyMasterIndex).getAddress());
                        pfl.setBalance(partyMasterSearch.get(PartyMasterIndex).getBalance());
                        pfl.setAreaName(partyMasterSearch.get(PartyMasterIndex).getAreaName());
                        pfl.setCode(partyMasterSearch.get(PartyMasterIndex).getCode());
                        pfl.setCartCount(partyMasterSearch.get(PartyMasterIndex).getCartCount());
                        pfl.setPdc(partyMasterSearch.get(PartyMasterIndex).getPdc());
                        pfl.setPhone1(partyMasterSearch.get(PartyMasterIndex).getPhone1());
                        pfl.setName(partyMasterSearch.get(PartyMasterIndex).getName());
                        pfl.setSColour(partyMasterSearch.get(PartyMasterIndex).getSColour());
                        pfl.setStockType(partyMasterSearch.get(PartyMasterIndex).getStockType());
                        pfl.setRid(partyMasterSearch.get(PartyMasterIndex).getRid());
                        pfl.setAcStatus(partyMasterSearch.get(PartyMasterIndex).getAcStatus());
                        pfl.setBank(partyMasterSearch.get(PartyMasterIndex).getBank());
                        pfl.setBranch(partyMasterSearch.get(PartyMasterIndex).getBranch());
                        pfl.setDate(partyMasterSearch.get(PartyMasterIndex).getDate());
                        pfl.setEmail1(partyMasterSearch.get(PartyMasterIndex).getEmail1());
                        pfl.setGcode(partyMasterSearch.get(PartyMasterIndex).getGcode());
                        pfl.setLicence(partyMasterSearch.get(PartyMasterIndex).getLicence());
                        pfl.setMisc(partyMasterSearch.get(PartyMasterIndex).getMisc());
                        pfl.setOpening(partyMasterSearch.get(PartyMasterIndex).getOpening());
                        pfl.setPartyLat(partyMasterSearch.get(PartyMasterIndex).getPartyLat());
                        pfl.setPartyLng(partyMasterSearch.get(PartyMasterIndex).getPartyLng());
                        pfl.setPhone2(partyMasterSearch.get(PartyMasterIndex).getPhone2());
                        pfl.setPhone3(partyMasterSearch.get(PartyMasterIndex).getPhone3());

                        pfl.setPhone4(partyMasterSearch.get(PartyMasterIndex).getPhone4());
                        pfl.setWork(partyMasterSearch.get(PartyMasterIndex).getWork());
                        pfl.setMargpayEmail(partyMasterSearch.get(PartyMasterIndex).getMargpayEmail());
                        pfl.setMargpayMobile(partyMasterSearch.get(PartyMasterIndex).getMargpayMobile());
                        // Distances are recomputed from the current device position, so a position
                        // change while another screen was open shows up here.
                        if (fusedLocationApi != null) {
                            partylatitude = Utils.checkNullValueString(partyMasterSearch.get(PartyMasterIndex).getPartyLat());
                            partylongitude = Utils.checkNullValueString(partyMasterSearch.get(PartyMasterIndex).getPartyLng());

                            if (!partylatitude.equals("") && !partylatitude.equals("null") && (partylatitude != null && !partylongitude.equals("")) && !partylongitude.equals("null") && partylongitude != null) {
                                eLatLng = new LatLng(Double.parseDouble(partylatitude), Double.parseDouble(partylongitude));
                                if (sLatLng != null && eLatLng != null) {
                                    double distance = distance(sLatLng, eLatLng);
                                    BigDecimal bigDecimal = new BigDecimal(distance);
                                    pfl.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(bigDecimal));
                                }
                            }
                        }
                        sendFilteredList.add(pfl);
                    }
                }
            }
            ArrayList<PartyMasterFinalSelected> searchEdit = new ArrayList<>();
            ArrayList<PartyMasterFinalSelected> distanceYesList = new ArrayList<>();
            ArrayList<PartyMasterFinalSelected> distanceNoList = new ArrayList<>();
            // The current search text is applied again, so the search box and the list stay
            // consistent after returning.
            for (int p = 0; p < sendFilteredList.size(); p++) {
                if (edtPartySearch.getText().toString().length() > 0) {
                    if (sendFilteredList.get(p).getName().toUpperCase().contains(edtPartySearch.getText().toString().toUpperCase())) {
                        searchEdit.add(sendFilteredList.get(p));
                    }
                } else {
                    searchEdit.add(sendFilteredList.get(p));
                }
            }
            if (isSortByDistance) {
                for (PartyMasterFinalSelected pm : searchEdit) {
                    if (pm.getDistanceLocation() != null) {
                        distanceYesList.add(pm);
                    } else {
                        distanceNoList.add(pm);
                    }
                }
                distanceYesList.addAll(distanceNoList);

                // Sort the list by distance; parties without a distance keep their place
                Collections.sort(distanceYesList, new Comparator<PartyMasterFinalSelected>() {
                    @Override
                    public int compare(PartyMasterFinalSelected distanceA, PartyMasterFinalSelected distanceB) {
                        if (distanceA.getDistanceLocation() != null && distanceB.getDistanceLocation() != null) {
                            return Double.valueOf(distanceA.getDistanceLocation()).compareTo(Double.valueOf(distanceB.getDistanceLocation()));
                        } else {
                            return 0;
                        }
                    }
                });
            }

            if (isSortByDistance) {
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, distanceYesList, "");
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, searchEdit, "");
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // The stored area list is replaced with the full rebuilt list, not the search-filtered
            // one.
            tempSelectedMainList.clear();
            for (PartyMasterFinalSelected partyMasterFinalSelected : sendFilteredList) {
                tempSelectedMainList.add(partyMasterFinalSelected);
            }
        } else {
            calltoSetData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this) && Utils.isStableConnection(this)) {
            initLocation();
        }
        try {
            tv_cart_item_count.setText(String.valueOf(getTotalProductCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this) && Utils.isStableConnection(this)) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtPartySearch.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dayType = 0;
        strdayType = "all";
        strdays = "";
    }

    /**
     * Shows a progress dialog and requests a payment token with fixed credentials and the password
     * grant. The reply handled in update is a PaymentTokenResponse.
     */
    public void getPaymenttoken() {
        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this)) {
            myProgressDialog = new MyProgressDialog().progressDialog(PartySelectionForNewOrderActivity.this);
            myProgressDialog.show();
            PaymentTokenRequest paymentTokenRequest = new PaymentTokenRequest();
            paymentTokenRequest.setLoginName("LOGIN_NAME_PLACEHOLDER");
            paymentTokenRequest.setPassword("PASSWORD_PLACEHOLDER");
            paymentTokenRequest.setGrant_type("password");
            serviceModelData.doModelRequest1(paymentTokenRequest, "getPaymentToken");

        } else {
            Toast.makeText(PartySelectionForNewOrderActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the merchant data, then sends one party with a single invoice line. The JSON is
     * encrypted and posted with the bearer token, and the reply comes back to update as a
     * CollectionPaymentResponse.
     */
    private void makePayment(String token, String notifyby, String lType, int totalInvoices, String invoiceDate, String dueDate) {

        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this)) {
            getDataForPayment();

            try {
                JSONObject root = new JSONObject();
                // An empty or non-numeric MargPayCodePayment throws here, and the catch below ends
                // the call without sending a request.
                root.put("payeeMerchantId", Integer.parseInt(MargPayCodePayment));
                root.put("notifyBy", notifyby);
                root.put("linkType", lType);
                root.put("Refrel", "");

                JSONArray jsonArray = new JSONArray();
                JSONObject jobj = new JSONObject();
                jobj.put("email", margpayEmail);
                jobj.put("phone", margpayMobile);
                jobj.put("partyCode", pcode);
                jobj.put("fullName", partyFullName);
                jobj.put("address", partyAddress);

                // The party object is placed in the array before its "invoices" key is added. The
                // array holds the same object, so the key still goes out with the request.
                jsonArray.put(0, jobj);

                JSONArray jsonArrayInv = new JSONArray();
                JSONObject jobjInv = new JSONObject();
                jobjInv.put("InvoiceAmount", totalInvoices);
                jobjInv.put("InvoiceNumber", "");
                if (invoiceDate != null && !invoiceDate.equalsIgnoreCase("")) {
                    jobjInv.put("InvoiceDate", invoiceDate);
                }
                if (dueDate != null && !dueDate.equalsIgnoreCase("")) {
                    jobjInv.put("DueDate", dueDate);
                }
                jobjInv.put("Inv_Refid", "0");
                jobjInv.put("inv_SerialNo", "0");

                jsonArrayInv.put(0, jobjInv);
                jobj.put("invoices", jsonArrayInv);
                root.put("parties", jsonArray);

                // The payload is encrypted by Utils.doEncrypt1, and line breaks are removed before
                // it is set as the request data.
                String encryptedPayload = Utils.doEncrypt1(root.toString());
                CollectionPaymentModel req = new CollectionPaymentModel();
                req.setMid(MargPayCodePayment);
                req.setData(encryptedPayload.trim().replaceAll("\\n", ""));
                req.setDataType("NORMAL");
                req.setMargUniqueId(MargPayUID);
                req.setLicno("");
                serviceModelData.doPostMargPayReq(req, "getPgInit", "bearer " + token);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(PartySelectionForNewOrderActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the merchant and salesman data from tbl_UserMaster, and the last matching row wins. A
     * MargPayCode without "^" throws at the split, and the catch leaves salesmanCode and
     * MargPayUID as they were.
     */
    private void getDataForPayment() {
        try {
            try {
                // The helper is closed and then opened again, so this query works whether or not
                // another path left it open.
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.open();
            }
            String selectqry = "SELECT company_name,salemanid,CustomerID,MargPayCode,scode,MargPayUID  FROM tbl_UserMaster where CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'";

            Cursor c_profile = db.getAll(selectqry);
            if (c_profile.moveToFirst()) {
                do {
                    String company_name = c_profile.getString(0);
                    String salemanid = c_profile.getString(1);
                    String CustomerID = c_profile.getString(2);
                    String MargPayCode = c_profile.getString(3);
                    if (MargPayCode.length() > 0) {
                        String[] divMargPayCode = MargPayCode.split("\\^");
                        MargPayCodePayment = divMargPayCode[1];
                    }
                    salesmanCode = c_profile.getString(4);
                    MargPayUID = c_profile.getString(5);
                } while (c_profile.moveToNext());
            }
            c_profile.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion


    @Override
    public void onMainParty(int position, String code) {
        showDataClickedItems(position, code);
    }

    private void generateQRForPayment(String paymentToken) {
        // Shows the payment link as a QR code and as text, with the name and balance of the party
        // tapped last.
        Dialog dialog = new Dialog(PartySelectionForNewOrderActivity.this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_payment_qr_code);

        ImageView ic_close_qr_dialog = dialog.findViewById(R.id.ic_close_qr_dialog);
        ImageView iv_qr_code = dialog.findViewById(R.id.iv_qr_code);
        TextView txt_header = dialog.findViewById(R.id.txt_header);
        TextView txt_party_name = dialog.findViewById(R.id.txt_party_name);
        TextView txt_party_outstanding_amt = dialog.findViewById(R.id.txt_party_outstanding_amt);
        TextView txt_payment_link = dialog.findViewById(R.id.txt_payment_link);

        QRGEncoder qrGEncoder = new QRGEncoder(paymentToken, null, QRGContents.Type.TEXT, 1000);
        qrGEncoder.setColorBlack(Color.BLACK);
        qrGEncoder.setColorWhite(Color.WHITE);
        try {
            // Getting QR-Code as Bitmap
            iv_qr_code.setImageBitmap(qrGEncoder.getBitmap());


        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_party_name.setText(partyFullName);
        txt_party_outstanding_amt.setText(partyBalance1);
        txt_payment_link.setText(paymentToken);

        ic_close_qr_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    public void update(Observable o, Object arg) {

        if (arg != null && arg.getClass() == PaymentTokenResponse.class) {
            PaymentTokenResponse paymentTokenResponse = (PaymentTokenResponse) arg;
            // Any other token status only closes the progress dialog, with no message.
            if (paymentTokenResponse.getStatusCode() == 200) {
                String paymentToken = paymentTokenResponse.getToken();
                if (isPaymentMessage) {
                    makePayment(paymentToken, "sms", "r", 0, "", "");
                } else {
                    Utils.CurrentDateNew();
                    makePayment(paymentToken, "none", "r", 0, "", "");
                }
            } else {
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
            }
        } else if (arg != null && arg.getClass() == CollectionPaymentResponse.class) {
            CollectionPaymentResponse collectionPaymentResponse = (CollectionPaymentResponse) arg;
            referralDialog.cancel();
            // Any other combination closes the progress dialog and shows the server's message.
            if (collectionPaymentResponse.getStatusCode() == 1 && collectionPaymentResponse.getErrorCode() == 0) {
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
                if (isPaymentMessage) {
                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Payment link sent successfully", Toast.LENGTH_SHORT).show();
                } else {
                    generateQRForPayment(collectionPaymentResponse.getData().getPaymentLink());
                }
            } else {
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
                Toast.makeText(PartySelectionForNewOrderActivity.this, collectionPaymentResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the settings API whether high-accuracy location is on, using a 30 second interval and 5
     * second fastest interval, and shows the system dialog when it can be resolved. Cancelling
     * that dialog finishes the screen through onActivityResult.
     */
    private void enableLoc() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true); //this is the key ingredient

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    PartySelectionForNewOrderActivity.this, 199);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * Replaces partyMasterSearch with the rows for the current mode. It runs in the background
     * from the loading tasks and on the main thread from onStart. Each row also gets its cart line
     * count.
     */
    private String getDatas() {
        partyMasterSearch.clear();
        Cursor cursor = null;
        try {
            db.open();
            // Every mode except the cart and area modes is limited to 200 rows ordered by name,
            // ignoring case. When no branch matches, cursor stays null, the catch below logs the
            // error and the list stays empty.
            if (strdayType.equalsIgnoreCase("all") && dayType == 0) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("today") && dayType == 1) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                        " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("tomorrow") && dayType == 2) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                        " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("date") && dayType == 3) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                        " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC LIMIT 200");

            } else if (strdayType.equalsIgnoreCase("Cart")) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND rid IN " + cartQuery + " ORDER BY name COLLATE NOCASE ASC ");

            } else if (strdayType.equalsIgnoreCase("Area")) {
                // The area mode loads every party with no limit, so the area dialog can match any
                // party.
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");
            }

            if (cursor.moveToFirst()) {
                do {
                    PartyMaster country = new PartyMaster();

                    country.setRid(cursor.getString(0));
                    country.setArea(Utils.Rtrim(cursor.getString(1)));
                    country.setCode(cursor.getString(2));
                    country.setAddress(cursor.getString(3));
                    country.setName(cursor.getString(4));
                    country.setBalance(cursor.getString(5));
                    country.setPdc(cursor.getString(6));
                    // The chain ends by removing every space, so any run of spaces disappears. For
                    // example, "98 76  543" becomes "9876543". The earlier steps only shorten runs
                    // before that final removal. A null phone1 is listed as an empty phone.
                    country.setPhone1(cursor.getString(7) == null ? "" : cursor.getString(7).replaceAll("      ", "     ").replaceAll("     ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    country.setEmail1(cursor.getString(8));
                    country.setBank(cursor.getString(9));
                    country.setBranch(cursor.getString(10));
                    country.setStockType(cursor.getString(11));
                    country.setSColour(cursor.getString(12));
                    // Unlike phone1, a null phone2, phone3 or phone4 throws here. The catch at the
                    // end of the method stops the loop with the rows added so far.
                    country.setPhone2(cursor.getString(13).replaceAll("      ", "     ").replaceAll("     ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    country.setPhone3(cursor.getString(14).replaceAll("      ", "     ").replaceAll("     ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    country.setPhone4(cursor.getString(15).replaceAll("      ", "     ").replaceAll("     ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    country.setAcStatus(cursor.getString(16));
                    country.setMisc(cursor.getString(17));
                    country.setPartyLat(cursor.getString(18));
                    country.setPartyLng(cursor.getString(19));
                    country.setMargpayMobile(cursor.getString(20));
                    country.setMargpayEmail(cursor.getString(21));
                    // Checkboxes are preset from arPartyChecked only in the cart mode.
                    if (strdayType.equalsIgnoreCase("cart")) {
                        if (arPartyChecked.contains(cursor.getString(0))) {
                            country.setSelected(true);
                        } else {
                            country.setSelected(false);
                        }
                    } else {
                        country.setSelected(false);
                    }
                    try {
                        // count() always returns one row, so a party without cart lines gets "0".
                        Cursor c = db.getAll("Select count(_id) from tbl_Cart where compId='" + MargApp.getPreferences("COMP_ID", "") + "'" + " AND partyCode='" + cursor.getString(0) + "'");
                        c.moveToFirst();
                        if (c.getCount() > 0) {
                            country.setCartCount(String.valueOf(c.getInt(0)));
                        } else {
                            country.setCartCount("");
                        }
                        c.close();
                    } catch (Exception e) {
                        country.setCartCount("");
                    }

                    partyMasterSearch.add(country);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds "address city state country postalCode" from the first geocoder result, or returns ""
     * when offline or on any failure. Calls with primitive double arguments resolve to the private
     * overload instead.
     */
    public String getAddress(Double lat , Double lon) {
        String address = "";
        if (Utils.haveInternet(this)) {
            try {
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                addresses = geocoder.getFromLocation(lat, lon, 1);
                String Address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                addresses.get(0).getFeatureName();
                address = Address + " " + city + " " + state + " " + country + " " + postalCode;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 199:
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }

    }

    @Override
    public void onAreaSelected(String area, boolean isselected) {
        int position = 0;
        for (int k = 0; k < tempSelectedArea.size(); k++) {
            if (tempSelectedArea.get(k).getAreaName().equals(area)) {
                position = k;
                break;
            }
        }
        if (isselected) {
            tempSelectedArea.get(position).setAreaChecked(true);
        } else {
            tempSelectedArea.get(position).setAreaChecked(false);
        }
        areaSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Full-screen area picker that cannot be cancelled with back. It is closed only by its done or
     * close controls.
     */
    private void openAreaDialog() {
        getLayoutInflater();
        final Dialog AreaDialogView = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        AreaDialogView.setContentView(R.layout.dialog_order_area_filter);
        AreaDialogView.setCancelable(false);

         ll_close_area_dialog = AreaDialogView.findViewById(R.id.ll_close_area_dialog);
         edtAreaSearch = AreaDialogView.findViewById(R.id.edtAreaSearch);
         rv_area_list = AreaDialogView.findViewById(R.id.rv_area_list);
        rv_area_list.setLayoutManager(new LinearLayoutManager(this));
         llDoneAreaSelection = AreaDialogView.findViewById(R.id.llDoneAreaSelection);
        cb_all_areas = AreaDialogView.findViewById(R.id.cb_all_areas);

        edtAreaSearch.clearFocus();
        // The list starts unfiltered, with the areas checked earlier listed first.
        showData("");

        edtAreaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each change filters the rows already built in tempSelectedArea, so checks made
                // in this dialog are kept while searching.
                showDataSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks or unchecks every area in the dialog, including rows hidden by the current
        // search.
        cb_all_areas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                boolean ischeked = buttonView.isChecked();

                for (int k = 0; k < tempSelectedArea.size(); k++) {
                    if (ischeked) {
                        tempSelectedArea.get(k).setAreaChecked(true);
                    } else {
                        tempSelectedArea.get(k).setAreaChecked(false);
                    }
                }
                areaSearchAdapter.notifyDataSetChanged();
            }
        });

        // Builds tempSelectedMainList from the checked areas and writes each area's check state
        // back to areaListsDataList. That is what showData and the close button read later.
        llDoneAreaSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tempSelectedMainList.clear();
                ArrayList<PartyMaster> selectedAreas = new ArrayList<>();
                for (int i = 0; i < tempSelectedArea.size(); i++) {
                    for (int k = 0; k < areaListsDataList.size(); k++) {
                        // Dialog rows and stored areas are matched by right-trimmed name, so
                        // trailing spaces in the names do not matter.
                        if (Utils.Rtrim(tempSelectedArea.get(i).getAreaName()).equals(Utils.Rtrim(areaListsDataList.get(k).getAreaName()))) {
                            if (tempSelectedArea.get(i).isAreaChecked()) {

                                PartyMaster tempAreas = new PartyMaster();

                                tempAreas.setAreaChecked(tempSelectedArea.get(i).isAreaChecked());
                                tempAreas.setArea(Utils.Rtrim(tempSelectedArea.get(i).getArea()));
                                tempAreas.setAddress(tempSelectedArea.get(i).getAddress());
                                tempAreas.setBalance(tempSelectedArea.get(i).getBalance());
                                tempAreas.setAreaName(tempSelectedArea.get(i).getAreaName());
                                tempAreas.setCode(tempSelectedArea.get(i).getCode());
                                tempAreas.setCartCount(tempSelectedArea.get(i).getCartCount());
                                tempAreas.setPdc(tempSelectedArea.get(i).getPdc());
                                tempAreas.setPhone1(tempSelectedArea.get(i).getPhone1());
                                tempAreas.setName(tempSelectedArea.get(i).getName());
                                tempAreas.setSColour(tempSelectedArea.get(i).getSColour());
                                tempAreas.setStockType(tempSelectedArea.get(i).getStockType());
                                tempAreas.setRid(tempSelectedArea.get(i).getRid());
                                tempAreas.setAcStatus(tempSelectedArea.get(i).getAcStatus());
                                tempAreas.setBank(tempSelectedArea.get(i).getBank());
                                tempAreas.setBranch(tempSelectedArea.get(i).getBranch());
                                tempAreas.setDate(tempSelectedArea.get(i).getDate());
                                tempAreas.setEmail1(tempSelectedArea.get(i).getEmail1());
                                tempAreas.setGcode(tempSelectedArea.get(i).getGcode());
                                tempAreas.setLicence(tempSelectedArea.get(i).getLicence());
                                tempAreas.setMisc(tempSelectedArea.get(i).getMisc());
                                tempAreas.setOpening(tempSelectedArea.get(i).getOpening());
                                tempAreas.setPartyLat(tempSelectedArea.get(i).getPartyLat());
                                tempAreas.setPartyLng(tempSelectedArea.get(i).getPartyLng());
                                tempAreas.setPhone2(tempSelectedArea.get(i).getPhone2());
                                tempAreas.setPhone3(tempSelectedArea.get(i).getPhone3());
                                tempAreas.setPhone4(tempSelectedArea.get(i).getPhone4());
                                tempAreas.setWork(tempSelectedArea.get(i).getWork());
                                tempAreas.setMargpayMobile(tempSelectedArea.get(i).getMargpayMobile());
                                tempAreas.setMargpayEmail(tempSelectedArea.get(i).getMargpayEmail());

                                if (PartySelectionForNewOrderActivity.this.fusedLocationApi != null) {
                                    String pLats = Utils.checkNullValueString(tempSelectedArea.get(i).getPartyLat());
                                    String pLngs = Utils.checkNullValueString(tempSelectedArea.get(i).getPartyLng());
                                    if (!pLats.equals("") && !pLats.equals("null") && (pLats != null && !pLngs.equals(""))
                                            && !pLngs.equals("null")
                                            && pLngs != null) {
                                        PartySelectionForNewOrderActivity.this.eLatLng = new LatLng(Double.parseDouble(pLats),
                                                Double.parseDouble(pLngs));
                                        if (PartySelectionForNewOrderActivity.this.sLatLng != null && PartySelectionForNewOrderActivity.this.eLatLng != null) {
                                            tempAreas.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(PartySelectionForNewOrderActivity.this.sLatLng, PartySelectionForNewOrderActivity.this.eLatLng))));
                                        }
                                    }
                                }

                                selectedAreas.add(tempAreas);
                                areaListsDataList.get(k).setAreaChecked(true);
                            } else {
                                areaListsDataList.get(k).setAreaChecked(false);
                            }
                        }
                    }
                }

                // With no area checked, every loaded party becomes the area list, so the list
                // shows the full data rather than nothing.
                if (selectedAreas.size() == 0) {
                    Toast.makeText(PartySelectionForNewOrderActivity.this, "No Area selected", Toast.LENGTH_SHORT).show();
                    for (int i1 = 0; i1 < partyMasterSearch.size(); i1++) {
                        PartyMasterFinalSelected tempAreas = new PartyMasterFinalSelected();

                        tempAreas.setAreaChecked(partyMasterSearch.get(i1).isAreaChecked());
                        tempAreas.setArea((Utils.Rtrim(partyMasterSearch.get(i1).getArea())));
                        tempAreas.setAddress(partyMasterSearch.get(i1).getAddress());
                        tempAreas.setBalance(partyMasterSearch.get(i1).getBalance());
                        tempAreas.setAreaName(partyMasterSearch.get(i1).getAreaName());
                        tempAreas.setCode(partyMasterSearch.get(i1).getCode());
                        tempAreas.setCartCount(partyMasterSearch.get(i1).getCartCount());
                        tempAreas.setPdc(partyMasterSearch.get(i1).getPdc());
                        tempAreas.setPhone1(partyMasterSearch.get(i1).getPhone1());
                        tempAreas.setName(partyMasterSearch.get(i1).getName());
                        tempAreas.setSColour(partyMasterSearch.get(i1).getSColour());
                        tempAreas.setStockType(partyMasterSearch.get(i1).getStockType());
                        tempAreas.setRid(partyMasterSearch.get(i1).getRid());
                        tempAreas.setAcStatus(partyMasterSearch.get(i1).getAcStatus());
                        tempAreas.setBank(partyMasterSearch.get(i1).getBank());
                        tempAreas.setBranch(partyMasterSearch.get(i1).getBranch());
                        tempAreas.setDate(partyMasterSearch.get(i1).getDate());
                        tempAreas.setEmail1(partyMasterSearch.get(i1).getEmail1());
                        tempAreas.setGcode(partyMasterSearch.get(i1).getGcode());
                        tempAreas.setLicence(partyMasterSearch.get(i1).getLicence());
                        tempAreas.setMisc(partyMasterSearch.get(i1).getMisc());
                        tempAreas.setOpening(partyMasterSearch.get(i1).getOpening());
                        tempAreas.setPartyLat(partyMasterSearch.get(i1).getPartyLat());
                        tempAreas.setPartyLng(partyMasterSearch.get(i1).getPartyLng());
                        tempAreas.setPhone2(partyMasterSearch.get(i1).getPhone2());
                        tempAreas.setPhone3(partyMasterSearch.get(i1).getPhone3());
                        tempAreas.setPhone4(partyMasterSearch.get(i1).getPhone4());
                        tempAreas.setWork(partyMasterSearch.get(i1).getWork());
                        tempAreas.setMargpayEmail(partyMasterSearch.get(i1).getMargpayEmail());
                        tempAreas.setMargpayMobile(partyMasterSearch.get(i1).getMargpayMobile());

                        if (PartySelectionForNewOrderActivity.this.fusedLocationApi != null) {
                            String pLats = Utils.checkNullValueString(partyMasterSearch.get(i1).getPartyLat());
                            String pLngs = Utils.checkNullValueString(partyMasterSearch.get(i1).getPartyLng());
                            if (!pLats.equals("") && !pLats.equals("null") && (pLats != null && !pLngs.equals(""))
                                    && !pLngs.equals("null")
                                    && pLngs != null) {
                                PartySelectionForNewOrderActivity.this.eLatLng = new LatLng(Double.parseDouble(pLats),
                                        Double.parseDouble(pLngs));
                                if (PartySelectionForNewOrderActivity.this.sLatLng != null && PartySelectionForNewOrderActivity.this.eLatLng != null) {
                                    tempAreas.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(PartySelectionForNewOrderActivity.this.sLatLng, PartySelectionForNewOrderActivity.this.eLatLng))));
                                }
                            }
                        }

                        tempSelectedMainList.add(tempAreas);

                    }
                    adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, tempSelectedMainList, "");
                    lvItems.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {

                    // Output follows the order of the selected areas, not the order of
                    // partyMasterSearch. Parties match on right-trimmed area ignoring case, so
                    // "North" and "NORTH " pick the same parties. An area name that appears twice
                    // in selectedAreas adds its parties twice.
                    for (int s = 0; s < selectedAreas.size(); s++) {
                        for (int s1 = 0; s1 < partyMasterSearch.size(); s1++) {
                            if (Utils.Rtrim(partyMasterSearch.get(s1).getArea()).equalsIgnoreCase(Utils.Rtrim(selectedAreas.get(s).getArea()))) {

                                PartyMasterFinalSelected tempAreas = new PartyMasterFinalSelected();

                                tempAreas.setAreaChecked(partyMasterSearch.get(s1).isAreaChecked());
                                tempAreas.setArea(Utils.Rtrim(partyMasterSearch.get(s1).getArea()));
                                tempAreas.setAddress(partyMasterSearch.get(s1).getAddress());
                                tempAreas.setBalance(partyMasterSearch.get(s1).getBalance());
                                tempAreas.setAreaName(partyMasterSearch.get(s1).getAreaName());
                                tempAreas.setCode(partyMasterSearch.get(s1).getCode());
                                tempAreas.setCartCount(partyMasterSearch.get(s1).getCartCount());
                                tempAreas.setPdc(partyMasterSearch.get(s1).getPdc());
                                tempAreas.setPhone1(partyMasterSearch.get(s1).getPhone1());
                                tempAreas.setName(partyMasterSearch.get(s1).getName());
                                tempAreas.setSColour(partyMasterSearch.get(s1).getSColour());
                                tempAreas.setStockType(partyMasterSearch.get(s1).getStockType());
                                tempAreas.setRid(partyMasterSearch.get(s1).getRid());
                                tempAreas.setAcStatus(partyMasterSearch.get(s1).getAcStatus());
                                tempAreas.setBank(partyMasterSearch.get(s1).getBank());
                                tempAreas.setBranch(partyMasterSearch.get(s1).getBranch());
                                tempAreas.setDate(partyMasterSearch.get(s1).getDate());
                                tempAreas.setEmail1(partyMasterSearch.get(s1).getEmail1());
                                tempAreas.setGcode(partyMasterSearch.get(s1).getGcode());
                                tempAreas.setLicence(partyMasterSearch.get(s1).getLicence());
                                tempAreas.setMisc(partyMasterSearch.get(s1).getMisc());
                                tempAreas.setOpening(partyMasterSearch.get(s1).getOpening());
                                tempAreas.setPartyLat(partyMasterSearch.get(s1).getPartyLat());
                                tempAreas.setPartyLng(partyMasterSearch.get(s1).getPartyLng());
                                tempAreas.setPhone2(partyMasterSearch.get(s1).getPhone2());
                                tempAreas.setPhone3(partyMasterSearch.get(s1).getPhone3());
                                tempAreas.setPhone4(partyMasterSearch.get(s1).getPhone4());
                                tempAreas.setWork(partyMasterSearch.get(s1).getWork());
                                tempAreas.setMargpayEmail(partyMasterSearch.get(s1).getMargpayEmail());
                                tempAreas.setMargpayMobile(partyMasterSearch.get(s1).getMargpayMobile());

                                if (PartySelectionForNewOrderActivity.this.fusedLocationApi != null) {
                                    String pLats = Utils.checkNullValueString(partyMasterSearch.get(s1).getPartyLat());
                                    String pLngs = Utils.checkNullValueString(partyMasterSearch.get(s1).getPartyLng());
                                    if (!pLats.equals("") && !pLats.equals("null") && (pLats != null && !pLngs.equals(""))
                                            && !pLngs.equals("null")
                                            && pLngs != null) {
                                        PartySelectionForNewOrderActivity.this.eLatLng = new LatLng(Double.parseDouble(pLats),
                                                Double.parseDouble(pLngs));
                                        if (PartySelectionForNewOrderActivity.this.sLatLng != null && PartySelectionForNewOrderActivity.this.eLatLng != null) {
                                            tempAreas.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(PartySelectionForNewOrderActivity.this.sLatLng, PartySelectionForNewOrderActivity.this.eLatLng))));
                                        }
                                    }
                                }
                                tempSelectedMainList.add(tempAreas);
                            }
                        }
                    }

                    adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, tempSelectedMainList, "");
                    lvItems.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                AreaDialogView.dismiss();
            }
        });

        // Closing without confirming keeps the area mode only if some stored area is still
        // checked. strdayType always goes back to "all", and partyMasterSearch is reloaded in the
        // background without redrawing the list.
        ll_close_area_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean areaFlgCnt = false;
                for (int k = 0; k < areaListsDataList.size(); k++) {
                    if (areaListsDataList.get(k).isAreaChecked()) {
                        areaFlgCnt = true;
                        break;
                    } else {
                        areaFlgCnt = false;
                    }
                }
                if (!areaFlgCnt) {
                    dayType = 0;

                }
                strdayType = "all";
                new GetAreaListing().execute();
                AreaDialogView.dismiss();
            }
        });

        // The window is stretched to the full screen, because the default dialog size would leave
        // part of the layout hidden.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        AreaDialogView.getWindow().setAttributes(lp);
        AreaDialogView.show();
    }

    /**
     * Rebuilds tempSelectedArea from areaListsDataList, keeping areas whose name contains
     * matchingText ignoring case, checked areas first. A new adapter is then created over it.
     */
    private void showData(String matchingText) {
        tempSelectedArea.clear();
        List<PartyMaster> area_list_names_searched_checked = new ArrayList<>();
        List<PartyMaster> area_list_names_searched_unChecked = new ArrayList<>();

        for (int i = 0; i < areaListsDataList.size(); i++) {
            if (matchingText.length() > 0) {
                if (areaListsDataList.get(i).getAreaName().toString().toUpperCase().contains(matchingText.toUpperCase())) {
                    if (areaListsDataList.get(i).isAreaChecked()) {
                        area_list_names_searched_checked.add(areaListsDataList.get(i));
                    } else {
                        area_list_names_searched_unChecked.add(areaListsDataList.get(i));
                    }
                }
            } else if (areaListsDataList.get(i).isAreaChecked()) {
                area_list_names_searched_checked.add(areaListsDataList.get(i));
            } else {
                area_list_names_searched_unChecked.add(areaListsDataList.get(i));
            }
        }

        for (PartyMaster ssearched : area_list_names_searched_checked) {
            PartyMasterSelected search = new PartyMasterSelected();
            search.setAreaChecked(ssearched.isAreaChecked());
            search.setArea(ssearched.getArea());
            search.setAddress(ssearched.getAddress());
            search.setBalance(ssearched.getBalance());
            search.setAreaName(Utils.Rtrim(ssearched.getAreaName()));
            search.setCode(ssearched.getCode());
            search.setCartCount(ssearched.getCartCount());
            search.setPdc(ssearched.getPdc());
            search.setPhone1(ssearched.getPhone1());
            search.setName(ssearched.getName());
            search.setSColour(ssearched.getSColour());
            search.setStockType(ssearched.getStockType());
            search.setRid(ssearched.getRid());
            search.setAcStatus(ssearched.getAcStatus());
            search.setBank(ssearched.getBank());
            search.setBranch(ssearched.getBranch());
            search.setDate(ssearched.getDate());
            search.setEmail1(ssearched.getEmail1());
            search.setGcode(ssearched.getGcode());
            search.setLicence(ssearched.getLicence());
            search.setMisc(ssearched.getMisc());
            search.setOpening(ssearched.getOpening());
            search.setPartyLat(ssearched.getPartyLat());
            search.setPartyLng(ssearched.getPartyLng());
            search.setPhone2(ssearched.getPhone2());
            search.setPhone3(ssearched.getPhone3());
            search.setPhone4(ssearched.getPhone4());
            search.setWork(ssearched.getWork());
            if (fusedLocationApi != null) {
                String lat = Utils.checkNullValueString(ssearched.getPartyLat());
                String lng = Utils.checkNullValueString(ssearched.getPartyLng());
                if (!lat.equals("") && !lat.equals("null") && lat != null && !lng.equals("") && !lng.equals("null") && lng != null) {
                    eLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    if (sLatLng != null && eLatLng != null) {
                        double distval = distance(sLatLng, eLatLng);
                        search.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distval)));
                    }
                }
            }
            tempSelectedArea.add(search);
        }

        for (PartyMaster ssearched : area_list_names_searched_unChecked) {
            PartyMasterSelected search = new PartyMasterSelected();
            search.setAreaChecked(ssearched.isAreaChecked());
            search.setArea(Utils.Rtrim(ssearched.getArea()));
            search.setAddress(ssearched.getAddress());
            search.setBalance(ssearched.getBalance());
            search.setAreaName(ssearched.getAreaName());
            search.setCode(ssearched.getCode());
            search.setCartCount(ssearched.getCartCount());
            search.setPdc(ssearched.getPdc());
            search.setPhone1(ssearched.getPhone1());
            search.setName(ssearched.getName());
            search.setSColour(ssearched.getSColour());
            search.setStockType(ssearched.getStockType());
            search.setRid(ssearched.getRid());
            search.setAcStatus(ssearched.getAcStatus());
            search.setBank(ssearched.getBank());
            search.setBranch(ssearched.getBranch());
            search.setDate(ssearched.getDate());
            search.setEmail1(ssearched.getEmail1());
            search.setGcode(ssearched.getGcode());
            search.setLicence(ssearched.getLicence());
            search.setMisc(ssearched.getMisc());
            search.setOpening(ssearched.getOpening());
            search.setPartyLat(ssearched.getPartyLat());
            search.setPartyLng(ssearched.getPartyLng());
            search.setPhone2(ssearched.getPhone2());
            search.setPhone3(ssearched.getPhone3());
            search.setPhone4(ssearched.getPhone4());
            search.setWork(ssearched.getWork());
            if (fusedLocationApi != null) {
                String lat = Utils.checkNullValueString(ssearched.getPartyLat());
                String lng = Utils.checkNullValueString(ssearched.getPartyLng());
                if (!lat.equals("") && !lat.equals("null") && lat != null && !lng.equals("") && !lng.equals("null") && lng != null) {
                    eLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    if (sLatLng != null && eLatLng != null) {
                        double distval = distance(sLatLng, eLatLng);
                        search.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distval)));
                    }
                }
            }
            tempSelectedArea.add(search);
        }
        areaSearchAdapter = new AreaSearchAdapter(PartySelectionForNewOrderActivity.this, tempSelectedArea);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }

    /**
     * Reorders a copy of tempSelectedArea without changing it. Because of this, onAreaSelected
     * finds rows by area name rather than by position.
     */
    private void showDataSearch(String matchingText) {
        List<PartyMasterSelected> area_list_names_searched_checked = new ArrayList<>();
        List<PartyMasterSelected> area_list_names_searched_unChecked = new ArrayList<>();
        ArrayList<PartyMasterSelected> searchedPartyData = new ArrayList<>();

        for (int i = 0; i < tempSelectedArea.size(); i++) {
            if (matchingText.length() > 0) {
                if (tempSelectedArea.get(i).getAreaName().toString().toUpperCase().contains(matchingText.toUpperCase())) {
                    if (tempSelectedArea.get(i).isAreaChecked()) {
                        area_list_names_searched_checked.add(tempSelectedArea.get(i));
                    } else {
                        area_list_names_searched_unChecked.add(tempSelectedArea.get(i));
                    }
                }
            } else if (tempSelectedArea.get(i).isAreaChecked()) {
                area_list_names_searched_checked.add(tempSelectedArea.get(i));
            } else {
                area_list_names_searched_unChecked.add(tempSelectedArea.get(i));
            }
        }

        for (PartyMasterSelected ssearched : area_list_names_searched_checked) {
            searchedPartyData.add(ssearched);
        }

        for (PartyMasterSelected ssearched : area_list_names_searched_unChecked) {
            searchedPartyData.add(ssearched);
        }
        areaSearchAdapter = new AreaSearchAdapter(PartySelectionForNewOrderActivity.this, searchedPartyData);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }

    /**
     * Uses its own DataBase instance because it runs on a background thread. Every reload resets
     * the check flags, and since calltoSetAdapter triggers a reload, confirmed area checks do not
     * survive the next list rebuild.
     */
    private void addDataAreaFilterParty() {
        areaListsDataList.clear();
        DataBase db = new DataBase(this);
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.open();
        }

        Cursor cursor = null;
        try {
            // sgcode is compared with the literal exactly, trailing spaces included, so the stored
            // value must have the same width.
            cursor = db.getAll("select DISTINCT name,scode from tbl_Stype WHERE sgcode = 'AREA  ' AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
            if (cursor.moveToFirst()) {
                do {
                    PartyMaster area = new PartyMaster();
                    String AREA_NAME_TEMP = cursor.getString(0);
                    String AREA_CODE_TEMP = cursor.getString(1);
                    // Rows with an empty name or code are skipped. A null in either column throws,
                    // and the catch stops reading the remaining rows.
                    if (AREA_NAME_TEMP.length() > 0 && AREA_CODE_TEMP.length() > 0) {
                        area.setAreaName(AREA_NAME_TEMP);
                        area.setArea(Utils.Rtrim(AREA_CODE_TEMP));
                        area.setAreaChecked(false);
                        areaListsDataList.add(area);
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Returns true as soon as one element's area name equals area_name exactly, case and spaces
     * included. An empty list gives false.
     */
    public boolean compareAreaInList(ArrayList<PartyMaster> list, String area_name) {
        boolean isAlreadyAdded = false;
        for (PartyMaster obj : list) {
            if (obj.getAreaName().equals(area_name)) {
                isAlreadyAdded = true;
                break;
            }
        }
        return isAlreadyAdded;
    }

    /**
     * Copies every party from partyMasterSearch into partyRows with its distance. Then hands either partyRows or
     * the distance-sorted list to a new adapter. type goes to the adapter and, when it is "cart",
     * also shows the upload bar.
     */
    private void calltoSetAdapter(String type) {
        ArrayList<PartyMasterFinalSelected> search_final_area_list_yes = new ArrayList<>();
        List<PartyMasterFinalSelected> search_final_area_list_no = new ArrayList<>();

        try {
            lvItems.setVisibility(View.VISIBLE);
            layoutNoResult.setVisibility(View.GONE);

            // partyRows is rebuilt in the order of partyMasterSearch. The location upload tasks
            // rely on that order when they index it by the tapped position.
            partyRows.clear();
            try {
                for (PartyMaster value : partyMasterSearch) {
                    PartyMasterFinalSelected party = new PartyMasterFinalSelected();
                    party.setAreaChecked(value.isAreaChecked());
                    party.setArea(Utils.Rtrim(value.getArea()));
                    party.setAddress(value.getAddress());
                    party.setBalance(value.getBalance());
                    party.setAreaName(value.getAreaName());
                    party.setCode(value.getCode());
                    party.setCartCount(value.getCartCount());
                    party.setPdc(value.getPdc());
                    party.setPhone1(value.getPhone1());
                    party.setName(value.getName());
                    party.setSColour(value.getSColour());
                    party.setStockType(value.getStockType());
                    party.setRid(value.getRid());
                    party.setAcStatus(value.getAcStatus());
                    party.setBank(value.getBank());
                    party.setBranch(value.getBranch());
                    party.setDate(value.getDate());
                    party.setEmail1(value.getEmail1());
                    party.setGcode(value.getGcode());
                    party.setLicence(value.getLicence());
                    party.setMisc(value.getMisc());
                    party.setOpening(value.getOpening());
                    party.setPartyLat(value.getPartyLat());
                    party.setPartyLng(value.getPartyLng());
                    party.setPhone2(value.getPhone2());
                    party.setPhone3(value.getPhone3());
                    party.setPhone4(value.getPhone4());
                    party.setWork(value.getWork());
                    party.setMargpayEmail(value.getMargpayEmail());
                    party.setMargpayMobile(value.getMargpayMobile());

                    // Add party GPS location data for calculation of distance range between points
                    if (fusedLocationApi != null) {
                        String lat = Utils.checkNullValueString(party.getPartyLat());
                        String lng = Utils.checkNullValueString(party.getPartyLng());
                        // A latitude or longitude that is empty or the text "null" gets no
                        // distance. A non-numeric value makes parseDouble throw, and the catch
                        // around the loop stops it, so the parties after it are left out of
                        // partyRows.
                        if (!lat.equals("") && !lat.equals("null") && lat != null && !lng.equals("") && !lng.equals("null") && lng != null) {
                            eLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                            if (sLatLng != null && eLatLng != null) {
                                double distval = distance(sLatLng, eLatLng);
                                party.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distval)));
                            }
                        }
                    }
                    partyRows.add(party);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rows with a distance are gathered ahead of rows without one before sorting.
            // Collections.sort is stable, so rows that compare as 0 keep their order from partyRows.
            if (isSortByDistance) {
                // Sorting from lowest to highest for Distance location
                for (PartyMasterFinalSelected party : partyRows) {
                    if (party.getDistanceLocation() != null) {
                        search_final_area_list_yes.add(party);
                    } else {
                        search_final_area_list_no.add(party);
                    }
                }
                search_final_area_list_yes.addAll(search_final_area_list_no);
                Collections.sort(search_final_area_list_yes, new Comparator<PartyMasterFinalSelected>() {
                    public int compare(PartyMasterFinalSelected o1, PartyMasterFinalSelected o2) {
                        if (o1.getDistanceLocation() != null && o2.getDistanceLocation() != null) {
                            return Double.valueOf(o1.getDistanceLocation()).compareTo(Double.valueOf(o2.getDistanceLocation()));
                        }
                        return 0;
                    }
                });
            }
            // Check the flag isSortByDistance
            if (isSortByDistance) {
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, search_final_area_list_yes, type);
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else {
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, partyRows, type);
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            // Whether the list or the empty message shows depends on partyMasterSearch, not on the
            // rows handed to the adapter.
            if (partyMasterSearch != null && partyMasterSearch.size() != 0) {
                layoutNoResult.setVisibility(View.GONE);
                lvItems.setVisibility(View.VISIBLE);
            } else {
                layoutNoResult.setVisibility(View.VISIBLE);
                lvItems.setVisibility(View.GONE);

            }


            // The upload bar only appears for the cart type with at least one party.
            // GetDataListing passes strdayType, so "Cart" matches ignoring case.
            if (type.equalsIgnoreCase("cart") && partyMasterSearch.size() > 0) {
                layoutUploadCart.setVisibility(View.VISIBLE);
            } else {
                layoutUploadCart.setVisibility(View.GONE);
            }


            tvCheckedPartyCount.setText("" + (arPartyChecked).size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every rebuild reloads the area table in the background.
        showAreaFilter();
    }

    /**
     * @param lat1 first point
     * @param lat2 second point
     * @return distance between two points in km
     */

    public static double distance(LatLng lat1, LatLng lat2) {
        double latitude1 = lat1.latitude;
        double latitude2 = lat2.latitude;
        double longitude1 = lat1.longitude;
        double longitude2 = lat2.longitude;

        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLon = Math.toRadians(longitude2 - longitude1);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        int radius = 6371; //radius of earth in Km

        double q = c * radius;
        DecimalFormat df = new DecimalFormat("####");
        int a1 = Integer.valueOf(df.format(q / 1));
        int b1 = Integer.valueOf(df.format(q % 1000));

        return (q);
    }

    /**
     * Stores the first geocoder result in the shared address field and returns its locality and
     * country on two lines. With no result, address keeps its previous value and "" is returned.
     */
    private String getAddress(double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
                result.append(address.getLocality());
                result.append("\n");
                result.append(address.getCountryName());
            }
        } catch (IOException e) {
            // Only IOException is caught. A latitude or longitude out of range makes Geocoder
            // throw IllegalArgumentException, which reaches the caller.
            e.getMessage();
        }
        return result.toString();
    }

    /**
     * Returns true only when fine location is granted. Coarse location alone gives false.
     */
    private boolean checkAndRequestPermissions() {
        int ForthLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ForthLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Counts every cart line of the current company, across all parties, for the counter in the
     * header. Any failure gives 0.
     */
    private int getTotalProductCount() {
        int result = 0;
        DataBase db = new DataBase(this);
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.open();
        }
        try {
            String sql = "SELECT count(*) from tbl_Cart where compId='" + MargApp.getPreferences("COMP_ID", "") + "'";
            Cursor cursor = db.getAll(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.getString(0) != null) {
                            result = cursor.getInt(0);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    private void showDataClickedItems(int position, String type) {
    }

    /**
     * Reports a visit to the server. It returns the result only when the status is "Sucess",
     * ignoring case, and null otherwise. onPostExecute closes pd and shows the visit confirmation.
     */
    private class classSalesManVisitToParty extends AsyncTask<String, Void, CombineDataSet> {

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet result = new CombineDataSet();

            try {

                result = WebServices.salesManVisitToParty(CustomerID, pCode, "1", "");

                if (null != result) {

                    if (result.getStatus().equalsIgnoreCase("Sucess")) {

                        return result;
                    }

                }

            } catch (Exception e) {
            }

            db.close();

            return null;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {

                new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Visited")
                        .setContentText("You have successfully marked visit for this Party")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.cancel();
                            }
                        })
                        .show();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Some Error Occurred", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Loads the list for the current mode. The spinner replaces the list while getDatas runs in
     * the background, then the adapter is rebuilt and the header data is read on the main thread.
     */
    private class GetDataListing extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            rel_progress.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            getDatas();
            return null;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);

            // The mode name is passed as the adapter type, so in the cart mode the upload bar can
            // appear.
            calltoSetAdapter(strdayType);

            try {

                {
                    CompanyName = "";
                    UserName = "";
                    CustomerID = "";
                    MargPayCode = "";

                    db.open();
                    // Loads the company name, CustomerID, MargPayCode and salesman code, and the
                    // last matching row wins. The party dialog's payment and QR options read these
                    // fields.
                    String que = "SELECT company_name,salemanid,CustomerID,MargPayCode,scode  FROM tbl_UserMaster where CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'";
                    Cursor c = db.getAll(que);
                    if (c.moveToFirst()) {
                        do {

                            CompanyName = c.getString(0);
                            UserName = c.getString(1);
                            CustomerID = c.getString(2);
                            MargPayCode = c.getString(3);
                            salesmanCode = c.getString(4);

                        } while (c.moveToNext());
                    }

                    c.close();
                    db.close();

                }

                tvComName.setText(CompanyName);

            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                rel_progress.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Reloads partyMasterSearch in the background without touching the list on screen. The area
     * dialog's done handler later reads the reloaded rows.
     */
    private class GetAreaListing extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            getDatas();
            return null;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);


        }

    }

    /**
     * Uploads the current position (myLatitude, myLongitude) as the location of party code. Only
     * after the server confirms does it copy that position into the local table, into party and into
     * the list row at index i.
     */
    private class sendlatlong extends AsyncTask<String, Void, CombineDataSet> {
        private PartyMaster party;
        private String email, mobile;
        private int i;

        public sendlatlong(PartyMaster party, int pos, String strEmail, String strMobile) {
            this.party = party;
            this.i = pos;
            this.email = strEmail;
            this.mobile = strMobile;
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet result;
            result = new CombineDataSet();

            try {

                // The server call uses the party code in code, while the local update matches rid
                // against pCode. Both were set by the same onItemClick.
                result = WebServices.uploadlatlong(MargApp.getPreferences("COMP_ID", ""), code, String.valueOf(myLatitude), String.valueOf(myLongitude));

                if (null != result) {

                    if (result.getStatus().equalsIgnoreCase("Sucess")) {

                        try {
                            db.open();

                            ContentValues cv = new ContentValues();
                            cv.put("PartyLat", String.valueOf(myLatitude));
                            cv.put("PartyLng", String.valueOf(myLongitude));

                            // Passes tbl_PartyMaster, the new coordinates, the column rid and the
                            // quoted pCode to db.update.
                            db.update("tbl_PartyMaster", cv, "rid", "'" + pCode + "'", "", true);
                            party.setPartyLat(String.valueOf(myLatitude));
                            party.setPartyLng(String.valueOf(myLongitude));
                            // i must be a valid index into partyRows. An out-of-range index is caught
                            // below, but by then the table row has already been written.
                            partyRows.get(i).setPartyLat(String.valueOf(myLatitude));
                            partyRows.get(i).setPartyLng(String.valueOf(myLongitude));

                            if (partyRows.get(i).getPartyLat() != null || !partyRows.get(i).getPartyLat().equals("") || !partyRows.get(i).getPartyLat().equals("null") &&
                                    partyRows.get(i).getPartyLng() != null || !partyRows.get(i).getPartyLng().equals("") || !partyRows.get(i).getPartyLng().equals("null")) {
                                eLatLng = new LatLng(Double.parseDouble(partyRows.get(i).getPartyLat()), Double.parseDouble(partyRows.get(i).getPartyLng()));
                                if (sLatLng != null && eLatLng != null) {
                                    partyRows.get(i).setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(sLatLng, eLatLng))));
                                }
                            }


                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                            e.printStackTrace();

                        }

                    }

                }

            } catch (Exception e) {
            } finally {

                // The helper is closed whether the upload worked or not.
                db.close();
            }

            return result;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {

                Toast.makeText(getApplicationContext(), result.getMessage().toString(), Toast.LENGTH_SHORT).show();

                // The saved-location label shows the shared address, which holds whichever place
                // was geocoded last.
                if (address != null) {
                    tvSaveAddMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
                } else if (place.equalsIgnoreCase("locationOnMap")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + partylatitude + "," + partylongitude));
                    startActivity(intent);
                } else {
                    tvSaveAddMain.setText("Party location is not available");
                }

                // The adapter is refreshed so the changed row in partyRows shows its new
                // coordinates and distance.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Not Updated" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Same flow as sendlatlong, but it also uploads and stores the MargPay mobile and email.
     */
    private class sendlatlong1 extends AsyncTask<String, Void, CombineDataSet> {
        private PartyMaster party;
        private String email, mobile;
        private int i;

        public sendlatlong1(PartyMaster party, int pos, String strEmail, String strMobile) {
            this.party = party;
            this.i = pos;
            this.email = strEmail;
            this.mobile = strMobile;
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet result;
            result = new CombineDataSet();

            try {

                result = WebServices.uploadlatlongEmailMob(MargApp.getPreferences("COMP_ID", ""), code, String.valueOf(myLatitude), String.valueOf(myLongitude), mobile, email);

                if (null != result) {

                    if (result.getStatus().equalsIgnoreCase("Sucess")) {
                        // The contact values are updated before the local table write, so the QR
                        // dialog's cancel button shows them even if that write fails.
                        pMargPayMobile = mobile;
                        pMargPayEmail = email;

                        try {
                            db.open();

                            ContentValues cv = new ContentValues();
                            cv.put("PartyLat", String.valueOf(myLatitude));
                            cv.put("PartyLng", String.valueOf(myLongitude));
                            cv.put("margpayMobile", String.valueOf(mobile));
                            cv.put("margpayEmail", String.valueOf(email));

                            db.update("tbl_PartyMaster", cv, "rid", "'" + pCode + "'", "", true);
                            party.setPartyLat(String.valueOf(myLatitude));
                            party.setPartyLng(String.valueOf(myLongitude));
                            party.setMargpayMobile(String.valueOf(mobile));
                            party.setMargpayEmail(String.valueOf(email));
                            partyRows.get(i).setPartyLat(String.valueOf(myLatitude));
                            partyRows.get(i).setPartyLng(String.valueOf(myLongitude));
                            partyRows.get(i).setMargpayMobile(String.valueOf(mobile));
                            partyRows.get(i).setMargpayEmail(String.valueOf(email));

                            if (partyRows.get(i).getPartyLat() != null || !partyRows.get(i).getPartyLat().equals("") || !partyRows.get(i).getPartyLat().equals("null") &&
                                    partyRows.get(i).getPartyLng() != null || !partyRows.get(i).getPartyLng().equals("") || !partyRows.get(i).getPartyLng().equals("null")) {
                                eLatLng = new LatLng(Double.parseDouble(partyRows.get(i).getPartyLat()), Double.parseDouble(partyRows.get(i).getPartyLng()));
                                if (sLatLng != null && eLatLng != null) {
                                    partyRows.get(i).setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(sLatLng, eLatLng))));
                                }
                            }


                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                            e.printStackTrace();

                        }

                    }

                }

            } catch (Exception e) {
            } finally {

                db.close();
            }

            return result;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {

            // pd is null-checked here because the QR save path starts this task without opening a
            // progress dialog.
            if ((pd != null) && pd.isShowing()) {
                pd.dismiss();
            }

            try {

                Toast.makeText(getApplicationContext(), result.getMessage().toString(), Toast.LENGTH_SHORT).show();

                if (address != null) {
                    tvSaveAddMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
                } else if (place.equalsIgnoreCase("locationOnMap")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + partylatitude + "," + partylongitude));
                    startActivity(intent);
                } else {
                    tvSaveAddMain.setText("Party location is not available");
                }

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Not Updated" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Geocodes the device position in the background, then fills the current-address and
     * saved-address labels of the party dialog.
     */
    class LocationClass extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // curAddress is static and only set here, so once it holds text the device is not
                // geocoded again by this task.
                if (curAddress == null || curAddress.equalsIgnoreCase("")) {
                    curAddress = getAddress(myLatitude, myLongitude);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (address != null) {
                tvCurrenMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
            }

            // savedAdd is only tested for null, and the label shows the shared address, which
            // holds whichever place was geocoded last.
            if (savedAdd != null && address != null) {
                tvSaveAddMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
            } else if (place.equalsIgnoreCase("locationOnMap")) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + partylatitude + "," + partylongitude));
                startActivity(intent);
            } else {
                tvSaveAddMain.setText("Party location is not available");
            }
        }
    }

    /**
     * Quotes a value for SQL by wrapping it in single quotes and doubling inner ones, so "A'B"
     * becomes "'A''B'". A null becomes the quoted text 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Reads the cart of the given party, stores it as a local order and sends it to the server.
     */
    private class UploadCartItems extends AsyncTask<String, Void, CombineDataSet> {


        String numberToCall = "";
        String title = "";
        /**
         * serverResponse, title and the outer message field describe this party's result for
         * onPostExecute. They start at "Failed", and only a successful upload changes
         * serverResponse.
         */
        String serverResponse = "Failed";
        String lat = "";
        String lng = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both lists are cleared because the same activity fields serve each party in turn.
            arAddedProduct.clear();
            arProductUploadFailed.clear();
        }

        @Override
        protected CombineDataSet doInBackground(String... strings) {
            // pCode is static, so each run leaves it naming the party it uploaded.
            String pCodeTemp = strings[0];
            pCode = pCodeTemp;
            // A new DataBase is assigned to the shared db field, and onPostExecute and
            // calltoDeleteCartItems close or open this instance.
            db = new DataBase(getApplication());
            db.open();

            // Load products to upload
            try {
                arAddedProduct.clear();
                // Reads every cart line of this party. The convertBy, rate and qty values read
                // here decide each line's amount below.
                String sql = "Select _id,compId,partyCode,partyArea,PartyAreaName,productCode,productName,rate,free,qty,tax,disc," +
                        "updatedAt,stock,ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit,PendingStock from tbl_Cart" +
                        " where compId=" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")) + " AND partyCode=" + sqlLiteral(pCodeTemp);
                Cursor cursor = db.getAll(sql);
                if (cursor.moveToFirst()) {
                    do {
                        ProductList productList = new ProductList();
                        productList.setRid(String.valueOf(cursor.getInt(0)));
                        productList.setCompId(cursor.getString(1));
                        productList.setPartyCode(cursor.getString(2));
                        productList.setpArea(cursor.getString(3));
                        productList.setpAreaName(cursor.getString(4));
                        productList.setProductCode(cursor.getString(5));
                        productList.setProductname(cursor.getString(6));
                        productList.setRate(cursor.getString(7));
                        productList.setFree(cursor.getString(8));
                        productList.setQty(cursor.getString(9));
                        productList.setTaxPercentage(cursor.getString(10));
                        productList.setPro_discount(cursor.getString(11));
                        productList.setUpdatedAt(cursor.getString(12));
                        productList.setStock(cursor.getString(13));
                        productList.setConvertBy(cursor.getString(14));
                        productList.setDeal(cursor.getString(15));
                        productList.setFreeDisplay(cursor.getString(16));
                        productList.setImageURL(cursor.getString(17));
                        productList.setUnit(cursor.getString(18));
                        arAddedProduct.add(productList);

                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Upload
            try {

                String partyCode = strings[0];
                ArrayList<String> arRowID = new ArrayList<>();
                ArrayList<String> arOrderCode = new ArrayList<>();
                ArrayList<String> arPartyCode = new ArrayList<>();
                ArrayList<String> arSalePerson = new ArrayList<>();
                ArrayList<String> arCpmID = new ArrayList<>();
                ArrayList<String> arType = new ArrayList<>();
                ArrayList<String> arProductCode = new ArrayList<>();
                ArrayList<String> arQty = new ArrayList<>();
                ArrayList<String> arFree = new ArrayList<>();

                String custId = "";
                String orderNo = "";
                String cpmID = "";
                String type = "";
                String gpsId = "";

                // UserMaster Upload data
                String address = "";
                try {
                    // Reads the order number, company, customer, type and GPS row id, and the last
                    // matching row wins. The order number is used for every line of this party.
                    String query = "SELECT orderNo,CompanyID,CustomerID,Type,GpsRowId,Deleted_Status FROM tbl_UserMaster WHERE " +
                            " CompanyID =" + sqlLiteral(MargApp.getPreferences("COMP_ID", ""));
                    Cursor cursor = db.getAll(query);
                    if (cursor.moveToFirst()) {
                        do {

                            orderNo = cursor.getString(0);
                            cpmID = cursor.getString(1);
                            custId = cursor.getString(2);
                            type = cursor.getString(3);
                            gpsId = cursor.getString(4);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A GPSTracker failure leaves lat and lng as set so far and address empty, and
                    // the order rows are still written.
                    gpsTracker = new GPSTracker(PartySelectionForNewOrderActivity.this);
                    lat = "";
                    lng = "";
                    lat = String.valueOf(gpsTracker.getLatitude());
                    lng = String.valueOf(gpsTracker.getLongitude());
                    address = getAddress(Double.parseDouble(lat), Double.parseDouble(lng));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Passes tbl_OrderMain, the column mOrderNo and the quoted current order number to
                // db.deleteMultiple before the new rows are inserted under that number.
                db.deleteMultiple("tbl_OrderMain", "mOrderNo", sqlLiteral(orderNo), true);
                arProductUploadFailed.clear();

                int i = 0;
                // get index of party.
                int partyIndex = 0;
                // Finds the party among the loaded rows. When the party is not found, index 0 is
                // used, so the first loaded party supplies the name, address and phones. An empty
                // list throws, and the outer catch makes the task return null.
                for (i = 0; i < partyMasterSearch.size(); i++) {
                    if (partyCode.equalsIgnoreCase(partyMasterSearch.get(i).getRid())) {

                        partyIndex = i;
                        break;
                    }
                }

                // Same format as callNextActivity: a comma after phone1 only.
                numberToCall = partyMasterSearch.get(partyIndex).getPhone1().concat(",").concat(partyMasterSearch.get(partyIndex).getPhone2())
                        .concat(partyMasterSearch.get(partyIndex).getPhone3());

                // Prepare Order Data set.
                for (i = 0; i < arAddedProduct.size(); i++) {
                    try {
                        ContentValues cv = new ContentValues();
                        // The nine lists grow together, one entry per cart line, so each index
                        // describes the same line when uploadDataActualRest receives them. Row ids
                        // run from 1.
                        arRowID.add(String.valueOf(i + 1));
                        arOrderCode.add(orderNo);
                        arCpmID.add(cpmID);
                        arSalePerson.add(custId);
                        arPartyCode.add(partyCode);
                        arType.add(type);
                        arProductCode.add(arAddedProduct.get(i).getProductCode());
                        arQty.add(arAddedProduct.get(i).getQty());
                        arFree.add(arAddedProduct.get(i).getFree());

                        // fill data for orderMain table.
                        {
                            cv.put("rid", arAddedProduct.get(i).getRid());
                            cv.put("mOrderId", String.valueOf(i + 1));
                            cv.put("mOrderNo", orderNo);
                            cv.put("custID", partyCode);
                            cv.put("cpmID", cpmID);
                            cv.put("sID", custId);
                            cv.put("partyName", partyMasterSearch.get(partyIndex).getName());
                            cv.put("Type", type);
                            cv.put("createddate", Utils.CurrentDateNew());

                            //Product details
                            cv.put("productcode", arAddedProduct.get(i).getProductCode());
                            cv.put("productName", arAddedProduct.get(i).getProductname());
                            cv.put("qty", arAddedProduct.get(i).getQty());
                            cv.put("free", arAddedProduct.get(i).getFree());
                            cv.put("partyArea", arAddedProduct.get(i).getpArea());
                            cv.put("partyAreaName", arAddedProduct.get(i).getpAreaName());
                            cv.put("stockStatus", partyMasterSearch.get(partyIndex).getStockType());
                            cv.put("pArea", Utils.Rtrim(partyMasterSearch.get(partyIndex).getArea()));

                            cv.put("lat", lat);
                            cv.put("lng", lng);
                            cv.put("address", address);

                            cv.put("party_add", partyMasterSearch.get(partyIndex).getAddress());
                            cv.put("partyNumber", partyMasterSearch.get(partyIndex).getPhone4());
                            cv.put("numberToCall", numberToCall);

                            cv.put("gpsId", gpsId);
                            cv.put("status", "0");
                            cv.put("billNo", "--");
                            // amount = rate / convertBy * qty when a conversion factor is set, otherwise qty * rate
                            double amt;

                            // Example: rate 120, convertBy 12 and qty 5 give 120 / 12 × 5 = 50. A
                            // convertBy of "", "0" or "0.0" falls to qty × rate instead of
                            // dividing by zero.
                            if (!arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase(null)
                                    && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0.0")) {
                                Double amountDouble;
                                Double rateDouble = Double.valueOf(arAddedProduct.get(i).getRate());
                                Double convertBt = Double.valueOf(arAddedProduct.get(i).getConvertBy());
                                amountDouble = rateDouble / convertBt;
                                amt = amountDouble * Double.valueOf(arAddedProduct.get(i).getQty());
                            }
                            else {
                                // This is qty * rate: qty 3 and rate 40
                                // give 120.
                                Double qty = Double.valueOf(arAddedProduct.get(i).getQty());
                                Double rate = Double.valueOf(arAddedProduct.get(i).getRate());
                                amt = qty * rate;
                            }

                            {
                                // Without internet the row is marked offline_status "1", and the
                                // order stays in the local list to sync later.
                                if (!Utils.haveInternet(getApplication())) {
                                    // a toast has to be shown from the UI thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "No Internet Connection, Your Items are safe into Cart", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    cv.put("offline_status", "1");

                                } else {
                                    if (Utils.haveInternet(getApplication())) {
                                        cv.put("offline_status", "");
                                    }
                                }

                            }
                            cv.put("amount", amt);
                            cv.put("date", "--");
                            cv.put("vcn", "--");
                            cv.put("tax", "--");
                            cv.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                            cv.put("delCharge", "");
                            cv.put("orderRemark", "");
                            cv.put("delPriority", "Normal Priority");
                            cv.put("deliveryMode", "Deliever to Store");
                            cv.put("rate", arAddedProduct.get(i).getRate());
                            cv.put("disc", arAddedProduct.get(i).getPro_discount());
                            cv.put("ConvertBy", arAddedProduct.get(i).getConvertBy());

                            // Each line is inserted as soon as it is ready, so a failure on a
                            // later line leaves the earlier rows in place.
                            db.insert("tbl_OrderMain", cv);
                        }
                    } catch (Exception e) {
                        // the product is reported as failed and the next one is processed
                        arProductUploadFailed.add(arAddedProduct.get(i).getProductname());
                    }
                }

                // update userMaster
                try {
                    ContentValues cvUserMaster = new ContentValues();
                    // The stored order number advances by one, "7" to "8", so the next order gets
                    // a new number. A non-numeric value throws, and the number does not advance.
                    cvUserMaster.put("orderNo", Integer.toString(Integer.parseInt(orderNo) + 1));
                    db.update("tbl_UserMaster", cvUserMaster,
                            "CustomerID", sqlLiteral(custId), "sd", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Sends all lines of this party in one call, together with the device position
                    // and the fixed delivery settings also stored locally.
                    CombineDataSet combineDataSet = WebServices.uploadDataActualRest(arRowID, arOrderCode, arPartyCode, arCpmID,
                            arType, arSalePerson, arProductCode, arQty, arFree,
                            lat, lng, address, gpsId,
                            "1", "eOrder",
                            "", "1", "",
                            "Deliever to Store", "Normal Priority", null);
                    // A null reply is treated as an offline save. "User Already Deleted" and "IMEI
                    // Blank" are returned as they are for onPostExecute. "Sucess" counts the party
                    // and stores the server ids. Any other reply is treated as refused by the
                    // server.
                    if (combineDataSet == null) {
                        serverResponse = "Failed";
                        title = "Offline Saved";
                        message = "Record Saved Offline. Go to Order list and sync once you are online !";

                    } else if (combineDataSet.getMessage().equalsIgnoreCase("User Already Deleted")) {
                        // returned as it is
                    } else if (combineDataSet.getMessage().equalsIgnoreCase("IMEI Blank")) {
                        // returned as it is
                    } else if (combineDataSet != null && combineDataSet.getStatus().equalsIgnoreCase("Sucess")) {

                        try {
                            // Incremented on this background thread. onPostExecute compares it
                            // after get() has returned.
                            uploadServerCount++;
                            serverResponse = "Success";
                            title = "Order Saved";
                            message = combineDataSet.getMessage();
                            JSONObject jsonObject1 = combineDataSet.getJosnObj();
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("OrderDetails");
                            try {


                                for (int m = 0; m < jsonArray1.length(); m++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(m);
                                    ContentValues cv = new ContentValues();
                                    // Each returned order is matched to local rows by OrderID
                                    // against mOrderNo, and those rows get status "1" and the
                                    // server's order number.
                                    cv.put("SERVERID", Utils.repNull(jsonObject.getString("OrderNo")));
                                    cv.put("status", "1");
                                    db.update("tbl_OrderMain", cv, "mOrderNo", sqlLiteral(Utils.repNull(jsonObject.getString("OrderID"))), "sd", true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        serverResponse = "Failed";
                        title = "Offline Saved";
                        message = "Record Saved Offline. Go to Order list and sync once you are online.Reason : Sever denied the order!";
                    }

                    // The reply is returned even for the deleted-user, blank and refused cases, so
                    // onPostExecute can tell them apart by message and status.
                    return combineDataSet;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only when something before the upload call threw. onPostExecute then fails
            // on the null result and shows nothing.
            return null;
        }



        @Override
        protected void onPostExecute(CombineDataSet result) {

            try {

                // the progress dialog is closed only once every checked party's upload has finished
                uploadFinishedCount++;
                // The dialog closes only after the last checked party has finished.
                if (pd.isShowing() && arPartyChecked.size()==uploadFinishedCount) {
                    pd.dismiss();
                }
                db.close();
                // A null result throws here. The catch below only logs it, so that party shows no
                // dialog.
                if(result.getMessage().equalsIgnoreCase("User Already Deleted")) {
                    SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("User Deleted");
                    sweetAlertDialog.setContentText("User has been deleted.Please contact your Admin.Your order can't be submitted");
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                } else if(result.getMessage().equalsIgnoreCase("IMEI Blank")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("Failure");
                    sweetAlertDialog.setContentText("Order validity has been expired, Please contact your distributor. Your order can't be submitted.Its saved locally in Order List");
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            sweetAlertDialog.dismiss();
                            // After the blank-IMEI notice, the carts of all checked parties are
                            // deleted and the counter is refreshed.
                            calltoDeleteCartItems();
                            pd.dismiss();
                            try {
                                String cartCount = String.valueOf(getTotalProductCount());
                                tv_cart_item_count.setText(cartCount);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).show();
                } else {
                    if (result != null && result.getStatus().equalsIgnoreCase("Sucess")) {

                        // Carts are cleared only when every checked party succeeded. For example,
                        // with 3 checked and 2 accepted the counts never match, and all carts are
                        // kept.
                        if(arPartyChecked.size()==uploadServerCount)
                        {
                            Toast.makeText(PartySelectionForNewOrderActivity.this, "Uploaded", Toast.LENGTH_LONG).show();
                            calltoDeleteCartItems();
                        }

                    } else {

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText(title);
                        sweetAlertDialog.setContentText(message);
                        sweetAlertDialog.setConfirmText("OK");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                    }

                    // An error dialog and a second dialog both list the failed products. The OK of
                    // the second one clears the carts of all checked parties.
                    if (arProductUploadFailed.size() > 0) {

                        new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Failed in Order")
                                .setContentText(arProductUploadFailed.toString())
                                .show();

                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText("Failed in Order");
                        sweetAlertDialog.setContentText(arProductUploadFailed.toString());
                        sweetAlertDialog.setConfirmText("OK");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                sweetAlertDialog.dismiss();
                                calltoDeleteCartItems();
                            }
                        }).show();
                    }
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // removes the cart rows of every checked party, then reloads the cart list
        private void calltoDeleteCartItems() {
            try {
                // Party codes are copied first because arPartyChecked is cleared after the loop.
                Object[] partyCodeArrays = arPartyChecked.toArray();
                db.open();
                for (int i = 0; i < arPartyChecked.size(); i++) {
                    try {
                        // Single quotes in a code are doubled so that the quoted value stays one
                        // SQL literal.
                        db.deleteMultiple("tbl_Cart", "partyCode", "'" + partyCodeArrays[i].toString().replace("'", "''") + "'", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {

            }
            finally {
                db.close();
            }
            // Clearing the set first means getCartListData refills it only with parties that still
            // have cart lines.
            arPartyChecked.clear();
            getCartListData();

        }
    }
}
