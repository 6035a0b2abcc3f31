/*
 * Builds a new TemplateHandler on each getInstance_ call, storing the given context and view and
 * wiring its config and camera handler from ConfigHandler_ and CameraHandler_.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class TemplateHandler_
    extends TemplateHandler
{

    private Context context_;
    private Object view_;

    private TemplateHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static TemplateHandler_ getInstance_(Context context, Object view) {
        return new TemplateHandler_(context, view);
    }

    public static TemplateHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        config = ConfigHandler_.getInstance_(context_, this);
        cameraHandler = CameraHandler_.getInstance_(context_, this);
    }

    /**
     * Swaps in a new context and re-runs init_, so the dependencies are fetched again for that
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
