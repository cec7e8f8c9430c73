package com.meldevio.paymediation

/**
 * The payment providers. getString() gives the name Unity passes as payType, e.g. "wechat".
 */
enum class PayType(val string: String) {
    WECHAT("wechat"),
    ALIPAY("alipay")
}
