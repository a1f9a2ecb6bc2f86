package com.aldalia.newmargorder;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ManualSubmitArray;
import com.aldalia.datasets.taginglist;
import com.aldalia.services.WebServices;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that uploads stored collections and tracks the device location through a
 * GoogleApiClient. It serves as its own click, connection, location and settings-result callback.
 */
public class Ordermenu extends AppCompatActivity implements
		View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener,
		ResultCallback<LocationSettingsResult> {
	ArrayList<String> type =new ArrayList<String>();
	private String strtagno="";
	private String cmpID="";
	String Date;
	protected Location mCurrentLocation;
	protected GoogleApiClient mGoogleApiClient;
	protected LocationRequest mLocationRequest;
	protected LocationSettingsRequest mLocationSettingsRequest;
	protected Boolean mRequestingLocationUpdates;
	protected String mLastUpdateTime;
	DataBase db;
	ArrayList<taginglist> TagDetailListArray = new ArrayList<taginglist>();
	private ArrayList<ManualSubmitArray> products = new ArrayList<ManualSubmitArray>();

	/**
	 * Uploads pending collections in two passes. First come manual rows (status '0', type
	 * 'manual'), then rows marked SUBMITTED='YES', both limited to cmpID. Each pass deletes its
	 * rows locally only after the server accepts them. Exceptions are printed and never rethrown,
	 * so a failure in one pass does not stop the next.
	 */
	private void CalltoUpdateCollection() {
		try {
			// Clearing first keeps rows from an earlier call from being sent twice.
			products.clear();

			db.open();
			Cursor cursor = db
					.getAll("SELECT COMPANYID,COLLECTIONID,PAYMENTTYPE,RCPTAMT,CHQNO,CHQDT,PYMNTDATE,SID,CODEArray,PARTYNAME,TAGDETAILID,oid,SVOUCHER,BillNoArray,perticularArray,adjBillRemarkArray,SHOWINGAMT,paymentTypeID,otherOption,VOUCHER,SHORT,REMARK,bank,branch,PYMNTDATESHOWING FROM tbl_tagdetail  where status = '"
							+ "0"
							+ "' AND type='"
							+ "manual"
							+"' AND CompID='"+cmpID+"'"
							+ "");
			// moveToFirst returns false on an empty result, leaving the list empty.
			if (cursor.moveToFirst()) {
				do {
					ManualSubmitArray Ordermaster = new ManualSubmitArray(cursor.getString(0),  //CompanyID
							cursor.getString(1),//CollectionID
							cursor.getString(2),//PaymentType
							cursor.getString(3),//Amount
							cursor.getString(4),//ChequeDDNo
							cursor.getString(5),//ChequeDDDate
							cursor.getString(6),//Date
							cursor.getString(7),//SalesmanID
							cursor.getString(8),//PartyArrayID
							cursor.getString(9),//PartyName
							cursor.getString(10),//TagDetailID
							cursor.getString(11),//OID
							cursor.getString(12),//SVOUCHER
							cursor.getString(13),//BILLNOARRAY
							cursor.getString(14),//PERTICULARARRAY
							cursor.getString(15),//ADJBILLREMARKARRAY
							cursor.getString(16),//SHOWINGAMT
							cursor.getString(17),//paymentTypeID
							cursor.getString(18),//otherOption
							cursor.getString(19),//voucher
							cursor.getString(20),//shortAmt
							cursor.getString(21),//remark
							cursor.getString(22),//bank
							cursor.getString(23),//branch
							cursor.getString(24),//PYMNTDATESHOWING
							false);

					products.add(Ordermaster);

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			/**send collection array**/
			String cmpID1 = "";
			ArrayList<String> TagDetailArray = new ArrayList<String>();
			ArrayList<String> PaymentTypeArray = new ArrayList<String>();
			ArrayList<String> AmountArray = new ArrayList<String>();
			ArrayList<String> ChqDDNoArray = new ArrayList<String>();
			ArrayList<String> ChqDDDateArray = new ArrayList<String>();
			ArrayList<String> PaymentDateArray = new ArrayList<String>();
			ArrayList<String> PartyCodeArray = new ArrayList<String>();
			ArrayList<String> VoucherArray = new ArrayList<String>();
			ArrayList<String> ShortArray = new ArrayList<String>();
			ArrayList<String> RemarkArray = new ArrayList<String>();
			ArrayList<String> BankArray = new ArrayList<String>();
			ArrayList<String> BranchArray = new ArrayList<String>();
			ArrayList<String> ItemArray = new ArrayList<String>();
			ArrayList<String> QtyArray = new ArrayList<String>();
			ArrayList<String> SIDArray = new ArrayList<String>();
			ArrayList<String> OIDArray = new ArrayList<String>();
			ArrayList<String> SVoucherArray = new ArrayList<String>();
			ArrayList<String> BillNoArray = new ArrayList<String>();
			ArrayList<String> perticularArray = new ArrayList<String>();
			ArrayList<String> adjBillRemarkArray = new ArrayList<String>();
			ArrayList<String> paymentTypeIdArray = new ArrayList<String>();
			ArrayList<String> otherOptionArray = new ArrayList<String>();

			for (int i = 0; i < products.size(); i++) {
				try {
					// This is overwritten on every row, so the upload carries the last row's
					// company ID. With no rows it stays "", and the web call is still made with
					// empty lists.
					cmpID1=products.get(i).CompanyID;
					TagDetailArray.add(products.get(i).TagDetailID);
					PaymentTypeArray.add(products.get(i).PaymentType);
					AmountArray.add(products.get(i).Amount);
					ChqDDNoArray.add(products.get(i).ChequeDDNo);
					ChqDDDateArray.add(products.get(i).ChequeDDDate);
					PaymentDateArray.add(products.get(i).CollectionDate);
					SIDArray.add(products.get(i).SalesmanRowID);
					PartyCodeArray.add(products.get(i).PartyID);
					VoucherArray.add(products.get(i).VOUCHER);
					ShortArray.add(products.get(i).SHORT);
					RemarkArray.add(products.get(i).REMARK);
					BankArray.add(products.get(i).bank);
					BranchArray.add(products.get(i).branch);
					// Manual collections carry no items or quantities. Blank entries keep these
					// lists the same length as the others, so index i refers to the same row in
					// every list.
					QtyArray.add("");
					ItemArray.add("");
					OIDArray.add(products.get(i).OID);
					SVoucherArray.add(products.get(i).SVOUCHER);
					BillNoArray.add(products.get(i).BillNoArray);
					perticularArray.add(products.get(i).perticularArray);
					adjBillRemarkArray.add(products.get(i).adjBillRemarkArray);
					paymentTypeIdArray.add(products.get(i).paymentTypeID);
					otherOptionArray.add(products.get(i).otherOption);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/***
			 * call to web method
			 */
			try {
				// The lists are matched by position to the web method's parameters, so their order
				// here must follow that signature. The literal "0" and "" arguments are passed as
				// they stand.
				String strResponse = WebServices.uploadCollectionNew(cmpID1, "0", TagDetailArray, VoucherArray,
						PaymentDateArray, AmountArray,
						ShortArray, ChqDDNoArray, ChqDDDateArray, RemarkArray, BankArray, BranchArray, ItemArray,
						QtyArray, PartyCodeArray, SIDArray,SVoucherArray,BillNoArray,perticularArray,adjBillRemarkArray,paymentTypeIdArray,"","","","",otherOptionArray);

				// Rows are deleted only when the reply equals "Sucess", ignoring case. Any other
				// text or a null reply leaves them in the table, so they are read and sent again
				// on the next call.
				if (strResponse != null && strResponse.equalsIgnoreCase("Sucess")) {
					db.open();

					for (int i = 0; i < products.size(); i++) {
						try {
							// Deletion walks the products list that was sent, not a fresh query,
							// so rows saved after the SELECT stay for the next upload. The per-row
							// try lets one failed delete not stop the rest.
							db.deleteOne("tbl_tagdetail", "oid", "'" + products.get(i).OID + "'", "v", true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

			/*****TAGG COLLECTION****/
		try {

			/**Send tag collection data**/
			TagDetailListArray.clear();

			db.open();
			Cursor cursor = db
					.getAll("SELECT COMPANYID,TAGDETAILID,TAGNO,VCN,DATE,CODE,VOUCHER,DUEDATE,BILLVAL,BALANCE,SMCODE,PYMNTDATE,RCPTAMT,SHORT,CHQNO,CHQDT,bank,branch,REMARK,STATUS,PARTYNAME,ITEMARRAY,QTYARRAY,SID,SVOUCHER,BillNoArray,perticularArray,adjBillRemarkArray FROM tbl_tagdetail where SUBMITTED = "
							+ "'YES'" + " AND CompID='"+cmpID+"'" + "");
			if (cursor.moveToFirst()) {
				do {
					taginglist master = new taginglist();
					master.setCOMPANYID(cursor.getString(0));
					master.setTAGDETAILID(cursor.getString(1));
					master.setTAGNO(cursor.getString(2));
					master.setVCN(cursor.getString(3));
					master.setDATE(cursor.getString(4));
					master.setCODE(cursor.getString(5));
					master.setVOUCHER(cursor.getString(6));
					master.setDUEDATE(cursor.getString(7));
					master.setBILLVAL(cursor.getString(8));
					master.setBALANCE(cursor.getString(9));
					master.setSMCODE(cursor.getString(10));
					master.setPYMNTDATE(cursor.getString(11));
					master.setRCPTAMT(cursor.getString(12));
					master.setSHORT(cursor.getString(13));
					master.setCHQNO(cursor.getString(14));
					master.setCHQDT(cursor.getString(15));
					master.setBank(cursor.getString(16));
					master.setBranch(cursor.getString(17));
					master.setREMARK(cursor.getString(18));
					master.setSTATUS(cursor.getString(19));
					master.setPARTYNAME(cursor.getString(20));
					master.setITEMARRAY(cursor.getString(21));
					master.setQTYARRAY(cursor.getString(22));
					master.setSID(cursor.getString(23));
					master.setSVOUCHER(cursor.getString(24));
					master.setBillNoArray(cursor.getString(25));
					master.setPerticularArray(cursor.getString(26));
					master.setAdjBillRemarkArray(cursor.getString(27));

					TagDetailListArray.add(master);

				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			/**send collection array**/
			ArrayList<String> VoucherArray = new ArrayList<String>();
			ArrayList<String> PaymentDateArray = new ArrayList<String>();
			ArrayList<String> RcptAmtArray = new ArrayList<String>();
			ArrayList<String> ShortArray = new ArrayList<String>();
			ArrayList<String> ChqNoArray = new ArrayList<String>();
			ArrayList<String> ChqDateArray = new ArrayList<String>();
			ArrayList<String> RemarkArray = new ArrayList<String>();
			ArrayList<String> BankArray = new ArrayList<String>();
			ArrayList<String> BranchArray = new ArrayList<String>();
			ArrayList<String> TagDetailArray = new ArrayList<String>();
			ArrayList<String> ItemArray = new ArrayList<String>();
			ArrayList<String> QtyArray = new ArrayList<String>();
			ArrayList<String> PartyCodeArray = new ArrayList<String>();
			ArrayList<String> SIDArray = new ArrayList<String>();
			ArrayList<String> SVoucherArray = new ArrayList<String>();
			ArrayList<String> BillNoArray = new ArrayList<String>();
			ArrayList<String> perticularArray = new ArrayList<String>();
			ArrayList<String> adjBillRemarkArray = new ArrayList<String>();

			for (int i = 0; i < TagDetailListArray.size(); i++) {
				VoucherArray.add(TagDetailListArray.get(i).getVOUCHER());
				PaymentDateArray.add(TagDetailListArray.get(i).getPYMNTDATE());
				RcptAmtArray.add(TagDetailListArray.get(i).getRCPTAMT());
				ShortArray.add(TagDetailListArray.get(i).getSHORT());
				ChqNoArray.add(TagDetailListArray.get(i).getCHQNO());
				ChqDateArray.add(TagDetailListArray.get(i).getCHQDT());
				RemarkArray.add(TagDetailListArray.get(i).getREMARK());
				BankArray.add(TagDetailListArray.get(i).getBank());
				BranchArray.add(TagDetailListArray.get(i).getBranch());
				TagDetailArray.add(TagDetailListArray.get(i).getTAGDETAILID());
				ItemArray.add(TagDetailListArray.get(i).getITEMARRAY());
				QtyArray.add(TagDetailListArray.get(i).getQTYARRAY());
				SIDArray.add(TagDetailListArray.get(i).getSID());
				SVoucherArray.add(TagDetailListArray.get(i).getSVOUCHER());
				PartyCodeArray.add(TagDetailListArray.get(i).getCODE().replaceAll("#", "\u2020"));

				BillNoArray.add(TagDetailListArray.get(i).getBillNoArray());
				perticularArray.add(TagDetailListArray.get(i).getPerticularArray());
				adjBillRemarkArray.add(TagDetailListArray.get(i).getAdjBillRemarkArray());

			}

		    // When no tagged rows were read, get(0) throws here and the outer catch skips the
		    // upload entirely, so an empty batch is never sent. Otherwise the whole batch goes out
		    // under the first row's company ID and tag number.
		    String strcmpId=TagDetailListArray.get(0).getCOMPANYID().toString();
		    String strtagno=TagDetailListArray.get(0).getTAGNO().toString();

			String strResponse = WebServices.uploadTagCollection(strcmpId,strtagno,
					TagDetailArray, VoucherArray, PaymentDateArray,
					RcptAmtArray, ShortArray, ChqNoArray, ChqDateArray,
					RemarkArray, BankArray, BranchArray, ItemArray, QtyArray,
					PartyCodeArray, SIDArray,SVoucherArray,BillNoArray,perticularArray,adjBillRemarkArray);

			if (strResponse != null) {
				if (strResponse.equalsIgnoreCase("Sucess")) {
					try {
						db.open();

						for(int p =0 ; p < TagDetailListArray.size() ; p++) {

							// Tagged rows are removed by TAGDETAILID, so every row sharing that ID
							// is deleted, not just the one that was read.
							db.deleteMultiple("tbl_tagdetail",
									"TAGDETAILID",
									"'" + TagDetailListArray.get(p).getTAGDETAILID() + "'", true);

						}
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Updates restart on resume only when the client is already connected and updates were
		// running before.
		if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The client is disconnected here so it does not outlive the activity.
		mGoogleApiClient.disconnect();
	}

	/**
	 * Updates fields based on data stored in the bundle.
	 *
	 * @param savedInstanceState The activity state saved in the Bundle.
	 */
	private void updateValuesFromBundle(Bundle savedInstanceState) {
		// The bundle is null on a first launch. Each key is checked separately, so a missing key
		// keeps the field's current value.
		if (savedInstanceState != null) {
			if (savedInstanceState.keySet().contains
					("requesting-location-updates")) {
				mRequestingLocationUpdates = savedInstanceState.getBoolean(
						"requesting-location-updates");
			}
			if (savedInstanceState.keySet().contains("location")) {
				mCurrentLocation = savedInstanceState.getParcelable("location");
			}
			if (savedInstanceState.keySet().contains("last-updated-time-string")) {
				mLastUpdateTime = savedInstanceState.getString("last-updated-time-string");
			}
		}
	}

	/**
	 * Builds a GoogleApiClient. Uses {@code #addApi} to request the
	 * LocationServices API.
	 */
	protected synchronized void buildGoogleApiClient() {
		Log.i("location-settings", "Building GoogleApiClient");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	/**
	 * Sets up the location request with a 10 second interval, a 5 second fastest
	 * interval and high accuracy priority.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// Sets the desired interval for active location updates. This interval is
		// inexact. You may not receive updates at all if no location sources are available, or
		// you may receive them slower than requested. You may also receive updates faster than
		// requested if other applications are requesting location at a faster interval.
		mLocationRequest.setInterval(10000);
		// Sets the fastest rate for active location updates. This interval is exact, and your
		// application will never receive updates faster than this value.
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
	 * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
	 * if a device has the needed location settings.
	 */
	protected void buildLocationSettingsRequest() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		// setAlwaysShow(true) makes the settings check present its dialog whenever a resolution is
		// needed.
		builder.addLocationRequest(mLocationRequest).setAlwaysShow(true);
		mLocationSettingsRequest = builder.build();
	}


	/**
	 * Check if the device's location settings are adequate for the app's needs using the
	 * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
	 * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
	 */
	protected void checkLocationSettings() {
		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(
						mGoogleApiClient,
						mLocationSettingsRequest
				);
		// The outcome arrives asynchronously in this activity's onResult.
		result.setResultCallback(this);
	}

	@Override
	public void onResult(LocationSettingsResult locationSettingsResult) {
		final Status status = locationSettingsResult.getStatus();
		switch (status.getStatusCode()) {
			case LocationSettingsStatusCodes.SUCCESS:
				Log.i("location-settings", "All location settings are satisfied.");
				startLocationUpdates();
				break;
			// The user is asked through a system dialog, and the answer comes back in
			// onActivityResult.
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				Log.i("location-settings", "Location settings are not satisfied. Show the user " +
						"a dialog to" +
						"upgrade location settings ");

				try {
					// Show the dialog by calling startResolutionForResult(), and check the
					// result
					// in onActivityResult().
					status.startResolutionForResult(Ordermenu.this, 1);
				} catch (IntentSender.SendIntentException e) {
					Log.i("location-settings", "PendingIntent unable to execute request.");
				}
				break;
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				Log.i("location-settings", "Location settings are inadequate, and cannot be fixed " +
						"here. Dialog not created.");
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Check for the integer request code originally supplied to startResolutionForResult().
			case 1:
				switch (resultCode) {
					case Activity.RESULT_OK:
						Log.i("location-settings", "User agreed to make required location settings changes.");
						startLocationUpdates();

						break;
					case Activity.RESULT_CANCELED:
						Log.i("location-settings", "User chose not to make required location settings changes.");

						break;
				}
				break;
		}
	}

	/**
	 * Requests location updates from the FusedLocationApi.
	 */
	protected void startLocationUpdates() {

		// From Android 6.0, fine and coarse location must both be granted at runtime. If either is
		// missing, no request is made and mRequestingLocationUpdates is left unchanged. Older
		// versions grant them at install, so the request goes straight through.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				LocationServices.FusedLocationApi.requestLocationUpdates(
						mGoogleApiClient,
						mLocationRequest,
						this
				).setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						// The flag is set when the result arrives, whatever the status. onResume
						// then uses it to restart updates.
						mRequestingLocationUpdates = true;
					}
				});
			}
		} else {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient,
					mLocationRequest,
					this
			).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					mRequestingLocationUpdates = true;
				}
			});
		}
	}

	/**
	 * Removes location updates from the FusedLocationApi.
	 */
	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient,
				this
		).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				// The flag is cleared once removal reports back, so onResume will not restart
				// updates.
				mRequestingLocationUpdates = false;
			}
		});
	}

	/**
	 * Runs when a GoogleApiClient object successfully connects.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// The last known location is used only when none was restored from the bundle.
		// getLastLocation can still return null, for example when no fix exists yet.
		if (mCurrentLocation == null) {
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			// The time is stored as a local time-of-day string in the default locale's format, not
			// as a timestamp.
			mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		}
	}

	/**
	 * Callback that fires when the location changes.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// The location and time are replaced on every callback.
		mCurrentLocation = location;
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		if (mCurrentLocation != null) {

		}
	}

	/**
	 * Runs when the GoogleApiClient object is temporarily in a disconnected state.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		Log.i("location-settings", "Connection suspended");


	}
}
