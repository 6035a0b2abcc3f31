/*
 * Subtype of ThirdPartyItem that adds no fields or methods.
 */
package me.torrenor.mobilecg.bean;

public class MessengerItem extends ThirdPartyItem {

}
