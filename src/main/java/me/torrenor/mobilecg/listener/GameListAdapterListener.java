/*
 * Lets the game list report either a play-button tap or an item tap on a GameInfoResult.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.database.entity.GameInfoResult;

public interface GameListAdapterListener {

	void onPlayBtnClick(GameInfoResult game);
	void onItemClick(GameInfoResult game);
	
}
