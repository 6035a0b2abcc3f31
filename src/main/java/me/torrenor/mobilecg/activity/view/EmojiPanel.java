/*
 * A chat emoji panel that offers a static-face tab followed by one tab per GIF set, and shows each
 * tab's faces as swipeable grid pages with dot indicators. initEmojiPanel fills the horizontal
 * switcher list, and selecting a tab calls fillFaceData, which builds that tab's pages once,
 * caches them by tab position and attaches them to the pager. Tapping a static face edits the
 * EditText given to setEditText, while tapping a GIF hands its alias to the
 * DynamicEmojiSelectListener. A long press opens a preview popup above the cell, which closes on
 * finger release or page scroll. afterViews must run before initEmojiPanel, and the EditText must
 * be set before static faces are tapped.
 */
package me.torrenor.mobilecg.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.EmojiSwitchAdapter;
import me.torrenor.mobilecg.adapter.FaceGridAdapter;
import me.torrenor.mobilecg.adapter.FaceGridAdapter_;
import me.torrenor.mobilecg.adapter.FacePagerAdapter;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.listener.OnPageChangeListenerAdapter;
import me.torrenor.mobilecg.model.FaceData;
import me.torrenor.mobilecg.model.FaceSwitchData;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_chat_face)
public class EmojiPanel extends RelativeLayout {
    @ViewById(R.id.group_indicator)
    RadioGroup groupIndicator;
    @ViewById(R.id.list_face_switch)
    RecyclerView listFaceSwitch;
    @ViewById(R.id.pager_faces)
    ViewPager pagerFaces;

    @Bean
    EmojiSwitchAdapter switchAdapter;
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;


    private LayoutInflater layoutInflater;
    private LinearLayoutManager layoutManagerFace;
    /**
     * Holds one radio button per page of the pager currently shown; it is rebuilt by fillFaceData
     * only when that tab has more than one page.
     */
    private ArrayList<RadioButton> indiBtns;
    /**
     * Holds the preview popup while it is showing and is reset to null when it is dismissed.
     */
    private PopupWindow preViewGifpopupWindow;
    /**
     * Caches one pager adapter per switcher position, so going back to a tab reuses its pages
     * instead of inflating them again.
     */
    private SparseArray<FacePagerAdapter> facePagerAdapterSparseArray;
    private EditText editChat;
    private DynamicEmojiSelectListener dynamicEmojiSelectListener;
    /**
     * Lets initEmojiPanel run its setup once, so later calls do not add the switcher entries a
     * second time.
     */
    private boolean needInit = true;
    /**
     * Is true for 300 ms after a GIF tap, and further GIF taps in that time are ignored.
     */
    private boolean isSendingGif = false;

