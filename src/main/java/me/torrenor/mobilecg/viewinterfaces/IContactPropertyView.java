/*
 * Callbacks reporting a change to one contact's properties: remark nickname, pinned conversation,
 * blacklist, star and other info. Most pass the requested state along with a success flag.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IContactPropertyView {

    @EViewInterfaceMethod
    void updateContactRemarkNicknameResp(boolean updateDb);

    @EViewInterfaceMethod
    void setConversationTopResultResp(boolean isTop, boolean updateSucess);

    @EViewInterfaceMethod
    void setContactBlackResultResp(DuduContact contact, boolean isBlack, boolean updateSucess, int result);

    @EViewInterfaceMethod
    void setContactStarResultResp(boolean isStar, boolean updateSucess);

    @EViewInterfaceMethod
    void modifyInfoResult(boolean isTop, String type);
}
