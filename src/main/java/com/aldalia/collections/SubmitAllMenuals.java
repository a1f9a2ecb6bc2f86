/*
 * Lists pending manual collection records from local table tbl_tagdetail (status '0', type
 * 'manual') with checkboxes and uploads the ticked ones to a web service. onStart reloads
 * `products` from the database each time the screen starts. The select-all checkbox builds
 * `products1` as copies of those rows with every box set the same way, and `flag` records which of
 * the two lists the adapter is showing. The submit button checks the adapter's rows for a tick,
 * asks for confirmation, and if internet is available runs a background task that gathers the
 * ticked rows into parallel lists and sends them. On a reply equal, ignoring case, to "Sucess", it
 * deletes those rows by oid, then reloads the list, resets the select-all state, and closes the
 * screen once nothing is pending.
 */
package com.aldalia.collections;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalia.adapter.SubmitAllManualsAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ManualSubmitArray;
import com.aldalia.newmargorder.R;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

public class SubmitAllMenuals extends Activity implements View.OnClickListener 
{
	private Button btnTagSubmit;
	private ListView lvCollListSubmit;
	private SubmitAllManualsAdapter adapter;
	private CheckBox cbManualAll;
	private TextView tvManualall;
	/**
	 * Rows read from the database in onStart and after a successful upload; each is built with a
	 * final constructor argument of false.
	 */
	private ArrayList<ManualSubmitArray> products = new ArrayList<ManualSubmitArray>();
	/**
	 * Copies of `products` made by the select-all checkbox, all with the same final argument (true
	 * or false).
	 */
	private ArrayList<ManualSubmitArray>  products1 = new ArrayList<ManualSubmitArray>();

	/**
	 * True while select-all is checked; onStart then shows `products1` instead of `products`.
	 */
	private boolean flag = false;
	/**
	 * Set by the submit check from the rows ticked at that moment.
	 */
	private boolean selected = false;

