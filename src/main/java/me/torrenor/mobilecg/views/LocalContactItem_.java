/*
 * Generated AndroidAnnotations subclass that supplies the row's views and animation bean. The
 * constructor registers this row as a listener on its own notifier and injects AnimUtils. build(),
 * or the framework's onFinishInflate, inflates the layout once and notifies. That notification
 * makes onViewChanged copy the child views into the inherited fields, which bind needs to be
 * non-null.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.AnimUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LocalContactItem_
  extends LocalContactItem
  implements HasViews, OnViewChangedListener
{

  /**
   * build() calls onFinishInflate itself, so this flag stops a second inflate if the framework
   * calls it again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public LocalContactItem_(Context context) {
    super(context);
    init_();
  }

  public static LocalContactItem build(Context context) {
    LocalContactItem_ instance = new LocalContactItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.item_local_contact, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The global notifier is swapped so the registration and bean injection attach to this row's
    // notifier. The previous one is then put back so other views are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    mAnimUtils = AnimUtils_.getInstance_(getContext(), this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    txtPhone = (TextView) hasViews.findViewById(R.id.txt_phone);
    relativeInvite = (RelativeLayout) hasViews.findViewById(R.id.relative_invite);
    txtName = (TextView) hasViews.findViewById(R.id.txt_name);
    checkContact = (CheckBox) hasViews.findViewById(R.id.check_contact);
  }

}
