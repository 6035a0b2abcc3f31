package me.torrenor.mobilecg.events;

/**
 * A nickname was changed.
 */
public class NicknameModifyEvent {
}
