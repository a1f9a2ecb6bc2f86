/*
 * RecyclerView adapter that inflates one row_lms_list per view holder and binds a RefferalLeadList
 * into its seven text columns. Every bind sets both the typeface and the background: bold on gray
 * for an entry with id 0, normal on white otherwise. This matters because a holder that once
 * showed the header row can be recycled for an ordinary lead. The holder gathers its columns into
 * one array, so the style is applied in a single loop.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;
import com.aldalia.models.RefferalLeadList;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Shows the referral leads as a table: name, mobile, pincode, licence number, lead status, date and
 * licence status. The screen puts a header entry (id 0) holding the column titles first; it is
 * shown in bold on a shaded row.
 */
public class LmsListAdapter extends RecyclerView.Adapter<LmsListAdapter.LeadHolder> {

    /**
     * Held by reference; the caller must notify the adapter after changing the list.
     */
    private List<RefferalLeadList> listItems;
    private Context context;

    public LmsListAdapter(List<RefferalLeadList> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public LeadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the context field is used only to resolve the
        // background colours.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lms_list, parent, false);
        return new LeadHolder(view);
    }

    @Override
    public void onBindViewHolder(LeadHolder holder, int position) {
        RefferalLeadList lead = listItems.get(position);
        holder.tvRefName.setText(Utils.repNull(lead.getRefferalName()));
        holder.tvRefMobile.setText(Utils.repNull(lead.getMobileNo()));
        holder.tvRefPincode.setText(Utils.repNull(lead.getRefferalPincode()));
        holder.tvLicenceNo.setText(Utils.repNull(lead.getLicenceNo()));
        holder.tvLeadStatus.setText(Utils.repNull(lead.getStatus()));
        holder.tvLeadDate.setText(Utils.repNull(lead.getCreateon()));
        holder.tvLicenceStatus.setText(Utils.repNull(lead.getLicenceStatus()));

        // The header is found by id, not by position, so any entry whose id is 0 gets the header
        // style.
        boolean header = lead.getId() == 0;
        int style = header ? Typeface.BOLD : Typeface.NORMAL;
        // Every column gets the style on every bind, so a recycled header row does not leave bold
        // text on a lead.
        for (TextView tv : holder.columns) {
            tv.setTypeface(null, style);
        }
        // Like the typeface, the background is set in both cases so recycling cannot carry the
        // header shading over.
        holder.itemView.setBackgroundColor(header
                ? context.getResources().getColor(R.color.row_item_bg_gray)
                : context.getResources().getColor(R.color.white));
    }

    @Override
    public int getItemCount() {
        // The count includes the header entry, which is an item of the list itself.
        return listItems.size();
    }

    /**
     * Looks up the seven columns once, when the holder is created; binds only set their text and
     * style.
     */
    public class LeadHolder extends RecyclerView.ViewHolder {
        TextView tvRefName, tvRefMobile, tvRefPincode, tvLicenceNo, tvLeadStatus, tvLeadDate, tvLicenceStatus;
        TextView[] columns;

        public LeadHolder(View view) {
            super(view);
            tvRefName = (TextView) view.findViewById(R.id.tvRefName);
            tvRefMobile = (TextView) view.findViewById(R.id.tvRefMobile);
            tvRefPincode = (TextView) view.findViewById(R.id.tvRefPincode);
            tvLicenceNo = (TextView) view.findViewById(R.id.tvLicenceNo);
            tvLeadStatus = (TextView) view.findViewById(R.id.tvLeadStatus);
            tvLeadDate = (TextView) view.findViewById(R.id.tvLeadDate);
            tvLicenceStatus = (TextView) view.findViewById(R.id.tvLicenceStatus);
            // The array order is used only to apply the style and has no effect on what is shown.
            columns = new TextView[]{tvRefName, tvRefMobile, tvRefPincode, tvLicenceNo, tvLeadStatus, tvLeadDate, tvLicenceStatus};
        }
    }
}
