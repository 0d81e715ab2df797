package com.android.emailcommon.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class PackedStringTest {
    @Test
    public void meetingInfoEntriesAreSplitIntoNamedValues() {
        Map<String, String> values = PackedString.parseValues(
                "LOC\u0002Room 1=A\u0001ALLDAY\u00021\u0001TIMEZONE\u0001DTSTART\u0002");
        assertEquals(4, values.size());
        assertEquals("Room 1=A", values.get("LOC"));
        assertEquals("1", values.get("ALLDAY"));
        assertEquals("", values.get("TIMEZONE"));
        assertEquals("", values.get("DTSTART"));
        assertTrue(PackedString.parseValues("").isEmpty());
    }
}
