/*
 * Contract between conversation logic and the view that shows conversations and their last
 * messages. Most members push data to the view, while one reads the messages the view currently
 * shows.
 */
package me.torrenor.mobilecg.viewinterfaces;

import java.util.List;

import me.torrenor.mobilecg.database.entity.BaseConversation;
import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.androidannotations.annotations.EViewInterfaceMethod;
import org.androidannotations.annotations.ViewInterfaceMethod;

public interface IConversationView {

    @EViewInterfaceMethod
    void showConversations(BaseConversation[] conversations);

    /**
     * The only member that returns a value, and it carries no annotation.
     */
    List<DuduMessage> getShowingMessages();

    @ViewInterfaceMethod
    void refreshConversation();

    @EViewInterfaceMethod
    void showLastMessages(List<DuduMessage> lastMessages);

    @EViewInterfaceMethod
    void showOfOfflineMessages(int num);
}
