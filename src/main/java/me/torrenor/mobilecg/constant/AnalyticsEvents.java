/*
 * Holds flat event-name strings grouped by feature: registration and login, voice recording,
 * contacts, friend adding and invites, shortcut dialing, group chats and their settings,
 * one-to-one calls, settings, sharing, app launch, face switching, video recording, short videos,
 * emoji, in-call chat and a game center. No field is computed, so every value can be read straight
 * off its line. Every value is a lower-case, underscore-joined literal. Unlike AnalyticsConstant,
 * there are no category fields; a value's leading word is its only grouping.
 */
package me.torrenor.mobilecg.constant;

/**
 * Each field is a compile-time constant that gets copied into the classes using it, so changing a
 * string here needs those classes recompiled as well.
 */
public class AnalyticsEvents {

    /**
     * Umeng
     */
    public static final String UM_REGISTER_SUCC = "cg_register_succ";
    /**
     * The UM_ values start with "cg_", which the field names do not show, so search logs for
     * "cg_register_succ" or "cg_register_fail" rather than for the field names.
     */
    public static final String UM_REGISTER_FAIL = "cg_register_fail";

    /**
     * This upload-failure event has no prefix in its name or its value, unlike the two fields
     * above it.
     */
    public static final String ANALYTICS_UPLOAD_FAIL = "analytics_upload_fail";

    /**
     * Appsflyer
     */
    public static final String AF_CG_UID = "cg_uid";

    /**
     * 注册
     */
    public static final String REGISTER_TIME              = "register_time";
    /**
     * The two country-related registration events share the "register_" prefix with REGISTER_TIME,
     * so a filter on that prefix returns all three.
     */
    public static final String REGISTER_INTO_SELECTCOUNTYR_PAGE = "register_into_selectcountry_page";
    public static final String REGISTER_INPUT_COUNTRYCODE = "register_input_countrycode";

    /**
     * 登录
     */
    public static final String LOGIN_TIME = "login_time";

    /**
     * 录音
     */
    public static final String VOICE_TIME        = "voice_time";
    /**
     * VOICE_TIME and both counters here start with "voice_", so one prefix match picks up all
     * three voice events.
     */
    public static final String VOICE_MESSAGE_SUCC_COUNT = "voice_message_succ_count";
    public static final String VOICE_CLICK_COUNT = "voice_click_count";

    /**
     * 联系人
     */
    public static final String CONTACT_COUNT            = "contact_count";
    /**
     * CONTACT_COUNT above holds the same "contact_count" as
     * AnalyticsConstant.ACTION_CONTACT_COUNT, so the two classes give equal strings for it.
     */
    public static final String LOCAL_CONTACT_TO_CG_CONTACT = "local_contact_to_cg_contact";  //手机联系人添加到应用联系人

    /**
     * 好友添加
     */
    public static final String FRIEND_ADD_QRCODE         = "friend_add_qrcode";
    /**
     * The four friend_add_ values differ only in their last word: qrcode, search, location or
     * invite.
     */
    public static final String FRIEND_ADD_SEARCH         = "friend_add_search";
    public static final String FRIEND_ADD_LOCATION       = "friend_add_location";
    public static final String FRIEND_ADD_INVITE         = "friend_add_invite";

    /**
     * 找好友页
     */
    public static final String INVITE_BY_QQ = "invite_by_qq";
    /**
     * One invite_by_ event exists per sharing channel, with the channel named in the suffix.
     */
    public static final String INVITE_BY_WECHAT = "invite_by_wechat";
    public static final String INVITE_BY_SMS = "invite_by_sms";
    public static final String INVITE_BY_FACEBOOK = "invite_by_facebook";
    public static final String INVITE_BY_WHATSAPP = "invite_by_whatsapp";

    /**
     * 快捷拨号
     */
    public static final String SHORTCUT_ADD_CALL       = "shortcut_add_call";
    /**
     * Adding a shortcut and dialling from one are separate events, both under the "shortcut_"
     * prefix.
     */
    public static final String SHORTCUT_DIAL_COUNT     = "shortcut_dial_count";

    /**
     * 群聊页
     */
    public static final String GROUP_LIST_ENTER = "group_list_enter";

    /**
     * 创建群
     */
    public static final String GROUP_CREATE_CLICK = "group_create_click";
    /**
     * Group creation has three steps in its events: the create click, the avatar click, and
     * success.
     */
    public static final String GROUP_CREATE_AVATAR_CLICK = "group_create_avatar_click";
    public static final String GROUP_CREATE_SUCC = "group_create_succ";

