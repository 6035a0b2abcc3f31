/*
 * Integer payment states; an int field left at its default of 0 reads as PAY_IDLE, not NOT_PAY.
 */
package me.torrenor.mobilecg.constant;

/**
 * 付费状态常量
 */
public interface PayStatus {

    public static final int PAY_IDLE = 0;
    public static final int NOT_PAY = 1;
    public static final int HAS_PAY = 2;
    public static final int USER_CANCEL = 3;
}
