package me.torrenor.mobilecg.gameengine.opengl;

/**
 * A GL object was set up without a value it needs; the message names the missing parameter.
 */
public class ParamIsNullException extends Exception {

    public ParamIsNullException(String paramName) {
        super(paramName + " is null");
    }
}
