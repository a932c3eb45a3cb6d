package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader frames packets by their length text, however the bytes are cut into reads. */
@RunWith(RobolectricTestRunner.class)
public class SocketReaderTest {
    private static final long PAUSE = 300;
    private Loopback server;

    @Before
    public void connect() throws Exception {
        server = new Loopback();
    }

    @After
    public void disconnect() throws Exception {
        server.close();
    }

    @Test
    public void packetSplitInsideItsHeaderIsReadWhole() throws Exception {
        Loopback.Recorder callback = new Loopback.Recorder();
        RequestBuilder.OrderRequests.sendSymbolClear(false, callback);
        byte[] reply = Loopback.reply(server.readPacket(), 0, ReplyRoutingTest.session(2025, 1, 2, 3, 4, 5));

        server.write(reply, 0, 5);   // the cut falls inside the length text
        Thread.sleep(PAUSE);
        assertEquals(-1, callback.errorCode);   // nothing handed on from a part
        server.write(reply, 5, reply.length);

        assertTrue(Loopback.waitFor(() -> callback.responded));
        assertEquals(Arrays.asList(2025L, 1L, 2L, 3L, 4L, 5L), callback.result);
    }

    @Test
    public void packetsSharingAReadAreAllDelivered() throws Exception {
        Loopback.Recorder a = new Loopback.Recorder();
        Loopback.Recorder b = new Loopback.Recorder();
        Loopback.Recorder c = new Loopback.Recorder();
        RequestBuilder.OrderRequests.sendSymbolClear(false, a);
        RequestBuilder.OrderRequests.sendSymbolClear(false, b);
        RequestBuilder.OrderRequests.sendSymbolClear(false, c);
        byte[] ra = Loopback.reply(server.readPacket(), 0, ReplyRoutingTest.session(1, 1, 1, 1, 1, 1));
        // A header-only error reply: Packet's default length text is space-padded ("      68").
        byte[] rb = Loopback.reply(server.readPacket(), 100, null);
        byte[] rc = Loopback.reply(server.readPacket(), 0, ReplyRoutingTest.session(3, 3, 3, 3, 3, 3));

        // One read holds a's and b's replies whole and the first 3 bytes of c's length text; after
        // b, the reader must not parse c's length from those 3 bytes and b's stale ones.
        byte[] first = new byte[ra.length + rb.length + 3];
        System.arraycopy(ra, 0, first, 0, ra.length);
        System.arraycopy(rb, 0, first, ra.length, rb.length);
        System.arraycopy(rc, 0, first, ra.length + rb.length, 3);
        server.write(first, 0, first.length);
        Thread.sleep(PAUSE);
        server.write(rc, 3, rc.length);

        assertTrue(Loopback.waitFor(() -> a.errorCode != -1 && b.errorCode != -1 && c.errorCode != -1));
        assertEquals(Arrays.asList(1L, 1L, 1L, 1L, 1L, 1L), a.result);
        assertEquals(100, b.errorCode);
        assertEquals(Arrays.asList(3L, 3L, 3L, 3L, 3L, 3L), c.result);
    }
}
