/*
 * Callback reporting success, or failure with an integer error code.
 */
package cn.v5.hwcodec;

public interface HWOnComplete
{
    void onSuccess();

    void onError(int code);
}
