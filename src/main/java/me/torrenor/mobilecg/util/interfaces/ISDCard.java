package me.torrenor.mobilecg.util.interfaces;

/**
 * State of the external storage.
 */
public interface ISDCard {

    /**
     * Whether external storage is mounted and writable.
     */
    boolean isSdcardAvaliable();

    /**
     * Whether the storage the app writes to has at least size bytes free.
     */
    boolean isAvaiableSpace(long size);
}
