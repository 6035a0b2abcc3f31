/*
 * Contact source type codes, a default load size, Android package names and activity class names
 * of share targets, app ids, and Weibo login settings. The four package arrays line up index by
 * index with ShareMoreType's four lists, so a target's package sits at the same index as its type.
 */
package me.torrenor.mobilecg.constant;

public class ThirdPartyConstants {
    public static final int TYPE_CG_CONTACTS = 10;
    /**
     * TYPE_CONTACTS is 15 but is declared between 11 and 12, so the codes are not in declaration
     * order.
     */
    public static final int TYPE_LCOAL_CONTACTS = 11;
    public static final int TYPE_CONTACTS = 15;
    public static final int TYPE_WEIBO = 12;
    public static final int TYPE_FACEBOOK = 13;
    public static final int TYPE_CG_GROUP = 14;

    public static final int DEFAULT_LOAD_MAX_COUNT = 20;

    public static final String PKG_WECHAT = "com.tencent.mm";
    public static final String PKG_QQ = "com.tencent.mobileqq";
    public static final String PKG_QZONE = "com.qzone";
    public static final String PKG_SINA_WEIBO = "com.sina.weibo";
    public static final String PKG_FACEBOOK = "com.facebook.katana";
    public static final String PKG_FACEBOOK_MESSENGER = "com.facebook.orca";
    public static final String PKG_WHATSAPP = "com.whatsapp";
    public static final String PKG_SMS = "com.android.mms";

    public static final String PKG_TWITTER = "com.twitter.android";
    /**
     * Both Twitter share types map to one package, so these two activity names are what separate
     * the tweet screen from the direct-message screen.
     */
    public static final String ACTIVITY_TWITTER_TWEET = "com.twitter.android.composer.ComposerActivity";
    public static final String ACTIVITY_TWITTER_MESSAGE = "com.twitter.android.DMActivity";

    public static final String QQ_APP_ID ="YOUR_QQ_APP_ID";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_MCHH_ID = "YOUR_WECHAT_MCH_ID";

    public static final String WEIBO_KEY = "YOUR_WEIBO_KEY";
    public static final String WEIBO_REDIRECT_URL = "http://www.redirect.example/";
    /**
     * Concatenation gives one comma-separated list of eight scopes with no trailing comma, so a
     * scope added at the end needs a comma on the piece before it.
     */
    public static final String WEIBO_SCOPE = "email,"
            + "direct_messages_read,"
            + "direct_messages_write,"
            + "friendships_groups_read,"
            + "friendships_groups_write,"
            + "statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";

    /**
     * 注释的时候注意注释里说的不是排列。要两个顺序一致
     */
    public static final String[] SHARE_APP_PKGS_CHINA = {
            PKG_WECHAT,PKG_WECHAT,PKG_QQ,PKG_QZONE,PKG_SINA_WEIBO,
            PKG_FACEBOOK_MESSENGER,PKG_FACEBOOK,PKG_WHATSAPP,PKG_TWITTER,PKG_TWITTER
    };

    /**
     * Example: index 1 here is PKG_FACEBOOK, matching ShareMoreType.APP_TYPES_ABROAD[1] FACEBOOK.
     * Indices 3 and 4 both give PKG_TWITTER, for TWITTER and TWITTER_MESSAGE, and indices 5 and 6
     * both give PKG_WECHAT, for WECHAT and WECHAT_SQUARE.
     */
    public static final String[] SHARE_APP_PKGS_ABROAD = {
            PKG_FACEBOOK_MESSENGER,PKG_FACEBOOK,PKG_WHATSAPP,PKG_TWITTER,
            PKG_TWITTER,PKG_WECHAT,PKG_WECHAT,PKG_QQ,PKG_QZONE,PKG_SINA_WEIBO
    };
    public static final String[] SHARE_APP_PKGS_CHINA_INTERACTIVE = {
            PKG_SMS,PKG_WECHAT,PKG_QQ,PKG_FACEBOOK_MESSENGER,PKG_WHATSAPP
    };
    public static final String[] SHARE_APP_PKGS_ABROAD_INTERACTIVE = {
            PKG_SMS,PKG_FACEBOOK_MESSENGER,PKG_WHATSAPP,PKG_WECHAT,PKG_QQ
    };
}
