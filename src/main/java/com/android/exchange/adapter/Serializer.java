package com.android.exchange.adapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an Exchange ActiveSync document as WBXML. A tag is (code page &lt;&lt; 6) | token, so
 * 5 is the Sync element of page 0 and 1285 the ItemOperations element of page 20; the page is
 * switched whenever a tag of another page follows.
 */
public class Serializer {
    private static final int SWITCH_PAGE = 0x00;
    private static final int END = 0x01;
    private static final int STR_I = 0x03;
    private static final int CONTENT = 0x40;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Deque<Integer> open = new ArrayDeque<Integer>();
    private int page = 0;

    public Serializer() {
        // WBXML 1.3, unknown public id, UTF-8 (MIBenum 106), no string table.
        out.write(0x03);
        out.write(0x01);
        out.write(106);
        out.write(0x00);
    }

    /** Opens an element that has content. */
    public Serializer start(int tag) {
        writeTag(tag);
        open.push(tag);
        return this;
    }

    /** Writes an element holding the text. */
    public Serializer data(int tag, String value) {
        writeTag(tag);
        out.write(STR_I);
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        out.write(0);
        out.write(END);
        return this;
    }

    /** Closes the element opened last. */
    public Serializer end() {
        open.pop();
        out.write(END);
        return this;
    }

    /** Ends the document; every element must be closed. */
    public void done() {
        if (!open.isEmpty()) {
            throw new IllegalStateException("Unclosed tag " + open.peek());
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeTag(int tag) {
        int tagPage = tag >> 6;
        if (tagPage != page) {
            out.write(SWITCH_PAGE);
            out.write(tagPage);
            page = tagPage;
        }
        out.write((tag & 0x3F) | CONTENT);
    }
}
