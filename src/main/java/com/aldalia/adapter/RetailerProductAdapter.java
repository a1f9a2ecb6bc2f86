/*
 * Binds one order line to each row, reusing recycled rows through a ViewHolder in the row's tag.
 * Every Float figure goes through number(), so rate, MRP, quantities and amount share the same
 * two-decimal formatting.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.models.RetOrderDetailTableResponse;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the bill lines of a retailer's order: product, company, rate and MRP, "qty + free" and the
 * line amount before tax.
 */
public class RetailerProductAdapter extends ArrayAdapter<RetOrderDetailTableResponse> {

    private Context context;
    private List<RetOrderDetailTableResponse> listItems;

    /**
     * The layout id goes only to ArrayAdapter; getView always inflates row_retailer_product.
     */
    public RetailerProductAdapter(Context context, int layoutResourceId, List<RetOrderDetailTableResponse> listItems) {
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
        // A new row is inflated only when none is recycled; its views are looked up once and kept
        // in the holder.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_retailer_product, parent, false);
            holder = new ViewHolder();
            holder.tvProductName = (TextView) row.findViewById(R.id.tvProductName);
            holder.tvCompanyName = (TextView) row.findViewById(R.id.tvCompanyName);
            holder.tvRateMrp = (TextView) row.findViewById(R.id.tvRateMrp);
            holder.tvQtyFree = (TextView) row.findViewById(R.id.tvQtyFree);
            holder.tvLineAmount = (TextView) row.findViewById(R.id.tvLineAmount);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        RetOrderDetailTableResponse line = listItems.get(position);
        holder.tvProductName.setText(Utils.repNull(line.getProductName()));
        holder.tvCompanyName.setText(Utils.repNull(line.getProductCompany()));
        holder.tvRateMrp.setText("Rate " + number(line.getRate()) + "  MRP " + number(line.getMRP()));
        // Quantities are formatted by number() and then passed through Utils.displayValue, unlike
        // rate, MRP and amount, which show number()'s result directly.
        holder.tvQtyFree.setText(Utils.displayValue(number(line.getQty())) + " + " + Utils.displayValue(number(line.getQtyfree())));
        holder.tvLineAmount.setText(MargApp.getRupeesSymbol() + number(line.getAmountWithoutTax()));
        return row;
    }

    /** Two decimals; a missing value shows as 0.00. */
    private String number(Float value) {
        // Without the null check, String.valueOf would pass on the text "null". A value such as
        // 2.5f reaches strictTwoDecimalPlaces as "2.5".
        return Utils.strictTwoDecimalPlaces(value == null ? "0" : String.valueOf(value));
    }

    static class ViewHolder {
        TextView tvProductName, tvCompanyName, tvRateMrp, tvQtyFree, tvLineAmount;
    }
}
