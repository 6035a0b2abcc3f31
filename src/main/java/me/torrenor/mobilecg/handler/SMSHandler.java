/*
 * Sends a description and link by text message to the contact of the bundle's conversation id. The
 * number comes from two database lookups: the app contact first, then the local contact found by
 * that contact's country code and mobile. If no messaging app can be opened, a toast is shown
 * instead.
 */
package me.torrenor.mobilecg.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SMSHandler extends BaseShareHandler
{
    @RootContext
    Context context;
    @App
    MainApp app;
    @Bean(DBHandler.class)
    IDBHandler dbhandler;

    @Override
    void shareImpl()
    {
        String conversationId = getConversationID();
        String desc = getDesc();
        String url = getUrl();

        List<String> shareNumbers = new ArrayList<>();
        // When no number is found, the list holds one empty entry and is still passed to sendSms.
        shareNumbers.add(getPhoneNumber(conversationId));
        try
        {
            // The description and the link are joined by a newline into one message body.
            Utils.sendSms(context, shareNumbers, desc + "\n" + url);
        }
        catch (ActivityNotFoundException e)
        {
            app.toast(R.string.no_message_app_invite_friend_activity);
        }
    }

    private String getConversationID()
    {
        return bundle.getString("conversation_id");
    }

    private String getPhoneNumber(String conversationId)
    {
        DuduContact duduContact = dbhandler.getDuduContact(conversationId);
        if (duduContact == null)
        {
            return "";
        }
        // look up the local contact by the encoded number to avoid extra leading zeros
        LocalContact localContact = dbhandler.getLocalContactByEncodedNumber(duduContact.getCountryCode(), duduContact.getMobile());

        // The result is the formatted country code of the local contact followed by its number; if
        // either lookup fails, the result is an empty string.
        return (duduContact == null || localContact == null) ? "" : PhoneFormatterFactory.getCountryCode(localContact.getCountryCode()) + localContact.getNumber();
    }

}
