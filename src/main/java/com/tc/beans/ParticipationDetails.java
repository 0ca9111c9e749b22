/*
 * Records one participation and any later redemption: a participated flag, the winning
 * ContestRewardResponseObject, ten strings for participation and redemption details, and an int
 * redemption marker. It also holds two lists of UserReferDetailsObject and one list of
 * RewardExpiryLogResponseObject. Each accessor reads or writes one field directly, with no derived
 * values or checks between fields.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ParticipationDetails implements Serializable {
	private static final long serialVersionUID = -3093628640671671819L;

	/**
	 * Defaults to false while winning_reward defaults to null; nothing here ties the two together,
	 * so callers check each separately.
	 */
	private boolean is_participated;
	private ContestRewardResponseObject winning_reward;
	/**
	 * Amounts, status, platform and times are all strings, so any arithmetic or date handling
	 * needs parsing by the caller, which must also handle null.
	 */
	private String participation_id, participation_time, redeem_status_message, redeem_amount,
			redeem_to, redeem_account, redeem_status, redeem_platform, redeemed_on_timespan, redeemed_on_timestamp;
	/**
	 * Unlike is_participated, this is an int, not a boolean. It starts at 0 and accepts any
	 * integer, so a test like != 0 and a test like == 1 disagree for a stored 2.
	 */
	private int is_redeemed;
	/**
	 * The refer-to and refer-by lists are kept separately. Each is returned by reference, so
	 * adding to a returned list changes this object, and each is null until its setter runs.
	 */
	private ArrayList<UserReferDetailsObject> refer_to_users_details, refer_by_users_details;
	private ArrayList<RewardExpiryLogResponseObject> expiry_log;

	public ArrayList<RewardExpiryLogResponseObject> getExpiry_log() {
		return expiry_log;
	}
	
	/**
	 * Returns the raw int as stored, with no mapping to a boolean.
	 */
	public int getIs_redeemed() {
		return is_redeemed;
	}
	
	public String getParticipation_id() {
		return participation_id;
	}
	
	public String getParticipation_time() {
		return participation_time;
	}
	
	public String getRedeem_account() {
		return redeem_account;
	}

	public String getRedeem_amount() {
		return redeem_amount;
	}

	public String getRedeem_platform() {
		return redeem_platform;
	}

	public String getRedeem_status() {
		return redeem_status;
	}

	public String getRedeem_status_message() {
		return redeem_status_message;
	}

	public String getRedeem_to() {
		return redeem_to;
	}
	
	public String getRedeemed_on_timespan() {
		return redeemed_on_timespan;
	}
	
	public String getRedeemed_on_timestamp() {
		return redeemed_on_timestamp;
	}
	
	public ArrayList<UserReferDetailsObject> getRefer_by_users_details() {
		return refer_by_users_details;
	}

	public ArrayList<UserReferDetailsObject> getRefer_to_users_details() {
		return refer_to_users_details;
	}

	public ContestRewardResponseObject getWinning_reward() {
		return winning_reward;
	}

	public boolean isIs_participated() {
		return is_participated;
	}
	
	public void setExpiry_log(ArrayList<RewardExpiryLogResponseObject> expiry_log) {
		this.expiry_log = expiry_log;
	}
	
	public void setIs_participated(boolean is_participated) {
		this.is_participated = is_participated;
	}
	
	public void setIs_redeemed(int is_redeemed) {
		this.is_redeemed = is_redeemed;
	}
	
	public void setParticipation_id(String participation_id) {
		this.participation_id = participation_id;
	}
	
	public void setParticipation_time(String participation_time) {
		this.participation_time = participation_time;
	}
	
	public void setRedeem_account(String redeem_account) {
		this.redeem_account = redeem_account;
	}

	public void setRedeem_amount(String redeem_amount) {
		this.redeem_amount = redeem_amount;
	}

	public void setRedeem_platform(String redeem_platform) {
		this.redeem_platform = redeem_platform;
	}

	public void setRedeem_status(String redeem_status) {
		this.redeem_status = redeem_status;
	}

	public void setRedeem_status_message(String redeem_status_message) {
		this.redeem_status_message = redeem_status_message;
	}

	public void setRedeem_to(String redeem_to) {
		this.redeem_to = redeem_to;
	}
	
	public void setRedeemed_on_timespan(String redeemed_on_timespan) {
		this.redeemed_on_timespan = redeemed_on_timespan;
	}
	
	public void setRedeemed_on_timestamp(String redeemed_on_timestamp) {
		this.redeemed_on_timestamp = redeemed_on_timestamp;
	}
	
	public void setRefer_by_users_details(
			ArrayList<UserReferDetailsObject> refer_by_users_details) {
		this.refer_by_users_details = refer_by_users_details;
	}

	public void setRefer_to_users_details(
			ArrayList<UserReferDetailsObject> refer_to_users_details) {
		this.refer_to_users_details = refer_to_users_details;
	}

	public void setWinning_reward(
			ContestRewardResponseObject winning_reward) {
		this.winning_reward = winning_reward;
	}
}
