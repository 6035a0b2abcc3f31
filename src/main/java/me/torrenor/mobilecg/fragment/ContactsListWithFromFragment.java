/*
 * Shows a list of contacts for a fragment argument type: for MAY_FRIEND it pages through
 * Weibo-matched contacts and then recommended contacts, and offers rows to link Weibo or Facebook;
 * for NEW_FRIEND it lists incoming friend requests. Loads run in three steps: getMayKnowFriends
 * asks ContactsActions for data, and the result comes back on the UI thread through
 * thirdPartyContactsResp or recommandContactsResp, which fill the adapter and stop the XListView
 * spinner. The isLoading, isRefresh, timestamp, weiboPage and isWeiboloadFinish fields hold the
 * paging state that these callbacks share. Local broadcasts and login callbacks refresh the
 * adapter or restart loading.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import me.torrenor.mobilecg.views.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_contact_listview)
public class ContactsListWithFromFragment extends BaseFragment implements PlatformLgoinResultCallback, RemoteContactsWithFromAdapter.AddFriendRequestListener{
	@App
	MainApp mApp;
	
	private List<DuduContact> mList;
	@Bean(ContactsActions.class)
	IContactsActions contactsActions;
	
	private long timestamp;
	private boolean isRepeating = true;
	private boolean isWeiboloadFinish=false;
	private boolean isWeiboValid=false;
	private boolean isFacebookValid=false;
	private boolean isEmpty=false;
	@ViewById(R.id.tv_empty_tips) TextView mViewEmpty;
	@ViewById(R.id.empty_txt_hint) TextView mViewEmptyHint;
	@ViewById(R.id.lv_contacts)	XListView mContanctslist;
	@Bean 
	RemoteContactsWithFromAdapter adapter;
	
	@FragmentArg("contact_list_type")
	ContactListType listType=ContactListType.FIND_SEARCH;
	private boolean isRefresh=true,isLoading=false;
	public SsoHandler ssoHandler= null;
	public CallbackManager callbackManager=null;
	@Bean(ConfigHandler.class)
	IConfig config;
	@Bean FacebookActionHandler facebookHandler;
	@Bean ThirdPartyPlatformHandler platformHandler;
	@ContextEvent
	INewContactEvent newContactEvent;
	
	@ContextEvent
	IContactClickEvent contactClickEvent;

	@ContextEvent
	IContactSearchEvent contactSearchEvent;
	
	@ViewById(R.id.third_party_layout) RelativeLayout friendsImportLayout;
	@ViewById(R.id.lv_third_party) ListView listView;
	@ViewById(R.id.empty_layout) RelativeLayout emptyLayout;
	
	/**
	 * facebookPage is reset on Facebook login but is not read anywhere in this class.
	 */
	private int weiboPage=1,facebookPage=1;
	private List<ThirdpartyBean> datas=new ArrayList<ThirdpartyBean>();
	
	@Bean
	ThirdPartyMayknowAdapter thirdPartyAdapter=new ThirdPartyMayknowAdapter();
	@Bean(ContactInfoUtils.class)
	IContactInfoUtils contactInfoUtils;
	
	@Override public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	 
	@AfterViews
	void afterViews() {
		// mList can be filled through addContacts before the views are bound, so it is copied into
		// the adapter here; an empty or null list shows the empty tips instead.
		if(listType==ContactListType.MAY_FRIEND){
			showThirdpartyAuthButton();
		}
		if(mList!=null&&mList.size()>0){
			adapter.removeAll();
			adapter.addAll(mList);
			showOrHideEmptyTips(false);
		}else{
			showOrHideEmptyTips(true);
		}
		// Only MAY_FRIEND gets pull-to-refresh, load-more and an initial fetch; the other types
		// show whatever was handed in.
		boolean isCanRefresh=(listType==ContactListType.MAY_FRIEND);
		adapter.setListener(contactActionListener);
		adapter.setContactType(listType);
		adapter.setAddFriendRequestListener(ContactsListWithFromFragment.this);
		mContanctslist.hideHeadText();
		mContanctslist.setPullRefreshEnable(isCanRefresh);
		mContanctslist.setClickLoadMore(false);
		mContanctslist.setPullLoadEnable(isCanRefresh);
		//refresh setting
		mContanctslist.setXListViewListener(new  XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// isLoading blocks overlapping requests until a response callback clears it; a
				// refresh also resets the cursor and Weibo paging, so loading starts again from
				// Weibo page 1.
				if(!isLoading){
					isLoading=true;
					timestamp=0;
					weiboPage=1;
					isWeiboloadFinish=false;
					isRefresh=true;
					getMayKnowFriends();
				}
			}
			@Override
			public void onLoadMore() {
				if(!isLoading){
					isLoading=true;
					isRefresh=false;
					getMayKnowFriends();
				}
			}
		});
		mContanctslist.setAdapter(adapter,isCanRefresh);
		if(isCanRefresh){
			getMayKnowFriends();
		}
	}
	
	
	

	private void showThirdpartyAuthButton() {
		// Import rows appear only for platforms that are installed and not yet authorized, so a
		// row disappears once its token is valid.
		isWeiboValid=isShowWeiboButton();
		isFacebookValid=isShowFacebookButton();
		if(isWeiboValid||isFacebookValid){
			friendsImportLayout.setVisibility(View.VISIBLE);
			// The phone code decides the row order: with "86" Weibo comes first, otherwise
			// Facebook does.
			if("86".equals(config.getPhoneCode().trim())){
				if(isWeiboValid){
					datas.add(new ThirdpartyBean(ThirdPartyConstants.TYPE_WEIBO, R.drawable.ic_weibo, getString(R.string.weibo_friends), R.drawable.ic_action_modify_arrow));
				}
				if(isFacebookValid){
					datas.add(new ThirdpartyBean(ThirdPartyConstants.TYPE_FACEBOOK, R.drawable.ic_facebook, getString(R.string.facebook_friends), R.drawable.ic_action_modify_arrow));
				}
			}else{
				if(isFacebookValid){
					datas.add(new ThirdpartyBean(ThirdPartyConstants.TYPE_FACEBOOK, R.drawable.ic_facebook, getString(R.string.facebook_friends),R.drawable.ic_action_modify_arrow));
				}
				if(isWeiboValid){
					datas.add(new ThirdpartyBean(ThirdPartyConstants.TYPE_WEIBO, R.drawable.ic_weibo, getString(R.string.weibo_friends), R.drawable.ic_action_modify_arrow));
				}
			}
			// datas is only appended to and never cleared here, so calling this method more than
			// once would add the rows again.
			thirdPartyAdapter.init();
			thirdPartyAdapter.addAll(datas);
			listView.setAdapter(thirdPartyAdapter);
			listView.setDividerHeight(0);
		}else{
			friendsImportLayout.setVisibility(View.GONE);
		}
	}
	
	public void setType(ContactListType type){
		listType=type;
	}
	private void testWeibo() {
		config.updateWeiboToken("YOUR_WEIBO_TOKEN", "YOUR_WEIBO_UID", System.currentTimeMillis()*2);
	}
	
  private boolean isShowWeiboButton() {
      boolean show =  Utils.isPackageExisted(getActivity(), "com.sina.weibo");
      
      boolean isTokenValid = isWeiboTokenValid();
      
      return show && !isTokenValid;
  }
  
  private boolean isShowFacebookButton() {
      boolean show = Utils.isPackageExisted(getActivity(), "com.facebook.katana");
      boolean isTokenValid = isFacebookTokenValid();
      return show && !isTokenValid;
  }
  
  private boolean isWeiboTokenValid() {
      // The expiry is compared with System.currentTimeMillis(), so it must be stored in epoch
      // milliseconds; an empty token counts as invalid whatever the expiry.
      return !TextUtils.isEmpty(config.getWeiboToken()) && config.getWeiboExpireTime() >= System.currentTimeMillis();
  }
  
  private boolean isFacebookTokenValid() {
      return !TextUtils.isEmpty(config.getFacebookToken()) && config.getFacebookExpireTime() >= System.currentTimeMillis();
  }
	
	@UiThread
	@ViewInterfaceMethod
	public void thirdPartyContactsResp(DuduContact[] contacts, int result, int fromValue) {
		// A short or null Weibo page ends Weibo paging and moves on to recommended contacts; the
		// last argument is false here, while getMayKnowFriends passes true.
		if(contacts==null||contacts.length<ThirdPartyConstants.DEFAULT_LOAD_MAX_COUNT){
			isWeiboloadFinish=true;
			contactsActions.getRecommendContacts(timestamp, true, false);
		}
		if(contacts!=null){
			if(isRefresh){
				adapter.removeAll();
			}
			for (DuduContact contact : contacts) {
				// Each contact is tagged with the platform it came from before being shown.
				contact.setSource(fromValue);
			}
			addContactsToList(Arrays.asList(contacts));
			// The spinner and isLoading are cleared only for a full page; after a short page they
			// stay set until recommandContactsResp handles the follow-up recommendation request.
			if(contacts.length>=ThirdPartyConstants.DEFAULT_LOAD_MAX_COUNT){
				if(isRefresh){
					mContanctslist.stopRefresh();
				}else{
					mContanctslist.stopLoadMore(false);
				}
				isLoading=false;
			}
		}
	}
	
	 private void getMayKnowFriends() {  	  
		 // Weibo pages are read first while the token is valid; weiboPage is advanced right after
		 // each request, so the next load asks for the following page.
		 if(isWeiboTokenValid()&&!isWeiboloadFinish){
	    	contactsActions.getDuduContactsFromOtherApp(weiboPage, ThirdPartyConstants.TYPE_WEIBO, timestamp, config.getWeiboToken(), config.getWeiboUserId());
	    	weiboPage+=1;
		 }else{
			contactsActions.getRecommendContacts(timestamp, true,true);
		 }
	 }
	 
	 @UiThread
	 public void recommandContactsResp(DuduContact[] contacts,int result,boolean needRefresh ) {
		boolean isNoMore;
		// A null result just ends the spinner without touching the list; addContactsToList ignores
		// null.
		if(contacts==null){
			addContactsToList(null);
			if(isRefresh){
				mContanctslist.stopRefresh();
			}else{
				mContanctslist.stopLoadMore(false);
			}
			isLoading=false;
			
		}else{
			setShowButton(false);
			// The list is cleared only when both flags are true, so recommendations requested
			// after a short Weibo page are appended to the Weibo results instead of replacing
			// them.
			if(isRefresh&&needRefresh){
				adapter.removeAll();
			}
			addContactsToList(Arrays.asList(contacts));
			if(contacts.length>0){
				// The last contact's modify time becomes the cursor for the next load-more
				// request.
				timestamp = contacts[contacts.length-1].getModifyTime();
			}
			// An empty page tells stopLoadMore that nothing more is left; a refresh ignores this.
			isNoMore=(contacts.length==0);
			if(isRefresh){
				mContanctslist.stopRefresh();
			}else{
				mContanctslist.stopLoadMore(isNoMore);
			}
			isLoading=false;
		}
	}
	 @UiThread
	 @ViewInterfaceMethod
	 public void processAcceptContactResp(int result, DuduContact userInfo, String from) {
		// Only responses tagged with this class's name are handled, which matches the tag sent by
		// the accept listener; any result other than 2000 shows the failure toast.
		if(this.getClass().getName().equals(from)){
			if(result==2000){
				mApp.toast(R.string.contact_item_action_added);
				userInfo.setPersonType(ContactType.REQUEST_APPROVE);
			}else{
				mApp.toast(R.string.accept_contact_failed);
			}
		}
	 }
		@ItemClick(R.id.lv_contacts)
		void contactListItemClick(int position){
			// The click position is shifted down by one before indexing the adapter, so position 1
			// selects the adapter's first item.
			DuduContact contact = adapter.getItem(position-1);
			if(contact==null){
				return;
			}
			if(listType==ContactListType.NEW_FRIEND){
				// click item to detail
				if(contact.getPersonType()==ContactType.NEW_REQUEST||contact.getPersonType() == ContactType.REQUEST_READ){
					contactInfoUtils.showContactPage(contact);
					// click item to chat
				}else if(contact.getPersonType()==ContactType.REQUEST_APPROVE){
					newContactEvent.goToChatActivity(contact.getDuduUid(),false);
				}else{
					newContactEvent.goToChatActivity(contact.getDuduUid(),false);
				}
			}else{
				// Other list types reuse the search click path with a one-element array.
				contactSearchEvent.onContactIdSearchClick(new DuduContact[]{contact}, 1, null);		
			}
		}
		
		@ItemClick(R.id.lv_third_party)
		void thirdpartyListItemClick(int position){
			ThirdpartyBean bean=thirdPartyAdapter.getItem(position);
			if(bean.getType()==ThirdPartyConstants.TYPE_WEIBO){
				platformHandler.setWeiboLoginCallback(this);
				Object obj =platformHandler.login(getActivity(), ThirdPartyConstants.TYPE_WEIBO);
				// The login call returns an untyped object; it is kept in the public fields only
				// when it has the expected SDK type.
				if(obj instanceof SsoHandler){
					ssoHandler=(SsoHandler) obj;
				}
			}else if(bean.getType()==ThirdPartyConstants.TYPE_FACEBOOK){
				platformHandler.setFacebookLoginCallback(this);
				Object obj = platformHandler.login(getActivity(), ThirdPartyConstants.TYPE_FACEBOOK);
				if(obj instanceof CallbackManager){
					callbackManager=(CallbackManager) obj;
				}
				Utils.debug("facebook : "+config.getFacebookUserId());			
			}
		}
	 public void addContacts(List<DuduContact> contacts){
		 // The caller's list is stored as is, not copied, and is read only when the views are
		 // bound.
		 mList=null;
		 mList=contacts;	 
	 }
	 public void clearListDatas(){
		 if(getActivity()!=null){
			 adapter.removeAll();
		 }
	 }
	 public void addContactsToList(List<DuduContact> contacts){
		 // Calls made while the fragment has no activity are dropped, and so is a null list; after
		 // adding, the empty tips come back if the adapter still holds nothing.
		 if(getActivity()!=null){
		 	if(contacts!=null){
			 showOrHideEmptyTips(false);
			 adapter.addAll(contacts);
			 if(adapter.getCount()==0){
				 showOrHideEmptyTips(true);
			 }
		 	}
	} }
	 public void addOneContact(DuduContact data){
		 adapter.addOne(data);
		 // The empty state follows the adapter count after each single add or remove.
		 showOrHideEmptyTips(adapter.getCount()==0);
	 }
	 public void removeOneContact(DuduContact data){
		 adapter.removeOne(data);
		 showOrHideEmptyTips(adapter.getCount()==0);
	 }
	public void setShowButton(boolean show){
	}
	 
	private void showOrHideEmptyTips(boolean isShow){
		mContanctslist.setVisibility(isShow?View.GONE:View.VISIBLE);
		switch (listType) {
		case MAY_FRIEND:
			mViewEmptyHint.setText(getString(R.string.empty_tip_recommend));
			mViewEmpty.setText(getString(R.string.empty_list_recommend));
			// For MAY_FRIEND the empty layout appears only when both the contact list and the
			// import rows are empty, so it never covers a visible import row.
			isEmpty=(thirdPartyAdapter.getCount()==0&isShow);
			emptyLayout.setVisibility(isEmpty?View.VISIBLE:View.GONE);
			break;
		case NEW_FRIEND:
			mViewEmpty.setText(getString(R.string.empty_list_invite));
			mViewEmptyHint.setText(getString(R.string.empty_tip_invite));
			emptyLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
			break;
		default:
			break;
		}
	}
	 
	 @Override
	public void onDestroy() {
	super.onDestroy();
	}
	 @Receiver(actions = "me.torrenor.mobilecg_new_contact_number_change", local = true)
	 void newFriendReceiver(Intent intent) {
		 // The refreshed request list comes back through getNewContactResp.
		 contactsActions.getNewContactList();
	 }
	 @Receiver(actions = "me.torrenor.mobilecg_add_friend_success", local = true)
	 void acceptReceiver(Intent intent) {
		 String from= intent.getStringExtra("from");
		 Utils.debug("acceptReceived "+from);
		 // The broadcast's "from" extra tells the adapter which entry was accepted.
		 adapter.updateAccept(from);
	 }
	@UiThread
	@ViewInterfaceMethod
	public void getNewContactResp(DuduContact[] ids) {
		if(ids != null){
			adapter.updateReqData(ids);
		}
	}
	@Override
	@UiThread
	public void loginSuccess(int type, String weiboUserId, String weiboToken) {
		Utils.debug("loginSuccess "+type);
		if(type==ThirdPartyConstants.TYPE_WEIBO){
			isWeiboloadFinish=false;
			// Page 1 is requested directly below, so the next getMayKnowFriends call continues
			// from Weibo page 2.
			weiboPage=2;
		}else if(type==ThirdPartyConstants.TYPE_FACEBOOK){
			facebookPage=1;
		}
		thirdPartyAdapter .removeItem(type);
		//get third party data
		contactsActions.getDuduContactsFromOtherApp(1, type, System.currentTimeMillis(), weiboToken, weiboUserId);
		// The old contacts are cleared at once; the new platform's results arrive later through
		// thirdPartyContactsResp.
		adapter.removeAll();
		// When the last import row is removed, the whole import section is hidden.
		if(thirdPartyAdapter.getCount()==0){
			friendsImportLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void loginFail() {
		Utils.debug("loginFail");
	}
	
	private RemoteContactslistItemListener contactActionListener = new RemoteContactslistItemListener() {

		@Override
		public void onAcceptClick(int position) {
			DuduContact contact = adapter.getItem(position);
			// For NEW_FRIEND the contact is marked approved and redrawn before the server call,
			// and the call carries this class's name so that processAcceptContactResp can
			// recognize its own reply.
			if (listType == ContactListType.NEW_FRIEND) {
				contact.setPersonType(ContactType.REQUEST_APPROVE);
				adapter.setData(position, contact);
				adapter.notifyDataSetChanged();												
				contactsActions.acceptRequest(contact, ContactsListWithFromFragment.this.getClass().getName());

			} else {
				contactClickEvent.onContactClick(contact);
			}
		}
	};

	@Override
	public void sendFriendRequest(int position) {
		DuduContact contact = adapter.getItem(position);
		// The request text is built from the contact's display name and also stored as the
		// contact's extra before the request is sent.
		String request=String.format(getString(R.string.contact_reqeust),contact.getShowName());
		contact.setExtra(request);
		contactsActions.addContact(contact,request,contact.isMatchById());
	}

	@UiThread
	public void processAddContactResp(int result) {
		adapter.notifyDataSetChanged();	
	}
	@Receiver(actions = {"me.torrenor.mobilecg_send_contact_request","me.torrenor.mobilecg_new_contact_request_change"}, local = true)
	 void contactRequestRefresh() {
		adapter.notifyDataSetInvalidated();
	 }
}
