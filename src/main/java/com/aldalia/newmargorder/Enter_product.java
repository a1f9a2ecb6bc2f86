/*
 * Runs the product-entry step of an order: it searches the local product table as the user types,
 * lets the user set quantity and free quantity, and keeps the chosen rows in the static list
 * Enter_party.productListAdded, which other screens also read and clear. onCreate reads the party
 * context from the intent and wires the listeners. onStart loads company details, reloads a saved
 * order once, and loads the company and area names. Add checks stock through goAdd. Save checks
 * the minimum order value and then runs SaveData, which rewrites the order rows in tbl_OrderMain,
 * updates the dashboard and uploads when online. When that finishes, the order is either printed
 * or the list is cleared and the screen closes.
 */
package com.aldalia.newmargorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.ProductAddedAdapter;
import com.aldalia.adapter.ProductSearchAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ProductList;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.services.WebServices;
import com.aldalia.utility.GPSTracker;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares its order rows with the party screen through Enter_party.productListAdded and
 * Enter_party.proAmount. Every exit path from this screen clears both, so a later order starts
 * empty.
 */
public class Enter_product extends Activity implements OnClickListener {
	/**
	 * The second character of AcStatus picks the price column: B, C or D select RateB, RateC or
	 * RateD, and anything else selects Rate. The search query handles a value shorter than two
	 * characters by catching the substring error and using p.Rate; onStart uses Rate when AcStatus
	 * is empty.
	 */
	public static String AcStatus = "";
	Button company_search_button, Add_Button, btnPushSale, product_search_button,
			btnSaveRecord;
	/**
	 * mOrderNo is empty for a new order and holds the saved order number when editing. pCode is
	 * the party rid used as custID. Rid, productCode, productName, rate and prostock describe the
	 * product picked last and feed goAdd.
	 */
	String mOrderNo, pCode = "", cName = "", pArea = "", productCode = "", productName = "",
			itemCmp = "", scode = "", Rid = "", stockType, OIDFORPRINT = "",
			compDetails = "", phoneNo = "", delcharge = "", salesManName = "";
	String pAreaName = "", pAmount = "", prostock = "", code = "", rate = "";
	EditText editSearchProduct, edtQty,edtfree;
	ListView lvProduct, lvItemAdded;
	ProductAddedAdapter adapter;
	ArrayList<ProductMaster> productCompanyList = new ArrayList<ProductMaster>();
	ArrayList<ProductMaster> productMastreList = new ArrayList<ProductMaster>();
	ArrayList<ProductMaster> productMasterSearch = new ArrayList<ProductMaster>();
	ArrayList<ProductMaster> productMasterSearchContainer = new ArrayList<ProductMaster>();
	String lat = "", lng = "";
	private ProductSearchAdapter adapter1 = null;
	GPSTracker gpsTracker;
	/**
	 * posi is 1000 when the next Add should append a row; any other value is the index of the
	 * productListAdded row that Add will replace. totalAmount is the order value rounded up at
	 * Save and is printed on the receipt.
	 */
	int posi = 1000, totalAmount,mrpValue,minValue,retrievalStock;
	DataBase db;
	ProgressDialog pd;
	private int spaceCount = 0;
	String partyAdd = "", partyNumber= "", numberToCall = "";
	/**
	 * Set only by Save, and read by the print step to decide whether the delivery charge line and
	 * a higher total appear.
	 */
	boolean conditionDelievery = false;
	TextView tvCompanyName,tvItemCmp;
	RelativeLayout rlStrip;
	private View freeView;
	/**
	 * Stops onStart from rebuilding the list from the database again when the activity returns to
	 * the foreground.
	 */
	private boolean orderLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash-reporting setup errors are swallowed so the screen still opens.
		try {
			Fabric.with(this,new Crashlytics());
			Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
		} catch (Exception e) {
		}
		Intent i = getIntent();
		// A missing pCode, cName or pArea extra makes trim throw, so every assignment after it in
		// this block is skipped and those fields keep their initial values.
		try {
			mOrderNo = i.getStringExtra("mOrderNo");
			pCode = i.getStringExtra("pCode").trim();
			stockType = i.getStringExtra("stockType");
			// Collapses runs of spaces, so "ABC   PHARMA" becomes "ABC PHARMA".
			cName = i.getStringExtra("cName").trim().replaceAll(" +", " ");
			pArea = i.getStringExtra("pArea").trim();
			code = i.getStringExtra("code");
			itemCmp = i.getStringExtra("itemCmp");
			scode = i.getStringExtra("scode");
			partyAdd = Utils.replaceNull(getIntent().getStringExtra("party_add"));
			partyNumber = Utils.replaceNull(getIntent().getStringExtra("party_number"));
			numberToCall = Utils.replaceNull(getIntent().getStringExtra("number_to_call"));
			AcStatus = SplashScreen.getPreferences("ACStatus", "");
		} catch (Exception e) {
		}
		// The layout must be set before initializedAll, because every findViewById there needs it.
		setContentView(R.layout.enter_product_mob);
		initializedAll();
		
		tvItemCmp.setText(cName);
		tvCompanyName.setText(SplashScreen.getPreferences("COMP_NAME", ""));
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		imm.showSoftInput(editSearchProduct,InputMethodManager.SHOW_IMPLICIT);

		// Tapping an added row loads it back into the entry boxes for editing. posi takes the row
		// index, so the next Add replaces this row instead of appending a copy.
		lvItemAdded.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				posi = position;
				Rid = Enter_party.productListAdded.get(position).getRid();
				productCode = Enter_party.productListAdded.get(position)
						.getProductCode().toString();
				productName = Enter_party.productListAdded.get(position)
						.getProductname().toString();
				editSearchProduct.setText(Enter_party.productListAdded.get(
						position).getProductname().toString());
				edtQty.setText(Enter_party.productListAdded.get(position)
						.getQty().toString());
				// qtyTextLength is only the caret position at the end of
				// the quantity text. The field posi keeps the row index.
				int qtyTextLength = Enter_party.productListAdded.get(position).getQty()
						.length();
				edtQty.setSelection(qtyTextLength);
				
				edtfree.setText(Enter_party.productListAdded.get(position).getFree()
						.toString());
				int freeTextLength = Enter_party.productListAdded.get(position).getFree()
						.length();
				
