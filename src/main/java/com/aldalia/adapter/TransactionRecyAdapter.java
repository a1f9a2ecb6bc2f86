/*
 * Binds one transaction to each RecyclerView row and gives each row a click listener. The listener
 * hands the voucher to TransactionPreview through saved preferences, not Intent extras. Type
 * letters become readable labels in typeName, which looks them up in the context's string
 * resources.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.OtherTransaction.TransactionPreview;
import com.aldalia.activity.R;
import com.aldalia.datasets.TransactionModel;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the company's other transactions (sales, purchase orders, quotations, returns...): party,
 * voucher type, bill number, amount and date. Tapping a row stores its party name under "cmp" and
 * its row id under "rowId" and opens TransactionPreview, which shows that voucher's bill.
 */
public class TransactionRecyAdapter extends RecyclerView.Adapter<TransactionRecyAdapter.TransactionHolder> {

    private Context context;
    private List<TransactionModel> listItems;

    /**
     * The context inflates rows, resolves strings and starts TransactionPreview. Calling
     * startActivity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws, so this is
     * expected to be an Activity.
     */
    public TransactionRecyAdapter(Context context, List<TransactionModel> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_transaction, parent, false);
        return new TransactionHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        // Declared final so the click listener below can capture this row's transaction.
        final TransactionModel txn = listItems.get(position);
        holder.tvTxnParty.setText(Utils.repNull(txn.getPartyName()));
        holder.tvTxnType.setText(typeName(Utils.repNull(txn.getType())));
        holder.tvTxnBill.setText("Bill No " + Utils.repNull(txn.getBillNo()));
        holder.tvTxnAmount.setText(MargApp.getRupeesSymbol() + Utils.repNull(txn.getAmt()));
        holder.tvTxnDate.setText(Utils.repNull(txn.getBillDate()));

        // A new listener is set on every bind, so a recycled holder opens the transaction it shows
        // now, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are saved before startActivity, and the Intent carries no extras, so
                // these preferences are all the row passes on to TransactionPreview.
                MargApp.savePreferences("cmp", Utils.repNull(txn.getPartyName()));
                MargApp.savePreferences("rowId", Utils.repNull(txn.getRid()));
                context.startActivity(new Intent(context, TransactionPreview.class));
            }
        });
    }

    /** The voucher type letter in words, as the screen's type menu names it; other letters as they are. */
    private String typeName(String type) {
        int name;
        // Matching is exact and case-sensitive: "S" gives the sale label, but "s" or "V" fall to
        // the default and show unchanged. "T" and "U" both map to price-difference strings.
        switch (type) {
            case "S": name = R.string.sale_S; break;
            case "X": name = R.string.purchase_order_X; break;
            case "v": name = R.string.quotation_v; break;
            case "O": name = R.string.replacement_O; break;
            case "W": name = R.string.breakage_return_BRK; break;
            case "T": name = R.string.price_difference_T; break;
            case "U": name = R.string.price_difference_U; break;
            case "L": name = R.string.stock_less_L; break;
            default: return type;
        }
        // Reached only for the listed letters; name holds a string resource id resolved through
        // the context.
        return context.getString(name);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class TransactionHolder extends RecyclerView.ViewHolder {
        TextView tvTxnParty, tvTxnType, tvTxnBill, tvTxnAmount, tvTxnDate;

        public TransactionHolder(View view) {
            super(view);
            tvTxnParty = (TextView) view.findViewById(R.id.tvTxnParty);
            tvTxnType = (TextView) view.findViewById(R.id.tvTxnType);
            tvTxnBill = (TextView) view.findViewById(R.id.tvTxnBill);
            tvTxnAmount = (TextView) view.findViewById(R.id.tvTxnAmount);
            tvTxnDate = (TextView) view.findViewById(R.id.tvTxnDate);
        }
    }
}
