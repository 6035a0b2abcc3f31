/*
 * Search response holding user and group arrays decoded from the keys users and groups, with
 * methods that map each array into database entities. Both converters keep the array's length and
 * order. When the source array is missing, both return null rather than an empty array.
 * getDuduContacts takes the searched phone number and writes it as the plain mobile on each
 * contact that the server flagged as matched by mobile.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;

public class FindContactsResult extends BaseResult {
    @JSONField(name = "users")
    private ContactResult[] contacts;
    @JSONField(name = "groups")
    private GroupResult[] groups;

    public ContactResult[] getContacts() {
        return contacts;
    }

    public void setContacts(ContactResult[] contacts) {
        this.contacts = contacts;
    }

    public GroupResult[] getGroups() {
        return groups;
    }

    public void setGroups(GroupResult[] groups) {
        this.groups = groups;
    }

    /**
     * The output at index i always holds the conversion of groups[i].
     */
    public DuduGroup[] getDuduGroups() {
        DuduGroup[] d;
        if (groups == null) {
            d = null;
        } else {
            d = new DuduGroup[groups.length];
            for (int i = 0; i < d.length; i++) {
                d[i] = groups[i].toDuduGroup();
            }
        }
        return d;
    }

    /**
     * Example: with two users where only the second has by_mobile set to true, only d[1] gets the
     * phone number.
     */
    public DuduContact[] getDuduContacts(String phone) {
        DuduContact[] d;
        if (contacts == null) {
            d = null;
        } else {
            d = new DuduContact[contacts.length];
            for (int i = 0; i < d.length; i++) {
                d[i] = contacts[i].toDuduContact();
                if (contacts[i].isByMobile()) {
                    d[i].setMobilePlain(phone);
                }
            }
        }
        return d;
    }

    @Override
    public String toString() {
        return "FindContactsResult{" +
                "contacts=" + Arrays.toString(contacts) +
                ", groups=" + Arrays.toString(groups) +
                '}';
    }
}
