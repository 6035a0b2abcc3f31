/*
 * Subclass of MainPageContactListHeaderView that does its annotation wiring. Each constructor
 * calls init_, which sets the analytics bean while this view's notifier is installed.
 * onFinishInflate inflates view_mainpage_contact_list_header into the view once and fires
 * onViewChanged. onViewChanged binds the badge TextView and routes clicks on the three entries to
 * the base class click methods. The static build methods construct and inflate in one step for
 * views made in code.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.AnalyticsUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MainPageContactListHeaderView_ extends
		MainPageContactListHeaderView implements HasViews,
		OnViewChangedListener {

	/**
	 * Stops a second onFinishInflate call, such as one from the framework after build, from
	 * inflating the layout again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public MainPageContactListHeaderView_(Context context) {
		super(context);
		init_();
	}

	public MainPageContactListHeaderView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public MainPageContactListHeaderView_(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Without the onFinishInflate call a view made in code would have no children and no click
	 * handlers.
	 */
	public static MainPageContactListHeaderView build(Context context) {
		MainPageContactListHeaderView_ instance = new MainPageContactListHeaderView_(
				context);
		instance.onFinishInflate();
		return instance;
	}

	public static MainPageContactListHeaderView build(Context context,
			AttributeSet attrs) {
		MainPageContactListHeaderView_ instance = new MainPageContactListHeaderView_(
				context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static MainPageContactListHeaderView build(Context context,
			AttributeSet attrs, int defStyle) {
		MainPageContactListHeaderView_ instance = new MainPageContactListHeaderView_(
				context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// Beans created here register with this view's notifier, and the prior notifier is put
		// back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_mainpage_contact_list_header,
					this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		// The parent's onFinishInflate runs after the children have been added and bound.
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Null if the layout lacks the id, in which case showNewFriendNotifyMsg would have no
		// badge to update.
		newFriendNotifyView = (TextView) hasViews
				.findViewById(R.id.id_new_notify);
		{
			View view = hasViews.findViewById(R.id.id_my_friends_entry);
			// Each entry gets a click handler only if its id is in the layout; a missing id means
			// no click and no error.
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						MainPageContactListHeaderView_.this.clickMyFriendEntry();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.new_friend_entry);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						MainPageContactListHeaderView_.this.clickNewFriendEntry();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.btn_create_group);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						MainPageContactListHeaderView_.this.createGroupClick();
					}
				});
			}
		}
	}

}
