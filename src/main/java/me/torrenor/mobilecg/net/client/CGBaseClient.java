package me.torrenor.mobilecg.net.client;

import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.model.BeautySetup;
import me.torrenor.mobilecg.model.CommonResult;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.model.DownloadEmojiHashCode;
import me.torrenor.mobilecg.model.FaceDecrationsResult;
import me.torrenor.mobilecg.model.FacesResult;
import me.torrenor.mobilecg.model.GameListResult;
import me.torrenor.mobilecg.net.ConfirmOrderResult;
import me.torrenor.mobilecg.net.protocol.AddNewCommentResult;
import me.torrenor.mobilecg.net.protocol.AllFeedbackResult;
import me.torrenor.mobilecg.net.protocol.AvailableServerResult;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.BlockListResult;
import me.torrenor.mobilecg.net.protocol.CGExclusiveFunctionResult;
import me.torrenor.mobilecg.net.protocol.CommentNumberResult;
import me.torrenor.mobilecg.net.protocol.CommentsWithFeedbackResult;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import me.torrenor.mobilecg.net.protocol.ContactsCharmResult;
import me.torrenor.mobilecg.net.protocol.ContactsRetrieveResult;
import me.torrenor.mobilecg.net.protocol.CostumeInfoResult;
import me.torrenor.mobilecg.net.protocol.CostumeResult;
import me.torrenor.mobilecg.net.protocol.CountryCodeResult;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;
import me.torrenor.mobilecg.net.protocol.ExpressionResult;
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
import me.torrenor.mobilecg.net.protocol.ShareContentResult;
import me.torrenor.mobilecg.net.protocol.UserRegisterResult;
import me.torrenor.mobilecg.net.protocol.VideoShareResult;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.util.MultiValueMap;

/**
 * The app server's REST API: each call's first argument is the server address that "{url}" expands to
 * (HostAction.getHostUrl()); CGBaseClient_ implements it with a RestTemplate.
 */
@Rest(converters = { CGByteArrayMessageConverter.class, CGFormHttpMessageConverter.class,
        CGHttpMessageConverter.class }, requestFactory = AppRequestFactory.class)
public interface CGBaseClient extends RestClientSupport, RestClientHeaders, RestClientErrorHandling {

    @Get("{url}/api/user/neighbour?lat={lat}&lon={lon}")
    RadarLocationResult enterRadarLocation(String url, double lat, double lon);

    @Get("{url}/api/user/logout")
    BaseResult logout(String url);

    @Get("http://assets.example/json/countries.json")
    CountryData[] getCountryDatasUpdate();

    @Get("{url}/api/cpu?num={cpuCount}&hz={cpuFreq}&manu={manufacture}&model={model}&brand={brand}")
    Integer getCpuCapacity(String url, int cpuCount, int cpuFreq, String manufacture, String model, String brand);

    @Get("{url}/api/server/addr")
    AvailableServerResult queryAvailableServer(String url);

    @Get("{url}/api/attach/client/setting?brand={brand}&model={model}&subVersion={subVersion}")
    String getSettingConfig(String url, String brand, String model, String subVersion);

    @Get("{url}/api/friend/recommend?timestamp={timestamp}&source={source}")
    RecommendContactsResult getRecommendContacts(String url, long timestamp, String source);

    @Get("http://assets.example/avatar/sources/TemplateList.json")
    FacesResult getFaceTemplateDatas();

    @Get("{url}/api/share/video?front={front}&audio_url={audioUrl}&cover_url={coverUrl}&video_url={videoUrl}&desc={desc}&jump_id={jumpId}&duration={duration}&format={format}&owner={owner}&msg_id={msgId}&type={type}&to_user_name={toUserName}")
    VideoShareResult getVideoShareUrl(String url, String coverUrl, String audioUrl, String videoUrl, String desc, String jumpId, String duration, String format, String owner, String msgId, String type, String toUserName, String front);

    @Get("{url}/api/user/mobile?mobile={mobile}&range=all")
    FindContactsResult getContactByMobile(String url, String mobile);

    @Get("{url}/api/file/exist?md5={md5}")
    FileExist getImageUploaded(String url, String md5);

    @Get("{url}/jump/costume/{id}")
    CostumeInfoResult getCostumeDownloadUrl(String url, String id);

    @Get("{url}/api/user/account_exist?account={account}")
    IsExistAccountResult isExistAccountId(String url, String account);

    @Get("{url}/api/game/list")
    GameListResult getGameList(String url);

    @Get("{url}/api/game/board")
    GameRankListResult getGameRankResult(String url);

    @Get("{url}/api/user/message/detail?sender={senderUid}&type={type}")
    DuduMessage[] getDetailMessage(String url, String senderUid, int type);

    @Get("{url}/api/user/invitation?type={type}&receiver={receiver}&source={source}&lang={lang}")
    ShareContentResult getShareContent(String url, String receiver, String type, String source, String lang);

    @Get("{url}/api/game/info?id={gameId}")
    GameInfoResult getGameInfo(String url, int gameId);

