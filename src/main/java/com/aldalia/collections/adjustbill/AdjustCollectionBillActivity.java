/*
 * Shows a full-screen, untitled dialog with an amount field, a done control and a cancel control.
 * In onCreate it lays out the views, then reads three string values from the bundle given to the
 * constructor. The done listener builds an extras bundle and closes the dialog only when the field
 * holds non-blank text. The cancel icon is handled by the class's own onClick.
 */
package com.aldalia.collections.adjustbill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldalia.activity.R;

import java.math.BigDecimal;

public class AdjustCollectionBillActivity extends Dialog implements android.view.View.OnClickListener {

	private LinearLayout llDoneAdjustBillAmtAdj;
	private ImageView imgCancelAdjustBillAmtAdj;
	private Activity activity;
	private EditText edtamountAmtAdj;
	/**
	 * Stays null when the one-argument constructor is used, which skips the bundle reads in
	 * onCreate.
	 */
	private Bundle bundle=null;
	
	private String strPID="";
	private String pCode="";
	private String fromScreen="";
	/**
	 * Static, so one value is shared by every instance of this dialog and outlives each dialog.
	 */
	private static BigDecimal enteredbal = BigDecimal.ZERO;

	public AdjustCollectionBillActivity(Context context) {
		super(context);
	}

	public AdjustCollectionBillActivity(Context context,Bundle bundle, Activity activity2) {
		super(context);
		this.bundle= bundle;
		this.activity= activity2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_collection_adjustable_amt);

		// Binds the view fields, which are null until this call, so it has to come before the
		// listener is set below.
		initializedAll();

		if (bundle != null) {
			// Each of the three keys must be present, since toString() on a missing value throws;
			// enteredbal must also parse as a number for BigDecimal.
			strPID = bundle.getString("strPID").toString();
			fromScreen = bundle.getString("fromScreen").toString();
			enteredbal = new BigDecimal(bundle.getString("enteredbal").toString());
		}

			
		llDoneAdjustBillAmtAdj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimming first means input made only of spaces counts as empty and leaves the
				// dialog open.
				if (!TextUtils.isEmpty(edtamountAmtAdj.getText().toString().trim())) {

					Log.i("adjusted amount>>", edtamountAmtAdj.getText().toString());

					Bundle extras = new Bundle();
					extras.putString("strPID", pCode);
					extras.putString("fromScreen", fromScreen);
					extras.putString("enteredbal", "0.0");

					dismiss();
				}

			}
		});

	}

	private void initializedAll() {


		llDoneAdjustBillAmtAdj = (LinearLayout) findViewById(R.id.llDoneAdjustBillAmtAdj);
		imgCancelAdjustBillAmtAdj = (ImageView) findViewById(R.id.imgCancelAdjustBillAmtAdj);
		imgCancelAdjustBillAmtAdj.setOnClickListener(this);
		edtamountAmtAdj = (EditText) findViewById(R.id.edtamountAmtAdj);
		

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Only the cancel icon is registered with this listener; done has its own anonymous
		// listener.
		case R.id.imgCancelAdjustBillAmtAdj:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
