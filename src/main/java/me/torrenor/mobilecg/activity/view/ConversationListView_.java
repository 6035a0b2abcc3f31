/*
 * Fills in what ConversationListView declares. Each constructor calls init_ to assign the injected
 * beans and the two context proxies. onFinishInflate inflates the layout once and fires the
 * view-changed notifier. onViewChanged then binds listConvers, attaches the click and long-click
 * listeners, and calls afterViews. The build methods create an instance from code and call
 * onFinishInflate themselves. deleteConversation is overridden so the parent's body runs on the
 * background executor instead of on the caller's thread.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.adapter.ConversationListAdapter_;
import me.torrenor.mobilecg.database.entity.BaseConversation;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.GroupCacheManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ConversationListView_
        extends ConversationListView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since onFinishInflate can be reached both from a build
     * method and from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConversationListView_(Context context) {
        super(context);
        init_();
    }

    public ConversationListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ConversationListView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view made in code is not inflated by the framework, so build calls onFinishInflate itself
     * to load the layout and reach afterViews.
     */
    public static ConversationListView build(Context context) {
        ConversationListView_ instance = new ConversationListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this view as the parent, so its children are added directly
            // to this RelativeLayout.
            inflate(getContext(), R.layout.layout_view_main, this);
            // Calls onViewChanged on each listener registered with this notifier, and init_
            // registered this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one while the beans are created, so anything
        // registered during init_ lands here. The previous notifier is put back at the end of
        // init_.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        groupActions = GroupActions_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        adapterConversation = ConversationListAdapter_.getInstance_(getContext(), this);
        configHanler = ConfigHandler_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        groupCacheManager = GroupCacheManager_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        contactsActions = ContactsActions_.getInstance_(getContext(), this);
        // Both event fields are reflection-based proxies over the context rather than casts of it.
        chatEvent = ReflectInterfaceProxy.newInstance(IChatEvent.class,
                getContext());
        liveActivity = ReflectInterfaceProxy.newInstance(
                ILiveActivity.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ConversationListView build(Context context, AttributeSet attrs) {
        ConversationListView_ instance = new ConversationListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ConversationListView build(Context context, AttributeSet attrs, int defStyle) {
        ConversationListView_ instance = new ConversationListView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listConvers = (ListView) hasViews.findViewById(R.id.list_convers);
        // Listeners are attached only when the list exists in the inflated layout.
        if (listConvers != null) {
            listConvers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the raw list position with the header included, and the parent
                    // subtracts one.
                    ConversationListView_.this.conversationItemClick(position);
                }
            });
            listConvers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ConversationListView_.this.conversationItemLongClick(position);
                    // Returning true marks the long press as consumed, so the list does not also
                    // treat it as an ordinary item click.
                    return true;
                }
            });
        }
        // Called after the listeners are set, so afterViews sees listConvers already bound.
        afterViews();
    }

    public void deleteConversation(final BaseConversation data) {
        // Queues the parent's body on the background executor with no delay, and the call returns
        // at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ConversationListView_.super.deleteConversation(data);
                } catch (Throwable e) {
                    // A failure on the worker thread is passed to the default uncaught-exception
                    // handler instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
