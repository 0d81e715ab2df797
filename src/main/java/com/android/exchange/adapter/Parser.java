package com.android.exchange.adapter;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the parsers of Exchange ActiveSync responses: reads a WBXML document into elements
 * whose tags are (code page &lt;&lt; 6) | token, as Serializer writes them.
 */
public abstract class Parser {
    private static final int SWITCH_PAGE = 0x00;
    private static final int END = 0x01;
    private static final int STR_I = 0x03;
    private static final int OPAQUE = 0xC3;

    private final InputStream in;
    private int page = 0;

    protected Parser(InputStream in) {
        this.in = in;
    }

    /** One element: its tag, its text and its child elements. */
    protected static final class Element {
        public final int tag;
        public final List<Element> children = new ArrayList<Element>();
        final StringBuilder text = new StringBuilder();

        Element(int tag) {
            this.tag = tag;
        }

        /** The first child with the tag, or null. */
        public Element child(int childTag) {
            for (Element child : children) {
                if (child.tag == childTag) {
                    return child;
                }
            }
            return null;
        }

        /** The text of the first child with the tag, or null. */
        public String text(int childTag) {
            Element child = child(childTag);
            return child == null ? null : child.text.toString();
        }
    }

    /** Reads the document's header and returns its root element. */
    protected Element readDocument() throws IOException {
        read(); // version
        if (readInt() == 0) { // public id given by a string table index
            readInt();
        }
        readInt(); // charset: UTF-8 is assumed
        in.skip(readInt()); // string table
        int token = read();
        if (token == SWITCH_PAGE) {
            page = read();
            token = read();
        }
        return readElement(token);
    }

    /** The status number of the text, or -1 when it is missing or no number. */
    protected static int status(String text) {
        try {
            return text == null ? -1 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Element readElement(int token) throws IOException {
        if ((token & 0x80) != 0) {
            throw new IOException("WBXML attributes are not used by ActiveSync");
        }
        Element element = new Element((page << 6) | (token & 0x3F));
        if ((token & 0x40) == 0) {
            return element;
        }
        while (true) {
            int b = read();
            if (b == SWITCH_PAGE) {
                page = read();
            } else if (b == END) {
                return element;
            } else if (b == STR_I) {
                element.text.append(readString());
            } else if (b == OPAQUE) {
                byte[] data = new byte[readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) read();
                }
                element.text.append(new String(data, StandardCharsets.UTF_8));
            } else {
                element.children.add(readElement(b));
            }
        }
    }

    private String readString() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = read(); b != 0; b = read()) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private int readInt() throws IOException {
        int result = 0;
        int b;
        do {
            b = read();
            result = (result << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return result;
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("WBXML document ends early");
        }
        return b;
    }
}
