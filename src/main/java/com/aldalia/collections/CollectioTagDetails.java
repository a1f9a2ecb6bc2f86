/*
 * Records one payment collected from a party, stores it locally and uploads it. onCreate reads the
 * party from the launching Intent and wires the payment-mode radio group so it shows only the
 * fields that mode needs. It also wires a returns section where products from the local product
 * table can be searched by prefix and added with a quantity. Submitting validates the amount and,
 * when isOutStanding is "Yes" and AcStatus starts with "Y", may send the cash flow to
 * AdjustBalance or AdjustBill; otherwise a save dialog opens. Saving runs SubmitCollection, which
 * writes a tbl_tagdetail row, sends it through WebServices.uploadTagCollection and removes the
 * local row on success, then opens the printer screen. The public static lists hold parallel
 * per-receipt values that outlive the activity, so onCreate clears them and leaving resets most of
 * them.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.ProductSearchAdapter;
import com.aldalia.adapter.ReturnItemsAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.AddReturn;
import com.aldalia.datasets.Collectionlist_Record;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CollectioTagDetails extends FragmentActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * Opened and closed around each batch of queries in onStart and doInBackground rather than
	 * held open for the activity's life.
	 */
	DataBase db;
	/**
	 * Created in the Save handler just before SubmitCollection starts; dismissed in onPostExecute
	 * or by the guest check.
	 */
	ProgressDialog pd;

	private ScrollView scrollcoll;

	private RelativeLayout rlSttripReturns;
	RelativeLayout rlcollSubmit;
	private LinearLayout rlReturn;
	private View viewReturns;
	private ListView lvProductreturn;

	private ListView lvAddRetun;
	private Button tbnAdd, btnTagCollSubmit;
	private EditText edtItem, edtQty, edtbank, edtbranch, edtchqno, edttagamount, edtRemark, edtshort,edtbarcode;

	private CheckBox chkAddReturns;

	/**
	 * type is "1" while the payment-date picker is open and "2" for the cheque-date picker;
	 * onDateSet reads it to choose the target TextView and then clears it. lat and lng are filled
	 * from tbl_LatLong in doInBackground and read by getAddress.
	 */
	private String type = "", pCode = "", pname = "", bankName = "", balance = "", lat = "", lng = "";
	private String isOutStanding = "";
	private TextView tvdate1, tvdate1M, tvdate2, tvdate2M, tvTagColltitle;
	private RelativeLayout rlCal1;
	RelativeLayout rlCal2, rlbank, rledtBank, rlshort, rlShortEdittext, rlBarcode, rlBarcodeEdittext;
	RelativeLayout rlbranch, rledtBranchName, rlchqno1, rlgatchkdate, rlchkno, rlremark;
	private RadioButton rbtagcash, rbtagdd,rbjiocard,rbjiowallet,rbother;
	private RadioGroup rgTagCollection;
	private Spinner optionspinner;


	//Variable Declaration

	private String strPID = "";
	/**
	 * These default to "0" and are written unchanged into the manual-flow row; strTAGNO is also
	 * sent as the tag number in every upload.
	 */
	private String strTAGDETAILID = "0";
	private String strTAGNO = "0";
	private String strVOUCHER = "0";
	private String sVoucher = "0";
	private String strCODE = "";
	/**
	 * Return lines added with tbnAdd. New lines go to index 0, so this list and the joined
	 * ITEMARRAY string run newest first.
	 */
	protected ArrayList<AddReturn> addArray = new ArrayList<AddReturn>();
	/**
	 * productMastreList holds every product loaded in onStart; productMasterSearch holds the
	 * prefix matches now shown, with positions matching the list view rows.
	 */
	private ArrayList<ProductMaster> productMastreList = new ArrayList<>();
	private ArrayList<ProductMaster> productMasterSearch = new ArrayList<>();
	/**
	 * Added to both sides of the cash-submit comparison: adjustbillEntered to the entered amount
	 * and adjustbal to the party balance. Both are reset to zero in onDestroy and on a confirmed
	 * back press.
	 */
	public static  Float  adjustbal = 0.0f, adjustbillEntered = 0.0f;
	public static ArrayList<PartyPdcDeatils> partyOutdetails = new ArrayList<PartyPdcDeatils>();
	public static ArrayList<Collectionlist_Record> partyOutdetailsTag = new ArrayList<Collectionlist_Record>();
	/**
	 * RcptAmtArray, billNoArray, perticulartArray and adjustBillRemarkArray are parallel: entry i
	 * of each describes one receipt line, and doInBackground joins each into one comma-separated
	 * column. Because they are static they outlive this activity, which is why onCreate clears
	 * them.
	 */
	public static ArrayList<String> RcptAmtArray = new ArrayList<>();
	public static ArrayList<String> billNoArray = new ArrayList<>();
	public static ArrayList<String> perticulartArray = new ArrayList<>();
	public static ArrayList<String> adjustBillRemarkArray= new ArrayList<>();
	/**
	 * Written to the TAGDETAILID, VOUCHER and SVOUCHER columns only in the tag flow, but passed to
	 * the upload in both flows.
	 */
	public static ArrayList<String> TagDetailArray = new ArrayList<>();
	public static ArrayList<String> VoucherArray = new ArrayList<>();
	public static ArrayList<String> SVoucherArray = new ArrayList<>();
	private String AcStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collectiontagdetails);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Must run before anything below, since every listener and the title text use the views it
		// looks up.
		initializedAll();

		Intent i = getIntent();
		// getStringExtra returns null for a missing extra, and toString on null throws, so callers
		// must always pass pcode, pname, balance and strPID. isOutStanding and AcStatus may be
		// missing, as Collection_Listd_data sends neither, and then count as not "Yes" and not "Y".
		pCode =  i.getStringExtra("pcode").toString();
		strCODE = pCode;
		isOutStanding = Utils.repNull(i.getStringExtra("isOutStanding"));
		// As on the receipt entry, only the first character of AcStatus counts: "YA" is "Y".
		AcStatus = Utils.repNull(i.getStringExtra("AcStatus"));
		AcStatus = AcStatus.length() > 0 ? AcStatus.substring(0, 1) : "";
		pname =  i.getStringExtra("pname").toString();
		balance = i.getStringExtra("balance").toString();
		strPID = i.getStringExtra("strPID").toString();
		// fromScreen selects the local write in doInBackground: "FromTag" updates the bill's
		// existing tag row and "manualScreen" inserts a new one.
		fromScreen = i.getStringExtra("fromScreen");


		// Clears the shared static lists so that values left by an earlier instance do not leak
		// into this receipt.
		partyOutdetails.clear();
		partyOutdetailsTag.clear();
		RcptAmtArray.clear();
		billNoArray.clear();
		perticulartArray.clear();
		adjustBillRemarkArray.clear();
		TagDetailArray.clear();
		VoucherArray.clear();
		SVoucherArray.clear();

		tvTagColltitle.setText(pname +",   Balance: "+" "+balance);

		// Checking the box shows the returns entry area and list and scrolls down to them.
		// Unchecking only hides them, so lines already in addArray stay and are still written to
		// ITEMARRAY.
		chkAddReturns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chkAddReturns.isChecked()){
					viewReturns.setVisibility(View.VISIBLE);
					rlReturn.setVisibility(View.VISIBLE);
					rlSttripReturns.setVisibility(View.VISIBLE);
					lvAddRetun.setVisibility(View.VISIBLE);
					Utils.calltoScroll(scrollcoll);
					edtItem.requestFocus();
				}
				else{
					viewReturns.setVisibility(View.GONE);
					rlReturn.setVisibility(View.GONE);
					rlSttripReturns.setVisibility(View.GONE);
					lvAddRetun.setVisibility(View.GONE);
				}
			}
		});

		// Each mode shows only its own inputs. The cheque mode shows cheque number, date, bank and
		// branch; cash and cheque show the short field; rbjiowallet shows the barcode field;
		// rbother shows optionspinner. rbtagcash is checked in initializedAll before this listener
		// is attached, so the first layout comes from the XML, not from this code.
		rgTagCollection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rbtagcash.isChecked()){
					rlchkno.setVisibility(View.GONE);
					rlchqno1.setVisibility(View.GONE);
					rlgatchkdate.setVisibility(View.GONE);
					rlCal2.setVisibility(View.GONE);
					rlbank.setVisibility(View.GONE);
					rledtBank.setVisibility(View.GONE);
					rlbranch.setVisibility(View.GONE);
					rledtBranchName.setVisibility(View.GONE);
					optionspinner.setVisibility(View.GONE);
					rlshort.setVisibility(View.VISIBLE);
					rlShortEdittext.setVisibility(View.VISIBLE);
					rlBarcode.setVisibility(View.GONE);
					rlBarcodeEdittext.setVisibility(View.GONE);
				}
				else if(rbtagdd.isChecked()){
					rlchkno.setVisibility(View.VISIBLE);
					rlchqno1.setVisibility(View.VISIBLE);
					rlgatchkdate.setVisibility(View.VISIBLE);
					rlCal2.setVisibility(View.VISIBLE);
					rlbank.setVisibility(View.VISIBLE);
					rledtBank.setVisibility(View.VISIBLE);
					rlbranch.setVisibility(View.VISIBLE);
					rledtBranchName.setVisibility(View.VISIBLE);
					optionspinner.setVisibility(View.GONE);
					rlshort.setVisibility(View.VISIBLE);
					rlShortEdittext.setVisibility(View.VISIBLE);
					rlBarcode.setVisibility(View.GONE);
					rlBarcodeEdittext.setVisibility(View.GONE);
				}
				else if(rbjiocard.isChecked()){
					rlchkno.setVisibility(View.GONE);
					rlchqno1.setVisibility(View.GONE);
					rlgatchkdate.setVisibility(View.GONE);
					rlCal2.setVisibility(View.GONE);
					rlbank.setVisibility(View.GONE);
					rledtBank.setVisibility(View.GONE);
					rlbranch.setVisibility(View.GONE);
					rledtBranchName.setVisibility(View.GONE);
					optionspinner.setVisibility(View.GONE);
					rlshort.setVisibility(View.GONE);
					rlShortEdittext.setVisibility(View.GONE);
					rlBarcode.setVisibility(View.GONE);
					rlBarcodeEdittext.setVisibility(View.GONE);
				}
				else if(rbjiowallet.isChecked()){
					rlchkno.setVisibility(View.GONE);
					rlchqno1.setVisibility(View.GONE);
					rlgatchkdate.setVisibility(View.GONE);
					rlCal2.setVisibility(View.GONE);
					rlbank.setVisibility(View.GONE);
					rledtBank.setVisibility(View.GONE);
					rlbranch.setVisibility(View.GONE);
					rledtBranchName.setVisibility(View.GONE);
					optionspinner.setVisibility(View.GONE);
					rlshort.setVisibility(View.GONE);
					rlShortEdittext.setVisibility(View.GONE);
					rlBarcode.setVisibility(View.VISIBLE);
					rlBarcodeEdittext.setVisibility(View.VISIBLE);
				}
				else if(rbother.isChecked()){
					rlchkno.setVisibility(View.GONE);
					rlchqno1.setVisibility(View.GONE);
					rlgatchkdate.setVisibility(View.GONE);
					rlCal2.setVisibility(View.GONE);
					rlbank.setVisibility(View.GONE);
					rledtBank.setVisibility(View.GONE);
					rlbranch.setVisibility(View.GONE);
					rledtBranchName.setVisibility(View.GONE);
					optionspinner.setVisibility(View.VISIBLE);
					rlshort.setVisibility(View.GONE);
					rlShortEdittext.setVisibility(View.GONE);
					rlBarcode.setVisibility(View.GONE);
					rlBarcodeEdittext.setVisibility(View.GONE);
				}
			}
		});

		rlCal1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog.newInstance(CollectioTagDetails.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				// type must be set before the picker returns, since onDateSet routes the picked
				// date by it.
				type = "1";
				dpd.show(getSupportFragmentManager(), "Datepickerdialog");
			}
		});
		rlCal2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog.newInstance(CollectioTagDetails.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				type = "2";
				dpd.show(getSupportFragmentManager(), "Datepickerdialog");
			}
		});


		// Validates by payment mode and stops at the first empty field, marking it with an error.
		// For cash with the outstanding flags set, the entered amount plus adjustbillEntered is
		// compared with the balance plus adjustbal. Otherwise the amount becomes one manual
		// receipt line and the save dialog opens.
		btnTagCollSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rbtagcash.isChecked()){
					if(edttagamount.getText().toString().length()<=0)
					{
						edttagamount.setError("Amount");
					}
					else if(isOutStanding.equalsIgnoreCase("Yes") && AcStatus.equalsIgnoreCase("Y")){
						// Float.parseFloat throws NumberFormatException if the amount or balance
						// text is not a number, and nothing here catches it. Example with both
						// adjust values at 0 and balance "500": entering 600 gives retval 1 and
						// opens AdjustBalance, 500 gives 0, and 300 gives -1.
						Float bal = adjustbillEntered + Float.parseFloat(edttagamount.getText().toString());
						Float billbal = adjustbal + Float.parseFloat(balance);
						int retval = bal.compareTo(billbal);
						if(retval > 0){
							Intent intent = new Intent(CollectioTagDetails.this, AdjustBalance.class);
							intent.putExtra("strPID", strPID);
							intent.putExtra("fromScreen", fromScreen);
							startActivity(intent);
						}else if(retval < 0){
							if(retval < 0 && RcptAmtArray.size() >0){
								if (RcptAmtArray.size() > 0) {
									RcptAmtArray.set(0, balance);
								} else {
									RcptAmtArray.add(balance);
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(CollectioTagDetails.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
								builder.setMessage("Amount "+billbal + " you have adjust is more than entered amount "+bal)
										.setCancelable(false)
										.setPositiveButton("Adjust", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												Intent intent = new Intent(CollectioTagDetails.this, AdjustBill.class);
												intent.putExtra("amount", String.valueOf(billbal-bal));
												intent.putExtra("position", "10000");
												intent.putExtra("fromScreen", fromScreen);
												startActivity(intent);
											}
										})
										.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();
							}else{
								if (RcptAmtArray.size() > 0) {
									RcptAmtArray.set(0, edttagamount.getText().toString());
								} else {
									RcptAmtArray.add(edttagamount.getText().toString());
								}
								gotoUpload();
							}
						}else if(retval == 0){
							// An exact match stores the balance text, not the typed text, as the
							// receipt amount; "500" and "500.00" compare equal as floats.
							if (RcptAmtArray.size() > 0) {
								RcptAmtArray.set(0, balance);
							} else {
								RcptAmtArray.add(balance);
							}
							gotoUpload();
						}
					}else{
						// Without the outstanding flags, the typed amount is taken as a single
						// line whose bill number, particular and remark are all "0".
						setManualEntry();
						gotoUpload();
					}
				}else if(rbjiowallet.isChecked()) {
					if(edttagamount.getText().toString().length()<=0)
					{
						edttagamount.setError("Amount");
					}
					else if(edtbarcode.getText().toString().length()<=0){
						edtbarcode.setError("Barcode");
					}
					else {
						if (!Utils.haveInternet(CollectioTagDetails.this)) {
							Toast.makeText(CollectioTagDetails.this, "Internet is not available, connect and retry !", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else if(rbjiocard.isChecked()) {
					if(edttagamount.getText().toString().length()<=0)
					{
						edttagamount.setError("Amount");
					}
					else {
						if (!Utils.haveInternet(CollectioTagDetails.this)) {
							Toast.makeText(CollectioTagDetails.this, "Internet is not available, connect and retry !", Toast.LENGTH_SHORT).show();
						}
					}
				}

				else {
					// Reached for rbtagdd and rbother. The cheque checks apply only when rbtagdd
					// is selected, so rbother needs just an amount.
					if(edttagamount.getText().toString().length()<=0)
					{
						edttagamount.setError("Amount");
					}
					else if(rbtagdd.isChecked() && edtchqno.getText().toString().length()<=0)
					{
						edtchqno.setError("Chq/dd number");
					}
					else if(rbtagdd.isChecked() && tvdate2M.getText().toString().length()<=0)
					{
						tvdate2.setError("Select Date");
					}
					else if(rbtagdd.isChecked() && edtbank.getText().toString().length()<=0)
					{
						edtbank.setError("Bank name");
					}
					else if(rbtagdd.isChecked() && edtbranch.getText().toString().length()<=0)
					{
						edtbranch.setError("Branch name");
					}
					else {
						setManualEntry();
						gotoUpload();
					}
				}
			}
		});

		// Requires both an item name and a quantity, clearing the error on the other field so only
		// one error shows. The line stores stritemID, the code of the last picked suggestion, so a
		// typed name that was never picked keeps whatever code that field held.
		tbnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edtItem.getText().length()<=0){
					edtQty.setError(null);
					edtItem.setError("Item");
					edtItem.requestFocus();
				}else if(edtQty.getText().length()<=0){
					edtItem.setError(null);
					edtQty.setError("qty");
					edtQty.requestFocus();
				}else{
					edtItem.setError(null);
					edtQty.setError(null);
					AddReturn addr = new AddReturn();
					addr.setItem(edtItem.getText().toString());
					addr.setQty(edtQty.getText().toString());
					addr.setItemcode(stritemID);
					addArray.add(0, addr);
					edtItem.setText("");
					edtQty.setText("");
					edtItem.requestFocus();
					// A new adapter is built on each add so the list shows the updated addArray.
					final ReturnItemsAdapter adapter = new ReturnItemsAdapter(CollectioTagDetails.this, R.layout.layout_inflator_product_added, addArray);
					lvAddRetun.setAdapter(adapter);
				}
			}
		});

		edtItem.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int adfter) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While text is present, the suggestion list replaces the returns list and the
				// submit strip, so the two lists never show together. Clearing the text brings
				// them back.
				int textlength = edtItem.getText().length();
				if(textlength > 0){
					lvProductreturn.setVisibility(View.VISIBLE);
					rlSttripReturns.setVisibility(View.GONE);
					lvAddRetun.setVisibility(View.GONE);
					rlcollSubmit.setVisibility(View.GONE);
				}
				else{
					lvProductreturn.setVisibility(View.GONE);
					rlSttripReturns.setVisibility(View.VISIBLE);
					lvAddRetun.setVisibility(View.VISIBLE);
					rlcollSubmit.setVisibility(View.VISIBLE);
				}
				// Rebuilds the suggestions on every keystroke with a case-insensitive prefix match
				// against the trimmed text; typing "pa" matches "Pad" but not "Spade". The length
				// test uses the untrimmed length, so trailing spaces can drop a name no longer
				// than the typed text.
				productMasterSearch.clear();
				for (int i = 0; i < productMastreList.size(); i++) {
					if (textlength <= productMastreList.get(i).getName().length()) {
						if (productMastreList.get(i).getName().toString().toLowerCase().startsWith(edtItem.getText().toString().toLowerCase().trim())) {
							ProductMaster sList = new ProductMaster();
							sList.setRid(productMastreList.get(i).getRid().toString());
							sList.setGcode(productMastreList.get(i).getGcode().toString());
							sList.setCatcode(productMastreList.get(i).getCatcode().toString());
							sList.setCode(productMastreList.get(i).getCode().toString());
							sList.setName(productMastreList.get(i).getName().toString());
							sList.setStock(productMastreList.get(i).getStock().toString());
							sList.setRemark(productMastreList.get(i).getRemark().toString());
							// Each match is copied, and its company name is resolved from gcode
							// through getCompany, which returns "" when no company row matches.
							String company = getCompany(productMastreList.get(i).getGcode().toString());
							sList.setCompany(company);
							productMasterSearch.add(sList);
						}
					}
				}
				final ProductSearchAdapter adapter = new ProductSearchAdapter(CollectioTagDetails.this, R.layout.layout_inflator_product_search, productMasterSearch);
				lvProductreturn.setAdapter(adapter);
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lvProductreturn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes productMasterSearch, which backs the adapter set
				// above. setText fires onTextChanged again, which rebuilds the suggestions and
				// shows that list, so the visibility calls after it must come last to hide it.
				stritemID = productMasterSearch.get(position).getCode().toString();
				edtItem.setText(productMasterSearch.get(position).getName().toString());
				edtItem.setSelection(edtItem.getText().length());
				edtQty.requestFocus();
				lvProductreturn.setVisibility(View.GONE);
				rlSttripReturns.setVisibility(View.VISIBLE);
				lvAddRetun.setVisibility(View.VISIBLE);
				rlcollSubmit.setVisibility(View.VISIBLE);
			}
		});
	}


	@Override
	public void onDateSet(DatePickerDialog view, int year,
			int monthOfYear, int dayOfMonth) {
		try {
			// monthOfYear is zero-based, so it is incremented. Day and month are not zero-padded;
			// SimpleDateFormat still parses them because it ignores pattern widths for numbers
			// when parsing.
			String date = dayOfMonth + "/"+    (++monthOfYear) + "/" + year;
			SimpleDateFormat  sdf = new SimpleDateFormat("dd/MM/yyyy");
			String curdate = Utils.CurrentDate();
			// flag is true only for a day after today; today itself is accepted. A future date
			// resets the field to today and shows a toast. If either string fails to parse, the
			// catch leaves the fields and type unchanged.
			boolean flag = sdf.parse(curdate).before(sdf.parse(date));
			if (type.equalsIgnoreCase("1")){
				if(flag == false){
					tvdate1.setText(date);
				}else{
					tvdate1M.setText("");
					tvdate1.setText(Utils.CurrentDate());
					Toast.makeText(CollectioTagDetails.this, "Collection can't be submit for future date !!", Toast.LENGTH_SHORT).show();
				}
			}  else if (type.equalsIgnoreCase("2")){
				if(flag == false){
					tvdate2.setText(date);
				}else{
					tvdate2M.setText("");
					tvdate2.setText(Utils.CurrentDate());
					Toast.makeText(CollectioTagDetails.this, "Collection can't be submit for future date !!", Toast.LENGTH_SHORT).show();
				}
			}
			type ="";

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout. Both date
	 * fields start at today's date from Utils.CurrentDate.
	 */
	private void initializedAll() {
		edtbarcode = (EditText) findViewById(R.id.edtbarcode);
		rlBarcodeEdittext = (RelativeLayout) findViewById(R.id.rlBarcodeEdittext);
		rlBarcode = (RelativeLayout) findViewById(R.id.rlBarcode);
		rlShortEdittext = (RelativeLayout) findViewById(R.id.rlShortEdittext);
		rlshort = (RelativeLayout) findViewById(R.id.rlshort);
		optionspinner = (Spinner) findViewById(R.id.optionspinner);
		scrollcoll = (ScrollView) findViewById(R.id.scrollcoll);
		rlcollSubmit = (RelativeLayout) findViewById(R.id.rlcollSubmit);
		lvProductreturn = (ListView) findViewById(R.id.lvProductreturn);
		rlSttripReturns = (RelativeLayout) findViewById(R.id.rlSttripReturns);
		lvAddRetun = (ListView) findViewById(R.id.lvAddRetun);
		tbnAdd = (Button) findViewById(R.id.tbnAdd);
		edtItem = (EditText) findViewById(R.id.edtItem);
		edtQty = (EditText) findViewById(R.id.edtQty);
		rlReturn = (LinearLayout) findViewById(R.id.rlReturn);
		viewReturns = findViewById(R.id.viewReturns);
		chkAddReturns = (CheckBox) findViewById(R.id.chkAddReturns);
		db = new DataBase(this);
		edtbank = (EditText) findViewById(R.id.edtbank);
		edtbranch = (EditText) findViewById(R.id.edtbranch);
		edtRemark = (EditText) findViewById(R.id.edtRemark);
		edtchqno = (EditText) findViewById(R.id.edtchqno);

		rbtagcash = (RadioButton) findViewById(R.id.rbtagcash);
		rbtagcash.setChecked(true);
		rbtagdd = (RadioButton) findViewById(R.id.rbtagdd);
		rbjiocard = (RadioButton) findViewById(R.id.rbjiocard);
		rbjiowallet = (RadioButton) findViewById(R.id.rbjiowallet);
		rbother = (RadioButton) findViewById(R.id.rbother);
		rlchkno = (RelativeLayout) findViewById(R.id.rlchkno);
		rlchqno1 = (RelativeLayout) findViewById(R.id.rlchqno1);
		rlgatchkdate = (RelativeLayout) findViewById(R.id.rlgatchkdate);
		rlbank = (RelativeLayout) findViewById(R.id.rlbank);
		rledtBank = (RelativeLayout) findViewById(R.id.rledtBank);
		rlbranch = (RelativeLayout) findViewById(R.id.rlbranch);
		rledtBranchName = (RelativeLayout) findViewById(R.id.rledtBranchName);
		rlremark = (RelativeLayout) findViewById(R.id.rlremark);
		edttagamount = (EditText) findViewById(R.id.edttagamount);
		edtshort = (EditText) findViewById(R.id.edtshort);
		rgTagCollection = (RadioGroup) findViewById(R.id.rgTagCollection);

		rlCal1 = (RelativeLayout) findViewById(R.id.rlCal1);
		rlCal2 = (RelativeLayout) findViewById(R.id.rlCal2);
		tvdate1 = (TextView) findViewById(R.id.tvdate1);
		tvdate1M = (TextView) findViewById(R.id.tvdate1);
		tvdate2 = (TextView) findViewById(R.id.tvdate2);
		tvdate2M = (TextView) findViewById(R.id.tvdate2);
		tvdate1.setText(Utils.CurrentDate());
		tvdate2.setText(Utils.CurrentDate());
		tvTagColltitle = (TextView) findViewById(R.id.tvTagColltitle);
		btnTagCollSubmit = (Button) findViewById(R.id.btnTagCollSubmit);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			db.open();
			// Fills bank and branch from the party master for this party code, doubling single
			// quotes so a code containing one stays inside the SQL literal; with several rows the
			// last one wins. This runs on every onStart, so edits to those two fields are
			// overwritten when the screen returns to the front.
			Cursor cursor = db.getAll("SELECT DISTINCT bank,branch FROM tbl_PartyMaster where code = '"+pCode.replace("'", "''")+"'");
			if (cursor.moveToFirst()) {
				do {
					edtbank.setText(cursor.getString(0));
					edtbranch.setText(cursor.getString(1));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Cleared first because onStart runs each time the activity becomes visible, and
			// appending again would duplicate products.
			productMastreList.clear();
			Cursor cursor = db.getAll("SELECT rid,gcode,catcode,code,name,stock,remark FROM tbl_ProductMaster ");
			if (cursor.moveToFirst()) {
				do {
					ProductMaster pList = new ProductMaster();
					pList.setRid(cursor.getString(0));
					pList.setGcode(cursor.getString(1));
					pList.setCatcode(cursor.getString(2));
					pList.setCode(cursor.getString(3));
					pList.setName(cursor.getString(4));
					// Keeps only the part before the first dot, so a stock of "12.50" shows as
					// "12". A null stock throws, and the catch ends the load while keeping the
					// products read so far.
					String wholeStock = cursor.getString(5).split("\\.")[0];
					pList.setStock(wholeStock);
					pList.setRemark(cursor.getString(6));
					productMastreList.add(pList);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Loads the code-to-name pairs that getCompany searches, limited to rows with one
			// fixed sgcode value.
			productCompanyList.clear();
			String str = "ZZZZZZ";
			Cursor cursor = db.getAll("SELECT scode,name FROM tbl_Stype where sgcode='" + str + "'");
			if (cursor.moveToFirst()) {
				do {
					ProductMaster cList = new ProductMaster();
					cList.setScode(cursor.getString(0));
					cList.setName(cursor.getString(1));
					productCompanyList.add(cList);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	/**
	 * Keeps the four parallel lists aligned at index 0. An existing line is overwritten, so
	 * submitting again replaces the amount instead of adding a second line. List.set throws if
	 * RcptAmtArray has an entry but one of the other three is empty.
	 */
	private void setManualEntry(){
		if (RcptAmtArray.size() > 0){
			billNoArray.set(0, "0");
			perticulartArray.set(0, "0");
			adjustBillRemarkArray.set(0, "0");
			RcptAmtArray.set(0, edttagamount.getText().toString());
		}else{
			billNoArray.add("0");
			perticulartArray.add("0");
			adjustBillRemarkArray.add("0");
			RcptAmtArray.add(edttagamount.getText().toString());
		}
	}

	/**
	 * Continue just closes the dialog and leaves the form as it is; Save shows a progress dialog
	 * and starts the upload. The progress dialog cannot be cancelled, so it stays until
	 * onPostExecute or the guest check dismisses it.
	 */
	private void gotoUpload(){
		AlertDialog.Builder builder = new AlertDialog.Builder(CollectioTagDetails.this,  AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setMessage("Please select your option !")
			.setCancelable(false)
			.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.setNeutralButton("Save", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				pd = ProgressDialog.show(CollectioTagDetails.this, "", "Please wait..", true, false);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				String sV = "0";
				// A company id below 10 is treated as a guest: no row is written and nothing is
				// uploaded.
				if(Integer.valueOf(SplashScreen.getPreferences("DEMO_COMPID","")) < 10){
					pd.dismiss();
					Utils.customDialog(CollectioTagDetails.this, "You are a Guest User, Order uploading is not allowerd !");
				}else{
					// "0" is the only uploadMode for which doInBackground builds and sends the
					// upload arrays.
					new SubmitCollection().execute(sV);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reverse-geocodes lat and lng, which doInBackground fills from tbl_LatLong, into one
	 * space-separated line of address, city, state, country and postal code. Empty or non-numeric
	 * coordinates, an empty result list or a geocoder failure all land in the catch and return
	 * "Not found !". Fields the geocoder leaves null appear as the word null.
	 */
	public  String getAddress() {
		String adrs = "";
		try {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lng), 1);
			String address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getLocality();
			String state = addresses.get(0).getAdminArea();
			String country = addresses.get(0).getCountryName();
			String postalCode = addresses.get(0).getPostalCode();
			adrs = address+" "+city+" "+state+" "+country+" "+postalCode;
		} catch (Exception ex) {
			ex.printStackTrace();
			adrs = "Not found !";
		}
		return adrs;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		addArray.clear();
		adjustbal = 0.0f;
		adjustbillEntered = 0.0f;
		partyOutdetails.clear();
		partyOutdetailsTag.clear();
		TagDetailArray.clear();
		VoucherArray.clear();
		SVoucherArray.clear();
		finish();
	}

	/**
	 * Filled in onStart and searched by getCompany. Although declared after the methods, it is
	 * initialised with the instance like the other fields.
	 */
	private ArrayList<ProductMaster> productCompanyList = new ArrayList<>();
	/**
	 * stritemID is set when a suggestion is picked and read by tbnAdd. strItem and strQty are
	 * rebuilt from addArray in doInBackground.
	 */
	String stritemID = "", strItem = "", strQty = "", fromScreen="";

	/**
	 * Linear, case-insensitive search by scode. Returns the first match's name, or "" when nothing
	 * matches or the list is empty.
	 */
	private String getCompany(String companyCode) {
		String companyName = "";
		for (int i = 0; i < productCompanyList.size(); i++) {
			if (productCompanyList.get(i).getScode().equalsIgnoreCase(companyCode)) {
				companyName = productCompanyList.get(i).getName();
				break;
			} else {
				companyName = "";
			}
		}
		return companyName;
	}

	@Override
	public void onBackPressed() {
		// Leaving needs confirmation. Yes resets the same static fields as onDestroy, except
		// addArray, and then finishes; No keeps the form.
		AlertDialog.Builder builder = new AlertDialog.Builder(CollectioTagDetails.this,  AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		builder.setMessage("Are you sure you want to leave this page ?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				adjustbal = 0.0f;
				adjustbillEntered = 0.0f;
				partyOutdetails.clear();
				partyOutdetailsTag.clear();
				TagDetailArray.clear();
				VoucherArray.clear();
				SVoucherArray.clear();
				finish();
			}
		})
		.setNegativeButton(" No ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private class  SubmitCollection extends AsyncTask< String, Void, String> {

		/**
		 * Runs off the main thread. It reads the company id and coordinates, builds one
		 * ContentValues row, writes it locally, then uploads it and deletes the local row when the
		 * server reports success. Each database and upload step has its own catch, so a failure
		 * there is only printed and later steps still run. The method always returns null.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				String uploadMode = params[0];
				String companyID = "";
				long savedRowId = -1;
				ArrayList<String> PaymentDateArray = new ArrayList<String>();
				ArrayList<String> ShortArray = new ArrayList<String>();
				ArrayList<String> ChqNoArray = new ArrayList<String>();
				ArrayList<String> ChqDateArray = new ArrayList<String>();
				ArrayList<String> RemarkArray = new ArrayList<String>();
				ArrayList<String> BankArray = new ArrayList<String>();
				ArrayList<String> BranchArray = new ArrayList<String>();
				ArrayList<String> ItemArray = new ArrayList<String>();
				ArrayList<String> QtyArray = new ArrayList<String>();
				ArrayList<String> CodeArray = new ArrayList<String>();
				ArrayList<String> SIDArray = new ArrayList<String>();

				db.open();
				try {
					Cursor cursor = db.getAll("SELECT CompanyID,CustomerID,collectionNo,GpsRowId FROM tbl_UserMaster");
					if (cursor.moveToFirst()) {
						do {
							// Only CompanyID is used; with several rows the last one wins.
							companyID = cursor.getString(0);
						} while (cursor.moveToNext());
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Cleared first so that a missing tbl_LatLong row leaves them empty instead of
					// keeping an earlier value.
					lat = "";
					lng = "";
					Cursor cursor = db.getAll("SELECT lat,lng FROM tbl_LatLong");
					if (cursor.moveToFirst()) {
						do {
							lat = cursor.getString(0);
							lng = cursor.getString(1);
						} while (cursor.moveToNext());
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ContentValues value = new ContentValues();
				if(fromScreen.equalsIgnoreCase("FromTag")) {
					// ArrayList.toString gives "[a, b]"; stripping the first and last character
					// leaves "a, b", and an empty list becomes "". The other list columns below
					// are joined the same way.
					value.put("TAGDETAILID", TagDetailArray.toString().substring(1, TagDetailArray.toString().length() - 1));
					value.put("VOUCHER", VoucherArray.toString().substring(1, VoucherArray.toString().length() - 1));
					value.put("SVOUCHER", SVoucherArray.toString().substring(1, SVoucherArray.toString().length() - 1));
					value.put("type", "tag");
				}else{
					value.put("TAGDETAILID", strTAGDETAILID);
					value.put("VOUCHER", strVOUCHER);
					value.put("SVOUCHER", sVoucher);
					value.put("type", "manual");
				}
				value.put("COLLECTIONID", "devuser");
				value.put("SID", "0");
				value.put("TAGNO",strTAGNO );
				value.put("PARTYNAME", "");
				// Each "#" in the party code is replaced by "†", both here and in the upload.
				value.put("CODE",strCODE.replaceAll("#","†"));
				value.put("COMPANYID",companyID );
				value.put("PYMNTDATE",tvdate1.getText().toString());
				value.put("RCPTAMT",RcptAmtArray.toString().substring(1, RcptAmtArray.toString().length()-1));
				value.put("BillNoArray",billNoArray.toString().substring(1, billNoArray.toString().length()-1));
				value.put("perticularArray",perticulartArray.toString().substring(1, perticulartArray.toString().length()-1));
				value.put("adjBillRemarkArray",adjustBillRemarkArray.toString().substring(1, adjustBillRemarkArray.toString().length()-1));
				value.put("STATUS", "0");
				// Both tests reduce to the empty-string test, since equalsIgnoreCase(null) is
				// always false. An empty short field is stored as "0".
				if(edtshort.getText().toString().equalsIgnoreCase("") || edtshort.getText().toString().equalsIgnoreCase(null)){
					value.put("SHORT", "0");
				}else{
					value.put("SHORT", edtshort.getText().toString());
				}
				if(edtRemark.getText().toString().equalsIgnoreCase("") || edtRemark.getText().toString().equalsIgnoreCase(null)){
					value.put("REMARK", "");
				}else{
					value.put("REMARK", edtRemark.getText().toString());
				}
				// This put replaces the empty PARTYNAME put above, since ContentValues keeps one
				// value per key.
				value.put("PARTYNAME", pname);
				value.put("SUBMITTED", "YES");
				// The final else covers both rbtagcash and rbother, so both are stored with the
				// cash label and empty cheque fields.
				if(rbjiowallet.isChecked()){
					value.put("PAYMENTTYPE", "By JioWallet");
					value.put("CHQDT", "");
					value.put("bank","");
					value.put("branch","");
					value.put("CHQNO", "");
				}
				else if(rbjiocard.isChecked()){
					value.put("PAYMENTTYPE", "By JioCard");
					value.put("CHQDT", "");
					value.put("bank","");
					value.put("branch","");
					value.put("CHQNO", "");
				}
				else if(rbtagdd.isChecked()){

					value.put("PAYMENTTYPE", "By Chq/dd");
					value.put("CHQDT", tvdate2.getText().toString());
					value.put("bank",edtbank.getText().toString());
					value.put("branch",edtbranch.getText().toString());
					value.put("CHQNO", edtchqno.getText().toString());
				}else{
					value.put("PAYMENTTYPE", "By Cash");
					value.put("CHQDT", "");
					value.put("bank","");
					value.put("branch","");
					value.put("CHQNO", "");
				}

				try {
					// Joins item codes and quantities with "|" in addArray order, newest first:
					// adding codes A1 then B2 with quantities 3 and 5 gives "B2|A1" and "5|3".
					// With no lines, both columns get ", ". strItem and strQty are fields, so with
					// no lines they keep their earlier text.
					if (addArray.size() > 0) {
						for (int p = 0; p < addArray.size(); p++) {
							if (p ==0) {
								strItem = addArray.get(p).getItemcode().toString();
								strQty = addArray.get(p).getQty().toString();
							} else {
								strItem = strItem + "|" + addArray.get(p).getItemcode().toString();
								strQty = strQty + "|" +addArray.get(p).getQty().toString();
							}
						}
						value.put("ITEMARRAY", strItem);
						value.put("QTYARRAY", strQty);
					} else {
						value.put("ITEMARRAY", ", ");
						value.put("QTYARRAY", ", ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if(fromScreen.equalsIgnoreCase("FromTag")){
						// The tag flow updates the tag row of the bill this screen was opened for,
						// found by its VCN (the "billno" extra). The manual flow inserts a new row.
						// Any other fromScreen value writes nothing locally.
						db.update("tbl_tagdetail", value, "VCN", "", getIntent().getStringExtra("billno"), false);
					}else if(fromScreen.equalsIgnoreCase("manualScreen")){
						// "manualScreen" lowers the outstanding row given by rId by the amount
						// collected: a balance extra of "500" and an entered "200" store "300.0".
						// An rId of "0" skips that update but still inserts the row, and the new
						// row id is kept for the delete after upload.
						String rId = getIntent().getStringExtra("rId");
						ContentValues value1 = new ContentValues();
						String actualAmount = String.valueOf(Double.parseDouble(getIntent().getStringExtra("balance")) - Double.parseDouble(edttagamount.getText().toString()));
						value1.put("amount", actualAmount);
						if(!rId.equalsIgnoreCase("0")){
							db.update("tbl_Outstanding", value1, "rid", "'"+rId+"'" , "", true);
						}
						savedRowId = db.insert("tbl_tagdetail", value);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The database is closed before the network call and reopened only for the delete
				// below.
				db.close();

				try {
					String strResponse = "";
					// Each array gets one element built from the form, matching the values written
					// to the row above; the cheque fields are filled only for rbtagdd.
					if (uploadMode.equalsIgnoreCase("0")) {
						 SIDArray.add("0");
						 CodeArray.add(strCODE.replaceAll("#","†"));
						 PaymentDateArray.add(tvdate1.getText().toString());
						if(edtshort.getText().toString().equalsIgnoreCase("") || edtshort.getText().toString().equalsIgnoreCase(null)){
							ShortArray.add("0");
						}else{
							ShortArray.add(edtshort.getText().toString());
						}

						if(edtRemark.getText().toString().equalsIgnoreCase("") || edtRemark.getText().toString().equalsIgnoreCase(null)){
							RemarkArray.add("");
						}else{
							RemarkArray.add(edtRemark.getText().toString());
						}

						// Returns are sent only when the box is checked, unlike ITEMARRAY above,
						// which is written from addArray either way.
						if(chkAddReturns.isChecked()){
							ItemArray.add(strItem);
							QtyArray.add(strQty);
						}else{
							ItemArray.add(", ");
							QtyArray.add(", ");
						}

						if(rbtagdd.isChecked()){
							ChqDateArray.add(tvdate2.getText().toString());
							BankArray.add(edtbank.getText().toString());
							BranchArray.add(edtbranch.getText().toString());
							ChqNoArray.add(edtchqno.getText().toString());
						}else{
							ChqDateArray.add("");
							BankArray.add("");
							BranchArray.add("");
							ChqNoArray.add("");
						}


						String paymentDate = PaymentDateArray.get(0);
						String shortAmount = ShortArray.get(0);
						String partycode = CodeArray.get(0);
						String salesmanid = SIDArray.get(0);
						// tag collections send one entry per adjusted bill
						if(fromScreen.equalsIgnoreCase("FromTag")){
							// The four arrays are rebuilt with one copy per entry of billNoArray,
							// so three bills give three identical payment dates, shorts, codes and
							// ids, lined up by index. An empty billNoArray leaves them empty. The
							// cheque, remark, bank, branch, item and quantity arrays keep their
							// single element.
							PaymentDateArray.clear();
							ShortArray.clear();
							CodeArray.clear();
							SIDArray.clear();
							for(int i=0; i<billNoArray.size(); i++){
								PaymentDateArray.add(paymentDate);
								ShortArray.add(shortAmount);
								CodeArray.add(partycode);
								SIDArray.add(salesmanid);

							}
						}
						// When offline, strResponse stays "" and the local row is kept.
						if (Utils.haveInternet(CollectioTagDetails.this)) {
							strResponse = WebServices.uploadTagCollection(companyID, strTAGNO, TagDetailArray, VoucherArray, PaymentDateArray, RcptAmtArray, ShortArray, ChqNoArray,
									ChqDateArray, RemarkArray,BankArray,BranchArray, ItemArray, QtyArray, CodeArray, SIDArray, SVoucherArray, billNoArray, perticulartArray, adjustBillRemarkArray);
						}
						// Only this exact reply, ignoring case, counts as success and removes the
						// row saved above, the tag row by its VCN or the manual row by its oid;
						// other collections kept unsent stay.
						if(strResponse.equalsIgnoreCase("Sucess")){
							try{
								db.open();
								if(fromScreen.equalsIgnoreCase("FromTag")){
									db.deleteOne("tbl_tagdetail", "VCN", "", getIntent().getStringExtra("billno"), false);
								}else{
									// savedRowId stays -1 when no insert ran.
									db.deleteOne("tbl_tagdetail", "oid", "", String.valueOf(savedRowId), false);
								}
								db.close();
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result){

			if(pd.isShowing()) {
				pd.dismiss();
			}

			Intent intent = new Intent(CollectioTagDetails.this, BluetoothPrinterActivity.class);
			intent.putExtra("PrintMsg", "Hiiiii\n helllo");
			startActivity(intent);

			finish();
		}
	}
}
