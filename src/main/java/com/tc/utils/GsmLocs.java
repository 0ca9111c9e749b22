package com.tc.utils;

/**
 * The serving GSM cell: location area code, cell id, and the network's country and network codes.
 */
public class GsmLocs {

    private int lac, cellID;
    private String mcc, mnc;

    public GsmLocs(int lac, int cellID, String mcc, String mnc) {
        this.lac = lac;
        this.cellID = cellID;
        this.mcc = mcc;
        this.mnc = mnc;
    }

    public int getLac() {
        return lac;
    }

    public int getCellID() {
        return cellID;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }
}
