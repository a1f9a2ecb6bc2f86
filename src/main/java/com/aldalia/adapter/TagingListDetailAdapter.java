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
 * Lists the collected bills of one tag: bill number (CollectionListTagingDetails puts BillNoArray
 * in VCN), bill value and balance, amount received, payment date and cheque number and date. The
 * tag number is the screen's title. Rows use row_taging_list_detail; the layout id the caller
 * passes only reaches ArrayAdapter.
 */
public class TagingListDetailAdapter extends ArrayAdapter<taginglist> {

    private List<taginglist> listItems;
    private Context context;

    public TagingListDetailAdapter(Context context, int layoutResourceId, List<taginglist> listItems) {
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
            row = inflater.inflate(R.layout.row_taging_list_detail, parent, false);

            holder = new ViewHolder();
            holder.tvBill = (TextView) row.findViewById(R.id.tvTagDetailBill);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvTagDetailBalance);
            holder.tvAmount = (TextView) row.findViewById(R.id.tvTagDetailAmount);
            holder.tvDate = (TextView) row.findViewById(R.id.tvTagDetailDate);
            holder.tvCheque = (TextView) row.findViewById(R.id.tvTagDetailCheque);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        taginglist p = getItem(position);

        holder.tvBill.setText("Bill No: " + Utils.repNull(p.getVCN()));
        holder.tvBalance.setText("Bill Value Rs: " + Utils.displayValue(p.getBILLVAL()) + ", Balance Rs: " + Utils.displayValue(p.getBALANCE()));
        holder.tvAmount.setText("Received Rs. " + Utils.displayValue(p.getRCPTAMT()));
        holder.tvDate.setText("Dated: " + Utils.repNull(p.getPYMNTDATESHOWING()));
        // Cash lines carry no cheque number, so the line is shown only when there is one.
        if (Utils.repNull(p.getCHQNO()).trim().length() > 0) {
            holder.tvCheque.setVisibility(View.VISIBLE);
            holder.tvCheque.setText("Chq No: " + p.getCHQNO() + ", Dated: " + Utils.repNull(p.getCHQDT()));
        } else {
            holder.tvCheque.setVisibility(View.GONE);
        }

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
        TextView tvBill;
        TextView tvBalance;
        TextView tvAmount;
        TextView tvDate;
        TextView tvCheque;
    }
}
