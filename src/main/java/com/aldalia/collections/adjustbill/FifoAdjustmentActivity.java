/*
 * Spreads a collected amount over a party's outstanding bills in list order and returns the split
 * through static state in CollectionNewTrace. onCreate reads the intent extras, then either reuses
 * rows already held there or calls getData. getData loads the bills, consumes the amount bill by
 * bill and records each touched bill through updateChangedRecords and addAmount into parallel
 * receipt arrays. openDialog starts a per-row edit screen, whose result comes back through
 * updateCollectionValues. Done rebuilds the arrays from the selected rows, checks the remaining
 * balance and finishes with result 1; a confirmed back press clears the shared state.
 */
package com.aldalia.collections.adjustbill;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.adapter.AdjustBalAdapter;
import com.aldalia.adapter.AdjustBalAdapterTab;
import com.aldalia.collections.AdjustBill;
import com.aldalia.collections.AdjustBillTag;
import com.aldalia.collections.CollectionNewTrace;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.Collectionlist_Record;
import com.aldalia.datasets.PartyPdcDeatils;
import com.aldalia.interfaces.InterfaceAdjustBill;
import com.aldalia.interfaces.InterfaceUpdateCollectionValues;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Each onCreate reassigns the public static views and amounts below, so the static methods
 * setDataAdjust, setValue1 and setValue1Tag act on the views and amounts of the instance created
 * last.
 */
public class FifoAdjustmentActivity extends AppCompatActivity implements View.OnClickListener, InterfaceAdjustBill, InterfaceUpdateCollectionValues {

