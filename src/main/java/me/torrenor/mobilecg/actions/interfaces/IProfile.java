package me.torrenor.mobilecg.actions.interfaces;

/**
 * Des: profile 动作接口
 *
 */
public interface IProfile {

}
