/*
 * Holds request address templates as string constants. Most begin with a {url} token for the
 * server base and mark each varying value with a name in braces, so a caller has to replace every
 * brace token before sending. A few are fixed absolute addresses, and one uses a %s slot for
 * String.format instead of braces. Brace names, not query keys, are what get filled: in
 * URL_UPDATE_REMARK the friend_id parameter takes {uid}.
 */
package me.torrenor.mobilecg.constant;

/**
 * Values that land in a query string must be percent-encoded when filled. A raw & or space in,
 * say, {remark} or {desc} would split or break the parameter.
 */
public class HttpUrls {
    // user
    public static final String URL_REGISTER = "{url}/api/user/register";
    /**
     * There are eight brace tokens counting {url}. {localNumber} is camelCase while its query key
     * localnumber is lower case. Substitution goes by the brace name, so the filler must supply
     * localNumber.
     */
    public static final String URL_AUTH_CODE = "{url}/api/phone/authcode?countrycode={countrycode}&mobile={mobile}&currentTime={currentTime}&authkey={authkey}&language={language}&type={type}&localnumber={localNumber}";
    public static final String URL_IS_ACCOUNT_EXIST = "{url}/api/user/account_exist?account={account}";
    public static final String URL_LOGIN = "{url}/api/user/bind/device";
    public static final String URL_LOGOUT = "{url}/api/user/logout";
    public static final String URL_TOKEN_UPDATE = "{url}/api/device/token";
    public static final String URL_UPDATE_NICKNAME_ACCOUNT = "{url}/api/user/update";
    /**
     * range=all is fixed text, not a placeholder, so only {url} and {mobile} vary.
     */
    public static final String URL_CONTACT_INFO = "{url}/api/user/mobile?mobile={mobile}&range=all";
    public static final String URL_CONTACTS_UPLOAD = "{url}/api/contacts/upload";
    public static final String URL_CONTACTS = "{url}/api/contacts";
    public final static String URL_USER_MODIFY = "{url}/api/user/upload";
    public final static String URL_MOBILE_MODIFY = "{url}/api/user/modify_mobile";
    public final static String URL_MOBILE_IS_EXIST = "{url}/api/user/exist?mobile={mobile}&countrycode={countrycode}";

    public final static String URL_CONTACT_ADD = "{url}/api/contact/add";
    public final static String URL_CONTACT_DEL = "{url}/api/contact/del";
    /**
     * Query keys and brace names differ here: friend_id is filled from {uid}, contact_name from
     * {remark} and app_id from {appId}. URL_CONTACT_NAME further down addresses the same path with
     * no query.
     */
    public static final String URL_UPDATE_REMARK = "{url}/api/contact/name?friend_id={uid}&contact_name={remark}&app_id={appId}";
    public static final String URL_CONTACT_CHARM = "{url}/api/user/board?app_id={appId}";

    public final static String URL_FRIEND_ACCEPT = "{url}/api/friend/accept?user={user}";
    public final static String URL_CONTACT_NAME = "{url}/api/contact/name";
    public final static String URL_MESSAGE_OFFLINE = "{url}/api/user/message/msg_snap?last_message_id={lastMessageId}&length={length}";
    public final static String URL_MESSAGE_DETAIL = "{url}/api/user/message/detail?sender={senderUid}&type={type}";
    public final static String URL_MESSAGE_RETRIVE = "{url}/api/user/message";
    public final static String URL_LOCATION_BY_IP = "{url}/api/user/location";
    public final static String URL_COUNTRY_CODE = "{url}/api/user/country_code";
    public final static String URL_SYSTEM_CMD = "{url}/api/system/cmd";
    public static final String URL_CONTACTS_UPLOAD_WITH_NAME = "{url}/api/contacts/upload_with_name";
    public static final String URL_POST_UPDATE_LOCALE = "{url}/api/user/updatelocale?language={language}&country={country}";
    public static final String URL_SEND_SMS = "{url}/api/sms/send";
    /**
     * Enter and keepalive share the {lat} and {lon} pair, while URL_RADAR_LOCATION_EXIT takes no
     * coordinates.
     */
    public static final String URL_RADAR_LOCATION_ENTER = "{url}/api/user/neighbour?lat={lat}&lon={lon}";
    public static final String URL_RADAR_LOCATION_EXIT = "{url}/api/user/neighbour/logout";
    public static final String URL_RADAR_LOCATION_ALIVE = "{url}/api/user/neighbour/keepalive?lat={lat}&lon={lon}";
    public static final String URL_CONTACT_FIND = "{url}/api/user?id={uid}";
    public static final String URL_CANCEL_UPLOAD_BLOCK="{url}/api/file/multipart/abortUpload?upload_id={uploadId}";
    /**
     * The source parameter is filled from {type}, not from a {source} token. The token travels as
     * the access_token query value, so it is part of the full address.
     */
    public static final String URL_CONTACT_FROM_OTHER_APP= "{url}/api/friend/recommend/otherApp?page={page}&source={type}&access_token={token}&other_app_user_id={userId}";
    public static final String URL_REQUEST_CLEAR = "{url}/api/friend/request/clear";
    public static final String URL_CHANGE_MOBILE="{url}/api/user/change_mobile";

