package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.InitializeAction_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.ContactIntentParser_;
import me.torrenor.mobilecg.handler.PushHandler_;
import me.torrenor.mobilecg.handler.ShareImageIntentParser_;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.RegisterInfoSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.SessionSP_;
import me.torrenor.mobilecg.sp.ShortcutSP_;
import me.torrenor.mobilecg.sp.TimestampSP_;
import me.torrenor.mobilecg.sp.VersionSP_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.ImageUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The launcher screen as the manifest names it. Fills SplashActivity's prefs and beans before the
 * base onCreate, binds the debug text once the layout is set, and moves the init callback and the
 * routing steps onto the main looper.
 */
public class SplashActivity_
	extends SplashActivity
	implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fields are injected before the base onCreate runs, as the annotation processor orders it;
		// the layout is set last, and binding and the after-views methods run from there.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_splash);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		screenSp = new ScreenSP_(this);
		versionSp = new VersionSP_(this);
		timestampSp = new TimestampSP_(this);
		shortcutSp = new ShortcutSP_(this);
		sessionSp = new SessionSP_(this);
		registerInfoSp = new RegisterInfoSP_(this);
		app = MainApp_.getInstance();
		mInitializeAction = InitializeAction_.getInstance_(this, this);
		device = Device_.getInstance_(this, this);
		imageUtils = ImageUtils_.getInstance_(this, this);
		contactsActions = ContactsActions_.getInstance_(this, this);
		systemActions = SystemActions_.getInstance_(this, this);
		// Wraps the instance assigned just above, so every systemActions call goes through the
		// logger.
		systemActions = ((ISystemActions) BeanLogger.newInstance(systemActions));
		mShareImageIntentParser = ShareImageIntentParser_.getInstance_(this, this);
		mContactIntentParser = ContactIntentParser_.getInstance_(this, this);
		pushHandler = PushHandler_.getInstance_(this, this);
		mIMService = IMService_.getInstance_(this, this);
	}

	// Activity.findViewById is generic on this platform; this plain override is the View-returning
	// method that HasViews declares.
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static SplashActivity_.IntentBuilder_ intent(Context context) {
		return new SplashActivity_.IntentBuilder_(context);
	}

	public static SplashActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new SplashActivity_.IntentBuilder_(fragment);
	}

	public static SplashActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new SplashActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		txtDebug = ((TextView) hasViews.findViewById(R.id.txt_debug));
		// Runs last, once every view and listener is in place.
		afterView();
	}

	@Override
	void startMessageService() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SplashActivity_.super.startMessageService();
			}

		});
	}

	// The init callback arrives on a worker thread; the routing it starts has to run on the main
	// thread.
	@Override
	public void responseOfUnZipAction(final long lastTime) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SplashActivity_.super.responseOfUnZipAction(lastTime);
			}

		});
	}

	@Override
	void initDone(final long lastTime) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SplashActivity_.super.initDone(lastTime);
			}

		});
	}

	@Override
	public void getUserInfoResultResp(final String uid, final DuduContact contact) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SplashActivity_.super.getUserInfoResultResp(uid, contact);
			}

		});
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_>
	{

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, SplashActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), SplashActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), SplashActivity_.class);
			fragmentSupport_ = fragment;
		}

		// start() arrives here with -1. A fragment starts the activity itself, so the result goes
		// back to that fragment.
		@Override
		public void startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ != null) {
					if (Build.VERSION.SDK_INT >= 16) {
						fragment_.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment_.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						Activity activity = ((Activity) context);
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
					} else {
						if (Build.VERSION.SDK_INT >= 16) {
							context.startActivity(intent, lastOptions);
						} else {
							context.startActivity(intent);
						}
					}
				}
			}
		}

	}
}
