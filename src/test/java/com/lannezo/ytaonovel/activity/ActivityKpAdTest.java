/*
 * Sets up ActivityKpAd with no ad arranged, lets the main looper run 100 ms of delayed work, and
 * checks that the splash is already finishing.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityKpAdTest {

    @Test
    public void splashMovesOnWhenNoAdFills() {
        ActivityKpAd activity = Robolectric.buildActivity(ActivityKpAd.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }
}
