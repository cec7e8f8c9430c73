package com.qq.analytics.oaid;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler used by Analytics for the OAID timeout.
 */
public class HandlerUtil {

    /**
     * A Handler on the given looper; the listener (may be null) receives its messages.
     */
    public static class HandlerHolder extends Handler {
        public HandlerHolder(Handler.Callback listener, Looper looper) {
            super(looper, listener);
        }
    }
}
