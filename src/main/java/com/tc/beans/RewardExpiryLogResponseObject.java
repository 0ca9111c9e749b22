package com.tc.beans;

import java.io.Serializable;

/**
 * One part of a reward balance and when it expires. A null timestamp means it never expires.
 */
public class RewardExpiryLogResponseObject implements Serializable {

    private static final long serialVersionUID = 5120847739562280914L;

    private String value, timestamp;

    public String getValue() {
        return value;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
