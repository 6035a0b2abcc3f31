/*
 * Builds FaceMigrationUtils objects with their file utilities filled in from the given context;
 * each getInstance_ call yields a new object rather than a shared one.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

public class FaceMigrationUtils_
    extends FaceMigrationUtils
{

    private Context context_;
    private Object rootFragment_;

    private FaceMigrationUtils_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static me.torrenor.mobilecg.util.FaceMigrationUtils_ getInstance_(Context context, Object rootFragment) {
        return new FaceMigrationUtils_(context, rootFragment);
    }

    public static me.torrenor.mobilecg.util.FaceMigrationUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        this.fileUtils = FileUtils_.getInstance_(context_, this);
    }

    /**
     * Switches to a new context and runs init_ again, so fileUtils is fetched through that
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
