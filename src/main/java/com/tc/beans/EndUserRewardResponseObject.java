/*
 * Describes one reward held by a user: the contest it came from, its value and unit, images and
 * terms, redemption details, expiry records and the issuing company. A reward can list nested
 * contest reward entries in rewards and expiry records in expiry_log, and EndUserProductResponse
 * embeds one instance as its reward. Every accessor only reads or replaces a field. No method
 * derives one field from another, so value, remaining_value and expired_value agree only if
 * whoever filled them made them agree.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class EndUserRewardResponseObject implements Serializable {

	private static final long serialVersionUID = 3586946549120978997L;

	/**
	 * Both lists are held by reference and are null until set; a caller adding to a returned list
	 * changes this reward.
	 */
	private ArrayList<RewardExpiryLogResponseObject> expiry_log;
	private ArrayList<ContestRewardResponseObject> rewards;
	/**
	 * Image and thumbnail lists are separate, so nothing guarantees they have the same length or
	 * order; index one by the other only after checking sizes.
	 */
	private ArrayList<String> img;
	private ArrayList<String> img_thumb;
	/**
	 * eligibility is text rather than a flag, so any yes/no reading of it is up to the caller.
	 */
	private String contest_id, contest_name, contest_type_id, contest_type_name, eligibility;
	/**
	 * All times here, including sortedTime, are strings, so ordering rewards by them compares text
	 * unless callers parse first; text order and time order agree only for fixed-width formats.
	 */
	private String instructions, reward_id, sortedTime, start_time, feature_image, title;
	/**
	 * value, unit and expiry_time are strings, so arithmetic on value needs parsing, which fails
	 * on non-numeric text.
	 */
	private String tnc, type, value,  unit, expiry_time;
	private ParticipationDetails participation_details;
	/**
	 * Each event keeps a timespan and a timestamp string separately; setting one never updates the
	 * other.
	 */
	private String redeemed_on_timestamp, redeemed_on_timespan, availed_on_timespan, availed_on_timestamp;
	/**
	 * Amounts here are text, so a check such as remaining plus expired equalling value must parse
	 * first; this class enforces no such relation.
	 */
	private String expired_value, expired_on_timestamp, message, remaining_value;
	/**
	 * redeem_amount is text as well, and redeem_status is free text rather than an enum, so
	 * compare statuses by exact string.
	 */
	private String redeem_to, redeem_account, redeem_amount, redeem_status, redemption_instructions;
	/**
	 * redemption_approved is a String, not a boolean, so test it by its text.
	 */
	private String  redemption_approved, redeem_status_message;
	/**
	 * Boxed, so each may be null when the source omits it; unboxing a null in an if test throws
	 * NullPointerException, while Boolean.TRUE.equals avoids that.
	 */
	private Boolean is_availed, is_redeemed;
	private CompanyResponseObject company;
	/**
	 * Primitives default to false, so an unset is_expired reads as not expired even when
	 * expiry_time has passed; nothing here compares the time.
	 */
	private boolean is_contest_reward, is_expired;
	
	public String getAvailed_on_timespan() {
		return availed_on_timespan;
	}
	public String getAvailed_on_timestamp() {
		return availed_on_timestamp;
	}
	public CompanyResponseObject getCompany() {
		return company;
	}
	public String getContest_id() {
		return contest_id;
	}
	public String getContest_name() {
		return contest_name;
	}
	public String getContest_type_id() {
		return contest_type_id;
	}
	public String getContest_type_name() {
		return contest_type_name;
	}
	public String getEligibility() {
		return eligibility;
	}
	public String getExpired_on_timestamp() {
		return expired_on_timestamp;
	}
	public String getExpired_value() {
		return expired_value;
	}
	public ArrayList<RewardExpiryLogResponseObject> getExpiry_log() {
		return expiry_log;
	}
	public String getExpiry_time() {
		return expiry_time;
	}
	public String getFeature_image() {
		return feature_image;
	}
	public ArrayList<String> getImg() {
		return img;
	}
	public ArrayList<String> getImg_thumb() {
		return img_thumb;
	}
	public String getInstructions() {
		return instructions;
	}
	public Boolean getIs_availed() {
		return is_availed;
	}
	public Boolean getIs_redeemed() {
		return is_redeemed;
	}
	public String getMessage() {
		return message;
	}
	public ParticipationDetails getParticipation_details() {
		return participation_details;
	}
	public String getRedeem_account() {
		return redeem_account;
	}
	public String getRedeem_amount() {
		return redeem_amount;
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
	public String getRedemption_approved() {
		return redemption_approved;
	}
	public String getRedemption_instructions() {
		return redemption_instructions;
	}
	public String getRemaining_value() {
		return remaining_value;
	}
	public String getReward_id() {
		return reward_id;
	}
	public ArrayList<ContestRewardResponseObject> getRewards() {
		return rewards;
	}
	public String getSortedTime() {
		return sortedTime;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getTitle() {
		return title;
	}
	public String getTnc() {
		return tnc;
	}
	public String getType() {
		return type;
	}
	public String getUnit() {
		return unit;
	}
	public String getValue() {
		return value;
	}
	/**
	 * Primitive flags take the is prefix while the boxed ones above use get, matching the
	 * JavaBeans rule that only primitive boolean takes is.
	 */
	public boolean isIs_contest_reward() {
		return is_contest_reward;
	}
	public boolean isIs_expired() {
		return is_expired;
	}
	public void setAvailed_on_timespan(String availed_on_timespan) {
		this.availed_on_timespan = availed_on_timespan;
	}
	public void setAvailed_on_timestamp(String availed_on_timestamp) {
		this.availed_on_timestamp = availed_on_timestamp;
	}
	public void setCompany(CompanyResponseObject company) {
		this.company = company;
	}
	public void setContest_id(String contest_id) {
		this.contest_id = contest_id;
	}
	public void setContest_name(String contest_name) {
		this.contest_name = contest_name;
	}
	public void setContest_type_id(String contest_type_id) {
		this.contest_type_id = contest_type_id;
	}
	public void setContest_type_name(String contest_type_name) {
		this.contest_type_name = contest_type_name;
	}
	public void setEligibility(String eligibility) {
		this.eligibility = eligibility;
	}
	public void setExpired_on_timestamp(String expired_on_timestamp) {
		this.expired_on_timestamp = expired_on_timestamp;
	}
	public void setExpired_value(String expired_value) {
		this.expired_value = expired_value;
	}
	public void setExpiry_log(ArrayList<RewardExpiryLogResponseObject> expiry_log) {
		this.expiry_log = expiry_log;
	}
	public void setExpiry_time(String expiry_time) {
		this.expiry_time = expiry_time;
	}
	public void setFeature_image(String feature_image) {
		this.feature_image = feature_image;
	}
	public void setImg(ArrayList<String> img) {
		this.img = img;
	}
	public void setImg_thumb(ArrayList<String> img_thumb) {
		this.img_thumb = img_thumb;
	}
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
	public void setIs_availed(Boolean is_availed) {
		this.is_availed = is_availed;
	}
	public void setIs_contest_reward(boolean is_contest_reward) {
		this.is_contest_reward = is_contest_reward;
	}
	public void setIs_expired(boolean is_expired) {
		this.is_expired = is_expired;
	}
	public void setIs_redeemed(Boolean is_redeemed) {
		this.is_redeemed = is_redeemed;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setParticipation_details(ParticipationDetails participation_details) {
		this.participation_details = participation_details;
	}
	public void setRedeem_account(String redeem_account) {
		this.redeem_account = redeem_account;
	}
	public void setRedeem_amount(String redeem_amount) {
		this.redeem_amount = redeem_amount;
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
	public void setRedemption_approved(String redemption_approved) {
		this.redemption_approved = redemption_approved;
	}
	public void setRedemption_instructions(String redemption_instructions) {
		this.redemption_instructions = redemption_instructions;
	}
	public void setRemaining_value(String remaining_value) {
		this.remaining_value = remaining_value;
	}
	public void setReward_id(String reward_id) {
		this.reward_id = reward_id;
	}
	public void setRewards(ArrayList<ContestRewardResponseObject> rewards) {
		this.rewards = rewards;
	}
	public void setSortedTime(String sortedTime) {
		this.sortedTime = sortedTime;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTnc(String tnc) {
		this.tnc = tnc;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
