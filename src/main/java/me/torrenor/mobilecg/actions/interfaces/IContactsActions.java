/*
 * Declares the contact operations: blocking, starring and pinning contacts, adding and accepting
 * requests, searching, fetching profiles and recommendations, editing one's own profile and
 * contact remarks, and loading contact lists locally or from the server. All but three methods
 * return void, so their outcome never comes back as a return value.
 */
package me.torrenor.mobilecg.actions.interfaces;

import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.LocalContact;

/**
 * Des：联系人动作接口类
 *
 */
public interface IContactsActions {

    /**
     * The booleans black, star and top in this and the next two methods carry the wanted on or off
     * state, so one call both sets and clears it.
     */
    public void setContactBlack(DuduContact contact, String message,
                                        boolean black, int type);

    public void setContactStar(DuduContact contact, String message, boolean star);

    public void setConversationTop(DuduContact contact, String contact_id,
                                           boolean top);

    public void addContact(DuduContact contact, String verifyMessage, boolean needsVerify);

    public void acceptRequest(DuduContact contact, String contact_id);

    public void acceptRequestByUID(String fromUserId);

    public void removeContact(String contactId);

    public void findContact(String key);

    public void getContactsCharm();

    public void getUserInfo(String contactId);

    public void loadContactsFromServer();

    public void getNewContactList();

    public void getBlackContactList();

    public void doModifyInfo(String newInfo);

    public void uploadLocalContacts();

    public void updateContactRemark(String contact_id, String remark);

    public void getNewRequestNumber();

    public void updateNewRequestAsRead();

    public void updateContactInfoFromServer(String contact_id);

    /**
     * This is one of the three methods that return a value: the list comes back directly to the
     * caller.
     */
    public List<DuduContact> loadLocalDuduContacts();

    public void getRemoteUserInfo(String contact_id);

    /**
     * The single long here is accountId, while the three-argument overload below takes a timestamp
     * in the same position. Both are long, so swapping them still compiles.
     */
    public void getRecommendContacts(long accountId);

    public void getRecommendContacts(long timestamp, boolean updateTimeStamp, boolean needRefresh);

    public void getRecommendContactsAll(long timestamp, boolean updateTimeStamp, boolean needRefresh);

    public void loadDuduContactsWithGroup(List<DuduContact> selectedContacts, List<DuduContact> unSelectableContacts, boolean isExcludeSecretary);

    public void doModifySexInfo(int sex);

    public void doModifyNickName(String nickName);

    public void getDuduContactsFromOtherApp(int page, int type, long timestamp, String token, String userId);

    public void checkMayKnowFriends();

    public void getShareContent(int type, String receiver, int source);

    public List<DuduContact> getRecentlyConversationContact(int size, boolean includeLocal);

    public void createDuduContact(LocalContact localContact);

    public void createFriendInviteDuduContact();

    public void loadAllLocalContactWithGroup();

    public void loadAllLocalContact();

    /**
     * Returns a String directly. It is the only value-returning method besides the two that return
     * a List.
     */
    public String getDefaultNickName(DuduContact contact, String resourceString);

    /**
     * 更新云信联系人资料
     * @param contactId
     * @param nickName
     */
    void updateContactRemarkNickname(String contactId, String nickName);

    /**
     * 通过扫描二维码获取用户信息
     * @param uid
     */
    public void queryUserInfoByQRCode(String uid);

}
