/*
 * Declares a single callback, onItemSeach, taking and returning nothing.
 */
package com.aldalia.OrderFragment;

public interface InterfaceItemSearch {
    void onItemSeach();
}
