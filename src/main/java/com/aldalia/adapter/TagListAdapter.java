package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists downloaded tags (tbl_tagmain). TagList keeps the tag number in pcode, the number of bills
 * in amount and the tag's name in pname. TagList opens the tag's parties on an item click. Rows
 * use row_tag_list; the layout id the caller passes only reaches ArrayAdapter.
 */
public class TagListAdapter extends ArrayAdapter<PartyPdc> {

    private List<PartyPdc> listItems;
    private Context context;

    public TagListAdapter(Context context, int layoutResourceId, List<PartyPdc> listItems) {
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
            row = inflater.inflate(R.layout.row_tag_list, parent, false);

            holder = new ViewHolder();
            holder.tvTagNo = (TextView) row.findViewById(R.id.tvTagNo);
            holder.tvName = (TextView) row.findViewById(R.id.tvTagName);
            holder.tvBills = (TextView) row.findViewById(R.id.tvTagBills);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PartyPdc p = getItem(position);

        holder.tvTagNo.setText("Tag No: " + Utils.repNull(p.getPcode()));
        holder.tvName.setText(Utils.repNull(p.getPname()));
        holder.tvBills.setText("Bills: " + Utils.repNull(p.getAmount()));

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
        TextView tvTagNo;
        TextView tvName;
        TextView tvBills;
    }
}
