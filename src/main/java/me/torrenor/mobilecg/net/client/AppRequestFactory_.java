package me.torrenor.mobilecg.net.client;

import android.content.Context;

/**
 * Holds a single shared AppRequestFactory; all getInstance_ overloads return the same object once
 * it exists.
 */
public class AppRequestFactory_
    extends AppRequestFactory
{

    private static AppRequestFactory_ instance_;
    private Context context_;

    private AppRequestFactory_(Context context) {
        context_ = context;
    }

    public static AppRequestFactory_ getInstance_(Context context) {
        return newInstance_(context);
    }

    /**
     * Synchronized so threads racing on first use create only one instance.
     */
    public static synchronized AppRequestFactory_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new AppRequestFactory_(context.getApplicationContext());
        }
        return instance_;
    }
}
