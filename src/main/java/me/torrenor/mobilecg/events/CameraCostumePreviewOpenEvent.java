/*
 * Stateless marker whose getInstance returns a new object on each call.
 */
package me.torrenor.mobilecg.events;

/**
 * 摄像头或头套预览打开事件
 */
public class CameraCostumePreviewOpenEvent {
    public static CameraCostumePreviewOpenEvent getInstance() {
        return new CameraCostumePreviewOpenEvent();
    }
}
