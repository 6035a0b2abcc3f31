/*
 * Keeps a single TimeUtils_ bound to the application context, created lazily on the first
 * getInstance_ call through synchronized newInstance_. init_ gives the inherited mContext its
 * value before the base init runs.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("SimpleDateFormat")
public class TimeUtils_
  extends TimeUtils
{
  private Context context_;
  private Object view_;
  private static TimeUtils_ instance_;

  private TimeUtils_(Context context, Object view)
  {
    this.context_ = context.getApplicationContext();
    this.view_ = null;
  }

  public static TimeUtils_ getInstance_(Context context, Object view)
  {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
      newInstance_(context);
    }
    return instance_;
  }

  public static synchronized TimeUtils_ newInstance_(Context context)
  {
    if (instance_ == null) {
      instance_ = new TimeUtils_(context.getApplicationContext(), null);
      instance_.init_();
    }
    return instance_;
  }

  private void init_()
  {
    // This must come before init(), so that init can use mContext.
    this.mContext = this.context_;
    init();
  }

  public static TimeUtils_ getInstance_(Context context)
  {
    return getInstance_(context, null);
  }
}
