/*
 * Lists rows of tbl_tagdetail whose status is '0' and type is 'manual', and lets the user tick
 * rows and delete them after a confirmation dialog. onStart loads the rows into products and binds
 * them to the list. The select-all checkbox instead binds products1, a copy of products with every
 * box set to the checkbox state. The Delete button reads the ticks back through the adapter's
 * getBox, deletes each ticked row by its OID, then reloads and rebinds, and it closes the screen
 * once no rows remain. The flag field records whether products1 or products is shown, so onStart
 * knows which one to rebind.
 */
package com.aldalia.newmargorder;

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

import com.aldalia.adapter.DeleteOrderAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.DelArray;

import java.util.ArrayList;

public class DeleteCollection extends Activity implements View.OnClickListener {

    private Button btnCollDelete;

    private ListView  lvCollListDelete;

    private CheckBox cbAll;

	/**
	 * Rebuilt each time the shown list changes; the Delete handler reads the ticks from whichever
	 * adapter is current.
	 */
	DeleteOrderAdapter adapter;

	
    private TextView tvall;
    DataBase db;
    
    /**
     * Rows as loaded from the database, each with box false; refilled by onStart and after a
     * delete.
     */
    ArrayList<DelArray> products = new ArrayList<DelArray>();
    /**
     * Copy of products with every box set to the select-all state; shown instead of products while
     * flag is true.
     */
    ArrayList<DelArray> products1 = new ArrayList<DelArray>();
    
	/**
	 * True while the select-all checkbox is ticked, so onStart rebinds products1 rather than
	 * products.
	 */
	boolean flag=false;
	/**
	 * Set during the Delete click when any row is ticked; cleared before each scan and after a
	 * delete.
	 */
	boolean selected = false;

   

