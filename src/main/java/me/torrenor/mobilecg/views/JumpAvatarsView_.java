package me.torrenor.mobilecg.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.List;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.adapter.JumpCharacterListAdapter;
import me.torrenor.mobilecg.bean.JumpItem;
import me.torrenor.mobilecg.database.entity.CostumeTable;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.events.IJumpEvent;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills JumpAvatarsView's beans, inflates and binds layout_jump_avatars once, and moves its UI-thread
 * methods onto the main thread.
 */
public class JumpAvatarsView_ extends JumpAvatarsView implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate runs from build() and from a layout inflater; this keeps the binding to one pass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public JumpAvatarsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views built in code get no framework onFinishInflate, so build() calls it to bind the views.
     */
    public static JumpAvatarsView build(Context context, AttributeSet attrs) {
        JumpAvatarsView_ instance = new JumpAvatarsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_jump_avatars, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = me.torrenor.mobilecg.MainApp_.getInstance();
        avatarAdapter = me.torrenor.mobilecg.adapter.JumpCharacterListAdapter_.getInstance_(getContext(), this);
        config = me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(getContext(), this);
        costumeAction = me.torrenor.mobilecg.actions.CostumeActions_.getInstance_(getContext(), this);
        jumpEvent = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.views.events.IJumpEvent.class, getContext());
        beauty = org.androidannotations.api.ReflectInterfaceProxy.newInstance(me.torrenor.mobilecg.fragment.events.IBeauty.class, getContext());
        costumHandler = me.torrenor.mobilecg.handler.CostumHandler_.getInstance_(getContext(), this);
        network = me.torrenor.mobilecg.util.NetworkUtils_.getInstance_(getContext(), this);
        imageUtils = me.torrenor.mobilecg.util.ImageUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerAvatars = ((android.support.v7.widget.RecyclerView) hasViews.findViewById(R.id.recycler_avatars));
        afterViews();
    }

    @Override
    public void showCostumes(final List<CostumeTable> costumes) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                JumpAvatarsView_.super.showCostumes(costumes);
            }
        });
    }

}
