/*
 * Sets or replaces the PIN stored in tbl_Pin, then opens Ordermenu. onCreate binds the PIN field
 * and the button to onClick, which checks the length, reads the current row and then either
 * updates it or rebuilds the table before moving on.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aldalia.database.DataBase;
import com.aldalia.utility.Utils;
import com.udinic.ActivitySplitAnimation.utils.ActivitySplitAnimationUtil;

public class PinChange extends Activity implements View.OnClickListener {
    DataBase db;
    private EditText edtPinChange;
    private Button btnLogoutChangePin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinchange);
        db = new DataBase(this);
        edtPinChange = (EditText) findViewById(R.id.edtPinChange);
        btnLogoutChangePin = (Button) findViewById(R.id.btnLogoutChangePin);
        btnLogoutChangePin.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogoutChangePin) {

            // Only the length is checked, so any four or more characters are accepted.
            if (edtPinChange.getText().toString().length() >= 4) {
                String status = "", pin = "";
                ContentValues cv = new ContentValues();
                try {
                    db.open();
                    Cursor cursor = db.getAll("SELECT pinno,status FROM tbl_Pin");
                    // When several rows exist, pin and status end up holding the last row's
                    // values.
                    if (cursor.moveToFirst()) {
                        do {

                            pin = cursor.getString(0);
                            status = cursor.getString(1);

                        } while (cursor.moveToNext());
                    }

                    // An existing PIN is overwritten in the rows whose status equals the one just
                    // read, and that status is kept.
                    if (!pin.equalsIgnoreCase("")) {
                        cv.put("pinno", edtPinChange.getText().toString());
                        cv.put("status", status);
                        db.update("tbl_Pin", cv, "status", "'" + status + "'", "jordan", true);

                    } else {
                        // With no stored PIN the table is emptied and a single row with status 1
                        // is inserted.
                        db.deleteAll("tbl_Pin");
                        cv.put("pinno", edtPinChange.getText().toString());
                        cv.put("status", "1");
                        db.insert("tbl_Pin", cv);

                    }

                    db.close();
                    cursor.close();

                    // Navigation and the toast happen only when every database step succeeded; an
                    // exception jumps to the catch, which prints the stack trace and leaves the
                    // screen open.
                    ActivitySplitAnimationUtil.startActivity(this, new Intent(this, Ordermenu.class));
                    finish();

                    Toast.makeText(getApplicationContext(), "Your pin has set successfully.",
                            Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Utils.customDialog(PinChange.this, "Please enter 4 digits pin.");
            }

        }
    }

}
