/*
 * Builds JumpCharacterListAdapter instances and wires their fields: the application singleton, the
 * root context, and a ConfigHandler_ created for this adapter. Both factory methods go through the
 * private constructor, which stores the context before init_ runs.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;

public class JumpCharacterListAdapter_
    extends JumpCharacterListAdapter
{

    private Context context_;
    private Object view_;

    private JumpCharacterListAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    @SuppressWarnings({
        "unused"
    })
    public static JumpCharacterListAdapter_ getInstance_(Context context, Object view) {
        return new JumpCharacterListAdapter_(context, view);
    }

    public static JumpCharacterListAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        mContext = context_;
        config = ConfigHandler_.getInstance_(context_, this);
    }

    /**
     * Points an existing instance at a new context and repeats all the wiring, so config is
     * replaced by a new handler built from that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
