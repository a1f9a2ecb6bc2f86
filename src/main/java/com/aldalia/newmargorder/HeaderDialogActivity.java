/*
 * Shows a full-screen, title-less panel with the current company's details from tbl_UserMaster,
 * plus how many products and parties are stored for it, and closes when its cancel button is
 * pressed. The company is chosen by the COMP_ID preference, read through
 * SplashScreen.getPreferences. The cmpname intent extra is only shown on the ID line. onCreate
 * binds the views and the extra, and onStart opens the database, runs the three queries and closes
 * it.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aldalia.database.DataBase;
import com.aldalia.utility.Utils;

public class HeaderDialogActivity extends Activity
{
TextView tvCompanyNamee,tvBranchh,tvLicencee,tvAddress11,tvAddress22,tvAddress33,tvPhonee,tvMobilee,tvEmaill,tvContactt,lic_id,tvProdCount,totalPartyCount;
String strCmp = "";
DataBase db;
Button btncancil;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// requestWindowFeature must come before setContentView to take effect.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                      WindowManager.LayoutParams.FLAG_FULLSCREEN);    
	setContentView(R.layout.visitor_dialog);
	strCmp = getIntent().getStringExtra("cmpname");
	// strCmp is read from the intent just before this call, and setUpVIew uses it for the ID line,
	// so this order matters.
	setUpVIew();
	btncancil.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
}
	 private void setUpVIew() {
			btncancil = (Button) findViewById(R.id.btncancil);
		 tvCompanyNamee = (TextView) findViewById(R.id.tvCompanyNamee);
		  tvBranchh = (TextView) findViewById(R.id.tvBranchh);
		  tvLicencee = (TextView) findViewById(R.id.tvLicencee);
		  tvAddress11 = (TextView) findViewById(R.id.tvAddress11);
		  tvAddress22 = (TextView) findViewById(R.id.tvAddress22);
		  tvAddress33 = (TextView) findViewById(R.id.tvAddress33);
		  tvPhonee = (TextView) findViewById(R.id.tvPhonee);
		  tvMobilee = (TextView) findViewById(R.id.tvMobilee);
		  tvEmaill = (TextView) findViewById(R.id.tvEmaill);
		  tvContactt = (TextView) findViewById(R.id.tvContactt);
		  lic_id = (TextView) findViewById(R.id.lic_id);
		  tvProdCount=(TextView)findViewById(R.id.tvProdCount);
		  totalPartyCount=(TextView)findViewById(R.id.totalPartyCount);
		  
		  lic_id.setText("ID "+strCmp.toString());
	}

@Override
protected void onStart() {
	super.onStart();
	// A new DataBase is made on every start, and the data is re-read each time the panel becomes
	// visible.
	db = new DataBase(this);
	db.open();
	Cursor cursor = db.getAll("SELECT company_name,Branch,Licence,Address1,Address2,Address3,Phone,Mobile,Email,Contact FROM tbl_UserMaster"+" where CompanyID='"+SplashScreen.getPreferences("COMP_ID","")+"'");
	if (cursor.moveToFirst())
	{   
		// If several rows match, each one overwrites the fields, so the last row is what stays
		// shown; errors while setting a row are ignored.
		do
		{
			try
			{                                            
				
			tvCompanyNamee.setText(Utils.replaceNullOne(cursor.getString(0)));
			tvBranchh.setText(Utils.replaceNullOne(cursor.getString(1)));
			tvLicencee.setText(Utils.replaceNullOne(cursor.getString(2)));
			tvAddress11.setText(Utils.replaceNullOne(cursor.getString(3)));
			tvAddress22.setText(Utils.replaceNullOne(cursor.getString(4)));
			tvAddress33.setText(Utils.replaceNullOne(cursor.getString(5)));
			tvPhonee.setText(Utils.replaceNullOne(cursor.getString(6)));
			tvMobilee.setText(Utils.replaceNullOne(cursor.getString(7)));
			tvEmaill.setText(Utils.replaceNullOne(cursor.getString(8)));
			tvContactt.setText(Utils.replaceNullOne(cursor.getString(9)));
			}
			catch (Exception e)
			{
				
			}	
			
		} while (cursor.moveToNext());
	}
	cursor.close();
	try
        {
            Cursor cursorr = db.getAll("Select name from tbl_ProductMaster"+"  where CompID="+"'"+SplashScreen.getPreferences("COMP_ID","")+"'");
            if(cursorr.moveToFirst())
			{
            	// getCount gives the number of matching rows; when there are none, the count text
            	// is not set and keeps its layout value.
            	int countProduct=cursorr.getCount();
            	tvProdCount.setText(""+countProduct);
			}
            cursorr.close();
        }
        catch (Exception e) {
		}
	
	try
     {
         // The party count uses the same pattern, and any failure leaves the text as it was.
         Cursor cursorr = db.getAll("Select name from tbl_PartyMaster"+" where CompID="+"'"+SplashScreen.getPreferences("COMP_ID","")+"'");
         if(cursorr.moveToFirst())
			{
          	int countParty=cursorr.getCount();
          	totalPartyCount.setText(""+countParty);
			}
         cursorr.close();
     }
     catch (Exception e) {
		}
	db.close();
	
}

}
