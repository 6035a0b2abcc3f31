/*
 * Collects the values entered along a registration or account flow and mirrors each one into an
 * Android Bundle under a fixed string key. The Bundle can be handed on while the typed fields stay
 * readable through the getters. Every setter writes both the field and the Bundle, so the two stay
 * in step as long as the Bundle is not swapped out. The constructor decides whether the Bundle
 * starts seeded with default entries or starts empty.
 */
package me.torrenor.mobilecg.model;

import android.os.Bundle;

/**
 * 注册Bundle保持类
 */
public class RegisterBundleHolder {
    /**
     * Default cap of 20 characters; both init and setAliasMaxLength copy it into the Bundle under
     * max_length.
     */
    private int aliasMaxLength = 20; //限定的最大输入字符
    private String alias; //昵称
    private String avatarFilePath; //头像路径
    private String countryId;//国家ID
    private String countryCode;//国家编码
    private String countryAbb;//国家缩写
    private String country;//国家
    private int fromFragment; //需要返回的页面
    private String phone; //手机号码
    private boolean isFromAlias; //是否是基本信息界面跳转而来
    private boolean isSwitchAccount = false; //是否是切换账号回来
    private Bundle mBundle;
    private String mVerifyCode;
    /**
     * -1 is the starting gender until setGender is called, and init writes that -1 into the
     * Bundle.
     */
    private int mGender = -1;
    private boolean isRegister;
    private String tempLocalAvatar; //临时本地头像路径

    /**
     * With initDefaultParams false the Bundle starts empty, so a reader sees only the keys whose
     * setters have run. With true it is seeded the same way as by the no-arg constructor.
     */
    public RegisterBundleHolder(boolean initDefaultParams) {
        mBundle = new Bundle();
        if (initDefaultParams) {
            init();
        }
    }

    /**
     * Seeds the Bundle with the field defaults, for example max_length 20, gender -1, false flags
     * and null strings.
     */
    public RegisterBundleHolder() {
        mBundle = new Bundle();
        init();
    }

    /**
     * Copies the current field values into the Bundle, and at construction these are the defaults.
     * country_id and pic_temp_path are not written here; they appear only after setCountryId or
     * setTempLocalAvatar runs.
     */
    private void init() {
        mBundle.putInt("max_length", aliasMaxLength);
        mBundle.putString("country_code", countryCode);
        mBundle.putString("nickname", alias);
        mBundle.putInt("from_fragment", fromFragment);
        mBundle.putBoolean("is_from_alias", isFromAlias);
        mBundle.putString("phone", phone);
        mBundle.putString("pic_path", avatarFilePath);
        mBundle.putBoolean("switch_account", isSwitchAccount);
        mBundle.putString("verify_code", mVerifyCode);
        mBundle.putInt("gender", mGender);
        mBundle.putBoolean("register", isRegister);
        mBundle.putString("country", country);
        mBundle.putString("country_abb", countryAbb);
    }

    public int getAliasMaxLength() {
        return aliasMaxLength;
    }

    public void setAliasMaxLength(int aliasMaxLength) {
        this.aliasMaxLength = aliasMaxLength;
        mBundle.putInt("max_length", aliasMaxLength);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
        mBundle.putString("nickname", alias);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        mBundle.putString("country_code", countryCode);
    }

    public int getFromFragment() {
        return fromFragment;
    }

    public void setFromFragment(int fromFragment) {
        this.fromFragment = fromFragment;
        mBundle.putInt("from_fragment", fromFragment);
    }

    public boolean isFromAlias() {
        return isFromAlias;
    }

    public void setFromAlias(boolean fromAlias) {
        isFromAlias = fromAlias;
        mBundle.putBoolean ("is_from_alias", fromAlias);
    }

    /**
     * Returns the same Bundle the setters write into, so values set after this call still show up
     * in it.
     */
    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Replaces the Bundle without copying the fields into it. The fields keep their values, and
     * only later setter calls reach the new Bundle.
     */
    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        mBundle.putString("phone", phone);
    }

    public String getAvatarFilePath() {
        return avatarFilePath;
    }

    public void setAvatarFilePath(String avatarFilePath) {
        this.avatarFilePath = avatarFilePath;
        mBundle.putString("pic_path", avatarFilePath);
    }

    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        isSwitchAccount = switchAccount;
        mBundle.putBoolean("switch_account", switchAccount);
    }

    public void setVerifyCode(String code) {
        mVerifyCode = code;
        mBundle.putString("verify_code", code);
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mBundle.putInt("gender", gender);
        this.mGender = gender;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        mBundle.putBoolean("register", register);
        isRegister = register;
    }

    public String getCountryAbb() {
        return countryAbb;
    }

    public void setCountryAbb(String countryAbb) {
        this.countryAbb = countryAbb;
        mBundle.putString("country_abb", countryAbb);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
        mBundle.putString("country", country);

    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
        mBundle.putString("country_id", countryId);
    }

    public String getTempLocalAvatar() {
        return tempLocalAvatar;
    }

    public void setTempLocalAvatar(String tempLocalAvatar) {
        this.tempLocalAvatar = tempLocalAvatar;
        // Stored under pic_temp_path, separate from the pic_path key used by setAvatarFilePath, so
        // both paths can be held at once.
        mBundle.putString("pic_temp_path", tempLocalAvatar);
    }

    @Override
    public String toString() {
        return "RegisterBundleHolder{" +
                "aliasMaxLength=" + aliasMaxLength +
                ", alias='" + alias + '\'' +
                ", avatarFilePath='" + avatarFilePath + '\'' +
                ", countryId='" + countryId + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", countryAbb='" + countryAbb + '\'' +
                ", country='" + country + '\'' +
                ", fromFragment=" + fromFragment +
                ", phone='" + phone + '\'' +
                ", isFromAlias=" + isFromAlias +
                ", isSwitchAccount=" + isSwitchAccount +
                ", mBundle=" + mBundle +
                ", mVerifyCode='" + mVerifyCode + '\'' +
                ", mGender=" + mGender +
                ", isRegister=" + isRegister +
                ", tempLocalAvatar='" + tempLocalAvatar + '\'' +
                '}';
    }
}
