/*
 * Shows the bill for one dispatch, with the order numbers, VCN, company ID, voucher and title name
 * taken from the starting Intent. On each start it checks tbl_Billformate for bill rows under the
 * order numbers. If rows exist it loads them. Otherwise it asks the user, and if a network is
 * present getBillFormate downloads the bill, stores its rows and reloads. getDataFromLocal fills
 * sDetails and lDetails for the details list and billOrderRows for the preview. showBillPreview
 * reads the full bill rows and pairs each with billOrderRows by position, so it relies on
 * getDataFromLocal having run.
 */
package com.aldalia.DispatchSatatusNew;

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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.DispatchBillAdapter;
import com.aldalia.adapter.DispatchDetailsAdapterNew;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.DispatchDetails;
import com.aldalia.datasets.DispatchDetailsQty;
import com.aldalia.datasets.Ldetails;
import com.aldalia.datasets.Sdetails;
import com.aldalia.newmargorder.R;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispatchStatusDetails extends Activity {
	private TextView tvtitleDispatchDetails;
	private ListView lvDispatchDetailsDescribe, lvBillPreview;
	private DataBase db;
	/**
	 * Rows of the bill preview list, rebuilt on every button click; its size decides whether the
	 * button may switch views.
	 */
	private ArrayList<DispatchDetails> arrayDispatchDetails = new ArrayList<DispatchDetails>();
	private ArrayList<DispatchDetailsQty> arrayDP = new ArrayList<DispatchDetailsQty>();
	/**
	 * One entry per bill row, holding the bill's quantity, free and product code.
	 */
	private ArrayList<Sdetails> sDetails = new ArrayList<Sdetails>();
	/**
	 * One entry per matching order or product row, so a bill row may add none, one or several
	 * entries to the details list.
	 */
	private ArrayList<Ldetails> lDetails = new ArrayList<Ldetails>();
	// The first order row of each bill row, in bill row order, or null where no order row matches
	// the bill row's product; the bill preview takes its ordered quantity and free from here.
	private ArrayList<Ldetails> billOrderRows = new ArrayList<Ldetails>();

	private Button btnBillPreview;
	private ProgressDialog pd;
	/**
	 * An empty strLVO switches every lookup to strVCN; colons in strLVO separate several order
	 * numbers.
	 */
	private String strLVO = "", strVCN = "", cpmName = "", voucher = "",
			strcmpID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatchstatusdetails);
		Intent i = getIntent();
		strLVO = i.getStringExtra("strLVO");
		strVCN = i.getStringExtra("strVCN");
		cpmName = i.getStringExtra("cpmName");
		voucher = i.getStringExtra("voucher");
		strcmpID = i.getStringExtra("strcmpID");
		// The views and db must be assigned before the title is set and the listener attached.
		initializedAll();
		tvtitleDispatchDetails.setText("Bill Preview" + " - " + cpmName);

		btnBillPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preview is rebuilt from the database before the toggle; when it is empty the
				// views stay as they are and showBillPreview shows its toast instead.
				showBillPreview();
				Button b = (Button) v;
				String buttonText = b.getText().toString();
				if (arrayDispatchDetails.size() > 0) {
					// The button label holds the toggle state: "Bill Details" switches to the
					// preview, "OK" switches back to the details list and strip.
					if (buttonText.equalsIgnoreCase("Bill Details")) {
						btnBillPreview.setText("OK");
						lvBillPreview.setVisibility(View.VISIBLE);
						llstrip.setVisibility(View.GONE);
						lvDispatchDetailsDescribe.setVisibility(View.GONE);
					} else if (buttonText.equalsIgnoreCase("OK")) {
						btnBillPreview.setText("Bill Details");
						lvBillPreview.setVisibility(View.GONE);
						llstrip.setVisibility(View.VISIBLE);
						lvDispatchDetailsDescribe.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Runs on every start, so returning to the screen reads the database again. The check
			// uses OrderNos even when strLVO is empty.
			db.open();
			Cursor cursor = db
					.getAll("SELECT ProCode FROM tbl_Billformate where OrderNos="
							+ quote(strLVO));
			if (cursor.getCount() > 0) {
				getDataFromLocal();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this,
						AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				builder.setMessage("Bill details not available. Are you sure you want to get it ?")
						.setCancelable(false)
						.setPositiveButton("Yes sure",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Without a network only a toast appears, and the prompt
										// returns on the next start.
										if (Utils
												.haveInternet(DispatchStatusDetails.this)) {
											// pd is created here, before the task runs, because
											// onPostExecute dismisses it.
											pd = ProgressDialog
													.show(DispatchStatusDetails.this,
															"",
															"Please wait..", true, false);
											pd.setCancelable(false);
											pd.setCanceledOnTouchOutside(false);
											new getBillFormate().execute();
										} else {
											Toast.makeText(
													DispatchStatusDetails.this,
													"Internet not available connect and retry.",
													Toast.LENGTH_SHORT).show();
										}
									}
								})
						.setNegativeButton(" Not now ",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										// Declining leaves the screen, since there is nothing to
										// show.
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
			cursor.close();
			db.close();
		} catch (Exception e) {

		}

	}

	private void initializedAll() {
		tvtitleDispatchDetails = (TextView) findViewById(R.id.tvtitleDispatchDetails);
		db = new DataBase(DispatchStatusDetails.this);
		btnBillPreview = (Button) findViewById(R.id.btnBillPreview);
		lvDispatchDetailsDescribe = (ListView) findViewById(R.id.lvDispatchDetailsDescribe);
		lvBillPreview = (ListView) findViewById(R.id.lvBillPreview);
		viewme = findViewById(R.id.viewme);
		llstrip = (LinearLayout) findViewById(R.id.llstrip);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}

	/**
	 * Shown with the details list and hidden while the preview is visible.
	 */
	private LinearLayout llstrip;
	private View viewme;

	/**
	 * Get all Product details from local database.
	 */
	private void getDataFromLocal() {
		arrayDP.clear();
		try {
			db.open();
			sDetails.clear();
			lDetails.clear();
			billOrderRows.clear();
			Cursor cursor1;
			// A non-empty strLVO matches bill rows by order numbers against tbl_OrderMain.
			// Otherwise bill rows are matched by VCN and named from tbl_ProductMaster.
			if (!strLVO.equalsIgnoreCase("")) {
				try {
					cursor1 = db
							.getAll("SELECT Qty,Free,ProCode FROM tbl_Billformate where OrderNos="
									+ quote(strLVO));
					if (cursor1.moveToFirst()) {
						do {
							Sdetails sd = new Sdetails();
							sd.setProQty(cursor1.getString(0));
							sd.setProFree(cursor1.getString(1));
							sd.setProcode(cursor1.getString(2));
							sDetails.add(sd);
						} while (cursor1.moveToNext());
					}
					cursor1.close();
				} catch (Exception e) {

				}
				Cursor cursor2;
				// Counts the colons, and only pieces followed by a colon are queried; for "A:B:"
				// count is 2 and both A and B are looked up for every bill row.
				int count = strLVO.length() - strLVO.replace(":", "").length();
				if (count > 0) {
					String[] splited = strLVO.split(":");
					for (int b = 0; b < sDetails.size(); b++) {
						// Marks where this bill row's matches begin. If none are added, null is
						// stored, so billOrderRows stays the same length as sDetails.
						int first = lDetails.size();
						for (int l = 0; l < count; l++) {
							String strSplitedOrder = splited[l];
							String proCode = sDetails.get(b).getProcode()
									.toString();
							try {
								cursor2 = db.getAll(
												"SELECT qty,free,productName FROM tbl_OrderMain where SERVERID="
														+ quote(strSplitedOrder)
														+ " AND productcode = "
														+ quote(proCode) + " ");
								if (cursor2.moveToFirst()) {
									do {
										Ldetails ld = new Ldetails();
										ld.setOrQty(Utils.repNull(cursor2.getString(0)));
										ld.setOrFree(Utils.repNull(cursor2.getString(1)));
										ld.setProName(Utils.repNull(cursor2.getString(2)));
										// Each matched order row also carries the bill row's
										// quantity and free as the received values.
										ld.setRecQty(sDetails.get(b)
												.getProQty().toString());
										ld.setRecFree(sDetails.get(b)
												.getProFree().toString());
										lDetails.add(ld);
									} while (cursor2.moveToNext());
								}
								cursor2.close();
							} catch (Exception e) {

							}
						}
						billOrderRows.add(lDetails.size() > first ? lDetails.get(first) : null);
					}
				} else {
					// A single order number is queried directly for each bill row's product.
					for (int b = 0; b < sDetails.size(); b++) {
						int first = lDetails.size();
						String proCode = sDetails.get(b).getProcode()
								.toString();
						try {
							cursor2 = db.getAll(
											"SELECT qty,free,productName FROM tbl_OrderMain where SERVERID="
													+ quote(strLVO)
													+ " AND productcode = "
													+ quote(proCode) + " ");
							if (cursor2.moveToFirst()) {
								do {
									Ldetails ld = new Ldetails();
									ld.setOrQty(Utils.repNull(cursor2.getString(0)));
									ld.setOrFree(Utils.repNull(cursor2.getString(1)));
									ld.setProName(Utils.repNull(cursor2.getString(2)));
									ld.setRecQty(sDetails.get(b).getProQty()
											.toString());
									ld.setRecFree(sDetails.get(b).getProFree()
											.toString());
									lDetails.add(ld);
								} while (cursor2.moveToNext());
							}
							cursor2.close();
						} catch (Exception e) {

						}
						billOrderRows.add(lDetails.size() > first ? lDetails.get(first) : null);
					}
				}
			} else {
				try {
					cursor1 = db
							.getAll("SELECT Qty,Free,ProCode FROM tbl_Billformate where VCN="
									+ quote(strVCN));
					if (cursor1.moveToFirst()) {
						do {
							Sdetails sd = new Sdetails();
							sd.setProQty(cursor1.getString(0));
							sd.setProFree(cursor1.getString(1));
							sd.setProcode(cursor1.getString(2));
							sDetails.add(sd);
						} while (cursor1.moveToNext());
					}
					cursor1.close();
				} catch (Exception e) {

				}
				Cursor cursor2;
				for (int b = 0; b < sDetails.size(); b++) {
					// Same marker as above; a product code missing from the master list gives a
					// null entry.
					int first = lDetails.size();
					String proCode = sDetails.get(b).getProcode().toString();
					try {
						cursor2 = db.getSingle("SELECT name FROM tbl_ProductMaster where code = "
										+ quote(proCode) + " ");
						if (cursor2.moveToFirst()) {
							do {
								Ldetails ld = new Ldetails();
								// Ordered quantity and free are "0" because these bill rows are
								// not tied to any order rows.
								ld.setOrQty("0");
								ld.setOrFree("0");
								ld.setProName(Utils.repNull(cursor2.getString(0)));
								ld.setRecQty(sDetails.get(b).getProQty().toString());
								ld.setRecFree(sDetails.get(b).getProFree().toString());
								lDetails.add(ld);
							} while (cursor2.moveToNext());
						}
						cursor2.close();
					} catch (Exception e) {

					}
					billOrderRows.add(lDetails.size() > first ? lDetails.get(first) : null);
				}
			}
			db.close();
		} catch (Exception e) {

		}
		// The adapter is set even after a database failure, showing whatever rows were collected.
		DispatchDetailsAdapterNew adapter = new DispatchDetailsAdapterNew(DispatchStatusDetails.this,
				R.layout.layout_inflator_dispatch_status_details, lDetails);
		lvDispatchDetailsDescribe.setAdapter(adapter);
	}

	private void showBillPreview() {
		try {
			// Position of the current bill row, used to pick its entry in billOrderRows.
			int i = 0;
			arrayDispatchDetails.clear();
			db.open();
			Cursor cursor;
			// Uses the same OrderNos or VCN choice as getDataFromLocal, so the rows line up with
			// billOrderRows.
			if (!strLVO.equalsIgnoreCase("")) {
				cursor = db.getAll(
								"SELECT ProName,ProLable,BatchNo,Expiry,Tax,Rate,Mrp,Qty,Free,Discount1,DiscountAmount,Discount2,ProCode,OrderNos,Amount,ShortAmount FROM tbl_Billformate where OrderNos="
										+ quote(strLVO));
			} else {
				cursor = db.getAll(
								"SELECT ProName,ProLable,BatchNo,Expiry,Tax,Rate,Mrp,Qty,Free,Discount1,DiscountAmount,Discount2,ProCode,OrderNos,Amount,ShortAmount FROM tbl_Billformate where VCN="
										+ quote(strVCN));
			}
			if (cursor.moveToFirst()) {
				do {
					DispatchDetails pList = new DispatchDetails();
					pList.setProName(cursor.getString(0));
					pList.setProLable(cursor.getString(1));
					pList.setBatchNo(cursor.getString(2));
					// An empty expiry or the eight-zero one is shown blank; any other value is
					// reformatted by Utils.
					if (cursor.getString(3).equalsIgnoreCase("")
							|| cursor.getString(3).equalsIgnoreCase("00000000")) {
						pList.setExpiry("");
					} else {
						pList.setExpiry(Utils.convertDateFormateToNewFormate(cursor.getString(3)));
					}
					pList.setTax(cursor.getString(4));
					pList.setRate(cursor.getString(5));
					pList.setMrp(cursor.getString(6));
					pList.setQty(cursor.getString(7));
					pList.setFree(cursor.getString(8));
					pList.setDiscount1(cursor.getString(9));
					pList.setDiscountAmount(cursor.getString(10));
					pList.setDiscount2(cursor.getString(11));
					pList.setProCode(cursor.getString(12));
					pList.setOrderNos(cursor.getString(13));
					pList.setAmount(cursor.getString(14));
					pList.setShortAmount(cursor.getString(15));
					// The i-th bill row, read in the same order as sDetails, takes its ordered
					// quantity and free from its own first order row, or 0 + 0 when no order row
					// matches its product.
					Ldetails order = i < billOrderRows.size() ? billOrderRows.get(i) : null;
					pList.setOrQty(order != null ? order.getOrQty() : "0");
					pList.setOrFree(order != null ? order.getOrFree() : "0");
					arrayDispatchDetails.add(pList);
					i++;
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {

		}
		// Set even when the list is empty, which clears any earlier preview.
		try {
			DispatchBillAdapter adapter = new DispatchBillAdapter(
					DispatchStatusDetails.this,
					R.layout.layout_inflator_bill_preview, arrayDispatchDetails);
			lvBillPreview.setAdapter(adapter);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (arrayDispatchDetails.size() == 0) {
				Toast.makeText(DispatchStatusDetails.this, "Not Available",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * String.valueOf turns null into the text "null" before escaping. sqlEscapeString wraps the
	 * value in single quotes and doubles inner ones, so O'Neil becomes 'O''Neil'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Downloads the bill off the UI thread and stores its rows. A null result means no error
	 * toast; "error" means the user is told to retry.
	 */
	private class getBillFormate extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				CombineDataSet user = WebServices
						.getBillFormate(strcmpID, voucher);
				// No response counts as an error. A status other than "Sucess" leaves result null,
				// so no error toast appears.
				if (user == null) {
					return "error";
				}
				if (user != null && user.getStatus().equalsIgnoreCase("Sucess")) {

					try {
						JSONObject jobj = user.getJosnObj();
						db.open();
						JSONArray billfromateArray = jobj
								.getJSONArray("BillDetails");
						if (billfromateArray.length() > 0) {
							for (int i = 0; i < billfromateArray.length(); i++) {
								String Billfmt = Utils
										.repNull(billfromateArray.getJSONObject(i).getString("Billfmt").replaceAll("\rT,", "µ"));
								int count = Billfmt.length()
										- Billfmt.replace("µ", "").length();
								String[] spliter = null;
								spliter = Billfmt.split("µ");
								for (int c = 1; c <= count; c++) {
									// A piece index past the split array is not caught per row. It
									// falls to the outer catch, which marks the whole result as
									// "error".
									String[] strSeperatedByComma = spliter[c]
											.split(",");
									
									// A row with too few comma fields fails only inside this try,
									// so just that row is skipped.
									try {
										ContentValues cv = new ContentValues();
										cv.put("ProName",Utils.repNull(strSeperatedByComma[4].toString()));
										cv.put("ProLable",Utils.repNull(strSeperatedByComma[5].toString()));
										cv.put("BatchNo",Utils.repNull(strSeperatedByComma[7].toString()));
										cv.put("Expiry",Utils.repNull(strSeperatedByComma[8].toString()));
										cv.put("Tax",Utils.repNull(strSeperatedByComma[11].toString()));
										cv.put("Rate",Utils.repNull(strSeperatedByComma[13].toString()));
										cv.put("Mrp",Utils.repNull(strSeperatedByComma[15].toString()));
										cv.put("Qty",Utils.repNull(strSeperatedByComma[19].toString()));
										cv.put("Free",Utils.repNull(strSeperatedByComma[20].toString()));
										cv.put("Discount1",Utils.repNull(strSeperatedByComma[21].toString()));
										cv.put("DiscountAmount",Utils.repNull(strSeperatedByComma[22].toString()));
										cv.put("Discount2",Utils.repNull(strSeperatedByComma[23].toString()));
										cv.put("Amount",Utils.repNull(strSeperatedByComma[24].toString()));
										cv.put("ShortAmount",Utils.repNull(strSeperatedByComma[25].toString()));
										// The stored code drops its first four characters and any
										// "\rF" sequence.
										cv.put("ProCode",Utils.repNull(strSeperatedByComma[26].toString()).substring(4).replaceAll("\rF", ""));
										// Both keys are stored on every row, so the OrderNos
										// lookups and the VCN lookups can both find it.
										cv.put("OrderNos", strLVO);
										cv.put("VCN", strVCN);
										db.insert("tbl_Billformate", cv);
									} catch (Exception e) {

									}
								}
							}
						}
					} catch (Exception e) {
						result = "error";
					}
					// Also reached after a parse error, so the database is closed on both
					// outcomes.
					db.close();

				}
			} catch (Exception e) {
				return "error";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Reloads whatever rows were stored, including those inserted before a failure, then
			// closes the progress dialog.
			getDataFromLocal();
			if (pd.isShowing()) {
				pd.dismiss();
				pd.cancel();
			}
			if (result != null) {
				Toast.makeText(DispatchStatusDetails.this,
						"Bill details could not be fetched. Please retry.",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
