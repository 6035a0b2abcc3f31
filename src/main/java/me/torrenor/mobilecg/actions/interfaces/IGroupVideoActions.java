package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;

public interface IGroupVideoActions {

    CreateGroupVideoResult createGroupVideoRoom(String groupId, String groupRegion, String relayServer);

    void getGroupVideoRoomInfo(DuduGroup duduGroup, String roomId);

    void getGroupVideoRoomInfo(DuduGroup duduGroup);

    BaseResult acceptJoinAsActorRequest(String groupId, String userId);

    void changeContactRole(DuduGroup duduGroup, int targetRole);

    void sendMyVideoInfoToVideoGroup(String groupId, String roomId, boolean isVideoEnable,
                                     boolean isCostumeEnable, String costume);

    void broadcastVideoPauseToVideoGroup(String groupId, String roomId, boolean isPause);

    void broadcastCostumeEnableChange(String groupId, String roomId, boolean enable);

}
