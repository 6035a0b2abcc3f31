package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.GroupActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.ContactsListWithFromFragment_;
import me.torrenor.mobilecg.fragment.FindContactMainFragment_;
import me.torrenor.mobilecg.fragment.FindContactsResultFragment_;
import me.torrenor.mobilecg.fragment.FriendsInviteFragment;
import me.torrenor.mobilecg.fragment.FriendsInviteFragment_;
import me.torrenor.mobilecg.fragment.LocalContactFragment_;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Hosts all find-contact pages in one container. mCurrentFragment records the page shown, and both
 * the title bar and back navigation depend on it.
 */
@EActivity(R.layout.activity_container)
@SuppressLint("Registered")
public class FindContactActivity extends BaseActivity{

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;
    @Bean(GroupActions.class)
    IGroupActions groupActions;
    @ViewById(R.id.relative_title_right)
    RelativeLayout mRightLayout;
    @ViewById(R.id.txt_title_right)
    TextView mBtnDone;//这是用于“完成”按钮显示
    @ViewById(R.id.txt_title)
    TextView mTitle;//标题文字
    @SystemService
    ClipboardManager clipboardManager;
    @Extra("invite_friend")
    boolean shouldShowFriendInviteFragment;
    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;

    private FragmentManager mFragmentManager;
    private Fragment mCurrentFragment = null;
    private FindContactMainFragment_ mHomeFindFragment;
    private FriendsInviteFragment_ mFriendsInviteFragment;
    private LocalContactFragment_ mLocalContactFragment;
    private FindContactsResultFragment_ mFindContactsResultFragment;
    private ProgressDialog pDialog;
    // 用于搜索返回结果数据存放
    private DuduContact mContacts[];

    @AfterViews
    void afterView() {
        mFragmentManager = getSupportFragmentManager();
        //根据参数显示好友邀请页面或查找页面
        if (shouldShowFriendInviteFragment) {
            showFriendsInviteFragment();
        } else {
            showFindContactFragment();
        }
    }

