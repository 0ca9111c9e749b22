/*
 * Holds three strings for a mobile operator, each behind a plain getter and setter with no
 * validation. Any value, null included, is accepted and returned exactly as stored.
 */
package com.tc.beans;

import java.io.Serializable;

public class MobileOperatorResponseObject implements Serializable {
	private static final long serialVersionUID = -2269775895911262928L;
	
	private String operator_id, operator_name, provider;

	public String getOperator_id() {
		return operator_id;
	}

	public String getOperator_name() {
		return operator_name;
	}
	
	public String getProvider() {
		return provider;
	}
	
	public void setOperator_id(String operator_id) {
		this.operator_id = operator_id;
	}

	public void setOperator_name(String operator_name) {
		this.operator_name = operator_name;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
