/*
 * Shows the stock of the current company's products (the COMP_ID preference) in a list, narrowed
 * by a company spinner, a whole-stock checkbox and a free-text search box, with a detail dialog
 * for a tapped row. On each start, onStart loads the company rows of tbl_Stype into
 * productCompanyList and runs getSimplyDate, which shows a progress dialog, builds the spinner
 * entries with an All Companies entry first, and wires the spinner so each selection calls
 * manageProductList. manageProductList fills productList from tbl_ProductMaster, sorts and shows
 * it, then dismisses the progress dialog, so that dialog must already exist when it runs. Search
 * text is turned into LIKE patterns that fill searchList instead, and the shared flag tells the
 * item-click handler which of the two lists the visible rows came from.
 */
package com.aldalia.stockstatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.aldalia.adapter.ProductStock;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnClickListener with an empty onClick; the click behaviour in use comes from the
 * anonymous listeners built in onCreate and initializedAll.
 */
public class StockStatus extends Activity implements OnClickListener {
	private TextView tvStockCompany;
	private Spinner spnStockCompany;
	private ListView lvStockCompany;
	private DataBase db;
	private CheckBox chkWholeStock;
	protected EditText edtProSearch;

	/**
	 * Created in getSimplyDate.onPreExecute and closed only in manageProductList, which calls
	 * isShowing on it, so it must be assigned before that method runs.
	 */
	ProgressDialog pd;
	/**
	 * Company rows (scode and name) loaded in onStart; getCompany searches it to fill in the
	 * company of each search result.
	 */
	ArrayList<ProductMaster> productCompanyList = new ArrayList<ProductMaster>();
	/**
	 * Rows shown for the selected spinner entry, rebuilt by manageProductList; item clicks read
	 * from it while flag is false.
	 */
	ArrayList<ProductMaster> productList = new ArrayList<ProductMaster>();
	/**
	 * Company rows read in getSimplyDate, replaced by a new list on each run, then sorted and
	 * copied into sortedList.
	 */
	ArrayList<ProductMaster> StockCompany = new ArrayList<ProductMaster>();
	/**
	 * Spinner entries: the All Companies entry with scode __all__ at index 0, then each company; a
	 * new list is made on each run.
	 */
	ArrayList<ProductMaster> sortedList = new ArrayList<ProductMaster>();
	/**
	 * Results of the last search; item clicks read from it while flag is true.
	 */
	ArrayList<ProductMaster> searchList = new ArrayList<ProductMaster>();
	/**
	 * scode of the current spinner entry, kept so the whole-stock checkbox can rebuild the list
	 * for the same company.
	 */
	private String strScode = "";
	/**
	 * True only after a search has added at least one row to searchList; cleared when a search
	 * starts, when manageProductList succeeds, when the search box is touched and on resume.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockstatus);

		db = new DataBase(getApplicationContext());

		// Must run before the listeners below are attached, since they use the views it looks up.
		initializedAll();

		// Hides the soft keyboard on any touch of the list; returning false lets the list still
		// scroll and handle item clicks.
		lvStockCompany.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) StockStatus.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtProSearch.getWindowToken(), 0);
				return false;
			}
		});

		chkWholeStock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches do the same: the checkbox already holds its new state, and
				// manageProductList reads isChecked() to choose between all rows and rows with
				// stock above zero. Clearing the search text only switches the search icon back,
				// since an empty text skips the search.
				if (chkWholeStock.isChecked() == false) {
					chkWholeStock.setChecked(false);
					manageProductList(strScode);
					edtProSearch.setText("");
				}
				else {
					chkWholeStock.setChecked(true);
					manageProductList(strScode);
					edtProSearch.setText("");
				}
			}
		});

		lvStockCompany.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				final Dialog dialog = new Dialog(StockStatus.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom);

				TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
				TextView tvProduct = (TextView) dialog.findViewById(R.id.tvProduct);
				TextView tvStock = (TextView) dialog.findViewById(R.id.tvStock);
				TextView tvMrp = (TextView) dialog.findViewById(R.id.tvMrp);
				TextView tvRate = (TextView) dialog.findViewById(R.id.tvRate);
				TextView tvcompany = (TextView) dialog.findViewById(R.id.tvCompany);
				TextView tvDeal = (TextView) dialog.findViewById(R.id.tvDeal);
				TextView tvFree = (TextView) dialog.findViewById(R.id.tvFree);
				TextView tvRemark = (TextView) dialog.findViewById(R.id.tvRemark);
				TextView tvExpiry = (TextView) dialog.findViewById(R.id.tvExpiry);
				TextView tvBatch = (TextView) dialog.findViewById(R.id.tvBatch);
				TextView tvNRStock = (TextView) dialog.findViewById(R.id.tvNRStock);
				TextView tvDupmStock = (TextView) dialog.findViewById(R.id.tvDupmStock);
				Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

				// position indexes whichever list the adapter was last built from: searchList
				// after a search that found rows (flag true), otherwise productList.
				if (!flag) {
					tvTitle.setText(productList.get(position).getName());
					tvProduct.setText(Utils.replaceNullOne(productList.get(position).getName()));
					tvStock.setText(Utils.replaceNullOne(productList.get(position).getStock()));
					tvMrp.setText(Utils.replaceNullOne(productList.get(position).getMrp()));
					tvRate.setText(Utils.replaceNullOne(productList.get(position).getRate()));
					tvcompany.setText(Utils.replaceNullOne(productList.get(position).getCompany()));
					tvDeal.setText(Utils.replaceNullOne(productList.get(position).getDeal()));
					tvFree.setText(Utils.replaceNullOne(productList.get(position).getFree()));
					tvRemark.setText(Utils.replaceNullOne(productList.get(position).getRemark()));
					tvExpiry.setText(Utils.convertToNewFormate(Utils.replaceNullOne(productList.get(position).getExp())));
					tvBatch.setText(Utils.replaceNullOne(productList.get(position).getCurbatch()));
					tvNRStock.setText(Utils.replaceNullOne(productList.get(position).getNRStock()));
					tvDupmStock.setText(Utils.replaceNullOne(productList.get(position).getDumpStock()));
				}
				else {
					tvTitle.setText(searchList.get(position).getName());
					tvProduct.setText(Utils.replaceNullOne(searchList.get(position).getName()));
					tvStock.setText(Utils.replaceNullOne(searchList.get(position).getStock()));
					tvMrp.setText(Utils.replaceNullOne(searchList.get(position).getMrp()));
					tvRate.setText(Utils.replaceNullOne(searchList.get(position).getRate()));
					tvcompany.setText(Utils.replaceNullOne(searchList.get(position).getCompany()));
					tvDeal.setText(Utils.replaceNullOne(searchList.get(position).getDeal()));
					tvFree.setText(Utils.replaceNullOne(searchList.get(position).getFree()));
					tvRemark.setText(Utils.replaceNullOne(searchList.get(position).getRemark()));
					tvExpiry.setText(Utils.convertToNewFormate(Utils.replaceNullOne(searchList.get(position).getExp())));
					tvBatch.setText(Utils.replaceNullOne(searchList.get(position).getCurbatch()));
					tvNRStock.setText(Utils.replaceNullOne(searchList.get(position).getNRStock()));
					tvDupmStock.setText(Utils.replaceNullOne(searchList.get(position).getDumpStock()));
				}

				btnOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		edtProSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			@SuppressLint("DefaultLocale")
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				try {

					int textlength = edtProSearch.getText().length();
					// The close icon shows on the right while text is present and the search icon
					// on the left when empty; this also runs for the empty text set by the other
					// handlers.
					if (textlength > 0) {
						edtProSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.closeicon, 0);
					}
					else {
						edtProSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.searchicon, 0, 0, 0);
					}

					// An empty text leaves the list as it is; the touch listener on the search box
					// is what puts productList back.
					if (edtProSearch.getText().toString().length() > 0) {

						searchList.clear();
						// flag becomes true again only once the query returns a row.
						flag = false;

						String comp = "";
						String firstWordPrefix = "";
						String secondWordPattern = "";
						String thirdWordPattern = "";
						String firstWordInner = "";

						String typedText = edtProSearch.getText().toString();

						String typedTextWithoutComp = "";
						String tempComp = "";

						// Text after "/" filters by company name
						if (typedText.contains("/")) {
							// split drops trailing empty parts, so "para/" yields one element,
							// splited[1] throws and comp stays empty; "/cip" yields an empty first
							// part and the company pattern CIP%.
							String[] splited = typedText.split("/");

							try {
								// comp is the upper-cased company text plus %, a prefix pattern
								// for the company name in tbl_Stype.
								comp = (splited[1].trim().toString().toUpperCase()) + "%";
								tempComp = splited[1].trim().toString();
							} catch (Exception e) {
								comp = "";
							}

							try {
								// Removes - / . ^ : and commas. With a company text, only the part
								// before the "/" is kept, so "para 500/cip" becomes "para 500".
								typedTextWithoutComp = typedText.replaceAll("[\\-\\/\\.\\^:,]", "");

								if (!comp.equalsIgnoreCase("")) {
									typedTextWithoutComp = splited[0].replaceAll("[\\-\\/\\.\\^:,]", "");
								}
							} catch (Exception e) {

							}

						} else {
							// Without a slash the text is used unchanged, punctuation included.
							typedTextWithoutComp = typedText;
						}

						// Words are split on single spaces: "para 500" gives firstWordPrefix
						// PARA%, firstWordInner % PARA%, secondWordPattern % 500% and no third
						// word, so the name must start with PARA or contain a word starting with
						// it, and must contain a word starting with 500. Words past the third are
						// ignored.
						String[] split = typedTextWithoutComp.split(" ");

						// The first word matches a name that starts with it (firstWordPrefix) or has a word
						// starting with it (firstWordInner). "PARA%" or "% PARA%" both match "TAB
						// PARACETAMOL".
						firstWordPrefix = (split[0].trim().toString().toUpperCase()) + "%";
						firstWordInner = "% " + (split[0].trim().toString().toUpperCase()) + "%";

						try {
							// A missing word throws ArrayIndexOutOfBoundsException, which leaves
							// the pattern empty so its condition is left out of the query.
							secondWordPattern = "% " + (split[1].trim().toString().toUpperCase()) + "%";
						} catch (Exception e) {
							secondWordPattern = "";
						}

						try {
							thirdWordPattern = "% " + (split[2].trim().toString().toUpperCase()) + "%";
						} catch (Exception e) {
							thirdWordPattern = "";
						}

						try {
							db.open();

							Cursor cursor = null;
							String query = null;

							if (!comp.equalsIgnoreCase("")) {
								// With a company text, the join keeps products whose gcode is the
								// scode of a company row (sgcode ZZZZZZ) of the same CompID whose
								// name matches comp.
								query = "SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.RateB,p.RateC,p.RateD,p.Cost,p.Unit,p.ImageURL from tbl_ProductMaster p INNER JOIN tbl_Stype s on s.sgcode='ZZZZZZ' and s.scode=p.gcode and p.CompID=s.CompID and s.name like '" + comp.replace("'", "''") + "' WHERE s.CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "' ";
							}
							else {
								// WHERE 1=1 lets each later condition start with AND.
								query = "SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.RateB,p.RateC,p.RateD,p.Cost,p.Unit,p.ImageURL from tbl_ProductMaster p WHERE 1=1 AND p.CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'";
							}

							// firstWordPrefix always ends in %, so it is never empty and the name
							// condition is always added; for "/cip" it is just %, which matches
							// any non-null name.
							if (!firstWordPrefix.equalsIgnoreCase("")) {
								// Single quotes are doubled in each pattern so a text such as it's
								// stays inside the SQL string literal.
								query = query + " AND (p.name LIKE '" + firstWordPrefix.replace("'", "''") + "' OR p.name LIKE '" + firstWordInner.replace("'", "''") + "')";
							}

							if (!secondWordPattern.equalsIgnoreCase("")) {
								query = query + " AND p.name LIKE '" + secondWordPattern.replace("'", "''") + "'";
							}

							if (!thirdWordPattern.equalsIgnoreCase("")) {
								query = query + " AND p.name LIKE '" + thirdWordPattern.replace("'", "''") + "'";
							}

							cursor = db.getAll(query);

							// Columns are read by position, so these indexes must follow the
							// SELECT list above: 1 is gcode, 4 name, 5 stock and 23 ImageURL.
							if (cursor.moveToFirst()) {
								do {
									ProductMaster cList = new ProductMaster();

									// Stock is kept as stored, decimals included, unlike
									// manageProductList, which cuts it at the dot.
									cList.setStock(cursor.getString(5));
									cList.setName(cursor.getString(4));
									cList.setCurbatch(cursor.getString(8));
									cList.setExp(cursor.getString(9));
									cList.setRemark(cursor.getString(6));

									// The company name comes from looking up gcode in
									// productCompanyList, so it is "" for a gcode with no company
									// row and relies on onStart having filled that list.
									String company = getCompany(cursor.getString(1));
									cList.setCompany(company);

									cList.setMrp(cursor.getString(7));
									cList.setRate(cursor.getString(10));
									cList.setDeal(cursor.getString(11));
									cList.setFree(cursor.getString(12));
									cList.setpRate(cursor.getString(13));
									cList.setNRStock(cursor.getString(16));
									cList.setDumpStock(cursor.getString(17));
									cList.setSColour(cursor.getString(15));

									cList.setRateB(cursor.getString(18));

									cList.setRateC(cursor.getString(19));

									cList.setRateD(cursor.getString(20));

									cList.setCost(cursor.getString(21));

									cList.setUnit(cursor.getString(22));

									// The image URL is a fixed prefix, the COMP_ID preference, an
									// underscore and the ImageURL column.
									cList.setImageURL("http://images.example/items/item_".concat(SplashScreen.getPreferences("COMP_ID", "")).concat("_").concat(cursor.getString(23)));

									searchList.add(cList);

									flag = true;

								} while (cursor.moveToNext());
							}
							cursor.close();
							db.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The adapter is rebuilt on each text change, even when searchList is
						// empty.
						ProductStock adapter = new ProductStock(StockStatus.this, R.layout.layout_inflator_product_search, searchList);
						lvStockCompany.setAdapter(adapter);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the name of the first company whose scode equals companyCode, ignoring case. Returns ""
	 * when none matches or the list is empty.
	 */
	private String getCompany(String companyCode) {
		String companyName = "";

		for (int i = 0; i < productCompanyList.size(); i++) {
			// Called with a product's gcode, which matches a company's scode as in the search
			// join.
			if (productCompanyList.get(i).getScode().equalsIgnoreCase(companyCode)) {
				companyName = productCompanyList.get(i).getName();
				break;
			}
			else {
				companyName = "";
			}
		}

		return companyName;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These company rows are ordered by name in SQL, ignoring case; the spinner list in
		// getSimplyDate is sorted separately with Utils.nameComparator.
		db.open();
		String sgcode = "";
		try {
			productCompanyList.clear();
			sgcode = "ZZZZZZ";
			Cursor cursor = db.getAll("SELECT scode,name FROM tbl_Stype where sgcode='" + sgcode + "' AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");

			if (cursor.moveToFirst()) {
				do {
					ProductMaster cList = new ProductMaster();
					cList.setScode(cursor.getString(0));
					cList.setName(cursor.getString(1));
					productCompanyList.add(cList);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {

		}

		// Runs on each start, so returning to the screen reloads the spinner and shows the
		// progress dialog again.
		new getSimplyDate().execute();
	}

	private void initializedAll() {
		tvStockCompany = (TextView) findViewById(R.id.tvStockCompany);
		spnStockCompany = (Spinner) findViewById(R.id.spnStockCompany);
		lvStockCompany = (ListView) findViewById(R.id.lvStockCompany);
		chkWholeStock = (CheckBox) findViewById(R.id.chkWholeStock);
		edtProSearch = (EditText) findViewById(R.id.edtProSearch);

		edtProSearch.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fires on every touch event, not only a tap. With text present the full
				// productList is shown again; clearing the text then only resets the icon, and
				// flag false makes clicks read productList. Returning false lets the box still
				// take focus and place the cursor.
				if (edtProSearch.getText().length() > 0) {
					lvStockCompany.setAdapter(new ProductStock(StockStatus.this, R.layout.layout_inflator_product_search, productList));
				}
				edtProSearch.setText("");
				flag = false;
				return false;
			}
		});
	}

