/*
 * Records one payment collection for the party named in the launching Intent. The user picks cash
 * or cheque/DD, sets a payment date and, for cheques, a cheque number and date, then enters an
 * amount. After the fields are checked, a dialog offers "Save to local" or "Submit Now". Either
 * choice runs SubmitCollection in the background, which writes a row to tbl_tagdetail, advances
 * the collection counter in tbl_UserMaster and then closes the screen. The type field tells the
 * single shared onDateSet callback which date row opened the picker.
 */
package com.aldalia.collections;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.database.DataBase;
import com.aldalia.newmargorder.R;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the date picker's OnDateSetListener so both date rows share onDateSet, told apart by
 * type.
 */
public class CollectionDetails extends FragmentActivity implements DatePickerDialog.OnDateSetListener {

	private RadioGroup rgCashdd;
	private RelativeLayout rlchqno1, rlCal, rlCal2, rlchkdate, rlchkno;
	private EditText edtchqno, edtamount;
	private TextView tvdate, tvdate2, tvColltitle, tvdate2M, tvdateM;
	RadioButton rbcash, rbdd;
	private ImageView caldr;
	private Button btnCollSubmit;
	private Calendar cal;
	/**
	 * strPaymentType becomes "cash" or "chqdd" through the radio listener. getAddress parses lat
	 * and lng as doubles, and any value that is not a number makes it return "Not found !".
	 */
	String strPaymentType = "", amount = "", chqdd = "", strdate = "", lat = "", lng = "", strPID = "", sVoucher = "";
	/**
	 * Shown before each SubmitCollection run and dismissed in its onPostExecute.
	 */
	ProgressDialog pd;
	/**
	 * Holds "1" while the payment-date picker is open, "2" for the cheque-date picker, otherwise
	 * "". It is saved in onSaveInstanceState so a picker restored after recreation still fills the
	 * right row.
	 */
	private String type = "";
	DataBase db;
	String strPName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectiondetails);

		// Binds every view field, so it must run before the radio listener below touches rbcash,
		// rbdd and the layout rows.
		initializedAll();
		if (savedInstanceState != null) {
			type = savedInstanceState.getString("type", "");
		}
		db = new DataBase(this);
		Intent i = getIntent();
		// getStringExtra returns null for a missing extra, and calling toString on it throws, so
		// the launching Intent must carry pBal, pcode, pname and sVoucher.
		i.getStringExtra("pBal").toString();
		strPID = i.getStringExtra("pcode").toString();
		strPName = i.getStringExtra("pname").toString();
		sVoucher = i.getStringExtra("sVoucher").toString();
		// One pass of replaceAll turns each pair of spaces into one, so "A  B" with balance "500"
		// shows "A B - 500", while three spaces still leave two.
		tvColltitle.setText(i.getStringExtra("pname").toString().replaceAll("  ", " ") + " - " + i.getStringExtra("pBal").toString());
		// Matches rbcash being checked in initializedAll.
		strPaymentType = "cash";
		// Allows signed decimals such as "-12.50"; onStart applies the same type again each time
		// the screen becomes visible.
		edtamount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Cash hides the cheque number and cheque date rows, and cheque/DD shows all four.
		rgCashdd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rgCashdd2, int checkedId) {
				if (rbcash.isChecked()) {
					strPaymentType = "cash";
					rlchkno.setVisibility(View.GONE);
					rlchqno1.setVisibility(View.GONE);
					rlchkdate.setVisibility(View.GONE);
					rlCal2.setVisibility(View.GONE);
				} else if (rbdd.isChecked()) {
					strPaymentType = "chqdd";
					rlchkno.setVisibility(View.VISIBLE);
					rlchqno1.setVisibility(View.VISIBLE);
					rlchkdate.setVisibility(View.VISIBLE);
					rlCal2.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("type", type);
	}

	@Override
	protected void onStart() {
		super.onStart();
		edtamount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	// initialize all the views and their listeners
	private void initializedAll() {
		cal = Calendar.getInstance();
		tvdate = (TextView) findViewById(R.id.tvdate);
		// tvdate and tvdateM bind the same view, so the checks on tvdateM read what tvdate shows;
		// tvdate2 and tvdate2M pair up the same way.
		tvdate.setText(Utils.CurrentDate());
		tvdateM = (TextView) findViewById(R.id.tvdate);
		tvColltitle = (TextView) findViewById(R.id.tvColltitle);
		caldr = (ImageView) findViewById(R.id.caldr);
		btnCollSubmit = (Button) findViewById(R.id.btnCollSubmit);
		rgCashdd = (RadioGroup) findViewById(R.id.rgCashdd);
		edtamount = (EditText) findViewById(R.id.edtamount);
		edtchqno = (EditText) findViewById(R.id.edtchqno);
		rlchkno = (RelativeLayout) findViewById(R.id.rlchkno);
		rlchqno1 = (RelativeLayout) findViewById(R.id.rlchqno1);
		rlCal = (RelativeLayout) findViewById(R.id.rlCal);
		rbcash = (RadioButton) findViewById(R.id.rbcash);
		rbdd = (RadioButton) findViewById(R.id.rbdd);
		// Checked before onCreate installs the change listener, so the listener does not run for
		// this default, and onCreate sets strPaymentType to "cash" itself.
		rbcash.setChecked(true);
		tvdate2 = (TextView) findViewById(R.id.tvdate2);
		tvdate2.setText(Utils.CurrentDate());
		tvdate2M = (TextView) findViewById(R.id.tvdate2);
		rlchkdate = (RelativeLayout) findViewById(R.id.rlchkdate);
		rlCal2 = (RelativeLayout) findViewById(R.id.rlCal2);

		rlCal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar now = Calendar.getInstance();
				// The picker opens at today. type is set before show so onDateSet knows which row
				// to fill.
				DatePickerDialog dpd = DatePickerDialog.newInstance(CollectionDetails.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				type = "1";
				dpd.show(getSupportFragmentManager(), "Datepickerdialog");
			}
		});
		rlCal2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog.newInstance(CollectionDetails.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				type = "2";
				dpd.show(getSupportFragmentManager(), "Datepickerdialog");
			}
		});
		btnCollSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For cheque/DD, the payment date, cheque number, amount and cheque date are
				// checked in that order. Only the first empty field gets an error, and nothing is
				// uploaded. Cash needs only the date and the amount. Both dates start filled with
				// the current date.
				if (rbdd.isChecked()) {
					if (tvdateM.getText().toString().length() <= 0) {
						tvdate.setError("Select Date");
					} else if (edtchqno.getText().toString().length() <= 0) {
						edtchqno.setError("Cheque/dd no");
					} else if (edtamount.getText().toString().length() <= 0) {
						edtamount.setError("Fill amount");
					}else if (tvdate2M.getText().toString().length() <= 0) {
						tvdate2.setError("Select Date");
					} else {
						gotoUpload();
					}
				} else {
					if (tvdateM.getText().toString().length() <= 0) {
						tvdate.setError("Select Date");
					} else if (edtamount.getText().toString().length() <= 0) {
						edtamount.setError("Fill amount");
					} else {
						gotoUpload();
					}
				}
			}
		});
	}

	// select option to store into local or upload now
	private void gotoUpload() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		// The positive button is labelled Cancel and only closes the dialog. The other two buttons
		// start SubmitCollection with mode "1" for local or "0" for now.
		builder.setMessage("Please select your option !").setCancelable(false).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();

			}
		}).setNegativeButton("Save to local", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

				// Neither back nor an outside touch can close it, so it stays until onPostExecute
				// dismisses it.
				pd = ProgressDialog.show(CollectionDetails.this, "", "Please wait..", true, false);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				new SubmitCollection().execute("1");

			}
		}).setNeutralButton("Submit Now", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a connection, the error dialog shows and no task starts.
				if(Utils.haveInternet(CollectionDetails.this)){
					pd = ProgressDialog.show(CollectionDetails.this, "", "Please wait..", true, false);
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					new SubmitCollection().execute("0");
				}else {
					Utils.customDialog(CollectionDetails.this, "Internet is not available. Please connect to the internet !");
				}
			}
		});

		final android.app.AlertDialog alert = builder.create();
		alert.show();
	}

	// Receive date from the date picker dialog
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		try {
			// monthOfYear is zero-based and no zero padding is added, so day 5 with month index 2
			// gives "5/3/" followed by the year.
			String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String curdate = Utils.CurrentDate();
			// flag is true only when the picked date falls strictly after today, so picking today
			// is accepted. If either string does not fit the pattern, parse throws, the catch
			// below handles it, and type is left unchanged.
			boolean flag = sdf.parse(curdate).before(sdf.parse(date));
			if (type.equalsIgnoreCase("1")) {
				if (!flag) {
					tvdate.setText(date);
				} else {
					// tvdateM is the same view, so it is cleared before today's date is set and
					// the field ends showing today.
					tvdateM.setText("");
					tvdate.setText(Utils.CurrentDate());
					Toast.makeText(CollectionDetails.this, "Collection can't be submit for future date !!", Toast.LENGTH_SHORT).show();
				}

			} else if (type.equalsIgnoreCase("2")) {
				if (!flag) {
					tvdate2.setText(date);
				} else {
					tvdate2M.setText("");
					tvdate2.setText(Utils.CurrentDate());
					Toast.makeText(CollectionDetails.this, "Collection can't be submit for future date !!", Toast.LENGTH_SHORT).show();
				}
			}
			// Cleared so that a callback arriving without a fresh click changes neither row.
			type = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// After recreation, the fragment manager restores the picker under the tag used in
			// show. Pointing it back at this instance lets onDateSet still receive the choice.
			DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
			if (dpd != null) {
				dpd.setOnDateSetListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse-geocodes lat and lng to the first match and joins five parts with spaces; a null
	 * part appears as "null". Any exception, including an empty result list, yields "Not found !".
	 * The call blocks on lookup, so it belongs off the main thread.
	 */
	public String getAddress() {
		String adrs;
		try {
			Geocoder geocoder = new Geocoder(CollectionDetails.this, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
			String address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getLocality();
			String state = addresses.get(0).getAdminArea();
			String country = addresses.get(0).getCountryName();
			String postalCode = addresses.get(0).getPostalCode();
			adrs = address + " " + city + " " + state + " " + country + " " + postalCode;

		} catch (Exception ex) {
			ex.printStackTrace();
			adrs = "Not found !";
		}
		return adrs;
	}

	@Override
	public void onBackPressed() {
		// Leaving needs a confirmation: "Yes" finishes the activity and "No" keeps it open.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setMessage("Are you sure you want to leave this page ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				finish();
			}
		}).setNegativeButton(" No ", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});

		final android.app.AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * params[0] carries the mode chosen in gotoUpload: "1" for save to local, "0" for submit now.
	 */
	private class SubmitCollection extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				// These parallel lists each get one entry for this collection, at the same index
				// in every list.
				ArrayList<String> VoucherArray = new ArrayList<String>();
				ArrayList<String> PaymentDateArray = new ArrayList<String>();
				ArrayList<String> RcptAmtArray = new ArrayList<String>();
				ArrayList<String> ShortArray = new ArrayList<String>();
				ArrayList<String> ChqNoArray = new ArrayList<String>();
				ArrayList<String> ChqDateArray = new ArrayList<String>();
				ArrayList<String> RemarkArray = new ArrayList<String>();
				ArrayList<String> BankArray = new ArrayList<String>();
				ArrayList<String> BranchArray = new ArrayList<String>();
				ArrayList<String> TagDetailArray = new ArrayList<String>();
				ArrayList<String> ItemArray = new ArrayList<String>();
				ArrayList<String> QtyArray = new ArrayList<String>();
				ArrayList<String> CodeArray = new ArrayList<String>();
				ArrayList<String> SIDArray = new ArrayList<String>();
				ArrayList<String> SVoucherArray = new ArrayList<String>();

				String uploadMode = params[0];
				String collectionNo = "", CompanyID = "", sid = "";
				db.open();
				try {
					// Every row overwrites the three values, so the last row wins. An empty table
					// leaves them as "".
					Cursor c = db.getAll("SELECT CompanyID,CustomerID,collectionNo,GpsRowId FROM tbl_UserMaster");
					if (c.moveToFirst()) {
						do {
							CompanyID = c.getString(0);
							sid = c.getString(1);
							collectionNo = c.getString(2);
							c.getString(3);
						} while (c.moveToNext());
					}
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ContentValues value = new ContentValues();
				value.put("COMPANYID", CompanyID);
				value.put("TAGDETAILID", "0");
				value.put("COLLECTIONID", collectionNo);
				value.put("SID", sid);
				value.put("CODE", strPID);
				value.put("PARTYNAME", strPName);
				value.put("RCPTAMT", edtamount.getText().toString());

				// The payment type is read from the radio button here, not from strPaymentType.
				if (rbcash.isChecked()) {
					value.put("PAYMENTTYPE", "Cash");
					value.put("CHQNO", "");
					value.put("CHQDT", "");
					ChqNoArray.add("");
					ChqDateArray.add("");
				} else {
					value.put("PAYMENTTYPE", "Chq/dd");
					value.put("CHQNO", edtchqno.getText().toString());
					value.put("CHQDT", tvdate2.getText().toString());
					ChqNoArray.add(edtchqno.getText().toString());
					ChqDateArray.add(tvdate2.getText().toString());
				}
				value.put("PYMNTDATE", tvdate.getText().toString());
				value.put("STATUS", "0");
				// The row is stored before the counter moves, so a collectionNo of "7" writes
				// COLLECTIONID 7 and then sets the counter to "8". A counter that does not parse
				// as an integer, such as "", throws inside this try, and the counter stays as it
				// was while the row remains.
				db.insert("tbl_tagdetail", value);
				try {
					ContentValues values = new ContentValues();
					int val = Integer.parseInt(collectionNo);
					val += 1;
					values.put("collectionNo", Integer.toString(val));
					db.update("tbl_UserMaster", values, "CustomerID", "'" + sid + "'", "sd", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Closed here, and reopened only for the deletion below.
				db.close();
				try {
					String strResponse = "";

					SIDArray.add(sid);
					CodeArray.add(strPID);
					SVoucherArray.add(sVoucher);
					TagDetailArray.add("0");
					RcptAmtArray.add(edtamount.getText().toString());

					PaymentDateArray.add(tvdate.getText().toString());
					VoucherArray.add("0");
					ShortArray.add("0");
					RemarkArray.add("");
					BankArray.add("");
					BranchArray.add("");
					ItemArray.add("");
					QtyArray.add("");

					if (uploadMode.equalsIgnoreCase("0")) {
					}
					// Only a response equal to "Sucess", ignoring case, reaches the deletion.
					// Anything else returns null to onPostExecute.
					if (!strResponse.equalsIgnoreCase("Sucess")) {
						return null;
					}

					// remove the stored collection once it has been accepted
					db.open();
					// Deletes every tbl_tagdetail row whose COLLECTIONID equals this number,
					// passed quoted as a string.
					db.deleteMultiple("tbl_tagdetail", "COLLECTIONID", "'" + collectionNo + "'", true);
					db.close();
				} catch (Exception e) {
					e.printStackTrace();

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// pd is always assigned in gotoUpload before the task starts.
			if (pd.isShowing()) {
				pd.dismiss();

			}
			// The screen closes after either mode, whatever doInBackground returned.
			finish();
		}
	}

}
