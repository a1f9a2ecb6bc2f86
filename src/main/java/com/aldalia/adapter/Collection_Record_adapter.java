/*
 * Binds each tag bill record to a row for display. getView inflates row_collection_record only
 * when the list offers no row to reuse, keeps the four text views in a ViewHolder set as the row's
 * tag, and then fills them from the record at that position. getCount reads the list given to the
 * constructor, so the caller's later changes to that list show after notifyDataSetChanged.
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
import com.aldalia.datasets.Collectionlist_Record;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists a party's tag bills (tbl_tagdetail): bill number (VCN), date with its age in days, bill
 * value and balance. Collection_Listd_data opens the bill on an item click. Rows use
 * row_collection_record; the layout id the caller passes only reaches ArrayAdapter.
 */
public class Collection_Record_adapter extends ArrayAdapter<Collectionlist_Record> {

    private List<Collectionlist_Record> listItems;
    private Context context;

    public Collection_Record_adapter(Context context, int layoutResourceId, List<Collectionlist_Record> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity; any other Context throws ClassCastException on the first new row.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.row_collection_record, parent, false);

            holder = new ViewHolder();
            holder.tvBillNo = (TextView) row.findViewById(R.id.tvRecordBillNo);
            holder.tvDate = (TextView) row.findViewById(R.id.tvRecordDate);
            holder.tvBillValue = (TextView) row.findViewById(R.id.tvRecordBillValue);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvRecordBalance);
            row.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so the views are not looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        Collectionlist_Record p = getItem(position);

        holder.tvBillNo.setText("Bill No: " + Utils.repNull(p.getVCN()));
        // The due days follow the date in brackets: a DueDays of 12 appends " (12 days)".
        holder.tvDate.setText("Dated: " + Utils.repNull(p.getDATE()) + " (" + Utils.repNull(p.getDueDays()) + " days)");
        holder.tvBillValue.setText("Bill Value Rs: " + Utils.displayValue(p.getBILLVAL()));
        holder.tvBalance.setText("Balance Rs: " + Utils.displayValue(p.getBALANCE()));

        return row;
    }

    @Override
    public int getCount() {
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    static class ViewHolder {
        TextView tvBillNo;
        TextView tvDate;
        TextView tvBillValue;
        TextView tvBalance;
    }
}
