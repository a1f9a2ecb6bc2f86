package com.aldalia.newmargorder;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsResult;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.utility.Utils;

public class Ordermenu extends AppCompatActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, ResultCallback<LocationSettingsResult> {
    private String strType = "";
    private View viewA1, viewA2, viewS1, viewS2, viewS3, viewstock;

    private String userRights, oR = "", outR = "", pdcR = "", stockR = "",
            DisR = "", collR = "";

    private TextView tvSynctime;
    TextView tvgapSync;
    Button Collections;
    String Date;
    private ProgressDialog pd;
    Button order, Ledger;
    Button FinancialReport;
    DataBase db;

    /**
     * Background task whose result is applied on the UI thread in onPostExecute, where it sets the
     * sync labels, loads user rights and shows menu items by user type.
     */
    class getData extends AsyncTask<String, Integer, CombineDataSet> {

        @Override
        protected void onPostExecute(CombineDataSet list) {
            super.onPostExecute(list);
            try {
                // The sync labels are set before the status check, so they update even when the
                // result reports failure.
                tvSynctime.setText("Last Sync on " + Utils.convertDateFormate(Date));
                tvgapSync.setText(Utils.diffreceTwoDateTime(Date, Utils.getCurrenttime()));
                if (list != null && list.getStatus().equalsIgnoreCase("Sucess")) {
                    try {
                        db.open();

                        Cursor cur = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster where CompanyID='" + SplashScreen.getPreferences("CompanyID", "") + "'");
                        if (cur.moveToFirst()) {
                            // If several rows match, the last row's type and rights win.
                            do {
                                strType = cur.getString(0);
                                userRights = cur.getString(1);

                            } while (cur.moveToNext());
                        }
                        // If no row matched, userRights is still null and this throws. The inner
                        // catch then skips the visibility changes, but the dialog is still
                        // dismissed below.
                        if (!userRights.equalsIgnoreCase("")) {
                            // The rights string must be long enough to reach index 6. Otherwise
                            // the throw skips closing the cursor and database and skips the
                            // visibility changes.
                            String[] operation = userRights.split("");
                            // one character per right: order, delivery, PDC, stock, dispatch, collection
                            oR = operation[1];
                            outR = operation[2];
                            pdcR = operation[3];
                            stockR = operation[4];
                            DisR = operation[5];
                            collR = operation[6];


                        }
                        cur.close();
                        db.close();
                        // Only types "A" and "S" reveal extra items. Any other type leaves the
                        // menu unchanged.
                        if (strType.equalsIgnoreCase("A")) {
                            Ledger.setVisibility(View.VISIBLE);
                            viewA1.setVisibility(View.VISIBLE);

                            FinancialReport.setVisibility(View.VISIBLE);
                            viewA2.setVisibility(View.VISIBLE);
                            viewstock.setVisibility(View.VISIBLE);

                        } else if (strType.equalsIgnoreCase("S")) {
                            order.setVisibility(View.VISIBLE);
                            viewS1.setVisibility(View.VISIBLE);
                            viewS2.setVisibility(View.VISIBLE);
                            Collections.setVisibility(View.VISIBLE);
                            viewS3.setVisibility(View.VISIBLE);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // This runs after the inner catch as well, so the dialog closes even when
                    // reading rights failed.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }


                } else {
                    Toast.makeText(Ordermenu.this, list.getMessage(), Toast.LENGTH_SHORT).show();
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(Ordermenu.this, list.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

}
