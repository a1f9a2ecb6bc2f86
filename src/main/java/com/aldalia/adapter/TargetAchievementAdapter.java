package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.RXChanges.Models.SalesManTableResponse;
import com.aldalia.activity.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lists the salesman's monthly targets: month, target, achieved amount and growth (achieved as a
 * percentage of target, worked out by the screen). The current month's row is shaded. A tapped
 * row goes to the screen's onClick (the screen is a View.OnClickListener) with its position under
 * the key_pos tag, and the screen shows that month's details.
 */
public class TargetAchievementAdapter extends RecyclerView.Adapter<TargetAchievementAdapter.TargetHolder> {

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private Context context;
    private List<SalesManTableResponse> listItems;

    public TargetAchievementAdapter(Context context, List<SalesManTableResponse> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_target_achievement, parent, false);
        return new TargetHolder(view);
    }

    @Override
    public void onBindViewHolder(TargetHolder holder, int position) {
        SalesManTableResponse row = listItems.get(position);
        int month = row.getMonth();
        holder.tvTaMonth.setText(month >= 1 && month <= 12 ? MONTHS[month - 1] : String.valueOf(month));
        holder.tvTaTarget.setText(String.format("%.0f", row.getTargetAMT()));
        holder.tvTaAchieved.setText(String.format("%.0f", row.getAchAMt()));
        holder.tvTaGrowth.setText(new DecimalFormat("##.##").format(row.getGrowth()) + "%");
        holder.itemView.setBackgroundColor("1".equalsIgnoreCase(String.valueOf(row.getIsCurrent()))
                ? context.getResources().getColor(R.color.theme_color_light)
                : context.getResources().getColor(R.color.white));
        holder.itemView.setTag(R.string.key_pos, position);
        holder.itemView.setOnClickListener((View.OnClickListener) context);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class TargetHolder extends RecyclerView.ViewHolder {
        TextView tvTaMonth, tvTaTarget, tvTaAchieved, tvTaGrowth;

        public TargetHolder(View view) {
            super(view);
            tvTaMonth = (TextView) view.findViewById(R.id.tvTaMonth);
            tvTaTarget = (TextView) view.findViewById(R.id.tvTaTarget);
            tvTaAchieved = (TextView) view.findViewById(R.id.tvTaAchieved);
            tvTaGrowth = (TextView) view.findViewById(R.id.tvTaGrowth);
        }
    }
}
