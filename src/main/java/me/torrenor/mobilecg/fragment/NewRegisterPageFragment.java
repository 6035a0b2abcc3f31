/*
 * Drives a registration screen where the user enters a nickname, picks a gender and sets an
 * avatar, then taps Next. Starting values arrive as fragment arguments and are applied in
 * afterViews. Each later edit updates mNickName, mGender or mLocalAvatar, copies it into
 * mFragmentBundleHolder and pushes the bundle to the host through
 * IRegisterEvent.onUserInfoChanged. After each change, changeNextButton decides whether Next is
 * enabled. Tapping Next with data missing starts highlight animations on the name field and the
 * avatar border, which repeat every 3 seconds until the data arrives or the fragment stops.
 * Picking a photo is handed to the host through onSetHeadPhoto, and setAvatar is the public entry
 * for delivering the chosen path.
 */
package me.torrenor.mobilecg.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.activity.WebViewActivity_;
import me.torrenor.mobilecg.adapter.AnimationListenerAdapter;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.fragment.events.IRegisterEvent;
import me.torrenor.mobilecg.listener.NextStep;
import me.torrenor.mobilecg.model.RegisterBundleHolder;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Implements NextStep so the host can trigger next() directly, as well as through the btn_next
 * click binding.
 */
@EFragment(R.layout.fragment_register_new)
public class NewRegisterPageFragment extends BaseFragment implements NextStep {

    /**
     * Sentinel for "no gender argument passed"; real genders are stored as Gender ordinals, so -1
     * never indexes Gender.values().
     */
    private static final int DEFAULT_GENDER = -1;

    @ViewById(R.id.rl_root)
    RelativeLayout rlRoot;

    @ViewById(R.id.gender_layout)
    RelativeLayout genderLayout;

    @ViewById(R.id.layout_headphoto)
    RelativeLayout layoutHeadphoto;

    @ViewById(R.id.et_name)
    EditText etName;

    @ViewById(R.id.ll_privacy)
    TextView llprivacy;

    @ViewById(R.id.iv_male)
    ImageView ivMale;

    @ViewById(R.id.iv_female)
    ImageView ivFemale;

    @ViewById(R.id.iv_unknown)
    ImageView ivUnknown;

    @ViewById(R.id.iv_gallery)
    CGImageView ivGallery;

    @ViewById(R.id.register_img_placeholder)
    IconFontTextView imgPlaceHolder;

    @ViewById(R.id.btn_next)
    TextView btnNext;

    @App
    MainApp app;

    @ContextEvent
    IRegisterEvent fragmentEvent;

    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Bean(HostAction.class)
    IHost hostAction;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @ViewById(R.id.highlight_top)
    View highlightTop;

    @ViewById(R.id.highlight_bottom)
    View highlightBottom;

    @FragmentArg("nickname")
    String mNickName = "";

    @FragmentArg("gender")
    int mGender = DEFAULT_GENDER;

    /**
     * Avatar source: a value starting with "/" is treated as a file path, anything else is passed
     * to loadThumb as a URI string.
     */
    @FragmentArg("pic_path")
    String mLocalAvatar = "";

    @FragmentArg("pic_temp_path")
    String mTempLocalAvatar = "";

    /**
     * Collects alias, gender type and avatar path, and is sent whole to the host by
     * userInfoChanged after each change.
     */
    RegisterBundleHolder mFragmentBundleHolder = new RegisterBundleHolder(false);

    /**
     * Loop flags: while true, the matching delayed loop method keeps replaying its animation, and
     * clearing them is the only way a loop stops.
     */
    private boolean isAvatarHighLightAnimStart;
    private boolean isNameHighLightAnimStart;

    @Override
    public void onResume() {
        super.onResume();
        // Drops focus so returning to the screen neither reopens the keyboard nor leaves the name
        // field active.
        etName.clearFocus();
    }

