/*
 * Stores each incoming Firebase data message as a row in the local notification table and then
 * posts a system notification that opens NotificationMessageActivity. onMessageReceived reads the
 * msg, time, condition and title payload keys, inserts the row, and then hands the text to
 * sendNotification. Both steps check the "isNotificationPage" preference, which
 * NotificationMessageActivity keeps at "true" while it is on screen. When that preference is
 * "true", the open page gets a refresh broadcast; otherwise a "notifyCount" broadcast is sent to
 * MenuActivity's receiver. The notification manager and channel are cached in fields, so they are
 * created only on the first message of a service instance.
 */
package com.aldalia.pushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldalia.MargApp;
import com.aldalia.activity.MenuActivity;
import com.aldalia.activity.R;
import com.aldalia.database.DataBase;
import com.aldalia.utility.Utils;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private   NotificationChannel mChannel;
    private  NotificationManager notifManager;
    public  static final String ANDROID_CHANNEL_ID = "com.eOrder.Android";
    private static final String TAG = "MyFirebaseMsgService";
    DataBase db;
    /**
     * Set anew on every notification posted while the notification page is not showing.
     */
    MenuActivity.GetNotificationReceiver receiverNotif;
    String compId = "";
    /**
     * Holds the id of the last notification posted on the API 26+ path; it is overwritten before
     * each use.
     */
    private int notificationId =0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
                db = new DataBase(getApplicationContext());
                // Each key may be absent; a missing condition makes contains() throw, so the
                // exception is caught, no row is stored, and the notification is still shown.
                String message = remoteMessage.getData().get("msg");
                String dateTime = remoteMessage.getData().get("time");
                String condition = remoteMessage.getData().get("condition");
                String title = remoteMessage.getData().get("title");
                try {
                    // Reset on each message so a previous message's company id does not carry
                    // over.
                    compId = "";
                    if (condition.contains("|")) {
                        // The character class matches a literal pipe, not regex alternation; for
                        // "A|42" or "A|42|9" the company id becomes "42".
                        String[] array = condition.split("[|]");
                        compId = array[1];
                    }
                    db.open();
                    ContentValues cv = new ContentValues();
                    cv.put("title", title);
                    cv.put("msg", message);
                    cv.put("sendTime", Utils.convertDateTimeSqliteFrmt(dateTime));
                    // sendTime comes from the sender's payload, while recieveTime is the device's
                    // local time on arrival.
                    cv.put("recieveTime", Utils.getCurrentDateAndTimeSql());
                    cv.put("condition", condition);
                    // A condition without "|" stores an empty company id.
                    cv.put("companyId", compId);
                    cv.put("userId", "");
                    cv.put("others", "0");
                    db.insert("tbl_Notification", cv);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the insert succeeded or threw.
                    db.close();
                }

                // Any case of "true" counts, and a missing preference reads as "" (not shown).
                // When the page is showing, the local broadcast lets it reload its list.
                if (MargApp.getPreferences("isNotificationPage", "").equalsIgnoreCase("true")) {
                    Intent i = new Intent("refreshNotification");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                }

                sendNotification(message,title);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String messageBody, String title) {
        // Serves as both the notification id and the PendingIntent request code. This keeps
        // separate messages from replacing each other or sharing extras, except when two random
        // draws collide.
        notificationId = generateRandom();
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try {
            // Android 8.0 and later require a channel for every notification, so that branch
            // creates one; older versions use a builder with no channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, NotificationMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Title", title);
                intent.putExtra("Message", messageBody);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The channel is made only once per service instance with id "0", which must match
                // the builder below. Its name and description come from whichever message arrives
                // first.
                if (mChannel == null)
                {
                    mChannel = new NotificationChannel("0", title, importance);
                    mChannel.setDescription(messageBody);
                    mChannel.enableVibration(true);
                    notifManager.createNotificationChannel(mChannel);
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "0");

                // Replaces the flags added above rather than adding to them. SINGLE_TOP reuses the
                // activity if it is already on top instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // ONE_SHOT lets the intent fire only once, so tapping opens the message page a
                // single time.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

                notificationBuilder.setContentTitle(title)
                        .setSmallIcon(getNotificationIcon())
                        .setContentText(messageBody)
                        .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.eorder))
                        .setBadgeIconType(R.drawable.eorder)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                ;

                Notification notification = notificationBuilder.build();
                notifManager.notify(notificationId, notification);
                // When the notification page is not open, a receiver for "notifyCount" is
                // registered and the broadcast is sent at once, so
                // MenuActivity.GetNotificationReceiver handles it.
                if (!(MargApp.getPreferences("isNotificationPage", "").equalsIgnoreCase("true"))) {
                    receiverNotif = new MenuActivity.GetNotificationReceiver();
                    registerReceiver(receiverNotif, new IntentFilter("notifyCount"));
                    sendBroadcast(new Intent("notifyCount"));
                }
            } else {
                // Current millis truncated to int; it doubles as the notification id so each
                // message gets its own entry.
                int requestCode = (int) System.currentTimeMillis();
                Intent intent = new Intent(this, NotificationMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Title", title);
                intent.putExtra("Message", messageBody);
                PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent, 0);
                // The channel-less builder is acceptable here because this branch runs only below
                // Android 8.0. BigTextStyle lets long bodies expand.
                Notification notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.eorder)
                        .setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentIntent(contentIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.eorder))
                        .setContentText(messageBody).build();

                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notification);
                if (!(MargApp.getPreferences("isNotificationPage", "").equalsIgnoreCase("true")))
                {
                    receiverNotif = new MenuActivity.GetNotificationReceiver();
                    registerReceiver(receiverNotif, new IntentFilter("notifyCount"));
                    sendBroadcast(new Intent("notifyCount"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts a framework notification on the ANDROID_CHANNEL_ID channel, with the same
     * tap intent and icons as sendNotification, and returns the builder used.
     */
    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        try {
            int requestCode = (int) System.currentTimeMillis();
            Intent intent = new Intent(this, NotificationMessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Title", title);
            intent.putExtra("Message", body);
            PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent, 0);
            // The chained calls below set these fields again, and the later values win, so the
            // small icon ends up as R.drawable.eorder.
            builder.setContentTitle(title).setContentText(body).setSmallIcon(android.R.drawable.stat_notify_more).setAutoCancel(true);
            Notification notification = builder
                    .setSmallIcon(R.drawable.eorder)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(contentIntent)
                    .setChannelId(ANDROID_CHANNEL_ID)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.eorder))
                    .setContentText(body).build();
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(requestCode, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Returns R.drawable.eorder whatever the API level.
     */
    private int getNotificationIcon()
    {
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        useWhiteIcon = true;
        return useWhiteIcon ?  R.drawable.eorder: R.drawable.eorder;
    }

    /**
     * nextInt(8999) gives 0 to 8998, so results fall between 1000 and 9998.
     */
    public int generateRandom() {
        Random rand = new Random();
        return rand.nextInt(8999) + 1000;
    }
}
