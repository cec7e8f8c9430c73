/*
 * Starts a WeChat or Alipay payment and reports a single result code (PAY_SUCCESS, PAY_FAILED or
 * PAY_CANCEL) to an OnPayResult supplied by the caller. startPay takes separate order fields, and
 * startPayNew passes one data string straight to the SDK. Both store the listener in one shared
 * field before calling the SDK. Results from those calls and from PayActivity all pass through
 * disposePayResult, which converts the SDK-specific code. The result then goes to whichever
 * listener was stored last, so overlapping payments report to the latest caller.
 */
package com.meldevio.paymediation

import android.app.Activity
import android.content.Context

import com.meldevio.OnPayResultListener
import com.meldevio.WeChatUtil
import com.meldevio.alipay.AliPay
import com.tencent.mm.opensdk.modelbase.BaseResp

import kotlin.jvm.JvmStatic

import org.json.JSONException

object PayManager {

    /**
     * Overwritten by each start call and never cleared here; while it is null, results are
     * dropped.
     */
    private var onPayResult: OnPayResult? = null

    /**
     * 发起支付，payType 默认 ALIPAY
     */
    @JvmStatic
    @JvmOverloads
    fun startPay(
        payType: PayType = PayType.ALIPAY,
        userId: String,
        activity: Activity,
        price: Double,
        content: String,
        url: String = "https://pay-api.example/api/wxpay",
        onPayResult: OnPayResult?,
    ) {
        // Stored before the SDK call so that the listener is already in place for any callback.
        this.onPayResult = onPayResult
        if (payType == PayType.ALIPAY) {
            AliPay.aliPay(activity, userId, price.toString(), content) { resultCode ->
                disposePayResult(PayType.ALIPAY, resultCode)
            }
            return
        }
        // Reached for every payType other than ALIPAY. The url parameter is used only on this
        // path.
        WeChatUtil.weChatPay(
            activity,
            userId,
            content,
            price,
            url,
            object : OnPayResultListener {
                override fun onPayResult(resultCode: Int) {
                    disposePayResult(PayType.WECHAT, resultCode)
                }
            })
    }

    @JvmStatic
    @JvmOverloads
    @Throws(JSONException::class)
    fun startPayNew(
        payType: PayType = PayType.ALIPAY,
        activity: Activity,
        data: String,
        onPayResult: OnPayResult?,
    ){
        this.onPayResult = onPayResult

        // If payType matches neither branch, only the listener is stored and no payment starts.
        if (payType == PayType.WECHAT) {
            WeChatUtil.weChatPayStart(activity,data, object : OnPayResultListener {
                override fun onPayResult(resultCode: Int) {
                    disposePayResult(PayType.WECHAT, resultCode)
                }
            })
        } else if (payType == PayType.ALIPAY) {
            AliPay.aliPay(activity,data) { resultCode ->
                disposePayResult(PayType.ALIPAY, resultCode)
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    const val PAY_SUCCESS = 0

    @Suppress("MemberVisibilityCanBePrivate")
    const val PAY_FAILED = 1

    @Suppress("MemberVisibilityCanBePrivate")
    const val PAY_CANCEL = 2

    // 去统一支付返回
    internal fun disposePayResult(payType: PayType, resultCode: Int) {
        // With no stored listener, the converted result is silently discarded.
        onPayResult?.onPayResultListener(convertResultCode(payType, resultCode))
    }

    @JvmStatic
    fun checkWeChatInstall(context: Context): Boolean {
        return WeChatUtil.isWxAppInstall(context)
    }

    /**
     * Alipay 9000 becomes PAY_SUCCESS (0), 6001 becomes PAY_CANCEL (2), and any other code, such
     * as 4000, becomes PAY_FAILED (1). For WeChat, ERR_OK becomes 0, ERR_USER_CANCEL becomes 2,
     * and everything else becomes 1.
     */
    private fun convertResultCode(payType: PayType, resultCode: Int): Int {
        return when (payType) {
            PayType.ALIPAY -> {
                when (resultCode) {
                    9000 -> PAY_SUCCESS
                    6001 -> PAY_CANCEL
                    else -> PAY_FAILED
                }
            }
            PayType.WECHAT -> {
                when (resultCode) {
                    BaseResp.ErrCode.ERR_OK -> PAY_SUCCESS
                    BaseResp.ErrCode.ERR_USER_CANCEL -> PAY_CANCEL
                    BaseResp.ErrCode.ERR_COMM -> PAY_FAILED
                    else -> PAY_FAILED
                }
            }
            else -> PAY_FAILED
        }
    }
}
