/*
 * Stateless marker; getInstance builds a fresh object on every call instead of reusing one.
 */
package me.torrenor.mobilecg.events;

/**
 * 摄像机或者头套预览关闭事件
 */
public class CameraCostumePreviewCloseEvent {
    public static CameraCostumePreviewCloseEvent getInstance() {
        return new CameraCostumePreviewCloseEvent();
    }
}
