/*
 * Shows a screen with no title bar listing the entries of the static Enter_party.callNo
 * collection, through a CallAdapte built on the call_inflate row layout.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.aldalia.adapter.CallAdapte;

public class CallChoosyActivity extends Activity {

    CallAdapte callAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_call_choosy);

        // Any failure while building the list, such as the list view not being found, is only
        // logged and leaves the screen without rows.
        try {
            ListView lv_call = (ListView) findViewById(R.id.lv_call);
            callAdapter = new CallAdapte(this, R.layout.call_inflate,Enter_party.callNo);
            lv_call.setAdapter(callAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
