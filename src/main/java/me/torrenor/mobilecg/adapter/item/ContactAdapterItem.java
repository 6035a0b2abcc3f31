/*
 * Reusable contact row view. It shows an avatar, a display name, an optional nickname in
 * parentheses, a right-hand icon and an action image. bind fills the name and avatar. The other
 * setters turn optional parts of the row on or off, so one layout can serve several kinds of list.
 * Views and beans are assigned by the generated ContactAdapterItem_ subclass, so instances must
 * come from its build method before any setter is called.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.listener.ItemViewListener;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_contact_universal)
public class ContactAdapterItem extends RelativeLayout {

    @ViewById(R.id.txt_firstletter)
    TextView mFirstLetter;
    @ViewById(R.id.txt_nickname)
    TextView txtNickname;
    @ViewById(R.id.relative_contact_item)
    RelativeLayout rlContactItem;
    @ViewById(R.id.contact_name)
    TextView mTxtContactName;
    @ViewById(R.id.contact_action_thumb)
    ImageView mImageContactAction;
    // 当前按下 用来添加背景
    @ViewById(R.id.contact_action_layout)
    RelativeLayout mActionLayout;
    @ViewById(R.id.contact_thumb)
    CGImageView mCircleImageThumbnail;
    @ViewById(R.id.right_thumb)
    IconFontTextView rightThumb;
    @ViewById(R.id.layout_name)
    RelativeLayout layoutName;

    /**
     * The app object and the three util beans are assigned in ContactAdapterItem_.init_, which
     * runs inside the constructor before the layout is inflated.
     */
    @App
    MainApp mApp;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(AnimUtils.class)
    IAnimUtils animUtils;
    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    /**
     * Hook called right after the beans are injected; the views are still null at this point.
     */
    @AfterInject
    void afterInject() {
    }

    public ContactAdapterItem(Context context) {
        super(context);
    }

    /**
     * The name is passed through faceUtils together with the target TextView before it is shown.
     * The first-letter view is made INVISIBLE rather than GONE, so it keeps its space in the
     * layout. It is also emptied, so a recycled row never shows a stale letter.
     */
    public void bind(DuduContact contact, int position) {
        mTxtContactName.setText(faceUtils.getFaceTextImage(contact.getShowName(), mTxtContactName));
        mFirstLetter.setVisibility(View.INVISIBLE);
        mCircleImageThumbnail.setVisibility(View.VISIBLE);
        mFirstLetter.setText("");
        loadAvatar(contact);
    }

    void loadAvatar(DuduContact contact) {
        mCircleImageThumbnail.loadThumb(contact.getAvatarUrl());
    }

    /**
     * 0 stands for "no resource": the current background is kept, so a recycled row keeps whatever
     * an earlier bind set.
     */
    public void setContactItemBackground(int res) {
        if (res != 0) {
            rlContactItem.setBackgroundResource(res);
        }
    }

    /**
     * color is a color resource id resolved through getResources(), not an ARGB value; 0 leaves
     * the current color unchanged.
     */
    public void setContactNameTextColor(int color) {
        if (color != 0) {
            mTxtContactName.setTextColor(getResources().getColor(color));
        }
    }

    public void setRightThumbVisible(boolean visible) {
        rightThumb.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setImageContactActionVisible(boolean visible) {
        mImageContactAction.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Here -1, not 0, is the "leave unchanged" value, so passing 0 reaches setText with resource
     * id 0.
     */
    public void setRightThumbText(int resId) {
        if (resId != -1) {
            rightThumb.setText(resId);
        }
    }

    public void setActionLayoutVisible(boolean visible) {
        mActionLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Status 0 shows the normal check and is enabled, 1 shows the selected icon and is enabled, 2
     * shows the fixed icon and is disabled. Any other status, or a false flag, leaves the image
     * exactly as it was.
     */
    public void setImageContactActionBackground(boolean imageContactActionBackgroundEnabled, int status) {
        if (imageContactActionBackgroundEnabled) {
            switch (status) {
                case 0:
                    mImageContactAction.setEnabled(true);
                    mImageContactAction.setBackgroundResource(R.drawable.ic_check_normal);
                    break;
                case 1:
                    mImageContactAction.setBackgroundResource(R.drawable.ic_contact_select);
                    mImageContactAction.setEnabled(true);
                    break;
                case 2:
                    mImageContactAction.setBackgroundResource(R.drawable.ic_check_fixed);
                    mImageContactAction.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The click listener is only replaced when the flag is true, so with false a listener from an
     * earlier bind stays attached. Position is captured at the time of this call; rapid repeat
     * taps are dropped by Utils.isFastDoubleClick.
     */
    public void setRightThumbOnClickListener(int position, ItemViewListener listener, boolean rightThumbOnClickListenerEnabled) {
        if (rightThumbOnClickListenerEnabled) {
            rightThumb.setOnClickListener((v) -> {
                if (!Utils.isFastDoubleClick() && listener != null) {
                    listener.onClick(position, v);
                }
            });
        }
    }

    /**
     * The action layout is highlighted on press and reset on release or cancel. The listener
     * returns false, so the touch still reaches the click listener installed by
     * setRightThumbOnClickListener.
     */
    public void setRightThumbOnTouchListener(boolean rightThumbOnTouchListenerEnabled) {
        if (rightThumbOnTouchListenerEnabled) {
            rightThumb.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 改变背景
                        mActionLayout.setBackgroundResource(R.drawable.shape_btn_contact_click);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mActionLayout.setBackgroundResource(R.drawable.shape_transparent);
                        break;
                }
                return false;
            });
        }
    }


    /**
     * The nickname is wrapped in parentheses, so show name "Amy" with nickname "amy_88" displays
     * "(amy_88)". When the two strings are equal, both null included, or showNickname is false,
     * the view is GONE. The builder's capacity is the nickname length plus 2, one for each
     * parenthesis.
     */
    public void setNickname(DuduContact contact, boolean showNickname) {
        String duduNickname = contact.getDuduNickname();
        // 昵称和备注不一样的时候才显示
        if (!TextUtils.equals(contact.getShowName(), duduNickname) && showNickname) {
            txtNickname.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder(duduNickname.length() + 2);
            stringBuilder.append("(");
            stringBuilder.append(duduNickname);
            stringBuilder.append(")");
            txtNickname.setText(stringBuilder.toString());
        } else {
            txtNickname.setVisibility(View.GONE);
        }
    }

    /**
     * Only the action layout is affected; other clickable parts of the row keep their own sound
     * setting.
     */
    public void setSoundEffectsEnable(boolean enable) {
        mActionLayout.setSoundEffectsEnabled(enable);
    }
}