    @Get("{url}/api/friend/recommend/otherApp?page={page}&source={type}&access_token={token}&other_app_user_id={userId}")
    RecommendContactsResult getDuduContactsFromOtherApp(String url, int page, int type, String token, String userId);

    @Get("{url}/api/user/exist?mobile={mobile}&countrycode={countrycode}")
    IsMobileNumberExistsResult isMobileNumberExists(String url, String mobile, String countrycode);

    @Get("{url}/api/traversing/device?id={id}&locale={locale}")
    DeviceTraversingResult getDeviceTraversing(String url, String id, String locale);

    @Get("{url}/api/user/expression_list")
    ExpressionResult getExpressionList(String url);

    @Get("{url}/jump/costume")
    CostumeResult getMyCostumes(String url);

    @Get("{url}/api/user/message/msg_snap?last_message_id={lastMessageId}&length={length}")
    MessagesRetrieveResult retriveOfflineMessage(String url, String lastMessageId, int length);

    @Get("http://assets.example/avatar/sources/DecorationList.json")
    FaceDecrationsResult getFaceDecrations();

    @Get("{url}/api/user/message")
    DuduConversation[] retriveMessage(String url);

    @Get("{url}/api/user/board?app_id={appId}")
    ContactsCharmResult getContactsCharm(String url, String appId);

    @Get("{url}/api/attach/model/setting?device={device}&model={model}&vendor={vendor}")
    MediaLibConfig getMediaLibConfig(String url, String device, String model, String vendor);

    @Get("{url}/api/system/settings?key=exclusiveList&device_model={model}&cg_version={cgVersion}")
    CGExclusiveFunctionResult getExclusiveFunctionList(String url, String model, String cgVersion);

    @Get("{url}/api/contacts")
    ContactsRetrieveResult getAllContacts(String url);

    @Get("{url}/api/game/clean/player?id={id}")
    GamePlayerInfoResult[] getGamePlayerInfo(String url, String id);

    @Get("{url}/api/group/get?groupId={groupId}&exclude={exclude}")
    GroupResult queryGroup(String url, String groupId, String exclude);

    @Get("http://assets.example/avatar/sources/AvatarList.json")
    FacesResult getFacesFromLibrary();

    @Get("{url}/api/attach/emotion?gender={gender}")
    FaceTemplateResult getFaceTemplates(String url, int gender);

    @Get("{url}/api/user/country_code")
    CountryCodeResult getCountryCode(String url);

    @Get("{url}/api/user?id={uid}")
    ContactResult queryUserInfo(String url, String uid);

    @Get("{url}/api/user/location")
    LocationResult getLocationByIP(String url);

    @Get("{url}/jump/emoji/md5sum")
    DownloadEmojiHashCode getEmojiHashCode(String url);

    @Post("{url}/api/file/multipart/abortUpload?upload_id={uploadId}")
    void cancelBlockUpload(String url, String uploadId);

    @Post("{url}/api/user/register")
    UserRegisterResult registerUserInfo(String url, MultiValueMap<String, Object> params);

