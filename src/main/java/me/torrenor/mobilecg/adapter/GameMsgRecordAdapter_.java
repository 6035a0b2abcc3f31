/*
 * Subclass that creates GameMsgRecordAdapter instances from a Context and an optional root
 * fragment, and assigns that Context to the inherited context field. It does this at construction
 * and again whenever rebind supplies a new context.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class GameMsgRecordAdapter_
    extends GameMsgRecordAdapter
{

    private Context context_;
    private Object rootFragment_;

    private GameMsgRecordAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GameMsgRecordAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GameMsgRecordAdapter_(context, rootFragment);
    }

    public static GameMsgRecordAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
