/*
 * Checks that Unidecode.decode turns CJK characters and accented letters into spaced ASCII and
 * maps null to an empty string.
 */
package me.evnoria.unidecode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnidecodeTest {
    @Test
    public void transliteratesHanziAndAccentsToAscii() {
        assertEquals("Zhong Wen  Cafe", Unidecode.decode("中文 Café"));
        assertEquals("", Unidecode.decode(null));
    }
}
