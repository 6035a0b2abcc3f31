/*
 * Declares the network operations the app calls on its server: registration and account binding,
 * contacts and groups, conversations and messages, file and block uploads, downloads, games, radar
 * matching, payment orders, video rooms and scenes, and user feedback. Most methods hand a typed
 * result object from the protocol, model or entity packages straight back to the caller. A few
 * return a String, an int or nothing, and the listener-taking methods report through
 * HttpDownloadListener or HttpUploadListener instead. Several operations come as pairs or sets
 * that share an id, token or room argument; the methods below note these.
 */
package me.torrenor.mobilecg.net;

import com.solrofen.im.HttpDownloadListener;
import com.solrofen.im.HttpUploadListener;

import java.util.List;
import java.util.Locale;

import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.model.BeautySetup;
import me.torrenor.mobilecg.model.CommonResult;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.model.DownloadEmojiHashCode;
import me.torrenor.mobilecg.model.FaceDecrationTable;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.model.GameListResult;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public interface INetHandler {
    /**
     * Takes the phone number and the device IMEI as plain strings; the only other methods here
     * that take an IMEI are the register and bind calls, which take it again as imei.
     */
    public void init(String phoneNo, String phoneImeiNo);

    public String getSettingConfig(String key, String partition, String defaultvalue);

    public void initParams();

    /**
     * Returns nothing, so the outcome reaches the caller only through callback;
     * NetHandler_.download, which has the same parameter types, calls these two strings url and
     * filePath.
     */
    public void download(String filePath, String downloadPath, HttpDownloadListener callback);

    /**
     * Returns its UploadFileResult directly; the overload below takes the same file and up flag
     * but reports through HttpUploadListener and returns an int instead.
     */
    public UploadFileResult upload(String file, boolean up);

    public int upload(String file, boolean up, HttpUploadListener lis);

    public ContactsRetrieveResult postForContactsUploadResult(String vcard);

    public ContactsRetrieveResult getForContacts();

    public DuduConversation[] getForMessagesRetriveResult();

    /**
     * History is fetched per conversation from an int timestamp; getForOfflineMessageRetriveResult
     * below takes a user id with the same kind of int timestamp and wraps its messages in a
     * MessagesRetrieveResult rather than a bare array.
     */
    public DuduMessage[] getForMessageDetailRetriveResult(String conversationId, int timestamp);

    public MessagesRetrieveResult getForOfflineMessageRetriveResult(String userId, int timestamp);

    public GroupResult getForGroupQueryResult(String groupId, String userId);

    public ContactResult getForUserQueryResult(String userId);

    /**
     * Every group setting here is a String except needValidation, a boolean like needChecking in
     * postForGroupNeedValidationResult.
     */
    public GroupResult postForGroupCreateResult(String name, String description, String baseContacts, String idNameNicknameJsonList, boolean needValidation);

    public GroupResult postForGroupContactsApproveResult(String groupId, String userId, String result);

    public BlockListResult postForConversationQueryResult(String type);

    public ContactResult postForContactAddResult(String userId, String remark, String nickname, int source);

    /**
     * Contacts travel as Apache HTTP name-value pairs, and isiPhoneContact is one flag for the
     * whole list; the answer has the same ContactsRetrieveResult type as the vcard upload and
     * getForContacts.
     */
    public ContactsRetrieveResult postForUploadWithNameResult(List<BasicNameValuePair> contacts, boolean isiPhoneContact);

    public BaseResult postForContactDeleteResult(String contactid);

    public IsExistAccountResult postIsExistAccount(String account);

    public FindContactsResult getForContactInfoRetrieveByMobileResult(String mobile);

    /**
     * Adding and removing a conversation take the same id plus int type pair.
     */
    public BaseResult postForConversationAddResult(String id, int type);

    public BaseResult postForConversationRemoveResult(String id, int type);

    public BaseResult postForGroupMemberDeleteResult(String groupId, String idList);

    public BaseResult postForGroupNotDisturbResult(String id, boolean notDisturb);

    public BaseResult postForTokenUpdateResult(String uidNo, String token);

    public ContactResult postForChangeMobileResult(String clientId, String mobile, String authCode);

    public BaseResult postForGroupNeedValidationResult(String groupId, boolean needChecking);

    public BaseResult postForGroupNameAndDescriptionResult(String groupId, String name, String desc);

    public BaseResult postForGroupQuitResult(String groupId);

    public BaseResult postForGroupConversationTopResult(String id, boolean top);

    public BaseResult postModifyRemarkNickname(String peerId, String nickname);

    public BaseResult postForUserUploadResult(String checksum, String datetime, String csv);

    public BaseResult postForGroupAvatarResult(String groupId, String url);

    public CountryData[] getCountryDatasUpdate();

    public DownloadEmojiHashCode getEmojiHashCode();

    public InviteContactResult postForGroupInviteResult(String groupId, String nameIdJsonList);

    public CountryCodeResult getForCountryCodeResult();

    /**
     * The phone number is split into telCode and telNo, the same split that
     * getForIsMobileNumberExistsResult uses; type, lang and memo are free strings.
     */
    public RequestVerifyCodeResult getForAuthCode(String telCode, String telNo, String type, String lang, String memo);

    /**
     * Registration and postForUserBindResult below both answer with UserRegisterResult;
     * registration takes telNo and regCode, while binding takes account, extId and extToken
     * instead.
     */
    public UserRegisterResult postForUserRegisterResult(String telNo, String regCode, String password,
                                                        String nickName, String imei, String device,
                                                        String pushClientID, String avatar);

    public UserRegisterResult postForUserBindResult(String account, String extId, String extToken, String nickName,
                                                    String imei, String device, String avatar, String source,
                                                    String extAttr);

    public IsMobileNumberExistsResult getForIsMobileNumberExistsResult(String telCode, String telNo);

    public String postUploadAvatarPhoto(String filePath, String telNo);

    public GameInfoResult getGameInfo(int gameId);

    public GameListResult getGameList();

    public int getDownloadSize(String downToken);

    public AvailableServerResult getForAvailableServersResult();

    /**
     * enterRadarLocation returns a RadarLocationResult, while keepRadarLocationAlive and
     * exitRadarLocation return only BaseResult; both calls that take a position put longitude
     * before latitude.
     */
    public RadarLocationResult enterRadarLocation(double longitude, double latitude);

    public BaseResult exitRadarLocation();

    public BaseResult keepRadarLocationAlive(double longitude, double latitue);

    public RecommendContactsResult getRecommendContacts(long sequence, String type);

    public ShareContentResult getShareContent(String videoId, String type, String userId);

    public LocationResult getLocationByIP();

    /**
     * subtotal, items and payType are ints; updatePayOrderState below takes the state as a String
     * and stateTime as an int.
     */
    public PayOrderResult createPrePayOrder(String productType, int subtotal, int items, int payType, String remark);

    /**
     * ConfirmOrderResult has no import, so Java resolves it in this same package.
     */
    public ConfirmOrderResult updatePayOrderState(String state, int stateTime, String reason);

    public BaseResult postUploadLog(String memo, String data);

    public FaceTable[] getFacesFromLibrary();

    /**
     * This no-argument overload returns a bare FaceTable array; the overload below takes an int
     * timestamp and wraps its answer in FaceTemplateResult.
     */
    public FaceTable[] getFaceTemplates();

    public FaceTemplateResult getFaceTemplates(int timestamp);

    public MediaLibConfig getMediaLibConfig(String channel, String model, String device);

    public FileExist getImageUploaded(String imageCheckSum);

    public BaseResult postUpdateAccountNickname(String uid, String nickname);

    /**
     * Block uploads are keyed by token: each call carries its own seq and checkSum plus
     * fileCheckSum, and cancelBlockUpload takes the same token; length is passed apart from the
     * block array.
     */
    public BlockUploadResult uploadFileBlock(String token, byte[] block, int length, int seq, String checkSum, String fileCheckSum);

    public void cancelBlockUpload(String token);

    public GamePlayerInfoResult[] getGamePlayerInfo(String uid);

    /**
     * The payload here, like the one in sendSystemCmd, is an org.json value rather than a string,
     * while receivers in sendSystemCmd stays a single String.
     */
    public BaseResult uploadStatistics(String checksum, JSONArray json);

    public GameRankListResult getGameRankInfo();

    public BaseResult sendSystemCmd(String receivers, JSONObject json);

    public FaceDecrationTable[] getFaceDecrations();

    public DeviceTraversingResult getDeviceTraversing(String mac);

    public CostumeResult getMyCostumes();

    public CostumeInfoResult getCostumeInfo(String cotTokens);

    public ContactsCharmResult getContactsCharm();

    public BaseResult acceptFriend(String searchText);

    public BaseResult clearFriendRequest();

    public BaseResult logout();

    /**
     * Takes a java.util.Locale rather than the lang and language strings that getForAuthCode and
     * postForFeedbackUploadResult take.
     */
    public BaseResult updateLocale(Locale locale);

    /**
     * requestType and limit are ints and matchMobileVersion is a long; the answer has the same
     * RecommendContactsResult type as getRecommendContacts.
     */
    public RecommendContactsResult getDuduContactsFromOtherApp(int requestType, int limit, long matchMobileVersion,String packgeName, String memo);

    public BaseResult postUpdateUserScore(String score, String checksum, String orderId);

    public CGExclusiveFunctionResult getExclusiveFunctionList(String key, String entity);

    /**
     * Three group-video calls answer with CreateGroupVideoResult: this role change,
     * postForCreateGroupVideoResult and postForGetGroupVideoInfoResult.
     */
    public CreateGroupVideoResult changeContactRoleInGroupVideo(String groupId, String tokens, int role, String roomId);

    public void sendGroupVideoHeartBeat(String groupId, String roomId);

    public BaseResult applyJoinGroup(String groupId, String apply);

    public BaseResult acceptJoinAsActorRequest(String groupId, String reqId, String toContacts);

    public CreateGroupVideoResult postForCreateGroupVideoResult(String id, String tokenId, String topic, String avatar, String extra);

    public CreateGroupVideoResult postForGetGroupVideoInfoResult(String groupId, String userId, String memo);

    public VideoSceneResult stopVideoScene(String roomId, String sceneId, String sessionId, String memo);

    /**
     * The two createVideoScene overloads differ by argument count: two Strings and an int pick
     * this one, three Strings and an int pick the next; stopVideoScene also answers with
     * VideoSceneResult.
     */
    public VideoSceneResult createVideoScene(String roomId, String sessionId, int type);

    public VideoSceneResult createVideoScene(String data, String instruction, String title, int type);

    public CommonResult<BeautySetup> getBeautySetup(String data);

    /**
     * Takes ten arguments in a fixed order, with remark and recordId as longs, mode as an int and
     * memo as a boolean, so swapping two neighbouring String arguments still compiles.
     */
    public VideoShareResult getVideoShareUrl(String data, String instruction, String type,
                                             String userId, long remark, String shareType, long recordId,
                                             int mode, String extra, boolean memo);

    /**
     * Posts a new feedback. isPublic is "0" for a public post and "1" for a private one.
     */
    public BaseResult postForFeedbackUploadResult(String versionName, String avatarUrl, String content,
                                                  String countryCode, String language, String phone,
                                                  String publishTime, String userId, String picUrl,
                                                  String isPublic, String nickname);

    /**
     * Both feedback listings share one signature of page, pageSize and userId, as do
     * getUnreadComments and getReadComments; getAllCommentsByFeedbackId pages by a long feedbackId
     * instead.
     */
    public AllFeedbackResult getMyFeedback(int page, int pageSize, String userId);

    public AllFeedbackResult getAllFeedback(int page, int pageSize, String userId);

    public FeedbackOneResult getOneFeedBackById(long feedbackId);

    public FeedbackCommentsResult getAllCommentsByFeedbackId(int page, int pageSize, long feedbackId);

    public CommentsWithFeedbackResult getUnreadComments(int page, int pageSize, String userId);

    public CommentsWithFeedbackResult getReadComments(int page, int pageSize, String userId);

    public BaseResult removeFeedbackNotice(String userId);

    /**
     * The follow check and the follow call share the userId plus long feedbackId pair, and
     * postNewComment below adds replyUserId to the same pair.
     */
    public IsHasFollowResult postHasFollow(String userId, long feedbackId);

    public BaseResult postFollow(String userId, long feedbackId);

    public AddNewCommentResult postNewComment(String userId, long feedbackId, String avatarUrl,
                                              String nickname, String content, String replyUserId);

    public CommentNumberResult getAllCommentNumber(String userId);

    /**
     * gameIds is a comma list of game ids.
     */
    public OnlineNumResult getGameOnlineNum(String gameIds);

    /**
     * Reports entering (online true) or leaving the game with this id.
     */
    public BaseResult updateGameOnlineNum(String gameId, boolean online);

    /**
     * The score board of one game.
     */
    public ContactsCharmResult getGameScoreRanking(int gameId);

    /**
     * Digital radar takes the same digital string on entry and on exit, unlike location radar,
     * whose exit takes no argument.
     */
    public RadarDigitalResult enterRadarDigital(String digital);

    public BaseResult exitRadarDigital(String digital);

    /**
     * Uploads a short video in the background; returns the upload id, or -1 when it could not
     * start.
     */
    public int uploadVideo(String filePath, HttpUploadListener listener);
}
