/*
 * Serializable holder for a company's configuration: its name and id, customer care contacts, logo
 * lists, and nested LPConfigResponseObject, redeem and referral contest objects, each reached
 * through a plain getter and setter pair.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyConfigResponseObject implements Serializable {

	/**
	 * Pinned so serialized instances stay readable across compatible class changes; changing it
	 * makes previously serialized objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2071651922145448557L;
	private String company_name;
	private String company_uid;
	private String customer_care_email;
	private String customer_care_phone;
	private ArrayList<String> logo;
	private ArrayList<String> logo_thumb;
	/**
	 * Any non-null nested value is serialized with this object, so its class must be Serializable
	 * or writing throws NotSerializableException.
	 */
	private LPConfigResponseObject lp_config;
	private RedeemConfigResponseObject redeem_config;
	private ContestResponseObject refer_contest_details;
	/**
	 * Kept separate from refer_contest_details; nothing in this class ties the two together, and
	 * the flag defaults to false when never set.
	 */
	private boolean refer_contest_present;
	public String getCompany_name() {
		return company_name;
	}
	public String getCompany_uid() {
		return company_uid;
	}
	public String getCustomer_care_email() {
		return customer_care_email;
	}
	public String getCustomer_care_phone() {
		return customer_care_phone;
	}
	public ArrayList<String> getLogo() {
		return logo;
	}
	public ArrayList<String> getLogo_thumb() {
		return logo_thumb;
	}
	public LPConfigResponseObject getLp_config() {
		return lp_config;
	}
	public RedeemConfigResponseObject getRedeem_config() {
		return redeem_config;
	}
	public ContestResponseObject getRefer_contest_details() {
		return refer_contest_details;
	}
	public boolean isRefer_contest_present() {
		return refer_contest_present;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public void setCompany_uid(String company_uid) {
		this.company_uid = company_uid;
	}
	public void setCustomer_care_email(String customer_care_email) {
		this.customer_care_email = customer_care_email;
	}
	public void setCustomer_care_phone(String customer_care_phone) {
		this.customer_care_phone = customer_care_phone;
	}
	/**
	 * Stores the caller's list reference without copying, so later changes to that list show
	 * through here.
	 */
	public void setLogo(ArrayList<String> logo) {
		this.logo = logo;
	}
	public void setLogo_thumb(ArrayList<String> logo_thumb) {
		this.logo_thumb = logo_thumb;
	}
	public void setLp_config(LPConfigResponseObject lp_config) {
		this.lp_config = lp_config;
	}
	public void setRedeem_config(RedeemConfigResponseObject redeem_config) {
		this.redeem_config = redeem_config;
	}
	public void setRefer_contest_details(ContestResponseObject refer_contest_details) {
		this.refer_contest_details = refer_contest_details;
	}
	public void setRefer_contest_present(boolean refer_contest_present) {
		this.refer_contest_present = refer_contest_present;
	}
	
	

}
