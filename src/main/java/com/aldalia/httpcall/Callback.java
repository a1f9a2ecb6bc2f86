package com.aldalia.httpcall;

/**
 * Receives the response body of a WSHitAsyncTask request ("" when the request failed).
 */
public interface Callback {
    void receivedTransactionResponse(String response);
}
