/*
 * Gates entry to Ordermenu behind the PIN saved in tbl_Pin. onStart loads the stored PIN into
 * strpin, and both the OK button and the keyboard's Enter or Done action compare the typed text
 * against it. The screen also offers logout and a help dialog.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldalia.database.DataBase;
import com.aldalia.utility.Utils;
import com.udinic.ActivitySplitAnimation.utils.ActivitySplitAnimationUtil;

public class PinNumber extends Activity implements View.OnClickListener {
    Dialog mDialog;
    DataBase db;
    private EditText edtPin;
    private Button btnok, btnLogout, btninfo;
    /**
     * Stays empty when tbl_Pin has no row; input under four characters is rejected first, so an
     * empty strpin never matches anything typed.
     */
    private String strpin = "";
    private ImageButton btnHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinno);

        db = new DataBase(this);
        edtPin = (EditText) findViewById(R.id.edtPin);

        btnok = (Button) findViewById(R.id.btnok);
        btnok.setOnClickListener(this);

        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnHelp = (ImageButton) findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        // The help dialog is built once here and shown or cancelled in onClick; btninfo sits
        // inside it.
        mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_dialog_alert_info);

        btninfo = (Button) mDialog.findViewById(R.id.btninfo);
        btninfo.setOnClickListener(this);

        edtPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for some editor actions, so Enter is checked only when an event
                // exists, while Done is matched by actionId.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (edtPin.getText().toString().length() >= 4) {
                        if (edtPin.getText().toString().equals(strpin)) {
                            ActivitySplitAnimationUtil.startActivity(PinNumber.this,
                                    new Intent(PinNumber.this, Ordermenu.class));
                            finish();
                        } else {
                            Utils.customDialog(PinNumber.this, "Please enter valid pin.");
                        }
                    } else {
                        Utils.customDialog(PinNumber.this, "Please enter 4 digits pin");
                    }
                }
                // Returning false passes the action on to the default editor handling as well.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == btnLogout) {
            // Saves logout as 2 in preferences before closing this screen.
            SplashScreen.savePreferences("logout", "2");
            finish();

        }
        if (v == btnHelp) {
            mDialog.show();
        }
        if (v == btninfo) {
            mDialog.cancel();
        }
        if (v == btnok) {
            // The same length check and comparison as the keyboard action, so both paths accept
            // and reject the same input.
            if (edtPin.getText().toString().length() >= 4) {
                if (edtPin.getText().toString().equals(strpin)) {
                    ActivitySplitAnimationUtil.startActivity(this, new Intent(this, Ordermenu.class));
                    finish();
                } else {
                    Utils.customDialog(PinNumber.this, "Please enter valid pin.");
                }
            } else {
                Utils.customDialog(PinNumber.this, "Please enter 4 digits pin");
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {

            // Runs on each start, so the stored PIN is read again whenever the screen becomes
            // visible.
            db.open();
            Cursor cr = db.getSingle("SELECT pinno FROM tbl_Pin");
            // The row count guards the read, so an empty table leaves strpin unchanged.
            if (cr.getCount() > 0) {
                strpin = cr.getString(0);
            }
            db.close();
            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
