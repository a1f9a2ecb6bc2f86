/*
 * Keeps a local SQLite copy of company, party, product, outstanding, PDC and stype data in step
 * with a server by chaining paged requests on a background worker. onHandleIntent copies the
 * request parameters from the Intent into fields, registers this service as an Observer of
 * serviceModel and fires the first master request through GetDataMasterInt. Each result reaches
 * update(), which sends a "getProductMaster" result to setMasterDataSYNCING and any other result
 * to setOtherTXNDataSYNCING. Each handler writes its rows and then either requests the next page
 * with an updated vIndex or txnIndex, or ends the chain through setResponseSyncMenu. The fields
 * double as shared state between these calls: serviceType, the two page indices, dates,
 * credentials and cmpId carry over from one response to the next request.
 */
package com.aldalia.backgroundservices;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.aldalia.MargApp;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as an IntentService, so onHandleIntent executes on a worker thread; results come back
 * through update() from serviceModel, and the handlers then re-enter the request chain by starting
 * another GetDataMasterInt.
 */
public class MainSync extends IntentService implements Observer {
    /**
     * The Observable passed to every GetDataMasterInt created here; onHandleIntent registers this
     * service on it, so update() receives the results of those requests.
     */
    private ServiceModel serviceModel = new ServiceModel();
    /**
     * returnStatus is only ever assigned "true" in this class (for a deleted user or a changed
     * EVersion); once set, setResponseSyncMenu returns early for the rest of this instance's life.
     */
    private String returnStatus = "", strType = "";
    /**
     * serviceType is set to "1" before each master request and "2" before each transaction
     * request. cmpId, not companyId, is the company value written into rows and used in every
     * CompID filter; setMasterDataSYNCING may overwrite it from tbl_UserMaster.
     */
    private String companyId = "", cmpId = "", serviceType = "1", userId = "", password = "";
    /**
     * vIndex and txnIndex are the page positions sent with the master and transaction requests;
     * each is taken from the server's index while pages keep coming and set back to "0" when that
     * kind of sync finishes. customerId stays "" until an "authorised" row supplies column 0, and
     * it is the key for every later tbl_UserMaster update.
     */
    private String vIndex = "0", txnIndex = "0", strIMEI = "", serverResponse = "No", customerId = "";
    /**
     * Each counter goes up by one for each row inserted (not updated) into tbl_PartyMaster or
     * tbl_ProductMaster respectively.
     */
    int newPartyUpdate = 0, newProductUpdate = 0;
    /**
     * Shared handle for every method here; the methods close and reopen it at their start and
     * close it again when done, so each step starts from a freshly opened connection.
     */
    private DataBase databaseMain;
    /**
     * One cursor field shared by many queries; every use closes it in a finally block before the
     * next query reuses the field.
     */
    private Cursor cursor;
    /**
     * storedVersionPart1 and storedVersionPart2 hold parts 1 and 2 of the EVersion saved in
     * tbl_UserMaster, compared with the server's EVersion in setMasterDataSYNCING.
     */
    private String areaString = "", storedVersionPart1 = "", storedVersionPart2 = "", eVersion = "";
    /**
     * date is sent with master requests and dateTxn with transaction requests;
     * calltoRefreshTxnSyncMenu falls back to date when dateTxn is blank.
     */
    private String date = "", sId = "", pass = "", IMEINo = "", address = "", GpsRowId = "", txnDate = "", dateTxn = "", lat = "", longt = "";
    /**
     * Date is overwritten with column 4 of each "authorised" row and later with the stored master
     * date; the rights fields are filled from user_rights in setResponseSyncMenu.
     */
    private String cmpName = "", DisR = "", pdcR = "", stockR = "", collRo = "", CompanyName = "", UserName = "", Date = "", balDate = "";
    private String mLastUpdateTime;
    /**
     * Filled with entries 1 and 2 of the array that Utils.getRightsArr returns for user_rights.
     */
    private String oR = "", outR = "";
    private String user_rights, token = "";
    /**
     * Set to "User Deleted" or "Data Deleted" when setMasterDataSYNCING stops the sync because of
     * the account state.
     */
    private String title = "Failed";
    public static String version = "";
    long startTime = 0;
    long endTime = 0;
    /**
     * seconds is computed in setResponseSyncMenu as (endTime - startTime) / 1000, whole seconds
     * with the remainder dropped.
     */
    long seconds = 0;

    /**
     * Android creates services through a public no-argument constructor; the name given to
     * IntentService is used for its worker thread.
     */
    public MainSync() {
        super("MainSync");
    }

    /**
     * Lets a caller choose the worker thread name; nothing else differs from the default
     * constructor.
     */
    public MainSync(String name) {
        super(name);
    }


