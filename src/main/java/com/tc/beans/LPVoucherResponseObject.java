/*
 * Holds seven voucher values as a serializable bean. Every value is a string, even the ones named
 * like counts and sums, so callers parse numbers themselves and must handle null or non-numeric
 * text.
 */
package com.tc.beans;

import java.io.Serializable;

public class LPVoucherResponseObject implements Serializable {
	/**
	 * Each accessor reads or writes only the field of the same name, and nothing is derived, so
	 * voucher_available, voucher_sum and voucher_used_count are not kept consistent with one
	 * another here.
	 */
	private String voucher_id, voucher_title, voucher_points, voucher_img, voucher_available, voucher_sum, voucher_used_count;

	public String getVoucher_available() {
		return voucher_available;
	}

	public String getVoucher_id() {
		return voucher_id;
	}

	public String getVoucher_img() {
		return voucher_img;
	}

	public String getVoucher_points() {
		return voucher_points;
	}

	public String getVoucher_sum() {
		return voucher_sum;
	}

	public String getVoucher_title() {
		return voucher_title;
	}

	public String getVoucher_used_count() {
		return voucher_used_count;
	}

	public void setVoucher_available(String voucher_available) {
		this.voucher_available = voucher_available;
	}

	public void setVoucher_id(String voucher_id) {
		this.voucher_id = voucher_id;
	}

	public void setVoucher_img(String voucher_img) {
		this.voucher_img = voucher_img;
	}

	public void setVoucher_points(String voucher_points) {
		this.voucher_points = voucher_points;
	}

	public void setVoucher_sum(String voucher_sum) {
		this.voucher_sum = voucher_sum;
	}

	public void setVoucher_title(String voucher_title) {
		this.voucher_title = voucher_title;
	}

	public void setVoucher_used_count(String voucher_used_count) {
		this.voucher_used_count = voucher_used_count;
	}
}