    /**
     * 群设置
     */
    public static final String GROUP_SETTING_ADD_MEMBER_COUNT = "group_setting_add_member_count";
    /**
     * Group-setting events mostly come in on/off pairs, several with an "_owner" variant; removing
     * members and dismissing exist only in the owner form, while clearing history and exiting
     * exist only without it.
     */
    public static final String GROUP_SETTING_REMOVE_MEMBER_COUNT_OWNER = "group_setting_remove_member_count_owner";
    public static final String GROUP_SETTING_TOP_ON = "group_setting_top_on";
    public static final String GROUP_SETTING_TOP_OFF = "group_setting_top_off";
    public static final String GROUP_SETTING_TOP_ON_OWNER = "group_setting_top_on_owner";
    public static final String GROUP_SETTING_TOP_OFF_OWNER = "group_setting_top_off_owner";
    public static final String GROUP_SETTING_DND_ON = "group_setting_dnd_on";
    public static final String GROUP_SETTING_DND_OFF = "group_setting_dnd_off";
    public static final String GROUP_SETTING_DND_ON_OWNER = "group_setting_dnd_on_owner";
    public static final String GROUP_SETTING_DND_OFF_OWNER = "group_setting_dnd_off_owner";
    public static final String GROUP_SETTING_CLEAR_HISTORY_SUCC = "group_setting_clear_history_succ";
    /**
     * This owner form of adding members is kept apart from its plain counterpart, which heads this
     * group.
     */
    public static final String GROUP_SETTING_ADD_MEMBER_COUNT_OWNER = "group_setting_add_member_count_owner";
    public static final String GROUP_SETTING_dismiss_SUCC_OWNER = "group_setting_dismiss_succ_owner";
    public static final String GROUP_SETTING_EXIT_SUCC = "group_setting_exit_succ";

    /**
     * 一对一视频
     */
    public static final String AV_CALLOUT_OPEN_CAMERA = "av_callout_open_camera";
    /**
     * Outgoing (callout) and incoming (callin) calls each have camera open, camera close and
     * hangup events; only incoming calls add accept events.
     */
    public static final String AV_CALLOUT_CLOSE_CAMERA = "av_callout_close_camera";
    public static final String AV_CALLOUT_HANGUP = "av_callout_hangup";
    public static final String AV_CALLIN_OPEN_CAMERA = "av_callin_open_camera";
    public static final String AV_CALLIN_CLOSE_CAMERA = "av_callin_close_camera";
    /**
     * The field name omits "video" but its value is "av_callin_video_accept", pairing with
     * "av_callin_voice_accept" on the next line.
     */
    public static final String AV_CALLIN_ACCEPT = "av_callin_video_accept";
    public static final String AV_CALLIN_VOICE_ACCEPT = "av_callin_voice_accept";
    public static final String AV_CALLIN_HANGUP = "av_callin_hangup";

    /**
     * 一对一.聊天
     */
    public static final String AV_CHATTING_CLOSE_CAMERA = "av_chatting_close_camera";
    public static final String AV_CHATTING_OPEN_CAMERA = "av_chatting_open_camera";
    /**
     * Its value runs "switchtovoice" together without underscores, unlike the other av_chatting_
     * values.
     */
    public static final String AV_CHATTING_SWITCH_TO_VOICE = "av_chatting_switchtovoice";
    public static final String AV_CHATTING_CHANGE_CAMERA = "av_chatting_change_camera";
    public static final String AV_CHATTING_FULLSCREEN_MODE = "av_chatting_fullscreen_mode";
    public static final String AV_CHATTING_JUMP_MODE = "av_chatting_jump_mode";
    public static final String AV_CHATTING_CHANGE_POSITION = "av_chatting_change_position";
    public static final String AV_CHATTING_HANGUP = "av_chatting_hangup";

    /**
     * 通话
     */
    public static final String CALL_IN_CHAT_BACK_TO_CALL_MUTE = "call_in_chat_back_to_call_mute";
    /**
     * The call_in_chat_ events cover returning to the call, with or without mute, switching layout
     * and toggling mute; the last three below drop "in_chat" and start with just "call_".
     */
    public static final String CALL_IN_CHAT_BACK_TO_CALL = "call_in_chat_back_to_call";
    public static final String CALL_IN_CHAT_SWITCH_JUMP = "call_in_chat_switch_jump";
    public static final String CALL_IN_CHAT_SWITCH_FULLSCREEN = "call_in_chat_switch_fullscreen";
    public static final String CALL_IN_CHAT_MUTE_ON = "call_in_chat_mute_on";
    public static final String CALL_IN_CHAT_MUTE_OFF = "call_in_chat_mute_off";
    public static final String CALL_SWITCH_TO_CHAT = "call_switch_to_chat";
    public static final String CALL_JUMP_BACKGROUND = "call_jump_background";
    public static final String CALL_JUMP_MODE = "call_jump_mode";

    /**
     * 设置
     */
    public static final String SETTING_LOGOUT_COUNT = "setting_logout_count";
    /**
     * The realtime background setting logs its on and off states as two separate events, not as
     * one event with a flag.
     */
    public static final String SETTING_REALTIME_BG_ON = "setting_realtime_bg_on";
    public static final String SETTING_REALTIME_BG_OFF = "setting_realtime_bg_off";
    public static final String SETTING_MAIL_CEO_CLICK = "setting_mail_ceo_click";

    /**
     * 分享页面点击
     */
    public static final String QRCODE_DOWNLOAD_COUNT = "qrcode_download_count";
    public static final String QRCODE_SHARE_COUNT = "qrcode_share_count";

