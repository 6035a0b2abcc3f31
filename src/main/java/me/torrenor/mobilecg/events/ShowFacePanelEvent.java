package me.torrenor.mobilecg.events;

/**
 * 显示表情面板
 */
public class ShowFacePanelEvent extends BaseEvent<Boolean> {
}
