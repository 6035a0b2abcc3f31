/*
 * Runs a millisecond animation clock. On each doAnimation call it subtracts start time, start
 * offset and paused spans from the current time, scales the change since the last frame by speedx,
 * and folds the result into one cycle of duration. That cycle position goes to the subclass's
 * onAnimation through executeAnimation. The initialized, started, ended and paused flags gate
 * every step: start needs initialized to be set first, and reStart only works once the animation
 * has ended. Listeners receive onStart, onRepeat, onUpdate with the fraction of duration, and
 * onEnd.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseAnimation;
import me.torrenor.mobilecg.gameengine.opengl.MyGLUtils;
import me.torrenor.mobilecg.util.Utils;

public abstract class DBAnimationImp implements IDBAnimation {


	private static final String TAG = DBAnimationImp.class.getSimpleName();

	/**
	 * A value of 0 makes the run finite, ending after repeatCount cycles. Any other value,
	 * including the default 1, keeps looping until end is called or duration is 0.
	 */
	@GLBaseAnimation.TimesType
	protected int timesType = 1;

	/**
	 * A value of 0 replays every cycle forward. A value of 1 plays odd-numbered cycles backward.
	 * Any other value matches neither branch in doAnimation, so no frame is executed.
	 */
	@GLBaseAnimation.RepeatType
	protected int repeatMode = 0;

	//是否初始化
	protected boolean initialized = false;

	//是否结束
	protected boolean ended = false;

	//是否开始
	protected boolean started = false;

	//是否暂停
	protected boolean paused = false;

	/**
	 * Set by reStart(). It lets isRunning and end treat the animation as active, just as started
	 * does.
	 */
	protected boolean reStart = false;


	//　动画执行完毕后是否恢复到最初始的状态
	protected boolean isRecoveryAtEnd = true;


	//动画开始
	protected long startTime = -1;

	//开始偏移量
	protected long startOffset;

	//　暂停时间
	protected long pauseTime = 0;

	//      　重复次数
	protected int repeatCount = 0;

	//	　  　重复伦了多少次
	protected int repeated = 0;

	//动画持续时间
	protected long duration = 2000L;


	//　相对时间
	protected long lastRelateTime = 0;
	//  动画时间
	protected long lastAnimationTime = 0;

	//  记录暂停的时间
	protected long pauseStartTime;

	/**
	 * Multiplies each real-time step, not the total time. It is reset to 1 by reStart.
	 */
	protected float speedx = 1;

	//  监听器
	protected List<DBAnimationListener> dbAnimationListeners 	= new ArrayList<>();


	@Override
	public void doAnimation() {
		//如果未初始化返回
		if (!initialized) {
			return;
		}

		//如原未开始不做任何动画动作
		if (!started) {
			return;
		}

		if (ended) {
			return;
		}

		if (paused) {
			return;
		}

		//   计算相对时间
		long currentTime = MyGLUtils.getCurrentTimeMS();
		// For example, started at 1000 with offset 500 and 200 ms spent paused, at 3000 this gives
		// 3000 - 500 - 1000 - 200 = 1300.
		long relateTime =  currentTime - startOffset - startTime - pauseTime;

		//如果相对时间小于零
		if (relateTime < 0) {
			// The value stays negative until the start offset has passed, so nothing is drawn
			// during the delay.
			return;
		}

		// 按倍速累计动画时间
		lastAnimationTime = (long) (lastAnimationTime + (relateTime - lastRelateTime) * speedx);
		// Keeping relateTime makes the next frame's delta relative to this one. For example,
		// lastAnimationTime 1000, delta 100 and speed 2 give 1200, so changing speedx mid-run
		// alters the rate without a jump.
		lastRelateTime = relateTime;

		// A negative speedx can drive the accumulated time below zero, and such frames are
		// skipped.
		if (lastAnimationTime < 0) {
			return;
		}


		switch (repeatMode) {
			case 0:
				doRestartAnimation(lastAnimationTime);
				break;
			case 1:
				doReverseAnimation(lastAnimationTime);
				break;

		}
	}



	/**
	 * 在动画进行中执行从头至尾循环一次
	 * @param animationTime
	 */
	private void doRestartAnimation(long animationTime) {
		// A duration of 0 ends at once, which also keeps the % and / below from dividing by zero.
		// A finite run ends at repeatCount * duration; for example, 3 cycles of 2000 end at 6000,
		// and repeatCount 0 ends on the first frame.
		if (duration == 0 || (timesType == 0 && animationTime >= repeatCount * duration)) {
			end();
		} else {

			//　在1次动画帧中的时间
			long time = animationTime % duration;

			//　如果经过的时间，大于了 1个动画帧的时间
			if (repeated != (int) (animationTime / duration)) {
				//如果不相同，发出监听回调
				repeated = (int) (animationTime / duration);


				// Reached only when the cycle index animationTime / duration differs from
				// repeated; for example, 4500 / 2000 = 2 with position 500. Skipping several
				// cycles in one frame still gives a single onRepeat.
				if (dbAnimationListeners != null) {
					for (int i = 0; i < dbAnimationListeners.size(); i++) {
						dbAnimationListeners.get(i).onRepeat(repeated);
					}
				}
			}
			// Receives a position in the range 0 to duration - 1.
			executeAnimation(time);
		}
	}

	/**
	 * 在动画进行中往返执行，奇数次从尾至头执行
	 * @param animationTime
	 */
	private void doReverseAnimation(long animationTime) {
		// Same end rule as the forward mode, but the bound is strict. A frame landing exactly on
		// repeatCount * duration still plays.
		if (duration == 0 || (timesType == 0 && animationTime > repeatCount * duration)) {
			end();
		} else {

			//　在1次动画帧中的时间
			long time = animationTime % duration;

			//　如果经过的时间，大于了 1个动画帧的时间
			if (repeated != (int) (animationTime / duration)) {
				//如果不相同，发出监听回调
				repeated = (int) (animationTime / duration);


				if (dbAnimationListeners != null) {
					for (int i = 0; i < dbAnimationListeners.size(); i++) {
						dbAnimationListeners.get(i).onRepeat(repeated);
					}
				}
			}
			// Even cycles run forward and odd cycles backward. For example, cycle 1 at position
			// 500 with duration 2000 executes 1500, and position 0 of an odd cycle executes
			// duration itself.
			if ((repeated & 1) == 0) {
				executeAnimation(time);
			} else {
				executeAnimation(duration - time);
			}
		}
	}

	/**
	 * 设置对应动画的持续时间
	 * @param durationMillis 动画持续时间，以毫秒为单位
	 * @exception IllegalArgumentException if the duration is < 0
	 */
	public void setDuration(long durationMillis) {
		// Zero is accepted, and doAnimation then ends the animation on its next frame.
		if (durationMillis < 0) {
			throw new IllegalArgumentException("DBAnimation duration cannot be negative");
		}
		this.duration = durationMillis;
	}


	/**
	 * 结束动画，设置ended=true
	 * 可以选择是否恢复到最初的值
	 */
	@Override
	public void end() {

		Log.d(TAG, "end " + MyGLUtils.getCurrentTimeMS());

		// Only acts after start or reStart, and not once ended. The final pose is applied before ended is set and
		// onEnd fires. Without recovery, the last pose is duration - 1. After an odd reverse cycle
		// it is 0, because that cycle finishes at the beginning.
		if ((started || reStart) && !ended) {
			// With recovery on, the pose at time 0 is applied whatever the repeat mode.
			if (isRecoveryAtEnd) {
				executeAnimation(0);
			} else {
				/*
					如果是反方向执行，由于偶数次是从头执行，所以，这里需要判断下repeated是否为偶数，
				*/
				if (repeatMode == 1  &&  (repeated & 1)==1) {
					executeAnimation(0);
				} else {
					executeAnimation(duration - 1);
				}
			}
			// Set before onEnd fires, so listeners already see isEnded() true and a repeated end
			// call does nothing.
			ended = true;
			if (dbAnimationListeners != null) {
				for (int i = 0; i < dbAnimationListeners.size(); i++) {
					dbAnimationListeners.get(i).onEnd();
					Utils.debug("addDbAnimationListener onEnd " + String.valueOf(dbAnimationListeners.get(i)));
				}
			}
		}
	}

	/**
	 * The subclass draws first and the listeners follow. onUpdate gets the position as a fraction,
	 * for example 500 / 2000 = 0.25.
	 */
	public void executeAnimation(long animationTime) {
		onAnimation(animationTime);
		if (dbAnimationListeners != null) {
			for (int i = 0; i < dbAnimationListeners.size(); i++) {
				dbAnimationListeners.get(i).onUpdate(animationTime * 1.0f / duration);
			}
		}
	}


	/**
	 * Receives a position in milliseconds within one cycle, from 0 up to duration.
	 */
	protected abstract void onAnimation(long animationTime);




	/**
	 * Takes effect only while running. The recorded start lets resume add the paused span to
	 * pauseTime.
	 */
	@Override
	public void pause() {
		if (isRunning()) {
			paused = true;
			pauseStartTime = MyGLUtils.getCurrentTimeMS();
		}
	}

	/**
	 * Does nothing, including no onStart, unless initialized is set. It does not reset ended,
	 * repeated or the accumulated times, so calling it again after end leaves the animation ended.
	 */
	@Override
	public void start(long startOffset)
	{
		Log.d(TAG, "start " + MyGLUtils.getCurrentTimeMS());
		if (initialized) {
			startTime = MyGLUtils.getCurrentTimeMS();
			this.startOffset = startOffset;
			started = true;

			if (dbAnimationListeners != null) {
				for (int i = 0; i < dbAnimationListeners.size(); i++) {
					dbAnimationListeners.get(i).onStart();
				}
			}
		}
	}

	/**
	 * Acts only after an end. It resets the clock, speed and cycle count, but fires no onStart and
	 * keeps startOffset, so the new run waits the same delay again.
	 */
	@Override
	public void reStart() {
		Log.d(TAG, "reStart " + MyGLUtils.getCurrentTimeMS());
		if (initialized && started && ended) {
			startTime = MyGLUtils.getCurrentTimeMS();
			lastRelateTime = 0;
			lastAnimationTime = 0;
			pauseStartTime = 0;
			pauseTime = 0;
			speedx = 1;
			repeated = 0;

			reStart = true;
			ended = false;
			paused = false;
		}
	}

	/**
	 * 是否正在执行动画
	 * @return true 动画执行
	 * 		  false 没有执行动画
	 */
	@Override
	public boolean isRunning() {
		// Running means started or restarted, and neither paused nor ended.
		if (!(started || reStart) || paused || ended) {
			return false;
		} else {
			return true;
		}
	}



	/**
	 * 恢复暂停的动画
	 */
	@Override
	public void resume() {
		// Adding the paused span to pauseTime removes it from relateTime. For example, resuming
		// after 300 ms shifts the clock back by 300.
		if (paused) {
			paused = false;
			pauseTime += MyGLUtils.getCurrentTimeMS() - pauseStartTime;
		}
	}

	@Override
	public void speedX(float speedx) {
		this.speedx = speedx;
	}



	public int getTimesType() {
		return timesType;
	}

	public void setTimesType(int timesType) {
		this.timesType = timesType;
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(int repeatMode) {
		this.repeatMode = repeatMode;
	}



	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	@Override
	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean isReStart() {
		return reStart;
	}

	public void setReStart(boolean reStart) {
		this.reStart = reStart;
	}

	public boolean isRecoveryAtEnd() {
		return isRecoveryAtEnd;
	}

	public void setIsRecoveryAtEnd(boolean isRecoveryAtEnd) {
		this.isRecoveryAtEnd = isRecoveryAtEnd;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public long getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public int getRepeated() {
		return repeated;
	}

	public void setRepeated(int repeated) {
		this.repeated = repeated;
	}

	public long getDuration() {
		return duration;
	}


	public void addDbAnimationListener(DBAnimationListener animationListener) {
		// Duplicates, judged by equals, are ignored.
		if (!dbAnimationListeners.contains(animationListener)) {
			dbAnimationListeners.add(animationListener);
		}
	}

	public void addDbAnimationListener(int index,DBAnimationListener animationListener) {
		if (!dbAnimationListeners.contains(animationListener)) {
			// The index must be between 0 and the list size, or List.add throws
			// IndexOutOfBoundsException.
			dbAnimationListeners.add(index, animationListener);
		}
	}


	public void removeDbAnimationListener(DBAnimationListener animationListener) {
		dbAnimationListeners.remove(animationListener);
	}

	public void clearDBAnimationListener() {
		dbAnimationListeners.clear();
	}


	public List<DBAnimationListener> getDbAnimationListeners() {
		return dbAnimationListeners;
	}

	public void setDbAnimationListeners(List<DBAnimationListener> dbAnimationListeners) {
		this.dbAnimationListeners = dbAnimationListeners;
	}
}
