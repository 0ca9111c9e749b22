package com.tc.beans;

import java.io.Serializable;

/**
 * A user on either side of a referral, with the time of the referral as display text.
 */
public class UserReferDetailsObject implements Serializable {

    private static final long serialVersionUID = -7713402689435166512L;

    private String first_name, last_name, email, phone, referred_on;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getReferred_on() {
        return referred_on;
    }
}
