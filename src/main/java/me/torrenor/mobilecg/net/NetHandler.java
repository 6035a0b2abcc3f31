/*
 * Turns app operations such as registration, contacts, groups, group video rooms, uploads,
 * feedback, games and payments into calls on AndroidAnnotations REST clients, building form maps
 * or JSON byte bodies and passing the host URL from hostAction as the first argument of most
 * calls. Headers are mutable state on those clients. init configures mBaseRequestClient once,
 * while the group, auth-code, upload and lookup clients get their headers reapplied inside the
 * method that uses them. The session id and country code are cached in fields and read lazily from
 * SharedPreferences when empty. File transfers go around the REST clients: downloads use an Apache
 * HttpClient that writes to a temp file and renames it, and streamed uploads go through IMService.
 * A boolean flag picks the main or backup upload server and is flipped after upload failures.
 */
package me.torrenor.mobilecg.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solrofen.im.HttpDownloadListener;
import com.solrofen.im.HttpUploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.model.BeautySetup;
import me.torrenor.mobilecg.model.CommonResult;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.model.DownloadEmojiHashCode;
import me.torrenor.mobilecg.model.FaceDecrationTable;
import me.torrenor.mobilecg.model.FaceDecrationsResult;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.model.FacesResult;
import me.torrenor.mobilecg.model.GameListResult;
import me.torrenor.mobilecg.net.client.CGAuthCodeClient;
import me.torrenor.mobilecg.net.client.CGBaseClient;
import me.torrenor.mobilecg.net.client.CGCountryCodeClient;
import me.torrenor.mobilecg.net.client.CGGroupClient;
import me.torrenor.mobilecg.net.client.CGIsMobileNumberExistsClient;
import me.torrenor.mobilecg.net.client.CGUploadFileClient;
import me.torrenor.mobilecg.net.client.MemoryFileBlockResource;
import me.torrenor.mobilecg.net.errorhandler.CGBaseErrorHandler;
import me.torrenor.mobilecg.net.protocol.AddNewCommentResult;
import me.torrenor.mobilecg.net.protocol.AllFeedbackResult;
import me.torrenor.mobilecg.net.protocol.AvailableServerResult;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.BlockListResult;
import me.torrenor.mobilecg.net.protocol.BlockUploadResult;
import me.torrenor.mobilecg.net.protocol.CGExclusiveFunctionResult;
import me.torrenor.mobilecg.net.protocol.CommentNumberResult;
import me.torrenor.mobilecg.net.protocol.CommentsWithFeedbackResult;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import me.torrenor.mobilecg.net.protocol.ContactsCharmResult;
import me.torrenor.mobilecg.net.protocol.ContactsRetrieveResult;
import me.torrenor.mobilecg.net.protocol.CostumeInfoResult;
import me.torrenor.mobilecg.net.protocol.CostumeResult;
import me.torrenor.mobilecg.net.protocol.CountryCodeResult;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;
import me.torrenor.mobilecg.net.protocol.FaceTemplateResult;
import me.torrenor.mobilecg.net.protocol.FeedbackCommentsResult;
import me.torrenor.mobilecg.net.protocol.FeedbackOneResult;
import me.torrenor.mobilecg.net.protocol.FileExist;
import me.torrenor.mobilecg.net.protocol.FindContactsResult;
import me.torrenor.mobilecg.net.protocol.GamePlayerInfoResult;
import me.torrenor.mobilecg.net.protocol.GameRankListResult;
import me.torrenor.mobilecg.net.protocol.GroupResult;
import me.torrenor.mobilecg.net.protocol.InviteContactResult;
import me.torrenor.mobilecg.net.protocol.IsExistAccountResult;
import me.torrenor.mobilecg.net.protocol.IsHasFollowResult;
import me.torrenor.mobilecg.net.protocol.IsMobileNumberExistsResult;
import me.torrenor.mobilecg.net.protocol.LocationResult;
import me.torrenor.mobilecg.net.protocol.MediaLibConfig;
import me.torrenor.mobilecg.net.protocol.MessagesRetrieveResult;
import me.torrenor.mobilecg.net.protocol.OnlineNumResult;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.net.protocol.RadarDigitalResult;
import me.torrenor.mobilecg.net.protocol.RadarLocationResult;
import me.torrenor.mobilecg.net.protocol.RecommendContactsResult;
import me.torrenor.mobilecg.net.protocol.RequestVerifyCodeResult;
import me.torrenor.mobilecg.net.protocol.ShareContentResult;
import me.torrenor.mobilecg.net.protocol.UploadFileResult;
import me.torrenor.mobilecg.net.protocol.UserRegisterResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneResult;
import me.torrenor.mobilecg.net.protocol.VideoShareResult;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientSupport;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Singleton that wraps every REST call of the app. The clients it holds are shared, and headers
 * set on them stay in place for later calls until something overwrites them.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NetHandler implements INetHandler {

    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;
    /**
     * Supplies the current language and country that getShareContent and getDeviceTraversing join
     * into one "lang_COUNTRY" string.
     */
    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;
    /**
     * Source of the session id and phone code that initParams hands to init when the base client
     * has no session header.
     */
    @Bean(ConfigHandler.class)
    IConfig config;
    /**
     * Set by initAuthConnection to a fixed host name on each client it prepares, whatever URL is
     * later passed to the client method.
     */
    public static final String HEADER_HOST = "Host";
    /**
     * Set only in uploadFileBlock, from the caller's transaction id.
     */
    private static final String HEADER_TRANSACTION_ID = "x-transaction-id";
    /**
     * Same header name as HEADER_CONTENT_TYPE. Registration uses this constant, and the upload
     * methods use the other one.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HEADER_CONNECTION = "Connection";
    /**
     * Its value is clientVersion, built once in afterInject. downloadSync builds the same string
     * again on each call.
     */
    public static final String HEADER_CLIENT_VERSION = "client-version";
    /**
     * Carries the session id. Depending on the call site it comes from getSessionId, with the
     * SharedPreferences fallback, or straight from mSession.
     */
    public static final String HEADER_CLIENT_SESSION = "client-session";
    /**
     * Set only on mCGAuthCodeClient, from device.getIMEI().
     */
    public static final String HEADER_DEVICE_ID = "device-id";
    /**
     * Every call site in this class sends "2.0.0" for this header.
     */
    public static final String HEADER_API_VERSION = "api-version";
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    /**
     * Set on mGroupClient by setGroupClientHeader, before group video calls.
     */
    public static final String HEADER_GROUP_REGION_CODE = "x-group-region-code";
    /**
     * Set on mGroupClient by setRoomClientHeader, before video scene calls.
     */
    public static final String HEADER_ROOM_REGION_CODE = "x-room-region-code";
    /**
     * The value every client here sends with the Connection header, i.e. "Keep-Alive".
     */
    private static final String HEADER_VALUE_CLOSE = "Keep-Alive";
    /**
     * The Accept-Encoding value used by the base, group, auth-code, lookup and country-code
     * clients.
     */
    private final static String HEADER_VALUE_ENCODING = "gzip, deflate";
    // 上传文件路径
    private final static String UPLOAD_URL = "/api/file/upload";
    // 上传头像路径
    private final static String UPLOAD_URL_AVATAR = "/api/user/avatar/upload";
    // 上传小视频路径
    private final static String UPLOAD_URL_VIDEO = "/api/video/upload";

    /**
     * Its value is the four-digit form that PhoneFormatterFactory.getCountryCodeFourDigits makes
     * from a country code.
     */
    public static final String HEADER_REGION_CODE = "Region-Code";
    private final static String PARAMS_MOBILE = "mobile";
    private final static String PARAMS_DEVICE_TYPE = "device_type";
    private final static String PARAMS_APP_ID = "app_id";
    /**
     * Same key as PARAMS_APP_ID. The contact-add, contact-upload and token-update calls use this
     * constant.
     */
    private final static String PARAMS_APP_ID_ = "app_id";
    private final static String PARAMS_AUTHCODE = "authcode";
    private final static String PARAMS_USER_ID = "user_id";
    private final static String PARAMS_ID = "id";
    private static final String PARAMS_FILE = "file";
    /**
     * Camel-case key, used only by postUpdateAccountNickname. The other calls send the lowercase
     * PARAMS_NICKNAME.
     */
    private static final String PARAMS_NICKNAME_ = "nickName";
    private static final String PARAMS_NICKNAME = "nickname";
    private static final String PARAMS_SEX = "sex";
    /**
     * Key used by registration, binding, contact add and mobile change. Feedback upload sends
     * PARAMS_COUNTRY_CODE_ instead.
     */
    private static final String PARAMS_COUNTRY_CODE = "countrycode";
    private static final String PARAMS_COUNTRY_CODE_ = "country_code";
    private static final String PARAMS_AVATAR_URL = "avatar_url";
    private static final String PARAMS_NAME = "name";
    /**
     * Same "desc" key as PARAMS_GROUP_DESC. Group creation uses it, and so does the URL-encoded
     * remark in postUploadLog.
     */
    private static final String PARAMS_DESP = "desc";
    private static final String PARAMS_MEMBER = "member";
    private static final String PARAMS_GROUP_ID = "groupId";
    private static final String PARAMS_ENABLE_VALIDATE = "enable_validate";
    private static final String PARAMS_CONTENT = "content";
    private static final String PARAMS_GROUP_TOP = "top";
    private static final String PARAMS_GROUP_DESC = "desc";
    private static final String PARAMS_GROUP_NO_DISTURB = "no_disturb";
    private static final String PARAMS_KEY = "key";
    private static final String PARAMS_ADD_MESSAGE = "msg";
    private static final String PARAMS_DEVICE_TOKEN = "device_token";
    private static final String PARAMS_PROVIDER = "provider";
    private static final String PARAMS_FRIEND_ID = "friend_id";
    private static final String PARAMS_TO_USERID = "toUserId";
    private static final String PARAMS_HASHED = "hashed";
    private static final String PARAMS_OS_VERSION = "os_version";
    private static final String PARAMS_LANGUAGE = "language";
    private static final String PARAMS_TIMEZONE = "timezone";
    private static final String PARAMS_PUBLIC_KEY = "public_key";
    private static final String PARAMS_CERT = "cert";
    private static final String PARAMS_COSTUME_NAME = "name";
    private static final String PARAMS_IS_PUBLIC = "is_public";
    private static final String PARAMS_ENTITY_ID = "entity_id";
    private static final String PARAMS_PHONE = "phone";

    private static final String PARAMS_SOURCE = "source";
    private static final String PARAMS_CONTACT = "contact";
    private static final String PARAMS_ACCOUNT = "account";
    private static final String PARAMS_CONTACT_NAME = "contact_name";
    private static final String PARAMS_SCORE = "score";
    private static final String PARAMS_PAGESIZE = "pageSize";
    private static final String PARAMS_PAGE = "page";
    private static final String PARAMS_TYPE = "type";
    /**
     * Same "user_id" key as PARAMS_USER_ID. The feedback, follow and comment calls send it.
     */
    private static final String PARAMS_USERID = "user_id";
    private static final String PARAMS_USERID_ = "userId";


    private static final String PARAMS_PIC_URL = "pic_url";
    private static final String PARAMS_PUBLISH_TIME = "publish_time";

    private static final String PARAMS_VERSION = "version";
    /**
     * Client behind most calls. initBaseRequestClientParams sets its headers once, and
     * uploadStatistics and registration change some of them afterwards.
     */
    @RestService
    CGBaseClient mBaseRequestClient;
  /**
   * Used only by getForCountryCodeResult, which sets no region header on it.
   */
  @RestService
  CGCountryCodeClient mCGCountryCodeClient;
  /**
   * Shared by the group video and video scene calls. Its headers are reapplied by
   * setVideoClientHeader before each of them except acceptJoinAsActorRequest.
   */
  @RestService
  CGGroupClient mGroupClient;
    /**
     * Prepared by initAuthCodeClientParams right before each verification-code request.
     */
    @RestService
    CGAuthCodeClient mCGAuthCodeClient;
    /**
     * Used by the synchronous file, block and avatar-photo uploads, each of which sets its own
     * headers before the call.
     */
    @RestService
    CGUploadFileClient mUploadClient;
    /**
     * Used only by getForIsMobileNumberExistsResult, which reapplies every header on each call.
     */
    @RestService
    CGIsMobileNumberExistsClient mIsMobileNumberExistsClient;
    /**
     * Installed as the rest error handler on every client this class configures, except
     * mUploadClient.
     */
    @Bean
    CGBaseErrorHandler mBaseErrorHandler;

    @Bean(TimeUtils.class)
    ITimeUtils timeUtils;
    /**
     * Performs the streamed uploads of upload and uploadVideo, writing the request id into the
     * one-element array passed to it.
     */
    @Bean
    IMService mIMService;

    /**
     * Read only for the IMEI placed in the device-id header of the auth-code client.
     */
    @Bean(Device.class)
    IDevice device;

    @App
    MainApp mApp;

    /**
     * Used only to open the "SessionSP" and "UserInfoSP" preferences in getSessionId and
     * getCountryCode.
     */
    @RootContext
    Context mContext;

    /**
     * Provides the API host URL for most calls, and the upload URL for the main or backup server
     * chosen by userMainUploadServer.
     */
    @Bean(HostAction.class)
    IHost hostAction;

    /**
     * Null until afterInject has run. The header setters copy whatever value is here at call time.
     */
    private String clientVersion;

    /**
     * Set by init, or loaded on first use by getSessionId. initBaseRequestClientParams and
     * initAuthCodeClientParams read it directly, without the fallback.
     */
    private String mSession;
    /**
     * Set by init, or loaded by getCountryCode. The two synchronous upload methods read it
     * directly, so they see null if neither has run.
     */
    private String countryCode;
    private String paramsNickname;
    /**
     * True selects the main upload server, false the backup; flipped only by switchUploadServer.
     */
    private boolean userMainUploadServer = true;

    /**
     * Builds the client-version header value, e.g. version name "1.2.0" gives "torrenor-1.2.0".
     * AndroidAnnotations injects mDevice before this runs, even though the field is declared
     * further down.
     */
    @AfterInject
    void afterInject() {
        // Every header set from clientVersion reads this field, so a request sent before injection
        // finishes would carry null instead.
        clientVersion = "torrenor-" + mDevice.getVersionName();
    }

    /**
     * 初始化header 参数
     */
    @Override
    public void init(String sessionId, String phoneCode) {
        // Both fields are stored before the client is configured, because
        // initBaseRequestClientParams reads mSession directly and calls getCountryCode, which
        // returns this field when it is set.
        mSession = sessionId;
        countryCode = phoneCode;
        // An empty or null phoneCode makes the region header fall back to the stored code inside
        // initBaseRequestClientParams.
        initBaseRequestClientParams(phoneCode);
    }

    /**
     * The file part is added only when the path is non-null and exists, so registration still goes
     * through without an avatar. Any exception is printed and null is returned. The multipart
     * Content-Type and the region header from countryCode stay on the shared base client for later
     * calls.
     */
    @Override
    public UserRegisterResult postForUserRegisterResult(
            String sessionId,
            String mobile, String countryCode, String nickname,
            String file, String sex, String authcode, String language) {
        // Stays null if building the map or the request throws, and the caller then receives null.
        UserRegisterResult userRegisterResult = null;
        try {
            // Object values are needed because the map may hold a FileSystemResource beside the
            // plain strings, which makes the request multipart.
            MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
            params.add(PARAMS_MOBILE, mobile);
            // device_type "2" and app_id "0" are fixed literals sent with every registration.
            params.add(PARAMS_DEVICE_TYPE, "2");
            params.add(PARAMS_APP_ID, "0");
            // countryCode here is the parameter, which shadows the field of the same name, so
            // registering does not update the stored code.
            params.add(PARAMS_COUNTRY_CODE, countryCode);
            params.add(PARAMS_AUTHCODE, authcode);
            params.add(PARAMS_NICKNAME, nickname);
            params.add(PARAMS_SEX, sex);
            params.add(PARAMS_LANGUAGE, language);
            // A null path, or one that does not exist, just leaves the file part out rather than
            // failing the request.
            if (!Utils.isNull(file) && new File(file).exists()) {
                params.add(PARAMS_FILE, new FileSystemResource(file));
            }
            mBaseRequestClient.setHeader(CONTENT_TYPE, "multipart/form-data");
            // The region header comes from the argument's four-digit form, and it replaces the one
            // set by init on the shared client.
            mBaseRequestClient.setHeader(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(countryCode));
            userRegisterResult = mBaseRequestClient.registerUserInfo(
                    hostAction.getHostUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userRegisterResult;
    }

    /**
     * Unlike registration, exceptions from the client are not caught here and reach the caller.
     * The region header set here also stays on the shared client.
     */
    @Override
    public UserRegisterResult postForUserBindResult(String sessionId,
                                                    String mobile, String type, String osVersion,
                                                    String language, String countryCode, String appId,
                                                    String authcode, String sex) {
        // Only strings are sent, so unlike registration this map carries no file part.
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_MOBILE, mobile);
        params.add(PARAMS_DEVICE_TYPE, "2");
        // appId comes from the caller here, while registration always sends "0".
        params.add(PARAMS_APP_ID, appId);
        params.add(PARAMS_AUTHCODE, authcode);
        params.add(PARAMS_COUNTRY_CODE, countryCode);
        params.add(PARAMS_SEX, sex);
        params.add(PARAMS_LANGUAGE, language);
        // Like registration, this uses the countryCode parameter and leaves the stored field
        // unchanged.
        mBaseRequestClient.setHeader(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(countryCode));
        UserRegisterResult userRegisterResult = mBaseRequestClient.bindDeviceInfo(hostAction.getHostUrl(), params);
        return userRegisterResult;
    }

    /**
     * Falls back to the "session" entry of the private "SessionSP" preferences when no session was
     * set; an empty string comes back if that entry is missing too. A non-empty value read here is
     * cached in mSession.
     */
    private String getSessionId() {
        // mSession is cached after the first read, so later changes to the preference are not seen
        // until init replaces the field.
        if (Utils.isNull(mSession)) {
            Utils.debug("NetHandler getSessionId is null. Read SessionId From SP");
            mSession = mContext.getSharedPreferences("SessionSP",
                    Context.MODE_PRIVATE).getString("session", "");
        }
        return mSession;
    }

    /**
     * Same lazy fallback as getSessionId, reading "phoneCode" from "UserInfoSP".
     */
    private String getCountryCode() {
        // The stored value is cached the same way, so a later change to "phoneCode" needs init to
        // take effect.
        if (Utils.isNull(countryCode)) {
            Utils.debug("NetHandler getCountryCode is null. Read CountryCode From SP");
            countryCode =
                    mContext.getSharedPreferences("UserInfoSP",
                            Context.MODE_PRIVATE).getString("phoneCode", "");
        }
        return countryCode;
    }

    /**
     * 设置请求工厂和Host头部
     */
    private void initAuthConnection(RestClientSupport restclient) {
        // Each call installs a new request factory built around a fresh client from
        // HttpsClient.getNewHttpClient, replacing whatever the RestTemplate used before.
        restclient.getRestTemplate().setRequestFactory(
                new HttpComponentsClientHttpRequestFactory(HttpsClient
                        .getNewHttpClient()));
        ((RestClientHeaders) restclient).setHeader(HEADER_HOST,
                "api.vendor.example");
    }

    @Override
    public BaseResult postForUserUploadResult(String nickname, String filePath,String gender) {
        // All three fields are always put in the map, whether or not the caller has new values for
        // them.
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_NICKNAME, nickname);
        params.add(PARAMS_AVATAR_URL, filePath);
        params.add(PARAMS_SEX, gender);
        BaseResult baseResult = mBaseRequestClient.updateUserInfo(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForContactDeleteResult(String userId) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The user id to remove goes under the "name" key, with app_id fixed at "0".
        params.add(PARAMS_NAME, userId);
        params.add(PARAMS_APP_ID, "0");
        BaseResult baseResult = mBaseRequestClient.deleteContact(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public ContactResult getForUserQueryResult(String uid) {
        // A plain GET keyed by uid. Headers come from whatever state mBaseRequestClient holds.
        ContactResult contactResult = mBaseRequestClient.queryUserInfo(
                hostAction.getHostUrl(), uid);
        return contactResult;
    }

    @Override
    public RecommendContactsResult getDuduContactsFromOtherApp(int page, int latestVersionCode, long pageSize, String appFriendType, String appid) {
        // page, latestVersionCode, appFriendType and appid are forwarded in that order. pageSize
        // is not passed on.
        RecommendContactsResult contactsResult = mBaseRequestClient.getDuduContactsFromOtherApp(hostAction.getHostUrl(),page, latestVersionCode, appFriendType, appid);
        return contactsResult;
    }

    /**
     * Avatar and description are sent only when present; enable_validate is always sent, as "yes"
     * or "no".
     */
    @Override
    public GroupResult postForGroupCreateResult(String uids, String groupName, String desp, String avatarUrl,
                                                boolean enableInvite) {
        // uids is sent as one string, exactly as the caller formatted it.
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_MEMBER, uids);
        params.add(PARAMS_NAME, groupName);
        if (Utils.isNotNull(avatarUrl)) {
            params.add(PARAMS_AVATAR_URL, avatarUrl);
        }
        if (Utils.isNotNull(desp)) {
            params.add(PARAMS_DESP, desp);
        }
        if (enableInvite) {
            params.add(PARAMS_ENABLE_VALIDATE, "yes");
        } else {
            params.add(PARAMS_ENABLE_VALIDATE, "no");
        }
        GroupResult groupResult = mBaseRequestClient.createGroup(
                hostAction.getHostUrl(), params);
        return groupResult;
    }

    @Override
    public GroupResult getForGroupQueryResult(String groupId, String version) {
        // version is forwarded with the group id, so the caller chooses which group version it
        // asks about.
        GroupResult groupResult = mBaseRequestClient.queryGroup(hostAction.getHostUrl(), groupId, version);
        return groupResult;
    }

    @Override
    public BaseResult postForGroupQuitResult(String groupId) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The group id is the only field sent to leave a group.
        params.add(PARAMS_GROUP_ID, groupId);
        BaseResult baseResult = mBaseRequestClient.quitGroup(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public InviteContactResult postForGroupInviteResult(String groupId, String newMember) {
        // newMember goes under the same "member" key that group creation uses for its member list.
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_GROUP_ID, groupId);
        params.add(PARAMS_MEMBER, newMember);
        InviteContactResult baseResult = mBaseRequestClient.invite2Group(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForGroupMemberDeleteResult(String groupId, String uid) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // One uid per call, under the "member" key.
        params.add(PARAMS_GROUP_ID, groupId);
        params.add(PARAMS_MEMBER, uid);
        BaseResult baseResult = mBaseRequestClient.removeGroupMember(hostAction.getHostUrl(), params);
        return baseResult;
    }

    /**
     * An empty or null type selects the client overload without the type argument.
     */
    @Override
    public GroupResult postForGroupContactsApproveResult(String groupId, String member, String type) {
        // The three-argument overload is chosen when type is null or empty, as TextUtils.isEmpty
        // treats both alike.
        return TextUtils.isEmpty(type) ? mBaseRequestClient.approveGroupContact(
                hostAction.getHostUrl(), groupId, member) :
                mBaseRequestClient.approveGroupContact(hostAction.getHostUrl(), groupId, member, type);
    }

    @Override
    public BaseResult applyJoinGroup(String groupId, String content) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The content is sent as given, with no length or null check.
        params.add(PARAMS_CONTENT, content);
        params.add(PARAMS_GROUP_ID, groupId);
        BaseResult baseResult = mBaseRequestClient.applyJoinGroup(hostAction.getHostUrl(), params);
        return baseResult;
    }

    /**
     * Group and room region headers are separate headers on the same mGroupClient; setting one
     * does not clear the other, so both may be sent together.
     */
    private void setGroupClientHeader(String regionCode) {
        // The group region header is written first, then the shared headers and error handler.
        mGroupClient.setHeader(HEADER_GROUP_REGION_CODE, regionCode);
        setVideoClientHeader();
    }

    private void setRoomClientHeader(String regionCode) {
        // Only the room region header differs from setGroupClientHeader.
        mGroupClient.setHeader(HEADER_ROOM_REGION_CODE, regionCode);
        setVideoClientHeader();
    }

    /**
     * Reapplies the error handler and common headers on every group or room call, so a session
     * change takes effect on the next call.
     */
    private void setVideoClientHeader() {
        mGroupClient.setRestErrorHandler(mBaseErrorHandler);
        // Uses getSessionId, so unlike the base client this picks up a session that was saved in
        // preferences after init.
        mGroupClient.setHeader(HEADER_CLIENT_SESSION, getSessionId());
        mGroupClient.setHeader(HEADER_CLIENT_VERSION, clientVersion);
        mGroupClient.setHeader(HEADER_API_VERSION, "2.0.0");
        mGroupClient.setHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
        mGroupClient.setHeader(HEADER_ACCEPT_ENCODING, HEADER_VALUE_ENCODING);
    }

    @Override
    public CreateGroupVideoResult postForCreateGroupVideoResult(String regionCode, String groupId, String roomId,
                                                                String roomName, String relayId) {
        // Headers must be set before the call, because they are read off mGroupClient when the
        // request is sent.
        setGroupClientHeader(regionCode);

        // The trailing 1 is a fixed value passed on every call.
        return mGroupClient.applyGroupVideoCall(hostAction.getHostUrl(), groupId, roomId, roomName, relayId, 1);
    }

    /**
     * An empty or null rid selects the overload that queries by uid alone.
     */
    @Override
    public CreateGroupVideoResult postForGetGroupVideoInfoResult(String regionCode, String uid, String rid) {
        setGroupClientHeader(regionCode);
        // rid decides the overload, e.g. rid "" queries by uid alone and rid "r1" queries by uid
        // and room.
        return TextUtils.isEmpty(rid) ? mGroupClient.getGroupVideoCallInfo(hostAction.getHostUrl(), uid) :
                mGroupClient.getGroupVideoCallInfo(hostAction.getHostUrl(), uid, rid);
    }

    @Override
    public CreateGroupVideoResult changeContactRoleInGroupVideo(String regionCode,
                                                                String groupId, int onlineStat, String contactId) {
        // Same header setup as the other group video calls, then the role change is sent with the
        // fixed trailing 1.
        setGroupClientHeader(regionCode);
        return mGroupClient.changeContactRoleInGroupVideo(hostAction.getHostUrl(), groupId, onlineStat, contactId, 1);
    }

    /**
     * Sets no headers itself; it sends whatever the last set*ClientHeader call left on
     * mGroupClient.
     */
    @Override
    public BaseResult acceptJoinAsActorRequest(String uid, String contactId, String rid) {
        // The literal 1 sits between contactId and rid in the client call.
        return mGroupClient.acceptJoinAsActorRequest(hostAction.getHostUrl(), uid, contactId, 1, rid);
    }

    @Override
    public VideoSceneResult createVideoScene(String regionCode, String rid, int type) {
        // Sets the room region header, while a group region header set earlier stays on the
        // client.
        setRoomClientHeader(regionCode);
        return mGroupClient.createVideoScene(hostAction.getHostUrl(), rid, type);
    }

    /**
     * An empty or null gid falls back to the room-only overload.
     */
    @Override
    public VideoSceneResult createVideoScene(@NonNull String regionCode, @NonNull String rid, @Nullable String gid, int type) {
        setRoomClientHeader(regionCode);
        // Both branches pass type. A null or empty gid drops only the group argument.
        return TextUtils.isEmpty(gid) ? mGroupClient.createVideoScene(hostAction.getHostUrl(), rid, type) :
                mGroupClient.createVideoScene(hostAction.getHostUrl(), rid, gid, type);
    }

    /**
     * With a gid the client takes rid, gid, scid in that order; without one, rid, scid.
     */
    @Override
    public VideoSceneResult stopVideoScene(String regionCode, String rid, String scid, String gid) {
        setRoomClientHeader(regionCode);
        // scid comes after gid in the four-argument call, e.g. rid "r", gid "g", scid "s" gives
        // (r, g, s).
        return TextUtils.isEmpty(gid) ? mGroupClient.stopVideoScene(hostAction.getHostUrl(), rid, scid) :
                mGroupClient.stopVideoScene(hostAction.getHostUrl(), rid, gid, scid);
    }

    @Override
    public DuduConversation[] getForMessagesRetriveResult() {
        // Returns the server's array as is; a null response passes straight to the caller.
        DuduConversation[] duduConversations = mBaseRequestClient.retriveMessage(hostAction.getHostUrl());
        return duduConversations;
    }

    @Override
    public DuduMessage[] getForMessageDetailRetriveResult(String uid, int timestamp) {
        // timestamp is an int, so the caller must already have it in the unit and range the server
        // expects.
        DuduMessage[] duduMessages = mBaseRequestClient.getDetailMessage(hostAction.getHostUrl(), uid, timestamp);
        return duduMessages;
    }

    /**
     * Prepended to mobile and the timestamp before hashing in getForAuthCode.
     */
    private static final String MD5_PREFIX = "YOUR_MD5_PREFIX";

    /**
     * 请求验证码
     */
    @Override
    public RequestVerifyCodeResult getForAuthCode(String countryCode, String mobile, String language, String type, String localNumber) {
        // Headers go on the auth-code client first, because the request reads them when it is
        // sent.
        initAuthCodeClientParams(countryCode);
        // Current time in milliseconds as a decimal string, e.g. 1234567890123 becomes
        // "1234567890123".
        String time = Long.toString(System.currentTimeMillis());
        // The key is the MD5 of prefix + mobile + time. With mobile "13800000000" and time
        // "1234567890123", the hashed input is the prefix followed by "138000000001234567890123".
        String authkey = Utils.getMD5(MD5_PREFIX + mobile + time);
        // time and authkey both travel with the request, so the server sees the same timestamp
        // that went into the hash.
        RequestVerifyCodeResult verifyCodeResult = mCGAuthCodeClient.retriveAuthCode(hostAction.getHostUrl(), countryCode, mobile, time, authkey, language, type, localNumber);
        return verifyCodeResult;
    }

    /**
     * Logs only whether the session header is present, not its value.
     */
    @Override
    public ContactsRetrieveResult getForContacts() {
        Utils.debug("requestSession set:" + (mBaseRequestClient.getHeader(HEADER_CLIENT_SESSION) != null));
        ContactsRetrieveResult result = mBaseRequestClient.getAllContacts(
                hostAction.getHostUrl());
        return result;
    }


    /**
     * source is sent as its decimal string, e.g. 3 becomes "3".
     */
    @Override
    public ContactResult postForContactAddResult(String phone, String mobilePrefix, String note, int source) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The phone number goes under the "key" field, and mobilePrefix under "countrycode".
        params.add(PARAMS_KEY, phone);
        params.add(PARAMS_COUNTRY_CODE, mobilePrefix);
        params.add(PARAMS_APP_ID_, "0");
        params.add(PARAMS_ADD_MESSAGE, note);
        params.add(PARAMS_SOURCE, "" + source);
        ContactResult contactResult = mBaseRequestClient.addCotact(hostAction.getHostUrl(), params);
        return contactResult;
    }

    /**
     * These update calls share one endpoint; each sends only the group id and the field it
     * changes.
     */
    @Override
    public BaseResult postForGroupConversationTopResult(String groupId, boolean isTop) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_GROUP_ID, groupId);
        // true sends "yes" and false sends "no", the same mapping the other update calls use.
        params.add(PARAMS_GROUP_TOP, isTop ? "yes" : "no");
        BaseResult baseResult = mBaseRequestClient.updateGroup(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForGroupNotDisturbResult(String groupId, boolean isDisturb) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_GROUP_ID, groupId);
        // isDisturb true sends no_disturb "yes".
        params.add(PARAMS_GROUP_NO_DISTURB, isDisturb ? "yes" : "no");
        BaseResult baseResult = mBaseRequestClient.updateGroup(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForGroupNeedValidationResult(String groupId, boolean needValidation) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_GROUP_ID, groupId);
        // Reuses the enable_validate key from group creation, with the same "yes"/"no" values.
        params.add(PARAMS_ENABLE_VALIDATE, needValidation ? "yes" : "no");
        BaseResult baseResult = mBaseRequestClient.updateGroup(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForGroupAvatarResult(String groupId, String avatarUrl) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_GROUP_ID, groupId);
        // Only the avatar URL changes; the upload itself has to be done first by one of the upload
        // methods.
        params.add(PARAMS_AVATAR_URL, avatarUrl);
        BaseResult baseResult = mBaseRequestClient.updateGroup(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForGroupNameAndDescriptionResult(String groupId, String name, String description) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_GROUP_ID, groupId);
        // Name and description are sent together in one request, both under their own keys.
        params.add(PARAMS_NAME, name);
        params.add(PARAMS_GROUP_DESC, description);
        BaseResult baseResult = mBaseRequestClient.updateGroup(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForConversationAddResult(String id, int type) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // type goes as a decimal string, e.g. 1 becomes "1".
        params.add(PARAMS_ENTITY_ID, id);
        params.add(PARAMS_TYPE, Integer.toString(type));
        BaseResult baseResult = mBaseRequestClient.addConversation(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForConversationRemoveResult(String id, int type) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // Same fields as postForConversationAddResult, sent to the remove endpoint.
        params.add(PARAMS_ENTITY_ID, id);
        params.add(PARAMS_TYPE, Integer.toString(type));
        BaseResult baseResult = mBaseRequestClient.removeConversation(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BlockListResult postForConversationQueryResult(String id) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // Queries by entity id alone, without a type.
        params.add(PARAMS_ENTITY_ID, id);
        BlockListResult blockListResult = mBaseRequestClient.findConversation(hostAction.getHostUrl(), params);
        return blockListResult;
    }

    @Override
    public MessagesRetrieveResult getForOfflineMessageRetriveResult(String id, int count) {
        // id and count are passed through; how many messages come back depends on the server.
        return mBaseRequestClient.retriveOfflineMessage(hostAction.getHostUrl(), id, count);
    }

    @Override
    public ContactsRetrieveResult postForContactsUploadResult(String contacts) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The contacts string goes under the "phone" key, unchanged, with app_id "0".
        params.add(PARAMS_PHONE, contacts);
        params.add(PARAMS_APP_ID_, "0");
        ContactsRetrieveResult baseResult = mBaseRequestClient.addContacts(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postForTokenUpdateResult(String token, String channel) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_APP_ID_, "0");
        // Fixed device_type "2" and app_id "0", as in registration.
        params.add(PARAMS_DEVICE_TYPE, "2");
        params.add(PARAMS_DEVICE_TOKEN, token);
        // The push channel is sent under "provider".
        params.add(PARAMS_PROVIDER, channel);
        BaseResult baseResult = mBaseRequestClient.updateToken(hostAction.getHostUrl(), params);
        return baseResult;
    }

    /**
     * Runs on an AndroidAnnotations background thread. Success and error are reported to the
     * listener with zeroed kind and status values. An exception thrown by the listener itself is
     * caught and only logged.
     */
    @Background
    @Override
    public void download(String url, String filePath,
                         HttpDownloadListener listener) {
        try {
            // Runs on the background thread, so the listener's progress callbacks from
            // downloadSync arrive there too, not on the UI thread.
            boolean success = downloadSync(url, filePath, listener);
            if (success) {
                // The completion callbacks carry zeros and a null payload, so a listener can only
                // tell success from failure.
                listener.success(0, null, 0);
            } else {
                listener.error(0, 0, null, 0);
            }
        } catch (Throwable th) {
            // Exceptions from downloadSync are caught inside it; this catch covers exceptions
            // thrown by the listener.
            Utils.debug("download : " + th.toString());
        }
    }

    /**
     * Downloads url into filePath + ".tmp" and renames it to filePath only when the byte count
     * read equals the Content-Length, so a partial file never appears under the final name. A
     * non-200 status, any exception, or a length mismatch deletes the temp file and returns false.
     * An unknown Content-Length is reported as -1, which never matches, so such downloads always
     * fail here.
     */
    public boolean downloadSync(String url, String filePath,
                                HttpDownloadListener listener) {
        // Example: filePath "/data/a.png" downloads into "/data/a.png.tmp".
        File file = new File(filePath + ".tmp");
        FileOutputStream fos = null;
        HttpClient httpClient = null;
        try {
            // The return value is ignored. If an old temp file exists, FileOutputStream truncates
            // it on open.
            file.createNewFile();
            fos = new FileOutputStream(file);
            // A new DefaultHttpClient per download, whose connection manager is shut down in the
            // finally block.
            httpClient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            // Uses getSessionId and getCountryCode, so a download still carries stored values
            // before init has run.
            getRequest.addHeader(HEADER_CLIENT_SESSION, getSessionId());
            getRequest.addHeader(HEADER_CLIENT_VERSION, "torrenor-" + mDevice.getVersionName());
            getRequest.addHeader(HEADER_API_VERSION, "2.0.0");
            getRequest.addHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
            getRequest.addHeader(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(getCountryCode()));
            HttpResponse response = httpClient.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any other status skips the body and falls through to the cleanup below, returning
            // false.
            if (statusCode == 200) {
                long total = response.getEntity().getContentLength();
                InputStream is = response.getEntity().getContent();
                // Reads 8 KB at a time, so a 10240-byte body arrives as chunks of 8192 and 2048.
                byte[] buffer = new byte[8192];
                int len = 0;
                long sofar = 0;
                // read returns -1 at end of stream, which ends the loop; sofar counts every byte
                // written.
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    sofar += len;
                    // Called once per chunk read, with total possibly -1 when the server gives no
                    // length.
                    listener.downloadProgress(0, total, sofar, 0);
                }
                // The input stream is closed only on this path; the exception path shuts down the
                // connection manager instead.
                is.close();
                // The stream is closed and nulled before the rename so the cleanup below does not
                // close it twice.
                fos.close();
                fos = null;
                Utils.debugFormat(
                        "Download over. expecte size:%d actual size:%d", total, sofar);
                // Example: total 10240 and sofar 10240 is kept; sofar 8192 against total 10240
                // deletes the temp file.
                if (sofar != total) {
                    file.delete();
                    return false;
                } else {
                    File tarFile = new File(filePath);
                    // The temp file becomes the final name only after the length check passes.
                    file.renameTo(tarFile);
                    return true;
                }
            }
        } catch (Throwable th) {
            Utils.debug("download : " + th.toString());
        } finally {
            if (httpClient != null) {
                // Releases the connection on every path, including the early return true.
                httpClient.getConnectionManager().shutdown();
            }
        }
        // Reached on non-200 status or after an exception; closes the stream if it is still open,
        // then removes the temp file.
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
            }
            fos = null;
        }
        // The temp file is removed whether or not it was created or partly written.
        file.delete();
        return false;
    }

    /**
     * Uploads through IMService and returns the id written into mid[0], or -1 when httpUpload
     * reports failure or anything throws. The avatar path is used when isAvatar is true, otherwise
     * the general file path, both appended to the current upload server.
     */
    @Override
    public int upload(final String filePath, final boolean isAvatar,
                      final HttpUploadListener listener) {
        try {
            // One-element array used as an out-parameter; httpUpload fills in the id, and -1 stays
            // if it does not.
            int[] mid = new int[1];
            // -1 stays as the result unless httpUpload stores a request id.
            mid[0] = -1;
            // A plain map of headers for IMService, independent of any REST client's headers.
            HashMap<String, String> heads = new HashMap<String, String>();
            Utils.debug("NetHandler.upload");
            heads.put(HEADER_CLIENT_SESSION, getSessionId());
            heads.put(HEADER_CLIENT_VERSION, clientVersion);
            heads.put(HEADER_API_VERSION, "2.0.0");
            heads.put(HEADER_CONTENT_TYPE, "multipart/form-data");
            heads.put(HEADER_CONTENT_DISPOSITION, "form-data; name=\"file\";");
            heads.put(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
            // getCountryCode falls back to the stored phone code, so the region header is set even
            // before init.
            heads.put(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(getCountryCode()));
            // The URL is the selected upload server's base plus UPLOAD_URL_AVATAR or UPLOAD_URL.
            // The flag is read once here, so a flip during the upload affects only the next call.
            boolean trySuc = mIMService.httpUpload(hostAction
                            .getUploadUrl(userMainUploadServer) + (isAvatar ? UPLOAD_URL_AVATAR : UPLOAD_URL),
                    filePath, PARAMS_FILE, heads, true,
                    new HttpUploadListener() {
                        public void uploadProgress(int status, long total, long sofar,
                                                   int requestId) {
                            // Progress is forwarded untouched.
                            listener.uploadProgress(status, total, sofar, requestId);
                        }

                        public void success(int status, Object o, int requestId) {
                            Utils.debugFormat("[NetHandler] upload success - path: %s isAvatar: %s - status: %d result: %s",
                                    filePath, isAvatar, status, String.valueOf(o));
                            // The raw result object is passed through; its type depends on
                            // IMService.
                            listener.success(status, o, requestId);
                        }

                        public void error(int status, int errorCode, String error,
                                          int requestId) {
                            Utils.debugFormat("[NetHandler] upload error - path: %s isAvatar: %s - status: %d response code: %d message: %s",
                                    filePath, isAvatar, status, errorCode, error);
                            // Flips to the other upload server before passing the error on, so a
                            // retry started from the listener already goes to the other host.
                            switchUploadServer();
                            listener.error(status, errorCode, error, requestId);
                        }
                    }, mid);
            // mid[0] is returned only when httpUpload reports true, otherwise -1.
            return trySuc ? mid[0] : -1;
        } catch (Throwable th) {
            th.printStackTrace();
            Utils.debug("upload : " + th.toString());
        }
        return -1;
    }

    /**
     * Synchronous multipart upload through mUploadClient. Any exception switches the upload server
     * and returns null. The region header uses the countryCode field as left by init, without the
     * SharedPreferences fallback that getCountryCode applies.
     */
    @Override
    public UploadFileResult upload(String file, boolean isAvatar) {
        try {
            MultiValueMap<String, Object> values = new LinkedMultiValueMap<String, Object>();
            // set replaces any earlier value for the key, so exactly one file part is sent.
            values.set(PARAMS_FILE, new FileSystemResource(file));
            // These headers persist on mUploadClient and reach the block and avatar-photo uploads
            // that follow.
            mUploadClient.setHeader(HEADER_CONTENT_TYPE, "multipart/form-data");
            mUploadClient.setHeader(HEADER_CLIENT_SESSION, getSessionId());
            mUploadClient.setHeader(HEADER_CLIENT_VERSION, clientVersion);
            mUploadClient.setHeader(HEADER_API_VERSION, "2.0.0");
            mUploadClient.setHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
            mUploadClient.setHeader(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(countryCode));
            // initAuthConnection runs after the headers, so the Host header it adds joins them
            // rather than being overwritten.
            initAuthConnection(mUploadClient);
            // The second argument names the upload kind, "avatar" or "default".
            UploadFileResult result = mUploadClient.uploadFile(hostAction
                            .getUploadUrl(userMainUploadServer), isAvatar ? "avatar" : "default",
                    values);
            return result;
        } catch (Exception e) {
            // The switch happens before logging, so the next upload aims at the other server.
            switchUploadServer();
            Utils.debug("kUpload fail " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends one chunk of a block upload. upload_id is omitted when id is null; number and chunks
     * are sent as decimal strings, e.g. index 2 of 5 gives number "2" and chunks "5". On any
     * exception it switches the upload server and returns null.
     */
    @Override
    public BlockUploadResult uploadFileBlock(String id, byte[] buffer,
                                             int index, int countnum, String ext, String kTransactionId) {
        BlockUploadResult result = null;
        try {
            MultiValueMap<String, Object> values = new LinkedMultiValueMap<String, Object>();
            // A null id means no upload_id field at all, which is how the first block is sent.
            if (id != null) {
                values.set("upload_id", id);
            }
            values.set("number", String.valueOf(index));
            values.set("chunks", String.valueOf(countnum));
            // The part name is "1." plus the given extension, e.g. ext "mp4" gives "1.mp4".
            MemoryFileBlockResource file = new MemoryFileBlockResource(buffer, "1." + ext);
            // set replaces the key, so each call sends one block.
            values.set(PARAMS_FILE, file);
            mUploadClient.setHeader(HEADER_CONTENT_TYPE, "multipart/form-data");
            mUploadClient.setHeader(HEADER_CLIENT_SESSION, getSessionId());
            mUploadClient.setHeader(HEADER_CLIENT_VERSION, clientVersion);
            mUploadClient.setHeader(HEADER_API_VERSION, "2.0.0");
            mUploadClient.setHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
            mUploadClient.setHeader(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(countryCode));
            // The transaction id header stays on the shared mUploadClient and is sent with its
            // later requests until overwritten.
            mUploadClient.setHeader(HEADER_TRANSACTION_ID, kTransactionId);
            // Also replaces the request factory on each block, so every chunk goes through a fresh
            // HTTP client.
            initAuthConnection(mUploadClient);
            // The result is null when this call throws; it is not retried here.
            result = mUploadClient.uploadBlockFile(hostAction
                    .getUploadUrl(userMainUploadServer), values);
        } catch (Exception e) {
            Utils.debug("BlockUpload fail " + e.getMessage());
            // Flips the server after a failed block, so later blocks of the same file go to the
            // other server.
            switchUploadServer();
        }
        return result;
    }

    @Override
    public FindContactsResult getForContactInfoRetrieveByMobileResult(String mobile) {
        // Looks the mobile number up as given, with no country code argument.
        FindContactsResult findContactsResult = mBaseRequestClient.getContactByMobile(hostAction.getHostUrl(), mobile);
        return findContactsResult;
    }

    @Override
    public ContactResult postForChangeMobileResult(String mobile, String authCode, String countryCode) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The new number, its code and its country code go in one form post.
        params.add(PARAMS_MOBILE, mobile);
        params.add(PARAMS_AUTHCODE, authCode);
        params.add(PARAMS_COUNTRY_CODE, countryCode);
        ContactResult result = mBaseRequestClient.changeMobile(hostAction.getHostUrl(), params);
        return result;
    }

    @Override
    public AvailableServerResult getForAvailableServersResult() {
        // Plain GET on the API host with the base client's current headers.
        return mBaseRequestClient.queryAvailableServer(hostAction.getHostUrl());
    }

    /**
     * Each pair becomes a two-element array with the name as mobile and the value as nickname.
     * Example: pairs ("13800000000","Ann") and ("13900000000","Bob") give
     * [["13800000000","Ann"],["13900000000","Bob"]]. A null list sends "[]". hashed is sent as "1"
     * or "0".
     */
    @Override
    public ContactsRetrieveResult postForUploadWithNameResult(List<BasicNameValuePair> contactList, boolean hashed) {
        //用JSON格式
        JSONArray contactArray = new JSONArray();
        if (contactList != null) {

            for (int i = 0; i < contactList.size(); i++) {
                String mobile = contactList.get(i).getName();
                String nickname = contactList.get(i).getValue();
                // A fresh two-element array is built for every pair in list order, so duplicate
                // numbers are sent as separate entries.
                JSONArray contactInfoArray = new JSONArray();
                contactInfoArray.put(mobile);
                contactInfoArray.put(nickname);
                contactArray.put(contactInfoArray);
            }
        }
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // The whole array goes as one JSON string under the "contact" key.
        params.add(PARAMS_CONTACT, contactArray.toString());
        params.add(PARAMS_APP_ID, "0");
        params.add(PARAMS_HASHED, hashed ? "1" : "0");
        ContactsRetrieveResult baseResult = mBaseRequestClient.contactsUploadWithName(hostAction.getHostUrl(), params);
        return baseResult;
    }

    /**
     * Configures the shared base client used by most requests. These headers persist on the client
     * for all later calls. The session header takes mSession as given to init, without the
     * SharedPreferences fallback.
     */
    private void initBaseRequestClientParams(String phoneCode) {
        Utils.debug("initBaseRequestClientParams");
        // getCountryCode is called even when phoneCode is given, which also fills the countryCode
        // field from preferences if it was empty.
        String myCountryCode = getCountryCode();

        mBaseRequestClient.setRestErrorHandler(mBaseErrorHandler);
        // A null mSession leaves the header null, which is the case initParams checks for.
        mBaseRequestClient.setHeader(HEADER_CLIENT_SESSION, mSession);
        mBaseRequestClient.setHeader(HEADER_CLIENT_VERSION, clientVersion);
        mBaseRequestClient.setHeader(HEADER_API_VERSION, "2.0.0");
        mBaseRequestClient.setHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
        // Example: phoneCode null and stored code "86" uses the four-digit form of "86"; phoneCode
        // "1" uses the four-digit form of "1".
        mBaseRequestClient.setHeader(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(Utils.isNull(phoneCode)?myCountryCode:phoneCode));
        // Reset to an empty value here because uploadStatistics switches it to gzip.
        mBaseRequestClient.setHeader(HEADER_CONTENT_ENCODING, "");
        // Together with the reset Content-Encoding above, this brings the encoding headers back
        // after uploadStatistics.
        mBaseRequestClient.setHeader(HEADER_ACCEPT_ENCODING, HEADER_VALUE_ENCODING);
        // Runs last, so the Host header and request factory sit on top of the headers set above.
        initAuthConnection(mBaseRequestClient);
    }

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    /**
     * Same type as device, kept as a separate field; afterInject and downloadSync read the version
     * name from it.
     */
    @Bean(Device.class)
    IDevice mDevice;

    /**
     * Same header set as the base client plus the device-id header from device.getIMEI(). The
     * session header uses mSession directly, so it is null until init runs or getSessionId has
     * loaded it. phoneCode wins over the stored country code when it is not null.
     */
    private void initAuthCodeClientParams(String phoneCode) {
        Utils.debug("initAuthCodeClientParams");
        // Also fills the stored countryCode from preferences if it was empty.
        String myCountryCode = getCountryCode();
        mCGAuthCodeClient.setRestErrorHandler(mBaseErrorHandler);
        mCGAuthCodeClient.setHeader(HEADER_CLIENT_SESSION, mSession);
        mCGAuthCodeClient.setHeader(HEADER_CLIENT_VERSION, clientVersion);
        mCGAuthCodeClient.setHeader(HEADER_API_VERSION, "2.0.0");
        mCGAuthCodeClient.setHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
        mCGAuthCodeClient.setHeader(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(Utils.isNull(phoneCode)?myCountryCode:phoneCode));
        mCGAuthCodeClient.setHeader(HEADER_CONTENT_ENCODING, "");
        mCGAuthCodeClient.setHeader(HEADER_ACCEPT_ENCODING, HEADER_VALUE_ENCODING);
        initAuthConnection(mCGAuthCodeClient);
        // The device-id header is set after initAuthConnection, and it stays on the client for
        // later auth-code requests.
        mCGAuthCodeClient.setHeader(HEADER_DEVICE_ID,device.getIMEI());
    }

    /**
     * The region header comes from the countryCOde argument, not from the stored code; all headers
     * are reapplied on every call.
     */
    @Override
    public IsMobileNumberExistsResult getForIsMobileNumberExistsResult(String mobileNumber, String countryCOde) {
        mIsMobileNumberExistsClient.setRestErrorHandler(mBaseErrorHandler);
        mIsMobileNumberExistsClient.setHeader(HEADER_CLIENT_SESSION, getSessionId());
        mIsMobileNumberExistsClient.setHeader(HEADER_CLIENT_VERSION, clientVersion);
        mIsMobileNumberExistsClient.setHeader(HEADER_API_VERSION, "2.0.0");
        mIsMobileNumberExistsClient.setHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
        // The region header is replaced on every call, so a previous lookup's country does not
        // leak into the next.
        mIsMobileNumberExistsClient.setHeader(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(countryCOde));
        mIsMobileNumberExistsClient.setHeader(HEADER_ACCEPT_ENCODING, HEADER_VALUE_ENCODING);
        initAuthConnection(mIsMobileNumberExistsClient);
        // The raw mobile number and countryCOde are also passed as request arguments.
        return mIsMobileNumberExistsClient.get(hostAction.getHostUrl(), mobileNumber, countryCOde);
    }

  /**
   * No region header is set on this client.
   */
  @Override
  public CountryCodeResult getForCountryCodeResult() {
    mCGCountryCodeClient.setRestErrorHandler(mBaseErrorHandler);
    // Reapplied on each call, using getSessionId so a saved session is picked up.
    mCGCountryCodeClient.setHeader(HEADER_CLIENT_SESSION, getSessionId());
    mCGCountryCodeClient.setHeader(HEADER_CLIENT_VERSION, clientVersion);
    mCGCountryCodeClient.setHeader(HEADER_API_VERSION, "2.0.0");
    mCGCountryCodeClient.setHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
    mCGCountryCodeClient.setHeader(HEADER_ACCEPT_ENCODING, HEADER_VALUE_ENCODING);
    initAuthConnection(mCGCountryCodeClient);
    // Only the host URL is passed; the country list comes back in CountryCodeResult.
    return mCGCountryCodeClient.get(hostAction.getHostUrl());
  }

  @Override
    public CGExclusiveFunctionResult getExclusiveFunctionList(String model,String cgVersion) {
        // The device model and version string are forwarded unchanged.
        return mBaseRequestClient.getExclusiveFunctionList(hostAction.getHostUrl(), model, cgVersion);
    }

    @Override
    public RadarLocationResult enterRadarLocation(double latitude, double longitude) {
        // Coordinates are passed as doubles, with no range check here.
        return mBaseRequestClient.enterRadarLocation(hostAction.getHostUrl(), latitude, longitude);
    }

    @Override
    public BaseResult exitRadarLocation() {
        // Takes no arguments, so it relies on the session header to identify the user.
        return mBaseRequestClient.exitRadarLocation(hostAction.getHostUrl());
    }

    @Override
    public BaseResult keepRadarLocationAlive(double latitude, double longitude) {
        // Same coordinate pair as enterRadarLocation, sent to the keep-alive endpoint.
        return mBaseRequestClient.keepRadarLocationAlive(hostAction.getHostUrl(), latitude, longitude);
    }

    @Override
    public BaseResult acceptFriend(String key) {
        // key is the friend request identifier, passed straight through.
        return mBaseRequestClient.acceptFriend(hostAction.getHostUrl(), key);
    }

    @Override
    public RecommendContactsResult getRecommendContacts(long timeStamp, String type) {
        // timeStamp and type are forwarded unchanged.
        return mBaseRequestClient.getRecommendContacts(hostAction.getHostUrl(), timeStamp, type);
    }

    @Override
    public BaseResult clearFriendRequest() {
        return mBaseRequestClient.clearFriendRequest(hostAction.getHostUrl());
    }

    @Override
    public IsExistAccountResult postIsExistAccount(String userId) {
        // Asks whether the user id exists, with no other fields.
        return mBaseRequestClient.isExistAccountId(hostAction.getHostUrl(), userId);
    }

    @Override
    public BaseResult postUpdateAccountNickname(String account, String nickname) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_ACCOUNT, account);
        // Uses the camel-case "nickName" key, unlike the other nickname fields in this class.
        params.add(PARAMS_NICKNAME_, nickname);
        BaseResult baseResult = mBaseRequestClient.updateAccountNickname(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public BaseResult postUpdateUserScore(String appId, String userId, String score) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // appId comes from the caller, and the user goes under the plain "id" key.
        params.add(PARAMS_APP_ID, appId);
        params.add(PARAMS_ID, userId);
        params.add(PARAMS_SCORE, score);
        BaseResult baseResult = mBaseRequestClient.updateUserScore(hostAction.getHostUrl(), params);
        return baseResult;
    }

    @Override
    public ContactsCharmResult getContactsCharm() {
        // "0" is the same app id slot that getGameScoreRanking fills with a game id.
        ContactsCharmResult result = mBaseRequestClient.getContactsCharm(hostAction.getHostUrl(), "0");
        return result;
    }

    @Override
    public BaseResult postModifyRemarkNickname(String userId, String nickName) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_FRIEND_ID, userId);
        // friend_id names the contact, and contact_name carries the new remark name.
        params.add(PARAMS_CONTACT_NAME, nickName);
        params.add(PARAMS_APP_ID, "0");
        BaseResult baseResult = mBaseRequestClient.postContactsNickname(hostAction.getHostUrl(), params);
        return baseResult;
    }

    /**
     * Runs init only when the base client has no session header yet. If init was given a null
     * session, the header stays null and every later call re-runs init.
     */
    @Override
    public void initParams() {
        if (mBaseRequestClient.getHeader(HEADER_CLIENT_SESSION) == null) {
            // The config values go through init, which also resets the encoding headers on the
            // base client.
            init(config.getSessionId(), config.getPhoneCode());
        }
    }

    @Override
    public LocationResult getLocationByIP() {
        // The base client's current headers go with this request.
        return mBaseRequestClient.getLocationByIP(hostAction.getHostUrl());
    }

    /**
     * Any result other than code 2000 is only logged, with -1 standing for a null response;
     * nothing is returned or thrown.
     */
    @Override
    public void sendGroupVideoHeartBeat(String groupId, String rid) {
        BaseResult baseResult = mBaseRequestClient.sendGroupVideoHeartBeat(hostAction.getHostUrl(), groupId, rid);
        // 2000 is the only code treated as success here.
        if (baseResult == null || baseResult.getResultCode() != 2000) {
            Utils.debugFormat("sendGroupVideoHeartBeat fail %d",
                    baseResult == null ? -1 : baseResult.getResultCode());
        }
    }

    @Override
    public GameRankListResult getGameRankInfo() {
        // Returns the server result untouched, possibly null.
        GameRankListResult gameRankListResult = mBaseRequestClient.getGameRankResult(hostAction.getHostUrl());
        return gameRankListResult;
    }

    /**
     * Uploads only when the file exists; otherwise, or on any exception such as a null remark, it
     * returns null. The remark is URL-encoded as UTF-8 before going into the desc field.
     */
    @Override
    public BaseResult postUploadLog(String filePath, String remark) {
        BaseResult baseResult = null;
        try {
            if (new File(filePath).exists()) {
                MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
                // The file part is named "bugfile", not the usual "file".
                params.add("bugfile", new FileSystemResource(filePath));
                // URLEncoder turns spaces into "+", e.g. "app froze" becomes "app+froze"; a null
                // remark throws and lands in the catch.
                params.add(PARAMS_DESP, URLEncoder.encode(remark, "UTF-8"));
                // No host URL is passed, unlike most calls.
                baseResult = mBaseRequestClient.uploadLog(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseResult;
    }

    /**
     * Sends only Content-Type and Connection plus the auth connection setup, without session or
     * region headers. Returns null on failure; the closing log line is written either way.
     */
    @Override
    public String postUploadAvatarPhoto(String filePath, String name) {
        try {
            Utils.debugFormat("Upload avatarPhoto postUploadAvatarPhoto >> photoFilePath:%s, desc%s ", filePath, name);
            MultiValueMap<String, Object> values = new LinkedMultiValueMap<String, Object>();
            values.set(PARAMS_FILE, new FileSystemResource(filePath));
            // These two headers stay on mUploadClient. The session and region headers left by an
            // earlier upload are still sent too.
            mUploadClient.setHeader(HEADER_CONTENT_TYPE, "multipart/form-data");
            mUploadClient.setHeader(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
            initAuthConnection(mUploadClient);
            // The raw response body is returned as a String, not parsed.
            String result = mUploadClient.uploadAvatarPhoto(values);
            return result;
        } catch (Exception e) {
            Utils.debug("Upload avatarPhoto Fail >> : " + e);
        } finally {
            Utils.debug("Upload avatarPhoto ----> Over ");
        }
        return null;
    }

    /**
     * The language is the current language and country joined by an underscore, e.g. "en" and "US"
     * give "en_US".
     */
    @Override
    public ShareContentResult getShareContent(String shareType, String userId, String contentType) {
        String language = languageUtils.getCurrentLanguage() + "_" + languageUtils.getCurrentCountry();
        // userId, shareType and contentType are passed in that order, followed by the language.
        return mBaseRequestClient.getShareContent(hostAction.getHostUrl(), userId, shareType, contentType, language);
    }

    @Override
    public DeviceTraversingResult getDeviceTraversing(String id) {
        String language = languageUtils.getCurrentLanguage() + "_" + languageUtils.getCurrentCountry();
        // Same language string as getShareContent, sent with the id.
        return mBaseRequestClient.getDeviceTraversing(hostAction.getHostUrl(), id, language);
    }

    /**
     * Body is the UTF-8 bytes of {"type": type, "content": content}. A JSONException while
     * building it is only printed, and whatever was added so far is still sent.
     */
    @Override
    public BaseResult uploadStatistics(String type, JSONArray content) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            // content is nested as a JSON array, not a string.
            obj.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] result = obj.toString().getBytes(Charset.forName("UTF-8"));
        // This header stays on the shared mBaseRequestClient for every later call until
        // initBaseRequestClientParams sets it back to an empty value.
        mBaseRequestClient.setHeader(HEADER_CONTENT_ENCODING, "gzip");
        // The header above is in place before this request is sent.
        return mBaseRequestClient.uploadStatistics(hostAction.getHostUrl(), result);
    }

    @Override
    public BaseResult logout() {
        // Clears nothing locally; the session fields and headers stay as they are.
        return mBaseRequestClient.logout(hostAction.getHostUrl());
    }

    /**
     * Asks the current upload server, not the API host, whether a file with this md5 already
     * exists.
     */
    @Override
    public FileExist getImageUploaded(String md5) {
        Utils.debug("ImageMD5:" + md5);
        // A null response is returned as null.
        FileExist ret = mBaseRequestClient.getImageUploaded(
                hostAction.getUploadUrl(userMainUploadServer), md5);
        return ret;
    }

    /**
     * 上传文件的主备地址转换
     */
    private void switchUploadServer() {
        // Toggles between main and backup upload servers on every failure; two failures in a row
        // bring it back to the main one. Every upload method and getImageUploaded read this flag.
        userMainUploadServer = !userMainUploadServer;
    }

    @Override
    public String getSettingConfig(String brand, String manufacturer, String platformVersion) {
        // The log label says model, but the value is manufacturer.
        Utils.debugFormat("PermissionSetting brand:%s model:%s subVersion:%s ", brand, manufacturer, platformVersion);
        // The raw response string is returned.
        String result = mBaseRequestClient.getSettingConfig(hostAction.getHostUrl(), brand, manufacturer, platformVersion);
        return result;
    }

    @Override
    public MediaLibConfig getMediaLibConfig(String platform, String manufacturer, String version) {
        Utils.debugFormat("PermissionSetting device:%s model:%s vendor:%s ", platform, manufacturer, version);
        // platform, manufacturer and version are forwarded in that order.
        MediaLibConfig result = mBaseRequestClient.getMediaLibConfig(hostAction.getHostUrl(), platform, manufacturer, version);
        return result;
    }

    @Override
    public CostumeResult getMyCostumes() {
        // The base client's headers identify whose costumes are returned.
        return mBaseRequestClient.getMyCostumes(hostAction.getHostUrl());
    }

    /**
     * A null response gives a null array rather than an empty one.
     */
    @Override
    public FaceTable[] getFaceTemplates() {
        FacesResult configResult = null;
        FaceTable[] configDatas = null;
        // No host URL is passed, unlike most calls.
        configResult = mBaseRequestClient.getFaceTemplateDatas();
        if (configResult != null) {
            configDatas = configResult.getFaceTables();
            Utils.debugFormat("getFaceTemplates :%s", configResult.toString());
        }
        return configDatas;
    }

    /**
     * A null response gives a null array.
     */
    @Override
    public FaceTable[] getFacesFromLibrary() {
        FacesResult facesResult = null;
        FaceTable[] faceTables = null;
        // Like getFaceTemplates, no host URL is passed.
        facesResult = mBaseRequestClient.getFacesFromLibrary();
        if (facesResult != null) {
            faceTables = facesResult.getFaceTables();
        }
        return faceTables;
    }

    /**
     * A null response gives a null array.
     */
    @Override
    public FaceDecrationTable[] getFaceDecrations() {
        FaceDecrationsResult faceDecrationsResult = null;
        FaceDecrationTable[] faceDecrationTables = null;
        // No host URL is passed here either.
        faceDecrationsResult = mBaseRequestClient.getFaceDecrations();
        if (faceDecrationsResult != null) {
            faceDecrationTables = faceDecrationsResult.getDecrationTables();
        }
        return faceDecrationTables;
    }

    @Override
    public CostumeInfoResult getCostumeInfo(String name) {
        // The costume name is forwarded to the download-URL lookup.
        CostumeInfoResult costumeInfoResult = mBaseRequestClient.getCostumeDownloadUrl(hostAction.getHostUrl(), name);
        return costumeInfoResult;
    }

    /**
     * Body is the UTF-8 bytes of {"type": commandid, "info": param}; a build failure is only
     * printed and the partial object is sent.
     */
    @Override
    public BaseResult sendSystemCmd(String commandid, JSONObject param) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", commandid);
            obj.put("info", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Encoded as UTF-8 explicitly, whatever the platform default charset.
        byte[] bytes = obj.toString().getBytes(Charset.forName("UTF-8"));
        return mBaseRequestClient.sendSystemCmd(hostAction.getHostUrl(),bytes);
    }

    @Override
    public CountryData[] getCountryDatasUpdate() {
        // No host URL is passed; a null response reaches the caller as null.
        return mBaseRequestClient.getCountryDatasUpdate();
    }

    @Override
    public DownloadEmojiHashCode getEmojiHashCode() {
        // Returns the server's emoji hash info.
        return mBaseRequestClient.getEmojiHashCode(hostAction.getHostUrl());
    }

    @Override
    public CommonResult<BeautySetup> getBeautySetup(String deviceName) {
        // deviceName is forwarded unchanged.
        CommonResult<BeautySetup> result = mBaseRequestClient.getBeautySetup(hostAction.getHostUrl(),deviceName);
        return result;
    }

    /**
     * locale must be non-null; its language and country are sent separately.
     */
    @Override
    public BaseResult updateLocale(Locale locale) {
        return mBaseRequestClient.updateLocale(hostAction.getHostUrl(),locale.getLanguage(),locale.getCountry());
    }

    /**
     * All three URLs must be non-null, since URLEncoder.encode throws on null. The one-argument
     * encode uses the platform default charset. duration is sent multiplied by 1000, e.g. 12
     * becomes "12000". videoType is always "ts", and hasWatermark goes as "true" or "false".
     */
    @Override
    public VideoShareResult getVideoShareUrl(String coverUrl, String picUrl, String videoUrl,
            String uuid, long duration, String owner, long msgId, int type, String toUser, boolean hasWatermark) {
        String videoType = "ts";
        // After the three encoded URLs the call passes null, then uuid, the duration in
        // milliseconds, the video type, owner, msgId and type as decimal strings, toUser and the
        // watermark flag.
        VideoShareResult result = mBaseRequestClient.getVideoShareUrl(hostAction.getHostUrl()
                , URLEncoder.encode(coverUrl) , URLEncoder.encode(picUrl), URLEncoder.encode(videoUrl)
                , null, uuid, String.valueOf(duration*1000), videoType, owner, String.valueOf(msgId)
                , String.valueOf(type), toUser, hasWatermark?"true":"false");
        return result;
    }

    @Override
    public void cancelBlockUpload(String transactionId) {
        // The result is discarded, so the caller cannot tell whether cancelling worked.
        mBaseRequestClient.cancelBlockUpload(hostAction.getHostUrl(),transactionId);
    }

    @Override
    public FaceTemplateResult getFaceTemplates(int type) {
        // Overload of getFaceTemplates that takes a type and calls the host-based endpoint.
        FaceTemplateResult result = mBaseRequestClient.getFaceTemplates(hostAction.getHostUrl(),type);
        return result;
    }

    /**
     * Fetches the whole game list and returns the first entry whose appId matches, with its URLs
     * changed by changeGameUrl. Returns null when the list, its array or a match is missing.
     */
    @Override
    public GameInfoResult getGameInfo(int appId) {
        GameListResult result = mBaseRequestClient.getGameList(hostAction.getHostUrl());
        if (result == null){
            return null;
        }else{
            if (result.getGameInfoResults() != null) {
                for (GameInfoResult gameInfoResult : result.getGameInfoResults()) {
                    // The first match wins, so a duplicate appId later in the list is ignored.
                    if (gameInfoResult.getAppId() == appId) {
                        // changeGameUrl edits this object and returns it, so the result carries
                        // the version suffix.
                        return changeGameUrl(gameInfoResult);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Every entry's URLs are rewritten in place before the list is returned. A null response gives
     * null.
     */
    @Override
    public GameListResult getGameList() {
        GameListResult result = mBaseRequestClient.getGameList(hostAction.getHostUrl());
        if (result == null){
            return null;
        }else{
            // An empty or null array skips the rewrite and the list is returned as is.
            if (result.getGameInfoResults() != null && result.getGameInfoResults().length > 0) {
                for (GameInfoResult gameInfoResult : result.getGameInfoResults()) {
                    // Each entry is changed in place; the return value is not needed.
                    changeGameUrl(gameInfoResult);
                }
            }
        }
        return result;
    }


    /**
     *  给升级和下载的url地址后面增加版本号后缀
     */
    private GameInfoResult changeGameUrl(GameInfoResult gameInfoResult){
        // null is returned for a null entry, which getGameInfo then passes to its caller.
        if (gameInfoResult == null){
            return null;
        }
        // Each URL is changed only when present, and calling this twice on the same object appends
        // the suffix twice.
        String downloadUrl = gameInfoResult.getDownloadUrl();
        String updateUrl = gameInfoResult.getUpdateUrl();
        if (downloadUrl != null) {
            // Example: download URL ".../game.zip" with version "3" becomes ".../game.zip?3".
            gameInfoResult.setDownloadUrl(downloadUrl+"?"+gameInfoResult.getVersion());
        }
        if (updateUrl != null) {
            gameInfoResult.setUpdateUrl(updateUrl+"?"+gameInfoResult.getVersion());
        }
        return gameInfoResult;
    }

    /**
     * Returns the Content-Length of the URL, or -1 for a null URL, any failure, or a length the
     * server does not report. Compression is turned off so the length is the raw byte count. Only
     * the connect timeout of 10 s is set.
     */
    @Override
    public int getDownloadSize(String gameDownloadUrl) {
        int size = -1;
        // A null URL returns -1 without opening a connection.
        if (gameDownloadUrl == null){
            return size;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(gameDownloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10*1000);
            conn.setRequestProperty("Accept-Encoding", "identity");//去掉压缩
            conn.connect();
            // HttpURLConnection.getContentLength returns an int, giving -1 when the length is
            // unknown or larger than Integer.MAX_VALUE.
            size = conn.getContentLength();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Disconnects on every path, including failures after the connection opened.
                conn.disconnect();
            }
        }
        return size;
    }

    @Override
    public GamePlayerInfoResult[] getGamePlayerInfo(String groupId) {
        // The group id selects whose game player info comes back.
        GamePlayerInfoResult[] gamePlayerInfoResult = mBaseRequestClient.getGamePlayerInfo(hostAction.getHostUrl(),groupId);
        return gamePlayerInfoResult;
    }

    @Override
    public PayOrderResult createPrePayOrder(String itemID, int tradePlatform, int feeType, int itemSize, String tradeInfo) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("itemID",itemID);
        // Numeric fields become decimal strings, e.g. tradePlatform 2 becomes "2".
        params.add("tradePlatform",""+tradePlatform);
        params.add("feeType",""+feeType);
        params.add("itemSize",""+itemSize);
        params.add("tradeInfo",tradeInfo);
        // Returns the pre-pay order created by the server, possibly null.
        PayOrderResult result = mBaseRequestClient.createPrePayOrder(hostAction.getHostUrl(),params);
        return result;
    }

    @Override
    public ConfirmOrderResult updatePayOrderState(String tradeNo, int tradePlatform, String tradeInfo) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("tradeNo",tradeNo);
        params.add("tradePlatform",""+tradePlatform);
        params.add("tradeInfo",tradeInfo);
        // tradeNo identifies the order created by createPrePayOrder; the confirm endpoint receives
        // it with the platform and trade info.
        ConfirmOrderResult result = mBaseRequestClient.confirmPayOrder(hostAction.getHostUrl(),params);
        return result;
    }

    @Override
    public BaseResult postForFeedbackUploadResult(String versionName, String avatarUrl, String content,
                                                  String countryCode, String language, String phone,
                                                  String publishTime, String userId, String picUrl,
                                                  String isPublic, String nickname) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_VERSION, versionName);
        params.add(PARAMS_AVATAR_URL, avatarUrl);
        params.add(PARAMS_CONTENT, content);
        // Feedback uses the "country_code" key, unlike registration's "countrycode".
        params.add(PARAMS_COUNTRY_CODE_, countryCode);
        params.add(PARAMS_LANGUAGE, language);
        params.add(PARAMS_PHONE, phone);
        params.add(PARAMS_PUBLISH_TIME, publishTime);
        // The user id goes under "user_id".
        params.add(PARAMS_USERID, userId);
        params.add(PARAMS_PIC_URL, picUrl);
        params.add(PARAMS_IS_PUBLIC, isPublic);
        params.add(PARAMS_NICKNAME, nickname);
        return mBaseRequestClient.uploadFeedback(hostAction.getHostUrl(), params);
    }

    @Override
    public AllFeedbackResult getMyFeedback(int page, int pageSize, String userId) {
        // page, pageSize and userId are passed in the same order as the parameters.
        return mBaseRequestClient.getMyFeedback(hostAction.getHostUrl(), page, pageSize, userId);
    }

    @Override
    public AllFeedbackResult getAllFeedback(int page, int pageSize, String userId) {
        // Same argument order as getMyFeedback, sent to the endpoint for all feedback.
        return mBaseRequestClient.getAllFeedback(hostAction.getHostUrl(), page, pageSize, userId);
    }

    @Override
    public FeedbackOneResult getOneFeedBackById(long feedbackId) {
        // A single feedback item by its numeric id.
        return mBaseRequestClient.getOneFeedback(hostAction.getHostUrl(), feedbackId);
    }

    @Override
    public FeedbackCommentsResult getAllCommentsByFeedbackId(int page, int pageSize, long feedbackId) {
        // The client takes feedbackId first, then page and pageSize, unlike this method's
        // parameter order.
        return mBaseRequestClient.getFeedbackComments(hostAction.getHostUrl(), feedbackId, page, pageSize);
    }

    @Override
    public CommentsWithFeedbackResult getUnreadComments(int page, int pageSize, String userId) {
        // Unread and read comments share the same argument order.
        return mBaseRequestClient.getUnreadComments(hostAction.getHostUrl(), page, pageSize, userId);
    }

    @Override
    public CommentsWithFeedbackResult getReadComments(int page, int pageSize, String userId) {
        // Mirrors getUnreadComments for comments already read.
        return mBaseRequestClient.getReadComments(hostAction.getHostUrl(), page, pageSize, userId);
    }

    @Override
    public BaseResult removeFeedbackNotice(String userId) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        // Clears notices for the given user id only.
        params.add(PARAMS_USERID, userId);
        return mBaseRequestClient.removeFeedbackNotice(hostAction.getHostUrl(), params);
    }

    @Override
    public IsHasFollowResult postHasFollow(String userId, long feedbackId) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_USERID, userId);
        // The feedback id goes as a decimal string under entity_id.
        params.add(PARAMS_ENTITY_ID, String.valueOf(feedbackId));
        return mBaseRequestClient.isFollowFeedback(hostAction.getHostUrl(), params);
    }

    @Override
    public BaseResult postFollow(String userId, long feedbackId) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_USERID, userId);
        params.add(PARAMS_ENTITY_ID, String.valueOf(feedbackId));
        // Same fields as postHasFollow, sent to the follow endpoint.
        return mBaseRequestClient.followFeedback(hostAction.getHostUrl(), params);
    }

    /**
     * replyUserId names the commenter being answered; it is sent as an empty value for a comment
     * on the feedback itself.
     */
    @Override
    public AddNewCommentResult postNewComment(String userId, long feedbackId, String avatarUrl,
                                              String nickname, String content, String replyUserId) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add(PARAMS_USERID, userId);
        params.add(PARAMS_ENTITY_ID, String.valueOf(feedbackId));
        params.add(PARAMS_AVATAR_URL, avatarUrl);
        params.add(PARAMS_NICKNAME, nickname);
        params.add(PARAMS_CONTENT, content);
        params.add(PARAMS_TO_USERID, replyUserId == null ? "" : replyUserId);
        return mBaseRequestClient.addFeedbackComment(hostAction.getHostUrl(), params);
    }

    @Override
    public CommentNumberResult getAllCommentNumber(String userId) {
        // Counts comments for the given user id.
        return mBaseRequestClient.getCommentNumber(hostAction.getHostUrl(), userId);
    }

    @Override
    public OnlineNumResult getGameOnlineNum(String gameIds) {
        // gameIds is one string, passed through as the caller formatted it.
        return mBaseRequestClient.getGameOnlineNum(hostAction.getHostUrl(), gameIds);
    }

    @Override
    public BaseResult updateGameOnlineNum(String gameId, boolean online) {
        // online is sent as 1 for true and 0 for false.
        return mBaseRequestClient.updateGameOnlineNum(hostAction.getHostUrl(), gameId, online ? 1 : 0);
    }

    /**
     * The contacts' board for one game, the same board as getContactsCharm with the game's id as
     * the app id.
     */
    @Override
    public ContactsCharmResult getGameScoreRanking(int gameId) {
        return mBaseRequestClient.getContactsCharm(hostAction.getHostUrl(), String.valueOf(gameId));
    }

    @Override
    public RadarDigitalResult enterRadarDigital(String digital) {
        // digital is sent as given to enter the radar room.
        return mBaseRequestClient.enterRadarDigital(hostAction.getHostUrl(), digital);
    }

    @Override
    public BaseResult exitRadarDigital(String digital) {
        // The same digital value identifies which radar room to leave.
        return mBaseRequestClient.exitRadarDigital(hostAction.getHostUrl(), digital);
    }

    /**
     * Same as upload, to the short video path of the upload server. The reply carries the video's
     * play_url and file_url.
     */
    @Override
    public int uploadVideo(final String filePath, final HttpUploadListener listener) {
        try {
            int[] mid = new int[1];
            // -1 stays unless httpUpload stores a request id.
            mid[0] = -1;
            HashMap<String, String> heads = new HashMap<String, String>();
            Utils.debug("NetHandler.uploadVideo");
            heads.put(HEADER_CLIENT_SESSION, getSessionId());
            heads.put(HEADER_CLIENT_VERSION, clientVersion);
            heads.put(HEADER_API_VERSION, "2.0.0");
            heads.put(HEADER_CONTENT_TYPE, "multipart/form-data");
            heads.put(HEADER_CONTENT_DISPOSITION, "form-data; name=\"file\";");
            heads.put(HEADER_CONNECTION, HEADER_VALUE_CLOSE);
            // Same header set as upload, including the region fallback through getCountryCode.
            heads.put(HEADER_REGION_CODE, PhoneFormatterFactory.getCountryCodeFourDigits(getCountryCode()));
            // The URL is the selected upload server's base plus UPLOAD_URL_VIDEO.
            boolean trySuc = mIMService.httpUpload(hostAction.getUploadUrl(userMainUploadServer) + UPLOAD_URL_VIDEO,
                    filePath, PARAMS_FILE, heads, true,
                    new HttpUploadListener() {
                        public void uploadProgress(int status, long total, long sofar, int requestId) {
                            listener.uploadProgress(status, total, sofar, requestId);
                        }

                        public void success(int status, Object o, int requestId) {
                            // Unlike upload, success is forwarded without logging.
                            listener.success(status, o, requestId);
                        }

                        public void error(int status, int errorCode, String error, int requestId) {
                            Utils.debugFormat("[NetHandler] uploadVideo error - path: %s - status: %d response code: %d message: %s",
                                    filePath, status, errorCode, error);
                            // As in upload, the next try goes to the other upload server.
                            switchUploadServer();
                            listener.error(status, errorCode, error, requestId);
                        }
                    }, mid);
            // Returns the request id only when httpUpload reports success, otherwise -1.
            return trySuc ? mid[0] : -1;
        } catch (Throwable th) {
            th.printStackTrace();
            // Any throwable, including one from the listener while uploading, ends here and the
            // method returns -1.
            Utils.debug("uploadVideo : " + th.toString());
        }
        return -1;
    }
}
