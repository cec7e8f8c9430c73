/*
 * Stand-in for the MSA OAID SDK (a device service, not served here): this device supplies no
 * OAID. Only the members com.qq.analytics.oaid.MsaClientHelp calls.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    private static boolean sAnswers = true;

    private static IIdentifierListener sWaiting;

    /**
     * Test hook: false stands for a device whose identifier service does not answer at once.
     */
    public static void setAnswers(boolean answers) {
        sAnswers = answers;
    }

    /**
     * Test hook: the listener of the last InitSdk left unanswered, for a test to answer late.
     */
    public static IIdentifierListener waiting() {
        return sWaiting;
    }

    /**
     * Answers at once that identifiers are not supported (no supplier) and returns 1 for the same.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (sAnswers) {
            listener.OnSupport(false, null);
        } else {
            sWaiting = listener;
        }
        return 1;
    }
}
