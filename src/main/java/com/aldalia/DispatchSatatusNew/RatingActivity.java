/*
 * Lets the user rate one dispatched voucher and sends the rating to the server. onRatingChanged
 * keeps the latest value in rateCount and shows it as "rating / stars". The button starts
 * getDispatch only for a non-zero rating. getDispatch reads CompanyID from tbl_UserMaster, calls
 * WebServices.rating and maps the reply to "Sucess", "Failure" or null. On "Sucess" it sets
 * ratingStatus "1" on the voucher's row; "Sucess", "Failure" and any exception in handling the
 * result all close the screen.
 */
package com.aldalia.DispatchSatatusNew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.newmargorder.R;
import com.aldalia.services.WebServices;

public class RatingActivity extends Activity implements RatingBar.OnRatingBarChangeListener{
	
	TextView tvrating;
	RatingBar ratingBar;
	Button buttonRatingBar;
	/**
	 * Built at field initialisation with this activity as its context, before onCreate runs.
	 */
	DataBase db=new DataBase(this);
	/**
	 * Zero means no rating has been picked; the button refuses to submit it.
	 */
	float   rateCount  = 0;
	String voucher="";
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rating);
		
		tvrating=(TextView)findViewById(R.id.rating);
		ratingBar=(RatingBar)findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(this);
		buttonRatingBar=(Button)findViewById(R.id.buttonRatingBar);
		try{
			Intent intent=getIntent();
			// The voucher arrives under the extra key "voucherNo".
			voucher=intent.getStringExtra("voucherNo");
		}catch (Exception e) {
			e.printStackTrace();
		}
		buttonRatingBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{

					if(rateCount!=0.0){
						pd = ProgressDialog.show(RatingActivity.this, "", "Please wait..", true,false);
						pd.setCancelable(false);
						pd.setCanceledOnTouchOutside(false);
						new getDispatch().execute();
					}else{
						Toast.makeText(getApplicationContext(), "Select rating first !", Toast.LENGTH_LONG).show();
					}
					
				}catch (Exception e) {
				}
			}

		});
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		try{
		// getNumStars is widened to float, so for example 3.5 of 5 stars shows "3.5 / 5.0".
		float   numStars = ratingBar.getNumStars();
		tvrating.setText(rating+" / " +numStars);
		rateCount = rating;
		}catch(Exception e){
			
		}
	}
	private class getDispatch extends AsyncTask<String, Void,String> {
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		 
		@Override
		protected String doInBackground(String... params) {
			String CompanyID="";
			try{
				db.open();
				// The loop overwrites CompanyID on every row, so the last row wins; an empty table
				// or a failed query leaves it "".
				Cursor logDetailesCursor = db.getAll("Select CompanyID,salemanid from tbl_UserMaster");
				if (logDetailesCursor.moveToFirst()) {
					do {
						CompanyID=logDetailesCursor.getString(0);
						
					} while (logDetailesCursor.moveToNext());
				}
				logDetailesCursor.close();
			}catch(Exception e){
				
			}
			db.close();
			CombineDataSet result;
			try {

				// The rating is sent as Float.toString, for example 4 becomes "4.0".
				result = WebServices.rating(CompanyID, voucher, Float.toString(rateCount));
				if (result != null) {
					try {
						// Any other status, or a null result, falls through to return null.
						if (result.getStatus().equalsIgnoreCase(("Sucess"))) {

							return "Sucess";

						} else if (result.getStatus().equalsIgnoreCase(("Failure"))) {
							return "Failure";

						}
					}catch (Exception e){

					}
				}
			}catch(Exception e){
				return null;
			}
try{
			db.close();
			}catch (Exception e){

			}



			return null;
		}

		@Override
		protected void onPostExecute(String status) {
			// pd was shown by the button handler before execute, so it is not null here.
			if (pd.isShowing()) {
				pd.dismiss();
				pd.cancel();
			}

			try {
				// A null status throws here; the catch below then just finishes the screen with no
				// message.
				if (status.equalsIgnoreCase("Sucess")) {


					Toast.makeText(getApplicationContext(), "Thank you successfully Rated !", Toast.LENGTH_LONG).show();

					try{
						db.open();
						ContentValues list=new ContentValues();
						list.put("ratingStatus", "1");
						// Marks the voucher as rated in local storage only after the server
						// reports success.
						db.update("tbl_OrderMain_Server_New", list, "voucher", DatabaseUtils.sqlEscapeString(voucher), "sample", true);
						db.close();
					}catch (Exception e){

					}
					RatingActivity.this.finish();

				} else if (status.equalsIgnoreCase("Failure")) {
					Toast.makeText(getApplicationContext(), "Not Rated, try again !", Toast.LENGTH_LONG).show();
					RatingActivity.this.finish();
				}
			}catch (Exception e){
				RatingActivity.this.finish();
			}


		}

	}
}
