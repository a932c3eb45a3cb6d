/*
 * Stand-in for the broker's trading server (stubserver): positions, valued at the live rate.
 * TR8818 positions page by page, TR8815 totals by pair and side, TR8802 the positions of one pair
 * and side, TR8804 chosen positions in detail, TR8077 the trading-time check before a close,
 * TR8801 the account's margin status.
 */
package stubserver;

import app.torvanor.AckHeader;
import app.torvanor.ContactRecord;
import app.torvanor.DetailRecord;
import app.torvanor.ExtendedAccountRecord;
import app.torvanor.FixedRecordR2;
import app.torvanor.InvoiceRecord;
import app.torvanor.ItemSummary;
import app.torvanor.OrderRecord2;
import app.torvanor.RecordLambda;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PositionService extends Service {

    PositionService(TradingServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, TradingServer.Handler> h) {
        h.put(8818, this::positionPage);
        h.put(8815, this::summary);
        h.put(8802, this::pairPositions);
        h.put(8804, this::chosen);
        h.put(8077, this::tradingCheck);
        h.put(8801, this::margin);
    }

    /** A side filter: "1"/"2", the side texts, or anything else for both sides. */
    int sideFilter(String f) {
        String t = f == null ? "" : f.trim();
        if (t.equals("1") || t.equals(sideText(1)) || t.equals("icon/ask")) {
            return Ledger.BUY;
        }
        if (t.equals("2") || t.equals(sideText(2)) || t.equals("icon/bid")) {
            return Ledger.SELL;
        }
        return 0;
    }

    /** A pair filter, or null for every pair. */
    String pairFilter(String f) {
        String t = f == null ? "" : f.trim();
        return market.get(t) != null ? t : null;
    }

    /** Sorted positions: by open time or open rate, ascending or descending. */
    List<Ledger.Position> sorted(Ledger l, String pair, int side, String key, String order) {
        List<Ledger.Position> out = new ArrayList<>();
        for (Ledger.Position p : l.positions.values()) {
            if ((pair == null || p.pair.equals(pair)) && (side == 0 || p.side == side)) {
                out.add(p);
            }
        }
        Comparator<Ledger.Position> c = "EXEC_PRICE".equalsIgnoreCase(key == null ? "" : key.trim())
                ? Comparator.comparingLong(p -> p.openRate)
                : Comparator.comparingLong(p -> p.openMillis);
        c = c.thenComparing(p -> p.id);
        if (!"asc".equalsIgnoreCase(order == null ? "" : order.trim())) {
            c = c.reversed();
        }
        out.sort(c);
        return out;
    }

    /** The pip-free yen conversion rate of a pair's quote currency as text. */
    private String convRate(Ledger l, String pair) {
        return String.format("%.3f", l.quoteToYen(pair));
    }

    // ------------------------------------------------------------------ TR8818

    /** Positions, filtered by pair and side, sorted, one page of the given size. */
    private void positionPage(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        ContactRecord q = Wire.read(new ContactRecord(), r.body, 0);
        int page = Math.max(1, parseInt(Wire.str(q.text7), 1));
        int size = Math.max(1, Math.min(200, parseInt(Wire.str(q.text8), 40)));
        long now = Wire.now();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                List<Ledger.Position> all = sorted(l, pairFilter(Wire.str(q.text5)), sideFilter(Wire.str(q.text6)),
                        Wire.str(q.text9), Wire.str(q.text10));
                int from = Math.min(all.size(), (page - 1) * size);
                int to = Math.min(all.size(), from + size);
                long money = 0;
                for (Ledger.Position p : all) {
                    money += l.unrealized(p) + l.swap(p, now);
                }
                InvoiceRecord head = new InvoiceRecord();
                echo(head.header, r);
                Wire.text(head.text3, "0");
                Wire.text(head.text4, "0");
                Wire.text(head.text5, "0");
                Wire.text(head.text6, "0");
                Wire.text(head.text7, yenComma(money));
                Wire.text(head.text8, String.valueOf(all.size()));
                Wire.text(head.text9, String.valueOf((all.size() + size - 1) / size));
                Wire.text(head.text10, String.valueOf(page));
                Wire.text(head.text11, "");
                Wire.text(head.text12, ymd(now));
                Wire.text(head.text13, String.valueOf(to - from));
                write(body, Wire.bytes(head));
                for (Ledger.Position p : all.subList(from, to)) {
                    InvoiceRecord.SubInvoiceRecord e = new InvoiceRecord.SubInvoiceRecord();
                    long pl = l.unrealized(p);
                    long sw = l.swap(p, now);
                    // "1": the position can be closed (some of it is not yet under a close order);
                    // the app shows its close button only then.
                    Wire.text(e.text2, l.closingQty(p) < p.qty ? "1" : "0");
                    Wire.text(e.text3, p.id);
                    Wire.text(e.text4, market.get(p.pair).spec.marketCode);
                    Wire.text(e.text5, p.pair);
                    Wire.text(e.text6, sideText(p.side));
                    Wire.text(e.text7, p.orderId);
                    Wire.text(e.text8, dateTime(p.openMillis));
                    Wire.text(e.text9, String.valueOf(p.qty));
                    Wire.text(e.text10, String.valueOf(l.closingQty(p)));
                    Wire.text(e.text11, rate(p.pair, p.openRate));
                    Wire.text(e.text12, rate(p.pair, market.quote(market.get(p.pair), now).prevClose));
                    Wire.text(e.text13, rate(p.pair, l.closeRate(p)));
                    Wire.text(e.text14, convRate(l, p.pair));
                    Wire.text(e.text15, yen(pl));
                    Wire.text(e.text16, yen(pl));
                    Wire.text(e.text17, yen(sw));
                    Wire.text(e.text18, "0");
                    Wire.text(e.text19, yen(pl + sw));
                    Wire.text(e.text20, "0");
                    Wire.text(e.text21, "0");
                    write(body, Wire.bytes(e));
                }
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    // ------------------------------------------------------------------ TR8815

    /** Totals by pair and side: amount, average rate, profit/loss and swap. */
    private void summary(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        long now = Wire.now();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                Map<String, List<Ledger.Position>> groups = new LinkedHashMap<>();
                for (String pair : market.instruments.keySet()) {
                    for (int side = Ledger.BUY; side <= Ledger.SELL; side++) {
                        List<Ledger.Position> g = l.positionsOf(pair, side);
                        if (!g.isEmpty()) {
                            groups.put(pair + "|" + side, g);
                        }
                    }
                }
                long money = 0;
                for (Ledger.Position p : l.positions.values()) {
                    money += l.unrealized(p) + l.swap(p, now);
                }
                RecordLambda head = new RecordLambda();
                echo(head.header, r);
                Wire.text(head.text2, "0");
                Wire.text(head.text3, yenComma(money));
                Wire.text(head.text4, String.valueOf(groups.size()));
                write(body, Wire.bytes(head));
                for (List<Ledger.Position> g : groups.values()) {
                    Ledger.Position first = g.get(0);
                    long qty = 0;
                    double weighted = 0;
                    long pl = 0;
                    long sw = 0;
                    for (Ledger.Position p : g) {
                        qty += p.qty;
                        weighted += p.openRate * (double) p.qty;
                        pl += l.unrealized(p);
                        sw += l.swap(p, now);
                    }
                    long avg = Math.round(weighted / qty);
                    Market.Quote quote = market.quote(market.get(first.pair), now);
                    RecordLambda.RecordLambdaDetail e = new RecordLambda.RecordLambdaDetail();
                    Wire.text(e.text2, market.get(first.pair).spec.marketCode);
                    Wire.text(e.text3, first.pair);
                    Wire.text(e.text4, market.get(first.pair).spec.itemCode);
                    Wire.text(e.text5, String.valueOf(first.side));
                    Wire.text(e.text6, String.valueOf(qty));
                    Wire.text(e.text7, rate(first.pair, avg));
                    Wire.text(e.text8, rate(first.pair, quote.prevClose));
                    Wire.text(e.text9, yen(pl));
                    Wire.text(e.text10, convRate(l, first.pair));
                    Wire.text(e.text11, "0");
                    Wire.text(e.text12, yen(pl));
                    Wire.text(e.text13, yen(sw));
                    Wire.text(e.text14, "0");
                    Wire.text(e.text15, yen(pl + sw));
                    // "1": some of the group is not yet under a close order (the app's close button).
                    boolean closable = false;
                    for (Ledger.Position p : g) {
                        closable |= l.closingQty(p) < p.qty;
                    }
                    Wire.text(e.text16, closable ? "1" : "0");
                    Wire.text(e.text17, String.valueOf(qty));
                    Wire.text(e.text18, rate(first.pair, l.closeRate(first)));
                    write(body, Wire.bytes(e));
                }
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    // ------------------------------------------------------------------ TR8802

    /** The positions of one pair and side, paged and sorted, with their valuation. */
    private void pairPositions(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        OrderRecord2 q = Wire.read(new OrderRecord2(), r.body, 0);
        int page = Math.max(1, parseInt(Wire.str(q.quantity), 1));
        int size = Math.max(1, Math.min(100, parseInt(Wire.str(q.unit), 50)));
        long now = Wire.now();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                List<Ledger.Position> all = sorted(l, pairFilter(Wire.str(q.customerId)),
                        sideFilter(Wire.str(q.orderStatus)), Wire.str(q.note), Wire.str(q.createdAt));
                int from = Math.min(all.size(), (page - 1) * size);
                int to = Math.min(all.size(), from + size);
                long money = 0;
                for (Ledger.Position p : all) {
                    money += l.unrealized(p) + l.swap(p, now);
                }
                DetailRecord head = new DetailRecord();
                echo(head.header, r);
                Wire.text(head.detailType, "0");
                Wire.text(head.detailLevel, "0");
                Wire.text(head.detailFlag, "0");
                Wire.text(head.detailState, "0");
                Wire.text(head.detailName, yenComma(money));
                Wire.text(head.detailCode, String.valueOf(all.size()));
                Wire.text(head.detailUnit, String.valueOf((all.size() + size - 1) / size));
                Wire.text(head.detailUnitAlt, String.valueOf(page));
                Wire.text(head.detailNote, "");
                Wire.text(head.detailDate, ymd(now));
                Wire.text(head.detailSuffix, String.valueOf(to - from));
                write(body, Wire.bytes(head));
                for (Ledger.Position p : all.subList(from, to)) {
                    DetailRecord.DetailExtra e = new DetailRecord.DetailExtra();
                    long pl = l.unrealized(p);
                    long sw = l.swap(p, now);
                    Wire.text(e.extraType, l.closingQty(p) > 0 ? "1" : "0");
                    Wire.text(e.extraName, p.id);
                    Wire.text(e.extraCode, market.get(p.pair).spec.marketCode);
                    Wire.text(e.extraTag, p.pair);
                    Wire.text(e.extraUnit, sideText(p.side));
                    Wire.text(e.extraOwner, p.orderId);
                    Wire.text(e.extraNote, dateTime(p.openMillis));
                    Wire.text(e.extraStart, String.valueOf(p.qty));
                    // What can still be closed (the app sums it as the amount to close), as 8804's text8.
                    Wire.text(e.extraEnd, String.valueOf(p.qty - l.closingQty(p)));
                    Wire.text(e.extraAddress, rate(p.pair, p.openRate));
                    Wire.text(e.extraCity, rate(p.pair, market.quote(market.get(p.pair), now).prevClose));
                    Wire.text(e.extraRegion, rate(p.pair, l.closeRate(p)));
                    Wire.text(e.extraCountry, convRate(l, p.pair));
                    Wire.text(e.extraZip, "0");
                    Wire.text(e.extraPhone, yen(pl));
                    Wire.text(e.extraFax, yen(sw));
                    Wire.text(e.extraMobile, "0");
                    Wire.text(e.extraEmail, yen(pl + sw));
                    Wire.text(e.extraFlag, "0");
                    Wire.text(e.extraSeq, "0");
                    write(body, Wire.bytes(e));
                }
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    // ------------------------------------------------------------------ TR8804

    /** The positions whose ids follow the record, in detail. Unknown ids are skipped. */
    private void chosen(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        ItemSummary q = Wire.read(new ItemSummary(), r.body, 0);
        int n = parseInt(Wire.str(q.summaryCode), 0);
        ItemSummary.ItemSummaryDetail probe = new ItemSummary.ItemSummaryDetail();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int off = q.size() + i * probe.size();
            if (off + probe.size() > r.body.length) {
                break;
            }
            ids.add(Wire.str(Wire.read(new ItemSummary.ItemSummaryDetail(), r.body, off).detailText));
        }
        long now = Wire.now();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                List<Ledger.Position> found = new ArrayList<>();
                for (String id : ids) {
                    Ledger.Position p = l.positions.get(id);
                    if (p != null) {
                        found.add(p);
                    }
                }
                FixedRecordR2 head = new FixedRecordR2();
                echo(head.valueBlock, r);
                Wire.text(head.text1, String.valueOf(found.size()));
                write(body, Wire.bytes(head));
                for (Ledger.Position p : found) {
                    FixedRecordR2.FixedRecordR2Entry e = new FixedRecordR2.FixedRecordR2Entry();
                    long pl = l.unrealized(p);
                    long sw = l.swap(p, now);
                    Market.Quote quote = market.quote(market.get(p.pair), now);
                    Wire.text(e.text1, p.id);
                    Wire.text(e.text2, market.get(p.pair).spec.marketCode);
                    Wire.text(e.text3, p.pair);
                    // The side as its code, "1" buy, "2" sell: both position screens read it so here.
                    Wire.text(e.text4, String.valueOf(p.side));
                    Wire.text(e.text5, p.orderId);
                    Wire.text(e.text6, dateTime(p.openMillis));
                    Wire.text(e.text7, String.valueOf(p.qty));
                    Wire.text(e.text8, String.valueOf(p.qty - l.closingQty(p)));
                    Wire.text(e.text9, rate(p.pair, p.openRate));
                    Wire.text(e.text10, rate(p.pair, quote.prevClose));
                    Wire.text(e.text11, rate(p.pair, l.closeRate(p)));
                    Wire.text(e.text12, rate(p.pair, p.openRate));
                    Wire.text(e.text13, "0");
                    Wire.text(e.text14, yen(pl));
                    Wire.text(e.text15, yen(sw));
                    Wire.text(e.text16, "0");
                    Wire.text(e.text17, yen(pl + sw));
                    Wire.text(e.text18, convRate(l, p.pair));
                    Wire.text(e.text19, String.valueOf(p.qty));
                    Wire.text(e.text20, yen(pl));
                    write(body, Wire.bytes(e));
                }
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    // ------------------------------------------------------------------ TR8077

    /** Whether closes can be taken now: "0" while the market is open. */
    private void tradingCheck(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        AckHeader out = new AckHeader();
        echo(out.header, r);
        Wire.text(out.statusCode, "0");
        s.reply(r, 0, Wire.bytes(out));
    }

    // ------------------------------------------------------------------ TR8801

    /** Margin status: cash, valuation, required margin, retention rate and what is free. */
    private void margin(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        long now = Wire.now();
        ExtendedAccountRecord out = new ExtendedAccountRecord();
        echo(out.header, r);
        synchronized (accounts) {
            synchronized (market) {
                Ledger l = a.ledger;
                long unreal = l.unrealizedTotal();
                long swap = l.swapTotal(now);
                long equity = l.equity(now);
                long required = l.requiredMargin();
                long orderMargin = l.orderMargin();
                double ratio = l.marginRatio(now);
                long lossCut = Math.round(required * accounts.lossCutRatio / 100.0);
                long alarm = Math.round(required * accounts.alarmRatio / 100.0);
                String status = required == 0 ? text("margin", 0)
                        : ratio < accounts.lossCutRatio ? text("margin", 3)
                        : ratio < accounts.alarmRatio ? text("margin", 2) : text("margin", 1);
                Wire.text(out.fullName, status);
                Wire.text(out.addressLine1, yenComma(equity));
                Wire.text(out.addressLine2, yenComma(a.cash));
                // Before delivery: what the closes of this business day realised (paid out the next).
                long undelivered = 0;
                for (Ledger.Execution e : l.executions) {
                    if (e.newClose != Ledger.NEW && market.businessDate(e.millis).equals(market.businessDate(now))) {
                        undelivered += e.profit + e.swap;
                    }
                }
                Wire.text(out.addressLine3, yenComma(undelivered));
                Wire.text(out.district, yenComma(l.pendingWithdrawal));
                Wire.text(out.province, yenComma(0));
                Wire.text(out.postalCode, yenComma(unreal + swap));
                Wire.text(out.mobileNumber, yenComma(unreal + swap));
                Wire.text(out.faxNumber, yenComma(swap));
                Wire.text(out.website, required == 0 ? "0" : String.format("%.2f", ratio));
                Wire.text(out.company, yenComma(orderMargin));
                Wire.text(out.department, yenComma(Math.max(0, l.available(now))));
                Wire.text(out.jobTitle, yenComma(required));
                Wire.text(out.secondaryEmail, yenComma(l.withdrawable(now)));
                Wire.text(out.emergencyContact, yenComma(Math.max(0, required - equity)));
                Wire.text(out.emergencyPhone, yenComma(alarm));
                Wire.text(out.referrer, String.valueOf(accounts.alarmRatio));
                Wire.text(out.language, yenComma(lossCut));
                Wire.text(out.timezone, yenComma(Math.max(0, required + orderMargin - equity)));
                // Real leverage: the positions' notional over equity ("1" reads as 1 or below).
                double real = equity <= 0 ? 0 : required * (double) accounts.leverage / equity;
                Wire.text(out.currency, real <= 1 ? "1" : String.format("%.2f", real));
                Wire.text(out.bankName, yenComma(0));
                Wire.text(out.bankAccount, yenComma(required));
                Wire.text(out.taxNumber, yenComma(0));
            }
        }
        s.reply(r, 0, Wire.bytes(out));
    }

    static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }
}
