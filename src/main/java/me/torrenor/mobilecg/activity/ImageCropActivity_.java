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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.crop.CropImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the crop extras, screen size and file helpers, binds the crop view, and splits decoding and
 * saving between BackgroundExecutor threads and the main looper.
 */
public class ImageCropActivity_
	extends ImageCropActivity
	implements HasViews, OnViewChangedListener
{

	public static final String IMG_PATH_EXTRA = "pic_path";
	public static final String PHOTO_W_EXTRA = "image_w";
	public static final String PHOTO_H_EXTRA = "image_h";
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
		setContentView(R.layout.activity_image_crop);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
		screenSp = new ScreenSP_(this);
		app = MainApp_.getInstance();
		fileHandler = FileHandler_.getInstance_(this, this);
		fileUtils = FileUtils_.getInstance_(this, this);
		imageUtils = ImageUtils_.getInstance_(this, this);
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

	public static ImageCropActivity_.IntentBuilder_ intent(Context context) {
		return new ImageCropActivity_.IntentBuilder_(context);
	}

	public static ImageCropActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new ImageCropActivity_.IntentBuilder_(fragment);
	}

	public static ImageCropActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new ImageCropActivity_.IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		imgCrop = ((CropImageView) hasViews.findViewById(R.id.img_crop));
		pbarWait = ((ProgressBar) hasViews.findViewById(R.id.pbar_wait));
		txtTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
		txtTitleRight = ((TextView) hasViews.findViewById(R.id.txt_title_right));
		relativeTitleRight = ((RelativeLayout) hasViews.findViewById(R.id.relative_title_right));
		{
			View view = hasViews.findViewById(R.id.btn_action_back);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ImageCropActivity_.this.btnActionBackClick();
					}

				});
			}
		}
		if (relativeTitleRight != null) {
			relativeTitleRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ImageCropActivity_.this.btnTitleRightClick();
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
			if (extras_.containsKey(IMG_PATH_EXTRA)) {
				imgPath = extras_.getString(IMG_PATH_EXTRA);
			}
			if (extras_.containsKey(PHOTO_W_EXTRA)) {
				photo_w = extras_.getInt(PHOTO_W_EXTRA);
			}
			if (extras_.containsKey(PHOTO_H_EXTRA)) {
				photo_h = extras_.getInt(PHOTO_H_EXTRA);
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
	void initImageCropInBackground() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					ImageCropActivity_.super.initImageCropInBackground();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	void initImageCropResult(final Bitmap bitmap) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				ImageCropActivity_.super.initImageCropResult(bitmap);
			}

		});
	}

	@Override
	void delayToInitCropImage() {
		handler_.postDelayed(new Runnable() {

			@Override
			public void run() {
				ImageCropActivity_.super.delayToInitCropImage();
			}

		}, 300);
	}

	@Override
	void saveFileInBackground(final Bitmap bitmap) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					ImageCropActivity_.super.saveFileInBackground(bitmap);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	@Override
	void saveFileStart() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				ImageCropActivity_.super.saveFileStart();
			}

		});
	}

	@Override
	void saveFileResult(final String path) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				ImageCropActivity_.super.saveFileResult(path);
			}

		});
	}

	@Override
	void closeDialog() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				ImageCropActivity_.super.closeDialog();
			}

		});
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<ImageCropActivity_.IntentBuilder_>
	{

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ImageCropActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), ImageCropActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ImageCropActivity_.class);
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

		public ImageCropActivity_.IntentBuilder_ imgPath(String imgPath) {
			return super.extra(IMG_PATH_EXTRA, imgPath);
		}

		public ImageCropActivity_.IntentBuilder_ photo_w(int photo_w) {
			return super.extra(PHOTO_W_EXTRA, photo_w);
		}

		public ImageCropActivity_.IntentBuilder_ photo_h(int photo_h) {
			return super.extra(PHOTO_H_EXTRA, photo_h);
		}

	}
}
