/*
 * Describes an account record: a HeaderRecord field set through inner(), then twelve UTF8String
 * fields. toByteArray copies the struct's size() bytes from its buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class AccountRecord extends BinaryStruct
{
  public final HeaderRecord header = inner(new HeaderRecord());
  /**
   * The string widths declared from here down add to 30+20+20+20+10+10+20+20+15+15+20+20 = 240,
   * not counting the header.
   */
  public final UTF8String accountName = new UTF8String(30);
  public final UTF8String nickname = new UTF8String(20);
  public final UTF8String email = new UTF8String(20);
  public final UTF8String phone = new UTF8String(20);
  public final UTF8String birthDate = new UTF8String(10);
  public final UTF8String zipCode = new UTF8String(10);
  public final UTF8String address = new UTF8String(20);
  public final UTF8String city = new UTF8String(20);

  public final UTF8String country = new UTF8String(15);
  public final UTF8String state = new UTF8String(15);
  public final UTF8String createdBy = new UTF8String(20);
  public final UTF8String updatedBy = new UTF8String(20);

  @Override
  public byte[] toByteArray()
  {
    byte[] bytes = new byte[size()];
    ByteBuffer buffer = getByteBuffer();
    setByteBufferPosition(0);
    // Absolute get(i) ignores the buffer's position, so the copy always reads indices 0 through
    // size()-1, whatever position was left before.
    for (int i = 0; i < size(); i++) {
      bytes[i] = buffer.get(i);
    }
    return bytes;
  }
}
