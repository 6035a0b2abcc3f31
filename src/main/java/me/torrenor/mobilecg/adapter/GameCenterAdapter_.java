/*
 * Subclass that creates GameCenterAdapter instances and assigns the given Context to the inherited
 * context field, both when built and on rebind. The root fragment is kept in a field that the
 * shown code never reads.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class GameCenterAdapter_
    extends GameCenterAdapter
{

    private Context context_;
    private Object rootFragment_;

    private GameCenterAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GameCenterAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GameCenterAdapter_(context, rootFragment);
    }

    public static GameCenterAdapter_ getInstance_(Context context) {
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
