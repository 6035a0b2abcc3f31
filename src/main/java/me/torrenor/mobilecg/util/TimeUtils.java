/*
 * Formats millisecond timestamps, and durations in seconds or milliseconds, into display strings
 * for chat lists and call timers, mostly by comparing a timestamp with the current clock.
 * getTimeDescription picks a style from the calendar-day gap. It then delegates to
 * getFormatedTime, getWeekDescription or getFormatedDateSpecial, and the last of these falls back
 * to getFormatedDate. The three SimpleDateFormat fields use the default time zone and are reused
 * across calls. Localized words such as the yesterday label come from string resources through the
 * injected context, so init must run after injection and before any method reads timeYesterday.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("SimpleDateFormat")
@EBean(scope = EBean.Scope.Singleton)
public class TimeUtils implements ITimeUtils {

    /**
     * Minute-precision pattern used by getFormatedDate and as the fallback for dates other than
     * today.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat dateFormat_hm = new SimpleDateFormat("HH:mm");
    /**
     * Day-only pattern; getFormatedDateSpecial compares two strings in this format to decide
     * whether two timestamps fall on the same day.
     */
    private SimpleDateFormat dateFormat_ymd = new SimpleDateFormat("yyyy-MM-dd");

    @RootContext
    Context mContext;

    private String timeYesterday;

    @AfterInject
    void init() {
        // Read once because getYesterdayTimeStr prefixes it to every yesterday string; mContext is
        // only set after injection, so this cannot run in a field initializer.
        timeYesterday = mContext.getString(R.string.time_yesterday);
    }

    /**
     * 当前时间距 timeTemp 是否已超过 timeNew 毫秒
     *
     * @param timeTemp 起始时间
     * @param timeNew  时间长度（毫秒）
     */
    @Override
    public boolean isTheTimeLater(long timeTemp, long timeNew) {
        // The comparison is strict: with timeTemp 1000 ms ago and timeNew 1000 the result is
        // false, and a timeTemp in the future gives a negative subTime and also false.
        long subTime = System.currentTimeMillis() - timeTemp;
        if (subTime > timeNew) {
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public String getFormatedDateWithoutTime(long millSec) {
        // Uses the default-locale date style rather than the fixed patterns above, so the output
        // shape follows device settings.
        return SimpleDateFormat.getDateInstance().format(millSec);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    @Override
    public String getFormatedDate(long timecha) {
        return dateFormat.format(timecha);
    }

    /**
     * 今天的时候显示 15:03 其他的时候显示 xxxx-xx-xx 15:40
     */
    @Override
    public String getFormatedDateSpecial(long timecha) {
        // 今天的日期
        String today = dateFormat_ymd.format(System.currentTimeMillis());
        // Comparing formatted day strings instead of a millisecond gap means 23:59 yesterday and
        // 00:01 today count as different days although only two minutes apart.
        String dtstr = dateFormat_ymd.format(timecha);
        if (today.equals(dtstr)) {
            return dateFormat_hm.format(timecha);
        }
        return getFormatedDate(timecha);
    }

    @Override
    public String getTalkTimeDetail(long timetemp, long timeCha) {
        // A zero previous timestamp marks the first message, which always gets a time label.
        if (timetemp == 0L) {
            return getFormatedDateSpecial(timeCha);// when first
        } else if (timeCha - timetemp > 1000 * 60 * 5L) {
            return getFormatedDateSpecial(timeCha);
        } else {
            return null;
        }
    }

    @Override
    public String getTimeDescription(long time) {
        String timeStr;

        Calendar messageCal = Calendar.getInstance();
        Calendar nowCal = Calendar.getInstance();
        messageCal.setTime(new Date(time));
        nowCal.setTime(new Date());

        // Calendar-day difference: 0 gives the time, 1 gives yesterday, 2 to 8 give weekday plus
        // time, and anything else (including negative) gives the full date.
        int ddd = nowCal.get(Calendar.DAY_OF_YEAR)
                - messageCal.get(Calendar.DAY_OF_YEAR);
        // Day-of-year alone breaks across a year boundary, so each year from the message's year up
        // to the current one adds that year's length; a message on day 365 of a 365-day year seen
        // on day 1 of the next gives 1 - 365 + 365 = 1, which means yesterday.
        Calendar yearCal = (Calendar) messageCal.clone();
        while (yearCal.get(Calendar.YEAR) < nowCal.get(Calendar.YEAR)) {
            ddd += yearCal.getActualMaximum(Calendar.DAY_OF_YEAR);
            yearCal.add(Calendar.YEAR, 1);
        }
        getFormatedTime(time, true);
        switch (ddd) {
            case 0:// 今天
                // 10:45
                timeStr = getFormatedTime(time, true);
                break;
            case 1:// 昨天
                // 昨天 15:00
                timeStr = getYesterdayTimeStr(messageCal, time);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Because 7 and 8 days back are included, such a message shows the same weekday
                // name as today or yesterday, followed by its time.
                timeStr = getWeekTimeStr(messageCal, time);
                break;
            default:
                timeStr = getFormatedDateSpecial(time);
                break;
        }
        return timeStr;
    }

    private String getYesterdayTimeStr(Calendar messageCal, long time) {
        // Produces the yesterday label, a space, then the 24-hour time, such as the label followed
        // by " 15:00".
        StringBuffer stringBuffer = new StringBuffer(timeYesterday);
        stringBuffer.append(" ");
        stringBuffer.append(getFormatedTime(time, true));
        return stringBuffer.toString();
    }

    private String getWeekTimeStr(Calendar calendar, long time) {
        StringBuffer description = new StringBuffer(getWeekDescription(calendar));
        description.append(" ");
        description.append(getFormatedTime(time, true));
        return description.toString();
    }

    @Override
    public String getWeekDescription(Calendar calendar) {
        // DAY_OF_WEEK runs from SUNDAY to SATURDAY, while the resources are numbered with Monday
        // as 1 and Sunday as 7, so each case maps explicitly; an unexpected value returns an empty
        // string.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        String weekStr = "";
        switch (week) {
            case Calendar.MONDAY:
                weekStr = mContext.getString(R.string.time_week_1);
                break;
            case Calendar.TUESDAY:
                weekStr = mContext.getString(R.string.time_week_2);
                break;
            case Calendar.WEDNESDAY:
                weekStr = mContext.getString(R.string.time_week_3);
                break;
            case Calendar.THURSDAY:
                weekStr = mContext.getString(R.string.time_week_4);
                break;
            case Calendar.FRIDAY:
                weekStr = mContext.getString(R.string.time_week_5);
                break;
            case Calendar.SATURDAY:
                weekStr = mContext.getString(R.string.time_week_6);
                break;
            case Calendar.SUNDAY:
                weekStr = mContext.getString(R.string.time_week_7);
                break;
            default:
                break;
        }

        return weekStr;
    }

    /**
     * 格式化时间为 HH:mm 或 hh:mm
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public String getFormatedTime(long time, boolean is24) {
        // "hh" is the 1 to 12 hour with no AM/PM marker; every caller in this class passes true.
        String format = is24 ? "HH:mm" : "hh:mm";
        SimpleDateFormat dateformat = new SimpleDateFormat(format);
        return dateformat.format(time);
    }

    @Override
    public String getTimeString(long time) {
        // Input is in seconds; zero or negative returns a fixed "00:00".
        if (time < 1) {
            return "00:00";
        }
        // 秒
        long sec = time % 60;
        // 分
        long min = 0;
        // 时
        long hou = 0;
        // Example: 3725 s gives hou 1, min 3725 % 3600 / 60 = 2 and sec 5, so the result is
        // "01:02:05"; 125 s gives "02:05" because the hour field is left out when it is zero.
        if (time >= 3600) {
            hou = time / 3600;
        }
        if (time >= 60) {
            min = time % 3600 / 60;
        }
        StringBuffer sbTime = new StringBuffer();
        if (hou > 0) {
            if (hou < 10) {
                sbTime.append("0");
            }
            sbTime.append(hou).append(":");
        }

        if (min < 10) {
            sbTime.append("0");
        }
        sbTime.append(min).append(":");

        if (sec < 10) {
            sbTime.append("0");
        }
        sbTime.append(sec);
        return sbTime.toString();
    }

    @Override
    public String getTimeZhCN(int time) {
        // Splits seconds into hours, minutes and a remainder; zero hour or minute parts are
        // dropped, but seconds always print as a bare number with no unit, so 3725 gives 1, the
        // hour label, 2, the minute label, then 5.
        int hor = time / 3600;
        int min = (time - hor * 3600) / 60;
        int sec = time - hor * 3600 - min * 60;
        String strH = "";
        String strM = "";
        if (hor != 0) {
            strH = hor + mContext.getString(R.string.time_hour);
        }
        if (min != 0) {
            strM = min + mContext.getString(R.string.time_minute);
        }
        String strS = sec + "";
        return strH + strM + strS;

    }

    /**
     * 通话时间
     */
    @Override
    public String getCallingTime(long duration, boolean newVersionFlag) {
        if (duration < 0)
            duration = 0;
        // duration is in milliseconds; integer division drops the sub-second part.
        long second = duration / 1000;

        // Example: 90061000 ms is 90061 s, giving days 1, hours 25 - 24 = 1, minutes 1501 - 1440 -
        // 60 = 1 and seconds 1.
        int days = (int) (second / 86400);
        int hours = (int) (second / 3600 - 24 * days);
        int minutes = (int) (second / 60 - 24 * days * 60 - 60 * hours);
        int seconds = (int) (second - 24 * days * 60 * 60 - 60 * hours * 60 - 60 * minutes);

        // The formatted string holds only hours, minutes and seconds, so the example above prints
        // as "01:01:01".
        DateInterval datetime = new DateInterval(days, hours, minutes, seconds);
        String time = datetime.getStr();
        // When the flag is false and the hour is zero, the result is shortened to minutes and
        // seconds: "00:05:09" becomes "05:09".
        if (!newVersionFlag && time.startsWith("00:")) {
            time = time.substring(3);
        }
        return time;
    }

    /**
     * Formats its hour, minute and second fields as zero-padded "HH:MM:SS" using the US locale, so
     * the digits stay ASCII whatever the device locale.
     */
    @SuppressLint("DefaultLocale")
    public class DateInterval {
        private int hour;
        private int minute;
        private int second;

        public DateInterval(int days, int hours, int minutes, int seconds) {
            this.hour = hours;
            this.minute = minutes;
            this.second = seconds;
        }

        public String getStr() {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
    }

    /**
     * 得到时区 比如北京时间传回的是8.0
     */
    @Override
    public float getTimeZoneFloat() {
        // 8 is returned whenever the parsing below throws.
        float timezone = 8;
        try {
            TimeZone tz = TimeZone.getDefault();
            // For a short name in the GMT-offset form, such as "GMT+05:30", dropping the first
            // three characters leaves "+05:30", and the part before ':' parses to 5.0, so the
            // minutes of a fractional offset are lost.
            String timezoneString = tz.getDisplayName(false, TimeZone.SHORT,
                    Locale.US).substring(3);
            if (timezoneString.indexOf(':') < 0) {
                // A name with no colon falls back to the raw offset, and integer division
                // truncates it, so a -3.5 hour offset yields -3.0.
                timezone = tz.getRawOffset() / 3600000;
            } else {
                timezone = Float.parseFloat(timezoneString.substring(0,
                        timezoneString.indexOf(':')));
            }
        } catch (Exception e) {
            Utils.debug("getTimeZoneFloat error : " + e.getMessage());
        }
        return timezone;
    }
}
