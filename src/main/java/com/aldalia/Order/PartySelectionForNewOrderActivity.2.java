package com.aldalia.Order;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.R;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Party picker for a new order. Every change to the search text runs a new search: an in-memory
 * filter when dayType is 4, otherwise a database query chosen by strdayType and dayType together.
 */
public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {

    LinearLayout layoutNoResult;
    private EditText edtPartySearch;
    private ImageView ic_close_party_search;
    private RecyclerView lvItems;

    private CardView cardview_filter;
    LinearLayout ll_total_cart_item;

    private DataBase db;
    String cartQuery = "";
    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<PartyMaster>();
    /**
     * Holds the rid strings of checked parties and is static, so it is shared by every instance of
     * this screen. The cart search reads it to restore each row's selected state.
     */
    public static HashSet arPartyChecked = new HashSet();
    ArrayList<PartyMasterFinalSelected> tempSelectedMainList = new ArrayList<>();

    /**
     * dayType and strdayType must agree for a query branch to run, for example 1 with "today" or 3
     * with "date". A mismatched pair matches none of the branches.
     */
    private static int dayType = 0;
    public static String strdayType = "all";
    private static String strdays = "";
    private PartySearchRecycler adapter;
    private Drawable checkedDrawable = null;

    public static String val5 = "";

    private GetDataListing getDataListing = null;

    //for location
    public FusedLocationProviderClient fusedLocationApi;
    private LocationRequest locationRequest;
    private boolean isSortByDistance = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A Crashlytics setup failure is only logged and the screen still opens. The user id
            // falls back to "" when SALESMANID is not stored.
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.enter_party_mob);

        // Location is set up only when a stable connection exists; otherwise fusedLocationApi and
        // locationRequest stay null.
        if (Utils.haveInternet(this) && Utils.isStableConnection(this)) {
            fusedLocationApi = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates every 120000 ms (2 minutes), no faster than every 60000 ms (1 minute), and
            // only after a move of at least 1640 metres.
            locationRequest.setInterval(2 * 60 * 1000);
            locationRequest.setFastestInterval(1 * 60 * 1000);
            locationRequest.setSmallestDisplacement(1640f);
        }

        initView();
        onClickView();

        ic_close_party_search.setVisibility(View.GONE);

        ll_total_cart_item.setVisibility(View.VISIBLE);

        // val5 is static, so it is reset here to stop text from an earlier visit carrying over.
        val5 = "";

        checkedDrawable = getResources().getDrawable(R.drawable.checked_filter);
        // Gives the drawable a 30x30 pixel size, since a drawable with no bounds has zero size
        // when drawn.
        checkedDrawable.setBounds(0, 0, 30, 30);

        lvItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cardview_filter.setVisibility(View.GONE);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edtPartySearch.getWindowToken(), 0);
                // Returning false lets the RecyclerView still receive the touch and scroll.
                return false;
            }
        });

        ic_close_party_search.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (edtPartySearch.getText().toString().length() > 0) {
                    edtPartySearch.setText("");
                    ic_close_party_search.setVisibility(View.GONE);
                }
                edtPartySearch.setFocusableInTouchMode(true);
                Utils.showKeyboard(PartySelectionForNewOrderActivity.this, edtPartySearch);
                // Returning false lets the touch still reach the icon's normal handling.
                return false;
            }
        });

        edtPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {

                    // The clear icon appears only from two characters up and stays hidden for one.
                    if (s.length() >= 2) {
                        ic_close_party_search.setVisibility(View.VISIBLE);
                    } else {
                        ic_close_party_search.setVisibility(View.GONE);
                    }

                    ArrayList<PartyMasterFinalSelected> sortedList = new ArrayList<>();
                    ArrayList<PartyMasterFinalSelected> tempList = new ArrayList<>();


                    int strlength = edtPartySearch.getText().length();
                    val5 = edtPartySearch.getText().toString();

                    // dayType 4: filter the already loaded list in memory
                    if (dayType == 4) {
                        ArrayList<PartyMasterFinalSelected> filteredList = new ArrayList<>();
                        for (int i = 0; i < tempSelectedMainList.size(); i++) {
                            String item = tempSelectedMainList.get(i).getName();
                            if (item.toUpperCase().contains(edtPartySearch.getText().toString().toUpperCase())) {
                                filteredList.add(tempSelectedMainList.get(i));
                            }
                        }
                        // Parties that have a distance are placed ahead of those without one
                        // before sorting. The comparator treats any pair with a missing distance
                        // as equal.
                        if (isSortByDistance) {
                            for (PartyMasterFinalSelected partyMasterFinalSelected : filteredList) {
                                if (partyMasterFinalSelected.getDistanceLocation() != null) {
                                    sortedList.add(partyMasterFinalSelected);
                                } else {
                                    tempList.add(partyMasterFinalSelected);
                                }
                            }
                            sortedList.addAll(tempList);
                            Collections.sort(sortedList, new Comparator<PartyMasterFinalSelected>() {
                                @Override
                                public int compare(PartyMasterFinalSelected o1, PartyMasterFinalSelected o2) {
                                    // Distances are parsed with Double.valueOf, so a non-numeric
                                    // distance throws and is caught by the outer handler, leaving
                                    // the list as it was.
                                    if (o1.getDistanceLocation() != null && o2.getDistanceLocation() != null)
                                        return Double.valueOf(o1.getDistanceLocation()).compareTo(Double.valueOf(o2.getDistanceLocation()));
                                    else return 0;
                                }
                            });
                        }

                        if (isSortByDistance) {
                            adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, sortedList, "");
                            lvItems.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, filteredList, "");
                            lvItems.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                        // sortedList holds the same entries as filteredList, so its size decides
                        // the empty state in both sort modes.
                        if (filteredList.size() > 0) {
                            layoutNoResult.setVisibility(View.GONE);
                            lvItems.setVisibility(View.VISIBLE);
                        } else {
                            layoutNoResult.setVisibility(View.VISIBLE);
                            lvItems.setVisibility(View.GONE);
                        }

                    } else {
                        // Clearing the text reloads the full list. Any load that is pending or
                        // running is cancelled first so an older result cannot overwrite the new
                        // one.
                        if (strlength == 0) {
                            if (getDataListing != null && (getDataListing.getStatus().equals(AsyncTask.Status.PENDING) ||
                                    getDataListing.getStatus().equals(AsyncTask.Status.RUNNING))) {
                                getDataListing.cancel(true);
                            }
                            getDataListing = new GetDataListing();
                            getDataListing.execute();
                            val5 = "";
                        } else {

                            partyMasterSearch.clear();

                            // Two spaces in a row stop the search here. partyMasterSearch has
                            // already been cleared, but calltoSetAdapter is not called for this
                            // text.
                            if (edtPartySearch.getText().toString().contains("  ")) {
                                Toast.makeText(PartySelectionForNewOrderActivity.this, "Your are entering blank space", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (edtPartySearch.getText().length() > 0) {
                                    try {
                                        // single quotes are doubled so the typed text stays inside the SQL literals
                                        String strQuery = edtPartySearch.getText().toString().replace("'", "''") + "%";
                                        // The text without the trailing '%' is used only by the
                                        // ORDER BY prefix ranking.
                                        String searchText = PartySelectionForNewOrderActivity.val5.replace("'", "''");


                                        db.open();

                                        String Sql = "";
                                        Cursor mCursor = null;
                                        // Names match when they start with the text or have a
                                        // later word that starts with it (the "% " pattern). The
                                        // ORDER BY ranks names whose leading characters equal the
                                        // text as 1 and all others as 2, then sorts by name. For
                                        // "ram", "Ram Traders" comes before "Shri Ram Stores".
                                        // LIMIT 200 caps the rows.
                                        if (strdayType.equalsIgnoreCase("all") && dayType == 0) {
                                            Sql = "SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster"
                                                    + " where CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') ORDER BY case  lower(substr(name,1,length('" + searchText + "'))) when lower('" + searchText + "') then 1 else 2 end,name LIMIT 200";
                                            mCursor = db.getAll(Sql);
                                        } else if (strdayType.equalsIgnoreCase("today") && dayType == 1) {
                                            mCursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster where CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') "
                                                    + "AND (" + strdays + " = '1' OR " + strdays + " = '3') ORDER BY case  lower(substr(name,1,length('" + searchText + "'))) when lower('" + searchText + "') then 1 else 2 end,name LIMIT 200");
                                        } else if (strdayType.equalsIgnoreCase("tomorrow") && dayType == 2) {
                                            mCursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster where CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') "
                                                    + "AND (" + strdays + " = '1' OR " + strdays + " = '3') ORDER BY case  lower(substr(name,1,length('" + searchText + "'))) when lower('" + searchText + "') then 1 else 2 end,name LIMIT 200");
                                        } else if (strdayType.equalsIgnoreCase("date") && dayType == 3) {
                                            mCursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster where CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') "
                                                    + "AND (" + strdays + " = '1' OR " + strdays + " = '3') ORDER BY case  lower(substr(name,1,length('" + searchText + "'))) when lower('" + searchText + "') then 1 else 2 end,name LIMIT 200");
                                        } else if (strdayType.equalsIgnoreCase("Cart")) {
                                            mCursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc,phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail FROM tbl_PartyMaster where gcode LIKE 'C6%' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND gcode LIKE 'C6%' AND (name LIKE '" + strQuery + "' OR name LIKE '% " + strQuery + "') AND rid IN " + cartQuery + " ORDER BY name COLLATE NOCASE ASC");
                                        }


                                        if (mCursor.moveToFirst()) {
                                            do {
                                                PartyMaster partyMaster = new PartyMaster();

                                                partyMaster.setRid(mCursor.getString(0));
                                                partyMaster.setArea(Utils.Rtrim(mCursor.getString(1)));
                                                partyMaster.setCode(mCursor.getString(2));
                                                partyMaster.setAddress(mCursor.getString(3));
                                                partyMaster.setName((mCursor.getString(4)));
                                                partyMaster.setBalance((mCursor.getString(5)));
                                                partyMaster.setPdc(mCursor.getString(6));
                                                // Each step shortens runs of spaces and the last
                                                // step removes any that remain, so the net result
                                                // drops every space. For example, "98 765  43210"
                                                // becomes "9876543210".
                                                String phone1 = (mCursor.getString(7)).replaceAll("      ", "     ");
                                                phone1 = phone1.replaceAll("     ", "    ");
                                                phone1 = phone1.replaceAll("    ", "   ");
                                                phone1 = phone1.replaceAll("   ", "  ");
                                                phone1 = phone1.replaceAll("  ", " ");
                                                phone1 = phone1.replaceAll(" ", "");
                                                partyMaster.setPhone1(phone1);
                                                partyMaster.setEmail1(mCursor.getString(8));

                                                partyMaster.setBank(mCursor.getString(9));
                                                partyMaster.setBranch(mCursor.getString(10));
                                                partyMaster.setStockType(mCursor.getString(11));
                                                partyMaster.setSColour((mCursor.getString(12)));

                                                String phone2 = mCursor.getString(13).replaceAll("      ", "     ");
                                                phone2 = phone2.replaceAll("     ", "    ");
                                                phone2 = phone2.replaceAll("    ", "   ");
                                                phone2 = phone2.replaceAll("   ", "  ");
                                                phone2 = phone2.replaceAll("  ", " ");
                                                phone2 = phone2.replaceAll(" ", "");
                                                partyMaster.setPhone2(phone2);

                                                String phone3 = mCursor.getString(14).replaceAll("      ", "     ");
                                                phone3 = phone3.replaceAll("     ", "    ");
                                                phone3 = phone3.replaceAll("    ", "   ");
                                                phone3 = phone3.replaceAll("   ", "  ");
                                                phone3 = phone3.replaceAll("  ", " ");
                                                phone3 = phone3.replaceAll(" ", "");
                                                partyMaster.setPhone3(phone3);

                                                String phone4 = mCursor.getString(15).replaceAll("      ", "     ");
                                                phone4 = phone4.replaceAll("     ", "    ");
                                                phone4 = phone4.replaceAll("    ", "   ");
                                                phone4 = phone4.replaceAll("   ", "  ");
                                                phone4 = phone4.replaceAll("  ", " ");
                                                phone4 = phone4.replaceAll(" ", "");
                                                partyMaster.setPhone4(phone4);

                                                partyMaster.setAcStatus(mCursor.getString(16));
                                                partyMaster.setMisc(mCursor.getString(17));
                                                partyMaster.setPartyLat(mCursor.getString(18));
                                                partyMaster.setPartyLng(mCursor.getString(19));
                                                partyMaster.setMargpayMobile((mCursor.getString(20)));
                                                partyMaster.setMargpayEmail((mCursor.getString(21)));

                                                // A party shows as selected only in cart mode, and
                                                // only when its rid is in arPartyChecked. In every
                                                // other mode it shows as unselected.
                                                if (strdayType.equalsIgnoreCase("cart")) {

                                                    if (arPartyChecked.contains(mCursor.getString(0))) {
                                                        partyMaster.setSelected(true);
                                                    } else {
                                                        partyMaster.setSelected(false);
                                                    }
                                                } else {
                                                    partyMaster.setSelected(false);
                                                }

                                                try {
                                                    // Runs one count query per result row against
                                                    // tbl_Cart for this party. A count always returns
                                                    // one row, and any failure leaves the cart count as
                                                    // an empty string.
                                                    Cursor countCursor = db.getAll("Select count(salesmanId) from tbl_Cart where compId='" + MargApp.getPreferences("COMP_ID", "") + "' AND partyCode='" + mCursor.getString(0) + "'");
                                                    countCursor.moveToFirst();
                                                    if (countCursor.getCount() > 0) {
                                                        partyMaster.setCartCount(String.valueOf(countCursor.getInt(0)));
                                                    } else {
                                                        partyMaster.setCartCount("");
                                                    }
                                                } catch (Exception e) {
                                                    partyMaster.setCartCount("");
                                                }

                                                partyMasterSearch.add(partyMaster);
                                            } while (mCursor.moveToNext());
                                        }

                                        mCursor.close();
                                        db.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Runs even when the query threw, so the adapter receives whatever
                            // partyMasterSearch holds at that point.
                            calltoSetAdapter("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only the GPS provider is checked. Network-based location being on does not prevent the
     * settings alert.
     */
    private void CheckGps() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            showSettingsAlert();
        }
    }

}
