package com.aldalia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldalia.CollectionsData.FragmentManualCollections;
import com.aldalia.activity.R;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.datasets.PartyPdcFinalSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists parties with their address and phone, outstanding balance and PDC amount.
 * Built with a PartyPdc list (Outstanding, Collection, Collection_Party), whose screens handle the
 * item click. Built with a PartyPdcFinalSelected list by FragmentManualCollections, which also
 * passes the first word of its search text, shown highlighted in the names, and itself: a tapped
 * row is passed to its onMainParty with the party code.
 * Rows use row_party_pdc; the layout id the callers pass is not needed.
 */
public class PartyPdcAdapter extends BaseAdapter {

    private Context context;
    // Exactly one of the two lists is set, by the constructor used.
    private ArrayList<PartyPdc> partyList;
    private ArrayList<PartyPdcFinalSelected> selectedList;
    private String searchText = "";
    private AreaItemClickInterface itemClick;

    public PartyPdcAdapter(Context context, int layoutResourceId, ArrayList<PartyPdc> partyList) {
        this.context = context;
        this.partyList = partyList;
    }

    public PartyPdcAdapter(Context context, int layoutResourceId, ArrayList<PartyPdcFinalSelected> selectedList,
                           String searchText, FragmentManualCollections itemClick) {
        this.context = context;
        this.selectedList = selectedList;
        this.searchText = searchText;
        this.itemClick = itemClick;
    }

    @Override
    public int getCount() {
        return partyList != null ? partyList.size() : selectedList.size();
    }

    @Override
    public Object getItem(int position) {
        return partyList != null ? partyList.get(position) : selectedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_party_pdc, parent, false);

            holder = new ViewHolder();
            holder.tvName = (TextView) row.findViewById(R.id.tvPartyPdcName);
            holder.tvAddress = (TextView) row.findViewById(R.id.tvPartyPdcAddress);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvPartyPdcBalance);
            holder.tvPdc = (TextView) row.findViewById(R.id.tvPartyPdcValue);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String name, address, phone, balance, pdc, pcode;
        if (partyList != null) {
            PartyPdc p = partyList.get(position);
            name = p.getPname();
            address = p.getAddress();
            phone = p.getPhone();
            balance = p.getAmount();
            pdc = p.getPdc();
            pcode = p.getPcode();
        } else {
            PartyPdcFinalSelected p = selectedList.get(position);
            name = p.getPname();
            address = p.getAddress();
            phone = p.getPhone();
            balance = p.getAmount();
            pdc = p.getPdc();
            pcode = p.getPcode();
        }

        holder.tvName.setText(highlight(Utils.repNull(name).trim().replaceAll(" +", " ")));
        String addressText = Utils.repNull(address).trim().replaceAll(" +", " ");
        if (Utils.repNull(phone).trim().length() > 0) {
            addressText = addressText + "\n" + phone.trim();
        }
        holder.tvAddress.setText(addressText);
        holder.tvBalance.setText("Balance Rs. " + Utils.displayValue(balance));
        // A party without post-dated cheques shows no PDC line.
        String pdcValue = Utils.displayValue(pdc);
        if (pdcValue.length() > 0 && !pdcValue.equals("0")) {
            holder.tvPdc.setVisibility(View.VISIBLE);
            holder.tvPdc.setText("PDC Rs. " + pdcValue);
        } else {
            holder.tvPdc.setVisibility(View.GONE);
        }

        if (itemClick != null) {
            final int rowPosition = position;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.onMainParty(rowPosition, pcode);
                }
            });
        }

        return row;
    }

    /**
     * Colours the first case-insensitive match of the search text in the name, as the party lists
     * do. An empty search text leaves the name plain.
     */
    private CharSequence highlight(String text) {
        if (searchText == null || searchText.isEmpty()) {
            return text;
        }
        int indexOf = text.toLowerCase(Locale.US).indexOf(searchText.toLowerCase(Locale.US));
        if (indexOf == -1) {
            return text;
        }
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#f4872c")), indexOf,
                indexOf + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvAddress;
        TextView tvBalance;
        TextView tvPdc;
    }
}
