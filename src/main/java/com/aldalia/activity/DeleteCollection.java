/*
 * Shows the manual collection entries held in tbl_tagdetail and deletes the checked ones after a
 * confirmation dialog. onStart reloads products from the database each time the screen becomes
 * visible. The select-all box rebuilds products1 from products and points the adapter at it. The
 * delete button reads the checked state back from the adapter, deletes each checked row by oid,
 * then re-queries, resets the select-all state and closes the screen once nothing is left. The
 * database is opened and closed around each read and around each single delete.
 */
package com.aldalia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.adapter.DeleteOrderAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.DelArray;
import com.aldalia.datasets.ManualList;

import java.util.ArrayList;

/**
 * Lists manual collection rows from tbl_tagdetail that are uploaded (status '1'), the only rows the
 * delete removes, and lets the user pick some to delete by oid. products holds the rows as read.
 * products1 is a copy with every box forced to the select-all state, and flag records which of the
 * two lists the adapter shows.
 */
public class DeleteCollection extends AppCompatActivity implements View.OnClickListener {
	
	private Button btnCollDelete;
	private CheckBox cbAll;
	private TextView tvall;
	private ListView lvCollListDelete;
	/**
	 * Recreated each time the shown list changes; the delete handler reads checked rows only
	 * through its getBox, so onStart must have set it before the delete button is pressed.
	 */
	DeleteOrderAdapter adapter;
	ArrayList<DelArray> products = new ArrayList<DelArray>();
	ArrayList<DelArray> products1 = new ArrayList<DelArray>();
	DataBase db;
	boolean flag = false;
	/**
	 * Set when a checked row is found; cleared by the No button, after a delete and when
	 * select-all is unchecked, but not before each scan.
	 */
	boolean selected = false;
	ArrayList<ManualList> ManualListArray = new ArrayList<ManualList>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletecollection);
		
		initializedAll();
		// Must exist before the first onStart, which follows onCreate and reads through it.
		db = new DataBase(DeleteCollection.this);

		btnCollDelete.setOnClickListener(this);
	}
	
	private void initializedAll() {
		
		btnCollDelete=(Button) findViewById(R.id.btnCollDelete);
		lvCollListDelete=(ListView) findViewById(R.id.lvCollListDelete);
		
		cbAll= (CheckBox) findViewById(R.id.cbAll);
		cbAll.setOnClickListener(this);
		tvall= (TextView) findViewById(R.id.tvall);
	}
	
	@Override
	public void onClick(View v) {

		// Rebuilding products1 from products gives every row the same box value, so toggling
		// select-all overrides any per-row ticks made before it.
		if(v==cbAll){
			if (cbAll.isChecked()) {
				try {
					products1.clear();
					flag = true;
					for (int i = 0; i < products.size(); i++) {
						// Arguments keep the order of the products entry: amount, status, date,
						// party, the forced box value, and the oid the delete later keys on.
						DelArray map = new DelArray(products.get(i).oNo,
								products.get(i).status,
								products.get(i).Date,
								products.get(i).Partygroup,true,products.get(i).OID);
						products1.add(map);
					}

					adapter = new DeleteOrderAdapter(DeleteCollection.this,
							R.layout.list_order_inflator_delete, products1);
					lvCollListDelete.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try{
					products1.clear();
					flag = false;
					selected = false;
					for (int i = 0; i < products.size(); i++) {
						DelArray map = new DelArray(products.get(i).oNo,
								products.get(i).status,
								products.get(i).Date,
								products.get(i).Partygroup,false,products.get(i).OID);
						products1.add(map);
					}
					adapter = new DeleteOrderAdapter(DeleteCollection.this,
							R.layout.list_order_inflator_delete, products1);
					lvCollListDelete.setAdapter(adapter);
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		if (v == btnCollDelete) {
			try
			{
				// Returns the rows with their current checkboxes from whichever list the adapter
				// was last given.
				ArrayList<DelArray> list = adapter.getBox();
				for (DelArray p : list) {
					if (p.box == true) {
						selected = true;
					}
				}
				if (selected) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					// Not cancelable, so the dialog closes only through Yes or No.
					builder.setMessage(
							"Are you sure you want to delete selected collection ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

												 ArrayList<DelArray> list1 = adapter.getBox();
												 for(DelArray d:list1){
													  
														// Rows are deleted one at a time, keyed on oid,
														// which is wrapped in single quotes because it is
														// passed as SQL text.
														if (d.box == true) {
															
															String ID = d.OID;
															try {
																db.open();
																db.deleteAllOnMultiple("tbl_tagdetail", "STATUS", "'1'", "v",true, "oid", "'"+ID+"'");
																
															} catch (Exception e) {
																e.printStackTrace();
															}
															// Close sits after the catch, so the connection is
															// released even when the delete throws.
															db.close();
														}
												 }
												 
												 try {
													 
													 db.open();
													 products.clear();
														// Same query as onStart: "'"+1+"'" builds '1', and
														// columns map by position to amount, status, date,
														// party and oid, each row starting unchecked.
														Cursor c = db.getAll("SELECT SHOWINGAMT,STATUS,PYMNTDATESHOWING,PARTYNAME,oid FROM tbl_tagdetail where status = '"+1+"'  AND type='"+"manual"+"'");
														if (c.moveToFirst()) {
															do {

																DelArray map = new DelArray(
																					c.getString(0),
																					c.getString(1),
																					c.getString(2),c.getString(3),false,c.getString(4));
																products.add(map);

															} while (c
																	.moveToNext());
														}
														c.close();											
													 db.close();
												} catch (Exception e) {
													e.printStackTrace();
												}

												 // Resets the selection so the reloaded list starts
												 // unticked with select-all unchecked.
												 selected = false;
												 flag = false;
												 cbAll.setChecked(false);
												 if(products.size()==0){
													 cbAll.setVisibility(View.GONE);
													 tvall.setVisibility(View.GONE);
												 }
												 adapter = new DeleteOrderAdapter(
															DeleteCollection.this,
															R.layout.list_order_inflator_delete,
															products);
												 lvCollListDelete
															.setAdapter(adapter);

													// With no rows left there is nothing to delete, so
													// the screen closes.
													if (products.size() == 0) {
														finish();
													}
										}
									})
							.setNegativeButton(" No ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											selected = false;
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Toast.makeText(DeleteCollection.this,
							"Collection not selected !", Toast.LENGTH_SHORT)
							.show();
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		try {
			// Cleared first so returning to the screen does not append duplicate rows.
			products.clear();
			db.open();
			Cursor c = db.getAll("SELECT SHOWINGAMT,STATUS,PYMNTDATESHOWING,PARTYNAME,oid FROM tbl_tagdetail where status = '"+1+"' AND type='"+"manual"+"'");
			if (c.moveToFirst()) {
				do {

					DelArray map = new DelArray(
										c.getString(0),
										c.getString(1),
										c.getString(2),c.getString(3),false,c.getString(4));
					products.add(map);

				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// When select-all is on, products1 is shown as last built by the box handler, not
			// rebuilt from the rows just read.
			if (flag == true) {
				if(products1.size()>0){
					cbAll.setVisibility(View.VISIBLE);
					tvall.setVisibility(View.VISIBLE);
				}
				adapter = new DeleteOrderAdapter(DeleteCollection.this,
						R.layout.list_order_inflator_delete, products1);
				lvCollListDelete.setAdapter(adapter);

			} else if (flag == false) {
				// The controls are made visible again once there is at least one row, undoing an
				// earlier hide.
				if(products.size()>0){
					cbAll.setVisibility(View.VISIBLE);
					tvall.setVisibility(View.VISIBLE);
				}
				adapter = new DeleteOrderAdapter(DeleteCollection.this,
						R.layout.list_order_inflator_delete, products);
				lvCollListDelete.setAdapter(adapter);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * The remaining lifecycle overrides only call the superclass; loading happens in onStart.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
	super.onRestart();

	}
	
	@Override
	protected void onPostResume() {
	super.onPostResume();

	}
	
	@Override
	protected void onResume() {
	super.onResume();

	}
	
	
	}