    // upload
    public static final String CRASH_UPLOAD_NATIVE = "http://crash.appvendor.example/upload_t";
    /**
     * Like CRASH_UPLOAD_NATIVE above, this is an absolute address with no {url} token, so changing
     * the configured server base does not move it.
     */
    public static final String URL_UPLOOD_LOG = "http://crash.appvendor.example/upload_bug";
    public static final String URL_PHONE_INFO = "{url}/api/cpu?num={cpuCount}&hz={cpuFreq}&manu={manufacture}&model={model}&brand={brand}";
    public static final String URL_FRIEND_RECOMMEND = "{url}/api/friend/recommend?timestamp={timestamp}&source={source}";
    public static final String URL_UPTATE_SCORE = "{url}/api/user/update_score";
    public static final String URL_GET_SHARE_CONTENT = "{url}/api/user/invitation?type={type}&receiver={receiver}&source={source}&lang={lang}";
    /**
     * Built from three literals joined with +, which the compiler folds into one constant. The
     * first two pieces each end with &, which keeps the parameters apart. Dropping the second &
     * would glue jump_id={jumpId} onto duration={duration}.
     */
    public static final String URL_GET_VIDEO_SHARE_URL = "{url}/api/share/video?front={front}&" +
            "audio_url={audioUrl}&cover_url={coverUrl}&video_url={videoUrl}&desc={desc}&jump_id={jumpId}&" +
            "duration={duration}&format={format}&owner={owner}&msg_id={msgId}&type={type}&to_user_name={toUserName}";
    /**
     * Same path as URL_STOP_GROUP_VIDEO_SCENE, which adds group_id. URL_APPLY_VIDEO_SCENE and
     * URL_APPLY_GROUP_VIDEO_SCENE likewise differ only by that parameter.
     */
    public static final String URL_STOP_VIDEO_SCENE = "{url}/api/mcu/call/scene/finish?room_id={roomId}&scene_id={sceneId}";
    /**
     * key=exclusiveList is fixed text; besides {url}, only {model} and {cgVersion} vary.
     */
    public static final String URL_EXCLUSIVE_FUNCTION = "{url}/api/system/settings?key=exclusiveList&device_model={model}&cg_version={cgVersion}";

    //Group Action
    public static final String URL_GROUP_CREATE   = "{url}/api/group/create";
    public static final String URL_GROUP_UPDATE   = "{url}/api/group/update";
    public static final String URL_GROUP_QUERY    = "{url}/api/group/get?groupId={groupId}&exclude={exclude}";
    public static final String URL_GROUP_INVITE   = "{url}/api/group/invite";
    public static final String URL_GROUP_EXIT    = "{url}/api/group/exit";
    public static final String URL_GROUP_REMOVE   = "{url}/api/group/remove";
    public static final String URL_GROUP_APPROVE  = "{url}/api/group/audit?groupId={groupId}&approve={approve}&inviter={inviter}";
    public static final String URL_GROUP_APPLY_APPROVE = "{url}/api/group/audit/apply?groupId={groupId}&applicantId={applicantId}";
    public static final String URL_APPLY_JOIN_GROUP  = "{url}/api/group/apply";

    public static final String URL_CONVERSATION_FIND = "{url}/api/user/conversation/find";
    public static final String URL_CONVERSATION_ADD = "{url}/api/user/conversation/add";
    public static final String URL_CONVERSATION_REMOVE = "{url}/api/user/conversation/remove";

    public static final String URL_GAME_PLAYER_INFO = "{url}/api/game/clean/player?id={id}";
    public static final String URL_GAME_RANK_LIST = "{url}/api/game/board";
    public static final String URL_GET_GAME_LIST = "{url}/api/game/list";
    public static final String URL_GET_GAME_INFO = "{url}/api/game/info?id={gameId}";
    public static final String URL_GET_MEDIA_CONFIG = "{url}/api/attach/model/setting?device={device}&model={model}&vendor={vendor}";
    public static final String URL_GET_SETTING_CONFIG = "{url}/api/attach/client/setting?brand={brand}&model={model}&subVersion={subVersion}";
    public static final String URL_GET_FACE_TEMPLATES = "{url}/api/attach/emotion?gender={gender}";
    public static final String URL_EXPRESSION_LIST = "{url}/api/user/expression_list";
    public static final String URL_GET_IMAGE_UPLOADED = "{url}/api/file/exist?md5={md5}";
    public static final String URL_GET_DEVICE_TRAVERSING = "{url}/api/traversing/device?id={id}&locale={locale}";
    public static final String URL_AVAILABLE_SERVER = "{url}/api/server/addr";
    //Trade
    public static final String URL_CREATE_PRE_PAYORDER = "{url}/api/trade/order";
    public static final String URL_PAY_CONFIRM         = "{url}/api/trade/trade_confirm";

