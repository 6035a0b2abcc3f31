package me.torrenor.mobilecg;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

import me.torrenor.mobilecg.actions.InitializeAction;
import me.torrenor.mobilecg.actions.interfaces.IInitializeAction;
import me.torrenor.mobilecg.activity.BaseActivity;
import me.torrenor.mobilecg.activity.MainActivity;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.LogService;
import me.torrenor.mobilecg.handler.MissCallNotificationHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.listener.ActivityDestroyCallback;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.image.AsyncImageViewLoader;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.ToastUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.IToastUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * The application. MainApp_ injects the fields below once onCreate has run; afterInject then
 * creates the shared image loader, starts watching which activity is on top and whether the app
 * went to the background, and starts the download engine and the cache check.
 */
@EApplication
public class MainApp extends Application {

	/**
	 * Time from which a running login, or a running registration, is measured; 0 when none runs.
	 * The screens that start them set these and the code that sees them finish reads and clears
	 * them.
	 */
	public static long timeLoginStart = 0;
	public static long timeRegisterStart = 0;

	/**
	 * True once no activity of the app has been resumed for BACKGROUND_DELAY ms, false again as
	 * soon as one resumes. It is still true while the resuming activity runs its own onResume up
	 * to super.onResume, so that activity can tell that it comes back from the background.
	 */
	public static boolean wasInBackground = false;

	/**
	 * Switching between two activities pauses one before the next resumes; a short delay keeps
	 * that from counting as going to the background.
	 */
	private static final long BACKGROUND_DELAY = 2000L;
	/**
	 * While the app is in the background, AlarmBroadcastReceiver asks the IM service for a
	 * heartbeat this often, so the message server keeps the connection.
	 */
	private static final long HEARTBEAT_INTERVAL = 4 * 60 * 1000L;

	/**
	 * The cache folders are emptied once they hold more than this many bytes together.
	 */
	private static final long MAX_CACHE_SIZE = 200L * 1024 * 1024;

	private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

	@SystemService
	AlarmManager alarmMgr;
	@SystemService
	TelephonyManager mTM;
	@Bean(SystemStatus.class)
	ISystemStatus systemStatus;
	@Bean(NetworkUtils.class)
	INetwork network;
	@Bean(ImageUtils.class)
	IImageUtils imageUtils;
	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;
	@Bean(ToastUtils.class)
	IToastUtils toastUtils;
	@Bean(NotifyUtils.class)
	INotifyUtils notifyUtils;
	@Bean(LanguageUtils.class)
	ILanguageUtils languageUtils;
	@Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
	INetHandler netHandler;
	@Bean(Device.class)
	IDevice device;
	@Bean(InitializeAction.class)
	IInitializeAction mInitializeAction;
	@Bean(ConfigHandler.class)
	IConfig configHandler;
	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;
	@Bean
	LogService logService;
	@Bean
	IMService imService;
	@Bean
	MissCallNotificationHandler missCallNotificationHandler;
	@Bean
	FileUtils fileUtils;

	/**
	 * The image loader shared by the screens that show avatars.
	 */
	public AsyncImageViewLoader imageLoader;

	/**
	 * Set when a call starts a new live session, cleared when the call service ends it.
	 */
	public boolean isNewLive = false;

	/**
	 * True after the user logged out on purpose, so a screen finding no login does not treat it
	 * as being kicked off.
	 */
	public boolean isLogout = false;

	/**
	 * Set when a friend request was sent from a contact's info screen, so the radar screen marks
	 * the tapped user as requested when it resumes; the radar screen clears it.
	 */
	public boolean isSendReuest = false;

	private boolean loadingOfflineMsg = false;

	private Activity topActivity;

	private Tracker gaTracker;

