/*
 * Shows the parties attached to one tag number, lets the user filter them by name, and opens
 * CollectionNewTrace for the party tapped. onStart shows a blocking progress dialog and runs
 * getSimplyDate, which reads the tag's distinct party codes into Party_code_Array, loads and
 * name-sorts their master rows, and publishes them into partyOut on the UI thread. The search
 * watcher queries the same codes with a name filter into partyOutsearch. The shared field val
 * records which list the ListView currently shows, and the click handler uses it to read positions
 * from the matching list.
 */
package com.aldalia.collections;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.PartyPdcAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;

import java.util.ArrayList;
import java.util.Collections;

public class Collection_Party extends Activity {

	ListView lvPartyColl ;
	DataBase db;
	EditText edtpartyColl;
	ProgressDialog pd ;
	/**
	 * val is "1" while the ListView is bound to partyOut and "" while it shows partyOutsearch, so
	 * list positions are always read from the list on screen.
	 */
	String party_code , val="" , pcode = "" , pname = "", tagno = "" , isOutStanding = "" ,AcStatus="" ;
	float total = 0;
	private TextView tvtitleforcollection ;
	
	ArrayList<PartyPdc> partyOutsearch = new ArrayList<PartyPdc>();
	ArrayList<PartyPdc> partyOut = new ArrayList<PartyPdc>();
	/**
	 * Codes of the parties on this tag, rebuilt by getSimplyDate on each onStart and reused by
	 * every search so results stay limited to this tag.
	 */
	ArrayList<String> Party_code_Array = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_party);
		initializedAll();
		// getting the tag no 
		tagno = getIntent().getStringExtra("tagno").toString();
		
		tvtitleforcollection.setText("Party list for tag no: "+tagno);
		// search the tagged parties by name
		edtpartyColl.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable s) 
			{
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
					int textlength = edtpartyColl.getText().length();
					if(textlength > 0)
					{
						edtpartyColl.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.closeicon,0);
					}
					// With an empty field the full list is restored, the search icon comes back
					// and val returns to "1", before any query runs.
					if(textlength == 0 )
					{
						addPreviousAdapter();
						edtpartyColl.setCompoundDrawablesWithIntrinsicBounds(R.drawable.searchicon, 0, 0, 0);
						val = "1";
						return;
					}
					
					partyOutsearch.clear();
					
					// Single quotes are doubled so the text stays inside the SQL literal, and "%"
					// is appended, so "ab" becomes "ab%" and matches names starting with "ab" or
					// containing a word starting with "ab" (through the "% ab%" pattern).
					String text = edtpartyColl.getText().toString().trim().replace("'", "''") + "%";
					
					// Input with two spaces in a row skips the query and only shows a toast.
					if(!edtpartyColl.getText().toString().contains("  "))
					{ 
						if (edtpartyColl.getText().length() > 0)
						{
							try
							{
								db.open();
								// One query is run per tagged code and rows are appended in code
								// order, so search results are not name-sorted like the full list.
								for(int i = 0 ; i < Party_code_Array.size() ; i++)
								{
									Cursor res1 = db.getAll("SELECT code,name,address,balance,SColour,StockType,phone4,pdc FROM tbl_TagPartyMaster Where code ='"+Party_code_Array.get(i)+"' AND CompID ='"+ SplashScreen.getPreferences("COMP_ID", "") +"' AND (name LIKE '"+text+"' OR name LIKE '% "+text+"')");
									if( res1.moveToFirst() )
									{
										do{
											PartyPdc pList = new PartyPdc();
											pList.setPcode(res1.getString(0));
											pList.setPname(res1.getString(1));
											pList.setAddress(res1.getString(2));
											pList.setAmount(res1.getString(3));
											pList.setSColour(res1.getString(4));
											pList.setStockType(res1.getString(5));
											pList.setPhone(res1.getString(6));
											pList.setPdc(res1.getString(7));
											partyOutsearch.add(pList);
										}while(res1.moveToNext());
									}
									res1.close();
								}
								db.close();
							}
							catch( Exception e)
							{
								e.printStackTrace();
							}
						}
						PartyPdcAdapter adp1 = new PartyPdcAdapter(Collection_Party.this, R.layout.layout_inflator_item_search, partyOutsearch);
						lvPartyColl.setAdapter(adp1);
						// the list now shows the search results
						val = "";
					}
					else
					{
						Toast.makeText(Collection_Party.this, "Your have entered blank space", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e) { e.printStackTrace(); }
			}
		});
		
		lvPartyColl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// pcode and isOutStanding are reset on every click, so a failed lookup sends "No".
				pcode = "";
				isOutStanding = "No";
				try
				{
					if(val.equalsIgnoreCase("1"))
					{
						pcode = partyOut.get(position).getPcode().toString();
					}
					else
					{
						pcode = partyOutsearch.get(position).getPcode().toString();
					}
					
					db.open();
					// Only the row count matters: any tbl_tagdetail row for this party in the
					// current company marks it as outstanding.
					Cursor res1=db.getAll("select TAGNO from tbl_tagdetail Where CODE='"+ pcode +"' AND CompID ='"+ SplashScreen.getPreferences("COMP_ID", "") +"' ORDER BY TagSno COLLATE NOCASE ASC");
					if (res1.getCount()>0)
					{
						isOutStanding = "Yes";
					}
					res1.close();
					
					Cursor res = db.getAll("SELECT AcStatus FROM tbl_TagPartyMaster where code = '"+ pcode +"' AND CompID ='"+ SplashScreen.getPreferences("COMP_ID", "") +"'");
					// If several master rows match, the last row's AcStatus is kept.
					if (res.moveToFirst())
					{
						do {
							AcStatus = res.getString(0);
						} while (res.moveToNext());
					}
					res.close();
					db.close();
				}catch (Exception e) {
				}
				
				// The two branches differ only in which list supplies balance, pcode and pname;
				// both mark the screen as "FromTag" and pass the tag number on.
				if(val.equalsIgnoreCase("1"))
				{
					Intent collectionIntent = new Intent(getApplicationContext(), CollectionNewTrace.class);
					collectionIntent.putExtra("isOutStanding", isOutStanding);
					collectionIntent.putExtra("AcStatus", AcStatus);
					collectionIntent.putExtra("balance", partyOut.get(position).getAmount());
					collectionIntent.putExtra("pcode", partyOut.get(position).getPcode().toString());
					collectionIntent.putExtra("pname",partyOut.get(position).getPname().toString());
					collectionIntent.putExtra("fromScreen", "FromTag");
					collectionIntent.putExtra("tagno",tagno);
					startActivity(collectionIntent);
				}
				else
				{
					Intent collectionIntent = new Intent(getApplicationContext(), CollectionNewTrace.class);
					collectionIntent.putExtra("isOutStanding", isOutStanding);
					collectionIntent.putExtra("AcStatus", AcStatus);
					collectionIntent.putExtra("balance", partyOutsearch.get(position).getAmount());
					collectionIntent.putExtra("pcode", partyOutsearch.get(position).getPcode().toString());
					collectionIntent.putExtra("pname",partyOutsearch.get(position).getPname().toString());
					collectionIntent.putExtra("fromScreen", "FromTag");
					collectionIntent.putExtra("tagno",tagno);
					startActivity(collectionIntent);
				}

			}
		});
	}			

	/**
	 * Binds the ListView to the full party list again. It does not change val, so the caller has
	 * to set it.
	 */
	private void addPreviousAdapter() 
	{
		PartyPdcAdapter adp1;
		adp1 = new PartyPdcAdapter(this, R.layout.layout_inflator_item_search, partyOut);
		lvPartyColl.setAdapter(adp1);
	}

	private void initializedAll() 
	{
		db = new DataBase(getApplicationContext());
		edtpartyColl= (EditText) findViewById(R.id.edtpartyColl);
		// Touching the field clears it, which makes the watcher restore the full list. Returning
		// false lets the EditText still handle the touch.
		edtpartyColl.setOnTouchListener( new View.OnTouchListener() {           
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        edtpartyColl.setText("");
		        return false;
		    }
		});
		lvPartyColl=(ListView) findViewById(R.id.lvPartyColl);
		tvtitleforcollection=(TextView) findViewById(R.id.tvtitleforcollection);
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		// onStart runs each time the screen becomes visible, so the list is reloaded after
		// returning from CollectionNewTrace. The dialog cannot be dismissed by the user and stays
		// up until onPostExecute.
		pd = ProgressDialog.show(Collection_Party.this, "", "Please wait..", true, false);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		new getSimplyDate().execute();
	}
	
	private class getSimplyDate extends AsyncTask<String,Void,String>
	{
		/**
		 * Rows are collected here off the UI thread and copied into partyOut only in
		 * onPostExecute, so the list behind the adapter changes only on the UI thread.
		 */
		private final ArrayList<PartyPdc> loaded = new ArrayList<PartyPdc>();

		@Override
		protected String doInBackground(String... params) 
		{
			Party_code_Array.clear();
			loaded.clear();
			try
			{
				db.open();
				// DISTINCT gives one code per party, even when a party has several detail rows on
				// this tag.
				Cursor dbc1=db.getSingle("SELECT DISTINCT CODE FROM tbl_tagdetail where TAGNO = '"+ tagno +"' AND CompID ='"+ SplashScreen.getPreferences("COMP_ID", "") +"'");
				if( dbc1.moveToFirst() )
				{
					do{
						Party_code_Array.add(dbc1.getString(0));
					}while(dbc1.moveToNext());
				}
				dbc1.close();
				db.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			try
			{
				db.open();
				for(int i=0;i<Party_code_Array.size();i++)
				{
					// The ORDER BY only sorts rows within one code; the sort after the loop gives
					// the overall name order.
					Cursor dbc = db.getAll("SELECT code,name,address,balance,SColour,StockType,phone4,pdc FROM tbl_TagPartyMaster Where code ='"+Party_code_Array.get(i)+"' AND CompID ='"+ SplashScreen.getPreferences("COMP_ID", "") +"' ORDER BY name COLLATE NOCASE ASC ");
					if( dbc.moveToFirst() )
					{
						do{
							PartyPdc pList = new PartyPdc();
							pList.setPcode(dbc.getString(0));
							pList.setPname(dbc.getString(1));
							pList.setAddress(dbc.getString(2));
							pList.setAmount(dbc.getString(3));
							pList.setSColour(dbc.getString(4));
							pList.setStockType(dbc.getString(5));
							pList.setPhone(dbc.getString(6));
							pList.setPdc(dbc.getString(7));
							loaded.add(pList);
						}while(dbc.moveToNext());
					}
					dbc.close();
				}
				
				db.close();
				Collections.sort(loaded, PartyPdc.NameComparator);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			if(pd.isShowing()) { pd.dismiss();}
			partyOut.clear();
			partyOut.addAll(loaded);
			// This must run before the full-list adapter and val are set. The watcher reacts to
			// this change by restoring the full list, and the lines below set it again.
			edtpartyColl.setText("");
			
			PartyPdcAdapter adp1;
			adp1 = new PartyPdcAdapter( Collection_Party.this, R.layout.layout_inflator_item_search, partyOut );
			lvPartyColl.setAdapter(adp1);
			// val is set last, after the watcher has reacted to the cleared field.
			val="1";
		}
	}

}
