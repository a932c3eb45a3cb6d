/*
 * Sends two requests through RequestBuilder over a fresh Loopback connection and reads both off
 * the wire. It then writes replies built from them in the opposite order and checks that each
 * Recorder gets the result decoded from its own reply. The connection is opened before each test
 * and closed after it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.torvanor.FixedRecordT;

/** A reply reaches the callback of the request whose serial it echoes, with the object its TR's parser builds. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRoutingTest {
    private Loopback server;

    @Before
    public void connect() throws Exception {
        server = new Loopback();
    }

    @After
    public void disconnect() throws Exception {
        server.close();
    }

    /**
     * Builds a FixedRecordT reply body from exactly six values placed in int1 to int6; fewer than
     * six throw ArrayIndexOutOfBoundsException, and extra ones are ignored. SocketReaderTest uses
     * it too.
     */
    static FixedRecordT session(int... values) {
        FixedRecordT t = new FixedRecordT();
        t.int1.set(values[0]);
        t.int2.set(values[1]);
        t.int3.set(values[2]);
        t.int4.set(values[3]);
        t.int5.set(values[4]);
        t.int6.set(values[5]);
        return t;
    }

    @Test
    public void repliesInReverseOrderReachTheirOwnCallbacks() throws Exception {
        Loopback.Recorder first = new Loopback.Recorder();
        Loopback.Recorder second = new Loopback.Recorder();
        // Both requests go out before any reply arrives, so two are pending at once with different
        // serials.
        RequestBuilder.OrderRequests.sendSymbolClear(false, first);
        RequestBuilder.OrderRequests.sendSymbolClear(false, second);
        byte[] q1 = server.readPacket();
        byte[] q2 = server.readPacket();

        byte[] r2 = Loopback.reply(q2, 0, session(2025, 6, 30, 9, 0, 153000));
        byte[] r1 = Loopback.reply(q1, 0, session(2024, 12, 31, 8, 30, 243000));
        // r2 is written first; if replies were matched by arrival order instead of by echoed
        // serial, first would get second's values.
        server.write(r2, 0, r2.length);
        server.write(r1, 0, r1.length);

        assertTrue(Loopback.waitFor(() -> first.responded && second.responded));
        // The reply header echoes the request's TR code, so 2815 is the code that sendSymbolClear
        // sends.
        assertEquals(2815, first.trCode);
        // TR2815's parser: the six values as Longs, a time past midnight (24xxxx) wrapped.
        assertEquals(Arrays.asList(2024L, 12L, 31L, 8L, 30L, 3000L), first.result);
        // A time within the day such as 153000 passes through unchanged.
        assertEquals(Arrays.asList(2025L, 6L, 30L, 9L, 0L, 153000L), second.result);
    }
}
