/*
 * Formats dates as text using a fixed set of SimpleDateFormat patterns. Every overload ends in
 * format.format, taking a Date directly or wrapping epoch milliseconds in a new Date.
 * DEFAULT_DATE_FORMAT is used when no pattern is given. The formats are created once and shared by
 * all callers.
 */
package com.solrotec.sml.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * These patterns use the default locale and time zone, so the weekday name from "E" follows
     * the device language.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_CN = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_FORMAT_DATE_WEEK = new SimpleDateFormat("yyyy年MM月dd日 E");
    public static final SimpleDateFormat DATE_FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_REMIND = new SimpleDateFormat("HH:mm");

	/**
	 * Throwing here blocks even reflective calls from creating an instance.
	 */
	private TimeUtils() {
	    throw new AssertionError();
	}

	public static String getTime(Date date) {
	    return DEFAULT_DATE_FORMAT.format(date);
	}

	public static String getCurrentTimeInString() {
	    return getTime(getCurrentTimeInLong());
	}

	public static String getTime(long milliseconds) {
	    return getTime(milliseconds, DEFAULT_DATE_FORMAT);
	}

	public static long getCurrentTimeInLong() {
	    return System.currentTimeMillis();
	}

	public static String getTime(long milliseconds, SimpleDateFormat format) {
	    return format.format(new Date(milliseconds));
	}

	public static String getCurrentTimeInString(SimpleDateFormat format) {
	    return getTime(getCurrentTimeInLong(), format);
	}

	/**
	 * Get current date, format is yyyy-MM-dd
	 */
	public static String getCurrentDateInString() {
	    return getTime(getCurrentTimeInLong(), DATE_FORMAT_DATE);
	}

	public static String getDateInString(Date date) {
	    return getTime(date, DATE_FORMAT_DATE);
	}

	public static String getTime(Date date, SimpleDateFormat format) {
	    return format.format(date);
	}
}
