/*
 * Holds a calendar date as a year, a month counted 1 to 12 and a day of month, and normalizes
 * every change through a lenient Calendar so out-of-range parts roll into the next unit. The
 * no-argument constructor takes today's date. The other constructor and all setters funnel into
 * setDate(int, int, int), which rebuilds the three fields from the calendar and logs the result.
 * compareDate orders dates field by field, and toString gives a zero-padded year-month-day string.
 */
package com.veltavo.libs.model;

import com.dalravex.readinggate.legacy.common.Logg;

import java.util.Calendar;
import java.util.Locale;

public class CommonDate {

    private int year;
    private int month;
    private int day;

    public CommonDate() {
        Calendar currentTime = Calendar.getInstance();

        this.year = currentTime.get(Calendar.YEAR);
        // Calendar counts months from 0, so the +1 stores January as 1.
        this.month = currentTime.get(Calendar.MONTH) + 1;
        this.day = currentTime.get(Calendar.DATE);
    }

    public CommonDate(int year, int month, int day) {
        this.setDate(year, month, day);
    }

    public void setDate(CommonDate date) {
        this.setDate(date.getYear(), date.getMonth(), date.getDay());
    }

    public void setDate(int year, int month, int day) {
        // The calendar starts at the current moment, but only its year, month and date are
        // overwritten and read back, so the time of day never reaches the fields.
        Calendar currentTime = Calendar.getInstance();

        if (this.year != year) {
            currentTime.set(Calendar.YEAR, year);
        } else {
            currentTime.set(Calendar.YEAR, this.year);
        }

        if (this.month != month) {
            currentTime.set(Calendar.MONTH, month - 1); //cal from 0 ~ 11
        } else {
            currentTime.set(Calendar.MONTH, this.month - 1);
        }

        if (this.day != day) {
            currentTime.set(Calendar.DATE, day);
        } else {
            int maxDay = currentTime.getMaximum(Calendar.DAY_OF_MONTH);
            if (this.day > maxDay) {
                currentTime.set(Calendar.DATE, maxDay);
            } else {
                currentTime.set(Calendar.DATE, this.day);
            }
        }

        // Reading back from the lenient calendar normalizes the input: month 13 becomes month 1 of
        // the next year, and day 31 in a 30-day month becomes day 1 of the following month.
        this.year = currentTime.get(Calendar.YEAR);
        this.month = currentTime.get(Calendar.MONTH) + 1; //cal from 0 ~ 11
        this.day = currentTime.get(Calendar.DATE);

        Logg.d("wii date", "date: "+this.year+" - "+this.month+" - "+this.day);
    }

    public void setYear(int year) {
        if (this.year != year) {
            this.setDate(year, this.month, this.day);
        }
    }

    public void setMonth(int month) {
        if (this.month != month) {
            this.setDate(this.year, month, this.day);
        }
    }

    public void setDay(int day) {
        if (this.day != day) {
            this.setDate(this.year, this.month, day);
        }
    }

    public int getYear() {
        return this.year;
    }

    public int getMonth() {
        return this.month;
    }

    public int getDay() {
        return this.day;
    }

    /**
     * Returns 1, -1 or 0 by comparing year, then month, then day, and decides at the first field
     * that differs; a null argument throws NullPointerException at getYear.
     */
    public int compareDate(CommonDate date) {
        int year = date.getYear();
        if (this.year > year) return 1;
        else if (this.year < year) return -1;
        int month = date.getMonth();
        if (this.month > month) return 1;
        else if (this.month < month) return -1;
        int day = date.getDay();
        if (this.day > day) return 1;
        else if (this.day < day) return -1;
        else return 0;
    }


    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
    }
}
