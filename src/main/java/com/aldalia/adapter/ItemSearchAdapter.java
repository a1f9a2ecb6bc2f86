/*
 * Shows each PartyMaster in a row_item_search row through a ViewHolder. Name and address are
 * trimmed and runs of spaces collapsed, and the first phone goes on a line under the address. The
 * balance string is parsed as BigDecimal only to pick its colour. The PDC text and the colour
 * marker are reset on every bind, so recycled rows show only the current party.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lists parties (retailers) for the old party screen: name, address with the first phone, balance
 * (green when positive, red otherwise), PDC amount when not zero, and a colour marker picked by
 * SColour "1" to "4". Row taps are handled by the list's item click listener.
 */
public class ItemSearchAdapter extends ArrayAdapter<PartyMaster> {

    private Context context;
    private List<PartyMaster> listItems;

    public ItemSearchAdapter(Context context, int layoutResourceId, List<PartyMaster> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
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
            row = LayoutInflater.from(context).inflate(R.layout.row_item_search, parent, false);
            holder = new ViewHolder();
            holder.tvparty = (TextView) row.findViewById(R.id.tvparty);
            holder.tvaddress = (TextView) row.findViewById(R.id.tvaddress);
            holder.tvbalance = (TextView) row.findViewById(R.id.tvbalance);
            holder.tvpdcValue = (TextView) row.findViewById(R.id.tvpdcValue);
            holder.viewPartyColor = row.findViewById(R.id.viewPartyColor);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        PartyMaster party = listItems.get(position);
        // For example "  ABC   MEDICAL " is trimmed to "ABC   MEDICAL" and collapsed to "ABC
        // MEDICAL"; only spaces are collapsed, not tabs.
        holder.tvparty.setText(Utils.repNull(party.getName()).trim().replaceAll(" +", " "));

        String address = Utils.repNull(party.getAddress()).trim().replaceAll(" +", " ");
        String phone = Utils.repNull(party.getPhone1()).trim();
        // Address "Main Rd" with phone "555" gives "Main Rd\n555"; with an empty address the text
        // is just "555".
        if (phone.length() > 0) {
            address = address.length() > 0 ? address + "\n" + phone : phone;
        }
        holder.tvaddress.setText(address);
        // The view is hidden only when both address and phone are empty.
        holder.tvaddress.setVisibility(address.length() > 0 ? View.VISIBLE : View.GONE);

        String balance = Utils.displayValue(party.getBalance());
        holder.tvbalance.setText("Balance " + MargApp.getRupeesSymbol() + balance);
        // "120.50" turns green; "0" or "-40" turns red. Text that is not a number, such as an
        // empty string, makes BigDecimal throw, and the balance is shown in black.
        try {
            holder.tvbalance.setTextColor(new BigDecimal(balance).signum() > 0
                    ? Color.parseColor("#5cb553") : Color.parseColor("#ea5265"));
        } catch (Exception e) {
            holder.tvbalance.setTextColor(Color.BLACK);
        }

        String pdc = Utils.displayValue(party.getPdc());
        // An empty or "0" PDC blanks the text instead of hiding the view, so the balance line
        // keeps its layout.
        if (pdc.equalsIgnoreCase("") || pdc.equalsIgnoreCase("0")) {
            holder.tvpdcValue.setText("");
        } else {
            holder.tvpdcValue.setText("  PDC " + pdc);
        }

        // "1" to "4" pick red, blue, green and purple. Any other value, empty included, gives the
        // black marker.
        String colour = Utils.repNull(party.getSColour());
        int marker;
        if (colour.equalsIgnoreCase("1")) {
            marker = R.drawable.rounded_corner_red;
        } else if (colour.equalsIgnoreCase("2")) {
            marker = R.drawable.rounded_corder_blue;
        } else if (colour.equalsIgnoreCase("3")) {
            marker = R.drawable.rounded_corder_green;
        } else if (colour.equalsIgnoreCase("4")) {
            marker = R.drawable.rounded_corner_purple;
        } else {
            marker = R.drawable.rounded_corner_black;
        }
        holder.viewPartyColor.setBackgroundResource(marker);
        return row;
    }

    static class ViewHolder {
        TextView tvparty, tvaddress, tvbalance, tvpdcValue;
        View viewPartyColor;
    }
}
