/*
 * Shows the progress of one order or dispatched bill, together with its billing, transport and
 * contact details, for either an order-list entry or a dispatch entry. onCreate reads the
 * launching Intent's extras into fields and wires the call and segmented-button listeners. Each
 * onStart then reloads data: calltoLoadRestData fetches the stage values into arList and a
 * Salesmemo string, then fills the header and stage icons via setAllValues. calltoLoadDispatchData
 * then refetches Salesmemo by order number and loads the bill formats before
 * calltoLoadOtherAllDetails splits the memo into positional fields. The "from" extra, either
 * ORDERLIST or DISPATCH, picks the query key and the stage labels.
 */
package com.aldalia.newmargorder;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.Crashlytics;
import com.aldalia.DispatchSatatusNew.Dispatch_Priview;
import com.aldalia.database.DataBase;
import com.aldalia.marshmallowPermission.CheckPermissionForMarshmallo;
import com.aldalia.utility.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class DispatchAndDelieveryStatus extends AppCompatActivity {
    TextView
            TvDelieveredBy,tvDueDays,tvBank,tvAgainstForm,tvSalesMan,tvLrDate,tvGrNo,tvCase,tvMark,tvBillNo,tvBillValue,tvRemark,tvPartyNo,
            tvON,tvAmt,tvDate,tvPartyName,tvPartyAddress,tvDelieveryBoyName,tvComName,tvTransport,tvBookedBy,tvPhoneNo;
    View tvTransportView;
    /**
     * ORID keeps "--" unless the status extra is "1"; ORNO is shown only in DISPATCH mode, with
     * its first four characters dropped.
     */
    String ORID="--",PartyName="--",address="--",ORNO="--",date,amount,billFMT,billFMTO,partyNumber,numberToCall;
    ImageView submit_g,billed_g,dispatch_g,billed_r,dispatch_r,delievery_gg,delievery_rr,
            dispatch_gg,dispatch_rr,submit_r,ratingDone,ratingNotDone;
    RadioButton btnOrderDetail,btnBillPreview,btnSHortage;
    LinearLayout delieveryLayout,layoutPartyCall,salesManLayout,billLayout,callDelieveryBoy,salesManCallLayout;
    /**
     * Holds the four stage columns dateisu, datedis, voucher and datesub at indexes 0 to 3; it is
     * cleared before every reload because values are inserted by index.
     */
    ArrayList<String> arList= new ArrayList<String>();
    SegmentedGroup segmentedGroup;
    DataBase db;
    /**
     * voucher equal to "0" is treated as no bill generated by both preview buttons; salesManNO and
     * delBoyNO are filled from memo fields 18 and 20 and read at click time.
     */
    String Salesmemo = "",from,voucher="0",billNo="",billValue="",salesManNO="",delBoyNO="";
    TextView firstTextView,secondTextView,thirdTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is tagged with the salesman id from preferences; any setup failure is
        // swallowed so the screen still opens.
        try {                                                                                                     //------------------- Crash Report
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
        } catch (Exception E) {
        }

        setContentView(R.layout.activity_dispatch_and_delievery_status);

        // Views must be bound before the extras are handled, since the bill block below toggles
        // billLayout.
        initialiseAll();
        arList.clear();
        from=getIntent().getStringExtra("from");
        try {
            String status=getIntent().getStringExtra("status");
            PartyName=getIntent().getStringExtra("partyListName");
            address=getIntent().getStringExtra("address");
            ORNO=getIntent().getStringExtra("ordNo");
            amount =getIntent().getStringExtra("amt");
            date =getIntent().getStringExtra("date");
            partyNumber=getIntent().getStringExtra("partyNumber");
            numberToCall=getIntent().getStringExtra("numberToCall");
            try {
                // A missing status extra makes this throw; the inner catch resets ORID to "--",
                // and the outer try keeps the remaining extras code from aborting onCreate.
                if (status.equalsIgnoreCase("1")) {
                    ORID=getIntent().getStringExtra("orID");
                }
            }catch(Exception e){
                ORID = "--";
            }
        }catch(Exception ex){

        }

        try {
            voucher=getIntent().getStringExtra("voucher");
        }catch (Exception e){}

        try{
            billNo=getIntent().getStringExtra("billno");
            billValue=getIntent().getStringExtra("billvalue");
        }catch (Exception e){billLayout.setVisibility(View.GONE);}

        // The bill block appears only when the bill number, after Utils.replaceNull, is non-empty;
        // otherwise it is hidden.
        if(!Utils.replaceNull(billNo).equalsIgnoreCase("")) {
            billLayout.setVisibility(View.VISIBLE);
            tvBillNo.setText("Bill No : "+Utils.replaceNull(billNo));
            tvBillValue.setText(Utils.replaceNull(billValue));
        }
        else {
            billLayout.setVisibility(View.GONE);
        }



        // Dials the numberToCall extra, which can differ from the partyNumber shown in tvPartyNo.
        layoutPartyCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeACall(numberToCall);
            }
        });

        // salesManNO is read when tapped, so it reflects the value set by the latest onStart
        // reload.
        salesManCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeACall(salesManNO);
            }
        });

        // The three radio buttons act as action buttons; whichever is checked decides the screen
        // to open.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(btnOrderDetail.isChecked()) {
                    // Clearing the check fires this listener again with nothing checked, which
                    // falls through every branch, so the order-detail button can be tapped again
                    // later.
                    segmentedGroup.clearCheck();
                    Intent i = new Intent(DispatchAndDelieveryStatus.this, OrderInformation.class);
                    i.putExtra("ordNo", ORNO);
                    startActivity(i);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
                else if(btnBillPreview.isChecked()){
                    try {
                        // The preview passes the voucher under the key "VoucherNo" with Type
                        // "preview", while the shortage branch below passes it under "voucher"
                        // with Type "Shotage"; both are skipped with a toast while voucher is "0".
                        if (!voucher.equalsIgnoreCase("0")) {
                            Intent intent = new Intent(DispatchAndDelieveryStatus.this, Dispatch_Priview.class);
                            intent.putExtra("Type", "preview");
                            intent.putExtra("BillFmt", billFMT);
                            intent.putExtra("BillFmto", billFMTO);
                            intent.putExtra("VoucherNo", voucher);
                            intent.putExtra("from", "Bill preview");
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Bill not generated", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(btnSHortage.isChecked()){
                    try {
                        if (!voucher.equalsIgnoreCase("0")) {
                            Intent i = new Intent(DispatchAndDelieveryStatus.this, Dispatch_Priview.class);
                            i.putExtra("Type","Shotage");
                            i.putExtra("BillFmto",billFMTO);
                            i.putExtra("BillFmt",billFMT);
                            i.putExtra("voucher",voucher);
                            i.putExtra("from","Shortage");
                            startActivity(i);
                        } else {
                            Toast.makeText(getApplicationContext(), "Bill not generated", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // delBoyNO comes from memo field 20; any failure while starting the dialog is only logged.
        callDelieveryBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    makeACall(delBoyNO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for confirmation before dialing; on confirm it checks call permission through the
     * helper and dials directly when granted. Otherwise it only requests the permission and does
     * not dial, so the user has to tap and confirm again.
     */
    private void makeACall(final String callingNumber) {
        new SweetAlertDialog(DispatchAndDelieveryStatus.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Make a call?")
                .setContentText("Call charges may apply")
                .setConfirmText("OK")
                .setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        CheckPermissionForMarshmallo per = new CheckPermissionForMarshmallo();
                        boolean res = per.checkPermission(DispatchAndDelieveryStatus.this);
                        if (res) {
                            // ACTION_CALL dials without a dialer screen; an empty number still
                            // produces the bare "tel:" URI.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callingNumber));
                            startActivity(intent);
                        } else {
                            per.requestPermission(DispatchAndDelieveryStatus.this);
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Runs on every return to the screen, for example after OrderInformation closes, so checks and
     * arList are reset before reloading. Without the clear, the indexed inserts would push stale
     * entries after the new ones.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            segmentedGroup .clearCheck();
            arList.clear();
            // Order matters: this call sets Salesmemo by voucher, and the next one can overwrite
            // it with the memo found by order number. In DISPATCH mode ORID is usually "--", so
            // that lookup finds nothing and the voucher memo remains.
            calltoLoadRestData();
            calltoLoadDispatchData();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Both queries share one open database and a single close at the end; a failing query leaves
     * the previous Salesmemo, billFMTO and billFMT values in place.
     */
    private void calltoLoadDispatchData() {
        try{
            db.open();
            // sqlEscapeString wraps the value in single quotes and doubles inner quotes, so O'1
            // becomes 'O''1'; each matching row overwrites Salesmemo, so the last row wins.
            Cursor cursor = db.getAll("Select Salesmemo from tbl_OrderMain_Server_New where OrderNo="+DatabaseUtils.sqlEscapeString(String.valueOf(ORID))+" AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
            if (cursor.moveToFirst()) {
                do {
                    Salesmemo = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){}
        try {
            // Column order fixes the assignment: index 0 goes to billFMTO and index 1 goes to
            // billFMT.
            Cursor cursor = db.getAll("Select BillfmtO,Billfmt from tbl_OrderMain_Server_New where voucher=" + DatabaseUtils.sqlEscapeString(String.valueOf(voucher)) + " AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
            if (cursor.moveToFirst()) {
                do {
                    billFMTO = cursor.getString(0);
                    billFMT = cursor.getString(1);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception ex){}
        db.close();
        // Rendering runs only after both lookups, so it sees the final Salesmemo.
        calltoLoadOtherAllDetails();
    }

    /**
     * Salesmemo is a comma-separated positional record. Index 0 is against form, 1 due days, 2
     * booked by, 3 phone, 4 transport, 5 delivery boy, 6 GR no, 7 LR date, 8 case, 9 mark, 10 to
     * 12 bank, 13 to 16 remark, 17 and 18 salesman name and number, 19 and 20 delivery boy name
     * and number.
     */
    private void calltoLoadOtherAllDetails() {
        String[] value = new String[0] ;
        try {
            // Limit -1 keeps trailing empty fields, so "A,,B," splits into four entries, not
            // three. A null memo throws here and leaves the empty array, so every field check
            // below fails into its catch.
            value = Salesmemo.split(",", -1);
        }catch (Exception e){}
        // Fields 0 and 1 each have their own try. From field 2 on, a single try covers everything,
        // so a memo with fewer fields stops at the first missing index, and the views after it
        // keep their layout state.
        try {
            if (!value[0].equalsIgnoreCase("")) {
                tvAgainstForm.setVisibility(View.VISIBLE);
                tvAgainstForm.setText("Against Form : " + value[0]);
            }else{
                tvAgainstForm.setVisibility(View.GONE);
            }

        }catch (Exception ex){}

        try {
            if (!value[1].equalsIgnoreCase("")) {
                tvDueDays.setVisibility(View.VISIBLE);
                // The due date is computed by Utils.addDay from the order date extra and the
                // due-days value.
                tvDueDays.setText(Html.fromHtml("Due Days  : <font color='#4d4d4d'>" + value[1].concat(" Due Date "+ Utils.addDay(date, value[1]) + "</font>")));
            }else{
                tvDueDays.setVisibility(View.GONE);
            }
        }catch (Exception ex){}

        try {
            if (!value[2].equalsIgnoreCase("")) {
                tvBookedBy.setVisibility(View.VISIBLE);
                tvBookedBy.setText(Html.fromHtml("Booked By : <font color='#4d4d4d'>" + value[2]  + "</font>"));
            }else{
                tvBookedBy.setVisibility(View.GONE);
            }


            if (!value[3].equalsIgnoreCase("")) {
                tvPhoneNo.setVisibility(View.VISIBLE);
                tvPhoneNo.setText(Html.fromHtml("Ph No : <font color='#4d4d4d'>" + value[3]  + "</font>"));
            }else{
                tvPhoneNo.setVisibility(View.GONE);
            }

            if (!value[4].equalsIgnoreCase("")) {
                tvTransport.setVisibility(View.VISIBLE);
                tvTransportView.setVisibility(View.VISIBLE);
                tvTransport.setText(Html.fromHtml("Transport : <font color='#4d4d4d'>" + value[4]  + "</font>"));
            }else{
                tvTransportView.setVisibility(View.GONE);
                tvTransport.setVisibility(View.GONE);
            }

            if (!value[5].equalsIgnoreCase("")) {
                TvDelieveredBy.setVisibility(View.VISIBLE);
                TvDelieveredBy.setText(Html.fromHtml("Delievery Boy : <font color='#4d4d4d'>" + value[5] + "</font>"));
            }else{
                TvDelieveredBy.setVisibility(View.GONE);
            }

            if (!value[6].equalsIgnoreCase("")) {
                tvGrNo.setVisibility(View.VISIBLE);
                tvGrNo.setText(Html.fromHtml("GR No     : <font color='#4d4d4d'>" + value[6]  + "</font>"));
            }else{
                tvGrNo.setVisibility(View.GONE);
            }

            // The LR date is shown only when a GR number is also present.
            if (!value[7].equalsIgnoreCase("") && !value[6].equalsIgnoreCase("")) {
                tvLrDate.setVisibility(View.VISIBLE);
                tvLrDate.setText(Html.fromHtml("LR Date   : <font color='#4d4d4d'>" + value[7] + "</font>"));
            }else{
                tvLrDate.setVisibility(View.GONE);
            }

            // A case count of "0" is hidden as well as an empty one.
            if (!value[8].equalsIgnoreCase("") && !value[8].equalsIgnoreCase("0")) {
                tvCase.setVisibility(View.VISIBLE);
                tvCase.setText(Html.fromHtml("Case      : <font color='#4d4d4d'>" + value[8] + "</font>"));
            }else{
                tvCase.setVisibility(View.GONE);
            }

            if (!value[9].equalsIgnoreCase("")) {
                tvMark.setVisibility(View.VISIBLE);
                tvMark.setText(Html.fromHtml("Pvt Mark  : <font color='#4d4d4d'>" + value[9] + "</font>"));
            }else{
                tvMark.setVisibility(View.GONE);
            }

            // Bank fields are joined with the first one bare and each later one wrapped in br
            // tags. For example "X", "", "Z" gives "X<br>Z</br>", which fromHtml renders on
            // separate lines.
            String show="";
            if (!value[10].equalsIgnoreCase("")) {
                show=value[10];
            }
            if (!value[11].equalsIgnoreCase("")) {
                show=show+"<br>"+value[11]+"</br>";
            }
            if (!value[12].equalsIgnoreCase("")) {
                show=show+"<br>"+value[12]+"</br>";
            }
            if (!show.equalsIgnoreCase("")) {
                tvBank.setVisibility(View.VISIBLE);
                tvBank.setText(Html.fromHtml("Bank : <font color='#4d4d4d'>"+show+"</font>"));
            }else{
                tvBank.setVisibility(View.GONE);
            }

            // The remark is built from fields 13 to 16 using the same joining rule as the bank
            // lines.
            String remark="";
            if (!value[13].equalsIgnoreCase("")) {
                remark=value[13];
            }
            if (!value[14].equalsIgnoreCase("")) {
                remark=remark+"<br>"+value[14]+"</br>";
            }
            if (!value[15].equalsIgnoreCase("")) {
                remark=remark+"<br>"+value[15]+"</br>";
            }
            if (!value[16].equalsIgnoreCase("")) {
                remark=remark+"<br>"+value[16]+"</br>";
            }
            if (!remark.equalsIgnoreCase("")) {
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText(Html.fromHtml("Remark    : <font color='#4d4d4d'>"+remark+"</font>"));
            }else{
                tvRemark.setVisibility(View.GONE);
            }
            if (!value[17].equalsIgnoreCase("")) {
                tvSalesMan.setText(value[17]);
                salesManLayout.setVisibility(View.VISIBLE);
            }else{
                tvSalesMan.setVisibility(View.GONE);
                salesManLayout.setVisibility(View.GONE);
            }
            // These numbers have their own try, so a missing field leaves the previous value for
            // the call listeners.
            try {
                salesManNO = value[18];
            }catch(Exception e){}

            try {
                delBoyNO = value[20];
            }catch(Exception e){}

            // Field 19 is accessed in the outer try, so a memo of exactly 20 fields still shows
            // the delivery-boy name, while delBoyNO keeps its old value.
            if (!value[19].equalsIgnoreCase("")) {
                tvDelieveryBoyName.setText(value[19]);
               delieveryLayout.setVisibility(View.VISIBLE);
            }else{
                tvDelieveryBoyName.setVisibility(View.GONE);
                delieveryLayout.setVisibility(View.GONE);
            }

            // The party number comes from the Intent extra, not from the memo.
            if (!partyNumber.equalsIgnoreCase("")) {
                tvPartyNo.setText(partyNumber);
                tvPartyNo.setVisibility(View.VISIBLE);
            }else{
                tvPartyNo.setVisibility(View.GONE);
            }


        }catch(Exception e){}
    }

    /**
     * The mode picks the key: ORID for ORDERLIST and voucher for DISPATCH. Any other mode leaves
     * cursor1 null, and the resulting exception is caught with arList still empty.
     */
    private void calltoLoadRestData() {
        db.open();
        try {
            Cursor cursor1= null;
            if(from.equalsIgnoreCase("ORDERLIST")) {
                cursor1 = db.getSingle("SELECT dateisu,datedis,voucher,datesub FROM tbl_dispatchOrderInfo where OrderID = " + DatabaseUtils.sqlEscapeString(String.valueOf(ORID)) + " AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
            }else if(from.equalsIgnoreCase("DISPATCH")){
                cursor1 = db.getSingle("SELECT dateisu,datedis,voucher,datesub FROM tbl_dispatchOrderInfo where voucher = " + DatabaseUtils.sqlEscapeString(String.valueOf(voucher)) + " AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
            }
            if (cursor1.moveToFirst()) {
                do {
                    // The indexed inserts keep the query's column order. With several rows the
                    // later row lands in front: after row 1 the list is [a,b,c,d], and row 2
                    // inserts a2 at 0 and b2 at 1, and so on, so indexes 0 to 3 hold the last row.
                    arList.add(0,Utils.replaceNullOne(cursor1.getString(0)));
                    arList.add(1, Utils.replaceNullOne(cursor1.getString(1)));

                    arList.add(2,Utils.replaceNullOne(cursor1.getString(2)));
                    arList.add(3, Utils.replaceNullOne(cursor1.getString(3)));
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }catch (Exception ex){

        }
        try {
            // The memo is looked up by the voucher column at index 2. An empty arList makes get(2)
            // throw, leaving Salesmemo unchanged.
            Cursor cursor2 = db.getSingle("SELECT Salesmemo FROM tbl_OrderMain_Server_New where voucher = " + DatabaseUtils.sqlEscapeString(String.valueOf(arList.get(2))) + " AND CompID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
            if (cursor2.moveToFirst()) {
                do {
                    Salesmemo = cursor2.getString(0);
                } while (cursor2.moveToNext());
            }
            cursor2.close();
        }catch (Exception e){}
        db.close();
        // setAllValues touches only views and fields, so it runs after the database is closed.
        setAllValues(from);
    }

    private void setAllValues(String from) {
        try {
            // Order-list mode maps the stages by index: 3 (datesub) drives Submit, 0 (dateisu)
            // drives Billed and 1 (datedis) drives Dispatch. A missing index falls into the catch
            // and shows the not-done icon of that pair.
            if (from.equalsIgnoreCase("ORDERLIST")) {
                btnOrderDetail.setVisibility(View.VISIBLE);
                tvON.setText("Or No : " + ORID);
                firstTextView.setText("Submit");
                secondTextView.setText("Billed");
                thirdTextView.setText("Dispatch");

                try {
                    if (!Utils.replaceNull(arList.get(3)).equalsIgnoreCase("")) {
                        submit_g.setVisibility(View.VISIBLE);
                        submit_r.setVisibility(View.GONE);
                    } else {
                        submit_g.setVisibility(View.GONE);
                        submit_r.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    submit_g.setVisibility(View.GONE);
                    submit_r.setVisibility(View.VISIBLE);
                }

                try {
                    if (!Utils.replaceNull(arList.get(0)).equalsIgnoreCase("")) {
                        billed_g.setVisibility(View.VISIBLE);
                        billed_r.setVisibility(View.GONE);
                    } else {
                        billed_g.setVisibility(View.GONE);
                        billed_r.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    billed_r.setVisibility(View.VISIBLE);
                    billed_g.setVisibility(View.GONE);
                }

                try {
                    if (!Utils.replaceNull(arList.get(1)).equalsIgnoreCase("")) {
                        dispatch_g.setVisibility(View.VISIBLE);
                        dispatch_r.setVisibility(View.GONE);
                    } else {
                        dispatch_g.setVisibility(View.GONE);
                        dispatch_r.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    dispatch_g.setVisibility(View.GONE);
                    dispatch_r.setVisibility(View.VISIBLE);
                }
            }else if(from.equalsIgnoreCase("DISPATCH")) {
                // Dispatch-mode stages come from Intent extras, not the database; any exception,
                // such as a missing extra, skips the rest of this block.
                try {
                    btnOrderDetail.setVisibility(View.GONE);
                    // substring(4) drops the first four characters, so "ABCD123" shows as "123"; a
                    // shorter value throws before the stage icons are set.
                    tvON.setText("Or No : " + ORNO.substring(4));
                    firstTextView.setText("Dispatch");
                    secondTextView.setText("Delievery");
                    thirdTextView.setText("Rating");

                    // A delDate of "NA" marks the delivery as not done.
                    if(!getIntent().getStringExtra("delDate").equalsIgnoreCase("NA")) {
                        delievery_gg.setVisibility(View.VISIBLE);
                        delievery_rr.setVisibility(View.GONE);
                    } else {
                        delievery_gg.setVisibility(View.GONE);
                        delievery_rr.setVisibility(View.VISIBLE);
                    }

                    // Dispatch counts as done when the date extra is non-empty.
                    if(!getIntent().getStringExtra("date").equalsIgnoreCase("")){
                        dispatch_gg.setVisibility(View.VISIBLE);
                        dispatch_rr.setVisibility(View.GONE);
                    } else {
                        dispatch_gg.setVisibility(View.GONE);
                        dispatch_rr.setVisibility(View.VISIBLE);
                    }

                    // A rating value other than "NA" replaces the third stage label with the
                    // rating text.
                    if(!getIntent().getStringExtra("rating").equalsIgnoreCase("NA")){
                        ratingDone.setVisibility(View.VISIBLE);
                        ratingNotDone.setVisibility(View.GONE);
                        thirdTextView.setText(getIntent().getStringExtra("rating"));
                    } else {
                        thirdTextView.setText("Rating");
                        ratingDone.setVisibility(View.GONE);
                        ratingNotDone.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
            // The party name, address, date and amount are filled in both modes from the values
            // read in onCreate.
            tvPartyName.setText(PartyName);
            tvPartyAddress.setText(address);
            try {
                tvDate.setText("" +date);
                tvAmt.setText(amount);
            } catch (Exception ex) {
                tvDate.setText("--");
                tvAmt.setText("--");
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Binds every view and creates the database helper. onCreate calls it before anything else, so
     * every later method can rely on these fields being set.
     */
    private void initialiseAll() {
        dispatch_gg = (ImageView)findViewById(R.id.dispatch_gg);
        dispatch_rr = (ImageView)findViewById(R.id.dispatch_rr);
        delievery_gg = (ImageView)findViewById(R.id.delievery_gg);
        delievery_rr = (ImageView)findViewById(R.id.delievery_rr);
        ratingDone = (ImageView)findViewById(R.id.ratingDone);
        ratingNotDone = (ImageView)findViewById(R.id.ratingNotDone);
        salesManCallLayout = (LinearLayout)findViewById(R.id.salesManCallLayout);
        billLayout = (LinearLayout)findViewById(R.id.billLayout);
        tvBillNo = (TextView)findViewById(R.id.tvBillNo);
        tvBillValue = (TextView)findViewById(R.id.tvBillValue);
        tvComName = (TextView)findViewById(R.id.tvComName);
        // The company name is read once from preferences and is not refreshed on onStart.
        tvComName.setText(SplashScreen.getPreferences("COMP_NAME", ""));
        tvON = (TextView)findViewById(R.id.tvON);
        tvAmt = (TextView)findViewById(R.id.tvAmt);
        tvDate = (TextView)findViewById(R.id.tvDate);
        tvPartyName = (TextView)findViewById(R.id.tvPartyName);
        tvPartyAddress = (TextView)findViewById(R.id.tvPartyAddress);
        tvDelieveryBoyName = (TextView)findViewById(R.id.tvDelieveryBoyName);
        submit_g = (ImageView)findViewById(R.id.submit_g);
        submit_r= (ImageView)findViewById(R.id.submit_r);
        billed_g = (ImageView)findViewById(R.id.billed_g);
        billed_r = (ImageView)findViewById(R.id.billed_r);
        dispatch_g = (ImageView)findViewById(R.id.dispatch_g);
        dispatch_r = (ImageView)findViewById(R.id.dispatch_r);
        segmentedGroup = (SegmentedGroup)findViewById(R.id.SegmentedGroupDash);
        btnOrderDetail = (RadioButton) findViewById(R.id.btnOrderDetail);
        btnBillPreview = (RadioButton) findViewById(R.id.btnBillPreview);
        btnSHortage = (RadioButton) findViewById(R.id.btnSHortage);
        callDelieveryBoy = (LinearLayout)findViewById(R.id.callDelieveryBoy);
        tvMark = (TextView)findViewById(R.id.tvMark);
        tvCase = (TextView)findViewById(R.id.tvCase);
        tvLrDate = (TextView)findViewById(R.id.tvLrDate);
        tvGrNo = (TextView)findViewById(R.id.tvGrNo);
        tvAgainstForm  = (TextView)findViewById(R.id.tvAgainstForm);
        tvDueDays  = (TextView)findViewById(R.id.tvDueDays);
        tvBank  = (TextView)findViewById(R.id.tvBank);
        TvDelieveredBy  = (TextView)findViewById(R.id.TvDelieveredBy);
        tvTransport  = (TextView)findViewById(R.id.tvTransport);
        tvTransportView  = (TextView)findViewById(R.id.tvTransport);
        tvSalesMan  = (TextView)findViewById(R.id.tvSalesMan);
        tvBookedBy  = (TextView)findViewById(R.id.tvBookedBy);
        tvPhoneNo  = (TextView)findViewById(R.id.tvPhoneNo);
        tvRemark  = (TextView)findViewById(R.id.tvRemark);
        tvPartyNo  = (TextView)findViewById(R.id.tvPartyNo);
        salesManLayout = (LinearLayout)findViewById(R.id.salesManLayout);
        delieveryLayout = (LinearLayout)findViewById(R.id.delieveryLayout);
        layoutPartyCall= (LinearLayout)findViewById(R.id.layoutPartyCall);
        firstTextView = (TextView)findViewById(R.id.firstTextView);
        secondTextView = (TextView)findViewById(R.id.secondTextView);
        thirdTextView = (TextView)findViewById(R.id.thirdTextView);
        db =new DataBase(this);
    }
}
