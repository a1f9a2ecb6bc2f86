/*
 * Callback passing a new value, or tag value, for a list position.
 */
package com.aldalia.interfaces;

public interface InterfaceUpdateCollectionValues {
    void updateCollectionValues(String value, int pos);
    void updateCollectionValuesTag(String value, int pos);

}
