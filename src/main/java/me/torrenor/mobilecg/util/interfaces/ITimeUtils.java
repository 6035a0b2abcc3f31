/*
 * Declares formatting of millisecond timestamps into display strings, plus a time-zone offset as a
 * float and a week description from a Calendar. All times are passed as long milliseconds, except
 * getTimeZhCN, which takes an int.
 */
package me.torrenor.mobilecg.util.interfaces;

import java.util.Calendar;

public interface ITimeUtils {
    boolean isTheTimeLater(long preTime, long laterTime);

    String getTimeString(long timeMillis);

    String getTalkTimeDetail(long startTime, long endTime);

    String getFormatedDate(long dateInMillis);

    String getFormatedTime(long timeInMillis, boolean hasSecond);

    String getFormatedDateSpecial(long dateTime);

    String getFormatedDateWithoutTime(long dateInMillis);

    String getCallingTime(long timeInMillis, boolean hasSeconds);

    float getTimeZoneFloat();

    String getTimeZhCN(int firstIn);

    String getWeekDescription(Calendar date);

    String getTimeDescription(long time);
}
