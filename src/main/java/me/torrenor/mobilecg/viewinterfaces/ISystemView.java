/*
 * Callbacks for account and system work: avatar upload and its progress, device data, location,
 * unzip size, app updates, account id and nickname checks, locale, exclusive functions, score and
 * permission settings.
 */
package me.torrenor.mobilecg.viewinterfaces;

import java.util.Map;

import me.torrenor.mobilecg.constant.UpdateType;
import me.torrenor.mobilecg.model.ApkVersion;
import me.torrenor.mobilecg.net.protocol.CGExclusiveFunctionResult;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface ISystemView {

    @EViewInterfaceMethod
    void uploadAvatarResp(String avatar);

    @EViewInterfaceMethod
    void getDeviceTraversingResp(DeviceTraversingResult param);

    /**
     * Longitude comes before latitude, so implementations must keep this order.
     */
    @EViewInterfaceMethod
    void responseOfGetLocation(double longitude, double latitude);

    @EViewInterfaceMethod
    void responseOfUnZipAction(long size);

    /**
     * Passes the update type with the APK version data and a string.
     */
    @EViewInterfaceMethod
    void updateResp(UpdateType updateType, ApkVersion apkVersion, String str);

    @EViewInterfaceMethod
    void isExistAccountIdResp(boolean isUsed, boolean isEqualLastId);

    @EViewInterfaceMethod
    void postUpdateAccountNicknameResp(boolean isSuccess, int result);

    @EViewInterfaceMethod
    void updateLocaleResp(boolean isSuccess);

    @EViewInterfaceMethod
    void uploadAvatarProgress(int result);

    @EViewInterfaceMethod
    void getExclusiveFunctionListResp(CGExclusiveFunctionResult param);

    @EViewInterfaceMethod
    void postUpdateUserScoreResp(boolean isSuccess);

    /**
     * Passes an operation code, an error description and a map of network types.
     */
    @EViewInterfaceMethod
    void showPermissionSetting(int operation, String errorDesc, Map<String, String> networkTypes);
}
