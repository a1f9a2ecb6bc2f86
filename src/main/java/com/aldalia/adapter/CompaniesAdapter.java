/*
 * Lists stored companies with name, address, an underlined phone number and a background that
 * marks active ones, and gives each row a More menu with Details and Remove. A phone tap checks
 * call permission through CheckPermissionForMarshmallo, asks for confirmation and places the call,
 * or requests the permission instead. Remove asks for confirmation, deletes the company's rows
 * from a fixed set of tables and its company, user and SMS records, then has ManageCompanies
 * reload the list. The openMenu field tracks the row menu that is showing across all rows.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.activity.ManageCompanies;
import com.aldalia.activity.R;
import com.aldalia.activity.SupplierDetailActivity;
import com.aldalia.custom_font.MyTextView_Roboto_Medium;
import com.aldalia.custom_font.MyTextView_Roboto_Regular;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CompanyListModel;
import com.aldalia.marshmallowPermission.CheckPermissionForMarshmallo;

import java.util.ArrayList;
import java.util.List;

public class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.ViewHolder> {

    Activity activity;
    /**
     * The caller's list; the positions captured by the click handlers index into it.
     */
    private List<CompanyListModel> arCompanies;

    private Context context;
    /**
     * Written by the More handler: true after it opens a menu, false after it closes one.
     */
    private boolean isopen = false;
    /**
     * The menu card last opened by the More handler, or null; used to hide it when another row's
     * More is tapped.
     */
    private CardView openMenu;
    /**
     * Passed in by the caller; opened before the deletes and closed after them.
     */
    DataBase db;

    public CompaniesAdapter(Context context, Activity activity, DataBase db, List<CompanyListModel> items) {
        this.context = context;
        arCompanies = items;
        this.activity = activity;
        this.db = db;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_companies, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        try {
            holder.tvCompName.setText(arCompanies.get(position).getCompanyName());
            holder.tvAddress.setText(arCompanies.get(position).getAddress());
            // The number is wrapped in underline tags so it reads as a link.
            holder.tvPhoneNo.setText(Html.fromHtml("<u>" + arCompanies.get(position).getPhoneNo() + "</u>"));
            // Rows whose activeFor is "1", in any case, get the green background and all others
            // the default; a null activeFor throws, and the catch leaves the background as it was.
            if(arCompanies.get(position).getActiveFor().equalsIgnoreCase("1")){
                holder.linearcolor.setBackgroundResource(R.drawable.rectangle_green);
            }else{
                holder.linearcolor.setBackgroundResource(R.drawable.rectangle_color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.tvPhoneNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPermissionForMarshmallo checkPermissionForMarshmallo = new CheckPermissionForMarshmallo();
                // Without the permission the tap only requests it, so the user has to tap again
                // after granting.
                if (checkPermissionForMarshmallo.checkPermission(activity)) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    // Confirming closes the dialog and starts an ACTION_CALL intent for the row's
                    // number; declining just closes it.
                    pDialog.setTitleText("Call")
                            .setContentText("Do you want to call on " + arCompanies.get(position).getPhoneNo() + " ? Call charges may apply!")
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
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    // ACTION_CALL dials straight away and needs the call
                                    // permission, which is why the permission is checked before
                                    // the dialog.
                                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + arCompanies.get(position).getPhoneNo()));
                                    context.startActivity(callIntent);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .show();
                } else {
                    checkPermissionForMarshmallo.requestPermission(activity);
                }
            }
        });

        holder.tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row menu is hidden before the confirmation appears, whichever way the user
                // answers.
                holder.cardmenu.setVisibility(View.GONE);
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Delete Company")
                        .setContentText("Are you sure, you want to delete the company? All the data associated with the company will be deleted.")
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
                            public void onClick(SweetAlertDialog sDialog) {
                                try {
                                    // All the deletes below run on this one open connection, which
                                    // the finally block closes.
                                    db.open();
                                    ArrayList<String> tableName = new ArrayList<>();
                                    tableName.clear();
                                    tableName.add("tbl_Rating");
                                    tableName.add("tbl_dispatchOrderInfo");
                                    tableName.add("tbl_JioMoney");
                                    tableName.add("tbl_Focus_NearExp_Dump");
                                    tableName.add("tbl_OrderDetails");
                                    tableName.add("tbl_OrderMainOnSync");
                                    tableName.add("tbl_tagdetail");
                                    tableName.add("tbl_tagmain");
                                    tableName.add("tbl_Collection");
                                    tableName.add("tbl_Billformate");
                                    tableName.add("tbl_OrderMain_Server_New");
                                    tableName.add("tbl_OrderMain_Server");
                                    tableName.add("tbl_OrderMain");
                                    tableName.add("tbl_Pacgroup");
                                    tableName.add("tbl_lgledger");
                                    tableName.add("tbl_Pdc");
                                    tableName.add("tbl_Outstanding");
                                    tableName.add("tbl_Stype");
                                    tableName.add("tbl_ProductMaster");
                                    tableName.add("tbl_TagPartyMaster");
                                    tableName.add("tbl_PartyMaster");
                                    tableName.add("tbl_Pin");
                                    tableName.add("tbl_LatLong");
                                    tableName.add("tbl_Progress");

                                    // Each listed table loses the rows whose CompID matches this
                                    // company's ID; the ID is wrapped in single quotes before it
                                    // is passed.
                                    for (int i = 0; i < tableName.size(); i++) {
                                        db.deleteMultiple(tableName.get(i), "CompID", "'" + arCompanies.get(position).getCompanyID() + "'", true);
                                    }
                                    // The company's own record, its users and its SMS rows match
                                    // on differently named columns, so they are deleted one by one
                                    // after the loop.
                                    db.deleteMultiple("tbl_CompanyMaster", "CompanyID", "'" + arCompanies.get(position).getCompanyID() + "'", true);
                                    db.deleteMultiple("tbl_UserMaster", "CompanyID", "'" + arCompanies.get(position).getCompanyID() + "'", true);
                                    db.deleteMultiple("tbl_LiveSMS", "COMP_ID", "'" + arCompanies.get(position).getCompanyID() + "'", true);
                                    Toast.makeText(context, "Company has been deleted successfully", Toast.LENGTH_SHORT).show();
                                    // The list is rebuilt through a static call on
                                    // ManageCompanies; arCompanies is not changed here.
                                    ManageCompanies.calltoLoadCompanyList();
                                } catch (Exception e) {
                                } finally {
                                    // An exception in any delete skips the remaining deletes, the
                                    // toast and the reload, and still reaches this close.
                                    db.close();
                                }
                                // Runs after the finally block, so the dialog closes whether or
                                // not the deletes succeeded.
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();

            }
        });
        holder.tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.cardmenu.setVisibility(View.GONE);
                // Opens the detail screen with the company ID under the key compId.
                Intent intent = new Intent(context, SupplierDetailActivity.class);
                intent.putExtra("compId", arCompanies.get(position).getCompanyID());
                context.startActivity(intent);
            }
        });

        // Only one row menu is open at a time. A More tap closes any other open menu and toggles
        // this row's own menu.
        holder.rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before anything is hidden, so it reflects whether this row's menu was
                // showing.
                boolean wasOpen = holder.cardmenu.getVisibility() == View.VISIBLE;
                // Example: with A's menu open and B's More tapped, A is hidden, wasOpen is false,
                // and B is shown and becomes openMenu; tapping B again hides it and clears
                // openMenu.
                if (openMenu != null) {
                    openMenu.setVisibility(View.GONE);
                }
                holder.cardmenu.setVisibility(View.GONE);
                if (!wasOpen) {
                    holder.cardmenu.setVisibility(View.VISIBLE);
                    openMenu = holder.cardmenu;
                    isopen = true;
                } else {
                    holder.cardmenu.setVisibility(View.GONE);
                    openMenu = null;
                    isopen = false;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live list, so a change in its size needs a notify call from the caller.
        return arCompanies.size();
    }

    /**
     * Holds the views of one company row, found by ID in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView greenActive;
        TextView tvSetAsActive;
        MyTextView_Roboto_Medium tvCompName;
        TextView tvAddress;
        TextView tvPhoneNo;
        RelativeLayout rlMore;
        CardView cardmenu;
        MyTextView_Roboto_Regular tvDetails;
        MyTextView_Roboto_Regular tvRemove;
        LinearLayout linearcolor;

        public ViewHolder(View view) {
            super(view);
            tvCompName = (MyTextView_Roboto_Medium) view.findViewById(R.id.tvCompName);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvPhoneNo = (TextView) view.findViewById(R.id.tvPhoneNo);
            rlMore = (RelativeLayout) view.findViewById(R.id.rlMore);
            cardmenu = (CardView) view.findViewById(R.id.cardmenu);
            tvDetails = (MyTextView_Roboto_Regular) view.findViewById(R.id.tvDetails);
            tvRemove = (MyTextView_Roboto_Regular) view.findViewById(R.id.tvRemove);
            cardmenu = (CardView) view.findViewById(R.id.cardmenu);
            linearcolor = (LinearLayout) view.findViewById(R.id.linearcolor);
        }
    }
}
