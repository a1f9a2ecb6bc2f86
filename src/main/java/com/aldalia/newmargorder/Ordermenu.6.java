package com.aldalia.newmargorder;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.OrderList;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that drives the full data refresh and the upload of locally saved orders; it also
 * receives Google API connection, location and location-settings callbacks.
 */
public class Ordermenu extends AppCompatActivity implements
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {
    DataBase db;
    private ProgressDialog pd;
    /**
     * Kept as text but parsed with Integer.parseInt in getRefreshAll, so it must always hold a
     * decimal integer string.
     */
    String vIndex = "0";

    String COMPID = "";
    ArrayList<OrderList> OrderListArray = new ArrayList<OrderList>();

    int i = 0;
    private ProgressDialog mProgressDialog;
    int c = 0;
    /**
     * Separate from COMPID: cmpID filters the order tables during upload, while COMPID keys the
     * tbl_Progress row.
     */
    private String cmpID = "";

/**
 * Handles one downloaded batch. If the batch is empty, the refresh is complete; otherwise another
 * batch is requested.
 */
class getRefreshAll extends AsyncTask<String, Integer, CombineDataSet> {
        @Override
        protected void onPostExecute(CombineDataSet result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Only a status equal to "Sucess", ignoring case, counts as success. Any other
                    // status shows the server message instead.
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
                                db.open();
                                try {
                                    ContentValues cv = new ContentValues();
                                    cv.put("progressBar",
                                            "progressBar");
                                    cv.put("flag",
                                            "1");
                                    cv.put("CompID", COMPID);
                                    // The where value is quoted by hand here, so COMPID is placed
                                    // into the clause exactly as stored.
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
                                // Resetting "logout" to "0" happens only after a complete refresh
                                // or after the service hands-off below.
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
                                // While vIndex is below 10000000, another batch is fetched. A
                                // non-numeric vIndex throws NumberFormatException, which only the
                                // outer catch handles.
                                if ((Integer.parseInt(vIndex)) < 10000000) {
                                    Log.d("Service Started",
                                            "Service Started called from login goforMore() ");

                                    goforMore();
                                } else {
                                    // At or above the threshold, the remaining work goes to the
                                    // background service and this activity restarts itself.
                                    try {
                                        Log.d("Service Started",
                                                "Service Started ready 1 ");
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
         * Each round starts a new getRefreshAll instance, because an AsyncTask can be executed
         * only once. The progress dialog stays open between rounds.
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
 * Sends every order in OrderListArray with status '0' to the server. On success it marks those
 * orders as sent and then calls CalltoUpdateCollection.
 */
private class uploadAllLocalData extends
            AsyncTask<String, Void, CombineDataSet> {


        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet user = null;

            // These lists are sent as parallel arrays. Every list gets an entry at the same index
            // for each row or separator, so index k describes the same row everywhere.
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

                for (int c = 0; c < OrderListArray.size(); c++) {
                    oNo = OrderListArray.get(c).getmOrderNo();

                    // "_" separates the rows of consecutive orders
                    if (c > 0) {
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
                    // Only unsent rows (status '0') of the current cmpID are read. This keeps
                    // orders already marked "1" from being uploaded again.
                    Cursor cursor = db
                            .getAll("Select mOrderId,mOrderNo,custID,cpmID,Type,sID,productcode,qty,free,lat,lng,address,gpsId  FROM "
                                    + "tbl_OrderMain"
                                    + "  where mOrderNo=" + DatabaseUtils.sqlEscapeString(oNo) + " AND status='0' AND CompID='" + cmpID + "'");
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
                            // These are overwritten for every row, so the location of the last row
                            // of the last order is what gets sent.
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
                    // With no orders, nothing is uploaded and user stays null, but collections are
                    // still processed.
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

                if (user != null) {
                    try {
                        if (user != null
                                && user.getStatus().equalsIgnoreCase(
                                "Sucess")) {
                            try {
                                final JSONObject jobj = user.getJosnObj();
                                db.open();

                                // The server reply maps each local order: its "OrderID" matches
                                // the local mOrderNo, and its "OrderNo" becomes SERVERID.
                                JSONArray OrderDetails = jobj
                                        .getJSONArray("OrderDetails");

                                // Mark each uploaded order as sent and store its server id
                                for (int i = 0; i < OrderDetails.length(); i++) {

                                    JSONObject USERMASTER_OBJ = OrderDetails
                                            .getJSONObject(i);

                                    ContentValues cv = new ContentValues();
                                    cv.put("SERVERID",
                                            Utils.repNull(USERMASTER_OBJ
                                                    .getString("OrderNo")));
                                    // Status "1" excludes the order from the status='0' query on
                                    // the next upload.
                                    cv.put("status", "1");
                                    db.updateOnTwoConditions("tbl_OrderMain",cv,"mOrderNo",DatabaseUtils.sqlEscapeString(Utils.repNull(USERMASTER_OBJ.getString("OrderID"))),"sd",true,"CompID","'"+cmpID+"'");

                                }

                                db.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // This runs even if marking the orders failed above, because that
                            // failure is caught inside the inner try.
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
            // Only the dialog is closed here; the upload result is not shown to the user.
            if (pd.isShowing())
                pd.dismiss();
        }

    }
}
