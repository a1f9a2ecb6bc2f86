/*
 * Backs a spinner from two parallel arrays, where position i draws icon flags[i] and text names[i]
 * into row_custom_spinner. The names array alone sets the count and supplies getItem, so flags
 * must have at least as many entries.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldalia.activity.R;

/**
 * Spinner adapter for the payment type: each entry shows an icon beside its name. The two arrays
 * are parallel, so icon i belongs to name i.
 */
public class CustomAdapter extends BaseAdapter {

    private Context context;
    /**
     * Drawable resource ids; fewer than names.length entries makes getView throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] flags;
    private String[] names;
    private LayoutInflater inflater;

    public CustomAdapter(Context context, int[] flags, String[] names) {
        this.context = context;
        this.flags = flags;
        this.names = names;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the name string, not the icon, so a selection listener receives the text.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No ViewHolder here, so both views are looked up on every bind. BaseAdapter's
        // getDropDownView calls this method, so the open dropdown shows the same icon-and-name
        // rows.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.row_custom_spinner, parent, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.imgSpinnerIcon);
        TextView tvName = (TextView) view.findViewById(R.id.tvSpinnerName);
        icon.setImageResource(flags[position]);
        tvName.setText(names[position]);
        return view;
    }
}
