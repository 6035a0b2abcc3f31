/*
 * Subclass that carries out ImageAttachItem's annotations. The constructor injects the app, the
 * image helper and the anim helper. onFinishInflate inflates item_attach_report once and sets
 * imgAttach and imgAttachDelete. build returns an item whose views are already set, so bind can be
 * called on it at once.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ImageAttachItem_
	extends ImageAttachItem
	implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ImageAttachItem_(Context context) {
		super(context);
		init_();
	}

	public static ImageAttachItem build(Context context) {
		ImageAttachItem_ instance = new ImageAttachItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps the layout from being inflated and looked up a second time if
		// onFinishInflate is called again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_attach_report, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The listener registration lands on this instance's notifier, which is swapped in only
		// for the duration of init_.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		app = MainApp_.getInstance();
		imageUtils = ImageUtils_.getInstance_(getContext(),this);
		animUtils = AnimUtils_.getInstance_(getContext(),this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		imgAttach = (CGImageView) hasViews.findViewById(R.id.img_attach);
		imgAttachDelete = (ImageView) hasViews.findViewById(R.id.img_attach_delete);
	}
}
