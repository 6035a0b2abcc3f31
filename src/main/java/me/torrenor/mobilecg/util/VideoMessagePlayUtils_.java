/*
 * Holds one VideoMessagePlayUtils per process, bound to the application context, and wires its
 * collaborators once. After the first call, both getInstance_ overloads and newInstance_ return
 * the same object, and the view argument is ignored.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class VideoMessagePlayUtils_
        extends VideoMessagePlayUtils {

    private static VideoMessagePlayUtils_ instance_;

    private Context context_;
    private Object view_;

    private VideoMessagePlayUtils_(Context context, Object view) {
        // Keeping the application context instead of the caller's means the long-lived instance
        // does not hold an activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized VideoMessagePlayUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out and then put straight back, so it is
            // the same as before the instance is created.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized VideoMessagePlayUtils_ newInstance_(Context context) {
        // newInstance_ is public, so it checks again itself; being static and synchronized, it
        // creates and wires the instance only once.
        if (instance_ == null) {
            instance_ = new VideoMessagePlayUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        netHandler = NetHandler_.getInstance_(context_, this);
        // netHandler is replaced by a proxy from NetHandlerRetryInvocationHandler, so every call
        // on the field goes through that handler.
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        fileHandler = FileHandler_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
    }

    public static VideoMessagePlayUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
