package app.torvanor;

import java.nio.ByteBuffer;

/**
 * There is no header here; the ten strings' declared widths total 257, the largest being
 * description (85) and remark (82).
 */
public class ShortRecord3 extends BinaryStruct
{
  public final UTF8String code = new UTF8String(11);
  public final UTF8String shortCode = new UTF8String(11);
  public final UTF8String label = new UTF8String(16);
  public final UTF8String shortLabel = new UTF8String(16);
  public final UTF8String kind = new UTF8String(2);
  public final UTF8String description = new UTF8String(85);
  /**
   * startTime and endTime differ in width, 12 versus 20.
   */
  public final UTF8String startTime = new UTF8String(12);
  public final UTF8String endTime = new UTF8String(20);
  public final UTF8String priority = new UTF8String(2);
  public final UTF8String remark = new UTF8String(82);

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
}
