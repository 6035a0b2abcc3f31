package me.torrenor.mobilecg.helper;

import android.content.Context;

import me.torrenor.mobilecg.util.ZipUtils_;

/**
 * Not a singleton: every getInstance_ call builds a new DownloadHelper_. Its only dependency is
 * the shared ZipUtils_.
 */
public class DownloadHelper_
    extends DownloadHelper
{

    private Context context_;
    private Object view_;

    private DownloadHelper_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static DownloadHelper_ getInstance_(Context context, Object view) {
        return new DownloadHelper_(context, view);
    }

    public static DownloadHelper_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        zipUtils = ZipUtils_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
