package com.aldalia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.adapter.CompaniesAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CompanyListModel;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

/**
 * The companies stored on this device (tbl_CompanyMaster). Tapping a company makes it the active
 * one and reopens the menu; the row's own buttons call the company, show its details or delete it
 * with all its rows (CompaniesAdapter). "Add company" opens AddMoreCompanyActivity.
 */
public class ManageCompanies extends AppCompatActivity {

    /** The screen on show, whose list calltoLoadCompanyList reloads. */
    private static ManageCompanies current;

    private final ArrayList<CompanyListModel> companies = new ArrayList<>();
    private RecyclerView recyclerCompanies;
    private CompaniesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_companies);
        recyclerCompanies = findViewById(R.id.recyclerCompanies);
        recyclerCompanies.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompaniesAdapter(this, this, new DataBase(this), companies);
        recyclerCompanies.setAdapter(adapter);
        // The adapter handles the buttons inside a row; a tap elsewhere on the row chooses it.
        recyclerCompanies.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        int position = recyclerCompanies.getChildAdapterPosition(row);
                        if (position != RecyclerView.NO_POSITION) {
                            switchTo(companies.get(position).getCompanyID());
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
        findViewById(R.id.btnAddCompany).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ManageCompanies.this, AddMoreCompanyActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
        loadCompanies();
    }

    @Override
    protected void onPause() {
        if (current == this) {
            current = null;
        }
        super.onPause();
    }

    /**
     * Reloads the list after CompaniesAdapter deleted a company. When the active company was the
     * one deleted, another stored company becomes active first; when none is left, the user is
     * sent to the login screen.
     */
    public static void calltoLoadCompanyList() {
        if (current == null) {
            return;
        }
        MenuActivity.selectCompany(MargApp.getPreferences("COMP_ID", ""));
        current.loadCompanies();
        if (current.companies.isEmpty()) {
            MargApp.savePreferences("logout", "1");
            Intent login = new Intent(current, LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            current.startActivity(login);
            current.finish();
        }
    }

    private void loadCompanies() {
        companies.clear();
        DataBase db = new DataBase(this);
        try {
            db.open();
            Cursor cursor = db.getAll("SELECT CompanyID,UserID,CompanyName,Address1,Phone FROM tbl_CompanyMaster");
            while (cursor.moveToNext()) {
                CompanyListModel company = new CompanyListModel();
                company.setCompanyID(cursor.getString(0));
                company.setUserID(cursor.getString(1));
                company.setCompanyName(Utils.repNull(cursor.getString(2)));
                company.setAddress(Utils.repNull(cursor.getString(3)));
                company.setPhoneNo(Utils.repNull(cursor.getString(4)));
                // the active company is the one the adapter shows green
                company.setActiveFor(company.getCompanyID().equals(MargApp.getPreferences("COMP_ID", "")) ? "1" : "0");
                companies.add(company);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        adapter.notifyDataSetChanged();
    }

    /** Makes compId the active company and goes back to the menu, which then shows it. */
    private void switchTo(String compId) {
        MenuActivity.selectCompany(compId);
        Intent menu = new Intent(this, MenuActivity.class);
        menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menu);
        finish();
    }
}
