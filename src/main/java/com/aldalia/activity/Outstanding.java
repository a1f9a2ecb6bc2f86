/*
 * Lists the parties of the current company (tbl_PartyMaster rows whose gcode starts with C6) with
 * their outstanding amount, and opens OutStandingDetails for the tapped row. On create,
 * getSimplyDate loads every party into partyOut in the background; its onPostExecute shows them
 * through loadAdapterr, which also starts AddFilterAreaData to fill areaListsDataList from
 * tbl_Stype. Typing in edtpartyOut either queries the database by name (isSearch false) or, after
 * an area selection, filters partyOut in memory (isSearch true). The area dialog edits copies in
 * tempSelectedArea, and its done button reloads partyOut for the checked areas. A click reads one
 * of three lists, chosen by val and by whether filterAreaPartySearch is empty, so every path that
 * swaps the adapter also sets these.
 */
package com.aldalia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldalia.MargApp;
import com.aldalia.adapter.AreaSearchAdapter;
import com.aldalia.adapter.PDCRecyAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterSelected;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClick;
import com.aldalia.report.OutStandingDetails;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The adapters are handed this activity, so it receives party clicks through PartyItemClick and
 * area check changes through AreaItemClickInterface; all of its lists and flags are read and
 * written on the main thread, apart from the two AsyncTask background methods.
 */
public class Outstanding extends AppCompatActivity implements View.OnClickListener, PartyItemClick, AreaItemClickInterface {
    EditText edtpartyOut;
    DataBase db;
    private RecyclerView recylerViewOustanding;
    String pcode = "", pname = "";
    /**
     * Rows of the last typed search as read from the database, with the amount still the raw
     * balance column; partyInsearch is built from it.
     */
    ArrayList<PartyPdc> partyOutsearch = new ArrayList<PartyPdc>();
    /**
     * Rows of the last typed search with the computed amount; shown while val is true, and
     * onItemClickPDC indexes into it then.
     */
    ArrayList<PartyPdc> partyInsearch = new ArrayList<PartyPdc>();
    /**
     * Base list: every party after getSimplyDate, or only the parties of the checked areas after
     * the area dialog's done button. The search box's touch handler and the in-memory filter both
     * start from it.
     */
    ArrayList<PartyPdc> partyOut = new ArrayList<PartyPdc>();
    private LinearLayout llDoneAreaSelection;
    private CheckBox cb_all_areas;
    private EditText edtAreaSearch;
    private LinearLayout ll_close_area_dialog;
    private RecyclerView rv_area_list;
    private AreaSearchAdapter areaSearchAdapter;
    /**
     * Working copies of the areas for the open dialog, checked ones first. Check boxes change
     * these copies; the done button copies the checked state back into areaListsDataList.
     */
    ArrayList<PartyMasterSelected> tempSelectedArea = new ArrayList<>();
    /**
     * Every area read from tbl_Stype, filled on a background thread by addDataAreaFilterParty. The
     * checked flags set here by the done button decide the order of the next dialog, until the
     * next reload resets them all to unchecked.
     */
    ArrayList<PartyMaster> areaListsDataList = new ArrayList<PartyMaster>();
    private LinearLayout ll_filter_party;
    private CardView cardview_filter;
    private CheckBox chkboxAll, chkboxArea;
    ProgressDialog pd;
    private LinearLayout linearLayoutBack, layoutSeachCross, layoutSearchOk, layoutSBox, layoutNoResult;
    private TextView tvComName, textView1;
    private AddFilterAreaData addFilterAreaData = null;
    private Drawable checkedDrawable = null;
    /**
     * Reused per party in the typed search; it is reset to zero before each party's
     * tbl_Outstanding rows are summed.
     */
    BigDecimal total = BigDecimal.ZERO;
    /**
     * True only while the list shows the rows a typed search found; onItemClickPDC relies on it to
     * choose partyInsearch.
     */
    Boolean val = false;

