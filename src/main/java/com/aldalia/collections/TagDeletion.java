/*
 * Lists distinct tag rows (TAGNO, BILLS, NAME) from local table tbl_tagmain with checkboxes and
 * deletes the ticked tags from three local tables. onStart reloads `products` from the database.
 * The select-all checkbox builds `products1` as copies with every box set the same way, and `flag`
 * records which list the adapter shows. The delete button asks for confirmation, removes each
 * ticked tag, reloads the list, resets the select-all state, and closes the screen when no tags
 * remain.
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

import com.aldalia.adapter.TagDeleteAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.DelTag;
import com.aldalia.newmargorder.R;

import java.util.ArrayList;

public class TagDeletion extends Activity implements View.OnClickListener 
{

	private CheckBox cbTagDeleteAll;
	private ListView lvTagNo;
	private Button btnTagDelete;
	private TextView tvtagall;

	/**
	 * Created in onCreate after the views are looked up, and before onStart uses it.
	 */
	DataBase db; 
	
	/**
	 * Each DelTag is built from cursor columns in the order NAME, BILLS, TAGNO, the reverse of the
	 * select order.
	 */
	ArrayList<DelTag> products = new ArrayList<DelTag>();
	ArrayList<DelTag> products1 = new ArrayList<DelTag>();

	TagDeleteAdapter adapter;

	/**
	 * True while select-all is checked; onStart then shows `products1`.
	 */
	boolean flag = false;
	/**
	 * Set to true by the delete button when a ticked row is found; cleared by No or after
	 * deletion.
	 */
	boolean selected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tagdeletion);
		initializedAll();

		db = new DataBase(this);
	}

	@Override
	public void onClick(View v) {

		if (v == cbTagDeleteAll) 
		{
			if (cbTagDeleteAll.isChecked()) 
			{
				// Cleared first so repeated toggles rebuild rather than append.
				products1.clear(); 
				flag = true;
				for (int i = 0; i < products.size(); i++) 
				{
					products1.add(new DelTag(products.get(i).Partyname,products.get(i).BillNo,products.get(i).tagNo,true));
				}
				adapter = new TagDeleteAdapter(this,R.layout.layout_inflator_tag_delete_list, products1);
				lvTagNo.setAdapter(adapter);
			}
			else 
			{
				products1.clear();
				flag = false;
				selected = false;
				for (int i = 0; i < products.size(); i++) 
				{
					products1.add(new DelTag(products.get(i).Partyname,products.get(i).BillNo,products.get(i).tagNo,false));
				}
				adapter = new TagDeleteAdapter(this, R.layout.layout_inflator_tag_delete_list, products1);
				lvTagNo.setAdapter(adapter);
			}
		}

		if (v == btnTagDelete) 
		{
			// Any one ticked row among the adapter's current rows sets selected.
			for (DelTag p : adapter.getBox()) 
			{
				if (p.box == true) 
				{
					selected = true;
				}
			}

			if (selected) {

				AlertDialog.Builder builder = new AlertDialog.Builder(TagDeletion.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				builder.setMessage("Are you sure you want to delete selected tag no ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						
						  // For each ticked tag the database is opened, the tag is deleted from
						  // three tables, and it is closed again.
						  for (DelTag p : TagDeletion.this.adapter.getBox()) 
						  {
							  if (p.box == true) 
							  { 
								  try
								  {
									  db.open();
									  db.deleteMultiple("tbl_tagmain", "TAGNO", "'" +p.tagNo+ "'", true);
									  db.deleteMultiple("tbl_tagdetail", "TAGNO", "'" +p.tagNo+ "'",true);
									  // This table matches on tagNumber rather than TAGNO.
									  db.deleteMultiple("tbl_TagPartyMaster", "tagNumber", "'" +p.tagNo+ "'", true);
								  } 
								  catch(Exception e){}
								  db.close();
							  } 
						  }
						  
						  try
						  {
							db.open();
							products.clear();
							
							 // DISTINCT merges rows whose three columns are identical, so such a
							 // tag shows once.
							 Cursor cursor = db.getAll("SELECT DISTINCT TAGNO,BILLS,NAME FROM tbl_tagmain"); 
							 
							 if (cursor.moveToFirst()) 
							 {
								 do 
								 {
									 products.add(new DelTag(cursor.getString(2),cursor.getString(1),cursor.getString(0),false));
								 } 
								 while (cursor.moveToNext());
							 }
							 cursor.close();
						 
							 db.close();
						  }
						  catch(Exception e){}
						  
						  // Resetting flag makes onStart show `products` next time.
						  selected = false;
						  flag = false;
						  cbTagDeleteAll.setChecked(false);

						  // With no tags left, the select-all controls are hidden and the screen
						  // is then closed.
						  if (products.size() == 0) 
						  {
							  cbTagDeleteAll.setVisibility(View.GONE);
							  tvtagall.setVisibility(View.GONE);
						  }
						  adapter = new TagDeleteAdapter(TagDeletion.this, R.layout.layout_inflator_tag_delete_list, products);
						  lvTagNo.setAdapter(adapter);
 
						  if (products.size() == 0) 
						  {
							  finish();
						  }
					  }
				  }).setNegativeButton(" No ",new DialogInterface.OnClickListener() 
				  {
					  @Override
					  public void onClick(DialogInterface dialog, int id) {
						  // Declining clears selected so the next press checks the ticks again.
						  selected = false;
						  dialog.cancel();
					  }
				  });
				 AlertDialog alert = builder.create();
				 alert.show();
			} 
			else 
			{
				Toast.makeText(TagDeletion.this, "Tag not selected !",Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		try
		{
			products.clear();
			db.open();
			
			 // Same query as after deletion, so the list matches what remains in tbl_tagmain.
			 Cursor cursor = db.getAll("SELECT DISTINCT TAGNO,BILLS,NAME FROM tbl_tagmain"); 
			 
			 if (cursor.moveToFirst()) 
			 {
				 do 
				 {
					 products.add(new DelTag(cursor.getString(2),cursor.getString(1),cursor.getString(0),false));
				 } 
				 while (cursor.moveToNext());
			 }
			 cursor.close();
		 
			 db.close();
		  }
		  catch(Exception e){}
		
		// When select-all was on, `products1` from the last toggle is shown, not the freshly
		// loaded rows.
		if (flag == true) {
			if (products1.size() > 0) {
				cbTagDeleteAll.setVisibility(View.VISIBLE);
				tvtagall.setVisibility(View.VISIBLE);
			}
			adapter = new TagDeleteAdapter(this,R.layout.layout_inflator_tag_delete_list, products1);
			lvTagNo.setAdapter(adapter);
		} else {
			if (products.size() > 0) {
				cbTagDeleteAll.setVisibility(View.VISIBLE);
				tvtagall.setVisibility(View.VISIBLE);
			}
			adapter = new TagDeleteAdapter(this, R.layout.layout_inflator_tag_delete_list, products);
			lvTagNo.setAdapter(adapter);
		}

	}

	protected void initializedAll() {

		cbTagDeleteAll = (CheckBox) findViewById(R.id.cbTagDeleteAll);
		cbTagDeleteAll.setOnClickListener(this);
		lvTagNo = (ListView) findViewById(R.id.lvTagNo);
		btnTagDelete = (Button) findViewById(R.id.btnTagDelete);
		btnTagDelete.setOnClickListener(this);
		tvtagall=(TextView) findViewById(R.id.tvtagall);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the transition animations after the default back handling.
		overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
	}
}
