/*
 * Decides where the app goes at launch. afterView splits on whether the app was already running,
 * judged by the static isRunning flag or by another process with the package's name. A warm start
 * only routes the intent: to verification, a QR name-card lookup, shared content, the main page or
 * registration. A cold start records launch data, initialises services, sends analytics events and
 * adds a desktop shortcut. It then leaves through responseOfUnZipAction, which starts the message
 * service and, via initDone, holds the splash for at least TIME_SPLASH ms before
 * enterNextActivity. Navigation goes through leaveSplashActivity and the enter methods, each of
 * which starts the next screen and finishes this one.
 */
package me.torrenor.mobilecg.activity;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.InitializeAction;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IInitializeAction;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.ContactIntentParser;
import me.torrenor.mobilecg.handler.PushHandler;
import me.torrenor.mobilecg.handler.ShareImageIntentParser;
import me.torrenor.mobilecg.handler.ThirdPartyLauncherHandler;
import me.torrenor.mobilecg.handler.interfaces.IIntentParser;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.RegisterInfoSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.SessionSP_;
import me.torrenor.mobilecg.sp.ShortcutSP_;
import me.torrenor.mobilecg.sp.TimestampSP_;
import me.torrenor.mobilecg.sp.VersionSP_;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
	/**
	 * URI host that marks a name-card link; reponseCGTP then takes the uid from the rest of the
	 * URI.
	 */
	private static final String HOST_NAME_CARD = "name_card";

	/**
	 * Minimum time in ms the splash stays up; initDone waits out whatever remains of it.
	 */
	private static final long TIME_SPLASH = 1000L;

	@App
	MainApp app;
	@Pref
	ScreenSP_ screenSp;
	@Pref
	VersionSP_ versionSp;
	@Bean(InitializeAction.class)
	IInitializeAction mInitializeAction;
	@Bean(Device.class)
	IDevice device;
	@Bean(ImageUtils.class)
	IImageUtils imageUtils;
	@Bean(ContactsActions.class)
	IContactsActions contactsActions;
	@Bean(value = SystemActions.class, invocationHandler = BeanLogger.class)
	ISystemActions systemActions;
	@Bean(ShareImageIntentParser.class)
	IIntentParser mShareImageIntentParser;
	@Bean(ContactIntentParser.class)
	IIntentParser mContactIntentParser;
	@Bean(PushHandler.class)
	IPushHandler pushHandler;
	@Bean
	IMService mIMService;
	@Pref
	TimestampSP_ timestampSp;
	@Pref
	ShortcutSP_ shortcutSp;
	@Pref
	SessionSP_ sessionSp;
	@Pref
	RegisterInfoSP_ registerInfoSp;

	@ViewById(R.id.txt_debug)
	TextView txtDebug;

	private static final String HOST_VERIFY = "verify";
	/**
	 * Static, so it outlives this activity within the process; set on the first cold start so
	 * later launches in the same process take the warm branch of afterView.
	 */
	public static boolean isRunning = false;

	@AfterViews
	protected void afterView() {
		Utils.debug("SplashActivity isRunning : " + isRunning);

		ThirdPartyLauncherHandler.getIntentMessage();

		boolean isAppStarted = isAppStarted();
		Utils.debug("SplashActivity isAppStarted : " + isAppStarted);
		// Warm start: the app is already initialised, so only the intent is routed.
		if (isRunning || isAppStarted) {
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				// A VIEW intent whose host is neither verify nor name_card falls back to the
				// ordinary login check.
				if (!reponseCGTP()) {
					leaveSplashActivity();
				}
			} else {
				boolean hasThirdPartyLauncher = handleThirdPartyLauncher();

				// When handleThirdPartyLauncher matched a share or contact intent, a logged-in
				// user is sent to the main page; a logged-in launch with no such intent only
				// closes the splash.
				if (app.isLoginedIn() && hasThirdPartyLauncher) {
					enterToMainPage();
				} else if (!app.isLoginedIn()) {
					enterRegisterActivity();
				} else {
					finish();
				}
			}
		} else {
			// Cold start: the flag is set first, so a second launch during initialisation takes
			// the warm branch. No navigation happens here; leaving the splash waits for
			// responseOfUnZipAction.
			isRunning = true;
			timestampSp.enterTime().put(System.currentTimeMillis());
			saveScreenResolution();
			mInitializeAction.initializeAfterInject();
			pushHandler.initPushProvider();
			super.getGoogleAnalyticsUtils().startAutoExceptionReporter();
			super.getGoogleAnalyticsUtils().sendEvent(
					"SYSTEM",//
					"Product Model",//
					device.getDeviceModel(), 1l);
			super.getGoogleAnalyticsUtils().sendEvent(
					"APP_CHANNEL",//
					getString(R.string.app_channel),//
					"version=" + device.getVersionName()
							+ ",deviceId = " + device.getIMEI(), 1l);
			super.getGoogleAnalyticsUtils().sendEvent(
					"DEVICE_INFO",//
					getString(R.string.app_channel),//
					getDeviceInfoStr(), 1l);
			createDeskShortCut();
		}
	}

	/**
	 * Builds a text such as "PRODUCT (MODEL), 360dp x 640dp" from the build constants and the
	 * device's maximum width and height in dp, for the DEVICE_INFO event.
	 */
	private String getDeviceInfoStr() {
		return Build.PRODUCT + " (" + Build.MODEL + "), "
				+ device.getWidthMaxDp(this) + "dp x "
				+ device.getHeightMaxDp(this) + "dp";
	}

	/**
	 * Asks the launcher by broadcast for a shortcut that reopens this activity as a MAIN/LAUNCHER
	 * intent, and is skipped when hasShortCut finds one. The added flag is saved right after the
	 * broadcast, with no reply from the launcher, so the request is sent at most once while that
	 * preference stays set.
	 */
	private void createDeskShortCut() {
		if (hasShortCut()) {
			return;
		}
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式不可以重复添加
		intent.putExtra("duplicate", false);
		intent.putExtra(android.content.Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		// 快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// 点击快捷方式的操作
		Intent myIntent = new Intent(getApplicationContext(), SplashActivity_.class);
		myIntent.setAction(Intent.ACTION_MAIN);
		myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

		// 发出广播
		sendBroadcast(intent);
		shortcutSp.added().put(true);
	}

	/**
	 * Checks the cached preference first, then queries the launcher favorites provider for an
	 * entry titled with the app name; a hit is cached in shortcutSp. A null cursor, as returned
	 * when the provider is absent, or an empty one counts as no shortcut.
	 */
	private boolean hasShortCut() {
		if (shortcutSp.added().get()) {
			return true;
		}

		boolean isInstallShortcut = false;
		ContentResolver cr = null;
		String AUTHORITY = "com.android.launcher2.settings";
		String URI = "content://" + AUTHORITY + "/favorites?notify=true";
		cr = context.getContentResolver();
		Cursor c = cr
				.query(Uri.parse(URI), null, "title=?",
						new String[] { context.getString(R.string.app_name) },
						null);
		if (c != null && c.moveToFirst()) {
			shortcutSp.added().put(true);
			isInstallShortcut = true;
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
			isInstallShortcut = false;
		}

		return isInstallShortcut;
	}

	/**
	 * Runs on the UI thread per the annotation and starts the message service through its
	 * generated intent builder.
	 */
	@UiThread
	void startMessageService() {
		MessageService_.intent(context).start();
	}

	/**
	 * Saves the pixel size to screenSp and gives IMService the height-to-width ratio scaled by
	 * 1024 and truncated: 1920 by 1080 gives 1920/1080*1024 = 1820.4, passed as 1820.
	 */
	private void saveScreenResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		screenSp.edit().width().put(width).height().put(height).apply();
		int screenAspect = (int) (height * 1f / width * 1024f);

		mIMService.setScreenAspect(screenAspect);
	}

	/**
	 * Callback entry after initialisation: it starts the message service, then schedules leaving
	 * the splash through initDone.
	 */
	@UiThread
	@ViewInterfaceMethod
	public void responseOfUnZipAction(final long lastTime) {
		Utils.debug("Init done");
		startMessageService();
		initDone(lastTime);
	}

	@UiThread
	void initDone(long lastTime) {
		// lastTime is topped up to TIME_SPLASH: with lastTime 300 the handler fires after 700 ms,
		// and 1000 or more goes on at once.
		if (lastTime < TIME_SPLASH) {
			// The Handler is created on the UI thread, so the delayed Runnable also runs there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					enterNextActivity();
				}
			}, TIME_SPLASH - lastTime);
		} else {
			enterNextActivity();
		}
	}

	/**
	 * Routes a cold start in order: VIEW links first, then shared content, then a version update,
	 * and finally the login check.
	 */
	private void enterNextActivity() {
		Utils.debug("SplashActivity TorrenorInvoke:" + getIntent().getAction() + "," + getIntent().getDataString());
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) { // invoke by
			// TorreNor
			// protocol
			if (reponseCGTP()) {
				// reponseCGTP has already navigated, so the login check must not run as well.
				return;
			}
		}

		// The return value is ignored; the call records a target page with
		// ThirdPartyLauncherHandler for a shared image or contact.
		handleThirdPartyLauncher();

		int versionOld = versionSp.versionCode().get();
		int versionNow = device.getVersionCode();
		// Saved only when the code rises, e.g. stored 12 and installed 13; a lower installed code
		// leaves the stored one unchanged.
		boolean isFirstOpen = versionOld < versionNow;
		if (isFirstOpen) {
			versionSp.edit().versionCode().put(versionNow).versionName()
					.put(device.getVersionName()).apply();
		}

		leaveSplashActivity();
	}

	private boolean reponseCGTP() {
		Uri uri = getIntent().getData();
		if (uri != null) {
			Utils.debug("TorrenorInvoke, Host : " + uri.getHost());
			if (HOST_VERIFY.equals(uri.getHost())) {
				doVerify(uri);
				return true;
			} else if (HOST_NAME_CARD.equals(uri.getHost())) {
				String uid = uri.toString().replace("cgtp://name_card?uid=",
						"");
				Utils.debug("SplashActivity uid from qrcode is : " + uid);
				doCheckQrCode(uid);
				return true;
			}
		}
		return false;
	}

	/**
	 * A uid that Utils.isNull rejects closes the splash, and a logged-out user is sent to
	 * registration first; otherwise the contact is looked up and getUserInfoResultResp continues.
	 */
	private void doCheckQrCode(String uid) {
		if (Utils.isNull(uid)) {
			Utils.debug("SplashActivity QrCode uid is null.");
			finish();
		} else if (!mApp.isLoginedIn()) {
			enterRegisterActivity();
		} else {
			loadContactInfoFromQrCode(uid);
		}
	}

	private void loadContactInfoFromQrCode(String uid) {
		contactsActions.getUserInfo(uid);
	}

	/**
	 * Result of contactsActions.getUserInfo: a null contact closes the splash; otherwise the
	 * contact is flagged to match by id and passed as dudu_contact to the remote contact screen
	 * before finishing.
	 */
	@UiThread
	@ViewInterfaceMethod
	public void getUserInfoResultResp(String uid, DuduContact contact) {
		if (contact == null) {
			Utils.debug("SplashActivity get UserInfo from qrcode is null.");
			finish();
		} else {
			Intent intent = new Intent(this, RemoteContactInfoActivity_.class);
			contact.setMatchById(true);
			intent.putExtra("dudu_contact", contact);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Verification links go to the main page when the user is already logged in; otherwise
	 * registration opens with the link's code.
	 */
	private void doVerify(Uri uri) {
		if (mApp.isLoginedIn()) {
			enterToMainPage();
		} else {
			enterRegisterActivity(uri);
		}
	}

	/**
	 * Prefills the registration screen from the saved registration data and passes the URI's code
	 * query parameter as verify_code, which is null when the link has none.
	 */
	private void enterRegisterActivity(Uri uri) {
		Utils.debug("AutoRegisterActivity Enter from splash");
		Intent intent = new Intent(this, AutoRegisterActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.putExtra("phone", registerInfoSp.phone().get());
		intent.putExtra("nickname", registerInfoSp.name()
				.get());
		intent.putExtra("country_code", registerInfoSp
				.countryCode().get());
		intent.putExtra("mobile_modify", false);
		intent.putExtra("pic_path",
				registerInfoSp.avartar().get());
		intent.putExtra("register", registerInfoSp
				.isRegister().get());
		intent.putExtra("gender", registerInfoSp.gender()
				.get());
		intent.putExtra("verify_code",
				uri.getQueryParameter("code"));
		startActivity(intent);
		finish();
	}

	private void leaveSplashActivity() {
		Utils.debug("SplashActivity leaveSplashActivity");
		if (!app.isLoginedIn()) {
			enterRegisterActivity();
		} else {
			enterToMainPage();
		}
	}

	/**
	 * Zero resources turn off the transition animation for this switch.
	 */
	private void enterRegisterActivity() {
		RegisterActivity_.intent(context).start();
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * SINGLE_TOP reuses a MainActivity already at the top of the task instead of stacking another.
	 */
	private void enterToMainPage() {
		Utils.debug("SplashActivity enterMain");
		Intent intent = new Intent(context, MainActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Returns true for SEND, SEND_MULTIPLE and the app's profile MIME type whether or not parsing
	 * succeeded; any other intent returns false.
	 */
	private boolean handleThirdPartyLauncher() {
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			String type = intent.getType();
			if (Intent.ACTION_SEND.equals(action)) {
				return handleSendImage(intent);
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				return handleSendMultipleImages(intent);
			} else if ("vnd.android.cursor.item/vnd.me.torrenor.profile".equals(type)) {
				return handleContactChat(intent);
			}
		}
		return false;
	}

	/**
	 * True when a running process is named after the package and has a pid other than this one;
	 * processes whose name cannot be resolved are skipped.
	 */
	private boolean isAppStarted() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = mActivityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : list) {
			int pid = appProcess.pid;
			String processName = Utils.getProcessNameByPid(this, pid);
			if (processName == null) {
				Utils.debug("ProcessName is null.");
				continue;
			}
			Utils.debug("ProcessName : " + processName + ", pid : " + pid
					+ ", pidNow : " + android.os.Process.myPid());
			String pkgName = getPackageName();
			if (pkgName == null) {
				Utils.debug("PackageName is null.");
				continue;
			}
			if (processName.equals(pkgName)
					&& pid != android.os.Process.myPid()) {
				Utils.debug("App is started...");
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected boolean needCamera() {
		return false;
	}

	/**
	 * A path that Utils.isNull rejects shows a toast and finishes; a valid path is stored as the
	 * share-image target. Either way the intent counts as handled.
	 */
	private boolean handleSendImage(Intent intent) {
		String path = mShareImageIntentParser.parserIntent(intent);
		if (Utils.isNull(path)) {
			app.toast(R.string.share_pic_not_found);
			finish();
		} else {
			ThirdPartyLauncherHandler.setPageIndex(
					ThirdPartyLauncherHandler.TARGET_PAGE_INDEX.SHARE_IMAGE_PAGE, path);
		}
		return true;
	}

	/**
	 * Multiple images are not supported: a toast shows when the stream extra is present, and true
	 * is still returned.
	 */
	private boolean handleSendMultipleImages(Intent intent) {
		ArrayList<Uri> imageUris = intent
				.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (imageUris != null) {
			app.toast(R.string.share_picture_not_support);
		}
		return true;
	}

	/**
	 * A parsed contact reference is stored as the contact-page target; a failed parse only shows a
	 * toast and leaves the splash open.
	 */
	private boolean handleContactChat(Intent startIntent) {
		String from = mContactIntentParser.parserIntent(startIntent);
		if (Utils.isNull(from)) {
			app.toast(R.string.share_pic_not_found);
		} else {
			ThirdPartyLauncherHandler.setPageIndex(
					ThirdPartyLauncherHandler.TARGET_PAGE_INDEX.CONTACT_PAGE, from);
		}
		return true;
	}
}
