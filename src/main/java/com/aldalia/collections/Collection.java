/*
 * Shows a company's parties from tbl_PartyMaster (those whose gcode starts with C6) as a list,
 * lets the user narrow it by name or by an all, today, tomorrow or chosen-date filter, and opens
 * CollectionNewTrace for the tapped party. The getSimplyDate task loads the filtered list into
 * partyOut each time the activity starts or a filter changes. The text watcher queries name
 * matches into partyOutsearch and binds whichever list applies. The field val records which of the
 * two lists is on screen, and the click handler reads it to index the right one. The filter lives
 * in static fields shared by every instance, which back navigation and onDestroy reset to "all".
 */
package com.aldalia.collections;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.PartyPdcAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("DefaultLocale")
public class Collection extends FragmentActivity implements
		DatePickerDialog.OnDateSetListener {
	TextView textView1;
	/**
	 * val is "1" while partyOut is bound and "2" while search results are bound; pcode,
	 * isOutStanding and AcStatus hold the lookups for the last tapped party before they are passed
	 * to the next screen.
	 */
	String val = "", pcode = "", isOutStanding = "", AcStatus = "";
	private ImageView imgSearch;
	private Button btnAll, btnToday, btnTommarrow, btnDate;
	/**
	 * dayType and strdayType must agree for a filtered query to run (1 with "today", 2 with
	 * "tomorrow", 3 with "date"); any other pairing, including 0 with "all", runs the unfiltered
	 * query. Being static, they outlive a single instance of this activity until they are reset.
	 */
	private static int dayType = 0;
	/**
	 * strdays is spliced into the SQL unquoted as the column being compared, so it must name a
	 * column of tbl_PartyMaster whenever dayType is 1, 2 or 3.
	 */
	private static String strdayType = "all", strdays = "";

	/**
	 * pd is shown before each reload and dismissed in onPostExecute; each new show replaces the
	 * reference.
	 */
	ProgressDialog pd;
	EditText edtpartyColl;
	ListView lvPartyColl;
	float total = 0;
	private RelativeLayout rlCollparty, rlSearchIcon;

	/**
	 * flag is true while the search bar rlCollparty is hidden and false while it is shown.
	 */
	private boolean flag = false;

	/**
	 * Both lists are handed straight to adapters, so they are cleared and refilled in place rather
	 * than replaced.
	 */
	ArrayList<PartyPdc> partyOutsearch = new ArrayList<PartyPdc>();

	ArrayList<PartyPdc> partyOut = new ArrayList<PartyPdc>();

	DataBase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		initializedAll();

		// Touching the list hides the soft keyboard; returning false lets the list still scroll
		// and take clicks.
		lvPartyColl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Collection.this
						.getApplicationContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtpartyColl.getWindowToken(), 0);

				return false;
			}
		});

		edtpartyColl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					int textlength = edtpartyColl.getText().length();
					// A non-empty field swaps the leading search icon for a trailing close icon.
					if (textlength > 0) {
						edtpartyColl.setCompoundDrawablesWithIntrinsicBounds(0,
								0, R.drawable.closeicon, 0);
					}
					// When the field is empty, the search-icon state is restored and the full
					// party list is bound again.
					if (textlength == 0) {
						addPreviousAdapter();
						edtpartyColl.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.searchicon, 0, 0, 0);
						val = "1";
						return;
					}
					// Old results are dropped before every search; text containing two consecutive
					// spaces only shows a toast, and then no query runs, no adapter is bound and
					// val keeps its prior value.
					partyOutsearch.clear();
					if (edtpartyColl.getText().toString().contains("  ")) {
						Toast.makeText(Collection.this,
								"Your have entered blank space",
								Toast.LENGTH_SHORT).show();
					} else {
						if (edtpartyColl.getText().length() > 0) {
							try {
								// quotes are doubled so the text stays inside the SQL literal
								String search = edtpartyColl.getText()
										.toString().trim().replace("'", "''") + "%";
								// The trimmed text with % appended matches names that start with
								// it or that contain it right after a space: typing "ab" matches
								// "Abc" and "Xy Abc" but not "Xabc". SQLite's LIKE ignores case
								// for ASCII letters.
								db.open();
								Cursor cursor = null;
								// Each day-filtered branch adds a condition that the column named
								// by strdays holds '1' or '3'; the last branch filters by name and
								// company only.
								if (strdayType.equalsIgnoreCase("today")
										&& dayType == 1) {
									cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,"
											+ "StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (name LIKE '"
											+ search
											+ "' OR name LIKE '% "
											+ search
											+ "') AND ("
											+ strdays
											+ " = '1' OR "
											+ strdays
											+ " = '3')"
											+ " AND CompID='"
											+ SplashScreen.getPreferences("COMP_ID",
													"") + "' ORDER BY name COLLATE NOCASE ASC");

								} else if (strdayType
										.equalsIgnoreCase("tomorrow")
										&& dayType == 2) {
									cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,"
											+ "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster "
											+ "where gcode LIKE 'C6%' AND (name LIKE '"
											+ search
											+ "' OR name LIKE '% "
											+ search
											+ "') "
											+ "AND ("
											+ strdays
											+ " = '1' OR "
											+ strdays
											+ " = '3')"
											+ "AND CompID='"
											+ SplashScreen.getPreferences("COMP_ID",
													"") + "' ORDER BY name COLLATE NOCASE ASC");

								} else if (strdayType.equalsIgnoreCase("date")
										&& dayType == 3) {
									cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,"
											+ "email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus "
											+ "FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (name LIKE '"
											+ search
											+ "' OR name LIKE '% "
											+ search
											+ "')"
											+ " AND ("
											+ strdays
											+ " = '1' OR "
											+ strdays
											+ " = '3')"
											+ "AND CompID='"
											+ SplashScreen.getPreferences("COMP_ID",
													"") + "' ORDER BY name COLLATE NOCASE ASC");

								} else {
									cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,"
											+ "StockType,SColour,phone2,phone3,phone4,AcStatus FROM tbl_PartyMaster where gcode LIKE 'C6%' AND "
											+ "(name LIKE '"
											+ search
											+ "' OR name LIKE '% "
											+ search
											+ "') AND CompID='"
											+ SplashScreen.getPreferences("COMP_ID",
													"") + "' ORDER BY name COLLATE NOCASE ASC");

								}
								// This query selects rid first, so its column indexes differ from
								// the background load: 2 is code, 3 address, 4 name, 5 balance, 6
								// pdc, 7 phone1, 11 StockType and 12 SColour.
								if (cursor.moveToFirst()) {
									do {
										PartyPdc sList = new PartyPdc();
										sList.setPname(cursor.getString(4));
										sList.setPcode(cursor.getString(2));
										sList.setAddress(cursor.getString(3));

										sList.setAmount(cursor.getString(5));
										sList.setSColour(cursor.getString(12));
										sList.setStockType(cursor.getString(11));

										// The chain ends by deleting every remaining single space,
										// so the stored phone has no spaces at all; for example
										// "98 76  54" becomes "987654". A null phone1 throws here,
										// which ends the loop and leaves only the rows read so
										// far.
										sList.setPhone(cursor
												.getString(7)
												.replaceAll("      ", "     ")
												.replaceAll("     ", "    ")
												.replaceAll("    ", "   ")
												.replaceAll("   ", "  ")
												.replaceAll("  ", " ")
												.replaceAll(" ", ""));

										sList.setPdc(cursor.getString(6));

										partyOutsearch.add(sList);
									} while (cursor.moveToNext());
								}
								cursor.close();
								db.close();
							} catch (Exception ex) {
							}
						}
						// The adapter is rebuilt even when the query failed or found nothing, so
						// the list then shows whatever partyOutsearch holds, possibly nothing.
						PartyPdcAdapter adapter = new PartyPdcAdapter(
								Collection.this,
								R.layout.layout_inflator_item_search,
								partyOutsearch);
						lvPartyColl.setAdapter(adapter);

						// val "2" makes the click handler index partyOutsearch.
						val = "2";
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			// Rebinds the full list partyOut; the text watcher calls it when the field becomes
			// empty.
			private void addPreviousAdapter() {

				try {
					PartyPdcAdapter adapter = new PartyPdcAdapter(
							Collection.this,
							R.layout.layout_inflator_item_search, partyOut);
					lvPartyColl.setAdapter(adapter);
				} catch (Exception ex) {
				}
			}

		});

		lvPartyColl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code is read from the list that val marks as on screen, so position indexes
				// the same data the adapter shows.
				pcode = "";
				isOutStanding = "No";
				try {
					if (val.equalsIgnoreCase("1")) {
						pcode = partyOut.get(position).getPcode().toString();
					} else {
						pcode = partyOutsearch.get(position).getPcode()
								.toString();
					}
					db.open();
					// Any tbl_Outstanding row for this party in the current company marks it as
					// having outstanding bills; the bill numbers themselves are not used.
					Cursor cursor = db.getAll("SELECT billno FROM tbl_Outstanding where code "
							+ "= '"
							+ pcode
							+ "'"
							+ " AND CompID='"
							+ SplashScreen.getPreferences("COMP_ID", "")
							+ "' ");
					if (cursor.getCount() > 0) {
						isOutStanding = "Yes";
					}
					cursor.close();
					
					Cursor cursor1 = db.getAll("SELECT AcStatus FROM tbl_PartyMaster where code "
							+ "= '"
							+ pcode
							+ "' "
							+ " AND CompID='"
							+ SplashScreen.getPreferences("COMP_ID", "")
							+ "' ");

					// If several master rows match, the loop keeps the AcStatus of the last one.
					if (cursor1.moveToFirst()) {
						do {
							AcStatus = cursor1.getString(0);
						} while (cursor1.moveToNext());
					}
					cursor1.close();
					
					
					db.close();
				} catch (Exception ex) {
				}

				// Both branches send the same extras and differ only in the source list;
				// fromScreen and tagno are fixed values for entries from this screen.
				if (val.equalsIgnoreCase("1")) {
					Intent it = new Intent(getApplicationContext(),
							CollectionNewTrace.class);
					it.putExtra("isOutStanding", isOutStanding);
					it.putExtra("AcStatus", AcStatus);
					it.putExtra("balance", partyOut.get(position).getAmount());
					it.putExtra("pcode", partyOut.get(position).getPcode()
							.toString());
					it.putExtra("pname", partyOut.get(position).getPname()
							.toString());
					it.putExtra("fromScreen", "manualScreen");
					it.putExtra("tagno", "0");
					startActivity(it);
				} else {
					Intent it = new Intent(getApplicationContext(),
							CollectionNewTrace.class);
					it.putExtra("isOutStanding", isOutStanding);
					it.putExtra("AcStatus", AcStatus);
					it.putExtra("balance", partyOutsearch.get(position)
							.getAmount());
					it.putExtra("pcode",
							partyOutsearch.get(position).getPcode().toString());
					it.putExtra("pname",
							partyOutsearch.get(position).getPname().toString());
					it.putExtra("fromScreen", "manualScreen");
					it.putExtra("tagno", "0");
					startActivity(it);
				}
			}
		});

		btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each filter button gives itself the days drawable and the others the rough
				// drawable, sets its filter state, then shows a non-cancelable progress dialog and
				// reloads.
				btnAll.setBackgroundResource(R.drawable.rounded_button_days);
				btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
				btnTommarrow
						.setBackgroundResource(R.drawable.rounded_button_rough);
				btnDate.setBackgroundResource(R.drawable.rounded_button_rough);

				btnAll.setTextColor(getResources().getColor(R.color.white));
				btnToday.setTextColor(getResources().getColor(R.color.white));
				btnTommarrow.setTextColor(getResources()
						.getColor(R.color.white));
				btnDate.setTextColor(getResources().getColor(R.color.white));

				// The "all" branch does not read strdays, so it is left as it was.
				dayType = 0;
				strdayType = "all";
				pd = ProgressDialog.show(Collection.this, "",
						"Please wait..", true, false);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				new getSimplyDate().execute();
			}
		});

		btnToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// strdays is set before the reload starts, so the background query already names
				// the column for today.
				strdays = Utils.getTodayDay(Utils.CurrentDate());

				btnToday.setBackgroundResource(R.drawable.rounded_button_days);
				btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
				btnTommarrow
						.setBackgroundResource(R.drawable.rounded_button_rough);
				btnDate.setBackgroundResource(R.drawable.rounded_button_rough);

				btnAll.setTextColor(getResources().getColor(R.color.white));
				btnToday.setTextColor(getResources().getColor(R.color.white));
				btnTommarrow.setTextColor(getResources()
						.getColor(R.color.white));
				btnDate.setTextColor(getResources().getColor(R.color.white));

				dayType = 1;
				strdayType = "today";
				pd = ProgressDialog.show(Collection.this, "",
						"Please wait..", true, false);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				new getSimplyDate().execute();
			}
		});

		btnTommarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// strdays is set before the reload starts, so the background query already names
				// the column for tomorrow.
				strdays = Utils.getTomarrow();

				btnTommarrow
						.setBackgroundResource(R.drawable.rounded_button_days);
				btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
				btnAll.setBackgroundResource(R.drawable.rounded_button_rough);
				btnDate.setBackgroundResource(R.drawable.rounded_button_rough);

				btnAll.setTextColor(getResources().getColor(R.color.white));
				btnToday.setTextColor(getResources().getColor(R.color.white));
				btnTommarrow.setTextColor(getResources()
						.getColor(R.color.white));
				btnDate.setTextColor(getResources().getColor(R.color.white));

				dayType = 2;
				strdayType = "tomorrow";
				pd = ProgressDialog.show(Collection.this, "",
						"Please wait..", true, false);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				new getSimplyDate().execute();
			}
		});

		// This button only opens a picker starting at today; the filter state change and the
		// reload happen in onDateSet once a date is accepted.
		btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				btnDate.setBackgroundResource(R.drawable.rounded_button_days);
				btnTommarrow
						.setBackgroundResource(R.drawable.rounded_button_rough);
				btnToday.setBackgroundResource(R.drawable.rounded_button_rough);
				btnAll.setBackgroundColor(getResources().getColor(
						R.color.theme_color));

				btnAll.setTextColor(getResources().getColor(R.color.white));
				btnToday.setTextColor(getResources().getColor(R.color.white));
				btnTommarrow.setTextColor(getResources()
						.getColor(R.color.white));
				btnDate.setTextColor(getResources().getColor(R.color.white));

				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd = DatePickerDialog.newInstance(
						Collection.this, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH),
						now.get(Calendar.DAY_OF_MONTH));
				dpd.show(getSupportFragmentManager(), "Datepickerdialog");
			}
		});

		rlSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap flips the search bar between shown and hidden and swaps the icon to
				// match.
				if (flag) {
					rlCollparty.setVisibility(View.VISIBLE);
					imgSearch.setBackgroundResource(R.drawable.search);
					flag = false;
				} else {
					rlCollparty.setVisibility(View.GONE);
					imgSearch.setBackgroundResource(R.drawable.crosss);
					flag = true;
				}
			}
		});
	}

	private void initializedAll() {
		rlCollparty = (RelativeLayout) findViewById(R.id.rlCollparty);
		rlSearchIcon = (RelativeLayout) findViewById(R.id.rlSearchIcon);

		btnAll = (Button) findViewById(R.id.btnAll);
		btnToday = (Button) findViewById(R.id.btnToday);
		btnTommarrow = (Button) findViewById(R.id.btnTommarrow);
		btnDate = (Button) findViewById(R.id.btnDate);

		imgSearch = (ImageView) findViewById(R.id.imgSearch);

		db = new DataBase(getApplicationContext());

		edtpartyColl = (EditText) findViewById(R.id.edtpartyColl);
		// Every touch on the search field clears it, which through the text watcher restores the
		// full list and val "1".
		edtpartyColl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edtpartyColl.setText("");
				return false;
			}
		});

		lvPartyColl = (ListView) findViewById(R.id.lvPartyColl);

		textView1 = (TextView) findViewById(R.id.textView1);
		// The header shows the company name saved in preferences.
		textView1.setText(SplashScreen.getPreferences("COMP_NAME", ""));
	}

	@Override
	protected void onStart() {
		// Reloading here refreshes the list whenever the screen becomes visible again, including
		// on return from CollectionNewTrace, with the static filter still applied.
		super.onStart();
		pd = ProgressDialog.show(Collection.this, "",
				"Please wait..", true, false);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		new getSimplyDate().execute();
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		try {
			// monthOfYear counts from zero, so a picked day 5 and month 2 give "5/3/" followed by
			// the year; single-digit parts still parse with the dd/MM/yyyy pattern.
			String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String curdate = Utils.CurrentDate();
			// The date is accepted unless today is strictly after it, so today and later dates
			// pass and earlier ones show the dialog. Utils.CurrentDate must be in dd/MM/yyyy form;
			// otherwise parse throws and the exception is only printed.
			boolean flag = sdf.parse(curdate).after(sdf.parse(date));
			if (flag == false) {

				// strdays is derived from the chosen date string before the reload, as the other
				// filter buttons do with their own dates.
				strdays = Utils.getTodayDay(date);
				dayType = 3;
				strdayType = "date";

				pd = ProgressDialog.show(Collection.this, "",
						"Please wait..", true, false);
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				new getSimplyDate().execute();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Collection.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				// Ok reopens the picker at today so another date can be chosen; Cancel just
				// closes, leaving the earlier filter and list in place.
				builder.setMessage(
						"Order can't be submit for previous date, "
								+ "You should be select current or future date !!")
						.setCancelable(false)
						.setPositiveButton(" Ok ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {

										Calendar now = Calendar.getInstance();
										DatePickerDialog dpd = DatePickerDialog
												.newInstance(Collection.this,
														now.get(Calendar.YEAR),
														now.get(Calendar.MONTH),
														now.get(Calendar.DAY_OF_MONTH));
										dpd.show(getSupportFragmentManager(),
												"Datepickerdialog");
										dialog.cancel();
									}
								})
						.setNegativeButton(" Cancel ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();

				alert.show();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Resetting the static filter makes the next opening of this screen start unfiltered.
		dayType = 0;
		strdayType = "all";
		strdays = "";
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same reset here also covers exits other than the back button.
		dayType = 0;
		strdayType = "all";
		strdays = "";
	}

	/**
	 * Fills its own list on a background thread and copies it into partyOut only in onPostExecute
	 * on the main thread, so the bound list never changes while the query runs.
	 */
	private class getSimplyDate extends AsyncTask<String, Void, String> {
		private final ArrayList<PartyPdc> loaded = new ArrayList<PartyPdc>();

		@Override
		protected String doInBackground(String... params) {

			loaded.clear();
			try {
				db.open();
				Cursor cursor = null;
				// Each day-filtered branch here requires the column named by strdays to hold '2'
				// or '3'; the final branch applies only the company and gcode conditions.
				if (strdayType.equalsIgnoreCase("today") && dayType == 1) {
					cursor = db.getAll("SELECT DISTINCT code,name,address,balance,"
							+ "SColour,StockType,phone4,pdc FROM tbl_PartyMaster where "
							+ "CompID='"
							+ SplashScreen.getPreferences("COMP_ID", "")
							+ "'"
							+ " AND gcode LIKE 'C6%' AND ("
							+ strdays
							+ " = '2' OR "
							+ strdays
							+ " = '3')"
							+ " ORDER BY name COLLATE NOCASE ASC ");

				} else if (strdayType.equalsIgnoreCase("tomorrow")
						&& dayType == 2) {
					cursor = db.getAll("SELECT DISTINCT code,name,address,balance,"
							+ "SColour,StockType,phone4,pdc FROM tbl_PartyMaster where"
							+ " CompID='"
							+ SplashScreen.getPreferences("COMP_ID", "")
							+ "'"
							+ " AND gcode LIKE 'C6%' AND ("
							+ strdays
							+ " = '2' OR "
							+ strdays
							+ " = '3')"
							+ " ORDER BY name COLLATE NOCASE ASC ");

				} else if (strdayType.equalsIgnoreCase("date") && dayType == 3) {
					cursor = db.getAll("SELECT DISTINCT code,name,address,balance,SColour,StockType,"
							+ "phone4,pdc FROM tbl_PartyMaster where CompID='"
							+ SplashScreen.getPreferences("COMP_ID", "")
							+ "'"
							+ " AND gcode LIKE 'C6%' AND ("
							+ strdays
							+ " = '2' OR "
							+ strdays
							+ " = '3')"
							+ " ORDER BY name COLLATE NOCASE ASC ");

				} else {
					cursor = db.getAll("SELECT DISTINCT code,name,address,balance,SColour,StockType,phone4,pdc FROM tbl_PartyMaster where CompID='"
							+ SplashScreen.getPreferences("COMP_ID", "")
							+ "' AND gcode LIKE 'C6%' ORDER BY name COLLATE NOCASE ASC ");
				}

				// Columns are read by position in SELECT order: code, name, address, balance,
				// SColour, StockType, phone4, pdc; the phone here is phone4, stored unchanged.
				if (cursor.moveToFirst()) {
					do {
						PartyPdc pList = new PartyPdc();

						pList.setPcode(cursor.getString(0));
						pList.setPname(cursor.getString(1));
						pList.setAddress(cursor.getString(2));
						pList.setAmount(cursor.getString(3));
						pList.setSColour(cursor.getString(4));
						pList.setStockType(cursor.getString(5));
						pList.setPhone(cursor.getString(6));
						pList.setPdc(cursor.getString(7));
						loaded.add(pList);
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close();

			} catch (Exception ex) {
				// On failure loaded stays empty or partial, and onPostExecute still binds it,
				// showing the empty-list toast if nothing was read.
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog shown by the caller is dismissed before the list is rebound.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			partyOut.clear();
			partyOut.addAll(loaded);
			// Clearing the field runs the text watcher, which binds partyOut and sets val to "1".
			// Binding partyOut and setting val to "1" after it keeps the full list on screen and
			// lets clicks index partyOut.
			edtpartyColl.setText("");

			PartyPdcAdapter adapter = new PartyPdcAdapter(Collection.this,
					R.layout.layout_inflator_item_search, partyOut);
			lvPartyColl.setAdapter(adapter);
			val = "1";

			// An empty result leaves an empty list on screen and prompts a sync.
			if (partyOut.size() == 0) {
				Toast.makeText(Collection.this,
						"Retailers not available, Sync and try again !",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
