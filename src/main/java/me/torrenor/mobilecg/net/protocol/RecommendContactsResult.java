/*
 * Recommended-contacts response: the person array is decoded into ContactResult objects along with
 * a total count and a timestamp. getDuduContacts maps each contact to a DuduContact, keeping order
 * and length, and returns null if the array is missing.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.DuduContact;

public class RecommendContactsResult extends BaseResult {
    @JSONField(name = "person")
    private ContactResult[] contacts;
    /**
     * total comes from the server and is not checked against the array's length.
     */
    @JSONField(name = "total")
    private int total;
    @JSONField(name = "timestamp")
    private long timestamp;

    public ContactResult[] getContacts() {
        return contacts;
    }

    public void setContacts(ContactResult[] contacts) {
        this.contacts = contacts;
    }

    /**
     * Unlike FindContactsResult, no phone number is applied, so by_mobile has no effect here.
     */
    public DuduContact[] getDuduContacts() {
        DuduContact[] d;
        if (contacts == null) {
            d = null;
        } else {
            d = new DuduContact[contacts.length];
            for (int i = 0; i < d.length; i++) {
                d[i] = contacts[i].toDuduContact();
            }
        }
        return d;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The label reads ContactsResult and only the contacts are printed; total and timestamp are
     * left out.
     */
    @Override
    public String toString() {
        return "ContactsResult [contacts=" + Arrays.toString(contacts) + "]";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
