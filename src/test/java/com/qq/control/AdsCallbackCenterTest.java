/*
 * Checks that AdsCallbackCenter.sendMessageComm forwards a message to Unity only while
 * setUnity(true) is in force.
 */
package com.qq.control;

import static org.junit.Assert.assertEquals;

import com.pelvenia.color.paint.cn.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsCallbackCenterTest {

    @Test
    public void callbackReachesUnityOnlyInUnityMode() {
        AdsCallbackCenter.setUnity(true);
        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.ImpressionCallback.toString(), "{\"eCPM\":\"1.5\"}");
        AdsCallbackCenter.setUnity(false);
        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_ADS");

        // Only the first call reaches Unity, in the form AdsManager.<method name>(<payload>); the
        // INIT_ADS callback sent after setUnity(false) is absent.
        assertEquals(List.of("AdsManager.ImpressionCallback({\"eCPM\":\"1.5\"})"), Host.unityMessages());
    }
}
