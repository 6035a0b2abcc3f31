/*
 * Subtype strings for system notifications about calls, groups, group calls, contacts, games,
 * session keys and comments, plus two integer codes. Many values differ from their field names, so
 * matching must use the value: PRAISE is "group_comment", GAME_START is "game_start_request" and
 * CONTACT_ADD_SUCCESS is "contact_request_success".
 */
package me.torrenor.mobilecg.constant;

public class SystemNotifyConstant {

    public static final String CALL_SCENE_APPLY = "call_scene_apply";
    public static final String CALL_SCENE_END = "call_scene_end";
    /**
     * This is matched exactly as spelled, including "known".
     */
    public static final String NEW_PEOPLE_YOU_MAY_KNOWN = "new_people_you_may_known";


    public static final String GROUP_APPLY = "group_apply";

    public static final String GROUP_CREATE = "group_create";//群被创建

    public static final String GROUP_APPLY_ADD_USER = "group_apply_adduser";

    public static final String APPLY_JOIN_GROUP = "apply_join_group";//申请加入群

    public static final String GROUP_ADD_USER = "group_adduser";//群中添加用户
    public static final String GROUP_REMOVE_USER = "group_removeuser";//群中删除用户

    public static final String SECRETARY_NOTIFY = "secretary_notify";//小秘推送

    public static final String PRAISE = "group_comment";//评论点赞

    public static final String USER_UPDATE = "user_update";//用户信息更新

    public static final String GROUP_DISMISS = "group_dismiss";//群被销毁

    public static final String GROUP_UPDATE = "group_update";//群被更新

    public static final String GAME_CANCEL = "game_cancel";//取消游戏

    public static final String GAME_START = "game_start_request";//游戏开始

    /**
     * This is the same string as MessageType.GAME_COMMAND, so only the surrounding context
     * separates the two.
     */
    public static final String GAME_COMMAND = "game_command";  //游戏设置

    /**
     * This and PRAISE_SERVER 23 are the only int fields here, so they cannot be matched against
     * the string subtypes.
     */
    public static final int SERVER_NOT_SUPPORT = 18; //服务器不支持

    public static final int PRAISE_SERVER = 23;//赞的消息类型

    public static final String VIDEO_SHARE_INTERACTIVE = "video_share_interactive";//视频分享互动点赞

    public static final String VIDEO_SHARE_COMMENT = "video_share_comment";//视频分享评论

    public static final String UNSUPPORT = "unsupport";//点赞消息不支持

    public static final String GET_SESSION_KEY = "get_session_key";//获取session key消息

    public static final String UPDATE_SESSION_KEY = "update_session_key";//session key 更新消息

    /**
     * Its value is "group_call_accept", which is not built from the field name the way the other
     * group call values are.
     */
    public static final String GROUP_CALL_ACTOR_APPLY_CONFIRM = "group_call_accept";//群通话连线确认

    public static final String GROUP_EXIT = "group_exit";

    public static final String GROUP_CALL_APPLY  = "group_call_apply";//群通话申请

    public static final String GROUP_CALL_ACTOR_APPLY  = "group_call_speak_apply";//群通话嘉宾申请

    public static final String GROUP_CALL_EXIT   = "group_call_exit";//群通话退出

    public static final String GROUP_CALL_ROLE_CHANGE   = "group_call_role_change";//群通话角色变化

    public static final String GROUP_CALL_CLOSE   = "group_call_close";//关闭群通话

    public static final String GROUP_CALL_JOIN   = "group_call_join";//观众加入普通群通话

    public static final String CONTACT_REQUEST = "contact_request";//互加好友申请

    public static final String CONTACT_ADD_SUCCESS = "contact_request_success";//接收方接受互加好友申请

    /**
     * The value "notify_find_radar" shares no words with the field name.
     */
    public static final String RADAR_LOCATION_ADD = "notify_find_radar";

    //instance call 相关常量
    public static final String INSTANCE_CALL = "instance_call";

    public static final String USER_REGISTER = "user_register";
}
