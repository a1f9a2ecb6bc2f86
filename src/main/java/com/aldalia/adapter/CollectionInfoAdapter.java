package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.CollectionList;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the rows of one stored collection (tbl_Collection): payment type, amount, cheque/DD number
 * and date, collection date and whether it is uploaded (status "1"). The party is the screen's
 * title. Rows use row_collection_info; the layout id the caller passes only reaches ArrayAdapter.
 */
public class CollectionInfoAdapter extends ArrayAdapter<CollectionList> {

    private List<CollectionList> listItems;
    private Context context;

    public CollectionInfoAdapter(Context context, int layoutResourceId, List<CollectionList> listItems) {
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
            row = inflater.inflate(R.layout.row_collection_info, parent, false);

            holder = new ViewHolder();
            holder.tvPayment = (TextView) row.findViewById(R.id.tvCollInfoPayment);
            holder.tvAmount = (TextView) row.findViewById(R.id.tvCollInfoAmount);
            holder.tvCheque = (TextView) row.findViewById(R.id.tvCollInfoCheque);
            holder.tvDate = (TextView) row.findViewById(R.id.tvCollInfoDate);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvCollInfoStatus);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectionList p = getItem(position);

        holder.tvPayment.setText(Utils.repNull(p.getPaymentType()));
        holder.tvAmount.setText("Amt Rs. " + Utils.displayValue(p.getAmount()));
        // Cash rows carry no cheque/DD number, so the line is shown only when there is one.
        if (Utils.repNull(p.getChequeDDNo()).trim().length() > 0) {
            holder.tvCheque.setVisibility(View.VISIBLE);
            holder.tvCheque.setText("Chq/DD No: " + p.getChequeDDNo() + ", Dated: " + Utils.repNull(p.getChequeDDDate()));
        } else {
            holder.tvCheque.setVisibility(View.GONE);
        }
        holder.tvDate.setText("Dated: " + Utils.repNull(p.getCollectionDate()));
        holder.tvStatus.setText("1".equals(p.getStatus()) ? "Done" : "Pending");

        return row;
    }

    @Override
    public int getCount() {
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView tvPayment;
        TextView tvAmount;
        TextView tvCheque;
        TextView tvDate;
        TextView tvStatus;
    }
}
