/*
 * Keeps four rating values as strings; three accessor pairs use names shorter than their fields.
 */
package com.tc.beans;

import java.io.Serializable;

public class RatingData implements Serializable {
	private static final long serialVersionUID = 8777307160113411469L;
	
	private String avg, total_count, user_comments, user_rating;

	public String getAvg() {
		return avg;
	}

	/**
	 * getComment and setComment map to user_comments, getCount and setCount to total_count, and
	 * getUser and setUser to user_rating, so renaming a field leaves these accessor names
	 * unchanged.
	 */
	public String getComment() {
		return user_comments;
	}

	public String getCount() {
		return total_count;
	}

	public String getUser() {
		return user_rating;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}

	public void setComment(String user_comments) {
		this.user_comments = user_comments;
	}

	public void setCount(String total_count) {
		this.total_count = total_count;
	}

	public void setUser(String user_rating) {
		this.user_rating = user_rating;
	}
}
