/*
 * Subclass that creates GridPhotoWallAdapter instances and fills two injected fields: a ScreenSP_
 * built from the given context, which getView reads for the screen width, and the MainApp_
 * instance, whose resources supply the cell gap. rebind swaps the context and rebuilds both. The
 * inherited context field is not set here; init sets it.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.sp.ScreenSP_;

public class GridPhotoWallAdapter_
    extends GridPhotoWallAdapter
{

    private Context context_;
    private Object rootFragment_;

    private GridPhotoWallAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GridPhotoWallAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GridPhotoWallAdapter_(context, rootFragment);
    }

    public static GridPhotoWallAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        screenSp = new ScreenSP_(context_);
        app = MainApp_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
