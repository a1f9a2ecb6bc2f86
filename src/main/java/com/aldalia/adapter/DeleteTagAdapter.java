/*
 * Binds DelArrayTag items to checkbox rows showing a party, a date and a tag number. It has no
 * status colouring. getView inflates rows once and reuses them through a ViewHolder in the row
 * tag. Each checkbox keeps its row position as a tag, so the shared listener can store the checked
 * state in that item's box field. getBox later returns the ticked items from the constructor's
 * list.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.aldalia.datasets.DelArrayTag;
import com.aldalia.newmargorder.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteTagAdapter  extends ArrayAdapter<DelArrayTag> {

    private List<DelArrayTag> listItems;
    private Context context;
    private int layoutResourceId;


    public DeleteTagAdapter(Context context, int layoutResourceId,
                              List<DelArrayTag> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        DeleteTagAdapter.ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity, because the inflater is taken from it.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new DeleteTagAdapter.ViewHolder();
            holder.itemName = (TextView) row.findViewById(R.id.tvListParty);
            holder.itemDetail = (TextView) row.findViewById(R.id.tvPartyListDetail);
            // The status view in the shared row layout is used here for the tag number.
            holder.tvbalance = (TextView) row.findViewById(R.id.tvListStatus);

            row.setTag(holder);
        } else {
            holder = (DeleteTagAdapter.ViewHolder) convertView.getTag();
        }

        DelArrayTag p = getProduct(position);

        holder.itemName.setText(p.Partygroup);
        holder.itemDetail.setText("Dated:  " + p.Date);

        // Set on every bind, so a recycled row never keeps another item's tag number.
        holder.tvbalance.setText("TagNo: "+ p.tagNo);

        CheckBox cbSelect = (CheckBox) row.findViewById(R.id.cbBox);
        cbSelect.setOnCheckedChangeListener(myCheckChangList);

        // the row position lets the listener find the item to update
        cbSelect.setTag(position);
        // Runs after the listener and tag are set, so a callback fired here updates this item
        // rather than the row's previous one.
        cbSelect.setChecked(p.box);


        return row;
    }


    OnCheckedChangeListener myCheckChangList = new OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // The tag holds the Integer position set in getView, so this looks up the item the
            // checkbox currently shows.
            getProduct((Integer) buttonView.getTag()).box = isChecked;

        }
    };
    DelArrayTag getProduct(int position) {
        return getItem(position);
    }

    /**
     * Collects items whose box flag is true into a new list, keeping list order; no ticks gives an
     * empty list.
     */
    public ArrayList<DelArrayTag> getBox() {
        ArrayList<DelArrayTag> box = new ArrayList<DelArrayTag>();
        for (DelArrayTag p : listItems) {

            if (p.box)

                box.add(p);

        }

        return box;
    }


    public int getCount() {
        return this.listItems.size();
    }

    /**
     * Position doubles as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    static public class ViewHolder {
        TextView itemName;
        TextView itemDetail;
        TextView tvbalance;

    }

}
