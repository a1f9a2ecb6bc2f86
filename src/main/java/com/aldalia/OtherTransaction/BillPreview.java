/*
 * Turns one raw bill string into TransactionModelPreview objects and appends them to the static
 * list TransactionPreview.billArrayTrans. It first adds a header object whose fields hold the
 * column titles, and then adds one object per record. Records begin with "\rT" and their fields
 * are separated by "|". Fields are read at fixed indexes. A record that fails to parse is logged
 * and skipped, while the other records still load. The list is not cleared here, so each call adds
 * to whatever it already holds.
 */
package com.aldalia.OtherTransaction;

import static com.aldalia.utility.Utils.convertToNewFormate1;
import static com.aldalia.utility.Utils.repNull;

import android.util.Log;

public class BillPreview {

	public static void gettingBillPreviewTrans(String data) {
		try {
			TransactionModelPreview BillObj = new TransactionModelPreview();

			BillObj.setCmpCode("Company Code");
			BillObj.setCmpName("Company Name");
			BillObj.setItemCode("Item Code");
			BillObj.setBarcode("BarCode");
			BillObj.setProname("Item Description");
			// Packing, free and the second discount are left empty, so the adapter shows only the
			// title in those joined cells.
			BillObj.setPacking("");
			BillObj.setManufaturername("Manufacture");
			BillObj.setBatchno("Batch");
			BillObj.setExpiry("Expiry");
			BillObj.setTax("Tax%");
			BillObj.setDefaultrate("Default Rate");
			BillObj.setBillrate("Rate");
			BillObj.setCstrecoverable("CSR");
			BillObj.setMrp("Mrp");
			BillObj.setExcisepreunit("Exi");
			BillObj.setQty("Qty");
			BillObj.setFree("");
			BillObj.setDisc1percentamt("Dis%");
			BillObj.setDiscountAmount("Discount");
			BillObj.setDisc2percentamt("");
			BillObj.setTaxamount("Tax");
			BillObj.setAmount("Amount");
			BillObj.setCode("Code");

			// The header goes in before any parsed record, so it comes just ahead of this call's
			// records.
			TransactionPreview.billArrayTrans.add(BillObj);

			// Each record starts with "\rT"; replace it with a single separator character
			data = repNull(data.replaceAll("\r"+"T", "\u00b5"));
			// The number of markers is the length lost when all markers are removed. For example,
			// two "\rT" starts give a count of 2.
			int count1 = data.length() - data.replace("\u00b5", "").length();
			// Element 0 is the text before the first marker and is skipped by the loop, which
			// starts at 1.
			String splitArray[] = data.split("\u00b5");

			for (int i = 1; i <= count1; i++) {
				// The pipe is escaped because split takes a regex. Indexes 10, 16, 18 and 26 are
				// not read.
				String [] fields =splitArray[i].split("\\|");
				Log.d("a","a");

				try {
					TransactionModelPreview billObj1 = new TransactionModelPreview();
					billObj1.setCmpCode(repNull(fields[1].toString()));
					billObj1.setCmpName(repNull(fields[2].toString()));
					billObj1.setItemCode(repNull(fields[3].toString()));
					billObj1.setBarcode(repNull(fields[4].toString()));
					billObj1.setProname(repNull(fields[5].toString()));
					billObj1.setPacking(repNull(fields[6].toString()));
					billObj1.setManufaturername(repNull(fields[7].toString()));
					billObj1.setBatchno(repNull(fields[8].toString()));
					// The expiry text is reformatted by convertToNewFormate1 before it is stored.
					billObj1.setExpiry(convertToNewFormate1(repNull(fields[9].toString())));
					billObj1.setTax(repNull(fields[11].toString()));
					billObj1.setDefaultrate(repNull(fields[12].toString()));
					billObj1.setBillrate(repNull(fields[13].toString()));
					billObj1.setCstrecoverable(repNull(fields[14].toString()));
					billObj1.setMrp(repNull(fields[15].toString()));
					billObj1.setExcisepreunit(repNull(fields[17].toString()));
					billObj1.setQty(repNull(fields[19].toString()));
					billObj1.setFree(repNull(fields[20].toString()));
					billObj1.setDisc1percentamt(repNull(fields[21].toString()));
					billObj1.setDiscountAmount(repNull(fields[22].toString()));
					billObj1.setDisc2percentamt(repNull(fields[23].toString()));
					billObj1.setAmount(repNull(fields[24].toString()));
					billObj1.setTaxamount(repNull(fields[25].toString()));
					String code = fields[27].toString();
					// The first four characters are dropped and any "\rF" is removed. For example,
					// "ABCD1234\rF" gives "1234". A value shorter than four characters throws, and
					// that record is then skipped.
					code=code.substring(4);
					code=code.replaceAll("\r"+"F", "");
					billObj1.setCode(repNull(code));

					TransactionPreview.billArrayTrans.add(billObj1);

				} catch (Exception e) {
					// Only this record is lost, and the loop goes on to the next one.
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			// A failure outside the record loop ends the parse, but records already added stay in
			// the list.
			e.printStackTrace();
		}
	}

}
