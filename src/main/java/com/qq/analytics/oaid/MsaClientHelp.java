package com.qq.analytics.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qq.control.QQSDKAnalytics;
import com.qq.tools.Loggers;

/**
 * Asks the MSA SDK for the device OAID. A supplied OAID is handed to QQSDKAnalytics, whose
 * ThinkingManager stores it.
 * The listener hears the outcome once: code 0 when an OAID was supplied, 1 when not.
 */
public class MsaClientHelp {
    private final Context mContext;
    private final MsaCallBackListener mListener;
    private boolean mReported;

    public MsaClientHelp(Context context, MsaCallBackListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void fetch() {
        int code = MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                String oaId = supplier == null ? "" : supplier.getOAID();
                if (isSupport && !TextUtils.isEmpty(oaId)) {
                    QQSDKAnalytics.instance().setOaId(oaId);
                    report(0, "oaid supplied");
                } else {
                    report(1, "no oaid, isSupport = " + isSupport);
                }
            }
        });
        Loggers.LogE("MsaClientHelp InitSdk code = " + code);
    }

    /**
     * The SDK may answer more than once; only the first answer reaches the listener.
     */
    private synchronized void report(int code, String msg) {
        if (mReported) {
            return;
        }
        mReported = true;
        mListener.onOaIdStatus(code, msg);
    }

    public interface MsaCallBackListener {
        void onOaIdStatus(int resultCode, String msg);
    }
}
