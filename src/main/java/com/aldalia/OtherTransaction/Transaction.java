/*
 * Shows a company's stored transactions in a list that can be filtered by a one-letter type code
 * chosen from the options menu, and refreshes the local table through a web service. Rows live in
 * tbl_otherTranction, keyed by the COMP_ID preference; getDataFromLocal reads them off the UI
 * thread into rowItemArray, and setAdapter binds them and shows the sync time kept in
 * tbl_CompanyMaster. On start, the screen launches the TransactionSync service when online, or
 * loads the stored rows when offline. A local broadcast named transactionSyncResult resets the
 * filter to all and reloads. Tapping the sync icon runs getMessage, which passes the stored sync
 * time to the service, inserts the returned entries, saves the new time and reloads. Type, Date,
 * rowItemArray and pd are shared by these tasks and callbacks, and db must be created in onCreate
 * before onStart opens it.
 */
package com.aldalia.OtherTransaction;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.adapter.TransactionRecyAdapter;
import com.aldalia.backgroundservices.TransactionSync;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.TransactionModel;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Transaction extends AppCompatActivity implements View.OnClickListener {
    /**
     * Row holder reused by the broadcast receiver while it builds a list; the load tasks create
     * their own rows instead.
     */
    private TransactionModel rowItem;
    /**
     * The list the adapter is built from; load tasks replace the whole reference on the UI thread
     * rather than adding to it.
     */
    private List<TransactionModel> rowItemArray = new ArrayList<>();
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private DataBase db;
    private TransactionRecyAdapter transactionRecyAdapter;
    private String requestURL,completeURL;
    private Button btnHelp;
    private JSONObject postDataParams;
    private TextView tvSynctime,tvgapSync,tvMenuname, txt_smiley;
    /**
     * Current filter code matched against the Type column; "A" means no type filter, and any other
     * value is compared directly in the query.
     */
    private String Type = "";
    /**
     * The dialog most recently shown by either task; each task also keeps its own reference, so an
     * overlapping run does not dismiss the wrong dialog.
     */
    private ProgressDialog pd;
    /**
     * Ends up holding the rid of the last row read by the latest load.
     */
    private String rid="";
    private ImageView imgSyncCenter;

    private String companyID="",type = "",datetime="";
    TextView tvComName;
    LinearLayout layoutNoResult,linearLayoutBack;
    /**
     * Last sync time read from or saved to tbl_CompanyMaster; it is sent with every sync request
     * and shown in the header.
     */
    String Date = "";
    /**
     * Text computed by setAdapter from Date and the current time.
     */
    private String gapSyncDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_transaction);

        getIntent();
        layoutNoResult= (LinearLayout) findViewById(R.id.layoutNoResult);
        tvComName = (TextView) findViewById(R.id.tvComName);
        // The company name comes from preferences, so it shows even before any rows are loaded.
        tvComName.setText(MargApp.getPreferences("COMP_NAME", ""));

        txt_smiley = (TextView) findViewById(R.id.txt_smiley);
        txt_smiley.setText("No Transaction Found!!!");

        // Must run before onStart, which opens db and touches tvMenuname; both are assigned here.
        initializeViews();

        /** Registering the receiver for transaction sync results*/
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("transactionSyncResult"));

    }

    /** This receiver gets the response from the service and reloads the list*/
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each transactionSyncResult broadcast registered in onCreate.
        @Override
        public void onReceive(Context context, Intent intent) {
            try{

                // Forcing the filter back to all makes the reload below show every row the sync
                // may have added.
                Type = "A"; // All
                tvMenuname.setText(getResources().getString(R.string.all));
                DataBase base = new DataBase(Transaction.this);
                base.open();
                rowItemArray = new ArrayList<>();
                // Reads every row for the current company with no type filter, in the same column
                // order the load tasks use.
                Cursor cur = base.getAll("SELECT companyid, Amount, vcn, OrderNo, rid, Type, code, voucher, date, Name FROM tbl_otherTranction WHERE companyid ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                if (cur.moveToFirst()) {

                    do {
                        rowItem = new TransactionModel();
                        rowItem.setAmt(cur.getString(1));
                        rowItem.setBillNo(cur.getString(2));
                        rowItem.setType(cur.getString(5));
                        rowItem.setVoucher(cur.getString(7));
                        rowItem.setBillDate(cur.getString(8));
                        rowItem.setPartyName(cur.getString(9));

                        rowItemArray.add(rowItem);

                    } while (cur.moveToNext());
                }
                // Cursor and database are closed inside the try, so an exception while reading
                // skips these closes.
                cur.close();
                base.close();
            }catch (Exception e){
                e.getMessage();
            }
            // Started outside the try, so the list is reloaded even if the read above failed; on
            // completion it replaces rowItemArray with its own result.
            new getDataFromLocal().execute();
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // These values, and Date read below, are the arguments getMessage passes to
        // WebServices.SyncOtherTransaction (the sync icon), online or not.
        companyID = MargApp.getPreferences("COMP_ID", "");
        // Second argument passed to WebServices.SyncOtherTransaction by getMessage.
        type = "0";
        db.open();
        try {
            // If several company rows match, Date keeps the value from the last one; with no match
            // it keeps its previous value, initially an empty string.
            Cursor cur = db.getAll("SELECT syncOTDateTime FROM tbl_CompanyMaster where CompanyID='"+ MargApp.getPreferences("COMP_ID", "") +"'");
            if (cur.moveToFirst()) {
                do {
                    Date = Utils.replaceNull(cur.getString(0));
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        // Online, the service is responsible for refreshing the data, and its broadcast triggers
        // the reload; no load is started here in that case.
        if (Utils.haveInternet(Transaction.this)) {

            // The static ServiceIsRun flag keeps a second service from being started while one is
            // still running.
            if (!TransactionSync.ServiceIsRun) {
                Intent intent = new Intent(Transaction.this, TransactionSync.class);
                startService(intent);

            }

        } else {

            try {

                tvMenuname.setText("Transactions");

                Type = "A"; // All
                db.open();
                Cursor cur = db.getAll("Select code from tbl_otherTranction where companyid='" + MargApp.getPreferences("COMP_ID", "") + "'");
                // Only the row count is needed, so just one column is selected.
                int cnt = cur.getCount();
                cur.close();
                // With no stored rows, no load task runs, so the list and the empty-state views
                // keep whatever state they already had.
                if (cnt > 0) {
                    new getDataFromLocal().execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the database even when the query throws.
                db.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_transaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Each item sets the header label and a one-letter Type code, then reloads from the local
        // table; the codes must match the values stored in the Type column.
        switch (item.getItemId()) {
            case R.id.BRK:

                tvMenuname.setText(getResources().getString(R.string.breakage_return_BRK));
                Type = "W";
                new getDataFromLocal().execute();

                return true;

            case R.id.all_OT:

                tvMenuname.setText(getResources().getString(R.string.all));
                // "A" makes getDataFromLocal skip the type filter entirely.
                Type = "A";
                new getDataFromLocal().execute();

                return true;

            case R.id.price_difference_Cr:

                tvMenuname.setText(getResources().getString(R.string.price_difference_T));
                Type = "T";
                new getDataFromLocal().execute();

                return true;

            case R.id.price_difference_Dr:

                tvMenuname.setText(getResources().getString(R.string.price_difference_U));
                Type = "U";
                new getDataFromLocal().execute();

                return true;

            case R.id.purchase_order_OT:

                tvMenuname.setText(getResources().getString(R.string.purchase_order_X));
                Type = "X";
                new getDataFromLocal().execute();

                return true;

            case R.id.quotation_OT:

                tvMenuname.setText(getResources().getString(R.string.quotation_v));
                // The lowercase code is passed as is, so it only matches rows whose Type compares
                // equal to it in the database query.
                Type = "v";
                new getDataFromLocal().execute();

                return true;

            case R.id.replacement_OT:

                tvMenuname.setText(getResources().getString(R.string.replacement_O));
                Type = "O";
                new getDataFromLocal().execute();

                return true;

            case R.id.sale_OT:

                tvMenuname.setText(getResources().getString(R.string.sale_S));
                Type = "S";
                new getDataFromLocal().execute();

                return true;

            case R.id.stock_less_OT:

                tvMenuname.setText(getResources().getString(R.string.stock_less_L));
                Type = "L";
                new getDataFromLocal().execute();

                return true;

            default:
                // Unhandled items fall through to the framework so it can process them.
                return super.onOptionsItemSelected(item);
        }

    }


    private void initializeViews() {
        // The application context is used, so this database helper does not hold a reference to
        // the activity.
        db = new DataBase(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.listOtherTransaction);
        tvMenuname = (TextView) findViewById(R.id.tvMenuname);
        tvSynctime = (TextView) findViewById(R.id.txtSyncCenterLeft);
        tvgapSync = (TextView) findViewById(R.id.txtSyncCenterRight);
        imgSyncCenter = (ImageView) findViewById(R.id.imgSyncCenter);
        btnHelp = (Button) findViewById(R.id.btnHelpOT);

        // All three clickable views share this activity as their listener and are told apart in
        // onClick.
        imgSyncCenter.setOnClickListener(this);
        btnHelp.setOnClickListener(this);

        linearLayoutBack= (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);

        // A vertical linear layout manager is required before the adapter set in setAdapter can
        // lay out rows.
        RecyclerView.LayoutManager mLayoutManager =  new LinearLayoutManager(this);

        recyclerView.setLayoutManager(mLayoutManager);

    }


    @Override
    public void onClick(View view) {

        // Views are compared by reference against the fields set in initializeViews.
        if(view == imgSyncCenter){
            try {

                if (Utils.haveInternet(Transaction.this)) {

                    // The sync is only started with a connection; without one, a dialog tells the
                    // user and nothing is fetched.
                    new getMessage().execute();
                } else {
                    Utils.customDialog(Transaction.this, "Internet is not available. Please connect to the internet !");
                }

            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        else if(view == btnHelp){
            Utils.LoadDialog(Transaction.this,Transaction.this,"transaction");
        }

        // A separate if rather than an else branch; it can only match the back layout, so it never
        // fires together with the branches above.
        if(view==linearLayoutBack){
            finish();
        }
    }

    /**
     * Loads the rows for the current Type in the background and shows them when done, with a
     * blocking progress dialog while it runs.
     */
    private class getDataFromLocal extends AsyncTask<String, Void, String> {
        private final List<TransactionModel> loaded = new ArrayList<>();
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Transaction.this);
            pd.setMessage(" Loading...");
            pd.setCancelable(false);
            pd.show();
            // Keeping its own reference lets onPostExecute dismiss this exact dialog even if
            // another task has since replaced pd.
            dialog = pd;
        }

        @Override
        protected String doInBackground(String... params) {

            // The task's own list is cleared before reading and swapped in afterwards, so an empty
            // result or a failed query leaves the screen empty rather than stale.
            loaded.clear();
            db.open();
            try {

                Cursor c = null;

                // Type is read when the task runs, so a menu change made just before execute
                // applies to this load.
                if (Type.equalsIgnoreCase("A")) {

                    c = db.getAll("SELECT companyid, Amount, vcn, OrderNo, rid, Type, code, voucher, date, Name FROM tbl_otherTranction where companyid='" + MargApp.getPreferences("COMP_ID", "") + "'");
                } else {
                    c = db.getAll("SELECT companyid, Amount, vcn, OrderNo, rid, Type, code, voucher, date, Name FROM tbl_otherTranction where Type = '" + Type + "' AND companyid='" + MargApp.getPreferences("COMP_ID", "") + "'");
                }

                if (c.moveToFirst()) {

                    do {
                        // Columns are read by position: 1 Amount, 2 vcn, 4 rid, 5 Type, 7 voucher,
                        // 8 date, 9 Name; changing the SELECT order would shift every field.
                        rid = c.getString(4);
                        TransactionModel rowItem = new TransactionModel();
                        rowItem.setRid(c.getString(4));
                        rowItem.setAmt(c.getString(1));
                        rowItem.setBillNo(c.getString(2));
                        rowItem.setType(c.getString(5));
                        rowItem.setVoucher(c.getString(7));
                        rowItem.setBillDate(c.getString(8));
                        rowItem.setPartyName(c.getString(9));
                        // Every row gets the same fixed product name string; no column supplies
                        // it.
                        rowItem.setProdName("Northwind");

                        loaded.add(rowItem);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            // The result value is unused; the rows are passed through the loaded list instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Swapping the list on the UI thread keeps the adapter from seeing a list that is
            // still being filled.
            rowItemArray = loaded;
            try {
                setAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // pd is shared with getMessage, so this task dismisses its own dialog if showing, and
            // clears pd only while it still holds that dialog.
            if (dialog.isShowing()) dialog.dismiss();
            if (pd == dialog) {
                pd = null;
            }
        }
    }


    /**
     * Builds a fresh adapter over rowItemArray on every call instead of updating the existing one,
     * then toggles between the list and the no-result layout.
     */
    private void setAdapter() {

        try {
            transactionRecyAdapter = new TransactionRecyAdapter(Transaction.this, rowItemArray);
            recyclerView.setAdapter(transactionRecyAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, when a filter matches zero rows, the list is hidden and the "No Transaction
        // Found!!!" layout is shown.
        if(rowItemArray.size() > 0){

            layoutNoResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }else{
            recyclerView.setVisibility(View.GONE);
            layoutNoResult.setVisibility(View.VISIBLE);
        }

        // The gap comes from Utils.diffreceTwoDateTime given Date and the current time, so it
        // reflects the newest Date saved by a sync.
        tvgapSync.setText(Utils.diffreceTwoDateTime(Date,Utils.getCurrenttime()));
        gapSyncDate = Utils.diffreceTwoDateTime(Date,Utils.getCurrenttime());

        tvSynctime.setText(Date);
        tvgapSync.setText(gapSyncDate);
    }

    /**
     * Fetches entries from the web service, stores them and the new sync time locally, then
     * reloads the list for the current filter.
     */
    private class getMessage extends AsyncTask<String, Void, CombineDataSet> {
        private ProgressDialog dialog;
        /**
         * Stays null unless a successful response got as far as the read-back, so onPostExecute
         * only replaces the list on that path.
         */
        private List<TransactionModel> synced;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Transaction.this);
            pd.setMessage(" Loading...");
            pd.setCancelable(false);
            pd.show();
            dialog = pd;

        }

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet combineDataSet = null;
            try {
                // Uses companyID and type set in onStart, plus the current Date.
                combineDataSet = WebServices.SyncOtherTransaction(companyID, type,Date);

                // A null result skips all database work; onPostExecute still runs and dismisses
                // the dialog.
                if (combineDataSet == null) {
                    return null;
                }

                try {
                    if (combineDataSet != null) {

                        // Only a "Success" status, in any letter case, writes anything; other
                        // statuses leave the tables and Date unchanged.
                        if (combineDataSet.getStatus().equalsIgnoreCase("Success")) {
                            /************************************    Save Datebase Code     *********************************************************************/
                            try {
                                //Open Database
                                db.open();
                                JSONObject josnObj = new JSONObject(combineDataSet.getJosnObj().toString());
                                // Expects a response shaped as Details containing a SalePurchase
                                // array; a missing key throws before Date is changed, and the
                                // outer catch skips the rest of the save.
                                JSONObject detailsObj = josnObj.getJSONObject("Details");
                                JSONArray salePurchaseEntries = detailsObj.getJSONArray("SalePurchase");
                                JSONObject jsonObject;

                                ContentValues valutes1 = new ContentValues();
                                valutes1.put("syncOTDateTime", combineDataSet.getDatetime());
                                valutes1.put("CompanyID", MargApp.getPreferences("COMP_ID", ""));
                                // The field is updated before the write, so later syncs and
                                // setAdapter use the server's time even if the write below fails.
                                Date = combineDataSet.getDatetime();

                                // The test is on the new time just received: a non-blank value
                                // updates the company row, while an empty or single-space value
                                // takes the insert path, storing that blank value.
                                if ((!Date.equalsIgnoreCase("")) && (!Date.equalsIgnoreCase(" ")))

                                    db.update("tbl_CompanyMaster", valutes1, "CompanyID", "'" + MargApp.getPreferences("COMP_ID", "") + "'", "sd", true);
                                else {

                                    try {
                                        db.insert("tbl_CompanyMaster", valutes1);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Each entry becomes one inserted row for the current company. An
                                // insert failure is logged and the loop moves on, but a missing
                                // JSON key throws outside the inner try, ending the loop with
                                // earlier rows already inserted.
                                for (int i = 0; i < salePurchaseEntries.length(); i++) {

                                    jsonObject = salePurchaseEntries.getJSONObject(i);

                                    ContentValues valutes = new ContentValues();

                                    valutes.put("companyid", MargApp.getPreferences("COMP_ID", ""));
                                    valutes.put("Amount", Utils.repNull(jsonObject.getString("Amount")));
                                    valutes.put("vcn", Utils.repNull(jsonObject.getString("vcn")));
                                    valutes.put("OrderNo", Utils.repNull(jsonObject.getString("OrderNo")));
                                    valutes.put("rid", Utils.repNull(jsonObject.getString("rid")));
                                    valutes.put("Type", Utils.repNull(jsonObject.getString("Type")));
                                    valutes.put("code", Utils.repNull(jsonObject.getString("code")));
                                    valutes.put("voucher", Utils.repNull(jsonObject.getString("voucher")));
                                    valutes.put("date", Utils.repNull(jsonObject.getString("date")));
                                    valutes.put("Name", Utils.repNull(jsonObject.getString("Name")));

                                    try {

                                        db.insert("tbl_otherTranction", valutes);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                try {
                                    synced = new ArrayList<>();
                                    // Reads back every row for the company, ignoring the current
                                    // filter; the reload started in onPostExecute then applies the
                                    // filter.
                                    Cursor cur = db.getAll("SELECT companyid, Amount, vcn, OrderNo, rid, Type, code, voucher, date, Name FROM tbl_otherTranction WHERE companyid ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                                    if (cur.moveToFirst()) {

                                        do {
                                            TransactionModel rowItem = new TransactionModel();
                                            rowItem.setAmt(cur.getString(1));
                                            rowItem.setBillNo(cur.getString(2));
                                            rowItem.setType(cur.getString(5));
                                            rowItem.setVoucher(cur.getString(7));
                                            rowItem.setBillDate(cur.getString(8));
                                            rowItem.setPartyName(cur.getString(9));

                                            synced.add(rowItem);

                                        } while (cur.moveToNext());
                                    }
                                    cur.close();
                                } catch (Exception e) {
                                    e.getMessage();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block closes the database even if parsing or
                                // inserting throws.
                                db.close();
                            }
                            /********************************************************************************************************************************************************/

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The response is returned even when saving failed, so a failure message from the
            // server can still be shown.
            return combineDataSet;

        }

        @Override
        protected void onPostExecute(CombineDataSet dataSet) {
            // The unfiltered read-back is shown only until the reload started below replaces it.
            if (synced != null) rowItemArray = synced;
            // Work is done only while this task's dialog is still showing, which it is from
            // onPreExecute until here.
            if (dialog.isShowing()) {
                dialog.dismiss();
                // Reloads with the current Type, so the user's chosen filter is applied to the
                // updated table.
                new getDataFromLocal().execute();
                try {
                    // With a null dataSet this call throws, and the catch just logs it, so no
                    // toast appears.
                    if (dataSet.getStatus().equalsIgnoreCase("failure")) {
                        Toast.makeText(getApplicationContext(), dataSet.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts stop reaching the activity once
        // it is destroyed.
        if (mMessageReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


}
