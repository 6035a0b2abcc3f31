/*
 * Shows a paged list of recommended contacts beneath a header that offers Weibo and Facebook login
 * rows. afterViews builds the header, wires both adapters and sends the first request through
 * contactsActions. Each page comes back in recommandContactsResp, which clears the list once
 * whenever needReloadList is set and moves timestamp forward for the next page. Tapping a platform
 * row starts a login through platformHandler; loginSuccess removes that row, flags a reload and
 * imports the platform's contacts, and thirdPartyContactsResp then restarts recommendations from
 * timestamp 0. isLoading stops overlapping page requests, and local broadcasts refresh request
 * states in the adapter.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.adapter.RemoteContactsWithFromAdapter;
import me.torrenor.mobilecg.adapter.ThirdPartyMayknowAdapter;
import me.torrenor.mobilecg.bean.ThirdpartyBean;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.constant.ThirdPartyConstants;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.IContactClickEvent;
import me.torrenor.mobilecg.fragment.events.IContactSearchEvent;
import me.torrenor.mobilecg.fragment.events.INewContactEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.FacebookActionHandler;
import me.torrenor.mobilecg.handler.ThirdPartyPlatformHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.listener.PlatformLgoinResultCallback;
import me.torrenor.mobilecg.listener.RemoteContactslistItemListener;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.views.FindContactMainHeaderView;
import me.torrenor.mobilecg.views.FindContactMainHeaderView_;
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_findcontact_main)
public class FindContactMainFragment extends BaseFragment implements PlatformLgoinResultCallback, RemoteContactsWithFromAdapter.AddFriendRequestListener {

    @Bean
    RemoteContactsWithFromAdapter adapter;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    @Bean(ConfigHandler.class)
    IConfig config;

    @ContextEvent
    IContactClickEvent contactClickEvent;

    @ContextEvent
    IContactSearchEvent contactSearchEvent;

    @ContextEvent
    INewContactEvent newContactEvent;

    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;

    @ViewById(R.id.lv_contacts)
    XListView mContanctslist;
    @App
    MainApp mApp;
    /**
     * Platform rows for the header list, filled only in showThirdpartyAuthButton.
     */
    private List<ThirdpartyBean> datas;
    @Bean
    ThirdPartyMayknowAdapter thirdpartyAdapter;
    RelativeLayout thirdPartyLayout;
    View vThirdPartySplit;
    View vSplitAboveList;
    TextView mayKnowTitle;
    ListView listView;
    @Bean
    FacebookActionHandler facebookHandler;
    FindContactMainHeaderView findContactMainHeaderView;
    @Bean
    ThirdPartyPlatformHandler platformHandler;
    /**
     * While true, the contacts list has a null adapter; addContactsToList attaches the real
     * adapter when the first non-null batch arrives.
     */
    private boolean isFirstLoad = true;
    /**
     * Starts true so the first response clears the adapter; loginSuccess sets it again, and an
     * empty import clears it.
     */
    private boolean needReloadList = true;
    /**
     * Paging cursor: 0 means start from the beginning; otherwise it is the modify time of the last
     * contact received.
     */
    private long timestamp;
    private boolean isWeiboValid = false;
    private boolean isFacebookValid = false;
    /**
     * Set only by the XListView callbacks, so the first request from afterViews runs without it.
     */
    private boolean isLoading = false;
    public SsoHandler ssoHandler = null;
    public CallbackManager callbackManager = null;

    @AfterViews
    void afterViews() {
        datas = new ArrayList<>();

        // The platform widgets live in the built header view, so they are found there and not in
        // the fragment layout.
        findContactMainHeaderView = FindContactMainHeaderView_.build(getContext());
        thirdPartyLayout = (RelativeLayout) findContactMainHeaderView.findViewById(R.id.third_party_layout);
        vThirdPartySplit = findContactMainHeaderView.findViewById(R.id.v_third_party_split);
        vSplitAboveList = findContactMainHeaderView.findViewById(R.id.v_split_above_list);
        mayKnowTitle = (TextView) findContactMainHeaderView.findViewById(R.id.tv_people_you_may_know);
        listView = (ListView) findContactMainHeaderView.findViewById(R.id.lv_third_party);
        // Positions from this inner ListView index thirdpartyAdapter directly, without a header
        // offset.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                thirdpartyListItemClick(position);
            }
        });
        adapter.setListener(contactActionListener);
        adapter.setContactType(ContactListType.MAY_FRIEND);
        adapter.setAddFriendRequestListener(this);
        // The header becomes list position 0, which is why contactListItemClick subtracts one.
        mContanctslist.addHeaderView(findContactMainHeaderView);
        mContanctslist.hideHeadText();
        mContanctslist.setPullRefreshEnable(false);
        mContanctslist.setClickLoadMore(false);
        mContanctslist.setPullLoadEnable(true);
        mContanctslist.setAdapter(null, true);
        mContanctslist.removeInnerHeaderView();
        mContanctslist.setBottomGone();
        showThirdpartyAuthButton();

        // onRefresh restarts from timestamp 0 while onLoadMore keeps the cursor; both do nothing
        // while a request is in flight.
        mContanctslist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    timestamp = 0;
                    getMayKnowFriends();
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    isLoading = true;
                    getMayKnowFriends();
                }
            }
        });
        isFirstLoad = true;
        timestamp = 0;
        getMayKnowFriends();

    }

    private void showHideThirdParty(boolean show) {
        thirdPartyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        vThirdPartySplit.setVisibility(show ? View.VISIBLE : View.GONE);
        showHideMayKnowTitle();
    }

    private void showThirdpartyAuthButton() {
        isWeiboValid = isShowWeiboButton();
        isFacebookValid = isShowFacebookButton();
        // With neither row offered, the section is hidden and thirdpartyAdapter is never attached.
        if (!(isWeiboValid || isFacebookValid)) {
            showHideThirdParty(false);
            return;
        }
        // Weibo is listed first for the "86" phone code
        if ("86".equals(config.getPhoneCode().trim())) {
            if (isWeiboValid) {
                datas.add(new ThirdpartyBean(ThirdPartyConstants.TYPE_WEIBO, R.drawable.ic_weibo, getString(R.string.weibo_friends), R.drawable.ic_action_modify_arrow));
            }
            if (isFacebookValid) {
                datas.add(new ThirdpartyBean(ThirdPartyConstants.TYPE_FACEBOOK, R.drawable.ic_facebook, getString(R.string.facebook_friends), R.drawable.ic_action_modify_arrow));
            }
        } else {
            // For any other phone code, Facebook comes first.
            if (isFacebookValid) {
                datas.add(new ThirdpartyBean(ThirdPartyConstants.TYPE_FACEBOOK, R.drawable.ic_facebook, getString(R.string.facebook_friends), R.drawable.ic_action_modify_arrow));
            }
            if (isWeiboValid) {
                datas.add(new ThirdpartyBean(ThirdPartyConstants.TYPE_WEIBO, R.drawable.ic_weibo, getString(R.string.weibo_friends), R.drawable.ic_action_modify_arrow));
            }
        }
        // The adapter is initialised before it is attached and filled.
        thirdpartyAdapter.init();
        listView.setAdapter(thirdpartyAdapter);
        listView.setDividerHeight(0);
        thirdpartyAdapter.addAll(datas);
        showHideThirdParty(true);
    }

    /**
     * The row appears only when the app is installed and no unexpired token is stored. For
     * example, installed with an expired token gives true; not installed gives false whatever the
     * token.
     */
    private boolean isShowWeiboButton() {
        boolean weiboInstalled = Utils.isPackageExisted(getActivity(), "com.sina.weibo");
        if (weiboInstalled && !isWeiboTokenValid()) {
            return true;
        }
        return false;
    }

    private boolean isShowFacebookButton() {
        boolean facebookInstalled = Utils.isPackageExisted(getActivity(), "com.facebook.katana");
        if (facebookInstalled && !isFacebookTokenValid()) {
            return true;
        }
        return false;
    }

    private boolean isWeiboTokenValid() {
        // Valid means a non-empty token whose expiry, in milliseconds, is not earlier than the
        // current time.
        return !TextUtils.isEmpty(config.getWeiboToken()) && config.getWeiboExpireTime() >= System.currentTimeMillis();
    }

    private boolean isFacebookTokenValid() {
        return !TextUtils.isEmpty(config.getFacebookToken()) && config.getFacebookExpireTime() >= System.currentTimeMillis();
    }

    private void showHideMayKnowTitle() {
        // INVISIBLE keeps the title's space in the header, while the platform section uses GONE.
        boolean needShow = thirdpartyAdapter.getCount() != 0 || adapter.getCount() != 0;
        mayKnowTitle.setVisibility(needShow ? View.VISIBLE : View.INVISIBLE);
    }


    private void getMayKnowFriends() {
        // The result arrives asynchronously in recommandContactsResp.
        contactsActions.getRecommendContactsAll(timestamp, true, true);
    }


    @UiThread
    public void recommandContactsResp(DuduContact[] contacts, int total, boolean needRefresh) {
        // The clear runs before the null check, so a reload whose response is null leaves the list
        // empty.
        if (needReloadList) {
            adapter.removeAll();
            needReloadList = false;
        }
        // A null array ends the pending load with stopLoadMore(false).
        if (contacts == null) {
            if (isLoading)
                mContanctslist.stopLoadMore(false);
            isLoading = false;
            return;
        }
        addContactsToList(Arrays.asList(contacts));
        // The last contact's modify time becomes the cursor. For example, if a batch of 20 ends
        // with modifyTime T, the next load-more asks from T.
        if (contacts.length > 0)
            timestamp = contacts[contacts.length - 1].getModifyTime();//时间戳

        boolean hasLastPage = false;
        // An empty batch marks the end of the list through stopLoadMore(true).
        if (contacts.length == 0)
            hasLastPage = true;

        // Only a load-more or refresh started by XListView is pending here; the initial load does
        // not set isLoading.
        if (isLoading)
            mContanctslist.stopLoadMore(hasLastPage);

        isLoading = false;
        showHideMayKnowTitle();
    }

    private RemoteContactslistItemListener contactActionListener
            = new RemoteContactslistItemListener() {


        @Override
        public void onAcceptClick(int position) {
            // Accept positions come from the adapter's own rows, so no header offset is applied.
            DuduContact contact = adapter.getItem(position);
            contactClickEvent.onContactClick(contact);
        }

    };

    /**
     * After platform contacts are imported, recommendations reload from the start. An empty import
     * shows a toast and keeps the current list.
     */
    @UiThread
    @ViewInterfaceMethod
    public void thirdPartyContactsResp(DuduContact[] data, int total, int flag) {
        if (data == null || data.length == 0) {
            mApp.toast(R.string.find_no_recommend);
            // An empty import drops the reload that loginSuccess flagged, so the next page appends
            // to the existing list.
            needReloadList = false;
        } else {
            // A successful import restarts recommendations from the beginning; the clear flagged
            // by loginSuccess runs on that response.
            timestamp = 0;
            getMayKnowFriends();
        }
    }


    @UiThread
    @ViewInterfaceMethod
    public void processAcceptContactResp(int resultCode, DuduContact contact, String from) {
        // The response is handled only when its from value is this class's name, so accepts made
        // on other screens are ignored.
        if (this.getClass().getName().equals(from)) {
            // On 2000 the code shows the added toast and changes the contact's person type in
            // place on the adapter's object.
            if (resultCode == 2000) {
                mApp.toast(R.string.contact_item_action_added);
                contact.setPersonType(ContactType.REQUEST_APPROVE);

            } else {
                mApp.toast(R.string.accept_contact_failed);
            }
        }

    }

    @ItemClick(R.id.lv_contacts)
    void contactListItemClick(int position) {
        // Subtracts the header row: list position 1 maps to adapter index 0.
        DuduContact contact = adapter.getItem(position - 1);
        if (contact != null)
            contactSearchEvent.onContactIdSearchClick(new DuduContact[]{contact}, 1, null);
    }

    /**
     * The returned SDK objects must receive the activity result to finish login, so they are kept
     * in public fields.
     */
    void thirdpartyListItemClick(int position) {
        ThirdpartyBean thirdParty = thirdpartyAdapter.getItem(position);

        // The callback is registered before login so the result reaches loginSuccess or loginFail.
        if (thirdParty.getType() == ThirdPartyConstants.TYPE_WEIBO) {
            platformHandler.setWeiboLoginCallback(this);
            Object obj = platformHandler.login(getActivity(), ThirdPartyConstants.TYPE_WEIBO);
            // login returns Object, and the result is kept only when it has the type expected for
            // that platform.
            if (obj instanceof SsoHandler)
                ssoHandler = (SsoHandler) obj;
        } else if (thirdParty.getType() == ThirdPartyConstants.TYPE_FACEBOOK) {
            platformHandler.setFacebookLoginCallback(this);
            Object obj = platformHandler.login(getActivity(), ThirdPartyConstants.TYPE_FACEBOOK);
            if (obj instanceof CallbackManager)
                callbackManager = (CallbackManager) obj;

            Utils.debug("facebook : " + config.getFacebookUserId());
        }

    }

    public void addContactsToList(List<DuduContact> list) {
        // Returns when the fragment is detached, because responses are posted to the UI thread
        // after asynchronous work.
        if (getActivity() == null)
            return;
        if (list == null)
            return;

        if (isFirstLoad) {
            adapter.removeAll();
            // This replaces the null adapter set in afterViews.
            mContanctslist.setAdapter(adapter, true);
            isFirstLoad = false;
        }

        adapter.addAll(list);

        // The separator and the list footer are hidden when no contacts remain and shown
        // otherwise.
        vSplitAboveList.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        if (adapter.getCount() == 0) {
            mContanctslist.setBottomGone();
        } else {
            mContanctslist.setBottomVisible();
        }
    }

    @Receiver(actions = "me.torrenor.mobilecg_new_contact_number_change",
            local = true)
    void newFriendReceiver(Intent intent) {
        // The fresh list comes back in getNewContactResp.
        contactsActions.getNewContactList();
    }

    @Receiver(actions = "me.torrenor.mobilecg_add_friend_success",
            local = true)
    void acceptReceiver(Intent intent) {
        // The "from" extra identifies the user whose request was accepted, and the adapter updates
        // that row.
        String uid = intent.getStringExtra("from");
        Utils.debug("acceptReceived " + uid);
        adapter.updateAccept(uid);
    }

    @UiThread
    @ViewInterfaceMethod
    public void getNewContactResp(DuduContact[] contacts) {
        if (contacts != null) {
            // A null array leaves the request data unchanged.
            adapter.updateReqData(contacts);
        }
    }


    @Override
    @UiThread
    public void loginSuccess(int type, String userId, String access_token) {
        Utils.debug("loginSuccess " + type);
        // The import always asks for page 1, with the current time as its time value.
        int curPage = 1;
        // The next recommendation response clears the list before it adds contacts.
        needReloadList = true;
        // Removes the logged-in platform's row, and hides the section once no row is left.
        thirdpartyAdapter.removeItem(type);
        contactsActions.getDuduContactsFromOtherApp(curPage, type, System.currentTimeMillis(), access_token, userId);
        if (thirdpartyAdapter.getCount() == 0) {
            showHideThirdParty(false);
        }
    }

    @Override
    public void loginFail() {
        Utils.debug("loginFail");
    }

    @Override
    public void sendFriendRequest(int position) {
        DuduContact contact = adapter.getItem(position);
        // The request text is built from the contact's display name, stored on the contact and
        // sent along with its isMatchById flag.
        String contactReq = String.format(getString(R.string.contact_reqeust), contact.getShowName());
        contact.setExtra(contactReq);
        contactsActions.addContact(contact, contactReq, contact.isMatchById());
    }

    @UiThread
    public void processAddContactResp(int resultCode) {

        // Redraws the rows so they show any request state changed on the contact objects.
        adapter.notifyDataSetChanged();
    }

    @Receiver(actions = {"me.torrenor.mobilecg_new_contact_request_change", "me.torrenor.mobilecg_send_contact_request"},
            local = true)
    void contactRequestRefresh() {
        // Either broadcast invalidates the list so the adapter rebuilds its rows.
        adapter.notifyDataSetInvalidated();
    }
}
