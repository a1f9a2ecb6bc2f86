/*
 * Lists parties for payment collection, narrowed by a day filter, a picked date, chosen areas and
 * a name search, and sends a tapped party a payment link by SMS or shows it as a QR code. Searches
 * and day filters run a background query whose rows land in partyOutsearch. The area dialog edits
 * copies of areaList and, on Done, filters partyOutsearch into tempSelectedMainList, which later
 * searches filter in memory. A tap reaches onMainParty, which caches the party and requests a
 * token; update() chains the token into makePayment and turns the payment response into a toast or
 * a QR dialog.
 */
package com.aldalia.payments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.R;
import com.aldalia.collections.CollectionNewTrace;
import com.aldalia.collections.TagDeletion;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.datasets.PartyPdcFinalSelected;
import com.aldalia.datasets.PartyPdcSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.models.CollectionPaymentModel;
import com.aldalia.models.CollectionPaymentResponse;
import com.aldalia.models.PaymentTokenRequest;
import com.aldalia.models.PaymentTokenResponse;
import com.aldalia.utility.MyProgressDialog;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the date picker's result, and passes itself to both list
 * adapters as their callback target for area ticks and party taps.
 */
public class OnlinePaymentActivity extends BaseActivityRX implements View.OnClickListener,DatePickerDialog.OnDateSetListener,AreaItemClickInterface {
    private LinearLayout linearLayoutBack, layoutSBox;
    private LinearLayout layoutSeachCross, layoutSearchOk, ll_filter_party,layoutNoResult;

    private CardView cardview_filter;
    private CheckBox chkboxAll, chkboxToday, chkboxTmrw, chkboxDate, chkboxCart, chkboxArea;
    private ListView lvPartyColl;
    private Context context;
    private DataBase dataBase = null;
    /**
     * Request model for the token and payment calls; results from both come back through update().
     */
    private ServiceModel serviceModelData = new ServiceModel();
    private TextView txtCollectionCompanyName;
    /**
     * Details of the party last resolved in onMainParty, plus the merchant fields filled by
     * getDataForPayment; makePayment and the QR dialog read them when they run, not when the party
     * is tapped.
     */
    String margpayEmail="", margpayMobile ="", partyFullName="", partyAddress="", MargPayCode="",  salesmanCode ="",
            MargPayUID="" , partyBalance="";
    private String pcode = "";
    private String isOutStanding = "";
    private String AcStatus = "";
    private Dialog myProgressDialog;
    /**
     * strdayType names the active day filter ("all", "today", "tomorrow" or "date") and strdays
     * holds the value Utils derives for that day; getManualData adds the day condition only when
     * strdayType agrees with filterDayType.
     */
    private String strdayType = "all";
    private String strdays = "";
    /**
     * First word of the latest search text, set in doInBackground and handed to every new party
     * adapter, which ranks on it.
     */
    private String searchFirstWord = "";
    AlertDialog referralDialog;
    /**
     * True when the SMS action was chosen, false for the QR action; update() reads it to pick
     * notifyBy and how to present the result.
     */
    public Boolean isPaymentMessage = false;


/**
 * Decides which list onMainParty resolves a tapped party in: 4 means tempSelectedMainList, any
 * other value means partyOutsearch.
 */
private int dayType = 0;
/**
 * Filter picked in the filter card: 0 all, 1 today, 2 tomorrow, 3 date, 4 area.
 * loadManualCollectionData filters tempSelectedMainList in memory for 4 and queries the database
 * for every other value.
 */
private int filterDayType = 0;

    /**
     * Areas loaded by addDataAreaFilter; their isAreaChecked flags hold the committed selection,
     * set by the dialog's Done button and cleared by the "all" filter.
     */
    ArrayList<PartyPdc> areaList = new ArrayList();
    /**
     * Working copies of areaList shown in the area dialog, checked areas first; ticks land here
     * and reach areaList only through Done.
     */
    ArrayList<PartyPdcSelected> selectedArea = new ArrayList();

    /**
     * Parties of the selected areas, rebuilt on Done from partyOutsearch; in area mode searches
     * filter this list and taps are resolved in it.
     */
    ArrayList<PartyPdcFinalSelected> tempSelectedMainList = new ArrayList<>();

     private Drawable checkedDrawable = null;
    LinearLayout llDoneAreaSelection;
    public EditText edtPartySearch;
    LinearLayout ll_close_area_dialog;

    EditText edtAreaSearch;
    RecyclerView rv_area_list;

    PaymentAreaSearchAdapter areaSearchAdapter;

    CheckBox cb_all_areas;


    private Intent intent = null;
    private PaymentPartyListAdapter adapterPDC = null;

    /**
     * Rows of the latest finished party query, replaced in place by onPostExecute of
     * getManualData.
     */
    private ArrayList<PartyPdc> partyOutsearch = new ArrayList<>();

    /**
     * Exposes serviceModelData to the base activity; it is the same model that getPaymenttoken and
     * makePayment send their requests through.
     */
    @Override
    public Observable getModel() {
        return serviceModelData;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);
        dataBase = new DataBase(this);
        MargApp.savePreferences("colorFrom", "collection");
        // initView must come first, since setTabs(0) touches the list views and onClickView binds
        // listeners to the views found there.
        initView();

        setTabs(0);
        onClickView();

