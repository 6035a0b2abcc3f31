/*
 * Wires up FaceFigureItem at runtime. The constructors call init_ to resolve the colours and the
 * app, config and file helpers, and to register the view for view-change notices. onFinishInflate
 * inflates item_face_figure into the view once and then notifies, which runs onViewChanged to look
 * up each child view and call afterViews. build() creates an instance in code and calls
 * onFinishInflate at once; when the view is inflated from XML, the framework makes that call.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.DownloadProgressBar;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class FaceFigureItem_
    extends FaceFigureItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so that the layout is inflated and the views are looked up only once,
     * even if the method is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FaceFigureItem_(Context context) {
        super(context);
        init_();
    }

    public FaceFigureItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FaceFigureItem build(Context context) {
        FaceFigureItem_ instance = new FaceFigureItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_face_figure, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is swapped in only for the length of init_, so the registration
        // below attaches this view to that notifier. The previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        // The delete colours are resolved here, in the constructor path, so enableDelete and
        // unableDelete are set before any bind compares tags against them.
        this.enableDelete = resources_.getColor(R.color.bg_new_dot_red);
        this.unableDelete = resources_.getColor(R.color.A2);
        app = MainApp_.getInstance();
        configHandler = ConfigHandler_.getInstance_(getContext(), this);
        fileUtils = FileUtils_.getInstance_(getContext(), this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FaceFigureItem build(Context context, AttributeSet attrs) {
        FaceFigureItem_ instance = new FaceFigureItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs after inflation. It assigns each view field by id and then calls afterViews, so
     * afterViews and bind can rely on those fields and on imageWidth.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        itemImage = ((CGImageView) hasViews.findViewById(R.id.item_image));
        addIcon = ((IconFontTextView) hasViews.findViewById(R.id.face_add));
        tvDownloadArrow = ((IconFontTextView) hasViews.findViewById(R.id.ic_download_arrow));
        downloadProgress = ((DownloadProgressBar) hasViews.findViewById(R.id.face_download_progress));
        deleteIcon = ((IconFontTextView) hasViews.findViewById(R.id.face_delete));
        layoutSelectMask = (RelativeLayout) hasViews.findViewById(R.id.id_face_avatar_mask);
        afterViews();
    }

}
