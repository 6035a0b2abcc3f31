/*
 * Stateless marker; getInstance returns a newly allocated object each time.
 */
package me.torrenor.mobilecg.events;

/**
 * 直播时对端摄像头状态变更事件
 */
public class LivePeerCameraChangeEvent {
    public static LivePeerCameraChangeEvent getInstance() {
        return new LivePeerCameraChangeEvent();
    }
}
