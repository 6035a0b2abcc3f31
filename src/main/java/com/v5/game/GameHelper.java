/*
 * Static bridge between the app and a native game engine. Setters store the session, server, game
 * id, mode, media type, peer and mailbox flag, and getters hand them back. Other static methods
 * play sounds, send and mark game messages, manage friends, open screens and report results. When
 * a GameListener is set during a live call, sounds and results go to it instead of HWCodecService.
 * setVideoData and setPreviewData push decoded frames into native code. All state is static and
 * shared, and init must run before any method that uses the context or the action singletons.
 */
package com.v5.game;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LongSparseArray;
import android.text.Spannable;
import android.text.TextUtils;

import cn.v5.hwcodec.HWAudioManager;
import cn.v5.hwcodec.HWCodecService;
import cn.v5.hwcodec.HWVideoCodec;

import com.galvanix.proxy.JsonProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.activity.GameActivity;
import me.torrenor.mobilecg.activity.InviteFriendActivity_;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.activity.ShareAllActivity_;
import me.torrenor.mobilecg.database.entity.Country;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.CallManager_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.GameMessageHandler;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.GameCallback;
import me.torrenor.mobilecg.model.GameCommandExtra;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.net.image.SimpleSHA1;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper {

    /**
     * Only GAME_FRIEND and GAME_RANDOM change behaviour in this class; any other mode value takes
     * the default branches, for example MODE_GAME in setGameMode.
     */
    public static final int GAME_VIDEO = 0;
    public static final int GAME_FRIEND = 1;
    public static final int GAME_RANDOM = 2;
    public static final int GAME_OUT = 3;

    public static final int RESULT_DRAW = 0;// 平局
    public static final int RESULT_WIN = 1;
    public static final int RESULT_LOSE = 2;

    public static final int VIDEO_MATCH_SUCC = 0; // 视频匹配成功
    public static final int VIDEO_MATCH_FAIL = 1; // 视频匹配失败

    /**
     * Sent with game invites and hangups, and passed as the "game_id" extra to the share and
     * invite screens.
     */
    private static int gameId;
    private static int gameMode, mediaType;
    /**
     * Filled by the setters; requestVideo also overwrites peerUID.
     */
    private static String serverAddress, gameName, userSession, userUID, peerUID;
    /**
     * Read only by getStartParam.
     */
    private static boolean isMailbox = false;
    /**
     * Set by init and not cleared by destory; the instance lookups, intents and sound calls need
     * it.
     */
    private static Context mContext;
    private static DuduMessageActions_ duduMessageActions;
    private static ContactsActions_ contactsActions;
    private static GameInfo gameInfo;
    /**
     * Keyed by the file name's hashCode, which playSound returns as the sound id, so stopSound can
     * recover the path. Two names with the same hash share one slot, and the later name wins.
     * Entries are never removed.
     */
    private static LongSparseArray<String> _soundIDMap = new LongSparseArray<String>();
    /**
     * The background file now playing. It starts as null and is reset to the empty string; both
     * mean nothing is playing.
     */
    private static String _backgroundSound;

    /**
     * 接口回调用来通知游戏结束的回调
     */
    private static GameCallback gameCallback;

    /**
     * Must run before addFriend, acceptFriend, addBlackList or sendGameMessage, because those use
     * the two action instances fetched here.
     */
    public static void init(Context pContext) {
        mContext = pContext;
        duduMessageActions = DuduMessageActions_.getInstance_(mContext);
        contactsActions = ContactsActions_.getInstance_(mContext);
    }

    /**
     * After this the action-based methods need init again; the codec is put back into plain chat
     * mode.
     */
    public static void destory() {
        duduMessageActions = null;
        contactsActions = null;
        HWCodecService.setGameMode(HWCodecService.MODE_CHAT);
    }

    public static void setGameCallback(GameCallback pCallback) {
        gameCallback = pCallback;
    }

    /**
     * A game shown inside a live call: it takes the game's result, its sounds and its end, as
     * the call plays sound through the voice engine.
     */
    public interface GameListener {
        /**
         * Receives the same JSON that uploadGameData gets.
         */
        void onGameResult(String json);

        /**
         * Used by playBackground with its loop and volume arguments.
         */
        void onPlaySound(String json, boolean repeat, int volume);

        /**
         * Used to stop both effects (by path) and the background sound.
         */
        void onStopSound(String json);

        /**
         * Used by playSound in place of the codec's effect player.
         */
        void onPlayEffect(String path);

        /**
         * Reached through onGameTerminate.
         */
        void onTerminate();
    }

    private static GameListener gameListener;

    /**
     * Set while a game runs inside a live call; null afterwards.
     */
    public static void setGameListener(GameListener listener) {
        gameListener = listener;
    }

    /**
     * The engine calls this once the game has shut down after nativeCloseGame.
     */
    public static void onGameTerminate() {
        // Outside a live call no listener is set, so a terminate notice is dropped.
        if (gameListener != null) {
            gameListener.onTerminate();
        }
    }

    private static String updatePath;

    /**
     * The folder games are installed in; getUpdatePath returns it once set.
     */
    public static void setUpdatePath(String path) {
        updatePath = path;
    }

    /**
     * 获取用户session
     * 
     * @return user session
     */
    public static String getUserSessionId() {
        return userSession;
    }

    /**
     * 获取真正的用户ID
     * 
     * @return user真实ID
     */
    public static String getUserId() {
        return userUID;
    }

    /**
     * 获取好友聊天或者视频游戏匹配陌生人的时候，当前正在玩游戏的好友id
     * 
     * @return
     */
    public static String getPeerId() {
        return peerUID;
    }

    /**
     * 获取服务器地址
     * 
     * @return server address
     */
    public static String getServerAddress() {
        return serverAddress;
    }

    /**
     * 获取游戏id
     * 
     * @return game id
     */
    public static int getGameId() {
        return gameId;
    }

    /**
     * 获取游戏名称
     * 
     * @return game name
     */
    public static String getGameName() {
        return gameName;
    }

    /**
     * 获取游戏模式
     * 
     * @return game mode
     */
    public static int getGameMode() {
        return gameMode;
    }

    /**
     * 获取游戏广场的邮箱信息解析成prama字符串
     * 
     * @return mail box param string
     */
    public static String getStartParam() {
        // Produces {"mail_box":true} or {"mail_box":false}; the JSONException is checked by the
        // API, and on it the object is returned without the key.
        JSONObject object = new JSONObject();
        try {
            object.put("mail_box", isMailbox);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 设置匹配的陌生人的uid
     * 
     * @param peerId
     */
    public static void setMatchPeerId(String peerId) {
        // Only random matching records the stranger for GameMessageHandler; in other modes the
        // call does nothing.
        if (gameMode == GAME_RANDOM) {
            GameMessageHandler.gamePeerId = peerId;
        }
    }

    /**
     * 视屏匹配
     * 
     * 主要包括好友视频游戏，以及随机呼叫游戏
     */
    public static void requestVideo(String peerId, boolean ifagree) {
        // peerUID is stored in every mode. Only random mode switches the codec and then either
        // records the peer (ifagree true) or sends an invite with the current gameId and
        // mediaType.
        peerUID = peerId;
        if (gameMode == GAME_RANDOM) {
            HWCodecService.setGameMode(HWCodecService.MODE_CHAT_GAME);
        }
        Utils.debug("requestVideo : " + gameMode + ", " + peerId);
        if (gameMode == GAME_RANDOM) {
            if (ifagree) {
                GameMessageHandler.gamePeerId = peerId;
            } else {
                CallManager_.getInstance_(mContext, mContext).inviteGame(
                        peerId, gameId, mediaType, GAME_RANDOM, "", null);
            }
        }
    }

    /**
     * Start video match and receive video data
     */
    public static void beginVideo() {
        // Only logs; nothing is started here.
        Utils.debug("beginVideo in GameHelper");
    }

    /**
     * End video match and stop both video and audio
     * 
     * @param peerId
     */
    public static void endVideo(final String peerId) {
        Utils.debug("endVideo in GameHelper : " + peerId + ", " + gameId
                + "gameMode," + gameMode);
        // Cleared in every mode, but only random mode hangs up and stops the audio.
        GameActivity.isGaming = false;

        if (gameMode == GAME_RANDOM) {
            //hangup
            Utils.debug("endVideo random mode,hangup");
            // The peer id is cleared and the codec set to MODE_GAME before the hangup is sent.
            GameMessageHandler.gamePeerId = null;
            HWCodecService.setGameMode(HWCodecService.MODE_GAME);
            CallManager_.getInstance_(mContext, mContext).hangupGame(peerId,
                    gameId, mediaType);
            // Audio is stopped after the hangup request has been issued.
            HWCodecService.getInstance(mContext.getApplicationContext())
                    .stopAudio(null);
        }
    }

    /**
     * play sound by filename
     * 
     * @param filename
     * @param loop
     * @param volume
     * @return
     */
    public static int playSound(String filename, boolean loop, int volume) {
        // The id is filename.hashCode(), so playing the same file twice returns the same id; the
        // int is widened to the map's long key.
        int soundid = filename.hashCode();
        _soundIDMap.put(filename.hashCode(), filename);
        // During a live call the effect goes to the listener so the call's voice engine plays it;
        // otherwise the codec service plays it directly.
        if (gameListener != null) {
            gameListener.onPlayEffect(filename);
        } else {
            HWCodecService.getInstance(mContext).playEffectSound(filename);
        }
        return soundid;
    }

    /**
     * stop sound by sound id
     * 
     * @param soundID
     */
    public static void stopSound(int soundID) {
        // An unknown id does nothing; the mapping stays after the sound is stopped, so the same id
        // can stop it again.
        String rmPath = _soundIDMap.get(soundID);
        if (rmPath != null) {
            if (gameListener != null) {
                gameListener.onStopSound(rmPath);
            } else {
                HWCodecService.getInstance(mContext).stopEffectSound(rmPath);
            }
        }
    }

    /**
     * play background sound
     * 
     * @param filename
     * @param loop
     * @param volume
     */
    public static void playBackground(String filename, boolean loop, int volume) {
        // filename must not be null because equals is called on it. Asking for the current file
        // again is ignored, so it is not restarted. For example, playBackground("a") twice plays
        // once; then playBackground("b") stops "a" and starts "b".
        if (!filename.equals(_backgroundSound)) {
            if (!TextUtils.isEmpty(_backgroundSound)) {
                stopBackground();
            }
            _backgroundSound = filename;
            if (gameListener != null) {
                gameListener.onPlaySound(filename, loop, volume);
            } else {
                HWCodecService.getInstance(mContext).playBackgroundSound(filename,
                        loop);
            }
        }
    }

    /**
     * stop background sound
     */
    public static void stopBackground() {
        if (!TextUtils.isEmpty(_backgroundSound)) {
            if (gameListener != null) {
                gameListener.onStopSound(_backgroundSound);
            } else {
                HWCodecService.getInstance(mContext).stopBackgroundSound();
            }
            // Reset to the empty string so a later playBackground of the same file is not skipped
            // as already playing.
            _backgroundSound = "";
        }
    }

    /**
     * 获取可更新的路径
     * 
     * @return
     */
    public static String getUpdatePath() {
        // A path from setUpdatePath wins. Otherwise the GAME data folder is looked up through the
        // file handler on every call, without caching.
        if (updatePath != null) {
            return updatePath;
        }
        IFileHandler fh = FileHandler_.getInstance_(mContext, mContext);
        String gameDir = fh.getFileDirByType(IFileHandler.DataDir.GAME);
        Utils.debug("game path = " + gameDir);
        return gameDir;
    }

    /**
     * 更新文件的路径
     * 
     * @param url
     * @return
     */
    public static String getFileLocal(String url) {
        Utils.debug("getFileLocal url : " + url);
        // The local name is the image cache folder plus the SHA1 of the thumbnail URL, so the same
        // URL always maps to the same file.
        String url_thumb = Utils.getThumbUrl(url);
        Utils.debug("getFileLocal url thumb : " + url_thumb);
        String path = FileHandler_.getInstance_(mContext, mContext)
                .getCacheDirByType(IFileHandler.CacheDir.IMAGE)
                + SimpleSHA1.SHA1(url_thumb);
        // A missing file only triggers a fetch through the app's image loader; the path is
        // returned whether or not the file exists on return.
        if (!new File(path).exists()) {
            MainApp_.getInstance().imageLoader
                    .getBitmap(url_thumb, false, null);
        }
        Utils.debug("getFileLocal path : " + path);
        return path;
    }

    /**
     * 示例：上传游戏数据
     * <p>
     * 回调gameCallback通知游戏结束，将游戏数据返回到大厅
     * 
     * @param dataJson
     */
    public static void uploadGameData(String dataJson) {
        Utils.debug("uploadGameData : " + dataJson);
        // end game and handle game result
        if (gameMode == GAME_FRIEND && gameCallback != null) {
            gameCallback.gameResult(dataJson);
        }
        if (gameListener != null) {
            gameListener.onGameResult(dataJson);
        }
    }

    /**
     * 保存游戏结果(int)
     * 
     * @param result
     */
    @SuppressWarnings("unused")
    private void saveGameResult(int result) {

    }

    /**
     * 加为好友
     */
    public static void addFriend(String peerId) {
        // The analytics event is recorded before the lookup, so it is counted even when the
        // contact is unknown and nothing is sent.
        AnalyticsUtils_.getInstance_(mContext).addSingleEvent(
                "friend_add_game");
        Utils.debug("addFriend : " + peerId);
        DuduContact contact = UserHandler_.getInstance_(mContext).getUserInfo(
                peerId);
        if (contact == null) {
            Utils.debug("addFriend contact is null.");
            return;
        }
        // The display name is converted to text with face images before it is formatted into the
        // localized request string.
        Spannable name = FaceUtils_.getInstance_(mContext).getFaceTextImage(
                contact.getShowName(), null);
        String message = String.format(
                mContext.getString(R.string.contact_reqeust), name);
        contactsActions.addContact(contact, message, true);
    }

    /**
     * 接受好友
     */
    public static void acceptFriend(String peerId) {
        // Needs init, as it uses contactsActions.
        contactsActions.acceptRequestByUID(peerId);
    }

    /**
     * 是否已经是好友
     */
    public static boolean isFriend(String peerId) {
        // Reads friendship from the local database only.
        boolean flag = DBHandler_.getInstance_(mContext).isMyFriend(peerId);
        Utils.debug("isFriend : " + peerId + ", " + flag);
        return flag;
    }

	/**
	 * 获取地理位置
	 */
	public static String getLocation() {
		return "";
	}

    /**
     * @param session
     */
    public static void setSession(String session) {
        GameHelper.userSession = session;
        Utils.debug("setSession : " + userSession);
    }

    /**
     * @param serverAddr
     */
    public static void setServerAddress(String serverAddr) {
        GameHelper.serverAddress = serverAddr;
        Utils.debug("setServerAddress : " + serverAddress);
    }

    /**
     * @param gameID
     */
    public static void setGameId(int gameID) {
        GameHelper.gameId = gameID;
        Utils.debug("setGameId : " + gameId);
    }

    /**
     * @param gameMode
     */
    public static void setGameMode(int gameMode) {
        // Friend mode puts the codec in MODE_CHAT_GAME and every other mode in MODE_GAME. The
        // speaker is forced on each call, so mContext must already be set by init.
        GameHelper.gameMode = gameMode;
        Utils.debug("setGameMode : " + gameMode);
        if (gameMode == GAME_FRIEND) {
            HWCodecService.setGameMode(HWCodecService.MODE_CHAT_GAME);
        } else {
            HWCodecService.setGameMode(HWCodecService.MODE_GAME);
        }
        HWAudioManager.getInstance(mContext).changeSpeaker(
                HWAudioManager.SPEAKER);
    }

    /**
     * @param gameName
     */
    public static void setGameName(String gameName) {
        GameHelper.gameName = gameName;
        Utils.debug("setGameName : " + gameName);
    }

    /**
     * @param gameInfo
     */
    public static void setGameInfo(GameInfo gameInfo) {
        GameHelper.gameInfo = gameInfo;
        // gameInfo must not be null, since toString is called on it. sendGameMessage and
        // showChatWindow use the stored value.
        Utils.debug("setGameInfo : " + gameInfo.toString());
    }

    /**
     * @param mediaType
     */
    public static void setMediaType(int mediaType) {
        GameHelper.mediaType = mediaType;
        Utils.debug("setMediaType : " + mediaType);
    }

    /**
     * @param userUID
     */
    public static void setUserUID(String userUID) {
        GameHelper.userUID = userUID;
    }

    /**
     * @param peerUID
     */
    public static void setPeerUID(String peerUID) {
        GameHelper.peerUID = peerUID;
        Utils.debug("setPeerUID : " + peerUID);
    }

    /**
     * @param isMaildbox
     */
    public static void setMailbox(boolean isMaildbox) {
        GameHelper.isMailbox = isMaildbox;
        Utils.debug("setMailbox : " + isMaildbox);
    }

    /**
     * for out peer's data
     * 
     * @param pOut
     */
    public static void setVideoData(HWVideoCodec.HWDecodeOut pOut) {
        // Type 1 marks the peer's frame and type 0 the local preview; the buffer and size go
        // through unchanged.
        nativeOnVideoData(1, pOut.buf, pOut.w, pOut.h);
    }

    /**
     * for my data
     * 
     * @param pOut
     */
    public static void setPreviewData(HWVideoCodec.HWDecodeOut pOut) {
        nativeOnVideoData(0, pOut.buf, pOut.w, pOut.h);
    }

    /**
     * The native methods are implemented in native code; calling any of them before its library is
     * loaded throws UnsatisfiedLinkError.
     */
    public native static void nativeOnVideoData(int type, byte[] buf, int w,
            int h);

    /**
     * The same with the frame's rotation in degrees and whether it is mirrored (front camera, 1).
     */
    public native static void nativeOnVideoData(int type, byte[] buf, int w,
            int h, int rotation, int mirror);

    public native static void nativeOnKickOff();

    public native static void nativeOnSystemMessage(String payload);

    public native static void nativeOnPeerMessage(String message);

    // 视频游戏匹配结果
    public native static void nativeOnVideoMatch(int result);

    // 对方好友离开
    public native static void nativeOnFriendLeave();

    // 关闭游戏
    public native static void nativeCloseGame();

    // 好友通知消息
    public native static void nativeFriendNotify(String peerId, String message);

    /*
     * Game Message Operator
     */

    /**
     * 
     * @param type
     * @param uid
     * @param extra
     * @param customData
     */
    public static void sendGameMessage(int type, String uid, String extra,
            String customData) {
        // Needs init and setGameInfo first; the current gameInfo is attached to every command
        // sent.
        duduMessageActions.sendGameCommandMessage(gameInfo, type, uid, extra,
                customData);
    }

    public static String pullUnReadGameMessage() {
        // Returns a JSON array of the raw message texts, and "[]" when the database gives null.
        // Each raw text is added as a string, so two messages come out as ["raw1","raw2"] with
        // quotes escaped, not as nested objects.
        List<DuduMessage> messages = DBHandler_.getInstance_(mContext)
                .getAllUnReadGameCommandMessage();
        JSONArray array = new JSONArray();
        if (messages == null) {
            return array.toString();
        } else {
            for (DuduMessage msg : messages) {
                array.put(msg.getMsgRaw());
            }
            return array.toString();
        }
    }

    public static void removeReadGameMessage(int gameType) {
        List<DuduMessage> messages = DBHandler_.getInstance_(mContext)
                .getAllUnReadGameCommandMessage();
        if (messages != null) {
            // A gameType of -1 marks every unread game command as read.
            if (gameType == -1) {
                batchSetRead(messages);
            } else {
                List<DuduMessage> gameMessages = new ArrayList<DuduMessage>();
                for (DuduMessage msg : messages) {
                    // Otherwise each raw text is parsed into GameCommandExtra and only messages of
                    // the same type are marked. A parse error escapes before batchSetRead, so then
                    // nothing is marked.
                    GameCommandExtra extra = JsonProxy.fromJson(
                            msg.getMsgRaw(), GameCommandExtra.class);
                    if (extra != null && extra.getType() == gameType) {
                        gameMessages.add(msg);
                    }
                }
                batchSetRead(gameMessages);
            }
        }
    }

    @SuppressWarnings("unused")
    private static void removeReadGameMessage(String gameCommandID) {
        DBHandler_.getInstance_(mContext).setGameCommandRead(gameCommandID);
    }

    private static void batchSetRead(List<DuduMessage> messages) {
        // The whole list, which may be empty, is marked read in one database call.
        DBHandler_.getInstance_(mContext).batchSetGameCommandRead(messages);
    }

    /*
     * Social
     */
    public static void showChatWindow(String uid) {
        Intent intent = new Intent(mContext, MainActivity_.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity, and Android
        // requires the flag when starting an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", uid);
        // The chat screen gets the peer uid, a "Game" origin marker and the current gameInfo.
        intent.putExtra("come_from", "Game");
        intent.putExtra("game_info", gameInfo);
        mContext.startActivity(intent);
    }

    public static String getCountryName(String countryCode) {
        Country country = DBHandler_.getInstance_(mContext)
                .getCountryByCountryCode(countryCode);
        if (country == null) {
            // Codes with no row in the database give the literal "Unknown", not null.
            return "Unknown";
        } else {
            return country.getEnglishName();
        }
    }

    /**
     * 分享此游戏
     */
    public static void showShareGame() {
        // A fast second tap is ignored so the share screen opens only once.
        if (!Utils.isFastDoubleClick()) {
            Intent intent = new Intent(mContext, ShareAllActivity_.class);
            intent.putExtra("game_id", gameId);
            mContext.startActivity(intent);
        }
    }

    /**
     * 邀请好友
     */
    public static void showInviteFriends() {
        // Uses the same tap guard and game_id extra as showShareGame.
        if (!Utils.isFastDoubleClick()) {
            Intent intent = new Intent(mContext, InviteFriendActivity_.class);
            intent.putExtra("game_id", gameId);
            mContext.startActivity(intent);
        }
    }

    /**
     * 将用户加入黑名单
     * 
     * @param uid
     *            user id
     */
    public static void addBlackList(String uid) {
        if (!Utils.isFastDoubleClick()) {
            DuduContact contact = UserHandler_.getInstance_(mContext)
                    .getUserInfo(uid);
            // Unknown users are ignored; otherwise the contact is blacklisted through
            // contactsActions, which needs init.
            if (contact != null) {
                contactsActions.setContactBlack(contact, uid, true, 0);
            }
        }
    }

    /**
     * 回复好友邀请
     * 
     * @param userUid
     * @param ifagree
     */
    public static void responseFriendRequest(String userUid, boolean ifagree) {

        // Declining sends nothing; only acceptance calls acceptFriend.
        if (ifagree) {
            acceptFriend(userUid);
        }

    }

    /**
     * 获取游戏的运行环境
     * 
     * @return debug or release
     */
    public static boolean getReleaseMode() {
        return true;
    }

    /**
     * 获取用户头像url
     * 
     * @param uid
     * @return
     */
    public static String getUserAvatar(String uid) {
        DuduContact contact = UserHandler_.getInstance_(mContext)
                .getUserInfo(uid);
        // Returns the empty string, not null, for an unknown user.
        return contact == null ? "" : contact.getAvatarUrl();
    }

    /**
     * 获取用户信息json
     * 
     * @param uid
     * @return
     */
    public static String getUserInfo(String uid) {
        DuduContact contact = UserHandler_.getInstance_(mContext)
                .getUserInfo(uid);

        // A known contact is serialized whole with fastjson; an unknown user gives the empty
        // string.
        return contact == null ? "" : JsonProxy.toJson(contact);
    }

    /**
     * 埋点信息
     * 
     * @param category
     * @param action
     * @param value
     */
    public static void addEvent(String category, String action, int value) {
        Utils.debug("addEvent in GameHelper : " + category + ", " + action
                + ", " + value);
        // The call is logged and then passed to the analytics helper unchanged.
        AnalyticsUtils_.getInstance_(mContext).addEvent(category, action, value);
    }

    /**
     * for log in hybrid
     * 
     * @param logMsg
     */
    public static void logEvent(String logMsg) {
        Utils.debug(logMsg);
    }
}
