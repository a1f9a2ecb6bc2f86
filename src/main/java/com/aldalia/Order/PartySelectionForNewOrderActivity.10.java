package com.aldalia.Order;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.maps.model.LatLng;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Party picker shown before a new order. It lists parties, records salesman visits and uploads a
 * party's coordinates. Background work runs on AsyncTask subclasses, and each one opens and closes
 * the shared db handle itself.
 */
public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {

    private PartySearchRecycler adapter;
    private DataBase db;
    private RelativeLayout rel_progress;
    ProgressDialog pd;

    /**
     * Static, so it outlives this activity instance and is shared with every other one. The local
     * update below matches tbl_PartyMaster rows whose rid equals this value.
     */
    public static String pCode;
    private String CompanyName = "", UserName = "";
    private RecyclerView lvItems;

    String pMargPayEmail, pMargPayMobile;

    ArrayList<PartyMasterFinalSelected> te = new ArrayList<>();

    /**
     * The filter passed to calltoSetAdapter after each load. Because the field is static, a filter
     * chosen earlier still applies when the screen is reopened.
     */
    public static String strdayType = "all";
    public static String code = "", savedAdd = "";

    String CustomerID = "", MargPayCode = "";
    /**
     * These are kept as strings so they can go straight into the maps query. With the defaults the
     * query reads daddr=0.0,0.0.
     */
    String partylatitude = "0.0";
    String partylongitude = "0.0";
    String salesmanCode = "";
    /**
     * These stay 0.0 until a position is stored. String.valueOf then gives "0.0", which is the
     * value that would be uploaded.
     */
    public static double myLatitude = 0.0;
    public static double myLongitude = 0.0;
    public static String curAddress;
    public static Address address = null;
    private LatLng eLatLng = null;
    private LatLng sLatLng = null;

    TextView tvCurrenMain, tvSaveAddMain, tvComName;
    ProgressBar progressBar;
    String place = "";

    /**
     * Marks the selected party (pCode) as visited for CustomerID. CustomerID is filled by
     * GetDataListing, so that load has to finish before this task runs.
     */
    private class classSalesManVisitToParty extends AsyncTask<String, Void, CombineDataSet> {

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet result = new CombineDataSet();

            try {

                // The literal "1" and the empty string are passed through exactly as the service
                // call expects them.
                result = WebServices.salesManVisitToParty(CustomerID, pCode, "1", "");

                if (null != result) {

                    // The status has to read "Sucess", spelled that way; only letter case is
                    // ignored. Any other status, or an exception, makes this task return null.
                    if (result.getStatus().equalsIgnoreCase("Sucess")) {

                        return result;
                    }

                }

            } catch (Exception e) {
            }

            db.close();

            return null;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {

                new SweetAlertDialog(PartySelectionForNewOrderActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Visited")
                        .setContentText("You have successfully marked visit for this Party")
                        .setConfirmText("OK")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.cancel();
                            }
                        })
                        .show();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Some Error Occurred", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Loads the party data off the main thread, then binds the list and reads the company and user
     * details. The progress panel is shown first, and the list stays hidden until the adapter is
     * set.
     */
    private class GetDataListing extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            rel_progress.setVisibility(View.VISIBLE);
            lvItems.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            getDatas();
            return null;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);

            // The adapter is set before the user-master query, so a failing query still leaves the
            // list filled.
            calltoSetAdapter(strdayType);

            try {

                {
                    // These fields are cleared first so that, when no row matches COMP_ID, they
                    // end up empty rather than keeping the previous company's values.
                    CompanyName = "";
                    UserName = "";
                    CustomerID = "";
                    MargPayCode = "";

                    db.open();
                    String que = "SELECT company_name,salemanid,CustomerID,MargPayCode,scode  FROM tbl_UserMaster where CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'";
                    Cursor c = db.getAll(que);
                    // If several rows match, the last row's values are the ones kept.
                    if (c.moveToFirst()) {
                        do {

                            CompanyName = c.getString(0);
                            UserName = c.getString(1);
                            CustomerID = c.getString(2);
                            MargPayCode = c.getString(3);
                            salesmanCode = c.getString(4);

                        } while (c.moveToNext());
                    }

                    c.close();
                    db.close();

                }

                tvComName.setText(CompanyName);

            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                // The progress panel is hidden even when the query throws.
                rel_progress.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Reloads the data the same way GetDataListing does, but leaves the progress panel and the
     * list untouched.
     */
    private class GetAreaListing extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            getDatas();
            return null;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);


        }

    }

    /**
     * Uploads the current position (myLatitude, myLongitude) as the location of party code. Only
     * after the server confirms does it copy that position into the local table, into td and into
     * the list row at index i.
     */
    private class sendlatlong extends AsyncTask<String, Void, CombineDataSet> {
        private PartyMaster td;
        private String email, mobile;
        private int i;

        public sendlatlong(PartyMaster td, int pos, String strEmail, String strMobile) {
            this.td = td;
            this.i = pos;
            this.email = strEmail;
            this.mobile = strMobile;
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet result;
            result = new CombineDataSet();

            try {

                // The server identifies the party by code, while the local update below is keyed
                // by pCode. Both have to point at the same party before this task starts.
                result = WebServices.uploadlatlong(MargApp.getPreferences("COMP_ID", ""), code, String.valueOf(myLatitude), String.valueOf(myLongitude));

                if (null != result) {

                    if (result.getStatus().equalsIgnoreCase("Sucess")) {

                        try {
                            db.open();

                            ContentValues cv = new ContentValues();
                            cv.put("PartyLat", String.valueOf(myLatitude));
                            cv.put("PartyLng", String.valueOf(myLongitude));

                            // rid is wrapped in single quotes here because db.update is given the
                            // value as literal SQL text.
                            db.update("tbl_PartyMaster", cv, "rid", "'" + pCode + "'", "", true);
                            td.setPartyLat(String.valueOf(myLatitude));
                            td.setPartyLng(String.valueOf(myLongitude));
                            // i must be a valid index into te. An out-of-range index is caught
                            // below, but by then the table row has already been written.
                            te.get(i).setPartyLat(String.valueOf(myLatitude));
                            te.get(i).setPartyLng(String.valueOf(myLongitude));

                            if (te.get(i).getPartyLat() != null || !te.get(i).getPartyLat().equals("") || !te.get(i).getPartyLat().equals("null") &&
                                    te.get(i).getPartyLng() != null || !te.get(i).getPartyLng().equals("") || !te.get(i).getPartyLng().equals("null")) {
                                // A coordinate that is not a number makes parseDouble throw. The
                                // inner catch then skips the distance, and the stored coordinates
                                // remain.
                                eLatLng = new LatLng(Double.parseDouble(te.get(i).getPartyLat()), Double.parseDouble(te.get(i).getPartyLng()));
                                if (sLatLng != null && eLatLng != null) {
                                    // The distance is recomputed only once a start point sLatLng
                                    // is known.
                                    te.get(i).setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(sLatLng, eLatLng))));
                                }
                            }


                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                            e.printStackTrace();

                        }

                    }

                }

            } catch (Exception e) {
            } finally {

                db.close();
            }

            // The result is returned even when the status is not "Sucess", so the toast shows the
            // server's message. If the call throws, the blank CombineDataSet created above is
            // returned instead.
            return result;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {

                Toast.makeText(getApplicationContext(), result.getMessage().toString(), Toast.LENGTH_SHORT).show();

                // Priority order: a resolved address is shown first, then the "locationOnMap" flow
                // opens navigation, and otherwise a fallback text is shown.
                if (address != null) {
                    tvSaveAddMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
                } else if (place.equalsIgnoreCase("locationOnMap")) {
                    // The destination comes from partylatitude and partylongitude, not from the
                    // coordinates just uploaded.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + partylatitude + "," + partylongitude));
                    startActivity(intent);
                } else {
                    tvSaveAddMain.setText("Party location is not available");
                }

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Not Updated" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Same flow as sendlatlong, except the MargPay mobile and email are uploaded and stored
     * locally together with the coordinates.
     */
    private class sendlatlong1 extends AsyncTask<String, Void, CombineDataSet> {
        private PartyMaster td;
        private String email, mobile;
        private int i;

        public sendlatlong1(PartyMaster td, int pos, String strEmail, String strMobile) {
            this.td = td;
            this.i = pos;
            this.email = strEmail;
            this.mobile = strMobile;
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {

            CombineDataSet result;
            result = new CombineDataSet();

            try {

                result = WebServices.uploadlatlongEmailMob(MargApp.getPreferences("COMP_ID", ""), code, String.valueOf(myLatitude), String.valueOf(myLongitude), mobile, email);

                if (null != result) {

                    if (result.getStatus().equalsIgnoreCase("Sucess")) {
                        // The activity's copies are replaced only when the server accepts the
                        // update.
                        pMargPayMobile = mobile;
                        pMargPayEmail = email;

                        try {
                            db.open();

                            ContentValues cv = new ContentValues();
                            cv.put("PartyLat", String.valueOf(myLatitude));
                            cv.put("PartyLng", String.valueOf(myLongitude));
                            cv.put("margpayMobile", String.valueOf(mobile));
                            cv.put("margpayEmail", String.valueOf(email));

                            db.update("tbl_PartyMaster", cv, "rid", "'" + pCode + "'", "", true);
                            td.setPartyLat(String.valueOf(myLatitude));
                            td.setPartyLng(String.valueOf(myLongitude));
                            td.setMargpayMobile(String.valueOf(mobile));
                            td.setMargpayEmail(String.valueOf(email));
                            te.get(i).setPartyLat(String.valueOf(myLatitude));
                            te.get(i).setPartyLng(String.valueOf(myLongitude));
                            te.get(i).setMargpayMobile(String.valueOf(mobile));
                            te.get(i).setMargpayEmail(String.valueOf(email));

                            if (te.get(i).getPartyLat() != null || !te.get(i).getPartyLat().equals("") || !te.get(i).getPartyLat().equals("null") &&
                                    te.get(i).getPartyLng() != null || !te.get(i).getPartyLng().equals("") || !te.get(i).getPartyLng().equals("null")) {
                                eLatLng = new LatLng(Double.parseDouble(te.get(i).getPartyLat()), Double.parseDouble(te.get(i).getPartyLng()));
                                if (sLatLng != null && eLatLng != null) {
                                    te.get(i).setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance(sLatLng, eLatLng))));
                                }
                            }


                        } catch (Exception e) {
                            System.out.print(e.getMessage());
                            e.printStackTrace();

                        }

                    }

                }

            } catch (Exception e) {
            } finally {

                db.close();
            }

            return result;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {

            if ((pd != null) && pd.isShowing()) {
                pd.dismiss();
            }

            try {

                Toast.makeText(getApplicationContext(), result.getMessage().toString(), Toast.LENGTH_SHORT).show();

                if (address != null) {
                    tvSaveAddMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
                } else if (place.equalsIgnoreCase("locationOnMap")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + partylatitude + "," + partylongitude));
                    startActivity(intent);
                } else {
                    tvSaveAddMain.setText("Party location is not available");
                }

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Not Updated" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Turns the current coordinates into an address while the small progress bar is visible.
     */
    class LocationClass extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The geocoder is called only when no address is cached yet. A curAddress that is
                // already filled is kept, even if the position has changed since.
                if (curAddress.equalsIgnoreCase("")) {
                    curAddress = getAddress(myLatitude, myLongitude);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (address != null) {
                tvCurrenMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
            }

            if (savedAdd != null) {
                tvSaveAddMain.setText(address.getFeatureName() + " " + address.getLocality() + " " + address.getPostalCode());
            } else if (place.equalsIgnoreCase("locationOnMap")) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + partylatitude + "," + partylongitude));
                startActivity(intent);
            } else {
                tvSaveAddMain.setText("Party location is not available");
            }
        }
    }
}
