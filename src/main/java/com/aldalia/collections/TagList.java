/*
 * Shows the tag numbers stored locally for the current company in a list, filters that list as the
 * user types, and opens the collection screen for the tag the user picks. onStart reloads TagArray
 * from tbl_tagmain each time the screen comes into view. The text watcher copies matching rows
 * into TagArraySearch, and the val flag tells the click handler which of the two lists the row
 * positions refer to. The download button runs downloadtag when a connection is found, showing a
 * blocking progress dialog while it works. That task fetches tag headers, tag details and parties
 * and inserts or updates them in three tables off the UI thread, then onPostExecute dismisses the
 * dialog and reloads the list with the same query as onStart.
 */
package com.aldalia.collections;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.TagListAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagList extends Activity {
	private Button btnNewTagDown;
	private Button btnManualColl;
	private RelativeLayout rlTagDelete;
	private ListView lvTagList;
	private EditText edtTagNo;
	/**
	 * Created by the download button and dismissed in onPostExecute.
	 */
	private ProgressDialog pd;

	TextView textView1;

	EditText tagno;
	DataBase db;
	/**
	 * Every tag row read for the current company; onStart and a successful download clear and
	 * refill it, and the filter copies from it.
	 */
	ArrayList<PartyPdc> TagArray = new ArrayList<PartyPdc>();
	/**
	 * Copies of the TagArray rows whose code starts with the typed text, emptied and rebuilt on
	 * each edit.
	 */
	ArrayList<PartyPdc> TagArraySearch = new ArrayList<PartyPdc>();
	// "1": the list shows TagArray, "2": the list shows the filtered TagArraySearch
	String val = "1";

	String strtagno = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tagnumnber);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The database helper and the view fields must exist before the listeners below are
		// attached, because every listener reads them.
		db = new DataBase(this);
		initializedAll();

		edtTagNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {

					// Reset first so that if the rebuild throws, clicks keep indexing TagArray,
					// which the list is still showing because the adapter was not replaced.
					val = "1";
					int textlength = edtTagNo.getText().length();

					// A close icon sits on the right while there is text; a search icon sits on
					// the left when the box is empty.
					if (textlength > 0) {
						edtTagNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.closeicon, 0);
					} else {
						edtTagNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.searchicon, 0, 0, 0);
					}
					TagArraySearch.clear();
					for (int i = 0; i < TagArray.size(); i++) {

						// Matching is a case-insensitive prefix test on the code, and codes
						// shorter than the typed text are skipped before it; typing "t1" keeps
						// "T105" but drops "AT1" and "T".
						if (textlength <= TagArray.get(i).getPcode().length()) {

							if (TagArray
									.get(i)
									.getPcode()
									.toString()
									.toLowerCase()
									.startsWith(
											edtTagNo.getText().toString().toLowerCase().trim())) {
								// Fresh PartyPdc copies are added rather than the TagArray
								// elements; a null amount or name throws NullPointerException on
								// toString, which ends this pass in the catch below with val still
								// "1".
								PartyPdc tagVal = new PartyPdc();

								tagVal.setPcode(TagArray.get(i).getPcode().toString());
								tagVal.setAmount(TagArray.get(i).getAmount().toString());
								tagVal.setPname(TagArray.get(i).getPname().toString());

								TagArraySearch.add(tagVal);

							}
						}

					}
					TagListAdapter adapter = new TagListAdapter(TagList.this,
							R.layout.layout_inflator_tag_list, TagArraySearch);
					lvTagList.setAdapter(adapter);
					// Set only after the new adapter is in place, so click positions index
					// TagArraySearch from here on.
					val = "2";

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lvTagList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position refers to whichever list the adapter was last given, chosen by val;
				// both branches pass the tag code to Collection_Party under the "tagno" extra.
				if (val.equalsIgnoreCase("1")) {
					Intent pIntent = new Intent(TagList.this, Collection_Party.class);
					pIntent.putExtra("tagno", TagArray.get(position).getPcode());
					startActivity(pIntent);
				} else {

					Intent pIntent = new Intent(TagList.this, Collection_Party.class);
					pIntent.putExtra("tagno", TagArraySearch.get(position).getPcode());
					startActivity(pIntent);
				}
			}
		});

		rlTagDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TagList.this, TagDeletion.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			}
		});

		btnNewTagDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only connectivity is checked before starting; the dialog cannot be cancelled, so
				// the user waits until onPostExecute dismisses it.
				if (Utils.haveInternet(TagList.this)) {
					pd = ProgressDialog.show(TagList.this, "", "Please wait..", true, false);
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					// A new instance is created on each click because an AsyncTask can be executed
					// only once.
					new downloadtag().execute();

				} else {
					Toast.makeText(TagList.this, "Please connect internet and retry..", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnManualColl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent collection = new Intent(getApplicationContext(), Collection.class);
				TagList.this.startActivity(collection);
				TagList.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
		});

	}

	/**
	 * Runs on first display and on each return from the screens opened here, so the list shows
	 * tbl_tagmain as it stands at that moment.
	 */
	protected void onStart() {
		super.onStart();

		try {
			// Cleared before reading so that repeated onStart calls do not add the same rows
			// again.
			TagArray.clear();

			db.open();
			Cursor cursor = db
					.getAll("SELECT DISTINCT TAGNO,BILLS,NAME FROM tbl_tagmain WHERE CompID ='"
							+ SplashScreen.getPreferences("COMP_ID", "") + "' ");

			// On an empty result moveToFirst is false and TagArray stays empty; the adapter is
			// still set, so the list shows nothing.
			if (cursor.moveToFirst()) {
				do {
					PartyPdc tagVal = new PartyPdc();

					tagVal.setPcode(cursor.getString(0));
					tagVal.setAmount(cursor.getString(1));
					tagVal.setPname(cursor.getString(2));

					TagArray.add(tagVal);

				} while (cursor.moveToNext());
			}
			cursor.close();

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		TagListAdapter adapter = new TagListAdapter(TagList.this,
				R.layout.layout_inflator_tag_list, TagArray);
		lvTagList.setAdapter(adapter);
		val = "1";
		// Clearing the box fires the text watcher, which takes over the list as described in
		// onTextChanged.
		edtTagNo.setText("");

		if (TagArray.size() == 0) {
		}
	}

	/**
	 * Looks up the views, so it must run after setContentView; the header text shows the company
	 * name kept in preferences.
	 */
	private void initializedAll() {
		btnNewTagDown = (Button) findViewById(R.id.btnNewTagDown);
		btnManualColl = (Button) findViewById(R.id.btnManualColl);
		rlTagDelete = (RelativeLayout) findViewById(R.id.rlTagDelete);
		lvTagList = (ListView) findViewById(R.id.lvTagList);
		edtTagNo = (EditText) findViewById(R.id.edtTagNo);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(SplashScreen.getPreferences("COMP_NAME", ""));

		edtTagNo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch event empties the box; returning false lets the EditText still handle
				// the touch, so it takes focus and shows the cursor.
				edtTagNo.setText("");
				return false;
			}
		});

	}

	/**
	 * doInBackground reads the user's credentials, calls the web service and writes the three
	 * result arrays to the database, returning the response only when its status matches;
	 * onPostExecute then updates the screen on the UI thread.
	 */
	class downloadtag extends AsyncTask<String, Integer, CombineDataSet> {

		/**
		 * Filled from tbl_UserMaster; only cmpId and sId are passed to the web service.
		 */
		String cmpId = "", sId = "", pass = "", date = "", IMEINo = "", dateStatus = "", address = "", GpsRowId = "";

		@Override
		protected CombineDataSet doInBackground(String... params) {

			try {

				db.open();
				Cursor cursor = db
						.getAll("SELECT CompanyID,salemanid,password,Date,IMEI,dateStatus,GpsRowId FROM tbl_UserMaster WHERE CompanyID ='"
								+ SplashScreen.getPreferences("COMP_ID", "") + "'");
				// Each row overwrites the fields, so with several rows the last one wins; with
				// none the fields stay empty strings.
				if (cursor.moveToFirst()) {
					do {
						cmpId = cursor.getString(0);
						sId = cursor.getString(1);
						pass = cursor.getString(2);
						date = cursor.getString(3);
						IMEINo = cursor.getString(4);
						dateStatus = cursor.getString(5);
						GpsRowId = cursor.getString(6);

					} while (cursor.moveToNext());
				}
				cursor.close();

				db.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				// A null response ends the task with null, which onPostExecute reports as an
				// invalid tag.
				CombineDataSet response = WebServices.Dowloadtag(cmpId, sId);
				if (response == null) {
					return null;
				}

				try {

					// The status is compared with the literal "Sucess" as written, ignoring case;
					// a missing "Status" key throws JSONException, caught below, which also
					// returns null.
					if (!response.getJosnObj().getString("Status").equalsIgnoreCase("Sucess")) {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

				// Ends up holding the TAGNO of the last TAGMAIN entry, and every Party row below
				// is stamped with it; it stays empty if no entry is read.
				String tagNo = "";

				// **************** tagmain insert or update ***************

				try {

					db.open();

					JSONObject jsonObject = response.getJosnObj();
					JSONArray jsonArray = jsonObject.getJSONArray("TAGMAIN");

					// For each entry: select by key and company, update if a row is found,
					// otherwise insert. A missing key in one entry throws outside the inner try
					// and aborts the remaining TAGMAIN entries.
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject Tagmain_obj = jsonArray.getJSONObject(i);

						ContentValues list = new ContentValues();
						list.put("TAGMAINID", Tagmain_obj.getString("TAGMAINID"));
						list.put("TAGNO", Tagmain_obj.getString("TAGNO"));
						list.put("VALUE", Tagmain_obj.getString("VALUE"));
						list.put("BILLS", Tagmain_obj.getString("BILLS"));
						list.put("DATE", Tagmain_obj.getString("DATE"));
						list.put("NAME", Tagmain_obj.getString("NAME"));
						list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));

						tagNo = Tagmain_obj.getString("TAGNO");

						// A failure in the lookup or the write skips only this entry.
						try {

							String TAGNO = Tagmain_obj.getString("TAGNO");
							Cursor cursor = db
									.getSingle("SELECT TAGNO FROM tbl_tagmain where TAGNO="
											+ DatabaseUtils.sqlEscapeString(TAGNO) + " AND CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'");

							if (cursor.getCount() > 0) {
								// The key is escaped with sqlEscapeString before it is passed to
								// DataBase.update.
								db.update("tbl_tagmain", list, "TAGNO", DatabaseUtils.sqlEscapeString(TAGNO), "sd", true);
							} else {
								db.insert("tbl_tagmain", list);
							}

							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// ************** tag detail insert or update ******************

				try {

					try {

						JSONObject jsonObject = response.getJosnObj();
						JSONArray jsonArray = jsonObject.getJSONArray("TAGDETAIL");

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject TagDetail_obj = jsonArray
									.getJSONObject(i);
							ContentValues list = new ContentValues();
							// COMPANYID, STATUS, SUBMITTED and PARTYNAME are fixed values written
							// on both the insert and update paths, while the company id goes into
							// CompID.
							list.put("COMPANYID", "0");
							list.put("TAGDETAILID",
									TagDetail_obj.getString("TAGDETAILID"));
							list.put("TAGNO", TagDetail_obj.getString("TAGNO"));
							list.put("VCN", TagDetail_obj.getString("VCN"));
							list.put("DATE", TagDetail_obj.getString("DATE"));
							// Spaces are removed from the code, so "AB 12" is stored as "AB12";
							// the Party code and gcode are stripped the same way.
							list.put("CODE", TagDetail_obj.getString("CODE").replaceAll(" ", ""));
							list.put("VOUCHER",
									TagDetail_obj.getString("VOUCHER"));
							list.put("DUEDATE",
									TagDetail_obj.getString("DUEDATE"));
							list.put("BILLVAL",
									TagDetail_obj.getString("BILLVAL"));
							list.put("BALANCE",
									TagDetail_obj.getString("BALANCE"));
							list.put("SMCODE", TagDetail_obj.getString("SMCODE"));
							list.put("SVOUCHER",
									TagDetail_obj.getString("SVOUCHER"));
							list.put("PYMNTDATE",
									TagDetail_obj.getString("PYMNTDATE"));
							list.put("RCPTAMT",
									TagDetail_obj.getString("RCPTAMT"));
							list.put("SHORT", TagDetail_obj.getString("SHORT"));
							list.put("CHQNO", TagDetail_obj.getString("CHQNO"));
							list.put("CHQDT", TagDetail_obj.getString("CHQDT"));
							list.put("REMARK",
									TagDetail_obj.getString("REMARK"));

							list.put("STATUS", "0");
							list.put("SUBMITTED", "NO");
							list.put("PARTYNAME", "jdoe");
							list.put("RefTAGMAINID",
									TagDetail_obj.getString("RefTAGMAINID"));
							list.put("TagSno", TagDetail_obj.getString("TagSno"));
							list.put("TStatus", TagDetail_obj.getString("TStatus"));
							list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));

							// Same lookup-then-update-or-insert pattern as the tag headers, keyed
							// on TAGDETAILID and the company id.
							try {

								String TAGDETAILID = TagDetail_obj.getString("TAGDETAILID");
								Cursor cursor = db
										.getSingle("SELECT TAGDETAILID FROM tbl_tagdetail where TAGDETAILID="
												+ DatabaseUtils.sqlEscapeString(TAGDETAILID)
												+ " AND CompID ='" + SplashScreen.getPreferences(
												"COMP_ID", "") + "'");

								if (cursor.getCount() > 0) {
									db.update("tbl_tagdetail", list,
											"TAGDETAILID", DatabaseUtils.sqlEscapeString(TAGDETAILID),
											"sd", true);
								} else {
									db.insert("tbl_tagdetail", list);
								}

								cursor.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} catch (Exception ill) {
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// ************** Party master insert or update

				try {

					try {

						JSONObject jsonObject = response.getJosnObj();
						JSONArray jsonArray = jsonObject.getJSONArray("Party");

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject TagDetail_obj = jsonArray
									.getJSONObject(i);

							ContentValues list = new ContentValues();
							list.put("tagNumber", tagNo);
							// Each value passes through Utils.repNull; area strips spaces after
							// that call, while code and gcode strip before it.
							list.put("rid", Utils.repNull(TagDetail_obj.getString("rid")));
							list.put("area", Utils.repNull(TagDetail_obj.getString("Area"))
									.replaceAll(" ", "").trim());
							list.put("code", Utils.repNull(TagDetail_obj.getString("code")
									.replaceAll(" ", "").trim()));
							list.put("address", Utils.repNull(TagDetail_obj.getString("address")));
							list.put("name", Utils.repNull(TagDetail_obj.getString("name")));
							list.put("balance", Utils.repNull(TagDetail_obj.getString("balance")));
							list.put("pdc", Utils.repNull(TagDetail_obj.getString("pdc")));
							list.put("gcode", Utils.repNull(TagDetail_obj.getString("gcode")
									.replaceAll(" ", "").trim()));
							list.put("opening", Utils.repNull(TagDetail_obj.getString("opening")));
							list.put("Is_Deleted", Utils.repNull(TagDetail_obj.getString("Is_Deleted")));
							list.put("phone1", Utils.repNull(TagDetail_obj.getString("phone1")));
							list.put("phone2", Utils.repNull(TagDetail_obj.getString("phone2")));
							list.put("phone3", Utils.repNull(TagDetail_obj.getString("phone3")));
							list.put("phone4", Utils.repNull(TagDetail_obj.getString("phone4")));
							list.put("email1", Utils.repNull(TagDetail_obj.getString("email1")));
							list.put("email2", Utils.repNull(TagDetail_obj.getString("email2")));
							list.put("email3", Utils.repNull(TagDetail_obj.getString("email3")));
							list.put("bank", Utils.repNull(TagDetail_obj.getString("bank")));
							list.put("branch", Utils.repNull(TagDetail_obj.getString("branch")));
							list.put("StockType", Utils.repNull(TagDetail_obj.getString("StockType")));
							list.put("Mon", Utils.repNull(TagDetail_obj.getString("Mon")));
							list.put("Tue", Utils.repNull(TagDetail_obj.getString("Tue")));
							list.put("Wed", Utils.repNull(TagDetail_obj.getString("Wed")));
							list.put("Thu", Utils.repNull(TagDetail_obj.getString("Thu")));
							list.put("Fri", Utils.repNull(TagDetail_obj.getString("Fri")));
							list.put("Sat", Utils.repNull(TagDetail_obj.getString("Sat")));
							list.put("Sun", Utils.repNull(TagDetail_obj.getString("Sun")));
							// The JSON key is "SColor" while the column it fills is "SColour".
							list.put("SColour", Utils.repNull(TagDetail_obj.getString("SColor")));
							list.put("PartyLat", Utils.repNull(TagDetail_obj.getString("PartyLat")));
							list.put("PartyLng", Utils.repNull(TagDetail_obj.getString("PartyLng")));
							list.put("AcStatus", Utils.repNull(TagDetail_obj.getString("AcStatus")));
							list.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
							try {

								// Parties are matched on rid plus company id, with the unescaped
								// rid used only for the escaped lookup and update key.
								String rid = TagDetail_obj.getString("rid");
								Cursor cursor = db
										.getSingle("SELECT rid FROM tbl_TagPartyMaster where rid="
												+ DatabaseUtils.sqlEscapeString(rid) + " AND CompID ='" + SplashScreen.getPreferences(
												"COMP_ID", "") + "'");

								if (cursor.getCount() > 0) {
									db.update("tbl_TagPartyMaster", list, "rid", DatabaseUtils.sqlEscapeString(rid), "sd", true);
								} else {
									db.insert("tbl_TagPartyMaster", list);
								}

								cursor.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} catch (Exception ill) {
						ill.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The database is closed once after all three blocks; reaching here returns the
				// response, whose status onPostExecute checks again.
				db.close();
				return response;

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(CombineDataSet result) {
			super.onPostExecute(result);

			// The dialog is dismissed before anything else so that it goes away on every outcome,
			// including the error paths below.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			try {

				if (result != null) {
					if (result.getJosnObj().getString("Status").equalsIgnoreCase("Sucess")) {

						try {
							// On success the list is reloaded with the same query as onStart, so
							// newly downloaded tags appear at once.
							TagArray.clear();
							db.open();
							Cursor cursor = db
									.getAll("SELECT DISTINCT TAGNO,BILLS,NAME FROM tbl_tagmain  WHERE CompID ='"
											+ SplashScreen.getPreferences("COMP_ID",
											"") + "'");
							if (cursor.moveToFirst()) {
								do {
									PartyPdc tagVal = new PartyPdc();
									tagVal.setPcode(cursor.getString(0));
									tagVal.setAmount(cursor.getString(1));
									tagVal.setPname(cursor.getString(2));
									TagArray.add(tagVal);

								} while (cursor.moveToNext());
							}
							cursor.close();
							db.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						TagListAdapter adapter = new TagListAdapter(TagList.this,
								R.layout.layout_inflator_tag_list, TagArray);
						lvTagList.setAdapter(adapter);
						val = "1";
						// Clearing the search box here also fires the text watcher.
						edtTagNo.setText("");

						// With no tags stored for the company even after the download, the
						// activity finishes and a toast tells the user.
						if (TagArray.size() == 0) {
							TagList.this.finish();
							Toast.makeText(TagList.this, "Tag not available !!",
									Toast.LENGTH_SHORT).show();
						}
					} else if (result.getJosnObj().getString("Status").equalsIgnoreCase("Falure")) {
						Toast.makeText(TagList.this, "Invalid tag number",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// doInBackground returns null for a missing response, any status other than
					// "Sucess", or an exception, and all of these show the same message.
					Toast.makeText(TagList.this, "Invalid tag number",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

}
