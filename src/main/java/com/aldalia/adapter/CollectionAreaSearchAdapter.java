/*
 * Shows area names with check boxes, backed by PartyPdcSelected items, and reports each change to
 * the FragmentManualCollections passed in. A row tap flips the stored flag, pushes it to the box
 * and reports it. A direct box tap is reported by the box's change listener. The guard in that
 * listener stops a row tap from being flipped and reported a second time when setChecked fires it.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.CollectionsData.FragmentManualCollections;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdcSelected;
import com.aldalia.interfaces.AreaItemClickInterface;

import java.util.ArrayList;

public class CollectionAreaSearchAdapter extends RecyclerView.Adapter<CollectionAreaSearchAdapter.AreaSearchViewHolder> {
    private Context activity;
    private DataBase db;
    private AreaItemClickInterface areaItemClick;

    /**
     * The caller's items; their checked flags are changed in place.
     */
    ArrayList<PartyPdcSelected> areaNameList1;

    public class AreaSearchViewHolder extends RecyclerView.ViewHolder {
        TextView txt_area_name;
        CheckBox chkbox_area_name;
        LinearLayout ll_item_area_list;

        public AreaSearchViewHolder(View itemView) {
            super(itemView);
            // Holders stay out of the recycle pool, so a holder is not handed to another position
            // while its listeners still refer to this one.
            setIsRecyclable(false);
            txt_area_name = (TextView) itemView.findViewById(R.id.txt_area_name);
            chkbox_area_name = (CheckBox) itemView.findViewById(R.id.chkbox_area_name);
            ll_item_area_list = (LinearLayout) itemView.findViewById(R.id.ll_item_area_list);
        }
    }


    public CollectionAreaSearchAdapter(Context activity, ArrayList<PartyPdcSelected> areaNameList1, FragmentManualCollections areaItemClick) {
        this.activity = activity;
        this.areaNameList1 = areaNameList1;
        db = new DataBase(activity);
        // The fragment is stored as the click interface, so FragmentManualCollections must
        // implement AreaItemClickInterface for this to compile.
        this.areaItemClick = areaItemClick;
    }

    @Override
    public AreaSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;

        LayoutInflater inflater = LayoutInflater.from(activity);

        itemView = inflater.inflate(R.layout.item_area_list, parent, false);

        return new AreaSearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AreaSearchViewHolder holder, int position) {
        try {
            holder.txt_area_name.setText(areaNameList1.get(position).getAreaName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting the box here, before the listener below is attached, does not run that listener
        // on a new holder.
        if (areaNameList1.get(position).isAreaChecked()) {
            holder.chkbox_area_name.setChecked(true);
        } else {
            holder.chkbox_area_name.setChecked(false);
        }

        holder.ll_item_area_list.setTag(position);
        holder.ll_item_area_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace for an unchecked item: the flag becomes true, setChecked(true) fires the
                // box listener, that listener sees the flag already equals true and returns, so
                // onAreaSelected runs once with true.
                int pos = (int) v.getTag();
                if (areaNameList1.get(pos).isAreaChecked()) {
                    areaNameList1.get(pos).setAreaChecked(false);
                } else {
                    areaNameList1.get(pos).setAreaChecked(true);
                }
                holder.chkbox_area_name.setChecked(areaNameList1.get(pos).isAreaChecked());

                // The name is read at the bound position and the flag at the tagged one; both are
                // the same index because the tag is set to position.
                areaItemClick.onAreaSelected(areaNameList1.get(position).getAreaName(), areaNameList1.get(pos).isAreaChecked());
            }
        });

        holder.chkbox_area_name.setTag(position);
        holder.chkbox_area_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change that already matches the stored flag is skipped. Otherwise the stored
                // flag is toggled, so it stays in step only if every box change produces one flip.
                int pos = (int) holder.chkbox_area_name.getTag();
                if (areaNameList1.get(pos).isAreaChecked() == isChecked) return;
                if (areaNameList1.get(pos).isAreaChecked()) {
                    areaNameList1.get(pos).setAreaChecked(false);
                } else {
                    areaNameList1.get(pos).setAreaChecked(true);
                }

                // Reached when the box change did not come from the row tap above, such as a
                // direct tap on the box, where isChecked differs from the stored flag.
                areaItemClick.onAreaSelected(areaNameList1.get(position).getAreaName(), areaNameList1.get(pos).isAreaChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the caller must notify the adapter after changing its size.
        return areaNameList1.size();
    }
}
