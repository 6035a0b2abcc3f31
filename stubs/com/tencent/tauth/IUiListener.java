// Stand-in for the Tencent QQ SDK's IUiListener: the outcome of a share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
