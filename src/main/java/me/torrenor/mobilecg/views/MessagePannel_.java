/*
 * Generated holder for the singleton MessagePannel. newInstance_ creates the one instance under
 * the class lock, with the application context, and injects the app, context and adapter.
 * getInstance_ returns that instance, creating it on the first call.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.adapter.MessagePannelAdapter_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class MessagePannel_
  extends MessagePannel
{

  private static MessagePannel_ instance_;
  private Context context_;
  private Object view_;

  private MessagePannel_(Context context, Object rootView) {
    // Keeping the application context means the singleton does not hold on to whichever activity
    // asked for it.
    context_ = context.getApplicationContext();
    view_ = null;
  }

  public static synchronized MessagePannel_ getInstance_(Context context, Object rootView) {
    if (instance_ == null) {
      // Replacing the notifier with null and restoring it right away means no view listener is
      // registered during injection.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      newInstance_(context);
      return newInstance_(context);
    } else {
      return instance_;
    }
  }

  public static synchronized MessagePannel_ newInstance_(Context context) {
    if (instance_ == null) {
      instance_ = new MessagePannel_(context.getApplicationContext(), null);
      instance_.init_();
    }
    return instance_;
  }

  private void init_() {
    app = MainApp_.getInstance();
    mContext = context_;
    adapter = MessagePannelAdapter_.getInstance_(context_, this);
  }

  public static MessagePannel_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

}
