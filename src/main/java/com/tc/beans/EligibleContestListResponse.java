/*
 * Pairs a contest's id, name and type id with one eligible flag, exposed through plain getters and
 * setters with no checks.
 */
package com.tc.beans;

import java.io.Serializable;

public class EligibleContestListResponse implements Serializable{

	private String contest_id, contest_name, contest_type_id;
	/**
	 * A primitive that defaults to false, so an unset flag reads as not eligible.
	 */
	private boolean eligible;

	//	Getter methods
	public String getContest_id() {
		return contest_id;
	}
	public String getContest_name() {
		return contest_name;
	}
	public String getContest_type_id() {
		return contest_type_id;
	}
	public boolean getEligible() {
		return eligible;
	}

	//	Setter methods
	public void setContest_id(String contest_id) {
		this.contest_id = contest_id;
	}
	public void setContest_name(String contest_name) {
		this.contest_name = contest_name;
	}
	public void setContest_type_id(String contest_type_id) {
		this.contest_type_id = contest_type_id;
	}
	public void setEligible(boolean eligible) {
		this.eligible = eligible;
	}

}
