package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the video and model image paths, binds the title bar, decodes the snapshot on a
 * BackgroundExecutor thread and shows it on the main looper. The play result (600) goes to
 * onResultPaly.
 */
public class SendMojinVideoActivity_
	extends SendMojinVideoActivity
	implements HasViews, OnViewChangedListener
{

	public static final String VIDEO_PATH_EXTRA = "mojin_mp4_path";
	public static final String MOJIN_MODEL_IMAGE_EXTRA = "mojin_model_img_path";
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
		setContentView(R.layout.activity_send_mojin);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		duduMessageActions = DuduMessageActions_.getInstance_(this, this);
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

	public static SendMojinVideoActivity_.IntentBuilder_ intent(Context context) {
		return new SendMojinVideoActivity_.IntentBuilder_(context);
	}

	public static SendMojinVideoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new SendMojinVideoActivity_.IntentBuilder_(fragment);
	}

	public static SendMojinVideoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new SendMojinVideoActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mBtnRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
		mLayoutRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
		if (mLayoutRight != null) {
			mLayoutRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SendMojinVideoActivity_.this.contactsClick();
				}

			});
		}
		{
			View view = hasViews.findViewById(R.id.btn_back);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						SendMojinVideoActivity_.this.btnActionBack();
					}

				});
			}
		}
		// Runs last, once every view and listener is in place.
		afterViews();
	}

	// A key that is absent leaves the field at the default its declaration gives it.
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(VIDEO_PATH_EXTRA)) {
				videoPath = extras_.getString(VIDEO_PATH_EXTRA);
			}
			if (extras_.containsKey(MOJIN_MODEL_IMAGE_EXTRA)) {
				mojinModelImage = extras_.getString(MOJIN_MODEL_IMAGE_EXTRA);
			}
		}
	}

	// A later setIntent, e.g. from onNewIntent, reads the new extras into the fields again.
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	// The base class sees every result first; request codes without a handler here go no further.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 600:
				SendMojinVideoActivity_.this.onResultPaly(resultCode, data);
				break;
		}
	}

	@Override
	void getVideoSnapInBackground(final ImageView img) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					SendMojinVideoActivity_.super.getVideoSnapInBackground(img);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	void showVideoSnapImage(final ImageView img, final Bitmap bmp) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SendMojinVideoActivity_.super.showVideoSnapImage(img, bmp);
			}

		});
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<SendMojinVideoActivity_.IntentBuilder_>
	{

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, SendMojinVideoActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), SendMojinVideoActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), SendMojinVideoActivity_.class);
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

		public SendMojinVideoActivity_.IntentBuilder_ videoPath(String videoPath) {
			return super.extra(VIDEO_PATH_EXTRA, videoPath);
		}

		public SendMojinVideoActivity_.IntentBuilder_ mojinModelImage(String mojinModelImage) {
			return super.extra(MOJIN_MODEL_IMAGE_EXTRA, mojinModelImage);
		}

	}
}
