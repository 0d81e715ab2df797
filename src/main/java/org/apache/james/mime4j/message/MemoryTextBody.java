/*
 * Keeps a text body's raw bytes in memory along with the MIME charset name given at construction.
 * The bytes stay undecoded, so writeTo emits them unchanged while getReader decodes them afresh on
 * each call.
 */
package org.apache.james.mime4j.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.LogFactory;
import org.apache.james.mime4j.util.CharsetUtil;
import org.apache.james.mime4j.util.TempStorage;

class MemoryTextBody extends AbstractBody implements TextBody {

    private byte[] bCX = null;
    private String mimeCharset = null;

    static {
        LogFactory.getLog(MemoryTextBody.class);
    }

    public MemoryTextBody(InputStream is, String charset) throws IOException {
        mimeCharset = charset;
        TempStorage.getInstance().getRootTempPath();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Buffers the whole stream, so memory use grows with body size; the caller's stream is not
        // closed here.
        IOUtils.copy(is, bos);
        bos.close();
        bCX = bos.toByteArray();
    }

    /**
     * Decodes the held bytes in the body's MIME charset; a missing or unknown charset reads as
     * ISO-8859-1.
     */
    public Reader getReader() throws IOException {
        String javaCharset = mimeCharset == null ? null : CharsetUtil.toJavaCharset(mimeCharset);
        // Each call starts a new stream at the first byte, so readers do not affect one another.
        return new InputStreamReader(new ByteArrayInputStream(bCX),
                javaCharset == null ? "ISO-8859-1" : javaCharset);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        IOUtils.copy(new ByteArrayInputStream(bCX), out);
    }
}
