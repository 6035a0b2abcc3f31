/*
 * Holds a call participant's profile and call options, mapped to JSON keys through fastjson
 * annotations and also Serializable. All setters except setGameId return this so calls can be
 * chained. It answers two capability questions: isBubbleGameEnable checks a bit in functionBit
 * together with a version-prefix test, and versionIsBigger packs dotted version strings into
 * integers and compares them.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import me.torrenor.mobilecg.util.Utils;

public class CallInfo implements Serializable {

    private static final long serialVersionUID = 3006696886540635239L;

    /**
     * This is the bit position in functionBit, not a mask.
     */
    public static final int BUBBLE_GAME_FLAG = 0;
    /**
     * This is the mask for bit 0, that is 1 << 0 = 1.
     */
    private static final long BUBBLE_GAME_ENABLE_FLAG = 1 << BUBBLE_GAME_FLAG;

    @JSONField(name = "id")
    private String id;

    @JSONField(name = "nickname")
    private String nickname;

    @JSONField(name = "mobile")
    private String mobile;

    @JSONField(name = "country_code")
    private String countryCode;

    @JSONField(name = "avatar_url")
    private String avatarUrl;

    @JSONField(name = "version")
    private String version;

    /**
     * A default of 0 means no bits are set, so isBubbleGameEnable returns false until a value with
     * bit 0 is supplied.
     */
    @JSONField(name = "function_bit")
    private long functionBit = 0;

    @JSONField(name = "costume")
    private String costume;

    @JSONField(name = "costume_enabled")
    private boolean costumeEnabled = false;

    @JSONField(name = "mode")
    private String mode;


    @JSONField(name = "game_id")
    private String gameId;


    /**
     * The JSON key is the camel-case "isAudioCall", unlike the snake_case keys of the other
     * fields. toString leaves this field out.
     */
    @JSONField(name = "isAudioCall")
    private boolean isAudioCall;

    public CallInfo() {
    }

    /**
     * The caller's own card as sent with a call; functionBit flags what this client supports
     * (bit 0: the bubble game).
     */
    public CallInfo(String id, String nickname, String mobile, String countryCode, String avatarUrl,
                    String version, long functionBit) {
        this.id = id;
        this.nickname = nickname;
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.avatarUrl = avatarUrl;
        this.version = version;
        this.functionBit = functionBit;
    }

    public String getId() {
        return id;
    }

    public CallInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public CallInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public CallInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getCountrycode() {
        return countryCode;
    }

    public CallInfo setCountrycode(String countrycode) {
        this.countryCode = countrycode;
        return this;
    }

    public String getAvatar_url() {
        return avatarUrl;
    }

    public CallInfo setAvatar_url(String avatar_url) {
        this.avatarUrl = avatar_url;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public CallInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public long getFunctionBit() {
        return functionBit;
    }

    public CallInfo setFunctionBit(long funtionBit) {
        this.functionBit = funtionBit;
        return this;
    }

    public String getCostume() {
        return costume;
    }

    public CallInfo setCostume(String costume) {
        this.costume = costume;
        return this;
    }

    public boolean isCostumeEnabled() {
        return costumeEnabled;
    }

    public CallInfo setCostumeEnabled(boolean costumeEnabled) {
        this.costumeEnabled = costumeEnabled;
        return this;
    }

    @Override
    public String toString() {
        return "CallInfo{" +
                "id='" + id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", version='" + version + '\'' +
                ", functionBit=" + functionBit +
                ", costume='" + costume + '\'' +
                ", costumeEnabled=" + costumeEnabled +
                ", mode='" + mode + '\'' +
                ", gameId='" + gameId + '\'' +
                '}';
    }

    /**
     * Both conditions must hold: bit 0 of functionBit is set, and the version prefix is at least
     * 2.3. Example: functionBit 3 with version "2.4.1" gives 3 & 1 = 1 and prefix 2.4, so the
     * result is true. functionBit 2 gives false whatever the version.
     */
    public boolean isBubbleGameEnable() {
        return (functionBit & (BUBBLE_GAME_ENABLE_FLAG)) == BUBBLE_GAME_ENABLE_FLAG && isValidVersion();
    }

    private boolean isValidVersion() {
        try {
            // Only the first three characters are parsed, so "2.3.5" reads as 2.3 and "2.2.9" as
            // 2.2. A null version, one shorter than three characters, or a non-numeric prefix
            // throws, and the method returns false.
            return Double.parseDouble(version.substring(0, 3)) >= 2.3;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取版本code
     * 用于比较版本大小
     */
    private int getVersionCode(String version) {
        // Packs major, minor and patch as major << 16 + minor << 8 + patch. For example, "2.3.10"
        // gives 131072 + 768 + 10 = 131850. A version that Utils.isNull rejects, or one without
        // exactly three dot-separated parts, yields 0.
        int code = 0;
        if (!Utils.isNull(version)) {
            String[] codes = version.split("\\.");
            if (codes.length == 3) {
                try {
                    code = (str2int(codes[0]) << 16) + (str2int(codes[1]) << 8) + str2int(codes[2]);
                } catch (Exception e) {
                }
            }
        }
        return code;
    }

    /**
     * 把字符串转成数字
     */
    private int str2int(String str) {
        int num = 0;
        try {
            // Non-digit characters are removed before parsing, so "3beta" becomes 3. A part with
            // no digits leaves an empty string, which fails to parse and gives 0.
            num = Integer.parseInt(str.replaceAll("\\D", ""));
        } catch (Exception e) {
        }
        return num;
    }

    /**
     * 判断版本
     */
    public boolean versionIsBigger(String version) {
        // Returns true when this object's version packs to the same value as the argument or a
        // larger one. Example: "2.4.0" gives 132096 and "2.3.9" gives 131849, so the result is
        // true. Any unparsable version counts as 0, so two unparsable versions compare as true.
        boolean isBigger = getVersionCode(this.version) >= getVersionCode(version);
        Utils.debugFormat("CallService checkVersion " + version + "," + isBigger);
        return isBigger;
    }

    public String getMode() {
        return mode;
    }

    public CallInfo setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * Only the exact string "G" counts as game mode; a null mode gives false.
     */
    public boolean isGameMode() {
        return "G".equals(mode);
    }

    public boolean isAudioCall() {
        return isAudioCall;
    }

    public CallInfo setAudioCall(boolean audioCall) {
        isAudioCall = audioCall;
        return this;
    }
}
