/*
 * Wires a game-start list row to its views and helper objects, then makes sure the download dialog
 * always opens on the main thread. The constructor runs the parent setup first and then init_,
 * which looks up each child view by id and fetches the shared helpers. showDownloadDialog hands
 * its call to a main-looper Handler and then runs the parent version.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.GameUtils_;
import me.torrenor.mobilecg.views.ProgressWheel;

public class GameStartViewHolder_ extends GameStartViewHolder {

    /**
     * Tied to the main looper when the object is created, so anything it posts runs on the UI
     * thread no matter which thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GameStartViewHolder_(View viewItem) {
        super(viewItem);
        // init_ runs only after the parent constructor returns, so these fields are still null
        // during that constructor.
        init_(viewItem);
    }

    private void init_(View view) {
        userInfoSp = new UserInfoSP_(view.getContext());
        // findViewById returns null if the id is missing from the inflated layout, so any of these
        // fields can end up null.
        imgGameIc = (ImageView) view.findViewById(R.id.img_game_ic);
        imgGameSign = (ImageView) view.findViewById(R.id.img_game_sign);
        relativeGame = (RelativeLayout) view.findViewById(R.id.relative_game);
        txtTime = (TextView) view.findViewById(R.id.txt_time);
        txtGameName = (TextView) view.findViewById(R.id.txt_game_name);
        txtStatus = (TextView) view.findViewById(R.id.txt_status);
        imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        imgAvatarOther = (ImageView) view.findViewById(R.id.img_avatar_other);
        relativeGameWait = (RelativeLayout) view.findViewById(R.id.relative_game_wait);
        txtJoin = (TextView) view.findViewById(R.id.txt_join);
        imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
        progressCount = (ProgressWheel) view.findViewById(R.id.progress_count);
        app = MainApp_.getInstance();
        context = view.getContext();
        gameAction = GameActions_.getInstance_(view.getContext(), this);
        dbHandler = DBHandler_.getInstance_(view.getContext(), this);
        // Replaces the plain handler with what BeanLogger.newInstance returns; the cast throws
        // ClassCastException if that object does not implement IDBHandler.
        dbHandler = (IDBHandler) BeanLogger.newInstance(dbHandler);
        gameUtils = GameUtils_.getInstance_(view.getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(view.getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(view.getContext(), this);
        faceUtils = FaceUtils_.getInstance_(view.getContext(), this);
    }

    // Runs the dialog on the main thread
    @Override
    public void showDownloadDialog(final GameUpdateType type, final GameInfoResult game) {
        // The call is always queued, even from the main thread, so this method returns before the
        // dialog is shown.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Inside the Runnable, a plain super call would not reach the parent class, and
                // calling this.showDownloadDialog would post itself again and again.
                GameStartViewHolder_.super.showDownloadDialog(type, game);
            }
        });
    }
}
