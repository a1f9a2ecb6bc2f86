/*
 * Shows product entries by name, count and discount, and reports a tapped row's position to the
 * fragment that owns the list. Names whose FNDType is "4" are drawn in green. While the shared
 * search keyword on OrderViaProductActivity is non-empty, each word of it is highlighted in the
 * name. Each part of onBindViewHolder has its own try, so a failure in one still lets the others
 * run.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.OrderFragment.InterfaceItemCategory;
import com.aldalia.activity.R;
import com.aldalia.datasets.ProductMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompanyFragRecyclerAdapter extends RecyclerView.Adapter<CompanyFragRecyclerAdapter.CompanyHolder> {

    Context context;
    Fragment fragment;
    InterfaceItemCategory interfaceItemCategory;
    /**
     * Replaced by the constructor's list and read directly on every bind.
     */
    public List<ProductMaster> listItems = new ArrayList<>();

    public CompanyFragRecyclerAdapter(List<ProductMaster> listItems, Fragment fragment) {
        this.listItems = listItems;
        // The context is read once from the fragment here and later used for color lookups.
        this.context = fragment.getContext();
        this.fragment = fragment;
        // The fragment must implement InterfaceItemCategory, or this cast throws.
        interfaceItemCategory = (InterfaceItemCategory) fragment;
    }

    @Override
    public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_inflator_company_search, parent, false);
        return new CompanyFragRecyclerAdapter.CompanyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CompanyHolder holder, int position) {

        try {
            // The name set here is replaced by the highlight block below; it stays only if that
            // block throws before setting the text.
            holder.tvcompany.setText(listItems.get(position).getName().toString());
            holder.tvCounting.setText(listItems.get(position).getProductCounting());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A null FNDType throws here, and the catch leaves the text colors unchanged.
            if (listItems.get(position).getFNDType().equalsIgnoreCase("4")) {
                holder.tvcompany.setTextColor(context.getResources().getColor(R.color.green));
                holder.tvCounting.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                holder.tvcompany.setTextColor(context.getResources().getColor(R.color.black));
                holder.tvCounting.setTextColor(context.getResources().getColor(R.color.black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The discount is hidden for a null discount, "0" or an empty string.
            if (listItems.get(position).getPro_discount() == null
                    || listItems.get(position).getPro_discount().equalsIgnoreCase("0")
                    || listItems.get(position).getPro_discount().equalsIgnoreCase("")) {
                holder.tvDiscount.setVisibility(View.GONE);
            } else {
                holder.tvDiscount.setVisibility(View.VISIBLE);
                holder.tvDiscount.setText(listItems.get(position).getPro_discount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String headerName = listItems.get(position).getName();
            // The keyword is a static field, so every bind uses the same value until
            // OrderViaProductActivity changes it.
            if (OrderViaProductActivity.searchKeyword != null && !OrderViaProductActivity.searchKeyword.isEmpty()) {
                int startPos, endPos;

                // Example: name "Paracetamol Tab" with keyword "tab para": "tab" is found at 12
                // and spans 12 to 15, "para" spans 0 to 4, so both are colored. Only the first
                // match of each word is marked, and matching ignores case through Locale.US
                // lower-casing.
                Spannable spannable = new SpannableString(headerName);
                //splitted keywords
                String[] keywords = OrderViaProductActivity.searchKeyword.split(" ");

                //highlighting keywords one by one
                for (String keyword : keywords) {
                    //get keyword starting position
                    startPos = headerName.toLowerCase(Locale.US).indexOf(keyword.toLowerCase(Locale.US));
                    //get keyword ending position
                    endPos = startPos + keyword.length();

                    //if keyword found
                    if (startPos != -1) {

                        //add a span for highlight the keyword
                        int color = Color.parseColor("#f4872c");
                        // A state list with one empty state set matches every view state, so the
                        // highlight color applies in any state.
                        ColorStateList colorStateList = new ColorStateList(
                                new int[][]{new int[]{}},
                                new int[]{color}
                        );

                        // A size of -1 leaves the text size unchanged.
                        TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.NORMAL, -1, colorStateList, null);
                        // With exclusive bounds, text inserted at either end of the word would not
                        // take on the highlight.
                        spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                //display the highlighted string into TextView
                holder.tvcompany.setText(spannable);
            } else {
                // With no keyword the plain name is shown, and setText also replaces any
                // highlighted text from an earlier bind of this holder.
                holder.tvcompany.setText(headerName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The position is stored in the tag at bind time and read back on click, so the click
        // reports the position from the holder's last bind.
        holder.llCompAdptr.setTag(position);
        holder.llCompAdptr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                interfaceItemCategory.onItemClickCategory(pos);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live list, so a change in its size needs a notify call from the caller.
        return listItems.size();
    }

    /**
     * Holds the views of one product row, found by ID in the constructor.
     */
    public class CompanyHolder extends RecyclerView.ViewHolder {

        LinearLayout llCompAdptr;
        TextView tvCounting, tvcompany, tvDiscount;

        public CompanyHolder(View view) {
            super(view);
            llCompAdptr = (LinearLayout) view.findViewById(R.id.llCompAdptr);
            tvcompany = (TextView) view.findViewById(R.id.tvcompany);
            tvCounting = (TextView) view.findViewById(R.id.tvCounting);
            tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
        }
    }
}
