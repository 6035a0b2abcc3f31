/*
 * Reacts to network broadcasts by comparing the current connection state and type with the last
 * ones seen. It ignores the broadcast when neither has changed. When the network is up, it gives
 * the IM service the Wi-Fi IP and network type, caches host IPs and broadcasts a connect change.
 * When the network is down, it sets the config status to 0, marks the IM service offline and sends
 * local broadcasts: net status, network change, and stop video/audio. The last state is kept in
 * static fields, so it persists across receiver instances for the life of the process.
 */
package me.torrenor.mobilecg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solrofen.im.NetworkType;

import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class NetReceiver
    extends BroadcastReceiver
{
    private static boolean lastNetConnected = false;
    /**
     * Null means no broadcast has been handled yet, so the first one is always processed, even if
     * it reports disconnected.
     */
    private static NetworkType lastNetworkType = null;

    @App
    MainApp mApp;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(HostAction.class)
    IHost hostAction;

    @Bean(Device.class)
    IDevice device;

    @Bean
    IMService imService;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Utils.debugFormat("NetReceiver in TorreNor. status:%s,type:%s", network.isNetworkAvailable(),
                network.getNetworkType());
        // For example, if the last state was connected on one type and the new broadcast reports
        // connected on the same type, nothing is done; a change in either value, or a first
        // broadcast, falls through.
        if (lastNetworkType != null && network.isNetworkAvailable() == lastNetConnected
                && network.getNetworkType() == lastNetworkType) {
            Utils.debugFormat("NetReceiver in TorreNor nochanged");
            return;
        }

        // The stored state is updated before acting, so the next broadcast is compared against
        // this one.
        lastNetConnected = network.isNetworkAvailable();
        lastNetworkType = network.getNetworkType();

        if (network.isNetworkAvailable()) {
            // The same Wi-Fi address is passed both as the local IP and to setNetwork.
            imService.setLocalIp(device.getWifiIpAddress());
            imService.setNetwork(true, network.getNetworkType(), device.getWifiIpAddress());
            hostAction.cacheHostIP();
            networkChange(context, true);
        } else {
            // On disconnect the type sent is NETWORK_UNKNOWN, whatever type the network utility
            // reported.
            config.putStatus(0);
            imService.setNetwork(false, NetworkType.NETWORK_UNKNOWN, device.getWifiIpAddress());
            sendNetStatusNotification(context, false);
            networkChange(context, false);
            // Only the disconnect path sends the net-status and stop-video/audio broadcasts; the
            // connect path sends only the network-change one.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("me.torrenor.mobilecg_stop_video_audio"));
        }

    }

    /**
     * Receivers read the "is_succ" extra; here it is always false, since the only caller is the
     * disconnect branch.
     */
    private void sendNetStatusNotification(Context context, boolean isOK) {
        Intent intent = new Intent("me.torrenor.mobilecg_net_status");
        intent.putExtra("is_succ", isOK);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Uses the same "is_succ" extra key as the net-status broadcast but a different action, and
     * checks pending WeChat Pay results only when connected.
     */
    private void networkChange(Context context, boolean connect) {
        Intent intent = new Intent("me.torrenor.mobilecg_network_change");
        intent.putExtra("is_succ", connect);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        if (connect) {
            Utils.confirmWxPayResultIfNeed();
        }
    }

}
