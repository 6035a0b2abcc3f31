package me.torrenor.mobilecg.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.ContactsFragment_;
import me.torrenor.mobilecg.fragment.GroupInfoInputFragment_;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Creates a group in two steps: GroupInfoInputFragment takes the name and avatar, then the
 * contacts fragment in check mode picks the members. Done sends both to createOneNewGroup, and a
 * created group opens in its chat.
 */
@EActivity(R.layout.activity_group_contacts)
public class CreateGroupActivity extends BaseActivity {

    @ViewById(R.id.relative_title_right)
    RelativeLayout mLayoutRight;

    @ViewById(R.id.txt_title_right)
    TextView mBtnRight;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(GroupActions.class)
    IGroupActions groupActions;

    private FragmentManager mFragmentManager;
    private Fragment currentFragment = null;
    private GroupInfoInputFragment_ groupInfoFragment;
    private ContactsFragment_ mcontactsFragment;

    // Filled by groupInfoReadyNext when the first step is done.
    private String groupName;
    private String avatarUrl;

    @AfterViews
    void afterViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFragmentManager = getSupportFragmentManager();
        mBtnRight.setVisibility(View.VISIBLE);
        showGroupInfoFragment();
    }

    private void showGroupInfoFragment() {
        if (groupInfoFragment == null) {
            groupInfoFragment = new GroupInfoInputFragment_();
        }
        showFragment(groupInfoFragment);
        // The name field starts empty, so Next waits for the fragment's onNextBtnEnable.
        mBtnRight.setText(R.string.register_next);
        onNextBtnEnable(false);
    }

    private void showContactsFragment() {
        if (mcontactsFragment == null) {
            mcontactsFragment = new ContactsFragment_();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_check", true);
            mcontactsFragment.setArguments(bundle);
        }
        showFragment(mcontactsFragment);
        // Done waits until at least one contact is checked.
        mBtnRight.setText(R.string.register_done);
        onNextBtnEnable(false);
    }

    private void showFragment(Fragment fragment) {
        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.rl_fragment_container, fragment);
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
        setTitleText(R.string.group_create_new);
    }

    @Click(R.id.relative_title_right)
    void titleRightClick() {
        if (currentFragment == groupInfoFragment) {
            // The fragment answers through groupInfoReadyNext.
            groupInfoFragment.next();
        } else {
            List<DuduContact> contacts = mcontactsFragment.getSelectedContacts();
            if (contacts == null || contacts.size() < 1) {
                mApp.toast(R.string.need_at_least_one);
            } else {
                // The progress dialog stays open until createGroupResult or onDestroy closes it.
                dialogHandle.showProgressDialog(this, R.string.tip_dialog_waiting);
                DuduContact[] array = contacts.toArray(new DuduContact[contacts.size()]);
                groupActions.createOneNewGroup(groupName, "", avatarUrl, false, array);
            }
        }
    }

    /**
     * Called by GroupInfoInputFragment with the typed name, the uploaded avatar url ("" when none)
     * and the local avatar path.
     */
    @ViewInterfaceMethod
    public void groupInfoReadyNext(String name, String url, String avatarLocalPath) {
        groupName = name;
        avatarUrl = url;
        showContactsFragment();
    }

    @UiThread
    @ViewInterfaceMethod
    public void onNextBtnEnable(boolean enable) {
        mLayoutRight.setEnabled(enable);
        mBtnRight.setEnabled(enable);
    }

    /**
     * 2000 opens the new group's chat and closes this screen, 4042 shows the member limit and 444
     * the missing network; anything else is a server error.
     */
    @UiThread
    @ViewInterfaceMethod
    public void createGroupResult(int responseCode, DuduGroup duduGroup, int limit) {
        dialogHandle.closeProgressDialog();
        switch (responseCode) {
            case 2000:
                analyticsUtils.addSingleEvent("group_create_succ");
                MainActivity_.intent(context).from(duduGroup.getGroupId()).fromEntity(duduGroup).chatType("group_chat").start();
                finish();
                break;
            case 4042:
                mApp.toast(getString(R.string.create_group_fail_reach_max, limit));
                break;
            case 444:
                mApp.toast(R.string.need_network);
                break;
            default:
                mApp.toast(R.string.server_error);
                break;
        }
    }

    @Click(R.id.layout_left)
    void backPress() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // From the member step, back returns to the name and avatar step.
        if (currentFragment == mcontactsFragment && mcontactsFragment != null) {
            showGroupInfoFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        dialogHandle.closeProgressDialog();
        super.onDestroy();
    }
}
