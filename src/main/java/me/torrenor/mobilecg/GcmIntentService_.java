package me.torrenor.mobilecg;

import android.content.Context;
import android.os.Vibrator;

import me.torrenor.mobilecg.sp.SessionSP_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Injects the vibrator and the session preferences before the service handles its first intent.
 */
public final class GcmIntentService_
    extends GcmIntentService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        vibrator = ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE));
        sessionSp = new SessionSP_(this);
    }

    public static GcmIntentService_.IntentBuilder_ intent(Context context) {
        return new GcmIntentService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<GcmIntentService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, GcmIntentService_.class);
        }

    }

}
