/*
 * Sends one sync request, for the product master or for other transaction data, and does its work
 * in doInBackground. The constructor stores every request field. doInBackground reads the device
 * identifier when none was given, and downloadData picks the action from serviceType and writes a
 * status line to tvUpdate on the UI thread. downloadDataMasterTxn then puts the fields into a form
 * map for ServiceModel.doPostRequest. doInBackground always returns null, so the reply reaches the
 * ServiceModel's observers and not onPostExecute.
 */
package com.aldalia.RXChanges.ASYNCS;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.database.DataBase;
import com.aldalia.utility.Utils;

import java.util.HashMap;

// Downloads the product master or the other transaction data through the service model
public class GetDataMasters extends AsyncTask<String, String, String> {

    private Activity activity=null;
    private ServiceModel serviceModel;
    private DataBase db;
    private TextView tvUpdate;
    /**
     * Each of these is sent as one form field; the Lat/Lng pair comes from lat and longit.
     */
    private String strIMEI = "",companyId="",serviceType="",userId="",password="",vIndex="",txnIndex="",lat="",longit="",dateTime="",gpsId="",address="";

    private String sinktype;


    /**
     * A null strIMEI argument is replaced in doInBackground by the value read from the device;
     * any other value, such as a guest's "0", is sent as given.
     */
    public GetDataMasters(Activity activity, String companyId,String serviceType,TextView
            tvUpdate,String userId,String password,String vIndex,String txnIndex,ServiceModel serviceModel,String lat,String longit,String dateTime,String gpsId,String address,String sinktype,String strIMEI) {
        this.activity=activity;



        this.companyId=companyId;

        this.serviceType=serviceType;

        this.tvUpdate = tvUpdate;

        this.userId=userId;

        this.password=password;

        this.vIndex=vIndex;

        this.txnIndex=txnIndex;

        this.serviceModel=serviceModel;

        this.lat=lat;

        this.longit=longit;

        this.dateTime=dateTime;

        this.gpsId=gpsId;

        this.address=address;

        this.sinktype=sinktype;

        this.strIMEI=strIMEI;

        db=new DataBase(activity);

    }

    @Override
    protected String doInBackground(String... url) {
        try {
            if (strIMEI == null) {
                strIMEI = Utils.getIMEI(activity, false);
            }
            downloadData(gpsId,companyId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    private void downloadData(String gpsId,String companyId){
        // Only "1", compared ignoring case, picks the product master; any other value, empty
        // included, picks other transaction data, and a null serviceType throws into the catch in
        // doInBackground.
        if (serviceType.equalsIgnoreCase("1")) {
            if (tvUpdate != null) {
                // doInBackground runs on a worker thread, so the TextView is changed through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        tvUpdate.setText("Please wait...");
                    }
                });
            }
            downloadDataMasterTxn(gpsId,companyId,"getProductMaster");
        } else {
            if (tvUpdate != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        tvUpdate.setText("You have more data to download...");
                    }
                });
            }
            downloadDataMasterTxn(gpsId,companyId,"getOtherTxnData");
        }
    }


    private void downloadDataMasterTxn(String gpsId, String companyId, String action) {
                HashMap<String, String> params = new HashMap<>();
                params.put("Username", userId);
                params.put("Password", password);
                params.put("Datetime", dateTime);
                // The key is spelled "IEMI" to match the form field that ServiceInterface
                // declares.
                params.put("IEMI", strIMEI);
                params.put("SinkType", sinktype);
                params.put("CompanyID", companyId);
                params.put("Lat", lat);
                params.put("Lng", longit);
                params.put("Address", address);
                params.put("GpsID", gpsId);
                // Both actions send the index under the same "vIndex" key, but it holds vIndex for
                // the product master and txnIndex otherwise.
                if (action.equals("getProductMaster")) {
                    params.put("vIndex", vIndex);
                } else {
                    params.put("vIndex", txnIndex);
                }
            params.put("UserType", "S");
            // The action string is passed as the service name and has the same text as the
            // ServiceInterface method names getProductMaster and getOtherTxnData.
            serviceModel.doPostRequest(params, action);
    }
}
