/*
 * Shows dispatched orders kept in a local database, lets the user filter them by date, open or
 * delete them, and pulls new ones from a web service. onStart reads the last sync time and the
 * company, salesman and customer IDs; with no sync time it opens a date picker tagged "Sync" whose
 * choice starts the first getDispatch, otherwise it runs getSavedRecords. getDispatch stores the
 * server's OrderMain, OrderInfo and Rating arrays as update-or-insert rows, retries blank results,
 * then runs getSavedRecords, which joins each order with its rating, dispatch info and party and
 * hands the list to setAdapter. The filter (date, from), delete mode (visibleCount), list rows,
 * scroll state and key views are static, so setAdapter works only after onCreate has bound them,
 * and these values outlive an instance. The database is opened and closed around each use, both on
 * the main thread and inside the tasks.
 */
package com.aldalia.DispatchSatatusNew;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.DispatchAdapterNew;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.Dispatch;
import com.aldalia.activity.DispatchAndDelieveryStatus;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the filter, sync and help buttons, and its own date
 * listener for both pickers it opens; onDateSet tells them apart by tag.
 */
public class DispatchStatus extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	/**
	 * Set in onCreate to the newest instance; the static setAdapter and the delete handlers pass
	 * it to the adapter as its context.
	 */
	public static Activity act;
	private static ListView lvDispatchDetails;
	private Button btnDispatchSync;
	private ProgressDialog pd;
	TextView tvtitleOutDeatails, tvSynctime, tvgapSync;
	private Button btnHelp;
	LinearLayout ratingLayout;
	/**
	 * Backing list for the adapter. getSavedRecords refills it in place on the main thread, item
	 * clicks read it by position, and deleteValues reads each row's selected flag.
	 */
	public static ArrayList<Dispatch> arrayDispatch = new ArrayList<Dispatch>();
	/**
	 * visibleCount goes to each new adapter; the white delete icon raises it, while the red icon
	 * and onStop set it back to 0. checkCount is only read here, by the red icon, to decide
	 * whether to delete.
	 */
	public static int visibleCount = 0, checkCount = 0;
	ImageView imgDeleteWhite, imgDeleteRed;
	/**
	 * Filter value: empty means every order; otherwise a date string compared with the dt column
	 * of tbl_OrderMain_Server_New.
	 */
	static String date = "";
	/**
	 * Filter mode: "today", "yesterday", "uptoDate" or empty; getSavedRecords picks its query from
	 * it together with date.
	 */
	static String from = "";
	Button btnToday, btnAll, btnDate, btnYesterday;
	/**
	 * yyyy-MM-dd start date built by onDateSet for the first sync, used only while
	 * dispatchDateTime is empty.
	 */
	String dateSync = "";
	/**
	 * Shared by the UI handlers and the background tasks, each of which opens and closes it around
	 * its own work.
	 */
	public static DataBase db;
	/**
	 * dispatchDateTime is the last sync time from tbl_CompanyMaster, empty until a sync succeeds;
	 * the three IDs come from tbl_UserMaster and are sent by getDispatch.
	 */
	String dispatchDateTime = "", CompanyID = "", salesmanID = "", CustomerID = "";
	/**
	 * List scroll position, saved in onPause and restored after every adapter rebuild, so the list
	 * keeps its place across reloads and new instances.
	 */
	static Parcelable state;
	static DispatchAdapterNew adapter;
	static CheckBox cbAll;
	/**
	 * Number of blank-status sync results in this instance's life; getDispatch retries while it is
	 * at most 2.
	 */
	int reload = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reports are tagged with the salesman ID kept in preferences.
		Fabric.with(this, new Crashlytics());
		Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
		setContentView(R.layout.dispatchstatus);
		// Views must be bound before the listeners below are attached and before act is used by
		// setAdapter.
		initializedAll();
		act = this;
		// getSavedRecords copies this checkbox's state into each row's selected flag, so starting
		// unchecked loads every row unselected.
		cbAll.setChecked(false);
		tvtitleOutDeatails.setText(SplashScreen.getPreferences("COMP_NAME", ""));
		btnAll.setBackgroundResource(R.drawable.rounded_button_days);
		// Tapping a row opens the detail screen with that order's fields and marks its dispatch
		// info as read.
		lvDispatchDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent ent = new Intent(DispatchStatus.this, DispatchAndDelieveryStatus.class);
					// position indexes arrayDispatch directly, so the adapter must show the rows
					// in the same order as this list.
					ent.putExtra("partyListName", arrayDispatch.get(position).getCompanyName().toString());
					ent.putExtra("address", arrayDispatch.get(position).getAddress());
					ent.putExtra("ordNo", arrayDispatch.get(position).getOrderNo().toString());
					ent.putExtra("server_id", "");
					ent.putExtra("date", arrayDispatch.get(position).getDispatchDate());
					ent.putExtra("amt", arrayDispatch.get(position).getAmount());
					ent.putExtra("voucher", Utils.replaceNull(arrayDispatch.get(position).getVoucher()));
					ent.putExtra("billno", arrayDispatch.get(position).getVcn());
					ent.putExtra("billvalue", arrayDispatch.get(position).getAmount());
					ent.putExtra("from", "DISPATCH");
					ent.putExtra("rating", arrayDispatch.get(position).getRating());
					ent.putExtra("delDate", arrayDispatch.get(position).getDelDate());
					try {
						db.open();
						ContentValues list = new ContentValues();
						// Sets read_unread to "1" on every tbl_dispatchOrderInfo row with this
						// voucher; each sync writes "0" again for rows it touches.
						list.put("read_unread", "1");
						db.update(
								"tbl_dispatchOrderInfo",
								list,
								"voucher",
								"'" + escapeSql(arrayDispatch.get(position).getVoucher()) + "'",
								"v", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Closed whether or not the update failed, so the detail screen still opens
					// after a database error.
					db.close();
					startActivity(ent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// The red icon leaves delete mode. With checkCount above zero it deletes the selected
		// orders and reloads; otherwise it only rebuilds the adapter from the current rows.
		imgDeleteRed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset before either branch so the rebuilt adapter, made here or later by
				// setAdapter, leaves delete mode.
				visibleCount = 0;
				if (checkCount > 0) {
					deleteValues();
					new getSavedRecords().execute();
				} else {
					try {
						// Same steps as setAdapter, done inline and stored in the static adapter
						// field.
						adapter = new DispatchAdapterNew(act, R.layout.dispatch_detail_inflate, arrayDispatch, date, from,
								visibleCount, act);
						lvDispatchDetails.invalidateViews();
						adapter.notifyDataSetChanged();
						lvDispatchDetails.setAdapter(adapter);
						if (state != null) {
							lvDispatchDetails.onRestoreInstanceState(state);
						}
						cbAll.setEnabled(true);
						cbAll.setClickable(true);
					} catch (Exception e) {
					}
				}

				// Whichever branch ran, the select-all box is hidden and cleared and the white
				// icon comes back.
				cbAll.setVisibility(View.GONE);
				cbAll.setChecked(false);
				imgDeleteWhite.setVisibility(View.VISIBLE);
				imgDeleteRed.setVisibility(View.GONE);
			}
		});
		// The white icon enters delete mode by raising visibleCount and rebuilding the adapter
		// with it, and shows the select-all box.
		imgDeleteWhite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				visibleCount++;
				imgDeleteWhite.setVisibility(View.GONE);
				imgDeleteRed.setVisibility(View.VISIBLE);
				cbAll.setVisibility(View.VISIBLE);

				try {
					DispatchAdapterNew adapter = new DispatchAdapterNew(act, R.layout.dispatch_detail_inflate, arrayDispatch, date, from,
							visibleCount, act);
					lvDispatchDetails.invalidateViews();
					adapter.notifyDataSetChanged();
					lvDispatchDetails.setAdapter(adapter);

					if (state != null) {
						lvDispatchDetails.onRestoreInstanceState(state);
					}
				} catch (Exception e) {

				}
			}
		});
		// The box is locked until setAdapter unlocks it; the reload it starts marks every row
		// selected or unselected to match the box.
		cbAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbAll.setEnabled(false);
				cbAll.setClickable(false);
				new getSavedRecords().execute();
			}
		});
	}

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, so returning from the detail screen reloads
		// the sync time and the list.
		super.onStart();
		try {
			db.open();
			String compId= SplashScreen.getPreferences("COMP_ID", "");
			// If several rows match, the loop leaves the value from the last one.
			Cursor cursor = db.getAll("Select DispathDateTime from tbl_CompanyMaster WHERE CompanyID='"+compId+ "'");
			if (cursor.moveToFirst()) {
				do {
					dispatchDateTime = cursor.getString(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		try {
			db.open();
			// As above, the last matching row supplies all three IDs.
			Cursor cursor = db.getAll("Select CompanyID,salemanid,CustomerID from tbl_UserMaster WHERE CompanyID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
			if (cursor.moveToFirst()) {
				do {
					CompanyID = cursor.getString(0);
					salesmanID = cursor.getString(1);
					CustomerID = cursor.getString(2);
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		try {
			// With no sync yet, the picker tagged "Sync" asks for a start date, and onDateSet then
			// starts the first download instead of filtering.
			if (dispatchDateTime.equalsIgnoreCase("")) {
				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog
						.newInstance(DispatchStatus.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
								now.get(Calendar.DAY_OF_MONTH));
				dpd.show(getSupportFragmentManager(), "Sync");
			} else {
				new getSavedRecords().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			tvSynctime.setText(dispatchDateTime);
			// The label shows the gap between the last sync time and now as computed by Utils; any
			// exception here is only logged.
			tvgapSync.setText(Utils.diffreceTwoDateTime(dispatchDateTime, Utils.getCurrenttime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter every time, because the adapter receives date, from and visibleCount
	 * when it is constructed. It needs onCreate to have set act, lvDispatchDetails and cbAll; any
	 * exception is swallowed. It also unlocks the select-all box that its click handler locked.
	 */
	public static void setAdapter() {
		try {
			adapter = new DispatchAdapterNew(act, R.layout.dispatch_detail_inflate, arrayDispatch, date, from,
					visibleCount, act);
			lvDispatchDetails.invalidateViews();
			adapter.notifyDataSetChanged();
			lvDispatchDetails.setAdapter(adapter);

			if (state != null) {
				lvDispatchDetails.onRestoreInstanceState(state);
			}
			cbAll.setEnabled(true);
			cbAll.setClickable(true);
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		// Saved before pausing into a static field, so a later reload or a new instance can scroll
		// back to the same place.
		state = lvDispatchDetails.onSaveInstanceState();
		super.onPause();
	}

	/**
	 * Creates the database helper and binds the views; the buttons use this activity as listener,
	 * while the delete icons and select-all box get their own listeners in onCreate.
	 */
	private void initializedAll() {
		db = new DataBase(this);
		lvDispatchDetails = (ListView) findViewById(R.id.lvDispatchDetails);
		btnDispatchSync = (Button) findViewById(R.id.btnDispatchSync);
		btnDispatchSync.setOnClickListener(this);
		imgDeleteRed = (ImageView) findViewById(R.id.imgDeleteRed);
		imgDeleteWhite = (ImageView) findViewById(R.id.imgDeleteWhite);
		tvtitleOutDeatails = (TextView) findViewById(R.id.tvtitleOutDeatails);
		ratingLayout = (LinearLayout) findViewById(R.id.ratingLayout);
		tvSynctime = (TextView) findViewById(R.id.tvSynctime);
		tvgapSync = (TextView) findViewById(R.id.tvgapSync);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);
		btnToday = (Button) findViewById(R.id.btnToday);
		btnToday.setOnClickListener(this);
		btnAll = (Button) findViewById(R.id.btnAll);
		btnAll.setOnClickListener(this);
		btnDate = (Button) findViewById(R.id.btnDate);
		btnDate.setOnClickListener(this);
		btnYesterday = (Button) findViewById(R.id.btnYesterday);
		btnYesterday.setOnClickListener(this);
		cbAll = (CheckBox) findViewById(R.id.cbAll);
	}

	@Override
	public void onClick(View v) {
		// Each filter button highlights itself with rounded_button_days, greys the other three,
		// sets date and from, then reloads the list.
		if (v == btnToday) {
			btnToday.setBackgroundResource(R.drawable.rounded_button_days);
			btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
			btnYesterday.setBackgroundResource(R.drawable.rounded_button_rough);
			btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
			btnAll.setTextColor(getResources().getColor(R.color.white));
			btnToday.setTextColor(getResources().getColor(R.color.white));
			btnYesterday.setTextColor(getResources().getColor(R.color.white));
			btnDate.setTextColor(getResources().getColor(R.color.white));
			// Today's date from Utils is stored for an exact match against dt.
			date = Utils.getCurrentDateddMMyyyy();
			from = "today";
			new getSavedRecords().execute();
		}
		if (v == btnAll) {
			btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
			btnYesterday.setBackgroundResource(R.drawable.rounded_button_rough);
			btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
			btnAll.setBackgroundResource(R.drawable.rounded_button_days);
			btnAll.setTextColor(getResources().getColor(R.color.white));
			btnToday.setTextColor(getResources().getColor(R.color.white));
			btnYesterday.setTextColor(getResources().getColor(R.color.white));
			btnDate.setTextColor(getResources().getColor(R.color.white));
			// An empty date selects the unfiltered query whatever from holds.
			date = "";
			from = "";
			new getSavedRecords().execute();
		}
		if (v == btnYesterday) {
			btnYesterday.setBackgroundResource(R.drawable.rounded_button_days);
			btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
			btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
			btnDate.setBackgroundResource(R.drawable.rounded_button_rough);
			btnAll.setTextColor(getResources().getColor(R.color.white));
			btnToday.setTextColor(getResources().getColor(R.color.white));
			btnYesterday.setTextColor(getResources().getColor(R.color.white));
			btnDate.setTextColor(getResources().getColor(R.color.white));
			try {
				// If Utils throws ParseException, date and from keep their previous values but the
				// reload below still runs.
				date = Utils.getPreviousDate();
				from = "yesterday";
			} catch (ParseException e) {
				e.printStackTrace();
			}
			new getSavedRecords().execute();
		}
		if (v == btnDate) {
			// Clearing date means the list reflects every order until a date is picked;
			// onDateSet's non-"Sync" branch then sets date and reloads.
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
			DatePickerDialog dpd = DatePickerDialog
					.newInstance(DispatchStatus.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
							now.get(Calendar.DAY_OF_MONTH));
			dpd.show(getSupportFragmentManager(), "Datepickerdialog");
		}
		if(v== btnDispatchSync) {
			// Without a network only a toast is shown; getDispatch disables this button until it
			// finishes.
			if (Utils.haveInternet(this)) {
				try {
					new getDispatch().execute();
				} catch (Exception e) {

				}
			} else {
				Toast.makeText(this, "Internet is not available !", Toast.LENGTH_SHORT).show();
			}
		}
		if (v == btnHelp) {
			// Opens the help dialog through Utils.
			Utils.LoadDialog(this, this);
		}
	}
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// Set in both branches: after the first sync, and after an ordinary pick, the list is
		// filtered up to a date.
		from = "uptoDate";
		String finalDate = "";
		if (view.getTag().equalsIgnoreCase("Sync")) {
			// Builds dateSync as yyyy-MM-dd, starting again from the year each time a date is picked.
			dateSync = String.valueOf(year);
			// monthOfYear counts from 0, so values up to 8 are months 1 to 9 and need a leading
			// zero: 8 gives "-09", 9 gives "-10".
			if (monthOfYear <= 8) {
				dateSync = dateSync + "-0" + String.valueOf(monthOfYear + 1);
			} else {
				dateSync = dateSync + "-" + String.valueOf(monthOfYear + 1);
			}
			// Days up to 9 get a leading zero: dayOfMonth 5 gives "-05".
			if (dayOfMonth <= 9) {
				dateSync = dateSync + "-0" + String.valueOf(dayOfMonth);
			} else {
				dateSync = dateSync + "-" + String.valueOf(dayOfMonth);
			}
			if (Utils.haveInternet(this)) {
				new getDispatch().execute();
			} else {
				Toast.makeText(getApplicationContext(), "Internet is not Available !", Toast.LENGTH_SHORT).show();
				// Without a network the first sync cannot start, so the screen closes instead of
				// showing an empty list.
				finish();
			}
		} else {
			// Builds dd-MM-yyyy: dayOfMonth 7 with monthOfYear 10 gives "07-11-" followed by the
			// year.
			if (dayOfMonth <= 9) {
				finalDate = finalDate + "0" + String.valueOf(dayOfMonth);
			} else {
				finalDate = String.valueOf(dayOfMonth);
			}
			if (monthOfYear <= 8) {
				finalDate = finalDate + "-0" + String.valueOf(monthOfYear + 1);
			} else {
				finalDate = finalDate + "-" + String.valueOf(monthOfYear + 1);
			}
			// The layout must stay dd-MM-yyyy, because the "uptoDate" query slices it with
			// substring(6), substring(3, 5) and substring(0, 2).
			date = finalDate + "-" + String.valueOf(year);
			new getSavedRecords().execute();
		}
	}

	/*
	* Fetches the dispatch count from the server and adds it to the stored counter
	*/
	private class getCountUpdate extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				CombineDataSet result = WebServices.StatusCounting(CustomerID, "s");
				if (result != null) {
					if (result.getStatus().equalsIgnoreCase("Sucess")) {
						JSONObject jobj = result.getJosnObj();
						JSONArray OrderMainArray = jobj.getJSONArray("Total");
						if (OrderMainArray.length() > 0) {
							for (int i = 0; i < OrderMainArray.length(); i++) {
								JSONObject OrderMainArray_OBJ = OrderMainArray
										.getJSONObject(i);
								String count = OrderMainArray_OBJ
										.getString("TotalCount");
								System.out.print(count);
								String prevCount = SplashScreen.getPreferences("newUpdateDispatchCount", "0");
								SplashScreen.savePreferences("newUpdateDispatchCount", String.valueOf((Integer.valueOf(count)) + Integer.valueOf(prevCount)));
							}
						}
					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!SplashScreen.getPreferences("newUpdateDispatchCount", "").equalsIgnoreCase("")
					&& (Integer.parseInt(SplashScreen.getPreferences("newUpdateDispatchCount", ""))) > 9) {
			}
		}

	}


	/*
	* Asynctask to get result from the webservice and save it in the database
	* */
	private class getDispatch extends AsyncTask<String, Void, CombineDataSet> {
		/**
		 * Shows a non-cancelable progress dialog in the shared pd field and locks the sync button;
		 * onPostExecute unlocks it unless it starts a retry.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(DispatchStatus.this, "", "Please wait..", true, false);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			btnDispatchSync.setClickable(false);
			btnDispatchSync.setEnabled(false);
		}

		@Override
		protected CombineDataSet doInBackground(String... params) {

			// A blank status marks a failed or unrecognised attempt, which onPostExecute retries.
			CombineDataSet result = new CombineDataSet();
			result.setStatus("");
			try {
				String dateTime = "";
				try {
					// After a first sync the stored time is sent; before it, the picked date at
					// midnight is sent as dateSync plus " 00:00:00".
					dateTime = dispatchDateTime;
					if (dateTime.equalsIgnoreCase("")) {
						dateTime = dateSync + " 00:00:00";
					}
				} catch (Exception e) {

				}
				Log.v("dispatchChecking", "Doinbackground hitting web service" + (CompanyID.concat(" : " + salesmanID).concat("dateTime : ") + dateTime));
				result = WebServices.SyncDetails(CompanyID, salesmanID, dateTime);
				// A null reply is treated as a blank status so that it is retried.
				if (result == null) {
					result = new CombineDataSet();
					result.setStatus("");
				}
				try {
					if (result != null) {
						// Any status other than "Sucess" returns at once without opening or
						// changing the database.
						if (result.getStatus().equalsIgnoreCase("Sucess")) {
							JSONObject jobj = result.getJosnObj();
							try {
								db.open();
								// The server's datetime is saved before the arrays are stored. The
								// next sync asks only for changes after it, and the screen's
								// last-sync label shows it. If storing fails, it is set back below.
								dispatchDateTime = result.getDatetime();
								ContentValues cv = new ContentValues();
								cv.put("DispathDateTime", dispatchDateTime);
								db.update("tbl_CompanyMaster", cv, "CompanyID",
										"'" + SplashScreen.getPreferences("COMP_ID", "") + "'", "v"
										, true);
							} catch (Exception e) {

							}
							//------------------------------------OrderMain Data------------------------------
							JSONArray OrderMainArray = jobj.getJSONArray("OrderMain");
							// getJSONArray throws if "OrderMain" is missing, which reaches the
							// outer catch and sets the sync time back; an empty array stores
							// nothing.
							if (OrderMainArray.length() > 0) {
								for (int i = 0; i < OrderMainArray.length(); i++) {
									JSONObject OrderMainArray_OBJ = OrderMainArray
											.getJSONObject(i);
									// A missing key makes getString throw while this row is built,
									// which also ends the whole sync through the outer catch.
									ContentValues list = new ContentValues();
									list.put("Amount", Utils.repNull(OrderMainArray_OBJ
											.getString("Amount")).replaceAll(" ", ""));
									list.put("code", Utils.repNull(OrderMainArray_OBJ
											.getString("code")));
									list.put("companyid", Utils.repNull(OrderMainArray_OBJ
											.getString("companyid")));
									list.put("dt", Utils.convertDF(OrderMainArray_OBJ
											.getString("dt")));
									list.put("profit", Utils.repNull(OrderMainArray_OBJ
											.getString("profit")));
									list.put("smccode", Utils.repNull(OrderMainArray_OBJ
											.getString("smccode")));
									list.put("vcn", Utils.repNull(OrderMainArray_OBJ
											.getString("vcn")));
									list.put("voucher", Utils.repNull(OrderMainArray_OBJ
											.getString("voucher")));
									list.put("shopcode", Utils.repNull(OrderMainArray_OBJ
											.getString("shopcode")));
									list.put("area", Utils.repNull(OrderMainArray_OBJ
											.getString("area")));
									// Every stored or updated order gets Tag "0" and the company
									// ID from preferences, whatever the server sent.
									list.put("Tag", "0");
									list.put("BillfmtO", Utils.repNull(OrderMainArray_OBJ
											.getString("BillfmtO")));
									list.put("Billfmt", Utils.repNull(OrderMainArray_OBJ
											.getString("Billfmt")));
									list.put("OrderNo", Utils.repNull(OrderMainArray_OBJ
											.getString("OrderNo")));
									list.put("CompID", Utils.replaceNull(SplashScreen.getPreferences("COMP_ID", "")));


									//------------------Check for voucher if present in tbl_OrderMain_Server_New then update else insert--
									String strVcn = Utils.repNull(OrderMainArray_OBJ.getString("voucher"));
									try {
										// Update-or-insert keyed by voucher and company: an
										// existing row is updated, otherwise a new one is
										// inserted. A failure here is logged and the loop goes on
										// to the next order.
										Cursor cursor = db.getAll("Select vcn from tbl_OrderMain_Server_New where voucher='" + escapeSql(strVcn)
												+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
										if (cursor.getCount() > 0) {
											db.update(
													"tbl_OrderMain_Server_New",
													list,
													"voucher",
													"'"
															+ escapeSql(Utils.repNull(OrderMainArray_OBJ
															.getString("voucher")))
															+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'", "v", true);
										} else {
											db.insert("tbl_OrderMain_Server_New", list);
										}
										cursor.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							//-----------------------------OrderInfo Data------------------------------
							try {
								// Unlike OrderMain, a missing or bad OrderInfo array is swallowed
								// here and does not set the sync time back.
								JSONArray orderInfos = jobj.getJSONArray("OrderInfo");
								if (orderInfos.length() > 0) {
									for (int i = 0; i < orderInfos.length(); i++) {
										JSONObject orderInfo = orderInfos
												.getJSONObject(i);
										ContentValues list = new ContentValues();
										list.put("voucher",
												orderInfo.getString("voucher"));
										list.put("OrderID",
												orderInfo.getString("OrderID"));
										list.put("dateisu",
												orderInfo.getString("dateisu"));
										list.put("datedis",
												orderInfo.getString("datedis"));
										list.put("CompanyIDD", CompanyID);
										// Every synced row is written as unread, so an order
										// updated by the server shows as unread again.
										list.put("read_unread", "0");
										list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));

										//------------------Check for OrderID if present in tbl_dispatchOrderInfo then update else insert--

										try {
											// Keyed by OrderID and company; the lookup and the
											// update pass the OrderID through
											// Utils.replaceNullOne, but the inserted row keeps the
											// raw value.
											Cursor cursor = db.getAll("Select OrderID from tbl_dispatchOrderInfo where OrderID='" + escapeSql(Utils.replaceNullOne(orderInfo.getString("OrderID")))
													+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
											if (cursor.getCount() > 0) {
												db.update(
														"tbl_dispatchOrderInfo",
														list,
														"OrderID",
														"'"
																+ escapeSql(Utils.replaceNullOne(orderInfo
																.getString("OrderID")))
																+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'", "v", true);
											} else {
												db.insert("tbl_dispatchOrderInfo", list);
											}
											cursor.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} catch (Exception e) {

							}
							//-----------------------------Rating Data------------------------------
							try {
								// Ratings are stored the same way, keyed by voucher and company;
								// errors in this section are swallowed as well.
								JSONArray ratings = jobj.getJSONArray("Rating");
								if (ratings.length() > 0) {
									for (int i = 0; i < ratings.length(); i++) {
										JSONObject rating = ratings
												.getJSONObject(i);
										ContentValues list = new ContentValues();
										list.put("voucher",
												Utils.replaceNullOne(rating
														.getString("voucher")));
										list.put("Rate",
												Utils.replaceNullOne(rating
														.getString("Rate")));
										list.put("date",
												Utils.replaceNullOne(rating
														.getString("date")));
										list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
										//------------------Check for voucher if present in tbl_Rating then update else insert--
										try {
											Cursor cursor = db.getAll("Select voucher from tbl_Rating where voucher='" + escapeSql(Utils.replaceNullOne(rating.getString("voucher")))
													+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
											if (cursor.getCount() > 0) {
												db.update(
														"tbl_Rating",
														list,
														"voucher",
														"'"
																+ escapeSql(Utils.replaceNullOne(rating
																.getString("voucher")))
																+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'", "v", true);
											} else {
												db.insert("tbl_Rating", list);
											}
											cursor.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} catch (Exception e) {

							}
						} else {
							return result;
						}
					}

				} catch (Exception e) {
					// Not every record was stored, so the sync time goes back to the start of this
					// request and the next sync asks for the same records again.
					result.setStatus("");
					dispatchDateTime = dateTime;
					ContentValues cv = new ContentValues();
					cv.put("DispathDateTime", dateTime);
					db.update("tbl_CompanyMaster", cv, "CompanyID",
							"'" + SplashScreen.getPreferences("COMP_ID", "") + "'", "v", true);
				}
				// Reached after both a successful store and the rollback, since the catch above
				// does not return.
				db.close();
			} catch (Exception e) {

			}
			Log.v("dispatchChecking", "Doinbackground return" + result.getStatus());
			return result;
		}

		@Override
		protected void onPostExecute(CombineDataSet result) {
			try {
				// The sync labels are refreshed only while the dialog is still showing.
				if (pd.isShowing()) {
					Log.v("dispatchChecking", "onpostExecute>progress dismiss and result is" + result.getStatus());
					pd.dismiss();
					pd.cancel();
					tvSynctime.setText(dispatchDateTime);
					tvgapSync.setText(Utils.diffreceTwoDateTime(dispatchDateTime, Utils.getCurrenttime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A blank status retries while reload is at most 2: the first blank result gives 1
				// and a retry, the second gives 2 and another, the third gives 3 and falls through
				// to the messages below.
				if (result.getStatus().equalsIgnoreCase("")) {
					reload = reload + 1;
					if (reload <= 2) {
						Log.v("dispatchChecking", "onpostExecute >if status is blank call async again" + result.getStatus());
						new getDispatch().execute();
						// Returning here leaves the button locked, since the new task unlocks it
						// when it ends.
						return;
					}
				}
			} catch (Exception e) {
				new getDispatch().execute();
				Log.v("dispatchChecking", "onpostExecute >Exception and call Async again" + result.getStatus());
			}
			try {
				// "Falure" is the only status that shows the no-record message. Only "Sucess"
				// shows the success message.
				if (result.getStatus().equalsIgnoreCase("Falure")) {
					Toast.makeText(getApplicationContext(), "No Record Found !", Toast.LENGTH_SHORT).show();
				} else if (result.getStatus().equalsIgnoreCase("Sucess")) {
					Toast.makeText(getApplicationContext(), "Successfully Updated ! ", Toast.LENGTH_SHORT)
							.show();
				}
				// The button is unlocked for every outcome that is not retried, including failures
				// with no message.
				btnDispatchSync.setClickable(true);
				btnDispatchSync.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The list is reloaded from the database after a sync attempt that is not retried,
			// whether it worked or not.
			new getSavedRecords().execute();
		}
	}

	/*
	* Loads the saved dispatch records from the database into the list
	* */
	private class getSavedRecords extends AsyncTask<String, Void, CombineDataSet> {
		/**
		 * Filled off the main thread, so the shared list the adapter reads is not changed while
		 * the query runs.
		 */
		private final ArrayList<Dispatch> rows = new ArrayList<Dispatch>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the shared pd field, replacing any dialog reference stored there before.
			pd = ProgressDialog.show(DispatchStatus.this, "", "Please wait..", true, false);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
		}

		@Override
		protected CombineDataSet doInBackground(String... params) {
			CombineDataSet result = new CombineDataSet();
			// Rows are read into a separate list. The shared list is replaced on the main thread
			// just before setAdapter runs.
			Cursor cursor = null;
			try {
				db.open();
				float amount = 0;
				// Picks the query: empty date loads everything, "today" and "yesterday" match dt
				// exactly, and "uptoDate" compares dates. If none applies, cursor stays null, the
				// next call throws, and the task reports FAIL.
				if (date.equalsIgnoreCase("")) {
					cursor = db
							.getAll("SELECT Amount,code,companyid,dt,profit,smccode,vcn,voucher,shopcode,area,OrderNo,BillfmtO,Billfmt,Tag,ratingStatus FROM tbl_OrderMain_Server_New WHERE CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'  ORDER BY substr(dt,7,4)||substr(dt,4,2)||substr(dt,1,2) DESC");
				} else if (from.equalsIgnoreCase("today") || from.equalsIgnoreCase("yesterday")) {
					cursor = db
							.getAll("SELECT Amount,code,companyid,dt,profit,smccode,vcn,voucher,shopcode,area,OrderNo,BillfmtO,Billfmt,Tag,ratingStatus FROM tbl_OrderMain_Server_New where dt='"
									+ date + "' AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'"
									+"ORDER BY datetime(dt) COLLATE NOCASE DESC");
				} else if (from.equalsIgnoreCase("uptoDate")) {
					// SQLite substr counts from 1, so substr(dt,7,4), substr(dt,4,2) and
					// substr(dt,1,2) turn dd-MM-yyyy into yyyyMMdd, which sorts and compares as
					// text. The Java substrings turn the picked date into the same form for the
					// upper bound.
					cursor = db
							.getAll("SELECT Amount,code,companyid,dt,profit,smccode,vcn,voucher,shopcode,area,OrderNo,BillfmtO,Billfmt,Tag,ratingStatus FROM tbl_OrderMain_Server_New  where substr(dt,7,4)||substr(dt,4,2)||substr(dt,1,2) BETWEEN '20160101' AND '"
									+ date.substring(6) + date.substring(3, 5) + date.substring(0, 2) + "' AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'"
									+" ORDER BY substr(dt,7,4)||substr(dt,4,2)||substr(dt,1,2) DESC");
				}
				if (cursor.moveToFirst()) {
					do {
						Dispatch pList = new Dispatch();
						pList.setAmount(Utils.replaceNullOne(cursor.getString(0)));
						// Float.parseFloat throws on a null or non-numeric Amount, and that ends
						// the whole load with FAIL.
						amount = amount + Float.parseFloat(cursor.getString(0));
						pList.setCompanyid(Utils.replaceNullOne(cursor.getString(2)));
						pList.setDt(Utils.replaceNullOne(cursor.getString(3)));
						pList.setProfit(Utils.replaceNullOne(cursor.getString(4)));
						pList.setSmccode(Utils.replaceNullOne(cursor.getString(5)));
						pList.setVcn(Utils.replaceNullOne(cursor.getString(6)));
						pList.setVoucher(Utils.replaceNullOne(cursor.getString(7)));
						pList.setOrderNo(Utils.replaceNull(cursor.getString(10)));
						// Several rating rows leave the last one's values; none gives "NA" for
						// both, and the detail screen receives them as they are.
						Cursor cr = db.getAll("Select Rate,date from tbl_Rating where voucher='" + escapeSql(Utils.replaceNullOne(cursor.getString(7))) + "' AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
						if (cr.moveToFirst()) {
							do {
								pList.setRating(cr.getString(0));
								pList.setDelDate(cr.getString(1));
							} while (cr.moveToNext());
						} else {
							pList.setRating("NA");
							pList.setDelDate("NA");
						}
						cr.close();
						// The last matching dispatch-info row wins; with none, the dispatch date
						// is empty and the read flag and issue date keep the Dispatch defaults.
						Cursor c1 = db.getAll("Select datedis,read_unread,dateisu from tbl_dispatchOrderInfo where voucher='" + escapeSql(Utils.replaceNullOne(cursor.getString(7))) + "' AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
						if (c1.moveToFirst()) {
							do {
								pList.setDispatchDate(c1.getString(0));
								pList.setRead_unread(c1.getString(1));
								pList.setDateIssue(c1.getString(2));
							} while (c1.moveToNext());
						} else {
							pList.setDispatchDate("");
						}
						c1.close();

						pList.setShopcode(Utils.replaceNullOne(cursor.getString(8)));
						pList.setArea(Utils.replaceNullOne(cursor.getString(9)));
						pList.setOrderNo(Utils.replaceNullOne(cursor.getString(10)));
						pList.setFmtO(Utils.replaceNullOne(cursor.getString(11)));
						pList.setBillfmt(Utils.replaceNullOne(cursor.getString(12)));
						pList.setTag(Utils.replaceNullOne(cursor.getString(13)));
						pList.setRatingStatus(Utils.replaceNullOne(cursor.getString(14)));
						String strcode = Utils.replaceNullOne(cursor.getString(1));

						//---Look up the party name and address by party code--
						Cursor cursor1 = db
								.getAll("SELECT name,address FROM tbl_PartyMaster where code = '"
										+ escapeSql(strcode.replaceAll(" ", "")) + "' AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
						if (cursor1.moveToFirst()) {
							do {
								pList.setCompanyName(Utils.replaceNullOne(cursor1.getString(0)));
								pList.setAddress(Utils.replaceNullOne(cursor1.getString(1)));
							} while (cursor1.moveToNext());
						} else {
							pList.setCompanyName("--");
							pList.setAddress("--");
						}
						cursor1.close();
						// This is how select-all works: each reload copies the box's state into
						// every row's selected flag, which deleteValues then reads.
						if (cbAll.isChecked())
							pList.setIsSelected(true);
						else
							pList.setIsSelected(false);
						rows.add(pList);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				result.setStatus("DONE");
			} catch (Exception e) {
				// On failure the cursor is closed and the FAIL status leaves the shared list and
				// adapter as they were.
				if (cursor != null) {
					cursor.close();
				}
				db.close();
				result.setStatus("FAIL");
			}

			// Reverses the query's descending order, so with the All and up-to-date filters the
			// oldest dt comes first.
			Collections.reverse(rows);
			return result;
		}

		@Override
		protected void onPostExecute(CombineDataSet result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// Only a complete load replaces the shared rows and rebuilds the adapter; after FAIL
			// the select-all box stays locked.
			if (result.getStatus().equalsIgnoreCase("DONE")) {
				arrayDispatch.clear();
				arrayDispatch.addAll(rows);
				setAdapter();
			}
		}
	}

	/*
	* delete the selected records from the database
	* */
	public void deleteValues() {
		// Removes from tbl_OrderMain_Server_New every row whose voucher matches a selected item;
		// the caller then reloads the list. Matching tbl_dispatchOrderInfo and tbl_Rating rows are
		// not removed.
		try {
			db.open();
			int countDelete = 0;
			for (int i = 0; i < arrayDispatch.size(); i++) {
				if (arrayDispatch.get(i).isSelected()) {
					db.deleteMultiple("tbl_OrderMain_Server_New", "voucher", "'"
							+ escapeSql(arrayDispatch.get(i).getVoucher()) + "'", true);
					// Counts selected items, not database rows removed, so the toast reports the
					// number of selections.
					countDelete++;
				}
			}
			Toast.makeText(this, countDelete + " items Deleted", Toast.LENGTH_LONG).show();
			db.close();
		} catch (Exception e) {
		}
	}

	/*
	* Doubles single quotes so the value can be placed inside a quoted SQL literal
	* */
	private static String escapeSql(String value) {
		// A null passes through unchanged; "a'b" becomes "a''b", and callers wrap the result in
		// single quotes.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends delete mode, so the adapter built by the next reload shows the
		// normal rows.
		visibleCount = 0;
	}
}
