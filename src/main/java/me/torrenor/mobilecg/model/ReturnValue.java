/*
 * Integer result codes: ERROR -1, FALSE 0 and TRUE 1.
 */
package me.torrenor.mobilecg.model;

public class ReturnValue {

    public static final int ERROR = -1;
    public static final int FALSE = 0;
    public static final int TRUE = 1;

}
