/*
 * Lazily creates the single shared GameBubbleAnimationUtils_ and fills its preference and
 * voice-manager fields from the application context. getInstance_ checks the volatile field
 * without locking, and the synchronized newInstance_ checks it again, so only one instance is ever
 * assigned.
 */
package me.torrenor.mobilecg.views.gamebubble;

import android.content.Context;

import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.sp.ScreenSP_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameBubbleAnimationUtils_
  extends GameBubbleAnimationUtils
{
  private static volatile GameBubbleAnimationUtils_ instance_;
  private Context context_;
  private Object view_;
  
  private GameBubbleAnimationUtils_(Context context, Object contextRef)
  {
    // The application context is stored, so the singleton never holds on to an activity.
    this.context_ = context.getApplicationContext();
    this.view_ = null;
  }
  
  public static GameBubbleAnimationUtils_ getInstance_(Context context, Object view)
  {
    if (instance_ == null)
    {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // The second call finds instance_ already set and returns it.
      newInstance_(context);
      newInstance_(context);
    }
    return instance_;
  }
  
  public static synchronized GameBubbleAnimationUtils_ newInstance_(Context context)
  {
    if (instance_ == null)
    {
      GameBubbleAnimationUtils_ created = new GameBubbleAnimationUtils_(context.getApplicationContext(), null);
      created.init_();
      // Published only after init_ so that lock-free readers of the volatile field never see an
      // instance whose fields are still unset.
      instance_ = created;
    }
    return instance_;
  }
  
  private void init_()
  {
    this.screenSp = new ScreenSP_(this.context_);
    this.voipAndroidManager = VoipAndroidManager_.getInstance_(this.context_, this);
  }
  
  /**
   * Same as the two-argument form with no view.
   */
  public static GameBubbleAnimationUtils_ getInstance_(Context context)
  {
    return getInstance_(context, null);
  }
}
