package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.util.NetworkUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the privacy page's web view, title and back button. Taps on the title go to txtTitle, which
 * counts them.
 */
public class PrivacyActivity_
	extends PrivacyActivity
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
		setContentView(R.layout.activity_privacy);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		hostAction = HostAction_.getInstance_(this, this);
		network = NetworkUtils_.getInstance_(this, this);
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

	public static PrivacyActivity_.IntentBuilder_ intent(Context context) {
		return new PrivacyActivity_.IntentBuilder_(context);
	}

	public static PrivacyActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new PrivacyActivity_.IntentBuilder_(fragment);
	}

	public static PrivacyActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new PrivacyActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		txtTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
		webview = ((WebView) hasViews.findViewById(R.id.webview));
		pbarWeb = ((ProgressBar) hasViews.findViewById(R.id.pbar_web));
		{
			View view = hasViews.findViewById(R.id.btn_action_back);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						PrivacyActivity_.this.btnActionBackClick();
					}

				});
			}
		}
		if (txtTitle != null) {
			txtTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					PrivacyActivity_.this.txtTitle();
				}

			});
		}
		// Runs last, once every view and listener is in place.
		afterViews();
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<PrivacyActivity_.IntentBuilder_>
	{

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, PrivacyActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), PrivacyActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), PrivacyActivity_.class);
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
