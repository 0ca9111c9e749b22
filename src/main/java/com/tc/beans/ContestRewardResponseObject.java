/*
 * Carries one contest reward entry, the element type of EndUserRewardResponseObject.rewards, as a
 * mutable serializable bean whose only behavior is getting and setting private fields. No method
 * validates or converts anything: each getter returns the stored value or reference, and each
 * setter overwrites it, so the bean holds whatever the last setter call or deserializer wrote.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ContestRewardResponseObject implements Serializable{

	/**
	 * Set explicitly so Java serialization does not derive an ID from the class shape, which would
	 * change whenever a field is added.
	 */
	private static final long serialVersionUID = -7675252095354280722L;
	
	/**
	 * Both lists are stored and returned by reference with no copy, so adding to the list from
	 * getImg also changes this bean; either is null until set.
	 */
	private ArrayList<String> img_thumb, img;
	/**
	 * value, unit and is_referee_reward are plain text, so reading value as a number needs a parse
	 * that fails on non-numeric text.
	 */
	private String participation_id, voucher_code, value, contest_id, unit, reward_type, is_referee_reward;
	/**
	 * is_availed is a String here, not a boolean as in EndUserRewardResponseObject, so test it by
	 * its text.
	 */
	private String contest_name, contest_reward_id, participation_time, message_win, announcement_time, is_availed;
	/**
	 * Primitive flags read false until set, so an absent flag looks the same as an explicit false.
	 */
	private boolean is_result_announced, is_won, is_shortlisted, is_lucky_draw;
	
	
	public String getAnnouncement_time() {
		return announcement_time;
	}
	public String getContest_id() {
		return contest_id;
	}
	public String getContest_name() {
		return contest_name;
	}
	public String getContest_reward_id() {
		return contest_reward_id;
	}
	public ArrayList<String> getImg() {
		return img;
	}
	public ArrayList<String> getImg_thumb() {
		return img_thumb;
	}
	public String getIs_availed() {
		return is_availed;
	}
	public boolean getIs_lucky_draw(){
		return is_lucky_draw;
	}
	public String getIs_referee_reward() {
		return is_referee_reward;
	}
	public String getMessage_win() {
		return message_win;
	}
	public String getParticipation_id() {
		return participation_id;
	}
	public String getParticipation_time() {
		return participation_time;
	}
	public String getReward_type() {
		return reward_type;
	}
	public String getUnit() {
		return unit;
	}
	public String getValue() {
		return value;
	}
	public String getVoucher_code() {
		return voucher_code;
	}
	public boolean isIs_result_announced() {
		return is_result_announced;
	}
	public boolean isIs_shortlisted() {
		return is_shortlisted;
	}
	public boolean isIs_won() {
		return is_won;
	}
	public void setAnnouncement_time(String announcement_time) {
		this.announcement_time = announcement_time;
	}
	public void setContest_id(String contest_id) {
		this.contest_id = contest_id;
	}
	public void setContest_name(String contest_name) {
		this.contest_name = contest_name;
	}
	public void setContest_reward_id(String contest_reward_id) {
		this.contest_reward_id = contest_reward_id;
	}
	public void setImg(ArrayList<String> img) {
		this.img = img;
	}
	public void setImg_thumb(ArrayList<String> img_thumb) {
		this.img_thumb = img_thumb;
	}
	public void setIs_availed(String is_availed) {
		this.is_availed = is_availed;
	}
	public void setIs_lucky_draw(boolean is_lucky_draw){
		this.is_lucky_draw = is_lucky_draw;
	}
	public void setIs_referee_reward(String is_referee_reward) {
		this.is_referee_reward = is_referee_reward;
	}
	public void setIs_result_announced(boolean is_result_announced) {
		this.is_result_announced = is_result_announced;
	}
	public void setIs_shortlisted(boolean is_shortlisted) {
		this.is_shortlisted = is_shortlisted;
	}
	public void setIs_won(boolean is_won) {
		this.is_won = is_won;
	}
	public void setMessage_win(String message_win) {
		this.message_win = message_win;
	}
	public void setParticipation_id(String participation_id) {
		this.participation_id = participation_id;
	}
	public void setParticipation_time(String participation_time) {
		this.participation_time = participation_time;
	}
	public void setReward_type(String reward_type) {
		this.reward_type = reward_type;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setVoucher_code(String voucher_code) {
		this.voucher_code = voucher_code;
	}	
	
}
