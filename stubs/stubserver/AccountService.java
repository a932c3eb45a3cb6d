/*
 * Stand-in for the broker's trading server (stubserver): the account's money. TR8612 cash-flow
 * history with its totals, TR8814 realised profit month by month, TR8601 executions, TR8175 the
 * transfer input (withdrawal "03", deposit "05"), TR8105/8106 withdrawal check and order,
 * TR8107/8108 deposit check and order. Transfers are booked to cash and to the cash-flow history
 * and pushed as 8952.
 */
package stubserver;

import app.torvanor.HistoryQueryRecord;
import app.torvanor.OrderRecord;
import app.torvanor.RateAlertQueryRecord;
import app.torvanor.RateAlertUpdateRecord;
import app.torvanor.RateListPacket;
import app.torvanor.RecordAlpha;
import app.torvanor.RecordJ2;
import app.torvanor.RecordK2;
import app.torvanor.RecordL0;
import app.torvanor.RecordL1;
import app.torvanor.TargetDateRecord;

import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers account-money requests by registering one handler per request code; each handler returns
 * early when user finds no account for the session, reads the request record, and filters, sorts
 * and pages the account's ledger while holding the accounts lock. The transfer handlers also hold
 * the market lock. A reply is one head record with counts and totals, followed by one record per
 * item on the page. A booked transfer rejects amounts that are not positive or exceed the free
 * funds. It then changes the deposit source or books the ledger move, replies, and only after that
 * pushes code 8952 to the login.
 */
final class AccountService extends Service {

    AccountService(TradingServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, TradingServer.Handler> h) {
        h.put(8612, this::cashFlow);
        h.put(8814, this::monthly);
        h.put(8601, this::executions);
        h.put(8175, this::transferInput);
        h.put(8105, (s, r) -> transfer(s, r, false, false));
        h.put(8106, (s, r) -> transfer(s, r, false, true));
        h.put(8107, (s, r) -> transfer(s, r, true, false));
        h.put(8108, (s, r) -> transfer(s, r, true, true));
    }

    /** A date filter text (yyyyMMdd, yyyy/MM/dd) to yyyyMMdd, or "" for none. */
    static String day(String text) {
        String t = text == null ? "" : text.replace("/", "").replace("-", "").trim();
        return t.length() >= 8 && t.substring(0, 8).chars().allMatch(Character::isDigit) ? t.substring(0, 8) : "";
    }

    // ------------------------------------------------------------------ TR8612

