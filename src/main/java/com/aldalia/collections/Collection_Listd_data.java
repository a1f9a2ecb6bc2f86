/*
 * Lists one party's bills in one of two modes chosen by the "fromScreen" extra and opens
 * CollectioTagDetails for the tapped row. In "FromTag" mode, onStart reads the party's
 * tbl_tagdetail rows into arraylist with a day/month date and a day count from today. In
 * "manualScreen" mode it reads tbl_Outstanding rows into partyOutdetails and shows their total,
 * or, when there are none, goes straight to CollectioTagDetails with zero values and closes. The
 * click handler indexes whichever list belongs to the mode, so the mode and the list bound in
 * onStart must agree.
 */
package com.aldalia.collections;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldalia.adapter.Collection_Record_adapter;
import com.aldalia.adapter.OutDetailsAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.Collectionlist_Record;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.newmargorder.R;
import com.aldalia.utility.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Collection_Listd_data extends Activity implements View.OnClickListener {
	ListView lvcollectiondatalist;
	TextView tvcollectiontitle,tvBalanceTotal;
	DataBase db;
	/**
	 * fromScreen selects the mode; strPID is the party code used by both queries and forwarded as
	 * "strPID".
	 */
	String fromScreen = "",strPID = "",strPName,strPaymentType = "",amount = "",chqdd =  "",strdate = "",lat = "", lng = "";
	ArrayList<Collectionlist_Record> arraylist = new ArrayList<Collectionlist_Record>();
	RelativeLayout rltotal1;
	/**
	 * Sum of the outstanding amounts in manual mode, reset before each summation.
	 */
	float total = 0;
	ArrayList<PartyPdcDeatils> partyOutdetails = new ArrayList<PartyPdcDeatils>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_listd_data);
		
		Intent i = getIntent();
		// The "fromScreen", "pcode", "pname" and "pbal" extras must all be present, or toString
		// throws on the null.
		fromScreen = i.getStringExtra("fromScreen").toString();
		

		strPID = i.getStringExtra("pcode").toString();
		strPName = i.getStringExtra("pname").toString();
		
		db = new DataBase(this);

		lvcollectiondatalist = (ListView) findViewById(R.id.lvcollectiondatalist);
		tvcollectiontitle = (TextView) findViewById(R.id.tvcollectiontitle);
		tvBalanceTotal = (TextView) findViewById(R.id.tvBalanceTotal);
		rltotal1 = (RelativeLayout) findViewById(R.id.rltotal1);
		
		// Runs of two spaces in the name are collapsed in non-overlapping pairs, so four spaces
		// become two, not one.
		tvcollectiontitle.setText(i.getStringExtra("pname").toString().replaceAll("  ", " ")+" - "+i.getStringExtra("pbal").toString());
	
	
		lvcollectiondatalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Any other fromScreen value makes a tap do nothing.
				if(fromScreen.equalsIgnoreCase("FromTag")) 
				{
					Intent i= new Intent(getApplicationContext(), CollectioTagDetails.class);
					// position indexes arraylist in the TagSno order it was loaded in.
					i.putExtra("billno",arraylist.get(position).getVCN().toString());
					i.putExtra("balance", arraylist.get(position).getBALANCE().toString());
					i.putExtra("pcode", arraylist.get(position).getCode().toString());
					i.putExtra("strPID", strPID);
					i.putExtra("pname", strPName);
					i.putExtra("sVoucher", arraylist.get(position).getSVOUCHER().toString());
					i.putExtra("fromScreen", "FromTag");
					startActivity(i);
					
				}
				else if(fromScreen.equalsIgnoreCase("manualScreen"))
				{
					Intent i= new Intent(getApplicationContext(), CollectioTagDetails.class);
					// In manual mode the outstanding bill number is sent as "billno", its amount
					// as "balance", sVoucher as "0", plus its "rId".
					i.putExtra("billno",partyOutdetails.get(position).getChqno().toString());
					i.putExtra("balance", partyOutdetails.get(position).getAmount().toString());
					i.putExtra("pcode", partyOutdetails.get(position).getPcode().toString());
					i.putExtra("strPID", strPID);
					i.putExtra("pname", strPName);
					i.putExtra("sVoucher", "0");
					i.putExtra("fromScreen", "manualScreen");
					i.putExtra("rId", partyOutdetails.get(position).getrID().toString());
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if(fromScreen.equalsIgnoreCase("FromTag"))
		{
			try {
				String cDate = Utils.getCurrentDate();
				// Both today's date from Utils.getCurrentDate and dbDate are parsed with this
				// pattern; a mismatch throws ParseException, and the outer catch then leaves the
				// list unbound.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				arraylist.clear();
				db.open();
				// dbDate is declared outside the loop and reset for each row, so a row whose date
				// fails to parse gets no due days rather than the previous row's.
				String dbDate = "";

				// Quotes in the party code are doubled to stay inside the SQL literal; rows come
				// back ordered by TagSno, ignoring case.
				Cursor c = db.getAll("select TAGDETAILID,TAGNO,VCN,DATE,CODE,VOUCHER,DUEDATE,BILLVAL,BALANCE,SMCODE,PYMNTDATE,RCPTAMT,SHORT,CHQNO,CHQDT,REMARK,RefTAGMAINID,SVOUCHER from tbl_tagdetail Where CODE='"+strPID.replace("'", "''")+"' ORDER BY TagSno COLLATE NOCASE ASC");
				try {
				
				if (c.moveToFirst()) 
				{
					do 
					{
						Calendar cal1 = new GregorianCalendar();
						Calendar cal2 = new GregorianCalendar();
						
						dbDate = "";
						Collectionlist_Record extra = new Collectionlist_Record();
						extra.setTAGDETAILID(c.getString(0));
						extra.setTAGNO(c.getString(1));
						extra.setVCN(c.getString(2));
						// Stored dates are dd/MM/yyyy; only day and month are kept for display,
						// and a failed parse leaves the row's date unset.
						try 
						{
							String billDate = c.getString(3);
							SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
							Date tempDate = outputDateFormat.parse(billDate);
							SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM");
							String newdate = newFormat.format(tempDate);
							extra.setDATE(newdate);

						} 
						catch (ParseException e) 
						{
							System.out.println("Parse Exception");
						}
						extra.setCode(c.getString(4));
						extra.setVOUCHER(c.getString(5));
						extra.setDUEDATE(c.getString(6));
						// The regex drops a trailing point and any zeros after it: "1500.00" and
						// "1500." become "1500", while "1500.50" is unchanged.
						extra.setBILLVAL(c.getString(7).replaceAll("\\.0*$", ""));
						extra.setBALANCE(c.getString(8).replaceAll("\\.0*$", ""));
						extra.setSMCODE(c.getString(9));
						extra.setPYMNTDATE(c.getString(10));
						extra.setRCPTAMT(c.getString(11));
						extra.setSHORT(c.getString(12));
						extra.setCHQNO(c.getString(13));
						extra.setCHQDT(c.getString(14));
						extra.setREMARK(c.getString(15));
						extra.setRefTAGMAINID(c.getString(16));
						extra.setSVOUCHER(c.getString(17));

						// A second parse produces dbDate in MM/dd/yyyy for the day count; the
						// MM/dd/yy string formatted at the end is discarded.
						try 
						{
							String billDate = c.getString(3);
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
							Date tempDate = simpleDateFormat.parse(billDate);
							SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
							dbDate = outputDateFormat.format(tempDate);
							Date tempDate1 = outputDateFormat.parse(dbDate);
							SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yy");
							newFormat.format(tempDate1);

						} 
						catch (ParseException e) 
						{
							System.out.println("Parse Exception");
						}
						
						// A row whose date could not be read is listed without due days.
						if (dbDate.length() > 0) {
						Date date1 = sdf.parse(cDate);
						cal1.setTime(date1);
						Date date2 = sdf.parse(dbDate);
						cal2.setTime(date2);
						// Day count from today to the bill date; the sign is dropped, so a bill
						// four days past and one four days ahead both show "4".
						int days = daysBetween(cal1.getTime(),cal2.getTime());
						if(days < 0)
							extra.setDueDays(Integer.toString(-(days)));
						else
							extra.setDueDays(Integer.toString(days));
						}
						
						
						arraylist.add(extra);
					} while (c.moveToNext());

				}
				} finally {
				// The cursor and database are closed even when a row throws; the exception then
				// reaches the outer catch and no adapter is set.
				c.close();
				db.close();
				}

				Collection_Record_adapter adapter = new Collection_Record_adapter(this, R.layout.collection_record_list_influte,arraylist);
				   lvcollectiondatalist.setAdapter(adapter);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else if(fromScreen.equalsIgnoreCase("manualScreen"))
		{
			// Cleared outside the try so a failed reload does not keep the previous rows.
			partyOutdetails.clear();
			try 
			{
				
				String cDate = Utils.getCurrentDate();
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				db.open();
				// Outstanding dates are stored as yyyy-MM-dd, unlike the dd/MM/yyyy dates of
				// tbl_tagdetail.
				Cursor cursor = db.getAll("SELECT billno,date,amount,billval,code,rid FROM tbl_Outstanding where code = '"+strPID.replace("'", "''")+"'");
				try {

				if (cursor.moveToFirst()) 
				{
					do 
					{
						Calendar cal1 = new GregorianCalendar();
						Calendar cal2 = new GregorianCalendar();
						String dbDate = "";
						PartyPdcDeatils pList = new PartyPdcDeatils();
						pList.setChqno(cursor.getString(0));
						cursor.getString(1).split(" ");
						try 
						{
							String billDate = cursor.getString(1);
							// Converts yyyy-MM-dd to MM/dd/yyyy for the day count and to MM/dd/yy
							// for display.
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
							Date tempDate = simpleDateFormat.parse(billDate);
							SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
							dbDate = outputDateFormat.format(tempDate);
							Date tempDate1 = outputDateFormat.parse(dbDate);
							SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yy");
							String newdate = newFormat.format(tempDate1);

							pList.setChqdt(newdate);

						} 
						catch (ParseException e) 
						{
							System.out.println("Parse Exception");
						}
						
						// Unlike tag mode, there is no check for an empty dbDate: if the date did
						// not parse, sdf.parse("") throws, ending the loop, and the outer catch
						// skips the list and the total.
						Date date1 = sdf.parse(cDate);
						cal1.setTime(date1);
						Date date2 = sdf.parse(dbDate);
						cal2.setTime(date2);
						int days = daysBetween(cal1.getTime(),cal2.getTime());
						if(days < 0)
							pList.setDay(Integer.toString(-(days)));
						else
							pList.setDay(Integer.toString(days));

						pList.setAmount(cursor.getString(2));
						pList.setBillval(cursor.getString(3));
						pList.setPcode(cursor.getString(4));
						pList.setrID(cursor.getString(5));
						
						partyOutdetails.add(pList);
					} while (cursor.moveToNext());
				}
				} finally {
				cursor.close();
				db.close();
				}

				// The total row is shown here and hidden again below when there are no rows.
				rltotal1.setVisibility(View.VISIBLE);

				OutDetailsAdapter adapter = new OutDetailsAdapter(this,R.layout.layout_inflator_out_details, partyOutdetails);
				lvcollectiondatalist.setAdapter(adapter);

				// With no outstanding bills, CollectioTagDetails is opened with billno, balance
				// and rId all "0", and finish removes this screen so Back does not return to it.
				if(partyOutdetails.size() == 0)
				{
					rltotal1.setVisibility(View.GONE);
					
					Intent i= new Intent(getApplicationContext(), CollectioTagDetails.class);
					i.putExtra("billno",			"0" );
					i.putExtra("balance", "0");
					i.putExtra("pcode", strPID);
					i.putExtra("pname", strPName);
					i.putExtra("strPID", strPID);
					i.putExtra("fromScreen", "manualScreen");
					i.putExtra("rId", "0");
					startActivity(i);
					finish();
				}

				try 
				{
					// Reset so repeated starts do not accumulate; amounts "100.5" and "50" give
					// "150.5". A non-numeric amount stops the loop and leaves the text unchanged.
					total = 0;
					for(int i=0; i < partyOutdetails.size(); i++) 
					{
						total = total + Float.parseFloat(partyOutdetails.get(i).getAmount());
					}
					tvBalanceTotal.setText(""+total);
				} 
				catch (Exception e) {
					e.printStackTrace();		
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}		
	}

	@Override
	public void onClick(View arg0) 
	{
		
	}
	/**
	 * Whole calendar days from d1 to d2. For example, 03/01 to 03/05 gives 4, and the reverse
	 * gives -4.
	 */
	public int daysBetween(Date d1, Date d2) 
	{
		// The value from Utils.daysBetween is narrowed to int.
		return (int) Utils.daysBetween(d1, d2);
	}
}
