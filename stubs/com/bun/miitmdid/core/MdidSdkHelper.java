/*
 * Stand-in for the MSA OAID SDK (a device service, not served here): this device supplies no
 * OAID. Only the members com.qq.analytics.oaid.MsaClientHelp calls.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /**
     * Answers at once that identifiers are not supported (no supplier) and returns 1 for the same.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return 1;
    }
}
