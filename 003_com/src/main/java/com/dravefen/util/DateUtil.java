package com.dravefen.util;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	private DateUtil() {
	}

	public static Timestamp getTimestamp(String strFormat, String strData) {

		if (strFormat == null || strFormat.length() < 1) {

			return null;

		}

		if (strData == null || strData.length() < 1) {

			return null;

		}

		// A new SimpleDateFormat is created on every call because instances are not thread-safe.
		// This keeps the static methods usable from many threads.
		SimpleDateFormat format = new SimpleDateFormat(strFormat);

		// The string must match strFormat from its first character, and trailing text is ignored.
		// This parse returns null on a mismatch instead of throwing. Lenient parsing rolls
		// out-of-range fields over, so month 13 becomes January of the next year.
		Date date = format.parse(strData, new ParsePosition(0));

		if (date == null) {
			return null;
		}

		return new Timestamp(date.getTime());

	}

	public static Timestamp getTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static Timestamp getTimestamp(String strData) {
		// Expects fourteen digits, year through seconds, read in the default time zone.
		return getTimestamp("yyyyMMddHHmmss", strData);
	}

	/**
	 * To get ISO8601 format Time String
	 * 
	 * @param bGMT
	 *            'true' means that it returns current GMT Time like '2004-07-10T
	 *            22:24:38Z' and 'false' means that it returns current default
	 *            time zone Time like '2004-07-10T22:24:38'
	 * @return String as current Date information
	 */
	public static String getISO8601Time(boolean bGMT) {
		return getISO8601Time(System.currentTimeMillis(), bGMT);
	}

	/**
	 * To get ISO8601 format Time String
	 * 
	 * @param lTime
	 *            specific time
	 * @param bGMT
	 *            'true' means that it returns GMT Time like '2004-07-10T
	 *            22:24:38Z' and 'false' means that it returns default time
	 *            zone Time like '2004-07-10T22:24:38'
	 * @return String as specific Date information
	 */
	public static String getISO8601Time(long lTime, boolean bGMT) {
		String strFormat = null;
		TimeZone timezone = null;
		if (bGMT) {
			// The literal 'Z' is correct only because the zone is forced to GMT just below.
			strFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
			timezone = TimeZone.getTimeZone("GMT");
		} else {
			strFormat = "yyyy-MM-dd'T'HH:mm:ss";
			// No offset is written, so the string only maps back to the same instant when read in
			// the same default zone.
			timezone = TimeZone.getDefault();
		}

		Date date = new Date(lTime);

		SimpleDateFormat format = new SimpleDateFormat(strFormat);

		format.setTimeZone(timezone);
		return format.format(date);
	}

	public static String getISO8601Time(long lTime, TimeZone zone) {
		String strFormat = null;
		strFormat = "yyyy-MM-dd'T'HH:mm:ss";

		Date date = new Date(lTime);

		SimpleDateFormat format = new SimpleDateFormat(strFormat);

		// This overload never appends 'Z', even when zone is GMT.
		format.setTimeZone(zone);
		return format.format(date);
	}

	public static Date getDateFromISO8601Time(String strISO8601Time,
			boolean bGMT) {
		TimeZone timezone = null;
		if (bGMT) {
			timezone = TimeZone.getTimeZone("GMT");
		} else {
			timezone = TimeZone.getDefault();
		}
		// There is no 'Z' in the pattern. The ParsePosition parse stops before a trailing "Z", so
		// output from either bGMT setting parses back, provided the same bGMT is passed.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(timezone);
		return format.parse(strISO8601Time, new ParsePosition(0));
	}

	public static String getISO8601TimeFromDate(Date date, boolean bGMT) {
		return getISO8601Time(date.getTime(), bGMT);
	}

	public static Timestamp getTimestampFromISO860Time(String strISO8601Time,
			boolean bGMT) {
		Date date = getDateFromISO8601Time(strISO8601Time, bGMT);
		if (date == null) {
			return null;
		}
		return new Timestamp(date.getTime());
	}

	public static String getISO8601TimeFromTimestamp(Timestamp tm, boolean bGMT) {
		return getISO8601Time(tm.getTime(), bGMT);
	}

	public static String getISO8601TimeFromTimestamp(Timestamp tm,
			TimeZone zone) {
		return getISO8601Time(tm.getTime(), zone);
	}

	/**
	 * This method return a string in a format of yyyy(orSomeOtherDelimiter)MM(
	 * orSomeOtherDelimiter)dd.
	 * 
	 * @param year
	 *            The year.
	 * @param month
	 *            The month.
	 * @param day
	 *            The day.
	 * @param delim
	 *            The delimiter between the year, month and day.
	 * @return a string in a format of yyyy(orSomeOtherDelimiter)MM(
	 *         orSomeOtherDelimiter)dd.
	 */
	public static String setDateDelim(int year, int month, int day, String delim) {
		StringBuffer retVal = new StringBuffer();
		String strMonth = String.valueOf(month);

		// Month and day are padded to two digits, but year is not. For example, 7, 3, 9 with "-"
		// gives "7-03-09". Values are not range-checked, and a negative month such as -1 stays
		// unpadded.
		if (strMonth.length() == 1) {
			strMonth = "0" + strMonth;
		}

		String strDay = String.valueOf(day);

		if (strDay.length() == 1) {
			strDay = "0" + strDay;
		}

		retVal.append(year).append(delim);
		retVal.append(strMonth).append(delim);
		retVal.append(strDay);

		return retVal.toString();
	}

}
