/*
 * Drives PayActivity's payment popup by clicking its buttons, and checks which result codes reach
 * the listener, in what order, and when the popup and activity close. A stubbed PayTask status
 * decides each Alipay answer. It is reset after every test so that no status carries over.
 */
package com.meldevio.paymediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.pelvenia.color.paint.cn.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * PayActivity's pay_pay_way popup. Its results reach the listener PayManager holds
 * (registered here by a WeChat startPay, which answers PAY_FAILED at once as WeChat is absent).
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Result codes in arrival order; emptied after setup so each test sees only the outcomes of
     * its own clicks.
     */
    private final List<Integer> results = new ArrayList<>();
    private PayActivity activity;

    @After
    public void unpaidAgain() {
        PayTask.setResultStatus("4000");
    }

    private PopupWindow open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("user_id", "user-1").putExtra("price", 6.0)
                .putExtra("content", "100 gems").putExtra("url", "http://localhost/pay");
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        // No popup exists before window focus, so the popup depends on the focus change on the
        // next line.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        activity = controller.windowFocusChanged(true).get();
        PayManager.startPay(PayType.WECHAT, "user-1", activity, 6.0, "100 gems", results::add);
        // Drops the answer of the registering startPay, so results holds popup outcomes only.
        results.clear();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void click(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    /** The popup is gone at once; the activity finishes after the 250 ms delay. */
    private void assertClosesAndFinishes(PopupWindow popup) {
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
        Host.idleFor(250);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayCancelKeepsPopupThenPaidClosesIt() throws Exception {
        PopupWindow popup = open();
        // This status yields PAY_CANCEL, as the final assertion shows.
        PayTask.setResultStatus("6001");
        click(popup, R.id.pay_ali);
        // Ignored while the Alipay payment is pending.
        click(popup, R.id.pay_wechat);
        awaitResults(1);
        // A cancel leaves the popup showing, and a second Alipay click is then accepted.
        assertTrue(popup.isShowing());

        // This status yields PAY_SUCCESS, which closes the popup.
        PayTask.setResultStatus("9000");
        click(popup, R.id.pay_ali);
        awaitResults(2);
        assertEquals(List.of(PayManager.PAY_CANCEL, PayManager.PAY_SUCCESS), results);
        assertClosesAndFinishes(popup);
    }

    @Test
    public void wechatAbsentFailsAndClosesPopup() {
        PopupWindow popup = open();
        click(popup, R.id.pay_wechat);
        assertEquals(List.of(PayManager.PAY_FAILED), results);
        // The progress bar is hidden again once the failure is reported.
        assertEquals(View.GONE, activity.findViewById(R.id.pay_pb).getVisibility());
        assertClosesAndFinishes(popup);
    }

    @Test
    public void closeFinishesWithoutResult() {
        PopupWindow popup = open();
        click(popup, R.id.pay_close);
        assertClosesAndFinishes(popup);
        // Closing reports no result code at all, not even a cancel.
        assertEquals(List.of(), results);
    }

    /** Alipay answers from a worker thread through the main looper. */
    private void awaitResults(int count) throws InterruptedException {
        // Runs the main looper until the count is reached; the assertion after it fails if more
        // results arrived than expected.
        Host.idleUntil(() -> results.size() >= count);
        assertEquals(count, results.size());
    }
}
