package testing;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the main looper: what is due now, what falls due in a time, or until a condition holds, for
 * work that a background thread hands back to it.
 */
public final class MainLooper {
    private MainLooper() {
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the time pass on the main looper, running what falls due. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }
}