    /**
     * First word of the search text. Each query's ORDER BY uses it so that names starting with it
     * come first, and it is passed to PDCRecyAdapter.
     */
    public static String val5 = "";
    private String strType = "", userRights = "", balShow = "";
    /**
     * Request code matched in onActivityResult to recognise a speech recognition result.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reports are tagged with the stored SALESMANID preference.
        Fabric.with(this, new Crashlytics());
        Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        setContentView(R.layout.layout_outstanding);
        // Views have to be bound before getData, because onPostExecute writes to edtpartyOut, the
        // list and the no-result layout.
        initializedAll();
        getData();
        val5 = "";
        MargApp.savePreferences("colorFrom", "outstanding");
        // Touching the list hides the keyboard; returning false leaves the touch to the
        // RecyclerView, so scrolling and row taps still work.
        recylerViewOustanding.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtpartyOut.getWindowToken(), 0);
                return false;
            }
        });
        val = false;
        // Touching the search box clears it and shows partyOut again with val false, so clicks
        // read partyOut or filterAreaPartySearch. setText("") first runs the text watcher with
        // empty text, which in database mode calls loadAdapterr. Returning false lets the EditText
        // still take focus.
        edtpartyOut.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                val = false;
                edtpartyOut.setText("");
                pdcRecyAdapter = new PDCRecyAdapter(Outstanding.this, partyOut, val5);
                recylerViewOustanding.setAdapter(pdcRecyAdapter);
                pdcRecyAdapter.notifyDataSetChanged();
                if (partyOut.size() > 0) {
                    layoutNoResult.setVisibility(View.GONE);
                    recylerViewOustanding.setVisibility(View.VISIBLE);
                } else {
                    layoutNoResult.setVisibility(View.VISIBLE);
                    recylerViewOustanding.setVisibility(View.GONE);
                }
                return false;
            }
        });
        edtpartyOut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Two modes. Without an area selection, each change queries the database. After
                // the area dialog's done button (isSearch true), the text only filters partyOut in
                // memory.
                if (!isSearch) {
                    try {
                        int txtlen = edtpartyOut.getText().length();

                        // Takes the first word. "ram traders" gives "ram". Text that starts with a
                        // space, such as " ram", splits into "" and "ram", so val5 becomes "".
                        val5 = edtpartyOut.getText().toString().split(" ")[0];

                        // An emptied box shows partyOut again through loadAdapterr, which also
                        // resets val to false.
                        if (txtlen == 0) {
                            val5 = "";
                            loadAdapterr();
                        } else {
                            partyOutsearch.clear();
                            // Text with two spaces in a row, such as "ram  t", only shows the
                            // toast. partyOutsearch has already been cleared, but the list on
                            // screen stays as it was.
                            if (!edtpartyOut.getText().toString().contains("  ")) {
                                if (edtpartyOut.getText().length() > 0) {
                                    try {
                                        val = false;
                                        db.open();
                                        Cursor cursor;
                                        // quotes are doubled so the typed text stays inside the SQL literals
                                        String namePattern = edtpartyOut.getText().toString().replace("'", "''") + "%";
                                        String orderVal5 = val5.replace("'", "''");
                                        // A name matches if it starts with the text or has a word
                                        // after a space that starts with it. With "ra", both "RAM
                                        // TRADERS" and "SHREE RAM" match, since SQLite LIKE
                                        // ignores ASCII case. The ORDER BY ranks names whose first
                                        // length(val5) characters equal val5 case-insensitively as
                                        // 1 and all others as 2, then sorts by name.
                                        cursor = db.getAll("SELECT DISTINCT code,name,address,SColour,StockType,phone4,pdc,balance FROM tbl_PartyMaster " +
                                                "where gcode LIKE'C6%' and (name LIKE '" + namePattern + "' OR name LIKE '% " + namePattern + "') " +
                                                "AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' " +
                                                "ORDER BY case  lower(substr(name,1,length('" + orderVal5 + "'))) when lower('" + orderVal5 + "') then 1 else 2 end,name");
                                        if (cursor.moveToFirst()) {
                                            do {
                                                PartyPdc data = new PartyPdc();
                                                data.setPcode(cursor.getString(0));
                                                data.setPname(cursor.getString(1));
                                                data.setAddress(cursor.getString(2));
                                                data.setSColour(cursor.getString(3));
                                                data.setStockType(cursor.getString(4));
                                                data.setPhone(cursor.getString(5));
                                                data.setPdc(cursor.getString(6));
                                                data.setAmount(cursor.getString(7));
                                                partyOutsearch.add(data);
                                                // val becomes true only if at least one row came
                                                // back. With no rows it stays false, and clicks fall
                                                // back to the other lists.
                                                val = true;
                                            } while (cursor.moveToNext());
                                        }
                                        cursor.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Second pass over the found parties, run while db is still
                                    // open from the query above; db is closed once all totals are
                                    // read.
                                    try {
                                        partyInsearch.clear();
                                        for (int i3 = 0; i3 < partyOutsearch.size(); i3++) {
                                            total = BigDecimal.ZERO;
                                            Cursor cursor;
                                            // Sums every tbl_Outstanding amount of this party for
                                            // the current company, parsing each as a BigDecimal.
                                            cursor = db.getAll("SELECT amount FROM tbl_Outstanding where code = '" + partyOutsearch.get(i3).getPcode() + "' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "'");
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    total = total.add(new BigDecimal(cursor.getString(0)));
                                                } while (cursor.moveToNext());
                                            }
                                            PartyPdc data = new PartyPdc();
                                            data.setPname(partyOutsearch.get(i3).getPname());
                                            data.setPcode(partyOutsearch.get(i3).getPcode());
                                            data.setAddress(partyOutsearch.get(i3).getAddress());
                                            data.setSColour(partyOutsearch.get(i3).getSColour());
                                            data.setStockType(partyOutsearch.get(i3).getStockType());
                                            data.setPhone(partyOutsearch.get(i3).getPhone());
                                            data.setPdc(partyOutsearch.get(i3).getPdc());
                                            BigDecimal bd = new BigDecimal(String.valueOf(total));
                                            int var = bd.compareTo(BigDecimal.ZERO);
                                            // compareTo returns 1 only for a strictly positive
                                            // sum. Amounts 120.50 and -20.50 give 100.00, which is
                                            // shown. Amounts 50 and -80 give -30, so the party's
                                            // balance column is shown instead.
                                            if (var == 1) {
                                                data.setAmount(Utils.displayValue(String.valueOf(total)));
                                            } else {
                                                data.setAmount(Utils.displayValue(partyOutsearch.get(i3).getAmount()));
                                            }
                                            partyInsearch.add(data);
                                            cursor.close();
                                            val = true;
                                        }
                                        db.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The search result replaces the list. The no-result layout
                                    // swaps in when nothing matched, because setting an empty
                                    // adapter alone would leave a blank list.
                                    pdcRecyAdapter = new PDCRecyAdapter(Outstanding.this, partyInsearch, val5);
                                    recylerViewOustanding.setAdapter(pdcRecyAdapter);
                                    if (partyInsearch.size() > 0) {
                                        layoutNoResult.setVisibility(View.GONE);
                                        recylerViewOustanding.setVisibility(View.VISIBLE);
                                    } else {
                                        layoutNoResult.setVisibility(View.VISIBLE);
                                        recylerViewOustanding.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                Toast.makeText(Outstanding.this, "Your have entered blank space", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // In-memory mode matches anywhere in the name, case-insensitively, so "ram"
                    // finds "SHREE RAM". Empty text copies all of partyOut. The result goes into
                    // filterAreaPartySearch, which onItemClickPDC reads while it is non-empty.
                    filterAreaPartySearch.clear();
                    String searchName = edtpartyOut.getText().toString();
                    for (int i3 = 0; i3 < partyOut.size(); i3++) {
                        if (partyOut.get(i3).getPname().toUpperCase().contains(searchName.toUpperCase())) {
                            filterAreaPartySearch.add(partyOut.get(i3));
                        }
                    }
                    pdcRecyAdapter = new PDCRecyAdapter(Outstanding.this, filterAreaPartySearch, "");
                    recylerViewOustanding.setAdapter(pdcRecyAdapter);
                    pdcRecyAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {

                    // Only the first recognised phrase is used. Putting it into edtpartyOut runs
                    // the text watcher, so it searches like typed text.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtpartyOut.setText(result.get(0));

                }
                break;
            }

        }
    }

    private void initializedAll() {

        // The database helper is built on the application context and opened and closed around
        // each use elsewhere.
        db = new DataBase(getApplicationContext());
        edtpartyOut = (EditText) findViewById(R.id.edtpartyOut);
        ll_filter_party = (LinearLayout) findViewById(R.id.ll_filter_party);
        tvComName = (TextView) findViewById(R.id.tvComName);
        tvComName.setText(MargApp.getPreferences("COMP_NAME", ""));
        textView1 = (TextView) findViewById(R.id.textView1);
        chkboxAll = (CheckBox) findViewById(R.id.chkboxAll);
        chkboxArea = (CheckBox) findViewById(R.id.chkboxArea);
        cardview_filter = (CardView) findViewById(R.id.cardview_filter);
        recylerViewOustanding = (RecyclerView) findViewById(R.id.recylerViewOustanding);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        layoutSeachCross = (LinearLayout) findViewById(R.id.layoutSeachCross);
        layoutSearchOk = (LinearLayout) findViewById(R.id.layoutSearchOk);
        layoutSBox = (LinearLayout) findViewById(R.id.layoutSBox);
        layoutNoResult = (LinearLayout) findViewById(R.id.layoutNoResult);
        layoutSearchOk.setOnClickListener(this);
        layoutSeachCross.setOnClickListener(this);
        ll_filter_party.setOnClickListener(this);
        chkboxArea.setOnClickListener(this);
        chkboxAll.setOnClickListener(this);

    }

    private void getData() {

        // Non-cancelable progress dialog that blocks the screen until getSimplyDate's
        // onPostExecute dismisses it.
        pd = ProgressDialog.show(this, "", " Please wait a moment..", true, false);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        // The load runs off the main thread, so partyOut is only complete once onPostExecute has
        // run.
        new getSimplyDate().execute();


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.linearLayoutBack:
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            // The open and close buttons of the search box share one toggle: whichever way it
            // goes, only one of the two buttons stays visible.
            case R.id.layoutSearchOk:
                if (layoutSBox.getVisibility() == View.VISIBLE) {
                    layoutSearchOk.setVisibility(View.VISIBLE);
                    layoutSeachCross.setVisibility(View.GONE);
                    layoutSBox.setVisibility(View.GONE);
                } else {
                    layoutSearchOk.setVisibility(View.GONE);
                    layoutSeachCross.setVisibility(View.VISIBLE);
                    layoutSBox.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layoutSeachCross:
                if (layoutSBox.getVisibility() == View.VISIBLE) {
                    layoutSearchOk.setVisibility(View.VISIBLE);
                    layoutSeachCross.setVisibility(View.GONE);
                    layoutSBox.setVisibility(View.GONE);
                } else {
                    layoutSearchOk.setVisibility(View.GONE);
                    layoutSeachCross.setVisibility(View.VISIBLE);
                    layoutSBox.setVisibility(View.VISIBLE);
                }
                break;

            // The drawable marking the active filter option is loaded when the filter card opens,
            // with fixed 30x30 bounds. setCompoundDrawables needs bounds set before the drawable
            // is shown.
            case R.id.ll_filter_party:
                if (cardview_filter.getVisibility() == View.VISIBLE) {
                    cardview_filter.setVisibility(View.GONE);
                } else {
                    cardview_filter.setVisibility(View.VISIBLE);
                    checkedDrawable = getResources().getDrawable(R.drawable.checked_filter);
                    checkedDrawable.setBounds(0, 0, 30, 30);
                }
                break;
            // "All" leaves area mode: the text watcher goes back to database queries, the
            // in-memory filter is emptied, and every party is reloaded.
            case R.id.chkboxAll:
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
                cardview_filter.setVisibility(View.GONE);
                isSearch = false;
                filterAreaPartySearch.clear();
                getData();
                break;
            // Choosing by area only opens the dialog. isSearch turns true, and the list changes,
            // only when the dialog's done button is pressed.
            case R.id.chkboxArea:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, checkedDrawable, null);
                cardview_filter.setVisibility(View.GONE);
                openAreaDialog();
                break;
        }
    }

    private void openAreaDialog() {

        // Full-screen dialog that cannot be cancelled, so it closes only through
        // ll_close_area_dialog or the done button.
        final Dialog AreaDialogView = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        AreaDialogView.setContentView(R.layout.dialog_order_area_filter);
        AreaDialogView.setCancelable(false);

        ll_close_area_dialog = AreaDialogView.findViewById(R.id.ll_close_area_dialog);
        edtAreaSearch = AreaDialogView.findViewById(R.id.edtAreaSearch);
        rv_area_list = AreaDialogView.findViewById(R.id.rv_area_list);
        rv_area_list.setLayoutManager(new LinearLayoutManager(this));
        llDoneAreaSelection = AreaDialogView.findViewById(R.id.llDoneAreaSelection);
        cb_all_areas = AreaDialogView.findViewById(R.id.cb_all_areas);
        edtAreaSearch.clearFocus();
        // Rebuilds tempSelectedArea from areaListsDataList, with areas checked at the last done
        // press listed first.
        showData("");

        edtAreaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering reorders a new list but keeps the same objects, so a check made while
                // filtered still changes the entry in tempSelectedArea.
                showDataSearch(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Sets every entry in tempSelectedArea to the box's state, including entries hidden by the
        // area search text.
        cb_all_areas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                boolean val = compoundButton.isChecked();
                for (int j = 0; j < tempSelectedArea.size(); j++) {
                    if (val) {
                        tempSelectedArea.get(j).setAreaChecked(true);
                    } else {
                        tempSelectedArea.get(j).setAreaChecked(false);
                    }
                }
                areaSearchAdapter.notifyDataSetChanged();
            }
        });

        llDoneAreaSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PartyMaster> tempPmArr = new ArrayList<>();
                // Copies each entry's checked state onto every areaListsDataList row whose area
                // name matches after Utils.Rtrim on both sides, so the next opening lists those
                // areas first.
                for (int i = 0; i < tempSelectedArea.size(); i++) {
                    for (int c = 0; c < areaListsDataList.size(); c++) {
                        if (Utils.Rtrim(tempSelectedArea.get(i).getAreaName()).equals(Utils.Rtrim(areaListsDataList.get(c).getAreaName()))) {
                            if (tempSelectedArea.get(i).isAreaChecked()) {
                                PartyMaster pmDataSelected = new PartyMaster();
                                pmDataSelected.setAreaChecked(tempSelectedArea.get(i).isAreaChecked());
                                pmDataSelected.setArea(Utils.Rtrim(tempSelectedArea.get(i).getArea()));
                                pmDataSelected.setAddress(tempSelectedArea.get(i).getAddress());
                                pmDataSelected.setBalance(tempSelectedArea.get(i).getBalance());
                                pmDataSelected.setAreaName(tempSelectedArea.get(i).getAreaName());
                                pmDataSelected.setCode(tempSelectedArea.get(i).getCode());
                                pmDataSelected.setCartCount(tempSelectedArea.get(i).getCartCount());
                                pmDataSelected.setPdc(tempSelectedArea.get(i).getPdc());
                                pmDataSelected.setPhone1(tempSelectedArea.get(i).getPhone1());
                                pmDataSelected.setName(tempSelectedArea.get(i).getName());
                                pmDataSelected.setSColour(tempSelectedArea.get(i).getSColour());
                                pmDataSelected.setStockType(tempSelectedArea.get(i).getStockType());
                                pmDataSelected.setRid(tempSelectedArea.get(i).getRid());
                                pmDataSelected.setAcStatus(tempSelectedArea.get(i).getAcStatus());
                                pmDataSelected.setBank(tempSelectedArea.get(i).getBank());
                                pmDataSelected.setBranch(tempSelectedArea.get(i).getBranch());
                                pmDataSelected.setDate(tempSelectedArea.get(i).getDate());
                                pmDataSelected.setEmail1(tempSelectedArea.get(i).getEmail1());
                                pmDataSelected.setGcode(tempSelectedArea.get(i).getGcode());
                                pmDataSelected.setLicence(tempSelectedArea.get(i).getLicence());
                                pmDataSelected.setMisc(tempSelectedArea.get(i).getMisc());
                                pmDataSelected.setOpening(tempSelectedArea.get(i).getOpening());
                                pmDataSelected.setPartyLat(tempSelectedArea.get(i).getPartyLat());
                                pmDataSelected.setPartyLng(tempSelectedArea.get(i).getPartyLng());
                                pmDataSelected.setPhone2(tempSelectedArea.get(i).getPhone2());
                                pmDataSelected.setPhone3(tempSelectedArea.get(i).getPhone3());
                                pmDataSelected.setPhone4(tempSelectedArea.get(i).getPhone4());
                                pmDataSelected.setWork(tempSelectedArea.get(i).getWork());
                                tempPmArr.add(pmDataSelected);
                                areaListsDataList.get(c).setAreaChecked(true);
                            } else {
                                areaListsDataList.get(c).setAreaChecked(false);
                            }
                        }
                    }
                }
                // partyOut is replaced by the parties in the checked areas, so clicks and later
                // text filtering use this list; the lists of earlier searches no longer apply.
                partyOut.clear();
                filterAreaPartySearch.clear();
                val = false;
                ArrayList<String> list = new ArrayList<>();
                list.clear();
                for (PartyMasterSelected s : tempSelectedArea) {
                    if (s.isAreaChecked()) {
                        list.add(s.getArea());
                    }
                }

                // split the checked area codes back into an array
                String checkedAreaCodes = list.toString().replaceAll("\\[", "").replaceAll("\\]", "");
                String[] items = checkedAreaCodes.split(",");

                try {
                    db.open();
                    Cursor cursor;
                    StringBuilder sb = new StringBuilder();
                    for (String item : items) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append("'");
                        sb.append(item.trim());
                        sb.append("'");
                    }
                    String orderVal5 = val5.replace("'", "''");
                    // Same party filter and ordering as the full load, limited to the chosen area
                    // codes. This runs on the main thread while the dialog is still shown.
                    cursor = db.getAll("SELECT DISTINCT code,name,address,SColour,StockType,phone4,pdc,balance FROM tbl_PartyMaster where gcode LIKE 'C6%' " +
                            "AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND area IN(" + sb + ")" +
                            "ORDER BY case  lower(substr(name,1,length('" + orderVal5 + "'))) when lower('" + orderVal5 + "') then 1 else 2 end,name");
                    if (cursor.moveToFirst()) {
                        do {
                            PartyPdc data = new PartyPdc();
                            data.setPcode(cursor.getString(0));
                            data.setPname(cursor.getString(1));
                            data.setAddress(cursor.getString(2));
                            data.setSColour(cursor.getString(3));
                            data.setStockType(cursor.getString(4));
                            data.setPhone(cursor.getString(5));
                            data.setPdc(cursor.getString(6));
                            Cursor cursor1;
                            // Same amount rule as the full load: a positive tbl_Outstanding sum is
                            // shown, otherwise the party's balance column (index 7).
                            BigDecimal total = BigDecimal.ZERO;
                            cursor1 = db.getAll("SELECT amount FROM tbl_Outstanding where code = '" + cursor.getString(0) + "' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "'");
                            if (cursor1.moveToFirst()) {
                                do {
                                    total = total.add(new BigDecimal(cursor1.getString(0)));
                                } while (cursor1.moveToNext());
                            }
                            cursor1.close();
                            BigDecimal id = new BigDecimal(String.valueOf(total));
                            int value = id.compareTo(BigDecimal.ZERO);
                            if (value == 1) {
                                data.setAmount(Utils.displayValue(String.valueOf(total)));
                            } else {
                                data.setAmount(Utils.displayValue(cursor.getString(7)));
                            }
                            partyOut.add(data);

                        } while (cursor.moveToNext());

                    }
                    cursor.close();
                    db.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From here on, typing filters this area-limited partyOut in memory instead of
                // querying the database. The adapter gets an empty prefix rather than val5.
                isSearch = true;
                pdcRecyAdapter = new PDCRecyAdapter(Outstanding.this, partyOut, "");
                recylerViewOustanding.setAdapter(pdcRecyAdapter);
                pdcRecyAdapter.notifyDataSetChanged();
                AreaDialogView.dismiss();
            }
        });

        ll_close_area_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AreaDialogView.dismiss();
            }
        });

        // Fresh layout parameters with MATCH_PARENT width and height are applied just before show,
        // so the dialog fills the window.
        Window window = AreaDialogView.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        AreaDialogView.show();
    }

    /**
     * Clears tempSelectedArea and refills it with copies of areaListsDataList: matching checked
     * areas first, then matching unchecked ones, each keeping its source order. A non-empty term
     * keeps only names containing it, ignoring case; openAreaDialog calls this with an empty term,
     * so every area is kept.
     */
    private void showData(String term) {
        tempSelectedArea.clear();
        ArrayList<PartyMaster> temp = new ArrayList<>();
        ArrayList<PartyMaster> temp1 = new ArrayList<>();
        for (int i = 0; i < areaListsDataList.size(); i++) {
            if (term.length() > 0) {
                if (areaListsDataList.get(i).getAreaName().toUpperCase().contains(term.toUpperCase())) {
                    if (areaListsDataList.get(i).isAreaChecked()) {
                        temp.add(areaListsDataList.get(i));
                    } else {
                        temp1.add(areaListsDataList.get(i));
                    }
                }
            } else {
                if (areaListsDataList.get(i).isAreaChecked()) {
                    temp.add(areaListsDataList.get(i));
                } else {
                    temp1.add(areaListsDataList.get(i));
                }
            }
        }
        for (PartyMaster pm : temp) {
            PartyMasterSelected pms = new PartyMasterSelected();
            pms.setAreaChecked(pm.isAreaChecked());
            pms.setArea(pm.getArea());
            pms.setAddress(pm.getAddress());
            pms.setBalance(pm.getBalance());
            pms.setAreaName(Utils.Rtrim(pm.getAreaName()));
            pms.setCode(pm.getCode());
            pms.setCartCount(pm.getCartCount());
            pms.setPdc(pm.getPdc());
            pms.setPhone1(pm.getPhone1());
            pms.setName(pm.getName());
            pms.setSColour(pm.getSColour());
            pms.setStockType(pm.getStockType());
            pms.setRid(pm.getRid());
            pms.setAcStatus(pm.getAcStatus());
            pms.setBank(pm.getBank());
            pms.setBranch(pm.getBranch());
            pms.setDate(pm.getDate());
            pms.setEmail1(pm.getEmail1());
            pms.setGcode(pm.getGcode());
            pms.setLicence(pm.getLicence());
            pms.setMisc(pm.getMisc());
            pms.setOpening(pm.getOpening());
            pms.setPartyLat(pm.getPartyLat());
            pms.setPartyLng(pm.getPartyLng());
            pms.setPhone2(pm.getPhone2());
            pms.setPhone3(pm.getPhone3());
            pms.setPhone4(pm.getPhone4());
            pms.setWork(pm.getWork());
            tempSelectedArea.add(pms);
        }
        for (PartyMaster pm : temp1) {
            PartyMasterSelected pms = new PartyMasterSelected();
            pms.setAreaChecked(pm.isAreaChecked());
            pms.setArea(Utils.Rtrim(pm.getArea()));
            pms.setAddress(pm.getAddress());
            pms.setBalance(pm.getBalance());
            pms.setAreaName(pm.getAreaName());
            pms.setCode(pm.getCode());
            pms.setCartCount(pm.getCartCount());
            pms.setPdc(pm.getPdc());
            pms.setPhone1(pm.getPhone1());
            pms.setName(pm.getName());
            pms.setSColour(pm.getSColour());
            pms.setStockType(pm.getStockType());
            pms.setRid(pm.getRid());
            pms.setAcStatus(pm.getAcStatus());
            pms.setBank(pm.getBank());
            pms.setBranch(pm.getBranch());
            pms.setDate(pm.getDate());
            pms.setEmail1(pm.getEmail1());
            pms.setGcode(pm.getGcode());
            pms.setLicence(pm.getLicence());
            pms.setMisc(pm.getMisc());
            pms.setOpening(pm.getOpening());
            pms.setPartyLat(pm.getPartyLat());
            pms.setPartyLng(pm.getPartyLng());
            pms.setPhone2(pm.getPhone2());
            pms.setPhone3(pm.getPhone3());
            pms.setPhone4(pm.getPhone4());
            pms.setWork(pm.getWork());
            tempSelectedArea.add(pms);
        }
        areaSearchAdapter = new AreaSearchAdapter(this, tempSelectedArea);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }

