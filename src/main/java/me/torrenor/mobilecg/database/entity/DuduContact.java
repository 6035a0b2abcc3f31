/*
 * ORMLite row for the DuduContact table that fastjson also fills, for example JSON "id" into
 * duduUid and "mobile" into the number column, on top of BaseContact's shared columns. The display
 * name falls back from remark nickname to remark to nickname. buildPinYinInfo derives the full
 * pinyin, a one-letter sort initial and the nickname pinyin from those names, and both remark
 * setters rerun it. Unpersisted fields carry list UI state such as page position, selection,
 * anchor and score. Equality and hashing use duduUid case-insensitively, and Java serialization
 * backs deepClone and getObjectSize.
 */
package me.torrenor.mobilecg.database.entity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.interfaces.ShowName;
import me.torrenor.mobilecg.model.CallInfo;
import me.torrenor.mobilecg.model.GameContact;
import me.torrenor.mobilecg.util.PinYinUtil;
import me.torrenor.mobilecg.util.PinYinUtil_;

@DatabaseTable(tableName = "DuduContact")
public class DuduContact extends BaseContact implements Serializable, ShowName {

    /**
     * Fixes the serialization version of the byte stream that deepClone and getObjectSize produce.
     */
    private static final long serialVersionUID = 4544564741373831551L;
    /**
     * Hides BaseContact.USER but holds the same column name.
     */
    public static final String USER = "user";
    public static final String UID = "dudu_user_id";
    /**
     * Identity key: equals, hashCode and getBaseId all read this field, so it must be non-null
     * before any of them is called.
     */
    @DatabaseField(columnName = UID)
    @JSONField(name = "id")
    private String duduUid;
    public static final String NICKNAME = "dudu_nickname";
    @DatabaseField(columnName = NICKNAME)
    @JSONField(name = "nickname")
    private String duduNickname;
    public static final String GENDER = "gender";
    @DatabaseField(columnName = GENDER)
    @JSONField(name = "sex")
    private int sex;
    public static final String REMARK = "remark";
    @DatabaseField(columnName = REMARK)
    private String remark;
    @JSONField(name = "avatar_url")
    @DatabaseField(columnName = "avatar_url")
    private String avatarUrl;
    public static final String NUMBER = "number";
    @JSONField(name = "mobile")
    @DatabaseField(columnName = "number")
    private String mobile;
    public static final String COUNTRY_CODE = "country_code";
    @JSONField(name = "countrycode")
    @DatabaseField(columnName = COUNTRY_CODE)
    private String countryCode;
    public static final String PERSON_TYPE = "person_type";
    @JSONField(name = "user_type")
    @DatabaseField(columnName = PERSON_TYPE)
    private ContactType personType;
    public static final String IS_TOP = "set_top";
    @DatabaseField(columnName = IS_TOP)
    private boolean isTop;
    /**
     * JSON-only: it has no DatabaseField, so it is lost when the contact is reloaded from the
     * table.
     */
    @JSONField(name = "hide_time")
    public String blockTime;
    @JSONField(name = "mobile_verify")
    @DatabaseField(columnName = "mobile_verify")
    private int mobileVerified;
    @JSONField(name = "public_key")
    @DatabaseField(columnName = "public_key")
    private String publicKey;
    /**
     * The session keys are persisted but carry no JSON name, so server JSON never fills them.
     */
    @DatabaseField(columnName = "session_send_key")
    private String sessionSendKey;
    @DatabaseField(columnName = "session_receive_key")
    private String sessionReceiveKey;
    @DatabaseField(columnName = "mobile_plain")
    private String mobilePlain;
    public static final String REMARK_NICKNAME = "remark_nickname";
    @DatabaseField(columnName = REMARK_NICKNAME)
    @JSONField(name = "remark_nickname")
    private String remarkNickName;
    /**
     * Derived by buildPinYinInfo from the nickname and searched by fitSearch.
     */
    @DatabaseField(columnName = "nickname_pinyin")
    private String nicknamePinyin;

