/*
 * Lists submitted tag-type collection entries from tbl_tagdetail and deletes the rows the user
 * checks after a confirmation dialog. products holds the rows read from the database. products1 is
 * a copy of those rows with every box set to the state of the select-all checkbox, and flag
 * records that the adapter is showing that copy. onStart reloads products and closes the screen
 * when none remain. The delete button reads checked state back through adapter.getBox(), deletes
 * each checked row by TAGDETAILID, then reloads products and clears the select-all state.
 */
package com.aldalia.collections;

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

import com.aldalia.adapter.DeleteTagAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.DelArrayTag;
import com.aldalia.newmargorder.R;

import java.util.ArrayList;

public class DeleteCollectionTaging extends Activity implements View.OnClickListener {
	private ListView lvTagingListDelete;
	private Button btnTagingDelete;
	private TextView tvtagall;
	private CheckBox cbTagAll;
	DataBase db;
	DeleteTagAdapter adapter; // to create custom list view
	ArrayList<DelArrayTag> products = new ArrayList<>();
	ArrayList<DelArrayTag> products1 = new ArrayList<>();
	/**
	 * flag is true while the adapter shows products1 with every row checked; onStart uses it to
	 * decide which list to bind.
	 */
	boolean flag = false;
	boolean selected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletecollectiontaging); // linking the layout
		initializedAll(); // call layout connection with this activity
		db = new DataBase(this);

		btnTagingDelete.setOnClickListener(this);
	}

	/* ******* layout all connections ******* */
	
	protected void initializedAll() 
	{
		lvTagingListDelete = (ListView) findViewById(R.id.lvTagingListDelete);
		btnTagingDelete = (Button) findViewById(R.id.btnTagingDelete);
		tvtagall = (TextView) findViewById(R.id.tvtagall);
		cbTagAll = (CheckBox) findViewById(R.id.cbTagAll);
		cbTagAll.setOnClickListener(this);
	}

	/* ********** this onclick is for tag going delete on click ********** */
	@Override
	public void onClick(View v)
	{ 
		// Both branches rebuild products1 from products, differing only in the box value passed as
		// the last constructor argument (checked or unchecked).
		if (v == cbTagAll) 
		{
			if (cbTagAll.isChecked()) {
				products1.clear();
				flag = true;
				for (int i = 0; i < products.size(); i++) {
					products1.add(new DelArrayTag(products.get(i).oNo,
							products.get(i).status, products.get(i).Date,
							products.get(i).Partygroup, products.get(i).tagNo,
							true));
				}
				adapter = new DeleteTagAdapter(this,
						R.layout.list_order_inflator_delete, products1);
				lvTagingListDelete.setAdapter(adapter);
			} else {
				products1.clear();
				flag = false;
				selected = false;
				for (int i = 0; i < products.size(); i++) {
					products1.add(new DelArrayTag(products.get(i).oNo,
							products.get(i).status, products.get(i).Date,
							products.get(i).Partygroup, products.get(i).tagNo,
							false));
				}
				adapter = new DeleteTagAdapter(this,
						R.layout.list_order_inflator_delete, products1);
				lvTagingListDelete.setAdapter(adapter);
			}
		}
		if (v == btnTagingDelete) 
		{
			// selected is worked out again from the current rows on each press.
			selected = false;
			// Checked state is read from the adapter rather than from products, so boxes ticked
			// one by one in the list are counted too. The adapter is always bound by onStart
			// before the button can be pressed.
			for (DelArrayTag p : adapter.getBox()) {
				if (p.box) {
					selected = true;
				}
			}
			if (selected) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				builder.setMessage("Are you sure you want to delete selected order ?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog,
											int id) {
										// Each checked row is deleted in its own open/close. A
										// failing delete is printed and the loop continues with
										// the next row.
										for (DelArrayTag p : adapter.getBox())
										{
											if (p.box) 
											{
												try{
													db.open();
													// The id is wrapped in quotes here because it is
													// passed into the statement as an SQL literal.
													db.deleteMultiple("tbl_tagdetail","TAGDETAILID","'" + p.oNo + "'", true);
												}catch(Exception e){ e.printStackTrace(); }
												db.close();
											}
										}
										try {
											db.open();
											products.clear();
											String submittedFlag = "YES";
											String type = "tag";
											// This is the same query as in onStart, so the list
											// reflects what is left after the deletes.
											Cursor res1 = db.getAll("SELECT  TAGDETAILID,STATUS,PYMNTDATESHOWING,PARTYNAME,TAGNO FROM tbl_tagdetail where SUBMITTED = '"
													+ submittedFlag + "' AND type='"+ type +"'");
											if (res1.moveToFirst()) {
												do {
													products.add(new DelArrayTag(res1.getString(0), res1.getString(1), res1.getString(2), res1.getString(3), res1.getString(4), false));

												} while (res1.moveToNext());
											}
											res1.close();
											db.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
										selected = false;
										flag = false;
										cbTagAll.setChecked(false);
										// When nothing remains, the select-all controls are hidden
										// but the screen stays open; only onStart closes it when
										// the list is empty.
										if (products.size() == 0)
										{
											cbTagAll.setVisibility(View.GONE);
											tvtagall.setVisibility(View.GONE);
										}
										adapter = new DeleteTagAdapter(DeleteCollectionTaging.this,
												R.layout.list_order_inflator_delete, products);
										lvTagingListDelete.setAdapter(adapter);
									}
								})
						.setNegativeButton(" No ",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();

				alert.show();
			} else {
				Toast.makeText(this, "Collection not selected !",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	protected void onStart() {
		super.onStart();

		try {
			products.clear();
			db.open();
			String submittedFlag = "YES";
			String type = "tag";
			Cursor res1 = db.getAll("SELECT  TAGDETAILID,STATUS,PYMNTDATESHOWING,PARTYNAME,TAGNO FROM tbl_tagdetail where SUBMITTED = '"
					+ submittedFlag + "'  AND type='"+ type +"'");
			if (res1.moveToFirst()) {
				do {
					products.add(new DelArrayTag(res1.getString(0), res1
							.getString(1), res1.getString(2), res1.getString(3),
							res1.getString(4), false));
				} while (res1.moveToNext());
			}
			res1.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// When select-all was on, the all-checked copy is shown again so the selection survives a
		// stop and restart. Visibility depends on products1 here rather than on the freshly loaded
		// products.
		if(flag)
		{
			if (products1.size() > 0) {
				cbTagAll.setVisibility(View.VISIBLE);
				tvtagall.setVisibility(View.VISIBLE);
			}

			adapter = new DeleteTagAdapter(this,
					R.layout.list_order_inflator_delete, products1);
			lvTagingListDelete.setAdapter(adapter);
		}
		else
		{
			if(products.size() > 0) 
			{
				cbTagAll.setVisibility(View.VISIBLE);
				tvtagall.setVisibility(View.VISIBLE);
			}

			adapter = new DeleteTagAdapter(this,
					R.layout.list_order_inflator_delete,products);
			lvTagingListDelete.setAdapter(adapter);

		}
		
		// With no submitted tag rows left, the screen closes itself after binding the empty list.
		if (products.size() <= 0) {
			finish();
		}
	}

	/**
	 * These lifecycle overrides only call the superclass and add no behaviour.
	 */
	protected void onPause() {

		super.onPause();
	}
	
	protected void onRestart() {
		super.onRestart();
	}
	
	protected void onPostResume() {
		super.onPostResume();
	}
	
	protected void onResume() {
		super.onResume();
	}

}
