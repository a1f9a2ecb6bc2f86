/*
 * Shows the line items of one stored order and lets the user edit or upload them. onStart reads
 * every tbl_OrderMain row whose mOrderNo matches the order number passed in the intent into
 * OrderListArray, which backs the list view. A long press opens a dialog that rewrites a row's qty
 * and free both in memory and in the database, but only while the order's status is "0". Go Order
 * copies each row into parallel lists that the GoOrder task uploads; on success the rows are
 * marked status "1" and the screen closes.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.OrderInfoAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.OrderList;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInformation extends Activity {

	private TextView tvItemTitle;
	private Button btnGoOrder;
	Button btnEditOrder;
	private ListView lvOrderinfo;

	/**
	 * The party name becomes the screen title; the order number selects the rows in onStart and is
	 * passed on to the edit screen.
	 */
	private String strParytName = "", strOrderNo = "";

	OrderInfoAdapter adapter;
	private ProgressDialog pd;
	DataBase db;

	/**
	 * Rebuilt on every onStart; its positions match the list view rows, so a long-press position
	 * indexes it directly.
	 */
	ArrayList<OrderList> OrderListArray = new ArrayList<OrderList>();

	String ordNo = "";
	/**
	 * After the loop in the Go Order handler these hold the last row's location, and that single
	 * set is sent with the upload.
	 */
	String lat = "", lng = "", gpsId = "", address = "";

	/**
	 * Parallel lists: index i of each list describes row i of OrderListArray. They are refilled on
	 * each Go Order tap and read by GoOrder on its background thread.
	 */
	ArrayList<String> orderId = new ArrayList<String>();
	ArrayList<String> orderNo = new ArrayList<String>();
	ArrayList<String> customer = new ArrayList<String>();
	ArrayList<String> company = new ArrayList<String>();
	ArrayList<String> sId = new ArrayList<String>();
	ArrayList<String> type = new ArrayList<String>();
	ArrayList<String> productCode = new ArrayList<String>();
	ArrayList<String> qty = new ArrayList<String>();
	ArrayList<String> free = new ArrayList<String>();

	/**
	 * Overwritten for every row in onStart, so it ends as the customer ID of the last row read, or
	 * stays empty if no row matched.
	 */
	String custID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderinformation);

		db = new DataBase(getApplicationContext());

		Intent i = getIntent();
		try {
			strParytName = i.getStringExtra("partyListName");
			strOrderNo = i.getStringExtra("ordNo");
			tvItemTitle = (TextView) findViewById(R.id.tvItemTitle);
			lvOrderinfo = (ListView) findViewById(R.id.lvOrderinfo);
			btnGoOrder = (Button) findViewById(R.id.btnGoOrder);
			btnEditOrder = (Button) findViewById(R.id.btnEditOrder);
			tvItemTitle.setText(strParytName);
		} catch (Exception e) {

		}

		// Opens the product screen for this order; when the user returns, onStart reloads the
		// rows, so edits made there show up here.
		btnEditOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent(OrderInformation.this, Enter_product.class);

					intent.putExtra("mOrderNo", strOrderNo);
					intent.putExtra("pCode", custID);
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		lvOrderinfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				try {
					LayoutInflater li = LayoutInflater.from(OrderInformation.this);
					View promptsView = li.inflate(R.layout.dialog_box, null);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderInformation.this);
					alertDialogBuilder.setView(promptsView);

					final EditText qty = (EditText) promptsView.findViewById(R.id.qty);
					final EditText free = (EditText) promptsView.findViewById(R.id.free);

					// set dialog message
					TextView tvTitle = (TextView) promptsView.findViewById(R.id.tvtitle);
					tvTitle.setText(OrderListArray.get(position).getProdName().toString());
					int qtyLength = OrderListArray.get(position).getQty().length();
					qty.setText(OrderListArray.get(position).getQty().toString());
					qty.setSelection(qtyLength);
					int freeLength = OrderListArray.get(position).getFree().length();
					free.setText(OrderListArray.get(position).getFree().toString());
					free.setSelection(freeLength);

					// The row's fields are captured as finals so the Update listener can build a
					// replacement OrderList for the same position.
					final String s_Rid = OrderListArray.get(position).getRowid();
					final String s_OrderId = OrderListArray.get(position).getmOrderId();
					final String s_OrderNo = OrderListArray.get(position).getmOrderNo();
					final String s_CreatedDate = OrderListArray.get(position).getCreatedDate();
					final String s_ProductCode = OrderListArray.get(position).getProductCode();
					final String s_ProdName = OrderListArray.get(position).getProdName();
					final String s_PartyName = OrderListArray.get(position).getPartyName();
					final String s_Customer = OrderListArray.get(position).getCustomerID();
					final String s_Company = OrderListArray.get(position).getCompanyID();
					final String s_Sid = OrderListArray.get(position).getSid();
					final String s_Type = OrderListArray.get(position).getSalesmanType();
					final String s_Status = OrderListArray.get(position).getStatus();
					final int index = position;
					// Only the quantity field is limited to digits here.
					qty.setKeyListener(DigitsKeyListener.getInstance());

					alertDialogBuilder.setCancelable(false).setPositiveButton("Update", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {

							// A blank or exactly "0" quantity is refused with a toast; for
							// example, "5" passes and the row is rewritten.
							if (!qty.getText().toString().trim().equals("")
									&& !qty.getText().toString().equalsIgnoreCase("0")) {
								OrderList oList = new OrderList();
								oList.setRowid(s_Rid);
								oList.setmOrderId(s_OrderId);
								oList.setmOrderNo(s_OrderNo);
								oList.setCreatedDate(s_CreatedDate);
								oList.setProductCode(s_ProductCode);
								oList.setProdName(s_ProdName);
								oList.setQty(qty.getText().toString());
								oList.setPartyName(s_PartyName);
								// A blank free value is stored as "0", both here and in the
								// database values below.
								if (free.getText().toString().trim().equals("")) {
									oList.setFree("0");
								} else {
									oList.setFree(free.getText().toString());
								}

								oList.setCustomerID(s_Customer);
								oList.setCompanyID(s_Company);
								oList.setSid(s_Sid);
								oList.setSalesmanType(s_Type);
								oList.setStatus(s_Status);

								// The row is replaced in memory first, then the adapter is rebuilt
								// so the list shows the new values without a reload.
								OrderListArray.set(index, oList);

								adapter = new OrderInfoAdapter(OrderInformation.this,
										R.layout.layout_inflator_order_info, OrderListArray);
								lvOrderinfo.setAdapter(adapter);
								try {
									db.open();
									ContentValues list = new ContentValues();
									list.put("qty", qty.getText().toString());

									if (free.getText().toString().trim().equals("")) {
										list.put("free", "0");
									} else {
										list.put("free", free.getText().toString());
									}

									// Only the qty and free columns of the row with this rid are
									// written.
									db.update("tbl_OrderMain", list, "rid", "'" + s_Rid + "'", "sd", true);
									db.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(OrderInformation.this, "Quantity not be empty !!", Toast.LENGTH_SHORT)
										.show();
							}

						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// only editable while the order is not yet uploaded
					if (OrderListArray.get(0).getStatus().equalsIgnoreCase("0")) {
						// The status of the first row stands for the whole order; for any status
						// other than "0" the dialog is built but never shown. The keyboard is
						// forced open so the quantity can be typed at once.
						alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						alertDialog.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		btnGoOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.haveInternet(OrderInformation.this)) {
					try {

						// The fields and lists are reset before refilling, so repeated taps never
						// append duplicates; with three rows, each list ends with exactly three
						// entries.
						lat = "";
						lng = "";
						gpsId = "";
						address = "";

						orderId.clear();
						orderNo.clear();
						customer.clear();
						company.clear();
						sId.clear();
						type.clear();
						productCode.clear();
						qty.clear();
						free.clear();

						for (int i = 0; i < OrderListArray.size(); i++) {
							orderId.add(OrderListArray.get(i).getmOrderId());
							orderNo.add(OrderListArray.get(i).getmOrderNo());
							customer.add(OrderListArray.get(i).getCustomerID());
							company.add(OrderListArray.get(i).getCompanyID());
							sId.add(OrderListArray.get(i).getSid());
							type.add(OrderListArray.get(i).getSalesmanType());
							productCode.add(OrderListArray.get(i).getProductCode());
							qty.add(OrderListArray.get(i).getQty());
							free.add(OrderListArray.get(i).getFree());

							lat = OrderListArray.get(i).getLat();
							lng = OrderListArray.get(i).getLng();
							gpsId = OrderListArray.get(i).getGpsID();
							address = OrderListArray.get(i).getAddress();
						}

						// The dialog is shown before the company check, so each branch must
						// dismiss it: the guest branch does so here, while the upload path
						// dismisses it in onPostExecute or in the deleted-user handler.
						pd = ProgressDialog.show(OrderInformation.this, "", "Order Updating..", true, false);
						pd.setCancelable(false);
						pd.setCanceledOnTouchOutside(false);

						// A missing COMP_ID defaults to "0", so 0 < 10 counts as a guest and
						// nothing is uploaded; for example, a stored "12" lets the upload run.
						if (Integer.valueOf(SplashScreen.getPreferences("COMP_ID", "0")) < 10) {

							pd.dismiss();

							Utils.customDialog(OrderInformation.this,
									"You are a Guest User, Order uploading is not allowerd !");

						} else {

							new GoOrder().execute();

						}

					} catch (Exception e) {
					}
				} else {
					Utils.customDialog(OrderInformation.this,
							"Internet is not available. Please connect to the internet !");
				}

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		try {

			// Cleared first so that coming back from the edit screen reloads the rows without
			// duplicating them.
			OrderListArray.clear();

			db.open();
			// The column indexes read below follow the order of this SELECT list.
			Cursor cursor = db
					.getAll("SELECT mOrderId,mOrderNo,createddate,productcode,productName,qty,partyName,free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address FROM tbl_OrderMain where mOrderNo="
							+ DatabaseUtils.sqlEscapeString(strOrderNo));
			// With no matching rows the list stays empty; get(0) below then throws, the exception
			// is printed, and both buttons stay visible.
			if (cursor.moveToFirst()) {
				do {

					OrderList oList = new OrderList();
					oList.setmOrderId(cursor.getString(0));
					oList.setmOrderNo(cursor.getString(1));
					// Like custID, this ends holding the value from the last row.
					ordNo = cursor.getString(1);
					oList.setCreatedDate(cursor.getString(2));
					oList.setProductCode(cursor.getString(3));
					oList.setProdName(cursor.getString(4));
					oList.setQty(cursor.getString(5));
					oList.setPartyName(cursor.getString(6));
					oList.setFree(cursor.getString(7));
					oList.setCustomerID(cursor.getString(8));
					custID = cursor.getString(8);
					oList.setCompanyID(cursor.getString(9));
					oList.setSid(cursor.getString(10));
					oList.setSalesmanType(cursor.getString(11));
					oList.setStatus(cursor.getString(12));
					oList.setRowid(cursor.getString(13));
					oList.setGpsID(cursor.getString(14));
					oList.setLat(cursor.getString(15));
					oList.setLng(cursor.getString(16));
					oList.setAddress(cursor.getString(17));
					OrderListArray.add(oList);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
		}

		try {

			// A fresh adapter is set on every onStart, so the list always reflects the rows just
			// read.
			adapter = new OrderInfoAdapter(OrderInformation.this, R.layout.layout_inflator_order_info, OrderListArray);
			lvOrderinfo.setAdapter(adapter);

			// uploaded orders can no longer be sent or edited
			if (OrderListArray.get(0).getStatus().equalsIgnoreCase("1")) {
				btnGoOrder.setVisibility(View.GONE);
				btnEditOrder.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// AsyncTask<Parameter,Progress,Return-of-Doin-Background>
	class GoOrder extends AsyncTask<String, Integer, CombineDataSet> {

		/**
		 * Runs off the UI thread: it uploads the parallel lists and lat, lng, address and gpsId,
		 * marks the confirmed rows in the database, and returns the response on success or null
		 * otherwise.
		 */
		@Override
		protected CombineDataSet doInBackground(String... params) {
			CombineDataSet response = null;
			try {

				response = new CombineDataSet();
				response = WebServices.uploadDataActual(orderId, orderNo, customer, company, type, sId, productCode,
						qty, free, lat, lng, address, gpsId);

				// The UI work is posted to the main looper because this method runs on a
				// background thread. The MargOrder database is deleted, two preferences are
				// blanked and SplashScreen starts in a cleared task; the status check below still
				// runs afterwards.
				if (response.getMessage().equalsIgnoreCase("User Already Deleted")) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							getApplicationContext().deleteDatabase("MargOrder");

							SplashScreen.savePreferences("logout", "");
							SplashScreen.savePreferences("dispathDateTime", "");
							Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
					});
				}

				if (response == null) {

					return null;

				} else {
					// The status is compared with the literal "Sucess", and onPostExecute tests
					// the same spelling, so the two must stay in step.
					if (response.getStatus().equalsIgnoreCase("Sucess")) {

						try {

							JSONObject jobj = response.getJosnObj();
							db.open();
							JSONArray OrderDetails = jobj.getJSONArray("OrderDetails");

							// Each OrderDetails entry names a local order by OrderID, matched
							// against mOrderNo, and gives the server's OrderNo to store as
							// SERVERID. Setting status to "1" is what makes onStart hide both
							// buttons and keeps the edit dialog from opening.
							for (int i = 0; i < OrderDetails.length(); i++) {
								JSONObject USERMASTER_OBJ = OrderDetails.getJSONObject(i);

								ContentValues cv = new ContentValues();
								cv.put("SERVERID", Utils.repNull(USERMASTER_OBJ.getString("OrderNo")));
								cv.put("status", "1");

								db.update("tbl_OrderMain", cv, "mOrderNo",
										DatabaseUtils.sqlEscapeString(Utils.repNull(USERMASTER_OBJ.getString("OrderID"))), "sd", true);

							}

							db.close();

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						return response;

					} else {
						// A response with any other status returns null, which onPostExecute
						// reports with the retry toast.
						return null;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(CombineDataSet result) {
			super.onPostExecute(result);

			// The isShowing check covers the deleted-user path, where the dialog may already have
			// been dismissed.
			if (pd != null && pd.isShowing())
				pd.dismiss();

			try {
				if (result != null) {
					if (result.getStatus().equalsIgnoreCase("Sucess")) {
						Toast.makeText(OrderInformation.this, "Order updated!!", Toast.LENGTH_SHORT).show();
						// The screen closes only on a confirmed upload; every other outcome leaves
						// it open for another try.
						finish();
					} else {
						Toast.makeText(OrderInformation.this, "Please try again!!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(OrderInformation.this, "Please try again!!", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// This toast appears only if building the message above throws, for example when a
				// non-null result has a null status.
				Toast.makeText(OrderInformation.this, "Server problem, please try again!!", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
