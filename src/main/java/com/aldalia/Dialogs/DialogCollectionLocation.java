/*
 * Sets up a dialog from the layout_order_flow_prompt_one layout and looks up its title, address,
 * guide and action views into fields; no listeners or text are set here, so the dialog shows the
 * layout as it was inflated.
 */
package com.aldalia.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldalia.activity.R;

public class DialogCollectionLocation extends Dialog {


    private TextView tvTitle, tvPartyAddress, tvGuide, tvSaveAddMain, tvCurrenMain;
    private LinearLayout rlCmpLocation, rlVisited, linear2, rlcallTOCompany, updateLoc;

    private Context context;
    /**
     * Both coordinates start as the text "0.0" and nothing in this class changes them.
     */
    private String latitude = "0.0",longitude = "0.0";


    public DialogCollectionLocation(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before the findViewById calls, otherwise they find nothing
        // and every view field stays null.
        setContentView(R.layout.layout_order_flow_prompt_one);

        tvTitle = findViewById(R.id.tvTitle);
        tvPartyAddress = findViewById(R.id.tvPartyAddress);
        rlVisited = findViewById(R.id.rlVisited);
        rlCmpLocation = findViewById(R.id.rlCmpLocation);
        rlcallTOCompany = findViewById(R.id.rlcallTOCompany);
        tvSaveAddMain = findViewById(R.id.tvSaveAddMain);
        tvCurrenMain = findViewById(R.id.tvCurrenMain);
        linear2 = findViewById(R.id.linear2);
        tvGuide = findViewById(R.id.tvGuide);
        updateLoc = findViewById(R.id.updateLocc);


    }


}
