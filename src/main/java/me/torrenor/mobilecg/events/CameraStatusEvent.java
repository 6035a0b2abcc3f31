/*
 * Carries one boolean, boxed as the payload, telling whether the camera is open.
 */
package me.torrenor.mobilecg.events;

public class CameraStatusEvent extends BaseEvent<Boolean> {

    public CameraStatusEvent(boolean isOpened) {
        setData(isOpened);
    }

}
