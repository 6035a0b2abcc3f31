/*
 * Holds one language choice for a settings list: a language code, a country code, a label, a
 * selection flag and a follow-system flag. Equality and hashing look only at the two codes, so
 * items with the same codes but different labels or flags count as the same entry.
 */
package me.torrenor.mobilecg.bean;

import java.util.Locale;

public class MultiLanguageItem {

    private String languageCode;
    private String countryCode;
    private String displayName;
    private boolean selected;
    // 是否跟随系统?
    private boolean followSystem;

    public MultiLanguageItem() {
    }

    public MultiLanguageItem(String languageCode, String countryCode) {
        this.countryCode = countryCode;
        this.languageCode = languageCode;
    }

    /**
     * Takes both codes from Locale.getDefault() at construction time, so later locale changes do
     * not reach this item. For a default locale of zh_CN this sets languageCode "zh" and
     * countryCode "CN". A locale with no region gives an empty countryCode.
     */
    public MultiLanguageItem(String displayName, boolean selected) {
        this.displayName = displayName;
        this.selected = selected;

        Locale locale = Locale.getDefault();
        languageCode = locale.getLanguage();
        countryCode = locale.getCountry();
    }

    public MultiLanguageItem(String displayName, String languageCode, String countryCode, boolean selected) {
        this.displayName = displayName;
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.selected = selected;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isFollowSystem() {
        return followSystem;
    }

    public void setFollowSystem(boolean followSystem) {
        this.followSystem = followSystem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiLanguageItem that = (MultiLanguageItem) o;

        // Reads both codes of this item directly, so they must be set before comparing;
        // displayName, selected and followSystem play no part.
        return languageCode.equals(that.languageCode) && countryCode.equals(that.countryCode);
    }

    @Override
    public int hashCode() {
        int result = languageCode.hashCode();
        result = 31 * result + countryCode.hashCode();
        return result;
    }

}
