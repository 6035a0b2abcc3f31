package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;

/**
 * Neither method returns anything, so callers cannot learn here whether a shortcut was added.
 */
public interface IShortcutHandler {
    /**
     * first time install, add an shortcut to desktop launcher
     */
    void addAppLauncherShortcut();

    /**
     * add an shortcut which could launcher a call activity on desktop launcher
     */
    void addSingleCallShortcut(DuduContact contact);
}
