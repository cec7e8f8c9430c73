/* Stand-in for the Xiaomi GetApps referrer API (not served here): the one type AppsFlyer 6.9.0 needs to load on the JVM. */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
