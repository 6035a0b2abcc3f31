/*
 * Decides whether the installed app should update by comparing a remote version record with a
 * local one built from the device version name. getRemoteVersion resolves a fixed host name and
 * passes the returned IP address to ApkVersion.getByIp to build the remote record. checkUpdate
 * limits checks with isActive false to once per day through the last-update time in config, and
 * shouldUpdate lets one specific version be skipped.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import java.net.InetAddress;

import me.torrenor.mobilecg.constant.UpdateType;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.model.ApkVersion;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IUpdate;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class UpdateHandler implements IUpdate {

    @RootContext
    Context context;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;

    @Bean(Device.class)
    IDevice device;

    @Override
    public UpdateType checkUpdate(ApkVersion remote, boolean isActive) {
        long now = System.currentTimeMillis();
        UpdateType type;
        ApkVersion local = ApkVersion.getByVersion(device.getVersionName());
        if (remote == null) {
            Utils.debug("CheckUpdate remote is null");
            type = UpdateType.NONE;
        } else if (remote.getOs() != 1) {
            Utils.debug("CheckUpdate OS type not equal");
            type = UpdateType.NONE;
        } else if (remote.getMain() > local.getMain()) {
            Utils.debug("CheckUpdate Force update");
            type = UpdateType.FORCE;
        } else if (remote.getMain() < local.getMain()) {
            Utils.debug("CheckUpdate version too big.");
            type = UpdateType.NONE;
        } else if (!isActive && !timeExpire()) {
            Utils.debug("CheckUpdate time Expired");
            type = UpdateType.NONE;
        } else {
            // The time is stored before the sub-version comparison, so a check that finds nothing
            // still restarts the 24-hour window.
            config.putLastUpdateTiem(now);
            // Example: with equal main versions, local sub-version 3 and remote 5 gives NORMAL on
            // an active check, and on a passive check only when shouldUpdate accepts that full
            // version.
            if (remote.getSubVersion() > local.getSubVersion() && (isActive || shouldUpdate(remote.getFullVersion()))) {
                Utils.debug("CheckUpdate should update");
                type = UpdateType.NORMAL;
            } else {
                Utils.debug("CheckUpdate no update");
                type = UpdateType.NONE;
            }
        }
        return type;
    }

    private boolean timeExpire() {
        long time = System.currentTimeMillis();
        long lastTime = config.getLastUpdateTime();
        // 86400000 ms is 24 hours; a stored time of 0 always counts as expired.
        return (time - lastTime) > 86400000L;
    }

    @Override
    public ApkVersion getRemoteVersion() {
        ApkVersion version = null;
        try {
            // TODO: hard code url
            InetAddress address = InetAddress.getByName("android_update2.example");
            String ip = address.getHostAddress();
            version = ApkVersion.getByIp(ip);
        } catch (Exception ignored) {
        }
        return version;
    }

    @Override
    public boolean shouldUpdate(String remote) {
        boolean result;
        // Returns false only when the remote full version equals the stored update version and the
        // update option is 2; any other option lets the update through.
        if(remote.equals(config.getUpdateVersion()) && config.getUpdateOption() == 2){
            Utils.debug("ignore this version");
            result = false;
        }else {
            Utils.debug("should check version");
            result = true;
        }
        return result;
    }
}
