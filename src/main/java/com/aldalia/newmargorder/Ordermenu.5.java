package com.aldalia.newmargorder;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ordermenu extends AppCompatActivity  implements View.OnClickListener,GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<LocationSettingsResult>{

    /*----------dataBase variable------------*/
    DataBase db;
    String strIMEI = "";
    /**
     * Starts at "0" and is replaced by the "Index" of each authorised row, so the next
     * CheckDetails call sends the last index received.
     */
    String vIndex = "0";
    String userId = "", password = "";
    String COMPID = "";
    int i=0;

    /**
     * Background task that fetches the combined user, party, product, type, outstanding, PDC and
     * focus data for userId and COMPID, then writes it into the local tables. It returns null when
     * there is no internet or the fetch fails. It returns the result without writing anything when
     * the status is not success.
     */
    class getRefreshAll extends AsyncTask<String, Integer, CombineDataSet> {
        @Override
        protected CombineDataSet doInBackground(String... arg0) {
            CombineDataSet TotalCombiObj=null;
            try{
                strIMEI = Utils.getIMEI(Ordermenu.this);
                Log.d("Service Started","Service Started service "+vIndex);
                if (Utils.haveInternet(Ordermenu.this)) {
                    // Sends vIndex as the last argument, so a refresh depends on the index stored
                    // by the previous run.
                    TotalCombiObj = WebServices.CheckDetails(userId, password,"", strIMEI, "", COMPID, "", "", "", "", vIndex);
                } else {
                    // Toasts must be shown on the UI thread, so the message is posted from this
                    // worker thread. TotalCombiObj stays null and the null check below returns.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Oops, No Internet Available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                if(TotalCombiObj==null){
                    return null;
                }
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
            /*-----------check status-----------------*/
            try {
                // The comparison ignores case against the exact literal "Sucess". A null status
                // throws and is caught below, so it is treated the same as a non-success status.
                if(!TotalCombiObj.getStatus().equalsIgnoreCase("Sucess")){
                    return TotalCombiObj;
                }
            }catch(Exception e){
                e.printStackTrace();
                return TotalCombiObj;
            }
            try {
                // The database is opened before any section writes. Everything after this point
                // uses the same open connection.
                db.open();
                String compID=COMPID;
                JSONObject jobj=TotalCombiObj.getJosnObj();
                /*-----------strat fetching object USERMASTER---------*/
                try {
                    // A missing "authorised" key throws to the catch at the end of this block. The
                    // user, company, condition and Jio rows are then skipped, but the party and
                    // later sections still run.
                    JSONArray USERMASTER = jobj.getJSONArray("authorised");
                    if (USERMASTER.length() > 0) {
                        for (int i = 0; i < USERMASTER.length(); i++) {
                            JSONObject USERMASTER_OBJ = USERMASTER.getJSONObject(i);
                            /*------Start Fetching Jio Money Details---------*/
                            try{
                                ContentValues jiocv = new ContentValues();
                                String strJio = USERMASTER_OBJ.getString("Remarks");
                                // Remarks is a fixed-width record: [0,15) super merchant id,
                                // [15,30) merchant id, [30,40) terminal id, [40,56) activation
                                // code. Characters after 56 are ignored. Any string shorter than
                                // 56 stores "0" in all four fields.
                                if (strJio.length() >= 56) {
                                    jiocv.put("superMerchantId", strJio.substring(0, 15));
                                    jiocv.put("JioMarchantID", strJio.substring(15,30));
                                    // The net effect of both replacements is that every space is
                                    // removed from the terminal id. For example, "12 34  56  "
                                    // becomes "123456".
                                    jiocv.put("JioTerminalID", strJio.substring(30, 40).replaceAll("  ", " ").replaceAll(" ", ""));
                                    jiocv.put("ActivationCode", strJio.substring(40, 56));
                                    Log.d("Lenght ", "good");
                                } else {
                                    jiocv.put("superMerchantId", "0");
                                    jiocv.put("JioMarchantID", "0");
                                    jiocv.put("JioTerminalID", "0");
                                    jiocv.put("ActivationCode", "0");
                                }
                                jiocv.put("merName", Utils.repNull(USERMASTER_OBJ.getString("SName")));
                                jiocv.put("businessName","Pharma Business");
                                jiocv.put("tipPermission", "tipPermission");
                                jiocv.put("tipPercent", "tipPercent");
                                jiocv.put("notificationNumber", "notificationNumber");
                                jiocv.put("CompID", compID);

                                // Keeps one row per company in tbl_JioMoney: it updates when a row
                                // for compID exists and inserts otherwise.
                                Cursor curwithaddmobile = db.getSingle("SELECT superMerchantId,JioMarchantID FROM tbl_JioMoney where CompID=" + DatabaseUtils.sqlEscapeString(compID));
                                if (curwithaddmobile.getCount() > 0) {
                                    db.update("tbl_JioMoney", jiocv, "CompID", DatabaseUtils.sqlEscapeString(compID), "marg", true);
                                    curwithaddmobile.close();
                                } else {
                                    db.insert("tbl_JioMoney", jiocv);
                                    curwithaddmobile.close();
                                }
                                /*-----------End Fetching Jio Money Details---------*/
                            }catch (Exception e){

                            }

                            ContentValues list=new ContentValues();
                            ContentValues cvMaster=new ContentValues();
                            // Written to the field, not a local variable, so it survives this task
                            // and is stored in the row below.
                            vIndex = Utils.repNull(USERMASTER_OBJ.getString("Index"));
                            list.put("CustomerID", Utils.repNull(USERMASTER_OBJ.getString("SalesmanRowID")));
                            list.put("Date", Utils.repNull(USERMASTER_OBJ.getString("CurrentDate")));
                            list.put("Type", Utils.repNull(USERMASTER_OBJ.getString("Type")));
                            list.put("GpsRowId", Utils.repNull(USERMASTER_OBJ.getString("GpsRowId")));
                            list.put("user_rights", Utils.repNull(USERMASTER_OBJ.getString("user_rights")));

                            list.put("dateStatus", "0");
                            list.put("Licence", Utils.repNull(USERMASTER_OBJ.getString("Licence")));
                            list.put("Address1", Utils.repNull(USERMASTER_OBJ.getString("Address1")));
                            list.put("Address2", Utils.repNull(USERMASTER_OBJ.getString("Address2")));
                            list.put("Address3", Utils.repNull(USERMASTER_OBJ.getString("Address3")));
                            list.put("Branch", Utils.repNull(USERMASTER_OBJ.getString("Branch")));
                            list.put("Phone", Utils.repNull(USERMASTER_OBJ.getString("Phone")));
                            list.put("Mobile", Utils.repNull(USERMASTER_OBJ.getString("Mobile")));
                            list.put("Email", Utils.repNull(USERMASTER_OBJ.getString("Email")));
                            list.put("Contact", Utils.repNull(USERMASTER_OBJ.getString("Contact")));
                            list.put("Tin", Utils.repNull(USERMASTER_OBJ.getString("Tin")));
                            list.put("Condition", Utils.repNull(USERMASTER_OBJ.getString("Condition")));
                            list.put("Company_Deletion_Date", Utils.repNull(USERMASTER_OBJ.getString("Company_Deletion_Date")));
                            list.put("company_name", Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));
                            list.put("Deleted_Status", Utils.repNull(USERMASTER_OBJ.getString("Deleted_Status")));
                            list.put("SName", Utils.repNull(USERMASTER_OBJ.getString("SName")));
                            list.put("AreaCodes", Utils.repNull(USERMASTER_OBJ.getString("Area")).replaceAll(" ","").trim());
                            list.put("MargEmail", Utils.repNull(USERMASTER_OBJ.getString("MargEmail")));

                            list.put("CompanyID",Utils.repNull(compID));
                            list.put("salemanid", Utils.repNull(userId));
                            list.put("password", Utils.repNull(password));
                            list.put("vIndex", vIndex);
                            list.put("IMEI", strIMEI);
                            // EVersion is stored exactly as received, without the null replacement
                            // applied to the other fields.
                            list.put("EVersion", USERMASTER_OBJ.getString("EVersion"));

                            cvMaster.put("CompanyID", Utils.repNull(compID));
                            cvMaster.put("UserID", userId);
                            cvMaster.put("CompanyName", Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));
                            cvMaster.put("Address1", Utils.repNull(USERMASTER_OBJ.getString("Address1")));
                            cvMaster.put("Phone", Utils.repNull(USERMASTER_OBJ.getString("Phone")));
                            cvMaster.put("Mobile", Utils.repNull(USERMASTER_OBJ.getString("Mobile")));
                            cvMaster.put("Password", password);
                            cvMaster.put("DispathDateTime", "");
                            cvMaster.put("MessageDateTime", "");
                            /*-----------------start fetch Condition table---------------*/
                            try{
                                ContentValues cvSplashValues = new ContentValues();
                                cvSplashValues.put("CompID", compID);
                                cvSplashValues.put("CompName", Utils.repNull(USERMASTER_OBJ.getString("CompanyName")));
                                // An empty or all-space Condition gets fixed defaults. Note that
                                // DelCharge is empty here, while the parsed branch below falls
                                // back to "50".
                                if(Utils.repNull(USERMASTER_OBJ.getString("Condition").replaceAll(" ", "")).equalsIgnoreCase("")){
                                    cvSplashValues.put("Condition", "N");
                                    cvSplashValues.put("StockLimit","Y");
                                    cvSplashValues.put("MiniValMargUser", "500");
                                    cvSplashValues.put("MinValNonMargUser", "1000");
                                    cvSplashValues.put("DelCharge", "");
                                }else {
                                    // fixed-width string: [0] free condition, [1] stock limit, [2,6) min value for Marg users,
                                    // [6,10) min value for non-Marg users, [17,20) delivery charge
                                    String strCondi =Utils.repNull(USERMASTER_OBJ.getString("Condition")).replaceAll("   ","000").replaceAll("  ","00").replaceAll(" ","0");
                                    // strCondi has each space turned into one '0', so its length
                                    // and field positions match the raw string. For example, "YN
                                    // 500 1000" becomes "YN0500010000".
                                    String freeConditon="",StockLimit="",MiniValMargUser="",MinValNonMargUser="",DelCharge="";
                                    try{
                                        // An empty strCondi throws here and falls back to "N". Any
                                        // first character other than Y or y also gives "N".
                                        freeConditon= strCondi.substring(0,1);
                                        if(freeConditon.equalsIgnoreCase("Y")){
                                            freeConditon="Y";
                                        }else {
                                            freeConditon="N";
                                        }
                                    }catch (Exception e){
                                        freeConditon="N";
                                    }
                                    try{
                                        // Stores only "Y", "I" or "N", upper-cased. A string
                                        // shorter than 2 characters, or any other letter, gives
                                        // "N".
                                        StockLimit=strCondi.substring(1,2);
                                        if(StockLimit.equalsIgnoreCase("Y")){
                                            StockLimit="Y";
                                        }else if(StockLimit.equalsIgnoreCase("I")){
                                            StockLimit="I";
                                        }else {
                                            StockLimit="N";
                                        }
                                    }catch (Exception e){
                                        StockLimit="N";
                                    }
                                    try{
                                        // Four characters, kept with leading zeros. For example,
                                        // "YN0500..." stores "0500". Since spaces are now zeros,
                                        // this part is never empty or a single space. A Condition
                                        // shorter than 6 characters reaches the default "500"
                                        // through the catch.
                                        MiniValMargUser=strCondi.substring(2,6);
                                        if(MiniValMargUser.equalsIgnoreCase("") || MiniValMargUser.equalsIgnoreCase(" ")){
                                            MiniValMargUser="500";
                                        }
                                    }catch (Exception e){
                                        MiniValMargUser="500";
                                    }
                                    try{
                                        // Positions 6 to 9. A Condition shorter than 10 characters
                                        // falls back to "1000" through the catch.
                                        MinValNonMargUser= strCondi.substring(6,10);
                                        if(MinValNonMargUser.equalsIgnoreCase("") || MinValNonMargUser.equalsIgnoreCase(" ")){
                                            MinValNonMargUser="1000";
                                        }
                                    }catch (Exception e){
                                        MinValNonMargUser="1000";
                                    }
                                    try{
                                        // Positions 10 to 16 are not read. Only a Condition of at
                                        // least 20 characters supplies its own delivery charge;
                                        // shorter ones get "50".
                                        DelCharge=strCondi.substring(17,20);
                                        if(DelCharge.equalsIgnoreCase("") ||DelCharge.equalsIgnoreCase(" ") ){
                                            DelCharge="50";
                                        }
                                    }catch (Exception e){
                                        DelCharge="50";
                                    }
                                    cvSplashValues.put("Condition", freeConditon.toString());
                                    cvSplashValues.put("StockLimit",StockLimit.toString());
                                    cvSplashValues.put("MiniValMargUser", MiniValMargUser.toString());
                                    cvSplashValues.put("MinValNonMargUser", MinValNonMargUser.toString());
                                    cvSplashValues.put("DelCharge", DelCharge);
                                }
                                // Inserted on every run; no existing row for compID is checked
                                // here.
                                db.insert("tbl_Conditions", cvSplashValues);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            /*-----------------end fetch Condition table---------------*/
                            /*---strat ordersetting ---------*/
                            try{
                                String srowId=USERMASTER_OBJ.getString("SalesmanRowID");
                                // Looks for an existing row for this salesman and company, so the
                                // locally kept order and collection counters can be carried over.
                                Cursor curwithmargUserMaster=db.getSingle("SELECT CustomerID,orderNo,collectionNo FROM tbl_UserMaster where CustomerID="+DatabaseUtils.sqlEscapeString(srowId)+" AND CompanyID="+DatabaseUtils.sqlEscapeString(compID));
                                if(curwithmargUserMaster.getCount()>0)
                                {
                                    // Reuses the stored orderNo and collectionNo so a refresh does
                                    // not reset numbering that was already in use.
                                    list.put("orderNo", curwithmargUserMaster.getString(1));
                                    list.put("collectionNo", curwithmargUserMaster.getString(2));
                                    // Both updates are keyed on CompanyID alone, not on the
                                    // salesman.
                                    db.update("tbl_UserMaster", list, "CompanyID", DatabaseUtils.sqlEscapeString(compID),"sd", true);
                                    db.update("tbl_CompanyMaster",cvMaster, "CompanyID", DatabaseUtils.sqlEscapeString(compID),"sd", true);
                                }else{
                                    // No row for this salesman exists, so any rows for the company
                                    // are removed and written fresh. These deletes run before
                                    // OrderMaxrid is parsed. A non-numeric or empty value then
                                    // throws to the catch below and leaves the company with no
                                    // user or company row.
                                    db.deleteOne("tbl_UserMaster", "CompanyID", DatabaseUtils.sqlEscapeString(compID), "v", true);
                                    db.deleteOne("tbl_CompanyMaster", "CompanyID", DatabaseUtils.sqlEscapeString(compID), "v", true);
                                    String strOrMax = Utils.repNull(USERMASTER_OBJ.getString("OrderMaxrid"));
                                    int val = Integer.parseInt(strOrMax);
                                    // The next order number follows the server maximum. For
                                    // example, OrderMaxrid "41" stores orderNo "42". Collection
                                    // numbering restarts at 1.
                                    list.put("orderNo", Integer.toString((val + 1)));
                                    list.put("collectionNo", "1");
                                    db.insert("tbl_CompanyMaster",cvMaster);
                                    db.insert("tbl_UserMaster", list);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            /*---end ordersetting ---------*/
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                /*-----------strat fetching party master ----------*/
                try {
                    // A missing "party" key is caught at the end of this block, and the product
                    // section still runs.
                    JSONArray PARTYMASTER = jobj.getJSONArray("party");
                    try {
                        if (PARTYMASTER.length() > 0) {
                            Log.d("MyLog 1 ","Start");

                            // The 33 placeholders must match the tbl_PartyMaster column count and
                            // the bind indexes 1 to 33 below.
                            String PartyMasterStatementString = "INSERT INTO tbl_PartyMaster VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                            Log.d("MyLog 2 ","sql "+PartyMasterStatementString);
                            SQLiteStatement PartyMasterStatement = db.compileStatment(PartyMasterStatementString);
                            Log.d("MyLog 2 ","statement return ");
                            // The whole party array is written in one transaction. A row that
                            // throws is not caught per row: it ends the loop and goes to the catch
                            // with the log message.
                            db.BeginTransaction();
                            for (int i = 0; i < PARTYMASTER.length(); i++) {

                                JSONObject PARTYMASTER_OBJ = PARTYMASTER.getJSONObject(i);
                                PartyMasterStatement.clearBindings();
                                PartyMasterStatement.bindString(1, Utils.repNull(PARTYMASTER_OBJ.getString("rid")));
                                PartyMasterStatement.bindString(2, Utils.repNull(PARTYMASTER_OBJ.getString("area")).replaceAll(" ", "").trim());
                                PartyMasterStatement.bindString(3, Utils.repNull(PARTYMASTER_OBJ.getString("code").replaceAll(" ", "").trim()));
                                PartyMasterStatement.bindString(4, Utils.repNull(PARTYMASTER_OBJ.getString("address")));
                                PartyMasterStatement.bindString(5, Utils.repNull(PARTYMASTER_OBJ.getString("name")));
                                PartyMasterStatement.bindString(6, Utils.repNull(PARTYMASTER_OBJ.getString("balance")));
                                PartyMasterStatement.bindString(7, Utils.repNull(PARTYMASTER_OBJ.getString("gcode").replaceAll(" ", "").trim()));
                                PartyMasterStatement.bindString(8,Utils.repNull(PARTYMASTER_OBJ.getString("opening")) );
                                PartyMasterStatement.bindString(9, Utils.repNull(PARTYMASTER_OBJ.getString("Is_Deleted")));
                                PartyMasterStatement.bindString(10, Utils.repNull(PARTYMASTER_OBJ.getString("phone1")));
                                PartyMasterStatement.bindString(11, Utils.repNull(PARTYMASTER_OBJ.getString("phone2")));
                                PartyMasterStatement.bindString(12, Utils.repNull(PARTYMASTER_OBJ.getString("phone3")));
                                PartyMasterStatement.bindString(13, Utils.repNull(PARTYMASTER_OBJ.getString("phone4")));
                                PartyMasterStatement.bindString(14, Utils.repNull(PARTYMASTER_OBJ.getString("email1")));
                                PartyMasterStatement.bindString(15, Utils.repNull(PARTYMASTER_OBJ.getString("email2")));
                                PartyMasterStatement.bindString(16, Utils.repNull(PARTYMASTER_OBJ.getString("email3")));
                                PartyMasterStatement.bindString(17,Utils.repNull(PARTYMASTER_OBJ.getString("bank")) );
                                PartyMasterStatement.bindString(18,Utils.repNull(PARTYMASTER_OBJ.getString("branch")) );
                                PartyMasterStatement.bindString(19, Utils.repNull(PARTYMASTER_OBJ.getString("Mon")));
                                PartyMasterStatement.bindString(20, Utils.repNull(PARTYMASTER_OBJ.getString("Tue")));
                                PartyMasterStatement.bindString(21, Utils.repNull(PARTYMASTER_OBJ.getString("Wed")));
                                PartyMasterStatement.bindString(22, Utils.repNull(PARTYMASTER_OBJ.getString("Thu")));
                                PartyMasterStatement.bindString(23, Utils.repNull(PARTYMASTER_OBJ.getString("Fri")));
                                PartyMasterStatement.bindString(24, Utils.repNull(PARTYMASTER_OBJ.getString("Sat")));
                                PartyMasterStatement.bindString(25, Utils.repNull(PARTYMASTER_OBJ.getString("Sun")));
                                PartyMasterStatement.bindString(26, Utils.repNull(PARTYMASTER_OBJ.getString("SColor")));
                                PartyMasterStatement.bindString(27, Utils.repNull(PARTYMASTER_OBJ.getString("StockType")));
                                PartyMasterStatement.bindString(28, Utils.repNull(PARTYMASTER_OBJ.getString("PartyLat")));
                                PartyMasterStatement.bindString(29,Utils.repNull(PARTYMASTER_OBJ.getString("PartyLng")) );
                                PartyMasterStatement.bindString(30, Utils.repNull(PARTYMASTER_OBJ.getString("AcStatus")));
                                // Column 31 is always written empty. Column 33 tags every row with
                                // the company id.
                                PartyMasterStatement.bindString(31, "");
                                PartyMasterStatement.bindString(32, Utils.repNull(PARTYMASTER_OBJ.getString("pdc")));//pdc
                                PartyMasterStatement.bindString(33, compID);
                                db.bulkInsertion(PartyMasterStatement);
                            }
                            db.EndTransaction();
                        }
                    }catch (Exception e){
                        Log.d("MyLog 5 Exception ",""+e.getMessage());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                /*----------------end fetching party master----------*/
                /*--strat fetching product master ------------------*/
                JSONArray PRODUCTMASTER = jobj.getJSONArray("pro");
                // A missing "pro" key throws from the line above to the outermost catch, which
                // also skips Stype, Outstanding, Pdc and FocusProduct.
                if (PRODUCTMASTER.length() > 0) {
                    // There are 41 placeholders. Columns 1 to 29 are fixed fields, and columns 30
                    // to 41 are filled from the ';'-separated remarks.
                    String strData = "INSERT INTO tbl_ProductMaster  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    SQLiteStatement ProductMasterstatement = db.compileStatment(strData);
                    db.BeginTransaction();
                    for (int i = 0; i < PRODUCTMASTER.length(); i++) {
                        JSONObject PRODUCTMASTER_OBJ = PRODUCTMASTER.getJSONObject(i);
                        try {
                            ProductMasterstatement.clearBindings();
                            ProductMasterstatement.bindString(1, PRODUCTMASTER_OBJ.getString("rid"));
                            ProductMasterstatement.bindString(2, PRODUCTMASTER_OBJ.getString("gcode").replaceAll(" ", "").trim());
                            ProductMasterstatement.bindString(3, PRODUCTMASTER_OBJ.getString("catcode"));
                            ProductMasterstatement.bindString(4, PRODUCTMASTER_OBJ.getString("code"));
                            ProductMasterstatement.bindString(5,PRODUCTMASTER_OBJ.getString("name"));
                            ProductMasterstatement.bindString(6, PRODUCTMASTER_OBJ.getString("stock"));
                            ProductMasterstatement.bindString(7, Utils.repNull(PRODUCTMASTER_OBJ.getString("company")));
                            ProductMasterstatement.bindString(8, PRODUCTMASTER_OBJ.getString("shopcode"));
                            ProductMasterstatement.bindString(9, PRODUCTMASTER_OBJ.getString("MRP"));
                            ProductMasterstatement.bindString(10, PRODUCTMASTER_OBJ.getString("Is_Deleted"));
                            ProductMasterstatement.bindString(11, PRODUCTMASTER_OBJ.getString("curbatch"));
                            ProductMasterstatement.bindString(12, PRODUCTMASTER_OBJ.getString("exp"));
                            ProductMasterstatement.bindString(13, Utils.repNull(PRODUCTMASTER_OBJ.getString("remark")));
                            ProductMasterstatement.bindString(14, PRODUCTMASTER_OBJ.getString("Rate"));
                            ProductMasterstatement.bindString(15, PRODUCTMASTER_OBJ.getString("PRate"));
                            ProductMasterstatement.bindString(16, PRODUCTMASTER_OBJ.getString("Deal"));
                            ProductMasterstatement.bindString(17, PRODUCTMASTER_OBJ.getString("Free"));
                            ProductMasterstatement.bindString(18, PRODUCTMASTER_OBJ.getString("Minimum"));
                            // Columns 19 to 25 are always empty.
                            ProductMasterstatement.bindString(19, "");
                            ProductMasterstatement.bindString(20, "");
                            ProductMasterstatement.bindString(21, "");
                            ProductMasterstatement.bindString(22, "");
                            ProductMasterstatement.bindString(23, "");
                            ProductMasterstatement.bindString(24, "");
                            ProductMasterstatement.bindString(25, "");
                            ProductMasterstatement.bindString(26, PRODUCTMASTER_OBJ.getString("SColor"));
                            ProductMasterstatement.bindString(27, PRODUCTMASTER_OBJ.getString("NRStock"));
                            ProductMasterstatement.bindString(28, PRODUCTMASTER_OBJ.getString("DumpStock"));
                            ProductMasterstatement.bindString(29, compID);
                            /*--------------remarks holds ';'-separated values; missing entries get defaults--------------*/
                            String remarks = Utils.repNull(PRODUCTMASTER_OBJ.getString("remarks"));
                            // split drops trailing empty strings, so "a;b;;" gives only two
                            // entries. Mapping: entries 0 to 5 go to columns 36 to 41 (default
                            // ""), 6 to 9 go to columns 30 to 33 (default Rate), 10 goes to column
                            // 34 (default "PCS"), and 11 goes to column 35 (default ""). For
                            // example, "a;b;c" fills columns 36 to 38, leaves 39 to 41 empty, puts
                            // Rate in 30 to 33 and "PCS" in 34.
                            String[] remarkList = remarks.split(";");
                            try {
                                // An index beyond the split length throws, and the catch binds the
                                // default instead.
                                ProductMasterstatement.bindString(30, remarkList[6].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(30, PRODUCTMASTER_OBJ.getString("Rate"));
                            }
                            try {
                                ProductMasterstatement.bindString(31, remarkList[7].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(31, PRODUCTMASTER_OBJ.getString("Rate"));
                            }
                            try {
                                ProductMasterstatement.bindString(32, remarkList[8].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(32, PRODUCTMASTER_OBJ.getString("Rate"));
                            }
                            try {
                                ProductMasterstatement.bindString(33, remarkList[9].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(33, PRODUCTMASTER_OBJ.getString("Rate"));
                            }
                            try {
                                ProductMasterstatement.bindString(34, remarkList[10].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(34, "PCS");
                            }
                            try {
                                ProductMasterstatement.bindString(35, remarkList[11].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(35, "");
                            }
                            try {
                                ProductMasterstatement.bindString(36, remarkList[0].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(36, "");
                            }
                            try {
                                ProductMasterstatement.bindString(37, remarkList[1].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(37, "");
                            }
                            try {
                                ProductMasterstatement.bindString(38, remarkList[2].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(38, "");
                            }
                            try {
                                ProductMasterstatement.bindString(39, remarkList[3].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(39, "");
                            }
                            try {
                                ProductMasterstatement.bindString(40, remarkList[4].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(40, "");
                            }
                            try {
                                ProductMasterstatement.bindString(41, remarkList[5].toString());
                            }catch (Exception e){
                                ProductMasterstatement.bindString(41, "");
                            }
                            try {
                                // A failed insert is ignored, so one bad product does not stop the
                                // rest of the array.
                                db.bulkInsertion(ProductMasterstatement);
                            }catch (Exception e){

                            }
                        }catch (Exception e){
                            // the row is skipped
                        }
                    }
                    db.EndTransaction();
                }
                //----------++++++++++++++++++== end fetching product master ============----------

                /*-------------+++++++++++++++++++++++++++==strat fetching Tbl_STYPE+++++++++++++++++++++++++++---------------*/
                try {
                    JSONArray STYPE = jobj.getJSONArray("Stype");
                    if (STYPE.length() > 0) {

                        // Seven columns. Column 6 is always empty and column 7 is the company id.
                        String strData = "INSERT INTO tbl_Stype  VALUES (?,?,?,?,?,?,?);";
                        SQLiteStatement statement = db.compileStatment(strData);
                        db.BeginTransaction();
                        for (int i = 0; i < STYPE.length(); i++) {
                            JSONObject STYPE_OBJ = STYPE.getJSONObject(i);
                            statement.clearBindings();
                            statement.bindString(1, Utils.repNull(STYPE_OBJ.getString("rid")));
                            statement.bindString(2, Utils.repNull(STYPE_OBJ.getString("sgcode")));
                            // The chain ends by removing every single space, so the stored scode
                            // has no spaces at all. For example, "A 1  2" becomes "A12".
                            statement.bindString(3, Utils.repNull(STYPE_OBJ.getString("scode")).replaceAll("      ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", "").trim());
                            statement.bindString(4, Utils.repNull(STYPE_OBJ.getString("name")));
                            statement.bindString(5,Utils.repNull(STYPE_OBJ.getString("Is_Deleted")));
                            statement.bindString(6,"");
                            statement.bindString(7, compID);
                            db.bulkInsertion(statement);
                        }
                        db.EndTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /*-------------===========================end fetching Tbl_STYPE==========================---------------*/

                /*------------------strat updating tbl_Outstanding--------------------*/
                JSONArray OUTSTANDING = jobj.getJSONArray("Outstanding");
                // A missing "Outstanding" key throws from the line above to the outermost catch,
                // which skips Pdc and FocusProduct.
                if (OUTSTANDING.length() > 0) {
                    // Fourteen columns. Column 13 is always empty and column 14 is the company id.
                    // A row that fails to parse or insert is skipped inside the transaction.
                    String strData = "INSERT INTO tbl_Outstanding  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    SQLiteStatement statementOut = db.compileStatment(strData);
                    db.BeginTransaction();
                    for (int i = 0; i < OUTSTANDING.length(); i++) {
                        try {
                            JSONObject OUTSTANDING_OBJ = OUTSTANDING.getJSONObject(i);
                            statementOut.clearBindings();
                            statementOut.bindString(1, Utils.repNull(OUTSTANDING_OBJ.getString("rid")));
                            statementOut.bindString(2, Utils.repNull(OUTSTANDING_OBJ.getString("code").replaceAll(" ", "").trim()));
                            statementOut.bindString(3, Utils.repNull(OUTSTANDING_OBJ.getString("amount")));
                            statementOut.bindString(4, Utils.repNull(OUTSTANDING_OBJ.getString("billno")));
                            statementOut.bindString(5, Utils.repNull(OUTSTANDING_OBJ.getString("date")));
                            statementOut.bindString(6, Utils.repNull(OUTSTANDING_OBJ.getString("duedays")));
                            statementOut.bindString(7, Utils.repNull(OUTSTANDING_OBJ.getString("Voucher")));
                            statementOut.bindString(8, Utils.repNull(OUTSTANDING_OBJ.getString("billval")));
                            statementOut.bindString(9, Utils.repNull(OUTSTANDING_OBJ.getString("shopcode")));
                            statementOut.bindString(10, Utils.repNull(OUTSTANDING_OBJ.getString("Is_Deleted")));
                            statementOut.bindString(11, Utils.repNull(OUTSTANDING_OBJ.getString("SVOUCHER")));
                            statementOut.bindString(12, Utils.repNull(OUTSTANDING_OBJ.getString("Area")).replaceAll(" ", "").trim());
                            statementOut.bindString(13, "");
                            statementOut.bindString(14, compID);
                            db.bulkInsertion(statementOut);
                        } catch (Exception e) {
                            // the row is skipped
                        }
                    }
                    db.EndTransaction();
                }
                /*------------------end updating  database tbl_Outstanding End--------------------*/
                /*----------strart parsing array PDC---------*/
                JSONArray PDC = jobj.getJSONArray("Pdc");
                // A missing "Pdc" key throws from the line above, outside this try, to the
                // outermost catch, which skips FocusProduct.
                try {
                    if (PDC.length() > 0) {
                        // Ten columns. Column 9 is always empty and column 10 is the company id.
                        String strData = "INSERT INTO tbl_Pdc  VALUES (?,?,?,?,?,?,?,?,?,?);";
                        SQLiteStatement statement = db.compileStatment(strData);
                        db.BeginTransaction();
                        for (int i = 0; i < PDC.length(); i++) {
                            try {
                                JSONObject PDC_OBJ = PDC.getJSONObject(i);
                                statement.clearBindings();
                                statement.bindString(1, Utils.repNull(PDC_OBJ.getString("rid")));
                                statement.bindString(2, Utils.repNull(PDC_OBJ.getString("code").replaceAll(" ", "").trim()));
                                statement.bindString(3, Utils.repNull(PDC_OBJ.getString("amount")));
                                statement.bindString(4, Utils.repNull(PDC_OBJ.getString("chqno")));
                                statement.bindString(5, Utils.repNull(PDC_OBJ.getString("chqdt")));
                                statement.bindString(6, Utils.repNull(PDC_OBJ.getString("Is_Deleted")));
                                statement.bindString(7, Utils.repNull(PDC_OBJ.getString("shopcode")));
                                statement.bindString(8, Utils.repNull(PDC_OBJ.getString("Area")).replaceAll(" ", "").trim());
                                statement.bindString(9, "");
                                statement.bindString(10, compID);
                                db.bulkInsertion(statement);
                            } catch (Exception e) {
                                // the row is skipped
                            }
                        }
                        db.EndTransaction();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                /*-----------strat FocusProduct----------*/
                try {
                    JSONArray FOCUSPRODUCT = jobj.getJSONArray("FocusProduct");
                    // Rows are inserted one by one, outside any transaction, with type "1". The
                    // first failure stops the remaining focus products.
                    for (int i = 0; i < FOCUSPRODUCT.length(); i++) {
                        JSONObject FP_OBJ=FOCUSPRODUCT.getJSONObject(i);
                        ContentValues cv=new ContentValues();
                        cv.put("name",Utils.repNull(FP_OBJ.getString("name")));
                        cv.put("code",Utils.repNull(FP_OBJ.getString("code").replaceAll(" ","").trim()));
                        cv.put("type","1");
                        cv.put("CompID",compID);
                        db.insert("tbl_Focus_NearExp_Dump",cv);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                /*-------------end FocusProduct-----------------*/
                return TotalCombiObj;
            }catch(Exception e){
                e.printStackTrace();
                // Returns the fetched object even when a write fails, so the caller still gets the
                // server status and data.
                return TotalCombiObj;
            }
        }
    }
}
