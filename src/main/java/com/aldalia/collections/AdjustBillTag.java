/*
 * Runs a dialog-styled screen where one collection amount is adjusted against a single outstanding
 * bill row or booked as a new reference. onCreate reads the intent extras, fills in the bill
 * details and prefills the amount. The Done handler then rewrites shared static state: in
 * CollectionNewTrace, the bill rows and the parallel receipt, particulars, bill-number, voucher
 * and remark lists; in FifoAdjustmentActivity, the running balance, the list adapter and the
 * used-amount label. The updatelist extra chooses between appending new entries and overwriting
 * the entry found by bill number. addAmount does the append or lookup and leaves the found index
 * in pPosi, which the later set calls rely on.
 */
package com.aldalia.collections;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.activity.R;
import com.aldalia.adapter.AdjustBalAdapterTab;
import com.aldalia.collections.adjustbill.FifoAdjustmentActivity;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;

public class AdjustBillTag extends AppCompatActivity {

    private RadioGroup rgBillCollection;
    private RadioButton rbtAdjRef;
    private RadioButton rbtadjRefNew;
    private EditText edtnewRef;
    private EditText edtamount;
    private LinearLayout llDoneAdjustBill;
    private ImageView imgCancelAdjustBill;
    private String chqNo;
    private String amount = "";
    private String position;
    Float bal1;
    private String fromScreen = "";
    private String updatelist;
    /**
     * Row index into CollectionNewTrace.partyOutdetailsTag, parsed from the position extra; it
     * holds 100000 for a new reference.
     */
    private int posi;
    /**
     * Index into the parallel CollectionNewTrace lists, set by addAmount when it finds the bill
     * number; it starts at 0, so the update branches write index 0 if no match was ever found.
     */
    int pPosi = 0;
    /**
     * Compared with "view": in that mode the prefill uses the passed amount, Done checks the
     * amount's range, and addAmount rewrites adjustbal.
     */
    String view_type = "";

    /**
     * Copied from FifoAdjustmentActivity.enteredbal on Done; the used-amount label shows it minus
     * the adjusted total.
     */
    BigDecimal billTotal = BigDecimal.ZERO;
    private EditText edtremark;
    TextView dialog_bill_no,dialog_collection_date,txt_collection_due_date,txt_collection_overdue,txt_dialog_bill_amt,txt_dialog_balance_amt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, and the transparent
        // background lets the layout show as a dialog over the previous screen.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_adjustbill);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Views must be bound before the intent handling below, which writes to them.
        initializedAll();

        Intent intent = getIntent(); //fetch the intent
        amount = intent.getStringExtra("amount");
        position = intent.getStringExtra("position");
        fromScreen = intent.getStringExtra("fromScreen");
        updatelist = intent.getStringExtra("updatelist");
        view_type = intent.getStringExtra("view_type");

        String bill_no = intent.getStringExtra("bill_no");
        // An empty bill number hides all six bill-detail views; otherwise each is shown and filled
        // from its extra, with the bill and balance amounts formatted to two decimals.
        if (bill_no.equalsIgnoreCase("")){
            dialog_bill_no.setVisibility(View.GONE);
            dialog_collection_date.setVisibility(View.GONE);
            txt_collection_due_date.setVisibility(View.GONE);
            txt_collection_overdue.setVisibility(View.GONE);
            txt_dialog_bill_amt.setVisibility(View.GONE);
            txt_dialog_balance_amt.setVisibility(View.GONE);
        }else {
            dialog_bill_no.setVisibility(View.VISIBLE);
            dialog_collection_date.setVisibility(View.VISIBLE);
            txt_collection_due_date.setVisibility(View.VISIBLE);
            txt_collection_overdue.setVisibility(View.VISIBLE);
            txt_dialog_bill_amt.setVisibility(View.VISIBLE);
            txt_dialog_balance_amt.setVisibility(View.VISIBLE);

            dialog_bill_no.setText(intent.getStringExtra("bill_no"));
            dialog_collection_date.setText(intent.getStringExtra("bill_gen_date"));
            txt_collection_due_date.setText(intent.getStringExtra("due_date"));
            txt_collection_overdue.setText(intent.getStringExtra("due_days"));
            txt_dialog_bill_amt.setText(String.valueOf(Utils.getTwoDecimalPlaces(intent.getStringExtra("bill_amt"))));
            txt_dialog_balance_amt.setText(String.valueOf(Utils.getTwoDecimalPlaces(intent.getStringExtra("bal_amt"))));
        }
        // parseInt throws on a non-numeric value, so the position extra must hold a whole number.
        posi = Integer.parseInt(position);

