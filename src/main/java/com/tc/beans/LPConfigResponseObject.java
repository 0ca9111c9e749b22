/*
 * Groups a conversion rate, kept as an unparsed string, with one list of LPGiftResponseObject and
 * one list of LPVoucherResponseObject.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class LPConfigResponseObject implements Serializable {
	private static final long serialVersionUID = -3756696969598092637L;

	private String lp_conversion_rate;
	/**
	 * Both lists are stored and returned by reference and stay null until set; serializing this
	 * object serializes every element too, so each element class must also be serializable.
	 */
	private ArrayList<LPGiftResponseObject> lp_gifts;
	private ArrayList<LPVoucherResponseObject> lp_vouchers;
	
	public String getLp_conversion_rate() {
		return lp_conversion_rate;
	}

	public ArrayList<LPGiftResponseObject> getLp_gifts() {
		return lp_gifts;
	}

	public ArrayList<LPVoucherResponseObject> getLp_vouchers() {
		return lp_vouchers;
	}

	public void setLp_conversion_rate(String lp_conversion_rate) {
		this.lp_conversion_rate = lp_conversion_rate;
	}

	public void setLp_gifts(ArrayList<LPGiftResponseObject> lp_gifts) {
		this.lp_gifts = lp_gifts;
	}

	public void setLp_vouchers(ArrayList<LPVoucherResponseObject> lp_vouchers) {
		this.lp_vouchers = lp_vouchers;
	}
}
