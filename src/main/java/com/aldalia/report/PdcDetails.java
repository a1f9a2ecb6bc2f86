/*
 * Lists the post-dated cheques of one party and their total. onCreate reads the party name and
 * code from the intent and binds the views. Each onStart clears the list and queries tbl_Pdc by
 * party code only. It converts each cheque date from month/day/year to day/month/two-digit-year,
 * shows the rows through PdcDetailsAdapter and sums the amounts as floats. With no rows it shows a
 * toast and finishes; any exception is printed and the screen keeps what it already shows.
 */
package com.aldalia.report;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.PdcDetailsAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PdcDetails extends Activity{
	
	private String pname;
	private String pcode;
	private ListView lvPartyPdcDetails;
	/**
	 * The float running total of cheque amounts, reset at the start of each onStart.
	 */
	float total = 0;
	TextView tvbilldateBalance;
	RelativeLayout rltotalBalance;
	
	ArrayList<PartyPdcDeatils> partypdcdetails = new ArrayList<PartyPdcDeatils>();
	DataBase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdcdetails);
		
		Intent i = getIntent(); 
		pname =  i.getStringExtra("pname");
		pcode =  i.getStringExtra("pcode");
		
		db = new DataBase(getApplicationContext());
		
		TextView tvtitlePdcDeatails = (TextView) findViewById(R.id.tvItemCmp);
		tvtitlePdcDeatails.setText(pname);
		
		TextView tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		tvCompanyName.setText(SplashScreen.getPreferences("COMP_NAME", ""));
		
		lvPartyPdcDetails = (ListView) findViewById(R.id.lvPartyPdcDetails);
		tvbilldateBalance = (TextView) findViewById(R.id.tvbilldateBalance);
		rltotalBalance = (RelativeLayout) findViewById(R.id.rltotalBalance);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		total = 0;
		partypdcdetails.clear();
		
		Cursor cursor;
		
		try
		{
			db.open();
			// Escape single quotes so the party code stays inside its SQL literal
			String safeCode = pcode == null ? null : pcode.replace("'", "''");
			// DISTINCT removes repeated cheque rows, and the order is case-insensitive by cheque
			// number.
			cursor = db.getAll("SELECT DISTINCT chqno,chqdt,amount FROM tbl_Pdc " +
		                   		" where code = '" +safeCode+ "' ORDER BY chqno COLLATE NOCASE ASC ");
			
			try
			{
			if(cursor.moveToFirst())
			{
				do 
				{
					PartyPdcDeatils pList = new PartyPdcDeatils();
					pList.setChqno(cursor.getString(0));
					// Splitting on a space keeps only the date part when the stored value also
					// holds a time.
					String[] date = cursor.getString(1).split(" ");
					
					 String inputPattern = "MM/dd/yyyy";
					 String outputPattern = "dd/MM/yy";
					 String dd;
					 SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
					 SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern); 

					 Date date2;
					 try
					 {
					 date2 = inputFormat.parse(date[0]);
					 dd= outputFormat.format(date2);  
					 }
					 catch(ParseException pe)
					 {
					 // An unparseable date is shown exactly as stored rather than dropping the
					 // row.
					 dd = cursor.getString(1);
					 }
					
					pList.setChqdt(dd);
					pList.setAmount(cursor.getString(2));
					partypdcdetails.add(pList); 
				}
				while(cursor.moveToNext());
			}
			}
			finally
			{
			// cursor is assigned before this try block, so it is never null here.
			cursor.close();
			db.close();
			}
			
			PdcDetailsAdapter pdcAdapter = new PdcDetailsAdapter(this, R.layout.layout_inflator_pdc_details, partypdcdetails);
			lvPartyPdcDetails.setAdapter(pdcAdapter);
			
			if(partypdcdetails.size() == 0 )
			{
				rltotalBalance.setVisibility(View.VISIBLE);
				Toast.makeText(PdcDetails.this, "PDC is not available of " +pname, Toast.LENGTH_SHORT).show();
				// finish() does not stop this method, so the empty total is still written as 0.0.
				PdcDetails.this.finish();
			}
			try
			{
				for (int j = 0 ; j < partypdcdetails.size();j++)
				{
					// A non-numeric amount stops the summing, and the catch leaves the label with
					// its earlier text.
					total = total + Float.parseFloat(partypdcdetails.get(j).getAmount());
				}
				tvbilldateBalance.setText("" +total);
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
}
