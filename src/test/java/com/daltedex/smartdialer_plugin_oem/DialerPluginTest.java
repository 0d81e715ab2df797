/*
 * Exercises the plug-in's client classes (the caller-ID module, the search client and the gesture
 * client) against a host service, caller-ID provider and host database built under Robolectric.
 * setUp registers the caller-ID provider, makes a bind to the module's component reach the
 * service's binder, runs async tasks inline and opens the host database. Each test fills that
 * database with SQL, and tearDown closes it. Clients connect by binding, so tests idle the main
 * looper before calls that need the connection. Results come back through callbacks that collect
 * them for the assertions.
 */
package com.daltedex.smartdialer_plugin_oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.provider.ContactsContract;

import com.android.providers.contacts.PhoneDataProvider;
import com.daltedex.smartdialer.CallerIdProvider;
import com.daltedex.smartdialer.HostDatabase;
import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer_plugin_oem.gesture.DalteDexSmartDialerGesture;
import com.daltedex.smartdialer_plugin_oem.gesture.IGestureResultCallback;
import com.daltedex.smartdialer_plugin_oem.gesture.NamedGesture;
import com.daltedex.smartdialer_plugin_oem.search.DalteDexSmartDialerSearch;
import com.daltedex.smartdialer_plugin_oem.search.ISearchResultCallback;
import com.daltedex.smartdialer_plugin_oem.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The dialer plug-in's client side against the stand-in host in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class DialerPluginTest {
    private Application app;
    private SQLiteDatabase host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CallerIdProvider.class, CallerIdProvider.AUTHORITY);
        // Any bind to COMPONENT gets the binder of an in-process service, so client calls reach
        // that service directly.
        shadowOf(app).setComponentNameAndServiceForBindService(DalteDexSmartdialerOemModule.COMPONENT,
                Robolectric.setupService(TService.class).onBind(new Intent()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = new HostDatabase(app).getWritableDatabase();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Results are stored in the order they arrive; since no idling happens between queries, the
     * indexes line up with the query order.
     */
    private final List<CallerIdResult> callerIds = new ArrayList<>();
    private final DalteDexSmartdialerOemModule$ICallerIdResultReceiver receiver =
            new DalteDexSmartdialerOemModule$ICallerIdResultReceiver() {
                public void onCallerIdResult(CallerIdResult result) {
                    callerIds.add(result);
                }
            };

    @Test
    public void moduleLooksUpCallerIdsAndMarksNumbers() {
        host.execSQL("INSERT INTO callerid (number, name) VALUES ('4008001234', 'Parcel service')");
        DalteDexSmartdialerOemModule module = new DalteDexSmartdialerOemModule(app);
        // Before the looper runs, the bind has not completed, so marking fails.
        assertFalse("not connected yet", module.markNumber("4008001234", DalteDexSmartdialerOemModule$MarkClassfiy.FRAUD));
        ShadowLooper.idleMainLooper();

        module.queryCallerId("4008001234", receiver);
        assertEquals("Parcel service", callerIds.get(0).name);
        // The number has a name but has not been marked, so it has no mark class.
        assertNull(callerIds.get(0).markClassify);
        assertTrue(module.markNumber("4008001234", DalteDexSmartdialerOemModule$MarkClassfiy.EXPRESS));
        // Marking works for a number absent from the callerid table as well.
        assertTrue(module.markNumber("01012345678", DalteDexSmartdialerOemModule$MarkClassfiy.CRANK));
        module.queryCallerId("4008001234", receiver);
        module.queryCallerId("01012345678", receiver);
        module.queryCallerId("999", receiver);
        assertEquals(DalteDexSmartdialerOemModule$MarkClassfiy.EXPRESS, callerIds.get(1).markClassify);
        // One mark so far gives a count of 1.
        assertEquals(1, callerIds.get(1).markCount);
        assertEquals(DalteDexSmartdialerOemModule$MarkClassfiy.CRANK, callerIds.get(2).markClassify);
        // The number that is neither named nor marked yields a null result.
        assertNull(callerIds.get(3));
        module.unbind();
    }

    @Test
    public void searchFindsContactsAndCallLogsThroughTheHost() {
        host.execSQL("INSERT INTO contacts (name, number, updated) VALUES ('Wang Fang', '13800000001', 1)");
        host.execSQL("INSERT INTO calls (name, number, date) VALUES ('Wang Fang', '13800000001', 5)");
        host.execSQL("INSERT INTO calls (name, number, date) VALUES (NULL, '13900000002', 9)");
        DalteDexSmartDialerSearch search = new DalteDexSmartDialerSearch(app);
        ShadowLooper.idleMainLooper();
        final List<List<SearchResult>> found = new ArrayList<>();
        ISearchResultCallback callback = new ISearchResultCallback() {
            public void onSearchResult(List<SearchResult> results) {
                found.add(results);
            }
        };
        // The results for "138" carry type 0 and name the contact; the results for "1" carry type
        // 1 and have two entries.
        search.search("138", 0, callback);
        search.search("1", 1, callback);
        ShadowLooper.idleMainLooper();

        assertEquals(1, found.get(0).size());
        assertEquals(0, found.get(0).get(0).type);
        assertEquals("Wang Fang", found.get(0).get(0).name);
        assertEquals(2, found.get(1).size());
        assertEquals(1, found.get(1).get(0).type);
        // The call dated 9 comes before the one dated 5; with no name, its display text is the
        // number.
        assertEquals("13900000002", found.get(1).get(0).displayText);
        search.unbind();
    }

    @Test
    public void gesturesAreStoredListedRemovedAndRecognised() {
        // Registers a contacts provider and adds two phone numbers; 5553333 is not one of them.
        Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
        for (String number : new String[] { "5551111", "5552222" }) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
        }
        DalteDexSmartDialerGesture gestures = new DalteDexSmartDialerGesture(app);
        gestures.addGesture("5551111", stroke(0, 0, 150, 300, 300, 0));        // V
        gestures.addGesture("5552222", stroke(0, 0, 0, 300, 300, 300));        // L
        gestures.addGesture("5553333", stroke(0, 300, 0, 0, 300, 300, 300, 0)); // N, not a contact

        // A new instance reads what the first one saved.
        Results results = new Results();
        // A fresh instance must read the gestures that the first instance saved.
        gestures = new DalteDexSmartDialerGesture(app);
        // A V shifted by about 10 points must still be recognised as the V saved for 5551111.
        gestures.recognizeGesture(stroke(10, 10, 160, 290, 290, 20), results);
        gestures.queryGestures(null, results);
        ShadowLooper.idleMainLooper();
        assertEquals("1_5551111", results.recognised.name);
        // Three gestures were added, but only the two whose numbers are contacts are listed.
        assertEquals(2, results.queried.size());

        // Removal must also persist: a new instance then lists only the L gesture.
        gestures.removeGesture("5551111");
        results = new Results();
        gestures = new DalteDexSmartDialerGesture(app);
        gestures.queryGestures(null, results);
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.queried.size());
        assertEquals("1_5552222", results.queried.get(0).name);
    }

    /** A single stroke through the points (x, y, x, y, ...), ten samples a segment. */
    private static Gesture stroke(float... xy) {
        ArrayList<GesturePoint> points = new ArrayList<>();
        // Takes one segment per pair of consecutive points; for a V's six values, s is 0 and 2,
        // giving 2 segments. An odd final value is ignored.
        for (int s = 0; s + 3 < xy.length; s += 2) {
            for (int i = 0; i < 10; i++) {
                // Samples run at i/10 from 0 to 9, so the end of each segment is never sampled; a
                // V therefore gets 20 points, timed 0 to 190 ms.
                points.add(new GesturePoint(xy[s] + (xy[s + 2] - xy[s]) * i / 10,
                        xy[s + 1] + (xy[s + 3] - xy[s + 1]) * i / 10, points.size() * 10L));
            }
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    /**
     * Keeps only the latest list and the latest recognised gesture, since each callback replaces
     * the previous value. Both stay null until their callback runs.
     */
    private static class Results implements IGestureResultCallback {
        List<NamedGesture> queried;
        NamedGesture recognised;

        public void onGesturesQueried(List<NamedGesture> gestures) {
            queried = gestures;
        }

        public void onGestureRecognized(NamedGesture gesture) {
            recognised = gesture;
        }
    }
}
