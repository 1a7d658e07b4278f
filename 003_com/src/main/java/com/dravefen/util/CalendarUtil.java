package com.dravefen.util;

import com.dravefen.mi.MIException;

import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers for calendar gaps, time offsets and zero-padded date fields; no state is kept
 * between calls.
 */
public class CalendarUtil {

  /**
   * Returns the number of days between two calendars; negative when post
   * is before pre.
   */
  public static int getDayGap(Calendar pre, Calendar post) {
    int nDayGap = 0;
    int nTemp = 1;

    // The sign comes from the exact instants, but the counting below uses only date fields, so the
    // time of day is ignored.
    if (post.getTime().getTime() - pre.getTime().getTime() < 0)
      nTemp = -1;

    // order the two so that realPost is the later one
    Calendar realPre = null;
    Calendar realPost = null;
    if (nTemp == 1) {
      realPre = pre;
      realPost = post;
    } else {
      realPre = post;
      realPost = pre;
    }
    int preYear = realPre.get(Calendar.YEAR);
    int postYear = realPost.get(Calendar.YEAR);

    if (preYear != postYear) {
      int nYearDay = 0; // days of the whole years in between
      for (int x = (preYear + 1) ; x < postYear; x++) {
        // Each year in between is measured on a fresh default-zone calendar, so a leap year adds
        // 366.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, x);
        nYearDay += cal.getActualMaximum(Calendar.DAY_OF_YEAR);
      }
      int preDay = realPre.getActualMaximum(Calendar.DAY_OF_YEAR)
                 - realPre.get(Calendar.DAY_OF_YEAR);
      int postDay = realPost.get(Calendar.DAY_OF_YEAR);
      // Example: pre on day 360 of a 365-day year and post on day 5 two years later, with a
      // 366-day year between, gives 5 + 366 + 5 = 376.
      nDayGap = nYearDay + postDay + preDay;
    } else {
      nDayGap = realPost.get(Calendar.DAY_OF_YEAR)
              - realPre.get(Calendar.DAY_OF_YEAR);
    }

    // Two instants on the same calendar day give 0.
    return nDayGap * nTemp;
  }

  /**
   * Returns the number of weeks between two calendars; negative when post
   * is before pre.
   */
  public static int getWeekGap(Calendar pre, Calendar post) {
    int nWeekGap = 0;
    int nTemp = 1;

    if (post.getTime().getTime() - pre.getTime().getTime() < 0)
      nTemp = -1;

    // order the two so that realPost is the later one
    Calendar realPre = null;
    Calendar realPost = null;
    if (nTemp == 1) {
      realPre = pre;
      realPost = post;
    } else {
      realPre = post;
      realPost = pre;
    }

    int preYear = realPre.get(Calendar.YEAR);
    int postYear = realPost.get(Calendar.YEAR);

    if (preYear != postYear) {
      int nYearWeek = 0; // weeks of the whole years in between
      for (int x = (preYear + 1) ; x < postYear; x++) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, x);
        // Week counts follow the default locale's first day of the week and its minimal days in
        // the first week.
        nYearWeek += cal.getActualMaximum(Calendar.WEEK_OF_YEAR);
      }
      int preWeek = 0;
      int postWeek = 0;

