/*
 * Stores one membership link between a group and a contact as a row of the GroupContactRecord
 * table. The row also records who invited the contact, the application message, an approval value,
 * a role and a visibility flag. The group is kept only as its id string, while the contact is held
 * both as a foreign DuduContact object and as a separate contactId string. Equality and hashing
 * use user, groupId and contactId, so the row key and the other fields do not affect identity.
 */
package me.torrenor.mobilecg.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 普通群与联系人（普通人、管理者、群主）的关系对象
 * 
 */
@DatabaseTable(tableName = "GroupContactRecord")
public class GroupContactRecord implements Serializable {
    /**
     * Column names used by the DatabaseField annotations below.
     */
    public static final String USER = "user";

    public static final String GROUP_ID = "group_id";

    public static final String CONTACT_ID = "contact_id";

    public static final String INVITER = "inviter";

    public static final String PERSON_TYPE = "person_type";

    public static final String ADD_TIME = "add_time";

    public static final String MODIFY_TIME = "modify_time";

    public static final String APPROVED = "approved";

    public static final String APPLY_MESSAGE = "apply_message";

    public static final String VISIBLE = "visible";

    @DatabaseField(generatedId = true)
    private int pid;

    @DatabaseField(columnName = USER)
    private String user;

    @DatabaseField(columnName = GROUP_ID)
    private String groupId;

    /**
     * Foreign reference stored through the contact's pid. With foreignAutoRefresh, ORMLite loads
     * the full DuduContact whenever this record is read, which costs an extra query for each
     * record.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "pid")
    private DuduContact contact;

    /**
     * Copied from the contact's getDuduUid at construction. setContact does not update it, so the
     * two can differ if only one of the setters is called.
     */
    @DatabaseField(columnName = CONTACT_ID)
    private String contactId;

    @DatabaseField(columnName = ADD_TIME)
    private long addTime;

    @DatabaseField(columnName = MODIFY_TIME)
    private long modifyTime;

    @DatabaseField(columnName = INVITER)
    private String inviter;

    @DatabaseField(columnName = APPROVED)
    private String approved;

    /**
     * The contact's role in the group. It is reached through getContactType and setContactType,
     * not through accessors named after personType.
     */
    @DatabaseField(columnName = PERSON_TYPE)
    private GroupContactType personType;

    @DatabaseField(columnName = APPLY_MESSAGE)
    protected String applyMessage;

    @DatabaseField(columnName = VISIBLE)
    private int visible;

    public GroupContactRecord() {
    }

    /**
     * Dereferences both group and contact, so neither may be null. user is left null here, so
     * equals compares such records only by group and contact ids until setUser is called.
     */
    public GroupContactRecord(DuduGroup group, DuduContact contact, String inviter, String applyMessage) {
        this.groupId = group.getGroupId();
        this.contact = contact;
        this.contactId = contact.getDuduUid();
        this.inviter = inviter;
        this.applyMessage = applyMessage;
    }

    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user
     *            the user to set
     */
    public void setUser(String user) {
        this.user = user;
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
     * @return the groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * @param groupId
     *            the groupId to set
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * @return the contactId
     */
    public String getContactId() {
        return contactId;
    }

    /**
     * @param contactId
     *            the contactId to set
     */
    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * @return the addTime
     */
    public long getAddTime() {
        return addTime;
    }

    /**
     * @param addTime
     *            the addTime to set
     */
    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * @return the modifyTime
     */
    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * @param modifyTime
     *            the modifyTime to set
     */
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * @return the inviter
     */
    public String getInviter() {
        return inviter;
    }

    /**
     * @param inviter
     *            the inviter to set
     */
    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    /**
     * @return the contact
     */
    public DuduContact getContact() {
        return contact;
    }

    /**
     * @param contact
     *            the contact to set
     */
    public void setContact(DuduContact contact) {
        this.contact = contact;
    }

    /**
     * @return the approved
     */
    public String getApproved() {
        return approved;
    }

    /**
     * @param approved
     *            the approved to set
     */
    public void setApproved(String approved) {
        this.approved = approved;
    }

    /**
     * @return the contactType
     */
    public GroupContactType getContactType() {
        return personType;
    }

    /**
     * @param personType
     *            the contactType to set
     */
    public void setContactType(GroupContactType personType) {
        this.personType = personType;
    }

    /**
     * @return the applyMessage
     */
    public String getApplyMessage() {
        return applyMessage;
    }

    /**
     * @param applyMessage
     *            the applyMessage to set
     */
    public void setApplyMessage(String applyMessage) {
        this.applyMessage = applyMessage;
    }

    /**
     * @return the visible
     */
    public int getVisible() {
        return visible;
    }

    /**
     * @param visible
     *            the visible to set
     */
    public void setVisible(int visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass())
            return false;

        GroupContactRecord that = (GroupContactRecord) o;
        // Each of the three keys is compared null-safely: two nulls match, and a null against a
        // value does not.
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
        // Combines the same three fields as equals, using the multiplier 31. For user null,
        // groupId "g" and contactId "c" the result is 31 * (31 * 0 + 103) + 99 = 3292.
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (contactId != null ? contactId.hashCode() : 0);
        return result;
    }
}
