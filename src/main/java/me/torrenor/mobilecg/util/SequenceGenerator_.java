/*
 * Provides the one SequenceGenerator_ for the process. newInstance_ builds it, seeds the counter
 * through init_ and init, and only then publishes it to the volatile instance_. getInstance_ reads
 * that field without a lock, so it never sees an unseeded generator.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class SequenceGenerator_
  extends SequenceGenerator
{
  private Context context_;
  private Object view_;
  private static volatile SequenceGenerator_ instance_;

  private SequenceGenerator_(Context context, Object view)
  {
    this.context_ = context.getApplicationContext();
    this.view_ = null;
  }

  public static SequenceGenerator_ getInstance_(Context context, Object view)
  {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
      newInstance_(context);
    }
    return instance_;
  }

  public static synchronized SequenceGenerator_ newInstance_(Context context)
  {
    if (instance_ == null) {
      SequenceGenerator_ created_ = new SequenceGenerator_(context.getApplicationContext(), null);
      created_.init_();
      // Assigning after init_ means a thread that reads instance_ as non-null gets a counter that
      // is already seeded.
      instance_ = created_;
    }
    return instance_;
  }

  private void init_()
  {
    init();
  }

  public static SequenceGenerator_ getInstance_(Context context)
  {
    return getInstance_(context, null);
  }
}
