/*
 * Offers two buttons that leave this screen: edit opens Enter_product and submit opens
 * Enter_party, each started from the application context.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class View_list_of_order extends Activity implements View.OnClickListener {
    Button submitorder_button, editorder_button;
    TextView partyname_textview;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_list_of_order);
        editorder_button = (Button) findViewById(R.id.editorder_button);
        editorder_button.setOnClickListener(this);
        submitorder_button = (Button) findViewById(R.id.submitorder_button);
        submitorder_button.setOnClickListener(this);
        partyname_textview = (TextView) findViewById(R.id.partyname_textview);


    }

    @Override
    public void onClick(View v) {
        // The two checks are independent, and a click matches at most one of the buttons.
        if (v == editorder_button) {
            Intent neworder = new Intent(this.getApplicationContext(), Enter_product.class);
            startActivity(neworder);
        }

        if (v == submitorder_button) {
            Intent newparty = new Intent(this.getApplicationContext(), Enter_party.class);
            startActivity(newparty);
        }

    }
}
