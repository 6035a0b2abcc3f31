package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.listener.CallStatusListener;
import me.torrenor.mobilecg.model.CallEvent;

/**
 * 当前呼叫状态事件（包括语音，视屏，播放动画，关闭页面）
 */
public interface ICallStatusManager {
	/**
	 * 当前是否空闲，可以接听呼叫
	 */
	public boolean isIdleForAcceptCall();

	/**
	 * 添加呼叫事件
	 * @param callEvent
	 */
	public void addCallEvent(CallEvent callEvent);

	/**
	 * 清除所有的呼叫事件
	 */
	public void clearCallEvent();

	/**
	 * 完成当前的呼叫事件
	 * @param callEvent
	 */
	public void finishCallEvent(CallEvent callEvent);

	/**
	 * 添加呼叫状态的监听器
	 * @param listener
	 */
	public void addCallStatusListener(CallStatusListener listener);

	/**
	 * 移除呼叫状态监听器
	 * @param listener
	 */
	public void removeCallStatusListener(CallStatusListener listener);

}
