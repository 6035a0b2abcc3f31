/*
 * Builds the share-more adapter for a given context and injects that context into the inherited
 * mContext field, which init later uses to create its inflater. init_ runs during construction and
 * again from rebind, so replacing the context also refreshes the field.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;

public class RecyclerShareMoreAdapter_
    extends RecyclerShareMoreAdapter
{

    private Context context_;
    private Object view_;

    private RecyclerShareMoreAdapter_(Context context, Object view) {
        super();
        context_ = context;
        view_ = view;
        init_();
    }

    public static RecyclerShareMoreAdapter_ getInstance_(Context context, Object view) {
        return new RecyclerShareMoreAdapter_(context, view);
    }

    /**
     * Same as the two-argument factory with a null view.
     */
    public static RecyclerShareMoreAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
