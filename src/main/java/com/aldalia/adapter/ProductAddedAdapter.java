/*
 * Fills row_product_added rows for the order lines entered so far, reusing each row's ViewHolder
 * from its tag. getView reads the line from listItems, shows its name and rate, and builds the
 * quantity text from displayValue of qty and free, dropping the free part when there is none.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.ProductList;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the products added to the order being entered: name, rate and "qty + free" (free only when
 * above 0). Row taps (editing a line) are handled by the list's item click listener.
 */
public class ProductAddedAdapter extends ArrayAdapter<ProductList> {

    private Context context;
    private List<ProductList> listItems;

    public ProductAddedAdapter(Context context, int layoutResourceId, List<ProductList> listItems) {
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
            // Any Context works with LayoutInflater.from, so no Activity is needed.
            row = LayoutInflater.from(context).inflate(R.layout.row_product_added, parent, false);
            holder = new ViewHolder();
            holder.tvItemAdded = (TextView) row.findViewById(R.id.tvItemAdded);
            holder.tvRate = (TextView) row.findViewById(R.id.tvRate);
            holder.tvQtyAdded = (TextView) row.findViewById(R.id.tvQtyAdded);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ProductList item = listItems.get(position);
        holder.tvItemAdded.setText(Utils.repNull(item.getProductname()));
        holder.tvRate.setText("Rate " + Utils.displayValue(item.getRate()));

        String qty = Utils.displayValue(item.getQty());
        String free = Utils.displayValue(item.getFree());
        // A free of "" or "0" shows qty alone: qty 5 with free 0 reads "5", and with free 2 reads
        // "5 + 2". The text is set in both branches, so a reused row never keeps an earlier line's
        // quantity.
        if (free.equalsIgnoreCase("") || free.equalsIgnoreCase("0")) {
            holder.tvQtyAdded.setText(qty);
        } else {
            holder.tvQtyAdded.setText(qty + " + " + free);
        }
        return row;
    }

    static class ViewHolder {
        TextView tvItemAdded, tvRate, tvQtyAdded;
    }
}
