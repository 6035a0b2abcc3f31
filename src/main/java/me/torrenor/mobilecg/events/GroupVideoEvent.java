package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;

/**
 * The result of creating a group video, set through setData.
 */
public class GroupVideoEvent extends BaseEvent<CreateGroupVideoResult> {
}
