/*
 * Reports a user's standing with one company: approval and bank-verification flags, a redeem hold,
 * running totals per payout channel, and configuration in both typed and raw JSON form. Every
 * accessor only reads or replaces a field. Nothing here derives one value from another, so totals
 * and flags agree only as far as the source that filled them.
 */
package com.tc.beans;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class EndUserCompanyStatusResponseObject implements Serializable {

	private static final long serialVersionUID = 6620408925864105071L;
	
	/**
	 * Primitive flags, so an unset flag reads false; is_redeem_on_hold therefore reads as not on
	 * hold when absent.
	 */
	private boolean is_approved, is_bank_verified, is_redeem_on_hold;
	/**
	 * Totals are text, not numbers, so callers must parse them before summing or comparing, and
	 * parsing fails on non-numeric text.
	 */
	private String bank_month_total, bank_today_total, paytm_month_total, recharge_month_total, paytm_today_total;
	/**
	 * Kept as a raw Gson JsonElement, so its shape is not fixed here; readers must check whether
	 * it is an object, array, primitive or JSON null before use.
	 */
	private JsonElement kyc_config;
	/**
	 * Boxed Boolean so a missing value stays null; unboxing either getter's result in a boolean
	 * test then throws NullPointerException.
	 */
	private Boolean is_kyc_details_editable_after_approval, is_transfer_details_editable_after_approval;
	private CompanyConfigResponseObject company_config;
	
	public String getBank_month_total() {
		return bank_month_total;
	}
	public String getBank_today_total() {
		return bank_today_total;
	}
	public CompanyConfigResponseObject getCompany_config() {
		return company_config;
	}
	public Boolean getIs_kyc_details_editable_after_approval() {
		return is_kyc_details_editable_after_approval;
	}
	public Boolean getIs_transfer_details_editable_after_approval() {
		return is_transfer_details_editable_after_approval;
	}
	public JsonElement getKyc_config() {
		return kyc_config;
	}
	public String getPaytm_month_total() {
		return paytm_month_total;
	}
	public String getPaytm_today_total() {
		return paytm_today_total;
	}
	public String getRecharge_month_total() {
		return recharge_month_total;
	}
	public boolean isIs_approved() {
		return is_approved;
	}
	public boolean isIs_bank_verified() {
		return is_bank_verified;
	}
	public boolean isIs_redeem_on_hold() {
		return is_redeem_on_hold;
	}
	public void setBank_month_total(String bank_month_total) {
		this.bank_month_total = bank_month_total;
	}
	public void setBank_today_total(String bank_today_total) {
		this.bank_today_total = bank_today_total;
	}
	public void setCompany_config(CompanyConfigResponseObject company_config) {
		this.company_config = company_config;
	}
	public void setIs_approved(boolean is_approved) {
		this.is_approved = is_approved;
	}
	public void setIs_bank_verified(boolean is_bank_verified) {
		this.is_bank_verified = is_bank_verified;
	}
	public void setIs_kyc_details_editable_after_approval(Boolean is_kyc_details_editable_after_approval) {
		this.is_kyc_details_editable_after_approval = is_kyc_details_editable_after_approval;
	}
	public void setIs_redeem_on_hold(boolean is_redeem_on_hold) {
		this.is_redeem_on_hold = is_redeem_on_hold;
	}
	public void setIs_transfer_details_editable_after_approval(Boolean is_transfer_details_editable_after_approval) {
		this.is_transfer_details_editable_after_approval = is_transfer_details_editable_after_approval;
	}
	public void setKyc_config(JsonElement kyc_config) {
		this.kyc_config = kyc_config;
	}
	public void setPaytm_month_total(String paytm_month_total) {
		this.paytm_month_total = paytm_month_total;
	}
	public void setPaytm_today_total(String paytm_today_total) {
		this.paytm_today_total = paytm_today_total;
	}
	public void setRecharge_month_total(String recharge_month_total) {
		this.recharge_month_total = recharge_month_total;
	}
	
}
