/*
 * Resolves the contact chosen in an Intent to a phone number. The Intent's data URI is queried
 * through the application's content resolver for the phone-number column, and the first row's
 * value is returned. The result is null when there is no URI, no cursor or no rows.
 */
package me.torrenor.mobilecg.handler;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.handler.interfaces.IIntentParser;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

@EBean
public class ContactIntentParser implements IIntentParser {

    @App
    MainApp mApp;

    @Override
    public String parserIntent(Intent intent) {
        return getUid(intent);
    }

    private String getUid(Intent data) {
        String uid = null;
        Uri uriData = data.getData();
        if (uriData != null) {
            Cursor c = mApp.getContentResolver().query(uriData,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (c != null) {
                // Only the first row is read, so any further matches are ignored.
                if (c.moveToFirst()) {
                    uid = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                c.close();
            }
        }
        return uid;
    }
}
