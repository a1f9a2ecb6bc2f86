/*
 * Shows a title-less dialog-like screen with a transparent window background that lists the call
 * numbers held in PartySelectionForNewOrderActivity.callNo, one call_inflate row each, through
 * CallAdapte.
 */
package com.aldalia.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.adapter.CallAdapte;

public class CallChoosyActivity extends AppCompatActivity {

    CallAdapte callAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window feature call
        // fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_call_choosy);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try{
            ListView lv_call         = findViewById(R.id.lv_call);
            // The adapter reads the static callNo list as it stands when this screen is created.
            // Any exception is printed, and the list then has no adapter.
            callAdapter = new CallAdapte(CallChoosyActivity.this,R.layout.call_inflate,PartySelectionForNewOrderActivity.callNo);
            lv_call.setAdapter(callAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
