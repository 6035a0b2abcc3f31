package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.ImageGridAdapter_;
import me.torrenor.mobilecg.adapter.SelectedImageAdapter_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.SDCard_;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the arguments, beans, views and clicks of ImageAllFragment and dispatches the crop result.
 */
public class ImageAllFragment_
    extends ImageAllFragment
    implements HasViews, OnViewChangedListener
{

    public static final String IS_MULTI_ARG = "is_multi";
    public static final String MAX_IMAGE_NUMBER_ARG = "max_image_number";
    public static final String IS_SHOW_SELECT_ORDER_ARG = "is_show_select_order";
    public static final String ACTION_TEXT_ARG = "action_text";
    public static final String IS_GROUP_ARG = "is_group";
    public static final String ROOM_ID_ARG = "room_id";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current while init_ registers this fragment, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The annotated layout is inflated only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_image_all, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = MainApp_.getInstance();
        sdCard = SDCard_.getInstance_(getActivity(), this);
        fileHandler = FileHandler_.getInstance_(getActivity(), this);
        animUtils = AnimUtils_.getInstance_(getActivity(), this);
        adapter = ImageGridAdapter_.getInstance_(getActivity(), this);
        selectedImageAdapter = SelectedImageAdapter_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ImageAllFragment_.FragmentBuilder_ builder() {
        return new ImageAllFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtChoosed = ((TextView) hasViews.findViewById(R.id.txt_choosed));
        btnAlbum = ((Button) hasViews.findViewById(R.id.btn_album));
        btnPreview = ((Button) hasViews.findViewById(R.id.btn_preview));
        gridGallery = ((GridView) hasViews.findViewById(R.id.gridGallery));
        selectedImageRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.recycler_selected_images));
        selectedImageShadow = hasViews.findViewById(R.id.shadow_selected_images);
        if (btnPreview != null) {
            btnPreview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImageAllFragment_.this.btnPreviewClick();
                }
            });
        }
        if (btnAlbum != null) {
            btnAlbum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImageAllFragment_.this.btnAlbumClick();
                }
            });
        }
        if (gridGallery != null) {
            gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageAllFragment_.this.gridGallery(position);
                }
            });
        }
        viewCreated();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(IS_MULTI_ARG)) {
                isMulti = args_.getBoolean(IS_MULTI_ARG);
            }
            if (args_.containsKey(MAX_IMAGE_NUMBER_ARG)) {
                maxImageNumber = args_.getInt(MAX_IMAGE_NUMBER_ARG);
            }
            if (args_.containsKey(IS_SHOW_SELECT_ORDER_ARG)) {
                isShowSelectOrder = args_.getBoolean(IS_SHOW_SELECT_ORDER_ARG);
            }
            if (args_.containsKey(ACTION_TEXT_ARG)) {
                actionText = args_.getString(ACTION_TEXT_ARG);
            }
            if (args_.containsKey(IS_GROUP_ARG)) {
                isGroup = args_.getBoolean(IS_GROUP_ARG);
            }
            if (args_.containsKey(ROOM_ID_ARG)) {
                roomId = args_.getString(ROOM_ID_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Crop.REQUEST_CROP:
                ImageAllFragment_.this.onActivityCropResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ImageAllFragment_.FragmentBuilder_, ImageAllFragment>
    {

        @Override
        public ImageAllFragment build() {
            ImageAllFragment_ fragment_ = new ImageAllFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ImageAllFragment_.FragmentBuilder_ isMulti(boolean isMulti) {
            args.putBoolean(IS_MULTI_ARG, isMulti);
            return this;
        }

        public ImageAllFragment_.FragmentBuilder_ maxImageNumber(int maxImageNumber) {
            args.putInt(MAX_IMAGE_NUMBER_ARG, maxImageNumber);
            return this;
        }

        public ImageAllFragment_.FragmentBuilder_ isShowSelectOrder(boolean isShowSelectOrder) {
            args.putBoolean(IS_SHOW_SELECT_ORDER_ARG, isShowSelectOrder);
            return this;
        }

        public ImageAllFragment_.FragmentBuilder_ actionText(String actionText) {
            args.putString(ACTION_TEXT_ARG, actionText);
            return this;
        }

        public ImageAllFragment_.FragmentBuilder_ isGroup(boolean isGroup) {
            args.putBoolean(IS_GROUP_ARG, isGroup);
            return this;
        }

        public ImageAllFragment_.FragmentBuilder_ roomId(String roomId) {
            args.putString(ROOM_ID_ARG, roomId);
            return this;
        }
    }
}
