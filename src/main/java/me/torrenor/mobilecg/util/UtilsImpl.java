/*
 * Supplies device, locale, network and layout helpers and chat-style timestamp text behind IUtils.
 * The context, config, language and resource fields are injected and must be set before any method
 * runs. getTimeText compares a send time with today and then yesterday in the local calendar, and
 * picks either a clock time, a localized word or a date pattern.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.os.Build;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.ResouceUtil;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IResource;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.IUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.http.conn.util.InetAddressUtils;

@EBean
public class UtilsImpl implements IUtils {

    @Bean(ResouceUtil.class)
    public IResource resource;

    @RootContext
    Context context;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    /**
     * These formatters are shared by getTimeText: hour and minute for today, month and day without
     * a year for the current year, and the full date otherwise.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sameYearDateFormat = new SimpleDateFormat("M-dd");

    @Override
    public String getLocalCountry() {
        // Country code of the locale currently set on the app resources; Locale.getCountry returns
        // an empty string when the locale has no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    @Override
    public String getLanguage() {
        // Joins language and country with an underscore, so "zh" and "CN" give "zh_CN".
        return languageUtils.getCurrentLanguage() + "_" +
                languageUtils.getCurrentCountry();
    }

    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean isAppBackground() {
        return !Utils.isAppForground(context);
    }

    @Override
    public String getServerIPByHost(String host) {
        try {
            // Resolving a host name may do a DNS lookup, so this call can block.
            InetAddress address = InetAddress.getByName(host);
            // Only public addresses pass; wildcard, loopback, private-range and link-local results
            // are rejected.
            if ((!address.isAnyLocalAddress()) && (!address.isLoopbackAddress()) && (!address.isSiteLocalAddress()) && (!address.isLinkLocalAddress())) {
                Utils.debugFormat("Get server ip %s %s", host, address.getHostAddress());
                // An IPv6 result fails this check and falls through to null, so only IPv4 text is
                // returned.
                if (InetAddressUtils.isIPv4Address(address.getHostAddress())) {
                    return address.getHostAddress();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Null means either the lookup failed or the address was filtered out.
        return null;
    }

    @Override
    public boolean isHuaweiPhone() {
        // The literal is on the left, so a null manufacturer gives false instead of throwing; the
        // match ignores case.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public boolean isXiaomiPhone() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public int getVideoPreviewHeight() {
        int scrrenWidth = config.getScreenWidth();
        int _one = context.getResources().getDimensionPixelSize(R.dimen.one_dp);
        // The screen width holds six tiles and seven one-dp gaps (both edges plus five between).
        // For example, 1080 px with one_dp = 3 gives (1080 - 21) / 6 = 176 after integer division,
        // and the 4:3 height is 4 * 176 / 3 = 234.
        int _width = (scrrenWidth - 7 * _one) / 6;
        return (4 * _width) / 3;
    }

    @Override
    public String getTimeText(long sendTime) {
        Calendar calendarA = Calendar.getInstance();
        Calendar calendarB = Calendar.getInstance();
        calendarB.setTimeInMillis(sendTime);
        if (isSameDay(calendarA, calendarB)) {
            return timeFormat.format(calendarB.getTime());
        }
        // Moving the calendar back one day tests for yesterday; Calendar.add carries across month
        // and year boundaries.
        calendarA.add(Calendar.DATE, -1);
        if (isSameDay(calendarA, calendarB)) {
            return resource.getString(R.string.time_yesterday);
        }
        // The calendar is put back to today so the year comparison uses the current year, not
        // yesterday's year.
        calendarA.add(Calendar.DATE, 1);
        if (calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR)) {
            return sameYearDateFormat.format(calendarB.getTime());
        } else {
            return dateFormat.format(calendarB.getTime());
        }
    }

    /**
     * Compares calendar days field by field and ignores the time of day.
     */
    private boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }
}
