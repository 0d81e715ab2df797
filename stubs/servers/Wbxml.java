package servers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in Exchange server's own WBXML: a document as a tree of elements whose tags are
 * (code page << 6) | token, read from and written to bytes (UTF-8 inline strings, no string
 * table, no attributes).
 */
final class Wbxml {
    final int tag;
    String text;
    final List<Wbxml> children = new ArrayList<>();

    Wbxml(int tag) {
        this.tag = tag;
    }

    /** Adds a child element holding the text and returns this element. */
    Wbxml add(int childTag, String childText) {
        Wbxml child = new Wbxml(childTag);
        child.text = childText;
        children.add(child);
        return this;
    }

    /** Adds an empty child element and returns it. */
    Wbxml open(int childTag) {
        Wbxml child = new Wbxml(childTag);
        children.add(child);
        return child;
    }

    Wbxml child(int childTag) {
        for (Wbxml c : children) {
            if (c.tag == childTag) {
                return c;
            }
        }
        return null;
    }

    String text(int childTag) {
        Wbxml c = child(childTag);
        return c == null ? null : c.text;
    }

    static Wbxml read(InputStream in) throws IOException {
        int[] page = {0};
        in.read(); // version
        if (readInt(in) == 0) {
            readInt(in);
        }
        // The charset is ignored: inline strings are always read as UTF-8, though WBXML lets the
        // header name another.
        readInt(in); // charset
        // The string table is skipped, so a string-table reference (STR_T, 0x83) would be read as
        // an element tag.
        in.skip(readInt(in));
        int token = in.read();
        if (token == 0x00) {
            page[0] = in.read();
            token = in.read();
        }
        return readElement(in, token, page);
    }

    private static Wbxml readElement(InputStream in, int token, int[] page) throws IOException {
        // The attribute bit (0x80) is dropped and no attribute list is read, which WBXML expects
        // after such a tag.
        Wbxml element = new Wbxml((page[0] << 6) | (token & 0x3F));
        if ((token & 0x40) == 0) {
            return element;
        }
        for (int b = in.read(); b != 0x01; b = in.read()) {
            if (b < 0) {
                throw new IOException("truncated WBXML");
            } else if (b == 0x00) {
                page[0] = in.read();
            } else if (b == 0x03) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int c = in.read(); c > 0; c = in.read()) {
                    bytes.write(c);
                }
                element.text = bytes.toString(StandardCharsets.UTF_8);
            } else {
                element.children.add(readElement(in, b, page));
            }
        }
        return element;
    }

    private static int readInt(InputStream in) throws IOException {
        int result = 0;
        int b;
        do {
            b = in.read();
            result = (result << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return result;
    }

    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x03);
        out.write(0x01);
        out.write(106);
        out.write(0x00);
        write(out, new int[] {0});
        return out.toByteArray();
    }

    private void write(ByteArrayOutputStream out, int[] page) {
        if (tag >> 6 != page[0]) {
            page[0] = tag >> 6;
            out.write(0x00);
            out.write(page[0]);
        }
        boolean content = text != null || !children.isEmpty();
        out.write((tag & 0x3F) | (content ? 0x40 : 0));
        if (!content) {
            return;
        }
        if (text != null) {
            out.write(0x03);
            out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
            out.write(0x00);
        }
        for (Wbxml child : children) {
            child.write(out, page);
        }
        out.write(0x01);
    }
}
