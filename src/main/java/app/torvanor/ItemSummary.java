/*
 * Pairs a summary record with a static nested ItemSummaryDetail. The summary record is a
 * HeaderRecord followed by a 12-wide name and a 5-wide code. ItemSummaryDetail holds a single
 * 20-wide text field and no header. Each class copies its own size() bytes into a fresh array
 * using absolute reads.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class ItemSummary extends BinaryStruct
{
  public final HeaderRecord header = inner(new HeaderRecord());
  public final UTF8String summaryName = new UTF8String(12);
  public final UTF8String summaryCode = new UTF8String(5);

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

  public static class ItemSummaryDetail extends BinaryStruct
  {
    public final UTF8String detailText = new UTF8String(20);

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
}
