/*
 * Declares the local storage contract for contacts, groups and group members, messages and
 * conversations, unread counts, games, alarms, events, local phone contacts, pay orders, costumes
 * and countries. Most writers return an int, and a few return nothing. Several operations come as
 * overloads that take an id, a single entity or an array of contacts. Messages are addressed by
 * message id, UUID or per-user sequence number.
 */
package me.torrenor.mobilecg.handler.interfaces;

import java.util.List;

import me.torrenor.mobilecg.database.entity.CGAlarm;
import me.torrenor.mobilecg.database.entity.CGEvent;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.CostumeTable;
import me.torrenor.mobilecg.database.entity.Country;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.GroupContactType;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.database.entity.PayOrder;
import me.torrenor.mobilecg.model.GameInfo;

public interface IDBHandler {
	int clearDuduGroups();

	int clearDuduMessages();

	List<DuduGroup> getDuduGroups();

	DuduGroup getDuduGroup(String group_id);

	List<DuduContact> getDuduContacts(String contact_id);

	DuduContact getDuduContact(String contactId);

	List<DuduContact> getRequestContact();

	List<String> getContactDuduGroupIds(String contact_id);

	int removeOneContact(DuduContact contact);

	int batchAddDuduContacts(List<DuduContact> contacts);

	int batchUpdateDuduContacts(List<DuduContact> contacts);

	int deleteOneContact(String duduId);

	/**
	 * Takes the group together with an array of contacts.
	 */
	int addDuduGroup(DuduGroup group, DuduContact[] contacts);

	int addContactIntoGroup(DuduGroup group, DuduContact[] contacts);

	int removeContactFromGroup(String groupId, String duduId);

	/**
	 * Array form of the id-based overload above, for removing several contacts in one call.
	 */
	int removeContactFromGroup(String groupId, DuduContact[] contacts);

	int updateDuduGroup(DuduGroup group);

	/**
	 * The int receiveSource travels with each stored message.
	 */
	int addDuduMessage(DuduMessage message, int receiveSource);

	/**
	 * Both arguments are long, so the message id must come before the sequence number or the call
	 * still compiles with the wrong values.
	 */
	int deleteOneMessage(long messageId, long seq);

	int cleanUnread(String userName);

	void setConversationSetting(boolean isExist, String userName);

	int setContactSetting(String userName, int setting);

	int setGroupSetting(String userName, int setting);

	int setGroupTopSetting(String userName, int setting);

	/**
	 * fromSeq and toSeq are both long sequence numbers for one toId; keep them in from-then-to
	 * order.
	 */
	List<DuduMessage> getDuduMessages(String toId, long fromSeq, long toSeq);

	List<DuduMessage> getUnsendDuduMessages();

	/**
	 * The ConversationType filters the results and the int caps how many are returned.
	 */
	List<DuduConversation> getRecentlyConversations(ConversationType type,
													int limit);

	List<DuduConversation> getDuduConversations();

	List<DuduMessage> getDuduMessagesOnlyImage(String toId);

	DuduMessage getDuduMessageLatest(String toId);

	List<DuduMessage> getLastMessage(String toId, long seq);

	/**
	 * Overload of getDuduContact that also takes a group id.
	 */
	DuduContact getDuduContact(String contactId, String groupId);

	/**
	 * Takes the user id before the group id; unReadSumPlus below puts its int value between the
	 * same two ids.
	 */
	int getUnReadSum(String chatUserID, String groupId);

	int unReadSumPlus(String userID, int value, String groupId);

	/**
	 * Writes a String value under a String key with a long update time; getNosqlValue reads by key
	 * alone.
	 */
	void writeNosqlValue(String key, String value, long lastupdatetime);

	String getNosqlValue(String key);

	DuduMessage getDuduMessageByMsgId(long msgid);

	DuduMessage getDuduMessageByMsgUUID(String uuid);

	/**
	 * Takes both a message id and a UUID, unlike the two single-key lookups above it.
	 */
	DuduMessage getDuduMessageByMsgidOrUUid(long msgid, String uuid);

	boolean isMyFriend(String recipientsId);

