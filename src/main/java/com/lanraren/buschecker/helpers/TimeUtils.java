/*
 * Provides static date and time helpers. They read the current time, shift days and set fields
 * with Calendar in the default time zone, and format dates for display (aware of locale and the
 * 12/24-hour setting) or as ISO strings in UTC. They also read dates from Intent extras, build
 * duration strings from resource abbreviations, and compare calendar days. The methods share no
 * state. Two small immutable holders return date parts and time-of-day parts.
 */
package com.lanraren.buschecker.helpers;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.TimePicker;

import com.lanraren.buschecker.MyApplication;

import app.res.StringResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * A Calendar for now plus zero milliseconds, so it gives the same instant as nowMillis.
     */
    public static long currentMillis() {
        return millisFromNow(0);
    }

    public static long nowMillis() {
        return new Date().getTime();
    }

    /**
     * Calendar day arithmetic keeps the time of day, so across a daylight-saving change the span
     * is 30 calendar days rather than exactly 30 × 24 hours.
     */
    public static long thirtyDaysAheadMillis() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 30);
        Date date = cal.getTime();
        return date.getTime();
    }

    public static Date nextDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1); //minus number would decrement the days
        return cal.getTime();
    }

    public static boolean isToday(Date date) {
        return DateUtils.isToday(date.getTime());
    }

    /**
     * Truncates toward zero and is negative for past dates: 90 seconds ahead gives 1, and 90
     * seconds ago gives -1.
     */
    public static long minutesUntil(Date date) {
        Date currentDate = new Date();
        long diff = date.getTime() - currentDate.getTime();
        return TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    /**
     * Zero gives "". Otherwise a sign comes first, then whole hours and leftover minutes with the
     * resource abbreviations. For example, -3900 gives 65 minutes and then "-1 h 5 m", where the
     * letters stand for the abbreviations. 3600 gives "+1 h " with a trailing space, and a nonzero
     * value under 60 gives just the sign.
     */
    public static String formatSignedMinutes(int signedM) {
        StringBuilder sb = new StringBuilder();
        if (signedM != 0) {
            if (signedM < 0) {
                sb.append("-");
            } else {
                sb.append("+");
            }
            // the value is given in seconds
            int m = Math.abs(signedM)/60;
            int h = m/60;
            if (h > 0) {
                sb.append(String.valueOf(h));
                sb.append(" ");
                sb.append(MyApplication.appConfig.getString(StringResources.hour_abbrev));
                sb.append(" ");
                m = m%60;
            }
            if (m > 0) {
                sb.append(String.valueOf(m));
                sb.append(" ");
                sb.append(MyApplication.appConfig.getString(StringResources.minute_abbrev));
            }
        }
        return sb.toString();
    }

    /**
     * The int offset limits the shift to about ±24.8 days.
     */
    public static long millisFromNow(int diffMillis) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MILLISECOND, diffMillis);
        return c.getTimeInMillis();
    }

    public static String toIsoString(Date date) {
        if (date == null) return "";
        // Pattern Z writes the zone offset, so because the formatter is set to UTC the result
        // always ends in "+0000". Creating the formatter per call means no SimpleDateFormat
        // instance is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Uses the default locale's default date style.
     */
    public static String formatDate(Date date) {
        if (date == null) return "";
        java.text.DateFormat sdf = SimpleDateFormat.getDateInstance();
        return sdf.format(date);
    }

    /**
     * The pattern follows the device's 24-hour setting; the default time zone and locale apply.
     */
    public static String formatTime(Date date, Context context) {
        if (date == null) return "";
        String pattern;
        if (DateFormat.is24HourFormat(context)) {
            pattern = "HH:mm";
        } else {
            pattern = "h:mm a";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * -1 marks a missing extra, so an extra stored as exactly -1 also yields null.
     */
    public static Date readDateExtra(Intent intent, String name) {
        if (intent != null) {
            long requestedTimeM = intent.getLongExtra(name, -1);
            if (-1 != requestedTimeM) {
                return new Date(requestedTimeM);
            }
        }
        return null;
    }

    /**
     * prynt forces the full numeric date and time. Otherwise a date falling today shows only the
     * time.
     */
    public static String formatDateTime(Date date, boolean prynt, Context context) {
        if (date == null) return "";
        if (prynt || ! isToday(date)) {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_NUMERIC_DATE
                    | DateUtils.FORMAT_ABBREV_TIME);
        } else {
            return formatTime(date, context);
        }
    }

    /**
     * Takes seconds and truncates them to whole minutes. Up to 99 minutes shows minutes only: 5400
     * s gives 90 minutes. Longer durations show hours plus any leftover minutes: 7500 s is 125
     * minutes, giving 2 hours and 5 minutes. Null or 0 gives "", while 30 s gives "0" with the
     * plural minute abbreviation.
     */
    public static String formatDurationMinutes(Context context, Long durationS) {
        StringBuilder sb = new StringBuilder();
        if ((durationS != null) && (0 != durationS)) {
            long durationM = durationS/60;
            long minutes = durationM%60;
            long hours = durationM/60;
            if (durationM <= 99) {
                appendMinutes(context, sb, durationM);
            } else {
                sb.append(hours);
                sb.append(" ");
                if (hours>1) {
                    sb.append(context.getString(StringResources.hours_abbrev));
                } else {
                    sb.append(context.getString(StringResources.hour_abbrev));
                }
                if (0 != minutes) {
                    sb.append(" ");
                    appendMinutes(context, sb, minutes);
                }
            }
        }
        return sb.toString();
    }

    /**
     * The singular abbreviation is used only for exactly 1; 0 and every other count take the
     * plural.
     */
    private static void appendMinutes(Context context, StringBuilder sb, long minutes) {
        sb.append(minutes);
        sb.append(" ");
        if (minutes == 1) {
            sb.append(context.getString(StringResources.minute_abbrev));
        } else {
            sb.append(context.getString(StringResources.minutes_abbrev));
        }
    }

    /**
     * Uses DAY_OF_MONTH while nextDay uses DATE; both name the same Calendar field.
     */
    public static Date previousDay(Date param) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(param);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }

    /**
     * month is zero-based as in Calendar (0 is January), and the time of day is kept. Calendar's
     * default lenient mode rolls an out-of-range day forward, so day 31 in a 30-day month becomes
     * the 1st of the next month.
     */
    public static Date withDate(Date param, int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(param);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, date);
        return cal.getTime();
    }

    /**
     * Seconds and milliseconds are kept from param.
     */
    public static Date withTime(Date param, int hour, int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(param);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minutes);
        return cal.getTime();
    }

    /**
     * The hour is always passed as 0–23; the 12/24-hour display mode is set separately from the
     * device setting.
     */
    public static void setTimePickerValue(TimePicker timePicker, Date param) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(param);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minutes);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(timePicker.getContext()));
    }

    /**
     * Yields the short weekday, a comma, then the date in the device's date format.
     */
    public static String formatDayAndDate(Date date, Context context) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        StringBuilder label = new StringBuilder(dayFormat.format(date));
        java.text.DateFormat df = DateFormat.getDateFormat(context);
        label.append(", ");
        label.append(df.format(date));
        return label.toString();
    }

    /**
     * month follows Calendar and is zero-based.
     */
    public static DayMonthYear dateParts(long requestDateMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(requestDateMillis);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        return new DayMonthYear(day, month, year);
    }

    /**
     * Adding minutes can cross midnight, and only the time of day is returned: 23:50 plus 20
     * minutes gives 00:10.
     */
    public static TimeOfDay timeOfDayAfter(long requestedTimeMillis, int leadPeriodinMinutes) {
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(requestedTimeMillis);
        calendarEnd.add(Calendar.MINUTE, leadPeriodinMinutes);
        int hour = calendarEnd.get(Calendar.HOUR_OF_DAY);
        int minutes = calendarEnd.get(Calendar.MINUTE);
        int seconds = calendarEnd.get(Calendar.SECOND);
        return new TimeOfDay(hour, minutes, seconds);
    }

    public static class DayMonthYear {
        public final int day;
        public final int month;
        public final int year;

        public DayMonthYear(int dayOfMonth, int monthOfYear, int yearOfYear) {
            this.day = dayOfMonth;
            this.month = monthOfYear;
            this.year = yearOfYear;
        }
    }

    public static class TimeOfDay {
        public final int hour;
        public final int minute;
        public final int second;

        public TimeOfDay(int hourOfDay, int minuteOfHour, int secondOfMinute) {
            this.hour = hourOfDay;
            this.minute = minuteOfHour;
            this.second = secondOfMinute;
        }
    }

    /**
     * The desired date is built at local midnight with a zero-based month. It counts as in range
     * when it falls on the same calendar day as either bound, or lies between them. So a start at
     * 10:00 on a given day still matches that day, even though its midnight is earlier than the
     * start.
     */
    public static boolean isDateInRange(long funMillis, long moodMillis,
                                        int desiredYear, int desiredMonth, int desiredDay) {
        GregorianCalendar calc = new GregorianCalendar(desiredYear, desiredMonth, desiredDay);
        long desiredMillis = calc.getTimeInMillis();
        if (isSameDay(desiredMillis, funMillis) || isSameDay(desiredMillis, moodMillis)) {
            return true;
        }
        return (desiredMillis >= funMillis) && (desiredMillis <= moodMillis);
    }

    public static boolean isSameDay(Date myDate, long millis) {
        return isSameDay(myDate.getTime(), millis);
    }

    /**
     * Compares year, month and day of month of both instants in the default time zone, reusing one
     * Time object: it reads ms first, then loads millis.
     */
    public static boolean isSameDay(long millis, long ms) {
        Time mine = new Time();
        mine.set(ms);
        int day = mine.monthDay;
        int month = mine.month;
        int year = mine.year;
        mine.set(millis);
        return (day == mine.monthDay) && (month == mine.month) && (year == mine.year);
    }
}
