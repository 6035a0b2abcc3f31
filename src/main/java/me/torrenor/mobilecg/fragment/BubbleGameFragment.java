/*
 * Runs a two-player bubble-blowing mini-game screen. After the views bind, it resets both players'
 * life icons and the progress bar, starts music, loads both avatars, sends an opening command with
 * a random cartoon value, and plays an entry animation. When that animation ends, the
 * GameBubbleController view is attached, and it reports clicks, escapes, boss bubbles and load
 * errors through a listener. Fifteen clicks arm the fan, and tapping it blows bubbles. Three
 * escapes end the round as a loss, with a result overlay shown for four seconds before a delayed
 * exit calls quitFragment.
 */
package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.adapter.AnimationListenerAdapter;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.IQuitFragment;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.bubble.BlowBubbleContainer;
import me.torrenor.mobilecg.views.gamebubble.BlowProgressView;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleAnimationUtils;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleController;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleListener;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleResUtils;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleStatus;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_game_bubble)
public class BubbleGameFragment extends BaseFragment {
	/**
	 * Milliseconds the winner or loser overlay stays up before it is cleared; exitBubbleGame then
	 * waits another 1000 ms, so the fragment quits about 5 seconds after the result appears.
	 */
	private static final int GAME_RESULT_SHOW_TIME = 4000;
	@ViewById(R.id.rl_bubble_progress)
	RelativeLayout layoutProgress;
	@ViewById(R.id.ll_iv_blow_bubble_tips)
	RelativeLayout llivBlowBubbleTips;
	@ViewById(R.id.rl_blowbubble)
	RelativeLayout rlBlowBubble;
	@ViewById(R.id.rl_avatar_my)
	RelativeLayout rlAvatarMy;
	@ViewById(R.id.rl_avatar_other)
	RelativeLayout rlAvatarOther;
	@ViewById(R.id.rl_game_winner)
	RelativeLayout rlGameWinner;
	@ViewById(R.id.rl_game_loser)
	RelativeLayout rlGameLoser;

	@ViewById(R.id.bpv_view)
	BlowProgressView bpvView;

	// 开始
	@ViewById(R.id.iv_game_avatar)
	CGImageView ivGameAvatar;
	@ViewById(R.id.iv_game_avatar_other)
	CGImageView ivGameAvatarOther;
	@ViewById(R.id.iv_game_tips)
	ImageView ivGameTips;
	@ViewById(R.id.iv_game_life_my_1)
	ImageView ivGameLifeMy1;
	@ViewById(R.id.iv_game_life_my_2)
	ImageView ivGameLifeMy2;
	@ViewById(R.id.iv_game_life_my_3)
	ImageView ivGameLifeMy3;
	@ViewById(R.id.iv_game_life_other_1)
	ImageView ivGameLifeOther1;
	@ViewById(R.id.iv_game_life_other_2)
	ImageView ivGameLifeOther2;
	@ViewById(R.id.iv_game_life_other_3)
	ImageView ivGameLifeOther3;
	// 胜利
	@ViewById(R.id.iv_game_winner_rainbow)
	ImageView ivGameWinnerRainbow;
	@ViewById(R.id.iv_game_winner_firework)
	ImageView ivGameWinnerFirework;
	@ViewById(R.id.iv_game_winner_face)
	ImageView ivGameWinnerFace;
	// 失败
	@ViewById(R.id.iv_game_loser_main)
	ImageView ivGameLoserMain;
	@ViewById(R.id.iv_game_loser_rain)
	ImageView ivGameLoserRain;
	@ViewById(R.id.iv_game_loser_face)
	ImageView ivGameLoserFace;

	@ViewById(R.id.iv_bubble_fan)
	ImageView ivBubbleFan;
	@ViewById(R.id.iv_bubble_fan_background)
	ImageView ivBubbleFanBackground;
	@ViewById(R.id.iv_blow_bubble_tips)
	ImageView ivBlowBubbleTips;
	@ViewById(R.id.iv_game_message)
	ImageView ivGameMessage;
	@ViewById(R.id.iv_cartoon)
	ImageView ivCartoon;
	@ViewById(R.id.img_animation)
	ImageView imgAnimation;

	@ViewById(R.id.iv_bubble_finger)
	ImageView ivBubbleFinger;

	@SystemService
	Vibrator vibrator;

