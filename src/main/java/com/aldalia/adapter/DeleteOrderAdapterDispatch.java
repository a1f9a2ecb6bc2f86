/*
 * Binds DelArrayDispatch items to checkbox rows showing a party, an order number with date, and a
 * submission or billing status. getView reuses rows through a ViewHolder kept in the row tag and
 * restores the saved default text colour before choosing a label. Each checkbox carries its row
 * position as a tag, and the shared listener writes the checked state into that item's box field.
 * getBox then gathers the ticked items from the same list passed to the constructor.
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

import com.aldalia.datasets.DelArrayDispatch;
import com.aldalia.newmargorder.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteOrderAdapterDispatch extends ArrayAdapter<DelArrayDispatch> {

    private List<DelArrayDispatch> listItems;
    private Context context;
    private int layoutResourceId;


    public DeleteOrderAdapterDispatch(Context context, int layoutResourceId,
                                      List<DelArrayDispatch> listItems) {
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
            // The context must be an Activity, since the inflater comes from it.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.itemName = (TextView) row.findViewById(R.id.tvListParty);
            holder.itemDetail = (TextView) row.findViewById(R.id.tvPartyListDetail);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvListStatus);
            // Saved once per inflated row so later binds can undo the red used for "Pending".
            holder.defaultColors = holder.tvStatus.getTextColors();

            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DelArrayDispatch p = getProduct(position);

        holder.itemName.setText(p.Partygroup);
        holder.itemDetail.setText("No: " + p.oNo + ", Date: " + p.Date);
        // Reset on every bind; without it a recycled row that last showed "Pending" would keep red
        // text for any label.
        holder.tvStatus.setTextColor(holder.defaultColors);

        // Amount is only read when status is "1". Examples: status "1" with amount "--" shows red
        // "Pending"; status "1" with any other amount, or any status besides "0" and "1", falls
        // through to "Billed".
        if (p.status.toString().equalsIgnoreCase("0")) {
            holder.tvStatus.setText("Not Submit");

        }
        else if (p.status.toString().equalsIgnoreCase("1") && p.amount.equalsIgnoreCase("--")) {
            // submitted but not billed yet
            holder.tvStatus.setText("Pending");
            holder.tvStatus.setTextColor(Color.RED);
        }
        else
            holder.tvStatus.setText("Billed");

        CheckBox cbSelect = (CheckBox) row.findViewById(R.id.cbBox);
        cbSelect.setOnCheckedChangeListener(myCheckChangList);

        // the row position lets the listener find the item to update
        cbSelect.setTag(position);
        // Called after the listener and position tag are updated, so the callback it may fire
        // writes into this item and not the one the recycled row showed before.
        cbSelect.setChecked(p.box);


        return row;
    }


    OnCheckedChangeListener myCheckChangList = new OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // The tag is the Integer boxed from the position in getView.
            getProduct((Integer) buttonView.getTag()).box = isChecked;

        }
    };
    DelArrayDispatch getProduct(int position) {
        return getItem(position);
    }

    /**
     * Returns a new list of items whose box is true, in list order; it is empty when none are
     * ticked.
     */
    public ArrayList<DelArrayDispatch> getBox() {
        ArrayList<DelArrayDispatch> box = new ArrayList<DelArrayDispatch>();
        for (DelArrayDispatch p : listItems) {

            if (p.box)

                box.add(p);

        }

        return box;
    }


    public int getCount() {
        return this.listItems.size();
    }

    /**
     * Ids are simply positions.
     */
    public long getItemId(int position) {
        return position;
    }

    static public class ViewHolder {
        TextView itemName;
        TextView itemDetail;
        TextView tvStatus;
        ColorStateList defaultColors;

    }
}
