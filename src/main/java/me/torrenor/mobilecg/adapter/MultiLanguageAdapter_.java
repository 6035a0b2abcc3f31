/*
 * Creates MultiLanguageAdapter instances and sets their context field from the context passed in;
 * the view argument is only stored. rebind moves an existing instance to a new context by storing
 * it and running init_ again.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class MultiLanguageAdapter_
    extends MultiLanguageAdapter
{

    private Context context_;
    private Object view_;

    private MultiLanguageAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    @SuppressWarnings({
        "unused"
    })
    public static MultiLanguageAdapter_ getInstance_(Context context, Object view) {
        return new MultiLanguageAdapter_(context, view);
    }

    public static MultiLanguageAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
