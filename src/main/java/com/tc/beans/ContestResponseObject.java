/*
 * Serializable holder for a contest: identity and type, the company behind it, participation
 * details, rewards, instructions, terms, eligibility, feature image, start and expiry times,
 * running type and a void-reward flag. Every field has a plain getter and setter pair, and the
 * setters keep values as given.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ContestResponseObject implements Serializable {

	/**
	 * A pinned version id, identical to ContestHistoryResponseObject's; since ids are compared per
	 * class, either one can change without affecting the other.
	 */
	private static final long serialVersionUID = 6041705402992491712L;
	private String contest_id;
	private String contest_name;
	private String contest_type_id;
	private String contest_type_name;
	/**
	 * The company can hold a ContestResponseObject again through refer_contest_details; Java
	 * serialization handles such cycles by writing each object once and referring back to it.
	 */
	private CompanyResponseObject company;
	private ParticipationDetails participation_details;

	/**
	 * Rewards and participation details are serialized with the contest when non-null, so their
	 * classes must be Serializable.
	 */
	private ArrayList<ContestRewardResponseObject> rewards;
	private String instructions;
	private String feature_image;
	/**
	 * Times are kept as raw strings; this class neither parses nor orders them.
	 */
	private String start_time;
	private String expiry_time;
	private String eligibility;
	private String title;
	private String tnc;
	/**
	 * A free-form string; no value is checked here, so callers compare it against whatever running
	 * types they expect.
	 */
	private String contest_running_type;
	/**
	 * Defaults to false when never set, because it is a primitive boolean.
	 */
	private boolean void_reward_present;

	public CompanyResponseObject getCompany() {
		return company;
	}

	public String getContest_id() {
		return contest_id;
	}

	public String getContest_name() {
		return contest_name;
	}

	public String getContest_running_type() {
		return contest_running_type;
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
	 * Returns the stored list itself; a caller that changes it changes this contest.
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

	public boolean isVoid_reward_present() {
		return void_reward_present;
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

	public void setContest_running_type(String contest_running_type) {
		this.contest_running_type = contest_running_type;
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

	public void setVoid_reward_present(boolean void_reward_present) {
		this.void_reward_present = void_reward_present;
	}

}
