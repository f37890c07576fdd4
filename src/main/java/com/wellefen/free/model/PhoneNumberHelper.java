/*
 * Wraps libphonenumber to validate, classify and reformat phone numbers, reading numbers written
 * without a country code as numbers of the current mobile network's country. The constructor fixes
 * that region once from the TelephonyManager. Each public method then parses with it, applies one
 * libphonenumber check or format, and swallows parse failures by returning false or null instead
 * of throwing.
 */
package com.wellefen.free.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Locale;

public class PhoneNumberHelper {

	
	/**
	 * ZZ is libphonenumber's unknown-region code; it stays when no TelephonyManager is available,
	 * and then only numbers written with a leading + and country code parse.
	 */
	private final String DEFAULT_COUNTRY = "ZZ"; 

	private	PhoneNumberUtil phoneUtil ;
	private String country = DEFAULT_COUNTRY;
	
	
	public PhoneNumberHelper(Context ctx)
	{
		phoneUtil = PhoneNumberUtil.createInstance(ctx);
		
		TelephonyManager telephonyManager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE ));
		if(telephonyManager != null){
			// Returns the ISO country code of the current network operator.
			country = telephonyManager.getNetworkCountryIso();
			// The null check covers a service that reports no country; country then stays null for
			// every later parse.
			if(country!=null)
			{
				// Upper-cased because libphonenumber region codes are upper-case two-letter codes,
				// whatever the device's language.
				country = country.toUpperCase(Locale.ROOT);
			}
		}
	}
	
	public boolean isFixedLine(String numberToValidate) {
		boolean isFixedLine = false;
		try {

			Phonenumber.PhoneNumber pn = phoneUtil.parse(numberToValidate, country);

			// Only FIXED_LINE counts, so numbers typed FIXED_LINE_OR_MOBILE, MOBILE or UNKNOWN
			// give false.
			if( phoneUtil.getNumberType(pn) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE)
			{
				isFixedLine = true;
			}
			else
			{
				isFixedLine = false;
			}

		} catch (NumberParseException e) {
			//not valid
		}
		return isFixedLine;
	}

	
	public boolean isValidNumber(String numberToValidate) {
		boolean isValidNumber = false;
		try {

			Phonenumber.PhoneNumber pn = phoneUtil.parse(numberToValidate, country);
		
			// Parsing succeeds for many strings that are not real numbers, so this check against
			// the region's length and prefix rules decides the result.
			isValidNumber = phoneUtil.isValidNumber(pn);

		} catch (NumberParseException e) {
			//not valid
		}
		return isValidNumber;
	}
	
	public String convertToNormalizedFormat(String number) {
		String retVal = null;
		try {

			Phonenumber.PhoneNumber pn = phoneUtil.parse(number, country);
		
			// E164 gives a + and the country code followed by digits only, with no spaces or
			// national prefix.
			retVal = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.E164);

		} catch (NumberParseException e) {
			//not valid
		}
		return retVal;
	}
	
	public String convertToNationalFormat(String number) {
		String retVal = null;
		try {

			Phonenumber.PhoneNumber pn = phoneUtil.parse(number, country);
		
			// NATIONAL drops the country code and applies the number's own region's prefix and
			// digit grouping.
			retVal = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

		} catch (NumberParseException e) {
			//not valid
		}
		return retVal;
	}
	
	
	
	
	public String convertToBeDialed(String number) {
		String retVal = null;
		try {

			Phonenumber.PhoneNumber pn = phoneUtil.parse(number, country);
		
			// Formats for dialing from the network's country; true keeps spaces and other
			// formatting characters in the result.
			retVal = phoneUtil.formatNumberForMobileDialing(pn, country, true);

		} catch (NumberParseException e) {
			//not valid
		}
		return retVal;
	}
}
