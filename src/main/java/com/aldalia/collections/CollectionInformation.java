/*
 * Shows one stored collection record and lets the user upload it to the server. onCreate reads the
 * collection number and party name from the launching intent and wires the upload button. onStart
 * reloads the matching rows from tbl_Collection into CollListArray and binds them to the list. The
 * button starts GoCollection, which sends the first loaded row through
 * WebServices.uploadCollection; on a "Sucess" reply it marks that row's status as "1" and closes
 * the screen. CollListArray, strCNo, db and pd are shared between the lifecycle methods and the
 * task, so onStart must have filled the list before an upload runs.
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
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.CollectionInfoAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CollectionList;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

public class CollectionInformation extends Activity {
	private TextView tvItemTit;
	private ListView lvCollectioninfo;
	private Button btnGoCollection;

	/**
	 * Collection number from the intent, used as the escaped key both for the select in onStart
	 * and for the status update after upload.
	 */
	private String strCNo = "";

	private String pName = "";
	CollectionInfoAdapter adapter;

	DataBase db;
	ProgressDialog pd;

	ArrayList<CollectionList> CollListArray = new ArrayList<CollectionList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectioninformation);
		
		initializedAll();
		
		Intent i = getIntent();
		strCNo = i.getStringExtra("cNo");
		pName = i.getStringExtra("partyListName");
		
		// The launching intent must carry partyListName, because the title is read straight from
		// it.
		tvItemTit.setText(pName.toString());
		
		// db is created here so it already exists when onStart, which runs after onCreate, opens
		// it.
		db = new DataBase(this);
		
		btnGoCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// company ids below 10 belong to demo accounts
				if (Integer.valueOf(SplashScreen.getPreferences("COMP_ID", "0")) < 10) {
					Utils.customDialog(CollectionInformation.this,
							"You are a demo user so you are not allowed to upload");

				} else {
					if (Utils.haveInternet(CollectionInformation.this)) {
						// The dialog cannot be cancelled, so the user waits until onPostExecute
						// dismisses it.
						pd = ProgressDialog.show(CollectionInformation.this, "",
								"Collection Updating..", true, false);				
						pd.setCancelable(false);
						pd.setCanceledOnTouchOutside(false);
						new GoCollection().execute();
					} else {
						Utils.customDialog(CollectionInformation.this,
								"Internet is not available. Please connect to the internet!");
					}
				}
			}
		});

	}

	private void initializedAll() {
		tvItemTit = (TextView) findViewById(R.id.tvItemTit);
		lvCollectioninfo = (ListView) findViewById(R.id.lvCollectioninfo);
		btnGoCollection = (Button) findViewById(R.id.btnGoCollection);
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// onStart runs again each time the screen returns to view, so clearing first keeps
			// rows from being listed twice.
			CollListArray.clear();
			db.open();
			// sqlEscapeString wraps the value in quotes, so abc becomes 'abc'; the column order
			// here fixes the cursor indexes 0 to 15 read below.
			Cursor cursor = db.getAll("SELECT CompanyID,CollectionID,PaymentType,PartyID,PartyName,Amount,ChequeDDNo,CollectionDate,SalesmanRowID,Lat,Lng,GPSID,Address,ActionType,status,ChequeDDDate FROM tbl_Collection where CollectionID="+DatabaseUtils.sqlEscapeString(strCNo));
			// An empty result makes moveToFirst false and leaves the list empty.
			if (cursor.moveToFirst()) {
				do {
					CollectionList cl = new CollectionList();

					cl.setCompanyID(cursor.getString(0));
					cl.setCollectionID(cursor.getString(1));
					cl.setPaymentType(cursor.getString(2));
					cl.setPartyID(cursor.getString(3));
					cl.setPartyName(cursor.getString(4));
					cl.setAmount(cursor.getString(5));
					cl.setChequeDDNo(cursor.getString(6));
					cl.setCollectionDate(cursor.getString(7));
					cl.setSalesmanRowID(cursor.getString(8));
					cl.setLat(cursor.getString(9));
					cl.setLng(cursor.getString(10));
					cl.setGPSID(cursor.getString(11));
					cl.setAddress(cursor.getString(12));
					cl.setActionType(cursor.getString(13));
					cl.setStatus(cursor.getString(14));
					cl.setChequeDDDate(cursor.getString(15));

					CollListArray.add(cl);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CollectionInformation.this,
					"Could not load the collection, please try again!!",
					Toast.LENGTH_SHORT).show();
		}

		// The list view is always given an adapter, even when nothing was loaded.
		adapter = new CollectionInfoAdapter(CollectionInformation.this,
				R.layout.layout_inflator_collection_info, CollListArray);
		lvCollectioninfo.setAdapter(adapter);
		
		if(!CollListArray.isEmpty() && CollListArray.get(0).getStatus().equalsIgnoreCase("1")){
		}

	}
	
	class GoCollection extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {

			try {



				// The service takes parallel lists indexed alike; here each list gets exactly one
				// entry, from the first loaded row.
				ArrayList<String> _collectionIDArray = new ArrayList<String>();
				ArrayList<String> _paymentTypeArray = new ArrayList<String>();
				ArrayList<String> _amountArray = new ArrayList<String>();
				ArrayList<String> _chqddNoArray = new ArrayList<String>();
				ArrayList<String> _chqddDateArray = new ArrayList<String>();
				ArrayList<String> _chqCollDateArray = new ArrayList<String>();
				
				ArrayList<String> _partyIdArray = new ArrayList<String>();

				
				_collectionIDArray
				.add(CollListArray.get(0).getCollectionID());
		_paymentTypeArray.add(CollListArray.get(0).getPaymentType());
				_amountArray.add(CollListArray.get(0).getAmount());
				_chqddNoArray.add(CollListArray.get(0).getChequeDDNo());
				_chqddDateArray.add(CollListArray.get(0).getChequeDDDate());
				_chqCollDateArray.add(CollListArray.get(0).getCollectionDate());
				_partyIdArray.add(CollListArray.get(0).getPartyID());
				
				
				// With an empty CollListArray, get(0) throws, the catch below returns null, and
				// onPostExecute then shows the server problem message.
				return WebServices
												.uploadCollection(CollListArray.get(0)
														.getCompanyID(), _collectionIDArray,
										_paymentTypeArray,_amountArray,
		_chqddNoArray,_chqddDateArray,
		_chqCollDateArray, CollListArray.get(0)
				.getSalesmanRowID(), CollListArray.get(0)
				.getLat(),CollListArray.get(0)
				.getLng(),CollListArray.get(0)
				.getGPSID(),CollListArray.get(0)
				.getAddress(),"0",_partyIdArray
				);
		

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The null check covers a task that finishes without pd having been set.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			try {

				// Only the exact word "Sucess", ignoring case, counts as success; any other reply,
				// such as "Failed", gives the retry message, and a null result throws into the
				// outer catch.
				if (result.equalsIgnoreCase("Sucess")) {

					try {
						// If any database step throws, the screen stays open and says that the
						// upload went through but its local status was not saved.
						db.open();
				
						ContentValues list = new ContentValues();
						
						list.put("status", "1");
							
						// Sets status to "1" on the row with this collection number, the same key
						// the select in onStart used.
						db.update("tbl_Collection", list, "CollectionID",
								DatabaseUtils.sqlEscapeString(strCNo), "sd", true);
				
						db.close();
						
						Toast.makeText(CollectionInformation.this, "Collection updated!!",
								Toast.LENGTH_SHORT).show();

						// The screen closes only after the local update and its message have both
						// succeeded.
						finish();
				
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CollectionInformation.this,
								"Collection uploaded, but its local status could not be saved!!",
								Toast.LENGTH_LONG).show();
					}
					
				}else{
					
					Toast.makeText(CollectionInformation.this,
							"Please try again!!",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception ex) {
				Toast.makeText(CollectionInformation.this,
						"Server problem, please try again!!",
						Toast.LENGTH_SHORT).show();

				ex.printStackTrace();
			}

		}

	}
	
}
