/*
 * Adds another company account to the device: the user enters a company ID, user ID and password,
 * or taps the guest row, which fills fixed demo values. The activity checks local SQLite tables
 * for an existing copy before downloading the company over the network. The nested getData task
 * pages through master data first and transaction data second. It writes each page into local
 * tables and records the paging index in tbl_UserMaster after every page. The activity and the
 * task share state through fields: the paging indices, serviceType for the current phase,
 * serverResponse and the last response held in user. On success it sets the logout preference to
 * "0", opens MenuActivity with the company ID and finishes; otherwise it shows the server's
 * message or a connectivity error.
 */
package com.aldalia.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.MargApp;
import com.aldalia.R;
import com.aldalia.custom_font.MyTextView;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the proceed button, both password-visibility icons and
 * the guest row, so onClick tells them apart by comparing view references.
 */
public class AddMoreCompanyActivity extends AppCompatActivity implements View.OnClickListener {

    MyTextView btnProceed;
    MyTextView tvUpdate;
    /**
     * The show and hide icons are toggled so that only one of them is visible at a time.
     */
    ImageView ivHidePassword;
    ImageView ivShowPassword;
    LinearLayout llGuest;
    EditText editCompanyId;
    EditText edit_userid;
    EditText edit_password;
    MyTextView margId;
    /**
     * Created only on the online path of calltoLogin; onPostExecute cancels it in each of its
     * three outcomes.
     */
    ProgressDialog mProgressDialog;
    /**
     * Local SQLite wrapper. calltoLogin and the download methods open and close it repeatedly
     * rather than keeping it open for the activity's lifetime.
     */
    DataBase db;
    /**
     * Paging state loaded from tbl_UserMaster in calltoLogin. vIndex is sent with master-data
     * requests and txnIndex with transaction-data requests. "0" is used when no row exists and
     * after a phase finishes.
     */
    String date = "";
    String vIndex = "0";
    String dateTxn = "";
    String txnIndex = "0";
    /**
     * Device identifier sent with both kinds of request; the guest path replaces it with "0".
     */
    String strIMEI;
    String CmpId = "";
    String userId = "";
    String Password = "";
    String cid = "";
    /**
     * Download phase: "1" fetches master data (company rows and products), and any other value
     * fetches transaction data. calltoHitService dispatches on it, and the master phase switches
     * it to "2" once a product page comes back empty.
     */
    String serviceType = "1";
    /**
     * Set to "No" before every request and to "Yes" when a response object arrives. onPostExecute
     * therefore sees the value from the last request made, which after paging is the innermost
     * one.
     */
    String serverResponse = "No";
    /**
     * Shared response holder that every request overwrites. After recursive paging it holds the
     * last page's response, and doInBackground returns that value.
     */
    CombineDataSet user = new CombineDataSet();
    /**
     * Customer ID from column 0 of the last authorised row processed. The paging updates on
     * tbl_UserMaster use it together with the company ID to find the row to write.
     */
    String customerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAll looks up views by ID.
        setContentView(R.layout.activity_add_more_company);
        // Wires every view and creates the database helper before any click can reach onClick.
        initAll();
    }

    private void initAll() {
        btnProceed = (MyTextView) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(this);
        editCompanyId = (EditText) findViewById(R.id.editCompanyId);
        edit_userid = (EditText) findViewById(R.id.edit_userid);
        edit_password = (EditText) findViewById(R.id.edit_password);
        margId = (MyTextView) findViewById(R.id.margId);
        tvUpdate = (MyTextView) findViewById(R.id.tvUpdate);
        // The label shows the device identifier returned by Utils.getIMEI after a fixed prefix.
        margId.setText("Marg ID " + Utils.getIMEI(getApplicationContext(), false));
        db=new DataBase(AddMoreCompanyActivity.this);
        ivShowPassword=(ImageView) findViewById(R.id.ivShowPassword);
        ivShowPassword.setOnClickListener(this);
        ivHidePassword=(ImageView) findViewById(R.id.ivHidePassword);
        ivHidePassword.setOnClickListener(this);
        llGuest = (LinearLayout) findViewById(R.id.llGuest);
        // The guest row runs the same login path as the proceed button, but with demo credentials.
        llGuest.setOnClickListener(this);
    }

    /**
     * Builds a quoted SQL string literal by doubling every single quote, so it's becomes 'it''s'.
     * Null is treated as empty and yields ''. The download methods use it for values they build
     * into queries and update conditions.
     */
    private static String sqlLiteral(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }


    @Override
    public void onClick(View v) {
        // Hides the soft keyboard using the button's window token, then runs the normal submit
        // path.
        if (v == btnProceed) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btnProceed.getWindowToken(), 0);
            calltoLogin("Submit");
        }
        if (v == ivShowPassword) {
            // HideReturnsTransformationMethod shows the password in plain text, and
            // PasswordTransformationMethod below masks it again.
            edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivShowPassword.setVisibility(View.GONE);
            ivHidePassword.setVisibility(View.VISIBLE);

        }
        if (v == ivHidePassword) {
            edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivHidePassword.setVisibility(View.GONE);
            ivShowPassword.setVisibility(View.VISIBLE);

        }
        if (v == llGuest) {
            calltoLogin("Guest");
        }
    }

    /**
     * Runs on the UI thread in two stages. First it loads the saved paging state for the entered
     * user and company. Then it validates the fields and either reports a duplicate, starts
     * getData or shows a connectivity error. msg only matters when it equals "Guest", ignoring
     * case.
     */
    private void calltoLogin(String msg) {

        try {
            strIMEI = Utils.getIMEI(AddMoreCompanyActivity.this, false);
            // The guest path overwrites the three fields with fixed demo values, masks all of them
            // and sends "0" as the device identifier instead of the real one.
            if (msg.equalsIgnoreCase("Guest")) {
                editCompanyId.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edit_userid.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editCompanyId.setText("1");
                edit_userid.setText("demo");
                edit_password.setText("demo");
                strIMEI = "0";
                Toast.makeText(getApplicationContext(), "Guest User login is in process ", Toast.LENGTH_LONG).show();
            }
            db.open();

            // Reads saved paging state keyed by the entered user ID as CustomerID plus the company
            // ID, with single quotes doubled by hand. This runs before validation, so empty fields
            // simply match no row.
            String query = "Select date,vIndex,dateTxn,txnIndex from tbl_UserMaster where CustomerID='" + edit_userid.getText().toString().replace("'", "''") + "' " + "AND CompanyID='" + editCompanyId.getText().toString().replace("'", "''") + "'";
            Cursor c =db.getAll(query);
            // If several rows match, each one overwrites the fields and the last row read wins.
            // With no match all four are reset, so values left from an earlier attempt are not
            // sent with the next request.
            if (c.moveToFirst()) {
                do {
                    date = c.getString(0);
                    vIndex = c.getString(1);
                    dateTxn = c.getString(2);
                    txnIndex = c.getString(3);
                } while (c.moveToNext());
            } else {
                date = "";
                vIndex = "0";
                dateTxn = "";
                txnIndex = "0";
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
           // Closed in finally so the connection is released even if the query throws. Such an
           // exception is only printed, and validation still runs.
           db.close();
        }

        try {

            // Checks company, user and password in that order and stops at the first empty field.
            // It focuses that field, sets its error text and clears the error on the field checked
            // before it.
            if (editCompanyId.getText().toString().isEmpty()) {
                editCompanyId.requestFocus();
                editCompanyId.setError("Company required");
            } else if (edit_userid.getText().toString().isEmpty()) {
                editCompanyId.setError(null);
                edit_userid.requestFocus();
                edit_userid.setError("User Id required");
            } else if (edit_password.getText().toString().isEmpty()) {
                edit_userid.setError(null);
                edit_userid.setError(null);
                edit_password.requestFocus();
                edit_password.setError("Password required");
            } else if (edit_userid.getText().toString().length() > 0 && edit_password.getText().toString().length() > 0) {
                userId = "";
                Password = "";

                db.open();
                try {
                    Cursor cursor = null;
                    // Looks for an exact company, password and user match in tbl_CompanyMaster.
                    // The download inserts those same three values there, so a match means this
                    // account was already added on this device.
                    cursor = db.getAll("SELECT UserID,Password,CompanyID FROM tbl_CompanyMaster where CompanyID='" + editCompanyId.getText().toString().replace("'", "''") + "' AND Password='" + edit_password.getText().toString().replace("'", "''") + "' AND UserId='" + edit_userid.getText().toString().replace("'", "''") + "'");
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            // A match clears all three fields and shows an informational dialog,
                            // posted once for every matching row.
                            do {runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    edit_userid.setText("");
                                    edit_password.setText("");
                                    editCompanyId.setText("");
                                    Utils.messageInfo(AddMoreCompanyActivity.this,"Already Added","This company already exits into your company list");
                                 }
                            });

                            } while (cursor.moveToNext());
                        }else {
                            new getData().execute();
                        }
                    } else {

                        // No local copy exists, so the download starts only when
                        // Utils.haveInternet reports a connection. The progress dialog cannot be
                        // cancelled, uses a custom layout and stays up until onPostExecute cancels
                        // it.
                        if (Utils.haveInternet(getApplicationContext())) {
                            mProgressDialog = ProgressDialog.show(this, "", "Please wait..", true, false);
                            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.setContentView(R.layout.demo);
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            new getData().execute();
                        } else {

                            // Offline: only an error dialog is shown, and no task or progress
                            // dialog is created.
                            Utils.messageError(AddMoreCompanyActivity.this,"Failed","No Internet Connectivity");
                        }
                    }
                    cursor.close();
                    db.close();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
        }
    }
    /**
     * Background task that performs the whole download. Its helpers call each other and themselves
     * to fetch successive pages, and every view update from the worker thread is posted through
     * runOnUiThread.
     */
    class getData extends AsyncTask<String, Integer, CombineDataSet> {
        @Override
        protected CombineDataSet doInBackground(String... params) {
            try {
                // Fills in the device identifier if calltoLogin left it unset.
                if (strIMEI == null) {
                    strIMEI = Utils.getIMEI(AddMoreCompanyActivity.this, false);
                }
                // Views may only be changed on the main thread, so the status label update is
                // posted there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Utils.blink(tvUpdate);
                        tvUpdate.setVisibility(View.VISIBLE);
                        tvUpdate.setText("Please wait...");
                    }
                });
                // Starts with an empty date and the entered company ID, which is the ID the
                // downloaded rows are tagged with.
                user = calltoHitService("", editCompanyId.getText().toString());
            } catch (Exception e) {
                // Any exception is only printed, and the current user value is still returned.
                // onPostExecute then decides the outcome from serverResponse and that value.
                e.printStackTrace();
            }
            return user;
        }

        /**
         * Chooses the master or transaction download from serviceType after posting a matching
         * status text. The master download calls back into this method after switching serviceType
         * to "2", which is how the transaction phase starts.
         */
        private CombineDataSet calltoHitService(String dumyDate, String cid) {
            if (serviceType.equalsIgnoreCase("1")) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tvUpdate.setVisibility(View.VISIBLE);
                        tvUpdate.setText("Downloading Products..");

                    }
                });
                // The result also replaces the shared user field, so returning it here and
                // returning the field give the same object.
                user = calltoDownloadMasterData(dumyDate, cid);
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tvUpdate.setVisibility(View.VISIBLE);
                        tvUpdate.setText("Downloading Other Data..");

                    }
                });
                user = calltoDownloadTxnData(dumyDate, cid);
            }

            return user;
        }

        /**
         * Requests one page of master data with request type "01" starting at vIndex, then stores
         * it. Authorised rows go to the payment, condition, user and company tables, products go
         * to tbl_ProductMaster, and pending stock is written onto those products. It recurses for
         * the next page while products keep arriving, or hands over to the transaction phase. A
         * null response marks the server as unreachable and returns at once; a status other than
         * Success stores nothing.
         */
        private CombineDataSet calltoDownloadMasterData(String dumyDate, String cid) {
            serverResponse = "No";
            user = WebServices.loginAndLoadData(
                    edit_userid.getText().toString(),
                    edit_password.getText().toString(), "",
                    strIMEI, "", editCompanyId.getText().toString(), "", "","", dumyDate, vIndex, "01");

            // Null means no usable reply, and onPostExecute turns that into the connectivity
            // error.
            if (user == null) {
                serverResponse = "No";
                return user;
            }else if (user != null) {
                try {
                    serverResponse = "Yes";

                    if (user != null) {
                        if (user.getStatus()
                                .equalsIgnoreCase("Success")) {

                            // The server's index for this page becomes the position sent with the
                            // next master request.
                            vIndex = user.getIndex();

                            final JSONObject jObj = user.getJosnObj();
                            try {
                                // CollectionSeries is read first. If that key is missing, the
                                // JSONException skips everything else in this response, including
                                // the product and pending-stock tables.
                                user.setCollectionSeries(jObj.getString("CollectionSeries"));

                                // Opened here and closed by the transaction phase's finally or by
                                // the pending-stock block below.
                                db.open();

                                try {
                                    JSONArray partyArr = jObj.getJSONArray("authorised");
                                    if (partyArr.length() > 0) {
                                        // Every loop in this method starts at index 1, so entry 0
                                        // of each array is never stored, and an array with a
                                        // single entry writes nothing.
                                        for (int i = 1; i < partyArr.length(); i++) {
                                            JSONArray row = partyArr.getJSONArray(i);


                                            try {
                                                // Column 26 is cut into four fixed-width pieces when
                                                // it has at least 56 characters: 0-15, 15-30, 30-40
                                                // and 40-56, that is 15, 15, 10 and 16 characters.
                                                // The third piece has all its spaces removed. A
                                                // shorter value stores "0" in all four columns.
                                                String strEdcCode = row.optString(26);
                                                ContentValues initialValuesEDC = new ContentValues();
                                                if(strEdcCode.length()>=56){
                                                    initialValuesEDC.put("superMerchantId", strEdcCode.substring(0,15));
                                                    initialValuesEDC.put("JioMarchantID", strEdcCode.substring(15,30));
                                                    initialValuesEDC.put("JioTerminalID", strEdcCode.substring(30,40).replaceAll("  ", " ").replaceAll(" ", ""));
                                                    initialValuesEDC.put("ActivationCode", strEdcCode.substring(40,56));
                                                }else{
                                                    initialValuesEDC.put("superMerchantId", "0");
                                                    initialValuesEDC.put("JioMarchantID", "0");
                                                    initialValuesEDC.put("JioTerminalID", "0");
                                                    initialValuesEDC.put("ActivationCode", "0");

                                                }
                                                // The remaining payment columns are fixed strings
                                                // plus the merchant name from column 22 and the
                                                // company ID.
                                                initialValuesEDC.put("merName", Utils.repNull(row.optString(22)));
                                                initialValuesEDC.put("businessName", "Pharma Business");
                                                initialValuesEDC.put("tipPermission", "tipPermission");
                                                initialValuesEDC.put("tipPercent", "tipPercent");
                                                initialValuesEDC.put("notificationNumber", "notificationNumber");
                                                initialValuesEDC.put("CompID", cid);

                                                // Update-or-insert keyed by CompID: an existing row
                                                // for this company is overwritten, otherwise a new
                                                // one is added, so repeating the download updates
                                                // the row instead of adding another. Any exception
                                                // in this block is silently ignored, and the rest of
                                                // the row is still processed.
                                                Cursor crsr = null;

                                                String strSelectEdcMaster = "SELECT superMerchantId,JioMarchantID FROM tbl_JioMoney where CompID=" + sqlLiteral(cid);

                                                crsr = db.getSingle(strSelectEdcMaster);
                                                if (crsr.getCount() > 0) {
                                                    db.update("tbl_JioMoney", initialValuesEDC, "CompID", sqlLiteral(cid), "marg", true);
                                                    crsr.close();
                                                } else {
                                                    db.insert("tbl_JioMoney", initialValuesEDC);
                                                    crsr.close();
                                                }
                                            }catch (Exception e){}

                                            // initialValues becomes the tbl_UserMaster row and
                                            // initialValuesCompany the tbl_CompanyMaster row for
                                            // this authorised entry.
                                            ContentValues initialValues = new ContentValues();

                                            ContentValues initialValuesCompany = new ContentValues();
                                            // Overwritten by each row, so after the loop it holds
                                            // the last row's customer ID.
                                            customerId = row.optString(0);
                                            // The user row mixes server columns with the entered
                                            // credentials, the current vIndex and the device
                                            // identifier.
                                            initialValues.put("CustomerID", Utils.repNull(row.optString(0)));
                                            initialValues.put("Date", Utils.repNull(row.optString(4)));
                                            // The date in column 4 is kept on the response object
                                            // so the company row below can store it as
                                            // syncStockDT.
                                            user.setDatetime(row.optString(4));
                                            initialValues.put("Type", Utils.repNull(row.optString(5)));
                                            initialValues.put("GpsRowId", Utils.repNull(row.optString(3)));
                                            initialValues.put("user_rights", Utils.repNull(row.optString(6)));
                                            initialValues.put("dateStatus", "0");
                                            initialValues.put("Licence", Utils.repNull(row.optString(9)));
                                            initialValues.put("Address1",Utils.repNull(row.optString(11)));
                                            initialValues.put("Address2",Utils.repNull(row.optString(12)));
                                            initialValues.put("Address3",Utils.repNull(row.optString(13)));
                                            initialValues.put("Branch", Utils.repNull(row.optString(10)));
                                            initialValues.put("Phone",Utils.repNull(row.optString(14)));
                                            initialValues.put("Mobile", Utils.repNull(row.optString(15)));
                                            initialValues.put("Email",Utils.repNull(row.optString(16)));
                                            initialValues.put("Contact", Utils.repNull(row.optString(17)));
                                            initialValues.put("Tin",Utils.repNull(row.optString(18)));
                                            initialValues.put("Condition",Utils.repNull(row.optString(19)));
                                            initialValues.put("Company_Deletion_Date",Utils.repNull(row.optString(20)));
                                            initialValues.put("company_name",Utils.repNull(row.optString(2)));
                                            initialValues.put("Deleted_Status",Utils.repNull(row.optString(21)));
                                            initialValues.put("SName", Utils.repNull(row.optString(22)));
                                            initialValues.put("AreaCodes", Utils.repNull(Utils.Rtrim(row.optString(24))));
                                            initialValues.put("MargEmail", Utils.repNull(row.optString(23)));
                                            initialValues.put("CompanyID",Utils.repNull(editCompanyId.getText().toString()));
                                            initialValues.put("salemanid",Utils.repNull(edit_userid.getText().toString()));
                                            initialValues.put("password", Utils.repNull(edit_password.getText().toString()));
                                            initialValues.put("vIndex", vIndex);
                                            initialValues.put("IMEI",strIMEI);
                                            initialValues.put("EVersion",row.optString(25));
                                            initialValues.put("CollectionSeries", Utils.repNull(user.getCollectionSeries()));
                                            initialValues.put("MargPayCode", row.optString(29));
                                            initialValues.put("scode", row.optString(30));
                                            initialValues.put("MargPayName", row.optString(31));
                                            initialValues.put("MargPayUID", row.optString(32));
                                            initialValues.put("ReferralCode", row.optString(33));
                                            initialValues.put("smobile", row.optString(34));
                                            initialValues.put("semail", row.optString(35));

                                            // These three values are what calltoLogin's duplicate
                                            // check matches against, so storing them is what marks
                                            // the company as already added.
                                            initialValuesCompany.put("CompanyID",Utils.repNull(editCompanyId.getText().toString()));
                                            initialValuesCompany.put("UserID", edit_userid.getText().toString());
                                            initialValuesCompany.put("CompanyName",Utils.repNull(row.optString(2)));
                                            initialValuesCompany.put("Address1", Utils.repNull(row.optString(11)));
                                            initialValuesCompany.put("Phone", Utils.repNull(row.optString(14)));
                                            initialValuesCompany.put("Mobile", Utils.repNull(row.optString(15)));
                                            initialValuesCompany.put("Password", edit_password.getText().toString());
                                            initialValuesCompany.put("DispathDateTime", "");
                                            initialValuesCompany.put("MessageDateTime", "");
                                            initialValuesCompany.put("syncStockDT", user.getDatetime());
                                            initialValuesCompany.put("activeFor", "0");

                                            try {

                                                // One conditions row is inserted for each authorised
                                                // row, with no existing-row check of the kind used
                                                // for the payment and user tables.
                                                ContentValues initialValuesCondition = new ContentValues();
                                                initialValuesCondition.put("CompID",editCompanyId.getText().toString());
                                                initialValuesCondition.put("CompName", Utils.repNull(row.optString(2)));


                                                // If column 19 is empty once all spaces are removed,
                                                // fixed defaults are used: condition N, stock limit
                                                // Y, minimums 500 and 1000, and blank charges.
                                                if(Utils.repNull(row.optString(19).replaceAll(" ", "")).equalsIgnoreCase("")){
                                                    initialValuesCondition.put("Condition", "N");
                                                    initialValuesCondition.put("StockLimit", "Y");
                                                    initialValuesCondition.put("MiniValMargUser", "500");
                                                    initialValuesCondition.put("MinValNonMargUser", "1000");

                                                    initialValuesCondition.put("DelCharge", "");
                                                    initialValuesCondition.put("HpCharge", "");

                                                }else{
                                                    // Fixed-width condition string; blanks become zeros before slicing
                                                    String strCondition = Utils.repNull(row.optString(19)).replaceAll("   ","000").replaceAll("  ", "00").replaceAll(" ", "0");

                                                    // Each field is read from a fixed slice and keeps
                                                    // its default when that slice is out of range. For
                                                    // example "YI 500 900" becomes "YI05000900". Slice
                                                    // 0-1 "Y" sets the condition flag to Y, slice 1-2
                                                    // "I" sets the stock limit to I, and slices 2-6
                                                    // "0500" and 6-10 "0900" give the two minimums.
                                                    // Slices 17-20 and 32-35 lie past the end and throw,
                                                    // leaving the delivery charge at 50 and the hp
                                                    // charge at 0.
                                                    String conditionFlag = "N";
                                                    try{
                                                        String str = strCondition.substring(0, 1);
                                                        // Y or O at position 0 both map to flag Y; anything
                                                        // else leaves N.
                                                        if(str.equalsIgnoreCase("Y") || str.equalsIgnoreCase("O")){
                                                            conditionFlag = "Y";
                                                        }
                                                    }catch(Exception e){}

                                                    String stockLimit = "N";
                                                    try{
                                                        String str = strCondition.substring(1, 2);
                                                        if(str.equalsIgnoreCase("Y")){
                                                            stockLimit = "Y";
                                                        }else if(str.equalsIgnoreCase("I")){
                                                            stockLimit = "I";
                                                        }
                                                    }catch(Exception e){}

                                                    String minOrderMargUser = "500";
                                                    try{
                                                        // A string shorter than 6 characters throws here,
                                                        // keeping 500; the stored value keeps its leading
                                                        // zeros.
                                                        String str = strCondition.substring(2, 6);
                                                        if(str.equalsIgnoreCase("") || str.equalsIgnoreCase(" ")){
                                                            str = "500";
                                                        }
                                                        minOrderMargUser = str;
                                                    }catch(Exception e){}

                                                    String minOrderNonMargUser = "1000";
                                                    try{
                                                        // Needs at least 10 characters; otherwise the
                                                        // default of 1000 remains.
                                                        String str = strCondition.substring(6, 10);
                                                        if(str.equalsIgnoreCase("") || str.equalsIgnoreCase(" ")){
                                                            str = "1000";
                                                        }
                                                        minOrderNonMargUser = str;
                                                    }catch(Exception e){}

                                                    String deliveryCharge = "50";
                                                    try{
                                                        // The delivery charge is a 3-character slice, so any
                                                        // string shorter than 20 characters keeps 50.
                                                        String str = strCondition.substring(17, 20);
                                                        if(str.equalsIgnoreCase("") || str.equalsIgnoreCase(" ")){
                                                            str = "50";
                                                        }
                                                        deliveryCharge = str;
                                                    }catch(Exception e){}

                                                    String hpCharge = "0";
                                                    try{
                                                        // The hp charge needs at least 35 characters;
                                                        // otherwise it stays 0.
                                                        String str = strCondition.substring(32, 35);
                                                        if(str.equalsIgnoreCase("") || str.equalsIgnoreCase(" ")){
                                                            str = "0";
                                                        }
                                                        hpCharge = str;
                                                    }catch(Exception e){}

                                                    initialValuesCondition.put("Condition", conditionFlag);
                                                    initialValuesCondition.put("StockLimit", stockLimit);
                                                    initialValuesCondition.put("MiniValMargUser", minOrderMargUser);
                                                    initialValuesCondition.put("MinValNonMargUser", minOrderNonMargUser);

                                                    initialValuesCondition.put("DelCharge", deliveryCharge);
                                                    initialValuesCondition.put("HpCharge", hpCharge);

                                                }
                                                db.insert("tbl_Conditions",initialValuesCondition);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // An existing user row for this customer and company
                                                // means the company was downloaded before. Its order
                                                // and collection counters are copied into the new
                                                // values so the update keeps them, and both master
                                                // tables are then updated by company.
                                                String rowCustomerId = row.optString(0);
                                                String strSelectCompany = "SELECT CustomerID,orderNo,collectionNo FROM tbl_UserMaster where CustomerID=" + sqlLiteral(rowCustomerId) + " AND CompanyID=" + sqlLiteral(cid);
                                                Cursor crsr = null;
                                                crsr = db.getSingle(strSelectCompany);
                                                if (crsr.getCount() > 0) {
                                                    initialValues.put("orderNo", crsr.getString(1));
                                                    initialValues.put("collectionNo", crsr.getString(2));
                                                    db.update("tbl_UserMaster", initialValues,
                                                            "CompanyID", sqlLiteral(cid), "sd", true);

                                                    db.update("tbl_CompanyMaster", initialValuesCompany,
                                                            "CompanyID", sqlLiteral(cid), "sd", true);
                                                } else {
                                                    // New company: the order number starts one above the
                                                    // server's maximum, so "41" gives "42". A
                                                    // non-numeric maximum makes parseInt throw, and the
                                                    // catch below then skips both the deletes and the
                                                    // inserts.
                                                    initialValues.put("orderNo",Integer.toString(Integer.parseInt(Utils.repNull(user.getOrderMaxrid())) + 1));
                                                    // Leftover rows for this company are removed from
                                                    // both tables, so the inserted pair replaces them.
                                                    // The collection number restarts at 1.
                                                    db.deleteOne("tbl_UserMaster", "CompanyID",
                                                            sqlLiteral(cid),"v",true);

                                                    db.deleteOne("tbl_CompanyMaster", "CompanyID",
                                                            sqlLiteral(cid),"v",true);

                                                    initialValues.put("collectionNo","1");

                                                    db.insert("tbl_CompanyMaster",initialValuesCompany);
                                                    db.insert("tbl_UserMaster", initialValues);
                                                }
                                                crsr.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Products are bulk-inserted through one compiled statement
                                    // inside a single transaction. A row that fails to bind or
                                    // insert is skipped silently, and the loop continues with the
                                    // next row.
                                    JSONArray proArr = jObj.getJSONArray("pro");
                                    if (proArr.length() > 0) {
                                        SQLiteStatement insertStmt = db
                                                .compileStatment("INSERT INTO tbl_ProductMaster  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                                        db.BeginTransaction();
                                        for (int i = 1; i < proArr.length(); i++) {
                                            JSONArray row = proArr.getJSONArray(i);
                                            try {
                                                // Clearing bindings stops values from the previous
                                                // row carrying over into slots this row does not
                                                // set.
                                                insertStmt.clearBindings();
                                                // Slots 1-18 take row columns 0-17 directly, slots
                                                // 19-25 are blank, slots 26-28 take columns 18, 20
                                                // and 21, and slot 29 holds the company ID.
                                                insertStmt.bindString(1, row.optString(0));
                                                insertStmt.bindString(2,row.optString(1));
                                                insertStmt.bindString(3,row.optString(2));

                                                insertStmt.bindString(4, row.optString(3));
                                                insertStmt.bindString(5,row.optString(4));

                                                insertStmt.bindString(6, row.optString(5));
                                                insertStmt.bindString(7,Utils.repNull(row.optString(6)));
                                                insertStmt.bindString(8, row.optString(7));
                                                insertStmt.bindString(9,row.optString(8));
                                                insertStmt.bindString(10, row.optString(9));
                                                insertStmt.bindString(11,row.optString(10));
                                                insertStmt.bindString(12, row.optString(11));
                                                insertStmt.bindString(13,Utils.repNull(row.optString(12)));
                                                insertStmt.bindString(14, row.optString(13));
                                                insertStmt.bindString(15,row.optString(14));

                                                insertStmt.bindString(16, row.optString(15));
                                                insertStmt.bindString(17,row.optString(16));
                                                insertStmt.bindString(18, row.optString(17));

                                                insertStmt.bindString(19,"");
                                                insertStmt.bindString(20,"");
                                                insertStmt.bindString(21, "");
                                                insertStmt.bindString(22,"");
                                                insertStmt.bindString(23, "");
                                                insertStmt.bindString(24,"");
                                                insertStmt.bindString(25, "");


                                                insertStmt.bindString(26, row.optString(18));
                                                insertStmt.bindString(27, row.optString(20));
                                                insertStmt.bindString(28, row.optString(21));
                                                insertStmt.bindString(29, cid);

                                                // Column 22 is a semicolon-separated list whose
                                                // pieces fill slots 33-41. A missing piece throws
                                                // ArrayIndexOutOfBoundsException, and that slot
                                                // takes its fallback. For "a;b;c", slots 36-38 get
                                                // a, b and c, and slots 35 and 39-41 are blank. Slot
                                                // 33 falls back to column 13 and slot 34 to PCS.
                                                String[] str = Utils.repNull(row.optString(22)).split(";");

                                                try {
                                                    insertStmt.bindString(30, row.optString(23));
                                                } catch (Exception e) {
                                                    insertStmt.bindString(30, "0");
                                                }
                                                try {
                                                    insertStmt.bindString(31,row.optString(24));
                                                } catch (Exception e) {
                                                    insertStmt.bindString(31,"0");
                                                }
                                                try {
                                                    insertStmt.bindString(32, row.optString(25));
                                                } catch (Exception e) {
                                                    insertStmt.bindString(32, "0");
                                                }
                                                try {
                                                    insertStmt.bindString(33, str[9].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(33, row.optString(13));
                                                }

                                                try {
                                                    insertStmt.bindString(34, str[10].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(34, "PCS");
                                                }
                                                try {
                                                    insertStmt.bindString(35, str[11].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(35, "");
                                                }

                                                try {
                                                    insertStmt.bindString(36, str[0].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(36, "");
                                                }
                                                try {
                                                    insertStmt.bindString(37, str[1].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(37, "");
                                                }
                                                try {
                                                    insertStmt.bindString(38, str[2].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(38, "");
                                                }
                                                try {
                                                    insertStmt.bindString(39, str[3].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(39, "");
                                                }
                                                try {
                                                    insertStmt.bindString(40, str[4].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(40, "");
                                                }
                                                try {
                                                    insertStmt.bindString(41, str[13].toString());
                                                } catch (Exception e) {
                                                    insertStmt.bindString(41, "");
                                                }

                                                // Slot 42 takes column 19, and slots 43-45 take
                                                // columns 26-28.
                                                insertStmt.bindString(42, row.optString(19));
                                                insertStmt.bindString(43, row.optString(26));
                                                insertStmt.bindString(44, row.optString(27));
                                                insertStmt.bindString(45, row.optString(28));


                                                db.bulkInsertion(insertStmt);
                                            } catch (Exception e) {
                                            }
                                        }
                                        // The transaction is ended and the statement closed before
                                        // any recursion below, so each page uses its own
                                        // transaction and statement.
                                        db.EndTransaction();
                                        insertStmt.close();
                                    }

                                    try {
                                        // A non-empty page means more products may follow: fetch the next page,
                                        // otherwise switch to downloading transaction data
                                        if(proArr.length()>0){
                                            // The new index and response date are saved to
                                            // tbl_UserMaster for this customer and company, and
                                            // the recursive call then sends the new vIndex.
                                            ContentValues values = new ContentValues();
                                            values.put("vIndex", user.getIndex());
                                            values.put("date", user.getDatetime());
                                            db.updateOnTwoConditions("tbl_UserMaster", values, "CustomerID", sqlLiteral(customerId), "v", true, "CompanyID", sqlLiteral(cid));
                                            serviceType = "1";
                                            vIndex = user.getIndex();
                                            // The recursive result is not assigned here, but the
                                            // deeper call replaces the shared user field. That
                                            // field is what this method returns once the
                                            // pending-stock block below has run for this page.
                                            calltoDownloadMasterData(dumyDate, cid);
                                        }else{
                                            // An empty product page ends the master phase. The
                                            // index is reset to 0 both in the table and in memory,
                                            // serviceType becomes "2", and calltoHitService starts
                                            // the transaction download from this point in the call
                                            // stack.
                                            ContentValues values = new ContentValues();
                                            values.put("vIndex", "0");
                                            values.put("date", user.getDatetime());
                                            db.updateOnTwoConditions("tbl_UserMaster", values, "CustomerID", sqlLiteral(customerId), "v", true, "CompanyID", sqlLiteral(cid));
                                            serviceType = "2";
                                            vIndex = "0";
                                            calltoHitService(dumyDate, cid);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Table7 pairs a product code with a pending stock value. This
                                    // block runs after the recursion above has returned, uses this
                                    // page's own jObj, and reopens the database because the deeper
                                    // calls close it.
                                    JSONArray pendingStockRows = jObj.getJSONArray("Table7");
                                    if (pendingStockRows.length() > 0) {
                                        try{
                                            try{

                                                db.open();
                                                // Only products stored for the entered company are
                                                // considered.
                                                Cursor cursor = db.getAll("Select code from tbl_ProductMaster where CompID="+sqlLiteral(editCompanyId.getText().toString())+" ");

                                                ContentValues initialValuesPending = new ContentValues();
                                                ContentValues initialValuesInnerTwo = new ContentValues();

                                                // Every stored product code is compared with every
                                                // pending row from index 1, and each match writes
                                                // PendingStock onto that product for this company.
                                                if (cursor.moveToFirst()) {
                                                    do{
                                                        String Code = cursor.getString(0);
                                                        for(int m=1;m<pendingStockRows.length();m++){
                                                            JSONArray pendingStockRow = pendingStockRows.getJSONArray(m);
                                                            String CodeTwo = Utils.repNull(pendingStockRow.optString(0));
                                                            if(Code.equals(CodeTwo)){
                                                                initialValuesPending.put("PendingStock", pendingStockRow.optString(1));
                                                                db.updateOnTwoConditions("tbl_ProductMaster", initialValuesPending, "code", sqlLiteral(pendingStockRow.optString(0)), "", true, "CompID", sqlLiteral(editCompanyId.getText().toString()));
                                                            }
                                                        }

                                                    }while (cursor.moveToNext());
                                                }
                                                cursor.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }finally{
                                                // Closed in finally whether or not the update loop
                                                // throws.
                                                db.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return user;
        }

        /**
         * Requests one page of transaction data with request type "02" starting at txnIndex. It
         * bulk-inserts parties, Stype rows, outstanding and Pdc entries, plus focus products, each
         * tagged with the company ID. It calls itself while any of the four main arrays is
         * non-empty and resets txnIndex once all four come back empty.
         */
        private CombineDataSet calltoDownloadTxnData(String date1,
                                                     String cid) {
            // Reset before the request so a null reply is reported as a connectivity failure.
            serverResponse = "No";
            user = WebServices.loginAndLoadData(
                    edit_userid.getText().toString(),
                    edit_password.getText().toString(), "",
                    strIMEI, "", editCompanyId.getText().toString(), "", "", "",  date1,
                    txnIndex, "02");
            if (user == null) {
                serverResponse = "No";
                return user;
            }

            else if (user != null) {
                serverResponse = "Yes";

                // The current device time, not a server date, is what is later saved as dateTxn.
                user.setDatetime(Utils.getCurrenttime());
                final JSONObject jObj = user.getJosnObj();

                try {
                    // Each table has its own try, so a missing key or a failure in one table does
                    // not stop the tables after it.
                    JSONArray partyArr = jObj.getJSONArray("party");
                    try {
                        if (partyArr.length() > 0) {
                            // Party rows fill 41 slots. Slots 1-30 take columns 0-29, slot 31 is
                            // blank, slot 32 takes column 30 and slot 33 the company ID. Slots
                            // 34-38 take columns 31-35, slot 39 is blank, and slots 40-41 take
                            // columns 36-37 trimmed.
                            SQLiteStatement insertStmt = db.compileStatment("INSERT INTO tbl_PartyMaster VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                            db.BeginTransaction();
                            for (int i = 1; i < partyArr.length(); i++) {
                                try {
                                JSONArray row = partyArr.getJSONArray(i);

                                insertStmt.clearBindings();
                                insertStmt.bindString(1, Utils.repNull(row.optString(0)));
                                insertStmt.bindString(2, Utils.repNull(Utils.Rtrim(row.optString(1))));
                                insertStmt.bindString(3, Utils.repNull(Utils.Rtrim(row.optString(2))));
                                insertStmt.bindString(4, Utils.repNull(row.optString(3)));
                                insertStmt.bindString(5, Utils.repNull(row.optString(4)));
                                insertStmt.bindString(6, Utils.repNull(row.optString(5)));
                                insertStmt.bindString(7,Utils.repNull(Utils.Rtrim(row.optString(6))));
                                insertStmt.bindString(8, Utils.repNull(row.optString(7)));
                                insertStmt.bindString(9, Utils.repNull(row.optString(8)));
                                insertStmt.bindString(10, Utils.repNull(row.optString(9)));
                                insertStmt.bindString(11, Utils.repNull(row.optString(10)));
                                insertStmt.bindString(12, Utils.repNull(row.optString(11)));
                                insertStmt.bindString(13, Utils.repNull(row.optString(12)));
                                insertStmt.bindString(14,Utils.repNull(row.optString(13)));
                                insertStmt.bindString(15,Utils.repNull(row.optString(14)));
                                insertStmt.bindString(16, Utils.repNull(row.optString(15)));
                                insertStmt.bindString(17,Utils.repNull(row.optString(16)));
                                insertStmt.bindString(18, Utils.repNull(row.optString(17)));
                                insertStmt.bindString(19, Utils.repNull(row.optString(18)));
                                insertStmt.bindString(20, Utils.repNull(row.optString(19)));
                                insertStmt.bindString(21,Utils.repNull(row.optString(20)));
                                insertStmt.bindString(22,Utils.repNull(row.optString(21)));
                                insertStmt.bindString(23, Utils.repNull(row.optString(22)));
                                insertStmt.bindString(24,Utils.repNull(row.optString(23)));
                                insertStmt.bindString(25,Utils.repNull(row.optString(24)));
                                insertStmt.bindString(26,Utils.repNull(row.optString(25)));
                                insertStmt.bindString(27, Utils.repNull(row.optString(26)));
                                insertStmt.bindString(28,Utils.repNull(row.optString(27)));
                                insertStmt.bindString(29,Utils.repNull(row.optString(28)));
                                insertStmt.bindString(30, Utils.repNull(row.optString(29)));
                                insertStmt.bindString(31, "");
                                insertStmt.bindString(32,Utils.repNull(row.optString(30)));
                                insertStmt.bindString(33, cid);
                                insertStmt.bindString(34,Utils.replaceNull(row.optString(31)));
                                insertStmt.bindString(35,Utils.replaceNull(row.optString(32)));
                                insertStmt.bindString(36,Utils.replaceNull(row.optString(33)));
                                insertStmt.bindString(37,Utils.replaceNull(row.optString(34)));
                                insertStmt.bindString(38,Utils.replaceNull(row.optString(35)));
                                insertStmt.bindString(39,"");
                                insertStmt.bindString(40,Utils.replaceNull(row.optString(36).trim()));
                                insertStmt.bindString(41, Utils.replaceNull(row.optString(37).trim()));

                                // A party row that fails is printed and skipped, and the loop
                                // moves on to the next one.
                                db.bulkInsertion(insertStmt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            db.EndTransaction();
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray stypeArr = jObj.getJSONArray("Stype");
                    if (stypeArr.length() > 0) {
                        // Stype rows fill eight slots: five columns, a blank, the company ID, and
                        // column 5 last.
                        SQLiteStatement insertStmt = db.compileStatment("INSERT INTO tbl_Stype  VALUES (?,?,?,?,?,?,?,?);");
                        db.BeginTransaction();
                        for (int i = 1; i < stypeArr.length(); i++) {
                            JSONArray row = stypeArr.getJSONArray(i);

                            insertStmt.clearBindings();

                            insertStmt.bindString(1,
                                    Utils.repNull(row.optString(0)));
                            insertStmt.bindString(2,
                                    Utils.repNull(row.optString(1)));
                            insertStmt.bindString(3,
                                    Utils.repNull(row.optString(2)));
                            insertStmt.bindString(4,
                                    Utils.repNull(row.optString(3)));
                            insertStmt.bindString(5,
                                    Utils.repNull(row.optString(4)));
                            insertStmt.bindString(6,"");
                            insertStmt.bindString(7,cid);
                            insertStmt.bindString(8,
                                    row.optString(5));
                            db.bulkInsertion(insertStmt);
                        }
                        db.EndTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray outStandingArr = jObj.getJSONArray("Outstanding");
                    if (outStandingArr.length() > 0) {
                        SQLiteStatement insertStmt = db
                                .compileStatment("INSERT INTO tbl_Outstanding  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                        db.BeginTransaction();
                        // Outstanding rows put columns 0-11 into slots 1-12, then a blank and the
                        // company ID. A failed row is skipped silently.
                        for (int i = 1; i < outStandingArr.length(); i++) {
                            try {
                                JSONArray row = outStandingArr
                                        .getJSONArray(i);

                                insertStmt.clearBindings();
                                insertStmt.bindString(1, Utils.repNull(row.optString(0)));
                                insertStmt.bindString(2,Utils.repNull(Utils.Rtrim(row.optString(1))));
                                insertStmt.bindString(3,Utils.repNull(row.optString(2)));
                                insertStmt.bindString(4, Utils.repNull(row.optString(3)));
                                insertStmt.bindString(5, Utils.repNull(row.optString(4)));
                                insertStmt.bindString(6,Utils.repNull(row.optString(5)));
                                insertStmt.bindString(7,Utils.repNull(row.optString(6)));
                                insertStmt.bindString(8, Utils.repNull(row.optString(7)));
                                insertStmt.bindString(9,Utils.repNull(row.optString(8)));
                                insertStmt.bindString(10, Utils.repNull(row.optString(9)));
                                try {
                                    insertStmt.bindString(11, Utils.repNull(row.optString(10)));
                                    insertStmt.bindString(12, Utils.repNull(Utils.Rtrim(row.optString(11))));
                                    insertStmt.bindString(13, "");
                                    insertStmt.bindString(14,cid);
                                    db.bulkInsertion(insertStmt);
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                            }
                        }
                        db.EndTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray pdcArr = jObj.getJSONArray("Pdc");
                    try {
                        if (pdcArr.length() > 0) {
                            // Pdc rows put columns 0-7 into slots 1-8, then a blank and the
                            // company ID in slots 9 and 10.
                            SQLiteStatement insertStmt = db.compileStatment("INSERT INTO tbl_Pdc  VALUES (?,?,?,?,?,?,?,?,?,?);");
                            db.BeginTransaction();
                            for (int i = 1; i < pdcArr.length(); i++) {
                                try {
                                    JSONArray row = pdcArr.getJSONArray(i);

                                    insertStmt.clearBindings();
                                    insertStmt.bindString(1, Utils.repNull(row.optString(0)));
                                    insertStmt.bindString(2,Utils.repNull(Utils.Rtrim(row.optString(1))));
                                    insertStmt.bindString(3,Utils.repNull(row.optString(2)));
                                    insertStmt.bindString(4,Utils.repNull(row.optString(3)));
                                    insertStmt.bindString(5,Utils.repNull(row.optString(4)));
                                    insertStmt.bindString(6,Utils.repNull(row.optString(5)));
                                    insertStmt.bindString(7,Utils.repNull(row.optString(6)));
                                    insertStmt.bindString(8,Utils.repNull(Utils.Rtrim(row.optString(7))));
                                    try {
                                        insertStmt.bindString(9,"");
                                        insertStmt.bindString(10, cid);
                                        db.bulkInsertion(insertStmt);
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                }
                            }
                            db.EndTransaction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    JSONArray arrFocusProducts = jObj.getJSONArray("FocusProduct");

                    // Focus products are inserted one at a time with type "1", outside any
                    // transaction. No length check is needed because a loop from index 1 does
                    // nothing for zero or one entries.
                    for (int i = 1; i < arrFocusProducts.length(); i++) {
                        JSONArray row = arrFocusProducts.getJSONArray(i);

                        ContentValues initialValuesFoc = new ContentValues();
                        initialValuesFoc.put("name", Utils.repNull(row.optString(0)));
                        initialValuesFoc.put("code", Utils.repNull(Utils.Rtrim(row.optString(1))));
                        initialValuesFoc.put("type", "1");
                        initialValuesFoc.put("CompID", cid);
                        db.insert("tbl_Focus_NearExp_Dump",initialValuesFoc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Keep requesting pages until every transaction table comes back empty
                    if (user.getJosnObj().getJSONArray("party").length() == 0
                            && user.getJosnObj().getJSONArray("Stype").length() == 0
                            && user.getJosnObj().getJSONArray("Outstanding").length() == 0
                            && user.getJosnObj().getJSONArray("Pdc").length() == 0) {

                        // FocusProduct is not part of this test, so focus rows alone never trigger
                        // another page. With all four arrays empty the phase is complete, and
                        // txnIndex is stored as 0 with the time of this run.
                        ContentValues values = new ContentValues();
                        values.put("txnIndex", "0");
                        values.put("dateTxn", user.getDatetime());

                        db.updateOnTwoConditions("tbl_UserMaster", values, "CustomerID", sqlLiteral(customerId), "v", true, "CompanyID", sqlLiteral(cid));
                    } else {
                        // Otherwise the server's index is saved and sent with the next page. The
                        // recursive result replaces user, so the value returned is the last page's
                        // response.
                        serviceType = "2";
                        txnIndex = user.getIndex();
                        ContentValues values = new ContentValues();
                        values.put("txnIndex", user.getIndex());
                        values.put("dateTxn", user.getDatetime());

                        db.updateOnTwoConditions("tbl_UserMaster", values, "CustomerID", sqlLiteral(customerId), "v", true, "CompanyID", sqlLiteral(cid));
                        user = calltoDownloadTxnData(date1, cid);
                    }
                } catch (Exception e1) {
                    // A key missing from the response makes getJSONArray throw in the test above,
                    // which ends paging without another request.
                    e1.printStackTrace();
                } finally {
                    // Runs once this page's work, including any deeper pages, has finished.
                    db.close();
                }
            }
            return user;
        }
        /**
         * Runs on the main thread with the final shared response and picks one of three outcomes.
         * It reports a connectivity failure when the last request got nothing, succeeds when the
         * status is Success, and otherwise shows an error dialog with the server's message.
         */
        @Override
        protected void onPostExecute(CombineDataSet user) {
            super.onPostExecute(user);
            try {
                tvUpdate.setText("");
                tvUpdate.setVisibility(View.GONE);
                // serverResponse reflects only the last request made, so a successful page
                // followed by a failed one still reports a connectivity failure.
                if (serverResponse.equalsIgnoreCase("No")) {
                   mProgressDialog.cancel();
                    Utils.messageError(AddMoreCompanyActivity.this,"Failed","Server Not Responding / Internet Connectivity Issue");
                    return;
                }
            } catch (Exception e) {

            }

            try {
                if (user != null && user.getStatus().equalsIgnoreCase("Success")) {
                    try {
                        mProgressDialog.cancel();
                        // Sets the saved logout preference to "0" before opening the menu. comp_id
                        // carries the company just downloaded, and finish() removes this screen
                        // from the back stack.
                        MargApp.savePreferences("logout", "0");
                        startActivity(new Intent(AddMoreCompanyActivity.this, MenuActivity.class).putExtra("comp_id", editCompanyId.getText().toString()));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }



            // Any other status shows the message the server sent with the response.
            try {
                mProgressDialog.cancel();
                Utils.messageError(AddMoreCompanyActivity.this,"Failed",user.getMessage());
            } catch (Exception e) {
            }
        }
    }


}
