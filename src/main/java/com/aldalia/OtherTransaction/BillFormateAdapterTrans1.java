/*
 * Shows a list of TransactionModelPreview bill lines as table rows, inflating each row layout once
 * and caching its text views in a ViewHolder kept in the row's tag so recycled rows skip the
 * lookups. The list's first element is treated as a header: its money columns are shown as given
 * and all its cells are bold, while every later row passes those columns through NumberFormate and
 * uses normal text. Rows alternate between a gray and a white background by position. Composite
 * cells join packing to the name, free quantity to quantity, and the second discount to the first.
 */
package com.aldalia.OtherTransaction;

import static com.aldalia.utility.Utils.NumberFormate;
import static com.aldalia.utility.Utils.repNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;

import java.util.List;

/**
 * The list passed in is kept here and also handed to ArrayAdapter, so both read the same list
 * object.
 */
public class BillFormateAdapterTrans1 extends ArrayAdapter<TransactionModelPreview> {
	private Context context;
	private int layoutResourceId;
	private List<TransactionModelPreview> listItems;
	/**
	 * ARGB values; the first entry is opaque white, used as the odd-row background.
	 */
	private int[] colors = new int[] { 0xFFFFFFFF, 0xF5F5F5F5 };

	public BillFormateAdapterTrans1(Context context, int layoutResourceId,
			List<TransactionModelPreview> listItems) {
		super(context, layoutResourceId, listItems);
		this.context = context;
		this.listItems = listItems;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public int getCount() {

		// The row count is the size of the list held in this field, so items added to that list
		// show up on the next refresh.
		return listItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// The context must be an Activity, because the cast is needed to reach its layout
			// inflater.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			// The row is inflated with attachToRoot false because the list view attaches the
			// returned row itself.
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ViewHolder();

			holder.tvItemCode = (TextView) row.findViewById(R.id.tvItemCode);
			holder.tvTvBarcode = (TextView) row.findViewById(R.id.tvTvBarcode);
			holder.tvProName = (TextView) row.findViewById(R.id.tvProName);
			holder.tvPaking = (TextView) row.findViewById(R.id.tvPaking);
			holder.tvManufacturerName = (TextView) row
					.findViewById(R.id.tvManufacturerName);
			holder.tvBatchNo = (TextView) row.findViewById(R.id.tvBatchNo);
			holder.tvExpiry = (TextView) row.findViewById(R.id.tvExpiry);
			holder.tvTax = (TextView) row.findViewById(R.id.tvTax);
			holder.tvDefaultRate = (TextView) row
					.findViewById(R.id.tvDefaultRate);
			holder.tvBillRate = (TextView) row.findViewById(R.id.tvBillRate);
			holder.tvCSTRecov = (TextView) row.findViewById(R.id.tvCSTRecov);
			holder.tvMrp = (TextView) row.findViewById(R.id.tvMrp);
			holder.tvExcise = (TextView) row.findViewById(R.id.tvExcise);
			holder.tvQty = (TextView) row.findViewById(R.id.tvQty);
			holder.tvFree = (TextView) row.findViewById(R.id.tvFree);
			holder.tvDisc1 = (TextView) row.findViewById(R.id.tvDisc1);
			holder.tvDisc2 = (TextView) row.findViewById(R.id.tvDisc2);
			holder.tvTaxAmount = (TextView) row.findViewById(R.id.tvTaxAmount);
			holder.tvAmount = (TextView) row.findViewById(R.id.tvAmount);
			holder.tvDisAmount = (TextView) row.findViewById(R.id.tvDisAmount);

			// The holder is stored on the row so a recycled row can reuse its cached views.
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// Even positions are given the gray background; odd positions the plain one.
		if (position % 2 == 0) {
			// The background is set on every call, since a recycled row keeps the color from the
			// position it showed before.
			row.setBackgroundColor(context.getResources().getColor(
					R.color.row_item_bg_gray));
		} else {
			row.setBackgroundColor(colors[0]);
		}

		// ------Setting Data on view

		holder.tvItemCode
				.setText(repNull(listItems.get(position).getItemCode()
						.toString()));
		holder.tvTvBarcode.setText(repNull(listItems.get(position).getBarcode()
				.toString()));
		// A non-empty packing is appended after a space, for example name "Syrup" and packing
		// "100ml" give "Syrup 100ml". The header's packing is empty, so it shows only its title.
		if (!listItems.get(position).getPacking().toString()
				.equalsIgnoreCase(""))
			holder.tvProName.setText(repNull(listItems.get(position).getProname()
					.toString())
					+ " "
					+ listItems.get(position).getPacking().toString());
		else
			holder.tvProName.setText(repNull(listItems.get(position).getProname()
					.toString()));

		holder.tvManufacturerName.setText(repNull(listItems.get(position)
				.getManufaturername().toString()));
		holder.tvBatchNo.setText(repNull(listItems.get(position).getBatchno()
				.toString()));
		holder.tvExpiry.setText(repNull(listItems.get(position).getExpiry()
				.toString()));
		holder.tvTax.setText(repNull(listItems.get(position).getTax()
				.toString()));
		holder.tvDefaultRate.setText(repNull(listItems.get(position)
				.getDefaultrate().toString()));

		// The first row is the header, so its values are not number-formatted
		if (position == 0) {

			// Header values are column titles, so they are shown without passing through
			// NumberFormate.
			holder.tvBillRate.setText(repNull(listItems.get(position)
					.getBillrate().toString()));
			holder.tvMrp.setText(repNull(listItems.get(position).getMrp()
					.toString()));
			holder.tvTaxAmount.setText(repNull(listItems.get(position)
					.getTaxamount().toString()));
			holder.tvAmount.setText(repNull(listItems.get(position).getAmount()
					.toString()));
			holder.tvDisAmount.setText(repNull(listItems.get(position)
					.getDiscountAmount().toString()));
			holder.tvCSTRecov.setText(repNull(listItems.get(position)
					.getCstrecoverable().toString()));
			holder.tvExcise.setText(repNull(listItems.get(position)
					.getExcisepreunit().toString()));
		} else {
			// Data rows format each money value after repNull has run on it.
			holder.tvBillRate.setText(NumberFormate(repNull(listItems.get(
					position).getBillrate().toString())));
			holder.tvMrp.setText(NumberFormate(repNull(listItems.get(position)
					.getMrp().toString())));
			holder.tvTaxAmount.setText(NumberFormate(repNull(listItems.get(position).getTaxamount()
					.toString())));
			holder.tvAmount.setText(NumberFormate(repNull(listItems.get(position).getAmount()
					.toString())));
			holder.tvDisAmount.setText(NumberFormate(repNull(listItems.get(position).getDiscountAmount()
					.toString())));
			holder.tvCSTRecov.setText(NumberFormate(repNull(listItems.get(position).getCstrecoverable()
					.toString())));
			holder.tvExcise.setText(NumberFormate(repNull(listItems.get(position).getExcisepreunit()
					.toString())));
		}

		// Free quantity is joined with a plus sign unless it is "0" or empty, so qty "10" and free
		// "2" show "10+2", and free "0" shows "10".
		if (!listItems.get(position).getFree().toString()
				.equalsIgnoreCase("0")
				&& !listItems.get(position).getFree().toString().equalsIgnoreCase(""))
			holder.tvQty.setText(repNull(listItems.get(position).getQty()
					.toString())
					+ "+"
					+ listItems.get(position).getFree().toString());
		else
			holder.tvQty.setText(repNull(listItems.get(position).getQty().toString()));

		// Here the whole joined text passes through repNull. The second discount is appended
		// unless it is "0" or empty, so "5" and "2" show "5+2". The header's second discount is
		// empty, so it shows "Dis%".
		if (!listItems.get(position).getDisc2percentamt().toString().equalsIgnoreCase("0") && !listItems.get(position).getDisc2percentamt().toString().equalsIgnoreCase(""))
			holder.tvDisc1.setText(repNull(listItems.get(position).getDisc1percentamt()
					.toString()
					+ "+"
					+ listItems.get(position).getDisc2percentamt().toString()));
		else
			holder.tvDisc1.setText(repNull(listItems.get(position).getDisc1percentamt().toString()));

		// Position 0 is bold; every other row is set back to normal.
		int style = position == 0 ? Typeface.BOLD : Typeface.NORMAL;

		holder.tvItemCode.setTypeface(null, style);
		holder.tvTvBarcode.setTypeface(null, style);
		holder.tvProName.setTypeface(null, style);
		holder.tvPaking.setTypeface(null, style);
		holder.tvManufacturerName.setTypeface(null, style);
		holder.tvBatchNo.setTypeface(null, style);
		holder.tvExpiry.setTypeface(null, style);
		holder.tvTax.setTypeface(null, style);
		holder.tvDefaultRate.setTypeface(null, style);
		holder.tvBillRate.setTypeface(null, style);
		holder.tvCSTRecov.setTypeface(null, style);
		holder.tvMrp.setTypeface(null, style);
		holder.tvExcise.setTypeface(null, style);
		holder.tvQty.setTypeface(null, style);
		holder.tvFree.setTypeface(null, style);
		holder.tvDisc1.setTypeface(null, style);
		holder.tvDisc2.setTypeface(null, style);
		holder.tvTaxAmount.setTypeface(null, style);
		holder.tvAmount.setTypeface(null, style);
		holder.tvDisAmount.setTypeface(null, style);

		return row;

	}

	/**
	 * Fields are package-private and filled only in getView.
	 */
	public static class ViewHolder {
		TextView tvItemCode;
		TextView tvTvBarcode;
		TextView tvProName;
		TextView tvPaking;
		TextView tvManufacturerName;
		TextView tvBatchNo;
		TextView tvExpiry;
		TextView tvTax;
		TextView tvDefaultRate;
		TextView tvBillRate;
		TextView tvCSTRecov;
		TextView tvMrp;
		TextView tvExcise;
		TextView tvQty;
		TextView tvFree;
		TextView tvDisc1;
		TextView tvDisc2;
		TextView tvTaxAmount;
		TextView tvAmount;
		TextView tvDisAmount;
	}

}