    @AfterViews
    void afterViews() {

        // ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard opens over
        // this screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Utils.autoCloseKeyboard(getActivity(), btnNext);
        // Next starts dimmed; changeNextButton below re-evaluates it once the arguments have been
        // applied.
        fragmentEvent.onNextBtnHighlight(false);

        // avatar
        if (!Utils.isNull(mLocalAvatar)) {

            Utils.debugFormat("LocalAvatar read:%s", mLocalAvatar);

            imgPlaceHolder.setVisibility(View.GONE);
            // Both branches end in loadThumb, but only reloadAvatar also re-evaluates the Next
            // button.
            if (mLocalAvatar.startsWith("/")) {
                // File path
                reloadAvatar();
            } else {
                // uri path
                ivGallery.loadThumb(mLocalAvatar);
            }
        }

        // name
        faceUtils.filterEditTextWithLength(etName, 20);
        etName.setText(mNickName);

        // gender
        if (mGender == DEFAULT_GENDER) {
            // Order matters: the UNKNOWN fallback below must run before the bundle line, because
            // Gender.values()[-1] would throw. Example: with no argument, mGender goes from -1 to
            // UNKNOWN's ordinal, and the bundle then gets UNKNOWN's type.
            changeNextButton();
        } else {
            changeGender(Gender.values()[mGender]);
        }

        // Gender默认为未知
        if (mGender == DEFAULT_GENDER) {
            changeGender(Gender.UNKNOWN);
        }

        // Keeps the bundle's gender in step with the selection just made on screen.
        mFragmentBundleHolder.setGender(Gender.values()[mGender].getType());

        userInfoChanged();

        //隐私政策文本
        String normalText = getResources().getString(R.string.text_privacy_normal);
        String underlineText = getResources().getString(R.string.text_privacy_underline);
        SpannableString msp = new SpannableString(normalText + underlineText);
        // Span runs from the end of normalText to the end of the combined string, so taps on the
        // leading sentence do nothing.
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Utils.debug("Click!!!!!!");
                if (Utils.isFastDoubleClick()) {
                    Utils.debug("DoubleClick!!!!!!");
                    return;
                }
                String url = null;
                String lang = languageUtils.getCurrentLanguage();
                url = String.format("http://static.example/privacy/index_%s.html", lang);
                // Offline, the bundled asset page replaces the language-specific web page, so the
                // link still opens something without a network.
                if (!network.isNetworkAvailable()) {
                    url = "file:///android_asset/privacy_offline.html";
                }
                String title = getActivity().getString(R.string.title_privcy);
                WebViewActivity_.intent(getActivity())
                        .extra("webview_url", url)
                        .extra("webview_title", title)
                        .start();
            }
        }, normalText.length(), msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        llprivacy.setText(msp);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
        // onClick never fires.
        llprivacy.setMovementMethod(LinkMovementMethod.getInstance());
        llprivacy.invalidate();

        etName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isNameHighLightAnimStart) {
                    nameEditTextHighlightDismiss();
                }
                // Returning false leaves normal EditText touch handling (focus, cursor placement)
                // in place; touching only hides the name highlight.
                return false;
            }
        });
    }

    /**
     * When Next is disabled, this highlights whichever parts are missing instead of proceeding. A
     * name that passes validation with no avatar highlights only the avatar.
     */
    @Override
    @Click(R.id.btn_next)
    public void next() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (!btnNext.isEnabled()) {
            if (!isValidParam()) {
                nameEditTextHighlightEffect();
            }

            if (Utils.isNull(mLocalAvatar)) {
                avatarHighlightEffect();
            }
            return;
        }

        Utils.autoCloseKeyboard(getActivity(), etName);
        // The trimmed name is what goes to the host, while the bundle keeps the untrimmed text
        // from onTextChanged.
        mNickName = etName.getText().toString().trim();
        fragmentEvent.onRegisterNextClickListener(mNickName, mGender, mLocalAvatar);
    }

    /**
     * Each call runs 3000 ms later on the UI thread and schedules the next one, so the flash
     * repeats every 3 s until the flag is cleared.
     */
    @UiThread(delay = 3000, propagation = UiThread.Propagation.REUSE)
    void loopAvatarAnim() {
        if (isAvatarHighLightAnimStart) {
            startAvatarHighlightAnim();
            loopAvatarAnim();  // 通过loop Animation重复循环
        }
    }

    @UiThread(delay = 3000, propagation = UiThread.Propagation.REUSE)
    void loopNameAnim() {
        if (isNameHighLightAnimStart) {
            startNameHighlightAnim();
            loopNameAnim();
        }
    }

    /**
     * The flag check stops repeated Next taps from starting a second overlapping loop.
     */
    private void avatarHighlightEffect() {
        if (!isAvatarHighLightAnimStart) {
            isAvatarHighLightAnimStart = true;
            startAvatarHighlightAnim();
            loopAvatarAnim();
        }
    }

    /**
     * Animates the avatar's rounded border from col_highlight to col_trans and back, at
     * txt_highlight width.
     */
    private void startAvatarHighlightAnim() {
        float fPx = getResources().getDimension(R.dimen.txt_highlight);
        final int px = Math.round(fPx);
        int start = getResources().getColor(R.color.col_highlight);
        int end = getResources().getColor(R.color.col_trans);
        RoundingParams params = ivGallery.getHierarchy().getRoundingParams();
        final ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(start, end);
        animator.setEvaluator(new ArgbEvaluator());
        // Each frame writes the interpolated ARGB colour into the same RoundingParams and
        // reassigns it, so the border repaints.
        animator.addUpdateListener(animation -> {
            Integer value = (Integer) animation.getAnimatedValue();
            params.setBorder(value, px);
            ivGallery.getHierarchy().setRoundingParams(params);
        });
        // 150 ms per pass with 5 repeats in REVERSE mode gives 6 passes (900 ms), ending on a
        // reverse pass, so the border stays in the highlight colour until avatarHighlightDismiss
        // clears it.
        animator.setDuration(150);
        animator.setRepeatCount(5);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    private void nameEditTextHighlightEffect() {
        if (!isNameHighLightAnimStart) {
            isNameHighLightAnimStart = true;
            startNameHighlightAnim();
            loopNameAnim();
        }
    }

    /**
     * Inflates a separate animator for each bar, because one Animator instance can have only a
     * single target.
     */
    private void startNameHighlightAnim() {
        highlightTop.setVisibility(View.VISIBLE);
        highlightBottom.setVisibility(View.VISIBLE);
        final Animator animatorBottom = AnimatorInflater.loadAnimator(getContext(), R.animator.highlight);
        animatorBottom.setTarget(highlightBottom);
        final Animator animatorTop = AnimatorInflater.loadAnimator(getContext(), R.animator.highlight);
        animatorTop.setTarget(highlightTop);
        animatorBottom.start();
        animatorTop.start();
    }

    /**
     * Fades the chosen gender icon from transparent to opaque over 400 ms, swapping in the
     * selected image as the fade begins.
     */
    private void genderClick(final ImageView genderView, final int selectResource) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);
        genderView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                genderView.setBackgroundResource(selectResource);//点击开始时候设置选中图片
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        genderView.startAnimation(alphaAnimation); //选中动画
    }

    /**
     * The ordinal check skips the animation and the host update when the already-selected gender
     * is tapped again.
     */
    @Click(R.id.iv_male)
    void selectMale() {
        if (mGender != Gender.MALE.ordinal()) {
            changeGender(Gender.MALE);
            mFragmentBundleHolder.setGender(Gender.MALE.getType());

            userInfoChanged();
        }
    }

    @Click(R.id.iv_female)
    void selectFemale() {
        if (mGender != Gender.FEMALE.ordinal()) {
            changeGender(Gender.FEMALE);
            mFragmentBundleHolder.setGender(Gender.FEMALE.getType());

            userInfoChanged();
        }
    }

    @Click(R.id.iv_unknown)
    void selectUnknown() {
        if (mGender != Gender.UNKNOWN.ordinal()) {
            changeGender(Gender.UNKNOWN);
            mFragmentBundleHolder.setGender(Gender.UNKNOWN.getType());

            userInfoChanged();
        }
    }

    /**
     * Exactly one of the three icons gets the selected fade and the other two are reset to their
     * plain images, so the display always matches mGender.
     */
    private void changeGender(Gender newGender) {

        mGender = newGender.ordinal();

        if (newGender == Gender.MALE) {
            genderClick(ivMale, R.drawable.gendar_male_selected);
        } else {
            ivMale.setBackgroundResource(R.drawable.gendar_male);
        }

        if (newGender == Gender.FEMALE) {
            genderClick(ivFemale, R.drawable.gendar_female_selected);
        } else {
            ivFemale.setBackgroundResource(R.drawable.gendar_female);
        }

        if (newGender == Gender.UNKNOWN) {
            genderClick(ivUnknown, R.drawable.gendar_unknown_selected);
        } else {
            ivUnknown.setBackgroundResource(R.drawable.gendar_unknown);
        }


        changeNextButton();
    }

    @AfterTextChange(R.id.et_name)
    void onTextChanged(Editable editable) {
        mNickName = editable.toString();
        changeNextButton();
        // setText below re-enters this handler with the shortened text, which is at most 20
        // characters, so the truncation runs once. Example: a 21-character name is cut to its
        // first 20 and the cursor is placed at 20.
        if (mNickName.length() > 20) {
            mNickName = mNickName.substring(0, 20);
            etName.setText(mNickName);
            etName.setSelection(20);
        }

        // Runs after truncation, so the bundle never holds more than 20 characters.
        mFragmentBundleHolder.setAlias(mNickName);
        userInfoChanged();
    }

    /**
     * Next is enabled only when both the name/gender check and the avatar check pass. Example: a
     * valid name with an empty avatar path leaves it disabled.
     */
    private void changeNextButton() {
        if (isValidParam() && Utils.isNotNull(mLocalAvatar)) {
            fragmentEvent.onNextBtnHighlight(true);
            btnNext.setEnabled(true);
        } else {
            fragmentEvent.onNextBtnHighlight(false);
            btnNext.setEnabled(false);
        }
        // Clears any highlight whose requirement is now met, so typing a valid name stops the name
        // flash at once.
        highlightDismiss();
    }

    private void highlightDismiss() {
        if (isValidParam()) {
            nameEditTextHighlightDismiss();
        }

        // Calls avatarHighlightDismiss only while an activity is attached, as well as when an
        // avatar path is present.
        if (Utils.isNotNull(mLocalAvatar) && getActivity() != null) {
            avatarHighlightDismiss();
        }
    }


    private void avatarHighlightDismiss() {
        // The flag is cleared before the isAdded check, so a pending loopAvatarAnim stops even
        // when the fragment is detached and the border cannot be reset.
        isAvatarHighLightAnimStart = false;
        if (isAdded()) {
            int end = getResources().getColor(R.color.col_trans);
            RoundingParams params = ivGallery.getHierarchy().getRoundingParams();
            // Width 0 with a transparent colour removes the border left by the final highlight
            // pass.
            params.setBorder(end, 0);
            ivGallery.getHierarchy().setRoundingParams(params);
        }
    }

    private void nameEditTextHighlightDismiss() {
        highlightTop.setVisibility(View.INVISIBLE);
        highlightBottom.setVisibility(View.INVISIBLE);
        // Clearing the flag makes the next scheduled loopNameAnim return without replaying.
        isNameHighLightAnimStart = false;
    }

    @Click({R.id.iv_gallery, R.id.register_img_placeholder})
    void selectGallery() {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        Utils.autoCloseKeyboard(getActivity(), etName);
        fragmentEvent.onSetHeadPhoto();
    }

    /**
     * Name is checked with ASCII spaces removed: "   " gives length 0 and fails, and "a b" gives 2
     * and passes. Gender must be a real ordinal, so the -1 sentinel fails.
     */
    private boolean isValidParam() {
        return (mGender >= 0 && !Utils.isNull(mNickName)
                && mNickName.replace(" ", "").length() >= 1
                && mNickName.replace(" ", "").length() <= 20
                && mNickName.length() >= 1);
    }

    /**
     * Records the new avatar in the field and the bundle, stops the avatar highlight, hides the
     * placeholder and reloads the thumbnail, which also re-evaluates Next.
     */
    public void setAvatar(String avatarLocal) {
        mLocalAvatar = avatarLocal;

        mFragmentBundleHolder.setAvatarFilePath(mLocalAvatar);
        avatarHighlightDismiss();
        imgPlaceHolder.setVisibility(View.GONE);
        reloadAvatar();
    }

    /**
     * If the image view is not bound, the path is cleared so Next stays disabled instead of
     * pointing at an avatar that was never shown.
     */
    private void reloadAvatar() {
        Utils.debug("debug:reloadAvatar avatar_local = " + mLocalAvatar);
        if (ivGallery != null) {
            ivGallery.loadThumb(mLocalAvatar);
        } else {
            mLocalAvatar = "";
        }
        changeNextButton();
    }

    @Click(R.id.rl_root)
    void headPhotoClick() {
        Utils.autoCloseKeyboard(getActivity(), etName);
    }

    /**
     * Sends the current accumulated bundle to the host.
     */
    public void userInfoChanged() {
        fragmentEvent.onUserInfoChanged(mFragmentBundleHolder.getBundle());
    }

    /**
     * Clearing both flags here stops the delayed animation loops from continuing after the
     * fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isAvatarHighLightAnimStart) {
            avatarHighlightDismiss();
        }

        if (isNameHighLightAnimStart) {
            nameEditTextHighlightDismiss();
        }
    }

}
