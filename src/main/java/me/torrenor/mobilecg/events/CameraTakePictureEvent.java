package me.torrenor.mobilecg.events;

/**
 * The camera preview is to take a picture.
 */
public class CameraTakePictureEvent {

    /**
     * Returns a new object on every call, not a shared singleton.
     */
    public static CameraTakePictureEvent getInstance() {
        return new CameraTakePictureEvent();
    }
}
