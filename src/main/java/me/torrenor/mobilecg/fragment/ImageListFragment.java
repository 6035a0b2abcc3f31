/*
 * Shows image folders in a ListView and reports which folder the user tapped. The host sets a
 * NormalCallback and a FolderClickListener before the views are bound. Once bound, the adapter is
 * initialised and attached, and the callback fires so the host knows it can now pass folders to
 * showAllFolders. A tap reads the folder's path, makes a title from it, and passes position, path
 * and title to the listener.
 */
package me.torrenor.mobilecg.fragment;

import android.widget.ListView;

import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.ImageListAdapter;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.listener.FolderClickListener;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.ImageCell;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_image_list)
public class ImageListFragment extends BaseFragment {
    @ViewById(R.id.list_images)
    ListView listImages;

    @Bean(FileUtils.class)
    IFile fileUtils;

    @Bean
    public ImageListAdapter adapter;

    private NormalCallback normalCallback;
    private FolderClickListener listener;

    @AfterViews
    void viewCreated() {
        adapter.init();
        listImages.setAdapter(adapter);
        // The callback is optional, and it only fires if it was set before the views were created.
        if (normalCallback != null) normalCallback.onCallback();
    }

    public void showAllFolders(List<ImageCell> folders) {
        adapter.addAll(folders);
    }

    public void clearAllFolders() {
        adapter.clearAll();
        // Asks the runtime to collect garbage right after the adapter's items are cleared.
        System.gc();
    }

    public void setListener(FolderClickListener listener) {
        this.listener = listener;
    }

    public void setNormalCallback(NormalCallback normalCallback) {
        this.normalCallback = normalCallback;
    }

    @ItemClick
    void listImages(int position) {
        ImageCell imageCell = adapter.getItem(position);
        String path = imageCell.getPath();
        // The SD card root gets the localised "all images" title, and any other path uses its file
        // name without its suffix.
        String title = path.equals(Constant.SD_CARD) ? getString(R.string.image_folder_all)
                : fileUtils.getFileNameWithoutSuffix(path);
        // setListener must have been called before any item is clicked, because the listener is
        // used here with no null check.
        listener.onItemClick(position, path, title);
    }
}
