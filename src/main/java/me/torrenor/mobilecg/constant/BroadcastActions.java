/*
 * Defines action-name strings in three spellings: underscore-joined values built from the private
 * PKG prefix, dotted values such as "live.status" or "game.enter", and bare underscore words such
 * as "live_call". Since PKG is a constant, each PKG + "..." expression is folded into a single
 * literal at compile time. Two fields name the same action only if their final strings are equal,
 * and the families overlap in wording without overlapping in text.
 */
package me.torrenor.mobilecg.constant;

/**
 * All fields are static final and set from constant expressions, so their values are copied into
 * the classes using them; after editing a string here, those classes must be rebuilt.
 */
public class BroadcastActions {

    /**
     * Joined with an underscore, not a dot: PKG + "call_start" gives
     * "me.torrenor.mobilecg_call_start". Only fields built from PKG carry this prefix; the others
     * are used exactly as written.
     */
    private static final String PKG = "me.torrenor.mobilecg_";
    public static final String ACTION_MEDIA_BUTTON_CLICK = PKG + "media_button_click";

    /**
     * These two carry no PKG prefix, so they are exactly "live.group.call.busy" and
     * "live.group.living".
     */
    public static final String LIVE_GROUP_CALL_BUSY = "live.group.call.busy"; //有group正在通话
    public static final String LIVE_GROUP_LIVING = "live.group.living";

    public static final String COMMAND_MESSAGE = PKG + "command_message";
    /**
     * Its value begins with COMMAND_MESSAGE's full text, so any test that only checks whether an
     * action starts with COMMAND_MESSAGE also matches this one.
     */
    public static final String COMMAND_MESSAGE_BUBBLE_GAME = PKG + "command_message_bubble_game";
    public static final String BEGIN_CONNECT = "live.begin.connecte";
    public static final String CLOSE_GAME = "close.game";
    public static final String LIVE_ACCPET = "live_accpet";
    public static final String LIVE_HUNGUP = "live_hungup";
    public static final String LIVE_CALL = "live_call";
    /**
     * CALL_HUNGUP is the bare "call_hungup", distinct from SYSTEM_CALL_HUNGUP's
     * "system.call.hungup" and from CALL_END's "me.torrenor.mobilecg_call_end".
     */
    public static final String CALL_HUNGUP = "call_hungup";
    public static final String SYSTEM_INCOMMING = PKG + "system_incomming";
    public static final String CALL_START = PKG + "call_start";
    public static final String CALL_ACCEPT = PKG + "call_accept";
    public static final String CALL_END = PKG + "call_end";
    public static final String CALL_TOGETHER = PKG + "call_together";
    public static final String SYSTEM_CALL_END = PKG + "system_call_end";
    public static final String CALL_MISS = PKG + "call_miss";
    /**
     * Among the PKG-prefixed call actions around it, this one has no prefix and is just
     * "system_living".
     */
    public static final String SYSTEM_LIVING = "system_living";
    public static final String GAME_INCOMMING = PKG + "game_incomming";
    public static final String COMMAND_CAMERA_CHANGE = PKG + "camera_change";
    /**
     * GAME_START becomes "me.torrenor.mobilecg_game_start"; it shares no text with the dotted
     * game.* actions further down such as "game.enter".
     */
    public static final String GAME_START = PKG + "game_start";
    public static final String GAME_ACCEPT = PKG + "game_accept";
    public static final String GAME_CANCEL = PKG + "game_cancel";
    public static final String GAME_NEW_INVITE = PKG + "game_new_invite";
    public static final String GAME_RESULT = PKG + "game_result";
    public static final String GAME_TIMEOUT = PKG + "game_timeout";
    /**
     * LIVE_LIVING, LIVE_GROUP_LIVING and SYSTEM_LIVING are three different strings: "live.living",
     * "live.group.living" and "system_living".
     */
    public static final String LIVE_LIVING = "live.living";
    /**
     *
     * 资源解压完毕
     */
    public static final String COSTUME_UNZIP_OVER = "costume.unzip.over";

