/*
 * An empty marker interface; implementers are picked out by type alone.
 */
package me.torrenor.mobilecg.listener;

public interface NeedCamera {
}
