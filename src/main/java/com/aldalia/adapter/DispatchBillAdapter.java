/*
 * Binds each DispatchDetails bill line to a recycled row. The row shows the product name and
 * label, billed quantity plus free, ordered quantity plus free, rate and amount. It also shows one
 * detail line built from whichever optional fields are filled in.
 */
package com.aldalia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.datasets.DispatchDetails;
import com.aldalia.newmargorder.R;

import java.util.List;

public class DispatchBillAdapter extends ArrayAdapter<DispatchDetails> {
    private Context context;
    private int layoutResourceId;
    private List<DispatchDetails> listItems;
    private int colors[] = new int[]{-1, -168430091};

    public DispatchBillAdapter(Context context, int layoutResourceId, List<DispatchDetails> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        if (row == null) {
            // The context must be an Activity; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvBillProname = (TextView) row.findViewById(R.id.tvBillProname);
            holder.tvBillRcvQtyFree = (TextView) row.findViewById(R.id.tvBillRcvQtyFree);
            holder.tvBillRate = (TextView) row.findViewById(R.id.tvBillRate);
            holder.tvBillAmount = (TextView) row.findViewById(R.id.tvBillAmount);
            holder.tvAllDetails = (TextView) row.findViewById(R.id.tvAllDetails);
            holder.tvOrQty = (TextView) row.findViewById(R.id.tvOrQty);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        // No try surrounds these bindings, so a null from any getter used here throws out of
        // getView.
        holder.tvBillProname.setText(listItems.get(position).getProName() + " " + listItems.get(position).getProLable());
        // For example, a quantity of "10" and free "2" show "10 + 2"; tvOrQty formats the ordered
        // pair the same way.
        holder.tvBillRcvQtyFree.setText(listItems.get(position).getQty() + " + " + listItems.get(position).getFree());
        holder.tvOrQty.setText(listItems.get(position).getOrQty() + " + " + listItems.get(position).getOrFree());
        holder.tvBillRate.setText(listItems.get(position).getRate());
        holder.tvBillAmount.setText(listItems.get(position).getAmount());

        // Each part is appended only when its field is non-empty. For example, an Mrp of "50" and
        // a Tax of "5" with the rest empty give "Mrp: 50,  Tax: 5% ,".
        String strdetail = "";
        if (!listItems.get(position).getMrp().equalsIgnoreCase("")) {
            strdetail = "Mrp: " + listItems.get(position).getMrp() + ",";
        }
        if (!listItems.get(position).getTax().equalsIgnoreCase("")) {
            strdetail = strdetail + "  Tax: " + listItems.get(position).getTax() + "% ,";
        }


        // Discount is also skipped when it is "0", so a zero discount adds no text.
        if (!listItems.get(position).getDiscount1().equalsIgnoreCase("") && !listItems.get(position).getDiscount1().equalsIgnoreCase("0")) {
            strdetail = strdetail + "  Dis: " + listItems.get(position).getDiscount1() + "% ,";
        }

        if (!listItems.get(position).getBatchNo().equalsIgnoreCase("")) {
            strdetail = strdetail + "  Batch: " + listItems.get(position).getBatchNo() + ",";
        }
        // The expiry part has no trailing comma, so a following short amount reads "Exp: X  Short
        // Amt: Y".
        if (!listItems.get(position).getExpiry().equalsIgnoreCase("")) {
            strdetail = strdetail + "  Exp: " + listItems.get(position).getExpiry();
        }

        // Like discount, a short amount of "0" is left out.
        if (!listItems.get(position).getShortAmount().equalsIgnoreCase("") && !listItems.get(position).getShortAmount().equalsIgnoreCase("0")) {
            strdetail = strdetail + "  Short Amt: " + listItems.get(position).getShortAmount();
        }


        // Always set, even when empty, so a recycled row never shows the previous line's details.
        holder.tvAllDetails.setText(strdetail);

        return row;

    }

    @Override
    public int getCount() {
        return listItems.size();
    }


    /**
     * Caches a row's six text views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView tvBillProname, tvBillRcvQtyFree, tvBillRate, tvBillAmount, tvAllDetails, tvOrQty;


    }

}
