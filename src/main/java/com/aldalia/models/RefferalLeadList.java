/*
 * Carries one lead both ways: Gson fills it from a reply by the keys in the @SerializedName
 * annotations, and the setters let the same object be filled field by field for storing. Id is the
 * only number. Every other value, dates and day counts included, stays text exactly as received,
 * with no parsing or checking. A key missing from the reply leaves its String null and Id at 0.
 */
package com.aldalia.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One referral lead, as received and as stored in tbl_leads.
 */
public class RefferalLeadList {
    /**
     * Because Id is an int, a reply without Id and a reply with Id 0 both give getId() of 0, while
     * a reply with Id 12 gives 12.
     */
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("ReferralCode")
    @Expose
    private String referralCode;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("LicenceNo")
    @Expose
    private String licenceNo;
    @SerializedName("ActionType")
    @Expose
    private String actionType;
    /**
     * MobileNo and PartnerMobile are text, so leading zeros and a leading plus survive, which a
     * numeric type would drop.
     */
    @SerializedName("MobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("RefferalName")
    @Expose
    private String refferalName;
    @SerializedName("RefferalPincode")
    @Expose
    private String refferalPincode;
    /**
     * Createon and LicIssuedate are plain text in whatever format the source used, so comparing
     * them is comparing characters: "9/1".compareTo("10/1") is positive.
     */
    @SerializedName("Createon")
    @Expose
    private String createon;
    @SerializedName("LicenceStatus")
    @Expose
    private String licenceStatus;
    @SerializedName("LicIssuedate")
    @Expose
    private String licIssuedate;
    /**
     * The two redeem values are text, not booleans, so a caller tests them by string comparison. A
     * missing key leaves the field null, and calling equals on that null field throws
     * NullPointerException.
     */
    @SerializedName("IsLeadRedeeem")
    @Expose
    private String isLeadRedeeem;
    @SerializedName("IsLicIssueRedeem")
    @Expose
    private String isLicIssueRedeem;
    @SerializedName("LeadSource")
    @Expose
    private String leadSource;
    @SerializedName("PartnerName")
    @Expose
    private String partnerName;
    @SerializedName("PartnerMobile")
    @Expose
    private String partnerMobile;
    /**
     * Gson turns a JSON number into its text for a String field, so DaysLeft 5 reads back as "5".
     * Arithmetic needs Integer.parseInt, which throws NumberFormatException on "" and on "5.0".
     */
    @SerializedName("DaysLeft")
    @Expose
    private String daysLeft;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getRefferalName() {
        return refferalName;
    }

    public void setRefferalName(String refferalName) {
        this.refferalName = refferalName;
    }

    public String getRefferalPincode() {
        return refferalPincode;
    }

    public void setRefferalPincode(String refferalPincode) {
        this.refferalPincode = refferalPincode;
    }

    public String getCreateon() {
        return createon;
    }

    public void setCreateon(String createon) {
        this.createon = createon;
    }

    public String getLicenceStatus() {
        return licenceStatus;
    }

    public void setLicenceStatus(String licenceStatus) {
        this.licenceStatus = licenceStatus;
    }

    public String getLicIssuedate() {
        return licIssuedate;
    }

    public void setLicIssuedate(String licIssuedate) {
        this.licIssuedate = licIssuedate;
    }

    public String getIsLeadRedeeem() {
        return isLeadRedeeem;
    }

    public void setIsLeadRedeeem(String isLeadRedeeem) {
        this.isLeadRedeeem = isLeadRedeeem;
    }

    public String getIsLicIssueRedeem() {
        return isLicIssueRedeem;
    }

    public void setIsLicIssueRedeem(String isLicIssueRedeem) {
        this.isLicIssueRedeem = isLicIssueRedeem;
    }

    public String getLeadSource() {
        return leadSource;
    }

    public void setLeadSource(String leadSource) {
        this.leadSource = leadSource;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerMobile() {
        return partnerMobile;
    }

    public void setPartnerMobile(String partnerMobile) {
        this.partnerMobile = partnerMobile;
    }

    public String getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(String daysLeft) {
        this.daysLeft = daysLeft;
    }
}
