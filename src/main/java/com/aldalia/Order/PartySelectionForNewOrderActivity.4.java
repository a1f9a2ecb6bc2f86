package com.aldalia.Order;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.aldalia.MargApp;
import com.aldalia.PartyListOfMapActivity;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.custom_font.MyButton;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;

/**
 * Lists parties for a new order and filters them by day, date, area, cart, map or distance. Filter
 * state and the checked parties are kept in static fields, so they outlive this activity instance.
 */
public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener
        , DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {

    // Param for areawise
    private AddFilterAreaData addFilterAreaData = null;

    /**
     * Static, so the checked parties survive when the activity is finished and recreated. Nothing
     * here clears it. The upload loop sends one request per element.
     */
    public static HashSet arPartyChecked = new HashSet();

    private Drawable checkedDrawable = null;

    private TextView txtNoParty;
    private RecyclerView lvItems;
    private PartySearchRecycler adapter;
    private CardView cardview_filter;
    private LinearLayout ll_filter_party;
    private CheckBox chkboxAll, chkboxToday, chkboxTmrw, chkboxDate, chkboxCart,
            chkboxAllPartiesMap, chkboxDistance, chkboxArea;

    private GetDataListing getDataListing = null;

    MyButton btnUploadCart;
    LinearLayout linearLayoutBack;
    ImageView imgCartParties;
    LinearLayout ll_total_cart_item,
            layoutSBox, layoutSeachCross, layoutSearchOk;

    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<>();

    /**
     * 0 = all, 1 = today, 2 = tomorrow, 4 = area. The back button resets this together with
     * strdayType and strdays.
     */
    private static int dayType = 0;
    public static String strdayType = "all";
    private static String strdays = "";
    ProgressDialog pd;

    // Param for geo loc distance filter
    public static double myLatitude = 0.0, myLongitude = 0.0;
    public static Address address = null;// to get address of area wise and geoloc distance.
    private boolean isSortByDistance = false;

    /**
     * Drives both the distance sort and the map screen. Clearing it makes both fall back to the
     * unfiltered data.
     */
    ArrayList<PartyMasterFinalSelected> tempSelectedMainList = new ArrayList<>();

    /**
     * Restores the "All" filter state and reloads the listing. Any listing still pending or
     * running is cancelled first, so only the newest task is referenced.
     */
    private void calltoSetData() {

        txtNoParty.setText("No Retailer Found");

        chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
        chkboxToday.setCompoundDrawables(null, null, null, null);
        chkboxTmrw.setCompoundDrawables(null, null, null, null);
        chkboxDate.setCompoundDrawables(null, null, null, null);
        chkboxCart.setCompoundDrawables(null, null, null, null);
        chkboxArea.setCompoundDrawables(null, null, null, null);
        chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
        chkboxDistance.setCompoundDrawables(null, null, null, null);

        cardview_filter.setVisibility(View.GONE);

        if (getDataListing != null) {
            if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                    getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                getDataListing.cancel(true);
            }
        }

        getDataListing = new GetDataListing();
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks. The execute()
        // calls in onClick use the default serial executor instead.
        getDataListing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case com.aldalia.activity.R.id.linearLayoutBack:
                // The filter fields are static, so they are reset here. Otherwise the next open
                // would start on the last chosen filter.
                dayType = 0;
                strdayType = "all";
                strdays = "";
                finish();
                break;
            case com.aldalia.activity.R.id.btnUploadCart:
                if (Utils.haveInternet(getApplication())) {
                    // An empty selection only shows a toast. No dialog is shown and no upload
                    // starts.
                    if (arPartyChecked.size() > 0) {
                        pd = ProgressDialog.show(PartySelectionForNewOrderActivity.this, "", "Uploading Cart Items to Server...", true, false);
                        // Back presses and outside touches cannot dismiss the dialog.
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        Handler handler = new Handler();
                        // The 100 ms delay gives the progress dialog a chance to draw before the
                        // upload loop starts.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Takes a snapshot of the set. Each element's toString() is the
                                // single argument passed to UploadCartItems.
                                Object[] objects = (Object[]) arPartyChecked.toArray();
                                for (int x = 0; x < arPartyChecked.size(); x++) {
                                    try {
                                        // get() waits for each upload to finish, so parties are
                                        // sent one after another in array order. A failed or
                                        // interrupted upload is only logged, and the loop moves on
                                        // to the next.
                                        new UploadCartItems().execute(objects[x].toString()).get();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 100);

                    } else {
                        Toast.makeText(getApplicationContext(), "No Party Selected !", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Available", Toast.LENGTH_LONG).show();
                }

                break;

            case com.aldalia.activity.R.id.ll_total_cart_item:
            case com.aldalia.activity.R.id.imgCartParties:
                getCartListData();
                break;

            case com.aldalia.activity.R.id.ll_filter_party:
                if (cardview_filter.getVisibility() == View.VISIBLE) {
                    cardview_filter.setVisibility(View.GONE);
                } else {
                    cardview_filter.setVisibility(View.VISIBLE);
                }
                break;

            case com.aldalia.activity.R.id.chkboxAll:
                // Clearing the flag here means the check below always passes, so the adapter is
                // rebuilt with an empty filter string.
                isSortByDistance = false;
                // Emptying the selected list makes a later distance sort or map open use the
                // unfiltered data.
                tempSelectedMainList.clear();

                dayType = 0;
                strdayType = "all";
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (getDataListing != null) {
                    if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                            getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        getDataListing.cancel(true);
                    }
                }

                getDataListing = new GetDataListing();
                getDataListing.execute();
                // Run areawise filter
                showAreaFilter();
                if (!isSortByDistance)
                    calltoSetAdapter("");
                break;

            case com.aldalia.activity.R.id.chkboxToday:
                dayType = 1;
                strdayType = "today";
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (getDataListing != null) {
                    if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                            getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        getDataListing.cancel(true);
                    }
                }

                getDataListing = new GetDataListing();
                getDataListing.execute();
                // Run areawise filter
                showAreaFilter();
                break;

            // Unlike the day filters, the area filter does not cancel or restart GetDataListing.
            // It loads the area list and opens the area dialog instead.
            case com.aldalia.activity.R.id.chkboxArea:
                dayType = 4;
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                // Set after the UI reset. dayType above is 4 for this filter.
                strdayType = "Area";

                new GetAreaListing().execute();

                openAreaDialog();
                break;

            // dayType and strdayType are left unchanged here. Only the checkbox marks and the
            // listing reload happen on this click.
            case com.aldalia.activity.R.id.chkboxDate:
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );

                // Passing today's calendar as the minimum blocks the picker from choosing past
                // dates.
                datePickerDialog.setMinDate(calendar);
                datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");

                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (getDataListing != null) {
                    if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                            getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        getDataListing.cancel(true);
                    }
                }

                getDataListing = new GetDataListing();
                getDataListing.execute();
                // Run areawise filter
                showAreaFilter();

                break;

            case com.aldalia.activity.R.id.chkboxTmrw:
                dayType = 2;
                strdayType = "tomorrow";
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                if (getDataListing != null) {
                    if (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                            getDataListing.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        getDataListing.cancel(true);
                    }
                }

                getDataListing = new GetDataListing();
                getDataListing.execute();
                // Run areawise filter
                showAreaFilter();
                break;

            // The cart filter does not touch the listing task. It only loads the cart data.
            case com.aldalia.activity.R.id.chkboxCart:
                txtNoParty.setText("No item in cart");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                getCartListData();
                break;

            case com.aldalia.activity.R.id.chkboxAllPartiesMap:
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, checkedDrawable, null);
                chkboxDistance.setCompoundDrawables(null, null, null, null);

                cardview_filter.setVisibility(View.GONE);

                // The map only opens when the "PartyWiseMap" preference equals "Yes", ignoring
                // case. Otherwise only the checkbox mark changes.
                if (MargApp.getPreferences("PartyWiseMap", "").equalsIgnoreCase("Yes")) {
                    openPartiesMapList();
                }

                break;

            case com.aldalia.activity.R.id.chkboxDistance:
                txtNoParty.setText("No Retailer Found");
                chkboxAll.setCompoundDrawables(null, null, null, null);
                chkboxToday.setCompoundDrawables(null, null, null, null);
                chkboxTmrw.setCompoundDrawables(null, null, null, null);
                chkboxDate.setCompoundDrawables(null, null, null, null);
                chkboxCart.setCompoundDrawables(null, null, null, null);
                chkboxArea.setCompoundDrawables(null, null, null, null);
                chkboxAllPartiesMap.setCompoundDrawables(null, null, null, null);
                chkboxDistance.setCompoundDrawables(null, null, checkedDrawable, null);

                cardview_filter.setVisibility(View.GONE);

                // Run to sort datas by distance.
                sortbyDistance();
                break;


            case com.aldalia.activity.R.id.layoutSeachCross:
                layoutSBox.setVisibility(View.GONE);
                layoutSeachCross.setVisibility(View.GONE);
                layoutSearchOk.setVisibility(View.VISIBLE);
                break;
            case com.aldalia.activity.R.id.layoutSearchOk:
                layoutSBox.setVisibility(View.VISIBLE);
                layoutSeachCross.setVisibility(View.VISIBLE);
                layoutSearchOk.setVisibility(View.GONE);

                break;

        }
    }

    // To sort datas by distance.
    private void sortbyDistance() {
        isSortByDistance = true;
        if (tempSelectedMainList.size() == 0) {
            calltoSetAdapter("");
        } else {
            if (isSortByDistance) {
                ArrayList<PartyMasterFinalSelected> tempSelectedMainListWithLocations = new ArrayList<>();//for location
                ArrayList<PartyMasterFinalSelected> tempSelectedMainListWithoutLocations = new ArrayList<>(); //for no location

                for (PartyMasterFinalSelected partyMasterFinalSelected : tempSelectedMainList) {
                    if (partyMasterFinalSelected.getDistanceLocation() != null) {
                        tempSelectedMainListWithLocations.add(partyMasterFinalSelected);
                    } else {
                        tempSelectedMainListWithoutLocations.add(partyMasterFinalSelected);
                    }
                }

                // Parties without a distance are appended after those with one. The comparator
                // treats them as equal to everything, so this order is what places them last.
                tempSelectedMainListWithLocations.addAll(tempSelectedMainListWithoutLocations);

                Collections.sort(tempSelectedMainListWithLocations, new Comparator<PartyMasterFinalSelected>() {
                    @Override
                    public int compare(PartyMasterFinalSelected listdata, PartyMasterFinalSelected t1) {

                        if (listdata.getDistanceLocation() != null && t1.getDistanceLocation() != null) {
                            Double ob1 = Double.valueOf(listdata.getDistanceLocation());
                            Double ob2 = Double.valueOf(t1.getDistanceLocation());

                            // Compares numerically, so "9.5" sorts before "10".
                            return ob1.compareTo(ob2);
                        } else {
                            return 0;
                        }

                    }
                });

                // The adapter gets the sorted copy. tempSelectedMainList keeps its original order
                // for the map screen.
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, tempSelectedMainListWithLocations, "");
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }


    }

    // To show all parties in a map for party wise visit or planning.
    private void openPartiesMapList() {
        // Nothing opens until an address has been resolved. Null address parts are concatenated as
        // the text "null".
        if (address != null) {
            // A non-empty selected list is sent as "partyMasterFinal". Otherwise the full search
            // list is sent as "markerlist".
            if (tempSelectedMainList.size() > 0) {
                startActivity(new Intent(PartySelectionForNewOrderActivity.this, PartyListOfMapActivity.class)
                        .putExtra("partyMasterFinal", tempSelectedMainList)
                        .putExtra("startLat", myLatitude)
                        .putExtra("startLng", myLongitude)
                        .putExtra("partyaddress", "")
                        .putExtra("address", address.getFeatureName()
                                + ", " + address.getLocality()
                                + ", " + address.getPostalCode())
                );

            } else {
                startActivity(new Intent(PartySelectionForNewOrderActivity.this, PartyListOfMapActivity.class)
                        .putExtra("markerlist", partyMasterSearch)
                        .putExtra("startLat", myLatitude)
                        .putExtra("startLng", myLongitude)
                        .putExtra("partyaddress", "")
                        .putExtra("address", address.getFeatureName()
                                + ", " + address.getLocality()
                                + ", " + address.getPostalCode())
                );
            }
        }
    }

    // Show Areawise
    private void showAreaFilter() {
        // Only the newest area-filter task is referenced. cancel(true) only requests a stop and
        // interrupts the thread.
        if (addFilterAreaData != null) {
            addFilterAreaData.cancel(true);
        }
        addFilterAreaData = new AddFilterAreaData();
        addFilterAreaData.execute();
    }

    /**
     * Runs addDataAreaFilterParty off the UI thread. There is no progress or result callback.
     */
    class AddFilterAreaData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            addDataAreaFilterParty();
            return null;
        }
    }

    /**
     * Loads area data through getDatas in the background. The pre and post hooks only call the
     * superclass.
     */
    private class GetAreaListing extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            getDatas();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
