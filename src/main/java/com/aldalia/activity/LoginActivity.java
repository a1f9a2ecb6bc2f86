/*
 * Runs the login screen: it checks the company id, user id and password, and either accepts a
 * match already stored in tbl_CompanyMaster or downloads the account's data page by page before
 * opening MenuActivity. Each GetDataMasters request reports back through update(), which sends
 * product-master results to setMasterData and all other results to setOtherTXNData. Each handler
 * writes its rows to the local database, stores the next page index in tbl_UserMaster and starts
 * the next request. The serviceType, vIndex, txnIndex and customerId fields carry this progress
 * from one callback to the next. The chain ends in setResponse, which either shows a failure or
 * marks the user logged in and opens the menu.
 */
package com.aldalia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.MargApp;
import com.aldalia.RXChanges.ASYNCS.GetDataMasters;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.custom_font.MyTextView;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.utility.Utils;

import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, so onClick tells them apart by comparing the
 * clicked view with the bound fields. It also provides the observed model through getModel and
 * receives download results in update.
 */
public class LoginActivity extends BaseActivityRX implements View.OnClickListener {
	/** ImageViews to show or hide the password **/
	private ImageView ivHidePassword,ivShowPassword;
	/* EditText for company id */
	private EditText edtCompanyId;
	/*# User ID*/
	private EditText edit_userid;
	/*# Password*/
	private EditText edit_password;
	/* TextView for show help */
	private MyTextView help,btnLogin;
	/**LinearLayout for Login Screen  **/
	private LinearLayout llMain;

	/* Dialog for loading */
	private ProgressDialog mProgressDialog;
	/* Progress dialog id */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ImageView imageView1;
	/* Relative layout for Loading */
	private RelativeLayout rel_progress;
	/** Object of Database **/
	private DataBase db;
	/*# User ID*/
	private String userId = "";
	/*# Password*/
	private String Password = "";
	/**LinearLayout for Guest Login **/
	private LinearLayout llGuest;

	/*	** CombineDataSet ** */
	private CombineDataSet user = new CombineDataSet();
	/*	** ServiceModel ** */
	private ServiceModel serviceModel = new ServiceModel();
	/*	** Variable for master data date ** */
	private String date = "";
	/*	** Variable for Version Index Table ** */
	private String vIndex = "0";

	/* Variable for transaction date */
	private String dateTxn = "";
	/* Variable for Version Index Table */
	private String txnIndex = "0";
	private String GPSIDENCODED = "";
	/*	** Variable for checking response from server ** */
	private String serverResponse = "No";
	/*	** Variable for comapany code ** */
	private String cid = "";

	@SuppressWarnings("unused")
	private String product_codePro = "", product_codeTable = "";

	/**	Service Type Variable */
	private String serviceType = "1";
	/** IMEI No Dynamic Variable **/
	private String strIMEI;
	/**	** Variable for comapany code ** */
	private String companyId = "";
	/**	Variable for login custoner code*/ 
	private String customerId = "";



	/**	Variable for comapany code */
	private String CmpId = "";
	/**
	 * Shown together with rel_progress when an online login starts, and hidden again by update or
	 * setResponse when the download fails or finishes.
	 */
	ProgressBar progressBarLoading;
	/** Textview for IMEI No show **/
	private TextView tvIMEI;

	/** Textview for Updator **/
	private TextView tvUpdate;

