/*
 * Acts as the server for a login handshake over a fresh Loopback connection. The first request
 * read must be TR199, the reply hands back a key in a CodeRecord, and the next request, TR108, is
 * decrypted with AES under that key so its header fields and plain body can be checked.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.torvanor.CodeRecord;
import app.torvanor.LoginMessage;

/** A request carries the header the server's reader parses, and its AES body opens with the TR199 key. */
@RunWith(RobolectricTestRunner.class)
public class RequestHeaderTest {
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
    public void loginAfterTr199IsFramedAndEncryptedWithItsKey() throws Exception {
        // On this fresh connection the logout call first produces a TR199 request, before anything
        // else is sent.
        RequestBuilder.OrderRequests.sendLogout(false, new NoResponseCallback());
        byte[] keyRequest = server.readPacket();
        Loopback.assertFramed(keyRequest, 199);

        // These eight characters plus the eight-byte suffix added when decrypting make a 16-byte
        // key, the size AES-128 needs.
        String key = "Q7w2Er9T";
        CodeRecord code = new CodeRecord();
        code.codeValue.set(key);
        byte[] reply = Loopback.reply(keyRequest, 0, code);
        server.write(reply, 0, reply.length);

        // The key reply makes the client send the (guest) login, TR108, AES-encrypted.
        byte[] login = server.readPacket();
        Loopback.assertFramed(login, 108);
        int serial = Integer.parseInt(Loopback.text(login, 36, 10));
        // The login must carry a new serial rather than reuse the key request's.
        assertNotEquals(Integer.parseInt(Loopback.text(keyRequest, 36, 10)), serial);
        assertEquals(2, login[12]);
        int encLength = Loopback.header(login).getInt(32);
        // The encrypted length at offset 32 must cover every byte after the 76-byte header.
        assertEquals(login.length - 76, encLength);

        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec((key + "KEY_PART").getBytes(StandardCharsets.US_ASCII), "AES"));
        byte[] body = aes.doFinal(login, 76, encLength);
        // The plain length sits at offset 24. With PKCS5 padding the encrypted length is the next
        // multiple of 16 above it, so a 30-byte body takes 32 bytes and a 32-byte body takes 48.
        assertEquals(Loopback.header(login).getInt(24), body.length);
        // The body must equal a LoginMessage with every field left at its default.
        assertArrayEquals(new LoginMessage().toBytes(), body);
    }
}