        // Areas load synchronously after the first party query has been queued, so setTabs(0)
        // clears flags on a still empty areaList; the area dialog relies on this list being filled
        // before it opens.
        addDataAreaFilter();

    }

    /**
     * Routes the back, search, filter-card and filter-checkbox taps to onClick.
     */
    private void onClickView() {

        linearLayoutBack.setOnClickListener(this);
        layoutSearchOk.setOnClickListener(this);
        layoutSeachCross.setOnClickListener(this);
        ll_filter_party.setOnClickListener(this);
        chkboxAll.setOnClickListener(this);
        chkboxToday.setOnClickListener(this);
        chkboxTmrw.setOnClickListener(this);
        chkboxDate.setOnClickListener(this);
        chkboxArea.setOnClickListener(this);

    }

    private void initView() {
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        layoutSeachCross = findViewById(R.id.layoutSeachCross);
        layoutSearchOk = findViewById(R.id.layoutSearchOk);
        layoutSBox = findViewById(R.id.layoutSBox);

        chkboxAll = findViewById(R.id.chkboxAll);
        chkboxToday = findViewById(R.id.chkboxToday);
        chkboxTmrw = findViewById(R.id.chkboxTmrw);
        chkboxDate = findViewById(R.id.chkboxDate);
        chkboxCart = findViewById(R.id.chkboxCart);
        chkboxArea = findViewById(R.id.chkboxArea);


        cardview_filter = findViewById(R.id.cardview_filter);
        ll_filter_party = findViewById(R.id.ll_filter_party);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
        // 30 by 30; without them the check mark would have zero size and not appear.
        checkedDrawable = getResources().getDrawable(R.drawable.checked_filter);
        checkedDrawable.setBounds(0, 0, 30, 30);

        edtPartySearch = findViewById(R.id.edtPartySearch);

        // Cleared before the watcher below is added, so this reset does not trigger a query.
        edtPartySearch.setText("");

        txtCollectionCompanyName = findViewById(R.id.tvComName);
        txtCollectionCompanyName.setText(MargApp.getPreferences("COMP_NAME", ""));
        layoutNoResult = findViewById(R.id.layoutNoResult);
        lvPartyColl = findViewById(R.id.lvPartyColl);

        // Returning false leaves each touch unconsumed, so the list still scrolls and handles item
        // taps itself.
        lvPartyColl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        edtPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads the list: an in-memory filter in area mode, otherwise a
                // queued background query.
                loadManualCollectionData();
            }
        });


    }

    /**
     * Records the filter chosen in the card and applies it through setTabs.
     */
    public void setFilterType(int dayType){
       this.filterDayType = dayType;
        setTabs(filterDayType);
    }

    /**
     * Types 0, 1 and 2 set the day state and reload; 3 only opens the calendar and leaves the
     * state for onDateSet; 4 opens the area dialog without reloading.
     */
    private void setTabs(int type) {
        switch (type) {
            case 0:
                dayType = 0;
                strdayType = "all";
                strdays = "";
                // The "all" filter also drops committed area ticks, so the next area dialog starts
                // with nothing checked.
                for (PartyPdc p : areaList) {
                    p.setAreaChecked(false);
                }
                loadManualCollectionData();
                break;
            case 4:
                dayType = 4;
                // The dialog works over whatever partyOutsearch holds now; the party list changes
                // only when Done is pressed.
                showAreaDialog();
                break;
            case 1:
                dayType = 1;
                strdayType = "today";
                strdays = Utils.getTodayDay(Utils.CurrentDate());
                loadManualCollectionData();
                break;

            case 2:
                dayType = 2;
                strdayType = "tomorrow";
                strdays = Utils.getTomarrow();
                loadManualCollectionData();
                break;
            case 3:
                // dayType and strdayType keep their old values until onDateSet accepts a date.
                showCalendar();
                break;
        }
    }

    /**
     * Builds a new full-screen area dialog on each call and rebinds the dialog fields to its
     * views. Ticks go to selectedArea through onAreaSelected and the select-all box, and reach
     * areaList and the party list only when Done is pressed.
     */
    private void showAreaDialog() {

        getLayoutInflater();
        Dialog AreaDialogView = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        AreaDialogView.setContentView(R.layout.dialog_order_area_filter);
        // Not cancelable, so the back key does not dismiss it; only the close and Done buttons do.
        AreaDialogView.setCancelable(false);

          ll_close_area_dialog = AreaDialogView.findViewById(R.id.ll_close_area_dialog);
         edtAreaSearch = AreaDialogView.findViewById(R.id.edtAreaSearch);
         rv_area_list = AreaDialogView.findViewById(R.id.rv_area_list);
        rv_area_list.setLayoutManager(new LinearLayoutManager(this));
         llDoneAreaSelection = AreaDialogView.findViewById(R.id.llDoneAreaSelection);
         cb_all_areas = AreaDialogView.findViewById(R.id.cb_all_areas);

        edtAreaSearch.clearFocus();

        // Rebuilds selectedArea from areaList, so ticks from an earlier dialog closed without Done
        // are discarded here.
        showData("");

        // Closing leaves areaList and the party list as they are and starts no reload.
        ll_close_area_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean anyAreaChecked=false;
                for(PartyPdc pat: areaList){
                  if(pat.isAreaChecked()){
                      anyAreaChecked = true;
                      break;
                  }
                }
                // No area left checked: fall back to the "all" filter
                if(!anyAreaChecked){
                    filterDayType = 0;
                    dayType = 0;
                }


                AreaDialogView.dismiss();
            }
        });


        edtAreaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke refilters selectedArea against the whole current text rather than
                // the previous result.
                showDataSearch(s.toString());


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

     // Ticks or clears every entry of selectedArea, including areas the search text currently
     // hides.
     cb_all_areas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

             boolean ischeked= buttonView.isChecked();
             for(int i=0; i < selectedArea.size(); i++){
                 if(ischeked){
                     selectedArea.get(i).setAreaChecked(true);
                 }
                 else{
                     selectedArea.get(i).setAreaChecked(false);

                 }
             }

             areaSearchAdapter.notifyDataSetChanged();
         }
     });

        llDoneAreaSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the area result from scratch; parties come from partyOutsearch, so the
                // area filter applies on top of the last query's day filter and search text.
                tempSelectedMainList.clear();
                ArrayList<PartyPdcSelected> finalselectedArea = new ArrayList<>();

                // Area names link the working copies to areaList: each match copies the tick back,
                // and checked copies are also gathered in finalselectedArea.
                for (int i = 0; i <selectedArea.size(); i++) {
                    for (int k = 0; k < areaList.size(); k++) {
                        if (selectedArea.get(i).getAreaName().equals(areaList.get(k).getAreaName())) {
                            if (selectedArea.get(i).isAreaChecked()) {
                                finalselectedArea.add(selectedArea.get(i));
                                areaList.get(k).setAreaChecked(true);
                            } else {
                                areaList.get(k).setAreaChecked(false);
                            }
                        }
                    }
                }


                    // dayType is reset to 0 here as well, so taps resolve against partyOutsearch,
                    // which later queries keep current.
                    if(finalselectedArea.size() == 0){
                        Toast.makeText(OnlinePaymentActivity.this, "No Area selected", Toast.LENGTH_SHORT).show();

                        for (int k = 0; k < partyOutsearch.size(); k++) {
                            PartyPdcFinalSelected pdcFinalSeledtById = new PartyPdcFinalSelected();
                            pdcFinalSeledtById.setAreaChecked(partyOutsearch.get(k).isAreaChecked());
                            pdcFinalSeledtById.setArea(partyOutsearch.get(k).getArea());
                            pdcFinalSeledtById.setAddress(partyOutsearch.get(k).getAddress());
                            pdcFinalSeledtById.setAmount(partyOutsearch.get(k).getAmount());
                            pdcFinalSeledtById.setAreaName(partyOutsearch.get(k).getAreaName());
                            pdcFinalSeledtById.setCode(partyOutsearch.get(k).getCode());
                            pdcFinalSeledtById.setPcode(partyOutsearch.get(k).getPcode());
                            pdcFinalSeledtById.setPdc(partyOutsearch.get(k).getPdc());
                            pdcFinalSeledtById.setPhone(partyOutsearch.get(k).getPhone());
                            pdcFinalSeledtById.setPname(partyOutsearch.get(k).getPname());
                            pdcFinalSeledtById.setSColour(partyOutsearch.get(k).getSColour());
                            pdcFinalSeledtById.setStockType(partyOutsearch.get(k).getStockType());
                            pdcFinalSeledtById.setMargpayMobile(partyOutsearch.get(k).getMargpayMobile());
                            pdcFinalSeledtById.setMargpayEmail(partyOutsearch.get(k).getMargpayEmail());
                            tempSelectedMainList.add(pdcFinalSeledtById);

                        }


                        filterDayType = 0;
                        dayType = 0;

                        adapterPDC = new PaymentPartyListAdapter(OnlinePaymentActivity.this, R.layout.inflate_party_listing, tempSelectedMainList, searchFirstWord,OnlinePaymentActivity.this);
                        adapterPDC.notifyDataSetChanged();
                        lvPartyColl.setAdapter(adapterPDC);

                    }

                    else {

                            // Parties are grouped by selected area in the dialog's order and keep
                            // the query's order within an area. A party matches when its area code
                            // equals the selected code, ignoring case, after trailing spaces are
                            // trimmed from the selected code: a selected code "A1  " becomes "A1"
                            // and matches a party area "a1".
                            for (int i = 0; i < finalselectedArea.size(); i++) {

                                for (int k = 0; k < partyOutsearch.size(); k++) {
                                    if (partyOutsearch.get(k).getArea().equalsIgnoreCase(Utils.Rtrim(finalselectedArea.get(i).getArea()))) {
                                        PartyPdcFinalSelected pdcFinalSeledtById = new PartyPdcFinalSelected();
                                        pdcFinalSeledtById.setAreaChecked(partyOutsearch.get(k).isAreaChecked());
                                        pdcFinalSeledtById.setArea(partyOutsearch.get(k).getArea());
                                        pdcFinalSeledtById.setAddress(partyOutsearch.get(k).getAddress());
                                        pdcFinalSeledtById.setAmount(partyOutsearch.get(k).getAmount());
                                        pdcFinalSeledtById.setAreaName(partyOutsearch.get(k).getAreaName());
                                        pdcFinalSeledtById.setCode(partyOutsearch.get(k).getCode());
                                        pdcFinalSeledtById.setPcode(partyOutsearch.get(k).getPcode());
                                        pdcFinalSeledtById.setPdc(partyOutsearch.get(k).getPdc());
                                        pdcFinalSeledtById.setPhone(partyOutsearch.get(k).getPhone());
                                        pdcFinalSeledtById.setPname(partyOutsearch.get(k).getPname());
                                        pdcFinalSeledtById.setSColour(partyOutsearch.get(k).getSColour());
                                        pdcFinalSeledtById.setStockType(partyOutsearch.get(k).getStockType());
                                        pdcFinalSeledtById.setMargpayMobile(partyOutsearch.get(k).getMargpayMobile());
                                        pdcFinalSeledtById.setMargpayEmail(partyOutsearch.get(k).getMargpayEmail());
                                        tempSelectedMainList.add(pdcFinalSeledtById);
                                    }
                                }


                            }
                            // With filterDayType at 4 later searches filter tempSelectedMainList
                            // in memory; dayType is already 4 from setTabs, so taps resolve in
                            // that same list.
                            filterDayType = 4;
                            adapterPDC = new PaymentPartyListAdapter(OnlinePaymentActivity.this, R.layout.inflate_party_listing, tempSelectedMainList, searchFirstWord,OnlinePaymentActivity.this);
                            adapterPDC.notifyDataSetChanged();
                            lvPartyColl.setAdapter(adapterPDC);
                    }

                // Dismissing here ends the dialog; the next opening builds a fresh one from
                // areaList.
                AreaDialogView.dismiss();
            }
        });


        // Match-parent layout parameters stretch the dialog window over the whole screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        AreaDialogView.getWindow().setAttributes(layoutParams);
        AreaDialogView.show();

    }


    /**
     * Copies areaList into selectedArea as new PartyPdcSelected objects, checked areas first, so
     * ticks made in the dialog leave areaList alone. A non-empty areaString keeps only names
     * containing it, ignoring case; showAreaDialog passes an empty string, so every area is
     * listed.
     */
    private void showData(String areaString) {
        selectedArea.clear();

        ArrayList<PartyPdc> checkedAr = new ArrayList<>();
        ArrayList<PartyPdc> uncheckedAr = new ArrayList<>();

        for (int i = 0; i < areaList.size(); i++) {


            if (areaString.length() > 0) {
                if (areaList.get(i).getAreaName().toString().toUpperCase().contains(areaString.toUpperCase())) {
                    if(areaList.get(i).isAreaChecked()){
                        checkedAr.add(areaList.get(i));
                    }
                    else{
                        uncheckedAr.add(areaList.get(i));
                    }
                }
            } else {
                if(areaList.get(i).isAreaChecked()){
                    checkedAr.add(areaList.get(i));
                }
                else{
                    uncheckedAr.add(areaList.get(i));
                }
            }
        }


        for (PartyPdc pdc : checkedAr) {
            PartyPdcSelected pdcSeledtById = new PartyPdcSelected();
            pdcSeledtById.setAreaChecked(pdc.isAreaChecked());
            pdcSeledtById.setArea(pdc.getArea());
            pdcSeledtById.setAddress(pdc.getAddress());
            pdcSeledtById.setAmount(pdc.getAmount());
            pdcSeledtById.setAreaName(pdc.getAreaName());
            pdcSeledtById.setCode(pdc.getCode());
            pdcSeledtById.setPcode(pdc.getPcode());
            pdcSeledtById.setPdc(pdc.getPdc());
            pdcSeledtById.setPhone(pdc.getPhone());
            pdcSeledtById.setPname(pdc.getPname());
            pdcSeledtById.setSColour(pdc.getSColour());
            pdcSeledtById.setStockType(pdc.getStockType());
            selectedArea.add(pdcSeledtById);
        }


        for (PartyPdc pdc : uncheckedAr) {
            PartyPdcSelected pdcSeledtById = new PartyPdcSelected();
            pdcSeledtById.setAreaChecked(pdc.isAreaChecked());
            pdcSeledtById.setArea(pdc.getArea());
            pdcSeledtById.setAddress(pdc.getAddress());
            pdcSeledtById.setAmount(pdc.getAmount());
            pdcSeledtById.setAreaName(pdc.getAreaName());
            pdcSeledtById.setCode(pdc.getCode());
            pdcSeledtById.setPcode(pdc.getPcode());
            pdcSeledtById.setPdc(pdc.getPdc());
            pdcSeledtById.setPhone(pdc.getPhone());
            pdcSeledtById.setPname(pdc.getPname());
            pdcSeledtById.setSColour(pdc.getSColour());
            pdcSeledtById.setStockType(pdc.getStockType());
            selectedArea.add(pdcSeledtById);
        }
        // A new adapter is bound over selectedArea itself, so adapter ticks and this list refer to
        // the same entries.
        areaSearchAdapter = new PaymentAreaSearchAdapter(this, selectedArea,this);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }

    /**
     * Filters selectedArea by name, ignoring case: "east" keeps "EAST ZONE". Checked entries come
     * first as the same objects, unchecked ones follow as fresh copies. The adapter is bound to
     * this temporary list, while onAreaSelected writes ticks into selectedArea by area name, and
     * Done reads selectedArea.
     */
    private void showDataSearch(String areaString) {


        ArrayList<PartyPdcSelected> checkedAr = new ArrayList<>();
        ArrayList<PartyPdcSelected> uncheckedAr = new ArrayList<>();

        ArrayList<PartyPdcSelected> temp_selectedArea = new ArrayList<>();
        for (int i = 0; i < selectedArea.size(); i++) {


            if (areaString.length() > 0) {
                if (selectedArea.get(i).getAreaName().toString().toUpperCase().contains(areaString.toUpperCase())) {
                    if(selectedArea.get(i).isAreaChecked()){
                        checkedAr.add(selectedArea.get(i));
                    }
                    else{
                        uncheckedAr.add(selectedArea.get(i));
                    }
                }
            } else {
                if(selectedArea.get(i).isAreaChecked()){
                    checkedAr.add(selectedArea.get(i));
                }
                else{
                    uncheckedAr.add(selectedArea.get(i));
                }
            }
        }

        for (PartyPdcSelected pdc : checkedAr) {
            temp_selectedArea.add(pdc);
        }


        for (PartyPdcSelected pdc : uncheckedAr) {
            PartyPdcSelected pdcSeledtById = new PartyPdcSelected();
            pdcSeledtById.setAreaChecked(pdc.isAreaChecked());
            pdcSeledtById.setArea(pdc.getArea());
            pdcSeledtById.setAddress(pdc.getAddress());
            pdcSeledtById.setAmount(pdc.getAmount());
            pdcSeledtById.setAreaName(pdc.getAreaName());
            pdcSeledtById.setCode(pdc.getCode());
            pdcSeledtById.setPcode(pdc.getPcode());
            pdcSeledtById.setPdc(pdc.getPdc());
            pdcSeledtById.setPhone(pdc.getPhone());
            pdcSeledtById.setPname(pdc.getPname());
            pdcSeledtById.setSColour(pdc.getSColour());
            pdcSeledtById.setStockType(pdc.getStockType());
            temp_selectedArea.add(pdcSeledtById);
        }



        areaSearchAdapter = new PaymentAreaSearchAdapter(this, temp_selectedArea,this);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }

    /**
     * Dispatches by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.linearLayoutBack:
                finish();
                break;

            // The search button and the cross toggle the search box the same way; whichever is
            // tapped, the other icon takes its place.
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

            // Shows or hides the filter card on each tap.
            case R.id.ll_filter_party:
                if (cardview_filter.getVisibility() == View.VISIBLE) {
                    cardview_filter.setVisibility(View.GONE);
                } else {
                    cardview_filter.setVisibility(View.VISIBLE);
                }
                break;

            // Each filter checkbox moves the check mark to itself, hides the card and applies its
            // number through setFilterType.
            case R.id.chkboxAll:
                chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                filterDayType = 0;
                cardview_filter.setVisibility(View.GONE);
                setFilterType(filterDayType);
                break;

            case R.id.chkboxToday:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                filterDayType = 1;
                cardview_filter.setVisibility(View.GONE);
                setFilterType(filterDayType);
                break;

            case R.id.chkboxTmrw:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                filterDayType = 2;
                cardview_filter.setVisibility(View.GONE);
                setFilterType(filterDayType);
                break;

            case R.id.chkboxDate:
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                filterDayType = 3;
                cardview_filter.setVisibility(View.GONE);
                setFilterType(filterDayType);
                break;

            case R.id.chkboxArea:

                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, checkedDrawable, null);
                filterDayType = 4;
                cardview_filter.setVisibility(View.GONE);
                setFilterType(filterDayType);

                break;

            // Opens TagDeletion with a slide transition.
            case R.id.rlTagDelete:
                intent = new Intent(this, TagDeletion.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
        }
    }


    /**
     * Area mode filters the stored area result in memory; every other filter queries the database
     * again.
     */
    public void loadManualCollectionData() {
        if(filterDayType == 4){

            ArrayList<PartyPdcFinalSelected> tempSelectedMainList1 = new ArrayList<>();
            for(int i=0; i<tempSelectedMainList.size(); i++){

                // Case-insensitive substring match anywhere in the name, so "ree" keeps "Green
                // Stores". tempSelectedMainList itself stays whole, which is why taps are resolved
                // by party code and not by list position.
                if(tempSelectedMainList.get(i).getPname().toUpperCase().contains(edtPartySearch.getText().toString().toUpperCase())){
                    PartyPdcFinalSelected pdcFinalSeledtById = new PartyPdcFinalSelected();
                    pdcFinalSeledtById.setAreaChecked(tempSelectedMainList.get(i).isAreaChecked());
                    pdcFinalSeledtById.setArea(tempSelectedMainList.get(i).getArea());
                    pdcFinalSeledtById.setAddress(tempSelectedMainList.get(i).getAddress());
                    pdcFinalSeledtById.setAmount(tempSelectedMainList.get(i).getAmount());
                    pdcFinalSeledtById.setAreaName(tempSelectedMainList.get(i).getAreaName());
                    pdcFinalSeledtById.setCode(tempSelectedMainList.get(i).getCode());
                    pdcFinalSeledtById.setPcode(tempSelectedMainList.get(i).getPcode());
                    pdcFinalSeledtById.setPdc(tempSelectedMainList.get(i).getPdc());
                    pdcFinalSeledtById.setPhone(tempSelectedMainList.get(i).getPhone());
                    pdcFinalSeledtById.setPname(tempSelectedMainList.get(i).getPname());
                    pdcFinalSeledtById.setSColour(tempSelectedMainList.get(i).getSColour());
                    pdcFinalSeledtById.setStockType(tempSelectedMainList.get(i).getStockType());
                    pdcFinalSeledtById.setMargpayMobile(tempSelectedMainList.get(i).getMargpayMobile());
                    pdcFinalSeledtById.setMargpayEmail(tempSelectedMainList.get(i).getMargpayEmail());
                    tempSelectedMainList1.add(pdcFinalSeledtById);

                }


            }
            adapterPDC = new PaymentPartyListAdapter(OnlinePaymentActivity.this, R.layout.inflate_party_listing, tempSelectedMainList1, searchFirstWord,OnlinePaymentActivity.this);
            lvPartyColl.setAdapter(adapterPDC);
            // The no-result panel replaces the list when nothing matches.
            if (tempSelectedMainList1.size() > 0) {
                layoutNoResult.setVisibility(View.GONE);
                lvPartyColl.setVisibility(View.VISIBLE);
            } else {
                layoutNoResult.setVisibility(View.VISIBLE);
                lvPartyColl.setVisibility(View.GONE);
            }

        }
        else {
            // The serial executor runs one query at a time in the order the edits came in, so the
            // rows for the last edit arrive last and stay on screen.
            new getManualData(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Runs the party query in the background and hands the rows to loadAdapter on the UI thread.
     */
    private class getManualData extends AsyncTask<String, Void, String> {
        /**
         * Filled on the background thread and copied to partyOutsearch in onPostExecute, so the
         * shown data changes only on the UI thread.
         */
        private final ArrayList<PartyPdc> rows = new ArrayList<>();
        /**
         * Replaces the activity's dataBase field with a new instance; the background query itself
         * uses a local one.
         */
        public getManualData(Activity activity) {

            dataBase = new DataBase(OnlinePaymentActivity.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            // This local shadows the activity field, so the query does not share the connection
            // that other methods open and close.
            DataBase dataBase = new DataBase(OnlinePaymentActivity.this);

            // The first word of the search text becomes searchFirstWord, which ranks names that start with
            // it. For example, "ram kumar" gives searchFirstWord "ram" and the pattern "ram kumar%". A
            // leading space makes searchFirstWord empty, because split then yields "" first.
            String val = edtPartySearch.getText().toString();
            int lengths = val.length();
            String[] searchWords = val.split(" ");
            searchFirstWord = searchWords[0];
            if (lengths == 0) {
                searchFirstWord = "";
            }
            // Quotes in the search text are doubled so they stay inside the SQL literals
            val = edtPartySearch.getText().toString().replace("'", "''") + "%";
            String sqlVal5 = searchFirstWord.replace("'", "''");

            try {

                try {
                    dataBase.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                dataBase = new DataBase(OnlinePaymentActivity.this);
                dataBase.open();

                Cursor cursor;
                if (strdayType.equalsIgnoreCase("today") && filterDayType == 1) {
                    // A name matches when it starts with the text or has a word that starts with
                    // it ("% " + text), so "kum" finds "Ram Kumar". strdays is spliced in as a
                    // column name and compared with '1' or '3'. Names starting with searchFirstWord sort
                    // first, then everything by name; an empty searchFirstWord ranks every row 1.
                    cursor = dataBase.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus, margpayMobile, margpayEmail FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + "name" + " LIKE '" + val +
                            "'" + " OR " + "name" + " LIKE '" + "%" + " " + val + "'" + ") AND (" + strdays + " = '1' OR " + strdays + " = '3') AND CompID='" + MargApp.getPreferences("COMP_ID", "")
                             + "' ORDER BY case  lower(substr(name,1,length('" + sqlVal5 + "'))) when lower('" + sqlVal5 + "') then 1 else 2 end,name");
                } else if (strdayType.equalsIgnoreCase("tomorrow") && filterDayType == 2) {
                    // Same query as the today branch; strdays now holds the value for tomorrow.
                    cursor = dataBase.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus, margpayMobile, margpayEmail  FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + "name" + " LIKE '" + val +
                            "'" + " OR " + "name" + " LIKE '" + "%" + " " + val + "'" + ") AND (" + strdays + " = '1' OR " + strdays + " = '3') AND CompID='" + MargApp.getPreferences("COMP_ID", "")
                            + "' ORDER BY case  lower(substr(name,1,length('" + sqlVal5 + "'))) when lower('" + sqlVal5 + "') then 1 else 2 end,name");
                } else if (strdayType.equalsIgnoreCase("date") && filterDayType == 3) {
                    // Same query with the value for the date picked in onDateSet.
                    cursor = dataBase.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus, margpayMobile, margpayEmail  FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + "name" + " LIKE '" + val +
                            "'" + " OR " + "name" + " LIKE '" + "%" + " " + val + "'" + ") AND (" + strdays + " = '1' OR " + strdays + " = '3') AND CompID='" + MargApp.getPreferences("COMP_ID", "")
                            + "' ORDER BY case  lower(substr(name,1,length('" + sqlVal5 + "'))) when lower('" + sqlVal5 + "') then 1 else 2 end,name");
                } else {
                    // No day condition: used for the "all" filter and whenever strdayType and
                    // filterDayType do not match.
                    cursor = dataBase.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus, margpayMobile, margpayEmail  FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + "name" + " LIKE '" + val +
                            "'" + " OR " + "name" + " LIKE '" + "%" + " " + val + "'" + ")" + " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY case  lower(substr(name,1,length('" + sqlVal5 + "'))) when lower('" + sqlVal5 + "') then 1 else 2 end,name");
                }
                PartyPdc partyPdc;
                // Columns are read by position in the SELECT list: 1 area, 2 code, 3 address, 4
                // name, 5 balance, 6 pdc, 7 phone1, 11 StockType, 12 SColour, 17 and 18 the
                // contact mobile and email. Any change to that list must keep these indexes in
                // step.
                if (cursor.moveToFirst()) {
                    do {
                        partyPdc = new PartyPdc();
                        partyPdc.setPname(cursor.getString(4));
                        partyPdc.setPcode(cursor.getString(2));
                        partyPdc.setAddress(cursor.getString(3));
                        partyPdc.setAmount(cursor.getString(5));
                        partyPdc.setSColour(cursor.getString(12));
                        partyPdc.setStockType(cursor.getString(11));
                        // Collapse runs of spaces step by step, then strip all spaces from the phone number
                        partyPdc.setPhone(cursor.getString(7).
                                replaceAll("      ", "     ")
                                .replaceAll("     ", "    ")
                                .replaceAll("    ", "   ")
                                .replaceAll("   ", "  ")
                                .replaceAll("  ", " ")
                                .replaceAll(" ", ""));
                        partyPdc.setPdc(cursor.getString(6));
                        partyPdc.setArea(cursor.getString(1));
                        partyPdc.setMargpayMobile(cursor.getString(17));
                        partyPdc.setMargpayEmail(cursor.getString(18));
                        rows.add(partyPdc);

                    } while (cursor.moveToNext());
                }

                cursor.close();

            } catch (Exception e) {
                // A failing query or row read is logged, and the rows gathered so far are still
                // handed to onPostExecute.
                e.printStackTrace();
            } finally {
                // The local connection is closed on every path, including after a failure.
                if (dataBase != null)
                    dataBase.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            context = OnlinePaymentActivity.this;
            // Cleared and refilled in place, so the list object held elsewhere stays the same.
            partyOutsearch.clear();
            partyOutsearch.addAll(rows);
            loadAdapter();

        }
    }

    /**
     * Copies partyOutsearch into a local list that shadows the tempSelectedMainList field, so the
     * stored area result is left untouched, and binds the copy with a new adapter.
     */
    private void loadAdapter() {
        ArrayList<PartyPdcFinalSelected> tempSelectedMainList = new ArrayList<>();

        Log.e("partysize >>",""+String.valueOf(partyOutsearch.size()));


        for (int k = 0; k < partyOutsearch.size(); k++) {
            PartyPdcFinalSelected pdcFinalSeledtById = new PartyPdcFinalSelected();
            pdcFinalSeledtById.setAreaChecked(partyOutsearch.get(k).isAreaChecked());
            pdcFinalSeledtById.setArea(partyOutsearch.get(k).getArea());
            pdcFinalSeledtById.setAddress(partyOutsearch.get(k).getAddress());
            pdcFinalSeledtById.setAmount(partyOutsearch.get(k).getAmount());
            pdcFinalSeledtById.setAreaName(partyOutsearch.get(k).getAreaName());
            pdcFinalSeledtById.setCode(partyOutsearch.get(k).getCode());
            pdcFinalSeledtById.setPcode(partyOutsearch.get(k).getPcode());
            pdcFinalSeledtById.setPdc(partyOutsearch.get(k).getPdc());
            pdcFinalSeledtById.setPhone(partyOutsearch.get(k).getPhone());
            pdcFinalSeledtById.setPname(partyOutsearch.get(k).getPname());
            pdcFinalSeledtById.setSColour(partyOutsearch.get(k).getSColour());
            pdcFinalSeledtById.setStockType(partyOutsearch.get(k).getStockType());
            pdcFinalSeledtById.setMargpayMobile(partyOutsearch.get(k).getMargpayMobile());
            pdcFinalSeledtById.setMargpayEmail(partyOutsearch.get(k).getMargpayEmail());
            tempSelectedMainList.add(pdcFinalSeledtById);


        }





        // context is set in onPostExecute just before this method is called.
        adapterPDC = new PaymentPartyListAdapter(context, R.layout.inflate_party_listing, tempSelectedMainList, searchFirstWord, this);
        if (lvPartyColl != null) {
            lvPartyColl.setAdapter(adapterPDC);

            adapterPDC.notifyDataSetInvalidated();
        }
        // The no-result panel replaces the list when the query returned no rows.
        if (partyOutsearch.size() > 0) {
            layoutNoResult.setVisibility(View.GONE);
            lvPartyColl.setVisibility(View.VISIBLE);
        } else {
            layoutNoResult.setVisibility(View.VISIBLE);
            lvPartyColl.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {


        try {
            // monthOfYear counts from zero, hence the added one; the string has no zero padding,
            // which the dd/MM/yyyy parse accepts.
            String choosedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date today = dateFormat.parse(Utils.CurrentDate());
            Date chosenDate = dateFormat.parse(choosedDate);

            // Both dates parse to midnight, so today passes and only earlier days are refused. The
            // refusal dialog's OK reopens the calendar, while Cancel leaves the previous day state
            // in place.
            if (today.after(chosenDate)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setMessage("Order can't be submit for previous date, You should be select current or future date !!")
                        .setCancelable(false)
                        .setPositiveButton(" Ok ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showCalendar();
                                dialog.cancel();
                            }
                        }).setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.create().show();
            } else {

                // The accepted date sets the day state and queries directly; filterDayType is
                // already 3 from the checkbox, so the date branch of the query applies.
                strdays = Utils.getTodayDay(choosedDate);
                dayType = 3;
                strdayType = "date";


                new getManualData(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }

        } catch (Exception e) {
            // A parse failure, including of Utils.CurrentDate(), is logged and the pick is
            // ignored.
            e.printStackTrace();
        }

    }

    /**
     * Opens the picker on today's date; the result arrives in onDateSet.
     */
    private void showCalendar() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                OnlinePaymentActivity.this,
                now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Initial day selection
        );
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    protected void onResume() {
        // Hides the filter card every time the activity returns to the front.
        cardview_filter.setVisibility(View.GONE);
        super.onResume();

    }

    @Override
    public void onAreaSelected(String areaName, boolean isChecked) {
        int index = 0;
        for (int k = 0; k < selectedArea.size(); k++) {
            if (selectedArea.get(k).getAreaName().equals(areaName)) {
                index = k;
                break;
            }
        }
        if (isChecked) {
            selectedArea.get(index).setAreaChecked(true);
        } else {
            selectedArea.get(index).setAreaChecked(false);
        }

        areaSearchAdapter.notifyDataSetChanged();
    }


    /**
     * Reloads areaList, all unchecked, from the area rows of tbl_Stype for the current company.
     */
    private int addDataAreaFilter() {


        areaList.clear();


        try {
            // Closing before opening makes the open start from a closed connection; a failing
            // close is only logged.
            DataBase dataBase = new DataBase(this);
            try {
                dataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dataBase.open();
            }
                    // The sgcode literal keeps its trailing spaces, because the comparison is
                    // exact.
                    String   areaQuery = "select DISTINCT name,scode from tbl_Stype WHERE sgcode = 'AREA  ' AND CompID ='"+MargApp.getPreferences("COMP_ID", "")+"'";



            Cursor cursor = dataBase.getAll(areaQuery);
            try {
            if (cursor.moveToFirst()) {
                do {
                    PartyPdc partyPdc = new PartyPdc();
                    String areaName = cursor.getString(0);
                    String areaCode = cursor.getString(1);
                    // Rows with an empty name or code are skipped; a null name or code throws,
                    // ends the load and keeps the areas read so far.
                    if(areaName.length() > 0 && areaCode.length() > 0) {
                    partyPdc.setAreaName(areaName);
                    partyPdc.setArea(areaCode);
                    partyPdc.setAreaChecked(false);
                    areaList.add(partyPdc);
                    }
                } while (cursor.moveToNext());
            }
            } finally {
                cursor.close();
                dataBase.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }
    @Override
    public void onMainParty(int currentPosition, String pcodeStr) {
        pcode = "";
        isOutStanding = "No";
        try {
            // The tapped position is the fallback when no row carries that code.
            int index = currentPosition;

            if(dayType == 4){
                for(int i=0; i<tempSelectedMainList.size(); i++){
                    if(tempSelectedMainList.get(i).getPcode().equals(pcodeStr)){
                        index = i;
                        break;
                    }
                }
                // These cached values feed makePayment's JSON and the QR dialog.
                pcode = tempSelectedMainList.get(index).getPcode().toString();
                partyFullName = tempSelectedMainList.get(index).getPname().toString();
                partyAddress = tempSelectedMainList.get(index).getAddress().toString();
                margpayEmail = tempSelectedMainList.get(index).getMargpayEmail();
                margpayMobile = tempSelectedMainList.get(index).getMargpayMobile();
                partyBalance = tempSelectedMainList.get(index).getAmount();

            }else {
                for(int i=0; i<partyOutsearch.size(); i++){
                    if(partyOutsearch.get(i).getPcode().equals(pcodeStr)){
                        index = i;
                        break;
                    }
                }
                pcode = partyOutsearch.get(index).getPcode().toString();
                partyFullName = partyOutsearch.get(index).getPname().toString();
                partyAddress = partyOutsearch.get(index).getAddress().toString();
                margpayEmail = partyOutsearch.get(index).getMargpayEmail();
                margpayMobile = partyOutsearch.get(index).getMargpayMobile();
                partyBalance = partyOutsearch.get(index).getAmount();

            }

        } catch (Exception e) {
            // A failed lookup is logged and no dialog is shown.
            e.printStackTrace();
            return;
        }

        final  AlertDialog.Builder builder = new AlertDialog.Builder(OnlinePaymentActivity.this);
        final View referralDialogView = getLayoutInflater().inflate(R.layout.dialog_referral, null);
        final LinearLayout btnSendSmsLink = referralDialogView.findViewById(R.id.ll_send_sms_link);
        final LinearLayout btnGenerateQrCode = referralDialogView.findViewById(R.id.ll_qr_code);
        final ImageView imgCloseReferral = referralDialogView.findViewById(R.id.imgCloseReferral);
        final TextView partyName = referralDialogView.findViewById(R.id.tv_party_name);

         partyName.setText(partyFullName);
        // Both actions dismiss the dialog and request a token; isPaymentMessage tells update()
        // which result the user wants.
        btnSendSmsLink.setOnClickListener(v -> {
            isPaymentMessage = true;
            referralDialog.dismiss();
            getPaymenttoken(currentPosition, pcodeStr);
        });

        btnGenerateQrCode.setOnClickListener(v -> {
            isPaymentMessage = false;
            referralDialog.dismiss();
            getPaymenttoken(currentPosition, pcodeStr);
        });

        imgCloseReferral.setOnClickListener(v -> {
            referralDialog.dismiss();
        });

        builder.setView(referralDialogView);
        // Kept in a field so update() can cancel it when the payment response arrives.
        referralDialog = builder.create();
        referralDialog.show();
    }


    /**
     * Resolves the party the same way as onMainParty, checks tbl_Outstanding for bills, reads
     * AcStatus, and opens CollectionNewTrace with the party's balance, code and name.
     */
    private void showDataClickedItems(int currentPosition, String pcodeStr) {

        pcode = "";
        isOutStanding = "No";
        try {
            if(dayType == 4){
                for(int i=0; i<tempSelectedMainList.size(); i++){
                    if(tempSelectedMainList.get(i).getPcode().equals(pcodeStr)){
                        currentPosition = i;
                        break;
                    }
                }
                pcode = tempSelectedMainList.get(currentPosition).getPcode().toString();
            }
            else {
                for(int i=0; i<partyOutsearch.size(); i++){
                    if(partyOutsearch.get(i).getPcode().equals(pcodeStr)){
                        currentPosition = i;
                        break;
                    }
                }
                pcode = partyOutsearch.get(currentPosition).getPcode().toString();
            }
            try {
                dataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataBase.open();
            Cursor cursor = dataBase.getAll("SELECT billno FROM tbl_Outstanding where code = '" + pcode + "' AND CompID='" + MargApp.getPreferences("COMP_ID","")+"' ");
            // isOutStanding becomes "Yes" when at least one outstanding row exists for the party.
            if (cursor.getCount() > 0) isOutStanding = "Yes";
            cursor.close();
            cursor = dataBase.getAll("SELECT AcStatus FROM tbl_PartyMaster where code = '" + pcode + "'  AND CompID='" + MargApp.getPreferences("COMP_ID","")+"' ");
            // The last matching row's AcStatus wins; with no row, the value from an earlier call
            // stays.
            if (cursor.moveToFirst()) {
                do {
                    AcStatus = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase != null) {
                dataBase.close();
            }
        }
         // Extras come from the list chosen by dayType, at the position found by code.
         Intent intent = new Intent(this, CollectionNewTrace.class);
        intent.putExtra("isOutStanding", isOutStanding);
        intent.putExtra("AcStatus", AcStatus);
        if (dayType == 4) {
            intent.putExtra("balance", tempSelectedMainList.get(currentPosition).getAmount());
            intent.putExtra("pcode", tempSelectedMainList.get(currentPosition).getPcode().toString());
            intent.putExtra("pname", tempSelectedMainList.get(currentPosition).getPname().toString());
        } else {
            intent.putExtra("balance", partyOutsearch.get(currentPosition).getAmount());
            intent.putExtra("pcode", partyOutsearch.get(currentPosition).getPcode().toString());
            intent.putExtra("pname", partyOutsearch.get(currentPosition).getPname().toString());
        }
        intent.putExtra("fromScreen", "manualScreen");
        intent.putExtra("tagno", "0");
        startActivity(intent);

    }

    /**
     * Starts the payment chain by showing a progress dialog and sending a password-grant token
     * request; update() continues when the token response arrives. Without a connection only a
     * toast appears.
     */
    public void getPaymenttoken(int currentPosition, String pcodeStr) {
        if(Utils.haveInternet(this)){
            // This dialog stays up through both the token and payment calls; update() or
            // makePayment's catch closes it.
            myProgressDialog = new MyProgressDialog().progressDialog(this);
            myProgressDialog.show();

            PaymentTokenRequest paymentTokenRequest = new PaymentTokenRequest();
            paymentTokenRequest.setLoginName("demo_user");
            paymentTokenRequest.setPassword("PAYMENT_TOKEN_PASSWORD");
            paymentTokenRequest.setGrant_type("password");

            // The "getPaymentToken" tag names the call for the model; update() expects its result
            // as a PaymentTokenResponse.
            serviceModelData.doModelRequest1(paymentTokenRequest, "getPaymentToken");

        }
        else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the payment-link request for the cached party, encrypts it, and posts it with the
     * token as a bearer header; the response returns through update().
     */
    private void makePayment(String token, String notifyBy, String linkType, int invoiceAmount, String invoiceDate, String dueDate) {

        if(Utils.haveInternet(this)){

            // Fills the merchant code and unique id first, since the JSON and the model below need
            // them.
            getDataForPayment();

            try {

                JSONObject jsonObject = new JSONObject();
                // parseInt throws when the merchant code is empty or not numeric; the catch below
                // then closes the progress dialog and nothing is sent.
                jsonObject.put("payeeMerchantId", Integer.parseInt(MargPayCode));
                jsonObject.put("notifyBy", notifyBy);
                jsonObject.put("linkType", linkType);
                jsonObject.put("Refrel", "");
                // For merchant code 123 and the SMS choice the body holds payeeMerchantId 123,
                // notifyBy "sms", linkType "r", an empty Refrel, and parties with one party whose
                // invoices list has one entry with InvoiceAmount 0, an empty InvoiceNumber and
                // Inv_Refid and inv_SerialNo "0".
                JSONArray jsonArray = new JSONArray();
                JSONObject party = new JSONObject();


                party.put("email", margpayEmail);
                party.put("phone", margpayMobile);
                party.put("partyCode", pcode);
                party.put("fullName", partyFullName);
                party.put("address", partyAddress);

                // The array holds party itself, so the "invoices" entry added below still appears
                // in the output.
                jsonArray.put(0, party);

                JSONArray invoicearr = new JSONArray();
                JSONObject invoiceobj = new JSONObject();
                invoiceobj.put("InvoiceAmount", invoiceAmount);
                invoiceobj.put("InvoiceNumber", "");
                // Dates are added only when given; update() passes empty strings, so both are left
                // out.
                if(invoiceDate != null && !invoiceDate.equalsIgnoreCase("")){
                    invoiceobj.put("InvoiceDate", invoiceDate);
                }
                if(dueDate != null && !dueDate.equalsIgnoreCase("")){
                    invoiceobj.put("DueDate", dueDate);
                }
                invoiceobj.put("Inv_Refid", "0");
                invoiceobj.put("inv_SerialNo", "0");

                invoicearr.put(0, invoiceobj);
                party.put("invoices", invoicearr);
                jsonObject.put("parties", jsonArray);



                String data = Utils.doEncrypt1(jsonObject.toString());

                CollectionPaymentModel collectionPaymentModel = new CollectionPaymentModel();
                collectionPaymentModel.setMid(MargPayCode);

                // The regex \n matches newline characters, so any line breaks in the encrypted
                // text are removed before it goes into the model.
                collectionPaymentModel.setData(data.trim().replaceAll("\\n", ""));
                collectionPaymentModel.setDataType("NORMAL");
                collectionPaymentModel.setMargUniqueId(MargPayUID);
                collectionPaymentModel.setLicno("");

                // The scheme word is sent in lower case, as "bearer <token>".
                String auth = "bearer " + token;

                // The "getPgInit" tag names the call; update() expects its result as a
                // CollectionPaymentResponse.
                serviceModelData.doPostMargPayReq(collectionPaymentModel, "getPgInit", auth);



            } catch (Exception e) {
                // Any failure while building or sending is logged and the progress dialog is
                // closed.
                e.printStackTrace();
                if(myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }

        }
        else {
            Toast.makeText(OnlinePaymentActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads the company's row from tbl_UserMaster into MargPayCode, salesmanCode and MargPayUID;
     * with several rows the last one wins, and with none the previous values stay.
     */
    private void getDataForPayment() {
        try {
            try {
                dataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dataBase.open();
            }


            Cursor cursor = dataBase.getAll("SELECT company_name,salemanid,CustomerID,MargPayCode,scode,MargPayUID  FROM tbl_UserMaster where CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'");

            if (cursor.moveToFirst()) {
                do {


                    cursor.getString(0);
                    cursor.getString(1);
                    cursor.getString(2);
                    String margPayMerchantCode =  cursor.getString(3);
                    // The merchant id is the part after the '^' separator
                    if(margPayMerchantCode.length() > 0) {
                        // '^' is a regex metacharacter, hence the escape; "X^456" gives "456".
                        // Without a '^' the split yields one part, index 1 throws, the catch logs
                        // it, and the remaining columns of that row are not read.
                        String[] merchantCodeParts = margPayMerchantCode.split("\\^");
                        MargPayCode = merchantCodeParts[1];
                    }
                    salesmanCode =  cursor.getString(4);
                    MargPayUID =  cursor.getString(5);


                } while (cursor.moveToNext());
            }
            cursor.close();

            dataBase.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows the payment link as a 1000-by-1000 black-on-white QR code, together with the cached
     * party name and balance and the link as text.
     */
    private void generateQRForPayment(String paymentLink) {
        final Dialog custom = new Dialog(this);
        custom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custom.setContentView(R.layout.dialog_payment_qr_code);

        final ImageView icCloseDialog = custom.findViewById(R.id.ic_close_qr_dialog);
        ImageView imageViewQrCode = custom.findViewById(R.id.iv_qr_code);
        TextView txt_header = custom.findViewById(R.id.txt_header);
        TextView txt_party_name = custom.findViewById(R.id.txt_party_name);
        TextView txt_party_outstanding_amt = custom.findViewById(R.id.txt_party_outstanding_amt);
        TextView txt_payment_link = custom.findViewById(R.id.txt_payment_link);


        QRGEncoder qrgEncoder = new QRGEncoder(paymentLink, null, QRGContents.Type.TEXT, 1000);
        qrgEncoder.setColorBlack(Color.BLACK);
        qrgEncoder.setColorWhite(Color.WHITE);

        // Setting Bitmap to ImageView
        try {
            // If the bitmap cannot be built, the error is logged and the dialog still opens
            // without the code.
            Bitmap bitmap = qrgEncoder.getBitmap();
            imageViewQrCode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_party_name.setText(partyFullName);
        txt_party_outstanding_amt.setText(partyBalance);
        txt_payment_link.setText(paymentLink);

        icCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom.dismiss();
            }
        });

        custom.show();

    }

    @Override
    public void update(Observable o, Object arg) {

        if(arg!= null && arg.getClass() == PaymentTokenResponse.class){
            PaymentTokenResponse paymentTokenResponse = (PaymentTokenResponse) arg;

            // Only status 200 continues the chain; any other status just closes the progress
            // dialog without a message.
            if(paymentTokenResponse.getStatusCode() ==200){
                String token = paymentTokenResponse.getToken();

                // Both choices send amount 0, link type "r" and no dates; the SMS choice passes
                // notifyBy "sms" and the QR choice "none".
                if(isPaymentMessage){
                    makePayment( token, "sms", "r", 0, "", "");

                }
                else {

                    Utils.CurrentDateNew();

                    makePayment( token, "none", "r", 0, "", "");


                }

            }else {
                if(myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }

        }
        if(arg!= null && arg.getClass() == CollectionPaymentResponse.class){
            CollectionPaymentResponse collectionPaymentResponse = (CollectionPaymentResponse) arg;
            referralDialog.cancel();
            // Success requires status 1 and error code 0; the progress dialog shown since the
            // token request closes on either outcome.
            if(collectionPaymentResponse.getStatusCode() == 1 && collectionPaymentResponse.getErrorCode() == 0) {

                if(myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }


                if(isPaymentMessage){
                    Toast.makeText(OnlinePaymentActivity.this, "Payment link sent successfully", Toast.LENGTH_SHORT).show();
                }
              else {
                    // In QR mode the link is read from the response data and drawn in the QR
                    // dialog.
                    String paymentLink = collectionPaymentResponse.getData().getPaymentLink();
                    generateQRForPayment(paymentLink);
                }
            }
            else {
                if(myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                // On failure the server's message is shown as given.
                Toast.makeText(OnlinePaymentActivity.this, collectionPaymentResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }

        }

    }
}
