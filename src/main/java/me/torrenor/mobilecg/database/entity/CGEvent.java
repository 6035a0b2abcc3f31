package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 统计事件：记录到本地，之后整批上传（AnalyticsUtils 以 JSON 发送各字段）
 */
@DatabaseTable(tableName = "CGEvent")
public class CGEvent {
    public static final String PID = "pid";
    public static final String UID = "uid";
    public static final String ACTION = "action";
    public static final String LABEL = "label";
    public static final String VALUE = "value";
    public static final String TIMESTAMP = "timestamp";

    /**
     * transient keeps the local row id out of the uploaded JSON.
     */
    @DatabaseField(columnName = PID, generatedId = true)
    private transient int pid;
    @DatabaseField(columnName = UID)
    private String uid;
    @DatabaseField(columnName = ACTION)
    private String action;
    @DatabaseField(columnName = LABEL)
    private String label;
    @DatabaseField(columnName = VALUE)
    private long value;
    @DatabaseField(columnName = TIMESTAMP)
    private long timestamp;

    /**
     * Needed so ORMLite can build instances when it reads rows.
     */
    public CGEvent() {
    }

    public CGEvent(String uid, String action, String label, long value, long timestamp) {
        this.uid = uid;
        this.action = action;
        this.label = label;
        this.value = value;
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