	private BlowBubbleContainer blowBubbleContainer;
	private GameBubbleController gameBubbleController;
	/**
	 * Stops the controller from being added to rlBlowBubble a second time; removeGameBubbleView
	 * clears it.
	 */
	private boolean isGameBubbleAdded = false;
	/**
	 * Remaining lives, computed as 3 minus the controller's escape count; resetGameBubble restores
	 * 3.
	 */
	private int myGameLife = 3;
	/**
	 * afterViews overwrites any value stored through the setter with a random one.
	 */
	private int cartoonValue = 0;
	/**
	 * True while the click count is at least 15; it gates the fan tap and makes the power-ready
	 * sound play once per crossing of the threshold.
	 */
	private boolean isBubbleUptoMaxCount = false;
	/**
	 * Set by setProgressPosition and read only in afterViews, to place the progress bar, the tips
	 * and the other player's avatar.
	 */
	private float smallWinBottom;
	private float smallWinLeft;
	private DuduContact contact = null;
	private String from = null;
	/**
	 * Set when a loss is reached, so later escape callbacks stop updating lives and sending
	 * commands.
	 */
	private boolean isGameFinish = false;

	@Pref
	ScreenSP_ screenSP;
	@Pref
	UserInfoSP_ userInfoSp;
	/**
	 * PLAYING after startBubbleGameView, WINNER or LOSER when a result is shown, DESTROY once the
	 * controller is removed; WINNER blocks the loss path.
	 */
	private GameBubbleStatus gameBubbleStatus;

	@ContextEvent
	IQuitFragment quitFragment;

	@Bean(DuduMessageActions.class)
	IDuduMessageActions duduMessageActions;

	@Bean(GameBubbleAnimationUtils.class)
	GameBubbleAnimationUtils gameBubbleAnimationUtils;

	@Bean(GameBubbleResUtils.class)
	GameBubbleResUtils gameBubbleResUtils;

