/*
 * Lays out an order record as a HeaderRecord set through inner(), followed by eight strings.
 * quantity is held as a 5-wide string, not a numeric type. toByteArray copies the struct's size()
 * bytes from index 0 into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class OrderRecord2 extends BinaryStruct
{
  public final HeaderRecord header = inner(new HeaderRecord());
  /**
   * The string widths after the header total 12+2+10+2+5+5+50+10 = 96.
   */
  public final UTF8String orderId = new UTF8String(12);
  public final UTF8String orderType = new UTF8String(2);
  public final UTF8String customerId = new UTF8String(10);
  public final UTF8String orderStatus = new UTF8String(2);
  public final UTF8String quantity = new UTF8String(5);
  public final UTF8String unit = new UTF8String(5);
  public final UTF8String note = new UTF8String(50);
  public final UTF8String createdAt = new UTF8String(10);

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
