/*
 * Records one payment from a party as cash or cheque, optionally spreads it over the party's
 * outstanding bills, saves it to the local database, and uploads it when the device is online.
 * onCreate reads the party from the intent extras and lays out the form, and the payment-mode
 * spinner switches fields through onItemSelected. Submit runs addingCollection, which checks the
 * form and fills the public static parallel lists with one entry per receipt row. It fills them
 * directly, through addNewRefAmount, or through FifoAdjustmentActivity, whose result
 * onActivityResult totals into adjustbal. Once the entered amount plus short no longer exceeds
 * adjustbal, gotoUpload offers Save, and SubmitCollection writes a tbl_tagdetail row, uploads it,
 * lowers the party balance and may open a printed receipt. The static lists and adjustbal outlive
 * the activity and are reset only in onDestroy or after a confirmed back press.
 */
package com.aldalia.collections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.CustomAdapter;
import com.aldalia.collections.adjustbill.FifoAdjustmentActivity;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.AddReturn;
import com.aldalia.datasets.Collectionlist_Record;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.newmargorder.R;
import com.aldalia.newmargorder.SplashScreen;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CollectionNewTrace extends FragmentActivity implements DatePickerDialog.OnDateSetListener, AdapterView.OnItemSelectedListener {
    public static final String ONE_D_MODE = "ONE_D_MODE";
    /**
     * Running total of the receipt rows collected so far. addingCollection compares the entered
     * amount plus short against it to decide whether more must be adjusted before saving.
     * addNewRefAmount raises it, onActivityResult replaces it with the sum of RcptAmtArray,
     * onResume copies it into the amount field when it is above zero, and SubmitCollection stores
     * it as SHOWINGAMT and prints it as the bill value.
     */
    public static BigDecimal adjustbal = BigDecimal.ZERO;
    /**
     * Only reset here, together with adjustbal, in onDestroy and on a confirmed back press.
     */
    public static BigDecimal adjustbillEntered = BigDecimal.ZERO;
    /**
     * Set by FifoAdjustmentActivity when the part of the amount not adjusted against bills is kept
     * on account; onAcccountAmt is that part. onActivityResult adds it as a row with bill "0".
     */
    public static boolean adjAdvFlag = false;
    public static String onAcccountAmt = "";
    /**
     * Request code of FifoAdjustmentActivity, which answers 1 when Done is accepted.
     */
    static final int REQUEST_ADJUST_BILLS = 1;
    /**
     * Outstanding bills of the party. addNewRefAmount reads partyOutdetails by position when
     * fromScreen is "manualScreen", and partyOutdetailsTag otherwise, to copy bill, voucher and
     * tag detail numbers into the row lists.
     */
    public static ArrayList<PartyPdcDeatils> partyOutdetails = new ArrayList<>();
    public static ArrayList<Collectionlist_Record> partyOutdetailsTag = new ArrayList<>();
    /**
     * These lists run in parallel: entry i of RcptAmtArray, billNoArray, perticulartArray,
     * adjustBillRemarkArray, VoucherArray and SVoucherArray, plus TagDetailArray for tag
     * collections, describe the same receipt row. SubmitCollection joins each list into one
     * comma-separated column and hands them to the upload in that order, so adding to one list
     * without the others shifts every later row.
     */
    public static ArrayList<String> RcptAmtArray = new ArrayList<>();
    public static ArrayList<String> billNoArray = new ArrayList<>();
    public static ArrayList<String> perticulartArray = new ArrayList<>();
    public static ArrayList<String> adjustBillRemarkArray = new ArrayList<>();
    public static ArrayList<String> TagDetailArray = new ArrayList<>();
    public static ArrayList<String> VoucherArray = new ArrayList<>();
    public static ArrayList<String> SVoucherArray = new ArrayList<>();
    /**
     * Read by index in SubmitCollection as the new amount, or balance, written back for bill
     * billNoArray[i]. If it has fewer entries than billNoArray, get throws inside the per-row try
     * and only that row's table update is skipped.
     */
    public static ArrayList<String> tempAmountArray = new ArrayList<>();
    /**
     * Intent action of the ZXing barcode scanner app. Its answer comes back to onActivityResult
     * under request code 0.
     */
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    /**
     * Label of the chosen adjustment. The radio listener sets it, and onPostExecute rewrites it
     * for the receipt text.
     */
    String adjType;
    String authCode;
    String cardNo;
    DataBase db;
    TextView tvCompanyName;
    String transID;
    String rrefNo;
    /**
     * A field rather than a local, unlike the other per-submit lists in SubmitCollection. There it
     * receives the cheque date, is read at index 0, then is cleared and refilled with one entry
     * per row.
     */
    ArrayList<String> ChqDateArray = new ArrayList();
    /**
     * paymentType is "Cash" or "Chq/dd", set at the start of the matching branch of
     * addingCollection; onPostExecute picks the receipt layout from it.
     */
    String date = "", paymentType = "";
    ProgressDialog pd;
    /**
     * compDetails, phoneNo and salesManName are read from tbl_UserMaster in doInBackground and
     * used by onPostExecute for the receipt header; msg is the whole receipt text handed to the
     * printer screen.
     */
    String compDetails = "", phoneNo = "", salesManName = "", msg = "";
    private CheckBox chkAddReturns;
    private RelativeLayout rledtPerticular, rlPerticulars, rledtBank, rledtBranchName, rlgatchkdate, rlchqno1, rlCal1, rlCal2, rlbank, rlbranch, rlchkno, rlSttripReturns, rlcross, rlamount, rladjusttype, rlBarcodeEdittext, rlBarcode, rlcollSubmit, rlremark;
    private ImageView imgScan;
    private View viewReturns;
    private Button btnCancelCollection, tbnAdd, btnTagCollSubmit, btnAdjBillList;
    private Spinner optionspinner, spin;
    private RadioButton rbtAdjRef, rbtadjRefNew;
    private RadioGroup rgBillCollection;
    private EditText edttagamount, edtshort, edtchqno, edtRemark, edtbranch, edtbank, edtbarcode, edtItem, edtQty, edtPerticular;
    private TextView tvdate1M, tvdate2M, tvdate1, tvdate2, tvTagColltitle, tvTagColltitleBal,
            tvTotalAmount;
    private ListView lvProductreturn, lvAddRetun;
    private ScrollView scrollcoll;
    private LinearLayout rlReturn;
    /**
     * type is "1" or "2" and tells onDateSet which date field its picker was opened for.
     * strPaymentType and paymentFlag are "1" for cash and "2" for cheque: the first is sent on
     * every row as the payment type id, while the second chooses validation and the saved label.
     * AcStatus holds one character, and a strTAGNO of "0" prints as "Manual".
     */
    private String type = "", pCode = "", pname = "", strPaymentType = "1", paymentFlag = "",
            balance = "", lat = "", lng = "", isOutStanding = "", strTAGNO = "", AcStatus = "", otherOption = "", companyID = "";

    private ArrayList<ProductMaster> productCompanyList = new ArrayList<>();
    /**
     * Return items. When it is not empty, doInBackground joins their item codes and quantities
     * with "|".
     */
    protected ArrayList<AddReturn> addArray = new ArrayList<>();
    private ArrayList<ProductMaster> productMastreList = new ArrayList<>();
    private ArrayList<ProductMaster> productMasterSearch = new ArrayList<>();
    /**
     * strItem and strQty hold the "|"-joined return codes and quantities; doInBackground builds
     * them from addArray and they override the first ItemArray and QtyArray entries when returns
     * are ticked.
     */
    String stritemID = "", strItem = "", strQty = "", fromScreen = "";
    /**
     * paymentModes and paymentModeIcons are parallel and are handed together to CustomAdapter. onItemSelected
     * indexes paymentModes by spinner position, so reordering one array without the other
     * mismatches icon, label and payment type.
     */
    String[] paymentModes = {"Cash", "Cheque/dd"};
    /**
     * Icons for paymentModes, in the same order: cash first, cheque second.
     */
    int[] paymentModeIcons = {
            R.drawable.cash, R.drawable.cheque

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reports are tagged with the salesman id stored in preferences, so reports can be
        // traced to the user.
        Fabric.with(this, new Crashlytics());
        Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
        setContentView(R.layout.collectiontagdetails);
        // initializedAll binds every view field; everything after this line in onCreate needs them
        // bound.
        initializedAll();
        tvCompanyName.setText(SplashScreen.getPreferences("COMP_NAME", ""));

        Intent i = getIntent();
        // Each toString() here throws NullPointerException when the extra is missing, so the
        // launching screen must pass AcStatus, pcode, isOutStanding, pname, balance and tagno.
        // Only the first character of AcStatus is kept, so "Yes" and "Y" both become "Y".
        AcStatus = i.getStringExtra("AcStatus").toString();
        AcStatus = AcStatus.substring(0, 1);
        pCode = i.getStringExtra("pcode").toString();
        isOutStanding = i.getStringExtra("isOutStanding").toString();
        pname = i.getStringExtra("pname").toString();
        balance = i.getStringExtra("balance").toString();
        strTAGNO = i.getStringExtra("tagno").toString();
        // Chooses where rows and updates go: "manualScreen" uses partyOutdetails and
        // tbl_Outstanding, "FromTag" uses partyOutdetailsTag and tbl_tagdetail. Any other value
        // skips the row replication in SubmitCollection.
        fromScreen = i.getStringExtra("fromScreen");
        tvTagColltitle.setText(pname);
        // The balance string shown here is also parsed as a float after a successful upload to
        // compute the party's new balance.
        tvTagColltitleBal.setText(balance);

        // The bill-wise choice only appears for a party whose status starts with Y and that has
        // outstanding bills. The default, New Ref, shows the particular preset to "Advanced
        // Amount".
        if (AcStatus.equalsIgnoreCase("Y")) {
            if (isOutStanding.equalsIgnoreCase("Yes")) {
                rgBillCollection.setVisibility(View.VISIBLE);
                rladjusttype.setVisibility(View.VISIBLE);

                rledtPerticular.setVisibility(View.VISIBLE);
                rlPerticulars.setVisibility(View.VISIBLE);
                edtPerticular.setText("Advanced Amount");
            }
        }

        // Ticking the box shows the return entry section and scrolls to it; unticking hides it.
        // SubmitCollection checks the same box to decide whether returned items go into the
        // upload.
        chkAddReturns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkAddReturns.isChecked()) {
                    viewReturns.setVisibility(View.VISIBLE);
                    rlReturn.setVisibility(View.VISIBLE);
                    rlSttripReturns.setVisibility(View.VISIBLE);
                    lvAddRetun.setVisibility(View.VISIBLE);
                    Utils.calltoScroll(scrollcoll);
                    edtItem.requestFocus();
                } else {
                    viewReturns.setVisibility(View.GONE);
                    rlReturn.setVisibility(View.GONE);
                    rlSttripReturns.setVisibility(View.GONE);
                    lvAddRetun.setVisibility(View.GONE);
                }
            }
        });
        // rbtAdjRef hides the particular field, clears its text, and shows the bill list button
        // with the bill total, which the amount watcher subtracts from. rbtadjRefNew brings the
        // particular back preset to "Advanced Amount" and hides the bill list.
        rgBillCollection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (rbtAdjRef.isChecked()) {
                    adjType = "New Ref";

                    rledtPerticular.setVisibility(View.GONE);
                    edtPerticular.setVisibility(View.GONE);
                    rledtPerticular.setVisibility(View.GONE);
                    rlPerticulars.setVisibility(View.GONE);
                    edtPerticular.setText("");

                    btnAdjBillList.setVisibility(View.VISIBLE);
                    tvTotalAmount.setVisibility(View.VISIBLE);
                } else if (rbtadjRefNew.isChecked()) {
                    adjType = "Adjust Ref";
                    rledtPerticular.setVisibility(View.VISIBLE);
                    edtPerticular.setVisibility(View.VISIBLE);
                    rledtPerticular.setVisibility(View.VISIBLE);
                    rlPerticulars.setVisibility(View.VISIBLE);
                    edtPerticular.setText("Advanced Amount");

                    btnAdjBillList.setVisibility(View.GONE);
                    tvTotalAmount.setVisibility(View.GONE);
                }
            }
        });
        // Both calendar rows use this activity as the single date callback. type records which one
        // was tapped, so onDateSet knows whether to fill the payment date or the cheque date.
        rlCal1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        CollectionNewTrace.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                );
                type = "1";
                dpd.show(getSupportFragmentManager(), "Datepickerdialog");

            }
        });
        rlCal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        CollectionNewTrace.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                );
                type = "2";
                dpd.show(getSupportFragmentManager(), "Datepickerdialog");

            }
        });
        btnTagCollSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addingCollection();
            }
        });
        btnAdjBillList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rbtAdjRef.isChecked()) {
                    edtshort.setText("");
                }
                // This passes "0.0", so no amount is spread over the bills: the amounts are typed
                // against the bills, and their total comes back as the amount. The submit path in
                // addingCollection passes the entered amount instead.
                openAdjustBills("0.0", "view");
            }
        });
        // Starts the scanner in one-dimensional code mode under request code 0. When no app
        // handles the intent, the dialog offers to search the store for one.
        imgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(ACTION_SCAN);
                    intent.putExtra("SCAN_MODE", ONE_D_MODE);
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException anfe) {
                    showDialog(CollectionNewTrace.this, "No Scanner Found", "Download a scanner code activity?", "Yes", "No").show();
                }
            }
        });
        // CustomAdapter gets the icon and label arrays together; choosing an entry calls
        // onItemSelected with its position.
        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), paymentModeIcons, paymentModes);
        spin.setAdapter(customAdapter);

        // Same layout as choosing Cash in onItemSelected, so the form is correct before the
        // spinner reports its first selection.
        strPaymentType = "1";
        paymentFlag = "1";
        rlchkno.setVisibility(View.GONE);
        rlchqno1.setVisibility(View.GONE);
        rlgatchkdate.setVisibility(View.GONE);
        rlCal2.setVisibility(View.GONE);
        rlbank.setVisibility(View.GONE);
        rledtBank.setVisibility(View.GONE);
        rlbranch.setVisibility(View.GONE);
        rledtBranchName.setVisibility(View.GONE);
        optionspinner.setVisibility(View.GONE);
        rlamount.setVisibility(View.VISIBLE);
        edttagamount.setVisibility(View.VISIBLE);
        rlBarcode.setVisibility(View.GONE);
        rlBarcodeEdittext.setVisibility(View.GONE);
        if (AcStatus.equalsIgnoreCase("Y")) {
            if (isOutStanding.equalsIgnoreCase("Yes")) {
                rgBillCollection.setVisibility(View.VISIBLE);
                rladjusttype.setVisibility(View.VISIBLE);
            }
        }

        // Shown whatever the status check above decided.
        rladjusttype.setVisibility(View.VISIBLE);


        edtPerticular.setVisibility(View.VISIBLE);
        rlremark.setVisibility(View.VISIBLE);
        edtRemark.setVisibility(View.VISIBLE);

        // While Adjust Ref is checked, each edit recomputes short as the bill total minus the
        // typed amount. For example, a total of 500 and a typed 450 put "50.0" in the short field.
        // An empty or partial number makes parseFloat throw, and the empty catch leaves short
        // unchanged.
        edttagamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (rbtAdjRef.isChecked()) {
                        Float sAmt = Float.parseFloat(tvTotalAmount.getText().toString()) - Float.parseFloat(edttagamount.getText().toString());
                        edtshort.setText("" + sAmt);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        // position indexes paymentModes: 0 is Cash and 1 is Cheque/dd.
        if (paymentModes[position].equalsIgnoreCase("Cash")) {
            strPaymentType = "1";
            paymentFlag = "1";
            rlchkno.setVisibility(View.GONE);
            rlchqno1.setVisibility(View.GONE);
            rlgatchkdate.setVisibility(View.GONE);
            rlCal2.setVisibility(View.GONE);
            rlbank.setVisibility(View.GONE);
            rledtBank.setVisibility(View.GONE);
            rlbranch.setVisibility(View.GONE);
            rledtBranchName.setVisibility(View.GONE);
            optionspinner.setVisibility(View.GONE);
            rlamount.setVisibility(View.VISIBLE);
            edttagamount.setVisibility(View.VISIBLE);
            rlBarcode.setVisibility(View.GONE);
            rlBarcodeEdittext.setVisibility(View.GONE);
            if (AcStatus.equalsIgnoreCase("Y")) {
                if (isOutStanding.equalsIgnoreCase("Yes")) {
                    rgBillCollection.setVisibility(View.VISIBLE);
                    rladjusttype.setVisibility(View.VISIBLE);
                }
            }
            rladjusttype.setVisibility(View.VISIBLE);

            edtPerticular.setVisibility(View.VISIBLE);
            rlremark.setVisibility(View.VISIBLE);
            edtRemark.setVisibility(View.VISIBLE);
        } else if (paymentModes[position].equalsIgnoreCase("Cheque/dd")) {
            strPaymentType = "2";
            paymentFlag = "2";
            rlchkno.setVisibility(View.VISIBLE);
            rlchqno1.setVisibility(View.VISIBLE);
            rlgatchkdate.setVisibility(View.VISIBLE);
            rlCal2.setVisibility(View.VISIBLE);
            rlbank.setVisibility(View.VISIBLE);
            rledtBank.setVisibility(View.VISIBLE);
            rlbranch.setVisibility(View.VISIBLE);
            rlamount.setVisibility(View.VISIBLE);
            edttagamount.setVisibility(View.VISIBLE);
            rledtBranchName.setVisibility(View.VISIBLE);
            optionspinner.setVisibility(View.GONE);
            rlBarcode.setVisibility(View.GONE);
            rlBarcodeEdittext.setVisibility(View.GONE);

            rladjusttype.setVisibility(View.VISIBLE);


            edtPerticular.setVisibility(View.VISIBLE);
            rlremark.setVisibility(View.VISIBLE);
            edtRemark.setVisibility(View.VISIBLE);
            if (AcStatus.equalsIgnoreCase("Y")) {
                if (isOutStanding.equalsIgnoreCase("Yes")) {
                    rgBillCollection.setVisibility(View.VISIBLE);

                    rladjusttype.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds the date as day/month/year with the zero-based month shifted up. For example,
     * dayOfMonth 5 and monthOfYear 2 give "5/3/" followed by the year. The lenient "dd/MM/yyyy"
     * parser still reads single-digit parts.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String curdate = Utils.CurrentDate();
            // before() is strict, so today and earlier dates are accepted and only a later day is
            // refused. A refused date puts today's date back into the field.
            boolean flag = sdf.parse(curdate).before(sdf.parse(date));
            if (type.equalsIgnoreCase("1")) {
                if (!flag) {
                    tvdate1.setText(date);
                } else {
                    tvdate1M.setText("");
                    tvdate1.setText(Utils.CurrentDate());
                    Toast.makeText(CollectionNewTrace.this, "Collection can't be submit for future date !!", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equalsIgnoreCase("2")) {
                if (!flag) {
                    tvdate2.setText(date);
                } else {
                    tvdate2M.setText("");
                    tvdate2.setText(Utils.CurrentDate());
                    Toast.makeText(CollectionNewTrace.this, "Collection can't be submit for future date !!", Toast.LENGTH_SHORT).show();
                }
            }
            // Clearing type means a later callback without a fresh tap fills neither field.
            type = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Continue only closes the dialog and keeps the form. Save shows a progress dialog that cannot
     * be dismissed and starts SubmitCollection; onPostExecute later dismisses it.
     */
    private void gotoUpload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CollectionNewTrace.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setMessage("Please select your option !").setCancelable(false).setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        pd = ProgressDialog.show(CollectionNewTrace.this, "", "Please wait..", true, false);
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        // "1" uploads at once; "0" only stores the row locally with STATUS 0.
                        String uploadMode = Utils.haveInternet(CollectionNewTrace.this) ? "1" : "0";
                        new SubmitCollection().execute(uploadMode);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            db.open();
            // Runs on every start, so bank and branch from the party master overwrite anything
            // typed before the screen was left and shown again. When several rows match, the last
            // one wins.
            String strQ1 = "SELECT DISTINCT bank,branch FROM tbl_TagPartyMaster where code = " + DatabaseUtils.sqlEscapeString(pCode) + " AND CompID =" + DatabaseUtils.sqlEscapeString(SplashScreen.getPreferences("COMP_ID", ""));
            Cursor cursor = db.getAll(strQ1);
            if (cursor.moveToFirst()) {
                do {
                    edtbank.setText(cursor.getString(0));
                    edtbranch.setText(cursor.getString(1));

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After an adjustment screen returns, the adjusted total becomes the amount and the bill
        // total. When Adjust Ref is checked the short field is recomputed; with both equal it
        // becomes "0.0".
        if (adjustbal.compareTo(BigDecimal.ZERO) > 0) {
            // The cursor is put after the last character. For example, an adjustbal of 1250.50
            // gives the text "1250.50", so the position is 7.
            int posi = String.valueOf(adjustbal).length();
            edttagamount.setText("" + adjustbal);
            edttagamount.setSelection(posi);

            tvTotalAmount.setText("" + adjustbal);
            if (rbtAdjRef.isChecked()) {
                Float sAmt = Float.parseFloat(tvTotalAmount.getText().toString()) - Float.parseFloat(edttagamount.getText().toString());
                edtshort.setText("" + sAmt);
            }
        }
    }

    /**
     * Binds every view and sets both dates to today; it must run right after setContentView and
     * before any listener or text is set.
     */
    private void initializedAll() {
        db = new DataBase(CollectionNewTrace.this);
        spin = findViewById(R.id.simpleSpinner);
        // The spinner reports to this activity, so onItemSelected switches between cash and cheque
        // fields.
        spin.setOnItemSelectedListener(this);
        imgScan = findViewById(R.id.imgScan);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        btnAdjBillList = findViewById(R.id.btnAdjBillList);
        rledtPerticular = findViewById(R.id.rledtPerticular);
        rlPerticulars = findViewById(R.id.rlPerticulars);
        edtPerticular = findViewById(R.id.edtPerticular);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvTagColltitleBal = findViewById(R.id.tvTagColltitleBal);
        rlamount = findViewById(R.id.rlamount);
        rbtAdjRef = findViewById(R.id.rbtAdjRef);
        rbtadjRefNew = findViewById(R.id.rbtadjRefNew);
        // New Ref is the default choice, matching the "Advanced Amount" particular set in
        // onCreate.
        rbtadjRefNew.setChecked(true);
        rgBillCollection = findViewById(R.id.rgBillCollection);
        rladjusttype = findViewById(R.id.rladjusttype);
        edtbarcode = findViewById(R.id.edtbarcode);
        rlBarcodeEdittext = findViewById(R.id.rlBarcodeEdittext);
        rlBarcode = findViewById(R.id.rlBarcode);
        optionspinner = findViewById(R.id.optionspinner);
        scrollcoll = findViewById(R.id.scrollcoll);
        rlcollSubmit = findViewById(R.id.rlcollSubmit);
        lvProductreturn = findViewById(R.id.lvProductreturn);
        rlSttripReturns = findViewById(R.id.rlSttripReturns);
        lvAddRetun = findViewById(R.id.lvAddRetun);
        tbnAdd = findViewById(R.id.tbnAdd);
        edtItem = findViewById(R.id.edtItem);
        edtQty = findViewById(R.id.edtQty);
        rlReturn = findViewById(R.id.rlReturn);
        viewReturns = findViewById(R.id.viewReturns);
        chkAddReturns = findViewById(R.id.chkAddReturns);
        edtbank = findViewById(R.id.edtbank);
        edtbranch = findViewById(R.id.edtbranch);
        edtRemark = findViewById(R.id.edtRemark);
        edtchqno = findViewById(R.id.edtchqno);
        rlchkno = findViewById(R.id.rlchkno);
        rlchqno1 = findViewById(R.id.rlchqno1);
        rlgatchkdate = findViewById(R.id.rlgatchkdate);
        rlbank = findViewById(R.id.rlbank);
        rledtBank = findViewById(R.id.rledtBank);
        rlbranch = findViewById(R.id.rlbranch);
        rledtBranchName = findViewById(R.id.rledtBranchName);
        rlremark = findViewById(R.id.rlremark);
        edttagamount = findViewById(R.id.edttagamount);
        edtshort = findViewById(R.id.edtshort);
        rlCal1 = findViewById(R.id.rlCal1);
        rlCal2 = findViewById(R.id.rlCal2);
        tvdate1 = findViewById(R.id.tvdate1);
        tvdate1M = findViewById(R.id.tvdate1);
        tvdate2 = findViewById(R.id.tvdate2);
        tvdate2M = findViewById(R.id.tvdate2);
        tvdate1.setText(Utils.CurrentDate());
        tvdate2.setText(Utils.CurrentDate());
        tvTagColltitle = findViewById(R.id.tvTagColltitle);
        btnTagCollSubmit = findViewById(R.id.btnTagCollSubmit);
    }

    /**
     * The static total and lists outlive the activity, so clearing them here makes the next
     * collection start with no rows from this one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adjustbal = BigDecimal.ZERO;
        adjustbillEntered = BigDecimal.ZERO;
        adjAdvFlag = false;
        onAcccountAmt = "";
        partyOutdetails.clear();
        partyOutdetailsTag.clear();
        RcptAmtArray.clear();
        billNoArray.clear();
        perticulartArray.clear();
        adjustBillRemarkArray.clear();
        TagDetailArray.clear();
        VoucherArray.clear();
        SVoucherArray.clear();
        tempAmountArray.clear();
    }

    @Override
    public void onBackPressed() {
        // Confirming clears the same static state as onDestroy before closing; "No" keeps the form
        // as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(CollectionNewTrace.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setMessage("Are you sure you want to leave this page ?").setCancelable(false).setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        adjustbal = BigDecimal.ZERO;
                        adjustbillEntered = BigDecimal.ZERO;
                        adjAdvFlag = false;
                        onAcccountAmt = "";
                        partyOutdetails.clear();
                        partyOutdetailsTag.clear();
                        RcptAmtArray.clear();
                        billNoArray.clear();
                        perticulartArray.clear();
                        adjustBillRemarkArray.clear();
                        TagDetailArray.clear();
                        VoucherArray.clear();
                        SVoucherArray.clear();
                        tempAmountArray.clear();

                        CollectionNewTrace.this.finish();
                    }
                })
                .setNegativeButton(" No ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Checks the form for the chosen mode, fills the row lists and either sends the user to bill
     * adjustment or goes on to gotoUpload. It can be re-entered from addNewRefAmount, which is how
     * a New Ref row is added and then saved in one tap.
     */
    private void addingCollection() {

        if (paymentFlag.equalsIgnoreCase("1")) {
            paymentType = "Cash";

            if (edttagamount.getText().toString().length() <= 0) {
                edttagamount.setError("Amount");
            } else if (AcStatus.equalsIgnoreCase("Y")) {
                if (isOutStanding.equalsIgnoreCase("Yes")) {
                    // The initial 0.1 is always overwritten: bal becomes the amount plus short
                    // when short is filled, otherwise the amount alone.
                    Float bal = 0.1f;
                    if (!edtshort.getText().toString().equalsIgnoreCase("")) {
                        bal = Float.parseFloat(edttagamount.getText().toString()) + Float.parseFloat(edtshort.getText().toString());
                    } else {
                        bal = Float.parseFloat(edttagamount.getText().toString());
                    }
                    Float billbal = adjustbal.floatValue();
                    // A positive result means more money was entered than is covered by rows yet.
                    // For example, an amount of 1000 with short 50 against an adjustbal of 0 gives
                    // 1050 > 0, so rows must be added first. Against an adjustbal of 1050 the
                    // result is 0 and the save dialog opens.
                    int retval = bal.compareTo(billbal);
                    if (retval > 0) {
                        if (rbtAdjRef.isChecked()) {
                            // The amount is spread over the bills first; Submit again saves it.
                            openAdjustBills(bal.toString(), "edit");
                        } else if (rbtadjRefNew.isChecked()) {
                            // addNewRefAmount raises adjustbal by the entered amount, plus the
                            // short amount when one is entered. It appends the row and calls back
                            // here, so the second pass compares against the raised total.
                            addNewRefAmount(fromScreen, "100000");
                        }
                    } else if (retval <= 0) {
                        gotoUpload();
                    }
                } else {
                    // A party without outstanding bills gets one on-account row: the amount with
                    // bill "0". adjustbal is left as it is.
                    billNoArray.clear();
                    RcptAmtArray.clear();
                    RcptAmtArray.add(edttagamount.getText().toString());
                    billNoArray.add("0");
                    gotoUpload();
                }
            } else {

                // A party whose status is not Y gets one row with bill, voucher and tag detail
                // "0". adjustbal is set to the amount plus short, for example 1000 and 50 give
                // 1050, and that value is saved as SHOWINGAMT.
                billNoArray.clear();
                RcptAmtArray.clear();
                VoucherArray.clear();
                TagDetailArray.clear();
                VoucherArray.add("0");
                RcptAmtArray.add(edttagamount.getText().toString());
                billNoArray.add("0");
                TagDetailArray.add("0");
                if (!edtshort.getText().toString().equalsIgnoreCase("")) {
                    adjustbal = new BigDecimal(edttagamount.getText().toString()).add(new BigDecimal(edtshort.getText().toString()));
                } else {
                    adjustbal = new BigDecimal(edttagamount.getText().toString());
                }
                gotoUpload();
            }
        } else if (paymentFlag.equalsIgnoreCase("2")) {
            paymentType = "Chq/dd";
            // Only the first missing field gets an error mark; the user must fix it and tap Submit
            // again to have the next one checked.
            if (edttagamount.getText().toString().length() <= 0) {
                edttagamount.setError("Amount");
            } else if (edtchqno.getText().toString().length() <= 0) {
                edtchqno.setError("Chq/dd number");
            } else if (tvdate2M.getText().toString().length() <= 0) {
                tvdate2.setError("Select Date");
            } else if (edtbank.getText().toString().length() <= 0) {
                edtbank.setError("Bank name");
            } else if (edtbranch.getText().toString().length() <= 0) {
                edtbranch.setError("Branch name");
            } else if (AcStatus.equalsIgnoreCase("Y")) {
                if (isOutStanding.equalsIgnoreCase("Yes")) {
                    // Unlike cash, the cheque comparison uses the amount alone and leaves short
                    // out.
                    Float bal = Float.parseFloat(edttagamount.getText().toString());
                    Float billbal = adjustbal.floatValue();
                    int retval = bal.compareTo(billbal);
                    if (retval > 0) {
                        if (rbtAdjRef.isChecked()) {
                            openAdjustBills(bal.toString(), "edit");

                        } else if (rbtadjRefNew.isChecked()) {
                            // For a cheque New Ref, AdjustBill gets the typed amount, or
                            // AdjustBalance.pending when that float does not print as "0.0". It
                            // also gets position "100000", fromScreen, and updatelist "no".
                            Intent intent = new Intent(CollectionNewTrace.this, AdjustBill.class);
                            if (Float.toString(AdjustBalance.pending).equalsIgnoreCase("0.0")) {
                                intent.putExtra("amount", edttagamount.getText().toString());
                            } else {
                                intent.putExtra("amount", Float.toString(AdjustBalance.pending));
                            }
                            intent.putExtra("position", "100000");
                            intent.putExtra("fromScreen", fromScreen);
                            intent.putExtra("updatelist", "no");
                            startActivity(intent);
                        }
                    } else if (retval <= 0) {
                        gotoUpload();
                    }
                } else {
                    billNoArray.clear();
                    RcptAmtArray.clear();
                    VoucherArray.clear();
                    RcptAmtArray.add(edttagamount.getText().toString());
                    billNoArray.add("0");
                    VoucherArray.add("0");
                    gotoUpload();
                }
            } else {
                billNoArray.clear();
                RcptAmtArray.clear();
                VoucherArray.clear();
                RcptAmtArray.add(edttagamount.getText().toString());
                billNoArray.add("0");
                VoucherArray.add("0");
                if (!edtshort.getText().toString().equalsIgnoreCase("")) {
                    adjustbal = new BigDecimal(edttagamount.getText().toString()).add(new BigDecimal(edtshort.getText().toString()));
                } else {
                    adjustbal = new BigDecimal(edttagamount.getText().toString());
                }
                gotoUpload();
            }
        } else if (paymentFlag.equalsIgnoreCase("4")) {
            // For flag "4" and flag "3", a valid amount only becomes the single receipt amount
            // while online; no save dialog is opened from these branches.
            if (edttagamount.getText().toString().length() <= 0) {
                edttagamount.setError("Amount");
            } else if (edtbarcode.getText().toString().length() <= 0) {
                edtbarcode.setError("Barcode");
            } else {
                if (Utils.haveInternet(CollectionNewTrace.this)) {
                    RcptAmtArray.clear();
                    RcptAmtArray.add(edttagamount.getText().toString());
                } else {
                    Toast.makeText(CollectionNewTrace.this, "Internet is not available, connect and retry !", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (paymentFlag.equalsIgnoreCase("3")) {
            if (edttagamount.getText().toString().length() <= 0) {
                edttagamount.setError("Amount");
            } else {
                if (Utils.haveInternet(CollectionNewTrace.this)) {
                    RcptAmtArray.clear();
                    RcptAmtArray.add(edttagamount.getText().toString());
                    Log.d("jioLogs  ", "jioCard request start");
                    Log.d("jioLogs  ", "jioCard request end");
                } else {
                    Toast.makeText(CollectionNewTrace.this, "Internet is not available, connect and retry !", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Adds one New Ref row and re-runs addingCollection. Only the position string "100000" does
     * anything. For example, with adjustbal 0, amount 1000 and short 50, adjustbal becomes 1050,
     * so the second pass compares 1050 with 1050 and opens the save dialog instead of adding
     * again.
     */
    private void addNewRefAmount(String fromscrn, String posi) {
        try {
            // A position that is not a number throws here and is caught by the outer handler, so
            // no row is added.
            int position = Integer.parseInt(posi);
            if (fromscrn.equalsIgnoreCase("manualScreen")) {
                if (posi.equalsIgnoreCase("100000")) {
                    if (!edtshort.getText().toString().equalsIgnoreCase("")) {
                        adjustbal = adjustbal.add(new BigDecimal(edttagamount.getText().toString())).add(new BigDecimal(edtshort.getText().toString()));
                    } else {
                        adjustbal = adjustbal.add(new BigDecimal(edttagamount.getText().toString()));
                    }
                    addAmount();
                    // With Adjust Ref checked, the row copies voucher, second voucher and cheque
                    // number of the bill at this position in partyOutdetails.
                    if (rbtAdjRef.isChecked()) {
                        perticulartArray.add("0");
                        SVoucherArray.add(partyOutdetails.get(position).getSVOUCHER());
                        VoucherArray.add(partyOutdetails.get(position).getVoucher());
                        billNoArray.add(partyOutdetails.get(position).getChqno());
                    }
                    // With New Ref checked, the row carries the typed particular and "0" for bill
                    // and both vouchers.
                    if (rbtadjRefNew.isChecked()) {
                        perticulartArray.add(Utils.repNull(edtPerticular.getText().toString()));
                        billNoArray.add("0");
                        VoucherArray.add("0");
                        SVoucherArray.add("0");
                    }
                    // Manual rows get a blank remark; the tag branch below stores the typed remark
                    // instead.
                    adjustBillRemarkArray.add("");
                    addingCollection();
                }
            } else {
                try {
                    if (posi.equalsIgnoreCase("100000")) {
                        if (!edtshort.getText().toString().equalsIgnoreCase("")) {
                            adjustbal = adjustbal.add(new BigDecimal(edttagamount.getText().toString())).add(new BigDecimal(edtshort.getText().toString()));
                        } else {
                            adjustbal = adjustbal.add(new BigDecimal(edttagamount.getText().toString()));
                        }
                        addAmount();
                        if (rbtAdjRef.isChecked()) {
                            perticulartArray.add("0");
                            // Tag rows take the bill number from the bill's VCN and also record
                            // its tag detail id, keeping TagDetailArray in step with the other
                            // lists.
                            billNoArray.add(partyOutdetailsTag.get(position).getVCN());
                            SVoucherArray.add(partyOutdetailsTag.get(position).getSVOUCHER());
                            VoucherArray.add(partyOutdetailsTag.get(position).getVOUCHER());
                            TagDetailArray.add(partyOutdetailsTag.get(position).getTAGDETAILID());
                        }
                        if (rbtadjRefNew.isChecked()) {
                            perticulartArray.add(Utils.repNull(edtPerticular.getText().toString()));
                            billNoArray.add("0");
                            TagDetailArray.add("0");
                            VoucherArray.add("0");
                            SVoucherArray.add("0");
                        }
                        adjustBillRemarkArray.add(Utils.repNull(edtRemark.getText().toString()));
                        addingCollection();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the dialog already shown. "Yes" opens a store search for the scanner package, and a
     * missing store app is ignored; "No" only closes the dialog.
     */
    private static AlertDialog showDialog(final Activity act, CharSequence title, CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(act);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("market://search?q=pname:" + "com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    act.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        downloadDialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        return downloadDialog.show();
    }

    /**
     * Handles two callers: the bill adjustment screen under REQUEST_ADJUST_BILLS and the barcode
     * scanner under request code 0. Any other result code leaves the rows and adjustbal unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_ADJUST_BILLS) {
            // Done leaves one entry per adjusted bill in the parallel lists. The part kept on
            // account is added as a row of its own with bill, voucher and tag detail "0", and the
            // amount becomes the total of all rows, which onResume puts in the amount field.
            if (resultCode == 1) {
                if (adjAdvFlag && onAcccountAmt.trim().length() > 0) {
                    RcptAmtArray.add(onAcccountAmt.trim());
                    perticulartArray.add("On Account");
                    billNoArray.add("0");
                    VoucherArray.add("0");
                    SVoucherArray.add("0");
                    adjustBillRemarkArray.add("");
                    if (fromScreen.equalsIgnoreCase("FromTag")) {
                        TagDetailArray.add("0");
                    }
                }
                // For example, adjusted rows of "600" and "400" plus an on-account "50" give a
                // total of 1050, which onResume then shows as the amount.
                BigDecimal total = BigDecimal.ZERO;
                for (String amt : RcptAmtArray) {
                    // An entry that is not a plain number adds nothing.
                    try {
                        total = total.add(new BigDecimal(amt.trim()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adjustbal = total;
            }
        } else if (requestCode == 0) {
            // The scanned text goes into the barcode field; a cancelled scan leaves that field as
            // it was.
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                edtbarcode.setText("" + contents);
            }
        }
    }

    /**
     * Opens the bill adjustment for this party. In "edit" mode the amount is spread over the
     * outstanding bills oldest first and Done insists that nothing is left over unless it is kept
     * on account; in "view" mode amounts are typed against the bills.
     */
    private void openAdjustBills(String enteredbal, String viewType) {
        Intent intent = new Intent(CollectionNewTrace.this, FifoAdjustmentActivity.class);
        // balance is the party balance string from the launching intent; enteredbal is the amount
        // to spread ("0.0" when viewing only).
        intent.putExtra("balance", balance);
        intent.putExtra("enteredbal", enteredbal);
        intent.putExtra("fromScreen", fromScreen);
        intent.putExtra("pname", pname);
        intent.putExtra("strPID", pCode);
        intent.putExtra("view_type", viewType);
        startActivityForResult(intent, REQUEST_ADJUST_BILLS);
    }

    /**
     * Appends the typed amount as the receipt amount of the row being added; the caller appends
     * the matching entries to the other lists.
     */
    private void addAmount() {
        RcptAmtArray.add(edttagamount.getText().toString());
    }

    /**
     * Does the database and network work off the main thread with one argument, the upload mode,
     * and returns "Sucess" only when the upload succeeds and the party balance is updated.
     * Otherwise it returns null, and onPostExecute then just closes the screen.
     */
    private class SubmitCollection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                String uploadMode = params[0];
                String sID = "";
                ArrayList<String> PaymentDateArray = new ArrayList<>(), ShortArray = new ArrayList<>(), ChqNoArray = new ArrayList<>(), RemarkArray = new ArrayList<>(),
                        BankArray = new ArrayList<>(), BranchArray = new ArrayList<>(), ItemArray = new ArrayList<>(), QtyArray = new ArrayList<>(), CodeArray = new ArrayList<>(), SIDArray = new ArrayList<>(), paymentTypeIDArray = new ArrayList<>(), OtherOptionArray = new ArrayList<>();
                db.open();
                try {
                    // The company row supplies the company id, the salesman id sent on every row,
                    // and the receipt header; when several rows match, the last one wins.
                    String strQ1 = "SELECT CompanyID,CustomerID,Address2,Phone,SName,Address3 FROM tbl_UserMaster WHERE CompanyID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'";
                    Cursor cursor = db.getAll(strQ1);
                    if (cursor.moveToFirst()) {
                        do {
                            companyID = cursor.getString(0);
                            sID = cursor.getString(1);
                            compDetails = cursor.getString(2) + ("," + cursor.getString(5));
                            phoneNo = cursor.getString(3);
                            salesManName = cursor.getString(4);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Cleared before reading, so a company without a location row leaves both
                    // empty; the last matching row wins.
                    lat = "";
                    lng = "";
                    String strQ2 = "SELECT lat,lng FROM tbl_LatLong WHERE CompID ='" + SplashScreen.getPreferences("COMP_ID", "") + "'";
                    Cursor cursor = db.getAll(strQ2);
                    if (cursor.moveToFirst()) {
                        do {
                            lat = cursor.getString(0);
                            lng = cursor.getString(1);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty short is sent as "0"; an empty remark as an empty string.
                if (!edtshort.getText().toString().equalsIgnoreCase("") && !edtshort.getText().toString().equalsIgnoreCase(null)) {
                    ShortArray.add(edtshort.getText().toString());
                } else {
                    ShortArray.add("0");
                }
                if (!edtRemark.getText().toString().equalsIgnoreCase("") && !edtRemark.getText().toString().equalsIgnoreCase(null)) {
                    RemarkArray.add(edtRemark.getText().toString());
                } else {
                    RemarkArray.add("");
                }

                // With returns ticked, the first item and quantity come from strItem and strQty,
                // and are replaced below by the joined return list. Unticked, both are ", ".
                if (chkAddReturns.isChecked()) {
                    ItemArray.add(strItem);
                    QtyArray.add(strQty);
                } else {
                    ItemArray.add(", ");
                    QtyArray.add(", ");
                }
                // Cheque details are only taken in cheque mode; cash rows carry empty cheque date,
                // bank, branch and number.
                if (paymentFlag.equalsIgnoreCase("2")) {
                    ChqDateArray.add(tvdate2.getText().toString());
                    BankArray.add(edtbank.getText().toString());
                    BranchArray.add(edtbranch.getText().toString());
                    ChqNoArray.add(edtchqno.getText().toString());

                } else {
                    ChqDateArray.add("");
                    BankArray.add("");
                    BranchArray.add("");
                    ChqNoArray.add("");
                }
                PaymentDateArray.add(tvdate1.getText().toString());
                CodeArray.add(pCode);
                SIDArray.add(sID);

                // The single values are read first, then each list is emptied so the code below
                // can refill it with the same value once per bill row.
                String paymentDate = PaymentDateArray.get(0);
                String shortAmount = ShortArray.get(0);
                String partycode = CodeArray.get(0);
                String salesmanid = SIDArray.get(0);
                String remark = RemarkArray.get(0);
                String chqdate = ChqDateArray.get(0);
                String bank = BankArray.get(0);
                String branch = BranchArray.get(0);
                String chqNo = ChqNoArray.get(0);
                PaymentDateArray.clear();
                ShortArray.clear();
                RemarkArray.clear();
                CodeArray.clear();
                SIDArray.clear();
                ChqDateArray.clear();
                BankArray.clear();
                BranchArray.clear();
                ChqNoArray.clear();

                // Each bill row repeats the payment details, so every column list ends with as
                // many entries as billNoArray. For manual collections the tag detail is "0" per
                // row, and tbl_Outstanding's amount for the bill takes the matching
                // tempAmountArray entry.
                if (fromScreen.equalsIgnoreCase("manualScreen")) {
                    if (billNoArray.size() > 0) {
                        for (int i = 0; i < billNoArray.size(); i++) {
                            TagDetailArray.add("0");
                            PaymentDateArray.add(paymentDate);
                            ShortArray.add(shortAmount);
                            RemarkArray.add(remark);
                            CodeArray.add(partycode);
                            SIDArray.add(salesmanid);
                            ChqDateArray.add(chqdate);
                            BankArray.add(bank);
                            BranchArray.add(branch);
                            ChqNoArray.add(chqNo);
                            paymentTypeIDArray.add(strPaymentType);
                            OtherOptionArray.add(otherOption);


                            try {
                                ContentValues cv = new ContentValues();
                                cv.put("amount", tempAmountArray.get(i));
                                String strbill = billNoArray.get(i);
                                db.update("tbl_Outstanding", cv, "billno", DatabaseUtils.sqlEscapeString(strbill), "", true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // With no bill rows yet, a single on-account row is made with bill, tag
                        // detail and voucher "0". Cheque columns are not refilled here and stay
                        // empty.
                        PaymentDateArray.add(paymentDate);
                        ShortArray.add(shortAmount);
                        RemarkArray.add(remark);
                        CodeArray.add(partycode);
                        SIDArray.add(salesmanid);
                        billNoArray.add("0");
                        TagDetailArray.add("0");
                        VoucherArray.add("0");
                        paymentTypeIDArray.add(strPaymentType);
                        OtherOptionArray.add(otherOption);


                    }
                } else if (fromScreen.equalsIgnoreCase("FromTag")) {
                    // Tag collections write the matching tempAmountArray entry into BALANCE of the
                    // tbl_tagdetail row whose VCN is the bill number.
                    if (billNoArray.size() > 0) {
                        for (int i = 0; i < billNoArray.size(); i++) {
                            PaymentDateArray.add(paymentDate);
                            ShortArray.add(shortAmount);
                            RemarkArray.add(remark);
                            CodeArray.add(partycode);
                            SIDArray.add(salesmanid);
                            ChqDateArray.add(chqdate);
                            BankArray.add(bank);
                            BranchArray.add(branch);
                            ChqNoArray.add(chqNo);
                            paymentTypeIDArray.add(strPaymentType);
                            OtherOptionArray.add(otherOption);



                            try {
                                ContentValues cv = new ContentValues();
                                cv.put("BALANCE", tempAmountArray.get(i));
                                String strbill = billNoArray.get(i);
                                db.update("tbl_tagdetail", cv, "VCN", DatabaseUtils.sqlEscapeString(strbill), "", true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        PaymentDateArray.add(paymentDate);
                        ShortArray.add(shortAmount);
                        RemarkArray.add(remark);
                        CodeArray.add(partycode);
                        SIDArray.add(salesmanid);
                        billNoArray.add("0");
                        TagDetailArray.add("0");
                        VoucherArray.add("0");
                        paymentTypeIDArray.add(strPaymentType);
                        OtherOptionArray.add(otherOption);

                    }
                }
                ContentValues value = new ContentValues();
                value.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
                if (fromScreen.equalsIgnoreCase("FromTag")) {
                    // List.toString gives "[a, b]", and cutting off the first and last character
                    // leaves "a, b". For example, ["600", "400"] is stored as "600, 400", and an
                    // empty list is stored as an empty string.
                    value.put("TAGDETAILID", TagDetailArray.toString().substring(1, TagDetailArray.toString().length() - 1));
                    value.put("VOUCHER", VoucherArray.toString().substring(1, VoucherArray.toString().length() - 1));
                    value.put("SVOUCHER", SVoucherArray.toString().substring(1, SVoucherArray.toString().length() - 1));
                    value.put("type", "tag");
                } else {
                    value.put("TAGDETAILID", TagDetailArray.toString().substring(1, TagDetailArray.toString().length() - 1));
                    value.put("VOUCHER", VoucherArray.toString().substring(1, VoucherArray.toString().length() - 1));
                    value.put("SVOUCHER", SVoucherArray.toString().substring(1, SVoucherArray.toString().length() - 1));
                    value.put("type", "manual");
                }

                value.put("COLLECTIONID", "alex");
                value.put("SID", SIDArray.toString().substring(1, SIDArray.toString().length() - 1));
                value.put("TAGNO", strTAGNO);
                value.put("PARTYNAME", "");
                value.put("CODE", pCode);
                value.put("CODEArray", CodeArray.toString().substring(1, CodeArray.toString().length() - 1));
                value.put("COMPANYID", companyID);
                value.put("PYMNTDATE", PaymentDateArray.toString().substring(1, PaymentDateArray.toString().length() - 1));
                value.put("PYMNTDATESHOWING", tvdate1.getText().toString());
                // The collection summary totals by payment type, payment date (yyyy-MM-dd) and
                // short amount.
                value.put("ShowingPaymentType", strPaymentType);
                // The summary needs the date in the database's own format, so the displayed
                // payment date is converted here while PYMNTDATESHOWING keeps the shown text.
                value.put("ShowingPaymentDate", Utils.convertDateSqliteFrmt(tvdate1.getText().toString()));
                value.put("ShortTotal", shortAmount);
                value.put("SHOWINGAMT", adjustbal.toString());
                value.put("RCPTAMT", RcptAmtArray.toString().substring(1, RcptAmtArray.toString().length() - 1));
                value.put("BillNoArray", billNoArray.toString().substring(1, billNoArray.toString().length() - 1));
                value.put("perticularArray", perticulartArray.toString().substring(1, perticulartArray.toString().length() - 1));
                value.put("adjBillRemarkArray", adjustBillRemarkArray.toString().substring(1, adjustBillRemarkArray.toString().length() - 1));
                value.put("paymentTypeID", paymentTypeIDArray.toString().substring(1, paymentTypeIDArray.toString().length() - 1));
                value.put("otherOption", OtherOptionArray.toString().substring(1, OtherOptionArray.toString().length() - 1));

                value.put("SHORT", ShortArray.toString().substring(1, ShortArray.toString().length() - 1));
                value.put("REMARK", RemarkArray.toString().substring(1, RemarkArray.toString().length() - 1));
                value.put("PARTYNAME", pname);
                value.put("SUBMITTED", "YES");


                // Sets the saved payment label: cheque mode saves "By Chq/dd", cash saves "By
                // Cash". The blank cheque fields set in the first two branches are overwritten by
                // the joined lists below.
                if (paymentType.equalsIgnoreCase("4")) {
                    value.put("PAYMENTTYPE", "By JioWallet");
                    value.put("CHQDT", "");
                    value.put("bank", "");
                    value.put("branch", "");
                    value.put("CHQNO", "");
                } else if (paymentFlag.equalsIgnoreCase("3")) {
                    value.put("PAYMENTTYPE", "By JioCard");
                    value.put("CHQDT", "");
                    value.put("bank", "");
                    value.put("branch", "");
                    value.put("CHQNO", "");
                } else if (paymentFlag.equalsIgnoreCase("2")) {
                    value.put("PAYMENTTYPE", "By Chq/dd");
                } else {
                    value.put("PAYMENTTYPE", "By Cash");
                }

                value.put("CHQDT", ChqDateArray.toString().substring(1, ChqDateArray.toString().length() - 1));
                value.put("bank", BankArray.toString().substring(1, BankArray.toString().length() - 1));
                value.put("branch", BranchArray.toString().substring(1, BranchArray.toString().length() - 1));
                value.put("CHQNO", ChqNoArray.toString().substring(1, ChqNoArray.toString().length() - 1));

                // Return items are joined with "|"; for example, codes A1 and B2 with quantities 3
                // and 1 give "A1|B2" and "3|1". No items are stored as ", ".
                try {
                    if (addArray.size() > 0) {
                        for (int p = 0; p < addArray.size(); p++) {
                            if (p == 0) {
                                strItem = addArray.get(p).getItemcode().toString();
                                strQty = addArray.get(p).getQty().toString();
                            } else {
                                strItem = strItem + "|" + addArray.get(p).getItemcode().toString();
                                strQty = strQty + "|" + addArray.get(p).getQty().toString();
                            }
                        }
                        value.put("ITEMARRAY", strItem);
                        value.put("QTYARRAY", strQty);
                        if (chkAddReturns.isChecked()) {
                            ItemArray.set(0, strItem);
                            QtyArray.set(0, strQty);
                        }
                    } else {
                        value.put("ITEMARRAY", ", ");
                        value.put("QTYARRAY", ", ");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                try {
                    // The upload gets at least one tag detail entry even when no row added one.
                    if (TagDetailArray.size() <= 0) {
                        TagDetailArray.add("0");
                    }
                    if (uploadMode.equalsIgnoreCase("1")) {
                        String strResponse;
                        // Flags "3" and "4" pass the card reference, authorisation, transaction
                        // and card number fields; every other mode passes empty strings in their
                        // place.
                        if (paymentFlag.equalsIgnoreCase("3") || paymentFlag.equalsIgnoreCase("4")) {
                            strResponse = WebServices.uploadCollectionNew(companyID, strTAGNO, TagDetailArray,
                                    VoucherArray, PaymentDateArray, RcptAmtArray, ShortArray, ChqNoArray,
                                    ChqDateArray, RemarkArray, BankArray, BranchArray, ItemArray, QtyArray,
                                    CodeArray, SIDArray, SVoucherArray, billNoArray, perticulartArray, adjustBillRemarkArray, paymentTypeIDArray, rrefNo, authCode, transID, cardNo, OtherOptionArray);

                        } else {
                            strResponse = WebServices.uploadCollectionNew(companyID, strTAGNO, TagDetailArray,
                                    VoucherArray, PaymentDateArray, RcptAmtArray, ShortArray, ChqNoArray,
                                    ChqDateArray, RemarkArray, BankArray, BranchArray, ItemArray, QtyArray,
                                    CodeArray, SIDArray, SVoucherArray, billNoArray, perticulartArray, adjustBillRemarkArray, paymentTypeIDArray, "", "", "", "", OtherOptionArray);
                        }

                        // Only the exact text "Sucess", ignoring case, counts as success; the row
                        // is then stored with STATUS 1.
                        if (strResponse.equalsIgnoreCase("Sucess")) {
                            try {
                                value.put("STATUS", "1");
                                db.insert("tbl_tagdetail", value);

                                Float famt = Float.parseFloat(edttagamount.getText().toString());
                                Float samt;
                                if (!edtshort.getText().toString().equalsIgnoreCase("") && !edtshort.getText().toString().equalsIgnoreCase(null)) {
                                    samt = Float.parseFloat(edtshort.getText().toString());
                                } else {
                                    samt = Float.parseFloat("0.0");
                                }
                                // The party's stored balance drops by amount plus short. For
                                // example, a balance of 5000 with an amount of 1000 and short 50
                                // becomes 3950.0, written to tbl_TagPartyMaster for this party
                                // code.
                                Float amt = famt + samt;
                                Float bal = Float.parseFloat(balance);
                                Float result = bal - amt;

                                ContentValues cv = new ContentValues();
                                cv.put("CompID", SplashScreen.getPreferences("COMP_ID", ""));
                                cv.put("balance", result.toString());
                                db.update("tbl_TagPartyMaster", cv, "code", DatabaseUtils.sqlEscapeString(pCode), "", true);
                                db.close();
                                return strResponse;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // A failed upload is still kept locally with STATUS 0, and a failing
                            // insert is ignored.
                            try {
                                value.put("STATUS", "0");
                                db.insert("tbl_tagdetail", value);
                            } catch (Exception ex) {
                            }
                        }
                    } else if (uploadMode.equalsIgnoreCase("2")) {
                        value.put("STATUS", "0");
                        db.insert("tbl_tagdetail", value);
                    } else if (uploadMode.equalsIgnoreCase("0")) {
                        value.put("STATUS", "0");
                        db.insert("tbl_tagdetail", value);
                    }
                    db.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    db.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                db.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                String print = "";
                // A null result, from any save that did not upload, makes equalsIgnoreCase throw.
                // The empty catch absorbs it and the code below still dismisses the dialog and
                // finishes.
                if (result.equalsIgnoreCase("Sucess")) {
                    String printCommand = "";
                    try {
                        // If reading the preference throws, printing is treated as turned off.
                        printCommand = SplashScreen.getPreferences("PrintCollection", "");
                    } catch (Exception ex) {
                        printCommand = "NO";
                    }
                    // The receipt is built and sent to the printer screen only when the
                    // PrintCollection preference (settings, "Print Collection") is YES.
                    if (printCommand.equalsIgnoreCase("YES")) {
                        String discOrNot = "";

                        // The discount lines are printed only when short holds something other
                        // than empty, "0" or "0.0"; otherwise only the pay amount is printed.
                        if (!edtshort.getText().toString().equalsIgnoreCase("0.0") && !edtshort.getText().toString().equalsIgnoreCase("0") &&
                                !edtshort.getText().toString().equalsIgnoreCase("") && !edtshort.getText().toString().isEmpty()
                        ) {

                            if (rbtadjRefNew.isChecked()) {
                                // For New Ref the pay amount is the amount minus short. For
                                // example, 1000 and 50 print a discount of Rs 50 and a pay amount
                                // of Rs 950.
                                BigDecimal finalPay = new BigDecimal(edttagamount.getText().toString()).subtract(new BigDecimal(edtshort.getText().toString()));
                                discOrNot = "Amount      : Rs " + edttagamount.getText().toString() + "\n" + "Discount    : Rs " + edtshort.getText().toString() + "\nPay Amount  : Rs " + finalPay + "\n";
                            } else {
                                discOrNot = "Discount        : Rs " + edtshort.getText().toString() + "\nPay Amount      : Rs " + edttagamount.getText().toString() + "\n";

                            }

                        } else {
                            discOrNot = "Pay Amount      : Rs " + edttagamount.getText().toString() + "\n";
                        }

                        if (rbtadjRefNew.isChecked()) {
                            adjType = "New Ref - ".concat(edtPerticular.getText().toString());
                            print = "";
                        } else if (rbtAdjRef.isChecked()) {
                            adjType = "Adjust Ref";
                            // For Adjust Ref the receipt also shows adjustbal as the bill value.
                            print = "Bill Value      : Rs " + String.valueOf(adjustbal) + "\n";
                        }
                        String displayAmountAndVariable = "";
                        ArrayList<String> billNumbers = new ArrayList<String>();
                        billNumbers.clear();
                        String tag;
                        // A tag number of "0" prints as a manual collection.
                        if (!strTAGNO.equalsIgnoreCase("0")) {
                            tag = "Tag No " + strTAGNO;
                        } else {
                            tag = "Manual";
                        }

                        // Spaces are stripped from each bill number before the list is printed as
                        // "[...]".
                        if (billNoArray.size() > 0) {
                            for (int i = 0; i < billNoArray.size(); i++) {
                                billNumbers.add(billNoArray.get(i).replaceAll(" ", ""));
                            }
                        }

                        // Only "Cash" and "Chq/dd" get a body; any other payment type prints the
                        // header and footer with no payment lines.
                        if (paymentType.equalsIgnoreCase("Cash")) {
                            displayAmountAndVariable = "Collection Mode : "+ tag + "\n" +
                                    "Payment Type    : " + paymentType + "\n" +
                                    "Amount Adj Type :" + adjType + "\n" +
                                    "Bill/Pirticular :" + billNumbers.toString() + "\n" +
                                    "Remark          :" + edtRemark.getText().toString() + "\n" + print + discOrNot;
                        } else if (paymentType.equalsIgnoreCase("Chq/dd")) {
                            displayAmountAndVariable = "Collection Mode : "+ tag + "\n" +
                                    "Payment Type    : " + paymentType + "\n" +
                                    "Amount Adj Type :" + adjType + "\n" +
                                    "Bill/Pirticular :" + billNumbers.toString() + "\n" +
                                    "Chq/dd Number   :" + edtchqno.getText().toString() + "\n" +
                                    "Chq/dd Date     :" + tvdate2.getText().toString() + "\n" +
                                    "Bank Name       :" + edtbank.getText().toString() + "\n" +
                                    "Branch Name     :" + edtbranch.getText().toString() + "\n" +
                                    "Any Remark      :" + edtRemark.getText().toString() + "\n" + print + discOrNot;
                        }

                        msg = "      " + SplashScreen.getPreferences("COMP_NAME", "") + "\n" +
                                "      " + compDetails + "\n" +
                                "      Tel:" + phoneNo + "\n" +
                                "------------------------------\n" +
                                "TO : " + pname + "\n" +
                                "Date : " + Utils.printDateTime() + "\n" +
                                "-----------------------------\n" +
                                displayAmountAndVariable +
                                "------------------------------\n" +
                                "SALESMAN : " + salesManName + "\n" +
                                "           Marg ERP9+ \n" +
                                "       eOrder Application\n" +
                                "*******************************                        \n" +
                                "                         \n" +
                                "                         \n ";

                        // The printer screen gets the whole receipt as PrintMsg. This screen
                        // finishes right after starting it, so back from the printer does not
                        // return here.
                        Intent intent = new Intent(CollectionNewTrace.this, BluetoothPrinterActivity.class);
                        intent.putExtra("PrintMsg", msg);
                        intent.putExtra("headerText", "Collection Print");
                        intent.putExtra("fromScreen", "Collection");
                        startActivity(intent);
                        finish();
                        Toast.makeText(CollectionNewTrace.this, "You have done collection sucessfully!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
            }
            // pd was shown by gotoUpload before the task started, so it is dismissed here whatever
            // the result.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            CollectionNewTrace.this.finish();
        }
    }
}
