/*
 * Static helpers that parse and format dates as strings, epoch milliseconds and Date objects,
 * build Chinese relative labels such as today's time, yesterday or minutes ago, compute ages and
 * elapsed spans, and map birthdays to the twelve zodiac names. Most methods build a new
 * SimpleDateFormat for each call. The day checks use a per-thread date-only formatter, while the
 * month list and the one-argument getZodiacSign use single shared instances. The session and smart
 * formatters pick a label by testing today, then yesterday, then whether the date falls before the
 * start of the current year.
 */
package cc.elnoria.app.util.other;

import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {

  /* 一秒 */
  public final static int SECOND_MILLIS = 1000;
  /* 一分钟*/
  public final static int MINUTE_MILLIS = 60000;
  /* 1  小时*/
  public final static int HOUR = 3600000;
  /* 1天 */
  public final static int DAY = 86400000;
  public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
  public static final String DATE_PATTERN = "yyyy-MM-dd";
  public static final String DATE_START_PATTERN = "yyyy-MM-dd 00:00:00";
  public static final String MINUTE_SECOND_CN_PATTERN = "mm分ss秒";
  public static final String HOUR_MINUTE_PATTERN = "HH:mm";
  public static final String HOUR12_MINUTE_PATTERN = "hh:mm";
  public static final String MINUTE_SECOND_PATTERN = "mm:ss";
  public static final String MONTH_DAY_CN_PATTERN = "MM月dd日";
  public static final String YEAR_MONTH_DAY_CN_PATTERN = "yyyy年MM月dd日";
  public static final String YESTERDAY_TEXT = "昨天";
  public static final String JUST_NOW_TEXT = "刚刚";
  public static final String MONTH_DAY_TIME_CN_PATTERN = "MM月dd日 HH:mm";
  public static final String YEAR_MONTH_DAY_TIME_CN_PATTERN = "yyyy年MM月dd日 HH:mm";
  /**
   * Step used by getMonthsBetween when it walks forward one day at a time.
   */
  public static final int ONE = 1;
  /**
   * 星座名称
   */
  private static final String[] ZODIAC_NAMES = new String[]{"水瓶座", "双鱼座", "白羊座",
    "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
  /**
   * 星座的边界日
   */
  private static final int[] ZODIAC_END_DAYS = new int[]{20, 19, 21, 21, 21, 22,
    23, 23, 23, 24, 23, 22};
  /**
   * 多线程安全SimpleDateFormat
   */
  private static ThreadLocal<SimpleDateFormat> DATE_FORMAT_THREAD_LOCAL = new
    ThreadLocal<>();
  /**
   * One shared instance, used only by the one-argument getZodiacSign.
   */
  private static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME_PATTERN,
    Locale.getDefault());
  /**
   * Shared year-month formatter used by getMonthList and getMonthsBetween, with the default
   * locale.
   */
  private static SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");

  /**
   * 多线程安全，通过threadlocal获取SimpleDateFormat，方便重用
   *
   * @return SimpleDateFormat
   */
  public static SimpleDateFormat getThreadLocalDateFormat() {
    // Created on a thread's first call. Its parse reads only the leading yyyy-MM-dd of a full
    // date-time string and ignores the rest.
    if (DATE_FORMAT_THREAD_LOCAL.get() == null) {
      DATE_FORMAT_THREAD_LOCAL.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
    }
    return DATE_FORMAT_THREAD_LOCAL.get();
  }

  public static Date parseDateTime(String date) {

    // Null or empty input returns null without parsing.
    if (!TextUtils.isEmpty(date)) {
      try {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.parse(date);
      } catch (ParseException e) {
        e.printStackTrace();
        // Text not in yyyy-MM-dd HH:mm:ss form yields null.
        return null;
      }
    } else {
      return null;
    }
  }

  public static Date parseDate(String date, String format) {

    // Returns null when the text does not match the given pattern.
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
      return simpleDateFormat.parse(date);
    } catch (ParseException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String formatDateTime(long dateTime) {

    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = new Date(dateTime);
      return simpleDateFormat.format(date);
    } catch (Exception e) {
      // Returns null rather than throwing if formatting fails.
      return null;
    }
  }


  public static String formatTime(long time, String format) {
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
      Date date = new Date(time);
      return simpleDateFormat.format(date);
    } catch (Exception e) {
      return null;
    }

  }

  public static long stringToLong(String strTime) {
    if (!TextUtils.isEmpty(strTime)) {
      Date date = parseDateTime(strTime);
      if (date != null) {
        return date.getTime();
      }
    }
    // Empty or unparseable input gives 0, the epoch itself.
    return 0;
  }

  public static String formatDateTime(Date date) {
    return formatDate(date, "yyyy-MM-dd HH:mm:ss");
  }

  public static String formatDate(Date date, String format) {
    // Starts empty, so a failed format, for example of a null date, returns "" rather than null.
    String result = "";
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
      result = simpleDateFormat.format(date);
    } catch (Exception ignore) {

    }
    return result;
  }

  public static Date now() {
    return new Date();
  }

  public static Date startOfYear() {
    Calendar instance = Calendar.getInstance();
    instance.set(instance.get(Calendar.YEAR), 0, 1, 0, 0, 0);

    return instance.getTime();
  }

  public static String formatSessionTime(String dateTime) {
    try {
      if (TextUtils.isEmpty(dateTime)) {
        return "";
      }
      // The input is epoch milliseconds as text. It is formatted and parsed back so that the
      // string-based day checks below can run, which also drops the milliseconds.
      String dateString = formatDateTime(Long.parseLong(dateTime));
      Date date = parseDateTime(dateString);
      if (date != null) {
        // Checks run in this order. Today shows HH:mm, yesterday shows the yesterday label, a date
        // before this year shows year-month-day, and anything else in this year shows month-day.
        if (isToday2(dateString)) {
          return formatDate(date, HOUR_MINUTE_PATTERN);
        } else if (isYesterday(dateString)) {
          return YESTERDAY_TEXT;
        } else if (date.getTime() < startOfYear().getTime()) {
          return formatDate(date, YEAR_MONTH_DAY_CN_PATTERN);
        } else {
          return formatDate(date, MONTH_DAY_CN_PATTERN);
        }
      } else {
        return "";
      }
    } catch (NumberFormatException e) {
      return "";
    } catch (Exception e) {
      return "";
    }
  }

  public static String formatSessionDateTime(String dateTime) {
    try {
      if (TextUtils.isEmpty(dateTime)) {
        return "";
      }
      String dateString = formatDateTime(Long.parseLong(dateTime));
      Date date = parseDateTime(dateString);
      if (date != null) {
        if (isToday2(dateString)) {
          return formatDate(date, HOUR_MINUTE_PATTERN);
        } else if (isYesterday(dateString)) {
          // Unlike formatSessionTime, yesterday keeps its HH:mm after the label, and older dates
          // also carry the time.
          return String.format("%s %s", YESTERDAY_TEXT, formatDate(date, HOUR_MINUTE_PATTERN));
        } else if (date.getTime() < startOfYear().getTime()) {
          return formatDate(date, YEAR_MONTH_DAY_TIME_CN_PATTERN);
        } else {
          return formatDate(date, MONTH_DAY_TIME_CN_PATTERN);
        }
      } else {
        return "";
      }
    } catch (NumberFormatException e) {
      return "";
    } catch (Exception e) {
      return "";
    }
  }

  public static String formatSmartDateTime(String dateString) {
    try {
      if (TextUtils.isEmpty(dateString)) {
        return "";
      }
      // Here the input is already yyyy-MM-dd HH:mm:ss text rather than milliseconds, so it is
      // parsed directly.
      Date date = parseDateTime(dateString);
      if (date != null) {
        if (isToday2(dateString)) {
          return formatDate(date, HOUR_MINUTE_PATTERN);
        } else if (isYesterday(dateString)) {
          return String.format("%s %s", YESTERDAY_TEXT, formatDate(date, HOUR_MINUTE_PATTERN));
        } else if (date.getTime() < startOfYear().getTime()) {
          return formatDate(date, YEAR_MONTH_DAY_TIME_CN_PATTERN);
        } else {
          return formatDate(date, MONTH_DAY_TIME_CN_PATTERN);
        }
      } else {
        return "";
      }
    } catch (NumberFormatException e) {
      return "";
    } catch (Exception e) {
      return "";
    }
  }

  public static String formatFullDateWeek(String dateString) {
    try {
      if (TextUtils.isEmpty(dateString)) {
        return "";
      }
      Date date = parseDateTime(dateString);
      if (date != null) {
        String day = formatDate(date, DateUtils.YEAR_MONTH_DAY_CN_PATTERN);
        // hh is the 12-hour clock, so the AM/PM label chosen below tells which half of the day it
        // is.
        String time = formatDate(date, HOUR12_MINUTE_PATTERN);
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        int apm = ca.get(Calendar.AM_PM);
        String ReturnString = "";
        // Calendar.AM_PM is 0 before noon and 1 from noon on.
        if (apm == 0) {
          ReturnString = "上午";
        } else {
          ReturnString = "下午";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the order the branches below
        // follow.
        String data = String.valueOf(ca.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(data)) {
          data = "周日";
        } else if ("2".equals(data)) {
          data = "周一";
        } else if ("3".equals(data)) {
          data = "周二";
        } else if ("4".equals(data)) {
          data = "周三";
        } else if ("5".equals(data)) {
          data = "周四";
        } else if ("6".equals(data)) {
          data = "周五";
        } else if ("7".equals(data)) {
          data = "周六";
        }
        // The result is the date, weekday, half-day label and 12-hour time, separated by spaces.
        return String.format("%s %s %s %s", day, data, ReturnString, time);
      } else {
        return "";
      }
    } catch (NumberFormatException e) {
      return "";
    } catch (Exception e) {
      return "";
    }
  }

  public static String formatTimeAgo(String dateString) {
    try {
      if (TextUtils.isEmpty(dateString)) {
        return "";
      }
      Date date = parseDateTime(dateString);
      if (date != null) {
        Date dateCurrent = new Date(System.currentTimeMillis());
        // A date in the future gives a negative interval, which falls into the just-now branch.
        long intervalTime = dateCurrent.getTime() - date.getTime();
        long intervalSecond = intervalTime / 1000;
        // Example: an interval of 90,000 ms passes the 10-second and one-minute tests, is under
        // HOUR, and gives 90 / 60 = 1 minute ago.
        if (intervalTime < 10 * SECOND_MILLIS) {
          return "刚刚";
        } else if (intervalTime < MINUTE_MILLIS) {
          return intervalSecond + "秒前";
        } else if (intervalTime < HOUR) {
          return intervalSecond / 60 + "分钟前";
        } else if (((intervalSecond / 60) / 60) < 24) {
          return ((intervalSecond / 60) / 60) + "小时前";
        } else if ((((intervalSecond / 60) / 60) / 24) < 7) {
          return (((intervalSecond / 60) / 60) / 24) + "天前";
        } else if (date.getTime() < startOfYear().getTime()) {
          return formatDate(date, YEAR_MONTH_DAY_CN_PATTERN);
        } else {
          return formatDate(date, MONTH_DAY_CN_PATTERN);
        }
      } else {
        return "";
      }
    } catch (NumberFormatException e) {
      return "";
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * 距离今天的天数
   */
  public static long daysSince(long time) {

    Date dateCurrent = new Date(System.currentTimeMillis());
    Date datetime = new Date(time);
    long intervalTime = dateCurrent.getTime() - datetime.getTime();
    long intervalSecond = intervalTime / 1000;
    // Integer division truncates toward zero: 36 hours ago gives 1, and 36 hours ahead gives -1.
    long days = ((intervalSecond / 60) / 60) / 24;
    return days;
  }

  /**
   * 当前时间距离以前的秒数
   */
  public static long secondsSince(Date date) {

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Formatting and re-parsing both times drops their milliseconds, so the difference is taken
    // between whole-second timestamps.
    String dateTime = formatter.format(date);
    String nowTime = formatter.format(DateUtils.now());

    Date date1 = null;
    long seconds = 0;
    try {
      date1 = formatter2.parse(dateTime);
      Date dateCurrent = formatter2.parse(nowTime);
      seconds = (dateCurrent.getTime() - date1.getTime()) / 1000;
      Log.e("time", "  " + seconds + "秒");
    } catch (Exception e) {

    }
    // If parsing fails, seconds stays 0.
    return seconds;
  }

  /**
   * 当前时间距离以前的分钟数
   */
  public static int minutesSince(Date date) {

    long minutes = 0;

    if (date != null) {
      try {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = formatter.format(date);
        String nowTime = formatter.format(DateUtils.now());

        Date date1 = formatter2.parse(dateTime);
        Date dateCurrent = formatter2.parse(nowTime);
        // Truncates to whole minutes: 119 seconds gives 1.
        minutes = ((dateCurrent.getTime() - date1.getTime()) / 1000) / 60;
      } catch (Exception e) {
        // On failure the value, still 0, is returned.
        return (int) minutes;
      }

      try {
        Log.e("time", "  " + minutes + "秒");
      } catch (Exception ignore) {

      }

    }

    // Null input gives 0; the long is narrowed to int.
    return (int) minutes;
  }

  public static boolean isToday2(String datetime) throws ParseException {
    Calendar pre = Calendar.getInstance();
    Date predate = new Date(System.currentTimeMillis());
    pre.setTime(predate);
    Calendar cal = Calendar.getInstance();
    // Only the yyyy-MM-dd prefix is read, so any time part is ignored. Text that does not start
    // with a date throws ParseException to the caller.
    Date date = getThreadLocalDateFormat().parse(datetime);
    cal.setTime(date);
    // Days are compared only within the same calendar year.
    if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
      int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
      if (diffDay == 0) {
        return true;
      }
    }
    return false;
  }

  public static boolean isYesterday(String datetime) throws ParseException {
    Calendar pre = Calendar.getInstance();
    Date predate = new Date(System.currentTimeMillis());
    pre.setTime(predate);
    Calendar cal = Calendar.getInstance();
    Date date = getThreadLocalDateFormat().parse(datetime);
    cal.setTime(date);
    if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
      int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
      // A day-of-year difference of -1 means one day earlier; dates in another year never reach
      // this test.
      if (diffDay == -1) {
        return true;
      }
    }
    return false;
  }

  /**
   * 根据yyyy-MM-dd HH:mm:ss返回星座
   *
   * @param birthday 生日时间
   * @return 星座
   */
  public static String getZodiacSign(String birthday) {
    // Unparseable text returns null instead of calling zodiacOf.
    Date date = parseWith(birthday, DATE_TIME_FORMAT);
    return date == null ? null : zodiacOf(date);
  }

  public static String getZodiacSign(String birthday, String pattern) {
    try {
      // A parse failure gives a null date, which makes zodiacOf throw; the catch below turns that
      // into null.
      Date date = parseWith(birthday, new SimpleDateFormat(pattern, Locale.CHINA));
      return zodiacOf(date);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static Date parseWith(String birthday, DateFormat dateFormat) {

    try {
      return dateFormat.parse(birthday);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 传入日期返回所属星座名称
   *
   * @param date Java标准日期对象
   * @return 星座
   */
  public static String zodiacOf(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    // Calendar.MONTH is zero-based, hence the + 1 to match the 1 to 12 range that zodiacOf
    // expects.
    return zodiacOf(c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
  }

  /**
   * 传入标准的12个月份，返回该月所属星座
   *
   * @param month 月份 [1~12]
   * @param day   日
   * @return 星座
   */
  public static String zodiacOf(int month, int day) {
    // Each ZODIAC_END_DAYS entry is the first day of its month that takes sign month - 1; earlier
    // days take the sign before it. Example: month 1, day 19 is below 20, so the index is (1 + 10)
    // % 12 = 11, the last name; day 20 gives index 0. A month outside 1 to 12 throws
    // ArrayIndexOutOfBoundsException.
    return ZODIAC_NAMES[day < ZODIAC_END_DAYS[month - 1] ? (month + 10) % 12 : month - 1];
  }

  public static String getZodiacName(String zodiac) {
    try {
      if (TextUtils.isEmpty(zodiac)) {
        return null;
      }

      // Takes the index as text, from 0 to 11; any other number or non-numeric text returns null.
      int zodiacNumber = Integer.valueOf(zodiac);
      if (zodiacNumber >= 0 && zodiacNumber <= 11) {
        return ZODIAC_NAMES[zodiacNumber];
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static boolean isZodiacName(String zodiac) {
    for (String flag : ZODIAC_NAMES) {
      // TextUtils.equals accepts null, so a null argument simply returns false.
      if (TextUtils.equals(flag, zodiac)) {
        return true;
      }
    }
    return false;
  }

  public static String getZodiacIndex(String zodiac) {

    if (TextUtils.isEmpty(zodiac)) {
      return null;
    }

    for (int i = 0; i < ZODIAC_NAMES.length; i++) {
      if (ZODIAC_NAMES[i].equals(zodiac)) {
        // Returns the position as text, the inverse of getZodiacName.
        return String.valueOf(i);
      }
    }
    return null;
  }

  // 格式化生日
  public static String formatBirthdayCn(String dateTime) {
    // A date that fails to parse becomes null, and formatDate turns that into an empty string.
    Date date = parseDate(dateTime, DATE_PATTERN);
    String result = formatDate(date, YEAR_MONTH_DAY_CN_PATTERN);
    return result;
  }

  public static String convertDate(String dateString, String format) {
    return reformatDate(dateString, DATE_TIME_PATTERN, format);
  }

  public static String reformatDate(String dateString, String inFormat, String outFormat) {
    // Unparseable input yields an empty string, because formatDate absorbs the null date.
    Date date = parseDate(dateString, inFormat);
    String result = formatDate(date, outFormat);
    return result;
  }

  public static String getAge(String dateString) {
    if (TextUtils.isEmpty(dateString)) {
      return "0";
    }

    // Tries the date-only pattern first and falls back to the full date-time pattern.
    Date birthday = parseDate(dateString, DATE_PATTERN);
    Calendar now = Calendar.getInstance();
    if (birthday == null) {
      birthday = parseDateTime(dateString);
    }

    if (birthday == null) {
      return "0";
    }

    // A birthday in the future gives "0".
    if (now.getTime().before(birthday)) {
      return "0";
    }

    int yearCurrent = now.get(Calendar.YEAR);
    int monthCurrent = now.get(Calendar.MONTH);
    int dayCurrent = now.get(Calendar.DAY_OF_MONTH);

    now.setTime(birthday);
    int yearBirth = now.get(Calendar.YEAR);
    int monthBirth = now.get(Calendar.MONTH);
    int dayBirth = now.get(Calendar.DAY_OF_MONTH);

    // Starts from the year difference and subtracts one if this year's birthday is still ahead.
    // Example: a difference of 30, with the same month, birth day 20 and today 10, gives 29.
    int age = yearCurrent - yearBirth;
    if (monthCurrent <= monthBirth) {
      if (monthCurrent == monthBirth) {
        if (dayCurrent < dayBirth) {
          age--;
        }
      } else {
        age--;
      }
    }
    return age + "";
  }

  /**
   * 给定的时间是否为今天
   *
   * @param date 时间 long
   * @return 是否为今天
   */
  public static boolean isToday(long date) {
    long todayStart = startOfToday();
    // Half-open range: this midnight counts as today, and the next midnight does not.
    return date >= todayStart && date < (todayStart + DAY);
  }

  /**
   * 今天0点
   *
   * @return 毫秒
   */
  private static long startOfToday() {
    Calendar todayStart = Calendar.getInstance();
    // HOUR_OF_DAY is the 24-hour field, so setting it and the smaller fields to 0 gives the start
    // of today in the default time zone.
    todayStart.set(Calendar.HOUR_OF_DAY, 0);
    todayStart.set(Calendar.SECOND, 0);
    todayStart.set(Calendar.MINUTE, 0);
    todayStart.set(Calendar.MILLISECOND, 0);
    return todayStart.getTimeInMillis();
  }

  /**
   * 给定秒数以分钟为单位 向下取整
   *
   * @param seconds 秒数
   * @return 转换为分钟
   */
  public static int secondsToMinutes(int seconds) {
    // Integer division: 119 gives 1, and negative values truncate toward zero.
    return seconds / 60;
  }

  public static List<String> getMonthList() {
    List<String> months = new ArrayList<>();
    // A fixed leading label comes before the months.
    months.add("全部");
    Date endDate = new Date(System.currentTimeMillis());
    try {
      // Months run from this fixed start month up to the current month, inclusive.
      Date startDate = MONTH_FORMAT.parse("2018-12");
      months.addAll(getMonthsBetween(startDate, endDate));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return months;
  }

  private static List<String> getMonthsBetween(Date dBegin, Date dEnd) {
    List<String> lDate = new ArrayList<>();
    Calendar calBegin = Calendar.getInstance();
    calBegin.setTime(dBegin);

    Calendar calEnd = Calendar.getInstance();
    calEnd.setTime(dEnd);

    // Walks day by day so that every month in between is visited. The contains check keeps one
    // yyyy-MM entry per month, in ascending order, including the current month.
    while (calBegin.before(calEnd) || calBegin.equals(calEnd)) {
      if (!lDate.contains(MONTH_FORMAT.format(calBegin.getTime()))) {
        lDate.add(MONTH_FORMAT.format(calBegin.getTime()));
      }
      calBegin.add(Calendar.DAY_OF_YEAR, ONE);
    }
    return lDate;
  }

  /**
   * Source-only retention means this marker is absent from compiled classes; it declares no
   * members.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface DateFormatStyle {

  }
}
