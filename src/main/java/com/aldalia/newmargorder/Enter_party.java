/*
 * Lists the current company's retail parties from the local tbl_PartyMaster table, lets the user
 * narrow them by visit day or by name, and opens an options dialog for the tapped party. getData
 * fills partyMastreList for the chosen day filter, and the search watcher fills partyMasterSearch.
 * The direct flag records which of the two lists the rows on screen come from, so each click
 * handler indexes the matching one. From the dialog the user can start an order on Enter_product,
 * open a map, place a call, or compare the party's saved coordinates with the device's current fix
 * and upload that fix. Device position comes from fused location updates on a GoogleApiClient that
 * only enableLoc and the refresh option connect, and each fix is reverse-geocoded into curAddress.
 * Static fields carry the day filter and the selected party between the dialog, the background
 * tasks and later instances; back and onDestroy reset the filter.
 */
package com.aldalia.newmargorder;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.activity.CallChoosyActivity;
import com.aldalia.adapter.ItemSearchAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.ProductList;
import com.aldalia.marshmallowPermission.CheckPermissionForMarshmallo;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own date-set listener, Play services connection callback and fused location
 * listener, which is why `this` is handed to the date picker, to the client builder and to
 * requestLocationUpdates.
 */
@SuppressWarnings("ALL")
public class Enter_party extends AppCompatActivity implements OnClickListener, DatePickerDialog.OnDateSetListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Static, so it outlives this activity instance; getData empties it every time the party list
     * reloads.
     */
    public static ArrayList<ProductList> productListAdded = new ArrayList<>();
    /**
     * Filled by the call option with the first non-empty number among phone1 to phone4, then
     * copied for CallChoosyActivity, so it holds zero or one entry after a tap.
     */
    public static ArrayList<String> callNo = new ArrayList<>();
    /**
     * pCode holds the rid of the party last tapped and is the key that both background tasks use;
     * curAddress is the geocoded address of the latest fix and stays null until a first fix
     * arrives.
     */
    public static String cName, pCode, curAddress;
    /**
     * strdays is spliced into the SQL as a column name, so it must name a column of
     * tbl_PartyMaster; strdayType and dayType are always changed together.
     */
    private static String strdays = "", strdayType = "all";
    /**
     * Pairs with strdayType: 0 with all, 1 with today, 2 with tomorrow, 3 with date. The queries
     * test both values, so a pair outside these four selects no branch.
     */
    private static int dayType = 0;
    public static String proAmount = "";
    /**
     * Saved coordinates of the selected party, as strings read from PartyLat and PartyLng; the map
     * option takes the default "0.0" pair to mean no saved location and shows the device position
     * instead.
     */
    public static String latitude = "0.0", longitude = "0.0";
    public static String code = "";
    /**
     * Geocoded form of latitude and longitude, filled by LocationClass and shown in the dialog's
     * saved-address line.
     */
    public static String savedAdd = "";
    /**
     * Request code passed with each runtime request for fine location in this activity.
     */
    private static final int REQUEST_CODE_LOCATION = 2;

    /**
     * Request code for the location-settings resolution started in enableLoc; onActivityResult
     * matches it so that declining the prompt finishes the activity.
     */
    static final int REQUEST_LOCATION = 199;

    /**
     * The refresh option replaces this with a freshly built client, so code must read the field
     * each time instead of keeping its own reference.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Update cadence for device position: every 10 s, at most every 5 s, balanced power. enableLoc
     * builds its own high-accuracy request only for the settings check and leaves this one alone.
     */
    private LocationRequest locationRequest;

    private Button btnAll, btnToday, btnTommarrow, btnDate;
    private ListView lvItems;
    private ItemSearchAdapter adapter;
    private DataBase db;
    private ImageView imgSearch;
    private EditText edtPartySearch;

    private String version = "";
    /**
     * direct is true when the last name search found at least one row, meaning list positions
     * index partyMasterSearch instead of partyMastreList. flag drives the search-bar toggle and
     * starts false.
     */
    private boolean direct = false, flag;
    private String CompanyName = "", UserName = "";
    private RelativeLayout rlSearchIcon, rlSearch;
    TextView tvComName, tvVersion;
    /**
     * Rows loaded by getData for the current day filter, at most 200 of them.
     */
    ArrayList<PartyMaster> partyMastreList = new ArrayList<PartyMaster>();
    /**
     * Rows from the latest name search; the search queries put no row limit on them.
     */
    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<PartyMaster>();
    String strCallNo = "0123456789";
    /**
     * Trimmed address of the tapped party, set when its options dialog opens.
     */
    String strAddrss = "";

    /**
     * tvSaveaddress and tvCurrentAddress are rebound to the views of each newly opened dialog, so
     * LocationClass always writes into the latest one.
     */
    TextView tvSaveaddress, tvCurrentAddress, textView1;
    ProgressBar progressBar;
    /**
     * Blocking progress shown while sendlatlong runs; it has to exist before that task starts,
     * because its onPostExecute reads it.
     */
    ProgressDialog pd;
    LocationManager manager = null;
    /**
     * Device position from the latest fix; both stay 0.0 until onLocationChanged runs, and the
     * update option refuses to upload while either of them is 0.0.
     */
    private Double myLatitude = 0.0, myLongitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is tagged with the salesman id from preferences; any failure here is
        // ignored so the screen still opens.
        try {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
        } catch (Exception ignored) {
        }

        setContentView(R.layout.enter_party_mob);

        // Views and the database helper must be bound before tvVersion and the listeners below
        // touch them.
        initializedAll();

        version = Ordermenu.version;
        tvVersion.setText(version);
        // The client is only built here, not connected; enableLoc or the refresh option connects
        // it later, and onConnected then starts the updates.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        // The refresh option rebuilds this request with the same 10 s, 5 s and balanced values;
        // keep the two in step.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // On API 23 and up fine location is asked for at start when not yet granted; the
        // LocationManager is fetched only when the permission is already there.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                } else {
                    manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                }
            } else {
                manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
        } catch (Exception ignored) {
        }

        // Touching the list hides the keyboard; returning false lets the list still scroll and
        // handle the click.
        lvItems.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) Enter_party.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtPartySearch.getWindowToken(), 0);
                return false;
            }
        });

        // Each tap resolves the party from partyMasterSearch when direct is true and from
        // partyMastreList otherwise, which matches whatever adapter the list currently shows.
        lvItems.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // This condition is never true, so the options dialog is always shown
                if (!Utils.haveInternet(Enter_party.this) && Utils.haveInternet(Enter_party.this)) {
                    // Opens the order screen straight away with the same extras that the dialog's
                    // order option sends.
                    if (direct) {
                        try {
                            String numberToCall = partyMasterSearch.get(position).getPhone1().concat(",")
                                    .concat(partyMasterSearch.get(position).getPhone2()).concat(partyMasterSearch.get(position).getPhone3());
                            Intent i = new Intent(Enter_party.this, Enter_product.class);
                            i.putExtra("cName", partyMasterSearch.get(position).getName().toString());
                            i.putExtra("pCode", partyMasterSearch.get(position).getRid().toString());
                            i.putExtra("pArea", partyMasterSearch.get(position).getArea().toString());
                            i.putExtra("code", partyMasterSearch.get(position).getCode().toString());
                            i.putExtra("balance", partyMasterSearch.get(position).getBalance());
                            i.putExtra("stockType", partyMasterSearch.get(position).getStockType());
                            i.putExtra("party_add", partyMasterSearch.get(position).getAddress());
                            i.putExtra("party_number", partyMasterSearch.get(position).getPhone4());
                            i.putExtra("number_to_call", numberToCall);
                            i.putExtra("itemCmp", "");
                            i.putExtra("scode", "");
                            i.putExtra("mOrderNo", "");
                            SplashScreen.savePreferences("ACStatus", partyMasterSearch.get(position).getAcStatus());
                            startActivity(i);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } catch (Exception ignored) {
                        }
                    } else {
                        try {
                            String numberToCall = partyMastreList.get(position).getPhone1().concat(",")
                                    .concat(partyMastreList.get(position).getPhone2()).concat(partyMastreList.get(position).getPhone3());
                            Intent i = new Intent(Enter_party.this, Enter_product.class);
                            i.putExtra("cName", partyMastreList.get(position).getName().toString());
                            i.putExtra("pCode", partyMastreList.get(position).getRid().toString());
                            i.putExtra("pArea", partyMastreList.get(position).getArea().toString());
                            i.putExtra("code", partyMastreList.get(position).getCode().toString());
                            i.putExtra("balance", partyMastreList.get(position).getBalance());
                            i.putExtra("stockType", partyMastreList.get(position).getStockType());
                            i.putExtra("party_add", partyMastreList.get(position).getAddress());
                            i.putExtra("party_number", partyMastreList.get(position).getPhone4());
                            i.putExtra("number_to_call", numberToCall);
                            i.putExtra("itemCmp", "");
                            i.putExtra("scode", "");
                            i.putExtra("mOrderNo", "");
                            SplashScreen.savePreferences("ACStatus", partyMastreList.get(position).getAcStatus());
                            startActivity(i);
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    // Options dialog for the tapped party. The two location lines show the values
                    // held right now and are refreshed by LocationClass once the extra options are
                    // opened.
                    final Dialog dialog = new Dialog(Enter_party.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.order_option);
                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                    final RelativeLayout rlCmpLocation = (RelativeLayout) dialog.findViewById(R.id.rlCmpLocation);
                    final RelativeLayout rlcallTOCompany = (RelativeLayout) dialog.findViewById(R.id.rlcallTOCompany);
                    final RelativeLayout rlmore = (RelativeLayout) dialog.findViewById(R.id.rlmore);
                    tvSaveaddress = (TextView) dialog.findViewById(R.id.tvSaveaddress);
                    tvCurrentAddress = (TextView) dialog.findViewById(R.id.tvCurrentAddress);
                    final RelativeLayout rloptions = (RelativeLayout) dialog.findViewById(R.id.rloptions);
                    RelativeLayout refreshLoc = (RelativeLayout) dialog.findViewById(R.id.refreshLoc);
                    RelativeLayout updateLoc = (RelativeLayout) dialog.findViewById(R.id.updateLocc);

                    // Until LocationClass reloads them for this party, the saved coordinates and
                    // savedAdd are whatever the last load left, possibly from another party.
                    tvSaveaddress.setText("(" + latitude + ", " + longitude + ") \n " + savedAdd);
                    tvCurrentAddress.setText("(" + myLatitude + ", " + myLongitude + ") \n " + curAddress);

                    // Opens the saved position in the Google Maps app through a geo URI; for
                    // latitude 12.5 and longitude 77.25 the URI is geo:12.5,77.25.
                    tvSaveaddress.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        }
                    });
                    tvCurrentAddress.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri gmmIntentUri = Uri.parse("geo:" + myLatitude + "," + myLongitude);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        }
                    });

                    // Static cName, code and pCode now identify this party; LocationClass and
                    // sendlatlong read pCode from here, so opening a dialog changes what those
                    // tasks act on.
                    try {
                        if (direct) {
                            tvTitle.setText(partyMasterSearch.get(position).getName().toString());
                            strAddrss = partyMasterSearch.get(position).getAddress().trim();
                            cName = partyMasterSearch.get(position).getName().toString();
                            code = partyMasterSearch.get(position).getCode().toString();
                            pCode = partyMasterSearch.get(position).getRid().toString();
                        } else {
                            tvTitle.setText(partyMastreList.get(position).getName().toString());
                            strAddrss = partyMastreList.get(position).getAddress().trim();
                            cName = partyMastreList.get(position).getName().toString();
                            code = partyMastreList.get(position).getCode().toString();
                            pCode = partyMastreList.get(position).getRid().toString();
                        }
                    } catch (Exception ignored) {
                    }

                    RelativeLayout rlMakeOrder = (RelativeLayout) dialog.findViewById(R.id.rlMakeOrder);
                    // Starts the order screen with the party's name, rid, area, code, balance,
                    // stock type, address and phones, stores ACStatus in preferences for the next
                    // screen, and closes the dialog even when building the intent throws.
                    rlMakeOrder.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (direct) {
                                    // number_to_call is phone1, then a comma, then phone2 and
                                    // phone3 appended as they are; the phones were already
                                    // stripped of spaces when the list was loaded.
                                    String numberToCall = partyMasterSearch.get(position).getPhone1().concat(",")
                                            .concat(partyMasterSearch.get(position).getPhone2()).concat(partyMasterSearch.get(position).getPhone3());
                                    Intent i = new Intent(Enter_party.this, Enter_product.class);
                                    i.putExtra("cName", partyMasterSearch.get(position).getName().toString());
                                    i.putExtra("pCode", partyMasterSearch.get(position).getRid().toString());
                                    i.putExtra("pArea", partyMasterSearch.get(position).getArea().toString());
                                    i.putExtra("code", partyMasterSearch.get(position).getCode().toString());
                                    i.putExtra("balance", partyMasterSearch.get(position).getBalance());
                                    i.putExtra("stockType", partyMasterSearch.get(position).getStockType());
                                    i.putExtra("itemCmp", "");
                                    i.putExtra("scode", "");
                                    i.putExtra("mOrderNo", "");
                                    i.putExtra("party_add", partyMasterSearch.get(position).getAddress());
                                    i.putExtra("party_number", partyMasterSearch.get(position).getPhone4());
                                    i.putExtra("number_to_call", numberToCall);
                                    SplashScreen.savePreferences("ACStatus", partyMasterSearch.get(position).getAcStatus());
                                    startActivity(i);
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                } else {
                                    String numberToCall = partyMastreList.get(position).getPhone1().concat(",")
                                            .concat(partyMastreList.get(position).getPhone2()).concat(partyMastreList.get(position).getPhone3());
                                    Intent i = new Intent(Enter_party.this, Enter_product.class);
                                    i.putExtra("cName", partyMastreList.get(position).getName().toString());
                                    i.putExtra("pCode", partyMastreList.get(position).getRid().toString());
                                    i.putExtra("pArea", partyMastreList.get(position).getArea().toString());
                                    i.putExtra("code", partyMastreList.get(position).getCode().toString());
                                    i.putExtra("balance", partyMastreList.get(position).getBalance());
                                    i.putExtra("stockType", partyMastreList.get(position).getStockType());
                                    i.putExtra("itemCmp", "");
                                    i.putExtra("scode", "");
                                    i.putExtra("mOrderNo", "");
                                    i.putExtra("party_add", partyMastreList.get(position).getAddress());
                                    i.putExtra("party_number", partyMastreList.get(position).getPhone4());
                                    i.putExtra("number_to_call", numberToCall);
                                    SplashScreen.savePreferences("ACStatus", partyMastreList.get(position).getAcStatus());
                                    startActivity(i);
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });

                    rlCmpLocation.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The saved pair is compared as exact strings with the "0.0" default;
                            // only in that case is the device's own position shown instead of the
                            // party's.
                            if (latitude.equalsIgnoreCase("0.0") && longitude.equalsIgnoreCase("0.0")) {
                                Uri gmmIntentUri = Uri.parse("geo:" + myLatitude + "," + myLongitude);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                mapIntent.setPackage("com.google.android.apps.maps");
                                startActivity(mapIntent);
                            } else {
                                Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                mapIntent.setPackage("com.google.android.apps.maps");
                                startActivity(mapIntent);
                            }
                        }
                    });

                    rlcallTOCompany.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Without call permission the tap only asks for it; the user has
                                // to tap again once it has been granted.
                                CheckPermissionForMarshmallo per = new CheckPermissionForMarshmallo();
                                boolean res = per.checkPermission(Enter_party.this);
                                if (!res) {
                                    per.requestPermission(Enter_party.this);
                                } else {
                                    // Numbers are tried in order phone1, phone2, phone3, phone4,
                                    // and only the first non-empty one is taken.
                                    callNo.clear();
                                    if (direct) {
                                        if (!partyMasterSearch.get(position).getPhone1().equalsIgnoreCase("")) {
                                            callNo.add(partyMasterSearch.get(position).getPhone1());
                                        } else if (!partyMasterSearch.get(position).getPhone2().equalsIgnoreCase("")) {
                                            callNo.add(partyMasterSearch.get(position).getPhone2());
                                        } else if (!partyMasterSearch.get(position).getPhone3().equalsIgnoreCase("")) {
                                            callNo.add(partyMasterSearch.get(position).getPhone3());
                                        } else if (!partyMasterSearch.get(position).getPhone4().equalsIgnoreCase("")) {
                                            callNo.add(partyMasterSearch.get(position).getPhone4());
                                        }
                                    } else {
                                        if (!partyMastreList.get(position).getPhone1().equalsIgnoreCase("")) {
                                            callNo.add(partyMastreList.get(position).getPhone1());
                                        } else if (!partyMastreList.get(position).getPhone2().equalsIgnoreCase("")) {
                                            callNo.add(partyMastreList.get(position).getPhone2());
                                        } else if (!partyMastreList.get(position).getPhone3().equalsIgnoreCase("")) {
                                            callNo.add(partyMastreList.get(position).getPhone3());
                                        } else if (!partyMastreList.get(position).getPhone4().equalsIgnoreCase("")) {
                                            callNo.add(partyMastreList.get(position).getPhone4());
                                        }
                                    }
                                    if (callNo.size() > 0) {
                                        // The built CallChoosyActivity lists PartySelectionForNewOrderActivity.callNo.
                                        PartySelectionForNewOrderActivity.callNo = new ArrayList<>(callNo);
                                        Intent ent = new Intent(Enter_party.this, CallChoosyActivity.class);
                                        startActivity(ent);
                                    } else {
                                        Intent callIntent = new Intent(android.content.Intent.ACTION_CALL);
                                        callIntent.setData(Uri.parse("tel:" + callNo.get(0)));
                                        startActivity(callIntent);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    // progressBar now points at this dialog's bar, which LocationClass shows
                    // before its work and hides afterwards.
                    progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
                    rlmore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hiding the extra options disconnects the client, which also stops
                            // location updates; showing them reloads the saved position and both
                            // addresses in the background.
                            if (rloptions.getVisibility() == View.VISIBLE) {
                                googleApiClient.disconnect();
                                rloptions.setVisibility(View.GONE);
                            } else {
                                rloptions.setVisibility(View.VISIBLE);
                                new LocationClass().execute();
                            }
                        }
                    });

                    refreshLoc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads both providers and the system location mode before deciding
                            // between the settings prompt and a fresh connection.
                            LocationManager lm = null;
                            boolean gps_enabled = false, network_enabled = false;
                            int locationMode = 0;

                            if (lm == null)
                                lm = (LocationManager) Enter_party.this.getSystemService(Context.LOCATION_SERVICE);
                            try {
                                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            } catch (Exception ex) {
                            }
                            try {
                                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            } catch (Exception ex) {
                            }
                            // If the mode cannot be read, locationMode stays 0, the off mode, so
                            // the check below ends in enableLoc.
                            try {
                                locationMode = android.provider.Settings.Secure.getInt(Enter_party.this.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE);
                            } catch (Settings.SettingNotFoundException e) {
                                e.printStackTrace();
                            }

                            // On API 19 and up any mode other than high accuracy leads to the
                            // settings prompt; on older versions only having both providers off
                            // does.
                            if (android.os.Build.VERSION.SDK_INT >= 19
                                    && locationMode != android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                                enableLoc();
                            } else if (!gps_enabled && !network_enabled) {
                                enableLoc();
                            } else {
                                // The previous client is disconnected, which ends its updates,
                                // and a new client is built and connected; onConnected then
                                // requests the location updates.
                                googleApiClient.disconnect();
                                googleApiClient = new GoogleApiClient.Builder(Enter_party.this)
                                        .addApi(LocationServices.API)
                                        .addConnectionCallbacks(Enter_party.this)
                                        .addOnConnectionFailedListener(Enter_party.this).build();
                                locationRequest = new LocationRequest();
                                locationRequest.setInterval(10000);
                                locationRequest.setFastestInterval(5000);
                                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                                googleApiClient.connect();
                                // Shows the values held at this moment; the new fix arrives later
                                // through onLocationChanged and reaches this line on the next
                                // refresh or LocationClass run.
                                tvCurrentAddress.setText("(" + myLatitude + ", " + myLongitude + ") \n " + curAddress);
                            }
                        }
                    });

                    updateLoc.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uploads the device position as this party's location; it needs a
                            // connection and a fix whose two coordinates are both non-zero.
                            if (Utils.isOnlineINET(Enter_party.this)) {
                                if (myLatitude != 0.0 && myLongitude != 0.0) {
                                    // The progress cannot be cancelled, so the screen stays
                                    // blocked until sendlatlong finishes; the options dialog is
                                    // closed straight away.
                                    pd = ProgressDialog.show(Enter_party.this, "", "Updating...", true, false);
                                    pd.setCancelable(false);
                                    pd.setCanceledOnTouchOutside(false);
                                    new sendlatlong().execute();
                                    dialog.cancel();
                                } else {
                                    Toast.makeText(Enter_party.this, "Not updating, try after some time !", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Enter_party.this, "Internet is not available, try again !", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Each day button highlights itself, sets the dayType and strdayType pair, and reloads
        // through getData, which also clears the search box.
        btnAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnAll.setBackgroundResource(R.drawable.rounded_button_days);
                btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
                btnTommarrow.setBackgroundResource(R.drawable.rounded_button_rough);
                btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
                btnAll.setTextColor(getResources().getColor(R.color.white));
                btnToday.setTextColor(getResources().getColor(R.color.white));
                btnTommarrow.setTextColor(getResources().getColor(R.color.white));
                btnDate.setTextColor(getResources().getColor(R.color.white));
                dayType = 0;
                strdayType = "all";
                getData();
            }
        });

        btnToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // strdays becomes the column that Utils names for today's date; getData and the
                // search both filter on it.
                strdays = Utils.getTodayDay(Utils.CurrentDate());
                btnToday.setBackgroundResource(R.drawable.rounded_button_days);
                btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
                btnTommarrow.setBackgroundResource(R.drawable.rounded_button_rough);
                btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
                btnAll.setTextColor(getResources().getColor(R.color.white));
                btnToday.setTextColor(getResources().getColor(R.color.white));
                btnTommarrow.setTextColor(getResources().getColor(R.color.white));
                btnDate.setTextColor(getResources().getColor(R.color.white));
                dayType = 1;
                strdayType = "today";
                getData();
            }
        });

        btnTommarrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                strdays = Utils.getTomarrow();
                btnTommarrow.setBackgroundResource(R.drawable.rounded_button_days);
                btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
                btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
                btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
                btnAll.setTextColor(getResources().getColor(R.color.white));
                btnToday.setTextColor(getResources().getColor(R.color.white));
                btnTommarrow.setTextColor(getResources().getColor(R.color.white));
                btnDate.setTextColor(getResources().getColor(R.color.white));
                dayType = 2;
                strdayType = "tomorrow";
                getData();
            }
        });

        // This button only opens the picker; the day filter changes in onDateSet, and only once
        // the chosen date is accepted.
        btnDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btnDate.setBackgroundResource(R.drawable.rounded_button_days);
                btnTommarrow.setBackgroundResource(R.drawable.rounded_button_rough);
                btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
                btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
                btnAll.setTextColor(getResources().getColor(R.color.white));
                btnToday.setTextColor(getResources().getColor(R.color.white));
                btnTommarrow.setTextColor(getResources().getColor(R.color.white));
                btnDate.setTextColor(getResources().getColor(R.color.white));
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(Enter_party.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dpd.show(getSupportFragmentManager(), "Datepickerdialog");
            }
        });

        rlSearchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search bar: when flag is true the bar is shown and the icon becomes
                // a cross, otherwise the bar is hidden. Since flag starts false, the first tap
                // hides it.
                if (flag) {
                    rlSearch.setVisibility(View.VISIBLE);
                    imgSearch.setBackgroundResource(R.drawable.crosss);
                    flag = false;
                } else {
                    rlSearch.setVisibility(View.GONE);
                    imgSearch.setBackgroundResource(R.drawable.search);
                    flag = true;
                }
            }
        });

        edtPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit. An empty box restores the full list; text with two spaces in
                // a row only shows a toast; any other text queries tbl_PartyMaster by name.
                try {
                    int textlength = edtPartySearch.getText().length();

                    if (textlength > 0) {
                        edtPartySearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.closeicon, 0);
                    }
                    // Clearing direct makes clicks index partyMastreList again, matching the
                    // restored adapter.
                    if (textlength == 0) {
                        addPreviousAdapter();
                        edtPartySearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.searchicon, 0, 0, 0);
                        direct = false;
                        return;
                    }
                    // Results from the previous keystroke are dropped before the new query runs.
                    partyMasterSearch.clear();
                    if (!edtPartySearch.getText().toString().contains("  ")) {
                        if (edtPartySearch.getText().length() > 0) {
                            try {
                                direct = false;
                                // Quotes are doubled so the search text stays inside the SQL literal
                                String text = edtPartySearch.getText().toString().trim().replace("'", "''") + "%";
                                // A name matches when it starts with the text or has a later word
                                // starting with it: typing sha finds both "Shah Traders" and "Om
                                // Sharma Stores", since SQLite LIKE ignores ASCII case.
                                db.open();
                                Cursor cursor;
                                // The day filter chosen with the buttons also applies here; under
                                // the all filter only name, gcode and company are checked.
                                if (strdayType.equalsIgnoreCase("today") && dayType == 1) {
                                    cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1," +
                                            "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster " +
                                            "where gcode LIKE 'C6%' AND (name LIKE '" + text + "' OR name LIKE '% " + text + "') AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                                            " AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");
                                } else if (strdayType.equalsIgnoreCase("tomorrow") && dayType == 2) {
                                    cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1," +
                                            "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster " +
                                            "where gcode LIKE 'C6%' AND (name LIKE '" + text + "' OR name LIKE '% " + text + "') AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                                            "AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");
                                } else if (strdayType.equalsIgnoreCase("date") && dayType == 3) {
                                    cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1," +
                                            "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster " +
                                            "where gcode LIKE 'C6%' AND (name LIKE '" + text + "' OR name LIKE '% " + text + "') AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                                            "AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");
                                } else {
                                    cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1," +
                                            "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster " +
                                            "where gcode LIKE 'C6%' AND (name LIKE '" + text + "' OR name LIKE '% " + text + "')" +
                                            " AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");
                                }

                                // Columns come back in the same order as in getData: rid, area,
                                // code, address, name, balance, pdc, phone1, email1, bank, branch,
                                // StockType, SColour, phone2 to phone4, AcStatus.
                                if (cursor.moveToFirst()) {
                                    do {
                                        PartyMaster sList = new PartyMaster();
                                        sList.setRid(cursor.getString(0));
                                        sList.setArea(cursor.getString(1));
                                        sList.setCode(cursor.getString(2));
                                        sList.setAddress(cursor.getString(3));
                                        sList.setName(cursor.getString(4));
                                        sList.setBalance(cursor.getString(5));
                                        sList.setPdc(cursor.getString(6));
                                        // The chain of replaceAll calls ends with one that deletes
                                        // every single space, so the net effect is that all spaces
                                        // are removed. For example, "98 76  543" becomes
                                        // "9876543". A null phone1 is stored as an empty phone; a
                                        // null phone2-4 column throws here, the outer catch then
                                        // ends the loop, and the list keeps only the rows read so far.
                                        sList.setPhone1(cursor.getString(7) == null ? "" : cursor.getString(7).replaceAll("      ", "     ").replaceAll("     ", "    ")
                                                .replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                                        sList.setEmail1(cursor.getString(8));
                                        sList.setBank(cursor.getString(9));
                                        sList.setBranch(cursor.getString(10));
                                        sList.setStockType(cursor.getString(11));
                                        sList.setSColour(cursor.getString(12));
                                        sList.setPhone2(cursor.getString(13).replaceAll("      ", "     ").replaceAll("     ", "    ")
                                                .replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                                        sList.setPhone3(cursor.getString(14).replaceAll("      ", "     ").replaceAll("     ", "    ")
                                                .replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                                        sList.setPhone4(cursor.getString(15).replaceAll("      ", "     ").replaceAll("     ", "    ")
                                                .replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                                        sList.setAcStatus(cursor.getString(16));
                                        partyMasterSearch.add(sList);
                                        // Set once per row read, so direct ends true only when at
                                        // least one row came back.
                                        direct = true;
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                                db.close();
                            } catch (Exception ignored) {
                            }
                        }
                        // The list now shows the search rows, and is empty when none matched.
                        adapter = new ItemSearchAdapter(Enter_party.this, R.layout.layout_inflator_item_search, partyMasterSearch);
                        lvItems.setAdapter(adapter);
                    } else {
                        Toast.makeText(Enter_party.this, "Your are entered blank space", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Offers the system location settings screen; choosing Cancel finishes the activity.
     */
    private void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Location Disabled");
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setMessage("Please turn on location to high accuracy!");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // If user press cancel
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        direct = false;
        // Updates restart only while the client is still connected; after onStop has disconnected
        // it, they wait for the refresh option or enableLoc to connect again.
        boolean connected = googleApiClient.isConnected();
        try {
            if (connected) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                    } else {
                        requestLocationUpdates();
                    }
                } else {
                    requestLocationUpdates();
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void initializedAll() {
        tvComName = (TextView) this.findViewById(R.id.tvComName);
        tvVersion = (TextView) this.findViewById(R.id.tvVersion);
        db = new DataBase(getApplicationContext());
        lvItems = (ListView) this.findViewById(R.id.lvItems);
        imgSearch = (ImageView) this.findViewById(R.id.imgSearch);
        rlSearchIcon = (RelativeLayout) this.findViewById(R.id.rlSearchIcon);
        rlSearch = (RelativeLayout) this.findViewById(R.id.rlSearch);
        btnAll = (Button) this.findViewById(R.id.btnAll);
        btnToday = (Button) this.findViewById(R.id.btnToday);
        btnTommarrow = (Button) this.findViewById(R.id.btnTommarrow);
        btnDate = (Button) this.findViewById(R.id.btnDate);
        edtPartySearch = (EditText) this.findViewById(R.id.edtPartySearch);
        textView1 = (TextView) this.findViewById(R.id.textView1);
        // Every touch on the search box, including one just to move the cursor, empties it and
        // brings back the full list.
        edtPartySearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtPartySearch.setText("");
                addPreviousAdapter();
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The party list reloads from the database each time the activity becomes visible, for
        // example after coming back from the order screen.
        getData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting ends location updates while the activity is hidden.
        googleApiClient.disconnect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed on pause; on API 23 and up with the permission missing, the
        // permission is asked for instead.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                } else {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                }
            } else {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Rebinds the list to partyMastreList without running a new query.
     */
    private void addPreviousAdapter() {
        try {
            lvItems.setVisibility(View.VISIBLE);
            adapter = new ItemSearchAdapter(Enter_party.this, R.layout.layout_inflator_item_search, partyMastreList);
            adapter.notifyDataSetChanged();
            lvItems.invalidateViews();
            lvItems.setAdapter(adapter);
        } catch (Exception ignored) {
        }
    }

    private void getData() {
        // Reloads partyMastreList for the current day filter, then the company name for the
        // header.
        partyMastreList.clear();
        productListAdded.clear();
        // Emptying the box fires the search watcher, which clears direct and binds the list before
        // the new rows are read.
        edtPartySearch.setText("");
        try {
            db.open();
            Cursor cursor = null;
            // Every branch keeps parties whose gcode starts with C6 and whose CompID matches the
            // saved company, ordered by name ignoring case, at most 200 rows; the day branches
            // also need the strdays column to be '1' or '3'.
            if (strdayType.equalsIgnoreCase("all") && dayType == 0) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1," +
                        "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster " +
                        "WHERE gcode LIKE 'C6%' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "' " +
                        "ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("today") && dayType == 1) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1," +
                        "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster " +
                        "WHERE gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3') AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'" +
                        " ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("tomorrow") && dayType == 2) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1," +
                        "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster " +
                        "WHERE gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3') AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'" +
                        " ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("date") && dayType == 3) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1," +
                        "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster " +
                        "WHERE gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3') AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'" +
                        " ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            }
            // If the flag pair matched no branch, the cursor is still null, this line throws, and
            // the catch leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    PartyMaster pList = new PartyMaster();
                    pList.setRid(cursor.getString(0));
                    pList.setArea(cursor.getString(1));
                    pList.setCode(cursor.getString(2));
                    pList.setAddress(cursor.getString(3));
                    pList.setName(cursor.getString(4));
                    pList.setBalance(cursor.getString(5));
                    pList.setPdc(cursor.getString(6));
                    // All spaces are removed from each phone; only phone1 is checked for null, so
                    // a null in phone2 to phone4 throws and the list keeps just the rows read
                    // before it.
                    pList.setPhone1(cursor.getString(7) == null ? "" : cursor.getString(7).replaceAll("      ", "     ").replaceAll("     ", "    ")
                            .replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    pList.setEmail1(cursor.getString(8));
                    pList.setBank(cursor.getString(9));
                    pList.setBranch(cursor.getString(10));
                    pList.setStockType(cursor.getString(11));
                    pList.setSColour(cursor.getString(12));
                    pList.setPhone2(cursor.getString(13).replaceAll("      ", "     ").replaceAll("     ", "    ")
                            .replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    pList.setPhone3(cursor.getString(14).replaceAll("      ", "     ").replaceAll("     ", "    ")
                            .replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    pList.setPhone4(cursor.getString(15).replaceAll("      ", "     ").replaceAll("     ", "    ")
                            .replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    pList.setAcStatus(cursor.getString(16));
                    partyMastreList.add(pList);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new ItemSearchAdapter(Enter_party.this, R.layout.layout_inflator_item_search, partyMastreList);
        adapter.notifyDataSetChanged();
        lvItems.invalidateViews();
        lvItems.setAdapter(adapter);
        // An empty list, whether from missing data or a failed query, prompts the user to sync.
        if (partyMastreList.size() == 0) {
            Toast.makeText(Enter_party.this, "Retailers not available, Sync and try again !", Toast.LENGTH_SHORT).show();
        }
        try {
            // The last matching tbl_UserMaster row wins for the company name shown in the header;
            // UserName is read into its field as well.
            CompanyName = "";
            UserName = "";
            db.open();
            Cursor cursor = db.getAll("SELECT company_name,salemanid FROM tbl_UserMaster where CompanyID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
            if (cursor.moveToFirst()) {
                do {
                    CompanyName = cursor.getString(0);
                    UserName = cursor.getString(1);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            tvComName.setText(CompanyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // monthOfYear is zero-based, so picking day 5 of the third month builds "5/3/"
            // followed by the year; parsing with dd/MM accepts the single digits.
            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String curdate = Utils.CurrentDate();
            // The date is refused only when today is after it, so today and later days pass;
            // Utils.CurrentDate has to use the same dd/MM/yyyy layout for this comparison.
            boolean flag = sdf.parse(curdate).after(sdf.parse(date));
            if (!flag) {
                // strdays is taken from the picked date in the same way the today button takes it
                // from the current date.
                strdays = Utils.getTodayDay(date);
                dayType = 3;
                strdayType = "date";
                getData();
            } else {
                // A past date gets an alert whose Ok reopens the picker at today's date and whose
                // Cancel just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(Enter_party.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setMessage("Order can't be submit for previous date, You should be select current or future date !!")
                        .setCancelable(false)
                        .setPositiveButton(" Ok ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Calendar now = Calendar.getInstance();
                                DatePickerDialog dpd = DatePickerDialog.newInstance(Enter_party.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                                dpd.show(getSupportFragmentManager(), "Datepickerdialog");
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
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Resets the static filter so the next instance starts with all parties, then finish
        // closes the screen.
        dayType = 0;
        strdayType = "all";
        strdays = "";
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same reset on any destruction, so exits other than back also leave the filter at all.
        dayType = 0;
        strdayType = "all";
        strdays = "";
    }

    private void enableLoc() {

        // Settings are checked against a high-accuracy request, 30 s interval and 5 s fastest;
        // this local request shadows the field, so the update cadence stays as set elsewhere.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks for the settings prompt to be shown each time it is needed.
        builder.setAlwaysShow(true);

        // The check waits until the client is connected, so the client is connected here; this
        // does nothing when it already is.
        googleApiClient.connect();
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();

                // Only RESOLUTION_REQUIRED is handled: the system dialog opens and its answer
                // returns to onActivityResult with REQUEST_LOCATION; other status codes lead to no
                // action here.
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(Enter_party.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    public String getAddress(Double lat, Double lon) {
        // Reverse-geocodes one result and joins its address line, locality, admin area, country
        // and postal code with spaces; missing parts print as null. It goes to the network, so
        // callers here run it off the UI thread. With no connection, no result or any error it
        // returns an empty string.
        String adrs = "";
        if (Utils.haveInternet(this)) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                addresses.get(0).getFeatureName();

                adrs = address + " " + city + " " + state + " " + country + " " + postalCode;
            } catch (Exception e) {
            }
        } else {
            adrs = "";
        }
        return adrs;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Declining the location-settings prompt closes the screen; accepting it leads to no
        // action here.
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs when the client connects and starts fused updates, first asking for fine location
        // on API 23 and up if it is missing; requestLocationUpdates repeats the same check.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                } else {
                    requestLocationUpdates();
                }
            } else {
                requestLocationUpdates();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // The coordinates are stored at once, and the address follows when the background
            // lookup ends, so for a moment the two can describe different fixes.
            myLatitude = location.getLatitude();
            myLongitude = location.getLongitude();
            // Every fix also triggers a geocoder lookup, off the UI thread since it goes to the
            // network, so curAddress follows the latest position.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    curAddress = getAddress(myLatitude, myLongitude);
                    return null;
                }
            }.execute();
        } catch (Exception ignored) {
        }
    }

    private void requestLocationUpdates() {
        // Sends fixes for the field's request to onLocationChanged; any exception, such as one
        // from a client that is not connected yet, is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
                } else {
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                }
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the device position for the party in pCode and, when the server reports success,
     * writes it into that party's PartyLat and PartyLng so LocationClass finds it later.
     */
    private class sendlatlong extends AsyncTask<String, Void, CombineDataSet> {
        CombineDataSet response;
        String cmpID = "";

        @Override
        protected CombineDataSet doInBackground(String... params) {
            try {
                response = new CombineDataSet();
                try {
                    db.open();
                    // The company id sent to the server is the last CompanyID row found, and stays
                    // empty if the lookup fails.
                    Cursor cursor = db.getAll("SELECT CompanyID FROM tbl_UserMaster WHERE CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");

                    if (cursor.moveToFirst()) {
                        do {
                            cmpID = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                }

                response = WebServices.uploadlatlong(cmpID, pCode, String.valueOf(myLatitude), String.valueOf(myLongitude));

                // Only a status equal to "Sucess", ignoring case, counts as success; any other
                // answer or a null response leaves the local row unchanged.
                if (response != null && response.getStatus().equalsIgnoreCase("Sucess")) {
                    ContentValues cv = new ContentValues();
                    cv.put("PartyLat", String.valueOf(myLatitude));
                    cv.put("PartyLng", String.valueOf(myLongitude));
                    db.update("tbl_PartyMaster", cv, "rid", "'" + pCode + "'", "sample", true);
                }
            } catch (Exception ignored) {
            }
            // The database is closed here after both the read and the optional update.
            db.close();
            return null;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {
            // Closes the blocking progress whatever the outcome of the upload.
            if (pd.isShowing())
                pd.dismiss();
        }
    }

    /**
     * Reloads the selected party's saved coordinates, geocodes them and the device position, and
     * fills the dialog's two location lines.
     */
    class LocationClass extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                db.open();
                // The last matching row wins; with no matching row, latitude and longitude keep
                // whatever they held before.
                Cursor cursor = db.getAll("SELECT PartyLat,PartyLng FROM tbl_PartyMaster where rid='" + pCode + "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
                if (cursor.moveToFirst()) {
                    do {
                        latitude = cursor.getString(0);
                        longitude = cursor.getString(1);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } catch (Exception ignored) {
            }

            try {
                // A null column makes the parse throw, and savedAdd then keeps its previous text.
                savedAdd = getAddress(Double.parseDouble(latitude), Double.parseDouble(longitude));
            } catch (Exception ignored) {
            }
            try {
                // The current address is looked up here only while it is still empty; a null
                // curAddress, before any fix, throws and the lookup is skipped.
                if (curAddress.equalsIgnoreCase("")) {
                    curAddress = getAddress(myLatitude, myLongitude);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the bar and writes into the views of the most recently opened dialog.
            progressBar.setVisibility(View.GONE);
            try {
                tvSaveaddress.setText("(" + latitude + ", " + longitude + ") \n " + savedAdd);
                tvCurrentAddress.setText("(" + myLatitude + ", " + myLongitude + ") \n " + curAddress);
            } catch (Exception ignored) {
            }
        }
    }

}
