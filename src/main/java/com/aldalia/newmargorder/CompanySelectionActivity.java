/*
 * Home screen that lists the companies stored in the local database. The user can pick one to
 * enter the order menu, add more, switch to a delete mode, or use the options menu for help,
 * version, sharing, settings, printer setup and logout. onStart opens the database and either
 * loads tbl_CompanyMaster into cmpList at once or, when the DB_UPGRADE preference is YES, first
 * copies the old tbl_UserMaster record and the stored condition preferences into the company
 * tables. Tapping a row copies that company's salesman id and its tbl_Conditions values into
 * SplashScreen preferences before Ordermenu starts.
 */
package com.aldalia.newmargorder;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.Crashlytics;
import com.aldalia.activity.AddMoreCompanyActivity;
import com.aldalia.activity.LoginActivity;
import com.aldalia.adapter.CompanyListAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CompanyListModel;
import com.aldalia.introslider.PrefManager;
import com.aldalia.introslider.WelcomeActivity;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.settings.SettingsActivity;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class CompanySelectionActivity extends AppCompatActivity {
    DataBase db;
    ListView lvCompany;
    Button btnAddMoreCompanies;
    /**
     * Backing list for every CompanyListAdapter built here. The row click handler indexes it by
     * list position, so it must match the adapter currently set.
     */
    ArrayList<CompanyListModel> cmpList = new ArrayList<CompanyListModel>();
    /**
     * Filled from the last tbl_UserMaster row inside the upgrade dialog, then read by
     * calltoInsertCompanyMasterTable. They stay null until that dialog's OK runs.
     */
    String userID,password,companyId,compName,address,phone,mobile;
    /**
     * Passed to CompanyListAdapter: 0 for the normal list, 1 after the delete menu item. onStart
     * resets it to 0 on each start.
     */
    int visibility = 0;
    private PrefManager prefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash-report setup is best effort. Any exception is swallowed so the screen still opens,
        // and the id sent is the current SALESMANID preference.
        try {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
        }catch (Exception dd){

        }
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_company_selection);
            Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setLogo(R.drawable.app_logo);
            String cmpName = "Companies";
            // The title is wrapped in a font tag so the toolbar draws it in white.
            toolbar.setTitle(Html.fromHtml("<font color='#ffffff'>" + cmpName + "</font>"));
            initialize();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both listeners attach to views that initialize looks up, so initialize has to have run
        // before this point.
        btnAddMoreCompanies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(CompanySelectionActivity.this, AddMoreCompanyActivity.class);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(CompanySelectionActivity.this, Ordermenu.class);

                    // The tapped company's user id becomes SALESMANID before the query, so later
                    // screens work as that salesman.
                    SplashScreen.savePreferences("SALESMANID",cmpList.get(position).getUserID());
                    db.open();
                    // The company id is concatenated into the SQL text. Each returned row
                    // overwrites the same preference keys, so when a company has several distinct
                    // rows the last one wins.
                    Cursor cursor = db.getAll("SELECT DISTINCT CompID,CompName,Condition,StockLimit,MiniValMargUser,MinValNonMargUser,DelCharge FROM tbl_Conditions where CompID='"+cmpList.get(position).getCompanyID()+"'");
                    if (cursor.moveToFirst()) {
                        do {
                            SplashScreen.savePreferences("COMP_ID", cursor.getString(0));
                            SplashScreen.savePreferences("COMP_NAME", cursor.getString(1));
                            SplashScreen.savePreferences("Condition", cursor.getString(2));
                            SplashScreen.savePreferences("StockLimit", cursor.getString(3));
                            SplashScreen.savePreferences("MiniValMargUser", cursor.getString(4));
                            SplashScreen.savePreferences("MinValNonMargUser", cursor.getString(5));
                            SplashScreen.savePreferences("DelCharge", cursor.getString(6));
                            cursor.getString(6);

                        }
                        while (cursor.moveToNext());
                    }
                    // The database is reopened for this click because calltoLoadCompanyList closed
                    // it. It is closed again before Ordermenu starts.
                    cursor.close();
                    db.close();
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.company_home_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.help:
                try {
                    Utils.LoadDialog(this,this);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            case R.id.appVersion:
               try {
                   // If the package lookup fails, pInfo stays null and reading versionName throws
                   // into the outer catch, so no toast appears. For versionName 2.1 the toast
                   // reads "V 2.1".
                   PackageInfo pInfo = null;
                   try {
                       pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                   } catch (PackageManager.NameNotFoundException e1) {
                       e1.printStackTrace();
                   }
                   String version = pInfo.versionName;
                   version = "V " +version;
                   Toast.makeText(getApplicationContext(), version, Toast.LENGTH_LONG).show();
               }catch (Exception e){
                   e.printStackTrace();
               }
                return true;
            case R.id.faq:
                Toast.makeText(getApplicationContext(), "Coming Soon !", Toast.LENGTH_LONG).show();
                return true;
            case R.id.rateUs:
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // If no app handles the market scheme, startActivity throws, the error is
                    // logged, and break falls through to the default handling at the end.
                    i.setData(Uri.parse("market://details?id=com.aldalia.newmargorder&hl=en"));
                    startActivity(i);
                    return true;
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.deleteCompany:
               try {
                   // Delete mode builds a new adapter over the same cmpList and the shared db with
                   // visibility 1. It lasts until the next start, when calltoLoadCompanyList sets
                   // an adapter with visibility 0.
                   visibility =1;
                   CompanyListAdapter adapter = new CompanyListAdapter(CompanySelectionActivity.this,R.layout.layout_inflator_company_list_home, cmpList, db,CompanySelectionActivity.this,visibility);
                   lvCompany.setAdapter(adapter);
               }catch (Exception e){
                   e.printStackTrace();
               }
                return true;
            case R.id.share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "eOrder - Salesman mobile app");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I  am using eOrder Salesman Order & Collection app.This app works Online/Offline. You will get Online Party Balance, Outstanding,Stocks,Order Tracking,Bill Preview,Short Supply & GPS Tracking with Push Sale and Focus Items. It's very easy to use and advance app. Download from google play store http://bit.ly/1MHT8D7");
                    startActivity(Intent.createChooser(shareIntent, "Share this app using"));
                }catch (Exception e){
                    e.printStackTrace();
                }
               return true;
            case R.id.settings:
                Intent settingsIntent = new Intent(CompanySelectionActivity.this,SettingsActivity.class);
                startActivity(settingsIntent);
                return true;
            case R.id.appPreview:
              try {
                  // Setting the first-launch flag back to true makes the welcome slides show
                  // again. This screen then closes.
                  prefManager = new PrefManager(this);
                  prefManager.setFirstTimeLaunch(true);
                  startActivity(new Intent(CompanySelectionActivity.this, WelcomeActivity.class));
                  finish();
                  return true;
              }catch (Exception e){
                  e.printStackTrace();
              }
              // on failure, continues with the printer setup
            case R.id.printerSetUp:
                try {
                    Intent print = new Intent(CompanySelectionActivity.this,BluetoothPrinterActivity.class);
                    startActivity(print);
                    // Closing this screen after starting printer setup keeps it off the back
                    // stack.
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
               return true;
            case R.id.logout:
               try {
                   AlertDialog.Builder builder = new AlertDialog.Builder(CompanySelectionActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                   // setCancelable(false) means only the Yes or No buttons can close the dialog.
                   builder.setMessage("Do you want to logout ?")
                           .setCancelable(false)
                           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {


                                   // The logout marker is stored before this screen finishes and
                                   // LoginActivity starts.
                                   SplashScreen.savePreferences("logout", "1");
                                   CompanySelectionActivity.this.finish();
                                   Intent intent = new Intent(CompanySelectionActivity.this, LoginActivity.class);
                                   startActivity(intent);
                               }
                           })
                           .setNegativeButton(" No ", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int id) {
                                   dialog.cancel();
                                   return;

                               }
                           });
                   AlertDialog alert = builder.create();
                   alert.show();

               }catch (Exception e){
                   e.printStackTrace();
               }
               return true;
        }

        // Menu items not handled above, and a failed rate-us launch, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView, since both views are looked up in that layout.
     */
    private void initialize(){
        lvCompany = (ListView)findViewById(R.id.listCompanies);
        btnAddMoreCompanies = (Button)findViewById(R.id.btnAddMoreCompanies);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Resetting here means returning to this screen always leaves delete mode.
            visibility = 0;
            // A new DataBase is created and opened on each start. calltoLoadCompanyList closes it,
            // directly on the normal path, or after the migration on the upgrade path.
            db = new DataBase(this);
            db.open();
        // Any value other than YES, ignoring case and including the empty default, goes straight
        // to loading the list.
        if(!SplashScreen.getPreferences("DB_UPGRADE", "").equalsIgnoreCase("YES")){
            calltoLoadCompanyList();
        }else{
          try {
              new SweetAlertDialog(CompanySelectionActivity.this, SweetAlertDialog.WARNING_TYPE)
                      .setTitleText("Multiple Company")
                      .setContentText("This app will is updated with multiple company concept means you can manage multiple companies order,pdc,outstanding etc in a single app")
                      .setConfirmText("OK")
                              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                  @Override
                                  public void onClick(SweetAlertDialog sDialog) {
                                      try {
                                          // Each tbl_UserMaster row overwrites the same fields, so
                                          // only the last row's values reach the insert.
                                          Cursor cursor = db.getAll("SELECT salemanid,password,CompanyID,company_name,Address1,Phone,Mobile FROM tbl_UserMaster");
                                          if (cursor.moveToFirst()) {
                                              do {
                                                  userID = cursor.getString(0);
                                                  password = cursor.getString(1);
                                                  companyId = cursor.getString(2);
                                                  compName = cursor.getString(3);
                                                  address = cursor.getString(4);
                                                  phone = cursor.getString(5);
                                                  mobile = cursor.getString(6);
                                              }
                                              while (cursor.moveToNext());
                                          }
                                          cursor.close();
                                          sDialog.dismissWithAnimation();
                                          // The migration runs after the dialog is dismissed. Any
                                          // exception inside this click handler is swallowed
                                          // without logging.
                                          calltoInsertCompanyMasterTable();
                                      }catch (Exception e){ }
                                  }
                              })
                      .show();
          }catch (Exception e){ }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes one tbl_CompanyMaster row from the fields read in the upgrade dialog, plus the
     * dispatch and message times from preferences. It then writes one tbl_Conditions row from the
     * stored condition preferences, clears the upgrade state and reloads the list.
     */
    private void calltoInsertCompanyMasterTable(){
        try {
            ContentValues cv = new ContentValues();
            cv.put("CompanyID", companyId);
            cv.put("UserID", userID);
            cv.put("CompanyName", compName);
            cv.put("Address1", address);
            cv.put("Phone", phone);
            cv.put("Mobile", mobile);
            cv.put("Password", password);
            cv.put("DispathDateTime",SplashScreen.getPreferences("dispathDateTime", ""));
            cv.put("MessageDateTime",SplashScreen.getPreferences("messageDateTime", ""));
            db.insert("tbl_CompanyMaster", cv);

              ContentValues cvSplashValues = new ContentValues();
            cvSplashValues.put("CompID",SplashScreen.getPreferences("COMP_ID", ""));
            cvSplashValues.put("CompName",SplashScreen.getPreferences("COMP_NAME", ""));
            // Both branches write the same values except DelCharge. It is forced empty when
            // Condition is blank once spaces are removed; for example, a stored Condition of two
            // spaces gives DelCharge "".
            if(SplashScreen.getPreferences("Condition", "").replaceAll(" ","").equalsIgnoreCase("")){
                cvSplashValues.put("Condition", SplashScreen.getPreferences("Condition", ""));
                cvSplashValues.put("StockLimit",SplashScreen.getPreferences("StockLimit", ""));
                cvSplashValues.put("MiniValMargUser",SplashScreen.getPreferences("MiniValMargUser", ""));
                cvSplashValues.put("MinValNonMargUser",SplashScreen.getPreferences("MinValNonMargUser", ""));
                cvSplashValues.put("DelCharge", "");
            }else {
                cvSplashValues.put("Condition", SplashScreen.getPreferences("Condition", ""));
                cvSplashValues.put("StockLimit",SplashScreen.getPreferences("StockLimit", ""));
                cvSplashValues.put("MiniValMargUser",SplashScreen.getPreferences("MiniValMargUser", ""));
                cvSplashValues.put("MinValNonMargUser",SplashScreen.getPreferences("MinValNonMargUser", ""));
                cvSplashValues.put("DelCharge",SplashScreen.getPreferences("DelCharge", ""));
            }

            db.insert("tbl_Conditions", cvSplashValues);

            // DB_UPGRADE is emptied so the migration dialog does not come back on the next start.
            // After that, SplashScreen.clearSharePref runs and the list reloads from the new
            // table.
            SplashScreen.savePreferences("DB_UPGRADE","");
            SplashScreen.clearSharePref();
            calltoLoadCompanyList();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void calltoLoadCompanyList(){
        try{
            // Clearing first keeps repeated starts from adding the same companies twice.
            cmpList.clear();
            Cursor cursor = db.getAll("SELECT CompanyID,UserID,CompanyName,Address1,Phone,Mobile FROM tbl_CompanyMaster");
            if(cursor.moveToFirst()){
                do{
                    CompanyListModel cmp = new CompanyListModel();
                    cmp.setCompanyID(cursor.getString(0));
                    cmp.setUserID(cursor.getString(1));
                    cmp.setCompanyName(cursor.getString(2));
                    cmp.setAddress(cursor.getString(3));
                    cmp.setPhoneNo(cursor.getString(4));
                    cmpList.add(cmp);
                }while (cursor.moveToNext());
            }
            cursor.close();
            // The database is closed once the rows are read. A later row click reopens it.
            db.close();
            CompanyListAdapter adapter = new CompanyListAdapter(CompanySelectionActivity.this,R.layout.layout_inflator_company_list_home, cmpList, db,CompanySelectionActivity.this,visibility);
            lvCompany.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        try{
            // Back asks for confirmation. Yes sends a MAIN/HOME intent in a new task, which shows
            // the home screen without finishing this activity, and super.onBackPressed is never
            // called.
            new SweetAlertDialog(CompanySelectionActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Exit?")
                    .setContentText("Are you sure,you want to exit from the application?")
                    .setCancelText("No")
                    .setConfirmText("Yes")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            })
                    .show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
