/*
 * Keeps the state behind a four-tab face picker: for each tab, a flat list of face items padded
 * with idle placeholders to whole pages of eight, and a list of grid views with one per page, each
 * holding that page's slice. The panel's pager shows every tab's pages joined in tab order, so
 * several methods convert between a pager position, a tab and a page inside that tab. A panel must
 * be attached before views are built. buildPagerViews fills both per-tab maps, and the delete,
 * album-insert and click handlers later edit the item lists and re-slice them across the page
 * adapters. As a singleton, the maps outlive a panel until detach clears them.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.FacePanelActions;
import me.torrenor.mobilecg.actions.interfaces.IFaceMagicManager;
import me.torrenor.mobilecg.actions.interfaces.IFacePanelActions;
import me.torrenor.mobilecg.activity.ImageChooseActivity_;
import me.torrenor.mobilecg.activity.view.EmotionPanel;
import me.torrenor.mobilecg.adapter.FaceFigureAdapter;
import me.torrenor.mobilecg.adapter.item.FaceFigureGirdItem;
import me.torrenor.mobilecg.adapter.item.FaceFigureGirdItem_;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.bean.FaceMagicManager;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.events.FaceConfigEvent;
import me.torrenor.mobilecg.events.FacesUpdateEvent;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEmotionPanelHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Singleton scope makes AndroidAnnotations hand the same instance to every injection point, which
 * is why detach has to clear the per-tab maps.
 */
@EBean(scope = EBean.Scope.Singleton)
public class EmotionPanelHandler implements IEmotionPanelHandler {

    /**
     * Tab ids are the keys of both SparseArrays and also the order in which the tabs' pages sit in
     * the pager; isTabEmpty matches them as the literals 0, 2 and 3.
     */
    public static final int TAB_ALBUM = 0;
    public static final int TAB_LIBRARY = 1;
    public static final int TAB_CAMERA = 2;
    public static final int TAB_FAVORITE = 3;
    private static final int TAB_COUNT = 4;

    /**
     * Upper bound on album tab entries, checked in addOneFaceFromAlbum; the count includes idle
     * placeholders.
     */
    private static final int MAXMUM_FACES = 64;
    /**
     * Slots per grid page. Tab lists are kept at a multiple of this, so page i covers indices 8*i
     * to 8*i+7.
     */
    private static final int NUM_PER_PAGE = 8;

    @App
    MainApp app;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Bean(FaceMagicManager.class)
    IFaceMagicManager faceMagicManager;

    @Bean(FacePanelActions.class)
    IFacePanelActions facePanelActions;

    @Bean(EventSender.class)
    IEventSender eventSender;

    /**
     * Attached panel, null between detach and attach; several methods and listeners return early
     * when it is null.
     */
    private EmotionPanel view;

    /**
     * Per tab, the page views in pager order; a missing key means the tab is not built yet, and it
     * is skipped when pages are counted.
     */
    private SparseArray<List<FaceFigureGirdItem>> tabsPagerContent = new SparseArray<>(
            TAB_COUNT);
    /**
     * Per tab, the flat item list that the page adapters are sliced from.
     */
    private SparseArray<List<FaceItemData>> faceDatasPerTab = new SparseArray<>(
            TAB_COUNT);

    /**
     * Set while face config is being handled, and while true, taps on the add-camera item do
     * nothing; handleReceiveMagicConfigData sets it, and here only setCreatingMoman clears it.
     */
    private boolean isCreatingMoman = false;

    @Override
    public List<FaceFigureGirdItem> getViewsByTab(int tab) {
        return tabsPagerContent.get(tab);
    }

    /**
     * Only stores the panel; no pages exist until buildPagerViews runs for each tab.
     */
    @Override
    public void attach(EmotionPanel panel) {
        view = panel;
    }

    /**
     * Clearing both maps lets the next build start fresh, since this singleton would otherwise
     * keep pages from a previous panel.
     */
    @Override
    public void detach() {
        view = null;
        tabsPagerContent.clear();
        faceDatasPerTab.clear();
    }

