/*
 * Pairs a record holding only a Signed32 count with a static nested NumericDetail. NumericDetail
 * starts with a ShortRecord2 set through inner(), followed by twelve Signed64, ten Signed32 and
 * five Signed8 fields. Fields of different types are interleaved rather than grouped by type. Both
 * classes serialise by copying indices 0 through size()-1 of their own buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class NumericRecord2 extends BinaryStruct
{
  /**
   * count is the only member, so NumericRecord2 itself has no header and no strings.
   */
  public final Signed32 count = new Signed32();

  @Override
  public byte[] toByteArray()
  {
    byte[] bytes = new byte[size()];
    ByteBuffer buffer = getByteBuffer();
    setByteBufferPosition(0);
    for (int i = 0; i < size(); i++) {
      bytes[i] = buffer.get(i);
    }
    return bytes;
  }

  /**
   * Static, so a NumericDetail needs no NumericRecord2 instance. NumericRecord2 does not include
   * it through inner().
   */
  public static class NumericDetail extends BinaryStruct
  {
    public final ShortRecord2 header = inner(new ShortRecord2());
    /**
     * From here on, Signed64, Signed32 and Signed8 members alternate. For example, typeFlag and
     * levelFlag sit between two Signed32 fields and the Signed64 balance.
     */
    public final Signed64 totalAmount = new Signed64();
    public final Signed32 unitCount = new Signed32();
    public final Signed32 itemCount = new Signed32();
    public final Signed8 typeFlag = new Signed8();
    public final Signed8 levelFlag = new Signed8();
    public final Signed64 balance = new Signed64();
    public final Signed32 ratio = new Signed32();
    public final Signed8 enabledFlag = new Signed8();
    public final Signed64 maxValue = new Signed64();
    public final Signed32 minValue = new Signed32();
    public final Signed64 startValue = new Signed64();
    public final Signed32 endValue = new Signed32();
    public final Signed32 stepCount = new Signed32();
    public final Signed64 limitValue = new Signed64();
    public final Signed32 offsetValue = new Signed32();
    public final Signed32 scaleValue = new Signed32();
    public final Signed64 baseValue = new Signed64();
    public final Signed32 rank = new Signed32();
    public final Signed32 level = new Signed32();
    public final Signed64 score = new Signed64();
    public final Signed8 mode = new Signed8();
    public final Signed64 totalCount = new Signed64();
    public final Signed64 sumValue = new Signed64();
    public final Signed8 kind = new Signed8();
    public final Signed64 peakValue = new Signed64();
    public final Signed64 lowValue = new Signed64();
    public final Signed64 highValue = new Signed64();

    @Override
    public byte[] toByteArray()
    {
      byte[] bytes = new byte[size()];
      ByteBuffer buffer = getByteBuffer();
      setByteBufferPosition(0);
      for (int i = 0; i < size(); i++) {
        // Absolute get(i) reads by index and leaves the buffer position alone. The array's
        // contents stay fixed once this method returns.
        bytes[i] = buffer.get(i);
      }
      return bytes;
    }
  }
}
