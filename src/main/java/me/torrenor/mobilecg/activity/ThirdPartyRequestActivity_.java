package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ContactIntentParser_;
import me.torrenor.mobilecg.handler.ShareImageIntentParser_;
import me.torrenor.mobilecg.util.AnimUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the helpers of the third-party entry screen, which routes on from afterViews.
 */
public class ThirdPartyRequestActivity_
	extends ThirdPartyRequestActivity
	implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fields are injected before the base onCreate runs, as the annotation processor orders it;
		// the layout is set last, and binding and the after-views methods run from there.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_auto_register);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		mApp = MainApp_.getInstance();
		mShareImageIntentParser = ShareImageIntentParser_.getInstance_(this, this);
		mContactIntentParser = ContactIntentParser_.getInstance_(this, this);
		animUtils = AnimUtils_.getInstance_(this, this);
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

	public static ThirdPartyRequestActivity_.IntentBuilder_ intent(Context context) {
		return new ThirdPartyRequestActivity_.IntentBuilder_(context);
	}

	public static ThirdPartyRequestActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new ThirdPartyRequestActivity_.IntentBuilder_(fragment);
	}

	public static ThirdPartyRequestActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new ThirdPartyRequestActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Runs last, once every view and listener is in place.
		afterViews();
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<ThirdPartyRequestActivity_.IntentBuilder_>
	{

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ThirdPartyRequestActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), ThirdPartyRequestActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ThirdPartyRequestActivity_.class);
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
