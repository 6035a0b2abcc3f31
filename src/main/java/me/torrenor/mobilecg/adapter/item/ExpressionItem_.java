/*
 * Builds and wires an ExpressionItem. The constructor injects the application instance and
 * registers this object for view callbacks. build then inflates item_expression, and the notifier
 * calls onViewChanged, which copies each child view into the inherited fields. Until that happens
 * the fields bind uses are null.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ExpressionItem_ extends ExpressionItem implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen once per instance, because build calls onFinishInflate directly and
     * the framework may call it again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ExpressionItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Entry point for creating a ready item: it constructs the item and inflates it, so bind can
     * be called on the result.
     */
    public static ExpressionItem build(Context context) {
        ExpressionItem_ instance = new ExpressionItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_expression, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this item's own notifier so that registerOnViewChangedListener attaches to it.
        // Restoring the previous notifier afterwards leaves any other view being built untouched.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = MainApp_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the type declared in ExpressionItem. A view id whose type does not
        // match in the layout throws ClassCastException here.
        mExpressionName = (TextView) hasViews.findViewById(R.id.expression_name);
        mask = (RelativeLayout) hasViews.findViewById(R.id.rl_mask);
        splitLayout = hasViews.findViewById(R.id.split_line);
        mImageMagicMajin = (ImageView) hasViews.findViewById(R.id.expression_avatar);
    }

}
