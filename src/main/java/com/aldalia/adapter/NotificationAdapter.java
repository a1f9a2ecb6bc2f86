/*
 * Binds NotificationModel items, in the list's order, to row_notification rows in a RecyclerView.
 * Each holder looks up its four text views once when it is created; onBindViewHolder then fills
 * them from the item at the position, passing every field through Utils.repNull, with date and
 * time joined in one view.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;
import com.aldalia.datasets.NotificationModel;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the stored push notifications, newest first as the screen loads them: the sending
 * company, title, message, and the day and time it was sent.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    /**
     * Used only to get the inflater for new rows.
     */
    private Context context;
    /**
     * Held by reference, so the screen must notify the adapter after changing it; getItemCount
     * reads its current size.
     */
    private List<NotificationModel> listItems;

    public NotificationAdapter(Context context, List<NotificationModel> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets RecyclerView layout
        // params while the RecyclerView itself adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        NotificationModel notification = listItems.get(position);
        holder.tvNotifyCompany.setText(Utils.repNull(notification.getCompanyName()));
        holder.tvNotifyTitle.setText(Utils.repNull(notification.getTitle()));
        holder.tvNotifyMessage.setText(Utils.repNull(notification.getMessage()));
        // One space separates the date from the time.
        holder.tvNotifyDateTime.setText(Utils.repNull(notification.getDate()) + " " + Utils.repNull(notification.getTime()));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        TextView tvNotifyCompany, tvNotifyTitle, tvNotifyMessage, tvNotifyDateTime;

        public NotificationHolder(View view) {
            super(view);
            tvNotifyCompany = (TextView) view.findViewById(R.id.tvNotifyCompany);
            tvNotifyTitle = (TextView) view.findViewById(R.id.tvNotifyTitle);
            tvNotifyMessage = (TextView) view.findViewById(R.id.tvNotifyMessage);
            tvNotifyDateTime = (TextView) view.findViewById(R.id.tvNotifyDateTime);
        }
    }
}
