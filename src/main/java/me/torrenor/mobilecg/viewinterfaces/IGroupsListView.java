/*
 * Callbacks that deliver groups to a list view: all groups, one group's info and a server fetch
 * result with its response code.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduGroup;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IGroupsListView {

    @EViewInterfaceMethod
    void getDuduGroupsResp(DuduGroup[] duduGroups);

    @EViewInterfaceMethod
    void getDuduGroupInfoResp(DuduGroup duduGroups);

    @EViewInterfaceMethod
    void getGroupInfoFromServerResult(int responseCode, DuduGroup duduGroup);

}
