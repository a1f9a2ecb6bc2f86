/*
 * Binds each Dispatch in the list to a recycled row showing the bill number, party, date, amount,
 * address and order number, with markers for the read, tag, rating, delivery and dispatch states.
 * Tapping the delivery area of an undelivered bill that has an issue date asks for confirmation.
 * It then shows a progress dialog and runs getDispatch, which reads the company ID from the local
 * database, reports the voucher as delivered to the web service, and on success writes a
 * tbl_Rating row. Row checkboxes write their state into DispatchStatus.arrayDispatch and
 * DispatchStatus.checkCount. The fields pd, db and voucher are shared between the click handler
 * and the task's stages.
 */
package com.aldalia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.DispatchSatatusNew.DispatchStatus;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.Dispatch;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.List;

public class DispatchAdapterNew extends ArrayAdapter<Dispatch> {
    private Context context;
    private int layoutResourceId;
    private List<Dispatch> listItems;
    private int colors[] = new int[]{-1, -168430091};
    String date, from;
    private final boolean[] mCheckedState;
    DataBase db;

    /**
     * Created in the confirm handler just before getDispatch runs, and dismissed in onPostExecute,
     * which reads it without a null check, so it has to be assigned before the task is executed.
     */
    ProgressDialog pd;

    /**
     * Zero hides the checkbox on every row; any other value shows it.
     */
    int visible;
    RelativeLayout rlTagDeleteDispatch;
    /**
     * Written by doInBackground from the task argument and read by onPostExecute for the
     * tbl_Rating row, so one field carries the voucher across the task's two threads.
     */
    String voucher = "";
    Activity activity;

