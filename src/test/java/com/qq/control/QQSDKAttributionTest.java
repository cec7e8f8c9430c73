package com.qq.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.pelvenia.color.paint.cn.Host;
import com.qq.analytics.AnalyticsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Attribution as QQSDKInit starts it and the game drives it through QQSDKAttribution, with the
 * real AppsFlyer SDK (it answers start with an error here) and the steps read as ThinkingData
 * records at a server on this machine. The AppsFlyer events are in QQSDKAttributionEventsTest: sending
 * one here breaks AppsFlyer's start answer for the rest of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class QQSDKAttributionTest {
    @Rule
    public final ThinkingServer td = new ThinkingServer();

    @After
    public void tearDown() {
        MdidSdkHelper.setAnswers(true);
    }

    @Test
    public void chinaWaitsForTheOaidAnswerThenStartsAppsFlyerAndLogsTheRequestResult() throws Exception {
        assertTrue(QQSDKAttribution.instance().checkAttribution());
        // AppsFlyer sends its start request when the game comes to the front again
        Host.launch().pause().resume();
        JSONObject result = td.await("task", "{page:'af', event_name:'request_result', status:false}");
        assertTrue(result.getJSONObject("properties").getString("params").contains("error_code"));

        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(RuntimeEnvironment.getApplication());
        assertFalse(uid.isEmpty());
        assertEquals(uid, QQSDKAnalytics.instance().getAfId());
        td.await("user_set", "{af_id:'" + uid + "'}");
        JSONObject oaid = td.await("oaid_result", "{}");
        JSONObject initAf = td.await("INIT_AF", "{attribution_type:'af'}");
        td.await("task", "{page:'af', event_name:'afstart', status:true}");
        assertTrue(oaid.getJSONObject("properties").getString("args").contains("\"code\":1"));
        assertTrue(td.records.indexOf(oaid) < td.records.indexOf(initAf));

        // the MSA answer cancelled the 10 s timeout: AppsFlyer is not started a second time
        Host.idleFor(11000);
        QQSDKAnalytics.instance().logThinkingDataEvent("later", new JSONObject());
        td.await("later", "{}");
        assertEquals(1, td.all("INIT_AF", "{}").size());
        assertEquals(1, td.all("oaid_result", "{}").size());
    }

    @Test
    public void withoutAnOaidAnswerAppsFlyerStartsAfterTenSeconds() throws Exception {
        MdidSdkHelper.setAnswers(false);
        AnalyticsUtils.setUserOaId("");
        Host.launch();
        Host.idleFor(9000);
        QQSDKAnalytics.instance().logThinkingDataEvent("waiting", new JSONObject());
        td.await("waiting", "{}");
        assertEquals(0, td.all("INIT_AF", "{}").size());
        Host.idleFor(1000);
        JSONObject oaid = td.await("oaid_result", "{args:'[{\"code\":900,\"msg\":\"Timeout\"}]'}");
        assertTrue(td.records.indexOf(oaid) < td.records.indexOf(td.await("INIT_AF", "{}")));

        // An answer after the timeout is logged, but AppsFlyer is not started a second time
        MdidSdkHelper.waiting().OnSupport(false, null);
        Host.idle();
        td.await("oaid_result", "{args:'[{\"code\":1,\"msg\":\"no oaid, isSupport = false\"}]'}");
        assertEquals(1, td.all("INIT_AF", "{}").size());
    }

    @Test
    public void otherCountriesAndAStoredOaidStartAppsFlyerWithoutWaiting() throws Exception {
        ConfigurationList.getJsonRootBean().setCountry("us");
        Host.launch();
        td.await("INIT_AF", "{}");

        ConfigurationList.getJsonRootBean().setCountry("cn");
        AnalyticsUtils.setUserOaId("oa-stored");
        Host.launch();
        td.await("INIT_AF", "{oaid:'oa-stored'}");
        assertEquals(0, td.all("oaid_result", "{}").size());
    }
}
