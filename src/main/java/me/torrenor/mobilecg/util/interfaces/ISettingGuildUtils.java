/*
 * Setting guides for special device models: a check whether they apply, startup, protection and
 * permission guide views, and entry into the startup and permission settings.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.content.Context;

/**
 * 特殊机型的设置引导的UTIL类
 */
public interface ISettingGuildUtils {
	boolean isSpecialSetting();

	void showStartupView();

	void showProtectView();

	void enterStartUpSetting();

	void enterPermissionSetting(Context context);

	void showPermissionView();

}
