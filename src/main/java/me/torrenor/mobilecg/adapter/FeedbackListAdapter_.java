/*
 * Subclass of FeedbackListAdapter whose private constructor, reached only through the static
 * getInstance_ factories, copies the given Context into the inherited context field. rebind swaps
 * in a new Context and reruns init_, so the inherited field follows it.
 */
package me.torrenor.mobilecg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("UseSparseArrays")
public class FeedbackListAdapter_
    extends FeedbackListAdapter
{

    private Context context_;
    private Object view_;

    private FeedbackListAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static FeedbackListAdapter_ getInstance_(Context context, Object view) {
        return new FeedbackListAdapter_(context, view);
    }

    public static FeedbackListAdapter_ getInstance_(Context context) {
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
