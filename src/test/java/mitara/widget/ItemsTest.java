/*
 * Tests the ItemCheck, ItemSwitch, ItemText, TipsView and SwitchEx widgets under native graphics.
 * Attributes are passed in through Robolectric attribute sets, and backgrounds are identified by
 * the resource id they were created from. Drawing is checked by rendering a view into a bitmap
 * with the show helper and sampling pixels. SwitchEx is driven with synthetic touch sequences
 * followed by animation frames.
 */
package mitara.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemsTest {
    /**
     * A fresh activity, created in setUp for each test, hosts every widget.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Gives the view an exact width and height inside a new FrameLayout and lets the looper run
     * layout. It then draws only that view into an ARGB bitmap of the same size, so pixel
     * coordinates are relative to the view.
     */
    private Bitmap show(View view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int backgroundOf(View view) {
        // Relies on Robolectric's shadow remembering which resource a drawable was inflated from;
        // the result is that resource id, not an image comparison.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void checkItemTakesTitleAndPositionFromItsAttributes() {
        // Gravity "0" selects the top background, and a title size of "20px" must reach the
        // TextView unscaled.
        ItemCheck top = new ItemCheck(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemCheckGravity, "0")
                .addAttribute(R.attr.itemCheckTitle, "Ringtone")
                .addAttribute(R.attr.itemCheckTitleSize, "20px").build());
        TextView title = (TextView) top.findViewById(R.id.item_check_title);
        assertEquals("Ringtone", title.getText().toString());
        assertEquals(20f, title.getTextSize(), 0f);
        assertEquals(R.drawable.selector_item_check_bg_top, backgroundOf(top));
        // An item built without attributes gets the single background.
        assertEquals(R.drawable.selector_item_check_bg_single, backgroundOf(new ItemCheck(activity)));

        TextView summary = (TextView) top.findViewById(R.id.item_check_summary);
        top.setSummary("Default");
        assertEquals(View.VISIBLE, summary.getVisibility());
        // An empty summary hides the summary view as GONE, so it takes no space.
        top.setSummary("");
        assertEquals(View.GONE, summary.getVisibility());
        View check = top.findViewById(R.id.item_check_icon);
        top.setChecked(true);
        assertEquals(View.VISIBLE, check.getVisibility());
        top.setChecked(false);
        // Unchecking hides the check icon as INVISIBLE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, check.getVisibility());
    }

    @Test
    public void switchItemStartsFromItsAttributeAndTellsItsIdToTheListener() {
        ItemSwitch item = new ItemSwitch(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemSwitchTitle, "Wi-Fi")
                .addAttribute(R.attr.itemSwitchSummary, "Connected")
                .addAttribute(R.attr.itemSwitchIsEnable, "true").build());
        // The id is set so the listener below can see it come back as the button's tag.
        item.setId(42);
        SwitchEx switchEx = (SwitchEx) item.findViewById(R.id.item_switch);
        assertTrue(switchEx.isChecked());
        assertEquals("Wi-Fi", ((TextView) item.findViewById(R.id.item_switch_title)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_switch_summary).getVisibility());
        // No icon attribute was given, so the icon view is GONE.
        assertEquals(View.GONE, item.findViewById(R.id.item_switch_icon).getVisibility());

        final List<Object> told = new ArrayList<>();
        item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The button passed to the listener carries the item's id, 42, as its tag.
                told.add(button.getTag());
                told.add(checked);
            }
        });
        // Changing the state in code still notifies the listener, which records 42 and then false.
        item.setChecked(false);
        assertFalse(switchEx.isChecked());
        assertEquals(42, told.get(0));
        assertEquals(false, told.get(1));
    }

    @Test
    public void textItemDrawsItsIconAndABadgeLeftOfTheArrow() {
        // Gravity "2" selects the bottom background asserted below.
        ItemText item = new ItemText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemTextIcon, "@drawable/sim_1")
                .addAttribute(R.attr.itemTextTitle, "Storage")
                .addAttribute(R.attr.itemTextSummary, "12 MB used")
                .addAttribute(R.attr.itemTextSubTitle, "Clear")
                .addAttribute(R.attr.itemTextGravity, "2").build());
        assertEquals("Storage", ((TextView) item.findViewById(R.id.item_text_title)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.item_text_summary).getVisibility());
        assertEquals("Clear", ((TextView) item.findViewById(R.id.item_text_subtitle)).getText().toString());
        assertEquals(R.drawable.selector_item_check_bg_bottom, backgroundOf(item));
        // The title/summary block's left margin must clear the icon plus one margin on each side:
        // for an icon of width w and margin m, it is w + 2m.
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.item_check_icon_left_margin);
        int icon = activity.getResources().getDrawable(R.drawable.sim_1).getIntrinsicWidth();
        RelativeLayout.LayoutParams text = (RelativeLayout.LayoutParams)
                item.findViewById(R.id.item_text_title_summary_layout).getLayoutParams();
        assertEquals(icon + 2 * margin, text.leftMargin);

        item.setBadgeVisibility(true);
        Bitmap screen = show(item, 300, 80);
        // Samples the icon's horizontal centre, halfway down the 80 px view, and compares it with
        // one exact ARGB value.
        assertEquals(0xff43a047, screen.getPixel(margin + icon / 2, 40));
        ImageView arrow = (ImageView) item.findViewById(R.id.item_text_arrow);
        // The badge is sampled 8 px left of the arrow's left edge, at the same height.
        int badgeCentre = arrow.getLeft() - 8;
        assertEquals(0xffe53935, screen.getPixel(badgeCentre, 40));
    }

    @Test
    public void tipsCentreShortTextAndLeftAlignLongText() {
        TipsView tips = new TipsView(activity);
        tips.setText("Saved");
        // Short text is centred on both axes.
        assertEquals(Gravity.CENTER, tips.getGravity());
        tips.setText("This message will be sent once the account is connected to the network again");
        // Only the horizontal gravity bits are compared for long text.
        assertEquals(Gravity.LEFT, tips.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void switchCanBeDraggedBothWays() {
        SwitchEx switchEx = new SwitchEx(activity);
        // The switch is shown exactly as wide as its mask drawable, so a drag from 0 to width
        // spans the whole track.
        int width = activity.getResources().getDrawable(R.drawable.switch_ex_mask).getIntrinsicWidth();
        show(switchEx, width, 40);
        long now = SystemClock.uptimeMillis();
        drag(switchEx, now, 0, width);
        assertTrue(switchEx.isChecked());
        // The second gesture starts 5 s later, so its event times never overlap the first gesture.
        drag(switchEx, now + 5000, width, 0);
        assertFalse(switchEx.isChecked());
    }

    /**
     * Sends a down at from, a move to to 300 ms later and an up 300 ms after that, all at y 10. It
     * then draws 40 frames, advancing the looper 20 ms between them (800 ms in all), so the state
     * is read after the animation has had time to run.
     */
    private static void drag(View view, long down, float from, float to) {
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, to, 10, 0));
        // A bitmap the size of the laid-out view, reused for every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            view.draw(canvas);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
