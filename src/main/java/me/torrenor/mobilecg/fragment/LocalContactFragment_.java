package me.torrenor.mobilecg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.adapter.LocalContactAdapter_;
import me.torrenor.mobilecg.fragment.events.IActivityCloseEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.views.SlideBarBaseView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the arguments, beans, views, search watcher and item clicks of LocalContactFragment,
 * registers the refresh receiver while resumed, posts list updates to the main looper and runs the
 * search serially on a background task.
 */
public class LocalContactFragment_
    extends LocalContactFragment
    implements HasViews, OnViewChangedListener
{

    public static final String IS_FROM_SHARE_ARG = "is_check";
    public static final String GAME_ID_ARG = "game_id";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver localContactsReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LocalContactFragment_.this.localContactsReceiver(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current while init_ registers this fragment, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The annotated layout is inflated only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_local_contact, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = MainApp_.getInstance();
        mContactActions = ContactsActions_.getInstance_(getActivity(), this);
        configHandler = ConfigHandler_.getInstance_(getActivity(), this);
        mAdapter = LocalContactAdapter_.getInstance_(getActivity(), this);
        dialogHandle = DialogHandle_.getInstance_(getActivity(), this);
        intentFilter1_.addAction("me.torrenor.mobilecg_local_contact_refresh");
        activityCloseEvent = ReflectInterfaceProxy.newInstance(IActivityCloseEvent.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LocalContactFragment_.FragmentBuilder_ builder() {
        return new LocalContactFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lstInviteFriend = ((ListView) hasViews.findViewById(R.id.lst_invite_friend));
        txtEmpty = ((TextView) hasViews.findViewById(R.id.txt_empty));
        mSlideBar = ((SlideBarBaseView) hasViews.findViewById(R.id.slide_bar_base_view_local_contact));
        txtListPostionHint = ((TextView) hasViews.findViewById(R.id.list_position));
        mViewSerach = ((EditText) hasViews.findViewById(R.id.edit_search));
        mSearchDisableIcon = ((RelativeLayout) hasViews.findViewById(R.id.search_disable));
        mSearchEnableIcon = ((ImageView) hasViews.findViewById(R.id.search_enable));
        if (lstInviteFriend != null) {
            lstInviteFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LocalContactFragment_.this.itemClick(position);
                }
            });
        }
        {
            final TextView view = ((TextView) hasViews.findViewById(R.id.edit_search));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        LocalContactFragment_.this.onSearch(s, view);
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(IS_FROM_SHARE_ARG)) {
                isFromShare = args_.getBoolean(IS_FROM_SHARE_ARG);
            }
            if (args_.containsKey(GAME_ID_ARG)) {
                gameId = args_.getInt(GAME_ID_ARG);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localContactsReceiverReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localContactsReceiverReceiver_);
        super.onPause();
    }

    @Override
    void showEmptyLayout(final boolean isShow) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LocalContactFragment_.super.showEmptyLayout(isShow);
            }
        });
    }

    @Override
    public void getDuduContactWithGroupResp(final Object[] result) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LocalContactFragment_.super.getDuduContactWithGroupResp(result);
            }
        });
    }

    @Override
    void changeIndexLetters(final List<Object> datas) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LocalContactFragment_.super.changeIndexLetters(datas);
            }
        });
    }

    @Override
    void bindTheListAndAdapter(final List<Object> cacheWithGroup) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                LocalContactFragment_.super.bindTheListAndAdapter(cacheWithGroup);
            }
        });
    }

    @Override
    void doSearch(final String keyWord) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LocalContactFragment.searchTask", 0, "LocalContactFragment.searchTask") {

            @Override
            public void execute() {
                try {
                    LocalContactFragment_.super.doSearch(keyWord);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LocalContactFragment_.FragmentBuilder_, LocalContactFragment>
    {

        @Override
        public LocalContactFragment build() {
            LocalContactFragment_ fragment_ = new LocalContactFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public LocalContactFragment_.FragmentBuilder_ isFromShare(boolean isFromShare) {
            args.putBoolean(IS_FROM_SHARE_ARG, isFromShare);
            return this;
        }

        public LocalContactFragment_.FragmentBuilder_ gameId(int gameId) {
            args.putInt(GAME_ID_ARG, gameId);
            return this;
        }
    }
}
