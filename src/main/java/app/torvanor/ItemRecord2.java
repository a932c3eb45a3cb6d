/*
 * Holds a SummaryRecord set through inner() as payload, followed by five item strings whose widths
 * add to 7+10+2+7+2 = 28. toByteArray returns a new array with the struct's size() bytes from
 * index 0.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class ItemRecord2 extends BinaryStruct
{
  public final SummaryRecord payload = inner(new SummaryRecord());
  public final UTF8String itemCode = new UTF8String(7);
  public final UTF8String itemName = new UTF8String(10);
  public final UTF8String itemType = new UTF8String(2);
  public final UTF8String itemSpec = new UTF8String(7);
  public final UTF8String itemGrade = new UTF8String(2);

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
