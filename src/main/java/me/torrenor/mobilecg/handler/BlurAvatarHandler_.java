/*
 * Subclass that supplies this handler's dependencies and thread switching by hand: init_ builds
 * the preference wrapper, app instance and image utilities from the context, getBlurBitmap runs
 * the parent's lookup on BackgroundExecutor, and setImageBitmap posts the view update to a
 * main-looper Handler. Each getInstance_ call builds a new instance, so the parent's bitmaps and
 * flags are per instance.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.ImageUtils_;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 头像加磨砂样式
 * 
 */
public class BlurAvatarHandler_ extends BlurAvatarHandler {
    private Context context_;
    private Object view_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private BlurAvatarHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static BlurAvatarHandler_ getInstance_(Context context, Object view) {
        return new BlurAvatarHandler_(context, view);
    }

    public static BlurAvatarHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {

        userInfoSp = new UserInfoSP_(context_);
        app = MainApp_.getInstance();
        imageUtils = ImageUtils_.getInstance_(context_, this);
    }

    /**
     * Swaps in a new context and rebuilds every injected dependency from it; the parent's bitmaps
     * and flags are kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void setImageBitmap(final ImageView iv, final Bitmap bm) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                BlurAvatarHandler_.super.setImageBitmap(iv, bm);
            }
        });
    }

    @Override
    public void getBlurBitmap(final ImageView iv) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    BlurAvatarHandler_.super.getBlurBitmap(iv);
                } catch (Throwable e) {
                    // Errors from the background task go to the default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