    public static final String REFRESH_NEW_FRIENDS = "refresh.new.friends";

    /*
     * 前台游戏退出
     */
    public static final String GAME_HANGUP = "game.hangup";
    /*
     * 准备游戏 （图片加载完毕）
     */
    public static final String LIVE_READY = "live_is_ready";
    /**
     * From here the game actions use dotted values without PKG, a second family separate from the
     * PKG-prefixed game_ actions above.
     */
    public static final String GAME_ENTER = "game.enter";
    public static final String GAME_USER_HANGUP = "game.user.hangup";
    public static final String LIVE_USER_HUNGUP = "live.user.hangup";
    public static final String GAME_BUSY = "game.busy";
    public static final String GAME_LEAVE = "game.leave";
    public static final String GAME_USER_ACCEPT = "game.user.accept";
    public static final String GAME_CLOSED = "game.closed";
    public static final String GAME_INVITE = "game.invite";
    public static final String ENTER_CHAT = "enter.chat";
    public static final String SYSTEM_CALL_HUNGUP = "system.call.hungup";
    public static final String SETTING_UPDATE_LANGUAGE = "setting.update.language";
    /**
     * Its value starts with LIVE_CONNECTED's "live_connected", so a prefix match on the latter
     * also matches this one.
     */
    public static final String LIVE_CONNECTED_GAME = "live_connected_game";
    public static final String LIVE_CONNECTED = "live_connected";
    public static final String LIVE_STATUS = "live.status";
    /**
     * Despite the LIVE_ name the value is just "switch_camera", and it differs from
     * COMMAND_CAMERA_CHANGE's "me.torrenor.mobilecg_camera_change".
     */
    public static final String LIVE_SWITCH_CAMERA = "switch_camera";
    public static final String LIVE_OTHER_SIDE_CALLINFO = "live_other_side_callinfo";
    public static final String LIVE_NOTIFICATION_ACCPET = "live_notification_accpet";
    public static final String LIVE_NEW_LIVE = "live.new.live";
    public static final String LIVE_PEER_SWITCH2VOICE = "live.peer.switch2voice";
    public static final String LIVE_SWITCH2VOICE = "live.switch2voice";
    public static final String AT_CONTACT = "at_contact";
    public static final String TRIGGER_GROUP_CALL = "trigger_group_call";
    /**
     * This group hangup uses underscores, while LIVE_GROUP_CALL_BUSY and LIVE_GROUP_LIVING use
     * dots.
     */
    public static final String LIVE_GROUP_HUNGUP = "live_group_hungup";
    public static final String LIVE_COSTUME_ANIMATOR = "live.costume.animator";
    public static final String LIVE_INCOME_SYSTEM_CALL = "live.income.system.call";
    /**
     * "live.tcp.disconnected" and TCP_DISCONNECT's "me.torrenor.mobilecg_tcp_disconnect" are
     * different strings, so choosing one field over the other changes which action is named.
     */
    public static final String TCP_IS_DISCONNECT = "live.tcp.disconnected";
    public static final String LIVE_COSTUME_CLICK = "live.costume.click";
    public static final String LIVE_SWITCH_RENDERER = "live.switch.renderer";
    public static final String LIVE_TIP = "live.tip";
    /**
     * LIVE_CLOSE_UI ("live.close.ui"), LIVE_CLOSED ("live.ui.closed") and LIVE_CLOSE
     * ("live.close") differ only in word order or length, yet are three separate values.
     */
    public static final String LIVE_CLOSE_UI = "live.close.ui";
    // 渲染切换消息
    public static final String LIVE_RENDERER_SWITCH_OVER = "live.renderer.switch.over";
    public static final String LIVE_CAMERA_STATUS = "live.camera.status";
    public static final String FORCE_CLOSE_CAMERA = "camera.forceclose";
    /**
     * From here most values use PKG, covering logout, network, contacts, file transfer, groups,
     * registration, location and chat; a few dotted live.* values such as LIVE_CLOSED are
     * interleaved with them.
     */
    public static final String LOGOUT_RESULT = PKG + "logout_result";
    public static final String MAIN_TITLE_LOADING = PKG + "main_title_loading";
    public static final String NETWORK_CHANGE = PKG + "network_change";
    public static final String NETWORK_IS_LOCAL = PKG + "network_is_local";
    public static final String NEW_CONTACT_NUMBER_CHANGED = PKG + "new_contact_number_change";
    public static final String NEW_PEOPLE_YOU_MAY_KNOW = PKG + "people_you_may_know";
    public static final String FILE_UPLOAD = PKG + "file_upload";
    public static final String FILE_DOWNLOAD = PKG + "file_download";
    public static final String OFFLINE_MESSAGE = PKG + "has_offline_msg";
    public static final String LOGIN_TCP = PKG + "login_tcp";
    /**
     * The value spells out "torrenor_secretary_information" in full, unlike the shorter field
     * name.
     */
    public static final String TORRENOR_SECRETARY_INFO = PKG + "torrenor_secretary_information";
    public static final String CONTACT_REFRESH_CHATTING = PKG + "contact_refresh_chatting";
    public static final String CONTACT_DELETE_ONE = PKG + "contact_delete_one";
    public static final String GROUP_INFO_UPDATE = PKG + "group_info_update";
    public static final String NEW_CONTACT_REQUEST_CHANGE = PKG + "new_contact_request_change";
    public static final String SEND_CONTACT_REQUEST = PKG + "send_contact_request";
    public static final String SEND_FRIEND_REQUEST = PKG + "send_friend_request";
    public static final String REGISTER_RESULT = PKG + "register_result";
    public static final String NET_STATUS = PKG + "net_status";
    public static final String BIND_RESULT = PKG + "bind_result";
    public static final String LOCATION_CHANGE = PKG + "location_change";
    public static final String UPDATE_RADAR_LOCATION = PKG + "upate_radar_location";
    public static final String UPDATE_RESULT = PKG + "update_result";
    public static final String VIDEO_UPLOAD_RESULT = PKG + "video_upload_result";
    public static final String FINISH_ACTIVITY = PKG + "finish_activity";
    public static final String CHAT_MSG_RESEND = PKG + "chat_msg_resend";
    public static final String CHAT_LIST_BOTTOM = PKG + "chat_list_bottom";
    public static final String PROCESS_IMG_VOICE_RESEND = PKG + "process_img_voice_resend";
    public static final String ADD_FRIEND_SUCCESS = PKG + "add_friend_success";
    public static final String UPDATE_MESSAGE_IN_CHAT = PKG + "update_message_in_chat";
    public static final String GROUP_REFRESH = PKG + "group_refresh";
    public static final String VOICE_PLAY = PKG + "voice_play";
    public static final String CHANGE_NICKNAME = PKG + "change_nickname";
    public static final String TCP_DISCONNECT = PKG + "tcp_disconnect";
    public static final String LOCAL_CONTACT_REFRESH = PKG + "local_contact_refresh";
    public static final String GROUP_CONTACT_REFRESH = PKG + "group_contact_refresh";
    public static final String FINISH_CHAT_ACTIVITY = PKG + "finish_chat_activity";
    public static final String FINISH_REGISTER_ACTIVITY = PKG + "finish_register_activity";
    /**
     * This dotted value interrupts the run of PKG-prefixed actions and has no prefix.
     */
    public static final String LIVE_CLOSED = "live.ui.closed";
    public static final String RECEIVE_VERIFY_CODE_MESSAGE = PKG + "receive_verify_code";
    public static final String CLICK_VERIFY_CODE_LINK = PKG + "click_verify_code_link";
    public static final String SHOW_EMPTY_TIP_IN_CHAT = PKG + "show_empty_tip_in_chat";
    public static final String RE_DAIL_CALL = PKG + "re_dail_call";
    public static final String SHARE_MORE_ITEM_CLICK = PKG + "share_more_item_click";
    /**
     * The value ends "back_to_share" without "page", giving "me.torrenor.mobilecg_back_to_share".
     */
    public static final String BACK_TO_SHARE_PAGE = PKG + "back_to_share";
    public static final String KICK_OFF = PKG + "kick_off";
    public static final String LIVE_CLOSE_DIALOG = "live.close_dialog";
    public static final String LIVE_BRING_TO_FRONT = "live.activity.bringtofront";
    public static final String LIVE_PEER_COSTUME_CHANGE = "live.peer.costum.change";
    public static final String LIVE_CAMERA_START = "live.camera.start";
    public static final String LIVE_SPEED_CHANGE = "live_speed_change";
    public static final String STOP_VIDEO_AUDIO = PKG + "stop_video_audio";
    /**
     * Here PKG is joined to a dotted suffix, giving
     * "me.torrenor.mobilecg_group.call.create.status".
     */
    public static final String GROUP_CALL_CREATE_STATUS = PKG + "group.call.create.status";
    /**
     * Both volume-key values start with "live." although the field names do not.
     */
    public static final String VOLUME_KEYUP = "live.volume.keyup";
    public static final String VOLUME_KEYDOWN = "live.volume.keydown";
    public static final String VOIP_CONFIG_CHANGED = "voip.config.changed";
    /**
     * EMOJI_UPDATE is the bare "emoji_update" with no prefix.
     */
    public static final String EMOJI_UPDATE = "emoji_update";
    /**
     * Uses its own "me.torrenor." prefix rather than PKG, so this value does not start with
     * "me.torrenor.mobilecg_".
     */
    public static final String NOTIFICATION_CLICK = "me.torrenor.notify.click";
    /**
     * Back to PKG: the value is "me.torrenor.mobilecg_new_notify_dot".
     */
    public static final String NEW_NOTIFY_DOT = PKG + "new_notify_dot";
    public static final String COUNTRY_REFRESH = PKG + "country_refresh";
    public static final String COUNTRY_FIND_BY_IP = PKG + "country_find_by_ip";
    public static final String LIVE_VIDEO_UPDATE = "live_video_update";
    /**
     * Close, pause, resume and restore form one dotted "live." family; LIVE_VIDEO_UPDATE above
     * uses an underscore instead.
     */
    public static final String LIVE_CLOSE = "live.close";
    public static final String LIVE_PAUSE = "live.pause";
    public static final String LIVE_RESUME = "live.resume";
    public static final String LIVE_RESTORE = "live.restore";

    public static final String GROUP_VIDEO_JOIN_SUCCESS = "group_video_join_success";
    public static final String GROUP_VIDEO_CALL_INFO = "group_video_call_info";
    /**
     * Only the panel action carries PKG, so the three group_video_ actions do not share one
     * prefix.
     */
    public static final String GROUP_VIDEO_PANEL = PKG + "group_video_panel";

    public static final String LIVE_CALL_START = "live.call.start";
    /**
     * The value puts "cancel" before "call" ("live.cancel.call"), unlike the "live.call." order of
     * its neighbours.
     */
    public static final String LIVE_CALL_CANCEL = "live.cancel.call";
    public static final String LIVE_CALL_STATUS = "live.call.status";
    public static final String LIVE_MAIN_START = "live.main.start";

    public static final String LIVE_CALL_BUBBLE_CLICK = "live.call.bubble.click";

    public static final String LIVE_CALL_SERVICE_STARTUP = "live.call.service.startup";

    /**
     * Opening and closing the camera share this single value, "live.openclose.camera".
     */
    public static final String LIVE_OPEN_CLOSE_CAMERA = "live.openclose.camera";
}
