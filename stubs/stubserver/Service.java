/*
 * Stand-in for the broker's trading server (stubserver): what the request handlers share: the
 * session check of the 140-byte request header, its echo into reply headers, number and date
 * formats, and the display texts (from server-data.properties) that replies carry.
 */
package stubserver;

import app.torvanor.HeaderRecord;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

abstract class Service {

    /** Width of the header every account request starts with. */
    static final int HEADER = 140;
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    final TradingServer server;
    final Market market;
    final Accounts accounts;
    final ServerData data;

    Service(TradingServer server) {
        this.server = server;
        this.market = server.market;
        this.accounts = server.accounts;
        this.data = server.data;
    }

    abstract void register(Map<Integer, TradingServer.Handler> h);

    /**
     * The logged-in user of a request whose header carries this session's id; otherwise the
     * session error is answered and null returned.
     */
    Accounts.Account user(Session s, Session.Request r) {
        Accounts.Account a = s.account;
        String sid = Wire.get(r.body, 55, 85);
        if (a == null || a.guest || a.ledger == null || s.sessionId.isEmpty() || !s.sessionId.equals(sid)
                || !sid.equals(a.sessionId)) {
            server.error(s, r, "session");
            return null;
        }
        return a;
    }

    /** Any session that has logged in (guest included). */
    Accounts.Account anyone(Session s, Session.Request r) {
        Accounts.Account a = s.account;
        if (a == null) {
            server.error(s, r, "session");
            return null;
        }
        return a;
    }

    /** Copies the request's header fields into a reply header. */
    static void echo(HeaderRecord h, Session.Request r) {
        Wire.text(h.text2, Wire.get(r.body, 0, 11));
        Wire.text(h.text3, Wire.get(r.body, 11, 16));
        Wire.text(h.text4, Wire.get(r.body, 27, 16));
        Wire.text(h.text5, Wire.get(r.body, 43, 2));
        Wire.text(h.text6, Wire.get(r.body, 45, 10));
        Wire.text(h.text7, Wire.get(r.body, 55, 85));
    }

    /** The request header as raw bytes (140), for replies the app slices by offset. */
    static byte[] headerBytes(Session.Request r) {
        byte[] out = new byte[HEADER];
        if (r.body != null) {
            System.arraycopy(r.body, 0, out, 0, Math.min(HEADER, r.body.length));
        }
        return out;
    }

    // ------------------------------------------------------------------ formats

    String rate(String pair, long scaled) {
        Market.Instrument in = market.get(pair);
        int digits = in == null ? 3 : in.spec.digits;
        return BigDecimal.valueOf(scaled, digits).toPlainString();
    }

    /** A decimal rate text to scaled units (0 for empty or unreadable text). */
    long parseRate(String pair, String text) {
        Market.Instrument in = market.get(pair);
        if (in == null || text == null) {
            return 0;
        }
        String t = text.replace(",", "").trim();
        if (t.isEmpty()) {
            return 0;
        }
        try {
            return new BigDecimal(t).movePointRight(in.spec.digits).setScale(0, java.math.RoundingMode.HALF_UP)
                    .longValueExact();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static long parseLong(String text) {
        try {
            String t = text == null ? "" : text.replace(",", "").trim();
            return t.isEmpty() ? 0 : new BigDecimal(t).longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Plain yen amount with sign, no grouping. */
    static String yen(long v) {
        return String.valueOf(v);
    }

    /** Yen amount with thousands separators. */
    static String yenComma(long v) {
        return String.format("%,d", v);
    }

    /** One unit of "pip" of a pair in scaled units. */
    long pip(String pair) {
        Market.Instrument in = market.get(pair);
        return in == null ? 1 : Math.max(1, in.spec.pipRatio * 10L);
    }

    String dateTime(long millis) {
        return millis <= 0 ? "" : market.local(millis).format(DATE_TIME);
    }

    String date(long millis) {
        return millis <= 0 ? "" : market.local(millis).format(DATE);
    }

    String ymd(long millis) {
        return millis <= 0 ? "" : market.local(millis).format(YMD);
    }

    LocalDateTime now() {
        return market.local(Wire.now());
    }

    // ------------------------------------------------------------------ texts

    /** A display text from the data file: text.<group>.<code>. */
    String text(String group, int code) {
        return data.get("text." + group + "." + code, "");
    }

    String sideText(int side) {
        return text("side", side);
    }

    String tradeText(int newClose) {
        return text("trade", newClose);
    }

    String methodText(int method) {
        return text("method", method);
    }

    String typeText(int type) {
        return text("type", type);
    }

    String stateText(int state) {
        return text("state", state);
    }

    String expiryText(int expiry) {
        return text("expiry", expiry);
    }
}
