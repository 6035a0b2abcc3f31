/*
 * Shows a popup list of games just above an anchor view. The list is filled first from the local
 * database and then from the server. afterInject builds the list view, adapter and popup, then
 * starts loadGames on the serial "game_load" background queue. Each non-empty result goes to
 * refreshGameListInUI, which swaps the adapter data, resizes the popup and positions it from the x
 * and anchorY that showWindow stored. Dismissing the popup cancels pending loads in that queue,
 * and tapping a playable item sends a dismiss event and may send a play-in-video event.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;

/**
 * Instances come from the subclass, which sets the annotated fields and then calls afterInject.
 */
@EBean
public class GameListPopupWindow {
    @App
    MainApp app;
    @RootContext
    Context context;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(GameActions.class)
    IGameActions gameActions;

    @Bean(EventSender.class)
    IEventSender eventSender;

    private GameListAdapter adapter;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;

    /**
     * Left edge that centres the popup over the anchor; set in showWindow and reused by every
     * resize.
     */
    private int x;
    /**
     * Window y of the anchor's top edge. The popup's bottom edge is placed here so it sits
     * directly above the anchor.
     */
    private int anchorY; //锚点的Y值

    private ListView listView;

    /**
     * Runs once the context and beans are set, since every step here needs them.
     */
    @AfterInject
    void afterInject(){
        inflater = LayoutInflater.from(context);
        adapter = new GameListAdapter();

        // Inflated with no parent so the ListView itself can become the popup's content.
        listView = (ListView) inflater.inflate(R.layout.view_game_list_popupwindow, null);
        listView.setAdapter(adapter);

        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(listView);
        // ColorDrawable(0) is fully transparent, so only the list layout's own look shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(() -> cancelGameLoad());

        // Loading starts here, so rows may already be in the adapter before the window is first
        // shown.
        loadGames();
    }

    /**
     * Runs off the main thread in the serial "game_load" queue, so two loads never overlap and
     * cancelGameLoad can reach them by id. Cached games are shown first, then a non-empty server
     * list replaces both the table and the rows. A null or empty server reply leaves the cached
     * rows in place.
     */
    @Background(id = "game_load", serial = "game_load")
    void loadGames(){
        List<GameInfoResult> games = gameActions.getGamesFromDb();
        if(games != null && games.size() > 0){
            refreshGameListInUI(games);
        }

        games = gameActions.getAllGamesFromServer();
        if(games != null && games.size() > 0){
            // The table is cleared before inserting so games the server no longer returns do not
            // linger.
            dbHandler.deleteAllGames();
            for (GameInfoResult gameInfo : games) {
                dbHandler.addGameInfoResult(gameInfo);
            }
            refreshGameListInUI(games);
        }
    }

    /**
     * Touches the adapter and popup, so it must run on the main thread. The height covers at most
     * three rows plus dimen_20. For example, with itemH 100 px, five games give 300 px plus the
     * extra, and two games give 200 px plus the extra.
     */
    @UiThread
    void refreshGameListInUI(List<GameInfoResult> games){
        adapter.setDatas(games);

        int itemH = app.getPxFromDp(R.dimen.game_list_item_h);
        int windowH;
        if (games.size() >= 3) {
            windowH = itemH * 3;
        } else {
            windowH = itemH * games.size();
        }
        windowH += app.getPxFromDp(R.dimen.dimen_20);

        int windowW = app.getPxFromDp(R.dimen.game_list_popup_window_w);
        // Subtracting the height from anchorY keeps the bottom edge on the anchor as the window
        // grows or shrinks. Before showWindow has run, x and anchorY are both 0.
        int y = anchorY - windowH;

        // 更新位置，大小
        popupWindow.update(x,y, windowW, windowH);
    }