    /**
     * A tab with no data counts as empty. Otherwise only a tab with exactly one page can be empty:
     * album (0) and camera (2) need seven idle slots out of eight, leaving one non-idle slot,
     * while favorites (3) need all eight idle. The library tab is never reported empty once its
     * data exists.
     */
    @Override
    public boolean isTabEmpty(int tab) {
        boolean isEmpty = false;
        List<FaceItemData> itemDatas = faceDatasPerTab.get(tab, null);
        if (itemDatas == null) {
            isEmpty = true;
        } else {
            switch (tab) {
            case 0:
            case 2:
                if (itemDatas.size() == NUM_PER_PAGE) {
                    int idleData = 0;
                    for (int i = 0; i < itemDatas.size(); i++) {
                        if (itemDatas.get(i).getType() == FaceItemData.TAB_IDLE) {
                            idleData++;
                        }
                    }
                    // Example: one non-idle entry plus seven idle items gives idleData 7, so the
                    // tab is empty; one more face leaves 6 and it is not.
                    isEmpty = idleData == NUM_PER_PAGE - 1;
                }

                break;
            case 3:
                if (itemDatas.size() == NUM_PER_PAGE) {
                    int idleData = 0;
                    for (int i = 0; i < itemDatas.size(); i++) {
                        if (itemDatas.get(i).getType() == FaceItemData.TAB_IDLE) {
                            idleData++;
                        }
                    }
                    isEmpty = idleData == NUM_PER_PAGE;
                }
                break;

            default:
                break;
            }

        }
        return isEmpty;
    }

    @Override
    public int getTabCount() {
        return TAB_COUNT;
    }

    /**
     * Adds each built tab's page count to a running total and returns the first tab whose range
     * holds the page. With counts 2, 3, 1, 1, page 3 passes tab 0 (total 2) and stops at tab 1
     * (total 5). A page past every tab falls through to tab 0.
     */
    @Override
    public int getTabFromPage(int page) {
        int swipTab = 0;
        int total = 0;

        for (int i = 0; i < TAB_COUNT; i++) {
            List<FaceFigureGirdItem> faceFigureGirdItems = tabsPagerContent
                    .get(i);
            if (faceFigureGirdItems == null) {
                continue;
            } else {
                total += tabsPagerContent.get(i).size();
                if (page < total) {
                    return swipTab = i;
                }
            }
        }

        return swipTab;
    }

    /**
     * Turns a pager position into a page index inside the configured tab by subtracting the page
     * counts of all tabs before it. With counts 2, 3, 1, 1 and tab 1 configured, position 3 gives
     * 3 - 2 = 1.
     */
    @Override
    public int getTabPages(int page) {
        for (int i = 0; i < configHandler.getFacePanelTab(); i++) {
            List<FaceFigureGirdItem> tabViews = getViewsByTab(i);
            if (tabViews != null) {
                page -= tabViews.size();
            }
        }

        return page;
    }

    public int getPageNums() {
        return NUM_PER_PAGE;
    }

    /**
     * Stores the caller's list itself, so later edits through either reference are seen by both.
     */
    public void putTabDatas(int tab, List<FaceItemData> datas) {
        faceDatasPerTab.remove(tab);
        faceDatasPerTab.put(tab, datas);
    }

    /**
     * Joins the built tabs' pages in tab order, the same order getPageFromTab and getTabFromPage
     * assume; the result refills the pager adapter after a tab's page list changes.
     */
    @Override
    public List<FaceFigureGirdItem> collectVpViews() {
        List<FaceFigureGirdItem> items = new ArrayList<>();
        for (int i = 0; i < TAB_COUNT; i++) {
            List<FaceFigureGirdItem> tabViews = tabsPagerContent.get(i, null);
            if (tabViews != null) {
                items.addAll(tabViews);
            }
        }

        return items;
    }

