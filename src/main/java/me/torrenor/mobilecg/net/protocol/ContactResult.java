/*
 * Carries one user record decoded by fastjson, with each field bound to a JSON key through
 * @JSONField, and converts it into the app's entities. toDuduContact copies most fields onto a new
 * DuduContact through chained setters and renames several on the way: contact_name becomes the
 * remark nickname, createTime becomes the modify time, and type becomes the person type.
 * toGameContact builds the smaller GameContact from the avatar, uid, score and contact_name.
 * Neither conversion copies hideTime, cert, sessionId, locale or byMobile. FindContactsResult
 * reads byMobile itself to decide whether to add a phone number.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.model.GameContact;

public class ContactResult extends BaseResult implements Serializable {
	/**
	 * Fixed value, so serialized forms stay readable across builds of the class; changing it
	 * breaks deserialization of stored instances.
	 */
	private static final long serialVersionUID = -3897484133971279372L;
	/**
	 * Read from the key id; toDuduContact returns null when it is absent.
	 */
	@JSONField(name = "id")
	private String uid;
	@JSONField(name = "nickname")
	private String nickname;
	/**
	 * The mobile number and the country code are kept as separate strings and copied separately to
	 * DuduContact.
	 */
	@JSONField(name = "mobile")
	private String mobile;
	@JSONField(name = "countrycode")
	private String countryCode;
	/**
	 * Decoded from sex into the Gender enum.
	 */
	@JSONField(name = "sex")
	private Gender sex;
	@JSONField(name = "avatar_url")
	private String avatarUrl;
	/**
	 * Decoded from user_type, so fastjson must map the JSON value onto a ContactType constant.
	 */
	@JSONField(name = "user_type")
	private ContactType type;
	@JSONField(name = "hide_time")
	private String hideTime;
	/**
	 * Kept as an int flag and passed unchanged to setMobileVerified.
	 */
	@JSONField(name = "mobile_verify")
	private int mobileVerifyed;
	/**
	 * A long that reaches DuduContact as its modify time, not as a creation time.
	 */
	@JSONField(name = "create_time")
	private long createTime;
	/**
	 * Copied to DuduContact; cert, stored next to it, is not.
	 */
	@JSONField(name = "public_key")
	private String publicKey;
	@JSONField(name = "cert")
	private String cert;
	/**
	 * The JSON key is conversation, not setting; the value becomes the DuduContact setting.
	 */
	@JSONField(name = "conversation")
	private int setting;
	@JSONField(name = "session_id")
	private String sessionId;
	@JSONField(name = "locale")
	private String locale;
	/**
	 * Passed on as the remark nickname by toDuduContact and as the last GameContact constructor
	 * argument.
	 */
	@JSONField(name = "contact_name")
	private String contact_name;
	@JSONField(name = "account")
	private String account;
	/**
	 * score goes to both DuduContact and GameContact; total_score goes only to DuduContact.
	 */
	@JSONField(name = "score")
	private int score;
	@JSONField(name = "total_score")
	private int totalScore;
	/**
	 * seq and appUserName are public fields that also have accessors, so callers can reach them
	 * either way.
	 */
	@JSONField(name = "seq")
	public int seq;

    /**
     * Integer from the key source, copied unchanged to DuduContact.
     */
    @JSONField(name = "source")
    private int source;

    @JSONField(name = "app_user_name")
    public String appUserName;

	/**
	 * Not copied by toDuduContact; FindContactsResult.getDuduContacts checks it to put the
	 * searched phone on the contact.
	 */
	@JSONField(name = "by_mobile")
	private boolean byMobile;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getUid() {
		return uid;
	}

    public void setUid(String uid) {
		this.uid = uid;
	}

    public String getNickname() {
		return nickname;
	}

    public void setNickname(String nickname) {
		this.nickname = nickname;
	}

    public String getMobile() {
		return mobile;
	}

    public void setMobile(String mobile) {
		this.mobile = mobile;
	}

    public String getCountryCode() {
		return countryCode;
	}

    public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

    public Gender getSex() {
		return sex;
	}

    public void setSex(Gender sex) {
		this.sex = sex;
	}

    public String getAvatarUrl() {
		return avatarUrl;
	}

    public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

    public ContactType getType() {
        return type;
    }

    public void setType(ContactType type) {
		this.type = type;
	}

    public String getHideTime() {
		return hideTime;
	}

    public void setHideTime(String hideTime) {
		this.hideTime = hideTime;
	}

    public int getMobileVerifyed() {
		return mobileVerifyed;
	}

    public void setMobileVerifyed(int mobileVerifyed) {
		this.mobileVerifyed = mobileVerifyed;
	}

    public long getCreateTime() {
		return createTime;
	}

    public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

    public String getPublicKey() {
		return publicKey;
	}

    public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

    public String getCert() {
		return cert;
	}

    public void setCert(String cert) {
		this.cert = cert;
	}

    public int getSetting() {
		return setting;
	}

    public void setSetting(int setting) {
		this.setting = setting;
	}

    public String getSessionId() {
		return sessionId;
	}

    public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

    public String getLocale() {
		return locale;
	}

    public void setLocale(String locale) {
		this.locale = locale;
	}

    public String getContact_name() {
		return contact_name;
	}

    public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

	public boolean isByMobile() {
		return byMobile;
	}

    public void setByMobile(boolean byMobile) {
		this.byMobile = byMobile;
	}

	public String getAppUserName() {
		return appUserName;
	}

    public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns null when uid is missing, so callers must check the result before using it.
     */
    public DuduContact toDuduContact() {
        if (uid == null) {
            return null;
        }

        // Each setter returns the same DuduContact, which lets the whole copy run as one chained
        // expression. buildPinYinInfo sits after every name setter and before setSeq.
        return new DuduContact()
                .setDuduUid(uid)
                .setDuduNickname(nickname)
                .setSex(sex)
                .setAvatarUrl(avatarUrl)
                .setMobile(mobile)
                .setCountryCode(countryCode)
                .setPersonType(type)
                .setMobileVerified(mobileVerifyed)
                .setPublicKey(publicKey)
                .setSetting(setting)
                .setRemarkNickName(contact_name)
                .setAccount(account)
                .setScore(score)
                .setTotalScore(totalScore)
                .setModifyTime(createTime)
                .setSource(source)
                .setAppUserName(appUserName)
                .buildPinYinInfo()
                .setSeq(seq);
    }

	@Override
	public String toString() {
		// Lists the fields in declaration order, except that source is left out and byMobile comes
		// before seq.
		return "ContactResult{" +
				"uid='" + uid + '\'' +
				", nickname='" + nickname + '\'' +
				", mobile='" + mobile + '\'' +
				", countryCode='" + countryCode + '\'' +
				", sex=" + sex +
				", avatarUrl='" + avatarUrl + '\'' +
				", type=" + type +
				", hideTime='" + hideTime + '\'' +
				", mobileVerifyed=" + mobileVerifyed +
				", createTime=" + createTime +
				", publicKey='" + publicKey + '\'' +
				", cert='" + cert + '\'' +
				", setting=" + setting +
				", sessionId='" + sessionId + '\'' +
				", locale='" + locale + '\'' +
				", contact_name='" + contact_name + '\'' +
				", account='" + account + '\'' +
				", score=" + score +
				", totalScore=" + totalScore +
				", byMobile=" + byMobile +
				", seq=" + seq +
				", appUserName='" + appUserName + '\'' +
				'}';
	}

	/**
	 * Unlike toDuduContact, there is no uid check, so a missing uid passes through as null.
	 */
	public GameContact toGameContact() {
		return new GameContact(avatarUrl, uid, score, contact_name);
	}
}
