/*
 * Binds one retailer order to each row of a list view. Recycled rows are reused through a
 * ViewHolder kept in the row's tag. Each bind rewrites every text and the status colour, so
 * nothing carries over from the order a recycled row showed before.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.models.RetailerOrderTableResponse;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the orders retailers placed with this supplier: retailer, order number, date, amount, item
 * count and whether a bill was made for it (bill number and value once billed). Row taps are
 * handled by the list's item click listener, which opens the bill only when a bill number exists.
 */
public class RetailOrderAdapter extends ArrayAdapter<RetailerOrderTableResponse> {

    private Context context;
    private List<RetailerOrderTableResponse> listItems;

    /**
     * Keeps the context for inflating rows and the list for counting and binding. The layout id
     * goes only to ArrayAdapter, because getView always inflates row_retail_order itself.
     */
    public RetailOrderAdapter(Context context, int layoutResourceId, List<RetailerOrderTableResponse> listItems, int visibleCount) {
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
        // A row is inflated only when none is recycled; its views are looked up once and kept in
        // the holder, so later binds skip findViewById.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_retail_order, parent, false);
            holder = new ViewHolder();
            holder.tvRetailerName = (TextView) row.findViewById(R.id.tvRetailerName);
            holder.tvOrderNo = (TextView) row.findViewById(R.id.tvOrderNo);
            holder.tvOrderDate = (TextView) row.findViewById(R.id.tvOrderDate);
            holder.tvOrderAmount = (TextView) row.findViewById(R.id.tvOrderAmount);
            holder.tvItemCount = (TextView) row.findViewById(R.id.tvItemCount);
            holder.tvListStatus = (TextView) row.findViewById(R.id.tvListStatus);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        RetailerOrderTableResponse order = listItems.get(position);
        holder.tvRetailerName.setText(Utils.repNull(order.getRetailerName()));
        holder.tvOrderNo.setText("Order No " + order.getOrderid());
        holder.tvOrderDate.setText(Utils.repNull(order.getOrderDate()));
        // The amount shows as the currency symbol from MargApp followed by the two-decimal form of
        // the amount's string value.
        holder.tvOrderAmount.setText(MargApp.getRupeesSymbol()
                + Utils.getTwoDecimalPlaces(Utils.repNull(String.valueOf(order.getAmount()))));
        holder.tvItemCount.setText("Items " + order.getTotalItem());

        String billNo = Utils.repNull(order.getBillNo());
        // A non-empty bill number marks the order as billed: bill "B12" shows "Bill B12", two
        // spaces, then the bill value in green. An empty bill number shows "Pending" in red.
        if (billNo.length() > 0) {
            holder.tvListStatus.setText("Bill " + billNo + "  " + MargApp.getRupeesSymbol()
                    + Utils.getTwoDecimalPlaces(Utils.repNull(String.valueOf(order.getBillValue()))));
            // Both branches set a colour because a recycled row would otherwise keep the green or
            // red of the order it showed before.
            holder.tvListStatus.setTextColor(Color.parseColor("#5cb553"));
        } else {
            holder.tvListStatus.setText("Pending");
            holder.tvListStatus.setTextColor(Color.RED);
        }
        return row;
    }

    static class ViewHolder {
        TextView tvRetailerName, tvOrderNo, tvOrderDate, tvOrderAmount, tvItemCount, tvListStatus;
    }
}
