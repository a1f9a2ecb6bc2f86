package com.aldalia.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.R;
import com.aldalia.adapter.AreaSearchAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterSelected;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.models.CollectionPaymentResponse;
import com.aldalia.models.PaymentTokenResponse;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

/**
 * This screen lists parties for a new order, filtered by day, cart or area. It also requests
 * payment links sent by SMS or shown as a QR code.
 */
public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener, PartyItemClickInterface, AreaItemClickInterface {
    private DataBase db;
    private Dialog myProgressDialog;

    /**
     * These fields are static, so the filter and checked parties persist across instances of this
     * screen.
     */
    private static int dayType = 0;
    public static String strdayType = "all";
    private static String strdays = "";
    public static HashSet arPartyChecked = new HashSet();

    String cartQuery = "";

    /**
     * A tap on a party row is passed on with its position and code.
     */
    @Override
    public void onMainParty(int position, String code) {
        showDataClickedItems(position, code);
    }

    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<>();

    AlertDialog referralDialog;

    private GoogleApiClient googleApiClient;

    private void generateQRForPayment(String paymentToken) {
        Dialog dialog = new Dialog(PartySelectionForNewOrderActivity.this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_payment_qr_code);

        ImageView ic_close_qr_dialog = dialog.findViewById(R.id.ic_close_qr_dialog);
        ImageView iv_qr_code = dialog.findViewById(R.id.iv_qr_code);
        TextView txt_header = dialog.findViewById(R.id.txt_header);
        TextView txt_party_name = dialog.findViewById(R.id.txt_party_name);
        TextView txt_party_outstanding_amt = dialog.findViewById(R.id.txt_party_outstanding_amt);
        TextView txt_payment_link = dialog.findViewById(R.id.txt_payment_link);

        // The QR image is encoded at 1000 pixels. If encoding fails, the error is only logged and
        // the dialog still opens without an image.
        QRGEncoder qrGEncoder = new QRGEncoder(paymentToken, null, QRGContents.Type.TEXT, 1000);
        qrGEncoder.setColorBlack(Color.BLACK);
        qrGEncoder.setColorWhite(Color.WHITE);
        try {
            // Getting QR-Code as Bitmap
            iv_qr_code.setImageBitmap(qrGEncoder.getBitmap());


        } catch (Exception e) {
            e.printStackTrace();
        }

        // partyFullName and partyBalance1 must be set before this dialog opens; otherwise they
        // show as "".
        txt_party_name.setText(partyFullName);
        txt_party_outstanding_amt.setText(partyBalance1);
        txt_payment_link.setText(paymentToken);

        ic_close_qr_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    public void update(Observable o, Object arg) {

        // An exact class comparison is used, so subclasses of these response types are ignored.
        if (arg != null && arg.getClass() == PaymentTokenResponse.class) {
            PaymentTokenResponse paymentTokenResponse = (PaymentTokenResponse) arg;
            // A token response counts as success only on status 200. The payment request then goes
            // by SMS or with no delivery, depending on isPaymentMessage.
            if (paymentTokenResponse.getStatusCode() == 200) {
                String paymentToken = paymentTokenResponse.getToken();
                if (isPaymentMessage) {
                    makePayment(paymentToken, "sms", "r", 0, "", "");
                } else {
                    Utils.CurrentDateNew();
                    makePayment(paymentToken, "none", "r", 0, "", "");
                }
            } else {
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
            }
        } else if (arg != null && arg.getClass() == CollectionPaymentResponse.class) {
            CollectionPaymentResponse collectionPaymentResponse = (CollectionPaymentResponse) arg;
            // The referral dialog is cancelled whatever the outcome, so it must already exist when
            // a collection response arrives.
            referralDialog.cancel();
            // Collection success needs both status 1 and error code 0. This differs from the token
            // check above.
            if (collectionPaymentResponse.getStatusCode() == 1 && collectionPaymentResponse.getErrorCode() == 0) {
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
                if (isPaymentMessage) {
                    Toast.makeText(PartySelectionForNewOrderActivity.this, "Payment link sent successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // In QR mode the returned payment link becomes the QR content.
                    generateQRForPayment(collectionPaymentResponse.getData().getPaymentLink());
                }
            } else {
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
                Toast.makeText(PartySelectionForNewOrderActivity.this, collectionPaymentResponse.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void enableLoc() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are requested every 30 seconds, and accepted as often as every 5 seconds.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // With setAlwaysShow(true), Play Services shows the enable-location dialog without
        // offering a "never" choice.
        builder.setAlwaysShow(true); //this is the key ingredient

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    PartySelectionForNewOrderActivity.this, 199);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    ArrayList<PartyMasterSelected> tempSelectedArea = new ArrayList<>();

    AreaSearchAdapter areaSearchAdapter;

    private String getDatas() {
        // The list is cleared before querying, so any failure leaves it empty rather than stale.
        partyMasterSearch.clear();
        Cursor cursor = null;
        try {
            db.open();
            // The four day filters need strdayType and dayType to agree, while "Cart" and "Area"
            // check only strdayType. If no branch matches, cursor stays null, the next call
            // throws, the catch below absorbs it, and the list stays empty.
            if (strdayType.equalsIgnoreCase("all") && dayType == 0) {
                // Only parties whose gcode starts with "C6" in the current COMP_ID are listed. The
                // day views stop at 200 rows; Cart and Area are unbounded.
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("today") && dayType == 1) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                        " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("tomorrow") && dayType == 2) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                        " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC LIMIT 200");
            } else if (strdayType.equalsIgnoreCase("date") && dayType == 3) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND (" + strdays + " = '1' OR " + strdays + " = '3')" +
                        " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC LIMIT 200");

            } else if (strdayType.equalsIgnoreCase("Cart")) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' AND rid IN " + cartQuery + " ORDER BY name COLLATE NOCASE ASC ");

            } else if (strdayType.equalsIgnoreCase("Area")) {
                cursor = db.getAll("SELECT DISTINCT rid,area,code,address,name,balance,pdc," +
                        "phone1,email1,bank,branch,StockType,SColour,phone2,phone3,phone4,AcStatus,Misc,PartyLat,PartyLng,margpayMobile,margpayEmail" +
                        " FROM tbl_PartyMaster where gcode LIKE 'C6%' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC");
            }

            if (cursor.moveToFirst()) {
                do {
                    PartyMaster country = new PartyMaster();

                    country.setRid(cursor.getString(0));
                    country.setArea(Utils.Rtrim(cursor.getString(1)));
                    country.setCode(cursor.getString(2));
                    country.setAddress(cursor.getString(3));
                    country.setName(cursor.getString(4));
                    country.setBalance(cursor.getString(5));
                    country.setPdc(cursor.getString(6));
                    // The chain ends by removing every space, so any run of spaces disappears. For
                    // example, "98 76  543" becomes "9876543". The earlier steps only shorten runs
                    // before that final removal.
                    country.setPhone1(cursor.getString(7).replaceAll("      ", "     ").replaceAll("     ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    country.setEmail1(cursor.getString(8));
                    country.setBank(cursor.getString(9));
                    country.setBranch(cursor.getString(10));
                    country.setStockType(cursor.getString(11));
                    country.setSColour(cursor.getString(12));
                    country.setPhone2(cursor.getString(13).replaceAll("      ", "     ").replaceAll("     ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    country.setPhone3(cursor.getString(14).replaceAll("      ", "     ").replaceAll("     ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    country.setPhone4(cursor.getString(15).replaceAll("      ", "     ").replaceAll("     ", "    ").replaceAll("    ", "   ").replaceAll("   ", "  ").replaceAll("  ", " ").replaceAll(" ", ""));
                    country.setAcStatus(cursor.getString(16));
                    country.setMisc(cursor.getString(17));
                    country.setPartyLat(cursor.getString(18));
                    country.setPartyLng(cursor.getString(19));
                    country.setMargpayMobile(cursor.getString(20));
                    country.setMargpayEmail(cursor.getString(21));
                    // Checkmarks are restored only in Cart mode, by matching the row's rid string
                    // against the static arPartyChecked set. Every other mode starts unchecked.
                    if (strdayType.equalsIgnoreCase("cart")) {
                        if (arPartyChecked.contains(cursor.getString(0))) {
                            country.setSelected(true);
                        } else {
                            country.setSelected(false);
                        }
                    } else {
                        country.setSelected(false);
                    }
                    try {
                        // The cart count is looked up once per party, matching partyCode to the
                        // party's rid. If the lookup fails, the count is left as "".
                        Cursor c = db.getAll("Select count(_id) from tbl_Cart where compId='" + MargApp.getPreferences("COMP_ID", "") + "'" + " AND partyCode='" + cursor.getString(0) + "'");
                        c.moveToFirst();
                        // A COUNT query always yields one row, so a party with no cart items shows
                        // "0" here rather than "".
                        if (c.getCount() > 0) {
                            country.setCartCount(String.valueOf(c.getInt(0)));
                        } else {
                            country.setCartCount("");
                        }
                        c.close();
                    } catch (Exception e) {
                        country.setCartCount("");
                    }

                    partyMasterSearch.add(country);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is always "". The rows are delivered through partyMasterSearch.
        return "";
    }

    /**
     * Returns "" when offline, or when the lookup throws, including when it finds no address.
     * Missing parts print as "null", for example "MG Road null Karnataka India 560001".
     */
    public String getAddress(Double lat , Double lon) {
        String address = "";
        if (Utils.haveInternet(this)) {
            try {
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                // At most one result is requested, and only the first is read.
                addresses = geocoder.getFromLocation(lat, lon, 1);
                String Address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                addresses.get(0).getFeatureName();
                address = Address + " " + city + " " + state + " " + country + " " + postalCode;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 199:
                // If the user declines to enable location, this screen closes.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }

    }

    @Override
    public void onAreaSelected(String area, boolean isselected) {
        int position = 0;
        // Areas are matched by exact, case-sensitive name, and the first match is used.
        for (int k = 0; k < tempSelectedArea.size(); k++) {
            if (tempSelectedArea.get(k).getAreaName().equals(area)) {
                position = k;
                break;
            }
        }
        if (isselected) {
            tempSelectedArea.get(position).setAreaChecked(true);
        } else {
            tempSelectedArea.get(position).setAreaChecked(false);
        }
        // The adapter must be refreshed after the flag change so the checkbox redraws.
        areaSearchAdapter.notifyDataSetChanged();
    }

    /**
     * This flag chooses SMS delivery of the payment link over showing it as a QR code.
     */
    public Boolean isPaymentMessage = false;
    String partyFullName = "", partyBalance1 = "";

}
