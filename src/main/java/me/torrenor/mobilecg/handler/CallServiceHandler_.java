/*
 * A generated factory for CallServiceHandler: every getInstance_ call builds a new object holding
 * the given Context and optional view, and rebind replaces the Context; init_ is empty because the
 * parent has no injected fields.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class CallServiceHandler_ extends CallServiceHandler {

    private Context context_;
    private Object view_;

    private CallServiceHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static CallServiceHandler_ getInstance_(Context context, Object view) {
        return new CallServiceHandler_(context, view);
    }

    public static CallServiceHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {

    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
