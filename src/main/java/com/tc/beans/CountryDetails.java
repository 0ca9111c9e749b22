/*
 * Bundles four country descriptors (calling code, currency code, ISO name and display name) as
 * serializable text fields with plain accessors; EndUserProfileResponseObject holds one in
 * country_details.
 */
package com.tc.beans;

import java.io.Serializable;

public class CountryDetails implements Serializable {

	private static final long serialVersionUID = 716746114330733687L;
	
	/**
	 * None of the four is checked or normalised, so each holds exactly the text set and stays null
	 * until then.
	 */
	private String countryCallingCode,countryCurrencyCode,countryISOName,countryName;
	
	public String getCountryCallingCode() {
		return countryCallingCode;
	}
	public String getCountryCurrencyCode() {
		return countryCurrencyCode;
	}
	public String getCountryISOName() {
		return countryISOName;
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryCallingCode(String countryCallingCode) {
		this.countryCallingCode = countryCallingCode;
	}
	public void setCountryCurrencyCode(String countryCurrencyCode) {
		this.countryCurrencyCode = countryCurrencyCode;
	}
	public void setCountryISOName(String countryISOName) {
		this.countryISOName = countryISOName;
	}
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	
	
}
