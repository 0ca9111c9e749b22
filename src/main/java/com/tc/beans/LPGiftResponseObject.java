/*
 * Holds four string values for a gift behind accessors whose names differ from two of the fields.
 */
package com.tc.beans;

import java.io.Serializable;

public class LPGiftResponseObject implements Serializable {
	private static final long serialVersionUID = 2071651922145448557L;

	private String gift_id, gift_title, gift_points, gift_img;
	
	public String getGift_img() {
		return gift_img;
	}
	
	/**
	 * Reads gift_title through a name accessor, so the serialized key stays gift_title whatever
	 * the accessor is called.
	 */
	public String getGift_name() {
		return gift_title;
	}
	
	public String getGift_points() {
		return gift_points;
	}
	
	/**
	 * Reads gift_id under the name uid; setGift_uid writes the same field.
	 */
	public String getGift_uid() {
		return gift_id;
	}
	
	public void setGift_img(String gift_img) {
		this.gift_img = gift_img;
	}
	
	public void setGift_name(String gift_title) {
		this.gift_title = gift_title;
	}
	
	public void setGift_points(String gift_points) {
		this.gift_points = gift_points;
	}
	
	public void setGift_uid(String gift_id) {
		this.gift_id = gift_id;
	}
}