    @Post("{url}/api/contact/del")
    BaseResult deleteContact(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/mcu/call/heartbeat?roomId={roomId}&groupId={groupId}")
    BaseResult sendGroupVideoHeartBeat(String url, String groupId, String roomId);

    @Post("{url}/api/user/conversation/find")
    BlockListResult findConversation(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/upload")
    BaseResult updateUserInfo(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/change_mobile")
    ContactResult changeMobile(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/conversation/remove")
    BaseResult removeConversation(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/group/update")
    BaseResult updateGroup(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/update_score")
    BaseResult updateUserScore(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/contact/name?friend_id={uid}&contact_name={remark}&app_id={appId}")
    BaseResult updateContactRemark(String url, String uid, String remark, String appId);

    @Post("{url}/api/contact/name")
    BaseResult postContactsNickname(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/neighbour/logout")
    BaseResult exitRadarLocation(String url);

    @Post("{url}/api/user/bind/device")
    UserRegisterResult bindDeviceInfo(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/device/token")
    BaseResult updateToken(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/updatelocale?language={language}&country={country}")
    BaseResult updateLocale(String url, String language, String country);

    @Post("{url}/api/group/apply")
    BaseResult applyJoinGroup(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/sms/send")
    BaseResult sendSms(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/group/remove")
    BaseResult removeGroupMember(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/update")
    BaseResult updateAccountNickname(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/friend/request/clear")
    BaseResult clearFriendRequest(String url);

    @Post("http://bugs.example/upload_bug")
    BaseResult uploadLog(MultiValueMap<String, Object> params);

    @Post("{url}/api/group/invite")
    InviteContactResult invite2Group(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/trade/trade_confirm")
    ConfirmOrderResult confirmPayOrder(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/modify_mobile")
    ContactResult modifyMobile(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/conversation/add")
    BaseResult addConversation(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/group/create")
    GroupResult createGroup(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/friend/accept?user={user}")
    ContactResult acceptFriend(String url, String user);

    @Post("{url}/api/system/cmd")
    BaseResult sendSystemCmd(String url, byte[] body);

    @Post("{url}/api/statistic")
    BaseResult uploadStatistics(String url, byte[] body);

    @Post("{url}/api/beauty/region/{country}")
    CommonResult<BeautySetup> getBeautySetup(String url, String country);

    @Post("{url}/api/group/audit/apply?groupId={groupId}&applicantId={applicantId}")
    GroupResult approveGroupContact(String url, String groupId, String applicantId);

    @Post("{url}/api/trade/order")
    PayOrderResult createPrePayOrder(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/contacts/upload")
    ContactsRetrieveResult addContacts(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/group/audit?groupId={groupId}&approve={approve}&inviter={inviter}")
    GroupResult approveGroupContact(String url, String groupId, String approve, String inviter);

    @Post("{url}/api/contact/add")
    ContactResult addCotact(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/group/exit")
    BaseResult quitGroup(String url, MultiValueMap<String, String> params);

    @Post("{url}/api/user/neighbour/keepalive?lat={lat}&lon={lon}")
    BaseResult keepRadarLocationAlive(String url, double lat, double lon);

    @Post("{url}/api/contacts/upload_with_name")
    ContactsRetrieveResult contactsUploadWithName(String url, MultiValueMap<String, String> params);

    /**
     * Posts a new feedback (form: version, avatar_url, content, country_code, language, phone,
     * publish_time, user_id, pic_url, is_public "0" public / "1" private, nickname).
     */
    @Post("{url}/api/feedback/upload")
    BaseResult uploadFeedback(String url, MultiValueMap<String, String> params);

    /**
     * Public feedback of all users, newest first, page by page.
     */
    @Get("{url}/api/feedback/list?page={page}&pageSize={pageSize}&user_id={userId}")
    AllFeedbackResult getAllFeedback(String url, int page, int pageSize, String userId);

    /**
     * The feedback the user posted, newest first, page by page.
     */
    @Get("{url}/api/feedback/mine?page={page}&pageSize={pageSize}&user_id={userId}")
    AllFeedbackResult getMyFeedback(String url, int page, int pageSize, String userId);

    @Get("{url}/api/feedback/get?entity_id={feedbackId}")
    FeedbackOneResult getOneFeedback(String url, long feedbackId);

    /**
     * The comments on a feedback, oldest first, page by page.
     */
    @Get("{url}/api/feedback/comments?entity_id={feedbackId}&page={page}&pageSize={pageSize}")
    FeedbackCommentsResult getFeedbackComments(String url, long feedbackId, int page, int pageSize);

    /**
     * Comments on the user's feedback that the user has not seen, with those feedback.
     */
    @Get("{url}/api/feedback/comments/unread?page={page}&pageSize={pageSize}&user_id={userId}")
    CommentsWithFeedbackResult getUnreadComments(String url, int page, int pageSize, String userId);

    /**
     * Comments on the user's feedback that the user has seen, with those feedback.
     */
    @Get("{url}/api/feedback/comments/read?page={page}&pageSize={pageSize}&user_id={userId}")
    CommentsWithFeedbackResult getReadComments(String url, int page, int pageSize, String userId);

    /**
     * Marks the user's unread comments as seen (form: user_id).
     */
    @Post("{url}/api/feedback/notice/remove")
    BaseResult removeFeedbackNotice(String url, MultiValueMap<String, String> params);

    /**
     * Whether the user follows a feedback (form: user_id, entity_id).
     */
    @Post("{url}/api/feedback/follow/check")
    IsHasFollowResult isFollowFeedback(String url, MultiValueMap<String, String> params);

    /**
     * Follows a feedback (form: user_id, entity_id).
     */
    @Post("{url}/api/feedback/follow")
    BaseResult followFeedback(String url, MultiValueMap<String, String> params);

    /**
     * Adds a comment to a feedback (form: user_id, entity_id, avatar_url, nickname, content, toUserId).
     */
    @Post("{url}/api/feedback/comment/add")
    AddNewCommentResult addFeedbackComment(String url, MultiValueMap<String, String> params);

    /**
     * Number of comments on the user's feedback.
     */
    @Get("{url}/api/feedback/comments/number?user_id={userId}")
    CommentNumberResult getCommentNumber(String url, String userId);

    /**
     * Players online in each game; appIds is a comma list of game ids.
     */
    @Get("{url}/api/game/online?app_ids={appIds}")
    OnlineNumResult getGameOnlineNum(String url, String appIds);

    /**
     * This user entered (online 1) or left (online 0) the game, for the players-online counts.
     */
    @Get("{url}/api/game/online/update?app_id={appId}&online={online}")
    BaseResult updateGameOnlineNum(String url, String appId, int online);

    /**
     * Enters the digit radar: the users who entered the same digits at the same time.
     */
    @Get("{url}/api/user/digital?digital={digital}")
    RadarDigitalResult enterRadarDigital(String url, String digital);

    /**
     * Leaves the digit radar.
     */
    @Post("{url}/api/user/digital/logout?digital={digital}")
    BaseResult exitRadarDigital(String url, String digital);
}
