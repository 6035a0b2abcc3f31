package me.torrenor.mobilecg.service;

import android.annotation.SuppressLint;
import android.content.Context;

import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.ZipUtils_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Subclass that fills UploadPhotoService's fields before the service starts handling intents.
 */
@SuppressLint("Registered")
public class UploadPhotoService_
    extends UploadPhotoService
{

    /**
     * Intents built here target UploadPhotoService_, so the injecting subclass is the one that
     * starts.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        netHandler = NetHandler_.getInstance_(this, this);
        // The retry proxy wraps the handler obtained on the line before.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        zipUtils = ZipUtils_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<UploadPhotoService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, UploadPhotoService_.class);
        }

    }

}
