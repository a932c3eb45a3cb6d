package app.core;

import app.torvanor.BinaryStruct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Packet.
 */
public class Packet extends BinaryStruct
{
    /**
     * The fields add up to the 76-byte header the reader expects: 8 + 4 + 4×1 + 2×2 + 4×4 + 10 +
     * 10 + 20. The first 8 bytes hold the packet length as decimal text.
     */
    protected final Signed8[] reserved = array(new Signed8[8]);
    public final Signed32 trCode = new Signed32();
    public final Unsigned8 dataFlag = new Unsigned8();
    protected final Unsigned8 extraCount = new Unsigned8();
    protected final Unsigned8 headerSize = new Unsigned8();
    public final Unsigned8 status = new Unsigned8();
    public final Signed16 version = new Signed16();
    public final Signed16 subVersion = new Signed16();
    public final Signed32 dataSize = new Signed32();
    protected final Signed32 bodyLength = new Signed32();
    public final Signed32 pageIndex = new Signed32();
    public final Signed32 bodySize = new Signed32();
    public final UTF8String serialNo = new UTF8String(10);
    public final UTF8String reserveText = new UTF8String(10);
    public final UTF8String extraText = new UTF8String(20);

    /**
     * Constructor. Sets the default value for the packet length, etc.
     */
    public Packet()
    {
        super();
        // The default length text 68 describes a header-only packet of 68 + 8 = 76 bytes. It is
        // space-padded here and zero-padded in setPacketLength, and both forms parse after trim.
        BinaryStruct.setText(reserved,String.format("%8d",68));
        dataFlag.set((short) 0);
        headerSize.set((short)6);
        bodyLength.set(0);
        pageIndex.set(0);
        bodySize.set(0);
        version.set((short)1);
        subVersion.set((short)1);
    }


    /**
     * packet header byte array
     * @return byte
     */
    @Override
    public byte[] toBytes() {
        byte[] result = new byte[size()];
        ByteBuffer bb= getByteBuffer();
        setByteBufferPosition(0);
        for(int i = 0; i < size(); i++) {
            // Copies by absolute index from 0, so the buffer's position does not matter.
            result[i] = bb.get(i);
        }
        return result;
    }

    public void setPacketLength(int length) {
        // The text excludes the 8 length bytes. A 24-byte body gives "00000092", which is read
        // back as a 100-byte packet.
        String text = String.format("%08d",68 + length );
        BinaryStruct.setText( reserved, text);
    }

    @Override
    public ByteOrder byteOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Get the packet header size.
     * @return Packet Header Size
     */
    public byte getHeaderSize()
    {
        return (byte) headerSize.get();
    }

    /**
     * Get the number of extra field.
     * @return Number of extra fields
     */
    public int getExtraCount()
    {
        return extraCount.get();
    }

    /**
     * Get the body length.
     * @return Body length
     */
    public int getBodyLength()
    {
        return bodyLength.get();
    }

    /**
     * Get the packet length stored in the leading length field.
     * @return Packet length
     */
    public int getHeaderValue()
    {
        // Text that is not a number after trimming throws NumberFormatException.
        return Integer.parseInt(BinaryStruct.getText(reserved).trim());
    }

    /**
     * Get the packet data flag. 2 or 32 marks an encrypted body.
     * @return Transfer flag
     */
    public byte getDataFlag()
    {
        // The cast keeps 0x02 and 0x20 unchanged, but flag values of 128 or more come back
        // negative.
        return (byte) dataFlag.get();
    }

    /**
     * Set the number of extra fields.
     * @param size Number of extra fields to set.
     */
    public void setExtraCount(int size)
    {
        extraCount.set((short) size);
    }

    /**
     * Set the size of the packet body.
     * @param bytes Packet body
     */
    public void setBodyLength(byte[] bytes)
    {
        bodyLength.set(bytes.length);
    }

    /**
     * Set transfer flag.
     * @param flag Transfer flag to be set.
     */
    public void setDataFlagValue(byte flag)
    {
        dataFlag.set((short) flag);
    }
}
