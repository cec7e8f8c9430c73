package com.meldevio.paymediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.pelvenia.color.paint.cn.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * PayManager.startPay as a Java library caller uses it, through its @JvmOverloads
 * (url, and then payType, left to their defaults). WeChat is not installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @After
    public void unpaidAgain() {
        PayTask.setResultStatus("4000");
    }

    @Test
    public void startPayPaysThroughTheGivenType() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();

        PayManager.startPay(PayType.WECHAT, "user-1", activity, 6.0, "100 gems", results::add);
        assertEquals(List.of(PayManager.PAY_FAILED), results);

        // The default, Alipay: its answer comes from a worker thread through the main looper
        PayTask.setResultStatus("9000");
        PayManager.startPay("user-1", activity, 6.0, "100 gems", results::add);
        Host.idleUntil(() -> results.size() >= 2);
        assertEquals(List.of(PayManager.PAY_FAILED, PayManager.PAY_SUCCESS), results);
    }
}
