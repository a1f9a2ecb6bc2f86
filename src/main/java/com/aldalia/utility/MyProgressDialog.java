/*
 * Builds a small title-less dialog with a spinning progress bar next to the text "Please wait...".
 * The caller must show it and dismiss it, since the user cannot close it.
 */
package com.aldalia.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the "Please wait..." progress dialog the screens show during server calls. The dialog
 * is returned unshown; the caller shows and dismisses it.
 */
public class MyProgressDialog {

    public Dialog progressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp in pixels. Example: at density 2.0 this is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);

        TextView message = new TextView(context);
        message.setText("Please wait...");
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);

        dialog.setContentView(layout);
        // Neither the back key nor a touch outside closes it, so a caller that never dismisses it
        // leaves the screen blocked.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
