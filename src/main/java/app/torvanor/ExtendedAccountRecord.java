/*
 * Describes a wider account record: a HeaderRecord set through inner(), followed by twenty-three
 * strings. Only fullName is 30 wide; the others are 20 wide. toByteArray takes a snapshot by
 * allocating size() bytes and copying each from the buffer with absolute index reads.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class ExtendedAccountRecord extends BinaryStruct
{
  public final HeaderRecord header = inner(new HeaderRecord());
  public final UTF8String fullName = new UTF8String(30);
  /**
   * Twenty-two fields of width 20 follow fullName, so the declared string widths come to 30 +
   * 22*20 = 470 beyond the header.
   */
  public final UTF8String addressLine1 = new UTF8String(20);
  public final UTF8String addressLine2 = new UTF8String(20);
  public final UTF8String addressLine3 = new UTF8String(20);
  public final UTF8String district = new UTF8String(20);
  public final UTF8String province = new UTF8String(20);
  public final UTF8String postalCode = new UTF8String(20);
  public final UTF8String mobileNumber = new UTF8String(20);
  public final UTF8String faxNumber = new UTF8String(20);
  public final UTF8String website = new UTF8String(20);
  public final UTF8String company = new UTF8String(20);
  public final UTF8String department = new UTF8String(20);
  public final UTF8String jobTitle = new UTF8String(20);
  public final UTF8String secondaryEmail = new UTF8String(20);
  public final UTF8String emergencyContact = new UTF8String(20);
  public final UTF8String emergencyPhone = new UTF8String(20);
  public final UTF8String referrer = new UTF8String(20);
  public final UTF8String language = new UTF8String(20);
  public final UTF8String timezone = new UTF8String(20);
  public final UTF8String currency = new UTF8String(20);
  public final UTF8String bankName = new UTF8String(20);
  public final UTF8String bankAccount = new UTF8String(20);
  public final UTF8String taxNumber = new UTF8String(20);

  @Override
  public byte[] toByteArray()
  {
    byte[] bytes = new byte[size()];
    ByteBuffer buffer = getByteBuffer();
    setByteBufferPosition(0);
    // Every byte is copied into the new array. Values set on the fields later do not reach an
    // array already returned.
    for (int i = 0; i < size(); i++) {
      bytes[i] = buffer.get(i);
    }
    return bytes;
  }
}
