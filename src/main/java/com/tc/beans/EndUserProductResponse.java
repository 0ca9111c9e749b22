/*
 * Groups a product with its company, reward, warranty, tracking entries and verification time into
 * one serializable response. Each part is reached through a plain getter and replaced whole by its
 * setter.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class EndUserProductResponse implements Serializable{
	
	private static final long serialVersionUID = 6620408925864105071L;
	
	private CompanyResponseObject company;
	private EndUserRewardResponseObject reward;
	private ProductResponseObject product;
	/**
	 * Stored and returned by reference with no copy; it is null until set, so iterate only after a
	 * null check.
	 */
	private ArrayList<TNTData>track_info;
	private WarrantyDetailObject warranty;
	/**
	 * Both verification times are kept as separate unparsed strings; nothing ties one to the
	 * other, so setting one leaves the other unchanged.
	 */
	private String verified_on_timespan, verified_on_timestamp;
	
	public CompanyResponseObject getCompany() {
		return company;
	}
	public ProductResponseObject getProduct() {
		return product;
	}
	public EndUserRewardResponseObject getReward() {
		return reward;
	}
	public ArrayList<TNTData> getTrack_info() {
		return track_info;
	}
	public String getVerified_on_timespan() {
		return verified_on_timespan;
	}
	public String getVerified_on_timestamp() {
		return verified_on_timestamp;
	}
	public WarrantyDetailObject getWarranty() {
		return warranty;
	}
	public void setCompany(CompanyResponseObject company) {
		this.company = company;
	}
	public void setProduct(ProductResponseObject product) {
		this.product = product;
	}
	public void setReward(EndUserRewardResponseObject reward) {
		this.reward = reward;
	}
	public void setTrack_info(ArrayList<TNTData> track_info) {
		this.track_info = track_info;
	}
	public void setVerified_on_timespan(String verified_on_timespan) {
		this.verified_on_timespan = verified_on_timespan;
	}
	public void setVerified_on_timestamp(String verified_on_timestamp) {
		this.verified_on_timestamp = verified_on_timestamp;
	}
	public void setWarranty(WarrantyDetailObject warranty) {
		this.warranty = warranty;
	}

}
