/*
 * Declares a subclass of ThirdPartyItem that adds or overrides no members.
 */
package me.torrenor.mobilecg.bean;

public class WeChatItem extends ThirdPartyItem {
}
