/*
 * Binds each stored collection to a row for display. getView inflates row_listof_collection only
 * when the list offers no row to reuse, keeps the three text views in a ViewHolder set as the
 * row's tag, and fills them from the item at that position.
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
import com.aldalia.datasets.ColletionArray;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists stored collections, one row per collection: party, collection date and whether it is
 * uploaded (status "1"). ListOfCollection opens the collection on an item click. Rows use
 * row_listof_collection; the layout id the callers pass only reaches ArrayAdapter.
 */
public class ListofCollectionAdapter extends ArrayAdapter<ColletionArray> {

    private List<ColletionArray> listItems;
    private Context context;

    public ListofCollectionAdapter(Context context, int layoutResourceId, List<ColletionArray> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context is cast to Activity to reach its inflater, so a caller passing any other
            // Context gets a ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.row_listof_collection, parent, false);

            holder = new ViewHolder();
            holder.tvParty = (TextView) row.findViewById(R.id.tvCollListParty);
            holder.tvDate = (TextView) row.findViewById(R.id.tvCollListDate);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvCollListStatus);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ColletionArray p = getItem(position);

        holder.tvParty.setText(Utils.repNull(p.getPartyName()));
        holder.tvDate.setText("Dated: " + Utils.repNull(p.getCollectionDate()));
        // Only the exact string "1" counts as uploaded; any other status, null included, shows
        // Pending, and the literal-first equals needs no null check.
        holder.tvStatus.setText("1".equals(p.getStatus()) ? "Done" : "Pending");

        return row;
    }

    @Override
    public int getCount() {
        // The count comes from the list given to the constructor, so changes to it show after
        // notifyDataSetChanged.
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView tvParty;
        TextView tvDate;
        TextView tvStatus;
    }
}
