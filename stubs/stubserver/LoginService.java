/*
 * Stand-in for the broker's trading server (stubserver): the connection handshake.
 * TR351 app version, TR199 key, TR108 login (guest and user), TR301 instrument list.
 */
package stubserver;

import app.torvanor.CodeRecord;
import app.torvanor.FixedRecordV;
import app.torvanor.LoginMessage;
import app.torvanor.RecordDelta;
import app.torvanor.ShortRecord2;
import app.torvanor.ShortRecord3;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class LoginService {

    /** The app's TR301 reader steps 109 bytes per instrument record (record plus one pad byte). */
    static final int MASTER_STRIDE = 109;
    static final int MASTER_HEAD = 18;

    private final TradingServer server;

    LoginService(TradingServer server) {
        this.server = server;
    }

    void register(Map<Integer, TradingServer.Handler> h) {
        h.put(351, this::appVersion);
        h.put(199, this::key);
        h.put(108, this::login);
        h.put(301, this::instruments);
    }

    /** TR351: the server's version and its update fields. */
    private void appVersion(Session s, Session.Request r) {
        String[] parts = server.getServerVersion().trim().split("\\.");
        RecordDelta rd = new RecordDelta();
        Wire.text(rd.text2, parts.length > 0 ? parts[0] : "0");
        Wire.text(rd.text3, parts.length > 1 ? parts[1] : "0");
        Wire.text(rd.text4, parts.length > 2 ? parts[2] : "0");
        ServerData d = server.data;
        Wire.text(rd.text5, d.get("server.version.updateTime", ""));
        Wire.text(rd.text6, d.get("server.version.link", ""));
        Wire.text(rd.text7, d.get("server.version.messageFlag", ""));
        Wire.text(rd.text8, d.get("server.version.quitFlag", ""));
        Wire.text(rd.text9, d.get("server.version.message", ""));
        s.reply(r, 0, Wire.bytes(rd));
    }

    /** TR199: a fresh 8-character key; later AES bodies of this connection use it. */
    private void key(Session s, Session.Request r) {
        String key = server.accounts.newKey();
        s.setKey(key);
        CodeRecord cr = new CodeRecord();
        Wire.text(cr.codeValue, key);
        s.reply(r, 0, Wire.bytes(cr));
    }

    /** TR108: checks id and password; answers the session id, account and times. */
    private void login(Session s, Session.Request r) {
        LoginMessage lm = Wire.read(new LoginMessage(), r.body, 0);
        String id = Wire.str(lm.userName);
        String password = Wire.str(lm.sessionToken);
        Accounts.Account a = server.accounts.find(id);
        if (a == null || !a.password.equals(password)) {
            server.error(s, r, "login");
            return;
        }
        if (!a.agreed) {
            server.error(s, r, "agreement");
            return;
        }
        String now = LocalDateTime.now(server.market.zone).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        String sessionId = server.accounts.newSessionId(a);
        if (!a.guest) {
            // A second login of the same user ends the earlier session (TR102 -> the app's 510).
            for (Session other : server.sessionsOf(a.loginId)) {
                if (other != s) {
                    other.sessionId = "";
                    other.push(102, 0, null);
                }
            }
        }
        synchronized (server.accounts) {
            a.lastLoginDateTime = a.loginDateTime;
            a.sessionId = sessionId;
            a.loginDateTime = now;
        }
        s.account = a;
        s.sessionId = sessionId;

        ShortRecord3 sr = new ShortRecord3();
        Wire.text(sr.userId, a.loginId);
        Wire.text(sr.loginId, a.loginId);
        Wire.text(sr.ipAddress, s.socket.getInetAddress().getHostAddress());
        Wire.text(sr.privateIpAddress, Wire.str(lm.deviceId));
        Wire.text(sr.marketDivision, "1");
        Wire.text(sr.sessionId, sessionId);
        Wire.text(sr.accountId, a.accountNo);
        Wire.text(sr.loginDateTime, now);
        Wire.text(sr.deadlineFlag, "0");
        Wire.text(sr.serverDateTime, now);
        s.reply(r, 0, Wire.bytes(sr));
    }

    /** TR301: master version, then one record per instrument. */
    private void instruments(Session s, Session.Request r) {
        java.util.List<ServerData.InstrumentSpec> list = server.data.instruments;
        byte[] body = new byte[MASTER_HEAD + MASTER_STRIDE * list.size()];
        System.arraycopy(Wire.int32(list.size()), 0, body, 0, 4);
        Wire.put(body, 5, 13, server.data.get("master.version", "0000000000001"));
        int at = MASTER_HEAD;
        for (ServerData.InstrumentSpec spec : list) {
            FixedRecordV v = new FixedRecordV();
            indexBlock(v.indexBlock, spec);
            Wire.text(v.text1, String.valueOf(spec.pipRatio));
            Wire.text(v.text2, String.valueOf(spec.liquidationValue));
            LocalDateTime now = LocalDateTime.now(server.market.zone);
            String today = now.format(DateTimeFormatter.BASIC_ISO_DATE);
            Wire.text(v.text3, today);
            Wire.text(v.text4, swapText(spec));
            Wire.text(v.text5, today);
            Wire.text(v.text6, java.math.BigDecimal.valueOf(
                    server.market.quote(server.market.get(spec.code), Wire.now()).prevClose,
                    spec.digits).toPlainString());
            Wire.text(v.text7, today);
            Wire.text(v.text8, String.valueOf(spec.tradingUnit));
            byte[] rec = Wire.bytes(v);
            System.arraycopy(rec, 0, body, at, rec.length);
            at += MASTER_STRIDE;
        }
        s.reply(r, 0, body);
    }

    private static String swapText(ServerData.InstrumentSpec spec) {
        return stripZeros(spec.buySwap);
    }

    static String stripZeros(double v) {
        java.math.BigDecimal b = java.math.BigDecimal.valueOf(v).stripTrailingZeros();
        return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
    }

    /**
     * The 20-byte index block the app keys instruments by: product code, currency pair, blank,
     * market code, item code, digits as an ASCII digit, position and adjust bytes.
     */
    static void indexBlock(ShortRecord2 b, ServerData.InstrumentSpec spec) {
        b.number1.set((byte) '2');
        Wire.text(b.text1, spec.code);
        Wire.text(b.text2, "   ");
        Wire.text(b.text3, spec.marketCode);
        Wire.text(b.text4, spec.itemCode);
        b.number2.set((byte) ('0' + spec.digits));
        b.number3.set((byte) '0');
        b.number4.set((byte) '0');
    }
}
