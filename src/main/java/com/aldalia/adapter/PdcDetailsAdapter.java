/*
 * Fills row_pdc_details rows with one post-dated cheque each, reusing each row's ViewHolder kept
 * in its tag. getView takes the item through ArrayAdapter's getItem, which reads the list given to
 * super, while getCount reads the same list through listItems, so both must stay that one list.
 * Only chqno, chqdt and amount of PartyPdcDeatils are shown.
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
 * Lists a party's post-dated cheques (tbl_Pdc): cheque number, cheque date and amount. Rows use
 * row_pdc_details; the layout id the caller passes only reaches ArrayAdapter.
 */
public class PdcDetailsAdapter extends ArrayAdapter<PartyPdcDeatils> {

    private List<PartyPdcDeatils> listItems;
    private Context context;

    /**
     * The list is passed to super and also kept, not copied, so changes to it show in both getItem
     * and getCount.
     */
    public PdcDetailsAdapter(Context context, int layoutResourceId, List<PartyPdcDeatils> listItems) {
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
            row = inflater.inflate(R.layout.row_pdc_details, parent, false);

            holder = new ViewHolder();
            holder.tvChqNo = (TextView) row.findViewById(R.id.tvPdcChqNo);
            holder.tvChqDate = (TextView) row.findViewById(R.id.tvPdcChqDate);
            holder.tvAmount = (TextView) row.findViewById(R.id.tvPdcAmount);
            row.setTag(holder);
        } else {
            // A recycled row already holds its three views in the holder, so only the texts are
            // reset.
            holder = (ViewHolder) convertView.getTag();
        }

        PartyPdcDeatils p = getItem(position);

        holder.tvChqNo.setText("Chq No: " + Utils.repNull(p.getChqno()));
        holder.tvChqDate.setText("Chq Date: " + Utils.repNull(p.getChqdt()));
        holder.tvAmount.setText("Amt Rs. " + Utils.displayValue(p.getAmount()));

        return row;
    }

    @Override
    public int getCount() {
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they are not stable when items move.
        return position;
    }

    static class ViewHolder {
        TextView tvChqNo;
        TextView tvChqDate;
        TextView tvAmount;
    }
}
