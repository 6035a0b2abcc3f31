/*
 * Maps rows of the Countries table to objects through ORMLite; each annotated field is bound to
 * the column named by one of the public constants, and instances are read back through the
 * getters.
 */
package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Countries")
public class Country implements Serializable {
    /**
     * The column-name constants feed the field annotations below, and queries can use them to
     * refer to the same columns without repeating the literal names.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME_EN = "name_en";
    public static final String COLUMN_NAME_ZH = "name_zh";
    public static final String COLUMN_NAME_CODE = "code";
    public static final String COLUMN_NAME_PINYIN = "pinyin";
    public static final String COLUMN_NAME_ABB = "abb";

    private static final long serialVersionUID = -5375919787194535599L;

    /**
     * With generatedId the database assigns the key on insert, so a freshly constructed object
     * holds 0 until it is created.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_NAME_EN)
    private String englishName;

    @DatabaseField(columnName = COLUMN_NAME_ZH)
    private String chineseName;

    @DatabaseField(columnName = COLUMN_NAME_CODE)
    private int code;

    @DatabaseField(columnName = COLUMN_NAME_PINYIN)
    private String pinyin;

    @DatabaseField(columnName = COLUMN_NAME_ABB)
    private String abb;

    /**
     * ORMLite needs a no-argument constructor to instantiate rows before filling fields
     * reflectively.
     */
    public Country() {

    }

    /**
     * The id is deliberately left unset here because the database generates it.
     */
    public Country(final String nameEn, final String nameZh, final int code, final String pinyin, final String abb) {
        this.englishName = nameEn;
        this.chineseName = nameZh;
        this.code = code;
        this.pinyin = pinyin;
        this.abb = abb;
    }

    /**
     * @return the englishName
     */
    public String getEnglishName() {
        return englishName;
    }

    /**
     * @return the chineseName
     */
    public String getChineseName() {
        return chineseName;
    }

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the pinyin
     */
    public String getPinyin() {
        return pinyin;
    }

    /**
     * @return the abb
     */
    public String getAbb() {
        return abb;
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The id is omitted from this text.
        return "nameEn = " + englishName + ", nameZh = " + chineseName + ", code = " + code + ", pinyin = " + pinyin
                + ", abb = " + abb;
    }

}
