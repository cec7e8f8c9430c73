package com.meldevio.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.alipay.sdk.app.PayTask

import org.json.JSONObject

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Alipay app payment. The callback gets Alipay's resultStatus as an Int on the main thread,
 * e.g. 9000 paid, 6001 cancelled.
 */
object AliPay {

    private const val APP_ID = "YOUR_ALIPAY_APP_ID"

    /**
     * Builds the order string (alipay.trade.app.pay parameters, unsigned: no key ships with the
     * app) and pays it. userId goes back to the server as passback_params.
     */
    fun aliPay(activity: Activity, userId: String, price: String, content: String, callback: (Int) -> Unit) {
        val bizContent = JSONObject()
            .put("out_trade_no", System.currentTimeMillis().toString())
            .put("total_amount", price)
            .put("subject", content)
            .put("product_code", "QUICK_MSECURITY_PAY")
            .put("passback_params", userId)
        val params = linkedMapOf(
            "app_id" to APP_ID,
            "method" to "alipay.trade.app.pay",
            "charset" to "utf-8",
            "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()),
            "version" to "1.0",
            "biz_content" to bizContent.toString()
        )
        val orderInfo = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        aliPay(activity, orderInfo, callback)
    }

    /**
     * payV2 blocks until Alipay answers, so it runs on a worker thread.
     */
    fun aliPay(activity: Activity, orderInfo: String, callback: (Int) -> Unit) {
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            val resultStatus = result["resultStatus"]?.toIntOrNull() ?: 4000
            Handler(Looper.getMainLooper()).post { callback(resultStatus) }
        }.start()
    }
}