    /**
     * Position of the tab's first page, summed from earlier built tabs; with counts 2, 3, 1, 1,
     * tab 2 starts at 5.
     */
    @Override
    public int getPageFromTab(int tab) {
        int page = 0;
        for (int i = 0; i < tab; i++) {
            List<FaceFigureGirdItem> tabViews = tabsPagerContent.get(i, null);
            if (tabViews != null) {
                page += tabViews.size();
            }
        }

        return page;
    }

    public void putTabViews(int tab, List<FaceFigureGirdItem> faceViewsPerTab) {
        tabsPagerContent.remove(tab);
        tabsPagerContent.put(tab, faceViewsPerTab);
    }

    /**
     * Returns the live map; buildPagerViews compares its size with the tab count to tell when
     * every tab is built.
     */
    public SparseArray<List<FaceItemData>> getFaceDatasPerTab() {
        return faceDatasPerTab;
    }

    /**
     * Removes the item at a slot on the current page of the configured tab. If it was the page's
     * only non-idle item, a page's worth of entries is dropped, and for album or favorites the
     * page view is removed and the pager rebuilt. Otherwise the item is removed, an idle
     * placeholder is appended, and the tab's adapters are re-sliced.
     */
    private void handleDeletAFace(int position) {
        if (view == null) {
            return;
        }

        // The tab comes from config, not from the pager position; getTabPages relies on the same
        // configured tab.
        int tab = configHandler.getFacePanelTab();

        FaceFigureGirdItem currentView = view.getFacePagerAdapter().getViews()
                .get(view.getPagerFaces().getCurrentItem());

        int tabPage = getTabPages(view.getPagerFaces().getCurrentItem());
        // Index in the tab's flat list: with tabPage 1 and position 3 this is 8*1 + 3 = 11.
        int deletePos = getPageNums() * tabPage + position;

        List<FaceItemData> datas = getFaceDataByTab(tab);

        FaceFigureAdapter adpter = currentView.getFaceFigureAdapter();

        int idleSize = 0;

        // 统计当前页空白项数量
        for (int i = 0; i < getPageNums(); i++) {
            // Only the first eight adapter entries are read, matching one page per adapter.
            if (adpter.getAllDatas().get(i).getType() == FaceItemData.TAB_IDLE) {
                idleSize++;
            }
        }

        // Seven idle slots mean the tapped item is the page's only real entry; only favorites and
        // album then update their views.
        if (idleSize == getPageNums() - 1) {

            // 当前页只剩被删除的一项,则移除该页
            for (int i = 0; i < getPageNums(); i++) {
                // Each call removes whatever now sits at deletePos, so eight calls remove eight
                // consecutive entries. With deletePos 8 on a 24-item list, old indices 8 to 15 go
                // and 16 entries remain.
                datas.remove(deletePos);
            }

            // 我的收藏
            if (tab == TAB_FAVORITE) {
                List<FaceFigureGirdItem> favoriteViews = getViewsByTab(tab);
                if (favoriteViews == null) {
                    return;
                }

                int viewSize = favoriteViews.size();

                // 我的收藏中全部数据已经删除
                if (datas.size() == 0) {

                    // 重新填充一页空白Item
                    for (int i = 0; i < getPageNums(); i++) {
                        // An emptied favorites list gets one idle page back, so the tab keeps its
                        // one view and the length stays a multiple of eight.
                        FaceItemData faceItem = new FaceItemData();
                        faceItem.setType(FaceItemData.TAB_IDLE);
                        datas.add(faceItem);
                    }

                    currentView.checkEmpty();

                } else {

                    // This check keeps remove(tabPage) within the view list's bounds.
                    if (viewSize >= tabPage + 1) {
                        // view移除删除的页
                        favoriteViews.remove(tabPage);
                        int preItem = view.getPagerFaces().getCurrentItem();
                        // The pager adapter is refilled from all tabs so its positions match the
                        // shorter list. The pager then steps back one position without animation,
                        // and both indicators are redrawn.
                        view.getFacePagerAdapter().addAll(collectVpViews());
                        view.getPagerFaces().setCurrentItem(preItem - 1, false);
                        view.refreshGroupIndicator();
                        view.updateIndicator(view.getPagerFaces()
                                .getCurrentItem());
                    }
                }

            } else if (tab == TAB_ALBUM) {
                // Album follows the same page removal as favorites, without the refill step.
                List<FaceFigureGirdItem> albumViews = getViewsByTab(tab);
                int albumSize = albumViews.size();
                if (albumSize >= tabPage + 1) {
                    // view移除删除的页
                    albumViews.remove(tabPage);
                    int preItem = view.getPagerFaces().getCurrentItem();
                    view.getFacePagerAdapter().addAll(collectVpViews());
                    view.getPagerFaces().setCurrentItem(preItem - 1, false);
                    view.refreshGroupIndicator();
                    view.updateIndicator(view.getPagerFaces().getCurrentItem());
                }
            }

        } else {
            // 当前页移除删除的数据
            datas.remove(deletePos);

            // The adapter list is edited at the page-relative slot and padded with the same idle
            // object as the tab data, so the page keeps eight entries.
            adpter.getAllDatas().remove(position);

            FaceItemData idle = new FaceItemData();
            idle.setType(FaceItemData.TAB_IDLE);
            datas.add(idle);

            adpter.getAllDatas().add(idle);

            adpter.notifyDataSetChanged();
            // Re-slicing refills every page of the tab, so items from later pages shift forward.
            // Deleting slot 2 of page 0 in a 16-item list moves old index 8 to index 7, the last
            // slot of page 0.
            adjustFaceFigureAdapterData(getViewsByTab(tab), datas);
            currentView.checkEmpty();
        }

    }

