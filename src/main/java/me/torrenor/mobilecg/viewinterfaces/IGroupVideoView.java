/*
 * Callbacks for group video: creating a session, loading a group's video info and changing a
 * member's role.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IGroupVideoView {

    @EViewInterfaceMethod
    void createGroupVideoResp(int responseCode, CreateGroupVideoResult param);

    @EViewInterfaceMethod
    void getGroupVideoInfoResp(DuduGroup dg, GroupVideoResult param, int responseCode);

    /**
     * This method is overloaded: the form below adds contactId and moves the response code to the
     * end, so the int arguments sit in a different order.
     */
    @EViewInterfaceMethod
    void changeContactRoleResp(GroupVideoResult param, int responseCode, int role);

    @EViewInterfaceMethod
    void changeContactRoleResp(GroupVideoResult param, int contactId, int role, int responseCode);

}
