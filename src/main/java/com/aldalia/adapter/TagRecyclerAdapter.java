package com.aldalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.CollectionsData.FragmentTagDownloads;
import com.aldalia.activity.R;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.interfaces.CollectionTagsClick;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

/**
 * Lists downloaded tags (tbl_tagmain) in FragmentTagDownloads, which keeps the tag number in
 * pcode, the number of bills in amount and the tag's name in pname. A tapped row is passed to the
 * fragment's onItemClickTag.
 */
public class TagRecyclerAdapter extends RecyclerView.Adapter<TagRecyclerAdapter.TagViewHolder> {

    private ArrayList<PartyPdc> arrayList;
    private CollectionTagsClick tagsClick;

    public TagRecyclerAdapter(FragmentTagDownloads fragment, ArrayList<PartyPdc> arrayList) {
        this.arrayList = arrayList;
        this.tagsClick = fragment;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag_list, parent, false);
        return new TagViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        PartyPdc p = arrayList.get(position);
        holder.tvTagNo.setText("Tag No: " + Utils.repNull(p.getPcode()));
        holder.tvName.setText(Utils.repNull(p.getPname()));
        holder.tvBills.setText("Bills: " + Utils.repNull(p.getAmount()));

        // The tag stores the position at bind time, and the click reads it back from the view.
        holder.llTagRow.setTag(position);
        holder.llTagRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagsClick.onItemClickTag((int) v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llTagRow;
        TextView tvTagNo, tvName, tvBills;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            llTagRow = itemView.findViewById(R.id.llTagRow);
            tvTagNo = itemView.findViewById(R.id.tvTagNo);
            tvName = itemView.findViewById(R.id.tvTagName);
            tvBills = itemView.findViewById(R.id.tvTagBills);
        }
    }
}
