/* Stand-in for QQ's open SDK (not served here): the listener of a QQ login. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