    /**
     * Cash movements between two dates (kind filter: 1 deposits, 2 withdrawals, 3 trading, 4
     * swap, anything else all; state filter: 1 accepted, 2 done, 3 cancelled), newest first, with
     * the period's deposit, withdrawal and trading totals in the head. Bank_Detail sends the
     * accepted-date range in fields 2-3 and the date range in fields 4-5 (either may be empty).
     */
    private void cashFlow(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        RecordJ2 q = Wire.read(new RecordJ2(), r.body, 0);
        String recFrom = day(Wire.str(q.textField2));
        String recTo = day(Wire.str(q.textField3));
        String from = day(Wire.str(q.textField4));
        String to = day(Wire.str(q.textField5));
        int kind = parseInt(Wire.str(q.textField7), 0);
        int state = parseInt(Wire.str(q.textField8), 0);
        int page = Math.max(1, parseInt(Wire.str(q.textField9), 1));
        int size = Math.max(1, Math.min(100, parseInt(Wire.str(q.textField10), 50)));
        boolean asc = "asc".equalsIgnoreCase(Wire.str(q.textField12));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            List<Ledger.CashMove> list = new ArrayList<>();
            long deposits = 0;
            long withdrawals = 0;
            long income = 0;
            for (Ledger.CashMove m : a.ledger.cashMoves) {
                String d = ymd(m.millis);
                if (!from.isEmpty() && d.compareTo(from) < 0 || !to.isEmpty() && d.compareTo(to) > 0
                        || !recFrom.isEmpty() && d.compareTo(recFrom) < 0 || !recTo.isEmpty() && d.compareTo(recTo) > 0) {
                    continue;
                }
                if (m.kind == 1) {
                    deposits += m.amount;
                } else if (m.kind == 2) {
                    withdrawals += m.amount;
                } else {
                    income += m.amount;
                }
                if (kind >= 1 && kind <= 4 && m.kind != kind
                        || state >= 1 && state <= 3 && !stateText(m).equals(text("cash.state", state))) {
                    continue;
                }
                list.add(m);
            }
            Comparator<Ledger.CashMove> c = Comparator.comparingLong((Ledger.CashMove m) -> m.millis)
                    .thenComparing(m -> m.id);
            list.sort(asc ? c : c.reversed());
            int start = Math.min(list.size(), (page - 1) * size);
            int end = Math.min(list.size(), start + size);
            RecordK2 head = new RecordK2();
            echo(head.header, r);
            Wire.text(head.textField2, String.valueOf(list.size()));
            Wire.text(head.textField3, String.valueOf(page));
            Wire.text(head.textField4, String.valueOf((list.size() + size - 1) / size));
            Wire.text(head.textField5, "");
            Wire.text(head.textField6, ymd(Wire.now()));
            Wire.text(head.textField7, signed(deposits));
            Wire.text(head.textField8, signed(withdrawals));
            Wire.text(head.textField9, signed(income));
            Wire.text(head.textField10, String.valueOf(end - start));
            PositionService.write(body, Wire.bytes(head));
            for (Ledger.CashMove m : list.subList(start, end)) {
                RecordK2.RecordK2Item e = new RecordK2.RecordK2Item();
                // As Bank_Detail shows them: accepted at, kind, state, number, delivery date,
                // memo, amount, settled on.
                Wire.text(e.textField1, dateTime(m.millis));
                Wire.text(e.textField2, text("cash", m.kind));
                Wire.text(e.textField3, String.valueOf(m.kind));
                Wire.text(e.textField4, stateText(m));
                Wire.text(e.textField5, m.id);
                Wire.text(e.textField6, date(m.millis));
                Wire.text(e.textField7, m.memo);
                Wire.text(e.textField8, yenComma(m.balance));
                Wire.text(e.textField9, "0");
                Wire.text(e.textField10, "0");
                Wire.text(e.textField11, "JPY");
                Wire.text(e.textField12, signed(m.amount));
                Wire.text(e.textField13, date(m.millis));
                Wire.text(e.textField14, "0");
                PositionService.write(body, Wire.bytes(e));
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    /** A cash move's state: what it was booked with, else done. */
    String stateText(Ledger.CashMove m) {
        return m.status.isEmpty() ? text("cash.state", 2) : m.status;
    }

    /** Yen with a sign and thousands separators: "+1,200", "-500", "0". */
    static String signed(long v) {
        return v > 0 ? "+" + String.format("%,d", v) : String.format("%,d", v);
    }

    // ------------------------------------------------------------------ TR8814

    /** Realised profit and loss per month: trading profit, swap, commission, total. */
    private void monthly(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        TargetDateRecord q = Wire.read(new TargetDateRecord(), r.body, 0);
        int page = Math.max(1, parseInt(Wire.str(q.text5), 1));
        int size = Math.max(1, Math.min(100, parseInt(Wire.str(q.text6), 12)));
        boolean asc = "asc".equalsIgnoreCase(Wire.str(q.text8));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            Map<String, long[]> months = new LinkedHashMap<>();
            for (Ledger.Execution e : a.ledger.executions) {
                if (e.newClose == Ledger.NEW) {
                    continue;
                }
                String ym = ymd(e.millis).substring(0, 6);
                long[] v = months.computeIfAbsent(ym, k -> new long[4]);
                v[0] += e.profit;
                v[1] += e.swap;
                v[2] += e.fee;
                v[3] += e.qty;
            }
            List<String> keys = new ArrayList<>(months.keySet());
            keys.sort(asc ? Comparator.naturalOrder() : Comparator.reverseOrder());
            long[] total = new long[4];
            for (long[] v : months.values()) {
                for (int i = 0; i < 4; i++) {
                    total[i] += v[i];
                }
            }
            int start = Math.min(keys.size(), (page - 1) * size);
            int end = Math.min(keys.size(), start + size);
            OrderRecord head = new OrderRecord();
            echo(head.header, r);
            Wire.text(head.text3, String.valueOf(keys.size()));
            Wire.text(head.text4, String.valueOf(page));
            Wire.text(head.text5, String.valueOf((keys.size() + size - 1) / size));
            Wire.text(head.text6, "");
            Wire.text(head.text7, ymd(Wire.now()));
            Wire.text(head.text8, a.accountNo);
            Wire.text(head.text9, "");
            Wire.text(head.text10, "");
            Wire.text(head.text11, yen(total[0]));
            Wire.text(head.text12, yen(total[1]));
            Wire.text(head.text13, yen(total[2]));
            Wire.text(head.text14, yen(total[0] + total[1] - total[2]));
            Wire.text(head.text15, String.valueOf(end - start));
            PositionService.write(body, Wire.bytes(head));
            for (String ym : keys.subList(start, end)) {
                long[] v = months.get(ym);
                OrderRecord.DetailRecord e = new OrderRecord.DetailRecord();
                Wire.text(e.text2, a.accountNo);
                Wire.text(e.text3, ym);
                Wire.text(e.text4, ym.substring(0, 4) + "/" + ym.substring(4, 6));
                Wire.text(e.text5, yen(v[0]));
                Wire.text(e.text6, yen(v[1]));
                Wire.text(e.text7, yen(v[2]));
                Wire.text(e.text8, yen(v[0] + v[1] - v[2]));
                PositionService.write(body, Wire.bytes(e));
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    // ------------------------------------------------------------------ TR8601

    /** Executions, filtered by pair, new/close and side, newest first. */
    private void executions(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        HistoryQueryRecord q = Wire.read(new HistoryQueryRecord(), r.body, 0);
        String pair = Wire.str(q.text6);
        int trade = parseInt(Wire.str(q.text7), 0);
        String sideF = Wire.str(q.text8);
        int page = Math.max(1, parseInt(Wire.str(q.text9), 1));
        int size = Math.max(1, Math.min(100, parseInt(Wire.str(q.text10), 50)));
        boolean asc = "asc".equalsIgnoreCase(Wire.str(q.text12));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (accounts) {
            List<Ledger.Execution> list = new ArrayList<>();
            for (Ledger.Execution e : a.ledger.executions) {
                if (market.get(pair) != null && !e.pair.equals(pair)) {
                    continue;
                }
                if (trade == Ledger.NEW && e.newClose != Ledger.NEW || trade == Ledger.CLOSE && e.newClose == Ledger.NEW) {
                    continue;
                }
                int sf = sideFilter(sideF);
                if (sf != 0 && e.side != sf) {
                    continue;
                }
                list.add(e);
            }
            Comparator<Ledger.Execution> c = Comparator.comparingLong((Ledger.Execution e) -> e.millis)
                    .thenComparing(e -> e.id);
            list.sort(asc ? c : c.reversed());
            int start = Math.min(list.size(), (page - 1) * size);
            int end = Math.min(list.size(), start + size);
            RateListPacket head = new RateListPacket();
            Wire.text(head.header, String.valueOf(list.size()));
            Wire.text(head.field2, String.valueOf(page));
            Wire.text(head.field3, String.valueOf((list.size() + size - 1) / size));
            Wire.text(head.field4, "");
            Wire.text(head.field5, ymd(Wire.now()));
            Wire.text(head.count, String.valueOf(end - start));
            PositionService.write(body, Wire.bytes(head));
            for (Ledger.Execution e : list.subList(start, end)) {
                Ledger.Order o = a.ledger.orders.get(e.orderId);
                RateListPacket.RateListEntry x = new RateListPacket.RateListEntry();
                Wire.text(x.flag, "0");
                Wire.text(x.contractNo, e.id);
                Wire.text(x.orderNo, e.orderId);
                Wire.text(x.contractDate, dateTime(e.millis));
                Wire.text(x.cancelDate, "");
                Wire.text(x.orderDate, o == null ? dateTime(e.millis) : dateTime(o.createdMillis));
                Wire.text(x.market, market.get(e.pair) == null ? "" : market.get(e.pair).spec.marketCode);
                Wire.text(x.currencyPair, e.pair);
                Wire.text(x.tradeType, tradeText(e.newClose));
                Wire.text(x.askBid, sideText(e.side));
                Wire.text(x.state, stateText(Ledger.FILLED));
                Wire.text(x.quantity, String.valueOf(e.qty));
                Wire.text(x.price, rate(e.pair, e.rate));
                Wire.text(x.tradeProfit, e.newClose == Ledger.NEW ? "" : yen(e.profit));
                Wire.text(x.swapProfit, e.newClose == Ledger.NEW ? "" : yen(e.swap));
                Wire.text(x.fee, yen(e.fee));
                PositionService.write(body, Wire.bytes(x));
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    int sideFilter(String f) {
        String t = f == null ? "" : f.trim();
        if (t.equals("1") || t.equals(sideText(1))) {
            return Ledger.BUY;
        }
        if (t.equals("2") || t.equals(sideText(2))) {
            return Ledger.SELL;
        }
        return 0;
    }

    // ------------------------------------------------------------------ transfers

    /** The next business day (Monday to Friday) as the payment date. */
    String deliveryDate(long now) {
        LocalDate d = market.businessDate(now).plusDays(1);
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.plusDays(1);
        }
        return d.format(DATE);
    }

    /** The deposit source of an account: {name, balance}. */
    String[] source(Accounts.Account a) {
        String[] f = data.props.getProperty("transfer.source." + a.loginId) == null
                ? new String[]{data.get("transfer.source.name", ""), "0"}
                : data.fields("transfer.source." + a.loginId, 2);
        return f;
    }

    /** TR8175: what can be moved now. "03" withdrawal from this account, "05" deposit into it. */
    private void transferInput(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        RecordL0 q = Wire.read(new RecordL0(), r.body, 0);
        boolean deposit = "05".equals(Wire.str(q.textField3));
        long now = Wire.now();
        RecordL1 out = new RecordL1();
        echo(out.header, r);
        synchronized (accounts) {
            synchronized (market) {
                long free;
                String name;
                if (deposit) {
                    String[] src = source(a);
                    name = src[0];
                    free = Math.max(0, a.depositSource);
                } else {
                    name = a.name;
                    free = a.ledger.withdrawable(now);
                    if (free <= 0) {
                        server.error(s, r, "withdraw");
                        return;
                    }
                }
                Wire.text(out.textField2, deliveryDate(now));
                Wire.text(out.textField3, name);
                Wire.text(out.textField4, yenComma(free));
                Wire.text(out.textField5, yenComma(deposit ? a.cash : a.ledger.pendingWithdrawal));
            }
        }
        s.reply(r, 0, Wire.bytes(out));
    }

    /** TR8105-8108: check an amount (answer the confirm values), then book it. */
    private void transfer(Session s, Session.Request r, boolean deposit, boolean book) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        String amountText;
        if (book) {
            RateAlertUpdateRecord q = Wire.read(new RateAlertUpdateRecord(), r.body, 0);
            amountText = Wire.str(q.text5);
        } else {
            RateAlertQueryRecord q = Wire.read(new RateAlertQueryRecord(), r.body, 0);
            amountText = Wire.str(q.text5);
        }
        long amount = parseLong(amountText);
        long now = Wire.now();
        RecordAlpha out = new RecordAlpha();
        echo(out.header, r);
        synchronized (accounts) {
            synchronized (market) {
                long free = deposit ? a.depositSource : a.ledger.withdrawable(now);
                if (amount <= 0 || amount > free) {
                    // More than can be withdrawn: 2495, on which Account_Transfer disables its button.
                    server.error(s, r, !deposit && amount > 0 ? "withdraw" : "transfer");
                    return;
                }
                String date = deliveryDate(now);
                if (book) {
                    if (deposit) {
                        a.depositSource -= amount;
                        Ledger.CashMove m = a.ledger.book(1, amount, now, source(a)[0]);
                        m.status = text("cash.state", 2);
                    } else {
                        Ledger.CashMove m = a.ledger.book(2, -amount, now, date);
                        m.status = text("cash.state", 1);
                    }
                }
                Wire.text(out.text2, date);
                Wire.text(out.text3, deposit ? source(a)[0] : a.name);
                Wire.text(out.text4, yenComma(deposit ? a.depositSource : a.ledger.withdrawable(now)));
                Wire.text(out.text5, yenComma(amount));
            }
        }
        s.reply(r, 0, Wire.bytes(out));
        if (book) {
            byte[] push = new byte[HEADER + 32];
            Wire.put(push, 0, 11, a.loginId);
            Wire.put(push, HEADER, 12, a.accountNo);
            Wire.put(push, HEADER + 12, 20, yen(deposit ? amount : -amount));
            server.pushTo(a.loginId, 8952, 0, push);
        }
    }
}
