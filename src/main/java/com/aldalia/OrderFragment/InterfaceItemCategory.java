package com.aldalia.OrderFragment;

/**
 * Receives the position of the company or category clicked in the list.
 */
public interface InterfaceItemCategory {
    void onItemClickCategory(int position);
}
