package com.aldalia.Order;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;
import com.aldalia.MargApp;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.ProductList;
import com.aldalia.interfaces.AreaItemClickInterface;
import com.aldalia.interfaces.PartyItemClickInterface;
import com.aldalia.services.WebServices;
import com.aldalia.utility.GPSTracker;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartySelectionForNewOrderActivity extends BaseActivityRX implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        PartyItemClickInterface, AreaItemClickInterface {
    public static String pCode;
    ArrayList<PartyMaster> partyMasterSearch = new ArrayList<PartyMaster>();
    ArrayList<ProductList> arAddedProduct = new ArrayList<>();
    ArrayList<String> arProductUploadFailed = new ArrayList<>();
    String message = "";
    GPSTracker gpsTracker;
    int uploadServerCount = 0;
    private DataBase db;

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any inner quote, so O'Neil
     * becomes 'O''Neil'. A null value is first turned into the text "null" and is matched as that
     * word, not as SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Reads the cart of the given party, stores it as a local order and sends it to the server.
     */
    private class UploadCartItems extends AsyncTask<String, Void, CombineDataSet> {


        String numberToCall = "";
        String title = "";
        String serverResponse = "Failed";
        String lat = "";
        String lng = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            arAddedProduct.clear();
            arProductUploadFailed.clear();
        }

        @Override
        protected CombineDataSet doInBackground(String... strings) {
            // At least one argument, the party code, is required. Its absence throws outside every
            // catch and fails the task.
            String pCodeTemp = strings[0];
            // This is a static field written from the background thread, so every instance of the
            // activity sees the latest party.
            pCode = pCodeTemp;
            db = new DataBase(getApplication());
            db.open();

            // Load products to upload
            try {
                arAddedProduct.clear();
                String sql = "Select _id,compId,partyCode,partyArea,PartyAreaName,productCode,productName,rate,free,qty,tax,disc," +
                        "updatedAt,stock,ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit,PendingStock from tbl_Cart" +
                        " where compId=" + sqlLiteral(MargApp.getPreferences("COMP_ID", "")) + " AND partyCode=" + sqlLiteral(pCodeTemp);
                Cursor cursor = db.getAll(sql);
                if (cursor.moveToFirst()) {
                    do {
                        ProductList productList = new ProductList();
                        productList.setRid(String.valueOf(cursor.getInt(0)));
                        productList.setCompId(cursor.getString(1));
                        productList.setPartyCode(cursor.getString(2));
                        productList.setpArea(cursor.getString(3));
                        productList.setpAreaName(cursor.getString(4));
                        productList.setProductCode(cursor.getString(5));
                        productList.setProductname(cursor.getString(6));
                        productList.setRate(cursor.getString(7));
                        productList.setFree(cursor.getString(8));
                        productList.setQty(cursor.getString(9));
                        productList.setTaxPercentage(cursor.getString(10));
                        productList.setPro_discount(cursor.getString(11));
                        productList.setUpdatedAt(cursor.getString(12));
                        productList.setStock(cursor.getString(13));
                        productList.setConvertBy(cursor.getString(14));
                        productList.setDeal(cursor.getString(15));
                        productList.setFreeDisplay(cursor.getString(16));
                        productList.setImageURL(cursor.getString(17));
                        productList.setUnit(cursor.getString(18));
                        arAddedProduct.add(productList);

                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Upload
            try {

                String partyCode = strings[0];
                ArrayList<String> arRowID = new ArrayList<>();
                ArrayList<String> arOrderCode = new ArrayList<>();
                ArrayList<String> arPartyCode = new ArrayList<>();
                ArrayList<String> arSalePerson = new ArrayList<>();
                ArrayList<String> arCpmID = new ArrayList<>();
                ArrayList<String> arType = new ArrayList<>();
                ArrayList<String> arProductCode = new ArrayList<>();
                ArrayList<String> arQty = new ArrayList<>();
                ArrayList<String> arFree = new ArrayList<>();

                String custId = "";
                String orderNo = "";
                String cpmID = "";
                String type = "";
                String gpsId = "";

                // UserMaster Upload data
                String address = "";
                try {
                    String query = "SELECT orderNo,CompanyID,CustomerID,Type,GpsRowId,Deleted_Status FROM tbl_UserMaster WHERE " +
                            " CompanyID =" + sqlLiteral(MargApp.getPreferences("COMP_ID", ""));
                    Cursor cursor = db.getAll(query);
                    // When several rows match, only the last row's values are kept.
                    if (cursor.moveToFirst()) {
                        do {

                            orderNo = cursor.getString(0);
                            cpmID = cursor.getString(1);
                            custId = cursor.getString(2);
                            type = cursor.getString(3);
                            gpsId = cursor.getString(4);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    gpsTracker = new GPSTracker(PartySelectionForNewOrderActivity.this);
                    // lat and lng are reset first, so a GPS failure leaves them empty. If only the
                    // address lookup fails, the coordinates are kept and address stays empty.
                    lat = "";
                    lng = "";
                    lat = String.valueOf(gpsTracker.getLatitude());
                    lng = String.valueOf(gpsTracker.getLongitude());
                    address = getAddress(Double.parseDouble(lat), Double.parseDouble(lng));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Rows stored earlier under this order number are removed first, so a second run
                // with the same number does not add duplicates.
                db.deleteMultiple("tbl_OrderMain", "mOrderNo", sqlLiteral(orderNo), true);
                arProductUploadFailed.clear();

                int i = 0;
                // get index of party.
                int partyIndex = 0;
                // partyIndex stays 0 when no party matches, so the first party's details are used.
                // An empty partyMasterSearch makes get(0) throw, and the task returns null.
                for (i = 0; i < partyMasterSearch.size(); i++) {
                    if (partyCode.equalsIgnoreCase(partyMasterSearch.get(i).getRid())) {

                        partyIndex = i;
                        break;
                    }
                }

                // The result is phone1, a comma, then phone2 and phone3 joined with no separator:
                // "111", "222" and "333" give "111,222333". A null phone throws here and ends the
                // upload with a null result.
                numberToCall = partyMasterSearch.get(partyIndex).getPhone1().concat(",").concat(partyMasterSearch.get(partyIndex).getPhone2())
                        .concat(partyMasterSearch.get(partyIndex).getPhone3());

                // Prepare Order Data set.
                for (i = 0; i < arAddedProduct.size(); i++) {
                    try {
                        ContentValues cv = new ContentValues();
                        // The upload lists are filled before the row is built, so a product that
                        // later fails here is still sent to the server even though it has no
                        // tbl_OrderMain row.
                        arRowID.add(String.valueOf(i + 1));
                        arOrderCode.add(orderNo);
                        arCpmID.add(cpmID);
                        arSalePerson.add(custId);
                        arPartyCode.add(partyCode);
                        arType.add(type);
                        arProductCode.add(arAddedProduct.get(i).getProductCode());
                        arQty.add(arAddedProduct.get(i).getQty());
                        arFree.add(arAddedProduct.get(i).getFree());

                        // fill data for orderMain table.
                        {
                            cv.put("rid", arAddedProduct.get(i).getRid());
                            // mOrderId is 1-based and equals the row ID sent in arRowID for the
                            // same product.
                            cv.put("mOrderId", String.valueOf(i + 1));
                            cv.put("mOrderNo", orderNo);
                            cv.put("custID", partyCode);
                            cv.put("cpmID", cpmID);
                            cv.put("sID", custId);
                            cv.put("partyName", partyMasterSearch.get(partyIndex).getName());
                            cv.put("Type", type);
                            cv.put("createddate", Utils.CurrentDateNew());

                            //Product details
                            cv.put("productcode", arAddedProduct.get(i).getProductCode());
                            cv.put("productName", arAddedProduct.get(i).getProductname());
                            cv.put("qty", arAddedProduct.get(i).getQty());
                            cv.put("free", arAddedProduct.get(i).getFree());
                            cv.put("partyArea", arAddedProduct.get(i).getpArea());
                            cv.put("partyAreaName", arAddedProduct.get(i).getpAreaName());
                            cv.put("stockStatus", partyMasterSearch.get(partyIndex).getStockType());
                            cv.put("pArea", Utils.Rtrim(partyMasterSearch.get(partyIndex).getArea()));

                            cv.put("lat", lat);
                            cv.put("lng", lng);
                            cv.put("address", address);

                            cv.put("party_add", partyMasterSearch.get(partyIndex).getAddress());
                            cv.put("partyNumber", partyMasterSearch.get(partyIndex).getPhone4());
                            cv.put("numberToCall", numberToCall);

                            cv.put("gpsId", gpsId);
                            cv.put("status", "0");
                            cv.put("billNo", "--");
                            // amount = rate / convertBy * qty when a conversion factor is set, otherwise qty * rate
                            double amt;

                            // A null ConvertBy throws NullPointerException on the first call,
                            // because equalsIgnoreCase(null) only returns false. Either that or a
                            // non-numeric rate or qty lands in the per-product catch, so the
                            // product is listed in arProductUploadFailed.
                            if (!arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase(null)
                                    && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0.0")) {
                                Double amountDouble;
                                Double rateDouble = Double.valueOf(arAddedProduct.get(i).getRate());
                                Double convertBt = Double.valueOf(arAddedProduct.get(i).getConvertBy());
                                // With a conversion factor, rate 120, ConvertBy 12 and qty 5 give
                                // 120 / 12 * 5 = 50.
                                amountDouble = rateDouble / convertBt;
                                amt = amountDouble * Double.valueOf(arAddedProduct.get(i).getQty());
                            }
                            else {
                                // The names are swapped, but this is qty * rate: qty 3 and rate 40
                                // give 120.
                                Double rateDouble = Double.valueOf(arAddedProduct.get(i).getQty());
                                Double convertBt = Double.valueOf(arAddedProduct.get(i).getRate());
                                amt = rateDouble * convertBt;
                            }

                            {
                                // Connectivity is checked again for every product, so rows of one
                                // order can get different offline_status values if the connection
                                // changes mid-loop.
                                if (!Utils.haveInternet(getApplication())) {
                                    // a toast has to be shown from the UI thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "No Internet Connection, Your Items are safe into Cart", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    cv.put("offline_status", "1");

                                } else {
                                    if (Utils.haveInternet(getApplication())) {
                                        cv.put("offline_status", "");
                                    }
                                }

                            }
                            cv.put("amount", amt);
                            cv.put("date", "--");
                            cv.put("vcn", "--");
                            cv.put("tax", "--");
                            cv.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                            cv.put("delCharge", "");
                            cv.put("orderRemark", "");
                            cv.put("delPriority", "Normal Priority");
                            cv.put("deliveryMode", "Deliever to Store");
                            cv.put("rate", arAddedProduct.get(i).getRate());
                            cv.put("disc", arAddedProduct.get(i).getPro_discount());
                            cv.put("ConvertBy", arAddedProduct.get(i).getConvertBy());

                            db.insert("tbl_OrderMain", cv);
                        }
                    } catch (Exception e) {
                        // the product is reported as failed and the next one is processed
                        arProductUploadFailed.add(arAddedProduct.get(i).getProductname());
                    }
                }

                // update userMaster
                try {
                    ContentValues cvUserMaster = new ContentValues();
                    // This runs after the rows are inserted, so they keep the current number while
                    // the next order gets one more: "41" becomes "42". An empty or non-numeric
                    // orderNo makes parseInt throw, and the counter stays as it is.
                    cvUserMaster.put("orderNo", Integer.toString(Integer.parseInt(orderNo) + 1));
                    db.update("tbl_UserMaster", cvUserMaster,
                            "CustomerID", sqlLiteral(custId), "sd", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    CombineDataSet combineDataSet = WebServices.uploadDataActualRest(arRowID, arOrderCode, arPartyCode, arCpmID,
                            arType, arSalePerson, arProductCode, arQty, arFree,
                            lat, lng, address, gpsId,
                            "1", "eOrder",
                            "", "1", "",
                            "Deliever to Store", "Normal Priority", null);
                    // For "User Already Deleted" and "IMEI Blank", serverResponse keeps its
                    // default "Failed" and title and message are left unchanged. A null message
                    // throws and leads to a null result. The status is compared with "Sucess"
                    // spelled exactly as the server sends it.
                    if (combineDataSet == null) {
                        serverResponse = "Failed";
                        title = "Offline Saved";
                        message = "Record Saved Offline. Go to Order list and sync once you are online !";

                    } else if (combineDataSet.getMessage().equalsIgnoreCase("User Already Deleted")) {
                        // returned as it is
                    } else if (combineDataSet.getMessage().equalsIgnoreCase("IMEI Blank")) {
                        // returned as it is
                    } else if (combineDataSet != null && combineDataSet.getStatus().equalsIgnoreCase("Sucess")) {

                        try {
                            uploadServerCount++;
                            serverResponse = "Success";
                            title = "Order Saved";
                            message = combineDataSet.getMessage();
                            JSONObject jsonObject1 = combineDataSet.getJosnObj();
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("OrderDetails");
                            try {


                                for (int m = 0; m < jsonArray1.length(); m++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(m);
                                    ContentValues cv = new ContentValues();
                                    // Every tbl_OrderMain row whose mOrderNo equals the returned
                                    // OrderID gets the server's OrderNo and status 1. Rows with no
                                    // matching entry keep status 0.
                                    cv.put("SERVERID", Utils.repNull(jsonObject.getString("OrderNo")));
                                    cv.put("status", "1");
                                    db.update("tbl_OrderMain", cv, "mOrderNo", sqlLiteral(Utils.repNull(jsonObject.getString("OrderID"))), "sd", true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        serverResponse = "Failed";
                        title = "Offline Saved";
                        message = "Record Saved Offline. Go to Order list and sync once you are online.Reason : Sever denied the order!";
                    }

                    // On success the server result is returned as it came. Any exception in the
                    // upload gives null instead.
                    return combineDataSet;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    
}
