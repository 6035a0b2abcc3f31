package me.torrenor.mobilecg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.item.ImageCameraItem;
import me.torrenor.mobilecg.adapter.item.ImageCameraItem_;
import me.torrenor.mobilecg.adapter.item.ImageGridItem;
import me.torrenor.mobilecg.adapter.item.ImageGridItem_;
import me.torrenor.mobilecg.constant.ImageCellType;
import me.torrenor.mobilecg.listener.ImageCountCallback;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Grid of images and a camera cell. datas holds what is shown, and finalDatas holds the selected
 * cells in pick order. A cell's order number is its index in finalDatas plus one.
 */
@EBean
public class ImageGridAdapter extends BaseAdapter {

    @App MainApp app;
    @RootContext Context context;
    @Bean(AnimUtils.class) IAnimUtils animUtils;

    private ImageCountCallback callback;
    private View.OnClickListener cameraClickCallback;

    private List<ImageCell> datas; // List of images to show
    private List<ImageCell> finalDatas; // List of images has been selected
    private GridView gridView; // The grid view for adapter

    private final static int VIEW_COUNT = 2; // Number of views
    private final static int VIEW_TYPE_IMAGE = 0;
    private final static int VIEW_TYPE_CAMEAR = 1;

    /**
     * isOver is recomputed only in showChoosedImageSum and reset in doItemCancel and
     * releaseAllSelected.
     */
    private boolean isActionMultiplePick; // Flag for multiple pick
    private boolean isShowSelectOrder;
    private int maxImageNumber; // Max number of pick
    private boolean isLocal = true;
    private boolean isOver = false; // A flag for max pick number
    private boolean isScrolling = false; // A flag for scrolling


    /**
     * Initialize data, very important!
     */
    public void init(GridView gridView, ImageCountCallback callback, View.OnClickListener cameraClickCallback, boolean isLocal) {
        // Both lists must exist before releaseAllSelected runs, since that method clears
        // finalDatas.
        datas = new ArrayList<>();
        finalDatas = new ArrayList<>();
        this.gridView = gridView;
        this.callback = callback;
        this.cameraClickCallback = cameraClickCallback;
        this.isLocal = isLocal;
        releaseAllSelected();
    }

    /**
     * Get size of data
     */
    public int getCount() {
        return datas.size();
    }

    /**
     * Get certain image in data
     */
    public ImageCell getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Set multiple pickup option
     * @param isMultiplePick A boolean flag for multiple pickup choice
     * @param numberPick A int number for max pick number
     */
    public void setMultiplePick(boolean isMultiplePick, boolean isShowSelectOrder, int numberPick) {
        this.isActionMultiplePick = isMultiplePick;
        this.isShowSelectOrder = isShowSelectOrder;
        this.maxImageNumber = numberPick;
    }

    /**
     * A select all method, used for select all items
     * @param selection A boolean flag choice of select all.
     */
    public void selectAll(boolean selection) {
        // Each image cell whose state differs goes the way of a tap, so the pick list, order,
        // count and maximum follow; selecting stops once the maximum is reached
        for (int i = 0; i < datas.size() && !(selection && isOver); i++)
            if (datas.get(i).getType() == ImageCellType.IMAGE && datas.get(i).isSeleted() != selection)
                handleImageItemClick(datas.get(i), i, null, null);

        notifyDataSetChanged();
    }