    public static final String MESSAGE_SEQ = "message_seq";
    @DatabaseField(columnName = MESSAGE_SEQ)
    private long messageSeq;
    public static final String MESSAGE_SEQ_RECEIVE = "message_seq_rec";
    @DatabaseField(columnName = MESSAGE_SEQ_RECEIVE)
    private long messageSeqRec;
    public static final String NEED_UPDATE = "need_update";
    @DatabaseField(columnName = NEED_UPDATE)
    private boolean needUpdate;
    public static final String SOURCE = "source";
    @DatabaseField(columnName = SOURCE)
    private int source;
    /**
     * Neither matchById nor belong is persisted, so rows loaded from the table start at true and
     * "#".
     */
    private boolean matchById = true;
    private String belong = "#";
    public static final String IS_LOCAL = "is_local";
    @DatabaseField(columnName = IS_LOCAL)
    private boolean isLocal = false;

    public static final String PINYIN = "pinyin";
    /**
     * With no columnName, the column is named after the field, matching PINYIN.
     */
    @DatabaseField
    private String pinyin;
    @DatabaseField(columnName = "pinyin_initial")
    private String pinyinInitial;

    /**
     * These fields up to spanableNickName are in-memory only and are not persisted or JSON-mapped.
     */
    private int pageNum;
    private int positionOfPage;
    private int selectStatus = SELECT_STATUS_NO_SELECTED;
    private boolean anchor = false;
    private boolean isDeleting = false;
    private boolean showAsFavi = false;
    private int contactFrom = CONTACT_FROM_CG;
    /**
     * score feeds toGameContact; totalScore is only stored and returned.
     */
    private int score = 0;
    private int totalScore = 0;
    private String inviter;
    public static final int CONTACT_FROM_CG = 0;
    public static final int CONTACT_FROM_LOCAL = 1;
    /**
     * transient, so Java serialization skips it; a deepClone copy comes back with null and falls
     * back to a plain show name.
     */
    private transient Spannable spanableNickName;

    public DuduContact() {
        setting = 0;
    }

    /**
     * Never returns null. Example: remarkNickName "", remark "Bob" and nickname "Robert" give
     * "Bob"; if both remarks are empty or null, the result is the nickname or "".
     */
    @Override
    public String getShowName() {
        if (!TextUtils.isEmpty(remarkNickName)) {
            return remarkNickName;
        } else {
            if (!TextUtils.isEmpty(remark)) {
                return remark;
            } else {
                return duduNickname != null ? duduNickname : "";
            }
        }

    }

    /**
     * Lowercases the key once because fitWord lowercases only the candidate. It matches when the
     * key is a substring of the nickname, the show name, the full pinyin or the nickname pinyin. A
     * null key throws.
     */
    public boolean fitSearch(String key) {
        key = key.toLowerCase();
        return fitWord(getDuduNickname(), key) || fitWord(getShowName(), key) || fitWord(pinyin, key) || fitWord(nicknamePinyin, key);
    }

    public String getRemarkNickName() {
        return remarkNickName;
    }

