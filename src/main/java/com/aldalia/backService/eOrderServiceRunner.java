/*
 * Keeps a background service polling a web service every five seconds and copying the returned
 * sales data into the local database. onCreate starts a timer through screeenRefresh. Each tick
 * sends a message to handlerss, which runs starGettingData on a new thread and then posts message
 * 101 to schedule the next tick, so timer ticks never overlap a running sync. starGettingData
 * reads the stored login and page index from tbl_UserMaster and hands them to getDataContinue.
 * getDataContinue writes the reply's sections into their tables and calls starGettingData again
 * for the next page until the main arrays come back empty; then it sets a progress flag and stops
 * the service.
 */
package com.aldalia.backService;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class eOrderServiceRunner extends Service {

	/**
	 * Base context captured in onCreate; the sync code uses it on worker threads to check
	 * connectivity and open the database.
	 */
	private Context sContext;
	private static final int START_STICKY = 0;
	/**
	 * refreshHandler and refreshTask hold the one pending tick; removecallback cancels and clears
	 * both, so repeated scheduling never queues a second tick.
	 */
	private Handler refreshHandler;
	private Runnable refreshTask;
	private boolean call = true;
	/**
	 * Set only in onDestroy; once true, message 101 no longer schedules another tick.
	 */
	private boolean destroyed = false;
	/**
	 * Delay in milliseconds, here five seconds, counted from the end of one sync thread to the
	 * next tick.
	 */
	private long time = 5000;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only by its own timer.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("StartServiceAtBoot", "StartAtBootService -- onStartCommand()");
		// START_STICKY_COMPATIBILITY comes from Service and asks the system to recreate the
		// service after its process is killed, without promising that onStartCommand is called
		// again.
		return START_STICKY_COMPATIBILITY;
	}

	// Method called when the service is created
	@Override
	public void onCreate() {
		Log.v("StartServiceAtBoot", "StartAtBootService Created");
		// Must be set before screeenRefresh, because the sync threads it leads to need sContext.
		sContext = getBaseContext();
		screeenRefresh();

	}

	/**
	 * When nothing is scheduled, the null check makes this a no-op.
	 */
	private void removecallback() {
		if (refreshHandler != null && refreshTask != null) {
			refreshHandler.removeCallbacks(refreshTask);
			refreshTask = null;
			refreshHandler = null;
		}
	}

	/**
	 * Schedules one tick after time ms and cancels any earlier pending tick first. Handler() with
	 * no arguments binds to the calling thread's looper, which is the main thread here because
	 * both onCreate and handlerss run on it.
	 */
	public void screeenRefresh() {
		try {
			removecallback();
			refreshHandler = new Handler();
			refreshTask = new Runnable() {
				public void run() {
					// 12345 only has to differ from 101; handlerss treats every message other than
					// 101 as a request to start a sync thread.
					handlerss.sendEmptyMessage(12345);
				}
			};
			refreshHandler.postDelayed(refreshTask, time);

		} catch (Exception Ex) {
			Ex.printStackTrace();
		}

	}

	/**
	 * Runs on the main thread. Message 101, sent when a sync thread finishes, reschedules the
	 * timer; any other message starts a sync on a new thread, keeping network and database work
	 * off the main thread.
	 */
	Handler handlerss = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				Log.e("Service", "Refresh handler called");

				// Stops a sync thread that finishes after onDestroy from restarting the timer.
				if (!destroyed) {
					screeenRefresh();
				}
			} else {
				Log.e("Service thread", "Thread started");
				Thread single = new Thread() {

					@Override
					public void run() {

						try {
							// call is cleared at the start of starGettingData and set back when
							// it returns, so a tick that found no connection or no data tries
							// again on the next tick. Further pages come from the recursion in
							// getDataContinue.
							if (call == true) {
								starGettingData();
							}
						} catch (Exception e) {
						}

						// Sent even when the sync was skipped or threw, so the next tick is
						// scheduled after a failure too.
						handlerss.sendEmptyMessage(101);

					}
				};
				single.start();
			}
		}
	};

	// Whenever the service stops
	@Override
	public void onDestroy() {
		// The flag is set first so a late 101 cannot reschedule, then the pending tick and all
		// queued messages on handlerss are dropped.
		destroyed = true;
		removecallback();
		handlerss.removeCallbacksAndMessages(null);
	}
 
 

	/**
	 * Reads the login and page index from tbl_UserMaster and, when online and the index is
	 * positive, downloads that page through getDataContinue. Any exception is swallowed, including
	 * parseInt on an empty or null vCount when the table has no rows.
	 */
	protected void starGettingData() {
		try {
			call = false;
			String vCount = "";
			String imei = "";
			String user = "";
			String pwd = "";
			String cmp = "";
			Log.d("Service Started", "Service Started in start method");
			if (Utils.haveInternet(sContext)) {
				DataBase db = new DataBase(sContext);
				db.open();
				Cursor cursor = db
						.getAll("Select CompanyID,IMEI,salemanid,password,vIndex from tbl_UserMaster");
				// Each row overwrites the previous values, so with several rows only the last one
				// is used.
				if (cursor.moveToFirst()) {
					do {
						cmp = cursor.getString(0);
						imei = cursor.getString(1);
						user = cursor.getString(2);
						pwd = cursor.getString(3);
						vCount = cursor.getString(4);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				// A value of 0 or less skips the download; a non-numeric value throws and the
				// catch below ends this attempt.
				int vIndex = Integer.parseInt(vCount);
				if (vIndex > 0) {

					Log.d("Service Started",
							"Service Started in start method index " + vIndex);

					getDataContinue(cmp, imei, user, pwd, vCount);
				}

			}

		} catch (Exception e) {
		}
		// Reached on success and failure alike; nested calls made from getDataContinue reset it as
		// well.
		call = true;

	}

	/**
	 * Fetches one page, writes it, then decides whether to fetch another. Only a status equal to
	 * "Sucess", ignoring case, is written. The database is opened once for all sections and closed
	 * in the finally block. A missing array key, or a bad entry in a loop without its own try,
	 * ends the writing of the remaining sections, and the outer catch swallows that exception.
	 */
	protected void getDataContinue(String cmp, String imei, String user,
			String pwd, String vCount) {
		

		CombineDataSet result = null;
		try {

			// vCount, the index read from tbl_UserMaster, goes in as the last argument.
			result = WebServices.CheckDetails(user, pwd, "", imei, "", cmp, "",
					"", "", "", vCount);
			if (result != null) {

			}

			if (result != null) {
				if (result.getStatus().equalsIgnoreCase("Sucess")) {
					DataBase db = new DataBase(sContext);
					JSONObject jobj = result.getJosnObj();
					db.open();
					try {
					// Each authorised entry refreshes the account: the tbl_JioMoney settings,
					// tbl_Conditions, the user row and the company row.
					JSONArray USERMASTER = jobj.getJSONArray("authorised");
					if (USERMASTER.length() > 0) {
						for (int i = 0; i < USERMASTER.length(); i++) {
							JSONObject USERMASTER_OBJ = USERMASTER
									.getJSONObject(i);
							// =====================================Create Jio
							// Merchant

							try {

								// Remarks holds semicolon-separated fields: 0 superMerchantId, 1
								// JioMarchantID, 2 JioTerminalID, 3 ActivationCode. With fewer
								// than four parts the index throws, and the catch skips only this
								// tbl_JioMoney write; the rest of the entry still runs.
								String strJio = USERMASTER_OBJ.getString(
										"Remarks").toString();
								String[] strSplit = strJio.split(";");

								ContentValues jiocv = new ContentValues();
								jiocv.put("superMerchantId", strSplit[0]);
								jiocv.put("JioMarchantID", strSplit[1]);
								jiocv.put("JioTerminalID",
										strSplit[2].replaceAll("  ", ""));
								jiocv.put("ActivationCode", strSplit[3]);
								jiocv.put(
										"merName",
										Utils.repNull(USERMASTER_OBJ
												.getString("SName")));

								jiocv.put("businessName", "Pharma Business");
								jiocv.put("tipPermission", "tipPermission");
								jiocv.put("tipPercent", "tipPercent");
								jiocv.put("notificationNumber",
										"notificationNumber");
								jiocv.put("CompID", cmp);
								Cursor cursor = db
										.getSingle("SELECT superMerchantId,JioMarchantID FROM tbl_JioMoney where CompID="
												+ DatabaseUtils.sqlEscapeString(cmp));
								// Updates when a row for this CompID exists and inserts otherwise,
								// so repeated syncs rewrite the existing row instead of adding
								// another.
								if (cursor.getCount() > 0) {
									db.update("tbl_JioMoney", jiocv, "CompID",
											"'" + cmp + "'", "marg", true);
									cursor.close();

								} else {
									db.insert("tbl_JioMoney", jiocv);
									cursor.close();

								}

							} catch (Exception e) {
							}

							ContentValues list = new ContentValues();
							ContentValues cvMaster = new ContentValues();
							// The server's Index becomes the stored vIndex, which is the page the
							// next starGettingData call requests.
							String vInd = Utils.repNull(USERMASTER_OBJ
									.getString("Index"));
							list.put(
									"CustomerID",
									Utils.repNull(USERMASTER_OBJ
											.getString("SalesmanRowID")));
							list.put("Date",
									Utils.repNull(USERMASTER_OBJ
											.getString("CurrentDate")));
							list.put("Type",
									Utils.repNull(USERMASTER_OBJ
											.getString("Type")));
							list.put("GpsRowId",
									Utils.repNull(USERMASTER_OBJ
											.getString("GpsRowId")));
							list.put("user_rights",
									Utils.repNull(USERMASTER_OBJ
											.getString("user_rights")));
							list.put("dateStatus", "0");
							list.put("Licence",
									Utils.repNull(USERMASTER_OBJ
											.getString("Licence")));
							list.put("Address1",
									Utils.repNull(USERMASTER_OBJ
											.getString("Address1")));
							list.put("Address2",
									Utils.repNull(USERMASTER_OBJ
											.getString("Address2")));
							list.put("Address3",
									Utils.repNull(USERMASTER_OBJ
											.getString("Address3")));
							list.put("Branch",
									Utils.repNull(USERMASTER_OBJ
											.getString("Branch")));
							list.put("Phone",
									Utils.repNull(USERMASTER_OBJ
											.getString("Phone")));
							list.put("Mobile",
									Utils.repNull(USERMASTER_OBJ
											.getString("Mobile")));
							list.put("Email",
									Utils.repNull(USERMASTER_OBJ
											.getString("Email")));
							list.put("Contact",
									Utils.repNull(USERMASTER_OBJ
											.getString("Contact")));
							list.put("Tin",
									Utils.repNull(USERMASTER_OBJ
											.getString("Tin")));
							list.put("Condition",
									Utils.repNull(USERMASTER_OBJ
											.getString("Condition")));
							list.put("Company_Deletion_Date",
									Utils.repNull(USERMASTER_OBJ
											.getString("Company_Deletion_Date")));
							list.put("company_name",
									Utils.repNull(USERMASTER_OBJ
											.getString("CompanyName")));
							list.put("Deleted_Status",
									Utils.repNull(USERMASTER_OBJ
											.getString("Deleted_Status")));
							list.put("SName",
									Utils.repNull(USERMASTER_OBJ
											.getString("SName")));
							// Spaces are removed from the area codes, e.g. "A1, B2" becomes
							// "A1,B2".
							list.put("AreaCodes",
									Utils.repNull(
											USERMASTER_OBJ.getString("Area"))
											.replaceAll(" ", "").trim());
							list.put("MargEmail",
									Utils.repNull(USERMASTER_OBJ
											.getString("MargEmail")));
							list.put("CompanyID", cmp);
							list.put("salemanid", user);
							list.put("password", pwd);
							list.put("vIndex", vInd);
							list.put("IMEI", imei);

							// Master Table
							cvMaster.put("CompanyID", Utils.repNull(cmp));
							cvMaster.put("UserID", user);
							cvMaster.put(
									"CompanyName",
									Utils.repNull(USERMASTER_OBJ
											.getString("CompanyName")));
							cvMaster.put("Address1",
									Utils.repNull(USERMASTER_OBJ
											.getString("Address1")));
							cvMaster.put("Phone",
									Utils.repNull(USERMASTER_OBJ
											.getString("Phone")));
							cvMaster.put("Mobile",
									Utils.repNull(USERMASTER_OBJ
											.getString("Mobile")));
							cvMaster.put("Password", pwd);

							// Condition Table Values
							String strCondi = "";
							try {
								ContentValues cvSplashValues = new ContentValues();
								cvSplashValues.put("CompID", cmp);
								cvSplashValues.put(
										"CompName",
										Utils.repNull(USERMASTER_OBJ
												.getString("CompanyName")));
								// An empty Condition, after spaces are removed, gets the defaults
								// N, Y, 500, 1000 and an empty DelCharge.
								if (Utils.repNull(
										USERMASTER_OBJ.getString("Condition")
												.replaceAll(" ", "")).equalsIgnoreCase("")) {
									cvSplashValues.put("Condition", "N");
									cvSplashValues.put("StockLimit", "Y");
									cvSplashValues.put("MiniValMargUser",
											"500");
									cvSplashValues.put("MinValNonMargUser",
											"1000");
									cvSplashValues.put("DelCharge", "");
								} else

									if (!Utils
											.repNull(
													USERMASTER_OBJ
															.getString(
																	"Condition")
															.replaceAll(" ", ""))
											.equalsIgnoreCase("")) {
										// Together the three replaceAll calls turn every space
										// into '0'. Fixed columns are then cut: 0 Condition, 1
										// StockLimit, 2-5 MiniValMargUser, 6-9 MinValNonMargUser,
										// 17-19 DelCharge. Example: "NY 5001000" plus eight spaces
										// plus "50" becomes "NY050010000000000050", giving N, Y,
										// 0500, 1000 and 050. A value shorter than 20 characters
										// throws, and no tbl_Conditions row is inserted.
										strCondi = Utils
												.repNull(
														USERMASTER_OBJ
																.getString("Condition"))
												.replaceAll("   ", "000")
												.replaceAll("  ", "00")
												.replaceAll(" ", "0");
										String freeConditon = strCondi
												.substring(0, 1);
										String StockLimit = strCondi
												.substring(1, 2);
										String MiniValMargUser = strCondi
												.substring(2, 6);
										String MinValNonMargUser = strCondi
												.substring(6, 10);
										String DelCharge = strCondi
												.substring(17, 20);

										cvSplashValues.put("Condition",
												freeConditon.toString());
										cvSplashValues.put("StockLimit",
												StockLimit.toString());
										cvSplashValues.put("MiniValMargUser",
												MiniValMargUser.toString());
										cvSplashValues.put(
												"MinValNonMargUser",
												MinValNonMargUser.toString());
										cvSplashValues.put("DelCharge",
												DelCharge);
									}

								// A new row is inserted on every sync; nothing here updates or
								// removes earlier rows.
								db.insert("tbl_Conditions", cvSplashValues);
							} catch (Exception e) {
							}

							try {
								// The row is matched on SalesmanRowID and company. Whether it
								// exists decides between keeping the local order and collection
								// counters and starting them afresh.
								String srowId = USERMASTER_OBJ
										.getString("SalesmanRowID");
								Cursor cursor = db
										.getSingle("SELECT CustomerID,orderNo,collectionNo FROM tbl_UserMaster where CustomerID="
												+ DatabaseUtils.sqlEscapeString(srowId)
												+ " AND CompanyID="
												+ DatabaseUtils.sqlEscapeString(cmp));
								if (cursor.getCount() > 0) {
									// The row's stored orderNo and collectionNo are carried into
									// the update so the local counters survive the refresh; both
									// updates are keyed on CompanyID alone.
									list.put("orderNo", cursor.getString(1));
									list.put("collectionNo",
											cursor.getString(2));
									db.update("tbl_UserMaster", list,
											"CompanyID", "'" + cmp + "'",
											"sd", true);
									// Master Table
									db.update("tbl_CompanyMaster", cvMaster,
											"CompanyID", "'" + cmp + "'",
											"sd", true);

								} else {
									cursor.close();
									String strOrMax = Utils.repNull(USERMASTER_OBJ
											.getString("OrderMaxrid"));
									// A missing or non-numeric OrderMaxrid throws here, before the
									// deletes, so nothing is removed or inserted for this entry.
									int val = Integer.parseInt(strOrMax);

									// Delete Data against CompanyID
									db.deleteOne("tbl_UserMaster", "CompanyID",
											"'" + cmp + "'", "v", true);
									db.deleteOne("tbl_CompanyMaster",
											"CompanyID", "'" + cmp + "'", "v",
											true);


									// Counters restart from the server's value: OrderMaxrid "41"
									// gives orderNo "42" and collectionNo "1".
									list.put("orderNo",
											Integer.toString(val + 1));
									list.put("collectionNo", "1");

									// Master Table
									db.insert("tbl_CompanyMaster", cvMaster);
									db.insert("tbl_UserMaster", list);

								}
								cursor.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// getJSONArray throws when the key is absent. The exception passes through the
					// finally block, which closes the database, to the outer catch, and every
					// later section is skipped.
					JSONArray PARTYMASTER = jobj.getJSONArray("party");
					// The try wraps the whole loop, so a failing party entry stops the remaining
					// party entries but not the later sections.
					try {
						for (int i = 0; i < PARTYMASTER.length(); i++) {
							// Inserting Party Master Table
							JSONObject PARTYMASTER_OBJ = PARTYMASTER
									.getJSONObject(i);
							ContentValues list = new ContentValues();
							list.put("rid",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("rid")));
							list.put(
									"area",
									Utils.repNull(
											PARTYMASTER_OBJ.getString("area"))
											.replaceAll(" ", "").trim());
							list.put(
									"code",
									Utils.repNull(
											PARTYMASTER_OBJ.getString("code")
											.replaceAll(" ", "").trim()));
							list.put("address",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("address")));
							list.put("name",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("name")));
							list.put("balance",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("balance")));
							list.put("pdc",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("pdc")));
							list.put(
									"gcode",
									Utils.repNull(
											PARTYMASTER_OBJ.getString("gcode")
											.replaceAll(" ", "").trim()));
							list.put("opening",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("opening")));
							list.put("Is_Deleted",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("Is_Deleted")));
							list.put("phone1",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("phone1")));
							list.put("phone2",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("phone2")));
							list.put("phone3",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("phone3")));
							list.put("phone4",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("phone4")));
							list.put("email1",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("email1")));
							list.put("email2",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("email2")));
							list.put("email3",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("email3")));
							list.put("bank",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("bank")));
							list.put("branch",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("branch")));
							list.put("StockType",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("StockType")));
							list.put("Mon", Utils.repNull(PARTYMASTER_OBJ
									.getString("Mon")));
							list.put("Tue", Utils.repNull(PARTYMASTER_OBJ
									.getString("Tue")));
							list.put("Wed", Utils.repNull(PARTYMASTER_OBJ
									.getString("Wed")));
							list.put("Thu", Utils.repNull(PARTYMASTER_OBJ
									.getString("Thu")));
							list.put("Fri", Utils.repNull(PARTYMASTER_OBJ
									.getString("Fri")));
							list.put("Sat", Utils.repNull(PARTYMASTER_OBJ
									.getString("Sat")));
							list.put("Sun", Utils.repNull(PARTYMASTER_OBJ
									.getString("Sun")));
							list.put("SColour",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("SColor")));
							list.put("PartyLat",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("PartyLat")));
							list.put("PartyLng",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("PartyLng")));
							list.put("AcStatus",
									Utils.repNull(PARTYMASTER_OBJ
											.getString("AcStatus")));
							list.put("CompID", cmp);
							db.insert("tbl_PartyMaster", list);

						}
					} catch (Exception e) {
					}

					// Inserting Product Master

					JSONArray PRODUCTMASTER = jobj.getJSONArray("pro");

					// The try inside the loop means a bad product is skipped and the loop carries
					// on with the next one.
					for (int i = 0; i < PRODUCTMASTER.length(); i++) {

						JSONObject PRODUCTMASTER_OBJ = PRODUCTMASTER
								.getJSONObject(i);

						ContentValues list = new ContentValues();

						try {

							list.put("rid",
									PRODUCTMASTER_OBJ.getString("rid"));
							list.put("gcode",
									PRODUCTMASTER_OBJ.getString("gcode")
											.replaceAll(" ", "").trim());
							list.put("catcode",
									PRODUCTMASTER_OBJ.getString("catcode"));
							list.put("code", PRODUCTMASTER_OBJ.getString("code"));
							list.put("name", PRODUCTMASTER_OBJ.getString("name"));
							list.put("stock",
									PRODUCTMASTER_OBJ.getString("stock"));
							list.put("remark",
									Utils.repNull(PRODUCTMASTER_OBJ
											.getString("remark")));
							list.put("company",
									Utils.repNull(PRODUCTMASTER_OBJ
											.getString("company")));
							list.put("shopcode",
									PRODUCTMASTER_OBJ.getString("shopcode"));
							list.put("MRP", PRODUCTMASTER_OBJ.getString("MRP"));
							list.put("Is_Deleted",
									PRODUCTMASTER_OBJ.getString("Is_Deleted"));
							list.put("curbatch",
									PRODUCTMASTER_OBJ.getString("curbatch"));
							list.put("exp", PRODUCTMASTER_OBJ.getString("exp"));
							list.put("Rate", PRODUCTMASTER_OBJ.getString("Rate"));
							list.put("Deal", PRODUCTMASTER_OBJ.getString("Deal"));
							list.put("Free", PRODUCTMASTER_OBJ.getString("Free"));
							list.put("PRate",
									PRODUCTMASTER_OBJ.getString("PRate"));
							list.put("Minimum",
									PRODUCTMASTER_OBJ.getString("Minimum"));
							list.put("SColour",
									PRODUCTMASTER_OBJ.getString("SColor"));
							list.put("NRStock",
									PRODUCTMASTER_OBJ.getString("NRStock"));
							list.put("DumpStock",
									PRODUCTMASTER_OBJ.getString("DumpStock"));
							list.put("CompID", cmp);

							String remarks = Utils.repNull(PRODUCTMASTER_OBJ
									.getString("remarks"));

							// remarks must split into at least eleven parts; parts 6 to 10 give
							// RateB, RateC, RateD, Cost and Unit. String.split drops trailing
							// empty fields, so with fewer parts the index throws and the product
							// is not inserted.
							String[] remarkList = remarks.split(";");

							list.put("RateB", remarkList[6].toString());
							list.put("RateC", remarkList[7].toString());
							list.put("RateD", remarkList[8].toString());
							list.put("Cost", remarkList[9].toString());
							list.put("Unit", remarkList[10].toString());

							db.insert("tbl_ProductMaster", list);
						} catch (Exception e) {
						}

					}
					// Inserting STypeMaster

					JSONArray STYPE = jobj.getJSONArray("Stype");
					// This loop and the ones after it have no try per entry: one failing entry
					// ends all remaining writing for this page.
					for (int i = 0; i < STYPE.length(); i++) {

						JSONObject STYPE_OBJ = STYPE.getJSONObject(i);
						ContentValues list = new ContentValues();
						list.put("rid",
								Utils.repNull(STYPE_OBJ.getString("rid")));
						list.put("sgcode",
								Utils.repNull(STYPE_OBJ.getString("sgcode")));
						list.put("scode", Utils.repNull(
								STYPE_OBJ.getString("scode")).replaceAll(" ",
								"").trim());
						list.put("name",
								Utils.repNull(STYPE_OBJ.getString("name")));
						list.put("Is_Deleted",
								Utils.repNull(STYPE_OBJ.getString("Is_Deleted")));
						list.put("CompID", cmp);
						db.insert("tbl_Stype", list);

					}
					// Inserting Outstanding Master

					JSONArray OUTSTANDING = jobj.getJSONArray("Outstanding");
					for (int i = 0; i < OUTSTANDING.length(); i++) {
						JSONObject OUTSTANDING_OBJ = OUTSTANDING
								.getJSONObject(i);
						ContentValues list = new ContentValues();
						list.put("rid",
								Utils.repNull(OUTSTANDING_OBJ.getString("rid")));
						list.put(
								"code",
								Utils.repNull(
										OUTSTANDING_OBJ.getString("code")
										.replaceAll(" ", "").trim()));
						list.put("amount",
								Utils.repNull(OUTSTANDING_OBJ.getString("amount")));
						list.put("billno",
								Utils.repNull(OUTSTANDING_OBJ.getString("billno")));
						list.put("date",
								Utils.repNull(OUTSTANDING_OBJ.getString("date")));
						list.put("duedays",
								Utils.repNull(OUTSTANDING_OBJ
										.getString("duedays")));
						list.put("Voucher",
								Utils.repNull(OUTSTANDING_OBJ
										.getString("Voucher")));
						list.put("billval",
								Utils.repNull(OUTSTANDING_OBJ
										.getString("billval")));
						list.put("shopcode",
								Utils.repNull(OUTSTANDING_OBJ
										.getString("shopcode")));
						list.put("SVOUCHER",
								Utils.repNull(OUTSTANDING_OBJ
										.getString("SVOUCHER")));
						list.put(
								"Area",
								Utils.repNull(
										OUTSTANDING_OBJ.getString("Area"))
										.replaceAll(" ", "").trim());
						list.put("CompID", cmp);
						db.insert("tbl_Outstanding", list);

					}
					// Inserting Pdc Master

					JSONArray PDC = jobj.getJSONArray("Pdc");
					for (int i = 0; i < PDC.length(); i++) {
						JSONObject PDC_OBJ = PDC.getJSONObject(i);
						ContentValues list = new ContentValues();
						list.put("rid",
								Utils.repNull(PDC_OBJ.getString("rid")));
						list.put("code", Utils.repNull(
								PDC_OBJ.getString("code").replaceAll(" ", "")
								.trim()));
						list.put("amount",
								Utils.repNull(PDC_OBJ.getString("amount")));
						list.put("chqno",
								Utils.repNull(PDC_OBJ.getString("chqno")));
						list.put("chqdt",
								Utils.repNull(PDC_OBJ.getString("chqdt")));
						list.put("shopcode",
								Utils.repNull(PDC_OBJ.getString("shopcode")));
						list.put(
								"Area",
								Utils.repNull(PDC_OBJ.getString("Area"))
										.replaceAll(" ", "").trim());
						list.put("CompID", cmp);
						db.insert("tbl_Pdc", list);
					}

					// Inserting Focus Products

					JSONArray FOCUSPRODUCT = jobj.getJSONArray("FocusProduct");
					// Focus products are stored with type "1" in tbl_Focus_NearExp_Dump.
					for (int i = 0; i < FOCUSPRODUCT.length(); i++) {

						JSONObject FP_OBJ = FOCUSPRODUCT.getJSONObject(i);
						ContentValues list = new ContentValues();
						list.put("name",
								Utils.repNull(FP_OBJ.getString("name")));
						list.put("code", Utils.repNull(
								FP_OBJ.getString("code").replaceAll(" ", "")
								.trim()));
						list.put("type", "1");
						list.put("CompID", cmp);
						db.insert("tbl_Focus_NearExp_Dump", list);
						Log.d("Service Started", "Service Started FOCUS PRODUCT " + list);

					}

					} finally {
						// Closes the database even when a section throws; the exception still
						// reaches the outer catch.
						db.close();
					}

				}
			}
		} catch (Exception e) {

		}

		// Getting data again to see if any data is left out or not
		if (result != null) {
			// Runs after the writing, whether or not that writing failed, but only for a
			// successful reply.
			if (result.getStatus().equalsIgnoreCase("Sucess")) {
				try {
					// Paging ends when party, pro, Stype, Outstanding and Pdc are all empty;
					// FocusProduct is not checked. A missing key throws JSONException here, and
					// then neither branch runs.
					if ((result.getJosnObj().getJSONArray("party").length() == 0)
							&& (result.getJosnObj().getJSONArray("pro")
									.length() == 0)
							&& (result.getJosnObj().getJSONArray("Stype")
									.length() == 0)
							&& (result.getJosnObj().getJSONArray("Outstanding")
									.length() == 0)
							&& (result.getJosnObj().getJSONArray("Pdc")
									.length() == 0)) {
						DataBase db = new DataBase(getApplicationContext());
						try {
							db.open();
							// Sets flag to 1 on the tbl_Progress row whose progressBar column
							// equals "progressBar".
							String rowID = "progressBar";
							ContentValues cv = new ContentValues();
							cv.put("progressBar", "progressBar");
							cv.put("flag", "1");
							db.update("tbl_Progress", cv, "progressBar", "'"
									+ rowID + "'", "sd", true);
						} catch (Exception e) {
						}
						db.close();
						// Stopping the service leads to onDestroy, which sets destroyed so the
						// timer is not rescheduled.
						stopSelf();
						Log.d("Service Started", "Service Started stop itself ");
					} else {
						// Not the last page: starGettingData rereads the vIndex just stored from
						// the reply's Index and fetches the next page. Each page adds one level of
						// recursion on this worker thread.
						starGettingData();
						Log.d("Service Started", "Service Started in start method called again ");
					}
				} catch (JSONException e) {
				}

			}
		}

	}
}
