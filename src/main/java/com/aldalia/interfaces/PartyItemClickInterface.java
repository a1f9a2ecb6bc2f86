package com.aldalia.interfaces;

import com.aldalia.datasets.PartyMaster;

/**
 * Party list callbacks: a party clicked at a position, and a party's check box changed.
 */
public interface PartyItemClickInterface {
    void onItemClick(PartyMaster partyMaster, int position);

    void onItemChecked(int position, boolean isChecked);
}