    /**
     * Rebuilds pinyin because the remark nickname is the first choice of getShowName, which drives
     * pinyin and pinyinInitial.
     */
    public DuduContact setRemarkNickName(String remarkNickName) {
        this.remarkNickName = remarkNickName;
        buildPinYinInfo();
        return this;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getScore() {
        return score;
    }

    public DuduContact setScore(int score) {
        this.score = score;
        return this;
    }

    public DuduContact setTotalScore(int totalScore) {
        this.totalScore = totalScore;
        return this;
    }

    public int getContactFrom() {
        return contactFrom;
    }

    public DuduContact setContactFrom(int contactFrom) {
        this.contactFrom = contactFrom;
        return this;
    }

    public boolean isShowAsFavi() {
        return showAsFavi;
    }

    public DuduContact setShowAsFavi(boolean showAsFavi) {
        this.showAsFavi = showAsFavi;
        return this;
    }

    public DuduContact setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public DuduContact setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public DuduContact setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public DuduContact setAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    public DuduContact setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    public DuduContact setAccount(String account) {
        this.account = account;
        return this;
    }

    public DuduContact setSessionReceiveKey(String sessionReceiveKey) {
        this.sessionReceiveKey = sessionReceiveKey;
        return this;
    }

    public DuduContact setSessionSendKey(String sessionSendKey) {
        this.sessionSendKey = sessionSendKey;
        return this;
    }

    public String getSessionSendKey() {
        return sessionSendKey;
    }

    public String getSessionReceiveKey() {
        return sessionReceiveKey;
    }

    /**
     * Returns the same int as getMobileVerified despite the boolean-style name.
     */
    public int isMobileVerified() {
        return mobileVerified;
    }

    public DuduContact setMobileVerified(int mobileVerified) {
        this.mobileVerified = mobileVerified;
        return this;
    }

    /**
     * pinyin and pinyinInitial come from the show name and nicknamePinyin from the nickname, so a
     * remark "Bob" sets the initial from "Bob" even when the nickname differs.
     */
    public DuduContact buildPinYinInfo() {
        String[] nicknamePinyin = getPinyin(getDuduNickname());
        String[] remarkNamePinyin = getPinyin(getShowName());
        this.pinyin = remarkNamePinyin[0];
        this.pinyinInitial = remarkNamePinyin[1];
        this.nicknamePinyin = nicknamePinyin[0];
        return this;
    }

    /**
     * Returns {full pinyin, one uppercase letter}. For an empty name, the full pinyin stays null
     * and the letter is "#". This needs the application instance from MainApp_ to obtain
     * PinYinUtil.
     */
    private String[] getPinyin(String name) {
        PinYinUtil py = PinYinUtil_.getInstance_(MainApp_.getInstance());
        String[] infos = new String[2];
        if (TextUtils.isEmpty(name)) {
            infos[1] = "#";
        } else {
            infos[0] = py.getPingYin(name);
            infos[1] = py.converterToFirstSpell(name);
        }

        // The conversion can yield an empty string, so "#" is used instead, which keeps
        // substring(0, 1) below in range.
        if (TextUtils.isEmpty(infos[1])) {
            infos[1] = "#";
        }
        // Keeps only the first character. Example: a first-spell result of "zs" becomes "Z".
        // Locale.ENGLISH keeps the result independent of the device locale's case rules.
        infos[1] = infos[1].substring(0, 1).toUpperCase(Locale.ENGLISH);

        return infos;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public DuduContact setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String getDuduUid() {
        return duduUid;
    }

    public DuduContact setDuduUid(String duduUid) {
        this.duduUid = duduUid;
        return this;
    }

    public String getDuduNickname() {
        return duduNickname == null ? "" : duduNickname;
    }

    public DuduContact setDuduNickname(String duduNickname) {
        this.duduNickname = duduNickname;
        return this;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Stores an int: UNKNOWN's ordinal for null, otherwise the enum's own getType value.
     */
    public DuduContact setSex(Gender sex) {
        if (sex == null) {
            this.sex = Gender.UNKNOWN.ordinal();
        } else {
            this.sex = sex.getType();
        }
        return this;
    }

    public DuduContact setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    /**
     * Substitutes "#" for null or empty, so getFirstLetter always has a character to take.
     */
    @Override
    public String getPinyin() {
        return TextUtils.isEmpty(pinyin) ? "#" : pinyin;
    }

    /**
     * Builds lazily when the column was null, which also refreshes pinyin and nicknamePinyin as a
     * side effect.
     */
    @Override
    public String getPinyinInitial() {
        if (pinyinInitial == null) {
            buildPinYinInfo();
        }
        return pinyinInitial;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public DuduContact setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public ContactType getPersonType() {
        return personType;
    }

    public DuduContact setPersonType(ContactType personType) {
        this.personType = personType;
        return this;
    }

    /**
     * When no highlighted name was set, or it is empty, this wraps the current show name in a new
     * SpannableString on each call.
     */
    public Spannable getSpanableNickName() {
        return TextUtils.isEmpty(spanableNickName) ? new SpannableString(getShowName()) : spanableNickName;
    }

    public DuduContact setSpanableNickName(Spannable spanableNickName) {
        this.spanableNickName = spanableNickName;
        return this;
    }

    public DuduContact setSetting(int setting) {
        this.setting = setting;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

    public DuduContact setTop(boolean isTop) {
        this.isTop = isTop;
        return this;
    }

    public int getPageNum() {
        return pageNum;
    }

    public DuduContact setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public int getPositionOfPage() {
        return positionOfPage;
    }

    public DuduContact setPositionOfPage(int posInPage) {
        this.positionOfPage = posInPage;
        return this;
    }

    /**
     * Sets both list coordinates in one call; neither value is persisted.
     */
    public DuduContact setPosition(int pageNum, int posInPage) {
        this.pageNum = pageNum;
        this.positionOfPage = posInPage;
        return this;
    }

    /**
     * getPinyin never returns empty, so this yields the first character of the pinyin, or "#" when
     * there is none. Unlike pinyinInitial, it is not uppercased.
     */
    public String getFirstLetter() {
        String fLetter = getPinyin();
        return TextUtils.isEmpty(fLetter) ? "" : fLetter
                .substring(0, 1);
    }

    public boolean isAnchor() {
        return anchor;
    }

    public DuduContact setAnchor(boolean anchor) {
        this.anchor = anchor;
        return this;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public DuduContact setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
        return this;
    }

    /**
     * Lowercases with a fixed locale to match the case-insensitive equals. Example: uids "AB12"
     * and "ab12" hash alike and compare equal.
     */
    @Override
    public int hashCode() {
        return getDuduUid().toLowerCase(Locale.ENGLISH).hashCode();
    }

    /**
     * instanceof rejects null and other types; subclasses compare equal to a DuduContact with the
     * same uid.
     */
    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o instanceof DuduContact) {
            DuduContact contact = (DuduContact) o;
            eq = contact.getDuduUid().equalsIgnoreCase(getDuduUid());
        }
        return eq;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public DuduContact setDeleting(boolean isDeleting) {
        this.isDeleting = isDeleting;
        return this;
    }

    public String getBelong() {
        return belong;
    }

    public DuduContact setBelong(String belong) {
        this.belong = belong;
        return this;
    }

    /**
     * Favourite status is derived from the setting flags, not from showAsFavi.
     */
    public boolean isFavi() {
        return SettingType.isStar(setting);
    }

    /**
     * Writes this object with Java serialization into an in-memory buffer and reads the buffer's
     * byte count. Transient and static fields add nothing, and any exception leaves 0.
     */
    public int getObjectSize() {
        int size = 0;
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            size = bo.size();
        } catch (Exception e) {
            // serialization failed, size stays 0
        } finally {
            try {
                if (null != bo) {
                    bo.close();
                }
                if (null != oo) {
                    oo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Copies by serializing into a byte array and reading it back, so the copy shares no mutable
     * objects with this one. Fields inherited from BaseContact come along because BaseContact is
     * Serializable. Any failure returns null.
     */
    public DuduContact deepClone() {
        DuduContact cloneObj = null;
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        ByteArrayInputStream bi = null;
        ObjectInputStream oi = null;
        try {
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);

            bi = new ByteArrayInputStream(bo.toByteArray());
            oi = new ObjectInputStream(bi);
            cloneObj = (DuduContact) oi.readObject();
        } catch (Exception e) {
            // cloning failed, null is returned
        } finally {
            try {
                if (null != bo) {
                    bo.close();
                }
                if (null != oo) {
                    oo.close();
                }
                if (null != bi) {
                    bi.close();
                }
                if (null != oi) {
                    oi.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cloneObj;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Rebuilds pinyin because the remark is the second choice of getShowName.
     */
    public DuduContact setRemark(String remark) {
        this.remark = remark;
        buildPinYinInfo();
        return this;
    }

    public DuduContact setUser(String user) {
        this.user = user;
        return this;
    }

    /**
     * A contact is rejected when the setting flags mark it black, or when personType is null or
     * any value other than NORMAL, REQUEST_APPROVE or SYSTEM.
     */
    public boolean isValidDuduFriend() {
        return !SettingType.isBlack(getSetting())
                && (personType == ContactType.NORMAL
                || personType == ContactType.REQUEST_APPROVE
                || personType == ContactType.SYSTEM);
    }

    /**
     * Copies the uid, nickname, mobile, country code and avatar, the same five fields that
     * setCallInfo reads back.
     */
    public CallInfo toCallInfo() {
        return new CallInfo().setId(duduUid).setNickname(duduNickname)
                .setMobile(mobile).setCountrycode(countryCode)
                .setAvatar_url(avatarUrl);
    }

    @Override
    public String toString() {
        return "DuduContact [user=" + user + ", pid=" + pid + ", duduUid="
                + duduUid + ", duduNickname=" + duduNickname + ", sex=" + sex
                + ", remark=" + remark + ", pinyin=" + pinyin
                + ", pinyinInitial=" + pinyinInitial + ", avatarUrl="
                + avatarUrl + ", mobile=" + mobile + ", countryCode="
                + countryCode + ", personType=" + personType + ", setting="
                + setting + ", isTop=" + isTop + ", blockTime=" + blockTime
                + ", mobileVerified=" + mobileVerified + ", publicKey="
                + publicKey + ", sessionSendKey=" + sessionSendKey
                + ", sessionReceiveKey=" + sessionReceiveKey + ", extra="
                + extra + ", mobilePlain=" + mobilePlain + ", remarkNickName="
                + remarkNickName + ", addTime=" + addTime + ", modifyTime="
                + modifyTime + ", account=" + account + ", messageSeq="
                + messageSeq + ", messageSeqRec=" + messageSeqRec
                + ", needUpdate=" + needUpdate + ", source=" + source
                + ", matchById=" + matchById + ", belong=" + belong
                + ", pageNum=" + pageNum + ", positionOfPage="
                + positionOfPage + ", selectStatus=" + selectStatus
                + ", anchor=" + anchor + ", isDeleting=" + isDeleting
                + ", showAsFavi=" + showAsFavi + ", contactFrom="
                + contactFrom + ", score=" + score + ", totalScore="
                + totalScore + "]";
    }

    /**
     * Passes remarkNickName, not getShowName, so the name may be null when no remark nickname is
     * set.
     */
    public GameContact toGameContact() {
        return new GameContact(avatarUrl, duduUid, score, remarkNickName);
    }

    /**
     * A null argument leaves the contact unchanged. Unlike setRemark, this does not rebuild the
     * pinyin fields after changing the nickname.
     */
    public DuduContact setCallInfo(CallInfo callInfo) {

        if (callInfo != null) {
            this.duduUid = callInfo.getId();
            this.duduNickname = callInfo.getNickname();
            this.avatarUrl = callInfo.getAvatar_url();
            this.countryCode = callInfo.getCountrycode();
            this.mobile = callInfo.getMobile();
        }
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public DuduContact setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getBlockTime() {
        return blockTime;
    }

    public DuduContact setBlockTime(String blockTime) {
        this.blockTime = blockTime;
        return this;
    }

    public DuduContact setAppUserName(String appUserName) {
        this.appUserName = appUserName;
        return this;
    }

    public String getAppUserName() {
        return appUserName;
    }


    /**
     * JSON-only; it has no DatabaseField.
     */
    @JSONField(name = "app_user_name")
    public String appUserName;

    public int getMobileVerified() {
        return mobileVerified;
    }

    public DuduContact setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
        return this;
    }

    public long getMessageSeq() {
        return messageSeq;
    }

    public DuduContact setMessageSeq(long messageSeq) {
        this.messageSeq = messageSeq;
        return this;
    }

    public long getMessageSeqRec() {
        return messageSeqRec;
    }

    public DuduContact setMessageSeqRec(long messageSeqRec) {
        this.messageSeqRec = messageSeqRec;
        return this;
    }

    public String getMobilePlain() {
        return mobilePlain;
    }

    public DuduContact setMobilePlain(String mobilePlain) {
        this.mobilePlain = mobilePlain;
        return this;
    }

    public boolean isMatchById() {
        return matchById;
    }

    public void setMatchById(boolean matchById) {
        this.matchById = matchById;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public DuduContact setSource(int source) {
        this.source = source;
        return this;
    }

    public int getSource() {
        return source;
    }

    /**
     * Uses duduUid as the base id in place of BaseContact's null.
     */
    @Override
    public String getBaseId() {
        return duduUid;
    }

    public int getSeq() {
        return seq;
    }

    public DuduContact setSeq(int seq) {
        this.seq = seq;
        return this;
    }

    /**
     * In memory only: it is neither persisted nor JSON-mapped.
     */
    private int seq;

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public DuduContact setLocal(boolean isLocal) {
        this.isLocal = isLocal;
        return this;
    }

    public String getNicknamePinyin() {
        return nicknamePinyin;
    }

    public void setNicknamePinyin(String nicknamePinyin) {
        this.nicknamePinyin = nicknamePinyin;
    }

    /**
     * Compares against one fixed 32-character id; duduUid must be non-null here, or the call
     * throws.
     */
    public boolean isSecretary() {
        return duduUid.equals("88888888888888888888888888888888");
    }


}
