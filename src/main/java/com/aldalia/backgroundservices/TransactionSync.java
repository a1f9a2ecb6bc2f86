/*
 * Fetches this company's other transactions from the server and stores them locally.
 * onHandleIntent reads the last sync time from tbl_CompanyMaster, passes it with the company id
 * and type "0" to WebServices.SyncOtherTransaction, and inserts each element of
 * Details.SalePurchase into tbl_otherTranction. It then writes the server's returned time back as
 * the new sync time and sends a "transactionSyncResult" local broadcast. The inner task
 * getDataFromLocal reads those stored rows back into rowItemArray and sends the same broadcast.
 * The static ServiceIsRun flag is shared by every instance.
 */
package com.aldalia.backgroundservices;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldalia.MargApp;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.TransactionModel;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionSync extends IntentService {
    Context context;
    private DataBase db;
    private TransactionModel rowItem;
    /**
     * getDataFromLocal clears and refills this field on each run, so it holds only the rows from
     * the latest read.
     */
    private List<TransactionModel> rowItemArray = new ArrayList<TransactionModel>();
    private String companyID = "";
    private String type = "";
    /**
     * Before the request, this holds the stored syncOTDateTime. After a successful response, it
     * holds the server's returned time.
     */
    String Date = "";
    /**
     * Distinct from the lowercase type. This one selects rows in getDataFromLocal, where "A" means
     * every type, while type is the value sent to the server.
     */
    private String Type = "";
    private String rid = "";
    /**
     * Set true only once internet is confirmed and cleared after the broadcast. Without internet
     * it keeps whatever value it had.
     */
    public static boolean ServiceIsRun = false;

    public TransactionSync(String name) {
        super(name);
    }


    public TransactionSync() {
        super("TransactionSync");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        try {
            db = new DataBase(getApplicationContext());

            // companyID is captured once for the request. The queries and inserts below read the
            // COMP_ID preference again at each use.
            companyID = MargApp.getPreferences("COMP_ID", "");
            type = "0";
            Type = "A";


            db.open();

            try {
                String __SQLquery;
                {
                    __SQLquery = "SELECT syncOTDateTime FROM tbl_CompanyMaster where CompanyID=" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
                }
                Cursor c = db.getAll(__SQLquery);
                // If several company rows match, the last one's time is kept. If none match, Date
                // keeps its earlier value, which starts as "".
                if (c.moveToFirst()) {
                    do {
                        Date = Utils.replaceNull(c.getString(0));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.close();


            // Without internet only a dialog is shown. No request is made and no broadcast is
            // sent.
            if (Utils.haveInternet(TransactionSync.this)) {
                ServiceIsRun = true;
                try {
                    // On a first run with no company row, Date is still empty here.
                    CombineDataSet obj = WebServices.SyncOtherTransaction(companyID, type, Date);


                    // A null result or a status other than "Success" stores nothing, but the
                    // broadcast below is still sent.
                    if (obj != null) {
                        if (obj != null) {
                            if (obj.getStatus().equalsIgnoreCase("Success")) {
                                try {
                                    db.open();
                                    // If "Details" or "SalePurchase" is missing, a JSONException
                                    // goes to the catch below. That skips every insert and the
                                    // sync-time write, and the finally block still closes the
                                    // database.
                                    JSONObject job = new JSONObject(obj.getJosnObj().toString());


                                    JSONObject JODetails = job.getJSONObject("Details");

                                    JSONArray jasonArray = JODetails.getJSONArray("SalePurchase");


                                    JSONObject jObj;


                                    // A failed insert is logged and the loop moves to the next
                                    // element. A missing key is stored as "".
                                    for (int i = 0; i < jasonArray.length(); i++) {
                                        jObj = jasonArray.getJSONObject(i);


                                        ContentValues values = new ContentValues();


                                        // The company id comes from preferences, not from the
                                        // response, so every row is filed under the current
                                        // company.
                                        values.put("companyid", MargApp.getPreferences("COMP_ID", ""));
                                        values.put("Amount", Utils.repNull(jObj.optString("Amount")));
                                        values.put("vcn", Utils.repNull(jObj.optString("vcn")));
                                        values.put("OrderNo", Utils.repNull(jObj.optString("OrderNo")));
                                        values.put("rid", Utils.repNull(jObj.optString("rid")));
                                        values.put("Type", Utils.repNull(jObj.optString("Type")));
                                        values.put("code", Utils.repNull(jObj.optString("code")));
                                        values.put("voucher", Utils.repNull(jObj.optString("voucher")));
                                        values.put("date", Utils.repNull(jObj.optString("date")));
                                        values.put("Name", Utils.repNull(jObj.optString("Name")));


                                        try {
                                            db.insert("tbl_otherTranction", values);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    // CompanyID is included so that the insert branch creates a
                                    // row keyed by this company.
                                    ContentValues cvSync = new ContentValues();
                                    cvSync.put("syncOTDateTime", obj.getDatetime());
                                    cvSync.put("CompanyID", MargApp.getPreferences("COMP_ID", ""));
                                    // The new sync time is written only once every element is
                                    // stored. Date now holds the server's returned time. A blank or
                                    // single-space value inserts a new tbl_CompanyMaster row; any
                                    // other value updates this company's row.
                                    Date = obj.getDatetime();
                                    // If the server returns a null time, this call throws. The
                                    // catch below then skips the sync-time write, though the
                                    // inserted rows stay.
                                    if (Date.equalsIgnoreCase("") || Date.equalsIgnoreCase(" ")) {
                                        try {
                                            db.insert("tbl_CompanyMaster", cvSync);
                                        } catch (Exception c) {
                                            c.printStackTrace();
                                        }
                                    } else {
                                        db.update("tbl_CompanyMaster", cvSync, "CompanyID", DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", "")), "sd", true);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    db.close();
                                }


                            }


                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent whenever internet was available, even if the request threw or returned no
                // data.
                Intent localIntent =
                        new Intent("transactionSyncResult");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                ServiceIsRun = false;
            } else {
                Utils.customDialog(TransactionSync.this, "Internet is not available. Please connect to the internet !");
            }


        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    /**
     * Reads the stored rows of tbl_otherTranction for the current company into rowItemArray on a
     * background thread. It then signals completion with the same broadcast that onHandleIntent
     * sends.
     */
    private class getDataFromLocal extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Clearing first stops rows from repeated runs from piling up in the shared list.
            rowItemArray.clear();
            db.open();
            try {

                // onHandleIntent sets Type to "A", so after it runs this unfiltered branch is
                // taken. Any other value filters by the Type column.
                if (Type.equalsIgnoreCase("A")) {

                    String __SQLquery;
                    {
                        __SQLquery = "SELECT companyid, Amount, vcn, OrderNo, rid, Type, code, voucher, date, Name FROM tbl_otherTranction where companyid=" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
                    }
                    Cursor c = db.getAll(__SQLquery);
                    if (c.moveToFirst()) {
                        do {
                            // rid is overwritten on every row, so after the loop it holds the last
                            // row's value.
                            rid = c.getString(4);
                            rowItem = new TransactionModel();
                            rowItem.setRid((c.getString(4)));
                            rowItem.setAmt(c.getString(1));
                            // Column 2 (vcn) becomes the bill number and column 8 (date) becomes
                            // the bill date.
                            rowItem.setBillNo(c.getString(2));
                            rowItem.setType(c.getString(5));
                            rowItem.setVoucher(c.getString(7));
                            rowItem.setBillDate(c.getString(8));
                            rowItem.setPartyName(c.getString(9));
                            // Every row gets the same fixed product name regardless of its data.
                            rowItem.setProdName("Nimbus");

                            rowItemArray.add(rowItem);
                        } while (c.moveToNext());
                    }

                    c.close();
                } else {

                    String __SQLquery;
                    {
                        // Same select as above, with a match on the escaped Type value added.
                        __SQLquery = "SELECT companyid, Amount, vcn, OrderNo, rid, Type, code, voucher, date, Name FROM tbl_otherTranction where Type = " + DatabaseUtils.sqlEscapeString(String.valueOf(Type)) + " AND companyid=" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
                    }
                    Cursor c = db.getAll(__SQLquery);
                    if (c.moveToFirst()) {
                        do {
                            rid = c.getString(4);
                            rowItem = new TransactionModel();
                            rowItem.setRid((c.getString(4)));
                            rowItem.setAmt(c.getString(1));
                            rowItem.setBillNo(c.getString(2));
                            rowItem.setType(c.getString(5));
                            rowItem.setVoucher(c.getString(7));
                            rowItem.setBillDate(c.getString(8));
                            rowItem.setPartyName(c.getString(9));
                            rowItem.setProdName("Nimbus");

                            rowItemArray.add(rowItem);
                        } while (c.moveToNext());
                    }

                    c.close();

                }

            } catch (Exception e) {

                e.printStackTrace();

            } finally {
                db.close();
            }


            // The result is always null. Callers get the rows through rowItemArray, not through
            // the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Intent localIntent =
                        new Intent("transactionSyncResult");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                // Cleared here even though this task never sets the flag true itself.
                ServiceIsRun = false;


            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
