package app.torvanor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javolution.io.Struct;

/**
 * Base of every wire record: a javolution Struct laid out packed (no alignment padding) in
 * little-endian order, as the server sends it.
 */
public abstract class BinaryStruct extends Struct
{
    @Override
    public ByteOrder byteOrder()
    {
        return ByteOrder.LITTLE_ENDIAN;
    }

    @Override
    public boolean isPacked()
    {
        return true;
    }

    /**
     * Copies the record's size() bytes into a new array.
     */
    public byte[] toBytes()
    {
        return toByteArray();
    }

    /**
     * Copies the record's size() bytes, from its own offset in the buffer, into a new array.
     */
    public byte[] toByteArray()
    {
        final byte[] result = new byte[size()];
        final ByteBuffer buffer = getByteBuffer();
        final int start = getByteBufferPosition();
        for (int i = 0; i < result.length; i++) {
            result[i] = buffer.get(start + i);
        }
        return result;
    }

    /**
     * Writes the text's bytes into a fixed byte array, zero-filling the rest.
     */
    public static void setText(Signed8[] field, String text)
    {
        final byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < field.length; i++) {
            field[i].set(i < bytes.length ? bytes[i] : 0);
        }
    }

    /**
     * Reads a fixed byte array as text, up to the first zero byte.
     */
    public static String getText(Signed8[] field)
    {
        final byte[] bytes = new byte[field.length];
        int length = 0;
        while (length < field.length && field[length].get() != 0) {
            bytes[length] = field[length].get();
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
