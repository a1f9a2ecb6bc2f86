/*
 * Shows the app's stored notifications in a list. When the view is created, it cancels any
 * notifications the app has posted and binds the views. It then deletes rows of tbl_Notification
 * whose sendTime is seven or more days old, loads the remaining rows newest first into the
 * RecyclerView, and finally writes "1" into the others column of every row. Each database method
 * opens db itself and closes it when done, so db must be created in onCreateView before any of
 * them runs. While the fragment is started, a local "refreshNotification" broadcast reruns the
 * load.
 */
package com.aldalia.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;
import com.aldalia.adapter.NotificationAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.NotificationModel;
import com.aldalia.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FragmentNotification extends Fragment {
    private RecyclerView recycler_notification_list;
    private RecyclerView.LayoutManager mLayoutManager;
    String status="True";
    /**
     * Scratch holder that callToLoad reuses for the converted sendTime of the current row.
     */
    String date="";
    String time ="";
    /**
     * Cutoff timestamp written by deletePreviousRecord in the yyyy-MM-dd HH:mm:ss form that
     * callToLoad also expects of sendTime, so a plain string comparison in SQL orders it like a
     * time.
     */
    String LastsevenDate="";
    /**
     * Backing list handed to the adapter; callToLoad clears and refills it on every load.
     */
    ArrayList<NotificationModel> notification_add= new ArrayList<>();
    LinearLayout lvNo,lvYes;
    /**
     * Created in onCreateView; every method here opens it before use and closes it afterwards.
     */
    DataBase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the system attaches it.
        View fview = inflater.inflate(R.layout.activity_notification_, container, false);
        db = new DataBase(getActivity());
        try {
            // Cancels all notifications this app has posted; a failure is only logged, so the view
            // is still built.
            NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }catch (Exception e ){
            e.printStackTrace();
        }
        // Order matters: the views must be bound before callToLoad touches them, and old rows are
        // purged before loading so they are not shown. updateViews runs last, so the list displays
        // the others values from before they are set to "1".
        intilizeAll(fview);
        deletePreviousRecord();
        callToLoad();
        updateViews();
        return fview;
    }
    // Removes notifications sent seven or more days ago
    private void deletePreviousRecord() {
        try {
        // Builds the cutoff as now minus seven days. Calendar.add carries across month and year
        // boundaries, and Locale.US keeps the digits ASCII so the text compares correctly against
        // stored values.
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        calendar.add(Calendar.DAY_OF_YEAR, -7);
            LastsevenDate = sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = null;
        try {
            db.open();

            // The <= comparison means a row sent exactly at the cutoff is also selected for
            // removal.
            cursor = db.getAll("Select sendTime from tbl_Notification where sendTime <= '" + LastsevenDate + "'");
            if (cursor.moveToFirst()) {
                do {
                    // Rows with a null or empty sendTime are skipped; the others are deleted by
                    // matching their sendTime value, quoted as an SQL string.
                    if (cursor.getString(0) != null && !cursor.getString(0).equals("") && cursor.getString(0).length() > 0) {
                        db.deleteOne("tbl_Notification", "sendTime", "'" + cursor.getString(0) + "'", "v", true);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
    /**
     * Writes "1" into others with one update per companyId read, so a companyId shared by several
     * rows is updated once per occurrence with the same value.
     */
    private void updateViews() {
        try {
            db.open();
            try {
                Cursor c = db.getAll("Select companyId from tbl_Notification");
                if (c.moveToFirst()) {
                    do {
                        ContentValues cv = new ContentValues();
                        cv.put("others", "1");

                        db.update("tbl_Notification", cv, "companyId", "'" + c.getString(0) + "'", "sd", true);
                    } while (c.moveToNext());

                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Reloads the list whenever a matching local broadcast arrives; it only receives between
     * onStart and onStop.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callToLoad();
        }
    };

    /**
     * Rebuilds notification_add from tbl_Notification, newest sendTime first. It then installs a
     * new adapter and layout manager on the RecyclerView and switches the visible container,
     * opening and closing db itself.
     */
    public void callToLoad() {
        try {
            // Cleared first so that repeated loads replace the list rather than append to it.
            notification_add.clear();
            db.open();
            Cursor c = null;
            try {

                c = db.getAll("Select n.title,n.msg,n.sendTime,n.recieveTime,n.condition,n.others,n.companyId from tbl_Notification n  Order by n.sendTime DESC ");
                if (c.moveToFirst()) {
                    do {
                        NotificationModel notification = new NotificationModel();
                        // Column indexes follow the select list: 0 title, 1 msg, 2 sendTime, 5
                        // others, 6 companyId.
                        notification.setTitle(c.getString(0));
                        notification.setMessage(c.getString(1));
                        notification.setDate_time(c.getString(2));
                        notification.setOthers(c.getString(5));
                        date = "";
                        date=Utils.convertDT(c.getString(2));
                        notification.setDate(Utils.dayCalculator(date));
                        // Characters 11 to 18 of a yyyy-MM-dd HH:mm:ss value are the HH:mm:ss
                        // part; a shorter sendTime throws here, and the outer catch ends the load.
                        notification.setTime(Utils.convertTime(c.getString(2).substring(11, 19)));
                        // Looks up the company name for this row's companyId, falling back to
                        // "eOrder" when tbl_CompanyMaster has no match.
                        Cursor single = db.getSingle("Select CompanyName from tbl_CompanyMaster where CompanyID='" + c.getString(6) + "'");
                        if (single.getCount() > 0) {
                            single.moveToFirst();
                            notification.setCompanyName(single.getString(0));
                        } else {
                            notification.setCompanyName("eOrder");
                        }
                        single.close();
                        notification_add.add(notification);
                    } while (c.moveToNext());
                    if (!notification_add.isEmpty()) {
                        try {
                            // A fresh adapter and layout manager replace any left from a previous
                            // load, so the RecyclerView shows the newly built list.
                            NotificationAdapter adapter = new NotificationAdapter(getActivity(), notification_add);
                            mLayoutManager = new LinearLayoutManager(getActivity());
                            recycler_notification_list.setLayoutManager(mLayoutManager);
                            recycler_notification_list.setItemAnimator(new DefaultItemAnimator());
                            recycler_notification_list.setAdapter(adapter);
                            lvNo.setVisibility(View.GONE);
                            lvYes.setVisibility(View.VISIBLE);

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        lvNo.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Must run before callToLoad, which uses these views.
     */
    private void intilizeAll(View fview) {
        recycler_notification_list = fview.findViewById(R.id.recycler_notification_list);
        lvNo = fview.findViewById(R.id.lvNo);
        lvYes = fview.findViewById(R.id.lvYes);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Listens for the "refreshNotification" action on the app-local broadcast bus.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("refreshNotification"));
    }
    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart. After onStop, broadcasts no longer
        // reload the list.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
