/*
 * Stand-in for the broker's trading server (stubserver): the accounts (guest included) with their
 * passwords and sessions and, for user accounts, their trading book (Ledger) and their settings:
 * service-notice flag, rate alerts, price-change alerts, push and mail settings, read notices.
 * All in memory, seeded from server-data.properties.
 */
package stubserver;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

final class Accounts {

    final Map<String, Account> byLogin = new LinkedHashMap<>();
    final Market market;
    final ServerData data;
    final int leverage;
    /** Margin ratios (percent of required margin) of the alarm and of the loss cut. */
    final int alarmRatio;
    final int lossCutRatio;
    private final Random keys;
    private final AtomicLong sessionCounter = new AtomicLong();
    private long idCounter = 10_000_000L;

    /** A rate alert (TR8102-8104). */
    static final class RateAlert {
        String no;
        String pair;
        String side;       // "1" bid, "2" ask
        String rate;
        String condition;  // "1" at or above, "2" at or below
        String status;     // "0" waiting, "1" notified
        long createdMillis;
    }

    /** A price-change alert (TR8302-8304). */
    static final class ChangeAlert {
        String id;
        String pair;
        String period;     // code 1-6
        String rate;
        String direction;
    }

    static final class Account {
        final String loginId;
        final String password;
        final boolean guest;
        final String accountNo;
        final String name;
        final boolean agreed;
        /** Cash balance in yen. */
        long cash;
        /** Session id of the latest login (earlier ones are forced out). */
        String sessionId = "";
        String loginDateTime = "";
        String lastLoginDateTime = "";
        Ledger ledger;
        /** "1" while a service message waits for the user's confirmation (TR8417/8418). */
        String serviceNotice = "0";
        final List<RateAlert> rateAlerts = new ArrayList<>();
        final List<ChangeAlert> changeAlerts = new ArrayList<>();
        /** Push settings (TR8305): the eleven flags and the chosen country codes. */
        String[] pushFlags = {"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1"};
        final List<String> pushCountries = new ArrayList<>();
        /** Mail settings (TR8100/8101): two addresses and the choices. */
        String mail1 = "";
        String mail2 = "";
        final List<String> mailChoices = new ArrayList<>();
        final Set<String> readNotices = new HashSet<>();
        /** Push history (TR8306), newest last. */
        final List<String[]> pushHistory = new ArrayList<>();
        /** Last time the push history was looked at (TR8307). */
        String pushSeen = "";
        /** Balance of the account deposits are transferred from (TR8175 "05", 8107/8108). */
        long depositSource;

        Account(ServerData.AccountSpec spec) {
            loginId = spec.loginId;
            password = spec.password;
            guest = spec.guest;
            accountNo = spec.accountNo;
            name = spec.name;
            agreed = spec.agreed;
            cash = spec.cash;
        }
    }

    Accounts(ServerData data, Market market) {
        this.data = data;
        this.market = market;
        this.leverage = Math.max(1, data.getInt("leverage", 25));
        this.alarmRatio = data.getInt("margin.alarm", 100);
        this.lossCutRatio = data.getInt("margin.lossCut", 50);
        this.keys = new Random(data.getLong("random.seed", 1L) ^ 0x5DEECE66DL);
        long now = Wire.now();
        for (ServerData.AccountSpec spec : data.accounts.values()) {
            Account a = new Account(spec);
            if (!a.guest) {
                a.ledger = new Ledger(a, market, this);
                seed(a, now);
            }
            byLogin.put(spec.loginId, a);
        }
    }

    /** An account by its login id, or by its account number (branch 3 + account 7 digits). */
    synchronized Account find(String loginId) {
        if (loginId == null) {
            return null;
        }
        String id = loginId.trim();
        Account a = byLogin.get(id);
        if (a == null && !id.isEmpty()) {
            for (Account b : byLogin.values()) {
                if (!b.guest && id.equals(b.accountNo)) {
                    return b;
                }
            }
        }
        return a;
    }

    /** A new 8-digit id for orders, positions, executions and cash moves. */
    synchronized String nextId() {
        return String.valueOf(++idCounter);
    }

