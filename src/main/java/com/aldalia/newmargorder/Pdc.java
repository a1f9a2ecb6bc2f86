/*
 * Lists parties from tbl_PartyMaster whose group code starts with C6 and whose summed tbl_Pdc
 * amounts are non-zero, lets the user narrow that list by name, and opens PdcDetails for the party
 * tapped. onCreate wires the views, then getData shows a blocking progress dialog and runs
 * getSimplyDate, which fills partypdc and the filtered inpdc off the UI thread and binds inpdc in
 * onPostExecute. Typing in pdc_party reruns the same two-step lookup for matching names into
 * inpdcsearch. The val flag records which of inpdc or inpdcsearch is shown, and the item click
 * handler reads the tapped party from that list.
 */
package com.aldalia.newmargorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.PdcAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.report.PdcDetails;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class Pdc extends Activity {
    DataBase db;
    ListView lvPartyPdc;
    private TextView textView1;
    ProgressDialog pd;
    EditText pdc_party;
    String pcode = "", pname = "";
    /**
     * True while the list shows results from inpdcsearch, false while it shows inpdc; the click
     * handler picks its source list from this flag, so it has to change whenever the adapter is
     * swapped.
     */
    boolean val = false;
    /**
     * partypdc and searchpartypdc hold every party row before the amount check, while inpdc and
     * inpdcsearch hold only parties with a non-zero total and are what the adapters display.
     */
    ArrayList<PartyPdc> partypdc = new ArrayList<PartyPdc>();
    ArrayList<PartyPdc> searchpartypdc = new ArrayList<PartyPdc>();
    ArrayList<PartyPdc> inpdc = new ArrayList<PartyPdc>();
    ArrayList<PartyPdc> inpdcsearch = new ArrayList<PartyPdc>();
    /**
     * Running sum of one party's tbl_Pdc amounts, shared by the search handler and the background
     * task, and reset to 0 at the start of each party by both.
     */
    float total = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts crash reporting and tags reports with the salesman id saved in preferences.
        Fabric.with(this, new Crashlytics());
        Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
        setContentView(R.layout.pdc_mob);

        pdc_party = (EditText) findViewById(R.id.pdc_party);
        initializedAll();

        // getData has to run after initializedAll, because the background task and its
        // onPostExecute use db, lvPartyPdc, textView1 and pdc_party.
        getData();

        // Touching the list hides the keyboard opened for pdc_party; returning false lets the list
        // still scroll and receive item clicks.
        lvPartyPdc.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) Pdc.this.getSystemService(Pdc.this.getApplicationContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pdc_party.getWindowToken(), 0);

                return false;
            }
        });

        // Replaces the touch listener set in initializedAll with one doing the same work: a touch
        // clears the box and rebinds the full inpdc list with val false, and clearing fires
        // onTextChanged, which with empty text only restores the search icon.
        pdc_party.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                pdc_party.setText("");
                PdcAdapter adapter = new PdcAdapter(Pdc.this, R.layout.layout_inflator_item_search,
                        inpdc);
                lvPartyPdc.setAdapter(adapter);
                val = false;
                return false;
            }
        });

        pdc_party.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // The close icon shows on the right while text is present, and empty text
                    // brings back the search icon on the left.
                    int textlength = pdc_party.getText().length();
                    if (textlength > 0) {
                        pdc_party.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.closeicon, 0);
                    } else {
                        pdc_party.setCompoundDrawablesWithIntrinsicBounds(R.drawable.searchicon, 0, 0, 0);
                    }
                    searchpartypdc.clear();

                    // Text holding two spaces in a row gets a toast and no query, so the list
                    // keeps whatever adapter was last bound.
                    if (!pdc_party.getText().toString().contains("  ")) {

                        // Empty text runs no query either, leaving the current adapter in place.
                        if (pdc_party.getText().length() > 0) {
                            try {
                                // val starts false here and turns true once any party name
                                // matches.
                                val = false;
                                db.open();
                                String check = "C6";
                                // Single quotes are doubled for the SQL literal and % is appended,
                                // so typing a'b gives a''b%, and typing ab matches names starting
                                // with ab or, through the second LIKE with its leading space,
                                // names holding a word that starts with ab.
                                String namePattern = pdc_party.getText().toString().replace("'", "''") + "%";
                                Cursor cr = db
                                        .getAll("SELECT DISTINCT code,name,address,SColour,StockType,phone4,pdc FROM tbl_PartyMaster where gcode LIKE '"
                                                + check + "%' and (name LIKE '" + namePattern
                                                + "' OR name LIKE '% " + namePattern + "') AND CompID='"
                                                + SplashScreen.getPreferences("COMP_ID", "")
                                                + "'ORDER BY name COLLATE NOCASE ASC");
                                if (cr.moveToFirst()) {
                                    do {
                                        PartyPdc pList = new PartyPdc();
                                        pList.setPcode(cr.getString(0));
                                        pList.setPname(cr.getString(1));
                                        pList.setAddress(cr.getString(2));
                                        pList.setSColour(cr.getString(3));
                                        pList.setStockType(cr.getString(4));
                                        pList.setPhone(cr.getString(5));
                                        pList.setPdc(cr.getString(6));

                                        searchpartypdc.add(pList);
                                        val = true;
                                    } while (cr.moveToNext());
                                }

                                cr.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                inpdcsearch.clear();
                                // For each matched party, sums the tbl_Pdc amounts for the current
                                // company whose text is not exactly 0.00.
                                for (int i = 0; i < searchpartypdc.size(); i++) {
                                    String query, zeroAmount;
                                    total = 0;
                                    zeroAmount = "0.00";
                                    query = "SELECT amount FROM tbl_Pdc where code = '" + searchpartypdc.get(i).getPcode()
                                            + "' AND amount != '"
                                            + zeroAmount + "'  AND CompID='"
                                            + SplashScreen.getPreferences("COMP_ID", "") + "'";

                                    Cursor pdc = db.getAll(query);
                                    // Checking if table has row or not

                                    try {
                                        if (pdc.moveToFirst()) {
                                            do {

                                                // Amounts are stored as text and parsed one by one;
                                                // rows of 1500.00 and 250.50 give a total of 1750.5.
                                                total = total + Float.parseFloat(pdc.getString(0));
                                            } while (pdc.moveToNext());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A party whose amounts cannot be read is left out like a zero total.
                                        total = 0;
                                    }

                                    // only parties with a non-zero PDC total are listed
                                    if (total == 0) {
                                        // A matched party with a zero total is not listed but
                                        // still sets val, since the name query found it.
                                        val = true;
                                    } else {
                                        PartyPdc inList = new PartyPdc();
                                        inList.setPname(searchpartypdc.get(i).getPname());
                                        inList.setPcode(searchpartypdc.get(i).getPcode());
                                        inList.setAddress(searchpartypdc.get(i).getAddress());
                                        inList.setSColour(searchpartypdc.get(i).getSColour());
                                        inList.setStockType(searchpartypdc.get(i).getStockType());
                                        inList.setPhone(searchpartypdc.get(i).getPhone());
                                        inList.setPdc(searchpartypdc.get(i).getPdc());
                                        // The amount is kept as the float's string form, so a
                                        // total of 1750.5 is shown as 1750.5 rather than 1750.50.
                                        inList.setAmount("" + total);

                                        inpdcsearch.add(inList);
                                        val = true;
                                    }
                                    pdc.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // One open covers both queries, and it is closed after the last
                                // party or once the loop ends early.
                                db.close();
                            }
                            // Binds the filtered results; val is true whenever any name matched,
                            // so a click then reads inpdcsearch at the same position.
                            PdcAdapter adapter = new PdcAdapter(Pdc.this, R.layout.layout_inflator_item_search,
                                    inpdcsearch);
                            lvPartyPdc.setAdapter(adapter);

                        }
                    } else {
                        Toast.makeText(Pdc.this, "Your are entered blank space", Toast.LENGTH_SHORT)
                                .show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // position indexes the list chosen by val, which matches the adapter currently bound;
        // pcode and pname are cleared here but not read afterwards in this class.
        lvPartyPdc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pcode = "";
                pname = "";
                if (val) {
                    // PdcDetails receives the party's name and code as the pname and pcode extras.
                    Intent pIntent = new Intent(Pdc.this, PdcDetails.class);
                    pIntent.putExtra("pname", inpdcsearch.get(position).getPname().toString());
                    pIntent.putExtra("pcode", inpdcsearch.get(position).getPcode().toString());
                    startActivity(pIntent);
                } else {
                    Intent pIntent = new Intent(Pdc.this, PdcDetails.class);
                    pIntent.putExtra("pname", inpdc.get(position).getPname().toString());
                    pIntent.putExtra("pcode", inpdc.get(position).getPcode().toString());
                    startActivity(pIntent);
                }
            }
        });
    }

    /**
     * Shows a progress dialog that neither the back key nor an outside touch can dismiss, then
     * starts the background load; onPostExecute dismisses it.
     */
    private void getData() {
        pd = ProgressDialog.show(Pdc.this, "", "Wait a moment..", true, false);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        new getSimplyDate().execute();
    }

    /**
     * Loads all C6-group parties and keeps those with a non-zero sum; doInBackground runs off the
     * UI thread and only fills the lists, while onPostExecute makes every view change on the UI
     * thread.
     */
    private class getSimplyDate extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            partypdc.clear();
            try {

                db.open();
                String check = "C6";
                // The same party query as the search handler, without the name filter.
                Cursor cr = db
                        .getAll("SELECT DISTINCT code,name,address,SColour,StockType,phone4,pdc FROM tbl_PartyMaster where gcode LIKE '"
                                + check + "%'  AND CompID='"
                                + SplashScreen.getPreferences("COMP_ID", "")
                                + "' ORDER BY name COLLATE NOCASE ASC ");
                if (cr.moveToFirst()) {
                    do {
                        PartyPdc pList = new PartyPdc();
                        pList.setPcode(cr.getString(0));
                        pList.setPname(cr.getString(1));
                        pList.setAddress(cr.getString(2));
                        pList.setSColour(cr.getString(3));
                        pList.setStockType(cr.getString(4));
                        pList.setPhone(cr.getString(5));
                        pList.setPdc(cr.getString(6));

                        partypdc.add(pList);
                    } while (cr.moveToNext());
                }

                cr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                inpdc.clear();
                // A single database open serves the party query and each per-party amount query,
                // and db.close follows the loop.
                for (int i = 0; i < partypdc.size(); i++) {
                    String query, zeroAmount;

                    total = 0;

                    zeroAmount = "0.00";

                    query = "SELECT amount FROM tbl_Pdc where code = '" + partypdc.get(i).getPcode()
                            + "' AND amount != '"
                            + zeroAmount + "'  AND CompID='"
                            + SplashScreen.getPreferences("COMP_ID", "") + "'";

                    Cursor pdc = db.getAll(query);
                    // Checking if table has row or not

                    try {
                        if (pdc.moveToFirst()) {
                            do {

                                pdc.getString(0);
                                total = total + Float.parseFloat(pdc.getString(0));

                            } while (pdc.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A party whose amounts cannot be read is left out like a zero total.
                        total = 0;
                    }

                    // Zero totals, including those reset after a parse failure, add nothing to
                    // inpdc.
                    if (total == 0) {
                    } else {
                        PartyPdc inList = new PartyPdc();
                        inList.setPname(partypdc.get(i).getPname());
                        inList.setPcode(partypdc.get(i).getPcode());
                        inList.setAddress(partypdc.get(i).getAddress());
                        inList.setSColour(partypdc.get(i).getSColour());
                        inList.setStockType(partypdc.get(i).getStockType());
                        inList.setPhone(partypdc.get(i).getPhone());
                        inList.setPdc(partypdc.get(i).getPdc());
                        inList.setAmount("" + total);

                        inpdc.add(inList);
                    }
                    pdc.close();
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Clears the search box and binds inpdc with val false so clicks read inpdc, then puts
            // the saved company name in the header.
            pdc_party.setText("");
            PdcAdapter adapter = new PdcAdapter(Pdc.this, R.layout.layout_inflator_item_search,
                    inpdc);
            lvPartyPdc.setAdapter(adapter);
            val = false;
            textView1.setText(SplashScreen.getPreferences("COMP_NAME", ""));
        }
    }

    /**
     * Creates the database helper and looks up the views; it has to run before getData, and
     * onCreate later replaces the pdc_party touch listener set here.
     */
    private void initializedAll() {

        db = new DataBase(getApplicationContext());
        lvPartyPdc = (ListView) findViewById(R.id.lvPartyPdc);
        textView1 = (TextView) findViewById(R.id.textView1);
        pdc_party = (EditText) findViewById(R.id.pdc_party);
        pdc_party.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                pdc_party.setText("");

                PdcAdapter adapter = new PdcAdapter(Pdc.this, R.layout.layout_inflator_item_search,
                        inpdc);
                lvPartyPdc.setAdapter(adapter);
                val = false;
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
