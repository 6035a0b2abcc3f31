package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.adapter.GroupsSelectAdapter_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.events.ISelectContactsNext;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the arguments, adapter and list clicks of GroupListFragment, posts list updates to the main
 * looper and runs the group search serially on a background task.
 */
public class GroupListFragment_
    extends GroupListFragment
    implements HasViews, OnViewChangedListener
{

    public static final String DUDU_CONTACT_ARG = "dudu_contact";
    public static final String NOT_NEED_ALL_GROUP_ARG = "is_not_all_group";
    public static final String IS_ONLY_SELECT_ONE_ARG = "is_only_select_one";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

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
            contentView_ = inflater.inflate(R.layout.fragment_my_groups, container, false);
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
        groupActions = GroupActions_.getInstance_(getActivity(), this);
        groupsSelectAdapter = GroupsSelectAdapter_.getInstance_(getActivity(), this);
        nextButtonEvent = ReflectInterfaceProxy.newInstance(ISelectContactsNext.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GroupListFragment_.FragmentBuilder_ builder() {
        return new GroupListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listMyGroups = ((ListView) hasViews.findViewById(R.id.list_my_groups));
        rlMyGroupsExistRoot = ((RelativeLayout) hasViews.findViewById(R.id.layout_group_exist));
        rlMyGroupsNonRoot = ((TextView) hasViews.findViewById(R.id.layout_group_non));
        splitTop = hasViews.findViewById(R.id.split_top);
        if (listMyGroups != null) {
            listMyGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GroupListFragment_.this.groupListItemClick(position, view);
                }
            });
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(DUDU_CONTACT_ARG)) {
                duduContact = ((DuduContact) args_.getSerializable(DUDU_CONTACT_ARG));
            }
            if (args_.containsKey(NOT_NEED_ALL_GROUP_ARG)) {
                notNeedAllGroup = args_.getBoolean(NOT_NEED_ALL_GROUP_ARG);
            }
            if (args_.containsKey(IS_ONLY_SELECT_ONE_ARG)) {
                isOnlySelectOne = args_.getBoolean(IS_ONLY_SELECT_ONE_ARG);
            }
        }
    }

    @Override
    void getDuduGroupsResp(final DuduGroup[] duduGroups) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupListFragment_.super.getDuduGroupsResp(duduGroups);
            }
        });
    }

    @Override
    void bindTheListAndAdapter(final List<DuduGroup> serachGroupList) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                GroupListFragment_.super.bindTheListAndAdapter(serachGroupList);
            }
        });
    }

    @Override
    void searchGroup(final String keyWord) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("GroupListFragment.searchTask", 0, "GroupListFragment.searchTask") {

            @Override
            public void execute() {
                try {
                    GroupListFragment_.super.searchGroup(keyWord);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GroupListFragment_.FragmentBuilder_, GroupListFragment>
    {

        @Override
        public GroupListFragment build() {
            GroupListFragment_ fragment_ = new GroupListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GroupListFragment_.FragmentBuilder_ duduContact(DuduContact duduContact) {
            args.putSerializable(DUDU_CONTACT_ARG, duduContact);
            return this;
        }

        public GroupListFragment_.FragmentBuilder_ notNeedAllGroup(boolean notNeedAllGroup) {
            args.putBoolean(NOT_NEED_ALL_GROUP_ARG, notNeedAllGroup);
            return this;
        }

        public GroupListFragment_.FragmentBuilder_ isOnlySelectOne(boolean isOnlySelectOne) {
            args.putBoolean(IS_ONLY_SELECT_ONE_ARG, isOnlySelectOne);
            return this;
        }
    }
}
