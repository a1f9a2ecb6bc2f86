/*
 * Loads the pending manual collection rows for one collection number and code from the local
 * table, lists them, and uploads them all to the server on a button press. onStart reloads the
 * rows each time the screen becomes visible, and the background task reads that same list when it
 * runs. When the server replies with the success string, the uploaded rows are deleted locally and
 * the screen closes. Otherwise the rows stay in place and can be sent again.
 */
package com.aldalia.collections;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.ManualListSubmitAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ManualList;
import com.aldalia.newmargorder.R;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

public class CollectionListManualDetails extends Activity{

	private ListView lvManualListinfo;
	private Button btnManualListInfo;

	DataBase db;
	private TextView tvmanualinfoTitle;
	/**
	 * Rows filled by onStart and read by SubmitCollection. Both the upload and the local delete
	 * walk this list in the same order.
	 */
	ArrayList<ManualList> ManualListArray = new ArrayList<ManualList>();
	/**
	 * Both values come from the launching intent and narrow the onStart query to a single
	 * collection and code.
	 */
	String strCollNo = "",CODE="";
	/**
	 * Created in the click handler just before the task starts, and dismissed in onPostExecute.
	 */
	ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coll_list_mannual_details);
		initializedAll();
		Intent i = getIntent();
		// All three extras must be present. getStringExtra returns null for a missing key, and
		// calling toString on null throws NullPointerException, which ends onCreate.
		tvmanualinfoTitle.setText(i.getStringExtra("partyname").toString());
		strCollNo = i.getStringExtra("collectionNo").toString();
		CODE = i.getStringExtra("CODE").toString();

		btnManualListInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a reported connection, no dialog or task is started and the list stays
				// as it is.
				if (Utils.haveInternet(CollectionListManualDetails.this)) {
					// The dialog cannot be cancelled by the user, so the screen stays blocked
					// until onPostExecute dismisses it.
					pd = ProgressDialog.show(CollectionListManualDetails.this, "", "Collection updating...", true, false);
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					SubmitCollection sc = new SubmitCollection();
					sc.execute();
				} else {
					Toast.makeText(CollectionListManualDetails.this,"Internet not available, try again !", Toast.LENGTH_SHORT).show();;
				}
			}
		});
	}

	private void initializedAll()
	{
		db = new DataBase(this);
		btnManualListInfo = (Button)findViewById(R.id.btnManualListInfo);
		lvManualListinfo = (ListView)findViewById(R.id.lvManualListinfo);
		tvmanualinfoTitle = (TextView)findViewById(R.id.tvmanualinfoTitle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try
		{
			// Clearing first stops rows being duplicated when onStart runs again, for example
			// after returning from another screen.
			ManualListArray.clear();
			db.open();
			// Only rows whose status is '0' are treated as pending upload.
			String pendingStatus = "0";
			// quotes in the intent values are doubled so they stay inside the SQL literals
			Cursor cursor=db.getAll("SELECT COMPANYID,COLLECTIONID,PAYMENTTYPE,"
				+"RCPTAMT,CHQNO,CHQDT,PYMNTDATE,SID,CODEArray,PARTYNAME,oid,SVOUCHER,"
				+"BillNoArray,perticularArray,adjBillRemarkArray,SHOWINGAMT,"
				+"paymentTypeID,otherOption,TAGDETAILID,VOUCHER,SHORT,REMARK,bank,"
				+"branch,PYMNTDATESHOWING from tbl_tagdetail where status = '"+pendingStatus+"' "
				+"and COLLECTIONID = '"+strCollNo.replace("'", "''")+"' AND CODE='"+CODE.replace("'", "''")+"' AND type='manual'");
			// Each getString index follows the column order of the SELECT above. For example,
			// index 8 is CODEArray, which is stored as the party ID.
			if (cursor.moveToFirst())
			{
				do
				{
					ManualList ml=new  ManualList();
					ml.setCompanyID(cursor.getString(0));
					ml.setCollectionID(cursor.getString(1));
					ml.setPaymentType(cursor.getString(2));
					ml.setAmount(cursor.getString(3));
					ml.setChequeDDNo(cursor.getString(4));
					ml.setChequeDDDate(cursor.getString(5));
					ml.setCollectionDate(cursor.getString(6));
					ml.setSalesmanRowID(cursor.getString(7));
					ml.setPartyID(cursor.getString(8));
					ml.setPartyName(cursor.getString(9));
					ml.setOid(cursor.getString(10));
					ml.setSVOUCHER(cursor.getString(11));
					ml.setBillNoArray(cursor.getString(12));
					ml.setPerticularArray(cursor.getString(13));
					ml.setAdjBillRemarkArray(cursor.getString(14));
					ml.setSHOWINGAMT(cursor.getString(15));
					ml.setPaymentTypeID(cursor.getString(16));
					ml.setOtherOption(cursor.getString(17));
					ml.setTAGDETAILID(cursor.getString(18));
					ml.setVOUCHER(cursor.getString(19));
					ml.setSHORT(cursor.getString(20));
					ml.setREMARK(cursor.getString(21));
					ml.setBank(cursor.getString(22));
					ml.setBranch(cursor.getString(23));
					ml.setPYMNTDATESHOWING(cursor.getString(24));

					ManualListArray.add(ml);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
			// If an exception is thrown partway through, it is only printed, and the list keeps
			// whatever rows were added before the failure.
			db.close();
		}
		catch (Exception e)
		{e.printStackTrace();}

		ManualListSubmitAdapter adapter = new ManualListSubmitAdapter(CollectionListManualDetails.this, R.layout.manual_list_inflator, ManualListArray);
		lvManualListinfo.setAdapter(adapter);
		// The submit button is shown only when at least one row was loaded. The background task
		// relies on this when it reads the first row.
		if(ManualListArray.size() > 0)
		{
			btnManualListInfo.setVisibility(View.VISIBLE);
		}
		else 
		{
			btnManualListInfo.setVisibility(View.GONE);
		}
	}
	private class SubmitCollection  extends AsyncTask<String, Void ,String > 
	{
		@Override
		protected String doInBackground(String... params) 
		{
			String strResponse = null;
			try
			{
				// Twenty parallel lists, each filled with one entry per row in the same order, so
				// index i across all of them describes row i.
				ArrayList<String> 	_amountArray=new ArrayList<String>();
				ArrayList<String> 	_chqddNoArray=new ArrayList<String>();
				ArrayList<String> 	_chqddDateArray=new ArrayList<String>();
				ArrayList<String> 	_PaymentDateArray=new ArrayList<String>();
				ArrayList<String> 	_partyCodeArray=new ArrayList<String>();
				ArrayList<String> 	_tagDetailArray  = new ArrayList<String>();
				ArrayList<String> 	_voucherArray  = new ArrayList<String>();
				ArrayList<String> 	_shortArray  = new ArrayList<String>();
				ArrayList<String> 	_remarkArray  = new ArrayList<String>();
				ArrayList<String> 	_bankArray = new ArrayList<String>();
				ArrayList<String> 	_branchArray  = new ArrayList<String>();
				ArrayList<String> 	_qtyArray  = new ArrayList<String>();
				ArrayList<String> 	_codeArray  = new ArrayList<String>();
				ArrayList<String> 	_sIDArray=new ArrayList<String>();
				ArrayList<String> 	_BillNoArray=new ArrayList<String>();
				ArrayList<String> 	_PerticularArray=new ArrayList<String>();
				ArrayList<String> 	_AdjBillRemarkArray=new ArrayList<String>();
				ArrayList<String> 	_SVoucherArray=new ArrayList<String>();
				ArrayList<String> 	_paymentTypeIDArray=new ArrayList<String>();
				ArrayList<String> 	_OtherOptionArray=new ArrayList<String>();
				for (int i = 0; i < ManualListArray.size(); i++) 
				{
					_amountArray.add(ManualListArray.get(i).getAmount());
					_chqddNoArray.add(ManualListArray.get(i).getChequeDDNo());

					_chqddDateArray.add(ManualListArray.get(i).getChequeDDDate());

					_PaymentDateArray.add(ManualListArray.get(i).getCollectionDate());
					_partyCodeArray.add(ManualListArray.get(i).getPartyID());
					_sIDArray.add(ManualListArray.get(i).getSalesmanRowID());
					_SVoucherArray.add(ManualListArray.get(i).getSVOUCHER());
					_BillNoArray.add(ManualListArray.get(i).getBillNoArray());
					_PerticularArray.add(ManualListArray.get(i).getPerticularArray());
					_AdjBillRemarkArray.add(ManualListArray.get(i).getAdjBillRemarkArray());
					_paymentTypeIDArray.add(ManualListArray.get(i).getPaymentTypeID());
					_OtherOptionArray.add(ManualListArray.get(i).getOtherOption());

					_tagDetailArray.add(ManualListArray.get(i).getTAGDETAILID());
					_voucherArray.add(ManualListArray.get(i).getVOUCHER());
					_shortArray.add(ManualListArray.get(i).getSHORT());
					_remarkArray.add(ManualListArray.get(i).getREMARK());
					_bankArray.add(ManualListArray.get(i).getBank());
					_branchArray.add(ManualListArray.get(i).getBranch());
					// Quantity and code have no per-row value, but they get an empty entry anyway
					// so every list has the same length as the rows.
					_qtyArray.add("");
					_codeArray.add("");
				}

				// The company ID is taken from the first row alone, and the collection number is
				// sent as the fixed value "0".
				strResponse = WebServices.uploadCollectionNew(
						ManualListArray.get(0).getCompanyID(), 
						"0",//collection no
						_tagDetailArray, 
						_voucherArray, 
						_PaymentDateArray, 
						_amountArray, 
						_shortArray, 
						_chqddNoArray, //chq
						_chqddDateArray, //chq date
						_remarkArray, 
						_bankArray,//bank
						_branchArray,//branch
						_qtyArray,
						_codeArray,
						_partyCodeArray, 
						_sIDArray, 
						_SVoucherArray,
						_BillNoArray,
						_PerticularArray,
						_AdjBillRemarkArray,
						_paymentTypeIDArray,
						"",
						"",
						"",
						"",
						_OtherOptionArray);
				// Rows are deleted only when the reply matches "Sucess", ignoring case. Any other
				// reply, or null, leaves the table untouched.
				if (strResponse != null && strResponse.equalsIgnoreCase("Sucess")) 
				{
					db.open();
					for (int i = 0; i < ManualListArray.size(); i++) 
					{	
						// Each row is removed by its oid, wrapped in single quotes so it forms an
						// SQL string literal.
						db.deleteOne("tbl_tagdetail","oid","'" + ManualListArray.get(i).getOid().toString() + "'","v",true);
					}
					db.close();
				}
			}
			catch (Exception e) {strResponse = null;}
			// The reply is returned once the rows it covers are deleted; a failure there, or in the
			// upload, returns null.
			return strResponse;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The dialog is dismissed before the result is checked, so it closes on success and on
			// failure alike.
			if(pd.isShowing()){pd.dismiss();}
			// The screen closes once the upload went through; otherwise it stays, rows listed.
			if (result != null && result.equalsIgnoreCase("Sucess"))
			{
				// Closing here returns to the previous screen. The uploaded rows are already gone
				// from the table.
				finish();
			}
			else
			{
				Toast.makeText(CollectionListManualDetails.this, "please try again !!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
