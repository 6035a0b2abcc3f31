/*
 * Sets up the message service: before the parent's onCreate runs, it fills the service's fields
 * with shared instances and calls afterInject. The app field comes from the MainApp_ singleton.
 * Android creates the Application before any service, so it is already set. Offline-message
 * display is posted to the main thread. TCP disconnect handling runs on a background executor
 * after a delay, and any throwable goes to the default uncaught-exception handler. A nested
 * builder makes intents aimed at this class, so starting the service through it gets these fields
 * filled.
 */
package me.torrenor.mobilecg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.actions.ConversationActions_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.MessageUtils_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.JsonHandler_;
import me.torrenor.mobilecg.handler.LogService_;
import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyMessageUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.util.UtilsImpl_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

@SuppressLint("Registered")
public  class MessageService_
    extends MessageService
{
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Returns a fresh builder bound to the given context; the caller sets extras and starts the
     * service through it.
     */
    public static  IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        app = MainApp_.getInstance();
        systemActions = SystemActions_.getInstance_(this, this);
        duduMessageActions = DuduMessageActions_.getInstance_(this, this);
        jsonUtils = JsonUtils_.getInstance_(this, this);
        notifyMessageUtils = NotifyMessageUtils_.getInstance_(this, this);
        utils = UtilsImpl_.getInstance_(this, this);
        conversationActions = ConversationActions_.getInstance_(this, this);
        device = Device_.getInstance_(this, this);
        eventSender = EventSender_.getInstance_(this, this);
        imService = IMService_.getInstance_(this, this);
        callUtils = CallUtils_.getInstance_(this, this);
        jsonHandler = JsonHandler_.getInstance_(this, this);
        logService = LogService_.getInstance_(this, this);
        messageUtils = MessageUtils_.getInstance_(this, this);
        cameraHandler = CameraHandler_.getInstance_(this, this);
        systemStatus = SystemStatus_.getInstance_(this, this);
        mTimeUtils = TimeUtils_.getInstance_(this, this);
        config = ConfigHandler_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        pushHandler = PushHandler_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        netHandler = NetHandler_.getInstance_(this, this);
        // The plain instance assigned just above is wrapped, and the proxy is what the service
        // keeps.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        analyticsUtils = AnalyticsUtils_.getInstance_(this, this);
        userHandler = UserHandler_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        notifyUtils = NotifyUtils_.getInstance_(this, this);
        languageUtils = LanguageUtils_.getInstance_(this, this);
        // Both this field and systemActions receive a SystemActions_ instance from getInstance_.
        systemAction = SystemActions_.getInstance_(this, this);
        afterInject();
    }

    @Override
    public void onCreate() {
        // init_ runs before super.onCreate, unlike the application class, so the parent's onCreate
        // already sees every field filled and afterInject done.
        init_();
        super.onCreate();
    }

    /**
     * The count is captured and passed through unchanged; the call returns before the parent's
     * method runs on the main thread.
     */
    public void showOfOfflineMessages(final int number) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MessageService_.super.showOfOfflineMessages(number);
            }

        });
    }

    public void handleTcpDisconnect() {
        // The id "tcp_disconnect" tags the task so it can be cancelled by that id, and the 5000 ms
        // delay means the parent's handling starts no earlier than five seconds after this call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("tcp_disconnect", 5000, "") {


            @Override
            public void execute() {
                try {
                    MessageService_.super.handleTcpDisconnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The builder points at MessageService_ rather than the parent class, so the started service
     * runs init_.
     */
    public static class IntentBuilder_
        extends ServiceIntentBuilder<MessageService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MessageService_.class);
        }

    }

}
