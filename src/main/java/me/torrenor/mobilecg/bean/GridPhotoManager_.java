/*
 * Subclass that fills every injected field of GridPhotoManager through init_, both when
 * constructed and on rebind. getInstance_ builds a new instance on every call, and the
 * one-argument form passes a null root.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FaceTemplateHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ZipUtils_;

public class GridPhotoManager_
        extends GridPhotoManager {
    private Context context_;
    private Object rootFragment_;

    private GridPhotoManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;

        init_();
    }

    public static me.torrenor.mobilecg.bean.GridPhotoManager_ getInstance_(Context context, Object rootFragment) {
        return new me.torrenor.mobilecg.bean.GridPhotoManager_(context, rootFragment);
    }

    public static me.torrenor.mobilecg.bean.GridPhotoManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Switching context fetches all seven dependencies again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        zipUtils = ZipUtils_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        faceTemplateHandler = FaceTemplateHandler_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
    }
}