    public static ListView lvadjustlist;
    private LinearLayout ll_done_adjust_balance;
    private static TextView tvbillEntered;
    /**
     * Amount being spread, parsed from the "enteredbal" extra. It is static, so onCreate sets it
     * to zero first to drop a value left by an earlier instance. Both pending and the
     * remaining-balance label are measured from it.
     */
    public static BigDecimal enteredbal = BigDecimal.ZERO;
    /**
     * Set to zero in onCreate just before calltoSetInitialValues reads it, so that method compares
     * zero against the balance extra.
     */
    public static BigDecimal enteredTempBalance = BigDecimal.ZERO;
    /**
     * enteredbal minus CollectionNewTrace.adjustbal. When that is negative, its magnitude replaces
     * the last entry of tempAmountArray: entered 1000 and adjustbal 1200 give pending 200.
     */
    public static BigDecimal pending = BigDecimal.ZERO;
    public static AdjustBalAdapter adapter;
    public static AdjustBalAdapterTab adaptertab;
    /**
     * Set to this in onCreate; being static, it refers to the latest instance.
     */
    static InterfaceUpdateCollectionValues interfaceUpdateCollectionValues;
    public static TextView txt_adjusted_amt;
    public static TextView tv_total_overdue;
    public static TextView tv_total_bill_value;
    public static TextView used_amount;
    private ImageView imgCloseAdjustBalance;
    /**
     * Scratch value for getData: a bill's original amount minus what is still unpaid after the
     * spread, stored as the row's adjusted amount.
     */
    Double adjNew = 0.0;
    private DataBase db;
    private String strPID = "";
    private String fromScreen = "";
    private Bundle bundle = null;
    public BigDecimal overdueBalance = BigDecimal.ZERO;
    Double receivedAmount = 0.0;
    Double receivedAmount1 = 0.0;
    /**
     * What is left of the entered amount while getData walks the bills. It starts at enteredbal
     * and shrinks as bills take their share. Once a bill takes all that is left, it is zero and
     * later bills are left untouched.
     */
    private BigDecimal newAdjustableBalance = BigDecimal.ZERO;
    /**
     * The entered amount itself, assigned only in onCreate. getData stores it as AmtToBePaid on
     * every touched bill, and updateChangedRecords hands that value to addAmount as the receipt
     * amount.
     */
    private BigDecimal newAdjustableBalanceTemp = BigDecimal.ZERO;
    /**
     * Bills touched by the spread, in list order. Touching stops once the amount runs out, and
     * zero rows are left out of both lists. These rows are therefore the leading rows of
     * CollectionNewTrace.partyOutdetails, so index i here names row i there, which addAmount
     * relies on.
     */
    private ArrayList<PartyPdcDeatils> newAdjustBillDone = new ArrayList<>();
    /**
     * Tag counterpart of newAdjustBillDone, read by addAmountTag at the same row index as
     * partyOutdetailsTag.
     */
    private ArrayList<Collectionlist_Record> newAdjustBillDoneTag = new ArrayList<>();
    /**
     * These choose what the record updaters write into the parallel arrays: the bill's own numbers
     * while rbtAdjRef is set, or "Reference" with "0" placeholders once rbtadjRefNew is set. They
     * switch only when the position string is "100000".
     */
    Boolean rbtAdjRef = true;
    Boolean rbtadjRefNew = false;
    String view_type = "";
    CheckBox checkAdv;
    LinearLayout ll_bill_summary;
    LinearLayout ll_bill_summary1;
    RelativeLayout rl_bill_summary;
    RelativeLayout rl_bill_summary1;
    LinearLayout linearLayoutBack;
    TextView tvCompanyName, tvTagColltitle, tvTagColltitleBal;
    /**
     * True until the end of onCreate, and set back to true by a confirmed exit. While it holds,
     * addAmount appends a receipt line only for bills with something left unpaid, and
     * updateCollectionVal rewrites the remaining-balance label.
     */
    boolean isLaunch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fifio_adjustment);
        // Every extra read below must be present. getString returns null for a missing key, and
        // the toString calls, equalsIgnoreCase calls and BigDecimal constructors then throw before
        // the screen is shown.
        bundle = this.getIntent().getExtras();
        enteredbal = BigDecimal.ZERO;
        view_type = bundle.getString("view_type");
        // view_type has to be read first, because initializedAll uses it to choose which summary
        // blocks are visible. The views must also exist before any label below is set.
        initializedAll();

        enteredTempBalance = BigDecimal.ZERO;

        // Clears an advance choice left in the shared state by an earlier pass through this
        // screen.
        CollectionNewTrace.adjAdvFlag = false;
        CollectionNewTrace.onAcccountAmt = "";
        tvCompanyName.setText(MargApp.getPreferences("COMP_NAME", ""));
        tvTagColltitle.setText(bundle.getString("pname"));
        // The CurrencyChange preference picks the label format. "Foreign" and "Indian" go through
        // getIndianCurrencyFormat with the flag 1 or 0, and anything else shows the bare
        // two-decimal value. The same three-way choice recurs in updateCollectionVal.
        if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {

            tvTagColltitleBal.setText(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(bundle.getString("balance"))), 1));
        } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
            tvTagColltitleBal.setText(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(bundle.getString("balance"))), 0));
        } else {
            tvTagColltitleBal.setText(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(bundle.getString("balance"))));
        }

        db = new DataBase(FifoAdjustmentActivity.this);
        interfaceUpdateCollectionValues = this;
        // strPID selects the party's rows in getData, and fromScreen picks the list, the loader
        // and the Done handler.
        strPID = bundle.getString("strPID").toString();
        fromScreen = bundle.getString("fromScreen").toString();
        // The same extra is parsed into three separate BigDecimal fields. getData reduces
        // newAdjustableBalance, while enteredbal and newAdjustableBalanceTemp keep the original
        // amount.
        enteredbal = new BigDecimal(bundle.getString("enteredbal").toString());
        newAdjustableBalance = new BigDecimal(bundle.getString("enteredbal").toString());
        newAdjustableBalanceTemp = new BigDecimal(bundle.getString("enteredbal").toString());
        receivedAmount = Double.parseDouble(bundle.getString("enteredbal"));
        if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
            tvbillEntered.setText("Total Amount = Rs: " + Utils.getIndianCurrencyFormat(Utils.displayValue(String.valueOf(enteredbal)), 1));

        } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
            tvbillEntered.setText("Total Amount = Rs: " + Utils.getIndianCurrencyFormat(Utils.displayValue(String.valueOf(enteredbal)), 0));

        } else {
            tvbillEntered.setText("Total Amount = Rs: " + Utils.displayValue(String.valueOf(enteredbal)));
        }

        // Needs enteredbal parsed and the views found, both done above. It gives the remaining and
        // adjusted labels a first value before any list is built.
        calltoSetInitialValues();

        // The manual screen works on partyOutdetails, and any other source works on
        // partyOutdetailsTag. getData loads rows only for "manualScreen" and "FromTag", so any
        // other fromScreen value leaves the list empty.
        if (fromScreen.equalsIgnoreCase("manualScreen")) {

            // Rows are loaded and spread only when the shared list is empty. If it still holds
            // rows, they are shown as they are, with their earlier selections, and no new spread
            // is made.
            if (CollectionNewTrace.partyOutdetails.size() <= 0) {
                getData();

            } else {
                adapter = new AdjustBalAdapter(FifoAdjustmentActivity.this, view_type, R.layout.layout_inflator_adjustbalance, CollectionNewTrace.partyOutdetails);
                lvadjustlist.setAdapter(adapter);
                // Only the reused manual list refreshes the totals here; the reused tag list keeps
                // the labels written by calltoSetInitialValues.
                updateCollectionVal();

            }

        } else {
            if (CollectionNewTrace.partyOutdetailsTag.size() <= 0) {
                getData();
            } else {
                adaptertab = new AdjustBalAdapterTab(FifoAdjustmentActivity.this, "", R.layout.layout_inflator_adjustbalance, CollectionNewTrace.partyOutdetailsTag);
                lvadjustlist.setAdapter(adaptertab);
            }
        }

        // Taps on a row do nothing through this listener.
        lvadjustlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        // Done uses the manual builder for "manualScreen" and the tag builder for every other
        // source.
        ll_done_adjust_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fromScreen.equalsIgnoreCase("manualScreen")) {
                    selectionTypeValue();

                } else {
                    selectionTypeValueTag();

                }
            }
        });

        // Runs after getData, so adjustbal holds the last amount passed to addAmount. Example:
        // entered 1000 and adjustbal 1200 give pending -200, so the last tempAmountArray entry
        // becomes "200".
        pending = enteredbal.subtract(CollectionNewTrace.adjustbal);
        if (pending.compareTo(BigDecimal.ZERO) < 0) {
            // The last entry is the one added most recently by a record updater; the i >= 0 check
            // skips the write when the array is empty.
            int i = CollectionNewTrace.tempAmountArray.size() - 1;
            pending = pending.abs();
            if (i >= 0)
                CollectionNewTrace.tempAmountArray.set(i, String.valueOf(pending));

        }
        // From here on, addAmount appends every entry and updateCollectionVal leaves the remaining
        // label alone, so later edits do not overwrite it.
        isLaunch = false;
    }


    /**
     * Done handler for the manual screen. It empties the six parallel receipt arrays and refills
     * them with one entry per array for each row that is selected ("1") and changed, using the
     * row's adjusted amount as the receipt amount. It then stores the advance choice, sets result
     * 1 and finishes. In edit mode, a negative remaining balance is refused first, and a positive
     * one is refused unless the advance box is checked.
     */
    private void selectionTypeValue() {
        // The remaining-balance label may hold the amount grouped by the currency setting
        // ("1,170.00"), so it is read once without its commas, to be parsed or kept as the
        // advance amount.
        String remaining = used_amount.getText().toString().replace(",", "");
        // View mode skips every balance check: it rebuilds the arrays, records the advance choice
        // and closes.
        if (view_type.equalsIgnoreCase("view")) {
            // The arrays are rebuilt from the row data rather than patched, so entries appended
            // earlier do not survive Done.
            CollectionNewTrace.RcptAmtArray.clear();
            CollectionNewTrace.adjustBillRemarkArray.clear();
            CollectionNewTrace.perticulartArray.clear();
            CollectionNewTrace.billNoArray.clear();
            CollectionNewTrace.SVoucherArray.clear();
            CollectionNewTrace.VoucherArray.clear();
            if (fromScreen.equalsIgnoreCase("manualScreen")) {
                for (int i = 0; i < CollectionNewTrace.partyOutdetails.size(); i++) {
                    if (CollectionNewTrace.partyOutdetails.get(i).getSelection().equalsIgnoreCase("1")) {
                        if (CollectionNewTrace.partyOutdetails.get(i).getChanged()) {
                            // Each entry takes the row's adjusted amount, and Utils.repNull is
                            // applied to every value written.
                            CollectionNewTrace.RcptAmtArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getAdjustedAmount()));
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getSVOUCHER()));
                            CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getVoucher()));
                            CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getChqno()));

                            if (CollectionNewTrace.adjustBillRemarkArray.size() > i) {
                                CollectionNewTrace.adjustBillRemarkArray.add(CollectionNewTrace.adjustBillRemarkArray.get(i));
                            } else {
                                CollectionNewTrace.adjustBillRemarkArray.add("");
                            }
                        }


                    }
                }
            } else {

                for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
                    if (CollectionNewTrace.partyOutdetailsTag.get(i).getSelection().equalsIgnoreCase("1")) {
                        if (CollectionNewTrace.partyOutdetails.get(i).getChanged()) {
                            CollectionNewTrace.RcptAmtArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getBALANCE()));
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getSVOUCHER()));
                            CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getVoucher()));
                            CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getChqno()));

                            if (CollectionNewTrace.adjustBillRemarkArray.size() > i) {
                                CollectionNewTrace.adjustBillRemarkArray.add(CollectionNewTrace.adjustBillRemarkArray.get(i));
                            } else {
                                CollectionNewTrace.adjustBillRemarkArray.add("");
                            }
                        }

                    }
                }
            }

            // The advance amount is the remaining-balance label without its grouping commas.
            if (checkAdv.isChecked()) {
                CollectionNewTrace.adjAdvFlag = true;
                CollectionNewTrace.onAcccountAmt = remaining;
            } else {
                CollectionNewTrace.adjAdvFlag = false;
                CollectionNewTrace.onAcccountAmt = "";
            }
            // Result 1 carries no intent data; the rebuilt arrays and advance fields stay in
            // CollectionNewTrace for whoever reads them next.
            setResult(1);
            finish();
        } else {


            // In edit mode, a negative remaining balance is refused before any array is cleared,
            // so the shared arrays keep what they held. A label that does not parse as a number
            // throws here, outside any catch.
            if (new BigDecimal(remaining.trim()).compareTo(BigDecimal.ZERO)<0) {
                Toast.makeText(this, "Balance should be greater than or equals to 0", Toast.LENGTH_SHORT).show();
                return;
            } else {
                CollectionNewTrace.RcptAmtArray.clear();
                CollectionNewTrace.adjustBillRemarkArray.clear();
                CollectionNewTrace.perticulartArray.clear();
                CollectionNewTrace.billNoArray.clear();
                CollectionNewTrace.SVoucherArray.clear();
                CollectionNewTrace.VoucherArray.clear();
                if (fromScreen.equalsIgnoreCase("manualScreen")) {
                    for (int i = 0; i < CollectionNewTrace.partyOutdetails.size(); i++) {
                        if (CollectionNewTrace.partyOutdetails.get(i).getSelection().equalsIgnoreCase("1")) {
                            if (CollectionNewTrace.partyOutdetails.get(i).getChanged()) {
                                CollectionNewTrace.RcptAmtArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getAdjustedAmount()));
                                CollectionNewTrace.perticulartArray.add("0");
                                CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getSVOUCHER()));
                                CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getVoucher()));
                                CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getChqno()));

                                if (CollectionNewTrace.adjustBillRemarkArray.size() > i) {
                                    CollectionNewTrace.adjustBillRemarkArray.add(CollectionNewTrace.adjustBillRemarkArray.get(i));
                                } else {
                                    CollectionNewTrace.adjustBillRemarkArray.add("");
                                }
                            }


                        }
                    }
                } else {

                    // Tag rows are taken when selected, with no changed check, and their BALANCE
                    // is the receipt amount.
                    for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
                        if (CollectionNewTrace.partyOutdetailsTag.get(i).getSelection().equalsIgnoreCase("1")) {
                            CollectionNewTrace.RcptAmtArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getBALANCE()));
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getSVOUCHER()));
                            CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getVoucher()));
                            CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(i).getChqno()));

                            if (CollectionNewTrace.adjustBillRemarkArray.size() > i) {
                                CollectionNewTrace.adjustBillRemarkArray.add(CollectionNewTrace.adjustBillRemarkArray.get(i));
                            } else {
                                CollectionNewTrace.adjustBillRemarkArray.add("");
                            }
                        }
                    }
                }

                // The advance flag and amount are written before the balance checks below, so they
                // stay set even when a check keeps the screen open.
                if (checkAdv.isChecked()) {
                    CollectionNewTrace.adjAdvFlag = true;
                    CollectionNewTrace.onAcccountAmt = remaining;

                } else {
                    CollectionNewTrace.adjAdvFlag = false;
                    CollectionNewTrace.onAcccountAmt = "";
                }

                // Example: entered 1000 and adjusted 830 leave 170. Without the advance box, the
                // toast shows and the screen stays open; with it, the 170 goes out as the
                // on-account amount. A zero balance passes straight through to finish.
                try {
                    if (new BigDecimal(remaining).compareTo(BigDecimal.ZERO)>0) {
                        if (!checkAdv.isChecked()) {
                            Toast.makeText(getApplicationContext(), "Please adjust remaining amount in Advance or in Bills", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (new BigDecimal(remaining.trim()).compareTo(BigDecimal.ZERO)<0) {

                        if (!checkAdv.isChecked()) {
                            Toast.makeText(getApplicationContext(), "Adjusted amount is greater than the amount taken", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A parse failure shows the same message but does not return, so the screen
                    // still finishes with result 1.
                    Toast.makeText(getApplicationContext(), "Please adjust remaining amount in Advance or in Bills", Toast.LENGTH_LONG).show();
                }

                setResult(1);
                finish();
            }
        }

    }



    /**
     * Done handler for every source other than the manual screen, working on partyOutdetailsTag.
     * It follows selectionTypeValue, but writes no remark entries and takes each row's adjusted
     * amount. It also parses the remaining label as it stands, without removing commas;
     * updateCollectionValTag writes that label with no currency grouping.
     */
    private void selectionTypeValueTag() {
        if (view_type.equalsIgnoreCase("view")) {
            CollectionNewTrace.RcptAmtArray.clear();
            CollectionNewTrace.adjustBillRemarkArray.clear();
            CollectionNewTrace.perticulartArray.clear();
            CollectionNewTrace.billNoArray.clear();
            CollectionNewTrace.SVoucherArray.clear();
            CollectionNewTrace.VoucherArray.clear();
            if (fromScreen.equalsIgnoreCase("manualScreen")) {
                // In view mode, a row is sent only when it is selected and changed.
                for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
                    if (CollectionNewTrace.partyOutdetailsTag.get(i).getSelection().equalsIgnoreCase("1")) {
                        if (CollectionNewTrace.partyOutdetailsTag.get(i).isChanged()) {
                            CollectionNewTrace.RcptAmtArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getAdjustedAmount()));
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getSVOUCHER()));
                            CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getVOUCHER()));
                            CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getCHQNO()));
                        }


                    }
                }
            } else {

                for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
                    if (CollectionNewTrace.partyOutdetailsTag.get(i).getSelection().equalsIgnoreCase("1")) {
                        if (CollectionNewTrace.partyOutdetailsTag.get(i).isChanged()) {
                            CollectionNewTrace.RcptAmtArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getAdjustedAmount()));
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getSVOUCHER()));
                            CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getVOUCHER()));
                            CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getCHQNO()));
                        }
                    }
                }
            }

            if (checkAdv.isChecked()) {
                CollectionNewTrace.adjAdvFlag = true;
                // The advance amount is the label text as it stands.
                CollectionNewTrace.onAcccountAmt = used_amount.getText().toString();

            } else {
                CollectionNewTrace.adjAdvFlag = false;
                CollectionNewTrace.onAcccountAmt = "";
            }

            setResult(1);
            finish();
        } else {
            // In edit mode, the whole rebuild sits behind a non-negative remaining balance. A
            // negative one only shows the toast at the end and leaves the arrays untouched.
            if (new BigDecimal(used_amount.getText().toString().trim()).compareTo(BigDecimal.ZERO)>=0) {
                CollectionNewTrace.RcptAmtArray.clear();
                CollectionNewTrace.adjustBillRemarkArray.clear();
                CollectionNewTrace.perticulartArray.clear();
                CollectionNewTrace.billNoArray.clear();
                CollectionNewTrace.SVoucherArray.clear();
                CollectionNewTrace.VoucherArray.clear();
                if (fromScreen.equalsIgnoreCase("manualScreen")) {
                    // Edit mode sends every selected row, changed or not.
                    for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
                        if (CollectionNewTrace.partyOutdetailsTag.get(i).getSelection().equalsIgnoreCase("1")) {

                            CollectionNewTrace.RcptAmtArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getAdjustedAmount()));
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getSVOUCHER()));
                            CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getVOUCHER()));
                            CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getCHQNO()));

                        }
                    }
                } else {

                    for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
                        if (CollectionNewTrace.partyOutdetailsTag.get(i).getSelection().equalsIgnoreCase("1")) {

                            CollectionNewTrace.RcptAmtArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getAdjustedAmount()));
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getSVOUCHER()));
                            CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getVOUCHER()));
                            CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(i).getCHQNO()));

                        }
                    }

                }

                // As in the manual handler, the advance fields are stored before the checks, so
                // they stay set if a check returns.
                if (checkAdv.isChecked()) {
                    CollectionNewTrace.adjAdvFlag = true;
                    CollectionNewTrace.onAcccountAmt = used_amount.getText().toString();

                } else {
                    CollectionNewTrace.adjAdvFlag = false;
                    CollectionNewTrace.onAcccountAmt = "";
                }

                // A positive remainder needs the advance box before the screen can close, and a
                // zero remainder closes at once. A label that fails to parse throws here, since no
                // catch surrounds these checks.
                if (new BigDecimal(used_amount.getText().toString()).compareTo(BigDecimal.ZERO)>0) {
                    if (!checkAdv.isChecked()) {
                        Toast.makeText(getApplicationContext(), "Please adjust remaining amount in Advance or in Bills", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (new BigDecimal(used_amount.getText().toString().trim()).compareTo(BigDecimal.ZERO)<0) {

                    if (!checkAdv.isChecked()) {
                        Toast.makeText(getApplicationContext(), "Adjusted amount is greater than the amount taken", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                setResult(1);
                finish();
            } else {
                Toast.makeText(this, "Balance should be greater than or equals to 0", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Gives the remaining and adjusted labels their first values. enteredTempBalance is zero here,
     * so the first branch runs only for a negative balance extra: a balance of -250 shows 250
     * after getTwoDecimalPlacesBigDecimal. Any other balance shows zero through
     * Utils.displayValue. The adjusted label is then enteredbal minus whatever the remaining label
     * parses to, so that text must parse as a BigDecimal.
     */
    private void calltoSetInitialValues() {

        if (enteredTempBalance.compareTo(new BigDecimal(bundle.getString("balance")))>0) {
            used_amount.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal((enteredTempBalance.subtract(new BigDecimal(bundle.getString("balance")))))));
        } else {
            used_amount.setText(Utils.displayValue(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(enteredTempBalance))));
        }
        txt_adjusted_amt.setText(String.valueOf((enteredbal.subtract(new BigDecimal(used_amount.getText().toString())))));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Static: writes the total label from adjustbal and recomputes pending the same way as
     * onCreate. When pending is negative, it writes to the last tempAmountArray entry, so that
     * array must not be empty; set(-1, ...) throws IndexOutOfBoundsException.
     */
    public static void setDataAdjust() {
        tvbillEntered.setText("Total Amount Rs: " + Utils.displayValue(String.valueOf(CollectionNewTrace.adjustbal)));
        pending = enteredbal.subtract(CollectionNewTrace.adjustbal);
        if (pending.compareTo(BigDecimal.ZERO) < 0) {

            int i = CollectionNewTrace.tempAmountArray.size() - 1;
            pending = pending.abs();
            CollectionNewTrace.tempAmountArray.set(i, String.valueOf(pending));
        }
    }

    /**
     * Finds the views after setContentView and stores several of them in the static fields. It
     * then wires the back row to onClick and the advance checkbox to its listener. view_type must
     * already be set.
     */
    private void initializedAll() {
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        checkAdv = (CheckBox) findViewById(R.id.checkAdv);
        tvTagColltitle = (TextView) findViewById(R.id.tvTagColltitle);
        tvTagColltitleBal = (TextView) findViewById(R.id.tvTagColltitleBal);
        tv_total_bill_value = (TextView) findViewById(R.id.tv_total_bill_value);
        lvadjustlist = (ListView) findViewById(R.id.lvadjustlist);
        ll_done_adjust_balance = (LinearLayout) findViewById(R.id.ll_done_adjust_balance);
        tvbillEntered = (TextView) findViewById(R.id.tvbillEntered);
        tv_total_overdue = (TextView) findViewById(R.id.tv_total_overdue);
        used_amount = (TextView) findViewById(R.id.balance_amount);
        txt_adjusted_amt = (TextView) findViewById(R.id.txt_adjusted_amt);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        ll_bill_summary = (LinearLayout) findViewById(R.id.ll_bill_summary);
        ll_bill_summary1 = (LinearLayout) findViewById(R.id.ll_bill_summary1);
        rl_bill_summary = (RelativeLayout) findViewById(R.id.rl_bill_summary);
        rl_bill_summary1 = (RelativeLayout) findViewById(R.id.rl_bill_summary1);

        // View mode hides the two RelativeLayout summary blocks; any other mode shows all four
        // summary blocks.
        if (view_type.equalsIgnoreCase("view")) {
            rl_bill_summary.setVisibility(View.GONE);
            rl_bill_summary1.setVisibility(View.GONE);
        } else {
            ll_bill_summary.setVisibility(View.VISIBLE);
            ll_bill_summary1.setVisibility(View.VISIBLE);
            rl_bill_summary.setVisibility(View.VISIBLE);
            rl_bill_summary1.setVisibility(View.VISIBLE);

        }
        // Checking the box is refused when the remaining label reads exactly "0"; the test
        // compares text, so "0.00" is accepted. Otherwise, the label text, possibly with grouping
        // commas, becomes the advance amount until Done writes its own value. setChecked(false)
        // inside the listener calls it again with false, which clears both advance fields.
        checkAdv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (used_amount.getText().toString().equalsIgnoreCase("0")) {
                        Toast.makeText(getApplicationContext(), "Adjust in Advance value is 0", Toast.LENGTH_LONG).show();
                        checkAdv.setChecked(false);
                        return;
                    }
                    CollectionNewTrace.adjAdvFlag = true;
                    CollectionNewTrace.onAcccountAmt = used_amount.getText().toString();
                } else {
                    CollectionNewTrace.adjAdvFlag = false;
                    CollectionNewTrace.onAcccountAmt = "";
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. "No" only closes the dialog. "Yes Exit" resets adjustbal and
        // adjustbillEntered, empties both row lists and every parallel array, restores isLaunch,
        // finishes and sets RESULT_CANCELED. Because onCreate reloads only when a list is empty,
        // the next visit builds a fresh spread from the database.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Exit from Screen?")
                .setContentText("Are you sure you want to go back")
                .setCancelText("No")
                .setConfirmText("Yes Exit")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        CollectionNewTrace.adjustbal = BigDecimal.ZERO;
                        CollectionNewTrace.adjustbillEntered = BigDecimal.ZERO;
                        CollectionNewTrace.partyOutdetails.clear();
                        CollectionNewTrace.partyOutdetailsTag.clear();
                        CollectionNewTrace.RcptAmtArray.clear();
                        CollectionNewTrace.billNoArray.clear();
                        CollectionNewTrace.perticulartArray.clear();
                        CollectionNewTrace.adjustBillRemarkArray.clear();
                        CollectionNewTrace.TagDetailArray.clear();
                        CollectionNewTrace.VoucherArray.clear();
                        CollectionNewTrace.SVoucherArray.clear();
                        CollectionNewTrace.tempAmountArray.clear();
                        FifoAdjustmentActivity.this.finish();
                        isLaunch = true;
                        FifoAdjustmentActivity.this.setResult(RESULT_CANCELED);
                    }
                })
                .show();
    }

    /**
     * Whole calendar days from d1 to d2, negative when d2 is earlier.
     */
    public int daysBetween(Date d1, Date d2) {
        // Narrows the long from Utils.daysBetween to int.
        return (int) Utils.daysBetween(d1, d2);
    }

    // Loads the party's outstanding bills and settles the entered amount against them in order until it runs out.
    private void getData() {
        if (fromScreen.equalsIgnoreCase("manualScreen")) {
            // Any failure in this block is swallowed: the list keeps the rows added so far and no
            // message is shown.
            try {

                // currentDate is parsed below with this MM/dd/yyyy pattern, so
                // Utils.getCurrentDate has to return that form. Otherwise, the ParseException
                // reaches the catch at the end and loading stops.
                String currentDate = Utils.getCurrentDate();
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "MM/dd/yyyy");
                db.open();
                // Reads the party's rows for the current company; quotes in both values are
                // doubled so they stay inside the SQL literals. The column order is 0 billno, 1
                // date, 2 amount, 3 billval, 4 code, 5 rid, 6 Voucher, 7 SVOUCHER, 8 duedays.
                // There is no ORDER BY, so bills are consumed in the order the query returns them.
                Cursor mCursor = db.getAll("SELECT billno,date,amount,billval,code,rid,Voucher,SVOUCHER,duedays" +
                        " FROM tbl_Outstanding where code = '" + strPID.replace("'", "''") + "' AND CompID ='" + MargApp.getPreferences("COMP_ID", "").replace("'", "''") + "'");

                // Each cursor row becomes one PartyPdcDeatils. moveToFirst is false for a party
                // with no bills, which leaves the list and the adapter empty.
                if (mCursor.moveToFirst()) {
                    do {

                        String billDateMdy = "";
                        Calendar calendar = new GregorianCalendar();
                        Calendar calendar2 = new GregorianCalendar();
                        PartyPdcDeatils partyPdcDeatils = new PartyPdcDeatils();
                        partyPdcDeatils.setChqno(mCursor.getString(0));
                        String bGenDt = mCursor.getString(1);
                        bGenDt.split(" ");
                        // The stored date is read as yyyy-MM-dd and passed on as dd/MM/yyyy for
                        // Chqdt. The MM/dd/yyyy form in billDateMdy is kept for the day count below.
                        try {
                            partyPdcDeatils.setBillGenDate(mCursor.getString(1));
                            String inputdate = mCursor.getString(1);
                            SimpleDateFormat sdf_input = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = sdf_input.parse(inputdate);
                            SimpleDateFormat sdf_output = new SimpleDateFormat("MM/dd/yyyy");
                            billDateMdy = sdf_output.format(date);
                            Date date_output = sdf_output.parse(billDateMdy);
                            sdf_output.applyPattern("dd/MM/yyyy");
                            String dt = sdf_output.format(date_output);
                            partyPdcDeatils.setChqdt(dt);
                            // duedays is set only when the date parsed.
                            partyPdcDeatils.setDueDays(mCursor.getString(8));
                        } catch (ParseException ex) {
                            System.out.println("Parse Exception");
                        }
                        // A bill whose date could not be read is listed without its day count.
                        if (billDateMdy.length() > 0) {
                        calendar.setTime(sdf.parse(currentDate));
                        calendar2.setTime(sdf.parse(billDateMdy));
                        // The day count is stored without sign, so bills dated 10 days before or
                        // after today both get "10".
                        int diff = daysBetween(calendar.getTime(), calendar2.getTime());
                        if (diff < 0) {
                            partyPdcDeatils.setDay(Integer.toString(-diff));
                        } else
                            partyPdcDeatils.setDay(Integer.toString(diff));
                        }

                        // FIFO step. Example: entered 1000, bills 300, 500, 400, 250. Bill 300
                        // fits, so its unpaid amount is 0 and 700 remains; bill 500 fits, leaving
                        // 200. Bill 400 takes that 200, is left at 200, and the balance drops to
                        // 0; bill 250 is untouched and keeps 250. A negative bill met while
                        // something remains keeps its amount, counts as touched, and leaves the
                        // balance as it was.
                        partyPdcDeatils.setOriginalAmt(mCursor.getString(2));
                        double totalAmount = Double.parseDouble(mCursor.getString(2));
                        boolean afterAdjusted = false;
                        // The running balance is converted to double here and later rebuilt with
                        // BigDecimal.valueOf, so the spread uses double arithmetic with its binary
                        // rounding.
                        double used_advanceNew = Double.parseDouble(newAdjustableBalance.toString());
                        if (used_advanceNew > 0) {
                            if (totalAmount < 0) {
                                partyPdcDeatils.setDifferenceAmt(mCursor.getString(2));
                                partyPdcDeatils.setAmount(mCursor.getString(2));
                                afterAdjusted = true;
                            } else if (used_advanceNew < totalAmount) {
                                partyPdcDeatils.setDifferenceAmt(String.valueOf(used_advanceNew));
                                partyPdcDeatils.setAmount(String.valueOf(totalAmount - used_advanceNew));
                                // The bill absorbs the rest, so later bills see a zero balance and
                                // fall through to the untouched branch.
                                newAdjustableBalance = BigDecimal.ZERO;
                                afterAdjusted = true;
                            } else if (used_advanceNew >= totalAmount) {
                                partyPdcDeatils.setDifferenceAmt(totalAmount + "");
                                partyPdcDeatils.setAmount("0");
                                double billDifference = used_advanceNew - totalAmount;
                                // An exact fit leaves 0 here as well, which also stops the spread
                                // for the bills after it.
                                newAdjustableBalance = BigDecimal.valueOf(billDifference);
                                afterAdjusted = true;
                            }
                        } else {
                            // With nothing left to spread, the bill keeps its full amount and is
                            // not counted as touched.
                            partyPdcDeatils.setDifferenceAmt(mCursor.getString(2));
                            partyPdcDeatils.setAmount(mCursor.getString(2));
                        }
                        partyPdcDeatils.setBillval(mCursor.getString(3));
                        partyPdcDeatils.setPcode(mCursor.getString(4));
                        partyPdcDeatils.setrID(mCursor.getString(5));
                        partyPdcDeatils.setVoucher(mCursor.getString(6));
                        partyPdcDeatils.setSVOUCHER(mCursor.getString(7));

                        // Rows start unselected; the loop after the cursor selects the touched
                        // ones.
                        partyPdcDeatils.setSelection("0");
                        // A zero bill is not listed below, so it stays out of newAdjustBillDone
                        // too and the two lists keep lining up row for row.
                        if (afterAdjusted && totalAmount != 0) {
                            // Touched bills record the whole entered amount as AmtToBePaid, not
                            // their own share. That value is what updateChangedRecords later
                            // passes to addAmount.
                            partyPdcDeatils.setAmtToBePaid(String.valueOf(newAdjustableBalanceTemp));
                            newAdjustBillDone.add(partyPdcDeatils);

                        } else {
                            partyPdcDeatils.setAmtToBePaid("0");
                        }
                        // The adjusted amount is the original minus the unpaid amount: a 400 bill
                        // left at 200 gives 200.0, an untouched bill gives 0.0, and a zero or
                        // negative bill gets 0.0.
                        if (Double.valueOf(mCursor.getString(2)) > 0) {
                            adjNew = Double.valueOf(mCursor.getString(2)) - Double.valueOf(partyPdcDeatils.getAmount());
                        } else {
                            adjNew = 0.0;
                        }

                        partyPdcDeatils.setAdjustedAmount(String.valueOf(adjNew));
                        try {
                            // The due date is the bill date plus duedays via Utils.addDay, and
                            // DueIn comes from Utils.noOfDays. Any failure leaves both unset
                            // without a message, and updateCollectionVal counts a bill as overdue
                            // by that DueIn.
                            String due_date = Utils.addDay(mCursor.getString(1), mCursor.getString(8));
                            long noOfDayLeft = Utils.noOfDays(due_date);
                            partyPdcDeatils.setDueDate(due_date);
                            partyPdcDeatils.setDueIn(noOfDayLeft);
                        } catch (Exception e) {

                        }
                        partyPdcDeatils.setChanged(false);
                        // Rows whose original and unpaid amounts are both zero are left out of the
                        // display list.
                        if (new BigDecimal(partyPdcDeatils.getOriginalAmt()).compareTo(BigDecimal.ZERO) != 0||new BigDecimal(partyPdcDeatils.getAmount()).compareTo(BigDecimal.ZERO) != 0) {
                            CollectionNewTrace.partyOutdetails.add(partyPdcDeatils);
                        }
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
                db.close();
                // The adapter must be on the list view before the loop below, because
                // updateChangedRecords casts lvadjustlist.getAdapter() to AdjustBalAdapter to
                // refresh it.
                adapter = new AdjustBalAdapter(FifoAdjustmentActivity.this, view_type, R.layout.layout_inflator_adjustbalance, CollectionNewTrace.partyOutdetails);
                lvadjustlist.setAdapter(adapter);
                // Every row built above has selection "0", so each call takes the "No" branch,
                // which copies the row as selected and changed and records its receipt entries.
                // updateCollectionVal runs after each row; with isLaunch still true, it also sets
                // the remaining label to enteredbal minus the summed adjusted amounts. If no bill
                // was touched, this totals refresh does not run.
                for (int i = 0; i < newAdjustBillDone.size(); i++) {
                    if (!newAdjustBillDone.get(i).getSelection().equalsIgnoreCase("1")) {
                        updateChangedRecords(newAdjustBillDone.get(i).getAmount(), String.valueOf(i), "No", fromScreen, newAdjustBillDone);
                    } else {
                        updateChangedRecords(newAdjustBillDone.get(i).getAmount(), String.valueOf(i), "Yes", fromScreen, newAdjustBillDone);
                    }
                    updateCollectionVal();
                }

            } catch (Exception e) {

            }
        } else if (fromScreen.equalsIgnoreCase("FromTag")) {
            try {
                String currentDate = Utils.getCurrentDate();
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "MM/dd/yyyy");
                db.open();
                // Tag path: rows from tbl_tagdetail for the party and company, in TagSno order
                // ignoring case. BALANCE, column 8, plays the part that the amount column plays in
                // the manual path.
                Cursor mCursor = db.getAll("select TAGDETAILID,TAGNO,VCN,DATE,CODE,VOUCHER,DUEDATE," +
                        "BILLVAL,BALANCE,SMCODE,PYMNTDATE,RCPTAMT,SHORT,CHQNO,CHQDT,REMARK,RefTAGMAINID,SVOUCHER,type from tbl_tagdetail " +
                        "Where CODE='" + strPID.replace("'", "''") + "' AND CompID ='" + MargApp.getPreferences("COMP_ID", "").replace("'", "''") + "'  ORDER BY TagSno COLLATE NOCASE ASC");
                if (mCursor.moveToFirst()) {
                    do {
                        // Only rows whose type column is null, empty or the text "null" are used.
                        // Rows with any other type are neither listed nor spread against.
                        String iType = mCursor.getString(18);//type
                        if (iType == null || iType.equals("null") || iType.length() == 0) {
                            String dueDate;
                            Calendar calendar = new GregorianCalendar();
                            Calendar calendar2 = new GregorianCalendar();
                            Collectionlist_Record record = new Collectionlist_Record();
                            record.setCHQNO(mCursor.getString(2));//vcn
                            try {
                                record.setBillGenDate(mCursor.getString(3));//date
                                record.setCHQDT(mCursor.getString(3));//date
                                try {

                                    record.setDueDate(mCursor.getString(6));//duedate
                                    // The due date is normalised through MM/dd/yyyy. On any parse
                                    // failure dueDate becomes "" and the row gets no day count.
                                    dueDate = sdf.format(sdf.parse(mCursor.getString(6)));
                                } catch (Exception e) {
                                    System.out.println("Parse Exception");
                                    dueDate = "";
                                }
                            } catch (Exception ex) {
                                System.out.println("Parse Exception");
                                dueDate = "";
                            }
                            // Here the unsigned day count goes into both DueDays and DueIn, and a
                            // row without a readable due date gets neither.
                            if (dueDate.length() > 0) {
                            calendar.setTime(sdf.parse(currentDate));
                            calendar2.setTime(sdf.parse(dueDate));
                            int diff = daysBetween(calendar.getTime(), calendar2.getTime());
                            if (diff < 0) {
                                record.setDueDays(Integer.toString(-diff));
                                record.setDueIn((long) -diff);
                            } else {
                                record.setDueDays(Integer.toString(diff));
                                record.setDueIn((long) diff);
                            }
                            }
                            record.setOriginalAmt(mCursor.getString(8));//balance
                            double totalAmount = Double.parseDouble(mCursor.getString(8));//balance
                            boolean afterAdjusted = false;
                            double used_advanceNew = Double.parseDouble(newAdjustableBalance.toString());
                            // Same FIFO step as the manual path, applied to BALANCE.
                            if (used_advanceNew > 0) {
                                if (totalAmount < 0) {
                                    record.setDifferenceAmt(mCursor.getString(8));//balance
                                    record.setAmount(mCursor.getString(8));//balance
                                    afterAdjusted = true;
                                } else if (used_advanceNew < totalAmount) {
                                    record.setDifferenceAmt(String.valueOf(used_advanceNew));
                                    record.setAmount(String.valueOf(totalAmount - used_advanceNew));
                                    newAdjustableBalance = BigDecimal.ZERO;
                                    afterAdjusted = true;
                                } else if (used_advanceNew >= totalAmount) {
                                    record.setDifferenceAmt(totalAmount + "");
                                    record.setAmount("0");
                                    double billDifference = used_advanceNew - totalAmount;
                                    newAdjustableBalance = BigDecimal.valueOf(billDifference);
                                    afterAdjusted = true;
                                }
                            } else {
                                record.setDifferenceAmt(mCursor.getString(8));//balance
                                record.setAmount(mCursor.getString(8));//balance
                            }
                            record.setBILLVAL(mCursor.getString(7));//billval
                            record.setCode(mCursor.getString(4));//code
                            record.setTAGDETAILID(mCursor.getString(5));//voucher
                            record.setVOUCHER(mCursor.getString(5));//voucher
                            record.setSVOUCHER(mCursor.getString(17));//svoucher
                            record.setSelection("0");

                            // Zero balances are not excluded here. A touched zero row joins
                            // newAdjustBillDoneTag, and every untyped row joins
                            // partyOutdetailsTag.
                            if (afterAdjusted) {
                                record.setAmtToBePaid(String.valueOf(newAdjustableBalanceTemp));
                                newAdjustBillDoneTag.add(record);
                            } else {
                                record.setAmtToBePaid("0");
                            }
                            if (Double.valueOf(mCursor.getString(8)) > 0) {
                                adjNew = Double.valueOf(mCursor.getString(8)) - Double.valueOf(record.getAmount());
                            } else {
                                adjNew = 0.0;
                            }

                            record.setAdjustedAmount(String.valueOf(adjNew));
                            record.setChanged(false);

                            CollectionNewTrace.partyOutdetailsTag.add(record);
                        }
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
                db.close();


                adaptertab = new AdjustBalAdapterTab(FifoAdjustmentActivity.this, "", R.layout.layout_inflator_adjustbalance, CollectionNewTrace.partyOutdetailsTag);
                lvadjustlist.setAdapter(adaptertab);
                // As in the manual path, every row carries selection "0", so each goes through the
                // "No" branch of updateChangedRecordsTag, and the tag totals are refreshed after
                // each row.
                for (int i = 0; i < newAdjustBillDoneTag.size(); i++) {
                    if (!newAdjustBillDoneTag.get(i).getSelection().equalsIgnoreCase("1")) {
                        updateChangedRecordsTag(newAdjustBillDoneTag.get(i).getAmount(), String.valueOf(i), "No", fromScreen, newAdjustBillDoneTag);
                    } else {
                        updateChangedRecordsTag(newAdjustBillDoneTag.get(i).getAmount(), String.valueOf(i), "Yes", fromScreen, newAdjustBillDoneTag);
                    }
                    updateCollectionValTag();
                }

            } catch (Exception e) {
                // Failures are printed, and loading stops with the rows added so far.
                e.printStackTrace();
            }
        }
    }

    /**
     * Tag counterpart of updateChangedRecords for Collectionlist_Record rows. It replaces the row
     * at position with a selected copy in both the given list and partyOutdetailsTag, then
     * refreshes the AdjustBalAdapterTab. It records the receipt through addAmountTag and the
     * parallel arrays, and its "No" branch does not call setChanged.
     */
    private void updateChangedRecordsTag(String amount, String position, String isSelected, String fromScreen, ArrayList<Collectionlist_Record> list) {
        int po = Integer.valueOf(position);
        String billNo = "";

        // The receipt amount is the row's AmtToBePaid, so position has to be a valid index of list
        // even on the "100000" path.
        String amount_new = list.get(Integer.valueOf(position)).getAmtToBePaid();
        if (position.equalsIgnoreCase("100000")) {
            rbtAdjRef = false;
            rbtadjRefNew = true;
        }

        if (position.equalsIgnoreCase("100000")) {
            if (isSelected.equalsIgnoreCase("No")) {
                addAmountTag(amount_new, isSelected, "", 0);
                if (rbtAdjRef) {
                    CollectionNewTrace.perticulartArray.add("0");
                    CollectionNewTrace.SVoucherArray.add(list.get(po).getSVOUCHER());
                    CollectionNewTrace.VoucherArray.add(list.get(po).getVOUCHER());
                    CollectionNewTrace.billNoArray.add(list.get(po).getCHQNO());
                }
                if (rbtadjRefNew) {
                    CollectionNewTrace.perticulartArray.add(Utils.repNull("Reference"));
                    CollectionNewTrace.billNoArray.add("0");
                    CollectionNewTrace.VoucherArray.add("0");
                    CollectionNewTrace.SVoucherArray.add("0");
                }
                CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull("Remark"));
            } else {
                addAmountTag(amount_new, isSelected, "", 0);
                if (rbtAdjRef) {
                    CollectionNewTrace.perticulartArray.set(po, "0");
                    CollectionNewTrace.SVoucherArray.set(po, list.get(po).getSVOUCHER());
                    CollectionNewTrace.VoucherArray.set(po, list.get(po).getVOUCHER());
                    CollectionNewTrace.billNoArray.set(po, list.get(po).getCHQNO());
                }
                if (rbtadjRefNew) {
                    CollectionNewTrace.perticulartArray.set(po, Utils.repNull("Reference"));
                    CollectionNewTrace.billNoArray.set(po, "0");
                    CollectionNewTrace.VoucherArray.set(po, "0");
                    CollectionNewTrace.SVoucherArray.set(po, "0");
                }
                CollectionNewTrace.adjustBillRemarkArray.set(po, Utils.repNull("Remark"));

            }
        } else {
            if (isSelected.equalsIgnoreCase("No")) {


                // The row is rebuilt field by field as a new record marked selected. Errors in
                // this block are swallowed, and the row then stays as it was.
                Collectionlist_Record record = null;
                try {
                    record = new Collectionlist_Record();
                    record.setCHQNO(list.get(po).getCHQNO());
                    record.setCHQDT(list.get(po).getCHQDT());
                    record.setDay(list.get(po).getDay());
                    record.setAmount(list.get(po).getAmount());
                    record.setDueDays(list.get(po).getDueDays());
                    record.setBillGenDate(list.get(po).getBillGenDate());
                    record.setDifferenceAmt(list.get(po).getDifferenceAmt());
                    record.setAmtToBePaid(amount_new);
                    record.setBILLVAL(list.get(po).getBILLVAL());
                    record.setCode(list.get(po).getCode());
                    record.setTAGDETAILID(list.get(po).getTAGDETAILID());
                    record.setVOUCHER(list.get(po).getVOUCHER());
                    record.setSVOUCHER(list.get(po).getSVOUCHER());
                    record.setOriginalAmt(list.get(po).getOriginalAmt());
                    record.setSelection("1");
                    record.setAdjustedAmount(String.valueOf(list.get(po).getAdjustedAmount()));
                    record.setDueDate(list.get(po).getDueDate());
                    record.setDueIn(list.get(po).getDueIn());


                    // Both lists now refer to the same new record, so later changes made through
                    // either one are seen through the other.
                    list.set(po, record);
                    CollectionNewTrace.partyOutdetailsTag.set(po, record);
                    ((AdjustBalAdapterTab) lvadjustlist.getAdapter()).notifyDataSetInvalidated();
                } catch (Exception e) {

                }


                addAmountTag(amount_new, isSelected, "", po);
                // The row's unpaid amount is appended to tempAmountArray; pending later overwrites
                // the last entry when the split overshoots.
                CollectionNewTrace.tempAmountArray.add(list.get(po).getAmount());
                if (rbtAdjRef) {
                    // During launch, the bill's own numbers are added only when it still has a
                    // positive unpaid amount, the same test addAmountTag applies before appending.
                    if (isLaunch) {

                        float amount_fl = Float.parseFloat(list.get(po).getAmount());
                        if (amount_fl > 0) {
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.billNoArray.add(list.get(po).getCHQNO());
                            CollectionNewTrace.SVoucherArray.add(list.get(po).getSVOUCHER());
                            CollectionNewTrace.VoucherArray.add(list.get(po).getVOUCHER());

                        }

                    } else {
                        CollectionNewTrace.perticulartArray.add("0");
                        CollectionNewTrace.billNoArray.add(list.get(po).getCHQNO());
                        CollectionNewTrace.SVoucherArray.add(list.get(po).getSVOUCHER());
                        CollectionNewTrace.VoucherArray.add(list.get(po).getVOUCHER());
                    }
                }
                if (rbtadjRefNew) {
                    CollectionNewTrace.perticulartArray.add(Utils.repNull("Reference"));
                    CollectionNewTrace.billNoArray.add("0");
                    CollectionNewTrace.VoucherArray.add("0");
                    CollectionNewTrace.SVoucherArray.add("0");
                }
                CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull("Remark"));

            } else {

                Collectionlist_Record record = null;
                try {
                    record = new Collectionlist_Record();
                    record.setCHQNO(list.get(po).getCHQNO());
                    billNo = list.get(po).getCHQNO();
                    record.setCHQDT(list.get(po).getCHQDT());
                    record.setDay(list.get(po).getDay());
                    record.setAmount(list.get(po).getAmount());
                    record.setDueDays(list.get(po).getDueDays());
                    record.setBillGenDate(list.get(po).getBillGenDate());
                    record.setDifferenceAmt(list.get(po).getDifferenceAmt());
                    record.setAmtToBePaid(amount_new);
                    record.setBILLVAL(list.get(po).getBILLVAL());
                    record.setCode(list.get(po).getCode());
                    record.setTAGDETAILID(list.get(po).getTAGDETAILID());
                    record.setVOUCHER(list.get(po).getVOUCHER());
                    record.setSVOUCHER(list.get(po).getSVOUCHER());
                    record.setOriginalAmt(list.get(po).getOriginalAmt());
                    record.setSelection("1");
                    list.set(po, record);
                    CollectionNewTrace.partyOutdetailsTag.set(po, record);
                    ((AdjustBalAdapterTab) lvadjustlist.getAdapter()).notifyDataSetInvalidated();
                } catch (Exception e) {

                }

                // For a row that is already selected, the receipt slot is found by bill number
                // (billNo holds CHQNO), not by position.
                addAmountTag(amount_new, isSelected, billNo, 0);

                // Same search as in addAmountTag, so the parallel entries go to the slot whose
                // amount was just replaced.
                int pos = 0;
                for (int i = 0; i < CollectionNewTrace.RcptAmtArray.size(); i++) {
                    if (CollectionNewTrace.billNoArray.get(i).equalsIgnoreCase(billNo)) {
                        pos = i;
                    }
                }

                CollectionNewTrace.tempAmountArray.add(list.get(po).getAmount());
                if (rbtAdjRef) {

                    CollectionNewTrace.perticulartArray.set(pos, "0");
                    CollectionNewTrace.billNoArray.set(pos, list.get(po).getCHQNO());
                    CollectionNewTrace.SVoucherArray.set(pos, list.get(po).getSVOUCHER());
                    CollectionNewTrace.VoucherArray.set(pos, list.get(po).getVOUCHER());
                }
                if (rbtadjRefNew) {

                    CollectionNewTrace.perticulartArray.set(pos, Utils.repNull("Reference"));
                    CollectionNewTrace.billNoArray.set(pos, "0");
                    CollectionNewTrace.VoucherArray.set(pos, "0");
                    CollectionNewTrace.SVoucherArray.set(pos, "0");
                }
                CollectionNewTrace.adjustBillRemarkArray.set(pos, Utils.repNull("Remark"));

            }
        }

    }

    /**
     * Marks one row of list as selected and records it for the receipt. The row is copied into a
     * new PartyPdcDeatils, which is set at the same index in both list and
     * CollectionNewTrace.partyOutdetails, and the adapter is told to redraw. The receipt amount is
     * the row's AmtToBePaid, which getData set to the whole entered amount. "No" appends new
     * entries; "Yes" finds the bill's slot by number and overwrites it.
     */
    private void updateChangedRecords(String amount, String position, String isSelected, String fromScreen, ArrayList<PartyPdcDeatils> list) {
        int po = Integer.valueOf(position);
        String billNo = "";

        String amount_new = list.get(Integer.valueOf(position)).getAmtToBePaid();
        // A position of "100000" switches the flags from the bill's own numbers to "Reference"
        // entries. Integer.valueOf above needs position to be a number.
        if (position.equalsIgnoreCase("100000")) {
            rbtAdjRef = false;
            rbtadjRefNew = true;
        }

        if (position.equalsIgnoreCase("100000")) {
            if (isSelected.equalsIgnoreCase("No")) {
                addAmount(amount_new, isSelected, "", 0);
                if (rbtAdjRef) {
                    CollectionNewTrace.perticulartArray.add("0");
                    CollectionNewTrace.SVoucherArray.add(list.get(po).getSVOUCHER());
                    CollectionNewTrace.VoucherArray.add(list.get(po).getVoucher());
                    CollectionNewTrace.billNoArray.add(list.get(po).getChqno());
                }
                if (rbtadjRefNew) {
                    CollectionNewTrace.perticulartArray.add(Utils.repNull("Reference"));
                    CollectionNewTrace.billNoArray.add("0");
                    CollectionNewTrace.VoucherArray.add("0");
                    CollectionNewTrace.SVoucherArray.add("0");
                }
                CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull("Remark"));
            } else {
                addAmount(amount_new, isSelected, "", 0);
                if (rbtAdjRef) {
                    CollectionNewTrace.perticulartArray.set(po, "0");
                    CollectionNewTrace.SVoucherArray.set(po, list.get(po).getSVOUCHER());
                    CollectionNewTrace.VoucherArray.set(po, list.get(po).getVoucher());
                    CollectionNewTrace.billNoArray.set(po, list.get(po).getChqno());
                }
                if (rbtadjRefNew) {
                    CollectionNewTrace.perticulartArray.set(po, Utils.repNull("Reference"));
                    CollectionNewTrace.billNoArray.set(po, "0");
                    CollectionNewTrace.VoucherArray.set(po, "0");
                    CollectionNewTrace.SVoucherArray.set(po, "0");
                }
                CollectionNewTrace.adjustBillRemarkArray.set(po, Utils.repNull("Remark"));

            }
        } else {
            if (isSelected.equalsIgnoreCase("No")) {

                // If a getter or the adapter cast throws, the catch swallows it, the row is left
                // as it was, and processing goes on to addAmount.
                PartyPdcDeatils partyPdcDeatilsOld = null;
                try {
                    partyPdcDeatilsOld = new PartyPdcDeatils();
                    partyPdcDeatilsOld.setChqno(list.get(po).getChqno());
                    partyPdcDeatilsOld.setChqdt(list.get(po).getChqdt());
                    partyPdcDeatilsOld.setDay(list.get(po).getDay());
                    partyPdcDeatilsOld.setAmount(list.get(po).getAmount());
                    partyPdcDeatilsOld.setDueDays(list.get(po).getDueDays());
                    partyPdcDeatilsOld.setBillGenDate(list.get(po).getBillGenDate());
                    partyPdcDeatilsOld.setDifferenceAmt(list.get(po).getDifferenceAmt());
                    partyPdcDeatilsOld.setAmtToBePaid(amount_new);
                    partyPdcDeatilsOld.setBillval(list.get(po).getBillval());
                    partyPdcDeatilsOld.setPcode(list.get(po).getPcode());
                    partyPdcDeatilsOld.setrID(list.get(po).getrID());
                    partyPdcDeatilsOld.setVoucher(list.get(po).getVoucher());
                    partyPdcDeatilsOld.setSVOUCHER(list.get(po).getSVOUCHER());
                    partyPdcDeatilsOld.setOriginalAmt(list.get(po).getOriginalAmt());
                    partyPdcDeatilsOld.setSelection("1");
                    // A bill that takes part of the amount counts as changed, so Done sends it.
                    partyPdcDeatilsOld.setChanged(true);
                    partyPdcDeatilsOld.setAdjustedAmount(String.valueOf(list.get(po).getAdjustedAmount()));
                    partyPdcDeatilsOld.setDueDate(list.get(po).getDueDate());
                    partyPdcDeatilsOld.setDueIn(list.get(po).getDueIn());
                    list.set(po, partyPdcDeatilsOld);
                    CollectionNewTrace.partyOutdetails.set(po, partyPdcDeatilsOld);
                    ((AdjustBalAdapter) lvadjustlist.getAdapter()).notifyDataSetInvalidated();
                } catch (Exception e) {

                }

                // rowIndex is po, the row's index in list, which addAmount also uses to index
                // newAdjustBillDone and partyOutdetails.
                addAmount(amount_new, isSelected, "", po);
                // Each call adds the row's unpaid amount to tempAmountArray; setValue1 and
                // onCreate overwrite its last entry when the split overshoots.
                CollectionNewTrace.tempAmountArray.add(list.get(po).getAmount());
                if (rbtAdjRef) {
                    if (isLaunch) {
                        float amount_fl = Float.parseFloat(list.get(po).getAmount());
                        if (amount_fl > 0) {
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.billNoArray.add(list.get(po).getChqno());
                            CollectionNewTrace.SVoucherArray.add(list.get(po).getSVOUCHER());
                            CollectionNewTrace.VoucherArray.add(list.get(po).getVoucher());

                        }
                    } else {
                        CollectionNewTrace.perticulartArray.add("0");
                        CollectionNewTrace.billNoArray.add(list.get(po).getChqno());
                        CollectionNewTrace.SVoucherArray.add(list.get(po).getSVOUCHER());
                        CollectionNewTrace.VoucherArray.add(list.get(po).getVoucher());
                    }
                }
                if (rbtadjRefNew) {
                    CollectionNewTrace.perticulartArray.add(Utils.repNull("Reference"));
                    CollectionNewTrace.billNoArray.add("0");
                    CollectionNewTrace.VoucherArray.add("0");
                    CollectionNewTrace.SVoucherArray.add("0");
                }
                // One remark entry is appended per recorded bill, whichever flag is set.
                CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull("Remark"));

            } else {

                PartyPdcDeatils partyPdcDeatilsOld = null;
                try {
                    partyPdcDeatilsOld = new PartyPdcDeatils();
                    partyPdcDeatilsOld.setChqno(list.get(po).getChqno());
                    // billNo keeps the bill number, which is used to find the bill's existing
                    // receipt slot.
                    billNo = list.get(po).getChqno();
                    partyPdcDeatilsOld.setChqdt(list.get(po).getChqdt());
                    partyPdcDeatilsOld.setDay(list.get(po).getDay());
                    partyPdcDeatilsOld.setAmount(list.get(po).getAmount());
                    partyPdcDeatilsOld.setDueDays(list.get(po).getDueDays());
                    partyPdcDeatilsOld.setBillGenDate(list.get(po).getBillGenDate());
                    partyPdcDeatilsOld.setDifferenceAmt(list.get(po).getDifferenceAmt());
                    partyPdcDeatilsOld.setAmtToBePaid(amount_new);
                    partyPdcDeatilsOld.setBillval(list.get(po).getBillval());
                    partyPdcDeatilsOld.setPcode(list.get(po).getPcode());
                    partyPdcDeatilsOld.setrID(list.get(po).getrID());
                    partyPdcDeatilsOld.setVoucher(list.get(po).getVoucher());
                    partyPdcDeatilsOld.setSVOUCHER(list.get(po).getSVOUCHER());
                    partyPdcDeatilsOld.setOriginalAmt(list.get(po).getOriginalAmt());
                    partyPdcDeatilsOld.setSelection("1");

                    list.set(po, partyPdcDeatilsOld);

                    CollectionNewTrace.partyOutdetails.set(po, partyPdcDeatilsOld);
                    ((AdjustBalAdapter) lvadjustlist.getAdapter()).notifyDataSetInvalidated();

                } catch (Exception e) {

                }

                addAmount(amount_new, isSelected, billNo, 0);


                // This search repeats the one in addAmount, so the voucher and remark entries land
                // in the same slot as the receipt amount.
                int pos = 0;
                for (int i = 0; i < CollectionNewTrace.RcptAmtArray.size(); i++) {
                    if (CollectionNewTrace.billNoArray.get(i).equalsIgnoreCase(billNo)) {
                        pos = i;
                    }
                }
                CollectionNewTrace.tempAmountArray.add(list.get(po).getAmount());
                if (rbtAdjRef) {
                    CollectionNewTrace.perticulartArray.set(pos, "0");
                    CollectionNewTrace.billNoArray.set(pos, list.get(po).getChqno());
                    CollectionNewTrace.SVoucherArray.set(pos, list.get(po).getSVOUCHER());
                    CollectionNewTrace.VoucherArray.set(pos, list.get(po).getVoucher());
                }
                if (rbtadjRefNew) {
                    CollectionNewTrace.perticulartArray.set(pos, Utils.repNull("Reference"));
                    CollectionNewTrace.billNoArray.set(pos, "0");
                    CollectionNewTrace.VoucherArray.set(pos, "0");
                    CollectionNewTrace.SVoucherArray.set(pos, "0");
                }
                CollectionNewTrace.adjustBillRemarkArray.set(pos, Utils.repNull("Remark"));

            }
        }

    }

    /**
     * Records one receipt amount. amt is first parsed as a float, so a non-numeric amount throws
     * before anything changes. "Yes" overwrites an existing RcptAmtArray slot; "No" appends a
     * receipt line with the voucher and bill numbers taken from partyOutdetails at rowIndex.
     */
    private void addAmount(String amt, String isSelected, String billNo, int rowIndex) {
        float f1 = Float.parseFloat(amt);
        int pos = rowIndex;
        if (isSelected.equalsIgnoreCase("Yes")) {
            for (int i = 0; i < CollectionNewTrace.RcptAmtArray.size(); i++) {
                // The last matching bill number wins; with no match, the slot at rowIndex is
                // overwritten.
                if (CollectionNewTrace.billNoArray.get(i).equalsIgnoreCase(billNo)) {
                    pos = i;
                }

            }
            CollectionNewTrace.RcptAmtArray.set(pos, amt);
        } else {
            try {
                // During launch an entry is appended only when the row at rowIndex in newAdjustBillDone
                // still has a positive amount. A bill cleared from 300 to 0 adds no receipt line,
                // and a bill left at 200 adds one. After launch every call appends. An index or
                // parse failure is printed and skipped.
                if (isLaunch) {
                    if (Float.parseFloat(newAdjustBillDone.get(rowIndex).getAmount()) > 0) {
                        CollectionNewTrace.RcptAmtArray.add(amt);
                        CollectionNewTrace.perticulartArray.add("0");
                        CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(rowIndex).getSVOUCHER()));
                        CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(rowIndex).getVoucher()));
                        CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(rowIndex).getChqno()));
                    }
                } else {
                    CollectionNewTrace.RcptAmtArray.add(amt);
                    CollectionNewTrace.perticulartArray.add("0");
                    CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(rowIndex).getSVOUCHER()));
                    CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(rowIndex).getVoucher()));
                    CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetails.get(rowIndex).getChqno()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // adjustbal ends equal to the last amount passed, not a running sum: two calls with 1000
        // leave it at 1000. During launch that amount is the whole entered sum, so when any bill
        // was touched, pending in onCreate comes out zero.
        CollectionNewTrace.adjustbal = BigDecimal.ZERO;
        CollectionNewTrace.adjustbal = new BigDecimal(amt);
    }

    /**
     * Tag counterpart of addAmount, using newAdjustBillDoneTag and partyOutdetailsTag. There is no
     * float pre-check, so a non-numeric amt is stored first and throws only at the BigDecimal
     * below.
     */
    private void addAmountTag(String amt, String isSelected, String billNo, int rowIndex) {
        int pos = rowIndex;
        if (isSelected.equalsIgnoreCase("Yes")) {
            for (int i = 0; i < CollectionNewTrace.RcptAmtArray.size(); i++) {
                if (CollectionNewTrace.billNoArray.get(i).equalsIgnoreCase(billNo)) {
                    pos = i;
                }

            }
            CollectionNewTrace.RcptAmtArray.set(pos, amt);
        } else {
            try {
                if (isLaunch) {
                    if (Float.parseFloat(newAdjustBillDoneTag.get(rowIndex).getAmount()) > 0) {
                        CollectionNewTrace.RcptAmtArray.add(amt);
                        CollectionNewTrace.perticulartArray.add("0");
                        CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(rowIndex).getSVOUCHER()));
                        CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(rowIndex).getVOUCHER()));
                        CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(rowIndex).getCHQNO()));
                    }
                } else {
                    CollectionNewTrace.RcptAmtArray.add(amt);
                    CollectionNewTrace.perticulartArray.add("0");
                    CollectionNewTrace.SVoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(rowIndex).getSVOUCHER()));
                    CollectionNewTrace.VoucherArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(rowIndex).getVOUCHER()));
                    CollectionNewTrace.billNoArray.add(Utils.repNull(CollectionNewTrace.partyOutdetailsTag.get(rowIndex).getCHQNO()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CollectionNewTrace.adjustbal = BigDecimal.ZERO;
        CollectionNewTrace.adjustbal = new BigDecimal(amt);
    }


    @Override
    public void onClick(View view) {
        // The back row opens the exit confirmation instead of closing at once.
        switch (view.getId()) {
            case R.id.imgCloseAdjustBalance:
                finish();
                break;
            case R.id.linearLayoutBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Static refresh after an edit. It recomputes pending as onCreate does and, when pending is
     * negative, writes its magnitude into the last tempAmountArray entry; an empty array makes
     * that set throw, which is printed and skipped. It then sums every row's adjusted amount,
     * skipping unparsable ones, and shows the sum to two decimals without currency grouping:
     * 300.0, 500.0 and 200.0 show 1000.
     */
    public static void setValue1() {
        try {
            pending = enteredbal.subtract(CollectionNewTrace.adjustbal);
            if (pending.compareTo(BigDecimal.ZERO) < 0) {
                int i = CollectionNewTrace.tempAmountArray.size() - 1;
                pending = pending.abs();
                try {
                    String pening_str = String.valueOf(pending);
                    System.out.print(pening_str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CollectionNewTrace.tempAmountArray.set(i, String.valueOf(pending));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        double total = 0.0;
        for (int i = 0; i < CollectionNewTrace.partyOutdetails.size(); i++) {
            try {
                total = total + Double.valueOf((CollectionNewTrace.partyOutdetails.get(i).getAdjustedAmount()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        txt_adjusted_amt.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(total))));

    }

    /**
     * Same as setValue1, summing over partyOutdetailsTag instead.
     */
    public static void setValue1Tag() {
        try {
            pending = enteredbal.subtract(CollectionNewTrace.adjustbal);
            if (pending.compareTo(BigDecimal.ZERO) < 0) {
                int i = CollectionNewTrace.tempAmountArray.size() - 1;
                pending = pending.abs();

                try {
                    String pening_str = String.valueOf(pending);
                    System.out.print(pening_str);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                CollectionNewTrace.tempAmountArray.set(i, String.valueOf(pending));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        double total = 0.0;
        for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
            try {
                total = total + Double.valueOf((CollectionNewTrace.partyOutdetailsTag.get(i).getAdjustedAmount()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        txt_adjusted_amt.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(total))));

    }


    /**
     * Opens AdjustBill for the row at position, passing its unpaid amount, bill number, original
     * amount, date and due details. In the manual branch, "updatelist" is "Yes" for a row already
     * selected and "No" otherwise, and the two intents differ only in that extra.
     */
    @Override
    public void openDialog(int position) {
        try {
            if (fromScreen.equalsIgnoreCase("manualScreen")) {
                if (!CollectionNewTrace.partyOutdetails.get(position).getSelection().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(FifoAdjustmentActivity.this, AdjustBill.class);
                    intent.putExtra("amount", CollectionNewTrace.partyOutdetails.get(position).getAmount());
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("updatelist", "No");
                    intent.putExtra("enteredbal", enteredbal.toString());
                    intent.putExtra("fromScreen", fromScreen);
                    intent.putExtra("bill_no", CollectionNewTrace.partyOutdetails.get(position).getChqno());
                    intent.putExtra("bill_amt", CollectionNewTrace.partyOutdetails.get(position).getOriginalAmt());
                    intent.putExtra("bal_amt", CollectionNewTrace.partyOutdetails.get(position).getAmount());
                    intent.putExtra("bill_gen_date", CollectionNewTrace.partyOutdetails.get(position).getChqdt());
                    // The due date goes through Utils.convertDF1, and due_days is DueIn with "
                    // days" appended, for example "12 days".
                    intent.putExtra("due_date", Utils.convertDF1(CollectionNewTrace.partyOutdetails.get(position).getDueDate()));
                    intent.putExtra("due_days", CollectionNewTrace.partyOutdetails.get(position).getDueIn() + " days");
                    intent.putExtra("view_type", view_type);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FifoAdjustmentActivity.this, AdjustBill.class);
                    intent.putExtra("amount", CollectionNewTrace.partyOutdetails.get(position).getAmount());
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("updatelist", "Yes");
                    intent.putExtra("enteredbal", enteredbal.toString());
                    intent.putExtra("fromScreen", fromScreen);
                    intent.putExtra("bill_no", CollectionNewTrace.partyOutdetails.get(position).getChqno());
                    intent.putExtra("bill_amt", CollectionNewTrace.partyOutdetails.get(position).getOriginalAmt());
                    intent.putExtra("bal_amt", CollectionNewTrace.partyOutdetails.get(position).getAmount());
                    intent.putExtra("bill_gen_date", CollectionNewTrace.partyOutdetails.get(position).getChqdt());
                    intent.putExtra("due_date", Utils.convertDF1(CollectionNewTrace.partyOutdetails.get(position).getDueDate()));
                    intent.putExtra("due_days", CollectionNewTrace.partyOutdetails.get(position).getDueIn() + " days");
                    intent.putExtra("view_type", view_type);
                    startActivity(intent);
                }
            } else {
                if (!CollectionNewTrace.partyOutdetailsTag.get(position).getSelection().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(FifoAdjustmentActivity.this, AdjustBill.class);
                    intent.putExtra("amount", CollectionNewTrace.partyOutdetailsTag.get(position).getBALANCE());
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("updatelist", "No");
                    intent.putExtra("fromScreen", fromScreen);
                    intent.putExtra("bill_no", CollectionNewTrace.partyOutdetails.get(position).getChqno());
                    intent.putExtra("bill_amt", CollectionNewTrace.partyOutdetails.get(position).getOriginalAmt());
                    intent.putExtra("bal_amt", CollectionNewTrace.partyOutdetails.get(position).getAmount());
                    intent.putExtra("bill_gen_date", CollectionNewTrace.partyOutdetails.get(position).getChqdt());
                    intent.putExtra("due_date", Utils.convertDF1(CollectionNewTrace.partyOutdetails.get(position).getDueDate()));
                    intent.putExtra("due_days", CollectionNewTrace.partyOutdetails.get(position).getDueIn() + " days");
                    intent.putExtra("view_type", view_type);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FifoAdjustmentActivity.this, AdjustBill.class);
                    intent.putExtra("amount", CollectionNewTrace.partyOutdetails.get(position).getAmount());
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("updatelist", "Yes");
                    intent.putExtra("fromScreen", fromScreen);
                    intent.putExtra("bill_no", CollectionNewTrace.partyOutdetails.get(position).getChqno());
                    intent.putExtra("bill_amt", CollectionNewTrace.partyOutdetails.get(position).getOriginalAmt());
                    intent.putExtra("bal_amt", CollectionNewTrace.partyOutdetails.get(position).getAmount());
                    intent.putExtra("bill_gen_date", CollectionNewTrace.partyOutdetails.get(position).getChqdt());
                    intent.putExtra("due_date", Utils.convertDF1(CollectionNewTrace.partyOutdetails.get(position).getDueDate()));
                    intent.putExtra("due_days", CollectionNewTrace.partyOutdetails.get(position).getDueIn() + " days");
                    intent.putExtra("view_type", view_type);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // A bad position or a missing row is printed, and nothing opens.
            e.printStackTrace();
        }
    }


    /**
     * Opens AdjustBillTag for a tag row. Only the manual branch passes enteredbal, and due_date
     * goes as stored, without convertDF1.
     */
    @Override
    public void openDialogTag(int position) {
        try {
            if (fromScreen.equalsIgnoreCase("manualScreen")) {
                if (!CollectionNewTrace.partyOutdetailsTag.get(position).getSelection().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(FifoAdjustmentActivity.this, AdjustBillTag.class);
                    intent.putExtra("amount", CollectionNewTrace.partyOutdetailsTag.get(position).getAmount());
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("updatelist", "No");
                    intent.putExtra("enteredbal", enteredbal.toString());
                    intent.putExtra("fromScreen", fromScreen);
                    intent.putExtra("bill_no", CollectionNewTrace.partyOutdetailsTag.get(position).getCHQNO());
                    intent.putExtra("bill_amt", CollectionNewTrace.partyOutdetailsTag.get(position).getOriginalAmt());
                    intent.putExtra("bal_amt", CollectionNewTrace.partyOutdetailsTag.get(position).getAmount());
                    intent.putExtra("bill_gen_date", CollectionNewTrace.partyOutdetailsTag.get(position).getCHQDT());
                    intent.putExtra("due_date", CollectionNewTrace.partyOutdetailsTag.get(position).getDueDate());
                    intent.putExtra("due_days", CollectionNewTrace.partyOutdetailsTag.get(position).getDueIn() + " days");
                    intent.putExtra("view_type", view_type);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FifoAdjustmentActivity.this, AdjustBillTag.class);
                    intent.putExtra("amount", CollectionNewTrace.partyOutdetailsTag.get(position).getAmount());
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("updatelist", "Yes");
                    intent.putExtra("enteredbal", enteredbal.toString());
                    intent.putExtra("fromScreen", fromScreen);
                    intent.putExtra("bill_no", CollectionNewTrace.partyOutdetailsTag.get(position).getCHQNO());
                    intent.putExtra("bill_amt", CollectionNewTrace.partyOutdetailsTag.get(position).getOriginalAmt());
                    intent.putExtra("bal_amt", CollectionNewTrace.partyOutdetailsTag.get(position).getAmount());
                    intent.putExtra("bill_gen_date", CollectionNewTrace.partyOutdetailsTag.get(position).getCHQDT());
                    intent.putExtra("due_date", CollectionNewTrace.partyOutdetailsTag.get(position).getDueDate());
                    intent.putExtra("due_days", CollectionNewTrace.partyOutdetailsTag.get(position).getDueIn() + " days");
                    intent.putExtra("view_type", view_type);
                    startActivity(intent);
                }
            } else {
                if (!CollectionNewTrace.partyOutdetailsTag.get(position).getSelection().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(FifoAdjustmentActivity.this, AdjustBillTag.class);
                    intent.putExtra("amount", CollectionNewTrace.partyOutdetailsTag.get(position).getAmount());
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("updatelist", "No");
                    intent.putExtra("fromScreen", fromScreen);
                    intent.putExtra("bill_no", CollectionNewTrace.partyOutdetailsTag.get(position).getCHQNO());
                    intent.putExtra("bill_amt", CollectionNewTrace.partyOutdetailsTag.get(position).getOriginalAmt());
                    intent.putExtra("bal_amt", CollectionNewTrace.partyOutdetailsTag.get(position).getAmount());
                    intent.putExtra("bill_gen_date", CollectionNewTrace.partyOutdetailsTag.get(position).getCHQDT());
                    intent.putExtra("due_date", CollectionNewTrace.partyOutdetailsTag.get(position).getDueDate());
                    intent.putExtra("due_days", CollectionNewTrace.partyOutdetailsTag.get(position).getDueIn() + " days");
                    intent.putExtra("view_type", view_type);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FifoAdjustmentActivity.this, AdjustBillTag.class);
                    intent.putExtra("amount", CollectionNewTrace.partyOutdetailsTag.get(position).getAmount());
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("updatelist", "Yes");
                    intent.putExtra("fromScreen", fromScreen);
                    intent.putExtra("bill_no", CollectionNewTrace.partyOutdetailsTag.get(position).getCHQNO());
                    intent.putExtra("bill_amt", CollectionNewTrace.partyOutdetailsTag.get(position).getOriginalAmt());
                    intent.putExtra("bal_amt", CollectionNewTrace.partyOutdetailsTag.get(position).getAmount());
                    intent.putExtra("bill_gen_date", CollectionNewTrace.partyOutdetailsTag.get(position).getCHQDT());
                    intent.putExtra("due_date", CollectionNewTrace.partyOutdetailsTag.get(position).getDueDate());
                    intent.putExtra("due_days", CollectionNewTrace.partyOutdetailsTag.get(position).getDueIn() + " days");
                    intent.putExtra("view_type", view_type);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for an edited row. It stores the new adjusted amount at pos in partyOutdetails and
     * recomputes the totals, so pos must index that list. Once onCreate has finished, isLaunch is
     * false and this refresh leaves the remaining label unchanged.
     */
    @Override
    public void updateCollectionValues(String adjustedamt, int pos) {
        CollectionNewTrace.partyOutdetails.get(pos).setAdjustedAmount(String.valueOf(adjustedamt));
        updateCollectionVal();
    }

    /**
     * Same for partyOutdetailsTag, with the tag totals.
     */
    @Override
    public void updateCollectionValuesTag(String adjustedamt, int pos) {
        CollectionNewTrace.partyOutdetailsTag.get(pos).setAdjustedAmount(String.valueOf(adjustedamt));
        updateCollectionValTag();
    }


    /**
     * Recomputes three totals from partyOutdetails: adjusted amounts over all rows, overdue as the
     * original amounts of rows with DueIn of at least 0 and a positive original, and bill value as
     * all originals. Each term is parsed in its own try, so a bad value drops only that term.
     * Example: originals 300 (DueIn 5), 500 (DueIn -3) and -50 (DueIn 10) give overdue 300 and
     * bill value 750.
     */
    public void updateCollectionVal() {
        double overdueAmnt = 0.0;
        double adjustedAmnt = 0.0;
        double billAmnt = 0.0;

        for (int i = 0; i < CollectionNewTrace.partyOutdetails.size(); i++) {
            try {
                adjustedAmnt = adjustedAmnt + Double.valueOf((CollectionNewTrace.partyOutdetails.get(i).getAdjustedAmount()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if ((CollectionNewTrace.partyOutdetails.get(i).getDueIn() >= 0) && (Double.valueOf((CollectionNewTrace.partyOutdetails.get(i).getOriginalAmt())) > 0)) {
                    overdueAmnt += Double.valueOf((CollectionNewTrace.partyOutdetails.get(i).getOriginalAmt()));
                }
            } catch (Exception e) {

            }
            try {
                billAmnt += Double.valueOf((CollectionNewTrace.partyOutdetails.get(i).getOriginalAmt()));
            } catch (Exception e) {

            }
        }
        // Labels use the CurrencyChange format also applied in onCreate. new BigDecimal(double)
        // keeps the double's exact binary value until getTwoDecimalPlacesBigDecimal trims it.
        if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
            tv_total_overdue.setText(String.valueOf(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(overdueAmnt)), 1)));
        } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
            tv_total_overdue.setText(String.valueOf(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(overdueAmnt)), 0)));
        } else {
            tv_total_overdue.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(overdueAmnt))));
        }
        if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
            txt_adjusted_amt.setText(String.valueOf(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(adjustedAmnt)), 1)));
        } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
            txt_adjusted_amt.setText(String.valueOf(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(adjustedAmnt)), 0)));
        } else {
            txt_adjusted_amt.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(adjustedAmnt))));
        }
        if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
            tv_total_bill_value.setText(String.valueOf(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(billAmnt)), 1)));
        } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
            tv_total_bill_value.setText(String.valueOf(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(billAmnt)), 0)));
        } else {
            tv_total_bill_value.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(billAmnt))));
        }
        // Only during launch: remaining = enteredbal minus adjusted, so 1000 - 830 gives 170.
        // After launch the label keeps its last value.
        if (isLaunch) {
            if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Foreign")) {
                used_amount.setText(String.valueOf(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(enteredbal.subtract(new BigDecimal(adjustedAmnt))), 1)));
            } else if (MargApp.getPreferences("CurrencyChange", "").equalsIgnoreCase("Indian")) {
                used_amount.setText(String.valueOf(Utils.getIndianCurrencyFormat(Utils.getTwoDecimalPlacesBigDecimal(enteredbal.subtract(new BigDecimal(adjustedAmnt))), 0)));
            } else {
                used_amount.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(enteredbal.subtract(new BigDecimal(adjustedAmnt)))));
            }
        }
    }

    /**
     * Tag version of updateCollectionVal over partyOutdetailsTag. It builds the same three sums,
     * but writes every label as the plain two-decimal value regardless of CurrencyChange.
     */
    public void updateCollectionValTag() {
        double overdueAmnt = 0.0;
        double adjustedAmnt = 0.0;
        double billAmnt = 0.0;

        for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
            try {
                adjustedAmnt = adjustedAmnt + Double.valueOf((CollectionNewTrace.partyOutdetailsTag.get(i).getAdjustedAmount()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if ((CollectionNewTrace.partyOutdetailsTag.get(i).getDueIn() >= 0) && (Double.valueOf((CollectionNewTrace.partyOutdetailsTag.get(i).getOriginalAmt())) > 0)) {
                    overdueAmnt += Double.valueOf((CollectionNewTrace.partyOutdetailsTag.get(i).getOriginalAmt()));
                }
            } catch (Exception e) {

            }
            try {
                billAmnt += Double.valueOf((CollectionNewTrace.partyOutdetailsTag.get(i).getOriginalAmt()));
            } catch (Exception e) {

            }
        }
        tv_total_overdue.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(overdueAmnt))));
        txt_adjusted_amt.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(adjustedAmnt))));
        tv_total_bill_value.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(billAmnt))));
        if (isLaunch) {
            used_amount.setText(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(enteredbal.subtract(new BigDecimal(adjustedAmnt)))));
        }
    }
}
