/*
 * Callback to open a dialog, or its tag variant, for a position.
 */
package com.aldalia.interfaces;

public interface InterfaceAdjustBill {
    void openDialog(int pos);
    void openDialogTag(int pos);
}
