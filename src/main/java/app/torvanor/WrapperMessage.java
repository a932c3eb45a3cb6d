/*
 * Its single member is a SummaryRecord set through inner(). toByteArray copies the struct's size()
 * bytes from index 0 of its buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class WrapperMessage extends BinaryStruct
{
  public final SummaryRecord payload = inner(new SummaryRecord());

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
