/*
 * Shows the outstanding bills of one party for the current company. onCreate reads the party name
 * and code from the launching intent, opens the database helper and binds the views. onStart runs
 * each time the screen becomes visible. It clears the list and total, queries tbl_Outstanding,
 * reformats each bill date and works out its age in days against today. It then fills the list
 * adapter and writes the summed amounts to the balance text. With no rows it shows a toast and
 * closes; exceptions are printed and otherwise ignored.
 */
package com.aldalia.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.OutDetailsAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.utility.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OutStandingDetails extends Activity{
	
	ListView lvPartyOutDetails;
	/**
	 * Both come from intent extras, so a missing extra leaves the field null.
	 */
	String pname = "",pcode = "";
	Double total = 0.0;
	DataBase db;
	TextView tvBalanceTotal;
	/**
	 * The same list is reused by every onStart call, which clears it before refilling.
	 */
	ArrayList<PartyPdcDeatils> partyOutdetails = new ArrayList<PartyPdcDeatils>();
	RelativeLayout rltotal1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outstanding_details);
		
		Intent i = getIntent(); 
		pname =  i.getStringExtra("pname");
		pcode =  i.getStringExtra("pcode");
		
		db = new DataBase(getApplicationContext());
		
		TextView tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		tvCompanyName.setText(SplashScreen.getPreferences("COMP_NAME", ""));
		
		TextView tvtitleOutDeatails = (TextView) findViewById(R.id.tvItemCmp);
		tvtitleOutDeatails.setText(pname);
		rltotal1 = (RelativeLayout) findViewById(R.id.rltotal1);
		lvPartyOutDetails = (ListView) findViewById(R.id.lvPartyOutDetails);
		tvBalanceTotal = (TextView) findViewById(R.id.tvBalanceTotal);
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again when the user comes back to this screen, so without this reset the
		// rows and the total would be added a second time.
		total = 0.0;
		partyOutdetails.clear();
		
		Cursor cursor = null;
		
		try
		{
			// cDate is later parsed with sdf, so it must be in MM/dd/yyyy form. A ParseException
			// there jumps to the outer catch and leaves the list without an adapter.
			String cDate = Utils.getCurrentDate();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			
			db.open();
			try
			{
			// Rows are filtered by party code and by the company id saved in preferences, with
			// quotes escaped, and sorted case-insensitively by bill number.
			cursor = db.getAll("SELECT DISTINCT billno,date,amount,billval FROM tbl_Outstanding" +
											" where code = '" +escapeSql(pcode)+ "' AND CompID='" +escapeSql(SplashScreen.getPreferences("COMP_ID", ""))+  "' ORDER BY billno COLLATE NOCASE ASC");
			
			if (cursor.moveToFirst())
			{
				do
				{
					Calendar cal1 = new GregorianCalendar();
					Calendar cal2 = new GregorianCalendar();
					String d = "";
					PartyPdcDeatils pList = new PartyPdcDeatils();
					
					pList.setChqno(cursor.getString(0));
					cursor.getString(1).split(" ");
					
					try 
					{
						// The stored bill date is year-month-day. It is turned into
						// month/day/four-digit-year in d for the age calculation, then parsed
						// again and shown as day/month/two-digit-year.
						String billDate = cursor.getString(1);
						String inputDateFormat = "yyyy-MM-dd";
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inputDateFormat);
						Date tempDate = simpleDateFormat.parse(billDate);
						String outputDateFormat = "MM/dd/yyyy";
						simpleDateFormat = new SimpleDateFormat(outputDateFormat);
						d = simpleDateFormat.format(tempDate);
						
						tempDate = simpleDateFormat.parse(d);
						outputDateFormat = "dd/MM/yy";
						simpleDateFormat = new SimpleDateFormat(outputDateFormat);
						String newdate = simpleDateFormat.format(tempDate);
						
						pList.setChqdt(newdate);
						
					} 
					catch (ParseException e) 
					{
						// On a parse failure d stays empty, so the row is still added with its
						// amount but with no date or day count.
						e.printStackTrace();
					}
					
					if (d.length() > 0)
					{
					Date date1 = sdf.parse(cDate);
					cal1.setTime(date1);
					
					Date date2 = sdf.parse(d);
					cal2.setTime(date2);
					
					// The sign is dropped, so a bill ten days before today and one ten days after
					// both show 10.
					int noOfDays = daysBetween(cal1.getTime(), cal2.getTime());
					if(noOfDays < 0)
					{
						pList.setDay(Integer.toString(-noOfDays));
					}
					else
					{
						pList.setDay(Integer.toString(noOfDays));
					}
					}
					pList.setAmount(cursor.getString(2));
					pList.setBillval(cursor.getString(3));
				
					partyOutdetails.add(pList);	
				}
				while (cursor.moveToNext());
			}
			}
			finally
			{
				// Runs even when the query or a row throws, so the cursor and the database are
				// released on every path.
				if (cursor != null) cursor.close();
				db.close();
			}
			
			OutDetailsAdapter adapter = new OutDetailsAdapter(this, R.layout.layout_inflator_out_details, partyOutdetails);
			lvPartyOutDetails.setAdapter(adapter);
			
			// finish() does not return from onStart, so the total loop below still runs and, with
			// no rows, writes 0.0.
			if(partyOutdetails.size() == 0 )
			{
				rltotal1.setVisibility(View.VISIBLE);
				Toast.makeText(OutStandingDetails.this, "Outstanding is not available of " +pname, 
						Toast.LENGTH_SHORT).show();
				OutStandingDetails.this.finish();
			}
			
			try
			{
				for (int j = 0 ; j < partyOutdetails.size();j++)
				{
					// A null or non-numeric amount throws here. The catch then leaves the balance
					// text unchanged.
					total = total + Double.valueOf(partyOutdetails.get(j).getAmount());
				}
				tvBalanceTotal.setText("" +total);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Escapes single quotes for use inside a quoted SQL literal
	private static String escapeSql(String value)
	{
		// A null value is passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the signed number of whole calendar days from d1 to d2.
	 */
	public int daysBetween(Date d1, Date d2) 
	{
        // Narrows the long result to an int.
        return (int) Utils.daysBetween(d1, d2);
    }	
}