    /**
     * Check if all items are selected
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;

        for (int i = 0; i < datas.size(); i++) {
            if (!datas.get(i).isSeleted()) {
                isAllSelected = false;
                break;
            }
        }

        return isAllSelected;
    }

    /**
     * Check if any item are selected
     */
    public boolean isAnySelected() {
        boolean isAnySelected = false;

        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSeleted()) {
                isAnySelected = true;
                break;
            }
        }

        return isAnySelected;
    }

    /**
     * Get all selected items
     * @return a list of ImageCell
     */
    public ArrayList<ImageCell> getSelected() {
        ArrayList<ImageCell> dataT = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSeleted()) {
                dataT.add(datas.get(i));
            }
        }

        return dataT;
    }

    /**
     * Get All Choosed Images' Paths
     */
    public List<String> getAllChoosedImage() {
        ArrayList<String> tmps = new ArrayList<>();
        for (int i = 0; i < finalDatas.size(); i++) {
            // Cells with an empty path are left out. showChoosedImageSum counts the same way.
            if (!finalDatas.get(i).getPath().equals(""))
                tmps.add(finalDatas.get(i).getPath());
        }

        return tmps;
    }

    public List<ImageCell> getAll() {
        return datas;
    }

    /**
     * Replace the data, restoring selection state from the selected list
     * @param files List of ImageCell
     */
    public void addAll(List<ImageCell> files) {
        
    	try {
            datas.clear();


            for (ImageCell file : files) {
                // Selection is restored by id from finalDatas. A cell that is third in the pick
                // order gets order 3, and a cell that was not picked gets 0.
                int index = getItemPositionInFinalDatas(file.getId());

                if (index != -1) {
                    file.setOrder(index + 1);
                    file.setSeleted(true);
                } else {
                    file.setOrder(0);
                    file.setSeleted(false);
                }
                datas.add(file);
            }
        } catch (Exception e) {
            Utils.debug("ImageGridAdapter addAll : " + e.toString());
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    /**
     * Clear all of data
     */
    public void clearAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Release all of selected data
     */
    public void releaseAllSelected() {
        finalDatas.clear();
        isOver = false;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        ImageCellType type = datas.get(position).getType();

        switch (type) {
            case CAMERA:
                viewType = VIEW_TYPE_CAMEAR;
                break;
            case IMAGE:
            case FOLDER:
                viewType = VIEW_TYPE_IMAGE;
                break;
            default:
                viewType = super.getItemViewType(position);
        }

        return viewType;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View v, ViewGroup parent) {
        int type = getItemViewType(position);
        ImageCell data;
        RelativeLayout layout = null;

        // Handle different types of cells
        switch (type) {
            case VIEW_TYPE_IMAGE:
                final ImageGridItem item;

                if (v == null) {
                    item = ImageGridItem_.build(context);
                } else {
                    // Safe to cast because view types keep image and camera views from being
                    // recycled into each other.
                    item = (ImageGridItem_) v;
                }

                data = datas.get(position);
                item.setIsScrolling(isScrolling);
                // The lambda captures this cell and item, so a click acts on the data bound at the
                // time it was bound.
                item.bind(data, position, isLocal, isActionMultiplePick, isShowSelectOrder, (parent1, view, clickPosition, id) -> handleGridItemClick(data, item, parent1, view, clickPosition, id));
                layout = item;
                break;

            case VIEW_TYPE_CAMEAR:
                ImageCameraItem cam;
                if (v == null) {
                    cam = ImageCameraItem_.build(context);
                    layout = cam;
                } else {
                    cam = (ImageCameraItem_) v;
                    layout = cam;
                }

                cam.bind(cameraClickCallback);
                break;
        }

        return layout;
    }

    void handleGridItemClick(ImageCell data, ImageGridItem item, AdapterView<?> parent1, View view, int clickPosition, long id) {
        handleImageItemClick(data, clickPosition, view, item);
    }

    private void handleImageItemClick(ImageCell data, int position, View view, ImageGridItem item) {

        // A tap on an image that is still loading (0) or failed (1) only shows a toast, and
        // selection does not change.
        if (item != null) {
            switch (item.getImageLoadState()) {
            case 0:// 加载中
                app.toast(R.string.image_loading);
                return;
            case 1:// 加载失败
                app.toast(R.string.image_load_failed);
                return;
            }
        }
        if (imageItemClickListener != null) {
            // Called before the selection changes. The flag is true only when the cell is
            // unselected and the maximum has not been reached.
            imageItemClickListener.onImageItemClick(data, data.isSeleted()==false&& isOver == false);
        }
        // If this item is already selected, we will cancel and delete it; and
        // if this item is not selected and we can still add an item, we will select it,
        // otherwise a toast tells the maximum was reached
        if (data.isSeleted()) {
            int selectedPos = getItemPositionInFinalDatas(data.getId());
            doItemCancel(position, selectedPos);
        } else {
            doItemSelected(position, data);
        }
        // Recounts after every change, which also sets isOver for the next tap.
        showChoosedImageSum();

    }

    private ImageItemClickListener imageItemClickListener;
    
    

    public ImageItemClickListener getImageItemClickListener() {
        return imageItemClickListener;
    }

    public void setImageItemClickListener(ImageItemClickListener imageItemClickListener) {
        this.imageItemClickListener = imageItemClickListener;
    }

    public interface ImageItemClickListener{
        void onImageItemClick(ImageCell data, boolean selected);
    }
    

    /**
     * Select this item, or show a toast if the max number is reached
     * @param position
     * @param data
     */
    private void doItemSelected(int position, ImageCell data) {
        if (isOver) {
            app.toast(String
                .format(context.getString(R.string.image_over_sum), maxImageNumber));
        } else {
            // Added first, so the size gives the new cell its order. A fourth pick shows 4.
            finalDatas.add(data);
            setItemSelected(position, finalDatas.size(), true);
        }
    }

    /**
     * Cancel this selected item, do delete and re-order
     * @param dataPos The position of this item in data list
     * @param selectedPos The position of this item in selected list
     */
    public void doItemCancel(int dataPos, int selectedPos) {
        setItemSelected(dataPos, 0, false);

        if (selectedPos >= 0)
            finalDatas.remove(selectedPos);
        if (isShowSelectOrder)
            changeOtherImageOrder();
        isOver = false;
    }

    /**
     * Show select sum
     */
    private void showChoosedImageSum() {
        int sum = 0;
        for (ImageCell imgFinal: finalDatas) {
            if (!imgFinal.getPath().equals(""))
                sum++;
        }

        // Set flag for is over maximum images
        isOver = (sum == maxImageNumber) ? true : false;

        // Notice activity to update UI(e.g. show select sum)
        if (callback != null) callback.onImageCount(sum);
    }

    /**
     * p is a datas position. When the cell is off-screen, getChildAt returns null and getView
     * builds a detached view. Then only the data changes stick.
     */
    public void setItemSelected(int p, int order, boolean choose) {
        int visP = gridView.getFirstVisiblePosition();
        View mView = gridView.getChildAt(p - visP);
        View v = getView(p, mView, gridView);
        ImageView imgCover = v.findViewById(R.id.imgCover);
        Button btnCount = v.findViewById(R.id.btnCount);

        imgCover.setVisibility(choose ? View.VISIBLE : View.INVISIBLE);
        btnCount.setVisibility(choose ? View.VISIBLE : View.INVISIBLE);

        if (isShowSelectOrder)
            btnCount.setText(choose ? order + "" : "");

        datas.get(p).setOrder(!choose ? 0 : order);
        datas.get(p).setSeleted(choose);

        if(choose){
            animUtils.scaleButton(btnCount, null);
        }
    }

    /**
     * Reset order of the selected images
     * Called after a selected image is cancelled or moved
     */
    private void changeOtherImageOrder() {
        // Renumbers the visible buttons 1..n in finalDatas order. The order field on each cell is
        // updated too. Cells no longer in datas are skipped.
        for (int i = 0; i < finalDatas.size(); i++) {
            ImageCell data = finalDatas.get(i);
            int position = getItemPositionInDatas(data.getId());
            if (position != -1)
                setChoosedItemOrder(position, i + 1);
        }
    }

    private void setChoosedItemOrder(int p, int order) {
        int visP = gridView.getFirstVisiblePosition();
        View mView = gridView.getChildAt(p - visP);
        Button btnCount = getView(p, mView, gridView).findViewById(R.id.btnCount);
        datas.get(p).setOrder(order);

        btnCount.setText(String.valueOf(order));
    }

    /**
     * Get position for certain selected item
     * @param id The id of image
     * @return The position in the selected list, or -1 if not selected
     */
    public int getItemPositionInFinalDatas(long id) {
        int p = -1;
        for (int i = 0; i < finalDatas.size(); i++) {
            if (id == finalDatas.get(i).getId()) {
                p = i;
                break;
            }
        }
        return p;
    }

    /**
     * Is this item a folder?
     * @param position
     */
    public boolean isFolder(int position) {
        return datas.get(position).getType().equals(ImageCellType.FOLDER);
    }

    /**
     * Get path of certain image
     * @param position The position of adapter
     * @return The path of image
     */
    public String getPath(int position) {
        return datas.get(position).getPath();
    }

    /**
     * position indexes finalDatas, not datas. Nothing happens if the selected cell is not in the
     * current datas.
     */
    public void dismissSelect(int position) {
        if(finalDatas!=null && finalDatas.size()>position){
            int positionInDatas = getItemPositionInDatas(finalDatas.get(position).getId());
            if(positionInDatas!=-1){
                doItemCancel(positionInDatas, position);
                showChoosedImageSum();
            }

        }
    }

    public int getItemPositionInDatas(long id) {
        int p = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getId() == id) {
                p = i;
                break;
            }
        }
        return p;
    }

    /**
     * Both indices must lie within finalDatas, or nothing happens. Swapping changes the pick order
     * and therefore the numbers shown.
     */
    public void moveSelected(int fromPosition, int toPosition){
        if(finalDatas!=null && finalDatas.size()>fromPosition && finalDatas.size()>toPosition){
            Collections.swap(finalDatas, fromPosition, toPosition);
            if(isShowSelectOrder){
                changeOtherImageOrder();
            }
        }
    }

    /**
     * Returns null past the end of the list. A negative index still throws.
     */
    public ImageCell getImageFinalItem(int selectedPos) {
        return finalDatas.size()>selectedPos?finalDatas.get(selectedPos):null;
    }

    public void setScrolling(boolean scroll) {
        this.isScrolling = scroll;
    }

    public boolean isScrolling() {
        return isScrolling;
    }
}