    /**
     * Without a connection the method returns at once: no database is opened, no observer is
     * registered and no request is made.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (Utils.haveInternet(getApplicationContext())) {
            // A new DataBase is created per Intent and replaces any earlier instance held by the
            // field.
            databaseMain = new DataBase(getApplicationContext());
            // areaString is read again further down; both reads take the same extra, so the later
            // one decides the value.
            areaString = intent.getStringExtra("areaString");

            // java.util.Observable.addObserver ignores an observer that is already registered, so
            // handling several Intents still leaves one registration.
            if (serviceModel != null) {
                serviceModel.addObserver(MainSync.this);
            }
            // Absent extras come back as null from getStringExtra and replace the field defaults;
            // calltoRefreshTxnSyncMenu turns a null txnIndex into "0", while the other values go
            // to GetDataMasterInt as given.
            companyId = intent.getStringExtra("companyId");
            cmpId = intent.getStringExtra("companyId");
            serviceType = intent.getStringExtra("serviceType");
            // The userId and password extras feed sId and pass, which are what every request built
            // in this class sends; userId and password fields are not set from the Intent.
            sId = intent.getStringExtra("userId");
            pass = intent.getStringExtra("password");
            vIndex = intent.getStringExtra("vIndex");
            txnIndex = intent.getStringExtra("txnIndex");
            areaString = intent.getStringExtra("areaString");
            lat = intent.getStringExtra("lat");
            longt = intent.getStringExtra("longt");
            date = intent.getStringExtra("date");
            GpsRowId = intent.getStringExtra("GpsRowId");
            address = intent.getStringExtra("address");
            strIMEI = intent.getStringExtra("strIMEI");
            // Every chain begins with the master request, using the serviceType from the Intent;
            // the transaction stage only starts once a master response has no product rows left.
            calltoRefreshMasterSyncMenu(cmpId);
        }
    }


    /**
     * Observer callback for serviceModel. Only a result whose class is exactly CombineDataSet is
     * handled; subclasses and null are ignored by the getClass().equals check.
     */
    @Override
    public void update(Observable o, Object result) {
        try {
            if (result != null && result.getClass().equals(CombineDataSet.class)) {
                CombineDataSet combineDataSet = (CombineDataSet) result;
                // The service name is compared case-insensitively; anything other than
                // "getProductMaster" is treated as a transaction result.
                if (combineDataSet.getServiceName().equalsIgnoreCase("getProductMaster")) {
                    setMasterDataSYNCING(combineDataSet);
                    Log.e("CA2", "CA Master");
                } else {
                    setOtherTXNDataSYNCING(combineDataSet);
                    Log.e("CA2", "CA Txn");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies one page of transaction data. Each JSON array key is handled in its own try block,
     * so a missing key or a bad row in one section reopens the database and moves on to the next
     * section instead of ending the whole page.
     */
    @SuppressWarnings({"resource", "ResultOfMethodCallIgnored"})
    private void setOtherTXNDataSYNCING(CombineDataSet taskResult) {
        if (taskResult == null) {
            taskResult.setServerStatus("No");
            setResponseSyncMenu(taskResult);
            return;
        }
        if (taskResult != null) {
            // Marks the result as having reached the server; setResponseSyncMenu returns early for
            // results marked "No".
            taskResult.setServerStatus("Yes");
            try {
                JSONObject json = taskResult.getJosnObj();

                // Close then open: the finally block reopens the database even when close throws,
                // so the sections below always start with an open handle.
                try {
                    databaseMain.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    databaseMain.open();
                }
                try {
                    // party_N rows are upserts into tbl_PartyMaster. getJSONArray throws when the
                    // key is missing, which lands in the catch below and skips only this section.
                    JSONArray arrayJson = json.getJSONArray("party_N");
                    if (arrayJson.length() > 0) {
                        // Element 0 of every array is skipped; data rows are read from index 1, so
                        // an array of length 1 writes nothing.
                        for (int j = 1; j < arrayJson.length(); j++) {
                            // getJSONArray(j) sits outside the per-row try, so a row that is not
                            // an array ends the whole party_N section at that row.
                            JSONArray json_data = arrayJson.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            // Row columns are read by fixed position; optString returns an empty
                            // string for a missing index, so a short row still produces a full
                            // ContentValues with blanks.
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            cv.put("area", Utils.repNull(Utils.Rtrim(json_data.optString(1))));
                            cv.put("code", Utils.repNull(Utils.Rtrim(json_data.optString(2))));
                            cv.put("address", Utils.repNull(json_data.optString(3)));
                            cv.put("name", Utils.repNull(json_data.optString(4)));
                            cv.put("balance", Utils.repNull(json_data.optString(5)));
                            cv.put("gcode", Utils.repNull(Utils.Rtrim(json_data.optString(6))));
                            cv.put("opening", Utils.repNull(json_data.optString(7)));
                            cv.put("Is_Deleted", Utils.repNull(json_data.optString(8)));
                            cv.put("phone1", Utils.repNull(json_data.optString(9)));
                            cv.put("phone2", Utils.repNull(json_data.optString(10)));
                            cv.put("phone3", Utils.repNull(json_data.optString(11)));
                            cv.put("phone4", Utils.repNull(json_data.optString(12)));
                            cv.put("email1", Utils.repNull(json_data.optString(13)));
                            cv.put("email2", Utils.repNull(json_data.optString(14)));
                            cv.put("email3", Utils.repNull(json_data.optString(15)));
                            cv.put("bank", Utils.repNull(json_data.optString(16)));
                            cv.put("branch", Utils.repNull(json_data.optString(17)));
                            cv.put("Mon", Utils.repNull(json_data.optString(18)));
                            cv.put("Tue", Utils.repNull(json_data.optString(19)));
                            cv.put("Wed", Utils.repNull(json_data.optString(20)));
                            cv.put("Thu", Utils.repNull(json_data.optString(21)));
                            cv.put("Fri", Utils.repNull(json_data.optString(22)));
                            cv.put("Sat", Utils.repNull(json_data.optString(23)));
                            cv.put("Sun", Utils.repNull(json_data.optString(24)));
                            cv.put("SColour", Utils.repNull(json_data.optString(25)));
                            cv.put("StockType", Utils.repNull(json_data.optString(26)));
                            cv.put("PartyLat", Utils.repNull(json_data.optString(27)));
                            cv.put("PartyLng", Utils.repNull(json_data.optString(28)));
                            cv.put("AcStatus", Utils.repNull(json_data.optString(29)));
                            cv.put("pdc", Utils.repNull(json_data.optString(30)));
                            cv.put("CompID", cmpId);
                            // PushSaleSyncDate and FavoriteSyncDate are written as empty strings
                            // for every party_N row, on insert and on update alike.
                            cv.put("PushSaleSyncDate", "");
                            cv.put("CLimit", Utils.repNull(json_data.optString(32)));
                            cv.put("CBills", Utils.repNull(json_data.optString(33)));
                            cv.put("CDays", Utils.repNull(json_data.optString(34)));
                            cv.put("CType", Utils.repNull(json_data.optString(35)));
                            cv.put("Misc", Utils.repNull(json_data.optString(36)));
                            cv.put("FavoriteSyncDate", "");
                            cv.put("MargPayMobile", Utils.repNull(json_data.optString(37).trim()));
                            cv.put("MargPayEmail", Utils.repNull(json_data.optString(38).trim()));
                            try {
                                // The existence test filters CompID by the saved "COMP_ID"
                                // preference, while the update below filters by cmpId; the row is
                                // inserted whenever the preference-based lookup finds nothing.
                                cursor = databaseMain.getAll("Select rid from tbl_PartyMaster where rid=" + sqlValue(Utils.repNull(json_data.optString(0))) + " AND  CompID=" + sqlValue(MargApp.getPreferences("COMP_ID", "")) + " ");
                                if (cursor.getCount() > 0) {
                                    databaseMain.updateOnTwoConditions("tbl_PartyMaster", cv, "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                                } else {
                                    // Only genuinely new rows are counted; an update leaves
                                    // newPartyUpdate unchanged.
                                    newPartyUpdate += 1;
                                    databaseMain.insert("tbl_PartyMaster", cv);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }

                try {
                    // party_B carries balance, opening, weekday and location changes for existing
                    // parties; it only updates, so a rid with no local row is not created.
                    JSONArray arrayJsonB = json.getJSONArray("party_B");
                    if (arrayJsonB.length() > 0) {
                        for (int j = 1; j < arrayJsonB.length(); j++) {
                            // Here the whole row is inside the try, so one bad row is skipped and
                            // the loop continues with the next.
                            try {
                                JSONArray json_data = arrayJsonB.getJSONArray(j);
                                ContentValues cv = new ContentValues();
                                cv.put("rid", Utils.repNull(json_data.optString(0)));
                                cv.put("code", Utils.repNull(Utils.Rtrim(json_data.optString(1))));
                                cv.put("balance", Utils.repNull(json_data.optString(2)));
                                cv.put("Opening", Utils.repNull(json_data.optString(3)));
                                cv.put("Mon", Utils.repNull(json_data.optString(4)));
                                cv.put("Tue", Utils.repNull(json_data.optString(5)));
                                cv.put("Wed", Utils.repNull(json_data.optString(6)));
                                cv.put("Thu", Utils.repNull(json_data.optString(7)));
                                cv.put("Fri", Utils.repNull(json_data.optString(8)));
                                cv.put("Sat", Utils.repNull(json_data.optString(9)));
                                cv.put("Sun", Utils.repNull(json_data.optString(10)));
                                cv.put("SColour", Utils.repNull(json_data.optString(11)));
                                cv.put("StockType", Utils.repNull(json_data.optString(12)));
                                cv.put("PartyLat", Utils.repNull(json_data.optString(13)));
                                cv.put("PartyLng", Utils.repNull(json_data.optString(14)));
                                cv.put("pdc", Utils.repNull(json_data.optString(15)));
                                cv.put("CompID", cmpId);
                                databaseMain.updateOnTwoConditions("tbl_PartyMaster", cv, "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // party_D lists parties to remove; each row only needs its rid in column 0,
                    // and the delete is limited to the current cmpId.
                    JSONArray arrayJsonD = json.getJSONArray("party_D");
                    if (arrayJsonD.length() > 0) {
                        for (int j = 1; j < arrayJsonD.length(); j++) {
                            try {
                                JSONArray json_data = arrayJsonD.getJSONArray(j);
                                ContentValues cv = new ContentValues();
                                cv.put("rid", Utils.repNull(json_data.optString(0)));
                                databaseMain.deleteOneOnTwoCondition("tbl_PartyMaster", "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }

                try {
                    // pro_B updates stock-related product columns. CompID is written from column 1
                    // of the row, while the row to update is chosen by rid and cmpId.
                    JSONArray arrayJson = json.getJSONArray("pro_B");
                    if (arrayJson.length() > 0) {
                        for (int k = 1; k < arrayJson.length(); k++) {
                            // No per-row try here: the first row that fails ends the pro_B
                            // section.
                            JSONArray jsonArray = arrayJson.getJSONArray(k);
                            ContentValues cv2 = new ContentValues();
                            cv2.put("rid", Utils.repNull(jsonArray.optString(0)));
                            cv2.put("gcode", Utils.repNull(jsonArray.optString(2)));
                            cv2.put("code", Utils.repNull(jsonArray.optString(3)));
                            cv2.put("stock", Utils.repNull(jsonArray.optString(4)));
                            cv2.put("Minimum", Utils.repNull(jsonArray.optString(5)));
                            cv2.put("SColour", Utils.repNull(jsonArray.optString(6)));
                            cv2.put("CColor", Utils.repNull(jsonArray.optString(7)));
                            cv2.put("NRStock", Utils.repNull(jsonArray.optString(8)));
                            cv2.put("DumpStock", Utils.repNull(jsonArray.optString(9)));
                            cv2.put("CompID", Utils.repNull(jsonArray.optString(1)));
                            databaseMain.updateOnTwoConditions("tbl_ProductMaster", cv2, "rid", sqlValue(Utils.repNull(jsonArray.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // pro_R updates price and stock columns for products already stored; columns 1
                    // to 3 and 9 of each row are not read.
                    JSONArray arrayJsonR = json.getJSONArray("pro_R");
                    if (arrayJsonR.length() > 0) {
                        for (int j = 1; j < arrayJsonR.length(); j++) {
                            JSONArray json_data = arrayJsonR.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            cv.put("MRP", Utils.repNull(json_data.optString(4)));
                            cv.put("Rate", Utils.repNull(json_data.optString(5)));
                            cv.put("PRate", Utils.repNull(json_data.optString(6)));
                            cv.put("Deal", Utils.repNull(json_data.optString(7)));
                            cv.put("Free", Utils.repNull(json_data.optString(8)));
                            cv.put("NRStock", Utils.repNull(json_data.optString(10)));
                            cv.put("DumpStock", Utils.repNull(json_data.optString(11)));
                            cv.put("RateB", Utils.repNull(json_data.optString(12)));
                            cv.put("RateC", Utils.repNull(json_data.optString(13)));
                            cv.put("RateD", Utils.repNull(json_data.optString(14)));
                            cv.put("RateF", Utils.repNull(json_data.optString(15)));
                            cv.put("SStock", Utils.repNull(json_data.optString(16)));
                            cv.put("FStock", Utils.repNull(json_data.optString(17)));
                            cv.put("CompID", cmpId);
                            databaseMain.updateOnTwoConditions("tbl_ProductMaster", cv, "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // pro_D deletes products by rid within cmpId; a row that fails ends the
                    // section and leaves later deletions undone.
                    JSONArray arrayJsonD = json.getJSONArray("pro_D");
                    if (arrayJsonD.length() > 0) {
                        for (int j = 1; j < arrayJsonD.length(); j++) {
                            JSONArray json_data = arrayJsonD.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            databaseMain.deleteOneOnTwoCondition("tbl_ProductMaster", "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // Stype_N upserts into tbl_Stype by rid and CompID, the same
                    // lookup-then-update-or-insert pattern as party_N but with cmpId on both
                    // sides.
                    JSONArray arrayJson = json.getJSONArray("Stype_N");
                    if (arrayJson.length() > 0) {
                        for (int j = 1; j < arrayJson.length(); j++) {
                            JSONArray json_data = arrayJson.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            cv.put("sgcode", Utils.repNull(json_data.optString(1)));
                            cv.put("scode", Utils.repNull(json_data.optString(2)));
                            cv.put("name", Utils.repNull(json_data.optString(3)));
                            cv.put("Is_Deleted", Utils.repNull(json_data.optString(4)));
                            cv.put("CompID", cmpId);
                            // Type is written as optString returns it, without repNull, unlike the
                            // other columns.
                            cv.put("Type", json_data.optString(5));
                            try {
                                cursor = databaseMain.getAll("Select rid from tbl_Stype where rid=" + sqlValue(Utils.repNull(json_data.optString(0))) + " AND CompID=" + sqlValue(cmpId));
                                if (cursor.getCount() > 0) {
                                    databaseMain.updateOnTwoConditions("tbl_Stype", cv, "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                                } else {
                                    databaseMain.insert("tbl_Stype", cv);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // Stype_D deletes by rid; each row has its own try, so one failure does not
                    // stop the rest.
                    JSONArray arrayJson = json.getJSONArray("Stype_D");
                    if (arrayJson.length() > 0) {
                        for (int i = 1; i < arrayJson.length(); i++) {
                            try {
                                JSONArray json_data = arrayJson.getJSONArray(i);
                                ContentValues cv = new ContentValues();
                                cv.put("rid", Utils.repNull(json_data.optString(0)));
                                databaseMain.deleteOneOnTwoCondition("tbl_Stype", "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // Outstanding_N upserts bills into tbl_Outstanding by rid and CompID.
                    JSONArray arrayJson = json.getJSONArray("Outstanding_N");
                    if (arrayJson.length() > 0) {

                        for (int j = 1; j < arrayJson.length(); j++) {
                            JSONArray json_data = arrayJson.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            // Every space in the party code is removed, not just trailing ones;
                            // for example " AB 12 " is stored as "AB12".
                            cv.put("code", Utils.repNull(json_data.optString(1).replaceAll(" ", "")));
                            cv.put("amount", Utils.repNull(json_data.optString(2)));
                            cv.put("billno", Utils.repNull(json_data.optString(3)));
                            cv.put("date", Utils.repNull(json_data.optString(4)));
                            cv.put("duedays", Utils.repNull(json_data.optString(5)));
                            cv.put("Voucher", Utils.repNull(json_data.optString(6)));
                            cv.put("billval", Utils.repNull(json_data.optString(7)));
                            cv.put("shopcode", Utils.repNull(json_data.optString(8)));
                            cv.put("Is_Deleted", Utils.repNull(json_data.optString(9)));
                            cv.put("SVOUCHER", Utils.repNull(json_data.optString(10)));
                            cv.put("Area", Utils.repNull(Utils.Rtrim(json_data.optString(11))));
                            cv.put("CompID", cmpId);
                            try {
                                cursor = databaseMain.getAll("Select rid from tbl_Outstanding where rid=" + sqlValue(Utils.repNull(json_data.optString(0))) + "AND CompID=" + sqlValue(cmpId));
                                if (cursor.getCount() > 0) {
                                    databaseMain.updateOnTwoConditions("tbl_Outstanding", cv, "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                                } else {
                                    databaseMain.insert("tbl_Outstanding", cv);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // This section reads the rid with getString(0), which throws on a missing
                    // value and ends the section, whereas the other delete sections use optString.
                    JSONArray arrayJson = json.getJSONArray("Outstanding_D");
                    if (arrayJson.length() > 0) {
                        for (int j = 1; j < arrayJson.length(); j++) {
                            JSONArray json_data = arrayJson.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            databaseMain.deleteOneOnTwoCondition("tbl_Outstanding", "rid", sqlValue(Utils.repNull(json_data.getString(0))), "v", true, "CompID", sqlValue(cmpId));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // Outstanding_B only refreshes the amount column of existing bills; missing
                    // local rows are not created.
                    JSONArray arrayJson = json.getJSONArray("Outstanding_B");
                    if (arrayJson.length() > 0) {
                        for (int j = 1; j < arrayJson.length(); j++) {
                            JSONArray json_data = arrayJson.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            cv.put("amount", Utils.repNull(json_data.optString(1)));
                            cv.put("CompID", cmpId);
                            databaseMain.updateOnTwoConditions("tbl_Outstanding", cv, "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }

                try {
                    // Pdc_N upserts post-dated cheque rows into tbl_Pdc, keyed on rid and CompID.
                    JSONArray arrayJson = json.getJSONArray("Pdc_N");
                    if (arrayJson.length() > 0) {
                        for (int j = 1; j < arrayJson.length(); j++) {
                            JSONArray json_data = arrayJson.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            cv.put("code", Utils.repNull(Utils.Rtrim(json_data.optString(1))));
                            cv.put("amount", Utils.repNull(json_data.optString(2)));
                            cv.put("chqno", Utils.repNull(json_data.optString(3)));
                            cv.put("chqdt", Utils.repNull(json_data.optString(4)));
                            cv.put("Is_Deleted", Utils.repNull(json_data.optString(5)));
                            cv.put("shopcode", Utils.repNull(json_data.optString(6)));
                            cv.put("Area", Utils.repNull(Utils.Rtrim(json_data.optString(7))));
                            cv.put("CompID", cmpId);
                            try {
                                cursor = databaseMain.getAll("Select rid from tbl_Pdc where rid=" + sqlValue(Utils.repNull(json_data.optString(0))) + " AND CompID=" + sqlValue(cmpId));
                                if (cursor.getCount() > 0) {
                                    databaseMain.updateOnTwoConditions("tbl_Pdc", cv, "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                                } else {
                                    databaseMain.insert("tbl_Pdc", cv);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // Pdc_D removes cheque rows by rid within cmpId; a row that fails ends the
                    // section.
                    JSONArray arrayJson = json.getJSONArray("Pdc_D");
                    if (arrayJson.length() > 0) {
                        for (int j = 1; j < arrayJson.length(); j++) {
                            JSONArray json_data = arrayJson.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("rid", Utils.repNull(json_data.optString(0)));
                            databaseMain.deleteOneOnTwoCondition("tbl_Pdc", "rid", sqlValue(Utils.repNull(json_data.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }
                try {
                    // A non-empty FocusProduct array replaces the list: every type '1' row is
                    // deleted first, then the page's rows are inserted. An absent key leaves the
                    // old list in place.
                    JSONArray arrayJson = json.getJSONArray("FocusProduct");
                    if (arrayJson.length() > 0) {
                        databaseMain.deleteMultiple("tbl_Focus_NearExp_Dump", "type", "'" + "1" + "'", true);
                        // Rows are inserted without any existence check, so the earlier delete is
                        // what prevents duplicates.
                        for (int j = 1; j < arrayJson.length(); j++) {
                            JSONArray json_data = arrayJson.getJSONArray(j);
                            ContentValues cv = new ContentValues();
                            cv.put("name", Utils.repNull(json_data.optString(0)));
                            cv.put("code", Utils.repNull(Utils.Rtrim(json_data.optString(1))));
                            cv.put("type", "1");
                            cv.put("CompID", cmpId);
                            databaseMain.insert("tbl_Focus_NearExp_Dump", cv);

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }

                try {
                    // Paging decision. Only party_N, Stype_N and Pdc_N are checked, and length
                    // counts element 0, so all three must be completely empty to finish; a
                    // header-only array of length 1 still asks for another page. A missing key
                    // throws and ends the chain in the catch below.
                    if (taskResult.getJosnObj().getJSONArray("party_N").length() == 0 && taskResult.getJosnObj().getJSONArray("Stype_N").length() == 0 && taskResult.getJosnObj().getJSONArray("Pdc_N").length() == 0) {
                        ContentValues cv = new ContentValues();
                        // Finishing resets the stored txnIndex to "0" and records the server time
                        // in dateTxn.
                        cv.put("txnIndex", "0");
                        cv.put("dateTxn", taskResult.getDatetime());
                        databaseMain.updateOnTwoConditions("tbl_UserMaster", cv, "CustomerID", sqlValue(customerId), "v", true, "CompanyID", sqlValue(cmpId));
                        setResponseSyncMenu(taskResult);
                    } else {
                        // Otherwise the server index is stored both in the field and in
                        // tbl_UserMaster, and the next transaction page is requested with
                        // serviceType "2".
                        serviceType = "2";
                        txnIndex = taskResult.getIndex();
                        taskResult.getDatetime();
                        ContentValues cv = new ContentValues();
                        cv.put("txnIndex", taskResult.getIndex());
                        cv.put("dateTxn", taskResult.getDatetime());
                        databaseMain.updateOnTwoConditions("tbl_UserMaster", cv, "CustomerID", sqlValue(customerId), "v", true, "CompanyID", sqlValue(cmpId));
                        // Starts the next request from inside this handler; its result arrives
                        // through update() again.
                        calltoRefreshTxnSyncMenu(cmpId);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The database is closed once this page is processed, whichever path was taken;
                // later steps reopen it before use.
                if (databaseMain != null) {
                    databaseMain.close();
                }
            }
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void setMasterDataSYNCING(CombineDataSet taskResult) {

        if (taskResult == null) {
            taskResult.setServerStatus("No");
            setResponseSyncMenu(taskResult);
            return;
        }
        if (taskResult != null) {
            try {
                taskResult.setServerStatus("Yes");
                // getMessage() and getStatus() are called without a null check; if either returned
                // null the exception would be caught by the outermost catch and the page dropped.
                if (taskResult.getMessage().equalsIgnoreCase("User Already Deleted")) {
                    setResponseSyncMenu(taskResult);
                    return;
                }

                if (taskResult != null) {
                    // Any status other than "Success" ends the chain through setResponseSyncMenu,
                    // which then returns without doing anything more because it also checks for
                    // "Success".
                    if (taskResult.getStatus().equalsIgnoreCase("Success")) {
                        vIndex = taskResult.getIndex();
                    } else {
                        setResponseSyncMenu(taskResult);
                        return;
                    }

                    try {
                        JSONObject json = taskResult.getJosnObj();

                        // Same close-then-open pattern as the transaction handler: the handle is
                        // open after this block even if close fails.
                        try {
                            databaseMain.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            databaseMain.open();
                        }
                        try {
                            // Any exception in the "authorised" block, including a short row,
                            // skips the remaining account rows but still lets the "pro" products
                            // below be processed.
                            JSONArray arrayJson = json.getJSONArray("authorised");
                            if (arrayJson.length() > 0) {
                                for (int i = 1; i < arrayJson.length(); i++) {
                                    JSONArray json_data = arrayJson.getJSONArray(i);
                                    String strRegArea;
                                    Date = Utils.repNull(json_data.optString(4));
                                    // Column 24 holds the registered area list; spaces are removed
                                    // before it is compared with areaString, which is not cleaned
                                    // the same way.
                                    strRegArea = json_data.optString(24);
                                    strRegArea = strRegArea.replaceAll(" ", "");
                                    // When the registered areas differ from the stored ones, local
                                    // rows for areas that are no longer registered are deleted
                                    // from parties, outstandings and PDCs.
                                    if (!strRegArea.equalsIgnoreCase(areaString)) {
                                        try {
                                            ArrayList<String> registeredAreas = null;
                                            registeredAreas = new ArrayList<String>();
                                            registeredAreas.clear();
                                            ArrayList<String> storedAreaTokens = new ArrayList<String>();
                                            ArrayList<String> registeredAreaTokens = new ArrayList<String>();

                                            StringTokenizer st;
                                            // Both strings are cut at any of the listed
                                            // punctuation characters and only the first piece of
                                            // each is used, split again on ';'. An empty
                                            // areaString makes get(0) throw, caught below, and
                                            // nothing is deleted.
                                            st = new StringTokenizer(areaString, ":`~!@#$%^&*()-_+=\\.,><?");
                                            while (st.hasMoreTokens())
                                                storedAreaTokens.add(st.nextToken());
                                            st = new StringTokenizer(strRegArea, ":`~!@#$%^&*()-_+=\\.,><?");
                                            while (st.hasMoreTokens())
                                                registeredAreaTokens.add(st.nextToken());

                                            // Example: areaString "A1;A2;A3" and registered
                                            // "A1;A3" give storedAreaCodes [A1, A2, A3]; at p = 1,
                                            // "A2" is not registered, so every A2 row for cmpId is
                                            // deleted from the three tables.
                                            String[] storedAreaCodes = storedAreaTokens.get(0).split(";");
                                            String[] registeredAreaCodes = registeredAreaTokens.get(0).split(";");
                                            for (int j = 0; j < registeredAreaCodes.length; j++) {
                                                registeredAreas.add(j, registeredAreaCodes[j]);
                                            }
                                            // The loop runs to the longer length, so when more
                                            // areas are registered than stored, the index runs
                                            // past storedAreaCodes and the catch below stops it.
                                            int maxL = Math.max(storedAreaCodes.length, registeredAreaCodes.length);
                                            for (int p = 0; p < maxL; p++) {
                                                try {
                                                    if (!registeredAreas.contains(storedAreaCodes[p])) {
                                                        try {
                                                            databaseMain.deleteAllOnMultiple("tbl_PartyMaster", "area", sqlValue(storedAreaCodes[p]), "v", true, "CompID", sqlValue(cmpId));
                                                            databaseMain.deleteAllOnMultiple("tbl_Outstanding", "Area", sqlValue(storedAreaCodes[p]), "v", true, "CompID", sqlValue(cmpId));
                                                            databaseMain.deleteAllOnMultiple("tbl_Pdc", "Area", sqlValue(storedAreaCodes[p]), "v", true, "CompID", sqlValue(cmpId));
                                                        } catch (Exception e) {
                                                            try {
                                                                e.printStackTrace();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // The break is reached only when the index runs past
                                                    // storedAreaCodes. Failures inside the deletes are
                                                    // caught by the inner catch and do not stop the
                                                    // loop.
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Column 21 equal to "1" marks the account as deleted: the
                                    // message is replaced, returnStatus blocks the success path in
                                    // setResponseSyncMenu, and the sync stops without writing this
                                    // row.
                                    if (json_data.optString(21).equalsIgnoreCase("1")) {
                                        returnStatus = "true";
                                        title = "User Deleted";
                                        taskResult.setMessage("Your Account(Login Details) has been deleted by Admin.Please Contact your Admin");
                                        setResponseSyncMenu(taskResult);
                                        return;
                                    }
                                    // getString(25) throws when column 25 is missing, which skips
                                    // the rest of the "authorised" block. A blank value skips the
                                    // version check.
                                    if (!json_data.getString(25).equalsIgnoreCase("")) {
                                        try {
                                            eVersion = "";
                                            // Besides the stored EVersion, this reload replaces
                                            // cmpId, sId, pass, date, areaString, vIndex, dateTxn
                                            // and txnIndex with the stored values. Later requests
                                            // in the chain, including the switch to transactions,
                                            // send these reloaded values, though date and vIndex
                                            // are overwritten again further down.
                                            cursor = databaseMain.getAll("SELECT CompanyID,salemanid,password,Date,IMEI,GpsRowId,AreaCodes,vIndex,dateTxn,txnIndex,EVersion FROM tbl_UserMaster where CompanyID=" + sqlValue(MargApp.getPreferences("COMP_ID", "")) + " ");
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    cmpId = cursor.getString(0);
                                                    sId = cursor.getString(1);
                                                    pass = cursor.getString(2);
                                                    date = cursor.getString(3);
                                                    date = Utils.minusOneMinute(date);
                                                    IMEINo = cursor.getString(4);
                                                    // Replacing areaString here means a later
                                                    // "authorised" row in the same page is compared
                                                    // against the stored AreaCodes rather than the
                                                    // Intent value.
                                                    areaString = cursor.getString(6);
                                                    vIndex = cursor.getString(7);
                                                    dateTxn = cursor.getString(8);
                                                    txnIndex = cursor.getString(9);
                                                    eVersion = cursor.getString(10);
                                                    // Parts 1 and 2 of a '-' separated value are
                                                    // compared. Example: "x-4-7" gives storedVersionPart1
                                                    // "4" and storedVersionPart2 "7". Fewer than three
                                                    // parts throws and is caught below. Both parts are
                                                    // fields, so a blank stored value leaves them holding
                                                    // what an earlier row or call set.
                                                    if (!eVersion.equalsIgnoreCase("")) {
                                                        String[] E_Version = eVersion.split("-");
                                                        storedVersionPart1 = E_Version[1];
                                                        storedVersionPart2 = E_Version[2];
                                                    }
                                                } while (cursor.moveToNext());

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                        // The server EVersion is split the same way; for example
                                        // "x-4-9" against a stored "x-4-7" differs in part 2 and
                                        // stops the sync. A value with fewer than three parts
                                        // throws and skips the rest of the account rows.
                                        String EVersion = json_data.getString(25);
                                        String[] serverVersionParts = EVersion.split("-");
                                        String serverVersionPart1 = serverVersionParts[1];
                                        String serverVersionPart2 = serverVersionParts[2];
                                        // The comparison only happens when both stored parts are
                                        // non-blank, so a device without a stored EVersion never
                                        // stops here.
                                        if (!storedVersionPart1.equalsIgnoreCase("")) {
                                            if (!storedVersionPart2.equalsIgnoreCase("")) {
                                                if (!serverVersionPart1.equalsIgnoreCase(storedVersionPart1) || !serverVersionPart2.equalsIgnoreCase(storedVersionPart2)) {
                                                    returnStatus = "true";
                                                    title = "Data Deleted";
                                                    taskResult.setMessage("Admin has deleted all the company data from eBusiness.Use 'Refresh All Data' option to use the app");
                                                    setResponseSyncMenu(taskResult);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    // Column 19 is parsed into order conditions that are saved
                                    // both to tbl_Conditions and to preferences; a failure
                                    // anywhere in this block is printed and the user master update
                                    // below still runs.
                                    try {
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("CompID", cmpId);
                                        contentValues.put("CompName", Utils.repNull(json_data.getString(2)));
                                        // The all-spaces test removes every space first, so a
                                        // column made only of spaces counts as blank and takes the
                                        // default branch.
                                        String cVal = Utils.repNull(json_data.getString(19).replaceAll(" ", ""));
                                        String condition = "N", stockLimit;
                                        if (!cVal.equalsIgnoreCase("")) {
                                            // Every space becomes '0', keeping character
                                            // positions. Example: "YN 500 1000" becomes
                                            // "YN050001000" (11 chars): condition "Y", stockLimit
                                            // "N", minOrderMargUser "0500", minOrderNonMargUser
                                            // "0100", while the 17..20 and 32..35 slices are out
                                            // of range and fall back to "50" and "0".
                                            cVal = Utils.repNull(json_data.getString(19)).replaceAll("   ", "000").replaceAll("  ", "00").replaceAll(" ", "0");
                                            try {
                                                String cc = cVal.substring(0, 1);
                                                // Position 0 gives condition "Y" for 'Y' or 'O' in
                                                // either case and "N" for anything else.
                                                if (cc.equalsIgnoreCase("Y") || cc.equalsIgnoreCase("O")) {
                                                    condition = "Y";
                                                } else {
                                                    condition = "N";
                                                }
                                            } catch (Exception e) {
                                                condition = "N";
                                            }
                                            try {
                                                // Position 1 maps 'Y' to "Y", 'I' to "I" and
                                                // everything else to "N"; an out-of-range index also
                                                // yields "N".
                                                String vc = cVal.substring(1, 2);
                                                if (vc.equalsIgnoreCase("Y")) {
                                                    stockLimit = "Y";
                                                } else if (vc.equalsIgnoreCase("I")) {
                                                    stockLimit = "I";
                                                } else {
                                                    stockLimit = "N";
                                                }
                                            } catch (Exception e) {
                                                stockLimit = "N";
                                            }
                                            String minOrderMargUser;
                                            try {
                                                // Defaults take effect when the string is too short
                                                // for the slice. Example: "YI0500100" (9 chars)
                                                // gives minOrderMargUser "0500", but substring(6,10) throws, so
                                                // minOrderNonMargUser falls back to "1000".
                                                minOrderMargUser = cVal.substring(2, 6);
                                                if (minOrderMargUser.equalsIgnoreCase("") || minOrderMargUser.equalsIgnoreCase(" ")) {
                                                    minOrderMargUser = "500";
                                                }
                                            } catch (Exception e) {
                                                minOrderMargUser = "500";
                                            }
                                            String minOrderNonMargUser;
                                            try {
                                                minOrderNonMargUser = cVal.substring(6, 10);
                                                if (minOrderNonMargUser.equalsIgnoreCase("") || minOrderNonMargUser.equalsIgnoreCase(" ")) {
                                                    minOrderNonMargUser = "1000";
                                                }
                                            } catch (Exception e) {
                                                minOrderNonMargUser = "1000";
                                            }
                                            String deliveryCharge;
                                            try {
                                                // Each slice has its own try, so a string long
                                                // enough for the minimum order values but shorter
                                                // than 20 or 35 characters still keeps them and
                                                // defaults only the charges.
                                                deliveryCharge = cVal.substring(17, 20);
                                                if (deliveryCharge.equalsIgnoreCase("") || deliveryCharge.equalsIgnoreCase(" ")) {
                                                    deliveryCharge = "50";
                                                }
                                            } catch (Exception e) {
                                                deliveryCharge = "50";
                                            }
                                            String hpCharge;
                                            try {
                                                hpCharge = cVal.substring(32, 35);
                                                if (hpCharge.equalsIgnoreCase("") || hpCharge.equalsIgnoreCase(" ")) {
                                                    hpCharge = "0";
                                                }
                                            } catch (Exception e) {
                                                hpCharge = "0";
                                            }
                                            contentValues.put("Condition", condition);
                                            // Every parsed value is written both into
                                            // contentValues and into app preferences under the
                                            // same key, so other screens can read them without a
                                            // query.
                                            MargApp.savePreferences("Condition", condition);
                                            contentValues.put("StockLimit", stockLimit);
                                            MargApp.savePreferences("StockLimit", stockLimit);
                                            contentValues.put("MiniValMargUser", minOrderMargUser.toString());
                                            MargApp.savePreferences("MiniValMargUser", minOrderMargUser.toString());
                                            contentValues.put("MinValNonMargUser", minOrderNonMargUser.toString());
                                            MargApp.savePreferences("MinValNonMargUser", minOrderNonMargUser.toString());
                                            contentValues.put("DelCharge", deliveryCharge);
                                            contentValues.put("HpCharge", hpCharge);
                                            MargApp.savePreferences("DelCharge", deliveryCharge);
                                            MargApp.savePreferences("HpCharge", hpCharge);
                                        } else {
                                            // Blank conditions go to the table only, with
                                            // StockLimit "Y" and empty charges; the preferences
                                            // keep whatever an earlier sync saved.
                                            contentValues.put("Condition", "N");
                                            contentValues.put("StockLimit", "Y");
                                            contentValues.put("MiniValMargUser", "500");
                                            contentValues.put("MinValNonMargUser", "1000");
                                            contentValues.put("DelCharge", "");
                                            contentValues.put("HpCharge", "");
                                        }

                                        try {
                                            // Upsert by CompID: an existing tbl_Conditions row is
                                            // updated, otherwise one is inserted. Exceptions here
                                            // are swallowed without being printed.
                                            cursor = databaseMain.getSingle("SELECT CompID FROM tbl_Conditions where CompID=" + sqlValue(cmpId));
                                            if (cursor.getCount() > 0) {
                                                databaseMain.update("tbl_Conditions", contentValues, "CompID", sqlValue(cmpId), "marg", true);
                                                cursor.close();
                                            } else {
                                                databaseMain.insert("tbl_Conditions", contentValues);
                                                cursor.close();
                                            }
                                        } catch (Exception e) {
                                            e.getMessage();
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }

                                    try {
                                        // Column 26 is a fixed-width record of at least 56
                                        // characters: 0..15, 15..30, 30..40 and 40..56 become the
                                        // four merchant fields. A shorter or missing value stores
                                        // "0" in all four.
                                        String jioMerchantFields = json_data.optString(26);
                                        String superMerchantID = "";
                                        String JioMarchantID = "";
                                        String JioTerminalID = "";
                                        String ActivationCode = "";
                                        ContentValues contentValues5 = new ContentValues();
                                        if (jioMerchantFields.length() >= 56) {
                                            superMerchantID = jioMerchantFields.substring(0, 15);
                                            JioMarchantID = jioMerchantFields.substring(15, 30);
                                            JioTerminalID = jioMerchantFields.substring(30, 40);
                                            // The terminal slice loses all its spaces; for example
                                            // "12 34     " is stored as "1234".
                                            JioTerminalID = JioTerminalID.replaceAll("  ", " ");
                                            JioTerminalID = JioTerminalID.replaceAll(" ", "");
                                            ActivationCode = jioMerchantFields.substring(40, 56);

                                            contentValues5.put("superMerchantId", superMerchantID);
                                            contentValues5.put("JioMarchantID", JioMarchantID);
                                            contentValues5.put("JioTerminalID", JioTerminalID);
                                            contentValues5.put("ActivationCode", ActivationCode);

                                        } else {
                                            contentValues5.put("superMerchantId", "0");
                                            contentValues5.put("JioMarchantID", "0");
                                            contentValues5.put("JioTerminalID", "0");
                                            contentValues5.put("ActivationCode", "0");
                                        }

                                        contentValues5.put("merName", Utils.repNull(json_data.optString(22)));
                                        contentValues5.put("businessName", "Pharma Business");

                                        contentValues5.put("tipPermission", "tipPermission");
                                        contentValues5.put("tipPercent", "tipPercent");
                                        contentValues5.put("notificationNumber", "notificationNumber");
                                        contentValues5.put("CompID", cmpId);

                                        try {
                                            // Same upsert by CompID as tbl_Conditions, applied to
                                            // tbl_JioMoney.
                                            cursor = databaseMain.getSingle("SELECT superMerchantId,JioMarchantID FROM tbl_JioMoney where CompID=" + sqlValue(cmpId));
                                            if (cursor.getCount() > 0) {
                                                databaseMain.update("tbl_JioMoney", contentValues5, "CompID", sqlValue(cmpId), "marg", true);
                                                cursor.close();
                                            } else {
                                                databaseMain.insert("tbl_JioMoney", contentValues5);
                                                cursor.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ContentValues cv = new ContentValues();
                                    // customerId is taken from column 0 here and keys every later
                                    // tbl_UserMaster write, including the vIndex and txnIndex
                                    // updates after this loop.
                                    customerId = json_data.optString(0);
                                    cv.put("CustomerID", Utils.repNull(json_data.optString(0)));
                                    // getString throws when a column is missing or null, which
                                    // skips the rest of the "authorised" block before the user
                                    // master row is written.
                                    cv.put("CompanyID", Utils.repNull(json_data.getString(1)));
                                    cv.put("company_name", Utils.repNull(json_data.getString(2)));
                                    cv.put("GpsRowId", Utils.repNull(json_data.optString(3)));
                                    cv.put("Date", json_data.getString(4));
                                    cv.put("Type", json_data.getString(5));
                                    cv.put("user_rights", Utils.repNull(json_data.getString(6)));
                                    cv.put("Licence", Utils.repNull(json_data.getString(9)));
                                    cv.put("Branch", Utils.repNull(json_data.getString(10)));
                                    cv.put("Address1", Utils.repNull(json_data.getString(11)));
                                    cv.put("Address2", Utils.repNull(json_data.getString(12)));
                                    cv.put("Address3", Utils.repNull(json_data.getString(13)));
                                    cv.put("Phone", Utils.repNull(json_data.getString(14)));
                                    cv.put("Mobile", Utils.repNull(json_data.getString(15)));
                                    cv.put("Email", Utils.repNull(json_data.getString(16)));
                                    cv.put("Contact", Utils.repNull(json_data.getString(17)));
                                    cv.put("Tin", Utils.repNull(json_data.getString(18)));
                                    cv.put("Condition", Utils.repNull(json_data.getString(19)));
                                    cv.put("Company_Deletion_Date", Utils.repNull(json_data.getString(20)));
                                    cv.put("Deleted_Status", Utils.repNull(json_data.getString(21)));
                                    cv.put("SName", Utils.repNull(json_data.getString(22)));
                                    cv.put("MargEmail", Utils.repNull(json_data.getString(23)));
                                    cv.put("AreaCodes", Utils.repNull(Utils.Rtrim(json_data.getString(24))));
                                    cv.put("EVersion", json_data.optString(25));
                                    cv.put("dateStatus", "0");
                                    cv.put("CollectionSeries", Utils.repNull(taskResult.getCollectionSeries()));
                                    // An empty column 28 falls back to "GST" as the tax heading;
                                    // amountFormat comes from column 27.
                                    try {
                                        String tax = Utils.repNull(json_data.optString(28));
                                        if (!TextUtils.isEmpty(tax)) {
                                            MargApp.savePreferences("taxheading", tax);
                                        } else {
                                            MargApp.savePreferences("taxheading", "GST");
                                        }
                                        MargApp.savePreferences("amountFormat", Utils.repNull(json_data.optString(27)));
                                    } catch (Exception e) {
                                        MargApp.savePreferences("amountFormat", "");
                                        MargApp.savePreferences("taxheading", "GST");
                                        e.printStackTrace();
                                    }
                                    MargApp.savePreferences("SALESMANID", Utils.repNull(json_data.optString(0)));
                                    // The server date in column 4 is stored on taskResult, so the
                                    // later "date" and "dateTxn" columns written from
                                    // getDatetime() take this value.
                                    date = json_data.optString(4);
                                    taskResult.setDatetime(date);
                                    try {
                                        Date = json_data.getString(4);
                                        String sman1 = json_data.getString(0);
                                        // The user master row is matched on CustomerID only; a
                                        // failure is printed and the account loop moves on.
                                        databaseMain.update("tbl_UserMaster", cv, "CustomerID", sqlValue(sman1), "sd", true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unlike the other sections, a missing "pro" key throws straight to the
                        // outer catch, skipping the paging decision and Table7.
                        JSONArray arrayJJson = json.getJSONArray("pro");
                        // Each product row is upserted by rid and CompID. Columns 0 to 21 map
                        // directly; column 22 is a ';'-separated record for tax, extra rates, unit
                        // and image.
                        for (int k = 1; k < arrayJJson.length(); k++) {
                            try {
                                JSONArray jsonArray = arrayJJson.getJSONArray(k);
                                ContentValues cv2 = new ContentValues();
                                cv2.put("rid", jsonArray.optString(0));
                                cv2.put("gcode", jsonArray.optString(1));
                                cv2.put("catcode", jsonArray.optString(2));
                                cv2.put("code", jsonArray.optString(3));
                                cv2.put("name", jsonArray.optString(4));
                                cv2.put("stock", jsonArray.optString(5));
                                cv2.put("company", Utils.repNull(jsonArray.optString(6)));
                                cv2.put("shopcode", jsonArray.optString(7));
                                cv2.put("MRP", jsonArray.optString(8));
                                cv2.put("Is_Deleted", jsonArray.optString(9));
                                cv2.put("curbatch", jsonArray.optString(10));
                                cv2.put("exp", jsonArray.optString(11));
                                cv2.put("remark", Utils.repNull(jsonArray.optString(12)));
                                cv2.put("Rate", jsonArray.optString(13));
                                cv2.put("PRate", jsonArray.optString(14));
                                cv2.put("Deal", jsonArray.optString(15));
                                cv2.put("Free", jsonArray.optString(16));
                                cv2.put("Minimum", jsonArray.optString(17));
                                cv2.put("SColour", jsonArray.optString(18));
                                cv2.put("CColor", jsonArray.optString(19));
                                cv2.put("NRStock", jsonArray.optString(20));
                                cv2.put("DumpStock", jsonArray.optString(21));
                                cv2.put("CompID", cmpId);

                                // String.split drops trailing empty parts, so "VAT;5;;;" gives
                                // just two entries; each missing entry falls to its catch below.
                                String[] TaxData = Utils.repNull(jsonArray.optString(22)).split(";");
                                try {
                                    cv2.put("TaxType", TaxData[0].toString());
                                } catch (Exception e) {
                                    cv2.put("TaxType", "");
                                }
                                try {
                                    cv2.put("TaxPercentage", TaxData[1].toString());
                                } catch (Exception e) {
                                    cv2.put("TaxPercentage", "");
                                }
                                try {
                                    cv2.put("SCPercentage", TaxData[2].toString());
                                } catch (Exception e) {
                                    cv2.put("SCPercentage", "");
                                }
                                try {
                                    cv2.put("LocalSaleType", TaxData[3].toString());
                                } catch (Exception e) {
                                    cv2.put("LocalSaleType", "");
                                }
                                try {
                                    cv2.put("MRPTaxType", TaxData[4].toString());
                                } catch (Exception e) {
                                    cv2.put("MRPTaxType", "");
                                }
                                try {
                                    // ConvertBy is read from entry 13 of the record, after entries
                                    // 0 to 4; entries 5 and 12 are not read.
                                    cv2.put("ConvertBy", TaxData[13].toString());
                                } catch (Exception e) {
                                    cv2.put("ConvertBy", "");
                                }
                                try {
                                    // RateB, RateC, RateD and Cost default to the row's Rate
                                    // (column 13) when their entry is absent. Example:
                                    // "VAT;5;0;L;N" has five entries, so all four take Rate and
                                    // Unit becomes "PCS".
                                    cv2.put("RateB", TaxData[6].toString());
                                } catch (Exception e) {
                                    cv2.put("RateB", jsonArray.optString(13));
                                }
                                try {
                                    cv2.put("RateC", TaxData[7].toString());
                                } catch (Exception e) {
                                    cv2.put("RateC", jsonArray.optString(13));
                                }
                                try {
                                    cv2.put("RateD", TaxData[8].toString());
                                } catch (Exception e) {
                                    cv2.put("RateD", jsonArray.optString(13));
                                }
                                try {
                                    cv2.put("Cost", TaxData[9].toString());
                                } catch (Exception e) {
                                    cv2.put("Cost", jsonArray.optString(13));
                                }
                                try {
                                    cv2.put("Unit", TaxData[10].toString());
                                } catch (Exception e) {
                                    cv2.put("Unit", "PCS");
                                }
                                try {
                                    cv2.put("ImageURL", TaxData[11].toString());
                                } catch (Exception e) {
                                    cv2.put("ImageURL", "");
                                }
                                cv2.put("RateF", jsonArray.optString(26));
                                cv2.put("SStock", jsonArray.optString(27));
                                cv2.put("FStock", jsonArray.optString(28));

                                try {
                                    cursor = databaseMain.getAll("Select rid from tbl_ProductMaster where rid=" + sqlValue(Utils.repNull(jsonArray.optString(0))) + " AND CompID=" + sqlValue(cmpId));
                                    if (cursor.getCount() > 0) {
                                        databaseMain.updateOnTwoConditions("tbl_ProductMaster", cv2, "rid", sqlValue(Utils.repNull(jsonArray.optString(0))), "v", true, "CompID", sqlValue(cmpId));
                                    } else {
                                        // Only inserts are counted, so newProductUpdate is the
                                        // number of products new to this device.
                                        newProductUpdate += 1;
                                        databaseMain.insert("tbl_ProductMaster", cv2);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            } catch (Exception e) {
                                // a product row that cannot be read is skipped silently
                            }
                        }
                        try {
                            // Paging on products. Length counts element 0, so any "pro" array,
                            // even header-only, asks for another master page with the server
                            // index; an empty array saves vIndex "0" and moves to the transaction
                            // stage with serviceType "2".
                            if (arrayJJson.length() > 0) {
                                ContentValues cv = new ContentValues();
                                cv.put("vIndex", taskResult.getIndex());
                                cv.put("date", taskResult.getDatetime());
                                databaseMain.updateOnTwoConditions("tbl_UserMaster", cv, "CustomerID", sqlValue(customerId), "v", true, "CompanyID", sqlValue(cmpId));
                                serviceType = "1";
                                vIndex = taskResult.getIndex();
                                // The next master request is started here, before Table7 of this
                                // page is processed below.
                                calltoRefreshMasterSyncMenu(cmpId);
                            } else {
                                ContentValues cv = new ContentValues();
                                cv.put("vIndex", "0");
                                cv.put("date", taskResult.getDatetime());
                                databaseMain.updateOnTwoConditions("tbl_UserMaster", cv, "CustomerID", sqlValue(customerId), "v", true, "CompanyID", sqlValue(cmpId));
                                serviceType = "2";
                                vIndex = "0";
                                // Switching to transactions uses the txnIndex, dateTxn and
                                // credentials currently in the fields, which may have been
                                // reloaded from tbl_UserMaster above.
                                calltoRefreshTxnSyncMenu(cmpId);
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        try {
                            // Table7 pairs product codes (column 0) with pending stock (column 1)
                            // and is only applied when the array is non-empty.
                            JSONArray arrayJson = json.getJSONArray("Table7");
                            if (arrayJson.length() > 0) {
                                try {
                                    databaseMain.open();
                                    Cursor codeCursor = databaseMain.getAll("Select code from tbl_ProductMaster where CompID=" + sqlValue(cmpId) + " ");
                                    ContentValues contentValues = new ContentValues();
                                    ContentValues contentValues2 = new ContentValues();
                                    if (codeCursor.moveToFirst()) {
                                        do {
                                            String mCodeCol = codeCursor.getString(0);
                                            String pendingStock = "";
                                            contentValues2.put("PendingStock", pendingStock);
                                            // Each stored code first has PendingStock cleared,
                                            // then gets the value of every matching Table7 row, so
                                            // a code absent from Table7 ends up blank. The update
                                            // filters on code alone, not on CompID.
                                            databaseMain.update("tbl_ProductMaster", contentValues2, "code", sqlValue(mCodeCol), "", true);
                                            // The full Table7 is scanned for every stored code;
                                            // with 500 codes and 200 rows that is 100,000
                                            // comparisons.
                                            for (int k = 1; k < arrayJson.length(); k++) {
                                                JSONArray jsonArray = arrayJson.getJSONArray(k);
                                                if (mCodeCol.equals(Utils.repNull(jsonArray.optString(0)))) {
                                                    pendingStock = jsonArray.optString(1);
                                                    contentValues.put("PendingStock", pendingStock);
                                                    databaseMain.update("tbl_ProductMaster", contentValues, "code", sqlValue(jsonArray.optString(0)), "", true);
                                                }
                                            }
                                        } while (codeCursor.moveToNext());
                                    }
                                    codeCursor.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    // Closes the handle after Table7; the outer finally closes it
                                    // again, as done for every path through this method.
                                    try {
                                        if (databaseMain != null) {
                                            databaseMain.close();
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (databaseMain != null) {
                            databaseMain.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a master request with the current field values; the result comes back through
     * serviceModel to update().
     */
    private void calltoRefreshMasterSyncMenu(String cmpId) {
        new GetDataMasterInt(getApplicationContext(), cmpId, serviceType, null, sId, pass, vIndex, txnIndex, serviceModel, lat, longt, date, GpsRowId, address, "1", strIMEI).execute(new String[]{});
    }

    private void calltoRefreshTxnSyncMenu(String cmpId) {

        // A blank dateTxn falls back to the master date and a blank txnIndex to "0"; dateTxn is
        // then sent in the place where the master request sends date.
        if (Utils.replaceNull(dateTxn).equalsIgnoreCase("")) {
            dateTxn = date;
        }
        if (Utils.replaceNull(txnIndex).equalsIgnoreCase("")) {
            txnIndex = "0";
        }
        new GetDataMasterInt(getApplicationContext(), cmpId, serviceType, null, sId, pass, vIndex, txnIndex, serviceModel, lat, longt, dateTxn, GpsRowId, address, "1", strIMEI).execute(new String[]{});
    }

    /**
     * Final step of a chain. It returns at once for a null result, a result marked "No", a
     * non-success status or a chain stopped with returnStatus "true"; otherwise it reloads the
     * user type and rights and the stored dates.
     */
    private void setResponseSyncMenu(CombineDataSet taskResult) {
        if (taskResult == null) {
            return;
        }
        try {
            // The catch lets a result without a server status continue into the status check
            // below.
            if (taskResult.getServerStatus().equalsIgnoreCase("No")) {
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (taskResult != null) {
                if (taskResult.getStatus().equalsIgnoreCase("Success")) {
                    if (returnStatus.equalsIgnoreCase("true")) {
                        return;
                    }
                    // Same close-then-open pattern, so the rights query runs on a freshly opened
                    // handle.
                    try {
                        databaseMain.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        databaseMain.open();
                    }
                    try {
                        // When several rows match the saved COMP_ID, the values of the last row
                        // remain in strType and user_rights.
                        cursor = databaseMain.getAll("SELECT Type,user_rights FROM tbl_UserMaster where CompanyID=" + sqlValue(MargApp.getPreferences("COMP_ID", "")));
                        if (cursor.moveToFirst()) {
                            do {
                                strType = cursor.getString(0);
                                user_rights = cursor.getString(1);
                            } while (cursor.moveToNext());
                        }

                        // A null user_rights throws here and is caught below, leaving the rights
                        // fields unchanged.
                        if (!user_rights.equalsIgnoreCase("")) {
                            // Entries 1 to 6 of the returned array are copied; an array with fewer
                            // than seven entries throws and is caught below.
                            String[] UserRights = Utils.getRightsArr(user_rights);
                            oR = UserRights[1];
                            outR = UserRights[2];
                            pdcR = UserRights[3];
                            stockR = UserRights[4];
                            DisR = UserRights[5];
                            collRo = UserRights[6];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (databaseMain != null) {
                            databaseMain.close();
                        }
                    }

                    if (strType.equalsIgnoreCase("A")) {

                    } else if (strType.equalsIgnoreCase("S")) {

                    }
                    // Runs only on the success path, after the rights have been read and the
                    // database closed.
                    calltoSetOrUpdateDT();
                    endTime = System.currentTimeMillis();
                    // Integer division drops the remainder: a 2,999 ms difference gives 2 seconds.
                    seconds = (endTime - startTime) / 1000;
                } else {
                    taskResult.getMessage().equalsIgnoreCase("User Already Deleted");
                }
            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored transaction and master dates for the saved COMP_ID and hands them to
     * calltoSetDateAndTime, closing the handle afterwards.
     */
    private void calltoSetOrUpdateDT() {
        try {
            databaseMain.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            databaseMain.open();
        }

        Cursor cursor = null;
        try {
            // With several matching rows, txnDate and Date end up holding the last row's values.
            cursor = databaseMain.getAll("SELECT dateTxn,Date FROM tbl_UserMaster where CompanyID=" + sqlValue(MargApp.getPreferences("COMP_ID", "")) + " ");
            if (cursor.moveToFirst()) {
                do {
                    txnDate = cursor.getString(0);
                    Date = cursor.getString(1);
                } while (cursor.moveToNext());
            }
            // The type is compared case-insensitively with "Set" in calltoSetDateAndTime; this
            // caller passes "Update".
            calltoSetDateAndTime(txnDate, Date, "Update");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (databaseMain != null) {
                databaseMain.close();
            }
        }

    }

    /**
     * Only the type "Set" (any letter case) enters the branch below.
     */
    private void calltoSetDateAndTime(String txnDate, String masterDate, String type) {
        if (type.equalsIgnoreCase("Set")) {
            Utils.replaceNull(txnDate);
            Utils.replaceNull(masterDate);
        }
    }

    /**
     * Turns any value into a quoted SQL literal for the hand-built queries:
     * DatabaseUtils.sqlEscapeString wraps it in single quotes and doubles inner quotes, so O'Neil
     * becomes 'O''Neil', and null becomes the text 'null'.
     */
    private static String sqlValue(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


}
