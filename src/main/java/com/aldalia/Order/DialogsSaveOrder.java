/*
 * Shows the save-order dialog, whose only wired control, ll_add_more_items, just closes it.
 */
package com.aldalia.Order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.aldalia.activity.R;

public class DialogsSaveOrder extends Dialog implements View.OnClickListener {
    private LinearLayout ll_add_more_items;
    public DialogsSaveOrder(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_order);

        // initView must run first, because onClickView uses the field that initView sets; in the
        // other order the listener call would throw a NullPointerException.
        initView();
        onClickView();

    }

    private void onClickView() {
        ll_add_more_items.setOnClickListener(this);
    }

    private void initView() {
        ll_add_more_items = findViewById(R.id.ll_add_more_items);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_more_items:
                dismiss();
                break;
        }
    }


}
