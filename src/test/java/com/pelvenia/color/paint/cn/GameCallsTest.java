/*
 * Checks the game-facing calls of UnityPlayerActivity: the messages it sends to Unity, the intents
 * it starts, the content it inserts, and the dialogs and permission requests it shows.
 * Host.unityMessages() returns the messages as Object.method(arg) strings, and Host.install
 * registers a package. Each test can therefore compare a call before and after an app is present.
 */
package com.pelvenia.color.paint.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvenia.color.paint.cn.social.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The login, install check, QQ group, deep link, album, share and permission calls of UnityPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void wechatLoginWithoutWeChatAnswersUnsupported() {
        UnityPlayerActivity host = Host.launch().get();
        host.WechatLogin();
        // Without WeChat installed, the login answers at once with msg -5 and empty data.
        assertTrue(Host.unityMessages().contains("GameRoot.weChatLogin({'msg':'-5','data':''})"));
    }

    @Test
    public void qqLoginFailsWithoutQqAndWithTheSdkStatus() {
        UnityPlayerActivity host = Host.launch().get();
        // The first call, without QQ, gives LoginFailed(-1). After install the second call reaches
        // the SDK, whose failure arrives as LoginFailed(error).
        host.qqLogin();
        Host.install("com.tencent.mobileqq");
        host.qqLogin();

        List<String> messages = Host.unityMessages();
        // Keeps only the login messages for the comparison.
        messages.removeIf(m -> !m.startsWith("AdsManager.Login"));
        assertEquals(List.of("AdsManager.LoginFailed(-1)", "AdsManager.LoginFailed(error)"), messages);
    }

    @Test
    public void installChecksFollowTheInstalledApps() {
        UnityPlayerActivity host = Host.launch().get();
        assertEquals(List.of(0, 0, 0), List.of(host.checkQQInstall(), host.checkDyInstall(), host.checkWXInstall()));
        Host.install("com.tencent.mobileqq");
        Host.install("com.ss.android.ugc.aweme");
        // Each check turns to 1 once its package is installed.
        assertEquals(List.of(1, 1), List.of(host.checkQQInstall(), host.checkDyInstall()));
    }

    @Test
    public void douYinLoginAndAuthCodeAskWithTheirStates() {
        UnityPlayerActivity host = Host.launch().get();
        host.DouYinLogin();
        host.getDouyinAuthData();
        // Both calls share the same scope list; only the first scope word, user_info or auth_code,
        // tells them apart.
        String scope = " user_info,video.data,item.comment";
        assertEquals(List.of("authorize user_info" + scope, "authorize auth_code" + scope), Host.logs("DouYinOpenApi"));
    }

    @Test
    public void joinQqGroupOpensTheGroupLinkOrToasts() {
        UnityPlayerActivity host = Host.launch().get();
        host.joinQQGroup("abc123");
        Host.idle();
        Intent join = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        // The group key ends the URL-encoded url parameter, where k=abc123 appears as
        // %26k%3Dabc123.
        assertTrue(join.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(join.getDataString().endsWith("%26k%3Dabc123"));
        // A successful join shows no toast.
        assertNull(ShadowToast.getLatestToast());

        // No app takes the link.
        shadowOf(host.getApplication()).checkActivities(true);
        host.joinQQGroup("abc123");
        Host.idle();
        assertEquals("未安装qq或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colorByNumberLinkIsHandedOutOnce() {
        String first = "pelvenia://colorbynumber/start";
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(first))).setup();
        UnityPlayerActivity host = controller.get();
        // The link of the launching intent is available at once.
        assertEquals(first, host.getWebLinkData());
        String link = "pelvenia://colorbynumber/level?id=7";

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // A link outside colorbynumber does not replace the stored one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pelvenia://other/x")));
        assertEquals(link, host.getWebLinkData());
        // Reading hands the link out and clears it, so a second read gives "".
        assertEquals("", host.getWebLinkData());
    }

    @Test
    public void saveToAlbumInsertsEachFileOnceAndSharingReusesIt() throws Exception {
        UnityPlayerActivity host = Host.launch().get();
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        String path = picture.getPath();
        // The album entry the first insert makes, written through the content resolver.
        Uri entry = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Bytes written to the entry land in this stream, so the copied file can be compared.
        shadowOf(host.getContentResolver()).registerOutputStream(entry, album);

        host.saveToAlbum("GameRoot", "SaveCallback", host, path, 0);
        // The second save of the same path finds the entry cached in ShareUtil.mSharePath and
        // inserts nothing, yet it still reports 0.
        host.saveToAlbum("GameRoot", "SaveCallback", host, path, 0);

        assertEquals(1, shadowOf(host.getContentResolver()).getInsertStatements().size());
        assertEquals(entry.toString(), ShareUtil.mSharePath.get(path));
        // The file's three bytes were copied into the album entry.
        assertArrayEquals(new byte[]{1, 2, 3}, album.toByteArray());
        List<String> messages = Host.unityMessages();
        messages.removeIf(m -> !m.startsWith("GameRoot.SaveCallback"));
        assertEquals(List.of("GameRoot.SaveCallback(0)", "GameRoot.SaveCallback(0)"), messages);

        host.startShare(path);
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing sends the cached entry as EXTRA_STREAM inside a chooser and makes no new insert.
        assertEquals(entry, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, shadowOf(host.getContentResolver()).getInsertStatements().size());

        // No app to share with: the game gets a toast.
        shadowOf(host.getApplication()).checkActivities(true);
        host.startShare(path);
        Host.idle();
        assertEquals("没有可以分享的应用", ShadowToast.getTextOfLatestToast());

        // A video goes to the album's videos.
        File video = File.createTempFile("clip", ".mp4");
        host.saveToAlbum("GameRoot", "SaveCallback", host, video.getPath(), 1);
        // The second insert, the video's, targets the video collection because the last argument
        // is 1.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                shadowOf(host.getContentResolver()).getInsertStatements().get(1).getUri());
    }

    @Test
    public void phonePermissionIsExplainedOnceThenAsked() throws Exception {
        // Left within the 14 s: nothing is shown for the destroyed activity
        Host.launch().pause().stop().destroy();
        Host.idleFor(14000);
        assertNull(ShadowDialog.getLatestDialog());

        UnityPlayerActivity host = Host.launch().get();
        Host.idleFor(14000);
        // After 14 s the explanation dialog appears; its confirm button opens a tip and requests
        // the phone permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(host).getLastRequestedPermission().requestedPermissions);
        // A denial, -1 being PERMISSION_DENIED, dismisses the tip.
        host.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertFalse(tip.isShowing());

        int shown = ShadowDialog.getShownDialogs().size();
        UnityPlayerActivity again = Host.launch().get();
        Host.idleFor(14000);
        // A later start shows no further dialog, so the explanation appears only once.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Another request answered, without a thrown error, on a start without the prompt: the
        // storage one of an album save
        String path = File.createTempFile("pic", ".png").getPath();
        UnityPlayerActivity.saveToAlbumV2("GameRoot", "SaveCallback", again, path, 0);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(again).getLastRequestedPermission().requestedPermissions);
        // Answering the storage request must not throw, although this activity never showed the
        // tip.
        again.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
    }
}