	/**
	 * db must exist before onStart runs its query; the checkbox listener is wired in
	 * initializedAll and the Delete button here.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deletecollection);
        initializedAll();
        db = new DataBase(this);
        btnCollDelete.setOnClickListener(this);
    }

    private void initializedAll() {
        btnCollDelete = (Button) findViewById(R.id.btnCollDelete);
        
        lvCollListDelete = (ListView) findViewById(R.id.lvCollListDelete);

        cbAll = (CheckBox) findViewById(R.id.cbAll);
        cbAll.setOnClickListener(this);
        tvall=(TextView)findViewById(R.id.tvall);
    }

    @Override
    public void onClick(View v) {
    	
        // Both branches build fresh DelArray copies instead of editing products, so products keeps
        // box false; for example 3 loaded rows give 3 copies, all ticked or all unticked.
        if (v == cbAll) {
        	if(cbAll.isChecked())
        	{
        		try
        		{
        			products1.clear();
        			flag=true;
        			for (int i = 0; i < products.size(); i++) {
        	        	products1.add(new DelArray(products.get(i).oNo, products.get(i).status, products.get(i).Date, products.get(i).Partygroup,true,products.get(i).OID));
        			}
        			adapter = new DeleteOrderAdapter(this, R.layout.list_order_inflator_delete, products1);
        			lvCollListDelete.setAdapter(adapter);
        		}
        		catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	else
        	{
        		try
        		{
        			products1.clear();
        			flag=false;
        			selected=false;
        			for (int i = 0; i < products.size(); i++) {
        	        	products1.add(new DelArray(products.get(i).oNo, products.get(i).status, products.get(i).Date, products.get(i).Partygroup,false,products.get(i).OID));
        			}
        			adapter = new DeleteOrderAdapter(this, R.layout.list_order_inflator_delete, products1);
        			lvCollListDelete.setAdapter(adapter);
        		}
        		catch (Exception e) {
					e.printStackTrace();
				}
        	}
        } 
        // A single ticked row is enough to open the dialog; with none ticked, only a toast is
        // shown.
        if (v == btnCollDelete) {
        	try
        	{
        	selected=false;
        	for (DelArray p : adapter.getBox()) 
            {
            	if (p.box==true)
            		selected=true; 	
            }
        	if (selected==true)
        	{
        		AlertDialog.Builder builder = new AlertDialog.Builder(DeleteCollection.this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        		// setCancelable(false) means the dialog closes only through Yes or No.
        		builder.setMessage("Are you sure you want to delete selected collection ?")
        		.setCancelable(false)
        		.setPositiveButton("Yes",
        				new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int id) {
        				// The database is opened and closed around each single delete; close sits
        				// outside the try so a failed delete still closes it.
        				for (DelArray p : adapter.getBox()) 
        				{
        					if (p.box==true)
        					{
        						try
        						{
        							db.open();
        							db.deleteMultiple("tbl_tagdetail", "oid", "'"+p.OID+"'",true);
        						}
        						catch (Exception e) {
									e.printStackTrace();
								}
        						db.close();
        					}
        				}
        				try
        				{
        					db.open();
        					products.clear();
        					String type = "manual";
        					// After deleting, the list is reloaded with the same query as onStart,
        					// so rows that were not ticked reappear unticked.
        					String strV = "0";        	        Cursor cursor = db.getAll("SELECT SHOWINGAMT,STATUS,PYMNTDATESHOWING,PARTYNAME,oid FROM tbl_tagdetail where status = '"+strV+"' "+" AND type='"+type+"'");
        					if (cursor.moveToFirst()) {
        						do {
        							products.add(new DelArray(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),false,cursor.getString(4)));
        						} while (cursor.moveToNext());
        					}
        					cursor.close();
        					db.close();
        				}
        				catch (Exception e) {
							e.printStackTrace();
						}
        				// The select-all state is cleared because the rebound list is products,
        				// where every box is false.
        				selected=false;
        				flag=false;
        				cbAll.setChecked(false);
        				// With no rows left, the checkbox and its label are hidden, and after the
        				// empty adapter is bound the activity finishes.
        				if(products.size()==0)
        				{
        					cbAll.setVisibility(View.GONE);
        					tvall.setVisibility(View.GONE);
        				}
        				adapter = new DeleteOrderAdapter(DeleteCollection.this, R.layout.list_order_inflator_delete, products);
        				lvCollListDelete.setAdapter(adapter);
        				if(products.size()==0)
        				{
        					finish();
        				}
        			}
        		})
        		        		.setNegativeButton(" No ", new DialogInterface.OnClickListener() {
        		        			public void onClick(DialogInterface dialog, int id) {
        		        				dialog.cancel();
        		        			}
        		        		});
        		AlertDialog alert = builder.create();
        		alert.show();
        	}
        	else
        	{
        		Toast.makeText(this,"Collection not selected !", Toast.LENGTH_SHORT).show();
        	}
        	}
        	catch (Exception e) {
			e.printStackTrace();
				}
        }
    }

    /**
     * Runs on first show and on each return to the screen, so the list reflects rows changed
     * elsewhere.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try
        {
        	products.clear();
        	db.open();
        	 String type = "manual";
        	 String strV = "0";
        	Cursor cursor = db.getAll("SELECT SHOWINGAMT,STATUS,PYMNTDATESHOWING,PARTYNAME,oid FROM tbl_tagdetail where status = '"+strV+"' "+"AND type='"+type+"'");
        	if (cursor.moveToFirst()) {
        		do {
        			products.add(new DelArray(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),false,cursor.getString(4)));
        } while (cursor.moveToNext());
        	}
        	cursor.close();
        	db.close();
        }
        catch (Exception e) {
			e.printStackTrace();
		}
        try
        {
        	// While select-all is on, products1 from the last checkbox click is shown, not the
        	// freshly loaded products.
        	if(flag==true)
            {
				if(products1.size()>0)
				{
					cbAll.setVisibility(View.VISIBLE);
					tvall.setVisibility(View.VISIBLE);
				}
				adapter = new DeleteOrderAdapter(this, R.layout.list_order_inflator_delete, products1);
				lvCollListDelete.setAdapter(adapter);
            }
            else
            {
            	// The checkbox and label are only made visible here; only the delete handler hides
            	// them, when it empties the list.
            	if(products.size()>0)
				{
					cbAll.setVisibility(View.VISIBLE);
					tvall.setVisibility(View.VISIBLE);
				}
            	adapter = new DeleteOrderAdapter(this, R.layout.list_order_inflator_delete, products);
            	lvCollListDelete.setAdapter(adapter);
            }
        }
        catch (Exception e) {
			e.printStackTrace();
		}
    }

   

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
