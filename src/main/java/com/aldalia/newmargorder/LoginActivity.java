/*
 * Logs a user in, first against locally stored credentials and otherwise through
 * WebServices.CheckDetails, then copies the server's data into local tables. A local match in
 * tbl_CompanyMaster goes straight to CompanySelectionActivity with no network call. With no match,
 * a blocking progress dialog appears and a getData task runs the request off the UI thread and
 * writes the returned JSON arrays into local tables. Its onPostExecute either starts another
 * getData for the next page, using the vIndex the server returned, or moves on. The activity and
 * task share the db helper, mProgressDialog, strIMEI and vIndex, and each page reads its
 * credentials from the three EditTexts.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the submit, guest-login and help buttons itself, so onClick tells them apart
 * by comparing view identity.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	Button submit;
	ImageView imageView1;
	EditText edit_userid, edit_password, edtCompany;
	LinearLayout llMain;

	Button btnLogin, help;
	CheckBox temsandcondition;
	ProgressDialog mProgressDialog;
	String CmpId = "";
	String userId = "";
	String Password = "";
	String cid = "";

	private TextView tvIMEI;

	private DataBase db;

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initializedAll();

		// Fills the company, user and password fields from saved preferences, using an empty
		// string when a key is absent, so the user can log in again without retyping.
		edtCompany.setText(SplashScreen.getPreferences("CMPID", ""));
		edit_userid.setText(SplashScreen.getPreferences("SID", ""));
		edit_password.setText(SplashScreen.getPreferences("PWD", ""));

		// Overwrites the amountFormat preference with "Rs" every time this screen is created.
		SplashScreen.savePreferences("amountFormat", "Rs");

		try
		{
			
			// When the logout preference is "1" or "2", the main layout gets a top margin of 70
			// pixels. If its layout params are not LinearLayout params, the cast throws and the
			// catch below only logs it.
			if (SplashScreen.getPreferences("logout", "").equalsIgnoreCase("2")
					|| SplashScreen.getPreferences("logout", "").equalsIgnoreCase("1")) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llMain.getLayoutParams();
				params.setMargins(0, 70, 0, 0);
				llMain.setLayoutParams(params);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Must run after setContentView, because findViewById returns null before the layout is
	 * inflated. It also creates the db helper that calltoLogin and getData use later.
	 */
	private void initializedAll()
	{
		db = new DataBase(getApplicationContext());
		edtCompany = (EditText) findViewById(R.id.editText_license);
		edit_userid = (EditText) findViewById(R.id.edit_userid);
		edit_password = (EditText) findViewById(R.id.edit_password);
		help = (Button) findViewById(R.id.help);
		help.setOnClickListener(this);

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		llMain = (LinearLayout) findViewById(R.id.llMain);

		submit = (Button) findViewById(R.id.submit);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);

		submit.setOnClickListener(this);
		tvIMEI = (TextView) findViewById(R.id.tvIMEI);

		temsandcondition = (CheckBox) findViewById(R.id.temsandcondition);

		// the checkbox toggles whether the password is shown in plain text
		temsandcondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked)
			{
				// Unchecked restores the masking dots. Checked installs
				// HideReturnsTransformationMethod, which leaves the password characters visible as
				// typed.
				if (!isChecked) {
					edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());

				}
				else {

					edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

				}
			}

		});

	}

	/**
	 * Returns null for every id, so showDialog produces nothing. The progress dialogs here are
	 * built directly with ProgressDialog.show instead.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return null;
	}

	@Override
	public void onClick(View v)
	{
		try
		{

			// The three checks are independent ifs. Only one can match because the buttons are
			// distinct views.
			if (v == submit)
			{
				calltoLogin("Submit");
			}

			if (v == btnLogin)
			{
				calltoLogin("Guest");
			}

			if (v == help)
			{
				// Passes this activity both as the context and as the listener argument.
				Utils.LoadDialog(this, this);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * strTppe selects the mode. "Guest" loads fixed demo credentials, and anything else uses what
	 * the user typed. An empty user ID or password makes the method return silently, with no
	 * message and no network call.
	 */
	private void calltoLogin(String strTppe)
	{

		try
		{

			if (strTppe.equalsIgnoreCase("Guest"))
			{
				// Replacing the field text matters because getData reads the company, user and
				// password straight from these EditTexts, not from parameters.
				edtCompany.setText("1");
				edit_userid.setText("demo");
				edit_password.setText("demo");
				// A non-null strIMEI stops doInBackground from reading the device ID, so a guest
				// request sends "0" instead.
				strIMEI = "0";
				Toast.makeText(getApplicationContext(), "Guest User login is in process ", Toast.LENGTH_LONG).show();

			}
			else
			{
				// Setting null forces doInBackground to read the real device ID through
				// Utils.getIMEI before calling the service.
				strIMEI = null;
			}

			if (edit_userid.getText().toString().length() <= 0)
			{
				return;
			}
			if (edit_password.getText().toString().length() <= 0)
			{
				return;
			}
			userId = "";
			Password = "";

			db.open();
			try
			{
				// Doubling single quotes keeps typed values inside their SQL string literals. For
				// example, O'Neil becomes O''Neil. The query matches company, password and user ID
				// together.
				Cursor cur = db
						.getAll("SELECT UserID,Password,CompanyID FROM tbl_CompanyMaster where CompanyID='"
								+ edtCompany.getText().toString().replace("'", "''") + "' AND Password='"
								+ edit_password.getText().toString().replace("'", "''") + "' AND UserId='"
								+ edit_userid.getText().toString().replace("'", "''") + "'");

				// A matching local row means these credentials already synced earlier. The user
				// goes to CompanySelectionActivity with the typed company ID as the comp_id extra,
				// and this activity finishes.
				if (cur.getCount() > 0)
				{

					if (cur.moveToFirst())
					{
						do
						{

							Intent intent = new Intent(LoginActivity.this, CompanySelectionActivity.class);
							intent.putExtra("comp_id", edtCompany.getText().toString());
							startActivity(intent);
							finish();
						} while (cur.moveToNext());

					}
					else
					{

						// The dialog cannot be cancelled by back or by an outside touch. Its
						// window background is made transparent and its content replaced by
						// R.layout.demo. It stays until onPostExecute or goforMore cancels it.
						mProgressDialog = ProgressDialog.show(this, "", "Please wait..", true, false);
						mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

						mProgressDialog.setCancelable(false);
						mProgressDialog.setContentView(R.layout.demo);
						mProgressDialog.setCanceledOnTouchOutside(false);

						new getData().execute();

					}
				}
				else
				{
					// No local match starts the online login: the same blocking dialog appears,
					// and a getData task begins with the current vIndex.
					mProgressDialog = ProgressDialog.show(this, "", "Please wait..", true, false);
					mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

					mProgressDialog.setCancelable(false);
					mProgressDialog.setContentView(R.layout.demo);
					mProgressDialog.setCanceledOnTouchOutside(false);

					new getData().execute();

				}
				// Closing here happens right after execute() returns. The task opens the database
				// again itself inside doInBackground.
				cur.close();
				db.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
		}

	}

	@Override
	protected void onStart()
	{
		// Shows the device ID each time the activity becomes visible. If Utils.getIMEI throws, a
		// toast appears instead. The local strIMEI shadows the field, so this never changes what
		// getData sends.
		super.onStart();

		try
		{
			String strIMEI = Utils.getIMEI(LoginActivity.this);
			tvIMEI.setText("Mobile ID : " + strIMEI);
		}
		catch (Exception e)
		{
			Toast.makeText(this, "Mobile ID not found ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Paging position sent to the service as the last CheckDetails argument. It starts at "0" and
	 * is replaced by the Index of each authorised entry, so the last entry on a page decides the
	 * next request. onPostExecute parses it and compares it with 10000000.
	 */
	String vIndex = "0";

	/**
	 * Kept across chained getData runs, so later pages reuse the ID fetched for the first page. It
	 * is null for a normal login and "0" for a guest login.
	 */
	String strIMEI;

	/**
	 * One instance performs one CheckDetails request and stores that page of data. Because an
	 * AsyncTask instance executes only once, goforMore creates a fresh instance for each further
	 * page.
	 */
	class getData extends AsyncTask<String, Integer, CombineDataSet>
	{

		@Override
		protected CombineDataSet doInBackground(String... arg0)
		{
			// Stays null when there is no internet connection or the service returns null.
			// onPostExecute then shows the generic "Unable to login" dialog.
			CombineDataSet objCom = null;
			try
			{

				if (strIMEI == null)
				{
					strIMEI = Utils.getIMEI(LoginActivity.this);
				}
				Log.d("Service Started", "Service Started service " + vIndex);
				if (Utils.haveInternet(LoginActivity.this))
				{
					// Sends the user ID, password, device ID, company ID and vIndex, with empty
					// strings in the other argument slots.
					objCom = WebServices.CheckDetails(edit_userid.getText().toString(), edit_password.getText().toString(), "", strIMEI, "",
							edtCompany.getText().toString(), "", "", "", "", vIndex);
				}
				else
				{
					// Toast needs a thread with a Looper, and doInBackground runs on a worker
					// thread, so the message is posted to the UI thread.
					runOnUiThread(new Runnable() {
						public void run()
						{
							Toast.makeText(getApplicationContext(), "Oops, No Internet Available", Toast.LENGTH_LONG).show();
						}
					});

				}
				if (objCom != null)
				{
					// Storage happens only when the status equals this literal, ignoring case. Any
					// other status returns objCom untouched, and onPostExecute shows its message.
					if (objCom.getStatus().equalsIgnoreCase("Sucess"))
					{
						try
						{
							String compID = edtCompany.getText().toString();
							JSONObject jobj = objCom.getJosnObj();

							// One open connection serves every insert below on this page. Each
							// data section has its own try, so a failure in one section does not
							// stop the ones before it from being written.
							db.open();

							try
							{
								// Inserts a progress row with flag "0" for this company on every
								// page. onPostExecute updates it to flag "1" when a page arrives
								// with all five data arrays empty. Any failure here is ignored.
								ContentValues cv = new ContentValues();
								cv.put("progressBar", "progressBar");
								cv.put("flag", "0");
								cv.put("CompID", edtCompany.getText().toString());
								db.insert("tbl_Progress", cv);
							}
							catch (Exception e)
							{
							}

							try
							{
								// Each authorised entry produces a merchant-settings row, a user
								// row, a company row and an order-conditions row.
								JSONArray myarr = jobj.getJSONArray("authorised");
								if (myarr.length() > 0)
								{
									for (int i = 0; i < myarr.length(); i++)
									{
										JSONObject jobArr = myarr.getJSONObject(i);
										// for jio money

										try
										{
											String strJio = jobArr.getString("Remarks");
											ContentValues cvJioMoney = new ContentValues();
											// A Remarks value of at least 56 characters is read by
											// fixed position. Characters 0–14 and 15–29 fill the
											// first two merchant IDs, 30–39 give the terminal ID,
											// and 40–55 the activation code. Anything shorter
											// stores "0" in all four.
											if (strJio.length() >= 56)
											{
												// do for jio
												cvJioMoney.put("superMerchantId", strJio.substring(0, 15));
												cvJioMoney.put("JioMarchantID", strJio.substring(15, 30));
												cvJioMoney.put("JioTerminalID",
														strJio.substring(30, 40).replaceAll("  ", " ").replaceAll(" ", ""));
												cvJioMoney.put("ActivationCode", strJio.substring(40, 56));
												Log.d("Lenght ", "good");
											}
											else
											{
												// for default
												cvJioMoney.put("superMerchantId", "0");
												cvJioMoney.put("JioMarchantID", "0");
												cvJioMoney.put("JioTerminalID", "0");
												cvJioMoney.put("ActivationCode", "0");
											}

											cvJioMoney.put("merName", Utils.repNull(jobArr.getString("SName")));
											cvJioMoney.put("businessName", "Pharma Business");

											cvJioMoney.put("tipPermission", "tipPermission");
											cvJioMoney.put("tipPercent", "tipPercent");
											cvJioMoney.put("notificationNumber", "notificationNumber");

											cvJioMoney.put("CompID", compID);

											// If a merchant row already exists for this company
											// ID, it is updated; otherwise a new one is inserted.
											// The cursor is closed in both branches.
											Cursor getData = db
													.getSingle("SELECT superMerchantId,JioMarchantID FROM tbl_JioMoney where CompID="
															+ DatabaseUtils.sqlEscapeString(compID));
											if (getData.getCount() > 0)
											{
												db.update("tbl_JioMoney", cvJioMoney, "CompID", DatabaseUtils.sqlEscapeString(compID), "marg", true);
												getData.close();
											}
											else
											{
												db.insert("tbl_JioMoney", cvJioMoney);
												getData.close();

											}
										}
										catch (Exception e)
										{
										}

										// Any JSONException above, such as a missing Remarks or
										// SName key, skips only the merchant row. Building the
										// user and company rows still goes ahead.
										ContentValues cv = new ContentValues();
										ContentValues cvMaster = new ContentValues();
										// Read before the row fields, so the stored vIndex column
										// and the next request both carry this entry's Index.
										vIndex = Utils.repNull(jobArr.getString("Index"));

										cv.put("CustomerID", Utils.repNull(jobArr.getString("SalesmanRowID")));
										cv.put("Date", Utils.repNull(jobArr.getString("CurrentDate")));
										cv.put("Type", Utils.repNull(jobArr.getString("Type")));
										cv.put("GpsRowId", Utils.repNull(jobArr.getString("GpsRowId")));
										cv.put("user_rights", Utils.repNull(jobArr.getString("user_rights")));
										cv.put("dateStatus", "0");
										cv.put("Licence", Utils.repNull(jobArr.getString("Licence")));
										cv.put("Address1", Utils.repNull(jobArr.getString("Address1")));
										cv.put("Address2", Utils.repNull(jobArr.getString("Address2")));
										cv.put("Address3", Utils.repNull(jobArr.getString("Address3")));
										cv.put("Branch", Utils.repNull(jobArr.getString("Branch")));
										cv.put("Phone", Utils.repNull(jobArr.getString("Phone")));
										cv.put("Mobile", Utils.repNull(jobArr.getString("Mobile")));
										cv.put("Email", Utils.repNull(jobArr.getString("Email")));
										cv.put("Contact", Utils.repNull(jobArr.getString("Contact")));
										cv.put("Tin", Utils.repNull(jobArr.getString("Tin")));
										cv.put("Condition", Utils.repNull(jobArr.getString("Condition")));
										cv.put("Company_Deletion_Date", Utils.repNull(jobArr.getString("Company_Deletion_Date")));
										cv.put("company_name", Utils.repNull(jobArr.getString("CompanyName")));
										cv.put("Deleted_Status", Utils.repNull(jobArr.getString("Deleted_Status")));
										cv.put("SName", Utils.repNull(jobArr.getString("SName")));
										// Area codes have all spaces removed, the same way party,
										// outstanding and cheque rows strip their area column, so
										// the codes compare equal across tables.
										cv.put("AreaCodes", Utils.repNull(jobArr.getString("Area")).replaceAll(" ", "").trim());

										cv.put("MargEmail", Utils.repNull(jobArr.getString("MargEmail")));

										// Company, salesman and password come from the login form,
										// not the response, so the stored row matches what the
										// user typed.
										cv.put("CompanyID", Utils.repNull(edtCompany.getText().toString()));
										cv.put("salemanid", Utils.repNull(edit_userid.getText().toString()));
										cv.put("password", Utils.repNull(edit_password.getText().toString()));
										cv.put("vIndex", vIndex);
										// Stores the ID that was actually sent: the device ID for
										// a normal login, or "0" for a guest.
										cv.put("IMEI", strIMEI);
										cv.put("EVersion", jobArr.getString("EVersion"));

										cvMaster.put("CompanyID", Utils.repNull(edtCompany.getText().toString()));
										cvMaster.put("UserID", edit_userid.getText().toString());
										cvMaster.put("CompanyName", Utils.repNull(jobArr.getString("CompanyName")));
										cvMaster.put("Address1", Utils.repNull(jobArr.getString("Address1")));
										cvMaster.put("Phone", Utils.repNull(jobArr.getString("Phone")));
										cvMaster.put("Mobile", Utils.repNull(jobArr.getString("Mobile")));
										cvMaster.put("Password", edit_password.getText().toString());

										cvMaster.put("DispathDateTime", "");
										cvMaster.put("MessageDateTime", "");

										// order conditions are parsed from the fixed-width Condition field

										try
										{

											ContentValues cvSplashValues = new ContentValues();
											cvSplashValues.put("CompID", edtCompany.getText().toString());
											cvSplashValues.put("CompName", Utils.repNull(jobArr.getString("CompanyName")));

											// A Condition made only of spaces, or empty, takes the
											// defaults: conditions N, stock limit Y, minimums 500
											// and 1000, and an empty delivery charge.
											if (Utils.repNull(jobArr.getString("Condition").replaceAll(" ", "")).equalsIgnoreCase(""))
											{
												cvSplashValues.put("Condition", "N");
												cvSplashValues.put("StockLimit", "Y");
												cvSplashValues.put("MiniValMargUser", "500");
												cvSplashValues.put("MinValNonMargUser", "1000");
												cvSplashValues.put("DelCharge", "");
											}
											else
											{
												// Turns each space into a '0' by replacing runs of
												// three, then two, then one. The string keeps its
												// length, so later fields stay at their fixed
												// positions.
												String strCondi = Utils.repNull(jobArr.getString("Condition")).replaceAll("   ", "000")
														.replaceAll("  ", "00").replaceAll(" ", "0");

												String freeConditon = "N";
												String StockLimit = "N";
												String MiniValMargUser = "500";
												String MinValNonMargUser = "1000";
												String DelCharge = "50";

												// for free condition
												try
												{
													// The first character 'Y' or 'O' means "Y", and
													// anything else means "N". Example: "YI05001000"
													// gives Y, I, 0500, 1000. It is shorter than 20
													// characters, so the delivery charge falls back to
													// 50.
													freeConditon = strCondi.substring(0, 1);
													if (freeConditon.equalsIgnoreCase("Y") || freeConditon.equalsIgnoreCase("O"))
													{
														freeConditon = "Y";
													}
													else
													{
														freeConditon = "N";
													}
												}
												catch (Exception e)
												{
													freeConditon = "N";
												}
												try
												{
													// The second character is kept only when it is Y or
													// I, ignoring case, and becomes N otherwise. A
													// one-character string throws
													// StringIndexOutOfBoundsException, which also gives
													// N.
													StockLimit = strCondi.substring(1, 2);
													if (StockLimit.equalsIgnoreCase("Y"))
													{
														StockLimit = "Y";
													}
													else if (StockLimit.equalsIgnoreCase("I"))
													{
														StockLimit = "I";
													}
													else
													{
														StockLimit = "N";
													}
												}
												catch (Exception e)
												{
													StockLimit = "N";
												}
												// for Marg user
												try
												{
													// Characters 2–5 give the first minimum order value.
													// A string shorter than 6 throws, and the default
													// 500 is used.
													MiniValMargUser = strCondi.substring(2, 6);
													if (MiniValMargUser.equalsIgnoreCase("") || MiniValMargUser.equalsIgnoreCase(" "))
														MiniValMargUser = "500";
												}
												catch (Exception e)
												{
													MiniValMargUser = "500";
												}
												// for non Marg user
												try
												{
													// Characters 6–9 give the second minimum. A string
													// shorter than 10 falls back to 1000.
													MinValNonMargUser = strCondi.substring(6, 10);
													if (MinValNonMargUser.equalsIgnoreCase("") || MinValNonMargUser.equalsIgnoreCase(" "))
														MinValNonMargUser = "1000";
												}
												catch (Exception e)
												{
													MinValNonMargUser = "1000";
												}
												// for Delivery Charge

												try
												{
													// The delivery charge sits at characters 17–19;
													// characters 10–16 are not read here. A string
													// shorter than 20 characters gets 50.
													DelCharge = strCondi.substring(17, 20);
													if (DelCharge.equalsIgnoreCase("") || DelCharge.equalsIgnoreCase(" "))
														DelCharge = "50";
												}
												catch (Exception e)
												{
													DelCharge = "50";
												}

												cvSplashValues.put("Condition", freeConditon.toString());
												cvSplashValues.put("StockLimit", StockLimit.toString());
												cvSplashValues.put("MiniValMargUser", MiniValMargUser.toString());
												cvSplashValues.put("MinValNonMargUser", MinValNonMargUser.toString());
												cvSplashValues.put("DelCharge", DelCharge);

											}
											// Inserted, not updated, on every page. Any failure,
											// such as a missing Condition key, is only logged.
											db.insert("tbl_Conditions", cvSplashValues);
										}
										catch (Exception e)
										{
											e.printStackTrace();

										}

										// check user from internet exist with database
										try
										{
											// Looks up the salesman row for this company. If it
											// exists, its local orderNo and collectionNo are
											// copied into the new values, so counters survive a
											// fresh login. Both updates are matched on the company
											// ID.
											String srowId = jobArr.getString("SalesmanRowID");
											Cursor getOrderData = db.getSingle(
													"SELECT CustomerID,orderNo,collectionNo FROM tbl_UserMaster where CustomerID="
															+ DatabaseUtils.sqlEscapeString(srowId) + " AND CompanyID="
															+ DatabaseUtils.sqlEscapeString(compID));
											if (getOrderData.getCount() > 0)
											{
												// Row exist for this user just update data
												cv.put("orderNo", getOrderData.getString(1));
												cv.put("collectionNo", getOrderData.getString(2));
												db.update("tbl_UserMaster", cv, "CompanyID", DatabaseUtils.sqlEscapeString(compID), "sd", true);
												db.update("tbl_CompanyMaster", cvMaster, "CompanyID", DatabaseUtils.sqlEscapeString(compID), "sd", true);
											}
											else
											{
												// With no existing row, numbering restarts at
												// OrderMaxrid + 1; for example, "41" gives orderNo
												// "42". A non-numeric value throws before the
												// deletes run, so neither the user row nor the
												// company row is written.
												String strOrMax = Utils.repNull(jobArr.getString("OrderMaxrid"));
												int val = Integer.parseInt(strOrMax);
												cv.put("orderNo", Integer.toString(val + 1));

												// Removes any leftover company-keyed rows before
												// inserting, so the fresh user and company rows
												// replace them.
												db.deleteOne("tbl_UserMaster", "CompanyID", DatabaseUtils.sqlEscapeString(compID), "v", true);
												db.deleteOne("tbl_CompanyMaster", "CompanyID", DatabaseUtils.sqlEscapeString(compID), "v", true);

												cv.put("collectionNo", "1");
												db.insert("tbl_CompanyMaster", cvMaster);
												db.insert("tbl_UserMaster", cv);
											}
											getOrderData.close();

										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							try
							{
								JSONArray myPartyArr = jobj.getJSONArray("party");
								if (myPartyArr.length() > 0)
								{

									Log.d("MyLog 1 ", "Start");
									SQLiteStatement insert;
									// The INSERT has no column list, so the 33 bound positions
									// must follow tbl_PartyMaster's column order. Position 31 gets
									// an empty string, and position 33 the company ID.
									String sql = "INSERT INTO tbl_PartyMaster VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
									Log.d("MyLog 2 ", "sql " + sql);

									// One compiled statement is reused for every row.
									// clearBindings then rebinding all 33 positions keeps one
									// party's values from leaking into the next.
									insert = db.compileStatment(sql);
									Log.d("MyLog 2 ", "statement return ");
									// The finally ends the transaction even when a row throws. One
									// bad row, for example a missing key, stops the rest of the
									// party rows, and the catch below only logs it.
									db.BeginTransaction();
									try
									{
									for (int i = 0; i < myPartyArr.length(); i++)
									{
										JSONObject jobArr = myPartyArr.getJSONObject(i);

										insert.clearBindings();
										insert.bindString(1, Utils.repNull(jobArr.getString("rid")));
										insert.bindString(2, Utils.repNull(jobArr.getString("area")).replaceAll(" ", "").trim());
										insert.bindString(3, Utils.repNull(jobArr.getString("code").replaceAll(" ", "").trim()));
										insert.bindString(4, Utils.repNull(jobArr.getString("address")));
										insert.bindString(5, Utils.repNull(jobArr.getString("name")));
										insert.bindString(6, Utils.repNull(jobArr.getString("balance")));
										insert.bindString(7, Utils.repNull(jobArr.getString("gcode").replaceAll(" ", "").trim()));
										insert.bindString(8, Utils.repNull(jobArr.getString("opening")));

										insert.bindString(9, Utils.repNull(jobArr.getString("Is_Deleted")));
										insert.bindString(10, Utils.repNull(jobArr.getString("phone1")));
										insert.bindString(11, Utils.repNull(jobArr.getString("phone2")));
										insert.bindString(12, Utils.repNull(jobArr.getString("phone3")));
										insert.bindString(13, Utils.repNull(jobArr.getString("phone4")));
										insert.bindString(14, Utils.repNull(jobArr.getString("email1")));
										insert.bindString(15, Utils.repNull(jobArr.getString("email2")));
										insert.bindString(16, Utils.repNull(jobArr.getString("email3")));
										insert.bindString(17, Utils.repNull(jobArr.getString("bank")));
										insert.bindString(18, Utils.repNull(jobArr.getString("branch")));
										insert.bindString(19, Utils.repNull(jobArr.getString("Mon")));
										insert.bindString(20, Utils.repNull(jobArr.getString("Tue")));
										insert.bindString(21, Utils.repNull(jobArr.getString("Wed")));
										insert.bindString(22, Utils.repNull(jobArr.getString("Thu")));
										insert.bindString(23, Utils.repNull(jobArr.getString("Fri")));
										insert.bindString(24, Utils.repNull(jobArr.getString("Sat")));
										insert.bindString(25, Utils.repNull(jobArr.getString("Sun")));
										insert.bindString(26, Utils.repNull(jobArr.getString("SColor")));
										insert.bindString(27, Utils.repNull(jobArr.getString("StockType")));
										insert.bindString(28, Utils.repNull(jobArr.getString("PartyLat")));// PartyLat
										insert.bindString(29, Utils.repNull(jobArr.getString("PartyLng")));// PartyLong
										insert.bindString(30, Utils.repNull(jobArr.getString("AcStatus")));// acStatus
										insert.bindString(31, "");
										insert.bindString(32, Utils.repNull(jobArr.getString("pdc")));
										insert.bindString(33, compID);

										db.bulkInsertion(insert);

									}
									}
									finally
									{
										db.EndTransaction();
									}
								}

							}
							catch (Exception e)
							{
								Log.d("MyLog 5 Exception ", "" + e.getMessage());
							}

							try
							{
								JSONArray myProArr = jobj.getJSONArray("pro");
								if (myProArr.length() > 0)
								{

									SQLiteStatement insertProStmt;

									// Product rows bind 41 positions in table column order. A
									// missing field among the first 29 skips that product through
									// the continue below.
									String sqlPro = "INSERT INTO tbl_ProductMaster  "
											+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
									insertProStmt = db.compileStatment(sqlPro);
									db.BeginTransaction();

									for (int i = 0; i < myProArr.length(); i++)
									{
										JSONObject jobArr = myProArr.getJSONObject(i);
										String[] arrRemarks;
										try
										{
											insertProStmt.clearBindings();
											insertProStmt.bindString(1, jobArr.getString("rid"));
											insertProStmt.bindString(2, jobArr.getString("gcode").replaceAll(" ", "").trim());
											insertProStmt.bindString(3, jobArr.getString("catcode"));
											insertProStmt.bindString(4, jobArr.getString("code"));// code
											insertProStmt.bindString(5, jobArr.getString("name"));
											insertProStmt.bindString(6, jobArr.getString("stock"));// stock
											insertProStmt.bindString(7, Utils.repNull(jobArr.getString("company")));// company
											insertProStmt.bindString(8, jobArr.getString("shopcode"));// shopcode
											insertProStmt.bindString(9, jobArr.getString("MRP"));// MRP
											insertProStmt.bindString(10, jobArr.getString("Is_Deleted"));
											insertProStmt.bindString(11, jobArr.getString("curbatch"));// batch

											insertProStmt.bindString(12, jobArr.getString("exp"));// exp

											insertProStmt.bindString(13, Utils.repNull(jobArr.getString("remark")));

											insertProStmt.bindString(14, jobArr.getString("Rate"));
											insertProStmt.bindString(15, jobArr.getString("PRate"));
											insertProStmt.bindString(16, jobArr.getString("Deal"));
											insertProStmt.bindString(17, jobArr.getString("Free"));
											insertProStmt.bindString(18, jobArr.getString("Minimum"));
											insertProStmt.bindString(19, "");
											insertProStmt.bindString(20, "");
											insertProStmt.bindString(21, "");
											insertProStmt.bindString(22, "");
											insertProStmt.bindString(23, "");
											insertProStmt.bindString(24, "");
											insertProStmt.bindString(25, "");
											insertProStmt.bindString(26, jobArr.getString("SColor"));// SColor
											insertProStmt.bindString(27, jobArr.getString("NRStock"));
											insertProStmt.bindString(28, jobArr.getString("DumpStock"));
											insertProStmt.bindString(29, compID);// Comp ID

											String remarks = Utils.repNull(jobArr.getString("remarks"));
											// Splits the remarks on ';'. Java's split drops
											// trailing empty parts, so "A;B;;" yields two parts,
											// and every missing index below takes its fallback.
											arrRemarks = remarks.split(";");
										}
										catch (Exception e)
										{
											continue;
										}

										// columns 30-41 come from the ';'-separated remarks, with defaults when missing
										try
										{
											// Parts 6–9 fill columns 30–33, and each falls back to
											// Rate when absent. Example: "A;B;C;D;E;F;10;11" puts
											// A–F in columns 36–41, "10" and "11" in 30 and 31,
											// and Rate in 32 and 33.
											insertProStmt.bindString(30, arrRemarks[6].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(30, jobArr.getString("Rate"));
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											insertProStmt.bindString(31, arrRemarks[7].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(31, jobArr.getString("Rate"));
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											insertProStmt.bindString(32, arrRemarks[8].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(32, jobArr.getString("Rate"));
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											insertProStmt.bindString(33, arrRemarks[9].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(33, jobArr.getString("Rate"));
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											// Part 10 fills column 34, with "PCS" when absent.
											// Part 11 fills column 35, with an empty string when
											// absent.
											insertProStmt.bindString(34, arrRemarks[10].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(34, "PCS");
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											insertProStmt.bindString(35, arrRemarks[11].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(35, "");
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											// Parts 0–5 fill columns 36–41, with an empty string
											// when absent.
											insertProStmt.bindString(36, arrRemarks[0].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(36, "");
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											insertProStmt.bindString(37, arrRemarks[1].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(37, "");
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											insertProStmt.bindString(38, arrRemarks[2].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(38, "");
											}
											catch (Exception e2)
											{
												continue;
											}
										}
										try
										{
											insertProStmt.bindString(39, arrRemarks[3].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(39, "");
											}
											catch (Exception e2)
											{
												continue;
											}
										}
										try
										{
											insertProStmt.bindString(40, arrRemarks[4].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(40, "");
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										try
										{
											insertProStmt.bindString(41, arrRemarks[5].toString());
										}
										catch (Exception e)
										{
											try
											{
												insertProStmt.bindString(41, "");
											}
											catch (Exception e2)
											{
												continue;
											}
										}

										// A failed insert of a single product is swallowed, so the
										// remaining products still load.
										try
										{
											db.bulkInsertion(insertProStmt);
										}
										catch (Exception e)
										{
										}

									}

									db.EndTransaction();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								// Any failure reaching this catch returns at once. Subtypes,
								// outstanding bills, cheques and focus products are then not
								// stored for this page.
								return objCom;
							}

							// for sub type columns

							try
							{
								JSONArray myPdcArr = jobj.getJSONArray("Stype");
								if (myPdcArr.length() > 0)
								{

									SQLiteStatement insertOutStanding;

									String sqlPla = "INSERT INTO tbl_Stype  " + "VALUES (?,?,?,?,?,?,?);";
									insertOutStanding = db.compileStatment(sqlPla);
									db.BeginTransaction();

									for (int i = 0; i < myPdcArr.length(); i++)
									{
										JSONObject jobArr = myPdcArr.getJSONObject(i);

										insertOutStanding.clearBindings();
										insertOutStanding.bindString(1, Utils.repNull(jobArr.getString("rid")));
										insertOutStanding.bindString(2, Utils.repNull(jobArr.getString("sgcode")));

										// The replacement chain ends by deleting every remaining
										// space, so the stored code is scode with all spaces
										// removed. For example, " AB  1 " becomes "AB1".
										insertOutStanding.bindString(3, Utils.repNull(jobArr.getString("scode")).replaceAll("      ", "    ")
												.replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", "").trim());

										insertOutStanding.bindString(4, Utils.repNull(jobArr.getString("name")));
										insertOutStanding.bindString(5, Utils.repNull(jobArr.getString("Is_Deleted")));
										insertOutStanding.bindString(6, "");
										insertOutStanding.bindString(7, compID);// company Id

										db.bulkInsertion(insertOutStanding);

									}
									db.EndTransaction();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							try
							{
								JSONArray myPdcArr = jobj.getJSONArray("Outstanding");
								if (myPdcArr.length() > 0)
								{

									SQLiteStatement insertOutStanding;

									// Each outstanding row has its own try, so a malformed entry
									// is skipped silently. A failure outside the rows, such as a
									// missing "Outstanding" key, returns early, and cheques and
									// focus products are not stored.
									String sqlPla = "INSERT INTO tbl_Outstanding  " + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
									insertOutStanding = db.compileStatment(sqlPla);
									db.BeginTransaction();

									for (int i = 0; i < myPdcArr.length(); i++)
									{
										try
										{
											JSONObject jobArr = myPdcArr.getJSONObject(i);

											insertOutStanding.clearBindings();
											insertOutStanding.bindString(1, Utils.repNull(jobArr.getString("rid")));
											insertOutStanding.bindString(2, Utils.repNull(jobArr.getString("code").replaceAll(" ", "").trim()));
											insertOutStanding.bindString(3, Utils.repNull(jobArr.getString("amount")));
											insertOutStanding.bindString(4, Utils.repNull(jobArr.getString("billno")));
											insertOutStanding.bindString(5, Utils.repNull(jobArr.getString("date")));
											insertOutStanding.bindString(6, Utils.repNull(jobArr.getString("duedays")));
											insertOutStanding.bindString(7, Utils.repNull(jobArr.getString("Voucher")));
											insertOutStanding.bindString(8, Utils.repNull(jobArr.getString("billval")));// billval

											insertOutStanding.bindString(9, Utils.repNull(jobArr.getString("shopcode")));// shopCode

											insertOutStanding.bindString(10, Utils.repNull(jobArr.getString("Is_Deleted")));

											insertOutStanding.bindString(11, Utils.repNull(jobArr.getString("SVOUCHER")));
											insertOutStanding.bindString(12, Utils.repNull(jobArr.getString("Area")).replaceAll(" ", "").trim());// Area
											insertOutStanding.bindString(13, "");
											insertOutStanding.bindString(14, compID);// company Id

											db.bulkInsertion(insertOutStanding);
										}
										catch (Exception e)
										{
										}

									}
									db.EndTransaction();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
								return objCom;
							}

							JSONArray myPdcArr;
							try
							{
								// A response without a "Pdc" array returns here, so focus products
								// are not stored either.
								myPdcArr = jobj.getJSONArray("Pdc");
							}
							catch (Exception e)
							{
								e.printStackTrace();
								return objCom;
							}

							try
							{
								if (myPdcArr.length() > 0)
								{

									SQLiteStatement insertPdc;

									// Ten positions: the cheque fields with spaces stripped from
									// code and area, an empty ninth column, and the company ID
									// last.
									String sqlPla = "INSERT INTO tbl_Pdc  " + "VALUES (?,?,?,?,?,?,?,?,?,?);";
									insertPdc = db.compileStatment(sqlPla);
									db.BeginTransaction();

									for (int i = 0; i < myPdcArr.length(); i++)
									{
										try
										{
											JSONObject jobArr = myPdcArr.getJSONObject(i);

											insertPdc.clearBindings();
											insertPdc.bindString(1, Utils.repNull(jobArr.getString("rid")));
											insertPdc.bindString(2, Utils.repNull(jobArr.getString("code").replaceAll(" ", "").trim()));
											insertPdc.bindString(3, Utils.repNull(jobArr.getString("amount")));
											insertPdc.bindString(4, Utils.repNull(jobArr.getString("chqno")));
											insertPdc.bindString(5, Utils.repNull(jobArr.getString("chqdt")));
											insertPdc.bindString(6, Utils.repNull(jobArr.getString("Is_Deleted")));
											insertPdc.bindString(7, Utils.repNull(jobArr.getString("shopcode")));// shopCode
											insertPdc.bindString(8, Utils.repNull(jobArr.getString("Area")).replaceAll(" ", "").trim());// Area
											insertPdc.bindString(9, "");
											insertPdc.bindString(10, compID);// compID

											db.bulkInsertion(insertPdc);
										}
										catch (Exception e)
										{
										}

									}
									db.EndTransaction();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							try
							{
								// Focus products are inserted one at a time through ContentValues
								// with type "1", outside any transaction. A missing key stops the
								// rest and is only logged.
								JSONArray myFocuProArr = jobj.getJSONArray("FocusProduct");
								for (int i = 0; i < myFocuProArr.length(); i++)
								{
									JSONObject jobArr = myFocuProArr.getJSONObject(i);
									ContentValues cvFocus = new ContentValues();
									cvFocus.put("name", Utils.repNull(jobArr.getString("name")));
									cvFocus.put("code", Utils.repNull(jobArr.getString("code").replaceAll(" ", "").trim()));
									cvFocus.put("type", "1");// Focus
									cvFocus.put("CompID", compID);
									db.insert("tbl_Focus_NearExp_Dump", cvFocus);

								}

							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							// Returns the same result object. onPostExecute reads its JSON again
							// to decide whether another page is needed.
							return objCom;

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return objCom;
			}

			return objCom;
		}

		/**
		 * Runs on the UI thread after each page. A page whose five data arrays are all empty ends
		 * the download and opens CompanySelectionActivity. Otherwise, vIndex decides between
		 * fetching another page and starting the background service.
		 */
		@Override
		protected void onPostExecute(CombineDataSet result)
		{
			super.onPostExecute(result);

			if (result != null)
			{

				try
				{
					if (result.getStatus().equalsIgnoreCase("Sucess"))
					{
						try
						{

							// getJSONArray throws JSONException when any of the five keys is
							// missing. The catch below then cancels the dialog and the user stays
							// on this screen.
							if (result.getJosnObj().getJSONArray("party").length() == 0 && result.getJosnObj().getJSONArray("pro").length() == 0
									&& result.getJosnObj().getJSONArray("Stype").length() == 0
									&& result.getJosnObj().getJSONArray("Outstanding").length() == 0
									&& result.getJosnObj().getJSONArray("Pdc").length() == 0)
							{
								db.open();
								try
								{
									ContentValues cv = new ContentValues();
									cv.put("progressBar", "progressBar");
									cv.put("flag", "1");
									cv.put("CompID", edtCompany.getText().toString());
									// Marks this company's progress row with flag "1", the
									// counterpart of the "0" inserted at the start of each page.
									db.update("tbl_Progress", cv, "CompID", DatabaseUtils.sqlEscapeString(edtCompany.getText().toString()), "sd", true);
								}
								catch (Exception e)
								{
								}

								mProgressDialog.cancel();

								// Resets the logout preference to "0" before leaving, so the
								// margin rule in onCreate no longer applies on the next visit.
								SplashScreen.savePreferences("logout", "0");
								Intent i = new Intent(LoginActivity.this, CompanySelectionActivity.class);
								startActivity(i);
								finish();

								db.close();

							}
							else
							{
								// If vIndex is not numeric, parseInt throws NumberFormatException.
								// That is not a JSONException, so only the outer catch logs it,
								// and the dialog stays open.
								if (Integer.parseInt(vIndex) < 10000000)
								{
									Log.d("Service Started", "Service Started called from login goforMore() ");
									goforMore();
									return;
								}
								else
								{
									try
									{
										Log.d("Service Started", "Service Started ready 1 ");
										// Starts the background service through Utils.runService
										// before leaving. If anything here throws, the empty catch
										// swallows it, and the dialog remains showing on this
										// screen.
										Utils.runService(LoginActivity.this);
										Log.d("Service Started", "Service Started ready 2 ");
										mProgressDialog.cancel();
										SplashScreen.savePreferences("logout", "0");
										Intent i = new Intent(LoginActivity.this, CompanySelectionActivity.class);
										startActivity(i);
										finish();
									}
									catch (Exception e2)
									{
									}

								}

							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							mProgressDialog.cancel();
						}

					}
					else
					{
						try
						{
							mProgressDialog.cancel();
							// A non-success status shows the server's message in a dialog, and the
							// user can correct the fields and retry.
							Utils.customDialog(LoginActivity.this, result.getMessage().toString());
						}
						catch (Exception e)
						{
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();

				}

			}
			else
			{
				try
				{
					mProgressDialog.cancel();
					Utils.customDialog(LoginActivity.this, "Unable to login. Please try again.");
				}
				catch (Exception e)
				{
				}
			}
		}

		/**
		 * Chains the next page: the dialog from the first page stays up, and a fresh getData sends
		 * the updated vIndex and the same strIMEI. Without internet, the dialog is cancelled and
		 * an error dialog is shown instead.
		 */
		private void goforMore()
		{
			try
			{
				if (Utils.haveInternet(LoginActivity.this))
				{
					new getData().execute();
					// The toast text is the network type string from Utils followed directly by
					// the message, with no separator added.
					Toast.makeText(LoginActivity.this, Utils.getNetworkType(LoginActivity.this) + "You have more data to download, Please wait..",
							Toast.LENGTH_LONG).show();

				}
				else
				{
					mProgressDialog.cancel();
					Utils.customDialog(LoginActivity.this, "Internet is not available. Please connect to the internet !");
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

}
