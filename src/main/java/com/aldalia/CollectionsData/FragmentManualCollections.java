/*
 * Lists customer parties for manual collection from the local database and opens a collection
 * screen for the party a user taps. onCreateViewPost builds the views, loads the area list and
 * calls setTabs(0). setTabs, or setFilterType from outside, sets the day filter and runs the
 * getManualData task, whose onPostExecute refills partyOutsearch and rebuilds the list through
 * loadAdapter. The area dialog filters partyOutsearch in memory into tempSelectedMainList, and
 * filterDayType 4 then makes later searches filter that list instead of querying. Row clicks come
 * back through onMainParty, which reads outstanding and status data and starts CollectionNewTrace.
 */
package com.aldalia.CollectionsData;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseFragmentJava;
import com.aldalia.activity.R;
import com.aldalia.adapter.CollectionAreaSearchAdapter;
import com.aldalia.adapter.PartyPdcAdapter;
import com.aldalia.collections.CollectionNewTrace;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.datasets.PartyPdcFinalSelected;
import com.aldalia.datasets.PartyPdcSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;

/**
 * A ListView of parties, fed by one background query per filter change. Four day modes and an area
 * mode share the mode fields, the lists and val5, and the dialogs, date picker and list adapter
 * all call back into this fragment.
 */
@SuppressWarnings({"deprecation"})
public class FragmentManualCollections extends BaseFragmentJava implements DatePickerDialog.OnDateSetListener, AreaItemClickInterface {
    // Replaced each time showData or showDataSearch runs. onAreaSelected and the all-areas
    // checkbox notify whichever instance is current.
    CollectionAreaSearchAdapter areaSearchAdapter;
    CheckBox cb_all_areas;
    // Shown instead of the party list when a load or area filter yields no parties.
    private LinearLayout layoutNoResult;
    LinearLayout llDoneAreaSelection;
    LinearLayout ll_close_area_dialog;
    private ListView lvPartyColl;
    EditText edtAreaSearch;
    RecyclerView rv_area_list;
    // Set in onAttach and refreshed in onResume and onPostExecute. It is set to null in onDetach,
    // so it is only non-null while the fragment is attached.
    private Context context;
    private DataBase dataBase = null;
    // Code of the party last tapped; showDataClickedItems sets it before building its two lookups.
    private String pcode = "";
    private String isOutStanding = "";
    // Not reset per click. It holds the status from the most recent lookup that found a party
    // master row.
    private String AcStatus = "";
    // getManualData compares this case-insensitively, together with filterDayType, to pick its
    // query. A query-driven tab change therefore needs both fields to agree.
    private String strdayType = "all";
    // Inserted unquoted into the day-based WHERE clause as "strdays = '1' OR strdays = '3'", so it
    // must be something SQL can read as a column or expression. It is empty for the all tab, which
    // takes the query without that clause.
    private String strdays = "";
    // First space-separated word of the party search, set by the background task. It ranks names
    // that start with it first in ORDER BY, and each new PartyPdcAdapter receives it.
    private String val5 = "";
    // dayType chooses which list a row click indexes (4 means tempSelectedMainList). filterDayType
    // chooses the query branch and, when it is 4, in-memory filtering instead of a query. The two
    // can differ, but an empty area selection returns both to 0.
    private int dayType = 0; //0 All, 1 Today, 2 Tomorrow, 3 Date, 4 Area
    // Written by setFilterType before setTabs runs, by Done in the area dialog, and reset to 0
    // when no area ends up ticked.
    private int filterDayType = 0; //0 All, 1 Today, 2 Tomorrow, 3 Date, 4 Area
    // Results of the last database query. onPostExecute replaces its contents wholesale, and the
    // area filter and non-area row clicks read from it.
    private ArrayList<PartyPdc> partyOutsearch = new ArrayList<PartyPdc>();
    private PartyPdcAdapter adapterPDC = null;

    // Every area read by addDataAreaFilter, with a tick state that survives between openings of
    // the area dialog. Only Done writes ticks into it, and setTabs(0) clears them all.
    ArrayList<PartyPdc> areaList = new ArrayList<PartyPdc>();
    // Working copy of areaList shown in the area dialog, rebuilt by showData with ticked areas
    // first. Ticks made in the dialog land here until Done copies them back.
    ArrayList<PartyPdcSelected> selectedArea = new ArrayList<>();
    // Parties in the ticked areas, or all loaded parties when Done finds none ticked. Row clicks
    // index it while dayType is 4.
    ArrayList<PartyPdcFinalSelected> tempSelectedMainList = new ArrayList<>();
    private ProgressDialog progressDialogFragment;
    private Dialog myProgressDialog;

    //Observable model returned by getModel
    private ServiceModel serviceModelData = new ServiceModel();
    @Override
    public Observable getModel() {
        return serviceModelData;
    }

    String
            margpayEmail="",
            margpayMobile="";
    String
            partyFullName = "",
            partyAddress = "",
            MargPayCode = "",
            salesmanCode = "",
            MargPayUID = "",
            partyBalance = "";

