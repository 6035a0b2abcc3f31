/*
 * Supplies the process-wide IMService instance. It creates one object bound to the application
 * context and fills each injected helper field from that helper's own getInstance_. It then runs
 * afterInject, so the native setup sees all helpers in place.
 */
package me.torrenor.mobilecg;

import android.content.Context;

import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.MessageManager_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class IMService_ extends IMService {
  private Context context_;
  private Object view_;
  /**
   * Shared by both getInstance_ overloads and newInstance_; once set, it is never replaced.
   */
  private static IMService_ instance_;

  private IMService_ (Context context, Object view) {
    // Stores the application context, not the caller's, so the singleton does not keep an Activity
    // alive.
    context_ = context.getApplicationContext();
    view_ = null;
  }

  public static IMService_ getInstance_(Context context, Object view) {
    // Unsynchronised first check; newInstance_ repeats the check under a class lock, so two racing
    // callers still end up with one instance.
    if (instance_ == null) {
      // Swaps the view-change notifier out and straight back, leaving it exactly as it was.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      instance_ = newInstance_(context);
    }
    return instance_;
  }

  public static synchronized IMService_ newInstance_(Context context) {
    if (instance_ == null) {
      instance_ = new IMService_(context.getApplicationContext(), null);
      instance_.init_();
    }
    return instance_;
  }

  private void init_() {
    // Fills the parent's context field before the helpers are fetched. Each helper receives this
    // instance as its second argument.
    context = context_;
    hostAction = HostAction_.getInstance_(context_, this);
    messageManager = MessageManager_.getInstance_(context_, this);
    device = Device_.getInstance_(context_, this);
    fileHandler = FileHandler_.getInstance_(context_, this);
    network = NetworkUtils_.getInstance_(context_, this);
    eventSender = EventSender_.getInstance_(context_, this);
    fileUtils = FileUtils_.getInstance_(context_, this);
    // Called last, because afterInject reads hostAction, device, network and the other helpers
    // assigned above.
    afterInject();
  }

  public static IMService_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

}
