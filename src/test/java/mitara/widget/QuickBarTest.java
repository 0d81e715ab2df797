/*
 * Runs one shared scenario against QuickBar and RQuickBar. highlightsAndPopsSurnames places the
 * bar in a root FrameLayout and drives it with touch events dispatched through the root. It reads
 * the highlight by drawing the root and sampling a pixel, and reads the surname popup through a
 * Callable because each class has its own surnamePopup field. Each bar's letter listener fills the
 * touched list, the time field advances with every event, and the default locale is switched to
 * CHINA mid-scenario and restored afterwards.
 */
package mitara.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The A–Z strip of both side bars: highlight under the finger, the touched letter handed to the
 * host, surname grid on a long press. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickBarTest {
    private static final int HEIGHT = 360; // 27 strip letters of 13 px, 9 grid rows of 40 px
    private static final List<String> SURNAMES = Arrays.asList("王", "李", "张", "刘", "陈", "杨", "黄", "赵", "吴", "周");
    /**
     * Captured when the test object is built, so restoreLocale can undo the Locale.setDefault call
     * made in the scenario.
     */
    private final Locale locale = Locale.getDefault();
    private Activity activity;
    private FrameLayout root;
    /**
     * Event clock; touch moves it forward 10 ms per event, so each event comes after the previous
     * one.
     */
    private long time;
    /** The letters the bar handed to its host. */
    private final List<String> touched = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        time = android.os.SystemClock.uptimeMillis();
    }

    @After
    public void restoreLocale() {
        // The default locale is JVM-wide, so leaving CHINA set would leak into later tests.
        Locale.setDefault(locale);
    }

    @Test
    public void quickBar() throws Exception {
        final QuickBar bar = new QuickBar(activity, Robolectric.buildAttributeSet().build());
        bar.setQBListener(new QuickBar.QBListener() {
            public boolean canSelectLetter(String letter) {
                // ArrayList.add returns true, so the listener accepts every letter while it
                // records it.
                return touched.add(letter);
            }
        });
        bar.setSurnameListener(new QuickBar.SurnameListener() {
            public List<String> getSurnames() {
                return SURNAMES;
            }
        });
        bar.setLongPressEnabled(true);
        // The Callable reads the field when called, after the long press, not when the Callable is
        // created.
        highlightsAndPopsSurnames(bar, new Callable<PopupWindow>() {
            public PopupWindow call() {
                return bar.surnamePopup;
            }
        });
    }

    @Test
    public void rQuickBar() throws Exception {
        final RQuickBar bar = new RQuickBar(activity, Robolectric.buildAttributeSet().build());
        bar.setQBListener(new RQuickBar$QBListener() {
            public boolean onLetterSelect(String letter) {
                return touched.add(letter);
            }
        });
        bar.setSurnameListener(new RQuickBar$SurnameListener() {
            public List<String> getSurnames() {
                return SURNAMES;
            }
        });
        bar.setLongPressEnabled(true);
        highlightsAndPopsSurnames(bar, new Callable<PopupWindow>() {
            public PopupWindow call() {
                return bar.surnamePopup;
            }
        });
    }

    private void highlightsAndPopsSurnames(View bar, Callable<PopupWindow> popup) throws Exception {
        int tableWidth = activity.getResources().getDimensionPixelSize(R.dimen.quickbartable_width);
        int stripWidth = activity.getResources().getDimensionPixelSize(R.dimen.quickbar_width);
        // The bar is given the full table width; its starting x is what the tap on Z later returns
        // it to.
        root.addView(bar, new FrameLayout.LayoutParams(tableWidth, HEIGHT));
        ShadowLooper.idleMainLooper();
        // The x at the strip's centre, used for every strip touch.
        int strip = (int) bar.getX() + stripWidth / 2;

        // The strip: the letter under the finger is highlighted while it is down.
        touch(MotionEvent.ACTION_DOWN, strip, letterY(2));
        assertTrue(highlighted(bar, 2));
        assertFalse(highlighted(bar, 10));
        touch(MotionEvent.ACTION_MOVE, strip, letterY(10));
        assertTrue(highlighted(bar, 10));
        assertFalse(highlighted(bar, 2));
        touch(MotionEvent.ACTION_UP, strip, letterY(10));
        assertFalse(highlighted(bar, 10));
        // Only letter 10 (K, counting A as 0) is reported, twice, during this gesture; letter 2,
        // under the first down, is never reported.
        assertEquals(Arrays.asList("K", "K"), touched);

        // Drag the grid fully out, then long-press the cell of "Z" (row 8, middle column); a tap
        // there picks the letter and slides the grid back.
        openGrid(strip);
        // A full drag leaves the table's right edge on the screen's right edge, so x equals the
        // screen width minus the table width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels - tableWidth, (int) bar.getX());
        // The grid takes the table width less the strip and splits it into three columns.
        int columnWidth = (tableWidth - stripWidth) / 3;
        // The middle column's centre is the strip width plus one and a half column widths from the
        // bar's left edge.
        int zX = (int) bar.getX() + stripWidth + columnWidth * 3 / 2;
        // Row 8 of 9 rows of 40 px spans 320–360; 360 * 8 / 9 + 5 = 325 falls inside it.
        int zY = HEIGHT * 8 / 9 + 5;

        touch(MotionEvent.ACTION_DOWN, zX, zY);
        // Advances the looper past the long-press timeout, with 50 ms to spare.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
        assertNull("no surnames outside the zh locale", popup.call());
        touch(MotionEvent.ACTION_UP, zX, zY);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second after the tap the bar is back at its starting x: the strip centre minus half
        // the strip width.
        assertEquals(strip - stripWidth / 2, (int) bar.getX());
        assertEquals("Z", touched.get(touched.size() - 1));

        Locale.setDefault(Locale.CHINA);
        openGrid(strip);
        touch(MotionEvent.ACTION_DOWN, zX, zY);
        touch(MotionEvent.ACTION_MOVE, zX + 1, zY); // a finger is never quite still
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
        PopupWindow window = popup.call();
        assertTrue(window.isShowing());
        GridView grid = (GridView) window.getContentView().findViewById(R.id.surname_content);
        // The popup grid has 8 columns, one adapter item per surname, and item 7 is
        // SURNAMES.get(7).
        assertEquals(8, grid.getNumColumns());
        assertEquals(SURNAMES.size(), grid.getAdapter().getCount());
        assertEquals("赵", grid.getAdapter().getItem(7));
    }

    private void openGrid(int strip) {
        // Goes down on the strip, then moves to x 100 and x 0 before lifting, dragging the table
        // all the way left.
        touch(MotionEvent.ACTION_DOWN, strip, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 0, 100);
        touch(MotionEvent.ACTION_UP, 0, 100);
    }

    private void touch(int action, float x, float y) {
        // Arguments are evaluated left to right, so the down time is the old clock value and the
        // event time is 10 ms later.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, action, x, y, 0));
    }

    private static int letterY(int index) {
        // With integer division, 360 / 27 = 13 px per letter; index 2 gives 26 + 6 = 32 and index
        // 10 gives 130 + 6 = 136, each letter's row centre.
        return HEIGHT / 27 * index + HEIGHT / 27 / 2;
    }

    /** Whether the strip shows its highlight circle beside the given letter. */
    private boolean highlighted(View bar, int index) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int highlight = activity.getResources().getDimensionPixelSize(R.dimen.quickbar_highlight_x);
        // Samples 4 px right of the highlight x offset, at the letter's row centre, and compares
        // the pixel with one exact ARGB value.
        return bitmap.getPixel((int) bar.getX() + highlight + 4, letterY(index)) == 0xff1e88e5;
    }
}
