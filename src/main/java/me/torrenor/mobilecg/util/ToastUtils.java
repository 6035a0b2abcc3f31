/*
 * Shows short on-screen messages in two styles: a reusable top, bottom or center toast with an
 * optional waiting indicator, and one-off positioned bubble toasts for call and game screens. The
 * simple toast methods all lead to toast(String, ToastType, int, int, boolean). That method
 * inflates one layout on first use and then keeps reconfiguring it along with a single Toast
 * object. Default margins come from dimension resources converted to pixels in afterInject, which
 * must run before any default top or bottom toast.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.interfaces.IToastUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ToastUtils implements IToastUtils {

    /**
     * Default millisecond duration, used whenever a caller gives a non-positive millisecond
     * value.
     */
    private static final int DURATION = 2000;

    @App
    MainApp app;

    @RootContext
    Context context;

    @Bean(ConfigHandler.class)
    IConfig config;

    private Toast toast;

    private View view;

    private TextView txtTips;

    private View imgWait;

    private int marginTop;

    private int marginBottom;

    @AfterInject
    void afterInject() {
        // Converted once because every default top and bottom toast reuses these pixel offsets.
        marginTop = app.getPxFromDp(R.dimen.toast_top_m);
        marginBottom = app.getPxFromDp(R.dimen.toast_bottom_m);
    }

    public enum ToastType {
        NORMAL(), TOP(), BOTTOM(), CENTER(), OTHER();

        private ToastType() {
        }
    }

    @Override
    public void toast(int textId) {
        toast(context.getString(textId));
    }

    @Override
    public void toast(String text) {
        toast(text, ToastType.BOTTOM, marginBottom, DURATION, false);
    }

    @Override
    public void toastDelay(String text, int millisec) {
        toast(text, ToastType.BOTTOM, marginBottom, millisec > 0 ? millisec : DURATION, false);
    }

    @Override
    public void toastTop(String text) {
        toast(text, ToastType.TOP, marginTop, DURATION, false);
    }

    @Override
    public void toastTop(String text, int margin) {
        toast(text, ToastType.TOP, margin, DURATION, false);
    }

    @Override
    public void toastTopDelay(String text, int margin, int millisec) {
        toast(text, ToastType.TOP, margin, millisec > 0 ? millisec : DURATION, false);
    }

    @Override
    public void toastCenter(String text) {
        toastCenterDelay(text, DURATION);
    }

    @Override
    public void toastCenterDelay(String text, int millisec) {
        // Center toasts pass a zero offset because Gravity.CENTER already positions the view.
        toast(text, ToastType.CENTER, 0, millisec > 0 ? millisec : DURATION, false);
    }

    @Override
    @SuppressLint("InflateParams")
    public void toast(String text, ToastType type, int margin, int duration, boolean wait) {
        if (!Utils.isNull(text)) {
            // The layout and its child views are inflated once and kept; later calls only change
            // the text and the indicator visibility.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_toast_normal, null);
                txtTips = (TextView) view.findViewById(R.id.txt_tips);
                imgWait = view.findViewById(R.id.img_wait);
            }

            // The view is shared, so visibility must be set on every call or a waiting indicator
            // from an earlier call would stay visible.
            if (wait) {
                imgWait.setVisibility(View.VISIBLE);
            } else {
                imgWait.setVisibility(View.GONE);
            }

            txtTips.setText(text);

            // One Toast instance is kept and reconfigured for each message rather than created per
            // call.
            if (toast == null) {
                toast = new Toast(context);
            }
            toast.setView(view);
            toast.setGravity(getGravity(type), 0, margin);
            // Toast offers only two lengths, so the millisecond value becomes a choice: above 2000
            // gives LENGTH_LONG, and 2000 or less, including the default, gives LENGTH_SHORT;
            // toastDelay with 3000 is long and with 1500 short.
            toast.setDuration(duration > DURATION ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * NORMAL, OTHER and any other value all center the toast.
     */
    private int getGravity(ToastType type) {
        int gravity;
        switch (type) {
            case TOP:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case CENTER:
                gravity = Gravity.CENTER;
                break;
            case BOTTOM:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case NORMAL:
            case OTHER:
            default:
                gravity = Gravity.CENTER;
                break;
        }

        return gravity;
    }

    @Override
    public void toastCostumeUp(String tip) {
        int xOffset = app.getPxFromDp(R.dimen.costume_call_tip_up_l);
        int yOffset = app.getPxFromDp(R.dimen.costume_call_tip_up_t);
        toastCostume(tip, true, xOffset, yOffset);
    }

    @Override
    public void toastGame(String tip) {
        // Both offsets derive from the screen width, so a width of 1080 places the bubble 810 px
        // from the left and 810 px from the top.
        int xOffset = config.getScreenWidth() * 3 / 4;
        int yOffset = config.getScreenWidth() * 3 / 4;
        toastCostume(tip, true, xOffset, yOffset);
    }

    @Override
    public void toastCostumeDown(String tip) {
        int xOffset = app.getPxFromDp(R.dimen.costume_call_tip_down_l);
        // Offsets are measured from the top, so subtracting the status bar and a bottom margin
        // from the screen height places the bubble near the bottom of the content area.
        int yOffset = config.getScreenHeight() - config.getStatusBarHeight()
                - app.getPxFromDp(R.dimen.costume_call_tip_down_b);
        toastCostume(tip, false, xOffset, yOffset);
    }

    @Override
    public void toastCostumeWaiting(String tip) {
        int xOffset = app.getPxFromDp(R.dimen.costume_call_tip_wait_l);
        // Midpoint of the area below the status bar, shifted down by a dimension resource.
        int yOffset = (config.getScreenHeight() - config.getStatusBarHeight()) / 2
                + app.getPxFromDp(R.dimen.costume_call_tip_wait_m);
        toastCostume(tip, true, xOffset, yOffset);
    }

    private void toastCostume(String tip, boolean isUp, int xOffset, int yOffset) {
        if (!Utils.isNull(tip)) {
            // Each bubble inflates a fresh view and Toast, so these share no state with the
            // reusable toast and set no duration.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_costume, null);
            TextView txtTips = (TextView) view.findViewById(R.id.txt_tips);
            txtTips.setText(tip);
            txtTips.setBackgroundResource(
                    isUp ? R.drawable.ic_call_costume_tip_bg_up : R.drawable.ic_call_costume_tip_bg_down);

            Toast toast = new Toast(context);
            toast.setView(view);
            // LEFT|TOP gravity makes xOffset and yOffset absolute distances from the top-left
            // corner.
            toast.setGravity(Gravity.LEFT | Gravity.TOP, xOffset, yOffset);
            toast.show();
        }
    }
}
