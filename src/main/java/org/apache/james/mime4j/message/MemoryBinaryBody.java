/*
 * Holds a MIME body's bytes in memory: the constructor reads the whole stream into an array, and
 * every later read or write works from that array, so the body can be read any number of times.
 */
package org.apache.james.mime4j.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.LogFactory;
import org.apache.james.mime4j.util.TempStorage;

class MemoryBinaryBody extends AbstractBody implements BinaryBody {

    private byte[] bCX = null;

    static {
        LogFactory.getLog(MemoryBinaryBody.class);
    }

    public MemoryBinaryBody(InputStream is) throws IOException {
        TempStorage.getInstance().getRootTempPath();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads to end of stream; the caller's stream is not closed here.
        IOUtils.copy(is, bos);
        bos.close();
        bCX = bos.toByteArray();
    }

    @Override
    public void setParent(Entity parent) {
    }

    /**
     * A fresh stream over the held bytes on each call.
     */
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(bCX);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Copies the full array on each call and leaves out open.
        IOUtils.copy(new ByteArrayInputStream(bCX), out);
    }
}
