/*
 * Runs system chores against the network layer, the stored config and the message server,
 * reporting most outcomes back through the view interface. Every public method except uploadAvatar
 * and the no-argument getSettingConfig is annotated @Background. Server lists come in through
 * doGetServerUrl and are kept in config. readFileServerConfig then copies them into the upload URL
 * constants, and the same lists are used for the message-server login. readConfig fetches media
 * settings and retries on failure through a delayed method and the shared count field;
 * checkConfigUpdate drives it from a version marker.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.solrofen.im.HttpUploadListener;
import com.galvanix.proxy.JsonProxy;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.constant.UpdateType;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.PhoneHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IPhoneHandler;
import me.torrenor.mobilecg.model.ApkVersion;
import me.torrenor.mobilecg.model.FileResult;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.AvailableServerResult;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.CGExclusiveFunctionResult;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;
import me.torrenor.mobilecg.net.protocol.IsExistAccountResult;
import me.torrenor.mobilecg.net.protocol.LocationResult;
import me.torrenor.mobilecg.net.protocol.MediaLibConfig;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.UpdateHandler;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.IUpdate;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.mobilecg.viewinterfaces.ISystemView;
import me.torrenor.mobilecg.viewinterfaces.ISystemVoipSettingView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class SystemActions implements ISystemActions {

    @Bean(CameraHandler.class)
    ICamera camerHandler;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(UpdateHandler.class)
    IUpdate updateHandler;

    @Bean(UtilsImpl.class)
    IUtils utils;

    @ViewInterface
    ISystemView view;

    @ViewInterface
    ISystemVoipSettingView voipView;

    @App
    MainApp app;

    @RootContext
    Context context;

    @Bean
    IMService imService;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(FileUtils.class)
    IFile fileUtils;

    /**
     * Per the annotation, requests go through NetHandlerRetryInvocationHandler around a
     * NetHandler.
     */
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;

    @Bean(Device.class)
    IDevice device;

    @Bean(PhoneHandler.class)
    IPhoneHandler phoneHandler;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(ImageUtils.class)
    ImageUtils imageUtils;

    /**
     * Retry counter for readConfig, kept across calls and reset only by readConfig(true).
     */
    private int count = 0;

    @Background
    @Override
    public void phoneCapacity() {
        Utils.debug("CPU current level:" + config.getCpuCapacity());
        if (!config.getPhoneLocal() &&
                System.currentTimeMillis() < config.getPhoneLastUpdate() + 24 * 3600 * 1000) {
        }
        // The accepted range is 0 to 5. A valid level is stored with the current time; an
        // out-of-range level with local mode off stores nothing, so config keeps its previous
        // level.
        int level = phoneHandler.getCpuCapacity();
        // out of range: fall back to the local estimate when local mode is set
        if (level < 0 || level > 5) {
            if (config.getPhoneLocal()) {
                level = phoneHandler.getLocalCpuCapacity();
                Utils.debug("CPU level from local :" + level);
                config.putCpuCapacity(level);
            }
        } else {
            config.updatePhoneInfo(level, false, System.currentTimeMillis());
        }
        Utils.debug("CPU level:" + config.getCpuCapacity());

        // This runs once, while the face-default flag is still set: face is enabled only for a
        // stored level of 3 or more, so level 2 turns it off and level 4 turns it on.
        if (config.isFaceDefault()) {
            config.putFaceDefault(false);
            config.putFaceEnable(config.getCpuCapacity() >= 3);
        }
    }

    @Override
    @Background
    public void update(boolean manual, String clsFullName) {
        ApkVersion version = updateHandler.getRemoteVersion();
        UpdateType type = updateHandler.checkUpdate(version, manual);
        // Any update type other than NONE is folded into NORMAL, so the view only ever sees NONE
        // or NORMAL.
        if (type != UpdateType.NONE){
            type = UpdateType.NORMAL;
        }
        view.updateResp(type, version, clsFullName);
    }

    @Background
    @Override
    public void updateSave(int options, String version) {
        Utils.debug("save option");
        config.putUpdateOptions(options, version);
    }

    @Background
    @Override
    public void deleteFile(String filepath) {
        // Paths that Utils.isNull flags and files that don't exist are skipped without a callback.
        if (!Utils.isNull(filepath)) {
            File f = new File(filepath);
            if (f.exists()) {
                fileUtils.deleteFile(filepath);
            }
        }
    }

    @Background
    @Override
    public void doGetServerUrl(String langCountry, String regionCode) {
        Utils.debugFormat("FileServer getServerUrl");
        AvailableServerResult result = netHandler.getForAvailableServersResult();
        // With no server answer, nothing is saved and no login is attempted.
        if (result == null) {
            Utils.debugFormat("FileServer getServerUrl return null");
        } else {
            JSONArray fs = null;
            JSONArray ts = null;
            // Each list falls back to the stored JSON when the server sends none. For example, two
            // file servers and no TCP servers means fs comes from the response and ts comes from
            // config.
            if (result.fileServers == null || result.fileServers == null || (result.fileServers != null && result.fileServers.length == 0)) {
                try {
                    fs = new JSONArray(config.getServerFile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                fs = new JSONArray(Arrays.asList(result.fileServers));
            }

            if (result.tcpServers == null || result.tcpServers == null || (result.tcpServers != null && result.tcpServers.length == 0)) {
                try {
                    ts = new JSONArray(config.getServerTcp());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ts = new JSONArray(Arrays.asList(result.tcpServers));
            }

            // If a stored list fails to parse, its array stays null and nothing is saved, but the
            // method still goes on to read the file config and log in.
            if (fs != null && ts != null) {
                config.saveServerAddress(ts.toString(), fs.toString(), System.currentTimeMillis());
            }

            readFileServerConfig();

            // The login reads the TCP list from config, so it uses whatever the save above left
            // there.
            doLoginToTcpServer(langCountry, regionCode);

        }
    }

    @Override
    @Background
    public void readFileServerConfig() {
        try {
            JSONArray fs;
            fs = new JSONArray(config.getServerFile());
            if (fs != null && fs.length() > 0) {
                // The first entry becomes the main upload URL and the second the backup; later
                // entries are ignored. With only one entry, the backup keeps its earlier value.
                Constant.SERVER_URL_TORRENOR_UPLOAD = fs.getString(0);
                if (fs.length() > 1) {
                    Constant.SERVER_URL_TORRENOR_UPLOAD_BACK = fs.getString(1);
                }
                Utils.debugFormat("FileServer main:%s,back:%s",
                        Constant.SERVER_URL_TORRENOR_UPLOAD, Constant.SERVER_URL_TORRENOR_UPLOAD_BACK);
            }
        } catch (JSONException e) {
            // On a parse error both URL constants keep their previous values.
            return;
        }
    }

    @Override
    @Background
    public void loginToTcpServer(String langCountry, String regionCode) {
        doLoginToTcpServer(langCountry, regionCode);
    }

    @Override
    @Background
    public void isExistAccountId(String accountId) {
        IsExistAccountResult isExistAccountResult = netHandler.postIsExistAccount(accountId);
        if (isExistAccountResult == null) {
            // The view gets a pair of flags: a null response sends (false, true), isExist of 1
            // sends (true, true), and any other value sends (true, false).
            view.isExistAccountIdResp(false, true);
        } else {
            if (isExistAccountResult.getIsExist() == 1) {
                view.isExistAccountIdResp(true, true);
            } else {
                view.isExistAccountIdResp(true, false);
            }
        }
        Utils.debug("debug:IsExistAccountResult = " + isExistAccountResult);
    }

    @Background
    @Override
    public void getExclusiveFunctionList() {
        String deviceModel = device.getDeviceModel();
        String versionName = device.getVersionName();
        // Missing device data, a null response or a code other than 2000 all return without any
        // view callback.
        if (Utils.isNull(deviceModel) || Utils.isNull(versionName)) {
            return;
        }
        CGExclusiveFunctionResult cgExclusiveFunctionResult = netHandler.getExclusiveFunctionList(deviceModel, versionName);
        if (cgExclusiveFunctionResult == null || cgExclusiveFunctionResult.getResultCode() != 2000) {
            return;
        }
        view.getExclusiveFunctionListResp(cgExclusiveFunctionResult);
    }

    @Background
    @Override
    public void postUpdateAccountNickname(String account, String nickname) {

        BaseResult baseResult = netHandler.postUpdateAccountNickname(account, nickname);

        if (baseResult != null && baseResult.getResultCode() == 2000) {
            view.postUpdateAccountNicknameResp(true, baseResult.getResultCode());
        } else {
            // On failure the view gets -1 instead of a server code, even when the server did
            // answer with some other code.
            view.postUpdateAccountNicknameResp(false, -1);
        }
    }

    @Override
    @Background
    public void postUpdateUserScore(String appId, String uid, int score) {
        // The score is sent as its decimal string.
        BaseResult baseResult = netHandler.postUpdateUserScore(appId, uid, String.valueOf(score));
        boolean result;
        if (baseResult != null && baseResult.getResultCode() == 2000) {
            result = true;
            Utils.debug("debug:postUpdateUserScore sucess...");
        } else {
            result = false;
            Utils.debug("debug:postUpdateUserScore error...");
        }

        view.postUpdateUserScoreResp(result);
    }

    private boolean readConfig(boolean reset) {
        // Only a reset zeroes the counter; the delayed retries pass false so they keep counting.
        if (reset) count = 0;
        // The local variable config shadows the IConfig field, so the stored settings are reached
        // through this.config below.
        MediaLibConfig config = netHandler.getMediaLibConfig(
                android.os.Build.DEVICE,
                android.os.Build.MODEL,
                android.os.Build.MANUFACTURER);

        boolean result = false;
        if (config != null && config.getResultCode() == 2000) {
            result = true;
            // The local CPU capacity is written into the fetched setting before serializing, so
            // the stored string carries this device's level.
            config.getSetting().setCpuLevel(this.config.getCpuCapacity());
            String conf = JsonProxy.toJson(config.getSetting());
            Utils.debug("Check config get config： " + conf);
            // The change broadcast is sent only when the serialized settings differ from the
            // stored copy.
            if (!this.config.getUpdateConfig().equals(conf)) {
                this.config.putUpdateConfig(conf);
                Intent intent = new Intent("voip.config.changed");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } else {
            Utils.debug("Check config get config but server is error");
            // Retries happen while count is 0, 1, 2 or 3, so one reset call can lead to at most
            // four delayed retries, five requests in all.
            if (count <= 3) {
                count++;
                // read again delay 2 seconds
                delayToGetMediaConfig();
            }
        }

        // Only this attempt's outcome is returned; a later retry that succeeds still updates the
        // config but can't change this value.
        return result;
    }

    /**
     * The annotation asks for a 2000 ms delay before the retry runs in the background.
     */
    @Background(delay = 2000)
    void delayToGetMediaConfig() {
        readConfig(false);
    }

    @UiThread
    void stopGeTuiPush(Context context) {
        Utils.debug("PushManager stopService.");
    }

    @Override
    @Background
    public void getLocation() {
        LocationResult locationResult = netHandler.getLocationByIP();
        // With no location result, the view gets no callback.
        if (locationResult == null) return;
        view.responseOfGetLocation(locationResult.lat, locationResult.lon);
    }

    @Background
    @Override
    public void getDeviceTraversing(String deviceId) {
        DeviceTraversingResult deviceTraversingResult = netHandler.getDeviceTraversing(deviceId);
        // The result goes to the view as received, null included.
        view.getDeviceTraversingResp(deviceTraversingResult);
    }

    @Override
    public void uploadAvatar(String path) {

        // This is not @Background, so the upload call itself runs on the caller's thread. A return
        // of -1 is answered below with a null response.
        int uploadResult = netHandler.upload(path, true, new HttpUploadListener() {
            @Override
            public void success(int status, Object result, int id) {
                String s = String.valueOf(result);
                // The response body is parsed as a FileResult; if parsing gives null, the view
                // receives a null URL, the same as an error.
                FileResult fileResult = JsonProxy.fromJson(s, FileResult.class);
                if (fileResult == null) {
                    view.uploadAvatarResp(null);
                } else {
                    view.uploadAvatarResp(fileResult.getFileUrl());
                }
            }

            @Override
            public void error(int status, int responseCode, String message, int id) {
                view.uploadAvatarResp(null);
            }

            @Override
            public void uploadProgress(int status, long total, long lengthUp, int id) {
                // Multiplying as a long keeps large sizes from overflowing int: 512000 of 2048000
                // bytes gives 25.
                int currentPercent = (int) (100L * lengthUp / total);
                view.uploadAvatarProgress(currentPercent);
            }
        });


        if (uploadResult == -1) {
            view.uploadAvatarResp(null);
        }
    }

    @Background
    @Override
    public void getSettingConfig(int requestType) {
        if (!network.isNetworkAvailable()) {
            // Offline, and on any failure below, the view gets the request type with a null type
            // and null extras.
            view.showPermissionSetting(requestType, null, null);
        } else {
            // Lowercasing with Locale.US keeps the brand and model independent of the device's
            // locale rules.
            String result = netHandler.getSettingConfig(Build.BRAND.toLowerCase(Locale.US),
                    Build.MODEL.toLowerCase(Locale.US), Utils.getSubVersion());
            try {
                Utils.debug("PermissionSetting " + result);
                JSONObject jsonObject = new JSONObject(result);

                // The response must hold a string type and an extras object; each extras value is
                // read as a string into the map.
                String type = jsonObject.getString("type");

                Map<String, String> extra = new HashMap<>();
                JSONObject extras = jsonObject.getJSONObject("extras");
                JSONArray names = extras.names();
                String name;
                if (names != null) {
                    for (int i = 0; i < names.length(); i++) {
                        name = names.getString(i);
                        extra.put(name, extras.getString(name));
                    }
                }
                view.showPermissionSetting(requestType, type, extra);
            } catch (Exception e) {
                e.printStackTrace();
                view.showPermissionSetting(requestType, null, null);
            }
        }
    }

    @Override
    @Background
    public void checkConfigUpdate() {
        try {
            // the resolved address of this host serves as the config version marker
            String host = "config-update.app.example";
            String ip = utils.getServerIPByHost(host);
            Utils.debug("Check config update :" + ip);
            // A null address ends the check without fetching anything.
            if (ip != null) {
                String version = config.getUpdateConfigVersion();
                if (!ip.equals(version)) {
                    Utils.debug("Check config update,need update");
                    // A reset call starts a fresh retry budget. The marker is stored only when the
                    // first attempt succeeds, so a failed fetch is tried again on the next check.
                    if (readConfig(true)) {
                        config.putUpdateConfigVersion(ip);
                    }
                }
            }
        } catch (Exception e) {
            Utils.debugFormat("checkConfigUpdate exception: %s", e.getMessage());
            e.printStackTrace();
        }
    }

    @Background
    @Override
    public void updateLocale(Locale locale) {
        if (!network.isNetworkAvailable()) {
            view.updateLocaleResp(false);
        } else {
            BaseResult baseResult = netHandler.updateLocale(locale);
            if (baseResult == null || baseResult.getResultCode() != 2000) {
                Utils.debug("updateLocale fail");
                view.updateLocaleResp(false);
            } else {
                Utils.debug("updateLocale success");
                // Config flags are updated before the view hears of the success.
                config.putEditLocaleChanged(false);
                config.putNeedUpdateSecretary(true);
                view.updateLocaleResp(true);
            }
        }

    }

    @Override
    @Background
    public void updateClientVersionUpgrade() {
        // Offline, nothing is recorded, so the check runs again on a later call.
        if (network.isNetworkAvailable()) {
            int versionCodeOld = config.getVersionCode();
            int versionCodeNew = device.getVersionCode();
            String versionNameOld = config.getVersionName();
            String versionNameNew = device.getVersionName();
            // With no stored version name, the current version is recorded without sending any
            // report.
            if (Utils.isNull(versionNameOld)) {
                config.updateEditVersion(versionCodeNew, versionNameNew);
            } else if (versionCodeOld != versionCodeNew) {
                Utils.debug("checkClientVersion: versionNameNew: " + versionNameNew + " versionNameOld: " +
                        versionNameOld);
                JSONObject object = new JSONObject();
                try {
                    object.put("from", versionNameOld);
                    object.put("to", versionNameNew);
                    BaseResult baseResult = netHandler.sendSystemCmd("software_update", object);
                    if (baseResult != null && baseResult.getResultCode() == 2000) {
                        config.updateEditVersion(versionCodeNew, versionNameNew);
                    } else {
                        Utils.debug("checkClientVersion updateClientVersionUpgrade in action error with code: "
                                + (baseResult == null ? -1 : baseResult.getResultCode()));
                    }
                } catch (Exception e) {
                    Utils.debug("updateClientVersionUpgrade " + e.getMessage());
                }
            }
        }
    }

    /**
     * The configuration answer without a request type of its own (0).
     */
    @Override
    public void getSettingConfig() {
        getSettingConfig(0);
    }

    /**
     * Leaves the message server; the local session data is the caller's to clear.
     */
    @Override
    @Background
    public void logoutTcpServer() {
        // The logout result is only logged; the view is not told.
        boolean result = imService.logoutFromMessageServer();
        Utils.debug("logout result : " + result);
    }

    private void doLoginToTcpServer(String langCountry, String regionCode) {
        imService.setUserKey(config.getPublicKey(), config.getPrivateKey());
        // The login is made with the uid, session id and stored TCP server list from config; its
        // result is only logged, with no view callback.
        boolean connected = imService.loginToMessageServer(config.getUid(), config.getSessionId(),
                config.getServerTcp(), langCountry, regionCode);
        Utils.debug("login direct result : " + connected);
    }

}
