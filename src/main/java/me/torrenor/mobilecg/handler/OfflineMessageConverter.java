/*
 * Picks a converter for an offline message by its type, compared without regard to case.
 * video_type and voice_type go to the short-video converter, video_call and audio_call go to the
 * video-call converter, and GAME_VIDEO_CALL goes to the game-call converter. Any other type is
 * left unconverted.
 */
package me.torrenor.mobilecg.handler;

import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IOfflineMessageConverter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class OfflineMessageConverter implements IOfflineMessageConverter {
	@Bean(GameCallConverter.class)
	IOfflineMessageConverter gameCallConverter;
	@Bean(ShortVideoConverter.class)
	IOfflineMessageConverter shortVideoConverter;
	@Bean(VideoCallConverter.class)
	IOfflineMessageConverter videoCallConverter;

	@Override
	public void convert(DuduMessage message) {
		if (message.getMsgType().equalsIgnoreCase("video_type")
				|| message.getMsgType().equalsIgnoreCase("voice_type")) {
			shortVideoConverter.convert(message);
		} else if (message.getMsgType().equalsIgnoreCase(
				"video_call")
				|| message.getMsgType().equalsIgnoreCase(
						"audio_call")) {
			videoCallConverter.convert(message);
		} else if (message.getMsgType().equalsIgnoreCase(
				"GAME_VIDEO_CALL")) {
			gameCallConverter.convert(message);
		}
	}

}
