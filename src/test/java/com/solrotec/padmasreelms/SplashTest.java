/*
 * Builds the launcher activity and checks that its logo view has an animation and that nothing has
 * started yet. It then moves the main looper's clock 2420 ms ahead and expects LoginActivity to be
 * started and the splash to be finishing.
 */
package com.solrotec.padmasreelms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher activity shows the rotating logo, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashRotatesLogoThenOpensLogin() {
        Sample splash = Robolectric.buildActivity(Sample.class).setup().get();
        assertTrue(splash.findViewById(R.id.splashscreen).getAnimation() != null);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Only the looper's clock moves, so the delayed start runs without the test waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2420));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
