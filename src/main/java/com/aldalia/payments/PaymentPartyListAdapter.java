/*
 * Fills BaseAdapter rows with parties for payment, one row per PartyPdcFinalSelected, and reuses
 * rows through a ViewHolder stored in each row's tag. For each row, getView reads the stored user
 * rights from the local database to decide whether to hide the balance. It then writes the name,
 * the address and phone, a coloured balance line and a PDC line formatted by the CurrencyChange
 * preference. It also sets a side marker chosen from the SColour value and highlights the search
 * words inside the name. Tapping a row reports its position and party code to the hosting activity
 * through AreaItemClickInterface, which that activity must implement.
 */
package com.aldalia.payments;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdcFinalSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class PaymentPartyListAdapter extends BaseAdapter {
    private Context context;
    private int layoutResourceId;
    /**
     * Words to highlight are split on single spaces, and a null or empty value turns highlighting
     * off.
     */
    private String searchText = "";
    private List<PartyPdcFinalSelected> listItems;
    private DataBase db;
    private AreaItemClickInterface areaItemClickInterface;
    private Activity activity;

    public PaymentPartyListAdapter(Context context, int layoutResourceId, List<PartyPdcFinalSelected> listItems, String searchText, Activity activity) {

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;
        this.searchText = searchText;
        this.activity = activity;
        // The activity is cast here, so passing one that does not implement AreaItemClickInterface
        // fails at construction rather than on the first tap.
        areaItemClickInterface = (AreaItemClickInterface) activity;
        // One DataBase instance is kept, and getView opens and closes it again on every call.
        db = new DataBase(context);
    }

    @Override
    public View getView(int position, View newConvertView, ViewGroup parent) {
        View convertView = newConvertView;
        final ViewHolder holder;
        // A null convertView means a fresh row: inflate it and cache its child views in a
        // ViewHolder set as the row's tag. Otherwise the recycled row's tag gives back that
        // holder.
        if (convertView == null) {
            // The context must be an Activity, since the inflater is taken from it.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            convertView = layoutInflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvparty = convertView.findViewById(R.id.tvparty);
            holder.tvpdcValue = convertView.findViewById(R.id.tvpdcValue);
            holder.tvaddress = convertView.findViewById(R.id.tvaddress);
            holder.tvbalance = convertView.findViewById(R.id.tvbalance);
            holder.llOne = convertView.findViewById(R.id.llOne);
            holder.layoutDistance = convertView.findViewById(R.id.layoutDistance);
            holder.view_inflate_pdc = convertView.findViewById(R.id.viewPartyColor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The distance section is hidden for every row in this list.
        holder.layoutDistance.setVisibility(View.GONE);

        try {
            db.open();
            // The loop keeps only the last row's user_rights column. With no rows, or an empty
            // value, balanceRight stays empty and tvbalance keeps its current visibility.
            Cursor c = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster");
            String userRights = "";
            String balanceRight = "";
            if (c.moveToFirst()) {
                do {
                    userRights = c.getString(1);
                } while (c.moveToNext());
                String rightsArr[] = null;
                if (!userRights.equalsIgnoreCase("")) {
                    // Utils.getRightsArr splits the rights string. An array shorter than six
                    // entries throws, and the catch below logs it and carries on without hiding
                    // the balance.
                    rightsArr = Utils.getRightsArr(userRights);
                    balanceRight = rightsArr[5];
                }
            }

            c.close();
            db.close();

            // the sixth user right controls whether the balance is shown
            if (balanceRight.equalsIgnoreCase("N")) {
                holder.tvbalance.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The party code sits in the name view's tag. The plain name set here is replaced by the
        // highlight block below, and stays in place if that block throws.
        holder.tvparty.setTag(listItems.get(position).getPcode());
        holder.tvparty.setText(listItems.get(position).getPname().toString().trim().replaceAll(" +", " "));
        String address = listItems.get(position).getAddress().toString().trim().replaceAll(" +", " ");
        String phone = listItems.get(position).getPhone().toString();
        // Address and phone merge into one text: both present gives address, newline, phone; only
        // one gives that one; neither gives an empty string. For example, address "  12  Main St "
        // with phone "555" becomes "12 Main St\n555".
        if (address.length() > 0) {
            if (phone.length() > 0) {
                address += "\n" + phone;
            }
        } else {
            if (phone.length() > 0) {
                address = phone;
            } else {
                address = "";
            }
        }
        holder.tvaddress.setText(address);
        // The amount, with runs of spaces collapsed, goes through Utils.displayValue and must then
        // parse as a BigDecimal. A non-numeric result throws out of getView.
        BigDecimal balanceAmount = new BigDecimal(Utils.displayValue(listItems.get(position).getAmount().toString().trim().replaceAll(" +", " ")));
        // Only a strictly positive balance takes the first font colour. Zero and negative balances
        // take the second, and the text is otherwise identical.
        if (balanceAmount.compareTo(BigDecimal.ZERO) > 0) {
            String boldText = "Balance";
            String bal = "";
            // CurrencyChange picks the formatting: "Foreign" passes 1 and "Indian" passes 0 to
            // Utils.getIndianCurrencyFormat, while any other value shows Utils.displayValue
            // unchanged. The PDC line below repeats the same three-way choice.
            if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                bal = boldText + " " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(listItems.get(position).getAmount()), 1).toString().trim().replaceAll(" +", " ") + "</font>";
            } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                bal = boldText + " " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(listItems.get(position).getAmount()), 0).toString().trim().replaceAll(" +", " ") + "</font>";
            } else {
                bal = boldText + " " + MargApp.getRupeesSymbol() + "<font color='#5cb553'>" + Utils.displayValue(listItems.get(position).getAmount()).toString().trim().replaceAll(" +", " ") + "</font>";
            }
            // Html.fromHtml turns the font tag into a coloured span, so only the number is
            // coloured, not the word Balance.
            holder.tvbalance.setText(Html.fromHtml(bal));
        } else {
            String boldText = "Balance";
            String bal = "";
            if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                bal = boldText + " " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(listItems.get(position).getAmount()), 1).toString().trim().replaceAll(" +", " ") + "</font>";
            } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                bal = boldText + " " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.getIndianCurrencyFormat(Utils.displayValue(listItems.get(position).getAmount()), 0).toString().trim().replaceAll(" +", " ") + "</font>";
            } else {
                bal = boldText + " " + MargApp.getRupeesSymbol() + "<font color='#ea5265'>" + Utils.displayValue(listItems.get(position).getAmount()).toString().trim().replaceAll(" +", " ") + "</font>";
            }
            holder.tvbalance.setText(Html.fromHtml(bal));
        }
        // Only a PDC string equal to "0.00" clears the label, and anything else is shown after two
        // leading spaces. The empty text in the else branch also clears a recycled row's old
        // value.
        if (!listItems.get(position).getPdc().toString().equalsIgnoreCase("0.00")) {
            if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                holder.tvpdcValue.setText("  PDC " + MargApp.getRupeesSymbol() + Utils.getIndianCurrencyFormat(Utils.displayValue(listItems.get(position).getPdc()), 1).toString());
            } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                holder.tvpdcValue.setText("  PDC " + MargApp.getRupeesSymbol() + Utils.getIndianCurrencyFormat(Utils.displayValue(listItems.get(position).getPdc()), 0).toString());
            } else {
                holder.tvpdcValue.setText("  PDC " + MargApp.getRupeesSymbol() + Utils.displayValue(listItems.get(position).getPdc()).toString());
            }
        } else {
            holder.tvpdcValue.setText("");
        }


        // Codes "1" to "4" each select their own drawable for the marker view. Any other value,
        // including an empty one, falls back to rounded_corner_black.
        String s_colour = listItems.get(position).getSColour().toString();
        if (s_colour.equalsIgnoreCase("1"))// red
        {
            holder.view_inflate_pdc.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_red));
        } else if (s_colour.equalsIgnoreCase("2"))// blue
        {
            holder.view_inflate_pdc.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_blue));
        } else if (s_colour.equalsIgnoreCase("3"))// green
        {
            holder.view_inflate_pdc.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_green));
        } else if (s_colour.equalsIgnoreCase("4"))// purple
        {
            holder.view_inflate_pdc.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_purple));
        } else {
            holder.view_inflate_pdc.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_black));
        }


        try {
            String text = listItems.get(position).getPname().toString().trim().replaceAll(" +", " ");
            try {
                MargApp.getPreferences("colorFrom", "");
            }catch (Exception e){

            }

            // highlight each word of the search text in the party name
            if (searchText != null && !searchText.isEmpty()) {
                Spannable spannable = new SpannableString(text);
                // Each space-separated word is matched case-insensitively through Locale.US
                // lowercasing, and only its first occurrence is highlighted. A word not found
                // gives -1 and is skipped. Searching "ram tr" in "Ram Traders" colours 0..3 and
                // 4..6. An empty word from two adjacent spaces matches at 0 and adds a zero-length
                // span.
                for (String word : searchText.split(" ")) {
                    final int start = text.toLowerCase(Locale.US).indexOf(word.toLowerCase(Locale.US));
                    final int end = start + word.length();
                    if (start != -1) {
                        String color = "#f4872c";
                        int defaultColor = Color.parseColor(color);
                        // A ColorStateList with a single empty state set applies the highlight
                        // colour in every state.
                        ColorStateList highlightColors = new ColorStateList(new int[][]{new int[]{}}, new int[]{defaultColor});

                        // A null family, zero style and -1 size keep the view's own typeface and
                        // size, so the span changes only the text colour.
                        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, 0, -1, highlightColors, null);
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.tvparty.setText(spannable);
            } else {
                holder.tvparty.setText(text);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The position goes in the tag on each bind because the row is recycled. The listener
        // reads it at tap time, so it reports the row's current position, not the one the row was
        // created for.
        holder.llOne.setTag(position);
        holder.llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedPosition = ((Integer) v.getTag());
                String pcode = listItems.get(selectedPosition).getPcode();
                // The party code is read from the list again at tap time, so it matches the list's
                // current contents at that index.
                areaItemClickInterface.onMainParty(selectedPosition, pcode);
            }
        });


        return convertView;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the party object, and getItemId likewise returns
        // just the index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the looked-up children of one row and is stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    public static class ViewHolder {
        TextView tvparty, tvpdcValue, tvaddress, tvbalance;
        LinearLayout llOne, layoutDistance;
        View view_inflate_pdc;

    }
}