    /**
     * Applies the same checked-first ordering and case-insensitive name filter to tempSelectedArea
     * itself. The new list holds the same objects, so tempSelectedArea keeps every entry and only
     * the adapter's view changes.
     */
    private void showDataSearch(String term) {
        ArrayList<PartyMasterSelected> temp = new ArrayList<>();
        ArrayList<PartyMasterSelected> temp1 = new ArrayList<>();
        ArrayList<PartyMasterSelected> tempSelectedAreaNew = new ArrayList<>();
        for (int i = 0; i < tempSelectedArea.size(); i++) {
            if (term.length() > 0) {
                if (tempSelectedArea.get(i).getAreaName().toString().toUpperCase().contains(term.toUpperCase())) {
                    if (tempSelectedArea.get(i).isAreaChecked()) {
                        temp.add(tempSelectedArea.get(i));
                    } else {
                        temp1.add(tempSelectedArea.get(i));
                    }
                }
            } else {
                if (tempSelectedArea.get(i).isAreaChecked()) {
                    temp.add(tempSelectedArea.get(i));
                } else {
                    temp1.add(tempSelectedArea.get(i));
                }
            }
        }
        for (PartyMasterSelected pm : temp) {
            tempSelectedAreaNew.add(pm);
        }
        for (PartyMasterSelected pm : temp1) {
            tempSelectedAreaNew.add(pm);
        }
        areaSearchAdapter = new AreaSearchAdapter(this, tempSelectedAreaNew);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }

