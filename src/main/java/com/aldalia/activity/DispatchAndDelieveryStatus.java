/*
 * Shows the progress and details of one order or one dispatch, in a mode chosen by the "from"
 * extra: "ORDERLIST" keys its lookups on the order id ORID, and "DISPATCH" keys them on the
 * voucher. onCreate reads the intent extras, binds the views and fills the product list from
 * tbl_OrderMain once. Each onStart reloads the dispatch dates into arList and the comma-separated
 * Salesmemo record, then paints the three-step status strip and the optional details panel. Fields
 * set by these loaders (voucher, billFMT, billFMTO, OrderListArray, the call numbers) are later
 * read by the click handlers. reOrder copies the loaded items into tbl_Cart and moves on to the
 * product ordering screen.
 */
package com.aldalia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.Crashlytics;
import com.aldalia.DispatchSatatusNew.Dispatch_Priview;
import com.aldalia.MargApp;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.adapter.OrderInfoAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.OrderList;
import com.aldalia.datasets.ProductList;
import com.aldalia.marshmallowPermission.CheckPermissionForMarshmallo;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so that a single onClick, switching on the view id, handles the
 * back, order detail, preview, shortage and reorder buttons. The call buttons get their own
 * anonymous listeners in onCreate.
 */
public class DispatchAndDelieveryStatus extends AppCompatActivity implements View.OnClickListener {

    /**
     * salesManCallLayout and callDelieveryBoy dial salesManNO and delBoyNO, which come from
     * Salesmemo. billLayout holds the bill number row.
     */
    LinearLayout layoutPartyCall,salesManCallLayout,salesManLayout,delieveryLayout, linearLayoutBack,billLayout,callDelieveryBoy;
    private TextView txtAmountDispatchDetail, txtShippedDispatchDetail, txtRatingDispatchDetail, txtDeliverdDispatchDetail,
    tvComName, tvTransport, tvBank, tvRemark, tvBookedBy, tvPhoneNo,TvDelieveredBy, tvLrDate,tvCase,tvMark,tvGrNo,tvAgainstForm,tvDueDays,tvBillNo,tvBillValue;
    private LinearLayout llOtherDetail, llReOrder, llOrderDetailDispatchDetail, llPreviewDispatchDetail, llShortageDispatchDetail, llAmtDispatchDetail;
    private ImageView imgShippedDispatchDetail, imgDeliverdDispatchDetail, imgRatingDispatchDetail;
    private LinearLayout llOrderDetail;
    private ListView lv_productlist;
    /**
     * onCreate overwrites these defaults with getStringExtra, which returns null for an absent
     * extra. Later code therefore wraps reads in Utils.replaceNull or try blocks. A voucher of "0"
     * is the value the preview and shortage buttons treat as "bill not generated".
     */
    String ORID = "--", PartyName = "--", address = "--", ORNO = "--", from, server_id = "", voucher = "0", amount, date , Salesmemo = "",billNo="",billValue="",salesManNO="",delBoyNO="";
    /**
     * Holds the four tbl_dispatchOrderInfo columns by position: 0 dateisu, 1 datedis, 2 voucher, 3
     * datesub. It is cleared on every onStart before calltoLoadRestData refills it.
     */
    ArrayList<String> arList = new ArrayList<>();
    TextView tvON, tvAmt, tvPartyName, tvPartyAddress, tvTransportView, tvDate, tvDelieveryBoyName ,tvSalesMan, tvPartyNo;
    /**
     * partyNumber is only displayed in tvPartyNo. numberToCall is the number the party call button
     * dials.
     */
    String partyNumber,numberToCall;
    ImageView submit_g,submit_r,billed_g,billed_r,dispatch_g,dispatch_r;
    /**
     * Filled by setOrderDetailList. It backs the product list adapter and is the source of every
     * cart row written by reOrder.
     */
    private ArrayList<OrderList> OrderListArray = new ArrayList<>();
    /**
     * Created in initialiseAll. Each loader opens it before its queries and closes it afterwards,
     * so no method may assume it is already open.
     */
    DataBase db;
    OrderInfoAdapter adapter;

    private ArrayList<ProductList> arAddedProduct = new ArrayList<>();
    /**
     * Read from tbl_OrderMain_Server_New for the current voucher and forwarded to Dispatch_Priview
     * as BillFmt and BillFmto. They stay null until the first onStart finds a row.
     */
    String billFMT, billFMTO;

