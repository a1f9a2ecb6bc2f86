/*
 * Lists phone number strings, one per row_call row, with no ViewHolder: each bind looks up the
 * number view and sets a new click listener that dials the number at that position. The layout id
 * the caller passes only reaches ArrayAdapter.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;

import java.util.List;

/**
 * Lists the party's phone numbers for CallChoosyActivity. Tapping a number places the call and
 * closes the chooser; the opener has already checked the call permission.
 */
public class CallAdapte extends ArrayAdapter<String> {

    private Context context;
    private List<String> listItems;

    public CallAdapte(Context context, int layoutResourceId, List<String> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_call, parent, false);
        }
        // Looked up on every bind because no holder is stored on the row.
        TextView tvCallNo = (TextView) row.findViewById(R.id.tvCallNo);
        tvCallNo.setText(listItems.get(position));

        // Replaced on each bind, so a recycled row dials the number it shows now and not the one
        // it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure to start the call is only printed; the chooser still closes below.
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + listItems.get(position)));
                    context.startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only an Activity context can be finished; with any other context the list stays
                // open after the tap.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        return row;
    }
}
