/*
 * Callback receiving a date-selection flag, a date and a payment link.
 */
package com.aldalia.interfaces;

public interface CollectionTraceClick {
    void onDone(Boolean isdateselect , String date, String paymentLink);

}
