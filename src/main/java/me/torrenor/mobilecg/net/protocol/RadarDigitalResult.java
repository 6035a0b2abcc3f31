/*
 * Reads ContactResult entries from the users key and converts them to DuduContact entities, like
 * ContactsResult but without filling in a phone number.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.DuduContact;

public class RadarDigitalResult extends BaseResult
{
    @JSONField(name = "users")
    private ContactResult[] contacts;

    public ContactResult[] getContacts()
    {
        return contacts;
    }

    public void setContacts(ContactResult[] contacts)
    {
        this.contacts = contacts;
    }

    public DuduContact[] getDuduContacts()
    {
        // A null users array returns null. Otherwise each entry maps to a DuduContact at the same
        // index, so two entries give a two-element array.
        DuduContact[] d = (contacts == null ? null : new DuduContact[contacts.length]);
        if (d != null) {
            for (int i = 0; i < d.length; i++) {
                d[i] = contacts[i].toDuduContact();
            }
        }
        return d;
    }

    @Override
    public String toString()
    {
        // The printed label is ContactsResult rather than this class's own name.
        return "ContactsResult [contacts=" + Arrays.toString(contacts) + "]";
    }

}
