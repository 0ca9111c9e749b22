/*
 * Holds two boolean flags, each false until its setter is called, with a plain getter and setter
 * per flag and no other logic.
 */
package com.tc.beans;

import java.io.Serializable;

public class RedemptionActiveCondition implements Serializable {
    private static final long serialVersionUID = -1725392347144396917L;
    private boolean cb, lp;

    public boolean isCb() {
        return cb;
    }

    public boolean isLp() {
        return lp;
    }

    public void setCb(boolean cb) {
        this.cb = cb;
    }

    public void setLp(boolean lp) {
        this.lp = lp;
    }
}
