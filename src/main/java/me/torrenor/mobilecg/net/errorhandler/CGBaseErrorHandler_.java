/*
 * Subclass that fills CGBaseErrorHandler's injected fields by hand. A static factory builds it
 * with a context and an optional root fragment. init_ then sets mApp to the app singleton and gets
 * HostAction and ConfigHandler instances for the same context.
 */
package me.torrenor.mobilecg.net.errorhandler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.handler.ConfigHandler_;

public class CGBaseErrorHandler_ extends CGBaseErrorHandler {
    private Context context_;
    private Object rootFragment_;

    private CGBaseErrorHandler_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Delegates to the two-argument factory with a null root fragment.
     */
    public static CGBaseErrorHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Each call builds a new handler; no instance is cached or shared.
     */
    public static CGBaseErrorHandler_ getInstance_(Context context, Object rootFragment) {
        return new CGBaseErrorHandler_(context, rootFragment);
    }

    /**
     * Passes this handler as the root argument to both nested getInstance_ calls.
     */
    private void init_() {
        mApp = MainApp_.getInstance();
        hostAction = HostAction_.getInstance_(this.context_, this);
        config = ConfigHandler_.getInstance_(this.context_, this);
    }

    /**
     * Swaps the context and reruns init_, so hostAction and config are replaced with instances for
     * the new context while rootFragment_ stays as it was.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
