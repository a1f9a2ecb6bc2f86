package com.aldalia.newmargorder;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.aldalia.database.DataBase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Ordermenu extends AppCompatActivity implements
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ResultCallback<LocationSettingsResult> {
    /**
     * Current step of the background colour cycle in myBackgroundThread, always in the range 0 to
     * 5.
     */
    int i = 0;
    protected Location mCurrentLocation;
    protected String mLastUpdateTime;
    private ProgressDialog mProgressDialog;
    private ProgressDialog pd;

    /**
     * The failure is only logged. No resolution is attempted here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Refer to the reference doc for ConnectionResult to see what error codes might
        // be returned in onConnectionFailed.
        Log.i("location-settings", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // super.onSaveInstanceState runs only for a non-null bundle. The keys written here are the
        // ones to read back when restoring state.
        if (savedInstanceState != null) {

            savedInstanceState.putBoolean("requesting-location-updates", mRequestingLocationUpdates);
            savedInstanceState.putParcelable("location", mCurrentLocation);
            savedInstanceState.putString("last-updated-time-string", mLastUpdateTime);
            super.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * Returns "" on any failure. This covers a null mCurrentLocation, a geocoder I/O error, and an
     * empty result list, where get(0) throws. Missing parts appear as the text "null". For
     * example, "12 Main Rd" in "Pune", "MH", "India", "411001" gives "12 Main Rd Pune MH India
     * 411001".
     */
    public String getAddress() {
        String adrs;
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());

            // Only one result is asked for, and only the first result is read.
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
     * Expects at least one value, read as a percentage from 0 to 100, and needs mProgressDialog to
     * have been created first.
     */
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setMessage("Loading, please wait.. " + progress[0] + "%");
        mProgressDialog.setProgress(progress[0]);
    }

    /**
     * Copies company id, salesman id and password from tbl_UserMaster into preferences. When
     * several rows match, each row overwrites the last, so the final row wins. The UI work is then
     * posted to the main looper, because dismissing pd, starting an activity and finishing must
     * happen on the UI thread.
     */
    private void loginAgainUSER() {
        try {

            db.open();

            Cursor cur_signIn = db.getAll("Select CompanyID,salemanid,password"
                    + " from tbl_UserMaster where CompanyID='" + SplashScreen.getPreferences("CompID", "") + "'");
            // An empty result skips the loop and leaves CMPID, SID and PWD as they were.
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
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        // The order matters: pd is dismissed and preferences cleared before the
                        // local rows are deleted and company selection is shown. finish() keeps
                        // this screen off the back stack.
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
     * Cycles the background through six states, 0 to 5, every 500 ms, so one full cycle takes 3
     * seconds. The loop only ends when the thread is interrupted, and no reference to the thread
     * is kept here.
     */
    public void myBackgroundThread() {
        Thread th = new Thread() {
            public void run() {
                try {
                    while (true) {
                        sleep(500); // Repeat this loop every half second
                        // Views may only be changed on the UI thread, so each tick posts its work
                        // there. This also means field i is only ever read and written on the UI
                        // thread.
                        runOnUiThread(new Runnable()     // start actions in UI thread
                        {
                            @Override
                            public void run() {

                                if (i == 0) {

                                    int currentapiVersion = Build.VERSION.SDK_INT;
                                    // setBackground does not exist below API 16 (JELLY_BEAN), so
                                    // older devices use setBackgroundDrawable.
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
                                    // State 5 wraps back to 0 so the colour cycle repeats.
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


    private RelativeLayout rlOrderMail;
    private Toolbar toolbar;

    Button order, dispatchStatus, outstanding, pdc, StockStatus, Collections, JMOptions, neworder, message;

    // Boolean flag to toggle periodic location updates
    protected Boolean mRequestingLocationUpdates;
    DataBase db;

    private void addAnimation() {
        // One Animation instance is shared. order and Collections start it at once, while the
        // other buttons only attach it, so it runs when they are next drawn.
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
     * Returns true only when both permissions are already granted. Otherwise it requests just the
     * missing ones with request code 1, which onRequestPermissionsResult handles, and returns
     * false.
     */
    private boolean checkAndRequestPermissions() {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int fineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (fineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Both entries start as granted, so a permission that was already held, and so was
                // left out of this request, still counts as granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    // This loop variable i shadows the field i used by the colour cycle.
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
                        // shouldShowRequestPermissionRationale returns false once the user has
                        // chosen not to be asked again. In that case only the settings hint is
                        // shown, because a new request would not show a prompt.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showDialogOK("Phone State and Location Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Asks again, but only for the permissions that are
                                                    // still missing.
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
     * The same listener handles both buttons, and the caller tells them apart by the which
     * argument.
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
     * Each table is cleared in its own try block, so a failure on one table (for example a missing
     * table) is swallowed and the remaining deletes still run. The company id is wrapped in single
     * quotes here because it is passed on as an SQL string literal.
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
            // This table keys the company by Comp_id, not CompID, so this column name must not be
            // copied from the neighbouring calls.
            db.deleteMultiple("tbl_LiveSMS", "Comp_id", "'" + comp_id + "'", true);
        } catch (Exception ex) {
        }
        try {
            // tbl_UserMaster and tbl_CompanyMaster key the company by CompanyID rather than
            // CompID.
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

}
