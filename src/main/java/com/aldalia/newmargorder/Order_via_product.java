/*
 * Shows the products of one group (the scode extra) for an order in progress, and lets the user
 * search them, view a product's details and enter an order quantity. onStart loads the whole group
 * into productMastreListP and sets flag to 1. Each keystroke in the search box queries the
 * company's products, keeps the rows of that group in productMasterSearchP and sets flag to 2, so
 * list positions are read from whichever list flag names. Tapping a row opens a quantity dialog
 * whose Order button adds or replaces a ProductList line in the shared
 * Enter_party.productListAdded and updates Enter_party.proAmount, with the posi field marking the
 * line being replaced. Both the Preview button and Back leave for Enter_product, carrying the
 * order's extras.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.aldalia.adapter.ProductSearchAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ProductList;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements OnClickListener only for the Preview button; the list rows and search box use
 * anonymous listeners set in onCreate.
 */
public class Order_via_product extends Activity implements View.OnClickListener {

	EditText edtSearchItem;
	Button btnPreview;
	TextView tvItemCmp, tvCompanyName;
	/**
	 * Order context copied from the launching intent in onCreate; an extra that is absent leaves
	 * its field null rather than the empty default, because getStringExtra returns null for it.
	 */
	String cName = "", itemCmp = "", pCode = "", productCode = "",
			productName = "", scode = "", rid = "", mOrderNo = "", pArea = "",
			pAreaName = "", stockType = "";

	ListView lvitemCmp;
	/**
	 * proStock, strRate and the product fields set in the row tap handler are read later by that
	 * dialog's Order button, so they always describe the last row tapped.
	 */
	String proStock = "", strRate = "", code = "",AcStatus;
	/**
	 * 0 before onStart, 1 while the list shows productMastreListP, 2 once a search has filled
	 * productMasterSearchP; the tap and long-press handlers index the list this value names.
	 */
	int flag = 0;
	/**
	 * Scratch values for the stock figure when stockType is "1": the row's minimum, and the stock
	 * left after subtracting it.
	 */
	int minValue;
	int retrievalStock;

	/**
	 * Full product list of the scode group, reloaded and sorted by name in onStart.
	 */
	ArrayList<ProductMaster> productMastreListP = new ArrayList<ProductMaster>();
	/**
	 * Rows of the latest search, rebuilt on each keystroke that runs a query.
	 */
	ArrayList<ProductMaster> productMasterSearchP = new ArrayList<ProductMaster>();

	/**
	 * Created in initializedAll; each query opens it and closes it again afterwards.
	 */
	DataBase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Crash reports are tagged with the SALESMANID preference first. initializedAll must run
		// before the extras are read and the listeners attached, since the views it finds are used
		// right after.
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID",""));
		setContentView(R.layout.orderselect_via_product_list);
		initializedAll();

		Intent i = getIntent();

		cName = i.getStringExtra("cName");
		itemCmp = i.getStringExtra("itemCmp");
		pCode = i.getStringExtra("pCode");
		code = i.getStringExtra("code");
		pAreaName = i.getStringExtra("pAreaName");
		pArea = i.getStringExtra("pArea");
		// scode names the product group that both the full list and the search results are limited
		// to.
		scode = i.getStringExtra("scode");
		mOrderNo = i.getStringExtra("mOrderNo");
		stockType = i.getStringExtra("stockType");

		tvItemCmp.setText(cName);

		// Read once here; its second character selects RateB, RateC or RateD in both queries, and
		// any other character, or a string too short to have one, falls back to Rate.
		AcStatus=SplashScreen.getPreferences("ACStatus","");

		edtSearchItem.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The list is shown only while the box holds text; an empty box hides it and runs
				// no query.
				int textlength = edtSearchItem.getText().length();

				if (textlength > 0) {
					lvitemCmp.setVisibility(View.VISIBLE);

				} else {
					lvitemCmp.setVisibility(View.GONE);
				}

