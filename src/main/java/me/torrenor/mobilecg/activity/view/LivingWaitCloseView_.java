/*
 * Subclass of LivingWaitCloseView that does the wiring its annotations declare. Every constructor
 * calls init_, which fills the bean fields and the live activity proxy. The static build methods
 * construct an instance and call onFinishInflate, which inflates view_calling_wait_close into the
 * view once. That inflation fires onViewChanged, which looks up the avatar, nickname and root
 * views and hooks the root click to finishCallClick. Code that creates the view directly should
 * use build; a bare constructor leaves the child views unbound until onFinishInflate runs.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.ToastUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.MessagePannel_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LivingWaitCloseView_ extends LivingWaitCloseView
		implements HasViews, OnViewChangedListener {

	/**
	 * Keeps the layout from being inflated twice when onFinishInflate is called both by build and
	 * by the framework.
	 */
	private boolean alreadyInflated_ = false;

	/**
	 * This view's own notifier; it collects the listeners registered during init_ and tells them
	 * when the layout is inflated.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public LivingWaitCloseView_(Context context) {
		super(context);
		init_();
	}

	public LivingWaitCloseView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public LivingWaitCloseView_(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Construction plus onFinishInflate, so the returned view already has its children and click
	 * handler.
	 */
	public static LivingWaitCloseView build(Context context) {
		LivingWaitCloseView_ instance = new LivingWaitCloseView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static LivingWaitCloseView build(Context context,
			AttributeSet attrs) {
		LivingWaitCloseView_ instance = new LivingWaitCloseView_(context,
				attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static LivingWaitCloseView build(Context context,
			AttributeSet attrs, int defStyle) {
		LivingWaitCloseView_ instance = new LivingWaitCloseView_(context,
				attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// Installs this view's notifier globally while beans are created, so this view and the
		// beans register with it. The previous notifier is restored afterwards so other views are
		// not affected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		app = MainApp_.getInstance();
		duduMessageActions = DuduMessageActions_.getInstance_(getContext(), this);
		faceUtils = FaceUtils_.getInstance_(getContext(), this);
		messagePannel = MessagePannel_.getInstance_(getContext(), this);
		dialogHandler = DialogHandle_.getInstance_(getContext(), this);
		analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
		eventSender = EventSender_.getInstance_(getContext(), this);
		dbHandler = DBHandler_.getInstance_(getContext(), this);
		toastUtils = ToastUtils_.getInstance_(getContext(), this);
		// A reflective proxy that forwards ILiveActivity calls to the context.
		liveActivity = ReflectInterfaceProxy.newInstance(
				ILiveActivity.class, getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_calling_wait_close,
					this);
			// Triggers onViewChanged on every registered listener, including this view.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// findViewById returns null for an id missing from the layout, leaving that field null.
		layoutRoot = (RelativeLayout) hasViews
				.findViewById(R.id.layout_root);
		imgAvatarWait = (CGImageView) hasViews
				.findViewById(R.id.img_avatar_wait);
		txtNicknameWait = (TextView) hasViews
				.findViewById(R.id.txt_nickname_wait);
		{
			View view = layoutRoot;
			// The root click handler is attached only if the root view was found.
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						LivingWaitCloseView_.this.finishCallClick();
					}
				});
			}
		}
	}

}
