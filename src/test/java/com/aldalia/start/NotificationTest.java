/*
 * Tests push handling without Firebase delivery: message builds a RemoteMessage whose data map
 * holds title, msg, time and condition, and push hands it straight to a MyFirebaseMessagingService
 * that Robolectric creates. Every test logs in first through the @Before method. The tests then
 * check several things: the menu badge; the notification screen reached from a launch intent with
 * the same extras; purging of old entries; server messages fetched by the sync button; company
 * labels taken from the condition; and a push that arrives after the screen has been paused and
 * resumed.
 */
package com.aldalia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldalia.AppTestBase;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.activity.SplashScreen;
import com.aldalia.pushNotification.MyFirebaseMessagingService;
import com.aldalia.pushNotification.NotificationMessageActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Push messages are stored and badge the menu; the notification screen lists them and the messages. */
public class NotificationTest extends AppTestBase {

    @Before
    public void loggedIn() throws Exception {
        // Logs in before each test, so stored pushes and company labels belong to a logged-in
        // company.
        loginRavi();
    }

    static void push(String title, String msg, Date sent) {
        // Each push uses a new service instance, so any state between pushes can only come from
        // what the service stored. Condition "S|25" addresses the message to company 25.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(title, msg, sent, "S|25"));
    }

    static RemoteMessage message(String title, String msg, Date sent, String condition) {
        // The time uses the same pattern and English locale as the launch intent below, so both
        // paths give the app one format.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(sent);
        // All fields go into the data map rather than a notification payload, so onMessageReceived
        // reads them directly.
        return new RemoteMessage.Builder("app@fcm")
                .addData("title", title).addData("msg", msg).addData("time", time).addData("condition", condition).build();
    }

    @Test
    public void pushIsStoredBadgesMenuAndOpensFromLaunch() throws Exception {
        MenuActivity menu = launch(MenuActivity.class);
        TextView badge = menu.findViewById(R.id.tvNotificationCount);
        // The badge stays hidden until a push has been stored.
        assertEquals(View.GONE, badge.getVisibility());
        push("Scheme", "Buy 10 get 1 on Paracetamol", new Date());
        // The badge may change after onMessageReceived returns, so the test polls. The result is
        // not asserted here; the count check on the next line fails if the badge never updated.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // The extras mirror a push's data. With msg present, SplashScreen is expected to route to
        // NotificationMessageActivity rather than the menu.
        Intent launchIntent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)
                .putExtra("msg", "Collection due today").putExtra("title", "Reminder")
                .putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()))
                .putExtra("condition", "S|25");
        Activity screen = follow(launch(SplashScreen.class, launchIntent));
        assertTrue(screen instanceof NotificationMessageActivity);
        String shown = screenText(screen);
        assertTrue(shown, shown.contains("Collection due today"));
        // The earlier stored push must be listed as well, so the screen reads stored
        // notifications, not just the intent's own message.
        assertTrue(shown, shown.contains("Buy 10 get 1 on Paracetamol"));
    }

    @Test
    public void notificationScreenPurgesOldOnesAndShowsServerMessages() throws Exception {
        // This push is dated 8 days back (8 × 24 × 3600 × 1000 = 691,200,000 ms). Opening the
        // screen must drop it and keep the one dated now.
        push("Old", "Last month's scheme", new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        push("New", "Fresh stock arrived", new Date());
        NotificationMessageActivity screen = launch(NotificationMessageActivity.class);
        String shown = screenText(screen);
        assertTrue(shown, shown.contains("Fresh stock arrived"));
        assertFalse(shown, shown.contains("Last month's scheme"));

        ((ViewPager) screen.findViewById(R.id.notification_message_viewpager)).setCurrentItem(1);
        // The second pager page lists server messages; the sync button fetches them, and the test
        // waits for the text the server returns.
        click(screen, R.id.imgSyncDownload);
        waitFor(() -> screenText(screen).contains("collect the cheque from Shree Medical Stores"));
        shown = screenText(screen);
        assertTrue(shown, shown.contains("collect the cheque from Shree Medical Stores"));
    }

    @Test
    public void aMessageToAllAfterACompanysMessageIsNotLabelledWithThatCompany() throws Exception {
        // One service instance receives both messages in order, so any company remembered from the
        // first message could carry over. The "ALL" message must be labelled "eOrder", not with
        // company 25's name.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("Scheme", "Buy 10 get 1 on Paracetamol", new Date(), "S|25"));
        service.onMessageReceived(message("Holiday", "Office closed on Monday", new Date(), "ALL"));
        NotificationMessageActivity screen = launch(NotificationMessageActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_notification_list);
        // rowShowing picks the row whose message view holds the given text, so the check does not
        // depend on row order.
        assertEquals("Aldalia Pharma Distributors", text(rowShowing(list, R.id.tvNotifyMessage, "Buy 10 get 1 on Paracetamol"), R.id.tvNotifyCompany));
        assertEquals("eOrder", text(rowShowing(list, R.id.tvNotifyMessage, "Office closed on Monday"), R.id.tvNotifyCompany));
    }

    @Test
    public void aPushAfterLeavingAndReturningToTheScreenIsListed() throws Exception {
        // setup() takes the screen through create, start and resume before the leave-and-return
        // cycle below.
        ActivityController<NotificationMessageActivity> controller = Robolectric.buildActivity(NotificationMessageActivity.class).setup();
        // The salesman leaves the app and comes back to the notification screen.
        controller.pause().stop().restart().resume();
        push("Reminder", "Collect the cheque today", new Date());
        // Passes only if the screen still picks up new pushes after it has been stopped and
        // restarted.
        assertTrue(waitFor(() -> screenText(controller.get()).contains("Collect the cheque today")));
    }
}
