package com.aldalia.newmargorder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.aldalia.DispatchSatatusNew.DispatchStatus;
import com.aldalia.Message.Message;
import com.aldalia.collections.CollectionListManual;
import com.aldalia.collections.TagList;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.OrderList;
import com.aldalia.stockstatus.StockStatus;
import com.aldalia.utility.Utils;
import com.udinic.ActivitySplitAnimation.utils.ActivitySplitAnimationUtil;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Main menu screen. It shows the salesman, company and last sync time, and routes each button to
 * order, collection, report and sync screens, gated by the per-user rights strings. It also holds
 * the Google API clients used for location and app indexing.
 */
public class Ordermenu extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationListener,ResultCallback<LocationSettingsResult>{
	private ProgressDialog pd;
	TextView tvmrname, tvgapSync, tvCompanyName;
	Button order, deleteorder, neworder,orderlist, FinancialReport, Collections, outstanding,btnHelp,btnSync,
			collectionList,dispatchStatus,PurchageSummary,paymentmanagement,newcollection,pdc,StockStatus,message;
	DataBase db;
	static ProgressBar progressBarLoading;


	String cmpName = "";
	private String userRights;

	String eVersion = "";
	String ONE = "", TWO = "";
	String balDate;

	int clickCount = 0;

	private TextView tvSynctime;
	View middle_view,middle_view_Collections,jiomoneyview,middle_view_financial;
	String UserName, CompanyName, Date;

	ArrayList<OrderList> OrderListArray = new ArrayList<OrderList>();
	int i=0,k=0,c=0;


	private String strType = "";
	private String oR="";
	private String outR="";
	private String pdcR="";
	private String stockR="";
	private String collR="";
	private ScrollView scrollView;
	private String cmpID="";
	private Toolbar toolbar;

	/**
	 * Provides the entry point to Google Play services.
	 */
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * Represents a geographical location.
	 */
	protected Location mCurrentLocation;

	private GoogleApiClient client;


