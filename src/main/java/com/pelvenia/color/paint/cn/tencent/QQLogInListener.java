package com.pelvenia.color.paint.cn.tencent;

public interface QQLogInListener {
    /**
     * status is "success" with s1 the openid and s2 the access token; otherwise "error" (s1 the
     * error code, s2 its message) or "cancel".
     */
    void onLoginResult(String status, String s1, String s2);
}
