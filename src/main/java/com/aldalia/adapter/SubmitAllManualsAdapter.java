/*
 * Shows each ManualSubmitArray as a checkbox row and lets the caller collect the ticked items. The
 * checked state lives in each item's box field, not in the view. getView copies the field into the
 * box, one shared listener writes changes back to the item, and getBox walks the kept list for
 * items whose box is true. Rows are recycled through a ViewHolder stored as the row's tag, and
 * inflation needs the context to be an Activity.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.ManualSubmitArray;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists manual collections waiting for upload: party, amount and payment date, payment type, with
 * one checkbox per row. The item's box field holds the checked state. Rows use
 * row_submit_all_manuals; the layout id the caller passes only reaches ArrayAdapter.
 */
public class SubmitAllManualsAdapter extends ArrayAdapter<ManualSubmitArray> {

    /**
     * This is the same list given to super. getBox and getCount read it directly, while getProduct
     * reaches it through getItem.
     */
    private List<ManualSubmitArray> listItems;
    private Context context;

    public SubmitAllManualsAdapter(Context context, int layoutResourceId, List<ManualSubmitArray> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.row_submit_all_manuals, parent, false);

            holder = new ViewHolder();
            holder.tvParty = (TextView) row.findViewById(R.id.tvSubmitManualParty);
            holder.tvDetail = (TextView) row.findViewById(R.id.tvSubmitManualDetail);
            holder.tvPayment = (TextView) row.findViewById(R.id.tvSubmitManualPayment);
            holder.cbBox = (CheckBox) row.findViewById(R.id.cbSubmitManual);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ManualSubmitArray p = getProduct(position);

        holder.tvParty.setText(Utils.repNull(p.PartyName));
        holder.tvDetail.setText("Amt Rs. " + Utils.displayValue(p.SHOWINGAMT) + ", Dated: " + Utils.repNull(p.PYMNTDATESHOWING));
        holder.tvPayment.setText(Utils.repNull(p.PaymentType));

        // Every row gets the one shared listener; it finds its item through the checkbox's tag,
        // not through this position.
        holder.cbBox.setOnCheckedChangeListener(myCheckChangList);
        // The tag is set before setChecked because on a recycled row setChecked fires the
        // listener. With the new position already in the tag, the listener writes p.box back onto
        // p itself, not onto the row's previous item.
        holder.cbBox.setTag(position);
        holder.cbBox.setChecked(p.box);

        return row;
    }

    /**
     * It looks up the item by the position last bound to the checkbox, so scrolling and recycling
     * keep each item's box field in step with its own row.
     */
    OnCheckedChangeListener myCheckChangList = new OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getProduct((Integer) buttonView.getTag()).box = isChecked;
        }
    };

    ManualSubmitArray getProduct(int position) {
        return getItem(position);
    }

    /**
     * Returns a new list of the ticked items, in list order, holding the same objects; it is empty
     * when nothing is ticked.
     */
    public ArrayList<ManualSubmitArray> getBox() {
        ArrayList<ManualSubmitArray> box = new ArrayList<ManualSubmitArray>();
        for (ManualSubmitArray p : listItems) {
            if (p.box)
                box.add(p);
        }
        return box;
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
        TextView tvParty;
        TextView tvDetail;
        TextView tvPayment;
        CheckBox cbBox;
    }
}
