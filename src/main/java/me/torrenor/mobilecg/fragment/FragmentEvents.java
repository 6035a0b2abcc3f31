/*
 * Defines the integer event codes, as compile-time constants, that fragments and their hosts use
 * to tell events apart. The codes fall into three groups: 1 to 9 for the registration, login,
 * verification and avatar steps, 21 to 30 for contact navigation and actions, and 300 and 301 for
 * user info changes and logout. Every value is distinct, so each code maps to exactly one event.
 */
package me.torrenor.mobilecg.fragment;

/**
 * Holds only static final constants, so no instance is ever needed.
 */
public class FragmentEvents {
    /**
     * 注册fragment
     */
    public static final int EVENT_GOTO_REGISTER = 1;
    /**
     * 登录fragment
     */
    public static final int EVENT_GOTO_LOGIN = 2;

    /**
     * 注册的下一步
     */
    public static final int EVENT_REGISTER_FRAGMENT_NEXT = 3;
    /**
     * 登录的下一步
     */
    public static final int EVENT_LOGIN_FRAGMENT_NEXT = 4;
    /**
     * 启用下一步按钮
     */
    public static final int EVENT_NEXT_BUTTON_ENABLE = 5;
    /**
     * 验证界面下一步 启用
     */
    public static final int EVENT_VERIFY_FRAGMENT_NEXT_ENABLE = 6;
    /**
     * 验证界面下一步 保留
     */
    public static final int EVENT_VERIFY_FRAGMENT_NEXT = 7;
    /**
     * 验证界面下一步
     */
    public static final int EVENT_VERIFY_REGISTER_NEXT = 8;
    /**
     * 选择头像下一步
     */
    public static final int EVENT_VERIFY_AVATAR_NEXT = 9;

    /**
     * 退出登陆
     */
    public static final int EVENT_LOGOUT = 301;

    /**
     * 用户信息变更
     */
    public static final int EVENT_USERINFO_CHANGED = 300;


    /**
     * 传递本地联系人
     */
    public static final int EVENT_GOTO_LOCAL_CONTACT_FRAGMENT = 21;

    /**
     * 传递二维码扫描
     */
    public static final int EVENT_GOTO_QRCODE_FRAGMENT = 22;

    /**
     * 传到雷达页面
     */
    public static final int EVENT_GOTO_RADAR_FRAGMENT = 23;

    /**
     * 传到搜索id联系人搜索页面
     */
    public static final int EVENT_CONTACT_SEARCH_RESULT_FRAGMENT = 24;

    /**
     * 群主变更
     */
    public static final int EVENT_CONTACT_GROUP = 25;

    /**
     * Takes the next free code after 25; any new code must avoid every value already used here, or
     * two events could not be told apart.
     */
    public static final int EVENT_SEARCH_CONTACT_ENABLE=26;

    public static final int EVENT_SEND_REQUEST_SUCCESS=27;

    /** 新的联系人聊天**/
    public static final int EVENT_NEW_CONTACT_TO_CHAT=28;

    /** 复制行为选择联系人*/
    public static final int EVENT_SELECT_CONTACT_NEXT=29;

    /** 新的联系人详情**/
    public static final int EVENT_NEW_CONTACT_DETAIL=30;
}
