/*
 * Stand-in for the broker's trading server (stubserver): information and settings.
 * TR8611 urgent notice at start; TR8417/8418 service message flag; TR8110/8112 deposit and report
 * page links; notices: TR8605 all notices, TR8371 one of them, TR8606 the account's notices with
 * read status, TR8373 one of them (marks it read), TR8306 push history by page, TR8615 an
 * execution of it, TR8307 push-history times; news: TR8609 list, TR8610 article; settings:
 * TR8100/8101 mail, TR8102-8104 rate alerts, TR8302-8304 price-change alerts, TR8305 push flags.
 * Notices, news and push history come from the data file and from what happens on the server;
 * adding one pushes it (504 notice, 505 news, 8956 account notice).
 */
package stubserver;

import app.torvanor.BufferRecord;
import app.torvanor.BulkRecord;
import app.torvanor.CompactRecord;
import app.torvanor.ExtendedBulkRecord;
import app.torvanor.FixedRecordR1;
import app.torvanor.FixedRecordT0;
import app.torvanor.FixedRecordU0;
import app.torvanor.FixedRecordV0;
import app.torvanor.ItemRecord;
import app.torvanor.ItemRecord2;
import app.torvanor.RecordBeta;
import app.torvanor.RecordEpsilon;
import app.torvanor.RecordEta;
import app.torvanor.RecordIota;
import app.torvanor.RecordL2;
import app.torvanor.SmallWrapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class InfoService extends Service {

    /** A notice for everyone (TR8605/8371, push 504). */
    static final class Notice {
        String id;
        long millis;
        String type;
        String title;
        String body;
        String url;
    }

    /** A notice for one account (TR8606/8373, push 8956). */
    static final class CustomerNotice {
        String id;
        String loginId;
        long millis;
        String category;
        String title;
        String body;
    }

    /** A news article (TR8609/8610, push 505). */
    static final class News {
        String vendor;
        String id;
        long millis;
        String origin;
        String categoryCode;
        String category;
        String headline;
        String body;
    }

    final List<Notice> notices = new ArrayList<>();
    final List<CustomerNotice> customerNotices = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    private int nextNotice = 1;
    private int nextCustomerNotice = 1;
    private int nextNews = 1;

    InfoService(TradingServer server) {
        super(server);
        long now = Wire.now();
        for (String[] f : accounts.numbered("notice", 5)) {
            Notice n = new Notice();
            n.id = String.valueOf(nextNotice++);
            n.millis = accounts.when(f[0], now);
            n.type = f[1];
            n.title = f[2];
            n.body = f[3];
            n.url = f[4];
            notices.add(n);
        }
        for (Accounts.Account a : accounts.byLogin.values()) {
            for (String[] f : accounts.numbered("cnotice." + a.loginId, 4)) {
                CustomerNotice n = new CustomerNotice();
                n.id = String.valueOf(nextCustomerNotice++);
                n.loginId = a.loginId;
                n.millis = accounts.when(f[0], now);
                n.category = f[1];
                n.title = f[2];
                n.body = f[3];
                customerNotices.add(n);
            }
        }
        for (String[] f : accounts.numbered("news", 6)) {
            News n = new News();
            n.id = String.valueOf(nextNews++);
            n.millis = accounts.when(f[0], now);
            n.vendor = f[1];
            n.origin = f[2];
            n.categoryCode = f[3];
            n.category = data.get("news.category." + f[3], f[3]);
            n.headline = f[4];
            n.body = f[5];
            news.add(n);
        }
    }

    @Override
    void register(Map<Integer, TradingServer.Handler> h) {
        h.put(8611, this::urgentNotice);
        h.put(8417, this::serviceFlag);
        h.put(8418, this::serviceConfirm);
        h.put(8110, (s, r) -> link(s, r, true));
        h.put(8112, (s, r) -> link(s, r, false));
        h.put(8605, this::noticeList);
        h.put(8371, this::noticeDetail);
        h.put(8606, this::customerNoticeList);
        h.put(8373, this::customerNoticeDetail);
        h.put(8306, this::pushHistory);
        h.put(8615, this::executionDetail);
        h.put(8307, this::pushTimes);
        h.put(8609, this::newsList);
        h.put(8610, this::newsDetail);
        h.put(8100, this::mailSettings);
        h.put(8101, this::mailSave);
        h.put(8102, this::alertList);
        h.put(8103, this::alertSet);
        h.put(8104, this::alertCancel);
        h.put(8302, this::changeAlertList);
        h.put(8303, this::changeAlertSave);
        h.put(8304, this::changeAlertDelete);
        h.put(8305, this::pushFlags);
    }

    // ------------------------------------------------------------------ start, links, flag

    /** TR8611: the urgent-notice flag ("1" = show) and its text, from the server's data. */
    private void urgentNotice(Session s, Session.Request r) {
        BufferRecord br = new BufferRecord();
        echo(br.header, r);
        Wire.text(br.text1, data.get("notice.urgent.flag", "0"));
        Wire.text(br.text2, data.get("notice.urgent.text", ""));
        s.reply(r, 0, Wire.bytes(br));
    }

    /** TR8417: "1" while a service message waits for the user's confirmation. */
    private void serviceFlag(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        RecordBeta out = new RecordBeta();
        echo(out.header, r);
        synchronized (accounts) {
            Wire.text(out.text2, a.serviceNotice);
        }
        s.reply(r, 0, Wire.bytes(out));
    }

    /** TR8418: the user has confirmed the service message. */
    private void serviceConfirm(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        synchronized (accounts) {
            a.serviceNotice = "0";
        }
        RecordBeta out = new RecordBeta();
        echo(out.header, r);
        Wire.text(out.text2, "0");
        s.reply(r, 0, Wire.bytes(out));
    }

    /**
     * TR8110 deposit page (session id, key, URL) and TR8112 report page (key, URL, time): the key
     * is a digest of the session id and the time, so each link is good for this session only.
     */
    private void link(Session s, Session.Request r, boolean deposit) {
        Accounts.Account a = anyone(s, r);
        if (a == null) {
            return;
        }
        String created = now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        String key = digest(s.sessionId + "|" + created + "|" + (deposit ? "deposit" : "report"));
        byte[] body;
        if (deposit) {
            body = new byte[371];
            System.arraycopy(headerBytes(r), 0, body, 0, HEADER);
            Wire.put(body, 140, 85, s.sessionId);
            Wire.put(body, 225, 65, key);
            Wire.put(body, 290, 81, data.get("url.deposit", ""));
        } else {
            body = new byte[304];
            System.arraycopy(headerBytes(r), 0, body, 0, HEADER);
            Wire.put(body, 140, 65, key);
            Wire.put(body, 205, 81, data.get("url.report", ""));
            Wire.put(body, 286, 18, created);
        }
        s.reply(r, 0, body);
    }

    static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 24; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    // ------------------------------------------------------------------ notices

    /** List head shared by the notice replies: time at 140, count at 218. */
    private byte[] listHead(Session.Request r, int count, int recordSize) {
        byte[] body = new byte[222 + recordSize * count];
        System.arraycopy(headerBytes(r), 0, body, 0, HEADER);
        Wire.put(body, 140, 8, ymd(Wire.now()));
        Wire.put(body, 148, 20, dateTime(Wire.now()));
        Wire.put(body, 218, 4, String.valueOf(count));
        return body;
    }

    /** TR8605: every notice, newest first (id, time, title, url, date, type). */
    private void noticeList(Session s, Session.Request r) {
        if (anyone(s, r) == null) {
            return;
        }
        List<Notice> list;
        synchronized (this) {
            list = new ArrayList<>(notices);
        }
        list.sort(Comparator.comparingLong((Notice n) -> n.millis).reversed());
        if (list.size() > 50) {
            list = list.subList(0, 50);
        }
        byte[] body = listHead(r, list.size(), 232);
        for (int i = 0; i < list.size(); i++) {
            Notice n = list.get(i);
            int at = 222 + i * 232;
            Wire.put(body, at, 20, n.id);
            Wire.put(body, at + 20, 25, dateTime(n.millis));
            Wire.put(body, at + 45, 150, n.title);
            Wire.put(body, at + 195, 25, n.url);
            Wire.put(body, at + 220, 10, date(n.millis));
            Wire.put(body, at + 230, 2, n.type);
        }
        s.reply(r, 0, body);
    }

    /** TR8371: one notice's text (HTML) after the header. */
    private void noticeDetail(Session s, Session.Request r) {
        if (anyone(s, r) == null) {
            return;
        }
        RecordEta q = Wire.read(new RecordEta(), r.body, 0);
        String id = Wire.str(q.text2);
        Notice found = null;
        synchronized (this) {
            for (Notice n : notices) {
                if (n.id.equals(id)) {
                    found = n;
                }
            }
        }
        if (found == null) {
            server.error(s, r, "notice");
            return;
        }
        replyText(s, r, found.body);
    }

    private void replyText(Session s, Session.Request r, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[HEADER + t.length];
        System.arraycopy(headerBytes(r), 0, body, 0, HEADER);
        System.arraycopy(t, 0, body, HEADER, t.length);
        s.reply(r, 0, body);
    }

    /** TR8606: the account's notices: read flag ("1" read, "2" not), key, category, title, date. */
    private void customerNoticeList(Session s, Session.Request r) {
        Accounts.Account a = anyone(s, r);
        if (a == null) {
            return;
        }
        List<CustomerNotice> list = new ArrayList<>();
        synchronized (this) {
            for (CustomerNotice n : customerNotices) {
                if (n.loginId.equals(a.loginId)) {
                    list.add(n);
                }
            }
        }
        list.sort(Comparator.comparingLong((CustomerNotice n) -> n.millis).reversed());
        byte[] body = listHead(r, list.size(), 222);
        synchronized (accounts) {
            for (int i = 0; i < list.size(); i++) {
                CustomerNotice n = list.get(i);
                int at = 222 + i * 222;
                Wire.put(body, at, 2, a.readNotices.contains(n.id) ? "1" : "2");
                Wire.put(body, at + 2, 20, n.id);
                Wire.put(body, at + 22, 25, n.category);
                Wire.put(body, at + 47, 150, n.title);
                Wire.put(body, at + 197, 25, dateTime(n.millis));
            }
        }
        s.reply(r, 0, body);
    }

    /** TR8373: one of the account's notices; it counts as read from now on. */
    private void customerNoticeDetail(Session s, Session.Request r) {
        Accounts.Account a = anyone(s, r);
        if (a == null) {
            return;
        }
        RecordIota q = Wire.read(new RecordIota(), r.body, 0);
        String id = Wire.str(q.text2);
        CustomerNotice found = null;
        synchronized (this) {
            for (CustomerNotice n : customerNotices) {
                if (n.id.equals(id) && n.loginId.equals(a.loginId)) {
                    found = n;
                }
            }
        }
        if (found == null) {
            server.error(s, r, "notice");
            return;
        }
        synchronized (accounts) {
            a.readNotices.add(found.id);
        }
        replyText(s, r, found.body);
    }

    /** Number of the account's notices not read yet. */
    int unread(Accounts.Account a) {
        int n = 0;
        synchronized (this) {
            for (CustomerNotice c : customerNotices) {
                if (c.loginId.equals(a.loginId) && !a.readNotices.contains(c.id)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Push types whose detail the app asks for with the record's title field (see below). */
    private static final List<String> KEYED_PUSHES =
            List.of("information", "customer_information", "execution");

    /**
     * TR8306: the account's push history, newest first, by page: total at 148, page at 153,
     * count at 178; records every 2140 bytes with the type at +200, the title at +231, subtitle
     * at +474, time at +1002 and text at +1022. The app reads the title as 257 bytes, over the
     * subtitle's first 14, so these stay zero and the subtitle follows them (the app trims both).
     * The app shows the title in the row and the detail and sends it back as the detail's key
     * (TR8371 in 20 bytes, TR8373 in 2, TR8615 in 17: a longer or Japanese text overflows the
     * request and the tap sends nothing), so notices and executions carry their key there and
     * the other types their title (a market push opens the chart on the subtitle's pair).
     */
    private void pushHistory(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        RecordEpsilon q = Wire.read(new RecordEpsilon(), r.body, 0);
        int page = Math.max(1, parseInt(Wire.str(q.text2), 1));
        int size = Math.max(1, Math.min(50, parseInt(Wire.str(q.text3), 20)));
        List<String[]> list;
        synchronized (accounts) {
            list = new ArrayList<>(a.pushHistory);
            if (page == 1) {
                a.pushSeen = dateTime(Wire.now());
            }
        }
        list.sort(Comparator.comparingLong((String[] e) -> Long.parseLong(e[0])).reversed());
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        int count = to - from;
        byte[] body = new byte[Math.max(183, count == 0 ? 183 : (count - 1) * 2140 + 2223)];
        System.arraycopy(headerBytes(r), 0, body, 0, HEADER);
        Wire.put(body, 140, 8, ymd(Wire.now()));
        Wire.put(body, 148, 5, String.valueOf(list.size()));
        Wire.put(body, 153, 5, String.valueOf(page));
        Wire.put(body, 158, 20, "");
        Wire.put(body, 178, 5, String.valueOf(count));
        for (int i = 0; i < count; i++) {
            String[] e = list.get(from + i);
            int at = i * 2140;
            Wire.put(body, at + 200, 31, e[1]);
            Wire.put(body, at + 231, 243, KEYED_PUSHES.contains(e[1]) ? e[3] : e[2]);
            Wire.put(body, at + 488, 243, e.length > 4 ? e[4] : "");
            Wire.put(body, at + 1002, 20, dateTime(Long.parseLong(e[0])));
            Wire.put(body, at + 1022, 1118, e.length > 5 ? e[5] : e[2]);
        }
        s.reply(r, 0, body);
    }

    /** Adds an entry to an account's push history: type, title, key, subtitle, text. */
    void recordPush(Accounts.Account a, String type, String title, String key, String subtitle, String text) {
        synchronized (accounts) {
            a.pushHistory.add(new String[]{String.valueOf(Wire.now()), type, title, key, subtitle, text});
        }
    }

    /** TR8615: one execution from the push history. */
    private void executionDetail(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        RecordL2 q = Wire.read(new RecordL2(), r.body, 0);
        String id = Wire.str(q.textField2);
        byte[] body = new byte[389];
        System.arraycopy(headerBytes(r), 0, body, 0, HEADER);
        synchronized (accounts) {
            Ledger.Execution found = null;
            for (Ledger.Execution e : a.ledger.executions) {
                if (e.id.equals(id)) {
                    found = e;
                }
            }
            if (found == null) {
                server.error(s, r, "order");
                return;
            }
            Ledger.Order o = a.ledger.orders.get(found.orderId);
            Wire.put(body, 140, 17, found.id);
            Wire.put(body, 157, 17, found.orderId);
            Wire.put(body, 174, 20, dateTime(found.millis));
            Wire.put(body, 194, 20, o == null ? "" : dateTime(o.createdMillis));
            Wire.put(body, 214, 20, found.pair);
            Wire.put(body, 234, 20, tradeText(found.newClose));
            Wire.put(body, 254, 5, sideText(found.side));
            Wire.put(body, 259, 20, stateText(Ledger.FILLED));
            Wire.put(body, 279, 10, String.valueOf(found.qty));
            Wire.put(body, 289, 20, rate(found.pair, found.rate));
            Wire.put(body, 309, 20, yen(found.profit));
            Wire.put(body, 329, 20, yen(found.swap));
            Wire.put(body, 349, 20, yen(found.profit + found.swap - found.fee));
            Wire.put(body, 369, 20, yen(found.fee));
        }
        s.reply(r, 0, body);
    }

    /** TR8307: when the push history was last looked at, and its newest entry. */
    private void pushTimes(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        byte[] body = new byte[180];
        System.arraycopy(headerBytes(r), 0, body, 0, HEADER);
        synchronized (accounts) {
            long newest = 0;
            for (String[] e : a.pushHistory) {
                newest = Math.max(newest, Long.parseLong(e[0]));
            }
            String seen = a.pushSeen.isEmpty() ? "2000/01/01 00:00:00" : a.pushSeen;
            Wire.put(body, 140, 20, seen);
            Wire.put(body, 160, 20, newest == 0 ? seen : dateTime(newest));
        }
        s.reply(r, 0, body);
    }

    // ------------------------------------------------------------------ news

    /** TR8609: articles of a vendor and category code (blank = all), newest first. */
    private void newsList(Session s, Session.Request r) {
        if (anyone(s, r) == null) {
            return;
        }
        ItemRecord q = Wire.read(new ItemRecord(), r.body, 0);
        String vendor = Wire.str(q.text5);
        String category = Wire.str(q.text6);
        int size = Math.max(1, Math.min(100, parseInt(Wire.str(q.text8), 100)));
        List<News> list = new ArrayList<>();
        synchronized (this) {
            for (News n : news) {
                if (!vendor.isEmpty() && !"0".equals(vendor) && !vendor.equals(n.vendor)) {
                    continue;
                }
                if (!category.isEmpty() && !"0".equals(category) && !category.equals(n.categoryCode)) {
                    continue;
                }
                list.add(n);
            }
        }
        list.sort(Comparator.comparingLong((News n) -> n.millis).reversed());
        int total = list.size();
        if (list.size() > size) {
            list = list.subList(0, size);
        }
        byte[] body = listHead(r, list.size(), 287);
        // the app reads 140 as the number of matching articles (0 shows its "no news" line)
        Wire.put(body, 140, 8, String.valueOf(total));
        for (int i = 0; i < list.size(); i++) {
            News n = list.get(i);
            int at = 222 + i * 287;
            Wire.put(body, at, 2, n.body.isEmpty() ? "0" : "1"); // the app opens the text on "1"
            Wire.put(body, at + 2, 5, n.vendor);
            Wire.put(body, at + 7, 20, n.id);
            Wire.put(body, at + 27, 20, dateTime(n.millis));
            Wire.put(body, at + 47, 30, n.origin);
            Wire.put(body, at + 77, 60, n.category);
            Wire.put(body, at + 137, 150, n.headline);
        }
        s.reply(r, 0, body);
    }

    /** TR8610: one article's text. */
    private void newsDetail(Session s, Session.Request r) {
        if (anyone(s, r) == null) {
            return;
        }
        CompactRecord q = Wire.read(new CompactRecord(), r.body, 0);
        String vendor = Wire.str(q.text1);
        String id = Wire.str(q.text2);
        News found = null;
        synchronized (this) {
            for (News n : news) {
                if (n.id.equals(id) && (vendor.isEmpty() || n.vendor.equals(vendor))) {
                    found = n;
                }
            }
        }
        if (found == null) {
            server.error(s, r, "notice");
            return;
        }
        replyText(s, r, found.body);
    }

    // ------------------------------------------------------------------ adding (pushes)

    /** Adds a notice for everyone and pushes it (504) to every session. */
    Notice addNotice(String title, String body) {
        Notice n = new Notice();
        synchronized (this) {
            n.id = String.valueOf(nextNotice++);
            n.millis = Wire.now();
            n.type = "01";
            n.title = title;
            n.body = body;
            n.url = "";
            notices.add(n);
        }
        byte[] push = new byte[232];
        Wire.put(push, 0, 3, "1");
        Wire.put(push, 3, 50, n.id);
        Wire.put(push, 53, 25, dateTime(n.millis));
        Wire.put(push, 78, 150, n.title);
        Wire.put(push, 228, 2, n.type);
        Wire.put(push, 230, 2, "A");
        server.pushTo(null, 504, 0, push);
        for (Accounts.Account a : accounts.byLogin.values()) {
            if (!a.guest) {
                recordPush(a, "information", n.title, n.id, "", n.title);
            }
        }
        return n;
    }

    /** Adds a notice for one account and pushes the unread count change (8956) to it. */
    CustomerNotice addCustomerNotice(String loginId, String category, String title, String body) {
        CustomerNotice n = new CustomerNotice();
        synchronized (this) {
            n.id = String.valueOf(nextCustomerNotice++);
            n.loginId = loginId;
            n.millis = Wire.now();
            n.category = category;
            n.title = title;
            n.body = body;
            customerNotices.add(n);
        }
        byte[] push = new byte[241];
        Wire.put(push, 0, 11, loginId);
        Wire.put(push, 11, 3, "1");
        Wire.put(push, 14, 50, n.id);
        Wire.put(push, 64, 25, dateTime(n.millis));
        Wire.put(push, 89, 150, n.title);
        Wire.put(push, 239, 2, "1");
        server.pushTo(loginId, 8956, 0, push);
        Accounts.Account a = accounts.find(loginId);
        if (a != null && !a.guest) {
            recordPush(a, "customer_information", n.title, n.id, n.category, n.title);
        }
        return n;
    }

    /** Adds (status 1) a news article and pushes it (505) to every session. */
    News addNews(String vendor, String origin, String categoryCode, String headline, String body) {
        News n = new News();
        synchronized (this) {
            n.id = String.valueOf(nextNews++);
            n.millis = Wire.now();
            n.vendor = vendor;
            n.origin = origin;
            n.categoryCode = categoryCode;
            n.category = data.get("news.category." + categoryCode, categoryCode);
            n.headline = headline;
            n.body = body;
            news.add(n);
        }
        byte[] push = new byte[365];
        Wire.put(push, 0, 2, n.body.isEmpty() ? "0" : "1");
        Wire.put(push, 2, 3, "1");
        Wire.put(push, 5, 50, n.vendor);
        Wire.put(push, 55, 50, n.id);
        Wire.put(push, 105, 30, n.origin);
        Wire.put(push, 135, 20, dateTime(n.millis));
        Wire.put(push, 155, 60, n.category);
        Wire.put(push, 215, 150, n.headline);
        server.pushTo(null, 505, 0, push);
        return n;
    }

    // ------------------------------------------------------------------ mail settings

    /** TR8100: the two mail addresses and the 31 mail choices. */
    private void mailSettings(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        BulkRecord out = new BulkRecord();
        echo(out.header, r);
        synchronized (accounts) {
            Wire.text(out.bulkPayload, a.mail1);
            Wire.text(out.bulkExtra, a.mail2);
            javolution.io.Struct.UTF8String[] codes = codes(out);
            for (int i = 0; i < codes.length; i++) {
                Wire.text(codes[i], i < a.mailChoices.size() ? a.mailChoices.get(i) : data.get("mail.default", "1"));
            }
        }
        s.reply(r, 0, Wire.bytes(out));
    }

    /** TR8101: saves the addresses and choices. */
    private void mailSave(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        ExtendedBulkRecord q = Wire.read(new ExtendedBulkRecord(), r.body, 0);
        String m1 = Wire.str(q.bulkPayload);
        String m2 = Wire.str(q.bulkExtra);
        if (!m1.isEmpty() && !m1.contains("@") || !m2.isEmpty() && !m2.contains("@")) {
            server.error(s, r, "alert");
            return;
        }
        synchronized (accounts) {
            a.mail1 = m1;
            a.mail2 = m2;
            a.mailChoices.clear();
            for (javolution.io.Struct.UTF8String c : codes(q)) {
                a.mailChoices.add(Wire.str(c));
            }
        }
        BulkRecord out = new BulkRecord();
        echo(out.header, r);
        Wire.text(out.bulkPayload, m1);
        Wire.text(out.bulkExtra, m2);
        s.reply(r, 0, Wire.bytes(out));
    }

    private static javolution.io.Struct.UTF8String[] codes(BulkRecord b) {
        return new javolution.io.Struct.UTF8String[]{b.code01, b.code02, b.code03, b.code04, b.code05, b.code06,
            b.code07, b.code08, b.code09, b.code10, b.code11, b.code12, b.code13, b.code14, b.code15, b.code16,
            b.code17, b.code18, b.code19, b.code20, b.code21, b.code22, b.code23, b.code24, b.code25, b.code26,
            b.code27, b.code28, b.code29, b.code30, b.code31};
    }

    private static javolution.io.Struct.UTF8String[] codes(ExtendedBulkRecord b) {
        return new javolution.io.Struct.UTF8String[]{b.code01, b.code02, b.code03, b.code04, b.code05, b.code06,
            b.code07, b.code08, b.code09, b.code10, b.code11, b.code12, b.code13, b.code14, b.code15, b.code16,
            b.code17, b.code18, b.code19, b.code20, b.code21, b.code22, b.code23, b.code24, b.code25, b.code26,
            b.code27, b.code28, b.code29, b.code30, b.code31};
    }

    // ------------------------------------------------------------------ rate alerts

    /** TR8102: every alert slot (unused slots have no pair). */
    private void alertList(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        int slots = Math.max(1, data.getInt("alert.slots", 10));
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        FixedRecordT0 head = new FixedRecordT0();
        Wire.text(head.text1, String.valueOf(slots));
        PositionService.write(body, Wire.bytes(head));
        synchronized (accounts) {
            for (int i = 1; i <= slots; i++) {
                Accounts.RateAlert found = null;
                for (Accounts.RateAlert al : a.rateAlerts) {
                    if (al.no.equals(String.valueOf(i))) {
                        found = al;
                    }
                }
                FixedRecordT0.FixedRecordT0Entry e = new FixedRecordT0.FixedRecordT0Entry();
                Wire.text(e.text1, String.valueOf(i));
                if (found != null) {
                    Market.Instrument in = market.get(found.pair);
                    Wire.text(e.text2, in == null ? "" : in.spec.marketCode);
                    Wire.text(e.text3, found.pair);
                    Wire.text(e.text4, text("alert.side", parseInt(found.side, 1)));
                    Wire.text(e.text5, found.rate);
                    Wire.text(e.text6, text("alert.cond", parseInt(found.condition, 1)));
                    Wire.text(e.text7, text("alert.status", parseInt(found.status, 0)));
                }
                PositionService.write(body, Wire.bytes(e));
            }
        }
        s.reply(r, 0, body.toByteArray());
    }

    /** TR8103: sets slot n to a pair, side ("1" bid, "2" ask), rate and condition. */
    private void alertSet(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        FixedRecordU0 q = Wire.read(new FixedRecordU0(), r.body, 0);
        String no = Wire.str(q.text1);
        String pair = Wire.str(q.text3);
        String side = Wire.str(q.text4);
        String rateText = Wire.str(q.text5);
        String cond = Wire.str(q.text6);
        int slots = Math.max(1, data.getInt("alert.slots", 10));
        int slot = parseInt(no, 0);
        if (market.get(pair) == null || slot < 1 || slot > slots || parseRate(pair, rateText) <= 0
                || !("1".equals(side) || "2".equals(side)) || !("1".equals(cond) || "2".equals(cond))) {
            server.error(s, r, "alert");
            return;
        }
        synchronized (accounts) {
            a.rateAlerts.removeIf(al -> al.no.equals(String.valueOf(slot)));
            Accounts.RateAlert al = new Accounts.RateAlert();
            al.no = String.valueOf(slot);
            al.pair = pair;
            al.side = side;
            al.rate = rate(pair, parseRate(pair, rateText));
            al.condition = cond;
            al.status = "0";
            al.createdMillis = Wire.now();
            a.rateAlerts.add(al);
        }
        FixedRecordU0 out = new FixedRecordU0();
        echo(out.valueBlock, r);
        Wire.text(out.text1, String.valueOf(slot));
        Wire.text(out.text3, pair);
        s.reply(r, 0, Wire.bytes(out));
    }

    /** TR8104: clears slot n. */
    private void alertCancel(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        FixedRecordV0 q = Wire.read(new FixedRecordV0(), r.body, 0);
        String no = Wire.str(q.text1);
        boolean removed;
        synchronized (accounts) {
            removed = a.rateAlerts.removeIf(al -> al.no.equals(no));
        }
        if (!removed) {
            server.error(s, r, "alert");
            return;
        }
        FixedRecordV0 out = new FixedRecordV0();
        echo(out.valueBlock, r);
        Wire.text(out.text1, no);
        s.reply(r, 0, Wire.bytes(out));
    }

    /** Rate alerts reached by the current rates: marked notified and put into push history. */
    void checkAlerts() {
        List<Object[]> hits = new ArrayList<>();
        synchronized (accounts) {
            synchronized (market) {
                for (Accounts.Account a : accounts.byLogin.values()) {
                    for (Accounts.RateAlert al : a.rateAlerts) {
                        Market.Instrument in = market.get(al.pair);
                        if (in == null || !"0".equals(al.status)) {
                            continue;
                        }
                        long now = "2".equals(al.side) ? in.ask() : in.bid;
                        long target = parseRate(al.pair, al.rate);
                        if ("1".equals(al.condition) ? now >= target : now <= target) {
                            al.status = "1";
                            hits.add(new Object[]{a, al, rate(al.pair, now)});
                        }
                    }
                }
            }
        }
        for (Object[] h : hits) {
            Accounts.Account a = (Accounts.Account) h[0];
            Accounts.RateAlert al = (Accounts.RateAlert) h[1];
            String title = al.pair + " " + text("alert.side", parseInt(al.side, 1)) + " " + al.rate + " "
                    + text("alert.cond", parseInt(al.condition, 1));
            recordPush(a, "market_fluctuation", title, al.pair + ",1", al.pair, title + " (" + h[2] + ")");
        }
    }

    // ------------------------------------------------------------------ price-change alerts

    /** TR8302: up to ten alerts: pair, name, period code, rate of change, direction. */
    private void changeAlertList(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        List<Accounts.ChangeAlert> list;
        synchronized (accounts) {
            list = new ArrayList<>(a.changeAlerts);
        }
        byte[] body = new byte[144 + 103 * list.size()];
        System.arraycopy(headerBytes(r), 0, body, 0, HEADER);
        Wire.put(body, 140, 4, String.valueOf(list.size()));
        for (int i = 0; i < list.size(); i++) {
            Accounts.ChangeAlert c = list.get(i);
            int at = 144 + i * 103;
            Wire.put(body, at, 10, c.pair);
            Wire.put(body, at + 10, 23, c.id);
            Wire.put(body, at + 33, 15, c.pair);
            Wire.put(body, at + 48, 5, c.period);
            Wire.put(body, at + 58, 10, c.rate);
            Wire.put(body, at + 68, 5, c.direction);
        }
        s.reply(r, 0, body);
    }

    /** TR8303: adds or replaces (by the pair it was set for) an alert; at most ten. */
    private void changeAlertSave(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        ItemRecord2 q = Wire.read(new ItemRecord2(), r.body, 0);
        String old = Wire.str(q.itemCode);
        String pair = Wire.str(q.itemName);
        String period = Wire.str(q.itemType);
        String rateText = Wire.str(q.itemSpec);
        String dir = Wire.str(q.itemGrade);
        int p = parseInt(period, 0);
        double change;
        try {
            change = Double.parseDouble(rateText);
        } catch (RuntimeException e) {
            change = -1;
        }
        if (market.get(pair) == null || p < 1 || p > 6 || change <= 0) {
            server.error(s, r, "alert");
            return;
        }
        synchronized (accounts) {
            Accounts.ChangeAlert found = null;
            for (Accounts.ChangeAlert c : a.changeAlerts) {
                if (c.pair.equals(old) || c.pair.equals(pair)) {
                    found = c;
                }
            }
            if (found == null) {
                if (a.changeAlerts.size() >= 10) {
                    server.error(s, r, "alert");
                    return;
                }
                found = new Accounts.ChangeAlert();
                found.id = accounts.nextId();
                a.changeAlerts.add(found);
            }
            found.pair = pair;
            found.period = String.valueOf(p);
            found.rate = rateText;
            found.direction = dir;
        }
        replyText(s, r, "");
    }

    /** TR8304: deletes the alerts of the pairs listed (7 bytes each) after the record. */
    private void changeAlertDelete(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        SmallWrapper q = Wire.read(new SmallWrapper(), r.body, 0);
        int n = parseInt(Wire.str(q.tailCode), 0);
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            pairs.add(Wire.get(r.body, q.size() + i * 7, 7));
        }
        int removed;
        synchronized (accounts) {
            int before = a.changeAlerts.size();
            a.changeAlerts.removeIf(c -> pairs.contains(c.pair));
            removed = before - a.changeAlerts.size();
        }
        if (removed == 0) {
            server.error(s, r, "alert");
            return;
        }
        replyText(s, r, "");
    }

    // ------------------------------------------------------------------ push flags

    /** TR8305: stores the eleven push flags and the countries; echoes what was stored. */
    private void pushFlags(Session s, Session.Request r) {
        Accounts.Account a = user(s, r);
        if (a == null) {
            return;
        }
        FixedRecordR1 q = Wire.read(new FixedRecordR1(), r.body, 0);
        javolution.io.Struct.UTF8String[] flags = {q.text2, q.text3, q.text4, q.text5, q.text6, q.text7, q.text8,
            q.text9, q.text10, q.text11, q.text12};
        int n = parseInt(Wire.str(q.text13), 0);
        synchronized (accounts) {
            for (int i = 0; i < flags.length; i++) {
                a.pushFlags[i] = "1".equals(Wire.str(flags[i])) ? "1" : "0";
            }
            a.pushCountries.clear();
            for (int i = 0; i < n; i++) {
                String c = Wire.get(r.body, q.size() + i * 4, 4);
                if (!c.isEmpty()) {
                    a.pushCountries.add(c);
                }
            }
        }
        FixedRecordR1 out = new FixedRecordR1();
        Wire.text(out.nameBlock.text2, Wire.get(r.body, 0, 11));
        Wire.text(out.nameBlock.text7, Wire.get(r.body, 55, 85));
        Wire.text(out.text1, Wire.str(q.text1));
        for (int i = 0; i < flags.length; i++) {
            Wire.text(new javolution.io.Struct.UTF8String[]{out.text2, out.text3, out.text4, out.text5, out.text6,
                out.text7, out.text8, out.text9, out.text10, out.text11, out.text12}[i], a.pushFlags[i]);
        }
        Wire.text(out.text13, String.valueOf(a.pushCountries.size()));
        s.reply(r, 0, Wire.bytes(out));
    }
}
