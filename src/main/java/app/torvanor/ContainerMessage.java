/*
 * Its only member is a ShortRecord2 set through inner(). toByteArray copies the struct's size()
 * bytes, starting at index 0, into a fresh array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class ContainerMessage extends BinaryStruct
{
  public final ShortRecord2 body = inner(new ShortRecord2());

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
