/*
 * Builds GroupsAdapter instances through two static factories and copies the given Context into
 * the inherited context field; rebind swaps in a new Context later, while the optional root
 * fragment is only stored.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class GroupsAdapter_
  extends GroupsAdapter
{
  private Context context_;
  private Object rootFragment_;

  private GroupsAdapter_(Context context)
  {
    context_ = context;
    init_();
  }

  private GroupsAdapter_(Context context, Object rootFragment)
  {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static GroupsAdapter_ getInstance_(Context context)
  {
    return new GroupsAdapter_(context);
  }

  public static GroupsAdapter_ getInstance_(Context context, Object rootFragment)
  {
    return new GroupsAdapter_(context, rootFragment);
  }

  /**
   * Keeps the private context_ and the parent's context field in step; both constructors and
   * rebind set context_ first and then call this.
   */
  private void init_()
  {
    context = context_;
  }

  public void rebind(Context context)
  {
    context_ = context;
    init_();
  }
}
