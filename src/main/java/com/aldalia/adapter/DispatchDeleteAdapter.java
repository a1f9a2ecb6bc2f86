/*
 * Shows each DelDispatch as a recycled row with its VCN, party name, address and a checkbox. Every
 * check change writes into that item's box field, and getBox later collects the checked items. The
 * row position travels in the checkbox tag between binding and the listener.
 */
package com.aldalia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.aldalia.datasets.DelDispatch;
import com.aldalia.newmargorder.R;

import java.util.ArrayList;
import java.util.List;

public class DispatchDeleteAdapter extends ArrayAdapter<DelDispatch> {
    private Context context;
    private int layoutResourceId;
    private List<DelDispatch> listItems;


    public DispatchDeleteAdapter(Context context, int layoutResourceId, List<DelDispatch> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;

    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        if (row == null) {
            // The context must be an Activity; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvVCN = (TextView) row.findViewById(R.id.tvVCN);
            holder.tvCompanyName = (TextView) row.findViewById(R.id.tvCompanyName);
            holder.tvCpmAddress = (TextView) row.findViewById(R.id.tvCpmAddress);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        // Any exception while binding is swallowed, which leaves the row with whatever the
        // recycled view last showed.
        try {

            DelDispatch p = getProduct(position);
            holder.tvVCN.setText(p.vcn);
            holder.tvCompanyName.setText(p.Partyname);
            holder.tvCpmAddress.setText(p.address);
            // The checkbox is looked up on every bind rather than cached in the ViewHolder.
            CheckBox cbSelect = (CheckBox) row.findViewById(R.id.cbDispatchBox);
            cbSelect.setOnCheckedChangeListener(myCheckChangList);
            // The tag has to be updated before setChecked. On a recycled row, setChecked fires the
            // listener, which uses the tag to choose the item. An old tag would copy this item's
            // state onto the previously shown item.
            cbSelect.setTag(position);
            cbSelect.setChecked(p.box);
        } catch (Exception e) {

        }

        return row;

    }

    // Keeps each item's checked state in sync with its checkbox; the tag holds the row position.
    CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the Integer position set in getView, so this writes to the item that the
            // row currently shows.
            getProduct((Integer) buttonView.getTag()).box = isChecked;
        }
    };


    /**
     * Reads from ArrayAdapter's own items, which is the same list passed to the constructor and
     * held as listItems.
     */
    DelDispatch getProduct(int position) {

        return getItem(position);

    }

    /**
     * Returns a new list of the checked items in list order; it is empty when none are checked.
     */
    public ArrayList<DelDispatch> getBox() {
        ArrayList<DelDispatch> box = new ArrayList<DelDispatch>();
        for (DelDispatch p : listItems) {
            if (p.box)
                box.add(p);
        }
        return box;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change when items move.
        return position;
    }

    public static class ViewHolder {
        TextView tvVCN, tvCompanyName, tvCpmAddress;

    }

}
