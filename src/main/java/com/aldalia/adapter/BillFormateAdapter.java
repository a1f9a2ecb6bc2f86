/*
 * Binds each DispatchDetailsQty to a row_bill_formate row through a ViewHolder cached on the row,
 * and fills all four columns on every bind. The layout id the caller passes only reaches
 * ArrayAdapter; getView always inflates row_bill_formate.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.DispatchDetailsQty;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the order/shortage view of a bill: item name, ordered quantity, received quantity and the
 * difference (received minus ordered, so a negative value is a short supply), one row per
 * DispatchDetailsQty that BillPreview.gettingBillPreviewOr built.
 */
public class BillFormateAdapter extends ArrayAdapter<DispatchDetailsQty> {

    private Context context;
    /**
     * The same list handed to super; getCount and getView read it directly, so its size and order
     * decide both the row count and which item each row shows.
     */
    private List<DispatchDetailsQty> listItems;

    public BillFormateAdapter(Context context, int layoutResourceId, List<DispatchDetailsQty> listItems) {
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
        // A null convertView means no row is free for reuse, so a new one is inflated without
        // attaching it; the ListView attaches it itself.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_bill_formate, parent, false);
            holder = new ViewHolder();
            holder.tvItemName = (TextView) row.findViewById(R.id.tvItemName);
            holder.tvOrderQty = (TextView) row.findViewById(R.id.tvOrderQty);
            holder.tvRecQty = (TextView) row.findViewById(R.id.tvRecQty);
            holder.tvShortQty = (TextView) row.findViewById(R.id.tvShortQty);
            // Later binds of this row read the holder from its tag instead of repeating the four
            // findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Every column is set on each bind, because a recycled row still holds the texts of the
        // item it showed before.
        DispatchDetailsQty item = listItems.get(position);
        holder.tvItemName.setText(Utils.repNull(item.getCpmName()));
        holder.tvOrderQty.setText(Utils.displayValue(item.getOrderQty()));
        holder.tvRecQty.setText(Utils.displayValue(item.getRecQty()));
        // The difference comes ready-made from the item; this adapter does no arithmetic on the
        // quantities.
        holder.tvShortQty.setText(Utils.displayValue(item.getShortqty()));
        return row;
    }

    static class ViewHolder {
        TextView tvItemName, tvOrderQty, tvRecQty, tvShortQty;
    }
}
