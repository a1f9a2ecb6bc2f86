/*
 * Screen for submitting a referral lead. It pre-fills the referral code from stored data and the
 * mobile number and name from the launching intent. On submit it validates the form and posts the
 * fields through ServiceModel under the service name SaveRefferalLead. Replies are handled in
 * update, which shows a success or error dialog that closes the screen and dismisses the progress
 * dialog shown by submitLead. The list icon opens AddErpListActivity instead.
 */
package com.aldalia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.models.LmsListResponse;
import com.aldalia.utility.MyProgressDialog;
import com.aldalia.utility.Utils;

import java.util.HashMap;
import java.util.Observable;

public class AddErpLeadActivity extends BaseActivityRX implements View.OnClickListener {
    LinearLayout ll_back_add_erp_lead;
    TextInputEditText edtReferralCode;
    TextInputEditText edt_erp_lead_lic_no;
    TextInputEditText edt_erp_ref_mob_no;
    TextInputEditText edt_erp_ref_name;
    TextInputEditText edt_erp_ref_pin_code;
    Button btn_submit_erp_lead;
    Button btn_cancel_erp_lead;
    ImageView iv_lms_lead;
    /**
     * Model returned by getModel and used by submitLead to post the lead.
     */
    private ServiceModel serviceModelData = new ServiceModel();
    /**
     * Created in initView, shown when a request starts, and dismissed in update.
     */
    private Dialog myProgressDialog;
    private String ref_mob_no = "";
    private String ref_name = "";
    private String ref_code = "";


    @Override
    public Observable getModel() {
        return serviceModelData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_erp_lead_activity);
        initView();
        getIntentData();
    }

    private void initView() {
        ll_back_add_erp_lead = findViewById(R.id.ll_back_add_erp_lead);
        edtReferralCode = findViewById(R.id.edt_erp_mobile);
        edt_erp_lead_lic_no = findViewById(R.id.edt_erp_lead_lic_no);
        edt_erp_ref_mob_no = findViewById(R.id.edt_erp_ref_mob_no);
        edt_erp_ref_name = findViewById(R.id.edt_erp_ref_name);
        edt_erp_ref_pin_code = findViewById(R.id.edt_erp_ref_pin_code);
        btn_submit_erp_lead = findViewById(R.id.btn_submit_erp_lead);
        btn_cancel_erp_lead = findViewById(R.id.btn_cancel_erp_lead);
        iv_lms_lead = findViewById(R.id.iv_lms_lead);

        ll_back_add_erp_lead.setOnClickListener(this);
        btn_submit_erp_lead.setOnClickListener(this);
        btn_cancel_erp_lead.setOnClickListener(this);
        iv_lms_lead.setOnClickListener(this);

        myProgressDialog = new MyProgressDialog().progressDialog(this);
    }

    /**
     * Must run after initView, because it writes into the views that initView looks up.
     */
    private void getIntentData() {
        ref_mob_no = getIntent().getStringExtra("ref_mob_no");
        ref_name = getIntent().getStringExtra("ref_name");
        ref_code = Utils.getreferralCode(this);
        // With a stored referral code, the field is filled and locked. Without one, the user can
        // type, and submitLead sends this field's text.
        if (ref_code.length() > 0) {
            edtReferralCode.setText(ref_code);
            edtReferralCode.setEnabled(false);
        } else {
            edtReferralCode.setEnabled(true);

        }
        edt_erp_ref_mob_no.setText(ref_mob_no);
        edt_erp_ref_name.setText(ref_name);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_add_erp_lead:
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case R.id.btn_submit_erp_lead:
                // Checks run in order and the first failure stops submission, so one message
                // appears per tap. Mobile and name are checked before the pincode, and the licence
                // number is never checked.
                if (TextUtils.isEmpty(edt_erp_ref_mob_no.getText().toString().trim())) {
                    edt_erp_ref_mob_no.setError("Required");
                    Toast.makeText(this, "Please provide referral mobile no.", Toast.LENGTH_SHORT).show();
                } else if (edt_erp_ref_mob_no.getText().toString().trim().length() < 10) {
                    Toast.makeText(this, "Invalid referral mobile no.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edt_erp_ref_name.getText().toString().trim())) {
                    edt_erp_ref_name.setError("Required");
                    Toast.makeText(this, "Please provide referral name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edt_erp_ref_pin_code.getText().toString().trim())) {
                    edt_erp_ref_pin_code.setError("Required");
                    Toast.makeText(this, "Please provide referral pincode", Toast.LENGTH_SHORT).show();
                } else if (edt_erp_ref_pin_code.getText().toString().trim().length() < 5) {
                    Toast.makeText(this, "Invalid pincode", Toast.LENGTH_SHORT).show();
                } else {
                    submitLead();
                }
                break;
            case R.id.btn_cancel_erp_lead:
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.iv_lms_lead:


                // Passes the mobile number received in the intent, not the text currently in the
                // field.
                Intent intent = new Intent(this, AddErpListActivity.class);
                intent.putExtra("ref_mob_no", ref_mob_no);

                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                break;

            default:
                break;
        }
    }

    /**
     * Without a connection it only shows a toast, so no request is sent and the progress dialog is
     * not shown.
     */
    private void submitLead() {
        if (Utils.haveInternet(this)) {
            myProgressDialog.show();
            try {
                HashMap<String, String> stringHashMap = new HashMap<>();
                // These keys are the ones the SaveRefferalLead branch of ServiceRequests reads.
                // The text is sent untrimmed, although validation trimmed it.
                stringHashMap.put("ReferralCode", edtReferralCode.getText().toString());
                stringHashMap.put("MobileNo", edt_erp_ref_mob_no.getText().toString());
                stringHashMap.put("RefferalName", edt_erp_ref_name.getText().toString());
                stringHashMap.put("RefferalPincode", edt_erp_ref_pin_code.getText().toString());
                stringHashMap.put("LicenceNo", edt_erp_lead_lic_no.getText().toString());

                serviceModelData.doPostRequest(stringHashMap, "SaveRefferalLead");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null reply or any type other than LmsListResponse shows no dialog, but still reaches
        // the progress-dialog dismissal below.
        if (arg != null) {
            if (arg.getClass() == LmsListResponse.class) {
                final LmsListResponse leadResponse = (LmsListResponse) arg;
                // The status is compared case-insensitively. On success the server message is
                // shown, and confirming closes the dialog and the screen.
                if (leadResponse.getStatus().equalsIgnoreCase("Success")) {
                    new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Success")
                            .setContentText(leadResponse.getMessage())
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // On failure the status becomes the title and the error message the content,
                    // and confirming also finishes the screen.
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(leadResponse.getStatus())
                            .setContentText(leadResponse.getErrorMessage())
                            .setConfirmText("OK")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling and then applies the same fade transition
        // as the other exits.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
