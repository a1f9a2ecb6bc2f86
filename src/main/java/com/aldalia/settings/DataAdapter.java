/*
 * Binds setting rows, each with a title, a summary and a switch, into a RecyclerView. Turning a
 * switch writes a YES or NO preference chosen by matching the row title. The item list is a static
 * field, so each new adapter replaces the list that every other instance and caller sees. Turning
 * on "Print Reciept" also opens BluetoothPrinterActivity for printer setup.
 */
package com.aldalia.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.printproject.BluetoothPrinterActivity;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    /**
     * Static and replaced by each constructor, so the last adapter created decides which rows
     * getItemCount and the click handlers use.
     */
    public static ArrayList<Item> arrayList = new ArrayList<>();
    Context context;
    Activity activity;
    AlarmManager alarmManager;
    PackageManager packageManager;

    PendingIntent pendingIntent;

    public DataAdapter(ArrayList<Item> arrayList, Context context, Activity activity) {
        DataAdapter.arrayList = arrayList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Title and summary come straight from the item at the bound position.
        holder.title.setText(arrayList.get(position).getTitle());
        holder.summary.setText(arrayList.get(position).getSummary());

        // A new listener replaces the old one on each bind and keeps the position it was bound
        // with.
        holder.aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already flipped the switch, so isChecked here is the new state
                // chosen by the user.
                SwitchCompat s = (SwitchCompat) v;
                if (s.isChecked()){

                    // The model is updated as well, so the row shows the right state when it is
                    // recycled and bound again.
                    arrayList.get(position).setChecked(true);
                    // Titles are compared case-insensitively. A row whose title matches none of
                    // the four only updates its model flag.
                    if (arrayList.get(position).getTitle().equalsIgnoreCase("Product Image")) {
                        SplashScreen.savePreferences("ProductImage", "YES");
                   } else
                        if (arrayList.get(position).getTitle().equalsIgnoreCase("Print Reciept")) {
                            // The preference is saved before the printer screen opens, so it stays
                            // YES even if the launch throws.
                            SplashScreen.savePreferences("PrintOrder", "YES");
                       try {

                           // The extras tell the printer screen it was opened from settings and
                           // give its header text.
                           Intent intent = new Intent(activity, BluetoothPrinterActivity.class);
                           intent.putExtra("fromScreen","Settings");
                           intent.putExtra("headerText", "Printer One Time Setup");
                           activity.startActivity(intent);


                       }catch (Exception e)
                       {
                           e.printStackTrace();
                       }
                        }
                         else if (arrayList.get(position).getTitle().equalsIgnoreCase("Print Collection"))
                             SplashScreen.savePreferences("PrintCollection", "YES");
                         else if (arrayList.get(position).getTitle().equalsIgnoreCase("Net Rate Printing On/Off"))
                             SplashScreen.savePreferences("RatePrinting", "YES");

                }else{

                    arrayList.get(position).setChecked(false);

                    if (arrayList.get(position).getTitle().equalsIgnoreCase("Product Image")) {
                        SplashScreen.savePreferences("ProductImage", "NO");
                    }
                     else if (arrayList.get(position).getTitle().equalsIgnoreCase("Print Reciept"))
                        SplashScreen.savePreferences("PrintOrder","NO");
                      else if (arrayList.get(position).getTitle().equalsIgnoreCase("Print Collection"))
                        SplashScreen.savePreferences("PrintCollection","NO");
                      else if (arrayList.get(position).getTitle().equalsIgnoreCase("Net Rate Printing On/Off"))
                        SplashScreen.savePreferences("RatePrinting","NO");

                }
            }
        });

        // Setting the state in code does not fire the click listener, so binding a row never
        // rewrites its preference.
        holder.aSwitch.setChecked(arrayList.get(position).isChecked());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title , summary;
        SwitchCompat aSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in card_item, or the casts and later calls fail.
            title = (TextView) itemView.findViewById(R.id.title);
            summary = (TextView) itemView.findViewById(R.id.summary);
            aSwitch = (SwitchCompat) itemView.findViewById(R.id.setting_switch);
        }
    }
}
