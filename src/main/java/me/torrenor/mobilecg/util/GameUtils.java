/*
 * Starts the game screen unless a call is in progress, in which case it shows a toast instead. The
 * toast method is marked to run on the UI thread, so launchGame may be called from any thread.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.GameActivity;
import me.torrenor.mobilecg.handler.CallManager;
import me.torrenor.mobilecg.handler.interfaces.ICallManager;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.util.interfaces.IGameUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class GameUtils implements IGameUtils {

    @Bean(CallManager.class)
    ICallManager callManager;
    @App
    MainApp app;

    @Override
    public void launchGame(Context context, String username, GameInfo gameInfo, boolean isIncomming) {
        if (callManager.isCalling()) {
            showToastMessage();
        } else {
            Intent intent = new Intent(context, GameActivity.class);
            // Required for starting an activity from a context that is not an activity, such as
            // the application or a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "from" extra is set only for a non-empty username; null or "" leaves it out.
            if (!TextUtils.isEmpty(username)) {
                intent.putExtra("from", username);
            }
            intent.putExtra("is_incomming", isIncomming);
            intent.putExtra("game_info", gameInfo);
            context.startActivity(intent);
        }
    }

    @UiThread
    void showToastMessage() {
        app.toast(R.string.call_is_going_on);
    }
}
