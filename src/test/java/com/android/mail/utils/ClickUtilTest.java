package com.android.mail.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilTest {
    private static void advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    @Test
    public void quickSecondTapsAndTapsDuringAnAnimationAreDropped() {
        advance(60_000);
        assertFalse(ClickUtil.isFastClick(ClickUtil.CLICK_INTERVAL));
        advance(ClickUtil.CLICK_INTERVAL - 1);
        assertTrue(ClickUtil.isFastClick(ClickUtil.CLICK_INTERVAL));
        advance(1);
        assertFalse(ClickUtil.isFastClick(ClickUtil.CLICK_INTERVAL));

        advance(60_000);
        ClickUtil.blockClicks(ClickUtil.ANIMATION_BLOCK_TIME);
        assertTrue(ClickUtil.isFastClick(0));
        advance(ClickUtil.ANIMATION_BLOCK_TIME);
        assertFalse(ClickUtil.isFastClick(0));
    }

    @Test
    public void aToastTextIsNotRepeatedWhileItIsShown() {
        advance(60_000);
        assertFalse(ClickUtil.isRepeatedMessage("Attachment too large"));
        assertTrue(ClickUtil.isRepeatedMessage("Attachment too large"));
        assertFalse(ClickUtil.isRepeatedMessage("No network"));
        advance(3_500);
        assertFalse(ClickUtil.isRepeatedMessage("No network"));
    }
}
