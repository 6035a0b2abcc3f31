package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.GameInfoResult;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IGameActionsView {

    /**
     * responseCode arrives together with the game info from a sponsor request.
     */
    @EViewInterfaceMethod
    void sponsorGameResp(int responseCode, GameInfoResult result);

}
