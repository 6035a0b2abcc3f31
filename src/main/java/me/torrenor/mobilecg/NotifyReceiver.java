/*
 * Handles taps on app notifications by opening a screen chosen from intent extras. It opens the
 * new-friend list when add_new_contact is set, or a chat with the sender when a from uid exists
 * and no call is active. Otherwise it brings the main screen forward. Nothing opens while
 * systemStatus reports a game in progress.
 */
package me.torrenor.mobilecg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.activity.RemoteContactsActivity_;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

/**
 * handle interactive notification click
 */
@EReceiver
public class NotifyReceiver extends BroadcastReceiver {
    @App
    MainApp app;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(ContactCacheManager.class)
    IContactCacheManager contactCacheManager;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Taps are dropped entirely while a game is playing.
        if (systemStatus.isPlayingGame()) {
            return;
        }

        String from = intent.getStringExtra("from");
        boolean isGroup = intent.getBooleanExtra("is_group", false);
        boolean isAddNewContact = intent.getBooleanExtra("add_new_contact", false);

        if (isAddNewContact) {//added Dudu contact, open new friend list
            openNewFriendList(context);
        } else {
            //open chat with the contact to communicate
            if (from != null
                    && !CallState.getInstance().isNotIdle()) {
                openChat(from, isGroup);
            } else {
                MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).start();
            }
        }
    }

    /**
     * Activities are started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
     */
    synchronized void openChat(String from, boolean isGroup) {
        Intent intent = new Intent(app, MainActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        if (isGroup) {
            intent.putExtra("chat_type", "group_chat");
            DuduGroup group = dbHandler.getDuduGroup(from);
            // A group missing from the database cancels the open. A contact missing from the cache
            // still opens the chat, just without from_entity.
            if (group == null) {
                return;
            }
            intent.putExtra("from_entity", group);
        } else {
            intent.putExtra("chat_type", "single_chat");
            DuduContact contact = contactCacheManager.getDuduContact(from);
            if (contact != null) {
                intent.putExtra("from_entity", contact);
            }
        }

        app.startActivity(intent);
    }

    synchronized void openNewFriendList(Context context) {
        // The new-friend list opens only when the call state is idle; otherwise the tap has no
        // effect.
        if (CallState.getInstance().getStatus() == CallState.Status.Idle) {
            Intent intent = new Intent(context, RemoteContactsActivity_.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("contact_list_type", ContactListType.NEW_FRIEND);
            app.startActivity(intent);
        }
    }

}
