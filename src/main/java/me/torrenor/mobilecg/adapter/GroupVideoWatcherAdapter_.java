/*
 * Generated subclass that creates the watcher adapter per call. It sets the context, creates the
 * contacts handler and video manager with this adapter as root, and then runs afterInject. The
 * order matters because afterInject needs the context to build its inflater.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.handler.GroupVideoContactsHandler_;
import me.torrenor.mobilecg.handler.GroupVideoManager_;

public class GroupVideoWatcherAdapter_ extends GroupVideoWatcherAdapter {
    private Context context_;
    private Object rootFragment_;

    private GroupVideoWatcherAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GroupVideoWatcherAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GroupVideoWatcherAdapter_(context, rootFragment);
    }

    public static GroupVideoWatcherAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        groupVideoContactsHandler = GroupVideoContactsHandler_.getInstance_(context_, this);
        groupVideoManager = GroupVideoManager_.getInstance_(context_, this);
        // Because rebind also reaches this call, rebinding replaces the watcher list with a new
        // empty one without notifying, and lastPosition keeps its old value.
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
