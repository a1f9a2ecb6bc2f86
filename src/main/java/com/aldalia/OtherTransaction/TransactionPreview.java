/*
 * Shows a bill preview for the company stored in preferences. onCreate takes the company id from
 * preferences, webserviceCallData builds the post parameters, and, when online, backgroundTask
 * sends them through WSHitAsyncTask. Its callback reads the bill formats from Details.SalePurchase
 * and starts one getPreview task for each non-empty format. Each getPreview refills the shared
 * static billArrayTrans through BillPreview, copies it into its own rows, and on the UI thread
 * either closes the screen or puts the rows in the list. When several formats arrive, every task
 * sets the adapter, so the one that finishes last stays visible.
 */
package com.aldalia.OtherTransaction;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.httpcall.Callback;
import com.aldalia.httpcall.WSHitAsyncTask;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionPreview extends AppCompatActivity implements View.OnClickListener {

	private ListView mListView;
	private Toolbar toolbarPreview;
	/**
	 * rowId comes from the "rowId" preference and is sent as CompanyID.
	 */
	private String rowId="",companyID ="";
	private String type="";
	private String datetime="";
	private String requestURL="";
	/**
	 * completeURL gets the parameters as a query string, but the request itself goes to requestURL
	 * with postDataParams.
	 */
	private String completeURL = "";

	private JSONObject postDataParams;
	private WSHitAsyncTask asyncTask;
	/**
	 * Billfmt keeps the last format read in the callback; Type is set to "preview" in onCreate,
	 * and getPreview does nothing unless it matches.
	 */
	private String Billfmt, Type;
	/**
	 * Static, so it is shared by every instance of this screen. getPreview clears it before each
	 * build and copies it into its own rows, which onPostExecute shows.
	 */
	public static List<TransactionModelPreview> billArrayTrans = new ArrayList<>();

	LinearLayout linearLayoutBack;
	TextView tvComName;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Fabric.with(this, new Crashlytics());
			Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_transaction_preview);

		linearLayoutBack = findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setOnClickListener(this);

		tvComName = findViewById(R.id.tvComName);
		tvComName.setText(MargApp.getPreferences("cmp", ""));


		try {
			rowId = MargApp.getPreferences("rowId", "");
			Type = "preview";
		} catch (Exception e) {
			e.printStackTrace();
		}

		mListView = (ListView) findViewById(R.id.mBillPreviewList);

		// This must run before backgroundTask, because it fills postDataParams and requestURL,
		// which the task is built from.
		webserviceCallData();        //Webservice Call with 3 parameters in function
		if (Utils.haveInternet(this)) {
			backgroundTask();        //Background thread call
		} else {
			// When offline, only this dialog appears and the list stays empty.
			Utils.customDialog(TransactionPreview.this, "Internet is not available. Please connect to the internet !");
		}

	}


	private void backgroundTask() {
		asyncTask = new WSHitAsyncTask(TransactionPreview.this, postDataParams, requestURL, new Callback() {
			@Override
			public void receivedTransactionResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// The response is expected as {"Details":{"SalePurchase":[{"Billfmt":...}]}};
					// a missing key throws, the catch below prints it, and no preview starts.
					JSONObject obj = object.getJSONObject("Details");
					JSONArray arrayOrder = obj.getJSONArray("SalePurchase");

					for (int i = 0; i < arrayOrder.length(); i++) {
						JSONObject jsonObject = arrayOrder.getJSONObject(i);
						Billfmt = Utils.repNull(jsonObject.getString("Billfmt"));
						// Each non-empty format gets its own task, so two formats open two loading
						// dialogs and fill the list twice.
						if (!Billfmt.isEmpty()) new getPreview().execute(Billfmt);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		asyncTask.execute();
	}

	//Webservice Call in which parameters are filled
	private void webserviceCallData() {
		try {
			// The query is fixed as type "2" with an empty date, so only the company id varies.
			companyID = rowId;
			type = "2";
			datetime = "";

			postDataParams = new JSONObject();
			postDataParams.put("CompanyID", companyID);
			postDataParams.put("Type", type);
			postDataParams.put("Datetime", datetime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String[] keys = new String[]{"CompanyID", "Type", "Datetime"};
			String[] Value = new String[]{companyID, type, datetime};

			requestURL = "https://services.vendor.example/LiveOrder.asmx/LiveOrderDispatchRetail?";
			completeURL = "https://services.vendor.example/LiveOrder.asmx/LiveOrderDispatchRetail?";
			// For rowId "15" the loop gives
			// "...LiveOrderDispatchRetail?CompanyID=15&Type=2&Datetime=": the first key follows
			// the "?" directly and each later key is joined with "&".
			for (int i = 0; i < keys.length; i++) {
				if (i == 0) {
					completeURL = completeURL + keys[i] + "=" + Value[i];
				} else {
					completeURL = completeURL + "&" + keys[i] + "=" + Value[i];
					Log.d("a", "a");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back layout registers this listener, so every other click is ignored.
		if(v == linearLayoutBack){
			finish();
		}
	}


	/**
	 * Builds the rows for one bill format off the UI thread, with a non-cancelable loading dialog
	 * shown from onPreExecute until onPostExecute.
	 */
	private class getPreview extends AsyncTask<String, Void, String> {

		private ProgressDialog pd;
		/**
		 * This is a private copy, so a later task clearing the shared list cannot change the rows
		 * this task shows.
		 */
		private List<TransactionModelPreview> rows = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(TransactionPreview.this);
			pd.setMessage(" Loading...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (Type.equalsIgnoreCase("preview")) {
					// The list is cleared before it is filled, so rows from an earlier format do
					// not mix into this one.
					billArrayTrans.clear();
					BillPreview.gettingBillPreviewTrans(params[0]);
					rows = new ArrayList<>(billArrayTrans);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
			System.out.print("" + rows);
			if (Type.equalsIgnoreCase("preview")) {

				// Exactly one row counts as a failed preview, so the screen closes with a toast;
				// zero rows still go to the adapter and show an empty list.
				if (rows.size() == 1) {
					finish();
					Toast.makeText(TransactionPreview.this, "bill preview not generated", Toast.LENGTH_SHORT).show();
				} else {
					BillFormateAdapterTrans1 billAdapter = new BillFormateAdapterTrans1(TransactionPreview.this, R.layout.bill_formate_trans_inflate, rows);
					mListView.setAdapter(billAdapter);
				}
			}

			// Each task dismisses and clears its own dialog, so every preview's dialog is
			// dismissed.
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				pd = null;
			}
		}

	}
}
