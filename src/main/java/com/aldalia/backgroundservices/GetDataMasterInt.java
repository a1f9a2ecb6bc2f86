/*
 * Builds a request for master or transaction data from the values given to the constructor and
 * hands it to the supplied ServiceModel on the AsyncTask's background thread. doInBackground first
 * refreshes the device id. downloadData then picks the remote method from the service type, and
 * downloadDataMasterTxn fills a parameter map and posts it. The task always returns null, so any
 * result reaches the caller only through the ServiceModel.
 */
package com.aldalia.backgroundservices;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.database.DataBase;
import com.aldalia.utility.Utils;

import java.util.HashMap;

public class GetDataMasterInt extends AsyncTask<String, String, String> {

    private Context activity = null;
    private String strIMEI = "", companyId = "", serviceType = "", userId = "",
                                                password = "", vIndex = "", txnIndex = "",
                                                lat = "", longit = "", dateTime = "",
                                                    gpsId = "", address = "";
    private DataBase db;
    private String sinktype;
    private ServiceModel serviceModel;

    private TextView tvUpdate = null;
    /**
     * Stores every value needed for the later request; the device id passed in as getIMEI is
     * replaced in doInBackground before anything is sent.
     */
    public GetDataMasterInt(Context activity, String Company_Id, String Service_Type, TextView tvUpdate,
                            String UserId, String Password,
                            String v_Index, String Txn_Index, ServiceModel serviceModel, String Lat, String Longit, String DateTime, String GpsId, String Address, String sinktype, String getIMEI) {

        this.activity = activity;
        this.companyId = Company_Id;
        this.serviceType = Service_Type;
        this.tvUpdate = tvUpdate;
        this.userId = UserId;
        this.password = Password;
        this.vIndex = v_Index;
        this.txnIndex = Txn_Index;

        this.serviceModel = serviceModel;

        this.lat = Lat;
        this.longit = Longit;
        this.dateTime = DateTime;
        this.gpsId = GpsId;
        this.address = Address;
        this.sinktype = sinktype;
        this.strIMEI =getIMEI;


        db = new DataBase(activity);

    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            // Reads the device id again on the worker thread, so the map carries this value rather
            // than the constructor argument; any exception here or in the request is printed and
            // the task still returns null.
            strIMEI = Utils.getIMEI(activity, false);
            downloadData(gpsId,companyId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void downloadData(String gpsId,String compId) {
        // Only a service type of "1", ignoring case, selects the product master; any other value,
        // including an empty one, selects the other transaction data.
        if (serviceType.equalsIgnoreCase("1")) {
            // download product Master
            downloadDataMasterTxn( gpsId ,compId,"getProductMaster");
        } else {
            // download other txn
            downloadDataMasterTxn( gpsId,compId,"getOtherTxnData");
        }
    }

    private void downloadDataMasterTxn( String gpsId,String compId,String methodToCall) {

        HashMap<String, String> hasMap = new HashMap<String, String>();

        hasMap.put("Username", userId);
        hasMap.put("Password", password);
        hasMap.put("Datetime", dateTime);
        hasMap.put("IEMI", strIMEI);
        hasMap.put("SinkType", sinktype);
        hasMap.put("CompanyID",  compId );
        hasMap.put("Lat", lat);
        hasMap.put("Lng", longit);
        hasMap.put("Address", address);
        hasMap.put("GpsID", gpsId);


        // Both methods send their index under the same "vIndex" key: with serviceType "1" the map
        // carries vIndex, and otherwise it carries txnIndex.
        if (methodToCall.equals("getProductMaster")) {
            hasMap.put("vIndex", vIndex);
        } else {
            hasMap.put("vIndex", txnIndex);
        }
        hasMap.put("UserType", "S");

        // The chosen method name travels with the map, so the ServiceModel learns which remote
        // operation to call from this argument alone.
        serviceModel.doPostRequest( hasMap,methodToCall);
    }
}
