/*
 * Base screen for the app's activities. onCreate fetches the shared helpers and tints the status
 * bar. onResume checks the login state and may start a TCP login, registers three local broadcast
 * receivers and notes the resume time; pause, stop and destroy undo that work and report
 * analytics. Objects added through registerLifeCycle get onStart, onResume, onPause, onStop and
 * onDestroy in step with the activity, and the set is emptied on destroy. Kick-off and finish
 * requests arrive as local broadcasts and end in a dialog, the start page, or the finishing of
 * every screen still listening. startActivity is overridden so ACTION_VIEW intents with a "target"
 * extra open in-app screens.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.ColorUtils;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.gms.analytics.HitBuilders;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.activity.view.interfaces.ILifeCycle;
import me.torrenor.mobilecg.activity.view.interfaces.ILifeCycleManager;
import me.torrenor.mobilecg.activity.view.interfaces.IStatusbarColorSetter;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.listener.ActivityDestroyCallback;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.net.image.ImageMemoryCache;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.GoogleAnalyticsUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NotifyUtils_;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.SettingGuildUtils_;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IGoogleAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.ISettingGuildUtils;

/**
 * The lint check for an activity absent from the manifest is muted here; the screens this file
 * starts are subclasses such as MainActivity_ and StartActivity_.
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity implements ILifeCycleManager, IStatusbarColorSetter {
	IAnalyticsUtils analyticsUtils;

    protected ICamera cameraHandler;
    IConfig configHandler;
    IDialogHandle dialogHandle;
    protected IMService imService;
    protected String langCountry;
    ILanguageUtils languageUtils;
    ISettingGuildUtils settingGuildUtils;

    protected MainApp mApp;
    // Read by subclasses that declare no preference of their own, e.g. for the own uid.
    protected UserInfoSP_ userInfoSp;
    INotifyUtils notifyUtils;
    ISystemStatus systemStatus;
    private ISystemActions systemActions;
    /**
     * Overlay colour read from R.color.statusbar_color in onCreate. It is drawn over every colour
     * passed to setStatusBarBackgroundColor, and setDefaultStatusBarColor restores it.
     */
    private int statusbarFgColor;
    private SystemBarTintManager systemBarTintManager;
    protected Context context = null;
    /**
     * Takes the is_need_restart_app extra of the finish broadcast just before this screen
     * finishes, so teardown code can read it.
     */
    protected boolean isNeedRestart = false;
    private ActivityDestroyCallback activityDestroyCallback;

	/**
	 * Set at the start of onDestroy and never reset, so code running during teardown already sees
	 * true.
	 */
	protected boolean isDestoryed = false;

	//记录页面事件时间
	private long resumeTimestamp;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		Utils.debug(getClass().getSimpleName() + " ---> Create");
		super.onCreate(savedInstanceState);

		// Must be set before the getInstance_ calls below that take context.
		context = this;
		mApp = MainApp_.getInstance();
		dialogHandle = DialogHandle_.getInstance_(context);
		notifyUtils = NotifyUtils_.getInstance_(context);
		analyticsUtils = AnalyticsUtils_.getInstance_(context);
		cameraHandler = CameraHandler_.getInstance_(this);
		languageUtils = LanguageUtils_.getInstance_(this);
		imService = IMService_.getInstance_(this);
		settingGuildUtils = SettingGuildUtils_.getInstance_(this);
		userInfoSp = new UserInfoSP_(this);
		// Joins language and country with an underscore, e.g. "en" and "US" give "en_US"; onResume
		// sends it with the TCP login.
		langCountry = languageUtils.getCurrentLanguage() + "_" + languageUtils.getCurrentCountry();

		systemActions = SystemActions_.getInstance_(this, this);
		if (!HostAction_.getInstance_(this).cacheIpSuccess()) {
			showNetworkAlert();
		}
		systemStatus = SystemStatus_.getInstance_(this);
		configHandler = ConfigHandler_.getInstance_(this);
		systemBarTintManager = new SystemBarTintManager(this);
		// The tint view stays hidden until tinting is enabled, so this precedes every setTintColor
		// call.
		systemBarTintManager.setStatusBarTintEnabled(true);
		statusbarFgColor = getResources().getColor(R.color.statusbar_color);
		// Must run after statusbarFgColor is read just above, because setStatusBarBackgroundColor
		// composites with that field.
		setStatusBarBackgroundColor(getResources().getColor(R.color.color_title));
	}

	@Override
	public void setDefaultStatusBarColor() {
		setStatusBarColor(statusbarFgColor);
	}

	@Override
	public void setStatusBarColor(int color) {
		systemBarTintManager.setTintColor(color);
	}

	@Override
	public void setStatusBarBackgroundColor(int bg) {
		// compositeColors paints statusbarFgColor over bg. An opaque overlay hides bg completely;
		// an overlay of 50% black over opaque white gives a mid grey of about 0xFF7F7F7F.
		systemBarTintManager.setTintColor(ColorUtils.compositeColors(statusbarFgColor, bg));
	}

	private void showNetworkAlert() {
	}

	@Override
	protected void onStart() {
		// The face-beauty switch is re-read from config on every start, before the observers
		// start.
		cameraHandler.switchFaceBeauty(configHandler.getFaceEnable());
		// Observers start before super.onStart and, in onStop, stop before super.onStop.
		startAllLifeCycleObjs();
		Utils.debug(getClass().getSimpleName() + " ---> Start");
		super.onStart();
	}

	@Override
	protected void onStop () {
		stopAllLifeCycleObjs();
        Utils.debug(getClass().getSimpleName() + " ---> Stop");
		super.onStop();
	}

	/**
	 * The current layout must contain R.id.txt_title; otherwise findViewById returns null and this
	 * line throws. The two overloads below have the same precondition.
	 */
	public void setTitleText(int id) {
        TextView txt = ((TextView) findViewById(R.id.txt_title));
        txt.setVisibility(View.VISIBLE);
        txt.setText(getString(id));
    }

    public void setTitleText(String text) {
        TextView txt = ((TextView) findViewById(R.id.txt_title));
        txt.setVisibility(View.VISIBLE);
        txt.setText(text);
    }

    public void setTitleText(Spannable spannable) {
        TextView txt = ((TextView) findViewById(R.id.txt_title));
        txt.setVisibility(View.VISIBLE);
        txt.setText(spannable);
    }

    /**
     * The doProcessKickOff hook always runs first. With needDialog, an exception while showing the
     * dialog is logged and swallowed, so the screen stays open. Without it, the start page opens
     * and this screen finishes.
     */
    final void processKickOffByOthers(boolean needDialog) {
		doProcessKickOff();
		if (needDialog) {
			try {
				showLogoutDialog();
			} catch (Exception e) {
                Utils.debug("processKickOffByOthers :" + e.getMessage());
				e.printStackTrace();
			}
        } else {
            Utils.debug("processKickOffByOthers open RegisterActivity.");
            StartActivity_.intent(this).start();
			this.finish();
		}
	}

	/**
	 * Runs first when another login kicks this account off, before the dialog or the start page;
	 * a screen with a call ends the call here.
	 */
	protected void doProcessKickOff() {
	}

	private void showLogoutDialog() {

        Utils.debugFormat("showLogoutDialog enter : %s", getClass().getSimpleName());
		// Open dialog only in current activity
		if (mApp.isActivityActive(getClass())) {
            if (this instanceof MainActivity_) {
                Utils.debugFormat("showLogoutDialog hide chat : %s", getClass().getSimpleName());
                //如果在聊天界面,先关闭聊天,确保dialog正常显示
                MainActivity_ act = (MainActivity_)this;
                act.closeCurrentChatView();
            }

            Utils.debugFormat("showLogoutDialog show : %s", getClass().getSimpleName());
			// OK closes every screen and asks for a restart. Cancel first clears
			// SplashActivity.isRunning, then closes every screen without a restart.
			dialogHandle.showNormalDialog(context,
                    R.string.tip_dialog_title_offline, R.string.tip_dialog_content_offline,
					R.string.tip_dialog_btn_offline_1, R.string.tip_dialog_btn_offline_2,
					false,
					new DialogCallback() {
						@Override
						public void onOkClick() {
							closeAllActivity(true);
						}

						@Override
						public void onCancelClick() {
							SplashActivity.isRunning = false;
							closeAllActivity(false);
						}
					});
		}
	}

	/**
	 * The broadcast reaches each activity whose finishReceiver is registered, meaning those
	 * resumed since their last destroy. Each one stores the flag in isNeedRestart and finishes;
	 * this screen also finishes itself directly.
	 */
	private void closeAllActivity(boolean isRestart) {
		Intent intent = new Intent("me.torrenor.mobilecg_finish_activity");
		intent.putExtra("is_need_restart_app", isRestart);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		finish();
		Utils.debug("BroadcastActions.FINISH_ACTIVITY has been sent.");
	}

	@Override
	public void finish () {
        Utils.debug(getClass().getSimpleName() + " ---> Finish");

		super.finish();
	}

    @Override
	protected void onDestroy () {
		isDestoryed = true;
		unRegisterReceivers();
		// Clearing the flag stops a background notification that onPause scheduled but that has
		// not fired yet.
		configHandler.putShowNotify(false);

        Utils.debug(getClass().getSimpleName() + " ---> Destroy");

        // The callback from finishAndWaitDestroy fires at most once and is then dropped.
        if (activityDestroyCallback != null) {
            activityDestroyCallback.onDestroy();
        }
        activityDestroyCallback = null;


		// The top activity is cleared only if it still names this class. A newly opened screen
		// resumes before the old one is destroyed and may already be top.
		String topActivity = mApp.getTopActivityName();
		if (topActivity != null && getClass().getSimpleName().equals(topActivity)) {
			mApp.setTopActivity(null);
		}

		// Observers get onDestroy first and the set is emptied afterwards, so no observer outlives
		// this screen's registration.
		destroyAllLifeCycleObjs();
		clearAllLifeCycleObjs();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
        Utils.debug(getClass().getSimpleName() + " ---> Pause");
		super.onPause();

		// 停止camera
        if (needCamera()) {
            // With no call in progress, a camera screen only pauses video, so the camera can
            // resume quickly.
            if (CallState.getInstance().isStatus(CallState.Status.Idle))
            {
                cameraHandler.handleVideoPause();
            }
        }
        else {
            // On screens without the camera, the camera is stopped only when no call is active and
            // the app has left the foreground. Moving between in-app screens therefore leaves it
            // running.
            if (CallState.getInstance().isStatus(CallState.Status.Idle))
            {
                Utils.debug("Camera isAppForground " + Utils.isAppForground(this));
                if(!Utils.isAppForground(this))
                {
                    cameraHandler.stopCamera(null);
                }
            }
        }

		MobclickAgent.onPause(this);
		AppsFlyerLib.onActivityPause(this);

		showNotification();

		// If the wall clock moved backwards between resume and pause, the negative difference is
		// clamped to zero before it is reported.
		long duration = System.currentTimeMillis() - resumeTimestamp;
		if (duration < 0) {
			duration = 0;
		}
		analyticsUtils.addEvent("activity_duration", null, duration);

		pauseAllLifeCycleObjs();

        Utils.debug(getClass().getSimpleName() + " ---> Pause over");
	}

	@Override
	protected void onNewIntent(Intent intent) {
        Utils.debug(getClass().getSimpleName() + " ---> NewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}


	/**
	 * 发送通知
	 */
	private void showNotification () {
		Context ctx = BaseActivity.this;
		// Only users who turned on the "stay_top" preference get the ongoing background
		// notification.
		boolean isStay = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("stay_top", false);
		if (isStay) {
			configHandler.putShowNotify(true);
			Handler handler = new Handler();
			// The flag is set now and checked 150 ms later. If another screen resumes within that
			// time, its onResume resets the flag and no notification appears; for example, pausing
			// A and resuming B 40 ms later cancels it.
			handler.postDelayed(BaseActivity.this::showBackgroundNotification, 150);
        }
	}

	final void showBackgroundNotification() {
        if (configHandler.getShowNotify()) {
            notifyUtils.backgroundGoingNotification(context);
        }
    }

    // Register all receivers
    private void registerReceivers() {
		// Unregistering first keeps each receiver registered at most once, even though onResume
		// runs many times.
		unRegisterReceivers();
		LocalBroadcastManager.getInstance(context).registerReceiver(finishReceiver, new IntentFilter("me.torrenor.mobilecg_finish_activity"));
		LocalBroadcastManager.getInstance(context).registerReceiver(kickOffReceiver, new IntentFilter("me.torrenor.mobilecg_kick_off"));
		LocalBroadcastManager.getInstance(context).registerReceiver(networkIsLocalReceiver, new IntentFilter("me.torrenor.mobilecg_network_is_local"));
	}

    // Unregister all receivers
    private void unRegisterReceivers() {
        // Any exception is logged and ignored, so onDestroy always continues to its remaining
        // steps.
        try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(finishReceiver);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(kickOffReceiver);
			LocalBroadcastManager.getInstance(context).unregisterReceiver(networkIsLocalReceiver);
        } catch (Exception e) {
            Utils.debug("BaseActivity : " + e.toString());
        }
    }

	@Override
	protected void onResume () {
        Utils.debug(getClass().getSimpleName() + " ---> Resume");
		// Taken before anything else so that the duration computed in onPause covers the whole
		// visible period.
		resumeTimestamp = System.currentTimeMillis();
		super.onResume();

		if (needLogin()) {
			// The app is not logged in and the user did not log out on purpose, so the screen is
			// treated as kicked off. The early return also skips camera start, receiver
			// registration and observer resume.
			if (!mApp.isLoginedIn() && !mApp.isLogout) {
                Utils.debug("No login, quit now");
				processKickOffByOthers(true);
				return;
			}

			boolean result = checkLoginStatus();
			// The app counts as logged in but the message server does not. A TCP login is started
			// only when CallService exists, with a four-digit region code derived from the stored
			// phone code.
			if (! result && CallService.getInstance() != null) {
                Utils.debug("No login,try login");
				String regionCode = PhoneFormatterFactory.getCountryCodeFourDigits(configHandler.getPhoneCode());
				// 登录
				systemActions.loginToTcpServer(langCountry, regionCode);
			}
		}

		onResumeCamera();

        mApp.setTopActivity(this);
		// A screen in front cancels any background notification that a previous screen's onPause
		// scheduled.
		configHandler.putShowNotify(false);

		MobclickAgent.onResume(this);
		AppsFlyerLib.onActivityResume(this);
		mApp.getGATracker().setScreenName("Activity ~ " + getClass().getSimpleName());
		mApp.getGATracker().send(new HitBuilders.ScreenViewBuilder().build());
		registerReceivers();
        NetHandler_.getInstance_(context).initParams();

		resumeAllLifeCycleObjs();

        Utils.debug(String.valueOf(getClass()) + " ---> Resume over");
	}

	/**
	 * Subclasses opt in through needCamera and supply the start parameters through getParamsMap
	 * and isVideoEncoding. The immediate-open argument comes from the private method below and is
	 * false.
	 */
	public void onResumeCamera()
	{
	    if (needCamera())
        {
            // 切换前后台的时候,重新开启相机
            cameraHandler.startCamera(getParamsMap(), isVideoEncoding(), openCameraImmediately());
        }
	}

    private boolean openCameraImmediately()
    {
        return false;
    }

	public Map<String, String> getParamsMap()
	{
	    return null;
	}

    public boolean isVideoEncoding()
    {
        return false;
    }
	protected boolean needCamera()
	{
	    return false;
	}

	/**
	 * The intent carries no ACTION_VIEW, so the overridden startActivity passes it straight to the
	 * system; FLAG_ACTIVITY_NEW_TASK is set on it.
	 */
	protected void enterNextPage() {
        Utils.debug("enterNextPage1");
        Intent intent = new Intent(this, MainActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    public boolean isAppOnForeground() {
        boolean  result = false;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = Build.VERSION.SDK_INT < 20 ? pm.isScreenOn() : pm.isInteractive();
        if (isScreenOn) {
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(packageName) && appProcess.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return  result;
    }

    /**
     * Default login test used by onResume; subclasses may override it.
     */
    protected boolean checkLoginStatus() {
		return imService.messageServerIsLogined();
	}

	/**
	 * Screens return true unless they override this; a false return skips every login check in
	 * onResume.
	 */
	public boolean needLogin() {
		return true;
	}


// -------------------------------------------------------------------------------------------------------------------------------------------------
	// Define all broadcast receivers
    private BroadcastReceiver networkIsLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			Utils.debug("Network is local");

            showNetworkAlert();
        }
    };

    /**
     * A missing need_dialog extra counts as false, which sends the user to the start page without
     * a dialog. The Handler posts the work to the receiving thread's looper, so it runs after the
     * current broadcast dispatch has returned.
     */
    private BroadcastReceiver kickOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                final boolean needDialog = intent.getBooleanExtra("need_dialog", false);
				Utils.debug("kickOffReceiver needDialog : " + needDialog);
				// 通过handler post执行
				Handler handler = new Handler();
				handler.post(new Runnable() {
	                @Override
	                public void run() {
					    Utils.debug("kickOffReceiver processKickOffByOthers : " + needDialog);
	                    processKickOffByOthers(needDialog);
	                }
	            });
            }
        }
    };

    /**
     * Every registered screen finishes on this broadcast, including the one that sent it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	isNeedRestart = intent.getBooleanExtra("is_need_restart_app", false);
        	Utils.debug("BroadcastActions.FINISH_ACTIVITY has been received. isNeedRestart: " + isNeedRestart);
        	finish();
        }
    };

	/**
	 * The callback runs from onDestroy, once the finish has actually torn the screen down.
	 */
	public void finishAndWaitDestroy(ActivityDestroyCallback callback) {
        this.activityDestroyCallback = callback;
		finish();
	}

	/**
	 * Default false; subclasses override this to ask for the proximity sensor.
	 */
	public boolean needProximitySensor() {
		return false;
	}

	/**
	 * The app's one Google Analytics helper, for the screens' events and timings.
	 */
	public IGoogleAnalyticsUtils getGoogleAnalyticsUtils() {
		return GoogleAnalyticsUtils_.getInstance_(this);
	}

	public void sendLocalBroadCast(Intent intent )
	{
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

    /**
     * INVISIBLE keeps each view's layout space; a null array is ignored.
     */
    public void showHideViews(final View[] views, boolean isShow) {
        if (views != null) {
            for (View view : views)
                view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 全局错误码处理
     * @param status 错误码
     */
    protected void handleErrorCode(int status)
    {
        // Only 444, the network error, and 2000, the server error, show a toast; every other
        // status is ignored.
        if (status == 444) {
            mApp.toast(R.string.need_network);
        }
        else if (status == 2000) {
            mApp.toast(R.string.server_error);
        }
    }
	// Life Cycle
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// Make a list to save return calling objects.
	private final Set<ILifeCycle> lifeCycleSet = new HashSet<>();

	// Register the specified object into the life cycle list.
	@Override
	public void registerLifeCycle(ILifeCycle object) {
		// The set ignores duplicates, so an object gets each event once; the order among objects
		// is not defined.
		lifeCycleSet.add(object);
	}

	// Remove object from the life cycle list.
	@Override
	public void unregisterLifeCycle(ILifeCycle object) {
		lifeCycleSet.remove(object);
	}

	@Override
	public void clearAllLifeCycleObjs() {
		lifeCycleSet.clear();
	}

	private void resumeAllLifeCycleObjs() {
		// Iterating a copy lets an observer register or unregister during its callback without a
		// ConcurrentModificationException. The other dispatch methods below do the same.
		List<ILifeCycle> lifeCycleObjs = new ArrayList<>();
		lifeCycleObjs.addAll(lifeCycleSet);
		for (ILifeCycle obj : lifeCycleObjs) {
			Utils.debugFormat("@@@ %s onResume", obj);
			obj.onResume();
		}
	}

	private void pauseAllLifeCycleObjs() {
		List<ILifeCycle> lifeCycleObjs = new ArrayList<>();
		lifeCycleObjs.addAll(lifeCycleSet);
		for (ILifeCycle obj : lifeCycleObjs) {
			Utils.debugFormat("@@@ %s onPause", obj);
			obj.onPause();
		}
	}

	private void startAllLifeCycleObjs() {
		List<ILifeCycle> lifeCycleObjs = new ArrayList<>();
		lifeCycleObjs.addAll(lifeCycleSet);
		for (ILifeCycle obj : lifeCycleObjs) {
			Utils.debugFormat("@@@ %s onStart", obj);
			obj.onStart();
		}
	}

	private void stopAllLifeCycleObjs() {
		List<ILifeCycle> lifeCycleObjs = new ArrayList<>();
		lifeCycleObjs.addAll(lifeCycleSet);
		for (ILifeCycle obj : lifeCycleObjs) {
			Utils.debugFormat("@@@ %s onStop", obj);
			obj.onStop();
		}
	}

	private void destroyAllLifeCycleObjs() {
		List<ILifeCycle> lifeCycleObjs = new ArrayList<>();
		lifeCycleObjs.addAll(lifeCycleSet);
		for (ILifeCycle obj : lifeCycleObjs) {
			Utils.debugFormat("@@@ %s onDestory", obj);
			obj.onDestroy();
		}
	}

	/**
	 * Maps the "target" names accepted by startActivity to the case numbers in openActivityById;
	 * the two must stay in step.
	 */
	private static Map<String, Integer> mapActivity = new HashMap<>();

	static {
		mapActivity.put("BugReport", 0);
		mapActivity.put("MyGroup", 1);
		mapActivity.put("GameList", 2);
		mapActivity.put("AppInfo", 3);
		mapActivity.put("FeedBack", 4);
		mapActivity.put("InviteFriend", 5);
		mapActivity.put("AddFriend", 6);
		mapActivity.put("OpenGuide", 7);
	}

	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call from a subclass passes through here. Only ACTION_VIEW intents
		// with a non-empty "target" extra are rerouted, and the "title" extra is used only by
		// OpenWeb.
		String action = intent.getAction();
		String title = intent.getStringExtra("title");
		if (Intent.ACTION_VIEW.equals(action)) {
			String target = intent.getStringExtra("target");
			if (!TextUtils.isEmpty(target)) {
				// Exact names are matched first; the OpenChat and OpenWeb prefixes are tested only
				// for names not in the map. A target that matches none of these still goes to the
				// system.
				Integer activityId = mapActivity.get(target);
				if (activityId != null) {
					openActivityById(activityId);
					return;
				} else if (target.startsWith("OpenChat:")) {
					// Everything after the first colon is kept. "OpenChat:123" gives uid "123",
					// and a URL after "OpenWeb:" keeps its own colons.
					String uid = target.substring(target.indexOf(":") + 1);
					MainActivity_.intent(this).from(uid).chatType("single_chat").start();
					return;
				} else if (target.startsWith("OpenWeb:")) {
					String url = target.substring(target.indexOf(":") + 1);
					WebViewActivity_.intent(context).extra("webview_url", url).extra("webview_title", title).start();
					return;
				}
			}
		}
		super.startActivity(intent);
	}

	private void openActivityById(Integer id) {
		if (id != null) {
			String currentLanguage = languageUtils.getCurrentLanguage();
			// Cases 3 and 4 insert the current language code into the page name. Case 4 also
			// appends the device maker and API level; for example, language "en", maker "X" and
			// SDK 28 give feedback_en.html?client=X&apilevel=28. Case 1 opens the main screen at
			// tab 0.
			switch (id) {
				case 0:
					BugReportActivity_.intent(this).start();
					break;
				case 1:
					MainActivity_.intent(this).tabIndex(0).start();
					break;
				case 2:
					GameListActivity_.intent(this).start();
					break;
				case 3:
					String introductionUrl = String.format("http://assets.example/function_intro/intro_%s.html",
							currentLanguage);
					String introductionTitle = getString(R.string.setting_menu_introduction);
					WebViewActivity_.intent(this).extra("webview_url", introductionUrl).extra("webview_title",
							introductionTitle).start();
					break;
				case 4:
					String feedbackUrl = String.format("http://assets.example/help/feedback_%s.html",
							currentLanguage);
					feedbackUrl = feedbackUrl + "?client=" + Build.MANUFACTURER + "&apilevel=" + Build.VERSION.SDK_INT;
					String feedbackTitle = getString(R.string.setting_menu_help_feedback);
					WebViewActivity_.intent(this).extra("webview_url", feedbackUrl).extra("webview_title",
							feedbackTitle).start();
					break;
				case 5:
					FindContactActivity_.intent(this).extra("invite_friend", true).start();
					break;
				case 6:
					FindContactActivity_.intent(this).start();
					break;
				case 7:
					settingGuildUtils.enterStartUpSetting();
					break;
				default:
					break;
			}
		}
	}

	protected void setWindowBackgroundColor(int color) {
		getWindow().setBackgroundDrawable(new ColorDrawable(color));
	}

	/**
	 * Uses reflection to null three InputMethodManager fields that can hold views, so a destroyed
	 * screen's views are no longer reachable from it. A null context or manager does nothing.
	 */
	public static void fixInputMethodManagerLeak(Context context) {
		if (context == null) {
			return;
		}

		try {
			// 对 mCurRootView, mServedView, mNextServedView 进行置空.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null) {
				return;
			}

			// getDeclaredField looks only at the exact runtime class. If any of the three fields
			// is absent, the exception is thrown here, before any field is cleared, and is caught
			// below.
			Field curRootViewField = imm.getClass().getDeclaredField("mCurRootView");
			Field servedViewField = imm.getClass().getDeclaredField("mServedView");
			Field nextServedViewField = imm.getClass().getDeclaredField("mNextServedView");
			if (!curRootViewField.isAccessible()) {
				curRootViewField.setAccessible(true);
			}

			Object curRootView = curRootViewField.get(imm);
			if (curRootView != null) {
				curRootViewField.set(imm, null);
			}

			if (!servedViewField.isAccessible()) {
				servedViewField.setAccessible(true);
			}

			Object servedView = servedViewField.get(imm);
			if (servedView != null) {
				servedViewField.set(imm, null);
			}

			if (!nextServedViewField.isAccessible()) {
				nextServedViewField.setAccessible(true);
			}

			Object servedViewO = nextServedViewField.get(imm);
			if (servedViewO != null) {
				nextServedViewField.set(imm, null);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Utils.debugFormat("OOMDebug onTrimMemory level is %s, current activity is %s", level, this);

		// Only an exact TRIM_MEMORY_MODERATE clears caches. Every other level is only logged.
		switch (level) {
			case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
				// clear Fresco memory cache
				ImagePipeline imagePipeline = Fresco.getImagePipeline();
				if (imagePipeline != null) {
					imagePipeline.clearMemoryCaches();
				}

				// clear emoji memory cache
				FaceUtils_.getInstance_(this).clearEmojiCache();

				// clear short video texture memory cache
				ImageMemoryCache.shortVideoTextureCache.evictAll();

				// clear other memory cache
				ImageMemoryCache.clear();
				break;

		}

	}

}
