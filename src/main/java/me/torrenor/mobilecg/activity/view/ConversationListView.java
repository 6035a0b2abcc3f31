/*
 * Shows the conversation list under a hidden network-tip header, opens a chat when a row is
 * tapped, and on a long press offers pinning or unpinning and deleting through a list dialog. The
 * injected collaborators and the list field are filled in before afterViews runs. afterViews
 * builds the header and sets the adapter, and it must finish before showOrHideNetworkTip is
 * called. Pin and delete requests go out through the action beans or the database handler, and a
 * success only sends a conversation-update event. The adapter gets new rows only when
 * showConversations hands it an array.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.adapter.ConversationListAdapter;
import me.torrenor.mobilecg.database.entity.BaseConversation;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_view_main)
public class ConversationListView extends RelativeLayout {
    @ViewById(R.id.list_convers)
    ListView listConvers;
    @App
    MainApp app;

    @ContextEvent
    ILiveActivity liveActivity;

    @ContextEvent
    IChatEvent chatEvent;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @Bean(UserHandler.class)
    IUserHandler userHandler;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean
    ConversationListAdapter adapterConversation;

    @Bean(ConfigHandler.class)
    IConfig configHanler;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;

    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;

    /**
     * The clickable tip row inside the header. It stays null until afterViews runs, so
     * showOrHideNetworkTip needs afterViews to have run first.
     */
    private View networkAlertView;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    public ConversationListView(Context context) {
        super(context);
    }

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void afterViews() {
        // The adapter is initialised before it is attached to the list further down.
        adapterConversation.init();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_network_connecting_tip, null);
        TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        // Caps the tip text at the screen width less twice the 45dp dimension, so the text wraps
        // inside those margins. For example, if that dimension is 135 px on a 1080 px screen, the
        // cap is 1080 − 2 × 135 = 810 px.
        txtMsg.setMaxWidth(configHanler.getScreenWidth() - 2 * app.getPxFromDp(R.dimen.dimen_45));
        networkAlertView = view.findViewById(R.id.rl_msg_tip);
        // Tapping the tip opens the system Settings screen.
        networkAlertView.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            getContext().startActivity(intent);
        });
        // The tip starts hidden, and only showOrHideNetworkTip makes it visible.
        networkAlertView.setVisibility(GONE);

        // The header takes list position 0, which is why both click handlers subtract one. It is
        // added before setAdapter because older platform versions reject headers added after an
        // adapter is set.
        listConvers.addHeaderView(view);

        listConvers.setAdapter(adapterConversation);
    }

    @ItemClick(R.id.list_convers)
    void conversationItemClick(int position) {
        // Ignores a repeat tap that falls within the fast-double-click window tracked under this
        // key, so one quick double tap cannot open two chats.
        if (Utils.isFastDoubleClick("conversationClick")) {
            return;
        }
        // position 0 is the network tip header
        if (position > 0 && position <= adapterConversation.getCount()) {
            // Positions 1..getCount() map to adapter items 0..getCount()-1, so tapping position 3
            // opens item 2. Anything outside that range does nothing.
            BaseConversation data = adapterConversation.getItem(position - 1);
            if (data.isGroup()) {
                // The chat type string picks group chat or one-to-one chat for the same
                // conversation id.
                chatEvent.enterChat("group_chat", data.getConversationId());
            } else {
                chatEvent.enterChat("single_chat", data.getConversationId());
            }
        }
    }

    @ItemLongClick(R.id.list_convers)
    void conversationItemLongClick(final int position) {
        // Uses the same header offset as the click handler, so long-pressing the tip shows no
        // dialog.
        if (position > 0 && position <= adapterConversation.getCount()) {
            final BaseConversation data = adapterConversation.getItem(position - 1);
            // The first option's label flips with the current pin state, and the option indexes
            // match the switch below.
            dialogHandle.showListDialog(getContext(),
                    data.getConversationName(),
                    new String[]{
                            getResources().getString(data.isTop() ? R.string.cancel_stick_on_top : R.string.stick_on_top_conversation),
                            getResources().getString(R.string.delete_conversation)
                    }, which -> {
                        // which is the index into the option array: 0 toggles pinning, 1 deletes,
                        // and any other value is ignored.
                        switch (which) {
                            case 0:
                                toggleConversationStickOnTop(data);
                                break;
                            case 1:
                                deleteConversation(data);
                                break;
                            default:
                                break;
                        }
                    });
        }
    }

    /**
     * Runs off the UI thread, and the update event is sent only after the database delete call
     * returns.
     */
    @Background
    void deleteConversation(BaseConversation data) {
        dbHandler.deleteConversation(data.getConversationId());
        refreshConversations();
    }

    private void toggleConversationStickOnTop(BaseConversation data) {
        // Only DuduConversation rows are toggled, and other BaseConversation types are ignored.
        // The requested state is the inverse of isTop. A group missing from the cache, or a
        // contact with no user info, leads to no request at all.
        if (data instanceof DuduConversation) {
            DuduConversation conv = (DuduConversation) data;
            if (conv.isGroup()) {
                DuduGroup model = groupCacheManager.getDuduGroup(conv.getConversationId());
                if (model != null) {
                    groupActions.setGroupConversationTop(model, !conv.isTop());
                }
            } else {
                DuduContact contact = userHandler.getUserInfo(conv.getConversationId());
                if (contact != null) {
                    contactsActions.setConversationTop(contact, contact.getDuduUid(), !conv.isTop());
                }
            }
        }
    }

    /**
     * Only status 2000 leads to a refresh, and any other status leaves the list as it is.
     */
    public void setConversationTopResultResp(String fromId, int status) {
        if (status == 2000) {
            refreshConversations();
        }
    }

    /**
     * Refreshes only when succ is true. isTop is not used here.
     */
    public void setConversationTopResultResp(boolean succ, boolean isTop) {
        if (succ) {
            refreshConversations();
        }
    }

    /**
     * Does not touch the adapter. It only sends the conversation-update event through eventSender.
     */
    private void refreshConversations() {
        eventSender.conversationUpdate();
    }

    public void showConversations(BaseConversation[] conversations) {
        // A null array is treated as empty, so the adapter receives an empty list instead of null.
        List<BaseConversation> list = new ArrayList<>();
        if (conversations != null)
            Collections.addAll(list, conversations);

        adapterConversation.addAll(list);
    }

    public void showOrHideNetworkTip(boolean show) {
        networkAlertView.setVisibility(show ? VISIBLE : GONE);
    }
}
