/*
 * Supplies the process-wide instance of the factory, holding the application context and filling
 * the two injected collaborators from their own singletons when the instance is first built.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.content.Context;

import me.torrenor.mobilecg.actions.CostumeActions_;
import me.torrenor.mobilecg.util.FileUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class DBProjectFactory_ extends DBProjectFactory {

  private Context context_;
  private Object rootFragment_;

  private static DBProjectFactory_ instance_;

  private DBProjectFactory_(Context context, Object rootFragment) {
    context_ = context.getApplicationContext();
    rootFragment_ = null;
  }

  /**
   * Synchronized on the class, so only one instance is built; the notifier is swapped out and
   * straight back, leaving it unchanged.
   */
  public synchronized static DBProjectFactory_ getInstance_(Context context, Object rootFragment) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier =
          OnViewChangedNotifier.replaceNotifier(null);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      DBProjectFactory_.newInstance_(context);
    }
    return instance_;
  }

  public static DBProjectFactory_ getInstance_(Context context) {
    return getInstance_(context, null);
  }

  /**
   * Returns any existing instance, so it never replaces one.
   */
  public synchronized static DBProjectFactory_ newInstance_(Context context) {
    if (instance_ == null) {
      instance_ = new DBProjectFactory_(context.getApplicationContext(), null);
      instance_.init_();
    }
    return instance_;
  }

  /**
   * Runs once, inside the synchronized creation, before the instance is returned.
   */
  private void init_() {
    costumeAction = CostumeActions_.getInstance_(context_, this);
    fileUtils = FileUtils_.getInstance_(context_, this);
  }

}
