/*
 * Defines a detail record led by a HeaderRecord, with eleven strings after it. Nested inside is a
 * separate DetailExtra struct that has twenty strings and no header of its own. Both classes copy
 * their bytes the same way, reading indices 0 to size()-1 of their own buffer. Each one therefore
 * yields an independent array sized to its own struct.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class DetailRecord extends BinaryStruct
{
  public final HeaderRecord header = inner(new HeaderRecord());
  /**
   * The four two-wide fields come first. Together with the rest, the widths declared after the
   * header add to 2+2+2+2+20+8+5+5+50+10+4 = 110.
   */
  public final UTF8String detailType = new UTF8String(2);
  public final UTF8String detailLevel = new UTF8String(2);
  public final UTF8String detailFlag = new UTF8String(2);
  public final UTF8String detailState = new UTF8String(2);
  public final UTF8String detailName = new UTF8String(20);
  public final UTF8String detailCode = new UTF8String(8);
  public final UTF8String detailUnit = new UTF8String(5);
  public final UTF8String detailUnitAlt = new UTF8String(5);
  public final UTF8String detailNote = new UTF8String(50);
  public final UTF8String detailDate = new UTF8String(10);
  public final UTF8String detailSuffix = new UTF8String(4);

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

  /**
   * Being static, a DetailExtra needs no enclosing DetailRecord instance. DetailRecord does not
   * include it in its own layout through inner().
   */
  public static class DetailExtra extends BinaryStruct
  {
    /**
     * Widths from here through extraZip add to 2+20+10+10+5+20+20+10+10+20+20+20+20+15 = 202.
     */
    public final UTF8String extraType = new UTF8String(2);
    public final UTF8String extraName = new UTF8String(20);
    public final UTF8String extraCode = new UTF8String(10);
    public final UTF8String extraTag = new UTF8String(10);
    public final UTF8String extraUnit = new UTF8String(5);
    public final UTF8String extraOwner = new UTF8String(20);
    public final UTF8String extraNote = new UTF8String(20);
    public final UTF8String extraStart = new UTF8String(10);
    public final UTF8String extraEnd = new UTF8String(10);
    public final UTF8String extraAddress = new UTF8String(20);
    public final UTF8String extraCity = new UTF8String(20);
    public final UTF8String extraRegion = new UTF8String(20);
    public final UTF8String extraCountry = new UTF8String(20);
    public final UTF8String extraZip = new UTF8String(15);


    /**
     * The four 15-wide contact fields and the two 2-wide fields bring the declared total to 202 +
     * 60 + 4 = 266.
     */
    public final UTF8String extraPhone = new UTF8String(15);
    public final UTF8String extraFax = new UTF8String(15);
    public final UTF8String extraMobile = new UTF8String(15);
    public final UTF8String extraEmail = new UTF8String(15);
    public final UTF8String extraFlag = new UTF8String(2);
    public final UTF8String extraSeq = new UTF8String(2);

    @Override
    public byte[] toByteArray()
    {
      byte[] bytes = new byte[size()];
      ByteBuffer buffer = getByteBuffer();
      setByteBufferPosition(0);
      // Each byte is copied by absolute index. Changing a field after this call leaves the
      // returned array as it was.
      for (int i = 0; i < size(); i++) {
        bytes[i] = buffer.get(i);
      }
      return bytes;
    }
  }
}
