/*
 * Subclass that fills the injected fields of NetGridPhotoManager and runs doLoadBitmap in the
 * background. Each getInstance_ call builds a new object whose init_ takes the app singleton and
 * fetches the handlers and utilities for the stored context. rebind swaps the context and repeats
 * that wiring. doLoadBitmap posts the parent method to BackgroundExecutor under the id
 * "load_bitmap", and any Throwable it throws goes to the default uncaught exception handler.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FaceTemplateHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ZipUtils_;

import org.androidannotations.api.BackgroundExecutor;

public class NetGridPhotoManager_ extends NetGridPhotoManager
{
    private Context context_;
    private Object view_;

    private NetGridPhotoManager_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static NetGridPhotoManager_ getInstance_(Context context, Object view) {
        return new NetGridPhotoManager_(context, view);
    }

    public static NetGridPhotoManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        configHandler = ConfigHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        zipUtils = ZipUtils_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        faceTemplateHandler = FaceTemplateHandler_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and re-runs init_, so every injected dependency is fetched again for
     * the new context; view_ keeps its old value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void doLoadBitmap(final GridItemData data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_bitmap", 0, "") {
            @Override
            public void execute() {
                try {
                    NetGridPhotoManager_.super.doLoadBitmap(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
