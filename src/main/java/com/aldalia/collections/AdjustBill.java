/*
 * Records how much of a received amount is applied to one bill, or to a new reference, by writing
 * into the static parallel lists held by CollectionNewTrace. onCreate reads the amount, the row
 * position, the source screen and an update flag from the launching Intent. The Done handler then
 * either appends one entry to each list or overwrites the entry already held for the bill. The
 * manual screen path reads rows from partyOutdetails and refreshes AdjustBalance's list through
 * AdjustBalAdapter, while the other path uses partyOutdetailsTag and AdjustBalAdapterTab and also
 * fills TagDetailArray. addAmount writes the receipt amount and totals adjustbal; it reads chqNo
 * and leaves the matched row in pPosi, so callers set chqNo before it and use pPosi after it.
 */
package com.aldalia.collections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aldalia.adapter.AdjustBalAdapter;
import com.aldalia.adapter.AdjustBalAdapterTab;
import com.aldalia.datasets.Collectionlist_Record;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.newmargorder.R;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;

public class AdjustBill extends Activity{
	private RadioGroup rgBillCollection;
	private RadioButton rbtAdjRef,rbtadjRefNew;
	private EditText edtnewRef,edtamount,edtremark;
	/**
	 * amount is the amount passed in by the caller; it becomes bal1 and is the base from which
	 * each remainder in tempAmountArray is taken. chqNo is the bill number that addAmount looks
	 * for in billNoArray when updating.
	 */
	private String amount="",updatelist,chqNo;
	/**
	 * position "100000" marks an advance that has no bill row; any other value is a row index.
	 * fromScreen decides whether that index points into partyOutdetails or partyOutdetailsTag.
	 */
	private String position,fromScreen="";
	/**
	 * pPosi starts at 0 and keeps its last value when no bill number matches, so an update with no
	 * match overwrites row 0 or the row found before.
	 */
	int posi,pPosi=0;
	private Button btnBillDone,btnBillCancel;
	Float bal1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adjustbill);
		
		initializedAll();
	    final Intent intent = getIntent();
	    amount=intent.getStringExtra("amount");
	    position=intent.getStringExtra("position");
	    fromScreen=intent.getStringExtra("fromScreen");
	    updatelist=intent.getStringExtra("updatelist");
	    // A position extra that is absent or not a whole number throws here, before the screen is
	    // shown.
	    posi=Integer.parseInt(position);
	    edtamount.setText(amount);
	    
	    
		// For an advance, the new-reference option is preselected and its text is prefilled,
		// overriding the default that initializedAll set.
		if(position.equalsIgnoreCase("100000"))
		{
			rbtAdjRef.setChecked(false);
			rbtadjRefNew.setChecked(true);
			edtnewRef.setVisibility(View.VISIBLE);
			edtnewRef.setText("Advanced amount");
		}
		// The amount extra must parse as a number, or the screen fails here.
		bal1 = Float.parseFloat(amount);
	    edtamount.setText(amount);
	    
	    // Puts the cursor after the prefilled amount so the user can edit it straight away.
	    if(edtamount.getText().length()>0)
		{
			edtamount.setSelection(edtamount.getText().length());
		}
	    
	    btnBillDone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try
				{
					// The parsed value is thrown away; this only checks the field, because
					// addAmount and the remainder step parse the same text again.
					Float.parseFloat(edtamount.getText().toString());
				}
				catch(NumberFormatException e)
				{
					edtamount.setError("Amount");
					return;
				}
				if(fromScreen.equalsIgnoreCase("manualScreen"))
				{
	    			if(position.equalsIgnoreCase("100000"))
	    			{
	    				// "No" adds a new entry at the end of each list; any other value
	    				// overwrites the entry found by bill number.
	    				if(updatelist.equalsIgnoreCase("No"))
				    	{
				    		// The amount field is checked as a number at the start of onClick,
				    		// so addAmount does not throw here.
				    		addAmount();
							// An existing reference copies the voucher and bill numbers from the
							// selected row, while a new reference stores "0" in each of those
							// lists. Both branches keep the lists the same length by writing to
							// each list once.
							if(rbtAdjRef.isChecked())
							{								
								CollectionNewTrace.perticulartArray.add("0");
								CollectionNewTrace.SVoucherArray.add(CollectionNewTrace.partyOutdetails.get(posi).getSVOUCHER());
								CollectionNewTrace.VoucherArray.add(CollectionNewTrace.partyOutdetails.get(posi).getVoucher());
								CollectionNewTrace.billNoArray.add(CollectionNewTrace.partyOutdetails.get(posi).getChqno());								
							}
							if(rbtadjRefNew.isChecked())
							{							
								CollectionNewTrace.perticulartArray.add(Utils.repNull(edtnewRef.getText().toString()));
								CollectionNewTrace.billNoArray.add("0");
								CollectionNewTrace.VoucherArray.add("0");
								CollectionNewTrace.SVoucherArray.add("0");
							}
							CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull(edtremark.getText().toString()));
							finish();
						}
				    	else
				    	{
				    		// A new reference is stored with bill number "0", so addAmount finds its
				    		// row by that number and leaves the row in pPosi for the lists below.
				    		chqNo="0";
				    		addAmount();
					    	if(rbtAdjRef.isChecked())					    	
					    	{									
					    		// pPosi was set inside addAmount by its search for chqNo "0".
					    		CollectionNewTrace.perticulartArray.set(pPosi, "0");
					    		CollectionNewTrace.SVoucherArray.set(pPosi,CollectionNewTrace.partyOutdetails.get(posi).getSVOUCHER());
					    		CollectionNewTrace.VoucherArray.set(pPosi,CollectionNewTrace.partyOutdetails.get(posi).getVoucher());
					    		CollectionNewTrace.billNoArray.set(pPosi,CollectionNewTrace.partyOutdetails.get(posi).getChqno());
							}
					    	if(rbtadjRefNew.isChecked())							
							{	
					    		CollectionNewTrace.perticulartArray.set(pPosi,Utils.repNull(edtnewRef.getText().toString()));
					    		CollectionNewTrace.billNoArray.set(pPosi,"0");
					    		CollectionNewTrace.VoucherArray.set(pPosi,"0");
					    		CollectionNewTrace.SVoucherArray.set(pPosi,"0");
							}
					    	CollectionNewTrace.adjustBillRemarkArray.set(pPosi,Utils.repNull(edtremark.getText().toString()));
					    	finish();
				    	}
	    			}
	    			else
			    	{
			    		// Not an advance: the selected bill row is marked as chosen before the
			    		// amount is recorded.
			    		if(updatelist.equalsIgnoreCase("No"))
				    	{
				    		try
							{
				    			// Replaces the row at posi with a copy whose selection is "1",
				    			// then has AdjustBalance's list redraw. Any exception here is
				    			// swallowed, and the amount is still recorded below.
				    			PartyPdcDeatils pList = new PartyPdcDeatils();
				    			pList.setChqno(CollectionNewTrace.partyOutdetails.get(posi).getChqno());
				    			pList.setChqdt(CollectionNewTrace.partyOutdetails.get(posi).getChqdt());
				    			pList.setDay(CollectionNewTrace.partyOutdetails.get(posi).getDay());
				    			pList.setAmount(CollectionNewTrace.partyOutdetails.get(posi).getAmount());
				    			pList.setBillval(CollectionNewTrace.partyOutdetails.get(posi).getBillval());
								pList.setPcode(CollectionNewTrace.partyOutdetails.get(posi).getPcode());
								pList.setrID(CollectionNewTrace.partyOutdetails.get(posi).getrID());
								pList.setVoucher(CollectionNewTrace.partyOutdetails.get(posi).getVoucher());
								pList.setSVOUCHER(CollectionNewTrace.partyOutdetails.get(posi).getSVOUCHER());
				    			pList.setSelection("1");
				    			CollectionNewTrace.partyOutdetails.set(posi,pList);
				    			((AdjustBalAdapter)(AdjustBalance.lvadjustlist.getAdapter())).notifyDataSetInvalidated();
							}	
							catch(Exception e){}
				    		addAmount();
				    		// Stores what is left of the original amount, for example 500 passed
				    		// in and 300 entered gives "200.0".
				    		CollectionNewTrace.tempAmountArray.add(String.valueOf(Double.parseDouble(amount)-Double.parseDouble(edtamount.getText().toString())));
							if(rbtAdjRef.isChecked())
							{								
								CollectionNewTrace.perticulartArray.add("0");
								CollectionNewTrace.billNoArray.add(CollectionNewTrace.partyOutdetails.get(posi).getChqno());	
								CollectionNewTrace.SVoucherArray.add(CollectionNewTrace.partyOutdetails.get(posi).getSVOUCHER());
								CollectionNewTrace.VoucherArray.add(CollectionNewTrace.partyOutdetails.get(posi).getVoucher());
							}
							if(rbtadjRefNew.isChecked())
							{							
								CollectionNewTrace.perticulartArray.add(Utils.repNull(edtnewRef.getText().toString()));
								CollectionNewTrace.billNoArray.add("0");
								CollectionNewTrace.VoucherArray.add("0");
								CollectionNewTrace.SVoucherArray.add("0");
							}
							CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull(edtremark.getText().toString()));
							finish();
				    	}
				    	else
				    	{
				    		try
							{
				    			PartyPdcDeatils pList = new PartyPdcDeatils();
				    			pList.setChqno(CollectionNewTrace.partyOutdetails.get(posi).getChqno());
				    			// chqNo is taken from the row so that addAmount and the loop below
				    			// can find this bill's existing entry.
				    			chqNo=CollectionNewTrace.partyOutdetails.get(posi).getChqno();
				    			pList.setChqdt(CollectionNewTrace.partyOutdetails.get(posi).getChqdt());
				    			pList.setDay(CollectionNewTrace.partyOutdetails.get(posi).getDay());
				    			pList.setAmount(CollectionNewTrace.partyOutdetails.get(posi).getAmount());
				    			pList.setBillval(CollectionNewTrace.partyOutdetails.get(posi).getBillval());
								pList.setPcode(CollectionNewTrace.partyOutdetails.get(posi).getPcode());
								pList.setrID(CollectionNewTrace.partyOutdetails.get(posi).getrID());
								pList.setVoucher(CollectionNewTrace.partyOutdetails.get(posi).getVoucher());
								pList.setSVOUCHER(CollectionNewTrace.partyOutdetails.get(posi).getSVOUCHER());
				    			pList.setSelection("1");
				    			CollectionNewTrace.partyOutdetails.set(posi,pList);
				    			((AdjustBalAdapter)(AdjustBalance.lvadjustlist.getAdapter())).notifyDataSetInvalidated();
							}	
							catch(Exception e){}
				    		addAmount();
				    		// Repeats the search addAmount already made, and the last match wins.
				    		// For example, billNoArray ["A1","0","A1"] with chqNo "A1" gives pPosi
				    		// 2.
				    		for(int p=0;p<CollectionNewTrace.RcptAmtArray.size();p++)
							{
								if(CollectionNewTrace.billNoArray.get(p).equalsIgnoreCase(chqNo))
								{
									pPosi=p;
								}
							}
				    		// Overwrites the remainder in the same row as the receipt amount, e.g.
				    		// 500 passed in and 450 entered gives "50.0".
				    		CollectionNewTrace.tempAmountArray.set(pPosi,String.valueOf(Double.parseDouble(amount)-Double.parseDouble(edtamount.getText().toString())));
					    	if(rbtAdjRef.isChecked())					    	
					    	{									
					    		CollectionNewTrace.perticulartArray.set(pPosi, "0");
								CollectionNewTrace.billNoArray.set(pPosi,CollectionNewTrace.partyOutdetails.get(posi).getChqno());
								CollectionNewTrace.SVoucherArray.set(pPosi,CollectionNewTrace.partyOutdetails.get(posi).getSVOUCHER());
								CollectionNewTrace.VoucherArray.set(pPosi,CollectionNewTrace.partyOutdetails.get(posi).getVoucher());
							}
					    	if(rbtadjRefNew.isChecked())							
							{	
								CollectionNewTrace.perticulartArray.set(pPosi,Utils.repNull(edtnewRef.getText().toString()));
								CollectionNewTrace.billNoArray.set(pPosi,"0");
								CollectionNewTrace.VoucherArray.set(pPosi,"0");
								CollectionNewTrace.SVoucherArray.set(pPosi,"0");
							}
					    	CollectionNewTrace.adjustBillRemarkArray.set(pPosi,Utils.repNull(edtremark.getText().toString()));
				    		finish();
				    	}
			    	}
				}
				else
				{
					// Any exception in this path is printed and finish is skipped, so the screen
					// stays open.
					try{
							if(position.equalsIgnoreCase("100000"))
			    			{
			    				if(rbtAdjRef.isChecked())
			    				{
			    					// Reads the row before any list is written, so a bad index leaves the lists as they were.
			    					CollectionNewTrace.partyOutdetailsTag.get(posi);
			    				}
			    				// This branch appends to the other lists without checking
			    				// updatelist, while addAmount still follows updatelist for
			    				// RcptAmtArray.
			    				addAmount();
			    				if(rbtAdjRef.isChecked())
								{								
									CollectionNewTrace.perticulartArray.add("0");
									// In this path the bill number comes from the row's VCN, and
									// its tag detail id goes into TagDetailArray alongside it.
									CollectionNewTrace.billNoArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi).getVCN());
									CollectionNewTrace.SVoucherArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi).getSVOUCHER());
									CollectionNewTrace.VoucherArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi).getVOUCHER());
									CollectionNewTrace.TagDetailArray.add((CollectionNewTrace.partyOutdetailsTag.get(posi).getTAGDETAILID()));	
								}
								if(rbtadjRefNew.isChecked())
								{							
									CollectionNewTrace.perticulartArray.add(Utils.repNull(edtnewRef.getText().toString()));									
									CollectionNewTrace.billNoArray.add("0");
									CollectionNewTrace.TagDetailArray.add("0");
									CollectionNewTrace.VoucherArray.add("0");
									CollectionNewTrace.SVoucherArray.add("0");
								}
								CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull(edtremark.getText().toString()));
								finish();
							}
			    			else
			    			{
			    				// Only a row whose selection is still "0" is recorded. Tapping
			    				// Done on a row already chosen just closes the screen.
			    				if(CollectionNewTrace.partyOutdetailsTag.get(posi).getSelection().equalsIgnoreCase("0"))
			    				{
									try
									{
										// Copies every field of the row with selection set to "1",
										// then redraws the list through AdjustBalAdapterTab. A
										// failure here is swallowed and recording goes on.
										Collectionlist_Record pList = new Collectionlist_Record();
										pList.setTAGDETAILID(CollectionNewTrace.partyOutdetailsTag.get(posi).getTAGDETAILID());
										pList.setTAGNO(CollectionNewTrace.partyOutdetailsTag.get(posi).getTAGNO());										
										pList.setVCN(CollectionNewTrace.partyOutdetailsTag.get(posi).getVCN());
										pList.setDATE(CollectionNewTrace.partyOutdetailsTag.get(posi).getDATE());
										pList.setCode(CollectionNewTrace.partyOutdetailsTag.get(posi).getCode());
										pList.setVOUCHER(CollectionNewTrace.partyOutdetailsTag.get(posi).getVOUCHER());
										pList.setDUEDATE(CollectionNewTrace.partyOutdetailsTag.get(posi).getDUEDATE());
										pList.setBILLVAL(CollectionNewTrace.partyOutdetailsTag.get(posi).getBILLVAL());
										pList.setBALANCE(CollectionNewTrace.partyOutdetailsTag.get(posi).getBALANCE());
										pList.setSMCODE(CollectionNewTrace.partyOutdetailsTag.get(posi).getSMCODE());
										pList.setPYMNTDATE(CollectionNewTrace.partyOutdetailsTag.get(posi).getPYMNTDATE());
										pList.setRCPTAMT(CollectionNewTrace.partyOutdetailsTag.get(posi).getRCPTAMT());
										pList.setSHORT(CollectionNewTrace.partyOutdetailsTag.get(posi).getSHORT());
										pList.setCHQNO(CollectionNewTrace.partyOutdetailsTag.get(posi).getCHQNO());
										pList.setCHQDT(CollectionNewTrace.partyOutdetailsTag.get(posi).getCHQDT());
										pList.setREMARK(CollectionNewTrace.partyOutdetailsTag.get(posi).getREMARK());
										pList.setRefTAGMAINID(CollectionNewTrace.partyOutdetailsTag.get(posi).getRefTAGMAINID());
										pList.setSVOUCHER(CollectionNewTrace.partyOutdetailsTag.get(posi).getSVOUCHER());
										pList.setSelection("1");
										CollectionNewTrace.partyOutdetailsTag.set(posi,pList);
										((AdjustBalAdapterTab)(AdjustBalance.lvadjustlist.getAdapter())).notifyDataSetInvalidated();
									}
									catch(Exception e){}
									addAmount();
									// Same remainder rule as the manual path: the passed-in amount
									// minus the amount entered.
									CollectionNewTrace.tempAmountArray.add(String.valueOf(Double.parseDouble(amount)-Double.parseDouble(edtamount.getText().toString())));
									if(rbtAdjRef.isChecked())
									{								
										CollectionNewTrace.perticulartArray.add("0");
										CollectionNewTrace.billNoArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi).getVCN());
										CollectionNewTrace.SVoucherArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi).getSVOUCHER());
										CollectionNewTrace.TagDetailArray.add((CollectionNewTrace.partyOutdetailsTag.get(posi).getTAGDETAILID()));
										CollectionNewTrace.VoucherArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi).getVOUCHER());
									}
									if(rbtadjRefNew.isChecked())
									{							
										CollectionNewTrace.perticulartArray.add(Utils.repNull(edtnewRef.getText().toString()));
										CollectionNewTrace.billNoArray.add("0");
										CollectionNewTrace.TagDetailArray.add("0");
										CollectionNewTrace.VoucherArray.add("0");
										CollectionNewTrace.SVoucherArray.add("0");
									}
									CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull(edtremark.getText().toString()));
									finish();
			    				}
			    				else
			    				{
			    					finish();
			    				}
							}	
			    		}
			    		catch(Exception e)
						{
			    			e.printStackTrace();
			    		}
				}
			}
		});
		   
	 // Closes without writing to any list.
	 btnBillCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * Binds the views and makes the existing-reference option the default. onCreate calls this
	 * before it reads the Intent, so the advance case can switch the option afterwards.
	 */
	private void initializedAll()
	{
		rgBillCollection=(RadioGroup)findViewById(R.id.rgBillCollection);
		rbtAdjRef=(RadioButton)findViewById(R.id.rbtAdjRef);
		rbtAdjRef.setChecked(true);
		rbtadjRefNew=(RadioButton)findViewById(R.id.rbtadjRefNew);
		edtnewRef=(EditText)findViewById(R.id.edtnewRef);
		edtamount=(EditText)findViewById(R.id.edtamount);
		btnBillDone=(Button)findViewById(R.id.btnBillDone);
		btnBillCancel=(Button)findViewById(R.id.btnBillCancel);
		edtremark=(EditText)findViewById(R.id.edtremark);
	}
	

	/**
	 * Parses the entered amount, which throws on text that is not a number, so callers check the
	 * field first. With updatelist "Yes" it overwrites the receipt amount in the last row whose
	 * bill number equals chqNo; otherwise it appends. It then recomputes the running total from
	 * every stored receipt amount.
	 */
	private void addAmount()
	{
		Float bal2= Float.parseFloat(edtamount.getText().toString());
		bal1.compareTo(bal2);
		
		if(updatelist.equalsIgnoreCase("Yes"))
		{
			// The loop runs to RcptAmtArray's size but reads billNoArray, so billNoArray has to be
			// at least as long. A null chqNo matches nothing and leaves pPosi as it was.
			for(int p=0;p<CollectionNewTrace.RcptAmtArray.size();p++)
			{
				if(CollectionNewTrace.billNoArray.get(p).equalsIgnoreCase(chqNo))
				{
					pPosi=p;
				}
			}
			
			CollectionNewTrace.RcptAmtArray.set(pPosi,edtamount.getText().toString());
		}
		else
		{
			CollectionNewTrace.RcptAmtArray.add(edtamount.getText().toString());
		}
		
		// The total is rebuilt from zero on each call, e.g. ["100","250.5"] gives 350.5. new
		// BigDecimal throws on any stored entry that is not a number.
		CollectionNewTrace.adjustbal=BigDecimal.ZERO;
		for(int pp=0;pp<CollectionNewTrace.RcptAmtArray.size();pp++)
		{
			CollectionNewTrace.adjustbal=CollectionNewTrace.adjustbal.add(new BigDecimal(CollectionNewTrace.RcptAmtArray.get(pp)));
		}			
	}
}
