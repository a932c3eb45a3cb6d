/*
 * Stand-in for the broker's trading server (stubserver): the market. Each instrument's bid follows
 * a seeded random walk that stays inside a band around its base rate. At start the walk is run
 * backwards from the base rate to make the history (one-minute bars for the last days, daily bars
 * before them, and the last closes as ticks); live ticks then move it on from the base rate.
 * Quotes, day open/high/low and every chart bar are computed from this one price path.
 */
package stubserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Market {

    final ZoneId zone;
    /** Seconds after local midnight at which the business day starts. */
    final int sessionStartSeconds;
    final int tickMillis;
    final int tickHistory;
    final Map<String, Instrument> instruments = new LinkedHashMap<>();
    private long tickCount;

    Market(ServerData data, long nowMillis) {
        zone = ZoneId.of(data.get("timezone", "Asia/Tokyo"));
        int hhmmss = data.getInt("session.start", 70000);
        sessionStartSeconds = (hhmmss / 10000) * 3600 + (hhmmss / 100 % 100) * 60 + hhmmss % 100;
        tickMillis = Math.max(50, data.getInt("tick.millis", 1000));
        tickHistory = Math.max(10, data.getInt("history.ticks", 600));
        long seed = data.getLong("random.seed", 1L);
        int minuteDays = Math.max(1, data.getInt("history.minuteDays", 14));
        int days = Math.max(0, data.getInt("history.days", 3000));
        for (ServerData.InstrumentSpec spec : data.instruments) {
            Instrument in = new Instrument(spec, seed, tickHistory);
            in.buildHistory(this, nowMillis, minuteDays, days, seed);
            instruments.put(spec.code, in);
        }
    }

    Instrument get(String code) {
        return code == null ? null : instruments.get(code.trim());
    }

    // ------------------------------------------------------------------ time helpers

    LocalDateTime local(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zone);
    }

    static int ymd(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    static int hms(LocalDateTime t) {
        return t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond();
    }

    static LocalDate fromYmd(int ymd) {
        return LocalDate.of(ymd / 10000, ymd / 100 % 100, ymd % 100);
    }

    /** The business date of an instant: the day rolls over at session.start. */
    LocalDate businessDate(long millis) {
        return local(millis).minusSeconds(sessionStartSeconds).toLocalDate();
    }

    /** Epoch millis at which a business date starts. */
    long businessStart(LocalDate date) {
        return ZonedDateTime.of(date.atStartOfDay().plusSeconds(sessionStartSeconds), zone).toInstant().toEpochMilli();
    }

    // ------------------------------------------------------------------ live ticks

    /** Moves every instrument one tick; returns those whose rate changed. */
    synchronized List<Instrument> tick(long nowMillis) {
        tickCount++;
        List<Instrument> changed = new ArrayList<>();
        for (Instrument in : instruments.values()) {
            if (in.step(nowMillis, tickMillis)) {
                changed.add(in);
            }
        }
        return changed;
    }

    synchronized long ticks() {
        return tickCount;
    }

    /** A consistent copy of one instrument's current quote. */
    synchronized Quote quote(Instrument in, long nowMillis) {
        return in.quote(this, nowMillis);
    }

    /** Chart bars, oldest first: {date yyyymmdd, time hhmmss, open, high, low, close}. */
    synchronized List<long[]> bars(Instrument in, int trCode, int span, boolean ask, int count,
                                   int endDate, int endTime, long nowMillis) {
        List<long[]> all;
        switch (trCode) {
            case 6102:
                all = in.intradayBars(this, Math.max(1, span));
                break;
            case 6103:
                all = in.intradayBars(this, 60 * Math.max(1, span));
                break;
            case 6104:
                all = in.dailyBars(this);
                break;
            case 6105:
                all = group(in.dailyBars(this), true);
                break;
            case 6106:
                all = group(in.dailyBars(this), false);
                break;
            default:
                all = new ArrayList<>();
        }
        return tail(all, count, endDate, endTime, ask ? in.spec.spread : 0);
    }

    /** Ticks, oldest first: {date, time, price}. */
    synchronized List<long[]> ticks(Instrument in, boolean ask, int count, int endDate, int endTime) {
        List<long[]> all = new ArrayList<>();
        for (long[] t : in.ticks) {
            LocalDateTime lt = local(t[0]);
            all.add(new long[]{ymd(lt.toLocalDate()), hms(lt), t[1], t[1], t[1], t[1]});
        }
        return tail(all, count, endDate, endTime, ask ? in.spec.spread : 0);
    }

    /** The last count bars at or before (endDate, endTime); 0 or 99999999 means the latest. */
    private static List<long[]> tail(List<long[]> all, int count, int endDate, int endTime, long add) {
        int end = all.size();
        if (endDate > 0 && endDate < 99999999) {
            long key = endDate * 1000000L + Math.max(0, Math.min(endTime, 235959));
            while (end > 0 && all.get(end - 1)[0] * 1000000L + all.get(end - 1)[1] > key) {
                end--;
            }
        }
        int start = Math.max(0, end - Math.max(1, count));
        List<long[]> out = new ArrayList<>(end - start);
        for (int i = start; i < end; i++) {
            long[] b = all.get(i);
            out.add(new long[]{b[0], b[1], b[2] + add, b[3] + add, b[4] + add, b[5] + add});
        }
        return out;
    }

    /** Weekly (week starts Monday) or monthly bars from daily bars. */
    private static List<long[]> group(List<long[]> days, boolean weekly) {
        List<long[]> out = new ArrayList<>();
        long[] cur = null;
        long curKey = -1;
        for (long[] d : days) {
            LocalDate date = fromYmd((int) d[0]);
            long key;
            if (weekly) {
                key = ymd(date.with(DayOfWeek.MONDAY));
            } else {
                key = date.getYear() * 10000L + date.getMonthValue() * 100L + 1;
            }
            if (cur == null || key != curKey) {
                cur = new long[]{key, 0, d[2], d[3], d[4], d[5]};
                curKey = key;
                out.add(cur);
            } else {
                cur[3] = Math.max(cur[3], d[3]);
                cur[4] = Math.min(cur[4], d[4]);
                cur[5] = d[5];
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ quote snapshot

    static final class Quote {
        Instrument instrument;
        long bid;
        long ask;
        long open;
        long high;
        long low;
        long prevClose;
        long change;
        int tickDir;       // +1 up, 0 same, -1 down against the previous tick
        int date;          // yyyymmdd (calendar) of the last tick
        int time;          // hhmmss of the last tick
        int businessDate;
        int prevBusinessDate;

        /** The app's sign byte for the change against the previous close. */
        byte changeSign() {
            return change > 0 ? (byte) '2' : change < 0 ? (byte) '5' : (byte) '3';
        }

        /** The app's arrow byte for the last tick: '2' up, '4' down, '3' unchanged. */
        byte tickSign() {
            return tickDir > 0 ? (byte) '2' : tickDir < 0 ? (byte) '4' : (byte) '3';
        }

        /** Change against the previous close in 1/100 percent. */
        int changeRateBp() {
            return prevClose == 0 ? 0 : (int) Math.round(change * 10000.0 / prevClose);
        }
    }

    // ------------------------------------------------------------------ instrument

    static final class Instrument {
        final ServerData.InstrumentSpec spec;
        final String code;
        final long lo;
        final long hi;
        private final Random live;
        long bid;
        int tickDir;
        long lastTickMillis;

        // one-minute bars, indexed by epoch minute
        long[] mTime = new long[0];
        long[] mO = new long[0];
        long[] mH = new long[0];
        long[] mL = new long[0];
        long[] mC = new long[0];
        int mCount;

        // daily bars older than the minute bars
        int[] dDate = new int[0];
        long[] dO = new long[0];
        long[] dH = new long[0];
        long[] dL = new long[0];
        long[] dC = new long[0];
        int dCount;

        final ArrayDeque<long[]> ticks = new ArrayDeque<>();
        private final int maxTicks;

        Instrument(ServerData.InstrumentSpec spec, long seed, int maxTicks) {
            this.spec = spec;
            this.code = spec.code;
            long bandUnits = Math.max(spec.movePerMinute * 10, Math.round(spec.baseBid * spec.band));
            this.lo = Math.max(1, spec.baseBid - bandUnits);
            this.hi = spec.baseBid + bandUnits;
            this.live = new Random(seed * 1_000_003L + spec.code.hashCode());
            this.maxTicks = maxTicks;
            this.bid = spec.baseBid;
        }

        long ask() {
            return bid + spec.spread;
        }

        long reflect(long x) {
            if (x > hi) {
                x = 2 * hi - x;
            }
            if (x < lo) {
                x = 2 * lo - x;
            }
            return Math.max(lo, Math.min(hi, x));
        }

        void buildHistory(Market m, long nowMillis, int minuteDays, int days, long seed) {
            Random h = new Random(seed * 7_919L + spec.code.hashCode() * 31L + 17);
            long nowMinute = Math.floorDiv(nowMillis, 60_000L);
            int count = minuteDays * 1440;
            ensureMinutes(count + 1024);
            long move = spec.movePerMinute;
            long close = spec.baseBid;
            long[] t = new long[count];
            long[] o = new long[count];
            long[] hh = new long[count];
            long[] ll = new long[count];
            long[] c = new long[count];
            for (int k = count - 1; k >= 0; k--) {
                long open = reflect(close - Math.round(h.nextGaussian() * move));
                long wick = Math.round(Math.abs(h.nextGaussian()) * move * 0.4);
                long wick2 = Math.round(Math.abs(h.nextGaussian()) * move * 0.4);
                t[k] = nowMinute - count + k;
                o[k] = open;
                c[k] = close;
                hh[k] = Math.max(open, close) + wick;
                ll[k] = Math.max(1, Math.min(open, close) - wick2);
                close = open;
            }
            System.arraycopy(t, 0, mTime, 0, count);
            System.arraycopy(o, 0, mO, 0, count);
            System.arraycopy(hh, 0, mH, 0, count);
            System.arraycopy(ll, 0, mL, 0, count);
            System.arraycopy(c, 0, mC, 0, count);
            mCount = count;

            // Daily bars before the first minute bar's business date, walking back from its open.
            LocalDate first = m.businessDate(t[0] * 60_000L);
            dDate = new int[days];
            dO = new long[days];
            dH = new long[days];
            dL = new long[days];
            dC = new long[days];
            dCount = days;
            long dayMove = Math.round(move * Math.sqrt(1440));
            long dayClose = o[0];
            for (int k = days - 1; k >= 0; k--) {
                LocalDate date = first.minusDays(days - k);
                long open = reflect(dayClose - Math.round(h.nextGaussian() * dayMove));
                dDate[k] = ymd(date);
                dO[k] = open;
                dC[k] = dayClose;
                dH[k] = Math.max(open, dayClose) + Math.round(Math.abs(h.nextGaussian()) * dayMove * 0.5);
                dL[k] = Math.max(1, Math.min(open, dayClose) - Math.round(Math.abs(h.nextGaussian()) * dayMove * 0.5));
                dayClose = open;
            }

            // The last closes stand as the first ticks.
            int from = Math.max(0, mCount - maxTicks);
            for (int k = from; k < mCount; k++) {
                ticks.addLast(new long[]{mTime[k] * 60_000L + 59_000L, mC[k]});
            }
            bid = spec.baseBid;
            lastTickMillis = nowMillis;
            // The current minute opens at the base rate.
            appendMinute(nowMinute, bid);
        }

        private void ensureMinutes(int capacity) {
            if (mTime.length >= capacity) {
                return;
            }
            int n = Math.max(capacity, mTime.length * 2);
            mTime = java.util.Arrays.copyOf(mTime, n);
            mO = java.util.Arrays.copyOf(mO, n);
            mH = java.util.Arrays.copyOf(mH, n);
            mL = java.util.Arrays.copyOf(mL, n);
            mC = java.util.Arrays.copyOf(mC, n);
        }

        private void appendMinute(long minute, long price) {
            ensureMinutes(mCount + 1);
            mTime[mCount] = minute;
            mO[mCount] = price;
            mH[mCount] = price;
            mL[mCount] = price;
            mC[mCount] = price;
            mCount++;
        }

        /** Puts a price into the bar of its minute, adding flat bars for minutes with no tick. */
        private void record(long millis, long price) {
            long minute = Math.floorDiv(millis, 60_000L);
            long last = mTime[mCount - 1];
            if (minute > last) {
                long prevClose = mC[mCount - 1];
                for (long g = last + 1; g < minute; g++) {
                    appendMinute(g, prevClose);
                }
                appendMinute(minute, prevClose);
            }
            int i = mCount - 1;
            mH[i] = Math.max(mH[i], price);
            mL[i] = Math.min(mL[i], price);
            mC[i] = price;
            ticks.addLast(new long[]{millis, price});
            while (ticks.size() > maxTicks) {
                ticks.removeFirst();
            }
        }

        /** Sets the bid as a tick (an operator's or a test's move). */
        void set(long nowMillis, long newBid) {
            lastTickMillis = nowMillis;
            tickDir = Long.compare(newBid, bid);
            bid = Math.max(1, newBid);
            record(nowMillis, bid);
        }

        /** One live tick; true when the rate moved. */
        boolean step(long nowMillis, int tickMillis) {
            lastTickMillis = nowMillis;
            if (live.nextInt(10) >= 7) {
                tickDir = 0;
                record(nowMillis, bid);
                return false;
            }
            double perTick = spec.movePerMinute / Math.sqrt(60_000.0 / tickMillis);
            long delta = Math.round(live.nextGaussian() * perTick);
            if (delta == 0) {
                delta = live.nextBoolean() ? 1 : -1;
            }
            long next = reflect(bid + delta);
            tickDir = Long.compare(next, bid);
            bid = next;
            record(nowMillis, bid);
            return tickDir != 0;
        }

        Quote quote(Market m, long nowMillis) {
            Quote q = new Quote();
            q.instrument = this;
            q.bid = bid;
            q.ask = ask();
            q.tickDir = tickDir;
            LocalDateTime lt = m.local(lastTickMillis);
            q.date = ymd(lt.toLocalDate());
            q.time = hms(lt);
            LocalDate today = m.businessDate(nowMillis);
            long todayStartMinute = Math.floorDiv(m.businessStart(today), 60_000L);
            q.businessDate = ymd(today);
            q.open = -1;
            q.high = Long.MIN_VALUE;
            q.low = Long.MAX_VALUE;
            q.prevClose = -1;
            for (int i = mCount - 1; i >= 0; i--) {
                if (mTime[i] >= todayStartMinute) {
                    q.open = mO[i];
                    q.high = Math.max(q.high, mH[i]);
                    q.low = Math.min(q.low, mL[i]);
                } else {
                    q.prevClose = mC[i];
                    q.prevBusinessDate = ymd(m.businessDate(mTime[i] * 60_000L));
                    break;
                }
            }
            if (q.open < 0) {
                q.open = bid;
                q.high = bid;
                q.low = bid;
            }
            if (q.prevClose < 0) {
                q.prevClose = dCount > 0 ? dC[dCount - 1] : q.open;
                q.prevBusinessDate = dCount > 0 ? dDate[dCount - 1] : q.businessDate;
            }
            q.change = bid - q.prevClose;
            return q;
        }

        /** Bars of a number of minutes (aligned on the clock), oldest first. */
        List<long[]> intradayBars(Market m, int minutes) {
            List<long[]> out = new ArrayList<>();
            long[] cur = null;
            long curKey = Long.MIN_VALUE;
            for (int i = 0; i < mCount; i++) {
                long key = Math.floorDiv(mTime[i], minutes);
                if (cur == null || key != curKey) {
                    LocalDateTime lt = m.local(key * minutes * 60_000L);
                    cur = new long[]{ymd(lt.toLocalDate()), hms(lt), mO[i], mH[i], mL[i], mC[i]};
                    curKey = key;
                    out.add(cur);
                } else {
                    cur[3] = Math.max(cur[3], mH[i]);
                    cur[4] = Math.min(cur[4], mL[i]);
                    cur[5] = mC[i];
                }
            }
            return out;
        }

        /** Daily bars by business date, oldest first: the old daily history, then the minute bars. */
        List<long[]> dailyBars(Market m) {
            List<long[]> out = new ArrayList<>(dCount + 32);
            for (int k = 0; k < dCount; k++) {
                out.add(new long[]{dDate[k], 0, dO[k], dH[k], dL[k], dC[k]});
            }
            long[] cur = null;
            int curDate = -1;
            for (int i = 0; i < mCount; i++) {
                int date = ymd(m.businessDate(mTime[i] * 60_000L));
                if (cur == null || date != curDate) {
                    cur = new long[]{date, 0, mO[i], mH[i], mL[i], mC[i]};
                    curDate = date;
                    out.add(cur);
                } else {
                    cur[3] = Math.max(cur[3], mH[i]);
                    cur[4] = Math.min(cur[4], mL[i]);
                    cur[5] = mC[i];
                }
            }
            return out;
        }
    }
}
