package com.aldalia.Order;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.custom_font.MyButton;
import com.aldalia.custom_font.MyTextView_Roboto_Medium;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class PartySelectionForNewOrderActivity extends BaseActivityRX
        implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {
    private static final int my_location_permission_code = 8695;
    public static String strdayType = "all";
    /**
     * These default to 0 until the first fix arrives. Being static, they keep the last fix after
     * this screen is closed.
     */
    public static double myLatitude = 0;
    public static double myLongitude = 0;
    /**
     * Holds raw party codes with no quotes, unlike pCodeCart.
     */
    public static HashSet arPartyChecked = new HashSet();
    public static Address address = null;
    private LatLng sLatLng = null;
    TextView tvCurrenMain;
    CheckBox chkboxTmrw;
    private CheckBox chkboxToday, chkboxAll;
    private CheckBox chkboxAllPartiesMap, chkboxDistance;
    TextView tvComName;
    TextView tv_cart_item_count, textView1;
    LinearLayout linearLayoutBack;
    private RecyclerView lvItems;
    MyTextView_Roboto_Medium tvCheckedPartyCount;
    public FusedLocationProviderClient fusedLocationApi;
    private LocationRequest locationRequest;
    private LinearLayout ll_filter_party;
    private CheckBox chkboxDate, chkboxCart, chkboxArea;
    LinearLayout ll_total_cart_item;
    private RelativeLayout rel_progress;
    private PartySearchRecycler adapter;
    private CardView cardview_filter;
    private LocationCallback locationCallback;
    private Location location_status;
    private TextView txtNoParty;
    private EditText edtPartySearch;
    MyButton btnUploadCart;
    ImageView imgCartParties;
    LinearLayout layoutNoResult;
    LinearLayout layoutSBox;
    LinearLayout layoutSeachCross;
    LinearLayout layoutSearchOk;
    LinearLayout layoutUploadCart;
    int uploadServerCount = 0;
    ArrayList<String> pCodeCart = new ArrayList<>();
    String cartQuery = "";
    ArrayList<PartyMasterFinalSelected> tempSelectedMainList = new ArrayList<>();
    private GetDataListing getDataListing = null;
    private DataBase db;
    private LatLng eLatLng = null;
    private ImageView ic_close_party_search;
    private boolean isSortByDistance = false;

    public void showSettingsAlert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS is not Enabled!");
        alertDialog.setMessage("Do you want to turn on GPS?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                PartySelectionForNewOrderActivity.this.startActivity(intent);
                // This records the user's answer, not whether GPS was actually turned on in
                // settings.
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


    private void initLocation() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }

                // Every non-null location in the batch overwrites the shared coordinates, so the
                // last one wins. The list is re-sorted and the address looked up only once a
                // destination point (eLatLng) exists.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        location_status = location;
                        myLatitude = location.getLatitude();
                        myLongitude = location.getLongitude();
                        sLatLng = new LatLng(myLatitude, myLongitude);
                        if (sLatLng != null && eLatLng != null) {
                            // The rounded distance is computed but not stored.
                            Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(sLatLng, eLatLng)));
                            updateAdapter();
                            getAddress(myLatitude, myLongitude);
                        }
                    }
                }
            }
        };

        if (checkAndRequestPermissions()) {
            getCurrentLocation();
        }
    }

    private void updateAdapter() {
        // With no selected parties, the list is rebuilt through calltoSetAdapter with an empty
        // filter.
        if (tempSelectedMainList.size() == 0) {
            calltoSetAdapter("");
        } else {
            // When the list is non-empty but distance sorting is off, the adapter is left as it
            // is.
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
                        // Only pairs where both parties have a distance are ordered. Any pair with
                        // a missing distance compares as equal. Each distance must be a value
                        // Double.valueOf accepts, or the sort throws.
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

        // Either fine or coarse permission is enough to continue. Only when both are missing are
        // permissions asked for again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PartySelectionForNewOrderActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, my_location_permission_code);
            return;
        }
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        if (Utils.haveInternet(this)) {
            if (Utils.isStableConnection(this)) {
                // A null Looper delivers callbacks on the calling thread's looper, so this must be
                // called from a thread that has one. Updates start only when there is internet and
                // the connection is judged stable. Otherwise nothing is requested and no error is
                // shown.
                fusedLocationApi.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);

            }
        }
    }

    private void stopLocationUpdates() {
        if (fusedLocationApi != null) {
            fusedLocationApi.removeLocationUpdates(locationCallback);
        }
    }

    private void getCurrentLocation() {
        // Either permission is enough. Without both, permissions are requested and the
        // last-location lookup is skipped until they are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request the permission & return
            ActivityCompat.requestPermissions(PartySelectionForNewOrderActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, my_location_permission_code);
            return;
        }
        fusedLocationApi.getLastLocation().addOnSuccessListener(PartySelectionForNewOrderActivity.this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The last known location can be null when the device has no cached fix. The
                // coordinates then keep their previous values, and the list is not re-sorted from
                // here.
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

    private void callNextActivity(PartyMaster values) {

        // The phone getters must not return null, since String.concat throws on a null argument.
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
        // The account status is saved before the order screen starts, so that screen can already
        // read it.
        MargApp.savePreferences("ACStatus", values.getAcStatus());
        startActivity(i);
        overridePendingTransition(com.aldalia.activity.R.anim.fadein, com.aldalia.activity.R.anim.fadeout);

    }

    private void loadSweetAlert(String title, String message, String confirmText, String cancelText, PartyMaster partyName) {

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
        // Even on this error dialog, confirming still opens the order screen for the party.
        // Cancelling only dismisses it.
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                callNextActivity(partyName);
            }
        });
        sweetAlertDialog.show();

    }

    private void loadSweetAlertOkProceed(String title, String message, String confirmText, String cancelText, PartyMaster partyName) {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(message);
        sweetAlertDialog.setConfirmText(confirmText);
        // The cancel button is hidden, so confirming is the only way to proceed from this warning.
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
                callNextActivity(partyName);
            }
        });
        sweetAlertDialog.show();

    }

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
        // On API 19 and above the address text is shown only in high-accuracy mode. If the setting
        // is missing, mode stays 0, which is not high accuracy, so the method returns.
        if (Build.VERSION.SDK_INT >= 19) {
            if (mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                return;
        }
        // The address shown is the last one stored in the static field. It is only refreshed here
        // if at least one provider is enabled.
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        } else if (address != null) {
            // String concatenation prints "null" for any address part the geocoder left empty.
            tvCurrenMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
        }
    }

    private void initView() {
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

        // arPartyChecked is static and shared by every instance of this screen. It is cleared so
        // that checks from an earlier instance do not carry over.
        arPartyChecked.clear();
        uploadServerCount = 0;
    }

    private void onClickView() {
        String preferences = MargApp.getPreferences("PartyWiseMap", "");

        // The map and distance filters appear only if the user accepted the GPS prompt
        // (case-insensitive "Yes"). A missing preference reads as "" and hides them.
        if (preferences.equalsIgnoreCase("Yes")) {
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

    private void getCartListData() {

        try {
            // Both collections are cleared first, so reloading the cart does not duplicate codes.
            arPartyChecked.clear();
            pCodeCart.clear();
            db.open();

            // Only cart rows for the current company are read. Distinct keeps a party with several
            // cart lines from appearing twice.
            Cursor cart = db.getAll("Select distinct partyCode from tbl_cart WHERE compId='" + MargApp.getPreferences("COMP_ID", "") + "'");

            if (cart.moveToFirst()) {
                do {
                    // Each code is quoted here for the IN list. The same code is added raw to the
                    // checked set.
                    pCodeCart.add("'" + cart.getString(0) + "'");
                    arPartyChecked.add(cart.getString(0));
                } while (cart.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The database is closed even if the query fails. The lists then stay as filled so
            // far, and the IN list is still built from them.
            db.close();
        }
        // The IN list is built from the quoted codes, e.g. codes P1 and P2 give "('P1','P2')". An
        // empty cart gives "()". Double quotes are removed from the whole list before it is
        // closed.
        cartQuery = "(";
        for (int i = 0; i < pCodeCart.size(); i++) {
            if (i > 0) {
                cartQuery = cartQuery.concat("," + pCodeCart.get(i));
            } else {
                cartQuery = cartQuery.concat(pCodeCart.get(i));
            }

        }
        cartQuery = cartQuery.replaceAll("[\"]", "");
        cartQuery = cartQuery.concat(")");

        // Set before the new task starts, so cart mode is already in place when it runs.
        strdayType = "Cart";
        // Only one listing task may be live at a time. A pending or running one is cancelled, with
        // interruption, so its onPostExecute does not run and cannot overwrite the cart result. An
        // AsyncTask runs only once, so a fresh instance is always created.
        if (getDataListing != null && (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) || getDataListing.getStatus().equals(AsyncTask.Status.RUNNING))) {
            getDataListing.cancel(true);

        }
        getDataListing = new GetDataListing();
        getDataListing.execute();

    }

}
