/*
 * Shows the user's orders from the local database as a list with one row per order number,
 * filtered to today, yesterday, a picked date or all orders. From the list the user can open an
 * order's dispatch screen, select orders and delete them, or build a receipt that goes to the
 * Bluetooth printer. The sync button uploads pending rows (status '0'); when that finishes,
 * getDispatch downloads bill, dispatch and rating data and reloads the list. The database handle,
 * activity, list view, select-all checkbox, row list and print state are static, so the static
 * loaders only work after onCreate has assigned them. The progress dialog opened by the sync
 * button is dismissed only at the end of getDispatch.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldalia.activity.DispatchAndDelieveryStatus;
import com.aldalia.adapter.ListoforderAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ExpArray;
import com.aldalia.datasets.OrderList;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so that the picker opened by btnDate reports the chosen day back to
 * onDateSet on this activity.
 */
public class ListOfOrderNew extends FragmentActivity implements DatePickerDialog.OnDateSetListener {
	ProgressDialog pd;
	/**
	 * Static so that the static calltoaLoadListOrder can swap in a new adapter and restore the
	 * scroll state.
	 */
	private static ListView lvOrderList;
	private Button btnAddMore;
	Button btnToday, btnYesterday, btnAll, btnDispatchSync, btnDate,btnHelp;
	TextView tvSynctime,tvgapSync;
	/**
	 * Rows currently bound to the list, in list order, so a click position or a selection flag
	 * maps directly to an order here; it is cleared and refilled on every load.
	 */
	public static ArrayList<ExpArray> DateArray = new ArrayList<>();
	/**
	 * Scroll state saved in onPause and reapplied after a reload, but only when the reload
	 * produced rows.
	 */
	static Parcelable state;
	static DataBase db;
	/**
	 * The most recently created instance of this screen; callToLoadPrint starts the printer
	 * activity from it and each adapter is built with it.
	 */
	static Activity act;
	ImageView imgDeleteRed, imgDeleteWhite;
	/**
	 * Select-all checkbox; every load copies its checked state into the isSelected flag of each
	 * row.
	 */
	static CheckBox cbAll;
	/**
	 * Current filter: an empty date loads every order, and the value "uptoDate" in from switches
	 * to the range query; "today" and "yesterday" only label which button set the date.
	 */
	String date = "";
	String from = "";
	/**
	 * Filled in onStart from tbl_UserMaster and printed in the receipt header and footer.
	 */
	static String compDetails = "";
	static String phoneNo = "";
	static String salesManName = "";
	/**
	 * Passed to each new adapter; it is 0 in normal mode, raised when the white delete icon enters
	 * selection mode, and set back to 0 after a delete and in onStop.
	 */
	public static int visibleCount = 0;
	/**
	 * Lines of the single order being printed; callToLoadPrint clears it at the start of each
	 * call.
	 */
	static ArrayList<ExpArray> printArray = new ArrayList<>();
	/**
	 * Set by callToLoadPrint to pick which receipt layout is used: true adds a delivery charge
	 * line and adds the charge to the estimated amount.
	 */
	static boolean conditionDelievery = false;
	/**
	 * One entry per pending order line, filled by uploadAllLocalData before it builds the upload
	 * lists.
	 */
	ArrayList<OrderList> OrderListArray = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while starting crash reporting is swallowed, so the screen still opens
		// without it.
		try{
			Fabric.with(this, new Crashlytics());
			String salesmanId = SplashScreen.getPreferences("SALESMANID", "");
			Crashlytics.setUserIdentifier(salesmanId);
		}catch (Exception l){}

		setContentView(R.layout.listofordernew);
		// act and db are assigned before any listener can fire, because every static loader below
		// uses them.
		act = ListOfOrderNew.this;
		db = new DataBase(getApplicationContext());
		lvOrderList = (ListView) findViewById(R.id.lvOrderList);
		btnAddMore = (Button) findViewById(R.id.btnAddMore);
		btnDispatchSync = (Button) findViewById(R.id.btnDispatchSync);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		tvSynctime = (TextView) findViewById(R.id.tvSynctime);
		tvgapSync = (TextView) findViewById(R.id.tvgapSync);
		cbAll = (CheckBox) findViewById(R.id.cbAll);
		imgDeleteRed = (ImageView) findViewById(R.id.imgDeleteRed);
		imgDeleteWhite = (ImageView) findViewById(R.id.imgDeleteWhite);
		TextView tvCompnayName = (TextView) findViewById(R.id.tvCompnayName);
		String strCompName = SplashScreen.getPreferences("COMP_NAME", "");
		tvCompnayName.setText(strCompName);

