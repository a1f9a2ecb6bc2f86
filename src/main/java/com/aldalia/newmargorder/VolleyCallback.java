/*
 * Single-method callback interface; implementers receive one String result through
 * onSuccessResponse.
 */
package com.aldalia.newmargorder;

public interface VolleyCallback{
    void onSuccessResponse(String result);
}
