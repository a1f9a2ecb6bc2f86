/*
 * Fills row_order_info rows for a list of OrderList lines, reusing each row's ViewHolder stored in
 * its tag. getView reads the line straight from listItems and sets the product name, the company,
 * a combined rate and MRP text, and "qty + free". It hides the company and rate/MRP views when
 * their text is empty and shows them otherwise, so a reused row never keeps the visibility left by
 * an earlier line.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.OrderList;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the lines of one order: product name, its company when known, rate and MRP when known, and
 * the ordered "qty + free". Long presses (editing a line) are handled by the list's listener.
 */
public class OrderInfoAdapter extends ArrayAdapter<OrderList> {

    private Context context;
    private List<OrderList> listItems;

    public OrderInfoAdapter(Context context, int layoutResourceId, List<OrderList> listItems) {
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
            // LayoutInflater.from works with any Context, so this adapter does not need an
            // Activity.
            row = LayoutInflater.from(context).inflate(R.layout.row_order_info, parent, false);
            holder = new ViewHolder();
            holder.tvProductName = (TextView) row.findViewById(R.id.tvProductName);
            holder.tvCompanyName = (TextView) row.findViewById(R.id.tvCompanyName);
            holder.tvRateMrp = (TextView) row.findViewById(R.id.tvRateMrp);
            holder.tvQtyFree = (TextView) row.findViewById(R.id.tvQtyFree);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        OrderList line = listItems.get(position);
        holder.tvProductName.setText(Utils.repNull(line.getProdName()));

        String company = Utils.repNull(line.getCompanyName());
        holder.tvCompanyName.setText(company);
        holder.tvCompanyName.setVisibility(company.length() > 0 ? View.VISIBLE : View.GONE);

        String rate = Utils.displayValue(line.getRate());
        String mrp = Utils.displayValue(line.getMrp());
        String rateMrp = "";
        // Each part is added only when displayValue gives text, and the two spaces only when both
        // parts exist: "Rate 12" and "MRP 15" make "Rate 12  MRP 15", MRP alone makes "MRP 15",
        // and neither hides the view.
        if (rate.length() > 0) {
            rateMrp = "Rate " + rate;
        }
        if (mrp.length() > 0) {
            rateMrp = rateMrp + (rateMrp.length() > 0 ? "  " : "") + "MRP " + mrp;
        }
        holder.tvRateMrp.setText(rateMrp);
        holder.tvRateMrp.setVisibility(rateMrp.length() > 0 ? View.VISIBLE : View.GONE);

        String free = Utils.displayValue(line.getFree());
        // An empty free shows as 0, so a qty of 10 with no free reads "10 + 0".
        holder.tvQtyFree.setText(Utils.displayValue(line.getQty()) + " + " + (free.length() > 0 ? free : "0"));
        return row;
    }

    static class ViewHolder {
        TextView tvProductName, tvCompanyName, tvRateMrp, tvQtyFree;
    }
}
