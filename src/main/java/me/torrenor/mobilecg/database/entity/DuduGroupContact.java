package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 群成员：群与联系人（普通人、管理者、群主）的关系对象
 *
 */
@DatabaseTable(tableName = "DuduGroupContact")
public class DuduGroupContact implements Serializable {
    /**
     * Column names for table DuduGroupContact. Changing a value renames the column, so existing
     * rows stop mapping to the field.
     */
    public static final String USER = "user";

    public static final String GROUP_ID = "group_id";

    public static final String CONTACT_ID = "contact_id";

    /**
     * The member's sequence number inside the group, stored as the inner id.
     */
    public static final String SEQ = "seq";

    public static final String INVITER = "inviter";

    public static final String PERSON_TYPE = "person_type";

    /**
     * 2 for the group creator, 0 for other members.
     */
    public static final String ROLE = "role";

    public static final String ADD_TIME = "add_time";

    public static final String MODIFY_TIME = "modify_time";

    public static final String APPLY_MESSAGE = "apply_message";

    @DatabaseField(generatedId = true)
    private int pid;

    @DatabaseField(columnName = USER)
    private String user;

    @DatabaseField(columnName = GROUP_ID)
    private String groupId;

    /**
     * Stored as a reference to the contact's pid. foreignAutoRefresh makes ORMLite run an extra
     * query for each loaded member to fill in the contact.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "pid")
    private DuduContact contact;

    @DatabaseField(columnName = CONTACT_ID)
    private String contactId;

    @DatabaseField(columnName = SEQ)
    private int innerId;

    @DatabaseField(columnName = INVITER)
    private String inviter;

    @DatabaseField(columnName = PERSON_TYPE)
    private GroupContactType personType;

    @DatabaseField(columnName = ROLE)
    private int role;

    @DatabaseField(columnName = ADD_TIME)
    private long addTime;

    @DatabaseField(columnName = MODIFY_TIME)
    private long modifyTime;

    @DatabaseField(columnName = APPLY_MESSAGE)
    private String applyMessage;

    /**
     * Whether the member is picked as a watcher of the group video; kept in memory only.
     */
    private transient boolean selectedAsWatcher;

    public DuduGroupContact() {
    }

    /**
     * group and contact must be non-null, since both are dereferenced. user, personType, the
     * inner id and both times are left unset, and pid is assigned on insert.
     */
    public DuduGroupContact(DuduGroup group, DuduContact contact) {
        this.groupId = group.getGroupId();
        this.contact = contact;
        this.contactId = contact.getDuduUid();
        this.inviter = contact.getInviter();
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public DuduContact getContact() {
        return contact;
    }

    public void setContact(DuduContact contact) {
        this.contact = contact;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public int getInnerId() {
        return innerId;
    }

    public void setInnerId(int innerId) {
        this.innerId = innerId;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public GroupContactType getPersonType() {
        return personType;
    }

    public void setPersonType(GroupContactType personType) {
        this.personType = personType;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getApplyMessage() {
        return applyMessage;
    }

    public void setApplyMessage(String applyMessage) {
        this.applyMessage = applyMessage;
    }

    public boolean isSelectedAsWatcher() {
        return selectedAsWatcher;
    }

    public void setSelectedAsWatcher(boolean selectedAsWatcher) {
        this.selectedAsWatcher = selectedAsWatcher;
    }

    /**
     * A membership is identified by user, groupId and contactId, with two nulls counting as equal,
     * so the same member loaded twice compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass())
            return false;

        DuduGroupContact that = (DuduGroupContact) o;
        if (user != null ? !user.equals(that.user) : that.user != null)
            return false;
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null)
            return false;
        if (contactId != null ? !contactId.equals(that.contactId) : that.contactId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (contactId != null ? contactId.hashCode() : 0);
        return result;
    }
}
