package com.qq.control.adsInterface;

public interface AdImpressionListener {

    /**
     * Impression value of a shown ad, as a JSON object string.
     */
    void onAdLtvData(String data);
}
