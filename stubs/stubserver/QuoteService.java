/*
 * Stand-in for the broker's trading server (stubserver): quotes and charts, all from the market's
 * price path. TR2809 rate list, TR2814 swap list, TR2815 session time, real-time registration
 * 7432/7932 and 7434/7934 (and the 7432/7434 pushes the server's clock sends for registered
 * codes), TR6101 ticks and 6102-6106 bars.
 */
package stubserver;

import app.torvanor.ChartResult;
import app.torvanor.CustomQueryRecord;
import app.torvanor.DailyChartResult;
import app.torvanor.FixedRecordS;
import app.torvanor.FixedRecordT;
import app.torvanor.NumericRecord2;
import app.torvanor.PayloadFooterRecord;
import app.torvanor.PayloadTrailerRecord;
import app.torvanor.ShortRecord2;
import app.torvanor.TickChartResult;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class QuoteService {

    private final TradingServer server;
    private final Market market;

    QuoteService(TradingServer server) {
        this.server = server;
        this.market = server.market;
    }

    void register(Map<Integer, TradingServer.Handler> h) {
        h.put(2809, this::rateList);
        h.put(2814, this::swapList);
        h.put(2815, this::sessionTime);
        h.put(7432, (s, r) -> realtime(s, r, true, s.quoteCodes));
        h.put(7932, (s, r) -> realtime(s, r, false, s.quoteCodes));
        h.put(7434, (s, r) -> realtime(s, r, true, s.nakaneCodes));
        h.put(7934, (s, r) -> realtime(s, r, false, s.nakaneCodes));
        for (int tr = 6101; tr <= 6106; tr++) {
            h.put(tr, this::chart);
        }
    }

    /** The codes of a body made of 20-byte index blocks; all instruments when it is empty. */
    private List<Market.Instrument> requested(byte[] body) {
        List<Market.Instrument> out = new ArrayList<>();
        int size = new ShortRecord2().size();
        if (body == null || body.length < size) {
            out.addAll(market.instruments.values());
            return out;
        }
        for (int off = 0; off + size <= body.length; off += size) {
            ShortRecord2 b = Wire.read(new ShortRecord2(), body, off);
            Market.Instrument in = market.get(Wire.str(b.text1));
            if (in != null) {
                out.add(in);
            }
        }
        return out;
    }

    /** TR2809: count, then one quote record per requested instrument. */
    private void rateList(Session s, Session.Request r) {
        long now = Wire.now();
        List<Market.Instrument> list = requested(r.body);
        NumericRecord2 head = new NumericRecord2();
        head.count.set(list.size());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(Wire.bytes(head), 0, head.size());
        for (Market.Instrument in : list) {
            Market.Quote q = market.quote(in, now);
            NumericRecord2.NumericDetail e = new NumericRecord2.NumericDetail();
            LoginService.indexBlock(e.header, in.spec);
            e.totalAmount.set(q.bid);
            e.unitCount.set(q.date);
            e.itemCount.set(q.time);
            e.typeFlag.set(q.tickSign());
            e.levelFlag.set(q.changeSign());
            e.balance.set(q.change);
            e.ratio.set(q.changeRateBp());
            e.enabledFlag.set((byte) '1');
            e.maxValue.set(q.prevClose);
            e.minValue.set(q.prevBusinessDate);
            e.startValue.set(q.open);
            e.endValue.set(q.businessDate);
            e.stepCount.set(0);
            e.limitValue.set(q.high);
            e.offsetValue.set(q.businessDate);
            e.scaleValue.set(0);
            e.baseValue.set(q.low);
            e.rank.set(q.businessDate);
            e.level.set(0);
            e.score.set(q.ask);
            e.mode.set(q.tickSign());
            e.totalCount.set(q.high + in.spec.spread);
            e.sumValue.set(q.bid);
            e.kind.set(q.tickSign());
            e.peakValue.set(q.low + in.spec.spread);
            e.lowValue.set(q.low);
            e.highValue.set(q.high);
            byte[] b = Wire.bytes(e);
            body.write(b, 0, b.length);
        }
        s.reply(r, 0, body.toByteArray());
    }

    /** TR2814: count, then per instrument its sell and buy swap points (yen x 1000) and quote. */
    private void swapList(Session s, Session.Request r) {
        long now = Wire.now();
        List<Market.Instrument> list = requested(r.body);
        FixedRecordS head = new FixedRecordS();
        head.int1.set(list.size());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(Wire.bytes(head), 0, head.size());
        for (Market.Instrument in : list) {
            Market.Quote q = market.quote(in, now);
            FixedRecordS.FixedRecordSEntry e = new FixedRecordS.FixedRecordSEntry();
            LoginService.indexBlock(e.indexBlock, in.spec);
            e.long1.set(q.bid);
            e.int2.set(q.date);
            e.int3.set(q.time);
            e.byte4.set(q.tickSign());
            e.byte5.set(q.changeSign());
            e.long6.set(q.change);
            e.int7.set(q.changeRateBp());
            e.byte8.set((byte) '1');
            e.long9.set(q.prevClose);
            e.int10.set(q.prevBusinessDate);
            e.long11.set(q.open);
            e.int12.set(q.businessDate);
            e.int13.set(0);
            e.long14.set(q.high);
            e.int15.set(q.businessDate);
            e.int16.set(0);
            e.long17.set(q.low);
            e.int18.set(q.businessDate);
            e.int19.set(0);
            e.long20.set(q.ask);
            e.byte21.set(q.tickSign());
            e.long22.set(q.high + in.spec.spread);
            e.long23.set(q.bid);
            e.byte24.set(q.tickSign());
            e.long25.set(q.low + in.spec.spread);
            e.long26.set(q.low);
            e.long27.set(q.high);
            e.long28.set(Math.round(in.spec.sellSwap * 1000));
            e.long29.set(Math.round(in.spec.buySwap * 1000));
            e.int30.set(in.spec.tradingUnit);
            byte[] b = Wire.bytes(e);
            body.write(b, 0, b.length);
        }
        s.reply(r, 0, body.toByteArray());
    }

    /**
     * TR2815: market status (2 = trading), calendar date and time now, business date and its start
     * time, and the session end time (-1 while the market is open).
     */
    private void sessionTime(Session s, Session.Request r) {
        long now = Wire.now();
        LocalDateTime t = market.local(now);
        FixedRecordT rec = new FixedRecordT();
        rec.int1.set(2);
        rec.int2.set(Market.ymd(t.toLocalDate()));
        rec.int3.set(Market.hms(t));
        rec.int4.set(Market.ymd(market.businessDate(now)));
        rec.int5.set(market.sessionStartSeconds / 3600 * 10000 + market.sessionStartSeconds / 60 % 60 * 100
                + market.sessionStartSeconds % 60);
        rec.int6.set(-1);
        s.reply(r, 0, Wire.bytes(rec));
    }

    /** 7432/7434 register and 7932/7934 unregister a code; acknowledged with code 6. */
    private void realtime(Session s, Session.Request r, boolean register, java.util.Set<String> codes) {
        ShortRecord2 req = Wire.read(new ShortRecord2(), r.body, 0);
        String code = Wire.str(req.text1);
        Market.Instrument in = market.get(code);
        if (in == null) {
            server.error(s, r, "unknown");
            return;
        }
        if (register) {
            codes.add(in.code);
        } else {
            codes.remove(in.code);
        }
        ShortRecord2 ack = new ShortRecord2();
        LoginService.indexBlock(ack, in.spec);
        s.reply(r, 6, Wire.bytes(ack));
    }

    /** The 7432 push body: index block + ask/bid with their signs, times and ticks, and day o/h/l. */
    byte[] tickBody(Market.Instrument in, long now) {
        Market.Quote q = market.quote(in, now);
        PayloadFooterRecord p = new PayloadFooterRecord();
        LoginService.indexBlock(p.payload, in.spec);
        p.footer.number1.set(q.date);
        p.footer.number2.set(q.time);
        p.footer.number3.set(in.spec.digits);
        p.footer.number4.set(q.ask);
        p.footer.number5.set(q.tickSign());
        p.footer.number6.set(q.date);
        p.footer.number7.set(q.time);
        p.footer.number8.set(q.high + in.spec.spread);
        p.footer.number9.set(q.businessDate);
        p.footer.number10.set(q.tickSign());
        p.footer.number11.set(q.low + in.spec.spread);
        p.footer.number12.set(q.businessDate);
        p.footer.number13.set(q.open + in.spec.spread);
        p.footer.number14.set(q.prevClose + in.spec.spread);
        p.footer.number15.set(q.change);
        p.footer.number16.set(q.bid);
        p.footer.number17.set(q.tickSign());
        p.footer.number18.set(q.date);
        p.footer.number19.set(q.time);
        p.footer.number20.set(q.high);
        p.footer.number21.set(q.businessDate);
        p.footer.number22.set(q.tickSign());
        p.footer.number23.set(q.low);
        p.footer.number24.set(q.businessDate);
        p.footer.number25.set(q.open);
        p.footer.number26.set(q.businessDate);
        p.footer.number27.set(0);
        p.footer.number28.set(q.high);
        p.footer.number29.set(q.businessDate);
        p.footer.number30.set(0);
        p.footer.number31.set(q.low);
        p.footer.number32.set(q.businessDate);
        p.footer.number33.set(0);
        p.footer.number34.set(q.changeSign());
        p.footer.number35.set(q.prevClose);
        p.footer.number36.set(q.changeRateBp());
        return Wire.bytes(p);
    }

    /** The 7434 push body: index block + the change against the previous close and its sign. */
    byte[] nakaneBody(Market.Instrument in, long now) {
        Market.Quote q = market.quote(in, now);
        PayloadTrailerRecord p = new PayloadTrailerRecord();
        LoginService.indexBlock(p.payload, in.spec);
        p.footer.number1.set(q.bid);
        p.footer.number2.set(q.date);
        p.footer.number3.set(q.time);
        p.footer.number4.set(q.tickSign());
        p.footer.number5.set(q.changeSign());
        p.footer.number6.set(q.change);
        p.footer.number7.set(q.changeRateBp());
        p.footer.number8.set((byte) '1');
        p.footer.number9.set(q.prevClose);
        p.footer.number10.set(q.prevBusinessDate);
        p.footer.number11.set(q.open);
        p.footer.number12.set(q.businessDate);
        p.footer.number13.set(0);
        p.footer.number14.set(q.high);
        p.footer.number15.set(q.businessDate);
        p.footer.number16.set(0);
        p.footer.number17.set(q.low);
        p.footer.number18.set(q.businessDate);
        p.footer.number19.set(0);
        return Wire.bytes(p);
    }

    /**
     * TR6101 ticks and 6102-6106 bars (minutes, hours, days, weeks, months) of one instrument and
     * side (1 ask, 2 bid), the last `count` up to the given end (99999999 or 0 = now), newest first.
     */
    private void chart(Session s, Session.Request r) {
        CustomQueryRecord q = Wire.read(new CustomQueryRecord(), r.body, 0);
        Market.Instrument in = market.get(Wire.str(q.header.text1));
        if (in == null) {
            server.error(s, r, "unknown");
            return;
        }
        boolean ask = q.text6.get() == 1;
        int span = q.text7.get();
        int count = q.text9.get() > 0 ? q.text9.get() : 100;
        int endDate = q.text4.get();
        int endTime = q.text5.get();
        long now = Wire.now();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (r.tr == 6101) {
            ChartResult head = new ChartResult();
            ChartResult.ChartResultEntry probe = new ChartResult.ChartResultEntry();
            int max = (Session.MAX_PACKET - Session.HEADER - head.size()) / probe.size();
            List<long[]> ticks = market.ticks(in, ask, Math.min(count, max), endDate, endTime);
            // Sent newest first: the app reverses the list and takes its last entry as the newest.
            java.util.Collections.reverse(ticks);
            Market.Quote quote = market.quote(in, now);
            long prevClose = quote.prevClose + (ask ? in.spec.spread : 0);
            head.count.set(ticks.size());
            body.write(Wire.bytes(head), 0, head.size());
            for (long[] t : ticks) {
                ChartResult.ChartResultEntry e = new ChartResult.ChartResultEntry();
                long change = t[5] - prevClose;
                e.date.set((int) t[0]);
                e.time.set((int) t[1]);
                e.open.set((int) t[2]);
                e.high.set((int) t[3]);
                e.low.set((int) t[4]);
                e.price.set((int) t[5]);
                e.justSign.set(change > 0 ? (byte) '2' : change < 0 ? (byte) '5' : (byte) '3');
                e.justPrice.set((int) change);
                e.justRate.set(prevClose == 0 ? 0 : (int) Math.round(change * 10000.0 / prevClose));
                byte[] b = Wire.bytes(e);
                body.write(b, 0, b.length);
            }
        } else {
            DailyChartResult head = new DailyChartResult();
            TickChartResult.TickChartEntry probe = new TickChartResult.TickChartEntry();
            int max = (Session.MAX_PACKET - Session.HEADER - head.size()) / probe.size();
            List<long[]> bars = market.bars(in, r.tr, span, ask, Math.min(count, max), endDate, endTime, now);
            java.util.Collections.reverse(bars);
            head.count.set(bars.size());
            body.write(Wire.bytes(head), 0, head.size());
            for (long[] b : bars) {
                TickChartResult.TickChartEntry e = new TickChartResult.TickChartEntry();
                e.date.set((int) b[0]);
                e.time.set((int) b[1]);
                e.open.set((int) b[2]);
                e.high.set((int) b[3]);
                e.low.set((int) b[4]);
                e.close.set((int) b[5]);
                byte[] bytes = Wire.bytes(e);
                body.write(bytes, 0, bytes.length);
            }
        }
        s.reply(r, 0, body.toByteArray());
    }
}
