/*
 * Turns each PartyPdc into one list row, reusing inflated rows through a ViewHolder kept as the
 * row's tag, so findViewById runs only when a row is first inflated. getView reads items through
 * ArrayAdapter.getItem, and getCount reads the size of the list the constructor kept, which is the
 * same list handed to ArrayAdapter.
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
import com.aldalia.datasets.PartyPdc;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the parties that hold post-dated cheques: name, address with phone, and the PDC total that
 * Pdc puts in amount. Pdc opens the party's cheques on an item click. Rows use row_party_pdc; the
 * layout id the caller passes only reaches ArrayAdapter.
 */
public class PdcAdapter extends ArrayAdapter<PartyPdc> {

    private List<PartyPdc> listItems;
    /**
     * getView casts this to Activity to reach its layout inflater, so a non-Activity context fails
     * with ClassCastException on the first inflate.
     */
    private Context context;

    public PdcAdapter(Context context, int layoutResourceId, List<PartyPdc> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are looked up once into a new holder.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // attachToRoot is false: the parent supplies layout params for sizing, but the list
            // view adds the row itself.
            row = inflater.inflate(R.layout.row_party_pdc, parent, false);

            holder = new ViewHolder();
            holder.tvName = (TextView) row.findViewById(R.id.tvPartyPdcName);
            holder.tvAddress = (TextView) row.findViewById(R.id.tvPartyPdcAddress);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvPartyPdcBalance);
            holder.tvPdc = (TextView) row.findViewById(R.id.tvPartyPdcValue);
            // Pdc lists no balance.
            holder.tvBalance.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            // Every row comes from the branch above, so a recycled row always carries a holder as
            // its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        PartyPdc p = getItem(position);

        // After trimming, runs of spaces collapse to one, so "  A   B " shows as "A B".
        holder.tvName.setText(Utils.repNull(p.getPname()).trim().replaceAll(" +", " "));
        String address = Utils.repNull(p.getAddress()).trim().replaceAll(" +", " ");
        String phone = Utils.repNull(p.getPhone()).trim();
        // The phone gets its own line only when it is non-blank after trimming; an empty phone
        // leaves the address with no trailing newline.
        if (phone.length() > 0) {
            address = address + "\n" + phone;
        }
        holder.tvAddress.setText(address);
        holder.tvPdc.setText("PDC Rs. " + Utils.displayValue(p.getAmount()));

        return row;
    }

    @Override
    public int getCount() {
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvAddress;
        TextView tvBalance;
        TextView tvPdc;
    }
}