    private static  final int PERMISSION_REQUEST_CODE = 100;
    private double amt = 0.0;
    /**
     * Set inside the reOrder loop. After the loop they hold the last item's values, which pick the
     * party to open.
     */
    private String companyname,compId,partyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up inside its own try, so a failure there is only printed and the
        // screen still loads.
        try {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.dispatch_detail);
        arList.clear();
        // Read outside the try on purpose: initialiseAll and both loaders call
        // from.equalsIgnoreCase, so this extra must be present.
        from = getIntent().getStringExtra("from");
        try {
            String status = getIntent().getStringExtra("status");
            PartyName = getIntent().getStringExtra("partyListName");
            address = getIntent().getStringExtra("address");
            ORNO = getIntent().getStringExtra("ordNo");
            server_id = getIntent().getStringExtra("server_id");
            // Keeps only the part after the first dash, e.g. "A-17" becomes "17" and "A-17-3" also
            // becomes "17". A null server_id throws here, and the outer catch then skips every
            // extra below this line.
            if (server_id.contains("-"))
                server_id = server_id.split("-")[1];
            amount = getIntent().getStringExtra("amt");
            date = getIntent().getStringExtra("date");
            partyNumber = getIntent().getStringExtra("partyNumber");
            numberToCall = getIntent().getStringExtra("numberToCall");
            try {
                // ORID takes the orID extra only when status is "1". Any other status leaves "--",
                // and a null status throws and is reset to "--" by the inner catch.
                if (status.equalsIgnoreCase("1")) {
                    ORID = getIntent().getStringExtra("orID");
                }
            } catch (Exception e) {
                ORID = "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            voucher = getIntent().getStringExtra("voucher");
        } catch (Exception e) {
        }

        try {
            billNo=getIntent().getStringExtra("billno");
            billValue=getIntent().getStringExtra("billvalue");
        }catch (Exception e){
            billLayout.setVisibility(View.GONE);
        }

        // Must run after from is set and before any view field is touched. It also creates db,
        // which every later query needs.
        initialiseAll();

        // The bill number row appears only when billNo is non-empty after null replacement. The
        // number is wrapped in font and big tags that Html.fromHtml turns into styled text.
        if(!Utils.replaceNull(billNo).equalsIgnoreCase("")){
            billLayout.setVisibility(View.VISIBLE);
            String BillNo="Bill No : <font color='#e04c49'> <big>"+billNo+"</big></font>";
            tvBillNo.setText(Html.fromHtml(BillNo));
        }else {
            billLayout.setVisibility(View.GONE);
        }

        layoutPartyCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Numbers shorter than 10 characters are rejected with an error dialog instead of
                // being dialed. replaceNull makes an absent extra count as length 0.
                if (Utils.replaceNull(numberToCall).length() < 10) {
                    Utils.messageError(DispatchAndDelieveryStatus.this, "Call", "Incorrect Number");
                    return;
                }
                makeACall(numberToCall);
            }
        });

        salesManCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // salesManNO is "" until calltoLoadOtherAllDetails reads Salesmemo field 18, so a
                // tap before any data arrives shows the error.
                if (salesManNO.length() < 10) {
                    Utils.messageError(DispatchAndDelieveryStatus.this, "Call", "Incorrect Number");
                    return;
                }
                makeACall(salesManNO);
            }
        });

        callDelieveryBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Unlike the other two call buttons, this one has no length check: delBoyNO,
                    // from Salesmemo field 20, is passed straight to the confirm dialog.
                    makeACall(delBoyNO);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The product list loads only once, here. The dispatch data is reloaded in onStart every
        // time the screen returns to view.
        setOrderDetailList();
    }

    /**
     * Asks for confirmation first. On OK it places an ACTION_CALL intent when the call permission
     * is already held. Otherwise it only requests the permission, and this class does not retry
     * the call afterwards, so the user has to tap again.
     */
    private void makeACall(String callingNumber) {
        new SweetAlertDialog(DispatchAndDelieveryStatus.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Make a call?")
                .setContentText("Call charges may apply")
                .setConfirmText("OK")
                .setCancelText("Cancel")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        CheckPermissionForMarshmallo permissionForMarshmallo = new CheckPermissionForMarshmallo();
                        if (permissionForMarshmallo.checkPermission(DispatchAndDelieveryStatus.this)) {
                            // ACTION_CALL dials immediately without showing the dialer, which is
                            // why the permission check comes first.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callingNumber));
                            startActivity(intent);
                        } else
                            permissionForMarshmallo.requestPermission(DispatchAndDelieveryStatus.this);//Take permission from user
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

    @Override
    protected void onStart() {
        // Runs on every return to this screen, so dates, bill formats and details refresh after
        // the preview or order screens close.
        super.onStart();
        try {
            // Must clear first: calltoLoadRestData inserts at fixed indices 0 to 3, and stale
            // entries left from an earlier onStart would be pushed to later positions and mix with
            // the new ones.
            arList.clear();
            // Order matters. calltoLoadRestData reads Salesmemo by voucher, and
            // calltoLoadDispatchData then replaces it with the row found by ORID, if any, before
            // rendering the details.
            calltoLoadRestData();
            calltoLoadDispatchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void calltoLoadDispatchData() {
        try {
            db.open();
            MargApp.getPreferences("COMP_ID","");

            Cursor c=null;
            // Looks up Salesmemo by order number within the current company. The do-while keeps
            // the last matching row, and when nothing matches, Salesmemo keeps the value loaded by
            // voucher in calltoLoadRestData.
            c = db.getAll("Select Salesmemo from tbl_OrderMain_Server_New where OrderNo=" + sqlString(ORID) + " AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
            if (c.moveToFirst()) {
                do {
                    Salesmemo = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
        }

        try {
            // Reads the two bill format codes for the voucher, with the last matching row winning.
            // They are needed only when the preview or shortage button is pressed.
            Cursor c = db.getAll("Select BillfmtO,Billfmt from tbl_OrderMain_Server_New where voucher=" + sqlString(voucher) + " AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
            if (c.moveToFirst()) {
                do {
                    billFMTO =c.getString(0);
                    billFMT =c.getString(1);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally
          {
            // Closing in finally keeps db closed even when a query throws, since the next loader
            // opens it again.
            db.close();
        }
        // Runs even when both lookups failed, so the panel is always repainted from whatever
        // Salesmemo currently holds.
        calltoLoadOtherAllDetails();
    }

    private void setOrderDetailList() {
        try {
            OrderListArray.clear();
            OrderList olist;

            db.open();

            // Loads every item line of this server order for the current company. The position of
            // each selected column must match the getString index used below, so add or reorder
            // columns in both places together.
            String query = "SELECT mOrderId,mOrderNo,createddate,productcode,productName,qty," +
                    "partyName,free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address," +
                    "rate, ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit,partycode,mrp,tax,stock,disc FROM tbl_OrderMain where SERVERID =" + sqlString(server_id) + " AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'";

            Cursor c = db.getAll(query);
            if (c.moveToFirst()) {
                do {
                    olist = new OrderList();
                    olist.setmOrderId(c.getString(0));
                    olist.setmOrderNo(c.getString(1));
                    olist.setCreatedDate(c.getString(2));
                    olist.setProductCode(c.getString(3));
                    olist.setProdName(c.getString(4));
                    olist.setQty(c.getString(5));
                    olist.setPartyName(c.getString(6));
                    olist.setFree(c.getString(7));
                    olist.setCustomerID(c.getString(8));
                    olist.setCompanyID(c.getString(9));
                    olist.setSid(c.getString(10));
                    olist.setSalesmanType(c.getString(11));
                    olist.setStatus(c.getString(12));
                    olist.setRowid(c.getString(13));
                    olist.setGpsID(c.getString(14));
                    olist.setLat(c.getString(15));
                    olist.setLng(c.getString(16));
                    olist.setAddress(c.getString(17));
                    olist.setRate(c.getString(18));
                    olist.setConvertBy(c.getString(19));
                    olist.setDeal(c.getString(20));
                    olist.setFreeMultiUnit(c.getString(21));
                    olist.setImageurl(c.getString(22));
                    olist.setUnit(c.getString(23));
                    olist.setPartycode(c.getString(24));
                    olist.setMrp(c.getString(25));
                    olist.setTax(c.getString(26));
                    olist.setStockStatus(c.getString(27));
                    olist.setDisc(c.getString(28));

                    String comanyname = "";
                    try {
                        // Resolves the item's company name with two more queries while the outer
                        // cursor is still open. Any failure leaves the name empty instead of
                        // dropping the item.
                        comanyname = calltoGetCompanyName(c.getString(3), c.getString(9));
                    } catch (Exception e) {
                    }
                    olist.setCompanyName(comanyname);
                    OrderListArray.add(olist);
                } while (c.moveToNext());
            }
            c.close();
            // Closed only on success. When an exception is thrown, the catch below prints it and
            // the following block still builds the adapter from whatever rows were collected.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Binds the collected items to the list even when there are none, so the adapter
            // always reflects the latest load.
            adapter = new OrderInfoAdapter(this, R.layout.layout_inflator_order_info, OrderListArray);
            lv_productlist.setAdapter(adapter);
            Utils.setListViewHeightBasedOnChildren(lv_productlist);
            // The whole order detail block is hidden when the order has no item lines.
            if (OrderListArray.size() > 0) {
                llOrderDetail.setVisibility(View.VISIBLE);
            } else {
                llOrderDetail.setVisibility(View.GONE);
            }
            OrderListArray.get(0).getStatus().equalsIgnoreCase("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing. sqlEscapeString then
     * quotes the value and doubles inner quotes, e.g. O'Neil becomes 'O''Neil'.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Two-step lookup. The product code is mapped to gcode in tbl_ProductMaster within the item's
     * company, then gcode is mapped to a name in tbl_Stype within the preference company. The last
     * match wins, and an inner failure yields "". The caller must already have db open.
     */
    private String calltoGetCompanyName(String code, String compCode) {
        String companyName = "";
        String q = "Select gcode from tbl_ProductMaster where code='" + code + "' AND CompID='" + compCode + "'";
        Cursor c = db.getAll(q);
        if (c.moveToFirst()) {
            do {
                try {
                    Cursor c1 = db.getAll("Select name from tbl_Stype where scode ='" + c.getString(0)
                            +  "' AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'");
                    if (c1.moveToFirst()) {
                        do {
                            companyName = c1.getString(0);
                        } while (c1.moveToNext());
                    }
                    c1.close();

                } catch (Exception e) {
                    companyName = "";
                }
            } while (c.moveToNext());
        }
        c.close();
        return companyName;
    }

    /**
     * Salesmemo is a positional comma-separated record: 0 against form, 1 due days, 2 booked by, 3
     * phone, 4 transport, 5 delivery text, 6 GR no, 7 LR date, 8 case, 9 mark, 10 to 12 bank
     * lines, 13 to 16 remark lines, 17 salesman, 18 salesman number, 19 delivery boy, 20 delivery
     * boy number.
     */
    private void calltoLoadOtherAllDetails() {
        String Salesmemos[] = new String[0];

        try {
            // A limit of -1 keeps trailing empty fields, so "a,,," yields four elements instead of
            // one and the later indices exist. If Salesmemo is null, the array stays empty and
            // every index access below throws and is caught.
            Salesmemos = Salesmemo.split(",", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Becomes true as soon as any row is shown. The whole llOtherDetail panel is hidden only
        // when no field had a value.
        boolean showLayout = false;
        try {
            // Fields 0 and 1 each get their own try, so a record too short for them fails only
            // that row.
            if (!Salesmemos[0].equalsIgnoreCase("")) {
                tvAgainstForm.setVisibility(View.VISIBLE);
                tvAgainstForm.setText("Against Form : " + Salesmemos[0]);
                showLayout = true;
            } else {
                tvAgainstForm.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!Salesmemos[1].equalsIgnoreCase("")) {
                tvDueDays.setVisibility(View.VISIBLE);

                String DueDayS = Salesmemos[1];
                // The due date is the order date extra plus the due days field, computed by
                // Utils.addDays and shown after the day count.
                String DueDate = Utils.addDays(date,Salesmemos[1]);
                String DueDays="Due Days  : <font color='#4d4d4d'>"+DueDayS.concat( " Due Date "+DueDate+"</font>");
                tvDueDays.setText(Html.fromHtml(DueDays));
                showLayout = true;
            } else {
                tvDueDays.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // One try covers fields 2 to 20 and the party number. If the record is short, e.g. only 10
        // elements, the access to index 10 throws and every row from there on keeps its previous
        // visibility.
        try {
            if (!Salesmemos[2].equalsIgnoreCase("")) {
                tvBookedBy.setVisibility(View.VISIBLE);
                tvBookedBy.setText(Html.fromHtml("Booked By : <font color='#4d4d4d'>"+Salesmemos[2]+"</font>"));
                showLayout = true;
            } else {
                tvBookedBy.setVisibility(View.GONE);
            }

            if (!Salesmemos[3].equalsIgnoreCase("")) {
                tvPhoneNo.setVisibility(View.VISIBLE);
                tvPhoneNo.setText(Html.fromHtml("Ph No : <font color='#4d4d4d'>"+Salesmemos[3]+"</font>"));
                showLayout = true;
            } else {
                tvPhoneNo.setVisibility(View.GONE);
            }

            if (!Salesmemos[4].equalsIgnoreCase("")) {
                tvTransport.setVisibility(View.VISIBLE);
                tvTransportView.setVisibility(View.VISIBLE);
                tvTransport.setText(Html.fromHtml("Transport : <font color='#4d4d4d'>"+Salesmemos[4]+"</font>"));
                showLayout = true;
            } else {
                tvTransportView.setVisibility(View.GONE);
                tvTransport.setVisibility(View.GONE);
            }

            if (!Salesmemos[5].equalsIgnoreCase("")) {
                TvDelieveredBy.setVisibility(View.VISIBLE);
                TvDelieveredBy.setText(Html.fromHtml("Delievery Boy : <font color='#4d4d4d'>"+Salesmemos[5]+"</font>"));
                showLayout = true;
            } else {
                TvDelieveredBy.setVisibility(View.GONE);
            }

            if (!Salesmemos[6].equalsIgnoreCase("")) {
                tvGrNo.setVisibility(View.VISIBLE);
                tvGrNo.setText(Html.fromHtml("GR No     : <font color='#4d4d4d'>"+Salesmemos[6]+"</font>"));
                showLayout = true;
            } else {
                tvGrNo.setVisibility(View.GONE);
            }

            // The LR date is shown only together with a GR number. A date whose GR field is empty
            // stays hidden.
            if (!Salesmemos[7].equalsIgnoreCase("")
            && !Salesmemos[6].equalsIgnoreCase("")) {
                tvLrDate.setVisibility(View.VISIBLE);
                tvLrDate.setText(Html.fromHtml("LR Date   : <font color='#4d4d4d'>"+Salesmemos[7]+"</font>"));
                showLayout = true;
            } else {
                tvLrDate.setVisibility(View.GONE);
            }

            // A case count of "0" is treated like an empty field and hidden.
            if (!Salesmemos[8].equalsIgnoreCase("") && !Salesmemos[8].equalsIgnoreCase("0")) {
                tvCase.setVisibility(View.VISIBLE);
                tvCase.setText(Html.fromHtml("Case      : <font color='#4d4d4d'>"+Salesmemos[8]+"</font>"));
                showLayout = true;
            } else {
                tvCase.setVisibility(View.GONE);
            }

            if (!Salesmemos[9].equalsIgnoreCase("")) {
                tvMark.setVisibility(View.VISIBLE);
                tvMark.setText(Html.fromHtml("Pvt Mark  : <font color='#4d4d4d'>"+Salesmemos[9]+"</font>"));
                showLayout = true;
            } else {
                tvMark.setVisibility(View.GONE);
            }

            // Bank fields 10 to 12 are joined with br tags, so "X", "", "Z" gives "X<br>Z</br>".
            // The bank row is shown when any of the three is non-empty.
            String finalString="";
            if (!Salesmemos[10].equalsIgnoreCase("")) {
                finalString=Salesmemos[10];
            }

            if (!Salesmemos[11].equalsIgnoreCase("")) {
                finalString=finalString+"<br>"+Salesmemos[11]+"</br>";
            }

            if (!Salesmemos[12].equalsIgnoreCase("")) {
                finalString=finalString+"<br>"+ Salesmemos[12]+"</br>";
            }

            if (!finalString.equalsIgnoreCase("")) {
                tvBank.setVisibility(View.VISIBLE);
                tvBank.setText(Html.fromHtml("Bank : <font color='#4d4d4d'>"+finalString+"</font>"));
                showLayout = true;
            } else {
                tvBank.setVisibility(View.GONE);
            }

            // Remark fields 13 to 16 are combined the same way as the bank lines.
            String finalString1="";
            if (!Salesmemos[13].equalsIgnoreCase("")) {
                finalString1=Salesmemos[13];
            }

            if (!Salesmemos[14].equalsIgnoreCase("")) {
                finalString1=finalString1+"<br>"+Salesmemos[14]+"</br>";
            }

            if (!Salesmemos[15].equalsIgnoreCase("")) {
                finalString1=finalString1+"<br>"+ Salesmemos[15]+"</br>";
            }

            if (!Salesmemos[16].equalsIgnoreCase("")) {
                finalString1=finalString1+"<br>"+Salesmemos[16]+"</br>";
            }

            if (!finalString1.equalsIgnoreCase("")) {
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText(Html.fromHtml("Remark    : <font color='#4d4d4d'>"+finalString1+"</font>"));
                showLayout = true;
            } else {
                tvRemark.setVisibility(View.GONE);
            }

            if (!Salesmemos[17].equalsIgnoreCase("")) {
                tvSalesMan.setText(Salesmemos[17]);
                salesManLayout.setVisibility(View.VISIBLE);
                showLayout = true;
            } else {
                tvSalesMan.setVisibility(View.GONE);
                salesManLayout.setVisibility(View.GONE);
            }
            try {
                // Field 18 has its own try, so a record ending before it still lets the delivery
                // boy row below be processed.
                salesManNO = Salesmemos[18];
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // Field 20 is read before field 19 is checked, and its own try lets the delivery
                // boy name display even when the number is missing.
                delBoyNO = Salesmemos[20];
            }catch (Exception e){
                e.printStackTrace();
            }

            if (!Salesmemos[19].equalsIgnoreCase("")) {
                tvDelieveryBoyName.setText(Salesmemos[19]);
                delieveryLayout.setVisibility(View.VISIBLE);
                showLayout = true;
            } else {
                tvDelieveryBoyName.setVisibility(View.GONE);
                delieveryLayout.setVisibility(View.GONE);
            }

            // The party number comes from the intent, not from Salesmemo, but it still counts
            // toward showing the panel.
            if (!partyNumber.equalsIgnoreCase("")) {
                tvPartyNo.setText(partyNumber);
                tvPartyNo.setVisibility(View.VISIBLE);
                showLayout = true;
            } else {
                tvPartyNo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!showLayout) {
            llOtherDetail.setVisibility(View.GONE);
        } else {
            llOtherDetail.setVisibility(View.VISIBLE);
        }
    }


    private void calltoLoadRestData() {
        db.open();
        try {
            Cursor c = null;
            // In ORDERLIST mode the dispatch row is found by order id; in DISPATCH mode it is
            // found by voucher. Both are scoped to the current company.
            if (from.equalsIgnoreCase("ORDERLIST")) {
                // if from order list, with the orID i have to check the details
                String query = "SELECT dateisu,datedis,voucher,datesub FROM tbl_dispatchOrderInfo where OrderID = " + sqlString(ORID) + " AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'";
                c=db.getSingle(query);
            } else if (from.equalsIgnoreCase("DISPATCH")) {
                // from dispatch list with voucher i have to see the details.
                String query = "SELECT dateisu,datedis,voucher,datesub FROM tbl_dispatchOrderInfo where voucher = " + sqlString(voucher) + " AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'";
                c=db.getSingle(query);
            }
            // When from matches neither mode, c stays null, the exception is caught and arList
            // stays empty.
            if (c.moveToFirst()) {
                do {
                    // After the clear, the first row lands at 0 to 3. A second row would be
                    // inserted in front, e.g. rows R1 and R2 give R2's four values followed by
                    // R1's, so indices 0 to 3 always hold the last row.
                    arList.add(0, Utils.replaceNullOne(c.getString(0)));
                    arList.add(1, Utils.replaceNullOne(c.getString(1)));
                    arList.add(2, Utils.replaceNullOne(c.getString(2)));
                    arList.add(3, Utils.replaceNullOne(c.getString(3)));
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Uses the voucher just loaded at index 2. An empty arList throws here, and Salesmemo
            // then keeps its earlier value.
            String query = "SELECT Salesmemo FROM tbl_OrderMain_Server_New where voucher = " + sqlString(arList.get(2)) + " AND CompID='"+MargApp.getPreferences("COMP_ID","")+"'";
            Cursor c;
            c = db.getSingle(query);
            if (c.moveToFirst()) {
                do {
                    Salesmemo = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
        }

        // The connection is closed before rendering because setAllValues runs no queries.
        db.close();
        setAllValues(from);
    }

    /**
     * The mode decides the amount label, the order number format, the three step labels and icons,
     * and which steps turn green. The party name, address, amount and date lines at the end apply
     * to both modes.
     */
    private void setAllValues(String mode) {

        try {
            if (mode.equalsIgnoreCase("ORDERLIST")) {

                // In ORDERLIST mode the amount label shows the bill value, and it is hidden when
                // there is none.
                if (billValue != null && !Utils.replaceNull(billValue).equalsIgnoreCase("")) {
                    if (billValue == null && !Utils.replaceNull(billValue).equalsIgnoreCase("")){
                        billValue = Utils.displayValue(Utils.replaceNull(amount));
                    }
                    if (billValue != null && billValue.length() > 0) {
                        txtAmountDispatchDetail.setVisibility(View.VISIBLE);
                        txtAmountDispatchDetail.setText(MargApp.getRupeesSymbol() + billValue);
                    }
                } else {
                    txtAmountDispatchDetail.setVisibility(View.GONE);
                }
                Spanned ORNo = null;
                try {
                    // ORID is always shown when non-empty, including the "--" default for orders
                    // whose status was not "1".
                    if (ORID != null && ORID.toString().length() > 0) {
                        ORNo = Html.fromHtml("Order No : <font color='#e04c49'> <big>" + ORID + "</big></font>");
                        tvON.setText(ORNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ORDERLIST steps: received turns green when datesub (index 3) is set, bill
                // generated when dateisu (index 0) is set, dispatched when datedis (index 1) is
                // set.
                txtShippedDispatchDetail.setText("Order Received");
                txtDeliverdDispatchDetail.setText("Bill Generated");
                txtRatingDispatchDetail.setText("Dispatched");
                imgShippedDispatchDetail.setBackgroundResource(R.drawable.recieve_red);
                imgDeliverdDispatchDetail.setBackgroundResource(R.drawable.bill_generate_red);
                imgRatingDispatchDetail.setBackgroundResource(R.drawable.disptach_red);

                // LayoutParams sizes are raw pixels: the icons get widths of 40, 32 and 50, all 40
                // high with a 10 pixel left margin, and this replaces the sizes from the layout
                // file.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(40, 40);
                layoutParams.setMargins(10, 0, 0, 0);
                imgShippedDispatchDetail.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(32, 40);
                layoutParams1.setMargins(10, 0, 0, 0);
                imgDeliverdDispatchDetail.setLayoutParams(layoutParams1);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(50, 40);
                layoutParams2.setMargins(10, 0, 0, 0);
                imgRatingDispatchDetail.setLayoutParams(layoutParams2);
                try {
                    // Each step has its own try with an empty catch, so a missing entry just
                    // leaves that step in its default colours.
                    if (arList.size()>2 && arList.get(3) != null) {
                        if (!Utils.replaceNull(arList.get(3)).equalsIgnoreCase("")) {
                            imgShippedDispatchDetail.setColorFilter(getResources().getColor(R.color.row_font_green));
                            txtShippedDispatchDetail.setTextColor(getResources().getColor(R.color.row_font_green));
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (arList.size()>0 && arList.get(0) != null) {
                        if (!Utils.replaceNull(arList.get(0)).equalsIgnoreCase("")) {
                            imgDeliverdDispatchDetail.setColorFilter(getResources().getColor(R.color.row_font_green));
                            txtDeliverdDispatchDetail.setTextColor(getResources().getColor(R.color.row_font_green));
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (arList.size()>1 && arList.get(1) != null) {
                        if (!Utils.replaceNull(arList.get(1)).equalsIgnoreCase("")) {
                            imgRatingDispatchDetail.setColorFilter(getResources().getColor(R.color.row_font_green));
                            txtRatingDispatchDetail.setTextColor(getResources().getColor(R.color.row_font_green));
                        }
                    }
                } catch (Exception e) {
                }

            } else if (mode.equalsIgnoreCase("DISPATCH")) {
                try {
                    // In DISPATCH mode the amount label shows the bill value passed in the intent,
                    // formatted by Utils.displayValue.
                    String billAmount = Utils.displayValue(Utils.replaceNull(billValue));
                    if (billAmount != null && billAmount.length() > 0) {
                        txtAmountDispatchDetail.setVisibility(View.VISIBLE);
                        txtAmountDispatchDetail.setText(MargApp.getRupeesSymbol() + billAmount);
                    }

                    try {
                        if (ORNO != null && ORNO.length() > 0) {
                            // Drops the first four characters of ORNO, then joins the remaining
                            // ';'-separated order numbers with commas, e.g. "XXXX12;15;20" is
                            // shown as "12, 15, 20". An ORNO shorter than four characters throws
                            // and is caught, so no order number is shown.
                            String[] aSplit = ORNO.substring(4).split(";");
                            String strs = "";
                            if (aSplit.length < 1) {
                                strs = aSplit.toString();
                            } else {
                                int i = 0;
                                for (String s : aSplit) {
                                    if (i == 0) {
                                        strs = s;
                                    } else {
                                        strs = strs + ", " + s;
                                    }
                                    i++;
                                }
                            }
                            tvON.setText(Html.fromHtml("Order No : <font color='#238bbd'> <big>" + strs + "</big></font>"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // DISPATCH steps: dispatched turns green from the date extra, delivered from
                    // delDate, and rating from the rating extra. "NA" marks the missing cases.
                    txtShippedDispatchDetail.setText("Dispatched");
                    txtDeliverdDispatchDetail.setText("Delivered");
                    txtRatingDispatchDetail.setText("Rating");
                    imgShippedDispatchDetail.setBackgroundResource(R.drawable.disptach_red);
                    imgDeliverdDispatchDetail.setBackgroundResource(R.drawable.delivery_red);
                    imgRatingDispatchDetail.setBackgroundResource(R.drawable.rating_red);


                    // A missing delDate extra returns null and throws here. The enclosing catch
                    // then skips the date and rating checks below as well.
                    if (!getIntent().getStringExtra("delDate").equalsIgnoreCase("NA")) {
                        imgDeliverdDispatchDetail.setColorFilter(getResources().getColor(R.color.row_font_green));
                        txtDeliverdDispatchDetail.setTextColor(getResources().getColor(R.color.row_font_green));
                        // setBackgroundTintList exists only from API 21, so older devices get just
                        // the colour filter.
                        if (Build.VERSION.SDK_INT >= 21) {
                            imgDeliverdDispatchDetail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.row_font_green)));
                        }
                    }

                    if (!getIntent().getStringExtra("date").equalsIgnoreCase("")) {
                        imgShippedDispatchDetail.setColorFilter(getResources().getColor(R.color.row_font_green));
                        txtShippedDispatchDetail.setTextColor(getResources().getColor(R.color.row_font_green));
                        if (Build.VERSION.SDK_INT >= 21) {
                            imgShippedDispatchDetail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.row_font_green)));
                        }

                    }

                    if (!getIntent().getStringExtra("rating").equalsIgnoreCase("NA")) {
                        imgRatingDispatchDetail.setColorFilter(getResources().getColor(R.color.row_font_green));
                        txtRatingDispatchDetail.setTextColor(getResources().getColor(R.color.row_font_green));
                        // The rating text is appended to the label, e.g. "4" shows as "Rating |
                        // 4".
                        String rateStr = getIntent().getStringExtra("rating");
                        if (rateStr != null && rateStr.length() > 0 && !rateStr.equals("NA")) {
                            txtRatingDispatchDetail.setText("Rating | " + rateStr);
                        }
                        if (Build.VERSION.SDK_INT >= 21) {
                            imgRatingDispatchDetail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.row_font_green)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // From here on the code runs in both modes.
            tvPartyName.setText(PartyName);
            tvPartyAddress.setText(address);
            String amt = "";
            try {
                amt = Utils.displayValue(amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The order amount is shown only in ORDERLIST mode. DISPATCH mode hides both the
            // amount label and its container.
            if (mode.equalsIgnoreCase("ORDERLIST")) {
                if (amt != null && amt.length() > 0 && !amt.equals("NA")) {
                    tvAmt.setVisibility(View.VISIBLE);
                    tvAmt.setText(MargApp.getRupeesSymbol() + (amt));
                }
            } else {
                tvAmt.setVisibility(View.GONE);
                llAmtDispatchDetail.setVisibility(View.GONE);
            }

            try {
                // A null or "NA" date hides the date line, and any exception while formatting also
                // hides it.
                if (date != null && !date.equals("NA")) {
                    tvDate.setText(Html.fromHtml("Date : <font color='#238bbd'> <big>" + date + "</big></font>"));
                } else {
                    tvDate.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                tvDate.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, creates db and wires the shared click listener. Because it calls
     * from.equalsIgnoreCase, from must be set before this runs.
     */
    private void initialiseAll() {
        lv_productlist = (ListView) findViewById(R.id.lv_productlist);
        llOrderDetail = (LinearLayout) findViewById(R.id.llOrderDetail);
        llOtherDetail = (LinearLayout) findViewById(R.id.llOtherDetail);
        llAmtDispatchDetail = (LinearLayout) findViewById(R.id.llAmtDispatchDetail);
        llReOrder = (LinearLayout) findViewById(R.id.llReOrder);

        imgShippedDispatchDetail = (ImageView) findViewById(R.id.imgShippedDispatchDetail);
        imgDeliverdDispatchDetail = (ImageView) findViewById(R.id.imgDeliverdDispatchDetail);
        imgRatingDispatchDetail = (ImageView) findViewById(R.id.imgRatingDispatchDetail);

        txtShippedDispatchDetail = (TextView) findViewById(R.id.txtShippedDispatchDetail);
        txtDeliverdDispatchDetail = (TextView) findViewById(R.id.txtDeliverdDispatchDetail);
        txtRatingDispatchDetail = (TextView) findViewById(R.id.txtRatingDispatchDetail);

        llOrderDetailDispatchDetail = (LinearLayout) findViewById(R.id.llOrderDetailDispatchDetail);
        llPreviewDispatchDetail = (LinearLayout) findViewById(R.id.llPreviewDispatchDetail);
        llShortageDispatchDetail = (LinearLayout) findViewById(R.id.llShortageDispatchDetail);

        salesManCallLayout=(LinearLayout)findViewById(R.id.salesManCallLayout);
        billLayout=(LinearLayout)findViewById(R.id.billLayout);

        txtAmountDispatchDetail = (TextView) findViewById(R.id.txtAmountDispatchDetail);
        tvBillNo = (TextView) findViewById(R.id.tvBillNo);
        tvBillValue = (TextView) findViewById(R.id.tvBillValue);
        tvComName = (TextView) findViewById(R.id.tvComName);
        // The company name comes from the saved preferences, not from the intent.
        tvComName.setText(MargApp.getPreferences("COMP_NAME", ""));
        tvON = (TextView) findViewById(R.id.tvON);
        tvAmt = (TextView) findViewById(R.id.tvAmt);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvPartyName = (TextView) findViewById(R.id.tvPartyName);
        tvPartyAddress = (TextView) findViewById(R.id.tvPartyAddress);
        tvDelieveryBoyName = (TextView) findViewById(R.id.tvDelieveryBoyName);

        submit_g = (ImageView) findViewById(R.id.submit_g);
        submit_r = (ImageView) findViewById(R.id.submit_r);

        billed_g = (ImageView) findViewById(R.id.billed_g);
        billed_r = (ImageView) findViewById(R.id.billed_r);

        dispatch_g = (ImageView) findViewById(R.id.dispatch_g);
        dispatch_r = (ImageView) findViewById(R.id.dispatch_r);

        callDelieveryBoy=(LinearLayout)findViewById(R.id.callDelieveryBoy);

        tvMark=(TextView)findViewById(R.id.tvMark);
        tvCase=(TextView)findViewById(R.id.tvCase);
        tvLrDate=(TextView)findViewById(R.id.tvLrDate);
        tvGrNo=(TextView)findViewById(R.id.tvGrNo);
        tvAgainstForm=(TextView)findViewById(R.id.tvAgainstForm);
        tvDueDays=(TextView)findViewById(R.id.tvDueDays);
        tvBank=(TextView)findViewById(R.id.tvBank);
        TvDelieveredBy=(TextView)findViewById(R.id.TvDelieveredBy);
        tvTransport = (TextView) findViewById(R.id.tvTransport);
        tvTransportView=(TextView)findViewById(R.id.tvTransport);
        tvSalesMan=(TextView)findViewById(R.id.tvSalesMan);
        tvBookedBy = (TextView) findViewById(R.id.tvBookedBy);
        tvPhoneNo = (TextView) findViewById(R.id.tvPhoneNo);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvPartyNo=(TextView)findViewById(R.id.tvPartyNo);
        salesManLayout=(LinearLayout)findViewById(R.id.salesManLayout);
        delieveryLayout=(LinearLayout)findViewById(R.id.delieveryLayout);
        layoutPartyCall=(LinearLayout)findViewById(R.id.layoutPartyCall);

        // Created here, but not opened. Each loader opens and closes it around its own queries.
        db = new DataBase(this);

        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        // These four buttons and llReOrder share this activity's onClick, which tells them apart
        // by view id.
        linearLayoutBack.setOnClickListener(this);
        llOrderDetailDispatchDetail.setOnClickListener(this);
        llPreviewDispatchDetail.setOnClickListener(this);
        llShortageDispatchDetail.setOnClickListener(this);

        // Reordering is offered only from the order list. Dispatch mode hides the button.
        if (from.equalsIgnoreCase("DISPATCH"))
            llReOrder.setVisibility(View.GONE);
        else
            llReOrder.setVisibility(View.VISIBLE);

        llReOrder.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack:
                finish();
                // The fade animation is applied after finish so it plays as this screen closes.
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case R.id.llOrderDetailDispatchDetail:
                // Passes both the raw order number and the order id on to the order information
                // screen.
                Intent intent = new Intent(this, OrderInformation.class);
                intent.putExtra("ordNo", ORNO);
                intent.putExtra("OrderId", ORID);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case R.id.llPreviewDispatchDetail:
                try {
                    // A voucher of "0" means no bill exists, so only a toast is shown. Otherwise
                    // the bill formats loaded in onStart go to the preview screen with Type
                    // "preview".
                    if (!voucher.equalsIgnoreCase("0")) {
                        Intent iView = new Intent(this, Dispatch_Priview.class);
                        iView.putExtra("Type", "preview");
                        iView.putExtra("BillFmt",billFMT);
                        iView.putExtra("BillFmto",billFMTO);
                        iView.putExtra("VoucherNo",voucher);
                        iView.putExtra("from","Bill preview");
                        startActivity(iView);
                    } else {
                        Toast.makeText(getApplicationContext(), "Bill not generated", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llReOrder:
                reOrder();
                break;
            case R.id.llShortageDispatchDetail:
                try {
                    if (!voucher.equalsIgnoreCase("0")) {
                        Intent iView = new Intent(this, Dispatch_Priview.class);
                        // The shortage view uses the same screen with Type "Shotage" and passes
                        // the voucher under the key "voucher", where preview uses "VoucherNo". The
                        // receiving screen gets exactly these strings.
                        iView.putExtra("Type", "Shotage");
                        iView.putExtra("BillFmto", billFMTO);
                        iView.putExtra("BillFmt", billFMT);
                        iView.putExtra("voucher", voucher);
                        iView.putExtra("from","Shortage");
                        startActivity(iView);
                    } else {
                        Toast.makeText(this, "Bill not generated", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Upserts each loaded item into tbl_Cart, then looks up the party of the last item and opens
     * the product ordering screen for it. The database is opened and closed once per item and once
     * more for the party lookup.
     */
    private void reOrder() {

        for (int i = 0; i < OrderListArray.size(); i++) {
            companyname = OrderListArray.get(i).getPartyName();
            compId = OrderListArray.get(i).getCompanyID();
            partyCode = OrderListArray.get(i).getCustomerID();
            try {
                db.open();
                ContentValues cv = new ContentValues();
                cv.put("salesmanId", MargApp.getPreferences("SALESMANID", ""));
                cv.put("compId", OrderListArray.get(i).getCompanyID());
                cv.put("partyCode", OrderListArray.get(i).getCustomerID());
                // Each cart row is stamped with the current date, so reordered items count as new
                // entries.
                cv.put("createdAt", Utils.CurrentDateNew());
                cv.put("productCode", OrderListArray.get(i).getProductCode());
                cv.put("productName", OrderListArray.get(i).getProdName());
                cv.put("qty", OrderListArray.get(i).getQty());
                cv.put("free", OrderListArray.get(i).getFree());
                cv.put("mrp", OrderListArray.get(i).getMrp());
                cv.put("partyArea", OrderListArray.get(i).getpArea());
                cv.put("status", OrderListArray.get(i).getStockStatus());
                cv.put("compName", OrderListArray.get(i).getCompanyName());
                cv.put("ConvertBy", OrderListArray.get(i).getConvertBy());
                cv.put("FreeMultiUnit", OrderListArray.get(i).getFree()); //same free field
                cv.put("Deal", OrderListArray.get(i).getDeal());
                cv.put("Unit", OrderListArray.get(i).getUnit());
                cv.put("ImageUrl", OrderListArray.get(i).getImageurl());
                cv.put("tax", OrderListArray.get(i).getTax());
                cv.put("rate", OrderListArray.get(i).getRate());
                cv.put("stock", OrderListArray.get(i).getStockStatus());
                cv.put("disc", OrderListArray.get(i).getDisc());

                // Checks whether the product is already in the cart for this company. If it is,
                // the existing row is updated instead of a duplicate being inserted.
                Cursor c = db.getSingle("SELECT productCode FROM tbl_Cart where productCode='" + OrderListArray.get(i).getProductCode() + "' AND compId='" + OrderListArray.get(i).getCompanyID() + "'");
                if (c.getCount() > 0) {
                    db.update("tbl_Cart", cv, "productCode", "'" + OrderListArray.get(i).getProductCode() + "'", "", true);
                } else {
                    db.insert("tbl_Cart", cv);
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                db.close();
            }

        }
        // Runs once after the loop, using partyCode and compId from the last item, so all items
        // are assumed to belong to one party.
        try {
            db.open();
            Cursor cursor = db.getAll("Select phone1,phone2,phone3,area,code,balance,address,phone4,Misc,StockType,ACStatus from tbl_PartyMaster where rid='"
                    +partyCode+"' AND CompID='"+compId+"'");
            // Only when the party exists does it open the ordering screen and finish this one.
            // Otherwise the cart is updated and the user stays here.
            if(cursor.getCount() > 0 ){
                cursor.moveToFirst();
                // phone1 and phone2 are joined with a comma, but phone3 is appended without one,
                // e.g. "111", "222", "333" gives "111,222333".
                String number_to_call = Utils.replaceNull(cursor.getString(0)).concat(",").concat(Utils.replaceNull(cursor.getString(1))).concat(Utils.replaceNull(cursor.getString(2)));
                Intent intent = new Intent(this, OrderViaProductActivity.class);
                intent.putExtra("cName", companyname);
                intent.putExtra("pArea", cursor.getString(3));
                intent.putExtra("pCode", partyCode);
                intent.putExtra("code", cursor.getString(4));
                intent.putExtra("balance", cursor.getString(5));
                intent.putExtra("party_add", cursor.getString(6));
                intent.putExtra("party_number", cursor.getString(7));
                intent.putExtra("Misc", cursor.getString(8));
                intent.putExtra("stockType", cursor.getString(9));
                intent.putExtra("itemCmp", "");
                intent.putExtra("scode", "");
                intent.putExtra("mOrderNo", "");
                intent.putExtra("number_to_call", number_to_call);
                // ACStatus is saved to the preferences before the next screen starts, for whatever
                // code reads it there.
                MargApp.savePreferences("ACStatus", cursor.getString(10));
                startActivity(intent);
                // finish removes this screen from the back stack, so going back from the ordering
                // screen skips it.
                finish();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

}
