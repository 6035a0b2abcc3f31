package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Singleton scope gives one shared instance, so the server toggle and the lookup flags are seen by
 * every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class HostAction implements IHost {
    @Bean(ConfigHandler.class)
    public IConfig config;
    @Bean(UtilsImpl.class)
    IUtils utils;
    @RootContext
    Context context;

    /**
     * Starts on the main server; switchHost flips it and getHostUrl reads it.
     */
    private boolean currentUseMainServer = true;
    /**
     * Set while an IP lookup is running so a second call returns early; it is tested and set under
     * cachingLock.
     */
    private boolean isCaching = false;
    private Object cachingLock = new Object();

    /**
     * Starts true, so cacheIpSuccess() reports success until a lookup has finished.
     */
    private boolean cacheIpSuccess = true;

    private String mainServerUrl;
    private String backServerUrl;

    /**
     * config must already be injected here because getServerUrl reads useHttps from it.
     */
    @AfterInject
    public void afterInject() {
        mainServerUrl = getServerUrl(config.getMainServer(), "api.service.example");
        backServerUrl = getServerUrl(config.getBackServer(), "backapi.service.example");
        Utils.debugFormat("HostAction is using main:%s back:%s", mainServerUrl, backServerUrl);
        cacheHostIP();
    }

    @Override
    public void switchHost() {
        currentUseMainServer = !currentUseMainServer;
        Utils.debugFormat("HostAction Switch server to " + (currentUseMainServer ? "main" : "back"));
    }

    @Override
    @Background
    public void cacheHostIP() {
        // The test and the set happen in one locked block, so two concurrent calls cannot both
        // start a lookup.
        synchronized (cachingLock) {
            if (isCaching) {
                Utils.debug("HostAction is caching, return");
                return;
            } else {
                isCaching = true;
            }
        }
        Utils.debug("HostAction cache host ip");
        String mainServerIP = utils.getServerIPByHost("api.service.example");
        String backServerIP = utils.getServerIPByHost("backapi.service.example");
        // Only a non-empty result overwrites the stored address, so a failed lookup keeps the
        // previous value in config.
        if (!TextUtils.isEmpty(mainServerIP)) {
            config.setMainServer(mainServerIP);
            cacheIpSuccess = true;
        }
        if (!TextUtils.isEmpty(backServerIP)) {
            config.setBackServer(backServerIP);
            cacheIpSuccess = true;
        }
        // The final flag depends only on the main host: if main resolves empty and back resolves,
        // it ends false and the broadcast is sent.
        cacheIpSuccess = !TextUtils.isEmpty(mainServerIP);
        if (!cacheIpSuccess) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("me.torrenor.mobilecg_network_is_local"));
        }
        Utils.debugFormat("HostAction caching main:%s back:%s", mainServerIP, backServerIP);
        // An empty IP falls back to the host name through getServerUrl.
        mainServerUrl = getServerUrl(mainServerIP, "api.service.example");
        backServerUrl = getServerUrl(backServerIP, "backapi.service.example");
        isCaching = false;
    }

    private String getServerUrl(String serverIP, String hostUrl) {
        return TextUtils.isEmpty(serverIP)
                ? getSchema(hostUrl) + hostUrl
                : getSchema(serverIP) + serverIP;
    }

    /**
     * Adds no scheme when the value already starts with "http", so a stored full URL is returned
     * unchanged.
     */
    private String getSchema(String serverIP) {
        return serverIP.startsWith("http")
                ? ""
                : config.useHttps()
                ? "https://"
                : "http://";
    }

    @Override
    public void changeToHttp() {

    }

    @Override
    public String getHostUrl() {
        String hostUrl;
        if (currentUseMainServer) {
            // Passing null always takes the host-name branch, so the cached IP fields do not
            // affect this result.
            hostUrl = getServerUrl(null, "api.service.example");
        } else {
            hostUrl = getServerUrl(null, "backapi.service.example");
        }
        Utils.debugFormat("HostAction Use back server:%s", hostUrl);
        return hostUrl;
    }

    @Override
    public String getUploadUrl(boolean isMainUploadServer) {
        // Same host-name path as getHostUrl, with the main or backup upload host chosen by the
        // flag.
        return isMainUploadServer
                ? getServerUrl(null, Constant.SERVER_URL_TORRENOR_UPLOAD)
                : getServerUrl(null, Constant.SERVER_URL_TORRENOR_UPLOAD_BACK);
    }

    public IUtils getUtils() {
        return utils;
    }

    /**
     * Returns this so calls can be chained when swapping the lookup helper.
     */
    public HostAction setUtils(IUtils utils) {
        this.utils = utils;
        return this;
    }

    @Override
    public boolean cacheIpSuccess() {
        return cacheIpSuccess;
    }
}
