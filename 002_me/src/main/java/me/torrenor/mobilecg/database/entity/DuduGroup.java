package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import me.torrenor.mobilecg.util.PinYinUtil;

/**
 * ORMLite entity for a group. The pinyin column is derived from groupName for local filtering.
 */
@DatabaseTable(tableName = "DuduGroup")
public class DuduGroup {

    public static final String USER = "user";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ID = "group_id";
    public static final String PINYIN = "pinyin";
    public static final String SETTING = "setting";

    public DuduGroup() {
    }

    public DuduGroup(String groupName, String groupId, String creator_uid, int memberCount, String memberUids, String avatarUrl) {
        // This goes through setGroupName so the pinyin is derived together with the name.
        setGroupName(groupName);
        this.groupId = groupId;
        this.creatorUid = creator_uid;
        this.groupMemberCount = memberCount;
        this.groupMembers = memberUids;
        this.avatarUrl = avatarUrl;
        buildPinYinInfo();
    }

    /**
     * 自增id
     */
    @DatabaseField(generatedId = true)
    private int pid;

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Recomputes pinyin from the current groupName and overwrites any value set with setPinyin.
     */
    public void buildPinYinInfo() {
        PinYinUtil py = new PinYinUtil();
        pinyin = py.getPingYin(groupName);
    }

    /**
     * 分组名称
     */
    @DatabaseField(columnName = GROUP_NAME)
    private String groupName;
    /**
     * 分组id
     */
    @DatabaseField(columnName = GROUP_ID)
    private String groupId;
    /**
     * 创建者id
     */
    @DatabaseField(columnName = "group_creator")
    private String creatorUid;

    /**
     * 成员数量
     */
    @DatabaseField(columnName = "group_member_count")
    private int groupMemberCount;

    /**
     * Member uids are kept as one string. groupMemberCount is stored separately and the two are
     * not checked against each other.
     */
    @DatabaseField(columnName = "group_members")
    private String groupMembers;

    @DatabaseField(columnName = "avatar_url")
    private String avatarUrl;

    public int getPid() {
        return pid;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Every name change re-derives pinyin so that filtering stays consistent with the name.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
        buildPinYinInfo();
    }

    /**
     * 本地计算缓存 方便查询过滤
     */
    @DatabaseField
    private String pinyin;

    /**
     * This has no explicit column name, so ORMLite uses the field name "setting".
     */
    @DatabaseField
    private int setting;
    @DatabaseField(columnName = "set_top")
    private boolean isTop;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupCreator() {
        return creatorUid;
    }

    public int getGroupMemberCount() {
        return groupMemberCount;
    }

    public String getGroupMembers() {
        return groupMembers;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * A value set here lasts only until the next setGroupName or buildPinYinInfo.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getSetting() {
        return setting;
    }

    public void setSetting(int setting) {
        this.setting = setting;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean aTop) {
        this.isTop = aTop;
    }

    @DatabaseField(columnName = USER)
    private String user;

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "DuduGroup [user=" + user + ", pid=" + pid
                + ", groupName=" + groupName + ", groupId=" + groupId
                + ", creatorUid=" + creatorUid + ", groupMemberCount=" + groupMemberCount + ", groupMembers=" + groupMembers
                + ", avatarUrl=" + avatarUrl + ", pinyin=" + pinyin
                + ", setting=" + setting + ", isTop=" + isTop + "]";
    }
}
