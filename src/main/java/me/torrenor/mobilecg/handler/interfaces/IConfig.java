/*
 * Declares the accessors for stored app and user settings as plain getters and writers. They cover
 * session and registration data, language, login tokens, screen size, face-beauty levels, push
 * tokens, server addresses, keys, timestamps and UI flags. Some groups of values are written in
 * one call, such as language, login tokens, screen size, server addresses, update options and
 * location, yet are read back through separate getters. The interface holds no state of its own.
 * Times are passed as long and sizes and levels as int, and no units or ranges are fixed here.
 */
package me.torrenor.mobilecg.handler.interfaces;

import com.solrofen.im.UserInfo;

public interface IConfig {
	public String getVersionName();

	public int getVersionCode();

	public long getLastSendVerify();

	public void putLastSendVerify(long last_send_verify);

	public String getSessionId();

	public void setSessionId(String session_id);

	public String getLastSession();

	public void putLastSession(String last_session_id);

	public String getPhoneCode();

	public void setPhoneCode(String phone_code);

	public String getMobile();

	public void setMobile(String mobile);

	public void putIsRegister(boolean is_register);

	public boolean getIsRegister();

	public void clearRegisterInfo();

	public String getRegisterMobile();

	public void setRegisterMobile(String register_mobile);

	public String getRegisterPhoneCode();

	public void setRegisterPhoneCode(String register_phone_code);

	public String getTorreNorId();

	public void setTorreNorId(String chatgameid);

	public String getSignature();

	public void setSignature(String sign);

	public String getAvatarUrl();

	public void setAvatarUrl(String avatar_url);

	public String getSelectedLanguage();

	/**
	 * All four strings share one type, so the compiler does not check their order. Device language
	 * and country come first, then the selected country before the selected language, then the
	 * broadcast flag.
	 */
	public void updateLanguageInfo(String language, String country,
								   String selectedCountry, String selectedLanguage,
								   boolean hasBroadcast);

	public String getSelectedCountry();

	/**
	 * The flag comes first, then language before country; a swap of the two strings still
	 * compiles.
	 */
	public void updateLastLanguageInfo(boolean localeChanged,
									   String lcoalLanguage, String localCountry);

	public String getLastLanguage();

	public String getLastLanguageCountry();

	public void setAvatarChanged(boolean avatar_changed);

	public boolean isAvatarChanged();

	public void setTorreNorIdChanged(boolean chatgameid_changed);

	public boolean isTorreNorIdChanged();

	public boolean getPinyinUpdateOver();

	public void putPinyinUpdateOver(boolean update_over);

	// Facebook OAuth
	public void updateFacebookInfo(String fuid, String fat, long fate);

	public String getFacebookToken();

	public String getFacebookUserId();

	public long getFacebookExpireTime();

	// Weibo OAuth
	public void updateWeiboToken(String at, String uid, long ate);

	public String getWeiboToken();

	public String getWeiboUserId();

	public long getWeiboExpireTime();

	public boolean getPhoneLocal();

	/**
	 * Takes an int status, a boolean and a long time together in one call.
	 */
	public void updatePhoneInfo(int status, boolean institute, long update);

	public long getPhoneLastUpdate();

	/**
	 * Width, height, status-bar height and density are all int, so argument order is the only
	 * guard against mixing them up.
	 */
	public void updateScreenInfo(int sw, int sh, int status_bar_h,
								 int screen_density);

	public int getScreenWidth();

	public void setScreenWidth(int screen_w);

	public int getScreenHeight();

	public void setScreenHeight(int screen_h);

	public int getStatusBarHeight();

	/**
	 * Stores a keyboard height together with a long time in one call.
	 */
	public void putEditKeyboardHeight(int keyboard_h, long time);

	/**
	 * The face-level accessors take and return plain int. The interface sets no range, so bounds
	 * come from the implementation and its callers.
	 */
	public int getColorLevel();

	public void putColorLevel(int color_level);

