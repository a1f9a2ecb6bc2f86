package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.collections.adjustbill.FifoAdjustmentActivity;
import com.aldalia.datasets.Collectionlist_Record;
import com.aldalia.interfaces.InterfaceAdjustBill;
import com.aldalia.interfaces.InterfaceUpdateCollectionValues;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lists a party's tag bills (CollectionNewTrace.partyOutdetailsTag) so that a collected amount can
 * be adjusted against them.
 * Built by AdjustBalance (three arguments): each row shows bill number (VCN), date, due days, bill
 * value, balance and whether an amount is adjusted against it (selection "1"); AdjustBalance's item
 * click opens AdjustBill.
 * Built by FifoAdjustmentActivity (four arguments): each row shows bill amount, due date, balance
 * and the adjusted amount in an edit box. A tap on the bill part calls openDialogTag (AdjustBillTag
 * then refreshes the list), and an edited amount updates the bill and the screen's totals.
 * Rows always use row_adjust_bal; the layout id the callers pass only reaches ArrayAdapter.
 */
public class AdjustBalAdapterTab extends ArrayAdapter<Collectionlist_Record> {

    private List<Collectionlist_Record> listItems;
    private Context context;
    // Both stay null for the AdjustBalance form, which keeps the rows plain list items.
    private InterfaceAdjustBill adjustBill;
    private InterfaceUpdateCollectionValues updateCollectionValues;

    public AdjustBalAdapterTab(Context context, int layoutResourceId, List<Collectionlist_Record> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    /**
     * The context must implement InterfaceAdjustBill and InterfaceUpdateCollectionValues, as
     * FifoAdjustmentActivity does, or these casts throw when the adapter is built. The view type
     * (FifoAdjustmentActivity passes "") changes nothing in the tag rows.
     */
    public AdjustBalAdapterTab(Context context, String viewType, int layoutResourceId, List<Collectionlist_Record> listItems) {
        this(context, layoutResourceId, listItems);
        this.adjustBill = (InterfaceAdjustBill) context;
        this.updateCollectionValues = (InterfaceUpdateCollectionValues) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.row_adjust_bal, parent, false);

            holder = new ViewHolder();
            holder.llAdjBill = (LinearLayout) row.findViewById(R.id.llAdjBill);
            holder.tvBillNo = (TextView) row.findViewById(R.id.tvAdjBillNo);
            holder.tvBillDate = (TextView) row.findViewById(R.id.tvAdjBillDate);
            holder.tvBillDays = (TextView) row.findViewById(R.id.tvAdjBillDays);
            holder.tvBillAmount = (TextView) row.findViewById(R.id.tvAdjBillAmount);
            holder.tvBillBalance = (TextView) row.findViewById(R.id.tvAdjBillBalance);
            holder.cbSelected = (CheckBox) row.findViewById(R.id.cbAdjSelected);
            holder.llAdjAmount = (LinearLayout) row.findViewById(R.id.llAdjAmount);
            holder.edtAdjAmount = (EditText) row.findViewById(R.id.edtAdjAmount);

            if (adjustBill != null) {
                final ViewHolder rowHolder = holder;
                // The holder's position is refreshed on every bind, so a recycled row reports the
                // bill it shows now.
                holder.llAdjBill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adjustBill.openDialogTag(rowHolder.position);
                    }
                });
                holder.edtAdjAmount.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text set while binding is the stored amount, not an edit.
                        if (!rowHolder.binding) {
                            amountEdited(rowHolder, s.toString());
                        }
                    }
                });
            }
            // The holder is stored on the row so a recycled row skips the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Collectionlist_Record p = getItem(position);
        holder.position = position;

        holder.tvBillBalance.setText("Balance Rs: " + Utils.displayValue(adjustBill == null ? p.getBALANCE() : p.getAmount()));
        holder.cbSelected.setChecked("1".equals(p.getSelection()));

        if (adjustBill == null) {
            holder.tvBillNo.setText("Bill No: " + Utils.repNull(p.getVCN()));
            holder.tvBillDate.setText("Date: " + Utils.repNull(p.getDATE()));
            holder.tvBillDays.setText("Days: " + Utils.repNull(p.getDueDays()));
            holder.tvBillAmount.setText("Bill Value Rs: " + Utils.displayValue(p.getBILLVAL()));
            holder.llAdjAmount.setVisibility(View.GONE);
        } else {
            // FifoAdjustmentActivity keeps the bill number in CHQNO and the bill date in CHQDT.
            holder.tvBillNo.setText("Bill No: " + Utils.repNull(p.getCHQNO()));
            holder.tvBillDate.setText("Date: " + Utils.repNull(p.getCHQDT()));
            holder.tvBillDays.setText("Due Date: " + Utils.repNull(p.getDueDate()) + " (" + p.getDueIn() + " days)");
            holder.tvBillAmount.setText("Bill Amt Rs: " + Utils.displayValue(p.getOriginalAmt()));
            holder.llAdjAmount.setVisibility(View.VISIBLE);
            holder.binding = true;
            holder.edtAdjAmount.setText(Utils.displayValue(p.getAdjustedAmount()));
            holder.binding = false;
        }

        return row;
    }

    /**
     * Stores an amount typed against the bill of this row: the balance becomes the bill amount
     * minus the adjusted amount, the bill counts as selected while that amount is not zero, and it
     * is marked changed so that Done sends it. The screen then recomputes its totals, and the
     * remaining label becomes the entered amount minus all adjusted amounts. Text that is not yet a
     * number (such as "." or "-") is left until it is one.
     */
    private void amountEdited(ViewHolder holder, String text) {
        int position = holder.position;
        Collectionlist_Record p = getItem(position);
        BigDecimal adjusted;
        BigDecimal original;
        try {
            adjusted = text.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(text.trim());
            original = new BigDecimal(p.getOriginalAmt());
        } catch (Exception e) {
            return;
        }
        p.setAmount(original.subtract(adjusted).toPlainString());
        p.setSelection(adjusted.compareTo(BigDecimal.ZERO) == 0 ? "0" : "1");
        p.setChanged(true);
        holder.tvBillBalance.setText("Balance Rs: " + Utils.displayValue(p.getAmount()));
        holder.cbSelected.setChecked("1".equals(p.getSelection()));

        updateCollectionValues.updateCollectionValuesTag(adjusted.toPlainString(), position);

        BigDecimal total = BigDecimal.ZERO;
        for (Collectionlist_Record bill : listItems) {
            try {
                total = total.add(new BigDecimal(bill.getAdjustedAmount()));
            } catch (Exception e) {
                // a bill without an adjusted amount adds nothing
            }
        }
        FifoAdjustmentActivity.used_amount.setText(Utils.getTwoDecimalPlacesBigDecimal(FifoAdjustmentActivity.enteredbal.subtract(total)));
    }

    @Override
    public int getCount() {
        // listItems is the same list handed to super, so this count matches what getItem indexes.
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        LinearLayout llAdjBill;
        LinearLayout llAdjAmount;
        TextView tvBillNo;
        TextView tvBillDate;
        TextView tvBillDays;
        TextView tvBillAmount;
        TextView tvBillBalance;
        CheckBox cbSelected;
        EditText edtAdjAmount;
        int position;
        boolean binding;
    }
}
