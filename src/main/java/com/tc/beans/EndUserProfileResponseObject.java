/*
 * Holds one end user's profile: identity and contact text, a set of boxed yes/no markers, the
 * per-company KYC entries and the country details, all behind plain accessors with no checks.
 * Nested EndUserKYCObject and CountryDetails instances are held by reference, so a change made
 * through one of them is visible through this profile.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class EndUserProfileResponseObject implements Serializable {

	/**
	 * The ID is compared only against streams of this same class, so sharing its value with other
	 * beans has no effect.
	 */
	private static final long serialVersionUID = 6620408925864105071L;
	
	/**
	 * Date of birth, age group and gender are free text; nothing here parses or restricts them, so
	 * format checks belong to whoever fills or reads the bean.
	 */
	private String address, age_group, city, date_of_birth, gender, email, end_user_uid, last_name, phone, user_id;
	private String state, first_name, photo, referral_code;
	/**
	 * Boxed Booleans, so each can be null as well as true or false; write Boolean.TRUE.equals(x)
	 * rather than if (x) to avoid a NullPointerException on unboxing.
	 */
	private Boolean has_rewards, is_kyc_required, has_pwd, personal_info, bank_info, doc_info;
	/**
	 * One entry per company, returned by reference; null until set.
	 */
	private ArrayList<EndUserKYCObject> kyc_status_list;
	private CountryDetails country_details;
	
	
	public String getAddress() {
		return address;
	}
	public String getAge_group() {
		return age_group;
	}
	/**
	 * These Boolean fields use the get prefix because JavaBeans introspection grants the is prefix
	 * only to primitive boolean.
	 */
	public Boolean getBank_info() {
		return bank_info;
	}
	public String getCity() {
		return city;
	}
	public CountryDetails getCountry_details() {
		return country_details;
	}
	public String getDate_of_birth() {
		return date_of_birth;
	}
	public Boolean getDoc_info() {
		return doc_info;
	}
	public String getEmail() {
		return email;
	}
	public String getEnd_user_uid() {
		return end_user_uid;
	}
	public String getFirst_name() {
		return first_name;
	}
	public String getGender() {
		return gender;
	}
	public Boolean getHas_pwd() {
		return has_pwd;
	}
	public Boolean getHas_rewards() {
		return has_rewards;
	}
	public Boolean getIs_kyc_required() {
		return is_kyc_required;
	}
	public ArrayList<EndUserKYCObject> getKyc_status_list() {
		return kyc_status_list;
	}
	public String getLast_name() {
		return last_name;
	}
	public Boolean getPersonal_info() {
		return personal_info;
	}
	public String getPhone() {
		return phone;
	}
	public String getPhoto() {
		return photo;
	}
	public String getReferral_code() {
		return referral_code;
	}
	public String getState() {
		return state;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAge_group(String age_group) {
		this.age_group = age_group;
	}
	public void setBank_info(Boolean bank_info) {
		this.bank_info = bank_info;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCountry_details(CountryDetails country_details) {
		this.country_details = country_details;
	}
	public void setDate_of_birth(String date_of_birth) {
		this.date_of_birth = date_of_birth;
	}
	public void setDoc_info(Boolean doc_info) {
		this.doc_info = doc_info;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEnd_user_uid(String end_user_uid) {
		this.end_user_uid = end_user_uid;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setHas_pwd(Boolean has_pwd) {
		this.has_pwd = has_pwd;
	}
	public void setHas_rewards(Boolean has_rewards) {
		this.has_rewards = has_rewards;
	}
	public void setIs_kyc_required(Boolean is_kyc_required) {
		this.is_kyc_required = is_kyc_required;
	}
	public void setKyc_status_list(ArrayList<EndUserKYCObject> kyc_status_list) {
		this.kyc_status_list = kyc_status_list;
	}
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
	public void setPersonal_info(Boolean personal_info) {
		this.personal_info = personal_info;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setReferral_code(String referral_code) {
		this.referral_code = referral_code;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
		
}