    /**
     * The back stack entry is recorded, but back presses go through handleBackPress, which
     * switches pages explicitly. mCurrentFragment must be set before setTitleBarStyle reads it.
     * commitAllowingStateLoss lets this run after state is saved, at the risk of losing the
     * change.
     */
    private void changeFragmentShowing(Fragment targetFrag) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.rl_fragment_container, targetFrag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        mCurrentFragment = targetFrag;
        setTitleBarStyle();
    }

    private void showFindContactFragment() {
        // Page instances are reused, so these arguments are set only on first creation.
        if (mHomeFindFragment == null) {
            mHomeFindFragment = new FindContactMainFragment_();
            Bundle args = new Bundle();
            args.putSerializable("contact_list_type", ContactListType.MAY_FRIEND);
            mHomeFindFragment.setArguments(args);
        }
        changeFragmentShowing(mHomeFindFragment);
    }

    private void showLocalContactFragment() {
        Utils.autoCloseKeyboard(this, mTitle);
        if (mLocalContactFragment == null) {
            mLocalContactFragment = new LocalContactFragment_();
        }
        // Merges into an existing bundle where there is one, because setArguments can throw on a
        // fragment that is already attached with saved state.
        Bundle args = new Bundle();
        args.putBoolean("is_check", true);
        setFragmentArgument(mLocalContactFragment, args);
        changeFragmentShowing(mLocalContactFragment);
    }

    private void setFragmentArgument(Fragment fragment, Bundle bundle) {
        Bundle oldBundble = fragment.getArguments();
        if (oldBundble != null) {
            oldBundble.putAll(bundle);
        } else {
            try {
                fragment.setArguments(bundle);
            } catch (Exception e) {
                Utils.debug("StartActivity setFragmentArgument " + e.getMessage());
            }
        }
    }

    private void showFriendsInviteFragment() {
        Utils.autoCloseKeyboard(this, mTitle);
        if (mFriendsInviteFragment == null) {
            mFriendsInviteFragment = new FriendsInviteFragment_();
        }
        changeFragmentShowing(mFriendsInviteFragment);
    }
    //显示用户简介界面
    private void showRemoteContactFragment(DuduContact contact) {
        contactInfoUtils.showContactPage(contact);
    }

    private void showSearchContactsResultFragment(DuduContact[] contacts,
                                                  DuduGroup[] groups) {
        // Arguments are set only on first creation. Later searches add their results through
        // addContacts. Callers pass empty arrays rather than null, since Arrays.asList throws on a
        // null array.
        if (mFindContactsResultFragment == null) {
            mFindContactsResultFragment = new FindContactsResultFragment_();
            Bundle args = new Bundle();
            args.putSerializable("duducontact_list", contacts);
            args.putSerializable("group_list", groups);
            mFindContactsResultFragment.setArguments(args);
        } else {
            mFindContactsResultFragment.addContacts(Arrays.asList(contacts), Arrays.asList(groups));
        }
        changeFragmentShowing(mFindContactsResultFragment);
    }

    // 加载联系人个人详情页
    @ViewInterfaceMethod
    void onContactClick(DuduContact contact) {
        contactInfoUtils.showContactPage(contact);
    }

    @ViewInterfaceMethod
    void goToChatActivity(String jid, boolean isBlack) {
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra("from", jid);
        if (isBlack) {
            intent.putExtra("is_from_black_list", true);
        }
        startActivity(intent);
        finish();
    }

    // 根据当前页面设置标题栏样式
    public void setTitleBarStyle() {
        // The second chain runs after the first, so on the local contacts page its settings win:
        // the button is visible but disabled. Other pages, such as search results, keep the
        // previous title.
        if (mCurrentFragment instanceof FindContactMainFragment_) {
            mTitle.setText(getResources().getString(
                    R.string.title_find_contact));
            mBtnDone.setVisibility(View.GONE);
            mRightLayout.setEnabled(false);
        } else if (mCurrentFragment instanceof LocalContactFragment_) {
            mTitle.setText(R.string.friends_phone_local);
            mBtnDone.setText(R.string.local_title_btn_invite);
        }
        if (mCurrentFragment instanceof LocalContactFragment_) {
            mTitle.setText(getResources().getString(
                    R.string.friends_phone_local));
            mBtnDone.setVisibility(View.VISIBLE);
            mRightLayout.setEnabled(false);
            mBtnDone.setEnabled(false);
        } else if (mCurrentFragment instanceof FriendsInviteFragment) {
            mTitle.setText(getResources().getString(
                    R.string.friends_invite_title));
            mBtnDone.setVisibility(View.VISIBLE);
            mRightLayout.setEnabled(false);
            mBtnDone.setVisibility(View.GONE);
        }
    }

    // 标题右边按钮事件监听
    @Click(R.id.txt_title_right)
    void next() {
        // Only pages implementing NextStep react to the right title button.
        if (mCurrentFragment instanceof NextStep) {
            ((NextStep) mCurrentFragment).next();
        }
    }

    //显示手机通讯录页面
    @ViewInterfaceMethod
    public void onLocalContactClick() {
        showLocalContactFragment();
    }

    //显示好友邀请页面
    @ViewInterfaceMethod
    public void onFriendsInviteClick() {
        showFriendsInviteFragment();
    }

    //扫描二维码名片
    @ViewInterfaceMethod
    public void onQRCodeClick() {
        CaptureActivity_.intent(this).startForResult(ReqCode.CAPTURE_QRCODE);
    }

    //添加好友雷达界面显示
    @ViewInterfaceMethod
    public void onRadarClick() {
        Intent intent = new Intent(context, FindRadarActivity_.class);
        startActivity(intent);
    }

    @ViewInterfaceMethod
    public void onContactIdSearchClick(DuduContact[] contacts, int contactTotal,
                                       DuduGroup[] groups) {
        // With both contacts and groups found, the combined result list is shown. With no groups,
        // a total of exactly 1 opens that profile directly and more opens the list. With only
        // groups, one opens group info and several open the list. Nothing is shown when both are
        // empty. contactTotal, not contacts.length, decides, so contacts[0] relies on the array
        // holding at least one entry when the total is 1.
        analyticsUtils.addSingleEvent("friend_add_search");
        //群和联系人均有搜索结果
        if( !checkArrayEmpty(groups)
                && !checkArrayEmpty(contacts) ){
            mContacts = contacts;
            showSearchContactsResultFragment(mContacts, groups);
        }else {
            if( checkArrayEmpty(groups) ){  //没有搜索群结果
                if( contactTotal == 1 ){
                    showRemoteContactFragment(contacts[0]);
                }else if( contactTotal > 1 ){
                    mContacts = contacts;
                    showSearchContactsResultFragment(mContacts, new DuduGroup[0]);
                }
            }else { //群有搜索结果
                if( groups.length== 1 ){
                    GroupInfoActivity_.intent(this).extra("group", groups[0]).start();
                }else if( groups.length > 1 ){
                    showSearchContactsResultFragment(new DuduContact[0], groups);
                }
            }
        }
    }

    //判断数组是否有数据
    private boolean checkArrayEmpty(Object[] array) {
        // A null array counts as empty.
        return array == null || array.length == 0;
    }

    @ViewInterfaceMethod
    public void onNextBtnEnable(boolean enabled) {
        mRightLayout.setEnabled(enabled);
        mBtnDone.setEnabled(enabled);
    }

    @Click(R.id.back)
    void backClick(){
        Utils.autoCloseKeyboard(FindContactActivity.this, mTitle);
        handleBackPress();
    }

    //点击复制邀请内容到剪贴板
    @ViewInterfaceMethod
    public void copyLinksToClipBoard() {
        final ClipData clip = ClipData.newPlainText("label",  context.getString(R.string.friends_invite_url));
        clipboardManager.setPrimaryClip(clip);
        mApp.toast(context.getString(R.string.tips_copylinks_success));
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Back from the home page finishes. Local contacts goes back to invites, and results and
     * contact lists go back home. Any other page ignores back.
     */
    private void handleBackPress(){
        if (mCurrentFragment instanceof FindContactMainFragment_) {
            finish();
        } else if (mCurrentFragment instanceof LocalContactFragment_) {
            showFriendsInviteFragment();
        } else if (mCurrentFragment instanceof ContactsListWithFromFragment_) {
            showFindContactFragment();
        } else if (mCurrentFragment instanceof FriendsInviteFragment_) {
            //判断是不是要显示好友邀请页面
            if (shouldShowFriendInviteFragment) {
                finish();
            } else {
                showFindContactFragment();
            }
        } else if( mCurrentFragment instanceof FindContactsResultFragment_ ){
            showFindContactFragment();
        }
    }

    @OnActivityResult(ReqCode.CAPTURE_QRCODE)
    void onResultOfQRCodeScan(int resultCode, Intent data) {
        // Only result code 200 is handled. Any other result, including cancel, is ignored.
        if (resultCode == 200) {
            //QRCode 搜索
            String qrcodeValue = data.getStringExtra("qrcode");
            if (!Utils.isNull(qrcodeValue)) {
                Uri uri = Uri.parse(qrcodeValue);
                // Codes from any other host are copied to the clipboard and opened in a browser
                // only when they match the web URL pattern.
                if( uri == null
                        || uri.getHost() == null
                        || !(uri.getHost().equals("api.service.example")
                            || uri.getHost().equals("test.service.example"))){
                    ClipData clip = ClipData.newPlainText("label", qrcodeValue);
                    clipboardManager.setPrimaryClip(clip);
                    if (Constant.PATTERN_WEB_URLS.matcher(qrcodeValue).matches()) {
                        Intent webpage = new Intent(Intent.ACTION_VIEW);
                        webpage.setData(Uri.parse(qrcodeValue));
                        startActivity(webpage);
                    }
                    return;
                }
                // The id is the text after the last '/'. For example, ".../qr/group/abc" gives
                // "abc", and a trailing '/' gives an empty id, which is ignored.
                String id = qrcodeValue.substring(qrcodeValue.lastIndexOf('/') + 1);
                if (!Utils.isNull(id)) {
                    // The group path may occur anywhere in the string. Everything else is treated
                    // as a user code.
                    if( qrcodeValue.contains("/qr/group/")){
                        loadGroupInfoFromQrCode(id);
                    }else{
                        loadContactInfoFromQrCode(id);
                    }
                }
            }
        }
    }

    private void loadContactInfoFromQrCode(String id) {
        analyticsUtils.addSingleEvent("friend_add_qrcode");
        showProgress();
        contactsActions.queryUserInfoByQRCode(id);
    }

    private void loadGroupInfoFromQrCode(String groupId) {
        showProgress();
        groupActions.getGroupInfoFromServer(groupId);
    }

    private void showProgress() {
        // A second call replaces the reference, leaving the earlier dialog unreachable by
        // hideProgress.
        pDialog = ProgressDialog.show(context, null, getString(R.string.fb_loading));
    }

    private void hideProgress() {
        // The null and showing checks make extra calls harmless.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @UiThread
    @ViewInterfaceMethod
    void getGroupInfoFromServerResult(int result, DuduGroup group) {
        hideProgress();
        Utils.showGroupInfo(result, group, mApp);
    }


    @UiThread
    @ViewInterfaceMethod
    public void searchUserInfoResultResp(DuduContact resultContact) {
        hideProgress();
        if (resultContact == null) {
            mApp.toast(R.string.info_get_fail);
        } else {
            contactInfoUtils.showContactPage(resultContact);
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void onActivityFinishEvent() {
        // A finish request follows the same path as back, so it may only switch pages rather than
        // close.
        handleBackPress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including the scan result, is also forwarded to the home page's handlers
        // when they exist.
        super.onActivityResult(requestCode, resultCode, data);
        if( mHomeFindFragment != null ){
            if( mHomeFindFragment.ssoHandler != null ){
                mHomeFindFragment.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
            if( mHomeFindFragment.callbackManager != null ){
                mHomeFindFragment.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