    /**
     * Adds a face from the event's destination directory to the album tab. It skips a directory
     * that is already listed or that lacks avatarPic.jpg. The new item goes to index 1. The list
     * stays a multiple of eight, either by using up a trailing idle slot or by adding a whole new
     * page.
     */
    @Override
    public void addAnAlbumFace(FacesUpdateEvent event) {
        if (view == null) {
            return;
        }

        String dir = event.getDstDir();
        if (dir == null) {
            return;
        }

        List<FaceItemData> albumData = getFaceDataByTab(TAB_ALBUM);
        for (FaceItemData faceItemData : albumData) {
            if (faceItemData.getDirPath() != null
                    && dir.equals(faceItemData.getDirPath())) {
                return;
            }
        }

        File pic = new File(dir, "avatarPic.jpg");
        if (pic.exists()) {
            FaceItemData itemData = new FaceItemData();
            itemData.setType(FaceItemData.TYPE_ALBUM);
            itemData.setDirPath(dir);
            itemData.setThumbPath(pic.getAbsolutePath());
            itemData.setLastModifiedTime(pic.lastModified());
            List<FaceFigureGirdItem> albumViews = getViewsByTab(TAB_ALBUM);

            // Inserting at index 1 leaves index 0 in place and shifts every later entry by one
            // slot.
            albumData.add(1, itemData);

            // A trailing idle slot absorbs the insert: 16 entries plus one is 17, and dropping the
            // idle tail gives 16 again, so no page is added.
            if (albumData.get(albumData.size() - 1).getType() == FaceItemData.TAB_IDLE) {

                albumData.remove(albumData.size() - 1);
                adjustFaceFigureAdapterData(albumViews, albumData);
                albumViews.get(0).checkEmpty();

            } else {
                // With no padding left, 16 becomes 17, and seven idle slots bring it to 24, which
                // is one more page.
                for (int i = 0; i < getPageNums() - 1; i++) {
                    FaceItemData idleData = new FaceItemData();
                    idleData.setType(FaceItemData.TAB_IDLE);
                    albumData.add(idleData);
                }

                // totalPages of size+1 with position size makes this the last page, so it takes
                // everything from position*8 to the end, which is the final eight entries.
                FaceFigureGirdItem oneItem = createOneFaceViewForTab(
                        TAB_ALBUM, albumViews.size() + 1, albumViews.size(),
                        albumData);

                albumViews.add(oneItem);

                // Existing pages still need re-slicing, because the insert shifted each of them by
                // one slot.
                adjustFaceFigureAdapterData(albumViews, albumData);

                // The new page only shows once the pager adapter is refilled from all tabs.
                view.getFacePagerAdapter().addAll(collectVpViews());

                view.refreshGroupIndicator();
            }
        }
    }

