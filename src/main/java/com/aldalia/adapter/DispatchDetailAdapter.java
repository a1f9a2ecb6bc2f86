/*
 * Binds each DispatchDetailModel to a recycled row. The row shows the item name, the company, the
 * ordered quantity plus free next to the billed quantity plus free from the server, and the server
 * amount.
 */
package com.aldalia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.datasets.DispatchDetailModel;
import com.aldalia.newmargorder.R;

import java.util.List;

public class DispatchDetailAdapter extends ArrayAdapter<DispatchDetailModel> {
    private Context context;
    private int layoutResourceId;
    private List<DispatchDetailModel> listItems;


    public DispatchDetailAdapter(Context context, int layoutResourceId, List<DispatchDetailModel> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        if (row == null) {
            // The context must be an Activity; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvItemAndCompany = (TextView) row.findViewById(R.id.tvItemAndCompany);
            holder.tvOrder = (TextView) row.findViewById(R.id.tvOrder);
            holder.tvBilled = (TextView) row.findViewById(R.id.tvBilled);
            holder.tvAmountAndTax = (TextView) row.findViewById(R.id.tvAmountAndTax);
            holder.tvCompany = (TextView) row.findViewById(R.id.tvCompanyy);
            holder.tvTax = (TextView) row.findViewById(R.id.tvTax);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // No try surrounds these bindings, so a null from any getter used here throws out of
        // getView.
        holder.tvItemAndCompany.setText(listItems.get(position).getItemName().toString());
        holder.tvCompany.setText(listItems.get(position).getCompanyName().toString());
        // The billed side comes from the server fields; for example, a server quantity of "8" and
        // free "1" show "8 + 1".
        holder.tvBilled.setText(listItems.get(position).getServerQty().toString().concat(" + " + listItems.get(position).getServerFree()));
        holder.tvAmountAndTax.setText(listItems.get(position).getServerAmount().toString());
        // The ordered side uses the item's own quantity and free in the same "qty + free" form, so
        // the two rows can be compared directly.
        holder.tvOrder.setText(listItems.get(position).getQty().concat(" + " + listItems.get(position).getFree()));


        return row;

    }

    @Override
    public int getCount() {
        return listItems.size();
    }


    /**
     * Caches a row's text views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView tvItemAndCompany, tvCompany, tvBilled, tvAmountAndTax, tvOrder, tvTax;

    }

}
