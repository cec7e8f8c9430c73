/*
 * Stand-in for the MSA OAID SDK (a device service, not served here): this device supplies no
 * OAID. Only the members com.qq.analytics.oaid.MsaClientHelp calls.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    private static boolean sAnswers = true;

    /**
     * Test hook: false stands for a device whose identifier service never answers.
     */
    public static void setAnswers(boolean answers) {
        sAnswers = answers;
    }

    /**
     * Answers at once that identifiers are not supported (no supplier) and returns 1 for the same.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (sAnswers) {
            listener.OnSupport(false, null);
        }
        return 1;
    }
}
