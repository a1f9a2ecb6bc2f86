package com.aldalia.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.LatLng;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.R;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.custom_font.MyTextView_Roboto_Medium;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.models.CollectionPaymentModel;
import com.aldalia.models.PaymentTokenRequest;
import com.aldalia.utility.CommonWebView;
import com.aldalia.utility.MyProgressDialog;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {

    //region Declarations
    private static int dayType = 0;
    MyTextView_Roboto_Medium tvCheckedPartyCount;
    private GetDataListing getDataListing = null;
    private DataBase db;
    private EditText edtPartySearch;
    private RecyclerView lvItems;
    private PartySearchRecycler adapter;
    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<>();
    public static String pCode;
    private ServiceModel serviceModelData = new ServiceModel();
    /**
     * Holds party Rids. A set stores a repeated Rid once, so the count shown is of distinct
     * parties. It is static and is not cleared in this class.
     */
    public static HashSet arPartyChecked = new HashSet<>();
    TextView tv_cart_item_count;
    private Dialog myProgressDialog;
    ArrayList<PartyMasterFinalSelected> tempSelectedMainList = new ArrayList<>();
    public static String strdayType = "all";
    private static String strdays = "";
    //endregion

    //region variables
    public FusedLocationProviderClient fusedLocationApi;
    String partylatitude = "0.0";
    String partylongitude = "0.0";
    String MargPayCodePayment = "";
    String salesmanCode = "";

    private LatLng eLatLng = null;
    private LatLng sLatLng = null;
    private boolean isSortByDistance = false;
    String pcode = "";
    String margpayEmail = "";
    String margpayMobile = "";
    String partyFullName = "";
    String partyAddress = "";
    String MargPayUID = "";

    //endregion

    private void dialogJoinRefProgram() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Referral Code");
        pDialog.setContentText("Please join referral program to avail this option.");
        pDialog.setConfirmText("Join");
        pDialog.setCancelText("Cancel");
        // The dialog can be dismissed with back or an outside tap as well as with Cancel.
        pDialog.setCancelable(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
            }
        })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Dismisses before opening the referral page, and finish() closes this
                        // screen so back does not return to it.
                        pDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), CommonWebView.class);
                        intent.putExtra("url", Utils.generate_referral_url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        finish();
                    }
                })
                .show();
    }

    //region PopUp
    public void showKnowMoreDialog() {
        try {
            final Dialog dialog = new Dialog(PartySelectionForNewOrderActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_know_more);

            ImageView ivClose = (ImageView) dialog.findViewById(R.id.ic_close_know_more_dialog);
            TextView txt_know_more1 = (TextView) dialog.findViewById(R.id.txt_know_more1);
            TextView txt_know_more2 = (TextView) dialog.findViewById(R.id.txt_know_more2);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception w) {
            Log.v("AT", w.toString());
        }
    }
    //endregion

    //region Interfaces
    @Override
    public void onItemChecked(int position, boolean isChecked) {

        if (isChecked) {
            // position indexes partyMasterSearch, so it must match the list the adapter is
            // showing.
            arPartyChecked.add(partyMasterSearch.get(position).getRid());
        } else {
            arPartyChecked.remove(partyMasterSearch.get(position).getRid());
        }

        partyMasterSearch.get(position).setSelected(isChecked);
        // Shows the size of the set, not the number of rows marked selected.
        tvCheckedPartyCount.setText("" + arPartyChecked.size());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // monthOfYear is zero-based, hence the +1. Fields are not zero-padded, e.g. day 5 and
            // monthOfYear 2 give "5/3/" plus the year. SimpleDateFormat still parses this against
            // "dd/MM/yyyy".
            String arrivalDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = sdf.parse(Utils.CurrentDate());
            Date date2 = sdf.parse(arrivalDate);

            // A date equal to today passes. Only strictly earlier dates are rejected.
            if (!date1.after(date2)) {
                strdays = Utils.getTodayDay(arrivalDate);
                dayType = 3;
                strdayType = "date";
                // An AsyncTask instance can run only once, so any load still pending or running is
                // cancelled and a new GetDataListing is created for the chosen date.
                if (getDataListing != null && (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) || getDataListing.getStatus().equals(AsyncTask.Status.RUNNING))) {
                    getDataListing.cancel(true);
                }
                getDataListing = new GetDataListing();
                getDataListing.execute();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(PartySelectionForNewOrderActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setMessage("Order can't be submit for previous date, You should be select current or future date !!")
                        .setCancelable(false)
                        .setPositiveButton(" Ok ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Reopens the picker set to today so the user can choose again.
                                Calendar cCurrent_date = Calendar.getInstance();
                                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(PartySelectionForNewOrderActivity.this, cCurrent_date.get(Calendar.YEAR), cCurrent_date.get(Calendar.MONTH), cCurrent_date.get(Calendar.DAY_OF_MONTH));
                                datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
                                dialog.cancel();
                            }
                        }).setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region Override Methods
    @Override
    public void onBackPressed() {
        // Resets the shared static filter state before leaving, so the next opening starts from
        // "all".
        dayType = 0;
        strdayType = "all";
        strdays = "";
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // dayType is held at 0 only while getDatas() runs and is set back to 4 right after, so the
        // rest of this branch and later onStart calls still see 4.
        if (dayType == 4) {
            dayType = 0;
            getDatas();
            dayType = 4;
            ArrayList<PartyMasterFinalSelected> sendFilteredList = new ArrayList<>();
            // Parties are matched to the earlier selection by name, ignoring case, not by Rid.
            // Each match adds one entry, so two parties with the same name both come through. The
            // cost is selection size times party count.
            for (int selectedIndex = 0; selectedIndex < tempSelectedMainList.size(); selectedIndex++) {
                for (int PartyMasterIndex = 0; PartyMasterIndex < partyMasterSearch.size(); PartyMasterIndex++) {
                    if (partyMasterSearch.get(PartyMasterIndex).getName().toUpperCase().equalsIgnoreCase(tempSelectedMainList.get(selectedIndex).getName().toUpperCase())) {
                        // pCode ends up holding the Rid of the last matched party.
                        pCode = partyMasterSearch.get(PartyMasterIndex).getRid();

                        PartyMasterFinalSelected pfl = new PartyMasterFinalSelected();
                        pfl.setAreaChecked(partyMasterSearch.get(PartyMasterIndex).isAreaChecked());
                        pfl.setArea(Utils.Rtrim(partyMasterSearch.get(PartyMasterIndex).getArea()));
                        pfl.setAddress(partyMasterSearch.get(PartyMasterIndex).getAddress());
                        pfl.setBalance(partyMasterSearch.get(PartyMasterIndex).getBalance());
                        pfl.setAreaName(partyMasterSearch.get(PartyMasterIndex).getAreaName());
                        pfl.setCode(partyMasterSearch.get(PartyMasterIndex).getCode());
                        pfl.setCartCount(partyMasterSearch.get(PartyMasterIndex).getCartCount());
                        pfl.setPdc(partyMasterSearch.get(PartyMasterIndex).getPdc());
                        pfl.setPhone1(partyMasterSearch.get(PartyMasterIndex).getPhone1());
                        pfl.setName(partyMasterSearch.get(PartyMasterIndex).getName());
                        pfl.setSColour(partyMasterSearch.get(PartyMasterIndex).getSColour());
                        pfl.setStockType(partyMasterSearch.get(PartyMasterIndex).getStockType());
                        pfl.setRid(partyMasterSearch.get(PartyMasterIndex).getRid());
                        pfl.setAcStatus(partyMasterSearch.get(PartyMasterIndex).getAcStatus());
                        pfl.setBank(partyMasterSearch.get(PartyMasterIndex).getBank());
                        pfl.setBranch(partyMasterSearch.get(PartyMasterIndex).getBranch());
                        pfl.setDate(partyMasterSearch.get(PartyMasterIndex).getDate());
                        pfl.setEmail1(partyMasterSearch.get(PartyMasterIndex).getEmail1());
                        pfl.setGcode(partyMasterSearch.get(PartyMasterIndex).getGcode());
                        pfl.setLicence(partyMasterSearch.get(PartyMasterIndex).getLicence());
                        pfl.setMisc(partyMasterSearch.get(PartyMasterIndex).getMisc());
                        pfl.setOpening(partyMasterSearch.get(PartyMasterIndex).getOpening());
                        pfl.setPartyLat(partyMasterSearch.get(PartyMasterIndex).getPartyLat());
                        pfl.setPartyLng(partyMasterSearch.get(PartyMasterIndex).getPartyLng());
                        pfl.setPhone2(partyMasterSearch.get(PartyMasterIndex).getPhone2());
                        pfl.setPhone3(partyMasterSearch.get(PartyMasterIndex).getPhone3());

                        pfl.setPhone4(partyMasterSearch.get(PartyMasterIndex).getPhone4());
                        pfl.setWork(partyMasterSearch.get(PartyMasterIndex).getWork());
                        pfl.setMargpayEmail(partyMasterSearch.get(PartyMasterIndex).getMargpayEmail());
                        pfl.setMargpayMobile(partyMasterSearch.get(PartyMasterIndex).getMargpayMobile());
                        // Distance is worked out only when fusedLocationApi is non-null. Otherwise
                        // the entry keeps no distance and falls into distanceNoList below.
                        if (fusedLocationApi != null) {
                            partylatitude = Utils.checkNullValueString(partyMasterSearch.get(PartyMasterIndex).getPartyLat());
                            partylongitude = Utils.checkNullValueString(partyMasterSearch.get(PartyMasterIndex).getPartyLng());

                            if (!partylatitude.equals("") && !partylatitude.equals("null") && (partylatitude != null || !partylongitude.equals("")) && !partylongitude.equals("null") && partylongitude != null) {
                                eLatLng = new LatLng(Double.parseDouble(partylatitude), Double.parseDouble(partylongitude));
                                // Without a known start point (sLatLng) no distance is set, even
                                // when the party has coordinates.
                                if (sLatLng != null && eLatLng != null) {
                                    double distance = distance(sLatLng, eLatLng);
                                    BigDecimal bigDecimal = new BigDecimal(distance);
                                    pfl.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(bigDecimal));
                                }
                            }
                        }
                        sendFilteredList.add(pfl);
                    }
                }
            }
            ArrayList<PartyMasterFinalSelected> searchEdit = new ArrayList<>();
            ArrayList<PartyMasterFinalSelected> distanceYesList = new ArrayList<>();
            ArrayList<PartyMasterFinalSelected> distanceNoList = new ArrayList<>();
            for (int p = 0; p < sendFilteredList.size(); p++) {
                // Empty search text keeps every entry. Otherwise the entry stays when its name
                // contains the text, ignoring case.
                if (edtPartySearch.getText().toString().length() > 0) {
                    if (sendFilteredList.get(p).getName().toUpperCase().contains(edtPartySearch.getText().toString().toUpperCase())) {
                        searchEdit.add(sendFilteredList.get(p));
                    }
                } else {
                    searchEdit.add(sendFilteredList.get(p));
                }
            }
            // Entries with a distance are placed first and those without are appended after them,
            // before sorting.
            if (isSortByDistance) {
                for (PartyMasterFinalSelected pm : searchEdit) {
                    if (pm.getDistanceLocation() != null) {
                        distanceYesList.add(pm);
                    } else {
                        distanceNoList.add(pm);
                    }
                }
                distanceYesList.addAll(distanceNoList);

                // Sort the list by distance; parties without a distance keep their place
                Collections.sort(distanceYesList, new Comparator<PartyMasterFinalSelected>() {
                    @Override
                    public int compare(PartyMasterFinalSelected distanceA, PartyMasterFinalSelected distanceB) {
                        if (distanceA.getDistanceLocation() != null && distanceB.getDistanceLocation() != null) {
                            // Distances are held as text and compared as numbers, so "9.75" sorts
                            // before "12.50", although as text "12.50" would come first.
                            return Double.valueOf(distanceA.getDistanceLocation()).compareTo(Double.valueOf(distanceB.getDistanceLocation()));
                        } else {
                            return 0;
                        }
                    }
                });
            }

            if (isSortByDistance) {
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, distanceYesList, "");
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, searchEdit, "");
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            // tempSelectedMainList is refilled from sendFilteredList, before the search filter, so
            // the next onStart matches against the full selection, not just what the search
            // showed.
            tempSelectedMainList.clear();
            for (PartyMasterFinalSelected partyMasterFinalSelected : sendFilteredList) {
                tempSelectedMainList.add(partyMasterFinalSelected);
            }
        } else {
            calltoSetData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates start and stop under the same connectivity check, so onPause stops only
        // what onResume could have started.
        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this) && Utils.isStableConnection(this)) {
            initLocation();
        }
        try {
            String getLatestCartCount = String.valueOf(getTotalProductCount());
            tv_cart_item_count.setText(getLatestCartCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this) && Utils.isStableConnection(this)) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard opened for the search field when the screen is no longer visible.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtPartySearch.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dayType = 0;
        strdayType = "all";
        strdays = "";
    }

    public void getPaymenttoken() {
        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this)) {
            myProgressDialog = new MyProgressDialog().progressDialog(PartySelectionForNewOrderActivity.this);
            myProgressDialog.show();
            PaymentTokenRequest paymentTokenRequest = new PaymentTokenRequest();
            paymentTokenRequest.setLoginName("LOGIN_NAME_PLACEHOLDER");
            paymentTokenRequest.setPassword("PASSWORD_PLACEHOLDER");
            paymentTokenRequest.setGrant_type("password");
            serviceModelData.doModelRequest1(paymentTokenRequest, "getPaymentToken");

        } else {
            Toast.makeText(PartySelectionForNewOrderActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void makePayment(String token, String notifyby, String lType, int totalInvoices, String invoiceDate, String dueDate) {

        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this)) {
            // Fills MargPayCodePayment, MargPayUID and salesmanCode from the database before they
            // are read below.
            getDataForPayment();

            try {
                JSONObject root = new JSONObject();
                // MargPayCodePayment stays "" when no '^' code was read. parseInt then throws, the
                // catch below handles it, and no request is sent.
                root.put("payeeMerchantId", Integer.parseInt(MargPayCodePayment));
                root.put("notifyBy", notifyby);
                root.put("linkType", lType);
                root.put("Refrel", "");

                JSONArray jsonArray = new JSONArray();
                JSONObject jobj = new JSONObject();
                jobj.put("email", margpayEmail);
                jobj.put("phone", margpayMobile);
                jobj.put("partyCode", pcode);
                jobj.put("fullName", partyFullName);
                jobj.put("address", partyAddress);

                // The payload always carries exactly one party with one invoice, each at index 0.
                jsonArray.put(0, jobj);

                JSONArray jsonArrayInv = new JSONArray();
                JSONObject jobjInv = new JSONObject();
                jobjInv.put("InvoiceAmount", totalInvoices);
                jobjInv.put("InvoiceNumber", "");
                // InvoiceDate and DueDate are left out of the JSON entirely when null or empty.
                if (invoiceDate != null && !invoiceDate.equalsIgnoreCase("")) {
                    jobjInv.put("InvoiceDate", invoiceDate);
                }
                if (dueDate != null && !dueDate.equalsIgnoreCase("")) {
                    jobjInv.put("DueDate", dueDate);
                }
                jobjInv.put("Inv_Refid", "0");
                jobjInv.put("inv_SerialNo", "0");

                jsonArrayInv.put(0, jobjInv);
                // jobj is already in jsonArray. The array holds the same object, so invoices added
                // here still appear in the output.
                jobj.put("invoices", jsonArrayInv);
                root.put("parties", jsonArray);

                String url = Utils.doEncrypt1(root.toString());
                CollectionPaymentModel req = new CollectionPaymentModel();
                req.setMid(MargPayCodePayment);
                // Line breaks in the encrypted text are removed so the data field is a single
                // line.
                req.setData(url.trim().replaceAll("\\n", ""));
                req.setDataType("NORMAL");
                req.setMargUniqueId(MargPayUID);
                req.setLicno("");
                // The token is sent with a "bearer " prefix.
                String token1 = "bearer " + token;
                serviceModelData.doPostMargPayReq(req, "getPgInit", token1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(PartySelectionForNewOrderActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getDataForPayment() {
        try {
            // Closing then reopening in finally leaves db open even if close throws.
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.open();
            }
            // Reads only the user rows for the company id stored in preferences.
            String selectqry = "SELECT company_name,salemanid,CustomerID,MargPayCode,scode,MargPayUID  FROM tbl_UserMaster where CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'";

            Cursor c_profile = db.getAll(selectqry);
            if (c_profile.moveToFirst()) {
                // If several rows match, the values from the last row win.
                do {
                    String company_name = c_profile.getString(0);
                    String salemanid = c_profile.getString(1);
                    String CustomerID = c_profile.getString(2);
                    String MargPayCode = c_profile.getString(3);
                    if (MargPayCode.length() > 0) {
                        // The code is split on '^' and the second field is used, e.g. "A^123"
                        // gives "123". A value with no '^' throws, and the outer catch ends the
                        // read, leaving the later fields of that row unread.
                        String[] divMargPayCode = MargPayCode.split("\\^");
                        MargPayCodePayment = divMargPayCode[1];
                    }
                    salesmanCode = c_profile.getString(4);
                    MargPayUID = c_profile.getString(5);
                } while (c_profile.moveToNext());
            }
            c_profile.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

}
