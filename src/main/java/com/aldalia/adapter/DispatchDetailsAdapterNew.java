/*
 * Shows each Ldetails in a row_dispatch_details_new row held by a ViewHolder. The ordered and
 * received lines come from the quantities as formatted by Utils.displayValue. The short quantity
 * is parsed from those same formatted strings, so the number shown matches the numbers it is
 * computed from.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.Ldetails;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lists a dispatched bill's items: product name, ordered "qty + free", received "qty + free" and
 * the short quantity (ordered minus received qty, never below 0).
 */
public class DispatchDetailsAdapterNew extends ArrayAdapter<Ldetails> {

    private Context context;
    private List<Ldetails> listItems;

    public DispatchDetailsAdapterNew(Context context, int layoutResourceId, List<Ldetails> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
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
            row = LayoutInflater.from(context).inflate(R.layout.row_dispatch_details_new, parent, false);
            holder = new ViewHolder();
            holder.tvProName = (TextView) row.findViewById(R.id.tvProName);
            holder.tvOrdered = (TextView) row.findViewById(R.id.tvOrdered);
            holder.tvReceived = (TextView) row.findViewById(R.id.tvReceived);
            holder.tvShort = (TextView) row.findViewById(R.id.tvShort);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Ldetails item = listItems.get(position);
        holder.tvProName.setText(Utils.repNull(item.getProName()));
        // The free quantity follows the plus sign and is shown only; it never counts toward the
        // short quantity.
        holder.tvOrdered.setText("Order " + Utils.displayValue(item.getOrQty()) + " + " + Utils.displayValue(item.getOrFree()));
        holder.tvReceived.setText("Recd " + Utils.displayValue(item.getRecQty()) + " + " + Utils.displayValue(item.getRecFree()));

        String shortQty;
        try {
            // BigDecimal subtracts exactly: ordered 10.5 minus received 2 gives 8.5, and
            // toPlainString prints that without exponent notation.
            BigDecimal diff = new BigDecimal(Utils.displayValue(item.getOrQty()))
                    .subtract(new BigDecimal(Utils.displayValue(item.getRecQty())));
            // Only a positive difference is shown. Ordered 10, received 7 gives "3"; ordered 5,
            // received 8 gives -3, shown as "0".
            shortQty = diff.signum() > 0 ? diff.toPlainString() : "0";
        } catch (Exception e) {
            // a quantity that is not a number leaves the short quantity at 0
            shortQty = "0";
        }
        holder.tvShort.setText("Short " + shortQty);
        return row;
    }

    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    static class ViewHolder {
        TextView tvProName, tvOrdered, tvReceived, tvShort;
    }
}
