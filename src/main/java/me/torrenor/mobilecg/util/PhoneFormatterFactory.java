/*
 * Normalizes country calling codes and formats and validates phone numbers. Static helpers strip a
 * code of leading '+' and '0' characters, then pad it, prefix it or parse it. getFormmater uses
 * the stripped code to pick a Chinese or a universal formatter. Both formatters share format(),
 * which reduces the input to digits and caps its length before the per-region formatNumber runs.
 * Both accept a number as valid only when libphonenumber rates it a valid mobile number.
 */
package me.torrenor.mobilecg.util;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneFormatterFactory {
	/**
	 * Created on the first getFormmater call, because the formatters are inner classes and each
	 * one needs this enclosing instance.
	 */
	private static PhoneFormatterFactory instance = null;

	public static final int PHONE_NUMBER_MAX_LENGTH = 16;
	public static final int PHONE_NUMBER_MIN_LENGTH = 6;
	public static final String CN = "86";

	private PhoneFormatterFactory() {}

	/**
	 * "86", "+86" and "0086" all reduce to "86" and get the Chinese formatter; null and any other
	 * code get the universal one.
	 */
	public static PhoneFormatter getFormmater(String countryCode) {
		if (instance == null) {
			instance = new PhoneFormatterFactory();
		}

		if (countryCode != null && CN.equals(getCountryCode(countryCode))) {
			return instance.new CNPhoneFormatter(countryCode);
		} else {
			return instance.new UniversalPhoneFormatter(countryCode);
		}
	}

	public static String formatNumberOnlyDigits(String number) {
		return Utils.isNull(number) ? "" : number.replaceAll("[^0-9]", "");
	}

	public static String getCountryCodeFourDigits(String code) {
		if (Utils.isNull(code)) {
			code = "";
		} else {
			// Every '+' is removed, not only a leading one, and zeros then pad on the left, so
			// "+86" becomes "0086". Codes longer than four characters are left unpadded.
			if (code.contains("+")) {
				code = code.replace("+", "");
			}

			int length = code.length();
			if (length != 4) {
				int delta = 4 - length;
				for (int i = 0; i < delta; i++) {
					code = "0" + code;
				}
			}
		}

		return code;
	}

	public static String getCountryCode(String code) {
		if (Utils.isNull(code)) {
			code = "";
		} else {
			// Recurses once per leading '0' or '+', so "+0086" gives "86".
			if (code.startsWith("0") || code.startsWith("+")) {
				code = getCountryCode(code.substring(1));
			}
		}

		return code;
	}

	public static String getCountryCodeWithPlus(String code) {
		if (Utils.isNull(code)) {
			code = "";
		} else {
			code = getCountryCode(code);
			if (!code.startsWith("+")) {
				code = "+" + code;
			}
		}

		return code;
	}

	public static int getCountryCodeInt(String code) {
		int i = 0;

		if (!Utils.isNull(code)) {
			try {
				// Empty codes, such as the result of "00", and non-numeric codes throw here, which
				// leaves i at 0.
				i = Integer.parseInt(getCountryCode(code));
			} catch (NumberFormatException e) {
			}
		}

		return i;
	}

	public abstract class PhoneFormatter {
		String countryCode;
		PhoneNumberUtil phoneUtil;

		public PhoneFormatter(String countryCode) {
			this.countryCode = countryCode;
			phoneUtil = PhoneNumberUtil.getInstance();
		}

		/**
		 * Bare digits come back unformatted when the code or the number has no digits. They also
		 * come back unformatted when there are more than 16 digits, cut to the first 16. Otherwise
		 * formatNumber gets the original string, so it can still see a leading '0'.
		 */
		public String format(String phoneNumber) {
			String formatPhoneNumber = formatNumberOnlyDigits(phoneNumber);
			if (countryCode == null
					|| "".equals(formatNumberOnlyDigits(countryCode))
					|| TextUtils.isEmpty(formatPhoneNumber)) {
				return formatPhoneNumber;
			}

			if (formatPhoneNumber.length() > PHONE_NUMBER_MAX_LENGTH) {
				formatPhoneNumber = formatPhoneNumber.substring(0,
						PHONE_NUMBER_MAX_LENGTH);
			} else {
				formatPhoneNumber = formatNumber(phoneNumber);
			}

			return formatPhoneNumber;
		}

		public boolean isValidPhoneNumber(String phoneNumber) {
			return isValidNumber(phoneNumber);
		}

		/**
		 * The bounds are exclusive and count every character, separators included, so lengths 7 to
		 * 15 pass.
		 */
		public boolean isValidInput(String phoneNumber) {
			return phoneNumber.length() > PHONE_NUMBER_MIN_LENGTH
					&& phoneNumber.length() < PHONE_NUMBER_MAX_LENGTH;
		}

		protected abstract String formatNumber(String phoneNumber);

		protected abstract boolean isValidNumber(String phoneNumber);
	}

	public class UniversalPhoneFormatter extends PhoneFormatter {
		private Phonenumber.PhoneNumber mobileNumber = new Phonenumber.PhoneNumber();

		public UniversalPhoneFormatter(String countryCode) {
			super(countryCode);
		}

		protected String formatNumber(String phoneNumber) {
			// parseLong drops a leading '0', so it is noted here and put back below.
			boolean isStartWithZero = phoneNumber.length() > 1
					&& phoneNumber.startsWith("0");

			mobileNumber.setCountryCode(getCountryCodeInt(countryCode));
			mobileNumber.setNationalNumber(Long
					.parseLong(formatNumberOnlyDigits(phoneNumber)));

			String internationalStr = phoneUtil.format(mobileNumber,
					PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			// The cut removes the '+', the country code digits and one space; country code 1 gives
			// a 3-character prefix. If the input equals the international string, or the result is
			// no longer than that prefix, the input comes back unchanged.
			if (!internationalStr.equals(phoneNumber)) {
				int length = String.valueOf(mobileNumber.getCountryCode())
						.length() + 2;// "+90 "
				if (internationalStr.length() > length) {
					String finalStr = internationalStr.substring(length);
					if (isStartWithZero) {
						finalStr = "0" + finalStr;
					}

					phoneNumber = finalStr;
				}
			}

			return phoneNumber;

		}

		@Override
		protected boolean isValidNumber(String phoneNumber) {
			// Valid means the digits parse as a long and libphonenumber both accepts them and
			// types them as MOBILE. Null input, input with no digits, and digits too long for a
			// long all give false.
			boolean valid = false;
			if (!Utils.isNull(phoneNumber)) {

				mobileNumber.setCountryCode(getCountryCodeInt(countryCode));
				try {
					mobileNumber.setNationalNumber(Long
							.parseLong(formatNumberOnlyDigits(phoneNumber)));
				} catch (NumberFormatException e) {
					return false;
				}
				boolean isMobile = PhoneNumberUtil.PhoneNumberType.MOBILE == phoneUtil
						.getNumberType(mobileNumber);

				valid = phoneUtil.isValidNumber(mobileNumber) && isMobile;
			}

			return valid;
		}
	}

	public class CNPhoneFormatter extends PhoneFormatter {
		private Phonenumber.PhoneNumber mobileNumber = new Phonenumber.PhoneNumber();

		public CNPhoneFormatter(String countryCode) {
			super(countryCode);
		}

		protected String formatNumber(String phoneNumber) {
			StringBuffer sb = new StringBuffer(
					formatNumberOnlyDigits(phoneNumber));
			// Produces 3-4-4 groups, so "13812345678" becomes "138 1234 5678". The space at index
			// 7 goes in first because inserting at index 3 first would shift that position by one.
			if (sb.length() > 7) {
				sb.insert(7, ' ');
			}
			if (sb.length() > 3) {
				sb.insert(3, ' ');
			}

			return sb.toString().trim();
		}

		@Override
		protected boolean isValidNumber(String phoneNumber) {
			boolean valid = false;
			if (!Utils.isNull(phoneNumber)) {

				mobileNumber.setCountryCode(getCountryCodeInt(countryCode));
				try {
					mobileNumber.setNationalNumber(Long
							.parseLong(formatNumberOnlyDigits(phoneNumber)));
				} catch (NumberFormatException e) {
					return false;
				}
				boolean isMobile = PhoneNumberUtil.PhoneNumberType.MOBILE == phoneUtil
						.getNumberType(mobileNumber);

				valid = phoneUtil.isValidNumber(mobileNumber) && isMobile;
			}

			return valid;
		}
	}

	public static String formatByCountryCode(String countryCode, String number) {
		return getFormmater(countryCode).format(number);
	}

	public static String formatWithCountryCode(String countryCode, String number) {
		// For example, "86" and "13812345678" give "+86 138 1234 5678".
		return getCountryCodeWithPlus(countryCode) + " "
				+ formatByCountryCode(countryCode, number);
	}

	public static boolean isValidTelephoneNumber(String phone) {
		// Matches exactly 11 digits: 13x, 147, 15x with x not 4, or 18x, followed by eight more
		// digits.
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher mc = pattern.matcher(phone);
		return mc.matches();
	}
}
