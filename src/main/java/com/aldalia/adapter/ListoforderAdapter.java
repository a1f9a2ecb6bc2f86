package com.aldalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aldalia.MargApp;
import com.aldalia.Order.OrderListActivity;
import com.aldalia.activity.R;
import com.aldalia.datasets.ExpArray;
import com.aldalia.newmargorder.ListOfOrderNew;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists orders: party, order number (the server's for an uploaded order, the local one for a
 * pending order), date, amount, item count and status. With a visibleCount above 0 (the screen's
 * delete mode) each row shows a checkbox; its state is kept in the item's isSelected field, which
 * the screen reads when deleting. Row taps are handled by the list's item click listener; with
 * Print receipt on (PrintOrder YES) the row of an order that has a SERVERID shows a print button,
 * which prints the order by that SERVERID through the owning list's callToLoadPrint.
 */
public class ListoforderAdapter extends ArrayAdapter<ExpArray> {

    private Context context;
    private List<ExpArray> listItems;
    private int visibleCount;

    public ListoforderAdapter(Context context, int layoutResourceId, List<ExpArray> listItems, int visibleCount) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
        this.visibleCount = visibleCount;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_listoforder, parent, false);
            holder = new ViewHolder();
            holder.cbBox = (CheckBox) row.findViewById(R.id.cbBox);
            holder.tvListParty = (TextView) row.findViewById(R.id.tvListParty);
            holder.tvOrderNo = (TextView) row.findViewById(R.id.tvOrderNo);
            holder.tvOrderDate = (TextView) row.findViewById(R.id.tvOrderDate);
            holder.tvOrderAmount = (TextView) row.findViewById(R.id.tvOrderAmount);
            holder.tvItemCount = (TextView) row.findViewById(R.id.tvItemCount);
            holder.tvListStatus = (TextView) row.findViewById(R.id.tvListStatus);
            holder.btnPrintOrder = (Button) row.findViewById(R.id.btnPrintOrder);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final ExpArray order = listItems.get(position);
        boolean uploaded = "1".equalsIgnoreCase(order.getStatus());
        final String serverId = Utils.repNull(order.getSERVERID());
        holder.tvListParty.setText(Utils.repNull(order.getPartygroup()));
        holder.tvOrderNo.setText("Order No " + Utils.repNull(uploaded ? order.getSERVERID() : order.getoNo()));
        holder.tvOrderDate.setText(Utils.repNull(order.getDate()));
        holder.tvOrderAmount.setText(MargApp.getRupeesSymbol() + Utils.repNull(order.getAmount()));
        holder.tvItemCount.setText("Items " + Utils.repNull(order.getItemCount()));

        if (uploaded) {
            if (Utils.repNull(order.getDispatchdate()).length() > 0) {
                holder.tvListStatus.setText("Dispatched");
            } else if (Utils.repNull(order.getBillVcn()).length() > 0) {
                holder.tvListStatus.setText("Billed");
            } else {
                holder.tvListStatus.setText("Uploaded");
            }
            holder.tvListStatus.setTextColor(Color.parseColor("#5cb553"));
        } else {
            if ("1".equalsIgnoreCase(order.getOffline_status())) {
                holder.tvListStatus.setText("Saved Offline");
            } else {
                holder.tvListStatus.setText("Pending");
            }
            holder.tvListStatus.setTextColor(Color.RED);
        }

        holder.btnPrintOrder.setVisibility("YES".equalsIgnoreCase(MargApp.getPreferences("PrintOrder", ""))
                && serverId.length() > 0 ? View.VISIBLE : View.GONE);
        holder.btnPrintOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ListOfOrderNew) {
                    ListOfOrderNew.callToLoadPrint(serverId);
                } else {
                    OrderListActivity.callToLoadPrint(serverId);
                }
            }
        });

        // The listener is cleared before the state is set, so binding a recycled row does not
        // write into the item it showed before.
        holder.cbBox.setOnCheckedChangeListener(null);
        if (visibleCount > 0) {
            holder.cbBox.setVisibility(View.VISIBLE);
            holder.cbBox.setChecked(order.isSelected());
            holder.cbBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    order.setIsSelected(isChecked);
                }
            });
        } else {
            holder.cbBox.setVisibility(View.GONE);
        }
        return row;
    }

    static class ViewHolder {
        CheckBox cbBox;
        TextView tvListParty, tvOrderNo, tvOrderDate, tvOrderAmount, tvItemCount, tvListStatus;
        Button btnPrintOrder;
    }
}
