/*
 * Wraps a single eight-wide codeValue string with no header, and copies the struct's size() bytes,
 * starting at index 0, into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class CodeRecord extends BinaryStruct
{
  public final UTF8String codeValue = new UTF8String(8);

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
