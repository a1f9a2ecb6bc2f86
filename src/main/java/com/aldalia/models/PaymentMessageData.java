/*
 * Plain data holder for a payment message: payer and party details, invoice figures, a list of
 * Party entries, and link, reference and order identifiers. Every field has a getter that returns
 * the stored value and a setter that replaces it, with no validation or conversion. All fields
 * start null, so callers must handle missing values. The numeric fields are boxed Integers that
 * throw NullPointerException if unboxed while unset.
 */
package com.aldalia.models;

import java.util.List;

public class PaymentMessageData {
    private Integer payeeMerchantId;
    private String partyEmail;
    /**
     * Declared as Object, so it can hold any value type, and callers must check and cast before
     * use; the same holds for partyCode, invoiceNumber and referral.
     */
    private Object partyMobile;
    private String payerName;
    private String payerAddress;
    private String payerState;
    private String payerCity;
    private String payerZIp;
    private Object partyCode;
    private Object invoiceNumber;
    private String invoiceDate;
    /**
     * Amounts are whole Integers here, so fractional values cannot be stored; this class does not
     * relate invoiceAmount, taxAmount and balance to each other.
     */
    private Integer invoiceAmount;
    private Integer taxAmount;
    private Integer balance;
    private Object referral;
    /**
     * Explicitly null until setParties is called, so in that case getParties returns null rather
     * than an empty list.
     */
    private List<Party> parties = null;
    private Integer invoiceId;
    private String notifyBy;
    private String returnUrl;
    private String payNow;
    private String linkType;
    /**
     * Held as a plain String; nothing here checks its format.
     */
    private String paymentLink;
    private String trRefId;
    /**
     * orderId and trRefId are Strings, unlike the numeric invoiceId, so any text format is kept as
     * given.
     */
    private String orderId;

    public Integer getPayeeMerchantId() {
        return payeeMerchantId;
    }

    public void setPayeeMerchantId(Integer payeeMerchantId) {
        this.payeeMerchantId = payeeMerchantId;
    }

    public String getPartyEmail() {
        return partyEmail;
    }

    public void setPartyEmail(String partyEmail) {
        this.partyEmail = partyEmail;
    }

    public Object getPartyMobile() {
        return partyMobile;
    }

    public void setPartyMobile(Object partyMobile) {
        this.partyMobile = partyMobile;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPayerAddress() {
        return payerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    public String getPayerState() {
        return payerState;
    }

    public void setPayerState(String payerState) {
        this.payerState = payerState;
    }

    public String getPayerCity() {
        return payerCity;
    }

    public void setPayerCity(String payerCity) {
        this.payerCity = payerCity;
    }

    public String getPayerZIp() {
        return payerZIp;
    }

    public void setPayerZIp(String payerZIp) {
        this.payerZIp = payerZIp;
    }

    public Object getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(Object partyCode) {
        this.partyCode = partyCode;
    }

    public Object getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(Object invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public Integer getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(Integer invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public Integer getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(Integer taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public Object getReferral() {
        return referral;
    }

    public void setReferral(Object referral) {
        this.referral = referral;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<Party> getParties() {
        return parties;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up
     * here.
     */
    public void setParties(List<Party> parties) {
        this.parties = parties;
    }

    public Integer getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getNotifyBy() {
        return notifyBy;
    }

    public void setNotifyBy(String notifyBy) {
        this.notifyBy = notifyBy;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getPayNow() {
        return payNow;
    }

    public void setPayNow(String payNow) {
        this.payNow = payNow;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public String getTrRefId() {
        return trRefId;
    }

    public void setTrRefId(String trRefId) {
        this.trRefId = trRefId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
