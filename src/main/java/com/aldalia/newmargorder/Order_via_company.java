/*
 * Shows a searchable list of stock-type rows from tbl_Stype and passes the chosen one to
 * Order_via_product, along with the order context this screen received in its launching Intent.
 * onStart loads the full list from two sources. The first is rows whose scode appears in
 * tbl_Focus_NearExp_Dump under type "4" for the current code, tagged "4". The second is rows whose
 * sgcode is "ZZZZZZ", tagged "5". Typing in the search field reloads the same two sources filtered
 * by name. productMastreCompany is shared by the adapter and the click handler, so list positions
 * must match its indexes.
 */
package com.aldalia.newmargorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.CompanySearchAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;

public class Order_via_company extends Activity implements View.OnClickListener{
	ListView lvCompany;
	EditText edtSearchCompany;
	Button company_search,product_Search,btnPushSale;
	DataBase db;
	TextView tvCompanyName, tvItemCmp;
	/**
	 * These hold the Intent extras read in onCreate and are forwarded unchanged in each outgoing
	 * Intent, so a missing extra stays null all the way down the chain.
	 */
	String cName="",pCode="",itemCmp= "",scode = "",mOrderNo="",pArea = "",
			pAreaName = "",stockType = "",code = "";
	/**
	 * Chooses which list a row click reads from; onStart sets it to 1, which makes clicks index
	 * productMastreCompany.
	 */
	int val=0;
	/**
	 * Backs the adapter built in onStart and in onTextChanged and is cleared and refilled in place
	 * on each reload.
	 */
	ArrayList<ProductMaster> productMastreCompany = new ArrayList<ProductMaster>();
	ArrayList<ProductMaster> productSearchComapny = new ArrayList<ProductMaster>();
	String partyAdd = "",partyNumber = "",numberToCall = "",AcStatus="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
		setContentView(R.layout.order_via_company_mob);
		initializedAll();
		productSearchComapny.clear();
		productMastreCompany.clear();
		
		Intent i = getIntent();
		cName = i.getStringExtra("cName");
		
		pCode = i.getStringExtra("pCode");
		code = i.getStringExtra("code");
		pAreaName = i.getStringExtra("pAreaName");
		pArea = i.getStringExtra("pArea");
		mOrderNo = i.getStringExtra("mOrderNo");
		stockType = i.getStringExtra("stockType");
		partyAdd = i.getStringExtra("party_add");
		partyNumber = i.getStringExtra("partyNumber");
		numberToCall = i.getStringExtra("numberToCall");
		// AcStatus comes from preferences rather than the Intent and is forwarded only to
		// Order_via_product.
		AcStatus = SplashScreen.getPreferences("ACStatus", "");
		tvCompanyName.setText(SplashScreen.getPreferences("COMP_NAME", ""));
		tvItemCmp.setText(cName);
		
