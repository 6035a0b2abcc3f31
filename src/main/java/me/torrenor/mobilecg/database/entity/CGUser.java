package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录过本机的用户（当前用户的资料）
 */
@DatabaseTable(tableName = "CGUser")
public class CGUser {
    public static final String PID = "pid";
    public static final String ACCOUNT = "account";
    public static final String UID = "uid";
    public static final String SEX = "sex";
    public static final String NICKNAME = "nickname";
    public static final String AVATAR_URL = "avatar_url";
    public static final String MOBILE = "mobile";
    public static final String SIGNATURE = "signature";
    public static final String MOBILE_VERIFIED = "mobile_verified";
    public static final String COUNTRY_CODE = "country_code";
    public static final String PUBLIC_KEY = "public_key";
    public static final String PRIVATE_KEY = "private_key";

    /**
     * The database assigns this when the row is created; it stays 0 until then.
     */
    @DatabaseField(columnName = PID, generatedId = true)
    private int pid;
    @DatabaseField(columnName = ACCOUNT)
    private String account;
    @DatabaseField(columnName = UID)
    private String uid;
    @DatabaseField(columnName = SEX)
    private int sex;
    @DatabaseField(columnName = NICKNAME)
    private String nickname;
    @DatabaseField(columnName = AVATAR_URL)
    private String avatarUrl;
    @DatabaseField(columnName = MOBILE)
    private String mobile;
    @DatabaseField(columnName = SIGNATURE)
    private String signature;
    @DatabaseField(columnName = MOBILE_VERIFIED)
    private boolean mobileVerified;
    @DatabaseField(columnName = COUNTRY_CODE)
    private String countryCode;
    @DatabaseField(columnName = PUBLIC_KEY)
    private String publicKey;
    @DatabaseField(columnName = PRIVATE_KEY)
    private String privateKey;

    /**
     * Needed so ORMLite can build instances when it reads rows.
     */
    public CGUser() {
    }

    public CGUser(String account, String uid, int sex, String nickname, String avatarUrl,
                  String mobile, String signature, boolean mobileVerified, String countryCode,
                  String publicKey, String privateKey) {
        this.account = account;
        this.uid = uid;
        this.sex = sex;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.mobile = mobile;
        this.signature = signature;
        this.mobileVerified = mobileVerified;
        this.countryCode = countryCode;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getAccount() {
        return account;
    }

    public String getUid() {
        return uid;
    }

    public int getSex() {
        return sex;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isMobileVerified() {
        return mobileVerified;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
