/*
 * Holds a calendar date as year, month 1–12 and day fields, mirrored from a Calendar that starts
 * from the current time. Most setters write through the Calendar and read the fields back, so
 * out-of-range values roll over: setDate(2024, 2, 30) yields 2024-03-01. The time of day taken at
 * creation stays in the Calendar and so in getTime.
 */
package com.dalravex.readinggate.legacy.util;

import com.dalravex.readinggate.legacy.common.Util;

import java.util.Calendar;
import java.util.Locale;

public class ReadinggateDate {
    private int year;
    private int month;      //1~12
    private int dayOfMonth; //1~31
    private Calendar calendar;

    public ReadinggateDate() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public ReadinggateDate(String date) {
        setDate(date);
    }

    //month : 1~12
    //day : 1~31
    public ReadinggateDate(int year, int month, int day) {
        setDate(year, month, day);
    }

    public void setDate(int year, int month, int day) {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Takes eight characters as yyyyMMdd, or ten with any separators at positions 4 and 7; empty
     * input gives 1900-01-01 and other lengths keep the current fields. Here the fields are not
     * read back from the Calendar, so "20240230" keeps day 30 while the Calendar holds March 1.
     * Non-digits throw NumberFormatException.
     */
    public void setDate(String date) {
        if (Util.isEmpty(date)) {
            year = 1900;
            month = 1;
            dayOfMonth = 1;
        } else if (date.length() == 8) {
            year = Integer.parseInt(date.substring(0, 4));
            month = Integer.parseInt(date.substring(4, 6));
            dayOfMonth = Integer.parseInt(date.substring(6, 8));
        } else if (date.length() == 10) {
            year = Integer.parseInt(date.substring(0, 4));
            month = Integer.parseInt(date.substring(5, 7));
            dayOfMonth = Integer.parseInt(date.substring(8, 10));
        }

        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    public void setYear(int value) {
        calendar.set(Calendar.YEAR, value);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setMonth(int value) {
        calendar.set(Calendar.MONTH, value - 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setDayOfMonth(int value) {
        calendar.set(Calendar.DAY_OF_MONTH, value);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * Days in the Calendar's month, for example 29 for February 2024.
     */
    public int getMonthLastDay() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar day of week, 1 for Sunday through 7 for Saturday.
     */
    public int getWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public long getTime() {
        return calendar.getTimeInMillis();
    }

    /**
     * Signed day count from this date to the argument. Each timestamp is cut down to a whole
     * multiple of 24 hours of epoch time, then the gap is divided by one day. For two dates three
     * days apart with the same time of day, a later argument gives 3 and an earlier one gives -3.
     */
    public int getDistanceDay(ReadinggateDate date) {
        final long ONE_DAY = 24 * 60 * 60 * 1000L;
        long dateA = getTime();
        long dateB = date.getTime();

        dateA = dateA / ONE_DAY * ONE_DAY;
        dateB = dateB / ONE_DAY * ONE_DAY;

        long diff = Math.abs(dateB - dateA);
        int value = (int) (diff / ONE_DAY);

        if (dateA > dateB) {
            value *= -1;
        }

        return value;
    }

    //addType : Calendar.YEAR(1), Calendar.MONTH(2), Calendar.DAY_OF_MONTH(5)
    //value : +-value
    public void setBeetweenDate(int addType, int value) {
        // Other fields are ignored. Calendar.add keeps the day within the new month, so January
        // 31, 2024 plus one MONTH gives February 29, 2024.
        if (addType != Calendar.YEAR && addType != Calendar.MONTH && addType != Calendar.DAY_OF_MONTH)
            return;

        calendar.add(addType, value);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    //addType : Calendar.YEAR(1), Calendar.MONTH(2), Calendar.DAY_OF_MONTH(5)
    //value : +-value
    public ReadinggateDate getBeetweenDate(int addType, int value) {
        // Works on a fresh Calendar built from the fields, leaving this date unchanged; an
        // unsupported field returns a copy of the same date.
        if (addType != Calendar.YEAR && addType != Calendar.MONTH && addType != Calendar.DAY_OF_MONTH)
            return new ReadinggateDate(year, month, dayOfMonth);

        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.YEAR, year);
        temp.set(Calendar.MONTH, month - 1);
        temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        temp.add(addType, value);
        return new ReadinggateDate(temp.get(Calendar.YEAR), temp.get(Calendar.MONTH) + 1, temp.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public String toString() {
        // Compact form, for example 20240305; toStringDash gives 2024-03-05, and the dot styles
        // give "2024. 03. 05", "2024. 03." and, unpadded, "3. 5".
        return String.format(Locale.getDefault(), "%d%02d%02d", year, month, dayOfMonth);
    }

    public String toStringDash() {
        return String.format(Locale.getDefault(), "%d-%02d-%02d", year, month, dayOfMonth);
    }

    public String toStringDotStyle() {
        return String.format(Locale.getDefault(), "%d. %02d. %02d", year, month, dayOfMonth);
    }

    public String toStringDotStyleMonthly() {
        return String.format(Locale.getDefault(), "%d. %02d.", year, month);
    }

    public String toStringDotStyleDaily() {
        return String.format(Locale.getDefault(), "%d. %d", month, dayOfMonth);
    }
}
