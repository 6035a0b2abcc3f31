/*
 * Reads contacts from the users key and converts them into DuduContact entities. It fills in a
 * caller-given phone number for the contacts that ContactResult marks as found by mobile.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.DuduContact;

public class ContactsResult extends BaseResult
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

    /**
     * Converts entry by entry at the same index and then copies phone into each entity whose
     * ContactResult reports isByMobile. Example: with three contacts where only the second is by
     * mobile, the result has three entities and only the second gets setMobilePlain(phone). A null
     * users array returns null.
     */
    public DuduContact[] getDuduContacts(String phone)
    {
        DuduContact[] d = (contacts == null ? null : new DuduContact[contacts.length]);
        if (d != null) {
            for (int i = 0; i < d.length; i++) {
                d[i] = contacts[i].toDuduContact();
                if (contacts[i].isByMobile())
                    d[i].setMobilePlain(phone);
            }
        }
        return d;
    }

    @Override
    public String toString()
    {
        return "ContactsResult [contacts=" + Arrays.toString(contacts) + "]";
    }

}
