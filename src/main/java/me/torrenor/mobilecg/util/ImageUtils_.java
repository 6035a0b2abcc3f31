/*
 * Lazily built single instance of ImageUtils, holding the application context. newInstance_
 * creates it under the class lock and runs init_, which fills the inherited app, context and
 * helper fields from other factories; getInstance_ returns that instance or triggers its creation.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class ImageUtils_
    extends ImageUtils
{

    private static ImageUtils_ INSTANCE_;
    private Context context_;
    private Object rootFragment_;

    private ImageUtils_(Context context, Object rootFragment) {
        context_ = context.getApplicationContext();
        rootFragment_ = null;
    }

    /**
     * rootFragment is ignored, and the caller's context matters only on the first call; later
     * calls return the instance bound to the first application context.
     */
    public static me.torrenor.mobilecg.util.ImageUtils_ getInstance_(Context context, Object rootFragment) {
        ImageUtils_ utils_;
        if (INSTANCE_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            utils_ = newInstance_(context);
        } else {
            utils_ = INSTANCE_;
        }
        return utils_;
    }

    public static synchronized me.torrenor.mobilecg.util.ImageUtils_ newInstance_(Context context) {
        if (INSTANCE_ == null) {
            INSTANCE_ = new ImageUtils_(context.getApplicationContext(), null);
            INSTANCE_.init_();
        }
        return INSTANCE_;
    }

    /**
     * Device_.getInstance_ builds a new Device_ on each call, so this object owns its own one,
     * tied to the application context. INSTANCE_ is already set while these factories run.
     */
    private void init_() {
        mApp = MainApp_.getInstance();
        context = context_;
        this.mSDCard = SDCard_.getInstance_(context_, this);
        this.config = ConfigHandler_.getInstance_(context_, this);
        this.device = Device_.getInstance_(context_, this);
        this.fileHandler = FileHandler_.getInstance_(context_, this);
        this.fileUtils = FileUtils_.getInstance_(context_, this);
        this.network = NetworkUtils_.getInstance_(context_, this);
    }

    public static me.torrenor.mobilecg.util.ImageUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
