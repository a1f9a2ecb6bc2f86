package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.ManualList;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists submitted collections (tbl_tagdetail): party, amount and payment type, payment date, and
 * whether it is a manual collection (TAGNO "0") or one of a tag, uploaded (STATUS "1") or pending.
 * CollectionListManual shows the details on an item click. Rows use row_manual_list; the layout id
 * the caller passes only reaches ArrayAdapter.
 */
public class ManualListAdapter extends ArrayAdapter<ManualList> {

    private List<ManualList> listItems;
    private Context context;

    public ManualListAdapter(Context context, int layoutResourceId, List<ManualList> listItems) {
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
            row = inflater.inflate(R.layout.row_manual_list, parent, false);

            holder = new ViewHolder();
            holder.tvParty = (TextView) row.findViewById(R.id.tvManualParty);
            holder.tvAmount = (TextView) row.findViewById(R.id.tvManualAmount);
            holder.tvDate = (TextView) row.findViewById(R.id.tvManualDate);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvManualStatus);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ManualList p = getItem(position);

        holder.tvParty.setText(Utils.repNull(p.getPartyName()));
        holder.tvAmount.setText("Amt Rs. " + Utils.displayValue(p.getAmount()) + ", " + Utils.repNull(p.getPaymentType()));
        holder.tvDate.setText("Dated: " + Utils.repNull(p.getCollectionDate()));
        // TAGNO "0" marks a collection with no tag, as CollectionListManual shows it.
        String tagOrManual = "0".equals(p.getTag()) ? "Manual" : "Tag: " + Utils.repNull(p.getTag());
        holder.tvStatus.setText(tagOrManual + " - " + ("1".equals(p.getSTATUS()) ? "Done" : "Pending"));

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
        TextView tvParty;
        TextView tvAmount;
        TextView tvDate;
        TextView tvStatus;
    }
}
