/*
 * Lists orders from tbl_OrderMain, one row per mOrderNo, and lets the user tick orders and delete
 * them after confirmation. onStart loads the rows into products and binds them. The select-all
 * checkbox binds products1 instead, a copy with every box set to its state, and flag records which
 * list is shown. The Delete button checks the ticks through the adapter's getBox and deletes by
 * the mOrderNo of each ticked order, then reloads and rebinds products. The order number is the
 * delete key, and the last DelArray argument is always an empty string here.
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

public class DeleteOrder extends Activity implements View.OnClickListener {


    private Button btnDelete;
    private ListView lvOrderListDelete;
    CheckBox cbAll;
    TextView tvall;
    DataBase db;
	/**
	 * Orders as loaded, each with box false; refilled in onStart and after a delete.
	 */
	ArrayList<DelArray> products = new ArrayList<DelArray>();
	/**
	 * Select-all copy of products, shown while flag is true.
	 */
	ArrayList<DelArray> products1 = new ArrayList<DelArray>();
	boolean flag=false;
	boolean selected = false;
	DeleteOrderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_order);
        initializedAll();
    }

    private void initializedAll() {
    	// Opened and closed around each query or delete rather than held open for the activity's
    	// life.
    	db = new DataBase(getApplicationContext());
    	lvOrderListDelete = (ListView) findViewById(R.id.lvOrderListDelete);
    	cbAll = (CheckBox) findViewById(R.id.cbAll);
    	cbAll.setOnClickListener(this);
    	tvall = (TextView) findViewById(R.id.tvall);
    	btnDelete = (Button) findViewById(R.id.btnDelete);
    	btnDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches rebuild products1 from products with new objects, so products itself keeps
        // box false; for example 4 loaded orders give 4 copies, all ticked or all unticked.
        if (v == cbAll)
        {
        	try
        	{
        		if(cbAll.isChecked())
        		{
        			products1.clear();
        			flag=true;
        			for (int i = 0; i < products.size(); i++) 
        			{
        				products1.add(new DelArray(products.get(i).oNo, products.get(i).status, products.get(i).Date, products.get(i).Partygroup,true,""));
					}
        			adapter = new DeleteOrderAdapter(this, R.layout.list_order_inflator_delete, products1);
        			lvOrderListDelete.setAdapter(adapter);
        		}
        		else
        		{
        			products1.clear();
        			flag=false;
        			selected=false;
        			for (int i = 0; i < products.size(); i++)
        			{
        				products1.add(new DelArray(products.get(i).oNo, products.get(i).status, products.get(i).Date, products.get(i).Partygroup,false,""));
					}
        			adapter = new DeleteOrderAdapter(this, R.layout.list_order_inflator_delete, products1);
        			lvOrderListDelete.setAdapter(adapter);
        		}
            }
			catch (Exception e) 
			{
				e.printStackTrace();
			}
        } 
        if (v == btnDelete) 
        {
        	try
        	{
        		selected=false;
        		// One ticked entry in the current adapter's list is enough to ask for
        		// confirmation; otherwise only a toast appears.
        		for (DelArray p : adapter.getBox()) 
        		{
        			if (p.box==true)
            			selected=true;
        		}
        		if (selected==true)
        		{
        			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        			// The dialog cannot be dismissed by back or an outside tap; only Yes or No
        			// close it.
        			builder.setMessage("Are you sure you want to delete selected order ?")
        			.setCancelable(false)
        			.setPositiveButton("Yes",
        					new DialogInterface.OnClickListener() 
        			{
        				public void onClick(DialogInterface dialog, int id) 
        				{
        					try
        					{
        						// Each ticked order is deleted inside its own open and close;
        						// close runs after the catch so a failed delete still closes the
        						// database.
        						for (DelArray p : adapter.getBox()) 
        						{
        							if (p.box==true)
        							{
        								try
        								{
        									db.open();
        									// The key is the order number, the same column the
        									// listing query groups by.
        									db.deleteMultiple("tbl_OrderMain", "mOrderNo", "'"+p.oNo+"'",true);
        								}
        								catch (Exception e) 
        								{
        									e.printStackTrace();
        								}
        								db.close();
        							}
        						}
        					}
        					catch (Exception e) 
        					{
        						e.printStackTrace();
        					}
        					try
        					{
        						db.open();
        						products.clear();
        						// Same query as onStart, so orders left unticked reappear with box
        						// false.
        						Cursor cursor = db.getAll("SELECT  mOrderNo,status,createddate,partyName FROM tbl_OrderMain group by mOrderNo");
        						if (cursor.moveToFirst()) {
        							do {
        								products.add(new DelArray(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),false,""));
        								
        							} while (cursor.moveToNext());
        						}
        						
        						cursor.close();
        						db.close();
        					}
        					catch (Exception e)
        					{
        						e.printStackTrace();
        					}
        					try
        					{
        						// Select-all is reset because the rebound list is products, all
        						// unticked; with no orders left, the checkbox and label are
        						// hidden, but the activity stays open on the empty list.
        						selected=false;
        						flag=false;
        						cbAll.setChecked(false);
        						if(products.size()==0)
        						{
        							cbAll.setVisibility(View.GONE);
        							tvall.setVisibility(View.GONE);
        						}
        						
        						adapter = new DeleteOrderAdapter(DeleteOrder.this, R.layout.list_order_inflator_delete, products);
        						lvOrderListDelete.setAdapter(adapter);
        					}
        					catch (Exception e) 
        					{
        						e.printStackTrace();
        					}
        				}
        			})
        			.setNegativeButton(" No ", new DialogInterface.OnClickListener()
        			{
        				public void onClick(DialogInterface dialog, int id) 
        				{
        					dialog.cancel();
        				}
        			});
        			AlertDialog alert = builder.create();
        			alert.show();
        		}
        		else
        		{
        			Toast.makeText(this,"Order not selected !", Toast.LENGTH_SHORT).show();
        		}
        	}
        	catch (Exception e) 
        	{
        		e.printStackTrace();
        	}
        }
    }

    /**
     * Runs on every return to the screen, so the list picks up orders changed elsewhere.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try
        {
        	products.clear();
        	db.open();
        	Cursor cursor = db.getAll("SELECT  mOrderNo,status,createddate,partyName FROM tbl_OrderMain group by mOrderNo");
        	if (cursor.moveToFirst()) {
        		do {
        			products.add(new DelArray(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),false,""));
        } while (cursor.moveToNext());
        	}
        	cursor.close();
        	db.close();
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        // While select-all is on, the previously built products1 is shown instead of the freshly
        // loaded products.
        if(flag==true)
        {
        	try
        	{
        		if(products1.size()>0)
        		{
        			cbAll.setVisibility(View.VISIBLE);
        			tvall.setVisibility(View.VISIBLE);
        		}
        		adapter = new DeleteOrderAdapter(this, R.layout.list_order_inflator_delete, products1);
        		lvOrderListDelete.setAdapter(adapter);
        	}
        	catch (Exception e) 
        	{
        		e.printStackTrace();
        	}
        }
        else
        {
        	try
        	{
        		// The checkbox and label are made visible only when there is something to select;
        		// only the delete handler hides them.
        		if(products.size()>0)
        		{
        			cbAll.setVisibility(View.VISIBLE);
        			tvall.setVisibility(View.VISIBLE);
        		}
        		adapter = new DeleteOrderAdapter(this, R.layout.list_order_inflator_delete, products);
        		lvOrderListDelete.setAdapter(adapter);
        	}
        	catch (Exception e) 
        	{
        		e.printStackTrace();
        	}
        }
    }
}
