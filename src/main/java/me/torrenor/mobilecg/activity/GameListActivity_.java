package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.adapter.GameListAdapter_;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.net.protocol.GameOnlineNum;
import me.torrenor.mobilecg.util.GameUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the game list adapter and helpers, binds the list views and posts the list and online
 * count replies to the main thread.
 */
public class GameListActivity_
    extends GameListActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base classes already see the extras and helpers.
        // The layout is set last: that binds the views and then runs the after-views methods.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_game_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = GameListAdapter_.getInstance_(this, this);
        gameAction = GameActions_.getInstance_(this, this);
        gameUtils = GameUtils_.getInstance_(this, this);
    }

    /**
     * Activity.findViewById is generic on this platform. This plain override gives HasViews the
     * View-returning method it declares and only passes the call on.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GameListActivity_.IntentBuilder_ intent(Context context) {
        return new GameListActivity_.IntentBuilder_(context);
    }

    public static GameListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GameListActivity_.IntentBuilder_(fragment);
    }

    public static GameListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GameListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gameList = ((ListView) hasViews.findViewById(R.id.lv_game_list));
        mNewGameReminder = ((TextView) hasViews.findViewById(R.id.game_reminder));
        imgLoading = ((ImageView) hasViews.findViewById(R.id.img_loading));
        {
            View view = hasViews.findViewById(R.id.action_menu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GameListActivity_.this.titleBackClick();
                    }

                }
                );
            }
        }
        afterViews();
    }

    @Override
    public void responseOfReadGameList(final boolean isSucc, final GameInfoResult[] allGames) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameListActivity_.super.responseOfReadGameList(isSucc, allGames);
            }

        }
        );
    }

    @Override
    public void responseOfGameNum(final boolean isSucc, final GameOnlineNum[] gameOnlineNums) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameListActivity_.super.responseOfGameNum(isSucc, gameOnlineNums);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameListActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GameListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GameListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GameListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Started through the fragment when one was given, so the result goes back to it.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