      if (realPre.get(Calendar.MONTH) == Calendar.DECEMBER &&
          realPre.get(Calendar.WEEK_OF_YEAR) == 1) {
        // a late-December day already counted as week 1 of the next year
        preWeek = 0;
        // Counting starts at week 1 of realPost's year, so that week is subtracted rather than
        // adding what remains of realPre's year.
        postWeek = realPost.get(Calendar.WEEK_OF_YEAR) - 1;
      } else {
        preWeek = realPre.getActualMaximum(Calendar.WEEK_OF_YEAR)
                - realPre.get(Calendar.WEEK_OF_YEAR);
        postWeek = realPost.get(Calendar.WEEK_OF_YEAR);
      }
      nWeekGap = nYearWeek + postWeek + preWeek;
    } else {
      nWeekGap = realPost.get(Calendar.WEEK_OF_YEAR)
               - realPre.get(Calendar.WEEK_OF_YEAR);
    }

    return nWeekGap * nTemp;
  }

  /**
   * Returns the number of whole hours between two calendars.
   */
  public static int getHourGap(Calendar pre, Calendar post) {
    int nHourGap = 0;
    // Division truncates toward zero and keeps the sign of post minus pre: 5,400,000 ms gives 1
    // and -5,400,000 ms gives -1.
    long lGap = getLongTimeGap(pre, post);
    lGap /= 1000l; // to seconds
    lGap /= 60l; // to minutes
    lGap /= 60l; // to hours
    nHourGap = (int)lGap;
    return nHourGap;
  }

  /**
   * Returns the number of whole minutes between two calendars.
   */
  public static int getMinuteGap(Calendar pre, Calendar post) {
    int nMinuteGap = 0;
    long lGap = getLongTimeGap(pre, post);
    lGap /= 1000l; // to seconds
    lGap /= 60l; // to minutes
    nMinuteGap = (int)lGap;
    return nMinuteGap;
  }

  /**
   * Returns the number of whole seconds between two calendars.
   */
  public static int getSecondGap(Calendar pre, Calendar post) {
    int nSecondGap = 0;
    long lGap = getLongTimeGap(pre, post);
    lGap /= 1000l; // to seconds
    nSecondGap = (int)lGap;
    return nSecondGap;
  }

  /**
   * Returns the difference between two calendars in milliseconds.
   */
  public static long getLongTimeGap(Calendar pre, Calendar post) {
    // Both values are milliseconds since the epoch, so the calendars' time zones do not affect the
    // result.
    return post.getTime().getTime() - pre.getTime().getTime();
  }

  /**
   * Returns a new calendar nDay days after cal.
   */
  public static Calendar getNextDay(Calendar cal, int nDay) {
    // Adds a fixed 86,400,000 ms per day, so the wall-clock hour can shift across a
    // daylight-saving change. A negative nDay moves backwards, and the result uses the default
    // zone rather than cal's.
    long lTime = cal.getTime().getTime() + 24L * 60 * 60 * 1000 * nDay;
    Calendar retCal = Calendar.getInstance();
    retCal.setTime(new Date(lTime));
    return retCal;
  }
  /**
   * Works like getNextDay, using 3,600,000 ms per hour.
   */
  public static Calendar getNextHour(Calendar cal, int nHour) {
    long lTime = cal.getTime().getTime() + 60L * 60 * 1000 * nHour;
    Calendar retCal = Calendar.getInstance();
    retCal.setTime(new Date(lTime));
    return retCal;
  }
  public static Calendar getNextMinute(Calendar cal, int nMinute) {
    long lTime = cal.getTime().getTime() + 60L * 1000 * nMinute;
    Calendar retCal = Calendar.getInstance();
    retCal.setTime(new Date(lTime));
    return retCal;
  }

  /**
   * Pads to two digits, so 7 gives "07"; values outside 1 to 12 throw MIException.
   */
  public static String getMonthValue(int nVal) throws MIException {
    if (nVal < 1 || nVal > 12)
      throw new MIException("Invalid value for Month : "+nVal);
    String strVal = null;
    if (nVal < 10) {
      strVal = "0" + String.valueOf(nVal);
    } else {
      strVal  = String.valueOf(nVal);
    }
    return strVal;
  }

  /**
   * Accepts 1 to 31 whatever the month, so 31 passes even for a shorter month.
   */
  public static String getDayValue(int nVal) throws MIException {
    String strVal = null;
    if (nVal < 1 || nVal > 31)
      throw new MIException("Invalid value for Day : "+nVal);
    if (nVal < 10) {
      strVal = "0" + String.valueOf(nVal);
    } else {
      strVal  = String.valueOf(nVal);
    }
    return strVal;
  }

  /**
   * Hours run from 0 to 23, and 0 gives "00".
   */
  public static String getHourValue(int nVal) throws MIException {
    String strVal = null;
    if (nVal < 0 || nVal > 23)
      throw new MIException("Invalid value for Hour : "+nVal);
    if (nVal < 10) {
      strVal = "0" + String.valueOf(nVal);
    } else {
      strVal  = String.valueOf(nVal);
    }
    return strVal;
  }

  public static String getMinuteValue(int nVal) throws MIException {
    String strVal = null;
    if (nVal < 0 || nVal > 59)
      throw new MIException("Invalid value for Minute : "+nVal);
    if (nVal < 10) {
      strVal = "0" + String.valueOf(nVal);
    } else {
      strVal  = String.valueOf(nVal);
    }
    return strVal;
  }

  public static String getSecondValue(int nVal) throws MIException {
    String strVal = null;
    if (nVal < 0 || nVal > 59)
      throw new MIException("Invalid value for Second : "+nVal);
    if (nVal < 10) {
      strVal = "0" + String.valueOf(nVal);
    } else {
      strVal  = String.valueOf(nVal);
    }
    return strVal;
  }
}
