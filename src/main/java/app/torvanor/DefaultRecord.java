/*
 * Fills the fields inherited from Packet with fixed values each time one is constructed.
 */
package app.torvanor;

import app.core.Packet;

public class DefaultRecord extends Packet {

    public DefaultRecord() {
        // String.format("%8d", 68) right-aligns 68 in eight characters, giving six spaces and then
        // 68.
        BinaryStruct.setText(reserved, String.format("%8d", 68));
        trCode.set(900);
        dataFlag.set((short) 0);
        extraCount.set((short) 128);
        headerSize.set((short) 6);
        version.set((short) 1);
        subVersion.set((short) 1);
    }
}
