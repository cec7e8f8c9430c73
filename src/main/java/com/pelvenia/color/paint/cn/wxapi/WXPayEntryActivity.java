package com.pelvenia.color.paint.cn.wxapi;

/**
 * WeChat starts this activity with its pay answer; handled the same way as the login answer.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
