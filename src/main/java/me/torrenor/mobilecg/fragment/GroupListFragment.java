/*
 * Fragment that lists groups for the user to select. afterViews attaches the adapter and loads
 * either all groups or only those the given contact is not in; getDuduGroupsResp copies them into
 * groupList and shows them. doSearch cancels pending searches and starts searchGroup in the
 * background, which filters groupList and binds the matches on the UI thread. Taps toggle groups
 * in selectedGroups, single-select mode clears earlier picks first, and every tap reports the
 * count to the host through nextButtonEvent.
 */
package me.torrenor.mobilecg.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.adapter.GroupsSelectAdapter;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.events.ISelectContactsNext;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.api.BackgroundExecutor;

@EFragment(R.layout.fragment_my_groups)
public class GroupListFragment extends BaseFragment {

    /**
     * Used as both id and serial key of searchGroup, so doSearch can cancel earlier searches and
     * searches run one at a time.
     */
    private static final String SEARCH_TASK = "GroupListFragment.searchTask";

    @ViewById(R.id.list_my_groups)
    ListView listMyGroups;
    @ViewById(R.id.layout_group_exist)
    RelativeLayout rlMyGroupsExistRoot;
    @ViewById(R.id.layout_group_non)
    TextView rlMyGroupsNonRoot;
    @ViewById(R.id.split_top)
    View splitTop;

    /**
     * Read only when notNeedAllGroup is true, to supply the uid for the load.
     */
    @FragmentArg("dudu_contact")
    DuduContact duduContact;

    @FragmentArg("is_not_all_group")
    boolean notNeedAllGroup;

    @FragmentArg("is_only_select_one")
    boolean isOnlySelectOne = false;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    @Bean
    GroupsSelectAdapter groupsSelectAdapter;

    private List<DuduGroup> selectedGroups = new ArrayList<>();
    /**
     * One list reused for every search; the adapter is handed this same object each time.
     */
    private List<DuduGroup> searchGroupList = new ArrayList<>();
    private List<DuduGroup> groupList = new ArrayList<>();

    @ContextEvent
    ISelectContactsNext nextButtonEvent;

    @AfterViews
    void afterViews() {
        splitTop.setVisibility(View.GONE);
        listMyGroups.setAdapter(groupsSelectAdapter);
        getAllCGGroups();
    }

    void getAllCGGroups() {
        if (notNeedAllGroup) {
            groupActions.loadContactNotInGroupList(duduContact.getDuduUid());
        } else {
            groupActions.loadAllGroups();
        }
    }

    @UiThread
    @ViewInterfaceMethod
    void getDuduGroupsResp(DuduGroup[] duduGroups) {

        // A null array shows the empty view; an empty but non-null array still shows the list
        // layout.
        showWhichView(duduGroups == null);

        if (duduGroups != null) {
            // 构建完整的 group list
            synchronized (groupList) {
                // The list is refilled under groupList's lock, so searchGroup never iterates the
                // list mid-update.
                groupList.clear();
                Collections.addAll(groupList, duduGroups);
            }
            updataAdapter(groupList);
        }
    }

    //搜索
    public void doSearch(String keyWord) {
        // Drops queued searches with this id and interrupts a running one before the new search is
        // queued.
        BackgroundExecutor.cancelAll(SEARCH_TASK, true);
        searchGroup(keyWord);
    }

    @Background(serial = SEARCH_TASK, id = SEARCH_TASK)
    void searchGroup(String keyWord) {
        searchGroupList.clear();
        synchronized (groupList) {
            for (DuduGroup group : groupList) {
                // Matching is a case-sensitive substring test on name followed by pinyin; for name
                // "Team" and pinyin "team" the string is "Teamteam", so "mte" matches across the
                // join, and an empty keyword matches every group.
                String name = group.getGroupName() + group.getPinyin();
                if (name.contains(keyWord))
                    searchGroupList.add(group);
            }
        }
        synchronized (this) {
            bindTheListAndAdapter(searchGroupList);
        }
    }

    @UiThread
    void bindTheListAndAdapter(List<DuduGroup> serachGroupList) {
        // Zero matches swaps the list for the empty view.
        showWhichView(serachGroupList.size() == 0);
        updataAdapter(serachGroupList);
    }

    private void showWhichView(boolean isGroupEmpty) {
        rlMyGroupsNonRoot.setVisibility(isGroupEmpty ? View.VISIBLE : View.INVISIBLE);
        rlMyGroupsExistRoot.setVisibility(!isGroupEmpty ? View.VISIBLE : View.INVISIBLE);
    }

    @ItemClick(R.id.list_my_groups)
    void groupListItemClick(int position, View view) {
        processSharedGroups(view, position);
    }

    private void processSharedGroups(View view, int position) {

        DuduGroup data = groupsSelectAdapter.getItem(position);

        // Items whose select status is 2 are not toggled, but the count is still reported below.
        if (data.getSelectStatus() != 2) {
            // Tapping an already selected group deselects it in either mode.
            if (selectedGroups.contains(data)) {
                selectedGroups.remove(data);
                groupsSelectAdapter.performGroupSelect(view, position, false);
            } else if (isOnlySelectOne) {
                // Single-select mode: earlier picks are cleared on screen and in the list before
                // the new one is added, so at most one remains.
                resetAllSelectItems();
                selectedGroups.add(data);
                groupsSelectAdapter.performGroupSelect(view, position, true);
            } else {
                selectedGroups.add(data);
                groupsSelectAdapter.performGroupSelect(view, position, true);
            }
        }
        enableNextButton();
    }

    private void resetAllSelectItems() {
        for (DuduGroup duduGroup : selectedGroups) {

            // -1 means the group is not in the adapter's current data, as after a search filtered
            // it out; such a group is only removed from the list.
            int position = groupsSelectAdapter.getPosition(duduGroup);
            if (position != -1) {
                // position是相对于整个适配器来讲的，但是 getChildAt 是相对于当前列表可见的 View 来讲的，所以需要使用当前列表可见第一个 View 的位置作为偏移量，才能获取真正有效的指定 position 的 view
                View childView = listMyGroups.getChildAt(position - listMyGroups.getFirstVisiblePosition());

                groupsSelectAdapter.performGroupUnSelect(childView, duduGroup);
            }
        }
        selectedGroups.clear();
    }

    private void enableNextButton() {
        // Reports every count, 0 included, so the host sees when nothing is selected.
        nextButtonEvent.onGroupSelected(selectedGroups.size());
    }

    private void updataAdapter(List<DuduGroup> datas) {
        groupsSelectAdapter.setData(datas);
    }

    /**
     * Returns the live list, so later taps change what the caller holds.
     */
    public List<DuduGroup> getSelectedGroups() {
        return selectedGroups;
    }

}
