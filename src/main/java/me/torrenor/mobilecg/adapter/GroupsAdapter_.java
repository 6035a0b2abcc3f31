package me.torrenor.mobilecg.adapter;

import android.content.Context;

/**
 * Each getInstance_ call builds a new adapter. The constructors are private, so instances come
 * only from these factories.
 */
public class GroupsAdapter_
  extends GroupsAdapter
{
  private Context context_;
  private Object rootFragment_;

  private GroupsAdapter_(Context paramContext)
  {
    context_ = paramContext;
    init_();
  }

  private GroupsAdapter_(Context paramContext, Object paramObject)
  {
    context_ = paramContext;
    rootFragment_ = paramObject;
    init_();
  }

  public static GroupsAdapter_ getInstance_(Context paramContext)
  {
    return new GroupsAdapter_(paramContext);
  }

  public static GroupsAdapter_ getInstance_(Context paramContext, Object paramObject)
  {
    return new GroupsAdapter_(paramContext, paramObject);
  }

  /**
   * Copies the held context into the inherited context field. Every constructor and rebind goes
   * through here, so the two fields stay equal.
   */
  private void init_()
  {
    context = context_;
  }

  public void rebind(Context paramContext)
  {
    context_ = paramContext;
    init_();
  }
}
