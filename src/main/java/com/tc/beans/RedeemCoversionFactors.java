/*
 * Pairs a double factor with two boxed Integer bounds, exposed as lower_value and higher_value.
 */
package com.tc.beans;

import java.io.Serializable;

public class RedeemCoversionFactors implements Serializable {
	private static final long serialVersionUID = 8999374379050672998L;
	
	private double factor;
	/**
	 * Boxed Integer, so either bound can be null, and assigning a null bound to an int unboxes it
	 * and throws NullPointerException.
	 */
	private Integer lower, higher;

	public double getFactor() {
		return factor;
	}
	
	public Integer getHigher_value() {
		return higher;
	}
	
	public Integer getLower_value() {
		return lower;
	}
	
	public void setFactor(double factor) {
		this.factor = factor;
	}

	public void setHigher_value(Integer higher) {
		this.higher = higher;
	}

	public void setLower_value(Integer lower) {
		this.lower = lower;
	}
}
