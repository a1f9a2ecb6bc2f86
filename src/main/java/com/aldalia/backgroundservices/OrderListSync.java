package com.aldalia.backgroundservices;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldalia.MargApp;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseIntentServiceRX;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.OrderList;
import com.aldalia.models.ItemList;
import com.aldalia.models.OrderData;
import com.aldalia.models.OrderItemsList;
import com.aldalia.models.OrderRequestModel;
import com.aldalia.models.ResponseOrderRowData;
import com.aldalia.models.ResponseUploadOrder;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;

/**
 * Service that either uploads this company's pending orders (status '0' in tbl_OrderMain) as one
 * "InsertOrderService" request, or refreshes the order list through OrderListAsync. The server's
 * reply comes back through update().
 */
public class OrderListSync  extends BaseIntentServiceRX {
    DataBase db;
    boolean isSaveOffline;
    String queryFor = "";
    String offline_status = "";
    String serverResponse = "";
    String salesManId = "";
    /**
     * Static, so it is shared by every instance. It is set true when an upload starts and cleared
     * at the end of onHandleIntentPost.
     */
    public static boolean ServiceIsRun = false;
    /**
     * This is a field, not a local, because update() reads it again in its isSaveOffline branch.
     * It holds order numbers in read order, with "_" entries between table entries.
     */
    ArrayList<String> orderNo = new ArrayList<String>();
    private ServiceModel serviceModelData = new ServiceModel();

    ArrayList<OrderList> OrderListArray = new ArrayList<OrderList>();

    public OrderListSync(String name) {
        super(name);
    }


    public OrderListSync() {
        super("OrderListSync");
    }

    @Override
    public Observable getModel() {
        return serviceModelData;
    }


