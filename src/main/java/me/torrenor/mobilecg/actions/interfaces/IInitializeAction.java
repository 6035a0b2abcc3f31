/*
 * Declares two steps: initialization after injection, and an emoji check.
 */
package me.torrenor.mobilecg.actions.interfaces;

public interface IInitializeAction {
    public void initializeAfterInject();

    public void checkEmoji();
}
