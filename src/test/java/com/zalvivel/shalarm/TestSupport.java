/*
 * Test helper that runs the paused main looper in 50-millisecond steps until a condition holds,
 * failing after about ten seconds.
 */
package com.zalvivel.shalarm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: replies arrive on other threads. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds of wall-clock time, checked only after each step.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper clock by 50 ms and runs every task that falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // idleFor does not wait for other threads, so a short real sleep gives background
                // threads time to post their replies.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
