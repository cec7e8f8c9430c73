package com.qq.ads.constant;

/**
 * Result of the last finished load of an ad type; LAST_DEFAULT until the first one finishes.
 */
public enum AdLastStatus {
    LAST_DEFAULT,
    LAST_LOADED,
    LAST_NO_FILL
}