    @Override
    protected void onHandleIntentPost(Intent workIntent) {
        db = new DataBase(getApplicationContext());
        queryFor = workIntent.getStringExtra("queryFor");
        if (queryFor.equalsIgnoreCase("pendingOrder")) {
            try {
                db.open();
                String __SQLquery;
                {
                    __SQLquery = "SELECT offline_status FROM tbl_UserMaster WHERE CompanyID =" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
                }
                Cursor cold = db.getAll(__SQLquery);
                // If several user rows match, the last row's value is kept. If none match,
                // offline_status keeps its earlier value, which starts as "".
                if (cold.moveToFirst()) {
                    do {
                        offline_status = cold.getString(0);
                    } while (cold.moveToNext());
                }
                cold.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even when the lookup above threw, so it gets whatever offline_status held
            // before.
            uploadAllLocalData(false, null, offline_status);
        } else {
            new OrderListAsync(getApplicationContext()).execute();
        }
        // The broadcast is sent on every path, including when there is no internet and nothing was
        // uploaded.
        Intent localIntent = new Intent("orderListSyncResult");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
        ServiceIsRun = false;
    }

    /**
     * Reads every pending item row for the current company, groups the rows by mOrderNo into
     * OrderData with their ItemList, and sends one request. Without internet it shows a dialog and
     * sends nothing.
     */
    private void uploadAllLocalData(boolean offlineLocalStore, String salesmanId, String offline_status) {
        if (Utils.haveInternet(OrderListSync.this)) {
            ServiceIsRun = true;
            ArrayList<String> mOrderId = new ArrayList<>();
            ArrayList<String> cpmId = new ArrayList<>();
            ArrayList<String> cId = new ArrayList<>();
            ArrayList<String> sId = new ArrayList<>();
            ArrayList<String> productcode = new ArrayList<>();
            ArrayList<String> qty = new ArrayList<>();
            ArrayList<String> free = new ArrayList<>();
            ArrayList<String> status = new ArrayList<>();
            ArrayList<String> salesmanIds = new ArrayList<>();
            ArrayList<String> Type = new ArrayList<>();
            ArrayList<String> remarks = new ArrayList<>();
            ArrayList<String> del_priority = new ArrayList<>();
            ArrayList<String> delivery_mode = new ArrayList<>();
            ArrayList<String> party_order_code = new ArrayList<>();

            remarks.clear();
            delivery_mode.clear();
            del_priority.clear();
            // orderNo outlives a run, so clearing it here stops numbers from the previous run
            // being marked in update(). The other lists are fresh locals.
            orderNo.clear();
            try {
                db.open();
                // Each table row is one product line, so an order with three products gives three
                // entries here.
                OrderListArray.clear();
                String __SQLquery1;
                {
                    __SQLquery1 = "SELECT mOrderId,mOrderNo,createddate,productcode,productName,qty," +
                            "partyName,free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address,orderRemark," +
                            "delPriority,deliveryMode, party_order_code,offline_status FROM tbl_OrderMain where status='0' " +
                            " AND CompID =" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));
                }
                Cursor c = db.getAll(__SQLquery1);
                if (c.moveToFirst()) {
                    do {
                        OrderList rowItem = new OrderList();
                        rowItem.setmOrderId(c.getString(0));
                        rowItem.setmOrderNo(c.getString(1));
                        rowItem.setCreatedDate(c.getString(2));
                        rowItem.setProductCode(c.getString(3));
                        rowItem.setProdName(c.getString(4));
                        rowItem.setQty(c.getString(5));
                        rowItem.setPartyName(c.getString(6));
                        rowItem.setFree(c.getString(7));
                        rowItem.setCustomerID(c.getString(8));
                        rowItem.setCompanyID(c.getString(9));
                        rowItem.setSid(c.getString(10));
                        rowItem.setSalesmanType(c.getString(11));
                        rowItem.setStatus(c.getString(12));
                        rowItem.setRowid(c.getString(13));
                        rowItem.setGpsID(c.getString(14));
                        rowItem.setLat(c.getString(15));
                        rowItem.setLng(c.getString(16));
                        rowItem.setAddress(c.getString(17));
                        rowItem.setOrderRemark(c.getString(18));
                        rowItem.setDelPriority(c.getString(19));
                        rowItem.setDeliveryMode(c.getString(20));
                        rowItem.setParty_order_code(c.getString(21));
                        rowItem.setOffline_status(c.getString(22));
                        OrderListArray.add(rowItem);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String _orderNo = "";
                String _mOrderId = "";
                ArrayList<OrderItemsList> orderItemsList = new ArrayList<>();
                HashSet<String> queriedOrders = new HashSet<>();
                for (int i = 0; i < OrderListArray.size(); i++) {
                    _orderNo = OrderListArray.get(i).getmOrderNo();
                    _mOrderId = OrderListArray.get(i).getmOrderId();
                    // The query below already returns every product line of this order.
                    if (!queriedOrders.add(_orderNo + "\u0000" + _mOrderId)) {
                        continue;
                    }

                    // separator between consecutive orders
                    if(i > 0){
                        // Every parallel list gets the same "_" so indexes stay aligned across
                        // lists. Example: the first entry yields rows a1 and a2 and the second
                        // yields b1, so mOrderId becomes [a1, a2, "_", b1].
                        mOrderId.add("_");
                        orderNo.add("_");
                        cpmId.add("_");
                        sId.add("_");
                        cId.add("_");
                        productcode.add("_");
                        qty.add("_");
                        free.add("_");
                        status.add("_");
                        salesmanIds.add("_");
                        Type.add("_");
                        party_order_code.add("_");
                        delivery_mode.add("_");
                        remarks.add("_");
                        del_priority.add("_");
                    }


                    String __SQLquery;
                    {
                        // The rows are matched on both mOrderNo and mOrderId and still limited to
                        // status '0' and the current company.
                        __SQLquery = "Select mOrderId,mOrderNo,custID,cpmID,Type,sID,productcode,qty," +
                                "free,lat,lng,address,gpsId,orderRemark,delPriority,deliveryMode," +
                                "party_order_code,offline_status  FROM tbl_OrderMain  where mOrderNo=" + DatabaseUtils.sqlEscapeString(String.valueOf(_orderNo))
                                + " AND mOrderId=" + DatabaseUtils.sqlEscapeString(String.valueOf(_mOrderId)) + " AND status='0' " +
                                " AND CompID =" + DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""));

                    }
                    Cursor c = db.getAll(__SQLquery);
                    if (c.moveToFirst()) {
                        do {
                            OrderItemsList orderItems = new OrderItemsList();
                            orderItems.setmOrderId(c.getString(0));
                            orderItems.setmOrderNo(c.getString(1));
                            orderItems.setCustID(c.getString(2));
                            orderItems.setCpmID(c.getString(3));
                            orderItems.setType(c.getString(4));
                            orderItems.setsID(c.getString(5));
                            orderItems.setProductcode(c.getString(6));
                            orderItems.setQty(c.getString(7));
                            orderItems.setFree(c.getString(8));
                            orderItems.setLat(c.getString(9));
                            orderItems.setLng(c.getString(10));
                            orderItems.setAddress(c.getString(11));
                            orderItems.setGpsId(c.getString(12));
                            orderItems.setOrderRemark(c.getString(13));
                            orderItems.setDelPriority(c.getString(14));
                            orderItems.setDeliveryMode(c.getString(15));
                            orderItems.setParty_order_code(c.getString(16));
                            orderItemsList.add(orderItems);

                            mOrderId.add(c.getString(0));
                            orderNo.add(c.getString(1));
                            cId.add(c.getString(2));
                            cpmId.add(c.getString(3));
                            Type.add(c.getString(4));
                            sId.add(c.getString(5));
                            productcode.add(c.getString(6));
                            qty.add(c.getString(7));
                            free.add(c.getString(8));
                            c.getString(9);
                            c.getString(10);
                            c.getString(11);
                            c.getString(12);
                            remarks.add(c.getString(13));
                            del_priority.add(c.getString(14));
                            delivery_mode.add(c.getString(15));
                            party_order_code.add(c.getString(16));
                        } while (c.moveToNext());
                    }
                    c.close();
                }

                db.close();
                // The HashSet removes duplicate order numbers. Its iteration order is unspecified,
                // so orders in the request need not follow table order.
                HashSet<String> uniqueItems = new HashSet<>();
                for (OrderItemsList item : orderItemsList) {
                    uniqueItems.add(item.getmOrderNo());
                }
                ArrayList<OrderData> orders = new ArrayList<>();
                for (String uniqueItem : uniqueItems) {
                    OrderData orderData = new OrderData();
                    ArrayList<ItemList> items = new ArrayList<>();
                    // Header fields are overwritten by every row that matches, so the last
                    // matching row decides customer, company, salesman, location and remarks.
                    for (OrderItemsList orderItems : orderItemsList) {
                        if (orderItems.getmOrderNo().equals(uniqueItem)) {
                            ItemList itemlist = new ItemList();
                            itemlist.setCode(orderItems.getProductcode());
                            // A null or non-numeric free, qty, or any id field passed to parseInt
                            // throws. The outer catch then abandons the whole batch and no request
                            // is sent.
                            itemlist.setFfree(Float.parseFloat(orderItems.getFree()));
                            itemlist.setFqty(Float.parseFloat(orderItems.getQty()));
                            // Rate is always sent as 0.
                            itemlist.setFrate(Float.parseFloat("0.0"));
                            items.add(itemlist);
                            orderData.setiCustomerID(Integer.parseInt(orderItems.getCustID()));
                            orderData.setiCompanyID(Integer.parseInt(orderItems.getCpmID()));
                            orderData.setiOrderNo(Integer.parseInt(orderItems.getmOrderNo()));
                            orderData.setiSalemanid(Integer.parseInt(orderItems.getsID()));
                            orderData.setType(orderItems.getType());
                            orderData.setLat(orderItems.getLat());
                            orderData.setLng(orderItems.getLng());
                            orderData.setAddress(orderItems.getAddress());
                            orderData.setGpsID(Integer.parseInt(orderItems.getGpsId()));
                            orderData.setiUserType(1);
                            orderData.setiRef_id(0);
                            orderData.setOrderFrom("eOrder");
                            // Single quotes in the remark become backticks. A row saved without a
                            // remark sends an empty one.
                            orderData.setOrderRemarks(Utils.repNull(orderItems.getOrderRemark()).replaceAll("'", "`"));
                            orderData.setPaymode(orderItems.getDelPriority());
                            orderData.setiIsOrderorBill(0);
                            orderData.setTransport(orderItems.getDeliveryMode());
                            orderData.setOthers("");
                        }
                    }
                    orderData.setItemList(items);
                    orders.add(orderData);
                }
                OrderRequestModel orderRequestModel = new OrderRequestModel();
                orderRequestModel.setData(orders);
                try {
                    // A request is made only when at least one pending row was read. An empty
                    // table sends nothing.
                    if (OrderListArray.size() > 0) {
                        serverResponse = "No";
                        this.serviceModelData.doModelRequest(orderRequestModel, "InsertOrderService");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Utils.customDialog(OrderListSync.this, "Internet is not available. Please connect to the internet !");
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        boolean isNumericId = true;
        // This is an exact class match, so a subclass of ResponseUploadOrder takes the else
        // branch.
        if(null != arg && arg.getClass() == ResponseUploadOrder.class){
            ResponseUploadOrder responseUploadOrder = (ResponseUploadOrder) arg;
            if (responseUploadOrder.getStatus().equalsIgnoreCase("0")) {
                db.open();
                try {
                    for (int i = 0; i < responseUploadOrder.getData().size(); i++) {
                        ResponseOrderRowData data = responseUploadOrder.getData().get(i);
                        if (data.getStatus().equalsIgnoreCase("0")) {
                            if(data.getMessage().equalsIgnoreCase("Success") && data.getErrorList() == null){
                                ContentValues updatedCV = new ContentValues();
                                updatedCV.put("SERVERID", Utils.repNull(String.valueOf(data.getOrderID())));
                                updatedCV.put("status", "1");
                                // The local order number is quoted by sqlEscapeString before being
                                // passed as the match value for mOrderNo, within the company uploaded.
                                db.updateOnTwoConditions("tbl_OrderMain", updatedCV, "mOrderNo", DatabaseUtils.sqlEscapeString(String.valueOf(Utils.repNull(String.valueOf(data.getMOrderNo())))), "sd", isNumericId, "CompID", DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", "")));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
        else {
            serverResponse = "No";
        }

        // isSaveOffline defaults to false, which selects the refresh branch.
        if (!isSaveOffline) {
            serverResponse.equalsIgnoreCase("No");
            // AsyncTask.execute must be called on the main thread, so the refresh is posted to the
            // main looper.
            Handler refresh = new Handler(getApplicationContext().getMainLooper());
            refresh.post(new Runnable() {
                public void run() {
                    try {
                        new OrderListAsync(getApplicationContext()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                db.open();
                // This uses orderNo exactly as uploadAllLocalData left it, "_" entries included.
                // Each entry's own value is written as SERVERID.
                for (int i = 0; i < orderNo.size(); i++) {
                    ContentValues updatedCV = new ContentValues();
                    updatedCV.put("SERVERID", orderNo.get(i));
                    updatedCV.put("status", "1");
                    db.update("tbl_OrderMain", updatedCV, "mOrderNo", DatabaseUtils.sqlEscapeString(String.valueOf(orderNo.get(i))), "sd", isNumericId);
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
