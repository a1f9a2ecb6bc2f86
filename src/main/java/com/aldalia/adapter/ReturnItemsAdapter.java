/*
 * Binds one returned item to each row. A recycled row is reused when one is given, but its two
 * text views are looked up on every bind, since no holder is stored.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.AddReturn;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the items entered as returned with a collection: item name and returned quantity.
 */
public class ReturnItemsAdapter extends ArrayAdapter<AddReturn> {

    private Context context;
    private List<AddReturn> listItems;

    public ReturnItemsAdapter(Context context, int layoutResourceId, List<AddReturn> listItems) {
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
        // Inflation happens only when there is no recycled row to reuse.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_return_items, parent, false);
        }
        TextView tvReturnItem = (TextView) row.findViewById(R.id.tvReturnItem);
        TextView tvReturnQty = (TextView) row.findViewById(R.id.tvReturnQty);
        AddReturn item = listItems.get(position);
        tvReturnItem.setText(Utils.repNull(item.getItem()));
        // Both texts are reset on every bind, so a recycled row shows only the current item; the
        // quantity is prefixed with "Qty ".
        tvReturnQty.setText("Qty " + Utils.repNull(item.getQty()));
        return row;
    }
}
