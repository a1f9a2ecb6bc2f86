package com.aldalia.RXChanges.Webservices;

/**
 * Result of one ServiceRequests call. onSuccess gets the parsed response (or a CombineDataSet for
 * the master and transaction downloads); onFail gets the error message, which may be null.
 */
public interface ServiceCallback {

    void onSuccess(Object object);

    void onFail(String message);
}
