/*
 * Lays out a HeaderRecord set through inner(), followed by a 12-wide statusText string. It
 * serialises by copying each of the struct's size() bytes from its buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class StatusHeader extends BinaryStruct
{
  public final HeaderRecord header = inner(new HeaderRecord());
  public final UTF8String statusText = new UTF8String(12);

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
