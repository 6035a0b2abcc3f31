/*
 * Answers connectivity questions for the app from the active and per-type NetworkInfo of the
 * ConnectivityManager and the WifiManager. These two managers are injected as system services when
 * the bean is built. The active network is sorted into a NetworkType bucket (WIFI, 2G, 3G, 4G,
 * unknown). The class also finds the device's LAN IPv4 address and streams an HTTP GET body to a
 * file. Every method reads live system state on each call and keeps no state of its own beyond the
 * two managers.
 */
package me.torrenor.mobilecg.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.solrofen.im.NetworkType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;

@EBean
public class NetworkUtils implements INetwork {

    /**
     * Both managers are filled in by injection, so every method here needs the bean to be built
     * through its factory and not through the bare constructor.
     */
    @SystemService
    ConnectivityManager manager;
    @SystemService
    WifiManager wifi;

    public NetworkUtils() {
    }

    public static final String NET_TYPE_WIFI = "WIFI";
    public static final String NET_TYPE_MOBILE = "MOBILE";
    public static final String NET_TYPE_NO_NETWORK = "NO_NETWORK";

    /**
     * A missing active network counts as down; isNetworkDown is defined as the exact negation of
     * this.
     */
    @Override
    public boolean isNetworkAvailable() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

    @Override
    public boolean isNetworkDown() {
        return !isNetworkAvailable();
    }

    /**
     * Checks the Wi-Fi network by type, not the active one, so it can be true even while mobile
     * data is the active route.
     */
    @Override
    public boolean isWifiAvailable() {
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo == null) {
            return false;
        }
        State wifiState = wifiInfo.getState();
        return wifiState == State.CONNECTED;
    }

    @Override
    public boolean isMobileDataAvailable() {
        NetworkInfo dataInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (dataInfo == null) {
            return false;
        }
        State dataState = dataInfo.getState();
        return dataState == State.CONNECTED;
    }

    /**
     * Counts as 2G only when the active network is connected mobile GPRS, EDGE, 1xRTT or CDMA, per
     * getNetworkType.
     */
    @Override
    public boolean is2GNetWork() {
        return getNetworkType() == NetworkType.NETWORK_2G;
    }

    /**
     * Wi-Fi always counts as high speed. Mobile counts as high speed only for the subtypes listed
     * as true. Any other connection type, or any mobile subtype not listed, gives false. For
     * example TYPE_MOBILE with NETWORK_TYPE_LTE gives true, and NETWORK_TYPE_EDGE gives false.
     */
    private boolean isHighSpeedConnection(int networkType, int networkSubType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                switch (networkSubType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return false;

                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return false;

                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return false;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return true;

                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return true;

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return false;

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return true;

                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return true;

                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return true;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return true;

                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return true;

                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return false;

                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return true;

                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return false;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return true;

                    // Unknown
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return false;

                    default:
                        return false;
                }
            default:
                return false;
        }
    }


    /**
     * Returns the platform's type name of the active network. The NO_NETWORK constant stands in
     * only when there is no active network at all.
     */
    @Override
    public String getConnectionTypeName() {
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (null == networkInfo) {
            return NET_TYPE_NO_NETWORK;
        }

        return networkInfo.getTypeName();
    }

    @Override
    public String getMacAddress() {
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取设备的局域网IP地址
     */
    @Override
    public String getLocalIpAddress() {
        // Walks the interfaces and their addresses in the order the system lists them, and returns
        // the first non-loopback address whose text form is IPv4. IPv6 addresses are skipped. An
        // empty string means no such address was found, or listing the interfaces failed.
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                List<InetAddress> ialist = Collections.list(ni
                        .getInetAddresses());
                for (InetAddress address : ialist) {
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(hostAddress)) {
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Utils.debug(ex.toString());
        }
        return "";
    }

    @Override
    public void downloadFileFromURL(String url, String outputFilePath) {
        // The body is copied in chunks of at most 4096 bytes per read.
        byte[] buffer = new byte[4096];

        HttpGet httpget = new HttpGet(url);
        // This asks the server for gzip. The body is then unwrapped only when the response's
        // Content-Encoding actually says gzip, so a server that ignores the request still gets its
        // body written as it came.
        httpget.setHeader("Accept-Encoding", "gzip");

        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(httpget);
            // Only a 200 response writes the file; any other status leaves outputFilePath
            // untouched. Errors are logged and not thrown; a download that breaks off deletes the
            // part it wrote, so the file is there only when the whole body arrived.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                InputStream is = null;
                FileOutputStream os = null;
                BufferedOutputStream out = null;
                try {
                    Header contentEncoding = response
                            .getFirstHeader("Content-Encoding");
                    if (contentEncoding != null
                            && contentEncoding.getValue().contains("gzip")) {
                        is = new GZIPInputStream(entity.getContent());
                    } else {
                        is = entity.getContent();
                    }
                    File f = new File(outputFilePath);
                    // Opening the stream creates the file, or truncates an existing one, before
                    // any byte is read.
                    os = new FileOutputStream(f);
                    out = new BufferedOutputStream(os);

                    int readbytes = 0;

                    while ((readbytes = is.read(buffer)) != -1) {
                        out.write(buffer, 0, readbytes);
                    }
                    out.flush();
                } catch (IllegalStateException ex) {
                    Utils.debug(ex.toString());
                } catch (FileNotFoundException ex) {
                    Utils.debug(ex.toString());
                } catch (IOException ex) {
                    Utils.debug(ex.toString());
                    if (os != null) {
                        new File(outputFilePath).delete();
                    }
                } finally {
                    // The nested finally blocks close the buffered stream, then the input, then
                    // the file stream, each even if an earlier close throws. An IOException thrown
                    // while closing escapes to the outer catch and is only logged.
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                        } finally {
                            if (os != null)
                                os.close();
                        }
                    }
                }

            }
        } catch (ClientProtocolException e) {
            Utils.debug(e.toString());
        } catch (IOException e) {
            Utils.debug(e.toString());
        } finally {
            // A new client is built on every call, so its connection manager is shut down here
            // whether the request succeeded, failed or returned a non-200 status.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public NetworkType getNetworkType() {
        NetworkInfo net = manager.getActiveNetworkInfo();
        int netType;
        int netSubType;
        // With no active network the result is unknown, not a 2G/3G/4G guess.
        if (net == null) {
            return NetworkType.NETWORK_UNKNOWN;
        } else {
            if (net.getState() == NetworkInfo.State.CONNECTED) {
                netType = net.getType();
                netSubType = net.getSubtype();
            } else {
                // A network that exists but is not connected gets type and subtype 0. 0 equals
                // ConnectivityManager.TYPE_MOBILE, so it enters the mobile branch. Subtype 0
                // equals NETWORK_TYPE_UNKNOWN, which hits the default case and returns
                // NETWORK_UNKNOWN. A disconnected network therefore never reads as Wi-Fi or as a
                // speed class.
                netType = 0;
                netSubType = 0;
            }

            if (netType == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.NETWORK_WIFI;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                switch (netSubType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NetworkType.NETWORK_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.NETWORK_4G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return NetworkType.NETWORK_2G;
                    // eHRPD is grouped with the 3G subtypes above.
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NetworkType.NETWORK_3G;
                    default:
                        return NetworkType.NETWORK_UNKNOWN;
                }
            } else {
                return NetworkType.NETWORK_UNKNOWN;
            }
        }
    }
}
