/*
 * Fills ListView rows for a party search with name, address, balance, PDC amount, colour marker
 * and cart count from PartyMaster entries. Inflated rows are reused through convertView, with
 * their view lookups cached in a ViewHolder kept in the view tag. Balance visibility follows the
 * user rights read from tbl_UserMaster on every getView call. Search terms are read from the
 * static val5 field of PartySelectionForNewOrderActivity and highlighted in the party name.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldalia.MargApp;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.utility.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Implementing ArrayAdapter to display the items in the list
 */
public class PartySearchAdapter extends ArrayAdapter<PartyMaster> {

    private Context context;
    private int layoutResourceId;
    private List<PartyMaster> listItems;
    private DataBase db;

    /**
     * The context must be an Activity, since getView casts it to get a LayoutInflater.
     */
    public PartySearchAdapter(Context context, int layoutResourceId, List<PartyMaster> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;
        db = new DataBase(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        // A new row is inflated and its holder stored in the tag only when there is no recycled
        // view; otherwise the cached holder is reused.
        if (view == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            view = layoutInflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.itemName = (TextView) view.findViewById(R.id.tvparty);
            holder.tvpdcValue = (TextView) view.findViewById(R.id.tvpdcValue);
            holder.itemDetail = (TextView) view.findViewById(R.id.tvaddress);
            holder.tvbalance = (TextView) view.findViewById(R.id.tvbalance);
            holder.viewPartyColor = view.findViewById(R.id.viewPartyColor);
            holder.tv_partycount = view.findViewById(R.id.tv_partycount);
            holder.relCartCount = view.findViewById(R.id.relCartCount);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // The plain name is set first with spaces collapsed; the highlighting block below replaces
        // it, and if that block throws, this text stays.
        holder.itemName.setText(listItems.get(position).getName().toString().trim().replaceAll(" +", " "));
        holder.itemDetail.setText(listItems.get(position).getAddress()
                .toString());
        // displayValue is applied to the whole "Balance " plus symbol plus balance string, not to
        // the number alone.
        holder.tvbalance.setText(Utils.displayValue("Balance " + MargApp.getRupeesSymbol() + listItems.get(position).getBalance()
                .toString()));
        // The PDC label is hidden when the displayValue result is null, "0" or a single space;
        // otherwise it is shown after a " / PDC " separator.
        String pdcstr = Utils.displayValue(listItems.get(position).getPdc());
        if ((pdcstr != null) && !pdcstr.equalsIgnoreCase("0") && !pdcstr.equalsIgnoreCase(" ")) {
            holder.tvpdcValue.setVisibility(View.VISIBLE);
            holder.tvpdcValue.setText(" / PDC " + pdcstr);
        } else {
            holder.tvpdcValue.setVisibility(View.GONE);
        }

        // Same mapping as in PDCRecyAdapter: codes "1" to "4" pick coloured drawables and anything
        // else gets black. A null SColour throws here, because this call is outside any try block.
        String colorType = listItems.get(position).getSColour();
        if (colorType.equalsIgnoreCase("1")) {
            holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_red));
        } else if (colorType.equalsIgnoreCase("2")) {
            holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_blue));
        } else if (colorType.equalsIgnoreCase("3")) {
            holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corder_green));
        } else if (colorType.equalsIgnoreCase("4")) {
            holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_purple));
        } else {
            holder.viewPartyColor.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_black));
        }

        try {
            db.open();
            String rights = "";
            // Only the last user row's rights survive the loop, and the balance visibility is then
            // set in both directions, so a recycled row is reset each time.
            Cursor allUsers = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster");
            if (allUsers.moveToFirst()) {
                do {
                    String userType = allUsers.getString(1);
                    rights = userType;

                } while (allUsers.moveToNext());
            }

            String[] userConfigrights = {"", "", "", "", "", ""};
            if (!rights.equalsIgnoreCase("")) {
                userConfigrights = Utils.getRightsArr(rights);
            }
            allUsers.close();
            db.close();

            rights = userConfigrights[5];
            if (rights.equalsIgnoreCase("N")) {
                holder.tvbalance.setVisibility(View.GONE);
            } else {
                holder.tvbalance.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String text = listItems.get(position).getName();
            if (PartySelectionForNewOrderActivity.val5 != null && !PartySelectionForNewOrderActivity.val5.isEmpty()) {
                Spannable spannable = new SpannableString(text);
                String searchStrings[] = PartySelectionForNewOrderActivity.val5.split(" ");

                for (String searchString : searchStrings) {
                    int indexOf = text.toLowerCase(Locale.US).indexOf(searchString.toLowerCase(Locale.US));
                    int spanLength = searchString.length() + indexOf;

                    if (indexOf != -1) {
                        int textSize = -1;
                        TextAppearanceSpan textAppearanceSpan = null;
                        ColorStateList highlightColors;
                        int colorValueCode = Color.parseColor("#f4872c");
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

                holder.itemName.setText(spannable);
            } else {
                holder.itemName.setText(text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cart badge is hidden when the count is "" or "0"; any other text is shown as is.
        if (listItems.get(position).getCartCount().equalsIgnoreCase("") || listItems.get(position).getCartCount().equalsIgnoreCase("0")) {
            holder.relCartCount.setVisibility(View.GONE);
        } else {
            holder.relCartCount.setVisibility(View.VISIBLE);
            holder.tv_partycount.setText(listItems.get(position).getCartCount());
        }
        return view;
    }

    @Override
    public int getCount() {
        // Counts the same list that was passed to the superclass.
        return listItems.size();
    }

    /**
     * Stored in each row's tag so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView itemName, itemDetail, tvpdcValue, tvbalance, tv_partycount;
        RelativeLayout relCartCount;
        View viewPartyColor;
    }
}