	/**
	 * Overload of isMyFriend that takes the contact entity instead of an id string.
	 */
	boolean isMyFriend(DuduContact contact);

	DuduMessage getDuduMessageByRoomId(String game_room_id);

	/**
	 * Returns a long sequence number for one user id, the same type used by the sequence
	 * parameters above.
	 */
	long getNextMessageSeq(String messageUserId);

	int getUnReadSumAll();

	int clearDuduConversations();

	/**
	 * Takes the messages, a list of Integer values and a boolean in one batch call.
	 */
	int batchAddDuduMessages(List<DuduMessage> addAllMessages,
							 List<Integer> notifyList, boolean isInstitudeSureContact);

	int updateDuduMessage(DuduMessage message);

	int updateDuduGroupContactStatus(String groupId, boolean isinGroups);

	public int updateDuduContactLastSeq(String chatUserID,
										long currentMessageSeq);

	public int updateRequestAsRead();

	public int updateDuduConversation(String userId, DuduMessage duduMessage);

	public int addDuduConversation(DuduConversation duduConversation);

	// 更新消息发送时间和状态
	public int updateMessageStatus(long msg_id, int status, long date);

	/**
	 * The UUID picks the message. Then come the old and new long ids in that order, followed by
	 * the int status.
	 */
	public int updateMessageIdAndStatus(String messageUuid, long oldMsgId,
										long newMsgId, int status);

	public DuduConversation getDuduConversation(String chatUserID);

	/**
	 * Overload of the no-argument getUnReadSumAll that takes one friend id.
	 */
	public int getUnReadSumAll(String friendDuduId);

	public DuduMessage getInviteGame(String roomCode);

	public DuduMessage getInviteGameByMyself();

	public int clearAllData();

	public String getAvatarInContact(String duduId);

	public String getAvatarInGroup(String duduId);

	public String getNicknameInContact(String duduId);

	public int addUnSavedMessage(String chatUuid, String uuid);

	public String getUnSavedMessage(String chatUuid);

	public boolean isInGroup(DuduGroup group, String duduId);

	public int cleanDestroyedMsg();

	public int addOneAlarm(CGAlarm alarm);

	public List<CGAlarm> getAllAlarms();

	public int clearAlarms();

	public int updateDuduContact(DuduContact contact);

	public List<DuduContact> getAllDuduContact();

	public int addDuduContact(DuduContact contact);

	public int addGameInfoResult(GameInfoResult game);

	public List<GameInfoResult> getAllGames();

	public GameInfoResult getOneGame(int gameId);

	public int updateGameInfoResult(GameInfoResult game);

	public int removeGameInfoResult(GameInfoResult game);

	public GameInfoResult getOneGameByUrl(String url);

	public GameInfoResult getOneGameByGoodsId(String goodsid);

	public int deleteAllGames();

	public int addLocalContact(LocalContact contact);

	/**
	 * Takes an entity class, so the table is chosen by type rather than by name.
	 */
	public int getTableSequence(Class<?> clz);

	/**
	 * Takes its input as a JSON string, while batchSetGameCommandRead takes message entities.
	 */
	public int setGameCommandRead(String json);

	public int batchSetGameCommandRead(List<DuduMessage> messages);

	public List<DuduMessage> getAllUnReadGameCommandMessage();

	public int getNewRequestNumber();

	/**
	 * Record-based form; the group-and-contact overloads further down also take a submit time and
	 * a reason.
	 */
	public int approvedApplyRecord(GroupContactRecord record);

	public List<GroupContactRecord> getGroupRequestContact();

	/**
	 * Three String keys in group, contact, submit-time order; a swap still compiles.
	 */
	public GroupContactRecord getGroupContactRecord(String group_id,
													String duduId, String submitTime);

	/**
	 * The int limit caps how many members are returned for the group.
	 */
	public List<DuduGroupContact> getContactByGroupId(String groupId, int limit);

	public DuduGroupContact getGroupContact(String groupId, String duduId);

	public int getContactsCountByGroupId(String groupId);

	public List<DuduContact> getContactsBlackList();

