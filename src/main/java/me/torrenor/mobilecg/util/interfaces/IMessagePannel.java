/*
 * Pop-up panel shown inside a given root ViewGroup. It holds text and image items with item and
 * overlay click listeners, an optional separator label with its own listener, a White or Black
 * Style, and video and group flags. A game variant lists GameInfoResult entries instead.
 * cancelMessagePannel hides the panel, optionally animated and with a Runnable run after. A
 * MessagePanelListener set through setMessagePanelListener receives onMessagePanelHide.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import me.torrenor.mobilecg.database.entity.GameInfoResult;

public interface IMessagePannel {

    /**
     * Colour theme chosen per call of the fullest showMessagePannel.
     */
    public enum Style {
        White, Black
    }

    public static interface MessagePanelListener {
        void onMessagePanelHide();
    }

    void showMessagePannel(ViewGroup rootview, String[] textArray, int[] imageArray, AdapterView.OnItemClickListener onItemClick,
                           View.OnClickListener onOverlayClick, String separatorLabel, View.OnClickListener onSeparatorLabelClick,
                           Style style, final boolean isVideo, boolean isGroup);

    /**
     * For a one-to-one conversation (isGroup false).
     */
    default void showMessagePannel(ViewGroup rootview, String[] textArray, int[] imageArray, AdapterView.OnItemClickListener onItemClick,
                                   View.OnClickListener onOverlayClick, String separatorLabel, View.OnClickListener onSeparatorLabelClick,
                                   Style style, final boolean isVideo) {
        // Forwards every argument unchanged and fixes isGroup to false, so implementers only need
        // the ten-argument form.
        showMessagePannel(rootview, textArray, imageArray, onItemClick, onOverlayClick, separatorLabel, onSeparatorLabelClick,
                style, isVideo, false);
    }

    /**
     * Short form with no separator label, style or flags; defaults are left to the implementation.
     */
    void showMessagePannel(ViewGroup rootview, String[] textArray, int[] imageArray, AdapterView.OnItemClickListener onItemClick,
                           View.OnClickListener onOverlayClick);

    void showGamePkPanel(ViewGroup rootView,
                         final List<GameInfoResult> gameWhoSayArrayList,
                         AdapterView.OnItemClickListener onItemClick,
                         View.OnClickListener onOverlayClick);

    /**
     * callback is a Runnable, so a caller can chain work after the panel closes.
     */
    void cancelMessagePannel(boolean animation, final Runnable callback);

    void cancelMessagePannel();

    void setMessagePanelListener(MessagePanelListener listener);
}
