/*
 * Lists the submitted tag-detail rows of one tag number and uploads the pending ones in the
 * background. onCreate reads the intent extras, titles the screen and wires the button, while
 * onStart reloads TagDetailListArray from tbl_tagdetail on every start and binds it to the list. A
 * click, when a connection exists, shows a non-cancelable progress dialog and starts
 * GoTagCollection. That task works on its own copy of the rows, uploads the pending ones, deletes
 * them on success and reports back on the UI thread, where the dialog is dismissed and the screen
 * either closes or shows a message.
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

import com.aldalia.adapter.TagingListDetailAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.taginglist;
import com.aldalia.newmargorder.R;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

/**
 * Shows the submitted tag-detail rows for one tag number. The button uploads the rows with STATUS
 * "0" and, if the server replies "Sucess", deletes those rows from the local table.
 */
public class CollectionListTagingDetails extends Activity{
	
	/**
	 * strtagno filters the query in onStart and is shown in the title; both values come from the
	 * launching intent.
	 */
	private String strtagno = "",strpartyname = "";
	private ListView lvTagListinfo;
	private Button btnTagListInfo;
	private TextView tvtaginfoTitle;

	  /**
	   * Opened and closed around each query or delete; shared by onStart and the background task.
	   */
	  DataBase db;
	  /**
	   * Created in the click handler just before the task starts and dismissed in onPostExecute.
	   */
	  ProgressDialog pd; 
	  /**
	   * Rebuilt on each onStart; GoTagCollection copies it when constructed rather than reading it
	   * later.
	   */
	  ArrayList<taginglist> TagDetailListArray = new ArrayList<taginglist>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionlisttagingdetails);
		
		// Must run before the listener is set and before onStart, which uses db and lvTagListinfo.
		initialiaedAll();
		
		Intent i = getIntent();
		// getStringExtra returns null for a missing extra, so both "partyname" and "tagno" must be
		// supplied or toString throws here.
		strpartyname = i.getStringExtra("partyname").toString();
		strtagno = i.getStringExtra("tagno").toString();
		
		tvtaginfoTitle.setText("Tag No - "+strtagno);
		
		btnTagListInfo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				if(Utils.haveInternet(CollectionListTagingDetails.this))
				{
					pd = ProgressDialog.show(CollectionListTagingDetails.this, "","Collection Updating..", true, false);
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					// A fresh task per click, since an AsyncTask instance can be executed only
					// once.
					new GoTagCollection().execute();
				}
				else
				{
					Toast.makeText(CollectionListTagingDetails.this, "Internet not available, try again !", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		try 
		{
			// Cleared first so that returning to this screen does not append the same rows twice.
			TagDetailListArray.clear();
			db.open();
			String submittedFlag = "YES";

			// Quotes in the tag number are doubled to stay inside the SQL literal, e.g. A'1
			// becomes A''1. BillNoArray is selected twice: index 3 goes to setVCN and index 25 to
			// setBillNoArray, so the getString indexes below must follow this column order.
			Cursor  cursor =db.getAll("SELECT COMPANYID,TAGDETAILID,TAGNO,BillNoArray,DATE,CODEArray,VOUCHER,DUEDATE,BILLVAL,BALANCE,SMCODE,PYMNTDATE,RCPTAMT,SHORT,CHQNO,CHQDT,bank,branch,REMARK,STATUS,PARTYNAME,ITEMARRAY,QTYARRAY,SID,SVOUCHER,BillNoArray,perticularArray,adjBillRemarkArray,PYMNTDATESHOWING,SHOWINGAMT,paymentTypeID,otherOption FROM tbl_tagdetail where SUBMITTED = '"+submittedFlag+"' AND TAGNO = '"+strtagno.replace("'", "''")+"'");
			// An empty result leaves the list empty, and an empty adapter is still bound below.
			if(cursor.moveToFirst())
			{
				do 
				{
					taginglist extras = new taginglist();
					extras.setCOMPANYID(cursor.getString(0));
					extras.setTAGDETAILID(cursor.getString(1));
					extras.setTAGNO(cursor.getString(2));
					extras.setVCN(cursor.getString(3));
					extras.setDATE(cursor.getString(4));
					extras.setCODE(cursor.getString(5));
					extras.setVOUCHER(cursor.getString(6));
					extras.setDUEDATE(cursor.getString(7));
					extras.setBILLVAL(cursor.getString(8));
					extras.setBALANCE(cursor.getString(9));
					extras.setSMCODE(cursor.getString(10));			
					extras.setPYMNTDATE(cursor.getString(11));
					extras.setRCPTAMT(cursor.getString(12));
					extras.setSHORT(cursor.getString(13));
					extras.setCHQNO(cursor.getString(14));
					extras.setCHQDT(cursor.getString(15));
					extras.setBank(cursor.getString(16));
					extras.setBranch(cursor.getString(17));
					extras.setREMARK(cursor.getString(18));
					extras.setSTATUS(cursor.getString(19));
					extras.setPARTYNAME(cursor.getString(20));
					extras.setITEMARRAY(cursor.getString(21));
					extras.setQTYARRAY(cursor.getString(22));
					extras.setSID(cursor.getString(23));
					extras.setSVOUCHER(cursor.getString(24));
					extras.setBillNoArray(cursor.getString(25));
					extras.setPerticularArray(cursor.getString(26));
					extras.setAdjBillRemarkArray(cursor.getString(27));
					extras.setPYMNTDATESHOWING(cursor.getString(28));
					extras.setSHOWINGAMT(cursor.getString(29));
					extras.setPaymentTypeID(cursor.getString(30));
					extras.setOtherOption(cursor.getString(31));
					TagDetailListArray.add(extras);
				}while(cursor.moveToNext());
			}
			cursor.close(); 
			db.close();
		} 
		catch (Exception e) 
		{
			// The error is only printed; whatever rows were read before it are still shown.
			e.printStackTrace();
		}
		
		// Built after the try block so the list view is bound even when the query fails.
		TagingListDetailAdapter adapter = new TagingListDetailAdapter(CollectionListTagingDetails.this, R.layout.taging_list_inflator, TagDetailListArray);
	    lvTagListinfo.setAdapter(adapter);
		
	}
		
	private void initialiaedAll() 
	{
		db = new DataBase(this);
		btnTagListInfo = (Button) findViewById(R.id.btnTagListInfo);
		lvTagListinfo = (ListView) findViewById(R.id.lvTagListinfo);
		tvtaginfoTitle = (TextView) findViewById(R.id.tvtaginfoTitle);
	}
	
	class GoTagCollection extends AsyncTask<String, Integer, String>
	{
		/**
		 * The copy is taken on the UI thread at click time, so a later onStart clearing the
		 * activity's list does not change what this task reads.
		 */
		private final ArrayList<taginglist> TagDetailListArray = new ArrayList<taginglist>(CollectionListTagingDetails.this.TagDetailListArray);
		@Override
		protected String doInBackground(String... arg0) 
		{
			String strResponse = null;
			
			try 
			{
				ArrayList<String> VoucherArray = new ArrayList<String>();
				ArrayList<String> PaymentDateArray = new ArrayList<String>();
				ArrayList<String> RcptAmtArray = new ArrayList<String> ();
				ArrayList<String> ShortArray = new ArrayList<String> ();
				ArrayList<String> ChqNoArray = new ArrayList<String> ();
				ArrayList<String> ChqDateArray = new ArrayList<String> ();
				ArrayList<String> RemarkArray = new ArrayList<String> ();
				ArrayList<String> BankArray = new ArrayList<String> ();			
				ArrayList<String> BranchArray = new ArrayList<String> ();
				ArrayList<String> TagDetailArray = new ArrayList<String> ();
				ArrayList<String> ItemArray = new ArrayList<String> ();
				ArrayList<String> QtyArray = new ArrayList<String> ();
				ArrayList<String> PartyCodeArray = new ArrayList<String> ();
				ArrayList<String> SIDArray = new ArrayList<String> ();
				ArrayList<String> SVoucherArray = new ArrayList<String> ();
				ArrayList<String> BillNoArray = new ArrayList<String> ();
				ArrayList<String> perticularArray = new ArrayList<String>();
				ArrayList<String> adjBillRemarkArray = new ArrayList<String>();
				ArrayList<String> paymentTypeIDArray = new ArrayList<String>();
				ArrayList<String> OtherOptionArray = new ArrayList<String>();
		
				// Only rows with STATUS "0" are sent; each of the parallel lists gains exactly one
				// entry per such row, so index k in every list describes the same row.
				for(int i=0; i<TagDetailListArray.size(); i++)
				{
					if(TagDetailListArray.get(i).getSTATUS().toString().equalsIgnoreCase("0"))
					{
						VoucherArray.add(TagDetailListArray.get(i).getVOUCHER());
						PaymentDateArray.add(TagDetailListArray.get(i).getPYMNTDATE());
						RcptAmtArray.add(TagDetailListArray.get(i).getRCPTAMT());
						ShortArray.add(TagDetailListArray.get(i).getSHORT());
						ChqNoArray.add(TagDetailListArray.get(i).getCHQNO());
						ChqDateArray.add(TagDetailListArray.get(i).getCHQDT());
						RemarkArray.add(TagDetailListArray.get(i).getREMARK());
						BankArray.add(TagDetailListArray.get(i).getBank());
						BranchArray.add(TagDetailListArray.get(i).getBranch());
						TagDetailArray.add(TagDetailListArray.get(i).getTAGDETAILID());
						ItemArray.add(TagDetailListArray.get(i).getITEMARRAY());
						QtyArray.add(TagDetailListArray.get(i).getQTYARRAY());
						SIDArray.add(TagDetailListArray.get(i).getSID());
						SVoucherArray.add(TagDetailListArray.get(i).getSVOUCHER());
						// Each '#' in the party code is replaced with '†' before upload, e.g.
						// "P#12" is sent as "P†12".
						PartyCodeArray.add(TagDetailListArray.get(i).getCODE().replaceAll("#","†"));
						BillNoArray.add(TagDetailListArray.get(i).getBillNoArray());
						perticularArray.add(TagDetailListArray.get(i).getPerticularArray());
						adjBillRemarkArray.add(TagDetailListArray.get(i).getAdjBillRemarkArray());
						paymentTypeIDArray.add(TagDetailListArray.get(i).getPaymentTypeID());
						OtherOptionArray.add(TagDetailListArray.get(i).getOtherOption());
						
					}
				}
				
				// Company id and tag number come from the first row of the whole list, not the
				// first STATUS "0" row; an empty list throws here, and the outer catch turns that
				// into a null result.
				String strcmpId = TagDetailListArray.get(0).getCOMPANYID().toString();
				String strtagno = TagDetailListArray.get(0).getTAGNO().toString();
				
				// Arguments are positional; the four empty strings fill the slots between
				// paymentTypeIDArray and OtherOptionArray.
				strResponse = WebServices.uploadCollectionNew(strcmpId ,strtagno,TagDetailArray, VoucherArray, PaymentDateArray, RcptAmtArray, ShortArray, ChqNoArray, ChqDateArray,  RemarkArray, BankArray, BranchArray, ItemArray, QtyArray, PartyCodeArray , SIDArray , SVoucherArray,BillNoArray,perticularArray,adjBillRemarkArray,paymentTypeIDArray,"","","","",OtherOptionArray);
				// Only the reply "Sucess", ignoring case, counts as success; any other reply is
				// replaced by null below.
				if(strResponse != null && strResponse.equalsIgnoreCase("Sucess"))
				{
					try 
					{
						// A failed delete is only printed, and strResponse keeps its success
						// value, so the screen still closes.
						db.open();
						// Only the STATUS "0" rows that were sent are deleted.
						for(int p=0; p<TagDetailListArray.size(); p++)
						{
							if(TagDetailListArray.get(p).getSTATUS().toString().equalsIgnoreCase("0"))
								db.deleteMultiple("tbl_tagdetail", "TAGDETAILID", "'"+TagDetailListArray.get(p).getTAGDETAILID()+"'", true);
						}
						db.close();
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					// null is the failure signal read by onPostExecute.
					strResponse = null;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				strResponse = null;
			}
			return strResponse;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			// The dialog is dismissed before the result is examined, so it closes on every
			// outcome.
			if(pd != null && pd.isShowing())
				pd.dismiss();
			
			try 
			{	
				// A null result throws on equalsIgnoreCase and reaches the catch, which shows the
				// server-problem message.
				if (result.equalsIgnoreCase("Sucess")) 
				{
					// On success the screen closes; the toast is still shown afterwards.
					finish();
					Toast.makeText(CollectionListTagingDetails.this, "Payment updated successfully !!",Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					Toast.makeText(CollectionListTagingDetails.this,"Please try again!!", Toast.LENGTH_SHORT).show();
				}				
			} 
			catch (Exception ex) 
			{
				Toast.makeText(CollectionListTagingDetails.this,"Server problem, please try again!!", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
			}
		}
	}
}
