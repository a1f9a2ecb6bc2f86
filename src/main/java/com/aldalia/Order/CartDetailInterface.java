/*
 * Callbacks a cart list raises to its host: a row position, a deletion by code, name and rate,
 * opening a layout, and saving or updating by position.
 */
package com.aldalia.Order;

import android.widget.LinearLayout;

public interface CartDetailInterface {
    void  itemClickedPosition(int position);
    void  deleteItem(String code, String pName, String pRate);
    void  openWindow(LinearLayout llType);
    void  saveToCart(int pos);
    void  updateCart(int pos);
}
