/*
 * A task that runs with no arguments and returns a boolean result.
 */
package me.torrenor.mobilecg.call.call;

public interface BooleanRunnable {

    boolean run();
}