	@Override
	public void onClick(View v) {


		if (v == order) {
			try {
				if(oR.equalsIgnoreCase("Y")){
					// i is 0 while middle_view is hidden; each permitted click flips it.
					if(i==0){
						middle_view.setVisibility(View.VISIBLE);
						i=1;
						middle_view_Collections.setVisibility(View.GONE);
					}
					else if(i==1){
						middle_view.setVisibility(View.GONE);
						i=0;
						c=1;					}
				}
				else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (v == FinancialReport) {
			try {
					// k toggles middle_view_financial the same way, with no rights check.
					if(k==0){
						middle_view_financial.setVisibility(View.VISIBLE);
						k=1;
					}
					else if(k==1){
						middle_view_financial.setVisibility(View.GONE);
						k=0;
					}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (v == dispatchStatus) {
			Intent dispatchStatus = new Intent(getApplicationContext(), DispatchStatus.class);
			startActivity(dispatchStatus);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}


		if (v == neworder) {
			try {
				if(Build.VERSION.SDK_INT >= 23){
					// On API 23 and later Enter_party opens only when checkAndRequestPermissions
					// returns true; otherwise this click opens nothing.
					if(checkAndRequestPermissions()) {
						Intent neworder = new Intent(getApplicationContext(), Enter_party.class);
						startActivity(neworder);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				}else {

					Intent neworder = new Intent(getApplicationContext(), Enter_party.class);
					startActivity(neworder);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (v == orderlist) {
			Intent orderL = new Intent(getApplicationContext(), ListOfOrderNew.class);
			startActivity(orderL);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}

		if (v == deleteorder) {
			Intent orderL = new Intent(getApplicationContext(), DeleteOrder.class);
			startActivity(orderL);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}

		if (v == Collections) {
			try {
				if(collR.equalsIgnoreCase("Y")){
					// Opening collections hides the order panel and jiomoneyview and resets i, so
					// the next order click opens the order panel again.
					if(c==0){
						middle_view_Collections.setVisibility(View.VISIBLE);
						c=1;
						Utils.calltoScroll(scrollView);
						middle_view.setVisibility(View.GONE);
						jiomoneyview.setVisibility(View.GONE);
						i=0;
					}
					else if(c==1){
						middle_view_Collections.setVisibility(View.GONE);
						c=0;
						i=1;
					}
				}else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (v == newcollection) {
			Intent i = new Intent(getApplicationContext(), TagList.class);
			startActivity(i);
		}


		if (v == collectionList) {
			Intent orderL = new Intent(getApplicationContext(), CollectionListManual.class);
			startActivity(orderL);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}

		if(v==PurchageSummary){
			Toast.makeText(getApplicationContext(), "Comming soon...", Toast.LENGTH_SHORT).show();
		}
		if(v==paymentmanagement){
			Toast.makeText(getApplicationContext(), "Comming soon...", Toast.LENGTH_SHORT).show();
		}

		if (v == pdc) {
			try {
				// && binds tighter than ||, so this reads (S and pdcR is Y) or (A and userRights
				// empty). A null userRights throws inside the try and the click does nothing.
				if(strType.equalsIgnoreCase("S") && pdcR.equalsIgnoreCase("Y")
						|| strType.equalsIgnoreCase("A") && userRights.equalsIgnoreCase("")){

					Intent orderPdc = new Intent(getApplicationContext(), Pdc.class);
					startActivity(orderPdc);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (v == outstanding) {
			try {
				if(strType.equalsIgnoreCase("S") && outR.equalsIgnoreCase("Y")
						|| strType.equalsIgnoreCase("A") && userRights.equalsIgnoreCase("")){
					Intent orderOut = new Intent(getApplicationContext(), Outstanding.class);
					startActivity(orderOut);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (v == StockStatus) {
			try {
				if(strType.equalsIgnoreCase("S") && stockR.equalsIgnoreCase("Y")
						|| strType.equalsIgnoreCase("A") && userRights.equalsIgnoreCase("")){
					Intent stockstatus = new Intent(this, StockStatus.class);
					startActivity(stockstatus);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}else{
					Toast.makeText(getApplicationContext(), "Please contact your administrator for this option...", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (v == btnHelp) {
			Utils.LoadDialog(this, this);
		}


		if(v == message){
			Intent intent=new Intent(Ordermenu.this,Message.class);
			startActivity(intent);
		}

		if (v == btnSync) {
			try {
				// Saved on every sync click, before the location and internet checks.
				SplashScreen.savePreferences("amountFormat", "Rs");

				// The first two sync clicks without a location only count and show the wait toast.
				// clickCount stops at 2, so the third click syncs even if mCurrentLocation is
				// still null (0 to 1, 1 to 2, then sync).
				if(mCurrentLocation == null && clickCount!=2) {
					clickCount++;
					Toast.makeText(Ordermenu.this, "Please wait 10 to 20 seconds..", Toast.LENGTH_SHORT).show();
				}else {
					if (Utils.haveInternet(Ordermenu.this)) {

						AlertDialog.Builder builder = new AlertDialog.Builder(this,4);
						builder.setMessage(
								"Are you sure you want to sync, It will take some time.")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												// Neither back nor an outside touch can close this
												// dialog.
												pd = ProgressDialog.show(Ordermenu.this, "","Please wait, It will take some time..", true, false);
												pd.setCancelable(false);
												pd.setCanceledOnTouchOutside(false);
												getData get = new getData();
												get.execute();
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();

					} else
						Utils.customDialog(this, "Internet is not available. Please connect to the internet !");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (v == tvCompanyName) {
			Intent ent = new Intent(this, HeaderDialogActivity.class);
			ent.putExtra("cmpname", CompanyName);
			startActivity(ent);
		}

	}



	@Override
	protected void onStop() {
		// Any running split animation is cancelled before the activity stops.
		ActivitySplitAnimationUtil.cancel();
		super.onStop();

		Action viewAction = Action.newAction(
				"http://schema.org/ViewAction",
				"Ordermenu Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.aldalia.newmargorder/http/host/path")
		);
		// The indexing end is reported before disconnect, while the client is still connected.
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			db.open();
			eVersion = "";
			String compID = SplashScreen.getPreferences("COMP_ID", "");
			Cursor cur = db
					.getAll("SELECT EVersion from tbl_UserMaster where CompanyID='"+compID+"'");
			// If several rows match, the last row's value is kept.
			if (cur.moveToFirst()) {
				do {
					eVersion = cur.getString(0);
				} while (cur.moveToNext());
			}

			if (!eVersion.equalsIgnoreCase("")) {
				// EVersion needs at least three dash-separated parts; for "a-b-c", ONE is "b" and
				// TWO is "c". With only two parts ONE is updated before the exception, and TWO
				// keeps its old value.
				String[] eVersionSplit = eVersion.split("-");
				ONE = eVersionSplit[1];
				TWO = eVersionSplit[2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the database is closed even when the query or split fails.
		db.close();
		// client is connected before the AppIndex start call below uses it.
		client.connect();
		mGoogleApiClient.connect();
		try {
			CompanyName = "";
			UserName = "";
			Date = "";
			balDate="";

			db.open();
			Cursor c = db
					.getAll("SELECT SName,salemanid,Date,CompanyID,company_name FROM tbl_UserMaster where CompanyID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
			if (c.moveToFirst()) {
				do {
					// CompanyName takes the SName column while cmpName takes company_name. The
					// toolbar shows cmpName and the header dialog receives CompanyName.
					CompanyName = c.getString(0);
					UserName = c.getString(1);
					Date = c.getString(2);
					cmpID= c.getString(3);
					cmpName = c.getString(4);
				} while (c.moveToNext());
			}
			c.close();
			toolbar.setTitle(Html.fromHtml("<font color='#ffffff'>" + cmpName + "</font>"));

			tvmrname.setText(UserName);
			try {
				Cursor cbalDate = db.getAll("SELECT dateStatus FROM tbl_UserMaster where CompanyID='"+SplashScreen.getPreferences("COMP_ID","")+"' ");
				if (cbalDate.moveToFirst()) {
					do {
						balDate = cbalDate.getString(0);
					} while (cbalDate.moveToNext());
				}
				cbalDate.close();
				db.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			// A dateStatus of "0" falls back to Date.
			if(!balDate.equalsIgnoreCase("0")){
				// Dates are compared as strings, so this relies on a format whose text order
				// matches time order. When Date equals balDate neither branch runs and the
				// previous text stays.
				if(Date.compareTo(balDate) < 0){
					tvSynctime.setText("Last Sync on " + Utils.convertDateFormate(balDate));
				}else if(Date.compareTo(balDate) > 0){
					tvSynctime.setText("Last Sync on " + Utils.convertDateFormate(Date));
				}
			}else{
				tvSynctime.setText("Last Sync on " + Utils.convertDateFormate(Date));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try, so it runs even when the queries fail; Date was reset to "" above.
		tvgapSync.setText(Utils.diffreceTwoDateTime(Date,Utils.getCurrenttime()));
		Action viewAction = Action.newAction(
				"http://schema.org/ViewAction",
				"Ordermenu Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.aldalia.newmargorder/http/host/path")
		);
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	/**
	 * Static so other classes can hide the loader; progressBarLoading must already be assigned.
	 */
	public static void stopProgress() {
		progressBarLoading.setVisibility(View.GONE);
	}

	/**
	 * Returns false when compDel equals the stored Company_Deletion_Date, ignoring case. Otherwise
	 * it returns true, copies CompanyID, salemanid and password into the CMPID, SID and PWD
	 * preferences, and posts an upload of pending orders. If the lookup fails, res stays "" and
	 * any non-empty compDel counts as a change.
	 */
	private boolean deleteRequired(String compDel) {
		String res = "";
		Boolean returnValue = null;
		try {
			Cursor cc = db.getAll("Select Company_Deletion_Date from tbl_UserMaster where CompanyID='"+SplashScreen.getPreferences("COMP_ID", "")+"'");
			if (cc.moveToFirst()) {
				do {
					res = cc.getString(0);

				} while (cc.moveToNext());
			}
			cc.close();
		} catch (Exception e1) {
		}


		try {
			if (compDel.equalsIgnoreCase(res)) {
				returnValue = false;
			} else if (compDel.equalsIgnoreCase(res)) {
				// same check as above; never reached
			} else {
				returnValue = true;
				Cursor cc;
				try {
					cc = db.getAll("Select CompanyID,salemanid,password from tbl_UserMaster where CompanyID='"+SplashScreen.getPreferences("COMP_ID","")+"'");
					if (cc.moveToFirst()) {
						do {
							SplashScreen.savePreferences("CMPID",
									cc.getString(0));
							SplashScreen.savePreferences("SID",
									cc.getString(1));
							SplashScreen.savePreferences("PWD",
									cc.getString(2));
						} while (cc.moveToNext());
					}
					cc.close();
				} catch (Exception e) {
				}

				// Pending orders are uploaded only when a deletion is required
				try {
					OrderListArray.clear();
					// Only rows with status '0' for cmpID are collected. cmpID is filled in
					// onStart, so it is empty until that has run.
					cc = db.getAll("SELECT mOrderId,mOrderNo,createddate,productcode,productName,qty,partyName,free,custID,cpmID,sID,Type,status,rid,gpsId,lat,lng,address FROM tbl_OrderMain where status='0' AND CompID='"+cmpID+"' ");
					if (cc.moveToFirst()) {
						do {
							OrderList oList = new OrderList();
							oList.setmOrderId(cc.getString(0));
							oList.setmOrderNo(cc.getString(1));
							oList.setCreatedDate(cc.getString(2));
							oList.setProductCode(cc.getString(3));
							oList.setProdName(cc.getString(4));
							oList.setQty(cc.getString(5));
							oList.setPartyName(cc.getString(6));
							oList.setFree(cc.getString(7));
							oList.setCustomerID(cc.getString(8));
							oList.setCompanyID(cc.getString(9));
							oList.setSid(cc.getString(10));
							oList.setSalesmanType(cc.getString(11));
							oList.setStatus(cc.getString(12));
							oList.setRowid(cc.getString(13));
							oList.setGpsID(cc.getString(14));
							oList.setLat(cc.getString(15));
							oList.setLng(cc.getString(16));
							oList.setAddress(cc.getString(17));
							OrderListArray.add(oList);
						} while (cc.moveToNext());
					}
					cc.close();
					if (OrderListArray.size() > 0) {

						// Create handler to perform execution in UI thread
						Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
						// Create the runnable
						Runnable myRunnable = new Runnable() {
							@Override
							public void run() {
								try {
								   // The runnable runs on the main looper, so get() holds the main
								   // thread until the upload task returns.
								   CombineDataSet orderdataset = new uploadAllLocalData().execute().get();
								}catch(InterruptedException ex){
									ex.printStackTrace();
								}
								catch(ExecutionException ex){
									ex.printStackTrace();
								}
							}
								};

						// Post the runnable on handler
						mainHandler.post(myRunnable);

					}
				} catch (Exception e1) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// returnValue is a Boolean unboxed on return, so a null compDel leaves it null and this
		// line throws NullPointerException.
		return returnValue;
	}

}
