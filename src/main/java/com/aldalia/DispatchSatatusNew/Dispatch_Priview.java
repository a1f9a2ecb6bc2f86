/*
 * Shows a bill preview for one voucher in one of two modes, chosen by the "Type" extra. "Shotage"
 * mode, and "preview" mode with a stored format, run getOrPreview directly. "preview" mode with an
 * empty format first runs getBillPreview, which fetches the format from the web service, saves it
 * to tbl_OrderMain_Server_New and to BillFmt, then starts getOrPreview itself. getOrPreview fills
 * one of two static lists through BillPreview and binds the matching adapter. The shared
 * ProgressDialog pd must be shown before a task starts, because each onPostExecute reads it.
 */
package com.aldalia.DispatchSatatusNew;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.BillFormateAdapter;
import com.aldalia.adapter.BillFormateAdapterTrans;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.DispatchDetailsQty;
import com.aldalia.datasets.TransactionModal;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.services.WebServices;
import com.aldalia.utility.BillPreview;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dispatch_Priview extends AppCompatActivity implements View.OnClickListener  {
	
	Button btn_billpreview,btn_billsummary;
	/**
	 * Transaction rows for "preview" mode; cleared before each load and bound to OviewListView
	 * afterwards. Being static, it is shared by every instance of this screen.
	 */
	public static ArrayList<TransactionModal> billArrayTrans = new ArrayList<TransactionModal>();
	/**
	 * Dispatch quantity rows for the shortage mode; cleared before each load and bound to
	 * lv_productlist.
	 */
	public static ArrayList<DispatchDetailsQty> billArrayOr = new ArrayList<DispatchDetailsQty>();
    ListView lv_productlist;
    ListView OviewListView ;
    DataBase db;
    ProgressDialog pd;
    HorizontalScrollView hscView;
    /**
     * An empty BillFmt in preview mode means the format must be fetched from the server first.
     */
    String BillFmt,CompanyID="",VoucherNo;
    String Code="";
    private Toolbar toolbar;
    String BillFmto,Type;
    LinearLayout llstrip1;
    String BtnEnable="0", RowId = "";
    ArrayList<Company_master> company_masterlist = new ArrayList<>();
    /**
     * Used only as the toolbar title text.
     */
    String from = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
        setContentView(R.layout.dispatchstatus_priview);
        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent i = getIntent();
        // A missing extra leaves its field null; a null Type then throws at the first
        // equalsIgnoreCase below, the outer catch swallows it, and nothing loads.
        try{
            BillFmto = i.getStringExtra("BillFmto");
            BillFmt = i.getStringExtra("BillFmt");
            Type = i.getStringExtra("Type");
            from = i.getStringExtra("from");
        }catch (Exception e){

        }
        try {
            VoucherNo = i.getStringExtra("VoucherNo");
            // the shortage button sends the voucher as "voucher"
            if (VoucherNo == null) VoucherNo = i.getStringExtra("voucher");
            // The title is wrapped in an HTML font tag so it renders white.
            toolbar.setTitle(Html.fromHtml("<font color='#ffffff'>" + from + "</font>"));
            getSupportActionBar().setIcon(R.drawable.app_logo);
        }catch (Exception e){
            e.printStackTrace();
        }
        initiliaze();

        try {


            // Compared case-insensitively; the spelling "Shotage" must match what the caller
            // sends.
            if (Type.equalsIgnoreCase("Shotage")) {
                // The dialog is created before the task, since getOrPreview.onPostExecute calls
                // pd.isShowing() and would throw on a null pd.
                pd = ProgressDialog.show(Dispatch_Priview.this, "", "Please wait..", true, false);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                new getOrPreview().execute();
                llstrip1.setVisibility(View.VISIBLE);
                lv_productlist.setVisibility(View.VISIBLE);
            } else if (Type.equalsIgnoreCase("preview")) {

                try {
                    // No stored bill format yet: fetch it from the server first
                    if (BillFmt.equalsIgnoreCase("")) {
                        if (Utils.haveInternet(getApplicationContext())) {
                            pd = ProgressDialog.show(Dispatch_Priview.this, "", "Please wait..", true, false);
                            pd.setCancelable(false);
                            pd.setCanceledOnTouchOutside(false);
                            // getOrPreview is not started here; getBillPreview.onPostExecute
                            // starts it after the format is stored.
                            new getBillPreview().execute();
                            hscView.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), "Internet is not Available !", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {

                        pd = ProgressDialog.show(Dispatch_Priview.this, "", "Please wait..", true, false);
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        new getOrPreview().execute();
                        hscView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Bill Not generated", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

	}
	
	
	private void initiliaze() {
		btn_billpreview = (Button)findViewById(R.id.btn_billpreview);
		btn_billsummary = (Button)findViewById(R.id.btn_billsummary);
		lv_productlist = (ListView)findViewById(R.id.lv_productlist);
        OviewListView = (ListView)findViewById(R.id.OviewListView);
		hscView = (HorizontalScrollView)findViewById(R.id.hscView);
		llstrip1 = (LinearLayout)findViewById(R.id.llstrip1);

		btn_billpreview.setOnClickListener(this);
		btn_billsummary.setOnClickListener(this);
		db = new DataBase(this);
	}
	
	

	/**
	 * Returns null on success and "error" on any exception, so onPostExecute treats any non-null
	 * result as failure. It re-reads Type to pick the source, so Type must not change between the
	 * two phases.
	 */
	private class getOrPreview extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			try {
				if (Type.equalsIgnoreCase("preview")) {
					// Clearing first keeps repeated loads from the preview button from appending
					// duplicate rows.
					billArrayTrans.clear();
					BillPreview.gettingBillPreviewTrans(BillFmt);

				} else {
					billArrayOr.clear();
					BillPreview.gettingBillPreviewOr(getApplicationContext(), BillFmto);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// pd may already be dismissed when this task was chained from getBillPreview,
				// hence the check.
				if (pd.isShowing()) {

					pd.dismiss();
					pd.cancel();
				}

				if (result != null) {
					Toast.makeText(getApplicationContext(), "Bill Not generated", Toast.LENGTH_SHORT).show();
					return;
				}

				System.out.print("" + billArrayTrans);

                    // The list view bound here must match the list filled in doInBackground:
                    // transactions go to OviewListView, and quantities go to lv_productlist.
                    if (Type.equalsIgnoreCase("preview")) {
                        BillFormateAdapterTrans adapter = new BillFormateAdapterTrans(Dispatch_Priview.this,
                                R.layout.bill_formate_trans_inflate, billArrayTrans);
                        OviewListView.setAdapter(adapter);
                    } else {
                        BillFormateAdapter adapter = new BillFormateAdapter(Dispatch_Priview.this,
                                R.layout.bill_formate_inflate, billArrayOr);
                        lv_productlist.setAdapter(adapter);
                    }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v){
		// The preview button highlights itself, clears both lists and reloads with the current
		// Type.
		if(v==btn_billpreview){
			btn_billpreview.setBackgroundColor(getResources().getColor(R.color.theme_color));
			btn_billsummary.setBackgroundColor(getResources().getColor(R.color.btnColr));
			pd = ProgressDialog.show(Dispatch_Priview.this, "", "Please wait..", true,false);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			OviewListView.setAdapter(null);
			lv_productlist.setAdapter(null);
			new getOrPreview().execute();
		}
		// The summary button only swaps the highlight colours and loads nothing.
		if(v==btn_billsummary){
			btn_billsummary.setBackgroundColor(getResources().getColor(R.color.theme_color));
			btn_billpreview.setBackgroundColor(getResources().getColor(R.color.btnColr));
		}
        // Runs after every click on either button: the voucher's row gets Tag "1". VoucherNo is
        // quoted with sqlEscapeString before it is passed as the match value.
        try {
            db.open();
            ContentValues cv = new ContentValues();
            cv.put("Tag", "1");
            db.update("tbl_OrderMain_Server_New", cv, "voucher", DatabaseUtils.sqlEscapeString(VoucherNo), "sd",
                    true);
        } catch (Exception e) {
		}
		// Runs even when open or update threw, because it sits outside the try.
		db.close();
	}

	 
	/**
	 * Fetches the bill format for VoucherNo, using the COMP_ID preference, and persists it. Any
	 * non-null service result is returned, even when the status is not "Sucess".
	 */
	private class getBillPreview extends  AsyncTask<String, Void, CombineDataSet>{

		@Override
		protected CombineDataSet doInBackground(String... params) {
			try {
				CombineDataSet result = WebServices.getBillPreview(SplashScreen.getPreferences("COMP_ID", ""),VoucherNo,"1");
				if (result == null) {

					return null;

				} else {
					try {
						// The status string is compared exactly as spelled, "Sucess".
						if(result.getStatus().equalsIgnoreCase("Sucess")){
							try {
								JSONArray BillDetails = null;
								BillDetails = result.getJosnObj().getJSONArray("BillDetails");
								// Only the first BillDetails entry is read.
								JSONObject billDetail = BillDetails.getJSONObject(0);
								db.open();
								ContentValues cv = new ContentValues();
								cv.put("Billfmt", billDetail.getString("Billfmt"));
								db.update("tbl_OrderMain_Server_New", cv, "voucher", DatabaseUtils.sqlEscapeString(VoucherNo), "sd", true);
								   // BillFmt is set only after the database update; if getString
								   // or update throws, BillFmt keeps its old value.
								   BillFmt = billDetail.getString("Billfmt");
							}catch(Exception e) {
								e.printStackTrace();
							}
							db.close();
						}

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return result;
				}
			} catch (final Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(CombineDataSet result) {
			try {
				// getOrPreview is chained only while the dialog is still showing, and it runs
				// whatever the fetch returned. After a failed fetch, BillFmt is still the empty
				// string when passed to gettingBillPreviewTrans.
				if (pd.isShowing()) {
					pd.dismiss();
					hscView.setVisibility(View.VISIBLE);
					new getOrPreview().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}		}
		
	}
	
	
	 
	@Override
	public void onBackPressed() {
		// The screen finishes first, then the voucher's Tag is set to "1", the same as after a
		// button click.
		super.onBackPressed();

		updateTag();

	}
    private void updateTag() {
        try {
            db.open();
            ContentValues cv = new ContentValues();
            cv.put("Tag", "1");
            db.update("tbl_OrderMain_Server_New", cv, "voucher", DatabaseUtils.sqlEscapeString(VoucherNo), "sd",
                    true);
            // close is inside the try here, so it is skipped if open or update throws.
            db.close();
        } catch (Exception e) {
        }
    }
}
