/*
 * Holds a bulk record: a HeaderRecord set through inner(), two 200-wide text fields and thirty-one
 * two-wide fields named code01 to code31. toByteArray allocates an array of size() and fills it
 * one byte at a time with absolute reads on the struct's ByteBuffer. The result therefore does not
 * depend on where the buffer's position was left.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class BulkRecord extends BinaryStruct
{
  public final HeaderRecord header = inner(new HeaderRecord());
  /**
   * bulkPayload and bulkExtra each declare 200, so these two fields account for 400 of the
   * declared string width.
   */
  public final UTF8String bulkPayload = new UTF8String(200);
  public final UTF8String bulkExtra = new UTF8String(200);
  /**
   * Each of the 31 code fields declares width 2, adding 62. With the two 200-wide fields, the
   * strings declare 462 in all, excluding the header.
   */
  public final UTF8String code01 = new UTF8String(2);
  public final UTF8String code02 = new UTF8String(2);
  public final UTF8String code03 = new UTF8String(2);
  public final UTF8String code04 = new UTF8String(2);
  public final UTF8String code05 = new UTF8String(2);
  public final UTF8String code06 = new UTF8String(2);
  public final UTF8String code07 = new UTF8String(2);
  public final UTF8String code08 = new UTF8String(2);
  public final UTF8String code09 = new UTF8String(2);
  public final UTF8String code10 = new UTF8String(2);
  public final UTF8String code11 = new UTF8String(2);
  public final UTF8String code12 = new UTF8String(2);
  public final UTF8String code13 = new UTF8String(2);
  public final UTF8String code14 = new UTF8String(2);
  public final UTF8String code15 = new UTF8String(2);
  public final UTF8String code16 = new UTF8String(2);
  public final UTF8String code17 = new UTF8String(2);
  public final UTF8String code18 = new UTF8String(2);
  public final UTF8String code19 = new UTF8String(2);
  public final UTF8String code20 = new UTF8String(2);
  public final UTF8String code21 = new UTF8String(2);
  public final UTF8String code22 = new UTF8String(2);
  public final UTF8String code23 = new UTF8String(2);
  public final UTF8String code24 = new UTF8String(2);
  public final UTF8String code25 = new UTF8String(2);
  public final UTF8String code26 = new UTF8String(2);
  public final UTF8String code27 = new UTF8String(2);
  public final UTF8String code28 = new UTF8String(2);
  public final UTF8String code29 = new UTF8String(2);
  public final UTF8String code30 = new UTF8String(2);
  public final UTF8String code31 = new UTF8String(2);

  @Override
  public byte[] toByteArray()
  {
    byte[] bytes = new byte[size()];
    ByteBuffer buffer = getByteBuffer();
    setByteBufferPosition(0);
    // size() is evaluated again on each pass. If it ever exceeds the buffer's limit,
    // ByteBuffer.get throws IndexOutOfBoundsException partway through the copy.
    for (int i = 0; i < size(); i++) {
      bytes[i] = buffer.get(i);
    }
    return bytes;
  }
}
