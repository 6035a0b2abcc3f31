/*
 * Supplies JumpBackgroundsView's dependencies and inflates its layout. The constructor runs init_,
 * which sets preferences, the app, the handler, the adapter, the image helper and two interface
 * proxies over the context. onFinishInflate inflates layout_jump_backgrounds and fires this view's
 * notifier. The notifier calls onViewChanged, which looks up the recycler before afterViews runs.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.JumpCharacterListAdapter_;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.sp.CostumSP_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.views.events.IJumpEvent;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class JumpBackgroundsView_ extends JumpBackgroundsView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JumpBackgroundsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * This is for creation from code: onFinishInflate is called here because no XML inflater will
     * call it.
     */
    public static JumpBackgroundsView build(Context context, AttributeSet attrs) {
        JumpBackgroundsView_ instance = new JumpBackgroundsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflating and notifying to once, however often onFinishInflate runs.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_jump_backgrounds, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is saved and restored on the last line, so registering this view
        // as a listener goes only to its own notifier.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        costumSp = new CostumSP_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MainApp_.getInstance();
        costumHandler = CostumHandler_.getInstance_(getContext(), this);

        backgroundAdapter = JumpCharacterListAdapter_.getInstance_(getContext(), this);
        imageUtils = ImageUtils_.getInstance_(getContext(), this);
        // Calls on these interface proxies are forwarded by reflection to the context.
        jumpEvent = ReflectInterfaceProxy.newInstance(IJumpEvent.class, getContext());
        beauty = ReflectInterfaceProxy.newInstance(IBeauty.class, getContext());
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs after inflation, so the id lookup finds the recycler, which afterViews needs
        // to be set.
        recyclerBackgrounds = (RecyclerView) hasViews.findViewById(R.id.recycler_backgrounds);
        afterViews();
    }
}
