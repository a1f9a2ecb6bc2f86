/*
 * Binds a list of DelArray items to checkbox rows that show a party, a detail line and a status
 * label, and collects the rows the user ticked. getView reuses recycled rows through a ViewHolder
 * kept in the row tag. It refills the texts and links each row's checkbox to its item through the
 * position stored as the checkbox tag. One shared change listener writes the checked state back
 * into the item's box field. getBox later reads those same fields from the constructor's list, so
 * ticks survive scrolling and row reuse.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.aldalia.datasets.DelArray;
import com.aldalia.newmargorder.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteOrderAdapter extends ArrayAdapter<DelArray> {

    /**
     * The same list handed to the superclass, so getCount, getBox and getItem all work on the same
     * items by position.
     */
    private List<DelArray> listItems;
    private Context context;
    private int layoutResourceId;


    public DeleteOrderAdapter(Context context, int layoutResourceId,
                              List<DelArray> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity because the inflater is taken from it; any other
            // Context fails this cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.itemName = (TextView) row.findViewById(R.id.tvListParty);
            holder.itemDetail = (TextView) row.findViewById(R.id.tvPartyListDetail);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvListStatus);
            // The layout's own text colours are saved once per inflated row, so a recycled row can
            // drop the red set for a "Done" item.
            holder.statusColors = holder.tvStatus.getTextColors();

            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DelArray p = getProduct(position);

        holder.itemName.setText(p.Partygroup);
        holder.itemDetail.setText("Amt Rs. " + p.oNo + ", Dated: " + p.Date);

        // Cleared first because a recycled row still holds its previous label; a status other than
        // "0" or "1" leaves it blank in the default colour.
        holder.tvStatus.setText("");
        holder.tvStatus.setTextColor(holder.statusColors);
        if (p.status.toString().equalsIgnoreCase("0")) {
            holder.tvStatus.setText("Pending");

        }
        if (p.status.toString().equalsIgnoreCase("1")) {
            holder.tvStatus.setText("Done");
            holder.tvStatus.setTextColor(Color.RED);
        }

        CheckBox cbSelect = (CheckBox) row.findViewById(R.id.cbBox);
        cbSelect.setOnCheckedChangeListener(myCheckChangList);

        // the row position lets the listener find the item to update
        cbSelect.setTag(position);
        // This runs after the listener and tag are set, so any callback it fires writes into the
        // current item; with the old tag still in place, a recycled row would copy this item's
        // state onto the item it showed before.
        cbSelect.setChecked(p.box);


        return row;
    }


    OnCheckedChangeListener myCheckChangList = new OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // The tag was boxed from the int position in getView, so casting back to Integer
            // matches.
            getProduct((Integer) buttonView.getTag()).box = isChecked;

        }
    };
    DelArray getProduct(int position) {
        return getItem(position);
    }

    /**
     * Walks the list in order and returns a new list of the ticked items, which is empty when
     * nothing is ticked.
     */
    public ArrayList<DelArray> getBox() {
        ArrayList<DelArray> box = new ArrayList<DelArray>();
        for (DelArray p : listItems) {

            if (p.box)

                box.add(p);

        }

        return box;
    }


    public int getCount() {
        return this.listItems.size();
    }

    /**
     * The row position itself serves as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    static public class ViewHolder {
        TextView itemName;
        TextView itemDetail;
        TextView tvStatus;
        ColorStateList statusColors;

    }
}
