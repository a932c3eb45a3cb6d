/*
 * Wraps a lone HeaderRecord as its own struct, and toBytes copies indexes 0 to size()-1 of its
 * buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class HeaderOnlyRecord extends BinaryStruct {

    public final HeaderRecord header = inner(new HeaderRecord());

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
