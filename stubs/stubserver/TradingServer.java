/*
 * Stand-in for the broker's trading server (stubserver). The app talks to its broker's server over
 * one TCP socket (app.core.Config IP/PORT from setting.properties); that server can't be had, so
 * this program takes its place: it listens on the configured IP, speaks the app's protocol, keeps
 * its state in memory (seeded from server-data.properties) and computes every answer from that
 * state and the request.
 *
 * Start in-process: TradingServer.start(port) ... stop(). From the command line:
 *   java -cp <classes> stubserver.TradingServer [--port N] [--data FILE] [SECONDS]
 * runs until stopped, or for SECONDS seconds when given.
 */
package stubserver;

import app.core.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TradingServer {

    /** Handles one request TR. */
    interface Handler {
        void handle(Session session, Session.Request request) throws Exception;
    }

    final ServerData data;
    final Market market;
    final Accounts accounts;
    final Map<Integer, Handler> handlers = new HashMap<>();
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    volatile long replyDelay;
    private final ServerSocket serverSocket;
    private final ScheduledExecutorService clock;
    private final AtomicInteger sessionIds = new AtomicInteger();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile boolean running = true;
    private volatile boolean verbose = Boolean.getBoolean("stubserver.verbose");
    final QuoteService quotes;
    final TradeService trades;
    final InfoService info;
    /** Server version answered to TR351; starts from the data file. */
    volatile String serverVersion;

    private TradingServer(int port, ServerData data) throws IOException {
        this.data = data;
        long now = Wire.now();
        this.market = new Market(data, now);
        this.accounts = new Accounts(data, market);
        this.serverVersion = data.get("server.version", "1.0.0");
        new LoginService(this).register(handlers);
        quotes = new QuoteService(this);
        quotes.register(handlers);
        info = new InfoService(this);
        info.register(handlers);
        new PositionService(this).register(handlers);
        new OrderQueryService(this).register(handlers);
        new AccountService(this).register(handlers);
        trades = new TradeService(this);
        trades.register(handlers);

        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName(Config.ip), port));

        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stubserver-clock");
            t.setDaemon(true);
            return t;
        });
        clock.scheduleAtFixedRate(this::onTick, market.tickMillis, market.tickMillis, TimeUnit.MILLISECONDS);
        int heartbeat = data.getInt("heartbeat.seconds", 30);
        if (heartbeat > 0) {
            clock.scheduleAtFixedRate(this::onHeartbeat, heartbeat, heartbeat, TimeUnit.SECONDS);
        }
        Thread acceptor = new Thread(this::acceptLoop, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        log("listening on " + Config.ip + ":" + serverSocket.getLocalPort());
    }

    /**
     * Starts a server on the configured IP and the given port (0 = any free port), with the
     * default data file. A port in use or a missing data file throws UncheckedIOException.
     */
    public static TradingServer start(int port) {
        return start(port, null);
    }

    /** Starts a server on the configured IP and the given port, seeded from the given data file. */
    public static TradingServer start(int port, Path dataFile) {
        try {
            return new TradingServer(port, ServerData.load(dataFile));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Stops listening, closes every connection and the clock. */
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        clock.shutdownNow();
        for (Session s : sessions) {
            s.close();
        }
        stopped.countDown();
        log("stopped");
    }

    public boolean isRunning() {
        return running;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Number of open client connections. */
    public int getConnectionCount() {
        return sessions.size();
    }

    /** Drops every client connection (the server stays up), as a broken line would. */
    public int dropConnections() {
        int n = 0;
        for (Session s : sessions) {
            s.close();
            n++;
        }
        return n;
    }

    /** Sends each reply (not pushes) this many milliseconds late, as over a slow network; 0: at once. */
    public void setReplyDelay(long millis) {
        this.replyDelay = millis;
    }

    /** Changes the version answered to TR351 (major.minor.patch). */
    public void setServerVersion(String version) {
        this.serverVersion = version;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    /** Current bid of an instrument as a decimal string, or null for an unknown code. */
    public String getBid(String code) {
        Market.Instrument in = market.get(code);
        if (in == null) {
            return null;
        }
        synchronized (market) {
            return java.math.BigDecimal.valueOf(in.bid, in.spec.digits).toPlainString();
        }
    }

    /**
     * Sets an instrument's bid (decimal text) as the next tick: the rate is recorded in the bars,
     * pushed to registered sessions, and resting orders and alerts are checked against it.
     */
    public void setBid(String code, String bid) {
        Market.Instrument in = market.get(code);
        if (in == null) {
            throw new IllegalArgumentException("unknown instrument " + code);
        }
        long now = Wire.now();
        synchronized (market) {
            in.set(now, ServerData.scaled(bid, in.spec.digits));
        }
        afterTick(java.util.Collections.singletonList(in), now);
    }

    /** Pushes an operator message (503) that the app shows in a dialog on every session. */
    public void broadcast(String message) {
        app.torvanor.RecordTheta t = new app.torvanor.RecordTheta();
        Wire.text(t.text2, "1");
        Wire.text(t.text3, market.local(Wire.now()).format(Service.DATE_TIME));
        Wire.text(t.text4, message);
        pushTo(null, 503, 0, Wire.bytes(t));
    }

    /** Adds a notice for everyone and pushes it (504) to every session. */
    public void addNotice(String title, String body) {
        info.addNotice(title, body);
    }

    /** Adds a notice for one account and pushes it (8956) to that account's sessions. */
    public void addCustomerNotice(String loginId, String category, String title, String body) {
        info.addCustomerNotice(loginId, category, title, body);
    }

    /** Number of the account's notices it has not read yet (TR8373 marks one read). */
    public int getUnreadNotices(String loginId) {
        return info.unread(accounts.find(loginId));
    }

    /** Adds a news article (vendor and category codes as in the data file) and pushes it (505) to everyone. */
    public void addNews(String vendor, String origin, String categoryCode, String headline, String body) {
        info.addNews(vendor, origin, categoryCode, headline, body);
    }

    /** Cash balance (yen) of a user account. */
    public long getCash(String loginId) {
        Accounts.Account a = accounts.find(loginId);
        synchronized (accounts) {
            return a == null ? 0 : a.cash;
        }
    }

    /** Open positions of a user account: id, pair, side (1 buy, 2 sell), qty, rate, order. */
    public List<Map<String, String>> getPositions(String loginId) {
        return rows(loginId, a -> a.ledger == null ? List.of() : a.ledger.positions.values(), p -> fields(
                "id", p.id, "pair", p.pair, "side", String.valueOf(p.side), "qty", String.valueOf(p.qty),
                "rate", decimal(p.openRate, p.pair), "order", p.orderId));
    }

    /**
     * Orders of a user account: id, method (1 usual, 2 streaming, 3 OCO, 4 IFD, 5 IFO), pair, side
     * (1 buy, 2 sell), newClose (1 new, 2 close, 3 FIFO), type (1 market, 2 limit, 3 stop, 4 stop
     * limit, 9 trail, 10 OCO pair), limit, stop, trail, qty, expiry (1 day, 2 week, 3 GTC, 6 GTD,
     * 7 immediate), state (2 working, 10 waiting, 4 filled, 6 cancelled, 9 expired), parent, child.
     */
    public List<Map<String, String>> getOrders(String loginId) {
        return rows(loginId, a -> a.ledger == null ? List.of() : a.ledger.orders.values(), o -> fields(
                "id", o.id, "method", String.valueOf(o.method), "pair", o.pair, "side", String.valueOf(o.side),
                "newClose", String.valueOf(o.newClose), "type", String.valueOf(o.type),
                "limit", decimal(o.limit, o.pair), "stop", decimal(o.stop, o.pair), "trail", decimal(o.trail, o.pair),
                "qty", String.valueOf(o.qty), "expiry", String.valueOf(o.expiry), "state", String.valueOf(o.state),
                "parent", o.parentId, "child", o.childId, "fillRate", decimal(o.fillRate, o.pair)));
    }

    /** Executions of a user account: id, order, position, pair, side, newClose, qty, rate, profit, swap. */
    public List<Map<String, String>> getExecutions(String loginId) {
        return rows(loginId, a -> a.ledger == null ? List.of() : a.ledger.executions, e -> fields(
                "id", e.id, "order", e.orderId, "position", e.positionId, "pair", e.pair,
                "side", String.valueOf(e.side), "newClose", String.valueOf(e.newClose), "qty", String.valueOf(e.qty),
                "rate", decimal(e.rate, e.pair), "profit", String.valueOf(e.profit), "swap", String.valueOf(e.swap)));
    }

    /** Cash movements of a user account: id, kind (1 deposit, 2 withdrawal, 3 trading, 4 swap), amount, balance. */
    public List<Map<String, String>> getCashMoves(String loginId) {
        return rows(loginId, a -> a.ledger == null ? List.of() : a.ledger.cashMoves, c -> fields(
                "id", c.id, "kind", String.valueOf(c.kind), "amount", String.valueOf(c.amount),
                "balance", String.valueOf(c.balance), "memo", c.memo));
    }

    /** Rate alerts of an account (TR8102-8104): no, pair, side (1 bid, 2 ask), rate, condition (1 above, 2 below), status. */
    public List<Map<String, String>> getRateAlerts(String loginId) {
        return rows(loginId, a -> a.rateAlerts, al -> fields("no", al.no, "pair", al.pair, "side", al.side,
                "rate", al.rate, "condition", al.condition, "status", al.status));
    }

    /** Price-change alerts of an account (TR8302-8304): id, pair, period (code 1-6), rate, direction. */
    public List<Map<String, String>> getChangeAlerts(String loginId) {
        return rows(loginId, a -> a.changeAlerts, c -> fields("id", c.id, "pair", c.pair, "period", c.period,
                "rate", c.rate, "direction", c.direction));
    }

    /** One row per item of an account's list, read under the accounts' lock; none for an unknown account. */
    private <T> List<Map<String, String>> rows(String loginId,
            java.util.function.Function<Accounts.Account, java.util.Collection<T>> items,
            java.util.function.Function<T, Map<String, String>> row) {
        List<Map<String, String>> out = new ArrayList<>();
        Accounts.Account a = accounts.find(loginId);
        if (a == null) {
            return out;
        }
        synchronized (accounts) {
            for (T item : items.apply(a)) {
                out.add(row.apply(item));
            }
        }
        return out;
    }

    private static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** A scaled rate of a pair as its decimal text; "" for none (0). */
    private String decimal(long scaled, String pair) {
        return scaled > 0 ? java.math.BigDecimal.valueOf(scaled, market.get(pair).spec.digits).toPlainString() : "";
    }

    /**
     * Push settings of an account (TR8305): "flags", the eleven flags as "0"/"1" in the request's order (high, mid,
     * low, indicator notice, indicator result, market fluctuation, information, execution, pre-alert, alert, loss
     * cut) joined by commas, and "countries", the chosen country codes joined by commas.
     */
    public Map<String, String> getPushSettings(String loginId) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        Accounts.Account a = accounts.find(loginId);
        if (a == null) {
            return m;
        }
        synchronized (accounts) {
            m.put("flags", String.join(",", a.pushFlags));
            m.put("countries", String.join(",", a.pushCountries));
        }
        return m;
    }

    /** Mail settings of an account (TR8100/8101): "mail1", "mail2" and "codes", the choices 01-31 joined by commas. */
    public Map<String, String> getMailSettings(String loginId) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        Accounts.Account a = accounts.find(loginId);
        if (a == null) {
            return m;
        }
        synchronized (accounts) {
            m.put("mail1", a.mail1);
            m.put("mail2", a.mail2);
            m.put("codes", String.join(",", a.mailChoices));
        }
        return m;
    }

    /** Number of live ticks the market has made since start. */
    public long getTickCount() {
        return market.ticks();
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Waits until stop() has been called, at most the given milliseconds. */
    public boolean awaitStop(long millis) throws InterruptedException {
        return stopped.await(millis, TimeUnit.MILLISECONDS);
    }

    // ------------------------------------------------------------------ internals

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session s = new Session(this, socket, sessionIds.incrementAndGet());
                sessions.add(s);
                Thread t = new Thread(s, "stubserver-session-" + s.id);
                t.setDaemon(true);
                t.start();
                log("session " + s.id + " connected from " + socket.getRemoteSocketAddress());
            } catch (SocketException e) {
                if (running) {
                    log("accept: " + e.getMessage());
                }
            } catch (IOException e) {
                log("accept: " + e.getMessage());
            }
        }
    }

    void closed(Session s) {
        sessions.remove(s);
        log("session " + s.id + " closed");
    }

    void handle(Session s, Session.Request r) {
        if (verbose) {
            log("session " + s.id + " <- TR" + r.tr + " serial=" + r.serial + " op=" + r.operation + " body=" + r.body.length);
        }
        Handler h = handlers.get(r.tr);
        if (h == null) {
            if (r.tr == 900) {
                return; // the client's heartbeat answer
            }
            error(s, r, "unknown");
            return;
        }
        try {
            h.handle(s, r);
        } catch (Exception e) {
            log("TR" + r.tr + " failed: " + e);
            if (verbose) {
                e.printStackTrace();
            }
            error(s, r, "unknown");
        }
    }

    /** Replies with an error code and message from the data file's error.<name> entry. */
    void error(Session s, Session.Request r, String name) {
        String[] e = data.error(name);
        s.reply(r, Integer.parseInt(e[0]), Wire.errorBody(e[0], e[1]));
    }

    private void onTick() {
        try {
            long now = Wire.now();
            afterTick(market.tick(now), now);
        } catch (RuntimeException e) {
            log("tick failed: " + e);
        }
    }

    /** After rates moved: fills and alerts, then the quote pushes to registered sessions. */
    private void afterTick(List<Market.Instrument> changed, long now) {
        for (String loginId : accounts.onTick(now)) {
            trades.notifyBookChanged(loginId);
        }
        info.checkAlerts();
        if (changed.isEmpty()) {
            return;
        }
        for (Session s : sessions) {
            for (Market.Instrument in : changed) {
                if (s.quoteCodes.contains(in.code)) {
                    s.push(7432, 3, quotes.tickBody(in, now));
                }
                if (s.nakaneCodes.contains(in.code)) {
                    s.push(7434, 3, quotes.nakaneBody(in, now));
                }
            }
        }
    }

    private void onHeartbeat() {
        for (Session s : sessions) {
            s.push(900, 0, null);
        }
    }

    void log(String message) {
        if (verbose || message.startsWith("listening") || message.startsWith("stopped")) {
            System.out.println("[stubserver] " + message);
        }
    }

    /** Pushes to every open session of an account (or of every session when loginId is null). */
    void pushTo(String loginId, int tr, int errCode, byte[] body) {
        for (Session s : sessions) {
            Accounts.Account a = s.account;
            if (loginId == null || (a != null && a.loginId.equals(loginId))) {
                s.push(tr, errCode, body);
            }
        }
    }

    List<Session> sessionsOf(String loginId) {
        List<Session> out = new ArrayList<>();
        for (Session s : sessions) {
            Accounts.Account a = s.account;
            if (a != null && a.loginId.equals(loginId)) {
                out.add(s);
            }
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        int port = Config.port;
        Path dataFile = null;
        long seconds = -1;
        for (int i = 0; i < args.length; i++) {
            if ("--port".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if ("--data".equals(args[i]) && i + 1 < args.length) {
                dataFile = Paths.get(args[++i]);
            } else if ("--verbose".equals(args[i])) {
                System.setProperty("stubserver.verbose", "true");
            } else {
                seconds = Long.parseLong(args[i]);
            }
        }
        final TradingServer server = start(port, dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        if (seconds >= 0) {
            server.awaitStop(seconds * 1000L);
            server.stop();
        } else {
            server.awaitStop(Long.MAX_VALUE);
        }
    }
}
