/*
 * Turns comma-delimited bill text into row objects and appends them to static lists on
 * Dispatch_Priview. gettingBillPreviewOr reads (code, ordered, received) triples, computes each
 * short quantity, looks up the product name in the local database and fills billArrayOr.
 * gettingBillPreviewTrans adds a label row and then one TransactionModal per record to
 * billArrayTrans. Neither method clears its list, so repeated calls keep appending.
 */
package com.aldalia.utility;

import android.content.Context;
import android.database.Cursor;

import com.aldalia.DispatchSatatusNew.Dispatch_Priview;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.DispatchDetailsQty;
import com.aldalia.datasets.TransactionModal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillPreview {
    /**
     * Only items.size()/3 full triples are read. Each pass reads indices 0 to 2 of the working
     * copy and then removes them, so the next triple moves to the front. For example,
     * "A1,10,8,B2,5,5" gives two rows, with short quantities -2 and 0. Any exception outside the
     * inner try blocks is rethrown as a RuntimeException.
     */
    public static void gettingBillPreviewOr(Context ctx,String string) {
       
     DataBase db = new DataBase(ctx);
        
        try {
            List<String> items = Arrays.asList(string.split(","));
            ArrayList<String> arrayList1= new ArrayList<String>();
            arrayList1.addAll(items);
            // Integer division drops leftover tokens; 7 tokens give 2 rows and the seventh is
            // ignored.
            int val = (items.size()/3);

            for (int j=1;j<=val;j++){
            
             DispatchDetailsQty iqty= new DispatchDetailsQty();
             iqty.setProcode(arrayList1.get(0));
             iqty.setOrderQty(arrayList1.get(1));
             iqty.setRecQty(arrayList1.get(2));
             
             try {
             // Short quantity is received minus ordered, so a shortfall is negative: ordered 10
             // and received 8 gives -2.
             int temp = Integer.parseInt(arrayList1.get(2)) -  (Integer.parseInt(arrayList1.get(1)) );
         
             if(temp == 0) {
             	iqty.setShortqty("0");
             } 
             else {
            	 iqty.setShortqty("" + temp);
             }
             } catch (NumberFormatException e) {
                 // a quantity that is not a whole number leaves the item's short quantity blank
                 e.printStackTrace();
                 iqty.setShortqty("");
             }
             // This placeholder stays when no product row matches or the lookup throws.
             String itemname="Item not found";
             
             // The database is opened for each item and closed again after that item's lookup.
             db.open();
             try{

                 // single quotes in the code are doubled so the literal stays intact
                 Cursor c1 = db.getSingle("Select name from tbl_ProductMaster where code = '" + arrayList1.get(0).replace("'", "''") + "'");
                 // If several rows share the code, the name from the last row wins.
                 if(c1.moveToFirst()) {
                  do {
                	  itemname = c1.getString(0);	
                  } while(c1.moveToNext());
         
                 }
                 c1.close();
                 db.close();
               }catch(Exception e){  e.printStackTrace();}
             iqty.setCpmName(itemname);
            
            Dispatch_Priview.billArrayOr.add(iqty);
          
        
               // The three removals shift the next triple to indices 0 to 2, which the loop's
               // fixed indices depend on.
               try{
               arrayList1.remove(0);
               arrayList1.remove(0);
               arrayList1.remove(0);}catch(Exception  e){e.printStackTrace();}
            }
            
            
           } catch (Exception e) { throw new RuntimeException(e); }
       
    }
    

    /**
     * Every record starts after the two-character marker "\rT,"; text before the first marker is
     * skipped. Each record is split into at least 27 comma-separated fields, of which 9, 10, 16
     * and 18 are unused.
     */
    public static void gettingBillPreviewTrans(String string) {
       
        try {
           
        	// The first row holds column captions, so index 0 of billArrayTrans is always this
        	// label row.
        	TransactionModal iTrans = new TransactionModal();
            iTrans.setCmpCode("Company Code");
            iTrans.setCmpName("Company Name");
            iTrans.setItemCode("Item Code");
            iTrans.setBarcode("BarCode");
            iTrans.setProname("Item Description");
            iTrans.setPacking("");
            iTrans.setManufaturername("Manufacture");
            iTrans.setBatchno("Batch");
            iTrans.setExpiry("Expiry");
            iTrans.setTax("Tax%");
            iTrans.setDefaultrate("Default Rate");
            iTrans.setBillrate("Rate");
            iTrans.setCstrecoverable("CSR");
            iTrans.setMrp("Mrp");
            iTrans.setExcisepreunit("Exi");
            iTrans.setQty("Qty");
            iTrans.setFree("");
            iTrans.setDisc1percentamt("Dis%");
            iTrans.setDiscountAmount("Discount");
            iTrans.setDisc2percentamt("");
            iTrans.setTaxamount("Tax");
            iTrans.setAmount("Amount");
            iTrans.setCode("Code");
    		Dispatch_Priview.billArrayTrans.add(iTrans);
    		string = Utils.repNull(string.replaceAll("\rT,", "µ"));

    		// Each marker collapses to one character, so the length difference equals the number
    		// of records; "x\rT,a\rT,b" gives 2.
    		int iterations = (string.length() - string.replace("µ", "").length());
    		String[] records = string.split("µ");

    		for (int s = 1; s <= iterations; s++) {
       		// A record with too few fields throws inside the inner try, and the empty catch drops
       		// only that record.
       		String[] strSeperatedByComma = records[s].split(",");
       		try {
       		iTrans = new TransactionModal();
    		iTrans.setCmpCode(Utils.repNull(strSeperatedByComma[0].toString()));
    		iTrans.setCmpName(Utils.repNull(strSeperatedByComma[1].toString()));
    		iTrans.setItemCode(Utils.repNull(strSeperatedByComma[2].toString()));
    		iTrans.setBarcode(Utils.repNull(strSeperatedByComma[3].toString()));
    		iTrans.setProname(Utils.repNull(strSeperatedByComma[4].toString()));
    		iTrans.setPacking(Utils.repNull(strSeperatedByComma[5].toString()));
    		iTrans.setManufaturername(Utils.repNull(strSeperatedByComma[6].toString()));
    		iTrans.setBatchno(Utils.repNull(strSeperatedByComma[7].toString()));
    		iTrans.setExpiry(Utils.NewFormateDMY(Utils.repNull(strSeperatedByComma[8].toString()))); 
    		iTrans.setTax(Utils.repNull(strSeperatedByComma[11].toString()));
    		iTrans.setDefaultrate(Utils.repNull(strSeperatedByComma[12].toString()));
    		iTrans.setBillrate(Utils.repNull(strSeperatedByComma[13].toString()));
    		iTrans.setCstrecoverable(Utils.repNull(strSeperatedByComma[14].toString()));
    		iTrans.setMrp(Utils.repNull(strSeperatedByComma[15].toString()));
    		iTrans.setExcisepreunit(Utils.repNull(strSeperatedByComma[17].toString()));
    		iTrans.setQty(Utils.repNull(strSeperatedByComma[19].toString()));
    		iTrans.setFree(Utils.repNull(strSeperatedByComma[20].toString()));
    		iTrans.setDisc1percentamt(Utils.repNull(strSeperatedByComma[21].toString()));
    		iTrans.setDiscountAmount(Utils.repNull(strSeperatedByComma[22].toString()));
    		iTrans.setDisc2percentamt(Utils.repNull(strSeperatedByComma[23].toString()));
    		// Amount is taken from field 24 and tax amount from field 25, the reverse of their
    		// order in the label row.
    		iTrans.setAmount(Utils.repNull(strSeperatedByComma[24].toString()));
    		iTrans.setTaxamount(Utils.repNull(strSeperatedByComma[25].toString()));
    		// The first four characters of field 26 are cut off and every "\rF" is removed; a
    		// field shorter than four characters throws, dropping the record.
    		iTrans.setCode(Utils.repNull(strSeperatedByComma[26].toString().substring(4).replaceAll("\rF", ""))); // code
		
            
    		Dispatch_Priview.billArrayTrans.add(iTrans);
       	}
       		catch(Exception e) {}
    		
           }
           
        } catch(Exception e) { throw new RuntimeException(e); }
        
    }
    
    
}
