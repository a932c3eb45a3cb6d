/*
 * Lays out a HeaderRecord followed by a 2-wide and a 1024-wide text field, and toBytes copies the
 * struct's bytes into a fresh array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class BufferRecord extends BinaryStruct {

    public final HeaderRecord header = inner(new HeaderRecord());

    public final UTF8String text1 = new UTF8String(2);
    public final UTF8String text2 = new UTF8String(1024);

    @Override
    public byte[] toBytes() {
        byte[] arr = new byte[size()];
        ByteBuffer byteBuffer = getByteBuffer();
        setByteBufferPosition(0);
        for (int i = 0; i < this.size(); i++) {
            arr[i] = byteBuffer.get(i);
        }
        return arr;
    }
}
