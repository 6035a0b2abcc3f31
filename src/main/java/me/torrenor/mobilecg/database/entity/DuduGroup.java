/*
 * Stores a chat group as a row of the DuduGroup table through ORMLite, adding group columns to
 * those BaseContact supplies, and can be Java-serialized. Setting the name, directly or through
 * the constructor, recomputes a pinyin spelling that is saved beside it for filtering, initials
 * and search. Fields without @DatabaseField hold list-screen state in memory only. fitSearch,
 * getPinyinInitial and the ShowName and BaseContact overrides let lists show and search groups,
 * and getObjectSize measures the serialized form.
 */
package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import me.torrenor.mobilecg.database.entity.interfaces.ShowName;
import me.torrenor.mobilecg.util.PinYinUtil;

@DatabaseTable(tableName = "DuduGroup")
public class DuduGroup extends BaseContact implements Serializable, ShowName {

    /**
     * Column names also used in the annotations below, public so queries can name the same
     * columns.
     */
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ID = "group_id";
    public static final String PINYIN = "pinyin";

    /**
     * No-argument constructor that ORMLite uses to build objects when reading rows.
     */
    public DuduGroup() {
    }

    /**
     * The name goes through setGroupName so pinyin is derived from it; the other values are stored
     * as given, with memberUids kept as one string.
     */
    public DuduGroup(String groupName, String groupId, String creator_uid, int memberCount, String memberUids, String avatarUrl) {
        setGroupName(groupName);
        this.groupId = groupId;
        this.creatorUid = creator_uid;
        this.groupMemberCount = memberCount;
        this.groupMembers = memberUids;
        this.avatarUrl = avatarUrl;
        buildPinYinInfo();
    }

    /**
     * pid, user, setting, account and extra are BaseContact's columns.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Builds a new PinYinUtil and replaces pinyin with the spelling of the current groupName;
     * search and getPinyinInitial read the stored value, so it has to run after each name change.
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
     * Members are kept as a single string; group_member_count is a separate column set on its own.
     */
    @DatabaseField(columnName = "group_members")
    private String groupMembers;

    @DatabaseField(columnName = "avatar_url")
    private String avatarUrl;


    public String getGroupName() {
        return groupName;
    }

    /**
     * Rebuilding pinyin here keeps the two columns in step unless setPinyin overwrites it
     * afterwards.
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
     * Stored under set_top, the same column name DuduConversation uses for its pinned flag.
     */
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

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }


    /**
     * Writes the inherited setting column; the value reaches the database only when the group is
     * saved again.
     */
    public void setSetting(int setting) {
        this.setting = setting;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean aTop) {
        this.isTop = aTop;
    }

    public static final String GROUP_DESP = "group_desp";
    public static final String NEED_VALIDATION = "need_validation";
    public static final String IS_LOAD_CONTACTS = "is_loadcontacts";
    public static final String VISIBLE = "VISIBLE";
    public static final String REGION = "region";

    /**
     * 群描述
     */
    @DatabaseField(columnName = GROUP_DESP)
    private String groupDesp;

    /**
     * Whether joining the group needs the creator's approval.
     */
    @DatabaseField(columnName = NEED_VALIDATION)
    private boolean needValidation;

    /**
     * True once all members have been loaded from the server; a false group is loaded again on
     * its next use.
     */
    @DatabaseField(columnName = IS_LOAD_CONTACTS)
    private boolean isLoadContacts;

    /**
     * 1 for a group the user is in, 0 for one the user left; only visible groups are listed.
     */
    @DatabaseField(columnName = VISIBLE)
    private int visible = 1;


    /**
     * Region of the group's server, sent with group video requests.
     */
    @DatabaseField(columnName = REGION)
    private String region;

    /**
     * In-memory state of list screens: 0 not selected, 1 selected, 2 fixed (cannot change).
     */
    private int selectStatus;

    /**
     * In-memory: a join request was sent from the search result.
     */
    private boolean isSendRequest;

    public void setGroupCreator(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public String getGroupDesp() {
        return groupDesp;
    }

    public void setGroupDesp(String groupDesp) {
        this.groupDesp = groupDesp;
    }

    public boolean isNeedValidation() {
        return needValidation;
    }

    public void setNeedValidation(boolean needValidation) {
        this.needValidation = needValidation;
    }

    public boolean isLoadContacts() {
        return isLoadContacts;
    }

    public void setIsLoadContacts(boolean isLoadContacts) {
        this.isLoadContacts = isLoadContacts;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setAccount(String account) {
        this.account = account;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectedStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public boolean isSendRequest() {
        return isSendRequest;
    }

    public void setIsSendRequest(boolean isSendRequest) {
        this.isSendRequest = isSendRequest;
    }

    /**
     * key must be non-null. Substring match, ignoring case, against the name, its pinyin and the
     * group number.
     */
    public boolean fitSearch(String key) {
        // The key is lower-cased once, and the same text is then matched against the name, pinyin
        // and account in that order, stopping at the first hit.
        key = key.toLowerCase();
        return fitWord(groupName, key) || fitWord(pinyin, key) || fitWord(account, key);
    }


    /**
     * Size in bytes of the Java-serialized form, used to weigh the group in the cache. Returns 0
     * if serialization fails.
     */
    public int getObjectSize() {
        int size = 0;
        ByteArrayOutputStream bo = null;
        ObjectOutputStream oo = null;
        try {
            // writeObject walks every non-transient field of this class, including the in-memory
            // selectStatus and isSendRequest, so they add to the count.
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            size = bo.size();
        } catch (Exception e) {
            // serialization failed, size stays 0
        } finally {
            // Closing sits in finally so the streams are released on failure too; an error while
            // closing is only printed and the measured size is still returned.
            try {
                if (null != oo) {
                    oo.close();
                }
                if (null != bo) {
                    bo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    public void setUser(String user) {
        this.user = user;
    }


    @Override
    public String getShowName() {
        return groupName;
    }

    /**
     * The first letter of the name's pinyin, upper-cased; "#" when the name gives none.
     */
    @Override
    public String getPinyinInitial() {
        // Example: pinyin "qunliao" gives "Q"; null or empty pinyin gives "#".
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        return pinyin.substring(0, 1).toUpperCase();
    }

    @Override
    public String getBaseId() {
        return groupId;
    }

    /**
     * Always true for this class, while DuduConversation decides from its conversation type.
     */
    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    public String toString() {
        // Includes the inherited user, pid and setting; the description, region, validation flags
        // and in-memory fields are left out.
        return "DuduGroup [user=" + user + ", pid=" + pid
                + ", groupName=" + groupName + ", groupId=" + groupId
                + ", creatorUid=" + creatorUid + ", groupMemberCount=" + groupMemberCount + ", groupMembers=" + groupMembers
                + ", avatarUrl=" + avatarUrl + ", pinyin=" + pinyin
                + ", setting=" + setting + ", isTop=" + isTop + "]";
    }
}
