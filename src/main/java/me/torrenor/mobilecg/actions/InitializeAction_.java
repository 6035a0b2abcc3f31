/*
 * Creates an InitializeAction per call and fills in the collaborators it works through, then runs
 * its startup checks off the calling thread. init_ sets every dependency field and is run again by
 * rebind, so after a context change each helper is fetched again from the new context. The network
 * handler is wrapped in a retry proxy, and the view is reached only through an IInitializeView
 * proxy over the object given at creation. checkEmoji, checkUpdatePinyin, checkBeautySetting and
 * checkCostume each queue the matching InitializeAction method on BackgroundExecutor and return at
 * once, so callers must not expect the check to have finished when the call returns.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.PhoneHandler_;
import me.torrenor.mobilecg.handler.TemplateHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.ZipUtils_;
import me.torrenor.mobilecg.viewinterfaces.IInitializeView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class InitializeAction_
    extends InitializeAction
{

    /**
     * Context and view object kept from creation; init_ reads context_ each time it runs, while
     * view_ is only ever set by the constructor.
     */
    private Context context_;
    private Object view_;

    /**
     * init_ runs before the constructor returns, so every dependency field is set before the
     * instance is handed out.
     */
    private InitializeAction_(Context context, Object viewArg) {
        context_ = context;
        view_ = viewArg;
        init_();
    }

    /**
     * Builds a new instance on every call; nothing is cached, so two callers never share one
     * InitializeAction_.
     */
    public static InitializeAction_ getInstance_(Context context, Object viewArg) {
        return new InitializeAction_(context, viewArg);
    }

    public static InitializeAction_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * Several fields receive the same kind of helper from the same context; each field is set on
     * its own, so code in InitializeAction may use any of them.
     */
    private void init_() {
        mApp = MainApp_.getInstance();
        context = context_;
        zipUtils = ZipUtils_.getInstance_(context_, this);
        filehandler = FileHandler_.getInstance_(context_, this);
        mFileHandler = FileHandler_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // The plain NetHandler_ is replaced by a proxy that implements INetHandler, so later calls
        // on netHandler go through NetHandlerRetryInvocationHandler rather than straight to the
        // handler.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        fileUtils = FileUtils_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        templateHandler = TemplateHandler_.getInstance_(context_, this);
        network = NetworkUtils_.getInstance_(context_, this);
        faceUtils = FaceUtils_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        imageUtils = ImageUtils_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        languageUtils = LanguageUtils_.getInstance_(context_, this);
        costumHandler = CostumHandler_.getInstance_(context_, this);
        mIMService = IMService_.getInstance_(context_, this);
        mPhoneHandler = PhoneHandler_.getInstance_(context_, this);
        mDevice = Device_.getInstance_(context_, this);
        costumeAction = CostumeActions_.getInstance_(context_, this);
        // Proxies view_ as an IInitializeView; when no view was given, the proxy is built over
        // null.
        view = ReflectInterfaceProxy.newInstance(IInitializeView.class, view_);
    }

    /**
     * Rebinding only swaps the context; the view proxy is rebuilt over the same view_ from
     * creation.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void checkEmoji() {
        // The task has no id, a delay of 0 and no serial key, so it can run at the same time as
        // the other checks queued here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    InitializeAction_.super.checkEmoji();
                } catch (Throwable e) {
                    // Any Throwable from the check goes to the thread's default uncaught-exception
                    // handler rather than being thrown away inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void checkUpdatePinyin() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InitializeAction_.super.checkUpdatePinyin();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void checkBeautySetting() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    InitializeAction_.super.checkBeautySetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void checkCostume() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InitializeAction_.super.checkCostume();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