	private PowerManager.WakeLock proximityWakeLock;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Runnable backgroundRunnable = new Runnable() {
		@Override
		public void run() {
			wasInBackground = true;
			if (systemStatus != null) {
				systemStatus.setAppAlive(false);
			}
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEARTBEAT_INTERVAL,
					HEARTBEAT_INTERVAL, heartbeatIntent());
			Utils.debug("MainApp went to background");
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				mainHandler.removeCallbacks(backgroundRunnable);
				if (wasInBackground) {
					alarmMgr.cancel(heartbeatIntent());
				}
				wasInBackground = false;
				if (systemStatus != null) {
					systemStatus.setAppAlive(true);
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				mainHandler.removeCallbacks(backgroundRunnable);
				mainHandler.postDelayed(backgroundRunnable, BACKGROUND_DELAY);
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity == topActivity) {
					topActivity = null;
				}
			}
		});
		// The voice engine, set up while the fields are injected, divides by the stored screen
		// size; on a first start no screen has stored it yet.
		ScreenSP_ screenSp = new ScreenSP_(this);
		if (screenSp.width().get() == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenSp.edit().width().put(dm.widthPixels).height().put(dm.heightPixels).apply();
		}
	}

	private PendingIntent heartbeatIntent() {
		return PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmBroadcastReceiver_.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@AfterInject
	void afterInject() {
		languageUtils.initContextLocale(false);
		Fresco.initialize(this, imageUtils.getImagePipelineConfig(this, false));
		imageLoader = new AsyncImageViewLoader(this);
		startTug();
		checkAndClearCacheFolder();
	}

	public boolean isLoginedIn() {
		return !TextUtils.isEmpty(configHandler.getUid()) && !TextUtils.isEmpty(configHandler.getSessionId());
	}

	@UiThread
	public void toast(String msg) {
		toastUtils.toast(msg);
	}

	@UiThread
	public void toast(int strId) {
		toastUtils.toast(strId);
	}

	public void toastShort(int strId) {
		Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
	}

	public int getPxFromDp(int dimenId) {
		return getResources().getDimensionPixelSize(dimenId);
	}

	@SuppressWarnings("deprecation")
	public int getColorInt(int colorId) {
		return getResources().getColor(colorId);
	}

	/**
	 * Whether a one-to-one chat is open on the main screen.
	 */
	public boolean isChating() {
		return MainActivity.chatting;
	}

	/**
	 * Whether the chat open on the main screen is the one with {@code uid}.
	 */
	public boolean isChating(String uid) {
		return MainActivity.chatting && uid != null && uid.equals(MainActivity.chattingUser);
	}

	public boolean isChattingGroup() {
		return systemStatus.isChattingGroup();
	}

	/**
	 * The uid of the open one-to-one chat, null when none is open.
	 */
	public String getChatting() {
		return MainActivity.chatting ? MainActivity.chattingUser : null;
	}

	public boolean isLoadingOfflineMsg() {
		return loadingOfflineMsg;
	}

	public void setLoadingOfflineMsg(boolean loading) {
		loadingOfflineMsg = loading;
	}

	public void setTopActivity(Activity activity) {
		topActivity = activity;
	}

	public Activity getTopActivity() {
		return topActivity;
	}

	/**
	 * The simple class name of the activity on top, null when none is.
	 */
	public String getTopActivityName() {
		Activity activity = topActivity;
		return activity == null ? null : activity.getClass().getSimpleName();
	}

	/**
	 * Whether the activity on top is of class {@code cls}.
	 */
	public boolean isActivityActive(Class<?> cls) {
		Activity activity = topActivity;
		return activity != null && activity.getClass() == cls;
	}

	/**
	 * Finishes the activity on top if it is of class {@code cls} and runs {@code callback} once it
	 * is destroyed; when another activity is on top the callback runs at once.
	 */
	public void closeIfOnTop(Class<?> cls, ActivityDestroyCallback callback) {
		Activity activity = topActivity;
		if (activity != null && activity.getClass() == cls && activity instanceof BaseActivity
				&& !activity.isFinishing()) {
			((BaseActivity) activity).finishAndWaitDestroy(callback);
		} else if (callback != null) {
			callback.onDestroy();
		}
	}

	/**
	 * The wake lock that turns the screen off while something is near the proximity sensor (the
	 * phone at the ear). Not reference counted: one release undoes any number of acquires.
	 */
	public synchronized PowerManager.WakeLock getPowerLock() {
		if (proximityWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
					"TorreNor:proximity");
			proximityWakeLock.setReferenceCounted(false);
		}
		return proximityWakeLock;
	}

	/**
	 * Holds the proximity wake lock while {@code need} is true and releases it when it is false.
	 */
	public synchronized void onProximityChangedNeedPowerLock(boolean need) {
		PowerManager.WakeLock lock = getPowerLock();
		if (need) {
			if (!lock.isHeld()) {
				lock.acquire();
			}
		} else if (lock.isHeld()) {
			lock.release();
		}
	}

	public synchronized Tracker getGATracker() {
		if (gaTracker == null) {
			gaTracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
		}
		return gaTracker;
	}

	public void sendOneGAEvent(String category, String action) {
		getGATracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
	}

	public void sendGAEvent(String category, String action, String label, long value) {
		getGATracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(label).setValue(value).build());
	}

	public void sendOneGATimingEvent(String category, String variable, long value) {
		getGATracker().send(new HitBuilders.TimingBuilder().setCategory(category).setVariable(variable)
				.setValue(value).build());
	}

	/**
	 * Empties the image, audio and video cache folders once together they hold more than
	 * MAX_CACHE_SIZE bytes. Runs in the background.
	 */
	@Background
	public void checkAndClearCacheFolder() {
		IFileHandler fileHandler = FileHandler_.getInstance_(this);
		File[] dirs = new File[] {
				new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.IMAGE)),
				new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.AUDIO)),
				new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.VIDEO)) };
		long size = 0;
		for (File dir : dirs) {
			size += folderSize(dir);
		}
		Utils.debug("MainApp cache size: " + size);
		if (size > MAX_CACHE_SIZE) {
			for (File dir : dirs) {
				File[] files = dir.listFiles();
				if (files == null) {
					continue;
				}
				for (File file : files) {
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		}
	}

	private long folderSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? folderSize(file) : file.length();
			}
		}
		return size;
	}

	/**
	 * This version keeps no bubble popup helper, so there is no instance to clear.
	 */
	@Background
	public void clearBubblePopupHelperInstance() {
		Utils.debug("MainApp clearBubblePopupHelperInstance: no helper instance");
	}

	/**
	 * Starts the download engine, which reloads its unfinished tasks. Runs in the background.
	 */
	@Background
	public void startTug() {
		Tug.getInstance().init(this);
	}
}
