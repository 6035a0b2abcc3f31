/*
 * Keeps the user's contacts in step between the server, the local database and the device address
 * book, and reports each outcome to the screens. Most public actions carry @Background, so they
 * run off the caller's thread. Each one calls netHandler, writes what comes back through
 * dbHandler, config or contactCacheManager, and then reports to one of four view interfaces. Along
 * the way it sends local broadcasts or eventSender events so that other screens refresh. Uploading
 * the address book is a chain: uploadLocalContacts diffs version snapshots, dealInGroups splits
 * the changed ids into pages, and doQueryContacts stores the matches. That chain shares the
 * allContacts cache, which is guarded by contactsLock.
 */
package me.torrenor.mobilecg.actions;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galvanix.proxy.JsonProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.constant.ThirdPartyConstants;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.database.entity.interfaces.ShowName;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.model.ContactVersion;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import me.torrenor.mobilecg.net.protocol.ContactsCharmResult;
import me.torrenor.mobilecg.net.protocol.ContactsRetrieveResult;
import me.torrenor.mobilecg.net.protocol.FindContactsResult;
import me.torrenor.mobilecg.net.protocol.GroupResult;
import me.torrenor.mobilecg.net.protocol.RecommendContactsResult;
import me.torrenor.mobilecg.net.protocol.ShareContentResult;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.ContactUtils;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.LocalMessageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyMessageUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.TotalContactsComparator;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IContactUtils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyMessageUtils;
import me.torrenor.mobilecg.viewinterfaces.IContactHandlerView;
import me.torrenor.mobilecg.viewinterfaces.IContactInfoView;
import me.torrenor.mobilecg.viewinterfaces.IContactPropertyView;
import me.torrenor.mobilecg.viewinterfaces.IContactsListView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewInterface;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AndroidAnnotations bean; its fields are injected, and afterInject runs once injection is done.
 * In these methods, 444 is reported when the network check fails and 100 when the network call
 * returns null. A server code of 2000 counts as success.
 */
@EBean
public class ContactsActions implements IContactsActions {

	private static final Integer flagUnique = 1;

    /**
     * Page size for dealInGroups: at most this many address-book ids are sent per upload call.
     */
    private static final int AMOUNT = 100;

    /**
     * Number of getForContacts attempts loadContactsFromServer makes before giving up.
     */
    private static final int MAX_TRY_COUNT = 2;

    /**
     * Pause after each failed getForContacts attempt, and also the fixed pause between upload
     * pages in dealInGroups.
     */
    private static final int SLEEP_TRY_TIME = 1000; //ms

	@App
	MainApp app;

	@RootContext
	public Context context;

	@Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
	public INetHandler netHandler;

	@Bean(DBHandler.class)
	public IDBHandler dbHandler;

	@Bean(UserHandler.class)
	public IUserHandler userHandler;

	@Bean(NetworkUtils.class)
	public INetwork network;

	@Bean(JsonUtils.class)
	public IJsonUtils jsonUtils;

	@Bean(ConfigHandler.class)
	public IConfig config;

	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;

	@ViewInterface
	public IContactsListView contactsListView;

	@ViewInterface
	public IContactInfoView contactInfoView;

	@ViewInterface
	public IContactPropertyView contactPropertyView;

	@ViewInterface
	public IContactHandlerView contactHandlerView;

	@Bean(LocalMessageUtils.class)
	ILocalMesssageUtils localMessageUtils;

    @Bean(ContactUtils.class)
    IContactUtils contactUtils;

    @Bean(ContactCacheManager.class)
    IContactCacheManager contactCacheManager;

	/**
	 * Lazily filled copy of the local contacts, read by getContactByMobile. Reads and writes
	 * happen under contactsLock, and uploadLocalContacts resets it to null so the next lookup
	 * reloads it from the database.
	 */
	private List<DuduContact> allContacts = null;
	/**
	 * Monitor that guards allContacts between readDuduContact, getContactByMobile and the reset in
	 * uploadLocalContacts.
	 */
	private Object contactsLock = new Object();

	public LocalBroadcastManager localBroadcastManager;

	/**
	 * The broadcast manager needs the injected context, so it can only be built here. Any
	 * broadcast sent before this runs would hit a null field.
	 */
	@AfterInject
	public void afterInject (){
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
	}

	@Bean(EventSender.class)
	IEventSender eventSender;

	@Bean(NotifyMessageUtils.class)
	public INotifyMessageUtils notifyMessageUtils;

	/**
	 * Chooses among four paths: adding oneself (110), accepting a pending request instead of
	 * sending one, refusing an existing friend (40000), or posting an add request. The add request
	 * is also posted after a blacklisted contact has been unblocked.
	 */
	@Background
	@Override
	public void addContact (DuduContact duduContact, String requestMessage, boolean needConfirm){
        String countryCode = duduContact.getCountryCode();
        // The country code is turned into the four-digit form before it is compared with
        // config.getPhoneCode() and sent to the server. This keeps the self-check and the request
        // on the same format.
        countryCode = PhoneFormatterFactory.getCountryCodeFourDigits(countryCode);
		// config.getMobile() must not be null, since equals is called on it.
		if(config.getMobile().equals(duduContact.getMobile()) && countryCode.equals(config.getPhoneCode())){
			contactHandlerView.processAddContactResp(110);
		}else{
			// Looks up any existing record for this uid. Its person type and setting decide
			// whether a request is sent at all.
			DuduContact contact = dbHandler.getDuduContact(duduContact.getDuduUid());
			if(contact != null) {
				// The other side already asked, so the request is accepted rather than a new one
				// sent. The view gets 100 when the call returns null, otherwise 112, and nothing
				// more happens.
				if (contact.getPersonType() == ContactType.REQUEST_READ || contact.getPersonType() == ContactType.NEW_REQUEST ) {
					BaseResult result = netHandler.acceptFriend(contact.getDuduUid());
					if(result == null){
						contactHandlerView.processAddContactResp(100);
					}else{
						contactHandlerView.processAddContactResp(112);
					}
					return;
				}

				//如果在黑名单中,先将联系人不设为黑名单,同时把会话设置为非黑名单,然后继续走addContact
				if(SettingType.isBlack(contact.getSetting())) {
					// Unblocking goes through setContactBlack, which also clears the
					// conversation's black flag, and then contactChanged refreshes the lists. With
					// no return here, 112 is reported and the add request below is still posted.
					setContactBlack(contact, contact.getDuduUid(), false, 0);
					contactChanged();
					contactHandlerView.processAddContactResp(112);
				}else{
					//如果不是stranger,request_sent,grounp,delete,直接给用户msg
					if (!(contact.getPersonType() == ContactType.STRANGER  ||  contact.getPersonType() == ContactType.REQUEST_SENT || contact.getPersonType() == ContactType.GROUP || contact.getPersonType() == ContactType.DELETE)){
						// Only STRANGER, REQUEST_SENT, GROUP and DELETE records may be re-added.
						// Any other type, such as an existing friend, stops here with 40000.
						contactHandlerView.processAddContactResp(40000);
						return;
					}
				}
			}

			// The request is keyed by mobile and country code, not by uid. The source of the
			// passed contact goes along with it.
			ContactResult contactResult = netHandler.postForContactAddResult(duduContact.getMobile(), countryCode, requestMessage, duduContact.getSource() );
			if (contactResult == null) {
				contactHandlerView.processAddContactResp(100);
			} else {
				// An empty uid in the reply means no user came back: the server code is reported
				// and the "send contact request" broadcast fires. With a uid, a local notification
				// is faked, and 2000 is reported if that works.
				if(TextUtils.isEmpty(contactResult.getUid())){
					contactHandlerView.processAddContactResp(contactResult.getResultCode());
					localBroadcastManager.sendBroadcast(new Intent("me.torrenor.mobilecg_send_contact_request"));
				}else{
					//mock system notify
					if(mockSystemNotifyForAddContact(contactResult.toDuduContact())){
						contactHandlerView.processAddContactResp(2000);
					}else{
						contactHandlerView.processAddContactResp(contactResult.getResultCode());
					}
				}
			}
		}
	}
	
