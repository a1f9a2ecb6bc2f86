/*
 * Shows contact details and record counts for one supplier company, chosen by the "compId" intent
 * extra. onCreate binds the views and sets up click handlers for email, phone, mobile and back.
 * onStart opens the local database, reads the company row from tbl_UserMaster, and counts matching
 * rows in tbl_ProductMaster and tbl_PartyMaster. onStart also fills mPhoneNo, mMobileNo and
 * mEmailId, which the click handlers read later. It also saves the mobile and email values into
 * app preferences.
 */
package com.aldalia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.MargApp;
import com.aldalia.database.DataBase;
import com.aldalia.marshmallowPermission.CheckPermissionForMarshmallo;
import com.aldalia.utility.Utils;

public class SupplierDetailActivity extends AppCompatActivity {
    /**
     * strCmp ends up holding the company name from the last matching row.
     */
    String strCmp = "", compId;
    TextView tvCompName, tvLicenceNo, tvBranch, tvAddress, tvPhoneNo, tvMobileNo, tvTotalProducts, tvTotalParties, tvEmailId, tvContactTo, tvCompnayName;
    ImageView ivEmail, ivPhoneCall, ivMobileCall;
    LinearLayout linearLayoutBack;
    /**
     * These are null until onStart has loaded a matching row, so a tap before then builds the
     * intent with null.
     */
    String mPhoneNo, mMobileNo, mEmailId;
    DataBase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_detail);
        // If the extra is missing, compId is null and the queries compare against the text 'null'.
        compId = getIntent().getStringExtra("compId");
        initAll();

        ivEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.fromParts encodes the address into a mailto URI. The chooser lets the user
                // pick a mail app, and the subject is fixed.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", mEmailId, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Query from eOrder Application");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        ivPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckPermissionForMarshmallo cpm = new CheckPermissionForMarshmallo();
                // ACTION_CALL dials straight away and needs the call permission. Without it, the
                // permission is only requested, so the user has to tap again after granting it.
                if (cpm.checkPermission(SupplierDetailActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNo));
                    startActivity(intent);

                } else {
                    cpm.requestPermission(SupplierDetailActivity.this);
                }

            }
        });
        ivMobileCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckPermissionForMarshmallo cpm = new CheckPermissionForMarshmallo();
                if (cpm.checkPermission(SupplierDetailActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mMobileNo));
                    startActivity(intent);

                } else {
                    cpm.requestPermission(SupplierDetailActivity.this);
                }
            }
        });
        linearLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initAll() {
        tvBranch = findViewById(R.id.tvBranch);
        tvAddress = findViewById(R.id.tvAddress);
        tvPhoneNo = findViewById(R.id.tvPhoneNo);
        tvMobileNo = findViewById(R.id.tvMobileNo);
        tvEmailId = findViewById(R.id.emailId);
        tvContactTo = findViewById(R.id.tvContactTo);
        tvTotalProducts = findViewById(R.id.totalProducts);
        tvTotalParties = findViewById(R.id.tvTotalParties);
        tvCompName = findViewById(R.id.tvCompName);
        tvLicenceNo = findViewById(R.id.tvLicenceNo);
        ivEmail = findViewById(R.id.ivEmail);
        ivPhoneCall = findViewById(R.id.ivPhoneCall);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        ivMobileCall = findViewById(R.id.ivMobileCall);
        ivPhoneCall = findViewById(R.id.ivPhoneCall);
        ivEmail = findViewById(R.id.ivEmail);
        tvCompnayName = findViewById(R.id.tvCompnayName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The database is opened here and closed at the end of onStart, so the details are
        // reloaded each time the activity becomes visible again.
        db = new DataBase(this);
        db.open();
        // escape quotes so the id cannot break out of the SQL string literal
        String safeCompId = compId == null ? null : compId.replace("'", "''");
        // For example, an id of ab'c is sent as ab''c, which SQLite reads back as ab'c inside the
        // quotes.
        Cursor c = db.getAll("SELECT company_name,Branch,Licence,Address1,Address2,Address3,Phone,Mobile,Email,Contact FROM tbl_UserMaster where CompanyID='" + safeCompId + "'");
        // Every matching row overwrites the views and fields, so with duplicate CompanyID rows the
        // last row wins.
        if (c.moveToFirst()) {
            do {
                try {
                    // If any row throws, the error is swallowed, leaving that row's later fields
                    // unset.
                    tvCompName.setText(Utils.replaceNullOne(c.getString(0)));
                    tvBranch.setText(Utils.replaceNullOne(c.getString(1)));
                    // Shows the raw compId rather than the escaped one, and ignores the Licence
                    // column that the query selects.
                    tvLicenceNo.setText("Company Id " + compId);
                    // Joins Address1, a newline, then Address2 and Address3 with no separator. For
                    // example, "12 Road", "Block B", "City" becomes "12 Road\nBlock BCity".
                    tvAddress.setText(Utils.replaceNullOne(c.getString(3)).concat("\n" + Utils.replaceNullOne(c.getString(4)).concat(Utils.replaceNullOne(c.getString(5)))));
                    tvPhoneNo.setText(Utils.replaceNullOne(c.getString(6)));
                    tvMobileNo.setText(Utils.replaceNullOne(c.getString(7)));
                    tvEmailId.setText(Utils.replaceNullOne(c.getString(8)));
                    tvContactTo.setText(Utils.replaceNullOne(c.getString(9)));
                    mPhoneNo = Utils.replaceNullOne(c.getString(6));
                    mMobileNo = Utils.replaceNullOne(c.getString(7));
                    mEmailId = Utils.replaceNullOne(c.getString(8));
                    strCmp = Utils.replaceNullOne(c.getString(0));
                    MargApp.savePreferences("mobile", Utils.replaceNullOne(c.getString(7)));
                    MargApp.savePreferences("email", Utils.replaceNullOne(c.getString(8)));
                    // The "username" preference is filled from the Mobile column, the same value
                    // stored under "mobile".
                    MargApp.savePreferences("username", Utils.replaceNullOne(c.getString(7)));
                } catch (Exception e) {
                }
            } while (c.moveToNext());
        }
        c.close();
        try {
            Cursor c_cate = db.getAll("Select name from tbl_ProductMaster  where CompID='" + safeCompId + "'");
            if (c_cate.moveToFirst()) {
                // The count is only written when at least one row exists; with zero products the
                // view keeps its layout text.
                int coutCategory = c_cate.getCount();
                tvTotalProducts.setText("" + coutCategory);
            }
            c_cate.close();
        } catch (Exception e) {
        }
        try {
            // Counts parties for the same company the same way as products, and any query error
            // leaves the view unchanged.
            Cursor cur_parties = db.getAll("Select name from tbl_PartyMaster where CompID='" + safeCompId + "'");
            if (cur_parties.moveToFirst()) {
                int coutparty = cur_parties.getCount();
                tvTotalParties.setText("" + coutparty);
            }
            cur_parties.close();
        } catch (Exception e) {
        }
        db.close();
        // The header text is fixed and does not depend on the loaded company.
        tvCompnayName.setText("Supplier Details");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
