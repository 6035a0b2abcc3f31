/*
 * Shows a horizontal list of background thumbnails, which it builds from the backgrounds that
 * costumHandler returns, and then adds a custom-background entry at the end. The selection saved
 * in preferences is restored when the view is set up. A tap on an entry marks it as selected and
 * reports it to jumpEvent. initBackgroundAdapter fills jumpItemBackgroundList and backgroundList,
 * and both the selection logic and the click handler read these two lists.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.JumpCharacterListAdapter;
import me.torrenor.mobilecg.bean.JumpBackgroundCustom;
import me.torrenor.mobilecg.bean.JumpItem;
import me.torrenor.mobilecg.constant.Scheme;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.sp.CostumSP_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.events.IJumpEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Horizontal picker of costume backgrounds with one custom-background entry always at the end.
 */
@EViewGroup(R.layout.layout_jump_backgrounds)
public class JumpBackgroundsView extends RelativeLayout {
    @App
    MainApp app;
    @ViewById(R.id.recycler_backgrounds)
    RecyclerView recyclerBackgrounds;
    @Pref
    CostumSP_ costumSp;
    @ContextEvent
    IJumpEvent jumpEvent;
    @ContextEvent
    IBeauty beauty;
    @Bean
    JumpCharacterListAdapter backgroundAdapter;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(CostumHandler.class)
    ICostum costumHandler;
    /**
     * Display list whose positions 0 to n-1 mirror backgroundList, with the custom entry at
     * position n. It stays null until initBackgroundAdapter runs.
     */
    private List<JumpItem> jumpItemBackgroundList;
    /**
     * May be null when the handler returns no list, so every read of it must check for null.
     */
    private List<CostumeBackground> backgroundList;
    private Context mContext;
    private int requestImageWidth;

    public JumpBackgroundsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
        mContext = getContext();
        requestImageWidth = app.getPxFromDp(R.dimen.item_template_no_txt_width);
        // This must run before selectTemplateBackground, because that method iterates
        // jumpItemBackgroundList, which is still null before this call.
        initBackgroundAdapter();

        recyclerBackgrounds.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerBackgrounds.setLayoutManager(linearLayoutManager);
        // The saved index picks the selected entry; an index at or past the list size leaves
        // nothing selected.
        int index = costumSp.currentBackgroundIndex().get();

        selectTemplateBackground(index);
        recyclerBackgrounds.setAdapter(backgroundAdapter);
        // This refresh after attaching the adapter makes the restored selection visible, even if
        // the notification inside selectTemplateBackground came before the adapter was set.
        backgroundAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every item first so at most one is selected.
     */
    private void selectTemplateBackground(int pos) {
        for (JumpItem item : jumpItemBackgroundList) {
            item.setIsSelected(false);
        }

        // Only the upper bound is checked, so callers must pass a non-negative position. With
        // three backgrounds plus the custom entry the size is 4, so a position of 4 or more only
        // clears the flags.
        if (pos < jumpItemBackgroundList.size()) {
            jumpItemBackgroundList.get(pos).setIsSelected(true);
            backgroundAdapter.notifyDataSetChanged();
        }
    }


    private void initBackgroundAdapter() {
        jumpItemBackgroundList = new ArrayList<>();
        // A null list still yields a picker holding only the custom entry.
        backgroundList = costumHandler.getAllBackground();

        JumpItem jumpItem;
        if (backgroundList != null) {
            for ( CostumeBackground background : backgroundList) {
                jumpItem = new JumpItem();
                jumpItem.setThumbnail(background.getThumbnail());
                jumpItem.setIsSelected(false);
                // Every entry gets a border, and the selected flag alone tells entries apart
                // visually.
                jumpItem.setShowBorder(true);

                jumpItemBackgroundList.add(jumpItem);
            }
        }

        // add custom background
        JumpBackgroundCustom jumpItemCustom = new JumpBackgroundCustom();
        // The thumbnail is a resource URI: the Scheme.RES string, a slash, then the numeric
        // drawable id.
        jumpItemCustom.setThumbnail(Scheme.RES.toString() + "/" + R.drawable.ic_bg_handle);
        jumpItemCustom.setIsSelected(false);
        jumpItemCustom.setShowBorder(true);
        // Added last, so every earlier position equals its index in backgroundList, which the
        // click handler relies on.
        jumpItemBackgroundList.add(jumpItemCustom);

        backgroundAdapter.init(jumpItemBackgroundList, (adapterView, view, position, id) -> {
            // The selection is updated before the event fires, so the listener sees the new
            // selected state.
            selectTemplateBackground(position);

            // The custom entry is told apart by its class, not by its position.
            if (jumpItemBackgroundList.get(position) instanceof JumpBackgroundCustom)
            {
                // The position passed here equals the size of backgroundList, or 0 when that list
                // is null.
                jumpEvent.eventSelectCustomBackground(position);
            }
            else
            {
                if(backgroundList != null){
                    // Only non-custom entries reach this branch, so the position is below the size
                    // of backgroundList and indexes the tapped background directly.
                    jumpEvent.eventShowJumpBackground(backgroundList.get(position), position);
                }
            }
        });
    }
}
