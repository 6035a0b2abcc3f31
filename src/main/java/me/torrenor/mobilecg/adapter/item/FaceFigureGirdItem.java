/*
 * One page of a face/emoticon panel, chosen by a tab index. It holds a four-column vertical grid
 * and several empty-state views. init stores the tab and adapter, then runs checkEmpty. checkEmpty
 * asks the panel handler whether that tab has content and either shows the grid or the tab's empty
 * message. configRecycler attaches the layout manager and adapter only when none is set yet, so
 * the first ones given stay in place.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.FaceFigureAdapter;
import me.torrenor.mobilecg.handler.EmotionPanelHandler;
import me.torrenor.mobilecg.handler.interfaces.IEmotionPanelHandler;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.item_faces_panel)
public class FaceFigureGirdItem extends RelativeLayout {
    @ViewById(R.id.recycler_faces)
    RecyclerView recyclerView;

    @ViewById(R.id.tv_empty_tips)
    TextView favofiteEmptyTvTips;
    @ViewById(R.id.tv_face_empty_tip)
    TextView tvEmptyTip;

    /**
     * Tip text for tab 2 when it is empty.
     */
    @StringRes(R.string.face_moman_empty_tip)
    String momanEmpty;
    /**
     * Tip text for tab 0 when it is empty.
     */
    @StringRes(R.string.face_album_empty_tip)
    String albumEmpty;

    @ViewById(R.id.empty_txt_hint)
    TextView favofiteEmptyTvTipsHint;
    @ViewById(R.id.empty_image)
    IconFontTextView favofiteEmptyImage;

    @Bean(EmotionPanelHandler.class)
    IEmotionPanelHandler facePanelStatusHandler;

    /**
     * Initialised after the RelativeLayout constructor has run, so getContext() already returns
     * the view's context here.
     */
    private GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
    private FaceFigureAdapter faceFigureAdapter;
    private int tab;

    public FaceFigureGirdItem(Context context) {
        super(context);
    }

    public FaceFigureGirdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void setFaceFigureAdapter(FaceFigureAdapter faceFigureAdapter) {
        this.faceFigureAdapter = faceFigureAdapter;
    }

    public FaceFigureAdapter getFaceFigureAdapter() {
        return faceFigureAdapter;
    }

    private void setTab(int tab) {
        this.tab = tab;
    }

    /**
     * The tab and adapter must be stored before checkEmpty, which reads both.
     */
    public void init(int tab, FaceFigureAdapter faceFigureAdapter) {
        setTab(tab);
        setFaceFigureAdapter(faceFigureAdapter);
        checkEmpty();
    }

    /**
     * Can be called again after content changes. Each branch sets every empty-state view, so no
     * earlier state lingers.
     */
    public void checkEmpty() {
        if (facePanelStatusHandler.isTabEmpty(tab)) {
            switch (tab) {
                // Tab 0 keeps the grid visible under its album tip.
                case 0:
                    favofiteEmptyImage.setVisibility(GONE);
                    favofiteEmptyTvTips.setVisibility(GONE);
                    favofiteEmptyTvTipsHint.setVisibility(GONE);
                    tvEmptyTip.setVisibility(VISIBLE);
                    tvEmptyTip.setText(albumEmpty);
                    configRecycler();
                    break;
                // Tab 1 shows the grid with no tip at all.
                case 1:
                    favofiteEmptyImage.setVisibility(GONE);
                    favofiteEmptyTvTips.setVisibility(GONE);
                    favofiteEmptyTvTipsHint.setVisibility(GONE);
                    tvEmptyTip.setVisibility(GONE);
                    configRecycler();
                    break;
                // Tab 2 keeps the grid visible under its own tip.
                case 2:
                    favofiteEmptyImage.setVisibility(GONE);
                    favofiteEmptyTvTips.setVisibility(GONE);
                    favofiteEmptyTvTipsHint.setVisibility(GONE);
                    tvEmptyTip.setVisibility(VISIBLE);
                    tvEmptyTip.setText(momanEmpty);
                    configRecycler();
                    break;
                case 3:
                    // empty favorites tab: show the placeholder instead of the grid
                    favofiteEmptyImage.setVisibility(VISIBLE);
                    favofiteEmptyTvTips.setVisibility(VISIBLE);
                    favofiteEmptyTvTipsHint.setVisibility(VISIBLE);
                    tvEmptyTip.setVisibility(GONE);
                    // Only this case hides the grid; configRecycler shows it again once the tab
                    // has content.
                    recyclerView.setVisibility(GONE);
                    break;
            }
        } else {
            favofiteEmptyImage.setVisibility(GONE);
            favofiteEmptyTvTips.setVisibility(GONE);
            favofiteEmptyTvTipsHint.setVisibility(GONE);
            tvEmptyTip.setVisibility(GONE);
            // A tab with content always shows the grid and hides every tip. An empty tab with an
            // index outside 0 to 3 changes nothing.
            configRecycler();
        }
    }

    private void configRecycler() {
        // Made visible here because the favourites empty case may have hidden it.
        recyclerView.setVisibility(VISIBLE);
        // Set only once, so repeated checkEmpty calls keep the existing layout manager.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        recyclerView.setHasFixedSize(true);
        // The adapter is attached only once. A different adapter passed to a later init isn't set
        // on the grid, though getFaceFigureAdapter returns it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(faceFigureAdapter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only logs after the normal detach handling; nothing is released here.
        super.onDetachedFromWindow();
        Utils.debugFormat("FaceFigureGirdItem onDetachedFromWindow on");
    }
}
