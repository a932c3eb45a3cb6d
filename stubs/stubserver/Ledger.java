/*
 * Stand-in for the broker's trading server (stubserver): one user account's trading book, kept
 * in memory. It holds cash, open positions, orders (market, limit, stop, OCO, trailing, IFD/IFO
 * links, closes of chosen positions or FIFO), executions and cash movements; resting orders fill
 * when a pushed rate crosses them; profit and loss, swap and margin are computed from the live
 * rates of the market.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Ledger {

    // order methods (the app's "order method" codes)
    static final int USUAL = 1;
    static final int STREAMING = 2;
    static final int OCO = 3;
    static final int IFD = 4;
    static final int IFO = 5;

    // order types
    static final int MARKET = 1;
    static final int LIMIT = 2;
    static final int STOP = 3;
    static final int STOP_LIMIT = 4;   // a stop that, once reached, becomes a limit order
    static final int TRAIL = 9;
    /** OCO: a limit and a stop price, whichever is reached first (the app sends it as type 2). */
    static final int OCO_PAIR = 10;

    // sides
    static final int BUY = 1;
    static final int SELL = 2;

    // new / close
    static final int NEW = 1;
    static final int CLOSE = 2;
    static final int FIFO = 3;

    // expiry
    static final int DAY = 1;
    static final int WEEK = 2;
    static final int GTC = 3;
    static final int GTD = 6;
    static final int IMMEDIATE = 7;

    // order states, numbered as the app's order_staus list (1-based)
    static final int WORKING = 2;
    static final int WAITING = 10;     // second leg of an IFD/IFO until the first fills
    static final int FILLED = 4;
    static final int CANCELLED = 6;
    static final int EXPIRED = 9;

    /** The type code the app uses for an order type (OCO pairs travel as limit orders). */
    static int wireType(int type) {
        return type == OCO_PAIR ? LIMIT : type;
    }

    static final class Position {
        String id;
        String pair;
        int side;
        long qty;
        long openRate;
        long openMillis;
        String orderId = "";
        boolean closed;
    }

    static final class Order {
        String id;
        int method;
        String pair;
        int side;
        int newClose;
        int type;
        long limit;        // scaled; 0 = none
        long stop;         // scaled; 0 = none
        long trail;        // scaled trailing width; 0 = none
        long trailAnchor;  // best rate seen since the trail started
        boolean armed;     // stop-limit: the stop has been reached
        int expiry;
        long expiresMillis; // 0 = none
        String gtdDate = "";
        String gtdTime = "";
        long qty;
        long slippage;
        int state;
        String parentId = "";  // IFD/IFO: the first order
        String childId = "";   // IFD/IFO: the first leg's second order
        List<String> positionIds = new ArrayList<>();
        long createdMillis;
        long changedMillis;
        long cancelledMillis;
        long filledMillis;
        long fillRate;
        long filledQty;
        String fillPositionId = "";
        boolean changed;
    }

    static final class Execution {
        String id;
        String orderId;
        String positionId;
        String pair;
        int side;
        int newClose;
        long qty;
        long rate;
        long openRate;
        long millis;
        long profit;   // yen, closes only
        long swap;     // yen, closes only
        long fee;
    }

    static final class CashMove {
        String id;
        long millis;
        int kind;      // 1 deposit, 2 withdrawal, 3 trading profit/loss, 4 swap
        long amount;   // yen, signed
        long balance;  // yen after the move
        String memo = "";
        String status = "";
    }

    final Accounts.Account account;
    final Market market;
    final Accounts accounts;
    final Map<String, Position> positions = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Execution> executions = new ArrayList<>();
    final List<CashMove> cashMoves = new ArrayList<>();
    /** Withdrawals asked for and not yet paid out (yen). */
    long pendingWithdrawal;
    /** Executions made since the account was last told about them (push 8951). */
    final List<Execution> unreported = new ArrayList<>();

    Ledger(Accounts.Account account, Market market, Accounts accounts) {
        this.account = account;
        this.market = market;
        this.accounts = accounts;
    }

    // ------------------------------------------------------------------ rates and money

    Market.Instrument instrument(String pair) {
        return market.get(pair);
    }

    /** Current rate a side deals at: buy at the ask, sell at the bid. */
    long dealRate(String pair, int side) {
        Market.Instrument in = instrument(pair);
        return side == BUY ? in.ask() : in.bid;
    }

    /** Rate a position is valued at: a buy closes at the bid, a sell at the ask. */
    long closeRate(Position p) {
        return dealRate(p.pair, p.side == BUY ? SELL : BUY);
    }

    /** Yen value of one unit of the pair's quote currency. */
    double quoteToYen(String pair) {
        String quote = pair.length() >= 7 ? pair.substring(4, 7) : "JPY";
        if ("JPY".equals(quote)) {
            return 1.0;
        }
        Market.Instrument conv = market.get(quote + "/JPY");
        if (conv == null) {
            return 1.0;
        }
        return (conv.bid + conv.spec.spread / 2.0) / Math.pow(10, conv.spec.digits);
    }

    double scale(String pair) {
        return Math.pow(10, instrument(pair).spec.digits);
    }

    /** Yen profit of a quantity moved from one rate to another on a side. */
    long profit(String pair, int side, long qty, long open, long close) {
        long diff = side == BUY ? close - open : open - close;
        return Math.round(diff / scale(pair) * qty * quoteToYen(pair));
    }

    long unrealized(Position p) {
        return profit(p.pair, p.side, p.qty, p.openRate, closeRate(p));
    }

    /** Swap accrued since opening: one day's swap per business-day rollover. */
    long swap(Position p, long nowMillis) {
        Market.Instrument in = instrument(p.pair);
        long days = ChronoUnit.DAYS.between(market.businessDate(p.openMillis), market.businessDate(nowMillis));
        if (days <= 0) {
            return 0;
        }
        double perLot = p.side == BUY ? in.spec.buySwap : in.spec.sellSwap;
        return Math.round(days * perLot * p.qty / (double) in.spec.tradingUnit);
    }

    /** Yen margin a quantity of a pair needs at the account's leverage. */
    long margin(String pair, long qty) {
        Market.Instrument in = instrument(pair);
        double mid = (in.bid + in.spec.spread / 2.0) / scale(pair);
        return Math.round(qty * mid * quoteToYen(pair) / accounts.leverage);
    }

    long requiredMargin() {
        long sum = 0;
        for (Position p : positions.values()) {
            sum += margin(p.pair, p.qty);
        }
        return sum;
    }

    /** Margin held for resting orders that would open positions. */
    long orderMargin() {
        long sum = 0;
        for (Order o : orders.values()) {
            if (o.state == WORKING && o.newClose == NEW) {
                sum += margin(o.pair, o.qty);
            }
        }
        return sum;
    }

    long unrealizedTotal() {
        long sum = 0;
        for (Position p : positions.values()) {
            sum += unrealized(p);
        }
        return sum;
    }

    long swapTotal(long now) {
        long sum = 0;
        for (Position p : positions.values()) {
            sum += swap(p, now);
        }
        return sum;
    }

    /** Cash + unrealized profit/loss + unsettled swap. */
    long equity(long now) {
        return account.cash + unrealizedTotal() + swapTotal(now);
    }

    /** What new orders may still use. */
    long available(long now) {
        return equity(now) - requiredMargin() - orderMargin() - pendingWithdrawal;
    }

    /** Equity over required margin in percent (0 when nothing is held). */
    double marginRatio(long now) {
        long req = requiredMargin();
        return req == 0 ? 0 : equity(now) * 100.0 / req;
    }

    /** What can be withdrawn: cash, less losses, margin in use and earlier requests. */
    long withdrawable(long now) {
        long unreal = Math.min(0, unrealizedTotal() + swapTotal(now));
        return Math.max(0, account.cash + unreal - requiredMargin() - orderMargin() - pendingWithdrawal);
    }

    // ------------------------------------------------------------------ orders

    /** Expiry time of a new order. */
    long expiryMillis(int expiry, String gtdDate, String gtdTime, long now) {
        LocalDate business = market.businessDate(now);
        switch (expiry) {
            case DAY:
                return market.businessStart(business.plusDays(1));
            case WEEK: {
                LocalDate d = business;
                while (d.getDayOfWeek() != DayOfWeek.SATURDAY) {
                    d = d.plusDays(1);
                }
                return market.businessStart(d);
            }
            case GTD:
                try {
                    String date = gtdDate.replace("/", "").trim();
                    String time = gtdTime.replace(":", "").trim();
                    int hh = time.length() >= 2 ? Integer.parseInt(time.substring(0, 2)) : 0;
                    int mm = time.length() >= 4 ? Integer.parseInt(time.substring(2, 4)) : 0;
                    LocalDateTime t = LocalDateTime.of(Integer.parseInt(date.substring(0, 4)),
                            Integer.parseInt(date.substring(4, 6)), Integer.parseInt(date.substring(6, 8)), hh, mm);
                    return ZonedDateTime.of(t, market.zone).toInstant().toEpochMilli();
                } catch (RuntimeException e) {
                    return 0;
                }
            default:
                return 0;
        }
    }

    /** Positions of a pair on a side, oldest first. */
    List<Position> positionsOf(String pair, int side) {
        List<Position> out = new ArrayList<>();
        for (Position p : positions.values()) {
            if (p.pair.equals(pair) && p.side == side) {
                out.add(p);
            }
        }
        return out;
    }

    Order newOrder(long now) {
        Order o = new Order();
        o.id = accounts.nextId();
        o.createdMillis = now;
        o.changedMillis = now;
        return o;
    }

    void add(Order o) {
        orders.put(o.id, o);
    }

    /** Whether a resting order's trigger is reached at the current rates; the fill rate or -1. */
    long trigger(Order o) {
        Market.Instrument in = instrument(o.pair);
        long rate = o.side == BUY ? in.ask() : in.bid;
        boolean buy = o.side == BUY;
        if (o.type == MARKET) {
            return rate;
        }
        if (o.limit > 0 && (o.type == LIMIT || o.type == OCO_PAIR)) {
            if (buy ? rate <= o.limit : rate >= o.limit) {
                return o.limit;
            }
        }
        if (o.stop > 0 && (o.type == STOP || o.type == OCO_PAIR)) {
            if (buy ? rate >= o.stop : rate <= o.stop) {
                return rate;
            }
        }
        if (o.type == STOP_LIMIT && o.stop > 0 && o.limit > 0) {
            if (!o.armed && (buy ? rate >= o.stop : rate <= o.stop)) {
                o.armed = true;
            }
            if (o.armed && (buy ? rate <= o.limit : rate >= o.limit)) {
                return rate;
            }
        }
        if (o.type == TRAIL && o.trail > 0) {
            if (o.trailAnchor == 0) {
                o.trailAnchor = rate;
            }
            // A sell trail follows the bid up, a buy trail follows the ask down.
            o.trailAnchor = buy ? Math.min(o.trailAnchor, rate) : Math.max(o.trailAnchor, rate);
            o.stop = buy ? o.trailAnchor + o.trail : o.trailAnchor - o.trail;
            if (buy ? rate >= o.stop : rate <= o.stop) {
                return rate;
            }
        }
        return -1;
    }

    /**
     * Fills an order at a rate: opens a position, or settles the positions it closes, and starts
     * its IFD/IFO second leg.
     */
    boolean fill(Order o, long rate, long now) {
        o.state = FILLED;
        o.filledMillis = now;
        o.fillRate = rate;
        o.filledQty = o.qty;
        if (o.newClose == NEW) {
            Position p = open(o, rate, o.qty, now);
            o.fillPositionId = p.id;
            if (!o.childId.isEmpty()) {
                activateChildren(o, p, now);
            }
        } else {
            long left = o.qty;
            List<Position> targets = new ArrayList<>();
            if (o.newClose == CLOSE && !o.positionIds.isEmpty()) {
                for (String id : o.positionIds) {
                    Position p = positions.get(id);
                    if (p != null) {
                        targets.add(p);
                    }
                }
            } else {
                targets.addAll(positionsOf(o.pair, o.side == BUY ? SELL : BUY));
            }
            for (Position p : targets) {
                if (left <= 0) {
                    break;
                }
                long q = Math.min(left, p.qty);
                settle(o, p, q, rate, now);
                left -= q;
            }
            if (left > 0 && o.newClose == FIFO) {
                // Whatever FIFO found nothing to close opens a new position.
                Position p = open(o, rate, left, now);
                o.fillPositionId = p.id;
            }
            o.filledQty = o.newClose == FIFO ? o.qty : o.qty - Math.max(0, left);
        }
        return true;
    }

    private void activateChildren(Order parent, Position p, long now) {
        for (Order c : orders.values()) {
            if (c.parentId.equals(parent.id) && c.state == WAITING) {
                c.state = WORKING;
                c.positionIds.clear();
                c.positionIds.add(p.id);
                c.qty = p.qty;
                c.changedMillis = now;
                c.trailAnchor = 0;
            }
        }
    }

    Position open(Order o, long rate, long qty, long now) {
        Position p = new Position();
        p.id = accounts.nextId();
        p.pair = o.pair;
        p.side = o.side;
        p.qty = qty;
        p.openRate = rate;
        p.openMillis = now;
        p.orderId = o.id;
        positions.put(p.id, p);
        Execution e = new Execution();
        e.id = accounts.nextId();
        e.orderId = o.id;
        e.positionId = p.id;
        e.pair = o.pair;
        e.side = o.side;
        e.newClose = NEW;
        e.qty = qty;
        e.rate = rate;
        e.openRate = rate;
        e.millis = now;
        executions.add(e);
        unreported.add(e);
        return p;
    }

    /** Closes a quantity of a position at a rate and books profit and swap to cash. */
    void settle(Order o, Position p, long qty, long rate, long now) {
        long pl = profit(p.pair, p.side, qty, p.openRate, rate);
        long sw = Math.round(swap(p, now) * (qty / (double) p.qty));
        Execution e = new Execution();
        e.id = accounts.nextId();
        e.orderId = o == null ? "" : o.id;
        e.positionId = p.id;
        e.pair = p.pair;
        e.side = p.side == BUY ? SELL : BUY;
        e.newClose = CLOSE;
        e.qty = qty;
        e.rate = rate;
        e.openRate = p.openRate;
        e.millis = now;
        e.profit = pl;
        e.swap = sw;
        executions.add(e);
        unreported.add(e);
        book(3, pl, now, p.pair + " " + p.id);
        if (sw != 0) {
            book(4, sw, now, p.pair + " " + p.id);
        }
        p.qty -= qty;
        if (p.qty <= 0) {
            p.closed = true;
            positions.remove(p.id);
            // Resting closes of this position have nothing left to close.
            for (Order other : orders.values()) {
                if ((other.state == WORKING || other.state == WAITING) && other != o
                        && other.positionIds.size() == 1 && other.positionIds.contains(p.id)) {
                    other.state = CANCELLED;
                    other.cancelledMillis = now;
                }
            }
        }
    }

    CashMove book(int kind, long amount, long now, String memo) {
        account.cash += amount;
        CashMove m = new CashMove();
        m.id = accounts.nextId();
        m.millis = now;
        m.kind = kind;
        m.amount = amount;
        m.balance = account.cash;
        m.memo = memo;
        cashMoves.add(m);
        return m;
    }

    /** Checks resting orders against the current rates; true when something changed. */
    boolean onTick(long now) {
        boolean changed = false;
        List<Order> list = new ArrayList<>(orders.values());
        for (Order o : list) {
            if (o.state != WORKING) {
                continue;
            }
            if (o.expiresMillis > 0 && now >= o.expiresMillis) {
                o.state = EXPIRED;
                o.cancelledMillis = now;
                for (Order c : orders.values()) {
                    if (c.parentId.equals(o.id) && c.state == WAITING) {
                        c.state = EXPIRED;
                        c.cancelledMillis = now;
                    }
                }
                changed = true;
                continue;
            }
            if (o.newClose == CLOSE && !o.positionIds.isEmpty()) {
                boolean any = false;
                for (String id : o.positionIds) {
                    any |= positions.containsKey(id);
                }
                if (!any) {
                    o.state = CANCELLED;
                    o.cancelledMillis = now;
                    changed = true;
                    continue;
                }
            }
            long rate = trigger(o);
            if (rate > 0) {
                fill(o, rate, now);
                changed = true;
            }
        }
        return changed;
    }

    /** Cancels an order (and the waiting second legs of an IFD/IFO first order). */
    boolean cancel(String orderId, long now) {
        Order o = orders.get(orderId);
        if (o == null || (o.state != WORKING && o.state != WAITING)) {
            return false;
        }
        o.state = CANCELLED;
        o.cancelledMillis = now;
        for (Order c : orders.values()) {
            if (c.parentId.equals(o.id) && c.state == WAITING) {
                c.state = CANCELLED;
                c.cancelledMillis = now;
            }
        }
        return true;
    }

    List<Order> activeOrders() {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.state == WORKING || o.state == WAITING) {
                out.add(o);
            }
        }
        return out;
    }

    /** Quantity of a position already covered by resting close orders. */
    long closingQty(Position p) {
        long sum = 0;
        for (Order o : orders.values()) {
            if ((o.state == WORKING || o.state == WAITING) && o.newClose == CLOSE && o.positionIds.contains(p.id)) {
                sum += Math.min(o.qty, p.qty);
            }
        }
        return Math.min(sum, p.qty);
    }

    /** Drops finished orders older than the given age, keeping the book small. */
    void prune(long now, long keepMillis) {
        Iterator<Order> it = orders.values().iterator();
        while (it.hasNext()) {
            Order o = it.next();
            if ((o.state == CANCELLED || o.state == EXPIRED || o.state == FILLED)
                    && now - Math.max(o.filledMillis, o.cancelledMillis) > keepMillis) {
                it.remove();
            }
        }
    }
}