	public int getGameLife() {
		return this.myGameLife;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setContact(DuduContact contact) {
		this.contact = contact;
	}

	public void setCartoonValue(int cartoonValue) {
		this.cartoonValue = cartoonValue;
	}

	public void setGameBubbleStatus(GameBubbleStatus gameBubbleStatus) {
		this.gameBubbleStatus = gameBubbleStatus;
	}

	/**
	 * Both avatars load as squares of other_avatar_w pixels; contact must already be set, because
	 * its avatar URL is read here.
	 */
	private void initBubbleGameAvatar() {
		int w = getActivity().getResources().getDimensionPixelSize(R.dimen.other_avatar_w);
		ivGameAvatar.load(userInfoSp.avatarUrl().get(), ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(w, w));
		ivGameAvatarOther.load(contact.getAvatarUrl(), ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(w, w));
	}

	@AfterViews
	void afterViews() {
		// Both rows of life icons start at zero escapes.
		showMyEscapeBubbleResult(0);
		showOtherEscapeBubbleResult(0);
		bpvView.setProgress(0);

		gameBubbleResUtils.playGameMusic(R.raw.bubble_game_start);
		gameBubbleResUtils.playGameBackgroundMusic();
		this.initBubbleGameAvatar();

		playStartBubbleGameAnimation();

		// The fresh random value goes out with code 5 through sendGameBubbleCmd, addressed by
		// from.
		cartoonValue = gameBubbleResUtils.getRandomCartoonValue();
		gameBubbleResUtils.sendGameBubbleCmd(from, 5, cartoonValue);

		layoutProgress.setY(smallWinBottom);
		llivBlowBubbleTips.setY(smallWinBottom);

		// The other avatar sits left of smallWinLeft by the avatar width plus a margin; for
		// example, 600 - 100 - 20 puts it at x = 480.
		float otherAvatarX = smallWinLeft
				- getResources().getDimension(R.dimen.rl_bubble_game_avatar_w)
				- getResources().getDimension(R.dimen.rl_game_avatar_comm_m);
		rlAvatarOther.setX(otherAvatarX);

		// The finger hint stays hidden until showFanAnimation reveals it at 15 clicks.
		ivBubbleFinger.setVisibility(View.GONE);

	}

	/**
	 * The controller exists only after this entry animation ends and startBubbleGameView runs, so
	 * until then controller-dependent calls do nothing.
	 */
	@UiThread
	void playStartBubbleGameAnimation() {
		gameBubbleResUtils.playStartGameTranslationAnimation(rlAvatarMy,
				rlAvatarOther, new AnimationListenerAdapter() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						BubbleGameFragment.this.startBubbleGameView();
					}
				});
	}

	/**
	 * Creates the controller with the application context if needed, attaches it full size once,
	 * then registers the listener that drives lives, progress and boss animations. If anything
	 * throws, the error is only logged, and isGameBubbleAdded stays false when addView failed.
	 */
	private void addGameBubbleView() {
		if (gameBubbleController == null) {
			gameBubbleController = new GameBubbleController(getActivity()
					.getApplicationContext());
		}
		if (!isGameBubbleAdded) {
			try {
				Utils.debug("addGameBubbleView");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				rlBlowBubble.addView(gameBubbleController, lp);
				isGameBubbleAdded = true;

				gameBubbleController
						.setGameBubbleListener(new GameBubbleListener() {

							@Override
							public void onGameBubbleEscape() {
							}

							@Override
							public void onEscapeCount(int escapeCount) {
								Utils.debug("debug:escapeCount = "
										+ escapeCount);
								gameBubbleResUtils
										.playGameMusic(R.raw.bubble_game_bubble_escape);
								performVibrator();

								// The sound and vibration above still play after the game ends;
								// only the life bookkeeping stops.
								if (isGameFinish) {
									return;
								}
								// For example, an escape count of 2 leaves 1 life and sends 1,
								// while a count of 4 gives -1, which is clamped to 0 in the
								// command.
								myGameLife = 3 - escapeCount;
								gameBubbleResUtils
										.sendGameBubbleCmd(
												from,
												2,
												myGameLife <= 0 ? 0 : myGameLife);
								showMyEscapeBubbleResult(escapeCount);

								// The flag is set before anything else, so repeated callbacks
								// cannot trigger the loss twice. Code 9 with 1 is sent, then the
								// exit animation runs with isWinner false.
								if (myGameLife <= 0
										&& gameBubbleStatus != GameBubbleStatus.WINNER
										&& !isGameFinish) {
									isGameFinish = true;
									gameBubbleResUtils.sendGameBubbleCmd(from,
											9, 1);
									playStopGameTranslationAnimation(false);
								}
							}

							@Override
							public void onClickCount(int clickCount) {
								Utils.debug("debug:clickCount = " + clickCount);
								gameBubbleResUtils
										.playGameMusic(R.raw.bubble_game_click1);
								showClickBubbleProgress(clickCount);
							}

							@Override
							public void callBack(boolean isAlive, int type,
									int x, int y, int w, int h) {
								// Only bubbles whose type matches the BOSS ordinal start the boss
								// animation, at the reported x and y.
								if (type == GameBubbleType.BOSS.ordinal()) {
									playBossAnimation(imgAnimation, x, y);
								}

							}

							@Override
							public void onLoadResError() {
								Utils.debug("HJLGame Load Erro");
								// A resource load failure resets the game with quit set to true,
								// which sends code 6.
								resetGameBubble(true);
							}

						});
			} catch (Throwable e) {
				e.printStackTrace();
				Utils.debug("debug:addGameBubbleView error : "
						+ e.getMessage());
			}
		}
	}

	private void performVibrator() {
		// No initial delay, then 400 ms of vibration; a repeat index of -1 makes the Vibrator play
		// the pattern once.
		long[] pattern = new long[] { 0L, 400L };
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Does nothing without a controller. Otherwise it marks blowing, reduces the bubble count,
	 * sends code 8 with 4 and stops the fan effects. isBubbleUptoMaxCount is left unchanged; it
	 * drops only when a later click count falls below 15.
	 */
	public synchronized void processGameBubbleBlow() {
		if (gameBubbleController != null) {
			Utils.debug("BubbleGame blow is full");
			gameBubbleResUtils.playGameMusic(R.raw.bubble_game_blow_wind);
			gameBubbleController.setBlowingBubble(true);
			gameBubbleController.reduceBubbleCount();
			gameBubbleResUtils.sendGameBubbleCmd(from, 8, 4);
			stopMagicAnimation();
		}
	}

	private void stopMagicAnimation() {
		ivBubbleFinger.setVisibility(View.GONE);
		ivBubbleFan.clearAnimation();
		ivBubbleFanBackground.clearAnimation();
	}

	private void removeBlowBubbleView() {
		if (blowBubbleContainer != null) {
			rlBlowBubble.removeAllViews();
			blowBubbleContainer = null;
			isGameFinish = false;
			Utils.debug("debug:removeBlowBubbleView");
		}
	}

	/**
	 * Order matters: clear the old container, attach the controller, show the tips, reset the life
	 * icons, then mark the game PLAYING with the finish flag cleared.
	 */
	private void startBubbleGameView() {
		removeBlowBubbleView();
		addGameBubbleView();
		showGameBubbleTips();
		showMyEscapeBubbleResult(0);
		showOtherEscapeBubbleResult(0);
		gameBubbleStatus = GameBubbleStatus.PLAYING;
		isGameFinish = false;
	}

	/**
	 * Removes the controller first. Only when quit is true is code 6 sent. Lives return to 3 and
	 * the fan is disarmed.
	 */
	private void resetGameBubble(boolean quit) {
		Utils.debug("HJLGame resetGameBubble");
		removeGameBubbleView();
		if (quit) {
			Utils.debug("HJLGame sendQuitCode");
			gameBubbleResUtils.sendGameBubbleCmd(from, 6, 0);
		}
		myGameLife = 3;
		isBubbleUptoMaxCount = false;
	}

	/**
	 * Runs on the UI thread 1000 ms after being called.
	 */
	@UiThread(delay = 1000)
	void exitBubbleGame() {
		Utils.debug("exitBubbleGame delay");
		this.exitBubbleGameNow();
	}

	/**
	 * Stops the background music and resets without sending the quit code, then asks the host,
	 * through the IQuitFragment context event, to leave the fragment.
	 */
	public void exitBubbleGameNow() {
		Utils.debug("HJLGame exitBubbleGame");
		gameBubbleResUtils.stopGameBackgroundMusic();
		resetGameBubble(false);
		quitFragment.quitFragment();
	}

	/**
	 * resetGame runs before the views are removed. Nulling the controller turns later calls such
	 * as processGameBubbleBlow and addRecvBlowedBubble into no-ops.
	 */
	private void removeGameBubbleView() {
		if (gameBubbleController != null) {
			gameBubbleController.resetGame();
			rlBlowBubble.removeAllViews();
			gameBubbleController = null;
			isGameBubbleAdded = false;
			Utils.debug("debug:removeGameBubbleView");
			gameBubbleStatus = GameBubbleStatus.DESTROY;
		}
	}

	/**
	 * Pauses and clears the controller, then plays the exit translation of both avatars. When it
	 * ends, music and fan effects stop, the progress bar hides, and the winner or loser sequence
	 * runs.
	 */
	@UiThread
	public void playStopGameTranslationAnimation(final boolean isWinner) {
		if (gameBubbleController != null) {
			gameBubbleController.clearBubbleAndPause();
		}
		gameBubbleResUtils.playStopGameTranslationAnimation(
				BubbleGameFragment.this.rlAvatarMy,
				BubbleGameFragment.this.rlAvatarOther,
				new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						gameBubbleResUtils.stopGameBackgroundMusic();

						stopMagicAnimation();

						layoutProgress.setVisibility(View.GONE);

						if (isWinner) {
							processGameWinner();
						} else {
							processGameLoser();
						}
					}
				});
	}

	/**
	 * Progress is clicks times 10; for example, 15 clicks gives 150. The fan animation restarts on
	 * every call at or above 15, but the ready sound plays only on the first.
	 */
	protected void showClickBubbleProgress(int clickCount) {
		bpvView.setProgress(clickCount * 10);
		if (clickCount >= 15) {
			showFanAnimation();
			if (!isBubbleUptoMaxCount) {
				gameBubbleResUtils
						.playGameMusic(R.raw.bubble_game_power_ready);
				isBubbleUptoMaxCount = true;
			}
		} else {
			isBubbleUptoMaxCount = false;
		}
	}

	@UiThread
	void showFanAnimation() {
		gameBubbleResUtils.playFanAnimation(ivBubbleFan);
		gameBubbleResUtils.playFanBackgroundAnimation(ivBubbleFanBackground);
		ivBubbleFinger.setVisibility(View.VISIBLE);
	}

	@UiThread
	void showBlowBubbleTips() {
		ivBlowBubbleTips.setImageResource(R.drawable.bubble_game_blow_tips);
		gameBubbleResUtils.showScaleAnimation(ivBlowBubbleTips, 2);
	}

	@UiThread
	protected void showMyEscapeBubbleResult(int escapeCount) {
		gameBubbleResUtils.showMyEscapeBubbleResult(ivGameLifeMy1,
				ivGameLifeMy2, ivGameLifeMy3, escapeCount);
	}

	/**
	 * Shows the winner overlay, its animations and sound, then schedules the overlay's removal
	 * 4000 ms later.
	 */
	private void processGameWinner() {
		showGameWinnerView();
		gameBubbleResUtils.playRainbowAnimation(ivGameWinnerRainbow);
		gameBubbleResUtils.playStartScaleAnimation(ivGameWinnerFirework);
		gameBubbleResUtils.playGameMusic(R.raw.bubble_game_win);
		showGameWinnerResult();
	}

	private void showGameWinnerView() {
		gameBubbleStatus = GameBubbleStatus.WINNER;
		ivGameWinnerRainbow.setImageResource(R.drawable.bubble_game_winner_rainbow);
		ivGameWinnerFirework.setImageResource(R.drawable.bubble_game_winner_light);
		ivGameWinnerFace.setImageResource(R.drawable.bubble_game_winner_face);
		rlGameWinner.setVisibility(View.VISIBLE);
	}

	private void processGameLoser() {
		showGameLoserView();
		gameBubbleResUtils.showScaleAnimation(ivGameLoserFace, 10);
		gameBubbleResUtils.playGameMusic(R.raw.bubble_game_lose);
		showGameLoserResult();
	}

	/**
	 * The face starts hidden with its image set, then showScaleAnimation is applied to it in
	 * processGameLoser.
	 */
	private void showGameLoserView() {
		Utils.debug("showGameLoserView");
		gameBubbleStatus = GameBubbleStatus.LOSER;
		rlGameLoser.setVisibility(View.VISIBLE);
		ivGameLoserFace.setVisibility(View.GONE);
		ivGameLoserFace.setImageResource(R.drawable.bubble_game_loser_face);
		ivGameLoserMain.setImageResource(R.drawable.bubble_game_loser);
		ivGameLoserRain.setImageResource(R.drawable.bubble_game_loser_rain);
	}

	/**
	 * Hides the winner overlay, sets each image resource to 0, and then schedules the 1000 ms
	 * delayed exit.
	 */
	@UiThread(delay = GAME_RESULT_SHOW_TIME)
	void showGameWinnerResult() {
		rlGameWinner.setVisibility(View.GONE);
		ivGameWinnerRainbow.setImageResource(0);
		ivGameWinnerFirework.setImageResource(0);
		ivGameWinnerFace.setImageResource(0);
		exitBubbleGame();
	}

	/**
	 * Same teardown as the winner result, applied to the loser views.
	 */
	@UiThread(delay = GAME_RESULT_SHOW_TIME)
	void showGameLoserResult() {
		rlGameLoser.setVisibility(View.GONE);
		ivGameLoserFace.setImageResource(0);
		ivGameLoserMain.setImageResource(0);
		ivGameLoserRain.setImageResource(0);
		exitBubbleGame();
	}

	public void showOtherEscapeBubbleResult(int escapeCount) {
		gameBubbleResUtils.showOtherEscapeBubbleResult(ivGameLifeOther1,
				ivGameLifeOther2, ivGameLifeOther3, escapeCount);
	}

	private void showGameBubbleTips() {
		ivGameTips.setImageResource(R.drawable.bubble_game_tips_cn);
		gameBubbleResUtils.showScaleAnimation(ivGameTips, 3);
	}

	/**
	 * Incoming blown bubbles are forwarded only when the controller exists and the fragment is
	 * visible; otherwise the count is dropped.
	 */
	public void addRecvBlowedBubble(int count) {
		if (gameBubbleController != null && this.isVisible()) {
			gameBubbleController.addRecvBlowedBubble(count);
		}
	}

	/**
	 * super is not called and nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Stops the background music when the fragment detaches, whatever state the game is in.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		gameBubbleResUtils.stopGameBackgroundMusic();
	}

	/**
	 * top is stored as smallWinBottom. Both values are applied only in afterViews, so this must be
	 * called before the views bind.
	 */
	public void setProgressPosition(float top, float left) {
		this.smallWinBottom = top;
		this.smallWinLeft = left;
	}

	/**
	 * Taps on the fan are ignored until 15 clicks have armed it.
	 */
	@Click(R.id.iv_bubble_fan)
	void bubbleFanClick() {
		if (this.isBubbleUptoMaxCount) {
			processGameBubbleBlow();
		}
	}

	/**
	 * The boss image is a square of screen width / 3.3; for example, a 1080-pixel width gives 327
	 * px. It is placed at x and y, and when the animation ends the controller, if it still exists,
	 * is told the boss bubble was blown.
	 */
	private void playBossAnimation(ImageView imageView, int x, int y) {
		int width = (int) (screenSP.width().get() / 3.3);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		imageView.setLayoutParams(params);
		imageView.setX(x);
		imageView.setY(y);
		imageView.setVisibility(View.VISIBLE);
		Utils.debug("playBossAnimation: x  " + imageView.getX() + " y "
				+ imageView.getY());
		gameBubbleAnimationUtils.playBossAnimation(imageView,
				new AnimationListenerAdapter() {

					@Override
					public void onAnimationEnd(Animation animation) {
						Utils.debug("BoossBubbleGame animation end");
						if (BubbleGameFragment.this.gameBubbleController != null) {
							BubbleGameFragment.this.gameBubbleController
									.setBossBubbleBlow(true);
						}
					}
				});
	}
}
