package com.daltedex.smartdialer_plugin_oem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.daltedex.smartdialer.CallerIdProvider;
import com.daltedex.smartdialer.HostDatabase;
import com.daltedex.smartdialer.TService;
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
        shadowOf(app).setComponentNameAndServiceForBindService(DalteDexSmartdialerOemModule.COMPONENT,
                Robolectric.setupService(TService.class).onBind(new Intent()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = new HostDatabase(app).getWritableDatabase();
    }

    @After
    public void tearDown() {
        host.close();
    }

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
        assertFalse("not connected yet", module.markNumber("4008001234", DalteDexSmartdialerOemModule$MarkClassfiy.FRAUD));
        ShadowLooper.idleMainLooper();

        module.queryCallerId("4008001234", receiver);
        assertEquals("Parcel service", callerIds.get(0).name);
        assertNull(callerIds.get(0).markClassify);
        assertTrue(module.markNumber("4008001234", DalteDexSmartdialerOemModule$MarkClassfiy.EXPRESS));
        assertTrue(module.markNumber("01012345678", DalteDexSmartdialerOemModule$MarkClassfiy.CRANK));
        module.queryCallerId("4008001234", receiver);
        module.queryCallerId("01012345678", receiver);
        module.queryCallerId("999", receiver);
        assertEquals(DalteDexSmartdialerOemModule$MarkClassfiy.EXPRESS, callerIds.get(1).markClassify);
        assertEquals(1, callerIds.get(1).markCount);
        assertEquals(DalteDexSmartdialerOemModule$MarkClassfiy.CRANK, callerIds.get(2).markClassify);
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
        search.search("138", 0, callback);
        search.search("1", 1, callback);
        ShadowLooper.idleMainLooper();

        assertEquals(1, found.get(0).size());
        assertEquals(0, found.get(0).get(0).type);
        assertEquals("Wang Fang", found.get(0).get(0).name);
        assertEquals(2, found.get(1).size());
        assertEquals(1, found.get(1).get(0).type);
        assertEquals("13900000002", found.get(1).get(0).displayText);
        search.unbind();
    }
}
