/*
 * Runs the home screen for the active company. onCreate wires every menu item to onClick and
 * resolves the active company through selectCompany, which writes COMP_ID, SALESMANID and the
 * company's condition keys to preferences; ManageCompanies calls the same method when it switches
 * companies. onResume then reads tbl_UserMaster for that company to fill the header and the type
 * and rights that allowed() checks before a guarded item opens. Requests sent through serviceModel
 * answer in update(), because BaseActivityRX registers this screen on getModel(). The static
 * current field, set only while the screen is resumed, lets GetNotificationReceiver reach the live
 * instance.
 */
package com.aldalia.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.Dialogs.DialogCollections;
import com.aldalia.MargApp;
import com.aldalia.Order.OrderListActivity;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.OtherTransaction.Transaction;
import com.aldalia.RXChanges.Models.SalesManResponse;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Models.RateUsModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.VersionModel;
import com.aldalia.backgroundservices.MainSync;
import com.aldalia.database.DataBase;
import com.aldalia.introslider.PrefManager;
import com.aldalia.introslider.WelcomeActivity;
import com.aldalia.newmargorder.Pdc;
import com.aldalia.payments.OnlinePaymentActivity;
import com.aldalia.payments.PaymentCollectionListActivity;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.pushNotification.NotificationMessageActivity;
import com.aldalia.services.ApiClient1;
import com.aldalia.settings.SettingsActivity;
import com.aldalia.stockstatus.StockStatus;
import com.aldalia.utility.CustomYoutubeActivity;
import com.aldalia.utility.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: the active company's header, the menu items the user's rights allow, the
 * notification badge, sync, the companies, settings and printer, and the options menu (refresh all
 * data, version check, app preview, rate us, logout). Opening it with a "comp_id" extra makes that
 * company the active one; otherwise the company chosen last (or the first one stored) stays active.
 */
public class MenuActivity extends BaseActivityRX implements View.OnClickListener {

    /** The menu on screen, whose badge GetNotificationReceiver refreshes. */
    private static MenuActivity current;

