/*
 * Shows a list of area names, each with a check box, and keeps each item's checked flag in step
 * with its box. The activity passed in must implement AreaItemClickInterface, or the cast in the
 * constructor fails. A tap on the row or on the box ends in the box's change listener. That
 * listener flips the stored flag and passes the area name and the new flag to the activity.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMasterSelected;
import com.aldalia.interfaces.AreaItemClickInterface;

import java.util.ArrayList;

public class AreaSearchAdapter extends RecyclerView.Adapter<AreaSearchAdapter.AreaSearchViewHolder> {
    private Activity activity;
    private DataBase db;
    private AreaItemClickInterface areaItemClick;

    /**
     * Holds the caller's items, so the checked flags changed here are seen by whoever passed the
     * list in.
     */
    ArrayList<PartyMasterSelected> areaNameList = new ArrayList<>();

    public class AreaSearchViewHolder extends RecyclerView.ViewHolder {
        TextView txt_area_name;
        CheckBox chkbox_area_name;
        LinearLayout ll_item_area_list;

        public AreaSearchViewHolder(View itemView) {
            super(itemView);
            // Holders stay out of the recycle pool, so one holder is not reused for another
            // position while its listeners still point at this one.
            setIsRecyclable(false);
            txt_area_name = (TextView) itemView.findViewById(R.id.txt_area_name);
            chkbox_area_name = (CheckBox) itemView.findViewById(R.id.chkbox_area_name);
            ll_item_area_list = (LinearLayout) itemView.findViewById(R.id.ll_item_area_list);
        }
    }

    public AreaSearchAdapter(Activity activity, ArrayList<PartyMasterSelected> areaNameList) {
        this.activity = activity;
        this.areaNameList = areaNameList;
        db = new DataBase(activity);
        areaItemClick = (AreaItemClickInterface) activity;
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
            holder.txt_area_name.setText(areaNameList.get(position).getAreaName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The box is set from the stored flag before the change listener below is attached, so on
        // a new holder this sync does not flip the flag.
        if (areaNameList.get(position).isAreaChecked()) {
            holder.chkbox_area_name.setChecked(true);
        } else {
            holder.chkbox_area_name.setChecked(false);
        }

        holder.ll_item_area_list.setTag(position);
        holder.ll_item_area_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box runs its listener, which flips the flag and reports it once.
                holder.chkbox_area_name.toggle();
            }
        });

        holder.chkbox_area_name.setTag(position);
        holder.chkbox_area_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is flipped rather than set from isChecked, so it matches the box only
                // while every change of the box comes from a tap or the row's toggle.
                int pos = (int) holder.chkbox_area_name.getTag();
                if (areaNameList.get(pos).isAreaChecked()) {
                    areaNameList.get(pos).setAreaChecked(false);
                } else {
                    areaNameList.get(pos).setAreaChecked(true);
                }

                areaItemClick.onAreaSelected(areaNameList.get(position).getAreaName(), areaNameList.get(pos).isAreaChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the caller must notify the adapter after changing its size.
        return areaNameList.size();
    }
}
