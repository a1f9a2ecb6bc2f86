package com.aldalia.interfaces;

/**
 * Receives the position of the PDC row clicked in the party's PDC list.
 */
public interface PartyItemClick {
    void onItemClickPDC(int position);
}
