/*
 * Stand-in for the broker's trading server (stubserver): one client connection. It reads the
 * app's frames (76-byte little-endian app.core.Packet header, then the body; AES/ECB/PKCS5 bodies
 * under the key this session handed out in its TR199 reply), hands each request to the server's
 * handler for its TR, and writes replies (serial and operation echoed) and pushes (empty serial),
 * always as plain bodies, one write per packet.
 */
package stubserver;

import app.core.Packet;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Session implements Runnable {

    static final int HEADER = 76;
    static final int MAX_PACKET = 49152;
    /** The app appends this fixed suffix to the 8-character key of the TR199 reply. */
    static final String KEY_SUFFIX = "KEY_PART";

    final TradingServer server;
    final Socket socket;
    final int id;
    private final OutputStream out;
    private Cipher decryptor;
    volatile boolean open = true;

    /** 8-character key from TR199, or null before it. */
    String key;
    /** Logged-in account (guest included), or null before TR108. */
    volatile Accounts.Account account;
    /** Session id handed out by TR108; every later request header carries it. */
    volatile String sessionId = "";
    final Set<String> quoteCodes = ConcurrentHashMap.newKeySet();
    final Set<String> nakaneCodes = ConcurrentHashMap.newKeySet();
    volatile long lastHeard = Wire.now();

    /** One request as read off the wire. */
    static final class Request {
        int tr;
        int flag;
        int extra;
        String serial;
        String operation;
        byte[] body = new byte[0];
    }

    Session(TradingServer server, Socket socket, int id) throws IOException {
        this.server = server;
        this.socket = socket;
        this.id = id;
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (open) {
                Request r = readRequest(in);
                lastHeard = Wire.now();
                server.handle(this, r);
            }
        } catch (EOFException e) {
            // client closed
        } catch (IOException e) {
            if (open) {
                server.log("session " + id + ": " + e.getMessage());
            }
        } catch (RuntimeException e) {
            server.log("session " + id + " failed: " + e);
        } finally {
            close();
        }
    }

    private Request readRequest(DataInputStream in) throws IOException {
        byte[] head = new byte[HEADER];
        in.readFully(head, 0, 8);
        int total;
        try {
            total = Integer.parseInt(new String(head, 0, 8, StandardCharsets.US_ASCII).trim()) + 8;
        } catch (NumberFormatException e) {
            throw new IOException("bad length field");
        }
        if (total < HEADER || total > MAX_PACKET) {
            throw new IOException("bad packet size " + total);
        }
        in.readFully(head, 8, HEADER - 8);
        byte[] rest = new byte[total - HEADER];
        in.readFully(rest);

        Packet p = new Packet();
        p.setByteBuffer(ByteBuffer.wrap(head).order(Wire.ORDER), 0);
        Request r = new Request();
        r.tr = p.trCode.get();
        r.flag = p.getDataFlag();
        r.extra = p.getExtraCount();
        r.serial = p.serialNo.get();
        r.operation = p.reserveText.get();
        int plainLength = p.getBodyLength();
        if (r.flag == 0x02 || r.flag == 0x20) {
            int encLength = Math.min(p.bodySize.get(), rest.length);
            byte[] enc = new byte[Math.max(0, encLength)];
            System.arraycopy(rest, 0, enc, 0, enc.length);
            r.body = decrypt(enc);
        } else {
            int n = Math.max(0, Math.min(plainLength, rest.length));
            r.body = new byte[n];
            System.arraycopy(rest, 0, r.body, 0, n);
        }
        return r;
    }

    /** Sets the key handed out in TR199; the app builds its cipher from key + suffix. */
    synchronized void setKey(String key) {
        this.key = key;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec((key + KEY_SUFFIX).getBytes(StandardCharsets.US_ASCII), "AES"));
            decryptor = c;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized byte[] decrypt(byte[] enc) throws IOException {
        if (decryptor == null) {
            throw new IOException("encrypted request before TR199");
        }
        try {
            return decryptor.doFinal(enc);
        } catch (Exception e) {
            throw new IOException("cannot decrypt request: " + e.getMessage());
        }
    }

    /** A reply to a request: same TR, serial and operation. */
    void reply(Request r, int errCode, byte[] body) {
        if (server.replyDelay > 0) {
            try {
                Thread.sleep(server.replyDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        send(r.tr, errCode, body, r.serial, r.operation, r.extra);
    }

    /** A push: empty serial, so the app hands it to the current screen. */
    void push(int tr, int errCode, byte[] body) {
        send(tr, errCode, body, "", "REAL", 1);
    }

    void send(int tr, int errCode, byte[] body, String serial, String operation, int extra) {
        byte[] b = body == null ? new byte[0] : body;
        Packet p = new Packet();
        p.trCode.set(tr);
        p.setDataFlagValue((byte) 0);
        p.setExtraCount(extra);
        p.dataSize.set(errCode);
        p.setBodyLength(b);
        p.setPacketLength(b.length);
        p.pageIndex.set(0);
        p.bodySize.set(0);
        p.serialNo.set(serial == null ? "" : serial);
        p.reserveText.set(operation == null ? "" : operation);
        p.extraText.set("");
        byte[] packet = Wire.concat(Wire.bytes(p), b);
        if (packet.length > MAX_PACKET) {
            server.log("session " + id + ": reply " + tr + " too long (" + packet.length + "), not sent");
            return;
        }
        synchronized (out) {
            if (!open) {
                return;
            }
            try {
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    void close() {
        synchronized (this) {
            if (!open) {
                return;
            }
            open = false;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        server.closed(this);
    }

    boolean loggedInUser() {
        Accounts.Account a = account;
        return a != null && !a.guest;
    }
}
