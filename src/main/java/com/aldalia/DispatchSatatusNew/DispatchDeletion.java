/*
 * Lists locally stored orders from tbl_OrderMain_Server_New as checkable rows, each given a party
 * name and address looked up in tbl_PartyMaster, and deletes ticked orders from that table and
 * tbl_Billformate after a confirm dialog. onCreate binds the views and creates the database
 * helper, and onStart rebuilds the list from the database each time the screen becomes visible.
 * The check-all box copies the rows into a second list with every tick set or cleared, and flag
 * records which list the adapter shows. The delete button checks for ticks, deletes, reloads, and
 * closes the screen once no orders are left.
 */
package com.aldalia.DispatchSatatusNew;

import android.app.Activity;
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

import com.aldalia.adapter.DispatchDeleteAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.DelDispatch;
import com.aldalia.datasets.Dispatch;
import com.aldalia.newmargorder.R;

import java.util.ArrayList;

/***
 * This class fetches all bill info from local database and displays
 * them in listview. Selected bill info will be deleted after clicking delete
 * button.
 * 
 */

public class DispatchDeletion extends Activity implements View.OnClickListener{

	private CheckBox cbTagDeleteAll;
	private ListView lvTagNo;
	private Button btnTagDelete;
	/**
	 * Rows as read from the database, always built unticked; this list is rebuilt on every reload.
	 */
	private ArrayList<DelDispatch> products = new ArrayList<DelDispatch>();
	/**
	 * Copies of products whose ticks all match the check-all box; the adapter shows this list
	 * while flag is true.
	 */
	private ArrayList<DelDispatch> products1 = new ArrayList<DelDispatch>();
	/**
	 * Intermediate records filled by the queries and then turned into products; it is cleared
	 * before each reload so rows are not doubled.
	 */
	private ArrayList<Dispatch> arrayDispatch=new ArrayList<Dispatch>();
	
