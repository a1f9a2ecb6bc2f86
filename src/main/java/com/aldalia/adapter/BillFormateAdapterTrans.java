/*
 * Binds each TransactionModal line into the layout id the caller passes, caching seventeen
 * TextViews in a ViewHolder kept on the row. Every bind sets the row shade, each column's text and
 * each column's typeface, so a recycled row keeps nothing from the line it showed before. Plain
 * text columns pass through repNull alone, while the seven amount columns go through amount(),
 * which number-formats every row but the first. The quantity and discount columns each join two
 * fields with "+".
 */
package com.aldalia.adapter;

import static com.aldalia.utility.Utils.NumberFormate;
import static com.aldalia.utility.Utils.repNull;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.TransactionModal;

import java.util.List;

/**
 * Shows the bill preview lines that BillPreview.gettingBillPreviewTrans built as a table in the
 * passed row layout (bill_formate_trans_inflate). Position 0 is the header row: its values are
 * shown as they are, in bold; the other rows get their amounts number-formatted.
 */
public class BillFormateAdapterTrans extends ArrayAdapter<TransactionModal> {

    private Context context;
    /**
     * Kept because getView inflates this id; the other adapters here ignore the id they are given.
     */
    private int layoutResourceId;
    private List<TransactionModal> listItems;

    public BillFormateAdapterTrans(Context context, int layoutResourceId, List<TransactionModal> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The inflated layout must contain all seventeen ids below; findViewById returns null
            // for a missing one, and the first setText on it throws a NullPointerException.
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvItemCode = (TextView) row.findViewById(R.id.tvItemCode);
            holder.tvTvBarcode = (TextView) row.findViewById(R.id.tvTvBarcode);
            holder.tvProName = (TextView) row.findViewById(R.id.tvProName);
            holder.tvManufacturerName = (TextView) row.findViewById(R.id.tvManufacturerName);
            holder.tvBatchNo = (TextView) row.findViewById(R.id.tvBatchNo);
            holder.tvExpiry = (TextView) row.findViewById(R.id.tvExpiry);
            holder.tvTax = (TextView) row.findViewById(R.id.tvTax);
            holder.tvDefaultRate = (TextView) row.findViewById(R.id.tvDefaultRate);
            holder.tvBillRate = (TextView) row.findViewById(R.id.tvBillRate);
            holder.tvCSTRecov = (TextView) row.findViewById(R.id.tvCSTRecov);
            holder.tvMrp = (TextView) row.findViewById(R.id.tvMrp);
            holder.tvExcise = (TextView) row.findViewById(R.id.tvExcise);
            holder.tvQty = (TextView) row.findViewById(R.id.tvQty);
            holder.tvDisc1 = (TextView) row.findViewById(R.id.tvDisc1);
            holder.tvTaxAmount = (TextView) row.findViewById(R.id.tvTaxAmount);
            holder.tvAmount = (TextView) row.findViewById(R.id.tvAmount);
            holder.tvDisAmount = (TextView) row.findViewById(R.id.tvDisAmount);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        TransactionModal item = listItems.get(position);
        // The list must therefore hold its header line first; any line at position 0 is shown bold
        // and left unformatted.
        boolean header = position == 0;

        // Alternate rows are shaded; the colour is set on every bind because rows are recycled.
        row.setBackgroundColor(position % 2 == 0
                ? context.getResources().getColor(R.color.row_item_bg_gray)
                : context.getResources().getColor(R.color.white));

        // Text columns are not number-formatted on any row, the header included.
        holder.tvItemCode.setText(repNull(item.getItemCode()));
        holder.tvTvBarcode.setText(repNull(item.getBarcode()));
        // Packing follows the product name after a space; the header's packing is empty.
        if (!repNull(item.getPacking()).equalsIgnoreCase("")) {
            // Example: name "Syrup" with packing "100ml" shows "Syrup 100ml"; an empty packing
            // shows "Syrup" with no trailing space.
            holder.tvProName.setText(repNull(item.getProname()) + " " + item.getPacking());
        } else {
            holder.tvProName.setText(repNull(item.getProname()));
        }
        holder.tvManufacturerName.setText(repNull(item.getManufaturername()));
        holder.tvBatchNo.setText(repNull(item.getBatchno()));
        holder.tvExpiry.setText(repNull(item.getExpiry()));
        holder.tvTax.setText(repNull(item.getTax()));
        holder.tvDefaultRate.setText(repNull(item.getDefaultrate()));

        // Amount columns go through amount(), so a header label is never fed to NumberFormate.
        holder.tvBillRate.setText(amount(item.getBillrate(), header));
        holder.tvMrp.setText(amount(item.getMrp(), header));
        holder.tvTaxAmount.setText(amount(item.getTaxamount(), header));
        holder.tvAmount.setText(amount(item.getAmount(), header));
        holder.tvDisAmount.setText(amount(item.getDiscountAmount(), header));
        holder.tvCSTRecov.setText(amount(item.getCstrecoverable(), header));
        holder.tvExcise.setText(amount(item.getExcisepreunit(), header));

        // Free joins the quantity as "qty+free"; an empty or "0" free shows the quantity alone.
        String free = repNull(item.getFree());
        // Example: qty "5" with free "2" shows "5+2"; free "0" or "" shows just "5".
        if (!free.equalsIgnoreCase("0") && !free.equalsIgnoreCase("")) {
            holder.tvQty.setText(repNull(item.getQty()) + "+" + free);
        } else {
            holder.tvQty.setText(repNull(item.getQty()));
        }

        // The second discount joins the first the same way.
        String disc2 = repNull(item.getDisc2percentamt());
        // Example: disc1 "10" with disc2 "5" shows "10+5"; disc2 "0" or "" shows only "10".
        if (!disc2.equalsIgnoreCase("0") && !disc2.equalsIgnoreCase("")) {
            holder.tvDisc1.setText(repNull(item.getDisc1percentamt()) + "+" + disc2);
        } else {
            holder.tvDisc1.setText(repNull(item.getDisc1percentamt()));
        }

        // Set on every row, not only on the header, because a recycled header row would otherwise
        // stay bold at its new position.
        int style = header ? Typeface.BOLD : Typeface.NORMAL;
        TextView[] all = {holder.tvItemCode, holder.tvTvBarcode, holder.tvProName, holder.tvManufacturerName,
                holder.tvBatchNo, holder.tvExpiry, holder.tvTax, holder.tvDefaultRate, holder.tvBillRate,
                holder.tvCSTRecov, holder.tvMrp, holder.tvExcise, holder.tvQty, holder.tvDisc1,
                holder.tvTaxAmount, holder.tvAmount, holder.tvDisAmount};
        for (TextView tv : all) {
            // With a null typeface, setTypeface applies the style to the default font family.
            tv.setTypeface(null, style);
        }
        return row;
    }

    /**
     * Both branches apply repNull first, so NumberFormate is always handed repNull's result rather
     * than the raw field.
     */
    private String amount(String value, boolean header) {
        return header ? repNull(value) : NumberFormate(repNull(value));
    }

    static class ViewHolder {
        TextView tvItemCode, tvTvBarcode, tvProName, tvManufacturerName, tvBatchNo, tvExpiry, tvTax,
                tvDefaultRate, tvBillRate, tvCSTRecov, tvMrp, tvExcise, tvQty, tvDisc1, tvTaxAmount,
                tvAmount, tvDisAmount;
    }
}
