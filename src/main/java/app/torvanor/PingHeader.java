/*
 * Lays out a HeaderRecord set through inner(), followed by a two-wide pingType string. toByteArray
 * returns the struct's size() bytes as a new array copied from index 0.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class PingHeader extends BinaryStruct
{
  public final HeaderRecord header = inner(new HeaderRecord());
  public final UTF8String pingType = new UTF8String(2);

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
