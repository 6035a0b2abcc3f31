package me.torrenor.mobilecg.gameengine.bone;

/**
 * DBAnimationListener with empty bodies, so a listener overrides only the events it needs.
 */
public class DBAnimationListenerAdapter implements DBAnimationListener {

	@Override
	public void onStart() {
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void onRepeat(int repeat) {
	}

	@Override
	public void onUpdate(float normalized) {
	}
}