    /**
     * Video sharing events all start with "share_video_"; the values for CLICK_MORE and CLICK_COPY
     * add "by_" before "click", so they read "share_video_by_click_more" and
     * "share_video_by_click_copy".
     */
    public static final String SHARE_VIDEO_IN_SHARE_CENTER = "share_video_in_share_center";
    public static final String SHARE_VIDEO_BY_OTHER_APPS = "share_video_by_other_apps";
    public static final String SHARE_VIDEO_BY_LONG_CLICK = "share_video_by_long_click";
    public static final String SHARE_VIDEO_CLICK_MORE = "share_video_by_click_more";
    public static final String SHARE_VIDEO_CLICK_COPY = "share_video_by_click_copy";
    //本地分享的两个回调
    public static final String LOCAL_SHARE_VIDEO_SUCC = "local_share_video_succ";
    /**
     * Failure and cancellation share this single value, so the two outcomes cannot be told apart
     * by event name.
     */
    public static final String LOCAL_SHARE_VIDEO_FAIL_CANCEL = "local_share_video_fail_cancel";

    public static final String PHOTO_SHARE_START_GROUP = "photo_share_start_group";
    public static final String PHOTO_SHARE_START_TWO_PEOPLE = "photo_share_start_two_people";

    /**
     * 打开主页、闪屏页
     */
    public static final String APP_SPLASH = "app_splash";
    /**
     * Splash, main and launch share the "app_" prefix; ACTIVITY_DURATION does not, so a filter on
     * that prefix misses it.
     */
    public static final String APP_MAIN = "app_main";
    public static final String APP_LAUNCH = "app_launch";
    public static final String ACTIVITY_DURATION = "activity_duration";

    /**
     * 主页模式
     */
    public static final String MAIN_FULLSCREEN_MODE = "main_fullscreen_mode";
    /**
     * These values differ from AnalyticsConstant.ACTION_UI_MAIN_MODE_JUMP: "main_jump_mode" and
     * "ui_main_mode_jump" are distinct strings.
     */
    public static final String MAIN_JUMP_MODE = "main_jump_mode";

    /**
     * 脸转换
     */
    public static final String FACE_OFF_COUNT = "face_off_count";
    /**
     * Face switching logs off and on counts as separate events.
     */
    public static final String FACE_ON_COUNT = "face_on_count";

    /**
     * 录视频
     */
    public static final String RECORD_VIDEO_START = "record_video_start";
    /**
     * Recording a video has start, send and cancel events; a send or cancel normally follows a
     * start.
     */
    public static final String RECORD_VIDEO_SEND = "record_video_send";
    public static final String RECORD_VIDEO_CANCEL = "record_video_cancel";
    /**
     * 小视频进群聊
     */
    public static final String SHORT_VIDEO_SEND_SUCC = "short_video_send_succ";

    /**
     * Group short-video reactions come as a like/dislike pair under the "group_short_video_"
     * prefix.
     */
    public static final String GROUP_SHORT_VIDEO_LIKE = "group_short_video_like";
    public static final String GROUP_SHORT_VIDEO_DISLIKE = "group_short_video_dislike";

    public static final String SHORT_VIDEO_BACK_SEND_SUCC = "short_video_back_send_succ";

    public static final String ONE_TIME_VIDEO_SEND_SUCC = "one_time_video_send_succ";
    /**
     * Unlike the "_succ" events around it, this value has no success suffix.
     */
    public static final String VIDEO_MESSAGE_SHARE = "video_message_share";

    /**
     *  emoji
     */
    public static final String EMOJI_SEND_COUNT = "emoji_send_count";

    /**
     *  call chat
     */
    public static final String CALL_OUT_HANGUP_VIDEO_MESSAGE_SEND = "call_out_hangup_video_message_send";
    /**
     * The three video_call_ events share one prefix; CALL_OUT_HANGUP_VIDEO_MESSAGE_SEND above does
     * not.
     */
    public static final String VIDEO_CALL_CHAT_BUTTON = "video_call_chat_button";
    public static final String VIDEO_CALL_CHAT_RECORD = "video_call_chat_record";
    public static final String VIDEO_CALL_FROM_CONTACTS = "video_call_from_contacts";

    /**
     * 游戏中心（涉及大厅，个人中心，好友关系链）
     */
    public static final String GAME_CENTER_TRY_CLICK = "game_center_try_click"; //玩一下点击
    /**
     * Only the first three values start with "game_center_"; the rank and message call clicks use
     * "game_rank_" and "game_message_", so one prefix filter will not catch all five.
     */
    public static final String GAME_CENTER_CALL_CLICK = "game_center_call_click";  //可视电话点击
    public static final String GAME_CENTER_CLICK = "game_center_click";   //游戏中心入口

    public static final String GAME_RANK_CALL_CLICK = "game_rank_call_click"; //排行榜可视通话点击

    public static final String GAME_MESSAGE_CALL_CLICK = "game_message_call_click";//聊天可视通话点击

}