    public static final String URL_MY_COSTUMES  = "{url}/jump/costume";
    /**
     * {id} is a path segment, not a query value, so a / inside it would change the path.
     * URL_GET_BEAUTY_SETUP does the same with {country}.
     */
    public static final String URL_GET_COSTUME_INFO  = "{url}/jump/costume/{id}";
    /**
     * Filled with String.format through a %s slot rather than a brace token, so a caller that only
     * replaces brace names would leave %s in place. For example,
     * String.format(URL_COSTUME_DOWNLOAD, "42") ends in /42.zip.
     */
    public static final String URL_COSTUME_DOWNLOAD = "http://static.appvendor.example/costume/%s.zip";
    public static final String URL_UPLOAD_FILE  = "{url}/api/file/upload?uploadType={uploadType}" ;
    public static final String URL_UPLOAD_BLOCK = "{url}/api/file/multipart/upload";
    public static final String URL_GET_BEAUTY_SETUP = "{url}/api/beauty/region/{country}";
    public static final String URL_EMOJI_HASHCODE = "{url}/jump/emoji/md5sum";

    public static final String URL_APPLY_VIDEO_SCENE = "{url}/api/mcu/call/scene/apply?room_id={roomId}&scene={scene}";
    public static final String URL_UPLOAD_STATISTIC = "{url}/api/statistic";
    public static final String URL_APPLY_GROUP_VIDEO_SCENE = "{url}/api/mcu/call/scene/apply?room_id={roomId}&scene={scene}&group_id={groupId}";
    public static final String URL_STOP_GROUP_VIDEO_SCENE = "{url}/api/mcu/call/scene/finish?room_id={roomId}&scene_id={sceneId}&group_id={groupId}";
    /**
     * Fixed host and port with no {url} token, so the server base does not affect it.
     */
    public static final String URL_UPLOOD_AVATAR_PHOTO = "http://203.0.113.10:8080/upload";

    public static final String URL_APPLY_VIDEO_GROUP_CALL = "{url}/api/mcu/call/apply?groupId={groupId}&roomId={roomId}&attr={attr}&relayServer={relayServer}&needAudit={needAudit}";
    public static final String URL_REPLY_GROUP_VIDEO_SPEAK_APPLY = "{url}/api/mcu/call/audit?groupId={groupId}&from={from}&accept={accept}&attr={attr}";
    public static final String URL_GROUP_VIDEO_KEEP_ALIVE = "{url}/api/mcu/call/heartbeat?roomId={roomId}&groupId={groupId}";
    /**
     * Same path as URL_GET_GROUP_VIDEO_INFO below, which adds roomId to pick one room; this one
     * sends groupId only.
     */
    public static final String URL_GET_CURRENT_GROUP_VIDEO_INFO = "{url}/api/mcu/call/info?groupId={groupId}";
    public static final String URL_GET_GROUP_VIDEO_INFO = "{url}/api/mcu/call/info?groupId={groupId}&roomId={roomId}";
    public static final String URL_CHANGE_CONTACT_ROLE = "{url}/api/mcu/call/role/change?groupId={groupId}&role={role}&attr={attr}&needAudit={needAudit}";


    // 表情列表
    public static final String URL_FILE_FACES = "http://cdn.appvendor.example/avatar/sources/AvatarList.json";
    // 表情装饰品
    public static final String URL_FACE_DECRATIONS = "http://cdn.appvendor.example/avatar/sources/DecorationList.json";
    // 表情模板列表
    public static final String URL_FILE_FACE_TEMPLATES = "http://cdn.appvendor.example/avatar/sources/TemplateList.json";
    // 表情大小比例模型
    public static final String URL_FACE_MODEL = "http://cdn.appvendor.example/avatar/sources/model/avatarModel.zip";
    // 国家列表
    public static final String URL_FILE_COUNTRIES = "http://cdn.appvendor.example/json/countries.json";
    // 表情内容
    public static final String URL_FILE_GIF = "http://cdn.appvendor.example/img/1/face_gif";
    // emoji图标
    public static final String URL_FILE_EMOJI = "http://cdn.appvendor.example/img/6/emoji";


}