        // position 100000 marks a new-reference (advance) entry
        if (position.equalsIgnoreCase("100000")) {
            rbtAdjRef.setChecked(false);
            rbtadjRefNew.setChecked(true);
            edtnewRef.setVisibility(EditText.VISIBLE);
            edtnewRef.setText("Advanced amount");
        }
        bal1 = Float.parseFloat(amount);

        // A new reference has no bill row, so it counts as a bill with nothing adjusted yet.
        BigDecimal orignalamt=position.equalsIgnoreCase("100000") ? BigDecimal.ZERO : new BigDecimal(CollectionNewTrace.partyOutdetailsTag.get(posi).getOriginalAmt());
        BigDecimal amt=position.equalsIgnoreCase("100000") ? BigDecimal.ZERO : new BigDecimal(CollectionNewTrace.partyOutdetailsTag.get(posi).getAmount());

        // subamt is the part of the bill already adjusted, OriginalAmt minus the remaining Amount,
        // e.g. 500 - 300 = 200.
        BigDecimal subamt=orignalamt.subtract(amt);

        // With nothing adjusted yet, the field is prefilled with the passed amount in view mode,
        // else with the running FIFO balance; with a prior adjustment it shows that amount for
        // editing. For a new reference subamt is always 0, so the first branch applies.
        if (subamt.compareTo(BigDecimal.ZERO)==0){
            if(view_type.equalsIgnoreCase("view"))
                edtamount.setText(amount);
            else
                edtamount.setText(String.valueOf(FifoAdjustmentActivity.enteredTempBalance));
        } else {
            edtamount.setText(subamt.toPlainString());
        }
        // Puts the cursor after the prefilled text.
        if (edtamount.getText().length() > 0)
            edtamount.setSelection(edtamount.getText().length());

        llDoneAdjustBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Done view's tag is read as the bill number and may be null; only the
                // existing-bill update branch checks for null before calling addAmount.
                String billno = (String) v.getTag();
                // An empty field becomes "0" so that the BigDecimal parses below see a number.
                if (edtamount.getText().toString().equalsIgnoreCase(""))
                    edtamount.setText("0");
                if (position.equalsIgnoreCase("100000")) {
                    if (updatelist.equalsIgnoreCase("No")) {
                        // A new reference has no bill row; its bill number is "0".
                        addAmount("0",billno);

                        // Each list gets one element here so that, index for index, it lines up
                        // with the RcptAmtArray entry addAmount just appended.
                        if (rbtAdjRef.isChecked()) {
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.SVoucherArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi)
                                    .getSVOUCHER());
                            CollectionNewTrace.VoucherArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi)
                                    .getVOUCHER());
                            CollectionNewTrace.billNoArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi)
                                    .getCHQNO());
                            CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull(edtremark.getText()
                                    .toString()));
                        }
                        // New-reference entries take their particulars from edtnewRef and use "0"
                        // for the bill number and both vouchers.
                        if (rbtadjRefNew.isChecked()) {
                            CollectionNewTrace.perticulartArray.add(Utils
                                    .repNull(edtnewRef.getText()
                                            .toString()));
                            CollectionNewTrace.billNoArray.add("0");
                            CollectionNewTrace.VoucherArray.add("0");
                            CollectionNewTrace.SVoucherArray.add("0");

                            CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull(edtremark.getText()
                                    .toString()));
                        }

                    } else {
                        // The new reference's entry is found by its bill number "0", and pPosi
                        // then holds it for the lists below.
                        addAmount("0","0");
                        // Overwrites in place rather than appending, so the list sizes do not
                        // change.
                        if (rbtAdjRef.isChecked()) {
                            CollectionNewTrace.perticulartArray.set(pPosi, "0");
                            CollectionNewTrace.SVoucherArray.set(pPosi,
                                    CollectionNewTrace.partyOutdetailsTag.get(posi).getSVOUCHER());
                            CollectionNewTrace.VoucherArray.set(pPosi,
                                    CollectionNewTrace.partyOutdetailsTag.get(posi).getVOUCHER());
                            CollectionNewTrace.billNoArray.set(pPosi,
                                    CollectionNewTrace.partyOutdetailsTag.get(posi).getCHQNO());
                            CollectionNewTrace.adjustBillRemarkArray.set(pPosi,
                                    Utils.repNull(edtremark.getText()
                                            .toString()));
                        }
                        if (rbtadjRefNew.isChecked()) {
                            CollectionNewTrace.perticulartArray.set(pPosi,
                                    Utils.repNull(edtnewRef.getText()
                                            .toString()));
                            CollectionNewTrace.billNoArray.set(pPosi, "0");
                            CollectionNewTrace.VoucherArray.set(pPosi, "0");
                            CollectionNewTrace.SVoucherArray.set(pPosi, "0");
                            CollectionNewTrace.adjustBillRemarkArray.set(pPosi,
                                    Utils.repNull(edtremark.getText()
                                            .toString()));
                        }
                    }

                } else {
                    if (updatelist.equalsIgnoreCase("No")) {
                        // Appends a new bill adjustment: the running balance drops by the entered
                        // amount, and the row's remaining Amount becomes OriginalAmt minus it.
                        billTotal= FifoAdjustmentActivity.enteredbal;
                        BigDecimal tempbal=FifoAdjustmentActivity.enteredTempBalance;
                        BigDecimal enteredamt=BigDecimal.ZERO;
                        if(edtamount.getText().toString().trim().equalsIgnoreCase(""))
                            enteredamt=BigDecimal.ZERO;
                        else
                            enteredamt=new BigDecimal(edtamount.getText().toString().trim());

                        // The range check runs only in view mode: the amount must lie between 0
                        // and the bill's OriginalAmt, or a toast shows and nothing is changed.
                        if (view_type.equalsIgnoreCase("view")) {
                            if (new BigDecimal(edtamount.getText().toString())
                                    .compareTo(new BigDecimal(CollectionNewTrace.partyOutdetailsTag.get(posi).getOriginalAmt())) > 0) {
                                Toast.makeText(AdjustBillTag.this, "Entered amount cannot be greater than bill amount", Toast.LENGTH_SHORT).show();
                                return;
                            }else if (new BigDecimal(edtamount.getText().toString()).compareTo(BigDecimal.ZERO)<0){
                                Toast.makeText(AdjustBillTag.this, "negative value is not allowed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        BigDecimal orignalamt=new BigDecimal(CollectionNewTrace.partyOutdetailsTag.get(posi).getOriginalAmt());
                        // Example: a running balance of 1000, a bill of 500 and an entry of 200
                        // give a balance of 800 and a remaining Amount of 300.
                        tempbal=tempbal.subtract(enteredamt);
                        BigDecimal newamt=orignalamt.subtract(enteredamt);
                        FifoAdjustmentActivity.enteredTempBalance = tempbal;
                        CollectionNewTrace.partyOutdetailsTag.get(posi).setAmount(newamt.toString());

                        ((AdjustBalAdapterTab) FifoAdjustmentActivity.lvadjustlist.getAdapter()).notifyDataSetChanged();
                        // total sums the adjusted amount of every row: the entered amount for this
                        // row, and OriginalAmt minus Amount for other rows with a positive
                        // OriginalAmt. Example: billTotal 1000, another row of 500 with 200 left
                        // (300 adjusted) and 400 entered here give total 700 and a label of 300.
                        Double total = 0.0;
                        try {
                            for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
                                if(i==posi){
                                    total += Double.valueOf(enteredamt.toPlainString());

                                }else{
                                    if (Double.valueOf(CollectionNewTrace.partyOutdetailsTag.get(i)
                                            .getOriginalAmt()) > 0) {
                                        total = total + Double.valueOf(CollectionNewTrace.partyOutdetailsTag.get(i).getOriginalAmt())
                                                - Double.valueOf(CollectionNewTrace.partyOutdetailsTag.get(i).getAmount());
                                    }
                                }

                            }
                            BigDecimal usedamt = billTotal.subtract(new BigDecimal(total));
                            FifoAdjustmentActivity.used_amount.setText(Utils.displayValue(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(usedamt))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Selection "0" marks a row with nothing adjusted (remaining equals
                        // original), and "1" marks a row with an adjustment.
                        if (newamt.compareTo(orignalamt)==0) {
                            CollectionNewTrace.partyOutdetailsTag.get(posi).setSelection("0");
                        } else
                            CollectionNewTrace.partyOutdetailsTag.get(posi).setSelection("1");

                        CollectionNewTrace.partyOutdetailsTag.get(posi).setChanged(true);

                        // With updatelist "No", addAmount appends the entered text to RcptAmtArray
                        // and recomputes adjustbal in view mode.
                        addAmount(CollectionNewTrace.partyOutdetailsTag.get(posi)
                                .getCHQNO(),billno);
                        // Bill details are appended only for a non-empty, non-zero amount, while
                        // RcptAmtArray has already grown by one either way.
                        if (rbtAdjRef.isChecked() && !edtamount.getText().toString().equalsIgnoreCase("") && new BigDecimal(edtamount.getText().toString()).compareTo(BigDecimal.ZERO)!=0) {
                            CollectionNewTrace.perticulartArray.add("0");
                            CollectionNewTrace.billNoArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi)
                                    .getCHQNO());
                            CollectionNewTrace.SVoucherArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi)
                                    .getSVOUCHER());
                            CollectionNewTrace.VoucherArray.add(CollectionNewTrace.partyOutdetailsTag.get(posi)
                                    .getVOUCHER());
                            CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull(edtremark.getText()
                                    .toString()));
                        }
                        if (rbtadjRefNew.isChecked()) {
                            CollectionNewTrace.perticulartArray.add(Utils
                                    .repNull(edtnewRef.getText()
                                            .toString()));
                            CollectionNewTrace.billNoArray.add("0");
                            CollectionNewTrace.VoucherArray.add("0");
                            CollectionNewTrace.SVoucherArray.add("0");
                            CollectionNewTrace.adjustBillRemarkArray.add(Utils.repNull(edtremark.getText()
                                    .toString()));
                        }
                    } else {
                        // Edits an existing adjustment: the previous adjustment goes back into the
                        // running balance before the new one is taken out.
                        billTotal= FifoAdjustmentActivity.enteredbal;
                        BigDecimal tempbal=FifoAdjustmentActivity.enteredTempBalance;
                        BigDecimal orignalamt=new BigDecimal(CollectionNewTrace.partyOutdetailsTag.get(posi).getOriginalAmt());
                        BigDecimal amt=new BigDecimal(CollectionNewTrace.partyOutdetailsTag.get(posi).getAmount());
                        BigDecimal enteredamt=BigDecimal.ZERO;
                        if(edtamount.getText().toString().trim().equalsIgnoreCase(""))
                            enteredamt=BigDecimal.ZERO;
                        else
                            enteredamt=new BigDecimal(edtamount.getText().toString().trim());
                        BigDecimal temp=orignalamt.subtract(amt);
                        // Example: balance 100, OriginalAmt 500, Amount 300 (200 adjusted before)
                        // and a new entry of 250 give 100 + (200 - 250) = 50, and Amount becomes
                        // 250.
                        tempbal=tempbal.add(temp.subtract(enteredamt));
                        BigDecimal newamt=orignalamt.subtract(enteredamt);
                        FifoAdjustmentActivity.enteredTempBalance = tempbal;
                        CollectionNewTrace.partyOutdetailsTag.get(posi).setAmount(newamt.toString());

                        ((AdjustBalAdapterTab) FifoAdjustmentActivity.lvadjustlist.getAdapter()).notifyDataSetChanged();

                        // Same adjusted-total and used-amount computation as in the append branch.
                        Double total = 0.0;
                        try {
                            for (int i = 0; i < CollectionNewTrace.partyOutdetailsTag.size(); i++) {
                                if(i==posi){
                                    total += Double.valueOf(enteredamt.toPlainString());

                                }else{
                                    if (Double.valueOf(CollectionNewTrace.partyOutdetailsTag.get(i)
                                            .getOriginalAmt()) > 0) {
                                        total = total + Double.valueOf(CollectionNewTrace.partyOutdetailsTag.get(i).getOriginalAmt())
                                                - Double.valueOf(CollectionNewTrace.partyOutdetailsTag.get(i).getAmount());
                                    }
                                }

                            }
                            BigDecimal usedamt = billTotal.subtract(new BigDecimal(total));
                            FifoAdjustmentActivity.used_amount.setText(Utils.displayValue(String.valueOf(Utils.getTwoDecimalPlacesBigDecimal(usedamt))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (newamt.compareTo(orignalamt)==0) {
                            CollectionNewTrace.partyOutdetailsTag.get(posi).setSelection("0");
                        } else
                            CollectionNewTrace.partyOutdetailsTag.get(posi).setSelection("1");

                        CollectionNewTrace.partyOutdetailsTag.get(posi).setChanged(true);

                        // addAmount calls billno.equals, so it is skipped when the Done view has
                        // no tag; pPosi then keeps its earlier value.
                        if (billno != null){
                            addAmount(CollectionNewTrace.partyOutdetailsTag.get(posi).getCHQNO(), billno);
                        }

                        // Only the exact text "0" is excluded here, not other zero spellings; the
                        // size check keeps set within perticulartArray.
                        if (rbtAdjRef.isChecked() && !edtamount.getText().toString().equalsIgnoreCase("") && !edtamount.getText().toString().equalsIgnoreCase("0") && CollectionNewTrace.perticulartArray.size() > pPosi) {
                            CollectionNewTrace.perticulartArray.set(pPosi, "0");
                            CollectionNewTrace.billNoArray.set(pPosi,
                                    CollectionNewTrace.partyOutdetailsTag.get(posi).getCHQNO());
                            CollectionNewTrace.SVoucherArray.set(pPosi,
                                    CollectionNewTrace.partyOutdetailsTag.get(posi).getSVOUCHER());
                            CollectionNewTrace.VoucherArray.set(pPosi,
                                    CollectionNewTrace.partyOutdetailsTag.get(posi).getVOUCHER());
                        }
                        // This branch has no size check, so pPosi must be a valid index in all
                        // four lists.
                        if (rbtadjRefNew.isChecked()) {
                            CollectionNewTrace.perticulartArray.set(pPosi,
                                    Utils.repNull(edtnewRef.getText()
                                            .toString()));
                            CollectionNewTrace.billNoArray.set(pPosi, "0");
                            CollectionNewTrace.VoucherArray.set(pPosi, "0");
                            CollectionNewTrace.SVoucherArray.set(pPosi, "0");
                        }

                        // The remark is written only when the remark list has an entry at
                        // pPosi.
                        if (CollectionNewTrace.adjustBillRemarkArray.size() > pPosi){
                            CollectionNewTrace.adjustBillRemarkArray.set(pPosi, Utils.repNull(edtremark.getText()
                                    .toString()));
                        }
                    }

                }

                // Runs after every shared list and balance has been updated, then the dialog
                // closes.
                FifoAdjustmentActivity.setValue1Tag();
                finish();
            }
        });

        // Cancel closes the dialog without touching any shared state.
        imgCancelAdjustBill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Binds the layout's views to fields and checks the adjust-reference radio by default, so the
     * new-reference option applies only when position is 100000 or the user picks it.
     */
    private void initializedAll() {
        rgBillCollection = (RadioGroup) findViewById(R.id.rgBillCollection);
        rbtAdjRef = (RadioButton) findViewById(R.id.rbtAdjRef);
        rbtAdjRef.setChecked(true);
        rbtadjRefNew = (RadioButton) findViewById(R.id.rbtadjRefNew);
        edtnewRef = (EditText) findViewById(R.id.edtnewRef);
        edtamount = (EditText) findViewById(R.id.edtamount);
        llDoneAdjustBill = (LinearLayout) findViewById(R.id.llDoneAdjustBill);
        imgCancelAdjustBill = (ImageView) findViewById(R.id.imgCancelAdjustBill);
        edtremark = (EditText) findViewById(R.id.edtremark);

        dialog_bill_no = (TextView)findViewById(R.id.dialog_bill_no);
        dialog_collection_date = (TextView)findViewById(R.id.dialog_collection_date);
        txt_collection_due_date = (TextView)findViewById(R.id.txt_collection_due_date);
        txt_collection_overdue = (TextView)findViewById(R.id.txt_collection_overdue);
        txt_dialog_bill_amt = (TextView)findViewById(R.id.txt_dialog_bill_amt);
        txt_dialog_balance_amt = (TextView)findViewById(R.id.txt_dialog_balance_amt);

    }

    /**
     * Records the amount field's text in CollectionNewTrace.RcptAmtArray. With updatelist "Yes" it
     * overwrites the entry whose billNoArray value equals billno and stores that index in pPosi;
     * otherwise it appends. In view mode it then sets adjustbal to the sum of all entries.
     */
    private void addAmount(String chequeNo, String billno) {
        int matchIndex = 0;

        if (updatelist.equalsIgnoreCase("Yes")) {
            for (int i = 0; i < CollectionNewTrace.RcptAmtArray.size(); i++) {
                // Only indexes below billNoArray's size are searched, so nothing is looked up when
                // billNoArray is empty.
                if (CollectionNewTrace.billNoArray.size() > i) {
                    // row of this bill, or the current row when it is not listed
                    for (int x = 0; x < CollectionNewTrace.billNoArray.size(); x++) {
                        if (billno.equals(CollectionNewTrace.billNoArray.get(x))) {
                            matchIndex = x;
                            break;
                        } else {
                            matchIndex = i;
                            continue;
                        }
                    }

                    // If billno is found at index x, every pass writes row x, e.g. bills [A, B, C]
                    // with billno B always give row 1. If it is not found, no row is written and
                    // pPosi keeps its value.
                    if (billno.equals(CollectionNewTrace.billNoArray.get(matchIndex))) {
                        pPosi = matchIndex;
                        CollectionNewTrace.RcptAmtArray.set(pPosi,
                                edtamount.getText().toString());
                    }

                }

            }
        } else {
            // Any updatelist other than "Yes", including "No", appends.
            CollectionNewTrace.RcptAmtArray.add(edtamount.getText().toString());
        }

        // In view mode adjustbal is reset and then replaced by the sum below; in other modes it
        // keeps its value.
        if(view_type.equalsIgnoreCase("view"))
            CollectionNewTrace.adjustbal = BigDecimal.ZERO;

        // Entries that do not parse as BigDecimal are skipped by the catch, so ["100", "", "50"]
        // sums to 150.
        BigDecimal total1=BigDecimal.valueOf(0);
        for (int i = 0; i < CollectionNewTrace.RcptAmtArray.size(); i++) {
            try {
                total1 = total1.add(new BigDecimal(CollectionNewTrace.RcptAmtArray.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("CA", "CA"+total1);
        if(view_type.equalsIgnoreCase("view"))
            CollectionNewTrace.adjustbal = total1;
    }
}