	public int markDuduContactsAsDelete();

	public int clearDuduContacts();

	public String getNicknameInGroup(String duduId);

	public int deleteOneGroup(String group_id);

	public int markDuduGroupsAsDelete();

	/**
	 * The in-group nickname comes first, then the member entity and a GroupContactType.
	 */
	public int updateGroupContactInfo(String inGroupNickname,
			DuduGroupContact groupContact, GroupContactType type);

	public int markGroupMembersAsDelete(String groupId);

	public int addCGEvent(CGEvent cgEvent);

	public int addCGUser(CGUser cgUser);

	public int updateCGUser(CGUser cgUser);

	public int clearCGEvents();

	public int clearCGUser();

	public List<CGEvent> getAllCGEvents();

	public CGUser getCGUser(String torrenorId);

	public void removeOnePayOrder(String tradeNo);

	public int updateRemarkNickname(String duduId, String remarkNick);

	public int getGameCallUnReadSumAll();

	public int resetGameCallUnReadSum();

	public List<Integer> getLocalContactIds();

	public int batchAddLocalContacts(List<LocalContact> contacts);

	public List<DuduContact> getLocalDuduContacts(boolean isDudu);

	public int updateLocalContact(LocalContact localContact);

	public int batcahUpdateLocalContactIsDudu(List<String> numbers);

	public DuduContact getDuduContactByAccount(String account);

	public CostumeTable getCostume(String costumeId);

	public List<CostumeTable> getAllCostumes();

	public void updateCostume(CostumeTable costume);

	public void addCostume(CostumeTable costume);

	public int deleteAllCostumes();

	/**
	 * Takes the current time as a long rather than reading the clock itself.
	 */
	public List<DuduMessage> getAllGameCallMessage(long currentTime);

	public List<DuduMessage> getAllInviteGames();

	public String getConversationExtra(String userId);

	public int updateConversationExtra(String userID, String extra);

	/**
	 * Looks a member up by an int inner id within the group instead of by contact id.
	 */
	public DuduGroupContact getGroupContactByInnerId(String groupId,
			int groupInnerId);

	public boolean isGroup(String userId);

	/**
	 * Takes an encoded number, while getLocalContactByNumber below takes the plain number; both
	 * also take a country code.
	 */
	public LocalContact getLocalContactByEncodedNumber(String encodedNumber,
			String countryCode);

	public LocalContact getLocalContactByNumber(String number,
			String countryCode);

	public List<LocalContact> getLocalContacts(boolean isDudu);

	public int updateLocalContactIsDudu(String encodedNumber);

	public int approvedApplyRecord(DuduGroup group, DuduContact duduContact,
			String submitTime, String reason);

	public int approvedApplyRecord(DuduGroup group, DuduContact[] contacts,
			String submitTime, String reason);

	public int addApplyContactRecord(DuduGroup group, DuduContact duduContact,
			String reason);

	public int addApplyContactIntoGroup(DuduGroup group, DuduContact[] contacts);

	public int clearLocalContacts();

	public int deleteConversationMessages(String account);

	public int deleteConversation(String account);

	public PayOrder getPayOrderByTradeNo(String tradeNo);

	public List<PayOrder> getNotSendToServerPayOrder();

	public int addOnePayOrder(PayOrder order);

	public boolean isGameValid(String gameId);

	/**
	 * The game invitation in progress (sent or received), or null.
	 */
	public DuduMessage getInviteGameNow();

	public GameInfoResult getCGGame(int appId);

	/**
	 * Records that the game is being played; returns the rows written.
	 */
	public int addGamePlayRecord(GameInfo gameInfo);

	public List<GameInfoResult> getAllGameRecords();

	/**
	 * The bubble counts are kept per cid, with temporary and sum variants that each have their own
	 * writer.
	 */
	public int updateMyTempBubbleCount(String cid, int count);

	public int updateMyBubbleSum(String cid, int count);

	public int getMySumBubbleCount(String cid);

	public int clearMyTempBubbleCount(String cid);

	public List<Country> getAllCountries();

	public Country getCountryByCountryCode(String countryCode);
}
