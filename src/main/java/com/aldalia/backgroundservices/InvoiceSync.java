/*
 * Pulls dispatched orders, order dispatch info and ratings from the sync web service for a company
 * and salesman, and writes them into local tables, one intent at a time. onHandleIntent reads the
 * request from the intent extras and picks the start time. It then calls WebServices.SyncDetails
 * and upserts each section, and only when every write succeeds does it store the server's datetime
 * in tbl_CompanyMaster. It finally broadcasts the resulting time and status under
 * "invoiceSyncResult" and clears the static ServiceIsRun flag it raised for the run. Without
 * internet it shows a dialog and sends nothing.
 */
package com.aldalia.backgroundservices;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldalia.MargApp;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceSync extends IntentService {

    /**
     * The Android system uses this no-argument constructor when it starts the service from an
     * intent; it names the worker thread "InvoiceSync".
     */
    public  InvoiceSync(){
        super("InvoiceSync");
    }

    public InvoiceSync(String name) {
        super(name);
    }

    /**
     * An IntentService handles intents one at a time on one worker thread, so these fields carry
     * over from run to run. Each online run overwrites the ones it reads and clears api_status
     * before calling the service.
     */
    String dispatchDateTime = "", CompanyID = "", salesmanID = "", CustomerID = "", dateSync = "", api_status = "";
    /**
     * Static so other code can see whether a sync is under way; it is true from just before the
     * web call until after the broadcast, and an offline intent leaves it untouched.
     */
    public static boolean ServiceIsRun;

    @Override
    protected void onHandleIntent(Intent intent) {

        // Opened only once a successful response arrives; the same instance serves every section
        // of this run.
        DataBase db = new DataBase(getApplicationContext());

        // Without a connection the extras are not read and no broadcast is sent, so a receiver
        // waiting for invoiceSyncResult hears nothing for this intent.
        if (Utils.haveInternet(InvoiceSync.this)) {
            dispatchDateTime = intent.getStringExtra("dispatchDateTime");
            CompanyID = intent.getStringExtra("CompanyID");
            salesmanID = intent.getStringExtra("salesmanID");
            CustomerID = intent.getStringExtra("CustomerID");
            dateSync = intent.getStringExtra("dateSync");
            api_status = "";

            ServiceIsRun = true;
            CombineDataSet singleResponse = new CombineDataSet();
            singleResponse.setStatus("");
            String dateTime = "";
            try {
                dateTime = dispatchDateTime;
                // With no earlier dispatch time the sync starts at midnight of dateSync, as in
                // "<dateSync> 00:00:00". A null dispatchDateTime throws here only after the
                // assignment, so the swallowed exception leaves dateTime null and the web call
                // receives that null.
                if (dateTime.equalsIgnoreCase("")) {
                    dateTime = dateSync + " 00:00:00";
                }
            } catch (Exception ex) {}
            try {
                Log.v("dispatchChecking", "Doinbackground hitting web service"+CompanyID
                        .concat( " : "+salesmanID )
                        .concat( "dateTime : "+dateTime));
                // The company id, salesman id and start time select which records come back; "S"
                // is a fixed argument sent on every call.
                singleResponse = WebServices.SyncDetails(CompanyID, salesmanID, "S",dateTime);

                if (singleResponse != null) {
                    // The status must read "Sucess" as spelled, ignoring case; any other status
                    // skips all writing but is still reported in the broadcast below.
                    if ("Sucess".equalsIgnoreCase(singleResponse.getStatus())) {
                        try {
                            JSONObject jsobj = singleResponse.getJosnObj();
                            // The server's datetime is taken only after every section and row is
                            // written, so a later sync fetches again anything that failed.
                            boolean allWritten = true;
                            db.open();

                            // a failure while reading the order rows skips the remaining sections
                            JSONArray orderMainArr = jsobj.getJSONArray("OrderMain");

                            if (orderMainArr.length() > 0) {
                                for (int i = 0; i < orderMainArr.length(); i++) {
                                    JSONObject ordMain = orderMainArr.getJSONObject(i);

                                    ContentValues orderMain = new ContentValues();
                                    // Spaces are stripped from the amount, so "1 250.00" is stored
                                    // as "1250.00".
                                    orderMain.put("Amount", Utils.repNull(ordMain.getString("Amount")).replaceAll(" ", ""));
                                    orderMain.put("code", Utils.repNull(ordMain.getString("code")));
                                    orderMain.put("companyid", Utils.repNull(ordMain.getString("companyid")));
                                    orderMain.put("dt", Utils.convertDF(ordMain.getString("dt")));
                                    orderMain.put("profit", Utils.repNull(ordMain.getString("profit")));
                                    orderMain.put("smccode", Utils.repNull(ordMain.getString("smccode")));
                                    orderMain.put("vcn", Utils.repNull(ordMain.getString("vcn")));
                                    orderMain.put("voucher", Utils.repNull(ordMain.getString("voucher")));
                                    orderMain.put("shopcode", Utils.repNull(ordMain.getString("shopcode")));
                                    orderMain.put("area", Utils.repNull(ordMain.getString("area")));
                                    // Tag is set to "0" on both insert and update, so re-syncing
                                    // an existing voucher resets it.
                                    orderMain.put("Tag", "0");
                                    orderMain.put("BillfmtO", Utils.repNull(ordMain.getString("BillfmtO")));
                                    orderMain.put("Billfmt", Utils.repNull(ordMain.getString("Billfmt")));
                                    orderMain.put("OrderNo", Utils.repNull(ordMain.getString("OrderNo")));
                                    orderMain.put("CompID", Utils.replaceNull( MargApp.getPreferences("COMP_ID", "")));


                                    // The lookup is keyed on voucher and stored company id
                                    // together, so the same voucher under another company becomes
                                    // a separate row; sqlEscapeString keeps any quotes in the
                                    // values inside the SQL literal.
                                    String check = "Select vcn from tbl_OrderMain_Server_New where voucher=" + DatabaseUtils.sqlEscapeString(Utils.repNull(ordMain.getString("voucher")))
                                            + " AND CompID="
                                            + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));

                                    try {
                                        Cursor cur = db.getAll(check);

                                        // A match turns the write into an update of that voucher
                                        // and no match inserts a new row, so repeating a sync
                                        // rewrites rows instead of duplicating them.
                                        if (cur.getCount() > 0) {
                                            db.update("tbl_OrderMain_Server_New", orderMain, "voucher", DatabaseUtils.sqlEscapeString(Utils.repNull(ordMain.getString("voucher"))) + " AND CompID=" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", "")), "v", true);
                                        } else {
                                            db.insert("tbl_OrderMain_Server_New", orderMain);
                                        }
                                        cur.close();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        allWritten = false;
                                    }
                                }
                            }


                            try {
                                JSONArray orderInfoArr = jsobj.getJSONArray("OrderInfo");

                                if (orderInfoArr.length() > 0) {
                                    for (int i = 0; i < orderInfoArr.length(); i++) {
                                        JSONObject orderInfo = orderInfoArr.getJSONObject(i);

                                        ContentValues orderInfoConV = new ContentValues();
                                        orderInfoConV.put("voucher", orderInfo.getString("voucher"));
                                        orderInfoConV.put("OrderID", orderInfo.getString("OrderID"));
                                        orderInfoConV.put("dateisu", orderInfo.getString("dateisu"));
                                        orderInfoConV.put("datedis", orderInfo.getString("datedis"));
                                        // CompanyIDD takes the company id from the intent while
                                        // CompID takes the one stored in preferences, so the two
                                        // differ whenever the intent names another company.
                                        orderInfoConV.put("CompanyIDD", CompanyID);
                                        // Every written dispatch row is marked "0", including rows
                                        // that already existed.
                                        orderInfoConV.put("read_unread", "0");
                                        orderInfoConV.put("CompID", MargApp.getPreferences("COMP_ID", "") );

                                        String checking = "Select OrderID from tbl_dispatchOrderInfo where OrderID=" + DatabaseUtils.sqlEscapeString(Utils.replaceNullOne(orderInfo.getString("OrderID")))
                                                            + " AND CompID="
                                                            + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));

                                        try {
                                            Cursor cur = db.getAll(checking);

                                            if (cur.getCount() > 0) {
                                                db.update("tbl_dispatchOrderInfo", orderInfoConV, "OrderID", DatabaseUtils.sqlEscapeString(Utils.replaceNullOne(orderInfo.getString("OrderID"))) + " AND CompID=" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", "")), "v", true);
                                            } else {
                                                db.insert("tbl_dispatchOrderInfo", orderInfoConV);
                                            }
                                            cur.close();


                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            allWritten = false;
                                        }

                                    }
                                }
                            } catch (Exception ex) {
                                allWritten = false;
                            }

                            try {
                                JSONArray RatingArr = jsobj.getJSONArray("Rating");

                                if (RatingArr.length() > 0) {
                                    for (int i = 0; i < RatingArr.length(); i++) {
                                        JSONObject Rating = RatingArr.getJSONObject(i);

                                        ContentValues Data = new ContentValues();
                                        Data.put("voucher", Utils.replaceNullOne(Rating.getString("voucher")));
                                        Data.put("Rate", Utils.replaceNullOne(Rating.getString("Rate")));
                                        Data.put("date", Utils.replaceNullOne(Rating.getString("date")));
                                        Data.put("CompID", MargApp.getPreferences("COMP_ID", ""));

                                        // Ratings are matched by voucher and company, so a later
                                        // rating for the same voucher replaces the stored one.
                                        String check = "Select voucher from tbl_Rating where voucher=" + DatabaseUtils.sqlEscapeString(Utils.replaceNullOne(Rating.getString("voucher")))
                                                + " AND CompID="
                                                + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
                                        try {
                                            Cursor cur = db.getAll(check);

                                            if (cur.getCount() > 0) {
                                                db.update("tbl_Rating", Data, "voucher", DatabaseUtils.sqlEscapeString(Utils.replaceNullOne(Rating.getString("voucher"))) + " AND CompID=" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", "")), "v", true);
                                            } else {
                                                db.insert("tbl_Rating", Data);
                                            }
                                            cur.close();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            allWritten = false;
                                        }

                                    }
                                }
                            } catch (Exception ex) {
                                allWritten = false;
                            }

                            // The server's datetime then replaces the incoming value, so the
                            // broadcast reports where the next sync should start.
                            if (allWritten) {
                                dispatchDateTime = singleResponse.getDatetime();
                                ContentValues dtTime = new ContentValues();
                                dtTime.put("DispathDateTime", dispatchDateTime);
                                // The company id is wrapped in single quotes by hand to form the
                                // value matched against CompanyID, where the other sections pass
                                // sqlEscapeString output.
                                String cmp = "'" + MargApp.getPreferences("COMP_ID", "") + "'";
                                db.update("tbl_CompanyMaster", dtTime, "CompanyID", cmp, "v", true);
                            }

                        } catch (Exception ex) {}
                    }
                    // Set whenever a response came back, successful or not; if the web call threw,
                    // api_status keeps the "" it was reset to above.
                    api_status = singleResponse.getStatus();
                }
                // Reached only when SyncDetails returns without throwing.
                db.close();
            } catch (Exception ex) {}

            // Receivers registered with LocalBroadcastManager in this process get the time to
            // start the next sync from, along with the server status; dispatchDateTime holds the
            // server's value only when every write succeeded.
            Intent respIntent = new Intent("invoiceSyncResult");
            respIntent.putExtra("dispatchDateTime", dispatchDateTime);
            respIntent.putExtra("api_status", api_status);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(respIntent);

            // Reached even when the calls above throw, since each throw is caught inside this
            // branch.
            ServiceIsRun = false;
        } else {
            Utils.customDialog(InvoiceSync.this, "Internet is not available. Please connect to the internet !");
        }
    }

}
