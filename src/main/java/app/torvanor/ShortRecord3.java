package app.torvanor;

import java.nio.ByteBuffer;

/**
 * There is no header here; the ten strings' declared widths total 257, the largest being
 * sessionId (85) and serverDateTime (82).
 */
public class ShortRecord3 extends BinaryStruct
{
  public final UTF8String userId = new UTF8String(11);
  public final UTF8String loginId = new UTF8String(11);
  public final UTF8String ipAddress = new UTF8String(16);
  public final UTF8String privateIpAddress = new UTF8String(16);
  public final UTF8String marketDivision = new UTF8String(2);
  public final UTF8String sessionId = new UTF8String(85);
  /**
   * accountId and loginDateTime differ in width, 12 versus 20.
   */
  public final UTF8String accountId = new UTF8String(12);
  public final UTF8String loginDateTime = new UTF8String(20);
  public final UTF8String deadlineFlag = new UTF8String(2);
  public final UTF8String serverDateTime = new UTF8String(82);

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
