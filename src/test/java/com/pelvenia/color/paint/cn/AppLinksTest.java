/*
 * Launches UnityPlayerActivity through Host and checks the intents its game-facing calls start,
 * their return codes, and what happens when no app can take an intent. Robolectric's
 * checkActivities(true) makes unresolvable starts fail. That turns each success path into its
 * fallback: a 0 return, an empty store name or a toast.
 */
package com.pelvenia.color.paint.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvenia.color.paint.cn.mc.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The calls with which the game opens pages, stores, other apps, settings and mail, its toasts and
 * its unloading.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    @Test
    public void startWebShowsThePageInWebViewActivity() {
        UnityPlayerActivity host = Host.launch().get();
        host.startWeb("https://pelvenia.example/privacy", "1");
        // Runs queued main-looper work before the started intent is read.
        Host.idle();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        // Building the page from the captured intent shows that the URL travels inside that
        // intent; the WebView is the first child of the content view.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pelvenia.example/privacy", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void storeCallsOpenTheUrlAndNameTheStore() {
        UnityPlayerActivity host = Host.launch().get();
        String url = "market://details?id=com.pelvenia.color.paint.cn";
        // With no activity resolving the store URL, the name is empty.
        assertEquals("", host.checkStore(url));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.store.app";
        store.activityInfo.name = "com.store.app.Details";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), store);
        // Once an activity resolves the URL, the name is that activity's package.
        assertEquals("com.store.app", host.checkStore(url));

        host.startShop("https://shop.example/item/1");
        assertEquals(Uri.parse("https://shop.example/item/1"), shadowOf(host).getNextStartedActivity().getData());
        host.startStoreReview();
        Intent review = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review page is the same market URL as above, so it uses this app's package id.
        assertEquals(Uri.parse(url), review.getData());
    }

    @Test
    public void openUrlSchemeNeedsTheAppAndAHandler() {
        UnityPlayerActivity host = Host.launch().get();
        String pkg = "com.ss.android.ugc.aweme";
        String url = "snssdk1128://user/profile/1";
        // Returns 0 while the target package is not installed.
        assertEquals(0, host.openUrlScheme(pkg, url));
        Host.install(pkg);

        assertEquals(1, host.openUrlScheme(pkg, url));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Uri.parse(url), open.getData());
        // This flag is the only one set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, open.getFlags());

        shadowOf(host.getApplication()).checkActivities(true);
        // With the app installed but no activity resolving the scheme, the call returns 0 again.
        assertEquals(0, host.openUrlScheme(pkg, url));
    }

    @Test
    public void settingsPageShowsThisApp() {
        UnityPlayerActivity host = Host.launch().get();
        host.startSettingPage();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data names this app's own package, and NEW_TASK is the only flag.
        assertEquals(Uri.parse("package:com.pelvenia.color.paint.cn"), settings.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());
    }

    @Test
    public void sendEmailOffersAChooserOrToasts() {
        UnityPlayerActivity host = Host.launch().get();
        host.sendEmail("help@pelvenia.example", "Feedback", "Hello");
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:help@pelvenia.example"), mail.getData());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(host.getApplication()).checkActivities(true);
        host.sendEmail("help@pelvenia.example", "Feedback", "Hello");
        // Without any mail app, the call shows a fixed toast instead of a chooser.
        assertEquals("请安装任意邮箱软件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsErrorToastsAndUnloadingMovesTheGameBack() {
        UnityPlayerActivity host = Host.launch().get();
        host.showAdsReError("no fill");
        // The toast only appears after the main looper is idled.
        Host.idle();
        assertEquals("暂无广告，请稍后再试", ShadowToast.getTextOfLatestToast());

        host.onUnityPlayerUnloaded();
        // Unloading the Unity player moves the activity's task to the back.
        assertTrue(shadowOf(host).isTaskMovedToBack());
    }
}
