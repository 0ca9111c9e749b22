/*
 * Holds three strings, each read and written through the accessor of the same name; all start
 * null, and nothing is validated or parsed here.
 */
package com.tc.beans;

import java.io.Serializable;

public class RecommendationData implements Serializable {
	private static final long serialVersionUID = -3855285089809172480L;

	private String total, user, message;

	public String getMessage() {
		return message;
	}

	public String getTotal() {
		return total;
	}

	public String getUser() {
		return user;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
