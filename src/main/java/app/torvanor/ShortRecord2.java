/*
 * Lays out a Signed8, four text fields of widths 7, 3, 2 and 4 (16 in all) and three more Signed8
 * fields, with no HeaderRecord, and copies the bytes out through toBytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class ShortRecord2 extends BinaryStruct {

    public final Signed8 number1 = new Signed8();

    public final UTF8String text1 = new UTF8String(7);
    public final UTF8String text2 = new UTF8String(3);
    public final UTF8String text3 = new UTF8String(2);
    public final UTF8String text4 = new UTF8String(4);

    public final Signed8 number2 = new Signed8();
    public final Signed8 number3 = new Signed8();
    public final Signed8 number4 = new Signed8();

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
