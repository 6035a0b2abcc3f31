package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A key-value entry with an expiry time (ms); the key is the id, so writing a key again replaces
 * its entry.
 */
@DatabaseTable(tableName = "NoSqlData")
public class NoSqlData {
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String EXPIRE = "expire";

    @DatabaseField(columnName = KEY, id = true)
    private String key;
    @DatabaseField(columnName = VALUE)
    private String value;
    @DatabaseField(columnName = EXPIRE)
    private long expire;

    /**
     * Needed so ORMLite can build instances when it reads rows.
     */
    public NoSqlData() {
    }

    public NoSqlData(String key, String value, long expire) {
        this.key = key;
        this.value = value;
        this.expire = expire;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The time after which the value no longer counts.
     */
    public long getExpire() {
        return expire;
    }
}
