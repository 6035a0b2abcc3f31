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
     * type names the purpose of the code (null for the plain one).
     */
    public void requestVerifyCode(String countryCode, String phone, int minSendInterval, boolean auto, String type);

    /**
     * The host URL is passed in explicitly rather than read from IHost.
     */
    /**
     * Runs on the caller's thread and returns the server's result code.
     */
    public int modifyContactMobile(String countryCode, String mobile, String verifyCode);

    public void bindDevice(String host_url, String accountId, String deviceId, String deviceInfo, String modelType, String osVersion, String appVersion, String versionCode, String mark);
}
