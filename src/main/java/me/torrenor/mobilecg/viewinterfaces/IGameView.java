/*
 * Declares callbacks by which a view receives game data. These cover the fetched game list and the
 * list that was read, and share content with app name and thumbnail URL. Also covered are
 * version-check results, update progress with a GameUpdateType status and the affected game,
 * online player counts, and a score ranking as DuduContact entries with an int code.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.net.protocol.GameOnlineNum;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IGameView {

	@EViewInterfaceMethod
	void getGameListResp(boolean resp, GameInfoResult[] gameInfoList);

	@EViewInterfaceMethod
	void responseOfReadGameList(boolean resp, GameInfoResult[] gameInfoList);

	@EViewInterfaceMethod
	void responseOfShareContent(boolean resp, String appName, String content,
			String thumbnailPicUrl);

	@EViewInterfaceMethod
	void responseOfGameVersionCheck(boolean resp,
			GameInfoResult[] gameInfoList);

	@EViewInterfaceMethod
	void responseOfGameUpdate(int progress, GameUpdateType status, GameInfoResult resp);

	@EViewInterfaceMethod
	void responseOfGameNum(boolean resp, GameOnlineNum[] gameOnlineNumsList);

	@EViewInterfaceMethod
	void setGameScoreRankResultResp(int rescode, DuduContact[] duduContacts);
}