    /**
     * Does nothing while already showing, so anchor values are only captured on a fresh show. For
     * a 100 px wide anchor at x 400 and a 300 px window, x = 400 - (300 - 100) / 2 = 300. Gravity
     * 0 makes x and y offsets from the window's top-left.
     */
    public void showWindow(View anchorView){
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            anchorY = location[1];
            x = location[0] - (app.getPxFromDp(R.dimen.game_list_popup_window_w) - anchorView.getWidth()) / 2;
            int y = anchorY - popupWindow.getHeight();
            popupWindow.showAtLocation(anchorView, 0, x, y);
        }
    }

    public void dismissWindow(){
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The true flag also interrupts a task that is already running, not just queued ones; this is
     * called on every dismiss.
     */
    public void cancelGameLoad(){
        BackgroundExecutor.cancelAll("game_load", true);
    }

    /**
     * Keeps its own list, so later changes to the caller's list do not alter the rows.
     */
    private class GameListAdapter extends BaseAdapter {
        private List<GameInfoResult> datas = new ArrayList<>();

        public void setDatas(List<GameInfoResult> datas) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final GameInfoResult gameInfoResult = datas.get(position);

            // Child views are looked up once per inflated row and kept in a ViewHolder tag for
            // recycled rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_game_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (CGImageView) convertView.findViewById(R.id.img_game_icon);
                viewHolder.imageGameLock = (IconFontTextView) convertView.findViewById(R.id.img_game_lock);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.txt_game_name);
                viewHolder.divider = convertView.findViewById(R.id.id_divider);
                viewHolder.maskView = convertView.findViewById(R.id.view_mask);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Listeners are bound per item, since recycled views may belong to a different game
            if (gameInfoResult.isAvailableToPlay()) {
                convertView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 手指按下时处理
                        v.setAlpha(0.7f);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        v.setAlpha(1f);
                    }
                    // Returning false lets the touch still reach the click listener.
                    return false;
                });

                // The game is read from the view tag, which is rewritten on every bind. The
                // dismiss event is always sent first. If CallState does not report a version
                // bigger than 3.8.0, only a toast is shown.
                convertView.setOnClickListener(v -> {
                    GameInfoResult gameInfo = (GameInfoResult) v.getTag(R.id.id_position);
                    eventSender.sendGameListDismissEvent();
                    if (!CallState.getInstance().isVersionBigger("3.8.0", false)) {
                        app.toast(R.string.tip_peer_version_not_support_game_in_live);
                    } else {
                        if (gameInfo != null) {
                            Utils.debug("CallService click game item " + gameInfo.getAppId());
                            // Marks the call as a paid game call when the game is not free, before
                            // the play event goes out.
                            CallService.getInstance().setIsPayGameCall(!gameInfoResult.isFreeGame());
                            eventSender.sendGamePlayInVideoEvent(String.valueOf(gameInfo.getAppId()));
                        }
                    }
                });
            } else {
                convertView.setOnTouchListener(null);
                convertView.setOnClickListener(null);
            }

            viewHolder.imageView.loadThumb(gameInfoResult.getGameAvatarUrl());
            viewHolder.textView.setText(gameInfoResult.getGameName());

            // Only the last row hides its divider.
            if (position == datas.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // Stored under its own key so the ViewHolder kept by setTag(Object) is not replaced.
            convertView.setTag(R.id.id_position, gameInfoResult);
            // Locked games show the mask and lock icon with colour A7; playable games hide both
            // and use A1.
            if (gameInfoResult.isAvailableToPlay()) {
                viewHolder.maskView.setVisibility(View.GONE);
                viewHolder.imageGameLock.setVisibility(View.GONE);
                viewHolder.textView.setTextColor(app.getColorInt(R.color.A1));
            } else {
                viewHolder.maskView.setVisibility(View.VISIBLE);
                viewHolder.imageGameLock.setVisibility(View.VISIBLE);
                viewHolder.textView.setTextColor(app.getColorInt(R.color.A7));
            }

            return convertView;
        }

        class ViewHolder {
            CGImageView imageView;
            IconFontTextView imageGameLock;
            TextView textView;
            View divider;
            View maskView;
        }

    }
}
