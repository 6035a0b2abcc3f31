/*
 * Builds a GroupVideoPreview bound to a Context. Each handler, action, utility and factory
 * dependency comes from its own getInstance_ factory, with this preview as the root. rebind swaps
 * the context and repeats that wiring. showMemberAvatar is moved off the calling thread onto the
 * AndroidAnnotations BackgroundExecutor.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;

import me.torrenor.mobilecg.actions.CostumeActions_;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_;
import me.torrenor.mobilecg.handler.CallServiceHandler_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler_;
import me.torrenor.mobilecg.handler.PreviewHelper_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.UtilsImpl_;

import org.androidannotations.api.BackgroundExecutor;

public class GroupVideoPreview_
        extends GroupVideoPreview {
    private Context context_;
    private Object rootFragment_;

    private GroupVideoPreview_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call creates a new preview; rootFragment is only stored and is not used elsewhere in
     * this class.
     */
    public static GroupVideoPreview_ getInstance_(Context context, Object rootFragment) {
        return new GroupVideoPreview_(context, rootFragment);
    }

    public static GroupVideoPreview_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Sets the base context first, then asks each factory for an instance with this preview as
     * root, replacing any earlier instances.
     */
    private void init_() {
        context = context_;
        costumHandler = CostumHandler_.getInstance_(context_, this);
        callService = CallServiceHandler_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
        previewHelper = PreviewHelper_.getInstance_(context_, this);
        costumeAction = CostumeActions_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
        dbProjectFactory = DBProjectFactory_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        groupVideoContactsHandler = GroupVideoContactsHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        utils = UtilsImpl_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and rebuilds every dependency against it, so the previously held
     * instances are replaced.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showMemberAvatar(final GroupVideoPreviewObject videoObject) {
        // Queues the base avatar loading as a task named BaseGroupVideoPreview.LOAD_AVATAR with no
        // delay and an empty serial, so the call returns at once. Any throwable is handed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BaseGroupVideoPreview.LOAD_AVATAR", 0, "") {
            public void execute() {
                try {
                    GroupVideoPreview_.super.showMemberAvatar(videoObject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
