package com.aldalia.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.AddErpLeadActivity;
import com.aldalia.activity.CallChoosyActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.marshmallowPermission.CheckPermissionForMarshmallo;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;

public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {

    /**
     * This list is cleared and refilled on each call-to-company tap before CallChoosyActivity
     * starts. It is static, so it outlives this dialog.
     */
    public static ArrayList<String> callNo=new ArrayList<>();
    private static int dayType=0;
    public static String strdayType="all";
    String strAddrss = "";
    public static String pCode;
    public static String cName;

    public static String code = "";
    public static String savedAdd = "";
    String MargPayCode = "";
    String salesmanCode = "";
    public static double myLatitude = 0.0;
    public static double myLongitude = 0.0;
    String place = "";
    private DataBase db;
    String CLimit = "", CBills = "", CDays = "", CType = "", balance = "", message = "";

    public Boolean isPaymentMessage = false;
    TextView tvOrder, tvCurrenMain, tvSaveAddMain;
    ProgressBar progressBar;
    ProgressDialog pd;

    String pcode = "";
    String margpayEmail = "";
    String margpayMobile ="";
    String partyFullName ="";
    String partyAddress ="";
    String partyBalance1 = "";
    AlertDialog referralDialog;
    String pMargPayEmail;
    String pMargPayMobile;

    @Override
    public void onItemClick(final PartyMaster partyData, final int pos) {
        final Dialog dialog = new Dialog(PartySelectionForNewOrderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.aldalia.activity.R.layout.layout_order_flow_prompt_one);
        tvOrder = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvOrder);
        // The "cart" mode changes only the button label, not the action behind it.
        if (strdayType.equalsIgnoreCase("cart")){
            tvOrder.setText("Add Items");
        }else {
            tvOrder.setText("Order");
        }
        TextView tvTitle = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvTitle);
        TextView tvPartyAddress = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvPartyAddress);
        LinearLayout rlVisit = (LinearLayout) dialog.findViewById(com.aldalia.activity.R.id.rlVisited);
        LinearLayout rlCmpLocation = (LinearLayout) dialog.findViewById(com.aldalia.activity.R.id.rlCmpLocation);
        LinearLayout rlcallTOCompany = (LinearLayout) dialog.findViewById(com.aldalia.activity.R.id.rlcallTOCompany);
        LinearLayout ll_qr_code = (LinearLayout) dialog.findViewById(R.id.ll_qr_code);
        tvSaveAddMain = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvSaveAddMain);
        tvCurrenMain = (TextView) dialog.findViewById(com.aldalia.activity.R.id.tvCurrenMain);
        TextView txt_qr_know_more = (TextView) dialog.findViewById(R.id.txt_qr_know_more);
         TextView txt_qr_mapping = (TextView) dialog.findViewById(R.id.txt_qr_mapping);
         TextView txt_qr_payment = (TextView) dialog.findViewById(R.id.txt_qr_payment);
         TextView txt_qr_app_download = (TextView) dialog.findViewById(R.id.txt_qr_app_download);
         TextView erpLeadDrawer = (TextView) dialog.findViewById(R.id.txt_erp_lead);

         LinearLayout linear2 = (LinearLayout) dialog.findViewById(R.id.linear2);
         TextView tvGuide = (TextView) dialog.findViewById(R.id.tvGuide);
        LinearLayout updateLocc = (LinearLayout) dialog.findViewById(R.id.updateLocc);

         final String partylatitude = partyData.getPartyLat(); // party latitude and longitude value
         final String partylongitude = partyData.getPartyLng();

         final String partyName = partyData.getName();             // party name variable
         final String partyBalance = partyData.getBalance();
         pMargPayMobile = partyData.getMargpayMobile();
         pMargPayEmail = partyData.getMargpayEmail();
         pcode = partyData.getCode();   // party code value
         partyFullName = partyName;
         partyAddress = partyData.getAddress();
         margpayEmail = partyData.getMargpayEmail();
         margpayMobile = partyData.getMargpayMobile();
         partyBalance1 = partyData.getBalance();
        // savedAdd is reset to "" for every party opened, whether or not coordinates exist. A null
        // latitude or longitude throws here and is only logged.
        try {
            if (!partylatitude.equalsIgnoreCase("") && !partylongitude.equalsIgnoreCase("")) {

                savedAdd = "" ;
            }else {

                savedAdd = "";
            }
        }catch (Exception e){

            e.printStackTrace();
        }

        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent navigation = new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?daddr="+partylatitude+","+partylongitude));
                startActivity(navigation);
            }
        });

        rlVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(PartySelectionForNewOrderActivity.this, "Coming soon!", Toast.LENGTH_SHORT).show();
            }
        });

        try {
            tvTitle.setText(partyData.getName().toString());
            tvPartyAddress.setText(partyData.getAddress().toString());
            strAddrss = partyData.getAddress();
            cName = partyData.getName().toString();
            // The field code is used later by the outstanding-bills query. A null name, address or
            // code throws inside this try and skips the remaining assignments, so cName, code and
            // pCode can keep the previously selected party's values.
            code = partyData.getCode().toString();
            pCode = partyData.getRid().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //*****************Make Order Flow**************************
        LinearLayout rlMkeOrder = (LinearLayout) dialog.findViewById(com.aldalia.activity.R.id.rlMakeOrder);
        rlMkeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The prompt is dismissed first so that any credit alert appears over the
                    // activity.
                    dialog.dismiss();
                    String cRequirement="";
                    // Any returned type of S, F or O ends the tap here without calling
                    // callNextActivity. For F and O, what happens next is left to the alert raised
                    // inside calltoCheckLimits. Both branches currently behave the same whatever
                    // dayType is.
                    if (dayType == 4){
                        cRequirement = calltoCheckLimits(partyData);

                        if (cRequirement.equalsIgnoreCase("S")) { //Stop
                            return;
                        } else if (cRequirement.equalsIgnoreCase("F")) { //Full

                            return;
                        } else if (cRequirement.equalsIgnoreCase("O")) { //partial

                            return;
                        }
                    }
                    else{
                        cRequirement = calltoCheckLimits(partyData);

                        if (cRequirement.equalsIgnoreCase("S")) { //Stop
                            return;
                        } else if (cRequirement.equalsIgnoreCase("F")) { //Full

                            return;
                        } else if (cRequirement.equalsIgnoreCase("O")) { //partial

                            return;
                        }
                    }
                    // This is reached only when CType is none of S, F or O. That happens when no
                    // limits row was found, or when F or O was cleared to "" because no limit was
                    // exceeded.
                    callNextActivity(partyData);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            //**********************calltoCheckLimits**********************
            private String calltoCheckLimits(final PartyMaster partyData) {
                // The fields are reset first so that a party with no row in tbl_PartyMaster does
                // not inherit the previous party's limits. In that case CType stays "" and the
                // caller goes on to the next screen.
                CLimit = "";
                CBills = "";
                CDays = "";
                CType = "";
                balance = "";
                // A new DataBase is opened for each check and closed in finally, and the second
                // query reopens it.
                db = new DataBase(getApplicationContext());
                db.open();
                try {
                    // single quotes are doubled so values cannot break out of the SQL literal
                    String execurysel = "Select CLimit,CBills,CDays,CType,balance from tbl_PartyMaster where rid='" + String.valueOf(partyData.getRid()).replace("'", "''") + "' AND CompID='" + String.valueOf(MargApp.getPreferences("COMP_ID", "")).replace("'", "''") + "'";

                    Cursor c = db.getAll(execurysel);
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        CLimit = c.getString(0);
                        CBills = c.getString(1);
                        CDays = c.getString(2);
                        CType = c.getString(3);
                        balance = c.getString(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
                //******************Billing Stopped****************************
                if (CType.equalsIgnoreCase("S")) {

                    Utils.messageError(PartySelectionForNewOrderActivity.this, "Billing Stopped", "Billing Stopped for this Party,Please contact your Admin");
                } else if (CType.equalsIgnoreCase("F") || CType.equalsIgnoreCase("O")) { //*****Full OR Partial Check Credit Limit********************
                    double CreditLimit = 0;
                    try {
                        // The parse failure is swallowed and CreditLimit falls back to 0, which
                        // turns off the balance test below.
                        CreditLimit = Double.parseDouble(CLimit);
                    } catch (Exception e) {
                    }
                    //*******************check Balance**********************************
                    double Balance = Double.valueOf(balance);
                    double cLimit = Double.valueOf(CLimit);
                    String balanceExceeded;
                    // The balance counts as exceeded only when the limit is positive. For example,
                    // balance 50000 against limit 50000 gives "Y", while a limit of 0 or less
                    // never caps the balance.
                    if (Balance >= cLimit && !(CreditLimit <= 0)) {
                        balanceExceeded = "Y";
                    } else {
                        balanceExceeded = "N";
                    }
                    String dateRecived = "", noOfBills = "";
                    String DaysExceeded = "N";
                    String bilssExceeded = "N";
                    try {  //******************Days***********************************************************

                        // Outstanding bills are matched on the field code, which is set from the
                        // party code when the prompt opens, not on rid. Single quotes are doubled
                        // so that values cannot break out of the SQL literal.
                        String execurysel = "SELECT date FROM tbl_Outstanding where code = '" + String.valueOf(code).replace("'", "''") + "' AND CompID='" + String.valueOf(MargApp.getPreferences("COMP_ID", "")).replace("'", "''") + "'" + " ORDER BY billno COLLATE NOCASE ASC";
                        db.open();
                        Cursor c = db.getAll(execurysel);
                        if (c.moveToFirst()) {
                            do {
                                // Only the first bill old enough, in billno order, sets the flag,
                                // and its date is kept for the message. For example, with CDays
                                // 30, a bill aged 45 days marks days as exceeded. Integer.parseInt
                                // runs before the "0" check, so a non-numeric CDays throws and is
                                // caught below.
                                if (DaysExceeded.equalsIgnoreCase("N") && Utils.getDifferenceBetweenTwoDates(c.getString(0)) >= Integer.parseInt(CDays) && !CDays.equalsIgnoreCase("0")) {
                                    DaysExceeded = "Y";
                                    dateRecived = c.getString(0);

                                }
                                // A CBills value of "0" turns off the bill count check. The count
                                // is the number of outstanding rows in the cursor, so with CBills
                                // 5, five outstanding bills already count as exceeded.
                                if (!CBills.equalsIgnoreCase("0")) {
                                    noOfBills = String.valueOf(c.getCount());
                                    if (c.getCount() >= Integer.parseInt(CBills)) {
                                        bilssExceeded = "Y";
                                    }
                                }
                            } while (c.moveToNext());
                        } else
                            DaysExceeded = "N";
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        db.close();
                    }

                    if (CType.equalsIgnoreCase("F") || CType.equalsIgnoreCase("O")) { //****************Conditions for full/Partial Credit Limit Exceed********************************************

                        message = "";
                        if (!balanceExceeded.equalsIgnoreCase("Y") && !DaysExceeded.equalsIgnoreCase("Y") && !bilssExceeded.equalsIgnoreCase("Y")) {
                            // Clearing CType is what lets the caller proceed to callNextActivity,
                            // so the order goes through without any alert when balance, days and
                            // bills are all within limits.
                            CType = "";
                        } else {

                            // The message parts are appended in this order: balance, then days,
                            // then bills. They are joined without a separator, and the payment
                            // request always goes last.
                            if (balanceExceeded.equalsIgnoreCase("Y"))  //check Balance Exceed

                                message += balance + " BALANCE \n\nAllowed Credit limit for this party is : " + CLimit;

                            if (DaysExceeded.equalsIgnoreCase("Y"))  //Days Exceed
                                message += Utils.getDifferenceBetweenTwoDates(dateRecived) + " DAYS\n\nAllowed Credit days for this party is: " + CDays;


                            if (bilssExceeded.equalsIgnoreCase("Y")) //Bills Exceed
                                message += noOfBills + " BILLS\n\nAllowed Credit Bills for this Party is: " + CBills;
                            message += "\nKindly Request Customer for IMMEDIATE PAYMENT";
                        }

                        // F shows a two-button alert that lets the user allow or disallow the
                        // order. O shows a single "Ok,Proceed" button.
                        if (dayType == 4){
                            if (CType.equalsIgnoreCase("F"))

                                loadSweetAlert("CREDIT LIMIT Exceed ! ", message, "Allow Order", "Disallow",partyData);
                            else if (CType.equalsIgnoreCase("O")) {

                                loadSweetAlertOkProceed("CREDIT LIMIT Exceed ! ", message, "Ok,Proceed", "",partyData);
                            }

                        }else{
                            if (CType.equalsIgnoreCase("F"))

                                loadSweetAlert("CREDIT LIMIT Exceed ! ", message, "Allow Order", "Disallow",partyData);
                            else if (CType.equalsIgnoreCase("O")) {

                                loadSweetAlertOkProceed("CREDIT LIMIT Exceed ! ", message, "Ok,Proceed", "",partyData);
                            }
                        }

                    }

                }
                // The caller relies on this value. "S", "F" and "O" stop the order flow, and ""
                // (or any other type) lets it continue.
                return CType;
            }
        });

        //*******************call TO Company**********************************
        rlcallTOCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // When the permission is missing, it is only requested. Nothing is dialled, so
                    // the user has to tap again after granting it.
                    CheckPermissionForMarshmallo checkPermissionForMarshmallo = new CheckPermissionForMarshmallo();
                    if (!checkPermissionForMarshmallo.checkPermission(PartySelectionForNewOrderActivity.this))
                        checkPermissionForMarshmallo.requestPermission(PartySelectionForNewOrderActivity.this);
                    else {
                        callNo.clear();
                        // Only the first non-empty phone out of the four is added, so callNo holds
                        // at most one number.
                        if (!partyData.getPhone1().equalsIgnoreCase(""))
                            callNo.add(partyData.getPhone1());
                        else if (!partyData.getPhone2().equalsIgnoreCase(""))
                            callNo.add(partyData.getPhone2());
                        else if (!partyData.getPhone3().equalsIgnoreCase(""))
                            callNo.add(partyData.getPhone3());
                        else if (!partyData.getPhone4().equalsIgnoreCase(""))
                            callNo.add(partyData.getPhone4());

                        // CallChoosyActivity is started whenever a number was found. Otherwise a
                        // toast reports that no number is available.
                        if (callNo.size() > 0) {
                            Intent i = new Intent(PartySelectionForNewOrderActivity.this, CallChoosyActivity.class);
                            startActivity(i);
                        } else if (callNo.size() == 0) {
                            Toast.makeText(getApplicationContext(), "Phone No is not Available", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + callNo.get(0)));
                            startActivity(intent);
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        //******************Location************************************
        progressBar = (ProgressBar) dialog.findViewById(com.aldalia.activity.R.id.progressBar);
        rlCmpLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Coordinates are parsed only when both are present and non-empty, because
                // parseDouble would throw on "" or null.
                if (partylatitude != null && partylongitude != null && !partylatitude.equalsIgnoreCase("") && !partylongitude.equalsIgnoreCase("")) {

                    savedAdd = getAddress(Double.parseDouble(partylatitude), Double.parseDouble(partylongitude));
                }
                place = "Other";
                // The location panel toggles open and closed. Only opening it refreshes the
                // location and starts LocationClass, and closing it does not stop either one.
                if (linear2.getVisibility() == View.VISIBLE) {
                    linear2.setVisibility(View.GONE);
                } else {

                    linear2.setVisibility(View.VISIBLE);
                    refreshLocation();
                    new LocationClass().execute();
                }
            }
        });

        //************************************************************************
        updateLocc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isOnlineINET(PartySelectionForNewOrderActivity.this)) {
                    // A coordinate of exactly 0 is taken to mean that no location is available
                    // yet.
                    if (myLatitude != 0d && myLongitude != 0d) {
                pd = ProgressDialog.show(PartySelectionForNewOrderActivity.this, "", "Updating...", true, false);
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        // The prompt is closed before the upload starts, and the progress dialog
                        // cannot be cancelled by the user.
                        dialog.cancel();
                        new sendlatlong(partyData,pos, pMargPayEmail,pMargPayMobile).execute();
                    } else {
                        Toast.makeText(PartySelectionForNewOrderActivity.this, "No location to update !", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Internet is not available, try again !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The QR payment option is shown only when MargPayCode is non-empty.
        if (MargPayCode != null && !MargPayCode.equals("")){
            txt_qr_payment.setVisibility(View.VISIBLE);
            txt_qr_know_more.setText(Html.fromHtml("<font color='#000000'>"+ getResources().getString(R.string.generate_qr_for_retailer) + "</font>" +"<font color='#d44334'>" + "  Know more " + "&#8702;" + "</font>"));
        }else {
            txt_qr_payment.setVisibility(View.GONE);
        }
        txt_qr_know_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showKnowMoreDialog();
            }
        });
        txt_qr_mapping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String code = Utils.getreferralCode(PartySelectionForNewOrderActivity.this);
                if (code == null || code.length() == 0) {
                    dialogJoinRefProgram();
                    dialog.dismiss();
                }else {
                    String marg = "";
                    if (MargPayCode != null &&  MargPayCode.length() > 0 & MargPayCode.contains("^"))
                    {
                        // The caret is escaped because split takes a regular expression, where "^"
                        // is an anchor. For example, "A^B" yields marg "B".
                        String[] arrSplit = MargPayCode.split("\\^");
                        marg  = arrSplit[1];
                    }
                    // The QR payload has five pipe-separated fields: marg, company id,
                    // salesmanCode, party rid and referral code. When no MargPay code was
                    // extracted, the first field is empty.
                    final String merchantQRcodeString = marg + "|" + MargApp.getPreferences("COMP_ID", "") + "|" + salesmanCode + "|" + partyData.getRid() + "|" + Utils.getreferralCode(PartySelectionForNewOrderActivity.this);

                    // The value 1000 is the requested size of the square QR bitmap.
                    QRGEncoder qrgEncoder = new QRGEncoder(merchantQRcodeString, null, QRGContents.Type.TEXT, 1000);

                    qrgEncoder.setColorBlack(Color.BLACK);
                    qrgEncoder.setColorWhite(Color.WHITE);
                    try {
                        Bitmap bitmap = qrgEncoder.getBitmap();
                        final Dialog qrcodeDialog = new Dialog(PartySelectionForNewOrderActivity.this);
                        qrcodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        qrcodeDialog.setContentView(R.layout.dialog_qr_code);
                        ImageView ic_close_qr_dialog = (ImageView) qrcodeDialog.findViewById(R.id.ic_close_qr_dialog);
                        ImageView iv_qr_code = (ImageView) qrcodeDialog.findViewById(R.id.iv_qr_code);
                        TextView txt_header = (TextView) qrcodeDialog.findViewById(R.id.txt_header);
                        TextView txt_party_name = (TextView) qrcodeDialog.findViewById(R.id.txt_party_name);
                        TextView txt_party_outstanding_amt = (TextView) qrcodeDialog.findViewById(R.id.txt_party_outstanding_amt);
                        final EditText edt_email = (EditText) qrcodeDialog.findViewById(R.id.edt_email);
                        final EditText edt_mobile = (EditText) qrcodeDialog.findViewById(R.id.edt_mobile);
                        Button btn_edit_details = (Button) qrcodeDialog.findViewById(R.id.btn_edit_details);
                        final LinearLayout ll_save_cancel = (LinearLayout) qrcodeDialog.findViewById(R.id.ll_save_cancel);
                        LinearLayout ll_margpay_id = (LinearLayout) qrcodeDialog.findViewById(R.id.ll_margpay_id);
                        Button btn_save_details = (Button) qrcodeDialog.findViewById(R.id.btn_save_details);
                        Button btn_cancel_details = (Button) qrcodeDialog.findViewById(R.id.btn_cancel_details);

                        txt_header.setText(Html.fromHtml("<font color='#000000'>"+ getResources().getString(R.string.generate_qr_for_retailer) + "</font>" +"<font color='#d44334'>" + "  Know more " + "&#8702;" + "</font>"));
                        iv_qr_code.setImageBitmap(bitmap);
                        txt_party_name.setText(partyName);
                        txt_party_outstanding_amt.setText(partyBalance);
                        edt_mobile.setText(pMargPayMobile);
                        edt_email.setText(pMargPayEmail);
                        edt_mobile.setEnabled(false);
                        edt_email.setEnabled(false);
                        // The MargPay id row is hidden when no value was extracted from
                        // MargPayCode.
                        if (marg.equalsIgnoreCase("")){
                            ll_margpay_id.setVisibility(View.GONE);
                        }else {
                            ll_margpay_id.setVisibility(View.VISIBLE);
                        }

                        txt_header.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showKnowMoreDialog();
                            }
                        });

                        ic_close_qr_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                qrcodeDialog.dismiss();
                            }
                        });
                        final Button finalBtn_edit_details = btn_edit_details;
                        btn_edit_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ll_save_cancel.getVisibility() != View.VISIBLE) {
                                    ll_save_cancel.setVisibility(View.VISIBLE);
                                    finalBtn_edit_details.setVisibility(View.GONE);
                                    edt_mobile.setSelection(edt_mobile.getText().toString().length());
                                    edt_email.setSelection(edt_email.getText().toString().length());
                                    edt_mobile.setEnabled(true);
                                    edt_email.setEnabled(true);
                                }
                            }
                        });
                        btn_save_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The checks run in order. At least one of mobile or email is
                                // required, a mobile number must have at least 10 characters, and
                                // an email must pass isEmailValid.
                                if (TextUtils.isEmpty(edt_mobile.getText().toString()) && TextUtils.isEmpty(edt_email.getText().toString())) {
                                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Please provide email id or mobile no", Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(edt_mobile.getText().toString()) && edt_mobile.getText().toString().length() < 10) {
                                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Please enter a valid phone no.", Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(edt_email.getText().toString()) && !Utils.isEmailValid(edt_email.getText().toString())) {
                                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Please enter a valid email id", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!TextUtils.isEmpty(edt_email.getText().toString()) || !TextUtils.isEmpty(edt_mobile.getText().toString())) {
                                        if (Utils.haveInternet(PartySelectionForNewOrderActivity.this)) {
                                            // The typed values are sent, not the stored pMargPay
                                            // fields. The fields are locked again even when there
                                            // is no internet and nothing was sent.
                                            sendlatlong1 sendlatlong = new sendlatlong1(partyData,pos,edt_email.getText().toString(),edt_mobile.getText().toString());
                                            sendlatlong.execute();
                                        } else {
                                            Toast.makeText(PartySelectionForNewOrderActivity.this, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    ll_save_cancel.setVisibility(View.GONE);
                                    finalBtn_edit_details.setVisibility(View.VISIBLE);
                                    edt_mobile.setEnabled(false);
                                    edt_email.setEnabled(false);
                                }
                            }
                        });
                        btn_cancel_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ll_save_cancel.setVisibility(View.GONE);
                                finalBtn_edit_details.setVisibility(View.VISIBLE);
                                // Cancel restores the values that were loaded when this party's
                                // prompt opened.
                                edt_mobile.setText(pMargPayMobile);
                                edt_email.setText(pMargPayEmail);

                                edt_mobile.setEnabled(false);
                                edt_email.setEnabled(false);
                            }
                        });
                        qrcodeDialog.show();

                    } catch (Exception e) {
                        Log.v("AT", e.toString());
                    }
                }
            }
        });
        txt_qr_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PartySelectionForNewOrderActivity.this);
                View view1 = getLayoutInflater().inflate(R.layout.dialog_referral, null);

                LinearLayout llsendSmsLink = (LinearLayout) view1.findViewById(R.id.ll_send_sms_link);
                LinearLayout llqrcode = (LinearLayout) view1.findViewById(R.id.ll_qr_code);
                ImageView imgCloseReferral = (ImageView) view1.findViewById(R.id.imgCloseReferral);
                TextView tv_party_name = view1.findViewById(R.id.tv_party_name);

                tv_party_name.setText(partyName);

                llsendSmsLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag must be set before getPaymenttoken runs, because it tells the
                        // SMS-link path apart from the QR path.
                        isPaymentMessage = true;
                        referralDialog.dismiss();
                        getPaymenttoken();
                    }
                });
                llqrcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaymentMessage = false;
                        referralDialog.dismiss();
                        getPaymenttoken();
                    }
                });

                imgCloseReferral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        referralDialog.dismiss();

                    }
                });

                alertDialog.setView(view1);
                // The dialog is kept in a field so that the listeners above can dismiss it. It is
                // replaced on every tap.
                referralDialog = alertDialog.create();
                referralDialog.show();
            }
        });
        txt_qr_app_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // A fixed store link is encoded, and the same text is also shown under the code.
                final String merchantQRcodeString = "https://play.google.com/store/apps/details?id=com.aldalia.id4678986401325";
                QRGEncoder qrgEncoder = new QRGEncoder(merchantQRcodeString, null, QRGContents.Type.TEXT, 1000);

                qrgEncoder.setColorBlack(Color.BLACK);
                qrgEncoder.setColorWhite(Color.WHITE);
                try {
                    Bitmap bitmap = qrgEncoder.getBitmap();
                    final Dialog dialog1 = new Dialog(PartySelectionForNewOrderActivity.this);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.dialog_qr_app_download);
                    ImageView ic_close_qr_dialog = (ImageView) dialog1.findViewById(R.id.ic_close_download_qr_dialog);
                    ImageView iv_qr_code = (ImageView) dialog1.findViewById(R.id.iv_app_download_qr_code);
                    TextView txt_qr_app_download_link = (TextView) dialog1.findViewById(R.id.txt_qr_app_download_link);

                    iv_qr_code.setImageBitmap(bitmap);
                    txt_qr_app_download_link.setText(merchantQRcodeString);

                    ic_close_qr_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                    dialog1.show();

                } catch (Exception e) {
                    Log.v("AT", e.toString());
                }
            }
        });
        erpLeadDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = Utils.getreferralCode(PartySelectionForNewOrderActivity.this);
                // A referral code is required. Without one, the join dialog is shown instead of
                // the lead screen.
                if (code == null || code.length() == 0) {
                    dialogJoinRefProgram();
                    dialog.dismiss();
                }else {
                    Intent intent = new Intent(PartySelectionForNewOrderActivity.this, AddErpLeadActivity.class);
                    String partyContact_no = "";
                    // This uses the same first-non-empty phone rule as the call flow, and it
                    // passes "" when all four phones are empty.
                    if (!partyData.getPhone1().equalsIgnoreCase(""))
                        partyContact_no = partyData.getPhone1();
                    else if (!partyData.getPhone2().equalsIgnoreCase(""))
                        partyContact_no = partyData.getPhone2();
                    else if (!partyData.getPhone3().equalsIgnoreCase(""))
                        partyContact_no = partyData.getPhone3();
                    else if (!partyData.getPhone4().equalsIgnoreCase(""))
                        partyContact_no = partyData.getPhone4();

                    intent.putExtra("ref_mob_no", partyContact_no);
                    intent.putExtra("ref_name", partyData.getName());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
