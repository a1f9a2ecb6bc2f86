/*
 * Shows the current company's dispatched orders, syncing them from a server into the local
 * database first when no sync has happened yet. On every start, checkforCalendarPrompt reads the
 * last saved sync time and the user's ids. If no time is saved, a date picker tagged "Sync" asks
 * for a start date and onDateSet runs getDispatch. Otherwise getSavedRecords runs directly on
 * local data. getDispatch upserts OrderMain, OrderInfo and Rating rows, and only after a "Sucess"
 * status does it start getSavedRecords, which builds the list handed to DispatchAdapterNew. Both
 * tasks share the db, pd and the date and query-mode fields of the activity.
 */
package com.aldalia.DispatchSatatusNew;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.aldalia.adapter.DispatchAdapterNew;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.Dispatch;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispatchStatusNewCodeActivityu extends FragmentActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * One DataBase object shared by the UI thread and both tasks; each step opens it and closes it
	 * again when done.
	 */
	DataBase db;
	/**
	 * Single dialog field reused by both tasks: each onPreExecute replaces it, and each
	 * onPostExecute dismisses whichever dialog is current.
	 */
	ProgressDialog pd;
	ListView lvDispatchDetails;
	DispatchAdapterNew adapter;

	CheckBox cbAll;

	/**
	 * Start date chosen in the "Sync" picker, in yyyy-MM-dd form such as "2016-03-05"; getDispatch
	 * uses it only when no sync time is saved.
	 */
	String dateSync = "";
	/**
	 * Query mode read by getSavedRecords: "today" or "yesterday" match dt exactly, and "uptoDate"
	 * selects a range; onDateSet always sets "uptoDate".
	 */
	String from = "";
	/**
	 * Filter date in dd-MM-yyyy form; while it is empty, getSavedRecords loads every row for the
	 * company.
	 */
	String date = "";
	/**
	 * Last sync time returned by the server and stored in tbl_CompanyMaster; an empty value means
	 * no sync has been saved, which opens the date picker.
	 */
	String dispatchDateTime = "";
	String CompanyID = "";
	String salesmanID = "";
	String CustomerID = "";

	/**
	 * List backing the adapter; it is replaced only on the UI thread, in
	 * getSavedRecords.onPostExecute.
	 */
	public ArrayList<Dispatch> arrayDispatch = new ArrayList<Dispatch>();

	public int visibleCount = 0;
	/**
	 * Counts getDispatch runs that ended with an empty status. It is only incremented here, so the
	 * task is retried at most once for the life of the activity.
	 */
	int reload = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_status_new_code_activityu);

		// Must come before onStart, because checkforCalendarPrompt uses db and getSavedRecords
		// uses the views.
		initializedAll();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Toast.makeText(getApplicationContext(), "Onstart", Toast.LENGTH_SHORT)
				.show();

		// Runs on every start, so coming back to the activity reloads the records or prompts
		// again.
		checkforCalendarPrompt();
	}

	/**
	 * Each of the three try blocks reads one thing, and close() sits outside each try so it still
	 * runs after a caught failure.
	 */
	private void checkforCalendarPrompt() {
		// Get The Last Dispath Date Time Server Saved
		try {

			db.open();
			Cursor cursor = db
					.getAll("Select DispathDateTime from tbl_CompanyMaster WHERE CompanyID='"
							+ SplashScreen.getPreferences("COMP_ID", "") + "'");

			if (cursor.moveToFirst()) {
				do {

					// If several rows match, the loop keeps the value from the last one.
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
			Cursor cursor = db
					.getAll("Select CompanyID,salemanid,CustomerID from tbl_UserMaster WHERE CompanyID='"
							+ SplashScreen.getPreferences("COMP_ID", "") + "'");

			if (cursor.moveToFirst()) {
				do {

					// CompanyID and salesmanID are sent to the server; CompanyID is also stored as
					// CompanyIDD on every OrderInfo row.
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

			// No saved sync time, so the user picks the date the first sync starts from.
			if (dispatchDateTime.equalsIgnoreCase("")) {

				// Calendar

				Toast.makeText(getApplicationContext(), "Open Calendar",
						Toast.LENGTH_LONG).show();

				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog.newInstance(this,
						now.get(Calendar.YEAR), now.get(Calendar.MONTH),
						now.get(Calendar.DAY_OF_MONTH));

				// The "Sync" tag is what onDateSet checks to choose between syncing and setting
				// the filter date.
				dpd.show(getSupportFragmentManager(), "Sync");

			

			} else {

				Toast.makeText(getApplicationContext(),
						"Dont open calendar", Toast.LENGTH_LONG)
						.show();

				// With a saved sync time, this path only reads local rows and makes no server
				// call.
				new getSavedRecords().execute();

			}
		} 
		catch (Exception e) {
			try {
			
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	private void initializedAll() {
		db = new DataBase(this);

		cbAll = (CheckBox) findViewById(R.id.cbAll);

		lvDispatchDetails = (ListView) findViewById(R.id.lvDispatchDetails);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Months arrive 0-based. For example, year 2016, monthOfYear 2 and dayOfMonth 5 give dateSync
	 * "2016-03-05" for the "Sync" picker, or date "05-03-2016" for any other tag.
	 */
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {

		String finalDate = "";
		from = "uptoDate";

		if (view.getTag().equalsIgnoreCase("Sync")) {

			dateSync = String.valueOf(year);

			// monthOfYear 0 to 8 are months 1 to 9, which need a leading zero.
			if (monthOfYear <= 8) {

				dateSync = dateSync + "-0" + String.valueOf(monthOfYear + 1);
			} else {

				dateSync = dateSync + "-" + String.valueOf(monthOfYear + 1);

			}

			if (dayOfMonth <= 9) {
				dateSync = dateSync + "-0" + String.valueOf(dayOfMonth);
			} else {

				dateSync = dateSync + "-" + String.valueOf(dayOfMonth);
			}

			if (Utils.haveInternet(this)) {
				new getDispatch().execute();
			} else {
				Toast.makeText(getApplicationContext(),
						"Internet is not Available !", Toast.LENGTH_SHORT)
						.show();

				// Without internet the first sync cannot run, so the activity closes instead of
				// showing an empty list.
				finish();
			}

		} else {

			// Any other tag only stores the filter date and starts no task.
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
			finalDate = finalDate + "-" + String.valueOf(year);

			date = finalDate;

		}

	}

	/**
	 * Builds a new adapter each time from the current list, date, from and visibleCount, then
	 * enables the select-all checkbox; any exception is ignored.
	 */
	public void setAdapter() {
		try {

			adapter = new DispatchAdapterNew(this,
					R.layout.dispatch_detail_inflate, arrayDispatch, date,
					from, visibleCount, this);
			lvDispatchDetails.invalidateViews();
			adapter.notifyDataSetChanged();
			lvDispatchDetails.setAdapter(adapter);
			cbAll.setEnabled(true);
			cbAll.setClickable(true);

		} catch (Exception e) {
		}
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal: O'Neil becomes
	 * O''Neil. null passes through unchanged.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Fetches records changed since the saved sync time, or since the picked date, and upserts
	 * them locally; an empty status makes onPostExecute retry.
	 */
	private class getDispatch extends AsyncTask<String, Void, CombineDataSet> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(DispatchStatusNewCodeActivityu.this, "",
					"Please wait..", true, false);

			// prevent auto dismiss dialog once it is shown.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
		}

		@Override
		protected CombineDataSet doInBackground(String... params) {

			CombineDataSet result = new CombineDataSet();
			result.setStatus("");

			String dateTime = "";

			try {

				// A saved server time takes priority. Otherwise the picked date is used as in
				// "2016-03-05 00:00:01".
				dateTime = dispatchDateTime;

				if (dateTime.equalsIgnoreCase("")) {

					dateTime = dateSync + " 00:00:01";
				}
			} catch (Exception e) {
			}

			try {

				// If this call throws, result keeps its empty status from above, which later
				// triggers the single retry.
				result = WebServices.SyncDetails(CompanyID, salesmanID, dateTime);
				JSONObject jobj;

				if (result != null) {

					// a failure while storing OrderMain skips the remaining tables
					try {

						// Any status other than "Sucess" returns here before the database is
						// opened or written.
						if (!result.getStatus().equalsIgnoreCase("Sucess")) {
							return result;
						}

						jobj = result.getJosnObj();

						try {

							db.open();
							// The server's sync time is saved before any rows are written. If
							// storing the rows below fails, it is set back to this request's start.
							dispatchDateTime = result.getDatetime();

							ContentValues cv = new ContentValues();
							cv.put("DispathDateTime", dispatchDateTime);

							db.update("tbl_CompanyMaster", cv, "CompanyID",
									"'" + SplashScreen.getPreferences("COMP_ID", "") + "'", "v",
									true);

						} catch (Exception e) {
						}

						// A missing OrderMain array throws here and reaches the outer catch, which
						// puts the sync time back.
						JSONArray OrderMainArray = jobj
								.getJSONArray("OrderMain");

						// Each order is matched on voucher plus CompID: an existing row is updated
						// and a new one inserted, so a repeated sync does not duplicate rows.
						if (OrderMainArray.length() > 0) {

							for (int i = 0; i < OrderMainArray.length(); i++) {

								JSONObject OrderMainArray_OBJ = OrderMainArray
										.getJSONObject(i);

								ContentValues list = new ContentValues();

								// Spaces are stripped because getSavedRecords later parses Amount
								// with Float.parseFloat.
								list.put("Amount",
										OrderMainArray_OBJ.getString("Amount")
												.replaceAll(" ", ""));

								list.put("code",
										OrderMainArray_OBJ.getString("code"));

								list.put("companyid", OrderMainArray_OBJ.getString("companyid"));

								list.put("dt", OrderMainArray_OBJ.getString("dt"));

								list.put("profit",
										OrderMainArray_OBJ.getString("profit"));

								list.put("smccode",
										OrderMainArray_OBJ.getString("smccode"));

								list.put("vcn", OrderMainArray_OBJ.getString("vcn"));

								list.put("voucher", OrderMainArray_OBJ.getString("voucher"));

								list.put("shopcode",
										OrderMainArray_OBJ.getString("shopcode"));

								list.put("area", OrderMainArray_OBJ.getString("area"));

								// Tag is reset to "0" on both insert and update.
								list.put("Tag", "0");

								list.put("BillfmtO", OrderMainArray_OBJ.getString("BillfmtO"));

								list.put("Billfmt", OrderMainArray_OBJ.getString("Billfmt"));

								list.put("OrderNo", OrderMainArray_OBJ.getString("OrderNo"));

								list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));

								String strVcn = OrderMainArray_OBJ.getString("voucher");

								try {

									Cursor cursor = db
											.getAll("Select vcn from tbl_OrderMain_Server_New where voucher='"
													+ escapeSql(strVcn)
													+ "' AND CompID='"
													+ SplashScreen.getPreferences("COMP_ID", "")
													+ "'");

									if (cursor.getCount() > 0) {

										db.update("tbl_OrderMain_Server_New",
												list,
												"voucher",
												"'"
														+ escapeSql(Utils.repNull(OrderMainArray_OBJ
                                                        .getString("voucher"))) + "' AND CompID='"
														+ SplashScreen.getPreferences("COMP_ID", "") + "'",
														"v", true);

									} else {

										db.insert("tbl_OrderMain_Server_New",
												list);
									}

								} catch (Exception e) {
									// A failure on one order is only printed; the loop goes on and
									// the sync time is kept.
									e.printStackTrace();
								}

							}

						}

						// OrderInfo and Rating each sit in their own try, so a missing array or a
						// failure there is skipped without putting the sync time back.
						try {

							JSONArray orderInfos = jobj
									.getJSONArray("OrderInfo");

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

									// Taken from tbl_UserMaster, not from the server row.
									list.put("CompanyIDD",
											CompanyID);

									// Every sync, including updates of existing rows, marks the
									// info row as unread again.
									list.put("read_unread", "0");

									list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));

									try {

										Cursor cursor = db
												.getAll("Select OrderID from tbl_dispatchOrderInfo where OrderID='"
														+ escapeSql(Utils.replaceNullOne(orderInfo.getString("OrderID")))
														+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "")
														+ "'");

										if (cursor.getCount() > 0) {

											db.update("tbl_dispatchOrderInfo",
													list, "OrderID",
													"'" + escapeSql(Utils.replaceNullOne(orderInfo.getString("OrderID")))
															+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "")
															+ "'", "v", true);

										} else {

											db.insert("tbl_dispatchOrderInfo", list);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							}

						} catch (Exception e) {
						}

						try {

							JSONArray ratings = jobj
									.getJSONArray("Rating");

							if (ratings.length() > 0) {

								for (int i = 0; i < ratings.length(); i++) {

									JSONObject rating = ratings
											.getJSONObject(i);

									ContentValues list = new ContentValues();

									list.put("voucher",
											rating.getString("voucher"));

									list.put("Rate",
											rating.getString("Rate"));

									list.put("date",
											rating.getString("date"));

									list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));

									// Rating rows are upserted on voucher plus CompID, the same
									// way as orders.
									try {

										Cursor cursor = db
												.getAll("Select voucher from tbl_Rating where voucher='"
														+ escapeSql(Utils.replaceNullOne(rating.getString("voucher")))
														+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "")
														+ "'");

										if (cursor.getCount() > 0) {

											db.update("tbl_Rating",
													list, "voucher",
													"'" + escapeSql(Utils.replaceNullOne(rating.getString("voucher")))
															+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "")
															+ "'", "v", true);

										} else {

											db.insert("tbl_Rating", list);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							}

						} catch (Exception e) {
						}

					} catch (Exception e) {
						// Not every record was stored, so the sync time goes back to the start of this
						// request and the retry asks for the same records again.
						result.setStatus("");
						dispatchDateTime = dateTime;
						ContentValues cv = new ContentValues();
						cv.put("DispathDateTime", dateTime);
						db.update("tbl_CompanyMaster", cv, "CompanyID",
								"'" + SplashScreen.getPreferences("COMP_ID", "") + "'", "v",
								true);
					}
				}

				// Reached after a normal finish and after the inner catch has put the sync time
				// back.
				db.close();

			} catch (Exception e) {

			}

			return result;

		}

		@Override
		protected void onPostExecute(CombineDataSet result) {

			try {

				// The retry is decided only while this task's dialog is still showing.
				if (pd.isShowing()) {
					pd.dismiss();
					pd.cancel();

					// An empty status covers a thrown server call and a put-back sync time. The
					// first time it sets reload to 1 and runs again; the second time it sets
					// reload to 2 and stops.
					if (result.getStatus().equalsIgnoreCase("")) {

						reload++;
						if (reload < 2) {
							new getDispatch().execute();
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				// Only "Falure" shows the no-record message. Only "Sucess" shows the success
				// toast and loads the saved records.
				if (result.getStatus().equalsIgnoreCase("Falure")) {

					Toast.makeText(getApplicationContext(),
							"No Record Found !", Toast.LENGTH_SHORT).show();

				} else if (result.getStatus().equalsIgnoreCase("Sucess")) {

					Toast.makeText(getApplicationContext(),
							"Successfully Updated ! ", Toast.LENGTH_SHORT)
							.show();

					new getSavedRecords().execute();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Reads the company's saved orders and joins each one to its rating, dispatch info and party
	 * row, then publishes the result on the UI thread.
	 */
	private class getSavedRecords extends
			AsyncTask<String, Void, CombineDataSet> {

		/**
		 * Filled on the background thread and copied into arrayDispatch only after a DONE status,
		 * so the adapter's list never changes off the UI thread.
		 */
		private final ArrayList<Dispatch> loaded = new ArrayList<Dispatch>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(DispatchStatusNewCodeActivityu.this, "",
					"Please wait..", true, false);

			// prevent auto dismiss dialog once it is shown.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
		}

		@Override
		protected CombineDataSet doInBackground(String... params) {

			CombineDataSet result = new CombineDataSet();

			Cursor cursor = null;

			try {
				Dispatch pList;
				float amount = 0;
				db.open();

				// If date is set but from matches none of the three modes, cursor stays null,
				// moveToFirst throws, and the status becomes FAIL.
				if (date.equalsIgnoreCase("")) {

					cursor = db.getAll("SELECT Amount,code,companyid,dt,profit,smccode,vcn,voucher,shopcode,area,OrderNo,BillfmtO,Billfmt,Tag,ratingStatus FROM tbl_OrderMain_Server_New WHERE CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'  ORDER BY datetime(dt) COLLATE NOCASE DESC");
				} else if (from.equalsIgnoreCase("today") || from.equalsIgnoreCase("yesterday")) {

					cursor = db
							.getAll("SELECT Amount,code,companyid,dt,profit,smccode,vcn,voucher,shopcode,area,OrderNo,BillfmtO,Billfmt,Tag,ratingStatus FROM tbl_OrderMain_Server_New where dt='"
									+ date
									+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'ORDER BY datetime(dt) COLLATE NOCASE DESC");

				} else if (from.equalsIgnoreCase("uptoDate")) {

					cursor = db
							.getAll("SELECT Amount,code,companyid,dt,profit,smccode,vcn,voucher,shopcode,area,OrderNo,BillfmtO,Billfmt,Tag,ratingStatus FROM tbl_OrderMain_Server_New  where dt BETWEEN '01-01-2016' AND '"
									+ date + "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "' ORDER BY datetime(dt) COLLATE NOCASE DESC");

				}

				if (cursor.moveToFirst()) {
					do {

						pList = new Dispatch();
						pList.setAmount(Utils.replaceNullOne(cursor
								.getString(0)));
						// A non-numeric Amount throws here, ends the whole load, and marks it
						// FAIL.
						amount += Float.parseFloat(cursor
								.getString(0));

						pList.setCompanyid(Utils.replaceNullOne(cursor
								.getString(2)));
						pList.setDt(Utils.replaceNullOne(cursor
								.getString(3)));
						pList.setProfit(Utils.replaceNullOne(cursor
								.getString(4)));
						pList.setSmccode(Utils.replaceNullOne(cursor
								.getString(5)));
						pList.setVcn(Utils.replaceNullOne(cursor
								.getString(6)));
						pList.setVoucher(Utils
								.replaceNullOne(cursor.getString(7)));

						pList.setOrderNo(Utils.replaceNull(cursor
								.getString(10)));

						// If several rating rows match, the last one wins; with no match, both
						// fields read "NA".
						Cursor cr = db.getAll("Select Rate,date from tbl_Rating where voucher='" + escapeSql(Utils.replaceNullOne(cursor.getString(7))) +
								"' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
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


						// With no dispatch info, only the dispatch date is set, to empty;
						// read_unread and the issue date keep Dispatch's defaults.
						Cursor c1 = db.getAll("Select datedis,read_unread,dateisu from tbl_dispatchOrderInfo where voucher='" + escapeSql(Utils.replaceNullOne(cursor.getString(7)))
								+ "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");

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
						pList.setShopcode(Utils.replaceNullOne(cursor.
								getString(8)));
						pList.setArea(Utils.replaceNullOne(cursor.getString(9)
						));
						pList.setOrderNo(Utils.replaceNullOne(cursor.
								getString(10)));
						pList.setFmtO(Utils.replaceNullOne(cursor.
								getString(11)));
						pList.setBillfmt(Utils.replaceNullOne(cursor.
								getString(12)));

						pList.setTag(Utils.replaceNullOne(cursor.getString(13)
						));

						pList.setRatingStatus(Utils.replaceNullOne(cursor.
								getString(14)));

						String strcode = Utils.replaceNullOne(cursor.
								getString(1));

						// Codes are matched with all spaces removed; an unknown code shows "--"
						// for name and address.
						Cursor cursor1 = db.getAll("SELECT name,address FROM tbl_PartyMaster where code = '" + escapeSql(strcode.replaceAll(" ", "")) + "' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");

						if (cursor1.moveToFirst()) {

							do {

								pList.setCompanyName(Utils.replaceNullOne(cursor1
										.getString(0)));

								pList.setAddress(Utils.replaceNullOne(cursor1
										.getString(1)));

							} while (cursor1.moveToNext());
							cursor1.close();

						} else {

							pList.setCompanyName("--");
							pList.setAddress("--");
							cursor1.close();
						}

						// Each record's selected flag copies the select-all checkbox as it stands
						// while loading.
						if (cbAll.isChecked()) {

							pList.setIsSelected(true);
						} else {
							pList.setIsSelected(false);
						}

						loaded.add(pList);

					} while (cursor.moveToNext());

				}
				cursor.close();

				db.close();

				result.setStatus("DONE");

			} catch (Exception e) {
				// Rows already gathered stay in loaded, but onPostExecute ignores them unless the
				// status is DONE.
				if (cursor != null) {
					cursor.close();
				}
				db.close();
				result.setStatus("FAIL");
			}

			// Reverses the rows, so the list shows them in the opposite of the query's
			// datetime(dt) DESC order.
			Collections.reverse(loaded);
			return result;

		}

		@Override
		protected void onPostExecute(CombineDataSet result) {

			if (pd.isShowing()) {
				pd.dismiss();
			}

			// On FAIL the list already shown is left as it was.
			if (result.getStatus().equalsIgnoreCase("DONE")) {

				arrayDispatch.clear();
				arrayDispatch.addAll(loaded);
				setAdapter();

			}
		}
	}
}
