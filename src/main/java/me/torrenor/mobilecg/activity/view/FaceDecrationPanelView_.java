package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FacePanelActions_;
import me.torrenor.mobilecg.adapter.FaceDecrationListAdapter_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.helper.DownloadHelper_;
import me.torrenor.mobilecg.model.FaceDecrationItemData;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills FaceDecrationPanelView's beans, inflates and binds view_face_decration_panel once, and
 * moves its UI-thread methods onto the main thread.
 */
public class FaceDecrationPanelView_ extends FaceDecrationPanelView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public FaceDecrationPanelView_(Context context) {
        super(context);
        init_();
    }

    public FaceDecrationPanelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Built in code, so onFinishInflate is called here to inflate and bind the layout.
     */
    public static FaceDecrationPanelView build(Context context) {
        FaceDecrationPanelView_ instance = new FaceDecrationPanelView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FaceDecrationPanelView build(Context context, AttributeSet attrs) {
        FaceDecrationPanelView_ instance = new FaceDecrationPanelView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_face_decration_panel, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // FacePanelActions answers this view through its IFacePanelView proxy.
        facePanelActions = FacePanelActions_.getInstance_(getContext(), this);
        adapter = FaceDecrationListAdapter_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        fileHandler = FileHandler_.getInstance_(getContext(), this);
        voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
        downloadHelper = DownloadHelper_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listDecrations = ((RecyclerView) hasViews.findViewById(R.id.list_decrations));
        afterViews();
    }

    @Override
    void decrationDownloaded(final FaceDecrationItemData data, final String dirPath) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceDecrationPanelView_.super.decrationDownloaded(data, dirPath);
            }
        });
    }

    @Override
    public void loadDecrationsResp(final List<FaceDecrationItemData> decrations) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceDecrationPanelView_.super.loadDecrationsResp(decrations);
            }
        });
    }

    @Override
    public void downloadThumbResp(final FaceDecrationItemData item) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                FaceDecrationPanelView_.super.downloadThumbResp(item);
            }
        });
    }
}
