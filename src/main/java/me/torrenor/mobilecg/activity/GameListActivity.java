/*
 * Lists the locally stored games with their online player counts and lets each one be opened or
 * played. afterViews starts a loading animation and asks for the local list.
 * responseOfReadGameList keeps the games and requests online counts for their app ids.
 * responseOfGameNum stops the animation, copies the counts in by position and hands every game to
 * the adapter. Tapping play runs an update check whose reply either launches the game or opens the
 * detail screen with is_loading set, so that screen presses play once it knows the state.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.adapter.GameListAdapter;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.listener.GameListAdapterListener;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.net.protocol.GameOnlineNum;
import me.torrenor.mobilecg.util.GameUtils;
import me.torrenor.mobilecg.util.interfaces.IGameUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EActivity(R.layout.activity_game_list)
public class GameListActivity extends BaseActivity {

    @Bean
    GameListAdapter adapter;

    @ViewById(R.id.lv_game_list)
    ListView gameList;

    @Bean(GameActions.class)
    IGameActions gameAction;
    @Bean(GameUtils.class)
    IGameUtils gameUtils;

    @ViewById(R.id.game_reminder)
    TextView mNewGameReminder;

    /**
     * Loading spinner, started in afterViews and stopped when the counts reply arrives.
     */
    private AnimationDrawable animDrawable;
    @ViewById(R.id.img_loading)
    ImageView imgLoading;

    @AfterViews
    void afterViews() {
        animDrawable = (AnimationDrawable) imgLoading.getBackground();
        animDrawable.start();

        setTitleText(R.string.title_game_list);
        adapter.init();
        gameList.setAdapter(adapter);
        initList();
        adapter.setGameListAdapterListener(new GameListAdapterListener() {
            @Override
            public void onItemClick(GameInfoResult gameInfoResult) {
                Intent intent = new Intent(context, GameDetailActivity_.class);
                intent.putExtra("game_info", gameInfoResult);
                startActivity(intent);
            }

            @Override
            public void onPlayBtnClick(GameInfoResult gameInfoResult) {
                gameAction.checkGameUpdate(0, gameInfoResult);
            }
        });
    }

    /**
     * A GAME_HOLD reply launches at once; any other state opens the detail screen to install or
     * update there.
     */
    @ViewInterfaceMethod
    public void responseOfGameUpdate(int actionType, GameUpdateType type, GameInfoResult data){
        if ( type == GameUpdateType.GAME_HOLD) {
            launchGame(data);
        }else{
            Intent intent = new Intent(context, GameDetailActivity_.class);
            intent.putExtra("game_info", data);
            intent.putExtra("is_loading", true);
            startActivity(intent);
        }
    }

    /**
     * Drops pending blur messages, then launches the game and logs a list-screen play event.
     */
    private void launchGame(GameInfoResult mGameInfo) {
        cameraHandler.removeDelayBlurMessage();
        GameInfo gameInfo = new GameInfo(mGameInfo);
        gameUtils.launchGame(mApp, "", gameInfo,false);
        analyticsUtils.addSingleEvent("game_enter_list_play");
    }

    private void initList(){
        gameAction.getLocalGameList();
    }

    /**
     * Kept so responseOfGameNum can pair counts with games by index; null until a read succeeds.
     */
    private GameInfoResult[] allGames;

    @UiThread
    @ViewInterfaceMethod
    public void responseOfReadGameList(boolean isSucc, GameInfoResult[] allGames){
        if (isSucc && allGames != null){

            // The new-game reminder is hidden only when more than one game is stored.
            if (allGames.length > 1){
                mNewGameReminder.setVisibility(View.GONE);
            }

            this.allGames = allGames;
            // Joins app ids with commas and drops the trailing one. Ids 12 and 34 give "12,34,"
            // and then "12,34", while an empty list sends "".
            StringBuffer gameIdsBuff = new StringBuffer();
            for (GameInfoResult item : allGames){
                gameIdsBuff.append(item.getAppId() + ",");
            }

            try {
                String gameIds = "";
                if (gameIdsBuff.length() > 0){
                    gameIds = gameIdsBuff.toString().substring(0, gameIdsBuff.length() - 1);
                }

                gameAction.getGameOnlineNum(gameIds);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Click(R.id.action_menu)
    void titleBackClick(){
        handleBackpress();
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    /**
     * Counts are copied only on success and when both arrays have the same length, on the
     * assumption that they share one order. The games are added to the list either way.
     */
    @UiThread
    @ViewInterfaceMethod
    public void responseOfGameNum(boolean isSucc, GameOnlineNum[] gameOnlineNums){
        animDrawable.stop();
        imgLoading.setVisibility(View.GONE);
        if (isSucc && gameOnlineNums.length == allGames.length){
            for(int i=0;i<gameOnlineNums.length;i++){
                allGames[i].setOnline(gameOnlineNums[i].getOnlineCount());
            }
        }

        for (GameInfoResult gameInfoResult : allGames){
            adapter.addOneData(gameInfoResult);
        }
    }

    private void handleBackpress(){
        finish();
    }
}
