/*
 * Declares one method that records a token with a local start time and returns a boolean.
 */
package me.torrenor.mobilecg.util.interfaces;

public interface IUpdateGameCallUtils {
    boolean add(String token, long localStartTime);
}
