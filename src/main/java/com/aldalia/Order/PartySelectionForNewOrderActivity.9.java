package com.aldalia.Order;
import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.LatLng;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.adapter.AreaSearchAdapter;
import com.aldalia.adapter.PartySearchRecycler;
import com.aldalia.custom_font.MyTextView_Roboto_Medium;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.datasets.PartyMasterSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Screen for choosing parties for a new order, with an area filter and an optional sort by
 * distance from the current position.
 */
public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {
    LinearLayout layoutNoResult,  layoutUploadCart;
    private PartySearchRecycler adapter;
    /**
     * Static, so checked parties outlive a recreated activity. Its size is the number
     * tvCheckedPartyCount shows.
     */
    public static HashSet arPartyChecked = new HashSet();
    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<>();
    ArrayList<PartyMasterFinalSelected> te = new ArrayList<>();
    MyTextView_Roboto_Medium tvCheckedPartyCount;
    private RecyclerView lvItems;
    RecyclerView rv_area_list;
    AreaSearchAdapter areaSearchAdapter;
    ArrayList<PartyMaster> areaListsDataList = new ArrayList<>();
    public static Address address = null;
    public FusedLocationProviderClient fusedLocationApi;
    private LatLng eLatLng = null;
    private LatLng sLatLng = null;
    ArrayList<PartyMasterSelected> tempSelectedArea = new ArrayList<>();
    private boolean isSortByDistance = false;


    /**
     * Loads the area list off the main thread. The result string is always null.
     */
    class AddFilterAreaData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            addDataAreaFilterParty();
            return null;
        }
    }

    /**
     * Rebuilds tempSelectedArea from areaListsDataList. Matching is a case-insensitive substring
     * test on the area name, and an empty matchingText keeps every area. Checked areas come first,
     * then unchecked ones, each group in source order. Example: "del" matches "New Delhi".
     */
    private void showData(String matchingText) {
        tempSelectedArea.clear();
        List<PartyMaster> area_list_names_searched_checked = new ArrayList<>();
        List<PartyMaster> area_list_names_searched_unChecked = new ArrayList<>();

        for (int i = 0; i < areaListsDataList.size(); i++) {
            if (matchingText.length() > 0) {
                if (areaListsDataList.get(i).getAreaName().toString().toUpperCase().contains(matchingText.toUpperCase())) {
                    if (areaListsDataList.get(i).isAreaChecked()) {
                        area_list_names_searched_checked.add(areaListsDataList.get(i));
                    } else {
                        area_list_names_searched_unChecked.add(areaListsDataList.get(i));
                    }
                }
            } else if (areaListsDataList.get(i).isAreaChecked()) {
                area_list_names_searched_checked.add(areaListsDataList.get(i));
            } else {
                area_list_names_searched_unChecked.add(areaListsDataList.get(i));
            }
        }

        for (PartyMaster ssearched : area_list_names_searched_checked) {
            PartyMasterSelected search = new PartyMasterSelected();
            search.setAreaChecked(ssearched.isAreaChecked());
            search.setArea(ssearched.getArea());
            search.setAddress(ssearched.getAddress());
            search.setBalance(ssearched.getBalance());
            search.setAreaName(Utils.Rtrim(ssearched.getAreaName()));
            search.setCode(ssearched.getCode());
            search.setCartCount(ssearched.getCartCount());
            search.setPdc(ssearched.getPdc());
            search.setPhone1(ssearched.getPhone1());
            search.setName(ssearched.getName());
            search.setSColour(ssearched.getSColour());
            search.setStockType(ssearched.getStockType());
            search.setRid(ssearched.getRid());
            search.setAcStatus(ssearched.getAcStatus());
            search.setBank(ssearched.getBank());
            search.setBranch(ssearched.getBranch());
            search.setDate(ssearched.getDate());
            search.setEmail1(ssearched.getEmail1());
            search.setGcode(ssearched.getGcode());
            search.setLicence(ssearched.getLicence());
            search.setMisc(ssearched.getMisc());
            search.setOpening(ssearched.getOpening());
            search.setPartyLat(ssearched.getPartyLat());
            search.setPartyLng(ssearched.getPartyLng());
            search.setPhone2(ssearched.getPhone2());
            search.setPhone3(ssearched.getPhone3());
            search.setPhone4(ssearched.getPhone4());
            search.setWork(ssearched.getWork());
            // A distance is attached only when the location client exists, the current position
            // sLatLng is known and the party has both coordinates. Otherwise the row carries no
            // distance. eLatLng is overwritten for every row.
            if (fusedLocationApi != null) {
                String lat = Utils.checkNullValueString(ssearched.getPartyLat());
                String lng = Utils.checkNullValueString(ssearched.getPartyLng());
                if (!lat.equals("") && !lat.equals("null") && lat != null && !lng.equals("") && !lng.equals("null") && lng != null) {
                    eLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    if (sLatLng != null && eLatLng != null) {
                        double distval = distance(sLatLng, eLatLng);
                        // Stored rounded to two decimal places.
                        search.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distval)));
                    }
                }
            }
            tempSelectedArea.add(search);
        }

        for (PartyMaster ssearched : area_list_names_searched_unChecked) {
            PartyMasterSelected search = new PartyMasterSelected();
            search.setAreaChecked(ssearched.isAreaChecked());
            search.setArea(Utils.Rtrim(ssearched.getArea()));
            search.setAddress(ssearched.getAddress());
            search.setBalance(ssearched.getBalance());
            search.setAreaName(ssearched.getAreaName());
            search.setCode(ssearched.getCode());
            search.setCartCount(ssearched.getCartCount());
            search.setPdc(ssearched.getPdc());
            search.setPhone1(ssearched.getPhone1());
            search.setName(ssearched.getName());
            search.setSColour(ssearched.getSColour());
            search.setStockType(ssearched.getStockType());
            search.setRid(ssearched.getRid());
            search.setAcStatus(ssearched.getAcStatus());
            search.setBank(ssearched.getBank());
            search.setBranch(ssearched.getBranch());
            search.setDate(ssearched.getDate());
            search.setEmail1(ssearched.getEmail1());
            search.setGcode(ssearched.getGcode());
            search.setLicence(ssearched.getLicence());
            search.setMisc(ssearched.getMisc());
            search.setOpening(ssearched.getOpening());
            search.setPartyLat(ssearched.getPartyLat());
            search.setPartyLng(ssearched.getPartyLng());
            search.setPhone2(ssearched.getPhone2());
            search.setPhone3(ssearched.getPhone3());
            search.setPhone4(ssearched.getPhone4());
            search.setWork(ssearched.getWork());
            if (fusedLocationApi != null) {
                String lat = Utils.checkNullValueString(ssearched.getPartyLat());
                String lng = Utils.checkNullValueString(ssearched.getPartyLng());
                if (!lat.equals("") && !lat.equals("null") && lat != null && !lng.equals("") && !lng.equals("null") && lng != null) {
                    eLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    if (sLatLng != null && eLatLng != null) {
                        double distval = distance(sLatLng, eLatLng);
                        search.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distval)));
                    }
                }
            }
            tempSelectedArea.add(search);
        }
        areaSearchAdapter = new AreaSearchAdapter(PartySelectionForNewOrderActivity.this, tempSelectedArea);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }

    /**
     * Filters the rows already built by showData instead of rebuilding them, so the distances and
     * check states on those objects are kept. Checked areas are again listed first.
     */
    private void showDataSearch(String matchingText) {
        List<PartyMasterSelected> area_list_names_searched_checked = new ArrayList<>();
        List<PartyMasterSelected> area_list_names_searched_unChecked = new ArrayList<>();
        ArrayList<PartyMasterSelected> searchedPartyData = new ArrayList<>();

        for (int i = 0; i < tempSelectedArea.size(); i++) {
            if (matchingText.length() > 0) {
                if (tempSelectedArea.get(i).getAreaName().toString().toUpperCase().contains(matchingText.toUpperCase())) {
                    if (tempSelectedArea.get(i).isAreaChecked()) {
                        area_list_names_searched_checked.add(tempSelectedArea.get(i));
                    } else {
                        area_list_names_searched_unChecked.add(tempSelectedArea.get(i));
                    }
                }
            } else if (tempSelectedArea.get(i).isAreaChecked()) {
                area_list_names_searched_checked.add(tempSelectedArea.get(i));
            } else {
                area_list_names_searched_unChecked.add(tempSelectedArea.get(i));
            }
        }

        for (PartyMasterSelected ssearched : area_list_names_searched_checked) {
            searchedPartyData.add(ssearched);
        }

        for (PartyMasterSelected ssearched : area_list_names_searched_unChecked) {
            searchedPartyData.add(ssearched);
        }
        areaSearchAdapter = new AreaSearchAdapter(PartySelectionForNewOrderActivity.this, searchedPartyData);
        areaSearchAdapter.notifyDataSetChanged();
        rv_area_list.setAdapter(areaSearchAdapter);
    }

    private void addDataAreaFilterParty() {
        // Cleared first, so a reload replaces the list instead of appending to it. When started
        // from AddFilterAreaData, this runs on a background thread.
        areaListsDataList.clear();
        DataBase db = new DataBase(this);
        try {
            // The open in finally runs even when close throws, so the query below always gets an
            // opened database.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.open();
        }

        Cursor cursor = null;
        try {
            // The area group code and the company id must both match exactly. The group literal
            // has two trailing spaces, and SQLite's = only matches values stored with that same
            // padding. DISTINCT drops repeated name and code pairs.
            cursor = db.getAll("select DISTINCT name,scode from tbl_Stype WHERE sgcode = 'AREA  ' AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
            if (cursor.moveToFirst()) {
                do {
                    PartyMaster cat = new PartyMaster();
                    String AREA_NAME_TEMP = cursor.getString(0);
                    String AREA_CODE_TEMP = cursor.getString(1);
                    // Rows with an empty name or code are skipped. The code is right-trimmed, and
                    // every area starts unchecked.
                    if (AREA_NAME_TEMP.length() > 0 && AREA_CODE_TEMP.length() > 0) {
                        cat.setAreaName(AREA_NAME_TEMP);
                        cat.setArea(Utils.Rtrim(AREA_CODE_TEMP));
                        cat.setAreaChecked(false);
                        areaListsDataList.add(cat);
                    }

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and database are closed on every path, including a failed query.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Returns true on the first exact, case-sensitive match of the area name. An empty list gives
     * false.
     */
    public boolean compareAreaInList(ArrayList<PartyMaster> list, String area_name) {
        boolean isAlreadyAdded = false;
        for (PartyMaster obj : list) {
            if (obj.getAreaName().equals(area_name)) {
                isAlreadyAdded = true;
                break;
            }
        }
        return isAlreadyAdded;
    }

    /**
     * Copies every party from partyMasterSearch into te with its distance. Then hands either te or
     * the distance-sorted list to a new adapter. type goes to the adapter and, when it is "cart",
     * also shows the upload bar.
     */
    private void calltoSetAdapter(String type) {
        ArrayList<PartyMasterFinalSelected> search_final_area_list_yes = new ArrayList<>();
        List<PartyMasterFinalSelected> search_final_area_list_no = new ArrayList<>();

        try {
            lvItems.setVisibility(View.VISIBLE);
            layoutNoResult.setVisibility(View.GONE);

            // Cleared so that repeated calls do not pile up rows.
            te.clear();
            try {
                for (PartyMaster value : partyMasterSearch) {
                    PartyMasterFinalSelected cat = new PartyMasterFinalSelected();
                    cat.setAreaChecked(value.isAreaChecked());
                    cat.setArea(Utils.Rtrim(value.getArea()));
                    cat.setAddress(value.getAddress());
                    cat.setBalance(value.getBalance());
                    cat.setAreaName(value.getAreaName());
                    cat.setCode(value.getCode());
                    cat.setCartCount(value.getCartCount());
                    cat.setPdc(value.getPdc());
                    cat.setPhone1(value.getPhone1());
                    cat.setName(value.getName());
                    cat.setSColour(value.getSColour());
                    cat.setStockType(value.getStockType());
                    cat.setRid(value.getRid());
                    cat.setAcStatus(value.getAcStatus());
                    cat.setBank(value.getBank());
                    cat.setBranch(value.getBranch());
                    cat.setDate(value.getDate());
                    cat.setEmail1(value.getEmail1());
                    cat.setGcode(value.getGcode());
                    cat.setLicence(value.getLicence());
                    cat.setMisc(value.getMisc());
                    cat.setOpening(value.getOpening());
                    cat.setPartyLat(value.getPartyLat());
                    cat.setPartyLng(value.getPartyLng());
                    cat.setPhone2(value.getPhone2());
                    cat.setPhone3(value.getPhone3());
                    cat.setPhone4(value.getPhone4());
                    cat.setWork(value.getWork());
                    cat.setMargpayEmail(value.getMargpayEmail());
                    cat.setMargpayMobile(value.getMargpayMobile());

                    // Add party GPS location data for calculation of distance range between points
                    if (fusedLocationApi != null) {
                        String lat = Utils.checkNullValueString(cat.getPartyLat());
                        String lng = Utils.checkNullValueString(cat.getPartyLng());
                        if (!lat.equals("") && !lat.equals("null") && lat != null && !lng.equals("") && !lng.equals("null") && lng != null) {
                            eLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                            if (sLatLng != null && eLatLng != null) {
                                double distval = distance(sLatLng, eLatLng);
                                cat.setDistanceLocation(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distval)));
                            }
                        }
                    }
                    te.add(cat);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rows with a distance are gathered ahead of rows without one before sorting.
            // Collections.sort is stable, so rows that compare as 0 keep their order from te.
            if (isSortByDistance) {
                // Sorting from lowest to highest for Distance location
                for (PartyMasterFinalSelected te : te) {
                    if (te.getDistanceLocation() != null) {
                        search_final_area_list_yes.add(te);
                    } else {
                        search_final_area_list_no.add(te);
                    }
                }
                search_final_area_list_yes.addAll(search_final_area_list_no);
                Collections.sort(search_final_area_list_yes, new Comparator<PartyMasterFinalSelected>() {
                    public int compare(PartyMasterFinalSelected o1, PartyMasterFinalSelected o2) {
                        if (o1.getDistanceLocation() != null && o2.getDistanceLocation() != null) {
                            // Distances are compared as numbers, so 9.25 km sorts before 10.5 km.
                            return Double.valueOf(o1.getDistanceLocation()).compareTo(Double.valueOf(o2.getDistanceLocation()));
                        }
                        return 0;
                    }
                });
            }
            // Check the flag isSortByDistance
            if (isSortByDistance) {
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, search_final_area_list_yes, type);
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } else {
                adapter = new PartySearchRecycler(PartySelectionForNewOrderActivity.this, te, type);
                lvItems.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            // Overrides the visibility set at the top of this method. An empty partyMasterSearch
            // shows the no-result layout instead of the list.
            if (partyMasterSearch != null && partyMasterSearch.size() != 0) {
                layoutNoResult.setVisibility(View.GONE);
                lvItems.setVisibility(View.VISIBLE);
            } else {
                layoutNoResult.setVisibility(View.VISIBLE);
                lvItems.setVisibility(View.GONE);

            }


            // The upload bar appears only in cart mode, matched ignoring case, and only when there
            // is at least one party.
            if (type.equalsIgnoreCase("cart") && partyMasterSearch.size() > 0) {
                layoutUploadCart.setVisibility(View.VISIBLE);
            } else {
                layoutUploadCart.setVisibility(View.GONE);
            }


            // The count comes from the static arPartyChecked set, so it reflects parties checked
            // from any instance of this screen.
            tvCheckedPartyCount.setText("" + (arPartyChecked).size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called after the try, so the area filter is shown even when building the list failed.
        showAreaFilter();
    }

    /**
     * @param lat1 first point
     * @param lat2 second point
     * @return distance between two points in km
     */

    public static double distance(LatLng lat1, LatLng lat2) {
        double latitude1 = lat1.latitude;
        double latitude2 = lat2.latitude;
        double longitude1 = lat1.longitude;
        double longitude2 = lat2.longitude;

        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLon = Math.toRadians(longitude2 - longitude1);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // c is the central angle in radians between the two points. The asin form works because a
        // stays within 0 to 1 for real coordinates.
        double c = 2 * Math.asin(Math.sqrt(a));
        int radius = 6371; //radius of earth in Km

        double q = c * radius;
        DecimalFormat df = new DecimalFormat("####");
        int a1 = Integer.valueOf(df.format(q / 1));
        int b1 = Integer.valueOf(df.format(q % 1000));

        return (q);
    }

    /**
     * Uses only the first geocoder result and also stores it in the static address. Returns
     * locality and country on two lines, or an empty string when nothing is found or the lookup
     * throws IOException. getFromLocation blocks until the lookup finishes.
     */
    private String getAddress(double latitude, double longitude) {
        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
                result.append(address.getLocality());
                result.append("\n");
                result.append(address.getCountryName());
            }
        } catch (IOException e) {
            e.getMessage();
        }
        return result.toString();
    }

    /**
     * Only checks fine location. Returns true when it is granted and false otherwise, without
     * prompting the user.
     */
    private boolean checkAndRequestPermissions() {
        int ForthLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ForthLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Counts cart rows for the current company. count(*) yields a single row, and the result stays
     * 0 if the query fails or returns nothing.
     */
    private int getTotalProductCount() {
        int result = 0;
        DataBase db = new DataBase(this);
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.open();
        }
        try {
            String sql = "SELECT count(*) from tbl_Cart where compId='" + MargApp.getPreferences("COMP_ID", "") + "'";
            Cursor cursor = db.getAll(sql);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.getString(0) != null) {
                            result = cursor.getInt(0);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return result;
    }

    private void showDataClickedItems(int position, String type) {
    }
}
