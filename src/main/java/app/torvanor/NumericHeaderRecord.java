/*
 * Lays out thirty-six signed integer fields of three kinds, with no HeaderRecord, and copies them
 * out as bytes through toBytes. There are eighteen Signed32, thirteen Signed64 and five Signed8
 * fields, mixed together rather than grouped by kind. Java initializes the declarations top to
 * bottom, so their order is the field sequence that a caller's data must match. Blank lines split
 * the fields into runs of thirteen, three and twenty.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class NumericHeaderRecord extends BinaryStruct {

    public final Signed32 number1 = new Signed32();
    public final Signed32 number2 = new Signed32();
    public final Signed32 number3 = new Signed32();
    public final Signed64 number4 = new Signed64();
    public final Signed8 number5 = new Signed8();
    public final Signed32 number6 = new Signed32();
    public final Signed32 number7 = new Signed32();
    public final Signed64 number8 = new Signed64();
    public final Signed32 number9 = new Signed32();
    public final Signed8 number10 = new Signed8();
    public final Signed64 number11 = new Signed64();
    public final Signed32 number12 = new Signed32();
    public final Signed64 number13 = new Signed64();

    /**
     * number13 to number16 make four Signed64 fields in a row, the only such run in this record.
     */
    public final Signed64 number14 = new Signed64();
    public final Signed64 number15 = new Signed64();
    public final Signed64 number16 = new Signed64();

    /**
     * The last run of twenty opens with number17, the third of the five Signed8 fields.
     */
    public final Signed8 number17 = new Signed8();
    public final Signed32 number18 = new Signed32();
    public final Signed32 number19 = new Signed32();
    public final Signed64 number20 = new Signed64();
    public final Signed32 number21 = new Signed32();
    public final Signed8 number22 = new Signed8();
    public final Signed64 number23 = new Signed64();
    public final Signed32 number24 = new Signed32();
    public final Signed64 number25 = new Signed64();
    public final Signed32 number26 = new Signed32();
    public final Signed32 number27 = new Signed32();
    public final Signed64 number28 = new Signed64();
    public final Signed32 number29 = new Signed32();
    public final Signed32 number30 = new Signed32();
    public final Signed64 number31 = new Signed64();
    public final Signed32 number32 = new Signed32();
    public final Signed32 number33 = new Signed32();
    public final Signed8 number34 = new Signed8();
    public final Signed64 number35 = new Signed64();
    public final Signed32 number36 = new Signed32();

    @Override
    public byte[] toBytes() {
        byte[] arr = new byte[size()];
        ByteBuffer byteBuffer = getByteBuffer();
        setByteBufferPosition(0);
        // Byte i of the array comes from absolute index i, so the copy spans exactly size() bytes
        // and gives an empty array when size() is 0.
        for (int i = 0; i < this.size(); i++) {
            arr[i] = byteBuffer.get(i);
        }
        return arr;
    }
}