    public Boolean
            isPaymentMessage= false;
    // Order matters: the database and list view must exist before setTabs(0) starts the first
    // query, whose onPostExecute sets the adapter on lvPartyColl. Because addDataAreaFilter runs
    // after setTabs(0), the unticking loop in case 0 finds an empty areaList on first creation.
    @Override
    protected View onCreateViewPost(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragments_manual_collection, container, false);
        dataBase = new DataBase(getActivity());
        MargApp.savePreferences("colorFrom", "collection");
        createProgressDialog();
        initView(view);
        setTabs(0);
        // The returned value is always 0 and is ignored here.
        addDataAreaFilter();
        return view;
    }

    // Builds a non-cancellable "Please wait..." dialog only when context is set. In the fragment
    // lifecycle onAttach runs before the view is created, so context is normally set here.
    private void createProgressDialog() {
        if(context != null) {
            progressDialogFragment = new ProgressDialog(context);
            progressDialogFragment.setMessage("Please wait...");
            progressDialogFragment.setCancelable(false);
            progressDialogFragment.setCanceledOnTouchOutside(false);
        }
    }

    private void initView(View view) {
        layoutNoResult = view.findViewById(R.id.layoutNoResult);
        lvPartyColl = view.findViewById(R.id.lvPartyColl);
        // Returning false leaves scrolling and item clicks to the ListView.
        lvPartyColl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch events are not consumed here
                return false;
            }
        });
    }

    // Ignores the passed position where it can: it searches the backing list for a party whose
    // code equals strCode and uses that index. The adapter may show a filtered list whose
    // positions differ. For example, a party at row 0 of a search result but index 3 in
    // tempSelectedMainList resolves to 3. With no code match, the passed position is used
    // unchanged.
    private void showDataClickedItems(int mainPosition, String strCode) {
        pcode = "";
        isOutStanding = "No";
        try {
            // dayType 4 means the visible rows came from the area filter, so tempSelectedMainList
            // is the list to search. Otherwise the rows came from partyOutsearch.
            if (dayType == 4) {
                for (int i = 0; i < tempSelectedMainList.size(); i++) {
                    if (tempSelectedMainList.get(i).getPcode().equals(strCode)) {
                        mainPosition = i;
                        break;
                    }
                }
                pcode = tempSelectedMainList.get(mainPosition).getPcode().toString();
            } else {
                for (int i = 0; i < partyOutsearch.size(); i++) {
                    if (partyOutsearch.get(i).getPcode().equals(strCode)) {
                        mainPosition = i;
                        break;
                    }
                }
                pcode = partyOutsearch.get(mainPosition).getPcode().toString();
            }
            // The helper is closed first, with any failure ignored, so open starts from a closed
            // connection.
            try {
                dataBase.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            dataBase.open();
            // Any outstanding bill for this party code in the current company marks the party
            // "Yes". No row leaves the "No" set above.
            Cursor cursor = dataBase.getAll("SELECT billno FROM tbl_Outstanding where code = '" + pcode + "' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ");
            if (cursor.getCount() > 0) {
                isOutStanding = "Yes";
            }
            cursor.close();

            // If several party master rows match, the loop keeps the status from the last one.
            Cursor cursr = dataBase.getAll("SELECT AcStatus FROM tbl_PartyMaster where code = '" +
                    pcode + "'  AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ");
            if (cursr.moveToFirst()) {
                do {
                    AcStatus = cursr.getString(0);
                } while (cursr.moveToNext());
            }
            cursr.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase != null) {
                dataBase.close();
            }
        }
        // Balance, code and name come from the same list and resolved index as the lookup above,
        // so all extras describe one party.
        Intent in1;
        in1 = new Intent(getActivity(), CollectionNewTrace.class);
        in1.putExtra("isOutStanding", isOutStanding);
        in1.putExtra("AcStatus", AcStatus);
        if (dayType == 4) {
            in1.putExtra("balance", tempSelectedMainList.get(mainPosition).getAmount());
            in1.putExtra("pcode", tempSelectedMainList.get(mainPosition).getPcode().toString());
            in1.putExtra("pname", tempSelectedMainList.get(mainPosition).getPname().toString());
        } else {
            in1.putExtra("balance", partyOutsearch.get(mainPosition).getAmount());
            in1.putExtra("pcode", partyOutsearch.get(mainPosition).getPcode().toString());
            in1.putExtra("pname", partyOutsearch.get(mainPosition).getPname().toString());
        }
        in1.putExtra("fromScreen", "manualScreen");
        in1.putExtra("tagno", "0");
        startActivity(in1);
    }

    // Maps a tab index to a filter. Tabs 0 to 2 set the day fields and reload at once. Tab 3 only
    // opens the date picker, and onDateSet sets the fields after a valid choice. Tab 4 sets
    // dayType and opens the area dialog, whose Done button applies the filter. Any other index
    // does nothing.
    private void setTabs(int iTab) {
        switch (iTab) {
            case 0:
                dayType = 0;
                strdayType = "all";
                strdays = "";
                // Unticks every area so the next area dialog starts with nothing selected.
                for (PartyPdc pdc : areaList) {
                    pdc.setAreaChecked(false);
                }
                loadManualCollectionData();
                break;
            case 1:
                dayType = 1;
                strdayType = "today";
                // strdays is derived from today's date by Utils.getTodayDay and becomes part of
                // the day clause in the query.
                strdays = Utils.getTodayDay(Utils.CurrentDate());
                loadManualCollectionData();
                break;

            case 2:
                dayType = 2;
                strdayType = "tomorrow";
                // Same as the today tab but derived from tomorrow, through Utils.getTomarrow.
                strdays = Utils.getTomarrow();
                loadManualCollectionData();
                break;

            case 3:
                showCalendar();
                break;

            case 4:
                dayType = 4;
                showAreaDialog(this);
                break;
        }
    }

    // Wraps each loaded party in a PartyPdcFinalSelected, the type PartyPdcAdapter takes, and
    // replaces the adapter. An empty result swaps the list for the no-result layout.
    private void loadAdapter() {
        ArrayList<PartyPdcFinalSelected> arrPartyOutFinal = new ArrayList<>();
        Log.e("partysize >>", String.valueOf(partyOutsearch.size()));
        for (int i = 0; i < partyOutsearch.size(); i++) {
            PartyPdcFinalSelected partyOut = new PartyPdcFinalSelected();
            partyOut.setAreaChecked(partyOutsearch.get(i).isAreaChecked());
            partyOut.setArea(partyOutsearch.get(i).getArea());
            partyOut.setAddress(partyOutsearch.get(i).getAddress());
            partyOut.setAmount(partyOutsearch.get(i).getAmount());
            partyOut.setAreaName(partyOutsearch.get(i).getAreaName());
            partyOut.setCode(partyOutsearch.get(i).getCode());
            partyOut.setPcode(partyOutsearch.get(i).getPcode());
            partyOut.setPdc(partyOutsearch.get(i).getPdc());
            partyOut.setPhone(partyOutsearch.get(i).getPhone());
            partyOut.setPname(partyOutsearch.get(i).getPname());
            partyOut.setSColour(partyOutsearch.get(i).getSColour());
            partyOut.setStockType(partyOutsearch.get(i).getStockType());
            partyOut.setMargpayMobile(partyOutsearch.get(i).getMargpayMobile());
            partyOut.setMargpayEmail(partyOutsearch.get(i).getMargpayEmail());

            arrPartyOutFinal.add(partyOut);
        }

        // Passes val5 from the query that just finished, along with this fragment as the row-click
        // listener that reaches onMainParty.
        adapterPDC = new PartyPdcAdapter(context, R.layout.inflate_party_listing, arrPartyOutFinal, val5, this);
        if (lvPartyColl != null) {
            lvPartyColl.setAdapter(adapterPDC);
            adapterPDC.notifyDataSetInvalidated();
        }

        if (partyOutsearch.size() > 0) {
            layoutNoResult.setVisibility(View.GONE);
            lvPartyColl.setVisibility(View.VISIBLE);
        } else {
            layoutNoResult.setVisibility(View.VISIBLE);
            lvPartyColl.setVisibility(View.GONE);
        }
    }

    // In area mode (filterDayType 4) no query runs. Instead, the names in tempSelectedMainList are
    // matched case-insensitively against the party search text. For example, "ram" keeps "SHRI RAM
    // TRADERS". An empty search keeps every row, because every string contains "". In any other
    // mode a new getManualData task reloads from the database.
    public void loadManualCollectionData() {
        if (filterDayType == 4) {
            ArrayList<PartyPdcFinalSelected> tempSelectedFilterList = new ArrayList<>();
            for (int i = 0; i < tempSelectedMainList.size(); i++) {
                if (tempSelectedMainList.get(i).getPname().toUpperCase()
                        .contains(ActivityCollections.edtPartySearch.getText().toString().toUpperCase())) {
                    PartyPdcFinalSelected partySearchOut = new PartyPdcFinalSelected();

                    partySearchOut.setAreaChecked(tempSelectedMainList.get(i).isAreaChecked());
                    partySearchOut.setArea(tempSelectedMainList.get(i).getArea());
                    partySearchOut.setAddress(tempSelectedMainList.get(i).getAddress());
                    partySearchOut.setAmount(tempSelectedMainList.get(i).getAmount());
                    partySearchOut.setAreaName(tempSelectedMainList.get(i).getAreaName());
                    partySearchOut.setCode(tempSelectedMainList.get(i).getCode());
                    partySearchOut.setPcode(tempSelectedMainList.get(i).getPcode());
                    partySearchOut.setPdc(tempSelectedMainList.get(i).getPdc());
                    partySearchOut.setPhone(tempSelectedMainList.get(i).getPhone());
                    partySearchOut.setPname(tempSelectedMainList.get(i).getPname());
                    partySearchOut.setSColour(tempSelectedMainList.get(i).getSColour());
                    partySearchOut.setStockType(tempSelectedMainList.get(i).getStockType());
                    partySearchOut.setMargpayMobile(tempSelectedMainList.get(i).getMargpayMobile());
                    partySearchOut.setMargpayEmail(tempSelectedMainList.get(i).getMargpayEmail());

                    tempSelectedFilterList.add(partySearchOut);
                }
            }

            adapterPDC = new PartyPdcAdapter(getActivity(), R.layout.inflate_party_listing, tempSelectedFilterList, val5, this);
            lvPartyColl.setAdapter(adapterPDC);

            // Visibility here depends on whether any party is in the chosen areas, not on how many
            // passed the name filter.
            if (tempSelectedMainList.size() > 0) {
                layoutNoResult.setVisibility(View.GONE);
                lvPartyColl.setVisibility(View.VISIBLE);
            } else {
                layoutNoResult.setVisibility(View.VISIBLE);
                lvPartyColl.setVisibility(View.GONE);
            }
        } else {
            // SERIAL_EXECUTOR runs these tasks one at a time in submission order, so results from
            // a later search are applied after earlier ones.
            new getManualData(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    // Entry point for callers outside this fragment. filterDayType must be set before setTabs
    // because getManualData only takes a day branch when both fields agree. For example,
    // setFilterType(1) yields strdayType "today" and filterDayType 1, which selects the today
    // query.
    public void setFilterType(int iDayType) {
        filterDayType = iDayType;
        setTabs(filterDayType);
    }

    // monthofYear is zero-based, hence the +1. Day 5 of month index 0 becomes "5/1/<year>", which
    // parses under dd/MM/yyyy. The current date from Utils.CurrentDate is parsed with the same
    // format, so both are compared at the same precision.
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthofYear,
                          int dayofMonth) {
        try {
            String strdate = "";
            strdate = dayofMonth + "/" + (monthofYear + 1)
                    + "/" + year;

            SimpleDateFormat myFormat = new SimpleDateFormat(
                    "dd/MM/yyyy");
            Date mydate = myFormat.parse(Utils.CurrentDate());
            Date dateSelected = myFormat.parse(strdate);
            // after is strict, so choosing today passes. Only an earlier date opens the warning,
            // and it leaves the filter fields unchanged.
            if (mydate.after(dateSelected)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setMessage(
                        "Order can't be submit for previous date, You should be select current or future date !!")
                        .setCancelable(false)
                        .setPositiveButton(" Ok ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // The Ok button reopens the picker so another date can be
                                        // chosen. Cancel closes the warning and keeps the previous
                                        // filter.
                                        showCalendar();
                                        dialog.cancel();
                                    }
                                })

                        .setNegativeButton(" Cancel ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // The chosen date string is turned into strdays the same way the today tab turns
                // the current date. The query then uses the date branch only if filterDayType is
                // already 3, as setFilterType(3) leaves it.
                strdays  = Utils.getTodayDay(strdate);
                dayType = 3;
                strdayType = "date";
                // Starts the task directly instead of going through loadManualCollectionData, so
                // the area-mode check there is skipped.
                new getManualData(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the picker on the current date, with this fragment as the listener that receives
    // onDateSet.
    private void showCalendar() {
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    // Finds the row in selectedArea by area name rather than by position, because the adapter may
    // be showing a filtered and reordered list from showDataSearch. selectedArea is what Done
    // reads.
    @Override
    public void onAreaSelected(String strArea, boolean isAreaChecked) {
        int iIndex = 0;
        for (int i = 0; i < selectedArea.size(); i++) {
            if (selectedArea.get(i).getAreaName().equals(strArea)) {
                iIndex = i;
                break;
            }
        }
        if (isAreaChecked) {
            selectedArea.get(iIndex).setAreaChecked(true);
        } else {
            selectedArea.get(iIndex).setAreaChecked(false);
        }
        areaSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMainParty(int mainPosition, String strCode) {
        showDataClickedItems(mainPosition, strCode);
    }

    // Full-screen area picker. It lists areas with ticked ones first, filters them as text is
    // typed, and the all-areas box ticks or unticks every entry. Done applies the ticks to the
    // party list, and close discards ticks not yet applied.
    private void showAreaDialog(FragmentManualCollections itemClickLisner) {
        getActivity().getLayoutInflater();
        Dialog AreaDialogView = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        AreaDialogView.setContentView(R.layout.dialog_order_area_filter);
        // Not cancelable, so the back key does not close it. Only Done or the close control
        // dismiss it, and each settles the filter fields.
        AreaDialogView.setCancelable(false);
        ll_close_area_dialog = AreaDialogView.findViewById(R.id.ll_close_area_dialog);
        edtAreaSearch = AreaDialogView.findViewById(R.id.edtAreaSearch);
        rv_area_list = AreaDialogView.findViewById(R.id.rv_area_list);
        rv_area_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        llDoneAreaSelection = AreaDialogView.findViewById(R.id.llDoneAreaSelection);
        cb_all_areas = AreaDialogView.findViewById(R.id.cb_all_areas);

        edtAreaSearch.clearFocus();
        // Rebuilds selectedArea from areaList, so ticks left unapplied when the dialog last closed
        // are discarded here.
        showData("");
        edtAreaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                // Runs on each keystroke. It rebuilds the adapter from selectedArea without
                // changing selectedArea.
                showDataSearch(text);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        cb_all_areas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Sets every entry, matched by the search or not, then reapplies the current
                // search so ticked entries move to the top.
                if (buttonView.isChecked()) {
                    for (int i = 0; i < selectedArea.size(); i++) {
                        selectedArea.get(i).setAreaChecked(true);
                    }
                } else {
                    for (int i = 0; i < selectedArea.size(); i++) {
                        selectedArea.get(i).setAreaChecked(false);
                    }
                }
                areaSearchAdapter.notifyDataSetChanged();
                showDataSearch(edtAreaSearch.getText().toString());
            }
        });

        llDoneAreaSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies each area's tick from selectedArea back into areaList by matching names,
                // and collects the ticked areas.
                tempSelectedMainList.clear();

                ArrayList<PartyPdcSelected> dataModelsArrlast = new ArrayList<>();
                for (int i = 0; i < selectedArea.size(); i++) {
                    for (int j = 0; j < areaList.size(); j++) {
                        if (selectedArea.get(i).getAreaName().equals(areaList.get(j).getAreaName())) {
                            if (selectedArea.get(i).isAreaChecked()) {
                                dataModelsArrlast.add(selectedArea.get(i));
                                areaList.get(j).setAreaChecked(true);
                            } else {
                                areaList.get(j).setAreaChecked(false);
                            }
                        }
                    }
                }

                // With no area ticked, tempSelectedMainList is filled with every loaded party.
                // dayType returns to 0, so row clicks look up partyOutsearch, which this list
                // copies in order. filterDayType 0 sends later searches back to the database.
                if (dataModelsArrlast.size() == 0) {
                    Toast.makeText(getActivity(), "No Area selected", Toast.LENGTH_SHORT).show();

                    for (int i = 0; i < partyOutsearch.size(); i++) {
                        PartyPdcFinalSelected partyOutRoot = new PartyPdcFinalSelected();

                        partyOutRoot.setAreaChecked(partyOutsearch.get(i).isAreaChecked());
                        partyOutRoot.setArea(partyOutsearch.get(i).getArea());
                        partyOutRoot.setAddress(partyOutsearch.get(i).getAddress());
                        partyOutRoot.setAmount(partyOutsearch.get(i).getAmount());
                        partyOutRoot.setAreaName(partyOutsearch.get(i).getAreaName());
                        partyOutRoot.setCode(partyOutsearch.get(i).getCode());
                        partyOutRoot.setPcode(partyOutsearch.get(i).getPcode());
                        partyOutRoot.setPdc(partyOutsearch.get(i).getPdc());
                        partyOutRoot.setPhone(partyOutsearch.get(i).getPhone());
                        partyOutRoot.setPname(partyOutsearch.get(i).getPname());
                        partyOutRoot.setSColour(partyOutsearch.get(i).getSColour());
                        partyOutRoot.setStockType(partyOutsearch.get(i).getStockType());
                        partyOutRoot.setMargpayMobile(partyOutsearch.get(i).getMargpayMobile());
                        partyOutRoot.setMargpayEmail(partyOutsearch.get(i).getMargpayEmail());

                        tempSelectedMainList.add(partyOutRoot);
                    }

                    filterDayType = 0;
                    dayType = 0;

                    adapterPDC = new PartyPdcAdapter(getActivity(), R.layout.inflate_party_listing, tempSelectedMainList, val5, itemClickLisner);
                    adapterPDC.notifyDataSetChanged();
                    lvPartyColl.setAdapter(adapterPDC);
                } else {
                    // For each ticked area, takes every loaded party whose area code equals the
                    // selected area code, ignoring case, after Utils.Rtrim is applied to the
                    // selected code. With areas A and B ticked, all A parties come first, then all
                    // B parties, each in partyOutsearch order. Only parties from the current query
                    // result are candidates.
                    for (int i = 0; i < dataModelsArrlast.size(); i++) {
                        for (int j = 0; j < partyOutsearch.size(); j++) {
                            if (partyOutsearch.get(j).getArea().equalsIgnoreCase(Utils.Rtrim(dataModelsArrlast.get(i).getArea()))) {
                                PartyPdcFinalSelected partyOutRoot = new PartyPdcFinalSelected();

                                partyOutRoot.setAreaChecked(partyOutsearch.get(j).isAreaChecked());
                                partyOutRoot.setArea(partyOutsearch.get(j).getArea());
                                partyOutRoot.setAddress(partyOutsearch.get(j).getAddress());
                                partyOutRoot.setAmount(partyOutsearch.get(j).getAmount());
                                partyOutRoot.setAreaName(partyOutsearch.get(j).getAreaName());
                                partyOutRoot.setCode(partyOutsearch.get(j).getCode());
                                partyOutRoot.setPcode(partyOutsearch.get(j).getPcode());
                                partyOutRoot.setPdc(partyOutsearch.get(j).getPdc());
                                partyOutRoot.setPhone(partyOutsearch.get(j).getPhone());
                                partyOutRoot.setPname(partyOutsearch.get(j).getPname());
                                partyOutRoot.setSColour(partyOutsearch.get(j).getSColour());
                                partyOutRoot.setStockType(partyOutsearch.get(j).getStockType());
                                partyOutRoot.setMargpayMobile(partyOutsearch.get(j).getMargpayMobile());
                                partyOutRoot.setMargpayEmail(partyOutsearch.get(j).getMargpayEmail());

                                tempSelectedMainList.add(partyOutRoot);
                            }
                        }
                    }
                    // dayType is already 4 from setTabs(4). Both fields at 4 make row clicks use
                    // tempSelectedMainList and later searches filter it in memory.
                    filterDayType = 4;

                    adapterPDC = new PartyPdcAdapter(getActivity(), R.layout.inflate_party_listing, tempSelectedMainList, val5, itemClickLisner);
                    adapterPDC.notifyDataSetChanged();
                    lvPartyColl.setAdapter(adapterPDC);
                }
                AreaDialogView.dismiss();
            }
        });

        ll_close_area_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only areaList counts here, so ticks made in this session of the dialog are
                // ignored. If an earlier Done left any area ticked, the area filter stays in
                // force. Otherwise both mode fields fall back to 0.
                boolean isAnyChecked = false;
                for (PartyPdc pdc : areaList) {
                    if (pdc.isAreaChecked()) {
                        isAnyChecked = true;
                    }
                }
                if (!isAnyChecked) {
                    filterDayType = 0;
                    dayType = 0;
                }
                AreaDialogView.dismiss();
            }
        });

        // Makes the dialog fill the screen in both dimensions.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        AreaDialogView.getWindow().setAttributes(layoutParams);
        AreaDialogView.show();
    }

    // Splits areaList into ticked and unticked areas, keeping their original order within each
    // group. It then rebuilds selectedArea as copies, ticked first. For example, [East unticked,
    // North ticked, West unticked] becomes North, East, West. A non-empty strSearch also drops
    // areas whose names do not contain it, ignoring case.
    private void showData(String strSearch) {
        selectedArea.clear();
        ArrayList<PartyPdc> tempListChecked = new ArrayList<>();
        ArrayList<PartyPdc> tempListUnchecked = new ArrayList<>();

        for (int i = 0; i < areaList.size(); i++) {
            if (strSearch.length() > 0) {
                if (areaList.get(i).getAreaName().toString().toUpperCase().contains(strSearch.toUpperCase())) {
                    if (areaList.get(i).isAreaChecked()) {
                        tempListChecked.add(areaList.get(i));
                    } else {
                        tempListUnchecked.add(areaList.get(i));
                    }
                }
            } else {
                if (areaList.get(i).isAreaChecked()) {
                    tempListChecked.add(areaList.get(i));
                } else {
                    tempListUnchecked.add(areaList.get(i));
                }
            }
        }

        for (PartyPdc partyPdc : tempListChecked) {
            PartyPdcSelected partyModel = new PartyPdcSelected();
            partyModel.setAreaChecked(partyPdc.isAreaChecked());
            partyModel.setArea(partyPdc.getArea());
            partyModel.setAddress(partyPdc.getAddress());
            partyModel.setAmount(partyPdc.getAmount());
            partyModel.setAreaName(partyPdc.getAreaName());
            partyModel.setCode(partyPdc.getCode());
            partyModel.setPcode(partyPdc.getPcode());
            partyModel.setPdc(partyPdc.getPdc());
            partyModel.setPhone(partyPdc.getPhone());
            partyModel.setPname(partyPdc.getPname());
            partyModel.setSColour(partyPdc.getSColour());
            partyModel.setStockType(partyPdc.getStockType());
            selectedArea.add(partyModel);
        }

        for (PartyPdc partyPdc : tempListUnchecked) {
            PartyPdcSelected partyModel = new PartyPdcSelected();
            partyModel.setAreaChecked(partyPdc.isAreaChecked());
            partyModel.setArea(partyPdc.getArea());
            partyModel.setAddress(partyPdc.getAddress());
            partyModel.setAmount(partyPdc.getAmount());
            partyModel.setAreaName(partyPdc.getAreaName());
            partyModel.setCode(partyPdc.getCode());
            partyModel.setPcode(partyPdc.getPcode());
            partyModel.setPdc(partyPdc.getPdc());
            partyModel.setPhone(partyPdc.getPhone());
            partyModel.setPname(partyPdc.getPname());
            partyModel.setSColour(partyPdc.getSColour());
            partyModel.setStockType(partyPdc.getStockType());
            selectedArea.add(partyModel);
        }

        // A new adapter is created and set each call, and onAreaSelected notifies this instance.
        areaSearchAdapter = new CollectionAreaSearchAdapter(getContext(), selectedArea, this);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }


    // Same ordering as showData, but it reads selectedArea and never rebuilds it. Ticked rows are
    // passed as the same objects, while unticked rows are passed as fresh copies.
    private void showDataSearch(String strSearch) {
        ArrayList<PartyPdcSelected> tempListChecked = new ArrayList<>();
        ArrayList<PartyPdcSelected> tempListUnchecked = new ArrayList<>();
        ArrayList<PartyPdcSelected> tempcombineArrayList = new ArrayList<>();

        for (int i = 0; i < selectedArea.size(); i++) {
            if (strSearch.length() > 0) {
                if (selectedArea.get(i).getAreaName().toString().toUpperCase().contains(strSearch.toUpperCase())) {
                    if (selectedArea.get(i).isAreaChecked()) {
                        tempListChecked.add(selectedArea.get(i));
                    } else {
                        tempListUnchecked.add(selectedArea.get(i));
                    }
                }
            } else {
                if (selectedArea.get(i).isAreaChecked()) {
                    tempListChecked.add(selectedArea.get(i));
                } else {
                    tempListUnchecked.add(selectedArea.get(i));
                }
            }
        }

        for (PartyPdcSelected partyPdc : tempListChecked) {
            tempcombineArrayList.add(partyPdc);
        }

        for (PartyPdcSelected partyPdc : tempListUnchecked) {
            PartyPdcSelected partyModel = new PartyPdcSelected();
            partyModel.setAreaChecked(partyPdc.isAreaChecked());
            partyModel.setArea(partyPdc.getArea());
            partyModel.setAddress(partyPdc.getAddress());
            partyModel.setAmount(partyPdc.getAmount());
            partyModel.setAreaName(partyPdc.getAreaName());
            partyModel.setCode(partyPdc.getCode());
            partyModel.setPcode(partyPdc.getPcode());
            partyModel.setPdc(partyPdc.getPdc());
            partyModel.setPhone(partyPdc.getPhone());
            partyModel.setPname(partyPdc.getPname());
            partyModel.setSColour(partyPdc.getSColour());
            partyModel.setStockType(partyPdc.getStockType());
            tempcombineArrayList.add(partyModel);
        }
        areaSearchAdapter = new CollectionAreaSearchAdapter(getContext(), tempcombineArrayList, this);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }


    // Reads each distinct area name and code pair and appends those where both strings are
    // non-empty, all unticked. A local helper is used, separate from the dataBase field. Any
    // exception is printed, and areaList keeps the rows added before it.
    private int addDataAreaFilter() {
        areaList.clear();
        try {
            DataBase dataBase = new DataBase(getActivity());
            try {
                dataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dataBase.open();
            }

            // sgcode must equal the literal including its trailing spaces, because = in SQL
            // compares strings exactly.
            String query = "select DISTINCT name,scode from tbl_Stype WHERE sgcode = 'AREA  ' AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
            Cursor cursor = dataBase.getAll(query);
            if (cursor.moveToFirst()) {
                do {
                    PartyPdc partyModel = new PartyPdc();
                    String areaName = cursor.getString(0);
                    String area = cursor.getString(1);
                    if (areaName.length() > 0 && area.length() > 0) {
                        partyModel.setAreaName(areaName);
                        partyModel.setArea(area);
                        partyModel.setAreaChecked(false);
                        areaList.add(partyModel);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            dataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Exact, case-sensitive match on area name. An empty list returns false.
    public boolean compareAreaInList(ArrayList<PartyPdc> areas, String name) {
        for (PartyPdc area : areas) {
            if (area.getAreaName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        context = getContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    // The constructor ignores its argument and sets the task's own dataBase field, which
    // doInBackground replaces again before opening it.
    private class getManualData extends AsyncTask<String, Void, String> {
        /**
         * Replaced in doInBackground before use and closed in its finally block.
         */
        private DataBase dataBase;
        /**
         * Filled on the background thread and read in onPostExecute only after doInBackground
         * finishes. Each task is a new instance, so no rows carry over between loads.
         */
        private final ArrayList<PartyPdc> loadedParties = new ArrayList<PartyPdc>();

        public getManualData(Fragment context) {
            dataBase = new DataBase(getActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            String strName = ActivityCollections.edtPartySearch.getText().toString();
            int nameLen = strName.length();
            String strArr[] = strName.split(" ");
            val5 = strArr[0];
            if (nameLen == 0) {
                val5 = "";
            }

            // Quotes are doubled so that typed text stays a SQL literal
            String searchName = (ActivityCollections.edtPartySearch.getText().toString() + "%").replace("'", "''");
            String sqlVal5 = val5.replace("'", "''");

            try {
                try {
                    dataBase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataBase = new DataBase(getActivity());
                dataBase.open();

                Cursor cursor_Party;
                // The today, tomorrow and date queries differ only in the strdays value they
                // embed. Each runs only when strdayType and filterDayType agree. Otherwise the
                // query without a day clause runs.
                if (strdayType.equalsIgnoreCase("today") && filterDayType == 1) {

                    cursor_Party = dataBase.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus, margpayMobile, margpayEmail" +
                            " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (name LIKE '" +
                            searchName + "' OR name LIKE '% " + searchName + "') AND (" +
                            strdays + " = '1' OR " + strdays + " = '3') AND CompID='" +
                            MargApp.getPreferences("COMP_ID", "") + "' ORDER BY case  lower(substr(name,1,length('" + sqlVal5 + "')))" +
                            " when lower('" + sqlVal5 + "') then 1 else 2 end,name");
                } else if (strdayType.equalsIgnoreCase("tomorrow") && filterDayType == 2) {

                    cursor_Party = dataBase.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus, margpayMobile, margpayEmail " +
                            " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (name LIKE '" +
                            searchName + "' OR name LIKE '% " + searchName + "') AND (" +
                            strdays + " = '1' OR " + strdays + " = '3') AND CompID='" +
                            MargApp.getPreferences("COMP_ID", "") + "' ORDER BY case  lower(substr(name,1,length('" + sqlVal5 + "')))" +
                            " when lower('" + sqlVal5 + "') then 1 else 2 end,name");

                } else if (strdayType.equalsIgnoreCase("date") && filterDayType == 3) {

                    cursor_Party = dataBase.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1," +
                            "bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus, margpayMobile, margpayEmail " +
                            " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (name LIKE '" +
                            searchName + "' OR name LIKE '% " + searchName + "') AND (" +
                            strdays + " = '1' OR " + strdays + " = '3') AND CompID='" +
                            MargApp.getPreferences("COMP_ID", "") + "' ORDER BY case  lower(substr(name,1,length('" + sqlVal5 + "')))" +
                            " when lower('" + sqlVal5 + "') then 1 else 2 end,name");
                } else {
                    cursor_Party = dataBase.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus, margpayMobile, margpayEmail " +
                            " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (name LIKE '" +
                            searchName + "' OR name LIKE '% " + searchName + "') AND " +
                            "CompID='" + MargApp.getPreferences("COMP_ID", "") +
                            "' ORDER BY case  lower(substr(name,1,length('" + sqlVal5 + "')))" +
                            " when lower('" + sqlVal5 + "') then 1 else 2 end,name");
                }
                if (cursor_Party.moveToFirst()) {
                    do {
                        PartyPdc partyModel = new PartyPdc();

                        // Indexes follow the SELECT column order: 1 area, 2 code, 3 address, 4
                        // name, 5 balance, 6 pdc, 7 phone1, 11 StockType, 12 SColour, 17
                        // margpayMobile, 18 margpayEmail. Changing that list shifts these indexes.
                        partyModel.setPname(cursor_Party.getString(4));
                        partyModel.setPcode(cursor_Party.getString(2));
                        partyModel.setAddress(cursor_Party.getString(3));
                        partyModel.setAmount(cursor_Party.getString(5));
                        partyModel.setSColour(cursor_Party.getString(12));
                        partyModel.setStockType(cursor_Party.getString(11));
                        // The last replaceAll strips every space, so the chain's net effect is a
                        // phone with all spaces removed: "98 765  43" becomes "9876543". A null
                        // phone1 is stored as an empty phone.
                        partyModel.setPhone(cursor_Party.getString(7) == null ? "" : cursor_Party.getString(7).replaceAll("      ", "     ")
                                .replaceAll("     ", "    ").replaceAll("    ", "   ")
                                .replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                        partyModel.setPdc(cursor_Party.getString(6));
                        partyModel.setArea(cursor_Party.getString(1));
                        partyModel.setMargpayMobile(cursor_Party.getString(17));
                        partyModel.setMargpayEmail(cursor_Party.getString(18));
                        loadedParties.add(partyModel);

                    } while (cursor_Party.moveToNext());
                }
                cursor_Party.close();

            } catch (Exception e) {
                // On failure the rows already added stay in loadedParties and are still shown by
                // onPostExecute.
                e.printStackTrace();
            } finally {
                if (dataBase != null) {
                    dataBase.close();
                }
            }
            // The return value is not read; results go back through loadedParties.
            return null;
        }


        @Override
        protected void onPostExecute(String responseValue) {
            context = getContext();
            partyOutsearch.clear();
            partyOutsearch.addAll(loadedParties);
            loadAdapter();
        }
    }
}
