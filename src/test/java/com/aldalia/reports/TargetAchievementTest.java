package com.aldalia.reports;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.activity.R;
import com.aldalia.activity.TargetAchievementActivity;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The salesman's target against what he has ordered, for this month and the year. */
public class TargetAchievementTest extends ReportTestBase {

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /** Ravi's monthly targets in the stand-in's data. */
    private static final int[] TARGETS = {40000, 40000, 45000, 45000, 50000, 50000, 50000, 55000, 55000, 60000, 60000, 65000};

    @Test
    public void targetAgainstAchievementForTheMonth() throws Exception {
        Activity menu = loginRavi();
        // This month Ravi's device has uploaded one order: 10 x 18.50 + 5 x 230 = 1335.
        commitOrder("{\"Data\":[{\"iCustomerID\":201,\"iCompanyID\":25,\"iOrderNo\":1,\"iSalemanid\":101,"
                + "\"Type\":\"S\",\"OrderFrom\":\"eOrder\",\"ItemList\":[{\"code\":\"P0001\",\"fqty\":10,\"ffree\":0,\"frate\":0},"
                + "{\"code\":\"P0007\",\"fqty\":5,\"ffree\":0,\"frate\":0}]}]}");

        click(menu, R.id.btnTargetAchievement);
        TargetAchievementActivity screen = (TargetAchievementActivity) follow(menu);
        int month = LocalDate.now().getMonthValue();
        int target = TARGETS[month - 1];

        // The screen opens on this month's pie.
        assertEquals(String.valueOf(target), text(screen, R.id.tv_target));
        assertEquals("1335", text(screen, R.id.tv_achieved));
        assertEquals(new java.text.DecimalFormat("##.##").format(1335f / target * 100) + "%", text(screen, R.id.tv_Growth));
        // The year's totals.
        assertEquals("615000", text(screen, R.id.tv_rc_target));
        assertEquals("1335", text(screen, R.id.tv_rc_achieved));

        // One row a month; a tapped month shows its details.
        RecyclerView months = screen.findViewById(R.id.recyclerview_target);
        assertEquals(12, count(months));
        rowAt(months, month - 1).performClick();
        Dialog details = latestDialog();
        assertEquals(MONTHS[month - 1], ((TextView) details.findViewById(R.id.tv_ta_month)).getText().toString());
        assertEquals("1335", ((TextView) details.findViewById(R.id.tv_ta_achived)).getText().toString());

        // The year's pie and the bar chart of every month.
        click(screen, R.id.tv_barYear);
        assertEquals("615000", text(screen, R.id.tv_target));
        click(screen, R.id.tv_barChart);
        HorizontalBarChart bars = screen.findViewById(R.id.chart1);
        assertEquals(12, ((BarDataSet) bars.getData().getDataSetByIndex(0)).getEntryCount());
    }

    /** Uploads an order to the stand-in as the salesman's device does. */
    private static void commitOrder(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://wservices.vendor.example:" + StandInServer.httpPort()
                + "/api/eorder/MobileOrderCommit").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"Status\":\"0\""));
    }
}