	/**
	 * Created when Yes is confirmed and dismissed in onPostExecute, so it must exist before the
	 * task is executed.
	 */
	ProgressDialog pd;
	private DataBase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitallmanuals);
		// Must run here so `db` and the views exist before onStart, which uses both.
		initialiasedAll();
	}

	private void initialiasedAll() {
		db = new DataBase(this);
		btnTagSubmit = (Button) findViewById(R.id.btnTagSubmit);
		btnTagSubmit.setOnClickListener(this);
		lvCollListSubmit = (ListView) findViewById(R.id.lvCollListSubmit);
		cbManualAll=   (CheckBox) findViewById(R.id.cbManualAll);
		cbManualAll.setOnClickListener(this);
		tvManualall=(TextView) findViewById(R.id.tvManualall);

	}

	@Override
	public void onClick(View v) {

		if(v == cbManualAll)
		{
			if (cbManualAll.isChecked()) {
				// Cleared first so toggling select-all repeatedly rebuilds the list instead of
				// appending to it.
				products1.clear();
				flag = true;
				for (int i = 0; i < products.size(); i++) {
					// Every field of the source row is copied; the final argument is true here and
					// false in the unchecked branch, the only difference between them.
					products1.add(new ManualSubmitArray(products.get(i).CompanyID,products.get(i).CollectionID,products.get(i).PaymentType,products.get(i).Amount,
							products.get(i).ChequeDDNo,products.get(i).ChequeDDDate,products.get(i).CollectionDate,products.get(i).SalesmanRowID,
							products.get(i).PartyID,products.get(i).PartyName,products.get(i).TagDetailID,products.get(i).OID,
							products.get(i).SVOUCHER,
							products.get(i).BillNoArray,
							products.get(i).perticularArray,
							products.get(i).adjBillRemarkArray,products.get(i).SHOWINGAMT,
							products.get(i).paymentTypeID,
							products.get(i).otherOption,
							products.get(i).VOUCHER,
							products.get(i).SHORT,
							products.get(i).REMARK,
							products.get(i).bank,
							products.get(i).branch,
							products.get(i).PYMNTDATESHOWING,
							true));
				}
				// A new adapter over `products1` replaces the old one, so getBox on submit now
				// reads these copies.
				adapter = new SubmitAllManualsAdapter(this,R.layout.list_order_inflator_delete,products1);
				lvCollListSubmit.setAdapter(adapter);
			} 
			else 
			{
				products1.clear();
				flag = false;
				// On uncheck, selected is cleared as well as flag.
				selected = false;
				for (int i = 0; i < products.size(); i++) 
				{
					products1.add(new ManualSubmitArray(products.get(i).CompanyID,products.get(i).CollectionID,products.get(i).PaymentType,products.get(i).Amount,
							products.get(i).ChequeDDNo,products.get(i).ChequeDDDate,products.get(i).CollectionDate,products.get(i).SalesmanRowID,
							products.get(i).PartyID,products.get(i).PartyName,products.get(i).TagDetailID,products.get(i).OID,
							
							products.get(i).SVOUCHER,
							products.get(i).BillNoArray,
							products.get(i).perticularArray,
							products.get(i).adjBillRemarkArray,products.get(i).SHOWINGAMT,
							products.get(i).paymentTypeID,
							products.get(i).otherOption,
							products.get(i).VOUCHER,
							products.get(i).SHORT,
							products.get(i).REMARK,
							products.get(i).bank,
							products.get(i).branch,
							products.get(i).PYMNTDATESHOWING,
							false
							));
				}
				adapter = new SubmitAllManualsAdapter(this, R.layout.list_order_inflator_delete, products1);
				lvCollListSubmit.setAdapter(adapter);
			}
		}

		if(v == btnTagSubmit)
		{
			// Reset before scanning so a result from an earlier press cannot carry over; any one
			// ticked row sets it, e.g. three rows with only the second ticked gives true.
			selected = false;
			// The adapter is always set by onStart before any click can reach here.
			for (ManualSubmitArray p : adapter.getBox()) {
				if (p.box == true) {
					selected = true;
				}
			}

			if (selected) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(SubmitAllMenuals.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK );
				builder.setMessage("You want to submit selected collection ? ")
				.setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						// Connectivity is checked only after Yes is pressed, so the dialog appears
						// even when offline.
						if (Utils.haveInternet(SubmitAllMenuals.this)) 
						{
							// The progress dialog cannot be cancelled by back or outside touch,
							// keeping the screen blocked until onPostExecute dismisses it.
							pd = ProgressDialog.show(SubmitAllMenuals.this, "","Collection updating...", true, false);
							pd.setCancelable(false);
							pd.setCanceledOnTouchOutside(false);
							new gotoUploadCollection().execute();

						} 
						else 
						{
							Toast.makeText(SubmitAllMenuals.this, "Internet not available, try again !",Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(" No ",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				Toast.makeText(SubmitAllMenuals.this, "Collection not selected !", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		
		try
		{
			// Cleared before reloading so each return to the screen does not add duplicate rows.
			products.clear();
			db.open();
			String query1,pendingStatus = "",type = "";
			pendingStatus = "0";
			type = "manual";
	 
			// The column order must match the cursor indexes 0 to 24 passed to the
			// ManualSubmitArray constructor below.
			query1 = "SELECT COMPANYID,COLLECTIONID,PAYMENTTYPE,RCPTAMT,CHQNO,CHQDT,PYMNTDATE,SID,CODEArray,PARTYNAME," +
						"TAGDETAILID,oid" +
					",SVOUCHER,BillNoArray,perticularArray,adjBillRemarkArray,SHOWINGAMT,paymentTypeID,otherOption," +
					"VOUCHER,SHORT,REMARK,bank,branch,PYMNTDATESHOWING " +
			"FROM tbl_tagdetail  where status = '"+pendingStatus+"' AND type='"+type+"'";
			
			Cursor cursor = db.getAll(query1);

			// An empty result leaves `products` empty, and the select-all controls are not made
			// visible.
			if (cursor.moveToFirst()) 
			{
				do 
				{
					products.add(new ManualSubmitArray(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),cursor.getString(10),cursor.getString(11),cursor.getString(12),cursor.getString(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19),cursor.getString(20),cursor.getString(21),cursor.getString(22),cursor.getString(23),cursor.getString(24),false));
				} 
				while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		catch(Exception e){e.printStackTrace();}

		// When select-all was on, the list shows `products1` as built at the last toggle, not
		// rebuilt from the fresh query.
		if (flag == true) 
		{
			// This method only ever makes the select-all controls visible; hiding happens after a
			// successful upload.
			if (products1.size() > 0) {
				cbManualAll.setVisibility(View.VISIBLE);
				tvManualall.setVisibility(View.VISIBLE);
			}
			adapter = new SubmitAllManualsAdapter(this,R.layout.list_order_inflator_delete,products1);
			lvCollListSubmit.setAdapter(adapter);			
		}
		else
		{
			if (products.size() > 0) {
				cbManualAll.setVisibility(View.VISIBLE);
				tvManualall.setVisibility(View.VISIBLE);
			}
			adapter = new SubmitAllManualsAdapter(this,R.layout.list_order_inflator_delete, products);
			lvCollListSubmit.setAdapter(adapter);
		}
		
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Runs the upload off the UI thread; it is started with no parameters and returns the raw
	 * service reply, or null on failure.
	 */
	private class gotoUploadCollection extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... params) 
		{
			// Stays null if an exception is thrown, which onPostExecute treats as a failure.
			String strResponse = null;
			// Overwritten by each ticked row, so the company sent is that of the last ticked row.
			String _cmpID = "";
			// Each list below gets one entry per ticked row, so index i refers to the same row in
			// every list.
			ArrayList<String> _tagDetailArray = new ArrayList<String>();
			ArrayList<String> _paymentTypeArray = new ArrayList<String>();
			ArrayList<String> _amountArray = new ArrayList<String>();
			ArrayList<String> _chqddNoArray = new ArrayList<String>();
			ArrayList<String> _chqddDateArray = new ArrayList<String>();
			ArrayList<String> _PaymentDateArray = new ArrayList<String>();
			ArrayList<String> _codeArray = new ArrayList<String>();
			ArrayList<String> _voucherArray = new ArrayList<String>();
			ArrayList<String> _shortArray = new ArrayList<String>();
			ArrayList<String> _remarkArray = new ArrayList<String>();
			ArrayList<String> _bankArray = new ArrayList<String>();
			ArrayList<String> _branchArray = new ArrayList<String>();
			ArrayList<String> _itemArray = new ArrayList<String>();
			ArrayList<String> _qtyArray = new ArrayList<String>();
			ArrayList<String> _sidArray = new ArrayList<String>();

			ArrayList<String> _OidArray = new ArrayList<String>();
			ArrayList<String> _SVoucherArray = new ArrayList<String>();
			ArrayList<String> _BillNoArray = new ArrayList<String>();
			ArrayList<String> _perticularArray = new ArrayList<String>();
			ArrayList<String> _adjBillRemarkArray = new ArrayList<String>();
			ArrayList<String> _paymentTypeIDArray = new ArrayList<String>();
			ArrayList<String> _OtherOptionArray = new ArrayList<String>();

			try 
			{
				// Walks the rows held by the adapter the list currently shows, either `products`
				// or `products1`.
				for (ManualSubmitArray p : SubmitAllMenuals.this.adapter.getBox())
				{
					if (p.box == true) {
						try 
						{
							_cmpID = p.CompanyID;
							_tagDetailArray.add(p.TagDetailID);
							_paymentTypeArray.add(p.PaymentType);
							_amountArray.add(p.Amount);
							_chqddNoArray.add(p.ChequeDDNo);
							_chqddDateArray.add(p.ChequeDDDate);
							_PaymentDateArray.add(p.CollectionDate);
							_sidArray.add(p.SalesmanRowID);
							_codeArray.add(p.PartyID);
							
							_voucherArray.add(p.VOUCHER);
							_shortArray.add(p.SHORT);
							_remarkArray.add(p.REMARK);
							_bankArray.add(p.bank);
							_branchArray.add(p.branch);

							// Item and quantity get an empty string per row so these lists stay
							// the same length as the others.
							_qtyArray.add("");
							_itemArray.add("");
							_OidArray.add(p.OID);
							_SVoucherArray.add(p.SVOUCHER);
							_BillNoArray.add(p.BillNoArray);
							_perticularArray.add(p.perticularArray);
							_adjBillRemarkArray.add(p.adjBillRemarkArray);
							_paymentTypeIDArray.add(p.paymentTypeID);
							_OtherOptionArray.add(p.otherOption);
							
							
						} catch(Exception e){}
					}
				}
				
				// "0" and the four empty strings are passed as fixed values on every call.
				strResponse = WebServices.uploadCollectionNew(_cmpID, "0", _tagDetailArray,_voucherArray, _PaymentDateArray, _amountArray, _shortArray, _chqddNoArray, _chqddDateArray, _remarkArray, _bankArray, _branchArray, _itemArray, _qtyArray, _codeArray, _sidArray,_SVoucherArray,_BillNoArray,_perticularArray,_adjBillRemarkArray,_paymentTypeIDArray,"","","","",_OtherOptionArray);
			
				// Local rows are deleted only on this exact reply (ignoring case); any other reply
				// leaves them pending so the user can submit again.
				if(strResponse != null && strResponse.equalsIgnoreCase("Sucess"))
				{
					db.open();
					for (ManualSubmitArray p : SubmitAllMenuals.this.adapter.getBox()) 
					{
						if (p.box == true)
						{
							try 
							{
								// Each ticked row is deleted by its oid; a failure on one row is
								// printed and the loop goes on to the next.
								db.deleteOne("tbl_tagdetail","oid","'" + p.OID + "'","v",true);
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					}
					db.close();
				}
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				// Any failure in collecting, sending or deleting returns null, so the retry
				// message is shown.
				strResponse = null;
			}
			return strResponse;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			if (pd.isShowing()) 
			{
				pd.dismiss();
			}
			
			// The same reply test as in doInBackground decides between the success and retry
			// paths.
			if (result != null && result.equalsIgnoreCase("Sucess"))
			{
				try 
				{
					db.open();
					// Reloads the pending rows, so the rows deleted in doInBackground drop out of
					// the list.
					products.clear();
					
					String query1,pendingStatus = "",type = "";
					pendingStatus = "0";
					type = "manual";
					
					query1 = "SELECT COMPANYID,COLLECTIONID,PAYMENTTYPE,RCPTAMT,CHQNO,CHQDT,PYMNTDATE,SID,CODEArray,PARTYNAME," +
								"TAGDETAILID,oid" +
							",SVOUCHER,BillNoArray,perticularArray,adjBillRemarkArray,SHOWINGAMT,paymentTypeID,otherOption," +
							"VOUCHER,SHORT,REMARK,bank,branch,PYMNTDATESHOWING " +
					"FROM tbl_tagdetail  where status = '"+pendingStatus+"' AND type='"+type+"'";
					 
					Cursor cursor = db.getAll(query1);

					if (cursor.moveToFirst()) 
					{
						do 
						{
							products.add(new ManualSubmitArray(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),cursor.getString(10),cursor.getString(11),cursor.getString(12),cursor.getString(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19),cursor.getString(20),cursor.getString(21),cursor.getString(22),cursor.getString(23),cursor.getString(24),false));
						} 
						while (cursor.moveToNext());
					}
					cursor.close();
					db.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				
				// Resetting flag makes the next onStart show `products` rather than the stale
				// `products1`.
				selected = false;
				flag = false;
				cbManualAll.setChecked(false);
				
				if (products.size() == 0) {
					cbManualAll.setVisibility(View.GONE);
					cbManualAll.setVisibility(View.GONE);
				}
				
				// The list is rebuilt from the freshly loaded `products`, all unticked.
				adapter = new SubmitAllManualsAdapter(SubmitAllMenuals.this, R.layout.list_order_inflator_delete, products);
				lvCollListSubmit.setAdapter(adapter);
				 
				if (products.size() == 0) {
					// Closes the screen when nothing is left to submit; the success toast below is
					// still shown.
					finish();
				}
				Toast.makeText(SubmitAllMenuals.this,"Collection updated successfully !!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Shown for a null result or any reply other than the success text.
				Toast.makeText(SubmitAllMenuals.this, "please try again !!",Toast.LENGTH_SHORT).show();		
			}
		}
	}

}
