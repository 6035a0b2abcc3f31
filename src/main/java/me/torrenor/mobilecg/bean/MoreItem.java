package me.torrenor.mobilecg.bean;

/**
 * The "more" entry of the invite list; getShareType maps it to type 10, the system share sheet.
 */
public class MoreItem extends ThirdPartyItem {
}
