/*
 * Lists the user's groups, shows a placeholder layout when none are returned, and opens a group
 * chat on tap. afterViews sets up the title bar and adapter, then asks groupActions to load all
 * groups. The result comes back through getDuduGroupsResp on the UI thread, which switches the
 * visible layout and hands the groups to the adapter. A local refresh broadcast repeats the load.
 * Tapping a group whose contacts are not loaded starts that load, then opens MainActivity in group
 * chat mode and finishes this screen.
 */
package me.torrenor.mobilecg.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.adapter.MyGroupsAdapter;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_my_groups)
public class MyGroupsActivity extends BaseActivity {
    @ViewById(R.id.list_my_groups)
    ListView listMyGroups;

    @ViewById(R.id.layout_group_non)
    RelativeLayout rlMyGroupsNonRoot;

    @ViewById(R.id.layout_group_exist)
    RelativeLayout rlMyGroupsExistRoot;

    @ViewById(R.id.txt_title_right)
    TextView txt_right;

    @ViewById(R.id.relative_title_right)
    RelativeLayout rl_title_right;


    @Bean
    MyGroupsAdapter myGroupsAdapter;

    @Bean(GroupActions.class)
    IGroupActions contactsActions;

    @Bean(UserHandler.class)
    IUserHandler userHandler;


    @AfterViews
    void afterViews() {
        setTitleText(R.string.title_group_list);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText(R.string.group_create_new);
        enableButton();
        myGroupsAdapter.init();
        listMyGroups.setDividerHeight(0);
        listMyGroups.setAdapter(myGroupsAdapter);

        // The load returns nothing here; groups arrive later through getDuduGroupsResp.
        getAllCGGroups();
    }

    void getAllCGGroups() {
        contactsActions.loadAllGroups();
    }

    private void showWhichView(boolean isEmpty) {
        // Exactly one of the two layouts is visible; INVISIBLE still reserves layout space, unlike
        // GONE.
        rlMyGroupsNonRoot.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        rlMyGroupsExistRoot.setVisibility(!isEmpty ? View.VISIBLE : View.INVISIBLE);
    }

    @UiThread
    @ViewInterfaceMethod
    void getDuduGroupsResp(DuduGroup[] groups) {
        // Only null counts as empty; a zero-length array shows the list layout with no rows.
        showWhichView(groups == null);
        if (groups == null) {
            return;
        }
        // Builds a fresh list on each response, so setData replaces the previous contents rather
        // than adding to them.
        List<DuduGroup> datas = new ArrayList<DuduGroup>();
        for (DuduGroup group : groups) {
            datas.add(group);
        }
        updataAdapter(datas);
    }

    void updataAdapter(List<DuduGroup> groups) {
        myGroupsAdapter.setData(groups);
    }

    @Click(R.id.relative_title_right)
    void createGroups() {
        CreateGroupActivity_.intent(this).start();
        // The analytics event is recorded after the create screen has been started.
        analyticsUtils.addSingleEvent("group_create_click");
    }

    @Click(R.id.layout_left)
    void backClick() {
        onBackPressed();
    }

    @ItemClick(R.id.list_my_groups)
    void itemClick(int pos) {
        DuduGroup group = myGroupsAdapter.getItem(pos);
        Utils.debugFormat("GroupDebug enter group %s", group.getGroupName());
        if (!group.isLoadContacts()) {
            Utils.debug("GroupDebug enter group here need load contacts");
            // The contact load is started but not awaited; the chat opens right away with the
            // group entity as it stands.
            userHandler.addContactsIntoGroup(group, group.getGroupId(), false);
        }
        MainActivity_.intent(context).from(group.getGroupId()).fromEntity(group).chatType("group_chat").start();
        // Finishing removes the group list from the back stack, so going back from the chat does
        // not return here.
        finish();
    }

    private void enableButton() {
        txt_right.setEnabled(true);
        rl_title_right.setEnabled(true);
    }

    @Receiver(actions = "me.torrenor.mobilecg_group_refresh", local = true)
    void refreshGroup() {
        getAllCGGroups();
    }
}
