package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.ZipUtils_;

public class BaseActions_
    extends BaseActions
{

    private Context context_;
    private Object view_;

    private BaseActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static BaseActions_ getInstance_(Context context, Object view) {
        return new BaseActions_(context, view);
    }

    public static BaseActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        zipUtils = ZipUtils_.getInstance_(context_, this);
        filehandler = FileHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
