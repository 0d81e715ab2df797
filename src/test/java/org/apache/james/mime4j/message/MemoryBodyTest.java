/*
 * Checks that MemoryTextBody decodes its bytes with the charset it was given and writes the same
 * bytes on every writeTo call. Also checks that MemoryBinaryBody, whether read directly or through
 * a BodyPart, returns its bytes unchanged.
 */
package org.apache.james.mime4j.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class MemoryBodyTest {
    /**
     * Non-ASCII UTF-8 bytes, so decoding with the wrong charset gives a different string.
     */
    private static final byte[] TEXT = "Grüße".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    @Test
    public void textBodyReadsInItsCharsetAndWritesItsBytesEachTime() throws IOException {
        MemoryTextBody body = new MemoryTextBody(new ByteArrayInputStream(TEXT), "utf-8");
        assertEquals("Grüße", IOUtils.toString(body.getReader()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        // Writing twice must repeat the bytes, so the content is kept rather than used up by the
        // first write.
        body.writeTo(out);
        assertEquals("GrüßeGrüße", out.toString("UTF-8"));

        MemoryTextBody unlabelled = new MemoryTextBody(new ByteArrayInputStream(TEXT), null);
        // With a null charset, the reader decodes as ISO-8859-1, one char per byte.
        assertEquals(new String(TEXT, "ISO-8859-1"), IOUtils.toString(unlabelled.getReader()));
    }

    @Test
    public void binaryBodyInAPartHandsBackItsBytes() throws IOException {
        // Includes 0, 0xff, LF and CR, so any byte or line-ending translation would show.
        byte[] data = {0, (byte) 0xff, 10, 13, 42};
        MemoryBinaryBody body = new MemoryBinaryBody(new ByteArrayInputStream(data));
        BodyPart part = new BodyPart();
        part.setBody(body);
        assertArrayEquals(data, IOUtils.toByteArray(((BinaryBody) part.getBody()).getInputStream()));
        assertArrayEquals(data, IOUtils.toByteArray(body.getInputStream()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        assertArrayEquals(data, out.toByteArray());
    }
}
