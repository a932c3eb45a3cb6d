/*
 * Builds a fixed-width login message: nine strings whose widths total 69, then five Signed32
 * fields. Both constructors fill the strings, taking deviceId from the local IP and using the same
 * region, channel and server codes. Neither constructor sets flag or any Signed32 field.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import app.core.SocketClient;

public class LoginMessage extends BinaryStruct
{
  public final UTF8String userName = new UTF8String(11);
  public final UTF8String platformCode = new UTF8String(2);
  public final UTF8String sessionToken = new UTF8String(17);
  public final UTF8String regionCode = new UTF8String(2);
  public final UTF8String extraData = new UTF8String(16);
  public final UTF8String deviceId = new UTF8String(16);
  public final UTF8String channelCode = new UTF8String(2);
  public final UTF8String serverCode = new UTF8String(2);
  public final UTF8String flag = new UTF8String(1);
  public final Signed32 timestamp = new Signed32();
  public final Signed32 sequence = new Signed32();
  public final Signed32 clientVersion = new Signed32();
  public final Signed32 buildNumber = new Signed32();
  public final Signed32 checksum = new Signed32();

  /**
   * Uses fixed literals for userName and sessionToken; the 8-character literal fits both the
   * 11-wide and 17-wide fields. platformCode is "3".
   */
  public LoginMessage()
  {
    userName.set("GUESTSMT");
    platformCode.set("3");
    sessionToken.set("GUESTSMT");
    regionCode.set("9");
    extraData.set("");
    // Field initializers run before the constructor body, so each UTF8String already exists when
    // set is called. deviceId is declared 16 wide and receives whatever getLocalIp returns.
    deviceId.set(SocketClient.NetworkUtil.getLocalIp());
    channelCode.set("2");
    serverCode.set("1");
  }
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
   * primaryPlatform true gives platformCode "1", false gives "2". name goes into the 11-wide
   * userName and token into the 17-wide sessionToken. The remaining settings match the no-argument
   * constructor.
   */
  public LoginMessage(boolean primaryPlatform, String name, String token)
  {
    userName.set(name);
    platformCode.set(primaryPlatform ? "1" : "2");
    sessionToken.set(token);
    regionCode.set("9");
    extraData.set("");
    deviceId.set(SocketClient.NetworkUtil.getLocalIp());
    channelCode.set("2");
    serverCode.set("1");
  }
}
