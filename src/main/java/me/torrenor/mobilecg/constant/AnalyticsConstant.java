/*
 * Holds analytics names in pairs: each CATEGORY_ string groups its ACTION_ strings for the home
 * screen, login, registration, contacts, messages, calls, a bubble game and the beauty effect.
 * Categories are capitalised single words such as "Call". Actions are lower-case and
 * underscore-joined, and most start with their category's word.
 */
package me.torrenor.mobilecg.constant;

/**
 * Every field is a static final String set from a literal, so it is a compile-time constant that
 * the compiler copies into each class referring to it; after a value changes, those classes must
 * be rebuilt or they keep the old text.
 */
public class AnalyticsConstant {

    //主页
    public static final String CATEGORY_UI = "UI";
    /**
     * The two home-screen actions differ only in their last word, "jump" against "normal", and
     * both belong under CATEGORY_UI.
     */
    public static final String ACTION_UI_MAIN_MODE_JUMP = "ui_main_mode_jump";
    public static final String ACTION_UI_MAIN_MODE_NORMAL = "ui_main_mode_normal";

    //登录注册
    public static final String CATEGORY_LOGIN = "Login";
    public static final String ACTION_LOGIN_LAST = "login_last";//上次登录时间
    public static final String ACTION_LOGIN_SUCC = "login_success";//登录成功次数
    public static final String ACTION_LOGIN_FAIL = "login_failed";//登录失败次数
    public static final String CATEGORY_REGISTER = "Register";
    public static final String ACTION_REGISTER_LAST = "register_last";//上次注册时间
    public static final String ACTION_REGISTER_SUCC = "register_success";//注册成功次数
    public static final String ACTION_REGISTER_FAIL = "register_failed";//注册失败次数

    //联系人
    public static final String CATEGORY_CONTACT = "Contact";
    /**
     * The value equals AnalyticsEvents.CONTACT_COUNT, so code using either constant produces the
     * same "contact_count" text.
     */
    public static final String ACTION_CONTACT_COUNT = "contact_count";//联系人总数

    //聊天
    public static final String CATEGORY_MESSAGE = "Message";
    public static final String ACTION_MESSAGE_SEND = "message_send";//发送消息次数

    //通话
    public static final String CATEGORY_CALL = "Call";
    public static final String ACTION_CALL_OUT = "call_out";//呼出次数
    public static final String ACTION_CALL_IN = "call_in";  //呼入次数
    public static final String ACTION_CALL_TIME = "call_time";//通话时长
    public static final String ACTION_CALL_IN_HANGUP = "call_in_hangup";  //呼入接通并挂断
    public static final String ACTION_CALL_OUT_HANGUP = "call_out_hangup";//呼出接通并挂断
    public static final String ACTION_CALL_IN_TIMEOUT = "call_in_timeout";  //呼入超时
    public static final String ACTION_CALL_OUT_TIMEOUT = "call_out_timeout";//呼出超时
    public static final String ACTION_CALL_SHOW_BIG_10S = "call_show_big_10s";//通话中，给对方展示大图超过10s

    //游戏
    public static final String CATEGORY_GAME = "Game";
    public static final String ACTION_GAME_BUBBLE_START = "game_bubble_start";  //开始泡泡游戏
    public static final String ACTION_GAME_BUBBLE_CLCIK = "game_bubble_click";  //泡泡上的点击次数

    //美颜效果
    public static final String CATEGORY_BEAUTY = "Beauty";
    public static final String ACTION_BEAUTY_ENTER = "beauty_enter";//进入次数

}
