/*
 * Stand-in for the broker's trading server (stubserver): orders. Checks (TR8171 usual, streaming
 * and OCO; TR8172 IFD/IFO; TR8176 closes; TR8174 changes) validate the request against the
 * account's margin, positions and the live rate and answer with the values the confirm dialog
 * shows and a warning code; the orders themselves (TR8071, 8072, 8073, 8074) go into the
 * account's book (Ledger), market and streaming orders filling at once. TR8076 cancels chosen
 * orders, TR8078 all of them, TR8201 answers the amounts a pair can be traded in.
 */
package stubserver;

import app.torvanor.AccountRecord;
import app.torvanor.AddressRecord;
import app.torvanor.CustomerRecord;
import app.torvanor.HeaderRecord;
import app.torvanor.LargeRecord;
import app.torvanor.PositionQueryRecord;
import app.torvanor.RecordJ1;
import app.torvanor.RecordM0;
import app.torvanor.SettlementOrderRecord;
import app.torvanor.ShortRecord;
import app.torvanor.VendorRecord;
import app.torvanor.WideRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TradeService extends Service {

    TradeService(TradingServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, TradingServer.Handler> h) {
        h.put(8171, (s, r) -> usual(s, r, false));
        h.put(8071, (s, r) -> usual(s, r, true));
        h.put(8172, (s, r) -> linked(s, r, false));
        h.put(8072, (s, r) -> linked(s, r, true));
        h.put(8176, (s, r) -> close(s, r, false));
        h.put(8073, (s, r) -> close(s, r, true));
        h.put(8174, (s, r) -> change(s, r, false));
        h.put(8074, (s, r) -> change(s, r, true));
        h.put(8076, this::cancelChosen);
        h.put(8078, this::cancelAll);
        h.put(8201, this::amounts);
    }

    /**
     * Tells the account's sessions that orders or positions changed (push 8951), and puts each
     * new execution into the account's push history.
     */
    void notifyBookChanged(String loginId) {
        Accounts.Account a = accounts.find(loginId);
        if (a == null || a.ledger == null) {
            return;
        }
        List<Ledger.Execution> fresh;
        synchronized (accounts) {
            fresh = new ArrayList<>(a.ledger.unreported);
            a.ledger.unreported.clear();
        }
        for (Ledger.Execution e : fresh) {
            String title = data.get("text.push.execution", "") + " " + e.pair + " " + sideText(e.side) + " "
                    + tradeText(e.newClose) + " " + e.qty + " @" + rate(e.pair, e.rate);
            server.info.recordPush(a, "execution", title, e.id, e.pair, title);
        }
        byte[] body = new byte[HEADER + 32];
        Wire.put(body, 0, 11, a.loginId);
        Wire.put(body, HEADER, 12, a.accountNo);
        Wire.put(body, HEADER + 12, 20, dateTime(Wire.now()));
        server.pushTo(loginId, 8951, 0, body);
    }

    // ------------------------------------------------------------------ parsed order input

    /** One order as asked for, in the server's own terms. */
    static final class Input {
        int method;
        String pair = "";
        long qty;
        int type;
        int side;
        int newClose;
        long limit;
        long stop;
        long trail;
        long shown;       // streaming: the rate on the user's screen
        long slippage;    // streaming: allowed move in pips
        int expiry;
        String gtdDate = "";
        String gtdTime = "";
        String orderNo = "";
        List<String> positionIds = new ArrayList<>();
        Input second;     // IFD/IFO second leg
    }

    /** Result of a check: an error name, or a warning code 0-3 and the values shown. */
    static final class Check {
        String error;
        int warning;
        long estimate;    // closes: profit/loss at the current rate
        long atLimit;     // OCO closes: profit/loss if the limit fills
        long atStop;      // OCO closes: profit/loss if the stop fills
    }

    private static int code(String text, int def) {
        return parseInt(text, def);
    }

    /** An expiry code: 6 is a date and time (GTD); 4 is taken as GTD too when a date comes with it. */
    private static int expiryCode(String text, String gtdDate, int def) {
        int e = parseInt(text, def);
        return e == 4 && !gtdDate.trim().isEmpty() ? Ledger.GTD : e;
    }

    private Input fromShort(ShortRecord q) {
        Input in = new Input();
        in.method = code(Wire.str(q.text5), Ledger.USUAL);
        in.pair = Wire.str(q.text7);
        in.qty = parseLong(Wire.str(q.text8));
        int type = code(Wire.str(q.text9), Ledger.MARKET);
        in.side = code(Wire.str(q.text10), Ledger.BUY);
        in.newClose = code(Wire.str(q.text11), Ledger.NEW);
        long p12 = parseRate(in.pair, Wire.str(q.text12));
        long p18 = parseRate(in.pair, Wire.str(q.text18));
        in.gtdDate = Wire.str(q.text21);
        in.gtdTime = Wire.str(q.text22);
        in.expiry = expiryCode(Wire.str(q.text13), in.gtdDate, Ledger.GTC);
        if (in.method == Ledger.STREAMING) {
            in.type = Ledger.MARKET;
            in.shown = p12;
            in.slippage = parseLong(Wire.str(q.text20));
            in.expiry = Ledger.IMMEDIATE;
        } else if (in.method == Ledger.OCO) {
            in.type = Ledger.OCO_PAIR;
            in.limit = p12;
            in.stop = p18;
        } else {
            in.type = type;
            if (type == Ledger.LIMIT) {
                in.limit = p12;
            } else if (type == Ledger.STOP) {
                in.stop = p18;
            } else if (type == Ledger.STOP_LIMIT) {
                in.limit = p12;
                in.stop = p18;
            } else if (type == Ledger.TRAIL) {
                in.stop = p18;
                in.trail = trailWidth(in.pair, Wire.str(q.text17));
            }
        }
        if (in.type == Ledger.MARKET) {
            in.expiry = in.method == Ledger.STREAMING ? Ledger.IMMEDIATE : Ledger.DAY;
        }
        return in;
    }

    /** A trail width given in pips (whole number) or as a price difference (with a point). */
    private long trailWidth(String pair, String text) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) {
            return 0;
        }
        if (t.contains(".")) {
            return parseRate(pair, t);
        }
        return parseLong(t) * pip(pair);
    }

    private Input fromAddress(AddressRecord q) {
        Input in = new Input();
        in.method = code(Wire.str(q.text5), Ledger.IFD);
        in.pair = Wire.str(q.text7);
        in.qty = parseLong(Wire.str(q.text8));
        in.type = code(Wire.str(q.text9), Ledger.LIMIT);
        in.side = code(Wire.str(q.text10), Ledger.BUY);
        in.newClose = Ledger.NEW;
        long p12 = parseRate(in.pair, Wire.str(q.text12));
        long p18 = parseRate(in.pair, Wire.str(q.text18));
        if (in.type == Ledger.LIMIT) {
            in.limit = p12;
        } else if (in.type == Ledger.STOP) {
            in.stop = p18;
        }
        in.gtdDate = Wire.str(q.text21);
        in.gtdTime = Wire.str(q.text22);
        in.expiry = in.type == Ledger.MARKET ? Ledger.DAY : expiryCode(Wire.str(q.text13), in.gtdDate, Ledger.GTC);

        Input second = new Input();
        second.method = in.method;
        second.pair = Wire.str(q.textA).isEmpty() ? in.pair : Wire.str(q.textA);
        second.qty = parseLong(Wire.str(q.textB));
        if (second.qty <= 0) {
            second.qty = in.qty;
        }
        int type2 = code(Wire.str(q.textC), Ledger.LIMIT);
        second.side = code(Wire.str(q.textD), in.side == Ledger.BUY ? Ledger.SELL : Ledger.BUY);
        second.newClose = Ledger.CLOSE;
        long f = parseRate(second.pair, Wire.str(q.textF));
        long l = parseRate(second.pair, Wire.str(q.textL));
        if (in.method == Ledger.IFO) {
            second.type = Ledger.OCO_PAIR;
            second.limit = f;
            second.stop = l;
        } else {
            second.type = type2;
            if (type2 == Ledger.LIMIT) {
                second.limit = f;
            } else if (type2 == Ledger.STOP) {
                second.stop = l;
            } else if (type2 == Ledger.TRAIL) {
                second.stop = l;
                second.trail = trailWidth(second.pair, Wire.str(q.textK));
            }
        }
        second.gtdDate = Wire.str(q.textO);
        second.gtdTime = Wire.str(q.textP);
        second.expiry = expiryCode(Wire.str(q.textG), second.gtdDate, Ledger.GTC);
        in.second = second;
        return in;
    }

    private Input fromSettlement(SettlementOrderRecord q, byte[] body) {
        Input in = new Input();
        in.method = code(Wire.str(q.text5), Ledger.USUAL);
        in.pair = Wire.str(q.text7);
        in.qty = parseLong(Wire.str(q.text8));
        int type = code(Wire.str(q.text9), Ledger.MARKET);
        in.side = code(Wire.str(q.text10), Ledger.SELL);
        in.newClose = code(Wire.str(q.text11), 0);
        long p12 = parseRate(in.pair, Wire.str(q.text12));
        long p18 = parseRate(in.pair, Wire.str(q.text18));
        in.gtdDate = Wire.str(q.text20);
        in.gtdTime = Wire.str(q.text21);
        in.expiry = expiryCode(Wire.str(q.text13), in.gtdDate, Ledger.GTC);
        if (in.method == Ledger.STREAMING) {
            in.type = Ledger.MARKET;
            in.shown = p12;
            in.slippage = parseLong(Wire.str(q.text22));
            in.expiry = Ledger.IMMEDIATE;
        } else if (in.method == Ledger.OCO) {
            in.type = Ledger.OCO_PAIR;
            in.limit = p12;
            in.stop = p18;
        } else {
            in.type = type;
            if (type == Ledger.LIMIT) {
                in.limit = p12;
            } else if (type == Ledger.STOP) {
                in.stop = p18;
            } else if (type == Ledger.STOP_LIMIT) {
                in.limit = p12;
                in.stop = p18;
            } else if (type == Ledger.TRAIL) {
                in.stop = p18;
                in.trail = trailWidth(in.pair, Wire.str(q.text17));
            }
        }
        if (in.type == Ledger.MARKET && in.method != Ledger.STREAMING) {
            in.expiry = Ledger.DAY;
        }
        int n = parseInt(Wire.str(q.text23), 0);
        SettlementOrderRecord.Entry probe = new SettlementOrderRecord.Entry();
        for (int i = 0; i < n; i++) {
            int off = q.size() + i * probe.size();
            if (off + probe.size() > body.length) {
                break;
            }
            SettlementOrderRecord.Entry e = Wire.read(new SettlementOrderRecord.Entry(), body, off);
            String id = Wire.str(e.text1);
            if (!id.isEmpty()) {
                in.positionIds.add(id);
            }
        }
        return in;
    }

    // ------------------------------------------------------------------ checks

    /** Validates an order against the book; fills in warnings. Call with the book locked. */
    private Check check(Ledger l, Input in, long now) {
        Check c = new Check();
        Market.Instrument inst = market.get(in.pair);
        if (inst == null) {
            c.error = "pair";
            return c;
        }
        if (in.qty <= 0 || in.qty % inst.spec.tradingUnit != 0) {
            c.error = "quantity";
            return c;
        }
        long ask = inst.ask();
        long bid = inst.bid;
        long rate = in.side == Ledger.BUY ? ask : bid;
        boolean buy = in.side == Ledger.BUY;
        if (in.type == Ledger.LIMIT && in.limit <= 0 || in.type == Ledger.STOP && in.stop <= 0
                || (in.type == Ledger.OCO_PAIR || in.type == Ledger.STOP_LIMIT) && (in.limit <= 0 || in.stop <= 0)
                || in.type == Ledger.TRAIL && in.trail <= 0) {
            c.error = "price";
            return c;
        }
        if (in.expiry == Ledger.GTD && l.expiryMillis(Ledger.GTD, in.gtdDate, in.gtdTime, now) <= now) {
            c.error = "expiry";
            return c;
        }
        boolean immediate = false;
        if (in.type == Ledger.LIMIT || in.type == Ledger.OCO_PAIR) {
            immediate |= buy ? in.limit >= rate : in.limit <= rate;
        }
        if (in.type == Ledger.STOP || in.type == Ledger.OCO_PAIR || in.type == Ledger.STOP_LIMIT) {
            immediate |= buy ? in.stop <= rate : in.stop >= rate;
        }
        if (in.type == Ledger.OCO_PAIR && (buy ? in.limit >= in.stop : in.limit <= in.stop)
                || in.type == Ledger.STOP_LIMIT && (buy ? in.limit < in.stop : in.limit > in.stop)) {
            c.error = "price";
            return c;
        }
        if (in.method == Ledger.STREAMING && in.shown > 0) {
            immediate |= Math.abs(rate - in.shown) > in.slippage * pip(in.pair);
        }
        boolean hedge = false;
        if (in.newClose == Ledger.NEW) {
            long need = l.margin(in.pair, in.qty);
            if (need > l.available(now)) {
                c.error = "margin";
                return c;
            }
            hedge = !l.positionsOf(in.pair, buy ? Ledger.SELL : Ledger.BUY).isEmpty();
        } else {
            List<Ledger.Position> targets = closeTargets(l, in);
            long open = 0;
            for (Ledger.Position p : targets) {
                open += p.qty;
                c.estimate += l.profit(p.pair, p.side, p.qty, p.openRate, l.closeRate(p)) + l.swap(p, now);
                if (in.type == Ledger.OCO_PAIR) {
                    c.atLimit += l.profit(p.pair, p.side, p.qty, p.openRate, in.limit) + l.swap(p, now);
                    c.atStop += l.profit(p.pair, p.side, p.qty, p.openRate, in.stop) + l.swap(p, now);
                }
            }
            if (in.newClose == Ledger.CLOSE && (targets.isEmpty() || in.qty > open)) {
                c.error = "position";
                return c;
            }
            if (in.newClose == Ledger.CLOSE && !in.positionIds.isEmpty() && open > in.qty) {
                // Only part of the chosen positions is closed: scale the estimate.
                c.estimate = Math.round(c.estimate * (in.qty / (double) open));
                c.atLimit = Math.round(c.atLimit * (in.qty / (double) open));
                c.atStop = Math.round(c.atStop * (in.qty / (double) open));
            }
        }
        c.warning = (immediate ? 1 : 0) + (hedge ? 2 : 0);
        return c;
    }

    /** The positions a close order names, or FIFO's oldest opposite positions. */
    private List<Ledger.Position> closeTargets(Ledger l, Input in) {
        List<Ledger.Position> out = new ArrayList<>();
        if (!in.positionIds.isEmpty()) {
            for (String id : in.positionIds) {
                Ledger.Position p = l.positions.get(id);
                if (p != null && p.pair.equals(in.pair)) {
                    out.add(p);
                }
            }
        } else {
            out.addAll(l.positionsOf(in.pair, in.side == Ledger.BUY ? Ledger.SELL : Ledger.BUY));
        }
        return out;
    }

    /** Books an order (and its IFD/IFO second leg); market orders fill now. */
    private Ledger.Order place(Ledger l, Input in, long now) {
        Ledger.Order o = toOrder(l, in, now);
        l.add(o);
        if (in.second != null) {
            Ledger.Order c = toOrder(l, in.second, now);
            c.state = Ledger.WAITING;
            c.parentId = o.id;
            o.childId = c.id;
            l.add(c);
        }
        if (o.type == Ledger.MARKET) {
            l.fill(o, in.side == Ledger.BUY ? market.get(in.pair).ask() : market.get(in.pair).bid, now);
        }
        return o;
    }

    private Ledger.Order toOrder(Ledger l, Input in, long now) {
        Ledger.Order o = l.newOrder(now);
        o.method = in.method;
        o.pair = in.pair;
        o.side = in.side;
        o.newClose = in.newClose;
        o.type = in.type;
        o.limit = in.limit;
        o.stop = in.stop;
        o.trail = in.trail;
        o.qty = in.qty;
        o.slippage = in.slippage;
        o.expiry = in.expiry;
        o.gtdDate = in.gtdDate;
        o.gtdTime = in.gtdTime;
        o.expiresMillis = l.expiryMillis(in.expiry, in.gtdDate, in.gtdTime, now);
        o.positionIds.addAll(in.positionIds);
        o.state = Ledger.WORKING;
        return o;
    }

    private String price(String pair, long v) {
        return v > 0 ? rate(pair, v) : "";
    }

    // ------------------------------------------------------------------ TR8171 / TR8071

    /** Usual, streaming and OCO orders: the check, then the order. */
    private void usual(Session s, Session.Request r, boolean order) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        ShortRecord q = Wire.read(new ShortRecord(), r.body, 0);
        Input in = fromShort(q);
        long now = Wire.now();
        Check c;
        synchronized (accounts) {
            synchronized (market) {
                c = check(a.ledger, in, now);
                if (c.error == null && order) {
                    if (in.method == Ledger.STREAMING && (c.warning & 1) != 0) {
                        c.error = "slippage";
                    } else {
                        place(a.ledger, in, now);
                    }
                }
            }
        }
        if (c.error != null) {
            server.error(s, r, c.error);
            return;
        }
        CustomerRecord out = new CustomerRecord();
        echo(out.header, r);
        Wire.text(out.text3, a.accountNo);
        Wire.text(out.text4, Wire.str(q.text4));
        Wire.text(out.text5, String.valueOf(in.method));
        Wire.text(out.text6, Wire.str(q.text6));
        Wire.text(out.text7, in.pair);
        Wire.text(out.text8, String.valueOf(in.qty));
        Wire.text(out.text9, String.valueOf(Ledger.wireType(in.type)));
        Wire.text(out.text10, String.valueOf(in.side));
        Wire.text(out.text11, String.valueOf(in.newClose));
        Wire.text(out.text12, in.method == Ledger.STREAMING ? price(in.pair, in.shown) : price(in.pair, in.limit));
        Wire.text(out.text13, String.valueOf(in.expiry));
        Wire.text(out.text17, Wire.str(q.text17));
        Wire.text(out.text18, price(in.pair, in.stop));
        Wire.text(out.text19, String.valueOf(c.warning));
        Wire.text(out.text20, Wire.str(q.text20));
        Wire.text(out.text21, in.gtdDate);
        Wire.text(out.text22, in.gtdTime);
        s.reply(r, 0, Wire.bytes(out));
        if (order) {
            notifyBookChanged(a.loginId);
        }
    }

    // ------------------------------------------------------------------ TR8172 / TR8072

    /** IFD and IFO orders: the first order and the second that closes its position. */
    private void linked(Session s, Session.Request r, boolean order) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        AddressRecord q = Wire.read(new AddressRecord(), r.body, 0);
        Input in = fromAddress(q);
        long now = Wire.now();
        Check c;
        synchronized (accounts) {
            synchronized (market) {
                c = check(a.ledger, in, now);
                if (c.error == null) {
                    c.error = checkSecond(in, in.second);
                }
                if (c.error == null && order) {
                    place(a.ledger, in, now);
                }
            }
        }
        if (c.error != null) {
            server.error(s, r, c.error);
            return;
        }
        VendorRecord out = new VendorRecord();
        echo(out.header, r);
        Wire.text(out.text3, a.accountNo);
        Wire.text(out.text5, String.valueOf(in.method));
        Wire.text(out.text6, Wire.str(q.text6));
        Wire.text(out.text7, in.pair);
        Wire.text(out.text8, String.valueOf(in.qty));
        Wire.text(out.text9, String.valueOf(Ledger.wireType(in.type)));
        Wire.text(out.text10, String.valueOf(in.side));
        Wire.text(out.text11, "1");
        Wire.text(out.text12, price(in.pair, in.limit));
        Wire.text(out.text13, String.valueOf(in.expiry));
        Wire.text(out.text18, price(in.pair, in.stop));
        Wire.text(out.text19, String.valueOf(c.warning));
        Wire.text(out.text21, in.gtdDate);
        Wire.text(out.text22, in.gtdTime);
        Input sec = in.second;
        Wire.text(out.text23, a.accountNo);
        Wire.text(out.text25, String.valueOf(sec.method));
        Wire.text(out.text26, Wire.str(q.text26));
        Wire.text(out.textA, sec.pair);
        Wire.text(out.textB, String.valueOf(sec.qty));
        Wire.text(out.textC, Wire.str(q.textC));
        Wire.text(out.textD, String.valueOf(sec.side));
        Wire.text(out.textE, "2");
        Wire.text(out.textF, price(sec.pair, sec.limit));
        Wire.text(out.textG, String.valueOf(sec.expiry));
        Wire.text(out.textK, Wire.str(q.textK));
        Wire.text(out.textL, price(sec.pair, sec.stop));
        Wire.text(out.textO, sec.gtdDate);
        Wire.text(out.textP, sec.gtdTime);
        s.reply(r, 0, Wire.bytes(out));
        if (order) {
            notifyBookChanged(a.loginId);
        }
    }

    /** The second leg must close the first on the other side, with its prices set. */
    private String checkSecond(Input first, Input second) {
        if (second == null) {
            return "price";
        }
        if (second.type == Ledger.LIMIT && second.limit <= 0 || second.type == Ledger.STOP && second.stop <= 0
                || second.type == Ledger.OCO_PAIR && (second.limit <= 0 || second.stop <= 0)
                || second.type == Ledger.TRAIL && second.trail <= 0) {
            return "price";
        }
        // Against the first order's price: a sell limit above it, a sell stop below it (buy).
        long ref = first.limit > 0 ? first.limit : first.stop > 0 ? first.stop
                : first.side == Ledger.BUY ? market.get(first.pair).ask() : market.get(first.pair).bid;
        boolean firstBuy = first.side == Ledger.BUY;
        if (second.limit > 0 && (firstBuy ? second.limit <= ref : second.limit >= ref)) {
            return "price";
        }
        if (second.stop > 0 && second.type != Ledger.TRAIL && (firstBuy ? second.stop >= ref : second.stop <= ref)) {
            return "price";
        }
        return null;
    }

    // ------------------------------------------------------------------ TR8176 / TR8073

    /** Closing chosen positions (usual, streaming or OCO): the check, then the order. */
    private void close(Session s, Session.Request r, boolean order) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        SettlementOrderRecord q = Wire.read(new SettlementOrderRecord(), r.body, 0);
        Input in = fromSettlement(q, r.body);
        if (in.newClose != Ledger.CLOSE && in.newClose != Ledger.FIFO) {
            server.error(s, r, "order");
            return;
        }
        long now = Wire.now();
        Check c;
        synchronized (accounts) {
            synchronized (market) {
                c = check(a.ledger, in, now);
                if (c.error == null && order) {
                    if (in.method == Ledger.STREAMING && (c.warning & 1) != 0) {
                        c.error = "slippage";
                    } else {
                        place(a.ledger, in, now);
                    }
                }
            }
        }
        if (c.error != null) {
            server.error(s, r, c.error);
            return;
        }
        WideRecord out = new WideRecord();
        echo(out.header, r);
        Wire.text(out.text1, a.accountNo);
        Wire.text(out.text3, String.valueOf(in.method));
        Wire.text(out.text4, Wire.str(q.text6));
        Wire.text(out.text5, in.pair);
        Wire.text(out.text6, String.valueOf(in.qty));
        Wire.text(out.text7, String.valueOf(Ledger.wireType(in.type)));
        Wire.text(out.text8, String.valueOf(in.side));
        Wire.text(out.text9, String.valueOf(in.newClose));
        Wire.text(out.text10, in.method == Ledger.STREAMING ? price(in.pair, in.shown) : price(in.pair, in.limit));
        Wire.text(out.text11, String.valueOf(in.expiry));
        Wire.text(out.text15, Wire.str(q.text17));
        Wire.text(out.text16, price(in.pair, in.stop));
        Wire.text(out.text17, String.valueOf(c.warning));
        Wire.text(out.text18, in.gtdDate);
        Wire.text(out.text19, in.gtdTime);
        Wire.text(out.text20, String.valueOf(in.slippage));
        // OCO: what the close books if its limit fills, and if its stop fills; else at the current rate.
        Wire.text(out.text21, yen(in.type == Ledger.OCO_PAIR ? c.atLimit : c.estimate));
        if (in.type == Ledger.OCO_PAIR) {
            Wire.text(out.text22, yen(c.atStop));
        }
        Wire.text(out.text23, String.valueOf(in.positionIds.size()));
        s.reply(r, 0, Wire.bytes(out));
        if (order) {
            notifyBookChanged(a.loginId);
        }
    }

    // ------------------------------------------------------------------ TR8174 / TR8074

    /**
     * Changing a resting order (and the second leg of an IFD/IFO): new prices, trail width,
     * amount and expiry, looked up by order number. 8174 checks, 8074 applies.
     */
    private void change(Session s, Session.Request r, boolean apply) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        LargeRecord q = Wire.read(new LargeRecord(), r.body, 0);
        long now = Wire.now();
        String error = null;
        int warning = 0;
        String[] shown = new String[4];
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                Ledger.Order first = l.orders.get(Wire.str(q.text12));
                Ledger.Order second = l.orders.get(Wire.str(q.text2));
                if (first == null && second != null) {
                    first = second;
                    second = null;
                }
                if (first == null || (first.state != Ledger.WORKING && first.state != Ledger.WAITING)) {
                    error = "order";
                } else {
                    Ledger.Order[] legs = {first, second};
                    String[][] f = {
                        {Wire.str(q.text13), Wire.str(q.text16), Wire.str(q.text14), Wire.str(q.text15),
                            Wire.str(q.text17), Wire.str(q.text19), Wire.str(q.text20), Wire.str(q.text8)},
                        {Wire.str(q.text27), Wire.str(q.text30), Wire.str(q.text28), Wire.str(q.text29),
                            Wire.str(q.text31), Wire.str(q.text33), Wire.str(q.text34), Wire.str(q.text24)}};
                    Ledger.Order[] changed = new Ledger.Order[2];
                    for (int i = 0; i < 2 && error == null; i++) {
                        Ledger.Order o = legs[i];
                        if (o == null || o.state == Ledger.FILLED || o.state == Ledger.CANCELLED) {
                            continue;
                        }
                        Ledger.Order n = copy(o);
                        long p1 = parseRate(o.pair, f[i][0]);
                        long p2 = parseRate(o.pair, f[i][1]);
                        if (!f[i][0].isEmpty() && p1 <= 0 || !f[i][1].isEmpty() && p2 <= 0) {
                            // A price given that is no rate (0, negative, not a number).
                            error = "price";
                            break;
                        }
                        assignPrices(n, p1, p2);
                        if (o.type == Ledger.TRAIL && !f[i][2].isEmpty()) {
                            n.trail = trailWidth(o.pair, f[i][2]);
                        }
                        int expiry = parseInt(f[i][4], 0);
                        if (expiry > 0 && o.type != Ledger.MARKET) {
                            n.expiry = expiry;
                            n.gtdDate = f[i][5];
                            n.gtdTime = f[i][6];
                        }
                        long qty = parseLong(f[i][7]);
                        if (qty > 0) {
                            n.qty = qty;
                        }
                        String e = validateChange(l, o, n, now);
                        if (e != null) {
                            error = e;
                            break;
                        }
                        if (o.state == Ledger.WAITING && i == 1) {
                            // A waiting second leg is judged against its first order's price.
                            Ledger.Order p = changed[0] != null ? changed[0] : legs[0];
                            Input firstIn = new Input();
                            firstIn.pair = p.pair;
                            firstIn.side = p.side;
                            firstIn.limit = p.limit;
                            firstIn.stop = p.stop;
                            Input secondIn = new Input();
                            secondIn.type = n.type;
                            secondIn.limit = n.limit;
                            secondIn.stop = n.stop;
                            secondIn.trail = n.trail;
                            error = checkSecond(firstIn, secondIn);
                            if (error != null) {
                                break;
                            }
                        } else {
                            warning |= immediate(n) ? 1 : 0;
                        }
                        changed[i] = n;
                        shown[i * 2] = price(o.pair, n.limit);
                        shown[i * 2 + 1] = price(o.pair, n.stop);
                    }
                    if (error == null && apply) {
                        for (int i = 0; i < 2; i++) {
                            if (changed[i] != null) {
                                Ledger.Order o = legs[i];
                                Ledger.Order n = changed[i];
                                o.limit = n.limit;
                                o.stop = n.stop;
                                o.trail = n.trail;
                                o.trailAnchor = 0;
                                o.qty = n.qty;
                                o.expiry = n.expiry;
                                o.gtdDate = n.gtdDate;
                                o.gtdTime = n.gtdTime;
                                o.expiresMillis = l.expiryMillis(n.expiry, n.gtdDate, n.gtdTime, now);
                                o.changedMillis = now;
                                o.changed = true;
                            }
                        }
                    }
                }
            }
        }
        if (error != null) {
            server.error(s, r, error);
            return;
        }
        RecordJ1 out = new RecordJ1();
        echo(out.header, r);
        Wire.text(out.textField2, a.accountNo);
        Wire.text(out.textField3, warning != 0 ? "1" : "0");
        Wire.text(out.textField12, shown[0] == null ? "" : shown[0]);
        Wire.text(out.textField15, shown[1] == null ? "" : shown[1]);
        Wire.text(out.textField28, shown[2] == null ? "" : shown[2]);
        Wire.text(out.textField31, shown[3] == null ? "" : shown[3]);
        // The app's dispatcher also runs these replies through its list parsers (8174 as a
        // RecordK2 list, 8074 as an OrderBookPacket list; the change screen reads the record
        // itself): the bytes those parsers take for the row count (278 here, 78 in the header)
        // must read as a number, "0", or the parse fails in the dispatcher's thread.
        Wire.text(out.textField17, "     0");
        if (apply) {
            Wire.text(out.header.text7, "                       0");
        }
        s.reply(r, 0, Wire.bytes(out));
        if (apply) {
            notifyBookChanged(a.loginId);
        }
    }

    private static Ledger.Order copy(Ledger.Order o) {
        Ledger.Order n = new Ledger.Order();
        n.id = o.id;
        n.pair = o.pair;
        n.side = o.side;
        n.type = o.type;
        n.newClose = o.newClose;
        n.limit = o.limit;
        n.stop = o.stop;
        n.trail = o.trail;
        n.qty = o.qty;
        n.expiry = o.expiry;
        n.gtdDate = o.gtdDate;
        n.gtdTime = o.gtdTime;
        return n;
    }

    /** Puts the two prices of a change where the order type takes them. */
    private void assignPrices(Ledger.Order n, long p1, long p2) {
        switch (n.type) {
            case Ledger.LIMIT:
                if (p1 > 0) {
                    n.limit = p1;
                }
                break;
            case Ledger.STOP:
                if (p2 > 0 || p1 > 0) {
                    n.stop = p2 > 0 ? p2 : p1;
                }
                break;
            case Ledger.TRAIL:
                if (p2 > 0) {
                    n.stop = p2;
                }
                break;
            case Ledger.STOP_LIMIT:
                if (p1 > 0) {
                    n.limit = p1;
                }
                if (p2 > 0) {
                    n.stop = p2;
                }
                break;
            case Ledger.OCO_PAIR: {
                // The two prices may come in either order: the limit is the one on the profitable
                // side of the market for the order's side.
                if (p1 > 0 && p2 > 0) {
                    long lo = Math.min(p1, p2);
                    long hi = Math.max(p1, p2);
                    boolean buy = n.side == Ledger.BUY;
                    n.limit = buy ? lo : hi;
                    n.stop = buy ? hi : lo;
                }
                break;
            }
            default:
                break;
        }
    }

    private String validateChange(Ledger l, Ledger.Order old, Ledger.Order n, long now) {
        Market.Instrument inst = market.get(n.pair);
        if (n.qty <= 0 || n.qty % inst.spec.tradingUnit != 0) {
            return "quantity";
        }
        boolean buy = n.side == Ledger.BUY;
        if (n.type == Ledger.OCO_PAIR && (buy ? n.limit >= n.stop : n.limit <= n.stop)
                || n.type == Ledger.STOP_LIMIT && (buy ? n.limit < n.stop : n.limit > n.stop)) {
            return "price";
        }
        if (n.expiry == Ledger.GTD && l.expiryMillis(Ledger.GTD, n.gtdDate, n.gtdTime, now) <= now) {
            return "expiry";
        }
        if (n.newClose == Ledger.NEW && n.qty > old.qty
                && l.margin(n.pair, n.qty - old.qty) > l.available(now)) {
            return "margin";
        }
        return null;
    }

    /** Whether an order's price would execute at once at the current rate. */
    private boolean immediate(Ledger.Order o) {
        Market.Instrument inst = market.get(o.pair);
        long rate = o.side == Ledger.BUY ? inst.ask() : inst.bid;
        boolean buy = o.side == Ledger.BUY;
        boolean now = false;
        if (o.limit > 0 && (o.type == Ledger.LIMIT || o.type == Ledger.OCO_PAIR)) {
            now |= buy ? o.limit >= rate : o.limit <= rate;
        }
        if (o.stop > 0 && (o.type == Ledger.STOP || o.type == Ledger.OCO_PAIR || o.type == Ledger.STOP_LIMIT)) {
            now |= buy ? o.stop <= rate : o.stop >= rate;
        }
        return now;
    }

    // ------------------------------------------------------------------ TR8076 / TR8078

    /** Cancels the orders listed after the record. */
    private void cancelChosen(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        PositionQueryRecord q = Wire.read(new PositionQueryRecord(), r.body, 0);
        int n = parseInt(Wire.str(q.text4), 0);
        PositionQueryRecord.Entry probe = new PositionQueryRecord.Entry();
        int cancelled = 0;
        long now = Wire.now();
        synchronized (accounts) {
            for (int i = 0; i < n; i++) {
                int off = q.size() + i * probe.size();
                if (off + probe.size() > r.body.length) {
                    break;
                }
                PositionQueryRecord.Entry e = Wire.read(new PositionQueryRecord.Entry(), r.body, off);
                if (a.ledger.cancel(Wire.str(e.text1), now)) {
                    cancelled++;
                }
            }
        }
        if (cancelled == 0) {
            server.error(s, r, "order");
            return;
        }
        replyCount(s, r, a, cancelled);
        notifyBookChanged(a.loginId);
    }

    /** Cancels every resting order of the account. */
    private void cancelAll(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        int cancelled = 0;
        long now = Wire.now();
        synchronized (accounts) {
            for (Ledger.Order o : a.ledger.activeOrders()) {
                if (o.parentId.isEmpty() && a.ledger.cancel(o.id, now)) {
                    cancelled++;
                }
            }
            for (Ledger.Order o : a.ledger.activeOrders()) {
                if (a.ledger.cancel(o.id, now)) {
                    cancelled++;
                }
            }
        }
        replyCount(s, r, a, cancelled);
        if (cancelled > 0) {
            notifyBookChanged(a.loginId);
        }
    }

    private void replyCount(Session s, Session.Request r, Accounts.Account a, int count) {
        PositionQueryRecord out = new PositionQueryRecord();
        echo(out.header, r);
        Wire.text(out.text3, a.accountNo);
        Wire.text(out.text4, String.valueOf(count));
        s.reply(r, 0, Wire.bytes(out));
    }

    // ------------------------------------------------------------------ TR8201

    /**
     * Lots a pair can be bought and sold in: new buy and sell within the available margin, and
     * closes against the open positions not already covered by resting closes.
     */
    private void amounts(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        RecordM0 q = Wire.read(new RecordM0(), r.body, 0);
        String pair = Wire.str(q.textField2);
        Market.Instrument inst = market.get(pair);
        if (inst == null) {
            server.error(s, r, "pair");
            return;
        }
        long now = Wire.now();
        long newLots;
        long closeBuy = 0;
        long closeSell = 0;
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                long perLot = Math.max(1, l.margin(pair, inst.spec.tradingUnit));
                newLots = Math.max(0, l.available(now) / perLot);
                for (Ledger.Position p : l.positions.values()) {
                    if (!p.pair.equals(pair)) {
                        continue;
                    }
                    long free = p.qty - l.closingQty(p);
                    if (p.side == Ledger.SELL) {
                        closeBuy += free;
                    } else {
                        closeSell += free;
                    }
                }
            }
        }
        AccountRecord out = new AccountRecord();
        echo(out.header, r);
        Wire.text(out.accountName, a.name);
        Wire.text(out.nickname, String.valueOf(newLots));
        Wire.text(out.email, String.valueOf(newLots));
        Wire.text(out.phone, pair);
        Wire.text(out.birthDate, ymd(now));
        Wire.text(out.zipCode, String.valueOf(inst.spec.tradingUnit));
        Wire.text(out.address, String.valueOf(closeBuy / inst.spec.tradingUnit));
        Wire.text(out.city, String.valueOf(closeSell / inst.spec.tradingUnit));
        Wire.text(out.country, a.accountNo);
        s.reply(r, 0, Wire.bytes(out));
    }
}
