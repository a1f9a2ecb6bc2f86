/*
 * Renders one row per taginglist item, with the party, the tag number and a Done or Pending
 * status. Rows are recycled through a ViewHolder held in the row's tag, so lookups happen only on
 * first inflation. Items come through ArrayAdapter.getItem, and the count comes from the same list
 * the constructor kept.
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
import com.aldalia.datasets.taginglist;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists submitted tag collections, one row per party: party, tag number and whether it is uploaded
 * (STATUS "1"). CollectionListTaging opens the tag's details on an item click. Rows use
 * row_taging_list; the layout id the caller passes only reaches ArrayAdapter.
 */
public class TagingListAdapter extends ArrayAdapter<taginglist> {

    /**
     * This list is shared with super; getCount returns its size.
     */
    private List<taginglist> listItems;
    /**
     * It is cast to Activity in getView to get the layout inflater, so it must be an Activity.
     */
    private Context context;

    public TagingListAdapter(Context context, int layoutResourceId, List<taginglist> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        // With no recycled row, a new one is inflated and its three views are cached in a fresh
        // holder.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.row_taging_list, parent, false);

            holder = new ViewHolder();
            holder.tvParty = (TextView) row.findViewById(R.id.tvTagingParty);
            holder.tvTagNo = (TextView) row.findViewById(R.id.tvTagingTagNo);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvTagingStatus);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        taginglist p = getItem(position);

        holder.tvParty.setText(Utils.repNull(p.getPARTYNAME()));
        holder.tvTagNo.setText("Tag No: " + Utils.repNull(p.getTAGNO()));
        // Only the exact string "1" reads as Done; null, "0" or any other value shows Pending.
        // Calling equals on the literal means a null status needs no check.
        holder.tvStatus.setText("1".equals(p.getSTATUS()) ? "Done" : "Pending");

        return row;
    }

    @Override
    public int getCount() {
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it shifts if items are inserted or removed.
        return position;
    }

    static class ViewHolder {
        TextView tvParty;
        TextView tvTagNo;
        TextView tvStatus;
    }
}
