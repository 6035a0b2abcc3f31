/*
 * Reports device, network, display and package details from Android system services and the
 * runtime. Each method reads its value on its own. getIMSI, getMNC, getPhoneNumber,
 * getVersionCode, getVersionName and getCurrentIpAddress catch their failures and return an empty
 * string or -1. getIMEI, getWifiIpAddress and the two display methods let exceptions through. The
 * class is not singleton-scoped, so each injection gets its own instance.
 */
package me.torrenor.mobilecg.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import me.torrenor.mobilecg.util.interfaces.IDevice;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class Device implements IDevice {

    @RootContext
    Context mContext;

    @SystemService
    TelephonyManager tm;

    @SystemService
    TelephonyManager mTelephonyManager;

    @SystemService
    WifiManager mWifiManager;

    @Override
    public String getIMSI() {
        // Stays empty when the lookup throws, for example without the phone-state permission; a
        // null from the service is passed on as is.
        String imsi = "";
        try {
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            Utils.debug(e.toString());
        }
        return imsi;
    }

    @Override
    public String getIMEI() {
        String value = tm.getDeviceId();
        // When no device id is available, the Wi-Fi MAC address from getMacAddress is used
        // instead, and that can also be null.
        if (value == null) {
            value = getMacAddress();
        }
        return value;
    }

    public String getMacAddress() {
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            String command = "cat /sys/class/net/wlan0/address ";
            // Reads the wlan0 address file through a cat process and uses only the first line of
            // output.
            pp = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // The loop runs at most once. It breaks after the first line or at end of output, and
            // leaves macSerial null when there is no output.
            for (; null != str; ) {
                str = input.readLine();
                if (str == null) {
                    break;
                }
                macSerial = str.trim();// 去空格
                break;
            }
        } catch (IOException ex) {
            Utils.debug("getMacAddress : " + ex.toString());
        } finally {
            // Closes the reader and destroys the process on every path, so no stream or child
            // process is left open.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    Utils.debug("getMacAddress : " + ex.toString());
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }

    @Override
    public String getMNC() {
        String mnc = "";
        try {
            String networkOperator = tm.getNetworkOperator();
            // The operator string is the 3-digit MCC followed by the MNC, so dropping three
            // characters leaves the MNC; for example, "310260" gives "260". A null or shorter
            // string throws, and the empty default is returned.
            mnc = networkOperator.substring(3);
        } catch (Exception e) {
            Utils.debug(e.toString());
        }
        return mnc;
    }

    @Override
    public String getPhoneNumber() {
        String value = "";
        try {
            // The service may return null or an empty string when the SIM exposes no number; only
            // an exception falls back to the empty default.
            value = tm.getLine1Number();
        } catch (Exception e) {
            Utils.debug(e.toString());
        }
        return value;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceDevice() {
        return Build.DEVICE;
    }

    @Override
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public int getVersionCode() {
        // -1 is what callers see when the package info cannot be read.
        int versionCode = -1;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.debug("getVersionCode : " + e.toString());
        }
        return versionCode;
    }

    @Override
    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.debug("getVersionName : " + e.toString());
        }
        return versionName;
    }

    @SystemService
            WifiManager wifiManager;

    @Override
    public String getWifiIpAddress() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    @Override
    public int getWidthMaxDp(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Converts pixels to dp as px * 160 / dpi, multiplying first so that integer division
        // loses less; for example, 1080 px at 480 dpi gives 360.
        int wMaxDP = dm.widthPixels * 160 / dm.densityDpi;
        return wMaxDP;
    }

    @Override
    public int getHeightMaxDp(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int hMaxDP = dm.heightPixels * 160 / dm.densityDpi;
        return hMaxDP;
    }

    @Override
    public String getCurrentIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order. Any
            // exception, including a null interface list, ends in the empty-string result.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr
                            .nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }

            }
        } catch (Exception ex) {
        }
        return "";
    }

}
