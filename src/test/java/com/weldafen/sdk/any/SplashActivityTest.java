/*
 * Robolectric tests of SplashActivity. With the real asset list, 2.5 s of main-looper time must
 * log the first splash image, start exactly one "sytx.game.MAIN" intent aimed at the app's own
 * package, and finish the splash. NoImages checks that an empty list starts the game during setup
 * alone. A paused Choreographer lets Back arrive during the fade-in, and the test then checks that
 * no game intent follows, even after teardown.
 */
package com.weldafen.sdk.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A splash whose assets hold no images. */
    public static class NoImages extends SplashActivity {
        /**
         * An empty body adds no images, so setup alone has to start the game without any clock
         * advance.
         */
        @Override
        public void getSplashList(Activity activity) {
        }
    }

    @Test
    public void showsTheImagesThenStartsTheGame() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // 2500 ms of queued main-looper work is enough here for the whole splash sequence to run
        // and hand over to the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(ShadowLog.getLogsForTag("infosytx").toString().contains("addSplash=====sytx_splash/01.png"));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals("sytx.game.MAIN", game.getAction());
        assertEquals(splash.getPackageName(), game.getPackage());
        assertTrue(splash.isFinishing());
        // A second read that returns null proves only one activity was started, not one per image
        // or per animation end.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noImagesGoesStraightToTheGame() {
        NoImages splash = Robolectric.setupActivity(NoImages.class);
        assertEquals("sytx.game.MAIN", shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void backDuringTheSplashStartsNoGame() {
        // frames only as the clock moves, so Back comes while the splash still fades in
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // After 500 ms the fade-in has begun (the log holds onAnimationStart) but has not ended,
        // so Back lands mid-splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowLog.getLogsForTag("infosytx").toString().contains("onAnimationStart"));
        controller.get().onBackPressed();
        // Tearing the activity down before the 3 s idle checks that no delayed callback starts the
        // game after destroy.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
