/*
 * Shows face avatar entries in a RecyclerView, each row built from a single layout. bind decides
 * per row whether to show the add icon or a thumbnail, whether to show the mask for the entry that
 * matches the configured avatar path, and whether to show the delete icon. The delete-mode flag is
 * static, so every instance of this adapter shares it. Click, delete and long-click callbacks are
 * read from fields when the click happens, so setting them after binding still takes effect.
 * Lookup helpers match entries by directory path and fall back to 0 or null.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 表情头像 adapter
 */
@EBean
public class FaceMigrationAvatarAdapter extends RecyclerView.Adapter<FaceMigrationAvatarAdapter.AvatarViewHolder> {

    @App MainApp app;
    @RootContext Context context;
    @Bean(ConfigHandler.class) IConfig config;
    /**
     * Created in the constructor from the context passed in, and later used for every row
     * inflation.
     */
    private LayoutInflater inflater;

    private List<FaceItemData> datas = new ArrayList<>();

    private ObjectGetter<FaceItemData> listener;
    private ObjectGetter<FaceItemData> deleteListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Thumbnail resize size in pixels. It stays 0 until the first setDatas call.
     */
    private int imageWidth = 0;
    /**
     * Static, so toggling delete mode in one adapter changes how rows are bound in every instance,
     * and the flag outlives the adapter.
     */
    private static boolean prepareDelete = false;

    public FaceMigrationAvatarAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        config = ConfigHandler_.getInstance_(context);
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    public void setDatas(List<FaceItemData> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
        // The width comes from app, which must already be injected before this runs.
        imageWidth = app.getPxFromDp(R.dimen.face_pick_camera_w);
    }

    public FaceItemData getProperItem(int deletePos) {
        // A position past the end moves back one: with 3 entries, deletePos 3 gives index 2. Any
        // smaller position is used as given.
        int properPos = deletePos > datas.size() - 1 ? deletePos-1 : deletePos;
        // Index 0 or below always gives null, so the entry at position 0 is never returned.
        return properPos > 0 ? datas.get(properPos) : null;
    }

    public void changeDeleteStatus() {
        // Every row is rebound so each delete icon shows or hides to match the new flag.
        prepareDelete = !prepareDelete;
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // An index out of range throws from List.remove before any notification is sent.
        datas.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_face_migration_avatar, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        // The entry is declared final so the click lambdas in bind can capture it.
        final FaceItemData output = datas.get(position);
        holder.bind(output);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Inner class so its click lambdas can read the adapter's listener fields.
     */
    class AvatarViewHolder extends RecyclerView.ViewHolder {
        private CGImageView imageView;
        private View layoutMask;
        private IconFontTextView deleteIcon;
        private IconFontTextView addIcon;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            imageView = (CGImageView) itemView.findViewById(R.id.id_face_avatar);
            layoutMask = itemView.findViewById(R.id.id_face_avatar_mask);
            deleteIcon = (IconFontTextView) itemView.findViewById(R.id.face_delete);
            addIcon = (IconFontTextView) itemView.findViewById(R.id.face_add);
        }

        public void bind(final FaceItemData output) {
            // TYPE_ADD_CAMERA shows the add icon instead of a thumbnail and has no mask.
            if (output.getType() == FaceItemData.TYPE_ADD_CAMERA) {
                imageView.setVisibility(View.GONE);
                addIcon.setVisibility(View.VISIBLE);
                layoutMask.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);
                // The thumbnail is decoded at a square imageWidth by imageWidth size. At 0 it is
                // whatever the view does with a zero-size resize.
                imageView.load(output.getThumbPath(), ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(imageWidth, imageWidth));
                // The mask marks the entry whose directory equals the configured face avatar path.
                if (TextUtils.equals(output.getDirPath(), config.getFaceAvatarPath())) {
                    layoutMask.setVisibility(View.VISIBLE);
                } else {
                    layoutMask.setVisibility(View.GONE);
                }
            }
            // Delete icons appear only in delete mode and never on TYPE_ADD_CAMERA entries.
            if(prepareDelete && output.getType() != FaceItemData.TYPE_ADD_CAMERA) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(v -> {
                if(listener != null) {
                    listener.getter(output);
                }
            });

            deleteIcon.setOnClickListener(v -> {
                if(deleteListener != null) {
                    deleteListener.getter(output);
                }
            });

            addIcon.setOnClickListener(v -> {
                if(listener != null) {
                    listener.getter(output);
                }
            });

            imageView.setOnLongClickListener(v -> {
                if (longClickListener != null) {
                    longClickListener.onLongClick(v);
                }
                // Returns true even when no listener is set, so a long press is always consumed
                // and never also counts as a click.
                return true;
            });

        }
    }

    public void setOnItemClickListener(ObjectGetter<FaceItemData> listener) {
        this.listener = listener;
    }

    public void setOnDeleteListener(ObjectGetter<FaceItemData> listener) {
        this.deleteListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Returns the index of the first entry whose directory equals the configured avatar path. With
     * no match it returns 0, which looks the same as a match at index 0.
     */
    public int getSelectedItemPos() {
        int pos = 0;
        if (datas != null) {
            for (FaceItemData output : datas) {
                if (TextUtils.equals(output.getDirPath(), config.getFaceAvatarPath())) {
                    return pos;
                }
                pos++;
            }
        }

        return 0;
    }

    public int findItem(FaceItemData selected) {
        int pos = 0;
        // A null selection or an empty list gives 0, the same value as the fallback when nothing
        // matches.
        if (selected == null || datas == null || datas.size() == 0) {
            return pos;
        }
        for (FaceItemData data : datas) {
            if(TextUtils.equals(data.getDirPath(), selected.getDirPath())) {
                return pos;
            }
            pos ++;
        }
        return 0;
    }

    public FaceItemData getData(String faceAvatarPath) {
        if (faceAvatarPath != null) {
            for (FaceItemData output : datas) {
                // A "/" is added so only files inside the directory match: the path "a/b/x.png"
                // matches the directory "a/b", but "a/bc/x.png" does not. The first match wins,
                // and null entries are skipped.
                if (output != null && faceAvatarPath.startsWith(output.getDirPath() + "/")) {
                    return output;
                }
            }
        }
        return null;
    }

    /**
     * Static because the flag it reads is static.
     */
    public static boolean isPrepareDelete() {
        return prepareDelete;
    }
}