    /**
     * Page i takes indices 8*i to 8*i+7. The list must hold at least eight entries per view, or
     * get throws.
     */
    private void adjustFaceFigureAdapterData(List<FaceFigureGirdItem> views,
                                             List<FaceItemData> datas) {
        for (int i = 0; i < views.size(); i++) {
            FaceFigureAdapter adapter = views.get(i).getFaceFigureAdapter();
            adapter.getAllDatas().clear();
            for (int j = i * getPageNums(); j < (i + 1) * getPageNums(); j++) {
                adapter.getAllDatas().add(datas.get(j));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves delete mode on the page showing in the pager, for album and favorites only, and only
     * while the pager is visible. updateDeletStatus flags every item of a page together, so
     * testing one item is enough: index 1 for album and index 0 for favorites, each after a size
     * check.
     */
    @Override
    public void cancelDeletAction() {
        int tab = configHandler.getFacePanelTab();
        if (tab == TAB_ALBUM || tab == TAB_FAVORITE) {
            if (view.getPagerFaces().getVisibility() == View.VISIBLE) {
                FaceFigureAdapter faceFigureAdapter = view
                        .getFacePagerAdapter()
                        .getViews()
                        .get(view.getPagerFaces().getCurrentItem())
                        .getFaceFigureAdapter();

                if (faceFigureAdapter != null) {
                    if ((tab == TAB_ALBUM
                            && faceFigureAdapter.getAllDatas().size() > 1
                            && faceFigureAdapter.getAllDatas()
                            .get(1).isPrepareDelete())
                            || (tab == TAB_FAVORITE
                            && faceFigureAdapter.getAllDatas().size() > 0 && faceFigureAdapter
                            .getAllDatas().get(0).isPrepareDelete())) {
                        updateDeletStatus(faceFigureAdapter, false);
                    }
                }
            }
        }
    }

    /**
     * Pads the list to whole pages, stores it, builds one grid view per page and stores those. The
     * panel is refreshed only once all four tabs have data.
     */
    @Override
    public void buildPagerViews(List<FaceItemData> datas, int tab,
                                boolean isFirstLoadData) {
        if (this.view == null) {
            return;
        }

        int tabItemSize = datas.size();
        int remainder = tabItemSize % getPageNums();
        // 不足一页的补齐
        if (remainder != 0 || tabItemSize == 0) {
            // With 13 items the remainder is 5, so three idle items are added, giving 16 items and
            // two pages; an empty list gets eight, so each tab has at least one page.
            for (int i = 0; i < getPageNums() - remainder; i++) {
                FaceItemData idleData = new FaceItemData();
                idleData.setType(FaceItemData.TAB_IDLE);
                datas.add(idleData);
            }

            tabItemSize = datas.size();
        }

        // The padded list stored here is the caller's own list.
        putTabDatas(tab, datas);

        int page = tabItemSize / getPageNums();
        List<FaceFigureGirdItem> faceViewsPerTab = new ArrayList<>();
        for (int i = 0; i < page; i++) {
            // This local shadows the panel field inside the loop, which is why the panel is
            // reached as this.view below.
            FaceFigureGirdItem view = createOneFaceViewForTab(tab, page, i,
                    datas);
            faceViewsPerTab.add(view);

        }

        putTabViews(tab, faceViewsPerTab);

        // size() counts tabs with data, so the refresh waits until the last of the four tabs is
        // built.
        if (getFaceDatasPerTab().size() == getTabCount()) {
            if (isFirstLoadData) {
                // 首次加载时延迟300ms刷新当前Tab
                this.view.postDelayed(() -> {
                    if (this.view != null) {
                        this.view.refreshOneTab(configHandler.getFacePanelTab());
                    }
                }, 300);
            } else {
                this.view.refreshOneTab(tab);
            }
        }
    }

    /**
     * Marks creation as running, gives the config to the magic manager, then asks the actions to
     * load templates.
     */
    @Override
    public void handleReceiveMagicConfigData(FaceConfigEvent event) {
        isCreatingMoman = true;
        faceMagicManager.setFaceConfigData(event.getData());
        facePanelActions.loadFaceTemplates();
    }

    @Override
    public List<FaceItemData> getFaceDataByTab(int tab) {
        return faceDatasPerTab.get(tab);
    }

    /**
     * 创建表情View 每页八个Face
     */
    private FaceFigureGirdItem createOneFaceViewForTab(int tab, int totalPages,
                                                       int positon, List<FaceItemData> tabDatas) {
        // Without a panel, no page is built and null is returned.
        if (view == null) {
            return null;
        }

        FaceFigureGirdItem faceFigureGirdItem = FaceFigureGirdItem_.build(view
                .getContext());

        // Each page fills the pager's width and the panel's pager height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, view.getVpHeight());
        faceFigureGirdItem.setLayoutParams(lp);

        FaceFigureAdapter adapter = new FaceFigureAdapter(
                view.getFaceItemHeight(), view.getContext());
        int endIndex;

        // Every page but the last takes exactly eight entries; the last takes the rest, which is
        // eight once the list is padded.
        if (positon == totalPages - 1) {
            endIndex = tabDatas.size();
        } else {
            endIndex = (positon + 1) * getPageNums();
        }

        for (int i = positon * getPageNums(); i < endIndex; i++) {
            adapter.addAData(tabDatas.get(i));
        }

        // The callback passes a page-relative slot; handleDeletAFace works out the tab and page
        // from the pager's current state.
        adapter.setOnDeleteClickListener(position -> {
            handleDeletAFace(position);
        });

        adapter.setOnItemClickListener(pos -> {

            if (view == null) {
                return;
            }

            int currentPage = view.getPagerFaces().getCurrentItem();

            // Looks up the adapter of the page now showing rather than the one built here; pos
            // indexes that adapter's list.
            FaceFigureAdapter currentAdapter = view.getFacePagerAdapter()
                    .getViews().get(currentPage).getFaceFigureAdapter();

            if (currentAdapter == null) {
                return;
            }

            FaceItemData output = currentAdapter.getAllDatas().get(pos);

            // In delete mode, a tap on any item clears the mode for the whole page instead of
            // selecting a face.
            if (output.isPrepareDelete()) {
                updateDeletStatus(currentAdapter, false);
            } else {
                faceItemClicked(output, currentAdapter);
            }

        });

        adapter.setOnItemLongClickListener(pos -> {

            if (view == null) {
                return;
            }

            int currentPage = view.getPagerFaces().getCurrentItem();

            FaceFigureAdapter currentAdapter = view.getFacePagerAdapter()
                    .getViews().get(currentPage).getFaceFigureAdapter();

            if (currentAdapter == null) {
                return;
            }

            FaceItemData itemData = currentAdapter.getAllDatas().get(pos);
            // Only album and favourite items put the page into delete mode, and then every item on
            // it is flagged.
            if (itemData.getType() == FaceItemData.TYPE_ALBUM
                    || itemData.getType() == FaceItemData.TYPE_FAVORITE) {
                updateDeletStatus(currentAdapter, true);
            }
        });

        // init gives the grid its tab and adapter once all the listeners are set.
        faceFigureGirdItem.init(tab, adapter);

        return faceFigureGirdItem;
    }

    /**
     * Sets or clears the delete flag on every entry of the page, then redraws; a null adapter does
     * nothing.
     */
    private void updateDeletStatus(FaceFigureAdapter adapter, boolean delete) {
        if (adapter != null) {
            List<FaceItemData> faceItemDataList = adapter.getAllDatas();
            for (int i = 0; i < faceItemDataList.size(); i++) {
                FaceItemData faceItemData = faceItemDataList.get(i);
                faceItemData.setPrepareDelete(delete);
            }
            // The show-image and scrolling flags are reset before the redraw.
            adapter.setShowImage(true);
            adapter.setScrolling(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据Item类型分别进行点击响应
     */
    private void faceItemClicked(FaceItemData faceItemData,
                                 FaceFigureAdapter adapter) {
        // Add-album and add-camera entries open the picker, the latter only while no creation is
        // running. Camera faces still needing creation ignore taps. A library face that needs a
        // download and has a URL is downloaded through the panel if a network is up, otherwise a
        // toast shows. Other faces of the listed types are selected.
        if (faceItemData != null) {
            switch (faceItemData.getType()) {
            case FaceItemData.TYPE_ADD_ALBUM:
                addOneFaceFromAlbum(view.getContext());
                break;
            case FaceItemData.TYPE_CAMERA:
                if (!faceItemData.isNeedCreate()) {
                    doSelectFaceItem(faceItemData, adapter);
                }
                break;
            case FaceItemData.TYPE_ALBUM:
                doSelectFaceItem(faceItemData, adapter);
                break;
            case FaceItemData.TYPE_FAVORITE:
                doSelectFaceItem(faceItemData, adapter);
                break;
            case FaceItemData.TYPE_LIBRARY:
                if (faceItemData.isNeedDownload()
                        && faceItemData.getDownloadUrl() != null) {
                    if (!network.isNetworkAvailable()) {
                        app.toast(R.string.need_network);

                    } else {
                        view.downloadAFace(faceItemData, adapter);
                    }
                } else {
                    // 已经下载过了
                    doSelectFaceItem(faceItemData, adapter);
                }
                break;
            case FaceItemData.TYPE_ADD_CAMERA:
                if (!isCreatingMoman) {
                    // The face photo is picked or taken through the same face-migration picker
                    // as an album face.
                    addOneFaceFromAlbum(view.getContext());
                }

                break;
            default:
                break;
            }
        }
    }

    @Background
    void addOneFaceFromAlbum(Context context) {
        if (getFaceDataByTab(TAB_ALBUM) != null
                && getFaceDataByTab(TAB_ALBUM).size() > MAXMUM_FACES - 1) {
            app.toast(R.string.face_add_album_limit);
            return;
        }

        ImageChooseActivity_.intent(context).maxImageNumber(1)
                .action("me.torrenor.mobilecg_ACTION_PICK_ONE").isFaceMigration(true)
                .startForResult(ReqCode.FACE_CHOOSE_PIC);
    }

    /**
     * Records the item's directory as the avatar path, redraws the page and signals that the face
     * expression should show.
     */
    private void doSelectFaceItem(FaceItemData output,
                                  FaceFigureAdapter adapter) {
        if (output != null) {
            Utils.debugFormat("EmotionPannel select face dir path %s",
                    output.getDirPath());
            configHandler.setFaceAvatarPath(output.getDirPath());
            adapter.notifyDataSetChanged();
            eventSender.sendShowFaceExpressionEvent(true);
        }
    }

    /**
     * Hands the template tables to the magic manager.
     */
    @ViewInterfaceMethod
    public void loadFaceTemplatesResp(FaceTable[] tables) {
        faceMagicManager.createFaceMagic(tables);
    }

    @Override
    public void setCreatingMoman(boolean creatingMoman) {
        isCreatingMoman = creatingMoman;
    }

    @Override
    public boolean isCreatingMoman() {
        return isCreatingMoman;
    }

    /**
     * Resets the decoration and avatar path, then sends the same event as selection, with false.
     */
    @Override
    public void clearConfigFace() {
        configHandler.setCurrentDecration("");
        configHandler.setFaceAvatarPath("");

        eventSender.sendShowFaceExpressionEvent(false);
    }
}
