package mitara.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {
    @Test
    public void sharesTextAndTheAssetImageWithAnInstalledApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An installed app takes image shares under an older activity name of a known target.
        testing.Apps.resolve(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.twitter.android",
                "com.twitter.android.PostActivity");

        ShareView share = new ShareView(activity, "Try this mail app", "share.png");
        share.show();
        ShadowLooper.idleMainLooper();
        TextView twitterButton = (TextView) share.findViewById(R.id.share_twitter);
        assertEquals(R.drawable.twitter, topIcon(twitterButton));
        // No activity was registered for this button's target, so it shows the weibo_invail icon.
        assertEquals(R.drawable.weibo_invail, topIcon((TextView) share.findViewById(R.id.share_weibo)));

        twitterButton.performClick();
        assertFalse(share.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The intent is explicit and names exactly the package and activity registered above.
        assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity"), sent.getComponent());
        assertEquals("image/*", sent.getType());
        assertEquals("Try this mail app", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a file URI, so its path is opened directly to compare bytes.
        File image = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        try (FileInputStream copy = new FileInputStream(image)) {
            // The shared file must be a byte-for-byte copy of the share.png asset.
            assertArrayEquals(IOUtils.toByteArray(activity.getAssets().open("share.png")), IOUtils.toByteArray(copy));
        }
        // A .nomedia file sits beside the copy, which by Android convention keeps media scanners
        // from indexing that directory.
        assertTrue(new File(image.getParentFile(), ".nomedia").exists());

        // The weixin button sends the text alone.
        share.show();
        ShadowLooper.idleMainLooper();
        share.findViewById(R.id.share_weixin).performClick();
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", sent.getType());
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text/plain intent names this package even though no activity was registered for it.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom drawables, so index 1 is the top
     * icon.
     */
    private static int topIcon(TextView button) {
        return shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
