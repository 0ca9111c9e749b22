/*
 * Serializable holder for one contest as kept in a history record: identity and type, the owning
 * company, participation details, rewards, texts and time window, plus redemption status fields.
 * Most fields mirror ContestResponseObject, but the running type and void-reward flag are absent
 * here.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ContestHistoryResponseObject implements Serializable {

	/**
	 * The same numeric id as ContestResponseObject's; ids are checked per class, so the match does
	 * not make the two classes' serialized forms interchangeable.
	 */
	private static final long serialVersionUID = 6041705402992491712L;
	private String contest_id;
	private String contest_name;
	private String contest_type_id;
	private String contest_type_name;
	/**
	 * The nested company, participation details and reward items are serialized with this object
	 * when non-null, so their classes must be Serializable.
	 */
	private CompanyResponseObject company;
	private ParticipationDetails participation_details;

	private ArrayList<ContestRewardResponseObject> rewards;
	private String instructions;
	private String feature_image;
	/**
	 * Start and expiry times are stored as strings, with no parsing or ordering check here.
	 */
	private String start_time;
	private String expiry_time;
	private String eligibility;
	private String title;
	private String tnc;
	/**
	 * Read through is_contest_reward() and written through setIs_contest_reward; it defaults to
	 * false when never set.
	 */
	private boolean is_contest_reward;
	/**
	 * An int rather than a boolean; it defaults to 0 when never assigned.
	 */
	private int is_redeemed;
	private String redeem_status;
	private String redeem_status_message;
	private String redeem_account;
	private String redeem_platform;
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
	public String getExpiry_time() {
		return expiry_time;
	}
	public String getFeature_image() {
		return feature_image;
	}
	public String getInstructions() {
		return instructions;
	}
	public ParticipationDetails getParticipation_details() {
		return participation_details;
	}
	/**
	 * Returns the stored list, not a copy, so edits by a caller change this object.
	 */
	public ArrayList<ContestRewardResponseObject> getRewards() {
		return rewards;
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

	public boolean is_contest_reward() {
		return is_contest_reward;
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
	public void setExpiry_time(String expiry_time) {
		this.expiry_time = expiry_time;
	}
	public void setFeature_image(String feature_image) {
		this.feature_image = feature_image;
	}
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public void setIs_contest_reward(boolean is_contest_reward) {
		this.is_contest_reward = is_contest_reward;
	}

	public void setParticipation_details(ParticipationDetails participation_details) {
		this.participation_details = participation_details;
	}
	public void setRewards(ArrayList<ContestRewardResponseObject> rewards) {
		this.rewards = rewards;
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

}
