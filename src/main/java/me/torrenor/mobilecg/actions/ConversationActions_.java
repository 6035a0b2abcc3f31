package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.OfflineMessageConverter_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyMessageUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.viewinterfaces.IConversationView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class ConversationActions_
    extends ConversationActions
{

    private Context context_;
    private Object view_;

    private ConversationActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ConversationActions_ getInstance_(Context context, Object view) {
        return new ConversationActions_(context, view);
    }

    public static ConversationActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        this.context = context_;
        network = NetworkUtils_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        offlineMessageConverter = OfflineMessageConverter_.getInstance_(context_, this);
        notifyMessageUtils = NotifyMessageUtils_.getInstance_(context_, this);
        groupCacheManager = GroupCacheManager_.getInstance_(context_, this);
        contactCacheManager = ContactCacheManager_.getInstance_(context_, this);
        view = ReflectInterfaceProxy.newInstance(IConversationView.class, view_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void readLastOfflineMessage(final String from, final long orderSeq) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationActions_.super.readLastOfflineMessage(from, orderSeq);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void cleanConversationUnread(final String from) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationActions_.super.cleanConversationUnread(from);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getRecentlyConversationDatas(final ConversationType type, final int size) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationActions_.super.getRecentlyConversationDatas(type, size);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getOfflineMessages() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getOfflineMessages", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationActions_.super.getOfflineMessages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void cleanDestroyMsg() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationActions_.super.cleanDestroyMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getConversationDatas() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConversationActions_.super.getConversationDatas();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
