/*
 * Serializable holder for a company profile: name and id, website, phone, address with
 * coordinates, description and bio, logos, customer care contacts, promotional items and referral
 * contest details. Each field is exposed through a getter and setter, and the setters store
 * references as given.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyResponseObject implements Serializable {

	/**
	 * A fixed version id, separate from CompanyConfigResponseObject's; it should change only when
	 * previously serialized data is meant to be rejected.
	 */
	private static final long serialVersionUID = 2756738871036207874L;
	private String company_uid;
	private String company_name;
	private String website;
	private String phone;
	private String address;
	/**
	 * Latitude and longitude are kept as strings, with no parsing or range check here, so callers
	 * convert them before use.
	 */
	private String address_lat;
	private String address_long;
	/**
	 * Holds items of the same type that SlidingFragmentAdapter takes, where each item's type picks
	 * an image, video or text page.
	 */
	private ArrayList<FormFieldResponseObject> promotional_data;
	private String customer_care_email;
	private String customer_care_phone;
	private ArrayList<String> logo;
	private ArrayList<String> logo_thumb;
	/**
	 * The same pair as in CompanyConfigResponseObject: a details object plus a separate presence
	 * flag, which defaults to false when never set.
	 */
	private ContestResponseObject refer_contest_details;
	private boolean refer_contest_present;
	private String desc;
	private String bio;

	public String getAddress() {
		return address;
	}

	public String getAddress_lat() {
		return address_lat;
	}

	public String getAddress_long() {
		return address_long;
	}

	public String getBio() {
		return bio;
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
	public String getDesc() {
		return desc;
	}

	public ArrayList<String> getLogo() {
		return logo;
	}

	public ArrayList<String> getLogo_thumb() {
		return logo_thumb;
	}

	/**
	 * getName and setName read and write company_name; no accessor here carries the company_name
	 * name itself.
	 */
	public String getName() {
		return company_name;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes reach this object.
	 */
	public ArrayList<FormFieldResponseObject> getPromotional_data() {
		return promotional_data;
	}

	public ContestResponseObject getRefer_contest_details() {
		return refer_contest_details;
	}

	public String getWebsite() {
		return website;
	}

	public boolean isRefer_contest_present() {
		return refer_contest_present;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddress_lat(String address_lat) {
		this.address_lat = address_lat;
	}

	public void setAddress_long(String address_long) {
		this.address_long = address_long;
	}

	public void setBio(String bio) {
		this.bio = bio;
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

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLogo(ArrayList<String> logo) {
		this.logo = logo;
	}

	public void setLogo_thumb(ArrayList<String> logo_thumb) {
		this.logo_thumb = logo_thumb;
	}

	public void setName(String name) {
		this.company_name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPromotional_data(ArrayList<FormFieldResponseObject> promotional_data) {
		this.promotional_data = promotional_data;
	}

	public void setRefer_contest_details(ContestResponseObject refer_contest_details) {
		this.refer_contest_details = refer_contest_details;
	}

	public void setRefer_contest_present(boolean refer_contest_present) {
		this.refer_contest_present = refer_contest_present;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

}
