/*
 * Reads a list of ContactResult entries from the board key and can convert them into DuduContact
 * entities.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.DuduContact;

public class ContactsCharmResult extends BaseResult
{
    @JSONField(name = "board")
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
     * Builds a new array of the same length and converts each entry with toDuduContact, keeping
     * the order. When the board key was absent the result is null rather than an empty array. An
     * empty board gives an empty array.
     */
    public DuduContact[] getDuduContacts()
    {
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
        // The printed label reads ContactsResult, the same text that the other contact results
        // print.
        return "ContactsResult [contacts=" + Arrays.toString(contacts) + "]";
    }

}
