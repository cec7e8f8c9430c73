/*
 * Sends each form of AppsFlyer event through QQSDKAttribution after a launch, and passes if no
 * QQSDK log line contains an exception marker.
 */
package com.qq.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelvenia.color.paint.cn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer events as the game sends them through QQSDKAttribution after QQSDKInit, with the real
 * AppsFlyer SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class QQSDKAttributionEventsTest {

    @Test
    public void appsFlyerEventsRunWithoutError() {
        Host.launch();
        // Logs are cleared here so only lines from these calls and later are checked.
        ShadowLog.clear();
        QQSDKAttribution attribution = QQSDKAttribution.instance();
        Map<String, Object> values = new HashMap<>();
        values.put("level", 3);
        // Name only, a JSON string, a map, and the two revenue overloads are each sent once.
        attribution.logAppFlyerEvent("af_level_achieved");
        attribution.logAppFlyerEvent("af_tutorial_completion", "{af_success:true}");
        // malformed JSON gives the event no values; it is still sent
        attribution.logAppFlyerEvent("af_login", "not json");
        attribution.logAppFlyerEvent("af_level_achieved", values);
        attribution.logAppFlyerRevenue("af_purchase", "vip", 6.0, "CNY");
        attribution.logAppFlyerRevenue("af_purchase", "coins", "o1", true, 12.0, "CNY");
        // Runs pending looper work so any error logged by these calls exists before the scan.
        Host.idle();
        for (String message : Host.logs("QQSDK")) {
            assertFalse(message, message.contains("Exception =") || message.contains("异常"));
        }
        // No conversion data arrived, so getAfConversionData returns an empty string.
        assertEquals("", attribution.getAfConversionData());
    }
}
