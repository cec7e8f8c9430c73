package com.meldevio.paymediation

/**
 * Receives the unified payment result: PayManager.PAY_SUCCESS, PAY_FAILED or PAY_CANCEL.
 */
interface OnPayResult {
    fun onPayResultListener(resultCode: Int)
}
