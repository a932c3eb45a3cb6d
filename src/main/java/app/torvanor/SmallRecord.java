/*
 * Lays out a HeaderRecord followed by text fields of widths 20, 5 and 5, 30 in all, and toBytes
 * copies indexes 0 to size()-1 of the buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class SmallRecord extends BinaryStruct {

    public final HeaderRecord header = inner(new HeaderRecord());

    public final UTF8String text1 = new UTF8String(20);
    public final UTF8String text2 = new UTF8String(5);
    public final UTF8String text3 = new UTF8String(5);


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
