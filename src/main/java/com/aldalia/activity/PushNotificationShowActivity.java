/*
 * Presents a push notification's title and message as a dialog over a transparent window. The user
 * can open the app from its splash screen or just close it, and the activity finishes on either
 * button.
 */
package com.aldalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PushNotificationShowActivity extends AppCompatActivity {
    SweetAlertDialog swt;
    /**
     * Both start empty and are replaced by the "Title" and "Message" extras.
     */
    String title = "", message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_push_notification_show);
        Log.e("Value", "push Notication Activity");
        // The transparent background leaves only the dialog visible over whatever is underneath.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        try {
            title = "";
            message = "";
            Intent intent = getIntent();
            title = intent.getStringExtra("Title");
            message = intent.getStringExtra("Message");
        } catch (Exception e) {
            // Fallback text used when reading the extras throws.
            title = "eOrder";
            message = e.getMessage();
        }
        try {
            swt = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            swt.setTitleText(title);
            swt.setContentText(message);
            swt.setCustomImage(R.drawable.eorder);
            swt.setConfirmText("Open App");
            swt.setCancelText("Close");
            swt.showCancelButton(true);
            // Neither back nor outside taps close the dialog, so only its two buttons end the
            // activity.
            swt.setCancelable(false);
            swt.setCanceledOnTouchOutside(false);
            swt.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    Intent ii = new Intent(PushNotificationShowActivity.this, SplashScreen.class);
                    // CLEAR_TOP with NEW_TASK starts the splash screen and, if it is already in
                    // the task, closes the activities above it.
                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ii);
                    finish();
                }
            });
            swt.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sd) {
                    sd.cancel();
                    finish();
                }
            });
            swt.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