    /**
     * The list is kept by reference, so getCount and getView follow later changes to it. Only
     * mCheckedState is fixed at the list's size at construction.
     */
    public DispatchAdapterNew(Context context, int layoutResourceId, List<Dispatch> listItems, String date, String from, int visible, Activity activity) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.listItems = listItems;
        this.date = date;
        this.from = from;
        this.visible = visible;
        this.mCheckedState = new boolean[listItems.size()];
        this.activity = activity;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row already holds its child views in the ViewHolder tag, so inflation and
        // findViewById happen only for new rows.
        View row = convertView;
        final ViewHolder holder;
        if (row == null) {
            // The context must be an Activity; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvbillno = (TextView) row.findViewById(R.id.tvOrderID);
            holder.tvpartyname = (TextView) row.findViewById(R.id.tvListParty);
            holder.tvbilldate = (TextView) row.findViewById(R.id.tvOrderDate);
            holder.tvbillAmount = (TextView) row.findViewById(R.id.tvItemCount);
            holder.tvppartyAddress = (TextView) row.findViewById(R.id.tvPartyListDetail);
            holder.rlHead = (RelativeLayout) row.findViewById(R.id.rlHead);
            holder.llRate = (LinearLayout) row.findViewById(R.id.ratingLayout);
            // llRate and ratingLayout are looked up by the same id and so refer to the same view.
            holder.ratingLayout = (LinearLayout) row.findViewById(R.id.ratingLayout);
            holder.delieveryLayout = (LinearLayout) row.findViewById(R.id.delieveryLayout);
            holder.imgRating = (TextView) row.findViewById(R.id.imgRating);
            holder.delievery_g = (ImageView) row.findViewById(R.id.delievery_g);
            holder.delievery_r = (ImageView) row.findViewById(R.id.delievery_r);
            holder.dispatch_g = (ImageView) row.findViewById(R.id.dispatch_g);
            holder.dispatch_r = (ImageView) row.findViewById(R.id.dispatch_r);
            holder.tvOrderNo = (TextView) row.findViewById(R.id.tvOrderNo);
            holder.iconRating = (TextView) row.findViewById(R.id.iconRating);
            holder.cbTagDeleteAll = (CheckBox) row.findViewById(R.id.checkBoxDelete);
            holder.imgSeen = (ImageView) row.findViewById(R.id.imgSeen);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // A recycled checkbox keeps the previous item's checked state, so it is reset from this
        // item on every bind.
        holder.cbTagDeleteAll.setTag(position);
        holder.cbTagDeleteAll.setChecked(listItems.get(position).isSelected());
        // Set again on every bind so that the listener uses this row's current position rather
        // than the one the recycled row first showed.
        holder.delieveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: an empty issue date gives the "bill not generated" toast, a
                // delivery date other than "NA" gives "Already Delievered", and only "NA" opens
                // the confirmation dialog.
                if (!(listItems.get(position).getDateIssue().equalsIgnoreCase(""))) {
                    if ((listItems.get(position).getDelDate().equalsIgnoreCase("NA"))) {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Confirm Item Delievery")
                                .setContentText("Are you sure?")
                                .setCancelText("No")
                                .setConfirmText("Yes")
                                .showCancelButton(true)

                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                        // Without internet, neither the progress dialog nor the
                                        // task is started; only a toast is shown.
                                        if (Utils.haveInternet(context)) {
                                            // Not cancelable by back or by touch outside, so it
                                            // stays up until onPostExecute dismisses it.
                                            pd = ProgressDialog.show(context, "", "Please wait..", true, false);
                                            pd.setCancelable(false);
                                            pd.setCanceledOnTouchOutside(false);
                                            new getDispatch().execute(listItems.get(position).getVoucher());
                                        } else
                                            Toast.makeText(context, "Oops ,Internet is not available !", Toast.LENGTH_LONG).show();

                                    }
                                })
                                .show();
                    } else
                        Toast.makeText(context, "Already Delievered", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(context, "BILL NOT GENERATED so Delievery status can't be update !", Toast.LENGTH_LONG).show();
            }
        });
        // Refers to the same holder; the click listener reads the checkbox after the click has
        // already toggled it.
        final ViewHolder finalHolder = holder;
        holder.cbTagDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes go to DispatchStatus.arrayDispatch, but the bind above reads the checked
                // state from listItems. The two lists need the same items at the same positions
                // for a toggle to survive a redraw.
                if (finalHolder.cbTagDeleteAll.isChecked()) {
                    DispatchStatus.arrayDispatch.get(position).setIsSelected(true);
                    // The count goes up on each check and down on each uncheck, so it tracks how
                    // many boxes are ticked through these clicks.
                    DispatchStatus.checkCount++;

                } else {
                    DispatchStatus.arrayDispatch.get(position).setIsSelected(false);
                    DispatchStatus.checkCount--;

                }

            }

        });
        try {
            // A flag of "0" hides the seen icon and "1" shows it. Any other value leaves the
            // visibility that the recycled row already had, and a null flag is swallowed by the
            // catch.
            if (listItems.get(position).getRead_unread().equalsIgnoreCase("0")) {
                holder.imgSeen.setVisibility(View.GONE);
            } else if (listItems.get(position).getRead_unread().equalsIgnoreCase("1")) {
                holder.imgSeen.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // If any of these getters returns null, toString throws and the remaining texts in this
        // block are skipped. The tag, rating, delivery and dispatch styling below still runs.
        try {
            if (visible == 0) {
                holder.cbTagDeleteAll.setVisibility(View.GONE);
            } else
                holder.cbTagDeleteAll.setVisibility(View.VISIBLE);

            holder.tvbillno.setText(Utils.replaceNullOne("Bill No :  " + listItems.get(position).getVcn().toString()));
            holder.tvpartyname.setText(Utils.replaceNullOne(listItems.get(position).getCompanyName().toString()));
            holder.tvbilldate.setText(Utils.replaceNullOne(" Date : " + listItems.get(position).getDt().toString()));
            // The prefix comes from the "amountFormat" preference; for example, a preference of
            // "Rs" and an amount of "250" show "Rs : 250".
            holder.tvbillAmount.setText(Utils.replaceNullOne(SplashScreen.getPreferences("amountFormat", "").concat(" : ") + listItems.get(position).getAmount().toString()));
            holder.tvppartyAddress.setText(Utils.replaceNullOne(listItems.get(position).getAddress().toString()));
            // The first four characters of the order number are dropped, e.g. "ABCD1234" shows
            // "1234". A shorter string throws and is caught below.
            holder.tvOrderNo.setText("Order No : " + Utils.replaceNull(listItems.get(position).getOrderNo().substring(4)));


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Both branches set the background and all five typefaces, so a recycled row never
            // keeps the previous item's highlight or bold text. A tag of "0" is highlighted; any
            // other value is shown plainly.
            if (Utils.replaceNullOne(listItems.get(position).getTag()).equalsIgnoreCase("0")) {

                holder.rlHead.setBackgroundColor(context.getResources().getColor(R.color.click));
                holder.tvbillno.setTypeface(null, Typeface.BOLD);
                holder.tvpartyname.setTypeface(null, Typeface.BOLD);
                holder.tvbilldate.setTypeface(null, Typeface.BOLD);
                holder.tvbillAmount.setTypeface(null, Typeface.BOLD);
                holder.tvppartyAddress.setTypeface(null, Typeface.BOLD);

            } else {
                holder.rlHead.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.tvbillno.setTypeface(null, Typeface.NORMAL);
                holder.tvpartyname.setTypeface(null, Typeface.NORMAL);
                holder.tvbilldate.setTypeface(null, Typeface.NORMAL);
                holder.tvbillAmount.setTypeface(null, Typeface.NORMAL);
                holder.tvppartyAddress.setTypeface(null, Typeface.NORMAL);

            }
        } catch (Exception e) {

        }
        try {
            // "NA" means no rating, so the placeholder icon is shown; any other value is shown as
            // text in place of the icon.
            if (!(listItems.get(position).getRating().equalsIgnoreCase("NA"))) {
                holder.imgRating.setText(listItems.get(position).getRating());
                holder.iconRating.setVisibility(View.GONE);
                holder.imgRating.setVisibility(View.VISIBLE);
            } else {
                holder.iconRating.setVisibility(View.VISIBLE);
                holder.imgRating.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        try {
            // The same "NA" delivery date that allows the confirmation dialog above shows the red
            // marker; any other value shows the green one.
            if (!(listItems.get(position).getDelDate().equalsIgnoreCase("NA"))) {
                holder.delievery_g.setVisibility(View.VISIBLE);
                holder.delievery_r.setVisibility(View.GONE);
            } else {
                holder.delievery_g.setVisibility(View.GONE);
                holder.delievery_r.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
        }

        try {
            // Dispatch treats an empty date as not done, whereas delivery uses "NA".
            if (!(listItems.get(position).getDispatchDate().equalsIgnoreCase(""))) {
                holder.dispatch_g.setVisibility(View.VISIBLE);
                holder.dispatch_r.setVisibility(View.GONE);
            } else {
                holder.dispatch_g.setVisibility(View.GONE);
                holder.dispatch_r.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
        }
        return row;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }


    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView tvbillno;
        TextView tvpartyname;
        TextView tvbilldate;
        TextView tvbillAmount;
        TextView tvppartyAddress, tvOrderNo;
        ImageView imgSeen;
        CheckBox cbTagDeleteAll;
        RelativeLayout rlHead;
        LinearLayout llRate, ratingLayout, delieveryLayout;
        TextView imgRating, iconRating;
        ImageView delievery_g, delievery_r, dispatch_g, dispatch_r;
    }

    // Reports a voucher as delivered to the server and records it in tbl_Rating on success.
    private class getDispatch extends AsyncTask<String, Void, String> {

        /**
         * The database object is created on the UI thread before the background work, and the same
         * instance is then opened and closed in both doInBackground and onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db = new DataBase(context);
        }

        @Override
        protected String doInBackground(String... params) {
            voucher = params[0];

            String CompanyID = "";
            try {
                db.open();
                // The preference COMP_ID is escaped into the query. The loop keeps the CompanyID
                // of the last matching row; with no rows, or on an exception, CompanyID stays ""
                // and the web call still goes out with it.
                Cursor cur = db.getAll("Select CompanyID,salemanid from tbl_UserMaster WHERE CompanyID=" + DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", "")) + " ");
                if (cur.moveToFirst()) {
                    do {
                        CompanyID = cur.getString(0);


                    } while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception e) {
            }
            // Outside the try, so the database is closed even when the query throws.
            db.close();
            CombineDataSet user = null;
            try {

                // Any exception gives a null result. onPostExecute then dismisses the progress
                // dialog and shows a toast.
                user = WebServices.rating(CompanyID, "Deliver", voucher);

            } catch (Exception e) {
                return null;
            }
            // The status is compared without regard to case: "Sucess" and "Failure" are passed on
            // as written, while any other status, a null result or an exception gives null.
            // onPostExecute reports null as "not updated".
            try {
                if (user != null) {
                    if (user.getStatus().equalsIgnoreCase("Sucess")) {

                        return "Sucess";
                    } else if (user.getStatus().equalsIgnoreCase("Failure")) {

                        return "Failure";
                    }
                } else
                    return null;
            } catch (Exception e) {
                return null;
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            // Runs before the result is checked, so the dialog is dismissed in every outcome.
            if (pd.isShowing()) {
                pd.dismiss();
                pd.cancel();
            }
            try {

                if (result == null) {
                    Toast.makeText(context, "Delievery status not updated. Please try again later !", Toast.LENGTH_LONG).show();
                } else if (result.equalsIgnoreCase("Sucess")) {
                    Toast.makeText(context, "Thank you !! ", Toast.LENGTH_LONG).show();
                    try {
                        db.open();
                        ContentValues list = new ContentValues();
                        list.put("voucher", voucher);
                        // Each write stores today's date from Utils.getCurrentDateddMMyyyy and a
                        // Rate of "NA" for this voucher and company.
                        list.put("date", Utils.getCurrentDateddMMyyyy());
                        list.put("Rate", "NA");
                        list.put("CompID", Utils.replaceNull(SplashScreen.getPreferences("COMP_ID", "")));
                        // Looks for an existing row with both the same voucher and the same
                        // company; both values are escaped.
                        Cursor ratingCursor = db.getAll("Select voucher,date from tbl_Rating where voucher =" + DatabaseUtils.sqlEscapeString(voucher) + " AND CompID =" + DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", "")));
                        // Inserts when no row matches this voucher and company. Updates
                        // when one or more rows match.
                        if (ratingCursor.getCount() == 0) {
                            db.insert("tbl_Rating", list);
                        } else {
                            db.update("tbl_Rating", list, "voucher", DatabaseUtils.sqlEscapeString(voucher) + " AND CompID =" + DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", "")), "sd", true);
                        }
                        ratingCursor.close();
                    } catch (Exception e) {

                    }
                    // Outside the inner try, so the database is closed even if the lookup or write
                    // throws.
                    db.close();

                } else if (result.equalsIgnoreCase("Failure")) {
                    Toast.makeText(context, result + "Please try again later !", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {

            }


        }
    }

}
