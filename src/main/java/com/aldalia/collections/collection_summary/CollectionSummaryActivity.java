/*
 * Shows the current company's collection totals, split into cash and cheque and filtered by
 * payment type, period and party, and lets the user print or email them. Spinner listeners and
 * date pickers update the filter fields and set the shared action button back to Get Summary.
 * Tapping the button runs getData, which sums the table per payment type into total_cash and
 * total_cheque and relabels the button Print when the sum is positive. The button's label is the
 * state: Print sends a plain-text receipt to BluetoothPrinterActivity, and the email action builds
 * an HTML page from the same totals, writes it to a file and shares it. Each database method
 * closes and reopens the DataBase helper before querying and closes it again afterwards.
 */
package com.aldalia.collections.collection_summary;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.FileProvider;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Its click handler serves the date fields, the back icon, the email row and the summary/print
 * row. Its spinner listeners are attached in onCreate.
 */
public class CollectionSummaryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Adapters over the three lists below. The party adapter is built only after getParties has
     * filled party_list.
     */
    ArrayAdapter<String> collectionTypeAdapter, periodTypeAdapter, partyListAdapter;
    /**
     * Holds the HTML built by setEmailData. It is recreated on each call, so nothing carries over
     * between emails.
     */
    StringBuffer emailData ;
    DataBase dataBase;
    /**
     * Start values for the from and to date pickers. They are filled with today's date each time a
     * picker opens, so no earlier pick is remembered here.
     */
    private int fYear, fMonth, fDay, tYear, tMonth, tDay;
    private EditText edt_from_date, edt_to_date;
    LinearLayout ll_get_summary,ll_cs_email,rl_cs_cheque,rl_cs_cash,rl_cs_total;
    TextView txt_get_summary, txt_cs_total_cash,txt_total_cheque,txt_cs_email,txt_grand_total,txt_cs_header_company;
    AppCompatSpinner sp_collection_type,sp_period_type,sp_parties;
    private ImageView iv_cs_dialog_back,iv_backpress;
    ImageView img_cs_print;
    /**
     * The filter state and last totals shared by the listeners, getData, callToPrint and
     * setEmailData. The dates are year-month-day text built for the SQL range, or empty when there
     * is no range. The totals are decimal strings that the code later passes to BigDecimal, so
     * they must stay parseable. "0.0" is the reset value.
     */
    String from_date = "", to_date = "",selected_payment_type = "All",selected_period_type = "All", total_cash = "0.0",total_cheque = "0.0",total_cash_discount = "0.0",total_cheque_discount = "0.0";
    ArrayList<String> collection_type_list = new ArrayList<>(), period_type_list = new ArrayList<>(), party_list = new ArrayList<>();
    /**
     * Matches the "All" entry that getParties puts first in party_list. Any other value adds a
     * PARTYNAME filter in getData.
     */
    String selected_party = "All";
    /**
     * Address lines and salesman name read by setEmailData from tbl_UserMaster. They keep their
     * previous values if that query returns no row. st_mailbody carries the finished HTML from
     * callToEmail to createFile.
     */
    String address1 = "", address2 = "", address3 = "", salesman_name = "",st_mailbody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_summary);
        // The views and the DataBase helper must exist before getDbCount and getParties use them.
        initView();

        // A count of zero means this company has no rows to summarise, so the screen closes with a
        // toast. An exception inside getDbCount also returns zero and takes this path.
        if (getDbCount() == 0){
            Toast.makeText(this, "No Record Found!", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            // The parties must be loaded before the adapter is built, because the adapter wraps
            // party_list as it is at that moment.
            getParties();
            partyListAdapter = new ArrayAdapter<>(this, com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item, party_list);
            sp_parties.setAdapter(partyListAdapter);
            // Shows the unfiltered totals on open. Paying type 0 with period and party "All" sums
            // cash and cheque over every row of the company. If that sum is positive, the button
            // already reads Print.
            getData(0,"All","All");//without condition
        }
        // The listener is attached from a Runnable posted to the spinner's queue, so it is set
        // only after onCreate has returned.
        sp_collection_type.post(new Runnable() {
            public void run() {
                sp_collection_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Any filter change invalidates the shown totals. Resetting the label
                        // sends the next tap back to getData instead of printing stale figures.
                        txt_get_summary.setText("Get Summary");
                        img_cs_print.setVisibility(View.GONE);
                        // Both totals are cleared because a Cash-only or Cheque-only query fills
                        // just one of them. For example, after an All query gave cash 500 and
                        // cheque 200, switching to Cash and querying leaves total_cheque at 0.0.
                        // The grand total is then 500, not 700.
                        total_cash = "0.0";total_cheque = "0.0";
                        selected_payment_type = sp_collection_type.getSelectedItem().toString();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        sp_period_type.post(new Runnable() {
            public void run() {
                sp_period_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        txt_get_summary.setText("Get Summary");
                        img_cs_print.setVisibility(View.GONE);
                        // The old range is dropped first. getSelectionDate then refills it for the
                        // preset periods and leaves it empty for All and Custom.
                        from_date="";to_date="";
                        edt_from_date.setText("");edt_from_date.setHint("From Date");
                        edt_to_date.setText("");edt_to_date.setHint("To Date");
                        selected_period_type = sp_period_type.getSelectedItem().toString();
                        // getSelectionDate has no case for "Custom", so in that mode the dates
                        // stay empty until the user picks both.
                        getSelectionDate(selected_period_type);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
        sp_parties.post(new Runnable() {
            public void run() {
                sp_parties.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        txt_get_summary.setText("Get Summary");
                        img_cs_print.setVisibility(View.GONE);
                        // getSelectedItem is read here instead of the position, so the value is
                        // the party name itself. It goes into the SQL filter in getData.
                        selected_party = sp_parties.getSelectedItem().toString();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });
    }

    /**
     * Finds the views, fills the fixed payment-type and period lists, wires clicks and creates the
     * DataBase helper. onCreate needs all of this before its first query.
     */
    private void initView() {
        edt_from_date = findViewById(R.id.edt_from_date);
        edt_to_date = findViewById(R.id.edt_to_date);
        iv_backpress = findViewById(R.id.iv_backpress);
        txt_get_summary = findViewById(R.id.txt_get_summary);
        txt_cs_email = findViewById(R.id.txt_cs_email);
        ll_get_summary = findViewById(R.id.ll_get_summary);
        ll_cs_email = findViewById(R.id.ll_cs_email);
        img_cs_print = findViewById(R.id.img_cs_print);
        txt_cs_total_cash = findViewById(R.id.txt_cs_total_cash);
        txt_total_cheque = findViewById(R.id.txt_total_cheque);
        txt_grand_total = findViewById(R.id.txt_grand_total);
        txt_cs_header_company = findViewById(R.id.txt_cs_header_company);
        rl_cs_cash = findViewById(R.id.rl_cs_cash);
        rl_cs_cheque = findViewById(R.id.rl_cs_cheque);

        sp_collection_type = findViewById(R.id.sp_collection_type);
        collection_type_list.clear();
        // The order of these entries does not matter to the code: the listeners and onClick
        // compare the selected text ("All", "Cash", "Cheque"), never the position.
        collection_type_list.add("All");
        collection_type_list.add("Cash");
        collection_type_list.add("Cheque");
        collectionTypeAdapter = new ArrayAdapter<>(this, com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item, collection_type_list);
        sp_collection_type.setAdapter(collectionTypeAdapter);

        sp_period_type = findViewById(R.id.sp_period_type);
        period_type_list.clear();
        period_type_list.add("All");
        period_type_list.add("Today");
        period_type_list.add("Yesterday");
        period_type_list.add("This Week");
        // These strings must match the case labels in getSelectionDate and the "Custom" and "All"
        // checks elsewhere, or a period would get no dates.
        period_type_list.add("Custom");
        periodTypeAdapter = new ArrayAdapter<>(this, com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item, period_type_list);
        sp_period_type.setAdapter(periodTypeAdapter);

        sp_parties = findViewById(R.id.sp_parties);

        edt_from_date.setOnClickListener(this);
        edt_to_date.setOnClickListener(this);
        iv_backpress.setOnClickListener(this);
        ll_get_summary.setOnClickListener(this);
        ll_cs_email.setOnClickListener(this);
        txt_cs_header_company.setText(MargApp.getPreferences("COMP_NAME",""));

        dataBase = new DataBase(getApplicationContext());
    }

    /**
     * Routes taps by view id. The date fields react only in Custom mode, and the summary row
     * either queries or prints depending on its current label.
     */
    @Override
    public void onClick(View v) {
        Calendar calendar;
        switch (v.getId()){
            case R.id.edt_from_date:
                // In preset periods the dates come from getSelectionDate, so tapping the fields
                // does nothing.
                if (selected_period_type.equalsIgnoreCase("Custom")){
                    calendar = Calendar.getInstance();
                    fYear = calendar.get(Calendar.YEAR);
                    fMonth = calendar.get(Calendar.MONTH);
                    fDay = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The "00" pattern zero-pads the day and month. The picker's month
                            // index starts at 0, hence the +1. For day 5 of month index 2 this
                            // gives "05" and "03". from_date becomes the year followed by -03-05,
                            // and the field shows 05/03/ followed by the year.
                            DecimalFormat mFormatter = new DecimalFormat("00");
                            String mnth = mFormatter.format(Double.valueOf(monthOfYear + 1));
                            String day = mFormatter.format(Double.valueOf(dayOfMonth));
                            // The year-month-day text is what the SQL range compares against. The
                            // day/month/year text is only for display.
                            from_date =  year + "-" + mnth + "-" + day;
                            edt_from_date.setText(mFormatter.format(Double.valueOf(dayOfMonth)) + "/" + mFormatter.format(Double.valueOf(monthOfYear + 1)) + "/" + year);

                            txt_get_summary.setText("Get Summary");
                            img_cs_print.setVisibility(View.GONE);
                        }
                    }, fYear, fMonth, fDay);
                    datePickerDialog.show();
                }
                break;
            case R.id.edt_to_date:
                if (selected_period_type.equalsIgnoreCase("Custom")){
                    // The to-date picker needs a from date, because it sets its earliest
                    // selectable day from from_date.
                    if (!from_date.equalsIgnoreCase("")){
                        calendar = Calendar.getInstance();
                        tYear = calendar.get(Calendar.YEAR);
                        tMonth = calendar.get(Calendar.MONTH);
                        tDay = calendar.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                DecimalFormat mFormatter = new DecimalFormat("00");
                                String mnth = mFormatter.format(Double.valueOf(monthOfYear + 1));
                                String day = mFormatter.format(Double.valueOf(dayOfMonth));
                                to_date = year + "-" + mnth + "-" + day;
                                edt_to_date.setText(mFormatter.format(Double.valueOf(dayOfMonth)) + "/" + mFormatter.format(Double.valueOf(monthOfYear + 1)) + "/" + year);

                                txt_get_summary.setText("Get Summary");
                                img_cs_print.setVisibility(View.GONE);
                            }
                        }, tYear, tMonth, tDay);

                        // from_date is run through Utils.convertDF1 and the result is parsed as
                        // day/month/year. If that parse fails, the stack trace is printed and the
                        // picker opens with no minimum.
                        SimpleDateFormat old_format = new SimpleDateFormat("dd/MM/yyyy");
                        Date Frmdate = null;
                        try {
                            Frmdate = old_format.parse(Utils.convertDF1(from_date));
                            // setMinDate keeps the end of the range from falling before its start.
                            // The picker still opens on today's date.
                            datePickerDialog.getDatePicker().setMinDate(Frmdate.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        datePickerDialog.show();
                    }else {
                        Toast.makeText(this, "Select from date first", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_backpress:
                onBackPressed();
                break;
            case R.id.ll_cs_email:
                // Email is offered only when the last fetched totals are positive and still match
                // the filters. After any filter change it waits until Get Summary runs again.
                BigDecimal amount_total = new BigDecimal(total_cash).add(new BigDecimal(total_cheque));
                // Compares with the label text in any case. The Print label means the totals came
                // from a getData call with the current filters.
                if (amount_total.compareTo(BigDecimal.ZERO) > 0 && !txt_get_summary.getText().toString().equalsIgnoreCase("GET SUMMARY")){
                    if (selected_payment_type.equalsIgnoreCase("All")){
                        callToEmail(0);
                    }else if (selected_payment_type.equalsIgnoreCase("Cash")){
                        callToEmail(1);
                    }else if (selected_payment_type.equalsIgnoreCase("Cheque")){
                        callToEmail(2);
                    }
                }else {
                    Toast.makeText(this, "No data for email, change filter", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_get_summary:
                // The same row does two jobs. It reads Get Summary until a query returns a
                // positive total, and Print after that.
                if (txt_get_summary.getText().toString().equalsIgnoreCase("GET SUMMARY")){
                    if (selected_period_type.equalsIgnoreCase("Custom")){
                        // Custom mode needs both ends of the range. The preset periods always set
                        // both dates in getSelectionDate, and "All" needs none.
                        if (from_date.equalsIgnoreCase("") || to_date.equalsIgnoreCase("")){
                            Toast.makeText(this, "Please check from and to dates", Toast.LENGTH_SHORT).show();
                        }else {
                            // Maps the selected text to the paymentType code used throughout: 0
                            // for All, 1 for Cash, 2 for Cheque.
                            if (selected_payment_type.equalsIgnoreCase("All")){
                                getData(0,selected_period_type,selected_party);
                            }else if (selected_payment_type.equalsIgnoreCase("Cash")){
                                getData(1,selected_period_type,selected_party);
                            }else if (selected_payment_type.equalsIgnoreCase("Cheque")){
                                getData(2,selected_period_type,selected_party);
                            }
                        }
                    }else {
                        if (selected_payment_type.equalsIgnoreCase("All")){
                            getData(0,selected_period_type,selected_party);
                        }else if (selected_payment_type.equalsIgnoreCase("Cash")){
                            getData(1,selected_period_type,selected_party);
                        }else if (selected_payment_type.equalsIgnoreCase("Cheque")){
                            getData(2,selected_period_type,selected_party);
                        }
                    }
                }else {
                    // The label is Print here, so the totals already match the filters, and
                    // callToPrint formats them without querying again.
                    if (selected_payment_type.equalsIgnoreCase("All")){
                        callToPrint(0);
                    }else if (selected_payment_type.equalsIgnoreCase("Cash")){
                        callToPrint(1);
                    }else if (selected_payment_type.equalsIgnoreCase("Cheque")){
                        callToPrint(2);
                    }
                }
                break;
        }
    }

    /**
     * Counts the rows in tbl_tagdetail that belong to the company in the COMP_ID preference. It
     * returns 0 when there are none or when the query throws, and onCreate treats that as no data.
     */
    private int getDbCount() {
        try {
            // Closing and then reopening in finally means the helper is open whether or not it was
            // open before.
            dataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataBase.open();
        }
        int count = 0;
        Cursor cursor_key = null;
        try {
            cursor_key = dataBase.getAll("SELECT count(*) " +
                    "from " + "tbl_tagdetail" + " " +
                    "where CompID='" + MargApp.getPreferences("COMP_ID", "") + "'");
            if (cursor_key != null) {
                // count(*) yields exactly one row, so the loop runs once. The null check falls
                // back to 0.
                if (cursor_key.moveToFirst()) {
                    count = 0;
                    do {
                        if (cursor_key.getString(0) != null) {
                            count = cursor_key.getInt(0);
                        }
                    } while (cursor_key.moveToNext());
                }
                cursor_key.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper is closed after every query. The next method reopens it through the same
            // close/open sequence.
            if (dataBase != null) {
                dataBase.close();
            }
        }
        return count;
    }

    /**
     * Sums the net amount (SHOWINGAMT minus ShortTotal) into total_cash from ShowingPaymentType
     * '1' and into total_cheque from '2'. Each sum is restricted to the company and, when set, to
     * the party and the inclusive from_date..to_date range. paymentType 0 runs both queries, and 1
     * or 2 runs only the matching one. It then updates the visible rows, the grand total and the
     * button state.
     */
    void getData(int paymentType,String period,String party){
        try {
            dataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataBase.open();
        }
        Cursor cursor_cash = null,cursor_cheque = null;
        try {

            String partyFilterClause = "";
            if (!party.equals("All")){
                // quotes in the party name are doubled so the SQL literal stays intact
                partyFilterClause = "AND PARTYNAME = '"+party.replace("'", "''")+"'";
            }

            // With "All" as period the date range is left out entirely, even if from_date and
            // to_date still hold text.
            if (paymentType == 0 && period.equalsIgnoreCase("All")) {
                cursor_cash = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                        "from tbl_tagdetail " +
                        "where ShowingPaymentType ='" + "1" + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
                cursor_cheque = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                        "from tbl_tagdetail " +
                        "where ShowingPaymentType ='" + "2" + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");

            } else if (paymentType == 0) {
                if (period.equalsIgnoreCase("All")){
                    cursor_cash = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                            "from tbl_tagdetail " +
                            "where ShowingPaymentType ='" + "1" + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
                    cursor_cheque = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                            "from tbl_tagdetail " +
                            "where ShowingPaymentType ='" + "2" + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");

                }else {
                    // The bounds are compared as text. The date pickers write zero-padded
                    // year-month-day, so for those values text order matches date order. Both ends
                    // are inclusive.
                    cursor_cash = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                            "from tbl_tagdetail " +
                            "where ShowingPaymentDate >= '" + from_date + "'and ShowingPaymentDate <= '" + to_date + "' and ShowingPaymentType ='" + "1" + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");

                    cursor_cheque = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                            "from tbl_tagdetail " +
                            "where ShowingPaymentDate >= '" + from_date + "'and ShowingPaymentDate <= '" + to_date + "' and ShowingPaymentType ='" + "2" + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
                }
            } else{
                if (paymentType == 1){
                    if (period.equalsIgnoreCase("All")){
                        // Here paymentType itself (1) is placed in the query, which matches the
                        // '1' used for cash in the combined branch above.
                        cursor_cash = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                                "from tbl_tagdetail " +
                                "where ShowingPaymentType ='" + paymentType + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
                    }else {
                        cursor_cash = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                                "from tbl_tagdetail " +
                                "where ShowingPaymentDate >= '" + from_date + "'and ShowingPaymentDate <= '" + to_date + "' and ShowingPaymentType ='" + paymentType + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
                    }
                }else if (paymentType == 2){
                    if (period.equalsIgnoreCase("All")){
                        cursor_cheque = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                                "from tbl_tagdetail " +
                                "where ShowingPaymentType ='" + paymentType + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
                    }else {
                        // The cheque query uses paymentType 2, the same code as the '2' cheque
                        // query in the combined branch.
                        cursor_cheque = dataBase.getAll("SELECT SUM(SHOWINGAMT) - SUM(ShortTotal) " +
                                "from tbl_tagdetail " +
                                "where ShowingPaymentDate >= '" + from_date + "'and ShowingPaymentDate <= '" + to_date + "' and ShowingPaymentType ='" + paymentType + "'"+partyFilterClause+""+"AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
                    }
                }
            }

            if (cursor_cash != null) {
                if (cursor_cash.moveToFirst()) {
                    do {
                        // In SQLite, SUM over no matching rows returns NULL, so an empty result
                        // lands in the else branch and shows "0" instead of failing.
                        if (cursor_cash.getString(0) != null) {
                            // Utils.displayValue formats the raw sum. Its output is later passed
                            // to BigDecimal, so it has to remain plain decimal text.
                            total_cash = Utils.displayValue(cursor_cash.getString(0));
                        } else {
                            total_cash = "0";
                        }
                    } while (cursor_cash.moveToNext());
                }
                cursor_cash.close();
            }

            if (cursor_cheque != null) {
                if (cursor_cheque.moveToFirst()) {
                    do {
                        if (cursor_cheque.getString(0) != null) {
                            total_cheque = Utils.displayValue(cursor_cheque.getString(0));
                        } else {
                            total_cheque = "0";
                        }
                    } while (cursor_cheque.moveToNext());
                }
                cursor_cheque.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase != null) {
                dataBase.close();
            }
        }

        // Rows follow the payment type. 0 shows both. 1 and 2 show one row and hide the other,
        // which may still hold an older value on screen.
        if (paymentType == 0){
            txt_cs_total_cash.setText(total_cash);rl_cs_cash.setVisibility(View.VISIBLE);
            txt_total_cheque.setText(total_cheque);rl_cs_cheque.setVisibility(View.VISIBLE);
        }else if (paymentType == 1){
            txt_cs_total_cash.setText(total_cash);rl_cs_cash.setVisibility(View.VISIBLE);rl_cs_cheque.setVisibility(View.GONE);
        }else if (paymentType == 2){
            txt_total_cheque.setText(total_cheque);rl_cs_cheque.setVisibility(View.VISIBLE);rl_cs_cash.setVisibility(View.GONE);
        }

        // Decides the button state. For example, cash 150.50 plus cheque 0 is above zero, so the
        // label becomes Print. A total of 0 or less keeps Get Summary and shows a toast. With a
        // filter of Cash the cheque part is whatever the payment-type listener last reset it to,
        // normally 0.0.
        BigDecimal amount_total = new BigDecimal(total_cash).add(new BigDecimal(total_cheque));
        if (amount_total.compareTo(BigDecimal.ZERO) > 0){
            txt_get_summary.setText("Print");
            img_cs_print.setVisibility(View.VISIBLE);
        }else {
            txt_get_summary.setText("Get Summary");
            img_cs_print.setVisibility(View.GONE);
            Toast.makeText(this, "No Result found, please change the filter", Toast.LENGTH_SHORT).show();
        }
        // The grand total always adds both fields, so it relies on the unused one having been
        // reset to zero.
        txt_grand_total.setText(Utils.displayValue(String.valueOf(new BigDecimal(total_cash).add(new BigDecimal(total_cheque)))));
    }

    /**
     * Fills from_date and to_date for the preset periods. The SQL text is built with
     * Utils.convertDateSqliteFrmt, and the fields show the Utils date strings as they are. Any
     * value not listed, including "Custom", leaves both dates unchanged.
     */
    private void getSelectionDate(String selected_period_type) {
        switch (selected_period_type) {
            case "All":
                from_date = "";to_date = "";
                edt_from_date.setText("");edt_from_date.setHint("From Date");
                edt_to_date.setText("");edt_to_date.setHint("To Date");
                break;
            case "Today":
                from_date = Utils.convertDateSqliteFrmt(Utils.CurrentDate());
                to_date = Utils.convertDateSqliteFrmt(Utils.CurrentDate());
                edt_from_date.setText(Utils.CurrentDate());edt_to_date.setText(Utils.CurrentDate());
                break;
            case "Yesterday":
                from_date = Utils.convertDateSqliteFrmt(Utils.getYesterdayDate());
                to_date = Utils.convertDateSqliteFrmt(Utils.getYesterdayDate());
                edt_from_date.setText(Utils.getYesterdayDate());edt_to_date.setText(Utils.getYesterdayDate());
                break;
            case "This Week":
                // Utils.getThisWeekDate returns the start and end of the week separated by "|".
                // The split gives index 0 as the start and index 1 as the end.
                String week_date = Utils.getThisWeekDate();
                String[] string = week_date.split("\\|");
                from_date = Utils.convertDateSqliteFrmt(string[0]);
                to_date = Utils.convertDateSqliteFrmt(string[1]);
                edt_from_date.setText(string[0]);edt_to_date.setText(string[1]);
                break;
        }
    }

    /**
     * Builds a fixed-layout text receipt from the already-fetched totals and hands it to
     * BluetoothPrinterActivity. The date range appears only when both dates are set, so period
     * "All" prints without a range line.
     */
    private void callToPrint(int paymentType) {
        String date = "";
        if (!from_date.equalsIgnoreCase("") && !to_date.equalsIgnoreCase("")){
            date = Utils.convertDF1(from_date) + " to " + Utils.convertDF1(to_date)+
                    "\n" +
                    "................................\n" ;

        }
        String detail = "";
        // The grand total line adds both totals in every branch. In the single-type branches the
        // other total is expected to be the reset zero.
        if (paymentType == 0){
            detail = "Total Cash    :  "   +total_cash+ "\n" +
                    "Total Cheque  :  "    +total_cheque+ "\n" +
                    "--------------------------------\n" +
                    "Grand Total   :  "    + Utils.displayValue(String.valueOf(new BigDecimal(total_cash).add(new BigDecimal(total_cheque)))) + "\n" +
                    "--------------------------------\n";
        }else if (paymentType == 1){
            detail = "Total Cash    :  "   +total_cash+ "\n" +
                    "--------------------------------\n" +
                    "Grand Total   :  "    + Utils.displayValue(String.valueOf(new BigDecimal(total_cash).add(new BigDecimal(total_cheque)))) + "\n" +
                    "--------------------------------\n";
        }else if (paymentType == 2){
            detail = "Total Cheque  :  "   +total_cheque+ "\n" +
                    "--------------------------------\n" +
                    "Grand Total   :  "    + Utils.displayValue(String.valueOf(new BigDecimal(total_cash).add(new BigDecimal(total_cheque)))) + "\n" +
                    "--------------------------------\n";
        }

        // The receipt is assembled from the company name, a title, the current date and time, the
        // optional range, the totals block and closing lines. The trailing blank lines pad the end
        // of the printout.
        String PrintMsg = MargApp.getPreferences("COMP_NAME","")+"\n" +
                "................................\n" +
                "   Collection Summary\n" +
                "................................\n" +
                Utils.CurrentDate()+"      "+Utils.CurrentTime()+
                "\n" +
                "................................\n" +
                date +detail+
                "\n            Thank You\n" +
                "\n" +
                "           Acme Office+ \n" +
                "       eOrder Application\n" +
                "*******************************                        \n" +
                "                         \n" +
                "                         \n ";

        // PrintMsg carries the finished text. headerText and fromScreen are further extras for the
        // printer screen.
        Intent intent = new Intent(this,BluetoothPrinterActivity.class);
        intent.putExtra("PrintMsg",PrintMsg);
        intent.putExtra("headerText","Collection Summary Print");
        intent.putExtra("fromScreen","Collection_summary");
        startActivity(intent);
        // This screen closes after handing over, so returning from the printer does not come back
        // to these totals.
        finish();
    }

    /**
     * The HTML is built and stored in st_mailbody first, because createFile writes that field to
     * disk.
     */
    private void callToEmail(int paymentType) {
        st_mailbody = setEmailData(paymentType);
        sendEmailData();
    }

    /**
     * Reads the company's address lines and salesman name, then returns an HTML page that shows
     * them around the current totals. It does not query the totals again, so it depends on getData
     * having run with the current filters.
     */
    private String setEmailData(int paymentType) {

        try {
            dataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataBase.open();
        }

        Cursor cursor_glbl_inf = null;
        try {
            cursor_glbl_inf = dataBase.getAll("SELECT Address1,Address2,Address3,SName from tbl_UserMaster where CompanyID='"+MargApp.getPreferences("COMP_ID","")+"'");
            if (cursor_glbl_inf != null) {
                // If several user rows match the company, each one overwrites the fields and the
                // last row wins.
                if (cursor_glbl_inf.moveToFirst()) {
                    do {
                        address1 = cursor_glbl_inf.getString(0);
                        address2 = cursor_glbl_inf.getString(1);
                        address3 = cursor_glbl_inf.getString(2);
                        salesman_name = cursor_glbl_inf.getString(3);
                    } while (cursor_glbl_inf.moveToNext());
                }
                cursor_glbl_inf.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase != null) {
                dataBase.close();
            }
        }

        emailData = new StringBuffer();
        emailData.append("<!doctype html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<meta charset=\"utf-8\">\n" +
                "<title>eOrder</title>\n" +
                "</head>\n" +
                "\n" +
                "<body>\n" +
                "\t<table  cellpadding=\"10\" cellspacing=\"0\" style=\"margin: auto; width:800px; font-family:'Roboto', sans-serif; border: 1px solid #e4e4e4; padding: 15px; \">\n" +
                "\t\t<tbody>\n" +
                "\t\t\t\n" +
                "\t<!--  <tr>\n" +
                "\t\t\t   <td >\n" +
                "\t\t\t\t   <div><img src=\"image/eorder.png\" alt=\"\"  style=\"width:80px; height:80px; display: block; margin: auto;\" /> </div>\n" +
                "\t\t\t   </td>\n" +
                "\t      </tr> --->  \n" +
                "<!--------------------------->\t\t\t\n" +
                "\t\t   <tr>\n" +
                "\t\t\t   <td>\n" +
                "\t\t\t       <table cellpadding=\"10\" cellspacing=\"0\" style=\"width:100%;\">\n" +
                "\t\t\t\t       <tr>\n" +
                "\t\t\t\t\t\t   <td><h4 style=\"font-family:'Roboto', sans-serif; text-align: center; margin: 0px; font-size: 20px; color:#2f2f2f;\">");
        emailData.append(MargApp.getPreferences("COMP_NAME","")+"</h4></td> \n");
        emailData.append("\t\t\t\t\t   </tr>\n" +
                "\t\t\t\t\t   <tr>\n" +
                "\t\t\t\t\t\t   <td><p style=\"font-family:'Roboto', sans-serif; width: 360px; text-align: center; margin: auto; font-size: 15px; color:#696969;  \"><span style=\"font-weight:500; font-size: 16px; color:#2f2f2f; font-weight: 600;\">Address: </span>");
        emailData.append(address1+",\n");
        emailData.append(address2+",\n");
        emailData.append(address3+"</p> </td>\n");
        emailData.append("\t\t\t\t\t   </tr>\n" +
                "\t\t\t\t   </table>\n" +
                "\t\t\t   </td>\n" +
                "\t\t   </tr>\n" +
                "<!--------------------------->\t\t\t\t\n" +
                "\t\t    <tr>\n" +
                "\t\t\t\t<td>\n" +
                "\t\t\t\t\t<table border=\"1\" style=\"border-collapse: collapse; border:1px solid #e5e5e5; font-family:'Roboto', sans-serif; width: 100%;\">\n" +
                "\t\t\t\t\t\t<tr style=\"font-size: 14px; background: #485fbe; color: #fff; text-align:left;\">\n" +
                "\t\t\t\t\t\t\t<th colspan=\"2\" style=\"padding: 10px; font-family:'Roboto', sans-serif; font-size: 18px; font-weight: 400; text-align: center;\">Collection Summary</th>\n" +
                "\t\t\t\t\t\t</tr>\t\n" +
                "\t\t\t\t\t\t\n" +
                "\t\t\t\t\t\t<tr style=\"font-size: 14px;\">\n" +
                "\t\t\t\t\t\t\t<td style=\"padding: 10px; border-right: 1px solid transparent;\">");
        emailData.append(Utils.CurrentDate());
        emailData.append("</td>\n");
        emailData.append("\t\t\t\t\t\t\t<td style=\"padding: 10px; text-align: right;\">");
        emailData.append(Utils.CurrentTime());
        emailData.append("</td>\n");
        emailData.append("\t\t\t\t\t\t</tr>\n" +
                "\t\t\t\t\t\t\n" +
                "\t\t\t\t\t\t<tr style=\"font-size: 14px; background: #f8f8f8;\">\n" +
                "\t\t\t\t\t\t\t\n");

        // With both dates set, the mail shows the range through Utils.convertDF1. Otherwise it
        // shows "All Data", which matches period "All".
        if (!from_date.equalsIgnoreCase("") && !to_date.equalsIgnoreCase("")){
            emailData.append("\t\t\t\t\t\t\t<td colspan=\"2\" style=\"padding: 10px;\"> ");
            emailData.append(Utils.convertDF1(from_date)+" to "+Utils.convertDF1(to_date) +"</td>\n");
        }else {
            emailData.append("\t\t\t\t\t\t\t<td colspan=\"2\" style=\"padding: 10px;\"> ");
            emailData.append(" All Data "+"</td>\n");
        }

        emailData.append( "\t\t\t\t\t\t\t\n" +
                "\t\t\t\t\t\t</tr>\n" +
                "\t\t\t\t\t\t\n");

        // The same 0/1/2 codes as in getData pick which total rows appear. The grand total row
        // appears in all three branches.
        if (paymentType == 0){
            emailData.append("\t\t\t\t\t\t<tr style=\"font-size: 14px;\">\n" +
                    "\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; border-right: 1px solid transparent;\">Total Cash</td>\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; text-align: right;\"> ");
            emailData.append(total_cash+"</td>\n");
            emailData.append("\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t</tr>\n" +
                    "\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t<tr style=\"font-size: 14px; \">\n" +
                    "\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; border-right: 1px solid transparent;\">Total Cheque</td>\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; text-align: right;\"> ");
            emailData.append(total_cheque+"</td>\n");
            emailData.append("\t\t\t\t\t\t</tr>\n" +
                    "\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t<tr style=\"font-size: 14px; background: #f8f8f8;\">\n" +
                    "\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; border-right: 1px solid transparent; font-weight: 600;\">Grand Total</td>\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; text-align: right; font-weight: 600;\"> ");
            emailData.append(Utils.displayValue(String.valueOf(new BigDecimal(total_cash).add(new BigDecimal(total_cheque))))+"</td>\n");
            emailData.append("\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t</tr>\n" +
                    "\t\t\t\t\t\t\n");
        }else if (paymentType == 1){
            emailData.append("\t\t\t\t\t\t<tr style=\"font-size: 14px;\">\n" +
                    "\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; border-right: 1px solid transparent;\">Total Cash</td>\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; text-align: right;\"> ");
            emailData.append(total_cash+"</td>\n");
            emailData.append("\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t</tr>\n" +
                    "\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t<tr style=\"font-size: 14px; background: #f8f8f8;\">\n" +
                    "\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; border-right: 1px solid transparent; font-weight: 600;\">Grand Total</td>\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; text-align: right; font-weight: 600;\"> ");
            emailData.append(Utils.displayValue(String.valueOf(new BigDecimal(total_cash).add(new BigDecimal(total_cheque))))+"</td>\n");
            emailData.append("\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t</tr>\n" +
                    "\t\t\t\t\t\t\n");
        }else if (paymentType == 2){
            emailData.append("\t\t\t\t\t\t<tr style=\"font-size: 14px; \">\n" +
                    "\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; border-right: 1px solid transparent;\">Total Cheque</td>\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; text-align: right;\"> ");
            emailData.append(total_cheque+"</td>\n");
            emailData.append("\t\t\t\t\t\t</tr>\n" +
                    "\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t<tr style=\"font-size: 14px; background: #f8f8f8;\">\n" +
                    "\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; border-right: 1px solid transparent; font-weight: 600;\">Grand Total</td>\n" +
                    "\t\t\t\t\t\t\t<td style=\"padding: 10px; text-align: right; font-weight: 600;\"> ");
            emailData.append(Utils.displayValue(String.valueOf(new BigDecimal(total_cash).add(new BigDecimal(total_cheque))))+"</td>\n");
            emailData.append("\t\t\t\t\t\t\t\n" +
                    "\t\t\t\t\t\t</tr>\n" +
                    "\t\t\t\t\t\t\n");
        }

        emailData.append("\t\t\t\t\t</table>\n" +
                "\t\t\t\t</td>\n" +
                "\t\t   </tr> \n" +
                "\n" +
                "<!--------------------------->\t\n" +
                "\t   <tr>\n" +
                "\t\t   <td>\n" +
                "\t\t\t   <table cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">\n" +
                "\t\t\t\t  <tr>\n" +
                "\t\t\t\t\t<td><h5 style=\"font-family:'Roboto', sans-serif; margin:2px; text-align: center; font-size: 15px; color: #2f2f2f; font-weight:500;\">Thank You</h5></td>\n" +
                "\t\t\t\t  </tr>\t\n" +
                "\t\t\t\t   \n" +
                "\t\t\t\t   <tr>\n" +
                "\t\t\t\t\t <td><h5 style=\"margin: 2px; font-family:'Roboto', sans-serif; text-align: center; font-size: 15px; color: #2f2f2f; font-weight:500;\"> ");
        // salesman_name comes from the tbl_UserMaster query above. It is "" if that query never
        // found a row.
        emailData.append(salesman_name+"</h5></td>\n");
        emailData.append("\t\t\t\t   </tr>\n" +
                "\t\t\t\t   \n" +
                "\t\t\t\t   <tr>\n" +
                "\t\t\t\t      <td><h5 style=\"margin: 2px; font-family:'Roboto', sans-serif; text-align: center; font-size: 15px; color: #2f2f2f; font-weight:500;\">eOrder Application</h5></td>\n" +
                "\t\t\t\t   </tr>\n" +
                "\t\t\t   </table>\t   \n" +
                "\t\t   </td>\n" +
                "\t   </tr>\n" +
                "<!--------------------------->\t\n" +
                "\t\t<tr>\n" +
                "\t\t\t<td style=\"padding: 0px;\">\n" +
                "\t\t\t   <hr style=\"border: 1px solid #f1f1f1;\">\n" +
                "\t\t\t</td>\n" +
                "\t\t</tr>\n" +
                "<!--------------------------->\n" +
                "\t\t<tr>\n" +
                "\t\t\t<td style=\"padding-bottom: 0px;\">\n" +
                "\t\t\t\t<table cellpadding=\"0\" cellspacing=\"0\" style=\"width:100%;\">\n" +
                "\t\t\t\t\t<tr>\n" +
                "\t\t\t\t\t\t<td><h4 style=\"font-family:'Roboto', sans-serif; text-align: center; margin: 2px; font-size: 15px; color: #2f2f2f; font-weight:500;\">Copyright \u00a9 2019  <span style=\"font-size: 14px; font-weight: 400;\"><a href=\"#\" style=\"color: #22a5e0de; text-decoration: none;\">Acme Software Co</a></span> </h4></td>\n" +
                "\t\t\t\t\t</tr>\n" +
                "\t\t\t\t\t<tr>\n" +
                "\t\t\t\t\t\t<td><h4 style=\"font-family:'Roboto', sans-serif; text-align: center; margin: 2px; font-size: 15px; color: #2f2f2f; font-weight:500;\">For support: <span style=\"font-size: 14px; font-weight: 400;\"><a href=\"#\" style=\"color: #22a5e0de; text-decoration: none;\">support@acme.example</a></span></h4></td>\n" +
                "\t\t\t\t\t</tr>\n" +
                "\t\t\t<!--\t<tr>\n" +
                "\t\t\t\t\t\t<td>\n" +
                "\t\t\t\t\t\t   <ul style=\"list-style-type: none; padding: 0; text-align: center; margin-top: 15px; margin-bottom: 0px;\">\n" +
                "\t\t\t\t\t\t\t   <li style=\"display: inline-block; margin-right: 5px;\"><a href=\"#\"><img src=\"image/facebook.png\" alt=\"\" style=\"border:1px solid #e5e5e5; border-radius:50%; \"></a></li>\n" +
                "\t\t\t\t\t\t\t   <li style=\"display: inline-block; margin-right: 5px;\"><a href=\"#\"><img src=\"image/tweeter.png\" alt=\"\"  style=\"border:1px solid #e5e5e5; border-radius:50%;\"></a></li>\n" +
                "\t\t\t\t\t\t\t   <li style=\"display: inline-block;\"><a href=\"#\"><img src=\"image/linkedin.png\" alt=\"\"  style=\"border:1px solid #e5e5e5; border-radius:50%;\"></a></li>\n" +
                "\t\t\t\t\t\t   </ul>\n" +
                "\t\t\t\t\t\t</td>\n" +
                "\t\t\t\t\t</tr>  ---> \n" +
                "\t\t\t\t</table>\n" +
                "\t\t\t   \n" +
                "\t\t\t</td>\n" +
                "\t\t</tr>\n" +
                "<!--------------------------->\n" +
                "\t\t\t\n" +
                "\t\t</tbody>\n" +
                "\t</table>\n" +
                "\t\n" +
                "</body>\n" +
                "</html>");

        // The StringBuffer's content is returned as one string. callToEmail stores it in
        // st_mailbody.
        return emailData.toString();
    }

    /**
     * Makes sure a temp folder and the HTML file exist under the app's external files directory,
     * then hands the file to createFile. Any failure is shown as a toast with the exception text.
     */
    private void sendEmailData() {
        try {

            String path = getExternalFilesDir(null) + "/temp";
            String st_path = getExternalFilesDir(null) + "/temp" + "/" + "collection summary.html";
            File pathfile = new File(path);
            File file = new File(st_path);

            if (!pathfile.exists()) {
                // mkdir creates only this last folder level. The parent is the app's external
                // files directory itself.
                pathfile.mkdir();
            }

            if (!file.exists()) {
                // The file name is fixed, so each email reuses and overwrites the same file.
                file.createNewFile();
            }

            createFile(file);

        } catch (Throwable e) {
            Toast.makeText(this, "Request failed: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes st_mailbody to the file as UTF-8, then opens a share chooser with the file attached.
     */
    private void createFile(File file) {
        try {
            // An empty builder sets a VM policy with no checks enabled, which replaces any VM
            // policy the process had before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // FileOutputStream without append truncates the file, so no text from a previous email
            // is left behind.
            FileOutputStream fos = new FileOutputStream(file);
            Writer out = new OutputStreamWriter(fos, "UTF-8");
            out.write(st_mailbody);
            out.flush();
            out.close();

            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_SUBJECT, "Collection Summary");
            String filemsg = "Please find the attached sheet of selected collection summary.";
            email.putExtra(Intent.EXTRA_TEXT, filemsg);
            // A content URI from the app's file provider, which the mail app is granted to read.
            email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            // The text/html type tells receiving apps to treat the attachment as HTML.
            email.setType("text/html");
            // The read grant lets the receiving app open the content URI. addFlags then adds write
            // access without clearing the read flag.
            email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // setPackage limits the intent to a single mail app package, so the chooser lists only
            // that app.
            email.setPackage("com.google.android.gm");
            startActivity(Intent.createChooser(email,"Send Mail"));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Request failed: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills party_list with the distinct party names of the current company, preceded by "All".
     * Names that are null are skipped.
     */
    private void getParties() {
        try {
            dataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataBase.open();
        }

        Cursor cursor_party = null;
        try {
            party_list.clear();
            cursor_party = dataBase.getAll("SELECT DISTINCT PARTYNAME " +
                    "from tbl_tagdetail " +
                    "where CompID='" + MargApp.getPreferences("COMP_ID", "") + "'");
            if (cursor_party != null) {
                if (cursor_party.moveToFirst()) {
                    do {
                        if (cursor_party.getString(0) != null){
                            // "All" is inserted just before the first non-null name. If every name
                            // is null or there are no rows, the list stays empty and
                            // selected_party keeps its initial "All".
                            if (party_list.size() == 0){
                                party_list.add("All");party_list.add(cursor_party.getString(0));
                            }else {
                                party_list.add(cursor_party.getString(0));
                            }
                        }
                    } while (cursor_party.moveToNext());
                }
                cursor_party.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper is closed even when the query throws. party_list then keeps whatever was
            // added before the failure.
            if (dataBase != null) {
                dataBase.close();
            }
        }
    }
}
