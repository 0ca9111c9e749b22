/*
 * Holds redemption limits for one channel: minimum, daily and monthly limits as strings, a list of
 * per-transaction minimums as strings, and a list of RedeemCoversionFactors entries.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class RedeemConditionsResponseObject implements Serializable {
	private static final long serialVersionUID = 7797879251785830984L;
	
	/**
	 * The limits are strings, so comparing one with an amount needs parsing first, and
	 * Integer.parseInt throws NumberFormatException for a null or non-numeric value.
	 */
	private String min_redeem, daily_limit, monthly_limit;
	private ArrayList<String> min_redeem_per_tx;
	/**
	 * Returned by reference and null until set; entries keep the order of the list passed to the
	 * setter.
	 */
	private ArrayList<RedeemCoversionFactors> conversions;

	public ArrayList<RedeemCoversionFactors> getConversions() {
		return conversions;
	}

	public String getDaily_limit() {
		return daily_limit;
	}

	public String getMin_redeem() {
		return min_redeem;
	}

	public ArrayList<String> getMin_redeem_per_tx() {
		return min_redeem_per_tx;
	}

	public String getMonthly_limit() {
		return monthly_limit;
	}
	
	public void setConversions(ArrayList<RedeemCoversionFactors> conversions) {
		this.conversions = conversions;
	}

	public void setDaily_limit(String daily_limit) {
		this.daily_limit = daily_limit;
	}

	public void setMin_redeem(String min_redeem) {
		this.min_redeem = min_redeem;
	}

	public void setMin_redeem_per_tx(ArrayList<String> min_redeem_per_tx) {
		this.min_redeem_per_tx = min_redeem_per_tx;
	}

	public void setMonthly_limit(String monthly_limit) {
		this.monthly_limit = monthly_limit;
	}
}
