/*
 * Shows a searchable list of parties with their outstanding amounts and opens a detail screen for
 * the party tapped. On create, a background task loads every party whose gcode starts with C6 for
 * the current company, with its stored balance, into partyOut. When the task finishes, it shows
 * that list and puts the company name in the header. Typing in the search box runs queries on the
 * UI thread, sums each match's rows in tbl_Outstanding and shows the results from partyInsearch.
 * The val flag records which of these two lists is on screen, so a tapped position is looked up in
 * the right one.
 */
package com.aldalia.newmargorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.PartyPdcAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.report.OutStandingDetails;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class Outstanding extends Activity {

	ProgressDialog pd;
	DataBase db;
	EditText edtpartyOut;
	Button btnToday, btnTommarrow, btnAll, btnDate;
	ListView lvPartyOut;
	String pcode = "", pname = "";
	/**
	 * partyOutsearch holds the raw name matches of the current search, and partyInsearch holds the
	 * same parties with their summed amounts as shown on screen.
	 */
	ArrayList<PartyPdc> partyOutsearch = new ArrayList<PartyPdc>();
	ArrayList<PartyPdc> partyInsearch = new ArrayList<PartyPdc>();
	ArrayList<PartyPdc> partyOut = new ArrayList<PartyPdc>();
	/**
	 * Reused by the search loop and reset to zero for each party before its amounts are added.
	 */
	float total = 0;
	/**
	 * True while the list shows search results from partyInsearch, and false while it shows the
	 * full partyOut list; item clicks depend on it.
	 */
	Boolean val = false;
	private String strType = "";
	private String userRights = "";
	private String balShow = "";
	private TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		// Crash reports are tagged with the saved SALESMANID preference, or an empty id if none is
		// saved.
		Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));

		setContentView(R.layout.outstanding_mob);

		// Must run before getData, because onPostExecute uses edtpartyOut, lvPartyOut and
		// textView1.
		initializedAll();

		getData();

		// Hides the keyboard when the list is touched; returning false lets the list still scroll
		// and handle clicks.
		lvPartyOut.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodManager imm = (InputMethodManager) Outstanding.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtpartyOut.getWindowToken(), 0);
				return false;
			}
		});

		val = false;
		// Replaces the touch listener set in initializedAll, since a view keeps only one; clearing
		// the text fires onTextChanged, whose empty-text branch sets val back to false.
		edtpartyOut.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edtpartyOut.setText("");
				PartyPdcAdapter adapter = new PartyPdcAdapter(Outstanding.this, R.layout.layout_inflator_item_search, partyOut);
				lvPartyOut.setAdapter(adapter);
				return false;
			}
		});

		edtpartyOut.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@SuppressLint("DefaultLocale") @Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{
				try
				{
					int textlength = edtpartyOut.getText().length();

					// Shows a close icon while text is present; once the text is empty, the search
					// icon and the full list return.
					if (textlength > 0)
					{
						edtpartyOut.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.closeicon, 0);
					}
					else
					{
						edtpartyOut.setCompoundDrawablesWithIntrinsicBounds(R.drawable.searchicon, 0, 0, 0);
						val = false;
						PartyPdcAdapter adapter = new PartyPdcAdapter(Outstanding.this, R.layout.layout_inflator_item_search, partyOut);
						lvPartyOut.setAdapter(adapter);
					}

					// Results are rebuilt from scratch on every change of the text.
					partyOutsearch.clear();

					// Text with two spaces in a row runs no query and leaves the shown list as it
					// is.
					if (!edtpartyOut.getText().toString().contains("  "))
					{
						if (edtpartyOut.getText().length() > 0)
						{
							try
							{
								val = false;
								db.open();
								// quotes are doubled so the typed text stays inside the SQL literal
								String check = "C6", name = edtpartyOut.getText().toString().replace("'", "''") + "%";

								// Matches names that start with the text or have a word after a
								// space that starts with it; for example, "ram" finds both "Ram
								// Traders" and "Shree Ram Stores", sorted case-insensitively.
								Cursor cursor = db.getAll("SELECT DISTINCT code,name,address,SColour,StockType,phone4,pdc"
										+ " FROM tbl_PartyMaster where "
										+ "gcode LIKE'" + check + "%' and (name LIKE '" + name + "' OR name LIKE '% " + name + "') "
										+ "AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "' "
										+ "ORDER BY name COLLATE NOCASE ASC");
								if (cursor.moveToFirst()) {
									do {
										PartyPdc pList = new PartyPdc();
										pList.setPcode(cursor.getString(0));
										pList.setPname(cursor.getString(1));
										pList.setAddress(cursor.getString(2));
										pList.setSColour(cursor.getString(3));
										pList.setStockType(cursor.getString(4));
										pList.setPhone(cursor.getString(5));
										pList.setPdc(cursor.getString(6));
										partyOutsearch.add(pList);
										// Set only when at least one row matches, so an empty
										// result leaves val false.
										val = true;
									} while (cursor.moveToNext());
								}
								cursor.close();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							// Sums each match's amounts by party code; for example, rows "1200.50"
							// and "-200" give 1000.5, stored as the string "1000.5". An amount
							// Float cannot parse ends the loop in the catch, so only the parties
							// summed before it are shown.
							try
							{
								partyInsearch.clear();
								for(int i = 0; i < partyOutsearch.size(); i++)
								{
									total = 0;
									Cursor cursor1 = db.getAll("SELECT amount FROM tbl_Outstanding where "
											+ "code = '" + partyOutsearch.get(i).getPcode() + "' "
											+ "AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'");
									if (cursor1.moveToFirst()) {
										do {
											total = total + Float.parseFloat(cursor1.getString(0));
										}
										while (cursor1.moveToNext());
									}

									PartyPdc inList = new PartyPdc();
									inList.setPname(partyOutsearch.get(i).getPname());
									inList.setPcode(partyOutsearch.get(i).getPcode());
									inList.setAddress(partyOutsearch.get(i).getAddress());
									inList.setSColour(partyOutsearch.get(i).getSColour());
									inList.setStockType(partyOutsearch.get(i).getStockType());
									inList.setPhone(partyOutsearch.get(i).getPhone());
									inList.setPdc(partyOutsearch.get(i).getPdc());
									inList.setAmount("" + total);
									partyInsearch.add(inList);
									cursor1.close();
									val = true;
								}
								// Closed only after every sum, since the loop reuses the
								// connection opened for the name query.
								db.close();
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
							// Set even when no party matched, which empties the list on screen.
							PartyPdcAdapter adapter = new PartyPdcAdapter(Outstanding.this, R.layout.layout_inflator_item_search, partyInsearch);
							lvPartyOut.setAdapter(adapter);
						}
					}
					else
					{
						Toast.makeText(Outstanding.this, "Your have entered blank space", Toast.LENGTH_SHORT).show();
					}

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});

		lvPartyOut.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				pcode = "";
				pname = "";


				// The position indexes whichever list the adapter holds, so val chooses between
				// partyInsearch and partyOut.
				if (val) {

					// The detail screen receives the party's name and code as the "pname" and
					// "pcode" extras.
					Intent pIntent = new Intent(Outstanding.this, OutStandingDetails.class);
					pIntent.putExtra("pname", partyInsearch.get(position).getPname().toString());
					pIntent.putExtra("pcode", partyInsearch.get(position).getPcode().toString());
					startActivity(pIntent);
				}
				else
				{
					Intent pIntent = new Intent(Outstanding.this, OutStandingDetails.class);
					pIntent.putExtra("pname", partyOut.get(position).getPname().toString());
					pIntent.putExtra("pcode", partyOut.get(position).getPcode().toString());
					startActivity(pIntent);
				}
			}
		});

	}

	/**
	 * Binds the database helper and the views; the touch listener set here is later replaced by
	 * the one in onCreate.
	 */
	private void initializedAll() {
		db = new DataBase(getApplicationContext());
		edtpartyOut = (EditText) findViewById(R.id.edtpartyOut);
		textView1 = (TextView) findViewById(R.id.textView1);


		edtpartyOut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edtpartyOut.setText("");
				PartyPdcAdapter adapter = new PartyPdcAdapter(Outstanding.this, R.layout.layout_inflator_item_search, partyOut);
				lvPartyOut.setAdapter(adapter);
				val = false;
				return false;
			}
		});

		// Bound after the listener is attached; the listener reads it only when touched, by which
		// time it is set.
		lvPartyOut = (ListView) findViewById(R.id.lvPartyOut);

	}

	/**
	 * Shows a progress dialog that can't be cancelled and starts the background load;
	 * onPostExecute dismisses it.
	 */
	private void getData() {
		pd = ProgressDialog.show(Outstanding.this, "", "Wait a moment..", true, false);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		new getSimplyDate().execute();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	private class getSimplyDate extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Cleared first so a repeated load doesn't add the same parties twice.
			partyOut.clear();
			try
			{
				db.open();
				String check = "C6";
				// Takes the amount straight from the balance column here, unlike the search, which
				// sums tbl_Outstanding.
				Cursor cursor = db.getAll("SELECT DISTINCT code,name,address,SColour,StockType,phone4,pdc,balance FROM tbl_PartyMaster"
						+ " where gcode LIKE '" + check + "%' AND CompID='" + SplashScreen.getPreferences("COMP_ID", "") + "'"
						+ "ORDER BY name COLLATE NOCASE ASC ");
				if (cursor.moveToFirst())
				{
					do
					{
						PartyPdc pList = new PartyPdc();
						pList.setPcode(cursor.getString(0));
						pList.setPname(cursor.getString(1));
						pList.setAddress(cursor.getString(2));
						pList.setSColour(cursor.getString(3));
						pList.setStockType(cursor.getString(4));
						pList.setPhone(cursor.getString(5));
						pList.setPdc(cursor.getString(6));
						pList.setAmount(cursor.getString(7));
						partyOut.add(pList);
					}
					while (cursor.moveToNext());
				}
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Guarded so the dismiss only happens while the dialog is still visible.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			// Clearing the text fires onTextChanged's empty branch, which sets val to false before
			// the full list is attached here.
			edtpartyOut.setText("");
			PartyPdcAdapter adapter = new PartyPdcAdapter(Outstanding.this, R.layout.layout_inflator_item_search, partyOut);
			lvPartyOut.setAdapter(adapter);


			try
			{
				String UserName = "";

				db.open();

				// Runs on the UI thread; if several rows match, the last one's name wins, and no
				// rows leave the header empty.
				Cursor cursor = db.getAll("SELECT company_name FROM tbl_UserMaster "+ "WHERE CompanyID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
				if (cursor.moveToFirst()) {
					do {

						UserName = cursor.getString(0);

					}
					while (cursor.moveToNext());
				}

				cursor.close();
				db.close();

				textView1.setText(UserName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