		btnToday = (Button) findViewById(R.id.btnToday);
		btnAll = (Button) findViewById(R.id.btnAll);
		btnDate = (Button) findViewById(R.id.btnDate);
		btnYesterday = (Button) findViewById(R.id.btnYesterday);
		// Each filter button gives itself the highlighted drawable, gives the other three the
		// plain one, stores the filter and reloads the list.
		btnToday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					btnToday.setBackgroundResource(R.drawable.rounded_button_days);
					btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
					btnYesterday.setBackgroundResource(R.drawable.rounded_button_rough);
					btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
					btnAll.setTextColor(getResources().getColor(R.color.white));
					btnToday.setTextColor(getResources().getColor(R.color.white));
					btnYesterday.setTextColor(getResources().getColor(R.color.white));
					btnDate.setTextColor(getResources().getColor(R.color.white));
					// The list query matches createddate by text equality, so this string has to
					// use the same layout as the stored dates.
					date = Utils.getCurrentDateddMMyyyy();
					from = "today";
					calltoaLoadListOrder(date, from);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					btnAll.setBackgroundResource(R.drawable.rounded_button_days);
					btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
					btnYesterday.setBackgroundResource(R.drawable.rounded_button_rough);
					btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
					btnAll.setTextColor(getResources().getColor(R.color.white));
					btnToday.setTextColor(getResources().getColor(R.color.white));
					btnYesterday.setTextColor(getResources().getColor(R.color.white));
					btnDate.setTextColor(getResources().getColor(R.color.white));
					// An empty date makes calltoaLoadListOrder run its unfiltered query over all
					// orders of the company.
					date = "";
					from = "";
					calltoaLoadListOrder(date, from);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnYesterday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					btnYesterday.setBackgroundResource(R.drawable.rounded_button_days);
					btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
					btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
					btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
					btnAll.setTextColor(getResources().getColor(R.color.white));
					btnToday.setTextColor(getResources().getColor(R.color.white));
					btnYesterday.setTextColor(getResources().getColor(R.color.white));
					btnDate.setTextColor(getResources().getColor(R.color.white));
					// If getPreviousDate throws, date and from keep their earlier values, so the
					// reload below repeats the previous filter.
					try {
						date = Utils.getPreviousDate();
						from = "yesterday";
					} catch (ParseException e) {
						e.printStackTrace();
					}
					calltoaLoadListOrder(date, from);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date is cleared before the picker opens; if the dialog is dismissed without
				// a choice, the next reload (for example in onStart) lists all orders.
				date = "";
				btnDate.setBackgroundResource(R.drawable.rounded_button_days);
				btnYesterday.setBackgroundResource(R.drawable.rounded_button_rough);
				btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
				btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
				btnAll.setTextColor(getResources().getColor(R.color.white));
				btnToday.setTextColor(getResources().getColor(R.color.white));
				btnYesterday.setTextColor(getResources().getColor(R.color.white));
				btnDate.setTextColor(getResources().getColor(R.color.white));
				Calendar now = Calendar.getInstance();
				// Calendar.MONTH counts from 0, the same base the picker hands back, which is why
				// onDateSet adds 1 before formatting.
				DatePickerDialog dpd = DatePickerDialog.newInstance(ListOfOrderNew.this,
						now.get(Calendar.YEAR), // Initial year selection
						now.get(Calendar.MONTH), // Initial month selection
						now.get(Calendar.DAY_OF_MONTH) // Inital day selection
				);
				dpd.show(getSupportFragmentManager(), "Datepickerdialog");
			}
		});
		imgDeleteRed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// deleteValues reads the isSelected flags of the rows now shown, so it must run
				// before the reload that rebuilds DateArray; afterwards selection mode is left and
				// select-all is unchecked.
				try {
					visibleCount = 0;
					deleteValues();
					calltoaLoadListOrder(date, from);
					cbAll.setVisibility(View.GONE);
					cbAll.setChecked(false);
					imgDeleteWhite.setVisibility(View.VISIBLE);
					imgDeleteRed.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imgDeleteWhite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Entering selection mode: visibleCount becomes non-zero and the reload hands
					// it to the new adapter.
					visibleCount++;
					imgDeleteWhite.setVisibility(View.GONE);
					imgDeleteRed.setVisibility(View.VISIBLE);
					cbAll.setVisibility(View.VISIBLE);
					calltoaLoadListOrder(date, from);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cbAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Both branches reload the list; the reload reads cbAll.isChecked() and marks
					// every row selected or unselected to match.
					if (cbAll.isChecked()) {
						calltoaLoadListOrder(date, from);
					} else {
						calltoaLoadListOrder(date, from);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnDispatchSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection nothing runs; otherwise a dialog the user cannot cancel
				// stays up until getDispatch.onPostExecute dismisses it.
				if (Utils.haveInternet(ListOfOrderNew.this)) {
					pd = ProgressDialog.show(ListOfOrderNew.this, "", "Please wait..", true, false);
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					uploadAllLocalData uploadTask = new uploadAllLocalData();
					uploadTask.execute();
				} else {
					Toast.makeText(ListOfOrderNew.this, "Internet is not available !", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.LoadDialog(ListOfOrderNew.this, ListOfOrderNew.this);
			}
		});

		lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The click position indexes DateArray, the same list the current adapter was
					// built from.
					Intent ent = new Intent(ListOfOrderNew.this, DispatchAndDelieveryStatus.class);
					ent.putExtra("status", DateArray.get(position).getStatus().toString());
					ent.putExtra("partyListName", DateArray.get(position).getPartygroup().toString());
					ent.putExtra("address", DateArray.get(position).getAddress());
					ent.putExtra("ordNo", DateArray.get(position).getoNo().toString());
					ent.putExtra("server_id", Utils.replaceNull(DateArray.get(position).getSERVERID()));
					ent.putExtra("date", DateArray.get(position).getDate());
					ent.putExtra("amt", DateArray.get(position).getAmount());
					ent.putExtra("partyNumber", DateArray.get(position).getPartyNumber());
					ent.putExtra("numberToCall", DateArray.get(position).getPartyNumberToCall());
					ent.putExtra("voucher", Utils.replaceNull(DateArray.get(position).getVoucherNo()));
					ent.putExtra("billno", DateArray.get(position).getBillVcn());
					ent.putExtra("billvalue", DateArray.get(position).getAmountDispatch());
					ent.putExtra("from", "ORDERLIST");

					// orID is added only for orders whose status is not "0"; uploadAllLocalData
					// sets status to "1" and stores SERVERID once the server has accepted an
					// order.
					if (!DateArray.get(position).getStatus().equalsIgnoreCase("0"))
						ent.putExtra("orID", DateArray.get(position).getSERVERID().toString());
					startActivity(ent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The label shows the time of the last download that was fully written, and the gap shows
		// how long ago that was.
		tvSynctime.setText(SplashScreen.getPreferences("dispathDateTime",""));
		tvgapSync.setText(Utils.diffreceTwoDateTime(SplashScreen.getPreferences("dispathDateTime","")
				,Utils.getCurrenttime()));

		try {
			db.open();
			Cursor cursor = db.getAll("SELECT company_name,Branch,Licence,Address1," + "Address2,Address3,Phone,Mobile,Email,Contact,SName "
					+ "FROM tbl_UserMaster WHERE CompanyID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
			// If several rows match, the values from the last row are the ones kept.
			if (cursor.moveToFirst())
				do {
					try {
						compDetails = cursor.getString(4) + ", " + cursor.getString(5); // Address2 and Address3
						phoneNo = cursor.getString(6); // Phone Number
						salesManName = cursor.getString(10);
					} catch (Exception c) {
					}
				} while (cursor.moveToNext());
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reloading on every start refreshes the list after returning from the dispatch screen or
		// the printer.
		calltoaLoadListOrder(date, from);
	}

	@Override
	public void onPause() {
		// Saved before leaving so a later reload can put the list back at the same scroll
		// position.
		state = lvOrderList.onSaveInstanceState();
		super.onPause();
	}

	/**
	 * Builds the receipt text for one order identified by its server id and sends it to
	 * BluetoothPrinterActivity through act. It reads the order lines, looks up each product's
	 * rate, totals rate times quantity, chooses a layout with or without a delivery charge and
	 * pads every column to a fixed width. Errors go to the catch blocks and print a stack trace,
	 * so nothing is printed when one occurs.
	 */
	public static void callToLoadPrint(String serverId) {
		String printHeading = "";
		// Condition "Y" or "O" adds the free quantity to the QTY column, and RatePrinting "YES"
		// adds a RATE column; the item lines below follow the same two settings.
		if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("Y")
				|| SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("O")) {
			if (SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
				printHeading = "ITEM    QTY+FREE   RATE    AMT\n";
			else
				printHeading = "ITEM    QTY+FREE        AMT\n";
		} else {
			if (SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
				printHeading = "ITEM    QTY     RATE    AMT\n";
			else
				printHeading = "ITEM    QTY         AMT\n";
		}
		try {
			String AcStatus = SplashScreen.getPreferences("ACStatus", "");
			try {
				// Cleared first so that lines of a previously printed order cannot end up on this
				// receipt.
				printArray.clear();
				db.open();
				Cursor cursor = db.getAll("SELECT  SERVERID,status,createddate,partyName,amount,qty,"
						+ "delCharge,productcode,productName,free FROM tbl_OrderMain WHERE SERVERID=" + quote(serverId) + " AND "
						+ "CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'" + " ORDER BY mOrderNo DESC");
				if (cursor.moveToFirst()) {
					do {
						ExpArray ea = new ExpArray();
						ea.setSERVERID(cursor.getString(0));
						ea.setStatus(cursor.getString(1));
						ea.setDate(cursor.getString(2));
						ea.setPartyName(cursor.getString(3));
						ea.setAmount(cursor.getString(4));
						ea.setQty(cursor.getString(5));
						ea.setDelCharge(cursor.getString(6));
						ea.setProductNamer(cursor.getString(8));
						ea.setFree(cursor.getString(9));
						try {

							String prodCode = cursor.getString(7);
							Cursor cr = db.getAll(
									"Select stock,Rate,RateB,RateC,RateD from tbl_ProductMaster where code=" + quote(prodCode) + " AND "
											+ "CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
							if (cr.moveToFirst()) {
								do {
									// The second character of ACStatus chooses the price column:
									// "B", "C" or "D" take RateB, RateC or RateD, anything else or
									// an empty ACStatus takes Rate; for example "XB" selects
									// RateB. If several product rows match, the last one wins.
									if (!AcStatus.equalsIgnoreCase("")) {
										if (AcStatus.substring(1, 2).equalsIgnoreCase("B"))
											ea.setRate(cr.getString(2));
										else if (AcStatus.substring(1, 2).equalsIgnoreCase("C"))
											ea.setRate(cr.getString(3));
										else if (AcStatus.substring(1, 2).equalsIgnoreCase("D"))
											ea.setRate(cr.getString(4));
										else
											ea.setRate(cr.getString(1));
									} else
										ea.setRate(cr.getString(1));

								} while (cr.moveToNext());
							}
							// When the rate lookup fails, the line is still added below, only
							// without a rate.
							cr.close();
						} catch (Exception a) {
						}
						printArray.add(ea);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
			} catch (Exception l) {
				l.printStackTrace();
			}
			int i = 0;
			int count = 0;
			int countFree = 0;
			String lineDetail = "";
			String shortNameOfItem = "";
			String delcharge = "";
			String priceIntoQty = "";
			String rt = "";
			String free = "";
			String QTY = "";
			try {
				try {
					// The delivery charge is taken from the first order line; with no lines get(0)
					// throws, delcharge stays empty and the default below applies.
					delcharge = printArray.get(0).getDelCharge();
				} catch (Exception e) {
				}
				if (delcharge.equalsIgnoreCase("")) {
					// An empty charge falls back to "50".
					delcharge = "50";
				}
				// Strips leading zeros but keeps the final digit: "050" becomes "50" and "000"
				// becomes "0".
				delcharge = delcharge.replaceFirst("^0+(?!$)", "");
				// The text must be a plain integer; a value such as "50.00" throws here and the
				// outer catch ends the print without starting the printer.
				int DelCharge = Integer.parseInt(delcharge);
				float MinVal;
				String licence = "";
				try {
					db.open();
					Cursor cursor = db.getSingle(
							"SELECT Licence FROM tbl_UserMaster WHERE CompanyID='" + SplashScreen.getPreferences("COMP_ID", "")
									+ "'");
					if (cursor.moveToFirst())
						do {
							licence = cursor.getString(0); // License no
						} while (cursor.moveToNext());
					cursor.close();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty licence picks the MinValNonMargUser preference as the minimum order
				// value, and a non-empty one picks MiniValMargUser.
				if (licence.equalsIgnoreCase("")) {
					MinVal = Float.parseFloat(SplashScreen.getPreferences("MinValNonMargUser", ""));
				} else
					MinVal = Float.parseFloat(SplashScreen.getPreferences("MiniValMargUser", ""));
				float amountEntered = 0.00f;
				Float valueEntered = Float.parseFloat("0.00");
				// Sums rate times quantity over all lines; for example a rate of 12.5 with
				// quantity 4 and a rate of 10 with quantity 3 give 50 + 30 = 80.
				for (int v = 0; v < printArray.size(); v++) {
					Float rate = Float.parseFloat(printArray.get(v).getRate());
					amountEntered = valueEntered + (rate * Integer.parseInt(printArray.get(v).getQty()));
					valueEntered = amountEntered;
				}
				// Rounded up for printing, so a total of 80.4 prints as 81.
				int totalAmount = (int) Math.ceil(valueEntered);
				// No delivery charge applies when the total reaches the minimum or the charge is
				// zero or less; for example with a minimum of 500, a total of 420 and a charge of
				// 50 the flag becomes true.
				if (valueEntered >= MinVal || DelCharge <= 0) {
					conditionDelievery = false;
				} else {
					conditionDelievery = true;
				}
				for (i = 0; i < printArray.size(); i++) {
					count = count + (Integer.parseInt(printArray.get(i).getQty()));
					countFree = countFree + (Integer.parseInt(printArray.get(i).getFree()));
					String itemName = printArray.get(i).getProductNamer();

					// The line amount is formatted with two decimals and a newline, then
					// left-padded to 8 characters counting that newline: "80.00\n" (6 characters)
					// gets 2 spaces, while "1234.50\n" (8 characters) gets none.
					Double lineAmount = Double.parseDouble(printArray.get(i).getRate()) *
							Double.parseDouble(printArray.get(i).getQty());
					priceIntoQty = String.format("%1.2f",lineAmount).concat("\n");
					// Eighteen spaces are appended first; names of 15 or more characters then
					// exceed 32 and are cut to 30, while shorter names keep their padded length.
					itemName = itemName + "                  ";
					int howManySpace = 8 - priceIntoQty.length();
					for (int ii = 0; ii < howManySpace; ii++) {
						priceIntoQty = " " + priceIntoQty;
					}
					rt = printArray.get(i).getRate();
					// The rate is left-padded to 8 characters and the quantity to 3, so a quantity
					// of "5" becomes "  5"; longer values are left as they are.
					howManySpace = 8 - rt.length();
					for (int ii = 0; ii < howManySpace; ii++) {
						rt = " " + rt;
					}
					QTY = printArray.get(i).getQty();
					int howManySpace1 = 3 - QTY.length();
					for (int ii = 0; ii < howManySpace1; ii++) {
						QTY = " " + QTY;
					}
					free = printArray.get(i).getFree() + "";
					if (itemName.length() > 32) {
						shortNameOfItem = itemName.substring(0, 30);
					} else {
						shortNameOfItem = itemName;
					}
					// Items 1 to 9 get a space after the dot and later items do not, so "9. " and
					// "10." take the same width.
					if (i + 1 <= 9) {
						if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("N")
								|| SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("")) {
							if (SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
								lineDetail += "" + (i + 1) + ". " + shortNameOfItem.concat("") + "     " + QTY + "  " + rt
										+ "   " + priceIntoQty;
							else
								lineDetail += "" + (i + 1) + ". " + shortNameOfItem.concat("") + "     " + QTY + "  " + "    "
										+ "   " + priceIntoQty;
						} else {
							if (SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
								lineDetail += "" + (i + 1) + ". " + shortNameOfItem.concat("") + "     " + QTY + "+" + free + " "
										+ rt + "   " + priceIntoQty;
							else
								lineDetail += "" + (i + 1) + ". " + shortNameOfItem.concat("") + "     " + QTY + "+" + free + " "
										+ "    " + "   " + priceIntoQty;
						}
					} else {
						if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("N")
								|| SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("")) {
							if (SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
								lineDetail += "" + (i + 1) + "." + shortNameOfItem.concat("") + "     " + QTY + "  " + rt + "   "
										+ priceIntoQty;
							else
								lineDetail += "" + (i + 1) + "." + shortNameOfItem.concat("") + "     " + QTY + "  " + "    "
										+ "   " + priceIntoQty;
						} else {
							if (SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
								lineDetail += "" + (i + 1) + "." + shortNameOfItem.concat("") + "     " + QTY + "+" + free + " "
										+ rt + "   " + priceIntoQty;
							else
								lineDetail += "" + (i + 1) + "." + shortNameOfItem.concat("") + "     " + QTY + "+" + free + " "
										+ "    " + "   " + priceIntoQty;
						}
					}
				}
				// The quantity total counts free units only in the free-quantity modes; for
				// example 10 ordered plus 2 free prints 12 there and 10 otherwise.
				if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("N")
						|| SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("")) {
					QTY = "Total Item Qty     :  " + String.valueOf(count) + "\n";
				} else {
					QTY = "Total Item Qty     :  " + String.valueOf(count + countFree) + "\n";
				}

				String msg = "";
				// showTotal adds the integer delcharge from the order lines (or its default) to
				// the rounded total, so with 420 and 50 it prints 470.
				if (conditionDelievery == true) {
					int showTotal = 0;
					printArray.get(0).getSERVERID();
					try {
						showTotal = totalAmount + Integer.parseInt(delcharge);
					} catch (Exception l) {
						l.printStackTrace();
					}
					String finalDelCharge = "";
					// For an order with status "1" the printed charge is the one stored with the
					// order; otherwise it comes from the DelCharge preference, while showTotal
					// still uses delcharge.
					if (printArray.get(0).getStatus().equalsIgnoreCase("1")) {
						finalDelCharge = delcharge;
					} else {
						finalDelCharge = SplashScreen.getPreferences("DelCharge", "");
					}

					msg = "      " + SplashScreen.getPreferences("COMP_NAME", "") + "\n"
							+ "      " + compDetails + "\n"
							+ "      " + "Tel:" + phoneNo + "\n"
							+ "--------------------------------\n"
							+ "ORDER N0 : " + printArray.get(0).getSERVERID() + "\n"
							+ "FROM : " + printArray.get(0).getPartyName() + "\n"
							+ "DATE : " + printArray.get(0).getDate() + "\n"
							+ "--------------------------------\n"
							+ printHeading
							+ "--------------------------------\n"
							+ "" + lineDetail + "--------------------------------\n"
							+ "Total Item Count   :  " + String.valueOf(i) + "\n"
							+ QTY
							+ "Delievery Charge   :  " + SplashScreen.getPreferences("amountFormat", "") + " " + finalDelCharge
							+ "\n"
							+ "ESTD. Amount       :  " + SplashScreen.getPreferences("amountFormat", "") + " " + showTotal + "\n"
							+ "-------------------------------\n"
							+ "SALESMAN : " + salesManName + "\n"
							+ "Sample Soft : eOrder App \n"
							+ "       Have a nice day ! \n" + "                        \n " + "*******************************"
							+ "                        \n " + "                        \n " + "                        \n ";
				} else {
					int showTotal = totalAmount;
					String orderNo = "";
					// Looked up inside a try so that the order number stays empty rather than
					// aborting when there are no lines.
					try {
						orderNo = printArray.get(0).getSERVERID();
					} catch (Exception a) {
						a.printStackTrace();
					}
					msg = "      " + SplashScreen.getPreferences("COMP_NAME", "") + "\n" + "      " + compDetails + "\n"
							+ "      " + "Tel:" + phoneNo + "\n" + "------------------------------\n" + "ORDER N0 : " + orderNo
							+ "\n" + "FROM : " + printArray.get(0).getPartyName() + "\n" + "DATE : "
							+ printArray.get(0).getDate() + "\n" + "--------------------------------\n" + printHeading
							+ "--------------------------------\n" + "" + lineDetail + "--------------------------------\n"
							+ "Total Item Count   :  " + String.valueOf(i) + "\n" + QTY
							+ "ESTD. Amount       :  " + SplashScreen.getPreferences("amountFormat", "") + " " + showTotal
							+ "\n" + "-------------" + "-------------------\n" + "SALESMAN : " + salesManName + "\n"
							+ "Sample Soft : eOrder App\n" + "       Have a nice day !\n " + "                        \n "
							+ "*******************************" + "                        \n " + "                        \n "
							+ "                        \n ";
				}
				// The printer screen receives the finished text as the PrintMsg extra and is
				// started from the stored activity.
				Intent intent = new Intent(act, BluetoothPrinterActivity.class);
				intent.putExtra("headerText", "Printing Order");
				intent.putExtra("PrintMsg", msg);
				intent.putExtra("fromScreen", "Order");
				act.startActivity(intent);
			} catch (Exception l) {
				l.printStackTrace();
			}
		} catch (Exception d) {
			d.printStackTrace();
		}
	}

	/**
	 * Rebuilds DateArray for the given filter and binds a fresh adapter to the list. An empty date
	 * runs the unfiltered query; otherwise "uptoDate" runs a range query ending at date and any
	 * other value matches createddate exactly. The grouped queries return one row per mOrderNo,
	 * with SUM(amount) as the order value and count(oid) as its number of lines.
	 */
	private static void calltoaLoadListOrder(String date, String from) {
		try {
			DateArray.clear();
			db.open();
			String vouchernO = "";
			Cursor cursor = null;
			if (date.equalsIgnoreCase("")) {
				cursor = db.getAll("SELECT  mOrderNo,status,createddate,partyName,"
						+ "SERVERID,party_add ,SUM(amount),count(oid),partyNumber,numberToCall FROM tbl_OrderMain WHERE "
						+ "CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'" + " group by mOrderNo "
						+ "ORDER BY mOrderNo DESC");
			} else if (!from.equalsIgnoreCase("uptoDate")) {
				cursor = db.getAll("SELECT mOrderNo,status,createddate,partyName,"
						+ "SERVERID,party_add ,SUM(amount),count(oid),partyNumber,numberToCall FROM tbl_OrderMain where createddate='" + date
						+ "' AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'" + " group by mOrderNo "
						+ "ORDER BY mOrderNo DESC");
			} else if (from.equalsIgnoreCase("uptoDate")) {
				cursor = db.getAll("SELECT mOrderNo,status,createddate,partyName,"
						+ "SERVERID,party_add ,SUM(amount),count(oid),partyNumber,numberToCall FROM tbl_OrderMain where "
						+ "createddate BETWEEN '01-01-2016' AND '" + date + "' AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "")
						+ "'");
			}
			if (cursor.moveToFirst())
				do {
					ExpArray ea = new ExpArray();
					ea.setoNo(cursor.getString(0));
					ea.setStatus(cursor.getString(1));
					ea.setDate(cursor.getString(2));
					ea.setPartygroup(cursor.getString(3));
					ea.setSERVERID(cursor.getString(4));
					ea.setAmount(cursor.getString(6));
					ea.setAddress(cursor.getString(5));
					ea.setItemCount(cursor.getString(7));
					ea.setPartyNumber(cursor.getString(8));
					ea.setPartyNumberToCall(cursor.getString(9));
					try {
						// Dispatch dates and the voucher come from tbl_dispatchOrderInfo keyed by
						// the order's SERVERID; the voucher found here is then used for the bill
						// lookup below.
						Cursor cursor1 = db.getSingle("SELECT dateisu,"
								+ "datedis,voucher,datesub FROM tbl_dispatchOrderInfo where OrderID = " + quote(cursor.getString(4))
								+ " AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
						if (cursor1.moveToFirst()) {
							do {
								ea.setBillDate(cursor1.getString(0));
								ea.setDispatchdate(cursor1.getString(1));
								ea.setVoucherNo(Utils.replaceNull(cursor1.getString(2)));
								vouchernO = cursor1.getString(2);
								ea.setSubmitDate(cursor1.getString(3));

							} while (cursor1.moveToNext());
						}
						cursor1.close();
					} catch (Exception hh) {
					}
					try {
						// Bill number and billed amount come from tbl_OrderMain_Server_New, the
						// table getDispatch fills from the server's OrderMain section.
						Cursor cursor2 = db.getSingle("SELECT vcn,"
								+ "Amount FROM tbl_OrderMain_Server_New where voucher = " + quote(vouchernO) + " AND CompID ='"
								+ SplashScreen.getPreferences("COMP_ID", "") + "'");
						if (cursor2.moveToFirst()) {
							do {
								ea.setBillVcn(Utils.replaceNullOne(cursor2.getString(0)));
								ea.setAmountDispatch(Utils.replaceNullOne(cursor2.getString(1)));
							} while (cursor2.moveToNext());
						}
						cursor2.close();
					} catch (Exception g) {
						g.printStackTrace();
					}
					// Mirrors the select-all checkbox, so checking it and reloading marks every
					// order for deletion.
					if (cbAll.isChecked()) {
						ea.setIsSelected(true);
					} else {
						ea.setIsSelected(false);
					}
					DateArray.add(ea);
				} while (cursor.moveToNext());
			cursor.close();
			db.close();
		} catch (Exception pp) {
			pp.printStackTrace();
		}
		// A new adapter is made on every load; the saved scroll state is reapplied only when there
		// is something to scroll.
		if (DateArray.size() > 0) {
			ListoforderAdapter adapter = new ListoforderAdapter(act, R.layout.list_order_inflator, DateArray, visibleCount);
			lvOrderList.invalidateViews();
			lvOrderList.setAdapter(adapter);
			if (state != null) {
				lvOrderList.onRestoreInstanceState(state);
			}
		} else {
			lvOrderList.setAdapter(new ListoforderAdapter(act, R.layout.list_order_inflator, DateArray, visibleCount));
		}
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		String finalDate = "";
		if (dayOfMonth <= 9)
			finalDate = finalDate + "0" + String.valueOf(dayOfMonth);
		else
			finalDate = finalDate + String.valueOf(dayOfMonth);
		if (monthOfYear + 1 <= 9)
			finalDate = finalDate + "-0" + String.valueOf(monthOfYear + 1);
		else
			finalDate = finalDate + "-" + String.valueOf(monthOfYear + 1);
		finalDate = finalDate + "-" + String.valueOf(year);
		date = finalDate;
		// from keeps its previous value, so unless it is "uptoDate" the reload matches the picked
		// day exactly.
		calltoaLoadListOrder(date, from);
	}

	/**
	 * String.valueOf turns null into the text "null"; sqlEscapeString then wraps the value in
	 * single quotes and doubles any quote inside it, so ab'c becomes 'ab''c'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Removes the tbl_OrderMain rows of each order in DateArray whose row is selected, using its
	 * mOrderNo; any error is swallowed, and the caller reloads the list afterwards.
	 */
	public static void deleteValues() {
		try {
			db.open();
			for (int i = 0; i < DateArray.size(); i++) {
				if (DateArray.get(i).isSelected()) {
					db.deleteMultiple("tbl_OrderMain", "mOrderNo", "'" + DateArray.get(i).getoNo() + "'", true);
				}
			}
			db.close();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen drops the selection mode, so the next load builds the adapter with a
		// count of 0.
		visibleCount = 0;
	}

	/**
	 * Downloads changes since the last stored sync time and writes them into three local tables.
	 * Each row is upserted: a select on its key and CompID decides between update and insert. The
	 * new sync time is saved only when nothing failed.
	 */
	private class getDispatch extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String CompanyID = "";
			String salesmanID = "";
			try {
				db.open();
				// The company and salesman ids sent to the server come from the local user table;
				// if no row is found, empty strings are sent.
				Cursor cursor = db.getAll("Select CompanyID,salemanid from tbl_UserMaster  WHERE CompanyID ='"
						+ SplashScreen.getPreferences("COMP_ID", "") + "'");
				if (cursor.moveToFirst())
					do {
						CompanyID = cursor.getString(0);
						salesmanID = cursor.getString(1);
					} while (cursor.moveToNext());
				cursor.close();
			} catch (Exception a) {
			}
			db.close();
			try {
				CombineDataSet user = WebServices.SyncDetails(CompanyID, salesmanID,
						Utils.repNull(SplashScreen.getPreferences("dispathDateTime", "").toString()));
				if (user != null) {
					try {
						if (user.getStatus().equalsIgnoreCase("Sucess")) {
							// The new sync time is saved only after every section and row is
							// written, so a later sync fetches again anything that failed.
							boolean allWritten = true;
							JSONObject jobj = user.getJosnObj();
							db.open();
							// There is no local try around this section, so a response without an
							// OrderMain array jumps to the outer catch and the sync time is not
							// saved.
							JSONArray OrderMainArray = jobj.getJSONArray("OrderMain");
							if (OrderMainArray.length() > 0) {
								for (int k = 0; k < OrderMainArray.length(); k++) {
									JSONObject OrderMainArray_OBJ = OrderMainArray.getJSONObject(k);
									ContentValues list = new ContentValues();
									list.put("Amount",
											Utils.repNull(OrderMainArray_OBJ.getString("Amount")).replaceAll(" ", ""));
									list.put("code", Utils.repNull(OrderMainArray_OBJ.getString("code")));
									list.put("companyid", Utils.repNull(OrderMainArray_OBJ.getString("companyid")));
									list.put("dt", Utils.convertDF(OrderMainArray_OBJ.getString("dt")));
									list.put("profit", Utils.repNull(OrderMainArray_OBJ.getString("profit")));
									list.put("smccode", Utils.repNull(OrderMainArray_OBJ.getString("smccode")));
									list.put("vcn", Utils.repNull(OrderMainArray_OBJ.getString("vcn")));
									list.put("voucher", Utils.repNull(OrderMainArray_OBJ.getString("voucher")));
									list.put("shopcode", Utils.repNull(OrderMainArray_OBJ.getString("shopcode")));
									list.put("area", Utils.repNull(OrderMainArray_OBJ.getString("area")));
									list.put("Tag", "0");
									list.put("BillfmtO", Utils.repNull(OrderMainArray_OBJ.getString("BillfmtO")));
									list.put("Billfmt", Utils.repNull(OrderMainArray_OBJ.getString("Billfmt")));
									list.put("OrderNo", Utils.repNull(OrderMainArray_OBJ.getString("OrderNo")));
									list.put("Salesmemo", Utils.repNull(OrderMainArray_OBJ.getString("Salesmemo")));
									list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
									String voucher = Utils.repNull(OrderMainArray_OBJ.getString("voucher"));
									try {
										Cursor cursor = db.getAll(
												"Select vcn from tbl_OrderMain_Server_New where voucher="
														+ quote(voucher) + "  AND CompID ='"
														+ SplashScreen.getPreferences("COMP_ID", "") + "'");
										// An existing voucher for this company is updated in
										// place; otherwise a new row is inserted, so running the
										// same download again does not duplicate rows.
										if (cursor.getCount() > 0)
											db.update("tbl_OrderMain_Server_New", list, "voucher",
													quote(Utils.repNull(OrderMainArray_OBJ.getString("voucher"))) + " AND CompID=" + quote(SplashScreen.getPreferences("COMP_ID", "")), "v",
													true);
										else
											db.insert("tbl_OrderMain_Server_New", list);
										cursor.close();
									} catch (Exception f) {
										f.printStackTrace();
										allWritten = false;
									}
									Utils.repNull(OrderMainArray_OBJ.getString("OrderNo")).replaceAll("LVO-", "");
								}
							}

							try {
								JSONArray orderInfos = jobj.getJSONArray("OrderInfo");
								if (orderInfos.length() > 0) {
									for (int k = 0; k < orderInfos.length(); k++) {
										JSONObject orderInfo = orderInfos.getJSONObject(k);
										ContentValues list = new ContentValues();
										list.put("voucher", Utils.replaceNullOne(orderInfo.getString("voucher")));
										list.put("OrderID", Utils.replaceNullOne(orderInfo.getString("OrderID")));
										list.put("dateisu", Utils.replaceNullOne(orderInfo.getString("dateisu")));
										list.put("datedis", Utils.replaceNullOne(orderInfo.getString("datedis")));
										list.put("datesub", Utils.replaceNullOne(orderInfo.getString("datesub")));
										list.put("CompanyIDD", Utils.replaceNullOne(CompanyID));
										list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
										try {
											Cursor cursor = db.getAll("Select OrderID from tbl_dispatchOrderInfo where OrderID="
													+ quote(Utils.replaceNullOne(orderInfo.getString("OrderID")))
													+ "  AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
											// Rows are keyed by OrderID, and that is the value
											// calltoaLoadListOrder uses when it looks up an order
											// by its SERVERID.
											if (cursor.getCount() > 0)
												db.update("tbl_dispatchOrderInfo", list, "OrderID",
														quote(Utils.replaceNullOne(orderInfo.getString("OrderID"))) + " AND CompID=" + quote(SplashScreen.getPreferences("COMP_ID", "")), "v",
														true);
											else
												db.insert("tbl_dispatchOrderInfo", list);
											cursor.close();
										} catch (Exception l) {
											l.printStackTrace();
											allWritten = false;
										}
									}
								}
							} catch (Exception p) {
								// A missing or malformed OrderInfo section counts as a failed
								// write, so the next sync asks for the same period again.
								allWritten = false;
							}
							try {
								JSONArray ratings = jobj.getJSONArray("Rating");
								if (ratings.length() > 0) {
									for (int k = 0; k < ratings.length(); k++) {
										JSONObject rating = ratings.getJSONObject(k);
										ContentValues list = new ContentValues();
										list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
										list.put("voucher", Utils.replaceNullOne(rating.getString("voucher")));
										list.put("Rate", Utils.replaceNullOne(rating.getString("Rate")));
										list.put("date", Utils.replaceNullOne(rating.getString("date")));
										try {
											Cursor cursor = db.getAll("Select voucher from tbl_Rating where voucher="
													+ quote(Utils.replaceNullOne(rating.getString("voucher"))) + "  AND CompID ='"
													+ SplashScreen.getPreferences("COMP_ID", "") + "'");
											if (cursor.getCount() > 0)
												db.update("tbl_Rating", list, "voucher",
														quote(Utils.replaceNullOne(rating.getString("voucher"))) + " AND CompID=" + quote(SplashScreen.getPreferences("COMP_ID", "")), "v",
														true);
											else
												db.insert("tbl_Rating", list);
											cursor.close();
										} catch (Exception l) {
											l.printStackTrace();
											allWritten = false;
										}
									}
								}
							} catch (Exception p) {
								allWritten = false;
							}
							if (allWritten)
								SplashScreen.savePreferences("dispathDateTime", user.getDatetime().toString());
						}
					} catch (Exception a) {
					}
				}
				// Closes the connection that was opened for writing, whether or not the server
				// returned data.
				db.close();
			} catch (Exception a) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Runs on the UI thread once the download ends: it refreshes the sync labels,
				// reloads the list with the current filter and then closes the dialog opened by
				// the sync button.
				tvSynctime.setText(SplashScreen.getPreferences("dispathDateTime", ""));
				tvgapSync.setText(Utils.diffreceTwoDateTime(SplashScreen.getPreferences("dispathDateTime", "")
						,Utils.getCurrenttime()));
				calltoaLoadListOrder(date, from);
				if (pd.isShowing()) {
					pd.dismiss();
					pd.cancel();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Uploads every pending order line (status '0') in parallel lists and, on success, marks the
	 * orders the server returns with status "1" and their new SERVERID. The download in
	 * getDispatch is started afterwards in every case.
	 */
	private class uploadAllLocalData extends AsyncTask<String, Void, CombineDataSet> {
		@Override
		protected CombineDataSet doInBackground(String... params) {
			CombineDataSet user = null;
			ArrayList<String> orderId = new ArrayList<>();
			ArrayList<String> orderNo = new ArrayList<>();
			ArrayList<String> cmpid = new ArrayList<>();
			ArrayList<String> customerid = new ArrayList<>();
			ArrayList<String> userTuyp = new ArrayList<>();
			ArrayList<String> productCode = new ArrayList<>();
			ArrayList<String> qty = new ArrayList<>();
			ArrayList<String> SalesmanType = new ArrayList<>();
			ArrayList<String> SId = new ArrayList<>();
			ArrayList<String> Free = new ArrayList<>();
			ArrayList<String> Type = new ArrayList<>();
			String lat = "";
			String lng = "";
			String Address = "";
			String gpsId = "";
			try {
				db.open();
				OrderListArray.clear();
				// One entry is collected per pending line of this company, not one per order.
				Cursor cursor2 = db
						.getAll("SELECT mOrderId,mOrderNo,createddate,productcode,productName,qty,partyName,free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address FROM tbl_OrderMain where status='0' "
								+ " AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
				if (cursor2.moveToFirst())
					do {
						OrderList oList = new OrderList();
						oList.setmOrderId(cursor2.getString(0));
						oList.setmOrderNo(cursor2.getString(1));
						oList.setCreatedDate(cursor2.getString(2));
						oList.setProductCode(cursor2.getString(3));
						oList.setProdName(cursor2.getString(4));
						oList.setQty(cursor2.getString(5));
						oList.setPartyName(cursor2.getString(6));
						oList.setFree(cursor2.getString(7));
						oList.setCustomerID(cursor2.getString(8));
						oList.setCompanyID(cursor2.getString(9));
						oList.setSid(cursor2.getString(10));
						oList.setSalesmanType(cursor2.getString(11));
						oList.setStatus(cursor2.getString(12));
						oList.setRowid(cursor2.getString(13));
						oList.setGpsID(cursor2.getString(14));
						oList.setLat(cursor2.getString(15));
						oList.setLng(cursor2.getString(16));
						oList.setAddress(cursor2.getString(17));
						OrderListArray.add(oList);
					} while (cursor2.moveToNext());
				cursor2.close();
			} catch (Exception e) {
			}

			try {
				// For each collected entry the matching rows are read again and appended to the
				// lists, with "_" between entries; two entries, for example, give orderId as [id1,
				// "_", id2]. The location fields hold a single value, so the last row read is the
				// one sent.
				for (int c = 0; c < OrderListArray.size(); c++) {
					String oNo = OrderListArray.get(c).getmOrderNo();
					String mOrderId = OrderListArray.get(c).getmOrderId();

					// "_" separates the rows of consecutive orders in the upload lists
					if (c > 0) {
						orderId.add("_");
						orderNo.add("_");
						cmpid.add("_");
						userTuyp.add("_");
						customerid.add("_");
						productCode.add("_");
						qty.add("_");
						Free.add("_");
						SalesmanType.add("_");
						SId.add("_");
						Type.add("_");
					}
					Cursor cursor = db.getAll(
							"Select mOrderId,mOrderNo,custID,cpmID,Type,sID,productcode,qty,free,lat,lng,address,gpsId  FROM tbl_OrderMain  where "
									+ "mOrderNo=" + "'" + oNo + "'" + " AND mOrderId='" + mOrderId + "' "
									+ "AND status='0'  AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
					if (cursor.moveToFirst())
						do {
							orderId.add(cursor.getString(0));
							orderNo.add(cursor.getString(1));
							customerid.add(cursor.getString(2));
							cmpid.add(cursor.getString(3));
							Type.add(cursor.getString(4));
							SId.add(cursor.getString(5));
							productCode.add(cursor.getString(6));
							qty.add(cursor.getString(7));
							Free.add(cursor.getString(8));
							lat = cursor.getString(9);
							lng = cursor.getString(10);
							Address = cursor.getString(11);
							gpsId = cursor.getString(12);

						} while (cursor.moveToNext());
					cursor.close();
				}
				db.close();
				try {
					// With nothing pending no request is made, user stays null and the task
					// returns null, but onPostExecute still starts the download.
					if (OrderListArray.size() > 0) {
						user = WebServices.uploadDataActual(orderId, orderNo, customerid, cmpid, Type, SId, productCode, qty, Free,lat,
								lng, Address,gpsId);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (user == null)
					return null;
				else {
					if (user != null) {
						try {
							if (user.getStatus().equalsIgnoreCase("Sucess")) {
								JSONObject jobj = user.getJosnObj();
								db.open();
								JSONArray OrderDetails = jobj.getJSONArray("OrderDetails");
								// Each returned detail maps the local mOrderNo (OrderID) to the
								// server's OrderNo; setting status "1" removes those rows from the
								// next upload query and lets the order's click pass orID.
								for (int i = 0; i < OrderDetails.length(); i++) {
									JSONObject orderDetail = OrderDetails.getJSONObject(i);
									ContentValues cv = new ContentValues();
									cv.put("SERVERID", Utils.repNull(orderDetail.getString("OrderNo")));
									cv.put("status", "1");
									db.update("tbl_OrderMain", cv, "mOrderNo",
											quote(Utils.repNull(orderDetail.getString("OrderID"))), "sd", true);
								}
								db.close();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					return user;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(CombineDataSet result) {
			// Posting to the main looper defers starting getDispatch until after this callback has
			// returned; the new task is still created and executed on the UI thread.
			Handler mainHandler = new Handler(ListOfOrderNew.this.getApplicationContext().getMainLooper());

			Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						// The download runs in the background. getDispatch's onPostExecute,
						// which dismisses the progress dialog, runs after it finishes.
						new getDispatch().execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mainHandler.post(myRunnable);
		}
	}
}
