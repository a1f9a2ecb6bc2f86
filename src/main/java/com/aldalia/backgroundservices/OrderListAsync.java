/*
 * Runs the order, dispatch-info and rating sync as a background task. It takes its company and
 * salesman from tbl_UserMaster and its start time from the saved "dispathDateTime" preference.
 * doInBackground looks up the user, calls WebServices.SyncDetails and upserts each section, keyed
 * by record id and the stored company id. When every write succeeds it saves the server's datetime
 * back to that preference. The response, or null when the call failed, is what the task hands to
 * onPostExecute.
 */
package com.aldalia.backgroundservices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.aldalia.MargApp;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListAsync extends AsyncTask<String, Void, CombineDataSet> {
    Context context = null;
    DataBase db;
    /**
     * Set to "YES" once the web service returns a response, and left at "No" when it returns null
     * or throws.
     */
    String serverResponse = "No";

    public OrderListAsync(Context con) {
        context = con;
        // Not opened here; doInBackground opens and closes it around each stage.
        db = new DataBase(context);
    }

    @Override
    protected CombineDataSet doInBackground(String... params) {
        CombineDataSet singleResponse = null;
        String companyId = "", salesmanID = "";
        try {
            db.open();
            String compID = MargApp.getPreferences("COMP_ID", "");
            // The loop below keeps the last matching row, so with several users for one company
            // the last one read supplies both ids; with no row, both stay empty strings and are
            // still sent.
            String qry = "Select CompanyID,salemanid from tbl_UserMaster  WHERE CompanyID ='" + compID + "'";
            Cursor cur = db.getAll(qry);

            if (cur.moveToFirst()) {
                do {
                    companyId = cur.getString(0);
                    salesmanID = cur.getString(1);
                } while (cur.moveToNext());
            }
            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }


        try {
            // The start time is the datetime saved by the last fully written sync; before any such
            // sync the preference default "" goes through repNull and is sent.
            singleResponse = WebServices.SyncDetails(companyId, salesmanID, "S",Utils.repNull( MargApp.getPreferences("dispathDateTime","").toString() ));
            if (singleResponse == null) {
                serverResponse = "No";
                // A null response ends the task without touching the tables or the saved time.
                return singleResponse;
            }
        } catch (Exception ex) {
            // A thrown call also returns null and leaves serverResponse at "No".
            ex.printStackTrace();
            return null;
        }
        if (singleResponse == null) {
            db.close();
            return null;
        }
        try {
            serverResponse = "YES";
            // Only the status "Sucess", ignoring case, triggers the writes; any other status
            // returns the response with nothing stored.
            if (singleResponse.getStatus().equalsIgnoreCase("Sucess")) {
                // The saved time moves forward only after every section and row is written, so a
                // later sync fetches again anything that failed.
                boolean allWritten = true;

                JSONObject jsobj = singleResponse.getJosnObj();
                // Reopened because the first stage closed it in its finally block.
                db.open();
                // a failure while reading the order rows skips the remaining sections
                JSONArray orderMainArr = jsobj.getJSONArray("OrderMain");
                if (orderMainArr.length() > 0) {
                    for (int i = 0; i < orderMainArr.length(); i++) {
                        JSONObject ordMain = orderMainArr.getJSONObject(i);

                        ContentValues orderMain = new ContentValues();
                        // Spaces are removed from the amount, so "1 250.00" is stored as
                        // "1250.00".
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
                        orderMain.put("Tag", "0");
                        orderMain.put("BillfmtO", Utils.repNull(ordMain.getString("BillfmtO")));
                        orderMain.put("Billfmt", Utils.repNull(ordMain.getString("Billfmt")));
                        orderMain.put("OrderNo", Utils.repNull(ordMain.getString("OrderNo")));
                        // Each order row must carry a Salesmemo key; a missing key throws from
                        // getString outside the row's try, which skips the remaining sections and
                        // leaves the saved time as it was.
                        orderMain.put("Salesmemo", Utils.repNull(ordMain.getString("Salesmemo")));
                        orderMain.put("CompID", MargApp.getPreferences("COMP_ID", ""));

                        // Voucher plus stored company id identifies an order, and sqlEscapeString
                        // quotes each value so it stays a single SQL literal.
                        String check = "Select vcn from tbl_OrderMain_Server_New where voucher=" + DatabaseUtils.sqlEscapeString(Utils.repNull(ordMain.getString("voucher")))+ "  AND CompID =" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
                        try {
                            Cursor cur = db.getAll(check);
                            // An existing row is updated in place and a new one inserted, so
                            // fetching the same orders twice leaves one row for each.
                            if (cur.getCount() > 0) {
                                db.update("tbl_OrderMain_Server_New", orderMain, "voucher", DatabaseUtils.sqlEscapeString(Utils.repNull(ordMain.getString("voucher"))) + " AND CompID=" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", "")), "v", true);
                            } else {
                                db.insert("tbl_OrderMain_Server_New", orderMain);
                            }
                            cur.close();
                        } catch (Exception ex) {
                            // The failing row is logged and the loop continues with the next
                            // order.
                            ex.printStackTrace();
                            allWritten = false;
                        }
                        String vcn = Utils.repNull(ordMain.getString("OrderNo")).replaceAll("LVO-", "");
                    }
                }

                try {
                    JSONArray orderInfoArr = jsobj.getJSONArray("OrderInfo");
                    if (orderInfoArr.length() > 0) {
                        for (int i = 0; i < orderInfoArr.length(); i++) {
                            JSONObject orderInfo = orderInfoArr.getJSONObject(i);

                            ContentValues orderInfoConV = new ContentValues();
                            orderInfoConV.put("voucher", Utils.replaceNullOne(orderInfo.getString("voucher")));
                            orderInfoConV.put("OrderID", Utils.replaceNullOne(orderInfo.getString("OrderID")));
                            orderInfoConV.put("dateisu", Utils.replaceNullOne(orderInfo.getString("dateisu")));
                            orderInfoConV.put("datedis", Utils.replaceNullOne(orderInfo.getString("datedis")));
                            // Every OrderInfo entry must carry datesub; a missing key throws from
                            // getString, and this section's catch then blocks the time update
                            // while ratings are still processed.
                            orderInfoConV.put("datesub", Utils.replaceNullOne(orderInfo.getString("datesub")));
                            // CompanyIDD records the company id read from tbl_UserMaster, and
                            // CompID the one stored in preferences.
                            orderInfoConV.put("CompanyIDD", Utils.replaceNullOne(companyId));
                            orderInfoConV.put("CompID", MargApp.getPreferences("COMP_ID", ""));

                            String checking = "Select OrderID from tbl_dispatchOrderInfo where OrderID=" + DatabaseUtils.sqlEscapeString(Utils.replaceNullOne(orderInfo.getString("OrderID")))+ "  AND CompID =" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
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
                    // A response without an OrderInfo array ends up here as well.
                    ex.printStackTrace();
                    allWritten = false;
                }

                try {
                    JSONArray RatingArr = jsobj.getJSONArray("Rating");
                    if (RatingArr.length() > 0) {
                        for (int i = 0; i < RatingArr.length(); i++) {
                            JSONObject Rating = RatingArr.getJSONObject(i);

                            ContentValues Data = new ContentValues();
                            Data.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                            Data.put("voucher", Utils.replaceNullOne(Rating.getString("voucher")));
                            Data.put("Rate", Utils.replaceNullOne(Rating.getString("Rate")));
                            Data.put("date", Utils.replaceNullOne(Rating.getString("date")));

                            // Ratings are keyed by voucher and company, so a later rating for the
                            // same voucher overwrites the earlier one.
                            String check = "Select voucher from tbl_Rating where voucher=" + DatabaseUtils.sqlEscapeString(Utils.replaceNullOne(Rating.getString("voucher")))
                                + "  AND CompID =" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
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
                    ex.printStackTrace();
                    allWritten = false;
                }
                if (allWritten) {
                    // The next run's SyncDetails call starts from this server time.
                    MargApp.savePreferences("dispathDateTime", singleResponse.getDatetime().toString());
                }
            }
        } catch (Exception e) {
            // Failures while reading OrderMain end here, so the saved time stays put and the
            // response is still returned.
            e.printStackTrace();
        } finally {
            // Closes the connection opened for writing, whatever happened during the writes.
            db.close();
        }
        // The caller receives the response even when some writes failed; only the saved time
        // reflects that.
        return singleResponse;
    }

    @Override
    protected void onPostExecute(CombineDataSet result) {
        super.onPostExecute(result);
        if (serverResponse.equalsIgnoreCase("No")) {
        }
    }
}
