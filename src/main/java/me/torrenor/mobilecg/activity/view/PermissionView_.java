/*
 * Builds a PermissionView whose settingSP is a SettingSP_ for the given context and whose view is
 * the passed object wrapped by ReflectInterfaceProxy as an IPermissionView, so permissionClose
 * calls reach that object.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;

import me.torrenor.mobilecg.activity.view.interfaces.IPermissionView;
import me.torrenor.mobilecg.sp.SettingSP_;

import org.androidannotations.api.ReflectInterfaceProxy;

public class PermissionView_ extends PermissionView
{

    private Context context_;

    private Object view_;

    private PermissionView_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    @SuppressWarnings("unused")
    public static PermissionView_ getInstance_(Context context, Object view) {
        return new PermissionView_(context, view);
    }

    public static PermissionView_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        settingSP = new SettingSP_(context_);
        view = ReflectInterfaceProxy.newInstance(IPermissionView.class, view_);
    }

    /**
     * Only the context changes: init_ rebuilds settingSP and re-wraps the view object stored at
     * construction.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
