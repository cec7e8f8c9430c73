/*
 * Launches the host and checks what QQSDKInit starts from the config. With the shipped config, all
 * three parts start and the ad ids are stored; with every switch off, none starts.
 */
package com.qq.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvenia.color.paint.cn.Host;
import com.qq.analytics.AnalyticsUtils;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.ToolsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * QQSDKInit as UnityPlayerActivity starts it: each part runs only when its config switch is on.
 */
@RunWith(RobolectricTestRunner.class)
public class QQSDKInitTest {

    @Test
    public void startsEachEnabledPartWithTheShippedConfig() {
        // The has-config and content-package flags are cleared, so the launch itself must read the
        // config and set them.
        QQSDKInit.setHasConfig(false);
        QQSDKAds.setContentPackages(false);
        QQSDKAnalytics.setContentPackages(false);
        QQSDKAttribution.setContentPackages(false);

        Host.launch();

        assertTrue(QQSDKAds.isContentPackages());
        assertTrue(QQSDKAnalytics.isContentPackages());
        assertTrue(QQSDKAttribution.isContentPackages());
        ConfigurationList.Ads ads = ConfigurationList.getJsonRootBean().getAds();
        // The ad values from the config are copied into CommPrefersUtils by the launch.
        assertEquals(ads.getAppKey(), CommPrefersUtils.getStringByKey(CommPrefersUtils.ADS_APP_KEY));
        assertEquals(ads.getSplashId(), CommPrefersUtils.getAdSplashId());
        assertEquals(ads.getBannerId(), CommPrefersUtils.getAdBannerId());
        assertEquals(ads.getInterstitialId(), CommPrefersUtils.getAdInterstitialId());
        assertEquals(ads.getRewardId(), CommPrefersUtils.getAdRewardId());
        // Unity receives both the INIT_ADS and INIT_SUCCEED callbacks.
        assertTrue(Host.unityMessages().contains("AdsManager.Callback(INIT_ADS)"));
        assertTrue(Host.unityMessages().contains("AdsManager.Callback(INIT_SUCCEED)"));
    }

    @Test
    public void partSwitchedOffIsNotStarted() {
        // The config is loaded here and marked as present, so the launch runs on this edited copy.
        ToolsUtil.init(RuntimeEnvironment.getApplication());
        assertTrue(ConfigurationList.readConfigJsonAssets());
        QQSDKInit.setHasConfig(true);
        ConfigurationList.JsonRootBean config = ConfigurationList.getJsonRootBean();
        config.getAds().setIsEnable(false);
        config.getThinking().setIsEnable(false);
        config.getAttribution().setIsEnable(false);
        // The attribution list is emptied as well as its switch set off.
        config.getAttribution().getList().clear();

        Host.launch();
        Host.idleFor(10_000); // past the attribution's OAID wait

        // Each part's check method reports false with its switch off.
        assertFalse(QQSDKAds.instance().checkAds());
        assertFalse(QQSDKAnalytics.instance().checkAnalytics());
        assertFalse(QQSDKAttribution.instance().checkAttribution());
        assertFalse(Host.unityMessages().contains("AdsManager.Callback(INIT_ADS)"));
        assertEquals("", AnalyticsUtils.getThinkUserId()); // set by ThinkingManager.initThinkingData
        for (String log : Host.logs("QQSDK")) {
            assertFalse(log, log.contains("初始化AF")); // logged by Analytics.initAF
        }
    }
}
