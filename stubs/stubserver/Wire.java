/*
 * Stand-in for the broker's trading server (stubserver): byte-level helpers shared by its parts.
 * Records are the app's own app.torvanor classes (javolution structs, little-endian, packed);
 * these helpers copy them to and from byte arrays and write text fields byte-exactly.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javolution.io.Struct;

final class Wire {

    static final ByteOrder ORDER = ByteOrder.LITTLE_ENDIAN;

    private static final java.time.Clock CLOCK = java.time.Clock.systemUTC();

    private Wire() {
    }

    /**
     * The wall clock in epoch milliseconds. Read through java.time so that a host that rewrites
     * System.currentTimeMillis() for the app it runs (Robolectric's paused clock) does not stop
     * the server's own clock when it runs in the same process.
     */
    static long now() {
        return CLOCK.millis();
    }

    /** The record's size() bytes, from its own position in its buffer. */
    static byte[] bytes(Struct record) {
        byte[] out = new byte[record.size()];
        ByteBuffer buffer = record.getByteBuffer();
        int start = record.getByteBufferPosition();
        for (int i = 0; i < out.length; i++) {
            out[i] = buffer.get(start + i);
        }
        return out;
    }

    /**
     * Points the record at data[offset..]. A short body is zero-padded to the record's size, so a
     * client that sent fewer bytes reads as empty fields instead of failing.
     */
    static <S extends Struct> S read(S record, byte[] data, int offset) {
        byte[] src = data == null ? new byte[0] : data;
        int need = offset + record.size();
        if (src.length < need) {
            src = Arrays.copyOf(src, need);
        }
        record.setByteBuffer(ByteBuffer.wrap(src).order(ORDER), offset);
        return record;
    }

    /**
     * Writes text into a fixed-width UTF8String field: UTF-8 bytes cut at a character boundary to
     * the field's width, the rest zero-filled (the reader stops at the first zero). javolution's
     * own set() measures characters, not bytes, so multi-byte text would overrun the field.
     */
    static void text(Struct.UTF8String field, String value) {
        int width = width(field);
        byte[] raw = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        int len = Math.min(raw.length, width);
        // Never end inside a multi-byte sequence: back up over continuation bytes.
        if (len < raw.length) {
            while (len > 0 && (raw[len] & 0xC0) == 0x80) {
                len--;
            }
        }
        Struct owner = field.struct();
        ByteBuffer buffer = owner.getByteBuffer();
        int pos = owner.getByteBufferPosition() + field.offset();
        for (int i = 0; i < width; i++) {
            buffer.put(pos + i, i < len ? raw[i] : 0);
        }
    }

    /** Reads a text field and trims it; null-safe. */
    static String str(Struct.UTF8String field) {
        String s = field.get();
        return s == null ? "" : s.trim();
    }

    /** Byte width of a UTF8String field. */
    static int width(Struct.UTF8String field) {
        return field.bitLength() / 8;
    }

    /** Fixed-width text as raw bytes (for bodies the app slices with new String(payload, off, len)). */
    static void put(byte[] dst, int offset, int width, String value) {
        byte[] raw = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        int len = Math.min(raw.length, width);
        if (len < raw.length) {
            while (len > 0 && (raw[len] & 0xC0) == 0x80) {
                len--;
            }
        }
        for (int i = 0; i < width; i++) {
            dst[offset + i] = i < len ? raw[i] : 0;
        }
    }

    /** Text at data[offset, offset+width) up to the first zero, trimmed. */
    static String get(byte[] data, int offset, int width) {
        if (data == null || offset >= data.length) {
            return "";
        }
        int end = Math.min(data.length, offset + width);
        int stop = offset;
        while (stop < end && data[stop] != 0) {
            stop++;
        }
        return new String(data, offset, stop - offset, StandardCharsets.UTF_8).trim();
    }

    static byte[] concat(byte[]... parts) {
        int total = 0;
        for (byte[] p : parts) {
            total += p.length;
        }
        byte[] out = new byte[total];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }

    static byte[] int32(int value) {
        return ByteBuffer.allocate(4).order(ORDER).putInt(value).array();
    }

    /** The error body the app's dialogs read: a CODE and a MESSAGE tag pair. */
    static byte[] errorBody(String code, String message) {
        return ("<CODE>" + code + "</CODE><MESSAGE>" + message + "</MESSAGE>").getBytes(StandardCharsets.UTF_8);
    }
}