	/**
	 * Builds a payload of the form {"type":"contact_request_success","info":{"user":<contact
	 * JSON>}} and hands it to handleSystemNotifyMessage as if it were a system notice. It returns
	 * true only when the contact is non-null and no JSONException was thrown.
	 */
	private boolean mockSystemNotifyForAddContact(DuduContact duduContact){
		boolean mockResult = false;
		if(duduContact == null){
			return mockResult;
		}else{
			JSONObject notifyInfo =  new JSONObject();
			JSONObject info = new JSONObject();
			try {
				info.put("user", JsonProxy.toJson(duduContact));
				notifyInfo.put( "type", "contact_request_success");
				notifyInfo.put("info",  info );
				notifyMessageUtils.handleSystemNotifyMessage(0L, notifyInfo.toString(), System.currentTimeMillis(), "");
				mockResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return mockResult;
	}

	/**
	 * Looks up users and groups by a phone string. The view gets 444 when offline, 100 when the
	 * request or the URL encoding fails, 4018 when nothing is found, and 2000 with both arrays
	 * otherwise.
	 */
	@Background
	@Override
	public void findContact (String phone) {
		if(!network.isNetworkAvailable()){
			contactsListView.fetchContactInfoResultResp(444, null, null);
			return;
		}
		String content = null;
		FindContactsResult result = null;
		try {
			// The phone is URL-encoded as UTF-8 before it goes into the query. If the encoding
			// throws, result stays null and the branch below reports 100.
			content = URLEncoder.encode( phone, "UTF-8");
			result = netHandler.getForContactInfoRetrieveByMobileResult(content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (result == null) {
			contactsListView.fetchContactInfoResultResp(100, null, null);
		} else {
			// The search counts as empty only when there are neither contacts nor groups. In that
			// case the server's own result code is just logged.
			if( (result.getContacts() == null || result.getContacts().length == 0 )
					&& (result.getDuduGroups() == null || result.getGroups().length == 0 )){
				int errorCode = result.getResultCode();
				Utils.debug("FetchContactInfo errorCode : " + errorCode);
				contactsListView.fetchContactInfoResultResp(4018, null, null);
				return;
			}
			// The contacts are built using the raw search word, and handleContactsInfos then marks
			// them in place before they reach the view.
			DuduContact[] contacts = result.getDuduContacts(phone);
			DuduGroup[] groups = result.getDuduGroups();
			handleContactsInfos( contacts, phone );
			contactsListView.fetchContactInfoResultResp(2000, contacts, groups);
		}
	}

	/**
	 * Marks each result whose account equals searchWord exactly, so the view can tell an id match
	 * from a phone match. Setting and remark nickname are copied from a local record when one
	 * exists, which keeps blacklist and star flags and custom names visible in search. searchWord
	 * must be non-null.
	 */
	private void handleContactsInfos( DuduContact[] contacts, String searchWord ){
		if(contacts == null){
			return;
		}else{
			for( DuduContact contact : contacts ){
				if( searchWord.equals( contact.getAccount() )) {
					contact.setMatchById( true );
				}else {
					contact.setMatchById( false );
				}
				// This is one database read per search result.
				DuduContact temp = dbHandler.getDuduContact( contact.getDuduUid() );
				if( temp != null ){
					contact.setSetting( temp.getSetting() );
					contact.setRemarkNickName( temp.getRemarkNickName() );
				}
			}
		}
	}
	
	/**
	 * Counts pending requests in the database and sends the number as a local broadcast rather
	 * than through a view.
	 */
	@Background
	@Override
	public void getNewRequestNumber() {
		int num = dbHandler.getNewRequestNumber();
		getNewRequestNumberChange(num);
	}

	/**
	 * Pending requests go to the view as an array, or null when there are none (see
	 * createContactsGroup).
	 */
	@Background
	@Override
	public void getNewContactList( ) {
		List<DuduContact> contacts = dbHandler.getRequestContact( );
		DuduContact[] contactsArray = createContactsGroup( contacts );
		contactHandlerView.getNewContactResp( contactsArray );
	}

	@Background
	@Override
	public void getBlackContactList( ) {
		List<DuduContact> contacts = dbHandler.getContactsBlackList();
		DuduContact[] contactsArray = createContactsGroup( contacts );
		contactHandlerView.getBlackContactResp( contactsArray );
	}

	/**
	 * When offline, the view gets a null list with a total of 0. updateTimeStamp decides whether
	 * the server's new timestamp is saved in config for the next call. needRefresh is only passed
	 * through to the view.
	 */
	@Background
	@Override
	public void getRecommendContacts(long timestamp, boolean updateTimeStamp, boolean needRefresh ) {
		if(!network.isNetworkAvailable()){
			contactsListView.recommandContactsResp(null, 0, needRefresh);
			return;
		}
		// An empty local-contacts argument asks for the normal recommendations, while
		// getRecommendContactsAll passes "all" in the same slot.
		String localContacts = "";
		RecommendContactsResult result = netHandler.getRecommendContacts(timestamp, localContacts);
		if (result == null) {
			contactsListView.recommandContactsResp(null, 0, needRefresh);
		} else {
			if(updateTimeStamp){
				config.setRecommandTimestamp(result.getTimestamp());
			}
			contactsListView.recommandContactsResp(filterContactsRemoveMyself(result.getDuduContacts()), result.getTotal(), needRefresh);
		}
	}

	/**
	 * Recommendations from the given timestamp, saving the server's new timestamp, without asking
	 * the list to refresh.
	 */
	@Override
	public void getRecommendContacts(long timestamp) {
		getRecommendContacts(timestamp, true, false);
	}

	/**
	 * Drops every entry whose uid equals the signed-in uid from config. The result is never null:
	 * for null or empty input it is an empty array, unlike createContactsGroup. Each contact's uid
	 * must be non-null.
	 */
	private DuduContact[] filterContactsRemoveMyself( DuduContact[] contacts){
		List<DuduContact> tmps = new ArrayList<DuduContact>();
		if(contacts != null && contacts.length > 0){
			for(DuduContact contact : contacts){
				if(!contact.getDuduUid().equals(config.getUid())){
					tmps.add(contact);
				}
			}
		}
		DuduContact[] results = new DuduContact[tmps.size()];
		tmps.toArray(results);
		return results;
	}

	/**
	 * Same as getRecommendContacts except that it passes "all" and has no network check, so an
	 * offline call ends in the null-result branch.
	 */
	@Background
	@Override
	public void getRecommendContactsAll(long timestamp, boolean updateTimeStamp, boolean needRefresh) {
		String allContacts = "all";
		RecommendContactsResult result = netHandler.getRecommendContacts(timestamp, allContacts);
		if (result == null) {
			contactsListView.recommandContactsResp(null, 0, needRefresh);
		} else {
			if(updateTimeStamp){
				config.setRecommandTimestamp(result.getTimestamp());
			}
			contactsListView.recommandContactsResp(filterContactsRemoveMyself(result.getDuduContacts()), result.getTotal(), needRefresh);
		}
	}

	/**
	 * Copies the list to an array, returning null (not an empty array) for a null or empty list.
	 * Views that receive this must handle null.
	 */
	private DuduContact[] createContactsGroup (List<DuduContact> contacts) {
		DuduContact[] contactsArray = null;
		if (contacts != null && contacts.size() > 0) {
			contactsArray = new DuduContact[contacts.size()];
			contacts.toArray(contactsArray);
		}
		return contactsArray;
	}

	/**
	 * Runs on the caller's thread. Analytics get 0 when the database returns null, and the list is
	 * sorted in place. The view gets the list too (getDuduContactsResp, null for none).
	 */
	@Override
	public List<DuduContact> loadLocalDuduContacts () {
		List<DuduContact> duduContacts = dbHandler.getLocalDuduContacts(false);
        analyticsUtils.addEvent("contact_count", null, duduContacts == null ? 0L : duduContacts.size());
		String label = config.getUid();
		// Falls back to 0 the same way as the analytics event above, so both counters agree when
		// the database returns null.
		app.sendGAEvent("Contact", "contact_count", label, duduContacts != null ? duduContacts.size() : 0L);
		if (duduContacts != null) {
			Collections.sort(duduContacts, new TotalContactsComparator());
		}
		contactsListView.getDuduContactsResp(createContactsGroup(duduContacts));
		return duduContacts;
	}

	/**
	 * Builds the contact-picker rows. The selection lists mark contacts in place, and
	 * isExcludeSecretary drops one fixed uid (see processDuduContactWithGroup).
	 */
	@Background
	@Override
	public void loadDuduContactsWithGroup (List<DuduContact> selectedContacts, List<DuduContact> unSelectableContacts, boolean isExcludeSecretary) {
		List<DuduContact> duduContacts = dbHandler.getLocalDuduContacts(false);
        int size = 0;
		if (duduContacts != null) {
			List<Object> contactWithGroup = processDuduContactWithGroup(duduContacts, selectedContacts, unSelectableContacts, isExcludeSecretary);
			Object[] contactsArray = new Object[contactWithGroup.size()];
			contactWithGroup.toArray(contactsArray);
            // size is the row count of the array built by processDuduContactWithGroup and
            // addIndicator, not the raw database count. It stays 0 when the database returns null.
            size = contactsArray.length;
			contactsListView.getDuduContactWithGroupResp(contactsArray);
		} else {
			contactsListView.getDuduContactWithGroupResp(null);
		}
        analyticsUtils.addEvent("contact_count", null, size);
        String label = config.getUid();
		app.sendGAEvent("Contact", "contact_count", label, size);
	}

	/**
	 * Replaces the local contacts and groups with the server's full copy. The server call is
	 * retried, conversations the server no longer knows are deleted, and the tables are replaced.
	 * The sync flags in config are set last, then the view gets 2000 and contactChanged fires.
	 */
	@Background
	@Override
	public void loadContactsFromServer( ) {
		Utils.debug("ContactsActions.loadContacts");

		if(!network.isNetworkAvailable()){
			contactsListView.loadContactsResultResp(444);
			return;
		}

		ContactsRetrieveResult result = null;
        int i;
        // Stops at the first reply with result code 0. After each failure, including the last one,
        // it sleeps SLEEP_TRY_TIME. With MAX_TRY_COUNT 2, two failures cost about 2000 ms before
        // 100 is reported.
        for( i = 0; i < MAX_TRY_COUNT; i++ ) {
            result = netHandler.getForContacts();
            if (result != null && result.getResultCode() == 0) {
                break;
            }
            Utils.debug("Load Session contacts from Server fail\uff1a" + result);
            try {
                Thread.sleep(SLEEP_TRY_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // result may be non-null with a nonzero code after the loop, so both cases are checked
        // here.
        if (result == null || result.getResultCode() != 0) {
            contactsListView.loadContactsResultResp(100);
            return;
        }

        List<DuduContact> datas = new ArrayList<>();
        long startTime = System.currentTimeMillis();

        // Runs before any table is rewritten, so conversations are matched against exactly the ids
        // in this reply.
        checkDeletedUsersAndGroups (result.getContacts(), result.getGroups());

        ContactResult[] contacts = result.getContacts();
        if (contacts != null && contacts.length > 0) {
            Utils.debug("Load contacts " + contacts.length);
            for( ContactResult data : contacts ) {
                DuduContact contact = null;
                try {
                    contact = data.toDuduContact();
                    // The conversation's black flag is taken from each contact's server setting. A
                    // contact whose conversion throws is logged and left out of datas.
                    dbHandler.setConversationSetting(SettingType.isBlack(contact.getSetting()), contact.getDuduUid());
                    datas.add(contact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            Utils.debug("Load contacts is null");
        }

		// The old rows are marked deleted only when there is something to replace them with. An
		// empty server list therefore leaves the local contacts as they are.
		if (datas.size( ) > 0) {
			dbHandler.markDuduContactsAsDelete();
            dbHandler.batchAddDuduContacts( datas );
		}

        GroupResult[] groups1 = result.getGroups();
        if (groups1 != null && groups1.length > 0) {
        	Utils.debugFormat("updateDuduGroup load group from server size %d", groups1.length);
            // Groups follow the same rule: they are marked deleted only when the server sent at
            // least one group. Each group is then stored with its members.
            dbHandler.markDuduGroupsAsDelete();
            DuduContact[] tempConstacts = null;
            for( GroupResult data : groups1 ) {
                ContactResult[] constacts = data.getMembers();
				// getMembers() must be non-null for every group, since its length sizes the member
				// array.
				tempConstacts = new DuduContact[constacts.length];
				int memberIndex = 0;
				for( ContactResult contact : constacts ) {
					DuduContact duduContact = contact.toDuduContact();
					tempConstacts[memberIndex] = duduContact;
					memberIndex ++;
				}
                dbHandler.addDuduGroup(data.toDuduGroup(), tempConstacts);
			}
        }
        Utils.debug("debug:loadContacts times= "+(System.currentTimeMillis()-startTime));
		// These flags record that the server copy is loaded. Clearing the system contact version
		// makes the next uploadLocalContacts diff treat every address-book entry as new.
		config.setAvatarChanged(true);
        config.setSystemContactVersion("");
        config.setServerContactLoaded(true);
		contactsListView.loadContactsResultResp(2000);
        contactChanged();
	}

	/**
	 * Deletes each local conversation whose id is neither a contact uid nor a group id in the
	 * server reply. With an empty reply, every conversation is deleted.
	 */
	private void checkDeletedUsersAndGroups (ContactResult[] contacts, GroupResult[] groups) {
		Utils.debug("checkDeletedUsersAndGroups begin");
		List<DuduConversation> conversations = dbHandler.getDuduConversations();
	    // Contact uids and group ids share one set, because a conversation id may be either.
	    final Set<String> groupAndContactIdSet = new HashSet<>();

        FuncList.from(contacts).iterate(new FuncList.Action1<ContactResult>() {
            @Override
            public void call(ContactResult contactResult) {
                groupAndContactIdSet.add(contactResult.getUid());
            }
        });

        FuncList.from(groups).iterate(new FuncList.Action1<GroupResult>() {
            @Override
            public void call(GroupResult groupResult) {
                groupAndContactIdSet.add(groupResult.getId());
            }
        });

        // conversations whose user or group is no longer on the server are deleted
        FuncList.from(conversations).iterate(new FuncList.Action1<DuduConversation>() {
            @Override
            public void call(DuduConversation duduConversation) {
                if(!groupAndContactIdSet.contains(duduConversation.getConversationId())){
                    Utils.debugFormat("checkDeletedUsersAndGroups delete %s", duduConversation.getConversationName());
                    dbHandler.deleteConversation(duduConversation.getConversationId());
                }
            }
        });

	}

	/**
	 * userHandler.getUserInfo is called with true and STRANGER, and whatever it returns, null
	 * included, goes to the view.
	 */
	@Background
	@Override
	public void getUserInfo( String uid ) {
		DuduContact contact = userHandler.getUserInfo( uid, true, ContactType.STRANGER );
		contactInfoView.getUserInfoResultResp( uid, contact );
	}

	/**
	 * Fetches the profile from the server and merges it into a known local record. The view hears
	 * back when the server returns nothing, or when a local record was found. If the server
	 * returns a profile but no local record exists, the view gets no reply and nothing is stored.
	 */
	@Background
	@Override
	public void getRemoteUserInfo( String uid ) {
		DuduContact contact = getContactInfoFromServer( uid );
		if(contact == null){
			contactInfoView.getUserInfoResultResp( uid, null );
		}else{
			DuduContact oldData = userHandler.getUserInfo( contact.getDuduUid(), true, ContactType.STRANGER );
			// The server reply has no local fields, so pid, setting and person type are copied
			// from the old record before the update overwrites the row.
			if (oldData != null) {
				contact.setPid( oldData.getPid() );
				contact.setSetting( oldData.getSetting() );
				contact.setPersonType(oldData.getPersonType());
				// A remark nickname is kept only when it differs from the old nickname. Otherwise
				// the server's value stands, so that nickname changes show through.
				if(oldData.getRemarkNickName() != null && !oldData.getRemarkNickName().equals(oldData.getDuduNickname())){
					contact.setRemarkNickName(oldData.getRemarkNickName());
				}
				contact.setNeedUpdate(false);
				dbHandler.updateDuduContact(contact);
				contactCacheManager.put(contact.getDuduUid(), contact);
				eventSender.sendContactRefreshOneEvent(contact);
				contactInfoView.getUserInfoResultResp( uid, contact );
			}
		}
	}

	/**
	 * Tries the local user first and the server second. A server result is passed to the view but
	 * not stored.
	 */
	@Background
	@Override
	public void queryUserInfoByQRCode( String uid ) {
		DuduContact contact = userHandler.getUserInfo( uid, true, ContactType.STRANGER );
		if(contact == null){
			contact = getContactInfoFromServer(uid);
			if(contact  == null) {
				contactInfoView.searchUserInfoResultResp(null);
				return;
			}
		}
		contactInfoView.searchUserInfoResultResp( contact );
	}

	/**
	 * Only the server call is made here. No local table changes; the view gets true only for code
	 * 2000.
	 */
	@Background
	@Override
	public void removeContact( String uid ) {
		BaseResult result = netHandler.postForContactDeleteResult(uid);
		boolean isSucc = false;
		if (result == null) {
			isSucc = false;
		} else {
			int resultCode = result.getResultCode();
			switch (resultCode) {
				case 2000:
					isSucc = true;
					break;
				default:
					isSucc = false;
					break;
			}
		}
		contactHandlerView.removeContactResultResp(isSucc);
	}

	/**
	 * The star flag is written to the database and the passed contact before the server call, and
	 * it is not undone if the call fails. The view gets the success flag together with the
	 * requested state.
	 */
	@Background
	@Override
	public void setContactStar( DuduContact contact,  String uid, boolean isStar) {
		Utils.debug("debug:setContactStar ...contact = " + contact.getMobile() + ",uid = " + uid + "isStar = " + isStar);
		int sType = contact.getSetting();
		if(isStar) {
			sType = SettingType.setStar(sType);
		}else{
			sType = SettingType.unsetStar(sType);
		}
		// contact.getSetting() is the base value, so any other flags it holds are kept. contact
		// must be non-null: it is also used in the debug line above.
		dbHandler.setContactSetting( uid, sType);
		contact.setSetting(sType);

		// Starring uses the same conversation add/remove calls as blacklisting and pinning, with 8
		// where those pass 2 and 4.
		BaseResult result;
		if (isStar){
			result = netHandler.postForConversationAddResult(uid, 8);
		}
		else{
			result = netHandler.postForConversationRemoveResult(uid, 8);
		}

		if (result == null) {
			boolean isSucc = false;
			contactPropertyView.setContactStarResultResp( isSucc, isStar);
		} else {
			boolean isSucc;
			switch (result.getResultCode( )) {
				case 2000:
					isSucc = true;
					break;
				default:
					isSucc = false;
					break;
			}
			Utils.debug("debug:setContactStarResultResp...isSucc" + isSucc+",isStar="+isStar+",resultCode = " + result.getResultCode( ));
			contactPropertyView.setContactStarResultResp( isSucc, isStar);
		}
	}

	@Background
	@Override
	public void getContactsCharm(){
		if(!network.isNetworkAvailable()){
			contactsListView.setContactCharmResultResp(444, null);
			return;
		}
		ContactsCharmResult result = netHandler.getContactsCharm();
		if (result != null) {
			DuduContact[] contacts = result.getDuduContacts();
			contactsListView.setContactCharmResultResp(result.getResultCode(), contacts);
		} else {
			contactsListView.setContactCharmResultResp(100, null);
		}
	}

	/**
	 * Unlike setContactStar, this one changes local state only after the server returns 2000. The
	 * contact setting, the conversation setting and the contact row are then all updated.
	 */
	@Background
	@Override
	public void setContactBlack (DuduContact contact, String uid, boolean isBlack, int fromType) {
		BaseResult result = null;
		if (isBlack)
			result = netHandler.postForConversationAddResult(contact.getDuduUid(), 2);
		else
			result = netHandler.postForConversationRemoveResult(contact.getDuduUid(), 2);
		boolean isSucc = false;
		if (result == null) {
			isSucc = false;
			contactPropertyView.setContactBlackResultResp( contact, isSucc, isBlack, fromType);
		} else {
		int   sType;
			switch (result.getResultCode( )) {
				// The new setting comes from contact.getSetting(), so the other flags in it are
				// kept. Both the contact and its conversation get the black flag, so the chat list
				// and the contact list agree.
				case 2000:
					isSucc = true;
					sType = contact.getSetting();
					if(isBlack) {
						sType = SettingType.setBlack(sType);
					}else{
						sType = SettingType.unsetBlack(sType);
					}
					//sync black to local
					dbHandler.setContactSetting(contact.getDuduUid(), sType );
					// local setting sync
					dbHandler.setConversationSetting(isBlack, contact.getDuduUid());
					contact.setSetting(sType);
					dbHandler.updateDuduContact(contact);
					break;
				default:
					isSucc = false;
					break;
			}
			// The refresh event fires for any server reply, including a failure code. A null
			// result reports to the view without it.
			eventSender.sendContactRefreshAllEvent();
			contactPropertyView.setContactBlackResultResp( contact, isSucc, isBlack, fromType);
		}
	}

	/**
	 * Pinning also updates the contact cache, since the cached copy carries the top flag shown in
	 * lists.
	 */
	@Background
	@Override
	public void setConversationTop (DuduContact contact,String uid, boolean isTop) {
		BaseResult result;
		if (isTop)
			result = netHandler.postForConversationAddResult(uid, 4);
		else
			result = netHandler.postForConversationRemoveResult(uid, 4);

		boolean isSucc;
		if (result == null) {
			isSucc = false;
		} else {
			int setTop;
			switch (result.getResultCode( )) {
				case 2000:
					setTop = contact.getSetting();
					if(isTop) {
						setTop = SettingType.setTop(setTop);
					}else{
						setTop = SettingType.unsetTop(setTop);
					}
					contact.setSetting(setTop);
					contact.setTop(isTop);
					dbHandler.setContactSetting(uid, setTop);
					contactCacheManager.put(contact.getDuduUid(), contact);
					isSucc = true;
					break;
				default:
					isSucc = false;
					break;
			}
		}
		contactPropertyView.setConversationTopResultResp( isSucc, isTop);
	}

	/**
	 * Profile updates always send nickname, avatar and sex together, so the fields not being
	 * changed are read from config. config is updated only on 2000.
	 */
	@Background
	@Override
	public void doModifyInfo( String avatarUrl) {
		BaseResult result = netHandler.postForUserUploadResult(config.getNickname(), avatarUrl, String.valueOf(config.getSex( )));
		if (result == null) {
			contactPropertyView.modifyInfoResult( false, avatarUrl);
		} else {
			int resultCode = result.getResultCode( );
			switch (resultCode) {
				case 2000:
					config.setAvatarUrl( avatarUrl);
					contactPropertyView.modifyInfoResult( true, avatarUrl);
					break;
				default:
					contactPropertyView.modifyInfoResult( false, avatarUrl);
					break;
			}
		}
	}

	/**
	 * Unlike the other profile updates, this one reports through toasts and sendSexUpdateEvent
	 * rather than the property view.
	 */
	@Background
	@Override
	public void doModifySexInfo (int sex) {
		BaseResult result = netHandler.postForUserUploadResult(config.getNickname(), config.getAvatarUrl(), String.valueOf(sex));
		if (result == null) {
			app.toast(R.string.server_error);
		} else {
			Utils.debugFormat("doModifySexInfo sex %d, resultCode %d", sex, result.getResultCode());
			switch (result.getResultCode( )) {
				case 2000:
					config.setSex(sex);
					eventSender.sendSexUpdateEvent();
					break;
				default:
					app.toast(R.string.sex_update_fail);
					break;
			}
		}
	}

	/**
	 * The nickname is sent with the current avatar and sex from config, and config keeps the old
	 * nickname unless the server returns 2000.
	 */
	@Background
	@Override
	public void doModifyNickName( String nickName ) {
		BaseResult result = netHandler.postForUserUploadResult(nickName, config.getAvatarUrl(), String.valueOf(config.getSex( )));
		if (result == null) {
			contactPropertyView.modifyInfoResult( false, nickName);
		} else {
			switch (result.getResultCode( )) {
				case 2000:
					config.setNickname( nickName);
					contactPropertyView.modifyInfoResult( true, nickName);
					break;
				default:
					contactPropertyView.modifyInfoResult( false, nickName);
					break;
			}
		}
	}

	/**
	 * Uploads only the address-book entries that changed since the last stored snapshot. If
	 * nothing changed, all ids are uploaded only when config asks for a refresh. Once pages are
	 * processed, the new snapshot is saved and the refresh flag cleared.
	 */
	@Background
	@Override
	public void uploadLocalContacts(){
		String versions = userHandler.getLocalContactsVersions(context);
		String lastVersions = config.getSystemContactVersion();
		List<String> contactIds = compareVersions(versions, lastVersions);
		// A null result (identical snapshots) and an empty one (parse error, or nothing new) are
		// handled alike here.
		if(contactIds == null || contactIds.size() < 1){
			Utils.debug("LocalContact nothing changed ");
			if(!config.isNeedToRefreshLocal()){
				return;
			}else{
				contactIds = getCurrentAllContactIds(versions);
			}
		}
		int countAll = userHandler.getLocalContactsCount(context);
		Utils.debug("LocalContact Count : " + countAll);
		// An empty address book clears the refresh flag but saves no new snapshot, so the next run
		// diffs against the old one again.
		if(countAll < 1){
			config.setNeedToRefreshLocal(false);
			return;
		}
		dealInGroups(contactIds);
		// The snapshot is saved after dealInGroups, including when it stopped early on an empty
		// page.
		config.setSystemContactVersion(versions);
		config.setNeedToRefreshLocal(false);
		// Dropping the cache makes the next updateContactRemark reload contacts, now that uploads
		// have added rows.
		synchronized ( contactsLock ) {
			allContacts = null;
		}
	}

	/**
	 * Returns the ids in versions that are not in lastVersions. It returns null when the two
	 * strings are equal, and an empty list when either fails to parse. versions must be non-null.
	 */
	private List<String> compareVersions(String versions, String lastVersions){
		List<String> contactIds = null;
		if(versions.equals(lastVersions)){
			return contactIds;
		}
		try{
			ContactVersion[] currentVersion = JsonProxy.fromJson(versions, ContactVersion[].class);
			// No earlier snapshot means every current id counts as changed.
			if( Utils.isNull(lastVersions) ){
				contactIds = FuncList.from(currentVersion).map(new FuncList.Func1<ContactVersion, String>() {
                    @Override
                    public String call(ContactVersion contactVersion) {
                         return contactVersion.getId();
                    }
                }).getResult();
			}else{
				ContactVersion[] lastVersion = JsonProxy.fromJson(lastVersions, ContactVersion[].class);
				// Membership is decided by ContactVersion's equals and hashCode. An entry whose
				// version value changed therefore counts as new even though its id is the same.
				final Set<ContactVersion> oldDatas = new HashSet<ContactVersion>();
				FuncList.from(lastVersion).iterate(new FuncList.Action1<ContactVersion>() {
                    @Override
                    public void call(ContactVersion contactVersion) {
                          oldDatas.add(contactVersion);
                    }
                });
				contactIds = FuncList.from(currentVersion).filter(new FuncList.Func1<ContactVersion, Boolean>() {
                    @Override
                    public Boolean call(ContactVersion contactVersion) {
                        return !oldDatas.contains(contactVersion);
                    }
                }).map(new FuncList.Func1<ContactVersion, String>() {
                    @Override
                    public String call(ContactVersion contactVersion) {
                        return contactVersion.getId();
                    }
                }).getResult();

			}
		}catch(Exception e){
			e.printStackTrace();
			Utils.debug("Compare Contacts Versions Error : " + e.getMessage());
			// A parse failure yields an empty list, which uploadLocalContacts treats like "nothing
			// changed".
			contactIds = new ArrayList<String>();
		}
		return contactIds;
	}
	
	private List<String> getCurrentAllContactIds(String versions){
		// A null versions string is parsed as an empty JSON array, giving an empty list.
		ContactVersion[] currentVersion = JsonProxy.fromJson( Utils.isNull(versions) ? "[]" : versions, ContactVersion[].class);
		List<String> contactIds = FuncList.from(currentVersion).map(new FuncList.Func1<ContactVersion, String>() {
            @Override
            public String call(ContactVersion contactVersion) {
                return contactVersion.getId();
            }
        }).getResult();
		return contactIds;
	}

	/**
	 * Processes ids in pages of AMOUNT. Each page reads its entries, updates remarks of matching
	 * contacts, uploads the numbers, then sleeps 1 s. If a page yields no entries, it returns at
	 * once, skipping the later pages and contactChanged.
	 */
	private void dealInGroups(List<String> contactIds){
		int count = contactIds.size();
		// Ceiling division: 250 ids give (249/100)+1 = 3 pages, covering 0–100, 100–200 and
		// 200–250. Zero ids give (-1/100)+1 = 1 page with an empty sublist, since Java division
		// truncates toward zero.
		int pageSize = (count - 1) / AMOUNT + 1;
		for(int i = 0; i < pageSize; i++){
			int start = i * AMOUNT;
			int end = 0;
			if(count <= (i + 1) * AMOUNT){
				end = count;
			}else{
				end = (i + 1) * AMOUNT;
			}
			List<LocalContact> contacts = userHandler.getLocalContacts(context, contactIds.subList(start, end));
			if(contacts == null || contacts.size() < 1){
				return;
			}
			Map<String, String> contactNames = new HashMap<String, String>();
			for(LocalContact data : contacts){
				// The key is the country code followed by the encoded number without its leading
				// zero. Two entries with the same key collapse to the last one's name.
				String phoneStr = data.getCountryCode() + Utils.mobileEncode(Utils.removePhoneStartZero(data.getNumber()));
				contactNames.put(phoneStr, data.getLastName());
			}
			// The keys built above are encoded numbers, so the upload is flagged as hashed.
			boolean hashed = true;
			Set<String> contactSet = contactNames.keySet();
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair pair;
			for( String key : contactSet) {
				updateContactRemark( key, contactNames.get(key) );
 				pair = new BasicNameValuePair(key, contactNames.get(key));
				pairs.add(pair);
			}

			// The page index and page count are only used for logging inside doQueryContacts.
			doQueryContacts(pairs, hashed, i, pageSize);
			try {
				Thread.sleep( 1000 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Utils.debug("LocalContact End.");
		contactChanged();
	}

	/**
	 * Four notifications go out: the local refresh broadcast, and the contact, conversation and
	 * message update events.
	 */
	private void contactChanged(){
		localBroadcastManager.sendBroadcast(new Intent("me.torrenor.mobilecg_local_contact_refresh"));
		eventSender.sendContactUpdate();
		eventSender.conversationUpdate();
		eventSender.messageUpdate();
	}

	/**
	 * Sets the address-book name as the remark of the first local contact whose code and mobile
	 * end with the given key. The cache is read under contactsLock, but the database write happens
	 * outside it.
	 */
	@Background
	@Override
	public void updateContactRemark(String mobile, String name){
		DuduContact contact;
		synchronized ( contactsLock ){
			readDuduContact();
			contact = getContactByMobile( mobile );
		}
		if(contact != null){
			contact.setRemark(name);
			dbHandler.updateDuduContact(contact);
		}
	}

	/**
	 * The server clear call's result is not checked; the number change broadcast always sends 0.
	 */
	@Background
	@Override
	public void updateNewRequestAsRead() {
		dbHandler.updateRequestAsRead();
		netHandler.clearFriendRequest();
		getNewRequestNumberChange( 0 );
	}

	/**
	 * The database is changed only when the server returns 2000. Otherwise the view gets false,
	 * also for a null result.
	 */
	@Background
	@Override
	public void updateContactRemarkNickname(String uid, String nickname) {
		BaseResult result = netHandler.postModifyRemarkNickname(uid, nickname);
		if( result != null && result.getResultCode() == 2000){
			dbHandler.updateRemarkNickname(uid, nickname);
			contactPropertyView.updateContactRemarkNicknameResp(true);
		}else{
			contactPropertyView.updateContactRemarkNicknameResp(false);
		}
		Utils.debug("debug:updateContactRemarkNickname result = " + result);
	}

	/**
	 * Listeners read the count from the "new_contact_number" extra.
	 */
	private void getNewRequestNumberChange( int number ){
		Intent intent = new Intent( "me.torrenor.mobilecg_new_contact_number_change");
        intent.putExtra( "new_contact_number", number );
		localBroadcastManager.sendBroadcast( intent );
	}

	/**
	 * Must be called while holding contactsLock. It loads at most once until allContacts is reset
	 * to null.
	 */
	private void readDuduContact(){
		if(allContacts == null){
			allContacts = dbHandler.getLocalDuduContacts( false );
		}
	}

	/**
	 * Matches on a suffix of country code plus mobile, after removing every "+" from the key. For
	 * example, the key "+4412" becomes "4412" and matches a contact whose joined value is
	 * "004412". The first match in list order wins.
	 */
	private DuduContact getContactByMobile(String mobile){
		List<DuduContact> tmpAllContacts = allContacts;
		if(tmpAllContacts != null){
			mobile = mobile.replaceAll("\\+", "");
			for(DuduContact contact : tmpAllContacts) {
				String tmpMobile = contact.getCountryCode() + contact.getMobile();
				if (tmpMobile.endsWith(mobile)) {
					return contact;
				}
			}
		}
		return null;
	}

	/**
	 * Accepts the request and, if the user typed a remark nickname different from the contact's
	 * nickname, saves it on the server too. If either call returns null, 100 is reported.
	 * Otherwise the view gets the accept call's result code.
	 */
	@Background
	@Override
	public void acceptRequest(DuduContact contact, String className) {
		BaseResult result = doAcceptRequest(contact.getDuduUid());
		boolean fail = result == null;
		if(!TextUtils.isEmpty(contact.getRemarkNickName())
				&& !TextUtils.equals(contact.getRemarkNickName(), contact.getDuduNickname())){
			BaseResult resultUpdate = netHandler.postModifyRemarkNickname(contact.getDuduUid(), contact.getRemarkNickName());
			if(resultUpdate == null){
				fail = true;
			}
		}
		if(fail){
			contactHandlerView.processAcceptContactResp(100, contact, className);
		}else{
			// result is non-null here, because fail is set whenever it is null.
			contactHandlerView.processAcceptContactResp(result.getResultCode(), contact, className);
		}
	}

	/**
	 * Accepts without telling any view.
	 */
	@Background
	@Override
	public void acceptRequestByUID(String uid) {
		doAcceptRequest(uid);
	}

	private BaseResult doAcceptRequest(String uid){
		return netHandler.acceptFriend(uid);
	}

	/**
	 * Uploads one page of number/name pairs and stores each matched user. Matched users go into
	 * the contacts table, get a reminder message when they have no conversation yet, and take
	 * their remark from the matching address-book entry. Returns false on a null or empty reply.
	 */
	private boolean doQueryContacts(List<BasicNameValuePair> pairs, boolean hashed, int page, int size){
		Utils.debug("doQueryContacts Upload Local Contacts start ... " + page + "/" + size);
		ContactsRetrieveResult result = netHandler.postForUploadWithNameResult(pairs, hashed);
		String contactNum = null;
		// contactNum is not read before it is assigned in the loop.
		if(result == null){
			Utils.debug("doQueryContacts result is null.");
			return false;
		}
		ContactResult[] contacts = result.getContacts();
		if(contacts == null){
			Utils.debug("doQueryContacts contacts is null.");
			return false;
		}else if(contacts.length < 1){
			Utils.debug("doQueryContacts contacts size is 0");
			return false;
		}else{
			DuduContact contact;
			List<String> numbers = new ArrayList<String>();
			List<DuduContact> datas = new ArrayList<DuduContact>();
			List<DuduContact> updateDatas = new ArrayList<DuduContact>();
			List<Integer> settings = new ArrayList<Integer>();
			List<DuduMessage> messages = new ArrayList<DuduMessage>();
			Utils.debug("doQueryContacts contacts size is " + contacts.length);
			for(ContactResult data : contacts){
				contact = data.toDuduContact();
				if(contact != null) {
					// The nickname is the default remark; a matching address-book name replaces it
					// below.
					contact.setRemark(contact.getDuduNickname());
					datas.add(contact);
					DuduConversation duduConversation = dbHandler.getDuduConversation(contact.getDuduUid());
					// A reminder message is queued only for users without a conversation. settings
					// and messages are added together, so their indexes line up for
					// batchAddDuduMessages.
					if (duduConversation == null) {
						settings.add(getContactSetting((contact)));
						DuduMessage message = localMessageUtils.createMobileReminderMessage(contact);
						messages.add(message);
					}
					//update local contact is_du_du_user
					LocalContact localContact = dbHandler.getLocalContactByEncodedNumber(contact.getCountryCode(), contact.getMobile());
					// The local entry is found by encoded number. When it has a non-blank
					// first+last name, that name becomes the remark and the source is set to local
					// contacts; otherwise the source is set to the other type.
					if (localContact != null){
						//update remarkName
						String name = localContact.getFirstName()+localContact.getLastName();
						contact.setMobilePlain(localContact.getNumber());
						if(!TextUtils.isEmpty(name.trim())) {
							contact.setRemark(name);
							contact.setSource(ThirdPartyConstants.TYPE_LCOAL_CONTACTS);
						}else{
							contact.setSource(ThirdPartyConstants.TYPE_CG_CONTACTS);
						}
						updateDatas.add(contact);
					}
					// The server's mobile values are collected so batcahUpdateLocalContactIsDudu
					// can flag those address-book entries.
					contactNum = data.getMobile();
					numbers.add(contactNum);

					Utils.debug("doQueryContacts ================== "+contact.getDuduUid()+", contact.getMobileNumber() = " + contact.getMobile());
					// registerAccount runs for every matched contact.
					setContactData( registerAccount(), contact.getMobile(), contact.getDuduUid(), contact.getRemark());
				}
			}
			// All writes happen after the loop, in this order: add, update, flag address-book
			// entries, then add messages.
			dbHandler.batchAddDuduContacts(datas);
			dbHandler.batchUpdateDuduContacts(updateDatas);
			dbHandler.batcahUpdateLocalContactIsDudu(numbers);
			//make new welcome text msg
			dbHandler.batchAddDuduMessages(messages, settings, false);

			return true;
		}
	}

	/**
	 * Null-safe read of the setting, with 0 for a null contact.
	 */
	private int getContactSetting(DuduContact contact){
		if(contact == null){
			return 0;
		}else{
			return contact.getSetting();
		}
	}

	/**
	 * Returns the first device account of the app's type. If none exists, it builds an Account
	 * object and starts AccountManager.addAccount, which is asynchronous. The returned object is
	 * the locally built one, so the account may not exist on the device yet.
	 */
	private Account registerAccount(){
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccounts();
		Account account = null;
		for(Account existing : accounts){
			if(existing.type.equals("me.torrenor.mobilecg")){
				account = existing;
				break;
			}
		}
		if(account == null){
			account = new Account("TorreNor", "me.torrenor.mobilecg");
			manager.addAccount("me.torrenor.mobilecg", null, null, null, null, null, null);
		}
		return account;
	}

	private void setContactData( Account account, String phoneNumber, String uid, String nickname){
		// writing into the system address book is switched off: the condition is never true
		int rawId = 1;
		if(rawId != 1){
			Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,  
					ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.DATA1 + "=?", new String[]{"vnd.android.cursor.item/vnd.me.torrenor.profile", uid}, null);
			// Inside the block, a raw contact and its profile, phone and name rows are inserted
			// only when no data row with the profile MIME type and this uid exists.
			if(!cursor.moveToNext()){
				ContentValues values = new ContentValues();
				values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);    
				values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);  
				Uri dataUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
				long rawContactId = ContentUris.parseId(dataUri);
				
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);    
				values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd.me.torrenor.profile");    
				values.put(ContactsContract.Data.DATA1, uid);    
				values.put(ContactsContract.Data.DATA2, "TorreNor");        
				values.put(ContactsContract.Data.DATA3, phoneNumber);    
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);    
			
				values.clear();    
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);    
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);        
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);        
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);        
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

				values.clear();
				values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID,    rawContactId);    
				values.put(android.provider.ContactsContract.Data.MIMETYPE,    android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);    
				values.put(android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nickname);
				values.put(android.provider.ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nickname);    
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}
			cursor.close();
		}
	}


	/**
	 * Refreshes one profile from the server. When a local record exists, its pid, person type,
	 * setting and extra are kept and the row is updated. The view gets the server copy either way.
	 */
	@Background
	@Override
	public void updateContactInfoFromServer( String uid ) {
		DuduContact contact = getContactInfoFromServer(uid);
		if(contact == null) {
			contactInfoView.updateContactInfoResp(uid, null);
		}else{
			DuduContact oldData = dbHandler.getDuduContact( uid );
			if( oldData != null ){
				contact.setPid( oldData.getPid() );
				contact.setPersonType( oldData.getPersonType() );
				contact.setSetting( oldData.getSetting() );
				contact.setExtra( oldData.getExtra() );
				dbHandler.updateDuduContact( contact );
			}
			contactInfoView.updateContactInfoResp( uid, contact );
		}
	}

	/**
	 * Returns null when the server call returns null; otherwise the converted contact.
	 */
	private DuduContact getContactInfoFromServer(String uid){
		ContactResult result = netHandler.getForUserQueryResult(uid);
		if (result == null) {
			return null;
		}
		return result.toDuduContact();
	}

	/**
	 * The current time is sent as the request timestamp. The view gets the contacts and total, or
	 * null and 0 when the call returns null.
	 */
	@Background
	@Override
	public void getDuduContactsFromOtherApp(int page, int type, long timestamp, String token, String userId) {
		RecommendContactsResult contactsResult = netHandler.getDuduContactsFromOtherApp(page, type, System.currentTimeMillis(), token, userId);
		if (contactsResult != null) {
			contactsListView.thirdPartyContactsResp(contactsResult.getDuduContacts(), contactsResult.getTotal(), type);
		} else {
			contactsListView.thirdPartyContactsResp(null, 0, type);
		}
	}

	/**
	 * Runs at most once per 48 hours. For each stored third-party token, it sends an
	 * "other_app_friend" command naming that source. The check time is saved afterwards even if
	 * both sends fail or neither token is set.
	 */
	@Background
	@Override
	public void checkMayKnowFriends(){
		long lastCheckTime = config.getCheckMayKnowFriendTime();

		long cur = System.currentTimeMillis();
		long diff = cur - lastCheckTime;
		// 48 * 3600 * 1000 = 172,800,000 ms. With the last check 10 hours ago, diff is 36,000,000,
		// which is under the limit, so the method returns.
		long days48Hours = 48 * 3600 * 1000;
		String type = "other_app_friend";
		if(diff < days48Hours){
			return;
		}
		// Each send has its own try block, so a failure for the first source does not skip the
		// second.
		if(!Utils.isNull(config.getWeiboToken())){
			try {
				JSONObject objInfo = new JSONObject();
				objInfo.put("source", String.valueOf(ThirdPartyConstants.TYPE_WEIBO));
				BaseResult result = netHandler.sendSystemCmd( type, objInfo);
				Utils.debug("checkMayKnowFriends weibo : " + (result == null ? "null" : result.toString()));
			} catch (Exception e) {
				Utils.debug("checkMayKnowFriends " + e.getMessage());
			}
		}
		if(!Utils.isNull(config.getFacebookToken())){
			JSONObject objInfo = new JSONObject();
			try {
				objInfo.put("source", String.valueOf(ThirdPartyConstants.TYPE_FACEBOOK));
				BaseResult result = netHandler.sendSystemCmd( type, objInfo );
				Utils.debug("checkMayKnowFriends facebook : " + (result == null ? "null" : result.toString()));
			} catch (Exception e) {
				Utils.debug("checkMayKnowFriends " + e.getMessage());
			}
		}
		config.putCheckMayKnowFriendTime(System.currentTimeMillis());
	}

	/**
	 * The view gets 444 when offline, 100 on a null reply, and 2000 with the description, click
	 * URL and image URL otherwise.
	 */
	@Background
	@Override
	public void getShareContent(int type, String receiver, int source) {
		Utils.debug("ContactsActions.getShareContent");

		if(!network.isNetworkAvailable()){
			contactHandlerView.responseOfShareContent(444, null, null, null);
			return;
		}

		ShareContentResult result = netHandler.getShareContent(String.valueOf(type), receiver , String.valueOf(source));

		Utils.debug("getShareContent result : " + (result == null ? "null" : result.toString()));
		if (result != null) {
			contactHandlerView.responseOfShareContent(2000, result.getDesc(), result.getClickUrl(), result.getImageUrl());
		} else {
			contactHandlerView.responseOfShareContent(100, null, null, null);
		}
	}

	/**
	 * Runs on the caller's thread. It walks recent user conversations in order and returns up to
	 * size contacts, leaving out local-only ones unless includeLocal is true. Each kept contact's
	 * select status is reset to 0. Returns null when the database returns null.
	 */
	@Override
	public List<DuduContact> getRecentlyConversationContact(int size, boolean includeLocal) {
		List<DuduConversation> recentlyConversations = dbHandler.getRecentlyConversations(ConversationType.USER, 0);
		List<DuduContact> list = null;
		if(recentlyConversations != null) {
			list = new ArrayList<>();
			for (int i = 0; i < recentlyConversations.size(); i ++) {
				DuduContact contact = userHandler.getUserInfo(recentlyConversations.get(i).getConversationId(), false, ContactType.STRANGER);
				if(contact != null && (includeLocal || !contact.isLocal())) {
					contact.setSelectStatus(0);
					list.add(contact);
					// The check runs after adding, so a size of 0 or less still returns the first
					// match.
					if(list.size() >= size){
						return list;
					}
				}
			}
		}
		return list;
	}

	/**
	 * Finds or creates the contact for an address-book entry, then passes it to the view. An
	 * existing match only updates the entry's flag, which is true when the match is not
	 * local-only. Otherwise a new local-only contact is stored.
	 */
	@Background
	@Override
	public void createDuduContact(LocalContact localContact) {
		DuduContact contact = dbHandler.getDuduContact(localContact.getCountryCode(), localContact.getNumberEncoded());
		if(contact != null){
			localContact.setDuduUser(!contact.isLocal());
			dbHandler.updateLocalContact(localContact);
		}

		if(contact == null) {
			// A random UUID with the dashes removed gives a 32-character hex uid.
			String uuid = UUID.randomUUID().toString().replace("-", "");
			String avatar = localContact.getPhotoThumbnailUri();
			if(TextUtils.isEmpty(avatar)){
				avatar = "http://static.example/img/default_local_avatar.png";
			}
			// The name is last name plus first name, falling back to the raw number when both are
			// empty.
			String phoneBookName = localContact.getLastName() + localContact.getFirstName();
			if(TextUtils.isEmpty(phoneBookName)){
				phoneBookName = localContact.getNumber();
			}
			contact = new DuduContact()
					.setDuduUid(uuid)
					.setDuduNickname(phoneBookName)
					.setSex(Gender.UNKNOWN)
					.setAvatarUrl(avatar)
					.setMobile(localContact.getNumberEncoded().toLowerCase())
					.setCountryCode(PhoneFormatterFactory.getCountryCodeFourDigits(localContact.getCountryCode()))
					.setPersonType(ContactType.NORMAL)
					.setMobileVerified(0)
					.setRemarkNickName(phoneBookName)
					.setModifyTime(System.currentTimeMillis())
					.setSource(ThirdPartyConstants.TYPE_LCOAL_CONTACTS)
					.buildPinYinInfo()
					.setLocal(true);
			dbHandler.addDuduContact(contact);
		}
		contactsListView.createDuduContactResp(contact);
	}

	/**
	 * Creates the invite entry once under a fixed uid. Later calls find it in the database and
	 * pass back the stored copy.
	 */
	@Background
	@Override
	public void createFriendInviteDuduContact() {
		DuduContact contact = dbHandler.getDuduContact("99999999999999999999999999999999");
		if(contact == null) {
			String nickName = app.getString(R.string.friends_invite_record_video);
			String uuid = "99999999999999999999999999999999";
			String avatar = "http://static.example/img/default_local_avatar.png";
			contact = new DuduContact()
					.setDuduUid(uuid)
					.setDuduNickname(nickName)
					.setSex(Gender.UNKNOWN)
					.setAvatarUrl(avatar)
					.setPersonType(ContactType.NORMAL)
					.setMobileVerified(0)
					.setRemarkNickName(nickName)
					.setModifyTime(System.currentTimeMillis())
					.setSource(ThirdPartyConstants.TYPE_LCOAL_CONTACTS)
					.buildPinYinInfo()
					.setLocal(true);
			dbHandler.addDuduContact(contact);
		}
		contactsListView.createFriendInviteContactResp(contact);
	}

	/**
	 * Only entries whose number has at least one digit are kept, then they are sorted and
	 * indicator rows are added. The view gets null when the database has none.
	 */
	@Background
	@Override
	public void loadAllLocalContactWithGroup() {
		List<LocalContact> localContacts = dbHandler.getLocalContacts(false);
		Utils.debug("getLocalContactResp");
		if (localContacts == null || localContacts.size() == 0) {
			contactsListView.getDuduContactWithGroupResp(null);
		} else {
			List<Object> localContactsWithGroup = processLocalContactGroup(localContacts);
			Object[] localContactArray = new Object[localContactsWithGroup.size()];
			int i = 0;
			for (Object localContact : localContactsWithGroup) {
				localContactArray[i] = localContact;
				i++;
			}
			contactsListView.getDuduContactWithGroupResp(localContactArray);
		}
	}

	/**
	 * The view gets the address-book entries as an array without filtering or grouping, or null
	 * when there are none.
	 */
	@Background
	@Override
	public void loadAllLocalContact() {
		List<LocalContact> localContacts = dbHandler.getLocalContacts(false);
		Utils.debug("getLocalContactResp");
		if (localContacts == null || localContacts.size() == 0) {
			contactsListView.getLocalContactResp(null);
		} else {
			LocalContact[] localContactArray = new LocalContact[localContacts.size()];
			int i = 0;
			for (LocalContact localContact : localContacts) {
				localContactArray[i] = localContact;
				i++;
			}
			contactsListView.getLocalContactResp(localContactArray);
		}
	}

	/**
	 * An empty or null input gives an empty list. The sort is in a try block, so a comparator
	 * failure leaves the entries in database order but still grouped.
	 */
	private List<Object> processLocalContactGroup(List<LocalContact> localContacts) {
		List<Object> localContactsWithGroup = new ArrayList<Object>();
		List<LocalContact> localContactsWithoutGroup = new ArrayList<LocalContact>();

		if (localContacts != null && localContacts.size() != 0) {
			String digitNumber = null;
			localContactsWithoutGroup.clear();

			for (LocalContact localContact : localContacts) {
				digitNumber = PhoneFormatterFactory.formatNumberOnlyDigits(localContact.getNumber());
				// Entries whose number has no digits at all are left out.
				if (digitNumber != null && !"".equals(digitNumber)) {
					localContactsWithoutGroup.add(localContact);
				}
			}

			try {
				Collections.sort(localContactsWithoutGroup, new TotalContactsComparator());
			} catch (Exception e) {
				Utils.debug("loadLocalContactsData sort error : "
						+ e.getMessage());
				e.printStackTrace();
			}
			contactUtils.addIndicator(localContactsWithGroup, localContactsWithoutGroup.toArray(new ShowName[0]));
		}
		return localContactsWithGroup;
	}

	/**
	 * Filters, marks and sorts contacts for the picker. Only valid friends are kept, and the fixed
	 * uid is skipped when isExcludeSecretary is set. A contact in selectedContacts gets status 1;
	 * one in unSelectableContacts gets 2, which wins because it is set second. The passed contact
	 * objects are changed in place.
	 */
	private List<Object> processDuduContactWithGroup(List<DuduContact> duduContacts, List<DuduContact> selectedContacts,
													 List<DuduContact> unSelectableContacts, boolean isExcludeSecretary) {
		List<Object> localContactsWithGroup = new ArrayList<Object>();
		List<DuduContact> localContactsWithoutGroup = new ArrayList<DuduContact>();

		if (duduContacts != null && duduContacts.size() != 0) {
			for (DuduContact contact : duduContacts) {
				//去除小助手
				if(isExcludeSecretary && contact.getDuduUid().equals( "88888888888888888888888888888888")){
					continue;
				}
                // Contacts that fail isValidDuduFriend are logged by name and person type, then
                // skipped.
                if( !contact.isValidDuduFriend()){
                    Utils.debugFormat( "ContactsFragment showContats filter contacts: contact %s is not valid friend with type is %d"
                            , contact.getShowName(), contact.getPersonType().ordinal());
                    continue;
                }

				if(selectedContacts != null && selectedContacts.size() > 0) {
					for (DuduContact selectedContact : selectedContacts) {
						if (TextUtils.equals(contact.getDuduUid(), selectedContact.getDuduUid())) {
							contact.setSelectStatus(1);
							break;
						}
					}
				}
				if(unSelectableContacts != null && unSelectableContacts.size() > 0){
					for (DuduContact groupContact : unSelectableContacts) {
						if (contact.getDuduUid().equals(groupContact.getDuduUid())) {
							contact.setSelectStatus(2);
							break;
						}
					}
				}
				localContactsWithoutGroup.add(contact);
			}

			// Sorted before addIndicator so that each indicator lands ahead of its run of
			// contacts.
			Collections.sort(localContactsWithoutGroup, new TotalContactsComparator());
			contactUtils.addIndicator(localContactsWithGroup, localContactsWithoutGroup.toArray(new ShowName[0]));
		}
		return localContactsWithGroup;

	}

	@Override
	public String getDefaultNickName(DuduContact contact, String resourceString){
		if( ContactType.NEW_REQUEST == contact.getPersonType() || ContactType.REQUEST_READ == contact.getPersonType()){
			String requestStr = contact.getExtra();
			if(Utils.isNotNull(requestStr)){
				String defaultNick = resourceString;
				// replace removes every "%s", so the result is a real prefix only when the
				// placeholder ends the string.
				defaultNick = defaultNick.replace("%s", "");
				if(requestStr.startsWith(defaultNick)){
					return requestStr.substring(defaultNick.length());
				}
			}
		}
		return contact.getShowName();
	}
}
