/*
 * Implements IConfig as an application-wide singleton that reads and writes the app's persisted
 * settings through AndroidAnnotations-generated SharedPreferences wrappers, with one @Pref field
 * per preference group. Most methods pass a single key's get() or put() straight to one wrapper.
 * Grouped updates such as saveUserInfo, saveServerAddress, updateScreenInfo and updateLanguageInfo
 * use the wrapper's edit() chain, so related keys are written together by one apply(). A few
 * methods add logic: getPushToken picks a token key based on the stored provider, the two
 * record-tab getters remap one stored value, and saveUserInfo derives flags from a UserInfo. The
 * class keeps no state apart from the injected wrappers, so every value it hands out comes from
 * preferences and persists across process restarts.
 */
package me.torrenor.mobilecg.handler;

import com.solrofen.im.UserInfo;

import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.sp.ConversationShareTimeSp_;
import me.torrenor.mobilecg.sp.CostumSP_;
import me.torrenor.mobilecg.sp.DiscoverSP_;
import me.torrenor.mobilecg.sp.FaceBeautySP_;
import me.torrenor.mobilecg.sp.FaceModelSP_;
import me.torrenor.mobilecg.sp.FacePanelSP_;
import me.torrenor.mobilecg.sp.FacebookSP_;
import me.torrenor.mobilecg.sp.GameSP_;
import me.torrenor.mobilecg.sp.KeyboardSP_;
import me.torrenor.mobilecg.sp.LangSP_;
import me.torrenor.mobilecg.sp.LastMessageSP_;
import me.torrenor.mobilecg.sp.LastSessionSP_;
import me.torrenor.mobilecg.sp.LocationSP_;
import me.torrenor.mobilecg.sp.NotifyOnGoingSP_;
import me.torrenor.mobilecg.sp.OneTimeSP_;
import me.torrenor.mobilecg.sp.PaySP_;
import me.torrenor.mobilecg.sp.PeopleYouMayKnowSp_;
import me.torrenor.mobilecg.sp.PhoneSP_;
import me.torrenor.mobilecg.sp.PushSP_;
import me.torrenor.mobilecg.sp.RefreshLocalContactSp_;
import me.torrenor.mobilecg.sp.RegisterInfoSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.ServerCacheDNSSP_;
import me.torrenor.mobilecg.sp.ServerSP_;
import me.torrenor.mobilecg.sp.SessionSP_;
import me.torrenor.mobilecg.sp.SettingSP_;
import me.torrenor.mobilecg.sp.ShortcutSP_;
import me.torrenor.mobilecg.sp.StatusSP_;
import me.torrenor.mobilecg.sp.SysContactVerSP_;
import me.torrenor.mobilecg.sp.SystemCallingSP_;
import me.torrenor.mobilecg.sp.SystemSP_;
import me.torrenor.mobilecg.sp.TimestampSP_;
import me.torrenor.mobilecg.sp.UNZipStatusSP_;
import me.torrenor.mobilecg.sp.UniversalSP_;
import me.torrenor.mobilecg.sp.UpdateSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.sp.UserSettingSP_;
import me.torrenor.mobilecg.sp.VersionSP_;
import me.torrenor.mobilecg.sp.WeiboSP_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class ConfigHandler implements IConfig {

    /**
     * Holds the last share timestamp, which putLastShareTime writes and getLastShareTime reads.
     */
    @Pref
    ConversationShareTimeSp_ conversationShareTimeSp;
    /**
     * Stores the dbProject string, a version number and an enable flag. getCostumeBackground does
     * not read this group.
     */
    @Pref
    CostumSP_ costumSp;
    /**
     * Keeps the showDiscover flag and the time it was last checked. The two are written by
     * separate calls, not as a batch.
     */
    @Pref
    DiscoverSP_ discoverSp;
    /**
     * Backs the beauty settings: the light, color, epo and thin levels, the default, set and
     * enable flags, and the template index and value. getFaceEnable reads its enable flag.
     */
    @Pref
    FaceBeautySP_ faceBeautySP;
    /**
     * Backs the face-model data: version, unzip flag, avatar, model and template paths, an enable
     * flag and the current decoration ID.
     */
    @Pref
    FaceModelSP_ faceModelSp;
    /**
     * Remembers the face panel's tab and page as two independent ints.
     */
    @Pref
    FacePanelSP_ facePanelSP;
    /**
     * Holds userId, token and expireTime. updateFacebookInfo writes all three at once, and each
     * has its own getter.
     */
    @Pref
    FacebookSP_ facebookSp;
    @Pref
    GameSP_ gameSp;
    /**
     * Holds the keyboard height with its update time. Both are written only together, through
     * putEditKeyboardHeight.
     */
    @Pref
    KeyboardSP_ keyboardSp;
    /**
     * Holds the selected language and country, the last language and country, and the
     * localeChanged flag. Three different methods write localeChanged.
     */
    @Pref
    LangSP_ langSP;
    @Pref
    LastMessageSP_ lastMessageSp;
    @Pref
    LastSessionSP_ lastSessionSp;
    /**
     * Stores lat and lon as floats together with an address. putLocation writes all three in one
     * batch.
     */
    @Pref
    LocationSP_ locationSp;
    @Pref
    NotifyOnGoingSP_ notifyOnGoingSP;
    /**
     * Holds the gameStartTip flag that getGameGuideVisible and setGameGuideVisible expose.
     */
    @Pref
    OneTimeSP_ oneTimeSP;
    /**
     * Keeps the pay-related check time, the needUpdatePayServer flag and the trade number.
     */
    @Pref
    PaySP_ paySp;
    @Pref
    PeopleYouMayKnowSp_ peopleYouMayKnowSp;
    /**
     * Keeps cpuCapacity, the local flag and lastUpdate. Each can be set alone, or all three at
     * once through updatePhoneInfo.
     */
    @Pref
    PhoneSP_ phoneSp;
    /**
     * Holds the provider code, one token key per push vendor (getui, google, huawei, xiaomi) and
     * the hasUploadToken flag.
     */
    @Pref
    PushSP_ pushSp;
    @Pref
    RefreshLocalContactSp_ refreshLocalContactSp;
    /**
     * Holds the registration draft: country code, phone, name, gender, avatar, temporary avatar
     * and the isRegister flag. clearRegisterInfo wipes the whole group.
     */
    @Pref
    RegisterInfoSP_ registerInfoSp;
    @Pref
    ScreenSP_ screenSp;
    /**
     * Keeps the main and backup server addresses. This group is separate from serverSp, whose tcp
     * and file addresses are saved by saveServerAddress.
     */
    @Pref
    ServerCacheDNSSP_ serverDnsSp;
    /**
     * Holds the tcp server, the file-server string and the time they were saved, always written
     * together by saveServerAddress.
     */
    @Pref
    ServerSP_ serverSp;
    /**
     * Holds the current session ID. It is a different store from lastSessionSp, which
     * getLastSession and putLastSession use.
     */
    @Pref
    SessionSP_ sessionSp;
    @Pref
    SettingSP_ settingSp;
    @Pref
    ShortcutSP_ shortcutSp;
    /**
     * Public, unlike the other wrappers, so other code can read or write its status and
     * lastSendVerify keys directly without going through IConfig.
     */
    @Pref
    public StatusSP_ statusSp;
    @Pref
    SysContactVerSP_ sysContactVerSp;
    @Pref
    SystemCallingSP_ systemCallingSp;
    /**
     * Mixes unrelated system keys: server contact loaded, https use, pinyin update, secretary
     * update, record tabs, face avatar path, recording burn, cache clear time and ad time.
     */
    @Pref
    SystemSP_ systemSp;
    @Pref
    TimestampSP_ timestampSp;
    @Pref
    UNZipStatusSP_ unZipStatusSP;
    @Pref
    UniversalSP_ universalSp;
    @Pref
    UpdateSP_ updateSp;
    /**
     * Holds the user's profile and account keys, including the key pair and flags. saveUserInfo
     * overwrites most of them in one batch.
     */
    @Pref
    UserInfoSP_ userInfoSp;
    @Pref
    UserSettingSP_ userSettingSp;
    @Pref
    VersionSP_ versionSp;
    /**
     * Holds token, userId and expireTime, written together by updateWeiboToken.
     */
    @Pref
    WeiboSP_ weiboSp;


    @Override
    public int getFacePanelTab() {
        // If the tab was never written, this returns the wrapper's declared default rather than
        // failing.
        return facePanelSP.currentTab().get();
    }

    @Override
    public int getFacePanelPage() {
        return facePanelSP.currentPage().get();
    }

    @Override
    public void setFacePanelTab(int tab) {
        facePanelSP.currentTab().put(tab);
    }

    @Override
    public void setFacePanelPage(int page) {
        facePanelSP.currentPage().put(page);
    }

    @Override
    public void setRecommandTimestamp(long timestamp) {
    }

    @Override
    public void setMainServer(String ip) {
        // Changes only the main address. The backup key returned by getBackServer is left
        // untouched.
        serverDnsSp.main().put(ip);
    }

    @Override
    public int getThinLevel() {
        // Reads the same key that putThinLevel writes.
        return faceBeautySP.thinLevel().get();
    }

    @Override
    public String getMainServer() {
        return serverDnsSp.main().get();
    }

    @Override
    public void setBackServer(String ip) {
        serverDnsSp.backup().put(ip);
    }

    @Override
    public String getBackServer() {
        return serverDnsSp.backup().get();
    }

    @Override
    public String getNickname() {
        return userInfoSp.nickname().get();
    }

    @Override
    public void setNickname(String nickname) {
        userInfoSp.nickname().put(nickname);
    }

    @Override
    public String getUid() {
        // Returns whatever was stored last, whether by setUid or by saveUserInfo.
        return userInfoSp.uid().get();
    }

    @Override
    public void setUid(String uid) {
        userInfoSp.uid().put(uid);
    }

    @Override
    public String getAvatarUrl() {
        return userInfoSp.avatarUrl().get();
    }

    @Override
    public void setAvatarUrl(String url) {
        userInfoSp.avatarUrl().put(url);
    }

    @Override
    public String getMobile() {
        return userInfoSp.mobile().get();
    }

    @Override
    public void setMobile(String mobile) {
        userInfoSp.mobile().put(mobile);
    }

    /**
     * This key is separate from the mobile key, and saveUserInfo changes neither of them.
     */
    @Override
    public String getRegisterMobile() {
        return userInfoSp.registerMobile().get();
    }

    @Override
    public void setRegisterMobile(String mobile) {
        userInfoSp.registerMobile().put(mobile);
    }

    @Override
    public String getSignature() {
        return userInfoSp.signature().get();
    }

    @Override
    public void setSignature(String signature) {
        userInfoSp.signature().put(signature);
    }

    /**
     * phoneCode is set by this setter and by saveUserInfo. registerPhoneCode is a different key
     * that saveUserInfo leaves alone.
     */
    @Override
    public String getPhoneCode() {
        return userInfoSp.phoneCode().get();
    }

    @Override
    public void setPhoneCode(String phoneCode) {
        userInfoSp.phoneCode().put(phoneCode);
    }

    @Override
    public String getRegisterPhoneCode() {
        return userInfoSp.registerPhoneCode().get();
    }

    @Override
    public void setRegisterPhoneCode(String phoneCode) {
        userInfoSp.registerPhoneCode().put(phoneCode);
    }

    @Override
    public String getPublicKey() {
        return userInfoSp.publicKey().get();
    }

    @Override
    public void setPublicKey(String key) {
        userInfoSp.publicKey().put(key);
    }

    @Override
    public String getPrivateKey() {
        return userInfoSp.privateKey().get();
    }

    @Override
    public void setPrivateKey(String key) {
        userInfoSp.privateKey().put(key);
    }

    @Override
    public void setTorreNorId(String id) {
        userInfoSp.torrenorID().put(id);
    }

    @Override
    public String getTorreNorId() {
        return userInfoSp.torrenorID().get();
    }

    /**
     * Reads the flag written by setTorreNorIdChanged, or derived by saveUserInfo from
     * getCanAccountModify().
     */
    @Override
    public boolean isTorreNorIdChanged() {
        return userInfoSp.torrenorIDChanged().get();
    }

    @Override
    public void setTorreNorIdChanged(boolean changed) {
        userInfoSp.torrenorIDChanged().put(changed);
    }

    /**
     * Only setAvatarChanged writes this flag. A saveUserInfo call keeps its previous value.
     */
    @Override
    public boolean isAvatarChanged() {
        return userInfoSp.isAvatarChanged().get();
    }

    @Override
    public void setAvatarChanged(boolean changed) {
        userInfoSp.isAvatarChanged().put(changed);
    }

    @Override
    public String getSystemContactVersion() {
        return sysContactVerSp.systemContactVersion().get();
    }

    @Override
    public void setSystemContactVersion(String ver) {
        sysContactVerSp.systemContactVersion().put(ver);
    }

    @Override
    public boolean isServerContactLoaded() {
        // This flag is stored in systemSp, not in the contact-version group that
        // getSystemContactVersion uses.
        return systemSp.serverContactLoaded().get();
    }

    @Override
    public void setServerContactLoaded(boolean b) {
        systemSp.serverContactLoaded().put(b);
    }

    @Override
    public boolean isNeedToRefreshLocal() {
        // Reads the flag in its own preference group, written only by setNeedToRefreshLocal.
        return refreshLocalContactSp.need2Refresh().get();
    }

    @Override
    public void setNeedToRefreshLocal(boolean b) {
        refreshLocalContactSp.need2Refresh().put(b);
    }

    @Override
    public int getSex() {
        return userInfoSp.sex().get();
    }

    @Override
    public void setSex(int sex) {
        userInfoSp.sex().put(sex);
    }

    @Override
    public long getLastMessageId() {
        // The message ID is stored as a long, so IDs beyond the int range round-trip unchanged.
        return lastMessageSp.id().get();
    }

    @Override
    public void setLastMessageId(long id) {
        lastMessageSp.id().put(id);
    }

    @Override
    public String getSessionId() {
        return sessionSp.session().get();
    }

    @Override
    public void setSessionId(String sessionId) {
        sessionSp.session().put(sessionId);
    }

    @Override
    public int getScreenWidth() {
        return screenSp.width().get();
    }

    @Override
    public String dbProject() {
        return costumSp.dbProject().get();
    }

    /**
     * Always returns the fixed string "01" and does not consult costumSp.
     */
    @Override
    public String getCostumeBackground() {
        return "01";
    }

    @Override
    public int getScreenHeight() {
        return screenSp.height().get();
    }

    @Override
    public void setScreenWidth(int width) {
        // Writes only the width. updateScreenInfo is the method that also sets height, virtual key
        // height and status bar height in one batch.
        screenSp.width().put(width);
    }

    @Override
    public void setScreenHeight(int height) {
        screenSp.height().put(height);
    }

    @Override
    public int getCpuCapacity() {
        return phoneSp.cpuCapacity().get();
    }

    @Override
    public void saveAnalaticsUploadTime(long time) {
        // This is the value getAnalaticsUploadTime later returns.
        settingSp.analyticsDatasUploadTime().put(time);
    }

    /**
     * Chooses which vendor token to return based on the stored provider code. For example,
     * provider "6" returns the huawei key, "7" returns xiaomi and "1" returns google. Any other
     * code, including null, leaves token null, and the getui key is never consulted here.
     */
    @Override
    public String getPushToken() {
        String provider = pushSp.provider().get();
        String token = null;
        // Calling equals on the literal, not on provider, means a null provider simply falls
        // through to the null result instead of throwing.
        if ("7".equals(provider)) {
            token = pushSp.xiaomi().get();
        } else if ("6".equals(provider)) {
            token = pushSp.huawei().get();
        } else if ("1".equals(provider)) {
            token = pushSp.google().get();
        }
        return token;
    }

    @Override
    public String getPushProvider() {
        return pushSp.provider().get();
    }

    @Override
    public void setTokenUploaded(boolean b) {
        // Writes the same flag that hasUploadToken reads.
        pushSp.hasUploadToken().put(b);
    }

    @Override
    public boolean getGameGuideVisible() {
        return oneTimeSP.gameStartTip().get();
    }

    @Override
    public void setGameGuideVisible(boolean visible) {
        oneTimeSP.gameStartTip().put(visible);
    }

    @Override
    public String getWeiboToken() {
        return weiboSp.token().get();
    }

    @Override
    public String getFacebookToken() {
        return facebookSp.token().get();
    }

    @Override
    public long getCheckMayKnowFriendTime() {
        return settingSp.checkMayKnowFriendTime().get();
    }

    @Override
    public void putCheckMayKnowFriendTime(long timeStamp) {
        settingSp.checkMayKnowFriendTime().put(timeStamp);
    }

    @Override
    public void putLastShareTime(long timeStamp) {
        conversationShareTimeSp.lastShareTime().put(timeStamp);
    }

    @Override
    public boolean useHttps() {
        // Reads the key that setUseHttp writes, despite the setter's different name.
        return systemSp.useHttps().get();
    }

    @Override
    public boolean getPhoneLocal() {
        return phoneSp.local().get();
    }

    @Override
    public long getPhoneLastUpdate() {
        return phoneSp.lastUpdate().get();
    }


    @Override
    public void putCpuCapacity(int capacity) {
        // Writes cpuCapacity alone. updatePhoneInfo writes it together with the local and
        // lastUpdate values.
        phoneSp.cpuCapacity().put(capacity);
    }

    @Override
    public boolean isFaceDefault() {
        return faceBeautySP.isDefault().get();
    }

    @Override
    public void putFaceDefault(boolean face) {
        faceBeautySP.isDefault().put(face);
    }

    @Override
    public void putFaceEnable(boolean enable) {
        // Writes faceBeautySP's enable key, which getFaceEnable reads. setFaceEnable writes a
        // different key in faceModelSp.
        faceBeautySP.enable().put(enable);
    }

    @Override
    public boolean isFaceSet() {
        // Reads the flag putFaceIsSet writes. isFaceDefault reads a separate default flag.
        return faceBeautySP.isSet().get();
    }

    @Override
    public void putLightLevel(int level) {
        faceBeautySP.lightLevel().put(level);
    }

    @Override
    public void putColorLevel(int level) {
        faceBeautySP.colorLevel().put(level);
    }

    @Override
    public void putEpoLevel(int level) {
        faceBeautySP.epoLevel().put(level);
    }

    @Override
    public void putThinLevel(int level) {
        faceBeautySP.thinLevel().put(level);
    }

    @Override
    public void putFaceIsSet(boolean set) {
        faceBeautySP.isSet().put(set);
    }

    @Override
    public int getFaceTemplateIndex() {
        return faceBeautySP.templateIndex().get();
    }

    @Override
    public int getEmojiVersion() {
        // Reads the key that putEmojVersion writes, despite the differently spelled setter name.
        return unZipStatusSP.emojiVersion().get();
    }

    @Override
    public void putEmojVersion(int version) {
        unZipStatusSP.emojiVersion().put(version);
    }

    @Override
    public boolean getPinyinUpdateOver() {
        return systemSp.pinyinUpdateOver().get();
    }

    @Override
    public void putPinyinUpdateOver(boolean over) {
        systemSp.pinyinUpdateOver().put(over);
    }

    @Override
    public boolean getShowDiscover() {
        return discoverSp.showDiscover().get();
    }

    @Override
    public long getShowDiscoverCheckTime() {
        return discoverSp.showDiscoverCheckTime().get();
    }

    @Override
    public void putShowDiscover(boolean discover) {
        // Does not update the check time. putShowDiscoverCheckTime must be called separately if
        // both should change.
        discoverSp.showDiscover().put(discover);
    }

    @Override
    public void putShowDiscoverCheckTime(long time) {
        discoverSp.showDiscoverCheckTime().put(time);
    }

    @Override
    public int getCostumVersion() {
        return costumSp.version().get();
    }

    @Override
    public void putCostumVersion(int version) {
        costumSp.version().put(version);
    }

    @Override
    public int getFaceModelVersion() {
        return faceModelSp.version().get();
    }

    @Override
    public void setFaceModelVersion(int version) {
        // Writes the version alone. putFaceModelEditVersion writes it together with the unzip
        // result.
        faceModelSp.version().put(version);
    }

    @Override
    public void putFaceModelEditVersion(int version, boolean unZipSuccess) {
        // Puts the version and the unzip result in one edit batch, so a single apply() stores both
        // and getFaceModelVersion matches the unzip flag that was saved with it.
        faceModelSp.edit().version().put(version).unzipSuccess().put(unZipSuccess).apply();
    }

    /**
     * Builds one edit() chain and finishes it with a single apply(), so all listed keys change
     * together. mobile, registerMobile, registerPhoneCode and isAvatarChanged keep their previous
     * values. For example, getMobileVerify() of 2 stores verified false.
     */
    @Override
    public void saveUserInfo(UserInfo info) {
        // The uid key gets info's name MD5 and phoneCode gets the country code. verified is true
        // only when getMobileVerify() is exactly 1. torrenorIDChanged is stored as the inverse of
        // getCanAccountModify(), so an account that may still be modified reads back as not
        // changed.
        userInfoSp.edit().uid().put(info.getNameMd5())
                .nickname().put(info.getNickname())
                .avatarUrl().put(info.getAvatarUrl())
                .signature().put(info.getSignature())
                .sex().put(info.getSex())
                .phoneCode().put(info.getCountryCode())
                .publicKey().put(info.getPublicKey())
                .privateKey().put(info.getPrivateKey())
                .verified().put(info.getMobileVerify() == 1)
                .torrenorID().put(info.getAccount())
                .torrenorIDChanged().put(!info.getCanAccountModify()).apply();
    }

    @Override
    public void putLastSendVerify(long verify) {
        // statusSp is public, so this key can also be reached without these accessors.
        statusSp.lastSendVerify().put(verify);
    }

    @Override
    public long getLastSendVerify() {
        return statusSp.lastSendVerify().get();
    }

    @Override
    public void saveServerAddress(String tcpServer, String fileServers, long timeStamp) {
        // Stores the tcp address, the file-server string and the timestamp in one batch.
        // getServerTcp, getServerFile and getServerUpdateTime read them back. The file-server
        // argument is stored as one unparsed string.
        serverSp.edit().serverTcp().put(tcpServer).serverFile().put(fileServers).updateTime().put(timeStamp).apply();
    }

    @Override
    public void putEditHasLoginSuccess(boolean success) {
        // Writes the flag that hasLoginSuccess reads, through a one-key edit batch.
        universalSp.edit().hasLogoinSuccess().put(success).apply();
    }

    @Override
    public void putEditLocaleChanged(boolean changed) {
        // Writes only localeChanged. updateLanguageInfo and updateLastLanguageInfo also overwrite
        // this same key.
        langSP.edit().localeChanged().put(changed).apply();
    }

    @Override
    public void updatePhoneInfo(int level, boolean locale, long time) {
        // Sets cpuCapacity, local and lastUpdate together. getCpuCapacity, getPhoneLocal and
        // getPhoneLastUpdate read them back.
        phoneSp.edit().cpuCapacity().put(level).local().put(locale).lastUpdate().put(time).apply();
    }

    @Override
    public String getUpdateConfigVersion() {
        return updateSp.configVersion().get();
    }

    @Override
    public void putUpdateConfigVersion(String version) {
        // The config version and the config body are separate keys written by separate calls, so a
        // reader can see one updated before the other.
        updateSp.configVersion().put(version);
    }

    @Override
    public String getUpdateConfig() {
        return updateSp.config().get();
    }

    @Override
    public void putUpdateConfig(String config) {
        updateSp.config().put(config);
    }

    @Override
    public void putUpdateOptions(int option, String version) {
        // Writes option and version in one batch, read back by getUpdateOption and
        // getUpdateVersion.
        updateSp.edit().option().put(option).version().put(version).apply();
    }

    @Override
    public String getServerFile() {
        return serverSp.serverFile().get();
    }

    @Override
    public String getServerTcp() {
        return serverSp.serverTcp().get();
    }

    @Override
    public void putNeedUpdateSecretary(boolean need) {
        // Read back by getNeedUpateSecretary.
        systemSp.needUpdateSecretary().put(need);
    }

    @Override
    public int getVersionCode() {
        return versionSp.versionCode().get();
    }

    @Override
    public String getVersionName() {
        return versionSp.versionName().get();
    }

    @Override
    public void updateEditVersion(int versionCode, String versionName) {
        // Writes code and name together, so getVersionCode and getVersionName come from the same
        // call.
        versionSp.edit().versionCode().put(versionCode).versionName().put(versionName).apply();
    }

    @Override
    public boolean getUserVerified() {
        // Reads the same verified key as isPhoneVerified. setPhoneVerify and saveUserInfo both
        // write it.
        return userInfoSp.verified().get();
    }

    @Override
    public void putLastSession(String sessionId) {
        lastSessionSp.session().put(sessionId);
    }

    @Override
    public void setFaceAvatarPath(String avatarPath) {
        faceModelSp.avatarPath().put(avatarPath);
    }

    @Override
    public String getFaceAvatarPath() {
        return faceModelSp.avatarPath().get();
    }

    @Override
    public void setFaceModelPath(String path) {
        faceModelSp.modelPath().put(path);
    }

    @Override
    public String getFaceModelPath() {
        return faceModelSp.modelPath().get();
    }

    @Override
    public void setFaceTemplatePath(String path) {
        faceModelSp.templatePath().put(path);
    }

    @Override
    public String getFaceTemplatePath() {
        return faceModelSp.templatePath().get();
    }

    @Override
    public void setFaceEnable(boolean enable) {
        // Writes faceModelSp's enable key. getFaceEnable reads faceBeautySP instead, so it does
        // not see this value.
        faceModelSp.enable().put(enable);
    }

    @Override
    public boolean getFaceEnable() {
        // Reads faceBeautySP's enable key, which putFaceEnable writes.
        return faceBeautySP.enable().get();
    }

    @Override
    public void putShowNotify(boolean notify) {
        notifyOnGoingSP.showNotify().put(notify);
    }

    @Override
    public boolean getShowNotify() {
        return notifyOnGoingSP.showNotify().get();
    }

    @Override
    public float getLocationLat() {
        return locationSp.lat().get();
    }

    @Override
    public float getLocationLon() {
        return locationSp.lon().get();
    }

    @Override
    public void putLocation(float lat, float lon, String address) {
        // Batching lat and lon means getLocationLat and getLocationLon return a pair saved by the
        // same call.
        locationSp.edit().lat().put(lat).lon().put(lon).address().put(address).apply();
    }

    @Override
    public void updateLanguageInfo(String selectLanguage, String selectCountry, String lastLanguage, String lastCountry, boolean localeChanged) {
        // Sets all five language keys in one apply(). updateLastLanguageInfo changes only the
        // last-language part and localeChanged.
        langSP.edit().selectedLanguage().put(selectLanguage).selectedLanguageCountry().put(selectCountry).lastLanguage().put(lastLanguage).lastLanguageCountry().put(lastCountry).localeChanged().put(localeChanged).apply();
    }

    @Override
    public boolean getCostumEnable() {
        return costumSp.enable().get();
    }

    @Override
    public boolean getNewPeople() {
        return peopleYouMayKnowSp.newPeople().get();
    }

    @Override
    public void putStatus(int status) {
        // No getter here reads this status key. statusSp is public for direct access.
        statusSp.status().put(status);
    }

    @Override
    public long getAnalaticsUploadTime() {
        return settingSp.analyticsDatasUploadTime().get();
    }

    @Override
    public void putExitTime(long time) {
        // Enter and exit times are independent keys, written by separate calls.
        timestampSp.exitTime().put(time);
    }

    @Override
    public void putEnterTime(long time) {
        timestampSp.enterTime().put(time);
    }

    @Override
    public void putShortcutAdded(boolean added) {
        shortcutSp.added().put(added);
    }

    @Override
    public boolean getShortcutAdded() {
        return shortcutSp.added().get();
    }

    @Override
    public void updateScreenInfo(int w, int h, int vh, int statusBarH) {
        // Writes the four screen values in one batch. statusBarH is read back by
        // getStatusBarHeight. The virtual key height has no getter in this class.
        screenSp.edit().width().put(w).height().put(h).virtualKeyHeight().put(vh).statusBarHeight().put(statusBarH).apply();
    }

    @Override
    public String getRegisterInfoCountryCode() {
        return registerInfoSp.countryCode().get();
    }

    @Override
    public String getRegisterInfoPhone() {
        return registerInfoSp.phone().get();
    }

    @Override
    public String getRegisterInfoName() {
        return registerInfoSp.name().get();
    }

    @Override
    public boolean getIsRegister() {
        return registerInfoSp.isRegister().get();
    }

    @Override
    public int getRegisterGender() {
        return registerInfoSp.gender().get();
    }

    @Override
    public String getRegisterAvartar() {
        return registerInfoSp.avartar().get();
    }

    @Override
    public void clearRegisterInfo() {
        // clear() removes every key in the registration group, so the register getters afterwards
        // return their declared defaults until new values are put.
        registerInfoSp.clear();
    }

    @Override
    public String getRegisterTempAvartar() {
        return registerInfoSp.tempAvartar().get();
    }

    @Override
    public void putIsRegister(boolean register) {
        registerInfoSp.isRegister().put(register);
    }

    @Override
    public void putRegisterAvartar(String avartar) {
        registerInfoSp.avartar().put(avartar);
    }

    @Override
    public void putRegisterGender(int gender) {
        registerInfoSp.gender().put(gender);
    }

    @Override
    public void putRegisterName(String name) {
        registerInfoSp.name().put(name);
    }

    @Override
    public void putRegisterTempAvartar(String avartar) {
        registerInfoSp.tempAvartar().put(avartar);
    }

    @Override
    public void putEditKeyboardHeight(int h, long time) {
        // Height and update time are always written together here, as one batch.
        keyboardSp.edit().height().put(h).updateTime().put(time).apply();
    }

    /**
     * Example: a stored 1 is returned as 1 and a stored 2 comes back as 0. Other values pass
     * through unchanged, and the stored value itself is never rewritten.
     */
    @Override
    public int getLastShareRecordTab() {
        int tab = systemSp.lastShareRecordTab().get();
        // tab 2 is not restored; fall back to tab 0
        if (tab == 2) {
            tab = 0;
        }
        return tab;
    }

    /**
     * The same remapping as getLastShareRecordTab, but on the separate lastRecordTab key.
     * putLastRecordTab can store 2, but this getter never returns it.
     */
    @Override
    public int getLastRecordTab() {
        int tab = systemSp.lastRecordTab().get();
        // tab 2 is not restored; fall back to tab 0
        if (tab == 2) {
            tab = 0;
        }
        return tab;
    }

    @Override
    public void putDbProject(String project) {
        // Sets the key that dbProject() reads.
        costumSp.dbProject().put(project);
    }

    @Override
    public String getLastFaceAvartarPath() {
        return systemSp.lastFaceAvatarPath().get();
    }

    @Override
    public boolean getShowMainGuide() {
        return settingSp.showMainGuide().get();
    }

    @Override
    public void putShowMainGuide(boolean show) {
        settingSp.showMainGuide().put(show);
    }

    @Override
    public boolean getNeedUpateSecretary() {
        return systemSp.needUpdateSecretary().get();
    }

    @Override
    public String getSelectedLanguage() {
        return langSP.selectedLanguage().get();
    }

    @Override
    public void putLastFaceAvartarPath(String path) {
        // This path is kept in systemSp, apart from faceModelSp's avatarPath used by
        // setFaceAvatarPath.
        systemSp.lastFaceAvatarPath().put(path);
    }

    @Override
    public boolean isRecordingBurn() {
        return systemSp.isRecordingBurn().get();
    }

    @Override
    public void putIsRecordingBurn(boolean burn) {
        systemSp.isRecordingBurn().put(burn);
    }

    @Override
    public void putLastRecordTab(int tab) {
        systemSp.lastRecordTab().put(tab);
    }

    @Override
    public void putLastSharedRecordTab(int tab) {
        systemSp.lastShareRecordTab().put(tab);
    }

    @Override
    public boolean isLoudSpeaker() {
        return userSettingSp.isLoudSpeaker().get();
    }


    @Override
    public void putIsLoudSpeaker(boolean loud) {
        userSettingSp.isLoudSpeaker().put(loud);
    }

    @Override
    public int getColorLevel() {
        return faceBeautySP.colorLevel().get();
    }

    @Override
    public long getLastShareTime() {
        return conversationShareTimeSp.lastShareTime().get();
    }

    @Override
    public int getFaceLightLevel() {
        return faceBeautySP.lightLevel().get();
    }

    @Override
    public int getFaceEpoLevel() {
        return faceBeautySP.epoLevel().get();
    }

    @Override
    public void putIsSystemCalling(boolean b) {
        // Writes the same key that isSystemCalling reads.
        systemCallingSp.isSystemCallling().put(b);
    }

    @Override
    public boolean isSystemCalling() {
        return systemCallingSp.isSystemCallling().get();
    }

    @Override
    public long getServerUpdateTime() {
        // Returns the timestamp saved by saveServerAddress.
        return serverSp.updateTime().get();
    }

    @Override
    public void updateWeiboToken(String token, String userId, long time) {
        // The parameter order is token, userId, time. updateFacebookInfo takes userId first, so
        // callers must not swap the two Strings.
        weiboSp.edit().token().put(token).userId().put(userId).expireTime().put(time).apply();
    }

    @Override
    public long getWeiboExpireTime() {
        return weiboSp.expireTime().get();
    }

    @Override
    public long getFacebookExpireTime() {
        return facebookSp.expireTime().get();
    }

    @Override
    public String getWeiboUserId() {
        return weiboSp.userId().get();
    }

    @Override
    public String getFacebookUserId() {
        return facebookSp.userId().get();
    }

    @Override
    public void putRegisterCountryCode(String code) {
        registerInfoSp.countryCode().put(code);
    }

    @Override
    public void putRegisterPhone(String phone) {
        registerInfoSp.phone().put(phone);
    }

    @Override
    public String getLastSession() {
        return lastSessionSp.session().get();
    }

    @Override
    public boolean hasLoginSuccess() {
        // Reads the flag written by putEditHasLoginSuccess.
        return universalSp.hasLogoinSuccess().get();
    }

    @Override
    public void setUseHttp(boolean use) {
        systemSp.useHttps().put(use);
    }

    @Override
    public void putTemplateIndex(int index) {
        // Writes the index alone. putTemplateIndexAndValue writes index and value together in one
        // batch.
        faceBeautySP.templateIndex().put(index);
    }

    @Override
    public String getTemplateValue() {
        return faceBeautySP.templateValue().get();
    }

    @Override
    public void setTemplateValue(String value) {
        faceBeautySP.templateValue().put(value);
    }

    @Override
    public void updateFacebookInfo(String userId, String token, long time) {
        // Stores userId, token and expiry in one batch, with userId as the first argument.
        facebookSp.edit().userId().put(userId).token().put(token).expireTime().put(time).apply();
    }

    @Override
    public boolean hasUploadToken() {
        return pushSp.hasUploadToken().get();
    }

    @Override
    public void putPushProvider(String provider) {
        // getPushToken uses this code to decide which vendor token key to return.
        pushSp.provider().put(provider);
    }

    @Override
    public void putTemplateIndexAndValue(int index, String value) {
        // Batches templateIndex and templateValue so getFaceTemplateIndex and getTemplateValue
        // match after one apply().
        faceBeautySP.edit().templateIndex().put(index).templateValue().put(value).apply();
    }

    @Override
    public String getPushUi() {
        // Returns the getui token key, which getPushToken never selects.
        return pushSp.getui().get();
    }

    @Override
    public void putPushUi(String token) {
        pushSp.getui().put(token);
    }

    @Override
    public String getPushGoogle() {
        return pushSp.google().get();
    }

    @Override
    public void putPushGoogle(String google) {
        pushSp.google().put(google);
    }

    @Override
    public String getPushHuawei() {
        return pushSp.huawei().get();
    }

    @Override
    public void putPushHuawei(String huawei) {
        pushSp.huawei().put(huawei);
    }

    @Override
    public String getPushXiaomi() {
        return pushSp.xiaomi().get();
    }

    @Override
    public void putPushXiaomi(String xiaomi) {
        pushSp.xiaomi().put(xiaomi);
    }

    @Override
    public String getSelectedCountry() {
        return langSP.selectedLanguageCountry().get();
    }

    @Override
    public String getLastLanguage() {
        return langSP.lastLanguage().get();
    }

    @Override
    public String getLastLanguageCountry() {
        return langSP.lastLanguageCountry().get();
    }

    @Override
    public void updateLastLanguageInfo(boolean localeChanged, String lastLanguage, String lastCountry) {
        // Leaves the selected language and country untouched, unlike updateLanguageInfo.
        langSP.edit().localeChanged().put(localeChanged).lastLanguage().put(lastLanguage).lastLanguageCountry().put(lastCountry).apply();
    }

    @Override
    public void putNewPeople(boolean people) {
        peopleYouMayKnowSp.newPeople().put(people);
    }

    @Override
    public int getStatusBarHeight() {
        return screenSp.statusBarHeight().get();
    }

    @Override
    public void putLastUpdateTiem(long time) {
        // Read back by getLastUpdateTime.
        updateSp.lastUpdateTime().put(time);
    }

    @Override
    public long getLastUpdateTime() {
        return updateSp.lastUpdateTime().get();
    }

    @Override
    public String getUpdateVersion() {
        return updateSp.version().get();
    }

    @Override
    public int getUpdateOption() {
        return updateSp.option().get();
    }

    @Override
    public long getLastCacheClearTime() {
        return systemSp.lastCacheClearTime().get();
    }

    @Override
    public void putLastCacheClearTiem(long time) {
        // Read back by getLastCacheClearTime.
        systemSp.lastCacheClearTime().put(time);
    }

    @Override
    public boolean getLocaleChanged() {
        return langSP.localeChanged().get();
    }

    @Override
    public String getCurrentDecration() {
        // Returns the decoration ID kept in faceModelSp.
        return faceModelSp.currentDecrationID().get();
    }

    @Override
    public void setCurrentDecration(String decrationID) {
        faceModelSp.currentDecrationID().put(decrationID);
    }

    @Override
    public long getLastTimeCheckWithServer() {
        return paySp.lastTimeCheckWithServer().get();
    }

    @Override
    public void setLastTimeCheckWithServer(long time) {
        // Read back by getLastTimeCheckWithServer.
        paySp.lastTimeCheckWithServer().put(time);
    }

    @Override
    public boolean isNeedUpdatePayServer() {
        return paySp.needUpdatePayServer().get();
    }

    @Override
    public void setNeedUpdatePayServer(boolean update) {
        paySp.needUpdatePayServer().put(update);
    }

    @Override
    public String getTradeNo() {
        return paySp.tradeNo().get();
    }

    @Override
    public void setTradeNo(String tradeNo) {
        // Stored as a plain string and read back by getTradeNo.
        paySp.tradeNo().put(tradeNo);
    }

    @Override
    public void setPhoneVerify(boolean verify) {
        // Overwrites the same verified key that saveUserInfo sets from getMobileVerify().
        userInfoSp.verified().put(verify);
    }

    @Override
    public boolean isPhoneVerified() {
        return userInfoSp.verified().get();
    }

    @Override
    public void setLastShowAdTime(long time) {
        // Read back by getLastShowAdTime.
        systemSp.lastShowAdTime().put(time);
    }

    @Override
    public long getLastShowAdTime() {
        return systemSp.lastShowAdTime().get();
    }

}
