/*
 * Application-wide singleton for the two-player bubble game. It keeps the id of the current game
 * session, picks random cartoon backgrounds, runs the view animations for avatars, cartoons, life
 * icons and the fan, sends game commands to the other player and starts and stops game music. The
 * animation methods are independent of one another, except that playCartoonAnimation chains into
 * the private card flip. bubbleUuid is shared state: createBubbleGameUuid or setBubbleGameUuid
 * must run before sendGameBubbleCmd for commands to carry a session id, and releaseBubbleGameUuid
 * drops it again. The GameBubbleResUtils_ subclass assigns the dependencies before afterInject
 * runs.
 */
package me.torrenor.mobilecg.views.gamebubble;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;
import java.util.UUID;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.adapter.AnimationListenerAdapter;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class GameBubbleResUtils {

    // 卡通人物有六个背景
    private static final int CARTOON_BACKGROUND_NUMBER = 6;
    /**
     * Session id added to every outgoing command. While it is null, sendGameBubbleCmd sends no
     * bubbleUUID key, because org.json's put with a null value removes the key.
     */
    private String bubbleUuid = null;
    // 卡通人物随机数
    private Random cartoonRandom = null;

    /**
     * Injected as the application context, so this singleton holds no activity reference.
     */
    @RootContext(applicationContext = true)
    Context context;

    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageActions;

    @Bean
    IMService imService;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipManager;

    @AfterInject
    void afterInject() {
        // Runs after the dependencies below it have been assigned, and getRandomCartoonValue still
        // creates the generator lazily if it is null.
        cartoonRandom = new Random();
    }

    /**
     * 显示缩放动画
     */
    public void showScaleAnimation(final ImageView iv, int repeatCount) {
        // Acts only on a view that is not visible, so calling it again while a pulse is running
        // does not restart the pulse.
        if (iv.getVisibility() != View.VISIBLE) {
            iv.setVisibility(View.VISIBLE);
            ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(800);
            // The pulse runs repeatCount + 1 times at 800 ms each, so with repeatCount 2 it lasts
            // 2400 ms before the view is hidden.
            scale.setRepeatCount(repeatCount);
            scale.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv.setVisibility(View.GONE);
                    // The image is cleared as well as hidden, so the caller must set a new image
                    // before the next pulse shows anything.
                    iv.setImageResource(0);
                }
            });
            iv.startAnimation(scale);
        }
    }

    public void createBubbleGameUuid() {
        // Each call replaces any previous id, and commands sent afterwards carry the new one.
        this.bubbleUuid = UUID.randomUUID().toString();
    }

    public void setBubbleGameUuid(String bubbleUuid) {
        this.bubbleUuid = bubbleUuid;
    }

    public void releaseBubbleGameUuid() {
        this.bubbleUuid = null;
    }

    public int getRandomCartoonValue() {
        if (cartoonRandom == null) {
            cartoonRandom = new Random();
        }
        // Returns a value from 0 to 5, one for each cartoon background.
        return cartoonRandom.nextInt(CARTOON_BACKGROUND_NUMBER);
    }

    public void playCartoonAnimation(final ImageView ivCartoon,
                                     final AnimationListener listener, final boolean isWinner) {
        // Passing false lets each child keep its own interpolator, so the rotation stays linear
        // while the scale keeps its default.
        AnimationSet as = new AnimationSet(false);
        //旋转动画
        RotateAnimation ra = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(500);
        ra.setRepeatCount(2);
        ra.setInterpolator(new LinearInterpolator());
        //缩放动画
        // float fromX : 动画在x轴上的起始缩放比例
        // float toX: 动画在x轴上的结束缩放比例
        // float fromY : 动画在y轴上的起始缩放比例
        // float toY: 动画在y轴上的结束缩放比例
        // int pivotXType : 确定x轴坐标的类型，有ABSOLUTE绝对坐标、RELATIVE相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标三种类型
        // float pivotXValue : 确定x轴坐标的缩放位置，数值是在您选择的x轴类型上又加了一个offset偏移量
        // int pivotYType : 确定y轴坐标的类型，有ABSOLUTE绝对坐标、RELATIVE相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标三种类型
        // float pivotYValue : 确定y轴坐标的缩放位置，数值是在您选择的y轴类型上又加了一个offset偏移量
        ScaleAnimation sa = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(1500);
        as.addAnimation(sa);
        as.addAnimation(ra);
        // The caller's listener is not attached to this set. It is handed on to the flip, so it
        // fires only when the flip ends, not when this set ends.
        as.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playCardAnimation(ivCartoon, listener, isWinner);
            }

        });
        ivCartoon.startAnimation(as);
    }

    /**
     * Card flip made of a horizontal squeeze and an expansion of 500 ms each, 1000 ms in total.
     * The second starts when the first ends. The caller's listener receives the end of the second.
     * A loser's image is hidden afterwards; a winner's stays visible.
     */
    private void playCardAnimation(final ImageView ivCartoon,
                                   final AnimationListener listener, final boolean isWinner) {
        ScaleAnimation as1 = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        as1.setDuration(500);

        // The second half expands the image from zero width back to full width.
        final ScaleAnimation as2 = new ScaleAnimation(0f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        as2.setDuration(500);
        as2.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    // The listener is called with as2, the second half of the flip, as its
                    // argument.
                    listener.onAnimationEnd(animation);
                }
                if (!isWinner) {
                    ivCartoon.setVisibility(View.GONE);
                }
            }
        });
        as1.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivCartoon.startAnimation(as2);
            }
        });
        ivCartoon.startAnimation(as1);
    }

    public void playRainbowAnimation(ImageView imageView) {

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(1000);
        // fillAfter keeps the image drawn one of its own widths to the right after the 1000 ms
        // slide; without it the image would jump back to its start.
        animation.setFillAfter(true);
        imageView.startAnimation(animation);
    }

    public void playStartScaleAnimation(ImageView imageView) {

        // fromX:起始时 X坐标上的伸缩尺寸
        // toX:结束时 X坐标上的伸缩尺寸
        // fromY:起始时Y坐标上的伸缩尺寸
        // toY:结束时Y坐标上的伸缩尺寸
        // pivotXType:确定X轴坐标的类型,有ABSOLUTE绝对坐标、RELATIVE_TO_SELF相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标三种可选
        // pivotXValue:X坐标的伸缩值
        // pivotYType:确定Y轴坐标的类型,有ABSOLUTE绝对坐标、RELATIVE_TO_SELF相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标三种可选
        // pivotYValue:Y坐标的伸缩值
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.2f, 0.1f,
                1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // There is no fillAfter, so after 2500 ms of growing from 10% to 120% about its centre,
        // the image snaps back to its normal size.
        scaleAnimation.setDuration(2500);
        imageView.startAnimation(scaleAnimation);
    }

    public void playCartoonZoomInAnimation(final ImageView iv_cartoon) {
        // Pivot x 0.5 and y 1.0 make the image shrink to nothing toward its bottom-centre point
        // over 1200 ms before it is hidden.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setDuration(1200);
        sa.setAnimationListener(new AnimationListenerAdapter() {

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_cartoon.setVisibility(View.GONE);
            }

        });
        iv_cartoon.startAnimation(sa);
    }

    /**
     * 发送气泡相关命令到对方界面
     *
     * @param toUsername 玩游戏的二人的用户名
     * @param type       游戏中需要的操作标识
     * @param value      游戏中每种操作的值
     */
    public void sendGameBubbleCmd(String toUsername, int type, int value) {
        try {

            JSONObject jsonData = new JSONObject();
            jsonData.put("type", type + "");
            jsonData.put("value", value + "");// 加空串则以string类型传参
            jsonData.put("callRoomId", imService.getRoomId());
            jsonData.put("bubbleUUID", this.bubbleUuid);

            // The inner object is serialised to text and nested as the outer value, so the
            // receiver must parse that string a second time. The outer type is fixed at 10.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 10);
            jsonObject.put("value", jsonData.toString());
            Utils.debug("debug:cmdObject = " + jsonObject.toString());
            duduMessageActions.sendStatusCommandStr(toUsername, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void playGameMusic(int rawFileId) {
        // The flags are passed straight to playMp3File, and playGameBackgroundMusic differs only
        // in the third argument.
        voipManager.playMp3File(rawFileId, true, false, false, VoipAndroid.MP3_TYPE.MUSIC);
    }

    public void playGameBackgroundMusic() {
        voipManager.playMp3File(R.raw.bubble_game_bg, true, true, false, VoipAndroid.MP3_TYPE.MUSIC);
    }

    public void stopGameBackgroundMusic() {
        // Every playing file is stopped first, then the background track is stopped by its id.
        voipManager.stopAllMp3Files();
        voipManager.stopMp3File(R.raw.bubble_game_bg);
    }

    public void playStartGameTranslationAnimation(RelativeLayout rl_avatar_my,
                                                  RelativeLayout rl_avatar_other,
                                                  final AnimationListener listener) {
        // 从上到下
        rl_avatar_my.setVisibility(View.VISIBLE);
        rl_avatar_other.setVisibility(View.VISIBLE);
        // The slide starts one parent height above the avatars' places and decelerates into
        // position over 800 ms. A single Animation instance drives both avatars and carries the
        // caller's listener.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        ta.setDuration(800);
        ta.setInterpolator(new DecelerateInterpolator());
        ta.setAnimationListener(listener);
        rl_avatar_my.startAnimation(ta);
        rl_avatar_other.startAnimation(ta);
    }

    public void playStopGameTranslationAnimation(final RelativeLayout rl_avatar_my,
                                                 final RelativeLayout rl_avatar_other,
                                                 final AnimationListener listener) {
        // Mirror of the start slide: the avatars move up by one parent height, accelerating over
        // 800 ms.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        ta.setDuration(800);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The avatars are hidden before the caller's listener runs, so the listener
                // already sees them gone. A null listener is allowed.
                rl_avatar_my.setVisibility(View.GONE);
                rl_avatar_other.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        rl_avatar_my.startAnimation(ta);
        rl_avatar_other.startAnimation(ta);
    }

    public void showMyEscapeBubbleResult(ImageView iv_game_life_my_1,
                                         ImageView iv_game_life_my_2, ImageView iv_game_life_my_3,
                                         int escapeCount) {
        // Each escape marks one more life dead, starting from the first icon, so 2 escapes give
        // dead, dead, live and 3 or more give all dead. A negative count matches no branch and
        // leaves the icons unchanged.
        if (escapeCount == 0) {
            iv_game_life_my_1.setImageResource(R.drawable.bubble_game_life_live);
            iv_game_life_my_2.setImageResource(R.drawable.bubble_game_life_live);
            iv_game_life_my_3.setImageResource(R.drawable.bubble_game_life_live);
        } else if (escapeCount == 1) {
            iv_game_life_my_1.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_my_2.setImageResource(R.drawable.bubble_game_life_live);
            iv_game_life_my_3.setImageResource(R.drawable.bubble_game_life_live);
        } else if (escapeCount == 2) {
            iv_game_life_my_1.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_my_2.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_my_3.setImageResource(R.drawable.bubble_game_life_live);
        } else if (escapeCount >= 3) {
            iv_game_life_my_1.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_my_2.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_my_3.setImageResource(R.drawable.bubble_game_life_dead);
        }
    }

    public void showOtherEscapeBubbleResult(ImageView iv_game_life_other_1,
                                            ImageView iv_game_life_other_2,
                                            ImageView iv_game_life_other_3, int escapeCount) {
        // Applies the same mapping as showMyEscapeBubbleResult to the other player's three life
        // icons.
        if (escapeCount == 0) {
            iv_game_life_other_1.setImageResource(R.drawable.bubble_game_life_live);
            iv_game_life_other_2.setImageResource(R.drawable.bubble_game_life_live);
            iv_game_life_other_3.setImageResource(R.drawable.bubble_game_life_live);
        } else if (escapeCount == 1) {
            iv_game_life_other_1.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_other_2.setImageResource(R.drawable.bubble_game_life_live);
            iv_game_life_other_3.setImageResource(R.drawable.bubble_game_life_live);
        } else if (escapeCount == 2) {
            iv_game_life_other_1.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_other_2.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_other_3.setImageResource(R.drawable.bubble_game_life_live);
        } else if (escapeCount >= 3) {
            iv_game_life_other_1.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_other_2.setImageResource(R.drawable.bubble_game_life_dead);
            iv_game_life_other_3.setImageResource(R.drawable.bubble_game_life_dead);
        }
    }

    public void playFanAnimation(ImageView ivBubbleFan) {
        RotateAnimation ra = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(500);
        // The fan spins without end at one turn per 500 ms, and the linear interpolator keeps the
        // speed constant until the animation is cleared from the view.
        ra.setRepeatCount(Animation.INFINITE);
        ra.setInterpolator(new LinearInterpolator());
        ivBubbleFan.startAnimation(ra);
    }

    public void playFanBackgroundAnimation(ImageView imageView) {
        ScaleAnimation sa = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        sa.setDuration(800);
        // The background grows from 100% to 120% over 800 ms and starts again from 100% each
        // cycle, because the default repeat mode restarts rather than reverses.
        sa.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(sa);
    }

    public interface GameBubbleResUtilsListener {
        public void onBitmapCompressed(String bitmapPath);
    }

}
