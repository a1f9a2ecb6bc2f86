/*
 * Shows each DelTag as a checkbox row so the caller can pick the tags to delete. Selection is held
 * on the items, in their box field. getView copies box into the checkbox, the shared listener
 * copies changes back, and getBox gathers the items still ticked from the kept list. Rows are
 * recycled through a ViewHolder kept as the row's tag, and the context must be an Activity for
 * inflation.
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

import com.aldalia.activity.R;
import com.aldalia.datasets.DelTag;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists downloaded tags (tbl_tagmain) for deletion: tag number, name and number of bills, with one
 * checkbox per row. The item's box field holds the checked state. Rows use row_tag_delete; the
 * layout id the caller passes only reaches ArrayAdapter.
 */
public class TagDeleteAdapter extends ArrayAdapter<DelTag> {

    /**
     * This is the same list passed to super, so getBox scans exactly the items the rows show.
     */
    private List<DelTag> listItems;
    private Context context;

    public TagDeleteAdapter(Context context, int layoutResourceId, List<DelTag> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        // A new row is inflated only when nothing is offered for reuse, and its views are looked
        // up once into the holder.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.row_tag_delete, parent, false);

            holder = new ViewHolder();
            holder.tvTagNo = (TextView) row.findViewById(R.id.tvTagDeleteNo);
            holder.tvName = (TextView) row.findViewById(R.id.tvTagDeleteName);
            holder.tvBills = (TextView) row.findViewById(R.id.tvTagDeleteBills);
            holder.cbBox = (CheckBox) row.findViewById(R.id.cbTagDelete);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DelTag p = getProduct(position);

        holder.tvTagNo.setText("Tag No: " + Utils.repNull(p.tagNo));
        holder.tvName.setText(Utils.repNull(p.Partyname));
        // TagDeletion fills BillNo from tbl_tagmain.BILLS, the tag's number of bills.
        holder.tvBills.setText("Bills: " + Utils.repNull(p.BillNo));

        // The listener and tag go on before setChecked. A recycled checkbox fires the listener on
        // setChecked, and the tag must already name this position, or the old item's box would be
        // overwritten.
        holder.cbBox.setOnCheckedChangeListener(myCheckChangList);
        holder.cbBox.setTag(position);
        holder.cbBox.setChecked(p.box);

        return row;
    }

    /**
     * The position comes from the checkbox's tag, so a single listener serves every row.
     */
    OnCheckedChangeListener myCheckChangList = new OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getProduct((Integer) buttonView.getTag()).box = isChecked;
        }
    };

    DelTag getProduct(int position) {
        return getItem(position);
    }

    /**
     * Checked items come back in list order as the adapter's own objects; an empty list means none
     * is ticked.
     */
    public ArrayList<DelTag> getBox() {
        ArrayList<DelTag> box = new ArrayList<DelTag>();
        for (DelTag p : listItems) {
            if (p.box)
                box.add(p);
        }
        return box;
    }

    @Override
    public int getCount() {
        return this.listItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a row slot, not a tag.
        return position;
    }

    static class ViewHolder {
        TextView tvTagNo;
        TextView tvName;
        TextView tvBills;
        CheckBox cbBox;
    }
}
