/*
 * Holds one form field as a mutable bean with text strings, a current value, two string lists and
 * a required flag. No value is derived or validated, so rules such as "a required field must have
 * a value" belong to the callers.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class KYCFormResponseObject implements Serializable {
	private static final long serialVersionUID = 6620408925864105071L;

	/**
	 * Field names, not accessor names, are what Java serialization and reflection-based mappers
	 * match against, so renaming a field changes its stored key.
	 */
	private String desc, title, type, item_uid, name, placeholder_type, value;
	private ArrayList<String> field_values, placeholder_value;
	/**
	 * Stays false until set, so an object built without this value reads as optional.
	 */
	private boolean is_required;
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object; it is null until set.
	 */
	public ArrayList<String> getField_values() {
		return field_values;
	}
	public String getItem_uid() {
		return item_uid;
	}
	public String getName() {
		return name;
	}
	public String getPlaceholder_type() {
		return placeholder_type;
	}
	public ArrayList<String> getPlaceholder_value() {
		return placeholder_value;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	public boolean isIs_required() {
		return is_required;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setField_values(ArrayList<String> field_values) {
		this.field_values = field_values;
	}
	public void setIs_required(boolean is_required) {
		this.is_required = is_required;
	}
	public void setItem_uid(String item_uid) {
		this.item_uid = item_uid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPlaceholder_type(String placeholder_type) {
		this.placeholder_type = placeholder_type;
	}
	public void setPlaceholder_value(ArrayList<String> placeholder_value) {
		this.placeholder_value = placeholder_value;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
}
