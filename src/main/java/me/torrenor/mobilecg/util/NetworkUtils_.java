/*
 * Fills the inherited wifi and manager fields from a Context's system services; the private
 * constructor means instances come only from the getInstance_ factories, and rebind replaces the
 * context.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public class NetworkUtils_
    extends NetworkUtils
{

    private Context context_;
    private Object view_;

    private NetworkUtils_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static NetworkUtils_ getInstance_(Context context, Object view) {
        return new NetworkUtils_(context, view);
    }

    /**
     * Passes a null view.
     */
    public static NetworkUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        wifi = (WifiManager) context_.getSystemService(Context.WIFI_SERVICE);
        manager = (ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Re-runs init_ so both services come from the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
