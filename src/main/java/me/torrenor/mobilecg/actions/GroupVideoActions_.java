package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.viewinterfaces.IGroupVideoView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

/**
 * Not a singleton: every getInstance_ call builds a fresh instance with its own
 * DuduMessageActions_ and view proxy.
 */
public class GroupVideoActions_
    extends GroupVideoActions
{

    private Context context_;
    private Object view_;

    private GroupVideoActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GroupVideoActions_ getInstance_(Context context, Object view) {
        return new GroupVideoActions_(context, view);
    }

    public static GroupVideoActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        netHandler = NetHandler_.getInstance_(context_, this);
        // Wraps the NetHandler_ fetched on the line above, so it must stay after it.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        configHandler = ConfigHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        network = NetworkUtils_.getInstance_(context_, this);
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        groupVideoView = ReflectInterfaceProxy.newInstance(IGroupVideoView.class, view_);
    }

    /**
     * Replaces the context and reruns init_, so every dependency and the view proxies are
     * rebuilt. view_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getGroupVideoRoomInfo(final DuduGroup duduGroup, final String roomId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupVideoActions_.super.getGroupVideoRoomInfo(duduGroup, roomId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getGroupVideoRoomInfo(final DuduGroup duduGroup) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupVideoActions_.super.getGroupVideoRoomInfo(duduGroup);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void changeContactRole(final DuduGroup duduGroup, final int targetRole) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupVideoActions_.super.changeContactRole(duduGroup, targetRole);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendMyVideoInfoToVideoGroup(final String groupId, final String roomId, final boolean isVideoEnable, final boolean isCostumeEnable, final String costume) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupVideoActions_.super.sendMyVideoInfoToVideoGroup(groupId, roomId, isVideoEnable, isCostumeEnable, costume);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void broadcastVideoPauseToVideoGroup(final String groupId, final String roomId, final boolean isPause) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupVideoActions_.super.broadcastVideoPauseToVideoGroup(groupId, roomId, isPause);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void broadcastCostumeEnableChange(final String groupId, final String roomId, final boolean enable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupVideoActions_.super.broadcastCostumeEnableChange(groupId, roomId, enable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
