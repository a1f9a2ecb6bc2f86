/*
 * Binds a list of payment transaction records into RecyclerView rows. onCreateViewHolder inflates
 * the row layout, and the nested ViewHolder looks up the row's child views once. onBindViewHolder
 * then fills those views from the record at each position. The constructor keeps a reference to
 * the caller's list, so getItemCount and binding both read that same list.
 */
package com.aldalia.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

public class PaymentCollectionListAdapter extends RecyclerView.Adapter<PaymentCollectionListAdapter.ViewHolder> {
    private ArrayList<MargPayTransactionModel> listItems = new ArrayList<MargPayTransactionModel>();
    private Context context;


    /**
     * The caller's list replaces the empty default list. Later changes to it appear only after the
     * adapter is notified of them, as RecyclerView requires.
     */
    public PaymentCollectionListAdapter(ArrayList<MargPayTransactionModel> listItems) {
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_collection_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.txt_party_name.setText(String.valueOf(listItems.get(position).getPartyname()));
        // The amount is appended after a fixed "Rs:" prefix with no formatting, so it shows
        // however string concatenation renders the model's value.
        holder.txt_txn_amt.setText("Rs:" + listItems.get(position).getTransactionAmount());
        String date = Utils.dateFormatddMMMyyyy(listItems.get(position).getTransactionDate());
        holder.txt_txn_date.setText(date);
        holder.txt_status.setText(listItems.get(position).getTransStatus());
        holder.txt_salesman_code.setText(listItems.get(position).getSalesmanCode());
        // The status match ignores case, so "success" and "SUCCESS" both show the done icon, and
        // every other status hides it with GONE. Both branches set visibility because a recycled
        // holder keeps whatever its previous row left.
        if (listItems.get(position).getTransStatus().equalsIgnoreCase("Success")) {
            holder.iv_done_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_done_icon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_margpay_trans;
        TextView txt_party_name, txt_txn_amt, txt_txn_date, txt_status,txt_salesman_code;
        ImageView iv_done_icon;

        /**
         * Each child view is looked up once per inflated row, so binding never searches the layout
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ll_margpay_trans = itemView.findViewById(R.id.ll_margpay_trans);
            txt_party_name = itemView.findViewById(R.id.txt_party_name);
            txt_txn_amt = itemView.findViewById(R.id.txt_txn_amt);
            txt_txn_date = itemView.findViewById(R.id.txt_txn_date);
            txt_status = itemView.findViewById(R.id.txt_status);
            txt_salesman_code=itemView.findViewById(R.id.txt_salesman_code);
            iv_done_icon = itemView.findViewById(R.id.iv_done_icon);

        }

    }

}