    @Override
    public void onItemClickPDC(int pos) {
        pcode = "";
        pname = "";
        if (val) {
            Intent intent1 = new Intent(Outstanding.this, OutStandingDetails.class);
            intent1.putExtra("pname", partyInsearch.get(pos).getPname().toString());
            intent1.putExtra("pcode", partyInsearch.get(pos).getPcode().toString());
            startActivity(intent1);
        } else {
            if (filterAreaPartySearch.size() > 0) {
                Intent intent1 = new Intent(Outstanding.this, OutStandingDetails.class);
                intent1.putExtra("pname", filterAreaPartySearch.get(pos).getPname().toString());
                intent1.putExtra("pcode", filterAreaPartySearch.get(pos).getPcode().toString());
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(Outstanding.this, OutStandingDetails.class);
                intent1.putExtra("pname", partyOut.get(pos).getPname().toString());
                intent1.putExtra("pcode", partyOut.get(pos).getPcode().toString());
                startActivity(intent1);
            }
        }

    }

    @Override
    public void onAreaSelected(String area, boolean isChecked) {
        int indx = 0;
        for (int i = 0; i < tempSelectedArea.size(); i++) {
            if (tempSelectedArea.get(i).getAreaName().equals(area)) {
                indx = i;
                break;
            }
        }
        if (isChecked) {
            tempSelectedArea.get(indx).setAreaChecked(true);
        } else {
            tempSelectedArea.get(indx).setAreaChecked(false);
        }
        areaSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMainParty(int mainParty, String type) {
        showDataClickedItems(mainParty, type);
    }


    private void showDataClickedItems(int mainParty, String type) {

    }

    /**
     * Loads every party of the company with its amount into partyOut on a background thread;
     * onPostExecute then puts the list on screen on the main thread.
     */
    private class getSimplyDate extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            Cursor cursor = null;
            // partyOut is cleared here, off the main thread, before it is refilled row by row.
            partyOut.clear();
            try {
                db.open();
                String orderVal5 = val5.replace("'", "''");
                // Area (column 8) is read as well and kept on each row. Names that start with val5
                // sort first, as in the typed search.
                cursor = db.getAll("SELECT DISTINCT code,name,address,SColour,StockType,phone4,pdc,balance,area FROM tbl_PartyMaster where gcode LIKE 'C6%' " +
                        "AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "'" +
                        "ORDER BY case  lower(substr(name,1,length('" + orderVal5 + "'))) when lower('" + orderVal5 + "') then 1 else 2 end,name ");
                if (cursor.moveToFirst()) {
                    do {

                        PartyPdc data = new PartyPdc();
                        data.setPcode(cursor.getString(0));
                        data.setPname(cursor.getString(1));
                        data.setAddress(cursor.getString(2));
                        data.setSColour(cursor.getString(3));
                        data.setStockType(cursor.getString(4));
                        data.setPhone(cursor.getString(5));
                        data.setPdc(cursor.getString(6));
                        data.setArea(cursor.getString(8));
                        Cursor cursor1;

                        BigDecimal total = BigDecimal.ZERO;

                        // Amount rule: every tbl_Outstanding amount of the party is summed as a
                        // BigDecimal. A strictly positive sum is shown; a zero or negative sum
                        // falls back to the party's balance column.
                        cursor1 = db.getAll("SELECT amount FROM tbl_Outstanding where code = '" + cursor.getString(0) + "' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "'");

                        if (cursor1.moveToFirst()) {
                            do {
                                total = total.add(new BigDecimal(cursor1.getString(0)));
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();
                        BigDecimal id = new BigDecimal(String.valueOf(total));
                        int value = id.compareTo(BigDecimal.ZERO);
                        if (value == 1) {
                            data.setAmount(Utils.displayValue(String.valueOf(total)));
                        } else {
                            data.setAmount(Utils.displayValue(cursor.getString(7)));
                        }

                        partyOut.add(data);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (pd.isShowing())
                pd.dismiss();
            // Clearing the box runs the text watcher first. With isSearch false it already calls
            // loadAdapterr, so the area load is started there and then cancelled and restarted by
            // the call below.
            edtpartyOut.setText("");
            loadAdapterr();
            try {
                String strComname = "";
                db.open();
                // Reads the company name for the header; if several rows match, the last one read
                // wins.
                Cursor cursor = db.getAll("SELECT company_name FROM tbl_UserMaster WHERE CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'");
                if (cursor.moveToFirst()) {
                    do {
                        strComname = cursor.getString(0);
                    } while (cursor.moveToNext());

                }
                cursor.close();
                db.close();
                if (textView1 != null)
                    textView1.setText(strComname);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Result of the in-memory name filter over partyOut, shown while isSearch is true. Clicks read
     * it whenever val is false and it is non-empty.
     */
    ArrayList<PartyPdc> filterAreaPartySearch = new ArrayList<>();
    /**
     * Replaced by a new adapter each time the list on screen changes; onAreaSelected and the
     * dialog use areaSearchAdapter instead.
     */
    private PDCRecyAdapter pdcRecyAdapter = null;
    /**
     * Shows partyOut, so clicks read it again. Sets the layout manager on every call, shows the
     * empty view when there are no parties, and then starts reloading the area list.
     */
    private void loadAdapterr() {
        val = false;
        recylerViewOustanding.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        pdcRecyAdapter = new PDCRecyAdapter(this, partyOut, val5);
        recylerViewOustanding.setAdapter(pdcRecyAdapter);
        if (partyOut.size() > 0) {
            layoutNoResult.setVisibility(View.GONE);
            recylerViewOustanding.setVisibility(View.VISIBLE);
        } else {
            layoutNoResult.setVisibility(View.VISIBLE);
            recylerViewOustanding.setVisibility(View.GONE);
        }
        showAreaFilter();
    }

    /**
     * Cancels any area load still pending or running, then starts a new one; both work on the
     * shared areaListsDataList.
     */
    private void showAreaFilter() {
        if (addFilterAreaData != null) {
            addFilterAreaData.cancel(true);
        }
        addFilterAreaData = new AddFilterAreaData();
        addFilterAreaData.execute();
    }

    class AddFilterAreaData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            addDataAreaFilterParty();
            return null;
        }
    }
    /**
     * Runs on the AddFilterAreaData background thread with its own DataBase instance. The close in
     * the try and the open in finally make sure it starts from a freshly opened connection.
     */
    private void addDataAreaFilterParty() {
        areaListsDataList.clear();
        DataBase db = new DataBase(this);
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.open();
        }
        Cursor cursor = null;
        try {
            // Reads area names and codes from the tbl_Stype rows with the sgcode literal shown,
            // for the current company.
            cursor = db.getAll("select DISTINCT name,scode from tbl_Stype WHERE sgcode = 'AREA  ' " +
                    "AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
            if (cursor.moveToFirst()) {
                do {
                    PartyMaster pdata = new PartyMaster();
                    String label = cursor.getString(0);
                    String areaCode = cursor.getString(1);
                    // Rows with an empty name or code are skipped. Each kept area starts
                    // unchecked, so every reload forgets earlier checks, and its code goes through
                    // Utils.Rtrim before the done button quotes it into the IN list.
                    if (label.length() > 0 && areaCode.length() > 0) {
                        pdata.setAreaName(label);
                        pdata.setArea(Utils.Rtrim(areaCode));
                        pdata.setAreaChecked(false);
                        areaListsDataList.add(pdata);
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }
    /**
     * false: typed text queries tbl_PartyMaster. true: typed text filters partyOut in memory. Only
     * the area dialog's done button sets it true, and only the "All" option sets it back to false.
     */
    private boolean isSearch = false;
}
