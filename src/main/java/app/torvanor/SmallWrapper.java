/*
 * Holds a SummaryRecord set through inner() as payload, then a three-wide tailCode string.
 * toByteArray copies the struct's size() bytes, starting at index 0, into a fresh array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class SmallWrapper extends BinaryStruct
{
  public final SummaryRecord payload = inner(new SummaryRecord());
  public final UTF8String tailCode = new UTF8String(3);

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
