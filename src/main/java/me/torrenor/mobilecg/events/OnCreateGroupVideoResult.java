package me.torrenor.mobilecg.events;

import java.util.List;
import me.torrenor.mobilecg.model.MemberInfo;

/**
 * The members of a group video.
 */
public class OnCreateGroupVideoResult extends BaseEvent<List<MemberInfo>> {

    public OnCreateGroupVideoResult(List<MemberInfo> userIds) {
        setData(userIds);
    }
}
