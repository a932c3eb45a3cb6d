/*
 * Stand-in for the broker's trading server (stubserver): the order book as the list screens see
 * it. TR8810 orders (filtered, sorted), TR8808 one order with its linked legs, TR8828 the
 * positions an order opened or closes, TR8806 an order's change parameters, TR8807 the chosen
 * orders before they are cancelled.
 */
package stubserver;

import app.torvanor.BlockRecord;
import app.torvanor.FixedRecordT2;
import app.torvanor.FixedRecordU2;
import app.torvanor.FixedRecordV2;
import app.torvanor.FixedRecordW2;
import app.torvanor.HoldingPacket;
import app.torvanor.OrderReceiveRecord;
import app.torvanor.RecordGamma;
import app.torvanor.SmallRecord;
import app.torvanor.StopOrderRecord;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class OrderQueryService extends Service {

    OrderQueryService(TradingServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, TradingServer.Handler> h) {
        h.put(8810, this::orderList);
        h.put(8808, this::orderDetail);
        h.put(8828, this::linkedPositions);
        h.put(8806, this::changeParams);
        h.put(8807, this::cancelList);
    }

    // ------------------------------------------------------------------ order texts

    /** First and second price columns of an order: {type1, price1, type2, price2}. */
    String[] priceColumns(Ledger.Order o) {
        switch (o.type) {
            case Ledger.LIMIT:
                return new String[]{typeText(Ledger.LIMIT), rate(o.pair, o.limit), "", ""};
            case Ledger.STOP:
                return new String[]{typeText(Ledger.STOP), rate(o.pair, o.stop), "", ""};
            case Ledger.OCO_PAIR:
                return new String[]{typeText(Ledger.LIMIT), rate(o.pair, o.limit), typeText(Ledger.STOP),
                    rate(o.pair, o.stop)};
            case Ledger.STOP_LIMIT:
                // The app shows this pair of texts as one stop-limit order type.
                return new String[]{data.get("text.stoplimit.stop", ""), rate(o.pair, o.stop),
                    data.get("text.stoplimit.limit", ""), rate(o.pair, o.limit)};
            case Ledger.TRAIL:
                return new String[]{typeText(Ledger.TRAIL), o.stop > 0 ? rate(o.pair, o.stop) : "",
                    "", rate(o.pair, o.trail)};
            default:
                return new String[]{typeText(Ledger.MARKET), "", "", ""};
        }
    }

    /** The state code of the app's order_staus array. */
    static int stateCode(Ledger.Order o) {
        return o.state;
    }

    String expiry(Ledger.Order o) {
        String t = expiryText(o.expiry);
        if (o.expiry == Ledger.GTD && !o.gtdDate.isEmpty()) {
            t = t + " " + o.gtdDate + " " + o.gtdTime;
        }
        return t;
    }

    boolean active(Ledger.Order o) {
        return o.state == Ledger.WORKING || o.state == Ledger.WAITING;
    }

    // ------------------------------------------------------------------ TR8810

    /** Orders by pair, side, new/close, state and day, newest or oldest first. */
    private void orderList(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        OrderReceiveRecord q = Wire.read(new OrderReceiveRecord(), r.body, 0);
        String pair = Wire.str(q.text9);
        String side = Wire.str(q.text11);
        String trade = Wire.str(q.text10);
        String state = Wire.str(q.text12);
        String day = Wire.str(q.text4).replace("/", "").replace("-", "");
        if (day.length() > 8) {
            day = day.substring(0, 8);
        }
        boolean asc = "asc".equalsIgnoreCase(Wire.str(q.text17));
        int page = Math.max(1, parseInt(Wire.str(q.text14), 1));
        int size = Math.max(1, Math.min(100, parseInt(Wire.str(q.text15), 50)));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            synchronized (market) {
                List<Ledger.Order> list = new ArrayList<>();
                for (Ledger.Order o : a.ledger.orders.values()) {
                    if (market.get(pair) != null && !o.pair.equals(pair)) {
                        continue;
                    }
                    int sf = sideCode(side);
                    if (sf != 0 && o.side != sf) {
                        continue;
                    }
                    int tf = parseInt(trade, 0);
                    if (tf != 0 && (tf == Ledger.NEW ? o.newClose != Ledger.NEW : o.newClose == Ledger.NEW)) {
                        continue;
                    }
                    // State filter: the app's arrState codes (1 working, waiting legs too; 2 filled,
                    // 3 cancelled, 4 expired; the menu asks for 1).
                    int st = parseInt(state, 0);
                    int[] states = {0, Ledger.WORKING, Ledger.FILLED, Ledger.CANCELLED, Ledger.EXPIRED};
                    if (st == 1 ? !active(o) : st > 1 && (st >= states.length || o.state != states[st])) {
                        continue;
                    }
                    if (day.length() == 8 && !ymd(o.createdMillis).equals(day)) {
                        continue;
                    }
                    list.add(o);
                }
                Comparator<Ledger.Order> c = Comparator.comparingLong((Ledger.Order o) -> o.createdMillis)
                        .thenComparing(o -> o.id);
                list.sort(asc ? c : c.reversed());
                int from = Math.min(list.size(), (page - 1) * size);
                int to = Math.min(list.size(), from + size);
                HoldingPacket head = new HoldingPacket();
                Wire.text(head.header, String.valueOf(list.size()));
                Wire.text(head.field2, String.valueOf(page));
                Wire.text(head.field3, String.valueOf((list.size() + size - 1) / size));
                Wire.text(head.field4, "");
                Wire.text(head.field5, ymd(Wire.now()));
                Wire.text(head.count, String.valueOf(to - from));
                PositionService.write(body, Wire.bytes(head));
                for (Ledger.Order o : list.subList(from, to)) {
                    HoldingPacket.HoldingEntry e = new HoldingPacket.HoldingEntry();
                    String[] cols = priceColumns(o);
                    Wire.text(e.orderNumber, o.id);
                    Wire.text(e.orderDate, dateTime(o.createdMillis));
                    Wire.text(e.symbolCode, o.pair);
                    Wire.text(e.trade, tradeText(o.newClose == Ledger.NEW ? Ledger.NEW : Ledger.CLOSE));
                    Wire.text(e.askBid, sideText(o.side));
                    Wire.text(e.state, stateText(o.state));
                    Wire.text(e.orderMethod, methodText(o.method));
                    Wire.text(e.orderType1, cols[0]);
                    Wire.text(e.orderPrice1, cols[1]);
                    Wire.text(e.orderType2, cols[2]);
                    Wire.text(e.orderPrice2, cols[3]);
                    Wire.text(e.orderQuantity, String.valueOf(o.qty));
                    Wire.text(e.agreementPrice, o.state == Ledger.FILLED ? rate(o.pair, o.fillRate) : "");
                    Wire.text(e.agreementQuantity, String.valueOf(o.state == Ledger.FILLED ? o.filledQty : 0));
                    Wire.text(e.expire, expiry(o));
                    Wire.text(e.fifoMark, o.newClose == Ledger.FIFO ? "○" : "");
                    PositionService.write(body, Wire.bytes(e));
                }
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    int sideCode(String f) {
        String t = f == null ? "" : f.trim();
        if (t.equals("1") || t.equals(sideText(1))) {
            return Ledger.BUY;
        }
        if (t.equals("2") || t.equals(sideText(2))) {
            return Ledger.SELL;
        }
        return 0;
    }

    // ------------------------------------------------------------------ TR8808

    /** One order with the other leg of its IFD/IFO pair. */
    private void orderDetail(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        FixedRecordW2 q = Wire.read(new FixedRecordW2(), r.body, 0);
        String id = Wire.str(q.text1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                Ledger.Order o = l.orders.get(id);
                if (o == null) {
                    server.error(s, r, "order");
                    return;
                }
                List<Ledger.Order> legs = new ArrayList<>();
                Ledger.Order first = o.parentId.isEmpty() ? o : l.orders.getOrDefault(o.parentId, o);
                legs.add(first);
                if (!first.childId.isEmpty() && l.orders.get(first.childId) != null) {
                    legs.add(l.orders.get(first.childId));
                }
                RecordGamma head = new RecordGamma();
                echo(head.header, r);
                Wire.text(head.text2, String.valueOf(legs.size()));
                Wire.text(head.text3, "1");
                Wire.text(head.text4, "1");
                Wire.text(head.text5, first.id);
                Wire.text(head.text6, String.valueOf(legs.size()));
                PositionService.write(body, Wire.bytes(head));
                for (Ledger.Order leg : legs) {
                    PositionService.write(body, Wire.bytes(detail(l, leg)));
                }
                RecordGamma.RecordGammaSummary sum = new RecordGamma.RecordGammaSummary();
                Wire.text(sum.text2, "0");
                Wire.text(sum.text3, "1");
                Wire.text(sum.text4, "1");
                Wire.text(sum.text5, "");
                Wire.text(sum.text6, "0");
                PositionService.write(body, Wire.bytes(sum));
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    private RecordGamma.RecordGammaDetail detail(Ledger l, Ledger.Order o) {
        RecordGamma.RecordGammaDetail e = new RecordGamma.RecordGammaDetail();
        String[] cols = priceColumns(o);
        boolean live = active(o);
        Wire.text(e.text2, o.id);
        Wire.text(e.text3, dateTime(o.createdMillis));
        Wire.text(e.text4, o.changed ? dateTime(o.changedMillis) : "");
        Wire.text(e.text5, o.state == Ledger.CANCELLED || o.state == Ledger.EXPIRED ? dateTime(o.cancelledMillis) : "");
        Wire.text(e.text6, o.state == Ledger.FILLED ? dateTime(o.filledMillis) : "");
        Wire.text(e.text7, market.get(o.pair).spec.marketCode);
        Wire.text(e.text8, o.pair);
        Wire.text(e.text9, tradeText(o.newClose == Ledger.NEW ? Ledger.NEW : Ledger.CLOSE));
        Wire.text(e.text10, sideText(o.side));
        Wire.text(e.text11, stateText(o.state));
        Wire.text(e.text12, String.valueOf(o.qty));
        Wire.text(e.text13, String.valueOf(o.state == Ledger.FILLED ? o.filledQty : 0));
        Wire.text(e.text14, String.valueOf(o.state == Ledger.CANCELLED || o.state == Ledger.EXPIRED ? o.qty : 0));
        Wire.text(e.text15, methodText(o.method));
        Wire.text(e.text16, cols[0]);
        Wire.text(e.text17, cols[1]);
        Wire.text(e.text18, cols[2]);
        Wire.text(e.text19, cols[3]);
        Wire.text(e.text20, o.trail > 0 ? rate(o.pair, o.trail) : "");
        Wire.text(e.text21, o.state == Ledger.FILLED ? rate(o.pair, o.fillRate) : "");
        Wire.text(e.text22, o.parentId);
        Wire.text(e.text23, String.valueOf(o.state));
        Wire.text(e.text24, o.childId);
        Wire.text(e.text25, "0");
        Wire.text(e.text26, live ? "1" : "0");
        Wire.text(e.text27, live && o.type != Ledger.MARKET ? "1" : "0");
        Wire.text(e.text28, "0");
        Wire.text(e.text29, String.valueOf(o.method));
        Wire.text(e.text30, o.slippage > 0 ? String.valueOf(o.slippage) : "");
        Wire.text(e.text31, expiry(o));
        return e;
    }

    // ------------------------------------------------------------------ TR8828

    /** The positions an order opened or will close, page by page; text1 is their number. */
    private void linkedPositions(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        SmallRecord q = Wire.read(new SmallRecord(), r.body, 0);
        String id = Wire.str(q.text1);
        int page = Math.max(1, parseInt(Wire.str(q.text2), 1));
        int size = Math.max(1, Math.min(100, parseInt(Wire.str(q.text3), 50)));
        long now = Wire.now();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                Ledger.Order o = l.orders.get(id);
                List<Ledger.Position> list = new ArrayList<>();
                if (o != null) {
                    if (o.newClose == Ledger.NEW && !o.fillPositionId.isEmpty()) {
                        Ledger.Position p = l.positions.get(o.fillPositionId);
                        if (p != null) {
                            list.add(p);
                        }
                    } else {
                        List<String> ids = o.positionIds;
                        if (ids.isEmpty() && o.newClose != Ledger.NEW) {
                            list.addAll(l.positionsOf(o.pair, o.side == Ledger.BUY ? Ledger.SELL : Ledger.BUY));
                        }
                        for (String pid : ids) {
                            Ledger.Position p = l.positions.get(pid);
                            if (p != null) {
                                list.add(p);
                            }
                        }
                    }
                }
                int from = Math.min(list.size(), (page - 1) * size);
                int to = Math.min(list.size(), from + size);
                BlockRecord head = new BlockRecord();
                echo(head.header, r);
                Wire.text(head.text1, String.valueOf(list.size()));
                Wire.text(head.text2, String.valueOf(page));
                Wire.text(head.text3, String.valueOf((list.size() + size - 1) / size));
                Wire.text(head.text4, id);
                Wire.text(head.text5, String.valueOf(to - from));
                PositionService.write(body, Wire.bytes(head));
                for (Ledger.Position p : list.subList(from, to)) {
                    BlockRecord.BlockDetail e = new BlockRecord.BlockDetail();
                    long pl = l.unrealized(p);
                    long sw = l.swap(p, now);
                    Wire.text(e.text1, p.id);
                    Wire.text(e.text2, market.get(p.pair).spec.marketCode);
                    Wire.text(e.text3, p.pair);
                    Wire.text(e.text4, p.side == Ledger.BUY ? "1" : "2");
                    Wire.text(e.text5, dateTime(p.openMillis));
                    Wire.text(e.text6, String.valueOf(p.qty));
                    Wire.text(e.text7, String.valueOf(l.closingQty(p)));
                    Wire.text(e.text8, rate(p.pair, p.openRate));
                    Wire.text(e.text9, rate(p.pair, l.closeRate(p)));
                    Wire.text(e.text10, String.format("%.3f", l.quoteToYen(p.pair)));
                    Wire.text(e.text11, yen(pl));
                    Wire.text(e.text12, yen(sw));
                    Wire.text(e.text13, yen(pl + sw));
                    Wire.text(e.text14, p.orderId);
                    PositionService.write(body, Wire.bytes(e));
                }
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    // ------------------------------------------------------------------ TR8806

    /**
     * The parameters Order_Change starts from: method, lots, trail, then per leg its side,
     * new/close, number, price, state, type, stop, expiry and GTD date and time.
     */
    private void changeParams(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        StopOrderRecord q = Wire.read(new StopOrderRecord(), r.body, 0);
        FixedRecordT2 out = new FixedRecordT2();
        echo(out.valueBlock, r);
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                Ledger.Order o = l.orders.get(Wire.str(q.text3));
                if (o == null || !active(o)) {
                    server.error(s, r, "order");
                    return;
                }
                Ledger.Order first = o.parentId.isEmpty() ? o : l.orders.getOrDefault(o.parentId, o);
                Ledger.Order second = first.childId.isEmpty() ? null : l.orders.get(first.childId);
                if (!active(first) && second != null && active(second)) {
                    // The first leg has filled: only the second is left to change.
                    first = second;
                    second = null;
                }
                Market.Instrument inst = market.get(first.pair);
                Wire.text(out.text1, a.accountNo);
                Wire.text(out.text2, first.pair);
                Wire.text(out.text3, String.valueOf(first.method));
                Wire.text(out.text4, String.valueOf(first.qty / inst.spec.tradingUnit));
                Wire.text(out.text5, first.trail > 0 ? rate(first.pair, first.trail) : "");
                Wire.text(out.text9, first.pair);
                leg(first, out.text10, out.text11, out.text12, out.text13, out.text14, out.text15, out.text16,
                        out.text17, out.text18, out.text19);
                if (second != null) {
                    leg(second, out.text20, out.text21, out.text22, out.text23, out.text24, out.text25, out.text26,
                            out.text27, out.text28, out.text29);
                }
                Wire.text(out.text30, first.newClose == Ledger.FIFO ? "1" : "");
                Wire.text(out.text32, String.valueOf(first.qty));
            }
        }
        s.reply(r, 0, Wire.bytes(out));
    }

    private void leg(Ledger.Order o, javolution.io.Struct.UTF8String side, javolution.io.Struct.UTF8String trade,
                     javolution.io.Struct.UTF8String no, javolution.io.Struct.UTF8String price,
                     javolution.io.Struct.UTF8String state, javolution.io.Struct.UTF8String type,
                     javolution.io.Struct.UTF8String stop, javolution.io.Struct.UTF8String expiry,
                     javolution.io.Struct.UTF8String date, javolution.io.Struct.UTF8String time) {
        Wire.text(side, String.valueOf(o.side));
        Wire.text(trade, String.valueOf(o.newClose == Ledger.NEW ? Ledger.NEW : Ledger.CLOSE));
        Wire.text(no, o.id);
        long main = o.type == Ledger.STOP ? o.stop : o.limit;
        Wire.text(price, main > 0 ? rate(o.pair, main) : "");
        Wire.text(state, String.valueOf(stateCode(o)));
        Wire.text(type, String.valueOf(Ledger.wireType(o.type)));
        Wire.text(stop, o.stop > 0 ? rate(o.pair, o.stop) : "");
        Wire.text(expiry, String.valueOf(o.expiry));
        Wire.text(date, o.expiry == Ledger.GTD ? o.gtdDate : "");
        Wire.text(time, o.expiry == Ledger.GTD ? o.gtdTime : "");
    }

    // ------------------------------------------------------------------ TR8807

    /** The orders named after the record, as the cancel screen lists them. */
    private void cancelList(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        FixedRecordU2 q = Wire.read(new FixedRecordU2(), r.body, 0);
        int n = parseInt(Wire.str(q.text1), 0);
        FixedRecordU2.FixedRecordU2Entry probe = new FixedRecordU2.FixedRecordU2Entry();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int off = q.size() + i * probe.size();
            if (off + probe.size() > r.body.length) {
                break;
            }
            ids.add(Wire.str(Wire.read(new FixedRecordU2.FixedRecordU2Entry(), r.body, off).text1));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                List<Ledger.Order> list = new ArrayList<>();
                for (String id : ids) {
                    Ledger.Order o = l.orders.get(id);
                    if (o != null && active(o)) {
                        list.add(o);
                    }
                }
                if (ids.isEmpty()) {
                    list.addAll(l.activeOrders());
                }
                FixedRecordV2 head = new FixedRecordV2();
                echo(head.valueBlock, r);
                Wire.text(head.text1, String.valueOf(list.size()));
                PositionService.write(body, Wire.bytes(head));
                for (Ledger.Order o : list) {
                    FixedRecordV2.FixedRecordV2Entry e = new FixedRecordV2.FixedRecordV2Entry();
                    String[] cols = priceColumns(o);
                    Wire.text(e.text1, sideText(o.side));
                    Wire.text(e.text2, o.state == Ledger.FILLED ? rate(o.pair, o.fillRate) : "");
                    Wire.text(e.text3, String.valueOf(o.state == Ledger.FILLED ? o.filledQty : 0));
                    Wire.text(e.text4, market.get(o.pair).spec.marketCode);
                    Wire.text(e.text5, market.get(o.pair).spec.marketCode);
                    Wire.text(e.text6, tradeText(o.newClose == Ledger.NEW ? Ledger.NEW : Ledger.CLOSE));
                    Wire.text(e.text7, String.valueOf(o.qty));
                    Wire.text(e.text8, String.valueOf(o.expiry));
                    Wire.text(e.text9, o.id);
                    Wire.text(e.text10, methodText(o.method));
                    Wire.text(e.text11, cols[1]);
                    Wire.text(e.text12, cols[3]);
                    Wire.text(e.text13, dateTime(o.createdMillis));
                    Wire.text(e.text14, stateText(o.state));
                    Wire.text(e.text15, cols[0]);
                    Wire.text(e.text16, cols[2]);
                    Wire.text(e.text17, o.pair);
                    Wire.text(e.text18, expiry(o));
                    PositionService.write(body, Wire.bytes(e));
                }
            }
        }
        s.reply(r, 0, body.toByteArray());
    }
}
