/*
 * Shows a party's outstanding bills so an entered amount can be spread across them, in one of two
 * modes chosen by the "fromScreen" extra. "manualScreen" uses CollectionNewTrace.partyOutdetails,
 * filled from tbl_Outstanding; the tag mode uses CollectionNewTrace.partyOutdetailsTag, filled
 * from tbl_tagdetail. getData fills a shared list only when it is empty, and both flows show that
 * list through a list adapter. Tapping a row opens AdjustBill for that row. onResume then
 * recomputes the pending amount as the entered amount minus CollectionNewTrace.adjustbal, and the
 * Done button closes the screen.
 */
package com.aldalia.collections;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalia.adapter.AdjustBalAdapter;
import com.aldalia.adapter.AdjustBalAdapterTab;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.Collectionlist_Record;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.utility.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AdjustBalance extends Activity
{
	/**
	 * Opened and closed around each query in getData, so it is only held open while rows are being
	 * read.
	 */
	private DataBase db;
	private String strPID = "";
	private String fromScreen="";//Bill Adjust from
	private String enteredbal="";//Amount to be adjusted against the bills
	public static AdjustBalAdapterTab adaptertab;
	/**
	 * Entered amount minus CollectionNewTrace.adjustbal, set in onResume; it is made non-negative
	 * when the adjustment exceeds the entered amount.
	 */
	public static float pending=0;
	private Button btnbalDone;
	private TextView tvbillEntered,tvadjestamount,tvapendingamount;
	public static AdjustBalAdapter adapter;
	public static ListView lvadjustlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.adjustbalance);
	this.initializedAll();

	/*Here intializing data base and getting value from intent*/
	db = new DataBase(this);
	Intent i = getIntent();
	// All three extras must be present: a missing one returns null and the toString call throws
	// before the screen is built.
	strPID = i.getStringExtra("strPID").toString();
	fromScreen = i.getStringExtra("fromScreen").toString();
	enteredbal = i.getStringExtra("enteredbal").toString();
	this.tvbillEntered.setText("Amount Rs:        "+enteredbal);
	// Any value other than "manualScreen" takes the tag-list path below.
	if(fromScreen.equalsIgnoreCase("manualScreen"))
	{
		//reuse the already loaded list instead of loading it again
		if (CollectionNewTrace.partyOutdetails.size()<=0)
		{
			// getData appends rows without clearing the list, so reloading a list that is already
			// filled would duplicate every bill.
			getData();
		}
		else
		{
	adapter = new AdjustBalAdapter(this, R.layout.layout_inflator_adjustbalance, CollectionNewTrace.partyOutdetails);
	lvadjustlist.setAdapter(adapter);
		}
	}
	else
    {
    	if(CollectionNewTrace.partyOutdetailsTag.size()<=0)
    	{
	getData();
    	}
    	else
    	{
    		adaptertab = new AdjustBalAdapterTab(this, R.layout.layout_inflator_adjustbalance, CollectionNewTrace.partyOutdetailsTag);
    		lvadjustlist.setAdapter(adaptertab);
    	}
	}

	lvadjustlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	try
	{
		if(fromScreen.equalsIgnoreCase("manualScreen"))
		{
		// updatelist is "Yes" when the row's selection flag is "1" (already adjusted) and "No"
		// otherwise; the two intents differ only in that extra.
		if (!CollectionNewTrace.partyOutdetails.get(position).getSelection().equalsIgnoreCase("1"))
		{
		Intent intent = new Intent(AdjustBalance.this, AdjustBill.class);
		intent.putExtra("amount", CollectionNewTrace.partyOutdetails.get(position).getAmount());
		intent.putExtra("position", String.valueOf(position));
		intent.putExtra("updatelist", "No");
		intent.putExtra("fromScreen", fromScreen);
		AdjustBalance.this.startActivity(intent);
		}
		else if (CollectionNewTrace.partyOutdetails.get(position).getSelection().equalsIgnoreCase("1"))
		{
		Intent intent = new Intent(AdjustBalance.this, AdjustBill.class);
		intent.putExtra("amount", CollectionNewTrace.partyOutdetails.get(position).getAmount());
		intent.putExtra("position", String.valueOf(position));
		intent.putExtra("updatelist", "Yes");
		intent.putExtra("fromScreen", fromScreen);
		AdjustBalance.this.startActivity(intent);
		}
		}
		else
		{
	if (!CollectionNewTrace.partyOutdetailsTag.get(position).getSelection().equalsIgnoreCase("1"))
	{
	Intent intent = new Intent(AdjustBalance.this, AdjustBill.class);
	// Tag rows pass their BALANCE column as the amount, where manual rows pass their amount
	// column.
	intent.putExtra("amount", CollectionNewTrace.partyOutdetailsTag.get(position).getBALANCE());
	intent.putExtra("position", String.valueOf(position));
	intent.putExtra("updatelist", "No");
	intent.putExtra("fromScreen", fromScreen);
	AdjustBalance.this.startActivity(intent);
	}
	else if (CollectionNewTrace.partyOutdetailsTag.get(position).getSelection().equalsIgnoreCase("1"))
	{
	Intent intent = new Intent(AdjustBalance.this, AdjustBill.class);
	intent.putExtra("amount", CollectionNewTrace.partyOutdetailsTag.get(position).getBALANCE());
	intent.putExtra("position", String.valueOf(position));
	intent.putExtra("updatelist", "Yes");
	intent.putExtra("fromScreen", fromScreen);
	AdjustBalance.this.startActivity(intent);
	}
	}
	}
	catch (Exception ex)
	{
	ex.printStackTrace();
	}
	}
	});
	btnbalDone.setOnClickListener(new View.OnClickListener()
	{
	@Override
	public void onClick(View v) {
		AdjustBalance.this.finish();
	}
	});

	}
	protected void onStart() {
	super.onStart();
	}

	//refresh the totals when this screen is shown again
	protected void onResume()
	{
		super.onResume();
		tvadjestamount.setText("Total Amount Rs:  "+CollectionNewTrace.adjustbal);
		// For example, an entered amount of 1000 with 400 already adjusted gives pending 600.0,
		// shown as is.
		pending=Float.parseFloat(enteredbal)-(Float.parseFloat(CollectionNewTrace.adjustbal.toString()));
		if(pending>=0)
		{
		tvapendingamount.setText("Pnd Amount Rs: "+Float.toString(pending));
		}
		else
		{//the excess amount is stored in the last entry of tempAmountArray
			// For example, 1000 entered with 1200 adjusted gives -200, which is flipped to 200 and
			// written to the last slot, while the screen shows 0.0 pending.
			int e=CollectionNewTrace.tempAmountArray.size()-1;
			pending=(-pending);
			CollectionNewTrace.tempAmountArray.set(e ,Float.toString(pending));
			tvapendingamount.setText("Pnd Amount Rs: 0.0");
		}
	}
	/**
	 * Initialize all views
	 */
	private void initializedAll()
	{
	lvadjustlist = (ListView) findViewById(R.id.lvadjustlist);
	btnbalDone = (Button) findViewById(R.id.btnbalDone);
	tvbillEntered=(TextView)findViewById(R.id.tvbillEntered);
	tvadjestamount=(TextView)findViewById(R.id.tvadjestamount);
	tvapendingamount=(TextView)findViewById(R.id.tvapendingamount);
	}

	@Override
	public void onBackPressed()
	{
	super.onBackPressed();
	}

	/**
	 * Whole calendar days from d1 to d2, negative when d2 is earlier.
	 */
	public int daysBetween(Date d1, Date d2){
	// Narrows the long day count from Utils to int.
	return (int) Utils.daysBetween(d1, d2);
	}

	/*Loads the outstanding bills of the selected party from db*/
	private void getData()
	{
	// Each branch builds its row objects with selection "0" and then attaches a fresh adapter to
	// lvadjustlist.
	if(fromScreen.equalsIgnoreCase("manualScreen"))
	{
		try
		{
	String cDate=Utils.getCurrentDate();
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	db.open();
	// The party code is escaped with sqlEscapeString, and the company id comes from the stored
	// COMP_ID preference.
	Cursor cursor = db.getAll("SELECT billno,date,amount,billval,code,rid,Voucher,SVOUCHER FROM tbl_Outstanding where code = "+ DatabaseUtils.sqlEscapeString(strPID) +" AND CompID ='"+ SplashScreen.getPreferences("COMP_ID", "") +"'");
	try
	{
	if (cursor.moveToFirst())
	{
	do
	{
	Calendar cal1=new GregorianCalendar();
	Calendar cal2=new GregorianCalendar();
	String dbDate="";
	PartyPdcDeatils pList = new PartyPdcDeatils();
	pList.setChqno(cursor.getString(0));
	cursor.getString(1).split(" ");
	try
	{
	// A stored value such as "2023-04-09" is read as yyyy-MM-dd and shown as "04/09/23"; dbDate
	// keeps the MM/dd/yyyy form for the day count below.
	String billDate = cursor.getString(1);
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Date tempDate = simpleDateFormat.parse(billDate);
	SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
	dbDate = outputDateFormat.format(tempDate);
	Date tempDate1 =  outputDateFormat.parse(dbDate);
	SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yy");
	String newdate = newFormat.format(tempDate1);
	pList.setChqdt(newdate);
	}
	catch(ParseException e)
	{
	System.out.println("Parse Exception");
	}
	// If the row date failed to parse, dbDate is still "" here, and the day count of that row is
	// left unset.
	if (!dbDate.equals(""))
	{
	// cDate is parsed with the same MM/dd/yyyy pattern as dbDate. If it does not have that shape,
	// the exception ends the whole load in the outer catch, and no adapter is set.
	Date date1=sdf.parse(cDate);
	cal1.setTime(date1);
	Date date2=sdf.parse(dbDate);
	cal2.setTime(date2);
	int days =daysBetween(cal1.getTime(), cal2.getTime());
	// Only the distance matters, so a bill 5 days in the past (days = -5) is stored as "5".
	if (days<0)
	{
	pList.setDay(Integer.toString(-days));
	}
	else
	{
	pList.setDay(Integer.toString(days));
	}
	}
	pList.setAmount(cursor.getString(2));
	pList.setBillval(cursor.getString(3));
	pList.setPcode(cursor.getString(4));
	pList.setrID(cursor.getString(5));
	pList.setVoucher(cursor.getString(6));
	pList.setSVOUCHER(cursor.getString(7));
	// Every freshly loaded row starts unselected; the click handler reads this flag to choose the
	// updatelist extra.
	pList.setSelection("0");
	CollectionNewTrace.partyOutdetails.add(pList);
	} while (cursor.moveToNext());
	}
	}
	finally
	{
	// Runs even if building a row throws, so the cursor and database are released; rows added
	// before the failure stay in the shared list.
	cursor.close();
	db.close();
	}
	//******for adapter set data *****************************
	adapter = new AdjustBalAdapter(this, R.layout.layout_inflator_adjustbalance,CollectionNewTrace.partyOutdetails);
	lvadjustlist.setAdapter(adapter);
		}
	catch(Exception ex){
		
	}
	}
	 ///for conditon FromTag
	//--------------------------------------------------------------------------------
	else if(fromScreen.equalsIgnoreCase("FromTag"))
	{
	// Only the exact value "FromTag" (ignoring case) loads tag rows; any other non-manual value
	// leaves the list empty and sets no adapter.
	try
	{
	String cDate=Utils.getCurrentDate();
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	db.open();
		// dbDate is cleared for each row, so a row whose DATE fails to parse leaves it "" and
		// gets no due days.
		String dbDate="";
		// Rows are sorted by TagSno without regard to case, so the list order follows the tag
		// sequence.
		Cursor c = db.getAll("select TAGDETAILID,TAGNO,VCN,DATE,CODE,VOUCHER,DUEDATE,BILLVAL,BALANCE,SMCODE,PYMNTDATE,RCPTAMT,SHORT,CHQNO,CHQDT,REMARK,RefTAGMAINID," +
				"SVOUCHER from tbl_tagdetail Where CODE="+ DatabaseUtils.sqlEscapeString(strPID)+" AND CompID ='"+SplashScreen.getPreferences("COMP_ID", "")+"'  ORDER BY TagSno COLLATE NOCASE ASC");
		try
		{
		if(c.moveToFirst())
		{
			do
			{
				Calendar cal1=new GregorianCalendar();
				Calendar cal2=new GregorianCalendar();
				// Cleared for each row, so a previous row's date can't be reused for a row whose
				// DATE fails to parse.
				dbDate="";
				Collectionlist_Record extra=new Collectionlist_Record();
				extra.setTAGDETAILID(c.getString(0));
				extra.setTAGNO(c.getString(1));
				extra.setVCN(c.getString(2));
				try
				{
				String billDate = c.getString(3);
				// Tag dates are stored as dd/MM/yyyy, and only day and month are shown; for
				// example, "09/04/2023" becomes "09/04".
				SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Date tempDate = outputDateFormat.parse(billDate);
				SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM");
				String newdate = newFormat.format(tempDate );
				extra.setDATE(newdate);
				}
				catch(ParseException e)
				{
					System.out.println("Parse Exception");
				}
				extra.setCode(c.getString(4));
				extra.setVOUCHER(c.getString(5));
				extra.setDUEDATE(c.getString(6));
				// The pattern drops a trailing dot plus zeros only: "1500.00" and "1500." become
				// "1500", while "1500.50" is unchanged.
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
				try
				{
				String billDate = c.getString(3);
				// Rewrites the dd/MM/yyyy date into MM/dd/yyyy so it parses with the same sdf
				// pattern as the current date.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Date tempDate = simpleDateFormat.parse(billDate);
				SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM/dd/yyyy");
				dbDate = outputDateFormat.format(tempDate);
				Date tempDate1 =  outputDateFormat.parse(dbDate);
				SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yy");
				newFormat.format(tempDate1);
				}
				catch(ParseException e)
				{
					System.out.println("Parse Exception");
				}
				if (!dbDate.equals(""))
				{
				Date date1=sdf.parse(cDate);
				cal1.setTime(date1);
				Date date2=sdf.parse(dbDate);
				cal2.setTime(date2);
				int days=daysBetween(cal1.getTime(), cal2.getTime());
				// As in the manual branch, the sign is dropped, so past and future dates both give
				// a positive day count.
				if (days<0)
				{
				extra.setDueDays(Integer.toString(-days));
				}
				else
				{
				extra.setDueDays(Integer.toString(days));	
				}
				}
				extra.setSelection("0");
				CollectionNewTrace.partyOutdetailsTag.add(extra);
			}while(c.moveToNext());
			}
		}
		finally
		{
		c.close();
		db.close();
		}
		//set adapter
		adaptertab = new AdjustBalAdapterTab(this, R.layout.layout_inflator_adjustbalance, CollectionNewTrace.partyOutdetailsTag);
		lvadjustlist.setAdapter(adaptertab);
		}
		catch(Exception e)
		{
			// Any failure here, including a parse failure of the current date, only prints the
			// trace; rows read before it stay in partyOutdetailsTag.
			e.printStackTrace();
		}
	}

	}

	}
