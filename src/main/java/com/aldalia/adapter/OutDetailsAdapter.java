/*
 * Fills row_out_details rows for a party's outstanding bills, reusing each row's ViewHolder from
 * its tag. The PartyPdcDeatils fields carry other meanings here: chqno is the bill number, chqdt
 * the bill date, day its age, billval the bill value and amount the balance. getItem reads from
 * the list also passed to ArrayAdapter, and getCount sizes the same list.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists a party's outstanding bills (tbl_Outstanding): bill number, date with its age in days,
 * bill value and balance. Rows use row_out_details; the layout id the callers pass only reaches
 * ArrayAdapter.
 */
public class OutDetailsAdapter extends ArrayAdapter<PartyPdcDeatils> {

    private List<PartyPdcDeatils> listItems;
    private Context context;

    public OutDetailsAdapter(Context context, int layoutResourceId, List<PartyPdcDeatils> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.row_out_details, parent, false);

            holder = new ViewHolder();
            holder.tvBillNo = (TextView) row.findViewById(R.id.tvOutBillNo);
            holder.tvDate = (TextView) row.findViewById(R.id.tvOutDate);
            holder.tvBillValue = (TextView) row.findViewById(R.id.tvOutBillValue);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvOutBalance);
            row.setTag(holder);
        } else {
            // convertView is the same object as row here; its tag is the holder set when it was
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        PartyPdcDeatils p = getItem(position);

        holder.tvBillNo.setText("Bill No: " + Utils.repNull(p.getChqno()));
        // Date and age share one view: a day of "45" ends the text in "(45 days)".
        holder.tvDate.setText("Dated: " + Utils.repNull(p.getChqdt()) + " (" + Utils.repNull(p.getDay()) + " days)");
        holder.tvBillValue.setText("Bill Value Rs: " + Utils.displayValue(p.getBillval()));
        // The balance comes from amount, not from billval.
        holder.tvBalance.setText("Balance Rs: " + Utils.displayValue(p.getAmount()));

        return row;
    }

    @Override
    public int getCount() {
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    static class ViewHolder {
        TextView tvBillNo;
        TextView tvDate;
        TextView tvBillValue;
        TextView tvBalance;
    }
}
