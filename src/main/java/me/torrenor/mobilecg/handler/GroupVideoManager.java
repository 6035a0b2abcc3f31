/*
 * Keeps two maps keyed by group id, one for video info and one for call scenes, plus a list of
 * pending video requests with the oldest at index zero. Lookups by an unknown group id return
 * null, and removing an unknown id does nothing. removeOneGroupAllInfo clears a group from both
 * maps, each under its own lock. Requests are read by peeking at the head of the list; removing
 * one is a separate call.
 */
package me.torrenor.mobilecg.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.torrenor.mobilecg.bean.GroupVideoRequestItem;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoManager;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;

import org.androidannotations.annotations.EBean;

/**
 * App-wide store of each group's video info and call scene, keyed by group id, plus a queue of
 * group video requests in arrival order. Reads and writes take a lock on their own collection.
 */
@EBean(scope = EBean.Scope.Singleton)
public class GroupVideoManager implements IGroupVideoManager {

    /**
     * A null value stored by put counts as no video for hasGroupVideo, the same as a missing key.
     */
    private HashMap<String, GroupVideoResult> groupVideoInfoList = new HashMap<>();

    private HashMap<String, VideoSceneInfo> groupCallScenesList = new HashMap<>();

    /**
     * Pending requests in insertion order; addGroupVideoRequest skips one that
     * GroupVideoRequestItem's equals matches.
     */
    private List<GroupVideoRequestItem> groupVideoRequestItems = new ArrayList<>();

    @Override
    public void addOneGroupVideoInformation(String groupId, GroupVideoResult groupVideoResult) {
        synchronized (groupVideoInfoList) {
            groupVideoInfoList.put(groupId, groupVideoResult);
        }
    }

    @Override
    public void removeOneGroupVideoInformation(String groupId) {
        synchronized (groupVideoInfoList) {
            groupVideoInfoList.remove(groupId);
        }
    }

    @Override
    public GroupVideoResult getGroupVideoInformation(String groupId) {
        synchronized (groupVideoInfoList) {
            return groupVideoInfoList.get(groupId);
        }
    }

    @Override
    public boolean hasGroupVideo(String groupId) {
        synchronized (groupVideoInfoList) {
            return groupVideoInfoList.get(groupId) != null;
        }
    }

    /**
     * The two locks are taken one after the other, not together, so a reader can briefly see the
     * info gone while the scene is still there.
     */
    @Override
    public void removeOneGroupAllInfo(String groupId) {
        removeOneGroupVideoInformation(groupId);
        removeOneGroupCallSceneInformation(groupId);
    }

    @Override
    public void addOneGroupCallSceneInformation(String groupId, VideoSceneInfo callSceneInfo) {
        synchronized (groupCallScenesList) {
            groupCallScenesList.put(groupId, callSceneInfo);
        }
    }

    @Override
    public VideoSceneInfo getGroupCallSceneInformation(String groupId) {
        synchronized (groupCallScenesList) {
            return groupCallScenesList.get(groupId);
        }
    }

    @Override
    public void removeOneGroupCallSceneInformation(String groupId) {
        synchronized (groupCallScenesList) {
            groupCallScenesList.remove(groupId);
        }
    }

    @Override
    public boolean hasCallScene(String groupId) {
        synchronized (groupCallScenesList) {
            return groupCallScenesList.get(groupId) != null;
        }
    }

    /**
     * Builds a fresh item from the two ids; whether a repeat is rejected depends on
     * GroupVideoRequestItem's equals comparing those ids.
     */
    @Override
    public void addGroupVideoRequest(String userId, String roomId) {
        synchronized (groupVideoRequestItems) {
            GroupVideoRequestItem groupVideoRequestItem = new GroupVideoRequestItem();
            groupVideoRequestItem.setRequestUserId(userId);
            groupVideoRequestItem.setRoomId(roomId);

            if (!groupVideoRequestItems.contains(groupVideoRequestItem)) {
                groupVideoRequestItems.add(groupVideoRequestItem);
            }
        }
    }

    /**
     * Removes the first item equal to the given one; an absent item leaves the list unchanged.
     */
    @Override
    public void removeOneGroupVideoRequest(GroupVideoRequestItem groupVideoRequestItem) {
        synchronized (groupVideoRequestItems) {
            groupVideoRequestItems.remove(groupVideoRequestItem);
        }
    }

    @Override
    public void clearAllGroupVideoRequest() {
        synchronized (groupVideoRequestItems) {
            groupVideoRequestItems.clear();
        }
    }

    /**
     * Peeks without removing: returns the oldest request, or null when the list is empty, so
     * callers remove it with removeOneGroupVideoRequest once it is handled.
     */
    @Override
    public GroupVideoRequestItem getFirstGroupVideoRequest() {
        synchronized (groupVideoRequestItems) {
            GroupVideoRequestItem item = null;

            if (groupVideoRequestItems.size() > 0) {
                item = groupVideoRequestItems.get(0);
            }

            return item;
        }
    }
}
