/*
 * Subclass of BubbleGameFragment that supplies its dependencies, binds its views and runs several
 * of its methods on the main thread. onCreate installs this fragment's own view-change notifier
 * while init_ fills the preference, vibrator, helper and quit-proxy fields and registers the
 * fragment as a listener. onCreateView keeps the root view for findViewById, and onViewCreated
 * fires the notifier, which calls onViewChanged to bind every view field and then afterViews. The
 * overridden game methods post the parent's version to a main-looper handler, some with a delay,
 * and builder() creates instances that carry arguments.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.fragment.events.IQuitFragment;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.gamebubble.BlowProgressView;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleAnimationUtils_;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleResUtils_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BubbleGameFragment_
  extends BubbleGameFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered during init_ and is fired once per view creation in
   * onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view from onCreateView; it is null before the view exists and after onDestroyView.
   */
  private View contentView_;
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping in this fragment's notifier makes the registration inside init_ land on
    // onViewChangedNotifier_. init_ runs before super.onCreate so the fields are already set when
    // the parent's onCreate runs. The previous notifier is restored afterwards so later
    // registrations go elsewhere.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  /**
   * Lookups go through the stored root view, so any id lookup before onCreateView or after
   * onDestroyView returns null instead of throwing.
   */
  public View findViewById(int id)
  {
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A view built by the parent class wins; otherwise fragment_game_bubble is inflated with
    // attachToRoot false, because the fragment manager adds the returned view to the container
    // itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_game_bubble, container, false);
    }
    return contentView_;
  }
  
  public void onDestroyView()
  {
    // Cleared before the parent call so that findViewById returns null once the view is being torn
    // down.
    contentView_ = null;
    super.onDestroyView();
  }
  
  /**
   * Bound to the main looper, so every posted runnable below runs on the UI thread whatever thread
   * called the method.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  /**
   * Needs an attached activity: each field is built from getActivity(), which is only non-null
   * while the fragment is attached, as it is during onCreate.
   */
  private void init_(Bundle savedInstanceState)
  {
    this.userInfoSp = new UserInfoSP_(getActivity());
    this.screenSP = new ScreenSP_(getActivity());
    // Because of the swap in onCreate, this adds the fragment to onViewChangedNotifier_ and not to
    // a global notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.vibrator = ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE));
    this.duduMessageActions = DuduMessageActions_.getInstance_(getActivity(), this);
    this.gameBubbleAnimationUtils = GameBubbleAnimationUtils_.getInstance_(getActivity(), this);
    this.gameBubbleResUtils = GameBubbleResUtils_.getInstance_(getActivity(), this);
    // Wraps the hosting activity as an IQuitFragment, so quit calls made through this field reach
    // the activity.
    this.quitFragment = ReflectInterfaceProxy.newInstance(IQuitFragment.class, getActivity());
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged with this fragment as the view source, so each lookup there goes through
    // the findViewById above.
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  /**
   * Any lookup returns null if the layout lacks that id. The cast for each field must match the
   * view type in the layout, or a ClassCastException is thrown here.
   */
  public void onViewChanged(HasViews hasViews)
  {
    this.ivGameLoserMain = ((ImageView)hasViews.findViewById(R.id.iv_game_loser_main));
    this.layoutProgress = ((RelativeLayout)hasViews.findViewById(R.id.rl_bubble_progress));
    this.llivBlowBubbleTips = ((RelativeLayout)hasViews.findViewById(R.id.ll_iv_blow_bubble_tips));
    this.ivGameTips = ((ImageView)hasViews.findViewById(R.id.iv_game_tips));
    this.ivCartoon = ((ImageView)hasViews.findViewById(R.id.iv_cartoon));
    this.ivGameLifeOther3 = ((ImageView)hasViews.findViewById(R.id.iv_game_life_other_3));
    this.imgAnimation = ((ImageView)hasViews.findViewById(R.id.img_animation));
    this.ivGameLifeMy1 = ((ImageView)hasViews.findViewById(R.id.iv_game_life_my_1));
    this.ivGameWinnerFace = ((ImageView)hasViews.findViewById(R.id.iv_game_winner_face));
    this.rlAvatarOther = ((RelativeLayout)hasViews.findViewById(R.id.rl_avatar_other));
    this.rlGameLoser = ((RelativeLayout)hasViews.findViewById(R.id.rl_game_loser));
    this.ivGameWinnerRainbow = ((ImageView)hasViews.findViewById(R.id.iv_game_winner_rainbow));
    this.ivGameAvatarOther = ((CGImageView)hasViews.findViewById(R.id.iv_game_avatar_other));
    this.ivGameLifeOther1 = ((ImageView)hasViews.findViewById(R.id.iv_game_life_other_1));
    this.ivGameMessage = ((ImageView)hasViews.findViewById(R.id.iv_game_message));
    this.bpvView = ((BlowProgressView)hasViews.findViewById(R.id.bpv_view));
    this.ivBubbleFanBackground = ((ImageView)hasViews.findViewById(R.id.iv_bubble_fan_background));
    this.ivGameWinnerFirework = ((ImageView)hasViews.findViewById(R.id.iv_game_winner_firework));
    this.rlGameWinner = ((RelativeLayout)hasViews.findViewById(R.id.rl_game_winner));
    this.rlAvatarMy = ((RelativeLayout)hasViews.findViewById(R.id.rl_avatar_my));
    this.rlBlowBubble = ((RelativeLayout)hasViews.findViewById(R.id.rl_blowbubble));
    this.ivGameLoserFace = ((ImageView)hasViews.findViewById(R.id.iv_game_loser_face));
    this.ivBubbleFinger = ((ImageView)hasViews.findViewById(R.id.iv_bubble_finger));
    this.ivGameLifeOther2 = ((ImageView)hasViews.findViewById(R.id.iv_game_life_other_2));
    this.ivGameLifeMy2 = ((ImageView)hasViews.findViewById(R.id.iv_game_life_my_2));
    this.ivGameLoserRain = ((ImageView)hasViews.findViewById(R.id.iv_game_loser_rain));
    this.ivGameLifeMy3 = ((ImageView)hasViews.findViewById(R.id.iv_game_life_my_3));
    this.ivBubbleFan = ((ImageView)hasViews.findViewById(R.id.iv_bubble_fan));
    this.ivBlowBubbleTips = ((ImageView)hasViews.findViewById(R.id.iv_blow_bubble_tips));
    this.ivGameAvatar = ((CGImageView)hasViews.findViewById(R.id.iv_game_avatar));
    // Only the fan view gets a click handler, and only if the layout contains it.
    if (this.ivBubbleFan != null) {
      this.ivBubbleFan.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          BubbleGameFragment_.this.bubbleFanClick();
        }
      });
    }
    // Runs after every field above is assigned, so afterViews can use all bound views.
    afterViews();
  }
  
  public void playStartBubbleGameAnimation()
  {
    // post is used even on the main thread, so the parent method runs later from the message queue
    // and not within this call.
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        BubbleGameFragment_.super.playStartBubbleGameAnimation();
      }
    });
  }
  
  public void playStopGameTranslationAnimation(final boolean isWinner)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        BubbleGameFragment_.super.playStopGameTranslationAnimation(isWinner);
      }
    });
  }
  
  public void showMyEscapeBubbleResult(final int escapeBubbleCount)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        BubbleGameFragment_.super.showMyEscapeBubbleResult(escapeBubbleCount);
      }
    });
  }
  
  public void showGameLoserResult()
  {
    // Delayed by 4000 ms. If exitBubbleGame (1000 ms) is called at the same moment, the exit runs
    // about 3 seconds before this result is shown.
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        BubbleGameFragment_.super.showGameLoserResult();
      }
    }, 4000L);
  }
  
  public void showFanAnimation()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        BubbleGameFragment_.super.showFanAnimation();
      }
    });
  }
  
  public void exitBubbleGame()
  {
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        BubbleGameFragment_.super.exitBubbleGame();
      }
    }, 1000L);
  }
  
  public void showBlowBubbleTips()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        BubbleGameFragment_.super.showBlowBubbleTips();
      }
    });
  }
  
  public void showGameWinnerResult()
  {
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        BubbleGameFragment_.super.showGameWinnerResult();
      }
    }, 4000L);
  }
  
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, BubbleGameFragment>
  {
    /**
     * Always builds this subclass, so the wiring above runs, and hands over the arguments
     * collected by the builder.
     */
    public BubbleGameFragment build()
    {
      BubbleGameFragment_ fragment_ = new BubbleGameFragment_();
      fragment_.setArguments(this.args);
      return fragment_;
    }
  }
}
