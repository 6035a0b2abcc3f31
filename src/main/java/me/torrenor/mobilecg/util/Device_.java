package me.torrenor.mobilecg.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Not cached: every getInstance_ call builds a new Device_ with its own system service handles.
 */
public class Device_
    extends Device
{

    private Context context_;
    private Object rootFragment_;

    private Device_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static me.torrenor.mobilecg.util.Device_ getInstance_(Context context, Object rootFragment) {
        return new Device_(context, rootFragment);
    }

    public static me.torrenor.mobilecg.util.Device_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Runs again from rebind, so the inherited fields always follow the latest context. Both fields
     * of each pair ask for the same service name (Context.WIFI_SERVICE or TELEPHONY_SERVICE), so
     * each field pair holds the same service.
     */
    private void init_() {
        this.mWifiManager = ((WifiManager) context_.getSystemService(Context.WIFI_SERVICE));
        this.mTelephonyManager = ((TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE));
        this.tm = ((TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE));
        this.wifiManager = ((WifiManager) context_.getSystemService(Context.WIFI_SERVICE));
        this.mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
