/*
 * ORMLite entity for the CGAlarm table that stores one alarm time and description per user.
 * Setters return this so calls can chain, and ORMLite builds rows through the no-argument
 * constructor.
 */
package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CGAlarm")
public class CGAlarm {
    public static final String PID = "pid";
    public static final String USER = "user";
    public static final String TIME = "time";
    public static final String DESCRIPTION = "description";
    @DatabaseField(columnName = PID, generatedId = true)
    private transient int pid;
    @DatabaseField(columnName = USER)
    private String user;
    @DatabaseField(columnName = TIME)
    private long time;
    @DatabaseField(columnName = DESCRIPTION)
    private String description;

    public CGAlarm() {

    }

    /**
     * Delegates with an empty description, so the description column is stored as "" rather than
     * null.
     */
    public CGAlarm(long time) {
        this(time, "");
    }

    public CGAlarm(long time, String description) {
        this.time = time;
        this.description = description;
    }

    /**
     * Returns 0 for an alarm that has not been inserted yet.
     */
    public int getPid() {
        return pid;
    }

    public CGAlarm setPid(int pid) {
        this.pid = pid;
        return this;
    }

    /**
     * Returns this, so setUser(...).setTime(...) can chain before the object is saved.
     */
    public CGAlarm setUser(String user) {
        this.user = user;
        return this;
    }

    public String getUser() {
        return user;
    }

    public long getTime() {
        return time;
    }

    public CGAlarm setTime(long time) {
        this.time = time;
        return this;
    }

    public CGAlarm setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "CGAlarm{" +
                "pid=" + pid +
                ", user='" + user + '\'' +
                ", time=" + time +
                ", description='" + description + '\'' +
                '}';
    }
}
