/*
 * Backs a photo GridView with GridItemData entries, showing each as a square cell. A cell's image
 * comes from GridPhotoManager's memory cache, or it shows a placeholder chosen by the entry's
 * status. init must run first, because it sets the context and the manager that the other methods
 * use. Bitmaps load only for cells on screen: after addAll once the grid has laid out, and
 * whenever scrolling stops, while the start of a scroll cancels all pending tasks. Selection lives
 * in the entries themselves, toggled by selectOneItem and read back by getSelectedCount and
 * getSelectedItems.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.GridItemData;
import me.torrenor.mobilecg.bean.GridPhotoManager;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class GridPhotoWallAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

    /**
     * Not injected; set only by init and used by getView to inflate cells.
     */
    Context context;
    List<GridItemData> itemDatas = new ArrayList<>();

    @Pref ScreenSP_ screenSp;
    @App
    MainApp app;
    /**
     * Null until init; addAll, loadBitmaps, selectOneItem and the scroll callback all call it, so
     * init must come first.
     */
    private GridPhotoManager gridPhotoManager = null;

    /**
     * Appends to any existing entries rather than replacing them, then hands the grid to the
     * manager.
     */
    public void init(Context c, List<GridItemData> datas, GridView gridPhotoWall, @NonNull GridPhotoManager gridPhotoManager){
        itemDatas.addAll(datas);
        this.context = c;
        this.gridPhotoManager = gridPhotoManager;


        this.gridPhotoManager.init(gridPhotoWall);
    }

    @Override
    public int getCount() {
        return itemDatas.size();
    }

    @Override
    public Object getItem(int pos) {
        return itemDatas.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        View v = null;
        RelativeLayout root;
        if(view == null){
            v = LayoutInflater.from(context).inflate(R.layout.item_grid_photo_wall, null);
            root = (RelativeLayout) v.findViewById(R.id.layout_root);

            // Sizing happens only for freshly inflated cells; recycled cells keep the size they
            // already had.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            // Two columns with three gaps: say the width is 1080 and the gap is 8, then (1080 -
            // 24) / 2 = 528, and the height is set equal to it, so the cell is square.
            params.width = (screenSp.width().get() - app.getResources().getDimensionPixelSize(R.dimen.dimen_4) * 3) / 2;
            params.height = params.width;
            root.setLayoutParams(params);
        } else {
            v = view;
        }
        // Looked up again so fresh and recycled cells take the same path below.
        root = (RelativeLayout) v.findViewById(R.id.layout_root);
        RelativeLayout select = (RelativeLayout)v.findViewById(R.id.layout_select);
        select.setVisibility(itemDatas.get(pos).isSelected() ? View.VISIBLE : View.GONE);
        // loadBitmaps later finds this cell by this uid tag through findViewWithTag; a recycled
        // cell is retagged here, so its old uid no longer finds it.
        root.setTag(itemDatas.get(pos).getUid());
        showItem(root,itemDatas.get(pos));
        return v;
    }

    public void addAll(List<GridItemData> itemData){
        Utils.debugFormat("AddAll before count:%s", getCount());

        itemDatas.clear();
        itemDatas.addAll(itemData);
        Utils.debugFormat("AddAll after count:%s", getCount());

        notifyDataSetChanged();
        // The visible range that loadBitmaps reads is only valid after layout. So loading waits
        // for the next global layout, and the listener then removes itself so it runs once per
        // addAll.
        gridPhotoManager.getGridView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loadBitmaps();
                Utils.debugFormat("AddAll end count:%s", getCount());
                gridPhotoManager.getGridView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * Status 2 toggles the entry's selection and refreshes; status 3 queues a task for it with the
     * manager; status 0 and any other value do nothing.
     */
    public void selectOneItem(int pos){
        int status = itemDatas.get(pos).getStatus();
        switch (status){
            case 0:
                break;
            case 2:
                itemDatas.get(pos).setSelected(!itemDatas.get(pos).isSelected());
                notifyDataSetChanged();
                break;
            case 3:
                gridPhotoManager.addTask(itemDatas.get(pos));
                break;
        }
    }

    public int getSelectedCount(){
        int count = 0;
        for(GridItemData d : itemDatas){
            count += d.isSelected() ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns a new list of the selected entries in grid order; it is empty when none are
     * selected.
     */
    public List<GridItemData> getSelectedItems(){
        List<GridItemData> items = new ArrayList<GridItemData>();
        for(GridItemData d : itemDatas){
            if(d.isSelected()){
                items.add(d);
            }
        }
        return items;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Utils.debugFormat("onScrollStateChanged ---> scrollState:%s", scrollState);
        // Once scrolling stops, bitmaps for the visible cells are loaded; any other scroll state
        // cancels all of the manager's tasks.
        if (scrollState == SCROLL_STATE_IDLE) {
            Utils.debugFormat("AddAll onScrollStateChanged count:%s", getCount());

            loadBitmaps();
        } else {
            gridPhotoManager.cancelAllTasks();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Status 0 shows the downloading placeholder. Status 2 shows the cached bitmap, or the
     * downloading placeholder on a cache miss. Status 3 shows the upload-failed image. Any other
     * value leaves the cell as the recycled view had it. A null root or entry is ignored.
     */
    private void showItem(RelativeLayout root,GridItemData data){
        if(data == null || root == null){
            return;
        }
        String uid = data.getUid();
        ImageView wallImage = (ImageView) root.findViewById(R.id.item_image);
        ImageView downLoadImage = (ImageView) root
                .findViewById(R.id.img_mask_placeholder);
        switch (data.getStatus()) {
            case 0:
                wallImage.setVisibility(View.GONE);
                downLoadImage.setVisibility(View.VISIBLE);
                downLoadImage
                        .setImageResource(R.drawable.chat_image_downloading);
                break;
            case 2:
                Bitmap imgBitmap = gridPhotoManager.getBitmapFromMemCache(uid);
                if (imgBitmap == null) {
                    wallImage.setImageBitmap(null);
                    wallImage.setVisibility(View.GONE);
                    downLoadImage.setImageResource(R.drawable.chat_image_downloading);
                    downLoadImage.setVisibility(View.VISIBLE);
                } else {
                    wallImage.setImageBitmap(imgBitmap);
                    wallImage.setVisibility(View.VISIBLE);
                    downLoadImage.setVisibility(View.GONE);
                }
                break;
            case 3:
                wallImage.setVisibility(View.GONE);
                downLoadImage.setVisibility(View.VISIBLE);
                downLoadImage
                        .setImageResource(R.drawable.chat_image_upload_failed);
                break;
        }
    }

    /**
     * Unlike showItem, this leaves the placeholder's current image unchanged when the bitmap is
     * null; a null root, meaning no cell had the tag, is ignored.
     */
    private void setItemImage(RelativeLayout root,Bitmap imgBitmap){
        if(root == null){
            return;
        }
        ImageView image = (ImageView) root.findViewById(R.id.item_image);
        ImageView downLoadImage = (ImageView) root
                .findViewById(R.id.img_mask_placeholder);
        if (imgBitmap == null) {
            image.setImageBitmap(null);
            image.setVisibility(View.GONE);
            downLoadImage.setVisibility(View.VISIBLE);
        } else {
            image.setImageBitmap(imgBitmap);
            image.setVisibility(View.VISIBLE);
            downLoadImage.setVisibility(View.GONE);
        }
    }

    public void loadBitmaps() {
        // The range comes from the grid: first position 6 with 8 children covers entries 6 to 13.
        int firstVisibleItem = gridPhotoManager.getGridView().getFirstVisiblePosition();
        int visibleItemCount = gridPhotoManager.getGridView().getChildCount();
        Utils.debugFormat("GridPhotoWallAdapter loadBitmaps firstVisible:%s, visibleCount:%s, itemsCount:%s",
                firstVisibleItem, visibleItemCount, getCount());
        // Nothing is loaded before the first layout or when the grid has no children.
        if (firstVisibleItem < 0 || visibleItemCount < 1) {
            return;
        }
        // Any exception thrown in the loop is printed and ends it, leaving the rest of the visible
        // range unprocessed.
        try {
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                String uid = itemDatas.get(i).getUid();

                Bitmap bitmap = gridPhotoManager.getBitmapFromMemCache(uid);
                // A cache miss queues a task with the manager; a hit is applied directly to the
                // cell found by its uid tag.
                if (bitmap == null) {
                    gridPhotoManager.addTask(itemDatas.get(i));
                } else {
                    RelativeLayout layout_Item = (RelativeLayout) gridPhotoManager.getGridView()
                            .findViewWithTag(uid);
                    setItemImage(layout_Item, bitmap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds set, only fills outWidth and
     * outHeight, which then choose the sample size for the real decode.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Takes the smaller of the rounded height and width ratios, so neither side drops far below
     * the request. A 2000x1500 image requested at 500x500 gives a height ratio of 3 and a width
     * ratio of 4, so 3. An image already within both bounds keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options opt,
                                            int reqWidth, int reqHeight) {
        final int height = opt.outHeight;
        final int width = opt.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

}
