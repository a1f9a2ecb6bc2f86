/*
 * Binds a list of DataObject items into RecyclerView rows, each showing either a message text or a
 * picture loaded by Picasso, with a second text beneath it. onCreateViewHolder inflates
 * row_my_recycler_view and the holder looks up its three views once; onBindViewHolder then fills
 * them for each position. Each holder catches taps on its whole row and forwards them, with its
 * current adapter position, to the listener last set.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;
import com.aldalia.datasets.DataObject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists the company's messages: the text (or, for a picture message, whose text is the picture's
 * address, the picture) and its date and time. Row taps go to the listener set with
 * setOnItemClickListener.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list reach the rows only
     * once the adapter is notified.
     */
    private List<DataObject> dataset;
    /**
     * Null until setOnItemClickListener is called; until then taps do nothing.
     */
    private MyClickListener myClickListener;

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public MyRecyclerViewAdapter(List<DataObject> dataset, Context context) {
        this.dataset = dataset;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_recycler_view, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // A null first text becomes empty, so startsWith cannot throw and the row shows a blank
        // message.
        String text = dataset.get(position).getmText1() == null ? "" : dataset.get(position).getmText1();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            holder.tvMessageText.setVisibility(View.GONE);
            holder.imgMessage.setVisibility(View.VISIBLE);
            Picasso.get().load(text).placeholder(R.drawable.no_photo_one).error(R.drawable.no_photo_one).into(holder.imgMessage);
        } else {
            holder.imgMessage.setVisibility(View.GONE);
            holder.tvMessageText.setVisibility(View.VISIBLE);
            holder.tvMessageText.setText(text);
        }
        holder.tvMessageDate.setText(dataset.get(position).getmText2());
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvMessageText, tvMessageDate;
        ImageView imgMessage;

        public DataObjectHolder(View itemView) {
            super(itemView);
            tvMessageText = (TextView) itemView.findViewById(R.id.tvMessageText);
            tvMessageDate = (TextView) itemView.findViewById(R.id.tvMessageDate);
            imgMessage = (ImageView) itemView.findViewById(R.id.imgMessage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }
}
