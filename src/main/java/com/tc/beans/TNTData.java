/*
 * Carries four string values, company_name, data, level_name and status, with one-line accessors
 * that store and return them unchanged; all stay null until set.
 */
package com.tc.beans;

import java.io.Serializable;

public class TNTData implements Serializable {

    /**
     * Changing this value breaks loading of instances serialized with the old one.
     */
    private static final long serialVersionUID = 6620408925864285071L;

    private String company_name, data, level_name, status;

    public TNTData() {
    }

    public String getCompany_name() { return company_name; }

    public String getData() { return data; }

    public String getLevel_name() { return level_name; }

    public String getStatus() { return status; }

    public void setCompany_name(String company_name) { this.company_name = company_name; }

    public void setData(String data) { this.data = data; }

    public void setLevel_name(String level_name) { this.level_name = level_name; }

    public void setStatus(String status) { this.status = status; }
}
