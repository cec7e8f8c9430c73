package com.meldevio;

/**
 * Receives a provider's raw payment result, e.g. a WeChat BaseResp.ErrCode.
 */
public interface OnPayResultListener {
    void onPayResult(int resultCode);
}
