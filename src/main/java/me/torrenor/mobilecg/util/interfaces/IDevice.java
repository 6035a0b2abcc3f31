/*
 * Device and app facts: manufacturer, device and model names, OS version, app version code and
 * name, phone number, SIM and handset identifiers, Wi-Fi and current IP, and an Activity's maximum
 * width and height in dp.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.app.Activity;

public interface IDevice {

	String getDeviceManufacturer();

	int getHeightMaxDp(Activity context);

	String getDeviceDevice();

	String getWifiIpAddress();

	String getDeviceModel();

	int getWidthMaxDp(Activity context);

	String getPhoneNumber();

	String getIMSI();

	String getIMEI();

	String getMNC();

	String getCurrentIpAddress();

	int getVersionCode();

	String getVersionName();

	String getOsVersion();

}
