/*
 * Builds a RegisterActions with each injected field filled in by hand and moves its six
 * view-reporting methods onto BackgroundExecutor threads. getInstance_ stores the context and raw
 * view and calls init_, which assigns the fields; rebind swaps the context and repeats the whole
 * of init_. Each wrapper captures its arguments as finals and queues a task that calls the parent
 * method, handing any Throwable to the default uncaught exception handler. modifyContactMobile is
 * not wrapped and still runs on the caller's thread.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.telephony.TelephonyManager;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.CountryUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.UtilsImpl_;
import me.torrenor.mobilecg.viewinterfaces.IRegisteView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class RegisterActions_ extends RegisterActions {

    private Context context_;

    /**
     * Raw view given at creation, null from the one-argument getInstance_; init_ wraps it as an
     * IRegisteView.
     */
    private Object view_;

    private RegisterActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static RegisterActions_ getInstance_(Context context, Object view) {
        return new RegisterActions_(context, view);
    }

    public static RegisterActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        // telephonyManager, app and context are set first; the remaining beans are built from
        // context_ and this instance.
        telephonyManager = ((TelephonyManager) context_.getSystemService(Context.TELEPHONY_SERVICE));
        app = MainApp_.getInstance();
        context = context_;
        imageUtils = ImageUtils_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        languageUtils = LanguageUtils_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        mNetwork = NetworkUtils_.getInstance_(context_, this);
        countryUtils = CountryUtils_.getInstance_(context_, this);
        device = Device_.getInstance_(context_, this);
        imService = IMService_.getInstance_(context_, this);
        pushHandler = PushHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        // The plain NetHandler is replaced by a retry proxy around it, matching the
        // invocationHandler declared on the field.
        netHandler = NetHandler_.getInstance_(context_, this);
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        utils = UtilsImpl_.getInstance_(context_, this);
        view = ReflectInterfaceProxy.newInstance(IRegisteView.class, view_);
    }

    /**
     * Rebuilds every dependency against the new context, so beans created earlier are replaced;
     * view_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void register(final String sessionid, final String mobile, final String country, final String nickname, final String filepath, final String sex, final String verifyCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RegisterActions_.super.register(sessionid, mobile, country, nickname, filepath, sex, verifyCode);
                } catch (Throwable e) {
                    // Errors raised by the parent's register, such as a null sex, reach the
                    // process-wide handler instead of the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void loadCountryCode() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RegisterActions_.super.loadCountryCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void bindDevice(final String session, final String mobile, final String type, final String osVersion, final String language, final String country, final String appId, final String code, final String sex) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RegisterActions_.super.bindDevice(session, mobile, type, osVersion, language, country, appId, code, sex);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Five-argument form, used directly and also reached from the four-argument wrapper below.
     */
    public void requestVerifyCode(final String countryCode, final String phone, final int minSendInterval, final boolean auto, final String type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RegisterActions_.super.requestVerifyCode(countryCode, phone, minSendInterval, auto, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The parent's four-argument method calls the five-argument one on this object, which resolves
     * to the override above. This path therefore queues a second background task before any work
     * is done.
     */
    public void requestVerifyCode(final String countryCode, final String phone, final int minSendInterval, final boolean auto) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RegisterActions_.super.requestVerifyCode(countryCode, phone, minSendInterval, auto);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Results arrive later through the view; this call returns as soon as the task is queued.
     */
    public void checkUserExists(final String phone, final String country_code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RegisterActions_.super.checkUserExists(phone, country_code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
