/*
 * Builds a new CostumHandler on every getInstance_ call and wires in its context plus the
 * FileUtils_ and FileHandler_ instances for that context.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.util.FileUtils_;

public class CostumHandler_ extends CostumHandler
{
  private Context context_;
  private Object view_;

  private CostumHandler_(Context context, Object rootView)
  {
    this.context_ = context;
    this.view_ = rootView;
    init_();
  }

  public static CostumHandler_ getInstance_(Context context, Object rootView)
  {
    return new CostumHandler_(context, rootView);
  }

  public static CostumHandler_ getInstance_(Context context)
  {
    return getInstance_(context, null);
  }

  private void init_()
  {
    this.context = this.context_;
    this.fileUtils = FileUtils_.getInstance_(this.context_, this);
    this.fileHandler = FileHandler_.getInstance_(this.context_, this);
  }

  /**
   * Replaces the context and reruns init_, so both file collaborators are fetched again for the
   * new context.
   */
  public void rebind(Context context)
  {
    this.context_ = context;
    init_();
  }
}
