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
 * Lists the bill lines of one manual collection that is not uploaded yet: bill number, amount
 * received against it, payment type with cheque/DD number and date, payment date and remark. The
 * party is the screen's title. Rows use row_manual_list_submit; the layout id the caller passes
 * only reaches ArrayAdapter.
 */
public class ManualListSubmitAdapter extends ArrayAdapter<ManualList> {

    private List<ManualList> listItems;
    private Context context;

    public ManualListSubmitAdapter(Context context, int layoutResourceId, List<ManualList> listItems) {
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
            row = inflater.inflate(R.layout.row_manual_list_submit, parent, false);

            holder = new ViewHolder();
            holder.tvBill = (TextView) row.findViewById(R.id.tvManualSubBill);
            holder.tvAmount = (TextView) row.findViewById(R.id.tvManualSubAmount);
            holder.tvPayment = (TextView) row.findViewById(R.id.tvManualSubPayment);
            holder.tvDate = (TextView) row.findViewById(R.id.tvManualSubDate);
            holder.tvRemark = (TextView) row.findViewById(R.id.tvManualSubRemark);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ManualList p = getItem(position);

        holder.tvBill.setText("Bill No: " + Utils.repNull(p.getBillNoArray()));
        holder.tvAmount.setText("Amt Rs. " + Utils.displayValue(p.getAmount()));
        String payment = Utils.repNull(p.getPaymentType());
        // Cash lines carry no cheque/DD number, so it is added only when there is one.
        if (Utils.repNull(p.getChequeDDNo()).trim().length() > 0) {
            payment = payment + ", Chq/DD No: " + p.getChequeDDNo() + ", Dated: " + Utils.repNull(p.getChequeDDDate());
        }
        holder.tvPayment.setText(payment);
        holder.tvDate.setText("Dated: " + Utils.repNull(p.getPYMNTDATESHOWING()));
        holder.tvRemark.setText(Utils.repNull(p.getREMARK()));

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
        TextView tvAmount;
        TextView tvPayment;
        TextView tvDate;
        TextView tvRemark;
    }
}
