/*
 * Lists the products a salesman should push to one party and lets them be added to the shared
 * order in Enter_party.productListAdded. On start it reads the party's last push-sale sync date.
 * It then either offers a server sync (SyncPro, which refills tbl_Focus_NearExp_Dump and then
 * starts PsuhItems) or goes straight to PsuhItems, which builds ProductMaster rows from
 * tbl_ProductMaster for each stored code. The ListView shows either the full list or a filtered
 * copy matched on name prefix, and the flag field records which one, so the click handlers index
 * the matching list. Tapping an item opens a quantity dialog whose Order button applies the
 * StockLimit preference before adding or replacing the order line and growing
 * Enter_party.proAmount. Back, Preview and an empty list all return to Enter_product with the same
 * party extras.
 */
package com.aldalia.newmargorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.PushSaleItemAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ProductList;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below are shared between the UI thread handlers and the two AsyncTasks. The tasks
 * fill arrayType1, arrayType2 and productMasterSearch in the background, and the full list reaches
 * the adapter in PsuhItems.onPostExecute, after that fill ends.
 */
public class PushSaleItems extends Activity implements View.OnClickListener {
	EditText edtSearchItem;
	ListView lvitemCmp;
	TextView tvCompanyName;
	/**
	 * Party and order details arrive as intent extras in onCreate and are passed on when leaving
	 * for Enter_product. rid, productCode, productName, proStock and strRate hold the item last
	 * tapped, and that item's Order button reads them later. The second character of AcStatus
	 * picks the rate column.
	 */
	String cName = "", itemCmp = "", pCode = "", productCode = "",
			productName = "", code = "", rid = "", mOrderNo = "", pArea = "",
			pAreaName = "", stockType = "", proStock = "", strRate = "",
			AcStatus;
	/**
	 * flag is 0 until the first load, 1 while the ListView shows productMasterSearch and 2 while
	 * it shows the filtered productMasterSearchP. minValue and retrievalStock are scratch values
	 * written by proFromProductMaster.
	 */
	int flag = 0, minValue, retrievalStock;
	TextView tvPushCount, tvItemCmp;
	Button btnPreview;
	DataBase db;
	ProgressDialog pd;
	/**
	 * productMasterSearchP holds the copies built by the search box. productMasterSearch holds the
	 * full list, with type "1" items first.
	 */
	ArrayList<ProductMaster> productMasterSearchP = new ArrayList<>();
	ArrayList<ProductMaster> productMasterSearch = new ArrayList<ProductMaster>();
	/**
	 * arrayType2 collects rows whose type is "1" and arrayType1 collects every other type. Each is
	 * sorted on its own and then appended to productMasterSearch in that order.
	 */
	ArrayList<ProductMaster> arrayType2 = new ArrayList<ProductMaster>();
	ArrayList<ProductMaster> arrayType1 = new ArrayList<ProductMaster>();
	/**
	 * posi is the index of the order line being edited in Enter_party.productListAdded. The value
	 * 1000 means the tapped product has no existing line.
	 */
	int fcCount = 0, nearCount = 0, posi = 1000;
	String partyAdd = "", partyNumber = "", numberToCall = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts crash reporting and tags its reports with the stored salesman id before any other
		// setup.
		Fabric.with(this, new Crashlytics());
		Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
		setContentView(R.layout.orderselect_via_product_list);
		// The views and the database helper must exist before the extras are shown and the load
		// tasks start below.
		initializedAll();
		// Both type lists start empty, so the load triggered by this onCreate fills them from
		// scratch.
		arrayType1.clear();
		arrayType2.clear();
		Intent i = getIntent();
		cName = i.getStringExtra("cName");
		itemCmp = i.getStringExtra("itemCmp");
		pCode = i.getStringExtra("pCode");
		pAreaName = i.getStringExtra("pAreaName");
		pArea = i.getStringExtra("pArea");
		code = i.getStringExtra("code");
		mOrderNo = i.getStringExtra("mOrderNo");
		stockType = i.getStringExtra("stockType");
		partyAdd = i.getStringExtra("party_add");
		partyNumber = i.getStringExtra("partyNumber");
		numberToCall = i.getStringExtra("numberToCall");
		tvItemCmp.setText(cName);
		tvCompanyName.setText(SplashScreen.getPreferences("COMP_NAME", ""));
		// The second character of this value later selects which rate column proFromProductMaster
		// reads.
		AcStatus = SplashScreen.getPreferences("ACStatus", "");
		try {
			String pushDate = "";
			try {
				db.open();
				// Looks up the party's last push-sale sync date for the current company. If
				// several rows match, the date from the last row is kept.
				Cursor cursor = db
						.getAll("SELECT PushSaleSyncDate FROM tbl_PartyMaster where code = "
								+ DatabaseUtils.sqlEscapeString(code)
								+ " AND CompID ="
								+ DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", "")));
				if (cursor.moveToFirst()) {
					do {
						pushDate = cursor.getString(0);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
			} catch (Exception e) {
				pushDate = "";
			}
			// With an empty date the sync question is asked, and the message then shows no date
			// between "on" and "Do".
			if (pushDate.equalsIgnoreCase("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PushSaleItems.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				builder.setMessage(
						"You have push sale items sync on " + pushDate
								+ " Do you want to sync ?")
						.setCancelable(false)
						.setPositiveButton(" Yes ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// Sync needs a network. Without one only a toast appears,
										// and no load task starts after the dialog closes.
										if (Utils.haveInternet(PushSaleItems.this)) {
											pd = ProgressDialog
													.show(PushSaleItems.this,
															"",
															"Sync in process, wait..",
															true, false);
											pd.setCancelable(false);
											pd.setCanceledOnTouchOutside(false);
											// SyncPro starts PsuhItems itself when it finishes, so
											// the list is loaded after a sync whether or not the
											// server call worked.
											new SyncPro().execute();
										} else {
											Toast.makeText(
													PushSaleItems.this,
													"Internet is not available, try again.",
													Toast.LENGTH_SHORT).show();
										}
										dialog.cancel();
									}
								})
						.setNegativeButton(" No ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// Declining the sync loads the list from whatever is
										// already stored in tbl_Focus_NearExp_Dump.
										pd = ProgressDialog
												.show(PushSaleItems.this, "",
														"Please wait..", true,
														false);
										pd.setCancelable(false);
										pd.setCanceledOnTouchOutside(false);
										new PsuhItems().execute();
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// With a stored date, the question is asked only when Utils.CompareTwoDates
				// returns "2". Any other result skips it and loads the stored items directly.
				if (Utils.CompareTwoDates(pushDate).equalsIgnoreCase("2")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PushSaleItems.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					builder.setMessage(
							"You have push sale items sync on " + pushDate
									+ ". Do you want to sync ?")
							.setCancelable(false)
							.setPositiveButton(" Yes ",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											if (Utils.haveInternet(PushSaleItems.this)) {
												pd = ProgressDialog
														.show(PushSaleItems.this,
																"",
																"Sync in process, wait..",
																true, false);
												pd.setCancelable(false);
												pd.setCanceledOnTouchOutside(false);
												new SyncPro().execute();
											} else {
												Toast.makeText(
														PushSaleItems.this,
														"Internet is not available, try again.",
														Toast.LENGTH_SHORT)
														.show();
											}
											dialog.cancel();
										}
									})
							.setNegativeButton(" No ",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											pd = ProgressDialog.show(
													PushSaleItems.this, "",
													"Please wait..", true,
													false);
											pd.setCancelable(false);
											pd.setCanceledOnTouchOutside(false);
											new PsuhItems().execute();
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					pd = ProgressDialog.show(this, "", "Please wait..", true,
							false);
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					new PsuhItems().execute();
				}
			}
		} catch (Exception e) {
			// Any failure in the date checks falls back to loading the stored items. This includes
			// a null date column, which makes pushDate null so that equalsIgnoreCase throws.
			pd = ProgressDialog.show(this, "", "Please wait..", true,
					false);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			new PsuhItems().execute();
		}
		// Live filter: every change rebuilds productMasterSearchP from productMasterSearch and
		// swaps in a new adapter.
		edtSearchItem.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("DefaultLocale")
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// textlength counts the raw text, spaces included, while the prefix match uses the
				// trimmed, lower-cased text. A name shorter than the raw text is skipped before
				// matching. For example, "pa" matches "Paracetamol" and "PAN 40" but not "P".
				int textlength = edtSearchItem.getText().length();
				if (textlength > 0) {
					edtSearchItem.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.closeicon, 0);
				} else {
					edtSearchItem.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.searchicon, 0, 0, 0);
				}
				// Empty text matches every name, so clearing the box refills productMasterSearchP
				// with copies of the whole list.
				productMasterSearchP.clear();
				for (int i = 0; i < productMasterSearch.size(); i++) {
					if (textlength <= productMasterSearch.get(i).getName()
							.length()) {
						try {
							if (productMasterSearch.get(i).getName().toString()
									.toLowerCase()
									.startsWith(edtSearchItem.getText()
											.toString().toLowerCase().trim())) {
								// Each match is copied field by field into a new ProductMaster. An
								// item whose rid, name, company, remark, stock or code is null
								// throws on toString, and the catch below leaves it out.
								ProductMaster sList = new ProductMaster();
								sList.setRid(productMasterSearch.get(i).getRid()
										.toString());
								sList.setName(productMasterSearch.get(i)
										.getName().toString());
								productMasterSearch.get(i).getCompany();
								sList.setCompany(Utils
										.replaceNull(productMasterSearch.get(i)
												.getCompany().toString()));
								sList.setRemark(productMasterSearch.get(i)
										.getRemark().toString());
								sList.setStock(productMasterSearch.get(i)
										.getStock().toString());
								sList.setCode(productMasterSearch.get(i)
										.getCode().toString());
								sList.setGcode(productMasterSearch.get(i)
										.getGcode());
								sList.setCatcode(productMasterSearch.get(i)
										.getCatcode());
								sList.setMrp(productMasterSearch.get(i).getMrp());
								sList.setCurbatch(productMasterSearch.get(i)
										.getCurbatch());
								sList.setExp(productMasterSearch.get(i)
										.getExp());
								sList.setRate(productMasterSearch.get(i)
										.getRate());
								sList.setDeal(productMasterSearch.get(i)
										.getDeal());
								sList.setFree(productMasterSearch.get(i)
										.getFree());
								sList.setpRate(productMasterSearch.get(i)
										.getpRate());
								sList.setNRStock(productMasterSearch.get(i)
										.getNRStock());
								sList.setDumpStock(productMasterSearch.get(i)
										.getDumpStock());
								sList.setFNDType(productMasterSearch.get(i)
										.getFNDType());
								sList.setUnit(productMasterSearch.get(i)
										.getUnit());
								sList.setImageURL(productMasterSearch.get(i)
										.getImageURL());
								productMasterSearchP.add(sList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// A new adapter is set on every keystroke. flag 2 tells both click handlers to
				// index productMasterSearchP.
				PushSaleItemAdapter adapter = new PushSaleItemAdapter(
						PushSaleItems.this,
						R.layout.layout_inflator_product_search,
						productMasterSearchP);
				lvitemCmp.setAdapter(adapter);
				flag = 2;
			}
		});
		// A long press shows a read-only detail dialog for the item at pos, taken from the list
		// that flag says is on screen.
		lvitemCmp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				final Dialog dialog = new Dialog(PushSaleItems.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom);
				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
				TextView tvProduct = (TextView) dialog
						.findViewById(R.id.tvProduct);
				TextView tvStock = (TextView) dialog.findViewById(R.id.tvStock);
				TextView tvMrp = (TextView) dialog.findViewById(R.id.tvMrp);
				TextView tvRate = (TextView) dialog.findViewById(R.id.tvRate);
				TextView tvcompany = (TextView) dialog
						.findViewById(R.id.tvCompany);
				TextView tvDeal = (TextView) dialog.findViewById(R.id.tvDeal);
				TextView tvFree = (TextView) dialog.findViewById(R.id.tvFree);
				TextView tvRemark = (TextView) dialog
						.findViewById(R.id.tvRemark);
				TextView tvExpiry = (TextView) dialog
						.findViewById(R.id.tvExpiry);
				TextView tvBatch = (TextView) dialog.findViewById(R.id.tvBatch);
				TextView tvNRStock = (TextView) dialog
						.findViewById(R.id.tvNRStock);
				TextView tvDupmStock = (TextView) dialog
						.findViewById(R.id.tvDupmStock);
				Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
				// flag 1 means the full list. Any other value, including 0 before the first load
				// ends, reads the filtered list.
				if (flag == 1) {
					tvTitle.setText(productMasterSearch.get(pos).getName());
					tvProduct.setText(Utils.replaceNullOne(productMasterSearch
							.get(pos).getName()));
					tvStock.setText(Utils.replaceNullOne(productMasterSearch
							.get(pos).getStock()));
					tvMrp.setText(Utils.replaceNullOne(productMasterSearch.get(
							pos).getMrp()));
					tvRate.setText(Utils.replaceNullOne(productMasterSearch.get(
							pos).getRate()));
					tvcompany.setText(Utils
							.replaceNullOne(productMasterSearch.get(pos)
									.getCompany()));
					tvDeal.setText(Utils.replaceNullOne(productMasterSearch
							.get(pos).getDeal()));
					tvFree.setText(Utils.replaceNullOne(productMasterSearch.get(
							pos).getFree()));
					tvRemark.setText(Utils.replaceNullOne(productMasterSearch
							.get(pos).getRemark()));
					// The expiry goes through Utils.replaceNullOne and is then reformatted for
					// display by Utils.convertToNewFormate.
					tvExpiry.setText(Utils
							.convertToNewFormate(Utils
									.replaceNullOne(productMasterSearch.get(pos)
											.getExp())));
					tvBatch.setText(Utils.replaceNullOne(productMasterSearch
							.get(pos).getCurbatch()));
					tvNRStock.setText(Utils
							.replaceNullOne(productMasterSearch.get(pos)
									.getNRStock()));
					tvDupmStock.setText(Utils
							.replaceNullOne(productMasterSearch.get(pos)
									.getDumpStock()));
				} else {
					tvTitle.setText(productMasterSearchP.get(pos).getName());
					tvProduct.setText(Utils
							.replaceNullOne(productMasterSearchP.get(pos)
									.getName()));
					tvStock.setText(Utils.replaceNullOne(productMasterSearchP
							.get(pos).getStock()));
					tvMrp.setText(Utils.replaceNullOne(productMasterSearchP.get(
							pos).getMrp()));
					tvRate.setText(Utils.replaceNullOne(productMasterSearchP
							.get(pos).getRate()));
					tvcompany.setText(Utils
							.replaceNullOne(productMasterSearchP.get(pos)
									.getCompany()));
					tvDeal.setText(Utils.replaceNullOne(productMasterSearchP
							.get(pos).getDeal()));
					tvFree.setText(Utils.replaceNullOne(productMasterSearchP
							.get(pos).getFree()));
					tvRemark.setText(Utils.replaceNullOne(productMasterSearchP
							.get(pos).getRemark()));
					tvExpiry.setText(Utils
							.convertToNewFormate(Utils
									.replaceNullOne(productMasterSearchP
											.get(pos).getExp())));
					tvBatch.setText(Utils.replaceNullOne(productMasterSearchP
							.get(pos).getCurbatch()));
					tvNRStock.setText(Utils
							.replaceNullOne(productMasterSearchP.get(pos)
									.getNRStock()));
					tvDupmStock.setText(Utils
							.replaceNullOne(productMasterSearchP.get(pos)
									.getDumpStock()));
				}
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		// A tap opens a quantity dialog. The chosen item's details are copied into activity
		// fields, which the Order button reads when pressed.
		lvitemCmp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					final int position, long id) {

				LayoutInflater li = LayoutInflater.from(PushSaleItems.this);
				View promptsView = li.inflate(R.layout.dialog_box, null);
				AlertDialog.Builder alertDialogBuilder;
				alertDialogBuilder = new AlertDialog.Builder(
						PushSaleItems.this);
				alertDialogBuilder.setView(promptsView);
				LayoutInflater.from(PushSaleItems.this);
				final EditText qty = (EditText) promptsView
						.findViewById(R.id.qty);
				final EditText free = (EditText) promptsView
						.findViewById(R.id.free);
				TextView tvTitle = (TextView) promptsView
						.findViewById(R.id.tvtitle);
				// As with the long press, flag 1 reads the full list and any other value reads the
				// filtered copy at the same position.
				if (flag == 1) {
					tvTitle.setText(productMasterSearch.get(position).getName()
							.toString());

					proStock = productMasterSearch.get(position).getStock()
							.toString();
					strRate = productMasterSearch.get(position).getRate()
							.toString();
					rid = productMasterSearch.get(position).getRid()
							.toString();

					productCode = productMasterSearch.get(position).getCode()
							.toString();
					productName = productMasterSearch.get(position).getName()
							.toString();
				} else {
					tvTitle.setText(productMasterSearchP.get(position)
							.getName().toString());
					proStock = productMasterSearchP.get(position).getStock()
							.toString();
					strRate = productMasterSearchP.get(position).getRate()
							.toString();
					rid = productMasterSearchP.get(position).getRid()
							.toString();
					productCode = productMasterSearchP.get(position).getCode()
							.toString();
					productName = productMasterSearchP.get(position).getName()
							.toString();
				}

				// Prefill the quantity if this product is already in the order
				posi = 1000;
				// An existing order line with this rid, matched ignoring case, has its quantity
				// prefilled. If several lines match, the last one sets both qty and posi.
				for (int a = 0; a < Enter_party.productListAdded.size(); a++) {
					if (Enter_party.productListAdded.get(a).getRid()
							.equalsIgnoreCase(rid)) {
						qty.setText(Enter_party.productListAdded.get(a)
								.getQty());
						posi = a;
						// qtyTextLength is not the field posi. It only places the cursor after the
						// prefilled quantity, for example at 3 for "120".
						int qtyTextLength = Enter_party.productListAdded.get(a).getQty()
								.length();
						qty.setSelection(qtyTextLength);
					}
				}
				qty.requestFocus();
				// Only digits can be typed, so a quantity has no sign or decimal point when
				// Integer.parseInt reads it below.
				qty.setKeyListener(DigitsKeyListener.getInstance());
				// The free-quantity box is offered only when the Condition preference is something
				// other than "N" or empty.
				if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("N")
						|| SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("")) {
					free.setVisibility(View.GONE);
				}
				// The Order button rejects an empty quantity or exactly "0"; a value like "00"
				// passes. It then updates the running amount and adds or replaces the line
				// according to the StockLimit preference.
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("Order",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										if (qty.getText().length() != 0
												&& !qty.getText().toString()
														.equalsIgnoreCase("0")) {
											try {
												Float rateValue = Float
														.parseFloat(strRate);
												Float qtyamount = Float
														.parseFloat(qty
																.getText()
																.toString());
												// Under StockLimit "N", a quantity above stock adds
												// nothing to the amount. Otherwise, for an edited
												// line only the difference counts. At rate 10, a
												// previous quantity of 3 changed to 5 adds 20, and
												// changed to 2 subtracts 10.
												if (SplashScreen.getPreferences("StockLimit", "").equalsIgnoreCase("N")
														&& Integer.parseInt(proStock) < qtyamount) {
													qtyamount = 0f;
												} else if (posi != 1000) {
													qtyamount -= Float.parseFloat(Enter_party.productListAdded.get(posi).getQty());
												}
												// The running order value is kept as a string and
												// grows by rate times the added quantity: none for a
												// quantity refused under stock limit "N", and less
												// the quantity of the line it replaces. For example,
												// rate 12.5 and qty 4 add 50.0. If rate or quantity
												// fails to parse, the total is left unchanged.
												if (Enter_party.proAmount
														.equalsIgnoreCase("")) {
													Enter_party.proAmount = Float
															.toString(rateValue
																	* qtyamount);
												} else {
													Enter_party.proAmount = Float
															.toString(Float
																	.parseFloat(Enter_party.proAmount)
																	+ rateValue
																	* qtyamount);
												}
											} catch (Exception e) {

											}
											// StockLimit decides how stock limits the line. "N"
											// refuses quantities above stock, "Y" accepts any
											// quantity, and "I" accepts and only warns. Any other
											// value adds no line and leaves posi as it is.
											String strStockCondion = SplashScreen
													.getPreferences(
															"StockLimit", "");
											// proStock comes from the tapped item's stock text,
											// which proFromProductMaster stores without a decimal
											// part, so this parse expects a whole number.
											int proStrock = Integer
													.parseInt(proStock);
											int enteredQty = Integer
													.parseInt(qty.getText()
															.toString());
											if (strStockCondion
													.equalsIgnoreCase("N")) {
												// Equal stock and quantity are allowed: with stock
												// 10, a quantity of 10 adds the line and a quantity
												// of 11 is refused.
												if (proStrock >= enteredQty) {
													ProductList pList = new ProductList();
													pList.setRate(strRate);
													pList.setPartyCode(pCode);
													pList.setpArea(pArea);
													pList.setpAreaName(pAreaName);
													pList.setProductCode(productCode);
													pList.setRid(rid);
													pList.setProductname(productName);
													pList.setStock(String
															.valueOf(proStrock));
													if (free.getText()
															.toString().trim()
															.equals("")) {
														// An empty free box, including one that is hidden,
														// is stored as "0".
														pList.setFree("0");
													} else {
														pList.setFree(free
																.getText()
																.toString());
													}
													pList.setQty(qty.getText()
															.toString());
													// 1000 means there is no existing line, so the new
													// one is appended. Otherwise the line found when the
													// dialog opened is overwritten, keeping one line per
													// product.
													if (posi == 1000) {
														Enter_party.productListAdded
																.add(pList);
													} else {
														Enter_party.productListAdded
																.set(posi,
																		pList);
													}
												} else {
													// For a refused quantity, Utils.alertME gets both
													// numbers and the qty box is cleared. The order list
													// is left as it was.
													Utils.alertME(enteredQty,
															proStrock,
															PushSaleItems.this);
													qty.setText("");
												}
												// posi is reset so that a later dialog starts with
												// no existing line. Each tap also resets it before
												// its own lookup.
												posi = 1000;
											} else if (strStockCondion
													.equalsIgnoreCase("Y")) {
												ProductList pList = new ProductList();
												pList.setRate(strRate);
												pList.setPartyCode(pCode);
												pList.setpArea(pArea);
												pList.setpAreaName(pAreaName);
												pList.setProductCode(productCode);
												pList.setRid(rid);
												pList.setProductname(productName);
												pList.setStock(String
														.valueOf(proStrock));
												if (free.getText().toString()
														.trim().equals("")) {
													pList.setFree("0");
												} else {
													pList.setFree(free
															.getText()
															.toString());
												}
												pList.setQty(qty.getText()
														.toString());
												if (posi == 1000) {
													Enter_party.productListAdded
															.add(pList);
												} else {
													Enter_party.productListAdded
															.set(posi, pList);
												}
												posi = 1000;
											} else if (strStockCondion
													.equalsIgnoreCase("I")) {

												ProductList pList = new ProductList();
												pList.setRate(strRate);
												pList.setPartyCode(pCode);
												pList.setpArea(pArea);
												pList.setpAreaName(pAreaName);
												pList.setProductCode(productCode);
												pList.setRid(rid);
												pList.setProductname(productName);
												pList.setStock(String
														.valueOf(proStrock));
												if (free.getText().toString()
														.trim().equals("")) {
													pList.setFree("0");
												} else {
													pList.setFree(free
															.getText()
															.toString());
												}
												pList.setQty(qty.getText()
														.toString());
												if (posi == 1000) {
													Enter_party.productListAdded
															.add(pList);
												} else {
													Enter_party.productListAdded
															.set(posi, pList);
												}
												// The warning fires when the quantity is greater
												// than or equal to stock, so stock 10 with quantity
												// 10 also warns. The line has already been added
												// either way.
												if (proStrock <= enteredQty) {
													Toast.makeText(
															PushSaleItems.this,
															"You have endterd more qty than recieved qty.",
															Toast.LENGTH_SHORT)
															.show();
												}
												posi = 1000;
											}
										} else {
											// An empty or "0" quantity adds nothing and changes no
											// total.
											Toast.makeText(PushSaleItems.this,
													"Please fill quantity !!",
													Toast.LENGTH_SHORT).show();
										}
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {

										dialog.cancel();
									}

								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				// Opens the soft keyboard together with the dialog, so the focused qty box can be
				// typed into at once.
				alertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertDialog.show();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Must run after setContentView, because it looks up views from that layout.
	 */
	private void initializedAll() {
		db = new DataBase(getApplicationContext());
		edtSearchItem = (EditText) findViewById(R.id.edtSearchItem);
		// Every touch, not only the first, empties the search box. Through the text watcher this
		// resets the filtered list to every item. Returning false lets the field still take focus
		// and place the cursor.
		edtSearchItem.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edtSearchItem.setText("");
				return false;
			}
		});
		lvitemCmp = (ListView) findViewById(R.id.lvitemCmp);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		btnPreview = (Button) findViewById(R.id.btnPreview);
		tvItemCmp = (TextView) findViewById(R.id.tvItemCmp);
		btnPreview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Preview leaves for Enter_product with the party extras and finishes this screen. Choices
		// made here carry over only through Enter_party.productListAdded and
		// Enter_party.proAmount.
		if (v == btnPreview) {
			Intent neworder = new Intent(getApplicationContext(),
					Enter_product.class);
			neworder.putExtra("cName", cName);
			neworder.putExtra("pCode", pCode);
			neworder.putExtra("pArea", pArea);
			neworder.putExtra("code", code);
			neworder.putExtra("itemCmp", "");
			neworder.putExtra("mOrderNo", mOrderNo);
			neworder.putExtra("stockType", stockType);
			neworder.putExtra("pAreaName", pAreaName);
			// The outgoing keys are party_number and number_to_call, while onCreate reads
			// partyNumber and numberToCall.
			neworder.putExtra("party_add", partyAdd);
			neworder.putExtra("party_number", partyNumber);
			neworder.putExtra("number_to_call", numberToCall);
			startActivity(neworder);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
	}

	/**
	 * Builds one ProductMaster from the first tbl_ProductMaster row for code in the current
	 * company. It appends the result to arrayType2 when type is "1" and to arrayType1 otherwise.
	 * It uses the db that PsuhItems has opened and neither opens nor closes it. Any exception,
	 * such as a null stock or minimum, prints a trace and skips the product.
	 */
	private void proFromProductMaster(String code, String type, String dt) {
		try {
			// A fixed sgcode under which tbl_Stype maps a product's gcode to its company name.
			String strgcode = "ZZZZZZ";
			String column = "Rate";
			// The second character of AcStatus picks the rate column: "B" reads RateB, "C" and "D"
			// likewise, and anything else reads Rate. A null or one-character AcStatus throws here
			// and keeps Rate.
			try {
				if (AcStatus.substring(1, 2).equalsIgnoreCase("B")) {
					column = "RateB";
				} else if (AcStatus.substring(1, 2).equalsIgnoreCase("C")) {
					column = "RateC";
				} else if (AcStatus.substring(1, 2).equalsIgnoreCase("D")) {
					column = "RateD";
				} else {
					column = "Rate";
				}
			} catch (Exception e) {

			}
			// The chosen rate column is appended as the 21st column, index 20, which setRate reads
			// below.
			Cursor cursornew = db
					.getSingle("SELECT rid,gcode,catcode,code,name,stock,remark,MRP,curbatch,exp,Rate"
							+ ",Deal,Free,PRate,Minimum,SColour,NRStock,DumpStock,Unit,ImageURL,"
							+ column
							+ " FROM tbl_ProductMaster where code = "
							+ DatabaseUtils.sqlEscapeString(code)
							+ " AND CompID ="
							+ DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", ""))
							+ " ORDER BY name COLLATE NOCASE ASC");
			try {
			// Only the first matching row is used.
			if (cursornew.moveToFirst()) {
				ProductMaster sList = new ProductMaster();
				String gcode = cursornew.getString(1);
				try {
					Cursor c = db.getSingle("SELECT name FROM tbl_Stype where sgcode="
							+ DatabaseUtils.sqlEscapeString(strgcode)
							+ " AND scode="
							+ DatabaseUtils.sqlEscapeString(gcode)
							+ " AND CompID =" + DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", "")));
					// If several tbl_Stype rows match, the last name read becomes the company. A
					// failed lookup leaves the company unset, and the product is still built.
					if (c.moveToFirst()) {
						do {
							c.getString(0);
							sList.setCompany(c.getString(0));
						} while (c.moveToNext());
					}
					c.close();
				} catch (Exception e) {

				}
				sList.setRid(cursornew.getString(0));
				sList.setGcode(cursornew.getString(1));
				sList.setCatcode(cursornew.getString(2));
				sList.setCode(cursornew.getString(3));
				sList.setName(cursornew.getString(4));
				// Stock keeps only the text before the first dot, so "25.75" becomes "25".
				String spart = cursornew.getString(5).split("\\.")[0];
				// For stockType "1", the stock shown is stock minus Minimum (column 14), floored
				// at 0. Stock "40.5" with minimum "10" gives 30, and stock "25" with minimum "30"
				// gives 0.
				if (stockType.equalsIgnoreCase("1")) {
					minValue = Integer.parseInt(String
							.valueOf(cursornew.getString(14)).split("\\.")[0]);
					retrievalStock = Integer.valueOf(spart) - minValue;
					if (retrievalStock < 0) {
						retrievalStock = 0;
					}
					sList.setStock(String.valueOf(retrievalStock));
				} else {
					sList.setStock(spart);
				}
				sList.setRemark(cursornew.getString(6));
				sList.setMrp(cursornew.getString(7));
				sList.setCurbatch(cursornew.getString(8));
				sList.setExp(cursornew.getString(9));
				sList.setDeal(cursornew.getString(11));
				sList.setFree(cursornew.getString(12));
				sList.setpRate(cursornew.getString(13));
				sList.setSColour(cursornew.getString(15));
				sList.setNRStock(cursornew.getString(16));
				sList.setDumpStock(cursornew.getString(17));
				sList.setUnit(cursornew.getString(18));
				// The image address is a fixed prefix followed by the company id, an underscore
				// and the ImageURL column. For example, company 7 and column "a.jpg" end in
				// item_7_a.jpg.
				sList.setImageURL("http://images.example/items/item_"
						.concat(SplashScreen.getPreferences("COMP_ID", "")).concat("_")
						.concat(cursornew.getString(19)));
				sList.setRate(cursornew.getString(20));
				sList.setFNDType(type);
				// Rows passed a date get Utils.dyasBtweenTwoDates(dt). PsuhItems passes an empty
				// dt for type "1" rows, so they store an empty value.
				if (!dt.equalsIgnoreCase("")) {
					sList.setDt(Utils.dyasBtweenTwoDates(dt));
				} else {
					sList.setDt("");
				}
				if (type.equalsIgnoreCase("1")) {
					arrayType2.add(sList);
				} else {
					arrayType1.add(sList);
				}
			}
			} finally {
				// The cursor closes even when building the object fails, because the outer catch
				// only logs.
				cursornew.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		Intent neworder = new Intent(getApplicationContext(),
				Enter_product.class);
		neworder.putExtra("cName", cName);
		neworder.putExtra("pCode", pCode);
		neworder.putExtra("pArea", pArea);
		neworder.putExtra("code", code);
		neworder.putExtra("itemCmp", "");
		neworder.putExtra("mOrderNo", mOrderNo);
		neworder.putExtra("stockType", stockType);
		neworder.putExtra("pAreaName", pAreaName);
		neworder.putExtra("party_add", partyAdd);
		neworder.putExtra("party_number", partyNumber);
		neworder.putExtra("number_to_call", numberToCall);
		startActivity(neworder);
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	/**
	 * Downloads the party's push-sale codes, replaces this party's rows in tbl_Focus_NearExp_Dump,
	 * then hands over to PsuhItems. It is started only after pd has been shown, and onPostExecute
	 * relies on that.
	 */
	class SyncPro extends AsyncTask<String, Integer, CombineDataSet> {

		@Override
		protected CombineDataSet doInBackground(String... arg0) {
			CombineDataSet user = null;
			try {
				// cmpID is the stored COMP_ID only if tbl_UserMaster has a row with that
				// CompanyID. Otherwise it stays empty and is still sent.
				String cmpID = "";
				try {
					db.open();
					Cursor cursor = db
							.getAll("SELECT CompanyID FROM tbl_UserMaster WHERE CompanyID ="
									+ DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", "")));
					if (cursor.moveToFirst()) {
						do {
							cmpID = cursor.getString(0);
						} while (cursor.moveToNext());
					}
					cursor.close();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A '#' in the party code is sent as '_', so "AB#12" becomes "AB_12". Stored rows
				// keep the original code.
				user = WebServices.pushSaleSync(cmpID,
						code.replaceAll("#", "_"));
				// The status is compared with the literal "Sucess" as written, ignoring case. Any
				// other status, or a null result, skips all database writes.
				if (user != null && user.getStatus().equalsIgnoreCase("Sucess")) {
					try {
						JSONObject jobj = user.getJosnObj();
						db.open();
						JSONArray nearExpiryArray = jobj
								.getJSONArray("NearExpiryDumpItem");
						// Old rows for this party are deleted and the sync date is stamped only
						// when the server returns at least one item. An empty array keeps the
						// previous rows and date.
						if (nearExpiryArray.length() > 0) {
							try {
								db.deleteMultiple("tbl_Focus_NearExp_Dump",
										"codep", DatabaseUtils.sqlEscapeString(code), true);
								ContentValues values = new ContentValues();
								values.put("PushSaleSyncDate", Utils
										.CurrentDate().toString());
								db.update("tbl_PartyMaster", values, "code",
										DatabaseUtils.sqlEscapeString(code), "sd", true);
							} catch (Exception e) {
							}
						}
						for (int i = 0; i < nearExpiryArray.length(); i++) {
							JSONObject nearExpiryItem = nearExpiryArray.getJSONObject(i);
							ContentValues list = new ContentValues();
							// Item codes are stored with all spaces removed, and codep ties each
							// row to this party.
							list.put("code",
									Utils.repNull(nearExpiryItem.getString("code")
											.replaceAll(" ", "").trim()));
							list.put("codep", code);
							list.put("Dt",
									Utils.repNull(nearExpiryItem.getString("Dt")));
							list.put("type",
									Utils.repNull(nearExpiryItem.getString("Type")));
							list.put("type",
									Utils.repNull(nearExpiryItem.getString("Type")));
							list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
							db.insert("tbl_Focus_NearExp_Dump", list);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// db closes whether or not parsing or inserting failed. A JSON error
						// partway leaves the rows inserted so far.
						db.close();
					}
				}
			} catch (Exception error) {
			}
			// Errors are swallowed, so user may be null. onPostExecute does not read it.
			return user;
		}

		@Override
		protected void onPostExecute(CombineDataSet result) {
			super.onPostExecute(result);
			// Replaces the sync dialog with a plain wait dialog and starts the local load,
			// whatever the sync outcome.
			if (pd.isShowing()) {
				pd.dismiss();
				pd.cancel();
			}
			pd = ProgressDialog.show(PushSaleItems.this, "", "Please wait..",
					true, false);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			new PsuhItems().execute();

		}
	}

	/**
	 * Builds the full list from tbl_Focus_NearExp_Dump in the background and then shows it. Type
	 * "1" codes are read for the whole company, and type "2" codes only for this party (codep)
	 * together with their Dt.
	 */
	class PsuhItems extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			try {
				db.open();
				try {
					String type = "1";
					// Because this query has no codep filter, DISTINCT on code and type gives one
					// entry per type "1" code even when several parties share it.
					Cursor cursor = db
							.getAll("SELECT DISTINCT code,type FROM tbl_Focus_NearExp_Dump where type = "
									+ DatabaseUtils.sqlEscapeString(type)
									+ " AND CompID ="
									+ DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", ""))
									+ " ORDER BY type COLLATE NOCASE ASC");
					if (cursor.moveToFirst()) {
						do {
							proFromProductMaster(cursor.getString(0), cursor.getString(1), "");
						} while (cursor.moveToNext());
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String type = "2";
				// Dt is part of the DISTINCT here, so a code stored with two dates yields two list
				// entries.
				Cursor cursorcode = db
						.getAll("SELECT DISTINCT code,type,Dt FROM tbl_Focus_NearExp_Dump where codep = "
								+ DatabaseUtils.sqlEscapeString(code)
								+ " AND type="
								+ DatabaseUtils.sqlEscapeString(type)
								+ " AND CompID ="
								+ DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", "")));
				if (cursorcode.moveToFirst()) {
					do {
						cursorcode.getString(0);
						proFromProductMaster(cursorcode.getString(0),
								cursorcode.getString(1),
								cursorcode.getString(2));
					} while (cursorcode.moveToNext());
				}
				cursorcode.close();
			} catch (Exception e) {
			}
			// db.close sits outside the try, so it also runs after a failure in the type "2"
			// query.
			db.close();
			// Each group is sorted by Utils.nameComparator on its own, then type "1" items are
			// placed ahead of the rest.
			Collections.sort(arrayType2, Utils.nameComparator);
			Collections.sort(arrayType1, Utils.nameComparator);
			productMasterSearch.addAll(arrayType2);
			productMasterSearch.addAll(arrayType1);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Back on the UI thread, the full list goes on screen and flag 1 makes the clicks
			// index productMasterSearch.
			PushSaleItemAdapter adapter = new PushSaleItemAdapter(
					PushSaleItems.this,
					R.layout.layout_inflator_product_search,
					productMasterSearch);
			lvitemCmp.setAdapter(adapter);
			flag = 1;
			if (pd.isShowing()) {
				pd.dismiss();
			}
			pd.cancel();
			// With nothing to push, the screen says so and leaves for Enter_product with the usual
			// extras.
			if (productMasterSearch.size() <= 0) {
				Toast.makeText(PushSaleItems.this,
						"Push sale items not available", Toast.LENGTH_SHORT)
						.show();
				Intent neworder = new Intent(getApplicationContext(),
						Enter_product.class);
				neworder.putExtra("cName", cName);
				neworder.putExtra("pCode", pCode);
				neworder.putExtra("pArea", pArea);
				neworder.putExtra("code", code);
				neworder.putExtra("itemCmp", "");
				neworder.putExtra("mOrderNo", mOrderNo);
				neworder.putExtra("stockType", stockType);
				neworder.putExtra("pAreaName", pAreaName);
				neworder.putExtra("party_add", partyAdd);
				neworder.putExtra("party_number", partyNumber);
				neworder.putExtra("number_to_call", numberToCall);
				startActivity(neworder);
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		}
	}
}
