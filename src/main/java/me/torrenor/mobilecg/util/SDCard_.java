/*
 * Unlike the other helpers, every getInstance_ call builds a new SDCard_. init_ copies context_
 * into the inherited context field, and rebind swaps in another context later.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

public class SDCard_
  extends SDCard
{
  private Context context_;
  private Object view_;

  private SDCard_(Context context, Object view)
  {
    // Stores the context exactly as passed, not its application context.
    this.context_ = context;
    this.view_ = view;
    init_();
  }

  public static SDCard_ getInstance_(Context context, Object view)
  {
    return new SDCard_(context, view);
  }

  public static SDCard_ getInstance_(Context context)
  {
    return getInstance_(context, null);
  }

  private void init_()
  {
    this.context = this.context_;
  }

  public void rebind(Context context)
  {
    this.context_ = context;
    init_();
  }
}
