/*
 * Builds a SceneActions with its dependencies set by hand: each getInstance_ call creates a new
 * object whose constructor stores the context and root fragment, then runs init_. init_ assigns
 * the four collaborators and wraps netHandler in a NetHandlerRetryInvocationHandler proxy built
 * around the plain instance. rebind swaps the context and repeats all of that wiring.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.NetworkUtils_;

public class SceneActions_ extends SceneActions {

	private Context context_;

	private Object rootFragment_;

	private SceneActions_(Context context_ , Object rootFragment_) {
		this.context_ = context_;
		this.rootFragment_ = rootFragment_;
		init_();
	}

	public static SceneActions_ getInstance_(Context context) {
		return getInstance_(context, null);
	}

	public static SceneActions_ getInstance_(Context context, Object rootFragment) {
		return new SceneActions_(context, rootFragment);
	}

	private void init_() {
		network = NetworkUtils_.getInstance_(context_, this);
		configHandler = ConfigHandler_.getInstance_(context_, this);
		duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
		netHandler = NetHandler_.getInstance_(context_, this);
		netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(this.netHandler);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
