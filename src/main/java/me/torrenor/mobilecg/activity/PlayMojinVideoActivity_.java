package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.VideoView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.CacheVideoPathUtils_;
import me.torrenor.mobilecg.util.FileUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the video path and share URL, binds the player and its buttons, uploads on a
 * BackgroundExecutor thread and handles the progress dialog and the share on the main looper.
 */
public class PlayMojinVideoActivity_
	extends PlayMojinVideoActivity
	implements HasViews, OnViewChangedListener
{

	public static final String VIDEO_PATH_EXTRA = "mojin_mp4_path";
	public static final String VIDEO_SHARE_URL_EXTRA = "mojin_video_share_url";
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
		setContentView(R.layout.activity_play_mojin);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		app = MainApp_.getInstance();
		netHandler = NetHandler_.getInstance_(this, this);
		netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
		fileHandler = FileHandler_.getInstance_(this, this);
		fileUtils = FileUtils_.getInstance_(this, this);
		cacheVideoPathUtils = CacheVideoPathUtils_.getInstance_(this, this);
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

	public static PlayMojinVideoActivity_.IntentBuilder_ intent(Context context) {
		return new PlayMojinVideoActivity_.IntentBuilder_(context);
	}

	public static PlayMojinVideoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new PlayMojinVideoActivity_.IntentBuilder_(fragment);
	}

	public static PlayMojinVideoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new PlayMojinVideoActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		videoView = ((VideoView) hasViews.findViewById(R.id.video_view));
		ivDelete = ((ImageView) hasViews.findViewById(R.id.iv_delete));
		if (videoView != null) {
			videoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					PlayMojinVideoActivity_.this.videoViewClick();
				}

			});
		}
		{
			View view = hasViews.findViewById(R.id.iv_share);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						PlayMojinVideoActivity_.this.iv_share();
					}

				});
			}
		}
		if (ivDelete != null) {
			ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					PlayMojinVideoActivity_.this.iv_delete();
				}

			});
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
			if (extras_.containsKey(VIDEO_SHARE_URL_EXTRA)) {
				videoShareUrl = extras_.getString(VIDEO_SHARE_URL_EXTRA);
			}
		}
	}

	// A later setIntent, e.g. from onNewIntent, reads the new extras into the fields again.
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public void showProgressDialog() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				PlayMojinVideoActivity_.super.showProgressDialog();
			}

		});
	}

	@Override
	public void dismissProgressDialog(final boolean isSucc) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				PlayMojinVideoActivity_.super.dismissProgressDialog(isSucc);
			}

		});
	}

	@Override
	void uploadVideo(final String videoLocalPath) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					PlayMojinVideoActivity_.super.uploadVideo(videoLocalPath);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	public void shareMojinVideo(final String videoWebUrl) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				PlayMojinVideoActivity_.super.shareMojinVideo(videoWebUrl);
			}

		});
	}

	@Override
	void playVideo(final String videoPath) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				PlayMojinVideoActivity_.super.playVideo(videoPath);
			}

		});
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<PlayMojinVideoActivity_.IntentBuilder_>
	{

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, PlayMojinVideoActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), PlayMojinVideoActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), PlayMojinVideoActivity_.class);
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

		public PlayMojinVideoActivity_.IntentBuilder_ videoPath(String videoPath) {
			return super.extra(VIDEO_PATH_EXTRA, videoPath);
		}

		public PlayMojinVideoActivity_.IntentBuilder_ videoShareUrl(String videoShareUrl) {
			return super.extra(VIDEO_SHARE_URL_EXTRA, videoShareUrl);
		}

	}
}
