package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.torvanor.BinaryStruct;
import jp.quarotia.nomurafx.INFORMATION;

/**
 * The server end of one SocketClient connection on 127.0.0.1, for the wire tests: the test reads the
 * app's requests byte for byte and decides how the reply bytes are cut into writes.
 */
class Loopback {
    private final ServerSocket server;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;

    /** Opens an ephemeral port and connects the app's SocketClient to it. */
    Loopback() throws Exception {
        INFORMATION app = (INFORMATION) RuntimeEnvironment.getApplication();
        SocketClient client = SocketClient.getInstance();   // on the main thread: its Handler needs the main Looper
        client.setContext(app);
        client.setInfo(app);
        client.setListener(new NoResponseCallback());
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        if (!client.connect2("127.0.0.1", server.getLocalPort())) throw new IllegalStateException("connect2 failed");
        socket = server.accept();
        socket.setTcpNoDelay(true);
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    void close() throws Exception {
        SocketClient.getInstance().disconnect();
        socket.close();
        server.close();
    }

    /** Reads one request whole, framed by its length text (bytes 0-7, ASCII decimal of total-8). */
    byte[] readPacket() throws Exception {
        byte[] length = new byte[8];
        in.readFully(length);
        int total = Integer.parseInt(new String(length, StandardCharsets.US_ASCII).trim()) + 8;
        byte[] packet = new byte[total];
        System.arraycopy(length, 0, packet, 0, 8);
        in.readFully(packet, 8, total - 8);
        return packet;
    }

    void write(byte[] bytes, int from, int to) throws Exception {
        out.write(bytes, from, to - from);
        out.flush();
    }

    /** A reply to a request: its TR, serial and area 2 echoed, the body plain. */
    static byte[] reply(byte[] request, int errorCode, BinaryStruct body) {
        Packet p = new Packet();
        p.trCode.set(header(request).getInt(8));
        p.dataSize.set(errorCode);
        p.serialNo.set(text(request, 36, 10));
        p.reserveText.set(text(request, 46, 10));
        if (body == null) return p.toBytes();   // header only: Packet's own default length text
        byte[] b = body.toBytes();
        p.setPacketLength(b.length);
        p.setBodyLength(b);
        byte[] packet = new byte[76 + b.length];
        System.arraycopy(p.toBytes(), 0, packet, 0, 76);
        System.arraycopy(b, 0, packet, 76, b.length);
        return packet;
    }

    static ByteBuffer header(byte[] packet) {
        return ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A zero-terminated text field of the header. */
    static String text(byte[] packet, int offset, int width) {
        int n = 0;
        while (n < width && packet[offset + n] != 0) n++;
        return new String(packet, offset, n, StandardCharsets.US_ASCII);
    }

    /** The rule every packet obeys: bytes 0-7 hold total-8 as ASCII decimal, the TR code follows at 8. */
    static void assertFramed(byte[] packet, int trCode) {
        assertEquals(packet.length - 8, Integer.parseInt(text(packet, 0, 8).trim()));
        assertEquals(trCode, header(packet).getInt(8));
    }

    /** Idles the paused main looper while replies arrive on the app's threads; false on time-out. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return true;
    }

    /** Records what the dispatcher hands a request's callback. */
    static class Recorder extends NoResponseCallback {
        volatile int trCode = -1;
        volatile Object result;
        volatile boolean responded;
        volatile int errorCode = -1;

        @Override
        public void onResponse(int trCode, byte[] data, Object result) {
            this.trCode = trCode;
            this.result = result;
            responded = true;
        }

        @Override
        public void onPacket(int trCode, int errorCode, byte[] data) {
            this.errorCode = errorCode;
        }
    }
}
