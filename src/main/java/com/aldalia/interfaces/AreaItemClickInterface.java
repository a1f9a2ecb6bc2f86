package com.aldalia.interfaces;

/**
 * Area filter and party list callbacks: an area ticked or unticked by name, and the party chosen
 * at a position with its code.
 */
public interface AreaItemClickInterface {
    void onAreaSelected(String areaName, boolean isChecked);

    void onMainParty(int position, String partyCode);
}