	/** Sets up the login screen and restores the saved credentials **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initializedAll, because every findViewById there
		// looks up a view in this layout.
		setContentView(R.layout.login_activity);
		initializedAll();

		// Refills the three fields from saved preferences, so a returning user only has to tap
		// login. Any key that is not present gives an empty field.
		edtCompanyId.setText(MargApp.getPreferences("CMPID", ""));
		edit_userid.setText(MargApp.getPreferences("SID", ""));
		edit_password.setText(MargApp.getPreferences("PWD", ""));

		// This preference is written on every start of the screen, whatever the login state is.
		MargApp.savePreferences("PartyWiseMap", "Yes");


		/** Skips the login screen when already logged in **/
		try {
			// A "logout" preference of "0" is saved after a successful login, in setResponse and
			// in the local match inside calltoLogin. When it is set, this screen closes straight
			// away and the menu opens. The rest of onCreate still runs on the finishing activity.
			if (MargApp.getPreferences("logout", "").equalsIgnoreCase("0")){

				Intent intent = new Intent(
						LoginActivity.this,
						MenuActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// For logout states "1" and "2", the main layout is pushed down by a 70 pixel top
			// margin. setMargins takes raw pixels, not density-independent units.
			if (MargApp.getPreferences("logout", "").equalsIgnoreCase("2")|| MargApp.getPreferences("logout", "").equalsIgnoreCase("1")) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llMain
						.getLayoutParams();

				layoutParams.setMargins(0, 70, 0, 0);

				llMain.setLayoutParams(layoutParams);
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}



		// Lets the keyboard's Done key on the password field submit the form, just as the login
		// button does.
		edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					calltoLogin("Submit");
				}
				// Returning false leaves the editor action unconsumed, so the default handling of
				// the key still runs after the login attempt.
				return false;
			}
		});
	}

	/**
	 * Binds the views and sets the click listeners
	 * **/
	private void initializedAll() {
		// This database helper is shared by calltoLogin, setMasterData and setOtherTXNData. Each
		// of them opens it and closes it again around its own work.
		db = new DataBase(getApplicationContext());
		edtCompanyId = (EditText) findViewById(R.id.edtCompanyId);
		edit_userid = (EditText) findViewById(R.id.edit_userid);
		edit_password = (EditText) findViewById(R.id.edit_password);
		help = (MyTextView) findViewById(R.id.help);
		help.setOnClickListener(this);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		btnLogin = (MyTextView) findViewById(R.id.btnLogin);
		llGuest = (LinearLayout) findViewById(R.id.llGuest);
		llGuest.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvIMEI=(TextView) findViewById(R.id.tvIMEI);

		tvUpdate = (TextView) findViewById(R.id.tvUpdate);

		ivShowPassword=(ImageView)findViewById(R.id.ivShowPassword);
		ivHidePassword=(ImageView)findViewById(R.id.ivHidePassword);

		ivShowPassword.setOnClickListener(this);
		ivHidePassword.setOnClickListener(this);

		// The loading overlay starts out as laid out and is only made visible when an online login
		// begins.
		rel_progress = (RelativeLayout) findViewById(R.id.rel_progress);
		progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
	}



	/** Clicklistner on multiple views. **/
	@Override
	public void onClick(View v) {
		try {
			// The keyboard is hidden first so that it does not cover any error or progress view
			// that the login attempt shows.
			if (v == btnLogin) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);
				calltoLogin("Submit");
			}
			// Guest login has no return of its own. It falls through the checks below, which
			// cannot match the same view.
			if(v == llGuest){
				calltoLogin("Guest");
			}

			// Opens the shared help dialog, passing "login" as the key for this screen.
			if (v == help) {
				Utils.LoadDialog(LoginActivity.this, this, "login");
				return;
			}
			// The two eye icons swap places. Showing plain text reveals the hide icon, and masking
			// the text again reveals the show icon.
			if (v == ivShowPassword) {
				edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivShowPassword.setVisibility(View.GONE);
				ivHidePassword.setVisibility(View.VISIBLE);
				return;
			}
			if (v == ivHidePassword) {
				edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivHidePassword.setVisibility(View.GONE);
				ivShowPassword.setVisibility(View.VISIBLE);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method used for user login
	 * **/
	private void calltoLogin(String userType) {
		try {
			// The device id is read again on every attempt because it is sent with each download
			// request. A guest login replaces it with "0" just below.
			strIMEI = Utils.getIMEI(LoginActivity.this,false);
			// A guest login fills the form with fixed demo credentials and masks all three fields
			// so the values are not shown. After that it goes through the same lookup and
			// validation as a normal login.
			if(userType.equalsIgnoreCase("Guest")){
				edtCompanyId.setTransformationMethod(PasswordTransformationMethod.getInstance());
				edit_userid.setTransformationMethod(PasswordTransformationMethod.getInstance());
				edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

				edtCompanyId.setText("1");
				edit_userid.setText("demo");
				edit_password.setText("demo");
				strIMEI="0";

				Toast.makeText(getApplicationContext(), "Guest User login is in process ", Toast.LENGTH_LONG).show();
			}
			// Looks up the stored download progress for this user and company, so that an
			// interrupted download resumes from the saved pages and does not start over. Single
			// quotes are doubled so that the typed values stay inside their SQL string literals.
			db.open();
			Cursor resultMaxDateTxn = db
					.getAll("Select date,vIndex,dateTxn,txnIndex from tbl_UserMaster where CustomerID='"
							+ edit_userid.getText().toString().replace("'", "''") + "' AND CompanyID='"+edtCompanyId.getText().toString().replace("'", "''")+"'");
			if (resultMaxDateTxn.moveToFirst()) {

				// If several rows match, the last one read wins, because each pass overwrites the
				// four fields.
				do {
					date = resultMaxDateTxn.getString(0);
					vIndex = resultMaxDateTxn.getString(1);

					dateTxn = resultMaxDateTxn.getString(2);
					txnIndex = resultMaxDateTxn.getString(3);

				} while (resultMaxDateTxn.moveToNext());
			} else {
				// When no progress row exists, the download starts from the first page of both
				// phases.
				date = "";
				vIndex = "0";
				dateTxn = "";
				txnIndex = "0";

			}
			// If this query throws, the catch skips this close. The finally block still closes the
			// database.
			resultMaxDateTxn.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		try {
			// The fields are checked in order, and only the first empty one gets focus and an
			// error. Errors on the fields before it are cleared, so at most one message stays
			// visible.
			if (edtCompanyId.getText().toString().isEmpty()) {

				edtCompanyId.requestFocus();
				edtCompanyId.setError("Company Id required");
				return;
			} else if (edit_userid.getText().toString().isEmpty()) {
				edtCompanyId.setError(null);
				edit_userid.requestFocus();
				edit_userid.setError("User Id required");
				return;
			} else if (edit_password.getText().toString().isEmpty()) {
				edtCompanyId.setError(null);
				edit_userid.setError(null);


				edit_password.requestFocus();
				edit_password.setError("Password required");

				return;
			} else if (!(edit_userid.getText().toString().length() > 0)) {

				// An empty field was already caught above, so this branch and the next one return
				// only in cases the earlier checks have handled.
				return;
			} else if (!(edit_password.getText().toString().length() > 0)) {


				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}



		try {
			// These two fields are cleared here. They are not read anywhere else in this class.
			userId = "";
			Password = "";

			db.open();
			// An offline check: when the company id, password and user id all match a row saved by
			// an earlier successful download, the user is let in without contacting the server.
			Cursor result = db.getAll("SELECT UserID,Password,CompanyID FROM tbl_CompanyMaster " +
					"where CompanyID='"+edtCompanyId.getText().toString().replace("'", "''")+"' " +
					"AND Password='"+edit_password.getText().toString().replace("'", "''")+"' " +
					"AND UserId='"+edit_userid.getText().toString().replace("'", "''")+"'");
			// A positive count means a local match was found, and the menu is opened with the
			// company id passed along as "comp_id".
			if (result.getCount() > 0) {
				if (result.moveToFirst()) {
					do {
						Intent iScr = new Intent(LoginActivity.this,
								MenuActivity.class);						
						// Saving "0" makes the next onCreate skip this screen and go straight to
						// the menu.
						MargApp.savePreferences("logout", "0");							
						iScr.putExtra("comp_id", edtCompanyId.getText().toString());

						startActivity(iScr);				
						finish();

					} while (result.moveToNext());
				} else {
					// This branch runs only if moveToFirst fails even though the count was
					// positive. In that case it starts the same download as the online path.
					new GetDataMasters(
							LoginActivity.this, edtCompanyId.getText()
							.toString(), serviceType,tvUpdate,edit_userid
							.getText().toString(), edit_password
							.getText().toString(), vIndex, txnIndex,
							serviceModel,"","","","","","",strIMEI).execute();
				}
			} else {
				// With no local match, the server has to confirm the credentials, so a network
				// connection is required.
				if (Utils.haveInternet(getApplicationContext())) {
					rel_progress.setVisibility(View.VISIBLE);
					progressBarLoading.setVisibility(View.VISIBLE);

					// Saves the typed user id before the download starts, independent of whether
					// the download succeeds.
					MargApp.savePreferences("username", edit_userid.getText().toString());
					// Starts the download using the current serviceType field, which is "1" unless
					// an earlier download in this activity already switched it to "2". The vIndex
					// and txnIndex values come from the progress row loaded above.
					new GetDataMasters(
							LoginActivity.this, edtCompanyId.getText()
							.toString(), serviceType,tvUpdate,edit_userid
							.getText().toString(), edit_password
							.getText().toString(), vIndex, txnIndex,
							serviceModel,"","","","","","",strIMEI).execute();

				} else {
					// Without a connection and without a local match, nothing is downloaded and
					// the user sees an error.
					Utils.messageError(LoginActivity.this,"Failed","No Internet Connectivity");
				}
			}
			// Both the local-match path and the download path reach this close, because the cursor
			// is no longer needed once a request has been started.
			result.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		
		
	}


	/** Shows the device id **/
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Reads the device id each time the screen becomes visible. If the read throws, a
			// toast is shown instead of the label.
			strIMEI = Utils.getIMEI(LoginActivity.this,false);
			tvIMEI.setText("Marg ID : "+ strIMEI);
		} catch (Exception e1) {
			Toast.makeText(LoginActivity.this, "Mobile ID not found ",Toast.LENGTH_SHORT).show();
		}
	}




	/** Model observed for the downloaded login data **/
	@Override
	public Observable getModel() {
		// Returns the model that every GetDataMasters request in this class is given, so the
		// results it publishes reach update.
		return serviceModel;
	}

	/**
	 * The single entry point for download results. A CombineDataSet is routed by its service name,
	 * and any other value is treated as a failed download.
	 */
	@Override
	public void update(Observable observable, Object data) {
		try {
			if (data != null&& data.getClass().equals(CombineDataSet.class)) {
				CombineDataSet details = (CombineDataSet) data;
				// Only results named "getProductMaster" go to the product phase. Every other
				// service name is handled as transaction data.
				if (details.getServiceName().equalsIgnoreCase("getProductMaster")) {
					setMasterData(data);
				} else {
					setOtherTXNData(data);
				}
			} else {
				// If the result is null or of another type, the loading views are hidden and a
				// message names the current network type.
				rel_progress.setVisibility(View.GONE);
				progressBarLoading.setVisibility(View.GONE);
				Utils.showToastCenter(LoginActivity.this, getResources().getString(R.string.no_internet_connected)+" "+Utils.getNetworkTypeConnected(LoginActivity.this)+" connection");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**invoked when Login sets V Index data  **/
	@SuppressWarnings({"unused" })
	private void setMasterData(Object data) {
		try {
			// serverResponse records whether any result arrived. setResponse reads it to choose
			// between the generic connectivity error and the server's own message.
			serverResponse = "No";
			ContentValues cv = null;
			ContentValues cvCompMaster = null;
			ContentValues cvICDF = null;
			ContentValues cvPdcDump = null;
			ContentValues cvFocProDump = null;
			String orderNo = "0";

			SQLiteStatement statement_master_Data;
			CombineDataSet details = (CombineDataSet) data;
			String compId=edtCompanyId.getText().toString();
			
				// A null result leaves serverResponse at "No", so setResponse shows the generic
				// connectivity error.
				if (details == null) {
					serverResponse = "No";

					setResponse(details);

				} else if (details != null) {
					try {
						serverResponse = "Yes";
						if (details != null) {
							if (details.getStatus().equalsIgnoreCase("Success")) {
								// On success, the page index returned by the server is kept. It is
								// then saved for this user and used to ask for the next page.
								vIndex = details.getIndex();
							} else {

								// A non-success status is passed on with serverResponse set to
								// "Yes", so setResponse shows the server's message and no more
								// pages are requested.
								setResponse(data);

								return;
							}
						}
						// Each named section of the response below has its own try block, so a
						// missing or malformed section is skipped and the rest are still handled.
						JSONObject json = details.getJosnObj();

						db.open();

						try {

							// The "authorised" rows describe the account. Element 0 is skipped by
							// starting the loop at 1, so an array holding only element 0 writes
							// nothing.
							JSONArray zoneDtl1 = json.getJSONArray("authorised");
							/** User master Data sync **/
							if (zoneDtl1.length() > 0) {
								for (int i = 1; i < zoneDtl1.length(); i++) {

									JSONArray zoneDetail = zoneDtl1.getJSONArray(i);
									cv = new ContentValues();
									cvCompMaster = new ContentValues();
									

									// Kept in a field because later progress updates in both
									// phases use it to find this user's row in tbl_UserMaster.
									customerId = zoneDetail.optString(0); 
									cv.put("CustomerID",
											Utils.repNull(zoneDetail
													.optString(0)));


									cv.put("Date",Utils.repNull(zoneDetail
											.optString(4)));
									details.setDatetime((zoneDetail.optString(4)));
									cv.put("Type",Utils.repNull(zoneDetail.optString(5)));
									cv.put("GpsRowId",Utils.repNull(zoneDetail.optString(3)));
									cv.put("user_rights", Utils.repNull(zoneDetail.optString(6)));
									cv.put("dateStatus", "0");
									cv.put("Licence",Utils.repNull(zoneDetail.optString(9)));

									cv.put("Address1",Utils.repNull(zoneDetail.optString(11)));
									cv.put("Address2", Utils.repNull(zoneDetail.optString(12)));
									cv.put("Address3", Utils.repNull(zoneDetail.optString(13)));

									cv.put("Branch",Utils.repNull(zoneDetail.optString(10)));
									cv.put("Phone",Utils.repNull(zoneDetail.optString(14)));
									cv.put("Mobile",Utils.repNull(zoneDetail.optString(15)));
									cv.put("Email",Utils.repNull(zoneDetail.optString(16)));
									cv.put("Contact",Utils.repNull(zoneDetail.optString(17)));
									cv.put("Tin",Utils.repNull(zoneDetail.optString(18)));
									cv.put("Condition",Utils.repNull(zoneDetail.optString(19)));
									cv.put("Company_Deletion_Date",Utils.repNull(zoneDetail.optString(20)));
									cv.put("company_name",Utils.repNull(zoneDetail.optString(2)));
									cv.put("Deleted_Status", Utils.repNull(zoneDetail.optString(21)));
									cv.put("SName",Utils.repNull(zoneDetail.optString(22)));
									// Trailing whitespace is trimmed from the area codes before
									// they are stored.
									cv.put("AreaCodes",Utils.repNull(Utils.Rtrim(zoneDetail.optString(24))));
									cv.put("MargEmail", Utils.repNull(zoneDetail.optString(23)));
									// The company id, user id and password are taken from the form
									// and not from the response, so the stored row always matches
									// what the user typed.
									cv.put("CompanyID",Utils.repNull(edtCompanyId.getText().toString()));//CompanyID
									cv.put("salemanid",Utils.repNull(edit_userid.getText().toString()));//salemanid
									cv.put("password",Utils.repNull(edit_password.getText().toString()));//password
									cv.put("vIndex",vIndex);//vIndex
									cv.put("IMEI",strIMEI);//IMEI
									// Unlike its neighbours, this value is stored without passing
									// through repNull.
									cv.put("EVersion", zoneDetail.optString(25));	//Version										
									cv.put("CollectionSeries",Utils.repNull(details.getCollectionSeries()));

									// Contact details are also kept in preferences, using a
									// different null-replacement helper from the one used for the
									// table columns.
									MargApp.savePreferences("mobile",Utils.replaceNullOne(zoneDetail.optString(15)));
									MargApp.savePreferences("email",Utils.replaceNullOne(zoneDetail.optString(16)));

									MargApp.savePreferences("license", Utils.repNull(edtCompanyId.getText().toString()));
									try{
										// The tax heading falls back to "GST" when position 28 is
										// empty. org.json's optString returns an empty string for
										// an index past the end of a row, so a short row also gets
										// the default.
										String heading = Utils.repNull(zoneDetail.optString(28));
										if(!TextUtils.isEmpty(heading)){
											MargApp.savePreferences("taxheading", heading);
										}else{
											MargApp.savePreferences("taxheading", "GST");
										}										
										MargApp.savePreferences("amountFormat",Utils.repNull(zoneDetail.optString(27)));
									}catch(Exception e){
										MargApp.savePreferences("amountFormat","");									
										MargApp.savePreferences("taxheading", "GST");
										e.printStackTrace();
									}

									// Columns 29 to 35 each have their own try block, so any
									// failure while reading one of them stores an empty string in
									// that column and does not drop the row.
									try{
										cv.put("MargPayCode", Utils.repNull(zoneDetail.optString(29)));
									}catch(Exception e){
										cv.put("MargPayCode", "");
										e.printStackTrace();
									}
									
									try{
										cv.put("scode", Utils.repNull(zoneDetail.optString(30)));
									}catch(Exception e){
										cv.put("scode", "");
										e.printStackTrace();
									}
									
									
									
									try{
										cv.put("MargPayName", Utils.repNull(zoneDetail.optString(31)));
									}catch(Exception e){
										cv.put("MargPayName", "");
										e.printStackTrace();
									}

									try{
										cv.put("MargPayUID", Utils.repNull(zoneDetail.optString(32)));
									}catch(Exception e){
										cv.put("MargPayUID", "");
										e.printStackTrace();
									}
									

									try{
										cv.put("ReferralCode", Utils.repNull(zoneDetail.optString(33)));
									}catch(Exception e){
										cv.put("ReferralCode", "");
										e.printStackTrace();
									}
									
									try{
										cv.put("smobile", Utils.repNull(zoneDetail.optString(34)));
									}catch(Exception e){
										cv.put("smobile", "");
										e.printStackTrace();
									}

									try{
										cv.put("semail", Utils.repNull(zoneDetail.optString(35)));
									}catch(Exception e){
										cv.put("semail", "");
										e.printStackTrace();
									}

									

									
									
									// This row is what the offline check in calltoLogin matches
									// against, so it stores the typed user id and password as they
									// are.
									cvCompMaster.put("CompanyID",Utils.repNull(edtCompanyId.getText().toString()));//CompanyID
									cvCompMaster.put("UserID",edit_userid.getText().toString());//suserid
									cvCompMaster.put("CompanyName",Utils.repNull(zoneDetail.optString(2)));//company name
									cvCompMaster.put("Address1",Utils.repNull(zoneDetail.optString(11)));//Address
									cvCompMaster.put("Phone",Utils.repNull(zoneDetail.optString(14)));//Phone No
									cvCompMaster.put("Mobile",Utils.repNull(zoneDetail.optString(15)));//Mobile No
									cvCompMaster.put("Password",edit_password.getText().toString());//password
									cvCompMaster.put("DispathDateTime","");//DispathDateTime
									cvCompMaster.put("MessageDateTime","");//MessageDateTime
									// Uses the date set from position 4 of this row a few lines
									// above.
									cvCompMaster.put("syncStockDT",details.getDatetime());//syncStockDT
									cvCompMaster.put("activeFor","1");//activeFor

									// for party level conditions data save -------------------------

									try {
										cvICDF = new ContentValues();

										cvICDF.put("CompID",edtCompanyId.getText().toString());
										cvICDF.put("CompName",Utils.repNull(zoneDetail.optString(2)));//company name

										// Removing every space first detects a conditions field
										// that is blank or missing. That case takes the default
										// branch further down.
										String party_conditions = Utils.repNull(zoneDetail
												.optString(19).replaceAll(" ", ""));
										// Runs of spaces are turned into zeros so that the fixed
										// character positions below stay aligned. For example, "OI
										// 750" becomes "OI0750".
										if(!party_conditions.equalsIgnoreCase("")){
											party_conditions = Utils.repNull(zoneDetail
													.optString(19)).replaceAll("   ", "000");
											party_conditions = party_conditions.replaceAll("  ", "00");
											party_conditions = party_conditions.replaceAll(" ", "0");

											/*	** Conditions **/
											String Conditions = "";
											try {
												Conditions = party_conditions.substring(0,
														1);
											} catch (Exception e) {
											}
											// Character 0 holds the order-condition flag: "Y" or
											// "O" store "Y", and anything else stores "N". In the
											// "OI0750" example, 'O' gives "Y".
											if (Conditions.equalsIgnoreCase("Y") || Conditions.equalsIgnoreCase("O")) {
												cvICDF.put("Condition", "Y");
											} else {
												cvICDF.put("Condition", "N");
											}

											/*	** StockLimit **/
											String StockLim = "";
											try {
												StockLim = party_conditions.substring(
														1, 2);
											} catch (Exception e) {
											}
											// Character 1 holds the stock-limit flag: "Y" and "I"
											// are kept, and anything else stores "N". In "OI0750"
											// it is "I".
											if (StockLim.equalsIgnoreCase("Y")) {
												cvICDF.put("StockLimit", "Y");
											} else if (StockLim.equalsIgnoreCase("I")) {
												cvICDF.put("StockLimit", "I");
											} else {
												cvICDF.put("StockLimit", "N");
											}

											/*	** Min value of order **/
											String minOrder;
											try {
												// Characters 2 to 5 hold the minimum order value.
												// "OI0750" gives "0750". A string shorter than 6
												// characters throws here and falls back to "500".
												minOrder = party_conditions.substring(
														2, 6);
												if (minOrder.equalsIgnoreCase("")
														|| minOrder.equalsIgnoreCase(" ")) {
													minOrder = "500";
												}
											} catch (Exception e) {
												minOrder = "500";
											}
											cvICDF.put("MiniValMargUser", minOrder.toString());


											/*	** Min value of order **/
											String minOrderNonMarg;
											try {
												// Characters 6 to 9 hold the second minimum value.
												// The six-character example has nothing there, so
												// substring throws and "1000" is stored.
												minOrderNonMarg = party_conditions
														.substring(6, 10);
												if (minOrderNonMarg.equalsIgnoreCase("")
														|| minOrderNonMarg.equalsIgnoreCase(" ")) {
													minOrderNonMarg = "1000";
												}
											} catch (Exception e) {
												minOrderNonMarg = "1000";
											}
											cvICDF.put("MinValNonMargUser", minOrderNonMarg.toString());

											/*	** Del. charge of order **/
											String delCharge;
											try {
												// Characters 17 to 19 hold the delivery charge, with
												// "50" used when they are missing. Characters 10 to
												// 16 are not read.
												delCharge = party_conditions.substring(
														17, 20);
												if (delCharge.equalsIgnoreCase("")
														|| delCharge.equalsIgnoreCase(" ")) {
													delCharge = "50";
												}
											} catch (Exception e) {
												delCharge = "50";
											}
											cvICDF.put("DelCharge", delCharge);


										}else{

											// A blank conditions field gets fixed defaults. Here
											// the stock limit is "Y", while a parsed field with an
											// unknown flag gets "N".
											cvICDF.put("Condition", "N");
											cvICDF.put("StockLimit", "Y");		

											cvICDF.put("MiniValMargUser", "500");
											cvICDF.put("MinValNonMargUser", "1000");

											cvICDF.put("DelCharge", "");
										}

										try
										{	
											db.insert("tbl_Conditions", cvICDF);
										} 
										catch(Exception e) 
										{
											e.printStackTrace();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									//end  Condition 

									try {
										// Checks whether this user and company already have a
										// local row, which decides between updating in place and
										// replacing.
										Cursor resultMaxDate = db.getSingle("SELECT CustomerID,orderNo,collectionNo FROM tbl_UserMaster where CustomerID="+sqlQuote(customerId)+" AND CompanyID="+sqlQuote(compId));
										if (resultMaxDate.getCount() > 0) {

											// A returning user keeps the stored order and
											// collection numbers, so numbering carries on from the
											// previous session.
											orderNo = resultMaxDate.getString(1);
											cv.put("orderNo",orderNo);
											cv.put("collectionNo", resultMaxDate.getString(2));
											db.update("tbl_UserMaster", cv, "CompanyID", sqlQuote(compId), "sd",true);
											db.update("tbl_CompanyMaster", cvCompMaster, "CompanyID", sqlQuote(compId), "sd",true);

										}else{
											// A new user starts one above the server's highest
											// order number, for example "41" becomes "42". A value
											// that is not an integer throws before the deletes
											// below, and the catch leaves both tables unchanged
											// for this row.
											orderNo = String.valueOf((Integer.parseInt(Utils.repNull(details.getOrderMaxrid()))+1));
											// Existing rows for this company are deleted before
											// the insert, so each table holds one account row per
											// company.
											db.deleteOne("tbl_UserMaster", "CompanyID", sqlQuote(compId), "v",true);
											db.deleteOne("tbl_CompanyMaster", "CompanyID", sqlQuote(compId), "v",true);

											cv.put("orderNo",orderNo);
											cv.put("collectionNo","1");
											db.insert("tbl_CompanyMaster", cvCompMaster);
											db.insert("tbl_UserMaster", cv);
										}
										resultMaxDate.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {



							// A missing "pro" array throws at once, and the catch below then skips
							// both the inserts and the next request.
							JSONArray zoneDtl16 =json.getJSONArray("pro");
							if (zoneDtl16.length() > 0) {
								statement_master_Data = db
										.compileStatment("INSERT INTO tbl_ProductMaster "
												+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
								// The whole page is inserted inside one transaction through a
								// single precompiled statement. Bindings are cleared for each row,
								// so no value carries over from the previous product.
								db.BeginTransaction();

								// Element 0 is skipped here as in every section. A row that fails
								// to bind or insert is logged and the loop moves on to the next
								// product.
								for (int i = 1; i < zoneDtl16.length(); i++) {
									JSONArray zoneDetail9 = zoneDtl16.getJSONArray(i);

									try {
										statement_master_Data.clearBindings();
										statement_master_Data.bindString(1,zoneDetail9.optString(0));
										statement_master_Data.bindString(2,zoneDetail9.optString(1));
										statement_master_Data.bindString(3,zoneDetail9.optString(2));
										statement_master_Data.bindString(4,zoneDetail9.optString(3));
										statement_master_Data.bindString(5,zoneDetail9.optString(4));
										statement_master_Data.bindString(6,zoneDetail9.optString(5));
										statement_master_Data.bindString(7,Utils.repNull(zoneDetail9.optString(6)));
										statement_master_Data.bindString(8,zoneDetail9.optString(7));
										statement_master_Data.bindString(9,zoneDetail9.optString(8));
										statement_master_Data.bindString(10,zoneDetail9.optString(9));
										statement_master_Data.bindString(11,zoneDetail9.optString(10));
										statement_master_Data.bindString(12,zoneDetail9.optString(11));
										statement_master_Data.bindString(13,Utils.repNull(zoneDetail9.optString(12)));
										statement_master_Data.bindString(14,zoneDetail9.optString(13));
										statement_master_Data.bindString(15,zoneDetail9.optString(14));
										statement_master_Data.bindString(16,zoneDetail9.optString(15));
										statement_master_Data.bindString(17,zoneDetail9.optString(16));
										statement_master_Data.bindString(18, zoneDetail9.optString(17));
										// Columns 19 to 25 are always stored as empty strings.
										statement_master_Data.bindString(19, "");
										statement_master_Data.bindString(20, "");
										statement_master_Data.bindString(21, "");
										statement_master_Data.bindString(22, "");
										statement_master_Data.bindString(23, "");
										statement_master_Data.bindString(24, "");
										statement_master_Data.bindString(25, "");
										statement_master_Data.bindString(26,zoneDetail9.optString(18));
										statement_master_Data.bindString(27,zoneDetail9.optString(20));
										statement_master_Data.bindString(28,zoneDetail9.optString(21));
										// Every product is tagged with the typed company id. The
										// Table7 pass further down selects products by this value.
										statement_master_Data.bindString(29,compId);


										// Position 22 holds a semicolon-separated description
										// whose parts fill several columns. For example, "a;b;c"
										// puts a, b and c into columns 36 to 38, and the parts it
										// lacks take the fallbacks.
										String description = Utils.repNull(zoneDetail9.optString(22));
										companyId=Utils.repNull(zoneDetail9.optString(21));
										// The indexes below that go past the end of this array
										// throw ArrayIndexOutOfBoundsException, and each one is
										// caught on its own.
										String descArray[] = description.split(";");

										try {
											statement_master_Data.bindString(30,zoneDetail9.optString(23));
										} catch (Exception e) {
											statement_master_Data.bindString(30, "0");
										}
										try {
											statement_master_Data.bindString(31, zoneDetail9.optString(24));
										} catch (Exception e) {
											statement_master_Data.bindString(31, "0");
										}

										try {
											statement_master_Data.bindString(32, zoneDetail9.optString(25));
										} catch (Exception e) {
											statement_master_Data.bindString(32, "0");
										}
										// Column 33 takes description part 9, and falls back to
										// position 13 of the row when that part is missing.
										try {
											statement_master_Data.bindString(33,
													descArray[9].toString());
										} catch (Exception e) {
											statement_master_Data.bindString(33,
													zoneDetail9.optString(13));
										}
										try {
											statement_master_Data.bindString(34,
													descArray[10].toString());
										} catch (Exception e) {
											// When description part 10 is missing, the unit column
											// defaults to "PCS".
											statement_master_Data.bindString(34,"PCS");															
										}
										try {
											statement_master_Data.bindString(35,
													descArray[11].toString());
										} catch (Exception e) {
											statement_master_Data.bindString(35,"");
										}
										try {
											statement_master_Data.bindString(36,
													descArray[0].toString());
										} catch (Exception e) {
											statement_master_Data.bindString(36,"");
										}
										try {
											statement_master_Data.bindString(37,
													descArray[1].toString());
										} catch (Exception e) {
											statement_master_Data.bindString(37,"");
										}
										try {
											statement_master_Data.bindString(38,
													descArray[2].toString());
										} catch (Exception e) {
											statement_master_Data.bindString(38,"");
										}
										try {
											statement_master_Data.bindString(39,
													descArray[3].toString());
										} catch (Exception e) {
											statement_master_Data.bindString(39,"");
										}
										try {
											statement_master_Data.bindString(40,
													descArray[4].toString());
										} catch (Exception e) {
											statement_master_Data.bindString(40,"");
										}
										try {
											statement_master_Data.bindString(41,
													descArray[13].toString());
										} catch (Exception e) {
											statement_master_Data.bindString(41,"");
										}

										statement_master_Data.bindString(42,zoneDetail9.optString(19));

										statement_master_Data.bindString(43,zoneDetail9.optString(26));
										statement_master_Data.bindString(44,zoneDetail9.optString(27));
										statement_master_Data.bindString(45,zoneDetail9.optString(28));
										// The insert runs inside the transaction opened before the
										// loop.
										db.bulkInsertion(statement_master_Data);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// Reached only if the loop itself did not throw. A failure while
								// reading a row's array skips this call and the next-page logic
								// below.
								db.EndTransaction();
							}

							// An empty product page means the product phase is over. The stored
							// page index goes back to "0", and the next request asks for
							// transaction data.
							if (zoneDtl16.length() <= 0) {
								// no more products: continue with the transaction data
								ContentValues cvVIndex = new ContentValues();
								cvVIndex.put("vIndex", "0");
								cvVIndex.put("date",details.getDatetime());
								db.updateOnTwoConditions("tbl_UserMaster", cvVIndex, "CustomerID", sqlQuote(customerId), "v",true,"CompanyID",sqlQuote(compId));

								// From here on, calltoLogin and later requests use serviceType "2"
								// until the activity is created again.
								serviceType = "2";
								vIndex = "0";
								new GetDataMasters(LoginActivity.this, edtCompanyId
										.getText().toString(), serviceType,tvUpdate,edit_userid
										.getText().toString(), edit_password
										.getText().toString(), vIndex, txnIndex,
										serviceModel,"","","","","","",strIMEI).execute();
							} else {
								// request the next page of products
								ContentValues cvVIndex = new ContentValues();
								// Saves the next page index before requesting it, so a broken
								// download resumes from this page in calltoLogin.
								cvVIndex.put("vIndex", details.getIndex());
								db.updateOnTwoConditions("tbl_UserMaster", cvVIndex, "CustomerID", sqlQuote(customerId), "v",true,"CompanyID",sqlQuote(compId));
								serviceType = "1";
								vIndex = details.getIndex();
								// The label is updated on the UI thread, which shows that this
								// callback is not assumed to run on it.
								runOnUiThread(new Runnable() {
									public void run() {
										tvUpdate.setText("You have more data to download...");
									}
								});
								// Requests the next product page. Its result returns through
								// update and into this method again, so the loop goes on until a
								// page comes back with no products.
								new GetDataMasters(LoginActivity.this, edtCompanyId
										.getText().toString(), serviceType,tvUpdate,edit_userid
										.getText().toString(), edit_password
										.getText().toString(), vIndex, txnIndex,
										serviceModel,"","","","","","",strIMEI).execute();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


						try {
							// Table7 holds pending-stock values. optJSONArray returns null when it
							// is absent, so a missing section ends the method here and does not
							// throw.
							JSONArray zoneDtl16 =json.optJSONArray("Table7");
							// This return closes the database but skips nothing else, because the
							// next request was already started above.
							if (zoneDtl16 == null || zoneDtl16.length() <= 0) {
								db.close();
								return;
							}
							try {
								db.open();
								// Every product stored for this company is compared with every
								// Table7 row. With 200 products and 50 rows, that is 10,000
								// comparisons.
								Cursor resultProd = db
										.getAll("Select code from tbl_ProductMaster where CompID="+sqlQuote(compId)+" ");


								cvFocProDump = new ContentValues();

								cvPdcDump = new ContentValues();
								if (resultProd.moveToFirst()) {
									do{
										String code = resultProd.getString(0);
										// Element 0 is skipped here too. A product code can match
										// more than one row, and each match updates that product
										// again.
										for (int i = 1; i < zoneDtl16.length(); i++) {
											JSONArray zoneDetail = zoneDtl16.getJSONArray(i);

											if(code.equals(Utils.repNull(zoneDetail
													.optString(0)))){
												// The same ContentValues is reused for every match.
												// It only ever holds the PendingStock key, so each
												// put replaces the previous value.
												cvPdcDump.put("PendingStock",zoneDetail
														.optString(1));
												db.updateOnTwoConditions("tbl_ProductMaster", cvPdcDump, "code", sqlQuote(zoneDetail
														.optString(0)), "",true, "CompID", sqlQuote(compId));
											}
										}
									}while(resultProd.moveToNext());
								}
								resultProd.close();	

							} catch (Exception e) {
								e.printStackTrace();
							}
							finally {

								try {
									db.close();
								} catch (SQLException e) {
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
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**invoked when Login sets T Index data  **/
	private void setOtherTXNData(Object data) {
		try {

			SQLiteStatement statement;
			try {
				// The database is closed and then opened again, so this method starts with a fresh
				// connection whatever state the previous callback left it in.
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This open covers all the transaction sections below. The finally block at the end
			// closes it.
			db.open();
			try {
				serverResponse = "No";
				CombineDataSet details = (CombineDataSet) data;
				String compId=edtCompanyId.getText().toString();
				
					if (details == null) {
						serverResponse = "No";
						setResponse(details);
					} else if (details != null) {
						serverResponse = "Yes";
						// Transaction data is stamped with the device's current time, not with a
						// date taken from the server.
						details.setDatetime(Utils.getCurrenttime());	
						JSONObject json = details.getJosnObj();

						try {




							// Party rows are inserted in one transaction. Unlike products, a
							// failure in any row leaves the loop, so the transaction is never
							// ended for that page.
							JSONArray party =json.getJSONArray("party");
							try {
								if (party.length() > 0) {
									statement = db
											.compileStatment("INSERT INTO tbl_PartyMaster "
													+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
									db.BeginTransaction();

									// Element 0 is skipped, and each remaining row becomes one
									// party record.
									for (int i = 1; i < party.length(); i++) {
										JSONArray zoneDetail3 = party
												.getJSONArray(i);
										statement.clearBindings();
										statement.bindString(1,Utils
												.repNull(zoneDetail3.optString(0)));
										statement.bindString(2,Utils
												.repNull(Utils.Rtrim(zoneDetail3
														.optString(1))));
										statement.bindString(3,Utils
												.repNull(Utils.Rtrim(zoneDetail3
														.optString(2))));
										statement.bindString(4,Utils
												.repNull(zoneDetail3.optString(3)));
										statement.bindString(5,Utils
												.repNull(zoneDetail3.optString(4)));
										statement.bindString(6,Utils
												.repNull(zoneDetail3.optString(5)));
										statement.bindString(7,Utils
												.repNull(Utils.Rtrim(zoneDetail3
														.optString(6))));
										statement.bindString(8,Utils
												.repNull(zoneDetail3.optString(7)));
										statement.bindString(9,Utils
												.repNull(zoneDetail3.optString(8)));
										statement.bindString(10,Utils
												.repNull(zoneDetail3.optString(9)));
										statement.bindString(11,Utils
												.repNull(zoneDetail3.optString(10)));
										statement.bindString(12,Utils
												.repNull(zoneDetail3.optString(11)));
										statement.bindString(13,Utils
												.repNull(zoneDetail3.optString(12)));
										statement.bindString(14,Utils
												.repNull(zoneDetail3.optString(13)));
										statement.bindString(15,Utils
												.repNull(zoneDetail3.optString(14)));
										statement.bindString(16,Utils
												.repNull(zoneDetail3.optString(15)));
										statement.bindString(17,Utils
												.repNull(zoneDetail3.optString(16)));
										statement.bindString(18,Utils
												.repNull(zoneDetail3.optString(17)));
										statement.bindString(19,Utils
												.repNull(zoneDetail3.optString(18)));
										statement.bindString(20,Utils
												.repNull(zoneDetail3.optString(19)));
										statement.bindString(21,Utils
												.repNull(zoneDetail3.optString(20)));
										statement.bindString(22,Utils
												.repNull(zoneDetail3.optString(21)));
										statement.bindString(23,Utils
												.repNull(zoneDetail3.optString(22)));
										statement.bindString(24,Utils
												.repNull(zoneDetail3.optString(23)));
										statement.bindString(25,Utils
												.repNull(zoneDetail3.optString(24)));
										statement.bindString(26,Utils
												.repNull(zoneDetail3.optString(25)));
										statement.bindString(27,Utils
												.repNull(zoneDetail3.optString(26)));
										statement.bindString(28,Utils
												.repNull(zoneDetail3.optString(27)));
										statement.bindString(29,Utils
												.repNull(zoneDetail3.optString(28)));
										statement.bindString(30, Utils
												.repNull(zoneDetail3.optString(29)));
										// Columns 31 and 39 are always stored as empty strings.
										statement.bindString(31, "");
										statement.bindString(32, Utils
												.repNull(zoneDetail3.optString(30)));
										statement.bindString(33, compId);

										statement.bindString(34,Utils.replaceNull(zoneDetail3.optString(31)));
										statement.bindString(35,Utils.replaceNull(zoneDetail3.optString(32)));
										statement.bindString(36,Utils.replaceNull(zoneDetail3.optString(33)));
										statement.bindString(37,Utils.replaceNull(zoneDetail3.optString(34)));
										statement.bindString(38,Utils.replaceNull(zoneDetail3.optString(35)));
										statement.bindString(39, "");

										// Columns 40 and 41 are trimmed before the null
										// replacement. trim is called on the optString result,
										// which is an empty string and not null when the position
										// is missing.
										statement.bindString(40,Utils.replaceNull(zoneDetail3.optString(36).trim()));
										statement.bindString(41,Utils.replaceNull(zoneDetail3.optString(37).trim()));

										db.bulkInsertion(statement);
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
							// Sale types are stored with the typed company id in column 7. A
							// missing "Stype" array throws, and the catch skips just this section.
							JSONArray Stype =json.getJSONArray("Stype");
							if (Stype.length() > 0) {
								statement = db
										.compileStatment("INSERT INTO tbl_Stype  "
												+ "VALUES (?,?,?,?,?,?,?,?);");
								db.BeginTransaction();
								// A failure in any row leaves this loop and skips the end of the
								// transaction, because the rows have no try block of their own.
								for (int i = 1; i < Stype.length(); i++) {
									JSONArray zoneDetail12 = Stype.getJSONArray(i);
									statement.clearBindings();

									statement.bindString(1,Utils
											.repNull(zoneDetail12.optString(0)));
									statement.bindString(2,Utils
											.repNull(zoneDetail12.optString(1)));
									statement.bindString(3,Utils
											.repNull(zoneDetail12.optString(2)));
									statement.bindString(4,Utils
											.repNull(zoneDetail12.optString(3)));
									statement.bindString(5,Utils
											.repNull(zoneDetail12.optString(4)));
									statement.bindString(6, "");
									statement.bindString(7, compId);

									// This column is bound without passing through repNull.
									statement.bindString(8, zoneDetail12.optString(5));
									db.bulkInsertion(statement);
								}
								db.EndTransaction();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}




						try {
							// Outstanding rows have their own try block, so a bad row is skipped
							// and the transaction is still ended.
							JSONArray zoneDtl2 =json.getJSONArray("Outstanding");
							if (zoneDtl2.length() > 0) {
								statement = db
										.compileStatment("INSERT INTO tbl_Outstanding  "
												+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
								db.BeginTransaction();
								for (int i = 1; i < zoneDtl2.length(); i++) {
									try {
										JSONArray zoneDetail2 = zoneDtl2
												.getJSONArray(i);
										statement.clearBindings();
										statement.bindString(1,Utils
												.repNull(zoneDetail2.optString(0)));
										statement.bindString(2,Utils
												.repNull(Utils.Rtrim(zoneDetail2
														.optString(1))));
										statement.bindString(3,Utils
												.repNull(zoneDetail2.optString(2)));
										statement.bindString(4,Utils
												.repNull(zoneDetail2.optString(3)));
										statement.bindString(5,Utils
												.repNull(zoneDetail2.optString(4)));
										statement.bindString(6,Utils
												.repNull(zoneDetail2.optString(5)));
										statement.bindString(7,Utils
												.repNull(zoneDetail2.optString(6)));
										statement.bindString(8,Utils
												.repNull(zoneDetail2.optString(7)));
										statement.bindString(9,Utils
												.repNull(zoneDetail2.optString(8)));
										statement.bindString(10,Utils
												.repNull(zoneDetail2.optString(9)));

										// Column 11 stores position 10 after null replacement
										// only, without any other change.
										String strSub = Utils
												.repNull(zoneDetail2.optString(10));
										String subValue = strSub;


										statement.bindString(11,subValue);

										// Column 12 is right-trimmed before it is stored.
										String othChgr =Utils
												.repNull(Utils.Rtrim(zoneDetail2
														.optString(11)));
										statement.bindString(12,othChgr);


										statement.bindString(13,"");
										statement.bindString(14,compId);

										db.bulkInsertion(statement);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								db.EndTransaction();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							// Pdc rows follow the same pattern as the outstanding rows: one
							// transaction per page, and failures skipped row by row.
							JSONArray zoneDtl19 =json.getJSONArray("Pdc");
							try {
								if (zoneDtl19.length() > 0) {
									statement = db
											.compileStatment("INSERT INTO tbl_Pdc  "
													+ "VALUES (?,?,?,?,?,?,?,?,?,?);");
									db.BeginTransaction();

									for (int i = 1; i < zoneDtl19.length(); i++) {
										try {
											JSONArray zoneDetail19 = zoneDtl19
													.getJSONArray(i);
											statement.clearBindings();
											statement
											.bindString(
													1,
													Utils.repNull(zoneDetail19
															.optString(0)));
											statement
											.bindString(
													2,
													Utils.repNull(Utils
															.Rtrim(zoneDetail19
																	.optString(1))));
											statement.bindString(3,Utils
													.repNull(zoneDetail19.optString(2)));
											statement.bindString(4,Utils
													.repNull(zoneDetail19.optString(3)));
											statement.bindString(5,Utils
													.repNull(zoneDetail19.optString(4)));
											statement.bindString(6,Utils
													.repNull(zoneDetail19.optString(5)));
											statement.bindString(7,Utils
													.repNull(zoneDetail19.optString(6)));
											statement
											.bindString(
													8,
													Utils.repNull(Utils
															.Rtrim(zoneDetail19
																	.optString(7))));
											statement.bindString(9, "");
											statement.bindString(10,compId);

											db.bulkInsertion(statement);
										} catch (Exception e) {
											e.printStackTrace();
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

							// Focus products are inserted one at a time without a transaction. A
							// missing "FocusProduct" array throws here, so nothing is inserted.
							JSONArray zoneDtl30 =json.getJSONArray("FocusProduct");
							// focus products are stored with type 1
							for (int i = 1; i < zoneDtl30.length(); i++) {
								JSONArray zoneDetail30 = zoneDtl30.getJSONArray(i);
								ContentValues cv = new ContentValues();
								cv.put("name",Utils
										.repNull(zoneDetail30.optString(0)));
								cv.put("code",Utils.repNull(Utils.Rtrim(zoneDetail30.optString(1))));
								// Type "1" marks these rows as focus products within the shared
								// table.
								cv.put("type","1");
								cv.put("CompID", compId);
								db.insert("tbl_Focus_NearExp_Dump", cv);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}






						// The transaction phase ends only when party, Stype, Outstanding and Pdc
						// are all absent or empty. An array that holds only element 0 has length
						// 1, so it still counts as data and leads to another request.
						if (arrayLength(json, "party") == 0
								&& arrayLength(json, "Stype") == 0
								&& arrayLength(json, "Outstanding") == 0
								&& arrayLength(json, "Pdc") == 0) {
							ContentValues tIndex = new ContentValues();
							tIndex.put("txnIndex", "0");
							tIndex.put("dateTxn", details.getDatetime());
							db.updateOnTwoConditions("tbl_UserMaster", tIndex, "CustomerID", sqlQuote(customerId), "v",true,"CompanyID",sqlQuote(compId));
							// The database is closed before setResponse, which may open a new
							// activity.
							db.close();
							// The last transaction page leads to setResponse. With serverResponse
							// at "Yes" and a success status, this finishes the login.
							setResponse(details);
						} else {
							// The progress row keeps the new page index, so an interrupted
							// download resumes from the following page.
							serviceType = "2";
							txnIndex = details.getIndex();
							ContentValues tIndex = new ContentValues();
							tIndex.put("txnIndex", details.getIndex());
							tIndex.put("dateTxn", details.getDatetime());
							db.updateOnTwoConditions("tbl_UserMaster", tIndex, "CustomerID", sqlQuote(customerId), "v",true,"CompanyID",sqlQuote(compId));
							// Requests the next transaction page, passing the vIndex the product
							// phase reset to "0". The result comes back through update and into
							// this method again.
							new GetDataMasters(LoginActivity.this,
									edtCompanyId.getText().toString(),
									serviceType,tvUpdate, edit_userid.getText().toString(),
									edit_password.getText().toString(),
									vIndex, txnIndex, serviceModel,"","","","","","",strIMEI)
							.execute();
						}
						// This return does not skip the finally block, which closes the database
						// again after an open request has been started.
						return;
					}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Whatever path was taken, the connection opened at the start of this method is
				// closed.
				if (db != null) {
					db.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**invoked when Response is sent by server **/
	private void setResponse(Object data) {
		try {
			// When no result arrived, the loading views are cleared and a generic connectivity
			// error is shown. The server's message is not used.
			if(serverResponse.equalsIgnoreCase("No")){


				rel_progress.setVisibility(View.GONE);
				progressBarLoading.setVisibility(View.GONE);
				tvUpdate.setText("");
				Utils.messageError(LoginActivity.this,"Failed","Server Not Responding / Internet Connectivity Issue");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
		CombineDataSet details = (CombineDataSet) data;
		// A success status completes the login. Any other status shows the server's message. A
		// null result with serverResponse not at "No" throws at getMessage, and the outer catch
		// logs it.
		if (details != null
				&& details.getStatus().equalsIgnoreCase("Success")) {
			try {
				rel_progress.setVisibility(View.GONE);
				progressBarLoading.setVisibility(View.GONE);
				// Saving "0" here makes later launches skip this screen in onCreate.
				MargApp.savePreferences("logout", "0");

				// Each successful download adds a rating row with value 0 before the menu opens.
				saveRatingInDb(0);

				Intent intent = new Intent(LoginActivity.this,
						MenuActivity.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				rel_progress.setVisibility(View.GONE);
				progressBarLoading.setVisibility(View.GONE);
				tvUpdate.setText("");
				// Shows the reason given by the server, such as a rejected login, and leaves the
				// user on this screen to try again.
				Utils.messageError(LoginActivity.this,"Failed",details.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Quotes a value as an SQL string literal **/
	private static String sqlQuote(String value) {
		// Wraps the value in single quotes and doubles any quote inside it. For example, O'Neil
		// becomes 'O''Neil', and null becomes ''.
		return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	/** Length of a named array in the response, 0 when it is absent **/
	private static int arrayLength(JSONObject json, String name) {
		// optJSONArray returns null for a missing key or a value that is not an array, so both
		// cases count as 0 and do not throw.
		JSONArray array = json.optJSONArray(name);
		return array == null ? 0 : array.length();
	}

	/**
	 * Uses its own database helper, separate from the shared db field, so opening and closing it
	 * does not touch the connection the download code uses.
	 */
	private void saveRatingInDb(int value) {
		DataBase db=new DataBase(this);
		try {
			// Closing before opening makes sure the connection is opened fresh. The open in
			// finally runs even if the close throws.
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.open();
		}
		ContentValues values =null;
		try {
			values = new ContentValues();
			// Each row records a fixed app name, the current app version, the current time and the
			// given rating value.
			values.put("app_name", "eRetail");
			values.put("appversion", Utils.appversion);
			values.put("date", Utils.getCurrentDateAndTimeSql());
			values.put("rating", String.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building the values threw, null is passed to insert here.
		db.insert("tbl_app_rating", values);
		db.close();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for every id, so showDialog creates no dialog here.
		Dialog dialog = null;
		return dialog;
	}

	
}
