/*
 * Shows each ProductMaster in the row layout passed to the constructor, reusing rows through a
 * ViewHolder kept in the row tag. Every bind sets the name, the visibility of the count and
 * discount, and the text colours, so a recycled row keeps nothing from the item it showed before.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the product groups (companies) of the order-by-company screen in the passed row layout
 * (layout_inflator_company_search). Groups with FNDType "4" (the party's focus companies) are
 * shown in green, the others in black. Row taps are handled by the list's item click listener.
 */
public class CompanySearchAdapter extends ArrayAdapter<ProductMaster> {

    private Context context;
    /**
     * The same id that goes to ArrayAdapter is inflated here, so that layout must contain
     * tvcompany, tvCounting and tvDiscount.
     */
    private int layoutResourceId;
    private List<ProductMaster> listItems;

    public CompanySearchAdapter(Context context, int layoutResourceId, List<ProductMaster> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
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
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvcompany = (TextView) row.findViewById(R.id.tvcompany);
            holder.tvCounting = (TextView) row.findViewById(R.id.tvCounting);
            holder.tvDiscount = (TextView) row.findViewById(R.id.tvDiscount);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ProductMaster item = listItems.get(position);
        holder.tvcompany.setText(Utils.repNull(item.getName()));

        // Count and discount show only when the row carries them.
        String counting = Utils.repNull(item.getProductCounting());
        holder.tvCounting.setText(counting);
        // An empty count hides the view, so the row takes up no space for it.
        holder.tvCounting.setVisibility(counting.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        String discount = Utils.repNull(item.getPro_discount());
        // A discount of "0" counts as none. Text is set only when the view is shown; a hidden view
        // may keep an old value, but it cannot be seen.
        if (discount.equalsIgnoreCase("") || discount.equalsIgnoreCase("0")) {
            holder.tvDiscount.setVisibility(View.GONE);
        } else {
            holder.tvDiscount.setVisibility(View.VISIBLE);
            holder.tvDiscount.setText(discount);
        }

        // Putting "4" first as the receiver makes a null FNDType give false, so the row is black
        // instead of throwing.
        int color = "4".equalsIgnoreCase(item.getFNDType()) ? R.color.green : R.color.black;
        holder.tvcompany.setTextColor(context.getResources().getColor(color));
        // The discount view is not recoloured and keeps its layout colour.
        holder.tvCounting.setTextColor(context.getResources().getColor(color));
        return row;
    }

    static class ViewHolder {
        TextView tvcompany, tvCounting, tvDiscount;
    }
}
