/*
 * Binds a list of parties with post-dated cheque (PDC) data to RecyclerView rows in the shared
 * party-listing layout. Each bind fills name, address with phone, balance, PDC amount, a colour
 * marker and search highlighting from one PartyPdc entry. The balance is coloured by sign and
 * formatted according to the CurrencyChange preference. On each bind the user rights are read
 * again from tbl_UserMaster to decide whether the balance is hidden. Row taps report the bound
 * position to the hosting activity through PartyItemClick.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.interfaces.PartyItemClick;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

public class PDCRecyAdapter extends RecyclerView.Adapter<PDCRecyAdapter.PDCRecylerViewHolder> {

    private Activity activity;
    private ArrayList<PartyPdc> arrayList;
    private DataBase db;
    private String searchText = "";
    /**
     * Row-tap listener taken from the activity in the constructor; rows report taps to it by list
     * position.
     */
    private PartyItemClick pdcItemClick;
    public PDCRecyAdapter(Activity activity, ArrayList<PartyPdc> arrayList, String searchText) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.searchText = searchText;
        db = new DataBase(activity);
        // The cast requires the hosting activity to implement PartyItemClick, otherwise
        // construction throws ClassCastException.
        pdcItemClick = (PartyItemClick) activity;
    }

    @NonNull
    @Override
    public PDCRecylerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params resolve.
        View mView = layoutInflater.inflate(R.layout.inflate_party_listing, parent, false);
        return new PDCRecylerViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull PDCRecylerViewHolder holder, int position) {

        PartyPdc partyPdc = arrayList.get(position);
        // The distance block of the shared row layout is hidden for every PDC row.
        holder.layoutDistance.setVisibility(View.GONE);
        String rights = "";
        try {
            db.open();
            // Every user row is read, but only the user_rights value (column 1) of the last row
            // survives the loop.
            Cursor cur_rights = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster");
            if (cur_rights.moveToFirst()) {
                do {
                    rights = cur_rights.getString(1);
                } while (cur_rights.moveToNext());
            }

            // Six empty defaults keep index 5 readable when no rights string is stored, so a
            // missing string leaves the balance visible.
            String[] userConfigrights = {"", "", "", "", "", ""};
            if (!rights.equalsIgnoreCase("")) {
                userConfigrights = Utils.getRightsArr(rights);
            }
            cur_rights.close();
            db.close();

            // A right of "N" at index 5 hides tvbalance; any other value leaves its visibility as
            // it is, and any exception in this block is printed while binding continues.
            rights = userConfigrights[5];
            if (rights.equalsIgnoreCase("N")) {
                holder.tvbalance.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The plain name is set first with runs of spaces collapsed, so "A   B " becomes "A
            // B"; the highlighting block below overwrites it, and if that block throws, this text
            // stays.
            holder.tvparty.setText(partyPdc.getPname().toString().trim().replaceAll(" +", " "));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The address and phone share tvaddress, and the phone is added only when the address is
        // non-empty: address "A  B" with phone "123" shows "A B", a line break, then "123".
        String address = partyPdc.getAddress().toString().trim();
        if (address.length() > 0) {
            holder.tvaddress.setVisibility(View.VISIBLE);
            String partyPhoneNo = null;
            if (partyPdc.getPhone() != null) {
                partyPhoneNo = partyPdc.getPhone().toString().trim();
            }
            if (partyPhoneNo != null && partyPhoneNo.length() > 0) {
                address = address.replaceAll(" +", " ") + "\n" + partyPhoneNo;
            }
            holder.tvaddress.setText(address);
        } else {
            holder.tvaddress.setVisibility(View.GONE);
        }

        String sBalanceValue = "";
        try {
            // The cleaned amount goes through displayValue and is then parsed; text that
            // BigDecimal cannot parse jumps to the catch, leaving tvbalance with whatever text it
            // had.
            sBalanceValue = partyPdc.getAmount().toString().trim().replaceAll(" +", " ");
            sBalanceValue = Utils.displayValue(sBalanceValue);

            BigDecimal bdMyBalance = new BigDecimal(sBalanceValue);

            // Amounts above zero use #5cb553, and zero or negative amounts use #ea5265. In both
            // branches CurrencyChange "Foreign" formats with flag 1, "Indian" with flag 0, and any
            // other value shows the displayValue output as is. The shown value is re-read from
            // getAmount(), not taken from sBalanceValue.
            if (bdMyBalance.compareTo(BigDecimal.ZERO) > 0) {
                if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                    String sbalance = "Balance " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(arrayList.get(position).getAmount()), 1) + "</font>";
                    holder.tvbalance.setText(Html.fromHtml(sbalance));

                } else {
                    if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                        String sbalance = "Balance " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(arrayList.get(position).getAmount()), 0) + "</font>";
                        holder.tvbalance.setText(Html.fromHtml(sbalance));
                    } else {
                        String sbalance = "Balance " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.displayValue(arrayList.get(position).getAmount()) + "</font>";
                        holder.tvbalance.setText(Html.fromHtml(sbalance));
                    }
                }
            } else {
                if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                    String sbalance = "Balance " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(arrayList.get(position).getAmount()), 1) + "</font>";
                    holder.tvbalance.setText(Html.fromHtml(sbalance));

                } else {
                    if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                        String sbalance = "Balance " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(arrayList.get(position).getAmount()), 0) + "</font>";
                        holder.tvbalance.setText(Html.fromHtml(sbalance));
                    } else {
                        String sbalance = "Balance " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.displayValue(arrayList.get(position).getAmount()) + "</font>";
                        holder.tvbalance.setText(Html.fromHtml(sbalance));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the exact text "0.00" clears the PDC label; any other spelling of zero, such as
        // "0", goes through the formatting branches.
        String sPdcAmt = partyPdc.getPdc().toString();
        if (!sPdcAmt.equalsIgnoreCase("0.00")) {
            sPdcAmt = Utils.displayValue(sPdcAmt);
            // Same preference mapping as the balance, but with no colour and no currency symbol.
            if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                holder.tvpdcValue.setText("  PDC " + Utils.getIndianCurrencyFormat(sPdcAmt, 1));
            } else {
                if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                    holder.tvpdcValue.setText("  PDC " + Utils.getIndianCurrencyFormat(sPdcAmt, 0));
                } else {
                    holder.tvpdcValue.setText("  PDC " + sPdcAmt);
                }
            }
        } else {
            holder.tvpdcValue.setText("");
        }

        // SColour codes "1" to "4" pick the red, blue, green and purple drawables; any other
        // value, including empty, falls back to black.
        String colorType = partyPdc.getSColour().toString();
        if (colorType.equalsIgnoreCase("1")) {
            holder.view_inflate_pdc.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_red));
        } else {
            if (colorType.equalsIgnoreCase("2")) {
                holder.view_inflate_pdc.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corder_blue));
            } else if (colorType.equalsIgnoreCase("3")) {
                holder.view_inflate_pdc.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corder_green));
            } else if (colorType.equalsIgnoreCase("4")) {
                holder.view_inflate_pdc.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_purple));
            } else {
                holder.view_inflate_pdc.setBackground(activity.getResources().getDrawable(R.drawable.rounded_corner_black));
            }

        }

        try {
            String text = partyPdc.getPname();
            if (text != null) {
                text = text.trim().replaceAll(" +", " ");
            }

            // Each space-separated term highlights only its first case-insensitive match, compared
            // under Locale.US. For example, name "RAM TRADERS" with search "tra" gives indexOf 4
            // and a span from 4 to 7 covering "TRA".
            if (searchText != null && !searchText.isEmpty()) {
                Spannable spannable = new SpannableString(text);
                String searchStrings[] = searchText.split(" ");

                for (String searchString : searchStrings) {
                    int indexOf = text.toLowerCase(Locale.US).indexOf(searchString.toLowerCase(Locale.US));
                    // spanLength is the exclusive end index; it is computed before the -1 check
                    // but used only when a match is found.
                    int spanLength = searchString.length() + indexOf;
                    if (indexOf != -1) {
                        int textSize = -1;
                        TextAppearanceSpan textAppearanceSpan = null;
                        ColorStateList highlightColors;
                        int colorValueCode = Color.parseColor("#f4872c");
                        // A single empty state set makes #f4872c apply in every view state;
                        // textSize -1 and the null family keep the TextView's own size and font.
                        highlightColors = new ColorStateList(
                                new int[][]{new int[0]},
                                new int[]{colorValueCode}
                        );

                        textAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, textSize, highlightColors, null);
                        spannable.setSpan(textAppearanceSpan, indexOf,
                                spanLength,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }

                holder.tvparty.setText(spannable);
            } else {
                holder.tvparty.setText(text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position stored at bind time is read back on click, so the callback gets the index
        // from the row's most recent bind.
        holder.llPDCRow.setTag(position);
        holder.llPDCRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                pdcItemClick.onItemClickPDC(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which the adapter holds by reference.
        return arrayList.size();
    }

    /**
     * Caches the row's view lookups once per inflated row; view_inflate_pdc is the view with id
     * viewPartyColor.
     */
    public class PDCRecylerViewHolder extends RecyclerView.ViewHolder {
        TextView tvparty, tvaddress, tvpdcValue, tvbalance;
        View view_inflate_pdc;
        LinearLayout llPDCRow;
        LinearLayout layoutDistance;

        public PDCRecylerViewHolder(@NonNull View itemView) {
            super(itemView);
            tvparty = itemView.findViewById(R.id.tvparty);
            tvpdcValue = itemView.findViewById(R.id.tvpdcValue);
            tvaddress = itemView.findViewById(R.id.tvaddress);
            tvbalance = itemView.findViewById(R.id.tvbalance);
            view_inflate_pdc = itemView.findViewById(R.id.viewPartyColor);
            llPDCRow = itemView.findViewById(R.id.llPDCRow);
            layoutDistance = itemView.findViewById(R.id.layoutDistance);
        }
    }
}
