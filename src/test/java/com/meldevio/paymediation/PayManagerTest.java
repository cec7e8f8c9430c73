package com.meldevio.paymediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 7: PayManager.startPay as a Java library caller uses it, through its @JvmOverloads
 * (payType and url left to their defaults). WeChat is not installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Test
    public void startPayWithoutWeChatReportsFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();

        PayManager.startPay("user-1", activity, 6.0, "100 gems", results::add);

        assertEquals(List.of(PayManager.PAY_FAILED), results);
    }
}
