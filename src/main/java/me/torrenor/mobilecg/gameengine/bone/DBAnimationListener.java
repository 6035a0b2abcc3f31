package me.torrenor.mobilecg.gameengine.bone;

/**
 * 动画监听
 */
public interface DBAnimationListener {

	//动画开始
	void onStart();

	//动画结束
	void onEnd();

	//动画重复次数
	void onRepeat(int repeat);

	//动画执行中
	void onUpdate(float normalized);
}
