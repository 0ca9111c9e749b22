/*
 * Describes one notification: the sending company as a nested CompanyResponseObject, eight strings
 * for text, images, id, title and receive time, and a read flag. Values are stored and returned as
 * given, with no link between them.
 */
package com.tc.beans;

import java.io.Serializable;

public class NotificationResponseObject implements Serializable {
	private static final long serialVersionUID = -2692992292410645141L;
	
	private CompanyResponseObject company;
	/**
	 * shortText and longText are camelCase while the other fields are snake_case; field names are
	 * what reflection-based mapping matches, so each must match the incoming key exactly as
	 * spelled.
	 */
	private String shortText, longText, img, img_thumb, notification_uid, title, received_on_timespan, received_on_timestamp;
	/**
	 * Starts false, so a notification counts as unread until setIs_read(true) is called on it.
	 */
	private boolean is_read;
	
	public CompanyResponseObject getCompany() {
		return company;
	}
	
	public String getImg() {
		return img;
	}
	
	public String getImg_thumb() {
		return img_thumb;
	}
	
	public String getLongText() {
		return longText;
	}
	
	public String getNotification_uid() {
		return notification_uid;
	}
	
	public String getReceived_on_timespan() {
		return received_on_timespan;
	}
	
	public String getReceived_on_timestamp() {
		return received_on_timestamp;
	}
	
	public String getShortText() {
		return shortText;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isIs_read() {
		return is_read;
	}
	
	public void setCompany(CompanyResponseObject company) {
		this.company = company;
	}
	
	public void setImg(String img) {
		this.img = img;
	}
	
	public void setImg_thumb(String img_thumb) {
		this.img_thumb = img_thumb;
	}
	
	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}
	
	public void setLongText(String longText) {
		this.longText = longText;
	}
	
	public void setNotification_uid(String notification_uid) {
		this.notification_uid = notification_uid;
	}
	
	public void setReceived_on_timespan(String received_on_timespan) {
		this.received_on_timespan = received_on_timespan;
	}
	
	public void setReceived_on_timestamp(String received_on_timestamp) {
		this.received_on_timestamp = received_on_timestamp;
	}
	
	public void setShortText(String shortText) {
		this.shortText = shortText;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
