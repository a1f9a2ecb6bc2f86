/*
 * Shows the saved orders as an expandable list: one group per order number, marked pending or done
 * from its status, and under each group the party name of every order row with that number.
 * onCreate finds the views and runs prepareListData to read tbl_OrderMain into the header list and
 * the header-to-children map. Only then does it hand both to the adapter, so the data must be
 * ready before the adapter is built. The group and child listeners only show toasts, and the
 * add-more button moves on to Enter_party.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.aldalia.adapter.ExpandableListAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ExpArray;
import com.aldalia.datasets.OrderList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListOfOrder extends Activity implements View.OnClickListener {
	Button btnAddMore;
	ListView lvOrderList;
	/**
	 * Every row of tbl_OrderMain, one entry per row, filled by the first query in prepareListData.
	 */
	ArrayList<OrderList> OrderListArray = new ArrayList<OrderList>();
	/**
	 * One entry per distinct mOrderNo, and each entry becomes one group header.
	 */
	ArrayList<ExpArray> DateArray = new ArrayList<ExpArray>();
	/**
	 * One entry per distinct party name.
	 */
	ArrayList<ExpArray> PartyArray = new ArrayList<ExpArray>();
	DataBase db;
	
	ExpandableListAdapter listAdapter;
    ExpandableListView lvExp;
    /**
     * Group titles in query order; each title is also the key of its children in listDataChild.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listoforder);
		db = new DataBase(getApplicationContext());
		initializedAll();
		prepareListData();
		listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);
		lvExp.setAdapter(listAdapter);

		// Listview Group click listener
		lvExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				Toast.makeText(
						getApplicationContext(),
						"Group Clicked " + listDataHeader.get(groupPosition),
						Toast.LENGTH_SHORT).show();
				// Returning false leaves the event unhandled, so the list still expands or
				// collapses the group as usual.
				return false;
			}
		});

		// Listview Group expanded listener
		lvExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				Toast.makeText(
						getApplicationContext(),
						listDataHeader.get(groupPosition) + " Expanded",
						Toast.LENGTH_SHORT).show();
			}
		});

		// Listview Group collasped listener
		lvExp.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				Toast.makeText(
						getApplicationContext(),
						listDataHeader.get(groupPosition) + " Collapsed",
						Toast.LENGTH_SHORT).show();

			}
		});

		// Listview on child click listener
		lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Finds the children by the group's title, the same key prepareListData used when
				// filling the map.
				Toast.makeText(
						getApplicationContext(),
						listDataHeader.get(groupPosition)
								+ " : "
								+ listDataChild.get(
										listDataHeader.get(groupPosition)).get(
										childPosition), Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		});
		
		lvExp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {  
             @Override
             public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
             {
            	  ExpandableListView.getPackedPositionType(id);
                   // Returning false leaves the long press unconsumed.
                   return false;
             }
       });

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initializedAll() {
		lvOrderList = (ListView) findViewById(R.id.lvOrderList);
		btnAddMore = (Button) findViewById(R.id.btnAddMore);
		btnAddMore.setOnClickListener(this);
		
		lvExp = (ExpandableListView) findViewById(R.id.lvExp);

	}

	@Override
	public void onClick(View v) {
		if (v == btnAddMore) {
			Intent orderL = new Intent(getApplicationContext(),
					Enter_party.class);
			startActivity(orderL);
			// finish removes this screen from the back stack, so pressing back on the party screen
			// does not return here.
			finish();
		}
	}

	private void prepareListData() {

		Cursor cursor;
		// for order list datas
		try {
			// Cleared first so the list holds only the rows from this read.
			OrderListArray.clear();
			// The database stays open across all three queries and is closed after the third one.
			db.open();
			 cursor = db
					.getAll("SELECT mOrderId,mOrderNo,createddate,productcode,qty,partyName,free,custID,cpmID,sID,Type,status FROM tbl_OrderMain");
			if (cursor.moveToFirst()) {
				do {
					OrderList oList = new OrderList();
					// Column indexes follow the order of the SELECT list, so adding or moving a
					// column means changing these indexes too.
					oList.setmOrderId(cursor.getString(0));
					oList.setmOrderNo(cursor.getString(1));
					oList.setCreatedDate(cursor.getString(2));
					oList.setProductCode(cursor.getString(3));
					oList.setQty(cursor.getString(4));
					oList.setPartyName(cursor.getString(5));
					oList.setFree(cursor.getString(6));
					oList.setCustomerID(cursor.getString(7));
					oList.setCompanyID(cursor.getString(8));
					oList.setSid(cursor.getString(9));
					oList.setSalesmanType(cursor.getString(10));
					oList.setStatus(cursor.getString(11));
					OrderListArray.add(oList);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
		}

		// for date
		try {
			 // Grouping by mOrderNo gives one row per order; status, date and party are taken from
			 // one of that order's rows.
			 cursor = db.getAll("SELECT  mOrderNo,status,createddate,partyName FROM tbl_OrderMain group by mOrderNo");
			if (cursor.moveToFirst()) {
				do {
					ExpArray ea = new ExpArray();
					ea.setoNo(cursor.getString(0));
					ea.setStatus(cursor.getString(1));
					ea.setDate(cursor.getString(2));
					ea.setPartygroup(cursor.getString(3));
					DateArray.add(ea);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// for party
		try {
			 // One row per distinct party name.
			 cursor = db.getAll("SELECT partyName FROM tbl_OrderMain group by partyName");
			if (cursor.moveToFirst()) {
				do {
					ExpArray ea = new ExpArray();
					ea.setPartygroup(cursor.getString(0));
					PartyArray.add(ea);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();

		for (int i = 0; i < DateArray.size(); i++) {
			List<String> child=new ArrayList<String>();
			// Status "0" gives a title like "OrNo 12 ABC  Pending". Any other status gives "Order
			// 12       Done", without the party.
			if (DateArray.get(i).getStatus().equalsIgnoreCase("0"))
				listDataHeader.add("OrNo " +DateArray.get(i).getoNo()+" "+DateArray.get(i).getPartygroup()+"  Pending");
			else
				listDataHeader.add("Order " +DateArray.get(i).getoNo()+"       Done");
			for (int j = 0; j < OrderListArray.size(); j++) {
				// Order numbers match ignoring case; an order with three rows for party ABC gets
				// three children, each "ABC".
				if (OrderListArray.get(j).getmOrderNo().equalsIgnoreCase(DateArray.get(i).getoNo())) 
					child.add(OrderListArray.get(j).getPartyName());
				
			}
			// listDataHeader.get(i) is the title just added, since exactly one title is added on
			// each pass.
			listDataChild.put(listDataHeader.get(i),
					child);
			
		}
	}
}
