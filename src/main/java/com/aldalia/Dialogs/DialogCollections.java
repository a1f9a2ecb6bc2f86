/*
 * Shows a small collections menu dialog: a close button and three entries, each of which starts a
 * different collections screen from the owning activity and then dismisses the dialog. All four
 * views send their clicks to this dialog's onClick, which tells them apart by view id.
 */
package com.aldalia.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldalia.CollectionsData.ActivityCollections;
import com.aldalia.activity.R;
import com.aldalia.collections.CollectionListManual;
import com.aldalia.collections.collection_summary.CollectionSummaryActivity;

public class DialogCollections extends Dialog implements View.OnClickListener {
    /**
     * Held as an Activity rather than a plain Context because the list entry calls
     * overridePendingTransition, which only an Activity has.
     */
    private Activity context;
    private Intent intent;
    private ImageView imgCloseCollection;
    private LinearLayout ll_NewCollecton,ll_ListCollecton,ll_CollectionSummary;

    public DialogCollections(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collection);
        imgCloseCollection = findViewById(R.id.imgCloseCollection);
        ll_NewCollecton = findViewById(R.id.ll_NewCollecton);
        ll_ListCollecton = findViewById(R.id.ll_ListCollecton);
        ll_CollectionSummary = findViewById(R.id.ll_CollectionSummary);

        imgCloseCollection.setOnClickListener(this);
        ll_NewCollecton.setOnClickListener(this);
        ll_ListCollecton.setOnClickListener(this);
        ll_CollectionSummary.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry starts its screen before dismissing. Only the list entry sets a
        // fade-in/fade-out transition, and the call comes right after startActivity so it applies
        // to that launch.
        switch (v.getId()) {
            case R.id.imgCloseCollection:
                dismiss();
                break;
            case R.id.ll_NewCollecton:
                intent = new Intent(context, ActivityCollections.class);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.ll_ListCollecton:
                intent = new Intent(context, CollectionListManual.class);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                dismiss();
                break;
            case R.id.ll_CollectionSummary:
                intent = new Intent(context, CollectionSummaryActivity.class);
                context.startActivity(intent);
                dismiss();
                break;

        }
    }

}
