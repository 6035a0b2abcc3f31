package me.torrenor.mobilecg.bean;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.ShortcutHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Adds the app's launcher shortcut once per install; the launcher work itself is
 * ShortcutHandler's.
 */
@EBean
public class ShortCutCreator {

    @App
    MainApp mApp;

    @Bean(ConfigHandler.class)
    IConfig config;

    /**
     * Does nothing once the shortcut was added.
     */
    public void createShortcut() {
        if (!config.getShortcutAdded()) {
            ShortcutHandler_.getInstance_(mApp).addAppLauncherShortcut();
            config.putShortcutAdded(true);
        }
    }
}
