package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ReqCode;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the profile screen's title bar and routes the account result (901) to refreshAccount.
 */
public class SetUserInfoActivity_
	extends SetUserInfoActivity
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
		setContentView(R.layout.activity_set_userinfo);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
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

	public static SetUserInfoActivity_.IntentBuilder_ intent(Context context) {
		return new SetUserInfoActivity_.IntentBuilder_(context);
	}

	public static SetUserInfoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new SetUserInfoActivity_.IntentBuilder_(fragment);
	}

	public static SetUserInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new SetUserInfoActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		txtTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
		txtTitleRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
		relativeTitleRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
		{
			View view = hasViews.findViewById(R.id.btn_back);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						SetUserInfoActivity_.this.titleBackClick();
					}

				});
			}
		}
		if (relativeTitleRight != null) {
			relativeTitleRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SetUserInfoActivity_.this.titleRightClick();
				}

			});
		}
		// Runs last, once every view and listener is in place.
		afterViews();
	}

	// The base class sees every result first; request codes without a handler here go no further.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 901:
				SetUserInfoActivity_.this.refreshAccount(resultCode, data);
				break;
			case ReqCode.MODIFY_NEW_NICKNAME:
				SetUserInfoActivity_.this.refreshNickname(resultCode);
				break;
		}
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<SetUserInfoActivity_.IntentBuilder_>
	{

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, SetUserInfoActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), SetUserInfoActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), SetUserInfoActivity_.class);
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
