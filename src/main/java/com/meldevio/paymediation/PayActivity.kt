/*
 * Shows a bottom popup for choosing WeChat or Alipay, reads the order fields from the launching
 * intent, and hands each SDK result to PayManager. onCreate builds the popup and reads the extras.
 * onWindowFocusChanged shows the popup once the window has focus, raised above the navigation bar.
 * onClick starts one payment at a time, using isPurchasePending to ignore repeat taps. Every
 * dismissal, whether from the close button, the back key or a non-cancel result, finishes the
 * activity after a short delay.
 */
package com.meldevio.paymediation

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.meldevio.OnPayResultListener
import com.meldevio.WeChatUtil
import com.meldevio.alipay.AliPay
import com.tencent.mm.opensdk.modelbase.BaseResp

internal class PayActivity : Activity(), View.OnClickListener {

    private val handler = Handler(Looper.getMainLooper())

    private var userId = ""

    /**
     * 100.0 is used both before onCreate runs and when the intent carries no "price" extra.
     */
    private var price = 100.0

    private var content = ""

    private var notifyUrl = ""

    private var payWindow: PopupWindow? = null


    /**
     * Set by the first tap on the popup and cleared only inside a payment callback; while it is
     * true, every further tap returns early.
     */
    private var isPurchasePending = false

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)

        val popupView = LayoutInflater.from(this).inflate(R.layout.pay_pay_way, null)
        payWindow = PopupWindow(
            popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        payWindow?.animationStyle = R.style.pay_anim_popupWindow
        payWindow?.isClippingEnabled = false
        // All dismiss paths end here. The 250 ms delay lets the popup's exit animation play before
        // finish, and then the activity fades out with pay_alpha_out.
        payWindow?.setOnDismissListener {
            handler.postDelayed({
                finish()
                overridePendingTransition(0, R.anim.pay_alpha_out)
            }, 250L)
        }

        userId = intent.getStringExtra("user_id") ?: ""
        price = intent.getDoubleExtra("price", 100.0)
        content = intent.getStringExtra("content") ?: ""
        notifyUrl = intent.getStringExtra("url") ?: ""

        popupView.findViewById<View>(R.id.pay_wechat).setOnClickListener(this)
        popupView.findViewById<View>(R.id.pay_ali).setOnClickListener(this)
        popupView.findViewById<View>(R.id.pay_close).setOnClickListener(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can come back more than once, for example after the payment app returns. The
        // isShowing check keeps the popup from being shown a second time.
        if (hasFocus && !isDestroyed && !isFinishing) {
            val payWindow = payWindow
            if (payWindow != null && !payWindow.isShowing) {
                try {
                    // The y offset is measured from the bottom, so passing the navigation bar
                    // height puts the popup just above the bar. A failed show is swallowed and
                    // leaves the activity open with no popup.
                    payWindow.showAtLocation(
                        findViewById<RelativeLayout>(R.id.pay_rl), Gravity.BOTTOM, 0,
                        getNavigationBarHeight(this)
                    )
                } catch (e: Exception) {
                    // 弹窗显示失败时忽略
                }
            }
        }
    }

    /**
     * Compares the full display height with the usable height. For example, 2400 real minus 2280
     * usable gives 120, which is above 0, so a bar is assumed.
     */
    private fun checkHasNavigationBar(activity: Activity): Boolean {
        val defaultDisplay = activity.windowManager.defaultDisplay

        val realDisplayMetrics = DisplayMetrics()
        defaultDisplay.getRealMetrics(realDisplayMetrics)
        val realScreenH = realDisplayMetrics.heightPixels

        val displayMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(displayMetrics)
        val displayScreenH = displayMetrics.heightPixels
        return realScreenH - displayScreenH > 0
    }

    /**
     * Returns 0 when the system dimen is missing or no bar is detected; otherwise returns the
     * system navigation bar height in pixels.
     */
    private fun getNavigationBarHeight(activity: Activity): Int {
        var height = 0
        val resources = activity.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            if (checkHasNavigationBar(activity)) {
                height = resources.getDimensionPixelSize(resourceId)
            }
        }
        return height
    }

    override fun onClick(v: View?) {
        if (isPurchasePending) {
            return
        }
        isPurchasePending = true
        when (v?.id) {

            // The progress bar stays visible until the WeChat callback hides it.
            R.id.pay_wechat -> {
                findViewById<ProgressBar>(R.id.pay_pb).visibility = View.VISIBLE
                WeChatUtil.weChatPay(
                    this,
                    userId,
                    content,
                    price,
                    notifyUrl,
                    object : OnPayResultListener {
                        override fun onPayResult(resultCode: Int) {
                            findViewById<ProgressBar>(R.id.pay_pb).visibility = View.GONE
                            // On a user cancel the popup stays open so another method can be
                            // picked. Any other result dismisses it, which through the dismiss
                            // listener finishes the activity.
                            if (resultCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                                payWindow?.dismiss()
                            }
                            PayManager.disposePayResult(PayType.WECHAT, resultCode)
                            isPurchasePending = false
                        }
                    })
            }

            R.id.pay_ali -> {
                AliPay.aliPay(
                    this,
                    userId,
                    price.toString(),
                    content
                ) { resultCode ->
                    if (resultCode != 6001) {
                        // This is skipped for 6001, which PayManager converts to PAY_CANCEL, so a
                        // cancelled Alipay attempt keeps the popup open just as the WeChat branch
                        // does.
                        payWindow?.dismiss()
                    }
                    PayManager.disposePayResult(PayType.ALIPAY, resultCode)
                    isPurchasePending = false
                }
            }

            R.id.pay_close -> {
                findViewById<ProgressBar>(R.id.pay_pb).visibility = View.GONE
                // Dismissing here also finishes the activity through the dismiss listener set in
                // onCreate.
                payWindow?.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference makes later onKeyDown and focus callbacks see null and skip the
        // popup.
        payWindow = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val payWindow = payWindow
        // The back key is consumed only while the popup is showing. It closes the popup, and
        // through the listener the activity, instead of running the default back handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || payWindow == null || !payWindow.isShowing) {
            return super.onKeyDown(keyCode, event)
        }
        payWindow.dismiss()
        return true
    }
}