	public int getThinLevel();

	public void putThinLevel(int thinl_level);

	public int getFaceLightLevel();

	public void putLightLevel(int light_level);

	public int getFaceEpoLevel();

	public void putEpoLevel(int epo_level);

	public String getFaceModelPath();

	public void setFaceModelPath(String model_path);

	public String getFaceTemplatePath();

	public void setFaceTemplatePath(String template_path);

	/**
	 * setFaceEnable and putFaceEnable take the same boolean, and nothing in this interface tells
	 * them apart.
	 */
	public boolean getFaceEnable();

	public void setFaceEnable(boolean face_enable);

	public void putFaceEnable(boolean face_enable);

	public boolean isLoudSpeaker();

	public void putIsLoudSpeaker(boolean is_loudspeaker);

	public void putNewPeople(boolean is_new);

	public boolean getNewPeople();

	public void putEmojVersion(int emoji_version);

	public int getEmojiVersion();

	public void putPushProvider(String push_provider);

	public String getPushProvider();

	public String getPushToken();

	/**
	 * Writes an int option and a version string together in one call.
	 */
	public void putUpdateOptions(int updat_option, String update_version);

	public String getUpdateVersion();

	public int getUpdateOption();

	public void setNeedUpdatePayServer(boolean need_update);

	public boolean isNeedUpdatePayServer();

	public String getTradeNo();

	public void setTradeNo(String trade_no);

	public void putStatus(int status);

	public void putShowMainGuide(boolean show_main_guide);

	public boolean getShowMainGuide();

	public void putShowNotify(boolean show_notify);

	public boolean getShowNotify();

	public void setUid(String uid);

	public String getUid();

	public void setNickname(String nick_n);

	public String getNickname();

	public void putShowDiscover(boolean show_discover);

	public boolean getShowDiscover();

	public void putLastRecordTab(int tab);

	public int getLastRecordTab();

	public void putCostumVersion(int version);

	public int getCostumVersion();

	public boolean getCostumEnable();

	public void putShortcutAdded(boolean addded);

	public boolean getShortcutAdded();

	public String getCurrentDecration();

	public void setCurrentDecration(String path);

	public void setFaceAvatarPath(String avatar_path);

	public String getFaceAvatarPath();

	public String getBackServer();

	public void setBackServer(String back_server);

	/**
	 * The two server strings come before the long time, and their order is unchecked because both
	 * are String.
	 */
	public void saveServerAddress(String tcp_server, String file_server,
								  long update_time);

	public String getMainServer();

	public void setMainServer(String main_server);

	public String getServerFile();

	public String getServerTcp();

	public boolean isServerContactLoaded();

	public void setServerContactLoaded(boolean is_load_contact_over);

	public int getCpuCapacity();

	public void putCpuCapacity(int level);

	public void setFacePanelTab(int tab);

	public int getFacePanelTab();

	public void setFacePanelPage(int pos);

	public int getFacePanelPage();

	public String getCostumeBackground();

	public void putFaceDefault(boolean is_default);

	public void putFaceIsSet(boolean is_set);

	public boolean isFaceDefault();

	public boolean isFaceSet();

	public void setLastMessageId(long last_message_id);

	public long getLastMessageId();

	public void putNeedUpdateSecretary(boolean is_update);

	public boolean getNeedUpateSecretary();

	public void setRecommandTimestamp(long time);

	public void setNeedToRefreshLocal(boolean is_need);

	public boolean isNeedToRefreshLocal();

	public long getServerUpdateTime();

	/**
	 * Takes a whole UserInfo object from the im library rather than single fields.
	 */
	public void saveUserInfo(UserInfo userinfo);

	public void setPhoneVerify(boolean is_verified);

	public boolean isPhoneVerified();

	/**
	 * Keys are passed and returned as String; the interface fixes no encoding for them.
	 */
	public void setPrivateKey(String key);

	public String getPrivateKey();

	public void setPublicKey(String key);

	public String getPublicKey();