    /**
     * A final field initialised at construction, so it already exists when BaseActivityRX.onCreate
     * registers this screen on getModel(), and every call returns this same instance.
     */
    private final ServiceModel serviceModel = new ServiceModel();
    private TextView tvCompanyName, tvSalesmanName, tvNotificationCount;
    /**
     * Both start empty, and allowed() refuses any item while the type is neither "A" nor "S", so
     * showCompany must have found the company's row first.
     */
    private String strType = "", userRights = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvSalesmanName = findViewById(R.id.tvSalesmanName);
        tvNotificationCount = findViewById(R.id.tvNotificationCount);
        // Each id here must exist in activity_menu: findViewById would return null for a missing
        // one and the setOnClickListener call below would throw. The company name is listed so
        // that tapping the header opens the company details.
        int[] items = {R.id.tvCompanyName, R.id.btnNewOrder, R.id.btnPendingOrders, R.id.btnUploadedOrders,
                R.id.btnRetailerOrders, R.id.btnDeleteOrder, R.id.btnCollections, R.id.btnOutstanding, R.id.btnPdc,
                R.id.btnStockStatus, R.id.btnTargetAchievement, R.id.btnOnlinePayment, R.id.btnPaymentReceived,
                R.id.btnOtherTransaction, R.id.btnNotifications, R.id.btnLeads, R.id.btnSync, R.id.btnManageCompanies,
                R.id.btnSettings, R.id.btnPrinterSetup, R.id.btnHelp};
        for (int id : items) {
            findViewById(id).setOnClickListener(this);
        }
        // With no "comp_id" extra the value is null, which keeps the stored company. This runs
        // before onResume, so showCompany reads the COMP_ID written here.
        selectCompany(getIntent().getStringExtra("comp_id"));
    }

    /** The header is read again here, after a company was switched or deleted meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared in onPause only while it still points at this instance, so a menu that resumed
        // later keeps its own registration.
        current = this;
        showCompany();
        showNotificationCount();
    }

    @Override
    protected void onPause() {
        if (current == this) {
            current = null;
        }
        super.onPause();
    }

    /**
     * Makes compId the active company and writes the preferences the screens read for it, as
     * choosing a company does. A null or empty compId keeps the stored one, or takes the first
     * company when none is stored.
     */
    public static void selectCompany(String compId) {
        // The application context is used because this static method has no activity of its own.
        DataBase db = new DataBase(MargApp.getContext());
        try {
            db.open();
            if (compId == null || compId.isEmpty()) {
                compId = MargApp.getPreferences("COMP_ID", "");
            }
            // The rows are matched in Java, so no value goes into the SQL.
            String wanted = compId;
            // compId is overwritten inside the loop, so the requested id is compared through
            // wanted. The first row sets the default and a later matching row replaces it. Example
            // with rows A and B: asking for "B" ends with B, asking for "Z" ends with A. With no
            // rows, compId stays as requested and SALESMANID is left unchanged.
            Cursor user = db.getAll("SELECT CompanyID,salemanid FROM tbl_UserMaster");
            while (user.moveToNext()) {
                if (user.isFirst() || wanted.equals(user.getString(0))) {
                    compId = user.getString(0);
                    MargApp.savePreferences("SALESMANID", Utils.repNull(user.getString(1)));
                }
            }
            user.close();
            // Written after the loop, so COMP_ID holds the resolved company and not necessarily
            // the one asked for.
            MargApp.savePreferences("COMP_ID", compId);
            Cursor cursor = db.getAll("SELECT DISTINCT CompID,CompName,Condition,StockLimit,MiniValMargUser,MinValNonMargUser,DelCharge FROM tbl_Conditions");
            while (cursor.moveToNext()) {
                // Only the first row of the company is used. When no row matches, COMP_NAME and
                // the condition keys keep whatever values they held before.
                if (compId.equals(cursor.getString(0))) {
                    MargApp.savePreferences("COMP_NAME", Utils.repNull(cursor.getString(1)));
                    MargApp.savePreferences("Condition", Utils.repNull(cursor.getString(2)));
                    MargApp.savePreferences("StockLimit", Utils.repNull(cursor.getString(3)));
                    MargApp.savePreferences("MiniValMargUser", Utils.repNull(cursor.getString(4)));
                    MargApp.savePreferences("MinValNonMargUser", Utils.repNull(cursor.getString(5)));
                    MargApp.savePreferences("DelCharge", Utils.repNull(cursor.getString(6)));
                    break;
                }
            }
            cursor.close();
        } catch (Exception e) {
            // A failure, for example while opening the database, skips the remaining steps, but
            // preferences already written stay written.
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    private void showCompany() {
        DataBase db = new DataBase(this);
        try {
            db.open();
            String compId = MargApp.getPreferences("COMP_ID", "");
            Cursor user = db.getAll("SELECT CompanyID,Type,user_rights,company_name,SName FROM tbl_UserMaster");
            while (user.moveToNext()) {
                // When no row matches COMP_ID, the header text, type and rights keep their earlier
                // values.
                if (compId.equals(user.getString(0))) {
                    strType = Utils.repNull(user.getString(1));
                    userRights = Utils.repNull(user.getString(2));
                    tvCompanyName.setText(Utils.repNull(user.getString(3)));
                    tvSalesmanName.setText(Utils.repNull(user.getString(4)));
                }
            }
            user.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * The rights string holds one "Y"/"N" a right: order, outstanding, PDC, stock, dispatch,
     * collection. A salesman (type "S") needs the right; an administrator (type "A") without
     * rights has them all.
     */
    private boolean allowed(int right) {
        try {
            // Example: type "A" with an empty rights string is allowed everything. An "A" user
            // whose rights string is not empty reaches neither return and is refused. For type "S"
            // the callers pass 1 to 6, in the order listed above.
            if (strType.equalsIgnoreCase("A") && userRights.isEmpty()) {
                return true;
            }
            // An index beyond the rights array throws, and the catch lets the call fall through to
            // the refusal toast.
            if (strType.equalsIgnoreCase("S") && Utils.getRightsArr(userRights)[right].equalsIgnoreCase("Y")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
        return false;
    }

    private void open(Class<?> screen, String queryFor) {
        Intent intent = new Intent(this, screen);
        // Only OrderListActivity is given a queryFor ("pendingOrder", "uploadedOrder" or "sync");
        // the other screens get no extra.
        if (queryFor != null) {
            intent.putExtra("queryFor", queryFor);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCompanyName) {
            Intent intent = new Intent(this, SupplierDetailActivity.class);
            intent.putExtra("compId", MargApp.getPreferences("COMP_ID", ""));
            startActivity(intent);
        } else if (id == R.id.btnNewOrder) {
            // Pending orders, retailer orders and delete order share right 1 with new order, while
            // uploaded orders need right 5.
            if (allowed(1)) open(PartySelectionForNewOrderActivity.class, null);
        } else if (id == R.id.btnPendingOrders) {
            if (allowed(1)) open(OrderListActivity.class, "pendingOrder");
        } else if (id == R.id.btnUploadedOrders) {
            if (allowed(5)) open(OrderListActivity.class, "uploadedOrder");
        } else if (id == R.id.btnRetailerOrders) {
            if (allowed(1)) open(OrderListActivity.class, "sync");
        } else if (id == R.id.btnDeleteOrder) {
            if (allowed(1)) open(DeleteOrder.class, null);
        } else if (id == R.id.btnCollections) {
            if (allowed(6)) new DialogCollections(this).show();
        } else if (id == R.id.btnOutstanding) {
            if (allowed(2)) open(Outstanding.class, null);
        } else if (id == R.id.btnPdc) {
            if (allowed(3)) open(Pdc.class, null);
        } else if (id == R.id.btnStockStatus) {
            if (allowed(4)) open(StockStatus.class, null);
        } else if (id == R.id.btnTargetAchievement) {
            // The targets are only requested here. The reply arrives in update(), which opens
            // TargetAchievementActivity, so this item checks no right.
            HashMap<String, String> params = new HashMap<>();
            params.put("companyid", MargApp.getPreferences("COMP_ID", ""));
            params.put("userid", MargApp.getPreferences("SALESMANID", ""));
            serviceModel.doPostRequest(params, "SalesManTGTACH");
        } else if (id == R.id.btnOnlinePayment) {
            open(OnlinePaymentActivity.class, null);
        } else if (id == R.id.btnPaymentReceived) {
            open(PaymentCollectionListActivity.class, null);
        } else if (id == R.id.btnOtherTransaction) {
            open(Transaction.class, null);
        } else if (id == R.id.btnNotifications) {
            open(NotificationMessageActivity.class, null);
        } else if (id == R.id.btnLeads) {
            open(AddErpListActivity.class, null);
        } else if (id == R.id.btnSync) {
            startSync();
        } else if (id == R.id.btnManageCompanies) {
            open(ManageCompanies.class, null);
        } else if (id == R.id.btnSettings) {
            open(SettingsActivity.class, null);
        } else if (id == R.id.btnPrinterSetup) {
            open(BluetoothPrinterActivity.class, null);
        } else if (id == R.id.btnHelp) {
            open(CustomYoutubeActivity.class, null);
        }
    }

    /**
     * Starts the incremental sync of the active company with what tbl_UserMaster holds for it:
     * the login, the master (vIndex, Date) and transaction (txnIndex) positions, the GPS row and
     * the areas. The values are picked in Java, so no value goes into the SQL.
     */
    private void startSync() {
        String compId = MargApp.getPreferences("COMP_ID", "");
        // Stays null when tbl_UserMaster has no row for the active company, and that case ends in
        // the "No company to sync" toast below.
        Intent sync = null;
        DataBase db = new DataBase(this);
        try {
            db.open();
            Cursor user = db.getAll("SELECT CompanyID,salemanid,password,vIndex,txnIndex,GpsRowId,AreaCodes,Date,IMEI FROM tbl_UserMaster");
            while (user.moveToNext()) {
                // If several rows match, the last one's values are sent. The location extras are
                // sent as empty strings.
                if (compId.equals(user.getString(0))) {
                    sync = new Intent(this, MainSync.class);
                    sync.putExtra("companyId", compId);
                    sync.putExtra("serviceType", "1");
                    sync.putExtra("userId", Utils.repNull(user.getString(1)));
                    sync.putExtra("password", Utils.repNull(user.getString(2)));
                    sync.putExtra("vIndex", Utils.repNull(user.getString(3)));
                    sync.putExtra("txnIndex", Utils.repNull(user.getString(4)));
                    sync.putExtra("GpsRowId", Utils.repNull(user.getString(5)));
                    sync.putExtra("areaString", Utils.repNull(user.getString(6)));
                    sync.putExtra("date", Utils.repNull(user.getString(7)));
                    sync.putExtra("strIMEI", Utils.repNull(user.getString(8)));
                    sync.putExtra("lat", "");
                    sync.putExtra("longt", "");
                    sync.putExtra("address", "");
                }
            }
            user.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        if (sync == null) {
            Toast.makeText(getApplicationContext(), "No company to sync", Toast.LENGTH_SHORT).show();
        } else if (!Utils.haveInternet(getApplicationContext())) {
            Utils.messageError(this, "Failed", "No Internet Connectivity");
        } else {
            // MainSync runs in the background; this screen does not wait for it and shows no
            // result.
            startService(sync);
            Toast.makeText(getApplicationContext(), "Sync started, new data will come in the background", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refresh all data: the active company and all its rows are deleted, as deleting the company
     * does, and its login is handed to the login screen (which fills its fields from "CMPID",
     * "SID" and "PWD"), so logging in loads everything again.
     */
    private void refreshAllData() {
        // Checked before the dialog, because the data can only come back through a new login over
        // the network.
        if (!Utils.haveInternet(getApplicationContext())) {
            Utils.messageError(this, "Oops...", "Internet is not Available!");
            return;
        }
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Refresh Data ?")
                .setContentText("All the data for this company will be deleted and load again ! It might take some time ")
                .setConfirmText("Yes")
                .setCancelText("No")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        String compId = MargApp.getPreferences("COMP_ID", "");
                        String userId = "", password = "";
                        DataBase db = new DataBase(MenuActivity.this);
                        try {
                            db.open();
                            // The login must be read before deleteCompanyData runs, since that
                            // removes this tbl_CompanyMaster row and the credentials would be
                            // lost.
                            Cursor company = db.getAll("SELECT CompanyID,UserID,Password FROM tbl_CompanyMaster");
                            while (company.moveToNext()) {
                                if (compId.equals(company.getString(0))) {
                                    userId = Utils.repNull(company.getString(1));
                                    password = Utils.repNull(company.getString(2));
                                }
                            }
                            company.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            db.close();
                        }
                        deleteCompanyData(MenuActivity.this, compId);
                        // Stored only after the delete, so the login screen gets the company, user
                        // and password of the company just cleared.
                        MargApp.savePreferences("CMPID", compId);
                        MargApp.savePreferences("SID", userId);
                        MargApp.savePreferences("PWD", password);
                        // The same "logout" flag the logout item writes; here it comes after the
                        // company's rows were deleted.
                        MargApp.savePreferences("logout", "1");
                        Toast.makeText(getApplicationContext(), "Log in to load the data of the company again", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Deletes every row of the company: its tables keyed by CompID, the messages (Comp_id), and
     * its user and company rows (CompanyID). Each table is cleared on its own, so one failing
     * table does not stop the others.
     */
    private static void deleteCompanyData(Context context, String compId) {
        // Every table here is cleared by its CompID column, each inside its own try below.
        String[] byCompId = {"tbl_Pin", "tbl_LatLong", "tbl_Progress", "tbl_PartyMaster", "tbl_TagPartyMaster",
                "tbl_ProductMaster", "tbl_Stype", "tbl_Outstanding", "tbl_Pdc", "tbl_lgledger", "tbl_Pacgroup",
                "tbl_OrderMain", "tbl_OrderMain_Server", "tbl_OrderMain_Server_New", "tbl_Billformate", "tbl_Collection",
                "tbl_tagmain", "tbl_tagdetail", "tbl_OrderMainOnSync", "tbl_OrderDetails", "tbl_Dashboard", "tbl_JioMoney",
                "tbl_Focus_NearExp_Dump", "tbl_dispatchOrderInfo", "tbl_Rating", "tbl_Conditions"};
        DataBase db = new DataBase(context);
        try {
            db.open();
            for (String table : byCompId) {
                try {
                    db.deleteOne(table, "CompID", null, compId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These three share one try: if the tbl_LiveSMS delete throws, the user and company
            // rows are left in place.
            try {
                db.deleteOne("tbl_LiveSMS", "Comp_id", null, compId, false);
                db.deleteOne("tbl_UserMaster", "CompanyID", null, compId, false);
                db.deleteOne("tbl_CompanyMaster", "CompanyID", null, compId, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /** Asks the server for the newest version of the app ("VersionCheckNew"). */
    private void checkVersion() {
        // The reply arrives in update() as a VersionModel and is shown by showVersion.
        HashMap<String, String> params = new HashMap<>();
        params.put("AppType", "eOrder");
        params.put("AppVersion", Utils.appversion);
        serviceModel.doPostRequest(params, "VersionCheckNew");
    }

    /** Tells the user whether the server knows a newer version than this one. */
    private void showVersion(VersionModel version) {
        // Any status other than "Success", case ignored, is reported as a server or connection
        // failure.
        if (!"Success".equalsIgnoreCase(version.getStatus())) {
            Utils.messageError(this, "Failed", "Server Not Responding / Internet Connectivity Issue");
        } else if (Utils.repNull(version.getVersion()).trim().equals(Utils.appversion)) {
            Utils.messageInfo(this, "App version", "You are using the latest version V " + Utils.appversion);
        } else {
            Utils.messageInfo(this, "Update available", "Version V " + version.getVersion().trim()
                    + " is available, you are using V " + Utils.appversion + ". Please update the app.");
        }
    }

    /**
     * Rate us: the stars chosen are sent to the server ("AppReview/AppRating") and, once it took
     * them, kept in tbl_app_rating, where login put the version with rating 0.
     */
    private void rateApp() {
        // The view is inflated with no parent because the dialog supplies its own.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rate_us, null);
        final RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        new AlertDialog.Builder(this)
                .setTitle("Rate us")
                .setView(view)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Math.round turns half stars into whole ones, for example 3.5 into 4 and
                        // 0.4 into 0. The dialog still closes on Submit, so a rating of 0 means
                        // opening it again.
                        int rating = Math.round(ratingBar.getRating());
                        if (rating == 0) {
                            Toast.makeText(getApplicationContext(), "Please choose the stars first", Toast.LENGTH_SHORT).show();
                        } else {
                            submitRating(rating);
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    private void submitRating(final int rating) {
        // Taken once, so the request and the local row carry the same date.
        final String date = Utils.getCurrentDateAndTimeSql();
        JSONObject body = new JSONObject();
        try {
            body.put("AppName", "eRetail");
            body.put("AppVersion", Utils.appversion);
            body.put("Rating", rating);
            body.put("Date", date);
            body.put("CompanyID", MargApp.getPreferences("COMP_ID", ""));
            body.put("SalesmanID", MargApp.getPreferences("SALESMANID", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        // The answer is shown on the screen's thread, whichever thread the client calls back on.
        ApiClient1.getInstance(this).submitAppRateUs(requestBody).enqueue(new Callback<RateUsModel>() {
            @Override
            public void onResponse(Call<RateUsModel> call, final Response<RateUsModel> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a 2xx reply stores the rating locally. Any other status, like a
                        // network failure, only shows the error.
                        if (response.isSuccessful()) {
                            saveRating(rating, date);
                            Toast.makeText(getApplicationContext(), "Thank you for rating us", Toast.LENGTH_LONG).show();
                        } else {
                            Utils.messageError(MenuActivity.this, "Failed", "Server Not Responding / Internet Connectivity Issue");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<RateUsModel> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.messageError(MenuActivity.this, "Failed", "Server Not Responding / Internet Connectivity Issue");
                    }
                });
            }
        });
    }

    private void saveRating(int rating, String date) {
        DataBase db = new DataBase(this);
        try {
            db.open();
            ContentValues values = new ContentValues();
            values.put("app_name", "eRetail");
            values.put("appversion", Utils.appversion);
            values.put("date", date);
            values.put("rating", String.valueOf(rating));
            // The existing eRetail row is updated in place. A new row is inserted only when the
            // update reports false.
            if (!db.update("tbl_app_rating", values, "app_name", null, "eRetail", false)) {
                db.insert("tbl_app_rating", values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    @Override
    public Observable getModel() {
        // Returns the same final instance each time, so the observer BaseActivityRX adds in
        // onCreate is the one it removes in onDestroy.
        return serviceModel;
    }

    /** Answers of the calls made from the menu: the salesman's targets and the version check. */
    @Override
    public void update(Observable observable, Object data) {
        // VersionModel is checked first. A SalesManResponse whose status is not "Success", and any
        // other object, reach the error message.
        if (data instanceof VersionModel) {
            showVersion((VersionModel) data);
        } else if (data instanceof SalesManResponse && ((SalesManResponse) data).getStatus().equalsIgnoreCase("Success")) {
            Intent intent = new Intent(this, TargetAchievementActivity.class);
            // Copied into an ArrayList so the list goes into the Intent as a Serializable; each
            // SalesManTableResponse is Serializable too.
            intent.putExtra("target_list", new ArrayList<>(((SalesManResponse) data).getData().getTable()));
            startActivity(intent);
        } else {
            Utils.messageError(this, "Failed", "Server Not Responding / Internet Connectivity Issue");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.detail) {
            // Passes the header view so onClick takes its tvCompanyName branch and opens the
            // company details.
            onClick(tvCompanyName);
        } else if (id == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "eOrder - Salesman mobile app");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I am using eOrder Salesman Order & Collection app.");
            startActivity(Intent.createChooser(shareIntent, "Share this app using"));
        } else if (id == R.id.refresh) {
            refreshAllData();
        } else if (id == R.id.appVersion) {
            checkVersion();
        } else if (id == R.id.appPreview) {
            new PrefManager(this).setFirstTimeLaunch(true);
            startActivity(new Intent(this, WelcomeActivity.class));
        } else if (id == R.id.rateUs) {
            rateApp();
        } else if (id == R.id.faq) {
            Toast.makeText(getApplicationContext(), "Coming Soon !", Toast.LENGTH_LONG).show();
        } else if (id == R.id.logout) {
            new AlertDialog.Builder(this)
                    .setMessage("Do you want to logout ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout writes only this flag and keeps every row of the company,
                            // unlike refreshAllData.
                            MargApp.savePreferences("logout", "1");
                            startActivity(new Intent(MenuActivity.this, LoginActivity.class));
                            finish();
                        }
                    })
                    .setNegativeButton(" No ", null)
                    .show();
        } else {
            // Items not handled here go to the superclass; every handled item returns true below.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Unread notifications (those the notification screen has not marked "1"). */
    private void showNotificationCount() {
        // Stays 0 when the query fails, which hides the badge.
        int count = 0;
        DataBase db = new DataBase(this);
        try {
            db.open();
            Cursor c = db.getAll("SELECT count(*) FROM tbl_Notification WHERE others='0'");
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        tvNotificationCount.setText(String.valueOf(count));
        // Example: 3 unread rows show "3"; at 0 the badge is hidden.
        tvNotificationCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Refreshes the badge of the menu on screen when a push message arrives ("notifyCount"). */
    public static class GetNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no menu resumed, current is null and the broadcast is dropped; the next
            // onResume reads the count again anyway.
            if (current != null) {
                current.showNotificationCount();
            }
        }
    }
}
