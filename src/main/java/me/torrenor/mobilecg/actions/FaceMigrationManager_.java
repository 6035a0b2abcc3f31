/*
 * Builds a FaceMigrationManager with its dependencies set. The constructor keeps the context and
 * view, then init_ sets the app, file handler and config handler from the context. It calls
 * afterInject last, once those are in place. rebind swaps the context and repeats that wiring.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;

public class FaceMigrationManager_
        extends FaceMigrationManager {

    private Context context_;
    private Object view_;

    private FaceMigrationManager_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static FaceMigrationManager_ getInstance_(Context context, Object view) {
        return new FaceMigrationManager_(context, view);
    }

    public static FaceMigrationManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        fileHandler = FileHandler_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
