/*
 * Shows a horizontal, selectable list of costume avatars. AndroidAnnotations inflates the layout
 * and injects the handlers and adapter, then afterViews sets up the RecyclerView and asks
 * costumeAction to read costume data. showCostumes turns costume records into list items and
 * installs the click handling, then marks the costume named by config.dbProject() as selected. A
 * click selects the item and reports it through jumpEvent, unless the device is offline and
 * costumHandler has no data for that costume.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_jump_avatars)
public class JumpAvatarsView extends RelativeLayout {

    @App
    MainApp app;


    @Bean
    JumpCharacterListAdapter avatarAdapter;

    @ViewById(R.id.recycler_avatars)
    RecyclerView recyclerAvatars;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(CostumeActions.class)
    ICostumeAction costumeAction;

    @ContextEvent
    IJumpEvent jumpEvent;

    @ContextEvent
    IBeauty beauty;
    @Bean(CostumHandler.class)
    ICostum costumHandler;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    private Context mContext;
    private int requestImageWidth;
    /* data relative */
    private List<JumpItem> jumpItemList;

    public JumpAvatarsView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @AfterViews
    void afterViews() {
        mContext = getContext();
        requestImageWidth = app.getPxFromDp(R.dimen.item_template_no_txt_width);
        recyclerAvatars.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerAvatars.setLayoutManager(linearLayoutManager);
        recyclerAvatars.setAdapter(avatarAdapter);
        costumeAction.readCostumeData();
    }

    @UiThread
    public void showCostumes(List<CostumeTable> costumes) {
        jumpItemList = new ArrayList<>();
        if(costumes != null) {
            for (CostumeTable costume: costumes) {
                JumpItem jumpItem = new JumpItem();
                jumpItem.setThumbnail(costume.getThumbnail());
                // Name and id both take the costume id, so selection and the costumHandler lookup
                // compare against ids.
                jumpItem.setName(costume.getId());
                jumpItem.setIsSelected(false);
                jumpItem.setShowBorder(false);
                jumpItem.setVersion(costume.getVersion());
                jumpItem.setId(costume.getId());
                jumpItemList.add(jumpItem);
            }
        }
        avatarAdapter.init(jumpItemList, (adapterView, view, position, id) -> {
            // Clicks are ignored while Utils.isFastDoubleClick returns true for this key.
            if(!Utils.isFastDoubleClick("live.screen.click")) {
                // Offline, only costumes that costumHandler already returns can be chosen; for the
                // others a toast asks for a network connection.
                if(!network.isNetworkAvailable() && costumHandler.getCostum(jumpItemList.get(position).getName()) == null) {
                    app.toast(R.string.need_network);
                } else {
                    selectTemplateAvatar(jumpItemList.get(position).getName());
                    jumpEvent.eventShowJumpAvatar(jumpItemList.get(position).getName());
                }
            }
        });
        // Preselects the costume whose id equals config.dbProject().
        selectTemplateAvatar(config.dbProject());
    }

    private void selectTemplateAvatar(String costume) {

        // Exactly the items whose name equals the given costume are selected and all others are
        // cleared; `costume` must not be null.
        for (JumpItem item: jumpItemList) {
            item.setIsSelected(costume.equals(item.getName()));
        }
        avatarAdapter.notifyDataSetChanged();
    }
}
