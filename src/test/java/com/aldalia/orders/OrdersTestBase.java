/*
 * Gives the order tests their shared steps on top of AppTestBase. These write a pending order
 * straight into tbl_OrderMain, read one value or a row count back, run the services the screens
 * queued, and read list rows as text. uploadedOrder chains them: it saves an order, opens the
 * pending list, runs the queued services and waits for a SERVERID. Each database helper opens its
 * own DataBase and closes it in a finally block, so no connection is held between calls.
 */
package com.aldalia.orders;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldalia.AppTestBase;
import com.aldalia.MargApp;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.utility.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the order-list tests share: the order the order screen leaves on the device when it saves
 * offline, running the services a screen starts (the host's part), and reading lists.
 */
public abstract class OrdersTestBase extends AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Saves an order on the device as the order screen does when it saves without uploading:
     * one tbl_OrderMain row a line (code, qty pairs), status "0", numbered from tbl_UserMaster.
     * Returns the local order number.
     */
    protected static String savePendingOrder(String partyRid, String createdDate, Object... codeQty) {
        DataBase db = new DataBase(app());
        db.open();
        try {
            String orderNo = "", customerId = "", cpmId = "", type = "", gpsId = "";
            // The user row for the COMP_ID preference's company gives the order number and the ids
            // copied into every line; with no row, they stay empty.
            Cursor u = db.getAll("SELECT orderNo,CompanyID,CustomerID,Type,GpsRowId FROM tbl_UserMaster WHERE CompanyID='"
                    + MargApp.getPreferences("COMP_ID", "") + "'");
            if (u.moveToFirst()) {
                orderNo = u.getString(0);
                cpmId = u.getString(1);
                customerId = u.getString(2);
                type = u.getString(3);
                gpsId = u.getString(4);
            }
            u.close();
            // checkDuplicateOrder may return a different number from the one read; the lines are
            // saved under whatever it returns.
            orderNo = Utils.checkDuplicateOrder(app(), orderNo);
            Cursor p = db.getAll("SELECT code,name,address FROM tbl_PartyMaster WHERE rid='" + partyRid + "' AND CompID='" + cpmId + "'");
            // The party must exist for this company: with no matching row, moveToFirst fails and
            // getString throws.
            p.moveToFirst();
            String partyCode = p.getString(0), partyName = p.getString(1), partyAdd = p.getString(2);
            p.close();
            // codeQty is read in pairs, code then quantity, so ("P0001", 5, "P0008", 20) gives two
            // lines, with mOrderId 1 and 2.
            for (int i = 0; i < codeQty.length; i += 2) {
                Cursor pr = db.getAll("SELECT rid,name,Rate,MRP,ConvertBy FROM tbl_ProductMaster WHERE code='" + codeQty[i]
                        + "' AND CompID='" + cpmId + "'");
                pr.moveToFirst();
                ContentValues cv = new ContentValues();
                cv.put("rid", pr.getString(0));
                cv.put("mOrderId", String.valueOf(i / 2 + 1));
                cv.put("mOrderNo", orderNo);
                cv.put("custID", partyRid);
                cv.put("cpmID", cpmId);
                cv.put("sID", customerId);
                cv.put("Type", type);
                cv.put("partyName", partyName);
                cv.put("partycode", partyRid);
                cv.put("createddate", createdDate);
                cv.put("productcode", String.valueOf(codeQty[i]));
                cv.put("productName", pr.getString(1));
                cv.put("qty", String.valueOf(codeQty[i + 1]));
                cv.put("free", "0");
                cv.put("mrp", pr.getString(3));
                cv.put("rate", pr.getString(2));
                // The amount is rate times quantity, so a rate of 10 with quantity 5 gives 50.0;
                // the rate must parse as a number.
                cv.put("amount", Double.parseDouble(pr.getString(2)) * Double.parseDouble(String.valueOf(codeQty[i + 1])));
                cv.put("ConvertBy", pr.getString(4));
                cv.put("lat", "");
                cv.put("lng", "");
                cv.put("address", "");
                cv.put("gpsId", gpsId);
                cv.put("party_add", partyAdd);
                cv.put("partyNumber", "");
                cv.put("numberToCall", "");
                // Status "0" marks the order pending; the upload sets it to "1", which the tests
                // query.
                cv.put("status", "0");
                cv.put("offline_status", "1");
                cv.put("billNo", "--");
                cv.put("date", "--");
                cv.put("vcn", "--");
                cv.put("CompID", cpmId);
                cv.put("delCharge", "0");
                cv.put("orderRemark", "");
                cv.put("delPriority", "Normal");
                cv.put("deliveryMode", "Delivery");
                cv.put("party_order_code", partyCode);
                db.insert("tbl_OrderMain", cv);
                pr.close();
            }
            return orderNo;
        } finally {
            db.close();
        }
    }

    protected static String today() {
        return Utils.getCurrentDateddMMyyyy();
    }

    /** One value of the first row a query gives ("" for none). */
    protected static String value(String sql) {
        DataBase db = new DataBase(app());
        db.open();
        try {
            Cursor c = db.getAll(sql);
            // With no row the result is ""; a present value passes through repNull.
            String v = c.moveToFirst() ? Utils.repNull(c.getString(0)) : "";
            c.close();
            return v;
        } finally {
            db.close();
        }
    }

    protected static int count(String sql) {
        DataBase db = new DataBase(app());
        db.open();
        try {
            Cursor c = db.getAll(sql);
            // Only rows are counted, so callers may select any column and compare the count with 0
            // or 1.
            int n = c.getCount();
            c.close();
            return n;
        } finally {
            db.close();
        }
    }

    /** Runs, as the system would, each service the screens have asked to start. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() throws Exception {
        Intent intent;
        // Queued intents are taken until none are left; a service started while another runs is
        // picked up by the same loop.
        while ((intent = Shadows.shadowOf(app()).getNextStartedService()) != null) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            // Only IntentService subclasses are run; any other started service is taken off the
            // queue without running.
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create().handleIntent();
            }
            // Idling lets the main looper deliver what the service posted before the next intent
            // is taken.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Saves an order, lets the pending order list upload it in the background and returns its
     * server number.
     */
    protected static String uploadedOrder(MenuActivity menu, String partyRid, Object... codeQty) throws Exception {
        String localNo = savePendingOrder(partyRid, today(), codeQty);
        Activity list = open(menu, R.id.btnPendingOrders);
        runStartedServices();
        String where = " FROM tbl_OrderMain WHERE mOrderNo='" + localNo + "' AND status='1'";
        // The upload counts as done once a row of the order has status 1 and a SERVERID; otherwise
        // the test fails, naming the local number.
        if (!waitFor(() -> count("SELECT SERVERID" + where) > 0)) {
            throw new AssertionError("order " + localNo + " was not uploaded");
        }
        // The pending list is finished, so callers open their own screens from the menu.
        list.finish();
        return value("SELECT SERVERID" + where);
    }

    /** The texts of each row of a list, as its adapter shows them (one string a row). */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter, or one that is not visible, counts as empty; this is how tests
        // see the no-result state.
        if (adapter == null || list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's texts are joined with " | ", so a contains check can match any field of
            // the row.
            rows.add(texts(rowAt(list, i), " | "));
        }
        return rows;
    }

    /** Taps a row of a list and shows the screen it opens. */
    protected static Activity openRow(Activity screen, ListView list, int position) throws Exception {
        // The click passes the position as the id too; idling queues any activity the click
        // starts, and follow then reads it.
        list.performItemClick(rowAt(list, position), position, position);
        ShadowLooper.idleMainLooper();
        return follow(screen);
    }
}
