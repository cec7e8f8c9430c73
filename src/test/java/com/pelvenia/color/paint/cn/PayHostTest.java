package com.pelvenia.color.paint.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The payment calls the game makes on UnityPlayerActivity. WeChat is not installed here
 * and the Alipay stand-in answers unpaid unless a test sets another status.
 */
@RunWith(RobolectricTestRunner.class)
public class PayHostTest {

    @After
    public void unpaidAgain() {
        PayTask.setResultStatus("4000");
    }

    @Test
    public void checkPayInstallAnswersPerType() {
        UnityPlayerActivity host = Host.launch().get();
        assertEquals(0, host.CheckPayInstall("wechat", ""));
        assertEquals(1, host.CheckPayInstall("ALIPAY", ""));
        assertEquals(0, host.CheckPayInstall("paypal", ""));
    }

    @Test
    public void alipayShowsSpinnerAndReportsUnpaidAsFailed() throws Exception {
        UnityPlayerActivity host = Host.launch().get();
        View spinner = host.findViewById(R.id.purchase_pb);

        host.startPay("alipay", "order=1");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, spinner.getVisibility());

        awaitMessages(1);
        assertEquals(List.of("AdsManager.PurchaseCallback(1)"), purchaseCallbacks());
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void resultCodesMapToPayManagerCodes() throws Exception {
        UnityPlayerActivity host = Host.launch().get();

        PayTask.setResultStatus("9000");
        host.startPay("alipay", "order=1");
        awaitMessages(1);
        PayTask.setResultStatus("6001");
        host.startPay("alipay", "order=2");
        awaitMessages(2);
        // WeChat absent: ERR_UNSUPPORT counts as a failure, answered at once.
        host.startPay("WeChat", "{}");
        // Another type starts nothing and reports nothing.
        host.startPay("paypal", "x");
        Host.idle();

        assertEquals(List.of("AdsManager.PurchaseCallback(0)", "AdsManager.PurchaseCallback(2)",
                "AdsManager.PurchaseCallback(1)"), purchaseCallbacks());
    }

    private static List<String> purchaseCallbacks() {
        List<String> messages = Host.unityMessages();
        messages.removeIf(m -> !m.startsWith("AdsManager.PurchaseCallback"));
        return messages;
    }

    /** Alipay answers from a worker thread through the main looper. */
    private static void awaitMessages(int count) throws InterruptedException {
        Host.idleUntil(() -> purchaseCallbacks().size() >= count);
        assertTrue(purchaseCallbacks().size() >= count);
    }
}
