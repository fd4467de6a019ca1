/*
 * Robolectric test that starts Home and checks that its first two buttons open the editor and the
 * files screen. It then moves Home to the background and back, expecting an app-open ad dialog
 * only on a return. Process start and stop come from ProcessLifecycleOwner, which counts the app
 * stopped only after a short delay, hence the one-second idleFor after each stop. The second half
 * visits FilesScreen, closes the first ad, repeats the round trip and expects a fresh dialog.
 */
package com.gardatix.hoardingphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 1, the README's start command: Home starts, opens both screens, and the app-open ad shows on return. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilesTest.HostPackageMonitor.class)
public class StartTest {

    @Test
    public void homeOpensScreensAndAppOpenAdShowsOnReturn() {
        // Creates the initializer provider so ProcessLifecycleOwner tracks this test's activities
        // and reports process start and stop.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertEquals(LandscapeEditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        buttons.getChildAt(1).performClick();
        assertEquals(FilesScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idle();
        // No ad on the first start, even after posted loads have run.
        assertEquals(null, ShadowDialog.getLatestDialog());
        controller.pause().stop();
        // One second outlasts ProcessLifecycleOwner's delay before it reports the process stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Ad", ((TextView) ad.findViewById(android.R.id.message)).getText().toString());

        // A screen opened over Home and closed again, then the ad closed: the next return shows a new ad.
        ActivityController<FilesScreen> files = Robolectric.buildActivity(FilesScreen.class).setup();
        // This follows a real back press: the top screen pauses, Home resumes, and only then does
        // the top screen stop. One activity is always started, so this switch is not a return from
        // the background.
        controller.pause().stop();
        files.pause();
        controller.restart().resume();
        files.stop().destroy();
        // The first ad is closed before the next trip; the following return must show a different
        // dialog.
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != ad && ShadowDialog.getLatestDialog().isShowing());
    }
}
