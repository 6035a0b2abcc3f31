/*
 * Resolves user and group records, answering from the contact and group caches or the database
 * first, and falling back to network queries whose results are converted, stored through the
 * database handler and optionally announced with local reminder messages. Groups follow one of two
 * paths: createGroupFromGroupResult builds a new group with its member list, while
 * processAddContactsIntoGroup refills the members of a stored group that is not yet marked as
 * fully loaded. The class also reads the device address book through the Android contacts
 * provider. From it, it reports counts and per-contact version stamps as JSON, and turns chosen
 * contacts into LocalContact rows with a country code and pinyin sort keys. Some of the work
 * leaves the caller's thread through AndroidAnnotations background tasks on named serial queues.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import me.torrenor.mobilecg.net.protocol.GroupResult;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.LocalMessageUtils;
import me.torrenor.mobilecg.util.NotifyMessageUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.PinYinUtil;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyMessageUtils;
import me.torrenor.mobilecg.util.interfaces.IPinYinUtil;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton scope means one shared instance holds the collaborators injected below.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UserHandler implements IUserHandler{

	@App
	MainApp app;

	@Bean(ConfigHandler.class)
	IConfig config;

	@Bean(DBHandler.class)
	IDBHandler dbHandler;

	/**
	 * The network handler is reached through a proxy built by NetHandlerRetryInvocationHandler, so
	 * every mNetHandler call passes through that invocation handler.
	 */
	@Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
	INetHandler mNetHandler;

	@Bean(ContactCacheManager.class)
	IContactCacheManager contactCacheManager;

	@Bean(LocalMessageUtils.class)
	ILocalMesssageUtils localMesssageUtils;

	@Bean(GroupCacheManager.class)
	IGroupCacheManager groupCacheManager;

	@Bean(NotifyMessageUtils.class)
	INotifyMessageUtils notifyMessageUtils;

	@Bean(PinYinUtil.class)
	IPinYinUtil pinyinUtils;

	@Bean(EventSender.class)
	IEventSender eventSender;

	/**
	 * A cache miss reaches the network only when remote reading is requested and the caller is off
	 * the main thread; on the main thread a miss returns null instead of blocking on I/O.
	 */
	@Override
	public DuduContact getUserInfo(String uid, boolean needReadRemote, ContactType newType) {
		if (Utils.isNull(uid)) {
			return null;
		}
		DuduContact data = contactCacheManager.getDuduContact(uid);
		if (data == null) {
			if (needReadRemote && Thread.currentThread() != Looper.getMainLooper().getThread()){
				data = readUserFromNet(uid);
				if (data != null){
					// readUserFromNet already stored the contact as STRANGER; this overwrites the
					// type with newType and stores it again.
					data.setPersonType(newType);
					dbHandler.addDuduContact(data);
				}
			}
		}
		return data;
	}

    @Override
    public DuduContact getUserInfo(String uid) {
        // Cache-only lookup that never reaches the network, so a miss returns null.
        return getUserInfo(uid, false, ContactType.STRANGER);
    }

	/**
	 * Returns null only when the query or its conversion yields nothing. A failed insert, reported
	 * as -1, is logged but the contact is still returned.
	 */
	@Override
	public DuduContact readUserFromNet(String uid) {
		DuduContact contact = null;
		ContactResult result = mNetHandler.getForUserQueryResult(uid);
		if (null == result) {
			Utils.debug("debug:getUserInfo null == result");
		} else {
			Utils.debug("debug:contact:" + result);
			DuduContact data = result.toDuduContact();
			if (null == data) {
				Utils.debug("debug:getUserInfo null == contact");
			} else {
				data.buildPinYinInfo();
				data.setPersonType(ContactType.STRANGER);
				if (dbHandler.addDuduContact(data) == -1) {
					Utils.debug("debug:getUserInfo insert fail...");
				}
				contact = data;
			}
		}
		return contact;
	}

	/**
	 * On a cache hit with members not yet loaded, queues a background member refill and returns
	 * the cached group at once. On a miss, it fetches and stores the group over the network on the
	 * calling thread.
	 */
	@Override
	public DuduGroup getGroupInfo(String groupId) {
		DuduGroup data = groupCacheManager.getDuduGroup(groupId);
		if (data == null) {
			data = createNewGroup(groupId, false);
		} else {
			if (!data.isLoadContacts()) {
				addContactsIntoGroup(data, groupId, false);
			}
		}
		return data;
	}

	/**
	 * Same lookup as getGroupInfo, but the member refill runs on the calling thread, so it has
	 * finished when this returns.
	 */
	@Override
	public DuduGroup getGroupFullInfo(String groupId) {
		DuduGroup data = groupCacheManager.getDuduGroup(groupId);
		if (data == null) {
			data = createNewGroup(groupId, false);
		} else if (!data.isLoadContacts()){
			processAddContactsIntoGroup(data, groupId, false);
		}
		return data;
	}

	/**
	 * Checks the database rather than the cache. On a miss it returns null at once, and the group
	 * arrives later through the callback, from the background thread.
	 */
	@Override
	public DuduGroup getGroupInfoWithAsyncCreation(String groupId,
			ObjectGetter<DuduGroup> callback) {
		DuduGroup data = dbHandler.getDuduGroup(groupId);
		if (data == null) {
			// Cancels earlier creation tasks with this id, interrupting a running one, so a burst
			// of lookups leaves only the newest creation queued.
			BackgroundExecutor.cancelAll("asyncCreateNewGroup", true);
			asyncCreateNewGroup(groupId, false, callback);
		} else {
			if (!data.isLoadContacts()) {
				addContactsIntoGroup(data, groupId, false);
			}
		}
		return data;
	}

	/**
	 * Runs on the "asyncCreateNewGroup" serial queue, one creation at a time; the callback is
	 * skipped when creation returns null.
	 */
	@Background(id = "asyncCreateNewGroup", serial = "asyncCreateNewGroup")
	void asyncCreateNewGroup(String groupId, final boolean needShowCreateMessage,
			ObjectGetter<DuduGroup> callback) {
		DuduGroup group = createNewGroup(groupId, needShowCreateMessage);
		if (group != null && callback != null) {
			callback.getter(group);
		}
	}

	/**
	 * Database-first variant that passes needShowCreateMessage on to creation or to the member
	 * refill.
	 */
	@Override
	public DuduGroup createGroup(String groupId, boolean needShowCreateMessage) {
		DuduGroup data = dbHandler.getDuduGroup(groupId);
		if (data == null) {
			data = createNewGroup(groupId, needShowCreateMessage);
		} else if (!data.isLoadContacts()) {
			addContactsIntoGroup(data, groupId, needShowCreateMessage);
		}
		return data;
	}

	/**
	 * Copies only the avatar, name, description and validation flag onto the stored row; a group
	 * that is not stored yet is ignored.
	 */
	@Override
	public void updateGroup(DuduGroup group) {
		DuduGroup oldData = dbHandler.getDuduGroup(group.getGroupId());
		if (oldData != null) {
			oldData.setAvatarUrl(group.getAvatarUrl());
			oldData.setGroupName(group.getGroupName());
			oldData.setGroupDesp(group.getGroupDesp());
			oldData.setNeedValidation(group.isNeedValidation());
			dbHandler.updateDuduGroup(oldData);
		}
	}

	/**
	 * Sends an empty second argument to the group query; a null reply becomes a null group in
	 * createGroupFromGroupResult.
	 */
	private DuduGroup createNewGroup(String groupId, boolean needShowCreateMessage) {
		GroupResult result = mNetHandler.getForGroupQueryResult(groupId, "");
		return createGroupFromGroupResult(result, needShowCreateMessage);
	}

	/**
	 * Returns null for a null result, result code 4019, a failed conversion, or a member list that
	 * lacks the current user. When the reply has no member array, the group is stored with
	 * isLoadContacts false so later lookups refill it. Example: three members including the
	 * current uid gives a stored group flagged as loaded, with three GROUP contacts.
	 */
	@Override
	public DuduGroup createGroupFromGroupResult(GroupResult groupResult, boolean needShowCreateMessage) {
		DuduGroup group = null;
		if (groupResult != null && groupResult.getResultCode() != 4019) {
			DuduGroup tempGroup = groupResult.toDuduGroup();
			if (null == tempGroup) {
				return null;
			} else {
				DuduContact[] groupContactsArray = null;
				if (null == groupResult.getMembers()) {
					tempGroup.setIsLoadContacts(false);
				} else {
					int memberCount = groupResult.getMembers().length;
					groupContactsArray = new DuduContact[memberCount];
					int i = 0;
					boolean existMyself = false;
					for (ContactResult cres : groupResult.getMembers()) {
						DuduContact c = cres.toDuduContact();
						c.setPersonType(ContactType.GROUP);
						groupContactsArray[i] = c;
						// A group whose member list lacks the configured uid is rejected before
						// anything is stored.
						if (c.getDuduUid().equals(config.getUid())){
							existMyself = true;
						}
						i++;
					}
					if (!existMyself){
						return null;
					}
					// An empty member array counts as not loaded, so a later lookup will query
					// members again.
					if (memberCount > 0){
						tempGroup.setIsLoadContacts(true);
					} else {
						tempGroup.setIsLoadContacts(false);
					}
				}
				group = tempGroup;
				group.buildPinYinInfo();
				// groupContactsArray is still null here when the reply carried no members.
				dbHandler.addDuduGroup(group, groupContactsArray);
				if  (needShowCreateMessage) {
					localMesssageUtils.sendGroupReminderMessage(group);
					sendAddContactSuccessMessage(group, groupContactsArray);
				}
			}
		}
		return group;
	}

	/**
	 * The subclass override queues this on the "addContactsIntoGroup" serial executor, so callers
	 * return at once and refills run one after another.
	 */
	@Background(serial = "addContactsIntoGroup")
	@Override
	public void addContactsIntoGroup(DuduGroup oriGroup, String groupId, final boolean needShowCreateMessage) {
		processAddContactsIntoGroup(oriGroup, groupId, needShowCreateMessage);
	}

	private void processAddContactsIntoGroup(DuduGroup oriGroup, String groupId, final boolean needShowCreateMessage) {
		// Re-reads the row by oriGroup's id and stops if it is missing or already loaded, which
		// makes repeated queued refills cheap.
		DuduGroup duduGroup = dbHandler.getDuduGroup(oriGroup.getGroupId());
		if (duduGroup == null){
			Utils.debugFormat("GroupDebug oriGroup is null,return");
			return;
		} else if (duduGroup.isLoadContacts()){
			Utils.debugFormat("GroupDebug loaded contacts,return");
			return;
		}
		GroupResult result = mNetHandler.getForGroupQueryResult(groupId, "");
		if (result != null) {
			DuduGroup group = result.toDuduGroup();
			if (null == group){
				return;
			}
			ContactResult[] contacts = result.getMembers();
			if (contacts == null){
				return;
			}
			DuduContact[] groupContactsArray = new DuduContact[contacts.length];

			int i = 0;
			for (ContactResult r : contacts) {
				DuduContact u = r.toDuduContact();
				u.setPersonType(ContactType.GROUP);
				groupContactsArray[i] = u;
				i++;
			}

			// Old members are marked deleted only when the new list is non-empty, so an empty
			// reply keeps the existing members.
			if (groupContactsArray.length > 0) {
				dbHandler.markGroupMembersAsDelete(groupId);
				dbHandler.addContactIntoGroup(group, groupContactsArray);
			}
			Utils.debugFormat("GroupDebug load contacts from server %d, contact number %d", result.getCount(), contacts.length);
			// The group is flagged as loaded only when the server's count equals the members
			// returned. For example, a count of 50 with 20 members returned leaves the flag false,
			// and a later lookup refetches.
			if (result.getCount() == contacts.length){
				duduGroup.setIsLoadContacts(true);
			} else {
				duduGroup.setIsLoadContacts(false);
			}
			dbHandler.updateDuduGroup(duduGroup);
			// The event is sent after the database update, so listeners read the refreshed
			// members.
			eventSender.sendGroupMemberUpdateEvent(duduGroup.getGroupId());
			if (needShowCreateMessage){
				localMesssageUtils.sendGroupReminderMessage(duduGroup);
				sendAddContactSuccessMessage(duduGroup, groupContactsArray);
			}
		}
	}

	/**
	 * Announces newly added members, leaving out the group creator. Example: members [A, B, C]
	 * with creator B become [A, C], and their names are built with the current uid.
	 */
	private void sendAddContactSuccessMessage(DuduGroup group, DuduContact[] groupContactsArray) {
		if (groupContactsArray == null || groupContactsArray.length == 0) {
			return;
		}
		//The owner of group can not tell the user himself
		DuduContact[] groupContactsArrayNoOwner = new DuduContact[groupContactsArray.length];
		int noOwnerIndex = 0;
		for (int i = 0; i < groupContactsArray.length; i++) {
			if (!group.getGroupCreator().equals(groupContactsArray[i].getDuduUid())) {
				groupContactsArrayNoOwner[noOwnerIndex] = groupContactsArray[i];
				noOwnerIndex++;
			}
		}
		// Drops the unused trailing slots left for skipped creator entries.
		groupContactsArrayNoOwner = Arrays.copyOf(groupContactsArrayNoOwner, noOwnerIndex);

		localMesssageUtils.sendAddContactIntoGroupSuccessMessage(group,
				Utils.getContactsName(
						app, config.getUid(), groupContactsArrayNoOwner));
	}

	/**
	 * Counts contacts with at least one phone number; returns 0 when the provider gives no cursor.
	 */
	@Override
	public int getLocalContactsCount(final Context context) {
		int i = 0;
		String[] PROJECTION = new String[] { Contacts._ID };
		String picClause = Contacts.HAS_PHONE_NUMBER + " > 0";
		Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI, PROJECTION, picClause, null, null);
		if (cursor != null){
			i = cursor.getCount();
			cursor.close();
		}
		return i;
	}

	/**
	 * Builds a JSON array of {"id","v"} pairs, ordered by contact id, one for each contact that
	 * has a phone number. For example, contact 7 whose raw contact version is 3 gives
	 * [{"id":"7","v":"3"}]. Returns "" when the provider gives no cursor, and on an exception
	 * returns the pairs gathered so far.
	 */
	@Override
	public String getLocalContactsVersions(Context context)
	{
		JSONArray jsArray = new JSONArray();
		Cursor contacts_cursor = null;
		try{
			String[] PROJECTION_LOCAL = new String[] {Contacts._ID};

			String sortOrder = Contacts._ID + " asc";

			String where = ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0";

			contacts_cursor = context.getContentResolver().query(Contacts.CONTENT_URI, PROJECTION_LOCAL, where, null, sortOrder);

			if (contacts_cursor == null){
				return "";
			}


			while(contacts_cursor.moveToNext())
			{
				String contactId = contacts_cursor.getString(contacts_cursor.getColumnIndex(ContactsContract.Contacts._ID));
				String[] PROJ_VERSIONS = new String[] {ContactsContract.RawContacts.VERSION};
				String version_where = ContactsContract.RawContacts.CONTACT_ID + "=" + contactId;
				Cursor versions_cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, PROJ_VERSIONS, version_where, null, null);
				if(versions_cursor != null){
					// Only the first raw contact's version is used; contacts whose raw query
					// returns no row are left out.
					if(versions_cursor.moveToFirst())
					{
						String version = versions_cursor.getString(versions_cursor.getColumnIndex(ContactsContract.RawContacts.VERSION));
						JSONObject obj = new JSONObject();
						obj.put("id", contactId);
						obj.put("v", version);
						jsArray.put(obj);
					}

					versions_cursor.close();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			Utils.debug("GetLocalContactVersionsError : " + e.getMessage());
		}
		finally{
			if(contacts_cursor!=null){
				contacts_cursor.close();
			}
		}

		return jsArray.toString();
	}

	/**
	 * Expands each listed contact into one LocalContact per phone number, skipping entries that
	 * List.contains reports as present. It then batch-stores the list and returns it. After an
	 * exception it still stores and returns whatever was built, which is null if the failure came
	 * before the list was created.
	 */
	@Override
	public List<LocalContact> getLocalContacts(final Context context, List<String> contactIds) {

        List<LocalContact> datas = null;

		Cursor contacts_cursor = null;
		try {
			String sortOrder = Contacts._ID + " asc";
			String[] PROJECTION_LOCAL = new String[] { Contacts._ID,
					Contacts.DISPLAY_NAME, Contacts.PHOTO_THUMBNAIL_URI};

			// Joins the ids and cuts the trailing comma for the IN clause, e.g. ["3","8"] gives
			// "3,8".
			StringBuffer sb=new StringBuffer();
			for (String s : contactIds) {
				sb.append(s);
				sb.append(",");
			}
			String ids=sb.toString();
			ids=ids.toString().substring(0,ids.length()-1);

			String picClause = Contacts._ID +" in ("+  ids+")";
			contacts_cursor = context.getContentResolver().query(Contacts.CONTENT_URI, PROJECTION_LOCAL, picClause, null, sortOrder);
			datas = new ArrayList<>();
            while (contacts_cursor.moveToNext()) {
                String displayName = contacts_cursor.getString(contacts_cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = contacts_cursor.getString(contacts_cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
				String photoThumbnailUri = contacts_cursor.getString(contacts_cursor
						.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI));
                LocalContact data = null;

                // Reuses the buffer to collect the current contact's numbers.
                sb.setLength(0);
                String[] PROJ_PHONENUMS = new String[] { Phone.NUMBER,
                        Phone.CONTACT_ID };
                String phones = null;

                Cursor phone_cursor = context.getContentResolver().query(
                        Phone.CONTENT_URI, PROJ_PHONENUMS,
                        Phone.CONTACT_ID + " = " + contactId, null, null);

                // With several numbers, empty ones are skipped and each is followed by a comma
                while (phone_cursor.moveToNext()) {
                    String phone = phone_cursor.getString(phone_cursor
                            .getColumnIndex(Phone.NUMBER));
                    if(phone_cursor.getCount()>1){
                        if(!Utils.isNull(phone)){
                            sb.append(phone);
                            sb.append(",");
                        }
                    }else{
                        sb.append(phone);
                    }
                }
                phones = sb.toString();

                phone_cursor.close();

                // Example: "123,456," is trimmed to "123,456" and split into two LocalContacts
                // sharing one name and contact id.
                if (!Utils.isNull(phones)){
                    if(phones.contains(",")){
                        if(phones.endsWith(",")){
                            phones = phones.substring(0, phones.length()-1);
                        }
                        String[] strs = phones.split(",");
                        for (String s : strs) {
                            data = saveOneLocalContact("", displayName, s, contactId, photoThumbnailUri);
                            if(!datas.contains(data))
                                datas.add(data);
                        }

                    }else{
                        data = saveOneLocalContact("", displayName, phones, contactId, photoThumbnailUri);
                        if(!datas.contains(data))
                            datas.add(data);
                    }
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			Utils.debug("GetLocalContactsError : " + e.getMessage());
		} finally {
			if (contacts_cursor != null) {
				contacts_cursor.close();
			}
		}
        dbHandler.batchAddLocalContacts(datas);
        return datas;

	}



	/**
	 * The country code defaults to the configured phone code. A number starting with "+" is parsed
	 * with libphonenumber, then the first occurrence of the detected code, plus signs and spaces
	 * are removed. Example: "+44 20 7946 0000" gives code "44" and number "2079460000". On a parse
	 * failure the default code and the whole string are kept; both are then normalized by
	 * PhoneFormatterFactory.
	 */
	private LocalContact saveOneLocalContact(String firstName,
			String lastName, String phone, String contactId, String photoThumbnailUri){
		String phoneNumber = phone;
		String countryCode = config.getPhoneCode();

		PhoneNumberUtil phoneUtils = PhoneNumberUtil.getInstance();
		if (phone.startsWith("+")) {
			try {
				Phonenumber.PhoneNumber numbProto;
				numbProto = phoneUtils.parse(phone, "");
				countryCode = numbProto.getCountryCode()+"";
                phoneNumber = phone.replaceFirst(countryCode, "")
                        .replace("+", "")
                        .replace(" ", "");
			} catch (NumberParseException e) {
				e.printStackTrace();
			}
		}

        phoneNumber = PhoneFormatterFactory.formatNumberOnlyDigits(phoneNumber);

        countryCode = PhoneFormatterFactory.getCountryCodeFourDigits(countryCode);

		// getLocalContacts passes an empty firstName, so lastName carries the display name that
		// the pinyin keys come from.
		String firstSpellInPinyin = pinyinUtils.converterToFirstSpell(lastName);
		LocalContact data = null;
		// The index letter is the uppercased first pinyin initial, or "*" when the name yields no
		// initials.
		if (!Utils.isNull(firstSpellInPinyin)) {
			data = new LocalContact(firstName, lastName, phoneNumber, countryCode, false,
					Integer.parseInt(contactId), pinyinUtils.getPingYin(firstName + lastName), firstSpellInPinyin.substring(0, 1).toUpperCase(Locale.ENGLISH), photoThumbnailUri);
		} else {
			data = new LocalContact(firstName, lastName, phoneNumber, countryCode, false,
					Integer.valueOf(contactId), pinyinUtils.getPingYin(firstName + lastName), "*", photoThumbnailUri);
		}
		return data;
	}

}
