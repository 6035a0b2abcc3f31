/*
 * Represents a phone-book contact stored in the LocalContact table, with name parts, number,
 * country code, pinyin forms and an encoded copy of the number. The constructor and setNumber both
 * derive the encoded number by passing the number through Utils.mobileEncode and lower-casing the
 * result. getShowName joins last and first name, fitSearch matches a key against that name or the
 * pinyin, and getPinyin falls back to "#". isChecked and isEnable are in-memory flags only.
 * Equality and hashing use country code, number and both name parts.
 */
package me.torrenor.mobilecg.database.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import me.torrenor.mobilecg.database.entity.interfaces.ShowName;
import me.torrenor.mobilecg.util.Utils;

/**
 * 本地联系人实体类
 * 
 * 
 */
@DatabaseTable(tableName = "LocalContact")
public class LocalContact implements Serializable, ShowName {
    private static final long serialVersionUID = -5660700402294273767L;

    /**
     * The annotations below write these column names as literal strings instead of using the
     * constants, so renaming a column means changing both places.
     */
    public static final String LOCAL_ID = "local_id";

    public static final String IS_DUDU = "dudu_user";

    public static final String COUNTRY_CODE = "country_code";

    public static final String NUMBER = "number";

    public static final String NUMBER_ENCODED = "number_encoded";

    public static final String PINYIN = "pinyin";

    public static final String PHOTO_THUMBNAIL_URI = "photo_thumb_uri";

    @DatabaseField(generatedId = true)
    private int pid;

    @DatabaseField(columnName = "first_name")
    private String firstName;

    @DatabaseField(columnName = "last_name")
    private String lastName;

    /**
     * Has no columnName, so ORMLite uses the field name number as the column name, which matches
     * NUMBER.
     */
    @DatabaseField
    private String number;

    @DatabaseField(columnName = "country_code")
    private String countryCode;

    @DatabaseField(columnName = "dudu_user")
    private boolean duduUser;

    @DatabaseField(columnName = "local_id")
    private int localId;

    @DatabaseField
    private String pinyin;

    @DatabaseField(columnName = "pinyin_initial")
    private String pinyinInitial;

    // 编码后的号码
    @DatabaseField(columnName = "number_encoded")
    private String numberEncoded;

    @DatabaseField(columnName = "photo_thumb_uri")
    private String photoThumbnailUri;

    /**
     * Neither flag is a column, so a contact read from the table starts unchecked and enabled.
     */
    private boolean isChecked = false;

    private boolean isEnable = true;

    public LocalContact() {
    }

    public LocalContact(String firstName, String lastName, String number, String countryCode, boolean duduUser, int localId,
            String pinyin, String pinyinInitial, String photoUri) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.number = number;
        this.countryCode = countryCode;
        this.duduUser = duduUser;
        this.localId = localId;
        this.pinyin = pinyin;
        this.pinyinInitial = pinyinInitial;
        // Derived the same way as in setNumber, lower-casing the encoder's result, so both paths
        // store the same form.
        this.numberEncoded = Utils.mobileEncode(number).toLowerCase();
        this.photoThumbnailUri = photoUri;
    }

    /**
     * key must not be null because it is lower-cased first. Matching is a case-insensitive
     * substring test: last name Zhang and first name San give ZhangSan, which matches the key gsa.
     * An empty key matches every contact, because getShowName never returns null.
     */
    public boolean fitSearch(String key) {
        key = key.toLowerCase();
        // Reads the raw pinyin field rather than getPinyin, so the "#" fallback is never tested
        // against the key.
        return fitWord(getShowName(), key) || fitWord(pinyin, key);
    }

    private boolean fitWord(String word, String key) {
        // A null word gives false instead of throwing.
        return null == word ? false : word.toLowerCase().contains(key);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * @return the pid
     */
    public int getPid() {
        return pid;
    }

    /**
     * @param pid
     *            the pid to set
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName
     *            the first name to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName
     *            the last name to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return the number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @param number
     *            the number to set
     */
    public void setNumber(String number) {
        // Replacing the number recomputes numberEncoded. Calling setNumberEncoded changes only the
        // encoded copy.
        this.number = number;
        this.numberEncoded = Utils.mobileEncode(number).toLowerCase();
    }

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param countryCode
     *            the country code to set
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @return the isDuduUser
     */
    public boolean isDuduUser() {
        return duduUser;
    }

    /**
     * @param duduUser
     *            the isDuduUser to set
     */
    public void setDuduUser(boolean duduUser) {
        this.duduUser = duduUser;
    }

    /**
     * @return the localId
     */
    public int getLocalId() {
        return localId;
    }

    /**
     * @param localId
     *            the localId to set
     */
    public void setLocalId(int localId) {
        this.localId = localId;
    }

    @Override
    public String getShowName() {
        // Last name comes first, with no separator. String concatenation renders a null part as
        // the text null.
        return getLastName() + getFirstName();
    }

    /**
     * @return the pinyin
     */
    @Override
    public String getPinyin() {
        // Null or empty pinyin is reported as "#", so callers never receive an empty value.
        return TextUtils.isEmpty(pinyin) ? "#" : pinyin;
    }

    /**
     * @param pinyin
     *            the pinyin to set
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * @return the pinyinInitial
     */
    @Override
    public String getPinyinInitial() {
        return pinyinInitial;
    }

    /**
     * @param pinyinInitial
     *            the pinyinInitial to set
     */
    public void setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
    }

    @Override
    public String toString() {
        return "LocalContact [pid=" + pid + ", firstName=" + firstName + ", lastName=" + lastName + ", number=" + number
                + ", countryCode=" + countryCode + ", duduUser=" + duduUser + ", localId=" + localId + ", pinyin=" + pinyin
                + ", pinyinInitial=" + pinyinInitial + ", numberEncoded=" + numberEncoded + ", isChecked=" + isChecked
                + ", isEnable=" + isEnable + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LocalContact) {
            LocalContact contact = (LocalContact) o;
            // Calls equals on the other contact's country code, number and names, so those four
            // fields of the argument must be non-null. pid and localId play no part in the result.
            if (contact.getCountryCode().equals(getCountryCode()) && contact.getNumber().equals(getNumber())
                    && contact.getLastName().equals(getLastName()) && contact.getFirstName().equals(getFirstName()))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * @return the numberEncoded
     */
    public String getNumberEncoded() {
        return numberEncoded;
    }

    /**
     * @param numberEncoded
     *            the numberEncoded to set
     */
    public void setNumberEncoded(String numberEncoded) {
        this.numberEncoded = numberEncoded;
    }

    /**
     * @return the photoThumbnailUri
     */
    public String getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    /**
     * @param photoThumbnailUri
     *            the photoThumbnailUri to set
     */
    public void setPhotoThumbnailUri(String photoThumbnailUri) {
        this.photoThumbnailUri = photoThumbnailUri;
    }

    @Override
    public int hashCode() {
        // Hashes the concatenation of the four fields that equals compares, so equal contacts
        // share a hash. For example, 86, 123, Li and Lei hash the string 86123LiLei.
        String hashStr = countryCode + number + lastName + firstName;
        return hashStr.hashCode();
    }
}
