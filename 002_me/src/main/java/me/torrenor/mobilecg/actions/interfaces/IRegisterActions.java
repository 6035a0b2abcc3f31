package me.torrenor.mobilecg.actions.interfaces;

/**
 * Des：注册模块动作接口类
 *
 */
public interface IRegisterActions {

    public void loadCountryCode();

    public void checkUserExists(String phone, String countryCode);

    /**
     * All seven arguments are strings, so swapped positions compile cleanly; keep the declared
     * order.
     */
    public void register(String nickName, String password, String phone, String verificateCode, String deviceId, String countryCode, String channelMark);

    public void requestVerifyCode(String phone, String userName, int type, boolean callPhone);

    /**
     * The host URL is passed in explicitly rather than read from IHost.
     */
    public void bindDevice(String host_url, String accountId, String deviceId, String deviceInfo, String modelType, String osVersion, String appVersion, String versionCode, String mark);
}
