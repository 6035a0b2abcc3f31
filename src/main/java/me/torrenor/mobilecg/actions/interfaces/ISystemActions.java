package me.torrenor.mobilecg.actions.interfaces;

import java.util.Locale;

/**
 * Des：系统注册第三方，更新，springtCircle，等动作接口
 *
 */

public interface ISystemActions {

    public void loginToTcpServer(String user, String pwd);

    /**
     * 启动定位
     */
    public void getLocation();

    public void getDeviceTraversing(String uuid);

    /**
     * 修改云信账号nickname
     *
     * @param uid      用户id
     * @param nickname 新昵称
     */
    public void postUpdateAccountNickname(String uid, String nickname);

    /**
     * 获取系统配置
     */
    public void getSettingConfig();

    /**
     * requestType comes back with the answer in showPermissionSetting.
     */
    public void getSettingConfig(int requestType);

    public void readFileServerConfig();

    public void checkConfigUpdate();

    public void updateLocale(Locale locale);

    public void updateClientVersionUpgrade();

    /**
     * @param save 是否显示下载提示
     */
    public void update(boolean save, String className);

    /**
     * 更新Host数据
     *
     * @param version ChatGame版本
     * @param host
     */
    public void doGetServerUrl(String host, String version);

    /**
     * 上传用户头像
     *
     * @param filePath
     */
    public void uploadAvatar(String filePath);


    public void logoutTcpServer();

    public void getExclusiveFunctionList();

    /**
     * 告诉服务装用户手机容量的情况
     */
    public void phoneCapacity();

    public void postUpdateUserScore(String duduId, String miscId, int score);

    public void deleteFile(String fileUri);

    /**
     * AboutActivity passes the chosen dialog item, or 0 for a forced update.
     */
    public void updateSave(int position, String mverionName);

    public void isExistAccountId(String accountId);
}
