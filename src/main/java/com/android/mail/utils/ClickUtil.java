package com.android.mail.utils;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the last accepted one, or while clicks are blocked, and
 * toast texts that are still on screen.
 */
public class ClickUtil {
    public static final long CLICK_INTERVAL = 500L;
    public static final long DEFAULT_INTERVAL = 500L;
    public static final long DOUBLE_CLICK_INTERVAL = 500L;
    public static final long FAST_CLICK_INTERVAL = 800L;
    public static final long ANIMATION_BLOCK_TIME = 400L;
    /** How long a long toast stays up. */
    private static final long MESSAGE_INTERVAL = 3500L;

    private static long lastClickTime = Long.MIN_VALUE / 2;
    private static long blockedUntil;
    private static String lastMessage;
    private static long lastMessageTime;

    /**
     * True when the tap comes within the interval of the last accepted tap or while clicks are
     * blocked; otherwise the tap is accepted and its time kept.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.uptimeMillis();
        if (now < blockedUntil || now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Every tap in the next duration milliseconds counts as fast. */
    public static synchronized void blockClicks(long duration) {
        blockedUntil = SystemClock.uptimeMillis() + duration;
    }

    /** True for the text last shown, while it is still on screen; otherwise it is kept as shown. */
    public static synchronized boolean isRepeatedMessage(String message) {
        long now = SystemClock.uptimeMillis();
        if (message != null && message.equals(lastMessage)
                && now - lastMessageTime < MESSAGE_INTERVAL) {
            return true;
        }
        lastMessage = message;
        lastMessageTime = now;
        return false;
    }
}
