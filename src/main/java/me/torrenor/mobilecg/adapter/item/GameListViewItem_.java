/*
 * Extends GameListViewItem by injecting its dependencies and binding its views at runtime. The
 * constructor injects screen preferences, the app instance, the contacts adapter and image
 * utilities while this item's own notifier is current, so anything registered during that step
 * attaches to it. onFinishInflate inflates item_game_list once and fires that notifier, which
 * calls onViewChanged to look up child views and attach click handlers. build constructs an item
 * and runs onFinishInflate right away, so the returned item already has its views bound.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.GameListContactsAdapter_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.RoundedImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameListViewItem_
  extends GameListViewItem
  implements HasViews, OnViewChangedListener
{
  /**
   * Makes inflation happen at most once: a repeated onFinishInflate call skips inflating and
   * notifying and only runs the superclass hook.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public GameListViewItem_(Context context)
  {
    super(context);
    init_();
  }

  public static GameListViewItem build(Context context)
  {
    GameListViewItem_ instance = new GameListViewItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.item_game_list, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    // Installs this item's notifier as the current one so the listener registration below lands on
    // it; the last step restores the previous notifier so outer injection keeps using its own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    this.screenSp = new ScreenSP_(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.app = MainApp_.getInstance();
    this.adapter = GameListContactsAdapter_.getInstance_(getContext(), this);
    this.imageUtils = ImageUtils_.getInstance_(getContext(), this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.tvGameOnline = ((TextView)hasViews.findViewById(R.id.tv_game_online));
    this.tvGameName = ((TextView)hasViews.findViewById(R.id.tv_game_name));
    this.ivGameDesc = ((ImageView)hasViews.findViewById(R.id.iv_game_desc));
    this.ivGameAvatar = ((RoundedImageView)hasViews.findViewById(R.id.iv_game_avatar));
    this.btnPlay = ((TextView)hasViews.findViewById(R.id.btn_play));
    this.rvContacts = ((RecyclerView)hasViews.findViewById(R.id.rv_contacts));
    // Both the whole-row view and the description image lead to gameClicked; the null checks let
    // binding succeed when the layout lacks either view.
    View gameAllView = hasViews.findViewById(R.id.rl_game_all);
    if (gameAllView != null) {
      gameAllView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          GameListViewItem_.this.gameClicked();
        }
      });
    }
    if (this.ivGameDesc != null) {
      this.ivGameDesc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                GameListViewItem_.this.gameClicked();
            }
        });
    }
  }
}