    public EmojiPanel(Context context) {
        super(context);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setEditText(EditText editText) {
        editChat = editText;
    }

    public void setDynamicEmojiSelectListener(DynamicEmojiSelectListener listener) {
        this.dynamicEmojiSelectListener = listener;
    }

    /**
     * Runs after the layout's views are bound; the inflater and cache it creates are needed by
     * fillFaceData and addOnePager.
     */
    @AfterViews
    public void afterViews() {
        setBackgroundResource(R.color.A4);
        layoutInflater = LayoutInflater.from(getContext());
        facePagerAdapterSparseArray = new SparseArray<>();
    }

    public void initEmojiPanel() {
        if (needInit) {
            switchAdapter.init(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the static tab; any other position selects a GIF set, which
                    // getGifArray finds at index position - 1.
                    switchAdapter.changeSelected(position);
                    fillFaceData(position == 0, position);
                }
            });
            layoutManagerFace = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            listFaceSwitch.setLayoutManager(layoutManagerFace);
            listFaceSwitch.setAdapter(switchAdapter);

            // Entry 0 is the static tab and starts selected; GIF entries get ids i + 1 so they
            // match their list positions. Each icon name is looked up as a drawable by name.
            ArrayList<FaceSwitchData> temps = new ArrayList<>();
            temps.add(new FaceSwitchData(0, "static", R.drawable.ico_face_static, true));
            Resources res = getResources();
            String[] switcherNames = res.getStringArray(R.array.gif_switcher_name);
            String[] switcherIcons = res.getStringArray(R.array.gif_switcher_img);
            for (int i = 0; i < switcherNames.length; i++) {
                temps.add(new FaceSwitchData(i + 1, switcherNames[i], res.getIdentifier(switcherIcons[i], "drawable", getContext().getPackageName()), false));
            }
            switchAdapter.addAll(temps);

            // The static tab is shown first.
            fillFaceData(true, 0);
            needInit = false;
        }
    }

    private void fillFaceData(boolean isStatic, int switchId) {
        FacePagerAdapter adapter = facePagerAdapterSparseArray.get(switchId);
        if (adapter == null) {
            ArrayList<FaceData> faceDatas = new ArrayList<>();
            int pageSize;
            String[] facesResNames;
            String[] facesAlias;
            // Static faces use their names as aliases and fill 20 cells per page in 7 columns; GIF
            // faces fill 8 cells per page in 4 columns.
            if (isStatic) {
                facesResNames = getFaceNames();
                facesAlias = facesResNames;
                pageSize = 20;
            } else {
                facesResNames = getGifArray(switchId, R.array.gif_static_img_list_name);
                facesAlias = getGifArray(switchId, R.array.gif_alias_list_name);
                pageSize = 8;
            }

            // The alias array is read at the same index as the name array, so it must be at least
            // as long.
            for (int i = 0; i < facesResNames.length; i++) {
                int id = getResources().getIdentifier(facesResNames[i], "drawable", getContext().getPackageName());
                faceDatas.add(new FaceData(id, facesResNames[i], facesAlias[i]));
            }

            ArrayList<View> views = new ArrayList<>();
            int dataSize = faceDatas.size();
            int page;
            // This is ceiling division: 45 faces at 20 per page gives 2 + 1 = 3 pages, and the
            // last page holds 5. A tab with no faces gets no pages.
            if (dataSize % pageSize == 0) {
                page = dataSize / pageSize;
            } else {
                page = dataSize / pageSize + 1;
            }
            for (int i = 0; i < page; i++) {
                List<FaceData> temp = new ArrayList<>();
                for (int j = 0; j < pageSize; j++) {
                    int index = i * pageSize + j;
                    if (index < dataSize) {
                        temp.add(faceDatas.get(index));
                    }
                }

                views.add(addOnePager(temp, isStatic, switchId));
                temp.clear();
            }

            adapter = new FacePagerAdapter();
            adapter.removeAll();
            adapter.addAll(views);
            facePagerAdapterSparseArray.put(switchId, adapter);
        }
        // The pager's old page views are removed before an adapter, possibly a cached one, is
        // attached.
        pagerFaces.removeAllViews();
        pagerFaces.setAdapter(adapter);
        final int viewSize = adapter.getCount();
        if (viewSize > 1) {
            indiBtns = new ArrayList<>();
            groupIndicator.setVisibility(VISIBLE);
            fillIndicator(indiBtns, viewSize);
        } else {
            groupIndicator.setVisibility(GONE);
        }
        // Earlier tabs' listeners are removed, so only this call's listener, with its own
        // viewSize, reads indiBtns.
        pagerFaces.clearOnPageChangeListeners();
        pagerFaces.addOnPageChangeListener(new OnPageChangeListenerAdapter() {
            public void onPageSelected(int page) {
                // With a single page indiBtns is not rebuilt and may still hold buttons from
                // another tab, so it is only read when there are several pages.
                if (viewSize > 1) {
                    indiBtns.get(page).setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any swipe closes an open preview.
                dismissPreViewGifpopupWindow();
            }
        });
        if (viewSize > 1) {
            indiBtns.get(0).setChecked(true);
        }
    }

    /**
     * These names serve as drawable names, as the text inserted for static faces, and as preview
     * keys.
     */
    private String[] getFaceNames() {
        String[] facesResNames = getResources().getStringArray(R.array.faces_alias);
        return facesResNames;
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private View addOnePager(List<FaceData> datas, final boolean isStatic, final int switchId) {
        View v = layoutInflater.inflate(R.layout.item_faces, null);
        GridView grid = (GridView) v.findViewById(R.id.grid_faces);
        grid.setSelector(R.drawable.selector_emoji_grid_item_bg);
        if (isStatic) {
            grid.setNumColumns(7);
        } else {
            grid.setNumColumns(4);
        }
        final FaceGridAdapter adapter = FaceGridAdapter_.getInstance_(getContext());
        adapter.init(isStatic);
        grid.setAdapter(adapter);
        adapter.removeAll();
        adapter.addAll(datas);
        //点击一个表现 添加一个到聊天框
        grid.setOnItemClickListener((parent, view, position, id) -> {
            List<FaceData> faces = adapter.getAllDatas();
            String alias = null;
            if (isStatic) {
                // For static faces the cell's tag picks the action. A String tag deletes one emoji
                // or character from the input, and a FaceData tag inserts its name. Any other tag
                // does nothing and leaves alias null.
                Object object = view.getTag();
                if (object instanceof String) {
                    BaseSendEditorView.deleteEmojiOrCharInEditText(editChat);
                } else if (object instanceof FaceData) {
                    FaceData data = (FaceData) object;
                    alias = data.getResName();
                    // The first static face gets a string resource appended, with a space on each
                    // side.
                    if (alias.equals(getFaceNames()[0])) {
                        alias = alias + " " + getContext().getString(R.string.tips_video_icu) + " ";
                    }
                    addOneFaceText(alias);
                }
            } else {
                // Throttles GIF sends: a second tap within the 300 ms window set below returns
                // early.
                if (isSendingGif) {
                    Utils.debug("isSendingGif return ...");
                    return;
                }
                isSendingGif = true;

                // GIF taps read the face by position from the adapter's data, whereas static taps
                // use the cell's tag.
                alias = faces.get(position).getAlias();

                if (dynamicEmojiSelectListener != null) {
                    dynamicEmojiSelectListener.onDynamicEmojiSelected(alias);
                }

                postDelayed(() -> isSendingGif = false, 300L);

                dismissPreViewGifpopupWindow();
            }

            // Only taps that chose an alias are counted in analytics, so deletions are not.
            if (alias != null) {
                analyticsUtils.addSingleEvent("emoji_send_count", alias);
            }
        });

        //设置弹出试图 效果
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning true consumes the long press, so the tap handler does not also run.
            if (adapter.getItem(position) != null) {
                FaceData faceData = (FaceData) adapter.getItem(position);
                if (isStatic) {
                    previewEmoji(faceData.getResName(), view);
                } else {
                    String alias = faceData.getAlias();
                    previewGif(alias, view, switchId);
                }
            }
            return true;
        });
        // Returning false leaves scrolling and clicks to the grid; releasing the finger closes the
        // preview, so it only shows while the finger is held after a long press.
        grid.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismissPreViewGifpopupWindow();
            }
            return false;
        });
        return v;
    }

    /**
     * Replaces the indicator buttons with size new ones and appends them to btns in page order.
     * The empty StateListDrawable hides the radio circle, so only the selector background shows
     * the checked state. Each button is width square, with a margin of width on every side.
     */
    private void fillIndicator(ArrayList<RadioButton> btns, int size) {
        groupIndicator.removeAllViews();
        for (int i = 0; i < size; i++) {
            RadioButton btn = new RadioButton(getContext());
            imageUtils.setBackgroundResShape(btn, R.drawable.selector_check_indi);
            btn.setButtonDrawable(new StateListDrawable());

            int width = getResources().getDimensionPixelSize(R.dimen.chat_face_indi_ico_w);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(width, width);
            lp.setMargins(width, width, width, width);
            groupIndicator.addView(btn, lp);

            btns.add(btn);
        }
    }

    /**
     * Clearing the field after dismissing makes the next preview create a fresh popup.
     */
    private void dismissPreViewGifpopupWindow() {
        if (preViewGifpopupWindow != null && preViewGifpopupWindow.isShowing()) {

            preViewGifpopupWindow.dismiss();

            preViewGifpopupWindow = null;
        }
    }

    /**
     * Replaces the selected range [start, end) with alias and puts the cursor after it. For
     * example, text "ab" with the cursor at 1 and alias "x" becomes "axb" with the cursor at 2.
     */
    protected void addOneFaceText(String alias) {
        String str = editChat.getText().toString();
        int start = editChat.getSelectionStart();
        int end = editChat.getSelectionEnd();
        str = str.substring(0, start) + alias + str.substring(end);
        editChat.setText(str);
        editChat.setSelection(start + alias.length());
    }


    /**
     * Set to the current time whenever a preview popup is dismissed.
     */
    protected long preClickTime;

    /**
     * The set's alias and animated-image name arrays are parallel, so the i-th alias maps to the
     * i-th name. The file path is the GIF data directory plus that name plus ".gif".
     */
    protected void previewGif(String alias, final View view, int switchId) {
        String[] gifAliases = getGifArray(switchId, R.array.gif_alias_list_name);
        String[] gifResNames = getGifArray(switchId, R.array.gif_img_list_name);
        Map<String, String> gifMap = new HashMap<>();
        for (int i = 0; i < gifResNames.length; i++) {
            gifMap.put(gifAliases[i], gifResNames[i]);
        }
        int gifW = getResources().getDimensionPixelSize(R.dimen.chat_face_img_gif_w);
        showPreviewWindow(fileHandler.getFileDirByType(IFileHandler.DataDir.GIF) + gifMap.get(alias) + ".gif", view, gifW, false);
    }

    /**
     * Static previews pass the face name itself and use text rendering (apng = true).
     */
    protected void previewEmoji(String emojiKey, View view) {
        int gifW = getResources().getDimensionPixelSize(R.dimen.chat_face_img_preview_w);
        showPreviewWindow(emojiKey, view, gifW, true);
    }

    /**
     * The popup is as wide as the tapped cell and 1.1 times as tall. Static faces are drawn as
     * face text in a view that fills the popup. GIFs are loaded from their file into a centred
     * image view gifViewW wide.
     */
    private void showPreviewWindow(String gifUrl, View view, int gifViewW, boolean apng) {
        int width = view.getWidth();
        int gifW = gifViewW;
        RelativeLayout outLayout = new RelativeLayout(getContext());
        if (apng) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.view_emoji_preivew, null);
            TextView textView = (TextView) v.findViewById(R.id.txt_gif_face);
            textView.setText(faceUtils.getFaceTextImage2(gifUrl, textView, true, false, false));
            RelativeLayout.LayoutParams lpGif
                    = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            outLayout.addView(v, lpGif);
        } else {
            RelativeLayout.LayoutParams lpGif
                    = new RelativeLayout.LayoutParams(gifW, (int) (gifW * 1.1));
            lpGif.addRule(RelativeLayout.CENTER_HORIZONTAL);
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                    .setFadeDuration(0)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .build();
            CGImageView gifView = new CGImageView(getContext(), hierarchy);
            gifView.load(gifUrl, ImageLoadType.ORIGINAL);

            outLayout.addView(gifView, lpGif);
        }
        outLayout.setBackgroundResource(R.drawable.preview_gif_bg);
        preViewGifpopupWindow = new PopupWindow(getContext());
        preViewGifpopupWindow.setContentView(outLayout);
        preViewGifpopupWindow.setWidth(width);//设置宽
        preViewGifpopupWindow.setHeight((int) (width * 1.1));//设置高
        preViewGifpopupWindow.setFocusable(true);
        preViewGifpopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Records when the preview closed.
        preViewGifpopupWindow.setOnDismissListener(() -> preClickTime = System.currentTimeMillis());
        //显示在对应item的上方
        int[] location = new int[2];
        view.getLocationInWindow(location); //获取其在窗口中的左上角坐标
        int x = location[0];
        // Moving up by the cell width puts the popup above the cell. For a 120 px cell whose top
        // is at y = 800, the popup starts at y = 680 and is 132 px tall, so it overlaps the cell
        // by 12 px.
        int y = location[1] - width;
        preViewGifpopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y); //设置popupWindow显示位置
    }

    /**
     * Does a two-level lookup: the outer array names one inner array resource per GIF set, and
     * index switchId - 1 skips the static tab. For example, switchId 2 reads outer element 1 and
     * returns the array with that name. It is only called for GIF tabs, where switchId is at least
     * 1.
     */
    private String[] getGifArray(int switchId, int gifStaticImgList) {
        String[] staticGifList = getResources().getStringArray(gifStaticImgList);
        int id = getResources().getIdentifier(staticGifList[switchId - 1], "array", getContext().getPackageName());
        return getResources().getStringArray(id);
    }

    /**
     * The callback receives the tapped GIF's alias; the argument is named faceId.
     */
    public interface DynamicEmojiSelectListener {
        void onDynamicEmojiSelected(String faceId);
    }
}