				// rate and prostock must be reloaded here, because goAdd builds the replacement
				// row from these fields and not from the old row.
				rate = Enter_party.productListAdded.get(position).getRate();
				prostock = Enter_party.productListAdded.get(position).getStock()
						.toString();
				edtfree.setSelection(freeTextLength);
				lvProduct.setVisibility(View.GONE);
				rlStrip.setVisibility(View.VISIBLE);
				// Turning off focus keeps the user from typing here, which would start a new
				// search over the row being edited. goAdd turns touch focus back on.
				editSearchProduct.setFocusable(false);
				
			}
		});

		// hiding the keyboard when touch on listviews
		lvProduct.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editSearchProduct.getWindowToken(),
						0);
				return false;
			}
		});

		// Each change to the search box runs a fresh query and rebuilds the result list.
		editSearchProduct.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Shows the result list while there is text, and shows the entry strip again when
				// the box is empty.
				int textlength = editSearchProduct.getText().length();
				if (textlength > 0) {
					lvProduct.setVisibility(View.VISIBLE);
					rlStrip.setVisibility(View.GONE);
					
				} else {
					lvProduct.setVisibility(View.GONE);
					rlStrip.setVisibility(View.VISIBLE);
				}

				// Text with two spaces in a row shows a warning and returns before querying, so
				// the previous results stay on screen.
				if (editSearchProduct.getText().toString().contains("  ")) {
					Toast.makeText(Enter_product.this,
							"Your are entering double blank space",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (editSearchProduct.getText().length() > 0) {
					
					try {
					productMasterSearchContainer.clear();
					String val1 = "", val2 = "", val3 = "", val4 = "", comp = "",tempComp="",convertedName="";
					// quotes are doubled so the typed text stays inside the SQL literals
					String originalName = editSearchProduct.getText()
							.toString().replace("'", "''");
					// Text after a "/" filters by company name prefix. For "para 500/ab", comp is
					// "AB%" and tempComp is "ab". For "para/", split drops the empty tail,
					// splited[1] throws, and comp stays empty, so no company filter is applied.
					if (originalName.contains("/")) {
						try {
							String[] splited = originalName.split("/");
							try {
								comp = splited[1].trim().toString().toUpperCase()
										+ "%";
								 tempComp = splited[1].trim().toString();
							} catch (Exception ex) {
								comp = "";
								 tempComp = "";
							}
							try {
								// Strips - / . ^ : and commas. With a company text, only the part
								// before the "/" is kept, so "para 500/ab" becomes "para 500".
								convertedName = originalName.replaceAll("[\\-\\/\\.\\^:,]", "");
								
								if (!comp.equalsIgnoreCase(""))
								 convertedName = splited[0].replaceAll("[\\-\\/\\.\\^:,]", "");
							} catch (Exception ex) {}
						} catch (Exception ex) {
						}
					}else{
						// Without a "/", the punctuation is not stripped and the text is searched
						// as typed.
						convertedName=originalName;
					}
					
					// Only the first three words are used. For "para 500 tab": val1 = "PARA%",
					// val4 = "% PARA%", val2 = "% 500%", val3 = "% TAB%". A fourth word is
					// ignored, and a missing second or third word leaves that value empty so its
					// condition is left out of the query.
					String[] split = convertedName.split(" ");
					val1 = split[0].trim().toString().toUpperCase() + "%";
					val4 = "% "+split[0].trim().toString()
							.toUpperCase() + "%";
					try {
						val2 = "% " + split[1].trim().toString().toUpperCase()
								+ "%";
					} catch (Exception ex) {
						val2 = "";
					}

					try {
						val3 = "% " + split[2].trim().toString().toUpperCase()
								+ "%";
					} catch (Exception ex) {
						val3 = "";
					}
					Cursor cursor = null;
					


					// The finally block closes the cursor, and db.close below runs even when this
					// block fails, because its exception is caught here.
					try {
						db.open();
						String colName= "";
						try {
							if (AcStatus.substring(1, 2).equalsIgnoreCase("B")) {
								colName = "p.RateB";
							} else if (AcStatus.substring(1, 2).equalsIgnoreCase("C")) {
								colName = "p.RateC";
							} else if (AcStatus.substring(1, 2).equalsIgnoreCase("D")) {
								colName = "p.RateD";
							} else {
								colName = "p.Rate";
							}
						} catch (Exception ex) {
							colName = "p.Rate";
						}
						// With a company filter, products are joined to their group row in
						// tbl_Stype and kept only when that group's name starts with comp. The
						// chosen rate column is appended last, so it is always cursor column 20.
						String query = "";
						if (!comp.equalsIgnoreCase(""))
						query = "SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.Unit,p.ImageURL,"+colName+""
								+ " from tbl_ProductMaster p"
								+ "  INNER JOIN tbl_Stype s on s.sgcode='ZZZZZZ' and s.scode=p.gcode and s.CompID=p.CompID and s.name like '"+comp+"' WHERE s.CompID ='"+ SplashScreen.getPreferences("COMP_ID", "")+ "'";
						else
						
						query = "SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.Unit,p.ImageURL,"+colName+""
								+ " from tbl_ProductMaster p"
								+ " WHERE 1=1 AND p.CompID ='"+ SplashScreen.getPreferences("COMP_ID", "")+ "'";
						
						
						// A product matches when its name starts with the first word or has a word
						// starting with it. Each later word must start a word somewhere in the
						// name. SQLite LIKE ignores ASCII case by default.
						if (!val1.equalsIgnoreCase(""))
							query += " AND (p.name LIKE '"+ val1+ "' OR p.name LIKE '"+val4+"')";
				
						if (!val2.equalsIgnoreCase(""))
							query += " AND  p.name  LIKE '" + val2 + "'";

						if (!val3.equalsIgnoreCase(""))
							query += " AND  p.name  LIKE '" + val3 + "'";

						
				     	cursor = db.getAll(query);
						System.out.print("query" + query);
						if (cursor.moveToFirst()) {
							do {
								ProductMaster sList = new ProductMaster();
								sList.setRid(cursor.getString(0));
								sList.setGcode(cursor.getString(1));
								sList.setCatcode(cursor.getString(2));
								sList.setCode(cursor.getString(3));
								sList.setName(cursor.getString(4));
								// Stock is cut at the decimal point, so "12.000" becomes "12".
								String sp = cursor.getString(5);
								String spart = sp.split("\\.")[0];
								// When stockType is "1", the product's Minimum is held back: stock
								// 12 with minimum 5 shows 7, and stock 3 with minimum 5 shows 0
								// instead of -2.
								if(stockType.equalsIgnoreCase("1")){
									minValue= Integer.parseInt(String.valueOf(cursor.getString(14)).split("\\.")[0]);
									retrievalStock=Integer.valueOf(spart) - minValue;
									if(retrievalStock<0)
										retrievalStock=0;
									sList.setStock(String.valueOf(retrievalStock));
								}else{
								sList.setStock(spart);
								}
								// getCompany looks the group code up in productCompanyList, which
								// onStart fills. It gives an empty string when nothing matches.
								String company = getCompany(cursor.getString(1));
								sList.setCompany(company);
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
								sList.setDumpStock(cursor.getString(17));
								sList.setUnit(cursor.getString(18));
								sList.setImageURL("http://images.example/items/item_"
										.concat(SplashScreen.getPreferences("COMP_ID", ""))
										.concat("_")
										.concat(cursor.getString(19)));
								// Column 20 is the price column chosen from AcStatus above, not
								// necessarily p.Rate.
								sList.setRate(cursor.getString(20));
								productMasterSearchContainer.add(sList);
							} while (cursor.moveToNext());
						}
						
						// Copies the results into productMasterSearch, the list that the click and
						// long-press handlers index by position.
						addAdapter();
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						if (cursor != null)
							cursor.close();
					}
					
						db.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}	
			}	
			}
		
		});
				
		
		// Picking a search result makes it the current product and moves the cursor to the
		// quantity box.
		lvProduct.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					prostock = productMasterSearch.get(position).getStock()
							.toString();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The previous pick is cleared first, so a failure in the getters below leaves
				// these fields blank instead of stale.
				productCode = "";
				productName = "";
				Rid = "";
				rate = "";
				Rid = productMasterSearch.get(position).getRid().toString();
				productCode = productMasterSearch.get(position).getCode().toString();
				productName = productMasterSearch.get(position).getName().toString();
				rate = productMasterSearch.get(position).getRate().toString();
				editSearchProduct.setText(productMasterSearch.get(position).getName().toString());
				editSearchProduct.setSelection(editSearchProduct.getText().length());
				lvProduct.setVisibility(View.GONE);
				rlStrip.setVisibility(View.VISIBLE);
				
				// If the product is already in the order, its quantity is loaded and posi points
				// at that row, so Add replaces it instead of adding a duplicate. If the product
				// appears more than once, the last match wins.
				for (int p = 0; p < Enter_party.productListAdded.size(); p++) {
					if (Enter_party.productListAdded.get(p).getRid()
							.equalsIgnoreCase(Rid))
					{
						
						edtQty.setText(Enter_party.productListAdded.get(p).getQty());
						posi = p;
				
						int qtyTextLength = Enter_party.productListAdded.get(p).getQty().length();
						edtQty.setSelection(qtyTextLength);

					}
				}
				
				edtQty.requestFocus();
				InputMethodManager imm = (InputMethodManager) Enter_product.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtQty, InputMethodManager.SHOW_IMPLICIT);
				
			}

		});

		// long press list view
				lvProduct.setOnItemLongClickListener(new OnItemLongClickListener() {
					
					// A long press opens a details dialog for that result. replaceNullOne is
					// applied to every field, and the expiry date is reformatted by
					// Utils.convertToNewFormate.
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
							long id) {
						final Dialog dialog = new Dialog(Enter_product.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.custom);
						
						final TextView tvTitle, tvProduct,tvStock,tvMrp,tvRate,tvcompany,tvDeal,tvFree,tvRemark,tvExpiry,tvBatch,tvNRStock,tvDupmStock ;
						Button btnOk;
						
						tvTitle=(TextView)dialog.findViewById(R.id.tvTitle);
						
						tvProduct=(TextView)dialog.findViewById(R.id.tvProduct);
						
						tvStock=(TextView)dialog.findViewById(R.id.tvStock);
						
						tvMrp=(TextView)dialog.findViewById(R.id.tvMrp);
						
						tvRate=(TextView)dialog.findViewById(R.id.tvRate);
						
						tvcompany=(TextView)dialog.findViewById(R.id.tvCompany);
						
						tvDeal=(TextView)dialog.findViewById(R.id.tvDeal);
						tvFree=(TextView)dialog.findViewById(R.id.tvFree);
						tvRemark=(TextView)dialog.findViewById(R.id.tvRemark);
						tvExpiry=(TextView)dialog.findViewById(R.id.tvExpiry);
						tvBatch=(TextView)dialog.findViewById(R.id.tvBatch);
						tvNRStock=(TextView)dialog.findViewById(R.id.tvNRStock);
						tvDupmStock=(TextView)dialog.findViewById(R.id.tvDupmStock);
						btnOk=(Button) dialog.findViewById(R.id.btnOk);
						
						tvTitle.setText(productMasterSearch.get(position).getName());
						
						tvProduct.setText(Utils.replaceNullOne(productMasterSearch.get(position).getName()));
						
                        tvStock.setText(Utils.replaceNullOne(productMasterSearch.get(position).getStock()));
						
						tvMrp.setText(Utils.replaceNullOne(productMasterSearch.get(position).getMrp()));
						
						tvRate.setText(Utils.replaceNullOne(productMasterSearch.get(position).getRate()));
						
						tvcompany.setText(Utils.replaceNullOne(productMasterSearch.get(position).getCompany()));
					
						tvDeal.setText(Utils.replaceNullOne(productMasterSearch.get(position).getDeal()));
						tvFree.setText(Utils.replaceNullOne(productMasterSearch.get(position).getFree()));
						tvRemark.setText(Utils.replaceNullOne(productMasterSearch.get(position).getRemark()));
						tvExpiry.setText(Utils.convertToNewFormate(Utils.replaceNullOne(productMasterSearch.get(position).getExp())));
						tvBatch.setText(Utils.replaceNullOne(productMasterSearch.get(position).getCurbatch()));
						tvNRStock.setText(Utils.replaceNullOne(productMasterSearch.get(position).getNRStock()));
						tvDupmStock.setText(Utils.replaceNullOne(productMasterSearch.get(position).getDumpStock()));
						
					     btnOk.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
						return true;
					}

					
				});

				// When the quantity reaches four characters, for example "1200", focus jumps to
				// the free box.
				edtQty.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@SuppressLint("DefaultLocale")
					@Override
					public void onTextChanged(CharSequence s, int start, int before,	int count) {
						try {
							if (edtQty.getText().length() == 4) {
								edtfree.requestFocus();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				
	} // end of on creater

	/**
	 * Binds the views, creates the database helper and registers this activity as the click
	 * listener for the buttons.
	 */
	private void initializedAll() {
		db = new DataBase(getApplicationContext());
		btnPushSale = (Button) findViewById(R.id.btnPushSale);
		btnPushSale.setOnClickListener(this);
		freeView=findViewById(R.id.freeView);
		rlStrip=(RelativeLayout)findViewById(R.id.rlStrip);
		
		lvProduct = (ListView) findViewById(R.id.lvProduct);
		lvItemAdded = (ListView) findViewById(R.id.lvItemAdded);
		editSearchProduct = (EditText) findViewById(R.id.editSearchProduct);
		// Touching the search box clears it. Through the search watcher, this hides the result
		// list and shows the entry strip again.
		editSearchProduct.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editSearchProduct.setText("");
				return false;
			}
		});
		
		edtQty = (EditText) findViewById(R.id.edtQty);
		edtfree=(EditText) findViewById(R.id.edtfree);
		// The free-quantity box is shown when the Condition preference is Y or O and hidden when
		// it is N or empty. Any other value leaves the layout's default.
		if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("Y") || SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("O"))
		{	
			freeView.setVisibility(View.VISIBLE);
			edtfree.setVisibility(View.VISIBLE);
		}
		else if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("N") || SplashScreen.getPreferences("Condition", "").equalsIgnoreCase(""))
		{
			edtfree.setVisibility(View.GONE);
			freeView.setVisibility(View.GONE);
		}
		tvCompanyName=(TextView)findViewById(R.id.tvCompanyName);
		company_search_button = (Button) findViewById(R.id.company_search_button);
		company_search_button.setOnClickListener(this);
		Add_Button = (Button) findViewById(R.id.Add_Button);
		Add_Button.setOnClickListener(this);
		btnSaveRecord = (Button) findViewById(R.id.btnSaveRecord);
		btnSaveRecord.setOnClickListener(this);
		tvItemCmp = (TextView) findViewById(R.id.tvItemCmp);
		product_search_button = (Button) findViewById(R.id.product_search_button);
		product_search_button.setOnClickListener(this);

	}

	/**
	 * Buttons are matched by identity. Save runs only when at least one row has been added.
	 */
	@Override
	public void onClick(View v) {
		// Passes the party context on to the company-wise order screen and closes this one. The
		// added rows stay in the static list.
		if (v == company_search_button) {
			Intent i = new Intent(this, Order_via_company.class);
			i.putExtra("cName", cName);
			i.putExtra("pCode", pCode);
			i.putExtra("code", code);
			i.putExtra("pArea", pArea);
			i.putExtra("pAreaName", pAreaName);
			i.putExtra("itemCmp", itemCmp);
			i.putExtra("mOrderNo", mOrderNo);
			i.putExtra("stockType", stockType);
			i.putExtra("party_add", partyAdd);
			i.putExtra("party_number", partyNumber);
			i.putExtra("number_to_call", numberToCall);
			i.putExtra("AcStatus",AcStatus);
			startActivity(i);
			this.finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
		if (v == btnPushSale) {
			Intent i = new Intent(this, PushSaleItems.class);
			i.putExtra("cName", cName);
			i.putExtra("pCode", pCode);
			i.putExtra("code", code);
			i.putExtra("pArea", pArea);
			i.putExtra("pAreaName", pAreaName);
			i.putExtra("itemCmp", itemCmp);
			i.putExtra("mOrderNo", mOrderNo);
			i.putExtra("stockType", stockType);
			i.putExtra("party_add", partyAdd);
			i.putExtra("party_number", partyNumber);
			i.putExtra("number_to_call", numberToCall);
			startActivity(i);
			this.finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
		if (v == product_search_button) {
		}
		if (v == Add_Button) {

			// An empty quantity or exactly "0" is rejected before any total or stock check.
			if (edtQty.getText().length() == 0 || edtQty.getText().toString().equalsIgnoreCase("0"))
			{	
				Utils.customDialog(this, "Please add quantity !");
			}else{
			
			// Adds rate × quantity to the shared proAmount. Rate "12.5" with quantity 4 adds 50.0.
			// A rate or quantity that does not parse leaves proAmount unchanged.
			try {
				Float rateValue = Float.parseFloat(rate);
				Float qty = Float.parseFloat(edtQty.getText().toString());
					if (Enter_party.proAmount.equalsIgnoreCase("")) {
						Enter_party.proAmount=Float.toString(rateValue * qty);
					}else{
						Enter_party.proAmount =Float.toString(Float.parseFloat(Enter_party.proAmount) + (rateValue * qty));
						System.out.print(Enter_party.proAmount);
					}
				
			} catch (Exception ex) {
			}
			
			// An unknown stock is treated as 1000, and "12.000" is read as 12. With StockLimit
			// "N", a quantity above stock is refused: stock 10 with quantity 12 shows alertME and
			// clears the box. With "I", the row is added and a warning is shown when quantity ≥
			// stock. Any other setting adds without a check. A quantity that is not a whole number
			// throws in parseInt, and the catch skips adding.
			try {
				String strStockCondion = SplashScreen.getPreferences("StockLimit", "");
				if (prostock.equalsIgnoreCase(""))
					prostock = "1000";
				int proStrock = 0;
				if (prostock.contains("."))
				proStrock = Integer.parseInt(prostock.split("\\.")[0]);
				else
					proStrock=Integer.parseInt(prostock);
				int enteredQty = Integer.parseInt(edtQty.getText().toString());
                                   
				if (strStockCondion.equalsIgnoreCase("N")) {
					if (proStrock >= enteredQty)
						goAdd();
					else {
						Utils.alertME(enteredQty, proStrock,this);
						edtQty.setText("");
					}
				} else if (strStockCondion.equalsIgnoreCase("I")) {
					goAdd();
					if (proStrock <= enteredQty) {	
						Toast.makeText(this,"You are ordering more Quantity than Available Stock !",Toast.LENGTH_SHORT).show();
					}
				} else {
					goAdd();
				}	
			} catch (Exception ex) {
				ex.getMessage();
			}
	
			}
			
		}
		
		if (v == btnSaveRecord && Enter_party.productListAdded.size() > 0) {
		
			// The delivery charge defaults to "50". Leading zeros are stripped, but the lookahead
			// keeps the last digit, so "050" gives "50" and "000" gives "0".
			delcharge = SplashScreen.getPreferences("DelCharge", "");
			if(delcharge.equalsIgnoreCase(""))
				delcharge ="50";
			delcharge = delcharge.replaceFirst("^0+(?!$)", "");
			int DelCharge=Integer.parseInt(delcharge);
			
			// The minimum order value comes from MinValNonMargUser when the company row has no
			// Licence, and from MiniValMargUser otherwise.
			String licence="";
			try{
				db.open();
			
				Cursor cursor = db.getSingle("SELECT Licence FROM tbl_UserMaster WHERE CompanyID='"+ SplashScreen.getPreferences("COMP_ID", "")+ "'");
				
				if (cursor.moveToFirst()) {
					do {
						licence = cursor.getString(0);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			  
			String strMiniValMargUser =""; 
			
			if(licence.equalsIgnoreCase(""))
				strMiniValMargUser=SplashScreen.getPreferences("MinValNonMargUser", "");
				else
				strMiniValMargUser=SplashScreen.getPreferences("MiniValMargUser","");
					
				float MinVal = Float.parseFloat(strMiniValMargUser);
				
				Float valueEntered =Float.parseFloat("0.00");
				// Order value is the sum of quantity × rate over all rows. 3 × 12.5 plus 2 × 10
				// gives 57.5, so totalAmount is 58.
				for(int i=0; i<Enter_party.productListAdded.size();i++)          //for loop for the number of products added
				{    
					float itemRate = Float.parseFloat(Enter_party.productListAdded.get(i).getRate());
					valueEntered += (Integer.parseInt(Enter_party.productListAdded.get(i).getQty()) * itemRate);
				}
				totalAmount=(int) Math.ceil(valueEntered);
				// An order that reaches the minimum, or any order when the delivery charge is zero
				// or less, is saved without a charge. "Continue" only closes the dialog so more
				// items can be added.
				if(valueEntered >= MinVal || DelCharge<=0)
				{
					
					conditionDelievery = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(Enter_product.this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					String message =   "Please select your option !";

					builder.setMessage(message)
					       .setCancelable(false)
					       .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					            
					                dialog.cancel();
					           }
					       })
					.setNeutralButton(" Save ", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   if (Enter_party.productListAdded.size() == 0) {
									Utils.customDialog(Enter_product.this,"Please add product first!");
								}else {
									String uploadMode=null;
									pd = ProgressDialog.show(Enter_product.this, "","Please wait..", true, false);
									pd.setCancelable(false);
									pd.setCanceledOnTouchOutside(false);
									// Upload mode "0" sends the order to the server right after
									// saving it; "1" keeps it local only.
									if (Utils.haveInternet(getApplication())) {
										uploadMode = "0";
									} else if (!Utils.haveInternet(getApplication())) {
										uploadMode = "1";
									}
									new SaveData().execute(uploadMode);
								}
				   				}
				         });

					builder.create().show();
				}else {
					// Below the minimum, the user either goes back to add items or confirms the
					// delivery charge. Confirming sets conditionDelievery, so the receipt adds
					// delcharge to the total.
					conditionDelievery = true;
					int msgMinValue=(int) MinVal;
					String msg="Your order value "+SplashScreen.getPreferences("amountFormat", "").concat(" ")+ (int) Math.ceil(valueEntered) + " is less than minimum order value "+SplashScreen.getPreferences("amountFormat", "").concat(" ")+""+msgMinValue+" so you will be charged Delievery cost of "+SplashScreen.getPreferences("amountFormat", "").concat(" ")+""+delcharge;
					new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Are you sure?")
					.setContentText(msg)
	                .setCancelText("Add Items")
	                .setConfirmText("Add  "+SplashScreen.getPreferences("amountFormat", "").concat(" ")+""+delcharge)
	                .showCancelButton(true)
	                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
	                    @Override
	                    public void onClick(SweetAlertDialog sDialog) {
	                        sDialog.cancel();
	                    }
	                })
	                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							if (Enter_party.productListAdded.size() == 0) {
								Utils.customDialog(Enter_product.this,"Please add product first!");
							} else {
								String uploadMode = null;
								pd = ProgressDialog.show(Enter_product.this, "", "Please wait..", true, false);
								pd.setCancelable(false);
								pd.setCanceledOnTouchOutside(false);
								if (Utils.haveInternet(getApplication())) {
									uploadMode = "0";
								} else if (!Utils.haveInternet(getApplication())) {
									uploadMode = "1";
								}
								new SaveData().execute(uploadMode);
							}
							sDialog.cancel();
						}
					}).show();
				}
			
			
		}
	}

	/**
	 * Runs every time the screen becomes visible. The order reload is the only step that is
	 * guarded against repeating.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		gpsTracker = new GPSTracker(this);
		try {
			db.open();
			Cursor cursor = db
					.getAll("SELECT company_name,Branch,Licence,Address1,Address2,Address3,Phone,Mobile,Email,Contact,SName FROM tbl_UserMaster WHERE CompanyID='"
							+ SplashScreen.getPreferences("COMP_ID", "") + "'");
			// The last matching row wins. Column 4 and column 5 (Address2 and Address3) form the
			// address line, column 6 is the phone number, and column 10 is the salesman name
			// printed on the receipt.
			if (cursor.moveToFirst()) {
				do {
					try{
					compDetails = cursor.getString(4)
							+ ", " + cursor.getString(5);
					phoneNo = cursor.getString(6);
					salesManName = cursor.getString(10);
					}catch(Exception ex){}
				} while (cursor.moveToNext());
			}
			cursor.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
		try {
			// An existing order number rebuilds the added list from its saved rows. The list is
			// cleared first, and the reload runs only once so unsaved edits survive a return to
			// the foreground. A missing extra throws, and the catch skips the reload.
			String ORDER_NO = getIntent().getStringExtra("mOrderNo");
			if (!ORDER_NO.equalsIgnoreCase("") && !orderLoaded) {
				Enter_party.productListAdded.clear();
				db.open();
				Cursor cursor = db
						.getAll("SELECT pArea,partyAreaName,mOrderId,mOrderNo,createddate,productcode,productName,qty,partyName,free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address FROM tbl_OrderMain where mOrderNo="
								+ sqlText(ORDER_NO)
								+ " AND CompID="
								+ sqlText(SplashScreen.getPreferences("COMP_ID", "")));
				if (cursor.moveToFirst()) {
					do {
						ProductList pList = new ProductList();
						pList.setpArea(cursor.getString(0));
						pList.setpAreaName(cursor.getString(1));
						pList.setProductCode(cursor.getString(5));
						pList.setPartyCode(cursor.getString(10));
						// getting the party details, rate and stock
						
						Cursor cr = null;
						try {
							// The party is looked up again by pCode for each saved row, so the
							// party fields come from the database instead of the intent. itemCmp
							// is cleared.
							cr = db.getAll("Select StockType,name,area,code,gcode,address,phone1,phone4 from tbl_PartyMaster where rid="+ sqlText(pCode) +" AND CompID="+sqlText(SplashScreen.getPreferences("COMP_ID", ""))+" ");
							if (cr.moveToFirst()) {
								do {
									cName = cr.getString(1).trim().replaceAll(" +", " ");
									pArea = cr.getString(2);
									code = cr.getString(3);
									itemCmp = "";
									scode = cr.getString(4);
									partyAdd = Utils.replaceNull(cr.getString(5));
									partyNumber = Utils.replaceNull(cr.getString(6));
									numberToCall = Utils.replaceNull(cr.getString(7));
									
									stockType = cr.getString(0);
									
								} while (cr.moveToNext());
							} // end of if
							cr.close();
						} catch (Exception ex) {
						}
						
						
						try {
							String prodCode = cursor.getString(5);

							// Stock and price come from the current product table, not from the
							// saved order, using the same AcStatus column rule as the search.
							cr = db.getAll("Select stock,Rate,RateB,RateC,RateD from tbl_ProductMaster where code="
									+ sqlText(prodCode)
									+ " AND CompID="
									+ sqlText(SplashScreen.getPreferences("COMP_ID", "")));
							if (cr.moveToFirst()) {
								do {
									pList.setStock(cr.getString(0));
									if (!AcStatus.equalsIgnoreCase("")) {
										if (AcStatus.substring(1, 2)
												.equalsIgnoreCase("B"))
											pList.setRate(cr.getString(2));
										else if (AcStatus.substring(1, 2)
												.equalsIgnoreCase("C"))
											pList.setRate(cr.getString(3));
										else if (AcStatus.substring(1, 2)
												.equalsIgnoreCase("D"))
											pList.setRate(cr.getString(4));
										else
											pList.setRate(cr.getString(1));
									} else
										pList.setRate(cr.getString(1));
								} while (cr.moveToNext());
							}
							cr.close();
						} catch (Exception ex) {
						}

						pList.setRid(cursor.getString(15));
						pList.setProductname(cursor.getString(6));
						pList.setQty(cursor.getString(7));
						
						// Reloaded rows keep their saved free quantity, or get "0" when none was
						// saved.
						if (Utils.replaceNull(cursor.getString(9)).length()==0)
							pList.setFree("0");
						else 
							pList.setFree(cursor.getString(9));
						
						// posi is normally still 1000 here, so each saved row is appended in the
						// cursor's order.
						if (posi == 1000) {
							Enter_party.productListAdded.add(pList);
						} else {
							Enter_party.productListAdded.set(posi, pList);
						}
						posi = 1000;
						editSearchProduct.setFocusableInTouchMode(true);
						editSearchProduct.setText("");
						edtQty.setText("");
						edtfree.setText("");
						productName = "";
						editSearchProduct.requestFocus();
						

						// The area is taken from the saved row. The last row wins, and the
						// area-name lookup below uses it.
						pArea = cursor.getString(0);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();
				orderLoaded = true;
			}
		} catch (Exception ex) {
		}
		// The adapter is rebuilt over the shared list so that reloaded rows and rows added on
		// other screens are shown.
		adapter = new ProductAddedAdapter(Enter_product.this,
				R.layout.layout_inflator_product_added,
				Enter_party.productListAdded);
		lvItemAdded.setAdapter(adapter);

		db.open();
		// for company name
		try {
			// Loads the group codes and names that getCompany searches. They are sorted by name
			// without regard to case.
			productCompanyList.clear();
			String str = "ZZZZZZ";
			Cursor cursor = db.getAll("SELECT scode,name FROM tbl_Stype where sgcode='"
					+ str
					+ "' AND CompID='"
					+ SplashScreen.getPreferences("COMP_ID", "")
					+ "' ORDER BY name COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					ProductMaster cList = new ProductMaster();
					cList.setScode(cursor.getString(0));
					cList.setName(cursor.getString(1));
					productCompanyList.add(cList);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {}

		// to getting pArea
		try {
			// The area name is the tbl_Stype name whose scode equals pArea; the last row wins. It
			// is copied into each new row and passed on to the next screens.
			Cursor cursor = db
					.getAll("SELECT name FROM tbl_Stype where scode="
							+ sqlText(pArea) + " AND CompID="
							+ sqlText(SplashScreen.getPreferences("COMP_ID", ""))
							+ "  ORDER BY name COLLATE NOCASE ASC");
			if (cursor.moveToFirst()) {
				do {
					pAreaName = cursor.getString(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception ex) {
		}
		db.close();
	}

	/**
	 * Runs off the main thread. params[0] is the upload mode. It returns the server or offline
	 * result, or null when saving fails.
	 */
	private class SaveData extends AsyncTask<String, Void, CombineDataSet> {
		@Override
		protected CombineDataSet doInBackground(String... params) {
			try {
				CombineDataSet response = new CombineDataSet();
				String uploadMode = params[0];
				String ordNo = "", sid = "",companyID="",type="",gpsId = "",Address = "";
				ArrayList<String> orderId = new ArrayList<String>();
				ArrayList<String> orderNo = new ArrayList<String>();
				ArrayList<String> custid = new ArrayList<String>();
				ArrayList<String> cmpid = new ArrayList<String>();
				ArrayList<String> sId = new ArrayList<String>();
				ArrayList<String> salesmantype = new ArrayList<String>();
				ArrayList<String> productCode = new ArrayList<String>();
				ArrayList<String> qty = new ArrayList<String>();
				ArrayList<String> free = new ArrayList<String>();
				
				db.open();
				try {
					// The user master row supplies the next order number, the company id, the
					// customer id sent as sID, the salesman type and the GPS row id.
					Cursor cursor = db.getAll("SELECT orderNo,CompanyID,CustomerID,Type,GpsRowId,Deleted_Status FROM tbl_UserMaster WHERE  CompanyID ='" + SplashScreen.getPreferences("COMP_ID", "")+"'");
					if (cursor.moveToFirst()) {
						do {
							ordNo = cursor.getString(0);
							companyID= cursor.getString(1);
							sid = cursor.getString(2);
							type= cursor.getString(3);	
							gpsId = cursor.getString(4);
						} while (cursor.moveToNext());
					}
					cursor.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				// for getting Address
				try {
					lat = "";
					lng = "";
					lat = String.valueOf(gpsTracker.getLatitude());
					lng = String.valueOf(gpsTracker.getLongitude());
					Address= getAddress(Double.parseDouble(lat),Double.parseDouble(lng));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			   
				// When editing, the order keeps its number and its old rows are deleted first, so
				// the inserts below replace them.
				if(!mOrderNo.equalsIgnoreCase("")){
					 ordNo=mOrderNo;
					db.deleteMultiple("tbl_OrderMain", "mOrderNo", sqlText(mOrderNo), true);
				}
					
				
				// The parallel lists passed to the upload keep the same index for the same row.
				// orderId is 1-based, so the first row gets "1".
				for (int i = 0; i < Enter_party.productListAdded.size(); i++) {
					ContentValues value = new ContentValues();
					
					orderId.add(Integer.toString(i + 1));
					orderNo.add(ordNo);
					cmpid.add(companyID);
					sId.add(sid);
					custid.add(pCode);
					salesmantype.add(type);
					productCode.add(Enter_party.productListAdded.get(i).getProductCode());
					qty.add(Enter_party.productListAdded.get(i).getQty());
					free.add(Enter_party.productListAdded.get(i).getFree());
					
					value.put("rid",Enter_party.productListAdded.get(i).getRid());
					value.put("mOrderId", Integer.toString(i + 1));
					value.put("mOrderNo", ordNo);
					value.put("custID", pCode);
					value.put("cpmID", companyID);
					value.put("sID", sid);
					value.put("Type", type);
					value.put("partyName", cName);
					value.put("createddate", Utils.CurrentDateNew());
					value.put("productcode", Enter_party.productListAdded.get(i).getProductCode());
					value.put("productName", Enter_party.productListAdded.get(i).getProductname());
					value.put("qty", Enter_party.productListAdded.get(i).getQty());
					value.put("free", Enter_party.productListAdded.get(i).getFree());
					value.put("partyArea", Enter_party.productListAdded.get(i).getpArea());
					value.put("partyAreaName", Enter_party.productListAdded.get(i).getpAreaName());
					value.put("stockStatus", stockType);
					value.put("pArea", pArea);
					value.put("lat", lat);
					value.put("lng", lng);
					value.put("address", Address);
					value.put("party_add", partyAdd);
					value.put("partyNumber", partyNumber);
					value.put("numberToCall", numberToCall);
					value.put("gpsId", gpsId);
					// additional columns
					value.put("status", "0");
					value.put("billNo", "--");
					
					// Quantity 3 at rate "12.5" stores 37.5. A quantity that is not a whole number
					// throws and ends the save with null.
					value.put("amount", Float.valueOf(Integer.valueOf(Enter_party.productListAdded.get(i).getQty()) * Float.valueOf(Enter_party.productListAdded.get(i).getRate())));
					value.put("date", "--");
					value.put("vcn", "--");
					value.put("tax", "--");
					value.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
					value.put("delCharge", delcharge);
					
					db.insert("tbl_OrderMain", value);
				
				}
				
				// Only a new order advances the stored counter, for example from "41" to "42".
				// Edits reuse their number.
				try {
					if (mOrderNo.equalsIgnoreCase("")) {
						ContentValues values = new ContentValues();
						int val = Integer.parseInt(ordNo);
						values.put("orderNo", Integer.toString(val + 1));
						db.update("tbl_UserMaster", values, "CustomerID", sqlText(sid), "sd", true);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				// dashboard
				try {
					String strDBDate = "", strAmount = "",strDate =Utils.CurrentDate();
					Cursor cursor = db.getAll("SELECT Date,OrderAmount FROM tbl_Dashboard  where Date = '"+ strDate + "' AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "")+ "'");
							if (cursor.moveToFirst()) {
								do {
									strDBDate = Utils.repNull(cursor.getString(0));
									strAmount = Utils.repNull(cursor.getString(1));
								} while (cursor.moveToNext());
							}
							cursor.close();
				 if (strAmount.equalsIgnoreCase("")) {
						strAmount=pAmount;
					}else{
						strAmount=String.valueOf(Float.parseFloat(strAmount) + Float.parseFloat(pAmount));
					}
					
					ContentValues contentValues = new ContentValues();
					contentValues.put("OrderAmount", strAmount);
					contentValues.put("Date", strDate);
					
					if(strDBDate.equalsIgnoreCase(strDate))
						db.update("tbl_Dashboard", contentValues, "Date", "'"+ strDBDate+ "'", "",true);
				    else
					db.insert("tbl_Dashboard", contentValues);
						}catch (Exception ex) {
						}
						// The database is closed before the network call and reopened only to mark
						// the rows as uploaded.
						db.close();
			
				
				try {
					// A reply of "User Already Deleted" wipes the local database and login
					// preferences on the main thread and restarts the app at SplashScreen with a
					// cleared task.
					if (uploadMode.equalsIgnoreCase("0")) {
						response = WebServices.uploadDataActual(orderId, orderNo,
								custid, cmpid, salesmantype, sId, productCode, qty,free,
								lat, lng, Address,gpsId);
						
						if (response.getMessage().equalsIgnoreCase("User Already Deleted")) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									pd.dismiss();
									getApplicationContext().deleteDatabase("MargOrder");
									SplashScreen.savePreferences("logout", "");
									SplashScreen.savePreferences("dispathDateTime", "");
									Intent intent = new Intent(
											getApplicationContext(),SplashScreen.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
								}
							});
						}
						
						// For each order the server confirms, its server number is saved as
						// SERVERID and status becomes "1", matched on OrderID. OIDFORPRINT keeps
						// the last number for the receipt.
						if (response != null
								&& response.getStatus().equalsIgnoreCase(
										"Sucess")) {
							try {
								JSONObject jobj = response.getJosnObj();
								db.open();
								JSONArray OrderDetails = jobj.getJSONArray("OrderDetails");
								for (int i = 0; i < OrderDetails.length(); i++) {
									JSONObject orderDetail = OrderDetails.getJSONObject(i);
									ContentValues cv = new ContentValues();
									OIDFORPRINT = Utils.repNull(orderDetail.getString("OrderNo"));
									cv.put("SERVERID", Utils.repNull(orderDetail.getString("OrderNo")));
									cv.put("status", "1");
									db.update("tbl_OrderMain", cv, "mOrderNo", sqlText(Utils.repNull(orderDetail.getString("OrderID"))), "sd", true);
								}
								db.close();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						// Offline saves are reported as successful. Their rows keep status "0"
						// until they are synced from the order list.
						response.setStatus("Sucess");
						response.setMessage("Record Saved Offline. Go to Order list and sync when you come online !");
					}
					return response;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(CombineDataSet result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			if (result == null) {
				Toast.makeText(getApplicationContext(), "Order could not be saved or sent. Please check the Order list.", Toast.LENGTH_LONG).show();
			}
			try {
				if (result != null && result.getStatus().equalsIgnoreCase("Sucess")) {
					Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),	result.getMessage(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
			}

			String printCommand = "NO";
			try {
				printCommand = SplashScreen.getPreferences("PrintOrder", "");
			} catch (Exception ex) {
			}
			if (printCommand.equalsIgnoreCase("YES")) {
				calltoLoadPrint();
			} else {
				Enter_party.productListAdded.clear();
				Enter_party.proAmount = "";
				Enter_product.this.finish();
			}
		}

		/**
		 * Builds a fixed-width text receipt and hands it to the Bluetooth printer screen through
		 * the "PrintMsg" extra. The heading shows QTY+FREE when Condition is Y or O, and shows a
		 * RATE column when RatePrinting is YES.
		 */
		private void calltoLoadPrint() {
			Intent intent = new Intent(Enter_product.this,
					BluetoothPrinterActivity.class);
			String lineDetail = "", shortNameOfItem = "", printHeading = "";
                        if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("Y") || SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("O"))
					{	
						if(SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
				        {
						  printHeading = "ITEM    QTY+FREE   RATE    AMT\n";
                                                }
						    else
                               {
						    	  printHeading = "ITEM    QTY+FREE        AMT\n";
                                }
					}											
						else{      
								if(SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
									{printHeading = "ITEM    QTY     RATE    AMT\n";}
                                else 
					           {
							              printHeading = "ITEM    QTY         AMT\n";
                                   }
						}
			
			int count = 0,countFree = 0;
			int i = 0;
			
			// count and countFree total the quantities. After the loop, i equals the number of
			// rows and is printed as the item count.
			for (i = 0; i < Enter_party.productListAdded.size(); i++) {
				count += Integer.parseInt(Enter_party.productListAdded.get(i).getQty());
				countFree += Integer.parseInt(Enter_party.productListAdded.get(i).getFree());
				
				String itemName  = Enter_party.productListAdded.get(i).getProductname();
				String qty 		 = Enter_party.productListAdded.get(i).getQty();
				String rt 		 = Enter_party.productListAdded.get(i).getRate();   
				Double lineAmount		 = Double.parseDouble(Enter_party.productListAdded.get(i).getRate()) * Double.parseDouble(Enter_party.productListAdded.get(i).getQty());;
				// The line amount is padded to eight characters including its newline. 37.5
				// becomes "37.50\n" (6 characters) and gets two leading spaces. The rate is padded
				// to 8 and the quantity to 3, so "3" becomes "  3". Longer values are not cut.
				String priceIntoQty = String.format("%1.2f",lineAmount).concat("\n"); 
				
				// The name gets 18 trailing spaces and is cut to 30 characters when it passes 32.
				// A 19-character name becomes 37 characters and prints its first 30. Names of 14
				// characters or fewer keep their full padded length.
				itemName=itemName+"                  ";
			    int howManySpace=8-priceIntoQty.length();
			    for(int ii=0;ii<howManySpace;ii++)
			    	priceIntoQty=" ".concat(priceIntoQty);
			    
			     howManySpace=8-rt.length();
			    for(int ii=0;ii<howManySpace;ii++)
			    	rt=" ".concat(rt);
			    
			    howManySpace=3-qty.length();
			    for(int ii=0;ii<howManySpace;ii++)
			    	qty=" ".concat(qty);
			    
			    String free= Enter_party.productListAdded.get(i).getFree().concat("");

				if (itemName.length() > 32)
					shortNameOfItem = itemName.substring(0, 30);
				else
					shortNameOfItem = itemName;
				// Rows 1 to 9 get ". " and later rows get only ".", so the name column starts at
				// the same place for two-digit numbers.
				if ((i + 1) <= 9) {
					if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("N") || SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("")){
						if(SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
						lineDetail += (String.valueOf(i + 1) + ". " + shortNameOfItem.concat("")+ "     "+qty+"  "+rt+"   "+priceIntoQty);
						else
						lineDetail += (String.valueOf(i + 1) + ". " + shortNameOfItem.concat("")+ "     "+qty+"  "+"    "+"   "+priceIntoQty);
					}
							else{
								if(SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
								lineDetail += (String.valueOf(i + 1) + ". " + shortNameOfItem.concat("")+ "     "+qty+"+"+free+" "+rt+"   "+priceIntoQty);
								else
								lineDetail += (String.valueOf(i + 1) + ". " + shortNameOfItem.concat("")+ "     "+qty+"+"+free+" "+"    "+"   "+priceIntoQty);
									
							}
				} else {
					if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("N") || SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("")){
						if(SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
					      lineDetail += (String.valueOf(i + 1) + "."+ shortNameOfItem.concat("")+ "     "+qty+"  "+rt+"   "+priceIntoQty);
						else
					      lineDetail += (String.valueOf(i + 1) + "."+ shortNameOfItem.concat("")+ "     "+qty+"  "+"    "+"   "+priceIntoQty);
						}
							else{
								if(SplashScreen.getPreferences("RatePrinting", "").equals("YES"))
								lineDetail += (String.valueOf(i + 1) + "."+ shortNameOfItem.concat("")+ "     "+qty+"+"+free+" "+rt+"   "+priceIntoQty);
								else
								lineDetail += (String.valueOf(i + 1) + "."+ shortNameOfItem.concat("")+ "     "+qty+"+"+free+" "+"    "+"   "+priceIntoQty);
							}							
				}
			}
			
			
			String QTY ="";
			// When free items are shown, the printed total quantity includes them.
			if (SplashScreen.getPreferences("Condition", "").equalsIgnoreCase("N") || SplashScreen.getPreferences("Condition", "").equalsIgnoreCase(""))
				QTY="Total Item Qty     :  " + String.valueOf(count) + "\n";
				else
				QTY="Total Item Qty     :  " + String.valueOf(count+countFree) + "\n";
			String msg = "" ;
			// With a delivery charge, the estimated amount is totalAmount plus delcharge, for
			// example 58 + 50 = 108.
			if (conditionDelievery) {
			int showTotal=totalAmount+(Integer.parseInt(delcharge));	
			msg = "      " + SplashScreen.getPreferences("COMP_NAME", "").concat("\n")
						+ "      " + compDetails.concat("\n")
						+ "      " + ("Tel:" + phoneNo).concat("\n")
						+ "--------------------------------\n"
						+ "ORDER N0 : " + OIDFORPRINT + "\n"
						+ "FROM : " + cName + "\n"
						+ "DATE : " + Utils.printDateTime() .concat("\n")
						+ "--------------------------------\n"
						+ printHeading
						+ "--------------------------------\n"
						+ "" + lineDetail + "--------------------------------\n"
						+ "Total Item Count   :  " + String.valueOf((i))  + "\n"
						+ QTY
						+ "Delievery Charge   :  "+ SplashScreen.getPreferences("amountFormat","").concat(" ") + "" + delcharge	+ "\n"
						+ "ESTD. Amount       :  "+ SplashScreen.getPreferences("amountFormat","").concat(" ") + "" + showTotal + "\n"
						+ "-------------------------------\n"
						+ "SALESMAN : " + salesManName + "\n"
						+ "Sample Soft : eOrder App" + " \n"
						+ "       Have a nice day ! " + " \n"+"                        \n "
						+"*******************************"+"                        \n "+"                        \n "+"                        \n ";;
			} else {
				msg = "      " + SplashScreen.getPreferences("COMP_NAME", "").concat("\n")
						+ "      " + compDetails.concat("\n")
						+ "      " + ("Tel:" + phoneNo).concat("\n")
						+ "------------------------------\n"
						+ "ORDER N0 : " + OIDFORPRINT + "\n"
						+ "FROM : " + cName + "\n"
						+ "DATE : " + Utils.printDateTime().concat("\n")
						+ "--------------------------------\n"
						+ printHeading
						+ "--------------------------------\n"
						+ "" + lineDetail + "--------------------------------\n"
						+ "Total Item Count   :  " + String.valueOf((i))+ "\n"
						+ QTY
						+ "ESTD. Amount       :  "+ SplashScreen.getPreferences("amountFormat","").concat(" ") + "" + totalAmount+ "\n"
						+ "--------------------------------\n"
						+ "SALESMAN : " + salesManName + "\n"
						+ "Sample Soft : eOrder App" + "\n"
						+ "       Have a nice day !" + "\n"+" "+
						"*******************************"+"                        \n "+"                        \n "+"                        \n ";;
					
			}
			
			intent.putExtra("headerText", "Printing Order");
			intent.putExtra("PrintMsg", msg);
			intent.putExtra("fromScreen", "Order");
			startActivity(intent);
			Enter_party.productListAdded.clear();
			Enter_party.proAmount = "";
			Enter_product.this.finish();
		}
	}
	
	
	// for exit via back arrow
	@Override
	public void onBackPressed() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("Exit from Screen?")
		.setContentText("Are you sure ? If you exit from this screen, your product list will be clear !")
		.setCancelText("No")
        .setConfirmText("Yes Exit")
        .showCancelButton(true)
        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
            }
        })
        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                Enter_party.productListAdded.clear();
                Enter_party.proAmount = "";
                Enter_product.this.finish();
            }
        })
        .show();
		
	}

	/**
	 * Builds a row from the last picked product and the entry boxes. It appends the row or
	 * replaces row posi, then resets the entry for the next item. pAmount grows by rate ×
	 * quantity, less the amount of a replaced row.
	 */
	private void goAdd() {
		// With an empty search box there is no picked product, so nothing is added. Example of the
		// pAmount update: starting from "", 3 × 12.5 gives "37.5". Editing that row to quantity 5
		// then gives 37.5 + 62.5 − 37.5 = 62.5.
		if (!editSearchProduct.getText().toString().equalsIgnoreCase("")) {
			try {
				Float rateValue = Float.parseFloat(rate);
				Float qty = Float.parseFloat(edtQty.getText().toString());
				if (pAmount.equalsIgnoreCase(""))
					pAmount = Float.toString(rateValue * qty);
				else
					pAmount = Float.toString(Float.parseFloat(pAmount)+ (rateValue * qty));
				if (posi != 1000)
					pAmount = Float.toString(Float.parseFloat(pAmount) - Float.parseFloat(Enter_party.productListAdded.get(posi).getRate()) * Float.parseFloat(Enter_party.productListAdded.get(posi).getQty()));
			} catch (Exception ex) {
			}
			try {
				ProductList pList = new ProductList();
				pList.setPartyCode(pCode);
				pList.setpArea(pArea);
				pList.setpAreaName(pAreaName);
				pList.setProductCode(productCode);
				pList.setRid(Rid);
				pList.setProductname(productName);
				pList.setQty(edtQty.getText().toString());
				pList.setRate(rate);
				pList.setStock(prostock);
				// An empty free box is stored as "0", because the print and upload steps parse
				// this value as a number.
				if (edtfree.getText().toString().length()==0)
				pList.setFree("0");
				else 
				pList.setFree(edtfree.getText().toString());
				
				
				// posi is reset to 1000 after every add, so the next add appends unless a row is
				// picked for editing again.
				if (posi == 1000) {
					Enter_party.productListAdded.add(pList);
				} else {
					Enter_party.productListAdded.set(posi, pList);
				}
				posi = 1000;
				// for auto focus
				editSearchProduct.setFocusableInTouchMode(true);
				// A new adapter over the same shared list redraws the added rows.
				adapter = new ProductAddedAdapter(
						Enter_product.this,
						R.layout.layout_inflator_product_added,
						Enter_party.productListAdded);
				lvItemAdded.setAdapter(adapter);
				editSearchProduct.setText("");
				edtQty.setText("");
				edtfree.setText("");
				productName = "";
				editSearchProduct.requestFocus();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Utils.customDialog(this, "Please add quantity first!");
		}
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any quotes inside it, so O'Neil
	 * becomes 'O''Neil'. String.valueOf turns null into the text 'null'.
	 */
	private static String sqlText(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Scans the company list for the first scode equal to strcmp, ignoring case, and returns that
	 * name, or "" when there is no match.
	 */
	private String getCompany(String strcmp) {
		String strcmpR = "";
		for (int i = 0; i < productCompanyList.size(); i++) {
			if (productCompanyList.get(i).getScode().equalsIgnoreCase(strcmp)) {
				strcmpR = productCompanyList.get(i).getName();
				break;
			}
			strcmpR = "";
		}
		return strcmpR;
	}

	/**
	 * Copies each result into a new object, so the adapter's list stays separate from the
	 * container that the next search clears. A row that fails to copy is skipped.
	 */
	private void addAdapter() {

		productMasterSearch.clear();
		for (int i = 0; i < productMasterSearchContainer.size(); i++) {
			try {
				ProductMaster rList = new ProductMaster();
				rList.setRid(productMasterSearchContainer.get(i).getRid());
				rList.setGcode(productMasterSearchContainer.get(i).getGcode());
				rList.setCatcode(productMasterSearchContainer.get(i).getCatcode());
				rList.setCode(productMasterSearchContainer.get(i).getCode());
				rList.setName(productMasterSearchContainer.get(i).getName());
				rList.setStock(productMasterSearchContainer.get(i).getStock());
				rList.setCompany(productMasterSearchContainer.get(i).getCompany());
				rList.setRemark(productMasterSearchContainer.get(i).getRemark());
				rList.setMrp(productMasterSearchContainer.get(i).getMrp());
				rList.setCurbatch(productMasterSearchContainer.get(i).getCurbatch());
				rList.setExp(productMasterSearchContainer.get(i).getExp());
				rList.setDeal(productMasterSearchContainer.get(i).getDeal());
				rList.setFree(productMasterSearchContainer.get(i).getFree());
				rList.setpRate(productMasterSearchContainer.get(i).getpRate());
				rList.setSColour(productMasterSearchContainer.get(i).getSColour());
				rList.setNRStock(productMasterSearchContainer.get(i).getNRStock());
				rList.setDumpStock(productMasterSearchContainer.get(i).getDumpStock());;
				rList.setUnit(productMasterSearchContainer.get(i).getUnit());
				rList.setRate(productMasterSearchContainer.get(i).getRate());
				rList.setImageURL(productMasterSearchContainer.get(i).getImageURL());
				productMasterSearch.add(rList);
			} catch (Exception ex) {
			}
		}
		
		adapter1 = new ProductSearchAdapter(this,R.layout.layout_inflator_product_search,productMasterSearch);
		lvProduct.setAdapter(adapter1);
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reverse-geocodes the point and joins address line, city, state, country and postal code. Any
	 * failure, such as an empty result list, returns "". Parts that are missing print as "null".
	 * It is called from SaveData on the background thread.
	 */
	public String getAddress(Double lat, Double lon) {
		String adrs ="";
		try {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
			String address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getLocality();
			String state = addresses.get(0).getAdminArea();
			String country = addresses.get(0).getCountryName();
			String postalCode = addresses.get(0).getPostalCode();
			addresses.get(0).getFeatureName();
			
			adrs += address+" "+city+" "+state+" "+country+"-"+postalCode;
		} catch (Exception ex) {
		}
		return adrs;		
	}
}
