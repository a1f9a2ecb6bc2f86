/*
 * Shows a list of area names, each with a checkbox, and keeps each item's checked flag in the
 * passed-in PartyPdcSelected list in step with its box. Tapping the row or the box flips that flag
 * and reports the area name and new state to the hosting context through AreaItemClickInterface.
 * The adapter stores a reference to the caller's list, so flags changed here are seen by the
 * caller too.
 */
package com.aldalia.payments;

import android.app.Activity;
import android.content.Context;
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
import com.aldalia.datasets.PartyPdcSelected;
import com.aldalia.interfaces.AreaItemClickInterface;

import java.util.ArrayList;

public class PaymentAreaSearchAdapter  extends  RecyclerView.Adapter<PaymentAreaSearchAdapter.AreaSearchViewHolder>{
    private Context activity;
    private DataBase db;
    private AreaItemClickInterface areaItemClick;
    ArrayList<PartyPdcSelected> areaNameList1;

    public  PaymentAreaSearchAdapter (Context activity, ArrayList<PartyPdcSelected> areaNameList1, Activity activitym){
        this.activity=activity;
        this.areaNameList1=areaNameList1;
        db  = new DataBase(activity);
        // The context must implement AreaItemClickInterface, or this cast throws
        // ClassCastException when the adapter is built.
        areaItemClick = (AreaItemClickInterface)activity;
    }

    @Override
    public AreaSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.item_area_list, parent, false);
        return new AreaSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AreaSearchViewHolder holder, final int position) {
        try{
            // Only reading and showing the name is guarded; a failure is printed and binding goes
            // on to the checkbox.
            holder.txt_area_name.setText(areaNameList1.get(position).getAreaName());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The box is set from the stored flag before this bind attaches its listeners, so a
        // listener from an earlier bind sees a matching flag and returns.
        if(areaNameList1.get(position).isAreaChecked()){
            holder.chkbox_area_name.setChecked(true);
        }else {
            holder.chkbox_area_name.setChecked(false);
        }

        // The tag stores the item's position so the click handler can find which list entry it
        // belongs to.
        holder.ll_item_area_list.setTag(position);
        holder.ll_item_area_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int)view.getTag();
                // The flag flips before the box is updated, so the checkbox listener then finds
                // them equal and returns, and the change is reported only once.
                if(areaNameList1.get(pos).isAreaChecked()){
                    areaNameList1.get(pos).setAreaChecked(false);
                }else {
                    areaNameList1.get(pos).setAreaChecked(true);
                }
                holder.chkbox_area_name.setChecked(areaNameList1.get(pos).isAreaChecked());
                areaItemClick.onAreaSelected(areaNameList1.get(position).getAreaName(),areaNameList1.get(pos).isAreaChecked());
            }
        });

        holder.chkbox_area_name.setTag(position);
        holder.chkbox_area_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The stored flag is flipped only when it differs from the new box state, and a
                // click flips both the box and the flag.
                int pos = (int)holder.chkbox_area_name.getTag();
                // For example, a flag of true and a new box state of false differ, so the flag
                // becomes false and is reported; a box state of true would return here.
                if(areaNameList1.get(pos).isAreaChecked() == b) return;
                if(areaNameList1.get(pos).isAreaChecked()){
                    areaNameList1.get(pos).setAreaChecked(false);
                }else {
                    areaNameList1.get(pos).setAreaChecked(true);
                }

                areaItemClick.onAreaSelected(areaNameList1.get(position).getAreaName(),areaNameList1.get(pos).isAreaChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return areaNameList1.size();
    }
    public class  AreaSearchViewHolder extends RecyclerView.ViewHolder {
        CheckBox chkbox_area_name;
        TextView txt_area_name;
        LinearLayout ll_item_area_list;


        public AreaSearchViewHolder(View itemView) {
            super(itemView);
            // Holders are not reused for other positions, so each row keeps its own views and
            // listeners.
            setIsRecyclable(false);

            txt_area_name       = (TextView) itemView.findViewById(R.id.txt_area_name);
            chkbox_area_name    = (CheckBox) itemView.findViewById(R.id.chkbox_area_name);
            ll_item_area_list   = (LinearLayout) itemView.findViewById(R.id.ll_item_area_list);

        }
    }
}
