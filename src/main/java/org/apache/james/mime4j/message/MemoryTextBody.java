package org.apache.james.mime4j.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.LogFactory;
import org.apache.james.mime4j.util.TempStorage;

class MemoryTextBody extends AbstractBody implements TextBody {

    /**
     * The raw bytes are kept in memory as read, with no decoding.
     */
    private byte[] bCX = null;

    static {
        LogFactory.n(MemoryTextBody.class);
    }

    public MemoryTextBody(InputStream is, String charset) throws IOException {
        TempStorage.Dk().Dj();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The input is read to its end but not closed; the caller keeps it.
        IOUtils.copy(is, bos);
        bos.close();
        bCX = bos.toByteArray();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Each call writes the same stored bytes; out stays open.
        IOUtils.copy(new ByteArrayInputStream(bCX), out);
    }
}