		edtSearchCompany.addTextChangedListener(new TextWatcher() {
			   public void afterTextChanged(Editable s) {
			   }
			   public void beforeTextChanged(CharSequence s, int start,
			     int count, int after) {
			   }
 
			@SuppressLint("DefaultLocale")
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every keystroke, and each non-empty change reruns both queries against
				// the database.
				try {
					int textlength = edtSearchCompany.getText().length();
					if (textlength > 0) {
						edtSearchCompany.setCompoundDrawablesWithIntrinsicBounds(
								0, 0, R.drawable.closeicon, 0);
					}
					// The empty-text branch returns before db.open, so it only sorts and rebinds
					// whatever productMastreCompany holds at that moment.
					if (textlength == 0) {
						Collections.sort(productMastreCompany, Utils.nameComparator);
						// Collections.sort is stable, so this second sort sets the final order and
						// rows it treats as equal keep the name order from the first sort.
						Collections.sort(productMastreCompany, Utils.typeComparator);
						CompanySearchAdapter adapter = new CompanySearchAdapter(
								Order_via_company.this,
								R.layout.layout_inflator_company_search,
								productMastreCompany);
						lvCompany.setAdapter(adapter);
						edtSearchCompany
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.searchicon, 0, 0, 0);
						return;
					}
					
					// Cleared before the space check below, so input containing two consecutive
					// spaces skips both queries and leaves the list empty.
					productMastreCompany.clear();
					
					db.open();
					if (!edtSearchCompany.getText().toString().contains("  ")) {
						// quotes are doubled so the search text stays inside the SQL literal
						String text = edtSearchCompany.getText().toString()
								.trim().replace("'", "''")
								+ "%";
						// Holds whenever this point is reached, because zero length already
						// returned above.
						if (edtSearchCompany.getText().length() > 0) {
							String str = "ZZZZZZ";
							try{
								// Serves both as the dump table filter and as the FND type stamped
								// on these rows; the second source stamps "5".
								String type = "4";
									// One nested tbl_Stype query runs per dump row. For example,
									// three dump codes give three queries, each appending its
									// matches in turn.
									Cursor cursor = db
											.getAll("SELECT code FROM tbl_Focus_NearExp_Dump where type = '"
													+ type + "' AND codep= '" + sqlText(code) + "'  AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
									if (cursor.moveToFirst()) {
										do {
											String strPcode = cursor.getString(0);
											
											// The two LIKE patterns match a name that starts with
											// the text or has a word starting with it after a
											// space. For example, typing "para" matches both
											// "Paracetamol" and "Tab Paracetamol".
											Cursor cursorcode = db
													.getAll("SELECT rid,sgcode,scode,name FROM tbl_Stype where scode='"
															+ sqlText(strPcode)
															+ "' AND (name LIKE '"
															+ text
															+ "' OR name LIKE '% "
															+ text + "') AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");

											if (cursorcode.moveToFirst()) {
												do {
													ProductMaster cList = new ProductMaster();
													cList.setRid(cursorcode.getString(0));
													cList.setSgcode(cursorcode.getString(1));
													cList.setScode(cursorcode.getString(2));
													cList.setName(cursorcode.getString(3));
													cList.setFNDType(type);
													productMastreCompany.add(cList);
												} while (cursorcode.moveToNext());
											}
											cursorcode.close();
											
										} while (cursor.moveToNext());
									}
									cursor.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							
								Cursor cursorvalue = db
										.getAll("SELECT rid,sgcode,scode,name FROM tbl_Stype where sgcode='"
												+ str
												+ "' AND (name LIKE '"
												+ text
												+ "' OR name LIKE '% "
												+ text + "') AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");

								if (cursorvalue.moveToFirst()) {
									do {
										ProductMaster cList = new ProductMaster();
										cList.setRid(cursorvalue.getString(0));
										cList.setSgcode(cursorvalue.getString(1));
										cList.setScode(cursorvalue.getString(2));
										cList.setName(cursorvalue.getString(3));
										cList.setFNDType("5");
										productMastreCompany.add(cList);
									} while (cursorvalue.moveToNext());
								}
								cursorvalue.close();
							
							db.close();
							// Search results are not sorted, so type "4" rows appear first, then
							// type "5" rows, in query order.
							CompanySearchAdapter adapter = new CompanySearchAdapter(
									Order_via_company.this,
									R.layout.layout_inflator_company_search,
									productMastreCompany);
							lvCompany.setAdapter(adapter);
							
						} else {
							Toast.makeText(Order_via_company.this,
									"Your are entered blank space",
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();					
				}
				// Reached after success or a caught exception, so the connection opened above is
				// closed even when a query throws.
				db.close();	

			}

		});
		
		lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Reset first so that, when val is neither 1 nor 2, empty strings are sent instead
				// of the previous selection.
				itemCmp = "";
				scode = "";
				Intent pIntent = new Intent(Order_via_company.this, Order_via_product.class);
				pIntent.putExtra("pCode", pCode);
				pIntent.putExtra("pArea", pArea);
				pIntent.putExtra("pAreaName", pAreaName);
				pIntent.putExtra("code", code);
				pIntent.putExtra("stockType", stockType);
				pIntent.putExtra("AcStatus",AcStatus);
				
				if(val==1){
					itemCmp = productMastreCompany.get(position).getName().toString();
					scode =productMastreCompany.get(position).getScode().toString();
				}
				if(val==2){
					itemCmp = productSearchComapny.get(position).getName().toString();
					scode =productSearchComapny.get(position).getScode().toString();
				}
				
				pIntent.putExtra("cName", cName);
				pIntent.putExtra("itemCmp", itemCmp);
				pIntent.putExtra("scode", scode);
				pIntent.putExtra("mOrderNo", mOrderNo);
				pIntent.putExtra("party_add", partyAdd);
				pIntent.putExtra("party_number",partyNumber);
				pIntent.putExtra("number_to_call",numberToCall);
				startActivity(pIntent);
				// Finishing means back navigation from Order_via_product does not return to this
				// screen.
				Order_via_company.this.finish();
				
			}
			
		});
	}
		
		/**
		 * Only product_Search and btnPushSale register this activity as their listener in
		 * initializedAll, so only those two buttons reach here.
		 */
		@Override
		public void onClick(View v) {
			
			if(v==product_Search){
				Intent neworder = new Intent(getApplicationContext(), Enter_product.class);
				neworder.putExtra("cName", cName);
				neworder.putExtra("pCode", pCode);
				neworder.putExtra("pArea", pArea);
				neworder.putExtra("code", code);
				neworder.putExtra("pAreaName", pAreaName);
				neworder.putExtra("itemCmp", "");
				neworder.putExtra("mOrderNo", mOrderNo);
				neworder.putExtra("stockType", stockType);
				startActivity(neworder);
				finish();
				// Called after startActivity and finish so the fade animations replace the default
				// transition.
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
			
			if(v==btnPushSale){
				Intent i = new Intent(getApplicationContext(), PushSaleItems.class);
				i.putExtra("cName", cName);
				i.putExtra("pCode",pCode);
				i.putExtra("code", code);
				i.putExtra("pArea", pArea);
				i.putExtra("pAreaName", pAreaName);
				i.putExtra("itemCmp", "");
				i.putExtra("mOrderNo", mOrderNo);
				i.putExtra("stockType", stockType);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		}

		/**
		 * Runs on first display and on each return to this screen, rebuilding the full unfiltered
		 * list every time.
		 */
		@Override
		protected void onStart() 
		{
			
			super.onStart();
			productMastreCompany.clear();
			// Clearing the text fires onTextChanged with empty input, which rebinds the
			// just-cleared list before the reload below fills it.
			edtSearchCompany.setText("");
			try {
					db.open();

					String str = "ZZZZZZ";
							try{
								String type = "4";
									Cursor cursor = db
											.getAll("SELECT code FROM tbl_Focus_NearExp_Dump where type = '"
													+ type + "' AND codep= '" + sqlText(code) + "' AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
									if (cursor.moveToFirst()) {
										do {
											String strPcode = cursor.getString(0);
											
											// This ORDER BY only sets the order within each scode;
											// the sorts after loading decide the final order.
											Cursor cursorcode = db
													.getAll("SELECT rid,sgcode,scode,name FROM tbl_Stype where scode='"
															+ sqlText(strPcode) + "' " +

																" AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");

											if (cursorcode.moveToFirst()) {
												do {
													ProductMaster cList = new ProductMaster();
													cList.setRid(cursorcode.getString(0));
													cList.setSgcode(cursorcode.getString(1));
													cList.setScode(cursorcode.getString(2));
													cList.setName(cursorcode.getString(3));
													cList.setFNDType(type);
													productMastreCompany.add(cList);
												} while (cursorcode.moveToNext());
											}
											cursorcode.close();
											
										} while (cursor.moveToNext());
									}
									cursor.close();
							} catch (Exception e) {
								e.printStackTrace();
							}						
							
					
								// Uses the same "ZZZZZZ" source as the search, without the name
								// filter.
								Cursor cursor = db
										.getAll("SELECT rid,sgcode,scode,name FROM tbl_Stype where sgcode='"
												+ str + "' " +

													" AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");

								if (cursor.moveToFirst()) {
									do {
										ProductMaster cList = new ProductMaster();
										cList.setRid(cursor.getString(0));
										cList.setSgcode(cursor.getString(1));
										cList.setScode(cursor.getString(2));
										cList.setName(cursor.getString(3));
										cList.setFNDType("5");
										productMastreCompany.add(cList);
									} while (cursor.moveToNext());
								}
								cursor.close();
							
							db.close();
							Collections.sort(productMastreCompany, Utils.nameComparator);
							Collections.sort(productMastreCompany, Utils.typeComparator);
							
							CompanySearchAdapter adapter = new CompanySearchAdapter(Order_via_company.this,R.layout.layout_inflator_company_search,productMastreCompany);
							lvCompany.setAdapter(adapter);
							// Set only after a successful load, so an exception before this line
							// leaves val at its earlier value.
							val=1;
						} catch (Exception e) {
							e.printStackTrace();
						}
						db.close();	
			}

			/**
			 * Must run before onCreate adds the listeners, because it creates db and looks up
			 * every view those listeners use.
			 */
			private void initializedAll() 
			{
				db = new DataBase(getApplicationContext());
				btnPushSale = (Button) findViewById(R.id.btnPushSale);
				btnPushSale.setOnClickListener(this);
				tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
				tvItemCmp = (TextView) findViewById(R.id.tvItemCmp);
				lvCompany = (ListView) findViewById(R.id.lvCompany);
				edtSearchCompany = (EditText) findViewById(R.id.editText);
				// Clears the field on each touch event, which through onTextChanged restores the
				// unfiltered list. Returning false lets the EditText still take focus and place
				// the cursor.
				edtSearchCompany.setOnTouchListener(new View.OnTouchListener() 
				{
		        @Override
		        public boolean onTouch(View v, MotionEvent event) 
		        {
		            edtSearchCompany.setText("");
		            return false;
		        }
				});
				company_search = (Button) findViewById(R.id.company_search);
				product_Search = (Button) findViewById(R.id.product_Search);
				product_Search.setOnClickListener(this);
			}
			
			/**
			 * Doubles single quotes so a value stays inside its SQL literal; for example, O'Neil
			 * becomes O''Neil. String.valueOf turns null into the text "null", so a missing code
			 * extra queries codep='null'.
			 */
			private static String sqlText(String value) {
				return String.valueOf(value).replace("'", "''");
			}

			/**
			 * Replaces the default back behaviour with a jump to Enter_product, forwarding the
			 * same context as the product_Search button and closing this screen.
			 */
			@Override
			public void onBackPressed() {
				Intent n = new Intent(getApplicationContext(), Enter_product.class);
				n.putExtra("cName", cName);
				n.putExtra("pCode", pCode);
				n.putExtra("code", code);
				n.putExtra("pArea", pArea);
				n.putExtra("itemCmp", "");
				n.putExtra("mOrderNo", mOrderNo);
				n.putExtra("stockType", stockType);
				n.putExtra("pAreaName", pAreaName);
				startActivity(n);
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		
		}
