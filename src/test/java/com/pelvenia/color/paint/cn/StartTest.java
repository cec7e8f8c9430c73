/*
 * Launches whatever activity the manifest marks as launcher, as the system would. It then checks
 * that a UnityPlayer view is the first child of the unity_root layout and that QQSDKInit found its
 * config. Next it walks the activity through its lifecycle and compares the calls logged under the
 * "UnityPlayer" tag. Last, it prints every "UnitySendMessage" entry.
 */
package com.pelvenia.color.paint.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.qq.control.QQSDKInit;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The start: the manifest's launcher activity, launched by Robolectric with the shipped config.
 * Run alone (README) it prints what the Unity side received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherHostsThePlayerAndStartsTheSdk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager ties the test to the manifest's
        // launcher entry rather than to a fixed class name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Host.idle();

        ViewGroup unityRoot = controller.get().findViewById(R.id.unity_root);
        assertTrue(unityRoot.getChildAt(0) instanceof UnityPlayer);
        assertTrue(QQSDKInit.isHasConfig());

        // setup() already resumed once, so the log reads resume (from setup), pause, resume,
        // pause, destroy; stop adds no entry of its own.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("resume", "pause", "resume", "pause", "destroy"), Host.logs("UnityPlayer"));

        System.out.println("What the Unity side received:");
        for (String message : Host.unityMessages()) {
            System.out.println("  " + message);
        }
    }
}
