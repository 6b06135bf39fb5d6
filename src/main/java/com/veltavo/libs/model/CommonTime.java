/*
 * Holds a time of day as hour, minute, second and millisecond, filled from the current clock, from
 * an epoch-millisecond instant or from explicit parts. Explicit parts go through setters that
 * carry overflow upward, so large seconds or milliseconds become larger units, while the hour
 * itself is never wrapped at 24. The class also converts the fields to totals since midnight,
 * compares two times field by field and formats them as HH:mm:ss.SSS.
 */
package com.veltavo.libs.model;

import java.util.Calendar;
import java.util.Locale;

public class CommonTime {

    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    public CommonTime() {
        Calendar currentTime = null;
        currentTime = Calendar.getInstance();

        this.hour = currentTime.get(Calendar.HOUR_OF_DAY);
        this.minute = currentTime.get(Calendar.MINUTE);
        this.second = currentTime.get(Calendar.SECOND);
        this.millisecond = currentTime.get(Calendar.MILLISECOND);
    }

    public CommonTime(int hour, int minute, int second) {
        this.setTime(hour, minute, second, 0);
    }

    public CommonTime(int hour, int minute, int second, int millisecond) {
        this.setTime(hour, minute, second, millisecond);
    }

    public CommonTime(long millisecond) {
        this.setTime(millisecond);
    }

    /**
     * Reads the local time of day of an epoch-millisecond instant in the default time zone; the
     * date part is dropped.
     */
    public void setTime(long millisecond) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(millisecond);
        this.hour = currentTime.get(Calendar.HOUR_OF_DAY);
        this.minute = currentTime.get(Calendar.MINUTE);
        this.second = currentTime.get(Calendar.SECOND);
        this.millisecond = currentTime.get(Calendar.MILLISECOND);
    }

    /**
     * Spreads a count of seconds over hour, minute and second through the carry in setSecond: 3725
     * gives 01:02:05.
     */
    public void setTimeForSecond(long timeToDay) {
        this.setTime(0, 0, (int) timeToDay, 0);
    }

    public void setTime(CommonTime time) {
        this.setTime(time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
    }

    public void setTime(int hour, int minute, int second) {
        setHour(hour);
        setMinute(minute);
        setSecond(second);
        setMillisecond(0);
    }

    /**
     * Fields are set from largest to smallest so each carry lands on a unit that is already
     * assigned; setting the hour last would overwrite a carry from the minutes.
     */
    public void setTime(int hour, int minute, int second, int millisecond) {
        setHour(hour);
        setMinute(minute);
        setSecond(second);
        setMillisecond(millisecond);
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * Values of 60 or more add minute / 60 to the hour and keep the remainder, so 130 adds 2 hours
     * and stores 10; negative values are stored as given.
     */
    public void setMinute(int minute) {
        if (minute >= 60) {
            setHour(this.hour + minute / 60);
            this.minute = minute % 60;
        } else
            this.minute = minute;
    }

    public void setSecond(int second) {
        if (second >= 60) {
            setMinute(this.minute + second / 60);
            this.second = second % 60;
        } else
            this.second = second;
    }

    public void setMillisecond(int millisecond) {
        if (millisecond >= 1000) {
            setSecond(this.second + millisecond / 1000);
            this.millisecond = millisecond % 1000;
        } else {
            this.millisecond = millisecond;
        }
    }

    public int getHour() {
        return this.hour;
    }

    public int getMinute() {
        return this.minute;
    }

    public int getSecond() {
        return this.second;
    }

    public int getMillisecond() {
        return this.millisecond;
    }


    public long getTimeToSecond() {
        // Seconds since midnight: 01:02:05 gives 3600 + 120 + 5 = 3725.
        return (long)(this.hour*60*60 + this.minute*60 + this.second);
    }

    public long getTimeToMillisecond() {
        return (long)(this.hour*60*60*1000 + this.minute*60*1000 + this.second*1000 + this.millisecond);
    }


    /**
     * Returns 1, -1 or 0 by comparing hour, minute, second and millisecond in that order, and
     * decides at the first field that differs.
     */
    public int compareTime(CommonTime time) {
        int time_compare = time.getHour();
        if (this.hour > time_compare) return 1;
        else if (this.hour < time_compare) return -1;

        time_compare = time.getMinute();
        if (this.minute > time_compare) return 1;
        else if (this.minute < time_compare) return -1;

        time_compare = time.getSecond();
        if (this.second > time_compare) return 1;
        else if (this.second < time_compare) return -1;

        time_compare = time.getMillisecond();
        if (this.millisecond > time_compare) return 1;
        else if (this.millisecond < time_compare) return -1;
        else return 0;
    }



    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%02d:%02d:%02d.%03d", this.hour, this.minute, this.second, this.millisecond);
    }
}
