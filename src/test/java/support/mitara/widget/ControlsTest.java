/*
 * Drives PasswordEditText, SwitchEx and MenuDialogTextView with MotionEvents built by hand under
 * Robolectric, then asserts the input type, checked state, listener calls or clicks that result.
 * Each touch test first calls show, which attaches the view to the activity at a fixed size, runs
 * the looper so layout happens, and draws once. After a touch, frames keeps drawing and advancing
 * looper time so that a started animation can finish before state is read.
 */
package support.mitara.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Event for a single pointer at (x, 10) with no meta state. down is the start time of the
     * gesture and at is this event's own time, both in uptime milliseconds.
     */
    private static MotionEvent event(long down, long at, int action, float x) {
        return MotionEvent.obtain(down, at, action, x, 10, 0);
    }

    /** Shows the view on the activity's screen at the given size and draws it once. */
    private void show(View view, int width, int height) {
        // The FrameLayout gives the view the exact width and height from its LayoutParams. Idling
        // lets layout run so that getWidth and getHeight are non-zero; Bitmap.createBitmap throws
        // on a zero size.
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Draws frames until the view's animation has settled, as the screen's frame loop would. */
    private static void frames(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames with 20 ms of looper time each advance the clock by 800 ms in all, so a longer
        // animation would not settle before the assertions.
        for (int i = 0; i < 40; i++) {
            view.draw(canvas);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void passwordEyeTogglesMaskedAndVisibleInput() {
        // inputType is textPassword so the constructor accepts the field; plain text is rejected,
        // as passwordFieldRefusesPlainText checks.
        PasswordEditText password = new PasswordEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.inputType, "textPassword").build());
        password.setText("secret");
        show(password, 400, 60);
        long now = SystemClock.uptimeMillis();
        // x = 390 in a 400 px wide field is at its right-hand end, where the test expects the
        // toggle. A down and up at the same spot 50 ms apart make a tap.
        password.onTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, 390));
        password.onTouchEvent(event(now, now + 50, MotionEvent.ACTION_UP, 390));
        // Idles one second so that any handling of the tap that was posted or delayed runs before
        // the input type is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        int visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        // Only the class and variation bits are compared, so other flag bits do not affect the
        // check.
        assertEquals(visible, password.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));

        // A second ACTION_UP with no new down reuses the first gesture's down time; the test
        // expects it alone to switch back to masked input.
        password.onTouchEvent(event(now, now + 100, MotionEvent.ACTION_UP, 390));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        // The text survives both changes of input type.
        assertEquals("secret", password.getText().toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void passwordFieldRefusesPlainText() {
        new PasswordEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.inputType, "text").build());
    }

    @Test
    public void switchTogglesOnTapAndDragAndTellsTheListener() {
        SwitchEx switchEx = new SwitchEx(activity);
        final List<Boolean> told = new ArrayList<>();
        switchEx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                told.add(checked);
            }
        });
        // The view is sized to the mask drawable's intrinsic width, so x = 0 and x = width are the
        // two ends of the track.
        int width = switchEx.getResources().getDrawable(com.draberen.email.R.drawable.switch_ex_mask).getIntrinsicWidth();
        show(switchEx, width, 40);

        long now = SystemClock.uptimeMillis();
        // A down and up 20 ms apart at x = 10 form a tap; the test expects it to turn the
        // unchecked switch on once frames lets the animation finish.
        switchEx.onTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, 10));
        switchEx.onTouchEvent(event(now, now + 20, MotionEvent.ACTION_UP, 10));
        frames(switchEx);
        assertTrue(switchEx.isChecked());

        // Drag the thumb from the checked end to the other end, slowly enough not to be a tap.
        now += 5000;
        // The down lands 5 px inside the right end and the move carries it to x = 0, lifting at
        // 600 ms.
        switchEx.onTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, width - 5));
        switchEx.onTouchEvent(event(now, now + 300, MotionEvent.ACTION_MOVE, 0));
        switchEx.onTouchEvent(event(now, now + 600, MotionEvent.ACTION_UP, 0));
        frames(switchEx);
        assertFalse(switchEx.isChecked());

        now += 5000;
        // The reverse drag, from 0 to the full width, is expected to turn the switch on again.
        switchEx.onTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, 0));
        switchEx.onTouchEvent(event(now, now + 300, MotionEvent.ACTION_MOVE, width));
        switchEx.onTouchEvent(event(now, now + 600, MotionEvent.ACTION_UP, width));
        frames(switchEx);
        assertTrue(switchEx.isChecked());
        // Three changes: on by the tap, off by the first drag, on by the second. told.get(1) is
        // the drag to off.
        assertEquals(3, told.size());
        assertEquals(Boolean.FALSE, told.get(1));
    }

    @Test
    public void aCancelledShortTouchLeavesTheSwitchAsItWas() {
        SwitchEx switchEx = new SwitchEx(activity);
        int width = switchEx.getResources().getDrawable(com.draberen.email.R.drawable.switch_ex_mask).getIntrinsicWidth();
        show(switchEx, width, 40);

        long now = SystemClock.uptimeMillis();
        switchEx.onTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, 10));
        // ACTION_CANCEL in place of UP ends the gesture without a tap, so the switch stays
        // unchecked even after frames.
        switchEx.onTouchEvent(event(now, now + 20, MotionEvent.ACTION_CANCEL, 10));
        frames(switchEx);
        assertFalse(switchEx.isChecked());
    }

    @Test
    public void menuRowIgnoresTouchesInTheSideStrips() {
        MenuDialogTextView row = (MenuDialogTextView) LayoutInflater.from(activity)
                .inflate(com.draberen.email.R.layout.menu_dialog_list_item, null);
        final int[] clicks = {0};
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        // The row is made three times the larger screen side, so its middle at width / 2 lies far
        // from both edges while x = 5 sits at the left edge.
        int width = 3 * Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        show(row, width, 48);
        long now = SystemClock.uptimeMillis();
        // The down near the edge is still consumed, since it returns true, yet the up must give no
        // click and leave the row unpressed.
        assertTrue(row.onTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, 5)));
        row.onTouchEvent(event(now, now + 50, MotionEvent.ACTION_UP, 5));
        ShadowLooper.idleMainLooper();
        assertEquals(0, clicks[0]);
        assertFalse(row.isPressed());

        // A tap in the middle, reusing the same down time, must give exactly one click.
        row.onTouchEvent(event(now, now + 100, MotionEvent.ACTION_DOWN, width / 2));
        row.onTouchEvent(event(now, now + 150, MotionEvent.ACTION_UP, width / 2));
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks[0]);
    }
}