	/**
	 * Rebuilds productList for scode, or for all companies when scode is __all__, then sorts it,
	 * shows it and dismisses the progress dialog. With whole stock checked every row is kept;
	 * otherwise only rows whose stock parses to a whole part above zero.
	 */
	private void manageProductList(String scode) {
		productList.clear();
		String spart = "", stock = "";
		Float stockFloat = 0.0f;
		int stockNum = 0;
		Cursor cursor = null;

		try {
			db.open();

			// The "all companies" entry lists products of every company
			if (scode.equalsIgnoreCase("__all__")) {
				cursor = db.getAll("SELECT name,stock,remark,curbatch,exp,company,MRP,Rate,Deal,Free,PRate,NRStock,DumpStock,SColour,RateB,RateC,RateD,Cost,Unit,ImageURL FROM tbl_ProductMaster WHERE CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
			}
			else {
				cursor = db.getAll("SELECT name,stock,remark,curbatch,exp,company,MRP,Rate,Deal,Free,PRate,NRStock,DumpStock,SColour,RateB,RateC,RateD,Cost,Unit,ImageURL FROM tbl_ProductMaster where gcode = '" + scode + "' AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
			}

			if (cursor.moveToFirst()) {
				do {
					ProductMaster pList = new ProductMaster();

					if (chkWholeStock.isChecked()) {
						pList.setName(cursor.getString(0));

						// Stock is shown up to the dot: "12.50" becomes "12".
						spart = cursor.getString(1).split("\\.")[0];
						pList.setStock(spart);

						pList.setRemark(cursor.getString(2));
						pList.setCurbatch(cursor.getString(3));
						pList.setExp(cursor.getString(4));
						pList.setCompany(cursor.getString(5));
						pList.setMrp(cursor.getString(6));
						pList.setRate(cursor.getString(7));
						pList.setDeal(cursor.getString(8));
						pList.setFree(cursor.getString(9));
						pList.setpRate(cursor.getString(10));
						pList.setNRStock(cursor.getString(11));
						pList.setDumpStock(cursor.getString(12));
						pList.setSColour(cursor.getString(13));
						pList.setRateB(cursor.getString(14));
						pList.setRateC(cursor.getString(15));
						pList.setRateD(cursor.getString(16));
						pList.setCost(cursor.getString(17));
						pList.setUnit(cursor.getString(18));
						pList.setImageURL("http://images.example/items/item_".concat(SplashScreen.getPreferences("COMP_ID", "")).concat("_").concat(cursor.getString(19)));
						productList.add(pList);
					} else {
						stock = cursor.getString(1);

						// A stock text that is not a number skips only this row.
						try {
							stockFloat = new Float(cursor.getString(1));
						} catch (Exception e) {
							// continue in a do-while jumps to the moveToNext() condition, so the
							// loop goes on with the next row; a null stock also lands here, since
							// parsing null throws.
							continue;
						}
						// intValue truncates toward zero: "3.7" gives 3 and is kept, while "0.5"
						// gives 0 and "-2" gives -2, both dropped.
						stockNum = stockFloat.intValue();

						if (stockNum > 0 && !stock.equalsIgnoreCase("0.0")) {
							pList.setName(cursor.getString(0));

							spart = cursor.getString(1).split("\\.")[0];
							pList.setStock(spart);

							pList.setRemark(cursor.getString(2));
							pList.setCurbatch(cursor.getString(3));
							pList.setExp(cursor.getString(4));
							pList.setCompany(cursor.getString(5));
							pList.setMrp(cursor.getString(6));
							pList.setRate(cursor.getString(7));
							pList.setDeal(cursor.getString(8));
							pList.setFree(cursor.getString(9));
							pList.setpRate(cursor.getString(10));
							pList.setNRStock(cursor.getString(11));
							pList.setDumpStock(cursor.getString(12));
							pList.setSColour(cursor.getString(13));
							pList.setRateB(cursor.getString(14));
							pList.setRateC(cursor.getString(15));
							pList.setRateD(cursor.getString(16));
							pList.setCost(cursor.getString(17));
							pList.setUnit(cursor.getString(18));
							pList.setImageURL("http://images.example/items/item_".concat(SplashScreen.getPreferences("COMP_ID", "")).concat("_").concat(cursor.getString(19)));
							productList.add(pList);
						}
					}
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();

			// The queries have no ORDER BY, so this sort alone sets the list order.
			Collections.sort(productList, Utils.nameComparator);
			ProductStock adapter = new ProductStock(StockStatus.this, R.layout.layout_inflator_product_search, productList);
			lvStockCompany.setAdapter(adapter);
			// The list now shows productList, so item clicks must read from it.
			flag = false;

			// Both dismiss and cancel run here, the only place the progress dialog from
			// getSimplyDate is closed.
			if (pd.isShowing()) {
				pd.dismiss();
				pd.cancel();
			}
		} catch (Exception e) {
			// The cursor and database are closed only if the cursor was opened before the failure.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				db.close();
			}
			if (pd.isShowing()) {
				pd.dismiss();
				pd.cancel();
			}
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Loads the spinner entries: onPreExecute and onPostExecute run on the UI thread,
	 * doInBackground on a worker thread; it is started with no parameters and its result is always
	 * null.
	 */
	private class getSimplyDate extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(StockStatus.this, "", "Wait a moment..", true, false);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);

		}

		@Override
		protected String doInBackground(String... params) {

			StockCompany = new ArrayList<ProductMaster>();
			sortedList = new ArrayList<ProductMaster>();

			try {
				db.open();

				String sgcode = "";
				Cursor cursor = null;

				sgcode = "ZZZZZZ";
				cursor = db.getAll("SELECT scode,name FROM tbl_Stype where sgcode='" + sgcode + "' AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");

				if (cursor.moveToFirst()) {
					do {
						ProductMaster cList = new ProductMaster();
						cList.setScode(cursor.getString(0));
						cList.setName(cursor.getString(1));
						StockCompany.add(cList);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();

				Collections.sort(StockCompany, Utils.nameComparator);

				// __all__ is the scode manageProductList checks to drop the company filter.
				ProductMaster allItem = new ProductMaster();
				allItem.setScode("__all__");
				allItem.setName("All Companies");
				sortedList.add(allItem);

				for (int i = 0; i < StockCompany.size(); i++) {
					ProductMaster companyItem = new ProductMaster();
					companyItem.setScode(StockCompany.get(i).getScode());
					companyItem.setName(StockCompany.get(i).getName());
					sortedList.add(companyItem);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Clearing the search text resets the icon and leaves the list untouched.
			edtProSearch.setText("");
			MyAdapter adapter = new MyAdapter(sortedList);
			spnStockCompany.setAdapter(adapter);

			// Each selection stores the entry's scode and rebuilds productList, which also closes
			// the progress dialog.
			spnStockCompany.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

					strScode = "";
					strScode = ((ProductMaster) parent.getItemAtPosition(pos)).getScode().toString();

					manageProductList(strScode);
					edtProSearch.setText("");
				}

				@Override
				public void onNothingSelected(AdapterView parent) {
					// Do nothing.
				}
			});

			String strSName = "";

			try {
				db.open();
				Cursor cursor1 = null;

				// If several user rows share the CompanyID, the loop leaves the last one's
				// company_name in the header; with none it stays "".
				cursor1 = db.getAll("SELECT company_name FROM tbl_UserMaster WHERE CompanyID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");

				if (cursor1.moveToFirst()) {
					do {
						strSName = cursor1.getString(0);
					} while (cursor1.moveToNext());
				}
				cursor1.close();
				db.close();

				tvStockCompany.setText(strSName);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Spinner adapter over the given list; BaseAdapter's getDropDownView calls getView, so
	 * dropdown rows use the same black 12sp text views.
	 */
	private class MyAdapter extends BaseAdapter implements SpinnerAdapter {

		private final List<ProductMaster> data;

		public MyAdapter(List<ProductMaster> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View recycle, ViewGroup parent) {
			TextView text;

			// A recycled row is reused as is; only its size, colour and text are set again.
			if (recycle != null) {
				text = (TextView) recycle;
			}
			else {

				text = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_activated_1, parent, false);
			}

			text.setTextSize(12);
			text.setTextColor(Color.BLACK);
			text.setText(data.get(position).name);
			return text;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After resuming, item clicks read productList until a search adds rows again.
		flag = false;
	}

	private void addSpinnerView() {

	}

}
