/*
 * Lists orders from tbl_OrderMain, one entry per order number, and deletes the checked orders by
 * that number after the user confirms. onStart rebuilds products from the table each time the
 * screen starts. The select-all box copies products into products1 with every box set the same way
 * and hands that list to the adapter, with flag recording which list is shown. Pressing delete
 * scans the adapter's checked state and asks for confirmation. It then deletes each checked order
 * number, re-reads the table and resets the selection and the select-all box.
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

import java.util.ArrayList;

/**
 * One onClick serves both the select-all box and the delete button, telling them apart by view
 * identity.
 */
public class DeleteOrder extends AppCompatActivity implements View.OnClickListener {

	TextView tvall;
	CheckBox cbAll;
	DeleteOrderAdapter adapter;
	private ListView lvOrderListDelete;
	ArrayList<DelArray> products = new ArrayList<DelArray>();
	/**
	 * Copy of products with a uniform box value, filled only by the select-all handler.
	 */
	ArrayList<DelArray> products1 = new ArrayList<DelArray>();
	boolean flag = false;
	boolean selected = false;
	DataBase db;
	private Button btnDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_order);
		initializedAll();
	}

	private void initializedAll() {
		// Created in onCreate so it exists before onStart first opens it.
		db = new DataBase(getApplicationContext());
		lvOrderListDelete = (ListView) findViewById(R.id.lvOrderListDelete);
		cbAll= (CheckBox) findViewById(R.id.cbAll);
		cbAll.setOnClickListener(this);
		
		tvall= (TextView) findViewById(R.id.tvall);
		btnDelete=(Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v==cbAll){
			try {
				if (cbAll.isChecked()) {
					
					products1.clear();
					flag = true;
					for (int i = 0; i < products.size(); i++) {
						DelArray map = new DelArray(products.get(i).oNo,
								products.get(i).status,
								products.get(i).Date,
								products.get(i).Partygroup,true,"");
						products1.add(map);
					}
					adapter = new DeleteOrderAdapter(DeleteOrder.this,
							R.layout.list_order_inflator_delete, products1);
					lvOrderListDelete.setAdapter(adapter);
				} else {
					
					products1.clear();
					flag = false;
					selected = false;
					for (int i = 0; i < products.size(); i++) {
						DelArray map = new DelArray(products.get(i).oNo,
								products.get(i).status, products.get(i).Date,
								products.get(i).Partygroup,false,"");
						products1.add(map);
					}
					adapter = new DeleteOrderAdapter(DeleteOrder.this,
							R.layout.list_order_inflator_delete, products1);
					lvOrderListDelete.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (v == btnDelete) {
			try {
				// Reset before scanning, so a previous press or a declined dialog does not leave
				// it true.
				selected = false;
				ArrayList<DelArray> list = adapter.getBox();
				for (DelArray p : list) {
					if (p.box == true) {
						selected = true;
					}
				}
				if (selected) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(
							"Are you sure you want to delete selected order ?")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
										
									 try{
											// Checked state is read again on Yes, from the same
											// adapter that was scanned before the dialog.
											ArrayList<DelArray> list = adapter.getBox();
											for (DelArray d : list) {
												if (d.box == true) {
													String onumber = d.oNo;
													try {

														db.open();
														// The order number is quoted as SQL text; each
														// checked order opens and closes its own connection,
														// and close runs even if the delete throws.
														db.deleteMultiple("tbl_OrderMain","mOrderNo", "'"+onumber+"'",true);
														
													} catch (Exception e) {
														e.printStackTrace();
													}
													db.close();
												}
											}
									 }catch (Exception e) {
											e.printStackTrace();
										}
									 
									 try{
											db.open();
											products.clear();
											// GROUP BY mOrderNo yields one row per order number,
											// with the other columns taken by SQLite from one row
											// of that group; three rows for order A give one
											// entry.
											Cursor c = db.getAll("SELECT  mOrderNo,status,createddate,partyName FROM tbl_OrderMain group by mOrderNo");

											if (c.moveToFirst()) {
												do {

													DelArray map = new DelArray(
															c.getString(0),
															c.getString(1),
															c.getString(2),
															c.getString(3),false,"");

													products.add(map);

												} while (c.moveToNext());
											}
											c.close();
											db.close();
											
									 }catch (Exception e) {
											e.printStackTrace();
										}
										
										try{
											selected = false;
											flag = false;
											cbAll.setChecked(false);
											// With no orders left the select-all controls are
											// hidden, but the screen stays open.
											if(products.size()==0){
												cbAll.setVisibility(View.GONE);
												tvall.setVisibility(View.GONE);
											}
											adapter = new DeleteOrderAdapter(DeleteOrder.this,
													R.layout.list_order_inflator_delete,
													products);
											lvOrderListDelete.setAdapter(adapter);
											
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
							})
							.setNegativeButton(" No ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Toast.makeText(DeleteOrder.this, "Order not selected !",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Cleared so each start reloads the list instead of appending to it.
			products.clear();
			db.open();
			Cursor c = db.getAll("SELECT  mOrderNo,status,createddate,partyName FROM tbl_OrderMain group by mOrderNo");

			if (c.moveToFirst()) {
				do {

					DelArray map = new DelArray(
							c.getString(0),
							c.getString(1),
							c.getString(2),
							c.getString(3),false,"");

					products.add(map);

				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// products1 is shown as last built by select-all, not refreshed from the rows just read.
		if (flag == true) {
			try {
				if(products1.size()>0){
					cbAll.setVisibility(View.VISIBLE);
					tvall.setVisibility(View.VISIBLE);
				}
				adapter = new DeleteOrderAdapter(DeleteOrder.this,
						R.layout.list_order_inflator_delete, products1);
				lvOrderListDelete.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

		} else if (flag == false) {
			try {
				if(products.size()>0){
					cbAll.setVisibility(View.VISIBLE);
					tvall.setVisibility(View.VISIBLE);
				}
				adapter = new DeleteOrderAdapter(DeleteOrder.this,
						R.layout.list_order_inflator_delete, products);
				lvOrderListDelete.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
