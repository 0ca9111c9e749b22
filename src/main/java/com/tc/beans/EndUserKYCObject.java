/*
 * Names one company by uid and name together with a KYC status held as text;
 * EndUserProfileResponseObject collects these in kyc_status_list.
 */
package com.tc.beans;

import java.io.Serializable;

public class EndUserKYCObject implements Serializable{

	private static final long serialVersionUID = -703872183725035539L;

	/**
	 * All three stay null until set, and the status is free text with no fixed set of values.
	 */
	private String company_uid, company_name, kyc_status;
	
	public String getCompany_name() {
		return company_name;
	}
	public String getCompany_uid() {
		return company_uid;
	}
	public String getKyc_status() {
		return kyc_status;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public void setCompany_uid(String company_uid) {
		this.company_uid = company_uid;
	}
	public void setKyc_status(String kyc_status) {
		this.kyc_status = kyc_status;
	}
	
}
