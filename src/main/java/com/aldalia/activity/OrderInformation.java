/*
 * Displays the line items of one saved order from the local tbl_OrderMain table, lets the user
 * change a line's quantity and free count, and uploads the order to the server. onStart reloads
 * OrderListArray from the database for the order number passed in, filtered by the COMP_ID
 * preference, and rebinds the list. A long click replaces one row in memory and writes its qty and
 * free back to the database row with the same rid. The upload button copies every row into
 * parallel lists that the GoOrder task sends through WebServices. On a success reply the task
 * marks the matching rows with status 1 and the server's order number.
 */
package com.aldalia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.MargApp;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.adapter.OrderInfoAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.OrderList;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener only for the back area; the buttons and the list use anonymous
 * listeners set up in onCreate.
 */
public class OrderInformation extends AppCompatActivity implements View.OnClickListener {
    private Button btnGoOrder;
    private ListView lvOrderinfo;
    private TextView tvItemTitle;
    private String strParytName = "";
    /**
     * Order number from the "ordNo" extra; it is the mOrderNo filter in onStart and is passed on
     * to the edit screen.
     */
    private String strOrderNo = "";
    /**
     * Created when an upload starts, and dismissed either at once for a low COMP_ID or in
     * GoOrder.onPostExecute.
     */
    private ProgressDialog pd;
    LinearLayout linearLayoutBack;
    DataBase db;
    OrderInfoAdapter adapter;
    Button btnEditOrder;
    /**
     * ordNo is overwritten for each row in onStart; lat, lng, gpsId and address are rebuilt from
     * the rows before each upload.
     */
    String ordNo="",lat="",lng="",gpsId="",address="";
    /**
     * Rows of the order being shown, in cursor order; ListView positions index directly into this
     * list.
     */
    ArrayList<OrderList> OrderListArray = new ArrayList<>();
    /**
     * Parallel lists filled in step from OrderListArray before an upload, so index k in each list
     * belongs to row k; GoOrder passes them to the web service.
     */
    ArrayList<String> orderId = new ArrayList<>();
    ArrayList<String> orderNo = new ArrayList<>();
    ArrayList<String> customer = new ArrayList<>();
    ArrayList<String> company = new ArrayList<>();
    ArrayList<String> sId = new ArrayList<>();
    ArrayList<String> type = new ArrayList<>();
    ArrayList<String> productCode = new ArrayList<>();
    ArrayList<String> qty = new ArrayList<>();
    ArrayList<String> free = new ArrayList<>();
    /**
     * Customer ID of the last row loaded in onStart, passed as "pCode" to the edit screen.
     */
    String custID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderinformation);
        db = new DataBase(getApplicationContext());
        Intent intent = getIntent();
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        tvItemTitle = (TextView) findViewById(R.id.tvItemTitle);
        lvOrderinfo = (ListView) findViewById(R.id.lvOrderinfo);
        btnGoOrder = (Button) findViewById(R.id.btnGoOrder);
        btnEditOrder=(Button)findViewById(R.id.btnEditOrder);
        try {
            strParytName = intent.getStringExtra("partyListName");
            strOrderNo=intent.getStringExtra("ordNo");
            String ordId=intent.getStringExtra("OrderId");
            // The title shows the "OrderId" extra, while the query in onStart filters on the
            // "ordNo" extra.
            tvItemTitle.setText("Info for Order No : " + ordId);
        } catch (Exception e) {
            tvItemTitle.setText("Order Information");
        }
        btnEditOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the product-based order screen for the same order number; custID stays
                    // empty until onStart has read at least one row.
                    Intent intent1=new Intent(OrderInformation.this,OrderViaProductActivity.class);
                    intent1.putExtra("mOrderNo",strOrderNo);
                    intent1.putExtra("pCode",custID);
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        lvOrderinfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                try {
                    LayoutInflater li = LayoutInflater.from(OrderInformation.this);
                    View promptsView = li.inflate(R.layout.dialog_box, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrderInformation.this);
                    alertDialogBuilder.setView(promptsView);
                    // These local EditTexts named qty and free shadow the field lists of the same
                    // names inside this listener.
                    final EditText qty = (EditText) promptsView.findViewById(R.id.qty);
                    final EditText free = (EditText) promptsView.findViewById(R.id.free);
                    TextView tvtitle = (TextView) promptsView.findViewById(R.id.tvtitle);
                    tvtitle.setText(OrderListArray.get(i).getProdName().toString());
                    int qtyLength = OrderListArray.get(i).getQty().length();
                    qty.setText(OrderListArray.get(i).getQty().toString());
                    // Puts the cursor after the existing text, e.g. after both digits of "12".
                    qty.setSelection(qtyLength);
                    int freeLength = OrderListArray.get(i).getFree().length();
                    free.setText(OrderListArray.get(i).getFree().toString());
                    free.setSelection(freeLength);
                    // Copies the row's values so the update handler can build a new OrderList from
                    // them plus the edited counts, instead of changing the old object.
                    final String s_Rid = OrderListArray.get(i).getRowid();
                    final String s_OrderId = OrderListArray.get(i).getmOrderId();
                    final String s_OrderNo = OrderListArray.get(i).getmOrderNo();
                    final String s_CreatedDate = OrderListArray.get(i).getCreatedDate();
                    final String s_ProductCode = OrderListArray.get(i).getProductCode();
                    final String s_ProdName = OrderListArray.get(i).getProdName();
                    final String s_PartyName = OrderListArray.get(i).getPartyName();
                    final String s_Customer = OrderListArray.get(i).getCustomerID();
                    final String s_Company = OrderListArray.get(i).getCompanyID();
                    final String s_Sid = OrderListArray.get(i).getSid();
                    final String s_Type = OrderListArray.get(i).getSalesmanType();
                    final String s_Status = OrderListArray.get(i).getStatus();
                    // Only the quantity field is limited to digits; the free field accepts any
                    // text.
                    qty.setKeyListener(DigitsKeyListener.getInstance());
                    alertDialogBuilder.setCancelable(false).setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A quantity that is blank after trimming and the exact text "0" both
                            // end in the same toast and leave the row unchanged.
                            if (!qty.getText().toString().trim().equals("")) {
                                if (!(qty.getText().toString().equalsIgnoreCase("0"))) {
                                    OrderList objClassAdd = new OrderList();
                                    objClassAdd.setRowid(s_Rid);
                                    objClassAdd.setmOrderId(s_OrderId);
                                    objClassAdd.setmOrderNo(s_OrderNo);
                                    objClassAdd.setCreatedDate(s_CreatedDate);
                                    objClassAdd.setProductCode(s_ProductCode);
                                    objClassAdd.setProdName(s_ProdName);
                                    objClassAdd.setQty(qty.getText().toString());
                                    objClassAdd.setPartyName(s_PartyName);
                                    // An empty free field is stored as "0", both in the row object
                                    // and in the database.
                                    if (free.getText().toString().trim().equals("")) {
                                        objClassAdd.setFree("0");
                                    } else {
                                        objClassAdd.setFree(free.getText().toString());
                                    }
                                    objClassAdd.setCustomerID(s_Customer);
                                    objClassAdd.setCompanyID(s_Company);
                                    objClassAdd.setSid(s_Sid);
                                    objClassAdd.setSalesmanType(s_Type);
                                    objClassAdd.setStatus(s_Status);
                                    objClassAdd.setLat(OrderListArray.get(i).getLat());
                                    objClassAdd.setLng(OrderListArray.get(i).getLng());
                                    objClassAdd.setGpsID(OrderListArray.get(i).getGpsID());
                                    objClassAdd.setAddress(OrderListArray.get(i).getAddress());
                                    // Replaces the row at the clicked position, then builds a new
                                    // adapter so the list shows the new counts.
                                    OrderListArray.set(i, objClassAdd);
                                    adapter = new OrderInfoAdapter(OrderInformation.this, R.layout.layout_inflator_order_info, OrderListArray);
                                    lvOrderinfo.setAdapter(adapter);
                                    try {
                                        db.open();
                                        ContentValues cmart = new ContentValues();
                                        cmart.put("qty", qty.getText().toString());
                                        if (free.getText().toString().trim().equals("")) {
                                            cmart.put("free", "0");
                                        } else {
                                            cmart.put("free", free.getText().toString());
                                        }
                                        // Writes only qty and free, to the database row whose rid
                                        // matches the clicked row.
                                        db.update("tbl_OrderMain", cmart, "rid", DatabaseUtils.sqlEscapeString(String.valueOf(s_Rid)), "sd", true);
                                        db.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Toast.makeText(OrderInformation.this, "Quantity not be empty !!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(OrderInformation.this, "Quantity not be empty !!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // The dialog opens only while the first row's status is "0"; once the rows
                    // carry status "1", a long click builds the dialog but never shows it. With an
                    // empty list this line throws and the catch below prints the exception.
                    if (OrderListArray.get(0).getStatus().equalsIgnoreCase("0")) {
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        btnGoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection a dialog is shown and nothing is collected or sent.
                if (Utils.haveInternet(OrderInformation.this) == true) {
                    try {
                        // Everything is cleared first so that a repeat tap does not add the rows a
                        // second time.
                        lat="";
                        lng="";
                        gpsId="";
                        address="";
                        orderId.clear();
                        orderNo.clear();
                        customer.clear();
                        company.clear();
                        sId.clear();
                        type.clear();
                        productCode.clear();
                        qty.clear();
                        free.clear();
                        for(int i=0;i<OrderListArray.size();i++){
                            orderId.add(OrderListArray.get(i).getmOrderId());
                            orderNo.add(OrderListArray.get(i).getmOrderNo());
                            customer.add(OrderListArray.get(i).getCustomerID());
                            company.add(OrderListArray.get(i).getCompanyID());
                            sId.add(OrderListArray.get(i).getSid());
                            type.add(OrderListArray.get(i).getSalesmanType());
                            productCode.add(OrderListArray.get(i).getProductCode());
                            qty.add(OrderListArray.get(i).getQty());
                            free.add(OrderListArray.get(i).getFree());
                            // Each pass overwrites these values, so the location values sent are
                            // those of the last row.
                            lat=OrderListArray.get(i).getLat();
                            lng=OrderListArray.get(i).getLng();
                            gpsId=OrderListArray.get(i).getGpsID();
                            address=OrderListArray.get(i).getAddress();
                        }
                        // The progress dialog is shown before the COMP_ID check, so both paths
                        // dismiss the same pd.
                        pd = ProgressDialog.show(OrderInformation.this, "", "Order Updating..", true, false);
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        // The COMP_ID preference, which defaults to "0", gates the upload: "0" or
                        // "7" shows the guest-user dialog, while "12" starts GoOrder.
                        String appType = MargApp.getPreferences("COMP_ID", "0");
                        if (Integer.valueOf(appType) < 10) {
                            pd.dismiss();
                            Utils.customDialog(OrderInformation.this, "You are a Guest User, Order uploading is not allowerd !");
                        } else {
                            new GoOrder().execute();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Utils.customDialog(OrderInformation.this, "Internet is not available. Please connect to the internet !");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // onStart runs each time the activity comes back into view, e.g. on return from the
            // edit screen, so the list is cleared and the rows are read again from the database
            // instead of added twice.
            OrderListArray.clear();
            db.open();
                // The order number and the COMP_ID preference are both escaped as SQL string
                // literals; the order of the select list fixes the getString indexes used below.
                Cursor c = db.getAll("SELECT mOrderId,mOrderNo,createddate,productcode,productName,qty,partyName,free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address FROM tbl_OrderMain where mOrderNo=" + DatabaseUtils.sqlEscapeString(String.valueOf(strOrderNo)) + " AND CompID=" + DatabaseUtils.sqlEscapeString(String.valueOf(MargApp.getPreferences("COMP_ID", ""))));
                if (c.moveToFirst()) {
                    do {
                        OrderList classObj = new OrderList();
                        classObj.setmOrderId(c.getString(0));
                        classObj.setmOrderNo(c.getString(1));
                        // ordNo and custID keep the values of the last row read.
                        ordNo=c.getString(1);
                        classObj.setCreatedDate(c.getString(2));
                        classObj.setProductCode(c.getString(3));
                        classObj.setProdName(c.getString(4));
                        classObj.setQty(c.getString(5));
                        classObj.setPartyName(c.getString(6));
                        classObj.setFree(c.getString(7));
                        classObj.setCustomerID(c.getString(8));
                        custID=c.getString(8);
                        classObj.setCompanyID(c.getString(9));
                        classObj.setSid(c.getString(10));
                        classObj.setSalesmanType(c.getString(11));
                        classObj.setStatus(c.getString(12));
                        classObj.setRowid(c.getString(13));
                        classObj.setGpsID(c.getString(14));
                        classObj.setLat(c.getString(15));
                        classObj.setLng(c.getString(16));
                        classObj.setAddress(c.getString(17));
                        OrderListArray.add(classObj);
                    } while (c.moveToNext());
                }
                c.close();
            db.close();
        } catch (Exception e) {

        }
        try {
            // Runs even when loading failed, binding whatever rows were read.
            adapter = new OrderInfoAdapter(OrderInformation.this, R.layout.layout_inflator_order_info, OrderListArray);
            lvOrderinfo.setAdapter(adapter);
            // Status "1" on the first row hides both the edit and upload buttons; with no rows,
            // get(0) throws and the exception is printed.
            if (OrderListArray.get(0).getStatus().equalsIgnoreCase("1")) {
                btnGoOrder.setVisibility(View.GONE);
                btnEditOrder.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == linearLayoutBack) {
            finish();
            // Replaces the default exit animation with the fade pair.
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * Uploads the parallel lists off the UI thread; s records whether the service returned any
     * result, and onPostExecute uses it to choose the error shown.
     */
    class GoOrder extends AsyncTask<String, Integer, CombineDataSet> {
        String s = "No";

        @Override
        protected CombineDataSet doInBackground(String... params) {
            try {
                CombineDataSet cm = new CombineDataSet();
                // Reads the lists and location fields that the upload button handler built.
                cm = WebServices.uploadDataActual(orderId, orderNo, customer, company, type, sId, productCode, qty, free,lat,lng,address,gpsId);
                if (cm == null) {
                    s = "No";
                } else {
                    s = "Yes";
                    // With this message the result is returned at once and the database is not
                    // touched.
                    if (cm.getMessage().equalsIgnoreCase("User Already Deleted")) {
                        return cm;
                    } else if (cm != null && cm.getStatus().equalsIgnoreCase("Sucess")) {
                        try {
                              JSONObject body = cm.getJosnObj();
                                db.open();
                                    // Each entry's OrderID is matched against the local mOrderNo;
                                    // those rows get the entry's OrderNo as SERVERID and status
                                    // "1", which hides the buttons and blocks editing on the next
                                    // load.
                                    JSONArray orderDetails = body.getJSONArray("OrderDetails");
                                    for (int j = 0; j < orderDetails.length(); j++) {
                                        JSONObject orderDetail = orderDetails.getJSONObject(j);
                                        ContentValues cmart = new ContentValues();
                                        cmart.put("SERVERID", Utils.repNull(orderDetail.getString("OrderNo")));
                                        cmart.put("status", "1");
                                        db.update("tbl_OrderMain", cmart, "mOrderNo", DatabaseUtils.sqlEscapeString(String.valueOf(Utils.repNull(orderDetail.getString("OrderID")))), "sd", true);
                                    }
                                db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return cm;
                    } else {
                        return cm;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the exception comes after s was set to "Yes", onPostExecute gets null with s
                // "Yes" and ends in its exception dialog.
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {
            super.onPostExecute(result);
            // Guarded so that a missing or already closed progress dialog is left alone.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            // "No" means the service gave no result at all, and it is shown as a connectivity
            // failure.
            if (s.equalsIgnoreCase("No")) {
                SweetAlertDialog sd = new SweetAlertDialog(OrderInformation.this, SweetAlertDialog.ERROR_TYPE);
                sd.setTitleText("Failed");
                sd.setContentText("Server Not Responding / Internet Connectivity Issue");
                sd.show();
            } else {
                try {
                    // Status "Sucess" closes the screen with a toast; any other status shows the
                    // server's message.
                    if (result != null && result.getStatus().equalsIgnoreCase("Sucess")) {
                        Toast.makeText(OrderInformation.this, "Order updated!!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(OrderInformation.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("Failed");
                        sd.setContentText(result.getMessage());
                        sd.show();
                    }
                } catch (Exception e) {
                    SweetAlertDialog sd = new SweetAlertDialog(OrderInformation.this, SweetAlertDialog.ERROR_TYPE);
                    sd.setTitleText("Exception");
                    sd.setContentText(e.getMessage());
                    sd.show();
                }
            }
        }
    }
}