	public void setTokenUploaded(boolean is_success);

	public boolean hasUploadToken();

	/**
	 * Each push service has its own String accessor pair, declared apart from getPushToken and
	 * putPushProvider.
	 */
	public String getPushHuawei();

	public void putPushHuawei(String token);

	public String getPushGoogle();

	public void putPushGoogle(String token);

	public String getPushXiaomi();

	public void putPushXiaomi(String token);

	public String getPushUi();

	public void putPushUi(String token);

	public void setSystemContactVersion(String version);

	public String getSystemContactVersion();

	public void putEditHasLoginSuccess(boolean has_login_success);

	public boolean hasLoginSuccess();

	/**
	 * Writes an int version and a colour string together in one call.
	 */
	public void updateEditVersion(int version, String secord_cover_color);

	public void putLastFaceAvartarPath(String path);

	public String getLastFaceAvartarPath();

	/**
	 * Takes a version with a boolean; setFaceModelVersion takes only the version.
	 */
	public void putFaceModelEditVersion(int version, boolean is_moman);

	public int getFaceModelVersion();

	public void setFaceModelVersion(int version);

	public long getLastCacheClearTime();

	public void putLastCacheClearTiem(long time);

	public long getLastUpdateTime();

	public void putLastUpdateTiem(long time);

	public void putEditLocaleChanged(boolean locale_changed);

	public boolean getLocaleChanged();

	public void setLastShowAdTime(long last_time);

	public long getLastShowAdTime();

	public void setSex(int sex);

	public int getSex();

	public boolean getUserVerified();

	public void setUseHttp(boolean use_http);

	public boolean useHttps();

	public void setGameGuideVisible(boolean visible);

	public boolean getGameGuideVisible();

	public String getTemplateValue();

	public void setTemplateValue(String value);

	/**
	 * Writes index and value in one call; putTemplateIndex and setTemplateValue write them one at
	 * a time.
	 */
	public void putTemplateIndexAndValue(int index, String value);

	public void putTemplateIndex(int index);

	public int getFaceTemplateIndex();

	public long getLastTimeCheckWithServer();

	public String getUpdateConfig();

	public void putUpdateConfig(String config);

	public String getUpdateConfigVersion();

	public void putUpdateConfigVersion(String update_config_version);

	public void saveAnalaticsUploadTime(long analatics_time);

	public long getAnalaticsUploadTime();

	public void putLastShareTime(long last_share_time);

	public long getLastShareTime();

	public void putLastSharedRecordTab(int position);

	public int getLastShareRecordTab();

	public void putEnterTime(long enterTime);

	public void putExitTime(long exitTime);

	public void putIsSystemCalling(boolean is_system_calling);

	public boolean isSystemCalling();

	public void setLastTimeCheckWithServer(long lastTimeCheckWithServer);

	public String getRegisterInfoName();

	public String getRegisterInfoPhone();

	public String getRegisterInfoCountryCode();

	public void putRegisterName(String name);

	public void putRegisterPhone(String phone);

	public void putRegisterCountryCode(String code);

	public String getRegisterAvartar();

	public void putRegisterAvartar(String avatar_path);

	public String getRegisterTempAvartar();

	public void putRegisterTempAvartar(String avatar_path);

	public void putRegisterGender(int gender);

	public int getRegisterGender();

	public void putIsRecordingBurn(boolean is_recording_burn);

	public boolean isRecordingBurn();

	public void putShowDiscoverCheckTime(long time);

	public long getShowDiscoverCheckTime();

	public void putCheckMayKnowFriendTime(long time);

	public long getCheckMayKnowFriendTime();

	/**
	 * Latitude comes before longitude, both as float, so a double coordinate has to be narrowed to
	 * float before this call. The float getters return no more precision than that.
	 */
	public void putLocation(float lat, float lon, String address);

	public float getLocationLat();

	public float getLocationLon();

	public String dbProject();

	public void putDbProject(String project);
}
