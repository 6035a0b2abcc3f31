package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.PhoneHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.UpdateHandler_;
import me.torrenor.mobilecg.util.UtilsImpl_;
import me.torrenor.mobilecg.viewinterfaces.ISystemView;
import me.torrenor.mobilecg.viewinterfaces.ISystemVoipSettingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

/**
 * Not a singleton: every getInstance_ call builds a fresh instance. @Background methods run on
 * BackgroundExecutor threads, stopGeTuiPush is posted to the main looper.
 */
public class SystemActions_
    extends SystemActions
{

    private Context context_;
    private Object view_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private SystemActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static SystemActions_ getInstance_(Context context, Object view) {
        return new SystemActions_(context, view);
    }

    public static SystemActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        camerHandler = CameraHandler_.getInstance_(context_, this);
        network = NetworkUtils_.getInstance_(context_, this);
        updateHandler = UpdateHandler_.getInstance_(context_, this);
        utils = UtilsImpl_.getInstance_(context_, this);
        view = ReflectInterfaceProxy.newInstance(ISystemView.class, view_);
        voipView = ReflectInterfaceProxy.newInstance(ISystemVoipSettingView.class, view_);
        app = MainApp_.getInstance();
        context = context_;
        imService = IMService_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // Wraps the NetHandler_ fetched on the line above, so it must stay after it.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        device = Device_.getInstance_(context_, this);
        phoneHandler = PhoneHandler_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and reruns init_, so every dependency and the view proxies are
     * rebuilt. view_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void phoneCapacity() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.phoneCapacity();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void update(final boolean manual, final String clsFullName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.update(manual, clsFullName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateSave(final int options, final String version) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.updateSave(options, version);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void deleteFile(final String filepath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.deleteFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void doGetServerUrl(final String langCountry, final String regionCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.doGetServerUrl(langCountry, regionCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void readFileServerConfig() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.readFileServerConfig();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loginToTcpServer(final String langCountry, final String regionCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.loginToTcpServer(langCountry, regionCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void isExistAccountId(final String accountId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.isExistAccountId(accountId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getExclusiveFunctionList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.getExclusiveFunctionList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postUpdateAccountNickname(final String account, final String nickname) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.postUpdateAccountNickname(account, nickname);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void postUpdateUserScore(final String appId, final String uid, final int score) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.postUpdateUserScore(appId, uid, score);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void delayToGetMediaConfig() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.delayToGetMediaConfig();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void stopGeTuiPush(final Context context) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SystemActions_.super.stopGeTuiPush(context);
            }

        }
        );
    }

    @Override
    public void getLocation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.getLocation();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getDeviceTraversing(final String deviceId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.getDeviceTraversing(deviceId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getSettingConfig(final int requestType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.getSettingConfig(requestType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void checkConfigUpdate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.checkConfigUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateLocale(final Locale locale) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.updateLocale(locale);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateClientVersionUpgrade() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.updateClientVersionUpgrade();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void logoutTcpServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SystemActions_.super.logoutTcpServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
