/*
 * Drives phone-number registration and device binding against the server: checking whether a
 * number exists, requesting a verification code under a locally stored cooldown, guessing the
 * user's country, and registering or binding. The @Background methods report only through the view
 * interface, while modifyContactMobile returns its result code directly. register and bindDevice
 * both end in bindDeviceSuccess or bindDeviceError, which meet in handleBindDevice. On success
 * that method saves the user to config and the database, re-initialises netHandler with the new
 * session and refreshes the push token; in both cases it notifies the view and sends a BindResult
 * local broadcast. The static timers MainApp.timeRegisterStart and timeLoginStart are read and
 * cleared here to report durations.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.solrofen.im.UserInfo;
import com.galvanix.proxy.JsonProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.interfaces.IRegisterActions;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.PushHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.intent.BindResult_;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import me.torrenor.mobilecg.net.protocol.CountryCodeResult;
import me.torrenor.mobilecg.net.protocol.IsMobileNumberExistsResult;
import me.torrenor.mobilecg.net.protocol.RequestVerifyCodeResult;
import me.torrenor.mobilecg.net.protocol.UserRegisterResult;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.CountryUtils;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.ICountryUtils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.mobilecg.viewinterfaces.IRegisteView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewInterface;

@EBean
public class RegisterActions implements IRegisterActions {

    /**
     * Context used for the analytics calls and for LocalBroadcastManager in handleBindDevice.
     */
    @RootContext
    public Context context;

    @App
    MainApp app;

    /**
     * Results reach the caller only through this view; the background methods return nothing.
     */
    @ViewInterface
    public IRegisteView view;

    @Bean(Device.class)
    public IDevice device;

    /**
     * Calls on this field pass through the retry invocation handler wrapped around NetHandler.
     */
    @Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
    public INetHandler netHandler;

    @Bean(UtilsImpl.class)
    public IUtils utils;

    @Bean(NetworkUtils.class)
    public INetwork mNetwork;

    /**
     * Source of the network country ISO in loadCountryCode and of the line number sent with
     * verify-code requests.
     */
    @SystemService
    public TelephonyManager telephonyManager;

    @Bean(CountryUtils.class)
    ICountryUtils countryUtils;
    
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;

    @Bean
    public IMService imService;

    @Bean(PushHandler.class)
    IPushHandler pushHandler;

    @Bean(DBHandler.class)
    public IDBHandler dbHandler;
    
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    
    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;
    
    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Background
    public void checkUserExists(String phone, String country_code) {
    	Utils.debug("checkUserExists : " + phone + ", " + country_code);
        IsMobileNumberExistsResult result = netHandler.getForIsMobileNumberExistsResult(phone, country_code);
        // A null result is split by connectivity: -2 if the network is available, -1 if not.
        // Otherwise the server's status and sm_type go to the view unchanged.
        if (result == null) {
            if (mNetwork.isNetworkAvailable()) {
                view.handleCheckUserExistsResult(-2, null);
            } else {
                view.handleCheckUserExistsResult(-1, null);
            }
        } else {
            view.handleCheckUserExistsResult(result.status, result.sm_type);
        }
    }
    
    @Background
    public void requestVerifyCode(String countryCode, String phone, int minSendInterval, boolean auto) {
    	// Same request with a null type.
    	requestVerifyCode(countryCode, phone, minSendInterval, auto, null);
    }
    
    @Background
    public void requestVerifyCode(String countryCode, String phone, int minSendInterval, boolean auto,String type) {
    	Utils.debug("debug:requestVerifyCode countryCode = " + countryCode + ",phone=" + phone + ",auto=" + auto + ", minSendInterval=" + minSendInterval);
    	// Remaining cooldown measured from the stored expiry, 0 once that expiry has passed.
    	int interval = checkSendVerifyCodeInterval(minSendInterval);
    	Utils.debug("debug:requestVerifyCode interval=" + interval);
    	// Only automatic requests honour the cooldown. They report 2000 with the remaining time
    	// instead of calling the server. A manual request (auto false) is sent even inside the
    	// window.
    	if (auto && interval != 0) {
    		view.requestVerifyCodeResp(2000, interval);
        } else {
            // The country code is normalised to four digits before sending.
            RequestVerifyCodeResult result = doSendAuthCode(PhoneFormatterFactory.getCountryCodeFourDigits(countryCode), phone, type);
            if (result != null) {
                if (result.getResultCode() == 2000) { // the countdown expiry is stored locally
                    // Stores now plus minSendInterval, in the same unit as utils.getCurrentTime.
                    // With now 1000 and interval 60 the expiry is 1060, which later auto requests
                    // compare against. Only a 2000 reply starts the cooldown.
                    configHandler.putLastSendVerify(utils.getCurrentTime() + minSendInterval);
                    // When the server returns the code itself, the view gets it through
                    // requestVerifyCodeWithCodeResp instead of just the status.
                    if (!TextUtils.isEmpty(result.getVerifyCode())){
                        view.requestVerifyCodeWithCodeResp(result.getVerifyCode(), minSendInterval);
                    }else {
                        view.requestVerifyCodeResp(result.getResultCode(), minSendInterval);
                    }
                } else {
                    view.requestVerifyCodeResp(result.getResultCode(), minSendInterval);
                }
            } else {
            	// No response is reported as code 100, the same code modifyContactMobile returns
            	// for a null result.
            	view.requestVerifyCodeResp(100, minSendInterval);
            }
        }
    }


    @Background
    public void loadCountryCode() {
    	// The network country ISO is tried first, then utils.getLocalCountry when it is empty.
    	String abb = telephonyManager.getNetworkCountryIso(); 
    	if (TextUtils.isEmpty(abb)) {
    		abb = utils.getLocalCountry();
    	}
    	
    	// A match ends the method; no match or an exception falls through to the server lookup
    	// below.
    	if (abb != null) {
	    	try {
	    		CountryData country = countryUtils.getCountryByAbb(abb);
	    		if (country != null) {
	                view.setCountryCodeResp(country);
	                return;
	            }
	    	} catch (Exception e) {
	    		Utils.debug("loadCountryCode error : " + e.getMessage());
	    		e.printStackTrace();
	    	}
    	}
    	
        String countryCode = null;
        CountryCodeResult result = netHandler.getForCountryCodeResult();   // on failure fall back to the stored phone code
        if (result == null) {
            if (configHandler.getPhoneCode() != null) {
                // A 0 from filterCountryCode, meaning the value was empty or unparsable, becomes
                // an empty string here rather than "0".
                int tempCode = filterCountryCode(configHandler.getPhoneCode());
                countryCode = tempCode == 0 ? "" : String.valueOf(tempCode);
            }
        } else {
            countryCode = result.countryCode;
            Utils.debug("debug:loadCountryInBackground set countryCode:" + result.countryCode + "on the textview");
        }
        // countryCode stays null only when the server call failed and no phone code is stored; in
        // that case the view is not updated.
        if (countryCode != null) {
            CountryData targetCountry = countryUtils.getCountryByCode(countryCode);
            if (targetCountry != null) {
                view.setCountryCodeResp(targetCountry);
            }
        }
    }
    
    @Override
    @Background
    public void register(String sessionid, String mobile, String country,
    		String nickname, String filepath, String sex, String verifyCode){
        Utils.debug("register nickname : " + nickname);
        // Language and country joined by an underscore; the same string is sent to the server and
        // stored in UserInfo.
        String language = languageUtils.getCurrentLanguage() + "_" + languageUtils.getCurrentCountry();
        UserRegisterResult result = netHandler.postForUserRegisterResult(sessionid, mobile, country, nickname, filepath, sex, verifyCode, language);

        Utils.debug("register : " + (result == null ? "null" : result.toString()));
        // Any non-zero result code counts as failure, and so does no response, which is passed on
        // as code 1.
        if (result == null || (result != null && result.getResultCode() != 0)) {
            // sex must not be null. "0" maps to 0, "1" to 1 and anything else to 2, matching the
            // Gender mapping in getUserInfoWhenSucc.
            UserInfo info = getUserInfoWhenFail(sessionid, nickname, mobile, language, country, sex.equals("0") ? 0 : (sex.equals("1") ? 1 : 2));
            bindDeviceError(info, result == null ? 1 : result.getResultCode(), null);
            // Failure is reported to Umeng, AppsFlyer and app.sendOneGAEvent; success below also
            // goes to the Facebook logger.
            MobclickAgent.onEvent(context, "cg_register_fail");
            Map<String, Object> eValueMap = new HashMap<String, Object>();
            eValueMap.put("cg_register_fail", 1);
            AppsFlyerLib.trackEvent(context, "cg_register_fail", eValueMap);
            app.sendOneGAEvent("Register", "register_failed");
        } else {
            // Register duration is reported only when a start time was set, and the timer is reset
            // to 0 so it is not reported twice.
            if (MainApp.timeRegisterStart != 0) {
            	long lastTime = System.currentTimeMillis() - MainApp.timeRegisterStart;
                analyticsUtils.addEvent("register_time", null, lastTime);           //设置本次注册所用的时间
                app.sendOneGATimingEvent("Register", "register_last", lastTime);
                MainApp.timeRegisterStart = 0;
            }
            // Cleared before bindDeviceSuccess, so its login-duration branch is skipped and a
            // registration is not also timed as a login.
            MainApp.timeLoginStart = 0;
            UserInfo info = getUserInfoWhenSucc(result, language);
            bindDeviceSuccess(info, 0, null, getJsonArrayString(result.getFileServers()));

            MobclickAgent.onEvent(context, "cg_register_succ");
            Map<String, Object> eValueMap = new HashMap<String, Object>();
            eValueMap.put("cg_register_succ", 1);
            // Read after bindDeviceSuccess has stored the new user info through configHandler.
            eValueMap.put("cg_uid", configHandler.getUid());
            AppsFlyerLib.trackEvent(context, "cg_register_succ", eValueMap);
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent("fb_mobile_complete_registration");
            app.sendOneGAEvent("Register", "register_success");
        }
    }

    @Background
    public void bindDevice(String session, String mobile, String type, String osVersion,
                              String language, String country, String appId, String code, String sex) {
        UserRegisterResult result = netHandler.postForUserBindResult(session, mobile, type, osVersion, language, country, appId, code, sex);
        // Success needs both a response and result code 0; otherwise the code passed on is 1 when
        // there was no response.
        if (result != null && result.getResultCode() == 0) {
            UserInfo info = getUserInfoWhenSucc(result, language);
            bindDeviceSuccess(info, 0, null,
                    getJsonArrayString(result.getFileServers()));
        } else {
            // No nickname is known on this path, so it is left null; sex must not be null here
            // either.
            UserInfo info = getUserInfoWhenFail(session, null, mobile, language, country, sex.equals("0") ? 0 : (sex.equals("1") ? 1 : 2));
            bindDeviceError(info, result == null ? 1 : result.getResultCode(), null);
        }
    }
    
    /**
     * Holds only what the caller sent, so after a failure the view and the BindResult broadcast
     * still carry the session, mobile and country.
     */
    private UserInfo getUserInfoWhenFail(String session, String nickname, String mobile, String language, String country, int sex) {
        UserInfo info = new UserInfo();
        info.setSessionId(session);
        info.setNickname(nickname);
        info.setMobile(mobile);
        info.setLanguage(language);
        info.setCountryCode(country);
        info.setSex(sex);
        return info;
    }
    
    private UserInfo getUserInfoWhenSucc(UserRegisterResult result, String language) {
        UserInfo info = new UserInfo();
        info.setAccount(result.getAccount());
        info.setAvatarUrl(result.getAvatarUrl());
        // canModify of 1 means true, any other value false.
        info.setCanAccountModify(result.getCanModify() == 1 ? true : false);
        info.setCountryCode(result.getCountrycode());
        info.setDeviceId("2");
        info.setHideTime(result.getHideTime());
        // The server's uid is stored under nameMd5, which saveLoginInfo passes on to CGUser.
        info.setNameMd5(result.getUid());
        info.setLanguage(language);
        info.setMobile(result.getMobile());
        info.setMobileVerify(result.getMobileVerifyed());
        info.setNickname(result.getNickname());
        info.setPublicKey(result.getPublicKey());
        info.setSessionId(result.getSessionId());
        // MALE becomes 0, FEMALE 1, and any other value, null included, 2.
        info.setSex(result.getSex() == Gender.MALE ? 0
                : (result.getSex() == Gender.FEMALE ? 1
                : 2));
        info.setStatus(0);
        // TCP servers are kept as a JSON array string, or null when the server sent none.
        info.setTcpServer(getJsonArrayString(result.getTcpServers()));
        return info;
    }
    
    private String getJsonArrayString(String[] servers) {
        // A null array yields null without calling JsonProxy.
        return servers == null ? null : JsonProxy.toJson(servers);
    }
    
    private void handleBindDevice(UserInfo info, int resultCode, boolean success) {
        Utils.debug("debug:BindDeviceResult:" + success + "," + resultCode);
        // Only a success is persisted. It is saved before the view and the broadcast are told, so
        // listeners can read the stored user.
        if (success) {
            saveLoginInfo(info);
            pushHandler.updateToken();
        }
        view.loginResult(info,resultCode, success);
        // The register screens that wait for the bind result broadcast (AutoRegisterActivity,
        // LoginFragment) get the same result.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new BindResult_().setStatus(resultCode)
                .setSuccess(success).setUserInfo(info).getIntent_());
    }
    
    private void saveLoginInfo(UserInfo info) {
        // Saved in this order: the config user info, the logged-in flag, the CGUser row, and last
        // netHandler.init with the new session so later requests use it.
        configHandler.saveUserInfo(info);
        configHandler.putEditHasLoginSuccess(true);
        Utils.debug("debug:info.getCanAccountModify=" + info.getCanAccountModify());
        // mobileVerify of 1 becomes true, anything else false.
        CGUser user = new CGUser(info.getAccount(), info.getNameMd5(), info.getSex(), info.getNickname(), info.getAvatarUrl(), info.getMobile(), info.getSignature(),
                info.getMobileVerify() == 1, info.getCountryCode(), info.getPublicKey(), info.getPrivateKey());
        dbHandler.addCGUser(user);
        
        netHandler.init(info.getSessionId(), info.getCountryCode());
    }
    
    /**
     * Used for both register and bindDevice failures, so each failed registration is also sent as
     * login_failed.
     */
    public void bindDeviceError(UserInfo info, int resultCode, String message) {
        handleBindDevice(info, resultCode, false);
        app.sendOneGAEvent("Login", "login_failed");
    }

    private void bindDeviceSuccess(UserInfo info, int resultCode, String message, String fileServer) {
    	Utils.debug("debug:bindDeviceSuccess status = " + resultCode + ",arg1 = " + message
                + ",tcpServers=" + info.getTcpServer() + "fileServer = " + fileServer);
    	// Server addresses are saved with the current time before handleBindDevice runs
    	// saveLoginInfo.
    	configHandler.saveServerAddress(info.getTcpServer(), fileServer,
                System.currentTimeMillis());
        handleBindDevice(info, resultCode, true);
        app.sendOneGAEvent("Login", "login_success");
        
        // Login is timed only when timeLoginStart is set and timeRegisterStart is 0. register
        // clears timeLoginStart first, so a registration never reaches this branch.
        if (MainApp.timeLoginStart != 0 && MainApp.timeRegisterStart == 0) {  //是login，而不是register
            long lastTimeLogin = System.currentTimeMillis() - MainApp.timeLoginStart;
            analyticsUtils.addEvent("login_time", null, lastTimeLogin);
            app.sendOneGATimingEvent("Login", "login_last", lastTimeLogin);
            MainApp.timeLoginStart = 0;
        }
    }

    // strips "+" and returns 0 when the code is empty or can't be parsed
    private int filterCountryCode(String countryCode) {
        // Example: "+44 " loses the plus to give "44 " and is trimmed to "44" before countryUtils
        // parses it. An empty string or a NumberFormatException leaves 0. countryCode must not be
        // null, and the caller checks it.
        int code = 0;
        String ccString = countryCode.replace("+", "").trim();
        if (!Utils.isNull(ccString)) {
            try {
                code = countryUtils.getCodeInteger(ccString);
            } catch (NumberFormatException e) {
            }
        }
        return code;
    }
    
    /**
     * Returns the time left before the stored expiry, or 0 once it is passed. With expiry 1060,
     * now 1000 gives 60, while now 1060 or 1061 gives 0.
     */
    private int checkSendVerifyCodeInterval(int minSendInterval) {
        long lastSendVerify = configHandler.getLastSendVerify();
        return utils.getCurrentTime() > lastSendVerify ? 0 : (int) (lastSendVerify - utils.getCurrentTime());
    }
    
    //请求验证码
    private RequestVerifyCodeResult doSendAuthCode(String countryCode, String mobile, String optype) {
        // The request also carries the language from utils and the device's line number from
        // telephonyManager.
        String langAndCountry = utils.getLanguage();
        return netHandler.getForAuthCode(countryCode, mobile, langAndCountry, optype,telephonyManager.getLine1Number());
    }

    /**
     * Runs on the caller's thread and returns the result directly. The mobile is reduced to digits
     * and the country code to four digits, and no response gives 100.
     */
    public int modifyContactMobile(String countryCode, String mobile, String verifyCode) {
        Utils.debugFormat("handleModifyResult countryCode %s, mobile %s", PhoneFormatterFactory.getCountryCodeFourDigits(countryCode), PhoneFormatterFactory.formatNumberOnlyDigits(mobile));
    	ContactResult contactResult = netHandler.postForChangeMobileResult(PhoneFormatterFactory.formatNumberOnlyDigits(mobile), verifyCode, PhoneFormatterFactory.getCountryCodeFourDigits(countryCode));
    	return contactResult == null? 100 : contactResult.getResultCode();
    }

}
