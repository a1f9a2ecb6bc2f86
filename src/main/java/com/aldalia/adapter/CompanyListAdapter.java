/*
 * Shows each CompanyListModel in a recycled row_company_list row through a ViewHolder kept in the
 * row tag. When the adapter is built with visibility 1, each bind wires the row's delete icon to a
 * confirmation dialog. Confirming deletes the company in a set order: by CompID from each table in
 * COMPANY_TABLES, then from the master, user and SMS tables, which key on other column names. It
 * then removes the model from the list the caller passed in and redraws, so the owning screen's
 * list shrinks as well.
 */
package com.aldalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CompanyListModel;
import com.aldalia.utility.Utils;

import java.util.List;

/**
 * Lists the saved companies of the company selection screen with name, address and phone. With
 * visibility 1 (the screen's delete mode) each row also shows a delete icon; confirming removes
 * the company and every row stored for it, then drops it from the list.
 */
public class CompanyListAdapter extends ArrayAdapter<CompanyListModel> {

    private Context context;
    private List<CompanyListModel> listItems;
    /**
     * Opened and closed inside each confirmed delete, not held open between deletes.
     */
    private DataBase db;
    /**
     * Hosts the confirmation dialog; context is used for inflation and the toast.
     */
    private Activity activity;
    /**
     * Fixed for the adapter's life: 1 shows and wires the delete icon on every row, any other
     * value hides it.
     */
    private int visibility;

    /** Tables whose rows belong to one company through their CompID column. */
    private static final String[] COMPANY_TABLES = {"tbl_Rating", "tbl_dispatchOrderInfo", "tbl_JioMoney",
            "tbl_Focus_NearExp_Dump", "tbl_OrderDetails", "tbl_OrderMainOnSync", "tbl_tagdetail", "tbl_tagmain",
            "tbl_Collection", "tbl_Billformate", "tbl_OrderMain_Server_New", "tbl_OrderMain_Server", "tbl_OrderMain",
            "tbl_Pacgroup", "tbl_lgledger", "tbl_Pdc", "tbl_Outstanding", "tbl_Stype", "tbl_ProductMaster",
            "tbl_TagPartyMaster", "tbl_PartyMaster", "tbl_Pin", "tbl_LatLong", "tbl_Progress", "tbl_Conditions"};

    /**
     * The list is stored by reference, so removals in askDelete change the caller's list and
     * getCount follows them.
     */
    public CompanyListAdapter(Context context, int layoutResourceId, List<CompanyListModel> listItems,
                              DataBase db, Activity activity, int visibility) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
        this.db = db;
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // Only a new row is inflated and its four views looked up; a recycled row brings its
        // ViewHolder in its tag.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.row_company_list, parent, false);
            holder = new ViewHolder();
            holder.tvCompName = (TextView) row.findViewById(R.id.tvCompName);
            holder.tvAddress = (TextView) row.findViewById(R.id.tvAddress);
            holder.tvPhoneNo = (TextView) row.findViewById(R.id.tvPhoneNo);
            holder.imgDelete = (ImageView) row.findViewById(R.id.imgDeleteCompany);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final CompanyListModel company = listItems.get(position);
        holder.tvCompName.setText(Utils.repNull(company.getCompanyName()));
        holder.tvAddress.setText(Utils.repNull(company.getAddress()));
        holder.tvPhoneNo.setText(Utils.repNull(company.getPhoneNo()));

        if (visibility == 1) {
            holder.imgDelete.setVisibility(View.VISIBLE);
            // A new listener is made on every bind and captures this position's company, so a
            // recycled row deletes the company it now shows, not the one it showed before.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askDelete(company);
                }
            });
        } else {
            holder.imgDelete.setVisibility(View.GONE);
            // Clearing the listener keeps a hidden icon from acting on a stale company.
            holder.imgDelete.setOnClickListener(null);
        }
        return row;
    }

    /**
     * Deleting happens only after the user confirms; Cancel just closes the dialog and changes
     * nothing.
     */
    private void askDelete(final CompanyListModel company) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Delete Company")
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
                            db.open();
                            String companyId = company.getCompanyID();
                            // Rows keyed by CompID go first, and the company's own master row goes
                            // last.
                            for (String table : COMPANY_TABLES) {
                                db.delete(table, "CompID", 0, companyId, false);
                            }
                            // These three tables name the id column differently, so they are
                            // deleted outside the loop.
                            db.delete("tbl_CompanyMaster", "CompanyID", 0, companyId, false);
                            db.delete("tbl_UserMaster", "CompanyID", 0, companyId, false);
                            db.delete("tbl_LiveSMS", "COMP_ID", 0, companyId, false);
                            // Removes the model instance that was bound to the row, and
                            // notifyDataSetChanged redraws the shorter list.
                            listItems.remove(company);
                            notifyDataSetChanged();
                            Toast.makeText(context, "Company has been deleted successfully", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The database is closed in finally, whether or not the deletes threw.
                            db.close();
                        }
                        // The dialog is dismissed after both success and failure.
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    static class ViewHolder {
        TextView tvCompName, tvAddress, tvPhoneNo;
        ImageView imgDelete;
    }
}
