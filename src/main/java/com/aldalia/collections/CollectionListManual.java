/*
 * Lists the collection rows in the local table tbl_tagdetail that are marked SUBMITTED = 'YES' for
 * the current company, shows their summed amount, and uploads the pending ones. onStart calls
 * calltoLoadList each time the screen becomes visible; it refills ManualListArray and the adapter,
 * and it finishes the activity when no rows are found. The upload button reads rows with status
 * '0' into products on the UI thread. gotoUploadCollection then sends them in one web call in the
 * background, and on the success reply it sets STATUS to '1' for each row by oid. The delete
 * button asks the db helper to delete rows by status '1', and a pop-up menu opens other screens.
 * All of these paths share the db helper, which is opened and closed around each use.
 */
package com.aldalia.collections;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.adapter.ManualListAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ManualList;
import com.aldalia.datasets.taginglist;
import com.aldalia.activity.DeleteCollection;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

public class CollectionListManual extends Activity {
    private ListView lvManualList, lvTaglList;
    /**
     * Rows shown in lvManualList, refilled by calltoLoadList. Item clicks index it by list
     * position, so it must stay in step with the adapter built from it.
     */
    ArrayList<ManualList> ManualListArray = new ArrayList<ManualList>();
    ArrayList<taginglist> TagListArray = new ArrayList<taginglist>();
    TextView tvManualTotal, tvTagTotal;
    private RelativeLayout rlh1, rlh2, rlmoreoption;
    DataBase db;
    private ActionBar actionBar;
    ProgressDialog pd;
    float ManualTotal = 0, TagTotal = 0;
    /**
     * Pending rows gathered by the upload click and read by gotoUploadCollection in the
     * background. It is filled before execute is called, so the task sees the full list.
     */
    private ArrayList<ManualList> products = new ArrayList<ManualList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collectionlistmanual);
        // Must run after setContentView, because it looks views up in that layout, and before the
        // listeners below that use lvManualList and rlmoreoption.
        initializedAll();

        Button btnDeleteCollection = (Button) findViewById(R.id.btnDeleteCollection);
        btnDeleteCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete runs only from the confirm callback, so dismissing this warning
                // leaves the table untouched.
                new SweetAlertDialog(CollectionListManual.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("It will delete your previously submitted Collections!")
                        .setConfirmText("Yes Delete ")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The dialog switches to its success state before the delete is
                                // attempted, so it shows "Deleted!" even when the delete throws
                                // and is caught below.
                                sDialog
                                        .setTitleText("Deleted!")
                                        .setContentText("All Previosuly submitted collections has been deleted!")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                try {
                                    String status = "1";
                                    // The helper gets the value already wrapped in single quotes,
                                    // so it matches the text '1' that the upload task writes into
                                    // STATUS after a successful send.
                                    String where = "'" + status + "'";
                                    db.deleteMultiple("tbl_tagdetail", "status", where, true);
                                    // Reloads the list from the table; if no rows remain,
                                    // calltoLoadList shows a toast and finishes this activity.
                                    calltoLoadList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                db.close();
                            }
                        })
                        .show();

            }
        });

        Button btnGoCOllection = (Button) findViewById(R.id.btnGoCollection);
        btnGoCOllection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, only a toast is shown; no query or upload runs.
                if (Utils.haveInternet(CollectionListManual.this)) {
                    // The non-cancelable progress dialog stays up until onPostExecute dismisses
                    // it, which blocks further taps while the upload runs.
                    pd = ProgressDialog.show(CollectionListManual.this, "", "Uploading Collection..", true, false);
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    try {
                        // Cleared first so that a repeated tap does not send the same rows twice.
                        products.clear();
                        db.open();
                        String type = "manual", sta = "0", type2 = "tag";
                        // Picks pending rows: status '0', type either manual or tag, for the
                        // company id stored in preferences. The cursor indexes 0 to 24 below
                        // follow this column order exactly, so adding or reordering columns means
                        // renumbering every getString call.
                        Cursor cursor = db.getAll("SELECT COMPANYID,COLLECTIONID,PAYMENTTYPE,RCPTAMT,CHQNO,CHQDT,"
                                + "PYMNTDATE,SID,CODEArray,PARTYNAME,TAGDETAILID,oid,SVOUCHER,BillNoArray,"
                                + "perticularArray,adjBillRemarkArray,SHOWINGAMT,paymentTypeID,otherOption,"
                                + "VOUCHER,SHORT,REMARK,bank,branch,PYMNTDATESHOWING"
                                + " FROM tbl_tagdetail  where status"
                                + " = '" + sta + "' AND (type='" + type + "' OR type='" + type2 + "') AND CompID ='"
                                + SplashScreen.getPreferences("COMP_ID", "") + "' ");

                        // On an empty result moveToFirst returns false, products stays empty and
                        // the task below still runs with empty lists.
                        if (cursor.moveToFirst()) {
                            do {
                                ManualList ml = new ManualList();
                                ml.setCompanyID(cursor.getString(0));
                                ml.setCollectionID(cursor.getString(1));
                                ml.setPaymentType(cursor.getString(2));
                                ml.setAmount(cursor.getString(3));
                                ml.setChequeDDNo(cursor.getString(4));
                                ml.setChequeDDDate(cursor.getString(5));
                                ml.setCollectionDate(cursor.getString(6));
                                ml.setSalesmanRowID(cursor.getString(7));
                                // The CODEArray column is stored as the party id and is later sent
                                // as the code list.
                                ml.setPartyID(cursor.getString(8));
                                ml.setPartyName(cursor.getString(9));
                                ml.setTAGDETAILID(cursor.getString(10));
                                ml.setOid(cursor.getString(11));
                                ml.setSVOUCHER(cursor.getString(12));
                                ml.setBillNoArray(cursor.getString(13));
                                ml.setPerticularArray(cursor.getString(14));
                                ml.setAdjBillRemarkArray(cursor.getString(15));
                                ml.setSHOWINGAMT(cursor.getString(16));
                                ml.setPaymentTypeID(cursor.getString(17));
                                ml.setOtherOption(cursor.getString(18));

                                ml.setVOUCHER(cursor.getString(19));
                                ml.setSHORT(cursor.getString(20));
                                ml.setREMARK(cursor.getString(21));
                                ml.setBank(cursor.getString(22));
                                ml.setBranch(cursor.getString(23));
                                ml.setPYMNTDATESHOWING(cursor.getString(24));
                                products.add(ml);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        db.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Started only after the loop above has finished on this thread, so products
                    // is complete when doInBackground reads it. The task is started even if the
                    // query threw.
                    new gotoUploadCollection().execute();
                } else {
                    Toast.makeText(CollectionListManual.this, "Internet not available, try again !", Toast.LENGTH_SHORT).show();
                }
            }
        });


        lvManualList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String tagOrManual;
                    // A TAGNO of "0" is shown as "Manual"; any other value is shown as the tag
                    // itself. A null TAGNO, or a null date, amount or payment field in the concat
                    // calls, throws inside this try, so no dialog appears for that row.
                    if (ManualListArray.get(position).getTag().equalsIgnoreCase("0")) {
                        tagOrManual = "Manual";
                    } else {
                        tagOrManual = ManualListArray.get(position).getTag();
                    }
                    new SweetAlertDialog(CollectionListManual.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText(ManualListArray.get(position).getPartyName())
                            .setContentText("Date : " + ManualListArray.get(position).getCollectionDate().concat("\n")
                                    + "Amount : " + ManualListArray.get(position).getAmount().concat("\n")
                                    + "Payment  : " + ManualListArray.get(position).getPaymentType().concat("\n")
                                    + "Tag : " + tagOrManual.concat("\n"))
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        rlmoreoption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Small menu window with no title, placed at the top right of the screen.
                final Dialog dialog = new Dialog(CollectionListManual.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_more_option);
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                // With RIGHT gravity, x is an offset from the right edge, so 0 keeps the menu
                // flush right and y = 40 drops it 40 pixels below the top.
                wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
                wmlp.x = 0;   //x position
                wmlp.y = 40;   //y position
                Button btnSubmitAllManu = (Button) dialog.findViewById(R.id.btnSubmitAllManu);
                Button btnDelAllManu = (Button) dialog.findViewById(R.id.btnDelAllManu);
                Button btnAllTag = (Button) dialog.findViewById(R.id.btnAllTag);
                btnSubmitAllManu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // Opens the screen only when the list has rows; otherwise it shows a toast
                        // and leaves the menu open.
                        if (ManualListArray.size() > 0) {

                            Intent orderL = new Intent(getApplicationContext(),
                                    SubmitAllMenuals.class);
                            startActivity(orderL);
                            overridePendingTransition(R.anim.fadein,
                                    R.anim.fadeout);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(CollectionListManual.this, "Data not available !! ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                btnDelAllManu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Same guard as above, based on ManualListArray, before opening the delete
                        // screen.
                        if (ManualListArray.size() > 0) {

                            Intent orderL = new Intent(getApplicationContext(),
                                    DeleteCollection.class);
                            startActivity(orderL);
                            overridePendingTransition(R.anim.fadein,
                                    R.anim.fadeout);
                            dialog.dismiss();

                        } else {
                            Toast.makeText(CollectionListManual.this, "No data for delete !! ", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                btnAllTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TagListArray.size() > 0) {

                            Intent orderL = new Intent(getApplicationContext(),
                                    DeleteCollectionTaging.class);
                            startActivity(orderL);
                            overridePendingTransition(R.anim.fadein,
                                    R.anim.fadeout);
                            dialog.dismiss();

                        } else {
                            Toast.makeText(CollectionListManual.this, "No data for delete !! ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The listeners are attached before show, so the menu is clickable from its first
                // frame.
                dialog.show();

            }
        });
    }

    private void initializedAll() {

        // A single helper instance is kept for the whole activity; each path below opens and
        // closes it around its own queries.
        db = new DataBase(this);
        rlh1 = (RelativeLayout) findViewById(R.id.rlh1);
        rlh2 = (RelativeLayout) findViewById(R.id.rlh2);
        tvManualTotal = (TextView) findViewById(R.id.tvManualTotal);
        tvTagTotal = (TextView) findViewById(R.id.tvTagTotal);
        lvManualList = (ListView) findViewById(R.id.lvManualList);
        lvTaglList = (ListView) findViewById(R.id.lvTaglList);
        rlmoreoption = (RelativeLayout) findViewById(R.id.rlmoreoption);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here, not in onCreate, means the list is current again after returning from
        // the submit or delete screens.
        calltoLoadList();
    }

    private void calltoLoadList() {

        // Sums SHOWINGAMT as a double: for "150.5" and "49.5" the total is 200.0, which is shown
        // with Java's default double text, " Collection Total Amount: 200.0".
        double totalAmount = 0;
        try {
            ManualListArray.clear();
            ManualTotal = 0;
            db.open();
            // Rows are sorted by STATUS ascending, so those still at '0' (not yet uploaded) come
            // before those at '1'. Within each group the newest showing date comes first, then the
            // highest oid. Values are compared as stored, so dates sort as text.
            String sta = "YES", strCompID = SplashScreen.getPreferences("COMP_ID", "");
            Cursor cursor = db.getAll("SELECT COMPANYID,COLLECTIONID,PAYMENTTYPE,SHOWINGAMT,CHQNO,CHQDT,"
                    + "PYMNTDATESHOWING,SID,CODE,PARTYNAME,STATUS,TAGNO"
                    + " FROM tbl_tagdetail where "
                    + "SUBMITTED = '" + sta + "'  AND "
                    + "CompID ='" + strCompID + "' ORDER BY STATUS ASC,"
                    + "PYMNTDATESHOWING DESC,oid DESC");
            if (cursor.moveToFirst()) {
                do {
                    ManualList ml = new ManualList();
                    ml.setCompanyID(cursor.getString(0));
                    ml.setCollectionID(cursor.getString(1));
                    ml.setPaymentType(cursor.getString(2));
                    ml.setAmount(cursor.getString(3));
                    // Double.valueOf throws on a null or non-numeric SHOWINGAMT. Such a row is
                    // still listed but adds nothing to the total.
                    try {
                        totalAmount = totalAmount + Double.valueOf(cursor.getString(3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ml.setChequeDDNo(cursor.getString(4));
                    ml.setChequeDDDate(cursor.getString(5));
                    ml.setCollectionDate(cursor.getString(6));
                    ml.setSalesmanRowID(cursor.getString(7));
                    ml.setPartyID(cursor.getString(8));
                    ml.setPartyName(cursor.getString(9));
                    ml.setSTATUS(cursor.getString(10));
                    ml.setTag(cursor.getString(11));
                    ManualListArray.add(ml);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is rebuilt even when the query failed, so the list shows whatever rows were
        // added before the exception.
        ManualListAdapter adapter = new ManualListAdapter(CollectionListManual.this, R.layout.taging_list_inflator, ManualListArray);
        // Clears the old row views before the new adapter replaces the data.
        lvManualList.invalidateViews();
        lvManualList.setAdapter(adapter);
        tvManualTotal.setText(" Collection Total Amount: " + totalAmount);
        // This check runs on first start, after a delete and on every return to the screen, so any
        // of these can close the activity once no rows are left.
        if (ManualListArray.size() == 0) {
            Toast.makeText(CollectionListManual.this, "No more collection is saved !!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Turns products into parallel lists in which index i of every list describes products[i]. It
     * sends them in one call and, on success, marks those rows as sent.
     */
    class gotoUploadCollection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String strResponse;
            try {
                String _cmpID = "";
                ArrayList<String> _tagDetailArray = new ArrayList<String>(), _paymentTypeArray = new ArrayList<String>(), _amountArray = new ArrayList<String>(),
                        _chqddNoArray = new ArrayList<String>(), _chqddDateArray = new ArrayList<String>(), _PaymentDateArray = new ArrayList<String>(),
                        _codeArray = new ArrayList<String>(), _voucherArray = new ArrayList<String>(),
                        _shortArray = new ArrayList<String>(), _remarkArray = new ArrayList<String>(), _bankArray = new ArrayList<String>(),
                        _branchArray = new ArrayList<String>(), _itemArray = new ArrayList<String>(), _qtyArray = new ArrayList<String>(),
                        _sidArray = new ArrayList<String>(), _OidArray = new ArrayList<String>(), _SVoucherArray = new ArrayList<String>(),
                        _BillNoArray = new ArrayList<String>(), _perticularArray = new ArrayList<String>(), _adjBillRemarkArray = new ArrayList<String>(),
                        _paymentTypeIDArray = new ArrayList<String>(), _OtherOptionArray = new ArrayList<String>();
                for (int i = 0; i < products.size(); i++) {
                    try {
                        // Overwritten on each pass, so the company id sent is the one from the
                        // last row, or "" when products is empty.
                        _cmpID = products.get(i).getCompanyID();
                        _tagDetailArray.add(products.get(i).getTAGDETAILID());
                        _paymentTypeArray.add(products.get(i).getPaymentType());
                        _amountArray.add(products.get(i).getAmount());
                        _chqddNoArray.add(products.get(i).getChequeDDNo());
                        _chqddDateArray.add(products.get(i).getChequeDDDate());
                        _PaymentDateArray.add(products.get(i).getCollectionDate());
                        _sidArray.add(products.get(i).getSalesmanRowID());
                        _codeArray.add(products.get(i).getPartyID());

                        _voucherArray.add(products.get(i).getVOUCHER());
                        _shortArray.add(products.get(i).getSHORT());
                        _remarkArray.add(products.get(i).getREMARK());
                        _bankArray.add(products.get(i).getBank());
                        _branchArray.add(products.get(i).getBranch());
                        // The empty item and quantity entries keep these two lists the same length
                        // as the others.
                        _qtyArray.add("");
                        _itemArray.add("");
                        _OidArray.add(products.get(i).getOid());
                        _SVoucherArray.add(products.get(i).getSVOUCHER());
                        _BillNoArray.add(products.get(i).getBillNoArray());
                        _perticularArray.add(products.get(i).getPerticularArray());
                        _adjBillRemarkArray.add(products.get(i).getAdjBillRemarkArray());
                        _paymentTypeIDArray.add(products.get(i).getPaymentTypeID());

                        _OtherOptionArray.add(products.get(i).getOtherOption());

                    } catch (Exception exception) {

                    }
                }

                // One request carries every row. The company id, the fixed "0", four empty strings
                // and the lists are passed in the order this method expects, and the method
                // returns the server's reply text or null.
                strResponse = WebServices.uploadCollectionNew(_cmpID, "0", _tagDetailArray, _voucherArray, _PaymentDateArray,
                        _amountArray, _shortArray, _chqddNoArray, _chqddDateArray, _remarkArray, _bankArray, _branchArray,
                        _itemArray, _qtyArray, _codeArray, _sidArray, _SVoucherArray, _BillNoArray, _perticularArray, _adjBillRemarkArray, _paymentTypeIDArray, "", "", "", "", _OtherOptionArray);

                if (strResponse != null) {
                    // Only a reply equal to "Sucess", ignoring case, counts as success. Any other
                    // reply leaves the rows at status '0', so the next tap sends them again.
                    if (strResponse.equalsIgnoreCase("Sucess")) {
                        // mark every uploaded collection as sent
                        db.open();
                        // Each row is updated on its own, so a failure on one row is logged and
                        // the loop goes on to mark the rest.
                        for (int i = 0; i < products.size(); i++) {
                            try {
                                ContentValues cv = new ContentValues();
                                cv.put("STATUS", "1");
                                cv.put("oid", products.get(i).getOid());
                                // Matches on the quoted oid and writes STATUS '1'. The oid is also
                                // written back with its own value.
                                db.update("tbl_tagdetail", cv, "oid", "'" + products.get(i).getOid() + "'", "", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        db.close();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure while building or sending becomes null, which onPostExecute reports
                // as "please try again".
                strResponse = null;
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // pd was shown by the click handler before execute, so it is set whenever this runs.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (result != null) {
                if (result.equalsIgnoreCase("Sucess")) {
                    Toast.makeText(CollectionListManual.this, "Collection updated successfully !!", Toast.LENGTH_SHORT).show();
                    // restart the activity to show the refreshed list
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                } else {
                    // Any reply other than the success text keeps the current screen and its rows
                    // unchanged.
                    Toast.makeText(CollectionListManual.this, "please try again !!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CollectionListManual.this, "please try again !!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
