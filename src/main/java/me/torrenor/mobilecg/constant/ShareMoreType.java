/*
 * Integer ids for share targets, plus four ordered lists of them: China and abroad, each in a
 * normal and an interactive set. The two normal lists hold the same ten targets in different
 * orders, and the two interactive lists hold the same five. Each list lines up index by index with
 * a package array in ThirdPartyConstants.
 */
package me.torrenor.mobilecg.constant;

/**
 * Share more type.
 */
public class ShareMoreType {
    public static final int QQ              =   0;
    public static final int QZONE           =   1;
    public static final int WECHAT          =   2;
    public static final int WECHAT_SQUARE   =   3;
    public static final int FACEBOOK        =   4;
    public static final int FACEBOOK_MESSENGER         =   5;
    public static final int TWITTER          =   6;
    public static final int SINA_WEIBO      =   7;
    public static final int WHATSAPP        =   8;
    public static final int COPY            =   9;
    public static final int MORE            =   10;
    public static final int TWITTER_MESSAGE =   11;
    public static final int SMS             =   12;
    /**
     * NONE is -1, outside the 0 to 12 ids, and it appears in no list; COPY and MORE are in no list
     * either.
     */
    public static final int NONE            =   -1;

    public static final int[] APP_TYPES_CHINA = {
            WECHAT,WECHAT_SQUARE,QQ,QZONE,SINA_WEIBO,FACEBOOK_MESSENGER,FACEBOOK,WHATSAPP,TWITTER,TWITTER_MESSAGE
    };
    public static final int[] APP_TYPES_ABROAD = {
            FACEBOOK_MESSENGER,FACEBOOK,WHATSAPP,TWITTER,TWITTER_MESSAGE,WECHAT,WECHAT_SQUARE,QQ,QZONE,SINA_WEIBO
    };
    public static final int[] APP_TYPES_CHINA_INTERACTIVE = {
            SMS,WECHAT,QQ,FACEBOOK_MESSENGER,WHATSAPP
    };
    public static final int[] APP_TYPES_ABROAD_INTERACTIVE = {
            SMS,FACEBOOK_MESSENGER,WHATSAPP,WECHAT,QQ
    };
}
