/*
 * String tags naming each kind of chat, call, group, game and system message. They are String
 * constants, so compare them with equals. What counts is the exact spelling and case of the value,
 * not the field name.
 */
package me.torrenor.mobilecg.constant;

public class MessageType {

    public static final String TEXT         =   "text"; //文本消息
    public static final String PIC_URL      =   "picurl";//图片url
    public static final String VIDEO_TYPE   =     "video_type";//视频url

    public static final String VOICE_TYPE   =   "voice_type"; //声音消息

    public static final String VIDEO_SM     = "video_sm"; // 发送无response
    public static final String AUDIO_SM     = "audio_sm"; // 发送无response

    public static final String AUDIO_CALL   = "audio_call"; // 接通audio call
    /**
     * AUDIO_CALL and AUDIO_CALL_OUT, like the two video tags, share one comment but differ in
     * value, so the _OUT suffix is the only thing that tells them apart.
     */
    public static final String AUDIO_CALL_OUT   = "audio_call_out"; // 接通audio call
    public static final String VIDEO_CALL   = "video_call"; // 接通video call
    public static final String VIDEO_CALL_OUT   = "video_call_out"; // 接通video call

    public static final String GROUP_MSG    = "group_msg"; //群文本
    public static final String GROUP_MSG_TEXT_AT = "group_msg_text_at"; //群被at消息（被at时收消息类型下发的消息）

    public static final String GROUP_ADD    = "group_add"; //加入一个群
    public static final String GROUP_DEL    = "group_del"; //删除一个群
    public static final String GROUP_MEM_ADD    = "group_mem_add"; //群中有新增加的成员
    public static final String GROUP_MEM_EXIT   = "group_mem_exit"; //群中有人 主动 退出
    public static final String SEC_NEW_COMMENT   = "sec_new_comment"; //小秘书评论
    public static final String GROUP_VIDEO_PRAISE   = "group_video_praise"; //视频点赞
    public static final String GAME_CALL_OUT    = "game_call_out"; //游戏接通拨出
    public static final String GAME_START    = "game_start"; //游戏向称发包
    public static final String GAME_END    = "game_end"; //游戏向称发包
    /**
     * This is the same string as SystemNotifyConstant.GAME_COMMAND, so a bare value cannot show
     * which set it came from. GAME_START above, by contrast, differs from
     * SystemNotifyConstant.GAME_START.
     */
    public static final String GAME_COMMAND    = "game_command"; // 游戏接收设置
    public static final String GAME_INCOMING    = "game_incoming"; // 游戏接收设置
    public static final String SYSTEM_NOTIFY    = "system_notify";
    public static final String UNKNOWN          = "unknown";
    /**
     * This is the only upper-case value here, so a comparison against a lower-cased string never
     * matches it.
     */
    public static final String GAME_VIDEO_CALL = "GAME_VIDEO_CALL";
}
