/*
 * Shows ExpArray items as read-only rows with order, bill, party, area, amount and tax fields, and
 * no selection. getView inflates a row once and keeps its views in a ViewHolder in the row tag,
 * then clears and refills every text from the item's getters. The amount field also carries a
 * status label when no amount is known. Rows alternate between two background colours by position.
 */
package com.aldalia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.datasets.ExpArray;
import com.aldalia.newmargorder.R;

import java.util.List;

public class DispatchAdapter  extends ArrayAdapter<ExpArray> {

    private List<ExpArray> listItems;
    private Context context;
    private int layoutResourceId;
    // alternating row background colours
    private int[] colors = new int[] { 0xf5f5f5f5, 0xffffffff };


    public DispatchAdapter(Context context, int layoutResourceId,
                           List<ExpArray> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        DispatchAdapter.ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity, because the inflater is taken from it.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new DispatchAdapter.ViewHolder();
            holder.orderNo = (TextView) row.findViewById(R.id.orderNo);
            holder.orderDate = (TextView) row.findViewById(R.id.orderDate);
            holder.billNumber = (TextView) row.findViewById(R.id.billNumber);
            holder.billDate = (TextView) row.findViewById(R.id.billDate);
            holder.party = (TextView) row.findViewById(R.id.party);
            holder.area=(TextView) row.findViewById(R.id.area);
            holder.amount=(TextView) row.findViewById(R.id.amount);
            holder.tax=(TextView) row.findViewById(R.id.tax);


            row.setTag(holder);
        } else {
            holder = (DispatchAdapter.ViewHolder) convertView.getTag();
        }

            // Every text is cleared first. Any exception in this block is swallowed. Filling stops
            // at the field that threw, the fields after it stay empty, and the row is still
            // coloured and returned.
            holder.orderNo.setText("");
            holder.orderDate.setText("");
            holder.billNumber.setText("");
            holder.billDate.setText("");
            holder.party.setText("");
            holder.area.setText("");
            holder.amount.setText("");
            holder.tax.setText("");
            try {
                // The amount view doubles as a status: status "0" shows "Not Submit" in black, and
                // status "1" with amount "--" shows red "Pending".
                if (listItems.get(position).getStatus().toString().equalsIgnoreCase("0")) {
                    holder.amount.setText("Not Submit");
                    holder.amount.setTextColor(Color.BLACK);
                }
                if (listItems.get(position).getStatus().toString().equalsIgnoreCase("1") && listItems.get(position).getAmount().equalsIgnoreCase("--")) {
                    holder.amount.setText("Pending");
                    holder.amount.setTextColor(Color.RED);
                }

                // "--" means no bill amount yet
                if (!listItems.get(position).getAmount().equalsIgnoreCase("--")) {
                    // Runs after the status checks, so a real amount overrides them; status "0"
                    // with amount "250" ends up showing "250" in black.
                    holder.amount.setText(listItems.get(position).getAmount().toString());
                    holder.amount.setTextColor(Color.BLACK);

                }
                // Each getter result is passed to toString, so a null field throws here and,
                // through the catch below, leaves this field and the later ones empty.
                holder.party.setText(listItems.get(position).getPartygroup().toString());

                holder.orderNo.setText(listItems.get(position).getoNo().toString());
                holder.orderDate.setText(listItems.get(position).getDate().toString());
                holder.billNumber.setText(listItems.get(position).getBillNo().toString());
                holder.billDate.setText(listItems.get(position).getBillDate().toString());
                holder.area.setText(listItems.get(position).getPartyAreaName().toString());
                holder.tax.setText(listItems.get(position).getTax().toString());
            }
            catch (Exception e){

            }

        // With two colours, even positions take the first and odd positions the second; position 3
        // gives 3 % 2 = 1. The colour is set on every bind, so a recycled row takes the colour for
        // its new position.
        int colorPos = position % colors.length;
        row.setBackgroundColor(colors[colorPos]);

        return row;
    }

    /**
     * Uses the same list that getView indexes, so each position below this count has an item.
     */
    public int getCount() {
        return this.listItems.size();
    }

    static public class ViewHolder {
        TextView orderNo;
        TextView orderDate;
        TextView billNumber;
        TextView billDate;
        TextView party;
        TextView area;
        TextView amount, tax;
    }
}
