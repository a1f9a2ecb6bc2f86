/*
 * A RecyclerView adapter whose holders look up the row views once, when onCreateViewHolder
 * inflates row_category_frag. Each bind then sets the count, the discount badge, the name and
 * count colour, the highlighted name and the click tag. The search keyword is a static field read
 * at bind time, so a changed keyword shows only on rows bound after the change. The context is
 * taken from the fragment once, in the constructor, and serves only the colour lookups.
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
import com.aldalia.utility.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Lists product categories with name and product count (the category tab of the order screen).
 * Parts of the name matching OrderViaProductActivity.searchKeyword are highlighted, and a tap
 * reports the row index to the fragment, which must implement InterfaceItemCategory.
 */
public class CategoryFragRecyclerAdapter extends RecyclerView.Adapter<CategoryFragRecyclerAdapter.CategoryHolder> {

    private Context context;
    private InterfaceItemCategory interfaceItemCategory;
    private List<ProductMaster> listItems;

    public CategoryFragRecyclerAdapter(List<ProductMaster> listItems, Fragment fragment) {
        this.listItems = listItems;
        this.context = fragment.getContext();
        // Throws ClassCastException at construction if the fragment does not implement
        // InterfaceItemCategory.
        interfaceItemCategory = (InterfaceItemCategory) fragment;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category_frag, parent, false);
        return new CategoryHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        ProductMaster item = listItems.get(position);
        String name = Utils.repNull(item.getName());
        holder.tvCounting.setText(Utils.repNull(item.getProductCounting()));

        String discount = Utils.repNull(item.getPro_discount());
        // A discount of "0" or "" hides the badge; visibility is set both ways because a recycled
        // holder may still have it hidden or shown.
        if (discount.equalsIgnoreCase("0") || discount.equalsIgnoreCase("")) {
            holder.tvDiscount.setVisibility(View.GONE);
        } else {
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setText(discount);
        }

        try {
            // Only an FNDType of "4" (in any case) gives green; any other value, null included,
            // gives black, since equalsIgnoreCase returns false for null.
            int color = "4".equalsIgnoreCase(item.getFNDType()) ? R.color.green : R.color.black;
            holder.tvcompany.setTextColor(context.getResources().getColor(color));
            holder.tvCounting.setTextColor(context.getResources().getColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String keyword = OrderViaProductActivity.searchKeyword;
        // With a null or empty keyword the name is shown without spans.
        if (keyword != null && !keyword.isEmpty()) {
            // Each space-separated keyword highlights its first case-insensitive match.
            Spannable spannable = new SpannableString(name);
            // Example: name "Cold Drinks" with keyword "dri col" highlights indices 5 to 8 ("Dri")
            // and 0 to 3 ("Col"); empty parts from repeated spaces are skipped.
            for (String part : keyword.split(" ")) {
                if (part.isEmpty()) {
                    continue;
                }
                // A fixed locale keeps the case folding the same on every device, whatever locale
                // it is set to.
                int start = name.toLowerCase(Locale.US).indexOf(part.toLowerCase(Locale.US));
                if (start != -1) {
                    // The single empty state set matches every view state, so the highlight colour
                    // applies whether or not the row is pressed or focused.
                    ColorStateList orange = new ColorStateList(new int[][]{new int[]{}},
                            new int[]{Color.parseColor("#f4872c")});
                    // A null family and a size of -1 leave the font family and size as they are;
                    // the span changes only the style and the text colour.
                    spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, -1, orange, null),
                            start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.tvcompany.setText(spannable);
        } else {
            holder.tvcompany.setText(name);
        }

        // The position is stored on the view and read back on click, so the listener reports the
        // position of the most recent bind.
        holder.llCompAdptr.setTag(position);
        holder.llCompAdptr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was stored as a boxed Integer, so the cast unboxes it.
                interfaceItemCategory.onItemClickCategory((int) v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder indexes.
        return listItems.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {

        LinearLayout llCompAdptr;
        TextView tvcompany, tvCounting, tvDiscount;

        /**
         * These lookups run once per inflated row; rebinding a recycled holder reuses them.
         */
        public CategoryHolder(View view) {
            super(view);
            llCompAdptr = (LinearLayout) view.findViewById(R.id.llCompAdptr);
            tvcompany = (TextView) view.findViewById(R.id.tvcompany);
            tvCounting = (TextView) view.findViewById(R.id.tvCounting);
            tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
        }
    }
}
