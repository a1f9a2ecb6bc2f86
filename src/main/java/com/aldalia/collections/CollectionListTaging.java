package com.aldalia.collections;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldalia.adapter.TagingListAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.taginglist;
import com.aldalia.newmargorder.R;

import java.util.ArrayList;

/**
 * Lists the submitted tag details with one entry per party and tag, and opens that tag's details
 * when an entry is tapped.
 */
public class CollectionListTaging extends Activity
{
	private ListView lvTagingList;
	DataBase db;
	ArrayList<taginglist> TagListArray = new ArrayList<taginglist>();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionlisttaging);
		initializedAll();

		lvTagingList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{  
			@Override  
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) 
			{
				try
				{
					// The try block keeps a row with a null party name or tag number from crashing
					// the tap. The tap is then ignored.
					Intent i =new Intent(CollectionListTaging.this,CollectionListTagingDetails.class);
					i.putExtra("partyname",TagListArray.get(position).getPARTYNAME().toString());
					// The tag number is passed on exactly as stored.
					i.putExtra("tagno",TagListArray.get(position).getTAGNO().toString());
					startActivity(i);
					overridePendingTransition(R.anim.fadein,R.anim.fadeout);
				}
				catch (Exception ex){ex.printStackTrace();}
			}
		});

	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		try
		{
			// The list is cleared before reloading so returning to this screen does not duplicate
			// entries.
			TagListArray.clear();
			db.open();
			String submittedFlag= "YES";
			// Grouping by PARTYNAME and TAGNO gives one row per party and tag. SQLite fills the
			// other columns from one row of each group, so the amounts shown belong to one
			// collection of that tag only.
			Cursor cursor=db.getAll("SELECT  "
					+"COMPANYID,TAGDETAILID,TAGNO,VCN,DATE,CODE,VOUCHER,DUEDATE,BILLVAL,BALANCE,"
					+"SMCODE,PYMNTDATE,RCPTAMT,SHORT,CHQNO,CHQDT,bank,branch,REMARK,STATUS,PARTYNAME "
					+"from tbl_tagdetail where SUBMITTED = '"+submittedFlag+"' group by PARTYNAME, TAGNO");
			if (cursor.moveToFirst())
			{
				do
				{
					taginglist tl=new  taginglist();
					tl.setCOMPANYID(cursor.getString(0));
					tl.setTAGDETAILID(cursor.getString(1));
					tl.setTAGNO(cursor.getString(2));
					tl.setVCN(cursor.getString(3));
					tl.setDATE(cursor.getString(4));
					tl.setCODE(cursor.getString(5));
					tl.setVOUCHER(cursor.getString(6));
					tl.setDUEDATE(cursor.getString(7));
					tl.setBILLVAL(cursor.getString(8));
					tl.setBALANCE(cursor.getString(9));
					tl.setSMCODE(cursor.getString(10));
					tl.setPYMNTDATE(cursor.getString(11));
					tl.setRCPTAMT(cursor.getString(12));
					tl.setSHORT(cursor.getString(13));
					tl.setCHQNO(cursor.getString(14));
					tl.setCHQDT(cursor.getString(15));
					tl.setBank(cursor.getString(16));
					tl.setBranch(cursor.getString(17));
					tl.setREMARK(cursor.getString(18));
					tl.setSTATUS(cursor.getString(19));
					tl.setPARTYNAME(cursor.getString(20));

					TagListArray.add(tl);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		catch (Exception e)
		{e.printStackTrace();}
		TagingListAdapter adapter = new TagingListAdapter(CollectionListTaging.this, R.layout.taging_list_inflator, TagListArray);
		lvTagingList.setAdapter(adapter);	
	}

	private void initializedAll()
	{
		db = new DataBase(this);
		lvTagingList     = (ListView)findViewById(R.id.lvTagingList);
	}
}
