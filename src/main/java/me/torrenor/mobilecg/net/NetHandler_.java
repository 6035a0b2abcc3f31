/*
 * Provides one shared NetHandler for the whole app. The first getInstance_ or newInstance_ call
 * builds it from the application context, fills the inherited client, helper and service fields in
 * init_, and then runs afterInject; later calls return that same object. download is overridden so
 * the inherited transfer runs in a BackgroundExecutor task instead of on the calling thread.
 */
package me.torrenor.mobilecg.net;

import android.content.Context;

import com.solrofen.im.HttpDownloadListener;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.net.client.CGAuthCodeClient_;
import me.torrenor.mobilecg.net.client.CGBaseClient_;
import me.torrenor.mobilecg.net.client.CGCountryCodeClient_;
import me.torrenor.mobilecg.net.client.CGGroupClient_;
import me.torrenor.mobilecg.net.client.CGIsMobileNumberExistsClient_;
import me.torrenor.mobilecg.net.client.CGUploadFileClient_;
import me.torrenor.mobilecg.net.errorhandler.CGBaseErrorHandler_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NetHandler_ extends NetHandler {
    private Context context_;
    /**
     * Always null, because the constructor ignores its rootFragment argument.
     */
    private Object view_;

    private static NetHandler_ instance_;

    /**
     * Stores only the application context, so the shared instance does not hold on to whatever
     * Activity or Service a caller passed in.
     */
    private NetHandler_(Context context, Object rootFragment) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized NetHandler_ getInstance_(Context context, Object rootFragment) {
        // Synchronized like newInstance_, so racing callers share one instance and none gets it
        // before init_ has finished.
        if (instance_ == null) {
            // Swaps the notifier out and straight back, so the view-change notifier is the same
            // after this call as before it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            // The first call creates and initializes the instance; the second finds instance_
            // already set and returns that same object.
            newInstance_(context);
            return newInstance_(context);
        } else {
            return instance_;
        }
    }

    public static synchronized NetHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new NetHandler_(context.getApplicationContext(), null);
            // init_ runs before instance_ is returned. A call made from init_ on this thread gets
            // this object back; other threads wait in getInstance_ until init_ has finished.
            instance_.init_();
        }
        return instance_;
    }


    /**
     * Assigns these fields before afterInject, so afterInject can use any of them; each helper
     * singleton gets this object as its second argument.
     */
    private void init_() {
        mApp = MainApp_.getInstance();
        mUploadClient = new CGUploadFileClient_(context_);
        mBaseRequestClient = new CGBaseClient_(context_);
        mIsMobileNumberExistsClient = new CGIsMobileNumberExistsClient_(context_);
        mCGCountryCodeClient = new CGCountryCodeClient_(context_);
        mGroupClient = new CGGroupClient_(context_);
        mCGAuthCodeClient = new CGAuthCodeClient_(context_);
        mContext = context_;
        timeUtils = TimeUtils_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        hostAction = HostAction_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        mDevice = Device_.getInstance_(context_, this);
        mIMService = IMService_.getInstance_(context_, this);
        languageUtils = LanguageUtils_.getInstance_(context_, this);
        mBaseErrorHandler = CGBaseErrorHandler_.getInstance_(context_, this);

        afterInject();
    }

    public static NetHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void download(final String url, final String filePath, final HttpDownloadListener listener) {
        // Returns at once; the caller learns the outcome only through listener.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // NetHandler_.super targets the parent download rather than this override, so
                    // the task does not queue yet another task for itself.
                    NetHandler_.super.download(url, filePath, listener);
                } catch (Throwable e) {
                    // A Throwable raised in the task is passed to the default uncaught-exception
                    // handler, the same as an uncaught error on that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }


}
