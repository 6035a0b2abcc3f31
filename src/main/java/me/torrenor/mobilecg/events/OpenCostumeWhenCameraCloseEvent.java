/*
 * Stateless marker; each getInstance call creates a fresh instance with no data.
 */
package me.torrenor.mobilecg.events;

/**
 * 当摄像头关闭时，根据配置文件决定是否需要打开头套
 */
public class OpenCostumeWhenCameraCloseEvent {
    public static OpenCostumeWhenCameraCloseEvent getInstance() {
        return new OpenCostumeWhenCameraCloseEvent();
    }
}
