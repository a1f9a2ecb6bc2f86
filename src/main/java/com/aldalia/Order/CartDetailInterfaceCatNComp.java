/*
 * One callback that passes a list position so the host can save that item.
 */
package com.aldalia.Order;

public interface CartDetailInterfaceCatNComp {
    void saveToCartCompNCat(int position);
}
