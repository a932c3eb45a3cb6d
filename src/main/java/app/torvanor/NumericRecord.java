/*
 * Lays out nineteen signed integer fields, six Signed64, ten Signed32 and three Signed8, declared
 * in a mixed order, and exposes their bytes through toBytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

/**
 * Unlike the text records, this one declares no HeaderRecord header.
 */
public class NumericRecord extends BinaryStruct {

    /**
     * Starts with a Signed64, whereas NumericHeaderRecord starts with three Signed32 fields.
     */
    public final Signed64 number1 = new Signed64();
    public final Signed32 number2 = new Signed32();
    public final Signed32 number3 = new Signed32();
    /**
     * number4 and number5 are the only two adjacent Signed8 fields.
     */
    public final Signed8 number4 = new Signed8();
    public final Signed8 number5 = new Signed8();
    public final Signed64 number6 = new Signed64();
    public final Signed32 number7 = new Signed32();
    public final Signed8 number8 = new Signed8();
    public final Signed64 number9 = new Signed64();
    public final Signed32 number10 = new Signed32();
    public final Signed64 number11 = new Signed64();
    public final Signed32 number12 = new Signed32();
    public final Signed32 number13 = new Signed32();
    public final Signed64 number14 = new Signed64();
    public final Signed32 number15 = new Signed32();
    public final Signed32 number16 = new Signed32();
    public final Signed64 number17 = new Signed64();
    public final Signed32 number18 = new Signed32();
    public final Signed32 number19 = new Signed32();


    @Override
    public byte[] toBytes() {
        byte[] arr = new byte[size()];
        ByteBuffer byteBuffer = getByteBuffer();
        setByteBufferPosition(0);
        // Absolute get(i) leaves the position unchanged, and the array is freshly allocated, so
        // later writes to the fields don't alter it.
        for (int i = 0; i < this.size(); i++) {
            arr[i] = byteBuffer.get(i);
        }
        return arr;
    }
}