				// Text with two spaces in a row runs no query and only shows a toast, so the
				// previous results stay in place.
				if (edtSearchItem.getText().toString().contains("  ") == false) {

					if (edtSearchItem.getText().length() > 0) {

						try {
							// Cleared first so rows of an earlier query never mix with this one.
							productMasterSearchP.clear();
							String val1 = "";
							String val2 = "";
							String val3 = "";
							String comp = "";
							String val4 = "";
							// quotes are doubled so the typed text stays inside the SQL literals
							String typedText=edtSearchItem.getText().toString().replace("'", "''");
							
							// Text after a slash filters by company name. Example: "para 500/cip"
							// gives comp "CIP%", and the name words are the part before the slash
							// with the separators stripped: "para 500".
							if(typedText.contains("/")) {
								String tempComp = "";
								String[] splited =typedText.split("/");
								
								// A slash with nothing after it, such as "para/", yields no second
								// element, so the catch leaves comp empty and the search runs
								// without the company filter.
								try {
									comp = splited[1].trim().toString()
											.toUpperCase() + "%";
									
									tempComp = splited[1].trim().toString();
									
								} catch (Exception e) {
									comp = "";
								}
								
								try {
									// When comp is empty, the whole text keeps its words with only
									// the listed separators removed, the slash among them.
									typedText = typedText.replaceAll(
											"[\\-\\/\\.\\^:,]", "");
									if (!comp.equalsIgnoreCase("")) {
										typedText = splited[0].replaceAll("[\\-\\/\\.\\^:,]", "");
									}
								} catch (Exception e) {

								}
							}
							
							// Words are split on single spaces, and at most the first three are
							// used. Example: "para 500 tab" gives val1 "PARA%", val4 "% PARA%",
							// val2 "% 500%" and val3 "% TAB%"; a fourth word would be ignored.
							String[] split = typedText.split(" ");

							// val1 matches names that start with the first word, and val4 names
							// where it starts a later word. val1 is never empty because it always
							// ends in "%", so its name clause is always added.
							val1 = split[0].trim().toString().toUpperCase()
									+ "%";
							val4 = "% " + split[0].trim().toString()
									.toUpperCase() + "%";
							
							// A missing second or third word throws
							// ArrayIndexOutOfBoundsException, which is caught to leave that value
							// empty so its clause is skipped.
							try {

								val2 = "% " + split[1].trim().toString()
										.toUpperCase() + "%";

							} catch (Exception e) {
								val2 = "";
							}
							try {
								val3 = "% " + split[2].trim().toString()
										.toUpperCase() + "%";

							} catch (Exception e) {
								val3 = "";
							}

							try {
								db.open();
								String column ="";
								// The chosen column is the last select item, index 20, and becomes
								// the row's rate.
								try {
									 if(AcStatus.substring(1,2).equalsIgnoreCase("B")){ column="p.RateB";
									 }else if(AcStatus.substring(1,2).equalsIgnoreCase("C")){ column="p.RateC";
									 }else if(AcStatus.substring(1,2).equalsIgnoreCase("D")){ column="p.RateD";
									 }else{ column="p.Rate"; }
									} catch (Exception e)
									{
									column="p.Rate";
									}
								String sql = "";
								// With a company filter, products are joined to their tbl_Stype
								// group row under the fixed sgcode value and kept only when the
								// group name matches comp; otherwise all products of COMP_ID are
								// searched.
								if(!comp.equalsIgnoreCase("")) {
									sql="SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.Unit,p.ImageURL,"+column+""+" from tbl_ProductMaster p  INNER JOIN tbl_Stype s on s.sgcode='ZZZZZZ' and s.scode=p.gcode and s.CompID=p.CompID and s.name like '"+comp+"' WHERE s.CompID ='"+SplashScreen.getPreferences("COMP_ID", "")+"'";
								} else {
									sql="SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.Unit,p.ImageURL,"+column+""+" from tbl_ProductMaster p WHERE 1=1 AND p.CompID ='"+SplashScreen.getPreferences("COMP_ID", "")+"'";
								}

								// The word clauses are joined with AND, so every typed word must
								// appear in the name; the first may also open the name, while the
								// second and third must follow a space.
								if (!val1.equalsIgnoreCase("")) {
									sql = sql
											+ " AND (p.name LIKE '"
											+ val1
											+ "' OR p.name LIKE '"
											+ val4
											+ "')";
								}

								if (!val2.equalsIgnoreCase("")) {
									sql = sql + " AND  p.name  LIKE '" + val2
											+ "'";
								}

								if (!val3.equalsIgnoreCase("")) {
									sql = sql + " AND  p.name  LIKE '" + val3
											+ "'";
								}

								Cursor cursor = db.getAll(sql);
								System.out.print("query" + sql);
								if (cursor.moveToFirst()) {
									do {
										// The query spans the whole company, so rows outside the
										// scode group are dropped here; the comparison ignores
										// case.
										if(cursor.getString(1).equalsIgnoreCase(scode)){
											ProductMaster sList = new ProductMaster();
											sList.setRid(cursor.getString(0));
											sList.setGcode(cursor.getString(1));
											sList.setCatcode(cursor.getString(2));
											sList.setCode(cursor.getString(3));
											sList.setName(cursor.getString(4));
											// Stock keeps only the part before the decimal point.
											// With stockType "1", the Minimum column's integer
											// part is subtracted and the result floored at zero:
											// stock "25.00" with minimum "5" gives 20, and stock
											// "3" with minimum "5" gives 0.
											String sp =cursor.getString(5);
											String spart= sp.split("\\.")[0];
											if (stockType.equalsIgnoreCase("1")) {
												
												minValue = Integer.parseInt(String.valueOf(
														cursor.getString(14)).split("\\.")[0]);

												retrievalStock = Integer.valueOf(spart)
														- minValue;
												if (retrievalStock < 0) {
													retrievalStock = 0;
												}
												sList.setStock(String.valueOf(retrievalStock));
											} else {
												sList.setStock(spart);
											}
											// The company shown comes from the itemCmp extra, not
											// from the row.
											sList.setCompany(itemCmp);
											sList.setRemark(cursor.getString(6));
											sList.setMrp(cursor.getString(7));
											sList.setCurbatch(cursor.getString(8));
											sList.setExp(cursor.getString(9));
											sList.setDeal(cursor.getString(11));
											sList.setFree(cursor.getString(12));
											sList.setpRate(cursor.getString(13));
											sList.setSColour(cursor.getString(15));
											sList.setNRStock(cursor.getString(16));
											sList.setDumpStock(cursor.getString(17));
											sList.setUnit(cursor.getString(18));
											// The image address joins a fixed prefix, the COMP_ID
											// preference, an underscore and the row's ImageURL
											// value.
											sList.setImageURL("http://images.example/items/item_"
													.concat(SplashScreen.getPreferences("COMP_ID",""))
													.concat("_")
													.concat(cursor.getString(19)));
											sList.setRate(cursor.getString(20));
											productMasterSearchP.add(sList);
										}
									} while (cursor.moveToNext());
								}

								cursor.close();
								// A new adapter is set on every search, and flag 2 makes the tap
								// handlers index productMasterSearchP.
								ProductSearchAdapter adapter = new ProductSearchAdapter(
										Order_via_product.this,
										R.layout.layout_inflator_product_search,
										productMasterSearchP);
								lvitemCmp.setVisibility(View.VISIBLE);
								lvitemCmp.setAdapter(adapter);
								flag = 2;

							} catch (Exception e) {
								// Any failure while reading rows, such as a null stock value,
								// lands here; db.close below still runs because this catch does
								// not rethrow.
								e.printStackTrace();
							}
							db.close();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(Order_via_product.this,
							"Your are entering double blank space",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// A long press shows a read-only detail dialog for the row, taken from the list that flag
		// selects; returning true keeps the press from also counting as a tap.
		lvitemCmp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int pos, long id) {

				final Dialog dialog = new Dialog(Order_via_product.this);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.setContentView(R.layout.custom);

				TextView tvTitle, tvProduct, tvStock, tvMrp, tvRate, tvcompany, tvDeal, tvFree, tvRemark, tvExpiry, tvBatch, tvNRStock, tvDupmStock;

				tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
				tvProduct = (TextView) dialog.findViewById(R.id.tvProduct);
				tvStock = (TextView) dialog.findViewById(R.id.tvStock);
				tvMrp = (TextView) dialog.findViewById(R.id.tvMrp);
				tvRate = (TextView) dialog.findViewById(R.id.tvRate);
				tvcompany = (TextView) dialog.findViewById(R.id.tvCompany);
				tvDeal = (TextView) dialog.findViewById(R.id.tvDeal);
				tvFree = (TextView) dialog.findViewById(R.id.tvFree);
				tvRemark = (TextView) dialog.findViewById(R.id.tvRemark);
				tvExpiry = (TextView) dialog.findViewById(R.id.tvExpiry);
				tvBatch = (TextView) dialog.findViewById(R.id.tvBatch);
				tvNRStock = (TextView) dialog.findViewById(R.id.tvNRStock);
				tvDupmStock = (TextView) dialog.findViewById(R.id.tvDupmStock);

				Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

				// Each field passes through Utils.replaceNullOne before display, and the expiry
				// also through Utils.convertToNewFormate.
				if (flag == 1) {
					tvTitle.setText(productMastreListP.get(pos).getName());
					tvProduct.setText(Utils.replaceNullOne(productMastreListP
							.get(pos).getName()));
					tvStock.setText(Utils.replaceNullOne(productMastreListP.get(
							pos).getStock()));
					tvMrp.setText(Utils.replaceNullOne(productMastreListP.get(
							pos).getMrp()));
					tvRate.setText(Utils.replaceNullOne(productMastreListP.get(
							pos).getRate()));
					tvcompany.setText(Utils.replaceNullOne(productMastreListP
							.get(pos).getCompany()));
					tvDeal.setText(Utils.replaceNullOne(productMastreListP.get(
							pos).getDeal()));
					tvFree.setText(Utils.replaceNullOne(productMastreListP.get(
							pos).getFree()));
					tvRemark.setText(Utils.replaceNullOne(productMastreListP
							.get(pos).getRemark()));
					tvExpiry.setText(Utils.convertToNewFormate(Utils
							.replaceNullOne(productMastreListP.get(pos).getExp())));
					tvBatch.setText(Utils.replaceNullOne(productMastreListP.get(
							pos).getCurbatch()));
					tvNRStock.setText(Utils.replaceNullOne(productMastreListP
							.get(pos).getNRStock()));
					tvDupmStock.setText(Utils.replaceNullOne(productMastreListP
							.get(pos).getDumpStock()));

				} else {
					tvTitle.setText(productMasterSearchP.get(pos).getName());
					tvProduct.setText(Utils
							.replaceNullOne(productMasterSearchP.get(pos)
									.getName()));
					tvStock.setText(Utils.replaceNullOne(productMasterSearchP.get(
							pos).getStock()));
					tvMrp.setText(Utils.replaceNullOne(productMasterSearchP.get(
							pos).getMrp()));
					tvRate.setText(Utils.replaceNullOne(productMasterSearchP.get(
							pos).getRate()));
					tvcompany.setText(Utils
							.replaceNullOne(productMasterSearchP.get(pos)
									.getCompany()));
					tvDeal.setText(Utils.replaceNullOne(productMasterSearchP.get(
							pos).getDeal()));
					tvFree.setText(Utils.replaceNullOne(productMasterSearchP.get(
							pos).getFree()));
					tvRemark.setText(Utils
							.replaceNullOne(productMasterSearchP.get(pos)
									.getRemark()));
					tvExpiry.setText(Utils.convertToNewFormate(Utils
							.replaceNullOne(productMasterSearchP.get(pos)
									.getExp())));
					tvBatch.setText(Utils.replaceNullOne(productMasterSearchP.get(
							pos).getCurbatch()));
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
				return true;
			}
		});

		// A tap opens the quantity dialog for that row and copies its stock, rate, rid, code and
		// name into the fields the Order button reads.
		lvitemCmp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					final int position, long id) {

				LayoutInflater li = LayoutInflater.from(Order_via_product.this);
				View promptsView = li.inflate(R.layout.dialog_box, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Order_via_product.this);

				alertDialogBuilder.setView(promptsView);

				final EditText qty = (EditText) promptsView
						.findViewById(R.id.qty);
				final EditText free = (EditText) promptsView
						.findViewById(R.id.free);
				TextView tvTitle = (TextView) promptsView
						.findViewById(R.id.tvtitle);

				if (flag == 1) {
					tvTitle.setText(productMastreListP.get(position).getName()
							.toString());
					proStock = productMastreListP.get(position).getStock()
							.toString();
					strRate = productMastreListP.get(position).getRate()
							.toString();
					rid = productMastreListP.get(position).getRid().toString();
					productCode = productMastreListP.get(position).getCode()
							.toString();
					productName = productMastreListP.get(position).getName()
							.toString();

				} else {
					tvTitle.setText(productMasterSearchP.get(position)
							.getName().toString());
					proStock = productMasterSearchP.get(position).getStock()
							.toString();
					strRate = productMasterSearchP.get(position).getRate()
							.toString();
					rid = productMasterSearchP.get(position).getRid().toString();
					productCode = productMasterSearchP.get(position).getCode()
							.toString();
					productName = productMasterSearchP.get(position).getName()
							.toString();
				}
				// An earlier line with the same rid, compared ignoring case, pre-fills the
				// quantity and marks that line for replacement; if several lines match, the last
				// one wins.
				for (int a = 0; a < Enter_party.productListAdded.size(); a++) {
					if (Enter_party.productListAdded.get(a).getRid()
							.equalsIgnoreCase(rid)) {
						qty.setText(Enter_party.productListAdded.get(a).getQty());
						// The field posi takes the index of the matching entry in
						// Enter_party.productListAdded. The local qtyTextLength on the
						// next line does not touch the field and only holds the caret
						// position at the end of the existing quantity.
						posi = a;
						int qtyTextLength = Enter_party.productListAdded.get(a).getQty()
								.length();
						qty.setSelection(qtyTextLength);
					}
				}

				qty.requestFocus();

				// DigitsKeyListener limits the quantity to digits, so no sign or decimal point
				// reaches the integer parse in the Order handler.
				qty.setKeyListener(DigitsKeyListener.getInstance());

				// The free quantity box is hidden when the Condition preference is "N" or unset; a
				// hidden box stays empty, so the stored free value becomes "0".
				if (SplashScreen.getPreferences("Condition","").equalsIgnoreCase("N")
						|| SplashScreen.getPreferences("Condition", "")
								.equalsIgnoreCase("")) {
					free.setVisibility(View.GONE);
				}

				// Not cancelable, so the dialog closes only through its Order or Cancel button.
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("Order",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										if (qty.getText().length() != 0
												&& !qty.getText().toString()
														.equalsIgnoreCase("0")) {
											try {
												// The running order total is kept as a string, and
												// an empty value starts it. It grows by rate times
												// the added quantity: none for a quantity refused
												// under stock limit "N", and less the quantity of
												// the line it replaces. Example: rate "12.5" with
												// quantity 4 adds 50.0. A rate that does not parse
												// leaves the total unchanged.
												Float rateValue = Float
														.parseFloat(strRate);
												Float qtyamount = Float
														.parseFloat(qty.getText()
																.toString());
												// posi must still point at the old line here,
												// because that line's quantity is subtracted before
												// posi is reset further down.
												if (SplashScreen.getPreferences("StockLimit", "").equalsIgnoreCase("N")
														&& Integer.parseInt(proStock) < qtyamount) {
													qtyamount = 0f;
												} else if (posi != 1000) {
													qtyamount -= Float.parseFloat(Enter_party.productListAdded.get(posi).getQty());
												}

												if (Enter_party.proAmount
														.equalsIgnoreCase("")) {
													Enter_party.proAmount = Float
															.toString(rateValue
																	* qtyamount);
												} else {
													Enter_party.proAmount = Float
															.toString(Float
																	.parseFloat(Enter_party.proAmount)
																	+ (rateValue * qtyamount));
												}
											} catch (Exception e) {

											}
											// The StockLimit preference decides the outcome. "N"
											// stores the line only when stock covers the quantity,
											// and otherwise shows Utils.alertME and clears the
											// box. "Y" always stores it. "I" stores it but warns
											// by toast when the quantity is above stock.
											ProductList pList;
											String strStockCondion = SplashScreen
													.getPreferences(
															"StockLimit",
															"");
											// Stock and quantity are compared as ints; proStock
											// holds only the part before the decimal point, taken
											// when the rows were read.
											int proStrock = Integer
													.parseInt(proStock);
											int enteredQty = Integer
													.parseInt(qty.getText()
															.toString());

											if (strStockCondion
													.equalsIgnoreCase("N")) {
												if (proStrock >= enteredQty) {
													pList = new ProductList();
													pList.setPartyCode(pCode);
													pList.setRate(strRate);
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
														pList.setFree("0");
													} else {
														pList.setFree(free
																.getText()
																.toString());
													}

													pList.setQty(qty.getText()
															.toString());
													// posi 1000 means this product has no earlier line,
													// so the new line is appended; any other value is
													// the index of the line it replaces.
													if (posi == 1000) {
														Enter_party.productListAdded
																.add(pList);
													} else {
														Enter_party.productListAdded
																.set(posi, pList);
													}

												} else {

													Utils.alertME(enteredQty,
															proStrock,
															Order_via_product.this);
													qty.setText("");

												}
												// posi goes back to 1000 whether or not the line was
												// stored, so the next dialog starts as a new line
												// unless it finds a match again.
												posi = 1000;
											} else if (strStockCondion
													.equalsIgnoreCase("Y")) {
												pList = new ProductList();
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
													pList.setFree(free.getText()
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
												pList = new ProductList();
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
													pList.setFree(free.getText()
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

												// With "I" the line is already stored by this point;
												// the toast only warns.
												if (proStrock < enteredQty) {

													Toast.makeText(
															Order_via_product.this,
															"You have endterd more qty than recieved qty.",
															Toast.LENGTH_SHORT)
															.show();
												}
												posi = 1000;
											}

										} else {
											Toast.makeText(
													Order_via_product.this,
													"Please fill quantity !!",
													Toast.LENGTH_SHORT).show();
										}

									}

								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Cancel also resets posi, so an aborted edit cannot make
										// the next order replace that line.
										posi = 1000;
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// The soft keyboard is asked to show with the dialog, so the quantity can be typed
				// straight away.
				alertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				// show it
				alertDialog.show();

			}
		});

	}

	/**
	 * Returns the name of the first product in productMastreListP whose gcode equals strcmp
	 * ignoring case, or "" when none does or the list is empty.
	 */
	private String getCompany(String strcmp) {
		String strcmpR = "";
		for (int i = 0; i < productMastreListP.size(); i++) {
			if (productMastreListP.get(i).getGcode().equalsIgnoreCase(strcmp)) {
				strcmpR = productMastreListP.get(i).getName();
				break;
			} else {
				strcmpR = "";
			}

		}
		return strcmpR;
	}

	/**
	 * Index into Enter_party.productListAdded of the line being edited, or 1000 when the dialog
	 * creates a new line; set by the row tap handler and reset by the dialog buttons.
	 */
	int posi = 1000;

	/**
	 * Runs each time the activity becomes visible, so the company name and the group's product
	 * list are reloaded and any search text is dropped.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		db.open();

		try {

			String UserName = "";

			db.open();

			// If several tbl_UserMaster rows share the company id, the last row's name is the one
			// shown.
			Cursor cursor = db
					.getAll("SELECT company_name FROM tbl_UserMaster WHERE CompanyID='"
							+ SplashScreen.getPreferences("COMP_ID", "") + "'");

			if (cursor.moveToFirst()) {
				do {
					UserName = cursor.getString(0);

				} while (cursor.moveToNext());

			}

			cursor.close();
			db.close();

			tvCompanyName.setText(UserName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clearing the search text runs the watcher, which hides the list for empty text; the list
		// is made visible again after loading below.
		productMastreListP.clear();
		edtSearchItem.setText("");

		try {
			db.open();
			String column ="";
			try {
				 if(AcStatus.substring(1,2).equalsIgnoreCase("B")){ column="RateB";
				 }else if(AcStatus.substring(1,2).equalsIgnoreCase("C")){ column="RateC";
				 }else if(AcStatus.substring(1,2).equalsIgnoreCase("D")){ column="RateD";
				 }else{ column="Rate"; }
				} catch (Exception e)
				{
				column="Rate";
				}
			// Rows are limited to gcode equal to scode, with its quotes doubled; unlike the
			// search, no company id filter is applied. The rate column here has no table prefix
			// because the query uses no alias.
			Cursor cursor = db.getAll("SELECT rid,gcode,catcode,code,name,stock,remark,MRP,curbatch,exp,Rate,Deal,Free,PRate,Minimum,SColour,NRStock,DumpStock,Unit,ImageURL,"+column+" FROM tbl_ProductMaster"+ " where gcode = '"+String.valueOf(scode).replace("'", "''")+"'");
			if (cursor.moveToFirst()) {
				do {
					ProductMaster pList = new ProductMaster();
					pList.setRid(cursor.getString(0));
					pList.setGcode(cursor.getString(1));
					pList.setCatcode(cursor.getString(2));
					pList.setCode(cursor.getString(3));
					pList.setName(cursor.getString(4));
					// Stock is derived exactly as in the search handler, so both lists show the
					// same figure for a product.
					String spart= cursor.getString(5).split("\\.")[0];
					if (stockType.equalsIgnoreCase("1")) {

						minValue = Integer.parseInt(String
								.valueOf(cursor.getString(14)).split("\\.")[0]);
						retrievalStock = Integer.valueOf(spart) - minValue;
						if (retrievalStock < 0) {
							retrievalStock = 0;
						}

						pList.setStock(String.valueOf(retrievalStock));
					} else {
						pList.setStock(spart);
					}
					pList.setRemark(cursor.getString(6));
					pList.setCompany(itemCmp);
					pList.setMrp(cursor.getString(7));
					pList.setCurbatch(cursor.getString(8));
					pList.setExp(cursor.getString(9));
					pList.setDeal(cursor.getString(11));
					pList.setFree(cursor.getString(12));
					pList.setpRate(cursor.getString(13));
					pList.setSColour(cursor.getString(15));
					pList.setNRStock(cursor.getString(16));
					pList.setDumpStock(cursor.getString(17));
					pList.setUnit(cursor.getString(18));
					pList.setImageURL("http://images.example/items/item_"
							.concat(SplashScreen.getPreferences("COMP_ID",""))
							.concat("_")
							.concat(cursor.getString(19)));
					pList.setRate(cursor.getString(20));
					productMastreListP.add(pList);

				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();

			lvitemCmp.setVisibility(View.VISIBLE);

			// Sorted with Utils.nameComparator before the adapter is built, and flag 1 tells the
			// tap handlers to index productMastreListP.
			Collections.sort(productMastreListP, Utils.nameComparator);
			ProductSearchAdapter adapter = new ProductSearchAdapter(
					Order_via_product.this,
					R.layout.layout_inflator_product_search, productMastreListP);
			lvitemCmp.setAdapter(adapter);
			flag = 1;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the views and creates the DataBase with the application context; onCreate relies on
	 * these fields being set before it attaches listeners.
	 */
	private void initializedAll() {
		db = new DataBase(getApplicationContext());
		edtSearchItem = (EditText) findViewById(R.id.edtSearchItem);
		// Every touch on the search box clears its text, not only the first one, and through the
		// watcher this hides the list until new text is typed; returning false lets the box handle
		// the touch as usual.
		edtSearchItem.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				edtSearchItem.setText("");

				return false;
			}
		});
		lvitemCmp = (ListView) findViewById(R.id.lvitemCmp);
		tvItemCmp = (TextView) findViewById(R.id.tvItemCmp);
		btnPreview = (Button) findViewById(R.id.btnPreview);
		btnPreview.setOnClickListener(this);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);

	}

	@Override
	public void onClick(View v) {
		// Starts Enter_product with the order's extras, itemCmp blanked and scode not passed, then
		// finishes this screen so it does not stay on the back stack.
		if (v == btnPreview) {
			Intent neworder = new Intent(getApplicationContext(),
					Enter_product.class);
			neworder.putExtra("cName", cName);
			neworder.putExtra("pCode", pCode);
			neworder.putExtra("code", code);
			neworder.putExtra("pArea", pArea);
			neworder.putExtra("itemCmp", "");
			neworder.putExtra("mOrderNo", mOrderNo);
			neworder.putExtra("stockType", stockType);
			neworder.putExtra("pAreaName", pAreaName);
			startActivity(neworder);
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
	}

	/**
	 * Back repeats the Preview action instead of just closing, so the user lands on a new
	 * Enter_product built from the same extras.
	 */
	@Override
	public void onBackPressed() {
		Intent neworder = new Intent(getApplicationContext(),
				Enter_product.class);
		neworder.putExtra("cName", cName);
		neworder.putExtra("pCode", pCode);
		neworder.putExtra("code", code);
		neworder.putExtra("pArea", pArea);
		neworder.putExtra("itemCmp", "");
		neworder.putExtra("mOrderNo", mOrderNo);
		neworder.putExtra("stockType", stockType);
		neworder.putExtra("pAreaName", pAreaName);
		startActivity(neworder);
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

}
