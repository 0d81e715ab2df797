/*
 * Drives FeedbackActivity under Robolectric. Each test adds screenshots through the pick helper,
 * which taps the grid's last cell and answers the picker intent with a PNG written to a temporary
 * file. The first test starts the activity with app_name, package_name and back_text extras, fills
 * in the description and taps send. It then waits for the activity to finish before reading the
 * single upload from FeedbackServer. The other two tests run under native graphics, so the
 * thumbnail grid lays out and draws its cells.
 */
package com.draberen.feedbackhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import servers.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Holds the PNG files handed back to the activity as picker results; JUnit deletes them after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void descriptionAndScreenshotsReachTheServerAsOneUpload() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (FeedbackServer server = new FeedbackServer()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                    .putExtra("app_name", "Email").putExtra("package_name", "com.draberen.email")
                    .putExtra("back_text", "More");
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent)
                    .setup().get();
            // The two pictures have different sizes, so their PNG bytes differ and a swapped order
            // would fail the array comparisons below.
            byte[] first = png(40, 30);
            byte[] second = png(20, 50);
            pick(activity, first);
            pick(activity, second);
            ((EditText) activity.findViewById(R$id.feedback_description)).setText("Crash when sending");
            activity.findViewById(R$id.feedback_send).performClick();
            // Sending finishes the activity, so isFinishing turning true marks the point after
            // which the upload is read.
            idleUntil(activity::isFinishing);

            assertEquals(1, server.uploads().size());
            // Parts are keyed by name, so a repeated name would overwrite an entry and lower the
            // count checked at the end.
            Map<String, FeedbackServer.Part> parts = new HashMap<>();
            for (FeedbackServer.Part part : server.uploads().get(0)) {
                parts.put(part.name, part);
            }
            assertEquals("Crash when sending", new String(parts.get("description").data, "UTF-8"));
            assertEquals("com.draberen.email", new String(parts.get("package_name").data, "UTF-8"));
            // Screenshot names follow pick order: the first picture picked is screenshot0 and the
            // second is screenshot1.
            assertArrayEquals(first, parts.get("screenshot0").data);
            assertArrayEquals(second, parts.get("screenshot1").data);
            // Five parts: the four checked above plus one more that is not inspected here.
            assertEquals(5, parts.size());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedScreenshotIsTakenUnderNativeGraphics() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        pick(activity, png(40, 30));
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) activity.findViewById(R$id.feedback_screenshots);
        // After one pick the grid holds two cells: the new thumbnail and the add cell, which stays
        // last.
        assertEquals(2, grid.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScreenshotDeletedBeforeTheGridDrawsLeavesAnEmptyCell() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        pick(activity, png(40, 30));
        // The cache is cleared before the grid lays out the new cell.
        for (File cached : activity.getCacheDir().listFiles()) {
            cached.delete();
        }
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) activity.findViewById(R$id.feedback_screenshots);
        assertEquals(2, grid.getChildCount());
        ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R$id.grid_item);
        // The missing file still yields a cell; its BitmapDrawable simply holds a null bitmap.
        assertEquals(null, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
    }

    /** Taps the grid's add cell and answers the picker with a picture. */
    private void pick(FeedbackActivity activity, byte[] png) throws Exception {
        // Idling first lets the grid lay out its cells, so the last child exists before it is
        // clicked.
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) activity.findViewById(R$id.feedback_screenshots);
        // The add cell is the grid's last child; the tests above see the thumbnail ahead of it
        // after one pick.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R$id.grid_item).performClick();
        // Takes the intent the click started for a result; the assertion requires it to be a
        // content picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = folder.newFile();
        Files.write(file.toPath(), png);
        // Answers as if the picker returned RESULT_OK with a file URI pointing at the PNG just
        // written.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Encodes an RGB image of the given size, left at its default pixels, as PNG bytes.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