	DispatchDeleteAdapter adapter;
	DataBase db;
	private TextView tvtagall;
	/**
	 * Set true by ticking check-all; onStart then shows products1 instead of products.
	 */
	boolean flag = false;
	boolean selected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tagdeletion);
		initializedAll();
		// onStart, which Android calls after onCreate, is the first place db is used, so creating
		// it here is early enough.
		db=new DataBase(this);
	}

	@Override
	public void onClick(View v) {

		// Rebuilds products1 from products with every box set to the check-all state, e.g. three
		// orders give three copies all ticked. products itself stays unticked, so unticking can
		// rebuild from it.
		if (v == cbTagDeleteAll) {
			try {
				if (cbTagDeleteAll.isChecked()) {
					products1.clear();
					flag = true;
					for (int i = 0; i < products.size(); i++) {
						products1.add(new DelDispatch(products.get(i).Partyname, products.get(i).address, 
								products.get(i).vcn,
								products.get(i).OrderNo,
								true));
					}
					adapter = new DispatchDeleteAdapter(this,
							R.layout.layout_inflator_dispatch_delete_list,
							products1);
					lvTagNo.setAdapter(adapter);
				} else {
					products1.clear();
					flag = false;
					// Unticking clears flag, so the next onStart goes back to showing products.
					selected = false;
					for (int i = 0; i < products.size(); i++) {
						products1.add(new DelDispatch(products.get(i).Partyname, products.get(i).address, 
								products.get(i).vcn,
								products.get(i).OrderNo,
								false));
					}
					adapter = new DispatchDeleteAdapter(this,
							R.layout.layout_inflator_dispatch_delete_list,
							products1);
					lvTagNo.setAdapter(adapter);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (v == btnTagDelete) {
			try {
				// selected is worked out afresh here from the ticked rows on every click.
				selected = false;
				for (DelDispatch p : adapter.getBox()) {
					if (p.box) {
						selected = true;
					}
				}
				if (selected) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					builder.setMessage(
							"Are you sure you want to delete selected bill no ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// Each ticked order is deleted from both tables by
											// OrderNo, with the database opened and closed per
											// row. A failure shows a toast for that order and the
											// loop moves on to the next one.
											for (DelDispatch p : adapter
													.getBox()) {
												if (p.box) {
													try{
														db.open();
													db.deleteMultiple("tbl_OrderMain_Server_New","OrderNo","'"+p.OrderNo+"'", true);
													db.deleteMultiple("tbl_Billformate","OrderNos","'"+p.OrderNo+"'", true);
													}catch(Exception e)
													{
														e.printStackTrace();
														Toast.makeText(DispatchDeletion.this, "Unable to delete bill no " + p.OrderNo, Toast.LENGTH_SHORT).show();
														
													}
													db.close();
												}
											}
											// Reloads from the database exactly as onStart does,
											// so the list shows only what survived the deletes.
											try { 
												products.clear();
												arrayDispatch.clear();
												Cursor cursor=null;
												 try{
									    	        	db.open();	      
														cursor=db.getAll("SELECT code,dt,vcn,OrderNo FROM tbl_OrderMain_Server_New ORDER BY vcn COLLATE NOCASE DESC" );				    		
														 if (cursor.moveToFirst()) { 
														        do { 
														        	Dispatch pList=new Dispatch();
														        	pList.setDt(cursor.getString(1));
														        	pList.setVcn(cursor.getString(2));
														        	pList.setOrderNo(cursor.getString(3));
														        	String strcode=cursor.getString(0);
														        	// Spaces are stripped from the party code and single
														        	// quotes doubled so it fits inside the quoted
														        	// literal. If several party rows match, the last
														        	// one's name and address win; if none match, those
														        	// fields stay as Dispatch leaves them.
														        	Cursor cursor1=db.getAll("SELECT name,address FROM tbl_PartyMaster where code = '"+strcode.replaceAll(" ", "").replace("'", "''")+"'");
														        	 if (cursor1.moveToFirst()) { 
																		       do {
																		    	   pList.setCompanyName(cursor1.getString(0));
																		    	   pList.setAddress(cursor1.getString(1));
																		       } while (cursor1.moveToNext()); 
																		       cursor1.close();															    		  
																		  } else {
																		       cursor1.close();
																		  }
                    														arrayDispatch.add(pList);
														        } while (cursor.moveToNext()); 
														  } 
														cursor.close();
														db.close();
									    	  } catch(Exception e)
									    	  {
												e.printStackTrace();
												if (cursor != null) cursor.close();
												db.close();
												Toast.makeText(DispatchDeletion.this, "Unable to load bills", Toast.LENGTH_SHORT).show();
												
									    	 }
									 // Every remaining order becomes an unticked row.
									 for(int p=0;p<arrayDispatch.size();p++)
									{
											products.add(new DelDispatch(arrayDispatch.get(p).getCompanyName(), arrayDispatch.get(p).getAddress(), 
													arrayDispatch.get(p).getVcn(),
													arrayDispatch.get(p).getOrderNo(),
													false));
									}
											} catch (Exception e) {
												
											}
											// Resets the check-all state so the new adapter shows
											// the fresh, unticked products.
											selected = false;
											flag = false;
											cbTagDeleteAll.setChecked(false);
											// When no bills are left, the check-all controls are
											// hidden and the screen closes.
											if(products.size()==0)
											{
												cbTagDeleteAll.setVisibility(View.GONE);
												tvtagall.setVisibility(View.GONE);
											}
											adapter = new DispatchDeleteAdapter(DispatchDeletion.this,R.layout.layout_inflator_dispatch_delete_list,products);
											lvTagNo.setAdapter(adapter);
											if(products.size()==0)
											{
												finish();
											}

										}
									})
							.setNegativeButton(" No ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Cancelling deletes nothing and leaves every tick in
											// place.
											dialog.cancel();
										}
									});

					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// Shown when no row is ticked, so the confirm dialog never opens.
					Toast.makeText(this, "Bill not selected !",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, including on return from another screen, so
		// the list is reread from the database every time.
		super.onStart();
		try{
			products.clear();
			arrayDispatch.clear();
		}catch(Exception e)
		{
			
		}
		
		Cursor cursor=null;
		 try{
	    	        db.open();	      
					// Orders are sorted by vcn in descending order, ignoring case.
					cursor=db.getAll("SELECT code,dt,vcn,OrderNo FROM tbl_OrderMain_Server_New ORDER BY vcn COLLATE NOCASE DESC" );				    		
					 if (cursor.moveToFirst()) { 
					        do { 
					        	Dispatch pList=new Dispatch();
					        	pList.setDt(cursor.getString(1));
					        	pList.setVcn(cursor.getString(2));
					        	pList.setOrderNo(cursor.getString(3));
					        	String strcode=cursor.getString(0);
					        	// Same party lookup as in the delete path: the code is stripped of
					        	// spaces and its quotes are doubled, and the last matching row
					        	// wins.
					        	Cursor cursor1=db.getAll("SELECT name,address FROM tbl_PartyMaster where code = '"+strcode.replaceAll(" ", "").replace("'", "''")+"'");
					        	 if (cursor1.moveToFirst()) { 
							       do {
							    	   pList.setCompanyName(cursor1.getString(0));
							    	   pList.setAddress(cursor1.getString(1));
							       } while (cursor1.moveToNext()); 
							       cursor1.close();															    		  
							  } else {
							       cursor1.close();
							  }
					        	arrayDispatch.add(pList);
					        } while (cursor.moveToNext()); 
					  } 
					cursor.close();
				db.close();
				 } catch(Exception e)
		    	  {
					e.printStackTrace();
					// On failure, any rows read before the error stay in arrayDispatch and are
					// still shown, alongside the toast.
					if (cursor != null) cursor.close();
					db.close();
					Toast.makeText(this, "Unable to load bills", Toast.LENGTH_SHORT).show();
					
		    	 }
		try {
			
			 for(int p=0;p<arrayDispatch.size();p++)
				{
						products.add(new DelDispatch(arrayDispatch.get(p).getCompanyName(), arrayDispatch.get(p).getAddress(), 
								arrayDispatch.get(p).getVcn(),
								arrayDispatch.get(p).getOrderNo(),
								false));
				}
		} catch (Exception e1) {
			try {
				e1.printStackTrace();
			} catch (Exception e) {
			}
		}
		try {
			// With flag set, the screen shows products1 from the last check-all rather than the
			// freshly reloaded products, so orders added or removed since then are not reflected.
			if (flag) {
				
				if(products1.size()>0)
				{
					// The check-all controls are shown only when there is at least one row.
					cbTagDeleteAll.setVisibility(View.VISIBLE);
					tvtagall.setVisibility(View.VISIBLE);
				}
				adapter = new DispatchDeleteAdapter(this,
						R.layout.layout_inflator_dispatch_delete_list,
						products1);
				lvTagNo.setAdapter(adapter);
			} else {
				
				if(products.size()>0)
				{
					cbTagDeleteAll.setVisibility(View.VISIBLE);
					tvtagall.setVisibility(View.VISIBLE);
				}
				adapter = new DispatchDeleteAdapter(this,
						R.layout.layout_inflator_dispatch_delete_list,
						products);
				lvTagNo.setAdapter(adapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout; it also
	 * registers this activity as click listener for the check-all box and the delete button.
	 */
	protected void initializedAll() {
		cbTagDeleteAll = (CheckBox) findViewById(R.id.cbTagDeleteAll);
		cbTagDeleteAll.setOnClickListener(this);
		lvTagNo = (ListView) findViewById(R.id.lvTagNo);
		btnTagDelete = (Button) findViewById(R.id.btnTagDelete);
		btnTagDelete.setOnClickListener(this);
		tvtagall=(TextView)findViewById(R.id.tvtagall);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the custom closing animation replaces the default
		// one.
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}

}
