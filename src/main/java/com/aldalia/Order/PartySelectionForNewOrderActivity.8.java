package com.aldalia.Order;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.LatLng;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.R;
import com.aldalia.adapter.AreaSearchAdapter;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.datasets.PartyMasterSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Party picker for a new order, with an area filter dialog that narrows the parties shown in
 * lvItems.
 */
public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {

    /**
     * Static, so the value is shared by every instance and outlives this activity. It is reset to
     * 0 only when the area dialog closes with nothing checked.
     */
    private static int dayType = 0;
    private RecyclerView lvItems;
    /**
     * Static and public. The close button of the area dialog sets it back to "all".
     */
    public static String strdayType = "all";
    /**
     * sLatLng is the start point used for every distance. eLatLng is reused for each party in
     * turn.
     */
    private LatLng sLatLng = null, eLatLng = null;
    public FusedLocationProviderClient fusedLocationApi;
    private PartySearchRecycler adapter;
    LinearLayout ll_close_area_dialog;
    EditText edtAreaSearch;
    RecyclerView rv_area_list;
    CheckBox cb_all_areas;
    AreaSearchAdapter areaSearchAdapter;
    /**
     * Full party list that the area selection filters into tempSelectedMainList.
     */
    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<>();
    /**
     * Area rows whose checked flags record the last Done, read by the close button.
     */
    ArrayList<PartyMaster> areaListsDataList = new ArrayList<>();
    /**
     * Rows the area dialog toggles; Done reads their checked flags.
     */
    ArrayList<PartyMasterSelected> tempSelectedArea = new ArrayList<>();
    /**
     * What lvItems shows after Done, rebuilt from scratch each time.
     */
    ArrayList<PartyMasterFinalSelected> tempSelectedMainList = new ArrayList<>();
    LinearLayout llDoneAreaSelection;

    /**
     * Builds and shows the full-screen area filter. Done filters the party list by the checked
     * areas, and close reloads through GetAreaListing without filtering.
     */
    private void openAreaDialog() {
        getLayoutInflater();
        final Dialog AreaDialogView = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        AreaDialogView.setContentView(R.layout.dialog_order_area_filter);
        // Not cancelable, so back and outside taps do nothing. The dialog closes only through Done
        // or the close button.
        AreaDialogView.setCancelable(false);

         ll_close_area_dialog = AreaDialogView.findViewById(R.id.ll_close_area_dialog);
         edtAreaSearch = AreaDialogView.findViewById(R.id.edtAreaSearch);
         rv_area_list = AreaDialogView.findViewById(R.id.rv_area_list);
        rv_area_list.setLayoutManager(new LinearLayoutManager(this));
         llDoneAreaSelection = AreaDialogView.findViewById(R.id.llDoneAreaSelection);
        cb_all_areas = AreaDialogView.findViewById(R.id.cb_all_areas);

        edtAreaSearch.clearFocus();
        // The list is filled once with an empty query before the watcher is attached. After that,
        // every text change goes through showDataSearch.
        showData("");

        edtAreaSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Runs on every change, deletions included, with the whole current text rather
                // than just the typed characters.
                showDataSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cb_all_areas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {

                // Checking or unchecking "all" overwrites every entry in tempSelectedArea, so
                // clearing it also clears areas picked one by one.
                boolean ischeked = buttonView.isChecked();

                for (int k = 0; k < tempSelectedArea.size(); k++) {
                    if (ischeked) {
                        tempSelectedArea.get(k).setAreaChecked(true);
                    } else {
                        tempSelectedArea.get(k).setAreaChecked(false);
                    }
                }
                // One full refresh after the loop redraws all rows at once rather than once per
                // row.
                areaSearchAdapter.notifyDataSetChanged();
            }
        });

        llDoneAreaSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared first so that pressing Done again rebuilds the shown list instead of
                // appending to it.
                tempSelectedMainList.clear();
                ArrayList<PartyMaster> self = new ArrayList<>();
                for (int i = 0; i < tempSelectedArea.size(); i++) {
                    for (int k = 0; k < areaListsDataList.size(); k++) {
                        // Areas are matched on right-trimmed area name, case-sensitively. A
                        // selection row with no match in areaListsDataList is skipped even if it
                        // is checked. An area row with no selection row keeps whatever checked
                        // flag it had before.
                        if (Utils.Rtrim(tempSelectedArea.get(i).getAreaName()).equals(Utils.Rtrim(areaListsDataList.get(k).getAreaName()))) {
                            if (tempSelectedArea.get(i).isAreaChecked()) {

                                PartyMaster tempAreas = new PartyMaster();

                                tempAreas.setAreaChecked(tempSelectedArea.get(i).isAreaChecked());
                                tempAreas.setArea(Utils.Rtrim(tempSelectedArea.get(i).getArea()));
                                tempAreas.setAddress(tempSelectedArea.get(i).getAddress());
                                tempAreas.setBalance(tempSelectedArea.get(i).getBalance());
                                tempAreas.setAreaName(tempSelectedArea.get(i).getAreaName());
                                tempAreas.setCode(tempSelectedArea.get(i).getCode());
                                tempAreas.setCartCount(tempSelectedArea.get(i).getCartCount());
                                tempAreas.setPdc(tempSelectedArea.get(i).getPdc());
                                tempAreas.setPhone1(tempSelectedArea.get(i).getPhone1());
                                tempAreas.setName(tempSelectedArea.get(i).getName());
                                tempAreas.setSColour(tempSelectedArea.get(i).getSColour());
                                tempAreas.setStockType(tempSelectedArea.get(i).getStockType());
                                tempAreas.setRid(tempSelectedArea.get(i).getRid());
                                tempAreas.setAcStatus(tempSelectedArea.get(i).getAcStatus());
                                tempAreas.setBank(tempSelectedArea.get(i).getBank());
                                tempAreas.setBranch(tempSelectedArea.get(i).getBranch());
                                tempAreas.setDate(tempSelectedArea.get(i).getDate());
                                tempAreas.setEmail1(tempSelectedArea.get(i).getEmail1());
                                tempAreas.setGcode(tempSelectedArea.get(i).getGcode());
                                tempAreas.setLicence(tempSelectedArea.get(i).getLicence());
                                tempAreas.setMisc(tempSelectedArea.get(i).getMisc());
                                tempAreas.setOpening(tempSelectedArea.get(i).getOpening());
                                tempAreas.setPartyLat(tempSelectedArea.get(i).getPartyLat());
                                tempAreas.setPartyLng(tempSelectedArea.get(i).getPartyLng());
                                tempAreas.setPhone2(tempSelectedArea.get(i).getPhone2());
                                tempAreas.setPhone3(tempSelectedArea.get(i).getPhone3());
                                tempAreas.setPhone4(tempSelectedArea.get(i).getPhone4());
                                tempAreas.setWork(tempSelectedArea.get(i).getWork());
                                tempAreas.setMargpayMobile(tempSelectedArea.get(i).getMargpayMobile());
                                tempAreas.setMargpayEmail(tempSelectedArea.get(i).getMargpayEmail());

                                // Distance is set only when a location client exists, a start
                                // point is known, and both coordinates are neither empty nor the
                                // text "null". Otherwise distanceLocation stays unset. Any other
                                // non-numeric coordinate text makes Double.parseDouble throw
                                // NumberFormatException.
                                if (PartySelectionForNewOrderActivity.this.fusedLocationApi != null) {
                                    String pLats = Utils.checkNullValueString(tempSelectedArea.get(i).getPartyLat());
                                    String pLngs = Utils.checkNullValueString(tempSelectedArea.get(i).getPartyLng());
                                    if (!pLats.equals("") && !pLats.equals("null") && (pLats != null && !pLngs.equals(""))
                                            && !pLngs.equals("null")
                                            && pLngs != null) {
                                        // eLatLng is a single field overwritten for every party
                                        // that has coordinates, so after the loop it holds the
                                        // last such party's position.
                                        PartySelectionForNewOrderActivity.this.eLatLng = new LatLng(Double.parseDouble(pLats),
                                                Double.parseDouble(pLngs));
                                        if (PartySelectionForNewOrderActivity.this.sLatLng != null && PartySelectionForNewOrderActivity.this.eLatLng != null) {
                                            // new BigDecimal(double) takes the exact binary value
                                            // of the distance, which is then cut to two decimal
                                            // places for display.
                                            tempAreas.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(PartySelectionForNewOrderActivity.this.sLatLng, PartySelectionForNewOrderActivity.this.eLatLng))));
                                        }
                                    }
                                }

                                self.add(tempAreas);
                                // The checked flag is stored on areaListsDataList so the close
                                // button can later tell whether any area is still selected.
                                areaListsDataList.get(k).setAreaChecked(true);
                            } else {
                                areaListsDataList.get(k).setAreaChecked(false);
                            }
                        }
                    }
                }

                // With no area checked, the list falls back to every party in partyMasterSearch,
                // and each keeps its own areaChecked flag.
                if (self.size() == 0) {
                    Toast.makeText(PartySelectionForNewOrderActivity.this, "No Area selected", Toast.LENGTH_SHORT).show();
                    for (int i1 = 0; i1 < partyMasterSearch.size(); i1++) {
                        PartyMasterFinalSelected tempAreas = new PartyMasterFinalSelected();

                        tempAreas.setAreaChecked(partyMasterSearch.get(i1).isAreaChecked());
                        tempAreas.setArea((Utils.Rtrim(partyMasterSearch.get(i1).getArea())));
                        tempAreas.setAddress(partyMasterSearch.get(i1).getAddress());
                        tempAreas.setBalance(partyMasterSearch.get(i1).getBalance());
                        tempAreas.setAreaName(partyMasterSearch.get(i1).getAreaName());
                        tempAreas.setCode(partyMasterSearch.get(i1).getCode());
                        tempAreas.setCartCount(partyMasterSearch.get(i1).getCartCount());
                        tempAreas.setPdc(partyMasterSearch.get(i1).getPdc());
                        tempAreas.setPhone1(partyMasterSearch.get(i1).getPhone1());
                        tempAreas.setName(partyMasterSearch.get(i1).getName());
                        tempAreas.setSColour(partyMasterSearch.get(i1).getSColour());
                        tempAreas.setStockType(partyMasterSearch.get(i1).getStockType());
                        tempAreas.setRid(partyMasterSearch.get(i1).getRid());
                        tempAreas.setAcStatus(partyMasterSearch.get(i1).getAcStatus());
                        tempAreas.setBank(partyMasterSearch.get(i1).getBank());
                        tempAreas.setBranch(partyMasterSearch.get(i1).getBranch());
                        tempAreas.setDate(partyMasterSearch.get(i1).getDate());
                        tempAreas.setEmail1(partyMasterSearch.get(i1).getEmail1());
                        tempAreas.setGcode(partyMasterSearch.get(i1).getGcode());
                        tempAreas.setLicence(partyMasterSearch.get(i1).getLicence());
                        tempAreas.setMisc(partyMasterSearch.get(i1).getMisc());
                        tempAreas.setOpening(partyMasterSearch.get(i1).getOpening());
                        tempAreas.setPartyLat(partyMasterSearch.get(i1).getPartyLat());
                        tempAreas.setPartyLng(partyMasterSearch.get(i1).getPartyLng());
                        tempAreas.setPhone2(partyMasterSearch.get(i1).getPhone2());
                        tempAreas.setPhone3(partyMasterSearch.get(i1).getPhone3());
                        tempAreas.setPhone4(partyMasterSearch.get(i1).getPhone4());
                        tempAreas.setWork(partyMasterSearch.get(i1).getWork());
                        tempAreas.setMargpayEmail(partyMasterSearch.get(i1).getMargpayEmail());
                        tempAreas.setMargpayMobile(partyMasterSearch.get(i1).getMargpayMobile());

                        if (PartySelectionForNewOrderActivity.this.fusedLocationApi != null) {
                            String pLats = Utils.checkNullValueString(partyMasterSearch.get(i1).getPartyLat());
                            String pLngs = Utils.checkNullValueString(partyMasterSearch.get(i1).getPartyLng());
                            if (!pLats.equals("") && !pLats.equals("null") && (pLats != null && !pLngs.equals(""))
                                    && !pLngs.equals("null")
                                    && pLngs != null) {
                                PartySelectionForNewOrderActivity.this.eLatLng = new LatLng(Double.parseDouble(pLats),
                                        Double.parseDouble(pLngs));
                                if (PartySelectionForNewOrderActivity.this.sLatLng != null && PartySelectionForNewOrderActivity.this.eLatLng != null) {
                                    tempAreas.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(PartySelectionForNewOrderActivity.this.sLatLng, PartySelectionForNewOrderActivity.this.eLatLng))));
                                }
                            }
                        }

                        tempSelectedMainList.add(tempAreas);

                    }
                    // A new adapter over tempSelectedMainList is set on every Done, so the list
                    // shows exactly the rebuilt selection.
                    adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, tempSelectedMainList, "");
                    lvItems.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {

                    // Output follows the order of the selected areas, not the order of
                    // partyMasterSearch. Parties match on right-trimmed area ignoring case, so
                    // "North" and "NORTH " pick the same parties. An area name that appears twice
                    // in self adds its parties twice.
                    for (int s = 0; s < self.size(); s++) {
                        for (int s1 = 0; s1 < partyMasterSearch.size(); s1++) {
                            if (Utils.Rtrim(partyMasterSearch.get(s1).getArea()).equalsIgnoreCase(Utils.Rtrim(self.get(s).getArea()))) {

                                PartyMasterFinalSelected tempAreas = new PartyMasterFinalSelected();

                                tempAreas.setAreaChecked(partyMasterSearch.get(s1).isAreaChecked());
                                tempAreas.setArea(Utils.Rtrim(partyMasterSearch.get(s1).getArea()));
                                tempAreas.setAddress(partyMasterSearch.get(s1).getAddress());
                                tempAreas.setBalance(partyMasterSearch.get(s1).getBalance());
                                tempAreas.setAreaName(partyMasterSearch.get(s1).getAreaName());
                                tempAreas.setCode(partyMasterSearch.get(s1).getCode());
                                tempAreas.setCartCount(partyMasterSearch.get(s1).getCartCount());
                                tempAreas.setPdc(partyMasterSearch.get(s1).getPdc());
                                tempAreas.setPhone1(partyMasterSearch.get(s1).getPhone1());
                                tempAreas.setName(partyMasterSearch.get(s1).getName());
                                tempAreas.setSColour(partyMasterSearch.get(s1).getSColour());
                                tempAreas.setStockType(partyMasterSearch.get(s1).getStockType());
                                tempAreas.setRid(partyMasterSearch.get(s1).getRid());
                                tempAreas.setAcStatus(partyMasterSearch.get(s1).getAcStatus());
                                tempAreas.setBank(partyMasterSearch.get(s1).getBank());
                                tempAreas.setBranch(partyMasterSearch.get(s1).getBranch());
                                tempAreas.setDate(partyMasterSearch.get(s1).getDate());
                                tempAreas.setEmail1(partyMasterSearch.get(s1).getEmail1());
                                tempAreas.setGcode(partyMasterSearch.get(s1).getGcode());
                                tempAreas.setLicence(partyMasterSearch.get(s1).getLicence());
                                tempAreas.setMisc(partyMasterSearch.get(s1).getMisc());
                                tempAreas.setOpening(partyMasterSearch.get(s1).getOpening());
                                tempAreas.setPartyLat(partyMasterSearch.get(s1).getPartyLat());
                                tempAreas.setPartyLng(partyMasterSearch.get(s1).getPartyLng());
                                tempAreas.setPhone2(partyMasterSearch.get(s1).getPhone2());
                                tempAreas.setPhone3(partyMasterSearch.get(s1).getPhone3());
                                tempAreas.setPhone4(partyMasterSearch.get(s1).getPhone4());
                                tempAreas.setWork(partyMasterSearch.get(s1).getWork());
                                tempAreas.setMargpayEmail(partyMasterSearch.get(s1).getMargpayEmail());
                                tempAreas.setMargpayMobile(partyMasterSearch.get(s1).getMargpayMobile());

                                if (PartySelectionForNewOrderActivity.this.fusedLocationApi != null) {
                                    String pLats = Utils.checkNullValueString(partyMasterSearch.get(s1).getPartyLat());
                                    String pLngs = Utils.checkNullValueString(partyMasterSearch.get(s1).getPartyLng());
                                    if (!pLats.equals("") && !pLats.equals("null") && (pLats != null && !pLngs.equals(""))
                                            && !pLngs.equals("null")
                                            && pLngs != null) {
                                        PartySelectionForNewOrderActivity.this.eLatLng = new LatLng(Double.parseDouble(pLats),
                                                Double.parseDouble(pLngs));
                                        if (PartySelectionForNewOrderActivity.this.sLatLng != null && PartySelectionForNewOrderActivity.this.eLatLng != null) {
                                            tempAreas.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(PartySelectionForNewOrderActivity.this.sLatLng, PartySelectionForNewOrderActivity.this.eLatLng))));
                                        }
                                    }
                                }
                                tempSelectedMainList.add(tempAreas);
                            }
                        }
                    }

                    adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, tempSelectedMainList, "");
                    lvItems.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                // Dismissed only after lvItems has its new adapter.
                AreaDialogView.dismiss();
            }
        });

        ll_close_area_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // True if any area is still checked from an earlier Done. The loop stops at the
                // first checked area.
                boolean areaFlgCnt = false;
                for (int k = 0; k < areaListsDataList.size(); k++) {
                    if (areaListsDataList.get(k).isAreaChecked()) {
                        areaFlgCnt = true;
                        break;
                    } else {
                        areaFlgCnt = false;
                    }
                }
                // dayType goes back to 0 only when no area is checked, but strdayType is reset to
                // "all" on every close.
                if (!areaFlgCnt) {
                    dayType = 0;

                }
                strdayType = "all";
                // A fresh task is created each time because an AsyncTask instance can execute only
                // once.
                new GetAreaListing().execute();
                AreaDialogView.dismiss();
            }
        });

        // A fresh LayoutParams replaces all window attributes, and it must be applied before
        // show() for the full-screen size to take effect.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        AreaDialogView.getWindow().setAttributes(lp);
        AreaDialogView.show();
    }

    /**
     * getDatas runs on a background thread here, so it must not touch views. The result is always
     * null, and the pre and post steps do nothing beyond the superclass.
     */
    private class GetAreaListing extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            getDatas();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