    /** An 8-character key for TR199 (letters and digits). */
    synchronized String newKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(keys.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A new session id (at most 85 characters) for a login. */
    synchronized String newSessionId(Account a) {
        long n = sessionCounter.incrementAndGet();
        return String.format("S%06d%s%016X", n, a.guest ? "G" : "U", keys.nextLong());
    }

    /** Runs resting orders against the rates; returns the login ids whose book changed. */
    synchronized List<String> onTick(long nowMillis) {
        List<String> changed = new ArrayList<>();
        synchronized (market) {
            for (Account a : byLogin.values()) {
                if (a.ledger != null && a.ledger.onTick(nowMillis)) {
                    changed.add(a.loginId);
                }
            }
        }
        return changed;
    }

    // ------------------------------------------------------------------ seed data

    /**
     * position.<login>.<n>=pair|side (buy/sell)|quantity|open rate|opened
     * order.<login>.<n>=pair|side|quantity|type (limit/stop)|price|expiry (day/week/gtc)[|close]
     * cash.<login>.<n>=when|kind (deposit/withdrawal)|amount|memo
     * alert.<login>.<n>=pair|side (bid/ask)|rate|condition (above/below)
     * push.<login>.<n>=when|type|title|key|subtitle|text (push history, TR8306)
     * notice.service.<login>=1 when a service message waits.
     * "When" is yyyyMMddHHmmss or relative to start: -3d, -5h.
     */
    private void seed(Account a, long now) {
        Ledger l = a.ledger;
        for (String[] f : numbered("cash." + a.loginId, 4)) {
            long when = when(f[0], now);
            long amount = Long.parseLong(f[2]);
            int kind = f[1].startsWith("with") ? 2 : 1;
            Ledger.CashMove m = new Ledger.CashMove();
            m.id = nextId();
            m.millis = when;
            m.kind = kind;
            m.amount = kind == 2 ? -Math.abs(amount) : Math.abs(amount);
            m.memo = f[3];
            l.cashMoves.add(m);
        }
        // The seeded cash balance is the account's cash now; earlier moves lead up to it.
        long balance = a.cash;
        for (int i = l.cashMoves.size() - 1; i >= 0; i--) {
            l.cashMoves.get(i).balance = balance;
            balance -= l.cashMoves.get(i).amount;
        }
        for (String[] f : numbered("position." + a.loginId, 5)) {
            Market.Instrument in = market.get(f[0]);
            if (in == null) {
                continue;
            }
            Ledger.Order o = l.newOrder(when(f[4], now));
            o.method = Ledger.USUAL;
            o.pair = in.code;
            o.side = f[1].startsWith("s") ? Ledger.SELL : Ledger.BUY;
            o.newClose = Ledger.NEW;
            o.type = Ledger.MARKET;
            o.qty = Long.parseLong(f[2]);
            o.expiry = Ledger.DAY;
            long rate = ServerData.scaled(f[3], in.spec.digits);
            l.add(o);
            o.state = Ledger.FILLED;
            o.filledMillis = o.createdMillis;
            o.fillRate = rate;
            o.filledQty = o.qty;
            Ledger.Position p = l.open(o, rate, o.qty, o.createdMillis);
            o.fillPositionId = p.id;
        }
        for (String[] f : numbered("order." + a.loginId, 6)) {
            Market.Instrument in = market.get(f[0]);
            if (in == null) {
                continue;
            }
            Ledger.Order o = l.newOrder(now);
            o.method = Ledger.USUAL;
            o.pair = in.code;
            o.side = f[1].startsWith("s") ? Ledger.SELL : Ledger.BUY;
            o.newClose = f.length > 6 && f[6].startsWith("close") ? Ledger.CLOSE : Ledger.NEW;
            o.qty = Long.parseLong(f[2]);
            o.type = f[3].startsWith("stop") ? Ledger.STOP : Ledger.LIMIT;
            long price = ServerData.scaled(f[4], in.spec.digits);
            if (o.type == Ledger.STOP) {
                o.stop = price;
            } else {
                o.limit = price;
            }
            o.expiry = f[5].startsWith("day") ? Ledger.DAY : f[5].startsWith("week") ? Ledger.WEEK : Ledger.GTC;
            o.expiresMillis = l.expiryMillis(o.expiry, "", "", now);
            o.state = Ledger.WORKING;
            l.add(o);
        }
        int slot = 0;
        for (String[] f : numbered("alert." + a.loginId, 4)) {
            RateAlert r = new RateAlert();
            r.no = String.valueOf(++slot);
            r.pair = f[0];
            r.side = f[1].startsWith("ask") ? "2" : "1";
            r.rate = f[2];
            r.condition = f[3].startsWith("below") ? "2" : "1";
            r.status = "0";
            r.createdMillis = now;
            a.rateAlerts.add(r);
        }
        for (String[] f : numbered("change." + a.loginId, 4)) {
            ChangeAlert c = new ChangeAlert();
            c.id = nextId();
            c.pair = f[0];
            c.period = f[1];
            c.rate = f[2];
            c.direction = f[3];
            a.changeAlerts.add(c);
        }
        for (String[] f : numbered("push." + a.loginId, 6)) {
            a.pushHistory.add(new String[]{String.valueOf(when(f[0], now)), f[1], f[2], f[3], f[4], f[5]});
        }
        a.serviceNotice = data.get("notice.service." + a.loginId, "0");
        if (data.props.getProperty("transfer.source." + a.loginId) != null) {
            a.depositSource = Long.parseLong(data.fields("transfer.source." + a.loginId, 2)[1]);
        }
        a.mail1 = data.get("mail." + a.loginId, "");
    }

    /** Entries key.1, key.2, ... as '|'-separated fields. */
    List<String[]> numbered(String key, int n) {
        List<String[]> out = new ArrayList<>();
        for (int i = 1; data.props.getProperty(key + "." + i) != null; i++) {
            out.add(data.fields(key + "." + i, n));
        }
        return out;
    }

    /** A time given as yyyyMMddHHmmss, or relative to now as -Nd / -Nh / -Nm. */
    long when(String s, long now) {
        String t = s.trim();
        if (t.isEmpty()) {
            return now;
        }
        if (t.startsWith("-")) {
            long n = Long.parseLong(t.substring(1, t.length() - 1));
            char unit = t.charAt(t.length() - 1);
            long ms = unit == 'd' ? 86_400_000L : unit == 'h' ? 3_600_000L : 60_000L;
            return now - n * ms;
        }
        LocalDateTime lt = LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        return ZonedDateTime.of(lt, market.zone).toInstant().toEpochMilli();
    }
}
