/*
 * Keeps one shared VoipAndroidManager for the whole process and wires its dependencies from the
 * application context. Both getInstance_ overloads and newInstance_ lead to the same instance,
 * which is created only on the first call. Creation and wiring happen under the class lock, so
 * callers never get a half-built instance. init_ fills every injected field and only then calls
 * afterInject. startCall is overridden so the parent's call always runs on the main thread, not on
 * the caller's.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AudioMessagePlayUtils_;
import me.torrenor.mobilecg.util.BeautyThinUtils_;
import me.torrenor.mobilecg.util.FileUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class VoipAndroidManager_
    extends VoipAndroidManager
{

	
	/**
	 * Set once by newInstance_ and never replaced; every accessor returns this same object.
	 */
	private static VoipAndroidManager_ instance_;

    private Context context_;
    private Object view_;

    private VoipAndroidManager_(Context context, Object view) {
        // The application context is stored instead of the caller's, and the view argument is
        // dropped, so the long-lived singleton keeps neither.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized VoipAndroidManager_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Swapping the notifier out and straight back leaves it as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized VoipAndroidManager_ newInstance_(Context context) {
    	if (instance_ == null) {
    		instance_ =  new VoipAndroidManager_(context.getApplicationContext(), null);
    		// Runs while the class lock is still held, so a concurrent getInstance_ waits until
    		// all fields are wired.
    		instance_.init_();
    	}
        return instance_;
    }

    private void init_() {
        windowManager = ((WindowManager) context_.getSystemService(Context.WINDOW_SERVICE));
        app = MainApp_.getInstance();
        eventSender = EventSender_.getInstance_(context_, this);
        audioMessagePlayUtils = AudioMessagePlayUtils_.getInstance_(context_, this);
        beautyThinUtils = BeautyThinUtils_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // Replaces the plain handler with the object returned by
        // NetHandlerRetryInvocationHandler.newInstance, so every later netHandler call goes
        // through it; the cast needs that object to implement INetHandler.
        netHandler = (INetHandler)NetHandlerRetryInvocationHandler.newInstance(netHandler);
        fileHandler = FileHandler_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        // Called last, after every field above is set.
        afterInject();
    }

    public static VoipAndroidManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    } 
    
    //在主线程中启动通话
    private Handler handler_ = new Handler(Looper.getMainLooper());
    
    /**
     * Returns at once; the real call runs later, when the main looper gets to it, so the caller
     * can't assume the call has started. The parameters are final so the Runnable can capture
     * them.
     */
    @Override
    public void startCall(final boolean isGameMode, final boolean isVideoEnable, final int recommendBitrate, final String audioSocketAddressables, final String videoSocketAddressables) {
    	handler_.post(new Runnable() {
    		@Override
    		public void run() {
    			// The explicit super call reaches the parent's startCall; calling startCall here
    			// would post the same Runnable again and again.
    			VoipAndroidManager_.super.startCall(isGameMode, isVideoEnable, recommendBitrate, audioSocketAddressables, videoSocketAddressables);
    		}
    	});
    }

}
