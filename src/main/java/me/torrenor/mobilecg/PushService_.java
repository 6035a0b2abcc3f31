/*
 * Starts PushService through a fluent intent builder, as in PushService_.intent(context).start().
 */
package me.torrenor.mobilecg;

import android.annotation.SuppressLint;
import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

@SuppressLint("Registered")
public class PushService_ extends PushService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The builder's intent targets PushService_ rather than the base class.
     */
    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, PushService_.class);
        }

    }

}
